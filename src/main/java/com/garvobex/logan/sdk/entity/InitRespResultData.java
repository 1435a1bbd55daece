/*
 * Holds the upload time limit that the server sends as text and turns it into an int, falling back
 * to 5.
 */
package com.garvobex.logan.sdk.entity;

import android.text.TextUtils;

import com.jszc.sdk.entity.CustomSerializable;

import app.logan.BtLog;

/**
 * @Description: 和服务器交互的 结构体
 */
public class InitRespResultData implements CustomSerializable {
    public String loganUploadTimeLimit;

    /**
     * For example, "12" gives 12 and "0" gives 0; "-3", null and "" give 5; "abc" gives 5 after
     * the parse error is logged.
     */
    public int getUploadTimeLimit() {
        int result = 5;
        if (!TextUtils.isEmpty(loganUploadTimeLimit)) {
            try {
                int custom = Integer.parseInt(loganUploadTimeLimit);
                if (custom >= 0) { // negative values keep the default
                    result = custom;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                BtLog.error("转换loganUploadTimeLimit错误，使用默认值");
            }
        }
        return result;
    }
}
