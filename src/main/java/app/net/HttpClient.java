/*
 * Process-wide singleton around one OkHttpClient with 10-second connect and read timeouts. post
 * builds a JSON request, enqueues it, and maps each outcome to exactly one callback method. The
 * returned Call lets the caller cancel the request.
 */
package app.net;

import android.content.Context;

import com.garvobex.seasdk.btcore.common.util.http.GsonUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.callback.RequestCallback;
import app.core.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The one-SDK server's client: JSON bodies over OkHttp, answers read with Gson. Callbacks run on
 * OkHttp's thread.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile HttpClient instance;
    private final OkHttpClient client;

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The context is not used; every call returns the same instance.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public Gson getJsonSerializer() {
        return GsonUtil.getInstance().getGson();
    }

    /**
     * POSTs json to url. A 2xx answer whose body reads as type reaches onSuccess; a failed
     * connection, a cancelled call, another status or an unreadable body reach onFailure.
     */
    public <T> Call post(String url, String json, final RequestCallback<T> callback, final Class<T> type) {
        // The charset in the JSON media type encodes the string as UTF-8.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        Call call = client.newCall(request);
        // enqueue returns at once. Both callbacks run on OkHttp's dispatcher thread, so UI work
        // must be posted elsewhere.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("HttpClient " + url + " failed: " + e);
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                // Try-with-resources closes the body on every path, which releases the connection.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        // Gson returns null for an empty body, so an empty 2xx answer ends in
                        // onFailure.
                        result = getJsonSerializer().fromJson(body.string(), type);
                    }
                } catch (Exception e) {
                    // This catches read errors and JSON syntax errors alike; result stays null, so
                    // the branch below reports a failure.
                    Logger.error("HttpClient " + url + " answer unreadable: " + e);
                }
                // A 200 answer with "{}" parses into a non-null T with default fields and reaches
                // onSuccess; a 500 answer leaves result null.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    Logger.error("HttpClient " + url + " answered " + response.code());
                    callback.onFailure();
                }
            }
        });
        return call;
    }
}
