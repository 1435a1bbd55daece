/*
 * Keeps one channel definition in shared preferences as Gson JSON, together with the time it was
 * saved, and reports when that copy has outlived the refresh interval the definition itself
 * carries. saveChannelDefine writes both values, and loadChannelDefine and isChannelDefineExpired
 * read them back. The cached-flag methods use the same preferences file under keys the caller
 * chooses.
 */
package app.sdk;

import android.text.TextUtils;

import com.jalsania.datasdk.util.ContextUtil;
import com.garvobex.onesdk.frame.eneity.AppChannelDefine;
import com.google.gson.Gson;

/**
 * 渠道定义缓存
 */

public class ChannelDefineCache {

    /**
     * 加载渠道定义
     */
    public static AppChannelDefine loadChannelDefine() {
        // A missing key comes back as the empty string, so a definition that was never saved
        // yields null here.
        String appDefineJson = PrefsUtil.getStringPref(ContextUtil.getInstance().getContext(),FILE_NAME_APPCHANNELDEFINE, KEY_APPCHANNELDEFINE);
        if (TextUtils.isEmpty(appDefineJson)) {
            return null;
        }

        Gson gson = new Gson();
        // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here and
        // reaches the caller.
        AppChannelDefine define = gson.fromJson(appDefineJson, AppChannelDefine.class);
        if (define == null) {
            return null;
        }
        return define;
    }

    /**
     * 存储渠道定义
     */
    public static void saveChannelDefine(AppChannelDefine define) {
        Gson gson = new Gson();
        String defineJson = gson.toJson(define);
        PrefsUtil.putStringPref(ContextUtil.getInstance().getContext(),FILE_NAME_APPCHANNELDEFINE, KEY_APPCHANNELDEFINE, defineJson);
        // The timestamp is rewritten on every call, so expiry is always measured from the most
        // recent save.
        PrefsUtil.putLongPref(ContextUtil.getInstance().getContext(),FILE_NAME_APPCHANNELDEFINE, KEY_UPDATE_APPCHANNELDEFINE_TIME, System.currentTimeMillis());
    }

    /**
     * 渠道定义缓存是否过期
     */
    public static boolean isChannelDefineExpired() {
        AppChannelDefine localDefine = loadChannelDefine();
        if (localDefine == null) {
            return true;
        }

        long lastUpdateSdkDefineTime = PrefsUtil.getLongPref(ContextUtil.getInstance().getContext(),FILE_NAME_APPCHANNELDEFINE, KEY_UPDATE_APPCHANNELDEFINE_TIME);
        // Zero is the preference default, meaning no save time was ever recorded.
        if (lastUpdateSdkDefineTime == 0) {
            return true;
        }
        long deltaTime = TimeUtils.elapsedMillis(lastUpdateSdkDefineTime, System.currentTimeMillis());
        // defineInterval is compared in seconds, and the integer division truncates: with an
        // interval of 5, a save 5,999 ms ago gives 5, which is not expired, while 6,000 ms gives
        // 6, which is expired.
        return deltaTime / 1000 > localDefine.defineInterval;
    }

    /**
     * 存储渠道定义缓存标记
     */
    public static void setCachedFlag(String key, boolean value) {
        PrefsUtil.putBooleanPref(ContextUtil.getInstance().getContext(),FILE_NAME_APPCHANNELDEFINE, key, value);
    }

    /**
     * 读取渠道定义缓存标记
     */
    public static boolean getCachedFlag(String key) {
        return PrefsUtil.getBooleanPref(ContextUtil.getInstance().getContext(),FILE_NAME_APPCHANNELDEFINE, key);
    }

    private static final String FILE_NAME_APPCHANNELDEFINE = "AppChannelDefineFile";
    private static final String KEY_APPCHANNELDEFINE = "AppChannelDefine";
    private static final String KEY_UPDATE_APPCHANNELDEFINE_TIME = "UpdateAppChannelDefineTime";
}
