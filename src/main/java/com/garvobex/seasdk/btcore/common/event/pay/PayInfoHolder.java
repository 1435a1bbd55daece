/*
 * Groups an order id, an Activity, role info and payment info behind getters; its only constructor
 * is private, so no other class can create an instance.
 */
package com.garvobex.seasdk.btcore.common.event.pay;

import android.app.Activity;

import com.garvobex.seasdk.btcore.common.entity.PaymentInfo;
import com.garvobex.seasdk.btcore.common.entity.RoleInfo;

public class PayInfoHolder {
    private PayInfoHolder() {

    }

    private String orderId;

    private Activity activity;

    private RoleInfo roleInfo;

    /**
     * 支付信息
     */
    private PaymentInfo paymentInfo;

    public Activity getActivity() {
        return activity;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }
}
