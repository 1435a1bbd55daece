/*
 * Coordinates survey list fetching and the survey web view. surveyList waits a random number of
 * seconds below a delay bound, then asks the repository for the list. The bound is read from
 * preferences, with defaultDelaySecond as the fallback. The server's reply may store a new bound
 * for later calls. Each outcome is routed through dispatchSurveyList, either to a registered
 * QuestionnaireListener or, when none is set, to a Unity message. The open, close, callback and
 * back methods pass through to WebBridgeManager, and open merges device info into the URL.
 */
package com.jalsania.questionnaire;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.jalsania.android.webview.bridge.WebBridgeManager;
import com.jalsania.android.webview.bridge.unity.UnityBridgeListener;
import com.jalsania.questionnaire.model.QuestionnaireRepository;
import com.jalsania.questionnaire.model.QuestionnaireResp;
import com.jalsania.questionnaire.model.SurveyListReq;
import com.jalsania.questionnaire.model.SurveyListResp;
import com.jalsania.questionnaire.util.UrlUtils;

import app.core.ThreadUtils;
import util.PrefsStore;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Request;

public class QuestionnaireManager {
    public static final String SP_FILE_NAME = "Bt-Questionnaire";
    public static final String SP_KEY_DELAY_SECOND = "delaySecond";
    /**
     * Shared repository that receives the server URL and performs the survey list request.
     */
    private static final QuestionnaireRepository mRepository = QuestionnaireRepository.getInstance();
    /**
     * Source of the random start delay in surveyList.
     */
    private static final Random mRandom = new Random();
    /**
     * When null, results go to Unity through BTQuestionnaireWrap instead.
     */
    private static QuestionnaireListener listener;
    private static final int RESULT_CODE_SUCCESS = 0;
    private static final int RESULT_CODE_FAILED = -1;
    /**
     * Failure content when the request errors or the server code is nonzero. The empty-list form
     * is used when the reply lacks data or survey info.
     */
    private static final String RESULT_CONTENT_EMPTY = "";
    private static final String RESULT_CONTENT_EMPTY_LIST = "[]";
    /**
     * Fallback delay bound in seconds, used only when no value is stored in preferences.
     */
    private static int defaultDelaySecond = 600;

    public static int getDefaultDelaySecond() {
        return defaultDelaySecond;
    }

    public static void setDefaultDelaySecond(int defaultDelaySecond) {
        QuestionnaireManager.defaultDelaySecond = defaultDelaySecond;
    }

    public static void setServerUrl(final String serverUrl) {
        Log.d(BTQuestionnaireWrap.TAG, "QuestionnaireManager setServerUrl = " + serverUrl);
        String retUrl = serverUrl;
        // Drops exactly one trailing slash, so a/b/ becomes a/b. A null URL is passed on as null.
        if (retUrl != null && retUrl.endsWith("/")) {
            retUrl = retUrl.substring(0, retUrl.lastIndexOf("/"));
        }
        mRepository.setServerUrl(retUrl);
    }

    public static void surveyList(Context context, final SurveyListReq surveyListReq) {
        int readDelayRequestSecond = readDelayRequest(context);
        Log.d(BTQuestionnaireWrap.TAG, "surveyList readDelayRequestSecond = " + readDelayRequestSecond);
        int delay = 0;
        // Random.nextInt needs a positive bound, so a stored zero or negative value means no
        // delay. With 600, the delay is 0 to 599 seconds.
        if (readDelayRequestSecond > 0) {
            delay = mRandom.nextInt(readDelayRequestSecond);
        }
        Log.d(BTQuestionnaireWrap.TAG, "surveyList delay second = " + delay);
        // The request runs later through ThreadUtils; this method returns at once without a
        // result.
        ThreadUtils.postDelayed(() -> realSurveyList(context, surveyListReq), TimeUnit.SECONDS.toMillis(delay));
    }

    public static int readDelayRequest(Context context) {
        // A value saved from an earlier server reply wins over defaultDelaySecond.
        return PrefsStore.getStore(context, SP_FILE_NAME).getInt(SP_KEY_DELAY_SECOND, defaultDelaySecond);
    }

    public static void saveDelayRequest(Context context, int delayRequestSecond) {
        PrefsStore.getStore(context, SP_FILE_NAME).putInt(SP_KEY_DELAY_SECOND, delayRequestSecond);
    }

