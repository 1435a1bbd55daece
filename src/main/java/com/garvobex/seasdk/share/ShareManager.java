/*
 * Routes share requests to a share channel and reports their outcome on the event bus. The
 * singleton subscribes itself to EventBridge when first created. When a game activity is created
 * it builds and registers a WeChatShare handler. Share events arriving on a background thread are
 * then dispatched by share type and by object type to that handler or to a new SystemShare.
 * Outcomes come back through notifyShareSuccess and notifyShareFailed, which post a
 * ShareResultEvent. AndroidShareReceiver and WxShareActivity also call these methods. Share types
 * 3 and 4 need the lifecycle event to have run first, because only it assigns the handler.
 */
package com.garvobex.seasdk.share;

import android.app.Activity;
import android.util.Log;

import app.share.system.SystemShare;
import app.share.wechat.WeChatShare;

import event.EventBridge;
import event.LifecycleEvent;
import event.ShareEvent;
import event.ShareResultEvent;

import share.ShareObject;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import sdk.ShareStatus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareManager {

    private static class ShareManagerHolder {
        private static final ShareManager instance = new ShareManager();
    }

    public static ShareManager getInstance() {
        return ShareManagerHolder.instance;
    }

    private ShareManager() {
        // Runs once, the first time getInstance is called, so that call must happen before any
        // lifecycle or share event is posted if they are to be received.
        EventBridge.register(this);
    }

    /**
     * Null until an onGameActivityCreate lifecycle event and replaced on each later one. It is
     * written on the main thread and read from the background thread that runs onShareEvent.
     */
    private WeChatShare gameShareHandler;

    /**
     * The code carries a share type (3, 4 or 5 from callers) or a share object's error code,
     * depending on the caller.
     */
    public void notifyShareFailed(int code) {
        Log.d("BtsdkLog_share", "shareFailed : " + code);
        EventBridge.post(new ShareResultEvent.ShareResultBuilder().setCode(code).setStatus(ShareStatus.SHARE_FAIL).build());
    }

    public void notifyShareSuccess(int code) {
        Log.d("BtsdkLog_share", "shareSuccess : " + code);
        EventBridge.post(new ShareResultEvent.ShareResultBuilder().setCode(code).setStatus(ShareStatus.SHARE_SUCCESS).build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        sdk.LifecycleEvent stage = event.getStage();
        // Only onGameActivityCreate has a case, so every other lifecycle stage is ignored.
        switch (stage) {
            case onGameActivityCreate:
                gameShareHandler = new WeChatShare();
                gameShareHandler.register(event.getActivity());
                break;

        }
    }

    /**
     * Runs off the main thread. A null share object is logged and dropped without posting a
     * result. Share types 3 and 4 select channel 0 or 1, and 5 uses system share. Any other share
     * type posts a failure with the object's error code.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onShareEvent(ShareEvent event) {
        Log.d("BtsdkLog_share", "onShareEvent : " + event.getShareObject());
        ShareObject shareObject = event.getShareObject();
        Activity activity = event.getActivity();
        if (shareObject == null) {
            Log.e("BtsdkLog_share", "ShareObject为空");
            return;
        }
        int shareType = event.getShareType();
        switch (shareType) {

            case 3:
                shareWithGameActivity(shareObject, activity, SendMessageToWX.Req.WXSceneSession);
                break;

            case 4:
                shareWithGameActivity(shareObject, activity, SendMessageToWX.Req.WXSceneTimeline);
                break;
            case 5:

                shareWithSender(shareObject, activity);
                break;
            default:
                // Unlike the success and failure paths in WxShareActivity, this reports the
                // object's own error code rather than a share type.
                notifyShareFailed(shareObject.getErrorCode());
                break;
        }


    }

    private void shareWithGameActivity(ShareObject shareObject, Activity activity, int scene) {

        // The object type picks the content: 0 sends a web page, 1 sends the title as plain text,
        // and 2 sends the image at imagePath. Any other type posts a failure.
        switch (shareObject.getType()) {
            case 0:
                gameShareHandler.shareWebpage(scene, shareObject.getUrl(), shareObject.getTitle(), shareObject.getDescription(), shareObject.getImagePath());
                break;
            case 1:
                gameShareHandler.shareText(scene, shareObject.getTitle());
                break;
            case 2:
                gameShareHandler.shareImage(activity, scene, shareObject.getImagePath());
                break;
            default:
                notifyShareFailed(shareObject.getErrorCode());
                break;
        }
    }

    private void shareWithSender(ShareObject shareObject, Activity activity) {
        // A fresh SystemShare is made for each request, so no state from this channel outlives the
        // call.
        SystemShare systemShare = new SystemShare();
        switch (shareObject.getType()) {
            case 0:
                // For a web page only the URL is passed, so the title, description and image of
                // type 0 objects are not sent through this channel. Success for share type 5 is
                // posted later by AndroidShareReceiver, not here.
                systemShare.share(activity, shareObject.getUrl());
                break;
            case 1:
                systemShare.shareText(activity, shareObject.getTitle());
                break;
            case 2:
                systemShare.shareImage(activity, shareObject.getImagePath(), shareObject.getTitle());
                break;
            default:
                notifyShareFailed(shareObject.getErrorCode());
                break;
        }
    }
}
