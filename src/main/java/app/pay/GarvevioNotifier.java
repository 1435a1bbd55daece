/*
 * Sends a payment notification to the server. It builds the endpoint URL from the configured base,
 * serializes the params to JSON, logs both, and posts them with CommonResult as the expected
 * response type, so the response goes to the caller's callback.
 */
package app.pay;

import com.garvobex.onesdk.frame.ServerUrlProvider;
import com.garvobex.onesdk.frame.eneity.CommonResult;

import app.core.ActivityTracker;
import app.core.Logger;
import app.net.HttpClient;
import app.callback.RequestCallback;
import sdk.SdkConfig;

public class GarvevioNotifier {

    public void sendNotify(PayNotifyParams params, RequestCallback callback) {
        try {
            String url = ServerUrlProvider.getInstance(ActivityTracker.getAppContext()).buildUrl(SdkConfig.getOneSdkBaseUrl(), "/pay/sdk/garvevio_notify_v1");
            String jsonString = HttpClient.getInstance(ActivityTracker.getAppContext()).getJsonSerializer().toJson(params);
            Logger.debug("garvevio_notify_v1 url = " + url);
            Logger.debug("garvevio_notify_v1 postData = " + jsonString);
            HttpClient.getInstance(ActivityTracker.getAppContext()).post(url, jsonString, callback, CommonResult.class);
        } catch (Exception e) {
            // Any exception here is only logged and swallowed; this catch never notifies the
            // callback.
            e.printStackTrace();
            Logger.error("Exception in gson to Json" + e.getMessage());
        }
    }
}
