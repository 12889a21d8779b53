/*
 * Drives the schematics search screen as a user would. A signed-in home taps the Enhanced
 * Schematics tile, the activity whose start Robolectric recorded is built, and a keyword is typed
 * and submitted. The results, the opened drawing, the recents list and the keyword history are
 * then checked. The helpers share one pattern: they call settle up to 200 times until the awaited
 * view, adapter or intent appears. Each test first clears the database helper held by the
 * SchematicsSpecs singleton, which otherwise outlives the test, and a stub server runs for the
 * whole class.
 */
package com.selvimex.schematics;

import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.widget.ListView;
import com.selvimex.servicemanager.ServiceManager;
import java.util.Collections;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Spinner;
import android.widget.ListView;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.schematics.activity.SchematicsGlobalResultDisplayActivity;
import com.selvimex.schematics.common.SchematicsSpecs;
import android.database.Cursor;
import com.selvimex.schematics.db.SchematicsSQLiteHelper;
import com.selvimex.stubserver.StubServer;
import android.webkit.WebView;
import com.selvimex.androidutils.enhancedschematics.EnhancedSchematics;
import com.selvimex.schematics.common.SchematicsDataHandler;
import com.selvimex.schematics.fragments.SchematicsDisplayFragment;
import com.selvimex.schematics.fragments.SchematicsRecentsFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Schematics against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = com.selvimex.stubdevices.LaidOutWebView.class)
public class SchematicsJobsTest {

