/*
 * Robolectric tests that drive the home screen's Parts entry points end to end against a
 * StubServer, which is started once for the class on its default port and stopped after the last
 * test. Each test signs in through PartsOrderJobsTest.home, taps a tile, card or icon, and then
 * polls with settle up to 200 times until the expected fragment or list content shows. getStarted
 * and shownOn are the shared steps: getStarted lands dealer1 on the Parts Catalog get started
 * fragment, and shownOn waits for a fragment type in the home's content frame and asserts it. The
 * assertions expect the server to answer catalog CAT-34171 with one result whose contents include
 * Engine, Filters and Pumps.
 */
package com.selvimex.parts;

import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.partscatalog.R;
import androidx.fragment.app.Fragment;
import com.selvimex.partscatalog.fragments.PartsCatalogGetStartFragment;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Parts entry points against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PartsEntryTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test so the first sign-in has something to answer it; the returned
        // server's getPort is read later to build the URLs handed to PartsSpecs.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Stopping it frees the default port, so another class such as PartsCatalogJobsTest can
        // start its own server on that same port.
        server.stop();
    }

    @Test
    public void theHomesPartsCatalogTileOpensGetStarted() throws Exception {
        // The test itself only reaches get started (shownOn inside getStarted asserts the
        // fragment) and hands its get started button to look under the name parts-get-started.
        com.selvimex.channelconnect.activity.SignInTest.look(getStarted().findViewById(R.id.btn_get_started), "parts-get-started");
    }

    /** The home of dealer1 once its Parts Catalog tile showed get started. */
    private static com.selvimex.channelconnect.activity.ChannelConnectActivity getStarted() throws Exception {
        // Signs in as dealer1; the tile is tapped only after this has produced the home.
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.partsorder.activity.PartsOrderJobsTest.home("dealer1");
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_PARTS_CATALOG");
        // Fails the test if the get started fragment does not reach the content frame within 200
        // settles; its returned fragment is not needed because callers look views up on the home.
        shownOn(home, PartsCatalogGetStartFragment.class);
        return home;
    }

    /** The parts landing that PartsSpecs shows under newUI (set by no line): its returns card opens the returns get started. */
    @Test
    public void theReturnsCardOfThePartsLandingOpensTheReturnsGetStarted() throws Exception {
        // This test signs in as parts1, not dealer1, and opens the landing by calling PartsSpecs
        // directly instead of tapping a tile.
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.partsorder.activity.PartsOrderJobsTest.home("parts1");
        com.selvimex.partsorder.activity.PartsOrderJobsTest.searchPill(home);
        android.os.Bundle b = new android.os.Bundle(); // as a caller hands it on (the Parts Order one names fixed addresses)
        b.putString("SB_NAME", "PARTS");
        b.putString("TYPE_CODE", "dealer");
        // Both URLs carry the running server's port, so the landing's requests go to this class's
        // StubServer.
        b.putString("META_BASE_URL", "http://127.0.0.1:" + server.getPort() + "/parts/");
        b.putString("URL", "http://127.0.0.1:" + server.getPort() + "/SmartBlox-json?");
        // newUI is a static flag; the finally block resets it so a failing assertion cannot leave
        // the landing mode on for later tests in the same JVM.
        PartsSpecs.newUI = true;
        try {
            // The landing is put into the home's content_frame, the same container shownOn reads
            // next; the two null arguments are passed as they stand.
            PartsSpecs.getInstance().initPartsSpecs(home, com.selvimex.channelconnect.R.id.content_frame, null, null, "Returns", b);
            // shownOn returns the landing fragment once it occupies the frame, and the cards list
            // is read from that fragment's view.
            android.widget.ListView cards = shownOn(home, PartsLandingFragment.class).getView().findViewById(com.selvimex.components.R.id.multi_opt_listview);
            // The adapter may be unset or empty until the server answers, so this settles up to
            // 200 times; the look and the tap run after the loop whether or not rows arrived.
            for (int i = 0; i < 200 && (cards.getAdapter() == null || cards.getAdapter().getCount() == 0); i++)
                settle();
            com.selvimex.channelconnect.activity.SignInTest.look(cards, "parts-landing");
            // Row 0 is tapped as the returns card, and the same frame must then hold
            // PartsReturnsOverViewFragment in place of the landing.
            tapRow(cards, 0);
            shownOn(home, com.selvimex.partreturns.fragments.PartsReturnsOverViewFragment.class);
        } finally {
            PartsSpecs.newUI = false;
        }
    }

    /** The fragment of the type once the home shows it. */
    private static Fragment shownOn(AppCompatActivity home, Class<?> type) throws Exception {
        // Starting at null makes isInstance false, so the loop always settles at least once.
        Fragment shown = null;
        // Each round settles and then rereads whatever fragment currently occupies content_frame,
        // so a fragment that is replaced during the wait is picked up.
        for (int i = 0; i < 200 && !type.isInstance(shown); i++) {
            com.selvimex.channelconnect.activity.SignInTest.settle(); // a tile's first tap syncs the client meta through the app's service
            shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
        }
        // The message is the last fragment seen, or the text null, so a timeout reports what was
        // shown instead.
        assertTrue(String.valueOf(shown), type.isInstance(shown));
        return shown;
    }

    @Test
    public void aCatalogFoundFromGetStartedOpensItsTableOfContents() throws Exception {
        // The catalog number goes into get started's serial field, and the get started button then
        // starts the results activity.
        AppCompatActivity host = getStarted();
        com.selvimex.channelconnect.activity.SignInTest.type(host.findViewById(R.id.edt_product_sl_number), "CAT-34171");
        touch(host.findViewById(R.id.btn_get_started));
        // Robolectric records started activities without launching them, so the intent the home
        // recorded is taken and the results activity is built from it with setup.
        com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity results = Robolectric.buildActivity(
                com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        android.widget.ListView found = null;
        // resultList is looked up again on every round because it may not exist yet; the loop
        // stops once the list has at least one row.
        for (int i = 0; i < 200 && (found == null || found.getAdapter() == null || found.getAdapter().getCount() == 0); i++) {
            settle();
            found = results.findViewById(R.id.resultList);
        }
        // Exactly one result is expected for this number; tapping row 0 must then put the table of
        // contents fragment into the results activity's display_result container.
        assertTrue(found.getAdapter().getCount() == 1);
        tapRow(found, 0);
        Fragment contents = null;
        for (int i = 0; i < 200 && !(contents instanceof com.selvimex.partscatalog.fragments.PartsCatalogTableOfContentFragment); i++) {
            settle();
            contents = results.getSupportFragmentManager().findFragmentById(R.id.display_result);
        }
        assertTrue(String.valueOf(contents), contents instanceof com.selvimex.partscatalog.fragments.PartsCatalogTableOfContentFragment);
        java.util.List<String> rows = new java.util.ArrayList<>();
        // Every TextView text under the contents fragment is collected; the three headings must
        // all be among them, in any order.
        for (android.widget.TextView t : com.selvimex.channelconnect.activity.SignInTest.views(contents.getView(), android.widget.TextView.class))
            rows.add(t.getText().toString());
        assertTrue(rows.toString(), rows.contains("Engine") && rows.contains("Filters") && rows.contains("Pumps"));
    }

    @Test
    public void aKeywordSearchedInTheCatalogSearchListsTheCatalogsFound() throws Exception {
        AppCompatActivity host = getStarted();
        // the search icon of get started
        touch(com.selvimex.channelconnect.activity.SignInTest.shownMenu(host, R.id.global_search).findItem(R.id.global_search).getActionView().findViewById(R.id.text_search_icon));
        // Touching the search icon starts the same results activity, used here as the keyword
        // search screen.
        com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity search = Robolectric.buildActivity(
                com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        // The search field lives in the action bar's custom view, not in the content layout, so it
        // is read through getSupportActionBar.
        android.widget.EditText keyword = search.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        com.selvimex.channelconnect.activity.SignInTest.look(keyword, "catalog-keyword-search");
        for (String typed : new String[] {"CAT-34171", "CAT-95"}) { // a second search typed on the first one's results
            com.selvimex.channelconnect.activity.SignInTest.type(keyword, typed);
            keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
            android.widget.ListView found = null;
            // Besides waiting for rows, the loop waits until the first row shows the typed number;
            // after the second search the list still holds the first search's row, and without
            // this check the loop would stop at once on those stale results.
            for (int i = 0; i < 200 && (found == null || found.getAdapter() == null || found.getAdapter().getCount() == 0
                    || !com.selvimex.partsorder.activity.PartsOrderJobsTest.texts(found.getChildAt(0)).contains(typed)); i++) {
                settle();
                found = search.findViewById(R.id.resultList);
            }
            // Each search must narrow the list to a single row carrying its own typed number.
            assertTrue(typed, found.getAdapter().getCount() == 1 && com.selvimex.partsorder.activity.PartsOrderJobsTest.texts(found.getChildAt(0)).contains(typed));
        }
        com.selvimex.channelconnect.activity.SignInTest.look(keyword, "catalog-keyword-results");
    }

    @Test
    public void thePartsOverviewsCatalogItemOpensGetStarted() throws Exception {
        // signed in with the tenant's FEATURE_OVERVIEW on, the Parts Catalog tile opens the parts overview
        Fragment overview = StandIn.withFeature("FEATURE_OVERVIEW", () -> {
            // Sign-in and the tile tap run inside withFeature, so both happen while
            // FEATURE_OVERVIEW is on; the block's returned fragment becomes overview.
            com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.partsorder.activity.PartsOrderJobsTest.home("dealer1");
            com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_PARTS_CATALOG");
            return shownOn(home, com.selvimex.parts.common.PartsOverviewFragment.class);
        });
        // shownRow supplies row 0 of the overview list; the Parts Catalog entry in it is picked by
        // its ov_child_name tag rather than by its text.
        android.view.View row = com.selvimex.channelconnect.activity.SignInTest.shownRow(overview.getView().findViewById(com.selvimex.androidutils.R.id.ov_listview), 0);
        android.view.View item = null;
        for (android.widget.TextView t : com.selvimex.channelconnect.activity.SignInTest.views(row, android.widget.TextView.class))
            if ("Parts Catalog".equals(t.getTag(com.selvimex.androidutils.R.id.ov_child_name))) item = t;
        com.selvimex.channelconnect.activity.SignInTest.look(row, "parts-overview");
        touch(item);
        // Get started is expected in the same activity that hosts the overview, read back through
        // getActivity.
        shownOn((com.selvimex.channelconnect.activity.ChannelConnectActivity) overview.getActivity(), PartsCatalogGetStartFragment.class);
    }
}
