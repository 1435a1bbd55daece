/*
 * Adapts a store login-and-payment SDK to the SdkSession contract the game drives: onInit sets up
 * Logan log upload and initializes the store SDK, then login, logout, startPayment and
 * restorePurchases each call that SDK and report back through a GameCallback. The GameCallback
 * sits in one static field that onInit, startPayment, login and logout each overwrite, so an
 * asynchronous result goes to whichever callback was stored last. Login decodes the store's Base64
 * user payload and keeps the user id in static fields and in MemoryCache under "seasdk_user_id";
 * logout removes that cache entry, and uploadLogs and getUserInfo read it. On activity resume and
 * on entering the game, unfinished purchases are fetched and sent to a notify uploader, with at
 * most three attempts each.
 */
package garvevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garvobex.onesdk.frame.SdkSession;
import com.garvobex.onesdk.frame.eneity.ChargeResult;
import com.garvobex.onesdk.frame.eneity.CommonResult;
import com.garvobex.onesdk.frame.eneity.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.onesdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.SDKPaymentInfo;
import com.garvobex.onesdk.qoogamesdk.logan.LoganManager;
import com.garvobex.seasdk.btcore.common.entity.GameDeviceProperties;
import com.garvobex.seasdk.btcore.common.entity.OneServerDeviceProperties;
import com.garvobex.seasdk.btcore.common.entity.RoleInfo;
import com.garvobex.seasdk.btcore.common.entity.SdkPaymentInfo;
import com.garvobex.seasdk.btcore.common.util.DebugUtils;
import com.garvobex.seasdk.btcore.common.util.http.GsonUtil;
import com.garvobex.seasdk.btcore.event.AppEventsManager;
import com.google.android.gms.common.util.Base64Utils;
import com.google.gson.Gson;
import com.garvevio.opensdk.GarveVioOpenSDK;

import app.core.Logger;
import app.device.RunMode;
import app.logan.LoganSdk;
import app.logan.LoganUploadListener;
import app.pay.PayNotifyParams;
import app.pay.GarvevioNotifier;
import app.util.MapUtils;
import app.core.ActivityTracker;
import app.core.AppMetaData;
import app.core.ConfigReader;
import app.core.MemoryCache;
import app.core.RoleInfoCache;

import app.core.ThreadUtils;

import sdk.SdkConfig;

import listeners.LoganResultCallback;
import sdk.Callback;
import callbacks.PayCallback;
import app.callback.RequestCallback;
import game.GameCallback;
import game.LoginParams;
import game.SdkEvent;
import game.SdkListener;
import payment.PayArgs;
import share.ShareData;

import java.util.HashMap;
import java.util.Map;

public class GarveVioChannel extends SdkSession {

    /**
     * Store user id from the last successful login; buildRoleInfo copies it into every RoleInfo,
     * so a role built before any login carries null.
     */
    private static String userId;
    private static boolean loggingIn;
    /**
     * The signed-in user's info (user_id, name, avatar) as JSON, kept from the last login.
     */
    private static String userInfo;
    /**
     * Set by setListener; onUserInfo does nothing while it is null.
     */
    private SdkListener listener;
    /**
     * Latest role converted by buildRoleInfo in onEnterGame or onRoleInfoUpdated; reportNewRole
     * falls back to an empty map while it is null.
     */
    private RoleInfo roleInfo;
    /**
     * Every store callback reads this field when it fires, not when its request was made, so
     * overlapping requests all report to the most recently stored callback.
     */
    private static GameCallback callback;
    /**
     * Created once in the constructor and shared by every upload attempt of recovered purchases.
     */
    private final GarvevioNotifier purchaseUploader;

