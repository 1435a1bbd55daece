/*
 * Base of the version one bridge actions. The fields parsed from a message (action, target,
 * callback name), plus the interface version, activity and JS interface, are copied once from an
 * ActionBuilder. Subclasses implement execute, and sendCallback returns a string result to the
 * page by calling the named JavaScript function.
 */
package com.jalsania.sdk.common.utils.webview.datatransfer;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import app.core.ThreadUtils;

import java.util.Map;
import java.util.regex.Pattern;

public abstract class DataTransferAction {

    /**
     * Accepts one identifier or a dotted chain of identifiers, e.g. "app.onResult" or "$cb".
     * Anything with spaces, parentheses or quotes is refused, so only a function reference reaches
     * the script.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private String action;
    private String target;
    private String callback;
    private String version;
    private Activity activity;

    private DefaultJsInterface jsInterface;

    /**
     * Values are copied here, so later setter calls on the same builder do not change an action
     * already built.
     */
    public DataTransferAction(ActionBuilder builder) {
        action = builder.action;
        target = builder.target;
        callback = builder.callback;
        version = builder.version;
        activity = builder.activity;

        jsInterface = builder.jsInterface;
    }

    /**
     * Setters return the builder so calls chain; any field never set stays null in the action.
     */
    public static class ActionBuilder {
        private String action;
        private String target;
        private String callback;
        private String version;
        private Activity activity;

        private DefaultJsInterface jsInterface;

        public ActionBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public ActionBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public ActionBuilder setCallback(String callback) {
            this.callback = callback;
            return this;
        }

        public ActionBuilder setJsInterface(DefaultJsInterface jsInterface) {
            this.jsInterface = jsInterface;
            return this;
        }

        public ActionBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public ActionBuilder setTarget(String target) {
            this.target = target;
            return this;
        }
    }

    public abstract void execute(Map<String, Object> data, WebView webView);


    public void sendCallback(WebView webView, String msg) {
        // evaluateJavascript exists only from KITKAT, so on older versions the callback is skipped
        // without notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String callbackName = getCallback();
            // An absent callback name, or one failing the pattern, is logged and no script runs.
            if (callbackName == null || !CALLBACK_NAME.matcher(callbackName).matches()) {
                Log.w("btCommonWebView", "callBackJs invalid callback = " + callbackName);
                return;
            }
            //js页面执行回调方法
            String js = String.format("javascript:%1s('%2s')", callbackName, msg);
            // For callback "cb" and message "v1" the script is javascript:cb('v1'). The %1s and
            // %2s forms set minimum widths of 1 and 2, so a one-character message such as "a" is
            // padded to " a".
            Log.d("btCommonWebView", "callBackJs js = " + js);
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    // Posted to the UI thread because WebView methods must run on the thread that
                    // owns the view.
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    public String getCallback() {
        return callback;
    }

    public DefaultJsInterface getJsInterface() {
        return jsInterface;
    }

    public String getVersion() {
        return version;
    }

    public String getTarget() {
        return target;
    }

    public Activity getActivity() {
        return activity;
    }
}
