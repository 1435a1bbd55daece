/*
 * Returns end minus start, which is negative when end precedes start.
 */
package app.sdk;

/**
 * 时间工具类
 */

public class TimeUtils {

    public static long elapsedMillis(long start, long end) {
        return end - start;
    }

}
