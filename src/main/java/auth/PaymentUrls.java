package auth;

import android.net.Uri;

import com.garvevio.opensdk.util.Sanitizer;
import com.garvevio.opensdk.util.SdkConfig;
import com.garvevio.opensdk.util.UrlConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The payment page's URL, and what a URL the page goes to means.
 */
public class PaymentUrls {
    public static final String CALLBACK_CANCELED = "callback_type_payment_canceled";
    public static final String CALLBACK_SUCCESS = "callback_type_payment_success";
    public static final String CALLBACK_GOOGLE = "callback_type_payment_google";

    /**
     * The page under the payment base from the sync reply, with the session token, the product, the
     * version and client id given to pay(), the layout direction (0 landscape, 1 portrait) and the
     * extras.
     */
    public static String build(String sessionToken, String productId, boolean landscape, Map<String, Object> extras) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("token", sessionToken);
        params.put("product_id", productId);
        params.put("sdk_version", SdkConfig.sdkVersion);
        params.put("client_id", SdkConfig.clientKey);
        params.put("direction", landscape ? 0 : 1);
        if (extras != null) {
            params.putAll(extras);
        }
        return Sanitizer.appendParams(UrlConfig.paymentUrl, params);
    }

    /**
     * A page result is a URL whose path ends in /payment/callback, with type canceled, success
     * (with order_id, or message on error) or google (with product_id). Any other URL gives "".
     */
    public static String callbackType(Uri uri) {
        if (uri == null || uri.getPath() == null || !uri.getPath().endsWith("/payment/callback")) {
            return "";
        }
        String type = uri.getQueryParameter("type");
        if ("canceled".equals(type)) {
            return CALLBACK_CANCELED;
        } else if ("success".equals(type)) {
            return CALLBACK_SUCCESS;
        } else if ("google".equals(type)) {
            return CALLBACK_GOOGLE;
        }
        return "";
    }
}
