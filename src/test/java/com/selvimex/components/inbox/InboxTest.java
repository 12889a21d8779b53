package com.selvimex.components.inbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.InspectionSpecs;
import com.selvimex.components.R;
import com.selvimex.components.asynctask.GetInboxCountForInBoxAysncTask;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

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

    private static void settle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void signIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
        Object[] answer = new Object[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", "dealer1");
        bundle.putString("password", "dealer1-pass");
        new LoginTask(response -> answer[0] = response).onDoLogin(activity, bundle);
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
    }

    @Test
    public void countTaskShowsTheNumberOfMatchingRecords() throws Exception {
        signIn();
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
        signIn();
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
