/*
 * Shows one step of the new-inspection wizard: a list of inspections related to the current form,
 * plus pre-delivery and end-of-line rows, from which the user opens an existing inspection or
 * starts a new one of another type. onCreateView takes the form from MainActivity, points the host
 * activity's header, title and arrow icons at this step, and fills the list. If the form's first
 * equipment has a serial, the list comes from a server search for inspections on that equipment;
 * otherwise it comes from the cached inspection-type catalog. Clicking a row that has an id
 * returns that inspection to the calling activity as an OK result. Clicking a row without an id
 * turns the current form into a Draft of that row's type and opens the alternate new-inspection
 * activity. The homeLists field is shared by both fill paths and the row click listener, and menu
 * actions are passed on to InspectionActionHandler.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionAlternateNewActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.RelatedInspectionListAdapter;
import com.selvimex.pdi.web.GetInspectionTypeAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the form, the list rows and the attribute values of the last clicked row in fields, so the
 * click listeners and showDetails can read them after onCreateView has returned.
 */
public class InspNewRelatedInspectionsFragment extends Fragment {
    /**
     * Root view inflated in onCreateView and returned from it; initializeViews looks up every
     * child view from it.
     */
    public View view;
    private LinearLayout preInspectionLayout;
    private LinearLayout endInspectionLayout;
    private TextView preInspectionTypeTxt;
    private TextView preInspectionRefValue;
    private TextView preInspectionStatusValue;
    private TextView endInspectionTypeTxt;
    private TextView endInspectionRefValue;
    private TextView endInspectionStatusValue;
    /**
     * Read once from MainActivity in onCreateView; the fill methods, checkModeAndDisplay, the save
     * button and the menu use this reference, while the row and layout click handlers read the
     * MainActivity form again.
     */
    private InspectionForm inspectionForm;
    ListView listViewResults;
    private Button btnSave;
    private RelatedInspectionListAdapter adapter;
    /**
     * Starts empty and is not reassigned here; the pre-delivery and end-of-line click handlers
     * pass it to showDetails as the updated date.
     */
    String master_UpdatedDate = "";
    /**
     * Stays null until a clicked row carries a master_InspectionCode attribute; showDetails adds
     * it to the result only when it is not null.
     */
    String master_InspectionCode = null;

    /**
     * The fields from here to masterInspectionCode take their values from the attributes of the
     * clicked row; onItemClick overwrites only the names that row has, so an attribute missing
     * from a later row keeps the value from an earlier click.
     */
    String masterInspectionTypeCode = "";
    String masterInspectionTypeName = "";
    String master_Id = "";
    String master_InspectionStatus = "";
    String master_InspectionStatusName = "";
    String masterInspectionUpdatedDate = "";
    String masterInspectionCode = "";

    /**
     * Rows behind the list adapter; onItemClick indexes it by the clicked position, so each fill
     * path replaces it and builds a new adapter over the same list.
     */
    private List<HomeList> homeLists = new ArrayList<>();


