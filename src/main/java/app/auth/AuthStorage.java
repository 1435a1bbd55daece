package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvevio.opensdk.util.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import auth.AppStorage;

/**
 * The store SDK's saved state: session, login results, request signatures, device ids and server
 * URLs, in the file AppStorage opens. The custom URL (key custom_url) is a setting that the SDK only
 * reads: when present it is added to the server lists and chosen unless an index is saved.
 */
public class AuthStorage {
    private static final String KEY_SESSION = "session";
    private static final String KEY_LOGIN_RESULT = "login_result";
    private static final String KEY_CHECK_RESULT = "check_result";
    private static final String KEY_USER_ID_PARAMS = "user_id_params";
    private static final String KEY_LAST_PARAMS = "last_params";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_ADID = "adid";
    private static final String KEY_BIND_EMAIL = "bind_email_";
    private static final String KEY_FALLBACK_URL = "fallback_url";
    private static final String KEY_SERVER_INDEX = "server_index";
    private static final String KEY_CUSTOM_URL = "custom_url";

    private static SharedPreferences prefs() {
        return AppStorage.getPreferences();
    }

    private static String getString(String key) {
        return prefs().getString(key, null);
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Keeps the session's play id, user name and user token.
     */
    public static void save(Context context, UserSession session) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", session.getUserId());
            json.put("user_name", session.getUserName());
            json.put("user_token", session.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putString(KEY_SESSION, json.toString());
    }

    /**
     * The saved session, or an empty one.
     */
    public static UserSession loadSession() {
        UserSession session = new UserSession();
        String saved = getString(KEY_SESSION);
        if (saved != null) {
            try {
                JSONObject json = new JSONObject(saved);
                session.setUserId(json.optString("user_id", null));
                session.setUserName(json.optString("user_name", null));
                session.setUserToken(json.optString("user_token", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return session;
    }

    /**
     * Makes the saved session the SDK's current one.
     */
    public static void restore(Context context) {
        SdkConfig.setSettings(loadSession());
    }

    /**
     * Logout: the login results and user params go, and the session keeps only its play id.
     */
    public static void clear(Context context) {
        clearLoginData(context);
        prefs().edit().remove(KEY_USER_ID_PARAMS).apply();
        UserSession session = SdkConfig.getSettings();
        session.setUserName(null);
        session.setSessionToken(null);
        session.setUserToken(null);
        save(context, session);
    }

    public static void clearLoginData(Context context) {
        prefs().edit().remove(KEY_LOGIN_RESULT).remove(KEY_CHECK_RESULT).apply();
    }

    /**
     * The login result: JSON with user_id and token.
     */
    public static void saveLoginResult(Context context, String result) {
        putString(KEY_LOGIN_RESULT, result);
    }

    public static String getLoginResult() {
        return getString(KEY_LOGIN_RESULT);
    }

    /**
     * The checked user's reply, handed to the game on login.
     */
    public static void saveCheckResult(Context context, String result) {
        putString(KEY_CHECK_RESULT, result);
    }

    public static String getLoginJson() {
        return getString(KEY_CHECK_RESULT);
    }

    /**
     * The user-id params of the logged-in user (X-GarveVio-Params).
     */
    public static void saveUserIdParams(Context context, String params) {
        putString(KEY_USER_ID_PARAMS, params);
    }

    public static String getGarveVioParams() {
        return getString(KEY_USER_ID_PARAMS);
    }

    public static String getSavedSignature() {
        return getString(KEY_USER_ID_PARAMS);
    }

    /**
     * The user-id params the last payment auth was made with (X-Last-Params).
     */
    public static void saveSignature(String params) {
        putString(KEY_LAST_PARAMS, params);
    }

    public static String getSavedParams() {
        return getString(KEY_LAST_PARAMS);
    }

    public static String getLastParams() {
        return getString(KEY_LAST_PARAMS);
    }

    /**
     * The user of the last payment auth.
     */
    public static void saveUserName(Context context, String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public static String getStoredValue() {
        return getString(KEY_USER_NAME);
    }

    public static String getLastUserId() {
        return getString(KEY_USER_NAME);
    }

    /**
     * The device of the last payment auth (X-GarveVio-UUID).
     */
    public static void saveDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public static String getGarveVioUuid() {
        return getString(KEY_DEVICE_ID);
    }

    public static void saveAdvertisingId(Context context, String adid) {
        putString(KEY_ADID, adid);
    }

    public static String getAdid() {
        return getString(KEY_ADID);
    }

    /**
     * The advertising id, once looked up.
     */
    public static String getStoredToken() {
        return getString(KEY_ADID);
    }

    public static void saveBindEmailState(String userId, int state) {
        prefs().edit().putInt(KEY_BIND_EMAIL + userId, state).apply();
    }

    public static int getBindEmailState(String userId) {
        return prefs().getInt(KEY_BIND_EMAIL + userId, 0);
    }

    public static void saveFallbackUrl(String url) {
        putString(KEY_FALLBACK_URL, url);
    }

    public static String getFallbackUrl() {
        return getString(KEY_FALLBACK_URL);
    }

    public static void saveServerIndex(int index) {
        prefs().edit().putInt(KEY_SERVER_INDEX, index).apply();
    }

    /**
     * The chosen entry of the server lists. Unchosen, it is the first one, or with a custom URL set
     * past the end, which UrlConfig turns into the custom URL, the last entry.
     */
    public static int loadServerIndex() {
        return prefs().getInt(KEY_SERVER_INDEX, "".equals(loadCustomUrl()) ? 0 : Integer.MAX_VALUE);
    }

    /**
     * The custom server URL setting, "" when unset.
     */
    public static String loadCustomUrl() {
        return prefs().getString(KEY_CUSTOM_URL, "");
    }
}
