/*
 * Drives the one-SDK facade through init, login, pay, lifecycle forwarding, role and event
 * reporting, page opening and purchase restore, against the servers started by StoreStandIn.
 * Before each test, setUp resets the per-process statics, the facade instance and the received
 * notifies, points the manifest's one-SDK URL at the store server, and registers the test on the
 * bus. tearDown puts these back. The game listener's callbacks queue in results and are read one
 * at a time by next(); bus events go to events. Assertions can therefore check both the order of
 * callbacks and what was posted.
 */
package com.garvobex.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.garvevio.opensdk.StoreStandIn;
import com.garvobex.onesdk.frame.IBtOneSdkAllManager;
import com.garvobex.onesdk.frame.eneity.onesdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.LoginReusltInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.SDKPaymentInfo;
import com.garvobex.seasdk.btcore.event.appsflyer.AppsFlyerManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.channel.ChannelDefinePrefetchTest;
import app.core.ActivityTracker;
import app.core.AppMetaData;
import app.core.MemoryCache;
import app.core.RoleInfoCache;
import bus.AppEvent;
import callback.OneSdkListener;
import event.EventBridge;
import event.LifecycleEvent;
import event.SdkEvent;
import officialpay.OfficialPayPageListener;
import sdk.MessageType;
import sdk.SdkConfig;
import standin.OneSdkArea;