    /**
     * Order matters: the views must exist before listeners are attached, and the form must be read
     * before the fill and checkModeAndDisplay, since both read the field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.insp_new_related_inspections, container, false);

        // Must run first, because every listener and fill method below uses the view fields it
        // sets.
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        // Without this the fragment gets no onOptionsItemSelected calls for the host's menu items.
        setHasOptionsMenu(true);

        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();


        //left arrow Listener
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In SB_INSPECTION edit mode the wizard has an extra related-entities step before
                // this one, so back goes there; otherwise it goes to the form-name step. This
                // matches the 7-of-9 and 6-of-8 page labels set in setUpHeaderLayout.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE) {
                    NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new InspRelatedEntitiesFragment());
                } else {
                    NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewFormNameFragment());
                }
            }
        });
        // A form with an id moves forward to the search result fragment with its code, status and
        // category; a form with no id skips ahead to the comments step.
        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                    // Each key is added only when its value is not null, so the next fragment
                    // receives a key only for the details the form has.
                    Bundle bundle = new Bundle();
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionCode() != null) {
                        bundle.putString("entityCode", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionCode());
                    }
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                        bundle.putString("entityStatus", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                    }
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getFormCategory() != null) {
                        bundle.putString("entityType", MainActivity.getMainActivityInstance().getInspectionForm().getFormCategory());
                        bundle.putString("entityType", MainActivity.getMainActivityInstance().getInspectionForm().getFormCategory());
                    }
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                        // With the entity lock feature on and the form locked outside this
                        // session, the next screen is opened in view mode through IS_VIEW_MODE.
                        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
                            if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                                bundle.putBoolean("IS_VIEW_MODE", true);
                            }
                        }
                    }
                    NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new InspectionEASearchResultFragment(), bundle);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewCommentsFragment());
                }

            }
        });

        // The server search runs only when the form has at least one equipment and the first one
        // has a non-blank serial. For example, a serial of "  " trims to length 0, so the catalog
        // list is used instead.
        if (inspectionForm != null && (inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0) && (inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim().length() > 0)) {
            checkForInspectionType(inspectionForm);
        } else {
            setInspectionTypeList();
        }
        listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is valid for homeLists because the adapter was built over this same
                // list.
                HomeList homeList = homeLists.get(position);
                Attributes[] attr = homeList.getAttributes();
                // Copies the row's attributes into fields by name; names not listed are ignored. A
                // catalog-built row carries only master_InspectionType and
                // master_InspectionTypeName.
                for (int k = 0; k < attr.length; k++) {
                    String attrName = attr[k].getName();
                    String attrValue = attr[k].getValue();
                    switch (attrName) {
                        case "master_InspectionType":
                            masterInspectionTypeCode = attrValue;
                            break;
                        case "master_InspectionTypeName":
                            masterInspectionTypeName = attrValue;
                            break;
                        case "master_Id":
                            master_Id = attrValue;
                            break;
                        case "master_InspectionStatus":
                            master_InspectionStatus = attrValue;
                            break;
                        case "master_InspectionStatusName":
                            master_InspectionStatusName = attrValue;
                            break;
                        case "master_UpdatedDate":
                            masterInspectionUpdatedDate = attrValue;
                            break;
                        case "master_InspectionCode":
                            masterInspectionCode = attrValue;
                            // Also stored in master_InspectionCode because showDetails reads that
                            // field, not this one.
                            master_InspectionCode = attrValue;
                            break;
                    }
                }

                // A row with a non-blank master_Id is a saved inspection and is returned to the
                // caller. A row without one means a new inspection of the row's type should be
                // made from the current form.
                if (master_Id != null && master_Id.trim().length() > 0) {
                    InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
                    showDetails(master_Id, master_InspectionStatus, masterInspectionUpdatedDate);
                } else {
                    if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
                        InspConstants.IS_IT_IN_EDIT_MODE = true;
                        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

                        // Keeps a JSON snapshot of the form before the changes below, since the
                        // form is changed in place.
                        MainActivity.tempInspectionFormString = new Gson().toJson(inspectionForm);
                        // Turns the current form into a new Draft of the chosen type, clearing the
                        // id, code, form code and the requestor and owner ids, so the copy no
                        // longer points at the saved inspection while its other data is kept.
                        inspectionForm.setInspectionType(masterInspectionTypeCode);
                        inspectionForm.setInspectionStatus("Draft");
                        inspectionForm.setId(null);
                        inspectionForm.setInspectionCode(null);

                        // Creates the form instance and definition when absent, so
                        // setFormCode(null) below cannot throw a NullPointerException.
                        if (inspectionForm.getFormInstance() == null) {
                            inspectionForm.setFormInstance(new FormInstance());
                        }
                        if (inspectionForm.getFormInstance().getFormDefinition() == null) {
                            inspectionForm.getFormInstance().setFormDefinition(new FormDefinition());
                        }
                        inspectionForm.getFormInstance().getFormDefinition().setFormCode(null);
                        if (inspectionForm.getRequestor() != null) {
                            inspectionForm.getRequestor().setId(null);
                            inspectionForm.getRequestor().setRequestorAddress(null);
                            inspectionForm.getRequestor().setRequestorContact(null);
                            inspectionForm.getRequestor().setRequestorId(null);
                        }
                        if (inspectionForm.getEquipmentOwner() != null) {
                            inspectionForm.getEquipmentOwner().setId(null);
                            if (inspectionForm.getEquipmentOwner().getOwnerAddress() != null) {
                                inspectionForm.getEquipmentOwner().getOwnerAddress().setId(null);
                            }
                        }

                        // Sets the changed object back on MainActivity, where the new activity
                        // started below can find it.
                        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);

                        AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
                        Intent intent = new Intent(activity, InspectionAlternateNewActivity.class);
                        InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
                        // FLAG_ACTIVITY_FORWARD_RESULT hands the current activity's result target
                        // to the new activity, so whoever started this wizard gets its result from
                        // the new activity once this one finishes.
                        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                        InspectionSpecs.getInstance().getActivityInstance().finish();
                    }
                }

            }
        });
        /*To show details of Pre Inspection*/
        preInspectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-blank reference text means a pre-delivery inspection exists and is
                // returned; otherwise a new Draft of type "Pre-Delivery" is made from the current
                // form, in the same steps as a list row without an id.
                if (preInspectionRefValue.getText() != null && preInspectionRefValue.getText().toString().trim().length() > 0) {
                    InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
                    // The reference text goes in as the id and the status text as the status.
                    showDetails(preInspectionRefValue.getText().toString(), preInspectionStatusValue.getText().toString(), master_UpdatedDate);
                } else {
                    if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
                        InspConstants.IS_IT_IN_EDIT_MODE = true;
                        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

                        MainActivity.tempInspectionFormString = new Gson().toJson(inspectionForm);
                        inspectionForm.setInspectionType("Pre-Delivery");
                        inspectionForm.setInspectionStatus("Draft");
                        inspectionForm.setId(null);
                        inspectionForm.setInspectionCode(null);

                        if (inspectionForm.getFormInstance() == null) {
                            inspectionForm.setFormInstance(new FormInstance());
                        }
                        if (inspectionForm.getFormInstance().getFormDefinition() == null) {
                            inspectionForm.getFormInstance().setFormDefinition(new FormDefinition());
                        }
                        inspectionForm.getFormInstance().getFormDefinition().setFormCode(null);
                        if (inspectionForm.getRequestor() != null) {
                            inspectionForm.getRequestor().setId(null);
                            inspectionForm.getRequestor().setRequestorAddress(null);
                            inspectionForm.getRequestor().setRequestorContact(null);
                            inspectionForm.getRequestor().setRequestorId(null);
                        }
                        if (inspectionForm.getEquipmentOwner() != null) {
                            inspectionForm.getEquipmentOwner().setId(null);
                            if (inspectionForm.getEquipmentOwner().getOwnerAddress() != null) {
                                inspectionForm.getEquipmentOwner().getOwnerAddress().setId(null);
                            }
                        }

                        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);

