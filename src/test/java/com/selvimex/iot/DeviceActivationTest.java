/*
 * Drives SNM940 activation under Robolectric from the signed-in home screen to the step that reads
 * the unit's identifiers. Class setup starts the HTTP server and an IotDevice that answers with
 * fixed serial, SIM and control-box numbers, and both are shared by every test and stopped once
 * after them. deviceStep taps the IoT tile, picks a kind in step 1, feeds a Wi-Fi scan report and
 * taps the unit in step 2, ending on the step 3 fragment. The tests then wait through shown and
 * settle rounds and compare the shown text and AppState's static fields with the values the device
 * was started with.
 */
package com.selvimex.iot;

import static org.junit.Assert.assertEquals;
import static com.selvimex.channelconnect.activity.SignInTest.settle;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.iot.common.AppState;
import com.selvimex.iot.fragment.SNM940ActivationFragment_2;
import com.selvimex.iot.fragment.SNM940ActivationFragment_3;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.IotDevice;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/** SNM940 activation from the home's IoT tile: the kind, the unit's network, and the unit's serials read from the unit. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DeviceActivationTest {

    private static StubServer server;
    private static IotDevice device;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        // The three values given here are the ones the tests expect to see in step 3's views and
        // in AppState, so changing one means changing the matching assertion.
        device = IotDevice.start(IotDevice.DEFAULT_PORT, "SNM-4471", "89014103211118510720", "CB-5520");
    }

    @AfterClass
    public static void stopServer() {
        // Stops the device and then the server, in reverse order of starting.
        device.stop();
        server.stop();
    }

    /** The device step of that kind (row of step 1), for the unit the phone's Wi-Fi scan finds, tapped in step 2. */
    private static AppCompatActivity deviceStep(int kind) throws Exception {
        AppCompatActivity home = com.selvimex.channelconnect.activity.SignInTest.signedIn();
        com.selvimex.schematics.SchematicsJobsTest.clickTile("SB_IOT");
        // Polls for at most 200 settle rounds; if the list never appears, kinds stays null and the
        // count check below fails with a NullPointerException rather than an assertion message.
        for (int i = 0; i < 200 && home.findViewById(R.id.listView1) == null; i++)
            settle(); // the first tap syncs the client meta through the app's service first
        ListView kinds = home.findViewById(R.id.listView1);
        // Step 1 must offer exactly two kinds; callers pass 0 or 1 as the row to tap, and the
        // tests expect the SNM serial after row 0 and the control-box serial after row 1.
        assertEquals(2, kinds.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(kinds, "iot-kinds");
        tapRow(kinds, kind);
        settle();
        // Tapping a kind must put step 2's fragment in content_frame before the scan report is
        // delivered, because it is that step which handles the report.
        assertEquals(SNM940ActivationFragment_2.class, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        // the phone's Wi-Fi scan finds the unit's access point, which step 2 lists first
        WifiManager wifi = (WifiManager) home.getSystemService(android.content.Context.WIFI_SERVICE);
        // Two results are installed: a home network at -60 dBm and the unit's access point at -50
        // dBm, both on 2412 MHz. The unit comes second here, yet the check below expects it in row
        // 0.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "[WPA2]", -60, 2412),
                ShadowScanResult.newInstance("Trimble 4471", "00:00:00:00:00:02", "[WPA2]", -50, 2412)));
        // Installing results alone changes nothing on screen; the step reacts to this broadcast,
        // and settle lets it process the report before the list is read.
        home.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        settle();
        ListView found = home.findViewById(R.id.listView1);
        // Builds row 0's view straight from the adapter instead of reading a laid-out child, so
        // the check does not depend on the list having been measured.
        assertEquals("SNM940 Not Connected", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.textView1)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(found, "iot-units");
        // FEATURE_WIFI_ACTIVATION is on only while the tap and its settle run; the callback
        // returns null because withFeature takes a value-returning block, as the portrait test
        // shows by returning an activity from it.
        StandIn.withFeature("FEATURE_WIFI_ACTIVATION", () -> { // an installation with Wi-Fi activation
            tapRow(found, 0);
            settle();
            return null;
        });
        // Reaching step 3 is the precondition for shown, which reads its views from whatever
        // fragment content_frame holds.
        assertEquals(SNM940ActivationFragment_3.class, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        return home;
    }

    /** Step 2 while the phone's Wi-Fi keeps scanning: each scan's report lists the units again, in the one list. */
    @Test
    public void eachWifiScanReportListsTheUnitsOnce() throws Exception {
        // Repeats the first half of deviceStep without checking the kind count and without tapping
        // a unit, so the test stays on step 2.
        AppCompatActivity home = com.selvimex.channelconnect.activity.SignInTest.signedIn();
        com.selvimex.schematics.SchematicsJobsTest.clickTile("SB_IOT");
        for (int i = 0; i < 200 && home.findViewById(R.id.listView1) == null; i++)
            settle();
        ListView kinds = home.findViewById(R.id.listView1);
        com.selvimex.channelconnect.activity.SignInTest.look(kinds, "iot-kinds");
        tapRow(kinds, 0);
        settle();
        WifiManager wifi = (WifiManager) home.getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "[WPA2]", -60, 2412),
                ShadowScanResult.newInstance("Trimble 4471", "00:00:00:00:00:02", "[WPA2]", -50, 2412)));
        // The same report is delivered twice, the fewest deliveries that could show a repeated
        // list.
        for (int scan = 0; scan < 2; scan++) {
            home.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            settle();
        }
        android.view.View step = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
        java.util.List<ListView> lists = com.selvimex.channelconnect.activity.SignInTest.views(step, ListView.class);
        // Counts every ListView in the step's whole view tree, so a second list added by the
        // second report fails here.
        assertEquals(1, lists.size());
        com.selvimex.channelconnect.activity.SignInTest.look(step, "iot-units-rescanned");
        assertEquals("SNM940 Not Connected", ((TextView) com.selvimex.channelconnect.activity.SignInTest.shownRow(lists.get(0), 0).findViewById(R.id.textView1)).getText().toString());
    }

    /** The text of that view once the device step has filled it (it joins the unit's network first). */
    private static String shown(AppCompatActivity home, int id) throws Exception {
        // Reads the view from the current content fragment each call, so the caller must already
        // be on the step that owns the id.
        TextView view = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView().findViewById(id);
        // Waits up to 200 settle rounds while the text is empty, then returns whatever is there; a
        // timeout shows up as a mismatch against an empty string.
        for (int i = 0; i < 200 && view.getText().length() == 0; i++)
            settle();
        return view.getText().toString();
    }

    @Test
    public void visionLinkActivationReadsTheUnitsSerialAndSim() throws Exception {
        AppCompatActivity home = deviceStep(0);
        assertEquals("SNM-4471", shown(home, R.id.TextView03));
        com.selvimex.channelconnect.activity.SignInTest.look(home.getWindow().getDecorView(), "iot-step3-snm");
        // The serial must also land in AppState's static field, not only on screen.
        assertEquals("SNM-4471", AppState.SNM940_SERIAL_NUM);
        // The SIM or ESN number may arrive after the serial, so it gets up to 40 more rounds; the
        // loop calls isEmpty, so the field must already be non-null here.
        for (int i = 0; i < 40 && AppState.SNM940_SIM_OR_ESN_NUMBER.isEmpty(); i++)
            settle();
        assertEquals("89014103211118510720", AppState.SNM940_SIM_OR_ESN_NUMBER);
    }

    @Test
    public void controlBoxActivationReadsTheControlBoxSerial() throws Exception {
        AppCompatActivity home = deviceStep(1);
        // The control-box kind shows its serial in textView1, not in the TextView03 that the SNM
        // kind uses.
        assertEquals("CB-5520", shown(home, R.id.textView1));
        com.selvimex.channelconnect.activity.SignInTest.look(home.getWindow().getDecorView(), "iot-step3-control-box");
        assertEquals("CB-5520", AppState.CONTROL_BOX_SERIAL_NUM);
    }
}
