/*
 * Static entry point that shows, drives and closes a web view through UnityWebBridge, logging each
 * call. open installs forwarding listeners before the view is created. Those listeners pass page
 * events and close notifications to whatever listener is registered at that moment. With none
 * registered, they turn the data into JSON and send it through NativeManager. The other calls pass
 * straight through with the caller's activity.
 */
package com.jalsania.android.webview.bridge

import android.app.Activity
import android.util.Log
import com.jalsania.bridge.NativeManager
import com.jalsania.android.webview.bridge.unity.UnityBridgeListener
import com.jalsania.android.webview.bridge.unity.UnityWebBridge

object WebBridgeManager {

    private const val TAG = "UnityWebBridge"

    /**
     * This is the only receiver of page events. A later registerListener call replaces it, and
     * nothing here ever clears it.
     */
    private var listener: UnityBridgeListener? = null

    /**
     * Registered with UnityWebBridge on every open, but reads listener at call time, so
     * registerListener works before or after open; while no listener is set, events go to the game.
     */
    private val forwardingListener = object : UnityBridgeListener {
        override fun onPostAction(data: Map<String, String?>) {
            // The fallback runs only when listener is null, because a listener call returns a
            // non-null Unit, so one event never reaches both targets.
            listener?.onPostAction(data) ?: NativeManager.sendMessage(NativeManager.convertToJsonString(data))
        }

        override fun onGetAction(data: Map<String, String?>) {
            listener?.onGetAction(data) ?: NativeManager.sendMessage(NativeManager.convertToJsonString(data))
        }
    }

    fun sendCallback(activity: Activity, callback: String, paramJson: String) {
        Log.d(TAG, "WebBridgeManager callback cb = $callback , paramJson = $paramJson")
        UnityWebBridge.sendCallbackToWebView(activity, callback, paramJson)
    }

    fun close(activity: Activity) {
        Log.d(TAG, "WebBridgeManager close")
        UnityWebBridge.realCloseWebView(activity)
    }

    fun interceptBack(activity: Activity): Boolean {
        Log.d(TAG, "WebBridgeManager interceptBackV2")
        return UnityWebBridge.interceptBack(activity)
    }

    @JvmOverloads
    fun open(
        activity: Activity,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        url: String,
        filterSchema: List<String>? = null,
        ignoreBack: Boolean,
        webViewDebugEnable: Boolean
    ) {
        Log.d(
            TAG,
            """
            WebBridgeManager open param:
            activity = $activity
            x = $x
            y = $y
            width = $width
            height = $height
            url = $url
            filterSchema = $filterSchema
            ignoreBack = $ignoreBack
            webViewDebugEnable = $webViewDebugEnable
        """.trimIndent()
        )

        // Both listeners are set before createWebView, so events and closes from the new view are
        // already routed.
        UnityWebBridge.setBridgeListener(forwardingListener)
        UnityWebBridge.setCloseCallback(defaultCloseListener) // 设置关闭监听

        UnityWebBridge.createWebView(
            activity,
            x,
            y,
            width,
            height,
            url,
            filterSchema,
            ignoreBack,
            webViewDebugEnable
        )
    }

    fun receiveBack(activity: Activity): Boolean {
        Log.d(TAG, "WebBridgeManager receiveBackV2")
        // The result reports whether UnityWebBridge finds its content layout in this activity.
        return UnityWebBridge.hasContentLayout(activity)
    }

    /**
     * Only registerCloseListener sets this, and defaultCloseListener reads it each time the view
     * closes.
     */
    private var closeListener: (() -> Unit)? = null

    /**
     * Same pattern: closeListener is read on each close, so a later registration still applies;
     * with none registered, the game is told.
     */
    private var defaultCloseListener: () -> Unit = {
        closeListener?.invoke() ?: NativeManager.sendMessage(NativeManager.convertToJsonString(mapOf("msgkey" to "key_webview_close")))
    }

    fun registerCloseListener(listener: () -> Unit) {
        Log.d(TAG, "WebBridgeManager registerCloseListener")
        closeListener = listener
    }

    fun registerListener(listener: UnityBridgeListener) {
        Log.d(TAG, "WebBridgeManager registerListener")
        this.listener = listener
    }
}
