/*
 * Carries one step of the OBB download exchange: the event type, the activity it concerns and a
 * parameter map. ObbEventBuilder gathers these, and build() fixes them in final fields. The map is
 * stored by reference, so later changes made by its owner show through getParams. Fields left
 * unset stay null.
 */
package obb;

import android.app.Activity;

import java.util.Map;

/**
 * An exchange between the launch screen and the OBB download module.
 */
public class ObbEvent {
    /**
     * These are the five steps a receiver can branch on through getType.
     */
    public enum ObbEventType {
        OBB_DOWNLOAD_START,
        OBB_CLOSEDIALOG,
        OBB_DISCONNECT,
        OBB_DOWNLOAD_CONTINUE,
        OBB_PROGRESSUPDATE,
    }

    private final ObbEventType type;
    private final Activity activity;
    private final Map<String, Object> params;

    private ObbEvent(ObbEventBuilder builder) {
        type = builder.type;
        activity = builder.activity;
        params = builder.params;
    }

    public ObbEventType getType() {
        return type;
    }

    public Activity getActivity() {
        return activity;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public static class ObbEventBuilder {
        private ObbEventType type;
        private Activity activity;
        private Map<String, Object> params;

        public ObbEventBuilder setType(ObbEventType type) {
            this.type = type;
            return this;
        }

        public ObbEventBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public ObbEventBuilder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public ObbEvent build() {
            return new ObbEvent(this);
        }
    }
}
