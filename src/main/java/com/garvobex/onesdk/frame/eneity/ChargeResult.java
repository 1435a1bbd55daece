package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

import ext.ExtArgs;

/**
 * The order a payment runs under: its id and notify address, the pay platform (ext) and the
 * order's extra data (extData.arg1 holds the sign).
 */
public class ChargeResult implements CustomSerializable {
    public String orderId;
    public String notifyUrl;
    public String ext;
    public ExtArgs extData;
}
