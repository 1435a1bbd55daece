/*
 * Converts dp to pixels by delegating to SdkUtils.
 */
package app.device;

import android.content.Context;

import com.garvevio.opensdk.util.SdkUtils;

public class DisplayUtil {
    public static int dpToPx(Context context, int dp) {
        return SdkUtils.dpToPx(context, dp);
    }
}
