package com.garvobex.seasdk.task.entity.request;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * store数据: the store purchase a pre-order is about, as NotifyPreOrderServerEvent carries it
 * (the channel, the order data and its signature, the purchase's hash code).
 */
public class PreOrderStoreData implements CustomSerializable {
    private String platform;
    private String orderData;
    private String sign;
    private String purchaseHashCode;

    public PreOrderStoreData(String platform, String orderData, String sign, String purchaseHashCode) {
        this.platform = platform;
        this.orderData = orderData;
        this.sign = sign;
        this.purchaseHashCode = purchaseHashCode;
    }
}
