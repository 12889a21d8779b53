/*
 * Shows a summary screen for one inspection form: an expandable list of sections, a colored status
 * marker and action-bar controls. The list's group and child data and most form actions come from
 * the shared InspectionActionHandler. onCreateView reads the form from MainActivity and
 * reconfigures the header of the hosting InspectionNewActivity. In edit mode it also records the
 * form's code, version and instance in the handler wherever those are still null. Leaving through
 * the close icon or the back key runs deleteData, which resets shared flags and may put the
 * recorded form instance back. After that, the exit either hands the lock token to the entity lock
 * operation or finishes the activity.
 */
package com.selvimex.pdi.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspSummaryDomain;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.InspExpandableListAdapter;
import com.selvimex.pdi.web.InspFormDownloadAsyncTaskListener;
import com.selvimex.pdi.web.InspFormDownloadAsyncTaskPost;

import java.util.ArrayList;
import java.util.HashMap;

public class InspSummeryFragment extends Fragment {
    private ExpandableListView expListView;
    private TextView textIconBesideStatus;
    private TextView text_status;
    /**
     * The same list object is given to the adapter, so the positions in the group click handler
     * line up with the groups the adapter shows.
     */
    private ArrayList<InspSummaryDomain> groupItemsList;
    private HashMap<String, ArrayList<InspSummaryDomain>> childList;
    /**
     * Read once in onCreateView and may be null; most menu branches check it and its id before
     * using it.
     */
    private InspectionForm inspectionForm;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public InspSummeryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.insp_summary, container, false);
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        textIconBesideStatus = (TextView) view.findViewById(R.id.img_circle_beside_status);
        textIconBesideStatus.setTypeface(InspectionSpecs.getInstance().typeFace);
        text_status = (TextView) view.findViewById(R.id.text_status);

        // Must be read before setUpActionBar, which uses inspectionForm to pick the record id
        // text.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        setUpActionBar();
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.GONE);

        // Without this call, onOptionsItemSelected is never invoked for this fragment.
        setHasOptionsMenu(true);
        // The listener sits on the root view, which is made focusable and given focus inside
        // addBackKeyListener so back key events reach it.
        addBackKeyListener(view);
        groupItemsList = InspectionActionHandler.getInstance().getGroupList();
        childList = InspectionActionHandler.getInstance().getChildList();
        InspExpandableListAdapter adapter = new InspExpandableListAdapter(
                InspectionSpecs.getActivityInstance(), groupItemsList, childList);
        expListView.setAdapter(adapter);
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Navigates to the fragment for the clicked group's code.
                InspectionActionHandler.getInstance().goToFragment(groupItemsList.get(groupPosition).getCode());
                // Returning false leaves the click unconsumed, so the list still runs its default
                // expand or collapse for the group.
                return false;
            }
        });
        // With no form or no status, both status views keep whatever the layout sets.
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            text_status.setText(inspectionForm.getInspectionStatus());
            displayLocaleLabelsForStatus(inspectionForm.getInspectionStatus());
        }
        // Each value is stored only when the handler's field is null, so a value already recorded
        // is kept. deleteData later compares against mainFormCode to decide whether to restore
        // mainFormInstance.
        if(InspConstants.IS_IT_IN_EDIT_MODE){
            if(inspectionForm!=null && inspectionForm.getFormInstance()!=null && inspectionForm.getFormInstance().getFormDefinition()!=null){
                if(InspectionActionHandler.getInstance().mainFormCode == null){
                    InspectionActionHandler.getInstance().mainFormCode = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
                }
                if(InspectionActionHandler.getInstance().mainFormVersion == null){
                    InspectionActionHandler.getInstance().mainFormVersion = inspectionForm.getFormInstance().getFormDefinition().getVersionNumber();
                }
                if(InspectionActionHandler.getInstance().mainFormInstance == null){
                    InspectionActionHandler.getInstance().mainFormInstance = inspectionForm.getFormInstance();
                }
            }
        }
        return view;
    }

    /**
     * Matches the status case-insensitively against fixed names and sets the marker color. For
     * example, "closed" matches "Closed" and gets the draft color, and "Open" shares the pending
     * color. "Rejected" puts the status text into the marker and leaves its color alone. An
     * unmatched status leaves the marker untouched. The caller ensures inspectionStatus is
     * non-null.
     */
    private void displayLocaleLabelsForStatus(String inspectionStatus) {
        if (inspectionStatus.equalsIgnoreCase("Draft")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
        } else if (inspectionStatus.equalsIgnoreCase("Deleted")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_deleted));
        } else if (inspectionStatus.equalsIgnoreCase("Closed")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
        } else if (inspectionStatus.equalsIgnoreCase("Rejected")) {
            textIconBesideStatus.setText(inspectionStatus);
        } else if (inspectionStatus.equalsIgnoreCase("Completed")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_completed));
        } else if (inspectionStatus.equalsIgnoreCase("Approved")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_approved));
        } else if (inspectionStatus.equalsIgnoreCase("Resolved") || inspectionStatus.equalsIgnoreCase("Resolved-WDF")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_resolved));
        } else if (inspectionStatus.equalsIgnoreCase("Registered")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_registered));
        } else if (inspectionStatus.equalsIgnoreCase("Pending")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));
        } else if (inspectionStatus.equalsIgnoreCase("Open")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));
        }else if (inspectionStatus.equalsIgnoreCase("NeedInfo")|| inspectionStatus.equalsIgnoreCase("Need Info")|| inspectionStatus.equalsIgnoreCase("Open-Need Info")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_need_info));
        }
    }

    /**
     * Replaces the host's title with a record id label and turns the back arrow into a close icon.
     */
    private void setUpActionBar() {
        InspectionNewActivity.getInstance().text_actionbar_title.setVisibility(View.GONE);
        InspectionNewActivity.getInstance().text_Record_id.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_CLOSE);

        // The form id is shown when present. Otherwise selectedSrc picks a localized label:
        // "SB_FORMS" gives the PDI label and "SB_INSPECTION" gives the inspection label. Any other
        // source leaves the text unchanged. selectedSrc must be non-null whenever the form has no
        // id, since equalsIgnoreCase is called on it.
        if (inspectionForm != null && inspectionForm.getId() != null) {
            InspectionNewActivity.getInstance().text_Record_id.setText(inspectionForm.getId().toString());
        } else if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            InspectionNewActivity.getInstance().text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_PDI,R.string.pdi));
        }else if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){
            InspectionNewActivity.getInstance().text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Inspection,R.string.inspection));
        }

        InspectionNewActivity.getInstance().actionBarSpinnerIcon.setVisibility(View.GONE);

        // Follows the same exit path as the back key and also clears the copy-mode and
        // new-inspection flags.
        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteData();
                InspConstants.IS_IT_IN_COPY_MODE = false;
                InspConstants.IS_IT_NEW_INSPECTION = false;
                // The entity lock operation is used only when there is no InspectionFormActivity
                // instance and the lock token is non-empty. In that case it receives the token and
                // the current form, and the activity is not finished directly here.
                if(InspectionFormActivity.getInstance()==null && MainActivity.getMainActivityInstance().entityLockedToken!= null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()){
                    InspectionActionHandler.getInstance().performEntityLockOperation(InspectionSpecs.activityInstance,false,true, MainActivity.getMainActivityInstance().getInspectionForm(), MainActivity.getMainActivityInstance().entityLockedToken,true,false);
                } else{
                    InspectionSpecs.getInstance();
                    InspectionSpecs.activityInstance.finish();
                }
            }
        });
        
    }

    /**
     * Each handled item returns true and any other id returns false. Save, submit and inspect
     * gather changes with getChangedInspectionForm first only when the form has an id. Otherwise
     * they pass the form, possibly null, straight to the action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.saveItem) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
            return true;

        } else if (item.getItemId() == R.id.submit) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            }
            return true;

        } else if (item.getItemId() == R.id.inspectItem) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
            return true;

        } else if (item.getItemId() == R.id.copy) {
            // Copy, delete and download pass inspectionForm without the null check used by the
            // other branches.
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
            return true;

        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
            return true;

        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) getActivity(), inspectionForm);
            return true;

        }else if (item.getItemId() == R.id.printPdf) {
            // The print branches read the id only when inspectionForm is loaded, like the other
            // branches.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // Each print branch builds the same base bundle, with formId as the id string (for
                // example 42 becomes "42") and the generatePdf service path. Then it adds flags:
                // this branch adds none, while the blank, filter and full branches each set their
                // own flag true and the ones before it false.
                Bundle postParamsPdf = new Bundle();
                postParamsPdf.putString("formId", String.valueOf(inspectionForm.getId()));
                postParamsPdf.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), postParamsPdf,false);
            }
            return true;

        } else if (item.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle postParamsPdf = new Bundle();
                postParamsPdf.putString("formId", String.valueOf(inspectionForm.getId()));
                postParamsPdf.putString("serviceUrl", "/inspectionForm/generatePdf");
                postParamsPdf.putBoolean("printBlankPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), postParamsPdf,false);
            }
            return true;

        } else if (item.getItemId() == R.id.printFilterForm) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle postParamsPdf = new Bundle();
                postParamsPdf.putString("formId", String.valueOf(inspectionForm.getId()));
                postParamsPdf.putString("serviceUrl", "/inspectionForm/generatePdf");
                postParamsPdf.putBoolean("printBlankPdf",false);
                postParamsPdf.putBoolean("filterPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), postParamsPdf,false);
            }
            return true;

        }else if (item.getItemId() == R.id.printFullForm) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle postParamsPdf = new Bundle();
                postParamsPdf.putString("formId", String.valueOf(inspectionForm.getId()));
                postParamsPdf.putString("serviceUrl", "/inspectionForm/generatePdf");
                postParamsPdf.putBoolean("printBlankPdf",false);
                postParamsPdf.putBoolean("filterPdf",false);
                postParamsPdf.putBoolean("fullPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), postParamsPdf,false);
            }
            return true;

        }else if (item.getItemId() == R.id.createQuote) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
            return true;

        }else if (item.getItemId() == R.id.approve) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // The status is set before the changes are gathered, so the save carries
                // "Approved". The on-screen status text is not refreshed here.
                inspectionForm.setInspectionStatus("Approved");
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
            return true;

        }else if (item.getItemId() == R.id.createSO) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createSO(inspectionForm,false);
            }
            return true;

        }else if (item.getItemId() == R.id.createClaim) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createClaim(inspectionForm,false);
            }
            return true;

        } else
            return false;
    }


    /**
     * Requests the generated PDF for the given id and opens it when the download completes. A null
     * id is sent as the string "null", because String.valueOf takes the Object overload for a
     * Long.
     */
    public void downloadAttachments(Long savedInspFormId) {

        Bundle postParamsPdf = new Bundle();
        postParamsPdf.putString("formId", String.valueOf(savedInspFormId));
        postParamsPdf.putString("serviceUrl", "/inspectionForm/generatePdf");
        new InspFormDownloadAsyncTaskPost((AppCompatActivity) getActivity(), postParamsPdf,
                new InspFormDownloadAsyncTaskListener() {
                    @Override
                    public void onDownloadCompleted(FileAttachment fileAttachment) {
                        // A null attachment is ignored. Otherwise the stream is written to a file
                        // under the attachment's name before the viewer is asked to open the
                        // encoded name.
                        if (fileAttachment != null) {
                            Object cachedAttachment = BitmapManager.attachment;
                            InspectionSpecs.getInstance();
                            new BitmapManager(InspectionSpecs.getActivityInstance())
                                    .copyInputStreamToFile(InspectionSpecs.getActivityInstance(), fileAttachment.getInputStream(), fileAttachment.getFileName());

                            String fileName = CommonUtilities.getInstance().getEncodedFileName(fileAttachment.getFileName());
                            ViewProjector.getInstance().openFile(fileName, (AppCompatActivity) getActivity());
                        }
                    }
                }
        ).execute();
    }

    /**
     * Only the ACTION_UP of the back key acts and returns true; the ACTION_DOWN and other keys
     * return false. It follows the same exit path as the close icon but leaves
     * IS_IT_NEW_INSPECTION as it is.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        deleteData();
                        if (InspectionFormActivity.getInstance() == null && MainActivity.getMainActivityInstance().entityLockedToken != null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()) {
                            InspectionActionHandler.getInstance().performEntityLockOperation(InspectionSpecs.activityInstance, false, true, MainActivity.getMainActivityInstance().getInspectionForm(), MainActivity.getMainActivityInstance().entityLockedToken, true, false);
                        } else {
                            InspectionSpecs.getInstance();
                            InspectionSpecs.getActivityInstance().finish();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clears shared edit state in InspConstants and InspectionActionHandler. Clearing
     * IS_IT_IN_EDIT_MODE means the next onCreateView records no main form values.
     */
    private void deleteData() {
        InspectionActionHandler.getInstance();
        InspectionActionHandler.tempComment = null;
        InspConstants.IS_IT_IN_EDIT_MODE = false;
        InspConstants.IS_IT_IN_COPY_MODE = false;
        InspectionActionHandler.getInstance().isSerialSearchClicked = false;
        InspectionActionHandler.getInstance().setResetEditText(null);
        // Both arrays are reset to one empty string rather than to an empty array.
        InspectionActionHandler.getInstance().locationNoCodes = new String[]{""};
        InspectionActionHandler.getInstance().locationNoTypeCodes = new String[]{""};

        // The restore applies only when the current form has an id, a main code was recorded, and
        // the form definition's code matches it case-insensitively. For example, a recorded "PDI1"
        // matches "pdi1", and the form gets mainFormInstance back.
        if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null && InspectionActionHandler.getInstance().mainFormCode != null){
            if(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null){
                // The null checks in this block guard the comparison below.
                if(InspectionActionHandler.getInstance().mainFormCode.equalsIgnoreCase(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode())){
                    MainActivity.getMainActivityInstance().getInspectionForm().setFormInstance(InspectionActionHandler.getInstance().mainFormInstance);
                }
            }
        }
        // These fields are cleared only after the restore above, because the comparison and the
        // restore read mainFormCode and mainFormInstance.
        InspectionActionHandler.getInstance().tempFormCode = null;
        InspectionActionHandler.getInstance().mainFormCode = null;
        InspectionActionHandler.getInstance().mainFormVersion = null;
        InspectionActionHandler.getInstance().mainFormInstance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the current one each time it resumes, including on return
        // from another screen.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }
}
