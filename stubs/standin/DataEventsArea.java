package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server area for the data (analytics) server: POST /sa takes one track event as JSON
 * ({distinct_id, event, time, properties}), keeps it in received and answers its resultCode 0.
 * The app reaches it through the config key sdkSaServerUrl set to "<base URL>/sa".
 */
public final class DataEventsArea implements StandInServer.Area {
    /** The events received, oldest first. */
    public static final List<JsonObject> received = new ArrayList<>();

    @Override
    public void register(StandInServer server) {
        server.route("/sa", request -> {
            JsonObject event = request.bodyJson(JsonObject.class);
            if (!"POST".equals(request.method()) || event == null || !event.has("event")) {
                request.json(400, OneSdkArea.result(1, "a track event is posted as JSON"));
                return;
            }
            synchronized (received) {
                received.add(event);
                received.notifyAll();
            }
            request.json(200, OneSdkArea.result(0, "received " + event.get("event").getAsString()));
        });
    }
}
