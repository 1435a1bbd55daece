/*
 * Process-wide singleton that reads the share app id from a string resource on first use and
 * caches it for later calls.
 */
package com.garvobex.seasdk.share;

import android.content.Context;
import android.text.TextUtils;

public class ShareHelper {

    /**
     * The holder is loaded and its instance built only when getInstance first reads it.
     */
    private static class ShareHelperHolder {
        private static final ShareHelper instance = new ShareHelper();
    }

    public static ShareHelper getInstance() {
        return ShareHelperHolder.instance;
    }

    private ShareHelper() {
    }

    private String appId;

    public String getAppId(Context context) {
        // A failed lookup returns null without caching, so the next call tries the resource again.
        if (TextUtils.isEmpty(appId)) {
            try {
                appId = context.getString(R.string.wx_app_id);
            } catch (Exception e) {
                return null;
            }
        }
        return appId;
    }
}
