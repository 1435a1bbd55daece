/*
 * Resolves the service URLs the SDK uses from app config and caches each one in a static field.
 * Each getter returns its cached value when it is non-empty. Otherwise it reads an override key,
 * falls back to a test or release key chosen by isTestEnvironment, logs the result and stores it.
 * debugConfig is read once at class load and can be replaced through setDebugConfig.
 */
package sdk;

import android.content.Context;
import android.text.TextUtils;

import app.core.ActivityTracker;
import app.core.ConfigReader;
import app.core.Logger;

public class SdkConfig {
    private static String serverBaseUrl;
    private static String oneSdkBaseUrl;
    private static String payServerBaseUrl;
    private static String translateServerUrl;
    private static String customerServiceUrl;
    private static String saServerUrl;
    /**
     * Read once when the class loads; only the value 2 selects test keys, see isTestEnvironment.
     */
    private static int debugConfig = ConfigReader.readInt("debugconfig");

    private static Context getContext() {
        return ActivityTracker.getAppContext();
    }

    static {
        // Runs after the debugConfig initializer because static initializers run in textual order,
        // so the logged value is the one just read.
        Logger.log("SdkConfig debugconfig = " + debugConfig);
    }

    public static int getDebugConfig() {
        return debugConfig;
    }

    /**
     * An empty result does not count as cached, so if every key is empty the lookup and the log
     * repeat on each call.
     */
    public static String getCustomerServiceH5Url() {
        if (!TextUtils.isEmpty(customerServiceUrl)) {
            return customerServiceUrl;
        }

        customerServiceUrl = ConfigReader.getString(getContext(), "customer_service_url");
        if (TextUtils.isEmpty(customerServiceUrl)) {
            // The environment switch is consulted only when the override key customer_service_url
            // is empty.
            if(isTestEnvironment()) {
                customerServiceUrl = ConfigReader.getString(getContext(),"url_customer_h5_test");
            } else {
                customerServiceUrl = ConfigReader.getString(getContext(), "url_customer_h5_release");
            }
        }

        Logger.logValue("sUrlCustomerH5", customerServiceUrl);

        return customerServiceUrl;
    }

    public static String getSaServerUrl() {
        if (!TextUtils.isEmpty(saServerUrl)) {
            return saServerUrl;
        }
        saServerUrl = ConfigReader.getString(getContext(), "sdkSaServerUrl");
        // As in the other getters, the override key sdkSaServerUrl wins whenever it is non-empty,
        // so the release formatting below is skipped.
        if (TextUtils.isEmpty(saServerUrl)) {
            if(isTestEnvironment()) {
                saServerUrl = ConfigReader.getString(getContext(), "url_sa_server_test");
            } else {
                // The release value is used as a format pattern. If it holds one %s and garvobexId
                // reads 123, then "123" fills that slot.
                saServerUrl = String.format(ConfigReader.getString(getContext(), "url_sa_server_release"), "" + ConfigReader.getInt(ActivityTracker.getAppContext(), "garvobexId"));
            }
        }

        Logger.logValue("sUrlSaServer", saServerUrl);

        return saServerUrl;
    }

    public static String getServerBaseUrl() {
        if (!TextUtils.isEmpty(serverBaseUrl)) {
            return serverBaseUrl;
        }
        serverBaseUrl = ConfigReader.getString(getContext(), "url_server_base");
        if (TextUtils.isEmpty(serverBaseUrl)) {
            if(isTestEnvironment()) {
               serverBaseUrl = ConfigReader.getString(getContext(), "url_server_base_test");
            } else {
                serverBaseUrl = ConfigReader.getString(getContext(), "url_server_base_release");
            }
        }
        Logger.logValue("getUrlServerBase", serverBaseUrl);

        return serverBaseUrl;
    }

    public static String getPayServerBaseUrl() {
        if (!TextUtils.isEmpty(payServerBaseUrl)) {
            return payServerBaseUrl;
        }

        // Pay requests use their own base URL, resolved independently of url_server_base.
        payServerBaseUrl = ConfigReader.getString(getContext(), "url_server_base_pay");
        if (TextUtils.isEmpty(payServerBaseUrl)) {
            if(isTestEnvironment()) {
                payServerBaseUrl = ConfigReader.getString(getContext(), "url_server_base_pay_test");
            } else {
                payServerBaseUrl = ConfigReader.getString(getContext(), "url_server_base_pay_release");
            }
        }

        Logger.logValue("sUrlServerBasePay", payServerBaseUrl);

        return payServerBaseUrl;
    }

    public static String getOneSdkBaseUrl() {
        if (!TextUtils.isEmpty(oneSdkBaseUrl)) {
            return oneSdkBaseUrl;
        }

        oneSdkBaseUrl = ConfigReader.getString(getContext(),"url_sea_onesdk");
        if (TextUtils.isEmpty(oneSdkBaseUrl)) {
            if(isTestEnvironment()) {
                oneSdkBaseUrl = ConfigReader.getString(getContext(),"url_sea_onesdk_test");
            } else {
                oneSdkBaseUrl = ConfigReader.getString(getContext(),"url_sea_onesdk_release");
            }
        }
        Logger.logValue("getUrlServerOneSDKBase", oneSdkBaseUrl);

        return oneSdkBaseUrl;
    }

    public static String getTranslateServerUrl() {
        if (!TextUtils.isEmpty(translateServerUrl)) {
            return translateServerUrl;
        }
        // Unlike the other getters, there is no override key here; the URL comes only from the
        // test or release key.
        if(isTestEnvironment()) {
            translateServerUrl = ConfigReader.getString(getContext(),"url_translate_server_test");
        } else {
            translateServerUrl = ConfigReader.getString(getContext(),"url_translate_server_release");
        }

        Logger.logValue("sUrlTranslate", translateServerUrl);

        return translateServerUrl;
    }

    /**
     * Any value other than 2, including 0 or negatives, picks release keys.
     */
    public static boolean isTestEnvironment() {
        return (debugConfig == 2);
    }

    /**
     * Affects only getters whose URL is not cached yet; a URL already stored keeps the environment
     * it was resolved under.
     */
    public static void setDebugConfig(int debugConfig) {
        SdkConfig.debugConfig = debugConfig;
    }

}
