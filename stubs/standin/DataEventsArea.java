package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
                Map<String, Object> refused = new LinkedHashMap<>();
                refused.put("resultCode", 1);
                refused.put("resultDescr", "a track event is posted as JSON");
                request.json(400, refused);
                return;
            }
            synchronized (received) {
                received.add(event);
                received.notifyAll();
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("resultCode", 0);
            answer.put("resultDescr", "received " + event.get("event").getAsString());
            request.json(200, answer);
        });
    }
}
