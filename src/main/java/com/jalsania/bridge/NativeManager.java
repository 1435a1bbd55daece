package com.jalsania.bridge;

import android.app.Activity;

import com.jalsania.sdk.common.utils.webview.datatransfer.DefaultJsInterface;
import com.norneto.basex.AndroidToUnity;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's side of the game: its activity, the JSON that passes between them, and the messages
 * to the game (a JSON object whose "msgkey" names it), through AndroidToUnity.
 */
public class NativeManager {

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * The object's top-level values as org.json gives them (Integer, Boolean, String...); an
     * empty map for text that is not a JSON object.
     */
    public static Map<String, Object> convertToJsonMap(String json) {
        return DefaultJsInterface.convertToJsonMap(json);
    }

    public static String convertToJsonString(Map map) {
        return new JSONObject(map).toString();
    }

    public static void sendMessage(String json) {
        AndroidToUnity.SendCpMessageToUnity(json);
    }
}
