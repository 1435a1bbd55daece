/*
 * Drives one login for a host activity and reports the outcome through the caller's Callback.
 * login() first tries stored login data. It restores the user token and either finishes at once
 * or, when the email-binding state is not 1, asks fetchUserInfo for a binding URL and shows
 * LoginFragment if one comes back. Without usable stored data it clears that data and either opens
 * the companion login activity through a deep link and waits for an AuthResultReceiver broadcast,
 * or shows LoginFragment for web login. Successful results from the broadcast or the dialog go
 * through handleLoginSuccess, checkAppToken and completeLogin. login() must run first because it
 * sets the activity, the callback and both action strings that every other method reads.
 */
package app.auth;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import sdk.Callback;
import app.http.ApiClient;
import result.ErrorResult;
import com.garvevio.opensdk.LoginFragment;
import com.garvevio.opensdk.util.SdkConfig;
import com.garvevio.opensdk.util.UrlConfig;
import com.garvevio.opensdk.util.CheckUtil;
import com.garvevio.opensdk.util.TraceLog;
import com.garvevio.opensdk.util.LoginManager;
import com.garvevio.opensdk.util.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFlow {
    /**
     * authAction is the only action the receiver's filter accepts. loginAction is the action of
     * the outgoing broadcast that buildSdkIntent makes. login() builds both from the configured
     * package prefix.
     */
    private String authAction, loginAction;
    /**
     * The anonymous callbacks below read these fields when they fire rather than copying them, so
     * a later login() call replaces the activity and callback that pending work uses.
     */
    private Activity activity;
    private AuthResultReceiver receiver;
    private IntentFilter actionFilter;
    private Callback callback;


    /**
     * Builds the broadcast that carries loginAction and the SDK version extra. It is sent just
     * before the companion activity starts, when the token check ends either way, before a binding
     * dialog opens from a broadcast result, and when a broadcast result fails to parse.
     */
    private Intent buildSdkIntent() {
        Intent intent = new Intent(loginAction);
        intent.putExtra("sdk_version", "2.2.0");
        return intent;
    }

    /**
     * Verifies the token through LoginManager. On failure it broadcasts, reports the error and
     * wipes stored login data. On success it stores the parameter built from the user id, sets
     * tokenChecked and broadcasts. If CheckUtil.isPresent accepts the data, it saves the token and
     * calls completeLogin with checkResult false; otherwise it wipes stored data and reports error
     * 1001.
     */
    private void checkAppToken(final String expectedUserID, final String token) {

        LoginManager.checkToken(activity, expectedUserID, token, new Callback() {

            @Override
            public void onError(String result) {
                TraceLog.error("checkAppToken error: " + result);
                activity.sendBroadcast(buildSdkIntent());
                callback.onError(result);
                AuthStorage.clearLoginData(activity);
            }

            @Override
            public void onSuccess(final String data) {
                final String qooUserIdParams = SdkUtils.buildToken(expectedUserID);
                TraceLog.debug("qooUserIdParams: " + qooUserIdParams + "----");
                AuthStorage.saveUserIdParams(activity, qooUserIdParams);
                TraceLog.debug("checkAppToken: " + data);
                // login() resets this to false, so a true value marks that the check in the
                // current flow has passed.
                SdkConfig.tokenChecked = true;
                activity.sendBroadcast(buildSdkIntent());

                if (CheckUtil.isPresent(data)) {
                    SdkConfig.getSettings().setUserToken(token);
                    // Because checkResult is false, completeLogin reports success with data even
                    // if fetchAuthToken fails.
                    completeLogin(expectedUserID, callback, data, false);
                } else {
                    AuthStorage.clearLoginData(activity);
                    callback.onError(new ErrorResult(1001, "parse data error: " + data).toString());
                }
            }
        });
    }

    /**
     * Saves the raw result JSON before the token check. If that check fails or returns no data,
     * checkAppToken calls clearLoginData.
     */
    private void handleLoginSuccess(String userID, String token, String result) {
        TraceLog.debug("token = " + token + ", user_id = " + userID);
        AuthStorage.saveLoginResult(activity, result);
        checkAppToken(userID, token);
    }

    /**
     * Resolves a binding URL for the user and answers through onSuccess even when the body cannot
     * be parsed. A SUCCESS response with a present result returns its bindEmailUrl. A SUCCESS
     * response without a result, or any other type, returns data.url instead. A missing data
     * object or a JSONException leaves url null.
     */
    private void fetchUserInfo(final String userID, final String token, final Callback callback) {
        ApiClient api = ApiClient.getInstance();
        api.userInfo(token, new Callback() {
            @Override
            public void onSuccess(String data) {
                TraceLog.debug("get user info by token success: " + data);
                String url = null;
                try {
                    JSONObject json = new JSONObject(data).optJSONObject("data");
                    if (json != null) {
                        if ("SUCCESS".equals(json.optString("type"))) {
                            JSONObject result = json.optJSONObject("result");
                            if (CheckUtil.isPresent(result)) {
                                url = result.optString("bindEmailUrl");

                                // login() and the receiver skip this request when
                                // getBindEmailState returns 1, so recording 1 here saves later
                                // round trips for this user.
                                if (CheckUtil.isBlank(url)) {
                                    TraceLog.debug("bound Email, save to local");
                                    AuthStorage.saveBindEmailState(userID, 1);
                                }
                            } else {
                                url = json.optString("url");
                            }
                        } else {
                            url = json.optString("url");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TraceLog.debug("had found email? " + url);

                // Callers show the binding dialog when CheckUtil.isPresent accepts the URL, and
                // complete the login otherwise.
                callback.onSuccess(url);
            }

            @Override
            public void onError(String msg) {
                TraceLog.debug("get user info by token error: " + msg);
                callback.onError(msg);
            }
        });
    }

    /**
     * Registers a fresh receiver for authAction after removing any earlier one, so one result is
     * not handled twice. From API 26 the overload with flags is used, and RECEIVER_EXPORTED lets a
     * broadcast sent by another app reach it. Failures are only logged, and the login continues
     * without a receiver.
     */
    private void registerLoginReceiver() {
        try {
            unregisterLoginReceiver();
            receiver = new AuthResultReceiver();
            int sdkVersion = Build.VERSION.SDK_INT;
            TraceLog.debug("os version = " + sdkVersion);
            if (sdkVersion >= Build.VERSION_CODES.O) {
                activity.registerReceiver(receiver, actionFilter, Context.RECEIVER_EXPORTED);
            } else {
                activity.registerReceiver(receiver, actionFilter);
            }
        } catch (Exception e) {
            TraceLog.error("registerReceiver error: " + e.getMessage());
        }
    }

    /**
     * Shows LoginFragment with an optional URL (null on the web-login path) and the prior result
     * JSON. On success the fragment's JSON sets bindedReward and the bind state (1 when
     * bindEmailUrl is blank, else 0) before handleLoginSuccess runs. Success data that cannot be
     * parsed becomes error 1001 carrying the raw text.
     */
    private void showLoginDialog(String url, final String oldData) {
        LoginFragment loginDialogFragment = LoginFragment.newInstance(url, oldData);
        loginDialogFragment.setCallback(new Callback() {
            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    SdkConfig.bindedReward = json.optInt("bindedReward");
                    String token = json.optString("token");
                    String userId = json.optString("user_id");
                    AuthStorage.saveBindEmailState(userId, CheckUtil.isBlank(json.optString("bindEmailUrl")) ? 1 : 0);
                    handleLoginSuccess(userId, token, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new ErrorResult(1001, data).toString());
                }
            }
        });
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Removes any fragment already under this tag so only one dialog shows. commit throws
        // IllegalStateException once the activity state is saved, so a new transaction then
        // retries with commitAllowingStateLoss.
        Fragment prev = fragmentManager.findFragmentByTag("GarveVioDialog");
        if (prev != null) {
            try {
                ft.remove(prev).commit();
            } catch (IllegalStateException e) {
                fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
            }
        }
        loginDialogFragment.show(fragmentManager, "GarveVioDialog");
    }

    /**
     * The field is cleared only after unregisterReceiver returns. If that call throws, the
     * exception is logged and the field keeps its value.
     */
    private void unregisterLoginReceiver() {
        try {
            if (receiver != null) activity.unregisterReceiver(receiver);

            receiver = null;

        } catch (Exception e) {
            TraceLog.error("unregisterReceiver error: " + e.getMessage());
        }
    }

    /**
     * Stores userID as the user name. When userID differs from AuthStorage.getLastUserId(), it
     * drops the session token so no token from another user is kept. On success it delivers the
     * earlier data, not fetchAuthToken's own result. On failure, checkResult chooses between
     * reporting the error and succeeding anyway; every call in this class passes false. It uses
     * the callback parameter, not the field.
     */
    public void completeLogin(final String userID, final Callback callback, final String data, final boolean checkResult) {
        SdkConfig.getSettings().setUserName(userID);

        if (!TextUtils.equals(userID, AuthStorage.getLastUserId())) {
            SdkConfig.getSettings().setSessionToken(null);
        }

        LoginManager.fetchAuthToken(new Callback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                if (checkResult) {
                    callback.onError(msg);
                } else {
                    callback.onSuccess(data);
                }
            }
        });
    }

    public void login(@NonNull final Callback callback, @NonNull Activity activity, boolean forbidVisitor) {
        this.activity = activity;
        this.callback = callback;

        // Only authAction goes into the filter, so the receiver hears results and not the outgoing
        // loginAction broadcast.
        authAction = UrlConfig.garveVioPackage + ".sdk.AUTH";
        loginAction = UrlConfig.garveVioPackage + ".sdk.LOGIN";

        actionFilter = new IntentFilter();
        actionFilter.addAction(authAction);

        // 获取存储的 account token 和相关数据
        final String appInfo = AuthStorage.getLoginResult();
        final String data = AuthStorage.getLoginJson();
        TraceLog.debug("==cache data ：" + data + ", appInfo: " + appInfo + ",ACTION_START_LOGIN = " + loginAction);
        SdkConfig.tokenChecked = false;

        // Both stored strings must be present. getString throws JSONException when user_id or
        // token is missing, which falls through to the fresh-login path below and clears the
        // stored data.
        if (CheckUtil.isPresent(appInfo) && CheckUtil.isPresent(data)) {
            try {
                JSONObject info = new JSONObject(appInfo);
                final String userId = info.getString("user_id");
                SdkConfig.getSettings().setUserToken(info.getString("token"));
                SdkConfig.bindedReward = info.optInt("bindedReward");
                int bindEmail = AuthStorage.getBindEmailState(userId);
                TraceLog.debug("bindEmail: " + bindEmail);
                // State 1 means the email binding was already seen as done, so no server request
                // is made.
                if (bindEmail == 1) {
                    completeLogin(userId, callback, data, false);
                } else {
                    fetchUserInfo(userId, SdkConfig.getSettings().getUserToken(), new Callback() {
                        @Override
                        public void onSuccess(String url) {
                            if (CheckUtil.isPresent(url)) {
                                showLoginDialog(url, appInfo);
                            } else {
                                completeLogin(userId, callback, data, false);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            completeLogin(userId, callback, data, false);
                        }
                    });
                }
                // Returns once the asynchronous work is dispatched; the callback fires later.
                return;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Fresh login: the reward and the stored login data are reset before anything is shown.
        SdkConfig.bindedReward = 0;
        AuthStorage.clearLoginData(activity);

        // The deep link carries this app's package, the SDK version and the visitor flag, for
        // example forbid_visitor=true when forbidVisitor is set.
        String url = "qoohelper://auth?package=" + activity.getPackageName() + "&sdk_version=2.2.0&forbid_visitor=" + forbidVisitor;
        TraceLog.debug("action url = " + url + "， packageId = " + UrlConfig.garveVioPackage);

        Intent intent = new Intent();
        intent.setAction(UrlConfig.garveVioPackage + ".action.VIEW");
        intent.setData(Uri.parse(url));

        // Falls back to the in-app dialog with no URL when no activity handles the VIEW intent or
        // when SdkConfig.webLogin forces web login.
        if (intent.resolveActivity(activity.getPackageManager()) == null || SdkConfig.webLogin) {
            TraceLog.debug("no GarveVio to web login");
            showLoginDialog(null, null);
        } else {
            // The receiver is registered before the activity starts, so it is already listening
            // when the result broadcast arrives.
            registerLoginReceiver();
            activity.sendBroadcast(buildSdkIntent());
            activity.startActivity(intent);
        }
    }

    /**
     * Receives the companion app's result. An empty result reports the "error" extra, which may be
     * null. Otherwise it reads user_id and token: bind state 1 goes straight to
     * handleLoginSuccess, while any other state lets fetchUserInfo choose between the binding
     * dialog and handleLoginSuccess, and a lookup error also goes to handleLoginSuccess. Missing
     * keys or bad JSON broadcast loginAction and report error 1001 with the exception message.
     * Nothing is reported when callback is null.
     */
    class AuthResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String result = intent.getStringExtra("result");

            TraceLog.debug("GarveVioAuth" + result);

            if (callback != null) {

                if (TextUtils.isEmpty(result)) {
                    String error = intent.getStringExtra("error");

                    callback.onError(error);

                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        final String userId = json.getString("user_id");
                        final String token = json.getString("token");
                        int bindEmail = AuthStorage.getBindEmailState(userId);
                        TraceLog.debug("bindEmail = " + bindEmail);
                        if (bindEmail == 1) {
                            handleLoginSuccess(userId, token, result);
                        } else {
                            fetchUserInfo(userId, token, new Callback() {
                                @Override
                                public void onSuccess(String url) {
                                    if (CheckUtil.isPresent(url)) {

                                        activity.sendBroadcast(buildSdkIntent());
                                        showLoginDialog(url, result);
                                    } else {
                                        handleLoginSuccess(userId, token, result);
                                    }

                                }

                                @Override
                                public void onError(String msg) {

                                    handleLoginSuccess(userId, token, result);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.sendBroadcast(buildSdkIntent());
                        callback.onError(new ErrorResult(1001, e.getMessage()).toString());
                    }
                }
            }
            // Runs after every delivery, including failures and a null callback, so each
            // registration handles one result.
            unregisterLoginReceiver();// 取消注册
        }

    }
}
