/*
 * Runs LoginTask under Robolectric against a StubServer on its default port. The server is started
 * once before the class's tests and stopped after them. Each test goes through login, which sets
 * up the network manager from the activity's services.properties asset, starts the task with a
 * bundle holding loginId and password, and waits for the listener's response. The tests then check
 * the response's meta status and either the first item's loginId or the first app message code.
 */
package com.selvimex.logintask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private MizeResponse login(String loginId, String password) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The network manager is initialised from the asset here, before the task is created, so
        // the task starts with the manager already set up.
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
        // A one-element array lets the lambda store the response, since a local variable captured
        // by a lambda must be effectively final.
        MizeResponse[] answer = new MizeResponse[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", loginId);
        bundle.putString("password", password);
        new LoginTask(response -> answer[0] = response).onDoLogin(activity, bundle);
        // Waits at most 200 rounds of 25 ms, about 5 seconds, and stops as soon as an answer
        // arrives; each round idles the main looper so anything posted to the main thread runs.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the login task answered", answer[0]);
        return answer[0];
    }

    @Test
    public void signInHandsTheSessionToTheListener() throws Exception {
        MizeResponse response = login("dealer1", "dealer1-pass");
        assertEquals("SUCCESS", response.getMeta().getStatus());
        assertEquals("dealer1", ((Map<?, ?>) response.getItems().get(0)).get("loginId"));
    }

    @Test
    public void wrongPasswordReachesTheListenerAsAFailure() throws Exception {
        MizeResponse response = login("dealer1", "wrong");
        assertEquals("FAILURE", response.getMeta().getStatus());
        assertEquals("INVALID_CREDENTIALS", response.getMeta().getAppMessages().get(0).getCode());
    }
}
