/*
 * Created by ActionFactory for messages whose action is "post"; execute leaves the page and view
 * untouched.
 */
package com.jalsania.sdk.common.utils.webview.datatransfer;

import android.webkit.WebView;

import java.util.Map;

public class PostAction extends DataTransferAction {

    public PostAction(ActionBuilder builder) {
        super(builder);
    }

    @Override
    public void execute(Map<String,Object> data,WebView webView) {
        //设置
    }
}
