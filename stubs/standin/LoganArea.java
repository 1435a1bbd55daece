package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the log server: POST /logan/upload.json stores the uploaded day file (the raw body)
 * with the game's headers and answers with the log ID it was stored under; GET /logan/init/config
 * gives a game the minutes between two uploads (uploadTimeLimit).
 */
public final class LoganArea implements StandInServer.Area {

    /** One stored log file. */
    public static final class Upload {
        public final String id;
        public final Map<String, String> headers;
        public final byte[] file;

        Upload(String id, Map<String, String> headers, byte[] file) {
            this.id = id;
            this.headers = headers;
            this.file = file;
        }
    }

    private static final String[] HEADERS = {"fileDate", "oneId", "gameId", "platformId", "userId", "imei",
            "gameVersionName", "sdkVersion", "phoneModel", "networkInfo", "Accept-Language"};
    private static final List<Upload> UPLOADS = new ArrayList<>();

    /** The minutes a game waits between two uploads, as the init config gives it. */
    public static volatile int uploadTimeLimit = 5;

    /** The files stored so far, oldest first. */
    public static List<Upload> uploads() {
        synchronized (UPLOADS) {
            return new ArrayList<>(UPLOADS);
        }
    }

    @Override
    public void register(StandInServer server) {
        server.route("/logan/upload.json", this::upload);
        server.route("/logan/init/config", this::initConfig);
    }

    private void upload(StandInServer.Request request) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : HEADERS) {
            headers.put(name, request.header(name));
        }
        byte[] file = request.bodyBytes();
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!"POST".equals(request.method()) || file.length == 0 || positive(headers.get("gameId")) == 0) {
            answer.put("code", 400);
            answer.put("msg", "a POST with the log file and the game's ids is needed");
            request.json(200, answer);
            return;
        }
        Upload upload;
        synchronized (UPLOADS) {
            upload = new Upload(headers.get("gameId") + "-" + headers.get("fileDate") + "-" + (UPLOADS.size() + 1),
                    headers, file);
            UPLOADS.add(upload);
        }
        answer.put("code", 200);
        answer.put("msg", "stored " + file.length + " bytes for user " + headers.get("userId"));
        answer.put("data", upload.id);
        request.json(200, answer);
    }

    private void initConfig(StandInServer.Request request) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (positive(request.query().get("gameId")) == 0) {
            answer.put("code", 1);
            answer.put("msg", "unknown gameId");
        } else {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("loganUploadTimeLimit", String.valueOf(uploadTimeLimit));
            answer.put("code", 0);
            answer.put("data", data);
        }
        request.json(200, answer);
    }

    private static int positive(String number) {
        try {
            return Math.max(0, Integer.parseInt(number));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
