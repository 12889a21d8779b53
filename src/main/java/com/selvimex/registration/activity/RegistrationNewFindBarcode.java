/*
 * Shows a help screen on finding a barcode and relays a scanned barcode back to whichever activity
 * started this one. onCreate builds a custom action bar with a title and a cross icon that closes
 * the screen, and wires a tappable area that opens CameraTestActivity with request code 1006.
 * onActivityResult first points RegistrationSpecs back at the main activity and its container. On
 * success it forwards the "barcodeString" extra as this activity's own result and finishes; on a
 * cancelled scan it shows the "failure" extra as a toast and stays open.
 */
package com.selvimex.registration.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

public class RegistrationNewFindBarcode extends AppCompatActivity {
    private LinearLayout scanBarCodeLayout;
    /**
     * Icon font loaded in onCreate; the scan image and the cross icon render their text as glyphs
     * from it.
     */
    Typeface typeFace;
    TextView text_actionbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_registration_new_find_barcode);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        // This assumes the theme set in setAppTheme supplies an action bar, because
        // getSupportActionBar returns null otherwise and the calls below would fail.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);  // show or hide the default actionbar icon
        actionBar.setDisplayShowTitleEnabled(false);  // show or hide the default title
        actionBar.setDisplayHomeAsUpEnabled(false);  // show or hide the default home button

        LayoutInflater inflater = LayoutInflater.from(RegistrationNewFindBarcode.this);

        TextView registrationScanImage = (TextView) findViewById(R.id.registrationScanImage);
        registrationScanImage.setTypeface(typeFace);

        scanBarCodeLayout = (LinearLayout) findViewById(R.id.ll_scan_barcode);

        scanBarCodeLayout.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             Intent i = new Intent(RegistrationNewFindBarcode.this, CameraTestActivity.class);
                                             // The request code 1006 must match the check in
                                             // onActivityResult, or the scan result is ignored.
                                             startActivityForResult(i, 1006);
                                         }
                                     }

        );
        // The view is inflated without a parent because it is attached later as the action bar's
        // custom view.
        View actionBarView = inflater.inflate(R.layout.new_registration_actionbar_custom, null);
        LinearLayout spinnerLayout = actionBarView.findViewById(R.id.layout_spinner_registration_submodules);
        // The shared action bar layout has a submodule spinner, which is hidden here so that only
        // the title and the cross remain.
        spinnerLayout.setVisibility(View.GONE);

        text_actionbar_title = actionBarView.findViewById(R.id.text_Record_id);
        text_actionbar_title.setText(R.string.HOW_DO_I_FIND_BARCODE);

        // Float.parseFloat("17") gives 17f, which setTextSize(float) treats as scaled pixels.
        text_actionbar_title.setTextSize(Float.parseFloat("17"));
        TextView text_registration_cross2_image = actionBarView.findViewById(R.id.text_registration_cross2_Image);
        text_registration_cross2_image.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
        text_registration_cross2_image.setTypeface(typeFace);
        text_registration_cross2_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            finish();
            }
        });

        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_registration_cross2_image);
        CXBranding.getInstance().setActionBarColor(this, actionBarView);

        actionBar.setCustomView(actionBarView);
        // The custom view appears only once this flag is set, and the default icon, title and home
        // button were switched off above.
        actionBar.setDisplayShowCustomEnabled(true); //show custom title
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feature check uses the activity instance held by RegistrationSpecs, not this
        // activity.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                "FEATURE_FORCE_ENABLE_PORTRAIT"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every result, before the request code is checked.
        RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getMainActivityInstance(), RegistrationSpecs.getInstance().getMainContainer());
        if (requestCode == 1006) {
            // When data is null, both branches are skipped, so no toast is shown and the screen
            // stays open.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("barcodeString",barcodeString);
                    // The caller receives the barcode under the same "barcodeString" key that the
                    // scanner used.
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String barcodeString = data.getStringExtra("failure");
                    // The toast uses the activity held by RegistrationSpecs as its context.
                    Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(), barcodeString, Toast.LENGTH_SHORT).show();

                }
            }
        }
    }
    /**
     * This screen uses BlueActionBarTheme2, while RegistrationActivity uses BlueActionBarTheme.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }
}
