package com.garvobex.onesdk.frame;

import android.content.Context;

/**
 * Gives the channel adapter that talks to the one-SDK server.
 */
public class ChannelAdapterFactory {

    public static ChannelAdapter getAdapter(Context context) {
        return new OneSdkChannelAdapter(context);
    }
}
