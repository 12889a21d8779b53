/*
 * Lets the user pick one of the numbers passed in, request a one-time password for it, then type
 * the code and have it validated. Both request buttons go through sendRequest, which builds a JSON
 * request from the selected number and the intent extras and hands it to RequestOTPAsync together
 * with the service path. The completion callback decides the outcome. A successful validation
 * returns the number to the caller and closes the screen, a successful generate shows nothing, and
 * any failure shows the server's messages in a dialog. Cancel returns RESULT_CANCELED.
 */
package com.selvimex.components.otp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.components.R;
import com.selvimex.domain.MizeResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends a one-time password to one of the customer's numbers (PH_NUM_LIST) and checks the code the
 * user types. A verified code returns RESULT_OK with IS_OTP_VERIFIED and MOBILE_NUMBER; the extras
 * functionCode, entityId and entityName go with both requests.
 */
public class OTPNewActivity extends AppCompatActivity {

    /**
     * Both paths go out as "serviceUrl" through the same sendRequest; whether an otp is passed is
     * what tells the two calls apart.
     */
    static final String GENERATE_URL = "/otp/generate";
    static final String VALIDATE_URL = "/otp/validate";

    Spinner numberSpinner;
    EditText otpValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_new);
        numberSpinner = (Spinner) findViewById(R.id.otp_number_spinner);
        otpValue = (EditText) findViewById(R.id.otp_value_edit);
        ArrayList<String> numbers = getIntent().getStringArrayListExtra("PH_NUM_LIST");
        // A missing list becomes an empty adapter, so the spinner has no selection, selectedNumber
        // returns null and neither request button sends anything.
        numberSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                numbers != null ? numbers : new ArrayList<String>()));

        ((Button) findViewById(R.id.otp_request_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedNumber() != null) {
                    sendRequest(GENERATE_URL, null);
                }
            }
        });
        ((Button) findViewById(R.id.otp_verify_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = otpValue.getText().toString().trim();
                // The code is trimmed first, so an entry of only spaces counts as empty and
                // nothing is sent.
                if (selectedNumber() != null && !otp.isEmpty()) {
                    sendRequest(VALIDATE_URL, otp);
                }
            }
        });
        ((Button) findViewById(R.id.otp_cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private String selectedNumber() {
        // Null when the spinner has no items, which is why both click handlers check it before
        // sending.
        return (String) numberSpinner.getSelectedItem();
    }

    /** Posts the OTP request; with an otp it is the validation, which closes the screen on success. */
    private void sendRequest(String serviceUrl, final String otp) {
        // Read once here, so the number reported back on success is the one the request was sent
        // for, even if the spinner changes while the request runs.
        final String number = selectedNumber();
        Bundle extras = getIntent().getExtras();
        JSONObject request = new JSONObject();
        try {
            request.put("mobileNumber", number);
            request.put("functionCode", extras.getString("functionCode"));
            // entityId is added only when the extra exists, since getLong would otherwise yield 0
            // and send that as an id.
            if (extras.containsKey("entityId")) {
                request.put("entityId", extras.getLong("entityId"));
            }
            request.put("entityName", extras.getString("entityName"));
            if (otp != null) {
                request.put("otp", otp);
            }
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with whatever fields were
            // added before it.
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("serviceUrl", serviceUrl);
        bundle.putString("search_request", request.toString());
        new RequestOTPAsync(this, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // A successful generate falls through with no visible action; only a successful
                // validation sets the result and finishes.
                if (response != null && response.getMeta() != null && "SUCCESS".equalsIgnoreCase(response.getMeta().getStatus())) {
                    if (otp != null) {
                        Intent result = new Intent();
                        result.putExtra("IS_OTP_VERIFIED", true);
                        result.putExtra("MOBILE_NUMBER", number);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                } else {
                    // Each message's short description is followed by a line break, so messages A
                    // and B show as A and B on separate lines; with no messages the otp_failed
                    // text is shown instead.
                    StringBuilder message = new StringBuilder();
                    if (response != null && response.getMeta() != null && response.getMeta().getAppMessages() != null) {
                        for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                            message.append(response.getMeta().getAppMessages().get(i).getShortDesc()).append("\n");
                        }
                    }
                    CommonUtilities.getInstance().showDialog(OTPNewActivity.this, null, getString(R.string.otp_title),
                            message.length() > 0 ? message.toString() : getString(R.string.otp_failed), getString(R.string.MSG_OK));
                }
            }
        }).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }
}
