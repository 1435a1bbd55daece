/*
 * Carries a share request: the share type that picks the way, the activity to share from and the
 * ShareObject holding the content. Values go through ShareEventBuilder's chained setters, and
 * build() copies them into final fields. An unset share type stays 0 and unset references stay
 * null.
 */
package event;

import android.app.Activity;

import share.ShareObject;

/**
 * Asks the share module to share an object in one of its ways (share type).
 */
public class ShareEvent {
    private final int shareType;
    private final Activity activity;
    private final ShareObject shareObject;

    private ShareEvent(ShareEventBuilder builder) {
        shareType = builder.shareType;
        activity = builder.activity;
        shareObject = builder.shareObject;
    }

    public int getShareType() {
        return shareType;
    }

    public Activity getActivity() {
        return activity;
    }

    public ShareObject getShareObject() {
        return shareObject;
    }

    public static class ShareEventBuilder {
        private int shareType;
        private Activity activity;
        private ShareObject shareObject;

        public ShareEventBuilder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public ShareEventBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public ShareEventBuilder setShareObject(ShareObject shareObject) {
            this.shareObject = shareObject;
            return this;
        }

        /**
         * Each call makes a new event from the builder's current values, so one builder can be
         * reused for several requests.
         */
        public ShareEvent build() {
            return new ShareEvent(this);
        }
    }
}
