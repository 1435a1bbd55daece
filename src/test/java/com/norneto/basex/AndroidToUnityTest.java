/*
 * Tests the AndroidToUnity entry points on an XPlayerActivity. Each call either returns a value
 * directly or answers as a message to RehtGame.OnNativeMessage, which the listener collects in
 * toGame. Many calls post their work to the main looper, so tests run idle() or waitFor() before
 * reading results; waitFor also lets real time pass for work done on other threads. Messages share
 * the codec checked here: parts are joined by T, with {null} marking an empty part.
 * MediaStoreProvider takes the media store's place, so saves and the screenshot watcher can be
 * observed.
 */
package com.norneto.basex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The game's calls into AndroidToUnity, read back from what reaches UnityPlayer.UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class AndroidToUnityTest {
    /**
     * The part separator in both directions: MessageEncode joins with it and MessageDecode splits
     * on it.
     */
    private static final String T = "{#t#}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Messages can arrive from main-looper tasks and from background threads, so access is
     * synchronized.
     */
    private final List<String> toGame = Collections.synchronizedList(new ArrayList<>());
    private XPlayerActivity activity;

    /** The device's media store: records inserts and answers the newest-image query. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every inserted row in call order; a row's index plus one is the id its insert returned.
         */
        final List<ContentValues> saved = new ArrayList<>();
        /**
         * Values of the single row the next query returns, given in the order of the columns the
         * caller asks for. Null makes the cursor empty.
         */
        public Object[] newest;
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            saved.add(values);
            // Ids count up from 1 with each insert, so the first image saved gets id 1 and the
            // third insert gets id 3. These are the ids whose output streams the save test
            // registers.
            return ContentUris.withAppendedId(uri, saved.size());
        }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (newest != null) cursor.addRow(newest);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void startGame() {
        UnityPlayer.setMessageListener((object, method, message) -> {
            // Any message sent to another object or method fails the test at once.
            assertEquals("RehtGame", object);
            assertEquals("OnNativeMessage", method);
            toGame.add(message);
        });
        AndroidToUnity.SetApplicationContent(app); // ArielApplication does this at boot
        activity = Robolectric.buildActivity(XPlayerActivity.class).setup().get();
    }

    @After
    public void stopListening() {
        UnityPlayer.setMessageListener(null);
    }

    private void idle() {
        // Runs main-looper tasks that are already due, without advancing time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time (the splash timer, toast threads, file events) and main-looper time pass. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of a 20 ms real sleep plus 100 ms of looper time, about 8 s of real
        // time and 40 s of looper time, before the final assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private String last() {
        return toGame.get(toGame.size() - 1);
    }

    @Test
    public void splashShowsLogoThenWarningOverUnityUntilGameReady() throws Exception {
        XSplash splash = activity._splash;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The UnityPlayer is the content's first child, and the splash layout is added inside it,
        // over the game view.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(content.getChildAt(0), splash._layout.getParent());
        // Act 0 is the logo, whose bitmap is 256 pixels wide.
        assertEquals(0, splash.GetPlayIndex());
        assertEquals(256, ((BitmapDrawable) splash._imageView.getDrawable()).getBitmap().getWidth());

        // The splash moves to the warning act on its own timer, so this waits in both real and
        // looper time.
        waitFor(() -> splash._actIdx == XSplash.ACT_WARN && splash._playState == XSplash.STATE_FINISHED);
        assertEquals(1, splash.GetPlayIndex());
        assertNotNull(((BitmapDrawable) splash._imageView.getDrawable()).getBitmap());
        splash.TryPlayNextAct(); // the warning stays until the game is ready
        assertEquals(XSplash.ACT_WARN, splash._actIdx);

        View shown = splash._layout;
        // GameReady posts the removal to the main thread, so the layout is still attached when the
        // call returns.
        AndroidToUnity.CallMethod("GameReady");
        assertNotNull(shown.getParent()); // handled on the main thread, not in the caller
        waitFor(() -> splash._layout == null);
        assertNull(shown.getParent());
    }

    @Test
    public void codecKeepsMarkedEmptyPartsAndGetNativeDataAnswersEmptyInTheBase() {
        // Each {null} part decodes to an empty string in its place, including the last one.
        assertArrayEquals(new String[] {"Share", "", "mail", ""},
                AndroidToUnity.MessageDecode("Share" + T + "{null}" + T + "mail" + T + "{null}"));
        // Unmarked empty parts survive between separators, but a trailing one is dropped, leaving
        // three parts.
        assertArrayEquals(new String[] {"Share", "", "mail"},
                AndroidToUnity.MessageDecode("Share" + T + T + "mail" + T));
        assertNull(AndroidToUnity.MessageDecode(""));
        // Encoding keeps an empty last part as a trailing separator, and a name alone encodes to
        // itself.
        assertEquals("OnShareResult" + T + "1" + T, AndroidToUnity.MessageEncode("OnShareResult", "1", ""));
        assertEquals("OnInitResult", AndroidToUnity.MessageEncode("OnInitResult"));

        // The base class answers every key, even null, with an empty string.
        assertEquals("", AndroidToUnity.GetNativeData("getGameId"));
        assertEquals("", AndroidToUnity.GetNativeData(null));
    }

    @Test
    public void doRequestPermissionAsksOnTheMainThreadAndADenialOffersTheSettings() throws Exception {
        // After the name come the rationale message, the positive and negative button labels, an
        // empty part, then the permission. The call is made on another thread, as the game would
        // make it.
        Thread unity = new Thread(() -> AndroidToUnity.CallMethod("DoRequestPermission" + T + "Photos need the camera"
                + T + "Settings" + T + "Later" + T + "{null}" + T + Manifest.permission.CAMERA));
        unity.start();
        unity.join();
        ShadowActivity shadow = shadowOf(activity);
        // Nothing is requested until the posted work runs on the main looper.
        assertNull(shadow.getLastRequestedPermission());
        idle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(XPermissionUtil.CODE_MULTI_PERMISSION, request.requestCode);

        // A denial shows the rationale dialog, and its positive button opens this app's details
        // settings page.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Photos need the camera", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void aPermissionOutsideTheListIsAskedWithAValidCode() {
        // ACCESS_FINE_LOCATION with an empty message still goes out under CODE_MULTI_PERMISSION.
        XPermissionUtil.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, "", code -> { });
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertEquals(XPermissionUtil.CODE_MULTI_PERMISSION, request.requestCode);
    }

    @Test
    public void deviceAndAppInfo() {
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), AndroidToUnity.GetApiLevel());
        assertEquals(app.getString(com.velrora.play.garvevio.R.string.app_name), AndroidToUnity.GetAppName());
        // The version name and code, joined by a bar.
        assertEquals("1.0|1", AndroidToUnity.GetAppVersion());
        assertEquals(app.getPackageName(), AndroidToUnity.GetPackageName());
        // Model, brand and manufacturer are joined by the two characters |, between each.
        assertEquals(Build.MODEL + "|," + Build.BRAND + "|," + Build.MANUFACTURER, AndroidToUnity.GetDeviceInfo());
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        assertEquals(size.x + "|" + size.y, AndroidToUnity.GetDeviceDisplayRect());
        assertTrue(AndroidToUnity.GetUnityPlayerViewHeight() > 0);

        // 768 available blocks of 4 KiB make 3 MiB, the value returned; the 1024 free blocks would
        // have given 4.
        ShadowStatFs.registerStats(app.getFilesDir(), 4096, 1024, 3 * 256); // 4 KiB blocks
        assertEquals("3", AndroidToUnity.GetDiskSpaceFreeSize(app.getFilesDir().getPath()));
        // A null path gives an empty string rather than a number.
        assertEquals("", AndroidToUnity.GetDiskSpaceFreeSize(null));

        assertFalse(AndroidToUnity.CheckPermission(Manifest.permission.CAMERA));
        // Granting the permission through the shadow application flips the same check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(AndroidToUnity.CheckPermission(Manifest.permission.CAMERA));
        assertTrue(AndroidToUnity.CheckPermissionCode(0));
        assertFalse(AndroidToUnity.CheckPermissionCode(XPermissionUtil.CODE_READ_PHONE_STATE));
        assertFalse(AndroidToUnity.CheckPermissionCode(4));

        assertTrue(AndroidToUnity.IsAssetFileExist("images/android-logo-mask.png")); // a platform asset
        assertFalse(AndroidToUnity.IsAssetFileExist("no/such/file"));
    }

    @Test
    public void toastAndMessageBoxShowForTheAskedLength() throws Exception {
        // ShowToast shows its toast at once, while MessageBox toasts from elsewhere, hence the
        // waits below.
        AndroidToUnity.ShowToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        AndroidToUnity.MessageBox("Network lost", "Error", false);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // The title is put in brackets before the message, and false keeps the short length.
        assertEquals("[Error]Network lost", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        AndroidToUnity.MessageBox("Update ready", "Info", true);
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void savedPngAndVideoReachTheGallery() throws Exception {
        // Registered under MediaStore.AUTHORITY so that the saves' inserts and the watcher's
        // queries reach it.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        // Streams are registered for the ids inserts will return: 1 for the first image, and 3 for
        // the video, because the failed second PNG save also inserts a row.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), png);
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 3), video); // after two images
        File shot = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The display name is the last segment of the target path, the bytes are copied to the
        // registered stream, and the third argument is shown as a toast.
        AndroidToUnity.SavePngToPhoto(shot.getPath(), "/Pictures/Garvevio/shot.png", "Saved to photos");
        idle();
        assertEquals("OnSavePngToPhoto" + T + "true", last());
        assertEquals("shot.png", media.saved.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", media.saved.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(4, BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()).getWidth());
        assertEquals("Saved to photos", ShadowToast.getTextOfLatestToast());

        // A missing source file is answered with false.
        AndroidToUnity.SavePngToPhoto(new File(app.getCacheDir(), "none.png").getPath(), "/Pictures/x.png", "");
        idle();
        assertEquals("OnSavePngToPhoto" + T + "false", last());

        File clip = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("frames".getBytes(StandardCharsets.UTF_8));
        }
        AndroidToUnity.SaveVideoFile(clip.getPath(), "/Movies/clip.mp4", "Video saved");
        idle();
        // The video's row has the MP4 type, and its bytes reach the stream unchanged.
        assertEquals("video/mp4", media.saved.get(2).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("frames", video.toString("UTF-8"));
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotWhileWatchedIsToldToTheGame() throws Exception {
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The watcher observes this screenshots folder, so the folder must exist before watching
        // starts.
        File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        assertTrue(shots.mkdirs());
        AndroidToUnity.CallMethod("DoSysShotWatch" + T + "true");
        idle();

        File shot = new File(shots, "Screenshot_20240101.png");
        Point screen = activity.GetScreenSize();
        // The row the watcher's query reads: the file's path, the screen size, and a time in
        // seconds one second ahead of now.
        media.newest = new Object[] {shot.getPath(), screen.x, screen.y, System.currentTimeMillis() / 1000 + 1};
        // Creating the file is the event that makes the watcher query the media store and tell the
        // game with a bare OnSysScreenShot.
        new FileOutputStream(shot).close();
        waitFor(() -> toGame.contains("OnSysScreenShot"));

        AndroidToUnity.CallMethod("DoSysShotWatch" + T + "false");
        idle();
        // Stopping clears the monitor's running flag.
        assertFalse(XMediaMonitor.instance()._bMediaMonitorRunning);
    }

    @Test
    public void notchFitTellsTheGameTheNotch() {
        // An unknown type is answered with no notch, zero sizes and the manufacturer, and the
        // window is switched to full screen.
        AndroidToUnity.OnNotchFit("no such type");
        idle();
        assertEquals("OnNotchFit" + T + "false" + T + "0" + T + "0" + T + Build.MANUFACTURER, last());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void overlayWebViewOpensOverTheGameAndHandsOtherSchemesOut() {
        // The WebView starts hidden inside a container appended as the content's last child, and
        // its creation is announced before anything else.
        AndroidToUnity.WebViewCreate();
        idle();
        assertEquals("OnWebViewCreate", toGame.get(0));
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView web = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertEquals(View.GONE, web.getVisibility());

        // Margins are given as left, top, right and bottom, so the top margin is 100.
        AndroidToUnity.WebViewSetMargins(0, 100, 0, 50);
        AndroidToUnity.WebViewSetVisibility(true);
        AndroidToUnity.WebViewLoadUrl("https://example.com/notice");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(100, ((ViewGroup.MarginLayoutParams) web.getLayoutParams()).topMargin);
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
        // The layout change reported to the game includes the content view's width and height.
        assertTrue(toGame.contains("OnWebViewLayoutChange" + T + "0" + T + "0" + T + content.getWidth() + T
                + content.getHeight() + T + "0" + T + "0" + T + "0" + T + "0"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Web pages load inside the view.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/next"));
        // Other schemes are handed to an activity, which starts here for mailto.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        assertEquals("mailto:help@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here on, starting an intent that no activity can take fails, so the weixin link
        // cannot open and the game is told false along with the URL.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertEquals("OnWebViewUrlLoading" + T + "false" + T + "weixin://dl/business", last());

        // Destroy detaches the WebView from its container.
        AndroidToUnity.WebViewDestroy();
        idle();
        assertNull(web.getParent());
    }

    @Test
    public void overlayWebViewMadeAgainOrClosedIsDestroyed() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        AndroidToUnity.WebViewCreate();
        idle();
        WebView first = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        // A second create destroys the first WebView before making a new one.
        AndroidToUnity.WebViewCreate();
        idle();
        assertTrue(shadowOf(first).wasDestroyCalled());
        WebView second = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        AndroidToUnity.WebViewDestroy();
        idle();
        assertTrue(shadowOf(second).wasDestroyCalled());
    }

    @Test
    public void openAppStoreOpensTheStorePageOnlyWhenAStoreCanShowIt() {
        // No activity handles the market scheme yet, so nothing opens and false comes back.
        assertFalse(AndroidToUnity.OpenAppStore("", ""));
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);

        // The intent opens this app's store page and is pinned to the package passed in.
        assertTrue(AndroidToUnity.OpenAppStore("", "com.android.vending"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());
    }

    @Test
    public void screenResizeIsToldOnlyWhenTheSizeChanges() {
        // An unchanged configuration sends nothing.
        activity.onConfigurationChanged(app.getResources().getConfiguration());
        assertTrue(toGame.isEmpty());
        // At Robolectric's default density one dp is one pixel, so the new size is 640 by 360, and
        // GetDeviceDisplayRect follows it.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        activity.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals("OnScreenResize" + T + "640" + T + "360", last());
        assertEquals("640|360", AndroidToUnity.GetDeviceDisplayRect());
    }
}
