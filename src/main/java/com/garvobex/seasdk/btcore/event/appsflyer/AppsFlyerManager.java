/*
 * Wraps the AppsFlyer SDK. init configures and starts the SDK; after that, logEvent forwards
 * events with account and role data added, and bus AppEvents tagged with the "appsflyer" channel
 * arrive through onAppEventsEvent. The singleton subscribes to the event bridge and builds
 * per-event receipt listeners in its constructor, so bus events can arrive before init, and
 * logEvent drops them until init succeeds. The AppsFlyer uid is cached once a non-empty value
 * comes back, and empty answers post a limited number of tracking events.
 */
package com.garvobex.seasdk.btcore.event.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import event.AfEvent;
import bus.AppEvent;
import event.EventBridge;
import app.core.Logger;
import app.core.MemoryCache;
import app.core.RoleInfoCache;
import app.events.EventConfig;
import app.tracking.AfCallbackDispatcher;
import app.tracking.TrackRequestListener;
import sdk.AfEventType;

import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接入AppsFlyer
 */
public class AppsFlyerManager {

    /**
     * An empty string means the uid has not been obtained yet; volatile so getCachedUid on another
     * thread sees the latest value.
     */
    private volatile String appsFlyerUid = "";
    private int emptyUidUploadCount = 0;

    private volatile Context context;
    private volatile String devKey;

    /**
     * False until init succeeds with a non-empty dev key; both getAppsFlyerUid and logEvent check
     * it first.
     */
    private volatile boolean initialized;

    /**
     * 保存事件上报监听
     */
    private final Map<String, TrackRequestListener> requestListeners = new ConcurrentHashMap<>();
    // 默认监听
    private final AppsFlyerRequestListener defaultRequestListener = new AppsFlyerRequestListener() {

        @Override
        public void onError(int code, String description) {
            // Receives results for events that have no dedicated listener, and the launch result
            // from start; it only logs.
            Logger.e("defaultListener af callback Launch failed to be sent:\n" +
                    "Error code: " + code + "\n"
                    + "Error description: " + description);
        }

        @Override
        public void onSuccess() {
            Logger.e("defaultListener af callback Launch sent successfully, got 200 response code from server");
        }
    };

    // 注册配置信息变换监听
    private final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        // Every conversion and attribution callback is only logged; none of the data is kept.
        @Override
        public void onConversionDataSuccess(Map<String, Object> map) {
            Logger.e("af callback onConversionDataSuccess");
        }

        @Override
        public void onConversionDataFail(String s) {
            Logger.e("af callback onConversionDataFail");
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            Logger.e("af callback onAppOpenAttribution");
        }

