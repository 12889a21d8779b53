/*
 * Shows a live camera scanner that decodes barcodes continuously and returns the scanned text to
 * the host activity through setResult and finish. In single-scan mode, the callback stores each
 * new code in lastText. If the access-control feature "SCAN_BARCODE_WITHOUT_USER_CONFIRM" is
 * included, it returns the code at once; otherwise it enables the OK button, which returns the
 * code when tapped. When the arguments carry "enableMultiScan", distinct codes build up in
 * multipleBarCodes, and the finish button returns them all as a string array list under the same
 * "barcodeString" key. The camera runs between onResume and onPause.
 */
package com.selvimex.androidutils.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class ScannerWithPreviewFragment extends Fragment {

    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;

    Button btn_ok, btn_cancel;
    ImageButton btn_flash;
    private Button btn_finish;
    ImageView imageView;
    private LinearLayout buttonsLayout;
    /**
     * Tracks the torch state: 0 means off, so a tap turns the torch on and sets count to 1; any
     * other value turns it off and resets count to 0.
     */
    int count = 0;
    /**
     * Holds the most recent accepted code, shared by the callback and the OK button; it lets the
     * callback drop a code that continuous decoding delivers again on the next frames.
     */
    private String lastText;

    /**
     * Distinct codes from multi-scan mode, in the order they were scanned; the finish button sends
     * the whole list.
     */
    private ArrayList<String> multipleBarCodes = new ArrayList<>();

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            // Continuous decoding keeps reporting a code while it stays in view, so a result equal
            // to lastText is ignored. Only back-to-back repeats are caught here; an older code
            // rescanned after a different one is caught by the contains check in multi-scan mode.
            if (result.getText() == null || result.getText().equals(lastText)) {
                // Prevent duplicate scans
                return;
            }

            if (result.getText() != null && !result.getText().isEmpty()) {
                lastText = result.getText();
                if (isMultiScanEnabled) {
                    if (multipleBarCodes.contains(lastText)) {

                        // A rescanned code leaves the list unchanged and only shows an alert.
                        CommonUtilities.getInstance().showDialog(getActivity(), "Already scanned " + lastText, "Alert",
                                "Already scanned this code", "Ok");
                    } else {
                        // The first new code enables both buttons and relabels OK as "Scan Next",
                        // so the user can either keep scanning or finish with the list.
                        btn_ok.setEnabled(true);
                        btn_finish.setEnabled(true);
                        btn_ok.setText("Scan Next");
                        btn_ok.setBackgroundColor(getActivity().getResources().getColor(R.color.submit_button_background_color));
                        btn_finish.setBackgroundColor(getActivity().getResources().getColor(R.color.submit_button_background_color));
                        btn_finish.setVisibility(View.VISIBLE);
                        multipleBarCodes.add(lastText);

                    }
                } else {
                    btn_ok.setEnabled(true);
                    btn_ok.setBackgroundColor(getActivity().getResources().getColor(R.color.submit_button_background_color));
                    // With this feature the code is returned without waiting for a tap;
                    // onCreateView has already hidden OK and the preview for this case.
                    if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SCAN_BARCODE_WITHOUT_USER_CONFIRM")) {
                        Intent intent = new Intent();
                        // When the scan is part of a QR-code login, the code is also saved under
                        // "barcode" and the flag is cleared, so later scans are not saved.
                        if (CommonUtilities.getInstance().isFromQRCodeLogin) {
                            savePreference("barcode", lastText);
                            CommonUtilities.getInstance().isFromQRCodeLogin = false;
                        }
                        CommonUtilities.getInstance().IS_SCANNED_SSO = true;
                        intent.putExtra("barcodeString", lastText);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();

                    }
                }

            } else {
                /* Disable button when barcode is empty */
                btn_ok.setEnabled(false);
                btn_ok.setBackgroundColor(getActivity().getResources().getColor(R.color.viewGreyLine));
            }
            //added preview of scanned barcode
            barcodeView.setStatusText(result.getText());
            // Runs after every branch that did not return early, so the status text and the
            // red-marked bitmap also update when a multi-scan duplicate is rejected.
            imageView.setImageBitmap(result.getBitmapWithResultPoints(Color.RED));
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
    private boolean isMultiScanEnabled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scanner_with_button, container, false);
        barcodeView = v.findViewById(R.id.barcode_scanner);
        // Registers the callback for every decoded frame; the camera itself starts only when
        // resume() is called in onResume.
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("Place a Barcode or QR code inside the Rectangle to Scan it.");
        imageView = v.findViewById(R.id.barcodePreview);
        buttonsLayout = v.findViewById(R.id.buttonsLayout);
        btn_ok = v.findViewById(R.id.btn_pause);
        btn_flash = v.findViewById(R.id.btn_flash);
        btn_cancel = v.findViewById(R.id.btn_resume);
        this.btn_finish = v.findViewById(R.id.btn_finish);
        // The OK click handler checks this tag in single-scan mode before it returns lastText.
        btn_ok.setTag("pick");

        // Multi-scan stays off unless the arguments bundle exists and holds enableMultiScan as
        // true.
        if (getArguments() != null) {
            if (getArguments().getBoolean("enableMultiScan")) {
                isMultiScanEnabled = true;
            }
        }

        // When results return automatically in single-scan mode, there is nothing to confirm or
        // preview, so the OK button and the preview image are hidden; multi-scan keeps them.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SCAN_BARCODE_WITHOUT_USER_CONFIRM") && !isMultiScanEnabled) {
            btn_ok.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }

        if (!hasFlash()) {
            btn_flash.setVisibility(View.GONE);
        }

        btn_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count == 0) {
                    barcodeView.setTorchOn();
                    btn_flash.setImageResource(R.drawable.ic_flash_off);
                    count++;
                } else {
                    barcodeView.setTorchOff();
                    btn_flash.setImageResource(R.drawable.ic_flash_on);
                    count = 0;
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-scan mode, OK ("Scan Next") only greys itself out; the callback
                // re-enables it when the next new code arrives.
                if (isMultiScanEnabled) {
                    btn_ok.setEnabled(false);
                    btn_ok.setBackgroundColor(getActivity().getResources().getColor(R.color.viewGreyLine));
                } else if (btn_ok.getTag().toString().equalsIgnoreCase("pick")) {
                    Intent intent = new Intent();
                    if (CommonUtilities.getInstance().isFromQRCodeLogin) {
                        savePreference("barcode", lastText);
                        CommonUtilities.getInstance().isFromQRCodeLogin = false;
                    }
                    CommonUtilities.getInstance().IS_SCANNED_SSO = true;
                    intent.putExtra("barcodeString", lastText);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        this.btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The list uses the same extra key as a single scan, so the caller must read it as
                // a string array list when multi-scan is on.
                intent.putStringArrayListExtra("barcodeString", multipleBarCodes);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        beepManager = new BeepManager(getActivity());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    /**
     * Switches to decoding a single result with the same callback, replacing continuous decoding.
     */
    public void triggerScan(View view) {
        barcodeView.decodeSingle(callback);
    }


    /**
     * commit() writes synchronously, so the value is stored before the activity finishes right
     * after this call.
     */
    private void savePreference(String key, String value) {
        SharedPreferences sp = getActivity().getSharedPreferences("MIZE_PREF", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private boolean hasFlash() {
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

}
