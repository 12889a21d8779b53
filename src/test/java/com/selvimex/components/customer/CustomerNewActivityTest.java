/*
 * Saves a new customer typed into CustomerNewActivity and checks that the StubServer lists it by
 * its code. The screen comes from CustomerScreensTest.opened with an empty code, which opens it
 * through the add icon of a customer field. After the save press, isSaveSuccess is polled for up
 * to 200 settle() rounds. The entity must then carry an id from the save and keep the CUSTOMER
 * type it was opened with.
 */
package com.selvimex.components.customer;

import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selvimex.components.R;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void newCustomerIsSavedOnTheServer() throws Exception {
        StandIn.signIn("dealer1");
        CustomerNewActivity activity = CustomerScreensTest.opened("", "CUSTOMER");
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.businessEntityNoVal), "C-77");
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.businessEntityNameVal), "Harbor Farms");
        press(activity, R.id.customer_save);
        for (int i = 0; i < 200 && !activity.isSaveSuccess; i++)
            settle();

        assertTrue(activity.isSaveSuccess);
        assertNotNull(activity.getBusinessEntity().getId());
        // GET /businessentity with the code reads back what the server stored, so the name check
        // rests on the server's data rather than on the screen's own state.
        String listed = ServiceManager.getInstance().getNetworkResponse("/businessentity", "GET",
                Collections.singletonMap("code", "C-77"), null).getData();
        assertTrue(listed, listed.contains("Harbor Farms"));
        assertEquals("CUSTOMER", activity.getBusinessEntity().getTypeCode());
    }
}
