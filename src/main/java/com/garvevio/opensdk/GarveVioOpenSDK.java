/*
 * Public entry point of the SDK, built around static state in SdkConfig that the login and payment
 * screens share. initialize reads the manifest metadata (APP_ID, PUBLIC_KEY, CHANNEL_NAME,
 * ENC_VERSION) into SdkConfig. On success it builds the singleton, whose constructor sets up
 * storage, the login flow, one shared HttpClient, the session and the URLs. It then starts either
 * a login check or an upgrade check. getInstance, login and the purchase calls need that
 * successful initialize first. pay shows one reused PaymentFragment dialog. checkPurchaseById
 * fetches an auth token first when the session is not valid.
 */
package com.garvevio.opensdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import auth.AppStorage;
import app.auth.AuthStorage;
import app.auth.LoginFlow;
import app.auth.UserSession;
import channel.ChannelUtil;
import app.http.ApiClient;
import app.http.BaseRequest;
import app.http.HttpClient;
import result.ErrorResult;
import sdk.Callback;
import callbacks.PayCallback;

import com.garvevio.opensdk.util.CheckUtil;
import com.garvevio.opensdk.util.LoginManager;
import com.garvevio.opensdk.util.SdkConfig;
import com.garvevio.opensdk.util.SdkUtils;
import com.garvevio.opensdk.util.SignatureVerifier;
import com.garvevio.opensdk.util.TraceLog;
import com.garvevio.opensdk.util.UrlConfig;

import java.util.Map;

/**
 * 1. 初始化
 * 2. 登录
 * 3. 支付
 * 4. 注销
 */
public class GarveVioOpenSDK {

    /**
     * Assigned only by initialize, and replaced with a new object on every successful call;
     * getInstance throws while it is still null.
     */
    private static GarveVioOpenSDK instance;//单例
    /**
     * Guards the lazy creation of client so concurrent callers of obtainClient end up with the
     * same HttpClient.
     */
    private final Object clientLock = new Object();//鎖
    /**
     * One dialog fragment created in the constructor and reused by every pay call, which resets
     * its product, callback and extras each time.
     */
    private PaymentFragment paymentFragment;
    private AppStorage storage;
    private HttpClient client;
    private LoginFlow loginHandler;
    /**
     * Passed to the sign config's init in the constructor.
     */
    private static String signAlgorithm = "sha256";
    private static final Object instanceLock = new Object();

    /**
     * Creates the client only on the first call, with a 10000 timeout, and returns the same object
     * afterwards.
     */
    private HttpClient obtainClient() {
        synchronized (clientLock) {
            if (client == null) {
                //普通的请求时间是10000
                client = HttpClient.withTimeout(10000);
            }
            return client;
        }
    }

    /**
     * Passes only when SdkConfig holds settings with a non-null user name. If the check fails with
     * a null callback it throws IllegalStateException, so payWithExtras throws. If the check fails
     * with a callback, it reports code 401 through onError and returns false, which is what
     * checkPurchaseById relies on.
     */
    private static boolean checkInit(Callback callback) {
        if (SdkConfig.getSettings() != null && SdkConfig.getSettings().getUserName() != null) {
            return true;
        }
        TraceLog.debug("checkInit UserId == null");
        if (callback == null) {
            throw new IllegalStateException("must be invoked after GarveVioOpenSDK.getInstance().login()");
        }
        callback.onError(new ErrorResult(401, "must be invoked after GarveVioOpenSDK.getInstance().login()").toString());
        return false;
    }

    /**
     * Keep-alive and the pool size of 20 are set before obtainClient builds the client that
     * BaseRequest receives. A new UserSession then replaces any earlier settings, with its user id
     * set to the APP_ID, and is saved and restored through AuthStorage before the URLs are
     * initialised and one is selected.
     */
    private GarveVioOpenSDK(@NonNull Activity activity) {
        SdkConfig.setAppContext(activity);
        paymentFragment = PaymentFragment.newInstance();
        storage = new AppStorage(activity.getApplicationContext());//初始化储存类
        loginHandler = new LoginFlow();//实例化login
        SdkConfig.getSignConfig().init(activity, signAlgorithm);

        HttpClient.setKeepAlive(true);//是否支持保持
        HttpClient.setMaxConnections(20);//連接池
        BaseRequest.setSdkClient(obtainClient());//這邊設置設置下client;

        SdkConfig.setSettings(new UserSession());//這邊實例化一個UserSession的類
        SdkConfig.getSettings().setUserId(SdkConfig.getAppId());//這邊設置APP_ID
        AuthStorage.save(activity, SdkConfig.getSettings());//這邊存儲下
        AuthStorage.restore(activity);//這邊獲取下
        UrlConfig.initUrls(activity);//這邊初始化url
        UrlConfig.selectUrl();
    }

