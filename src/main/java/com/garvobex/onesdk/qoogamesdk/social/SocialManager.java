/*
 * Routes sharing through an event bus and reports share outcomes to analytics. share wraps the
 * activity, the ShareObject and its share type in a ShareEvent and posts it on the bus. Results
 * come back as SHARE_RES events, which onSdkEvent turns into a call on the ShareListener given to
 * setListener. The singleton registers itself on the bus in its constructor, so it receives events
 * from the first getInstance call onward, and setListener has to run before any result arrives.
 */
package com.garvobex.onesdk.qoogamesdk.social;

import android.app.Activity;

import androidx.collection.ArrayMap;

import analytics.Analytics;
import event.EventBridge;
import event.SdkEvent;
import event.ShareEvent;
import event.ShareResultEvent;
import app.core.Logger;
import share.ShareObject;
import app.share.callback.ShareListener;

import sdk.ShareStatus;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialManager {
    private ShareListener listener;

    /**
     * Maps share types 1 to 4 to fixed labels and passes any other number through as its decimal
     * text, e.g. type 7 is reported as "7"; the label then goes to reportShare.
     */
    public static void reportShareByType(int type, String description, int result) {
        Logger.debug("shareType:" + type + " shareDes:" + description + " shareRes:" + result);

        String shareType;
        switch (type) {
            case 1:
                shareType = "FB";
                break;
            case 2:
                shareType = "KK";
                break;
            case 3:
                shareType = "WX_SESSION";
                break;
            case 4:
                shareType = "WX_TIMELINE";
                break;

            default:
                shareType = "" + type;
                break;
        }
        reportShare(shareType, description, result);
    }

    public static void reportShare(String shareType, String description, int result) {
        Logger.debug("shareType:" + shareType + " shareDes:" + description + " shareRes:" + result);

        // All three values are sent as strings, so the int result becomes text, e.g. 0 becomes
        // "0".
        Map<String, String> eventParams = new ArrayMap<>();
        eventParams.put("share_type", shareType);
        eventParams.put("share_des", description);
        eventParams.put("share_res", "" + result);

        Analytics.trackEvent("500319", eventParams, true);
    }

    public static SocialManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void share(Activity activity, ShareObject object) {
        Logger.info("share");
        EventBridge.post(
                new ShareEvent.ShareEventBuilder()
                        .setShareType(object.getShareType())
                        .setActivity(activity)
                        .setShareObject(object)
                        .build()
        );
    }

    /**
     * Runs on the main thread and is synchronized on this instance; only SHARE_RES events are
     * handled, and a status that matches none of the three constants calls no listener method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onSdkEvent(SdkEvent event) {
        switch (event.getType()) {
            case SHARE_RES:
                // The cast relies on every SHARE_RES event being a ShareResultEvent.
                ShareResultEvent res = (ShareResultEvent) event;
                if (ShareStatus.SHARE_SUCCESS.equals(res.getStatus())) {
                    listener.onShareSuccess(res.getResultData());
                } else if (ShareStatus.SHARE_CANCEL.equals(res.getStatus())) {
                    listener.onShareCancel(res.getResultData());
                } else if (ShareStatus.SHARE_FAIL.equals(res.getStatus())) {
                    listener.onShareError(res.getResultData());
                }
                break;
            default:
                break;
        }
    }

    private SocialManager() {
        // Registering here makes the instance receive bus events from the moment it is created;
        // this class never unregisters it.
        EventBridge.register(this);
    }

    private static class InstanceHolder {
        private static final SocialManager instance = new SocialManager();
    }
}
