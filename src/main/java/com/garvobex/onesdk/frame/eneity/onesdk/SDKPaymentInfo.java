/*
 * Carries one payment request from the game in public fields, several of which also have a setter
 * or a getter, so callers may write either way and both reach the same state.
 * SdkSession.onPaymentStart reads outOrderNo straight from the field and goodsId through its
 * getter for its log line. ChargeData extends this class, so a channel's charge holds the same
 * fields.
 */
package com.garvobex.onesdk.frame.eneity.onesdk;

import payment.PayArgs;

/**
 * A payment as the game asks for it.
 */
public class SDKPaymentInfo {
    public String outOrderNo;
    /**
     * A double, so prices such as 0.1 are held only approximately; anything that needs an exact
     * amount string or whole cents must round when it converts.
     */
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
    public PayArgs args;

    /**
     * No setter checks its input: null, empty or negative values are stored as given, and only the
     * code that later reads them can reject them.
     */
    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setMoreCharge(int moreCharge) {
        this.moreCharge = moreCharge;
    }

    public void setGameGold(String gameGold) {
        this.gameGold = gameGold;
    }

    public void setCoinsAmount(int coinsAmount) {
        this.coinsAmount = coinsAmount;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPlatformGoodsId() {
        return platformGoodsId;
    }

    public void setPlatformGoodsId(String platformGoodsId) {
        this.platformGoodsId = platformGoodsId;
    }

    public String getCallBackStr() {
        return callBackStr;
    }

    public void setCallBackStr(String callBackStr) {
        this.callBackStr = callBackStr;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExStr(String exStr) {
        this.exStr = exStr;
    }

    public void setArgs(PayArgs args) {
        this.args = args;
    }
}
