/*
 * Help screen explaining where to find a barcode, which can also start a scan and pass its result
 * back. Tapping the scan area launches CameraTestActivity with request code 1006. A RESULT_OK
 * reply is forwarded to this screen's caller under "barcodeString" and the screen closes; a cancel
 * shows the "failure" text and leaves the screen open. The action bar is replaced by a branded
 * custom view with a title and a close button.
 */
package com.selvimex.androidutils.barcodescanner;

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

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class FindBarcodeActivity extends AppCompatActivity {

    Typeface typeFace;
    TextView text_actionbar_title;

    private LinearLayout scanBarCodeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views and the action bar
        // use it. The action bar read below is used without a null check, so the theme must
        // provide one.
        setAppTheme();
        setContentView(R.layout.activity_find_barcode);

        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        final ActionBar actionBar = getSupportActionBar();
        // The default home, title and up elements are turned off, so only the custom view set at
        // the end is shown.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);

        TextView scan_barcode_text_view = (TextView) this.findViewById(R.id.scanImage);
        scan_barcode_text_view.setTypeface(typeFace);

        scanBarCodeLayout = (LinearLayout)findViewById(R.id.ll_scan_barcode);
        scanBarCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindBarcodeActivity.this, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        // Inflated with a null parent, so its root layout params do not apply until it is set as
        // the custom view.
        View customActionBarView = inflater.inflate(R.layout.find_barcode_actionbar_custom, null);
        LinearLayout registration_submodule_layout = (LinearLayout)customActionBarView.findViewById(R.id.layout_spinner_registration_submodules);
        // The shared action bar layout includes a submodule spinner that this screen does not use.
        registration_submodule_layout.setVisibility(View.GONE);

        text_actionbar_title = (TextView) customActionBarView.findViewById(R.id.text_Record_id);
        text_actionbar_title.setText(R.string.HOW_DO_I_FIND_BARCODE);
        // 17.0 is in the default unit of setTextSize, which is scaled pixels.
        text_actionbar_title.setTextSize(Float.parseFloat("17.0"));

        TextView text_cross2Image = (TextView) customActionBarView.findViewById(R.id.text_cross2_Image);
        text_cross2Image.setText(R.string.BESIDE_TITLE_CROSS2);
        text_cross2Image.setTypeface(typeFace);
        text_cross2Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CXBranding.getInstance().setActionBarTitleColor(FindBarcodeActivity.this, text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(FindBarcodeActivity.this, text_cross2Image);
        // Branding colours are applied to the title, the close icon and the bar before the view is
        // attached to the action bar.
        CXBranding.getInstance().setActionBarColor(FindBarcodeActivity.this, customActionBarView);

        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only replies to the scan launched with 1006 are handled; all others are ignored.
        if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK without data sets no result and leaves the screen open.
                if(intent != null){
                    String barcodeStr = intent.getStringExtra("barcodeString");

                    Intent returnIntent = new Intent();

                    // Add the barcode string
                    returnIntent.putExtra("barcodeString",barcodeStr);
                    // Set result
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }
            }
            else if(resultCode== RESULT_CANCELED)
            {
                if(intent != null){

                    // Shows the failure text returned by CameraTestActivity; the screen stays open
                    // so the user can try again.
                    Toast.makeText(FindBarcodeActivity.this,intent.getStringExtra("failure"), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(FindBarcodeActivity.this, R.style.BlueActionBarTheme);
    }

}
