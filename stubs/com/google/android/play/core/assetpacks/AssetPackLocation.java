package com.google.android.play.core.assetpacks;

/**
 * Stand-in for where an installed asset pack lies (com.google.android.play:asset-delivery, not on
 * Maven Central).
 */
public class AssetPackLocation {
    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String assetsPath() {
        return assetsPath;
    }

    @Override
    public String toString() {
        return "AssetPackLocation{" + assetsPath + "}";
    }
}
