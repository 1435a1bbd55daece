/*
 * Handles bridge messages whose action is "call", choosing by target. Back steps through WebView
 * history, toast shows the message's content, close notifies the interface's listener, and
 * openLink hands an http URL to another app. View and activity work is posted through ThreadUtils,
 * since page script calls a JavascriptInterface on a background thread. Unknown targets are
 * ignored.
 */
package com.jalsania.sdk.common.utils.webview.datatransfer;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import app.core.ThreadUtils;

import java.util.Map;

public class ControlAction extends DataTransferAction {


    public ControlAction(ActionBuilder builder) {
        super(builder);
    }


    @Override
    public void execute(final Map<String, Object> data, WebView webView) {
        String target = getTarget();
        // Comparisons ignore case; a null target matches none, because the literal is the
        // receiver.
        if ("back".equalsIgnoreCase(target)) {
            // Js返回键
            goBack(webView);
        } else if ("toast".equalsIgnoreCase(target)) {
            //通知
            showToast(webView, data);
        } else if ("close".equalsIgnoreCase(target)) {
            // 关闭
            notifyClose();
        } else if ("openLink".equalsIgnoreCase(target)) {
            // 打开外部浏览器
            openLink(data);
        }
    }

    private void goBack(final WebView webView) {
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                // The view goes back only when history exists, so on the first page nothing
                // happens.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    private void notifyClose() {
        DefaultJsInterface jsInterface = getJsInterface();
        // Either the interface or its listener may be absent, and in both cases the close request
        // is dropped silently.
        if (jsInterface != null) {
            DefaultJsInterface.JsInterfaceListener listener = jsInterface.getListener();
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    private void openLink(final Map<String, Object> data) {
        // The activity is needed to resolve and start the view intent; interfaces built without
        // one only log here.
        if (getActivity() == null) {
            Log.d("btCommonWebView", "持有的Activity为null");
            return;
        }
        Object urlObject = data.get("url");
        // instanceof also rejects a missing url key, because null is not an instance of String.
        if (!(urlObject instanceof String)) {
            return;
        }
        final String url = (String) urlObject;
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            Log.d("btCommonWebView", "openLinkTarget，url格式错误 url = " + url);
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // resolveActivity gives null when no installed app can view the URL; starting the
                // intent then would throw ActivityNotFoundException, so that case is only logged.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                } else {
                    Log.d("btCommonWebView", "openLinkTarget: 没有可用的浏览器应用程序");
                }
            }
        });
    }


    private void showToast(final WebView webView, Map<String, Object> data) {
        Object contentObject = data.get("content");
        // A missing or non-string content skips the toast without a log.
        if (!(contentObject instanceof String)) {
            return;
        }
        final String content = (String) contentObject;

        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                // Uses the WebView's own context, so toasts work even when no Activity was
                // supplied.
                Toast.makeText(webView.getContext(), content, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