    @Override
    public void onStartActivity(Activity activity) {
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void onResumeActivity(Activity activity) {
        // Each resume starts a check for purchases the store still holds, so ones left pending
        // while the app was in the background are looked at again on return.
        restorePurchases();
    }

    @Override
    public void logMessage(String content) {
        // Game log lines go to Logan, which onInit sets up through initLoganUpload.
        LoganSdk.log(content);
    }

    @Override
    public boolean hasFeature(String feature) {
        // Every feature name is reported as supported.
        return true;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public Context wrapContext(Context context) {
        // The given context is ignored; the application context from ActivityTracker is returned
        // in its place.
        return ActivityTracker.getAppContext();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    public GarveVioChannel(Context context) {
        super(context);
        // Copies the console flag from the btcore DebugUtils into the separate com.garvobex.sdk.util
        // DebugUtils.
        boolean isConsole = DebugUtils.getInstance().isConsoleEnabled();
        com.garvobex.sdk.util.DebugUtils.getInstance().setConsoleEnabled(isConsole);
        // Debug config value 2 selects the test run mode; any other value selects the official
        // one.
        boolean isTestMode = SdkConfig.getDebugConfig() == 2;
        if (isTestMode) {
            com.garvobex.sdk.util.DebugUtils.getInstance().setRunMode(RunMode.Test);//run mode
        } else {
            com.garvobex.sdk.util.DebugUtils.getInstance().setRunMode(RunMode.Official);//run mode
        }
        purchaseUploader = new GarvevioNotifier();
    }

    @Override
    public void onActivityStart(Activity activity) {
        dispatchActivity(activity, true);
    }

    @Override
    public void onActivityStop(Activity activity) {
        dispatchActivity(activity, false);
    }

    /**
     * Hands the user's info to the listener the game set.
     */
    @Override
    public void onUserInfo(String userId, String userInfo) {
        if (listener != null) {
            listener.onUserInfo(userId, userInfo);
        }
    }

    @Override
    public String getPlatformName() {
        return "";
    }

    @Override
    public void onConfigChanged(Activity activity) {

    }

    @Override
    @Deprecated
    public void onAction(Activity activity, String action, boolean enabled) {

    }

    @Override
    public void onRestoreActivity(Activity activity) {

    }

    @Override
    public void onSdkEvent(SdkEvent event) {
    }

    @Override
    public void onDestroyActivity(Activity activity) {

        release();
    }

    @Override
    public void onInit(GameCallback gameCallback) {
        // Logan is initialized with the activity that is current at this moment, before the store
        // SDK starts.
        initLoganUpload(ActivityTracker.getCurrentActivity());
        // Stored before initialize because the inner callbacks read the static field when they
        // complete.
        callback = gameCallback;
        GarveVioOpenSDK.initialize(new Callback() {
            @Override
            public void onSuccess(String result) {
                callback.onInitSuccess();
            }

            @Override
            public void onError(String error) {
                // Initialization failures always carry code -1 along with the store's error text.
                callback.onInitFailure(error, -1);
            }
        }, ActivityTracker.getCurrentActivity());
    }

    @Override
    public void onPaymentStart(SDKPaymentInfo paymentInfo) {
        super.onPaymentStart(paymentInfo);
    }

    @Override
    public void onEventReport(String eventName, String eventData) {
    }

    @Override
    public void onCreateActivity(Activity activity){}

    @Override
    public void onSaveInstance(Activity activity) {

    }


    @Override
    public void startPayment(final SDKPaymentInfo pInfo, ChargeResult result, GameCallback endCallback) {
        // Replaces the shared callback, so the pay result reaches this caller unless another
        // request replaces it first.
        callback = endCallback;
        String sign = null;
        PayArgs args = pInfo.args;
        String innerType;
        if (args != null && !TextUtils.isEmpty(args.arg1)) {
            innerType = pInfo.args.arg1;
            Logger.info("游戏传过来的purchaseType为:" + innerType);
        } else {
            innerType = "0";
        }
        if (result.extData != null) {
            sign = result.extData.arg1;
        }

        // Any payment channel other than "webpay", including a null one, is reported through
        // ConfigReader.reportMissing under "btPayPlatform".
        if (!"webpay".equals(result.ext)) {
            ConfigReader.reportMissing("btPayPlatform");
        }

        SdkPaymentInfo info = new SdkPaymentInfo.Builder().goodsId(pInfo.getGoodsId()).sku(pInfo.platformGoodsId)
                .zoneId(pInfo.zoneId).skuName(pInfo.getProductName()).amount(pInfo.getMoney() + "")
                .currencyCode("USD").notifyUrl(result.notifyUrl).callBackInfo(pInfo.getCallBackStr())
                .gameOrderId(result.orderId).cpOrderId(pInfo.outOrderNo).extraInfo(innerType)
                .sign(sign).build();

        // The store is charged with the platform goods id, the server order id and the role id;
        // cancel and error both reach the game with code -1.
        GarveVioOpenSDK.getInstance().pay(new PayCallback() {

            @Override
            public void onCancel() {
                callback.onError("cancle", -1);
            }

            @Override
            public void onError(String s) {
                callback.onError(s, -1);
            }

            @Override
            public void onSuccess(String gsonStr) {
                // Gson reads the success body as a map before it is passed on; a body it cannot
                // read throws, and the exception text goes to onError with -1.
                try {
                    Map<String, String> res = GsonUtil.getInstance().getGson().fromJson(gsonStr, Map.class);
                    callback.onPaySuccess(gsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.toString(), -1);
                }
            }
        }, ActivityTracker.getCurrentActivity(), pInfo.getPlatformGoodsId(), result.orderId, pInfo.getRoleId());
    }

    @Override
    public void exitGame(GameCallback gameCallback) {
        // Ends the process at once with status 0; the given callback is not called.
        System.exit(0);
    }

    @Override
    public void login(GameCallback gameCallback) {
        Logger.info(" === targetsdkLogin === ");
        callback = gameCallback;
        loggingIn = false;
        GarveVioOpenSDK.getInstance().login2(new Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Logger.info("Qooopensdk login success : " + response);
                    // The response is a JSON object whose "data" holds Base64-encoded user JSON
                    // and whose "signature" becomes the login token.
                    Map<String, String> res = GsonUtil.getInstance().getGson().fromJson(response, Map.class);
                    String data = res.get("data");
                    String signature = res.get("signature");

                    // A payload that fails to decode or parse throws, and the catch turns it into
                    // onLoginFailure with -1.
                    byte[] decodeRes = Base64Utils.decode(data);
                    String userInfoStr = new String(decodeRes);
                    Map<String, String> userInfo = GsonUtil.getInstance().getGson().fromJson(userInfoStr, Map.class);
                    String userId = userInfo.get("user_id");
                    // This cache entry is what logout removes and what getUserInfo and uploadLogs
                    // read back.
                    MemoryCache.putCached("seasdk_user_id", userId);
                    String avatar = userInfo.get("avatar");
                    String name = userInfo.get("name");
                    GarveVioChannel.userId = userId;
                    GarveVioChannel.userInfo = userInfoStr;

                    SdkLoginCallBack loginInfo = new SdkLoginCallBack();
                    loginInfo.userId = userId;
                    loginInfo.token = signature;
                    // The untouched raw response goes to the game in extraData.arg1, so it
                    // receives data and signature exactly as the store sent them.
                    PayArgs extraData = new PayArgs();
                    extraData.arg1 = response;
                    callback.onLoginSuccess(loginInfo, extraData);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onLoginFailure(e.toString(), -1);
                }

            }

            @Override
            public void onError(String error) {
                Logger.info("Qooopensdk login fail : " + error);
                callback.onLoginFailure(error, -1);
            }
        }, ActivityTracker.getCurrentActivity());
    }

