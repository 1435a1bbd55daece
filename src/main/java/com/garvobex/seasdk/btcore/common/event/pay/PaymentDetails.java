/*
 * Gathers what is known about one payment in one place: order, platform and user identity, server
 * and zone, product, amount and currency, payment info, callback and notify URLs, signing data,
 * channel and raw order data. Each of its nineteen fields has a getter. None has a setter or a
 * constructor parameter.
 */
package com.garvobex.seasdk.btcore.common.event.pay;

import com.garvobex.seasdk.btcore.common.entity.PaymentInfo;
import com.garvobex.seasdk.btcore.common.entity.RoleInfo;

public class PaymentDetails {

    private String orderId;

    private String platform;

    private RoleInfo roleInfo;

    private String userId;

    private String remark;

    private String serverId;

    private String zoneId;

    private String productId;

    private String productName;

    private String extraData;

    /**
     * Integer rather than int, so a missing amount reads as null and must be checked before
     * unboxing; currency is held apart in its own string.
     */
    private Integer amount;

    private String currency;


    private PaymentInfo paymentInfo;

    private String callbackUrl;

    private String notifyUrl;

    /**
     * The sign and its signType are kept as plain strings; nothing in this class computes or
     * verifies them.
     */
    private String sign;

    private String signType;

    private String channel;

    private String orderData;

    public String getSign() {
        return sign;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getOrderData() {
        return orderData;
    }

    public String getChannel() {
        return channel;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getSignType() {
        return signType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }
}
