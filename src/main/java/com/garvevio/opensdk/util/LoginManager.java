/*
 * Handles the SDK's server handshakes. checkLoginAsync runs on a background executor: it saves the
 * advertising id, then calls checkUpgrade, which syncs remote settings, may force a logout, and
 * then either shows an upgrade dialog or reports success. fetchAuthToken gets a session token, and
 * the shared pendingCallbacks list and authInProgress flag let concurrent callers share one
 * request that is already running. fetchWithAuth builds on fetchAuthToken and asks for purchase
 * details only once a valid session exists. The three handlers that parse replies accept the data
 * field either as a nested JSON object or as base64 text, and decode both forms the same way.
 */
package com.garvevio.opensdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Button;

import androidx.annotation.NonNull;

import app.http.ApiClient;
import app.auth.AuthStorage;
import app.auth.TaskExecutors;
import com.garvevio.opensdk.GarveVioOpenSDK;
import sdk.Callback;
import result.ErrorResult;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Holds callbacks from callers that arrived while a token request was already running.
     * notifyCallbacks drains and clears it, and synchronizing on this list also guards
     * authInProgress.
     */
    private static final CopyOnWriteArrayList<Callback> pendingCallbacks = new CopyOnWriteArrayList<>();
    /**
     * True from the moment one fetchAuthToken call starts a request until that request's success
     * or error handler resets it. It is only read or written under the pendingCallbacks lock.
     */
    private static boolean authInProgress = false;

    /**
     * Must run off the main thread, because getAdvertisingId makes a blocking Play services call
     * before checkUpgrade starts the sync.
     */
    private static void submitDeviceAndCheck(Activity activity, Callback callback) {
        AuthStorage.saveAdvertisingId(activity, SdkUtils.getAdvertisingId(activity));
        checkUpgrade(callback, activity);
    }

    /**
     * Sends the user name and token along with tokenChanged's flag, which is 1 when a different
     * user was stored before. On success it records the purchased flag in SdkConfig and saves the
     * response.
     */
    public static void checkToken(final Context context, String userName, String token, final Callback callback) {
        ApiClient.getInstance().updateUser(userName, token, SdkUtils.tokenChanged(userName),
                new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        TraceLog.debug("checkToken: " + response);
                        // Stays null when the response cannot be parsed. The caller then still
                        // gets onSuccess, with null, rather than onError.
                        String result = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataJson;
                            // Whether data arrives as base64-encoded JSON text or as a nested
                            // object, both branches produce the same dataJson.
                            if (SignatureVerifier.isEncryptedV2(jsonObject)) {
                                String decoded = SignatureVerifier.decodeBase64(jsonObject.optString("data"));
                                dataJson = new JSONObject(decoded);
                            } else {
                                dataJson = jsonObject.getJSONObject("data");
                            }
                            // optBoolean gives false when the key is missing, so an absent field
                            // clears the purchased flag.
                            boolean purchase = dataJson.optBoolean("purchased");
                            SdkConfig.purchased = purchase;
                            // The saved string is the whole re-serialized envelope, not only its
                            // data part.
                            result = jsonObject.toString();
                            AuthStorage.saveCheckResult(context, result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(String error) {
                        callback.onError(error);
                    }
                });
    }

    public static void fetchAuthToken(final Callback callback) {
        // While the session is still valid, the method skips the network and the else branch
        // returns a synthetic success reply.
        if (!SdkConfig.getSettings().isValid()) {
            synchronized (pendingCallbacks) {
                // Only the first caller goes on to the request. Later callers are queued once
                // each, since the contains check drops duplicates, and they get the same outcome
                // when notifyCallbacks runs.
                if (authInProgress) {
                    if (!pendingCallbacks.contains(callback)) {
                        pendingCallbacks.add(callback);
                    }
                    return;
                }
                authInProgress = true;
            }
            String userName = SdkConfig.getSettings().getUserName();
            String oldSignature = AuthStorage.getSavedParams();
            String authSignature = AuthStorage.getSavedSignature();
            // Compares the saved params, the saved signature and the stored user. See
            // paramsChanged for the cases that yield 1.
            int clear = SdkUtils.paramsChanged(oldSignature, authSignature, userName);
            ApiClient.getInstance().paymentAuth(userName,
                    SdkConfig.getSettings().getUserToken(),
                    clear,
                    SdkUtils.tokenChanged(userName),
                    new Callback() {
                        @Override
                        public void onSuccess(String response) {
                            TraceLog.debug("get auth token success：" + pendingCallbacks.size());
                            try {
                                JSONObject succJson = new JSONObject(response);
                                JSONObject dataJson;
                                if (SignatureVerifier.isEncryptedV2(succJson)) {
                                    String decoded = SignatureVerifier.decodeBase64(succJson.optString("data"));
                                    dataJson = new JSONObject(decoded);
                                } else {
                                    dataJson = succJson.getJSONObject("data");
                                }
                                TraceLog.debug("auth data received");
                                String authToken = dataJson.getString("access_token");
                                long expireTime = dataJson.getLong("expire_in");
                                SdkConfig.getSettings().setSessionToken(authToken);
                                SdkConfig.getSettings().setExpireTime(expireTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                TraceLog.error(e.getMessage());
                                // A parse failure becomes error 1001 through this same handler's
                                // onError, which also resets authInProgress. The return keeps the
                                // success steps below from running.
                                onError(new ErrorResult(1001, "parse data error").toString());
                                return;
                            }
                            // These are saved only after the token has parsed. A failed reply
                            // therefore leaves the old signature and user name in place for the
                            // next paramsChanged comparison.
                            AuthStorage.saveSignature(authSignature);//存储新签名
                            AuthStorage.saveUserName(SdkConfig.getAppContext(), userName);//每次更新username
                            AuthStorage.saveDeviceId(SdkUtils.getAndroidId(SdkConfig.getAppContext()));
                            // Cleared before notifying, so a call made from inside a notified
                            // callback starts a fresh request instead of queuing behind this
                            // finished one.
                            synchronized (pendingCallbacks) {
                                authInProgress = false;
                            }
                            notifyCallbacks(true, callback, response);
                        }

                        @Override
                        public void onError(String error) {
                            TraceLog.error("dddddd onError: " + pendingCallbacks.size() + ", " + error);
                            synchronized (pendingCallbacks) {
                                authInProgress = false;
                            }
                            notifyCallbacks(false, callback, error);
                        }
                    });
        } else {
            // Uses the same JSON shape as checkUpgrade's success reply, so callers can handle both
            // alike.
            callback.onSuccess("{\"code\":200,\"message\":\"success\"}");
        }
    }

    public static void checkUpgrade(final Callback callback, final Activity activity) {
        // Stays 0 when no login JSON is saved, when it cannot be parsed, or when it has no data
        // object, and is sent to sync as is.
        long issued = 0;
        String loginJson = AuthStorage.getLoginJson();
        TraceLog.debug("loginJson = " + loginJson);
        if (loginJson != null) {
            try {
                JSONObject loginObj = new JSONObject(loginJson);
                JSONObject dataObj;
                if (SignatureVerifier.isEncryptedV2(loginObj)) {
                    String decoded = SignatureVerifier.decodeBase64(loginObj.optString("data"));
                    dataObj = new JSONObject(decoded);
                } else {
                    dataObj = loginObj.optJSONObject("data");
                }
                TraceLog.debug("dataObj data: " + dataObj);
                if (dataObj != null) {
                    issued = dataObj.optLong("issued");
                }
            } catch (JSONException e) {
                TraceLog.debug("data error: " + loginJson);
            }
        }
        TraceLog.debug("issued = " + issued);
        // The sync reply updates the store and URL settings in SdkConfig and UrlConfig before any
        // dialog or callback runs.
        ApiClient.getInstance().sync(issued,
                new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        String garveVioUrl = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataJson;
                            if (SignatureVerifier.isEncryptedV2(jsonObject)) {
                                String decoded = SignatureVerifier.decodeBase64(jsonObject.optString("data"));
                                dataJson = new JSONObject(decoded);
                            } else {
                                dataJson = jsonObject.optJSONObject("data");
                            }
                            TraceLog.debug("sync data: " + dataJson);
                            if (dataJson != null) {
                                // optInt and optString return 0 and empty strings for missing
                                // keys, so a partial reply overwrites earlier values with these
                                // defaults.
                                SdkConfig.storeAppId = dataJson.optInt("store_app_id");
                                SdkConfig.setStoreUrl(dataJson.optString("store_url"));
                                UrlConfig.paymentUrl = dataJson.optString("payment_url");
                                UrlConfig.ssoUrl = dataJson.optString("sso_url");
                                String fallbackUrl = dataJson.optString("sdk_fallback_url");
                                garveVioUrl = dataJson.optString("garvevio_update_url");
                                String savedFallback = AuthStorage.getFallbackUrl();
                                // A non-empty fallback URL that differs from the saved one is
                                // saved and then appended to the production and sandbox lists,
                                // each only if that list lacks it.
                                if (!"".equals(fallbackUrl) && !fallbackUrl.equals(savedFallback)) {
                                    AuthStorage.saveFallbackUrl(fallbackUrl);
                                    if (!UrlConfig.productionUrls.contains(fallbackUrl)) {
                                        UrlConfig.productionUrls.add(fallbackUrl);
                                    }
                                    if (!UrlConfig.sandboxUrls.contains(fallbackUrl)) {
                                        UrlConfig.sandboxUrls.add(fallbackUrl);
                                    }
                                }
                                // Only the exact string "1" in reset triggers a logout. The flow
                                // then goes on to the upgrade check anyway.
                                boolean clear = "1".equals(dataJson.optString("reset"));
                                if (clear) {
                                    TraceLog.debug("cc all");
                                    GarveVioOpenSDK.logout(activity);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        TraceLog.debug("garveVioUrl = " + garveVioUrl);
                        //弹框
                        if (CheckUtil.isNotEmpty(garveVioUrl)) {
                            // The default locale's country, not its language, picks the Chinese
                            // text. For example, a zh locale with region SG gets the English text.
                            String country = Locale.getDefault().getCountry();
                            boolean isZH = "CN".equalsIgnoreCase(country)
                                    || "HK".equalsIgnoreCase(country)
                                    || "TW".equalsIgnoreCase(country);
                            TraceLog.debug("country = " + country + ", isZH = " + isZH);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            String msg = "Please Upgrade to the latest GarveVio version";
                            if (isZH) {
                                msg = "QooApp版本太低，請先升級QooApp";
                            }
                            builder.setMessage(msg);
                            final String url = garveVioUrl;
                            final String msgFinal = msg;
                            // Tapping Install opens the update URL through a browsable VIEW
                            // intent, then reports error 1000 with the shown message, so the
                            // caller's flow ends as a failure.
                            builder.setPositiveButton(isZH ? "安裝" : "Install", (dialog, which) -> {
                                dialog.dismiss();
                                //跳转到qoo地址
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setData(Uri.parse(url));
                                activity.startActivity(intent);
                                if (callback != null) {
                                    callback.onError(new ErrorResult(1000, msgFinal).toString());
                                }
                            });

                            // The dialog cannot be cancelled and has no other button, so Install
                            // is the only way out of it.
                            builder.setCancelable(false);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            // getButton returns the button only after show has built the dialog's
                            // views, which is why the colour is set after show.
                            Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            btnPositive.setTextColor(Color.parseColor("#00c6e6"));
                        } else {
                            if (callback != null) {
                                callback.onSuccess("{\"code\":200,\"message\":\"success\"}");
                            } else {
                                TraceLog.debug("callback == null");
                            }
                        }
                        // Reached from both the dialog branch and the success branch, even when
                        // parsing failed, but never from onError.
                        SdkConfig.markInitialized();
                    }

                    @Override
                    public void onError(String error) {
                        TraceLog.debug("first error: " + error);
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * Makes sure a valid session exists, then asks for purchase details for the token. Both
     * outcomes go to the callback unchanged.
     */
    public static void fetchWithAuth(@NonNull final Callback callback, @NonNull final String token) {
        //请求验证
        if (SdkConfig.getSettings() == null || !SdkConfig.getSettings().isValid()) {
            fetchAuthToken(new Callback() {
                @Override
                public void onError(String error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(String result) {
                    // Re-enters this method instead of calling purchaseDetail directly, so
                    // validity is checked again against the new session.
                    LoginManager.fetchWithAuth(callback, token);
                }
            });
        } else {
            ApiClient.getInstance().purchaseDetail(token, new Callback() {
                @Override
                public void onError(String error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * Hands the whole login check to the shared executor and returns at once. Results arrive only
     * through the callback.
     */
    public static void checkLoginAsync(final Callback callback, final Activity activity) {
        TaskExecutors.getExecutor().execute(() -> {
            submitDeviceAndCheck(activity, callback);
        });
    }


    /**
     * When callers are queued, each one is notified, and then current is notified unless the list
     * already holds it, so none is called twice. The list is then cleared under the lock. With an
     * empty queue, only current is notified.
     */
    private static void notifyCallbacks(boolean success, Callback current, String message) {
        if (!pendingCallbacks.isEmpty()) {
            synchronized (pendingCallbacks) {
                for (Callback item : pendingCallbacks) {
                    notifyCallback(success, item, message);
                }
                if (current != null && !pendingCallbacks.contains(current)) {
                    notifyCallback(success, current, message);
                }
                pendingCallbacks.clear();
            }
        } else if (current != null) {
            notifyCallback(success, current, message);
        }
    }

    /**
     * A null callback is ignored, so callers may pass null as current.
     */
    private static void notifyCallback(boolean success, Callback callback, String message) {
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess(message);
        } else {
            callback.onError(message);
        }
    }

}
