/*
 * Java object exposed to page scripts for the version one bridge. A page calls postMessage with a
 * JSON string. The string is flattened into a map, turned into an action by ActionFactory and
 * executed against the owning WebView, and the raw message is then forwarded to an optional
 * listener. The listener also receives close requests from ControlAction, and getVersion supplies
 * the string that actions report back.
 */
package com.jalsania.sdk.common.utils.webview.datatransfer;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jszc.sdk.entity.CustomJsInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js互调通信
 * Native支持的接口
 */
public class DefaultJsInterface implements CustomJsInterface {

    /**
     * Only top-level keys are copied: nested objects and arrays stay as JSONObject or JSONArray,
     * and a JSON null is stored as JSONObject.NULL. Malformed JSON is printed and yields an empty
     * map rather than throwing.
     */
    public static Map<String, Object> convertToJsonMap(String msg) {
        Map<String, Object> resultMap = new HashMap();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                resultMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Every message acts on the WebView given at construction.
     */
    private final WebView mWebView;

    /**
     * Null with the one-argument constructor; openLink actions then only log.
     */
    private Activity mActivity;

    public interface JsInterfaceListener {
        void onMessage(String msg);

        void onClose();
    }

    private JsInterfaceListener mListener;

    public DefaultJsInterface(WebView webView) {
        mWebView = webView;
    }


    public DefaultJsInterface(WebView webView, Activity activity) {
        this(webView);
        mActivity = activity;
    }

    public JsInterfaceListener getListener() {
        return mListener;
    }

    public String getVersion() {
        return "v1";
    }

    /**
     * Called from page script on a background thread, which is why actions post UI work through
     * ThreadUtils.
     */
    @JavascriptInterface
    public void postMessage(String msg) {
        Log.d("btCommonWebView", "postMessage json = " + msg);
        // Exceptions from parsing, creating or running the action are caught and logged, so none
        // propagate back into the page's call.
        try {
            Map<String, Object> data = DefaultJsInterface.convertToJsonMap(msg);
            //解决互调方案
            DataTransferAction action = ActionFactory.create(data, getVersion(), mActivity, this);
            if (action != null) {
                action.execute(data, mWebView);
            }
            // The listener sees every message, including those with a missing or unknown action,
            // after execute has returned.
            if (mListener != null) {
                mListener.onMessage(msg);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("btCommonWebView", "postMessage error msg = " + exception.getMessage());
        }
    }


    public void setListener(JsInterfaceListener listener) {
        mListener = listener;
    }

}
