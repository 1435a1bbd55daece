/*
 * Constant IDs of three boolean resources; the private constructor blocks instantiation.
 */
package com.garvobex.onesdk.qoogamesdk;

public final class R$bool {
    public static final int sdkCodeConfig = 2131034121;
    public static final int sdkLogConfig = 2131034122;
    public static final int showUserCenterBtn = 2131034123;

    private R$bool() {
    }
}
