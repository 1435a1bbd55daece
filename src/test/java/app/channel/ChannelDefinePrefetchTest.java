package app.channel;

import static com.garvevio.opensdk.StoreStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvevio.opensdk.StoreStandIn;
import com.garvobex.onesdk.frame.eneity.AppChannelDefine;
import com.garvobex.onesdk.frame.init.AppChannelInfoThread;
import com.jalsania.datasdk.util.ContextUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.core.ActivityTracker;
import app.core.AppMetaData;
import sdk.SdkConfig;
import standin.StandInServer;

/** The boot's channel-definition prefetch, started as SdkApplication starts it, against the stand-in one-SDK server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDefinePrefetchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = new StandInServer();
    private final Map<Field, Object> cached = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        awaitPrefetchEnd(); // the application's boot started its own prefetch: let it end (unanswered) first
        // SdkConfig and AppMetaData keep what they read for the process, ContextUtil the first
        // context (whose prefs hold the definition): start from nothing
        forget(cached, ContextUtil.class, ContextUtil.class, null);
        ContextUtil.initialize(app);
        ActivityTracker.init(app);
        forget(cached, SdkConfig.class, String.class, null);
        forget(cached, AppMetaData.class, int.class, -1);
        StoreStandIn.meta(app).putString("url_sea_onesdk", server.start());
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        AppChannelInfoThread.getInstance().stop();
        server.stop();
        restore(cached);
        // the definition this test saved stays with it: the next boot finds none (a fresh install)
        app.getSharedPreferences("AppChannelDefineFile", 0).edit().clear().commit();
    }

    /** Starts the prefetch as the boot does and waits until its thread stops. */
    private void bootPrefetch() {
        assertFalse(AppChannelManager.isChannelReady());
        AppChannelManager.getInstance(app).startPreRequest();
        awaitPrefetchEnd();
    }

    /**
     * Waits, moving the clock for the 500 ms retries, until the prefetch thread stops. Each test's
     * application boots as the app does and starts a prefetch that reads the ids and URLs the
     * process keeps (AppMetaData, SdkConfig): tests that set those let it end first.
     */
    public static void awaitPrefetchEnd() {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !AppChannelInfoThread.getInstance().isRunning();
        });
    }

    /**
     * Sets each static, non-final field of owner that has that type (a value the class keeps for
     * the process, such as SdkConfig's URLs) to unset; saved keeps what each held first, for restore.
     */
    public static void forget(Map<Field, Object> saved, Class<?> owner, Class<?> type, Object unset) {
        for (Field f : owner.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == type) {
                saved.putIfAbsent(f, ReflectionHelpers.getStaticField(f));
                ReflectionHelpers.setStaticField(f, unset);
            }
        }
    }

    /** Puts back the fields forget saved. */
    public static void restore(Map<Field, Object> saved) {
        saved.forEach(ReflectionHelpers::setStaticField);
    }

    private int attempts() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += item.msg.startsWith("runRequestAppChannelInfo retryCount") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void definitionIsFetchedOnceAndCachedWithItsSettings() throws Exception {
        // the ids of the manifest
        bootPrefetch();
        assertEquals(1, attempts());
        // the answer's thread stops the prefetch thread, then saves; a fresh definition needs no
        // prefetch at the next start
        await(AppChannelManager::isChannelReady);
        AppChannelDefine define = AppChannelManager.getCachedDefine();
        assertEquals(1, define.oneId);
        assertEquals("2", define.platformId);
        assertEquals(3600, define.defineInterval);
    }

    @Test
    public void refusedRequestIsTriedFiveTimesThenGivenUp() throws Exception {
        // no btoneId: the server refuses every request
        StoreStandIn.meta(app).remove("btoneId");
        bootPrefetch();
        assertEquals(6, attempts());
        assertNull(AppChannelManager.getCachedDefine());
        assertFalse(AppChannelManager.isChannelReady());
    }
}
