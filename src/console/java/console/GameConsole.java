/*
 * Drives the app from a console inside one Robolectric test: main runs the test through JUnit, and
 * run starts the local server, prepares the emulated device (storage, memory, gallery, message
 * listener), launches the launcher activity and then reads commands from stdin. Each command goes
 * through act, which either calls into the app's bridge or imitates a device action. After every
 * command, settle idles the main looper and calls observe, which compares the screen and the
 * server against fields holding what was last reported and prints only what changed. Device
 * applies its settings before the application's own onCreate, so Device.base must be set before
 * the application is first created, which the lazy application load allows.
 */
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.belravel.sdk.firebase.service.UbFirebaseMessagingService;
import com.belravel.sdk.obblib.ObbManager;
import com.garvobex.seasdk.btcore.app.SdkLaunchActivity;
import com.garvobex.seasdk.btcore.widget.LoadingView;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.norneto.ariel.ArielApplication;
import com.norneto.basex.AndroidToUnity;
import com.norneto.basex.AndroidToUnityTest;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.DataEventsArea;
import standin.LoganArea;
import standin.OneSdkArea;
import standin.StandInServer;
import standin.StoreArea;

/**
 * The start: the game and the device around the app, under Robolectric. It starts the stand-in
 * server, boots the manifest's application (its settings pointed at the server) and launcher, then
 * reads the game's calls from stdin and prints what the app sends to the game and what the device
 * shows; the device's few acts are commands too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameConsole.Device.class, shadows = GameConsole.DeviceMemory.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameConsole {
    /**
     * Separator between a bridge method name and its arguments; commands typed with | are joined
     * with it, and outgoing messages have it replaced by | for display.
     */
    private static final String T = "{#t#}";
    private static final String HELP = "commands: call <Method>|<arg>|… · get <Method>|… · static [<class>.]<method>|… · "
            + "js <page interface method>|<arg> · go <url or link id> · allow · deny · press <button> · pick <app package> · push <title>|<body> · "
            + "wait <seconds> · screenshot · rotate · home · back · quit";
    private final StandInServer server = new StandInServer();
    /**
     * Link ids mapped to URLs, parsed from the last page fetched so go can take an id; cleared
     * whenever a new page is reported.
     */
    private final Map<String, String> links = new HashMap<>();
    /**
     * Controller of the activity in front; replaced when the launcher hands over to the game
     * activity, and used by home and rotate.
     */
    private ActivityController<? extends Activity> controller;
    private Activity game;
    /**
     * Dialog last seen showing, used by press and back; null when none shows.
     */
    private Dialog shown;
    /**
     * Last permission request reported, answered by allow or deny; before any request those
     * commands throw, and run prints the error.
     */
    private ShadowActivity.PermissionsRequest asked;
    /**
     * The last reported page URL, evaluated script, view list and loading text; observe prints
     * each only when it differs from these.
     */
    private String page;
    private String script;
    private String screen;
    private String loading;
    /**
     * Last chooser intent seen by observe, whose result sender pick fires.
     */
    private Intent chooser;
    private AndroidToUnityTest.MediaStoreProvider media;
    /**
     * Whether home has sent the game to the background; each home flips it.
     */
    private boolean background;
    private boolean closed;
    /**
     * Total milliseconds passed through wait, added to the real clock when deciding which alarms
     * are due.
     */
    private long waited;
    /**
     * Counts of lines printed and of toasts, notifications, log entries, data events, uploaded
     * files and purchase notifies already reported; observe prints only entries past these counts,
     * and settle watches said to tell when the app has gone quiet.
     */
    private int said, toasts, notes, logs, events, files, notifies;

    public static void main(String[] args) {
        // Robolectric is told not to use preinstrumented jars unless the property was already
        // given; the process then exits with 0 whether or not the test failed.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        for (Failure f : new JUnitCore().run(GameConsole.class).getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(0);
    }

    /** The manifest's application on the device, booting with its settings for the stand-in server in place. */
    public static class Device extends ArielApplication {
        /**
         * Server base URL; run sets it before anything creates the application, since onCreate
         * reads it.
         */
        static String base;

        @Override
        public void onCreate() {
            // Edits the installed package's meta-data in place, so the app reads these values as
            // if they came from its manifest.
            Bundle meta = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
            for (String key : new String[] {"url_sea_onesdk", "url_server_base", "url_server_base_pay", "customer_service_url"}) {
                meta.putString(key, base);
            }
            meta.putString("sdkSaServerUrl", base + "/sa");
            meta.putString("com.garvevio.PUBLIC_KEY", StoreArea.publicKey());
            // -Dmeta.<name>=<value> on the command line: a meta-data value of the manifest (btAab, btObbSize, …)
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith("meta.")) {
                    // substring(5) drops the "meta." prefix: -Dmeta.btObbSize=10 puts btObbSize
                    // with the string "10"; every value is stored as a string.
                    meta.putString(name.substring(5), System.getProperty(name));
                }
            }
            // commit writes synchronously, so both preferences are in place before super.onCreate
            // runs the app's own start-up.
            getSharedPreferences("garvevio_sdk", 0).edit().putString("custom_url", base).commit();
            getSharedPreferences("GAME_SP", 0).edit().putString("btLoganServerUrl", base).commit();
            ShadowAlarmManager.setCanScheduleExactAlarms(true); // the user allows the game's alarms and reminders
            for (String group : new String[] {"CAMERA", "STORAGE", "LOCATION", "MICROPHONE", "CONTACTS", "PHONE", "CALENDAR",
                    "SENSORS", "SMS", "NOTIFICATIONS", "READ_MEDIA_VISUAL", "READ_MEDIA_AURAL", "NEARBY_DEVICES"}) {
                PermissionGroupInfo info = new PermissionGroupInfo(); // the system's permission groups
                info.name = "android.permission-group." + group;
                // Resource ids are looked up by name in the framework's resources; getIdentifier
                // gives 0 for a missing name, leaving that group without a label or icon.
                info.labelRes = getResources().getIdentifier("permgrouplab_" + group.toLowerCase(), "string", "android");
                info.icon = getResources().getIdentifier("perm_group_" + group.toLowerCase(), "drawable", "android");
                shadowOf(getPackageManager()).addPermissionGroupInfo(info);
            }
            // The app's own onCreate runs last, after every setting above is in place.
            super.onCreate();
        }
    }

    /** The memory the device reports (Robolectric answers none for a process): the JVM's. */
    @Implements(ActivityManager.class)
    public static class DeviceMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Used heap in kilobytes: total minus free bytes over 1024, so 64 MiB in use gives
            // 65536; one entry is returned whatever the number of pids.
            info.dalvikPss = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    public void run() throws Exception {
        // The server must be up and its base known before the application is created, which
        // happens at the first getApplication call below.
        Device.base = server.start();
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("storage"), Environment.MEDIA_MOUNTED); // the device's shared storage (its OBB folder)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo(); // the device's memory: the JVM's
        memory.totalMem = Runtime.getRuntime().maxMemory();
        // Available memory is the JVM's maximum minus the heap in use: a 4096 MB maximum with 512
        // MB used gives 3584 MB, and the threshold is a sixteenth of the maximum, 256 MB here.
        memory.availMem = memory.totalMem - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
        memory.threshold = memory.totalMem / 16;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // the device's gallery (a media store that takes what is written to it) and screenshot folder
        media = Robolectric.setupContentProvider(AndroidToUnityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Output streams exist only for ids 1 to 99 of images and of videos, so the resolver can
        // take writes to media inserted under those ids.
        for (int i = 1; i < 100; i++) {
            shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i), new ByteArrayOutputStream());
            shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, i), new ByteArrayOutputStream());
        }
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").mkdirs();
        // Every message the app sends to the game is printed after <-, with the method name left
        // out for OnNativeMessage.
        UnityPlayer.setMessageListener((object, method, message) ->
                say("<- " + ("OnNativeMessage".equals(method) ? "" : method + " ") + message.replace(T, "|")));
        ObbManager.downloadFails = Boolean.getBoolean("obb.downloadFails"); // -Dobb.downloadFails=true: the OBB download fails
        // -Dassetpacks.downloadErrorCode=<AssetPackErrorCode>: the store fails each asset pack it fetches with it
        AssetPackManager.downloadErrorCode = Integer.getInteger("assetpacks.downloadErrorCode", AssetPackErrorCode.NO_ERROR);
        controller = Robolectric.buildActivity(SdkLaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity launch = controller.get();
        Intent next = null;
        // Polls in steps of 50 ms of looper time, at most 200 of them (10 s), until the launcher
        // starts another activity.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(launch).getNextStartedActivity();
        }
        // Resolves the started intent through the package manager to get the class name of the
        // activity to build.
        String name = next == null ? null : launch.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        say("launcher " + launch.getClass().getSimpleName() + (name == null ? " stays" : " opened " + name)
                + "; stand-in server " + Device.base);
        game = launch; // the launch gate holds (its dialog asks, or the OBB download runs): the device's acts go to it
        // If the launcher starts nothing yet, observe later enters the game when the launcher
        // starts the main action.
        if (name != null) {
            enter(name, next);
        }
        settle();
        say(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input or a line that trims to quit; every exception or error from a
        // command is printed instead of ending the run, and settle runs after each command so that
        // its effects are reported.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (System.console() == null) {
                say("> " + line); // piped: each command shows before what it brings
            }
            try {
                act(line.trim());
            } catch (Exception | Error e) {
                say("error: " + e);
            }
            settle();
        }
        say("bye");
        server.stop();
    }

    /** The game activity that the launcher opens, in front from now on. */
    private void enter(String name, Intent next) throws Exception {
        controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup();
        game = controller.get();
        // Clears the application's queue of started activities so observe does not report intents
        // started before the game took over.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        AndroidToUnity.CallMethod("SetSurveyUrl" + T + Device.base); // the game's own setting: its survey server
    }

    private void act(String line) throws Exception {
        // Splits the line into a command word and the rest; the rest is split on | keeping empty
        // trailing parts (limit -1), so "call Foo|1|" gives Foo, 1 and an empty argument.
        String word = line.split(" ", 2)[0];
        String rest = line.substring(word.length()).trim();
        String[] parts = rest.split("\\|", -1);
        switch (word) {
            case "":
                break;
            case "call":
                // The parts are joined with T into the single string the bridge takes: call
                // Login|abc sends Login, T and abc as one string.
                AndroidToUnity.CallMethod(String.join(T, parts));
                break;
            case "get":
                say("-> " + AndroidToUnity.GetNativeData(String.join(T, parts)));
                break;
            case "static":
                callStatic(parts);
                break;
            case "js": // the shown page's script calls a method of the JavaScript interface the app gave it
                Object bridge = shadowOf(topWebView()).getJavascriptInterface("nativeBridge");
                for (Method m : bridge.getClass().getMethods()) {
                    // Only methods the page may call (annotated as a JavaScript interface) with as
                    // many parameters as arguments given match; every argument is passed as a
                    // String.
                    if (m.getName().equals(parts[0]) && m.isAnnotationPresent(JavascriptInterface.class)
                            && m.getParameterCount() == parts.length - 1) {
                        m.invoke(bridge, (Object[]) Arrays.copyOfRange(parts, 1, parts.length));
                        return;
                    }
                }
                say("no such page interface method: " + parts[0]);
                break;
            case "go": // the shown page goes to a URL: its web view's own client sees it, as in a browser
                WebView view = topWebView();
                // A link id from the last page is turned into its URL; anything else is taken as a
                // URL itself.
                String url = links.getOrDefault(rest, rest);
                // The page's client may handle the URL itself; only when it does not does the web
                // view load it.
                if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
                    view.loadUrl(url);
                }
                break;
            case "allow":
            case "deny":
                answer(word.equals("allow"));
                break;
            case "press":
                // Clicks every visible text view in the shown dialog whose text matches ignoring
                // case; with no dialog shown this throws and run prints the error.
                for (TextView button : views(shown.getWindow().getDecorView(), TextView.class)) {
                    if (button.getText().toString().equalsIgnoreCase(rest)) {
                        button.performClick();
                    }
                }
                break;
            case "pick": // the user has that app and picks it in the system's chooser
                // Installs a minimal package for the named app so the app can find it, then fires
                // the chooser's result sender with a component in it: pick x.y gives component
                // x.y/x.y.Share.
                PackageInfo picked = new PackageInfo();
                picked.packageName = rest;
                picked.applicationInfo = new ApplicationInfo();
                picked.applicationInfo.packageName = rest;
                shadowOf(game.getPackageManager()).installPackage(picked);
                // Needs a chooser seen earlier by observe; before one, chooser is null.
                IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
                sender.sendIntent(game, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                        new ComponentName(rest, rest + ".Share")), null, null);
                break;
            case "push":
                // Without a second part the body is empty.
                Intent push = new Intent().putExtra("notification.title", parts[0])
                        .putExtra("notification.body", parts.length > 1 ? parts[1] : "");
                // The service is created and given one start command, with start id 1, for this
                // intent.
                Robolectric.buildService(UbFirebaseMessagingService.class, push).create().startCommand(0, 1);
                break;
            case "wait": // time passes: the alarms whose time has come go off (they are set on the wall clock)
                // Advances the looper clock first so delayed main-thread work runs; alarms are
                // checked separately against the real clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(rest)));
                waited += Long.parseLong(rest) * 1000;
                ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    // An alarm is due when its trigger time is at or before the real time plus all
                    // waiting so far: after wait 60 and wait 30, an alarm set 80 s ahead fires.
                    if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + waited) {
                        alarms.fireAlarm(alarm);
                    }
                }
                break;
            case "home": // the user leaves the game for the home screen, or comes back to it
                // Leaving pauses then stops the activity, returning restarts then resumes it, and
                // the reported process importance follows so the app sees itself cached or in
                // front.
                background = !background;
                if (background) {
                    controller.pause().stop();
                } else {
                    controller.restart().resume();
                }
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
                process.processName = game.getPackageName();
                process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                        : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
                say(background ? "the game is in the background" : "the game is in front");
                break;
            case "screenshot": // the user takes a screenshot: the device saves it and lists it in the gallery
                File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "Screenshots/Screenshot_" + System.currentTimeMillis() + ".png");
                View screen = game.getWindow().getDecorView();
                // The gallery's newest entry is set before the file appears: its path, the
                // window's width and height, and a time in seconds one past now, so 1000123 ms
                // gives 1001.
                media.newest = new Object[] {shot.getPath(), screen.getWidth(), screen.getHeight(), System.currentTimeMillis() / 1000 + 1};
                // The file is left empty; only its creation is modelled.
                new FileOutputStream(shot).close();
                break;
            case "rotate": // the user turns the device
                boolean portrait = game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // Switches the qualifiers to the other orientation; the controller then applies
                // the configuration change to the activity.
                RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
                controller.configurationChange();
                break;
            case "back": // the key goes to the window in front: the shown dialog (or page), else the game
                // Down and up are both sent, as a real key press does.
                Window.Callback front = shown != null ? shown : game;
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default:
                say(HELP);
        }
    }

    /** A static as the game calls it directly (of AndroidToUnity unless a class is named), each argument converted to its parameter's type. */
    private void callStatic(String[] parts) throws Exception {
        // With no dot the whole first part is the method name: dot is -1 and substring(0) keeps it
        // all.
        int dot = parts[0].lastIndexOf('.');
        Class<?> owner = dot < 0 ? AndroidToUnity.class : Class.forName(parts[0].substring(0, dot));
        for (Method m : owner.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // For a varargs method the parts after the name must cover every parameter but the
            // last, which may take none or more; otherwise the counts must be equal, and whichever
            // matching method getMethods lists first is called.
            if (m.getName().equals(parts[0].substring(dot + 1)) && (m.isVarArgs() ? parts.length >= types.length : parts.length - 1 == types.length)) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // int and boolean parameters are parsed, a String[] parameter takes every
                    // remaining part, anything else gets the text as typed: static Foo|3|true|a|b
                    // on (int, boolean, String[]) passes 3, true and [a, b].
                    args[i] = types[i] == int.class ? Integer.valueOf(parts[i + 1]) : types[i] == boolean.class
                            ? Boolean.valueOf(parts[i + 1]) : types[i] == String[].class ? Arrays.copyOfRange(parts, i + 1, parts.length) : parts[i + 1];
                }
                // The null receiver means only static methods can be called this way.
                Object result = m.invoke(null, args);
                // String arrays print joined by |, and void methods print done.
                say("-> " + (result instanceof String[] ? String.join("|", (String[]) result) : m.getReturnType() == void.class ? "done" : result));
                return;
            }
        }
        say("no such static: " + parts[0]);
    }

    /** The system's answer to the pending permission request, through the activity's own result path. */
    private void answer(boolean allow) {
        String[] permissions = asked.requestedPermissions;
        if (allow) {
            // The application's grant state changes first, so checks the app makes later agree
            // with the result delivered.
            shadowOf(game.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(game.getApplication()).denyPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent data = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivered under the activity's internal key for permission results, so the app's
        // permission result callback gets the request code it asked with.
        shadowOf(game).internalCallDispatchActivityResult("@android:requestPermissions:",
                asked.requestCode, Activity.RESULT_OK, data);
    }

    /** Runs the main looper with the clock while the app keeps saying something (HTTP answers come on workers). */
    private void settle() throws Exception {
        // Stops after 20 rounds in a row with nothing new said, i.e. 1 s of real sleep and 1 s of
        // looper time; any output resets the count, and seen starts at -1 so the first round never
        // counts as quiet.
        for (int quiet = 0, seen = -1; quiet < 20; quiet++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (Exception | Error e) {
                say("error: " + e);
            }
            // Real sleep lets worker threads, such as those with HTTP answers, post their results
            // before the next look.
            Thread.sleep(50);
            observe();
            quiet = said != seen ? 0 : quiet;
            seen = said;
        }
    }

    /** What the device and the servers show since the last look. */
    private void observe() throws Exception {
        WebView view = topWebView();
        String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
        // A javascript: URL is reported as a script and the page's links are kept; any other new
        // URL is a new page, whose HTML is fetched and scanned for links.
        if (url != null && !url.equals(page) && url.startsWith("javascript:")) {
            say("script: " + url); // run in the shown page, which stays
        } else if (url != null && !url.equals(page)) {
            say("page: " + url);
            links.clear();
            // Matches only anchors written with id just before href, both in double quotes; &amp;
            // in a URL is turned back into &.
            Matcher m = Pattern.compile("id=\"([^\"]+)\" href=\"([^\"]+)\"").matcher(fetch(url));
            while (m.find()) {
                links.put(m.group(1), m.group(2).replace("&amp;", "&"));
                say("  link " + m.group(1) + ": " + links.get(m.group(1)) + " (go " + m.group(1) + ")");
            }
        }
        page = url;
        String evaluated = view == null ? null : shadowOf(view).getLastEvaluatedJavascript();
        if (evaluated != null && !evaluated.equals(script)) {
            say("script: " + evaluated);
        }
        script = evaluated;
        // Each visible loading view reports the text of its first text view when that text
        // changes.
        for (LoadingView shownLoading : views(game.getWindow().getDecorView(), LoadingView.class)) { // the launcher's
            String text = views(shownLoading, TextView.class).get(0).getText().toString();
            if (!text.equals(loading)) {
                say("loading: " + text);
                loading = text;
            }
        }
        StringBuilder screen = new StringBuilder(); // the game's views: Unity's player, and over it the splash or a page
        // Only direct children of the content view and children of UnityPlayer are named, in tree
        // order; the line prints only when the whole list changes.
        for (View shownView : views(game.findViewById(android.R.id.content), View.class)) {
            screen.append(shownView.getParent() == game.findViewById(android.R.id.content) || shownView.getParent() instanceof UnityPlayer
                    ? " " + shownView.getClass().getSimpleName() : "");
        }
        if (!screen.toString().equals(this.screen)) {
            say("screen:" + screen);
            this.screen = screen.toString();
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Only the last dialog in the shown list counts, and only while it is still showing.
        Dialog dialog = dialogs.isEmpty() || !dialogs.get(dialogs.size() - 1).isShowing() ? null : dialogs.get(dialogs.size() - 1);
        // A dialog is reported once, when it becomes the shown one, and not while any web view is
        // found, since the page reports itself.
        if (dialog != null && dialog != shown && view == null) {
            List<String> texts = new ArrayList<>();
            for (TextView text : views(dialog.getWindow().getDecorView(), TextView.class)) {
                texts.add(text instanceof Button ? "[" + text.getText() + "]" : text.getText().toString());
            }
            say("dialog: " + String.join(" ", texts) + " (press <button>)");
        }
        shown = dialog;
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Compared by identity: a new request object is reported even if it asks for the same
        // permissions.
        if (request != null && request != asked) {
            say("permission asked: " + String.join(", ", request.requestedPermissions) + " (allow / deny)");
            asked = request;
        }
        // Drains every activity the app started since the last look; permission request intents
        // are left to the permission report above.
        for (Intent intent; (intent = shadowOf(game.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                chooser = intent;
                Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                say("chooser: " + send.getAction() + " " + send.getStringExtra(Intent.EXTRA_TEXT) + " (pick <app package>)");
            } else if (game instanceof SdkLaunchActivity && "com.belravel.action.main".equals(intent.getAction())) {
                String name = game.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
                say("launcher opened " + name); // the gate lets go after the start
                enter(name, intent);
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                say("opens: " + intent.getAction() + " " + (intent.getDataString() != null ? intent.getDataString() : intent.getComponent()));
            }
        }
        // Reported once; closed is never reset.
        if (game.isFinishing() && !closed) {
            closed = true;
            say("the app closes: " + game.getClass().getSimpleName() + " finished");
        }
        // One line per toast shown since the last look, with the latest toast's text.
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> shownNotes = shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications();
        for (; notes < shownNotes.size(); notes++) {
            Bundle extras = shownNotes.get(notes).extras;
            say("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Locks the server's list while reading, as it may be added to from other threads.
        synchronized (DataEventsArea.received) {
            for (; events < DataEventsArea.received.size(); events++) {
                say("server: data event " + DataEventsArea.received.get(events).get("event").getAsString());
            }
        }
        List<LoganArea.Upload> uploads = LoganArea.uploads();
        for (; files < uploads.size(); files++) {
            say("server: log file " + uploads.get(files).id + " (" + uploads.get(files).file.length + " bytes)");
        }
        for (; notifies < OneSdkArea.received().size(); notifies++) {
            say("server: purchase notify " + OneSdkArea.received().get(notifies));
        }
        List<ShadowLog.LogItem> log = ShadowLog.getLogs(); // the bridge's and the asset packs' own logs, the events Firebase takes
        for (; logs < log.size(); logs++) {
            // Only these three tags are printed; every other entry is skipped but still counted.
            if (log.get(logs).tag.equals("x3") || log.get(logs).tag.equals("FirebaseAnalytics") || log.get(logs).tag.equals("BtsdkLog_aab")) {
                say("log: " + log.get(logs).msg);
            }
        }
    }

    /**
     * Reads the whole page as UTF-8; any failure gives an empty string, so that page shows no
     * links.
     */
    private static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The web view of the topmost window that shows one: a dialog's, else the game's. */
    private WebView topWebView() {
        // The game window comes first and the showing dialogs after it in the shown list's order;
        // the last root holding a web view wins, and within a root the last web view in tree
        // order.
        List<View> roots = new ArrayList<>(Collections.singletonList(game.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        WebView top = null;
        for (View root : roots) {
            List<WebView> found = views(root, WebView.class);
            top = found.isEmpty() ? top : found.get(found.size() - 1);
        }
        return top;
    }

    /** The views of a type under view, but for those gone (a page that is loading is only invisible). */
    private static <V extends View> List<V> views(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        // A gone view and everything under it are skipped; an invisible view is still included.
        if (view.getVisibility() != View.GONE && type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view.getVisibility() != View.GONE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /**
     * Synchronized so each line and the said count stay in step when called from more than one
     * thread.
     */
    private synchronized void say(String line) {
        System.out.println(line);
        said++;
    }
}
