/*
 * Reports total device storage as a string in gigabytes, two decimals.
 */
package app.format;

import android.content.Context;

import app.util.NumberUtils;
import app.util.StorageInfo;

public class StorageUtils {
    /***
     * 判断内存
     *
     * @return 判断内存并换算成“GB”保留两位
     */
    public static String formatTotalStorage(Context context) {
        long bytes = StorageInfo.INSTANCE.getTotalStorage(context);
        // 1073741824 bytes make one GB, so 34359738368 bytes give "32.00GB"; a negative count is
        // shown as 0.
        double totalStorage = NumberUtils.divide(bytes > 0 ? bytes : 0, 1073741824);
        return String.format("%.2fGB", totalStorage);
    }
}
