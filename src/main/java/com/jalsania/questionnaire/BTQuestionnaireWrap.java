/*
 * Bridges string calls from the Unity side to the questionnaire code. Each public entry point has
 * a one-argument form that takes the Activity from NativeManager and a form that takes it
 * explicitly. The string is parsed into a map or a JSONObject, and values are pulled out with
 * defaults. The work then goes to QuestionnaireManager or UnityWebBridge. Survey list results come
 * back through notifyQuestionnaireList, which packs them into a keyed message sent to Unity.
 */
package com.jalsania.questionnaire;

import android.app.Activity;
import android.util.Log;

import com.jalsania.android.webview.bridge.unity.UnityWebBridge;
import com.jalsania.bridge.NativeManager;
import com.jalsania.questionnaire.model.SurveyListReq;
import com.jalsania.questionnaire.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BTQuestionnaireWrap {

    public static final String TAG = "BTQuestionnaireWrap";
    public static final String NOTIFY_QUESTIONNAIRE_LIST_KEY = "questionnaireInfo";

    public static void setServerUrl(final String unityDataStr) {
        setServerUrl(unityDataStr, NativeManager.getActivity());
    }

    public static void setServerUrl(final String unityDataStr, Activity activity) {
        Log.d(TAG, "QuestionnaireWrap surveyList param = " + unityDataStr);
        final Map<String, Object> unityDataParams = NativeManager.convertToJsonMap(unityDataStr);
        // A missing serverUrl becomes an empty string rather than null.
        String serverUrl = safeGetValue(unityDataParams, "serverUrl", "");
        QuestionnaireManager.setServerUrl(serverUrl);
    }

    public static void setDelaySeconds(final String unityDataStr) {
        setDelaySeconds(unityDataStr, NativeManager.getActivity());
    }

    public static void setDelaySeconds(final String unityDataStr, Activity activity) {
        Log.d(TAG, "setDelaySeconds param = " + unityDataStr);
        final Map<String, Object> unityDataParams = NativeManager.convertToJsonMap(unityDataStr);
        // When delaySeconds is absent the current default is kept, so the call changes nothing.
        // The value only sets the fallback used when no delay has been stored from a server reply.
        int delaySeconds = safeGetValue(unityDataParams, "delaySeconds", QuestionnaireManager.getDefaultDelaySecond());
        QuestionnaireManager.setDefaultDelaySecond(delaySeconds);
    }

    /**
     * Returns defaultValue when the key is absent or mapped to null. The cast is unchecked, so the
     * stored value's runtime type must match the type the caller assigns it to.
     */
    private static <T> T safeGetValue(Map<String, Object> map, final String key, T defaultValue){
        Object value = map.get(key);
        value = (value == null ? defaultValue : value);
        return (T)value;
    }

    public static void requestQuestionInfo(final String unityDataStr) {
        requestQuestionInfo(unityDataStr, NativeManager.getActivity());
    }

    public static void requestQuestionInfo(final String unityDataStr, Activity activity) {
        Log.d(TAG, "QuestionnaireWrap surveyList param = " + unityDataStr);
        final Map<String, Object> unityDataParams = NativeManager.convertToJsonMap(unityDataStr);
        // Identity fields default to null when absent, and the remaining fields default to an
        // empty string.
        SurveyListReq surveyListReq = new SurveyListReq()
                .setGameId(safeGetValue(unityDataParams, "gameId", null))
                .setCoChannelId(safeGetValue(unityDataParams, "coChannelId", null))
                .setPlatformId(safeGetValue(unityDataParams, "platformId", null))
                .setServerId(safeGetValue(unityDataParams, "serverId", null))
                .setRoleId(safeGetValue(unityDataParams, "roleId", ""))
                .setExt(safeGetValue(unityDataParams, "ext", ""))
                .setExt1(safeGetValue(unityDataParams, "ext1", ""))
                .setExt2(safeGetValue(unityDataParams, "ext2", ""))
                .setAppCode(safeGetValue(unityDataParams, "appCode", ""))
                .setTimestamp(safeGetValue(unityDataParams, "timestamp", ""))
                .setNotifyUrl(safeGetValue(unityDataParams, "notifyUrl", ""))
                .setSign(safeGetValue(unityDataParams, "sign", null));
        // A missing lang becomes zh-CN. Only tw, kr and zh are remapped, so kr becomes ko, while
        // any other value such as en passes through unchanged.
        String lang = safeGetValue(unityDataParams, "lang", "zh-CN");
        switch (lang) {
            case "tw":
                lang = "zh-TW";
                break;
            case "kr":
                lang = "ko";
                break;
            case "zh":
                lang = "zh-CN";
                break;
        }
        //目标值：简体中文：zh-CN；繁体中文：zh-TW；韩文：ko；
        surveyListReq.setLang(lang);
        // The request is not sent here; QuestionnaireManager schedules it after a random delay.
        QuestionnaireManager.surveyList(activity, surveyListReq);
    }

    /**
     * Sends the survey list result to Unity as one JSON message whose msgkey field carries
     * questionnaireInfo to tag the message type, alongside the status code, description and value.
     */
    public static void notifyQuestionnaireList(String value, int statusCode, final String statusDesc) {
        Map map = new HashMap();
        map.put("msgkey", NOTIFY_QUESTIONNAIRE_LIST_KEY);
        map.put("statusCode", statusCode);
        map.put("statusDesc", statusDesc);
        map.put("value", value);
        NativeManager.sendMessage(NativeManager.convertToJsonString(map));
    }

    public static void openQuestionView(String param) {
        openQuestionView(param, NativeManager.getActivity());
    }

    public static void openQuestionView(String param, Activity activity) {
        Log.d(TAG, "openUrl param = " + param);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
            // If parsing works but the url key is missing, getString throws after jsonObject is
            // already set, so the view still opens with the unchanged JSON.
            String url = jsonObject.getString("url");
            // Device info is merged into the url before the whole JSON, with all its other keys,
            // is handed to the web view.
            String combineUrl = UrlUtils.INSTANCE.combineDeviceInfo(activity, url);
            Log.d(TAG, "combineDeviceInfo combineUrl = " + combineUrl);
            jsonObject.put("url", combineUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        // Only a failure to parse param leaves jsonObject null and stops here.
        if (jsonObject == null) {
            Log.e(TAG, "combineDeviceInfo error");
            return;
        }
        UnityWebBridge.openWebView(jsonObject.toString(), activity);
    }

    public static void closeQuestionView(String param) {
        closeQuestionView(param, NativeManager.getActivity());
    }

    public static void closeQuestionView(String param, Activity activity) {
        Log.d(TAG, "closeQuestionnaire param = " + param);
        UnityWebBridge.closeWebView(param, activity);
    }

    public static void callbackWebView(String param) {
        callbackWebView(param, NativeManager.getActivity());
    }

    public static void callbackWebView(String param, Activity activity) {
        Log.d(TAG, "callbackWebView param = " + param);
        UnityWebBridge.callbackWebView(param, activity);
    }

}
