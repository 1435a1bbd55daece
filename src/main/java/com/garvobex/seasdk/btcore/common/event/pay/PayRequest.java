/*
 * Describes a single purchase request: order id, role, product id and name, amount, extra data,
 * remark, payment info and a ShareStatus callback. Values are gathered in the nested Builder
 * through chained setters. The private constructor copies them into the request when build is
 * called, and the request declares no getters of its own.
 */
package com.garvobex.seasdk.btcore.common.event.pay;

import com.garvobex.seasdk.btcore.common.entity.PaymentInfo;
import com.garvobex.seasdk.btcore.common.entity.RoleInfo;
import sdk.ShareStatus;

public class PayRequest {

    private String orderId;

    private RoleInfo roleInfo;

    private String productId;

    private String productName;

    private String extraData;

    /**
     * This is a boxed Integer, so an amount that was never set stays null instead of 0, and code
     * that unboxes it must check for null first.
     */
    private Integer amount;

    private String remark;

    /**
     * 支付信息
     */
    private PaymentInfo paymentInfo;

    private ShareStatus callback;

    private PayRequest(Builder builder) {
        callback = builder.callback;
        orderId = builder.orderId;
        roleInfo = builder.roleInfo;
        productId = builder.productId;
        productName = builder.productName;
        paymentInfo = builder.paymentInfo;
        extraData = builder.extraData;
        amount = builder.amount;
        remark = builder.remark;
    }
    public static final class Builder {
        private String orderId;

        private String productId;

        private String productName;

        private String extraData;

        private String remark;

        private RoleInfo roleInfo;

        private Integer amount;

        /**
         * 支付信息
         */
        private PaymentInfo paymentInfo;

        private ShareStatus callback;

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        /**
         * Returns a fresh PayRequest on every call, so one Builder can produce several requests
         * that differ only in the values set between the calls.
         */
        public PayRequest build() {
            return new PayRequest(this);
        }

        public Builder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        /**
         * Accepts null, which simply leaves the request without an amount.
         */
        public Builder setAmount(Integer amount) {
            this.amount = amount;
            return this;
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

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }
    }
}
