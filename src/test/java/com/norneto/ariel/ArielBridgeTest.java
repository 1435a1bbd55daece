/*
 * Exercises the whole path a game call takes: AndroidToUnity.CallMethod on the XStartActivity game
 * activity, through the SDK glue, to StoreStandIn's server and OneSdkArea, and back as a
 * UnityPlayer message whose parts are joined by T. setUp starts the store server, waits for the
 * boot prefetch, clears cached SDK values so the server's URL is read, drops any game activity
 * still tracked from an earlier test, then builds the game activity and consumes its init answer.
 * answer waits for the first message of a handler and removes it, so each test reads replies in
 * the order it asks for them. tearDown restores the cleared fields and the static survey settings.
 */
package com.norneto.ariel;

import static com.garvevio.opensdk.StoreStandIn.await;
import static com.garvevio.opensdk.StoreStandIn.page;
import static com.garvevio.opensdk.StoreStandIn.pay;
import static com.garvevio.opensdk.StoreStandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.garvevio.opensdk.StoreStandIn;
import com.jalsania.questionnaire.QuestionnaireManager;
import com.norneto.basex.AndroidToUnity;
import com.unity3d.player.UnityPlayer;
import com.velrora.play.garvevio.XStartActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.channel.ChannelDefinePrefetchTest;
import app.core.ActivityTracker;
import app.core.AppMetaData;
import app.core.RoleInfoCache;
import event.MainPoster;
import sdk.SdkConfig;
import standin.OneSdkArea;

/** The game's calls as it makes them (AndroidToUnity) on the game activity, through ArielActivity and ArielFunSdk and back. */
@RunWith(RobolectricTestRunner.class)
public class ArielBridgeTest {
    /**
     * Joins the parts of every message to and from the game.
     */
    private static final String T = "{#t#}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final StoreStandIn store = new StoreStandIn();
    /**
     * Filled from the UnityPlayer listener, which may run off the test thread.
     */
    private final List<String> toGame = Collections.synchronizedList(new ArrayList<>());
    /**
     * Fields that ChannelDefinePrefetchTest.forget clears, along with what they held, handed to
     * restore in tearDown.
     */
    private final Map<Field, Object> cached = new HashMap<>();
    private String base;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        base = store.start(app);
        ChannelDefinePrefetchTest.awaitPrefetchEnd(); // the boot's prefetch reads the one-SDK URL: let it end first
        // SdkConfig's String fields are cleared so that the one-SDK URL put in the meta-data next
        // is read instead of an earlier value.
        ChannelDefinePrefetchTest.forget(cached, SdkConfig.class, String.class, null);
        // Points the one-SDK at StoreStandIn's server.
        StoreStandIn.meta(app).putString("url_sea_onesdk", base);
        MainPoster.reset();
        // the game activity of an earlier test is still the tracked one: the store SDK would run on it
        if (ActivityTracker.getCurrentActivity() != null) {
            ActivityTracker.removeActivity(ActivityTracker.getCurrentActivity());
        }
        UnityPlayer.setMessageListener((object, method, message) -> toGame.add(message));
        game = Robolectric.buildActivity(XStartActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the application's redirect to the launcher, not built here
        // Building the activity starts init. Its answer is consumed here so that a test calling
        // Init again waits for a fresh one.
        assertEquals("OnInitResult" + T + "true" + T + "0", answer("OnInitResult"));
    }

    @After
    public void tearDown() {
        store.server.stop();
        ChannelDefinePrefetchTest.restore(cached);
        UnityPlayer.setMessageListener(null);
        QuestionnaireManager.setListener(null);
        QuestionnaireManager.setDefaultDelaySecond(600);
    }

