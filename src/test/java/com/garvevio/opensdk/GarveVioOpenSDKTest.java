package com.garvevio.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garvevio.opensdk.StoreStandIn.go;
import static com.garvevio.opensdk.StoreStandIn.link;
import static com.garvevio.opensdk.StoreStandIn.meta;
import static com.garvevio.opensdk.StoreStandIn.page;
import static com.garvevio.opensdk.StoreStandIn.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.garvevio.opensdk.util.SdkConfig;
import com.garvevio.opensdk.util.SignatureVerifier;
import com.garvevio.opensdk.util.UrlConfig;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import callbacks.PayCallback;
import standin.StoreArea;
import result.ErrorResult;
import sdk.Callback;

/**
 * The store SDK's jobs as the store channel calls them: initialize, login2, logoutCallback, pay,
 * checkPurchase, against the stand-in store server; the web pages are played by handing their
 * next URL to the shown dialog's own WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class GarveVioOpenSDKTest {
    private final StoreStandIn store = new StoreStandIn();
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

        /**
         * Returns the first callback recorded. Later ones stay in got, which lets the cancel test
         * check that only one arrived.
         */
        String await() {
            StoreStandIn.await(() -> !got.isEmpty());
            return got.get(0);
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        base = store.start(activity);
    }

    @After
    public void tearDown() {
        store.server.stop();
    }

    private void setPublicKey(String key) {
        // The SDK reads its public key from this manifest meta-data key.
        meta(activity).putString("com.garvevio.PUBLIC_KEY", key);
    }

    private GarveVioOpenSDK init() {
        Result result = new Result();
        GarveVioOpenSDK sdk = GarveVioOpenSDK.initialize(result, activity);
        // init's success answer is the plain code-200 JSON, and any other answer fails here.
        assertEquals("ok {\"code\":200,\"message\":\"success\"}", result.await());
        return sdk;
    }

    private static JSONObject data(String reply) throws Exception {
        // Replies carry their payload Base64-encoded in data. An array payload is wrapped as
        // {"list": ...} so callers can read it as an object, as the restore checks do.
        String json = new String(Base64.decode(new JSONObject(reply).getString("data"), Base64.DEFAULT), StandardCharsets.UTF_8);
        return new JSONObject(json.startsWith("[") ? "{\"list\":" + json + "}" : json);
    }

    private String login(GarveVioOpenSDK sdk) throws Exception {
        Result result = new Result();
        sdk.login2(result, activity);
        // signIn plays the login page as a user signing in; the reply is awaited only afterwards.
        signIn(activity);
        String reply = result.await();
        assertTrue(reply, reply.startsWith("ok "));
        // Drops the three-character "ok " prefix, leaving the reply JSON.
        return reply.substring(3);
    }

    @Test
    public void initSyncsTheServerBases() {
        init();
        assertEquals(base + "/payment/page", UrlConfig.paymentUrl);
        assertEquals(base, UrlConfig.ssoUrl);
        assertEquals(base, UrlConfig.currentUrl);
    }

    @Test
    public void foreignSignatureAndFailedSyncFailInit() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A freshly generated 1024-bit RSA key does not match the server's signatures, so init's
        // check fails with 1008.
        generator.initialize(1024);
        setPublicKey(Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        Result result = new Result();
        GarveVioOpenSDK.initialize(result, activity);
        // substring(6) strips the six characters of "error ", leaving the error JSON for
        // ErrorResult.
        assertEquals(1008, new ErrorResult(result.await().substring(6)).code);

        // With the server stopped, the sync request fails, and init reports it as -1.
        store.server.stop();
        result = new Result();
        GarveVioOpenSDK.initialize(result, activity);
        assertEquals(-1, new ErrorResult(result.await().substring(6)).code);
    }

    @Test
    public void aMissingOrMalformedKeyFailsEachInitUntilTheKeyIsRight() {
        String key = StoreArea.publicKey();
        // An empty key and a malformed key each make initialize return null and report 1000. The
        // malformed key is given twice, so a second init with it must fail again.
        for (String bad : new String[] {"", "AAAA", "AAAA"}) {
            setPublicKey(bad);
            Result result = new Result();
            assertNull(GarveVioOpenSDK.initialize(result, activity));
            assertEquals(1000, new ErrorResult(result.await().substring(6)).code);
        }
        // With the real key back, init succeeds again.
        setPublicKey(key);
        init();
    }

    @Test
    public void unsignedRepliesFailTheSignatureCheck() {
        init();
        // One reply has no signature and the other has a signature that does not match its data.
        // For each, verify returns false and reports 1001 to the callback.
        for (String reply : new String[] {"{\"code\":200,\"message\":\"success\",\"data\":{\"user_id\":\"1\"}}",
                "{\"signature\":\"c2ln\",\"data\":{\"user_id\":\"1\"}}"}) {
            Result result = new Result();
            assertFalse(SignatureVerifier.verify(reply, result));
            assertEquals(1001, new ErrorResult(result.await().substring(6)).code);
        }
    }

    @Test
    public void aPageAlertIsShownAndAnswered() {
        init().login2(new Result(), activity);
        WebView login = page(activity, "GarveVioDialog", "/connection/sdk/login.html");
        List<String> answered = new ArrayList<>();
        // The JsResult's receiver records the answer, so one entry means the alert was confirmed
        // once after its text was shown as a toast.
        JsResult alert = new JsResult(r -> answered.add("answered"));
        assertTrue(shadowOf(login).getWebChromeClient().onJsAlert(login, shadowOf(login).getLastLoadedUrl(), "hi", alert));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(1, answered.size());
    }

    @Test
    public void webLoginGivesTheSignedUserThenLoginComesFromCacheAndLogoutEndsIt() throws Exception {
        GarveVioOpenSDK sdk = init();
        JSONObject reply = new JSONObject(login(sdk));
        // as the channel reads it: the user JSON in Base64 data, the signature as the game's token
        String userId = data(reply.toString()).getString("user_id");
        assertTrue(userId.matches("\\d+"));
        assertNotEquals("", reply.getString("signature"));
        // A web login leaves valid session settings behind and removes the login dialog.
        assertTrue(SdkConfig.getSettings().isValid());
        assertNull(activity.getFragmentManager().findFragmentByTag("GarveVioDialog"));

        Result again = new Result();
        sdk.login2(again, activity);
        // A second login2 answers from the stored session with the same reply, without showing the
        // page.
        assertEquals("ok " + reply, again.await());

        Result logout = new Result();
        sdk.logoutCallback(logout, activity);
        assertEquals("ok {\"code\":200,\"message\":\"success\"}", logout.await());
        Result restore = new Result();
        sdk.checkPurchase(restore);
        // After logout, restore is refused with 401, and the next login2 shows the login page
        // again.
        assertEquals(401, new ErrorResult(restore.await().substring(6)).code);
        sdk.login2(new Result(), activity);
        page(activity, "GarveVioDialog", "/connection/sdk/login.html");
    }

    @Test
    public void payCancelUnpaidAndPaidOrdersThenRestore() throws Exception {
        GarveVioOpenSDK sdk = init();
        login(sdk);

        Result cancel = new Result();
        sdk.pay(cancel, activity, "gem_100", "order-1", "role-1");
        WebView pay = page(activity, "PaymentDialog", "/payment/page");
        // The payment page is loaded with the product id in its query.
        assertTrue(shadowOf(pay).getLastLoadedUrl().contains("product_id=gem_100"));
        go(pay, link(pay, "cancel"));
        assertEquals("cancel", cancel.await());
        // Waits for the payment dialog fragment to be removed, then checks that the cancel was
        // reported only once.
        StoreStandIn.await(() -> activity.getFragmentManager().findFragmentByTag("PaymentDialog") == null);
        assertEquals(1, cancel.got.size());

        Result unpaid = new Result();
        sdk.pay(unpaid, activity, "gem_100", "order-2", "role-1");
        // StoreStandIn.pay plays the payment page's pay link with false, leaving the order unpaid,
        // which the SDK reports as 10004.
        StoreStandIn.pay(activity, "pay", false);
        assertEquals(10004, new ErrorResult(unpaid.await().substring(6)).code);

        Result restore = new Result();
        sdk.checkPurchase(restore);
        assertEquals("W10=", new JSONObject(restore.await().substring(3)).getString("data"));

        Result paid = new Result();
        sdk.pay(paid, activity, "gem_500", "order-3", "role-1");
        // Passing true completes the payment and returns the order id the server gave. Both the
        // paid reply and the restore list are expected to carry that id.
        String orderId = StoreStandIn.pay(activity, "pay", true);
        JSONObject order = data(paid.await().substring(3));
        assertEquals(orderId, order.getString("order_id"));
        assertEquals("gem_500", order.getString("product_id"));

        restore = new Result();
        sdk.checkPurchase(restore);
        JSONArray restored = data(restore.await().substring(3)).getJSONArray("list");
        assertEquals(orderId, restored.getJSONObject(0).getString("order_id"));
    }

    @Test
    public void backOnThePayPageGoesOnePageBack() throws Exception {
        GarveVioOpenSDK sdk = init();
        login(sdk);
        sdk.pay(new Result(), activity, "gem_100", "order-1", "role-1");
        WebView pay = page(activity, "PaymentDialog", "/payment/page");
        // the page goes on twice in the web view's history, as a page would
        for (String url : new String[] {shadowOf(pay).getLastLoadedUrl(), base + "/payment/page/step1", base + "/payment/page/step2"}) {
            shadowOf(pay).pushEntryToHistory(url);
        }
        Dialog dialog = ((PaymentFragment) activity.getFragmentManager().findFragmentByTag("PaymentDialog")).getDialog();
        // Both the down and the up event are dispatched, the pair a back press produces.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(base + "/payment/page/step1", pay.getUrl());
    }

    @Test
    public void expiredSessionOnAnOrderIsReAuthorised() throws Exception {
        GarveVioOpenSDK sdk = init();
        login(sdk);
        Result result = new Result();
        sdk.pay(result, activity, "gem_100", "order-1", "role-1");
        WebView pay = page(activity, "PaymentDialog", "/payment/page");
        String success = link(pay, "pay");
        // A stale session token makes the server refuse the order with 8001. The settings are then
        // expected to become valid again with a new token, without another login.
        SdkConfig.getSettings().setSessionToken("stale");
        go(pay, success);
        assertEquals(8001, new ErrorResult(result.await().substring(6)).code);
        StoreStandIn.await(() -> SdkConfig.getSettings().isValid());
        assertNotNull(SdkConfig.getSettings().getSessionToken());
        assertNotEquals("stale", SdkConfig.getSettings().getSessionToken());
    }
}
