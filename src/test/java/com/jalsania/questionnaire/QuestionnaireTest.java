/*
 * Drives the survey feature the way the game does: BTQuestionnaireWrap and QuestionnaireManager
 * are pointed at a StandInServer started for each test, and every answer is read back as a JSON
 * message captured from UnityPlayer's message listener. Setup runs in a fixed order: start the
 * server to learn its base URL, hook the listener, build the activity, then set the server URL and
 * delay. Teardown stops the server and puts the static default delay back to 600. The page test
 * checks the WebView that UnityWebBridge lays over the activity, including its URL, scheme filter,
 * and back and close handling.
 */
package com.jalsania.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garvevio.opensdk.StoreStandIn;
import com.jalsania.android.webview.bridge.unity.UnityWebBridge;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** Surveys as the game asks for them: the list from the stand-in survey server, and the survey page. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {
    /**
     * The listener writes to this list while the test thread reads and empties it, so it is a
     * CopyOnWriteArrayList rather than a plain list.
     */
    private final List<String> toGame = new CopyOnWriteArrayList<>();
    private final StandInServer server = new StandInServer();
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // start() returns the server's base URL, and every survey URL below is built from it, so
        // it must run before setServerUrl.
        base = server.start();
        UnityPlayer.setMessageListener((gameObject, method, message) -> toGame.add(message));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Settings reach the wrapper as JSON strings, the same form the game sends.
        BTQuestionnaireWrap.setServerUrl("{\"serverUrl\":\"" + base + "/\"}");
        BTQuestionnaireWrap.setDelaySeconds("{\"delaySeconds\":0}");
    }

    @After
    public void tearDown() {
        server.stop();
        UnityPlayer.setMessageListener(null);
        // QuestionnaireManager is configured through static calls, so the default delay is reset
        // here for the tests that follow.
        QuestionnaireManager.setDefaultDelaySecond(600);
    }

    private JSONObject nextMessage() throws Exception {
        // Answers come back asynchronously, so this waits for a captured message and removes the
        // oldest one; successive calls therefore read answers in arrival order.
        StoreStandIn.await(() -> !toGame.isEmpty());
        return new JSONObject(toGame.remove(0));
    }

    @Test
    public void surveyListOfTheGameAndLanguageReachesTheGame() throws Exception {
        BTQuestionnaireWrap.requestQuestionInfo(
                "{\"gameId\":1001,\"platformId\":\"7\",\"serverId\":\"3\",\"roleId\":\"r1\",\"lang\":\"zh\"}");

        JSONObject message = nextMessage();
        assertEquals("questionnaireInfo", message.getString("msgkey"));
        assertEquals(0, message.getInt("statusCode"));
        // The list travels as a JSON array encoded inside the string field value, so it is parsed
        // a second time.
        JSONArray surveys = new JSONArray(message.getString("value"));
        assertEquals(2, surveys.length());
        assertEquals("s1001", surveys.getJSONObject(0).getString("qid"));
        assertEquals("s1003", surveys.getJSONObject(1).getString("qid"));
        // the server's window is kept for the next request
        assertEquals(300, QuestionnaireManager.readDelayRequest(activity));
    }

    @Test
    public void refusedOrFailedRequestReportsFailure() throws Exception {
        // With no gameId the request is refused, and the game gets statusCode -1 with an empty
        // value.
        BTQuestionnaireWrap.requestQuestionInfo("{\"lang\":\"kr\"}");
        JSONObject refused = nextMessage();
        assertEquals(-1, refused.getInt("statusCode"));
        assertEquals("", refused.getString("value"));

        // Once the server is stopped the same request cannot connect, and the failure reaches the
        // game in the same shape as a refusal.
        server.stop();
        BTQuestionnaireWrap.requestQuestionInfo("{\"gameId\":1001,\"lang\":\"kr\"}");
        JSONObject failed = nextMessage();
        assertEquals(-1, failed.getInt("statusCode"));
        assertEquals("", failed.getString("value"));
    }

    @Test
    public void surveyPageOpensFullScreenThenBackAndCloseTellTheGame() throws Exception {
        // as ArielFunSdk.openSurvey calls it: type, group, mode, swipe distance, id, filter tags
        QuestionnaireManager.openSurvey(activity, 2, 20, 1, 120, "s1003", Collections.singletonList("market://"), false, false);

        // openSurvey adds a FrameLayout tagged UnityWebBridgeContent to the decor view, with the
        // WebView as its first child; its MATCH_PARENT width makes it cover the screen.
        assertTrue(UnityWebBridge.hasContentLayout(activity));
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView().findViewWithTag("UnityWebBridgeContent");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().width);
        WebView page = (WebView) content.getChildAt(0);
        ShadowWebView shadow = shadowOf(page);
        // The query carries the openSurvey arguments in order: type=2, group=20, mode=1,
        // swipeDistance=120, qid=s1003. The device model and SDK level follow.
        assertEquals(base + "/survey/page?type=2&group=20&mode=1&swipeDistance=120&qid=s1003&phoneModel="
                + Build.MODEL + "&phoneSysVersion=" + Build.VERSION.SDK_INT, shadow.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // the page moves on within the view; a filtered scheme is held back
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(page, base + "/survey/page?step=2"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=x"));
        // Two history entries give the WebView a page to go back to, so the first back press is
        // spent inside the page.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(base + "/survey/page?step=2");

        // back goes back in the page first, then closes the view
        assertTrue(UnityWebBridge.interceptBack(activity));
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(UnityWebBridge.hasContentLayout(activity));
        assertTrue(UnityWebBridge.interceptBack(activity));
        assertFalse(UnityWebBridge.hasContentLayout(activity));
        assertEquals("key_webview_close", nextMessage().getString("msgkey"));

        // The page is opened again, this time with an empty filter list, and closed through
        // QuestionnaireManager.close, which removes the layout and sends the same close message.
        QuestionnaireManager.openSurvey(activity, 2, 20, 1, 120, "s1003", Collections.emptyList(), false, false);
        QuestionnaireManager.close(activity);
        assertFalse(UnityWebBridge.hasContentLayout(activity));
        assertEquals("key_webview_close", nextMessage().getString("msgkey"));
    }
}
