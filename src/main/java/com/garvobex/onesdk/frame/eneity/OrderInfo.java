/*
 * Order details returned after an order is placed, including the currency and an integer rate.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

public class OrderInfo implements CustomSerializable {
    public String orderId;
    public String  goodsDesc;
    public String  notifyUrl;
    public String  currency; //货币单位
    public int rate;
}
