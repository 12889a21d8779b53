package com.selvimex.pdi.fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.MySpinner;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class FormDefinitionFragment extends Fragment {

    private MySpinner fieldGroupSpinner;
    private LinearLayout imgLeftArrow;

    /**
     * The position in the form is the triple groupIndex, childIndex, fieldGroupIndex. These are
     * the group in ExpandableListFragment.sectionGroup, the section within it, and the question
     * within that section.
     */
    public int fieldGroupIndex = 0;
    public int groupIndex;

    InspectionForm inspectionForm;

    private LinearLayout imgRightArrow;

   private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;

    public MenuItem mCompletedMenu;
    public List<List<Field>> listItems = new ArrayList<>();
    public static FormDefinitionFragment instance = null;
    public int childIndex;
    public String master_id;

    /**
     * Cleared on every arrow move before the new section's questions are loaded.
     */
    public List<String> questionArray = new ArrayList<>();

    public ProgressDialog progressBar;
    /**
     * Copy and delete show only when a master_id exists, the form has a status, and the PDI
     * privilege allows that status. Every other case hides them.
     */
    private void checkPrivilegesForPDI(Menu menu) {
        MenuItem copyItem = menu.findItem(R.id.copy);
        MenuItem deleteItem = menu.findItem(R.id.delete);

        if (this.master_id != null) {
            if (this.inspectionForm != null && this.inspectionForm.getInspectionStatus() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_COPY", "PDI_COPY_STATUS", this.inspectionForm.getInspectionStatus())) {
                    copyItem.setVisible(true);
                } else {
                    copyItem.setVisible(false);
                }
            } else {
                copyItem.setVisible(false);
            }
        } else {
            copyItem.setVisible(false);
        }
        if (this.master_id != null) {
            if (this.inspectionForm != null && this.inspectionForm.getInspectionStatus() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_DELETE", "PDI_DELETE_STATUS", this.inspectionForm.getInspectionStatus())) {
                    deleteItem.setVisible(true);
                } else {
                    deleteItem.setVisible(false);
                }
            } else {
                deleteItem.setVisible(false);
            }
        } else {
            deleteItem.setVisible(false);
        }
    }

    /**
     * Same rule as the PDI menu, but with the inspection privilege codes. The tenant overrides run
     * afterwards, so they hide items even when the privilege check showed them.
     */
    private void checkPrivilegesForInspection(Menu menu) {
        MenuItem downloadItem = menu.findItem(R.id.download);
        MenuItem printFilterItem = menu.findItem(R.id.printFilterForm);
        MenuItem printFullItem = menu.findItem(R.id.printFullForm);
        menu.findItem(R.id.printPdf);
        MenuItem printPdfItemBlank = menu.findItem(R.id.printBlankPdf);
        MenuItem printQuote = menu.findItem(R.id.createQuote);
        MenuItem printSO = menu.findItem(R.id.createSO);
        MenuItem printClaim = menu.findItem(R.id.createClaim);

        menu.findItem(R.id.saveItem);
        menu.findItem(R.id.submit);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        MenuItem copyItem = menu.findItem(R.id.copy);

        menu.findItem(R.id.inspectItem);

        MenuItem rejectItem = menu.findItem(R.id.reject);
        MenuItem needInfoItem = menu.findItem(R.id.needInfo);

        if (this.master_id != null) {
            if (this.inspectionForm != null && this.inspectionForm.getInspectionStatus() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_COPY", "INSP_COPY_STATUS", this.inspectionForm.getInspectionStatus())) {
                    copyItem.setVisible(true);
                } else {
                    copyItem.setVisible(false);
                }
            } else {
                copyItem.setVisible(false);
            }
        } else {
            copyItem.setVisible(false);
        }

        if (this.master_id != null) {
            if (this.inspectionForm != null && this.inspectionForm.getInspectionStatus() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_DELETE", "INSP_DELETE_STATUS", this.inspectionForm.getInspectionStatus())) {
                    deleteItem.setVisible(true);
                } else {
                    deleteItem.setVisible(false);
                }
            } else {
                deleteItem.setVisible(false);
            }
        } else {
            deleteItem.setVisible(false);
        }

        // hide actions for specific tenants
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null) {
            if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")){
                copyItem.setVisible(false);
                deleteItem.setVisible(false);
            } else if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")){
                deleteItem.setVisible(false);
                downloadItem.setVisible(false);
                copyItem.setVisible(false);
                printQuote.setVisible(false);
                printSO.setVisible(false);
                printClaim.setVisible(false);
                printFullItem.setVisible(false);
                printPdfItemBlank.setVisible(false);
                printFilterItem.setVisible(false);
                rejectItem.setVisible(false);
                needInfoItem.setVisible(false);
            }
        }


    }


    /**
     * The return value of super is ignored. For one tenant code only save and submit are handled,
     * and every other item falls through to return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            if(item.getItemId() == R.id.saveItem){
                FloatingMenuHelper.closeNavigationDrawer();
                // This tenant path saves through saveForm1 and does not reset
                // ExpandableListFragment.isNewInspect.
                saveForm1(0);
                return true;
            }
            if (item.getItemId() == R.id.submit) {
                handleSubmitButton();
                return true;
            }

        }else {
            if (item.getItemId() == R.id.saveItem) {
                FloatingMenuHelper.closeNavigationDrawer();
                // The new-inspection flag is cleared before saving, so saveForm sees the form as
                // existing.
                ExpandableListFragment.isNewInspect = false;
                saveForm(0);
                return true;
            }

            if (item.getItemId() == R.id.submit){
                // For this client the submit item approves rather than submits.
                if (Utils.getInstance().isAClient("weber")){
                    handleApproveButton();
                } else{
                    handleSubmitButton();
                }
                return true;
            }

            if (item.getItemId() == R.id.approve){
                handleApproveButton();
                return true;
            }

            if (item.getItemId() == R.id.reject){
                showConfirmationDialog("Reject");
                return true;
            }

            if (item.getItemId() == R.id.needInfo){
                showConfirmationDialog("Need Info");
                return true;
            }

            if (item.getItemId() == R.id.completed){
                formCompletion(item);
                return true;
            }

            if (item.getItemId() == R.id.reopen){
                handleReOpenButton();
                return true;
            }

            if(item.getItemId() == R.id.copy){
                InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
                return true;
            }

            if(item.getItemId() == R.id.delete){
                InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
                return true;
            }

            if(item.getItemId() == R.id.download){
                InspectionActionHandler.getInstance().
                        downloadFormOffline((AppCompatActivity) getActivity(), inspectionForm);
                return true;
            }

            // The four print items share one service path and formId. Only the boolean extras tell
            // the variants apart: blank, filtered and full. The plain printPdf item sends none of
            // these flags.
            if(item.getItemId() == R.id.printPdf){
                // An unsaved form has no id, so nothing is printed, but the item is still reported
                // as handled.
                if(this.inspectionForm.getId()!=null) {
                    Bundle printPdfArgs = new Bundle();
                    printPdfArgs.putString("formId", String.valueOf(this.inspectionForm.getId()));
                    printPdfArgs.putString("serviceUrl", "/inspectionForm/generatePdf");
                    InspectionActionHandler.getInstance().formPrintPdf( InspectionSpecs.getActivityInstance(), printPdfArgs, false);
                }
                return true;
            }

            if(item.getItemId() == R.id.printBlankPdf){
                if(this.inspectionForm.getId()!=null) {
                    Bundle printPdfArgs = new Bundle();
                    printPdfArgs.putString("formId", String.valueOf(this.inspectionForm.getId()));
                    printPdfArgs.putString("serviceUrl", "/inspectionForm/generatePdf");
                    printPdfArgs.putBoolean("printBlankPdf",true);
                    InspectionActionHandler.getInstance().formPrintPdf(InspectionSpecs.getActivityInstance(), printPdfArgs, false);
                }
                return true;
            }

            if(item.getItemId() == R.id.printFilterForm){
                if(this.inspectionForm.getId()!=null) {
                    Bundle printPdfArgs = new Bundle();
                    printPdfArgs.putString("formId", String.valueOf(this.inspectionForm.getId()));
                    printPdfArgs.putString("serviceUrl", "/inspectionForm/generatePdf");
                    printPdfArgs.putBoolean("printBlankPdf",false);
                    printPdfArgs.putBoolean("filterPdf",true);
                    InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), printPdfArgs, false);
                }
                return true;
            }

            if(item.getItemId() == R.id.printFullForm){
                if(this.inspectionForm.getId()!=null) {
                    Bundle printPdfArgs = new Bundle();
                    printPdfArgs.putString("formId", String.valueOf(this.inspectionForm.getId()));
                    printPdfArgs.putString("serviceUrl", "/inspectionForm/generatePdf");
                    printPdfArgs.putBoolean("printBlankPdf",false);
                    printPdfArgs.putBoolean("filterPdf",false);
                    printPdfArgs.putBoolean("fullPdf",true);
                    InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), printPdfArgs, false);
                }
                return true;
            }
            if(item.getItemId() == R.id.createQuote){
                // Creating a quote, sales order or claim needs a saved form. The item is consumed
                // even when nothing is created.
                if(this.inspectionForm!= null && this.inspectionForm.getId()!=null) {
                    InspectionActionHandler.getInstance().createQuote(this.inspectionForm);
                }
                return true;
            }
            if(item.getItemId() == R.id.createSO){
                if(this.inspectionForm!= null && this.inspectionForm.getId()!=null) {
                    InspectionActionHandler.getInstance().createSO(this.inspectionForm, false);
                }
                return true;
            }
            if(item.getItemId() == R.id.createClaim){
                if(this.inspectionForm!= null && this.inspectionForm.getId()!=null) {
                    InspectionActionHandler.getInstance().createClaim(this.inspectionForm, false);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The item argument is not used. This always hides the completed menu item.
     */
    public void setReadyToSyncStatus(MenuItem item){

        mCompletedMenu.setVisible(false);

    }

    /**
     * The menu keeps its resource title when no localized label exists for the key.
     */
    protected void displayLocaleLabels() {
        if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Save)) != null) {
            mSaveMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Save)));
        }
        if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)) != null) {
            mSubmitMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
        }


    }

    /**
     * Steps one screen back and stays at the first screen if already there. In single-question
     * mode it moves through question, then section, then group. Otherwise it moves through
     * section, then group.
     */
    private void handleLeftArrow() {
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);
        if (ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null) {
            ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();

            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                questionArray.clear();
                if (fieldGroupIndex > 0) {
                    fieldGroupIndex = fieldGroupIndex - 1;
                } else if (fieldGroupIndex == 0 && childIndex > 0) {
                    childIndex = childIndex - 1;
                    // childIndex is lowered before the length is read, so the length belongs to
                    // the previous section. For example, moving back from section 2, question 0,
                    // when section 1 has 4 questions, lands on section 1, question 3.
                    fieldGroupIndex = getFieldGroupLength() - 1;
                } else if (fieldGroupIndex == 0 && childIndex == 0) {
                    if (groupIndex > 0) {
                        groupIndex = groupIndex - 1;
                        // Coming from an earlier group, the position becomes the last section of
                        // that group. The length read next uses this new section.
                        childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;


                        fieldGroupIndex = getFieldGroupLength() - 1;
                    }
                }
                // This is read after the indices move, so the start-of-form check below uses the
                // length of the section now shown.
                int fieldGroupLength = getFieldGroupLength();

                setQuestions(groupIndex, childIndex);

                fieldGroupSpinner.setSelection(fieldGroupIndex);


                setQuestionsCount();
                // The left arrow is hidden only at the very first screen. Both arrows were made
                // visible above, so this check alone decides whether the left arrow shows.
                if (groupIndex == 0 && childIndex == 0) {
                    if (fieldGroupLength == 1 || fieldGroupIndex == 0) {
                        imgLeftArrow.setVisibility(View.INVISIBLE);
                    }
                }


            } else {
                if (childIndex > 0) {
                    childIndex = childIndex - 1;
                } else {
                    if (groupIndex > 0) {
                        groupIndex = groupIndex - 1;
                        childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;
                    }
                }
                if (groupIndex == 0 && childIndex == 0) {
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The Handler is bound to the calling thread's looper, so the dialog is shown only after
        // this method and setFields have returned on that thread.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                progressBar.show();
            }
        });
        setFields(groupIndex, childIndex);
    }

    /**
     * Steps one screen forward, mirroring handleLeftArrow. At the last screen no index changes,
     * but the fields are still reloaded.
     */
    private void handleRightArrow() {
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);
        int contentGroupLength;
        int sectionGroupLength;
        int fieldGroupLength;
        if (ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null && ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null) {
            contentGroupLength = ExpandableListFragment.sectionGroup.size();
            sectionGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();

            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                questionArray.clear();
                fieldGroupLength = getFieldGroupLength();
                if (fieldGroupIndex < fieldGroupLength - 1) {
                    fieldGroupIndex = fieldGroupIndex + 1;
                } else if (childIndex < sectionGroupLength - 1) {
                    childIndex = childIndex + 1;
                    // fieldGroupLength is recomputed for the new section because the end-of-form
                    // check below compares against it, not the old section's length.
                    fieldGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                    fieldGroupIndex = 0;
                } else if (groupIndex < contentGroupLength - 1) {
                    groupIndex = groupIndex + 1;
                    sectionGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                    childIndex = 0;

                    fieldGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                    fieldGroupIndex = 0;

                }
                setQuestions(groupIndex, childIndex);

                fieldGroupSpinner.setSelection(fieldGroupIndex);

                setQuestionsCount();
                // The right arrow hides only on the last question of the last section of the last
                // group. For example, with 3 groups, the last group having 2 sections, and that
                // section having 4 fields, this is groupIndex 2, childIndex 1, fieldGroupIndex 3.
                if (groupIndex == contentGroupLength - 1 && childIndex == sectionGroupLength - 1) {
                    if (fieldGroupIndex == fieldGroupLength - 1) {
                        imgRightArrow.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                if (childIndex < sectionGroupLength - 1) {
                    childIndex = childIndex + 1;

                } else if (groupIndex < contentGroupLength - 1) {
                    groupIndex = groupIndex + 1;
                    sectionGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                    childIndex = 0;
                }
                // Without single-question mode, the last screen is just the last section of the
                // last group.
                if (groupIndex == contentGroupLength - 1 && childIndex == sectionGroupLength - 1) {
                    imgRightArrow.setVisibility(View.INVISIBLE);
                }
            }

        }

        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                progressBar.show();
            }
        });
        setFields(groupIndex, childIndex);
    }

    /**
     * Uses the same first-screen condition as the left arrow. Returns false exactly when
     * handleLeftArrow would hide it.
     */
    public boolean movePreviousScreen() {
        boolean hasPreviousScreen = true;
        // The flag is compared after lowercasing, so "TRUE" and "True" also turn on
        // single-question mode.
        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
            int fieldGroupLength = getFieldGroupLength();
            if (groupIndex == 0 && childIndex == 0) {
                if (fieldGroupLength == 1 || fieldGroupIndex == 0) {
                    hasPreviousScreen = false;
                }
            }
        } else {
            if (groupIndex == 0 && childIndex == 0) {
                hasPreviousScreen = false;
            }
        }
        return hasPreviousScreen;
    }


    /**
     * Returns the number of questions in the current section. If the field at fieldGroupIndex has
     * type "fieldGroup", that is the section's field count. Otherwise setQuestionsList rebuilds
     * listItems and its size is used. groupIndex, childIndex and fieldGroupIndex must already
     * point at an existing field, because this indexes straight into the lists.
     */
    private int getFieldGroupLength() {
        int fieldGroupLength;
        if ((ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null)) {
            // fieldGroupIndex is read here, so callers that have just changed section must call
            // this while fieldGroupIndex is still valid for the new section. handleLeftArrow does
            // this by calling it while fieldGroupIndex is 0.
            if (ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType() != null && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")) {
                fieldGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
            } else {
                setQuestionsList(groupIndex, childIndex);
                fieldGroupLength = listItems.size();
            }
        } else {
            setQuestionsList(groupIndex, childIndex);
            fieldGroupLength = listItems.size();
        }
        return fieldGroupLength;
    }

}