    /**
     * 初始化SDK
     *
     * @param callback 回调方法
     * @param activity activity
     * @return GarveVioOpenSDK实例
     */
    public static GarveVioOpenSDK initialize(@NonNull Callback callback, @NonNull Activity activity) {
        // The manifest is read only while no APP_ID is stored; a failed call clears it again, so
        // the next call checks the manifest anew. After a successful call errMsg stays null, so a
        // new instance is always built. On error the callback gets code 1000 and null is returned.
        Bundle bundle = SdkUtils.getMetaData(activity);
        String errMsg = null;
        // Once an APP_ID is stored, the manifest keys for APP_ID and PUBLIC_KEY are skipped, so
        // errMsg stays null and initialisation goes on.
        if (SdkConfig.getAppId() == null) {//這邊防止二次初始化;
            if (bundle != null) {
                if (bundle.containsKey("com.garvevio.APP_ID")//是否包含了com.garvevio.APP_ID
                        && CheckUtil.isPresent(bundle.getString("com.garvevio.APP_ID"))) {//判斷string是否為null;
                    SdkConfig.setAppId(bundle.getString("com.garvevio.APP_ID"));//這邊獲取manifest中設置的APP_ID;
                    if (bundle.containsKey("com.garvevio.PUBLIC_KEY")                   //是否包含com.garvevio.PUBLIC_KEY
                            && CheckUtil.isPresent(bundle.getString("com.garvevio.PUBLIC_KEY"))) {
                        // Whatever setPublicKey returns becomes the error; a null return lets
                        // initialisation succeed.
                        errMsg = SignatureVerifier.setPublicKey(String.valueOf(bundle.getString("com.garvevio.PUBLIC_KEY")));//设置-秘钥
                    } else {
                        // Without a PUBLIC_KEY entry, the message from UrlConfig becomes errMsg,
                        // so initialisation fails unless that message is null.
                        errMsg = UrlConfig.getPublicKeyMessage();//并没有设置秘钥..
                    }
                } else {
                    errMsg = "APP_ID not defined. You must provide APP_ID in AndroidManifest.xml.\n" + "<meta-data\n" + "    android:name=\"com.garvevio.APP_ID\"\n" + "    android:value=\"<Your App Id>\" />";

                }
            } else {
                errMsg = "Can't get Application metadata";
            }
        }
        // The channel name is set on every call, failing ones included. A non-empty CHANNEL_NAME
        // in the manifest wins; otherwise ChannelUtil looks up the package's channel, and how long
        // that took is logged.
        if (bundle != null && bundle.containsKey("CHANNEL_NAME")
                && CheckUtil.isPresent(bundle.getString("CHANNEL_NAME"))) {
            SdkConfig.getSignConfig().setChannelName(bundle.getString("CHANNEL_NAME"));
        } else {
            long startT = System.currentTimeMillis();
            String channel = ChannelUtil.getChannelName(activity);//获取当前包的渠道名称
            TraceLog.debug("getc=" + channel + ", wash t=" + (System.currentTimeMillis() - startT));
            SdkConfig.getSignConfig().setChannelName(channel);
        }

        // Set only once per process. A missing key gives 0, and later calls keep the first value
        // even if the manifest differs.
        if (SdkConfig.encVersion == null) {//防止二次初始化
            SdkConfig.encVersion = bundle != null && bundle.containsKey("com.garvevio.ENC_VERSION") ?    //获取加密版本
                    bundle.getInt("com.garvevio.ENC_VERSION") : 0;
        }
        TraceLog.debug("encVersion = " + SdkConfig.encVersion);

        if (errMsg != null) {
            SdkConfig.setAppId(null);
            callback.onError(new ErrorResult(1000, errMsg).toString());//這邊傳出錯誤;
            return null;
        } else {
            instance = new GarveVioOpenSDK(activity);//這邊才是初始化
            // No stored token leads to an async login check; a stored token leads to an upgrade
            // check. Both results go to the caller's callback.
            if (TextUtils.isEmpty(AuthStorage.getStoredToken())) {
                LoginManager.checkLoginAsync(callback, activity);//檢查授權
            } else {
                LoginManager.checkUpgrade(callback, activity);//檢查升級
            }
            return instance;
        }

    }

    /**
     * 登出
     *
     * @param context 上下文
     */
    public static void logout(Context context) {
        TraceLog.debug("logout");
        AuthStorage.clear(context);
        SdkConfig.screenHeight = 0;
    }

