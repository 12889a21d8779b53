/*
 * Drives the one-time-password screen that completing a service order opens, against a StubServer
 * started once for the class. The open helper saves a Resolved order that carries the requester's
 * phone number. It switches the branding's cloud config to the bluestar tenant for a while, opens
 * the order from its inbox row, presses Completed and builds OTPNewActivity from the intent that
 * was started. sentCode reads back, through /otp/messages, the code the server recorded for that
 * number. One test enters that code and expects a verified result; the other enters a different
 * code and expects the screen to stay open with a dialog.
 */
package com.selvimex.components.otp;

import static com.selvimex.channelconnect.activity.SignInTest.look;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.type;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.components.R;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.service.ServiceOrderJobsTest;
import com.selvimex.service.StandIn;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OTPNewActivityTest {

    /**
     * Shared by both tests. It is started before the first test and stopped after the last, on
     * StubServer.DEFAULT_PORT.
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

    /**
     * The OTP screen that Completed of a service order opens under the bluestar tenant (performSelections, then
     * validateNComplete), the order with the requester's number saved and opened from the order inbox's row.
     */
    private static OTPNewActivity open(String number) throws Exception {
        // The order code is built from the number, so "9876543210" gives "SO-OTP-9876543210" and
        // each test saves its own order.
        String code = "SO-OTP-" + number;
        // The order is stored through the app's own network path before the inbox is opened, so
        // its row is there when inboxStarts looks for it.
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null, "{\"entityType\":\"ServiceOrder\",\"entityCode\":\""
                + code + "\",\"entityStatus\":\"Resolved\",\"requester\":{\"contact\":{\"phone\":\"" + number + "\"}}}");
        CXBranding branding = CXBranding.getInstance();
        // The current config is kept here so the finally block can put it back.
        CXCloudConfigSource config = branding.getCxCloudConfigSource();
        branding.setCxCloudConfigSource(new Gson().fromJson("{\"tenantCode\":\"bluestar\"}", CXCloudConfigSource.class));
        try {
            Intent opened = ServiceOrderJobsTest.inboxStarts(ServiceOrder_template_so.class, code, ServiceOrderJobsTest.rowOf(code), ServiceOrderJobsTest::orderInbox);
            ServiceOrder_template_so order = Robolectric.buildActivity(ServiceOrder_template_so.class, opened).setup().get();
            // Lets the main-thread work queued by setup run before the menu item is pressed.
            settle();
            press(order, com.selvimex.service.R.id.menu_completed);
            Intent otp = StandIn.nextStarted(order);
            assertEquals(OTPNewActivity.class.getName(), otp.getComponent().getClassName());
            assertEquals("ServiceTicketComplete", otp.getStringExtra("functionCode"));
            // The activity is built before the finally block runs, so OTPNewActivity's setup still
            // sees the bluestar config.
            return Robolectric.buildActivity(OTPNewActivity.class, otp).setup().get();
        } finally {
            // The config is restored even when an assertion above fails, so later tests do not
            // inherit the tenant.
            branding.setCxCloudConfigSource(config);
        }
    }

    private static String sentCode(String number) throws Exception {
        String listed = ServiceManager.getInstance().getNetworkResponse("/otp/messages", "GET",
                Collections.singletonMap("mobileNumber", number), null).getData();
        // Only the first item is read. A missing "items" array or an empty one throws a
        // JSONException, and the first test's polling loop relies on that.
        return new JSONObject(listed).getJSONArray("items").getJSONObject(0).getString("otp");
    }

    @Test
    public void requestedCodeVerifiesAndReturnsTheNumber() throws Exception {
        StandIn.signIn("svc1");
        OTPNewActivity activity = open("9876543210");
        look(activity.getWindow().getDecorView(), "otp");
        touch(activity.findViewById(R.id.otp_request_btn));
        String code = null;
        // Up to 200 passes, each settling the looper and then asking for the code. Any exception
        // counts as "not sent yet", so if nothing arrives the code stays null.
        for (int i = 0; i < 200 && code == null; i++) {
            settle();
            try {
                code = sentCode("9876543210");
            } catch (Exception notYet) {
                code = null;
            }
        }
        type((EditText) activity.findViewById(R.id.otp_value_edit), code);
        touch(activity.findViewById(R.id.otp_verify_btn));
        // Waits for the activity to finish, for at most 200 settles; the assertion below then
        // fails if it never did.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++)
            settle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The verified flag defaults to false here, so a result with no extra fails the check.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("IS_OTP_VERIFIED", false));
        assertEquals("9876543210", shadowOf(activity).getResultIntent().getStringExtra("MOBILE_NUMBER"));
    }

    @Test
    public void wrongCodeKeepsTheScreenOpenWithTheServerMessage() throws Exception {
        StandIn.signIn("svc1");
        OTPNewActivity activity = open("9800000001");
        touch(activity.findViewById(R.id.otp_request_btn));
        // Settles a fixed ten times instead of polling, so sentCode throws if the message has not
        // been recorded by then.
        for (int i = 0; i < 10; i++)
            settle();
        String code = sentCode("9800000001");
        // Chooses a code that surely differs from the sent one: "111111" when the sent code is
        // "000000", otherwise "000000".
        type((EditText) activity.findViewById(R.id.otp_value_edit), code.equals("000000") ? "111111" : "000000");
        touch(activity.findViewById(R.id.otp_verify_btn));
        // Waits until any dialog has been shown, for at most 200 settles.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++)
            settle();

        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() != null);
    }
}
