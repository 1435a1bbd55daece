/*
 * The game's calls pass through static state that must be filled in order: sdkInit stores the
 * context and listener, then getInstance builds the concrete manager by reflection, and that also
 * builds the adapter field from mCtx. Each channel request gets its own ChannelCallback tagged
 * with its request type. That callback turns the channel's answers into initState, currentUserId,
 * oneUserInfo, bus events and the game listener's codes. For login and payment, a one-SDK server
 * round trip comes between the channel and the game, and its answers move to the UI thread before
 * anything is told. Web pages and the store page open through ACTION_VIEW intents on the front
 * activity or the one sdkInit was given.
 */
package com.garvobex.onesdk.frame;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garvobex.onesdk.frame.eneity.ChargeData;
import com.garvobex.onesdk.frame.eneity.ChargeResult;
import com.garvobex.onesdk.frame.eneity.IpAttribution;
import com.garvobex.onesdk.frame.eneity.OneUserInfo;
import com.garvobex.onesdk.frame.eneity.OrderRespData;
import com.garvobex.onesdk.frame.eneity.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.SessionRespData;
import com.garvobex.onesdk.frame.eneity.onesdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.LoginReusltInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.SDKPaymentInfo;
import com.garvobex.seasdk.btcore.common.util.http.GsonUtil;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import app.callback.RequestCallback;
import app.channel.AppChannelManager;
import app.core.ActivityTracker;
import app.core.AppMetaData;
import app.core.ConfigReader;
import app.core.Logger;
import app.core.RoleInfoCache;
import app.core.ThreadUtils;
import app.events.EventConfig;
import callback.OneSdkListener;
import event.EventBridge;
import event.LifecycleEvent;
import ext.ExtArgs;
import game.GameCallback;
import init.InitEvent;
import login.LoginEvent;
import officialpay.OfficialPayPageListener;
import payment.PayArgs;
import sdk.MessageType;
import sdk.SdkConfig;

/**
 * The one-SDK facade the game calls. sdkInit creates the manager (com.garvobex.onesdk.BtOneSDKManager,
 * whose private constructor sets the channel as sdkRequest), then every call is handed to that
 * channel and each result goes back to the game's OneSdkListener, 0 meaning success; a login
 * and a payment also go through the one-SDK server (ChannelAdapter). The game activity's lifecycle
 * calls are also posted on the event bus (event.LifecycleEvent).
 */
public abstract class IBtOneSdkAllManager {
    /**
     * getInstance loads this class by name; if it is renamed or moved, getInstance throws
     * IllegalStateException.
     */
    private static final String MANAGER_CLASS = "com.garvobex.onesdk.BtOneSDKManager";
    /** The feature a channel reports through hasFeature when it takes payments on the official page. */
    public static final String FEATURE_OFFICIAL_PAY = "officialPay";

    public static IBtOneSdkAllManager instance;
    public static SdkSession sdkRequest;
    /** The context the channel is created with: the game activity sdkInit is given. */
    protected static Context mCtx;

    /**
     * Set only in sdkInit, and listener() returns it unchecked, so sdkInit must run before any
     * channel answer arrives.
     */
    private static OneSdkListener sdkListener;
    /**
     * The last activity passed to sdkInit: a repeated sdkInit with the same one posts no second
     * create event, and open falls back to it when no activity is in front.
     */
    private static Activity createdActivity;
    /** 1 initialised, 0 not (yet), -1 failed. */
    private static volatile int initState;
    /**
     * Set from the channel's login once the one-SDK session succeeds, and set back to "" by a
     * successful logout.
     */
    private static volatile String currentUserId = "";
    /** The one-SDK's user of the last login. */
    private static OneUserInfo oneUserInfo;
    /**
     * Built once, as the instance is constructed, from mCtx at that moment: the first sdkInit's
     * context, or the application context if getInstance ran first.
     */
    private final ChannelAdapter adapter = ChannelAdapterFactory.getAdapter(mCtx);
    private OfficialPayPageListener officialPayPageListener;