    private static void realSurveyList(Context context, SurveyListReq surveyListReq) {
        mRepository.surveyList(surveyListReq, new QuestionnaireRepository.ResultCallback<QuestionnaireResp<SurveyListResp>>() {
            @Override
            public void onError(Request request, Exception exception) {
                Log.d(BTQuestionnaireWrap.TAG, "realSurveyList request = " + request + " \n onError = " + exception.getMessage());
                dispatchSurveyList(RESULT_CONTENT_EMPTY, RESULT_CODE_FAILED);
            }

            @Override
            public void onResponse(QuestionnaireResp<SurveyListResp> response) {
                Log.d(BTQuestionnaireWrap.TAG, "realSurveyList onResponse = " + response);
                // Any nonzero server code is a failure with empty content, not an empty list.
                if (response.getCode() != 0) {
                    dispatchSurveyList(RESULT_CONTENT_EMPTY, RESULT_CODE_FAILED);
                    return;
                }
                SurveyListResp surveyListResp = response.getData();
                if (surveyListResp == null) {
                    dispatchSurveyList(RESULT_CONTENT_EMPTY_LIST, RESULT_CODE_FAILED);
                    return;
                }
                // The new delay bound is saved before surveyInfo is checked. It therefore takes
                // effect on later calls even when this reply carries no survey info.
                Integer delaySecond = surveyListResp.getDelaySecond();
                Log.d(BTQuestionnaireWrap.TAG, "saveDelayRequestParam delaySecond = " + delaySecond);
                if (delaySecond != null) {
                    saveDelayRequest(context, delaySecond);
                }
                String surveyInfo = surveyListResp.getSurveyInfo();
                if (surveyInfo == null) {
                    dispatchSurveyList(RESULT_CONTENT_EMPTY_LIST, RESULT_CODE_FAILED);
                    return;
                }
                // Only this path reports success, passing surveyInfo on as the raw string.
                dispatchSurveyList(surveyInfo, RESULT_CODE_SUCCESS);
            }
        });
    }

    private static void notifyQuestionnaireList(String value, int statusCode) {
        notifyQuestionnaireList(value, statusCode, "");
    }

    /**
     * A registered listener replaces the Unity message entirely; calling setListener with null
     * restores the Unity route.
     */
    private static void notifyQuestionnaireList(String value, int statusCode, final String statusDesc) {
        if (listener == null) {
            BTQuestionnaireWrap.notifyQuestionnaireList(value, statusCode, statusDesc);
        } else {
            listener.onSurveyList(statusCode, statusDesc, value);
        }
    }

    /**
     * Receives status code, description and survey info data. The description is always empty when
     * the call comes from dispatchSurveyList.
     */
    public interface QuestionnaireListener {
        void onSurveyList(final int statusCode, final String statusDesc, final String data);
    }

    public static void setListener(QuestionnaireListener listener) {
        QuestionnaireManager.listener = listener;
    }

    /**
     * Single entry used for every survey list outcome; statusCode 0 means success and -1 means
     * failure.
     */
    static void dispatchSurveyList(String value, int statusCode) {
        notifyQuestionnaireList(value, statusCode);
    }

    public static void open(Activity activity,final int offLeft, final int offTop, final int width, final int height,
                            final String url, final List<String> filterSchemas, final boolean ignoreBack,
                            boolean webContentsDebugEnabled){

        Log.d(BTQuestionnaireWrap.TAG, "QuestionnaireManager open url = " + url);
        String wrapUrl = url;
        // An empty or null url is passed on unchanged rather than decorated with device info.
        if (!TextUtils.isEmpty(url)) {
            wrapUrl = UrlUtils.INSTANCE.combineDeviceInfo(activity, url);
        }
        Log.d(BTQuestionnaireWrap.TAG, "QuestionnaireManager combineDeviceInfo = " + wrapUrl);
        WebBridgeManager.INSTANCE.open(activity, offLeft, offTop, width, height, wrapUrl, filterSchemas, ignoreBack, webContentsDebugEnabled);
    }

    /**
     * Opens the survey page full screen, with the survey's type, group, mode, swipe distance and
     * id in its URL.
     */
    public static void openSurvey(Activity activity, final int type, final int group, final int mode,
                                  final int swipeDistance, final String qid, final List<String> filterSchemas,
                                  final boolean ignoreBack, boolean webContentsDebugEnabled) {
        open(activity, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                mRepository.getSurveyPageUrl(type, group, mode, swipeDistance, qid), filterSchemas, ignoreBack, webContentsDebugEnabled);
    }

    public static void close(Activity activity) {
        WebBridgeManager.INSTANCE.close(activity);
    }

    public static void callback(Activity activity, final String id, String param) {
        WebBridgeManager.INSTANCE.sendCallback(activity, id, param);
    }

    public static void registerCloseListener(Function0<Unit> listener) {
        WebBridgeManager.INSTANCE.registerCloseListener(listener);
    }

    public static void registerWebListener(UnityBridgeListener callback) {
        WebBridgeManager.INSTANCE.registerListener(callback);
    }

    public static boolean interceptBack(Activity activity) {
        return WebBridgeManager.INSTANCE.interceptBack(activity);
    }

    public static boolean receiveBack(Activity activity) {
        return WebBridgeManager.INSTANCE.receiveBack(activity);
    }
}
