/*
 * Plain fields of the log upload reply: a code, two messages and data.
 */
package com.garvobex.logan.sdk.entity;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * @Description: 上传日志接口的返回，code 200 为成功，data 为日志 ID
 */
public class UploadResponseData implements CustomSerializable {
    public int code;
    public String msg;
    public String showMsg;
    public String data;
}
