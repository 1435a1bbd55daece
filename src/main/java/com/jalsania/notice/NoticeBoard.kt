/*
 * Hides a loading image once a web page reports it has finished loading, through a JavaScript
 * bridge bound to a WebView.
 */
package com.jalsania.notice

import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import com.jalsania.sdk.common.utils.webview_v2.BaseJavascriptInterface

/**
 * 公告入口
 *
 */
class NoticeBoard {

    private class JSBridge(val webView: WebView) : BaseJavascriptInterface() {

        @JavascriptInterface
        fun onFinishLoading() {
            Log.d("NoticeBoard", "noticeBridge onFinishLoading")
            // The WebView's tag must already hold the loading ImageView; a null or non-ImageView
            // tag leaves every view untouched.
            val imgView = webView.tag
            if (imgView is ImageView) {
                imgView.visibility = View.INVISIBLE
            }
        }

        /**
         * 获取版本信息
         * @return String
         */
        override fun getExtendVersion(): String {
            return "notice_board_v1"
        }
    }
}
