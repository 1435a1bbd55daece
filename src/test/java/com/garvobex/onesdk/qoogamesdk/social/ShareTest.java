/*
 * Runs the game's shares through SocialManager and WeChatShare to a listener that, like the
 * game's, reports each result to analytics and then records it. setUp points the analytics URL at
 * a local server and clears SdkConfig's kept URL so it is read again. It also empties the received
 * events and posts the game activity's creation, so WeChat is set up. The tests cover the chooser
 * path for ways 0 to 2, errors when WeChat is absent or the way is unknown, an image that fails to
 * decode, and WeChat's answers arriving through WXEntryActivity.
 */
package com.garvobex.onesdk.qoogamesdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.garvevio.opensdk.StoreStandIn;
import com.garvobex.seasdk.share.android.AndroidShareReceiver;
import com.garvobex.seasdk.share.wx.WxShareActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import app.core.ActivityTracker;
import app.share.callback.ShareListener;
import app.share.wechat.WeChatShare;
import event.EventBridge;
import event.LifecycleEvent;
import sdk.SdkConfig;
import share.ShareObject;
import standin.DataEventsArea;
import standin.StandInServer;

/** The game's shares, from SocialManager.share to the ShareListener, as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Entries such as "success 5" or "error 3". awaitResult takes them one at a time.
     */
    private final List<String> results = new ArrayList<>();
    private final StandInServer server = new StandInServer();
    /**
     * SdkConfig's saServerUrl from before the test. tearDown writes it back.
     */
    private String savedUrl;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        ActivityTracker.init(app);
        // share analytics go to the data stand-in (SdkConfig keeps the URL: none first, put back after)
        StoreStandIn.meta(app).putString("sdkSaServerUrl", server.start() + "/sa");
        savedUrl = ReflectionHelpers.getStaticField(SdkConfig.class, "saServerUrl");
        ReflectionHelpers.setStaticField(SdkConfig.class, "saServerUrl", null);
        // Emptied so the event count in a test includes only that test's reports.
        DataEventsArea.received.clear();
        event.MainPoster.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the application's redirect to the launcher, not built here
        // the facade posts the game activity's creation at init: ShareManager registers WeChat then
        EventBridge.post(new LifecycleEvent.LifecycleEventBuilder()
                .setType(sdk.LifecycleEvent.onGameActivityCreate).setActivity(game).build());
        // Runs the queued main-thread work, so whatever the creation event started is done before
        // a test shares.
        shadowOf(Looper.getMainLooper()).idle();
        // as ArielFunSdk's listener: each result reported to analytics, then to the game
        SocialManager.getInstance().setListener(new ShareListener() {
            @Override
            public void onShareSuccess(int channel) {
                // The last argument is 1 for success and 0 for cancel or error, which is the
                // share_res the analytics test expects.
                SocialManager.reportShareByType(channel, "des", 1);
                results.add("success " + channel);
            }

            @Override
            public void onShareCancel(int channel) {
                SocialManager.reportShareByType(channel, "des", 0);
                results.add("cancel " + channel);
            }

            @Override
            public void onShareError(int channel) {
                SocialManager.reportShareByType(channel, "des", 0);
                results.add("error " + channel);
            }
        });
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(SdkConfig.class, "saServerUrl", savedUrl);
        server.stop();
    }

    /** The share runs on the bus's own thread; its result comes back on the main thread. */
    private String awaitResult() {
        StoreStandIn.await(() -> !results.isEmpty());
        // Exactly one result must be present, so a result reported twice fails here.
        assertEquals(1, results.size());
        return results.remove(0);
    }

    private static ShareObject way(int way, String text) {
        // Every share uses request code 7 and carries its text as copy content.
        return ShareObject.builder().setShareWay(way).setRequestCode(7).setCopyContent(text).build();
    }

    @Test
    public void eachGameWayGoesThroughTheChooserAndThePickedAppIsASuccess() throws Exception {
        // An installed mail package gives the chooser pick below a real component to name.
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        shadowOf(app.getPackageManager()).installPackage(mail);

        for (int way : new int[] {0, 1, 2}) { // copy, mail, Facebook, as ArielFunSdk builds them
            SocialManager.getInstance().share(game, way(way, "text " + way));
            Intent chooser = null;
            // The share runs off the main thread, so this polls in real time, up to 200 times 20
            // ms, for the chooser intent.
            for (int i = 0; i < 200 && chooser == null; i++) {
                Thread.sleep(20);
                chooser = shadowOf(game).getNextStartedActivity();
            }
            assertNotNull(chooser);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the send intent, whose EXTRA_TEXT must be this way's text.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text " + way, send.getStringExtra(Intent.EXTRA_TEXT));

            // the user picks an app: the chooser tells AndroidShareReceiver, which reports after 3 s
            IntentSender picked = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
            picked.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                    new ComponentName(mail.packageName, "com.example.mail.Compose")), null, null);
            // After 2 s of looper time nothing has been reported. One more second brings the
            // result, which shows the 3 s delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(0, results.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Each of ways 0, 1 and 2 is reported as channel 5.
            assertEquals("success 5", awaitResult());
        }
        // a broadcast without a pick reports nothing
        new AndroidShareReceiver().onReceive(app, new Intent());
        // Even after the full 3 s, a broadcast with no chosen component adds no result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, results.size());
    }

    @Test
    public void weChatWithoutItsAppAndAnUnknownTypeComeBackAsErrors() throws Exception {
        // WeChat is not installed, so session and timeline shares fail with channels 3 and 4, and
        // unknown way 9 fails as 9.
        SocialManager.getInstance().share(game, way(3, "hello"));  // WeChat session
        assertEquals("error 3", awaitResult());
        SocialManager.getInstance().share(game, way(4, "hello"));  // WeChat timeline
        assertEquals("error 4", awaitResult());
        SocialManager.getInstance().share(game, way(9, "hello"));
        assertEquals("error 9", awaitResult());

        // each result reported as event 500319 by its share type
        List<String> reported = new ArrayList<>();
        // Polls up to 200 times 20 ms for three 500319 events. Each pass rebuilds the list while
        // holding the list's lock, since the server's thread adds to it.
        for (int i = 0; i < 200 && reported.size() < 3; i++) {
            Thread.sleep(20);
            synchronized (DataEventsArea.received) {
                reported.clear();
                for (JsonObject e : DataEventsArea.received) {
                    JsonObject p = e.getAsJsonObject("properties");
                    if ("500319".equals(e.get("event").getAsString())) {
                        reported.add(p.get("share_type").getAsString() + " " + p.get("share_des").getAsString()
                                + " " + p.get("share_res").getAsString());
                    }
                }
            }
        }
        // Sorted because the arrival order is not fixed. Ways 3 and 4 are reported by name, and 9
        // by its number.
        reported.sort(null);
        assertEquals(Arrays.asList("9 des 0", "WX_SESSION des 0", "WX_TIMELINE des 0"), reported);
    }

    @Test
    public void weChatImageThatIsNoImageIsAnErrorAndAWebpageGoesWithoutIt() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: such a file decodes to null
        File note = new File(game.getFilesDir(), "note.png");
        Files.write(note.toPath(), "not an image".getBytes());
        // WeChatShare is used directly and registered with the game activity, with no
        // SocialManager call.
        WeChatShare weChat = new WeChatShare();
        weChat.register(game);

        // A file that does not decode fails the image share, reported as channel 3 for the session
        // scene.
        weChat.shareImage(game, SendMessageToWX.Req.WXSceneSession, note.getPath());
        assertEquals("error 3", awaitResult());
        // the page is sent with no thumbnail (and fails only as WeChat is not installed)
        weChat.shareWebpage(SendMessageToWX.Req.WXSceneTimeline, "https://example.com", "t", "d", note.getPath());
        assertEquals("error 4", awaitResult());
    }

    /** WeChat answers through <package>.wxapi.WXEntryActivity, as its SDK sends a message. */
    private void weChatAnswers(String transaction, int errCode) {
        // Packs a response with this transaction and error code into the message bundle, together
        // with its token.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = transaction;
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", args.token);
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // send starts an activity. The test checks that its target is the package's
        // wxapi.WXEntryActivity, then builds WxShareActivity from that intent (create only) and
        // runs the main looper.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(args.targetClassName, answer.getComponent().getClassName());
        Robolectric.buildActivity(WxShareActivity.class, answer).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatsAnswerIsTheResultOfItsScene() throws Exception {
        // The test expects a transaction starting with 0 to answer channel 3 and one starting with
        // 1 to answer channel 4. Code 0 is a success and -2 an error.
        weChatAnswers("0text", 0);
        assertEquals("success 3", awaitResult());
        weChatAnswers("1webPage", -2); // the user went back in WeChat
        assertEquals("error 4", awaitResult());
    }
}
