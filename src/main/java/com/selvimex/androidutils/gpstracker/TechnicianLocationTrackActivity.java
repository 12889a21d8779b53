/*
 * Screen with a switch tied to GPSTrackerService and a text of the latest position. The switch
 * starts out matching whether the service is running; toggling it starts tracking with no minimum
 * distance and a one-minute interval, or stops it. The position is fetched once at creation and
 * not refreshed afterwards.
 */
package com.selvimex.androidutils.gpstracker;

import android.location.Location;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;

/**
 * Location tracking: a switch that starts or stops the tracking service (a fix every minute) and
 * the latest known position.
 */
public class TechnicianLocationTrackActivity extends AppCompatActivity {
    /**
     * One minute between fixes.
     */
    private static final long INTERVAL_MS = 60000L;

    private TextView position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_location_track);
        position = findViewById(R.id.txt_tracking_position);
        SwitchCompat tracking = findViewById(R.id.switch_tracking);
        // Set before the listener is attached, so restoring the state neither starts nor stops the
        // service.
        tracking.setChecked(CommonUtilities.getInstance().isMyServiceRunning(this, GPSTrackerService.class));
        tracking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                if (on) {
                    // A minimum distance of 0 means fixes are limited by time only.
                    GPSHandler.getInstance().startGPSTracker(TechnicianLocationTrackActivity.this, 0L, INTERVAL_MS);
                } else {
                    GPSHandler.getInstance().stopGPSTracker(TechnicianLocationTrackActivity.this);
                }
            }
        });
        GPSHandler.getInstance().getCurrentLocation(this, new GPSTrackerListener() {
            @Override
            public void onLocationFetched(Location location) {
                // Latitude and longitude are the two format arguments of tracking_position.
                position.setText(location == null ? getString(R.string.tracking_no_position)
                        : getString(R.string.tracking_position, location.getLatitude(), location.getLongitude()));
            }
        });
    }
}
