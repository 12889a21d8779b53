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
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/** SNM940 activation: the steps up to the device, and the device's serial reply read through org.json.XML. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivationTest {

    /** Hands a device reply to the activation's own reply handling, as the finished request does. */
    static class DeviceReply extends SNM940ActivationFragment_3.GetTask {
        void deliver(String url, String body) {
            uri = new String[]{url};
            onPostExecute(body);
        }
    }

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
    public void activationStepsLeadToTheDeviceAndReadItsSerial() throws Exception {
        AppCompatActivity home = com.selvimex.channelconnect.activity.SignInTest.signedIn();
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_IOT");
        for (int i = 0; i < 200 && home.findViewById(R.id.listView1) == null; i++)
            settle(); // the first tap syncs the client meta through the app's service first
        ListView kinds = home.findViewById(R.id.listView1);
        assertEquals(2, kinds.getAdapter().getCount());
        tapRow(kinds, 0);
        settle();
        assertEquals(SNM940ActivationFragment_2.class, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        // the phone's Wi-Fi scan finds the device's access point, which step 2 lists first
        WifiManager wifi = (WifiManager) home.getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "[WPA2]", -60, 2412),
                ShadowScanResult.newInstance("Trimble 4471", "00:00:00:00:00:02", "[WPA2]", -50, 2412)));
        home.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        settle();
        ListView found = home.findViewById(R.id.listView1);
        assertEquals(2, found.getAdapter().getCount());
        assertEquals("SNM940 Not Connected", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.textView1)).getText().toString());
        tapRow(found, 0);
        settle();
        assertEquals(SNM940ActivationFragment_3.class, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        new DeviceReply().deliver(AppState.SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING,
                "<Telematics><DeviceNo>SNM-4471</DeviceNo></Telematics>");
        settle();
        assertEquals("SNM-4471", AppState.SNM940_SERIAL_NUM);
        assertEquals("SNM-4471", ((TextView) home.findViewById(R.id.TextView03)).getText().toString());
    }
}
