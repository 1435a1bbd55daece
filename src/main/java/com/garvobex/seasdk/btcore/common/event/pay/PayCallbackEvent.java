/*
 * Fixes the message type to PAY_RES when the event is constructed, and only the nested Builder can
 * fill in its three fields.
 */
package com.garvobex.seasdk.btcore.common.event.pay;

import com.garvobex.seasdk.btcore.common.entity.PaymentInfo;
import event.SdkEvent;
import sdk.MessageType;
import sdk.ShareStatus;

/**
 * Event carrying an order id, payment info and a callback (PAY_RES), made by its Builder and read
 * through getters only.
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

    private PayCallbackEvent() {
        super(MessageType.PAY_RES);
    }

    public static final class Builder {
        /**
         * The Builder creates one event up front and each setter writes straight into it, so build
         * returns that same instance every time. A setter called after build changes the event
         * that was already handed out.
         */
        private final PayCallbackEvent event = new PayCallbackEvent();

        public Builder setOrderId(String orderId) {
            event.orderId = orderId;
            return this;
        }

        public Builder setPaymentInfo(PaymentInfo paymentInfo) {
            event.paymentInfo = paymentInfo;
            return this;
        }

        public Builder setCallback(ShareStatus callback) {
            event.callback = callback;
            return this;
        }

        public PayCallbackEvent build() {
            return event;
        }
    }
}
