/*
 * Places a SignatureImageView filling the pad layout and wires three buttons. Save refuses with a
 * toast until the view reports a signature, then returns RESULT_OK with the image bytes. Cancel
 * returns RESULT_CANCELED with no data, and Clear empties the pad and stays on screen.
 */
package com.selvimex.androidutils.imageannotations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;

/**
 * Signature capture: the user signs on the pad; Save returns the image as the "imageBytes" extra,
 * Clear empties the pad, Cancel returns nothing.
 */
public class MZSignatureActivity extends AppCompatActivity {
    private SignatureImageView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mz_signature);
        LinearLayout pad = findViewById(R.id.signature_pad);
        // "jpg" is the image format passed to the view.
        signatureView = new SignatureImageView(this, null, pad, "jpg");
        pad.addView(signatureView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ((Button) findViewById(R.id.btn_signature_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pad is reset; the screen stays open.
                signatureView.clear();
            }
        });
        ((Button) findViewById(R.id.btn_signature_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data intent goes back with the cancel.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ((Button) findViewById(R.id.btn_signature_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unsigned pad keeps the screen open.
                if (!signatureView.isSigned()) {
                    Toast.makeText(MZSignatureActivity.this, R.string.signature_required, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent();
                // The caller reads the bytes back under the key "imageBytes".
                result.putExtra("imageBytes", signatureView.getSignatureBytes());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