    /**
     * getInstance()
     *
     * @return GarveVioOpenSDK instance
     * @throws IllegalStateException 如果实例未初始化，抛出异常
     */
    public static GarveVioOpenSDK getInstance() {
        // Throws until initialize has succeeded at least once.
        if (instance == null) {
            throw new IllegalStateException("GarveVioOpenSDK#getInstance() must be invoked after "
                    + "GarveVioOpenSDK.initialize(Context)");
        }
        synchronized (instanceLock) {
            return GarveVioOpenSDK.instance;
        }
    }

    /**
     * 登录接口
     *
     * @param callback 回调方法
     * @param activity activity
     */
    public void login2(Callback callback, @NonNull Activity activity) {
        loginInternal(callback, activity, false);
    }

    /**
     * Goes through getInstance, so it throws before initialisation. login2 always passes false for
     * inBgClick.
     */
    public void loginInternal(Callback callback, @NonNull Activity activity, boolean inBgClick) {
        getInstance().loginHandler.login(callback, activity, inBgClick);
    }


    /**
     * 登出回调
     *
     * @param callback 回调方法
     * @param context  上下文
     */
    public void logoutCallback(Callback callback, Context context) {
        // Same clearing as logout, and it reports a fixed code-200 success JSON. A null callback
        // is allowed.
        TraceLog.debug("logout callback");
        AuthStorage.clear(context);
        if (callback != null) {
            callback.onSuccess("{\"code\":200,\"message\":\"success\"}");
        }
        SdkConfig.screenHeight = 0;
    }

    /**
     * 支付方法
     *
     * @param callback 回调方法
     * @param activity activity
     * @param payId    支付项Id
     * @param version  SDK版本
     * @param clientId 游戏Id
     */
    public void pay(@NonNull PayCallback callback, @NonNull Activity activity
            , @NonNull String payId, @NonNull String version, @NonNull String clientId) {
        payWithExtras(callback, activity, payId, version, clientId, null);
    }

    public void payWithExtras(@NonNull PayCallback callback, @NonNull Activity activity
            , @NonNull String payId, @NonNull String version, @NonNull String clientId, Map<String, Object> extra) {
        // Null callback, so an uninitialised state throws IllegalStateException instead of
        // reaching the PayCallback.
        if (!checkInit(null)) {
            return;
        }
        // Stored in static SdkConfig fields, overwriting the values from any earlier pay call.
        SdkConfig.sdkVersion = version;
        SdkConfig.clientKey = clientId;
        if (paymentFragment != null) {
            paymentFragment.setProductId(payId);
            paymentFragment.setPaymentCallback(callback);
            paymentFragment.setExtras(extra);
            FragmentManager fragmentManager = activity.getFragmentManager();
            try {
                // Removes the reused fragment before showing it again, in case it is still
                // attached. commit throws IllegalStateException once the activity has saved its
                // state, so the fallback commits with state loss allowed.
                fragmentManager.beginTransaction().remove(paymentFragment).commit();
            } catch (IllegalStateException e) {
                fragmentManager.beginTransaction().remove(paymentFragment).commitAllowingStateLoss();
            }
            paymentFragment.show(fragmentManager, "PaymentDialog");
        }
    }


    /**
     * 支付结果查询
     *
     * @param callback   回调方法
     * @param purchaseId 支付Id
     * @param productId  项目Id
     */
    public void checkPurchaseById(@NonNull final Callback callback, @NonNull final String purchaseId, @NonNull final String productId) {
        if (!checkInit(callback)) {
            return;
        }
        // Forwards both outcomes unchanged to the caller's callback.
        final Callback checkPurchase = new Callback() {
            @Override
            public void onError(String errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }
        };

        // With a valid session the purchase is queried at once. Otherwise a token is fetched, and
        // on success the whole method runs again, including checkInit and this validity check;
        // token errors go straight to the caller.
        if (SdkConfig.getSettings() != null && SdkConfig.getSettings().isValid()) {
            ApiClient.getInstance().purchases(purchaseId, productId, checkPurchase);
        } else {
            LoginManager.fetchAuthToken(new Callback() {
                @Override
                public void onError(String errMsg) {
                    callback.onError(errMsg);
                }

                @Override
                public void onSuccess(String data) {
                    checkPurchaseById(callback, purchaseId, productId);
                }
            });
        }
    }

    /**
     * 支付结果查询
     *
     * @param callback 回调方法
     */
    public void checkPurchase(@NonNull final Callback callback) {
        // Queries with empty purchase and product ids.
        checkPurchaseById(callback, "", "");
    }
}
