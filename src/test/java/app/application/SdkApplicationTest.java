package app.application;

import static com.garvevio.opensdk.StoreStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garvobex.logan.sdk.crash.BtLoganExceptionHandler;
import com.garvobex.onesdk.frame.init.AppChannelInfoThread;
import com.garvobex.seasdk.btcore.app.SdkLaunchActivity;
import com.garvobex.seasdk.btcore.event.appsflyer.AppsFlyerManager;
import com.jalsania.datasdk.util.ContextUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.core.ActivityTracker;

/**
 * The boot as the manifest's application (ArielApplication, an SdkApplication) runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkApplicationTest {

    /** What the boot started, as a fresh process has it: AppsFlyer's late answers would reach later tests' bus. */
    @After
    public void tearDown() {
        AppChannelInfoThread.getInstance().stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
        ReflectionHelpers.setField(AppsFlyerManager.getInstance(), "initialized", false);
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void bootReadiesTheSdkThenTheFirstActivityGoesThroughTheLaunchGate() {
        assertNotNull(ContextUtil.getInstance().getContext());
        assertNotNull(ActivityTracker.getAppContext());
        // the crash handler (LoganSdk.registerCrashHandler), the channel-definition prefetch (nothing cached yet),
        // and the bus delivering onApplicationCreate to its subscribers (AppEventsManager → AppsFlyer)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof BtLoganExceptionHandler);
        assertTrue(logged("AppsFlyerManager onApplicationCreate"));
        await(() -> logged("runRequestAppChannelInfo retryCount = 0"));

        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(first, ActivityTracker.getCurrentActivity());
        assertEquals(SdkLaunchActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }
}
