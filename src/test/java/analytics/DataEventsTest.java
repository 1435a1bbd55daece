package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvevio.opensdk.StoreStandIn;
import com.garvobex.seasdk.btcore.event.AppEventsManager;
import com.garvobex.seasdk.task.entity.response.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.core.ActivityTracker;
import app.core.MemoryCache;
import bus.AppEvent;
import event.EventBridge;
import event.LifecycleEvent;
import sdk.SdkConfig;
import standin.DataEventsArea;
import standin.StandInServer;

/** Events reaching the data server (the stand-in) and AppsFlyer, joined as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class DataEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = new StandInServer();
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        ActivityTracker.init(app);
        DataEventsArea.received.clear();
        StoreStandIn.meta(app).putString("sdkSaServerUrl", server.start() + "/sa");
        // SdkConfig keeps the URL it read for the process: start from none, put it back after
        savedUrl = ReflectionHelpers.getStaticField(SdkConfig.class, "saServerUrl");
        ReflectionHelpers.setStaticField(SdkConfig.class, "saServerUrl", null);
        event.MainPoster.reset();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(SdkConfig.class, "saServerUrl", savedUrl);
        server.stop();
        // The first test caches a role, and removing it keeps that role out of the next test.
        MemoryCache.removeCached("seasdk_role_info");
    }

    /** Records each app event's channels, as posted on the bus. */
    public static class ChannelRecorder {
        final Map<String, Object> channels = new HashMap<>();

        @Subscribe
        public void onAppEvent(AppEvent event) {
            // A list copy records the channels as they were at posting time. List equality
            // compares elements, so assertEquals can match it against singletonList or
            // Arrays.asList.
            channels.put(event.getEventName(), new ArrayList<>(event.getChannels()));
        }
    }

    /**
     * Makes up to 400 rounds, each idling the main looper so posted work runs, then waiting up to
     * 50 ms, giving up after roughly 20 seconds. Holding the list's monitor while scanning keeps
     * the server thread from adding to it mid-iteration; wait releases that monitor so the server
     * can add events.
     */
    private JsonObject await(Predicate<JsonObject> match) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (DataEventsArea.received) {
                for (JsonObject e : DataEventsArea.received) {
                    if (match.test(e)) {
                        return e;
                    }
                }
                DataEventsArea.received.wait(50);
            }
        }
        // The message lists everything received, to show what arrived instead.
        throw new AssertionError("not received; got " + DataEventsArea.received);
    }

    private static Predicate<JsonObject> named(String event) {
        return e -> event.equals(e.get("event").getAsString());
    }

    private static String prop(JsonObject e, String key) {
        JsonObject p = e.getAsJsonObject("properties");
        // Returns null for both a missing and a JSON-null property, so one null check covers
        // either case.
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : null;
    }

    @Test
    public void gameEventGoesToAppsFlyerOnlyWhenAllowedAndItsCallbacksReachTheDataServer() throws Exception {
        // This cached role supplies the accountId u42 and the areaId s1 asserted below.
        MemoryCache.putCached("seasdk_role_info", "{\"userId\":\"u42\",\"serverId\":\"s1\",\"roleLevel\":3}");
        // the application's create, as SdkApplication posts it, starts AppsFlyer with the config's dev key
        EventBridge.post(new LifecycleEvent.LifecycleEventBuilder()
                .setType(sdk.LifecycleEvent.onApplicationCreate).setContext(app).build());
        // Drops the startup's logs, so the Firebase check at the end sees only this test's events.
        ShadowLog.clear();

        ChannelRecorder recorder = new ChannelRecorder();
        EventBridge.register(recorder);
        AppEventsManager events = AppEventsManager.getInstance();
        events.logEvent("ActiveNew", new HashMap<String, String>()); // listed, but never sent by AppsFlyerManager
        events.logEvent("lv4", new HashMap<String, String>());       // not on the allow-list
        Map<String, String> args = new HashMap<>();
        args.put("roleName", "hero");
        events.logEvent("create_role", args);
        EventBridge.unregister(recorder);
        assertEquals(Collections.singletonList("Firebase"), recorder.channels.get("lv4"));
        assertEquals(Arrays.asList("appsflyer", "Firebase"), recorder.channels.get("create_role"));

        // the mapped callback event, with the account and the cached role added
        JsonObject created = await(named("APPSFLYER_MF_CREATE_ROLE_CALLBACK"));
        assertEquals("hero", prop(created, "roleName"));
        assertEquals("u42", prop(created, "accountId"));
        assertEquals("s1", prop(created, "areaId"));
        // the library's own answer (offline: an error) comes back through TrackRequestListener
        await(e -> named("APPSFLYER_MF_REQUEST_ERROR_CALLBACK").test(e) && "create_role".equals(prop(e, "event_name")));
        for (int i = 0; i < 20; i++) { // the library answers its requests at about the same time
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Runs only after the settle loop has given late answers time to arrive: no event named
        // lv4 or ActiveNew may have reached the server.
        for (JsonObject e : DataEventsArea.received) {
            String name = prop(e, "event_name");
            assertFalse(String.valueOf(e), "lv4".equals(name) || "ActiveNew".equals(name));
        }
        // Firebase takes every event
        boolean lv4ToFirebase = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // |= keeps the flag true once any log line matches.
            lv4ToFirebase |= item.msg.startsWith("event lv4 ");
        }
        assertTrue(lv4ToFirebase);
    }

    @Test
    public void trackedEventCarriesTheRegisteredPropertiesOnlyWhenAsked() throws Exception {
        // A login result posted on the bus makes u7 the distinct id and the accountId of events
        // tracked afterwards.
        EventBridge.post(new Gson().fromJson("{\"userId\":\"u7\"}", LoginResult.class));
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> share = new HashMap<>();
        share.put("share_type", "mail");
        // The third argument, true, asks for the registered properties, here the accountId, to be
        // added alongside share_type.
        Analytics.trackEvent("500319", share, true); // as SocialManager reports a share
        Analytics.trackEvent("500785", new HashMap<String, String>(), false);

        JsonObject shared = await(named("500319"));
        assertEquals("u7", shared.get("distinct_id").getAsString());
        assertEquals("u7", prop(shared, "accountId"));
        assertEquals("500319", prop(shared, "eventId"));
        assertEquals("mail", prop(shared, "share_type"));
        JsonObject bare = await(named("500785"));
        // Tracked with false and an empty map, so the event arrives with no properties at all.
        assertEquals(0, bare.getAsJsonObject("properties").size());
    }
}
