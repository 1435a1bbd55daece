/*
 * Immutable state of one pack (name, status, error code, byte counts, transfer percent), built by
 * AssetPackManager and read through its accessors.
 */
package com.google.android.play.core.assetpacks;

/**
 * Stand-in for one asset pack's state (com.google.android.play:asset-delivery, not on Maven
 * Central): status (AssetPackStatus), error code (AssetPackErrorCode) and bytes.
 */
public class AssetPackState {
    private final String name;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final int transferProgressPercentage;

    AssetPackState(String name, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload,
                   int transferProgressPercentage) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.transferProgressPercentage = transferProgressPercentage;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return errorCode;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public int transferProgressPercentage() {
        return transferProgressPercentage;
    }
}
