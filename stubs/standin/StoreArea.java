package standin;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;

/**
 * Stand-in for the store's servers, which are not rebuilt: its API (/sync, /users/{id},
 * /payment/auth, /payment/purchases[/{id}]), its sign-in (/connection/sdk/start, the login page,
 * /connection/sdk/result, /connection/sdk/user-info) and its payment page. The sign-in is plain:
 * the login page's link to the result signs in the name it carries. Billing answers unpaid: only test code puts
 * an order into paidOrders. Answers carry their data signed with this process's own RSA key, whose
 * public half (publicKey()) the app takes as its com.garvevio.PUBLIC_KEY setting; the API answers
 * a request sent with X-Enc-Version 2 with its data as Base64 text. Payment calls must carry the
 * X-Sign of the user's current payment session, else they answer 8001.
 */
public final class StoreArea implements StandInServer.Area {

    /** Orders that billing reports as paid; nothing but test code adds to it. */
    public static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    private static final Gson GSON = new Gson();
    private static final long SESSION_SECONDS = 3600;
    private static KeyPair keyPair;

    /** Sign-in sessions: login token to "userId token" once signed in, "" before. */
    private static final Map<String, String> logins = new ConcurrentHashMap<>();
    /** User login tokens handed out at sign-in, to their user id. */
    private static final Map<String, String> userTokens = new ConcurrentHashMap<>();
    /** Each user's current payment session token (a new auth replaces it). */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Orders opened by the payment page: id to {order_id, user_id, product_id, sdk_version}. */
    private static final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();

