/*
 * Declares the whole surface through which a game calls the SDK: lifecycle forwarding, login and
 * account state, ordering and payment, role and event reporting, and floating UI and dialogs. It
 * holds no code of its own. Most methods return void, so outcomes reach callers through the
 * listener and callback objects passed in or set beforehand.
 */
package com.garvobex.onesdk.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garvobex.onesdk.frame.eneity.onesdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.SDKPaymentInfo;

import java.util.Map;

import callback.InitCallback;
import callback.LoginListener;
import callback.ResultCallback;
import callback.SdkCallback;

import payment.PayListener;

public interface SdkFacade {

    /**
     * The hooks from here to onBackPressed match the Activity callbacks of the same names;
     * onPause, onDestroy and onLowMemory take no Activity, so an implementation cannot tell from
     * them which Activity fired.
     */
    void onCreateActivity(Activity activity);
    

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(final Activity activity);

    void onPause();

    void onStopActivity(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onDestroy();

    void onLowMemory();

    void onBackPressed(Activity activity);

    /**
     * Takes plain strings and reports through a ResultCallback, unlike payOrder, which takes
     * SDKPaymentInfo and gives no result back directly.
     */
    void requestOrder(String ubParam, String ubCurrency, ResultCallback resultCallback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResult);

    /**
     * Returns a Context that may differ from the one passed in; the caller gets back whatever the
     * implementation returns.
     */
    Context attachBaseContext(Context context);

    void setDebug(boolean debug);

    void attachActivity(Activity activity);

    void setFullScreen(Activity context, boolean isLand);

    void switchAccount();

    void setUserId(String userId);

    String getUserId();

    String getToken();

    /**
     * Deprecated but still part of the contract, so every implementation must still provide it.
     */
    @Deprecated
    String getChannelId();

    String getVersionName();

    void payOrder(SDKPaymentInfo paymentInfo);

    /**
     * payOrder returns nothing, so the listener set here is the only handle this interface gives
     * for its outcome.
     */
    void setPayListener(PayListener listener);

    /**
     * 跟踪事件的接口
     */

    void trackEvent(String eventName, Map<String, String> data);

    void reportEvent(String eventName, String eventData);

    void enterGame(GameRoleInfo roleInfo);

    void updateRoleLevel(GameRoleInfo roleInfo);

    void setLoginListener(LoginListener loginListener);

    /**
     * login takes no callback, so its result can only arrive through the LoginListener set
     * beforehand.
     */
    void login();

    void logout();

    boolean isLogin();

    void exit();

    void setCallback(SdkCallback callBack);

    void hideFloatView();

    int getPlatformCode();

    GameRoleInfo getRoleInfo();

    String getPlatformName();

    /**
     * Checks a feature by string key; this interface does not fix which keys are valid.
     */
    boolean isSupportFunction(String key);

    void submitRoleInfo(GameRoleInfo info);

    void uploadRoleInfo(GameRoleInfo roleInfo);

    void initSdk(SDKInitInfo sdkInitInfo, InitCallback initCallback);

    void setLanguage(String language);

    void showFloatWindow(Activity activity);

    void setServerId(String serverId);

    void showFloatButton(Activity activity);

    void setFloatVisible(boolean visible);

    void showDialog(Activity activity, String message, boolean isShowLogo);

    void hideSplash();

    void setAppParam(String key, String value);

    void resetState();

    void clearCache();

    boolean isDebugMode();
}
