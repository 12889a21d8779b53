/*
 * Drives MZLoginActivty through a typed sign-in against a StubServer on StubServer.DEFAULT_PORT
 * and checks what the screen leaves behind. On success that is a stored session for the login id,
 * RESULT_OK and a finishing screen, with no typed password among the USER_PREF values. On a wrong
 * password the screen stays open and shows a dialog. signIn builds the screen, fills its first two
 * text fields, touches its first button and then waits. Tests wrap it in StandIn.withFeature or
 * StandIn.offline to change the conditions it runs under.
 */
package com.selvimex.components.Activity;

import static com.selvimex.channelconnect.activity.SignInTest.look;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.type;
import static com.selvimex.channelconnect.activity.SignInTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selvimex.CommonUtilities;
import com.selvimex.components.R;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MZLoginActivtyTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * rounds bounds the wait. Each round sleeps 25 ms of real time, which gives time to any work
     * on other threads, then advances the main looper by 500 ms; the loop stops early once the
     * screen is finishing. The offline test passes 0, so its screen has to be finishing as soon as
     * the touch returns. look is skipped when null, so only the first test records the screen.
     */
    private static MZLoginActivty signIn(String loginId, String password, int rounds, String look) throws Exception {
        MZLoginActivty activity = Robolectric.buildActivity(MZLoginActivty.class).setup().get();
        if (look != null)
            look(activity.getWindow().getDecorView(), look);
        // Fields and buttons are found by their order inside their containers: index 0 is typed as
        // the login id, index 1 as the password, and the first button is touched as the sign-in.
        List<EditText> fields = views(activity.findViewById(R.id.ll_edittext_fields), EditText.class);
        type(fields.get(0), loginId);
        type(fields.get(1), password);
        List<Button> buttons = views(activity.findViewById(R.id.layout_login_btn), Button.class);
        touch(buttons.get(0));
        for (int i = 0; i < rounds && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return activity;
    }

    @Test
    public void signInStoresTheSessionAndClosesTheScreen() throws Exception {
        MZLoginActivty activity = signIn("dealer1", "dealer1-pass", 200, "mz-login");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(CommonUtilities.getInstance().getUserSessionInfo(activity));
        assertEquals("dealer1", CommonUtilities.getInstance().getUserSessionInfo(activity).getLoginId());
    }

    @Test
    public void signInWithRememberPasswordOnStoresTheSessionAndClosesTheScreen() throws Exception {
        MZLoginActivty activity = com.selvimex.service.StandIn.withFeature("FEATURE_LOGIN_REMEMBER_PWD",
                () -> signIn("dealer1", "dealer1-pass", 200, null));

        assertTrue(activity.isFinishing());
        assertEquals("dealer1", CommonUtilities.getInstance().getUserSessionInfo(activity).getLoginId());
    }

    @Test
    public void offlineSignInWithTheLastSignedInCredentialsClosesTheScreen() throws Exception {
        // A first online sign-in stores the credentials that the offline sign-in, given no wait
        // rounds, is checked against.
        signIn("dealer1", "dealer1-pass", 200, null);
        MZLoginActivty offline = com.selvimex.service.StandIn.offline(org.robolectric.RuntimeEnvironment.getApplication(),
                () -> signIn("dealer1", "dealer1-pass", 0, null));

        assertTrue(offline.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(offline).getResultCode());
    }

    /** The device keeps no password as typed: the offline sign-in checks the typed one against what is kept. */
    @Test
    public void signInKeepsNoPlainPasswordOnTheDevice() throws Exception {
        MZLoginActivty activity = signIn("dealer1", "dealer1-pass", 200, null);

        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("USER_PREF", Activity.MODE_PRIVATE).getAll().containsValue("dealer1-pass"));
    }

    @Test
    public void wrongPasswordKeepsTheScreenOpen() throws Exception {
        // Forty rounds give up to 20 s of looper time, enough for the failed sign-in to show its
        // dialog. getLatestDialog is non-null once any dialog has been shown.
        MZLoginActivty activity = signIn("dealer1", "wrong", 40, null);

        assertFalse(activity.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
