/*
 * Portrait barcode capture screen built on the embedded ZXing scanner. CaptureManager drives the
 * scan: it is configured from the launch intent and any saved state, and it starts one decode in
 * onCreate. It must also receive onResume, onPause and onSaveInstanceState to manage the camera
 * and keep its state. The torch button and the camera button each keep a 0/1 toggle in a field,
 * and each button is hidden when the device lacks a flash or a front camera.
 */
package com.selvimex.androidutils.barcodescanner;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.selvimex.androidutils.R;

public class CustomScannerActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener {

    DecoratedBarcodeView barcodeScannerView;
    FloatingActionButton camera;
    ImageButton torch;
    /**
     * Toggled between 0 and 1 by the camera button; no other shown code reads it.
     */
    int i = 0;
    /**
     * 0 means the torch is off. The torch button toggles it and keeps it in step with the icon.
     */
    int count = 0 ;

    private CaptureManager capture;
    private String lastText;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_barcode);

        torch = (ImageButton) findViewById(R.id.btn_torch);
        camera = (FloatingActionButton) findViewById(R.id.btn_camera);

        TextView cancel = (TextView) findViewById(R.id.cancel_barcode);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Typeface ccmizefont = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each tap flips i between 0 and 1.
                if(i==0)
                {
                    i++;
                }
                else
                {
                    i=0;
                }
            }
        });

        if(!hasFrontCamera())
        {
            camera.setVisibility(View.GONE);
        }



        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        if (!this.hasFlash()) {
            ((View) this.torch.getParent()).setVisibility(View.GONE); // the torch with its symbol
        }

        torch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(count == 0)
                {

                    barcodeScannerView.setTorchOn();
                    // The icon shows the next action: flash-off while the torch is on, flash-on
                    // while it is off.
                    torch.setImageResource(R.drawable.ic_flash_off);
                    count=count+1;
                }
                else
                {
                    barcodeScannerView.setTorchOff();
                    torch.setImageResource(R.drawable.ic_flash_on);
                    count=0;
                }
            }
        });
        capture = new CaptureManager(this, barcodeScannerView);
        // Must run before decode, so that the scan options from the intent and any saved state are
        // applied.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The scanner view gets each key first; only keys it does not consume reach the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    /**
     * Empty, since torch state is tracked by count in the click handler instead.
     */
    @Override
    public void onTorchOn()
    {

    }

    @Override
    public void onTorchOff()
    {

    }

    private boolean hasFlash()
    {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
    private boolean hasFrontCamera()
    {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }
}
