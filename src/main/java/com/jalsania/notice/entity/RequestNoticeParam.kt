package com.jalsania.notice.entity

/**
 * 公告请求实体
 *
 * @property appCode String 应用编码
 * @property channelId String 渠道id
 * @property packageVersion Int 包版本号
 * @property version String 版本名称
 * @property zoneId String 分区id
 */
data class RequestNoticeParam(
    var appCode: String = "",
    var channelId: String = "-1",
    var packageVersion: Int = -1,
    var version: String = "-1",
    var zoneId: String = "-1",
    var osType: String ="0",
    var langCode:String=""
)
