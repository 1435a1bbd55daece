package com.garvevio.opensdk.util;

import android.content.Context;
import android.os.Build;

import app.auth.AuthStorage;
import app.auth.UserSession;
import app.http.CommonParams;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {
    public static String clientKey;
    private static String appId;
    public static Integer encVersion ;
    private static String storeUrl;
    private static String language;
    private static CommonParams signConfig;
    public static boolean testMode;
    public static boolean enableLog;
    public static boolean forceLandscape;
    public static int minSdk;
    private static Context appContext;
    public static String sdkVersion;
    private static UserSession settings;
    private static boolean initialized;
    public static int screenHeight;
    /** Set from the server: the user owns the game (users reply) and the store's app id (sync reply). */
    public static boolean purchased;
    public static int storeAppId;
    /** Login state: the user token was checked, the bind-email reward, and web login even with the helper app. */
    public static boolean tokenChecked;
    public static int bindedReward;
    public static boolean webLogin;
    public static List<String> supportedLanguages = new ArrayList<String>() {{
        add("af");// Afrikaans
        add("am");// Amharic
        add("ar");// Arabic
        add("az");// Azerbaijani
        add("be");// Belarusian
        add("bg");// Bulgarian
        add("bn");// Bangla
        add("ca");// Catalan
        add("cs");// Czech
        add("da");// Danish
        add("de");// German
        add("el");// Greek
        add("en");// English
        add("es");// Spanish

        add("et"); // Estonian
        add("eu"); // Basque
        add("fa"); // Persian
        add("fi"); // Finnish
        add("fil"); // Filipino
        add("fr"); // French
        add("gl"); // Galician
        add("hi"); // Hindi
        add("hr"); // Croatian
        add("hu"); // Hungarian
        add("hy"); // Armenian
        add("id"); // Indonesian
        add("is"); // Icelandic
        add("it"); // Italian
        add("iw"); // Hebrew
        add("ja"); // Japanese
        add("ka"); // Georgian
        add("kk"); // Kazakh
        add("km"); // Khmer
        add("kn"); // Kannada
        add("ko"); // Korean
        add("ky"); // Kyrgyz

        add("lo"); // Lao
        add("lt"); // Lithuanian
        add("lv"); // Latvian
        add("mk"); // Macedonian
        add("ml"); // Malayalam
        add("mn"); // Mongolian
        add("mr"); // Marathi
        add("ms"); // Malay
        add("my"); // Burmese
        add("ne"); // Nepali
        add("nl"); // Dutch
        add("no"); // Norwegian

        add("pa"); // Punjabi
        add("pl"); // Polish
        add("pt"); // Portuguese
        add("rm"); // Romansh
        add("ro"); // Romanian
        add("ru"); // Russian
        add("si"); // Sinhala
        add("sk"); // Slovak
        add("sl"); // Slovenian
        add("sr"); // Serbian
        add("sv"); // Swedish
        add("sw"); // Swahili

        add("ta"); // Tamil
        add("te"); // Telugu
        add("th"); // Thai
        add("tr"); // Turkish
        add("uk"); // Ukrainian
        add("vi"); // Vietnamese
        add("zh"); // Chinese
        add("zu"); // Zulu
    }};

    public static String getAppId() {
        return appId;
    }

    public static void setAppContext(Context context) {
        SdkConfig.appContext = context.getApplicationContext();
    }

    public static void setAppId(String appId) {
        SdkConfig.appId = appId;
    }

    public static void setSettings(UserSession settings) {
        SdkConfig.settings = settings;
    }

    public static UserSession getSettings() {
        if (settings == null) {
            settings = AuthStorage.loadSession();
        }
        return settings;
    }

    public static CommonParams getSignConfig() {
        if (signConfig == null) {
            signConfig = new CommonParams();
        }
        return signConfig;
    }


    public static void setStoreUrl(String storeUrl) {
        SdkConfig.storeUrl = storeUrl;
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new RuntimeException("Context is null. You must call GarveVioOpenSDK.initialize(Context) before using the GarveVioOpenSDK library.");
        }
        return appContext;
    }

    public static String getLanguage() {
        if (CheckUtil.isNotEmpty(language)) {
            return language;
        } else {
            String localeName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localeName = getAppContext().getResources().getConfiguration().getLocales().get(0).toString();
            } else {
                localeName = getAppContext().getResources().getConfiguration().locale.toString();
            }
            return localeName;
        }
    }

    public static void markInitialized() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    // 是否是sand使用这个方法判断
    public static boolean isSandbox(){
        return appId != null && appId.startsWith("SAND");
    }

}
