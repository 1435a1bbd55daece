/*
 * Constant IDs of six integer resources, each a static final int; the private constructor keeps
 * the class from being instantiated.
 */
package com.garvobex.onesdk.qoogamesdk;

public final class R$integer {
    public static final int btAppId = 2131361795;
    public static final int btMiniChannelId = 2131361798;
    public static final int btchannelId = 2131361799;
    public static final int garvobexId = 2131361800;
    public static final int btoneId = 2131361801;
    public static final int btplatformId = 2131361802;

    private R$integer() {
    }
}
