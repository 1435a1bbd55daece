/*
 * Assembles a PaymentInfo through a fluent Builder that writes each value into one instance and
 * returns it from build.
 */
package com.garvobex.seasdk.btcore.common.entity;

/**
 * The PaymentInfo a channel builds from the game's payment and its order.
 */
public class SdkPaymentInfo extends PaymentInfo {

    /**
     * PaymentInfo has no setters, so its protected fields are filled here by writing them straight
     * onto info.
     */
    public static class Builder {
        private final SdkPaymentInfo info = new SdkPaymentInfo();

        public Builder goodsId(String goodsId) {
            info.goodsId = goodsId;
            return this;
        }

        public Builder sku(String sku) {
            info.sku = sku;
            return this;
        }

        public Builder zoneId(String zoneId) {
            info.zoneId = zoneId;
            return this;
        }

        public Builder skuName(String skuName) {
            info.skuName = skuName;
            return this;
        }

        /**
         * amount is a string, unlike SDKPaymentInfo.money, so the caller chooses its format, for
         * instance a price of 4.99 passed as "4.99".
         */
        public Builder amount(String amount) {
            info.amount = amount;
            return this;
        }

        public Builder currencyCode(String currencyCode) {
            info.currencyCode = currencyCode;
            return this;
        }

        public Builder notifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder callBackInfo(String callBackInfo) {
            info.callBackInfo = callBackInfo;
            return this;
        }

        public Builder gameOrderId(String gameOrderId) {
            info.gameOrderId = gameOrderId;
            return this;
        }

        public Builder cpOrderId(String cpOrderId) {
            info.cpOrderId = cpOrderId;
            return this;
        }

        public Builder extraInfo(String extraInfo) {
            info.extraInfo = extraInfo;
            return this;
        }

        public Builder sign(String sign) {
            info.sign = sign;
            return this;
        }

        /**
         * Hands back the instance being filled, not a copy; setters called afterwards change the
         * built object too.
         */
        public SdkPaymentInfo build() {
            return info;
        }
    }
}
