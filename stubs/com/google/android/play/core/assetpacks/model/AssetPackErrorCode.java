/*
 * Holds Play asset delivery's error codes as int constants; the private constructor stops any
 * instance being made.
 */
package com.google.android.play.core.assetpacks.model;

/**
 * Stand-in for Play asset delivery's error codes (com.google.android.play:asset-delivery, not on
 * Maven Central), with the library's values.
 */
public final class AssetPackErrorCode {
    public static final int NO_ERROR = 0;
    public static final int APP_UNAVAILABLE = -1;
    public static final int PACK_UNAVAILABLE = -2;
    public static final int INVALID_REQUEST = -3;
    public static final int DOWNLOAD_NOT_FOUND = -4;
    public static final int API_NOT_AVAILABLE = -5;
    public static final int NETWORK_ERROR = -6;
    public static final int ACCESS_DENIED = -7;
    public static final int INSUFFICIENT_STORAGE = -10;
    public static final int PLAY_STORE_NOT_FOUND = -11;
    public static final int NETWORK_UNRESTRICTED = -12;
    public static final int APP_NOT_OWNED = -13;
    public static final int INTERNAL_ERROR = -100;

    private AssetPackErrorCode() {
    }
}
