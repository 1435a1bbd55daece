package com.jalsania.sdk.common.utils.webview_v2;

import android.webkit.WebChromeClient;

/**
 * The bridge view's chrome client: the platform's own behaviour.
 */
public class BridgeChromeClient extends WebChromeClient {
    public static BridgeChromeClient create() {
        return new BridgeChromeClient();
    }
}