    /**
     * mCtx and the listener are stored before getInstance, so a first construction builds the
     * adapter with the game's context. initState drops back to 0 on every call until the channel
     * answers.
     */
    public static void sdkInit(SDKInitInfo initInfo, OneSdkListener listener) {
        mCtx = initInfo.getmCtx();
        sdkListener = listener;
        IBtOneSdkAllManager manager = getInstance();
        // A context that is not an activity skips the create event and onCreateActivity; a new
        // activity sends both again.
        if (mCtx instanceof Activity && mCtx != createdActivity) {
            createdActivity = (Activity) mCtx;
            manager.post(sdk.LifecycleEvent.onGameActivityCreate, createdActivity);
            sdkRequest.onCreateActivity(createdActivity);
        }
        initState = 0;
        // The callback is an inner instance of the manager, so it reaches this manager's adapter
        // as well as the static state.
        sdkRequest.onInit(manager.new ChannelCallback(MessageType.INIT_REQ));
    }

    /**
     * Creates the manager on first use, with the application context if sdkInit has not run.
     */
    public static IBtOneSdkAllManager getInstance() {
        // Double-checked: only the first caller to pass both checks constructs the manager.
        if (instance == null) {
            synchronized (IBtOneSdkAllManager.class) {
                if (instance == null) {
                    // The adapter field's initialiser reads mCtx during construction, so mCtx must
                    // be set before newInstance.
                    if (mCtx == null) {
                        mCtx = ActivityTracker.getAppContext();
                    }
                    try {
                        // Needs a no-argument constructor; setAccessible lets a private one be
                        // called.
                        Constructor<?> constructor = Class.forName(MANAGER_CLASS).getDeclaredConstructor();
                        constructor.setAccessible(true);
                        // the constructor registers itself as instance
                        constructor.newInstance();
                    } catch (ReflectiveOperationException e) {
                        // Any reflection failure (class not found, no such constructor, or the
                        // constructor throwing) comes back unchecked with its cause.
                        throw new IllegalStateException("cannot create " + MANAGER_CLASS, e);
                    }
                }
            }
        }
        return instance;
    }

    private void post(sdk.LifecycleEvent type, Activity activity) {
        post(new LifecycleEvent.LifecycleEventBuilder().setType(type).setActivity(activity).setContext(activity));
    }

    private void post(LifecycleEvent.LifecycleEventBuilder builder) {
        EventBridge.post(builder.build());
    }

    private OneSdkListener listener() {
        return sdkListener;
    }

    public void sdkDestroy() {
        sdkRequest.onDestroy();
        sdkRequest.release();
    }

    /**
     * The id of the signed-in user, "" before a login and after a logout.
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * 1 when initialised, 0 while not (yet), -1 when the channel failed to initialise.
     */
    public int checkSdkInit() {
        return initState;
    }

    /**
     * Unlike the other lifecycle calls, a new intent posts no bus event.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        sdkRequest.onNewIntentReceived(activity, intent);
    }

    /**
     * In each lifecycle call the bus event is posted first, then the channel is told.
     */
    public void onStart(Activity activity) {
        post(sdk.LifecycleEvent.onGameActivityStart, activity);
        sdkRequest.onActivityStart(activity);
    }

    /**
     * Restart, pause and back press reach the channel without the activity; only the bus event
     * carries it.
     */
    public void onRestart(Activity activity) {
        post(sdk.LifecycleEvent.onGameActivityRestart, activity);
        sdkRequest.onRestart();
    }

    public void onResume(Activity activity) {
        post(sdk.LifecycleEvent.onGameActivityResume, activity);
        sdkRequest.onResumeActivity(activity);
    }

    public void onPause(Activity activity) {
        post(sdk.LifecycleEvent.onGameActivityPause, activity);
        sdkRequest.onPause();
    }

    public void onStop(Activity activity) {
        post(sdk.LifecycleEvent.onGameActivityStop, activity);
        sdkRequest.onActivityStop(activity);
    }

    public void onDestroy(Activity activity) {
        post(sdk.LifecycleEvent.onGameActivityDestroy, activity);
        sdkRequest.onDestroyActivity(activity);
    }

