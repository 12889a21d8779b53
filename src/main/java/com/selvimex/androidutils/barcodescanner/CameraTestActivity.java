/*
 * Hosts the scanner fragment and turns a ZXing scan result into this activity's own result.
 * onCreate places ScannerWithPreviewFragment in the frame, forwarding the launch extras only when
 * enableMultiScan is true. onActivityResult parses the scan and either returns the text under
 * "barcodeString" with RESULT_OK, or returns RESULT_CANCELED with a "failure" extra. A successful
 * scan also sets the shared IS_SCANNED_SSO flag and, during QR-code login, saves the text in
 * preferences.
 */
package com.selvimex.androidutils.barcodescanner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class CameraTestActivity extends AppCompatActivity
{

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.barcode_main);

        // The extras bundle is checked for null first, because an activity started without extras
        // has none.
        if (getIntent().getExtras() !=null && getIntent().getExtras().getBoolean("enableMultiScan")) {
            NavigationHandler.getInstance().navigateToFragment(R.id.barcodescanner_frame, CameraTestActivity.this.getSupportFragmentManager(),
                    CameraTestActivity.this.getSupportFragmentManager().beginTransaction(), new ScannerWithPreviewFragment(), getIntent().getExtras());
        }
        else{
            NavigationHandler.getInstance().navigateToFragment(R.id.barcodescanner_frame, CameraTestActivity.this.getSupportFragmentManager(),
                    CameraTestActivity.this.getSupportFragmentManager().beginTransaction(), new ScannerWithPreviewFragment());
        }
    }

    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
    {

        // parseActivityResult returns null for request codes that do not belong to the integrator,
        // and such results fall through to the cancel branch.
        IntentResult localIntentResult = IntentIntegrator.parseActivityResult(paramInt1, paramInt2, paramIntent);
        Intent localIntent = new Intent();
        if (localIntentResult != null && localIntentResult.getContents() != null)
        {
            String barcodeStr = localIntentResult.getContents();
            if (barcodeStr != null) {
                // The login flag works only once: it is cleared after storing, so only the first
                // scan after it is set is saved under "barcode" in MIZE_PREF.
                if(CommonUtilities.getInstance().isFromQRCodeLogin) {
                    savePreference("barcode", barcodeStr);
                    CommonUtilities.getInstance().isFromQRCodeLogin = false;
                }
                localIntent.putExtra("barcodeString", barcodeStr);
                setResult(RESULT_OK, localIntent);
                CommonUtilities.getInstance().IS_SCANNED_SSO=true;
                this.finish();
            }
            else
            {
                localIntent.putExtra("failure", R.string.BARCODE_FAILURE_MSG);
                setResult(RESULT_CANCELED, localIntent);
                onBackPressed();
            }
        }
        else
        {
            // Cancelled, foreign or empty results all report the literal "Cancelled", which
            // FindBarcodeActivity shows as a toast.
            localIntent.putExtra("failure", "Cancelled");
            setResult(RESULT_CANCELED, localIntent);
            onBackPressed();
        }
    }

    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void savePreference(String key, String value) {
        SharedPreferences sharedPref;
        sharedPref = getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk before the activity finishes.
        editor.commit();
    }

}
