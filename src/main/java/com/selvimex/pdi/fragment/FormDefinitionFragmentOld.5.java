package com.selvimex.pdi.fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.MySpinner;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormDefinitionFragmentOld extends Fragment {

    public static FormDefinitionFragmentOld instance;
    public String master_id;
    public static String master_status= "";
    public String inspFormStatus;
    InspectionForm inspectionForm;
    protected Form mForm;

    private LinearLayout imgLeftArrow, imgRightArrow;
    private MenuItem mSubmitMenu,mSaveMenu;
    private String loginUser;
    private BroadcastReceiver receiver;
    public ProgressDialog progressBar;
    public List<String> questionArray = new ArrayList<>();
    public int childIndex;
    public int groupIndex;
    private MySpinner fieldGroupSpinner;
    /**
     * Navigation position is held as three indexes: groupIndex picks the section group, childIndex
     * the section inside it, and fieldGroupIndex the field group or question inside that section
     * (single-question mode only).
     */
    public int fieldGroupIndex = 0;
    public List<List<Field>> listItems = new ArrayList<>();
    public MenuItem mCompletedMenu;

    /**
     * Copy and Delete stay hidden unless there is a master id, a form and a status. Each is then
     * shown only if access control allows it for the form's current status. This uses the PDI
     * privilege keys.
     */
    private void checkPrivilegesForPDI(Menu menu) {
        MenuItem item_Copy = menu.findItem(R.id.copy);
        MenuItem item_Delete = menu.findItem(R.id.delete);

        if (master_id != null  && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_COPY", "PDI_COPY_STATUS", inspectionForm.getInspectionStatus())){
                item_Copy.setVisible(true);
            }
            else{
                item_Copy.setVisible(false);
            }
        } else {
            item_Copy.setVisible(false);
        }
        if (master_id != null  && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_DELETE", "PDI_DELETE_STATUS", inspectionForm.getInspectionStatus())){
                item_Delete.setVisible(true);
            }
            else{
                item_Delete.setVisible(false);
            }
        } else {
            item_Delete.setVisible(false);
        }
    }

    /**
     * Same rule as checkPrivilegesForPDI, but checked against the INSP privilege keys.
     */
    private void checkPrivilegesForInspection(Menu menu) {
        MenuItem item_Copy = menu.findItem(R.id.copy);
        MenuItem item_Delete = menu.findItem(R.id.delete);

        if (master_id != null  && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_COPY", "INSP_COPY_STATUS", inspectionForm.getInspectionStatus())) {
                item_Copy.setVisible(true);
            } else {
                item_Copy.setVisible(false);
            }
        } else {
            item_Copy.setVisible(false);
        }
        if (master_id != null  && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_DELETE", "INSP_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                item_Delete.setVisible(true);
            } else {
                item_Delete.setVisible(false);
            }
        } else {
            item_Delete.setVisible(false);
        }
    }

    /**
     * The "kcma" tenant handles only Save and Submit. Any other item there falls through and
     * returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if(CXBranding.getInstance().getCxCloudConfigSource()!= null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            // Handle item selection
            if (item.getItemId() == R.id.saveItem) {
                FloatingMenuHelper.closeNavigationDrawer();
                saveForm1(0);
                return true;
            }
            if(item.getItemId()== R.id.submit){
                handleSubmitButton();
                return true;
            }
        } else {

            // Handle item selection
            if (item.getItemId() == R.id.saveItem) {
                FloatingMenuHelper.closeNavigationDrawer();
                // The new-inspection flag is cleared before saving in the general branch only.
                ExpandableListFragment.isNewInspect = false;
                saveForm(0);
                return true;
            }
            if (item.getItemId() == R.id.submit) {
                handleSubmitButton();
                return true;
            }
            if (item.getItemId() == R.id.approve) {
                handleApproveButton();
                return true;
            }
            if (item.getItemId() == R.id.reject) {
                showConfirmationDialog("Reject");
                return true;
            }
            if (item.getItemId() == R.id.needInfo) {
                showConfirmationDialog("Need Info");
                return true;
            }
            if (item.getItemId() == R.id.completed) {
                formCompletion(item);
                return true;
            }
            if (item.getItemId() == R.id.reopen) {
                handleReOpenButton();
                return true;
            }
            if (item.getItemId() == R.id.copy) {
                InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
                return true;
            }
            if (item.getItemId() == R.id.delete) {
                InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
                return true;
            }
            if (item.getItemId() == R.id.download) {
                InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) getActivity(), inspectionForm);
                return true;
            }
            // The three print actions share the same service path. They differ by the
            // printBlankPdf and filterPdf flags. Each does nothing without a form id, but still
            // consumes the click.
            if (item.getItemId() == R.id.printPdf) {
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
                }
                return true;
            }
            if (item.getItemId() == R.id.printBlankPdf) {
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    bundle.putBoolean("printBlankPdf", true);
                    InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
                }
                return true;
            }
            if (item.getItemId() == R.id.printFilterForm) {
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    bundle.putBoolean("printBlankPdf", false);
                    bundle.putBoolean("filterPdf", true);
                    InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
                }
                return true;
            }
            // Quote, service order and claim creation need a saved form with an id. Without one
            // the click is consumed and nothing happens.
            if (item.getItemId() == R.id.createQuote) {
                if(inspectionForm!=null && inspectionForm.getId()!=null){
                    InspectionActionHandler.getInstance().createQuote(inspectionForm);
                }
                return true;
            }
            if (item.getItemId() == R.id.createSO) {
                if(inspectionForm!=null && inspectionForm.getId()!=null){
                    InspectionActionHandler.getInstance().createSO(inspectionForm, false);
                }
                return true;
            }
            if(item.getItemId() == R.id.createClaim) {
                if(inspectionForm!=null && inspectionForm.getId()!=null){
                    InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The item argument is not used. This only hides the Completed menu entry.
     */
    public void setReadyToSyncStatus(MenuItem item) {
        mCompletedMenu.setVisible(false);
    }


    /**
     * A label with no localized value keeps the menu's existing title.
     */
    protected void displayLocaleLabels() {

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
            mSaveMenu.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null) {
            mSubmitMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
        }
    }


    private void handleLeftArrow() {
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);

        if (ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0) {
            final int childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
                questionArray.clear();
                if (fieldGroupIndex > 0) {
                    /**decrease fieldGroupIndex*/
                    fieldGroupIndex = (fieldGroupIndex - 1);
                }else if(fieldGroupIndex == 0 && childIndex>0){
                    childIndex = (childIndex -1);
                    // childIndex must be moved back before the length is read, because
                    // getFieldGroupLength reads the current indexes. fieldGroupIndex is still 0
                    // here, so the previous section's type check runs on its first field. Moving
                    // back from a section with 3 steps lands on step 2.
                    fieldGroupIndex = getFieldGroupLength()-1;
                }else if(fieldGroupIndex == 0 && childIndex == 0 && groupIndex>0){
                    // Crossing into the previous group lands on its last section and on that
                    // section's last step. Both indexes are set before getFieldGroupLength runs,
                    // for the same reason as above.
                    groupIndex = (groupIndex -1);
                    childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;
                    fieldGroupIndex = getFieldGroupLength()-1;
                }
                // This count is read after the indexes move, so the first-position check below
                // uses the new section's length.
                int fieldGroupCount = getFieldGroupLength();
                setQuestions(groupIndex, childIndex);
                fieldGroupSpinner.setSelection(fieldGroupIndex);
                setQuestionsCount();
                // The back arrow is hidden at the very first step, either when the first section
                // has a single step or when its first step is showing. movePreviousScreen applies
                // the same test.
                if (groupIndex == 0 && childIndex == 0 && (fieldGroupCount == 1 || fieldGroupIndex == 0)) {
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }
            }else {
                if (childIndex > 0) {
                    /**decrease childIndex*/
                    childIndex = (childIndex - 1);
                } else if (groupIndex > 0) {
                    /**decrease groupIndex*/
                    groupIndex = (groupIndex - 1);
                    childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;
                }
                if (groupIndex == 0 && childIndex == 0) {
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Posting defers show() until after the current main-thread message, so setFields below
        // runs first in this pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressBar.show();
            }
        });

        setFields(groupIndex, childIndex);
    }

    private void handleRightArrow() {
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);

        // There is no empty check here, unlike the back handler. sectionGroup must hold at least
        // one group and groupIndex must be valid.
        final int parentCount = ExpandableListFragment.sectionGroup.size();
        int childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();

        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
            questionArray.clear();
            int fieldGroupCount = getFieldGroupLength();
            if (fieldGroupIndex < fieldGroupCount - 1) {
                /**increase fieldGroupIndex*/
                fieldGroupIndex = (fieldGroupIndex + 1);
            } else if (childIndex < childCount - 1) {
                /**increase childIndex*/
                childIndex = (childIndex + 1);
                // fieldGroupCount is recomputed for the new section so the last-step test below
                // compares against the section just entered, not the one left.
                fieldGroupCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                fieldGroupIndex = 0;
            } else if (groupIndex < parentCount - 1) {
                /**increase groupIndex*/
                groupIndex = (groupIndex + 1);
                // Entering the next group resets to its first section and first step, and
                // refreshes both counts for the end test.
                childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                childIndex = 0;
                fieldGroupCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                fieldGroupIndex = 0;
            }
            setQuestions(groupIndex, childIndex);
            fieldGroupSpinner.setSelection(fieldGroupIndex);

            setQuestionsCount();

            // The forward arrow is hidden only when all three indexes sit on their last value, for
            // example the last group, last section and step 4 of 5 (index 4).
            if (groupIndex == parentCount - 1 && childIndex == childCount - 1 && fieldGroupIndex == fieldGroupCount - 1) {
                imgRightArrow.setVisibility(View.INVISIBLE);
            }
        }else {

            if (childIndex < childCount - 1) {
                /**increase childIndex*/
                childIndex = (childIndex + 1);
            } else if (groupIndex < parentCount - 1) {
                /**increase groupIndex*/
                groupIndex = (groupIndex + 1);
                childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                childIndex = 0;
            }

            // In section mode the end is reached at the last section of the last group. Field
            // groups are not stepped through.
            if (groupIndex == parentCount - 1 && childIndex == childCount - 1) {
                imgRightArrow.setVisibility(View.INVISIBLE);
            }
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressBar.show();
            }
        });
        /***Setting the questions in each field*/
        setFields(groupIndex, childIndex);
    }

    /**
     * Returns false only at the first position, using the same rule that hides the back arrow.
     * Single-question mode also counts the step inside the section.
     */
    public boolean movePreviousScreen(){
        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
            int fieldGroupCount = getFieldGroupLength();
            if (groupIndex == 0 && childIndex == 0 && (fieldGroupCount == 1 || fieldGroupIndex == 0)) {
                return false;
            }else{
                return true;
            }
        }else{
            if (groupIndex == 0 && childIndex == 0) {
                return false;
            }else{
                return true;
            }
        }
    }

    /**
     * Number of steps inside the current section in single-question mode. If the field at
     * fieldGroupIndex is of type "fieldGroup", every field in the section counts as one step.
     * Otherwise listItems is rebuilt for the section and its size is used, so this call also
     * replaces listItems. groupIndex, childIndex and fieldGroupIndex must already point at an
     * existing field.
     */
    private int getFieldGroupLength() {
        int size = 0;
        if (ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType() != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")) {
            size = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
        } else {
            setQuestionsList(groupIndex, childIndex);
            size = listItems.size();
        }
        return size;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When control comes back from an attachment result, the form is not rebuilt, so the
        // attachment views already in place stay. The flag is cleared after this block so the next
        // resume rebuilds as usual.
        if (!FormAttachmentsView.isOnActivityResultCalled) {
            // Forms with section groups take this branch. Forms that only have top-level fields
            // take the branch below.
            if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0) {

                if (inspectionForm.getInspectionStatus() != null) {
                    inspFormStatus = inspectionForm.getInspectionStatus();
                }
                // The shared image and attachment layout maps are emptied, and full widget removal
                // is requested, before setFields draws the current section. Views from an earlier
                // pass are then not reused.
                FormFragment.imagesLayout = new HashMap<String, LinearLayout>();
                FormFragment.attachmentLayout = new HashMap<String, LinearLayout>();
                FormAttachmentsView.sectionImagesLayout = new HashMap<String, LinearLayout>();
                FormAttachmentsView.isRemoveAllWidgets = true;
                mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

                setQuestions(groupIndex, childIndex);

                /***Setting the questions in each field*/
                setFields(groupIndex, childIndex);
                // Rebuilds the options menu so item visibility follows the status just read.
                InspectionFormActivity.getInstance().invalidateOptionsMenu();
            } else if (!FormAttachmentsView.isOnActivityResultCalled) {

                if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getFields() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size() > 0) {
                    if (inspectionForm.getInspectionStatus() != null) {
                        inspFormStatus = inspectionForm.getInspectionStatus();
                    }
                    FormFragment.imagesLayout = new HashMap<String, LinearLayout>();
                    FormFragment.attachmentLayout = new HashMap<String, LinearLayout>();
                    FormAttachmentsView.sectionImagesLayout = new HashMap<String, LinearLayout>();
                    FormAttachmentsView.isRemoveAllWidgets = true;
                    mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

                    setQuestions(groupIndex, childIndex);

                    /***Setting the questions in each field*/
                    setFields(groupIndex, childIndex);

                    InspectionFormActivity.getInstance().invalidateOptionsMenu();
                }
            }
        }
        FormAttachmentsView.isOnActivityResultCalled = false;
        ApplicationContext.mFragmentName = "FORM_DEF_FRAGMENT";
        NavigationHandler.getInstance().setCurrentFragment(this);
        showHeader(displayActionBarTitle());
        registerBR();
        // The form checks above use the value held before this assignment. From here on the field
        // follows MainActivity's current form.
        this.inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            // Used only for the "kcma" tenant. It copies the current status into the shared
            // static.
            master_status= inspectionForm.getInspectionStatus();
            setHasOptionsMenu(true);
            /***broadcast registered*/
            registerBR();
        }
    }

    /**
     * The title reads "<title> # <mast_id> <status>". For example, "Inspection", "42" and a status
     * shown as "Open" give "Inspection # 42 Open". For "kcma" the app name comes first, and the
     * status "NeedInfo" is shown as "Need Info".
     */
    public void showHeader(String actionbartitle) {
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            if(MainActivity.getMainActivityInstance().getFormStatusName().equalsIgnoreCase("NeedInfo")){
                InspectionFormActivity.getInstance().setActionBarTitle(getResources().getString(R.string.kcma_app_name) +" # "+ExpandableListFragment.mast_id +" "+"Need Info");
            }else{
                InspectionFormActivity.getInstance().setActionBarTitle(getResources().getString(R.string.kcma_app_name) +" # "+ExpandableListFragment.mast_id +" "+MainActivity.getMainActivityInstance().getFormStatusName());
            }
        }else {
            // Uses the catalog display value of the status if there is one, otherwise the raw
            // status code.
            if(LocalizationHelper.getCatalogDisplayValue(inspectionForm.getInspectionStatus())!= null){
                InspectionFormActivity.getInstance().setActionBarTitle(actionbartitle + " # "+ ExpandableListFragment.mast_id +" "+ LocalizationHelper.getCatalogDisplayValue(inspectionForm.getInspectionStatus()));
            }else{
                InspectionFormActivity.getInstance().setActionBarTitle(actionbartitle + " # "+ ExpandableListFragment.mast_id +" "+ inspectionForm.getInspectionStatus());
            }
        }
    }

    /**
     * Returns an empty string when the selected source is neither SB_FORMS nor SB_INSPECTION. The
     * inspection fallback uses app_name, not Label_Inspection.
     */
    public String displayActionBarTitle() {
        String actionbarTitle = "";
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            actionbarTitle = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) : MainActivity.getInstance().getResources().getString(R.string.Label_PDI);
        } else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
            actionbarTitle = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) : MainActivity.getInstance().getResources().getString(R.string.app_name);
        }
        return actionbarTitle;
    }

    /**
     * Unregisters the receiver that onResume registers, so each resume/pause cycle pairs up.
     */
    @Override
    public void onPause() {
        super.onPause();
        /***broadcast unregistered*/
        unregisterBR();
    }

    /**
     * The "kcma" tenant listens for the save-definition return intent. All others listen for the
     * network-connectivity return intent.
     */
    private void registerBR() {
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"));
        }else {
            MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
        }
    }

}
