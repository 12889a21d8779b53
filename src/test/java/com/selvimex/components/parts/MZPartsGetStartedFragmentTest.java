/*
 * Hosts PartsCatalogOverViewFragment in a plain AppCompatActivity against a StubServer started
 * once for the class. The fragment's arguments give it the block name, the type code and a
 * definition URL on the server's bound port. homeSearchView installs a minimal search view in the
 * HandleActionBar singleton, so the fragment has a label to set. One test waits for the inbox
 * count and then checks the title, the tiles, the count and the search label. The other recreates
 * the activity before the definition arrives and checks the title on the new instance.
 */
package com.selvimex.components.parts;

import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.HandleActionBar;
import com.selvimex.components.R;
import com.selvimex.parts.PartsCatalogOverViewFragment;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MZPartsGetStartedFragmentTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The home screen's action bar search pill, which the get-started screens label. */
    private static void homeSearchView(AppCompatActivity activity) {
        // The view holds only the two ids the fragment looks up. Installing it before the fragment
        // is attached keeps the singleton from holding a view that an earlier test left behind.
        LinearLayout search = new LinearLayout(activity);
        TextView icon = new TextView(activity);
        icon.setId(R.id.txt_search_icon);
        TextView label = new TextView(activity);
        label.setId(R.id.txt_search_label);
        search.addView(icon);
        search.addView(label);
        HandleActionBar.getInstance().setSearchView(search);
    }

    @Test
    public void landingDefinitionTitlesTheScreenAndCountsItsInbox() throws Exception {
        StandIn.signIn("dealer1");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        homeSearchView(activity);
        Bundle args = new Bundle();
        args.putString("SB_NAME", "PARTS_CATALOG");
        args.putString("SB_SRC", "sb_parts_catalog");
        args.putString("TYPE_CODE", "dealer");
        // The URL uses server.getPort() rather than the default constant, so it follows whichever
        // port start bound.
        args.putString("URL", "http://127.0.0.1:" + server.getPort() + "/SmartBlox-json?");
        PartsCatalogOverViewFragment fragment = new PartsCatalogOverViewFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its views exist before the polling starts.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        TextView count = null;
        // Looks the view up again on each pass because it may not exist yet. The loop ends once
        // the count is visible and not empty, or after 200 settles.
        for (int i = 0; i < 200 && (count == null || count.getVisibility() != View.VISIBLE || count.getText().length() == 0); i++) {
            settle();
            count = activity.findViewById(R.id.countText);
        }

        com.selvimex.channelconnect.activity.SignInTest.look(count, "parts-catalog-overview");
        assertEquals("Parts Catalog", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        // The scroll view's first child holds the tiles; one is expected for the definition's
        // single inbox.
        assertEquals("tile for each inbox of the definition", 1,
                ((LinearLayout) ((HorizontalScrollView) activity.findViewById(R.id.horiztScrollView)).getChildAt(0)).getChildCount());
        assertEquals("Customers", ((TextView) activity.findViewById(R.id.product_info_grid_item_label)).getText().toString());
        // The count shown must equal the number of BusinessEntity records that StandIn.search
        // returns for an empty code.
        assertEquals("every business entity the server holds", String.valueOf(StandIn.search("BusinessEntity", "code", "").size()),
                count.getText().toString());
        assertEquals("Search Parts Catalog", ((TextView) HandleActionBar.getInstance().getSearchView().findViewById(R.id.txt_search_label)).getText().toString());
    }

    @Test
    public void turningTheScreenWhileTheDefinitionLoadsShowsItOnTheNewScreen() throws Exception {
        StandIn.signIn("dealer1");
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        homeSearchView(screen.get());
        Bundle args = new Bundle();
        args.putString("SB_NAME", "PARTS_CATALOG");
        // Unlike the first test, no SB_SRC argument is given.
        args.putString("TYPE_CODE", "dealer");
        args.putString("URL", "http://127.0.0.1:" + server.getPort() + "/SmartBlox-json?");
        PartsCatalogOverViewFragment fragment = new PartsCatalogOverViewFragment();
        fragment.setArguments(args);
        screen.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        screen.recreate(); // the device turned before the definition came
        // Lets the load started before the recreate finish. screen.get() then returns the
        // recreated activity, so the title is read from the new screen.
        StandIn.awaitStartedTasks();
        com.selvimex.channelconnect.activity.SignInTest.look(screen.get().findViewById(R.id.txt_title), "parts-catalog-turned");
        assertEquals("Parts Catalog", ((TextView) screen.get().findViewById(R.id.txt_title)).getText().toString());
    }
}
