/*
 * Static helpers used across the SDK. They cover pixel sizes, rounded drawables and toasts for the
 * UI; device identifiers from Settings.Secure and Play services; MD5-based request signing and
 * token building; the change flags that LoginManager sends to the server; and opening URLs in a
 * Custom Tab. findCustomTabPackage, openWithPackage and openCustomTab form one path: pick a
 * package that supports Custom Tabs, and fall back to a plain VIEW intent. The only shared state
 * is the cached Custom Tabs package and the last shown toast.
 */
package com.garvevio.opensdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.browser.customtabs.CustomTabsIntent;

import app.auth.AuthStorage;
import app.auth.UserSession;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkUtils {

    /**
     * Holds the most recent toast from showToast. Each call replaces it.
     */
    public static Toast lastToast;
    /**
     * Cache for findCustomTabPackage. Null also means "not computed yet", so a lookup that found
     * nothing runs again on the next call.
     */
    private static String cachedPackageName;

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10.3dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static GradientDrawable createRoundedDrawable(@ColorInt int color, int radius) {
        return createRectangleDrawable(color, radius, radius, radius, radius);
    }

    public static GradientDrawable createRectangleDrawable(@ColorInt int color,
                                                           int topLeft,
                                                           int topRight,
                                                           int bottomRight,
                                                           int bottomLeft) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);

            gradientDrawable.setColor(color);
            // setCornerRadii takes eight values, an x and a y radius per corner, in the order
            // top-left, top-right, bottom-right, bottom-left. Each corner gets equal x and y here,
            // so the corners are circular.
            float[] corner = new float[8];
            corner[0] = corner[1] = topLeft;
            corner[2] = corner[3] = topRight;
            corner[4] = corner[5] = bottomRight;
            corner[6] = corner[7] = bottomLeft;
            gradientDrawable.setCornerRadii(corner);

            return gradientDrawable;
        } catch (Exception e) {

            TraceLog.error("createRectangleDrawable error: " + e.getMessage());
            // On any failure the caller still gets a plain drawable rather than null.
            return new GradientDrawable();
        }
    }

    /**
     * Returns an empty string when the lookup throws. getDeviceId relies on this to switch to its
     * fallback.
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            TraceLog.error(e.getMessage());
            return "";
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes, encoded in the platform
     * default charset.
     */
    public static String md5(String s) {
        TraceLog.debug("need s");
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.update(s.getBytes());

        byte[] digestBytes = digest.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digestBytes.length; i++) {
            String hex = Integer.toHexString(0xff & digestBytes[i]);
            // toHexString drops a leading zero, so byte 0x0a would give "a". Padding it to "0a"
            // keeps every byte at two characters.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Uses AES in CFB mode with no padding, so the ciphertext is as long as the input. The result
     * is Base64 with newlines removed, or an empty string on any failure.
     */
    private static String aesEncrypt(String vipToken, String str_key, String str_iv) {
        // Arrays.copyOf cuts or extends the key bytes to exactly 32, so any key string yields a
        // 256-bit AES key.
        byte[] strKey = Arrays.copyOf(str_key.getBytes(StandardCharsets.UTF_8), 32);
        SecretKeySpec key = new SecretKeySpec(strKey,
                "AES");
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CFB/NoPadding");
            // The IV must be 16 bytes. buildToken passes a 16-character hex string, which is 16
            // UTF-8 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, key,
                    new IvParameterSpec(str_iv.getBytes(StandardCharsets.UTF_8)));
            byte[] encrypt_result = cipher
                    .doFinal(vipToken.getBytes(StandardCharsets.UTF_8));
            return (new String(Base64.encode(encrypt_result, Base64.DEFAULT))).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the request signature and hashes it with md5. The input is the entries sorted by key,
     * each key followed by its value, then the timestamp, the user id and, only while the session
     * is valid, the session token. For {b=2, a=1} and timestamp 100 the input starts "a1b2100".
     * Returns null when params is null.
     */
    public static String signParams(Map<String, Object> params, long timestamp) {
        StringBuffer sb = new StringBuffer();
        UserSession usersSettings = SdkConfig.getSettings();
        String result = null;
        if (params != null) {
            List<Map.Entry<String, Object>> infoIds =
                    new ArrayList<Map.Entry<String, Object>>(
                            params.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> entry,
                                   Map.Entry<String, Object> entry2) {
                    // Plain String order, so uppercase keys sort before lowercase ones.
                    return entry.getKey().compareTo(entry2.getKey());
                }
            });
            for (int i = 0; i < infoIds.size(); i++) {
                Map.Entry<String, Object> item = infoIds.get(i);
                sb.append(item.getKey());
                sb.append(item.getValue());
            }
            sb.append(timestamp);//加时间
            sb.append(usersSettings.getUserId());
            if (usersSettings.isValid()) {
                TraceLog.debug("token is ok");
                sb.append(usersSettings.getSessionToken());
            }

            result = md5(sb.toString());
        }
        return result;
    }

    /**
     * When no Custom Tabs package is found, setPackage(null) leaves the choice to the system. If
     * the launch throws, a plain VIEW intent opens the URL instead.
     */
    private static void openWithPackage(Activity context, CustomTabsIntent customTabsIntent, Uri uri) {
        String packageName = findCustomTabPackage(context);
        TraceLog.debug("packageName = " + packageName);
        try {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            Intent jumpIntent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(jumpIntent);
        }
    }

    public static void openCustomTab(final Activity context,
                                     String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        TraceLog.debug("sdkdev openCustomTab url = " + url);
        openWithPackage(context, customTabsIntent, Uri.parse(url));
    }

    /**
     * Does nothing when context or text is null.
     */
    public static void showToast(Context context, CharSequence text) {
        if (context != null && text != null) {
            lastToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            lastToast.show();
        }
    }

    /**
     * Detects Play services by loading ConnectionResult by name. A missing class returns false, so
     * getAdvertisingId skips the Play services calls.
     */
    private static boolean isGmsAvailable() {
        try {
            String errorDialog = GooglePlayServicesUtil.GMS_ERROR_DIALOG;
            Class.forName("com.google.android.gms.common.ConnectionResult");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * True if any activity that resolves the intent declares a filter with at least one data
     * authority and one data path, meaning it handles specific URLs rather than being a generic
     * browser. Returns false when there is none or on a runtime error.
     */
    private static boolean hasBrowsableHandler(Context context, Intent intent) {
        try {
            List<ResolveInfo> list = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

            if (list == null || list.size() == 0) {
                return false;
            }
            for (ResolveInfo info : list) {
                IntentFilter filter = info.filter;
                if (filter == null) {
                    continue;
                }
                int amount = filter.countDataAuthorities();
                if (amount == 0 || filter.countDataPaths() == 0) {
                    continue;
                }
                if (info.activityInfo == null) {
                    continue;
                }
                return true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            TraceLog.error("Runtime exception while getting specialized handlers");
        }
        return false;
    }

    /**
     * Returns 1 in three cases: a signature exists where none was saved; both signatures are
     * longer than 16 characters and differ in their first 16; or neither holds and the stored user
     * differs from userName. For old "ABCDEFGHIJKLMNOPx" and current "ABCDEFGHIJKLMNOPy" the
     * prefixes match, so only the stored user decides.
     */
    public static int paramsChanged(String oldSignature, String authSignature, String userName) {
        TraceLog.debug("oldParams = " + oldSignature + ", currentParams = " + authSignature);
        //old空，then auth非空，needauth
        if (TextUtils.isEmpty(oldSignature) &&
                !TextUtils.isEmpty(authSignature)) {
            return 1;
        }
        // An empty signature, or one of 16 characters or fewer, never counts as changed in this
        // step.
        int clearRedirect = TextUtils.isEmpty(oldSignature) ||
                TextUtils.isEmpty(authSignature) ? 0 :
                oldSignature.length() > 16 && authSignature.length() > 16 ?
                        !TextUtils.equals(oldSignature.substring(0, 16),
                                authSignature.substring(0, 16)) ? 1 : 0 : 0;
        return clearRedirect == 0 ? (!TextUtils.equals(AuthStorage.getStoredValue(),
                userName) ? 1 : 0) : clearRedirect;
    }

    /**
     * Returns the manifest meta-data bundle, or null when the package lookup fails. The bundle is
     * also null when the app declares no meta-data.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Accepts only all-digit user names and returns null otherwise or on any failure. The token is
     * 16 hex characters of md5("open" + name), then a 16-character IV, then the Base64 ciphertext
     * of the name.
     */
    public static String buildToken(String userName) {
        //需要验证content是否都为数字（TextUtils有方法）

        if (!TextUtils.isDigitsOnly(userName)) {
            TraceLog.debug("有非数字");
            return null;
        }
        try {
            String uuid = UUID.randomUUID().toString();
            String uuidMd5 = md5(uuid);
            // Characters 8 to 23 of the hash of a random UUID form a fresh IV on every call, so
            // the same name gives a different token each time.
            String iv = uuidMd5.substring(8, 24);
            TraceLog.debug("iv = " + iv);
            String str_key = md5("open" + userName).substring(0, 16);
            String str_iv_1 = iv;
            String encryptStr = aesEncrypt(userName, "open", str_iv_1);
            return str_key + str_iv_1 + encryptStr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns 1 only when a user is stored and differs from userName, so with nothing stored a
     * first login counts as unchanged. For example, stored "42" and userName "43" give 1.
     */
    public static int tokenChanged(String userName) {
        String saved = AuthStorage.getStoredValue();
        return TextUtils.isEmpty(saved) || TextUtils.equals(saved, userName) ? 0 : 1;
    }

    /**
     * Returns null when the Play services classes are absent, when the services report anything
     * but SUCCESS, when no info comes back, or on any exception. In the exception cases control
     * falls through to the final return.
     */
    public static String getAdvertisingId(Context context) {
        if (isGmsAvailable()) {
            try {
                int ret = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                if (ret != ConnectionResult.SUCCESS) {
                    return null;
                }
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    String adid = adInfo.getId();
                    TraceLog.debug("getClientAdvertingID " + "adid>" + adid);
                    return adid;
                }
            } catch (IOException e) {
                // Unrecoverable error connecting to Google Play services (e.g.,
                // the old version of the service doesn't support getting AdvertisingId).
                TraceLog.error("getClientAdvertingID "
                        + "Unrecoverable error connecting to Google Play services (e.g. " +
                        "the old version of the service doesn't support getting AdvertisingId)");
            } catch (Exception e) {
                TraceLog.error("getClientAdvertingID "
                        + "string adid : unknow exception(" + e.getMessage() + ")");
            }
        }
        TraceLog.debug("getClientAdvertingID " + "no google class path");
        return null;
    }

    /**
     * Falls back to InstallationId when the Android id is null or empty.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getAndroidId(context);
        return TextUtils.isEmpty(deviceId) ? InstallationId.getInstallationId() : deviceId;
    }

    /**
     * Picks a package that supports Custom Tabs: the only candidate, else the default browser,
     * else a Chrome build. The result is cached; null if none is found.
     *
     * @param context The {@link Context} used to get the PackageManager.
     * @return The package name to use for Custom Tabs, or null.
     */
    public static String findCustomTabPackage(Context context) {
        if (cachedPackageName != null) {
            return cachedPackageName;
        } else {
            PackageManager pm = context.getPackageManager();

            Intent accessIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse("http://www.example.com"));
            // On API 23 and above, MATCH_ALL includes every matching activity, not only those
            // marked as default, in both the resolve and the query.
            ResolveInfo browserAccessInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    pm.resolveActivity(accessIntent, PackageManager.MATCH_ALL) :
                    pm.resolveActivity(accessIntent, 0);
            // The package that resolveActivity picks for a web URL. It becomes the preferred
            // choice when several Custom Tabs packages exist.
            String pBrowser = browserAccessInfo != null ?
                    browserAccessInfo.activityInfo.packageName : null;
            List<ResolveInfo> resolvedActivityList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    pm.queryIntentActivities(accessIntent,
                            PackageManager.MATCH_ALL) : pm.queryIntentActivities(accessIntent, 0);
            List<String> packagesSupportingCustomTabs =
                    new ArrayList<String>();
            for (ResolveInfo info : resolvedActivityList) {
                // Keeps only packages that expose the Custom Tabs service action.
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                }
            }

            // Choice order: no candidate gives null, and a single candidate wins outright.
            // Otherwise the default browser wins if it supports Custom Tabs and no activity with
            // specific data authorities and paths claims the URL. Failing that, the first of four
            // fixed package names that is present wins, and if none is present the result stays
            // null.
            if (packagesSupportingCustomTabs.isEmpty()) {
                cachedPackageName = null;
            } else if (packagesSupportingCustomTabs.size() == 1) {
                cachedPackageName = packagesSupportingCustomTabs.get(0);
            } else if (!TextUtils.isEmpty(pBrowser) &&
                    !SdkUtils.hasBrowsableHandler(context, accessIntent) &&
                    packagesSupportingCustomTabs.contains(pBrowser)) {
                cachedPackageName = pBrowser;
            } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                cachedPackageName = "com.android.chrome";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                cachedPackageName = "com.chrome.beta";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                cachedPackageName = "com.chrome.dev";
            } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                cachedPackageName = "com.google.android.apps.chrome";
            }
            return cachedPackageName;
        }
    }

}
