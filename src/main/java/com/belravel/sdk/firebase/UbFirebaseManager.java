/*
 * A process-wide singleton that forwards game SDK events to Firebase Analytics and relays the
 * Cloud Messaging token to a listener. Its constructor registers it with EventBridge, so
 * lifecycle, SDK and app events arrive on the main thread. An activity-create event, any SDK event
 * or a logEvent call lazily creates the analytics instance and starts one token request. The token
 * goes to the current listener, or waits in pendingToken until setTokenListener is called. Each
 * logged event carries the cached device properties, both as user properties and as bundle
 * entries.
 */
package com.belravel.sdk.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.garvobex.seasdk.btcore.common.entity.GameDeviceProperties;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import bus.AppEvent;
import bus.RoleInfoEvent;
import event.EventBridge;
import event.LifecycleEvent;
import event.SdkEvent;

import login.LoginEvent;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.ActivityTracker;
import app.core.Logger;

public class UbFirebaseManager {

    /**
     * Created once by initAnalytics and never reset.
     */
    private FirebaseAnalytics analytics;
    private GameDeviceProperties deviceProperties;
    TokenListener tokenListener;
    /**
     * Holds a token that arrived before any listener was set; setTokenListener delivers it and
     * clears it.
     */
    String pendingToken;

    /**
     * Double-checked creation: the token request sits inside the inner check, so it starts only
     * with the first analytics instance. The activity is used only as the context for getInstance.
     */
    private FirebaseAnalytics initAnalytics(Activity activity) {
        if (analytics == null) {
            synchronized (this) {
                if (analytics == null) {
                    analytics = FirebaseAnalytics.getInstance(activity);
                    FirebaseMessaging
                            .getInstance()
                            .getToken()
                            .addOnCompleteListener(
                                    new OnCompleteListener<String>() {
                                        @Override
                                        public void onComplete(@NonNull Task<String> task) {
                                            // On failure nothing is stored, so a listener set
                                            // later gets no token from this request.
                                            if (!task.isSuccessful()) {
                                                Log.w("BtsdkLog", "getInstanceId failed", task.getException());
                                                return;
                                            }
                                            // Get new Instance ID token
                                            String token = task.getResult();
                                            Log.d("BtsdkLog", "Firebase onComplete token:" + token);
                                            if (tokenListener != null) {
                                                tokenListener.onGetToken(token);
                                            } else {
                                                pendingToken = token;
                                            }
                                        }
                                    });
                }
            }
        }

        return analytics;
    }

    /**
     * Reads device properties once from the app context and writes the same four values twice: as
     * user properties, which stay on later events, and into the given bundle. A null analytics or
     * a null bundle is simply skipped.
     */
    private void putDeviceProperties(FirebaseAnalytics analytics, Bundle bundle) {
        if (deviceProperties == null) {
            deviceProperties = new GameDeviceProperties(ActivityTracker.getAppContext());
        }
        if (analytics != null) {
            analytics.setUserProperty("osVersion", deviceProperties.sysVersion);
            analytics.setUserProperty("phoneModel", deviceProperties.phoneModel);
            analytics.setUserProperty("channelId", deviceProperties.channelId);
            analytics.setUserProperty("packageName", deviceProperties.gamepackageName);
        }
        if (bundle != null) {
            bundle.putString("osVersion", deviceProperties.sysVersion);
            bundle.putString("phoneModel", deviceProperties.phoneModel);
            bundle.putString("channelId", deviceProperties.channelId);
            bundle.putString("packageName", deviceProperties.gamepackageName);
        }
    }

    /**
     * Holder idiom: the instance, and with it the EventBridge registration, is created on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static final UbFirebaseManager instance =
                new UbFirebaseManager();
    }

    public static UbFirebaseManager getInstance() {
        return SingletonHolder.instance;
    }

    public TokenListener getTokenListener() {
        return tokenListener;
    }

    /**
     * A null bundle is replaced with an empty one so the device properties can still be attached.
     */
    public void logEvent(String eventName, Bundle bundle) {
        Logger.log("sendFirebaseEvent eventName : " + eventName);
        FirebaseAnalytics fb = initAnalytics(ActivityTracker.getCurrentActivity());
        if (bundle == null) {
            bundle = new Bundle();
        }
        putDeviceProperties(fb, bundle);
        fb.logEvent(eventName, bundle);
    }

    /**
     * A waiting token is handed to the new listener at once and then cleared, so it is delivered
     * only once.
     */
    public void setTokenListener(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
        if (pendingToken != null) {
            tokenListener.onGetToken(pendingToken);
            this.pendingToken = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        sdk.LifecycleEvent type = event.getType();
        switch (type) {
            // Only game activity creation starts analytics; other lifecycle types fall through the
            // switch untouched.
            case onGameActivityCreate:
                initAnalytics(event.getActivity());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent event) {
        // Runs before the switch, so every SDK event, INIT_RES included, ensures analytics exists.
        FirebaseAnalytics fb = initAnalytics(ActivityTracker.getCurrentActivity());
        switch (event.getEventType()) {
            case INIT_RES:
                break;
            case LOGIN_RES:
                // The cast relies on LOGIN_RES events being LoginEvent instances.
                LoginEvent loginEvent = (LoginEvent)event;
                fb.setUserId(loginEvent.getUserId());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEvent event) {
        // Events whose platform list lacks "Firebase" are dropped here.
        if (!event.getPlatforms().contains("Firebase")) {
            return;
        }
        String eventName = event.getEventName();
        String orderId = event.getOrderId();
        String amount = event.getAmount();
        String currencyCode = event.getCurrencyCode();
        Map<String, String> extras = event.getExtras();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(orderId)) {
            bundle.putString("orderId", orderId);
        }
        // Everything except the device properties depends on a non-empty amount. For example, an
        // amount of "9.99" with currency "USD" and extras {level:3} logs amount, currencyCode and
        // level. An event with orderId "A1" and an empty amount takes the else branch, so the
        // orderId is dropped.
        if (!TextUtils.isEmpty(amount)) {
            bundle.putString("amount", amount);
            if (!TextUtils.isEmpty(currencyCode)) {
                bundle.putString("currencyCode", currencyCode);
            }
            if (extras != null && !extras.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, String> extra : extras.entrySet()) {
                    builder.append(extra.getKey());
                    builder.append(":");
                    builder.append(extra.getValue());
                    // An extra whose key is orderId, amount or currencyCode overwrites that entry,
                    // and the device properties later overwrite their four keys.
                    bundle.putString(extra.getKey(), extra.getValue());
                }
                Logger.log(builder.toString());
            }
            Logger.log("firebase, amount" + amount);
            logEvent(eventName, bundle);
        } else {
            logEvent(eventName, null);
        }
    }

    /**
     * Does nothing, but it must exist because the index lists it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoEvent event) {
    }

    /**
     * Private, so only SingletonHolder builds the manager; events are received from the moment it
     * is created.
     */
    private UbFirebaseManager() {
        EventBridge.register(this);
    }

    /**
     * Called with the token from the request in initAnalytics, or from the messaging service's
     * onNewToken.
     */
    public interface TokenListener {
        void onGetToken(String token);
    }
}
