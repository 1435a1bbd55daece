/*
 * Turns AppsFlyer event names into SDK callback event types and posts them as AfEvent objects over
 * EventBridge. The static table is filled once when the class loads. sendTrackEvent looks a name
 * up and silently drops names that have no entry. sendRequestError always posts a request-error
 * event carrying the code, message and event name, and TrackRequestListener calls it when an
 * AppsFlyer request fails.
 */
package app.tracking;

import sdk.AfEventType;

import event.AfEvent;
import app.core.Logger;
import app.events.EventConfig;
import event.EventBridge;

import java.util.HashMap;
import java.util.Map;

public class AfCallbackDispatcher {

    // AppsFlyer event name -> callback event type
    public static Map<String, AfEventType> callbackMap = new HashMap<>();

    static {
        // Keys must equal the exact event names later passed to sendTrackEvent; a name with no
        // entry produces no callback.
        callbackMap.put("init_ub_sdk", AfEventType.APPSFLYER_MF_INIT_CALLBACK);
        callbackMap.put("activate_app", AfEventType.APPSFLYER_INIT_CALLBACK);
        callbackMap.put("guest_login", AfEventType.APPSFLYER_MF_GUEST_LOGIN_CALLBACK);
        callbackMap.put("registration", AfEventType.APPSFLYER_MF_REGISTRATION_CALLBACK);

        callbackMap.put("create_role", AfEventType.APPSFLYER_MF_CREATE_ROLE_CALLBACK);
        callbackMap.put("af_role_login", AfEventType.APPSFLYER_MF_ENTER_GAME_CALLBACK);
        callbackMap.put("af_guide_end", AfEventType.APPSFLYER_MF_GAME_GUIDE_CALLBACK);
        // Guide begin and guide end share one callback type, so a listener cannot tell them apart
        // by type alone.
        callbackMap.put("af_guide_begin", AfEventType.APPSFLYER_MF_GAME_GUIDE_CALLBACK);
        callbackMap.put("af_account_login", AfEventType.APPSFLYER_MF_ACCOUNT_LOGIN_CALLBACK);
        callbackMap.put("af_account_bind", AfEventType.APPSFLYER_MF_ACCOUNT_BIND_CALLBACK);
        // Day-login keys come from EventConfig.dayLoginEvent, so they follow whatever names that
        // helper builds; only days 2, 3, 5, 7, 14 and 30 get callbacks.
        callbackMap.put(EventConfig.dayLoginEvent(2), AfEventType.APPSFLYER_MF_NEXT_LOGIN_CALLBACK);
        callbackMap.put(EventConfig.dayLoginEvent(3), AfEventType.APPSFLYER_MF_3_DAY_LOGIN_CALLBACK);
        callbackMap.put(EventConfig.dayLoginEvent(5), AfEventType.APPSFLYER_MF_5_DAY_LOGIN_CALLBACK);
        callbackMap.put(EventConfig.dayLoginEvent(7), AfEventType.APPSFLYER_MF_7_DAY_LOGIN_CALLBACK);
        callbackMap.put(EventConfig.dayLoginEvent(14), AfEventType.APPSFLYER_MF_14_DAY_LOGIN_CALLBACK);
        callbackMap.put(EventConfig.dayLoginEvent(30), AfEventType.APPSFLYER_MF_30_DAY_LOGIN_CALLBACK);
        // All ten level keys (3, 5, 8, 9, 15, 22, 24, 30, 40, 50) map to the same role-upgrade
        // type; any other level gets no callback.
        callbackMap.put(EventConfig.levelEvent(3), AfEventType.APPSFLYER_MF_ROLE_UPGRADE_CALLBACK);
        callbackMap.put(EventConfig.levelEvent(5), AfEventType.APPSFLYER_MF_ROLE_UPGRADE_CALLBACK);
        callbackMap.put(EventConfig.levelEvent(8), AfEventType.APPSFLYER_MF_ROLE_UPGRADE_CALLBACK);
        callbackMap.put(EventConfig.levelEvent(9), AfEventType.APPSFLYER_MF_ROLE_UPGRADE_CALLBACK);
        callbackMap.put(EventConfig.levelEvent(15), AfEventType.APPSFLYER_MF_ROLE_UPGRADE_CALLBACK);
        callbackMap.put(EventConfig.levelEvent(22), AfEventType.APPSFLYER_MF_ROLE_UPGRADE_CALLBACK);
        callbackMap.put(EventConfig.levelEvent(24), AfEventType.APPSFLYER_MF_ROLE_UPGRADE_CALLBACK);
        callbackMap.put(EventConfig.levelEvent(30), AfEventType.APPSFLYER_MF_ROLE_UPGRADE_CALLBACK);
        callbackMap.put(EventConfig.levelEvent(40), AfEventType.APPSFLYER_MF_ROLE_UPGRADE_CALLBACK);
        callbackMap.put(EventConfig.levelEvent(50), AfEventType.APPSFLYER_MF_ROLE_UPGRADE_CALLBACK);
    }

    /**
     * Returns null for a name with no entry, including a null name.
     */
    public static AfEventType getCallback(String eventName) {
        return callbackMap.get(eventName);
    }

    /**
     * The event name need not be in the table; for example "registration" with code 404 posts
     * {error_code: "404", error_msg: message, event_name: "registration"}.
     */
    public static void sendRequestError(String eventName, int errorCode, String errorMessage) {
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("error_code", String.valueOf(errorCode));
        valueMap.put("error_msg", errorMessage);
        valueMap.put("event_name", eventName);
        AfEvent event = new AfEvent.AfEventBuilder().setEventType(AfEventType.APPSFLYER_MF_REQUEST_ERROR_CALLBACK).setEventValues(valueMap).build();
        Logger.log("af callback sendRequestErrorEvent = " + AfEventType.APPSFLYER_MF_REQUEST_ERROR_CALLBACK.eventId);
        EventBridge.post(event);
    }

    public static void sendTrackEvent(String eventName, Map<String, String> valueMap) {
        AfEventType type = getCallback(eventName);
        // An unknown name returns here before any logging, so nothing is posted or logged.
        if (type == null) {
            return;
        }
        // The caller's valueMap is passed to the builder as is, with no keys added.
        AfEvent event = new AfEvent.AfEventBuilder().setEventType(type).setEventValues(valueMap).build();
        Logger.log("af callback sendTrackId = " + type.eventId);
        EventBridge.post(event);
    }
}
