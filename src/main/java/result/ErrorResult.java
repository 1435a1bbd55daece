package result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error with its code, as the JSON text {"code":N,"message":"..."} that callbacks carry.
 */
public class ErrorResult {
    public int code;
    public String message;

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Reads the JSON text; any other text becomes the message, with code -1.
     */
    public ErrorResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optInt("code", -1);
            message = object.optString("message");
        } catch (JSONException e) {
            code = -1;
            message = json;
        }
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
