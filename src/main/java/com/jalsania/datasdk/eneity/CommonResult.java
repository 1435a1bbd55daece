/*
 * Result object with a numeric code and a text description, set and read through plain accessors;
 * unset fields stay at the Java defaults of zero and null.
 */
package com.jalsania.datasdk.eneity;

import com.jszc.sdk.entity.CustomSerializable;

public class CommonResult implements CustomSerializable {

    /**
     * 退出并提交日志返回值
     */
    private int resultCode;

    /**
     * 错误描述
     */
    private String resultDescr;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDescr() {
        return resultDescr;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDescr(String resultDescr) {
        this.resultDescr = resultDescr;
    }
}
