package common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {
    /**
     * The locale the context's resources use.
     */
    public static Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /**
     * "zh" and "TW" give "zh-TW"; an empty country gives the language alone.
     */
    public static String buildLanguageTag(String language, String country) {
        return TextUtils.isEmpty(country) ? language : language + "-" + country;
    }
}
