package com.garvevio.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.garvevio.opensdk.util.SdkConfig;
import com.garvevio.opensdk.util.UrlConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import callbacks.PayCallback;
import result.ErrorResult;
import sdk.Callback;
import standin.StandInServer;
import standin.StoreArea;
import ui.PaymentViewHolder;

/**
 * The store SDK's jobs as the store channel calls them: initialize, login2, logoutCallback, pay,
 * checkPurchase, against the stand-in store server; the web pages are played by handing their
 * next URL to the shown dialog's own WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class GarveVioOpenSDKTest {
    private final StandInServer server = new StandInServer();
    private String base;
    private Activity activity;

    /** Records what a callback got: results, errors and cancels, in order. */
    static class Result implements Callback, PayCallback {
        final List<String> got = new ArrayList<>();

        @Override
        public void onSuccess(String result) {
            got.add("ok " + result);
        }

        @Override
        public void onError(String error) {
            got.add("error " + error);
        }

        @Override
        public void onCancel() {
            got.add("cancel");
        }

        String await() {
            GarveVioOpenSDKTest.await(() -> !got.isEmpty());
            return got.get(0);
        }
    }

    @Before
    public void setUp() throws Exception {
        base = server.start();
        // the SDK keeps its state in statics: start each test as a fresh process would
        SdkConfig.setEnvironment(null);
        SdkConfig.serverIndex = null;
        SdkConfig.setSettings(null);
        UrlConfig.productionUrls.remove(base);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setPublicKey(StoreArea.publicKey());
        activity.getSharedPreferences("garvevio_sdk", 0).edit().putString("custom_url", base).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setPublicKey(String key) {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.applicationInfo.metaData.putString("com.garvevio.PUBLIC_KEY", key);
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

    private GarveVioOpenSDK init() {
        Result result = new Result();
        GarveVioOpenSDK sdk = GarveVioOpenSDK.initialize(result, activity);
        assertEquals("ok {\"code\":200,\"message\":\"success\"}", result.await());
        return sdk;
    }

    /** The shown dialog's web view, once it has loaded a page whose URL contains part. */
    private WebView page(String tag, String part) {
        await(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null
                    && String.valueOf(shadowOf(webView(tag)).getLastLoadedUrl()).contains(part);
        });
        return webView(tag);
    }

    private WebView webView(String tag) {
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

    private static JSONObject data(String reply) throws Exception {
        String json = new String(Base64.decode(new JSONObject(reply).getString("data"), Base64.DEFAULT), StandardCharsets.UTF_8);
        return new JSONObject(json.startsWith("[") ? "{\"list\":" + json + "}" : json);
    }

    private String login(GarveVioOpenSDK sdk) throws Exception {
        Result result = new Result();
        sdk.login2(result, activity);
        WebView login = page("GarveVioDialog", "/connection/sdk/login.html");
        assertTrue(go(login, link(login, "signin")));
        String reply = result.await();
        assertTrue(reply, reply.startsWith("ok "));
        return reply.substring(3);
    }

    @Test
    public void initSyncsTheServerBases() {
        init();
        assertEquals(base + "/payment/page", UrlConfig.paymentUrl);
        assertEquals(base, UrlConfig.publicKey);
        assertEquals(base, UrlConfig.currentUrl);
    }

    @Test
    public void foreignSignatureAndFailedSyncFailInit() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        setPublicKey(Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        Result result = new Result();
        GarveVioOpenSDK.initialize(result, activity);
        assertEquals(1008, new ErrorResult(result.await().substring(6)).code);

        server.stop();
        result = new Result();
        GarveVioOpenSDK.initialize(result, activity);
        assertEquals(-1, new ErrorResult(result.await().substring(6)).code);
    }

    @Test
    public void webLoginGivesTheSignedUserThenLoginComesFromCacheAndLogoutEndsIt() throws Exception {
        GarveVioOpenSDK sdk = init();
        JSONObject reply = new JSONObject(login(sdk));
        // as the channel reads it: the user JSON in Base64 data, the signature as the game's token
        String userId = data(reply.toString()).getString("user_id");
        assertTrue(userId.matches("\\d+"));
        assertNotEquals("", reply.getString("signature"));
        assertTrue(SdkConfig.getSettings().isValid());
        assertNull(activity.getFragmentManager().findFragmentByTag("GarveVioDialog"));

        Result again = new Result();
        sdk.login2(again, activity);
        assertEquals("ok " + reply, again.await());

        Result logout = new Result();
        sdk.logoutCallback(logout, activity);
        assertEquals("ok {\"code\":200,\"message\":\"success\"}", logout.await());
        Result restore = new Result();
        sdk.checkPurchase(restore);
        assertEquals(401, new ErrorResult(restore.await().substring(6)).code);
        sdk.login2(new Result(), activity);
        page("GarveVioDialog", "/connection/sdk/login.html");
    }

    @Test
    public void payCancelUnpaidAndPaidOrdersThenRestore() throws Exception {
        GarveVioOpenSDK sdk = init();
        login(sdk);

        Result cancel = new Result();
        sdk.pay(cancel, activity, "gem_100", "order-1", "role-1");
        WebView pay = page("PaymentDialog", "/payment/page");
        assertTrue(shadowOf(pay).getLastLoadedUrl().contains("product_id=gem_100"));
        go(pay, link(pay, "cancel"));
        assertEquals("cancel", cancel.await());
        await(() -> activity.getFragmentManager().findFragmentByTag("PaymentDialog") == null);
        assertEquals(1, cancel.got.size());

        Result unpaid = new Result();
        sdk.pay(unpaid, activity, "gem_100", "order-2", "role-1");
        pay = page("PaymentDialog", "/payment/page");
        go(pay, link(pay, "pay"));
        assertEquals(10004, new ErrorResult(unpaid.await().substring(6)).code);

        Result restore = new Result();
        sdk.checkPurchase(restore);
        assertEquals("W10=", new JSONObject(restore.await().substring(3)).getString("data"));

        Result paid = new Result();
        sdk.pay(paid, activity, "gem_500", "order-3", "role-1");
        pay = page("PaymentDialog", "/payment/page");
        String success = link(pay, "pay");
        String orderId = success.substring(success.indexOf("order_id=") + 9);
        StoreArea.paidOrders.add(orderId);
        go(pay, success);
        JSONObject order = data(paid.await().substring(3));
        assertEquals(orderId, order.getString("order_id"));
        assertEquals("gem_500", order.getString("product_id"));

        restore = new Result();
        sdk.checkPurchase(restore);
        JSONArray restored = data(restore.await().substring(3)).getJSONArray("list");
        assertEquals(orderId, restored.getJSONObject(0).getString("order_id"));
    }

    @Test
    public void expiredSessionOnAnOrderIsReAuthorised() throws Exception {
        GarveVioOpenSDK sdk = init();
        login(sdk);
        Result result = new Result();
        sdk.pay(result, activity, "gem_100", "order-1", "role-1");
        WebView pay = page("PaymentDialog", "/payment/page");
        String success = link(pay, "pay");
        SdkConfig.getSettings().setSessionToken("stale");
        go(pay, success);
        assertEquals(8001, new ErrorResult(result.await().substring(6)).code);
        await(() -> SdkConfig.getSettings().isValid());
        assertNotNull(SdkConfig.getSettings().getSessionToken());
        assertNotEquals("stale", SdkConfig.getSettings().getSessionToken());
    }
}
