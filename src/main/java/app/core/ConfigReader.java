/*
 * Resolves configuration values by name for the SDK. Every name lookup goes through getValue,
 * which tries the string, integer and bool resource types in that order, then the manifest
 * meta-data, and logs an error when all of them miss. The overloads without a context use the
 * context stored by init, or ActivityTracker's application context before init has run.
 * setLanguage only stores a validated tag, which a later init or createConfigContext call applies.
 * Numeric readers turn a missing or non-numeric value into 0 or null instead of throwing.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Reads the SDK's configuration by name: the app's resources first (string, integer or bool),
 * then the manifest's meta-data. A name found in neither is reported as missing. Resources are
 * read in the language set by setLanguage, once init or createConfigContext has applied it.
 */
public class ConfigReader {
    /**
     * Volatile, so a context written by init on one thread is seen by readers on other threads;
     * null until init runs.
     */
    private static volatile Context configContext;
    /**
     * Written only by setLanguage, after toLocale has accepted it, and read when
     * createConfigContext gets a null lang.
     */
    private static volatile String language;

    private static Context context() {
        return configContext != null ? configContext : ActivityTracker.getAppContext();
    }

    /**
     * A context whose resources use the given language, or the one setLanguage stored when it is
     * null; null when there is no language to apply.
     */
    public static Context createConfigContext(Context base, String lang) {
        // An explicit lang wins over the stored one; for example, init(ctx, null) after
        // setLanguage("zh_TW") gives zh-TW resources.
        Locale locale = toLocale(lang != null ? lang : language);
        if (base == null || locale == null) {
            return null;
        }
        // Copies the base configuration, so setting the locale leaves the base context's own
        // configuration unchanged.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    public static void init(Context context, String lang) {
        // Stores the application context where there is one, so the static field does not keep an
        // activity alive.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Context config = createConfigContext(app, lang);
        // With no language to apply, the plain context is kept, and resources follow the device
        // locale.
        configContext = config != null ? config : app;
    }

    /**
     * Stores a language tag such as "en", "zh-TW" or "zh_TW"; false when it names no language.
     */
    public static boolean setLanguage(String lang) {
        // Validating here means the stored language always gives a locale in createConfigContext.
        if (toLocale(lang) == null) {
            return false;
        }
        language = lang;
        return true;
    }

    private static Locale toLocale(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return null;
        }
        // Underscores become hyphens, so "zh_TW" parses as "zh-TW". A tag that forLanguageTag
        // cannot read gives an empty language, and this returns null.
        Locale locale = Locale.forLanguageTag(lang.replace('_', '-'));
        return TextUtils.isEmpty(locale.getLanguage()) ? null : locale;
    }

    public static Resources getResources() {
        return context().getResources();
    }

    private static int resId(Context context, String name, String type) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        // getIdentifier returns 0 when no resource has that name and type, and every caller treats
        // 0 as absent.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Bundle metaData(Context context) {
        try {
            // Any failure, such as the package not being found, gives null, which getManifestValue
            // treats as no meta-data.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The named value as text: string, integer or bool resource, else meta-data; null (and
     * reported) when missing.
     */
    public static String getValue(Context context, String name) {
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        int id;
        // Order matters: a string resource hides an integer or bool with the same name, and any
        // resource hides meta-data.
        if ((id = resId(context, name, "string")) != 0) {
            return res.getString(id);
        }
        if ((id = resId(context, name, "integer")) != 0) {
            return String.valueOf(res.getInteger(id));
        }
        if ((id = resId(context, name, "bool")) != 0) {
            return String.valueOf(res.getBoolean(id));
        }
        // Meta-data keeps its type, so String.valueOf renders an Integer 5 as "5" and a Boolean as
        // "true" or "false".
        Object value = getManifestValue(context, name);
        if (value == null) {
            reportMissing(name);
            return null;
        }
        return String.valueOf(value);
    }

    public static String getValue(String name) {
        return getValue(context(), name);
    }

    public static String getConfigValue(Context context, String name) {
        return getValue(context, name);
    }

    /**
     * Empty, never null, when the name is missing.
     */
    public static String getString(Context context, String name) {
        String value = getValue(context, name);
        return value == null ? "" : value;
    }

    public static String getString(String name) {
        return getString(context(), name);
    }

    public static String getResString(Context context, String name) {
        return getString(context, name);
    }

    public static boolean getConfig(String name) {
        // Only "true", in any case, gives true; a missing name reaches parseBoolean as null and
        // gives false.
        return Boolean.parseBoolean(getValue(name));
    }

    /**
     * Null when the name is missing or not a whole number.
     */
    public static Integer getInteger(String name) {
        try {
            // Integer.valueOf(null) throws NumberFormatException, so a missing name gives null
            // here, and so does "12abc".
            return Integer.valueOf(getValue(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int getInt(Context context, String name) {
        try {
            // A missing name (null) or a non-numeric value both give 0, so 0 cannot tell a missing
            // value from a real 0.
            return Integer.parseInt(getValue(context, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getInt(String name) {
        return getInt(context(), name);
    }

    public static int readInt(String name) {
        return getInt(name);
    }

    public static long getLong(String name) {
        try {
            return Long.parseLong(getValue(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            // Gives 0 when no package with that name is installed.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getStyleId(String name) {
        return resId(context(), name, "style");
    }

    public static int getDrawableId(String name) {
        return resId(context(), name, "drawable");
    }

    public static Drawable getDrawable(String name) {
        int id = getDrawableId(name);
        // An id of 0 means no drawable has that name, so Resources is never asked for it.
        return id == 0 ? null : getResources().getDrawable(id);
    }

    public static Drawable loadIcon(String name) {
        return getDrawable(name);
    }

    public static int getColor(String name) {
        int id = resId(context(), name, "color");
        return id == 0 ? 0 : getResources().getColor(id);
    }

    public static ColorStateList getColorStateList(String name) {
        int id = resId(context(), name, "color");
        return id == 0 ? null : getResources().getColorStateList(id);
    }

    /**
     * The raw meta-data value, or null.
     */
    public static Object getManifestValue(Context context, String name) {
        Bundle metaData = context == null ? null : metaData(context);
        return metaData == null ? null : metaData.get(name);
    }

    public static String getManifestString(String name) {
        Object value = getManifestValue(context(), name);
        return value == null ? null : String.valueOf(value);
    }

    public static String getMetaDataString(String name) {
        return getManifestString(name);
    }

    /**
     * A meta-data resource reference (android:resource), 0 when absent.
     */
    public static int getMetaDataResId(String name) {
        Object value = getManifestValue(context(), name);
        // An android:resource entry is stored as an Integer id; a string or other value gives 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static int getDefaultIconId() {
        return context().getApplicationInfo().icon;
    }

    public static void reportMissing(String name) {
        // Goes to Log.e directly under the tag ConfigReader, so it is written even while the log
        // switch is off.
        SdkLogHelper.logError("ConfigReader", "config \"" + name + "\" is not set");
    }
}
