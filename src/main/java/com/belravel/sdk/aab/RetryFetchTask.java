/*
 * Runnable posted with a delay after a retryable pack-state query error; when it runs, it calls
 * fetch on the given AabManager with the same pack list.
 */
package com.belravel.sdk.aab;

import android.util.Log;

import java.util.List;

class RetryFetchTask implements Runnable {
    final AabManager manager;
    final List<String> assetPackList;

    RetryFetchTask(AabManager manager, List<String> assetPackList) {
        this.manager = manager;
        this.assetPackList = assetPackList;
    }

    @Override
    public void run() {
        Log.d("BtsdkLog_aab", "hideDialog retry later 5000ms");
        manager.fetch(assetPackList);
    }
}
