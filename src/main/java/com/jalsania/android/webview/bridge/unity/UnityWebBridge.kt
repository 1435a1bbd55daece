/*
 * Shows a web page from Unity inside a tagged FrameLayout laid over the activity's decor view, and
 * routes calls between the page and Unity. openWebView parses a JSON request, and createWebView
 * builds the BridgeWebView on the UI thread. Later calls find that page again by its view tag:
 * callbackWebView runs JavaScript in it, interceptBack drives back navigation, and closeWebView or
 * the page's own close removes the overlay. This singleton holds the shared state: the bridge
 * listener, the back-press flag and the close callback. Closing tells Unity through the callback
 * or through a JSON message.
 */
package com.jalsania.android.webview.bridge.unity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import com.jalsania.bridge.NativeManager
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebViewClient

import listener.PageListener

object UnityWebBridge {

    /**
     * Read by UnityActionHandler; while null, actions go out as JSON through NativeManager
     * instead.
     */
    var listener: UnityBridgeListener? = null
        private set
    /**
     * Overwritten by every createWebView call, including calls whose URL is rejected.
     */
    private var ignoreBackPress = false
    private var closeCallback: (() -> Unit)? = null

    fun isIgnoreBackPress() = ignoreBackPress

    /**
     * A close callback, when set, replaces the key_webview_close JSON message; the two are never
     * both sent.
     */
    private fun dispatchClose() {
        run {
            if (closeCallback != null) {
                closeCallback?.invoke()
            } else {
                mutableMapOf("msgkey" to "key_webview_close").let { NativeManager.sendMessage(NativeManager.convertToJsonString(it)) }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun callbackWebView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d("UnityWebBridge", "callbackWebView: $param")
        // The param is a JSON object whose callback and paramJson fields must be strings; any
        // other type becomes null, so the call is skipped or made with no argument.
        val args = NativeManager.convertToJsonMap(param)
        val callback = args["callback"] as? String
        val paramJson = args["paramJson"] as? String
        sendCallbackToWebView(activity, callback, paramJson)
    }

    @JvmStatic
    @JvmOverloads
    fun closeWebView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d("UnityWebBridge", "closeWebView: $param")
        realCloseWebView(activity)
    }

    private fun removeContentLayout(activity: Activity) {
        findContentLayout(activity) {
            activity.runOnUiThread {
                // The web view is looked up before removeAllViews detaches it, and it is destroyed
                // only after the container has left the decor view.
                val webView = it.findViewWithTag<WebView>("UnityWebBridge")
                it.removeAllViews()
                (activity.window.decorView as FrameLayout).removeView(it)
                webView?.destroy()
            }
        }
    }

    /**
     * Scans only the decor view's direct children and stops at the first FrameLayout tagged
     * UnityWebBridgeContent, so with several overlays only the earliest added is used. The action
     * runs synchronously on the caller's thread, and the return value says only whether the
     * container exists.
     */
    private fun findContentLayout(activity: Activity, action: ((ViewGroup) -> Unit)?): Boolean {
        var result = false
        (activity.window.decorView as FrameLayout).run {
            val count = childCount - 1
            for (i in 0..count) {
                val child = getChildAt(i)
                if (child is FrameLayout && child.tag == "UnityWebBridgeContent") {
                    action?.invoke(child)
                    result = true
                    break
                }
            }
        }

        if (!result) {
            Log.d("UnityWebBridge", "findContentLayoutWithAction fail, can not find webView")
        }
        return result
    }

    private fun findWebView(activity: Activity, action: ((WebView) -> Unit)?): Boolean {
        // The result is that of findContentLayout, so this returns true when the container exists
        // even if no tagged web view is inside it.
        return findContentLayout(activity) {
            it.run {
                var result = false
                for (index in 0..childCount) {
                    val child = getChildAt(index)
                    if (child is WebView && child.tag == "UnityWebBridge") {
                        action?.invoke(child)
                        result = true
                        break
                    }
                }

                if (!result) {
                    Log.d("UnityWebBridge", "findWebViewAndWithAction fail, can not find webView")
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun interceptBack(activity: Activity = NativeManager.getActivity()): Boolean {
        // Returns true whenever the overlay exists, and the action picks one step: go back in page
        // history, swallow the press when ignoreBackPress is set, or otherwise remove the overlay
        // and dispatch close.
        return findWebView(activity) {
            if (it.canGoBack()) {
                it.goBack()
                Log.d("UnityWebBridge", "interceptBack goBack")
            } else if (isIgnoreBackPress()) {
                Log.d("UnityWebBridge", "interceptBack ignoreBackPress")
            } else {
                removeContentLayout(activity)
                Log.d("UnityWebBridge", "interceptBack removeView")
                dispatchClose()
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun openWebView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d("UnityWebBridge", "openWebView: $param")
        NativeManager.convertToJsonMap(param).let {
            // Values that are not typed as Int fall back to the defaults: 0 for the position and
            // MATCH_PARENT for the size.
            val x = it["x"] as? Int ?: 0
            val y = it["y"] as? Int ?: 0
            val width = it["width"] as? Int ?: ViewGroup.LayoutParams.MATCH_PARENT
            val height = it["height"] as? Int ?: ViewGroup.LayoutParams.MATCH_PARENT
            val url = it["url"] as? String ?: ""
            // A comma-separated list of URL prefixes, such as "appa:,appb:", splits into two
            // prefixes without trimming spaces. An empty or missing value gives null, so no
            // external activities are ever launched.
            val filterSchemaMatches = it["filterSchemaArray"] as? String ?: ""
            val filterSchemaArray = if (filterSchemaMatches.isNotEmpty()) {
                filterSchemaMatches.split(",")
            } else null
            val ignoreBackPress = it["ignoreBackPress"] as? Boolean ?: false
            val webContentsDebugEnable = it["webContentsDebugEnable"] as? Boolean ?: false

            createWebView(activity, x, y, width, height, url, filterSchemaArray, ignoreBackPress, webContentsDebugEnable)
        }
    }

    fun sendCallbackToWebView(activity: Activity, callback: String?, paramJson: String?) {
        findWebView(activity) {
            // A null or empty callback name stops here before anything is posted to the UI thread.
            if (callback.isNullOrEmpty()) {
                Log.d("UnityWebBridge", "callback is null, callback webView fail")
                return@findWebView
            }

            activity.runOnUiThread {
                // With no paramJson the function is called with no arguments. Otherwise the JSON
                // is passed as one string: callback cb with {"n":"it's"} loads
                // javascript:cb('{"n":"it\'s"}'). Backslashes are doubled first so the ones added
                // for quotes are not doubled again.
                if (paramJson == null) {
                    it.loadUrl("javascript:$callback()")
                } else {
                    // keep the JSON inside the single-quoted JS string literal
                    val escapedJson = paramJson.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r")
                    it.loadUrl("javascript:$callback('$escapedJson')")
                }
            }
        }
    }

    fun realCloseWebView(activity: Activity) {
        // dispatchClose runs even when no overlay exists. Off the UI thread, the view removal is
        // only posted, so Unity can be notified before the views are gone.
        Log.d("UnityWebBridge", "realCloseWebView")
        removeContentLayout(activity)
        dispatchClose()
    }

    /**
     * 创建 Unity H5， 支持自定义添加 Activity
     *
     * @param filterSchemas 添加自定义 Activity， 若无要求可不填
     */
    fun createWebView(
        activity: Activity,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        url: String,
        filterSchemas: List<String>?,
        ignoreBack: Boolean,
        webContentsDebugEnabled: Boolean
    ) {
        // Stored before the URL check, so a rejected request still changes how later back presses
        // behave.
        ignoreBackPress = ignoreBack
        // Only absolute http or https URLs are accepted; anything else returns silently and
        // creates no views.
        if (url.isNullOrEmpty() ||
            (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return
        }
        activity.runOnUiThread {
            val webView = BridgeWebView.BridgeWebViewBuilder()
                .setActivity(activity)
                .setPageListener(object : PageListener {
                    override fun onStateChanged(state: Boolean, message: String?) {
                    }

                    override fun onClose() {
                        // Closing from the page takes the same path as a close from Unity: it
                        // removes the overlay and then dispatches close.
                        UnityWebBridge.closeWebView("", activity)
                    }

                    override fun interceptAction(action: String?, params: MutableMap<String, Any>?): Boolean {
                        return false
                    }
                })
                .setActionListener(UnityActionHandler())
                .setWebViewClient(object : BridgeWebViewClient() {
                    // Returns true on every path. For each configured prefix the URL starts with,
                    // it starts the ACTION_VIEW activity if one resolves, so a URL matching two
                    // prefixes is handled twice.
                    override fun lastInterceptUrl(view: WebView?, url: String?): Boolean {
                        filterSchemas?.forEach { schema ->
                            if (url == null) {
                                return true
                            }
                            if (url.startsWith(schema)) {
                                val packageManager = activity.packageManager
                                val intent =
                                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                if (packageManager.resolveActivity(intent, 0) == null) {
                                    Log.d("UnityWebBridge", "匹配不到对应的Activity schema = $schema , url = $url")
                                } else {
                                    Log.d("UnityWebBridge", "匹配对应的Activity schema = $schema , url = $url")
                                    activity.startActivity(intent)
                                }
                            }
                        }

                        return true
                    }
                })
                .build()

            // Both tags are the only way findWebView, findContentLayout and removeContentLayout
            // locate these views; they must stay in step with those lookups.
            webView.tag = "UnityWebBridge"
            webView.setBackgroundColor(Color.WHITE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(webContentsDebugEnabled)
                Log.d("UnityWebBridge", "WebContentsDebuggingEnabled true")
            }

            // The position and size apply to the container, not the web view; x and y are left and
            // top margins within the decor view.
            val params = FrameLayout.LayoutParams(width, height)
            params.topMargin = y
            params.leftMargin = x

            val contentLayout = FrameLayout(activity)
            contentLayout.tag = "UnityWebBridgeContent"
            contentLayout.addView(webView)
            contentLayout.setBackgroundColor(Color.WHITE)
            (activity.window.decorView as FrameLayout).addView(contentLayout, params)
            webView.loadUrl(url)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun hasContentLayout(activity: Activity = NativeManager.getActivity()) = findContentLayout(activity, null)

    fun setBridgeListener(listener: UnityBridgeListener?) {
        UnityWebBridge.listener = listener
    }

    /**
     * A non-null callback takes over close notification from the JSON message; passing null
     * restores the message.
     */
    fun setCloseCallback(callback: (() -> Unit)?) {
        closeCallback = callback
    }
}
