package com.selvimex.components.globalsearch;

import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MZGlobalSearchTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** As an inbox opens its search: the entity, and the inbox card format that draws the results. */
    private static Intent searchIntent() {
        return new Intent().putExtra("type_of_search", "global_search").putExtra("entityName", "BusinessEntity")
                .putExtra("sb_name", "Customers").putExtra("launch_sb_name", "")
                .putExtra("INBOX_JSON", "{\"cardDisplayFormat\":[{\"cardType\":\"InboxSearch\",\"searchEntityName\":\"BusinessEntity\","
                        + "\"headerCardItems\":[{\"displayKey\":\"code\"}],\"bodyCardItems\":[{\"displayKey\":\"name\"}],\"footerCardItems\":[]}]}");
    }

    private static ListView results(AppCompatActivity activity) throws Exception {
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null); i++) {
            settle();
            list = activity.findViewById(R.id.globalSearchListView);
        }
        return list;
    }

    @Test
    public void typedKeywordIsKeptInHistoryAndListsTheMatchingRecords() throws Exception {
        StandIn.signIn("dealer1");
        MZGlobalSearchActivity activity = Robolectric.buildActivity(MZGlobalSearchActivity.class, searchIntent()).setup().get();
        settle();
        EditText field = activity.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        field.setText("green");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = results(activity);

        assertEquals(1, list.getAdapter().getCount());
        assertTrue(new Gson().toJson(list.getAdapter().getItem(0)).contains("C-302"));
        assertTrue("keyword saved to the history", activity.getMZDbHelper().isExist("green"));
    }

    @Test
    public void tappedHistoryKeywordSearchesAgainOnTheResultDisplay() throws Exception {
        StandIn.signIn("dealer1");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new MZDatabaseHelper(host, "mz_inbox_database.db").saveKeyWord("north", 0);
        MZGlobalSearchResultDisplayActivity activity = Robolectric.buildActivity(MZGlobalSearchResultDisplayActivity.class, searchIntent()).setup().get();
        settle();
        ListView history = activity.findViewById(R.id.list_history);
        assertEquals(1, history.getAdapter().getCount());
        tapRow(history, 0);
        ListView list = results(activity);

        assertEquals(1, list.getAdapter().getCount());
        assertTrue(new Gson().toJson(list.getAdapter().getItem(0)).contains("D-301"));
    }
}
