/*
 * Result of a translation call, holding a numeric code, a message and a value of any type, with
 * getters, setters and a readable text form.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

public class TranslateResult implements CustomSerializable {
    private int resultCode;
    private String msg;
    private Object value;

    public String getMsg() {
        return msg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Object getValue() {
        return value;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Builds one line of text with the message inside single quotes, so a fresh object prints
        // as TranslateResult{resultCode=0, msg='null', value=null}.
        return "TranslateResult{" +
                "resultCode=" + resultCode +
                ", msg='" + msg + '\'' +
                ", value=" + value +
                '}';
    }
}
