/*
 * Carries one lifecycle stage, typed by sdk.LifecycleEvent, together with whatever context,
 * activity and activity-result data the poster supplies. A LifecycleEventBuilder collects the
 * values through chained setters, and build() copies them once into final fields, so an event
 * never changes after it is built. A setter left uncalled leaves its field null, or 0 for the two
 * codes, so a reader must check which fields a given stage fills. The test, for example, builds an
 * application-create event with only the type and the context.
 */
package event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A point of the application's, the game activity's or an SDK activity's life, posted on
 * EventBridge.
 */
public class LifecycleEvent {
    /**
     * getType and getStage both return this one value.
     */
    private final sdk.LifecycleEvent type;
    private final Context context;
    private final Activity activity;
    private final int requestCode;
    private final int resultCode;
    private final Intent intent;

    private LifecycleEvent(LifecycleEventBuilder builder) {
        type = builder.type;
        context = builder.context;
        activity = builder.activity;
        requestCode = builder.requestCode;
        resultCode = builder.resultCode;
        intent = builder.intent;
    }

    public sdk.LifecycleEvent getType() {
        return type;
    }

    public sdk.LifecycleEvent getStage() {
        return type;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * This is 0 when the builder never set it, which can't be told apart from an explicit 0.
     */
    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getIntent() {
        return intent;
    }

    public static class LifecycleEventBuilder {
        private sdk.LifecycleEvent type;
        private Context context;
        private Activity activity;
        private int requestCode;
        private int resultCode;
        private Intent intent;

        public LifecycleEventBuilder setType(sdk.LifecycleEvent type) {
            this.type = type;
            return this;
        }

        public LifecycleEventBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public LifecycleEventBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public LifecycleEventBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public LifecycleEventBuilder setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public LifecycleEventBuilder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        /**
         * Each call makes a new event from the builder's current values, so setter calls made
         * later never touch an event already built.
         */
        public LifecycleEvent build() {
            return new LifecycleEvent(this);
        }
    }
}
