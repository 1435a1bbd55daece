package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * The channel definition: asked for with the app's ids, answered by the one-SDK server and kept by
 * ChannelDefineCache for defineInterval seconds.
 */
public class AppChannelDefine implements CustomSerializable {
    public int oneId;
    public String appExt1;
    public String platformId;
    public long defineInterval;
}
