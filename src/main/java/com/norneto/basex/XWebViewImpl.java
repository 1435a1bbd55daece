/*
 * Manages a single full-screen WebView layered over a Unity activity and reports its events back
 * to Unity. Callers get the one instance, call createWebView, and then load URLs, set margins and
 * toggle visibility. Until creation finishes, those calls do nothing, because they run only while
 * mWebView is non-null. Each public method posts its work to the activity's UI thread, so the two
 * view fields are read and written there. Navigation to a URL that matches the creation flag, or
 * to any non-http scheme, is handed to an external ACTION_VIEW activity instead of the page.
 * Creation, layout changes and failed hand-offs are sent to Unity through
 * AndroidToUnity.SendMessageToUnity.
 */
package com.norneto.basex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public final class XWebViewImpl {
    /**
     * Holder class: the JVM creates the instance once, when getInstance first loads this class.
     */
    private static class XWebViewImplIns {
        private static final XWebViewImpl instance = new XWebViewImpl();

        static XWebViewImpl get() {
            return instance;
        }
    }

    private WebView mWebView = null;
    private FrameLayout mWebLayout = null;
    /**
     * Set on the caller's thread and cleared on the UI thread when creation ends, so calls made in
     * between are dropped.
     */
    private boolean mIsCreating = false;

    private XWebViewImpl() {

    }

    public static XWebViewImpl getInstance() {
        return XWebViewImplIns.get();
    }

    /**
     * Creates the view hidden (GONE) with JavaScript, DOM storage and a transparent background.
     * Returns null if any step throws.
     */
    private WebView generateWebViewInst(String flag, String ignoreStr) {
        try {
            WebView webView =  new WebView(UnityPlayer.currentActivity);
            webView.setVisibility(View.GONE);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);


            webView.setWebChromeClient(new WebChromeClient());

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean jump = false;
                    if (flag != null && !flag.isEmpty() && url.indexOf(flag) >= 0) {
                        if (!(ignoreStr != null && !ignoreStr.isEmpty() && url.indexOf(ignoreStr) >= 0))
                            jump = true;
                    }

                    // Any non-http scheme, such as "tel:123", is always handed off; "https" also
                    // starts with "http" and stays in the view.
                    if (!url.startsWith("http")) {
                        jump = true;
                    }
                    if (jump) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK lets the intent start even if it is launched from a context
                            // that is not an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Activity activity = AndroidToUnity.GetActivity();
                            if (activity != null) {
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            // Reached when startActivity throws, for example when no app handles
                            // the URI; Unity gets "false" plus the URL.
                            AndroidToUnity.SendMessageToUnity("OnWebViewUrlLoading", "false", url);
                        }
                        // Returning true stops the WebView from loading the URL itself, even when
                        // no activity was available.
                        return true;
                    }

                    // All other URLs fall through to the default handling, which loads them in the
                    // view.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

            webView.setBackgroundColor(Color.TRANSPARENT);
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            return webView;
        }
        catch (Exception e) {
            e.printStackTrace();
            return  null;
        }
    }

    /**
     * Must run on the UI thread. Destroys the web view and clears both fields; the views are
     * detached only when a layout exists.
     */
    private void onDestroyWebView() {
        // The layout's parent is the content container that addContentView attached it to.
        if (mWebLayout != null) {
            if (mWebView != null)
                mWebLayout.removeView(mWebView);
            ((ViewGroup) mWebLayout.getParent()).removeView(mWebLayout);
            mWebLayout = null;
        }
        if (mWebView != null)
            mWebView.destroy();
        // Cleared unconditionally so later posted calls see no view.
        mWebView = null;
    }

    public void createWebView(final String flag, final String ignoreStr)
    {
        // Drops the call while an earlier creation is still queued on the UI thread.
        if (mIsCreating)
            return ;

        mIsCreating = true;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tears down any existing instance first, so at most one web view and layout are
                // attached.
                onDestroyWebView();
                WebView webView = generateWebViewInst(flag, ignoreStr);

                FrameLayout webLayout = null;
                if (webView != null) {
                    webLayout = new FrameLayout(UnityPlayer.currentActivity);

                    // Adds the layout on top of the activity's existing content, filling the whole
                    // window.
                    UnityPlayer.currentActivity.addContentView(webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    webLayout.setFocusable(true);
                    webLayout.setFocusableInTouchMode(true);
                    // Gravity 0 inside the FrameLayout; margins set later through
                    // setWebViewMargins apply relative to this layout.
                    webLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));

                    webLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right,
                                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Sends the new left, top, right and bottom values, then the old four,
                            // all as decimal strings.
                            AndroidToUnity.SendMessageToUnity("OnWebViewLayoutChange", String.valueOf(left), String.valueOf(top), String.valueOf(right), String.valueOf(bottom), String.valueOf(oldLeft), String.valueOf(oldTop), String.valueOf(oldRight), String.valueOf(oldBottom));
                        }
                    }
                    );

                }


                // Both fields are assigned together, so mWebLayout is non-null whenever mWebView
                // is. Both stay null if generation failed, yet OnWebViewCreate is still sent.
                mWebLayout = webLayout;
                mWebView = webView;
                mIsCreating = false;

                AndroidToUnity.SendMessageToUnity("OnWebViewCreate");
            }

        });
    }

    public void destroyWebView() {
        // Checked on the caller's thread; a call made before creation finishes posts nothing.
        if (mWebView != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDestroyWebView();
                }
            });
        }
    }

    public void loadUrl(final String url) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    public void setWebViewMargins(int left, int top, int right, int bottom) {
        // The parameters are built fresh on every call, so margins replace earlier ones rather
        // than add to them. Margins 0,100,0,0 leave a 100-pixel strip at the top.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.setMargins(left, top, right, bottom);


        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    public void setWebViewVisibility(final boolean visibility) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    if (visibility) {
                        // Focus goes to the layout and then to the view, so the page can take key
                        // and touch input; GONE also removes it from layout.
                        mWebView.setVisibility(View.VISIBLE);
                        mWebLayout.requestFocus();
                        mWebView.requestFocus();
                    }
                    else
                        mWebView.setVisibility(View.GONE);
                }
            }
        });
    }
}