    /**
     * Started before the first test and stopped after the last; every search and drawing download
     * of the class goes to it.
     */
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
    public void searchListsTheMatchingSchematicsAndTheOpenedOneIsKeptInRecentsWhereTheListIconOpensItAgain() throws Exception {
        AppCompatActivity home = com.selvimex.channelconnect.activity.SignInTest.signedIn();
        // Must run before the screen opens, so the recents cursor read below comes from this
        // test's database and not one kept from an earlier test.
        historyOfThisTest();
        SchematicsGlobalResultDisplayActivity search = openFromMenu(home);
        searchTyped(search, "pump");
        ListView results = results(search);
        // Exactly one row answers the keyword, so row 0 tapped below is the matching schematic.
        assertEquals(1, results.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(results, "schematics-results");
        tapRow(results, 0);
        settle();
        // Opening a result records it in recents, so the first row's file name equals the searched
        // keyword.
        Cursor kept = SchematicsSpecs.getInstance().getSchematicsDataBaseHelper().getRecentsCursor();
        assertTrue(kept.moveToFirst());
        assertEquals("pump", kept.getString(kept.getColumnIndex(SchematicsSQLiteHelper.COLUMN_FILE_NAME)));
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.display_result) instanceof SchematicsDisplayFragment);
        WebView drawing = search.findViewById(R.id.webViewDisplaySchematic); // drawn from the served svg, the searched label marked
        // The drawing reaches the WebView through loadDataWithBaseURL only after its download, so
        // this settles until the shadow has recorded such a load.
        for (int i = 0; i < 200 && shadowOf(drawing).getLastLoadDataWithBaseURL() == null; i++)
            settle();
        String page = shadowOf(drawing).getLastLoadDataWithBaseURL().data;
        // The label that matches the search carries a red fill while the other label keeps the
        // plain text class, so only the searched text is marked.
        assertTrue(page, page.contains("fill:rgb(255,0,0)\">P-100 pump") && page.contains("class=\"svg-text-class\">V-7 valve"));
        assertEquals(1, EnhancedSchematics.getInstance().searchedTextContentHashMap.size());
        com.selvimex.channelconnect.activity.SignInTest.look(drawing, "schematics-drawing");
        android.graphics.Rect shown = new android.graphics.Rect(); // the drawing takes the page below its controls
        // The rect stays empty unless getGlobalVisibleRect finds the view on screen; the drawing
        // must then be 320 wide and more than 200 tall.
        assertTrue(shown.toString(), drawing.getGlobalVisibleRect(shown) && shown.width() == 320 && shown.height() > 200);
        // Rebuilding the options menu creates the global search action view, whose icon is touched
        // next to bring up recents.
        search.invalidateOptionsMenu();
        settle();
        touch(shadowOf(search).getOptionsMenu().findItem(R.id.global_search).getActionView().findViewById(R.id.text_search_icon));
        settle();
        Fragment recents = search.getSupportFragmentManager().findFragmentById(R.id.display_result);
        assertTrue(String.valueOf(recents), recents instanceof SchematicsRecentsFragment);
        ListView list = recents.getView().findViewById(R.id.list_recents);
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built from the adapter with no recycled view, and its text1 label must
        // show the kept keyword.
        assertEquals("pump", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        tapRow(list, 0);
        settle();
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.display_result) instanceof SchematicsDisplayFragment);
        // Opening the schematic from recents hands its file name to the SchematicsDataHandler
        // singleton's bundle under FILE_NAME.
        assertEquals("pump", SchematicsDataHandler.getInstance().getBundle().getString("FILE_NAME"));
    }

    /** Back from an opened schematic, the results of its search list each matching schematic once. */
    @Test
    public void backFromAnOpenedSchematicListsItsResultsOnce() throws Exception {
        AppCompatActivity home = com.selvimex.channelconnect.activity.SignInTest.signedIn();
        historyOfThisTest();
        SchematicsGlobalResultDisplayActivity search = openFromMenu(home);
        searchTyped(search, "pump");
        tapRow(results(search), 0);
        settle();
        // Back from the display fragment must show the earlier result list as it was, not with its
        // rows added a second time.
        search.onBackPressed(); // the device's back key

        assertEquals(1, results(search).getAdapter().getCount());
    }

    /** The specs keep the history database helper of the first test's application; a test's own application has its own. */
    private static void historyOfThisTest() throws Exception {
        // getDeclaredField with setAccessible lets the write pass whatever the field's access;
        // setting it to null drops the helper bound to an earlier test's application.
        java.lang.reflect.Field helper = SchematicsSpecs.class.getDeclaredField("schematicsDataBaseHelper");
        helper.setAccessible(true);
        helper.set(SchematicsSpecs.getInstance(), null);
    }

    /** Touches the home tile of that source, as a user does. */
    public static void clickTile(String itemSrc) {
        // The grid of the HomeFragment singleton. Each position's view is built with no recycled
        // view, only to read its tag.
        android.widget.GridView grid = com.selvimex.channelconnect.fragment.HomeFragment.getInstance().homeGrid;
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            if (itemSrc.equals(grid.getAdapter().getView(p, null, grid).getTag())) {
                tapRow(grid, p);
                return;
            }
        }
        // Reached only when no tile's tag equals the source; the test then fails with the
        // expectation as its message.
        org.junit.Assert.fail(itemSrc + " is on the home");
    }

    /** Opens schematics as the home's Enhanced Schematics tile does (the search screen with its keyword history). */
    private static SchematicsGlobalResultDisplayActivity openFromMenu(AppCompatActivity home) throws Exception {
        // Drains the starts already recorded, so the loop below sees only the start that the tap
        // causes.
        while (shadowOf(home).getNextStartedActivity() != null) { } // what the start opened before the tap
        clickTile("SB_ENHANCED_SCHEMATICS");
        Intent open = null;
        for (int i = 0; i < 200 && open == null; i++) {
            // The tile's first tap may sync meta before it starts the screen, so this settles and
            // checks again, up to 200 times.
            com.selvimex.channelconnect.activity.SignInTest.settle(); // the first tap syncs the client meta through the app's service first
            open = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(SchematicsGlobalResultDisplayActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records a start, so the intent is built into a real activity and taken
        // through its lifecycle with setup.
        SchematicsGlobalResultDisplayActivity screen = Robolectric.buildActivity(SchematicsGlobalResultDisplayActivity.class, open).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(screen.getWindow().getDecorView(), "schematics-search");
        return screen;
    }

    private static ListView results(SchematicsGlobalResultDisplayActivity screen) throws Exception {
        ListView results = null;
        // Waits until the list exists and has an adapter; after 200 rounds it may still return
        // null or a list without one.
        for (int i = 0; i < 200 && (results == null || results.getAdapter() == null); i++) {
            settle();
            results = screen.findViewById(R.id.listViewSearchResults);
        }
        return results;
    }

    /** The history row showing the keyword, as the history list shows it; null when none does. */
    private static View historyRow(SchematicsGlobalResultDisplayActivity screen, String keyword) {
        ListView history = screen.findViewById(R.id.list_history);
        // Only rows laid out as children are checked. With no adapter, or with no matching row,
        // the method returns null.
        for (int i = 0; history.getAdapter() != null && i < history.getChildCount(); i++) {
            View row = history.getChildAt(i);
            if (keyword.equals(((TextView) row.findViewById(R.id.txt_keyword)).getText().toString()))
                return row;
        }
        return null;
    }

    private static void searchTyped(SchematicsGlobalResultDisplayActivity screen, String keyword) {
        // The field sits in the action bar's custom view, not in the content layout.
        EditText field = screen.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        com.selvimex.channelconnect.activity.SignInTest.type(field, keyword);
        // The search action is sent as the keyboard's search key would send it, and that is what
        // starts the search.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aTypedSearchIsKeptInTheKeywordHistoryAndRunsAgainFromIt() throws Exception {
        AppCompatActivity home = com.selvimex.channelconnect.activity.SignInTest.signedIn();
        historyOfThisTest();
        SchematicsGlobalResultDisplayActivity first = openFromMenu(home);
        searchTyped(first, "pump");
        assertEquals(1, results(first).getAdapter().getCount());
        // A second screen opened from the same home reads the history that the first search
        // stored.
        SchematicsGlobalResultDisplayActivity again = openFromMenu(home);
        View row = historyRow(again, "pump");
        assertNotNull(row);
        // Touching the kept keyword runs its search again, which the result count then confirms.
        touch(row.findViewById(R.id.txt_keyword));
        assertEquals(1, results(again).getAdapter().getCount());
    }

    /** Reopened, the search screen puts the last searched keyword back and lists the history matching it. */
    @Test
    public void aHistoryKeywordsDeleteRemovesItAndClearHistoryEmptiesTheHistory() throws Exception {
        AppCompatActivity home = com.selvimex.channelconnect.activity.SignInTest.signedIn();
        historyOfThisTest();
        SchematicsGlobalResultDisplayActivity first = openFromMenu(home);
        searchTyped(first, "valve");
        results(first);
        SchematicsGlobalResultDisplayActivity again = openFromMenu(home);
        searchTyped(again, "pump");
        results(again);
        // The third screen shows the history of both earlier keywords.
        SchematicsGlobalResultDisplayActivity history = openFromMenu(home);
        for (int i = 0; i < 200 && historyRow(history, "pump") == null; i++)
            settle();
        // Deletes the pump entry through the delete button of its history row.
        touch(historyRow(history, "pump").findViewById(R.id.button_delete));
        // Clears the field, so the history lists every kept keyword instead of only those matching
        // the keyword put back in the field.
        touch(history.getSupportActionBar().getCustomView().findViewById(R.id.button_clear_txt));
        for (int i = 0; i < 200 && historyRow(history, "valve") == null; i++)
            settle();
        assertNotNull(historyRow(history, "valve"));
        assertTrue(historyRow(history, "pump") == null);
        touch(history.findViewById(R.id.sp_txt_clear_history));
        // The clear history action asks first; the positive button of the latest dialog confirms
        // it.
        touch((org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        settle();
        // Once the clear is confirmed, the history adapter has no rows left.
        assertEquals(0, ((ListView) history.findViewById(R.id.list_history)).getAdapter().getCount());
    }
}
