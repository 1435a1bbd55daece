/*
 * Resolves a stable device code by trying identifiers in a fixed order: IMEI, then Android ID,
 * then Wi-Fi MAC, then a random UUID. It also records which kind of identifier was used. Each
 * identifier is kept in a static field and mirrored to GamePrefs, so a lookup checks the field,
 * then the stored preference, and only then the system. getDeviceCode stores the final code under
 * its own key, so once written that code is returned on later calls without resolving again.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.core.Logger;
import app.sdk.PermissionHelper;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 用来实现手机设备有关的物理信息实现
 */
public class DeviceIdentifier {
    /**
     * These static caches are shared by all callers; an empty value counts as not loaded, so the
     * next read falls back to GamePrefs.
     */
    private static String androidId;
    private static String imei;
    private static String wifiMac;
    private static String uuid;
    private static String deviceIdType;

    /**
     * 16进制编码表
     */
    private static final byte[] hexChars = {
            48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70};

    /**
     * Mac字节数组转可读的字符串
     */
    private static String formatMacAddress(byte[] macAddress) {
        // Only 6-byte addresses are formatted; a null address or any other length yields "".
        if (macAddress != null && macAddress.length == 6) {
            //取出字节
            byte[] buf = new byte[17];
            //每个字节重新编码为两位16进制
            for (int i = 0, iBuf = 0; i <= 5; ++i) {
                byte b = macAddress[i];
                // The high and low nibble of each byte index the hex table, and a separator byte
                // follows every byte but the last, so 6 bytes give 6*2 + 5 = 17 characters;
                // masking with 240 first also drops the sign extension of negative bytes, keeping
                // the shifted index in 0..15.
                buf[iBuf++] = hexChars[(240 & b) >> 4];
                buf[iBuf++] = hexChars[15 & b];
                if (i != 5) {
                    buf[iBuf++] = 58;
                }
            }
            //返回字符串
            return new String(buf);
        } else {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        Logger.log("DeviceCode AndroidId = " + androidId);
        // Fills the static field from GamePrefs when it is empty; a non-empty result from either
        // source ends the call.
        if  (!TextUtils.isEmpty((androidId = loadCached(androidId, "sp_android_id")))) {
            return androidId;
        }

        androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            // The stored value is prefixed with model and board, e.g. model "X1", board "b2" and
            // id "abc" give "X1_b2_abc"; an empty system value is returned as is and is not
            // stored.
            androidId = Build.MODEL + "_" + Build.BOARD + "_" + androidId;
            GamePrefs.putPref("sp_android_id", androidId);
        }
        Logger.log("DeviceCode AndroidId init = " + androidId);
        return androidId;
    }

    /**
     * Returns the in-memory value when it is non-empty, else the preference for key, which is ""
     * when absent.
     */
    private static String loadCached(String value, String key) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return GamePrefs.getPref(key);
    }

    public static String getDeviceCode(Context context) {
        // A stored code wins over every identifier source; resolveDeviceCode cannot return an
        // empty value because its last branch uses getUuid.
        String deviceCode = GamePrefs.getPref("sp_device_code");
        if (TextUtils.isEmpty(deviceCode)) {
            Logger.log("DeviceCode deviceCode sp= " + deviceCode);
            deviceCode = resolveDeviceCode(context);
            GamePrefs.putPref("sp_device_code", deviceCode);
        }
        Logger.log("DeviceCode getDeviceCode = " + deviceCode);
        return deviceCode;
    }

    /**
     * Reads the kind recorded by saveDeviceIdType, from memory or else from GamePrefs.
     */
    private static String getDeviceIdType() {
        deviceIdType = loadCached(deviceIdType, "sp_device_code_type");
        return deviceIdType;
    }

    /**
     * Returns the cached IMEI or the "sp_imei" preference; it does not query the telephony
     * service.
     */
    public static String getImei() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        return GamePrefs.getPref("sp_imei");
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String readImei(Context context) {
        // On Android 10 and later, when the app also targets 10 or later, "" is returned without
        // querying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            return "";
        }
        String imei = "";

        if (PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager manager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // The call depends on the OS level: getImei from 8.0, slot-0 getDeviceId from 6.0,
                // plain getDeviceId below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = manager.getImei();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imei = manager.getDeviceId(0);
                } else {
                    imei = manager.getDeviceId();
                }
            }
        }
        // A null from the telephony calls becomes "", so callers always get a non-null string.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    public static String getImsi() {
        // With no stored IMSI the persistent UUID is returned instead, so the result is never
        // empty.
        String imsi = GamePrefs.getPref("sp_imsi");
        if (TextUtils.isEmpty(imsi)) {
            return getUuid();
        }
        return imsi;
    }

    public static Map<String, String> getDeviceInfoMap(Context context) {
        // Holds only the identifier kind and the Wi-Fi MAC; the kind reads "" until one has been
        // saved.
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceidType", getDeviceIdType());
        deviceInfo.put("MacAddress", getWifiMac());
        return deviceInfo;
    }

    public static String getUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        // The UUID is generated once and persisted, so it stays the same across launches while the
        // preference exists.
        uuid = GamePrefs.getPref("sp_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            GamePrefs.putPref("sp_uuid", uuid);
        }
        return uuid;
    }

    private static String getWifiMac() {
        Logger.log("DeviceCode WifiMac = " + wifiMac);
        if (!TextUtils.isEmpty(wifiMac = loadCached(wifiMac, "sp_wifi_mac"))) {
            return wifiMac;
        }

        try {
            Enumeration e = NetworkInterface.getNetworkInterfaces();
            if (e == null) {
                return "";
            }
            while (e.hasMoreElements()) {
                NetworkInterface netInterface = (NetworkInterface) e.nextElement();
                // Only the interface named "wlan0" is used; if there is none, or the enumeration
                // throws, "" is returned and nothing is stored.
                if (netInterface.getName().equals("wlan0")) {
                    // A null or non-6-byte hardware address formats to "", which is stored and
                    // returned; the next call scans again because the cache is empty.
                    wifiMac = formatMacAddress(netInterface.getHardwareAddress());
                    Logger.log("DeviceCode WifiMac init = " + wifiMac);
                    GamePrefs.putPref("sp_wifi_mac", wifiMac);
                    return wifiMac;
                }
            }
        } catch (Exception e) {
            Log.e("tag", e.getMessage(), e);
        }
        return "";
    }

    private static String resolveDeviceCode(Context context) {
        String code = "";
        //读取IMEI
        if (!TextUtils.isEmpty((imei = getImei()))) {
            saveDeviceIdType("IMEI");
            code = imei;
        }
        //读取AndroidId
        else if (!TextUtils.isEmpty(getAndroidId(context))) {
            saveDeviceIdType("AndroidID");
            // This second call is served from the static cache filled by the check above.
            code = getAndroidId(context);
        }
        //读取WifiMac
        else if (!TextUtils.isEmpty(getWifiMac())) {
            saveDeviceIdType("MacAddress");
            code = getWifiMac();
        }
        //读取UUID
        else {
            code = getUuid();
            saveDeviceIdType("UUID");
            Logger.log("DeviceCode uuid  = " + code);
        }
        return code;
    }

    /**
     * Updates both memory and GamePrefs, so getDeviceIdType gives the same answer after a restart.
     */
    private static void saveDeviceIdType(String deviceType) {
        deviceIdType = deviceType;
        GamePrefs.putPref("sp_device_code_type", deviceType);
    }
}