    @Override
    public void logout(GameCallback gameCallback) {
        callback = gameCallback;
        // Only success changes state and notifies the game; onError is empty, so a failed logout
        // keeps the cached id and calls nothing.
        GarveVioOpenSDK.getInstance().logoutCallback((new Callback() {
            @Override
            public void onSuccess(String result) {
                // Static userId and userInfo stay set, but getUserInfo checks this cache entry
                // first and so reports null info after logout.
                MemoryCache.removeCached("seasdk_user_id");
                callback.onLogoutSuccess();
            }

            @Override
            public void onError(String error) {

            }
        }), ActivityTracker.getAppContext());
    }

    @Override
    public void uploadLogs(boolean force) {
        // Runs on a worker thread; without a cached id the logs are uploaded under an empty user
        // id.
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                String userId = MemoryCache.getCached("seasdk_user_id", "");
                if (userId == null) {
                    userId = "";
                }
                LoganSdk.upload(userId, force);
            }
        });
    }

    @Override
    public void reportNewRole() {
        // Without a role from onEnterGame or onRoleInfoUpdated, the event is logged with an empty
        // map.
        final Map map = roleInfo != null ?
                RoleInfoCache.buildRoleInfoMap(roleInfo)
                : new HashMap<>();
        AppEventsManager.getInstance().logEvent("new_role_pack", map);
    }

    @Override
    public void onEnterGame(GameRoleInfo roleInfo) {
        // The role is converted before the superclass handles it, and pending purchases are
        // checked once the player is in the game.
        this.roleInfo = buildRoleInfo(roleInfo);
        super.onEnterGame(roleInfo);
        restorePurchases();
    }

    @Override
    public void trackEvent(String eventId, Map<String, String> args) {
        AppEventsManager.getInstance().logEvent(eventId, args);
    }

    @Override
    public void onRoleInfoUpdated(final GameRoleInfo roleInfo) {
        this.roleInfo = buildRoleInfo(roleInfo);
        super.onRoleInfoUpdated(roleInfo);
    }

    /**
     * Copies the game's role fields into a btcore RoleInfo, mapping power to battleStrength and
     * taking the user id from the last login.
     */
    @NonNull
    private RoleInfo buildRoleInfo(GameRoleInfo roleInfo) {
        return new RoleInfo.Builder()
                .serverId(roleInfo.getServerId())
                .loginTime(roleInfo.getLoginTime())
                .roleCTime(roleInfo.getRoleCTime())
                .serverName(roleInfo.getServerName())
                .userId(userId)
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .roleLevel(roleInfo.getRoleLevel())
                .vipLevel(roleInfo.getVipLevel())
                .battleStrength(roleInfo.getPower())
                .build();
    }

    @Override
    public String getVersion() {
        return MapUtils.getSdkVersion();
    }

    @Override
    public void onShare(ShareData shareData) {

    }

    @Override
    public String getDeviceInfo() {
        // Device properties are read from the application context and serialized to JSON with a
        // new Gson instance.
        GameDeviceProperties properties = new GameDeviceProperties(ActivityTracker.getAppContext());
        return new Gson().toJson(properties);
    }
    @Override
    public void configure(String clientId, String clientToken, LoginParams loginHint) {
        super.configure(clientId, clientToken, loginHint);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent resultData) {

    }

    /**
     * Tells the game (onUserInfo) who is signed in; the info is null while no one is (before a
     * login, after a logout).
     */
    public void getUserInfo() {
        String signedIn = MemoryCache.getCached("seasdk_user_id", "");
        // With cached id "abc" the game gets "abc" and the last login's user JSON; with "" it gets
        // "" and null.
        onUserInfo(signedIn, signedIn.isEmpty() ? null : userInfo);
    }

    /**
     * Binding runs in the store's login: for an account with no bound email it shows the bind
     * page, otherwise it signs the same user in again. The result comes back as a login's.
     */
    public void openBind() {
        // Reuses the stored callback, so an earlier onInit, login, payment or logout must have set
        // one before this is called.
        login(callback);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Activity activity) {

    }

    @Override
    public void setListener(SdkListener platformEventListener) {
        listener = platformEventListener;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onNewIntentReceived(Activity activity, Intent intent) {

    }
    /**
     * Synchronized on this channel so init calls cannot overlap; each Logan result is passed to
     * the upload listener LoganManager holds at that moment and dropped while none is set.
     */
    private synchronized void initLoganUpload(Activity activity) {
        LoganSdk.init(activity, new LoganResultCallback() {
            @Override
            public void onResult(int code, String target, String content) {
                LoganUploadListener listener = LoganManager.getInstance().getUploadListener();
                if (listener != null) {
                    listener.onLoganUploadResult(code, target, content);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {

    }

    /**
     * Asks the store for purchases it still reports and forwards each usable response to the
     * server's notify endpoint; nothing is returned to the game.
     */
    private void restorePurchases() {
        GarveVioOpenSDK.getInstance().checkPurchase(new Callback() {
            @Override
            public void onSuccess(final String paramString) {
                try {
                    Logger.info("GarveVioOpenSDK restorePurchases onSuccess" + paramString);
                    Map<String, Object> checkPurchaseDto = GsonUtil.getInstance().getGson().fromJson(paramString, Map.class);
                    // MapUtils.toInt is used because Gson reads JSON numbers in a Map as Double,
                    // so 200 arrives as 200.0.
                    int code = MapUtils.toInt(checkPurchaseDto.get("code"));
                    // A missing "data" key throws here and lands in the catch, which logs it as a
                    // failed restore.
                    String msg = checkPurchaseDto.get("data").toString();
                    // Only code 200 with data other than the fixed string "W10=" is uploaded; any
                    // other response is just logged.
                    if (code == 200 && !msg.equals("W10=")) {
                        // The map is reshaped into the notify body: "data" becomes "payload",
                        // "code" and "message" are dropped, and it is wrapped with device
                        // properties and AppMetaData's one id as the code.
                        MapUtils.moveKey(checkPurchaseDto, "data", "payload");
                        MapUtils.removeKey(checkPurchaseDto, "code");
                        MapUtils.removeKey(checkPurchaseDto, "message");
                        PayNotifyParams commonResult = new PayNotifyParams();
                        commonResult.setDeviceProperties(OneServerDeviceProperties.getProperties(ActivityTracker.getAppContext()));
                        commonResult.setCode(AppMetaData.getOneId(ActivityTracker.getAppContext()));
                        commonResult.setExtras(checkPurchaseDto);
                        // Attempts are counted from 0.
                        uploadOmitPurchase(commonResult, 0);
                    } else {
                        Logger.info("GarveVioOpenSDK fail restorePurchases" + paramString);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Logger.info("GarveVioOpenSDK restorePurchases" + e2);
                }
            }
            @Override
            public void onError(String s2) {
                Logger.info("GarveVioOpenSDK restorePurchases" + s2);
            }
        });
    }

    /**
     * Moves to the next attempt number; after attempt 0 fails, this starts attempt 1.
     */
    private void retryUploadOmitPurchase(int times, PayNotifyParams commonResult)
    {
        Logger.error("uploadOmitPurchaseInfo retry times" + times +"1");
        uploadOmitPurchase(commonResult, times + 1);
    }

    private void scheduleUploadRetry(final PayNotifyParams notifyParams, final int times)
    {
        // The retry is posted through ThreadUtils with a delay of 500 rather than run inside the
        // failing callback.
        ThreadUtils.postDelayed(() -> retryUploadOmitPurchase(times, notifyParams), 500);
    }

    private void uploadOmitPurchase(final PayNotifyParams commonResult, final int times)
    {
        // Counts 0, 1 and 2 send and 3 stops, so each recovered purchase is sent at most three
        // times.
        if(times >= 3) {
            Logger.error("uploadOmitPurchaseInfo 第" + times + "次执行补单接口，return");
            return;
        }
        purchaseUploader.sendNotify(commonResult,new RequestCallback<CommonResult>() {
            @Override
            public void onSuccess(CommonResult result) {
                // Only a non-null result with result code 200 counts as delivered; any other
                // response, like a transport failure, schedules the next attempt.
                if (result != null && result.getResultCode() == 200)
                {
                    Logger.error("uploadOmitPurchaseInfo onResponse success");
                }
                else
                {
                    Logger.error("uploadOmitPurchaseInfo onResponse retry");
                    scheduleUploadRetry(commonResult, times);
                }
            }

            @Override
            public void onFailure() {
                Logger.error("uploadOmitPurchaseInfo onFailure");
                scheduleUploadRetry(commonResult, times);
            }
        });

    }

    @Override
    public void updateRoleInfo(GameRoleInfo roleInfo) {
        // A null role returns early and never reaches the superclass.
        if (roleInfo == null) {
            return;
        }
        super.updateRoleInfo(roleInfo);

    }

    @Override
    public void onTokenExpired(String tokenOrRefresh) {

    }


}
