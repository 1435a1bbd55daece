package com.belravel.sdk.aab;

import android.util.Log;

import java.util.List;

/**
 * Posted with a 5 s delay after a retryable error; it calls fetch again with the same pack list,
 * which queries the states anew.
 */
class RetryFetchTask implements Runnable {
    final AabManager manager;
    final List mAssetPackList;

    RetryFetchTask(AabManager manager, List assetPackList) {
        this.manager = manager;
        this.mAssetPackList = assetPackList;
    }

    @Override
    public void run() {
        Log.d("BtsdkLog_aab", "hideDialog retry later 5000ms");
        manager.fetch(mAssetPackList);
    }
}
