/*
 * Starts the app from its splash screen while a StubServer listens on StubServer.DEFAULT_PORT. It
 * checks that the splash selects that local address as the instance base URL and hands over to
 * ChannelConnectActivity, whose first fragment is a LoginFragment with a visible sign-in button.
 * The server is started once before the class's tests and stopped after all of them, so every test
 * shares it. The home screen is built from the very Intent the splash started, and its visible
 * texts are then printed and passed to SignInTest.look under the name "start".
 */
package com.selvimex.channelconnect.activity;

import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.LoginFragment;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program's start, against the server stand-in: prints what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void splashPicksTheEnvironmentAndOpensTheHomeScreenAtSignIn() throws Exception {
        // setup() takes the splash through its create, start and resume steps, and the splash
        // starts the next screen during them; StandIn.nextStarted then reads back the Intent it
        // started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StandIn.nextStarted(splash);
        assertNotNull("the splash screen moves on", next);
        assertEquals(ChannelConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + StubServer.DEFAULT_PORT, CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL());

        ChannelConnectActivity home = Robolectric.buildActivity(ChannelConnectActivity.class, next).setup().get();
        // Ten settle() rounds run before the fragment list is read; get(0) throws on an empty
        // list, so a home screen that has added no fragment by then fails here.
        for (int i = 0; i < 10; i++)
            settle();
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof LoginFragment);
        View screen = home.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_login).getVisibility());
        print(screen);
        SignInTest.look(screen, "start");
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. Each visible TextView with non-empty text is written out, and that includes
     * buttons, since Button extends TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("screen: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
