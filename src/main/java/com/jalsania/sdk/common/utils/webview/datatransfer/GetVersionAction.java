/*
 * Answers a "get" message whose target is getVersion, in any case, by passing the interface
 * version to the page's callback; other targets are ignored.
 */
package com.jalsania.sdk.common.utils.webview.datatransfer;

import android.webkit.WebView;

import java.util.Map;

public class GetVersionAction extends DataTransferAction {

    public GetVersionAction(ActionBuilder builder) {
        super(builder);
    }

    @Override
    public void execute(Map<String, Object> data, WebView webView) {
        String target = getTarget();
        //获取支持的接口版本
        if ("getVersion".equalsIgnoreCase(target)) {
            sendCallback(webView, getVersion());
        }
    }
}
