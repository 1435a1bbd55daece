/*
 * Reads app configuration from manifest meta-data and package info, turning any failure into a
 * default value. Typed getters return a boolean, int or string, or a default. Several integer ids
 * are cached in static volatile fields, where -1 means not loaded. The channel id is looked for
 * first in an entry name under META-INF in the installed APK, and only then in meta-data. Two
 * signature methods digest the signing certificates in different formats. Two string helpers strip
 * a trailing comma or all whitespace.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.garvobex.seasdk.btcore.common.util.DebugUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppMetaData {
    public static String trimTrailingComma(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Only one comma is removed, so "a,b," becomes "a,b" and "a,," becomes "a,". Null or empty
        // input returns "".
        return ",".equals(str.substring(str.length() - 1)) ? str.substring(0, str.length() - 1) : str;
    }

    public static String removeWhitespace(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // The pattern matches every whitespace run, so " a b\n" becomes "ab".
        return str.replaceAll("\\s*", "");
    }

    public static boolean getMetaBoolean(Context context, String key) {
        // The default is true, so a key absent from the manifest reads as enabled.
        return getMetaBooleanWithDefault(context, key, true);
    }

    public static boolean getMetaBooleanWithDefault(Context context, String key, boolean defaultValue) {
        if (key != null && !"".equals(key)) {
            try {
                // A key missing from the meta-data yields defaultValue, as does an empty key or a lookup
                // that throws, such as when the app declares no meta-data and metaData is null.
                return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(key, defaultValue);
            } catch (Exception e) {
                if (DebugUtils.getInstance().isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    private static AtomicInteger requestCounter = new AtomicInteger(15000);
    private static AtomicInteger orderCounter = new AtomicInteger(15000);

    /**
     * The value -1 doubles as "not loaded". A lookup that yields -1 is stored but still treated as
     * unloaded, so the next call queries again.
     */
    private static volatile int oneId = -1;
    private static volatile int channelId = -1;
    private static volatile int platformId = -1;
    private static volatile int gameId = -1;

    public static int getChannelId(Context context) {
        if (channelId != -1) {
            return channelId;
        }
        // sourceDir is the path of the installed base APK, which is opened as a zip to scan its
        // entry names.
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        int metaInt = -1;
        try {
            if (!TextUtils.isEmpty(apkPath)) {
                zipFile = new ZipFile(apkPath);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();

                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith("META-INF/")) {
                        String entryName = name.replace("META-INF/", "");
                        if (entryName.startsWith("btChannel_")) {
                            // An entry named "META-INF/btChannel_12" yields 12. A non-numeric
                            // suffix throws NumberFormatException, which is caught below, and
                            // metaInt stays -1.
                            metaInt = Integer.valueOf(entryName.replace("btChannel_", ""));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("BtsdkLog", "META-INF中获取渠道信息异常：" + e.getMessage());
        } finally {
            // The zip is closed on both the success and failure paths. A failure while closing is
            // only printed.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        // The meta-data fallback runs only when no usable entry was found.
        if (metaInt == -1) {
            metaInt = getMetaInt(context, "btchannelId");
        }

        Log.d("BtsdkLog", "BtChannelId =" + metaInt);

        channelId = metaInt;

        return channelId;
    }

    public static int getGameId(Context context) {
        if (gameId != -1) {
            return gameId;
        }
        // Unlike the other ids, this passes its default explicitly, but it caches the same way: a
        // missing key leaves -1 and is re-read on the next call.
        gameId = getMetaIntWithDefault(context, "garvobexId", -1);
        return gameId;
    }

    public static int getMetaInt(Context context, String key) {
        return getMetaIntWithDefault(context, key, -1);
    }

    public static int getMetaIntWithDefault(Context context, String key, int defaultValue) {
        if (key != null && !"".equals(key)) {
            try {
                // getInt returns 0 both for a missing key and for a value that is not an integer.
                // 0 is therefore treated as absent, so a stored 0 can never be read back and defaultValue is
                // returned instead.
                int value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(key);
                // Every integer read is logged, including the 0 that stands for a missing key.
                Logger.logTagged("MeTaData", String.valueOf(value));
                if (value != 0) {
                    return value;
                }
            } catch (Exception e) {
                if (DebugUtils.getInstance().isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    public static String getSignatureHash(Context context) {
        try {
            // GET_SIGNATURES returns every signing certificate, and each one is digested in turn
            // below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            StringBuilder sb = new StringBuilder();
            for (Signature signature : packageInfo.signatures) {
                // "SHA" selects SHA-1 in the standard Java providers. Base64.DEFAULT ends each
                // encoding with a newline, so each 20-byte digest adds 28 characters plus a line
                // break. With several certificates, the results are joined by those breaks.
                MessageDigest instance = MessageDigest.getInstance("SHA");
                instance.update(signature.toByteArray());
                sb.append(Base64.encodeToString(instance.digest(), Base64.DEFAULT));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a missing package or digest algorithm, returns "".
            e.printStackTrace();
            return "";
        }
    }

    public static String getMetaString(Context context, String key) {
        return getMetaStringWithDefault(context, key, "");
    }

    public static String getMetaStringWithDefault(Context context, String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            // A missing key gives null, and an app with no meta-data makes metaData null. That
            // case throws and is caught below, also returning defaultValue.
            String value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
            Log.d("BtsdkLog", "Meta-Data：" + key + " = " + value);

            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }

            // 以x_或X_开头时去掉前缀
            if (value.startsWith("x_") || value.startsWith("X_")) {
                value = value.substring(2);
            }

            // Only one prefix is removed. A value of just "x_" becomes empty and falls back to
            // defaultValue.
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Exception e) {
            Log.d("BtsdkLog", "getMetaData exception: " + e.getMessage());
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int getOneId(Context context) {
        if (oneId != -1) {
            return oneId;
        }
        // A stored 0 is read as missing by getMetaInt, so it yields -1 and is re-queried each
        // call.
        oneId = getMetaInt(context, "btoneId");
        return oneId;
    }

    public static int getPlatformId(Context context) {
        if (platformId != -1) {
            return platformId;
        }
        platformId = getMetaInt(context, "btplatformId");
        return platformId;
    }

    /**
     * 获取签名Sha1值
     */
    public static String getSignatureSha1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // 签名信息
            Signature[] signatures = packageInfo.signatures;
            // Only the first certificate is used. An empty signatures array would throw an
            // exception that is not among the two caught below.
            byte[] cert = signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer fp = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "FF" instead of
                // "FFFFFFFF".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Single-digit values are zero-padded, so 0x0A becomes "0A" and every byte takes
                // two characters.
                if (appendString.length() == 1) {
                    fp.append("0");
                }
                fp.append(appendString).append(":");
            }
            String fpStr = fp.toString();
            // This drops the final colon. A 20-byte digest gives 20 pairs and 19 colons, 59
            // characters in all.
            return fpStr.substring(0, fpStr.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
