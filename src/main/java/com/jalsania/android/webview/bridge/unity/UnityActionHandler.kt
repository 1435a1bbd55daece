/*
 * Turns get and post actions from the web page into flat string maps and hands them to Unity. Each
 * map carries a message key plus the target and callback. It goes to the UnityWebBridge listener
 * when one is set, or otherwise as JSON through NativeManager. callAction and goAction do nothing.
 */
package com.jalsania.android.webview.bridge.unity

import android.util.Log

import com.jalsania.bridge.NativeManager

import listener.ActionListener

class UnityActionHandler : ActionListener {
    override fun callAction(target: String?, callback: String?, message: MutableMap<String, Any>?) {

    }

    override fun getAction(target: String?, callback: String?, message: MutableMap<String, Any>?) {
        Log.d("UnityWebBridge", "GetActionHandler target: $target, callback: $callback, message: $message")

        val map = mutableMapOf("msgkey" to "key_webview_get_action", "target" to target, "callback" to callback)
        // Message values are stored as their toString text, and a message key of msgkey, target or
        // callback overwrites the entry set above.
        message?.forEach {
            map[it.key] = it.value.toString()
        }

        if (UnityWebBridge.listener != null) {
            UnityWebBridge.listener?.onGetAction(map)
        } else {
            NativeManager.sendMessage(NativeManager.convertToJsonString(map))
        }
    }

    override fun goAction(target: String?, callback: String?, message: MutableMap<String, Any>?) {

    }

    override fun postAction(target: String?, callback: String?, message: MutableMap<String, Any>?) {
        Log.d("UnityWebBridge", "PostActionHandler target: $target, callback: $callback, message: $message")

        val map = mutableMapOf("msgkey" to "key_webview_post_action", "target" to target, "callback" to callback)
        message?.forEach {
            map[it.key] = it.value.toString()
        }

        if (UnityWebBridge.listener != null) {
            UnityWebBridge.listener?.onPostAction(map)
        } else {
            NativeManager.sendMessage(NativeManager.convertToJsonString(map))
        }

    }
}
