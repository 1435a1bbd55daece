package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * A charge as a channel's pay request carries it (ChannelAdapter.pay, OrderReqData): the payment
 * the game asks for (SDKPaymentInfo), field for field.
 */
public class ChargeData implements CustomSerializable {
    public String outOrderNo;
    public double money;
    public int payType;
    public int moreCharge;
    public String gameGold;
    public int coinsAmount;
    public int rate;
    public String productName;
    public String goodsId;
    public String platformGoodsId;
    public String callBackStr;
    public String roleId;
    public String zoneId;
    public String sign;
    public String exStr;
}