    /** The public key, X.509 in Base64, for the app's com.garvevio.PUBLIC_KEY. */
    public static synchronized String publicKey() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keyPair = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    @Override
    public void register(StandInServer server) {
        publicKey();
        server.route("/sync", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("issued", System.currentTimeMillis() / 1000);
            data.put("store_app_id", 1);
            data.put("store_url", base(r));
            data.put("payment_url", base(r) + "/payment/page");
            data.put("sso_url", base(r));
            data.put("sdk_fallback_url", "");
            data.put("garvevio_update_url", "");
            data.put("reset", "0");
            reply(r, data, true);
        });
        server.route("/users/", r -> {
            String userId = r.path().substring("/users/".length());
            if (!userId.equals(userTokens.get(String.valueOf(r.form().get("userLoginToken"))))) {
                error(r, 401, 401, "invalid user token");
                return;
            }
            Map<String, Object> data = user(userId);
            data.put("purchased", false);
            data.put("issued", System.currentTimeMillis() / 1000);
            reply(r, data, true);
        });
        server.route("/payment/auth", r -> {
            Map<String, String> form = r.form();
            String userId = form.get("play_user_id");
            if (userId == null || !userId.equals(userTokens.get(String.valueOf(form.get("userLoginToken"))))) {
                error(r, 401, 401, "invalid user token");
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(userId, token);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("access_token", token);
            data.put("expire_in", System.currentTimeMillis() / 1000 + SESSION_SECONDS);
            reply(r, data, true);
        });
        server.route("/payment/purchases", r -> {
            String userId = userTokens.get(String.valueOf(r.header("X-User-Token")));
            if (userId == null || !signedWithSession(r, sessions.get(userId))) {
                error(r, 401, 8001, "session expired");
                return;
            }
            String id = r.path().substring("/payment/purchases".length()).replace("/", "");
            if (id.isEmpty()) {
                String products = r.query().getOrDefault("productIds", "");
                List<Map<String, Object>> paid = new ArrayList<>();
                for (Map<String, Object> order : orders.values()) {
                    if (userId.equals(order.get("user_id")) && paidOrders.contains(order.get("order_id"))
                            && (products.isEmpty() || Arrays.asList(products.split(",")).contains(order.get("product_id")))) {
                        paid.add(order);
                    }
                }
                reply(r, paid, true);
                return;
            }
            Map<String, Object> order = orders.get(id);
            if (order == null || !userId.equals(order.get("user_id"))) {
                error(r, 404, 404, "order not found");
            } else if (!paidOrders.contains(id)) {
                error(r, 402, 10004, "order not paid");
            } else {
                reply(r, order, true);
            }
        });
        server.route("/payment/page", r -> {
            Map<String, String> q = r.query();
            String userId = null;
            for (Map.Entry<String, String> e : sessions.entrySet()) {
                if (e.getValue().equals(q.get("token"))) {
                    userId = e.getKey();
                }
            }
            if (userId == null) {
                page(r, 401, "<p>Unauthorized</p>");
                return;
            }
            String orderId = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_id", orderId);
            order.put("user_id", userId);
            order.put("product_id", q.get("product_id"));
            order.put("sdk_version", q.get("sdk_version"));
            orders.put(orderId, order);
            String callback = base(r) + "/payment/callback?type=";
            page(r, 200, "<p>" + q.get("product_id") + "</p>"
                    + "<a id=\"pay\" href=\"" + callback + "success&amp;order_id=" + orderId + "\">Pay</a> "
                    + "<a id=\"cancel\" href=\"" + callback + "canceled\">Cancel</a>");
        });
        server.route("/connection/sdk/start", r -> {
            String loginToken = r.form().get("loginToken");
            if (loginToken == null || loginToken.isEmpty()) {
                loginToken = UUID.randomUUID().toString();
                logins.put(loginToken, "");
            } else if (!logins.containsKey(loginToken)) {
                error(r, 404, 404, "unknown login");
                return;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("loginToken", loginToken);
            data.put("url", base(r) + "/connection/sdk/login.html?loginToken=" + loginToken);
            Map<String, Object> result = loginResult(loginToken);
            data.put("type", result == null ? "PENDING" : "SUCCESS");
            if (result != null) {
                data.put("result", result);
            }
            reply(r, data, false);
        });
        server.route("/connection/sdk/login.html", r -> page(r, 200,
                "<a id=\"signin\" href=\"" + base(r) + "/connection/sdk/result?loginToken="
                        + r.query().get("loginToken") + "&amp;name=player\">Sign in as player</a>"));
        server.route("/connection/sdk/result", r -> {
            String loginToken = r.query().get("loginToken");
            String name = r.query().getOrDefault("name", "");
            if ("".equals(logins.get(loginToken)) && !name.isEmpty()) {
                String userId = String.valueOf(100000 + Math.floorMod(name.hashCode(), 900000));
                String userToken = UUID.randomUUID().toString().replace("-", "");
                userTokens.put(userToken, userId);
                logins.put(loginToken, userId + " " + userToken);
            }
            Map<String, Object> result = loginResult(loginToken);
            if (result == null) {
                error(r, 401, 401, "not signed in");
            } else {
                reply(r, result, false);
            }
        });
        server.route("/connection/sdk/user-info", r -> {
            if (!userTokens.containsKey(String.valueOf(r.query().get("token")))) {
                error(r, 401, 401, "invalid user token");
                return;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("bindEmailUrl", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("type", "SUCCESS");
            data.put("result", result);
            reply(r, data, false);
        });
    }

    private static String base(StandInServer.Request r) {
        return "http://" + r.header("Host");
    }

    private static Map<String, Object> user(String userId) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", userId);
        user.put("name", "player" + userId);
        user.put("avatar", "");
        return user;
    }

    /** The sign-in result {user_id, token, bindEmailUrl}, or null before the user signs in. */
    private static Map<String, Object> loginResult(String loginToken) {
        String login = loginToken == null ? null : logins.get(loginToken);
        if (login == null || login.isEmpty()) {
            return null;
        }
        String[] parts = login.split(" ");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user_id", parts[0]);
        result.put("token", parts[1]);
        result.put("bindEmailUrl", "");
        return result;
    }

    /** True when X-Sign is the md5 of the six device headers, X-Time, X-Play-Id and the session token. */
    private static boolean signedWithSession(StandInServer.Request r, String session) throws Exception {
        if (session == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : new String[]{"X-Device", "X-Device-Id", "X-Device-Model", "X-Device-OS", "X-Device-UUID", "X-Package-Id"}) {
            sb.append(key).append(r.header(key));
        }
        sb.append(r.header("X-Time")).append(r.header("X-Play-Id")).append(session);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).equals(r.header("X-Sign"));
    }

    /**
     * {"code":200,"message":"success",["encVersion":2,]"data":…,"signature":…}: the signature is
     * over the data's text as sent (the Base64 text for version 2), with the X-Sign-Method's
     * algorithm.
     */
    private static void reply(StandInServer.Request r, Object data, boolean api) throws Exception {
        boolean v2 = api && "2".equals(r.header("X-Enc-Version"));
        String json = GSON.toJson(data);
        String signed = v2 ? Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) : json;
        Signature signer = Signature.getInstance("sha256".equals(r.header("X-Sign-Method")) ? "SHA256withRSA" : "SHA1withRSA");
        signer.initSign(keyPair.getPrivate());
        signer.update(signed.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String body = "{\"code\":200,\"message\":\"success\"" + (v2 ? ",\"encVersion\":2" : "")
                + ",\"data\":" + (v2 ? "\"" + signed + "\"" : json) + ",\"signature\":\"" + signature + "\"}";
        r.send(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void error(StandInServer.Request r, int status, int code, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        r.json(status, error);
    }

    private static void page(StandInServer.Request r, int status, String body) throws IOException {
        r.send(status, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
