package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the one-SDK server (not rebuilt): the channel definition an app asks for at start,
 * and the purchase notify its channel sends for purchases the store still holds. Every answer is
 * computed from the request; accepted notifies are kept in received().
 */
public final class OneSdkArea implements StandInServer.Area {
    public static final String CHANNEL_DEFINE = "/app/sdk/channel_define_v1";
    public static final String NOTIFY = "/pay/sdk/garvevio_notify_v1";
    /** Seconds a definition stays valid in the app's cache. */
    static final long DEFINE_INTERVAL = 3600;

    private static final List<Map<?, ?>> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    /** The notify bodies accepted so far, oldest first. */
    public static List<Map<?, ?>> received() {
        return RECEIVED;
    }

    @Override
    public void register(StandInServer server) {
        server.route(CHANNEL_DEFINE, this::channelDefine);
        server.route(NOTIFY, this::notifyPurchase);
    }

    /** {oneId, appExt1, platformId} → the definition for those ids, or resultCode 1001 without a one id. */
    private void channelDefine(StandInServer.Request request) throws IOException {
        Map<?, ?> ask = request.bodyJson(Map.class);
        double oneId = ask == null || !(ask.get("oneId") instanceof Number) ? 0 : ((Number) ask.get("oneId")).doubleValue();
        Map<String, Object> answer = new LinkedHashMap<>();
        if (oneId <= 0) {
            answer.put("result", result(1001, "unknown app: no oneId"));
        } else {
            Map<String, Object> define = new LinkedHashMap<>();
            define.put("oneId", (long) oneId);
            define.put("appExt1", ask.get("appExt1"));
            define.put("platformId", ask.get("platformId"));
            define.put("defineInterval", DEFINE_INTERVAL);
            Map<String, Object> setting = new LinkedHashMap<>();
            setting.put("loginLimit", false);
            setting.put("preorderTime", false);
            answer.put("appChannelDefine", define);
            answer.put("result", result(200, "success"));
            answer.put("setting", setting);
        }
        request.json(200, answer);
    }

    /** {code: oneId, deviceProperties, extras: {payload, …}} → resultCode 200 when both the one id and a payload are there. */
    private void notifyPurchase(StandInServer.Request request) throws IOException {
        Map<?, ?> body = request.bodyJson(Map.class);
        Object code = body == null ? null : body.get("code");
        Object extras = body == null ? null : body.get("extras");
        Object payload = extras instanceof Map ? ((Map<?, ?>) extras).get("payload") : null;
        if (!(code instanceof Number) || ((Number) code).intValue() <= 0) {
            request.json(200, result(1001, "unknown app: no one id"));
        } else if (payload == null || payload.toString().isEmpty()) {
            request.json(200, result(1002, "no purchase payload"));
        } else {
            RECEIVED.add(body);
            request.json(200, result(200, "success"));
        }
    }

    static Map<String, Object> result(int code, String descr) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resultCode", code);
        result.put("resultDescr", descr);
        return result;
    }
}
