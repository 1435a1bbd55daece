package com.google.android.play.core.assetpacks;

import android.content.Context;

/**
 * Stand-in for the asset pack manager's factory (com.google.android.play:asset-delivery, not on
 * Maven Central): one manager for the app.
 */
public class AssetPackManagerFactory {
    private static AssetPackManager instance;

    public static synchronized AssetPackManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AssetPackManager(app);
        }
        return instance;
    }
}
