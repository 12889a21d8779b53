package com.selvimex.components.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.selvimex.components.R;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CustomerNewActivityTest {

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
    public void newCustomerIsSavedOnTheServer() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("IS_IN_NEW_MODE", true).putExtra("TYPE_CODE", "CUSTOMER")
                .putExtra("IS_USER_SESION_INFO_REQRD", true);
        CustomerNewActivity activity = Robolectric.buildActivity(CustomerNewActivity.class, intent).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.businessEntityNoVal)).setText("C-77");
        ((EditText) activity.findViewById(R.id.businessEntityNameVal)).setText("Harbor Farms");
        shadowOf(activity).clickMenuItem(R.id.customer_save);
        for (int i = 0; i < 200 && !activity.isSaveSuccess; i++)
            settle();

        assertTrue(activity.isSaveSuccess);
        assertNotNull(activity.getBusinessEntity().getId());
        String listed = ServiceManager.getInstance().getNetworkResponse("/businessentity", "GET",
                Collections.singletonMap("code", "C-77"), null).getData();
        assertTrue(listed, listed.contains("Harbor Farms"));
        assertEquals("CUSTOMER", activity.getBusinessEntity().getTypeCode());
    }
}
