package com.selvimex.registration.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.registration.R;
import com.selvimex.registration.fragment.RegPurLocationNameLookupFragment;

/**
 * Finds a purchase location by name or near a place. It hosts the name lookup, which swaps in the
 * map and list of results in the same container; the chosen location comes back to the caller as
 * "purLocationName", "purLocationType" and "purLocationCode" with RESULT_OK.
 */
public class RegPurLocationNameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
        setContentView(R.layout.reg_pur_location_name_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.reg_pur_location_actionbar);
        TextView back = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_reg_purlocation, new RegPurLocationNameLookupFragment()).commit();
        }
    }
}
