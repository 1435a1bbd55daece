package handler;

import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;

/**
 * Prepares a BridgeWebView for its page's script and the page's bridge calls.
 */
public interface BridgeHandler {
    void attach(BridgeWebView webView);
}
