package com.garvobex.onesdk.frame;

import android.content.Context;

/**
 * Builds the one-SDK server's addresses from a base URL (sdk.SdkConfig) and a path.
 */
public class ServerUrlProvider {
    private static volatile ServerUrlProvider instance;

    private ServerUrlProvider() {
    }

    public static ServerUrlProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerUrlProvider.class) {
                if (instance == null) {
                    instance = new ServerUrlProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Joins base and path with exactly one '/' between them.
     */
    public String buildUrl(String base, String path) {
        String head = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return path.startsWith("/") ? head + path : head + "/" + path;
    }
}
