package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * A charge as a channel's pay request carries it (ChannelAdapter.pay, OrderReqData).
 */
public class ChargeData implements CustomSerializable {
}
