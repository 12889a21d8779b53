/*
 * Lets the user choose which form definition and version an inspection uses, then writes that
 * choice back into the shared InspectionForm taken from MainActivity. Online, the serialized
 * inspection is posted to the applicable-forms task, and the reply fills formsList plus the
 * parallel formCodes/formNames arrays, which keep a blank entry at index 0. Offline, the form name
 * and version spinners are filled from locally stored definition documents, kept parallel by
 * index. setAdapterForFormNameSpinner hands off to setData to preselect the stored code, and the
 * spinner listeners then fill the version spinner and, for a saved inspection, confirm any change
 * through a dialog. The InspectionActionHandler singleton carries the temporary code and version,
 * the main form code, version and instance behind the previous-form label, and the validation map.
 */
package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.InspApplicableFormsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InspNewFormNameFragment extends Fragment {

    /**
     * Online, formNameSpinner position p maps to formCodes[p] and formsList[p - 1], because p = 0
     * is blank. Offline, position p maps to offlineFormIdList p. versionSpinner holds the chosen
     * form's versions online, or one version per offline definition.
     */
    Spinner formNameSpinner, versionSpinner;
    TextView formNameSpinnerIcon;
    /**
     * Applicable forms parsed from a successful server reply; stays null until then, so every
     * access is guarded.
     */
    private InspectionFormItem[] formsList = null;
    /**
     * Start as a single blank so that index 0 lookups work before the server reply arrives;
     * updateFormsList replaces both arrays with length n + 1 arrays.
     */
    private String[] formNames = {""};
    private String[] formCodes = {""};
    private TextView formNameTxt, preFormNameAndVersionTxt, txtFormNameValue, txtVersionValue;
    private TextView versionNumberTxt, formNameDescIcon;
    /**
     * Set by a dialog's Cancel just before it programmatically restores the old selection, so the
     * listener run that follows does not prompt again; each listener clears its flag on its next
     * run.
     */
    private boolean isCancelButtonClicked = false, isCancelButtonClickedVerison = false;
    /**
     * -1 until the first selection event records a position. Afterwards only a dialog's Yes moves
     * them, so they hold the last accepted choice to compare against.
     */
    private int previousPosition, previousPositionVersion;
    private TextView preFormNameAndVersionValue;
    /**
     * isDefaultFormNameExist tells setAdapterForVersionSpinner to reselect the stored version
     * once; setData and the Cancel button set it, and the adapter code clears it.
     * isFormNameSelectionCalled lets the version event caused by a form name change skip the
     * version confirmation.
     */
    private boolean isDefaultFormNameExist = false, isFormNameSelectionCalled = false;
    /**
     * Maps a server field key to the TextView that shows its error; it is handed to
     * InspectionActionHandler in onCreateView.
     */
    HashMap<String, TextView> validateMap;
    private TextView formNameValidation;
    private View view;
    private LinearLayout preFormNameLayout, versionSpinnerLayout;
    private TextView versionNoDescIcon;
    private TextView versionSpinnerIcon;
    private LinearLayout formNameMainLayout;
    private Button btnSave;
    /**
     * The offline lists are built only when the device is offline; names, ids and versions share
     * the order of offlineDefsList.
     */
    private List<Document> offlineDefsList;
    ArrayList<String> offlineFormNamesList;
    ArrayList<String> offlineFormIdList;
    private LinearLayout versionLayout;
    /**
     * Shared inspection from MainActivity; this fragment reads and mutates its FormInstance and
     * FormDefinition in place.
     */
    InspectionForm inspectionForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.insp_new_form_name, container, false);
        validateMap = new HashMap<>();
        // Must run before any code below that touches the view fields.
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        setHasOptionsMenu(true);
        // The key is the field path the server-side validation uses for the form code, so errors
        // on it appear under formNameValidation.
        validateMap.put("formInstance_formDefinition_formCode", formNameValidation);
        InspectionActionHandler.getInstance().setValidationMap(validateMap);
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        // Reset on every view creation so that the first selection events after adapters are set
        // count as the initial state, not as a user change.
        previousPosition = -1;
        previousPositionVersion = -1;
        displayLocaleLabels();
        determineIsViewOnly(inspectionForm.getInspectionStatus());
        // Because && binds tighter than ||, the outside-entity-lock flag alone also takes this
        // read-only branch, besides a set status that InspectionSpecs reports as not editable.
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null && InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus()) == false || MainActivity.getMainActivityInstance().isOutsideEntityLock == true) {
            // Read-only display shows the stored definition's first localized name and its version
            // as plain text in place of the spinners.
            if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                if (inspectionForm.getFormInstance().getFormDefinition().getIntls() != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().size() > 0 && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(0) != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(0).getName() != null) {
                    txtFormNameValue.setText(inspectionForm.getFormInstance().getFormDefinition().getIntls().get(0).getName());
                    txtFormNameValue.setVisibility(View.VISIBLE);
                    formNameSpinner.setVisibility(View.GONE);
                }
                if (inspectionForm.getFormInstance().getFormDefinition().getVersionNumber() != null) {
                    versionLayout.setVisibility(View.VISIBLE);
                    txtVersionValue.setVisibility(View.VISIBLE);
                    versionSpinner.setVisibility(View.GONE);
                    txtVersionValue.setText(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                }
            }
        } else {
            // Editable path: the version row stays hidden until a form is picked, and the spinner
            // is filled only when the asynchronous applicable-forms reply arrives.
            formNameSpinner.setVisibility(View.VISIBLE);
            versionLayout.setVisibility(View.GONE);
            txtFormNameValue.setVisibility(View.GONE);
            getApplicableForms();
        }
        // Runs in both branches but only does work when offline, where it supplies the spinner
        // contents that the server request would otherwise give.
        prepareOfflineFormNames();
        // The left arrow returns to the customer info page.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewCustomerInfoFragment());
            }
        });
        // The right arrow goes to related entities in edit mode, otherwise to the comments page.
        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InspConstants.IS_IT_IN_EDIT_MODE) {
                    NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(), new InspRelatedEntitiesFragment());
                } else {
                    NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewCommentsFragment());
                }
            }
        });

        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveInspectionData also calls assignValuesToGlobalReference, so the spinner
                // values are copied twice before saving.
                InspNewFormNameFragment.this.assignValuesToGlobalReference();
                InspNewFormNameFragment.this.saveInspectionData();
            }
        });

        // The icons only forward taps so that the spinner opens its dropdown.
        formNameSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                formNameSpinner.performClick();
            }
        });
        versionSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                versionSpinner.performClick();
            }
        });
        // The spinner also reports programmatic selections and new adapters, so this listener uses
        // the flags and previous positions to tell real user changes from follow-up events.
        versionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    // No confirmation is needed for an unsaved inspection, or when the event comes
                    // from a form name change; the version is just recorded as the temporary
                    // version.
                    if (inspectionForm == null || inspectionForm.getId() == null || isFormNameSelectionCalled == true) {
                        if (formsList != null && formsList.length > 0 && formsList.length >= 0 && formNameSpinner.getSelectedItemPosition() > 0) {
                            // Example: form name position 2 and version position 0 give
                            // formsList[1].getVersionNumbers().get(0).
                            InspectionActionHandler.getInstance().setTempFormVersion(formsList[formNameSpinner.getSelectedItemPosition() - 1].getVersionNumbers().get(position));
                            InspectionNewActivity.getInstance().handleInspectMenuItem();
                        }
                    } else if (previousPositionVersion != position && previousPositionVersion != -1 && isCancelButtonClickedVerison == false) {
                        confirmDialogVersion(previousPositionVersion, position);
                    }
                    handlePreFormNameAndVersionField();
                    // Clearing the flag here means only the single revert event right after Cancel
                    // is skipped.
                    isCancelButtonClickedVerison = false;
                    // Only the first event sets the baseline; later baselines come from the
                    // dialog's Yes.
                    if (previousPositionVersion == -1) {
                        previousPositionVersion = position;
                    }
                    // Consumed after one version event, so later manual version changes on a saved
                    // inspection are confirmed again.
                    isFormNameSelectionCalled = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        formNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Set first, because the adapter and selection calls below fire the version
                // listener, which must treat them as part of this change.
                isFormNameSelectionCalled = true;
                try {
                    // Offline, both spinners come from the same definition list, so the version
                    // spinner is moved to the same index and the definition id at that index is
                    // recorded.
                    if (MainActivity.getMainActivityInstance().connectedToInternet() == false) {
                        versionSpinner.setSelection(position);
                        versionLayout.setVisibility(View.VISIBLE);
                        versionSpinnerIcon.setVisibility(View.VISIBLE);
                        InspectionActionHandler.getInstance().setOfflineSelectedFormDef(offlineFormIdList.get(position));
                    } else {
                        // position 0 is the blank entry
                        if (position > 0) {
                            if (formsList != null && formsList.length > 0 && formsList.length >= (position - 1)) {
                                if (formsList[position - 1].getVersionNumbers() != null) {
                                    // A single version is shown but locked, with the dropdown icon
                                    // hidden.
                                    if (formsList[position - 1].getVersionNumbers().size() == 1) {
                                        versionLayout.setVisibility(View.VISIBLE);
                                        setAdapterForVersionSpinner(formsList[position - 1].getVersionNumbers());
                                        versionSpinnerIcon.setVisibility(View.GONE);
                                        versionSpinner.setClickable(false);
                                        versionSpinner.setEnabled(false);
                                        //setting defaultversion
                                        versionSpinner.setSelection(0);

                                    } else if (formsList[position - 1].getVersionNumbers().size() > 1) {
                                        // With several versions the user may choose;
                                        // setAdapterForVersionSpinner decides the initial pick.
                                        versionLayout.setVisibility(View.VISIBLE);
                                        versionSpinnerIcon.setVisibility(View.VISIBLE);
                                        versionSpinner.setClickable(true);
                                        setAdapterForVersionSpinner(formsList[position - 1].getVersionNumbers());
                                    } else {
                                        // An empty version list hides the row and clears any
                                        // stored version so that a stale one is not saved.
                                        versionLayout.setVisibility(View.GONE);
                                        if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                                            inspectionForm.getFormInstance().getFormDefinition().setVersionNumber(null);
                                        }
                                    }
                                }
                                // Clears the form name error once a real form is picked.
                                resetAllFieldValidations();
                            }
                        } else {
                            // Choosing the blank entry hides the version row and clears the stored
                            // version.
                            versionLayout.setVisibility(View.GONE);
                            if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                                inspectionForm.getFormInstance().getFormDefinition().setVersionNumber(null);
                            }
                        }

                        // Unsaved inspection: the chosen code becomes the temporary form code with
                        // no prompt; position 0 records "".
                        if (inspectionForm == null || inspectionForm.getId() == null) {
                            if (formCodes != null && formCodes.length > 0 && formCodes.length >= formNameSpinner.getSelectedItemPosition()) {
                                InspectionActionHandler.getInstance().setTempFormCode(formCodes[formNameSpinner.getSelectedItemPosition()]);
                                InspectionNewActivity.getInstance().handleInspectMenuItem();
                            }
                        } else if (previousPosition != position && previousPosition != -1 && isCancelButtonClicked == false) {
                            // Saved inspection: a change away from the accepted form goes through
                            // confirmDialog, which either accepts it or restores prePosition.
                            confirmDialog(previousPosition, position);
                        } else {
                            // Initial selection or a reverted one: the previous-form label is
                            // refreshed only when the main code or version differs from the stored
                            // definition.
                            if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                                if ((InspectionActionHandler.getInstance().mainFormCode != null && !InspectionActionHandler.getInstance().mainFormCode.equals(inspectionForm.getFormInstance().getFormDefinition().getFormCode())) || (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.equals(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber()))) {
                                    handlePreFormNameAndVersionField();
                                }
                            }
                        }
                        isCancelButtonClicked = false;
                        // Same baseline rule as for versions: only the first event records the
                        // position.
                        if (previousPosition == -1) {
                            previousPosition = position;
                        }
                    }
                    // Reapplies the disabled state after each selection, so adapter swaps do not
                    // leave a locked form editable.
                    checkModeAndDisplay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        checkModeAndDisplay();
        return view;
    }

    /**
     * Decides view-only in this order: an Approved, Deleted or Rejected status (any case) is
     * view-only; a user privilege allows editing only in NeedInfo or Draft; otherwise an admin or
     * user privilege allows editing; with neither privilege it is view-only. Example: user
     * privilege with status Submitted gives true. The status must be non-null because its methods
     * are called directly.
     */
    private boolean determineIsViewOnly(String inspectionStatus) {
        boolean isViewOnlyMode = false;
        boolean isUserPrivilegeEnabled = AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_USER_FUNCTION", null, null);
        boolean isAdminPrivilegeEnabled = AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_ADMIN_FUNCTION", null, null);
        if (inspectionStatus.equalsIgnoreCase("Approved") || inspectionStatus.equalsIgnoreCase("Deleted") || inspectionStatus.equalsIgnoreCase("Rejected")) {
            isViewOnlyMode = true;
        } else if (isUserPrivilegeEnabled && !(inspectionStatus.equalsIgnoreCase("NeedInfo")) && !(inspectionStatus.equalsIgnoreCase("Draft"))) {
            isViewOnlyMode = true;
        } else if (isAdminPrivilegeEnabled || isUserPrivilegeEnabled) {
            isViewOnlyMode = false;
        } else {
            // If this user doesn't has privileges to edit the form, then make
            // it into view only mode
            isViewOnlyMode = true;
        }

        return isViewOnlyMode;
    }

    private void prepareOfflineFormNames() {
        // Reads the locally stored form definition documents through the handler.
        offlineDefsList = InspectionActionHandler.getInstance().getofflineFormsDefAssets();

        ArrayList<String> offlineVersionList = new ArrayList<>();

        // Does nothing when online or when no definitions are stored, leaving the server-driven
        // adapters in place.
        if (MainActivity.getMainActivityInstance().connectedToInternet() == false && offlineDefsList != null) {
            offlineFormNamesList = new ArrayList<>();
            offlineFormIdList = new ArrayList<>();
            for (int i = 0; i < offlineDefsList.size(); i++) {
                // Each Couchbase Lite document supplies its name, version and id properties, which
                // are read as Strings.
                String formName = (String) offlineDefsList.get(i).getProperty("formDefName");
                String versionNumber = (String) offlineDefsList.get(i).getProperty("formVersion");
                String formId = (String) offlineDefsList.get(i).getProperty("formDefId");
                offlineFormNamesList.add(formName);
                offlineFormIdList.add(formId);
                offlineVersionList.add(versionNumber);
            }
            // This sets the form name adapter, and through setData the stored selection, before
            // the version adapter below exists.
            setAdapterForFormNameSpinner(offlineFormNamesList);
            // One version entry per definition rather than grouped by name, so version position i
            // belongs to form name position i.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(InspectionSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, offlineVersionList);
            versionSpinner.setAdapter(adapter);
        }

    }

    private void checkModeAndDisplay() {
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {

            // handleFieldsEditMode makes no changes, so the editable path leaves the widgets as
            // they are.
            boolean isEditable = InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus());
            if (isEditable) {
                handleFieldsEditMode();
            } else {
                handleFieldsNonEditableMode();
            }
        }
        // Disable the fields if outside the entity lock
        if (inspectionForm != null && inspectionForm.getId(
        ) != null && String.valueOf((inspectionForm).getId()) != null){
            // Applies only to saved inspections, and only when the ENABLE_ENTITY_LOCK feature is
            // included and MainActivity reports the inspection outside the lock.
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                handleFieldsNonEditableMode();
            }
        }
    }

    private void handleFieldsEditMode() {
    }

    /**
     * Nothing in this class re-enables these widgets or shows the save button again, so once
     * applied the lock lasts for the life of this view.
     */
    private void handleFieldsNonEditableMode() {
        formNameSpinner.setEnabled(false);
        formNameSpinnerIcon.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        versionSpinnerIcon.setVisibility(View.GONE);
        versionSpinner.setEnabled(false);
    }

    private void setUpHeaderLayout() {
        // Shows the common header with the localized form name title and the page-number label.
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Form_Name, R.string.FORM_NAME_TITLE));
        InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_5_OF_7);
    }

    private void displayLocaleLabels() {
        // These overloads also receive the description icon and the main layout next to the label
        // text.
        formNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Form_Name, R.string.insp_form_name,formNameDescIcon,formNameMainLayout));
        versionNumberTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Version, R.string.insp_version,versionNoDescIcon,formNameMainLayout));
        preFormNameAndVersionTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Previous_Version, R.string.previous_form_name_and_version));
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Save, R.string.Save));

    }

    /**
     * Copies the versions into a fresh list for the adapter, then picks a selection. When a stored
     * version exists and isDefaultFormNameExist is set, it selects the case-insensitive match, or
     * the last entry if there is none, and clears the flag so this happens once. Otherwise, with
     * an inspection present, it selects the last entry. Example: versions 1.0, 2.0, 3.0 and stored
     * 2.0 select index 1; stored 4.0 selects index 2.
     */
    private void setAdapterForVersionSpinner(List<String> versions) {
        try {
            ArrayList<String> versionItems = new ArrayList<String>();
            if (versions != null) {
                versionItems.addAll(versions);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(InspectionSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, versionItems);
                versionSpinner.setAdapter(adapter);
                if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getVersionNumber() != null && isDefaultFormNameExist == true) {
                    boolean isItemSelected = false;
                    isDefaultFormNameExist = false;
                    for (int i = 0; i < versionItems.size(); i++) {
                        if (versionItems.get(i).equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber())) {
                            versionSpinner.setSelection(i);
                            isItemSelected = true;
                            break;
                        }
                    }
                    if (!isItemSelected) {
                        versionSpinner.setSelection(versionItems.size() - 1);
                    }
                } else if (inspectionForm != null) {
                    versionSpinner.setSelection(versionItems.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the current spinner choices into the inspection whenever the page is left, so
     * navigating between pages keeps them.
     */
    public void onPause() {
        super.onPause();
        assignValuesToGlobalReference();
    }

    public void onResume() {
        super.onResume();
        // Registers this page with NavigationHandler and asks the handler to show any server
        // validation errors, using the map registered in onCreateView.
        NavigationHandler.getInstance().setCurrentFragment(this);
        InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
    }

    /**
     * Menu actions route to InspectionActionHandler. Save and inspect first copy the spinner
     * values into the inspection. Actions that need a stored record (print, quote, sales order,
     * claim, approve) do nothing for an unsaved inspection but still report the item as handled.
     * Unknown items return false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.saveItem) {
            assignValuesToGlobalReference();
            saveInspectionData();
            return true;
        } else if (item.getItemId() == R.id.submit) {
            submitInspectionData();
            return true;
        } else if (item.getItemId() == R.id.inspectItem) {
            assignValuesToGlobalReference();
            // For a saved inspection the handler's getChangedInspectionForm runs before the
            // action, the same order saveInspectionData uses.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.copy) {
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity)getActivity(), inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.printPdf) {
            // The print variants differ only in bundle flags: none for the plain PDF,
            // printBlankPdf for a blank form, filterPdf for a filtered one and fullPdf for the
            // full form, each sent to the same generatePdf service path.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle postInfoBundle = new Bundle();
                postInfoBundle.putString("formId", String.valueOf(inspectionForm
                        .getId()));
                postInfoBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(
                        (AppCompatActivity) getActivity(), postInfoBundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle postInfoBundle = new Bundle();
                postInfoBundle.putString("formId", String.valueOf(inspectionForm
                        .getId()));
                postInfoBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                postInfoBundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(
                        (AppCompatActivity) getActivity(), postInfoBundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.printFilterForm) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle postInfoBundle = new Bundle();
                postInfoBundle.putString("formId", String.valueOf(inspectionForm
                        .getId()));
                postInfoBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                postInfoBundle.putBoolean("printBlankPdf", false);
                postInfoBundle.putBoolean("filterPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(
                        (AppCompatActivity) getActivity(), postInfoBundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.printFullForm) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle postInfoBundle = new Bundle();
                postInfoBundle.putString("formId", String.valueOf(inspectionForm
                        .getId()));
                postInfoBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                postInfoBundle.putBoolean("printBlankPdf", false);
                postInfoBundle.putBoolean("filterPdf", false);
                postInfoBundle.putBoolean("fullPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(
                        (AppCompatActivity) getActivity(), postInfoBundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.createQuote) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(
                        inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.createSO) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createSO(inspectionForm,
                        false);
            }
            return true;
        } else if (item.getItemId() == R.id.createClaim) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createClaim(inspectionForm,
                        false);
            }
            return true;
        } else if (item.getItemId() == R.id.approve) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // The status is changed in memory and then stored by the normal save path.
                inspectionForm.setInspectionStatus("Approved");
                saveInspectionData();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reselects the inspection's stored form code after the form name adapter is replaced. Online
     * it searches formCodes case-insensitively; offline it searches the definition ids, because
     * offline saves store the definition id as the form code. Exceptions are printed and ignored.
     */
    private void setData() {
        try {
            if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getFormCode() != null && !inspectionForm.getFormInstance().getFormDefinition().getFormCode().isEmpty()) {
                //selecting formname
                if (MainActivity.getMainActivityInstance().connectedToInternet() == true && formCodes != null && formCodes.length > 0) {
                    for (int i = 0; i < formCodes.length; i++) {
                        if (inspectionForm.getFormInstance().getFormDefinition().getFormCode().equalsIgnoreCase(formCodes[i])) {
                            // Set before setSelection so that the version adapter built by the
                            // listener reselects the stored version rather than the last one.
                            isDefaultFormNameExist = true;
                            // Example: stored code B with formCodes "", A, B selects position 2,
                            // which the listener maps to formsList[1].
                            formNameSpinner.setSelection(i);
                            break;
                        }
                    }
                    // Shows the previous-form label when the main form code or version recorded in
                    // the handler differs from the one stored now.
                    if ((InspectionActionHandler.getInstance().mainFormCode != null && !InspectionActionHandler.getInstance().mainFormCode.equals(inspectionForm.getFormInstance().getFormDefinition().getFormCode())) || (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.equals(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber()))) {
                        handlePreFormNameAndVersionField();
                    }
                } else {
                    for (int i = 0; i < offlineFormIdList.size(); i++) {
                        if (inspectionForm.getFormInstance().getFormDefinition().getFormCode().equalsIgnoreCase(offlineFormIdList.get(i))) {
                            isDefaultFormNameExist = true;
                            formNameSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            } else {
                // No stored code: the version row is hidden and the previous-form label is
                // refreshed.
                if (formCodes != null && formCodes.length > 0) {
                    versionLayout.setVisibility(View.GONE);
                    handlePreFormNameAndVersionField();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the spinner choices into the inspection, first creating an empty FormInstance and
     * FormDefinition when missing. Online, the code comes from formCodes at the form name position
     * (position 0 writes "") and the version is the selected item's text. Offline, the version is
     * taken the same way and the form code is the definition id at the form name position. Any
     * exception is printed and the remaining fields stay unchanged.
     */
    private void assignValuesToGlobalReference() {
        try {
            if (inspectionForm != null) {
                if (inspectionForm.getFormInstance() == null) {
                    inspectionForm.setFormInstance(new FormInstance());
                }
                if (inspectionForm.getFormInstance().getFormDefinition() == null) {
                    inspectionForm.getFormInstance().setFormDefinition(new FormDefinition());
                }
                if (MainActivity.getMainActivityInstance().connectedToInternet() == true && formNameSpinner.getSelectedItemPosition() >= 0) {
                    if(formCodes!=null && formCodes.length > 0 && formCodes[formNameSpinner.getSelectedItemPosition()] != null) {
                        inspectionForm.getFormInstance().getFormDefinition().setFormCode(formCodes[formNameSpinner.getSelectedItemPosition()]);
                    }
                    if (versionSpinner.getSelectedItem() != null) {
                        inspectionForm.getFormInstance().getFormDefinition().setVersionNumber(versionSpinner.getSelectedItem().toString());
                    }
                } else {
                    if (versionSpinner.getSelectedItem() != null) {
                        inspectionForm.getFormInstance().getFormDefinition().setVersionNumber(versionSpinner.getSelectedItem().toString());
                    }
                    if (offlineFormIdList != null && offlineFormIdList.size() > 0) {
                        inspectionForm.getFormInstance().getFormDefinition().setFormCode(offlineFormIdList.get(formNameSpinner.getSelectedItemPosition()).toString());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmDialog(final int prePosition, final int currentPosition) {
        // The dialog cannot be dismissed by tapping outside, so one of the two buttons always
        // settles the pending change.
        final AlertDialog alertDialog = new AlertDialog.Builder(InspectionSpecs.getInstance().getActivityInstance()).create();
        String yesTxt = InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.yes);
        String cancelTxt = InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.cancel);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.confirm_form_name_msg));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yesTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Yes accepts the new form: it becomes the baseline, and the inspection's
                // FormInstance is dropped so data tied to the old form is not kept;
                // assignValuesToGlobalReference creates a new one later.
                previousPosition = currentPosition;
                isCancelButtonClicked = false;
                if (inspectionForm != null) {
                    inspectionForm.setFormInstance(null);
                }
                // The new code is recorded as the temporary form code, and the previous-form label
                // is refreshed against it.
                if (formCodes != null && formCodes.length > 0 && formCodes.length >= formNameSpinner.getSelectedItemPosition()) {
                    InspectionActionHandler.getInstance().setTempFormCode(formCodes[formNameSpinner.getSelectedItemPosition()]);
                    InspectionNewActivity.getInstance().handleInspectMenuItem();
                    handlePreFormNameAndVersionField();
                }

            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Cancel marks the coming revert event to be skipped, and asks the version adapter
                // to reselect the stored version, which is still present because the FormInstance
                // was not dropped.
                isCancelButtonClicked = true;
                isDefaultFormNameExist = true;
                // This selection fires the form name listener again, which consumes
                // isCancelButtonClicked.
                formNameSpinner.setSelection(prePosition);

            }
        });
        alertDialog.show();
    }

    /**
     * Same flow as confirmDialog for a version change; Yes also drops the FormInstance and records
     * the new version as the temporary version.
     */
    private void confirmDialogVersion(final int prePosition, final int currentPosition) {
        final AlertDialog alertDialog = new AlertDialog.Builder(InspectionSpecs.getInstance().getActivityInstance()).create();
        String yesTxt = InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.yes);
        String cancelTxt = InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.cancel);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.confirm_form_name_msg));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yesTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                previousPositionVersion = currentPosition;
                isCancelButtonClickedVerison = false;
                if (inspectionForm != null) {
                    inspectionForm.setFormInstance(null);
                }
                // Requires a real form (position > 0) and a selected version position. formsList is
                // indexed with form position - 1 because of the blank entry.
                if (formsList != null && formsList.length > 0 && formsList.length >= 0 && formNameSpinner.getSelectedItemPosition() > 0 && versionSpinner.getSelectedItemPosition() >= 0) {
                    InspectionActionHandler.getInstance().setTempFormVersion(formsList[formNameSpinner.getSelectedItemPosition() - 1].getVersionNumbers().get(versionSpinner.getSelectedItemPosition()));
                    InspectionNewActivity.getInstance().handleInspectMenuItem();
                    handlePreFormNameAndVersionField();
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                isCancelButtonClickedVerison = true;
                // This selection fires the version listener again, which consumes
                // isCancelButtonClickedVerison.
                versionSpinner.setSelection(prePosition);
            }
        });
        alertDialog.show();
    }

    /**
     * Only for saved inspections, shows or hides the label with the form name and version the
     * inspection was first opened with. When the handler's main code and version both match the
     * current selections (case-insensitive) the label is hidden. Otherwise it shows "name &
     * version", for example "Form A & 2", using getFormName for the name. When either main value
     * is null in the first branch, the label is left as it was. Exceptions are printed and
     * ignored.
     */
    private void handlePreFormNameAndVersionField() {
        try {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                if (formCodes != null && formCodes.length > 0 && formCodes.length >= formNameSpinner.getSelectedItemPosition() && formNameSpinner.getSelectedItemPosition() != -1) {
                    if (InspectionActionHandler.getInstance().mainFormCode != null && InspectionActionHandler.getInstance().mainFormVersion != null) {
                        if (InspectionActionHandler.getInstance().mainFormCode.equalsIgnoreCase(formCodes[formNameSpinner.getSelectedItemPosition()]) && versionSpinner.getSelectedItemPosition() >= 0 && InspectionActionHandler.getInstance().mainFormVersion.equalsIgnoreCase(formsList[formNameSpinner.getSelectedItemPosition() - 1].getVersionNumbers().get(versionSpinner.getSelectedItemPosition()))) {
                            preFormNameLayout.setVisibility(View.GONE);
                        } else {
                            String preFormNameAndVersionTemp = "";
                            if (InspectionActionHandler.getInstance().mainFormCode != null) {
                                if (getFormName(InspectionActionHandler.getInstance().mainFormCode) != null) {
                                    preFormNameAndVersionTemp = getFormName(InspectionActionHandler.getInstance().mainFormCode);
                                }
                            }
                            if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty()) {
                                preFormNameAndVersionTemp += " & " + InspectionActionHandler.getInstance().mainFormVersion;
                            }
                            preFormNameAndVersionValue.setText(preFormNameAndVersionTemp);
                            preFormNameLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (inspectionForm != null && inspectionForm.getId() != null) {
                    String preFormNameAndVersionTemp = "";
                    if (InspectionActionHandler.getInstance().mainFormCode != null) {
                        if (getFormName(InspectionActionHandler.getInstance().mainFormCode) != null) {
                            preFormNameAndVersionTemp = getFormName(InspectionActionHandler.getInstance().mainFormCode);
                        }
                    }
                    if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty()) {
                        preFormNameAndVersionTemp += " & " + InspectionActionHandler.getInstance().mainFormVersion;
                    }
                    preFormNameLayout.setVisibility(View.VISIBLE);
                    preFormNameAndVersionValue.setText(preFormNameAndVersionTemp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the formName of the first formsList entry whose code matches case-insensitively;
     * that name may itself be null. Failing that, it returns the first localized name of the
     * handler's mainFormInstance without comparing codes, or null when that is missing.
     */
    private String getFormName(String formCode) {
        if (formsList != null && formsList.length > 0) {
            for (int i = 0; i < formsList.length; i++) {
                if (formsList[i] != null && formsList[i].getFormCode() != null && formsList[i].getFormCode().equalsIgnoreCase(formCode)) {
                    return formsList[i].getFormName();
                }
            }
        }

        if (InspectionActionHandler.getInstance().mainFormInstance != null && InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition() != null && InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition().getIntls() != null && InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition().getIntls().size() > 0 && InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition().getIntls().get(0)!=null &&InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition().getIntls().get(0).getName()!=null) {
            return InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition().getIntls().get(0).getName();
        }
        return null;
    }

    private void getApplicableForms() {
        // A new inspection gets an empty definition with code "" and today's date in the locale
        // format, so the request has these fields filled before it is serialized.
        if (inspectionForm != null && inspectionForm.getFormInstance() == null) {
            FormInstance formInstance = new FormInstance();
            FormDefinition formDefinition = new FormDefinition();
            formDefinition.setFormCode("");
            formInstance.setFormDefinition(formDefinition);
            inspectionForm.setFormInstance(formInstance);
            inspectionForm.setInspectionDate(DateFormatManager.getDateFormatForLocale(InspectionSpecs.getInstance().
                    getActivityInstance()).format(Calendar.getInstance().getTime()));
        }
        // The whole inspection is serialized with Gson, encoded through CommonUtilities and sent
        // as postString to the applicable-forms task on the shared thread pool.
        String jsonData = new Gson().toJson(inspectionForm);
        String encodeJSON = CommonUtilities.getInstance().getEncodedJson(jsonData);
        Bundle bundle = new Bundle();
        bundle.putString("postString", encodeJSON);
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response, meta or status is ignored, leaving the spinner with its blank
                // entry.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The items are turned back into JSON so that they can be parsed as typed
                        // InspectionFormItem objects.
                        String jsonData = new Gson().toJson(mizeResponse.getItems());
                        updateFormsList(jsonData);
                    } else {
                        if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                            // On failure the stored code is reset to "", the label is refreshed
                            // and the handler processes the failure meta.
                            inspectionForm.getFormInstance().getFormDefinition().setFormCode("");
                        }
                        handlePreFormNameAndVersionField();
                        InspectionActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                    }

                }
            }
        };
        InspectionSpecs.getInstance();
        AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
        InspApplicableFormsAsyncTaskPost task = new InspApplicableFormsAsyncTaskPost(activity, bundle, listener);
        task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Builds the spinner data from the reply with the blank entry first; a missing name falls back
     * to the code. Example: items (A, Alpha) and (B, no name) give formCodes "", A, B and
     * formNames "", Alpha, B.
     */
    private void updateFormsList(String jsonData) {
        Gson gson = new Gson();
        formsList = gson.fromJson(jsonData, InspectionFormItem[].class);
        formCodes = new String[formsList.length + 1];
        formNames = new String[formsList.length + 1];
        formCodes[0] = "";
        formNames[0] = "";
        for (int i = 0; i < formsList.length; i++) {
            formCodes[i + 1] = formsList[i].getFormCode();
            if (formsList != null && formsList[i].getFormName() != null) {
                formNames[i + 1] = formsList[i].getFormName();
            } else {
                formNames[i + 1] = formsList[i].getFormCode();
            }

        }
        // Build the spinner entries from the form names
        ArrayList<String> formNamesArrayList = new ArrayList<>();
        for (int i = 0; i < formNames.length; i++) {
            formNamesArrayList.add(formNames[i]);
        }
        setAdapterForFormNameSpinner(formNamesArrayList);
    }

    private void setAdapterForFormNameSpinner(ArrayList<String> formNames) {
        // Used by both the online and offline paths; setData runs right after, so the stored
        // selection is applied to the new adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(InspectionSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, formNames);
        formNameSpinner.setAdapter(adapter);
        setData();
    }

    /**
     * Builds the applicable-forms filter as JSON. formCategory defaults to InspectionForm but is
     * overwritten with the inspection's category, or "" when null. The type, date and first
     * equipment's model, category code and brand code become nested product, productCategory and
     * brand objects, with null values sent as "". Without equipment, product holds empty brand and
     * productCategory objects; with no inspection only formCategory is sent.
     */
    private String getPostDataForApplicableForms() {
        JSONObject jObject = new JSONObject();
        JSONObject jObject1 = new JSONObject();
        JSONObject jObject2 = new JSONObject();
        JSONObject jObject3 = new JSONObject();
        try {
            jObject.put("formCategory", "InspectionForm");
            if (inspectionForm != null) {
                jObject.put("formCategory", (inspectionForm.getFormCategory() == null ? "" : inspectionForm.getFormCategory()));
                jObject.put("inspectionType", (inspectionForm.getInspectionType() == null ? "" : inspectionForm.getInspectionType()));
                jObject.put("inspectionDate", (inspectionForm.getInspectionDate() == null ? "" : inspectionForm.getInspectionDate()));

                if (inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0) != null) {
                    jObject1.put("model", (inspectionForm.getInspectionEquipments().get(0).getEquipmentModel() == null ? "" : inspectionForm.getInspectionEquipments().get(0).getEquipmentModel()));
                    jObject2.put("categoryCode", (inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() == null ? "" : inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory()));
                    jObject3.put("code", (inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand() == null ? "" : inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand()));

                }
                jObject1.put("brand", jObject3);
                jObject1.put("productCategory", jObject2);
                jObject.put("product", jObject1);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObject.toString();
    }

    /**
     * Binds the view fields, applies the icon typeface to the icon TextViews and the branding
     * color to the save button.
     */
    private void initializeViews(View view) {
        formNameMainLayout = (LinearLayout) view.findViewById(R.id.formNameMainLayout);
        formNameSpinnerIcon = (TextView) view.findViewById(R.id.formNameSpinnerIcon);
        formNameSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        formNameSpinner = (Spinner) view.findViewById(R.id.formNameSpinner);
        btnSave = (Button)view.findViewById(R.id.btnSave);
        CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance,btnSave);
        versionLayout = (LinearLayout) view.findViewById(R.id.versionLayout);
        versionSpinnerLayout = (LinearLayout) view.findViewById(R.id.versionSpinnerLayout);
        preFormNameLayout = (LinearLayout) view.findViewById(R.id.preFormNameLayout);
        versionSpinnerIcon = (TextView) view.findViewById(R.id.versionSpinnerIcon);
        versionSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        versionSpinner = (Spinner) view.findViewById(R.id.versionSpinner);
        preFormNameAndVersionValue = (TextView) view.findViewById(R.id.preFormNameAndVersionValue);
        formNameTxt = (TextView) view.findViewById(R.id.formNameTxt);
        versionNumberTxt = (TextView) view.findViewById(R.id.versionNumberTxt);
        preFormNameAndVersionTxt = (TextView) view.findViewById(R.id.preFormNameAndVersionTxt);
        formNameValidation = (TextView) view.findViewById(R.id.formNameValidation);
        txtFormNameValue = (TextView) view.findViewById(R.id.txtFormNameValue);
        txtVersionValue = (TextView) view.findViewById(R.id.txtVersionValue);
        formNameDescIcon = (TextView) view.findViewById(R.id.formNameDescIcon);
        formNameDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        versionNoDescIcon = (TextView) view.findViewById(R.id.versionNoDescIcon);
        versionNoDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
    }

    private void setUpActionBar() {
        // Shows the action bar spinner layout and makes the back arrow open the summary page.
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Form_Name, R.string.insp_form_name));
        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InspectionNewActivity.getInstance().moveToSummeryFragment();
            }
        });
    }

    /**
     * Copies the spinner values into the inspection and hides the form name error before saving. A
     * saved inspection first goes through getChangedInspectionForm.
     */
    public void saveInspectionData() {
        assignValuesToGlobalReference();
        resetAllFieldValidations();

        if (inspectionForm != null && inspectionForm.getId() != null) {
            InspectionActionHandler
                    .getInstance().getChangedInspectionForm(inspectionForm);
            InspectionActionHandler.getInstance().saveInspectionForm(
                    inspectionForm);
        } else {
            InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
        }
    }

    /**
     * Same steps as saveInspectionData, but it submits the inspection instead of saving it.
     */
    public void submitInspectionData() {
        assignValuesToGlobalReference();
        resetAllFieldValidations();

        if (inspectionForm != null && inspectionForm.getId() != null) {
            InspectionActionHandler
                    .getInstance().getChangedInspectionForm(inspectionForm);
            InspectionActionHandler.getInstance().submitInspectionForm(
                    inspectionForm);
        } else {
            InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
        }
    }
    /**
     * Hides the only validation message on this page, which is the one registered in validateMap.
     */
    public void resetAllFieldValidations() {
        formNameValidation.setVisibility(View.GONE);
    }
}
