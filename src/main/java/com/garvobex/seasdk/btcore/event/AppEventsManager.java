/*
 * Turns SDK and game events into analytics events: it listens on the EventBridge bus, starts
 * AppsFlyer when the application is created, and calls logEvent for init, guest login and login
 * answers. logEvent wraps each event as an AppEvent naming the channels that should receive it and
 * posts it on the bus. One instance exists, and it hears events only once getInstance has been
 * called.
 */
package com.garvobex.seasdk.btcore.event;

import android.content.Context;

import com.garvobex.seasdk.btcore.event.appsflyer.AppsFlyerManager;

import app.core.ConfigReader;
import app.core.DeviceCodes;
import app.core.Logger;
import app.events.EventConfig;
import bus.AppEvent;
import bus.RoleInfoEvent;
import event.EventBridge;
import event.LifecycleEvent;
import event.SdkEvent;
import init.InitEvent;
import login.GuestLoginEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏与SDK事件打点：在应用创建时初始化AppsFlyer，把事件作为 AppEvent 发给 AppsFlyer 与 Firebase 通道
 */
public class AppEventsManager {

    /**
     * Registering in the constructor ties bus delivery to first use; the holder idiom builds the
     * instance once, on first access, without locking.
     */
    private AppEventsManager() {
        EventBridge.register(this);
    }

    private static class Holder {
        private static final AppEventsManager INSTANCE = new AppEventsManager();
    }

    public static AppEventsManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * AppsFlyer gets only the events of EventConfig's allow-list, Firebase every event; nothing is
     * sent while the logevent flag is off.
     */
    public void logEvent(String eventName, Map<String, String> params) {
        // The flag is read on every call, so changing it affects the next event at once.
        if (!EventConfig.logEventEnabled) {
            Logger.log("logEvent off, drop " + eventName);
            return;
        }
        List<String> channels = new ArrayList<>();
        // For an allowed event the list is [appsflyer, Firebase]; for any other it is just
        // [Firebase].
        if (EventConfig.isAllowedEvent(eventName)) {
            channels.add("appsflyer");
        }
        channels.add("Firebase");
        // A null params map becomes an empty one, so the AppEvent never carries null; every
        // handler below passes null.
        EventBridge.post(new AppEvent.AppEventBuilder()
                .setEventName(eventName)
                .setChannels(channels)
                .setEventParams(params == null ? new HashMap<String, String>() : params)
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        // Other lifecycle types are ignored; AppsFlyer starts with the afDevKey setting, the
        // device code and the sdkLogConfig value.
        if (event.getType() == sdk.LifecycleEvent.onApplicationCreate) {
            Context context = event.getContext();
            AppsFlyerManager.getInstance().init(context, ConfigReader.getString(context, "afDevKey"),
                    DeviceCodes.getDeviceCode(context), ConfigReader.getConfig("sdkLogConfig"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent event) {
        // Only the event type is checked, so each LOGIN_RES logs af_account_login whatever the
        // login's outcome.
        if (event.getEventType() == sdk.MessageType.LOGIN_RES) {
            logEvent("af_account_login", null);
        }
    }

    /**
     * Role info is read from RoleInfoCache by each event, so an update needs no work here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(GuestLoginEvent event) {
        logEvent("guest_login", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitEvent(InitEvent event) {
        logEvent("init_ub_sdk", null);
    }
}
