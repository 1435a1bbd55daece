/*
 * Version two web view that wires together a JavaScript interface, a bridge handler, a page client
 * and a Chrome client, filling in a default for any the builder omitted. Messages parsed by the
 * interface come back here as ActionListener calls. The view handles a few built-in targets itself
 * (toast, back, openLink and close for call; getVersion for get; page for post) and hands
 * everything else to the builder's action listener. Results return to the page through callJs, and
 * pageListener receives back, close and page-state events.
 */
package com.jalsania.sdk.common.utils.webview_v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import handler.BridgeHandler;
import handler.DefaultBridgeHandler;
import listener.ActionListener;
import listener.PageListener;
import app.util.MapUtils;
import app.core.ThreadUtils;

import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用网页组件
 * {@link ActionListener}
 * {@link BaseJavascriptInterface}
 * {@link BridgeChromeClient}
 * {@link BridgeWebViewClient}
 * {@link BridgeHandler}
 */
public class BridgeWebView extends LollipopFixedWebView implements ActionListener {
    /**
     * Same rule as the version one action base: a dotted chain of JavaScript identifiers such as
     * "bridge.onDone". callJs refuses anything else.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    /**
     * These public constructors do not call initialize, so a view made through them has no bridge
     * until initialize is called with a builder.
     */
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Collects optional collaborators; initialize replaces a missing interface, handler, web
     * client or Chrome client with a default. errorPageEnabled starts true, and the builder offers
     * no setter for it.
     */
    public static class BridgeWebViewBuilder {
        private Activity activity;
        private BridgeWebViewClient webViewClient;
        private BridgeChromeClient chromeClient;
        private ActionListener actionListener;
        private PageListener pageListener;
        private BaseJavascriptInterface jsInterface;
        private BridgeHandler bridgeHandler;
        private boolean errorPageEnabled = true;

        public BridgeWebViewBuilder setActionListener(ActionListener listener) {
            this.actionListener = listener;
            return this;
        }

        public BridgeWebViewBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * setActivity must come before build, since the activity becomes the view's Context.
         */
        public BridgeWebView build() {
            return new BridgeWebView(this);
        }

        public BridgeWebViewBuilder setJsInterface(BaseJavascriptInterface jsInterface) {
            this.jsInterface = jsInterface;
            return this;
        }

        public BridgeWebViewBuilder setPageListener(PageListener pageListener) {
            this.pageListener = pageListener;
            return this;
        }

        public BridgeWebViewBuilder setChromeClient(BridgeChromeClient chromeClient) {
            this.chromeClient = chromeClient;
            return this;
        }

        public BridgeWebViewBuilder setBridgeHandler(BridgeHandler bridgeHandler) {
            this.bridgeHandler = bridgeHandler;
            return this;
        }

        public BridgeWebViewBuilder setWebViewClient(BridgeWebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }
    }

    private Activity activity;
    /**
     * The builder's action listener, which receives every message the view does not handle itself.
     */
    private ActionListener actionDelegate;
    private PageListener pageListener;

    private BaseJavascriptInterface jsInterface;
    private BridgeHandler bridgeHandler;
    private BridgeWebViewClient webViewClient;
    private BridgeChromeClient chromeClient;
    private boolean errorPageEnabled;

    private BridgeWebView(BridgeWebViewBuilder builder) {
        // On Android 5.x LollipopFixedWebView may swap the activity for a configuration context,
        // so getContext need not be an Activity; openUrlExternal therefore uses the stored
        // activity first.
        super(builder.activity);
        initialize(builder);
    }

    /**
     * Public and callable again with a new builder. Each call replaces every field and
     * re-registers the interface and clients, so anything the new builder lacks reverts to its
     * default.
     */
    public void initialize(BridgeWebViewBuilder builder) {

        this.activity = builder.activity;
        this.actionDelegate = builder.actionListener;
        this.pageListener = builder.pageListener;
        this.jsInterface = builder.jsInterface;
        this.bridgeHandler = builder.bridgeHandler;
        this.webViewClient = builder.webViewClient;
        this.chromeClient = builder.chromeClient;
        this.errorPageEnabled = builder.errorPageEnabled;

        //Js互调对象
        if (jsInterface == null) {
            // A caller's own interface keeps its subclass version; the default one reports "1_1".
            jsInterface = BaseJavascriptInterface.create();
        }
        // The interface routes each parsed message back to this view, so built-in targets are
        // handled before the builder's listener sees anything.
        jsInterface.setActionListener(this);
        // Pages reach the interface as window.nativeBridge, e.g. nativeBridge.postMessage(json).
        this.addJavascriptInterface(jsInterface, "nativeBridge");

        //Js跳转特殊处理对象
        if (bridgeHandler == null) {
            bridgeHandler = DefaultBridgeHandler.getInstance();
        }
        bridgeHandler.attach(this);

        //网页加载对象
        if (webViewClient == null) {
            // Defaults come from the clients' create factories when the builder supplies none.
            webViewClient = BridgeWebViewClient.create();
        }
        webViewClient.setActivity(activity);
        webViewClient.setErrorPageEnabled(errorPageEnabled);
        setWebViewClient(webViewClient);

        //网页Chrome客户端对象
        if (chromeClient == null) {
            chromeClient = BridgeChromeClient.create();
        }
        setWebChromeClient(chromeClient);

    }

