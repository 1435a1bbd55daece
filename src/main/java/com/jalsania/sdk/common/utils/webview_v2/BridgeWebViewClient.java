package com.jalsania.sdk.common.utils.webview_v2;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http and https pages in the view; any other URL goes to lastInterceptUrl, which a
 * subclass overrides to hand it on. A page that fails to load shows its error when the error page
 * is enabled.
 */
public class BridgeWebViewClient extends WebViewClient {
    private Activity activity;
    private boolean errorPageEnabled;

    public static BridgeWebViewClient create() {
        return new BridgeWebViewClient();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setErrorPageEnabled(boolean errorPageEnabled) {
        this.errorPageEnabled = errorPageEnabled;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        return lastInterceptUrl(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * The last say on a URL that isn't http or https: true when it has been handled here.
     */
    public boolean lastInterceptUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (errorPageEnabled && request.isForMainFrame()) {
            String page = "<html><body>" + TextUtils.htmlEncode(String.valueOf(error.getDescription())) + "</body></html>";
            view.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        }
    }
}
