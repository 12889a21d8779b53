/*
 * Shows a feedback form for search results, lets the user send it to the server and reports the
 * outcome in a dialog. onCreate sets the theme, builds a custom action bar, reads the optional
 * search keyword and wires the submit and close buttons. submitForm copies the form fields into a
 * FeedbackForm, serialises it with Gson into a Bundle under "FEEDBACK_FORM" and starts
 * FeedbackFormAsyncTaskPost, which reads that same key. The listener's OnTaskCompleted then shows
 * either the success dialog or the server's first message. The static activity field is what
 * getInstance returns, and most methods reach the activity through it.
 */
package com.selvimex.androidutils.feedbackform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.FeedbackForm;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class FeedbackFormActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    public static FeedbackFormActivity activity;
    public Typeface typeFace;
    TextView txtTitle, txtDesc, txtEmailAdd;
    /**
     * Holds the SEARCH_KEYWORD extra, or null when there are no extras or no such key. It becomes
     * the form title.
     */
    String keyword;

    EditText editTextFeedback, editTextEmail;
    Button btnSubmit, btnClose;
    Bundle bundle;
    RadioButton btnHelpful, btnNotHelpful, radioFeedbackBtn;
    RadioGroup radioFeedbackGroup;

    public static FeedbackFormActivity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView because the views take their styling from the
        // theme when the layout is inflated.
        setAppTheme();
        setContentView(R.layout.activity_feedback);

        activity = this;

        // The close button's text is drawn with this asset font.
        typeFace = Typeface.createFromAsset(getInstance().getAssets(), "fonts/ccmize.ttf");

        ActionBar actionbar = getInstance().getSupportActionBar();
        // The layout is inflated by the action bar. Its close button and title are then found
        // through getCustomView.
        actionbar.setCustomView(R.layout.feedback_actionbar_layout);
        View customView = actionbar.getCustomView();
        btnClose = customView.findViewById(R.id.btnClose);
        btnClose.setTypeface(typeFace);
        txtTitle = customView.findViewById(R.id.txtTitle);

        // Passing only DISPLAY_SHOW_CUSTOM replaces every other display flag, so the default title
        // and home icon are hidden and only the custom view shows.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        CXBranding.getInstance().setActionBarColor(this, actionbar.getCustomView());

        bundle = getIntent().getExtras();
        if (bundle != null)
            keyword = bundle.getString("SEARCH_KEYWORD");

        txtDesc = (TextView) findViewById(R.id.txtRateResult);
        txtEmailAdd = (TextView) findViewById(R.id.txtEmailAddress);
        btnHelpful = (RadioButton) findViewById(R.id.radioBtnHelpful);
        btnNotHelpful = (RadioButton) findViewById(R.id.radioBtnNotHelpful);
        editTextFeedback = (EditText) findViewById(R.id.editTxtFeedback);
        editTextEmail = (EditText) findViewById(R.id.editTxtEmail);
        radioFeedbackGroup = (RadioGroup) findViewById(R.id.radioBtnOption);
        btnSubmit = (Button) findViewById(R.id.btnFormSubmit);
        CXBranding.getInstance().setButtonColor(this, btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitForm();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        displayLocaleLabels();
    }

    @Override
    protected void onDestroy() {
        // Only clears the field when it still points to this instance, so a newer instance that
        // already replaced it keeps being returned.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the portrait lock follows the feature setting each time the
        // screen returns.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.ActionBarTheme);
    }

    private void submitForm() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int currentProgress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                try {
                    // The status must equal "SUCCESS", ignoring case. For example, "success"
                    // counts, but any other status goes to the failure branch.
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The success dialog is what sets the activity result and finishes the
                        // screen once the user taps OK.
                        showSuccessDialog(getInstance().getString(R.string.MSG_INFO), getInstance().getString(R.string.MSG_SUBMIT_SUCCESS), getInstance().getString(R.string.MSG_OK));
                    } else if (result.getMeta() != null) {
                        handleResponseOnFailure(result.getMeta());
                    }
                } catch (Exception e) {
                    // Errors while showing the result are only printed, and the form stays open.
                    e.printStackTrace();
                }
            }
        };

        // This local bundle carries only the serialised form to the task. It is separate from the
        // bundle field that holds the intent extras.
        Bundle bundle = new Bundle();

        FeedbackForm feedbackForm = new FeedbackForm();

        try {
            if (null != editTextFeedback.getText()) {
                feedbackForm.setFeedback(editTextFeedback.getText().toString());
            }
            if (null != editTextEmail.getText())
                feedbackForm.setUserName(editTextEmail.getText().toString());

            // With no rating chosen the checked id is -1, findViewById returns null and the
            // rating stays unset.
            radioFeedbackBtn = (RadioButton) findViewById(radioFeedbackGroup.getCheckedRadioButtonId());
            // The rating sent is the button's displayed text. If displayLocaleLabels replaced the
            // "HELPFUL" label, the localized text is sent instead.
            if (null != radioFeedbackBtn && null != radioFeedbackBtn.getText())
                feedbackForm.setRating(radioFeedbackBtn.getText().toString());

            // The category is fixed for every submission from this screen.
            feedbackForm.setFeedbackCategory("Search Results");

            feedbackForm.setFeedbackDateTime("");

            if (keyword != null) {
                feedbackForm.setTitle(keyword);
            }

        } catch (Exception e) {
            // A failure while reading the fields is only printed. The form is still serialised
            // with whatever was set before the failure.
            e.printStackTrace();
        }

        String feedbackFormJsonStr = new Gson().toJson(feedbackForm);

        bundle.putString("FEEDBACK_FORM", feedbackFormJsonStr);

        // With no connection, no task is started and the user only sees the network message.
        if (ConnectionManager.getInstance().isInternetAvailable(getInstance())) {

            FeedbackFormAsyncTaskPost feedbackFormAsyncTaskPost = new FeedbackFormAsyncTaskPost(FeedbackFormActivity.this, bundle, listener);
            // The task runs on the shared THREAD_POOL executor rather than the AsyncTask default.
            feedbackFormAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(getInstance(), null, getInstance().getString(R.string.MSG_INFO), getInstance().getString(R.string.MSG_NETWORK_MSG), getInstance().getString(R.string.MSG_OK));
        }
    }

    public void handleResponseOnFailure(final ResponseMeta result) {

        // Only the first app message is shown, even when the response carries several.
        if (result != null && result.getAppMessages().size() > 0) {
            CommonUtilities.getInstance().showDialog(getInstance(), null, getInstance().getString(R.string.MSG_INFO), result.getAppMessages().get(0).getShortDesc(), getInstance().getString(R.string.MSG_OK));
        }
    }

    public void showSuccessDialog(String infoTitle, String message, String okBtnLabel) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getInstance()).create();
        alertDialog.setTitle(infoTitle);
        // The dialog cannot be cancelled by back or by an outside tap, so it only closes through
        // OK, which always sets the result and finishes.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        if (message != null) {
            alertDialog.setMessage(message);
        }
        alertDialog.setButton(okBtnLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // The caller receives RESULT_OK with IS_FORM_SUBMITTED set to true.
                Intent intnt = new Intent();
                intnt.putExtra("IS_FORM_SUBMITTED", true);
                getInstance().setResult(RESULT_OK, intnt);
                getInstance().finish();
            }
        });
        alertDialog.show();
    }

    // Applies localized label text where available
    private void displayLocaleLabels() {

        // Each label is overwritten only when a localized value exists; otherwise the text from
        // the layout stays. The title's lookup key comes from a string resource, while the other
        // keys are literals.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.FEEDBACK_LABEL_RATE_THE_RESULTS)) != null)
            txtTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.FEEDBACK_LABEL_RATE_THE_RESULTS)));

        if (LocalizationHelper.getInstance().getLabelDisplayValue("CMPGN_DESC") != null)
            txtDesc.setText(LocalizationHelper.getInstance().getLabelDisplayValue("CMPGN_DESC"));

        if (LocalizationHelper.getInstance().getLabelDisplayValue("EMAILADDR") != null)
            txtEmailAdd.setText(LocalizationHelper.getInstance().getLabelDisplayValue("EMAILADDR"));

        if (LocalizationHelper.getInstance().getLabelDisplayValue("HELPFUL") != null)
            btnHelpful.setText(LocalizationHelper.getInstance().getLabelDisplayValue("HELPFUL"));

        if (LocalizationHelper.getInstance().getLabelDisplayValue("NOT_HELPFUL") != null)
            btnNotHelpful.setText(LocalizationHelper.getInstance().getLabelDisplayValue("NOT_HELPFUL"));

        if (LocalizationHelper.getInstance().getLabelDisplayValue("SUBMIT") != null)
            btnSubmit.setText(LocalizationHelper.getInstance().getLabelDisplayValue("SUBMIT"));
    }
}
