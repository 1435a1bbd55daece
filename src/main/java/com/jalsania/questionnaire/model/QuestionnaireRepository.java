/*
 * Sends a survey-list request as a JSON POST to a configurable server and hands the answer to a
 * ResultCallback on the Android main thread. surveyList serializes the request with a Gson that
 * writes only @Expose fields, builds the URL from serverUrl, the v3 path and a lang query, and
 * enqueues the call on OkHttp. The response body is read as text and then either passed on as is,
 * when the callback's type argument is String, or parsed by a second Gson that uses
 * SurveyListDeserializer for SurveyListResp. ResultCallback learns that type argument from its
 * anonymous subclass, so callbacks must be created with a concrete type. getSurveyPageUrl builds
 * the web page address on the same server.
 */
package com.jalsania.questionnaire.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalsania.questionnaire.gson.SurveyListDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.http.StreamUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class QuestionnaireRepository {

    /**
     * 国内-现网
     */
    public static final String DOMESTIC_RELEASE_SERVER_URL = "https://survey-user.domestic.example";
    /**
     * 国内-测试
     */
    public static final String DOMESTIC_TEST_SERVER_URL = "https://survey-user-test.domestic.example";
    /**
     * 海外-现网
     */
    public static final String OVERSEA_RELEASE_SERVER_URL = "https://survey.oversea.example";

    /**
     * 海外-测试
     */
    public static final String OVERSEA_TEST_SERVER_URL = "https://survey-test.oversea.example";

    /**
     * 获取问卷列表版本2-接口【不推荐使用】
     */
    @Deprecated
    public static final String SURVEY_LIST_REQUEST_V2 = "/survey/v2/list";

    /**
     * 获取问卷列表-接口
     * <pre>
     *     Content-Type：Application/Json
     * </pre>
     */
    public static final String SURVEY_LIST_REQUEST_V3 = "/survey/v3/list";

    /**
     * The survey page, shown in the web view.
     */
    public static final String SURVEY_PAGE = "/survey/page";

    /**
     * Starts at the overseas release server; setServerUrl only ever replaces it with a non-empty
     * value.
     */
    private String serverUrl = OVERSEA_RELEASE_SERVER_URL;
    private final Gson serializationGson;
    private final Gson deserializationGson;
    private final OkHttpClient mClient;
    /**
     * Bound to the main looper: OkHttp runs enqueue callbacks on a background thread, and both
     * send methods post through this handler so ResultCallback runs on the UI thread.
     */
    private final Handler mDelivery;
    /**
     * 网络请求数据格式
     */
    public MediaType JSONType = MediaType.parse("application/json; charset=utf-8");

    {
        serializationGson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation() // 不导出实体中没有用@Expose注解的属性
                .create();
        deserializationGson = new GsonBuilder()
                //自定义反序列化器
                .registerTypeAdapter(SurveyListResp.class, new SurveyListDeserializer())
                .create();
        mClient = new OkHttpClient.Builder()
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    private String getFinalUrl(String serviceUrl) {
        if (TextUtils.isEmpty(serviceUrl)) {
            return null;
        }
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        return serverUrl + serviceUrl;
    }

    /**
     * Builds a new repository on every call, so a server set with setServerUrl on one instance
     * does not carry over to the next.
     */
    public static QuestionnaireRepository getInstance() {
        return new QuestionnaireRepository();
    }

    /**
     * 发送成功结果回调
     */
    private <T> void sendSuccessResultCallback(final T result, final ResultCallback<T> callback) {
        Log.d("BTQuestionnaireWrap", "sendSuccessResultCallback result = " + result);
        // The null check runs on the main thread at delivery time; a null callback simply drops
        // the result.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * 发送失败结果回调
     */
    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
        Log.d("BTQuestionnaireWrap", "sendFailedCallback ExceptionMsg = " + e.getMessage());
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /**
     * 选择问卷网络请求响应处理
     *
     * @param <T>
     */
    public static abstract class ResultCallback<T> {
        /**
         * 选择问卷请求响应
         *
         * @param t 正常情况为{@link SurveyListResp}，传入String类型会返回源数据响应字符串
         */
        public abstract void onResponse(T t);

        /**
         * 选择问卷请求失败处理
         */
        public abstract void onError(Request request, Exception e);

        /**
         * Canonical type argument captured at construction; surveyList compares it with
         * String.class and hands it to Gson as the target type.
         */
        Type mType;

        public ResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        /**
         * Reads the first type argument of the direct generic superclass: for new
         * ResultCallback<SurveyListResp>() {...} that is SurveyListResp. A subclass of the raw
         * type has a plain Class as superclass and throws. Canonicalize leaves a non-array class
         * unchanged, which lets the identity check against String.class work.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            Type t = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            return $Gson$Types.canonicalize(t);
        }
    }

    /**
     * 设置服务地址
     */
    public void setServerUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            serverUrl = url;
        }
    }

    /**
     * qid is percent-encoded and the ints are appended as decimals: type 1, group 2, mode 0,
     * swipeDistance 50 and qid "a b" give
     * .../survey/page?type=1&group=2&mode=0&swipeDistance=50&qid=a%20b.
     */
    public String getSurveyPageUrl(int type, int group, int mode, int swipeDistance, String qid) {
        return getFinalUrl(SURVEY_PAGE) + "?type=" + type + "&group=" + group + "&mode=" + mode
                + "&swipeDistance=" + swipeDistance + "&qid=" + Uri.encode(qid);
    }

    /**
     * 根据请求体选择问卷
     */
    public <T> void surveyList(final SurveyListReq surveyListReq, final ResultCallback<T> callback) {
        String reqJsonStr = serializationGson.toJson(surveyListReq);
        String finalUrl = getFinalUrl(SURVEY_LIST_REQUEST_V3) + "?lang=" + surveyListReq.getLang();
        Log.d("BTQuestionnaireWrap", "surveyList url = " + finalUrl + "\n json = " + reqJsonStr);
        RequestBody requestBody = RequestBody.create(JSONType, reqJsonStr);
        final Request request = new Request.Builder()
                .url(finalUrl)
                .post(requestBody)
                .tag(reqJsonStr)
                .build();
        // Asynchronous; every outcome (network failure, HTTP error, missing body, unreadable text,
        // bad JSON or success) ends in exactly one send call.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null response or one failing isSuccessful() is reported as an error without reading the
                // body; a failing one is closed.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    sendFailedCallback(request, new Exception("response error"), callback);
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    sendFailedCallback(request, new Exception("responseBody error"), callback);
                    return;
                }
                try {
                    String responseStr = StreamUtils.readString(responseBody.byteStream(), null);
                    Log.d("BTQuestionnaireWrap", "onResponse bodyStr = " + responseStr);
                    if (responseStr == null) {
                        sendFailedCallback(response.request(), new Exception("responseStr error"), callback);
                        return;
                    }
                    // A ResultCallback<String> gets the raw response text unparsed.
                    if (callback.mType == String.class) {
                        sendSuccessResultCallback((T) responseStr, callback);
                        return;
                    }
                    // Any parse error thrown here is caught below and delivered through onError
                    // with the response's request.
                    T result = deserializationGson.fromJson(responseStr, callback.mType);
                    sendSuccessResultCallback(result, callback);
                } catch (Exception e) {
                    sendFailedCallback(response.request(), e, callback);
                    return;
                }
            }
        });
    }
}
