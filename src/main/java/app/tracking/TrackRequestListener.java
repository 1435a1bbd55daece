/*
 * AppsFlyer request listener tied to one event name. On failure it logs and forwards the code and
 * message with that name to AfCallbackDispatcher.sendRequestError; on success it only logs.
 */
package app.tracking;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import app.core.Logger;

public class TrackRequestListener implements AppsFlyerRequestListener {
    /**
     * Kept from construction so onError can report which event's request failed.
     */
    private final String eventName;
    public TrackRequestListener(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Logger.log("AFTrackRequestListener af callback Launch failed to be sent:\nError code: "
                + errorCode + "\nError description: " + errorMessage);
        AfCallbackDispatcher.sendRequestError(eventName, errorCode, errorMessage);
    }

    @Override
    public void onSuccess() {
        Logger.log("AFTrackRequestListener af callback Launch sent successfully, got 200 response code from server");
    }
}
