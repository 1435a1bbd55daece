/*
 * Robolectric tests of the web page the game opens over itself. A message listener on UnityPlayer
 * captures each message to the game as "method message". openQuestionView takes JSON giving the
 * URL, position, size and back-press flag, and adds a content layout tagged
 * "UnityWebBridgeContent" that holds the WebView. Page messages arrive as JSON through the
 * "nativeBridge" JavaScript interface and are forwarded to the game under OnCpNativeMessage, while
 * the game answers through UnityWebBridge.callbackWebView. The page can close itself, which
 * notifies the game.
 */
package com.jalsania.android.webview.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.widget.FrameLayout;

import com.jalsania.questionnaire.BTQuestionnaireWrap;
import com.jalsania.sdk.common.utils.webview_v2.BaseJavascriptInterface;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** A web page over the game, opened by the game's static calls, talking with the game both ways. */
@RunWith(RobolectricTestRunner.class)
public class UnityWebBridgeTest {
    /**
     * ShadowWebView only records the URLs it is asked to load, so this address is never fetched.
     */
    private static final String PAGE = "http://127.0.0.1:9/notice";
    private final List<String> toGame = new ArrayList<>();
    private Activity activity;
    private FrameLayout content;
    private ShadowWebView page;
    private BaseJavascriptInterface nativeBridge;

    @Before
    public void setUp() {
        // The listener is static, so it is set before the activity opens the page and cleared in
        // tearDown.
        UnityPlayer.setMessageListener((gameObject, method, message) -> toGame.add(method + " " + message));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        BTQuestionnaireWrap.openQuestionView("{\"url\":\"" + PAGE + "\",\"x\":10,\"y\":20,\"width\":300,"
                + "\"height\":400,\"ignoreBackPress\":true}");
        // The content layout is found by its tag; the WebView is its first child.
        content = (FrameLayout) activity.getWindow().getDecorView().findViewWithTag("UnityWebBridgeContent");
        page = shadowOf((android.webkit.WebView) content.getChildAt(0));
        // The object the page reaches as nativeBridge; the tests call postMessage on it directly,
        // as the page's script would.
        nativeBridge = (BaseJavascriptInterface) page.getJavascriptInterface("nativeBridge");
    }

    @After
    public void tearDown() {
        UnityPlayer.setMessageListener(null);
    }

    /**
     * Splits the latest message at the first space after the method name and parses the rest as
     * JSON; it fails if the last message was sent to another method.
     */
    private JSONObject lastToGame(String method) throws Exception {
        String message = toGame.get(toGame.size() - 1);
        assertTrue(message, message.startsWith(method + " "));
        return new JSONObject(message.substring(method.length() + 1));
    }

    @Test
    public void pageOpensWhereTheGameSaysWithDeviceInfo() {
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) content.getLayoutParams();
        assertEquals(10, frame.leftMargin);
        assertEquals(20, frame.topMargin);
        assertEquals(300, frame.width);
        assertEquals(400, frame.height);
        // The loaded URL is the given one with the device model and SDK level added as query
        // parameters.
        assertEquals(PAGE + "?phoneModel=" + Build.MODEL + "&phoneSysVersion=" + Build.VERSION.SDK_INT,
                page.getLastLoadedUrl());
    }

    @Test
    public void pageActionsReachTheGameAndItsAnswerReachesThePage() throws Exception {
        // Trace: _action "post" becomes msgkey key_webview_post_action, _target becomes target,
        // _cb becomes callback, and other fields such as answer pass through unchanged.
        nativeBridge.postMessage("{\"_action\":\"post\",\"_target\":\"submit\",\"_cb\":\"onSubmitted\",\"answer\":\"yes\"}");
        JSONObject post = lastToGame("OnCpNativeMessage");
        assertEquals("key_webview_post_action", post.getString("msgkey"));
        assertEquals("submit", post.getString("target"));
        assertEquals("onSubmitted", post.getString("callback"));
        assertEquals("yes", post.getString("answer"));

        nativeBridge.postMessage("{\"_action\":\"get\",\"_target\":\"roleName\",\"_cb\":\"onRole\"}");
        assertEquals("key_webview_get_action", lastToGame("OnCpNativeMessage").getString("msgkey"));

        // The paramJson text {"ok":'1'} has its single quotes escaped with backslashes and is
        // wrapped as javascript:onSubmitted('...'), which is loaded as a URL.
        UnityWebBridge.callbackWebView("{\"callback\":\"onSubmitted\",\"paramJson\":\"{\\\"ok\\\":'1'}\"}");
        assertEquals("javascript:onSubmitted('{\"ok\":\\'1\\'}')", page.getLastLoadedUrl());

        // answered by the view itself, never the game
        int sent = toGame.size();
        nativeBridge.postMessage("{\"_action\":\"get\",\"_target\":\"getVersion\",\"_cb\":\"onVersion\"}");
        // getVersion is answered through evaluateJavascript instead of a URL load, and the
        // unchanged toGame count shows the game was not asked.
        assertEquals("javascript:onVersion('1_1')", page.getLastEvaluatedJavascript());
        assertEquals(sent, toGame.size());
    }

    @Test
    public void backIsIgnoredWhenAskedAndThePageClosesItself() throws Exception {
        // ignoreBackPress was true in the open JSON, so back is consumed while the layout is
        // present.
        assertTrue(UnityWebBridge.interceptBack(activity));
        assertTrue(UnityWebBridge.hasContentLayout(activity));

        // A call to close removes the content layout and sends key_webview_close to the game.
        nativeBridge.postMessage("{\"_action\":\"call\",\"_target\":\"close\"}");
        assertFalse(UnityWebBridge.hasContentLayout(activity));
        assertEquals("key_webview_close", lastToGame("OnCpNativeMessage").getString("msgkey"));
    }
}
