/*
 * Request body base that pairs a data field with its signature string through plain getters and
 * setters, and implements CustomSerializable.
 */
package com.jalsania.datasdk.eneity.requestData;

import com.jalsania.datasdk.eneity.BaseDataField;
import com.jszc.sdk.entity.CustomSerializable;

/**
 * 网络请求data的基类
 */
public class BaseRequestData implements CustomSerializable {

    private BaseDataField data;
    private String sign;

    //get set
    public BaseDataField getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }

    public void setData(BaseDataField data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
