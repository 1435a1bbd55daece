package com.garvobex.onesdk.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvobex.onesdk.frame.eneity.ChargeResult;
import com.garvobex.onesdk.frame.eneity.onesdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.SDKPaymentInfo;
import com.garvobex.seasdk.btcore.common.util.http.GsonUtil;
import com.google.gson.JsonObject;

import java.util.Map;

import app.core.ActivityTracker;
import app.core.MemoryCache;
import app.core.RoleInfoCache;
import bus.RoleInfoEvent;
import event.EventBridge;
import game.GameCallback;
import game.LoginParams;
import game.SdkEvent;
import game.SdkListener;
import share.ShareData;

/**
 * A channel of the one-SDK: IBtOneSdkAllManager hands each of the game's calls to it, and it
 * answers through the GameCallback it is given. The concrete methods keep what all channels
 * share: the tracked activity, the cached role info and the channel's settings.
 */
public abstract class SdkSession {
    protected final Context context;
    private String clientId;
    private String clientToken;
    private LoginParams loginParams;

    public SdkSession(Context context) {
        this.context = context;
    }

    /**
     * A started activity becomes the current one (ActivityTracker), which the channel's SDK
     * calls run on; a stopped one stays tracked.
     */
    public void dispatchActivity(Activity activity, boolean started) {
        ActivityTracker.setCurrentActivity(activity, started);
    }

    /**
     * The game is gone: the role cached for the event reporters goes too.
     */
    public void release() {
        RoleInfoCache.clearRoleInfo();
    }

    /**
     * Each payment the game starts is written to the channel's log.
     */
    public void onPaymentStart(SDKPaymentInfo paymentInfo) {
        logMessage("payment start: order " + paymentInfo.outOrderNo + ", goods " + paymentInfo.getGoodsId());
    }

    public void onEnterGame(GameRoleInfo roleInfo) {
        updateRoleInfo(roleInfo);
    }

    public void onRoleInfoUpdated(GameRoleInfo roleInfo) {
        updateRoleInfo(roleInfo);
    }

    public void configure(String clientId, String clientToken, LoginParams loginHint) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.loginParams = loginHint;
    }

    /**
     * Keeps the role, caches it with the signed-in account for the event reporters
     * (RoleInfoCache, read as a RoleInfo) and tells them on the bus (RoleInfoEvent).
     */
    public void updateRoleInfo(GameRoleInfo roleInfo) {
        JsonObject json = GsonUtil.getInstance().getGson().toJsonTree(roleInfo).getAsJsonObject();
        json.addProperty("userId", MemoryCache.getCached("seasdk_user_id", ""));
        RoleInfoCache.saveRoleInfo(json.toString());
        EventBridge.post(new RoleInfoEvent());
    }

    public abstract void onInit(GameCallback gameCallback);

    public abstract void login(GameCallback gameCallback);

    public abstract void logout(GameCallback gameCallback);

    public abstract void startPayment(SDKPaymentInfo paymentInfo, ChargeResult result, GameCallback gameCallback);

    public abstract void exitGame(GameCallback gameCallback);

    public abstract void uploadLogs(boolean force);

    public abstract void logMessage(String content);

    public abstract void reportNewRole();

    public abstract void trackEvent(String eventId, Map<String, String> args);

    public abstract void onEventReport(String eventName, String eventData);

    public abstract String getDeviceInfo();

    public abstract String getVersion();

    public abstract String getPlatformName();

    public abstract boolean isDebugMode();

    public abstract boolean hasFeature(String feature);

    public abstract boolean isEnabled();

    public abstract Context wrapContext(Context context);

    public abstract void setListener(SdkListener listener);

    public abstract void onUserInfo(String userId, String userInfo);

    public abstract void onSdkEvent(SdkEvent event);

    public abstract void onMessage(String message);

    public abstract void onShare(ShareData shareData);

    public abstract void onTokenExpired(String tokenOrRefresh);

    @Deprecated
    public abstract void onAction(Activity activity, String action, boolean enabled);

    public abstract void onCreate();

    public abstract void onCreateActivity(Activity activity);

    public abstract void onStartActivity(Activity activity);

    public abstract void onActivityStart(Activity activity);

    public abstract void onRestart();

    public abstract void onRestoreActivity(Activity activity);

    public abstract void onResumeActivity(Activity activity);

    public abstract void onPause();

    public abstract void onActivityStop(Activity activity);

    public abstract void onSaveInstance(Activity activity);

    public abstract void onDestroyActivity(Activity activity);

    public abstract void onDestroy();

    public abstract void onNewIntent(Activity activity);

    public abstract void onNewIntentReceived(Activity activity, Intent intent);

    public abstract void onConfigChanged(Activity activity);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onBackPressed();
}
