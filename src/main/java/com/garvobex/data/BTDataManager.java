/*
 * Sends analytics events to a data server as asynchronous JSON POSTs through OkHttp. The single
 * instance is created lazily and registers on the event bus as it is built. From then on each
 * AfEvent is tracked with the full base body, and each LoginResult sets the account id that later
 * events use as their distinct id. track builds the properties and the envelope, then send posts
 * them to the URL from Constants.getSdkInfo and only logs the outcome.
 */
package com.garvobex.data;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.seasdk.task.entity.response.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalsania.datasdk.constants.Constants;
import com.jalsania.datasdk.eneity.EventData.EventBaseBody;
import com.jalsania.datasdk.eneity.TrackInfoData;

import java.io.IOException;
import java.util.Map;

import app.core.ActivityTracker;
import app.core.DateUtils;
import app.core.DeviceCodes;
import app.core.Logger;
import app.core.RoleInfoCache;
import event.AfEvent;
import event.EventBridge;
import network.NetworkUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据上报：打点事件（AppsFlyer回执、游戏和SDK的 track）发往数据服务器 SdkConfig.getSaServerUrl()
 */
public class BTDataManager {
    /**
     * Media type given to every request body that send builds.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves every send, so OkHttp's connection pool and dispatcher are shared across
     * events.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * 平台账号ID，登录成功后设置
     */
    private volatile String accountId = "";

    /**
     * Registration happens in the constructor, so the subscriber methods get only the events
     * posted after the first getInstance call.
     */
    private BTDataManager() {
        EventBridge.register(this);
    }

    private static class Holder {
        private static final BTDataManager INSTANCE = new BTDataManager();
    }

    /**
     * The JVM initialises Holder on the first call, so the instance is built once and lazily, with
     * no explicit locking.
     */
    public static BTDataManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Runs on the main thread and always takes the register path, so AF events carry network, IP,
     * account and role with their own values on top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackEvent(AfEvent event) {
        track(event.getEventType().eventId, event.getEventValues(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResultEvent(LoginResult result) {
        // A null user id becomes "", which makes track fall back to the device code as the
        // distinct id.
        accountId = result.getUserId() == null ? "" : result.getUserId();
    }

    /**
     * Sends one event. With register set, its properties start from the event body (network, ip,
     * account and the cached role); the given properties are added last and win.
     */
    public void track(String eventId, Map<String, String> properties, boolean register) {
        // This one context serves the network type, the IP and the device-code fallback below.
        Context context = ActivityTracker.getAppContext();
        JsonObject props = new JsonObject();
        if (register) {
            EventBaseBody body = new EventBaseBody();
            body.eventId = eventId;
            body.logTime = DateUtils.formatDateTime(System.currentTimeMillis());
            body.networkInfo = NetworkUtil.getNetworkType(context);
            body.IP = NetworkUtil.getIpAddress(context);
            body.accountId = accountId;
            // Gson turns the body's fields into the starting properties; role entries are then
            // added over them, and addProperty replaces a key already present.
            props = gson.toJsonTree(body).getAsJsonObject();
            // A null role map adds nothing, so the event is still sent without role data.
            Map<String, String> roleMap = RoleInfoCache.parseRoleParams(RoleInfoCache.getRoleInfoString());
            if (roleMap != null) {
                for (Map.Entry<String, String> entry : roleMap.entrySet()) {
                    props.addProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        // The caller's entries go in last, so any key that matches a body or role key replaces it;
        // with register false they are the only properties.
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                props.addProperty(entry.getKey(), entry.getValue());
            }
        }
        // Envelope: the distinct id is the account id after a login and the device code before it,
        // the time is epoch milliseconds, and the properties sit nested inside.
        JsonObject data = new JsonObject();
        data.addProperty(TrackInfoData.NONE_SA_DISTINCT_ID,
                TextUtils.isEmpty(accountId) ? DeviceCodes.getDeviceCode(context) : accountId);
        data.addProperty(TrackInfoData.NONE_SA_EVENT, eventId);
        data.addProperty(TrackInfoData.NONE_SA_TIME, System.currentTimeMillis());
        data.add(TrackInfoData.NONE_SA_PROPERTIES, props);
        send(eventId, data.toString());
    }

    /**
     * enqueue returns at once and the callbacks run on OkHttp's threads; a failure is only logged,
     * with no retry, and track's caller never hears the outcome.
     */
    private void send(final String eventId, String json) {
        String url = Constants.getInstance().getSdkInfo(ActivityTracker.getAppContext());
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("data track " + eventId + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.log("data track " + eventId + " -> " + response.code() + " " + response.body().string());
                response.close();
            }
        });
    }
}
