package handler;

import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;

/**
 * Turns on the page's JavaScript, without which the page can't reach window.nativeBridge.
 */
public class DefaultBridgeHandler implements BridgeHandler {
    private static final DefaultBridgeHandler INSTANCE = new DefaultBridgeHandler();

    public static BridgeHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void attach(BridgeWebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
