/*
 * Runs the global search against a stub server that starts once before the class's tests and stops
 * after them. The test saves one service order through ServiceManager, then opens
 * ServiceOrderGlobalSearchActivity from the intent that the order inbox's search icon produces. It
 * types the order code into the action bar field and submits it with the keyboard search action.
 * It then polls for the results list and checks the one match and the saved history entry. A
 * second search activity must list that keyword in its history, and tapping the entry must yield
 * the same single result.
 */
package com.selvimex.components.globalsearch;

import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.components.R;
import com.selvimex.service.ServiceOrderJobsTest;
import com.selvimex.service.StandIn;
import com.selvimex.service.serviceorder.activity.ServiceOrderGlobalSearchActivity;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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

    /** The shared search (keywords, then results) as the service order inbox's search icon opens it for svc1. */
    private static ServiceOrderGlobalSearchActivity searchFromTheInbox() throws Exception {
        // Builds the activity from the intent that inboxStarts returns when the inbox's
        // globalSearchIcon is touched; setup() drives it through create, start and resume before
        // the settle call.
        ServiceOrderGlobalSearchActivity search = Robolectric.buildActivity(ServiceOrderGlobalSearchActivity.class,
                ServiceOrderJobsTest.inboxStarts(ServiceOrderGlobalSearchActivity.class, null, inbox -> touch(inbox.globalSearchIcon), ServiceOrderJobsTest::orderInbox)).setup().get();
        settle();
        return search;
    }

    private static ListView results(AppCompatActivity activity) throws Exception {
        ListView list = null;
        // Polls up to 200 times, settling before each lookup, until the list view exists and its
        // adapter holds a row; after 200 rounds the last lookup is returned as it is, so a missing
        // or empty list fails in the caller's assertions.
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
            settle();
            list = activity.findViewById(R.id.globalSearchListView);
        }
        return list;
    }

    @Test
    public void typedKeywordListsTheMatchingRecordsAndIsListedWhenTheSearchOpensAgainWhereATapSearchesItAgain() throws Exception {
        StandIn.signIn("svc1");
        // Saves one open service order with code SO-49001 before searching, so exactly one record
        // can match the keyword typed below.
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-49001\",\"entityStatus\":\"Open\"}");
        ServiceOrderGlobalSearchActivity first = searchFromTheInbox();
        // The search field is in the action bar's custom view, not in the activity's content, so
        // it is looked up there.
        EditText field = first.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        com.selvimex.channelconnect.activity.SignInTest.look(field, "global-search-keywords");
        com.selvimex.channelconnect.activity.SignInTest.type(field, "SO-49001");
        // Sends the keyboard search action, which submits the keyword just as the search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = results(first);
        com.selvimex.channelconnect.activity.SignInTest.look(list, "global-search-results");
        assertEquals(1, list.getAdapter().getCount());
        // Serializes the row with Gson so the check finds the code without depending on the item's
        // type.
        assertTrue(new Gson().toJson(list.getAdapter().getItem(0)).contains("SO-49001"));
        assertTrue("keyword saved to the history", first.getMZDbHelper().isExist("SO-49001"));

        // A fresh activity instance; its history list must come from what the first search stored,
        // not from the first activity's views.
        ServiceOrderGlobalSearchActivity again = searchFromTheInbox();
        ListView history = again.findViewById(R.id.list_history);
        // Exactly one history row shows that the keyword was stored once.
        assertEquals(1, history.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(history, "global-search-history-keyword");
        com.selvimex.channelconnect.activity.SignInTest.tapRow(history, 0);
        list = results(again);

        assertEquals(1, list.getAdapter().getCount());
        assertTrue(new Gson().toJson(list.getAdapter().getItem(0)).contains("SO-49001"));
    }
}
