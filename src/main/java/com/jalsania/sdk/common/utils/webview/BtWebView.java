/*
 * A deprecated WebView subclass that paints a white background from every constructor and lets
 * callers switch web-contents debugging on or off.
 */
package com.jalsania.sdk.common.utils.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

@Deprecated
public class BtWebView extends WebView {

    public interface BtWebViewListener {
    }

    private BtWebViewListener listener;

    public BtWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyDefaultBackground();
    }

    public BtWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyDefaultBackground();
    }

    public BtWebView(final Context context) {
        super(context);
        applyDefaultBackground();
    }

    private void applyDefaultBackground() {
        // 0xffffffff is opaque white in ARGB, so the view is white before a page paints its own
        // background.
        setBackgroundColor(0xffffffff);
    }

    public void setDebug(boolean isDebug) {
        // setWebContentsDebuggingEnabled is static on WebView, so this changes debugging for every
        // WebView in the process, not only this one.
        setWebContentsDebuggingEnabled(isDebug);
    }

    public void setListener(final BtWebViewListener listener) {
        this.listener = listener;
    }

}
