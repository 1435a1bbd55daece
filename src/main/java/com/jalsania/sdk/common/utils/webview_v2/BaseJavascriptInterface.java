/*
 * Version two bridge object exposed to page scripts. postMessage parses a JSON string with Gson,
 * reads _action, _target and _cb, and routes the message to one of four ActionListener methods by
 * exact action name. Each of those methods only forwards to the listener given through
 * setActionListener, which BridgeWebView sets to itself, so the interface adds no handling of its
 * own. Subclasses supply the extension half of the version string.
 */
package com.jalsania.sdk.common.utils.webview_v2;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jszc.sdk.entity.CustomJsInterface;

import listener.ActionListener;
import app.util.MapUtils;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseJavascriptInterface implements ActionListener, CustomJsInterface {


    /**
     * Default instance whose extension version is "1", giving a full version of "1_1".
     */
    public static BaseJavascriptInterface create() {
        return new BaseJavascriptInterface() {
            protected String getExtendVersion() {
                return "1";
            }
        };
    }

    /**
     * Null until setActionListener is called, and until then every parsed message is dropped.
     */
    private ActionListener actionListener;

    protected void setActionListener(ActionListener listener) {
        actionListener = listener;
    }


    protected ActionListener getActionListener() {
        return actionListener;
    }

    private String getInterfaceVersion() {
        return "1";
    }

    protected abstract String getExtendVersion();

    /**
     * Joins the fixed interface part and the subclass part with an underscore, e.g. "1" and "1"
     * give "1_1".
     */
    public String getVersion() {
        return getInterfaceVersion() + "_" + getExtendVersion();
    }


    //操作方法 get获取，post设置
    private void doAction(String action, String target, String callback, Map<String, Object> map) {
        // An empty action is logged and the message dropped.
        if (TextUtils.isEmpty(action)) {
            Log.e("btCommonWebView-v2", "postMessage doAction isEmpty");
            return;
        }
        // Unlike the version one factory, matching here is case-sensitive: "GET" matches no case
        // and is dropped silently.
        switch (action) {
            case "get":
                getAction(target, callback, map);
                break;
            case "go":
                goAction(target, callback, map);
                break;
            case "post":
                postAction(target, callback, map);
                break;
            case "call":
                callAction(target, callback, map);
                break;
        }
    }


    /**
     * Invoked from page script on a background thread, so listener implementations must switch to
     * the UI thread themselves for view work.
     */
    @JavascriptInterface
    public void postMessage(final String msg) {
        Log.d("btCommonWebView-v2", "postMessage msg = " + msg);
        try {
            // The TypeToken lets Gson build a Map<String, Object>; JSON numbers then arrive as
            // Double and nested objects as maps.
            final Type typeOfHashMap = new TypeToken<Map<String, Object>>() {
            }.getType();
            final Gson gson = new Gson();
            final Map<String, Object> map = gson.fromJson(msg, typeOfHashMap);

            final String action = MapUtils.getValue(map, "_action", "");
            final String target = MapUtils.getValue(map, "_target", "");
            final String callback = MapUtils.getValue(map, "_cb", "");

            doAction(action, target, callback, map);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e("btCommonWebView-v2", throwable.getMessage());
        }
    }


    /**
     * Each of the four overrides is a null-checked pass-through to actionListener.
     */
    @Override
    public void getAction(String target, String callback, Map<String, Object> data) {
        if (actionListener != null) {
            actionListener.getAction(target, callback, data);
        }
    }

    @Override
    public void goAction(String target, String callback, Map<String, Object> data) {
        if (actionListener != null) {
            actionListener.goAction(target, callback, data);
        }
    }

    @Override
    public void postAction(String target, String callback, Map<String, Object> data) {
        if (actionListener != null) {
            actionListener.postAction(target, callback, data);
        }
    }

    @Override
    public void callAction(String target, String callback, Map<String, Object> data) {
        if (actionListener != null) {
            actionListener.callAction(target, callback, data);
        }
    }

}
