/*
 * Edits one "other charge" line (type, unit of measure, price, quantity and total) of the first
 * service request in the ServiceEntity obtained from SupportProductDetails. onCreateView builds
 * the screen in a fixed order: it reads the entity and the client feature flag, decides spinner
 * locking, parses the selected index, binds views, registers server validation keys, fills both
 * catalog spinners, restores the stored charge, wires listeners and finally locks fields by entity
 * status. Saving writes the charge into that entity's otherCharges list in place, calls the amount
 * calculation service, stores the returned entity and navigates back to SupportNewOtherFragment.
 * Action bar widgets are static fields of SupportNewActivity or SupportCopyActivity, picked by
 * SupportConstants.IS_IN_COPY_MODE.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SupportNewOtherDetailsFragment extends Fragment {
    /**
     * action holds the "action" argument; position holds the raw "SELECTED_POSITION" string, which
     * onCreateView parses into selectedposition.
     */
    private String action, position;
    Spinner otherDetailTypeSpinner, otherDetailUomSpinner;
    Typeface typeface;
    TextView otherDetailTypeSpinnerIcon, otherDetailUomSpinnerIcon;
    EditText et_price, et_qty_value;
    TextView tv_total, btnSave;
    /**
     * Backing lists of the two spinners, rebuilt by the prepare methods. Spinner positions index
     * straight into these lists, so the adapters and every later lookup must use the same list
     * objects.
     */
    ArrayList<CatalogEntryCaches> otherTypeCatalogEntryCacheses = null,
            otherUomCatalogEntryCacheses = null;
    /**
     * typeValidation and priceValidation are the error views that server-side validation messages
     * are routed to through validateMap.
     */
    TextView tv_type_label, tv_price_label, tv_qty_label, tv_uom_label, tv_total_label,tv_qty,typeValidation,priceValidation;
    /**
     * Maps server field keys to this screen's error TextViews. It is filled once in onCreateView
     * and handed to SupportActionHandler.
     */
    private HashMap<String, TextView> validateMap;
    /**
     * Set from the FEATURE_TRIMBLE_CLIENT feature. It decides which entity statuses lock the form
     * and whether freight, duty and travel rows reopen their fields.
     */
    boolean isTRIMBLE_Client = false;
    /**
     * Index of the edited charge in the first request's otherCharges list, or -1 when a new charge
     * is being added.
     */
    private int selectedposition;
    private ServiceEntity serviceEntity;
    /**
     * Set by setDropDownCatalogNonEditableColor before the adapters are built. Each flag is passed
     * to CatalogAdapter together with nonEditableColorCode, which keeps the int default 0 unless
     * that method assigns it.
     */
    private boolean isNonEditableTypeSpinner;
    private boolean isNonEditableUomSpinner;
    private int nonEditableColorCode;

    public SupportNewOtherDetailsFragment() {
        // -1 remains unless the SELECTED_POSITION argument is present, so an instance created
        // without arguments always adds a new charge.
        selectedposition = -1;
        isNonEditableTypeSpinner = false;
        isNonEditableUomSpinner = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Opting in makes the host call onPrepareOptionsMenu below, which empties the menu while
        // this screen is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes every item the host placed in the menu; this screen relies on the custom action
        // bar views set up in setUpActionBar instead.
        menu.clear();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.support_new_other_details, container, false);
        typeface = SupportSpecs.getInstance().typeFace;
        validateMap = new HashMap<>();
        // The entity reference fetched here is the one that saveOtherDetails and both delete
        // handlers change directly through its otherCharges list.
        serviceEntity= SupportProductDetails.getInstance().getServiceEntity();
        isTRIMBLE_Client= AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_TRIMBLE_CLIENT");
        // Must run after serviceEntity and isTRIMBLE_Client are assigned, because it reads both,
        // and before the prepare methods, which pass the flags it sets to CatalogAdapter.
        setDropDownCatalogNonEditableColor();

        if (getArguments() != null) {
            action = getArguments().getString("action");
            position = getArguments().getString("SELECTED_POSITION");
            // Integer.parseInt throws NumberFormatException for non-numeric text, so the argument
            // must be a plain list index such as "2".
            if (position != null)
                selectedposition = Integer.parseInt(position);
        }

        // Views are bound before validateMap stores typeValidation and priceValidation and before
        // the spinners receive adapters; setting either earlier would use null views.
        initializeViews(v);
        setUpActionBar();

        if(selectedposition>-1){

            // These keys let server validation errors for this charge land on the matching error
            // views. The index must equal the charge's position in otherCharges. A new charge is
            // keyed by the current list size, the index saveOtherDetails appends it at.
            validateMap.put("serviceRequests_0_otherCharges_" + selectedposition+"_chargeType", typeValidation);
            validateMap.put("serviceRequests_0_otherCharges_" + selectedposition+"_chargeAmount_requestedAmount", priceValidation);
        }else{
            // Example: with two charges already stored the new charge gets index 2, giving the
            // keys serviceRequests_0_otherCharges_2_chargeType and
            // serviceRequests_0_otherCharges_2_chargeAmount_requestedAmount. A null entity,
            // request list, first request or charge list gives index 0.
            int newIndex = (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null) ? serviceEntity.getServiceRequests().get(0).getOtherCharges().size() : 0;
            validateMap.put("serviceRequests_0_otherCharges_" + newIndex+"_chargeType", typeValidation);
            validateMap.put("serviceRequests_0_otherCharges_" + newIndex+"_chargeAmount_requestedAmount", priceValidation);
        }


        // Registered before onResume calls displayServerSideValidations, so messages for these
        // keys are shown on this screen's error views.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

        // Both spinners are filled before setData, whose type lookup walks
        // otherTypeCatalogEntryCacheses and selects positions in the type spinner.
        prepareOtherTypeCatalogEntryCaches();
        prepareOtherUomCatalogEntryCaches();

        // For an existing charge this puts the stored price, quantity and total into the inputs
        // and may lock the whole form for fixed charge types.
        setData();

        // The arrow icons are separate TextViews; clicking one opens its spinner's drop-down as if
        // the spinner itself was tapped.
        otherDetailTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherDetailTypeSpinner.performClick();
            }
        });
        otherDetailUomSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherDetailUomSpinner.performClick();

            }
        });
        // Adjusts the other inputs to the chosen charge type. Codes are compared
        // case-insensitively, and a type other than FreightCharges, DutyCharges or TravelCharges
        // leaves all inputs as they are.
        otherDetailTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialSelectionHandled = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This fires on every selection, including the programmatic setSelection calls
                // made while the view is built. For an existing travel charge the first call keeps
                // the UOM and price that setData restored.
                boolean isInitialSelection = !initialSelectionHandled;
                initialSelectionHandled = true;
                // position indexes the adapter list, which is otherTypeCatalogEntryCacheses after
                // the system types were filtered out.
                if (otherTypeCatalogEntryCacheses != null && otherTypeCatalogEntryCacheses.get(position) != null && otherTypeCatalogEntryCacheses.get(position).getEntryCode() != null) {
                    // Freight and duty are flat charges: quantity is forced to 1 and UOM reset to
                    // position 0, and both are locked. Price is reopened only for that client
                    // while the status is Draft or Additional Info Required; otherwise price keeps
                    // whatever enabled state it had.
                    if (otherTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("FreightCharges") || otherTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("DutyCharges")) {
                        disableQTYFields();
                        et_qty_value.setText("1");
                        otherDetailUomSpinner.setSelection(0);
                        disableUOMFields();
                        if (isTRIMBLE_Client && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                                || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                            enablePriceFields();
                        }

                    }
                    else if (otherTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("TravelCharges")) {
                        if (isTRIMBLE_Client && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                                || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                            enableQTYFields();
                            enableUOMFields();
                        }
                        // Example: opening the stored travel charge at index 1 skips this on the
                        // first callback, keeping its saved UOM and price; a new charge, or any
                        // later pick by the user, sets UOM position 1 and price 0.00.
                        if (selectedposition == -1 || !isInitialSelection) {
                            otherDetailUomSpinner.setSelection(1);
                            et_price.setText("0.00");
                        }
                        disablePriceFields();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Saving needs a round trip to the amount calculation service, so without connectivity
        // only an info dialog appears and the entity is left unchanged.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    saveOtherDetails();
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO).toString(),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg).toString(),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK).toString());
                }
            }
        });


        // Labels and the save button text are set from LocalizationHelper after all views exist.
        aplyLocalization();
        // Runs last so that status-based locking is applied after the enabling done by the setup
        // steps above; when it locks, the save button is hidden as well.
        checkForEditMode();


        return v;
    }

    /**
     * Locks every input of the charge. setData uses it for the Clean & Cal, Tax and PackingCost
     * types; unlike handleFieldsBasedOnStatus it leaves the save button and delete icon visible.
     */
    private void disableAllValues() {
        disableTypeFields();
        disablePriceFields();
        disableQTYFields();
        disableUOMFields();
        disableTotalFields();
    }

    /**
     * Applies only in edit or submit mode with a known status. For that client the form locks
     * unless the status is Draft or Additional Info Required; for other clients it locks only when
     * the status is Pending.
     */
    private void checkForEditMode() {
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if(serviceEntity != null && serviceEntity.getEntityStatus() !=null){
                if(isTRIMBLE_Client){
                    if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                            && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                        handleFieldsBasedOnStatus();
                    }
                }else{
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {

                        handleFieldsBasedOnStatus();
                    }
                }
            }

        }
    }

    /**
     * Makes the charge read-only: every input is locked, save is hidden and SupportNewActivity's
     * delete icon is hidden. The icon of SupportCopyActivity is not touched here.
     */
    private void handleFieldsBasedOnStatus() {
        disableTypeFields();
        disablePriceFields();
        disableQTYFields();
        disableUOMFields();
        disableTotalFields();
        btnSave.setVisibility(View.GONE);
        SupportNewActivity.icon_delete.setVisibility(View.GONE);
    }

    /**
     * The label is greyed with support_new_text_disabled; the spinner stops reacting and its icon
     * is hidden, so the drop-down cannot be opened from either view.
     */
    private void disableTypeFields() {
        tv_type_label.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_text_disabled));
        otherDetailTypeSpinner.setEnabled(false);
        otherDetailTypeSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Each enable and disable pair switches the label colour, the value colour and the enabled
     * state together, so the look of a field always matches whether it accepts input.
     */
    private void enablePriceFields() {
        tv_price_label.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_field_title_color));
        et_price.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_fieldValue_text_color));
        et_price.setEnabled(true);
    }

    private void disablePriceFields() {
        tv_price_label.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_text_disabled));
        et_price.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_text_disabled));
        et_price.setEnabled(false);
    }

    private void enableQTYFields() {
        tv_qty_label.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_field_title_color));
        et_qty_value.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_fieldValue_text_color));
        et_qty_value.setEnabled(true);
    }

    private void disableQTYFields() {
        tv_qty_label.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_text_disabled));
        et_qty_value.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_text_disabled));
        et_qty_value.setEnabled(false);
    }

    /**
     * UOM has no value colour; enabling restores the label colour, the spinner and its arrow icon.
     */
    private void enableUOMFields() {
        tv_uom_label.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_field_title_color));
        otherDetailUomSpinner.setEnabled(true);
        otherDetailUomSpinnerIcon.setVisibility(View.VISIBLE);
    }

    private void disableUOMFields() {
        tv_uom_label.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_text_disabled));
        otherDetailUomSpinner.setEnabled(false);
        otherDetailUomSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Total has no enable counterpart in this class; it is only greyed out, since it is a TextView
     * and not an input.
     */
    private void disableTotalFields() {
        tv_total_label.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_text_disabled));
        tv_total.setTextColor(com.selvimex.androidutils.Utils.getInstance()
                .getColor(SupportSpecs.getInstance().getActivityInstance(),
                        R.color.support_new_text_disabled));
        tv_total.setEnabled(false);
    }

    /**
     * Each call passes LocalizationHelper a localisation label resource and a plain string
     * resource for the same text.
     */
    private void aplyLocalization() {

        tv_type_label.setText(LocalizationHelper.getInstance().
                getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TYPE, R.string.SUPPORT_OTHER_DETAIL_TYPE));
        tv_price_label.setText(LocalizationHelper.getInstance().
                getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_PRICE, R.string.SUPPORT_OTHER_DETAIL_PRICE));
        tv_qty_label.setText(LocalizationHelper.getInstance().
                getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_QTY, R.string.SUPPORT_OTHER_DETAIL_QTY));
        tv_uom_label.setText(LocalizationHelper.getInstance().
                getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_UOM, R.string.SUPPORT_OTHER_DETAIL_UOM));
        tv_total_label.setText(LocalizationHelper.getInstance().
                getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTAL, R.string.SUPPORT_OTHER_DETAIL_TOTAL));
        btnSave.setText(LocalizationHelper.getInstance().
                getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCAL_LABEL_SAVE, R.string.LABEL_SAVE));

    }

    /**
     * Builds a new ServiceEntityRequestOther from the current inputs, places it in the first
     * service request's otherCharges list and starts the amount calculation. Navigation back
     * happens only later, from the listener of that call.
     */
    private void saveOtherDetails() {
        ArrayList<ServiceEntityRequestOther> otherCharges = null;

        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null) {
            // The list is changed in place, so the shared ServiceEntity held by
            // SupportProductDetails sees the edit before the server call. When no list exists, a
            // new one is built and attached to the first request.
            otherCharges = (ArrayList<ServiceEntityRequestOther>) serviceEntity.getServiceRequests().get(0).getOtherCharges();
        } else {
            otherCharges = new ArrayList<>();
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null)
                serviceEntity.getServiceRequests().get(0).setOtherCharges(otherCharges);
        }

        // A fresh object replaces the stored one, so any field of the old charge that is not set
        // below is not carried over.
        ServiceEntityRequestOther ServiceOtherObj = new ServiceEntityRequestOther();

        // The selected spinner position indexes the filtered list; chargeType stays unset when the
        // list is empty or the selected entry has no code.
        if (otherTypeCatalogEntryCacheses != null
                && otherTypeCatalogEntryCacheses.size() > 0
                && otherTypeCatalogEntryCacheses.get(otherDetailTypeSpinner.getSelectedItemPosition()) != null
                && otherTypeCatalogEntryCacheses.get(otherDetailTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
            ServiceOtherObj.setChargeType(otherTypeCatalogEntryCacheses.get(otherDetailTypeSpinner.getSelectedItemPosition()).getEntryCode());
        }
        // The UOM code is taken the same way from the ChargeUOM list and stays unset under the
        // same conditions.
        if (otherUomCatalogEntryCacheses != null
                && otherUomCatalogEntryCacheses.size() > 0
                && otherUomCatalogEntryCacheses.get(otherDetailUomSpinner.getSelectedItemPosition()) != null
                && otherUomCatalogEntryCacheses.get(otherDetailUomSpinner.getSelectedItemPosition()).getEntryCode() != null) {
            ServiceOtherObj.setChargeUOM(otherUomCatalogEntryCacheses.get(otherDetailUomSpinner.getSelectedItemPosition()).getEntryCode());
        }

        ServiceEntityAmount serviceOtherAmountObj = new ServiceEntityAmount();
        // Amounts are stored as the raw text of the inputs, for example price "12.50" and quantity
        // "2"; no parsing or range check is done here.
        serviceOtherAmountObj.setRequestedAmount(et_price.getText().toString());
        serviceOtherAmountObj.setRequestedQty(et_qty_value.getText().toString());
        serviceOtherAmountObj.setTotalAmount(tv_total.getText().toString());
        ServiceOtherObj.setChargeAmount(serviceOtherAmountObj);

        // Removing and then inserting at the same index keeps the charge in place, so its position
        // and the validation keys built from it stay the same. Example: editing index 1 of [A, B,
        // C] gives [A, B', C].
        if(selectedposition != -1){
            otherCharges.remove(selectedposition);
            otherCharges.add(selectedposition,ServiceOtherObj);

        }else{
            // Appended at index size(), the same index that onCreateView used for the new charge's
            // validation keys.
            otherCharges.add(ServiceOtherObj);
        }


        othersRefreshCalculateAmounts();

    }

    /**
     * Calls the amount calculation service and reacts only in OnTaskCompleted. On SUCCESS the
     * returned items are handed to SupportActionHandler as JSON and serviceEntity is reread; any
     * other status goes to handleFailureData. Both paths then return to SupportNewOtherFragment.
     */
    private void othersRefreshCalculateAmounts() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {


                    // Status is compared case-insensitively with SUCCESS; a null response, meta or
                    // status takes the failure branch.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        if (mizeResponse.getItems() != null) {
                            // Gson serialises the returned items into a JSON string, the form that
                            // setServiceEntityObj accepts.
                            String serviceEntityJson = new Gson().toJson(mizeResponse.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityJson);
                            // Rereads the entity so this fragment's field refers to the one
                            // SupportProductDetails holds after the update.
                            serviceEntity=SupportProductDetails.getInstance().getServiceEntity();

                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                    }

                    // Runs after both success and failure. If the fragment is already detached,
                    // getActivity() is null, the resulting exception is caught below and no
                    // navigation happens.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(), new SupportNewOtherFragment());

                } catch (Exception ex) {
                    // Exceptions are only printed, so the user stays on this screen with the list
                    // already changed.
                    ex.printStackTrace();
                }
            }
        };
        SupportHelper supportHelper = new SupportHelper();
        supportHelper.doCalculateAmountsServiceCall(asyncTaskListener);

    }


    /**
     * Fills the inputs from the stored charge at selectedposition, selects its type and locks the
     * whole form for Clean & Cal, Tax and PackingCost. Nothing happens for a new charge.
     */
    private void setData() {
        if (selectedposition != -1) {
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null) {
                ServiceEntityRequestOther ServiceOtherObj = serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition);

                // Price, quantity and total are copied as the stored strings; the total is read
                // from getRequestedTotalAmount.
                String amount = ServiceOtherObj.getChargeAmount().getRequestedAmount();
                String qty = ServiceOtherObj.getChargeAmount().getRequestedQty();
                String total = ServiceOtherObj.getChargeAmount().getRequestedTotalAmount();

                et_price.setText(amount);
                et_qty_value.setText(qty);
                tv_total.setText(total);

            }
            if(otherTypeCatalogEntryCacheses != null && otherTypeCatalogEntryCacheses.size()>0){
                // The search starts at index 1, so entry 0 of the list is never matched; the first
                // entry whose code equals the stored type wins and ends the method.
                for (int i = 1; i < otherTypeCatalogEntryCacheses.size(); i++) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0 &&
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType() != null &&
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase(otherTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        otherDetailTypeSpinner.setSelection(i);
                        // These three types stay in the type list only when the edited charge
                        // already has one of them, and here they lock every input of the form.
                        if(serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase("Clean & Cal")){
                            disableAllValues();
                        }else if(serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase("Tax")){
                            disableAllValues();
                        }else if(serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase("PackingCost")){
                            disableAllValues();
                        }
                        return;

                    }


                }

            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.icon_delete.setVisibility(View.GONE);
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR"))
                SupportCopyActivity.layout_knowledgeObject.setVisibility(View.GONE);
            else
                SupportCopyActivity.layout_knowledgeObject.setVisibility(View.VISIBLE);

        } else {
            SupportNewActivity.icon_delete.setVisibility(View.GONE);
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR"))
                SupportNewActivity.layout_knowledgeObject.setVisibility(View.GONE);
            else
                SupportNewActivity.layout_knowledgeObject.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the host's static action bar views into this screen's bar: title and spinner icon
     * hidden, back arrow shown as a close icon, record id text set to the localised title. The
     * same wiring targets SupportCopyActivity in copy mode and SupportNewActivity otherwise; only
     * the second branch also hides layout_knowledgeObject.
     */
    private void setUpActionBar() {
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            SupportCopyActivity.icon_delete.setVisibility(View.GONE);

            SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().
                    getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TITLE, R.string.SUPPORT_OTHER_DETAIL_TITLE));

            // Close discards unsaved input: the entity is not changed and the charge list fragment
            // is shown.
            SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(),
                            new SupportNewOtherFragment());
                }
            });

            // An empty listener replaces any click handler the host had set on the record id.
            SupportCopyActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // For a new charge there is nothing stored to remove, so delete just returns to the
            // list. For an existing charge it removes the stored entry from otherCharges and
            // returns; no server call is made here.
            SupportCopyActivity.icon_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedposition ==-1){
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(),
                                new SupportNewOtherFragment());

                    }else{
                        if (serviceEntity != null
                                && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                                && serviceEntity.getServiceRequests().get(0) != null
                                && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null
                                && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() >= 0 &&
                                serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null) {
                            ArrayList<ServiceEntityRequestOther> otherCharges = (ArrayList<ServiceEntityRequestOther>) serviceEntity.getServiceRequests().get(0).getOtherCharges();

                            ServiceEntityRequestOther otherDetails = new ServiceEntityRequestOther();
                            otherDetails = serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition);
                            // List.remove(Object) uses equals to find the first matching entry and
                            // removes it.
                            otherCharges.remove(otherDetails);
                            NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(),
                                    new SupportNewOtherFragment());

                        }
                    }

                }
            });

        } else {
            SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
            SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            SupportNewActivity.icon_delete.setVisibility(View.GONE);
            SupportNewActivity.layout_knowledgeObject.setVisibility(View.GONE);

            SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().
                    getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TITLE, R.string.SUPPORT_OTHER_DETAIL_TITLE));

            SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(),
                            new SupportNewOtherFragment());
                }
            });

            SupportNewActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Same delete handling as the copy branch, bound to SupportNewActivity's icon.
            SupportNewActivity.icon_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedposition ==-1){
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(),
                                new SupportNewOtherFragment());

                    }else{
                        if (serviceEntity != null
                                && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                                && serviceEntity.getServiceRequests().get(0) != null
                                && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null
                                && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() >= 0 &&
                                serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null) {
                            ArrayList<ServiceEntityRequestOther> otherCharges = (ArrayList<ServiceEntityRequestOther>) serviceEntity.getServiceRequests().get(0).getOtherCharges();

                            ServiceEntityRequestOther otherDetails = new ServiceEntityRequestOther();
                            otherDetails = serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition);
                            otherCharges.remove(otherDetails);
                            NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(),
                                    new SupportNewOtherFragment());

                        }
                    }

                }
            });
        }
    }

    /**
     * Binds every view the class uses; both spinner icon TextViews receive the typeface held by
     * SupportSpecs.
     */
    private void initializeViews(View view) {
        otherDetailTypeSpinner = (Spinner) view.findViewById(R.id.type_Spinner);
        otherDetailTypeSpinnerIcon = (TextView) view.findViewById(R.id.type_SpinnerIcon);
        otherDetailTypeSpinnerIcon.setTypeface(typeface);
        otherDetailUomSpinner = (Spinner) view.findViewById(R.id.uom_Spinner);
        otherDetailUomSpinnerIcon = (TextView) view.findViewById(R.id.uom_SpinnerIcon);
        otherDetailUomSpinnerIcon.setTypeface(typeface);
        et_price = (EditText) view.findViewById(R.id.et_price_value);
        et_qty_value = (EditText) view.findViewById(R.id.et_qty_value);
        tv_total = (TextView) view.findViewById(R.id.et_total_value);
        btnSave = (TextView) view.findViewById(R.id.btnSave);
        tv_type_label = (TextView) view.findViewById(R.id.tv_type_label);
        tv_price_label = (TextView) view.findViewById(R.id.tv_price_label);
        tv_qty_label = (TextView) view.findViewById(R.id.tv_qty_label);
        tv_uom_label = (TextView) view.findViewById(R.id.tv_uom_label);
        tv_total_label = (TextView) view.findViewById(R.id.tv_total_label);
        typeValidation = (TextView) view.findViewById(R.id.typeValidation);
        priceValidation = (TextView) view.findViewById(R.id.priceValidation);


    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before pausing so it does not remain open over the next screen.
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        super.onPause();
    }

    /**
     * Loads the OtherChargeType catalog, hides system-managed types, builds the type adapter and
     * selects the default entry, then the edited charge's stored type if one matches.
     */
    private void prepareOtherTypeCatalogEntryCaches() {
        otherTypeCatalogEntryCacheses = new ArrayList<>();


        // Only the first catalog item's entries are used; a null or empty result leaves the list
        // empty before addEmptyValues runs.
        List<CatalogItem> catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("OtherChargeType", SupportSpecs.getInstance().getActivityInstance());
        if (catalogItemList != null && catalogItemList.size() != 0)
            otherTypeCatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());

        otherTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(otherTypeCatalogEntryCacheses);
        // Hide the system-managed charge types, except the one the edited charge already has
        if (otherTypeCatalogEntryCacheses != null && otherTypeCatalogEntryCacheses.size() > 0) {
            for (Iterator<CatalogEntryCaches> iterator = otherTypeCatalogEntryCacheses.iterator(); iterator.hasNext(); ) {
                CatalogEntryCaches catalogEntryCaches = iterator.next();
                // Null entries are skipped and remain in the list.
                if (catalogEntryCaches != null) {
                    // Example: editing a charge of type Tax removes Destination, Clean & Cal and
                    // PackingCost but keeps Tax; a new charge, or an existing one of any other
                    // type, loses all four. Destination is removed in every case.
                    if (selectedposition != -1 && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                            serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() >0 &&serviceEntity.getServiceRequests().get(0).getOtherCharges().size() >= selectedposition && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition)!= null &&
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType() != null) {
                        if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase("Clean & Cal")) {
                            if (catalogEntryCaches.getEntryCode().equalsIgnoreCase("Destination") || catalogEntryCaches.getEntryCode().equalsIgnoreCase("Tax")
                                    ||catalogEntryCaches.getEntryCode().equalsIgnoreCase("PackingCost"))
                            {
                                iterator.remove();
                            }
                        }else if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase("Tax")) {
                            if (catalogEntryCaches.getEntryCode().equalsIgnoreCase("Destination") || catalogEntryCaches.getEntryCode().equalsIgnoreCase("Clean & Cal")
                                    ||catalogEntryCaches.getEntryCode().equalsIgnoreCase("PackingCost"))
                            {
                                iterator.remove();
                            }
                        }else if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase("PackingCost")) {
                            if (catalogEntryCaches.getEntryCode().equalsIgnoreCase("Destination") || catalogEntryCaches.getEntryCode().equalsIgnoreCase("Clean & Cal")
                                    ||catalogEntryCaches.getEntryCode().equalsIgnoreCase("Tax"))
                            {
                                iterator.remove();
                            }
                        }else{
                            if (catalogEntryCaches.getEntryCode().equalsIgnoreCase("Clean & Cal")
                                    ||catalogEntryCaches.getEntryCode().equalsIgnoreCase("Destination")
                                     || catalogEntryCaches.getEntryCode().equalsIgnoreCase("Tax")
                                    ||catalogEntryCaches.getEntryCode().equalsIgnoreCase("PackingCost")) {
                                iterator.remove();
                            }
                        }

                    } else {
                        if (catalogEntryCaches.getEntryCode().equalsIgnoreCase("Clean & Cal")
                                ||catalogEntryCaches.getEntryCode().equalsIgnoreCase("Destination")
                                ||catalogEntryCaches.getEntryCode().equalsIgnoreCase("Tax")
                                ||catalogEntryCaches.getEntryCode().equalsIgnoreCase("PackingCost")) {
                            iterator.remove();
                        }
                    }

                }
            }
        }
        if (otherDetailTypeSpinner != null) {
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),otherTypeCatalogEntryCacheses , isNonEditableTypeSpinner,nonEditableColorCode);
            otherDetailTypeSpinner.setAdapter(adapter);
        }

        // The default position is set first; for an existing charge the loop below overrides it
        // with the stored type, searching from index 1.
        otherDetailTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(otherTypeCatalogEntryCacheses));


        if (selectedposition != -1) {
            if (otherTypeCatalogEntryCacheses != null && otherTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < otherTypeCatalogEntryCacheses.size(); i++) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0 &&
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType() != null &&
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase(otherTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        otherDetailTypeSpinner.setSelection(i);
                        return;

                    }

                }

            }
        }

    }

    /**
     * Loads the ChargeUOM catalog the same way as the type list, without any filtering, then
     * selects the default entry or the edited charge's stored UOM.
     */
    private void prepareOtherUomCatalogEntryCaches() {
        otherUomCatalogEntryCacheses = new ArrayList<>();
        List<CatalogItem> catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("ChargeUOM", SupportSpecs.getInstance().getActivityInstance());
        if (catalogItemList != null && catalogItemList.size() != 0)
            otherUomCatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());

        otherUomCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(otherUomCatalogEntryCacheses);
        if (otherDetailUomSpinner != null) {
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), otherUomCatalogEntryCacheses, isNonEditableUomSpinner, nonEditableColorCode);
            otherDetailUomSpinner.setAdapter(adapter);
        }


        otherDetailUomSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(otherUomCatalogEntryCacheses));


        if (selectedposition != -1) {
            if (otherUomCatalogEntryCacheses != null && otherUomCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < otherUomCatalogEntryCacheses.size(); i++) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0 &&
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeUOM() != null &&
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeUOM().equalsIgnoreCase(otherUomCatalogEntryCacheses.get(i).getEntryCode())) {
                        otherDetailUomSpinner.setSelection(i);

                        return;

                    }

                }

            }
        }

    }

    /**
     * Only for that client, in edit or submit mode, with a status other than Draft or Additional
     * Info Required, both spinners are flagged non-editable and given the disabled colour. In
     * every other case the flags stay false.
     */
    private void setDropDownCatalogNonEditableColor(){

        if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION){
               if(serviceEntity != null && serviceEntity.getEntityStatus() !=null){
                String status = serviceEntity.getEntityStatus();
                    if (isTRIMBLE_Client) {
                        if(status != null && !status.equalsIgnoreCase("Draft")  && !status.equalsIgnoreCase("Additional Info Required")){
                            isNonEditableTypeSpinner = true;
                            isNonEditableUomSpinner = true;
                            nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                        }
                    }
            }

        }

    }



}
