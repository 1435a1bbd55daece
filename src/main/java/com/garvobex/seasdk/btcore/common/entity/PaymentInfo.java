package com.garvobex.seasdk.btcore.common.entity;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * A payment as the store is asked for it: the goods, their price, the orders it belongs to and the
 * sign. SdkPaymentInfo builds one.
 */
public class PaymentInfo implements CustomSerializable {
    protected String goodsId;
    protected String sku;
    protected String zoneId;
    protected String skuName;
    protected String amount;
    protected String currencyCode;
    protected String notifyUrl;
    protected String callBackInfo;
    protected String gameOrderId;
    protected String cpOrderId;
    protected String extraInfo;
    protected String sign;
}
