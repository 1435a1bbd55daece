/*
 * Result status returned in server replies such as channel definition, session and order
 * responses: a numeric code and its description, stored without any validation.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

public class CommonResult implements CustomSerializable {
    private int resultCode;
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