    @Override
    public void callAction(String target, String callback, Map<String, Object> data) {
        // Targets compare ignoring case. Built-in targets never reach actionDelegate, so a
        // delegate cannot override toast, back, openLink or close.
        if ("toast".equalsIgnoreCase(target)) {
            final String content = MapUtils.getValue(data, "content", "");
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(BridgeWebView.this.getContext(), content, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (("back".equalsIgnoreCase(target))) {
            // A page listener returning true from onBack consumes the request. Otherwise, or with
            // no listener, the view steps back in its own history if it can.
            if (pageListener != null && pageListener.onBack(callback, data))
                return;
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    if (canGoBack()) {
                        goBack();
                    }
                }
            });

        } else if (("openLink".equalsIgnoreCase(target))) {
            // Decoding and the scheme check happen in openUrlExternal.
            String url = MapUtils.getValue(data, "url", "");
            openUrlExternal(url);
        } else if (("close".equalsIgnoreCase(target))) {
            // With no page listener a close request is dropped; the view itself closes nothing.
            if (pageListener != null)
                pageListener.onClose();
        } else if (actionDelegate != null) {
            actionDelegate.callAction(target, callback, data);
        }

    }

    /**
     * Builds the script like the version one sendCallback: callback "cb" and message "1_1" give
     * javascript:cb('1_1'), and %2s pads a one-character message with a leading space. It is
     * skipped below KITKAT, where evaluateJavascript is missing.
     */
    public void callJs(String callback, String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (callback == null || !CALLBACK_NAME.matcher(callback).matches()) {
                Log.w("btCommonWebView", "callBackJs invalid callback = " + callback);
                return;
            }
            //js页面执行回调方法
            String js = String.format("javascript:%1s('%2s')", callback, msg);
            Log.d("btCommonWebView", "callBackJs js = " + js);
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    // evaluateJavascript must run on the view's UI thread, while bridge calls
                    // arrive on a background one.
                    evaluateJavascript(js, null);
                }
            });
        }
    }

    /**
     * Opens http and https links in an external app, from the builder's Activity, else an Activity
     * context. Other schemes, an empty URL, or no Activity are ignored.
     */
    public void openUrlExternal(String shareUrl) {
        if (this.activity == null && !(getContext() instanceof Activity))
            return;
        if (TextUtils.isEmpty(shareUrl))
            return;
        // Prefers the builder's activity; the cast is reached only when getContext is an Activity,
        // by the check above.
        Activity activity = this.activity != null ? this.activity : (Activity) getContext();
        try {
            // 含有未转义%或+的URL无法直接使用URLDecoder进行UTF-8解码，必须先处理一下
            shareUrl = shareUrl.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            // Without this step URLDecoder would turn each literal + into a space.
            shareUrl = shareUrl.replaceAll("\\+", "%2B");

            // Example: "a%zz+b%41" became "a%25zz%2Bb%41" above and decodes to "a%zz+bA", so a
            // lone % and a literal + survive while valid escapes such as %41 still decode.
            String url = URLDecoder.decode(shareUrl, "UTF-8");
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Only http and https pass, in any case; a scheme-less string such as "example.com"
            // has a null scheme and is refused.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                Log.w("btCommonWebView-v2", "openUrlByExternal unsupported url = " + url);
                return;
            }
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // resolveActivity with flags 0 gives null when no app can view the URI; startActivity
            // would then throw ActivityNotFoundException.
            if (packageManager.resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
            } else {
                Log.w("btCommonWebView-v2", "openUrlByExternal warn 没有可用的浏览器响应");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("btCommonWebView-v2", "openUrlByExternal error msg = " + e.getMessage());
        }
    }

    @Override
    public void getAction(String target, String callback, Map<String, Object> data) {
        // getVersion is answered here whenever jsInterface is set, which initialize ensures; other
        // get targets go to actionDelegate.
        if ("getVersion".equalsIgnoreCase(target) && jsInterface != null) {
            callJs(callback, jsInterface.getVersion());
        } else if (actionDelegate != null) {
            actionDelegate.getAction(target, callback, data);
        }
    }

    @Override
    public void goAction(String target, String callback, Map<String, Object> data) {
        // There are no built-in go targets: every go message goes to actionDelegate, or nowhere
        // when it is null.
        if (actionDelegate != null) {
            actionDelegate.goAction(target, callback, data);
        }
    }


    @Override
    public void postAction(String target, String callback, Map<String, Object> data) {
        // A page-state report: isEnd and backCb go to the page listener, and the message is
        // dropped when none is set. It never reaches actionDelegate.
        if ("page".equalsIgnoreCase(target)) {
            if (pageListener != null) {
                boolean isEnd = MapUtils.getValue(data, "isEnd", Boolean.FALSE).booleanValue();
                String backCb = MapUtils.getValue(data, "backCb", "");
                pageListener.onPageChanged(isEnd, backCb);
            }
        } else if (actionDelegate != null) {
            actionDelegate.postAction(target, callback, data);
        }

    }
}