    /** The first message to the game for that handler, once it has come. */
    private String answer(String handler) {
        // Matches a message whose first part is the handler, or one that is the handler alone, as
        // messages with no parts are.
        await(() -> toGame.stream().anyMatch(m -> m.startsWith(handler + T) || m.equals(handler)));
        String message = toGame.stream().filter(m -> m.startsWith(handler + T) || m.equals(handler)).findFirst().get();
        // Removing the reply means a later call for the same handler waits for a new one.
        toGame.remove(message);
        return message;
    }

    private static String[] parts(String message) {
        // The braces are escaped because split takes a regex, and the limit -1 keeps trailing
        // empty parts so indexes stay fixed. For example, OnPayResult, false and -1 joined by T
        // split back into those three parts.
        return message.split("\\{#t#\\}", -1);
    }

    @Test
    public void accountCallsComeBackToTheGame() throws Exception {
        AndroidToUnity.CallMethod("Init");
        assertEquals("OnInitResult" + T + "true" + T + "0", answer("OnInitResult"));
        AndroidToUnity.CallMethod("GetUserInfo");
        // Part 1 is the success flag.
        assertEquals("false", parts(answer("OnUserInfoResult"))[1]); // no one signed in yet

        AndroidToUnity.CallMethod("Login");
        // signIn completes the store's sign-in on the game activity; the login answer then carries
        // the user id in part 2.
        signIn(game);
        String[] signedIn = parts(answer("OnLoginResult"));
        assertEquals("true", signedIn[1]);
        String userId = signedIn[2];
        assertTrue(userId.matches("\\d+"));

        AndroidToUnity.CallMethod("GetUserInfo");
        String[] info = parts(answer("OnUserInfoResult"));
        assertEquals("true", info[1]);
        assertEquals(userId, info[2]);
        // Part 3 is a JSON object whose user_id is the same id.
        assertEquals(userId, new JSONObject(info[3]).getString("user_id"));
        assertEquals("false", AndroidToUnity.GetNativeData("getBindState" + T + "visitor"));

        // a payment the user cancels on the store's page
        AndroidToUnity.CallMethod(String.join(T, "Pay", "r1", "s1", "sign", "order-1", "cb", "0.99", "gem_100", "Gems",
                "gem_100", "x", "1", "1", "0", "1", "gold", "100", "false", "0"));
        // The payment's product id gem_100 shows up in the URL of the store's payment page.
        assertTrue(shadowOf(page(game, "PaymentDialog", "/payment/page")).getLastLoadedUrl().contains("product_id=gem_100"));
        pay(game, "cancel", false);
        // Cancelling answers false with code -1.
        assertEquals("OnPayResult" + T + "false" + T + "-1", answer("OnPayResult"));

        AndroidToUnity.CallMethod("Logout");
        // Logout echoes the id of the user who signed in.
        assertEquals("OnLogoutResult" + T + "true" + T + userId, answer("OnLogoutResult"));
    }

    /** The app's one id gone: the one-SDK refuses what it asks for. */
    private void withoutOneId() {
        StoreStandIn.meta(app).remove("btoneId");
        // AppMetaData's int fields are reset to -1 so the removal is not hidden by a value read
        // earlier.
        ChannelDefinePrefetchTest.forget(cached, AppMetaData.class, int.class, -1);
    }

    @Test
    public void loginOpensTheUsersOneSdkSession() throws Exception {
        AndroidToUnity.CallMethod("Login");
        signIn(game);
        String[] login = parts(answer("OnLoginResult"));
        assertEquals("true", login[1]);
        assertTrue(login[3].matches("[0-9a-f]{32}")); // the one-SDK's session id, not the store's token
        // where the one-SDK's table puts 127.0.0.1
        assertEquals(Arrays.asList("Singapore", "Central", "Singapore"), Arrays.asList(login).subList(5, 8));

        withoutOneId();
        AndroidToUnity.CallMethod("Login"); // the store signs the same user in again
        assertEquals("OnLoginResult" + T + "false" + T + "-1", answer("OnLoginResult"));
    }

