/*
 * Tests the home reached without the sign-in screen's form: after an access code read into the
 * preferences, and when the app starts again with a stored session. Each test starts its own
 * StubServer and stops it afterwards. The second test walks from Products through the cart to its
 * Checkout, hands the checkout intent to the home's onNewIntent as the device would, and reads the
 * cart that the home passes on to the check-out.
 */
package com.selvimex.channelconnect.activity;

import static com.selvimex.channelconnect.activity.SignInTest.settle;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.channelconnect.products.ProductInformationActivity;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.partsorder.activity.PartsOrderJobsTest;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home that a sign-in other than the sign-in screen's opens: after an access code, and after the app starts again signed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeAfterSignInTest {

    /**
     * Started anew before each test and stopped after it, so the two tests do not share server
     * data.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anAccessCodeSignInsHomeShowsTheBottomBarWhoseCalendarOpensTheCalendar() throws Exception {
        ChannelConnectActivity activity = SignInTest.loginScreen();
        activity.getSharedPreferences("MIZE_PREF", 0).edit() // as the scanner leaves the code it read
                .putString("barcode", "{\"loginId\":\"dealer1\",\"token\":\"QR-9611-DEALER1\"}").commit();
        // commit() above writes synchronously, so the stored code is already there when the
        // access-code link is touched.
        touch(activity.findViewById(R.id.accesscodelink));
        Fragment home = SignInTest.waitFor(activity, HomeFragment.class);
        assertTrue("home after the scan, not " + home, home instanceof HomeFragment);
        SignInTest.look(activity.bottomBarLayout, "access-code-home");
        // The bar's calendar icon starts CalendarActivity directly, without a drawer step.
        touch(activity.bottom_bar_calendar_icon);
        assertEquals(CalendarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheAppStartsAgainSignedInTheCartsCheckoutOpensTheHomesCheckOutWithBothProducts() throws Exception {
        // signedIn leaves a stored session behind; the second home started next opens straight on
        // the home fragment.
        SignInTest.signedIn();
        ChannelConnectActivity activity = SignInTest.started(ChannelConnectActivity.class); // the stored session opens the home
        assertTrue(SignInTest.current(activity) instanceof HomeFragment);
        PartsOrderJobsTest.tapTile("SB_PRODUCTS");
        ProductInformationActivity products = launch(StandIn.nextStarted(activity));
        ListView list = products.findViewById(R.id.resultListView);
        // Waits for both products, since the loop below touches rows 0 and 1 in turn.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++)
            settle();
        for (int row = 0; row < 2; row++)
            touch(SignInTest.shownRow(list, row).findViewById(R.id.addCartLayout));
        settle();
        touch(products.cartLayout);
        // The cart screen is built from the intent that the products screen started.
        android.app.Activity cart = launch(StandIn.nextStarted(products));
        SignInTest.look(cart.getWindow().getDecorView(), "restarted-cart");
        touch(cart.findViewById(com.selvimex.androidutils.R.id.checkoutBtn));
        // the home it names (CLEAR_TOP, SINGLE_TOP) takes it as the device hands it on
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(cart).getNextStartedActivity()));
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            settle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CheckOutActivity.class.getName(), started.getComponent().getClassName());
        List<String> codes = new ArrayList<>();
        // The home hands the cart on as PICK_LIST_JSON; its line codes follow the order in which
        // the rows were added.
        for (PickListItem item : new Gson().fromJson(started.getStringExtra("PICK_LIST_JSON"), PickListTemp.class).getListItems())
            codes.add(item.getPart().getCode());
        assertEquals(Arrays.asList("TX-200", "MW-50"), codes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.app.Activity> T launch(Intent intent) throws Exception {
        // Builds whatever activity the intent names, found by its class name, then runs six settle
        // passes. The cast is unchecked, so T must match the class the intent names, or the
        // caller's assignment fails with a ClassCastException.
        T screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        for (int i = 0; i < 6; i++)
            settle();
        return screen;
    }
}
