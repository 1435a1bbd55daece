/*
 * WebView base whose constructors pass the given context through fixContext first, so that on SDK
 * 21 and 22 the view is built on a configuration context instead of the caller's own.
 */
package com.jalsania.sdk.common.utils.webview_v2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * LollipopFixedWebView
 * 在5.0-6.0的手机上，使用新的Configuration创建的Context构造WebView
 */
public class LollipopFixedWebView extends WebView {
    /**
     * For SDK 21 or 22 returns a new context made from an empty Configuration; for every other
     * level, including M, the context comes back unchanged. The returned context is then not the
     * Activity, so code needing the Activity must keep its own reference.
     */
    public static Context fixContext(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP && sdkInt < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    public LollipopFixedWebView(final Context context) {
        super(fixContext(context));
    }

    public LollipopFixedWebView(final Context context, final AttributeSet attrs) {
        super(fixContext(context), attrs);
    }


    public LollipopFixedWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(fixContext(context), attrs, defStyle);
    }

    /**
     * The four-argument WebView constructor exists only from LOLLIPOP, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(fixContext(context), attrs, defStyle, defStyleRes);
    }

}