/**
 * The one-SDK facade called as ArielFunSdk calls it, through BtOneSDKManager and the store channel
 * (GarveVioChannel) to the stand-in store and one-SDK servers; results reach the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BtOneSDKManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StoreStandIn store = new StoreStandIn();
    /**
     * Passed to every forget call and then to restore in tearDown, so the statics cleared for one
     * test are put back after it.
     */
    private final Map<Field, Object> cached = new HashMap<>();
    /** What the game's listener heard, in order, and the events on the bus. */
    private final List<String> results = new ArrayList<>();
    /**
     * Holds three kinds of element: whole LifecycleEvent objects, SdkEvent types, and AppEvent
     * strings such as evt{k=v}. Each assertion casts or compares according to the kind its section
     * expects, so a stray kind in the list breaks those casts.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * The last LoginReusltInfo given to onLogin. It is read only after next() has returned a login
     * result.
     */
    private LoginReusltInfo login;
    /**
     * AppsFlyerManager's initialized flag as it was before setUp cleared it. tearDown writes it
     * back.
     */
    private boolean afWas;
    private Activity activity;

    /**
     * Each callback appends its name and code, so a test compares plain strings such as "init 0"
     * or "pay -1" in arrival order.
     */
    private final OneSdkListener game = new OneSdkListener() {
        public void onInit(int code) {
            results.add("init " + code);
        }

        public void onLogin(LoginReusltInfo info, int code) {
            login = info;
            results.add("login " + code);
        }

        public void onLogout(int code) {
            results.add("logout " + code);
        }

        public void onPay(int code) {
            results.add("pay " + code);
        }

        public void onExit(int code) {
            results.add("exit " + code);
        }
    };

    @Subscribe
    public void onLifecycle(LifecycleEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onSdkEvent(SdkEvent event) {
        events.add(event.getType());
    }

    @Subscribe
    public void onAppEvent(AppEvent event) {
        // Joins the name with the params map's text form: event evt with k=v becomes evt{k=v}, and
        // an empty map gives evt{}.
        events.add(event.getEventName() + event.getEventParams());
    }

    @Before
    public void setUp() throws Exception {
        ChannelDefinePrefetchTest.awaitPrefetchEnd(); // the boot's prefetch reads the one-SDK URL and the ids: let it end first
        ActivityTracker.init(app);
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the game activity resumed, as the application tracks it
        ActivityTracker.setCurrentActivity(activity, true);
        // the URLs and ids read once per process, and the facade, start as a fresh process has them
        ChannelDefinePrefetchTest.forget(cached, SdkConfig.class, String.class, null);
        ChannelDefinePrefetchTest.forget(cached, AppMetaData.class, int.class, -1);
        // start clears the paid orders, sets the store's public key and custom URL, and returns
        // the server's base. The same base becomes url_sea_onesdk, so store and one-SDK requests
        // reach one server.
        StoreStandIn.meta(app).putString("url_sea_onesdk", store.start(activity));
        // With no facade instance, sdkInit in init() builds a new one for this test.
        IBtOneSdkAllManager.instance = null;
        // Cleared so payResultsThenRestoreNotifiesTheOneSdk sees only the notifies from its own
        // run.
        OneSdkArea.received().clear();
        // AppsFlyer off, as before the application starts it: its late answers would reach later tests' bus
        afWas = ReflectionHelpers.getField(AppsFlyerManager.getInstance(), "initialized");
        ReflectionHelpers.setField(AppsFlyerManager.getInstance(), "initialized", false);
        // Registered last, so events contains nothing from the resets above.
        EventBridge.register(this);
    }

    @After
    public void tearDown() {
        // Unregistered before the server stops, so posts from work still running no longer reach
        // this instance's lists.
        EventBridge.unregister(this);
        store.server.stop();
        ReflectionHelpers.setField(AppsFlyerManager.getInstance(), "initialized", afWas);
        ChannelDefinePrefetchTest.restore(cached);
    }

    /** The game's next result. */
    private String next() {
        // await pumps the main looper and polls every 10 ms, and fails after 30 s. The head is
        // removed, so results are consumed oldest first.
        StoreStandIn.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    /** As ArielFunSdk.initSdk. */
    private IBtOneSdkAllManager init(String expected) {
        SDKInitInfo setting = new SDKInitInfo();
        setting.setmCtx(activity);
        setting.setSupportReStart(false);
        // sdkInit is static and answers through game.onInit. getInstance is read after that
        // result, so it returns the facade built by this call.
        IBtOneSdkAllManager.sdkInit(setting, game);
        assertEquals(expected, next());
        return IBtOneSdkAllManager.getInstance();
    }

    private IBtOneSdkAllManager initAndLogin() throws Exception {
        IBtOneSdkAllManager one = init("init 0");
        one.sdkLogin();
        // signIn waits for the GarveVioDialog page at login.html, fetches its signin link and
        // gives it to the dialog's own WebViewClient.
        StoreStandIn.signIn(activity);
        assertEquals("login 0", next());
        return one;
    }

    /** An order as ArielFunSdk.sdkPay builds it; the pay page's link followed. */
    private String pay(IBtOneSdkAllManager one, String outOrderNo, String link, boolean paid) throws Exception {
        SDKPaymentInfo info = new SDKPaymentInfo();
        info.setOutOrderNo(outOrderNo);
        info.setMoney(0.99);
        info.setGoodsId("g1");
        info.setPlatformGoodsId("gem_100");
        info.setRoleId("r1");
        info.setZoneId("z1");
        info.setSign("sign");
        one.sdkPay(info);
        // Checks that the platform goods id reaches the pay page's URL as product_id.
        assertTrue(shadowOf(StoreStandIn.page(activity, "PaymentDialog", "/payment/page")).getLastLoadedUrl().contains("product_id=gem_100"));
        // With paid set, the order id is added to the store's paid orders before the link is
        // followed, so the store reports that order as paid.
        String orderId = StoreStandIn.pay(activity, link, paid);
        String result = next();
        // Waits until the dialog is gone, so the next pay call cannot find the old dialog's web
        // view.
        StoreStandIn.await(() -> activity.getFragmentManager().findFragmentByTag("PaymentDialog") == null);
        // Gives e.g. "pay 0 " followed by the order id, which is why substring(6) strips the
        // result in the pay test.
        return result + " " + orderId;
    }

    /**
     * Counts ShadowLog entries whose message equals msg exactly, under any tag.
     */
    private static int logged(String msg) {
        return (int) ShadowLog.getLogs().stream().filter(l -> msg.equals(l.msg)).count();
    }

    @Test
    public void initThenEachCallReachesTheChannel() throws Exception {
        IBtOneSdkAllManager one = init("init 0");
        assertEquals(1, one.checkSdkInit());
        // The first event must be the game activity's creation, carrying this activity.
        assertSame(activity, ((LifecycleEvent) events.get(0)).getActivity());
        assertEquals(sdk.LifecycleEvent.onGameActivityCreate, ((LifecycleEvent) events.get(0)).getType());
        assertTrue(events.contains(MessageType.INIT_RES));

        // Cleared so the list holds only the lifecycle events caused by the calls below, in call
        // order. The cast at the forEach relies on that.
        events.clear();
        Intent data = new Intent("result");
        one.onStart(activity);
        one.onResume(activity);
        one.onActivityResult(activity, 7, Activity.RESULT_OK, data);
        one.onWindowFocusChanged(activity, true);
        one.onBackPressed(activity);
        one.onPause(activity);
        one.onStop(activity);
        one.onRestart(activity);
        one.onRequestPermissionsResult(activity, 3, new String[0], new int[0]);
        List<Object> types = new ArrayList<>();
        events.forEach(e -> types.add(((LifecycleEvent) e).getType()));
        assertEquals(Arrays.asList(sdk.LifecycleEvent.onGameActivityStart, sdk.LifecycleEvent.onGameActivityResume,
                sdk.LifecycleEvent.onGameActivityResult, sdk.LifecycleEvent.onGameWindowFocusChanged,
                sdk.LifecycleEvent.onGameActivityBackPressed, sdk.LifecycleEvent.onGameActivityPause,
                sdk.LifecycleEvent.onGameActivityStop, sdk.LifecycleEvent.onGameActivityRestart,
                sdk.LifecycleEvent.onRequestPermissionsResult), types);
        // Index 2 is onActivityResult: it carries request code 7, RESULT_OK and the same Intent
        // object.
        LifecycleEvent result = (LifecycleEvent) events.get(2);
        assertEquals(7, result.getRequestCode());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertSame(data, result.getIntent());

        // roles and events: the role cached for the reporters, each event to the app events
        events.clear();
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Ann");
        role.setRoleLevel(5);
        one.createRole(role);
        one.upgradRole(role);
        one.enterGame(role);
        Map<String, String> params = new HashMap<>();
        params.put("k", "v");
        one.trackEvent("evt", params);
        one.onStartNewRoleTutorial();
        one.onFinishNewRoleTutorial();
        one.onCreateRoleFail("3", "taken");
        one.onLoginServerFail("4", "down");
        one.onObtainNewRolePack();
        // Expected mappings: upgradRole at level 5 becomes lv5, enterGame becomes af_role_login,
        // and the two failures carry msg and code. The new role pack event is checked apart, by
        // prefix and userName only.
        assertEquals(Arrays.asList("create_role{}", "lv5{}", "af_role_login{}", "evt{k=v}", "af_guide_begin{}",
                "af_guide_end{}", "create_role_fail{msg=taken, code=3}", "login_server_fail{msg=down, code=4}"),
                events.subList(0, 8));
        assertTrue(events.get(8).toString().startsWith("new_role_pack{") && events.get(8).toString().contains("userName=Ann"));
        assertEquals("Ann", new JSONObject(one.getSensorProperties()).getString("userName"));
        // platformId 2 matches the platfromId that login reports.
        assertEquals("2", new JSONObject(one.getDevJson()).getString("platformId"));
        one.loganLogUnity("unity line");
        // The Unity line is logged once, behind the #@#GAME_UNITY#@# prefix.
        assertEquals(1, logged("#@#GAME_UNITY#@#unity line"));
        one.onDestroy(activity);
        // After onDestroy, the cached role text is empty.
        assertEquals("", RoleInfoCache.getRoleInfoString());

        // the pages, each in the app that shows it; none there: the official pay page says so
        List<String> page = new ArrayList<>();
        one.setOfficialPayPageListener(new OfficialPayPageListener() {
            public void onSuccess() {
                page.add("ok");
            }

            public void onFailed(int code, String msg) {
                page.add(code + " " + msg);
            }
        });
        assertTrue(one.isOfficialPaymentSupported());
        one.openOfficialPayPage("/shop?item=1");
        one.showUserCenter();
        one.openPrivacyPolicy();
        one.openServiceTerm();
        one.rateUs(activity);
        // the last first
        for (String url : new String[] {"market://details?id=" + app.getPackageName(), "https://agreement.example/terms",
                "https://agreement.example/privacy", "https://account.example/user", "https://webpay.example/shop?item=1"}) {
            assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
        }
        // checkActivities(true) makes starting an activity that nothing resolves fail. That is why
        // the empty-path call below reaches onFailed with -1.
        shadowOf(app).checkActivities(true);
        one.openOfficialPayPage("");
        assertEquals(Arrays.asList("ok", "-1 cannot open the official pay page"), page);
    }

    @Test
    public void failedSyncFailsInit() {
        // With the server down before init, onInit gets -1 and checkSdkInit also returns -1.
        store.server.stop();
        assertEquals(-1, init("init -1").checkSdkInit());
    }

    @Test
    public void loginGivesTheStoreUserThenUserInfoBindAndLogout() throws Exception {
        IBtOneSdkAllManager one = initAndLogin();
        // what ArielFunSdk sends as OnLoginResult: this user id, the one-SDK's session id, the
        // manifest's platform and the user's location
        String userId = one.getCurrentUserId();
        // The user id is all digits and is also cached under seasdk_user_id.
        assertTrue(userId.matches("\\d+"));
        assertEquals(userId, MemoryCache.getCached("seasdk_user_id", ""));
        assertTrue(events.contains(MessageType.LOGIN_RES));
        assertTrue(login.btSessionId.length() > 20);
        assertEquals(2, login.platfromId);
        assertEquals("Singapore", login.city);

        // as ArielFunSdk.getUserInfo / openBind call them
        List<String> info = new ArrayList<>();
        BtOneSDKManager.getUbSdkManager().setListener((id, json) -> info.add(id + " " + json));
        BtOneSDKManager.getUbSdkManager().getUserInfo();
        // The listener joins id and JSON with a space, so skipping the id's length plus one leaves
        // the JSON.
        assertEquals(userId, new JSONObject(info.get(0).substring(userId.length() + 1)).getString("user_id"));
        BtOneSDKManager.getUbSdkManager().openBind();
        // openBind reports through onLogin again, with code 0 and the same user.
        assertEquals("login 0", next());
        assertEquals(userId, one.getCurrentUserId());

        one.sdkLogout();
        assertEquals("logout 0", next());
        assertEquals("", one.getCurrentUserId());
        assertNull(MemoryCache.getCached("seasdk_user_id", null));
        BtOneSDKManager.getUbSdkManager().getUserInfo();
        // An empty id, then a space, then a null JSON gives " null".
        assertEquals(" null", info.get(1)); // no one signed in
    }

    @Test
    public void aLoginReplyTheChannelCannotReadFailsTheLogin() throws Exception {
        // encoding 0: the store's answers hold the user as JSON, not as Base64 text
        StoreStandIn.meta(app).putInt("com.garvevio.ENC_VERSION", 0);
        IBtOneSdkAllManager one = init("init 0");
        one.sdkLogin();
        StoreStandIn.signIn(activity);
        assertEquals("login -1", next());
    }

    /** A refused notify is sent three times in all; an accepted one once. */
    @Test
    public void payResultsThenRestoreNotifiesTheOneSdk() throws Exception {
        // Expected results: cancel gives -1, a pay link whose order the store has not marked gives
        // -1, and a marked order gives 0.
        IBtOneSdkAllManager one = initAndLogin();
        assertTrue(pay(one, "o-1", "cancel", false).startsWith("pay -1 "));
        assertTrue(pay(one, "o-2", "pay", false).startsWith("pay -1 "));
        String paid = pay(one, "o-3", "pay", true);
        assertTrue(paid.startsWith("pay 0 "));
        String orderId = paid.substring(6);

        // the store still holds the order: a resume restores it to the one-SDK, refused while the
        // app has no one id
        Object oneId = StoreStandIn.meta(app).get("btoneId");
        // The one id is taken out of the manifest, and AppMetaData's int statics are reset, so the
        // next resume reads the id as missing.
        StoreStandIn.meta(app).remove("btoneId");
        ChannelDefinePrefetchTest.forget(cached, AppMetaData.class, int.class, -1);
        one.onResume(activity);
        // Each round advances the main looper by 100 ms and sleeps 10 ms so other threads run.
        // There are at most 300 rounds, and the loop ends once the third-attempt log line appears.
        for (int i = 0; i < 300 && logged("uploadOmitPurchaseInfo 第3次执行补单接口，return") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Three refused responses were logged, and none of them reached the one-SDK server's
        // notify list.
        assertEquals(3, logged("uploadOmitPurchaseInfo onResponse retry"));
        assertTrue(OneSdkArea.received().isEmpty());

        StoreStandIn.meta(app).putInt("btoneId", (Integer) oneId);
        one.onResume(activity);
        // With the id back, the next resume's notify is accepted on its first try.
        StoreStandIn.await(() -> logged("uploadOmitPurchaseInfo onResponse success") == 1);
        Map<?, ?> notify = OneSdkArea.received().get(0);
        assertEquals(oneId, ((Number) notify.get("code")).intValue());
        String payload = (String) ((Map<?, ?>) notify.get("extras")).get("payload");
        // The payload is Base64 of a JSON array of purchases, whose first order_id must be the
        // order paid above.
        JSONArray purchases = new JSONArray(new String(Base64.decode(payload, Base64.DEFAULT), "UTF-8"));
        assertEquals(orderId, purchases.getJSONObject(0).getString("order_id"));
        assertNotEquals(null, notify.get("deviceProperties"));
    }
}
