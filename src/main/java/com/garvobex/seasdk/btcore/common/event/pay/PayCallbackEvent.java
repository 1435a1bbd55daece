package com.garvobex.seasdk.btcore.common.event.pay;

import com.garvobex.seasdk.btcore.common.entity.PaymentInfo;
import event.SdkEvent;
import sdk.ShareStatus;

/**
 * Event carrying an order id, payment info and a callback. It is read through getters only.
 */
public class PayCallbackEvent extends SdkEvent {

    private String orderId;

    /**
     * 支付信息
     */
    private PaymentInfo paymentInfo;

    private ShareStatus callback;

    public String getOrderId() {
        return orderId;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public ShareStatus getCallback() {
        return callback;
    }
}
