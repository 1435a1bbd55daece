/*
 * Checks how SdkConfig picks its server addresses and how ConfigReader answers a key the manifest
 * lacks. Each test starts with SdkConfig's cached URLs cleared and gets them back afterwards.
 * setUp first waits out the boot's prefetch, because that thread reads the one-SDK URL and could
 * refill the cache just cleared. forget then sets each static String field of SdkConfig to null,
 * and tearDown's restore puts the saved values back.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.garvevio.opensdk.StoreStandIn;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.channel.ChannelDefinePrefetchTest;
import sdk.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class ConfigReaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each cleared SdkConfig field, mapped to the value it held before the first forget, so
     * restore can hand it back.
     */
    private final Map<Field, Object> urlCache = new HashMap<>();

    /** SdkConfig keeps each URL it has read for the process: start from none, then put back. */
    @Before
    public void setUp() {
        ChannelDefinePrefetchTest.awaitPrefetchEnd(); // the boot's prefetch reads the one-SDK URL: let it end first
        ActivityTracker.init(app);
        ChannelDefinePrefetchTest.forget(urlCache, SdkConfig.class, String.class, null);
    }

    @After
    public void tearDown() {
        ChannelDefinePrefetchTest.restore(urlCache);
    }

    @Test
    public void overrideKeyWinsOverTheEnvironmentPair() {
        StoreStandIn.meta(app).putString("url_sea_onesdk", "http://localhost:8080/onesdk");
        assertEquals("http://localhost:8080/onesdk", SdkConfig.getOneSdkBaseUrl());
    }

    @Test
    public void debugconfigTwoSelectsTestAnyOtherValueRelease() {
        // The debug setting is kept for the process, so the finally block returns it to what it
        // was and later tests read the same environment.
        int before = SdkConfig.getDebugConfig();
        try {
            SdkConfig.setDebugConfig(2);
            assertEquals("https://server-test.example", SdkConfig.getServerBaseUrl());
            // Any value other than 2, here 0, selects the release addresses.
            SdkConfig.setDebugConfig(0);
            assertEquals("https://pay.example", SdkConfig.getPayServerBaseUrl());
            // the release analytics address is a pattern filled with the game id
            assertEquals("https://rt-1001.analytics.example", SdkConfig.getSaServerUrl());
        } finally {
            SdkConfig.setDebugConfig(before);
        }
    }

    @Test
    public void missingKeyIsReportedAndReadsEmpty() {
        ShadowLog.clear();
        // A missing key reads as an empty string from getString but as null from getInteger.
        // Either way an ERROR log naming the key is expected.
        assertEquals("", ConfigReader.getString(app, "btNoSuchKey"));
        assertEquals(null, ConfigReader.getInteger("btNoSuchKey"));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            reported |= item.type == Log.ERROR && item.msg.contains("btNoSuchKey");
        }
        assertTrue(reported);
    }
}
