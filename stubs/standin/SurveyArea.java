package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the survey server's list (POST /survey/v3/list?lang=..., a JSON body with the
 * game, platform, server and role): it answers with the surveys of surveys.json, beside this file,
 * that are for the request's game and language, and for its platform when a survey names one.
 */
public class SurveyArea implements StandInServer.Area {
    static final String DATA_FILE = "stubs/standin/surveys.json";

    @Override
    public void register(StandInServer server) {
        server.route("/survey/v3/list", request -> {
            JsonObject body = request.bodyJson(JsonObject.class);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (body == null || !body.has("gameId")) {
                answer.put("code", 1);
                answer.put("msg", "gameId is required");
                request.json(200, answer);
                return;
            }
            JsonObject data = readData();
            String lang = request.query().get("lang");
            String platformId = body.has("platformId") ? body.get("platformId").getAsString() : "";
            JsonArray surveys = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("surveys")) {
                JsonObject survey = element.getAsJsonObject();
                String surveyPlatform = survey.get("platformId").getAsString();
                if (survey.get("gameId").getAsInt() == body.get("gameId").getAsInt()
                        && survey.get("lang").getAsString().equals(lang)
                        && (surveyPlatform.isEmpty() || surveyPlatform.equals(platformId))) {
                    JsonObject info = survey.deepCopy();
                    info.remove("gameId");
                    info.remove("platformId");
                    info.remove("lang");
                    surveys.add(info);
                }
            }
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("delaySecond", data.get("delaySecond").getAsInt());
            list.put("surveyInfo", surveys);
            answer.put("code", 0);
            answer.put("msg", "");
            answer.put("data", list);
            request.json(200, answer);
        });
    }

    private static JsonObject readData() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        return new Gson().fromJson(text, JsonObject.class);
    }
}
