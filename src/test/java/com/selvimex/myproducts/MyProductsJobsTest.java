/*
 * Checks under Robolectric that the my-products screen lists a product registered beforehand, with
 * a StubServer started once for the class. The test signs in through StandIn.home, posts a
 * registration directly through ServiceManager, and then opens MyProductsActivity. It then polls:
 * each round calls settle and collects the text of every TextView in the window into one string,
 * until the registration code REG-4401 appears. collectText is the recursive walk that builds that
 * string.
 */
package com.selvimex.myproducts;

import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import android.widget.ListView;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import java.util.Collections;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.selvimex.myproducts.activity.MyProductsActivity;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My products against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MyProductsJobsTest {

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
     * Walks the view tree depth first, parent before children, appending each TextView's text
     * followed by '|' as a separator; for example, a group holding TextViews "A" and "B" gives
     * "A|B|".
     */
    private static void collectText(View view, StringBuilder into) {
        if (view instanceof TextView)
            into.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectText(((ViewGroup) view).getChildAt(i), into);
    }

    @Test
    public void myProductsListsTheRegisteredProducts() throws Exception {
        StandIn.home("dealer1"); // the home stays open below and registers itself as the calling activity
        // The registration is posted before the screen is built, so REG-4401 is already on the
        // server when the screen first asks for its list.
        ServiceManager.getInstance().getNetworkResponse("/product/registration", "POST", null,
                "{\"code\":\"REG-4401\",\"statusCode\":\"Registered\",\"invoiceNumber\":\"INV-4401\"}");
        MyProductsActivity shown = Robolectric.buildActivity(MyProductsActivity.class).setup().get();
        StringBuilder text = new StringBuilder();
        // The buffer is emptied each round so it holds only the window's current text; after at
        // most 200 rounds the assertion prints the text collected last.
        for (int i = 0; i < 200 && text.indexOf("REG-4401") < 0; i++) {
            settle();
            text.setLength(0);
            collectText(shown.getWindow().getDecorView(), text);
        }
        assertTrue(text.toString(), text.indexOf("REG-4401") >= 0);
        com.selvimex.channelconnect.activity.SignInTest.look(shown.getWindow().getDecorView(), "my-products");
    }
}
