/*
 * Body properties of one event, all public strings that start empty, so an unset field reads as an
 * empty string rather than null.
 */
package com.jalsania.datasdk.eneity.EventData;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * 事件中body所包含的属性
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class EventBaseBody implements CustomSerializable {
    public String topicId = "";         // 主题ID
    public String topicName = "";       // 主题名称
    public String logTime = "";         // 日志时间,日志的生成时间
    public String networkInfo = "";     // 网络类型
    public String IP = "";              // IP地址,手机玩家的网络IP地址
    public String accountId = "";       // 平台账号ID
    // Defaults to "0" rather than empty, the only field here with a non-empty default; ids and
    // levels are all kept as strings.
    public String areaId = "0";         // 游戏分区ID
    public String areaName = "";        // 游戏分区名称
    public String userId = "";          // 平台用户ID
    public String userName = "";        // 平台用户名称
    public String charId = "";          // 游戏角色ID
    public String userBirthday = "";    // 平台用户生日
    public String userGender = "";      // 平台用户性别
    public String userLevel = "";       // 用户等级
    public String roleRegTime = "";     // 创角时间
    public String isVIP = "";           // 是否VIP
    public String VIPLevel = "";        // VIP等级
    public String eventId = "";         // 事件ID
    public String enterTime = "";       // 进入游戏时间
    // colA to colC are free custom fields; their names equal the NONE_BT_A to NONE_BT_C key values
    // in TrackInfoData.
    public String colA = "";            // 自定义字段A
    public String colB = "";            // 自定义字段B
    public String colC = "";            // 自定义字段C

}