                        AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
                        Intent intent = new Intent(activity, InspectionAlternateNewActivity.class);
                        InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
                        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                        InspectionSpecs.getInstance().getActivityInstance().finish();
                    }
                }
            }
        });
        /*To show details of End of Line Inspection*/
        endInspectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the pre-delivery handler, but uses the end-of-line reference and
                // status views and the fixed type "End of Line".
                if (endInspectionRefValue.getText() != null && endInspectionRefValue.getText().toString().trim().length() > 0) {
                    InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
                    showDetails(endInspectionRefValue.getText().toString(), endInspectionStatusValue.getText().toString(), master_UpdatedDate);
                } else {
                    if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
                        InspConstants.IS_IT_IN_EDIT_MODE = true;
                        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

                        MainActivity.tempInspectionFormString = new Gson().toJson(inspectionForm);
                        inspectionForm.setInspectionType("End of Line");
                        inspectionForm.setInspectionStatus("Draft");
                        inspectionForm.setId(null);
                        inspectionForm.setInspectionCode(null);

                        if (inspectionForm.getFormInstance() == null) {
                            inspectionForm.setFormInstance(new FormInstance());
                        }
                        if (inspectionForm.getFormInstance().getFormDefinition() == null) {
                            inspectionForm.getFormInstance().setFormDefinition(new FormDefinition());
                        }
                        inspectionForm.getFormInstance().getFormDefinition().setFormCode(null);
                        if (inspectionForm.getRequestor() != null) {
                            inspectionForm.getRequestor().setId(null);
                            inspectionForm.getRequestor().setRequestorAddress(null);
                            inspectionForm.getRequestor().setRequestorContact(null);
                            inspectionForm.getRequestor().setRequestorId(null);
                        }
                        if (inspectionForm.getEquipmentOwner() != null) {
                            inspectionForm.getEquipmentOwner().setId(null);
                            if (inspectionForm.getEquipmentOwner().getOwnerAddress() != null) {
                                inspectionForm.getEquipmentOwner().getOwnerAddress().setId(null);
                            }
                        }

                        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);

                        AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
                        Intent intent = new Intent(activity, InspectionAlternateNewActivity.class);
                        InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
                        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                        InspectionSpecs.getInstance().getActivityInstance().finish();
                    }
                }
            }
        });

        // Saves the form held in the field, whether or not it has an id yet.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
        });

        // Runs after all listeners are attached; in read-only mode it hides btnSave.
        checkModeAndDisplay();

        return view;
    }


    /**
     * Shows the action-bar spinner, sets the back arrow icon and localized title, and makes the
     * back arrow jump to the summary step rather than the previous step.
     */
    private void setUpActionBar() {

        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Related_Inspection, R.string.insp_related_insp));

        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InspectionNewActivity.getInstance().moveToSummeryFragment();
            }
        });

    }

    /**
     * Shows the shared header with the localized title. The page label reflects whether the extra
     * SB_INSPECTION edit-mode step is in the flow.
     */
    private void setUpHeaderLayout() {

        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Related_Inspection, R.string.RELATED_INSPECTION_TITLE));
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE) {
            InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_7_OF_9);
        } else {
            InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_6_OF_8);
        }
    }

    /**
     * Looks up every view the listeners use and applies the branding color to the save button.
     */
    private void initializeViews(View view) {
        preInspectionLayout = (LinearLayout) view.findViewById(R.id.preInspectionLayout);
        endInspectionLayout = (LinearLayout) view.findViewById(R.id.endInspectionLayout);

        preInspectionTypeTxt = (TextView) view.findViewById(R.id.preInspectionTypeTxt);
        preInspectionRefValue = (TextView) view.findViewById(R.id.preInspectionRefValue);
        preInspectionStatusValue = (TextView) view.findViewById(R.id.preInspectionStatusValue);

        endInspectionTypeTxt = (TextView) view.findViewById(R.id.endInspectionTypeTxt);
        endInspectionRefValue = (TextView) view.findViewById(R.id.endInspectionRefValue);
        endInspectionStatusValue = (TextView) view.findViewById(R.id.endInspectionStatusValue);

        listViewResults = (ListView) view.findViewById(R.id.relatedInspList);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        CXBranding.getInstance().setButtonColor(InspectionSpecs.getInstance().activityInstance, btnSave);
    }

    /**
     * Registers this fragment as the current one with NavigationHandler each time it becomes
     * visible again, not only on creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(InspNewRelatedInspectionsFragment.this);
    }

    /**
     * For save, submit and inspect, a form that has an id is first passed to
     * getChangedInspectionForm, then handled; a form with no id is handled directly. PDF and quote
     * actions do nothing for a form with no id but still report the item as handled. Unknown items
     * return false, so other handlers can take them.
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
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) getActivity(), inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.printPdf) {
            // Like the branches above, this checks inspectionForm for null. A PDF is requested
            // only for a saved form.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                // The id goes in as a string together with the generatePdf service path; the
                // blank-PDF branch below sends the same request with printBlankPdf set to true.
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.createQuote) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The status decides editable or read-only first; the entity lock check runs afterwards, so a
     * lock held outside this session forces read-only even for an editable status.
     */
    private void checkModeAndDisplay() {
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            boolean isDraftOrRework = InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus());
            if (isDraftOrRework) {
                handleFieldsEditMode();
            } else {
                handleFieldsNonEditableMode();
            }
        }
        // A form locked by someone else is shown read-only
        if (inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId()) != null) {
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
                if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                    handleFieldsNonEditableMode();
                }
            }
        }
    }

    /**
     * Read-only mode here only hides the save button; the list and the two layouts stay clickable.
     */
    private void handleFieldsNonEditableMode() {

        btnSave.setVisibility(View.GONE);
    }

    private void handleFieldsEditMode() {
    }

    /**
     * Builds a search request for inspections on the form's first equipment and posts it in the
     * background when online. The listener fills the list on success and falls back to the catalog
     * list on any other outcome.
     */
    public void checkForInspectionType(final InspectionForm inspectionForm) {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Any response whose meta status is missing or not "SUCCESS" falls back to
                // setInspectionTypeList.
                HomeList[] homeListArray = null;
                // A null response, a missing status or any status other than "SUCCESS", compared
                // without case, all lead to setInspectionTypeList.
                if (response != null) {
                    if (response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gs = new Gson();
                            // The response items are written to JSON and read back with Gson as
                            // HomeList[], which converts the generic items into typed rows.
                            String json = gs.toJson(response.getItems());
                            homeListArray = gs.fromJson(json, HomeList[].class);
                            // A new list replaces the old one, so rows from an earlier fill are
                            // dropped.
                            homeLists = new ArrayList<>();
                            if (homeListArray != null && homeListArray.length > 0) {
                                for (int i = 0; i < homeListArray.length; i++) {
                                    HomeList homeList = homeListArray[i];
                                    homeLists.add(homeList);
                                }
                            }

                            try {
                                // May add one extra catalog row. The adapter is set only when the
                                // result is non-empty, so an empty result leaves the list as it
                                // was.
                                homeLists = addOtherInspectionToList(homeLists);
                                if (homeLists != null && homeLists.size() > 0) {
                                    adapter = new RelatedInspectionListAdapter(MainActivity.getInstance(), homeLists);
                                    listViewResults.setAdapter(adapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            setInspectionTypeList();
                        }
                    } else {
                        setInspectionTypeList();
                    }
                } else {
                    setInspectionTypeList();
                }
            }

            @Override
            public void OnTaskInProgress(int percentageProgress) {
            }

        };
        // Only the first equipment's brand, category, model and serial go into the search
        // criteria.
        if (inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0) != null) {
            InspectionFormEquipment inspectionFormEquipment = inspectionForm.getInspectionEquipments().get(0);
            String url = null;
            try {
                String entityName = InspectionSpecs.getInstance().entityProperties.getProperty("search_entity");
                JSONObject jsonObject = new JSONObject();

                JSONArray jsonArray = new JSONArray();

                JSONObject jsonObject_Attr = new JSONObject();
                // Each equipment criterion is a STRING attribute with condition EQ, joined with
                // "and".
                jsonObject_Attr.put("name", "equipment_equipmentBrand");
                jsonObject_Attr.put("value", inspectionFormEquipment.getEquipmentBrand());
                jsonObject_Attr.put("type", "STRING");
                jsonObject_Attr.put("condition", "EQ");
                jsonObject_Attr.put("criteriaCondition", "and");
                jsonArray.put(jsonObject_Attr);

                jsonObject_Attr = new JSONObject();
                jsonObject_Attr.put("name", "equipment_equipmentCategory");
                jsonObject_Attr.put("value", inspectionFormEquipment.getEquipmentCategory());
                jsonObject_Attr.put("type", "STRING");
                jsonObject_Attr.put("condition", "EQ");
                jsonObject_Attr.put("criteriaCondition", "and");
                jsonArray.put(jsonObject_Attr);

                jsonObject_Attr = new JSONObject();
                jsonObject_Attr.put("name", "equipment_equipmentModel");
                jsonObject_Attr.put("value", inspectionFormEquipment.getEquipmentModel());
                jsonObject_Attr.put("type", "STRING");
                jsonObject_Attr.put("condition", "EQ");
                jsonObject_Attr.put("criteriaCondition", "and");
                jsonArray.put(jsonObject_Attr);

                jsonObject_Attr = new JSONObject();
                jsonObject_Attr.put("name", "equipment_equipmentSerial");
                jsonObject_Attr.put("value", inspectionFormEquipment.getEquipmentSerial());
                jsonObject_Attr.put("type", "STRING");
                jsonObject_Attr.put("condition", "EQ");
                jsonObject_Attr.put("criteriaCondition", "and");
                jsonArray.put(jsonObject_Attr);

                jsonObject_Attr = new JSONObject();
                // The form's own id goes in as master_Id with condition EQN. For a form with no
                // id, org.json's put with a null value drops the "value" key from this criterion.
                jsonObject_Attr.put("name", "master_Id");
                jsonObject_Attr.put("value", inspectionForm.getId());
                jsonObject_Attr.put("type", "");
                jsonObject_Attr.put("condition", "EQN");
                jsonObject_Attr.put("criteriaCondition", "and");
                jsonArray.put(jsonObject_Attr);


                // The entity name comes from the "search_entity" entity property; the request asks
                // for page 1 with a page size of 0.
                jsonObject.put("entityName", entityName);
                jsonObject.put("pageIndex", 1);
                jsonObject.put("pageSize", 0);
                jsonObject.put("attributes", jsonArray);
                url = jsonObject.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // If building the JSON threw, url is still null when passed here.
            String supportedJson = MainActivity.getMainActivityInstance().getSupportedJson(url);
            // When there is no connection, nothing is sent and the list falls back to the catalog
            // inspection types.
            if (MainActivity.getMainActivityInstance().connectedToInternet() /*connected to Internet*/) {

                Bundle bundleArgs = new Bundle();
                bundleArgs.putString("JSON_STRING", supportedJson);
                GetInspectionTypeAsyncTaskPost getInspectionTypeAsyncTaskPost = new GetInspectionTypeAsyncTaskPost(MainActivity.getInstance(), bundleArgs, listener);
                // Runs on AsyncTaskManager.THREAD_POOL; the listener's OnTaskCompleted receives
                // the response and fills the list.
                getInspectionTypeAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

            } else {
                setInspectionTypeList();
            }
        }

    }

    /**
     * If every row's master_InspectionType equals the form's type, compared without case, it
     * appends one row with a different type from the catalog, so the list offers a way to create
     * another type. For example, with form type "Pre-Delivery", rows all "Pre-Delivery" and
     * catalog entries Pre-Delivery and End of Line, an End of Line row is added. An empty list
     * counts as all-same.
     */
    public List<HomeList> addOtherInspectionToList(List<HomeList> homeLists) {
        // When every related inspection has the current form's type, offer another type from the catalog
        boolean isAllSame = true;
        String tempInspectionTypeCode = "";
        for (int i = 0; i < homeLists.size(); i++) {
            String InspectionType = "";
            Attributes[] attributeLists = homeLists.get(i).getAttributes();
            for (int j = 0; j < attributeLists.length; j++) {
                String attributeName = attributeLists[j].getName();
                String attributeValue = attributeLists[j].getValue();
                switch (attributeName) {
                    case "master_InspectionType":
                        InspectionType = attributeValue;
                        // Keeps the last type seen; the catalog entry picked below must differ
                        // from it.
                        tempInspectionTypeCode = InspectionType;
                        break;
                }
            }
            // A form without a type matches no row.
            if (inspectionForm.getInspectionType() == null || !inspectionForm.getInspectionType().equalsIgnoreCase(InspectionType)) {
                isAllSame = false;
                break;
            }

        }

        if (isAllSame) {
            List<CatalogEntryCaches> catalogEntryCachesArrayList = new ArrayList<>();
            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_inspection_type") != null) {
                List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_inspection_type"));
                if (catalogItemList != null) {
                    if (catalogItemList.size() != 0) {
                        catalogEntryCachesArrayList.addAll(catalogItemList.get(0).getCatalogEntryCaches());
                    }
                }
            }
            int listSize = catalogEntryCachesArrayList.size();
            // A catalog with fewer than two entries adds no row, since it cannot offer a different
            // type.
            if (listSize > 1) {
                HomeList homeListTemp = new HomeList();
                Attributes[] attributes = new Attributes[2];
                Attributes attributesInspetionTypeCode = new Attributes();
                Attributes attributesInspetionTypeName = new Attributes();

                attributesInspetionTypeCode.setName("master_InspectionType");

                attributesInspetionTypeName.setName("master_InspectionTypeName");

                for (int i = 0; i < listSize; i++) {
                    // Takes the first catalog entry whose code differs from the rows' type,
                    // comparing trimmed and without case. When the list is empty, the type is "",
                    // so the first entry whose code is not blank is taken.
                    if (!catalogEntryCachesArrayList.get(i).getEntryCode().trim().equalsIgnoreCase(tempInspectionTypeCode.trim())) {
                        attributesInspetionTypeCode.setValue(catalogEntryCachesArrayList.get(i).getEntryCode());

                        attributesInspetionTypeName.setValue(catalogEntryCachesArrayList.get(i).getEntryName());
                        break;
                    }
                }

                attributes[0] = attributesInspetionTypeCode;
                attributes[1] = attributesInspetionTypeName;

                homeListTemp.setAttributes(attributes);
                homeLists.add(homeListTemp);
            }
        }
        return homeLists;
    }

    /**
     * Returns the chosen inspection to the caller as an OK result and closes the activity.
     * master_InspectionCode is the field, set from the clicked row.
     */
    private void showDetails(String master_Id, String master_InspectionStatus, String master_UpdatedDate) {
        // The result carries the id as product_id, the status as item_status_name, the updated
        // date, the inspection code when known, and isCompleted_required set to false.
        Bundle pIntent = new Bundle();
        pIntent.putString("product_id", master_Id);
        if (master_InspectionCode != null) {
            pIntent.putString("master_InspectionCode", master_InspectionCode);
        }
        pIntent.putString("item_status_name", master_InspectionStatus);
        pIntent.putString("master_UpdatedDate", master_UpdatedDate);
        pIntent.putBoolean("isCompleted_required", false);

        // The status is also written to MainActivity as both status and status name, and to
        // FormDefinitionFragment's static master_status, before the activity closes.
        MainActivity.getMainActivityInstance().setFormStatus(master_InspectionStatus);
        MainActivity.getMainActivityInstance().setFormStatusName(master_InspectionStatus);
        FormDefinitionFragment.master_status = master_InspectionStatus;
        Intent intent = new Intent();
        intent.putExtras(pIntent);
        // setResult must come before finish, or the caller gets no OK result and no extras.
        InspectionSpecs.getInstance().getActivityInstance().setResult(Activity.RESULT_OK, intent);
        InspectionSpecs.getInstance().getActivityInstance().finish();

    }

    /**
     * Builds one row per catalog inspection type, skipping the form's own type. For example, with
     * catalog codes A, B and C and form type "b", the rows are A and C; a form with no type lists
     * all three. Failures are printed and leave the list as it was.
     */
    public void setInspectionTypeList() {
        try {
            List<CatalogEntryCaches> catalogEntryCachesArrayList = new ArrayList<>();
            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_inspection_type") != null) {
                List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_inspection_type"));
                if (catalogItemList != null) {
                    if (catalogItemList.size() != 0) {
                        catalogEntryCachesArrayList.addAll(catalogItemList.get(0).getCatalogEntryCaches());
                    }
                }
            }
            // Replaced before the loop, so onItemClick positions match the new adapter.
            homeLists = new ArrayList<>();
            HomeList homeList;
            int listSize = catalogEntryCachesArrayList.size();
            for (int i = 0; i < listSize; i++) {
                if (inspectionForm.getInspectionType() == null || !(catalogEntryCachesArrayList.get(i).getEntryCode().equalsIgnoreCase(inspectionForm.getInspectionType()))) {
                    homeList = new HomeList();
                    Attributes[] attributes = new Attributes[2];
                    Attributes attributesInspetionTypeCode = new Attributes();
                    Attributes attributesInspetionTypeName = new Attributes();

                    attributesInspetionTypeCode.setName("master_InspectionType");
                    attributesInspetionTypeCode.setValue(catalogEntryCachesArrayList.get(i).getEntryCode());

                    attributesInspetionTypeName.setName("master_InspectionTypeName");
                    attributesInspetionTypeName.setValue(catalogEntryCachesArrayList.get(i).getEntryName());

                    attributes[0] = attributesInspetionTypeCode;
                    attributes[1] = attributesInspetionTypeName;
                    homeList.setAttributes(attributes);

                    homeLists.add(homeList);
                }
            }


            // With no rows, no new adapter is set and the list keeps whatever it showed before.
            if (homeLists != null && homeLists.size() > 0) {
                adapter = new RelatedInspectionListAdapter(MainActivity.getInstance(), homeLists);
                listViewResults.setAdapter(adapter);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
