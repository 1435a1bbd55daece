/*
 * Compile-time EventBus subscriber index for the task package. It maps BTTaskManager to 21
 * subscriber methods, each bound to its event type, so EventBus can deliver events without
 * scanning that class. All entries use ThreadMode.MAIN, so each of these events is delivered on
 * the main thread whatever thread posts it. The map is filled once in the static initializer and
 * only read afterwards. Each entry's name, parameter type and thread mode must match a method
 * declared in BTTaskManager.
 */
package com.garvobex.seasdk.task;

import com.garvobex.seasdk.btcore.common.event.pay.NotifyPreOrderServerEvent;
import com.garvobex.seasdk.btcore.common.event.pay.PayInfoHolder;
import com.garvobex.seasdk.btcore.common.event.pay.PayValueEvent;
import com.garvobex.seasdk.btcore.common.event.pay.PaymentDetails;
import com.garvobex.seasdk.task.entity.request.AccountLoginData;
import com.garvobex.seasdk.task.entity.request.AutoLoginData;
import com.garvobex.seasdk.task.entity.request.BindMailData;
import com.garvobex.seasdk.task.entity.request.ChangePwdByEmailData;
import com.garvobex.seasdk.task.entity.request.ChangePwdData;
import com.garvobex.seasdk.task.entity.request.GetEmailCodeByAccountData;
import com.garvobex.seasdk.task.entity.request.GetMailCodeData;
import com.garvobex.seasdk.task.entity.request.ObtainBindEmailData;
import com.garvobex.seasdk.task.entity.request.ObtainBoundAccountData;
import com.garvobex.seasdk.task.entity.request.RegisterData;
import com.garvobex.seasdk.task.entity.request.RetrievePwdData;
import com.garvobex.seasdk.task.entity.request.UpgradeAccountData;

import event.CommonRequestEvent;
import event.LifecycleEvent;

import init.InitEvent;

import java.util.HashMap;
import java.util.Map;

import login.GuestLoginEvent;
import login.ThirdLoginResultEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class UbEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag has EventBus also check BTTaskManager's superclasses for subscriber
        // methods.
        putIndex(new SimpleSubscriberInfo(BTTaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGuestLoginEvent", GuestLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRegisterEvent", RegisterData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpgradeAccountEvent", UpgradeAccountData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", AccountLoginData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAutoLoginEvent", AutoLoginData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangePwdEvent", ChangePwdData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRetrievePwdEvent", RetrievePwdData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onObtainBindEmailEvent", ObtainBindEmailData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangePwdByEmailEvent", ChangePwdByEmailData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetMailCodeEvent", GetEmailCodeByAccountData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onObtainBoundAccountEvent", ObtainBoundAccountData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetMailCodeEvent", GetMailCodeData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBindMailEvent", BindMailData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginResultEvent", ThirdLoginResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateOrderEvent", PayInfoHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQueryOrderEvent", PayValueEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPayResultEvent", PaymentDetails.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPreorderResultEvent", NotifyPreOrderServerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInitEvent", InitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommonRequestEvent", CommonRequestEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keyed by subscriber class, so listing BTTaskManager again would overwrite the entry above
     * instead of merging with it.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class other than BTTaskManager, and EventBus then falls back to
        // finding that class's subscriber methods by reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
