package com.google.android.play.core.assetpacks;

import java.util.Map;

/**
 * Stand-in for the states of the asked asset packs (com.google.android.play:asset-delivery, not
 * on Maven Central): each by name, and the bytes of them all.
 */
public class AssetPackStates {
    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public long totalBytes() {
        long total = 0;
        for (AssetPackState state : packStates.values()) {
            total += state.totalBytesToDownload();
        }
        return total;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
