package com.selvimex.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegistrationSaveAsyncTaskPost;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Registration screens opened as the app opens them, against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationScreensTest {

    private static StubServer server;
    private RegistrationActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signInAndOpenRegistration() throws Exception {
        home = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        NetworkFactory.getNetworkManager().init(home.getAssets().open("services.properties"), home);
        Bundle credentials = new Bundle();
        credentials.putString("loginId", "dealer1");
        credentials.putString("password", "dealer1-pass");
        MizeResponse[] answer = new MizeResponse[1];
        new LoginTask(r -> answer[0] = r).onDoLogin(home, credentials);
        idleUntil(() -> answer[0] != null);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private long save(ProductRegistration registration) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("REGISTRATION_SAVE", new Gson().toJson(registration));
        MizeResponse[] answer = new MizeResponse[1];
        new RegistrationSaveAsyncTaskPost(home, bundle, new AsyncTaskListener() {
            @Override public void OnTaskStarted() { }
            @Override public void OnTaskInProgress(int progress) { }
            @Override public void OnTaskCompleted(MizeResponse response) { answer[0] = response; }
        }).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        idleUntil(() -> answer[0] != null);
        assertNotNull("the save answered", answer[0]);
        return ((Number) ((Map<?, ?>) answer[0].getItems().get(0)).get("id")).longValue();
    }

    private static Intent viewIntent(RegistrationActivity from, long id, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("productNumber", String.valueOf(id));
        bundle.putString("recordStatus", status);
        bundle.putInt("tabIndex", 1);
        return new Intent(from, RegistrationViewActivity.class).putExtra("regViewBundle", bundle);
    }

    @Test
    public void viewLoadsTheRegistrationAndOpensItsSections() throws Exception {
        ProductRegistration registration = new ProductRegistration();
        registration.setStatusCode("Draft");
        registration.setInvoiceNumber("INV-V1");
        registration.setPurchaseDate("2026-10-01");
        long id = save(registration);

        RegistrationViewActivity view = Robolectric.buildActivity(RegistrationViewActivity.class, viewIntent(home, id, "Draft")).setup().get();
        idleUntil(() -> ProductRegistrationDetails.getInstance().getProductRegistration() != null
                && Long.valueOf(id).equals(ProductRegistrationDetails.getInstance().getProductRegistration().getId()));
        assertEquals("INV-V1", ProductRegistrationDetails.getInstance().getProductRegistration().getInvoiceNumber());
        assertEquals(String.valueOf(id), RegistrationViewActivity.text_actionbar_Record_id.getText().toString());

        ExpandableListView sections = view.findViewById(R.id.lvExp);
        assertEquals(4, sections.getExpandableListAdapter().getGroupCount());
        sections.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        sections.performItemClick(null, 1, 0);
        idleUntil(() -> view.findViewById(R.id.purchaseOrderValue) != null);
        assertEquals("INV-V1", ((TextView) view.findViewById(R.id.purchaseOrderValue)).getText().toString());
        assertEquals("2026-10-01", ((TextView) view.findViewById(R.id.purchaseDateValue)).getText().toString());
    }
}
