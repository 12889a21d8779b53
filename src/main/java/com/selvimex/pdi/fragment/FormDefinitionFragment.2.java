package com.selvimex.pdi.fragment;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import models.UserSessionInfo;

public class FormDefinitionFragment extends Fragment {

    public int totalCount;
    public int completedCount;
    public String master_id;
    InspectionForm inspectionForm;
    protected boolean isButtonSubmit = false;
    protected boolean mOverwrite = true;
    public AppCompatActivity activityInstanceFroOTP;
    private Typeface typeFace;
    private float starRating;
    private Dialog feedbackAlertDialog;
    private ImageView imgSignature;

    /**
     * show user feedback screen.
     */
    private void showUserFeedbackScreen() {
        // show custom user_feedback_dialog.
        if (feedbackAlertDialog != null && feedbackAlertDialog.isShowing()) {
            feedbackAlertDialog.dismiss();
        }
        feedbackAlertDialog = null;
        feedbackAlertDialog = new Dialog(activityInstanceFroOTP, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        LayoutInflater inflater = activityInstanceFroOTP.getLayoutInflater();
        View layout = inflater.inflate(com.selvimex.androidutils.R.layout.user_feedback_dialog, null);
        typeFace = Typeface.createFromAsset(activityInstanceFroOTP.getAssets(), "fonts/ccmize.ttf");
        TextView dialogCloseIcon = layout.findViewById(R.id.dialogCloseIcon_user_fb);
        dialogCloseIcon.setTypeface(typeFace);
        dialogCloseIcon.setText(getActivity().getResources().getString(R.string.icon_back_arrow_title));
        // set onclick listener for close
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackAlertDialog.dismiss();
            }
        });
        //init views
        TextView txtHeading = layout.findViewById(R.id.txtHeading_user_fb);
        TextView txtSignEdit = layout.findViewById(R.id.txt_sign_edit_user_fb);
        TextView txtRatingClear = layout.findViewById(R.id.txt_rating_clear);
        TextView txtSignerror = layout.findViewById(R.id.txt_sign_error);
        txtSignEdit.setTypeface(typeFace);
        EditText etEmployeeId = layout.findViewById(R.id.et_employeeId_value_user_fb);
        EditText etEmployeeName = layout.findViewById(R.id.et_employeeName_value_user_fb);
        TextView txtRatingError = layout.findViewById(R.id.txt_rating_error);
        RatingBar rdRating = layout.findViewById(R.id.rt_rating_user_fb);
        EditText etRemarks = layout.findViewById(R.id.et_remarks);
        Button btnSave = layout.findViewById(R.id.btn_save_user_fb);
        LinearLayout llEmployeeDetails = layout.findViewById(com.selvimex.androidutils.R.id.ll_employeeDetails);
        LinearLayout ll_remarks = layout.findViewById(com.selvimex.androidutils.R.id.ll_remarks);
        ll_remarks.setVisibility(View.VISIBLE);
        llEmployeeDetails.setVisibility(View.VISIBLE);
        imgSignature = layout.findViewById(R.id.iv_sign_label_user_fb);
        txtHeading.setText("Thank You");
        btnSave.setText("Complete");


        // onclick click listener
        txtSignEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent signIntent = new Intent(activityInstanceFroOTP, MZSignatureActivity.class);
                // When hosted in FormTableViewActivity, the activity receives the result for
                // request 2017. Otherwise this fragment does.
                if (activityInstanceFroOTP instanceof FormTableViewActivity) {
                    activityInstanceFroOTP.startActivityForResult(signIntent, 2017);
                } else {
                    startActivityForResult(signIntent, 2017);
                }
            }
        });

        txtRatingClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdRating.setRating(0.0f);
                starRating = 0.0f;
            }
        });
        rdRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                starRating = rating;
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String remarks = etRemarks.getText().toString();
                    boolean invalidFields = false;
                    StringBuilder builderError = new StringBuilder();
                    // A rating of 0 counts as not given, and the clear action resets it to 0.
                    // Errors are joined with newlines so all failures show in one dialog.
                    if (starRating == 0.0f) {
                        invalidFields = true;
                        builderError.append("Rating is required");
                    }
                    // The signature check reads the form's attachments. A signature captured
                    // through MZSignatureActivity only passes once it has been added to
                    // inspectionForm's attachments.
                    if (!CommonUtilities.getInstance().isSignatureAttached(inspectionForm.getAttachments())){
                        invalidFields = true;
                        if (builderError.toString().trim().isEmpty()) {
                            builderError.append("Signature cannot be empty");
                        } else {
                            builderError.append("\nSignature cannot be empty");
                        }
                    }
                    // Only empty remarks fail. Whitespace-only remarks pass this check.
                    if (remarks == null || remarks != null && remarks.isEmpty()) {
                        invalidFields = true;
                        if (builderError.toString().trim().isEmpty()) {
                            builderError.append("Remarks required");
                        } else {
                            builderError.append("\nRemarks required");
                        }
                    }

                    if (!invalidFields) {
                        EntityExtension entityExtension = inspectionForm.getExtension();
                        if (entityExtension == null) {
                            entityExtension = new EntityExtension();
                        }
                        entityExtension.setExtn06Code(etEmployeeName.getText().toString());
                        entityExtension.setExtn05Code(etEmployeeId.getText().toString());
                        // The float rating is truncated to a long, so a half-star rating such as
                        // 3.5 is stored as 3.
                        entityExtension.setExtn01Long((long) starRating);
                        entityExtension.setExtn09Code(remarks);
                        inspectionForm.setExtension(entityExtension);
                        // Extension fields are written to inspectionForm before the status change
                        // to "Approved", so that change sees them.
                        changeStatus("Approved");
                    } else {
                        if (!builderError.toString().isEmpty()) {
                            CommonUtilities.getInstance().showDialog(activityInstanceFroOTP, null, "Error..!", builderError.toString().trim(), "Ok");
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        feedbackAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();//dismiss when press back button
                    return true;
                }
                return false;
            }
        });
        feedbackAlertDialog.setContentView(layout);
        // The dialog is not cancelable and ignores outside touches. Only back, handled by the key
        // listener, or the close icon dismisses it.
        feedbackAlertDialog.setCancelable(false);
        feedbackAlertDialog.setCanceledOnTouchOutside(false);
        feedbackAlertDialog.show();
    }


    /**
     * Saves the form held by MainActivity. When online it posts it and then always stores it
     * locally with recalculated progress.
     */
    public void saveForm(final int actionType) {

        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance());
        // The form's locale is overwritten with the session's transient locale when one is set,
        // otherwise with the session locale. This happens before serialising so the save carries
        // the user's current language. The else branch needs a non-null userSessionInfo.
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getLocale() != null) {
            if (userSessionInfo != null && userSessionInfo.getTransientLocale() != null) {
                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setId(userSessionInfo.getTransientLocale().getId());
                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setLanguageCode(userSessionInfo.getTransientLocale().getLanguageCode());
                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setCountryCode(userSessionInfo.getTransientLocale().getCountryCode());
                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setName(userSessionInfo.getTransientLocale().getName());
            } else {
                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setId(userSessionInfo.getLocale().getId());
                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setLanguageCode(userSessionInfo.getLocale().getLanguageCode());
                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setCountryCode(userSessionInfo.getLocale().getCountryCode());
                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setName(userSessionInfo.getLocale().getName());
            }

        }
        // For the AGCO client feature only, a submit button press resets the status to "Pending"
        // before the save.
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            if (isButtonSubmit) {
                MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
            }
        }
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            InspectionForm Form = MainActivity.getMainActivityInstance().getInspectionForm();
            // A null or empty inspectedBy is filled with the session user's name. The check reads
            // Form from MainActivity but writes to this fragment's inspectionForm, so it only
            // lands in the posted JSON when both refer to the same object.
            if (Form.getInspectedBy() == null) {
                inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getName());
            } else if (Form.getInspectedBy() != null && Form.getInspectedBy().isEmpty()) {
                inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getName());
            }

            if (MainActivity.getMainActivityInstance().isCouchEnabled) {
                if (Form.getId() != null) {
                    // When Couchbase holds this form marked isNewForm, the id is cleared before
                    // serialising. The server then receives it as a new form rather than an
                    // update. This must run before Gson.toJson below, or the id would still be in
                    // the posted JSON.
                    Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(Form.getId()), InspectionSpecs.getInstance().selectedSrc);
                    if (doc != null) {
                        if (doc.getProperty("isNewForm") != null) {
                            boolean isNewForm = (boolean) doc.getProperty("isNewForm");
                            if (isNewForm) {
                                Form.setId(null);
                            }
                        }
                    }
                }
            }

            final String postParams = new Gson().toJson(Form);

            String appSupportedJson = MainActivity.getMainActivityInstance().getSupportedJson(postParams);

            // Check if network available..
            if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance())) {
                ExpandableListFragment.isEdited = false;

                AsyncTaskListener cc_Listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse result) {

                        String jsonStr = new Gson().toJson(result);

                        // Only a meta status of "SUCCESS", ignoring case, takes the success path
                        // with actionType. A null result or null meta is treated as failure and
                        // handled without actionType.
                        if (result != null && result.getMeta() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            handleSaveFormDefinitionResult(true, jsonStr.toString(), actionType);

                        } else {
                            handleSaveFormDefinitionResult(false, jsonStr);
                        }
                    }
                };

                NewSaveFormDefinitionAsyncTaskPost newSaveFormDefinitionAsyncTaskPost = new NewSaveFormDefinitionAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(), appSupportedJson, cc_Listener);
                newSaveFormDefinitionAsyncTaskPost.execute();
            }

        } else {
            ExpandableListFragment.isEdited = false;
            // The localized message is used when it is non-null and non-empty, otherwise the
            // bundled save_success string.
            if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)) != null &&
                    !LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                Toast.makeText(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.getInstance(), getActivity().getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }
        }

        // Progress is recalculated and the local save runs on both the online and offline paths,
        // after the post has been started.
        inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());
        saveFormData(MainActivity.getMainActivityInstance().getInspectionForm());

    }

    /**
     * Variant that posts this fragment's form on the shared thread pool, gated by network type and
     * cellular consent.
     */
    public void saveForm1(final int actionType) {

        if (isButtonSubmit) {
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
        }
        // This publishes the fragment's form to MainActivity before serialising, so the posted
        // JSON is this fragment's copy. The "Pending" status set above applies to the previous
        // MainActivity form, which is replaced here unless it is the same object.
        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        String postParams = new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm());
        // Posting needs a connection and either Wi-Fi or cellular with the user's cellular
        // consent. Otherwise the form is only saved locally and a success toast is shown.
        if (MainActivity.getMainActivityInstance().connectedToInternet() && ((NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular) || NetworkDetector.isWifi)) {
            String appSupportedJson = MainActivity.getMainActivityInstance().getSupportedJson(postParams);
            // async task.
            SaveFormDefinitionAsyncTaskPost saveFormDefAsyncTaskPost = new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), appSupportedJson, actionType);
            saveFormDefAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        } else {
            ExpandableListFragment.isEdited = false;

            if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)) != null &&
                    !LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                Toast.makeText(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(MainActivity.getInstance(), getActivity().getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }
        }

        inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());

        //save form data locally.
        saveFormData(inspectionForm);
    }

      /**
     * saves the formdata to database.
     */
    private void saveFormData1(InspectionForm inspectionForm) {
        final InspectionForm[] inspFormArr = new InspectionForm[1];

        inspFormArr[0] = inspectionForm;
        // isOfflineSave is set to the connected state, the reverse of what its name reads as.
        boolean isOfflineSave = MainActivity.getMainActivityInstance().connectedToInternet();
        // getId() must be non-null here or toString() throws. The form is only saved when
        // MainActivity already knows a form with this id.
        InspectionForm curForm = MainActivity.getMainActivityInstance().getForm(inspFormArr[0].getId().toString());
        if (curForm != null) {
            if (mOverwrite) {
                MainActivity.getMainActivityInstance().saveFormToDB(inspFormArr, isOfflineSave);
                if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
                    MainActivity.getMainActivityInstance().saveValidationResponseToDB(inspFormArr, MainActivity.getMainActivityInstance().getValidationResponse());
                }
            }
        }
    }

     /**
     * saves the formdata to database.
     */
    private void saveFormData(InspectionForm inspectionForm) {
        // saveFormToDB takes an array, so the single form is wrapped in a one-element array.
        final InspectionForm[] inspFormArr = new InspectionForm[1];

        inspFormArr[0] = inspectionForm;
        boolean isOfflineSave = false;
        // Offline saves from the NEW_INSPECTION or WORK_QUEUE screens always go to the DB flagged
        // as offline, even without an id and regardless of mOverwrite.
        if (!MainActivity.getMainActivityInstance().connectedToInternet()
                && (ExpandableListFragment.getInstance().mScreenName.equals("NEW_INSPECTION")
                || ExpandableListFragment.getInstance().mScreenName.equals("WORK_QUEUE"))) {

            MainActivity.getMainActivityInstance().getOfflineNewInspectionSyncStausById(master_id);
            isOfflineSave = true;
            MainActivity.getMainActivityInstance().saveFormToDB(inspFormArr, isOfflineSave);

        } else {
            // On other paths the flag passed as isOfflineSave is true only when the network allows
            // posting. Saving also needs a non-null id and mOverwrite set.
            if (MainActivity.getMainActivityInstance().connectedToInternet() && ((NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular) || NetworkDetector.isWifi)) {
                isOfflineSave = true;
            } else {
                isOfflineSave = false;
            }
            if (inspFormArr[0].getId() != null) {
                if (mOverwrite) {
                    MainActivity.getMainActivityInstance().saveFormToDB(inspFormArr, isOfflineSave);
                    System.out.println("saveformtodb --> saveFormData");
                    if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
                        MainActivity.getMainActivityInstance().saveValidationResponseToDB(inspFormArr, MainActivity.getMainActivityInstance().getValidationResponse());
                    }
                }
            }
        }
    }


    /**
     * @param totalCount the totalCount to set
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * @param completedCount the completedCount to set
     */
    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    /**
     * Returns completion as a whole percentage, from 0 to 100, of field counts across all
     * sections. It also leaves totalCount and completedCount set as side effects.
     */
    protected double getOfflineFormProgress() {
        double formProgress = 0;
        double completedCount = 0;

        // The counters are reset first because the loop accumulates through getTotalCount().
        // Without the reset, a second call would add onto the previous totals.
        setTotalCount(0);
        setCompletedCount(0);
        FormProgressRules formProgressRules = new FormProgressRules(getActivity());
        if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition()!=null &&
                inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null) {
            for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {

                FormProgressResponse formProgressResponse = formProgressRules.getSectionGroupCount(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i));

                if (formProgressResponse.isCheckSectionGroupNA() == true) {
                    // The value returned here is discarded, so section groups marked NA add
                    // nothing to completedCount in this method, unlike getOfflineFormProgress1.
                    formProgressResponse.getTotalCompletedSectionGroups();
                }
                // getSections() is not null-checked; a null list throws outside the try and aborts
                // the whole calculation.
                for (int j = 0; j < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); j++) {
                    // A failure in one section is printed and skipped, so the section adds nothing
                    // to either count and the method still returns a value.
                    try {
                        FormProgressResponse formProgressResponse2 = formProgressRules.getFieldsCount(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().get(j));
                        setTotalCount(getTotalCount() + formProgressResponse2.getTotalFields());

                        completedCount += formProgressResponse2.getCompletedFields();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        setCompletedCount((int) completedCount);
        // Math.floor keeps progress from rounding up to 100 before every field is done. For
        // example, 7 of 9 fields gives 77.77..., stored as 77.0. With no fields counted,
        // totalCount is 0: the division runs in double arithmetic and throws nothing, giving NaN
        // for 0/0.
        formProgress = Math.floor(getCompletedCount() * 100.0 / getTotalCount());

        return formProgress;
    }


    protected double getOfflineFormProgress1() {
        double formProgress = 0;
        double completedCount = 0;
        double completedCount1 = 0;
        setTotalCount(0);
        setCompletedCount(0);
        FormProgressRules formProgressRules = new FormProgressRules(InspectionFormActivity.getInstance());
        // Unlike getOfflineFormProgress there are no null checks on the form chain here.
        // inspectionForm and its form definition must be fully populated before this is called.
        for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
            // section groups marked NA count their completed section groups toward the total
            FormProgressResponse formProgressResponse = formProgressRules.getSectionGroupCount(ExpandableListFragment.getInstance().sectionGroups.get(i));

            // For NA groups this adds whole completed section groups to completedCount, while
            // totalCount still grows only by field counts. The two counts are in different units
            // for these groups.
            if (formProgressResponse.isCheckSectionGroupNA() == true) {
                completedCount += formProgressResponse.getTotalCompletedSectionGroups();
            }

            for (int j = 0; j < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); j++) {
                try {
                    FormProgressResponse formProgressResponse2 = formProgressRules.getFieldsCount(ExpandableListFragment.getInstance().sectionGroups.get(i).getSections().get(j));
                    setTotalCount(getTotalCount() + formProgressResponse2.getTotalFields());
                    // Under tenant code "kcma" every section's completed fields go into a separate
                    // tally, NA groups included, and completedCount from NA groups is ignored at
                    // the end. Other tenants count fields only in groups not marked NA.
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

                        completedCount1 += formProgressResponse2.getCompletedFields();
                    }else if (formProgressResponse.isCheckSectionGroupNA() == false) {
                        completedCount += formProgressResponse2.getCompletedFields();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.out.println( "total:" + i + " :" + (int) completedCount);
        }
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            setCompletedCount((int) completedCount1);
        }else{
            setCompletedCount((int) completedCount);
        }

        System.out.println("getCompletedCount(): " + getCompletedCount());
        System.out.println("getTotalCount()(): " + getTotalCount());
        // Same floor rule as getOfflineFormProgress. For example, 1 completed of 3 total gives
        // 33.0. A total of 0 yields NaN rather than an exception, because 100.0 makes the division
        // double.
        formProgress = Math.floor(getCompletedCount() * 100.0 / getTotalCount());

        return formProgress;
    }

    /**
     * @return the totalCount
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * @return the completedCount
     */
    public int getCompletedCount() {
        return completedCount;
    }
}
