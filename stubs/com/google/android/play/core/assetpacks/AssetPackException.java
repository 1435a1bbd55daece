package com.google.android.play.core.assetpacks;

/**
 * Stand-in for Play asset delivery's failure (com.google.android.play:asset-delivery, not on
 * Maven Central): carries an AssetPackErrorCode.
 */
public class AssetPackException extends Exception {
    private final int errorCode;

    public AssetPackException(int errorCode) {
        super("Asset pack error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
