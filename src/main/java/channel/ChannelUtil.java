package channel;

import android.content.Context;

import app.core.AppMetaData;

/**
 * The channel name of the installed package.
 */
public class ChannelUtil {

    /**
     * The channel that AppMetaData reads from the package: a META-INF/btChannel_&lt;n&gt; entry of
     * the APK, else the btchannelId setting.
     */
    public static String getChannelName(Context context) {
        return String.valueOf(AppMetaData.getChannelId(context));
    }
}
