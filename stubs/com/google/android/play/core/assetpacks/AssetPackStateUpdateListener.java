package com.google.android.play.core.assetpacks;

import com.google.android.play.core.listener.StateUpdatedListener;

/**
 * Stand-in for the asset pack state listener (com.google.android.play:asset-delivery, not on
 * Maven Central), on core-common's StateUpdatedListener.
 */
public interface AssetPackStateUpdateListener extends StateUpdatedListener<AssetPackState> {
}
