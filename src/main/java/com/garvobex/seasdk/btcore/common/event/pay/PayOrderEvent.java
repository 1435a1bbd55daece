/*
 * Collects what a payment order needs into one object built by the nested Builder: the Activity to
 * start from, role and payment info, a ShareStatus callback and a remark. The private constructor
 * copies the Builder's fields, and the class declares no getters of its own.
 */
package com.garvobex.seasdk.btcore.common.event.pay;

import android.app.Activity;

import com.garvobex.seasdk.btcore.common.entity.PaymentInfo;
import com.garvobex.seasdk.btcore.common.entity.RoleInfo;
import sdk.ShareStatus;

public class PayOrderEvent {
    private String orderId;

    private Activity activity;

    private RoleInfo roleInfo;

    /**
     * 支付信息
     */
    private PaymentInfo paymentInfo;

    private ShareStatus callback;

    private String remark;

    private PayOrderEvent(Builder builder) {
        orderId = builder.orderId;
        activity = builder.activity;
        roleInfo = builder.roleInfo;
        paymentInfo = builder.paymentInfo;
        callback = builder.callback;
        remark = builder.remark;
    }
    public static final class Builder {
        private String orderId;

        private Activity activity;

        private RoleInfo roleInfo;

        /**
         * 支付信息
         */
        private PaymentInfo paymentInfo;

        private ShareStatus callback;

        private String remark;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Each call makes a new event from the Builder's current values, so later setter calls
         * leave events already built unchanged; objects such as PaymentInfo are still shared by
         * reference.
         */
        public PayOrderEvent build() {
            return new PayOrderEvent(this);
        }

        public Builder setPaymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setRoleInfo(RoleInfo roleInfo) {
            this.roleInfo = roleInfo;
            return this;
        }

        public Builder setCallback(ShareStatus callback) {
            this.callback = callback;
            return this;
        }
    }
}
