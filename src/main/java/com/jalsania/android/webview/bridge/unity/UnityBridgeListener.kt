/*
 * Unity-side receiver for the flattened get and post action maps.
 */
package com.jalsania.android.webview.bridge.unity

interface UnityBridgeListener {
    fun onGetAction(data: Map<String, String?>)
    fun onPostAction(data: Map<String, String?>)
}
