/*
 * Holds the production and sandbox lists of server base URLs and picks the one in use. selectUrl
 * adds any stored custom URL to both lists, caps the stored index to the chosen list, and sets
 * currentUrl. The app context and a non-null appId must be set in SdkConfig before selectUrl runs,
 * because it dereferences both.
 */
package com.garvevio.opensdk.util;

import android.content.Context;
import android.os.Environment;

import app.auth.AuthStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设置域名／IP 列表，判断当前环境。
 */
public class UrlConfig {
    public static String currentUrl;
    public static String selectedUrl;
    /** Sign-in and payment page bases, from the sync reply. */
    public static String ssoUrl;
    public static String paymentUrl;

    /**
     * SDK 正式环境 URLs
     */
    public static List<String> productionUrls = new ArrayList<String>() {{
        // Entries are built when the class loads, so the region check reads the default locale
        // only at that moment.
        add(SignatureVerifier.decodeBase64(isTargetRegion() ? "" : ""));
        add(SignatureVerifier.decodeBase64(isTargetRegion() ? "" : ""));
        add(SignatureVerifier.decodeBase64(""));
        TraceLog.debug("URL_SDK list = " + this);
    }};

    /**
     * SDK 沙盒环境 URLs
     */
    public static List<String> sandboxUrls = new ArrayList<String>() {{
        add(SignatureVerifier.decodeBase64(isTargetRegion() ? "" : ""));
        add(SignatureVerifier.decodeBase64(isTargetRegion() ? "" : ""));
        add(SignatureVerifier.decodeBase64(""));
        TraceLog.debug("URL_SDK_SANDBOX list = " + this);
    }};

    public static String garveVioPackage = SignatureVerifier.decodeBase64("");

    public static String getPublicKeyMessage() {
        return "PUBLIC_KEY not defined. ";
    }

    public static void initUrls(Context context) {
        if ("".equals(SignatureVerifier.encodeBase64(context.getPackageName()).trim())) {
            TraceLog.debug("");
            // When this branch runs, the production list and package are replaced and the saved
            // index is reset to 0, so selectUrl starts from the first entry.
            productionUrls = new ArrayList<String>() {{
                add(SignatureVerifier.decodeBase64(""));
                add(SignatureVerifier.decodeBase64(""));
                add(SignatureVerifier.decodeBase64(""));
            }};
            garveVioPackage = SignatureVerifier.decodeBase64("");
            AuthStorage.saveServerIndex(0);
            TraceLog.debug("" + productionUrls);
            TraceLog.debug("" + sandboxUrls);
            TraceLog.debug("" + garveVioPackage);
        }
    }

    public static String getSelectedUrl() {
        return selectedUrl;
    }

    /**
     * 根据默认地区的国家代码判断使用哪一组域名
     */
    public static boolean isTargetRegion() {
        String countryCode = Locale.getDefault().getCountry();
        TraceLog.debug("country = " + countryCode);
        return "".equalsIgnoreCase(countryCode);
    }

    public static void selectUrl() {
        String appId = SdkConfig.getAppId();

        try {
            // The flag file in either location turns logging on; failures while checking are only
            // printed.
            if (new File("/sdcard/zlogfile").exists()
                    || (new File(SdkConfig.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/zlogfile").exists())) {
                // 存在标记文件时开启日志
                TraceLog.enabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String customUrl = AuthStorage.loadCustomUrl();
        // The custom URL is added at most once per list, so it becomes the last index in each.
        if (!"".equals(customUrl)) {
            if (!productionUrls.contains(customUrl)) {
                productionUrls.add(customUrl);
            }
            if (!sandboxUrls.contains(customUrl)) {
                sandboxUrls.add(customUrl);
            }
        }
        int urlIndex = AuthStorage.loadServerIndex();
        List<String> list = SdkConfig.isSandbox() ? sandboxUrls : productionUrls;
        TraceLog.debug("isSandbox = " + appId + ", urlIndex = " + urlIndex + ", list = " + list);
        // Caps the saved index and stores the capped value. For example, index 5 against three
        // entries becomes 2, or 3 once a custom URL is added.
        if (urlIndex > list.size() - 1) {
            AuthStorage.saveServerIndex(urlIndex = list.size() - 1);
        }
        // Picks the list by the "SAND" prefix of the appId, the same test that chose the list for
        // the index cap above.
        currentUrl = (appId.startsWith("SAND") ? sandboxUrls : productionUrls).get(urlIndex);
    }


}
