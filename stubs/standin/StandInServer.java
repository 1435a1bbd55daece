package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's servers (store API and sign-in, payment, one-SDK definition, session,
 * order and notify, log upload, survey, analytics), which are not rebuilt: one HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port and started in-process by the start
 * console and by tests. Each area adds its routes in a file of its own (an Area, listed in AREAS)
 * and computes every answer from the request.
 */
public final class StandInServer {

    /** One server area's routes, added with route(...) in register. */
    public interface Area {
        void register(StandInServer server);
    }

    /** Answers one request under its route's path prefix. */
    public interface Handler {
        void handle(Request request) throws Exception;
    }

    /** The areas, each in its own file. */
    private static final Area[] AREAS = {
            new SurveyArea(),
            new LoganArea(),
            new StoreArea(),
            new OneSdkArea(),
            new DataEventsArea(),
            new AccountArea(),
    };

    private static final Gson GSON = new Gson();

    private HttpServer http;
    private ExecutorService executor;

    /** Starts the server with every area's routes and returns its base URL, e.g. "http://127.0.0.1:40123". */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        for (Area area : AREAS) {
            area.register(this);
        }
        http.start();
        return baseUrl();
    }

    public String baseUrl() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** Requests whose path starts with prefix (the longest prefix wins) go to handler; a throw answers 500. */
    public void route(String prefix, Handler handler) {
        http.createContext(prefix, exchange -> {
            Request request = new Request(exchange);
            try {
                handler.handle(request);
            } catch (Exception e) {
                if (!request.answered) {
                    Map<String, String> error = new LinkedHashMap<>();
                    error.put("error", String.valueOf(e));
                    request.json(500, error);
                }
            } finally {
                exchange.close();
            }
        });
    }

    /** One request, with helpers to read it and to answer it once. */
    public static final class Request {
        private final HttpExchange exchange;
        private byte[] bytes;
        boolean answered;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
        }

        public String method() {
            return exchange.getRequestMethod();
        }

        public String path() {
            return exchange.getRequestURI().getPath();
        }

        /** The address the request comes from, e.g. "127.0.0.1". */
        public String sourceAddress() {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        /** The first value of the header, or null. */
        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The URL's query parameters, decoded. */
        public Map<String, String> query() {
            return decode(exchange.getRequestURI().getRawQuery());
        }

        /** The body as a form (application/x-www-form-urlencoded), decoded. */
        public Map<String, String> form() throws IOException {
            return decode(body());
        }

        /** The body as UTF-8 text. */
        public String body() throws IOException {
            return new String(bodyBytes(), StandardCharsets.UTF_8);
        }

        /** The body's bytes (a file upload, say). */
        public byte[] bodyBytes() throws IOException {
            if (bytes == null) {
                try (InputStream in = exchange.getRequestBody()) {
                    bytes = in.readAllBytes();
                }
            }
            return bytes;
        }

        /** The JSON body as the given type (null for an empty body). */
        public <T> T bodyJson(Class<T> type) throws IOException {
            return GSON.fromJson(body(), type);
        }

        /** Answers with the object as JSON (Gson). */
        public void json(int status, Object answer) throws IOException {
            send(status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String contentType, byte[] bytes) throws IOException {
            answered = true;
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        private static Map<String, String> decode(String encoded) {
            Map<String, String> values = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return values;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return values;
        }
    }
}
