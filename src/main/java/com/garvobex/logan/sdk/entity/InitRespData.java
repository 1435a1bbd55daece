/*
 * Plain data holder for the init config reply: its code and payload.
 */
package com.garvobex.logan.sdk.entity;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * @Description: 初始化配置接口的返回，code 0 为成功
 */
public class InitRespData implements CustomSerializable {
    public int code;
    public InitRespResultData data;
}
