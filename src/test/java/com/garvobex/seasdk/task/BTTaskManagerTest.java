/*
 * Robolectric tests of the account tasks, run end to end. Each test posts a request object
 * (register, login, change password) on EventBridge; the tasks send it to a local StandInServer
 * whose base URL is written into the app metadata, and the answer comes back on the bus as
 * LoginResult or ErrorResult. Main-thread subscribers queue the answers, and answer() waits for
 * one and takes it. setUp saves and clears the String statics of SdkConfig, and tearDown drains
 * the main looper, unregisters, stops the server and restores the saved values, in that order.
 */
package com.garvobex.seasdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvevio.opensdk.StoreStandIn;
import com.garvobex.seasdk.task.entity.request.AccountLoginData;
import com.garvobex.seasdk.task.entity.request.ChangePwdData;
import com.garvobex.seasdk.task.entity.request.RegisterData;
import com.garvobex.seasdk.task.entity.response.LoginResult;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.channel.ChannelDefinePrefetchTest;
import app.core.ActivityTracker;
import event.EventBridge;
import result.ErrorResult;
import sdk.SdkConfig;
import standin.StandInServer;

/** The account tasks: a request posted on the bus reaches the account server and its answer comes back on the bus. */
@RunWith(RobolectricTestRunner.class)
public class BTTaskManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = new StandInServer();
    /**
     * Maps each cleared static field to its earlier value, so tearDown can restore it.
     */
    private final Map<Field, Object> urlCache = new HashMap<>();
    /**
     * Filled by the MAIN-mode subscribers and read by answer(); Robolectric runs the test on the
     * main thread as well.
     */
    private final Queue<Object> answers = new ArrayDeque<>();

    @Before
    public void setUp() throws Exception {
        ActivityTracker.init(app);
        ChannelDefinePrefetchTest.awaitPrefetchEnd(); // the boot's prefetch reads the one-SDK URL cleared here
        // Clears SdkConfig's String statics and keeps their values in urlCache, so the server URL
        // set below is not overridden by an earlier one.
        ChannelDefinePrefetchTest.forget(urlCache, SdkConfig.class, String.class, null);
        // start() returns the server's base URL, which goes under url_server_base.
        StoreStandIn.meta(app).putString("url_server_base", server.start());
        event.MainPoster.reset();
        EventBridge.register(this);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // the bus's main-thread deliveries finish here
        EventBridge.unregister(this);
        server.stop();
        ChannelDefinePrefetchTest.restore(urlCache);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(LoginResult result) {
        answers.add(result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorResult(ErrorResult result) {
        answers.add(result);
    }

    /** The next answer, delivered on the main thread as the app's subscribers get it. */
    private Object answer() {
        // Waits until a subscriber has queued something; poll then takes answers in arrival order,
        // and the null check reports when none came.
        StoreStandIn.await(() -> !answers.isEmpty());
        Object answer = answers.poll();
        assertNotNull("no answer on the bus", answer);
        return answer;
    }

    /**
     * Same app id and account as the registration, so only the password differs between sign-ins.
     */
    private static AccountLoginData login(String pwd) {
        return new AccountLoginData.Builder().appId(1001).account("ann").pwd(pwd).build();
    }

    @Test
    public void registerThenSignInAndChangePasswordRoundTrip() throws Exception {
        // Trace: registration returns a user id, and signing in with pw1 returns that same id.
        EventBridge.post(new RegisterData.Builder().appId(1001).account("ann").pwd("pw1").build());
        LoginResult registered = (LoginResult) answer();
        assertNotNull(registered.getUserId());

        EventBridge.post(login("pw1"));
        assertEquals(registered.getUserId(), ((LoginResult) answer()).getUserId());

        EventBridge.post(new ChangePwdData.Builder().account("ann").pwd("pw1").newPwd("pw2").build());
        // A successful password change comes back as ErrorResult with code 0, not as a
        // LoginResult.
        assertEquals(0, ((ErrorResult) answer()).code);

        // the old password is refused now: a failure comes back as ErrorResult, not a sign-in
        EventBridge.post(login("pw1"));
        // The refusal carries a positive code; signing in with pw2 then returns the registered id.
        assertTrue(((ErrorResult) answer()).code > 0);
        EventBridge.post(login("pw2"));
        assertEquals(registered.getUserId(), ((LoginResult) answer()).getUserId());
    }

    @Test
    public void unreachableServerAnswersMinusOne() throws Exception {
        // With the server stopped before the request, the connection fails and the task answers
        // ErrorResult code -1.
        server.stop();
        EventBridge.post(login("pw1"));
        assertEquals(-1, ((ErrorResult) answer()).code);
    }
}
