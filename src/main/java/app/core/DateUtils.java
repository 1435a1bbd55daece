/*
 * Static helpers that turn timestamps into text and count days between two times. A value is taken
 * as milliseconds only when it has exactly 13 digits; any other length is treated as seconds and
 * multiplied by 1000.
 */
package app.core;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static SimpleDateFormat dateTimeFormat;
    private static SimpleDateFormat dateFormat;

    static {
        // Shared formatters pinned to GMT+8 and English, so the output does not depend on the
        // device's zone or locale.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    /**
     * 作用:获得相差天数
     */
    public static int daysBetween(long oldTime, long newTime) {
        Logger.debug("daysBetween oldDate = " + oldTime + ", newDate = " + newTime);

        //将秒转成毫秒
        if (("" + oldTime).length() != 13) {
            // For example, 1700000000 (10 digits) becomes 1700000000000 milliseconds.
            oldTime = oldTime * 1000;
        }
        if (("" + newTime).length() != 13) {
            newTime = newTime * 1000;
        }

        // Formats the old time as date-only text in the default zone and parses it back.
        // DateFormat.parse(String) stops once the date is read and ignores the appended time,
        // which gives midnight of the old day.
        DateFormat format = SimpleDateFormat.getDateInstance();
        format.setTimeZone(TimeZone.getDefault());
        String dateStr = format.format(oldTime);
        try {
            long oldDate = format.parse(dateStr + " 00:00:00").getTime();
            // Whole days are truncated, then 1 is added so the old day itself counts. Example: an
            // old time of 10:00 and a new time of 09:00 the next day are 33 hours past midnight,
            // which is 1 full day, so the result is 2. A parse failure returns 0.
            int days = (int) ((newTime - oldDate) / 1000 / 3600 / 24);
            Logger.debug("daysBetween = " + days);
            return days + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //时间戳转时间
    public static String formatDateTime(long timeStamp) {
        if (("" + timeStamp).length() != 13) {
            timeStamp = timeStamp * 1000;
        }

        // Uses GMT+8, while daysBetween uses the device's default zone.
        return dateTimeFormat.format(timeStamp);
    }
}
