/*
 * Builds the Logan logging configuration: a cache in the app's internal files directory, log files
 * in a BtLoganFile folder under external files, and a 16-character key and IV derived from an
 * integer id.
 */
package app.logan;

import android.content.Context;

import com.dianping.logan.LoganConfig;

import java.io.File;
import java.util.Objects;

public class LoganConfigFactory {

    /**
     * Pads the id with zeros on the right to 16 characters, so 42 becomes "4200000000000000"; an
     * int has at most 11 characters, so padding always happens.
     */
    private static String padTo16(int oneId) {
        StringBuilder lenStr = new StringBuilder(String.valueOf(oneId));
        while (lenStr.length() < 16) {
            lenStr.append("0");
        }
        return lenStr.toString();
    }

    /**
     * 初始化
     */
    public static LoganConfig createConfig(Context context, int oneId) {
        String key16oneId = padTo16(oneId);
        String cachePath = context.getFilesDir().getAbsolutePath();
        // getExternalFilesDir returns null when external storage is unavailable, and
        // requireNonNull then throws NullPointerException.
        String path = Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + File.separator + "BtLoganFile";
        LoganConfig config = new LoganConfig.Builder()
                .setCachePath(cachePath)
                .setPath(path)
                .setEncryptKey16(key16oneId.getBytes())
                .setEncryptIV16(key16oneId.getBytes())
                .setDay(2)
                .setMaxFile(15)
                .setMinSDCard(20)
                .build();
        BtLog.verbose("init, cachePath=" + cachePath + ", path=" + path);
        return config;
    }

}
