package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the one-SDK server (not rebuilt): the channel definition an app asks for at start,
 * the session for a channel's login (with the user's location, looked up from the request's
 * source address in locations.json beside this file), the order for a payment, and the purchase
 * notify its channel sends for purchases the store still holds. Every answer is computed from the
 * request; accepted notifies are kept in received().
 */
public final class OneSdkArea implements StandInServer.Area {
    public static final String CHANNEL_DEFINE = "/app/sdk/channel_define_v1";
    public static final String SESSION = "/app/sdk/session_v1";
    public static final String ORDER = "/pay/sdk/order_v1";
    public static final String NOTIFY = "/pay/sdk/garvevio_notify_v1";
    static final String LOCATIONS = "stubs/standin/locations.json";
    /** Seconds a definition stays valid in the app's cache. */
    static final long DEFINE_INTERVAL = 3600;

    private static final Gson GSON = new Gson();
    private static final List<Map<?, ?>> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    /** Each user's session id. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Set<String> ORDERS = ConcurrentHashMap.newKeySet();

    /** The notify bodies accepted so far, oldest first. */
    public static List<Map<?, ?>> received() {
        return RECEIVED;
    }

    /** The ids of the orders created so far. */
    public static Set<String> orders() {
        return ORDERS;
    }

    @Override
    public void register(StandInServer server) {
        server.route(CHANNEL_DEFINE, this::channelDefine);
        server.route(SESSION, this::session);
        server.route(ORDER, this::order);
        server.route(NOTIFY, this::notifyPurchase);
    }

    /** {oneId, appExt1, platformId} → the definition for those ids, or resultCode 1001 without a one id. */
    private void channelDefine(StandInServer.Request request) throws IOException {
        Map<?, ?> ask = request.bodyJson(Map.class);
        double oneId = oneId(ask);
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

    /**
     * {oneId, token, userId, …} → the user's session id and {oneId, userId, ipAttribution}, or
     * resultCode 1001 without a one id, 1002 without a user or token.
     */
    private void session(StandInServer.Request request) throws IOException {
        Map<?, ?> ask = request.bodyJson(Map.class);
        double oneId = oneId(ask);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (oneId <= 0) {
            answer.put("result", result(1001, "unknown app: no oneId"));
        } else if (ask.get("userId") == null || ask.get("token") == null) {
            answer.put("result", result(1002, "no user or token"));
        } else {
            String userId = ask.get("userId").toString();
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("oneId", (long) oneId);
            user.put("userId", userId);
            user.put("ipAttribution", location(request.sourceAddress()));
            answer.put("sessionId", SESSIONS.computeIfAbsent(userId, u -> UUID.randomUUID().toString().replace("-", "")));
            answer.put("oneUserInfo", user);
            answer.put("result", result(200, "success"));
        }
        request.json(200, answer);
    }

    /** {oneId, chargeData, …} → a new order for the charge with the notify URL, or resultCode 1001 without a one id, 1002 without a charge. */
    private void order(StandInServer.Request request) throws IOException {
        Map<?, ?> ask = request.bodyJson(Map.class);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (oneId(ask) <= 0) {
            answer.put("result", result(1001, "unknown app: no oneId"));
        } else if (!(ask.get("chargeData") instanceof Map)) {
            answer.put("result", result(1002, "no charge"));
        } else {
            Map<?, ?> charge = (Map<?, ?>) ask.get("chargeData");
            String orderId = UUID.randomUUID().toString().replace("-", "");
            ORDERS.add(orderId);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderId", orderId);
            order.put("goodsDesc", charge.get("productName"));
            order.put("notifyUrl", "http://" + request.header("Host") + NOTIFY);
            order.put("currency", "USD");
            order.put("rate", charge.get("rate"));
            answer.put("orderInfo", order);
            answer.put("result", result(200, "success"));
        }
        request.json(200, answer);
    }

    /**
     * {code: oneId, deviceProperties, extras: {payload, …}} → resultCode 200 when the one id is
     * there and the payload (Base64 of the store's purchases) holds only orders made here: the
     * store keeps the order id the channel opened its pay page with as sdk_version.
     */
    private void notifyPurchase(StandInServer.Request request) throws IOException {
        Map<?, ?> body = request.bodyJson(Map.class);
        Object code = body == null ? null : body.get("code");
        Object extras = body == null ? null : body.get("extras");
        Object payload = extras instanceof Map ? ((Map<?, ?>) extras).get("payload") : null;
        if (!(code instanceof Number) || ((Number) code).intValue() <= 0) {
            request.json(200, result(1001, "unknown app: no one id"));
        } else if (payload == null || payload.toString().isEmpty()) {
            request.json(200, result(1002, "no purchase payload"));
        } else if (!ours(payload.toString())) {
            request.json(200, result(1003, "unknown order"));
        } else {
            RECEIVED.add(body);
            request.json(200, result(200, "success"));
        }
    }

    private static boolean ours(String payload) {
        List<?> purchases = GSON.fromJson(new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8), List.class);
        return !purchases.isEmpty() && purchases.stream().allMatch(p -> ORDERS.contains(((Map<?, ?>) p).get("sdk_version")));
    }

    private static double oneId(Map<?, ?> ask) {
        return ask == null || !(ask.get("oneId") instanceof Number) ? 0 : ((Number) ask.get("oneId")).doubleValue();
    }

    /** {country, province, city} of the locations.json range that holds the IPv4 address, or null. */
    private static Map<?, ?> location(String address) throws IOException {
        long ip = ipv4(address);
        for (Map<?, ?> range : GSON.fromJson(Files.readString(Paths.get(LOCATIONS)), Map[].class)) {
            if (ipv4(range.get("from").toString()) <= ip && ip <= ipv4(range.get("to").toString())) {
                Map<Object, Object> location = new LinkedHashMap<>(range);
                location.remove("from");
                location.remove("to");
                return location;
            }
        }
        return null;
    }

    private static long ipv4(String address) {
        long value = 0;
        for (String part : address.split("\\.")) {
            value = value * 256 + Integer.parseInt(part);
        }
        return value;
    }

    static Map<String, Object> result(int code, String descr) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resultCode", code);
        result.put("resultDescr", descr);
        return result;
    }
}
