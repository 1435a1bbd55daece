/*
 * A full-screen translucent dialog hosts a WebView for login and payment pages and routes what the
 * pages try to open. onCreateView builds every view through PaymentViewHolder. onActivityCreated
 * then configures the WebView and wires its clients and buttons, so both must run before any other
 * method touches those fields. WebViewHandler sends each URL to another app, to a custom tab, to
 * the abstract onPaymentClose, or to the subclass's onCustomUrl, and it switches the background
 * mask and the close button. The loading, error and content layers are switched by
 * showLoadingState, showError and onPageFinished, which read the hasError flag set by the error
 * callbacks.
 */
package com.garvevio.opensdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ui.PaymentViewHolder;

import com.garvevio.opensdk.util.Sanitizer;
import com.garvevio.opensdk.util.SdkUtils;
import com.garvevio.opensdk.util.TraceLog;
import com.garvevio.opensdk.view.CrossView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseWebFragment extends DialogFragment {
    public static final String logTag = BaseWebFragment.class.getSimpleName() ;
    /**
     * Read in onCreateView, where it is passed to the view holder, and in onPageStarted, so it
     * must be set before the view is created to have any effect.
     */
    public boolean isPaymentView = false;
    public Context context;
    public Activity activity;
    public boolean isLandscape = false;
    /**
     * Nothing in this class assigns it; tryReload reloads only when a subclass has set it.
     */
    public String currentUrl;
    public View rootLayout;
    private WebView webView;
    public View loadingBar;
    public View errorLayout;
    public Button retryButton;
    private TextView errorText;
    private CrossView closeButton;
    private View backView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent full-screen theme lets the page's own background, transparent or masked,
        // show over the activity.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Both fields point to the same Activity and are read in onCreateView, so the fragment
        // must be attached when onCreate runs.
        activity = getActivity();
        context = activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken once here and refreshed in onConfigurationChanged; loadLoginUrl turns it into the
        // direction parameter.
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUserAgentString(appendUserAgent(settings.getUserAgentString()));
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewHandler());
        webView.setWebChromeClient(new WebChromeHandler());
        // Each page starts transparent; shouldOverrideUrlLoading later switches to maskColor for
        // pages that are not marked transparent.
        webView.setBackgroundColor(transparentColor);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        // The WebView stays hidden behind the loading bar until onPageFinished or showError
        // replaces it.
        showLoadingState();
        hideCloseButton();
        closeButton.setOnClickListener(this::onCloseClicked);
        backView.setOnClickListener(this::onBackClicked);
        TraceLog.debug("baseFragment onActivityCreated finish");
    }

    private void onCloseClicked(View v) {
        onPaymentClose();
    }

    private void onBackClicked(View v) {
        onPaymentClose();
    }

    /**
     * Returns the WebView's default agent followed by " ;" and the SDK token, for example
     * "...Mobile Safari/537.36 ;" plus the token.
     */
    public String appendUserAgent(String userAgentString) {
        String sdkVersion = "GarveVioOpenSDK/2.2.0";
        return userAgentString + " ;" + sdkVersion;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The holder is itself the root view that is returned, and these fields must be filled
        // here because onActivityCreated dereferences them.
        PaymentViewHolder viewHolder = new PaymentViewHolder(context, isPaymentView);
        rootLayout = viewHolder.getRootLayout();
        webView = viewHolder.getWebView();
        loadingBar = viewHolder.getPbBar();
        errorLayout = viewHolder.getLayoutError();
        retryButton = viewHolder.getBtnRetry();
        errorText = viewHolder.getTvError();
        closeButton = viewHolder.getClose();
        backView = viewHolder.getBackView();
        TraceLog.debug("isPaymentView = " + isPaymentView);
        return viewHolder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TraceLog.debug("tester onConfigurationChanged： " + newConfig.orientation);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Returns true when there is nothing to reload (currentUrl is null) and false after a reload
     * starts. The loading state is shown in both cases, so a caller that gets true must load a URL
     * itself or the loading bar stays up.
     */
    public boolean tryReload(){
        showLoadingState();
        if (currentUrl != null) {
            webView.reload();
            TraceLog.debug("no need do URL= " + currentUrl);
            // Login pages keep the close button hidden across a reload.
            if (currentUrl.contains("/login.html")) {
                hideCloseButton();
            }
            return false;

        } else {
            return true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private class WebChromeHandler extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            SdkUtils.showToast(context, message);
            result.confirm();
            return true;
        }
    }

    private class WebViewHandler extends WebViewClient {
        /**
         * Set by either error callback, consumed and then reset by onPageFinished, so an error
         * affects only the load in which it happened.
         */
        boolean hasError;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String packageName = null;
            try {
                TraceLog.debug("base fragment url = " + url);
                Uri uri = Uri.parse(url);
                boolean isWebUrl = url.startsWith("http") || url.startsWith("https");
                if (!isWebUrl) {
                    Intent intent;
                    // The parsed intent is limited to browsable activities. Its explicit component
                    // and selector are cleared and its URI-grant flags are removed, so the page
                    // cannot aim at a particular component or pass on URI access.
                    if (url.startsWith("intent://")) {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(intent.getFlags()
                                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        // The package is kept so the catch block can open its store listing when
                        // startActivity finds no app for it.
                        packageName = intent.getPackage();
                    } else {
                        // Other non-web schemes go through a chooser with an empty title.
                        intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW).setData(uri), "");
                    }
                    activity.startActivity(intent);
                    return true;
                } else {
                    String path = uri.getPath();
                    TraceLog.debug("path = " + path);
                    // Terms or privacy pages, or any URL with use-custom-tab=1, open in a custom
                    // tab, and returning true stops the WebView from loading them.
                    if (path.contains("/terms")
                            || path.contains("/privacy") // privacy
                            || "1".equals(uri.getQueryParameter("use-custom-tab"))) { // use-custom-tab
                        TraceLog.debug("open by CustomTab");
                        SdkUtils.openCustomTab(activity, url);
                        return true;
                    } else if (path.contains("/payment/close")) {
                        onPaymentClose();
                        return true;
                    } else {
                        // The lowercased check matches ".PNG" too. Unlike the branch above, it
                        // does not return, so the URL still goes on through the mask logic and
                        // onCustomUrl.
                        if(url.toLowerCase(Locale.ROOT).endsWith(".png") || url.toLowerCase(Locale.ROOT).endsWith(".jpg") ){
                            TraceLog.debug("pc  d it" + url);
                            SdkUtils.openCustomTab(activity, url);
                        }
                        String transparent = uri.getQueryParameter("transparent");
                        TraceLog.debug("transparent = " + transparent);
                        // With transparent=1 or on the transit page, the background stays clear
                        // and there is no close button. Any other page gets the dark mask and the
                        // close button.
                        if ("1".equals(transparent) || path.contains("/transit.html")) {
                            webView.setBackgroundColor(transparentColor);
                            hideCloseButton();
                        }else{
                            webView.setBackgroundColor(maskColor);
                            showCloseButton();
                        }
                        // The subclass's answer becomes the method's result: false lets the
                        // WebView load the URL, true means it was handled.
                        return onCustomUrl(url, uri, path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (packageName != null) {
                    openStore(packageName);
                }
            }
            TraceLog.debugWithTag(logTag, "url:" + url);
            // Reached only after an exception, since every branch of the try returns.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Payment views do not go back to the loading state on each navigation inside the
            // page.
            if (!isPaymentView) {
                showLoadingState();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            TraceLog.debug("onPageFinished : " + hasError);
            // The error text was already filled in by onReceivedError or onReceivedSslError. On
            // error the WebView keeps whatever visibility it had before, which is INVISIBLE if
            // showLoadingState ran.
            loadingBar.setVisibility(View.GONE);
            if (hasError) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            hasError = false;
        }

        /**
         * Tries the market: scheme first and falls back to the web listing when no store app
         * handles it.
         */
        private void openStore(String packageName) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            TraceLog.error("onReceivedError : errorCode: " + errorCode + ", description: " + description);
            // Only marks the load as failed; the error layout appears when onPageFinished runs for
            // this load.
            hasError = true;
            errorText.setText("errorCode: " + errorCode + ", description: " + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            TraceLog.error("onReceivedSslError : Ssl error");
            hasError = true;
            // Cancelling stops the load, and the page then finishes with the error layout showing
            // "Ssl error".
            handler.cancel();
            errorText.setText("Ssl error");
        }

    }

    /**
     * Its return value is used directly as shouldOverrideUrlLoading's result for ordinary web
     * URLs.
     */
    public abstract boolean onCustomUrl(String url, Uri uri, String path);

    public abstract void onPaymentClose();


    /**
     * Loads a blank page before destroying the view, and does nothing if the view was never
     * created.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }

    public void loadLoginUrl(String url) {
        Map<String, Object> params = new HashMap<>();
        // direction is 0 in landscape and 1 in portrait. For example, a portrait device gets
        // direction=1 appended to the URL.
        params.put("direction", isLandscape ? 0 : 1);
        url = Sanitizer.appendParams(url, params);
        TraceLog.debug("loginFragment webview start load url = " + url);
        webView.loadUrl(url);
    }

    public void goBackInWebView() {
        webView.goBack();
    }

    public boolean canGoBackInWebView() {
        // Back navigation inside the page is allowed only when there is history and the current
        // URL does not contain "client?". A missing view or URL counts as no.
        return webView != null && webView.getUrl() != null && !webView.getUrl().contains("client?") && webView.canGoBack();
    }

    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    public void loadPaymentUrl(String url) {
        TraceLog.debug("onPaymentLoadUrl webview start load url = " + url);
        webView.loadUrl(url);
    }

    public void showLoadingState() {
        loadingBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the WebView's space in the layout while it loads.
        webView.setVisibility(View.INVISIBLE);
    }

    public void showError(String text) {
        showCloseButton();
        // A null or empty text falls back to the generic network message.
        errorText.setText(TextUtils.isEmpty(text) ? "Network problem. Please retry." : text);
        loadingBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fully transparent black, and black with alpha 0xCC (204 of 255, about 80 percent opaque) for
     * the mask.
     */
    public static final int transparentColor = Color.parseColor("#00000000");
    public static final int maskColor = Color.parseColor("#CC000000");

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing while allowing state loss lets the dialog be shown after the activity has
        // saved its state without throwing. If the activity is then recreated, the dialog may not
        // come back.
        ft.commitAllowingStateLoss();
    }

}
