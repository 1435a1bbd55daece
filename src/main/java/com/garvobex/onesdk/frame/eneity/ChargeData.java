package com.garvobex.onesdk.frame.eneity;

import com.garvobex.onesdk.frame.eneity.onesdk.SDKPaymentInfo;
import com.jszc.sdk.entity.CustomSerializable;

/**
 * A charge as a channel's pay request carries it (ChannelAdapter.pay, OrderReqData): the payment
 * the game asks for (SDKPaymentInfo).
 */
public class ChargeData extends SDKPaymentInfo implements CustomSerializable {
}
