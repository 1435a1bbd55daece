/*
 * Robolectric tests of SdkLaunchActivity along each way it can reach the game: a bare launch, OBB
 * files already present, an OBB download, asset packs fetched, and pack failures that retry or
 * exit. Each test sets launch config as metadata strings, may create expansion files of given
 * sizes, and may flip static failure switches on AssetPackManager and ObbManager. While the
 * activity runs, the bus events it posts are collected in order in events so that whole sequences
 * can be compared. setUp registers on EventBridge and empties the OBB folder, and tearDown
 * unregisters and resets every switch so one test's failure mode cannot reach the next. Queued
 * work is run by idling the main looper, or by awaitFinishing for the OBB module, which works on
 * its own.
 */
package com.garvobex.seasdk.btcore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.sdk.obblib.ObbManager;
import com.garvevio.opensdk.StoreStandIn;
import com.garvobex.seasdk.btcore.widget.LoadingView;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import event.AfEvent;
import event.EventBridge;
import obb.ObbEvent;
import sdk.AfEventType;

/**
 * The launch gate as the app runs it: the application's redirect (the chain's BaseSdkApplication),
 * then each path to the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = app.application.BaseSdkApplication.class)
public class SdkLaunchActivityTest {
    /**
     * The application Robolectric built from the Config annotation, so the app's launch redirect
     * is in place before any activity is created.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds ObbEventType and AfEventType values in arrival order; it is synchronized because
     * subscribers without a thread mode run on the posting thread, which for the download module
     * may be a worker thread.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onObbEvent(ObbEvent event) {
        events.add(event.getType());
    }

    @Subscribe
    public void onAfEvent(AfEvent event) {
        events.add(event.getEventType());
    }

    @Before
    public void setUp() {
        EventBridge.register(this);
        // Marks a fresh external dir as mounted, so code that checks the storage state before
        // touching expansion files finds it usable.
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("storage"), Environment.MEDIA_MOUNTED);
        for (File old : app.getObbDir().listFiles()) { // the OBB folder stays from test to test
            old.delete();
        }
    }

    @After
    public void tearDown() {
        EventBridge.unregister(this);
        // These fields are static and survive across tests, so each one goes back to the
        // no-failure default after every test.
        AssetPackManager.statesErrorCode = AssetPackErrorCode.NO_ERROR;
        AssetPackManager.downloadErrorCode = AssetPackErrorCode.NO_ERROR;
        AssetPackManager.waitForWifi = false;
        ObbManager.downloadFails = false;
    }

    /**
     * Puts a string into the metadata bundle that StoreStandIn.meta returns for the app; the tests
     * use it for btObbSize, btObbPatchSize and btAab.
     */
    private void config(String key, String value) {
        StoreStandIn.meta(app).putString(key, value);
    }

    /**
     * Creates the main expansion file (main true) or the patch file (main false) for version 1,
     * with an exact length: obbFile(true, 1000) leaves a 1000-byte main file that matches
     * btObbSize "1000".
     */
    private void obbFile(boolean main, int size) throws Exception {
        File dir = app.getObbDir();
        dir.mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, Helpers.getExpansionAPKFileName(app, main, 1)), "rw")) {
            f.setLength(size);
        }
    }

    private static ActivityController<SdkLaunchActivity> build() {
        // A launcher-style intent whose language extra "en" must be carried over into the game
        // intent, as assertEntersGame checks.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("language", "en");
        return Robolectric.buildActivity(SdkLaunchActivity.class, intent);
    }

    /**
     * setup() runs create, start and resume, whereas build().create() stops after onCreate; the
     * download and pack paths need the resumed activity.
     */
    private static ActivityController<SdkLaunchActivity> launch() {
        return build().setup();
    }

    /**
     * Runs main-looper tasks that are already due, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that opens the game: action com.belravel.action.main, which the manifest resolves. */
    private void assertEntersGame(Activity launch) {
        // getNextStartedActivity takes the intent off the queue, so each launch is checked only
        // once and a later call sees only newer starts.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull("the game activity was not started", next);
        assertEquals("com.belravel.action.main", next.getAction());
        assertEquals("en", next.getStringExtra("language"));
        // Resolving through the package manager proves the manifest maps that action to this
        // activity class.
        assertEquals("com.velrora.play.garvevio.XStartActivity",
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(launch.isFinishing());
    }

    private static String progressText(Activity launch) {
        return ((TextView) launch.findViewById(com.belravel.sdk.aab.R.id.tv_progress)).getText().toString();
    }

    @Test
    public void firstActivityIsSentThroughTheLaunchGateOnce() {
        // A plain Activity created in the app is redirected by the application: the started intent
        // names SdkLaunchActivity and keeps the original extras.
        Activity first = Robolectric.buildActivity(Activity.class, new Intent().putExtra("k", "v")).create().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(SdkLaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v", next.getStringExtra("k"));
        // The default here is true, so reading false proves the extra was put and set to false.
        assertFalse(next.getBooleanExtra("isDelay", true));

        // Creating a launch activity marks the gate as passed; the empty loop then drains every
        // start queued on the application so the check below sees only new ones.
        build().create();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // A later activity starts nothing, which proves the redirect happens only once.
        Activity later = Robolectric.buildActivity(Activity.class).create().get();
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void withoutPacksOrObbTheGameOpensOverTheTransitionImage() {
        // With neither btAab nor btObbSize set, onCreate alone is enough to open the game.
        SdkLaunchActivity launch = build().create().get();
        assertEntersGame(launch);
        // The first child of the decor view is the transition ImageView, and a non-null bitmap
        // shows that an image was drawn on it.
        ImageView image = (ImageView) ((ViewGroup) launch.getWindow().getDecorView()).getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void obbFilesOfTheConfiguredSizesLetTheGameOpen() throws Exception {
        // Both files exist with exactly the configured lengths (main 1000, patch 300), so no
        // download starts.
        config("btObbSize", "1000");
        config("btObbPatchSize", "300");
        obbFile(true, 1000);
        obbFile(false, 300);
        SdkLaunchActivity launch = build().create().get();
        assertEntersGame(launch);
        assertFalse(events.contains(ObbEvent.ObbEventType.OBB_DOWNLOAD_START));
    }

    /** A missing patch starts the OBB download module; the launch shows its progress and opens the game when it ends. */
    @Test
    public void missingObbWaitsForTheDownloadModule() throws Exception {
        config("btObbSize", "1000");
        config("btObbPatchSize", "300");
        obbFile(true, 1000);
        // Only the 1000-byte main file exists, so the missing 300-byte patch makes the launch
        // start the download module.
        ActivityController<SdkLaunchActivity> controller = launch();
        SdkLaunchActivity launch = controller.get();
        // Progress updates are filtered out because their count depends on timing; what remains
        // must be exactly START then CONTINUE.
        assertEquals(Arrays.asList(ObbEvent.ObbEventType.OBB_DOWNLOAD_START, ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE),
                events.stream().filter(e -> e != ObbEvent.ObbEventType.OBB_PROGRESSUPDATE).collect(Collectors.toList()));
        // While the download runs, no game intent has been sent.
        assertNull(shadowOf(launch).getNextStartedActivity());

        awaitFinishing(launch);
        assertEntersGame(launch);
        // The patch file now exists with its configured 300 bytes.
        assertTrue(Helpers.doesFileExist(app, Helpers.getExpansionAPKFileName(app, false, 1), 300, false));
        ViewGroup decor = (ViewGroup) launch.getWindow().getDecorView();
        // The LoadingView is the last child added to the decor; the second child of its first
        // group is the percent label, which ends at "100%".
        LoadingView loading = (LoadingView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("100%", ((TextView) ((ViewGroup) loading.getChildAt(0)).getChildAt(1)).getText().toString());
        // Destroying the activity removes the loading view and posts OBB_DISCONNECT as the final
        // event.
        controller.pause().stop().destroy();
        assertNull(loading.getParent());
        assertEquals(ObbEvent.ObbEventType.OBB_DISCONNECT, events.get(events.size() - 1));
    }

    /** A failed OBB download closes the app instead of entering the game. */
    @Test
    public void failedObbDownloadClosesTheApp() throws Exception {
        config("btObbSize", "1000");
        // The static switch makes the download module fail; tearDown clears it.
        ObbManager.downloadFails = true;
        SdkLaunchActivity launch = launch().get();
        awaitFinishing(launch);
        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
        // The failed run leaves no main expansion file behind.
        assertFalse(new File(app.getObbDir(), Helpers.getExpansionAPKFileName(app, true, 1)).exists());
    }

    /** Runs the main thread while the download module works on its own. */
    private static void awaitFinishing(Activity launch) throws InterruptedException {
        // At most 100 rounds, each about 50 ms of real sleep plus 50 ms of looper time, so roughly
        // 5 s before it gives up; it returns quietly and the caller's asserts report any failure.
        for (int i = 0; i < 100 && !launch.isFinishing(); i++) {
            // The sleep gives the worker time to progress, and idleFor then runs the main-thread
            // tasks it posted and moves the looper clock forward.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waiting for Wi-Fi asks once to use mobile data; each pack's completion reports its progress. */
    @Test
    public void assetPacksDownloadThenTheGameOpens() {
        config("btAab", "packA,packB");
        // With waitForWifi set, each pack passes through a paused state before it transfers.
        AssetPackManager.waitForWifi = true;
        SdkLaunchActivity launch = launch().get();
        idle();
        assertEntersGame(launch);
        // After entering the game, the progress label still shows the transferring tip.
        assertEquals(app.getString(com.belravel.sdk.aab.R.string.aab_tips_transferring), progressText(launch));
        // For two packs the order is one need-download and one start, then a pause and a transfer
        // success per pack, then a single install success and the dialog close.
        assertEquals(Arrays.asList(AfEventType.AAB_NEED_DOWNLOAD, AfEventType.AAB_DOWNLOAD_START,
                AfEventType.AAB_DOWNLOAD_PAUSE, AfEventType.AAB_DOWNLOAD_PAUSE,
                AfEventType.AAB_TRANSFER_SUCCESS, AfEventType.AAB_TRANSFER_SUCCESS,
                AfEventType.AAB_INSTALL_SUCCESS, ObbEvent.ObbEventType.OBB_CLOSEDIALOG), events);

        // installed packs are not fetched again
        events.clear();
        // The fetched packs stay on disk, so the second launch reports install success at once,
        // with no download events.
        SdkLaunchActivity again = build().create().get();
        assertEntersGame(again);
        assertEquals(Arrays.asList(AfEventType.AAB_INSTALL_SUCCESS, ObbEvent.ObbEventType.OBB_CLOSEDIALOG), events);
    }

    /** A pack the store already reports complete counts as done: the game opens without a fetch. */
    @Test
    public void packsTheStoreReportsCompleteLetTheGameOpen() {
        config("btAab", "packA");
        SdkLaunchActivity first = launch().get();
        idle();
        assertEntersGame(first);
        new File(app.getFilesDir(), "assetpacks/packA/assets").delete(); // the store still has it COMPLETED
        events.clear();
        SdkLaunchActivity again = launch().get();
        idle();
        assertEntersGame(again);
        // The files check reports a need to download, but the store's COMPLETED state leads
        // straight to install success, with no DOWNLOAD_START.
        assertEquals(Arrays.asList(AfEventType.AAB_NEED_DOWNLOAD, AfEventType.AAB_INSTALL_SUCCESS,
                ObbEvent.ObbEventType.OBB_CLOSEDIALOG), events);
    }

    /** A retryable failure retries by itself after 5 s; any other asks the player, whose retry downloads. */
    @Test
    public void packStateFailuresRetry() {
        config("btAab", "packA");
        // APP_UNAVAILABLE on the states query leaves no dialog; the failure shows as the error
        // code in parentheses at the end of the progress text.
        AssetPackManager.statesErrorCode = AssetPackErrorCode.APP_UNAVAILABLE;
        SdkLaunchActivity launch = launch().get();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(progressText(launch).endsWith("(" + AssetPackErrorCode.APP_UNAVAILABLE + ")"));

        AssetPackManager.statesErrorCode = AssetPackErrorCode.NETWORK_ERROR;
        // Moving the clock 5 s fires the automatic retry, which now fails with NETWORK_ERROR and
        // shows a dialog; the two failures give two AAB_DOWNLOAD_FAILED events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, events.stream().filter(AfEventType.AAB_DOWNLOAD_FAILED::equals).count());

        AssetPackManager.statesErrorCode = AssetPackErrorCode.NO_ERROR;
        // The positive button retries with no error configured, and idling lets the retry finish
        // and open the game.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEntersGame(launch);
    }

    /** A failed download offers retry or exit; exit closes the app, and coming back doesn't enter the game. */
    @Test
    public void exitAfterAFailedDownloadEndsTheApp() {
        config("btAab", "packA");
        // The states query succeeds but the download itself fails with INSUFFICIENT_STORAGE, which
        // brings up the retry-or-exit dialog.
        AssetPackManager.downloadErrorCode = AssetPackErrorCode.INSUFFICIENT_STORAGE;
        ActivityController<SdkLaunchActivity> controller = launch();
        SdkLaunchActivity launch = controller.get();
        idle();
        assertTrue(events.contains(AfEventType.AAB_DOWNLOAD_FAILED));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the exit choice, so the activity finishes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(launch.isFinishing());

        // Resuming after the exit must not start the game.
        controller.pause().resume();
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
