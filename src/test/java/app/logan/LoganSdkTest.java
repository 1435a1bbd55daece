package app.logan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.widget.TextView;

import com.garvevio.opensdk.StoreStandIn;
import com.garvobex.logan.sdk.BtLoganManager;
import com.garvobex.onesdk.qoogamesdk.logan.LoganManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.channel.ChannelDefinePrefetchTest;
import app.core.ActivityTracker;
import app.core.AppMetaData;
import app.core.ThreadUtils;
import common.SpHelper;
import garvevio.adapter.GarveVioChannel;
import loading.LoadingDialog;
import standin.LoganArea;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoganSdkTest {
    private final StandInServer server = new StandInServer();
    /**
     * Filled by the upload listener. upload() removes the oldest entry, so each call reads only
     * the answer its own upload produced.
     */
    private final List<String[]> results = new CopyOnWriteArrayList<>();
    private Activity activity;

    /** The log singletons live for the process: each test starts from none. */
    @Before
    public void setUp() throws Exception {
        ChannelDefinePrefetchTest.awaitPrefetchEnd(); // the boot's prefetch reads the game's ids: let it end first
        ReflectionHelpers.setStaticField(BtLoganManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SpHelper.class, "instance", null);
        // Setting each id to -1, the unset value the channel test's forget also uses, makes the
        // next read take the manifest's value again, or miss it where a test removes the key.
        for (String id : new String[]{"oneId", "gameId", "platformId"}) {
            ReflectionHelpers.setStaticField(AppMetaData.class, id, -1);
        }
        LoganSdk.initialized = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.setCurrentActivity(activity, true);
        activity.getSharedPreferences("GAME_SP", 0).edit().putString("btLoganServerUrl", server.start()).commit();
        // As ArielFunSdk sets it.
        LoganManager.getInstance().setUploadListener((code, s, s1) -> results.add(new String[]{code + "", s, s1}));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * GarveVioChannel's own initLoganUpload, with the current activity, as its onInit calls it
     * (onInit then starts the store SDK's init, which these tests leave out).
     */
    private void init() {
        // Called through ReflectionHelpers with the Activity parameter type given explicitly, so
        // the method is found by its exact signature.
        ReflectionHelpers.callInstanceMethod(new GarveVioChannel(activity), "initLoganUpload",
                ClassParameter.from(Activity.class, activity));
    }

    /** As GarveVioChannel's uploadLogs, then waits for the listener. */
    private String[] upload(String userId) {
        // The upload runs on the log work thread, as the channel runs it. The first queued answer
        // is then taken, so an answer left over from an earlier call would be returned in place of
        // this one.
        ThreadUtils.postToWorkThread(() -> LoganSdk.upload(userId, true));
        StoreStandIn.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    private static String message(Dialog dialog) {
        // Both the result dialog and the time-limit dialog show their text in the shared
        // common-utils message view.
        TextView message = dialog.findViewById(com.jalsania.sdk.common.R.id.bt_common_utils_dialog_message_tv);
        return message.getText().toString();
    }

    /**
     * Posts a countdown to the work thread and blocks until it runs, letting tasks queued there
     * ahead of it, such as init's, finish first.
     */
    private static void drainWorkThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.postToWorkThread(done::countDown);
        done.await();
    }

    @Test
    public void writtenLogIsUploadedAndTheListenerGetsItsId() throws Exception {
        init();
        LoganSdk.log("game line");
        // LoganSdk.log writes the line under the GameUnity tag, behind a marker prefix.
        assertEquals("#@#GAME_UNITY#@#game line", ShadowLog.getLogsForTag("GameUnity").get(0).msg);
        BtLoganManager.getInstance().logInfo("written before the upload");
        int before = LoganArea.uploads().size();

        String[] result = upload("u1");

        assertEquals("0", result[0]);
        List<LoganArea.Upload> uploads = LoganArea.uploads();
        assertEquals(before + 1, uploads.size());
        LoganArea.Upload stored = uploads.get(before);
        // The listener's third string is the id the server stored the file under, and the result
        // dialog shows the same id.
        assertEquals(stored.id, result[2]);
        // The stored file holds tab-separated fields, with the writing thread's name in
        // parentheses just before the text.
        assertTrue(new String(stored.file).contains("(main)\twritten before the upload"));
        assertEquals("u1", stored.headers.get("userId"));
        assertEquals("1", stored.headers.get("oneId")); // the manifest's
        assertEquals("en-US", stored.headers.get("Accept-Language"));
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Logs uploaded，ID：" + stored.id));

        // The log work thread outlives the upload's dialog: within the server's 5 minutes the next
        // upload shows the limit, after them it reaches the server again.
        assertEquals("Logs can be uploaded once every 5 minutes, please try again later", upload("u1")[1]);
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Logs can be uploaded once every 5 minutes"));
        // The last upload time is set to now minus 300 000 ms, exactly the 5-minute limit, so the
        // next upload reaches the server and is accepted.
        SpHelper.getInstance(activity).putLong("sp_key_last_upload_time", System.currentTimeMillis() - 5 * 60_000);
        assertEquals("0", upload("u1")[0]);
        assertEquals(before + 2, LoganArea.uploads().size());
    }

    /** An upload from a later activity, the first one gone, shows its progress over the later one. */
    @Test
    public void uploadFromALaterActivityShowsItsProgressThere() throws Exception {
        init();
        assertEquals("0", upload("u1")[0]);
        activity.finish();
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.setCurrentActivity(later, true);
        SpHelper.getInstance(later).putLong("sp_key_last_upload_time", 0);

        assertEquals("0", upload("u1")[0]);
        Dialog progress = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Keeps the last LoadingDialog among all dialogs shown, which is the progress dialog
            // of the second upload.
            progress = shown instanceof LoadingDialog ? shown : progress;
        }
        // The dialog's context wraps the activity, so its base context shows which activity hosts
        // the progress.
        assertSame(later, ((ContextWrapper) progress.getContext()).getBaseContext());
    }

    @Test
    public void resultDialogTakesTheDialogStyle() throws Exception {
        init();
        upload("u1");

        TypedValue background = new TypedValue();
        ShadowDialog.getLatestDialog().getContext().getTheme()
                .resolveAttribute(android.R.attr.windowBackground, background, true);
        // The result dialog's theme resolves windowBackground to the platform's transparent color.
        assertEquals(android.R.color.transparent, background.resourceId);
    }

    @Test
    public void secondUploadWithinTheServersLimitIsRefused() throws Exception {
        LoganArea.uploadTimeLimit = 30;
        try {
            init();
            // Lets init's queued work finish before the last upload time is set on the next line.
            drainWorkThread();
            // The last upload was 29 × 60 000 ms ago, one minute short of the 30-minute limit, so
            // the server refuses and its message names 30 minutes.
            SpHelper.getInstance(activity).putLong("sp_key_last_upload_time", System.currentTimeMillis() - 29 * 60_000);
            int before = LoganArea.uploads().size();

            String[] result = upload("u1");

            assertEquals("-1", result[0]);
            assertEquals("Logs can be uploaded once every 30 minutes, please try again later", result[1]);
            assertEquals(before, LoganArea.uploads().size());
        } finally {
            LoganArea.uploadTimeLimit = 5;
        }
    }

    @Test
    public void answerThatIsNotJsonIsAFailure() throws Exception {
        // a server (or a proxy before it) answering 200 with a page instead of the JSON
        server.route("/page/logan/upload.json", r -> r.send(200, "text/html", "<html>busy</html>".getBytes()));
        // The /page prefix sends the upload to the HTML route registered above.
        activity.getSharedPreferences("GAME_SP", 0).edit().putString("btLoganServerUrl", server.baseUrl() + "/page").commit();
        init();
        drainWorkThread();

        String[] result = upload("u1");

        assertEquals(activity.getString(com.garvobex.logan.R.string.bt_logan_upload_fail_common), result[1]);
        assertNull(result[2]);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // After the failed upload, no file named after today's date with .copy is expected in the
        // files directory.
        assertFalse(new File(activity.getFilesDir(), day + ".copy").exists());
    }

    @Test
    public void uploadWithoutTheGamesIdsIsRefused() throws Exception {
        // Without btoneId the game's ids are incomplete, so the upload is refused before it
        // reaches the server and the stored count stays where it was.
        StoreStandIn.meta(activity).remove("btoneId");
        init();
        int before = LoganArea.uploads().size();

        String[] result = upload("u1");

        assertEquals("-1", result[0]);
        assertEquals("Log upload failed: the game's settings are incomplete", result[1]);
        assertEquals(before, LoganArea.uploads().size());
    }

    @Test
    public void crashIsLoggedThenHandedToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        // A recording handler stands in as the previous default, so the crash handler's hand-off
        // can be seen. The original handler is restored in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            LoganSdk.registerCrashHandler();
            init();
            IllegalStateException crash = new IllegalStateException("boom");
            Thread crashing = new Thread(() -> {
                throw crash;
            });
            crashing.start();
            crashing.join();

            assertSame(crash, handedOn.get(0));
            File day = new File(activity.getExternalFilesDir(null), "BtLoganFile/"
                    + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            String log = "";
            // The crash line reaches the day's file after the handler returns, so the file is
            // polled up to 100 times at 20 ms, about 2 s, for the 1020 field.
            for (int i = 0; i < 100 && !log.contains("\t1020\t"); i++) {
                Thread.sleep(20);
                log = day.isFile() ? new String(Files.readAllBytes(day.toPath())) : "";
            }
            assertTrue(log, log.contains("\t1020\t"));
            // The stack trace written to the log names this test method, where the exception was
            // created.
            assertNotEquals(-1, log.indexOf("LoganSdkTest.crashIsLoggedThenHandedToThePreviousHandler("));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
