/*
 * Tests the shared global search screen in Robolectric against one StubServer that runs for the
 * whole class. Each test reaches the search the way a user does: it touches the search icon of a
 * real screen and then builds GlobalSearchResultDisplayActivity from the intent that touch
 * recorded. The first test checks what the search lists. The second checks the hand-off to the
 * parts catalog's result screen and the keyword history that a later search screen reads back.
 * Waits are loops of up to 200 settle calls that stop early once the expected view or data
 * appears.
 */
package com.selvimex.globalsearch;

import static com.selvimex.channelconnect.activity.SignInTest.shownRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GlobalSearchResultDisplayActivityTest {

    /**
     * Static and shared by every test in the class, so any data one test changes on the server is
     * still there for the next test.
     */
    private static com.selvimex.stubserver.StubServer server;

    @org.junit.BeforeClass
    public static void startServer() throws Exception {
        // JUnit requires a @BeforeClass method to be static, which is why the server field is
        // static too; the server starts once, before any test runs.
        server = com.selvimex.stubserver.StubServer.start(com.selvimex.stubserver.StubServer.DEFAULT_PORT);
    }

    @org.junit.AfterClass
    public static void stopServer() {
        // Runs once after the last test, so the server stays up for the whole class.
        server.stop();
    }

    /** Partner 360's inbox search (dealer1 opens Partner 360 from the home): a quick search of the channel partners, which lists those the inbox lists. */
    @Test
    public void thePartnerInboxSearchListsTheChannelPartners() throws Exception {
        com.selvimex.partner360.activity.Partner360Activity inbox = com.selvimex.partner360.Partner360JobsTest.inbox();
        android.view.MenuItem search = null;
        // The options menu is built asynchronously, so this polls until it holds the global_search
        // item; if it never does, search stays null and the touch below fails the test with a
        // NullPointerException.
        for (int i = 0; i < 200 && search == null; i++) {
            com.selvimex.service.StandIn.settle();
            android.view.Menu menu = shadowOf(inbox).getOptionsMenu();
            search = menu == null ? null : menu.findItem(R.id.global_search);
        }
        // The touch only records the activity it starts, it does not launch it;
        // getNextStartedActivity takes that intent, and buildActivity(...).setup() runs create,
        // start and resume on it.
        touch(search.getActionView().findViewById(R.id.text_search_icon));
        Intent started = shadowOf(inbox).getNextStartedActivity();
        assertEquals(GlobalSearchResultDisplayActivity.class.getName(), started.getComponent().getClassName());
        GlobalSearchResultDisplayActivity results = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, started).setup().get();
        ListView list = null;
        // Stops once the result list exists with an adapter holding at least one row, because the
        // rows arrive after the server answers.
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            com.selvimex.service.StandIn.settle();
            list = results.findViewById(R.id.listViewResults);
        }

        assertEquals(2, list.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(list, "partner-search-results");
        // Row index 1, the second row, must carry "North Dealer" among the texts collected from
        // its views.
        assertTrue(com.selvimex.channelconnect.activity.SignInTest.texts(shownRow(list, 1), new java.util.ArrayList<>()).contains("North Dealer"));
    }

    /** The shared search as the parts catalog that dealer1's drawer shows opens it for its block: its search icon, with the tenant's ENABLE_GLOBAL_SEARCH_IN_SB on. */
    private static Intent partsCatalogSearch() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.service.StandIn.home("dealer1");
        com.selvimex.channelconnect.activity.HomeJobsTest.openMenuItem(home, "SB_PARTS_CATALOG", "Parts Catalog");
        // Rebuilds the options menu after the drawer switch so that the search item belongs to the
        // parts catalog.
        home.invalidateOptionsMenu();
        com.selvimex.service.StandIn.settle();
        android.view.View icon = com.selvimex.channelconnect.activity.SignInTest.shownMenu(home, R.id.global_search).findItem(R.id.global_search)
                .getActionView().findViewById(R.id.text_search_icon);
        // The touch runs only while ENABLE_GLOBAL_SEARCH_IN_SB is switched on; the lambda returns
        // null because the block has no result of its own.
        com.selvimex.service.StandIn.withFeature("ENABLE_GLOBAL_SEARCH_IN_SB", () -> { com.selvimex.channelconnect.activity.SignInTest.touch(icon); return null; });
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(GlobalSearchResultDisplayActivity.class.getName(), search.getComponent().getClassName());
        return search;
    }

    /** As the parts catalog opens the shared search for its smart block: the keyword goes to that block's result screen; it is listed when the search opens again, and tapping it searches it again. */
    @Test
    public void keywordIsHandedToTheSelectedSmartBlocksResultsAndListedWhenTheSearchOpensAgainWhereATapSearchesItAgain() throws Exception {
        Intent intent = partsCatalogSearch();
        GlobalSearchResultDisplayActivity first = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper during setup, so the custom action bar and its
        // search field exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = first.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        com.selvimex.channelconnect.activity.SignInTest.look(field, "parts-catalog-search-keywords");
        com.selvimex.channelconnect.activity.SignInTest.type(field, "hydraulic pump");
        // Acts as the keyboard's search key. That key starts the parts catalog's result screen
        // with the keyword and the KnowledgeEPC entity, finishes this screen and saves the keyword
        // to the history.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(first).getNextStartedActivity();
        assertEquals("com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity", results.getComponent().getClassName());
        assertEquals("hydraulic pump", results.getStringExtra("search_text"));
        assertEquals("KnowledgeEPC", results.getStringExtra("entityName"));
        assertTrue(first.isFinishing());
        // The history holds exactly one entry, so one search adds one row.
        assertEquals("keyword kept in the history", 1, first.getMydbhelper().getEntireHistory().getCount());

        // A second screen built from the same intent reads the same history database, so the
        // keyword saved by the first screen shows up here.
        GlobalSearchResultDisplayActivity again = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = again.findViewById(R.id.list_history);
        assertEquals(1, history.getAdapter().getCount());
        TextView keyword = shownRow(history, 0).findViewById(R.id.txt_keyword);
        assertEquals("hydraulic pump", keyword.getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(keyword, "global-search-history");
        // Touching the history keyword starts the same result screen with the same search_text,
        // without any retyping.
        com.selvimex.channelconnect.activity.SignInTest.touch(keyword);
        results = shadowOf(again).getNextStartedActivity();
        assertEquals("com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity", results.getComponent().getClassName());
        assertEquals("hydraulic pump", results.getStringExtra("search_text"));
    }
}
