/*
 * Produces a device code and caches it in SpPrefs so that later calls return the same value. The
 * first time, it tries a stored IMEI, then the Android id prefixed with model and board, then the
 * wlan0 MAC address, then a random UUID, and records which kind was chosen. The parts are also
 * kept in static fields and in SpPrefs, so each is read from the system at most until a non-empty
 * value is stored.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 获取设备标识码
 */
public class DeviceCodes {
    /**
     * Keys in the SpPrefs store.
     */
    private static final String KEY_ANDROID_ID = "sp_android_id";
    private static final String KEY_DEVICE_CODE = "sp_device_code";
    private static final String KEY_IMEI = "sp_imei";
    private static final String KEY_IMSI = "sp_imsi";
    private static final String KEY_UUID = "sp_uuid";
    private static final String KEY_WIFI_MAC = "sp_wifi_mac";
    private static final String KEY_DEVICE_CODE_TYPE = "sp_device_code_type";

    /**
     * Lookup table that formatMac indexes with a 4-bit value.
     */
    private static final byte[] hexDigits = new byte[]{
            0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
            0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46
    };

    // 将6字节MAC转成字符串
    private static String formatMac(byte[] macBytes) {
        // Any input other than exactly 6 bytes, including null, yields "".
        if (macBytes == null || macBytes.length != 6)
            return "";

        // 6 bytes at 2 characters each, plus 5 separators, makes 17.
        byte[] str = new byte[17];
        int index = 0;
        for (int i = 0; i <= 5; ++i) {
            byte byteMac = macBytes[i];
            // Masking keeps the index in 0–15 even for negative bytes: byte -1 gives (255 & 240)
            // >> 4 = 15 and 255 & 15 = 15.
            str[index] = hexDigits[(byteMac & 0xF0) >> 4];
            str[index + 1] = hexDigits[byteMac & 0x0F];
            // The last byte gets no separator, so the 17-byte array is filled exactly.
            if (i != 5) {
                str[index + 2] = 0x3A;
                index += 3;
            }
        }
        return new String(str);
    }

    /**
     * In-memory copies; SpPrefs keeps the values across process restarts.
     */
    private static String androidId;
    private static String imei, uuid, wifiMac;
    private static String deviceCodeType;

    // 内存值为空时从缓存中获取
    private static String cachedOrStored(String value, String spKey) {
        // A non-empty in-memory value wins; otherwise the stored string is returned, or "" when
        // none is stored.
        if (!TextUtils.isEmpty(value)) return value;
        return SpPrefs.getString(spKey);
    }

    public static String getAndroidId(Context context) {
        Logger.debug("DeviceCode AndroidId = " + androidId);
        // 缓存中获取
        androidId = cachedOrStored(androidId, KEY_ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) return androidId;
        androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        // Only a non-empty id is prefixed and stored. An empty or null read is returned as is and
        // read again on the next call.
        if (!TextUtils.isEmpty(androidId)) {
            androidId = Build.MODEL + "_" + Build.BOARD + "_" + androidId;
            SpPrefs.putString(KEY_ANDROID_ID, androidId);
        }
        Logger.debug("DeviceCode AndroidId init = " + androidId);
        return androidId;
    }

    public static String getExtraId(Context context) {
        return "";
    }

    public static String getDeviceCode(Context context) {
        // 先从缓存中获取
        String deviceCode = SpPrefs.getString(KEY_DEVICE_CODE);
        if (TextUtils.isEmpty(deviceCode)) {
            Logger.debug("DeviceCode deviceCode sp= " + deviceCode);
            deviceCode = resolveDeviceCode(context);
            SpPrefs.putString(KEY_DEVICE_CODE, deviceCode);
        }
        Logger.debug("DeviceCode getDeviceCode = " + deviceCode);
        return deviceCode;
    }

    private static String getImei() {
        if (!TextUtils.isEmpty(imei)) return imei;
        // 缓存中获取
        return SpPrefs.getString(KEY_IMEI);
    }

    public static String getImsi() {
        String spImsi = SpPrefs.getString(KEY_IMSI);
        // Returns the stored IMSI if there is one, otherwise the persisted UUID.
        return TextUtils.isEmpty(spImsi) ? getUuid() : spImsi;
    }

    public static String getUuid() {
        if (!TextUtils.isEmpty(uuid)) return uuid;
        // 缓存中获取
        uuid = SpPrefs.getString(KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            // Generated and stored once, so the UUID stays the same while the stored value
            // remains.
            uuid = UUID.randomUUID().toString();
            SpPrefs.putString(KEY_UUID, uuid);
        }
        return uuid;
    }

    private static String resolveDeviceCode(Context context) {
        // Tries IMEI, Android id, wlan0 MAC and UUID in that order. The first non-empty value
        // wins, and its kind is saved.
        imei = getImei();

        if (!TextUtils.isEmpty(imei)) {
            saveDeviceCodeType("IMEI");
            return imei;
        }
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(getAndroidId(context))) {
            saveDeviceCodeType("AndroidID");
            return androidId;
        }
        String macAddress = getWifiMac();
        if (!TextUtils.isEmpty(getWifiMac())) {
            saveDeviceCodeType("MacAddress");
            return macAddress;
        }

        String uuid = getUuid();
        saveDeviceCodeType("UUID");
        Logger.debug("DeviceCode uuid  = " + uuid);
        return uuid;
    }

    private static void saveDeviceCodeType(String type) {
        deviceCodeType = type;
        SpPrefs.putString(KEY_DEVICE_CODE_TYPE, deviceCodeType);
    }

    private static String getWifiMac() {
        Logger.debug("DeviceCode WifiMac = " + wifiMac);
        // 缓存中获取
        wifiMac = cachedOrStored(wifiMac, KEY_WIFI_MAC);
        if (!TextUtils.isEmpty(wifiMac)) return wifiMac;

        try {
            // Scans the network interfaces for the one named "wlan0". A null hardware address
            // formats as "", which is stored anyway, so the next call scans again.
            Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
            if (enumeration == null)
                return "";

            while (enumeration.hasMoreElements()) {
                NetworkInterface wifiInterface = (NetworkInterface) enumeration.nextElement();
                if (wifiInterface.getName().equals("wlan0")) {
                    byte[] addr = wifiInterface.getHardwareAddress();
                    wifiMac = formatMac(addr);
                    Logger.debug("DeviceCode WifiMac init = " + wifiMac);
                    SpPrefs.putString(KEY_WIFI_MAC, wifiMac);
                    return wifiMac;
                }
            }
        } catch (Exception ex) {
            Log.e("tag", ex.getMessage(), ex);
        }
        // Returned when no wlan0 interface exists or when the scan throws.
        return "";
    }
}
