/*
 * Two routes share this area's in-memory maps: /account/ takes its operation from the rest of the
 * path, and /order/ from the whole path. Register, upgrade, guest-login and bound-account are
 * answered before the account named in the body must exist. Every other account operation needs a
 * known account, and login, change-pwd, mail-code and bind-mail also need its password. A mail
 * code is six digits kept per address; a newer one replaces it, and a check that gives a code
 * removes it whether it matches or not. User ids and order numbers draw on one counter, which
 * first gives 100001.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the account server and the order part of the pay server that BTTaskManager calls
 * (an account service is not rebuilt): accounts, guests, mail codes and orders live in memory for
 * the server's life. Every answer is {"code", "message", "data"}, code 0 for done. The mailbox is
 * the answer itself: a mail code is sent back in the message. Billing answers unpaid: an order
 * stays "unpaid" and a payment notice is not accepted.
 */
public final class AccountArea implements StandInServer.Area {
    private static final class User {
        String account;
        String pwd;
        String email;
        final String userId;

        User(String userId) {
            this.userId = userId;
        }
    }

    private final Map<String, User> accounts = new ConcurrentHashMap<>();
    private final Map<String, User> guests = new ConcurrentHashMap<>();
    private final Map<String, String> mailCodes = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100000);
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StandInServer server) {
        server.route("/account/", this::account);
        server.route("/order/", this::order);
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void answer(StandInServer.Request request, int code, String message, Map<String, Object> data)
            throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        request.json(200, answer);
    }

    private static void login(StandInServer.Request request, User user, boolean isNew) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.userId);
        data.put("account", user.account);
        data.put("token", UUID.randomUUID().toString());
        data.put("isGuest", user.account == null);
        data.put("isNew", isNew);
        answer(request, 0, "ok", data);
    }

    private String newMailCode(String email) {
        String code = String.format("%06d", random.nextInt(1000000));
        mailCodes.put(String.valueOf(email), code);
        return code;
    }

    private void account(StandInServer.Request request) throws IOException {
        JsonObject body = request.bodyJson(JsonObject.class);
        String op = request.path().substring("/account/".length());
        String account = text(body, "account");
        User user = account == null ? null : accounts.get(account);
        boolean pwdOk = user != null && user.pwd != null && user.pwd.equals(text(body, "pwd"));
        switch (op) {
            case "register":
            case "upgrade":
                if (account == null || user != null) {
                    answer(request, 2, "account taken or missing", null);
                    return;
                }
                User guest = op.equals("upgrade") ? guests.remove(String.valueOf(text(body, "identity"))) : null;
                if (op.equals("upgrade") && guest == null) {
                    answer(request, 4, "no such guest", null);
                    return;
                }
                user = guest != null ? guest : new User(String.valueOf(ids.incrementAndGet()));
                user.account = account;
                user.pwd = text(body, "pwd");
                accounts.put(account, user);
                login(request, user, guest == null);
                return;
            case "guest-login":
                String identity = String.valueOf(text(body, "identity"));
                boolean isNew = !guests.containsKey(identity);
                login(request, guests.computeIfAbsent(identity, k -> new User(String.valueOf(ids.incrementAndGet()))), isNew);
                return;
            case "bound-account":
                String userId = text(body, "userId");
                for (User known : accounts.values()) {
                    if (known.userId.equals(userId)) {
                        answer(request, 0, known.account, null);
                        return;
                    }
                }
                answer(request, 1, "no such user", null);
                return;
            default:
                break;
        }
        if (user == null) {
            answer(request, 1, "no such account", null);
            return;
        }
        switch (op) {
            case "auto-login":
                login(request, user, false);
                return;
            case "login":
            case "change-pwd":
            case "mail-code":
            case "bind-mail":
                if (!pwdOk) {
                    answer(request, 1, "wrong password", null);
                } else if (op.equals("login")) {
                    login(request, user, false);
                } else if (op.equals("change-pwd")) {
                    user.pwd = text(body, "newPwd");
                    answer(request, 0, "password changed", null);
                } else if (op.equals("mail-code")) {
                    answer(request, 0, newMailCode(text(body, "email")), null);
                } else if (text(body, "code") != null && text(body, "code").equals(mailCodes.remove(String.valueOf(text(body, "email"))))) {
                    user.email = text(body, "email");
                    answer(request, 0, "mail bound", null);
                } else {
                    answer(request, 3, "wrong mail code", null);
                }
                return;
            case "bind-email":
                answer(request, user.email == null ? 5 : 0, user.email == null ? "no mail bound" : user.email, null);
                return;
            case "mail-code-by-account":
            case "retrieve-pwd":
                if (user.email == null || (op.equals("retrieve-pwd") && !user.email.equals(text(body, "email")))) {
                    answer(request, 5, "no such mail bound", null);
                } else {
                    answer(request, 0, newMailCode(user.email), null);
                }
                return;
            case "change-pwd-by-email":
                String code = text(body, "verifyCode");
                if (user.email != null && code != null && code.equals(mailCodes.remove(user.email))) {
                    user.pwd = text(body, "password");
                    answer(request, 0, "password changed", null);
                } else {
                    answer(request, 3, "wrong mail code", null);
                }
                return;
            default:
                answer(request, 404, "no such operation: " + op, null);
        }
    }

    private void order(StandInServer.Request request) throws IOException {
        JsonObject body = request.bodyJson(JsonObject.class);
        Map<String, Object> data = new LinkedHashMap<>();
        switch (request.path()) {
            case "/order/create":
            case "/order/pre":
                String orderId = "SO" + ids.incrementAndGet();
                orders.put(orderId, "unpaid");
                data.put("orderId", orderId);
                answer(request, 0, "ok", data);
                return;
            case "/order/query":
                String state = orders.get(String.valueOf(text(body, "orderId")));
                data.put("status", state);
                answer(request, state == null ? 1 : 0, state == null ? "no such order" : "ok", data);
                return;
            case "/order/notify":
                answer(request, 6, "payment not verified: unpaid", null);
                return;
            default:
                answer(request, 404, "no such operation: " + request.path(), null);
        }
    }
}
