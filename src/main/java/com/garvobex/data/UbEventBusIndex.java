/*
 * Gives EventBus a prebuilt lookup from subscriber class to its handler methods, filled once in
 * the static block. BTDataManager is registered with two handlers, for AfEvent and LoginResult,
 * and both are delivered on the main thread.
 */
package com.garvobex.data;

import com.garvobex.seasdk.task.entity.response.LoginResult;

import java.util.HashMap;
import java.util.Map;

import event.AfEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class UbEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to also check BTDataManager's superclasses for subscribers.
        putIndex(new SimpleSubscriberInfo(com.garvobex.data.BTDataManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTrackEvent", AfEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginResultEvent", LoginResult.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Unlisted classes get null, which leaves EventBus to find their subscribers another way.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
