/*
 * Gives EventBus a prebuilt table of subscriber classes, their handler method names, event types
 * and thread modes, so registration can look methods up instead of scanning classes. The static
 * block fills the map once when the class loads, and getSubscriberInfo answers by exact class.
 * Every listed handler is delivered on the main thread. Each entry has to name a method and
 * parameter type that the subscriber class actually declares; for MediaPicker and AppsFlyerManager
 * these match their @Subscribe methods.
 */
package com.garvobex.seasdk.btcore.event;

import com.garvobex.seasdk.btcore.app.SdkLaunchActivity;
import com.garvobex.seasdk.btcore.common.util.media.MediaPicker;
import com.garvobex.seasdk.btcore.event.appsflyer.AppsFlyerManager;

import bus.AppEvent;
import event.EventBridge;
import event.LifecycleEvent;
import bus.RoleInfoEvent;
import event.SdkEvent;
import init.InitEvent;
import login.GuestLoginEvent;
import obb.ObbEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index for the SDK's subscriber classes.
 */
public class UbEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; a class not listed here gets null from
     * getSubscriberInfo.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument is EventBus's shouldCheckSuperclass flag, which lets superclasses of
        // the subscriber be looked up as well.
        putIndex(new SimpleSubscriberInfo(AppEventsManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSdkEvent", SdkEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleInfoEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onThirdAccountEvent", GuestLoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onInitEvent", InitEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SdkLaunchActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onObbEvent", ObbEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AppsFlyerManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppEventsEvent", AppEvent.class, ThreadMode.MAIN),
        }));

        // Priority Integer.MAX_VALUE makes EventBridge receive each LifecycleEvent before the
        // other main-thread LifecycleEvent subscribers (AppEventsManager, MediaPicker); false
        // means non-sticky.
        putIndex(new SimpleSubscriberInfo(EventBridge.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN, Integer.MAX_VALUE, false),
        }));

        putIndex(new SimpleSubscriberInfo(MediaPicker.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // A second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns the stored entry, or null for a class with no entry.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