        @Override
        public void onAttributionFailure(String s) {
            Logger.e("af callback onAttributionFailure");
        }
    };

    public static AppsFlyerManager getInstance() {
        return Holder.INSTANCE;
    }

    private AppsFlyerManager() {
        // Subscribing here means the first getInstance call is also when this object starts
        // receiving AppEvents.
        EventBridge.register(this);
        initRequestListeners();
    }

    private static class Holder {
        private final static AppsFlyerManager INSTANCE = new AppsFlyerManager();
    }

    /**
     * 需要Af的事件初始化监听器
     */
    private void initRequestListeners() {
        // The allowed-event list is read once, at construction; each name gets its own
        // TrackRequestListener keyed by that name.
        List<String> allowedEvents = EventConfig.getAllowedEvents();
        for (String eventName : allowedEvents) {
            requestListeners.put(eventName, new TrackRequestListener(eventName));
        }
    }

    /**
     * 获取AppsFlyerUid
     */
    public String getAppsFlyerUid() {
        // Before init this returns "" without querying the SDK or touching the empty-uid counter.
        if (!initialized) return "";

        if (!TextUtils.isEmpty(appsFlyerUid)) {
            return appsFlyerUid;
        }
        // The SDK is asked again on each call until it returns a non-empty uid, which is then
        // reused.
        appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        Logger.logPair("getAppsFlyerUID", appsFlyerUid);

        // If the SDK keeps answering empty, the first five calls each post an
        // APPSFLYER_ID_INVOKE_EMPTY event; from the sixth call on, "" is returned with no event.
        // The counter is never reset.
        if (TextUtils.isEmpty(appsFlyerUid) && emptyUidUploadCount < 5) {
            Logger.e("getAppsFlyerUID empty upload TrackEvent");
            emptyUidUploadCount++;
            EventBridge.post(new AfEvent.AfEventBuilder().setEventType(AfEventType.APPSFLYER_ID_INVOKE_EMPTY).build());
        }
        return appsFlyerUid;
    }

    /**
     * Returns only what getAppsFlyerUid has already stored, with no SDK query and no initialized
     * check, so it may be "".
     */
    public String getCachedUid() {
        return appsFlyerUid;
    }

    /**
     * 上报事件 无参数
     */
    public void logEvent(String eventName) {
        // A fresh mutable map is passed because buildEventParams writes keys into it.
        logEvent(eventName, new HashMap<String, String>());
    }

    /**
     * 上报事件 有参数
     */
    public void logEvent(final String eventName,
                         final Map<String, String> params) {
        if (!initialized) {
            Logger.e("af logEvent must be init!");
            return;
        }

        Logger.logPair("Af log eventName", eventName);
        // seaSdk不做该事件上报
        if ("ActiveNew".equals(eventName)) {
            Logger.e("Af upload event return");
            return;
        }
        // 仅监听需要处理回执的事件
        AppsFlyerRequestListener requestListener = defaultRequestListener;
        // Events without their own listener fall back to the default listener, which only logs.
        if (requestListeners.containsKey(eventName)) {
            requestListener = requestListeners.get(eventName);
        } else {
            Logger.d("requestListenerMap not found dest listener eventName = " + eventName);
        }

        // buildEventParams adds keys to params itself, so the caller's map must be mutable and
        // ends up holding timeline, accountId and role keys.
        Map<String, Object> eventMap = buildEventParams(eventName, params);
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventMap, requestListener);

        // Runs after the AppsFlyer call and receives the enriched params map.
        AfCallbackDispatcher.sendTrackEvent(eventName, params);
    }

    private static Map<String, Object> buildEventParams(String eventName, Map<String, String> params) {
        AfEventType eventType = AfCallbackDispatcher.getCallback(eventName);
        // For guide-callback events, af_guide_begin gives timeline START, af_guide_end gives
        // FINISH, and any other name of that type gives an empty timeline.
        if (eventType == AfEventType.APPSFLYER_MF_GAME_GUIDE_CALLBACK) {
            String timeline = "";
            if ("af_guide_begin".equals(eventName)) {
                timeline = "START";
            } else if ("af_guide_end".equals(eventName)) {
                timeline = "FINISH";
            }
            params.put("timeline", timeline);
        }

        // accountId is added only when a non-empty user id is cached.
        String cachedUid = MemoryCache.getCached("seasdk_user_id", "");
        if (!TextUtils.isEmpty(cachedUid)) {
            params.put("accountId", cachedUid);
        }

        Map<String, String> roleParam = RoleInfoCache.parseRoleParams(RoleInfoCache.getRoleInfoString());
        if ((roleParam != null) && (!roleParam.isEmpty())) {
            // Role entries go in last, so they overwrite any caller, timeline or accountId value
            // with the same key.
            params.putAll(roleParam);
        }

        // Copied into a Map<String, Object> because that is the parameter type of
        // AppsFlyerLib.logEvent.
        Map<String, Object> eventMap = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            eventMap.put(entry.getKey(), entry.getValue());
        }

        return eventMap;
    }

    /**
     * 初始化AppsFlyerLib
     *
     * @param context  上下文
     * @param devKey   AppsFlyer的dev key
     * @param isDebug  是否debug模式
     * @param customerUserId
     */
    public void init(Context context, String devKey, String customerUserId, boolean isDebug) {
        Logger.e("AppsFlyerManager onApplicationCreate");
        // context and devKey are stored even when the key is empty, and that case sets initialized
        // back to false, undoing an earlier successful init.
        this.context = context;
        this.devKey = devKey;

        if (TextUtils.isEmpty(devKey)) {
            Logger.e("dev Key is null");
            initialized = false;
            return;
        }

        if (isDebug) {
            // 调试日志
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // 设置角色userId,提供给AppsFlyer，允许将 ID 与现有的角色玩家记录关联起来
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);

        Logger.logPair("afDevKey", "<redacted>");
        // init registers the conversion listener before start begins tracking; start reports its
        // launch result to the default listener.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, context);
        AppsFlyerLib.getInstance().start(context, devKey, defaultRequestListener);

        // Set before getAppsFlyerUid, which returns "" without querying while uninitialized; this
        // call tries to fill the uid cache early.
        initialized = true;

        getAppsFlyerUid();
    }

    /**
     * 游戏内上报事件进来
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEvent event) {
        // Events not addressed to the "appsflyer" channel are ignored.
        if (!event.getChannels().contains("appsflyer")) return;

        String eventName = event.getEventName();
        Map<String, String> eventMap = event.getEventParams();
        // A null or empty map goes through the one-argument overload, which creates its own map; a
        // non-empty map is passed on and gets modified.
        if (eventMap == null || eventMap.isEmpty()) {
            logEvent(eventName);
        } else {
            logEvent(eventName, eventMap);
        }
    }
}