    public void onBackPressed(Activity activity) {
        post(sdk.LifecycleEvent.onGameActivityBackPressed, activity);
        sdkRequest.onBackPressed();
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        post(sdk.LifecycleEvent.onGameWindowFocusChanged, activity);
        sdkRequest.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * The event carries the request code, the result code and the intent, so a subscriber can
     * match its own request code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        post(new LifecycleEvent.LifecycleEventBuilder().setType(sdk.LifecycleEvent.onGameActivityResult)
                .setActivity(activity).setContext(activity).setRequestCode(requestCode)
                .setResultCode(resultCode).setIntent(data));
        sdkRequest.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The bus event carries only the request code; the permissions and grant results go to the
     * channel alone.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        post(new LifecycleEvent.LifecycleEventBuilder().setType(sdk.LifecycleEvent.onRequestPermissionsResult)
                .setActivity(activity).setContext(activity).setRequestCode(requestCode));
        sdkRequest.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * This only starts the channel's login; the game hears the result after the session step in
     * ChannelCallback.onLoginSuccess.
     */
    public void sdkLogin() {
        sdkRequest.login(new ChannelCallback(MessageType.LOGIN_REQ));
    }

    /**
     * A successful logout clears currentUserId but leaves oneUserInfo as it was.
     */
    public void sdkLogout() {
        sdkRequest.logout(new ChannelCallback(MessageType.LOGOUT_REQ));
    }

    public void sdkExit() {
        sdkRequest.exitGame(new ChannelCallback(MessageType.EXIT_REQ));
    }

    /**
     * The payment runs under the one-SDK's order, created first for what the game asks: the
     * order's id and notify URL, the game's sign as the order's extra data, and the pay platform
     * from the config key btPayPlatform. A refused order fails the payment.
     */
    public void sdkPay(SDKPaymentInfo paymentInfo) {
        sdkRequest.onPaymentStart(paymentInfo);
        Gson gson = GsonUtil.getInstance().getGson();
        // A Gson round trip copies the fields whose JSON names match into ChargeData; the rest are
        // dropped.
        ChargeData chargeData = gson.fromJson(gson.toJson(paymentInfo), ChargeData.class);
        // One callback serves both the refused order and the channel's payment; as a PAY_REQ, its
        // errors reach the game's onPay through onError's default branch.
        ChannelCallback callback = new ChannelCallback(MessageType.PAY_REQ);
        // oneUserInfo is passed as it stands, null before any login.
        adapter.pay(chargeData, oneUserInfo, sdkRequest, new RequestCallback<OrderRespData>() {
            @Override
            public void onSuccess(OrderRespData respData) {
                ChargeResult charge = new ChargeResult();
                charge.orderId = respData.orderInfo.orderId;
                charge.notifyUrl = respData.orderInfo.notifyUrl;
                charge.ext = ConfigReader.getValue("btPayPlatform");
                charge.extData = new ExtArgs();
                charge.extData.arg1 = paymentInfo.getSign();
                // runOnUiThread moves the channel payment onto the UI thread, whichever thread the
                // order answer came on.
                ThreadUtils.runOnUiThread(() -> sdkRequest.startPayment(paymentInfo, charge, callback));
            }

            @Override
            public void onFailure() {
                // The game gets onPay(-1) for a refused or failed order.
                ThreadUtils.runOnUiThread(() -> callback.onError("one-SDK order refused", -1));
            }
        });
    }

    public void loganLogUnity(String log) {
        sdkRequest.logMessage(log);
    }

    public void loganUpload(boolean force) {
        sdkRequest.uploadLogs(force);
    }

    public void trackEvent(String eventName, Map<String, String> params) {
        sdkRequest.trackEvent(eventName, params);
    }

    /**
     * The role is updated before the event, so the create_role event follows the new role; the
     * event's own properties are empty.
     */
    public void createRole(GameRoleInfo roleInfo) {
        sdkRequest.updateRoleInfo(roleInfo);
        sdkRequest.trackEvent("create_role", new HashMap<>());
    }

    public void enterGame(GameRoleInfo roleInfo) {
        sdkRequest.onEnterGame(roleInfo);
        sdkRequest.trackEvent("af_role_login", new HashMap<>());
    }

    public void upgradRole(GameRoleInfo roleInfo) {
        sdkRequest.onRoleInfoUpdated(roleInfo);
        // The event name comes from EventConfig.levelEvent for the role's new level.
        sdkRequest.trackEvent(EventConfig.levelEvent(roleInfo.getRoleLevel()), new HashMap<>());
    }

    public void onStartNewRoleTutorial() {
        sdkRequest.trackEvent("af_guide_begin", new HashMap<>());
    }

    public void onFinishNewRoleTutorial() {
        sdkRequest.trackEvent("af_guide_end", new HashMap<>());
    }

    public void onObtainNewRolePack() {
        // Only the channel is told; no trackEvent is sent.
        sdkRequest.reportNewRole();
    }

    public void onCreateRoleFail(String code, String msg) {
        sdkRequest.trackEvent("create_role_fail", failure(code, msg));
    }

    public void onLoginServerFail(String code, String msg) {
        sdkRequest.trackEvent("login_server_fail", failure(code, msg));
    }

    /**
     * Both values go in as given, null included, since HashMap accepts null values.
     */
    private static Map<String, String> failure(String code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("msg", msg);
        return params;
    }

    /**
     * The device as the channel reports it, as JSON.
     */
    public String getDevJson() {
        return sdkRequest.getDeviceInfo();
    }

    /**
     * The role properties the analytics events carry (RoleInfoCache), as JSON; "{}" before the
     * game reports a role.
     */
    public String getSensorProperties() {
        Map<String, String> role = RoleInfoCache.parseRoleParams(RoleInfoCache.getRoleInfoString());
        return role == null ? "{}" : GsonUtil.getInstance().getGson().toJson(role);
    }

    /**
     * Read from the config each call; no channel is asked.
     */
    public boolean isShowUserCenterButton() {
        return ConfigReader.getConfig("showUserCenterBtn");
    }

    public boolean isOfficialPaymentSupported() {
        // Both are needed: the channel must report the feature, and the current environment's web
        // pay address must be set.
        return sdkRequest.hasFeature(FEATURE_OFFICIAL_PAY) && !TextUtils.isEmpty(webPayUrl());
    }

    public void setOfficialPayPageListener(OfficialPayPageListener listener) {
        officialPayPageListener = listener;
    }

    /**
     * Opens the official (web) pay page, pageArg being the page under its address; the listener
     * hears whether it opened.
     */
    public void openOfficialPayPage(String pageArg) {
        String base = webPayUrl();
        // With no pageArg the base address opens as is; otherwise buildUrl joins base and page. An
        // empty base skips open entirely.
        boolean opened = !TextUtils.isEmpty(base)
                && open(TextUtils.isEmpty(pageArg) ? base : ServerUrlProvider.getInstance(mCtx).buildUrl(base, pageArg));
        // With no listener set, the outcome is not reported at all, apart from open's log when
        // open ran.
        if (officialPayPageListener != null) {
            if (opened) {
                officialPayPageListener.onSuccess();
            } else {
                // The message tells a missing address apart from an address that no activity or
                // app could open; the code is always -1.
                officialPayPageListener.onFailed(-1, TextUtils.isEmpty(base) ? "no official pay page" : "cannot open the official pay page");
            }
        }
    }

    private static String webPayUrl() {
        // The key is chosen on every call, so a change of environment applies to the next page
        // opened.
        return ConfigReader.getString(SdkConfig.isTestEnvironment() ? "url_web_pay_test" : "url_web_pay_release");
    }

    /**
     * The account page of the user centre.
     */
    public void showUserCenter() {
        // The result of open is dropped; a missing address or app only shows in the log.
        open(ConfigReader.getString(SdkConfig.isTestEnvironment() ? "url_logout_account_test" : "url_logout_account_release"));
    }

    public void openCustomerService() {
        open(SdkConfig.getCustomerServiceH5Url());
    }

    public void openPrivacyPolicy() {
        open(ConfigReader.getString("ub_privacy_agreement_url"));
    }

    public void openServiceTerm() {
        open(ConfigReader.getString("ub_user_agreement_url"));
    }

    /**
     * The game's page in the app store.
     */
    public void rateUs(Activity activity) {
        // With no store app installed, open catches the failure and returns false, which this call
        // ignores.
        open(activity, "market://details?id=" + activity.getPackageName());
    }

    private boolean open(String url) {
        Activity activity = ActivityTracker.getCurrentActivity();
        // Prefers the activity in front and falls back to the one sdkInit was given when the
        // tracker reports none.
        return open(activity != null ? activity : createdActivity, url);
    }

    /**
     * Shows url in the app that handles it; false when there is no address, no activity or no
     * such app.
     */
    private static boolean open(Activity activity, String url) {
        // Both null and "" count as no address.
        if (activity == null || TextUtils.isEmpty(url)) {
            Logger.error("cannot open " + url);
            return false;
        }
        try {
            // Uri.parse does not check the address, so any scheme is handed to the system to
            // resolve.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error("no app opens " + url);
            return false;
        }
    }

    /**
     * Turns the channel's answers to one request into the game listener's codes.
     */
    private class ChannelCallback implements GameCallback {
        /**
         * Chooses which listener method onError reports to.
         */
        private final MessageType request;

        ChannelCallback(MessageType request) {
            this.request = request;
        }

        @Override
        public void onInitSuccess() {
            // initState is set and InitEvent posted before the listener hears 0, so a game that
            // checks checkSdkInit in onInit already reads 1.
            initState = 1;
            EventBridge.post(new InitEvent());
            listener().onInit(0);
        }

        @Override
        public void onInitFailure(String msg, int code) {
            // Also reached through onError when the request is INIT_REQ; the game gets the
            // channel's code as is.
            Logger.error("one-SDK init failed: " + msg);
            initState = -1;
            listener().onInit(code);
        }

        /**
         * The channel's login opens a one-SDK session: the game gets its session id and the
         * user's location; a refused session fails the login.
         */
        @Override
        public void onLoginSuccess(SdkLoginCallBack loginInfo, PayArgs extraData) {
            // The game is not told yet: it hears the login only after the one-SDK server answers
            // the session request.
            adapter.login(AppChannelManager.getInstance(mCtx).buildDefine(), loginInfo, sdkRequest, new RequestCallback<SessionRespData>() {
                @Override
                public void onSuccess(SessionRespData respData) {
                    ThreadUtils.runOnUiThread(() -> onSession(loginInfo, respData));
                }

                @Override
                public void onFailure() {
                    ThreadUtils.runOnUiThread(() -> onLoginFailure("one-SDK session refused", -1));
                }
            });
        }

        private void onSession(SdkLoginCallBack loginInfo, SessionRespData respData) {
            // The user id and oneUserInfo are stored before LoginEvent and the listener, so
            // handlers that read them see the new user.
            currentUserId = loginInfo.userId;
            oneUserInfo = respData.oneUserInfo;
            LoginReusltInfo result = new LoginReusltInfo();
            result.btSessionId = respData.sessionId;
            result.platfromId = AppMetaData.getPlatformId(mCtx);
            // oneUserInfo is non-null here, because the adapter reports success only when the
            // answer holds it; ipAttribution may still be null, and then the location stays unset.
            IpAttribution location = oneUserInfo.ipAttribution;
            if (location != null) {
                result.country = location.country;
                result.province = location.province;
                result.city = location.city;
            }
            EventBridge.post(new LoginEvent(loginInfo.userId));
            listener().onLogin(result, 0);
        }

        @Override
        public void onLoginFailure(String msg, int code) {
            // The game gets a null result with the code: -1 when the session was refused,
            // otherwise the channel's own code.
            Logger.error("one-SDK login failed: " + msg);
            listener().onLogin(null, code);
        }

        @Override
        public void onLogoutSuccess() {
            currentUserId = "";
            listener().onLogout(0);
        }

        @Override
        public void onPaySuccess(String result) {
            listener().onPay(0);
        }

        @Override
        public void onError(String msg, int code) {
            // INIT_REQ and LOGIN_REQ reuse their failure handlers. PAY_REQ, and any other request
            // type, fall to the default branch and report through onPay.
            switch (request) {
                case INIT_REQ:
                    onInitFailure(msg, code);
                    break;
                case LOGIN_REQ:
                    onLoginFailure(msg, code);
                    break;
                case LOGOUT_REQ:
                    listener().onLogout(code);
                    break;
                case EXIT_REQ:
                    listener().onExit(code);
                    break;
                default:
                    Logger.error("one-SDK pay failed: " + msg);
                    listener().onPay(code);
            }
        }
    }
}
