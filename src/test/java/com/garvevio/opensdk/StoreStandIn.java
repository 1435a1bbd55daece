package com.garvevio.opensdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.garvevio.opensdk.util.SdkConfig;
import com.garvevio.opensdk.util.UrlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;
import standin.StoreArea;
import ui.PaymentViewHolder;

/**
 * Test helper: the stand-in server with the store SDK pointed at it (its custom URL and public
 * key, its statics as a fresh process has them; no order paid yet), and the web pages played by handing their next
 * URL to the shown dialog's own WebViewClient.
 */
public final class StoreStandIn {
    public final StandInServer server = new StandInServer();

    public String start(Context context) throws IOException {
        String base = server.start();
        StoreArea.paidOrders.clear();
        SdkConfig.setAppId(null);
        SdkConfig.encVersion = null;
        SdkConfig.setSettings(null);
        UrlConfig.productionUrls.remove(base);
        meta(context).putString("com.garvevio.PUBLIC_KEY", StoreArea.publicKey());
        context.getSharedPreferences("garvevio_sdk", 0).edit().putString("custom_url", base).commit();
        return base;
    }

    /** The app's manifest meta-data, which tests may change. */
    public static Bundle meta(Context context) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        return info.applicationInfo.metaData;
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The shown dialog's web view, once it has loaded a page whose URL contains part. */
    public static WebView page(Activity activity, String tag, String part) {
        await(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null
                    && String.valueOf(shadowOf(webView(activity, tag)).getLastLoadedUrl()).contains(part);
        });
        return webView(activity, tag);
    }

    private static WebView webView(Activity activity, String tag) {
        return ((PaymentViewHolder) activity.getFragmentManager().findFragmentByTag(tag).getView()).getWebView();
    }

    /** The page loaded in the web view, fetched as the web view would, and its link with that id. */
    public static String link(WebView view, String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        String html;
        try (InputStream in = c.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** The page goes to url: the dialog's own client sees it, as it would in a browser. */
    public static boolean go(WebView view, String url) {
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** The login page shown by a login: the user signs in. */
    public static void signIn(Activity activity) throws Exception {
        WebView login = page(activity, "GarveVioDialog", "/connection/sdk/login.html");
        assertTrue(go(login, link(login, "signin")));
    }

    /**
     * The pay page shown by a payment: the user follows the link with that id (pay or cancel); a
     * paid order is marked paid at the store first. The order id of a pay link.
     */
    public static String pay(Activity activity, String id, boolean paid) throws Exception {
        WebView pay = page(activity, "PaymentDialog", "/payment/page");
        String url = link(pay, id);
        String orderId = url.substring(url.indexOf("order_id=") + 9);
        if (paid) {
            StoreArea.paidOrders.add(orderId);
        }
        go(pay, url);
        return orderId;
    }
}
