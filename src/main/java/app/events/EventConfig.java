/*
 * Holds the analytics event settings: a flag read from a boolean resource, a platform id from app
 * metadata, and a fixed list of event names that may be logged. The static initializer calls
 * initialize once, when the class loads, so the app context from ActivityTracker must already be
 * available by then. Calling initialize again rereads both values and builds a new list. Level and
 * day-login names come from two small formatting helpers.
 */
package app.events;

import com.garvobex.seasdk.btcore.R;

import app.util.ResUtil;

import java.util.Arrays;
import java.util.List;

import app.core.ActivityTracker;
import app.core.AppMetaData;

public class EventConfig {

    /**
     * Prefix for level event names; levelEvent(3) joins it with the number to give "lv3".
     */
    private static String levelPrefix = "lv";
    public static boolean logEventEnabled;
    public static int platformId;
    public static List<String> allowedEvents;

    static {
        initialize();
    }

    public static String levelEvent(int level) {
        return levelPrefix + level;
    }

    /**
     * Builds the day-login name, for example dayLoginEvent(7) gives "day_7_login".
     */
    public static String dayLoginEvent(int day) {
        return "day_" + day + "_login";
    }

    /**
     * Matching uses List.contains, so it is exact and case-sensitive: "activenew" does not match
     * "ActiveNew".
     */
    public static boolean isAllowedEvent(String event) {
        return allowedEvents.contains(event);
    }

    /**
     * Returns the list itself, and Arrays.asList lists are fixed-size, so add or remove on it
     * throws UnsupportedOperationException.
     */
    public static List<String> getAllowedEvents() {
        return allowedEvents;
    }

    public static void initialize() {
        logEventEnabled = ResUtil.getBoolean(ActivityTracker.getAppContext(), R.bool.logevent_flag);
        platformId = AppMetaData.getPlatformId(ActivityTracker.getAppContext());
        // Level and day names are built through the same helpers used by callers, so a change to a
        // prefix or format changes both sides together.
        allowedEvents = Arrays.asList(
                levelEvent(3),
                levelEvent(5),
                levelEvent(8),
                levelEvent(9),
                levelEvent(15),
                levelEvent(22),
                levelEvent(24),
                levelEvent(30),
                levelEvent(40),
                levelEvent(50),
                dayLoginEvent(2),
                dayLoginEvent(3),
                dayLoginEvent(5),
                dayLoginEvent(7),
                dayLoginEvent(14),
                dayLoginEvent(30),
                "registration", "af_guide_end", "af_guide_begin", "new_role_pack",
                "ActiveNew", "activate_app", "guest_login", "init_ub_sdk",
                "create_role", "af_role_login", "af_account_login", "af_account_bind"
        );
    }
}