    @Test
    public void payRunsUnderTheOneSdkOrder() throws Exception {
        AndroidToUnity.CallMethod("Login");
        signIn(game);
        answer("OnLoginResult");
        String pay = String.join(T, "Pay", "r1", "s1", "sign", "order-2", "cb", "0.99", "gem_100", "Gems", "gem_100",
                "x", "1", "1", "0", "1", "gold", "100", "false", "0");
        AndroidToUnity.CallMethod(pay);
        // the store's pay gets the order the one-SDK made, not the game's order number
        Uri page = Uri.parse(shadowOf(page(game, "PaymentDialog", "/payment/page")).getLastLoadedUrl());
        // The order that OneSdkArea issued travels in the page URL's sdk_version parameter.
        assertTrue(OneSdkArea.orders().contains(page.getQueryParameter("sdk_version")));
        pay(game, "pay", true);
        // Paying succeeds with code 0.
        assertEquals("OnPayResult" + T + "true" + T + "0", answer("OnPayResult"));

        withoutOneId();
        AndroidToUnity.CallMethod(pay);
        // Without the one id no order is made, and the game gets false with -1.
        assertEquals("OnPayResult" + T + "false" + T + "-1", answer("OnPayResult"));
    }

    @Test
    public void uploadRoleReportsTheLoginTimeOnTheDaysClock() {
        // 1700028800 s is 2023-11-15 14:13:20 at GMT+8
        AndroidToUnity.CallMethod(String.join(T, "UploadRole", "2", "r1", "Hero", "1", "s1", "Server 1", "1700000000",
                "1700028800", "0", "1700000000"));
        // UploadRole is handled asynchronously, so this waits until RoleInfoCache holds the role.
        await(() -> RoleInfoCache.getCachedRoleInfo() != null);
        // loginTime comes from the part 1700028800, not from the 1700000000 values around it.
        assertEquals("2023-11-15 14:13:20", RoleInfoCache.getCachedRoleInfo().get("loginTime").getAsString());
    }

    @Test
    public void surveyListComesBackAsItsResult() throws Exception {
        // The survey server URL arrives as a game call, here pointing at StoreStandIn's server.
        AndroidToUnity.CallMethod("SetSurveyUrl" + T + base + "/");
        // A zero default delay, put back to 600 in tearDown.
        QuestionnaireManager.setDefaultDelaySecond(0);
        AndroidToUnity.CallMethod(String.join(T, "QuerySurveyList", "7", "3", "r1", "", "", "", "1700000000", "zh-CN",
                "", "sign", "1", "app"));
        // Part 1 is the success flag and part 2 the JSON array of surveys: the same two lists
        // StandInServer returns in QuestionnaireTest.
        String[] list = parts(answer("OnSurveyListResult"));
        assertEquals("true", list[1]);
        JSONArray surveys = new JSONArray(list[2]);
        assertEquals(2, surveys.length());
        assertEquals("s1003", surveys.getJSONObject(1).getString("qid"));
    }

    @Test
    public void pagesTheGameOpensAreShownByTheirApps() {
        for (String call : new String[] {"RateUs", "RateUsInApp", "OpenPrivacyPolicy", "OpenServiceTerm",
                "OpenCustomerService", "ShowUserCenter"}) {
            AndroidToUnity.CallMethod(call);
            // Pages may open asynchronously, so each call waits for its intent.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // Taking the intent off the queue lets the next call's intent be the one peeked.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(call, Intent.ACTION_VIEW, opened.getAction());
            if (call.startsWith("RateUs")) {
                // Both rating calls open the market page for this package.
                assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
            }
        }
        assertEquals("true", AndroidToUnity.GetNativeData("IsOfficialPaymentSupported"));
        AndroidToUnity.CallMethod("OpenOfficialPayPage" + T + "gems" + T + "{null}"); // the game marks an empty part
        assertEquals("OnOpenOfficialPayPageResult" + T + "true", answer("OnOpenOfficialPayPageResult"));
        // The page that opens ends with the call's first part.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("gems"));
    }
}
