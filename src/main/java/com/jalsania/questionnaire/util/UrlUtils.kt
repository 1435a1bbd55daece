/*
 * Appends the device model, URI-encoded, and the Android SDK level to a URL as query parameters.
 */
package com.jalsania.questionnaire.util

import android.content.Context
import android.net.Uri
import android.os.Build

/**
 * 加工Url的静动态类
 */
object UrlUtils {
    fun combineDeviceInfo(context: Context, url: String): String {
        var finalUrl = url
        // If the URL already has a '?', the parameters are joined with '&', e.g. a?b=1 becomes
        // a?b=1&phoneModel=…; otherwise they start a new query.
        if (finalUrl.contains("?")) {
            finalUrl += ("&phoneModel=" + Uri.encode(Build.MODEL) + "&phoneSysVersion=" + Build.VERSION.SDK_INT)
        } else {
            finalUrl += ("?phoneModel=" + Uri.encode(Build.MODEL) + "&phoneSysVersion=" + Build.VERSION.SDK_INT)
        }
        return finalUrl
    }
}
