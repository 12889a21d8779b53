package com.selvimex.components.inbox;

import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.InspectionSpecs;
import com.selvimex.components.R;
import com.selvimex.components.asynctask.GetInboxCountForInBoxAysncTask;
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

    @Test
    public void countTaskShowsTheNumberOfMatchingRecords() throws Exception {
        StandIn.signIn("dealer1");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProgressBar progress = new ProgressBar(activity);
        TextView count = new TextView(activity);
        new GetInboxCountForInBoxAysncTask(activity, "{\"entityName\":\"BusinessEntity\",\"attributes\":"
                + "[{\"name\":\"typeCode\",\"value\":\"CUSTOMER\",\"condition\":\"EQ\"}]}", progress, count).execute();
        for (int i = 0; i < 200 && count.getVisibility() != View.VISIBLE; i++)
            settle();

        assertEquals("3", count.getText().toString());
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void bulkChecklistCustomersInboxListsTheStoredForms() throws Exception {
        StandIn.signIn("dealer1");
        for (String code : new String[]{"IF-71", "IF-72"})
            ServiceManager.getInstance().getNetworkResponse("/inspectionForm", "POST", null,
                    "{\"code\":\"" + code + "\",\"inspectionStatus\":\"OPEN\"}");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new MainActivity().setActivity(activity);
        NavMenu inspection = new NavMenu();
        inspection.setItemSrc("sb_inspection");
        inspection.setItemName("Inspection");
        CDBOfflineDataHolder.getInstance().setSelectedSBObj(inspection);
        InspectionSpecs.getInstance().setContainer_ID(activity, android.R.id.content);
        InspectionSpecs.getInstance().loadBulkChecklistCustomers(activity);
        TextView records = null;
        for (int i = 0; i < 200 && (records == null || !records.getText().toString().endsWith("2")); i++) {
            settle();
            records = activity.findViewById(R.id.textView_numRecords);
        }

        assertEquals("Records - 2", records.getText().toString());
        MZInboxFragment inbox = (MZInboxFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(2, inbox.mzInboxListView.getHomeList().size());
        assertEquals("Customers", ((TextView) activity.findViewById(R.id.textView_inboxTitle)).getText().toString());
    }
}
