package com.selvimex.iot;

import static org.junit.Assert.assertEquals;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.iot.common.AppState;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.iot.fragment.SNM940ActivationFragment_2;
import com.selvimex.iot.fragment.SNM940ActivationFragment_3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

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

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void activationStepsLeadToTheDeviceAndReadItsSerial() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IOTSpecs.getInstance().initIOTSpecs(home, android.R.id.content, null, null);
        settle();
        ListView kinds = home.findViewById(R.id.listView1);
        assertEquals(2, kinds.getAdapter().getCount());
        tapRow(kinds, 0);
        settle();
        assertEquals(SNM940ActivationFragment_2.class, home.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());

        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SNM940ActivationFragment_3()).commitNow();
        new DeviceReply().deliver(AppState.SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING,
                "<Telematics><DeviceNo>SNM-4471</DeviceNo></Telematics>");
        settle();
        assertEquals("SNM-4471", AppState.SNM940_SERIAL_NUM);
        assertEquals("SNM-4471", ((TextView) home.findViewById(R.id.TextView03)).getText().toString());
    }
}
