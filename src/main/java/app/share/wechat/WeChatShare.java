/*
 * Sends image, text and webpage messages to WeChat through the OpenSDK IWXAPI. register must run
 * first: it creates api from the configured app id and registers it again whenever WeChat
 * broadcasts a refresh. Until then every share method only reports a failure. Each share method
 * validates its input, wraps a WXMediaMessage in a SendMessageToWX.Req and passes it to send.
 * Failures, including a refused sendReq, go through notifyFallback, which reports channel 3 for
 * the session scene and channel 4 for the timeline scene.
 */
package app.share.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.garvobex.seasdk.share.ShareHelper;
import com.garvobex.seasdk.share.ShareManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.core.SdkLogHelper;

/**
 * 微信分享相关
 */
public class WeChatShare {

    /**
     * Null until register finds an app id; each share method checks it before use.
     */
    private IWXAPI api;

    /**
     * Encodes as PNG, which ignores the quality value. When recycle is true the bitmap is freed,
     * so the caller must not touch it afterwards.
     */
    private byte[] compressThumb(Bitmap thumb, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            thumb.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Android 7.0 (API 24) 及以上 */
    private boolean supportsGrantUri() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Compares the installed WeChat's supported API level with a fixed threshold; only at or above
     * it does shareImage switch to a content Uri.
     */
    private boolean isApiSupported() {
        return api.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * Grants read access to com.tencent.mm because WeChat opens the Uri from its own process;
     * returns null when the file is absent.
     */
    private String getShareUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".share", file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    /**
     * Scenes other than session and timeline fall through the switch, so no failure is reported
     * for them.
     */
    private void notifyFallback(int scene) {
        switch (scene) {
            case SendMessageToWX.Req.WXSceneSession:
                ShareManager.getInstance().notifyShareFailed(3);
                break;
            case SendMessageToWX.Req.WXSceneTimeline:
                ShareManager.getInstance().notifyShareFailed(4);
                break;
        }
    }

    public void register(final Activity activity) {
        final String appId = ShareHelper.getInstance().getAppId(activity);
        if (TextUtils.isEmpty(appId)) {
            Log.w("SdkLog_WxShare", "没配微信app_id");
            return;
        }
        // The third argument turns on the OpenSDK's signature check of the installed WeChat app.
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        // 收到微信刷新广播时重新注册
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(appId);
            }
        };
        // RECEIVER_EXPORTED lets this broadcast, which comes from another app, reach the receiver;
        // each register call adds another receiver.
        IntentFilter filter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    /** 分享图片至微信 */
    public void shareImage(final Activity activity, int scene, final String path) {
        if (api == null) {
            Log.w("SdkLog_WxShare", "没注册到微信");
            notifyFallback(scene);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Log.e("SdkLog_WxShare", "图片不存在");
            SdkLogHelper.report("微信", "分享的图片不存在");
            notifyFallback(scene);
            return;
        }
        // decodeFile returns null for unreadable or non-image files, which counts as a failure.
        Bitmap temp = BitmapFactory.decodeFile(path);
        if (temp == null) {
            notifyFallback(scene);
            return;
        }
        // The 150×150 copy is used only for the thumbnail; the full image is passed by path or
        // Uri.
        Bitmap bmp = Bitmap.createScaledBitmap(temp, 150, 150, true);
        // Stays the raw file path unless both the WeChat API level and Android 7.0+ allow a
        // granted content Uri; for example, on API 23 the path is sent even to a new WeChat.
        String uri = path;
        if (isApiSupported() && supportsGrantUri()) {
            uri = getShareUri(activity, file);
        }

        WXImageObject imageObj = new WXImageObject();
        imageObj.setImagePath(uri);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        msg.thumbData = compressThumb(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The scene number plus a type suffix, so repeated image shares to one scene carry the
        // same transaction value.
        req.transaction = scene + "img";
        req.message = msg;
        req.scene = scene;
        send(req);
    }

    /** 分享文字 */
    public void shareText(int scene, String text) {
        if (api == null) {
            Log.w("SdkLog_WxShare", "没注册到微信");
            notifyFallback(scene);
            return;
        }
        if (TextUtils.isEmpty(text)) {
            Log.w("SdkLog_WxShare", "分享的文字为空");
            SdkLogHelper.report("微信", "分享的文字为空");
            notifyFallback(scene);
            return;
        }
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text also serves as the description.
        msg.description = text;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = scene + "text";
        req.message = msg;
        req.scene = scene;

        // 调用api接口，发送数据到微信
        send(req);
    }

    /** 分享网页 */
    public void shareWebpage(int scene, String url, String title, String desc, String path) {
        if (api == null) {
            Log.w("SdkLog_WxShare", "没注册到微信");
            notifyFallback(scene);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Log.w("SdkLog_WxShare", "网页url为空");
            SdkLogHelper.report("微信", "网页url为空");
            notifyFallback(scene);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // Without a path, or with one that is no image, the webpage message carries no thumbnail.
        Bitmap temp = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (temp != null) {
            Bitmap bmp = Bitmap.createScaledBitmap(temp, 150, 150, true);
            msg.thumbData = compressThumb(bmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The suffix differs per message type, so the three kinds sent to one scene get distinct
        // transaction values.
        req.transaction = scene + "webPage";
        req.message = msg;
        req.scene = scene;
        send(req);
    }

    /** Without the WeChat app the SDK sends nothing: a failure too. */
    private void send(SendMessageToWX.Req req) {
        if (!api.sendReq(req)) {
            notifyFallback(req.scene);
        }
    }

}
