/*
 * Checks two inbox screens against a stub server that starts once before the class's tests and
 * stops after them. One test saves a support request, opens the inbox from the home drawer and
 * expects that queue's count to read "1". The other posts two inspection forms and loads the bulk
 * checklist customers inbox into a bare host activity. It then expects four records in the label
 * and in the fragment's list, and the title "Customers".
 */
package com.selvimex.components.inbox;

import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.HomeJobsTest;
import com.selvimex.channelconnect.activity.InboxActivity;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.components.R;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.service.StandIn;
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
public class InboxTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each queue of the inbox that the home's drawer opens shows the number of its records: support, its one saved request. */
    @Test
    public void inboxQueueShowsTheNumberOfItsRecords() throws Exception {
        ChannelConnectActivity home = SignInTest.signedIn();
        ServiceManager.getInstance().getNetworkResponse("/supportrequest/save", "POST", null,
                "{\"entityCode\":\"SR-42102\",\"entityStatus\":\"Open\"}");
        // The intent comes from selecting the "SB_INBOX" item, labelled "Inbox", in the home's
        // menu; setup() brings the activity to resumed.
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, HomeJobsTest.openMenuItem(home, "SB_INBOX", "Inbox")).setup().get();
        // Takes the count view of row 1 of the queue list.
        TextView count = SignInTest.shownRow(inbox.findViewById(R.id.inbox_sb_listview), 1).findViewById(R.id.inbox_item_sb_count);
        // Settles up to 200 times until the count becomes visible; if it never does, the loop
        // simply ends and the assertion below reports the text.
        for (int i = 0; i < 200 && count.getVisibility() != View.VISIBLE; i++)
            settle();
        assertEquals("1", count.getText().toString());
        SignInTest.look(count, "inbox-queues");
    }

    @Test
    public void bulkChecklistCustomersInboxListsTheStoredForms() throws Exception {
        StandIn.signIn("dealer1");
        for (String code : new String[]{"IF-71", "IF-72"})
            ServiceManager.getInstance().getNetworkResponse("/inspectionForm", "POST", null,
                    "{\"code\":\"" + code + "\",\"inspectionStatus\":\"OPEN\"}");
        // A plain AppCompatActivity hosts the screen; MainActivity is given it through
        // setActivity.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new MainActivity().setActivity(activity);
        NavMenu inspection = new NavMenu();
        inspection.setItemSrc("sb_inspection");
        inspection.setItemName("Inspection");
        // The selected nav object is set to the inspection item before loading.
        CDBOfflineDataHolder.getInstance().setSelectedSBObj(inspection);
        // The container is android.R.id.content, which is where the fragment is looked up below.
        InspectionSpecs.getInstance().setContainer_ID(activity, android.R.id.content);
        InspectionSpecs.getInstance().loadBulkChecklistCustomers(activity);
        TextView records = null;
        // Stopping on a trailing "4" would also accept "Records - 14"; the exact-text assertion
        // after the loop rules that out.
        for (int i = 0; i < 200 && (records == null || !records.getText().toString().endsWith("4")); i++) { // the two served forms and the two posted
            settle();
            records = activity.findViewById(R.id.textView_numRecords);
        }

        assertEquals("Records - 4", records.getText().toString());
        // The fragment placed in the content container is cast to MZInboxFragment so that its list
        // size can be checked against the label's count.
        MZInboxFragment inbox = (MZInboxFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(4, inbox.mzInboxListView.getHomeList().size());
        assertEquals("Customers", ((TextView) activity.findViewById(R.id.textView_inboxTitle)).getText().toString());
        SignInTest.look(records, "inbox-bulk-checklist-customers");
    }
}
