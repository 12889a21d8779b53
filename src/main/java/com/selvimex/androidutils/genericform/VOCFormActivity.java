/*
 * onCreate records this activity as the static instance and as the host in the shared
 * VOCMainActivity state, remembering the previous host so onDestroy can restore it. It reads the
 * extras and adds VOCFormFragment on first creation. submitForm checks the shared validation
 * messages, copies the static form into vocForm and posts it as JSON under "feedbackSubmit". On a
 * SUCCESS status it returns master_id and RESP_TECH_POSITION to the caller. Activity results go to
 * a pending signature view first, else to the attachments view.
 */
package com.selvimex.androidutils.genericform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.form.FormAttachmentsView;
import com.selvimex.androidutils.genericform.form.FormSignatureView;
import com.selvimex.channelconnect.asynctaskpost.FeedbackSubmitASyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.voc.VocForm;

/**
 * Fills in a VOC form. Extras: VOC_FORM_RESP (the VocForm as JSON), MODE (3 = read only),
 * ACTION_TITLE, FILE_PATH (an image to attach). Submit posts the filled form and returns
 * RESULT_OK; it is refused while a field has a validation message.
 */
public class VOCFormActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity.
     */
    private static VOCFormActivity instance;
    /**
     * Static, so every form widget sees the mode of the most recently created form screen.
     */
    public static int mode;
    /**
     * Static and set outside this class; when present, it replaces the form inside vocForm's
     * definition before submit.
     */
    public static Form form;

    public String screenShotPath;
    public FormAttachmentsView formAttachmentsView;
    private FormSignatureView currentSignView;
    private VocForm vocForm;
    private AppCompatActivity previousHost;

    public static VOCFormActivity getInstance() {
        return instance;
    }

    public VocForm getVocForm() {
        return vocForm;
    }

    public void setVocForm(VocForm vocForm) {
        this.vocForm = vocForm;
    }

    public void setCurrentSignView(FormSignatureView signView) {
        this.currentSignView = signView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        // Captured before setActivity(this) overwrites it, so onDestroy can hand the host back.
        previousHost = VOCMainActivity.getInstance();
        VOCMainActivity.getMainActivityInstance().setActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voc_form);

        Intent intent = getIntent();
        vocForm = new Gson().fromJson(intent.getStringExtra("VOC_FORM_RESP"), VocForm.class);
        mode = intent.getIntExtra("MODE", 0);
        screenShotPath = intent.getStringExtra("FILE_PATH");
        if (intent.getStringExtra("ACTION_TITLE") != null) {
            setTitle(intent.getStringExtra("ACTION_TITLE"));
        }

        Button submit = findViewById(R.id.voc_form_submit);
        // Mode 3 is read only, so there is nothing to submit.
        submit.setVisibility(mode == 3 ? View.GONE : View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a second form.
        if (savedInstanceState == null) {
            VOCFormFragment fragment = new VOCFormFragment();
            Bundle args = new Bundle();
            args.putInt("MODE", mode);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.voc_form_container, fragment).commit();
        }
    }

    private void submitForm() {
        // getValidationResponse creates an empty one on demand. The real test is whether any field
        // message is present.
        if (VOCMainActivity.getMainActivityInstance().getValidationResponse() != null
                && VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null
                && !VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().isEmpty()) {
            Toast.makeText(this, R.string.voc_form_fix_errors, Toast.LENGTH_LONG).show();
            return;
        }
        if (form != null) {
            vocForm.getFormInstance().getFormDefinition().setForm(form);
        }
        Bundle bundle = new Bundle();
        bundle.putString("feedbackSubmit", new Gson().toJson(vocForm));
        new FeedbackSubmitASyncTaskPost(this, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // Only a meta status equal to SUCCESS, in any letter case, finishes the screen. A
                // null result or any other status shows a toast, and the form stays open for
                // another try.
                if (result != null && result.getMeta() != null && "SUCCESS".equalsIgnoreCase(result.getMeta().getStatus())) {
                    Intent data = new Intent();
                    // Returns the caller's own master_id and row position (-1 if absent), so it
                    // can tell which entry was answered.
                    data.putExtra("master_id", getIntent().getStringExtra("master_id"));
                    data.putExtra("RESP_TECH_POSITION", getIntent().getIntExtra("RESP_TECH_POSITION", -1));
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(VOCFormActivity.this, R.string.voc_form_submit_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pending signature view takes precedence and is served once; its data is null unless
        // the result is RESULT_OK.
        if (currentSignView != null) {
            currentSignView.onActivityResult(requestCode, resultCode, resultCode == RESULT_OK ? data : null);
            currentSignView = null;
        } else if (formAttachmentsView != null) {
            formAttachmentsView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // A newer form screen may already have replaced the instance; only the current one resets
        // the shared host.
        if (instance == this) {
            instance = null;
            if (previousHost != null) {
                VOCMainActivity.getMainActivityInstance().setActivity(previousHost);
            }
        }
        super.onDestroy();
    }
}
