/*
 * Builds one page of a multi-page new-inspection flow, where the user edits the type, status,
 * inspector and date of the inspection form held by MainActivity and sends save, submit, print and
 * other menu actions to InspectionActionHandler. onCreateView wires the views, labels and
 * listeners, then fills the type spinner from one of two sources. For one tenant it uses a
 * cross-reference lookup, which runs online or reads a cached copy offline; otherwise it uses a
 * local catalog. setData copies form values into the views and assignValuesToGlobalReference
 * copies them back, so pause, save, submit and inspect all read the form object rather than the
 * widgets. A static Calendar shared with the nested date picker keeps the last chosen date between
 * dialogs.
 */
package com.selvimex.pdi.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.catalogs.XrefCatalogAdapter;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Arrow, back and date listeners are attached in onCreateView, so they are replaced each time this
 * fragment builds its view.
 */
public class InspNewInspectionInfoFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment and by DatePickerFragment. It is
     * created once when the class loads, and each picked date overwrites its fields, so the next
     * dialog opens on that date.
     */
    private static final Calendar calendar = Calendar.getInstance();
    public View view;

    private LinearLayout inspInfoMainLayout;
    private Spinner inspTypeSpinner;
    private TextView inspTypeSpinnerIcon, inspectionDateIcon;
    /**
     * Filled by the cross-reference listener or the offline cache. After
     * setAdapterForFormTypeSpinnerValues inserts a blank entry at index 0, index i here matches
     * spinner position i.
     */
    List<EntityXRefResult> entityXRefResultsList;
    /**
     * Backs the spinner in the catalog path. The adapter is built on this same list, so index i
     * matches spinner position i.
     */
    private ArrayList<CatalogEntryCaches> inspTypeCatalogEntryCaches;
    private TextView statusValue, submittedDateValue, formResultValue;
    private EditText inspectedByEditTxt, inspectionDateEditTxt;
    private TextView inspected_by_et_close_btn;
    private Button btnSave;
    private TextView typeTxt, statusTxt, inspectedByTxt, inspectionDateTxt, submittedDateTxt, formResult;
    private TextView typeDescIcon, statusDescIcon, inspByDescIcon, inspDateDescIcon, submittDateDescIcon,
            formResultDescIcon;
    private LinearLayout ll_form_result;
    /**
     * Maps a field key to the TextView that shows its validation message. It is handed to
     * InspectionActionHandler, which uses it when showing server-side validations on resume.
     */
    HashMap<String, TextView> validateMap;
    private TextView tv_inspectionTypeValidation;

    /**
     * The form object returned by MainActivity; the setters in this class write into that object
     * directly.
     */
    private InspectionForm inspectionForm;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.insp_new_inspection_info,
                container, false);
        // Created before the views are bound because the validation label is added to it further
        // down.
        validateMap = new HashMap<>();
        // View binding must come first because every later step here reads the bound fields.
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        setHasOptionsMenu(true);
        // The form must be fetched before setData and checkModeAndDisplay, which both read it; a
        // null form makes them skip their work.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        displayLocaleLabels();
        // Chooses where the type list comes from. The same tenant check is repeated in setData,
        // assignValuesToGlobalReference and both spinner-filling methods, and all of them must
        // agree, because spinner positions are translated back through whichever list was used.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            getFormTypeValuesByXRef();
        }else{
            setInspectionTypeSpinnerValues();
        }
        validateMap.put("inspectionType", tv_inspectionTypeValidation);
        InspectionActionHandler.getInstance().setValidationMap(validateMap);
        // The activity's shared arrow views get new targets here: left opens the location page and
        // right opens the product page, each as a fresh fragment instance.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), new InspNewLocationInfoFragment());
            }
        });
        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), new InspNewProductInfoFragment());
            }
        });
        inspectionDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen date directly into the activity's
                // inspectionDateEditTxt, without calling back into this fragment.
                DialogFragment newFragment = new
                        DatePickerFragment();
                newFragment.show(getActivity()
                                .getSupportFragmentManager(),
                        "datePicker");
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                saveInspectionData();
            }
        });

        inspTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon only forwards the tap so the spinner opens its dropdown.
                inspTypeSpinner.performClick();
            }
        });
        // Defaults the date field to today in the locale's format; setData below replaces it when
        // the form already has a date.
        inspectionDateEditTxt.setText(DateFormatManager.getDateFormatForLocale(InspectionSpecs.getActivityInstance())
                .format(Calendar.getInstance().getTime()));
        // The type selection is restored only from a list that is already filled. In the online
        // cross-reference path the list arrives later through the listener, and that path restores
        // the form's stored type itself.
        setData();
        // Runs after setData, so fields are filled before they may be disabled.
        checkModeAndDisplay();
        return view;
    }

    /**
     * Makes two independent checks. A status that InspectionSpecs accepts as editable leads to
     * handleFieldsEditMode, and any other non-null status disables the inputs; with a null status,
     * this first check leaves everything enabled. For a form with an id, the entity-lock feature
     * combined with the activity's lock flag disables the inputs regardless of status.
     */
    private void checkModeAndDisplay() {
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus()))
                handleFieldsEditMode();
            else
                handleFieldsNonEditableMode();

        }
        if (inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId()) != null) {
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK")
                    && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                handleFieldsNonEditableMode();
            }
        }
    }


    private void handleFieldsEditMode() {

    }

    /**
     * Only the three inputs, their icons and the save button are changed, since status, submitted
     * date and result are already read-only TextViews. Menu actions are not affected here.
     */
    private void handleFieldsNonEditableMode() {
        inspTypeSpinner.setEnabled(false);
        inspTypeSpinnerIcon.setVisibility(View.GONE);
        inspectedByEditTxt.setEnabled(false);
        inspectionDateEditTxt.setEnabled(false);
        inspectionDateIcon.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
    }

    private void setUpHeaderLayout() {
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        // The title is resolved from a label key, with a string resource as the default.
        InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Insp_Info, R.string.INSP_INFORMATION_TITLE));
        InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_2_OF_7);

    }

    /**
     * Each label is resolved through LocalizationHelper from a label key and a default string
     * resource. All labels except the save button also pass that field's description icon and the
     * main layout.
     */
    private void displayLocaleLabels() {
        typeTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Type, R.string.insp_type,
                typeDescIcon, inspInfoMainLayout));
        statusTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Status, R.string.status,
                statusDescIcon, inspInfoMainLayout));
        inspectedByTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_InspectedBy, R.string.inspected_by,
                inspByDescIcon, inspInfoMainLayout));
        inspectionDateTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_InspectionDate, R.string.insp_date,
                inspDateDescIcon, inspInfoMainLayout));
        submittedDateTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Submitted_Date, R.string.insp_submitted_date,
                submittDateDescIcon, inspInfoMainLayout));
        formResult.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_RESULT, R.string.insp_form_result,
                formResultDescIcon, inspInfoMainLayout));
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Save, R.string.Save));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the widgets into the form whenever this page leaves the foreground, so edits are
        // kept when the arrows replace this fragment with another page.
        assignValuesToGlobalReference();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this page as current, then shows the server-side validation messages again
        // using the map registered in onCreateView.
        NavigationHandler.getInstance().setCurrentFragment(this);
        InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The superclass result is ignored. Each id handled below returns true, even when its
        // action is skipped for an unsaved form, and any other id returns false.
        super.onOptionsItemSelected(menuItem);
        if (menuItem.getItemId() == R.id.saveItem) {
            // saveInspectionData copies the widgets into the form itself, so this branch needs no
            // separate copy.
            saveInspectionData();
            return true;
        } else if (menuItem.getItemId() == R.id.submit) {
            submitInspectionData();
            return true;
        } else if (menuItem.getItemId() == R.id.inspectItem) {
            // The widgets are copied first because doInspection reads the form. For a saved form,
            // getChangedInspectionForm is called before inspecting, which matches the save and
            // submit paths.
            assignValuesToGlobalReference();
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            return true;

        } else if (menuItem.getItemId() == R.id.copy) {
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
            return true;
        } else if (menuItem.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
            return true;
        } else if (menuItem.getItemId() == R.id.createQuote) {
            // Quote, sales-order and claim creation need a saved form with an id. Without one, the
            // item does nothing.
            if (inspectionForm != null && inspectionForm.getId() != null)
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            return true;
        } else if (menuItem.getItemId() == R.id.approve) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // The label is updated along with the form because saveInspectionData copies
                // statusValue back into the form. If only the form were set, the old label text
                // would overwrite "Approved" before saving.
                inspectionForm.setInspectionStatus("Approved");
                statusValue.setText("Approved");
                saveInspectionData();
            }
            return true;
        } else if (menuItem.getItemId() == R.id.createSO) {
            if (inspectionForm != null && inspectionForm.getId() != null)
                InspectionActionHandler.getInstance().createSO(inspectionForm, false);
            return true;

        } else if (menuItem.getItemId() == R.id.createClaim) {
            if (inspectionForm != null && inspectionForm.getId() != null)
                InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
            return true;
        } else if (menuItem.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) getActivity(), inspectionForm);
            return true;
        } else if (menuItem.getItemId() == R.id.printPdf) {
            // The four print items call the same service and differ only by flags. Blank sets
            // printBlankPdf, filter sets filterPdf, and full sets fullPdf with the others false.
            // Like the other items, these read the id only when a form is loaded.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle argument = new Bundle();
                argument.putString("formId", String.valueOf(inspectionForm.getId()));
                argument.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), argument, false);
            }
            return true;
        } else if (menuItem.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle argument = new Bundle();
                argument.putString("formId", String.valueOf(inspectionForm.getId()));
                argument.putString("serviceUrl", "/inspectionForm/generatePdf");
                argument.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), argument, false);
            }
            return true;
        } else if (menuItem.getItemId() == R.id.printFilterForm) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle argument = new Bundle();
                argument.putString("formId", String.valueOf(inspectionForm.getId()));
                argument.putString("serviceUrl", "/inspectionForm/generatePdf");
                argument.putBoolean("printBlankPdf", false);
                argument.putBoolean("filterPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), argument, false);
            }
            return true;
        } else if (menuItem.getItemId() == R.id.printFullForm) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle argument = new Bundle();
                argument.putString("formId", String.valueOf(inspectionForm.getId()));
                argument.putString("serviceUrl", "/inspectionForm/generatePdf");
                argument.putBoolean("printBlankPdf", false);
                argument.putBoolean("filterPdf", false);
                argument.putBoolean("fullPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), argument, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Copies form values into the views. To restore the type, it scans the active list for the
     * first code that matches the stored type, ignoring case. For example, with the list [blank,
     * A, B] and a stored type of "b", it selects position 2. When nothing matches, the current
     * selection stays. An exception is printed and stops the remaining fields from being filled.
     */
    private void setData() {
        try {
            if (inspectionForm != null) {
                if (inspectionForm.getInspectionType() != null) {
                    if(CXBranding.getInstance().getCxCloudConfigSource()!=null&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                        // The list is empty or null until the cross-reference result arrives, so
                        // in that case this loop does nothing.
                        if (entityXRefResultsList != null && entityXRefResultsList.size() > 0) {
                            for (int pos = 0; pos < entityXRefResultsList.size(); pos++) {
                                if (entityXRefResultsList.get(pos) != null && entityXRefResultsList.get(pos).getCode() != null && inspectionForm.getInspectionType().equalsIgnoreCase(entityXRefResultsList.get(pos).getCode())) {
                                    inspTypeSpinner.setSelection(pos);
                                    break;
                                }
                            }
                        }
                    }else {
                        if (inspTypeCatalogEntryCaches != null && inspTypeCatalogEntryCaches.size() > 0) {
                            for (int pos = 0; pos < inspTypeCatalogEntryCaches.size(); pos++) {
                                if (inspTypeCatalogEntryCaches.get(pos) != null && inspTypeCatalogEntryCaches.get(pos).getEntryCode() != null && inspectionForm.getInspectionType().equalsIgnoreCase(inspTypeCatalogEntryCaches.get(pos).getEntryCode())) {
                                    inspTypeSpinner.setSelection(pos);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (inspectionForm.getInspectionStatus() != null) {
                    statusValue.setText(inspectionForm.getInspectionStatus());
                }
                if (inspectionForm.getInspectedBy() != null) {
                    inspectedByEditTxt.setText(inspectionForm.getInspectedBy());
                }
                if (inspectionForm.getInspectionDate() != null) {
                    inspectionDateEditTxt.setText(inspectionForm.getInspectionDate());
                }
                // The submitted date comes from the form's updated date and is shown only when the
                // status is Pending, compared without regard to case.
                if (inspectionForm.getUpdatedDate() != null && "Pending".equalsIgnoreCase(inspectionForm.getInspectionStatus())) {
                    submittedDateValue.setText(inspectionForm.getUpdatedDate());
                }
                // The result row starts hidden in initializeViews and appears only for a non-empty
                // result, which is shown trimmed.
                if (inspectionForm.getInspectionResult() != null && !inspectionForm.getInspectionResult().isEmpty()) {
                    ll_form_result.setVisibility(View.VISIBLE);
                    formResultValue.setText(inspectionForm.getInspectionResult().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the widgets back into the form, the reverse of setData. The spinner position indexes
     * the same list that filled the adapter, so position 0 stores the blank entry's code. Position
     * -1, which means nothing is selected, leaves the type unchanged. Text fields are copied even
     * when empty, so clearing a field stores an empty string.
     */
    private void assignValuesToGlobalReference() {
        try {
            if (inspectionForm != null) {
                if (inspTypeSpinner.getSelectedItemPosition() >= 0) {
                    if(CXBranding.getInstance().getCxCloudConfigSource()!=null&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                        if (entityXRefResultsList != null && entityXRefResultsList.size() > 0 && entityXRefResultsList.size() >= inspTypeSpinner.getSelectedItemPosition() && entityXRefResultsList.get(inspTypeSpinner.getSelectedItemPosition()) != null) {
                            inspectionForm.setInspectionType(entityXRefResultsList.get(inspTypeSpinner.getSelectedItemPosition()).getCode());
                        }
                    }else{
                        if (inspTypeCatalogEntryCaches != null && inspTypeCatalogEntryCaches.size() > 0 && inspTypeCatalogEntryCaches.size() >= inspTypeSpinner.getSelectedItemPosition() && inspTypeCatalogEntryCaches.get(inspTypeSpinner.getSelectedItemPosition()) != null && inspectionForm != null) {
                            inspectionForm.setInspectionType(inspTypeCatalogEntryCaches.get(inspTypeSpinner.getSelectedItemPosition()).getEntryCode());
                        }
                    }
                }
                if (statusValue.getText() != null) {
                    // The status is read back from its label, which is how an approval set in
                    // onOptionsItemSelected reaches the form.
                    inspectionForm.setInspectionStatus(statusValue.getText().toString());
                }
                if (inspectedByEditTxt.getText() != null) {
                    inspectionForm.setInspectedBy(inspectedByEditTxt.getText().toString());
                }
                if (inspectionDateEditTxt.getText() != null) {
                    inspectionForm.setInspectionDate(inspectionDateEditTxt.getText().toString());
                }
                submittedDateValue.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the spinner from the local catalog whose name is the entity property
     * "catalog_inspection_type". Only the first returned catalog's entries are used. If the
     * property is missing, the spinner gets no adapter and the list stays empty, so later lookups
     * by position find nothing.
     */
    private void setInspectionTypeSpinnerValues() {
        List<CatalogItem> catalogItems;
        try {
            inspTypeCatalogEntryCaches = new ArrayList<>();
            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_inspection_type") != null) {
                catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_inspection_type"));
                if (catalogItems != null && catalogItems.size() != 0) {
                    inspTypeCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
                }
                // The field is replaced by the list that CatalogUtils returns, before the adapter
                // is built, so the adapter and assignValuesToGlobalReference index the same list.
                inspTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(inspTypeCatalogEntryCaches);
                CatalogAdapter adapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), inspTypeCatalogEntryCaches);
                inspTypeSpinner.setAdapter(adapter);
                inspTypeSpinner.setSelection(0);
                if(CXBranding.getInstance().getCxCloudConfigSource()!=null&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    if (inspTypeCatalogEntryCaches != null && inspTypeCatalogEntryCaches.size() > 0) {
                        for (int pos = 0; pos < inspTypeCatalogEntryCaches.size(); pos++) {
                            if (inspTypeCatalogEntryCaches.get(pos) != null && inspTypeCatalogEntryCaches.get(pos).getEntryCode() != null && inspTypeCatalogEntryCaches.get(pos).getEntryCode().equalsIgnoreCase("End of Line")) {
                                inspTypeSpinner.setSelection(pos);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field. It must run before any other method in this class that touches
     * views.
     */
    private void initializeViews(View view) {
        inspInfoMainLayout = view.findViewById(R.id.inspInfoMainLayout);
        ll_form_result = view.findViewById(R.id.ll_form_result);
        // Hidden until setData finds a non-empty result.
        ll_form_result.setVisibility(View.GONE);
        inspTypeSpinnerIcon = view.findViewById(R.id.inspTypeSpinnerIcon);
        // The icon TextViews use the shared typeface from InspectionSpecs to render their text.
        inspTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspectionDateIcon = view.findViewById(R.id.inspectionDateIcon);
        inspectionDateIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspTypeSpinner = view.findViewById(R.id.inspTypeSpinner);
        statusValue = view.findViewById(R.id.statusValue);
        submittedDateValue = view.findViewById(R.id.submittedDateValue);
        inspectedByEditTxt = view.findViewById(R.id.inspectedByEditTxt);
        inspectionDateEditTxt = view.findViewById(R.id.inspectionDateEditTxt);
        inspected_by_et_close_btn = view.findViewById(R.id.inspected_by_et_close_btn);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance,btnSave);
        typeTxt = view.findViewById(R.id.typeTxt);
        statusTxt = view.findViewById(R.id.statusTxt);
        inspectedByTxt = view.findViewById(R.id.inspectedByTxt);
        inspectionDateTxt = view.findViewById(R.id.inspectionDateTxt);
        submittedDateTxt = view.findViewById(R.id.submittedDateTxt);
        formResult = view.findViewById(R.id.formResult);
        formResultValue = view.findViewById(R.id.formResultValue);
        // Ties the close button to the inspected-by field.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspectedByEditTxt, inspected_by_et_close_btn, InspectionSpecs.getInstance().typeFace);
        tv_inspectionTypeValidation = view.findViewById(R.id.tv_inspectionTypeValidation);
        typeDescIcon =  view.findViewById(R.id.typeDescIcon);
        typeDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        statusDescIcon = view.findViewById(R.id.statusDescIcon);
        statusDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspByDescIcon = view.findViewById(R.id.inspByDescIcon);
        inspByDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspDateDescIcon = view.findViewById(R.id.inspDateDescIcon);
        inspDateDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        submittDateDescIcon = view.findViewById(R.id.submittDateDescIcon);
        submittDateDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        formResultDescIcon = view.findViewById(R.id.formResultDescIcon);
        formResultDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

    }

    private void setUpActionBar() {
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);

        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Inspection, R.string.insp_inspection));
        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow leaves the page flow for the summary page handled by the
                // activity.
                InspectionNewActivity.getInstance().moveToSummeryFragment();

            }
        });
    }

    /**
     * A static nested dialog with no reference to the enclosing fragment. It reads and writes the
     * shared static calendar and finds the date field through the activity, so the inspection date
     * field must be in that activity's current view tree when a date is set.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the last chosen date (initially the current date) as the default date in the picker
            final Calendar c = calendar;
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the value is passed
            // through unchanged; onDateSet likewise receives a zero-based month.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(InspectionSpecs.activityInstance, R.style.DatePicker, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            // Calendar.set defers recomputing the date until getTime, so setting year, month and
            // day in turn gives the chosen date even when the old day number does not exist in the
            // new month.
            calendar.set(Calendar.YEAR, year); //it will assign the value input by user to calendar instance
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            String myFormat = DateFormatManager.getDateFormatForLocale(InspectionSpecs.getActivityInstance()).format(calendar.getTime());
            EditText inspectionDate = InspectionSpecs.getActivityInstance().findViewById(R.id.inspectionDateEditTxt);
            inspectionDate.setText(myFormat);
        }
    }

    /**
     * Used by the save button and the save menu item. It copies the widgets into the form, hides
     * the client-side validation label, and then, for a form that already has an id, calls
     * getChangedInspectionForm before saving.
     */
    public void saveInspectionData() {
        assignValuesToGlobalReference();
        resetAllFieldValidations();
        if (inspectionForm != null && inspectionForm.getId() != null) {
            InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
            InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
        } else {
            InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
        }
    }

    /**
     * Follows the same order as saveInspectionData, ending in a submit instead of a save.
     */
    public void submitInspectionData() {
        assignValuesToGlobalReference();
        resetAllFieldValidations();
        if (inspectionForm != null && inspectionForm.getId() != null) {
            InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
            InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
        } else
            InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
    }

    /**
     * Hides the only validation label on this page. Server-side messages are shown again by
     * onResume.
     */
    public void resetAllFieldValidations() {
        tv_inspectionTypeValidation.setVisibility(View.GONE);
    }
    /**
     * Inserts a blank entry at index 0 of the received list itself, which shifts each server item
     * k to spinner position k+1. The default selection is 0, then any entry coded "End of Line",
     * and finally the form's stored type, which overrides the others. For example, [X, End of
     * Line] becomes [blank, X, End of Line] with position 2 selected, or position 1 when the
     * stored type is "x".
     */
    private void setAdapterForFormTypeSpinnerValues() {
        if(entityXRefResultsList!=null){
            EntityXRefResult entityXRefResult = new EntityXRefResult();
            Gson gson = new Gson();
            gson.toJson(entityXRefResult);
            entityXRefResult.setName("");
            entityXRefResult.setCode("");
            entityXRefResultsList.add(0,entityXRefResult);
        }
        XrefCatalogAdapter adapter = new XrefCatalogAdapter(InspectionSpecs.getActivityInstance(), entityXRefResultsList);
        inspTypeSpinner.setAdapter(adapter);
        inspTypeSpinner.setSelection(0);
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            if (entityXRefResultsList != null && entityXRefResultsList.size() > 0) {
                for (int pos = 0; pos < entityXRefResultsList.size(); pos++) {
                    if (entityXRefResultsList.get(pos) != null && entityXRefResultsList.get(pos).getCode() != null && entityXRefResultsList.get(pos).getCode().equalsIgnoreCase("End of Line")) {
                        inspTypeSpinner.setSelection(pos);
                        break;
                    }
                }
            }
        }
        // An empty or null stored type keeps the default chosen above.
        if (inspectionForm != null && inspectionForm.getInspectionType() != null && !inspectionForm.getInspectionType().isEmpty() && entityXRefResultsList != null) {
            for (int pos = 0; pos < entityXRefResultsList.size(); pos++) {
                if (entityXRefResultsList.get(pos) != null && entityXRefResultsList.get(pos).getCode() != null && inspectionForm.getInspectionType().equalsIgnoreCase(entityXRefResultsList.get(pos).getCode())) {
                    inspTypeSpinner.setSelection(pos);
                    break;
                }
            }
        }
    }

    /**
     * When a connection is available, it posts the request built by getPostDataForFormTypeXref as
     * JSON under "entityXRef", with the service URL read from the "RETRIEVE_XREF" key. The
     * listener's response callback caches the raw reply, and its list callback fills the spinner.
     * When offline, it uses the copy cached under "FormTypeSpinnerValues"; with no cached copy the
     * spinner is left without an adapter.
     */
    private void getFormTypeValuesByXRef() {
        EntityXrefListener entityXrefListener = new EntityXrefListener() {
            @Override
            public void onEntityXrefCompleted(MizeResponse mizeResponse) {
                if(mizeResponse!=null){
                    cacheTypeSpinnerValues(mizeResponse);
                }
            }

            @Override
            public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResults) {
                // The field is set before the adapter method runs because that method reads the
                // field.
                entityXRefResultsList = entityXRefResults;
                setAdapterForFormTypeSpinnerValues();
            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            Bundle args = new Bundle();
            EntityXRef entityXRef = getPostDataForFormTypeXref();
            if (entityXRef != null) {
                args.putString("entityXRef", new Gson().toJson(entityXRef));
                Properties properties =  new Properties();
                try {
                    // The try-with-resources block closes the stream. An IOException is only
                    // printed, and the request is still sent, just without a "service_url"
                    // argument.
                    try (InputStream propertiesStream = ServiceManager.getInstance().loadPropertiesFile(InspectionSpecs.getActivityInstance(), "android_utils_services")) {
                        properties.load(propertiesStream);
                    }
                    if (properties.get("RETRIEVE_XREF") != null)
                        args.putString("service_url",properties.get("RETRIEVE_XREF").toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                EntityXrefAsynchTask equipmentAssetAsynchTask = new EntityXrefAsynchTask(entityXrefListener);
                equipmentAssetAsynchTask.processEntityXrefRequest(InspectionSpecs.getActivityInstance(), args);
            }
        } else {
            String jsonObj = new OfflineDataHelper().getEntityFromDB(getActivity(), "FormTypeSpinnerValues");
            if (jsonObj != null && !jsonObj.isEmpty()) {
                // The cached text is the first item of an earlier successful reply, stored by
                // cacheTypeSpinnerValues and parsed here as an EntityXRef.
                EntityXRef entityXRef = new Gson().fromJson(jsonObj, EntityXRef.class);
                List<EntityXRefResult> resultList = entityXRef.getResultList();
                entityXRefResultsList = resultList;
                setAdapterForFormTypeSpinnerValues();
            }
        }
    }

    /**
     * Caches a reply for offline use only when its items are present and its meta status is
     * "SUCCESS", compared without regard to case. The items are turned into JSON with Gson and
     * parsed as a JSONArray, and only the first element is stored, replacing any earlier value
     * under the same key. Parse errors are printed and nothing is stored.
     */
    private void cacheTypeSpinnerValues(MizeResponse mizeResponse) {
        try {
            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                Gson gson = new Gson();
                String xrefResultStr = gson.toJson(mizeResponse.getItems());
                if (xrefResultStr != null) {
                    JSONArray jsonArray = new JSONArray(xrefResultStr);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject != null) {
                            new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(), "FormTypeSpinnerValues", jsonObject.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a FormType cross-reference request with allCatalog false and two criteria:
     * FormCategory set to InspectionForm, and UserOrganizationType set to the session company's
     * type code. The second criterion is added even when the session has no company type code; its
     * value is then left unset.
     */
    public EntityXRef getPostDataForFormTypeXref() {

        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setAllCatalog(false);
        entityXRef.setType("FormType");

        List<EntityXRefCriteria> entityXRefCriteriaList = new ArrayList<>();
        EntityXRefCriteria formCatReq = new EntityXRefCriteria();
        formCatReq.setType("FormCategory");
        formCatReq.setValue("InspectionForm");

        entityXRefCriteriaList.add(formCatReq);

        EntityXRefCriteria siteNameAddressCriteria = new EntityXRefCriteria();
        siteNameAddressCriteria.setType("UserOrganizationType");
        CommonUtilities commonUtilities = CommonUtilities.getInstance();
        UserSessionInfo sessionInfo = commonUtilities.getUserSessionInfo(InspectionSpecs.getActivityInstance());
        if (sessionInfo != null && sessionInfo.getCompany() != null && sessionInfo.getCompany().getTypeCode() != null) {
            siteNameAddressCriteria.setValue(sessionInfo.getCompany().getTypeCode());
        }
        entityXRefCriteriaList.add(siteNameAddressCriteria);
        entityXRef.setCriteriaList(entityXRefCriteriaList);

        return entityXRef;
    }
}
