/*
 * Edits one part line of the first service request in a shared service entity. The form is
 * pre-filled from that entity when SupportNewPartsFragment.partPosition points at an existing
 * part; -1 means a new part. Three spinners are fed from local catalogs. Lookup searches and the
 * barcode scanner return through onActivityResult. Lookup results are written into the form,
 * rebuilt into a draft part by updatePartInfo, and priced by an async call whose answer refreshes
 * the price fields through updateUnitPrice. Add copies the form into tempRequestParts, merges
 * element 0 into mainPartsList, stores that list in the entity held by SupportProductDetails, then
 * returns to SupportNewPartsFragment. Field locking runs in a fixed order (request type, existing
 * order or return link, entity status), and state is shared through singletons, SupportConstants
 * flags, the static partPosition and the host activity's static action bar views.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.asynctaskpost.SupportCalculatePartAmntsAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This fragment is responsible for entering all parts details for the new
 * support object which is invoked from SupportNewPartsFragment
 * on clicking a parts from the list.
 *
 */

public class SupportNewPartsInfoFragment extends Fragment {

    /**
     * Labels and read-only value views. The nonEditable* helpers recolour many of them to the
     * disabled colour. tv_ValidPartMesg shows the blank Part# message on Add. qtyValueValidation
     * is registered in validateMap so that a server error for the requested quantity appears under
     * the quantity box.
     */
    TextView tv_partsType, tv_partNo, tv_part_name, tv_qty, tv_UOM, tv_unitPrice, tv_partAmount, tv_part_type_value, tv_ValidPartMesg,
            tv_invoiceRef, tv_request, textPartLineRef, textPartAmtValue, textOrderRef, textReturnRef, tv_part_extn_extn01Code, tv_part_extn_extn01Code_value,
            tv_ext_price, tv_ext_price_value, tv_return_value, tv_return, tv_parts_labor_hours_value, tv_parts_labor_hours, qtyValueValidation;
    /**
     * Editable inputs whose text is copied into a ServiceEntityRequestPart by
     * assignValuesToGlobalReference and updatePartInfo. orderRefEditTxt and returnRefEditTxt
     * exclude each other: the watchers set up in onCreateView disable one while the other holds
     * text.
     */
    private EditText
            partName,
            partNoEditTxt,
            invoiceRefEditTxt,
            quantityEditTxt,
            partLineRefEditTxt,
            orderRefEditTxt,
            returnRefEditTxt, unitPrice;
    /**
     * Each spinner's adapter data is the matching catalog list, so spinner position i is list
     * index i. Position 0 is the empty entry added by addEmptyValues, which is why the readers
     * only take an entry code when the selected position is greater than 0.
     */
    Spinner partsTypeSpinner, uomSpinner, requestSpinner;
    /**
     * Icon views drawn with the module typeface. Spinner icons forward taps to performClick on
     * their spinner, and search icons start lookups. The locking helpers hide the icons with GONE
     * when their field is locked.
     */
    TextView orderRefSearchIcon,
            returnRefSearchIcon,
            partsTypeSpinnerIcon,
            uomSpinnerIcon,
            partsNoSearchIcon,
            requestSpinnerIcon;
    /**
     * Starts the camera scanner with request code 1006; a successful scan only replaces the Part#
     * text and does not trigger a price calculation.
     */
    private TextView partsNoScanIcon;
    /**
     * Commits the form. handleFieldsBasedOnStatus disables it, and for isTRIMBLE_Client it is also
     * hidden.
     */
    Button btnAdd;
    /**
     * Checked states are stored on the part as the strings "Y" or "N" in IsShipPart, IsReturn and
     * IsExpedite respectively.
     */
    CheckBox isOrder, isReturn, isExpedite;
    /**
     * Rows whose visibility displayFieldsBasedOnFeaturesAndConditions switches for the RMA service
     * work order case.
     */
    LinearLayout ll_parts_labor_hours, ll_return, ll_part_extn_extn01Code;
    /**
     * Entry lists backing the part type, UOM and request spinners. They are rebuilt on each view
     * creation, and a catalog read failure leaves them possibly empty, which the readers guard
     * with size checks.
     */
    private ArrayList<CatalogEntryCaches> partTypeCatalogEntryCacheses, uomCatalogEntryCacheses, requestCatalogEntryCaches;
    /**
     * Used when the quantity box is empty, both on reset and when an amount is built, so the parts
     * built by this class never carry a blank requested quantity.
     */
    private static final String DEFAULT_QTY = "1";

    /**
     * Asset names loaded through getJsonFromLoaddedAssets and passed to the lookup screen under
     * "json_name". The order lookup and the return lookup both load
     * LABEL_LOOKUP_SEARCH_ORDER_REF_JSON.
     */
    public final String LABEL_LOOKUP_SEARCH_PART_NO_JSON = "support_lookup_search_part_no.json";
    public final String LABEL_LOOKUP_SEARCH_ORDER_REF_JSON = "support_lookup_search_order_ref.json";

    /**
     * Brand specific properties instance
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

    /**
     * serviceEntity is the entity being edited: it is read from SupportProductDetails and then
     * passed through getSkeletonOfServiceEntity. tempServiceEntityObj is what calculatePartAmounts
     * serialises, and it is replaced by the entity returned from the calculation.
     */
    private ServiceEntity tempServiceEntityObj,
            serviceEntity;
    /**
     * mainPartsList is the parts list committed by Add and written back by the close icon.
     * tempMainPartsList starts as a copy and receives the draft part in updatePartInfo before a
     * calculation, so the draft never enters mainPartsList through that path.
     */
    private List<ServiceEntityRequestPart> mainPartsList, tempMainPartsList;
    /**
     * Holds at most the single part being edited, at index 0. It stays null until updatePartInfo
     * or assignValuesToGlobalReference creates it, and resetFields sets it back to null.
     */
    List<ServiceEntityRequestPart> tempRequestParts = null;
    /**
     * The first request-spinner selection after setup only flips this flag. This keeps values
     * filled by setData; every later selection change clears the part fields through resetFields.
     */
    boolean isEditParts = false;
    /**
     * Maps server-side validation keys to the view that shows the message. Only the
     * requested-quantity key is registered, using the index of the part being edited.
     */
    private HashMap<String, TextView> validateMap;

    /**
     * platform is TRIMBLE or not
     */
    boolean isTRIMBLE_Client = false;
    /**
     * Source of the tenant currency code for the part lookup when the entity has no currency code
     * of its own.
     */
    private UserSessionInfo userSessionInfo;
    /**
     * Shown in the unit price and part amount fields when the calculated part has no requested or
     * total amount.
     */
    private String default_unit_price = "0.00", default_part_amt = "0.00";

    /**
     * Uses the Activity overload and requests options-menu callbacks so that onPrepareOptionsMenu
     * below is called for this fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes every menu item contributed by the activity or other fragments, so this screen
        // shows an empty menu.
        menu.clear();
    }

    /**
     * Runs in a fixed order. Views are bound first. Catalogs load before setData needs them to
     * match entry codes. Listeners are attached before pre-filling. Branding, labels and the three
     * locking passes run last, so their colours and enabled states are the ones left on screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.support_new_parts_info, container, false);

        initializeViews(view);

        setUpActionBar();

        // A new map is built on each view creation and handed to SupportActionHandler further
        // down, so onResume can show stored server errors next to the quantity box.
        validateMap = new HashMap<String, TextView>();

        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        // Read once per view creation. It decides the setData branch, whether Add waits for a
        // server recalculation, the RMA row visibility and which statuses stay editable.
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        // Both fields start from the entity held by SupportProductDetails. serviceEntity is later
        // replaced by the result of getSkeletonOfServiceEntity, while tempServiceEntityObj keeps
        // this value until a calculation returns.
        tempServiceEntityObj = SupportProductDetails.getInstance().getServiceEntity();

        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

        // Catalogs must be loaded before setData runs, because setData selects spinner positions
        // by matching the part's codes against these lists.
        setPartTypeSpinnerValues();

        setUOMSpinnerValues();

        setRequestSpinnerValues();

        // The current Part# text becomes a CONTAINS filter, so a partial number narrows the lookup
        // and an empty box searches without a text filter value.
        partsNoSearchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPartNumbers();
            }
        });

        // The order and return lookups also send the current parts list, so the lookup screen
        // receives what is already on the request.
        orderRefSearchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderRef();
            }
        });

        returnRefSearchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getReturnRef();
            }
        });

        // Add always collects the form first and only then validates the part number. A blank
        // number leaves the user on this screen with a message instead of committing.
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarantees tempRequestParts holds one part built from the current fields, even
                // when no lookup or calculation ran.
                assignValuesToGlobalReference();

                // Trimming means a Part# of only spaces counts as blank and shows the message
                // below.
                if (partNoEditTxt.getText() != null && partNoEditTxt.getText().toString().trim().length() != 0) {
                    tv_ValidPartMesg.setVisibility(View.GONE);

                    // Element 0 is merged into mainPartsList by position: it replaces the edited
                    // part, or is appended for a new one.
                    if (tempRequestParts != null && tempRequestParts.size() > 0) {
                        addPartToMainList(tempRequestParts.get(0));
                    }

                    // With isTRIMBLE_Client, navigation back to the list waits for the
                    // recalculation callback in partsRefreshCalculateAmounts. Otherwise the list
                    // screen is shown at once.
                    if (isTRIMBLE_Client) {
                        partsRefreshCalculateAmounts();
                    } else {
                        SupportNewPartsFragment supportNewPartsFragment = new SupportNewPartsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), supportNewPartsFragment);
                    }
                } else {
                    tv_ValidPartMesg.setText("Enter valid Part# ");
                    tv_ValidPartMesg.setVisibility(View.VISIBLE);
                }
            }
        });

        // Everything below indexes getServiceRequests().get(0) directly, so it relies on the
        // skeleton entity holding at least one service request.
        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        mainPartsList = serviceEntity.getServiceRequests().get(0).getParts();

        // A request with no parts gets a fresh list so that the first Add can append. The list
        // reaches the entity only when addPartToMainList or the close icon writes it back.
        if (mainPartsList == null) {
            mainPartsList = new ArrayList<ServiceEntityRequestPart>();
        }

        // Separate list object: updatePartInfo edits this copy and leaves mainPartsList untouched.
        tempMainPartsList = new ArrayList<ServiceEntityRequestPart>();
        tempMainPartsList.addAll(mainPartsList);


        // The arrow-style icon next to each spinner opens the spinner's dropdown by simulating a
        // tap on it.
        partsTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                partsTypeSpinner.performClick();
            }
        });

        // The container ID is saved as the sub-container before the camera activity opens, so
        // onActivityResult can restore it when this fragment gets the result.
        partsNoScanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(i, 1006);
                SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            }
        });

        uomSpinnerIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                uomSpinner.performClick();
            }
        });

        requestSpinnerIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                requestSpinner.performClick();
            }
        });

        // Re-applies the request-type locking rules and, after the first callback, clears the part
        // fields so values tied to the old request type are not kept.
        requestSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // When disableAllFields has locked the request spinner, its callbacks must not run
                // the rules, which would re-enable the order and return references.
                if (requestSpinner.isEnabled()) {
                    enableDisableOfFieldsBasedOnRequest();
                }

                // The first callback arrives after the spinner is laid out with the selection made
                // by setData, so skipping resetFields then keeps the pre-filled part.
                if (isEditParts) {
                    resetFields();
                }
                isEditParts = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Switches between free entry and lookup entry of name and price depending on whether the
        // chosen part type's code is "Other".
        partsTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A locked part-type spinner still reports selections set by code. Returning here
                // stops those from re-enabling name and price.
                if (!partsTypeSpinner.isEnabled()) {
                    return;
                }

                // Compared without case, so an entry code of "OTHER" or "other" also enables
                // manual name and unit price entry. A null or missing entry falls to the lookup
                // mode.
                if (partTypeCatalogEntryCacheses != null && partTypeCatalogEntryCacheses.size() > 0 && partTypeCatalogEntryCacheses.get(position) != null && partTypeCatalogEntryCacheses.get(position).getEntryCode() != null && partTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("Other")) {
                    editableFieldsBasedOnTypeOther();
                } else {
                    editableFieldsBasedOnTypeNotOther();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Typing any order reference greys and disables the return reference and hides its search
        // icon; clearing the order text restores them. The watcher below does the mirror case.
        new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), orderRefEditTxt, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String text) {
                if (text.length() != 0) {
                    textReturnRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    returnRefEditTxt.setEnabled(false);
                    returnRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    returnRefSearchIcon.setVisibility(View.GONE);
                } else {
                    textReturnRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                    returnRefEditTxt.setEnabled(true);
                    returnRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_edittext_color));
                    returnRefSearchIcon.setVisibility(View.VISIBLE);
                }

            }
        }, false);

        // Mirror of the order-reference watcher: any return reference text locks the order
        // reference and its search icon until the return text is cleared.
        new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), returnRefEditTxt, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String text) {
                if (text.length() != 0) {
                    textOrderRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    orderRefEditTxt.setEnabled(false);
                    orderRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    orderRefSearchIcon.setVisibility(View.GONE);
                } else {
                    textOrderRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                    orderRefEditTxt.setEnabled(true);
                    orderRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_edittext_color));
                    orderRefSearchIcon.setVisibility(View.VISIBLE);
                }

            }
        }, false);


        // A non-negative position means an existing part is being edited, so the form is filled
        // from it. -1 leaves the defaults for a new part.
        if (SupportNewPartsFragment.partPosition >= 0) {
            setData(SupportNewPartsFragment.partPosition);
        }

        // The key follows the server's path format with the part index. A new part uses index 0;
        // editing part 2 gives "serviceRequests_0_parts_2_partAmount_requestedQty".
        if (SupportNewPartsFragment.partPosition == -1) {
            validateMap.put("serviceRequests_0_parts_0_partAmount_requestedQty", qtyValueValidation);
        } else {
            validateMap.put("serviceRequests_0_parts_" + SupportNewPartsFragment.partPosition + "_partAmount_requestedQty", qtyValueValidation);
        }

        // Hands the map to SupportActionHandler, which onResume later asks to display validations
        // against it.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

        // Branding runs before the locking passes below, so a locked field's disabled colour
        // overrides a branded label colour.
        initBrandPropertiesObject();

        applyBranding(view);

        displayLocaleLabels(view);

        // Called directly because the request spinner's listener only fires after layout, and the
        // locking below must build on these request-type rules.
        enableDisableOfFieldsBasedOnRequest();

        // Position and relation lists are indexed without full bounds checks, so any exception
        // here is printed and the remaining setup still runs.
        try {
            // When an order or return already exists for this part, every field is locked. Only
            // the checkbox for the other kind of link is then re-opened.
            if (SupportNewPartsFragment.partPosition != -1 && SupportActionHandler.getInstance().isPartOrderOrPartReturnCreated(SupportNewPartsFragment.partPosition)) {
                disableAllFields();

                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0 && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition) != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList() != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().size() > 0 && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0) != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType() != null) {
                    // A part whose first relation is an Order can still be marked for return, and
                    // a Return-linked part can still be marked for order. The type comparison
                    // ignores case.
                    if (serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType().equalsIgnoreCase("Order")) {
                        editableReturn();
                    } else if (serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType().equalsIgnoreCase("Return")) {
                        editableOrder();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the locking passes and only changes row visibility and one label text.
        displayFieldsBasedOnFeaturesAndConditions();

        // Copy mode clears the three flags so the copied part does not carry over ship, return or
        // expedite choices from the source.
        if (SupportConstants.IS_IN_COPY_MODE) {
            isOrder.setChecked(false);
            isReturn.setChecked(false);
            isExpedite.setChecked(false);
        }

        // Applied last so that status-based locking overrides every enabled state set above.
        checkForEditMode(view);

        return view;
    }

    /**
     * Name and unit price come from the lookup, so they are locked. The search icon and hint are
     * restored only for a new part or one without an order or return yet.
     */
    private void editableFieldsBasedOnTypeNotOther() {
        partName.setEnabled(false);
        unitPrice.setEnabled(false);
        if (SupportNewPartsFragment.partPosition == -1 || !SupportActionHandler.getInstance().isPartOrderOrPartReturnCreated(SupportNewPartsFragment.partPosition)) {
            partsNoSearchIcon.setVisibility(View.VISIBLE);
            partNoEditTxt.setHint(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.hint_enter_or_search));
        }
    }

    /**
     * Part type "Other" allows a free part name and price. The search icon is hidden and the hint
     * cleared because such parts are not looked up.
     */
    private void editableFieldsBasedOnTypeOther() {
        partName.setEnabled(true);
        unitPrice.setEnabled(true);
        partsNoSearchIcon.setVisibility(View.GONE);
        partNoEditTxt.setHint("");
    }

    /**
     * Clears the draft part and the fields tied to the request. Price and amount go back to "0.00"
     * and quantity to the default. Part type, UOM, invoice and checkboxes are kept.
     */
    private void resetFields() {
        tempRequestParts = null;
        partLineRefEditTxt.setText("");
        partNoEditTxt.setText("");
        partName.setText("");
        unitPrice.setText("0.00");
        textPartAmtValue.setText("0.00");
        // setText fires the mutual-exclusion watchers, so the reference boxes are only cleared
        // when they hold text.
        if (returnRefEditTxt.getText().toString().length() > 0) {
            returnRefEditTxt.setText("");
        }
        if (orderRefEditTxt.getText().toString().length() > 0) {
            orderRefEditTxt.setText("");
        }
        quantityEditTxt.setText(DEFAULT_QTY);
    }

    /**
     * Applies the request-type rules from the selected request entry. Any type other than "issue"
     * locks the line, order and return reference fields and enables the checkboxes. "issue" does
     * the reverse. With no catalog entries nothing changes.
     */
    private void enableDisableOfFieldsBasedOnRequest() {
        if (requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0 && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null) {
            // Example: selecting a "Replace" entry takes this branch and greys all three reference
            // fields. Selecting "Issue" (any case) goes to the else branch.
            if (!requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("issue")) {
                textPartLineRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                partLineRefEditTxt.setEnabled(false);
                partLineRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

                textOrderRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                orderRefEditTxt.setEnabled(false);
                orderRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                orderRefSearchIcon.setVisibility(View.GONE);

                textReturnRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                returnRefEditTxt.setEnabled(false);
                returnRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                returnRefSearchIcon.setVisibility(View.GONE);

                // The checkbox stays enabled here; only its text colour signals whether marking
                // the part for order is still expected.
                isOrder.setEnabled(true);
                // For a new part (-1) the normal colour is used. For an existing part the entity
                // status and the part's first relation decide.
                if (SupportNewPartsFragment.partPosition != -1) {
                    // A null entity or status counts as editable, just like "Draft" and
                    // "NeedInfo"; any other status gives the disabled colour.
                    if (serviceEntity == null || serviceEntity.getEntityStatus() == null || serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
                        // True when the part has no first relation, or its first relation's type
                        // is not "Order". The normal colour is then used; an existing Order link
                        // gives the disabled colour.
                        if (serviceEntity == null || serviceEntity.getServiceRequests() == null || serviceEntity.getServiceRequests().size() <= 0 || serviceEntity.getServiceRequests().get(0) == null || serviceEntity.getServiceRequests().get(0).getParts() == null || serviceEntity.getServiceRequests().get(0).getParts().size() <= 0 || serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition) == null || serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList() == null || serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().size() <= 0 || serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0) == null || serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType() == null || !serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType().equalsIgnoreCase("Order")) {
                            isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                        } else {
                            isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                        }
                    } else {
                        isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    }
                } else {
                    isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                }
                isReturn.setEnabled(true);
                if (SupportNewPartsFragment.partPosition != -1) {
                    if (serviceEntity == null || serviceEntity.getEntityStatus() == null || serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
                        if (serviceEntity == null || serviceEntity.getServiceRequests() == null || serviceEntity.getServiceRequests().size() <= 0 || serviceEntity.getServiceRequests().get(0) == null || serviceEntity.getServiceRequests().get(0).getParts() == null || serviceEntity.getServiceRequests().get(0).getParts().size() <= 0 || serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition) == null || serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList() == null || serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().size() <= 0 || serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0) == null || serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType() == null || !serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType().equalsIgnoreCase("Return")) {
                            isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                        } else {
                            isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                        }
                    } else {
                        isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    }
                } else {
                    isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                }
            } else {
                // For an "issue" request both checkboxes are unticked and disabled, and the plain
                // order and return reference fields are opened instead.
                isOrder.setChecked(false);
                isOrder.setEnabled(false);
                isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

                isReturn.setChecked(false);
                isReturn.setEnabled(false);
                isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

                // Unlocks the line reference and both reference boxes with their search icons. The
                // mutual-exclusion watchers still lock one box whenever the other holds text.
                textPartLineRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                partLineRefEditTxt.setEnabled(true);
                partLineRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_edittext_color));

                textOrderRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                orderRefEditTxt.setEnabled(true);
                orderRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_edittext_color));
                orderRefSearchIcon.setVisibility(View.VISIBLE);

                textReturnRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                returnRefEditTxt.setEnabled(true);
                returnRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_edittext_color));
                returnRefSearchIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This method handles all visibility of textviews based on features
     */
    public void displayFieldsBasedOnFeaturesAndConditions() {
        // Only isTRIMBLE_Client entities in category "RMA" with sub-category "ServiceWorkOrder" or
        // "Service Work Order" are changed. They show the extension code row, hide labor hours and
        // return, and relabel the extended price.
        if (isTRIMBLE_Client) {
            if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                // A String switch compares case-sensitively and throws on null, hence the null
                // checks. "rma" would not match here, unlike setData's case-insensitive RMA test.
                switch (serviceEntity.getEntityCategory()) {
                    case "RMA":
                        if (serviceEntity.getEntitySubCategory() != null) {
                            switch (serviceEntity.getEntitySubCategory()) {
                                case "ServiceWorkOrder":
                                case "Service Work Order":
                                    ll_part_extn_extn01Code.setVisibility(View.VISIBLE);
                                    ll_parts_labor_hours.setVisibility(View.GONE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_ext_price.setText(SupportSpecs.getInstance().getActivityInstance().getResources()
                                            .getString(R.string.SUPPORT_PART_AMT_ALIAS));


                                    break;
                                default:
                                    break;
                            }

                        }
                        break;
                    default:
                        break;
                }

            }

        }


    }

    /**
     * Returns true when element 0 of tempRequestParts has a part code equal, ignoring case, to any
     * part in mainPartsList. Null codes, an empty list or no draft part give false.
     */
    private boolean checkForDupilicatePart() {
        boolean isDuplicatePart = false;
        // mainPartsList must be non-null, because its size is read before the null test.
        int size = mainPartsList.size();
        if (mainPartsList != null && size > 0) {
            if (tempRequestParts != null && tempRequestParts.get(0) != null) {
                Iterator itParts = mainPartsList.iterator();
                if (itParts != null) {
                    while (itParts.hasNext()) {
                        ServiceEntityRequestPart iteratedItem = (ServiceEntityRequestPart) itParts.next();
                        // Example: draft code "ab-10" matches a listed "AB-10", which stops the
                        // loop and returns true.
                        if (tempRequestParts.get(0).getPartCode() != null && iteratedItem.getPartCode() != null && tempRequestParts.get(0).getPartCode().equalsIgnoreCase(iteratedItem.getPartCode())) {
                            isDuplicatePart = true;
                            break;
                        }
                    }
                }
            }
        }
        return isDuplicatePart;
    }

    /**
     * This method use to initiate views.
     *
     * @param view
     */
    private void initializeViews(View view) {
        // The icon views render glyphs from the module typeface, so the typeface is set before any
        // branding changes their icon or colour.
        partsNoSearchIcon = (TextView) view.findViewById(R.id.partNo__searchIcon);
        partsNoScanIcon = (TextView) view.findViewById(R.id.partNo_scanIcon);

        partsNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        partsNoScanIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        uomSpinner = (Spinner) view.findViewById(R.id.UOM_Spinner);
        uomSpinnerIcon = (TextView) view.findViewById(R.id.UOM_spinnerIcon);
        uomSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        partsTypeSpinner = (Spinner) view.findViewById(R.id.partsTypeSpinner);
        partsTypeSpinnerIcon = (TextView) view.findViewById(R.id.partsType_spinnerIcon);
        partsTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        partName = (EditText) view.findViewById(R.id.et_partName_value);

        partNoEditTxt = (EditText) view.findViewById(R.id.et_partNo_value);

        unitPrice = (EditText) view.findViewById(R.id.et_unitPrice_value);

        quantityEditTxt = (EditText) view.findViewById(R.id.et_qty_value);

        btnAdd = (Button) view.findViewById(R.id.btnAdd);

        requestSpinner = (Spinner) view.findViewById(R.id.requestSpinner);
        requestSpinnerIcon = (TextView) view.findViewById(R.id.requestSpinnerIcon);
        requestSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        isOrder = (CheckBox) view.findViewById(R.id.isOrder);
        textOrderRef = (TextView) view.findViewById(R.id.tv_orderRef);
        orderRefEditTxt = (EditText) view.findViewById(R.id.et_orderRef_value);

        orderRefSearchIcon = (TextView) view.findViewById(R.id.orderRefSearchIcon);
        orderRefSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        isReturn = (CheckBox) view.findViewById(R.id.isReturn);
        textReturnRef = (TextView) view.findViewById(R.id.tv_returnRef);
        returnRefEditTxt = (EditText) view.findViewById(R.id.et_returnRef_value);

        returnRefSearchIcon = (TextView) view.findViewById(R.id.returnRefSearchIcon);
        returnRefSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        isExpedite = (CheckBox) view.findViewById(R.id.isExpedite);
        invoiceRefEditTxt = (EditText) view.findViewById(R.id.et_invoiceRef_value);
        textPartLineRef = (TextView) view.findViewById(R.id.tv_partLineRef);
        partLineRefEditTxt = (EditText) view.findViewById(R.id.et_partLineRef_value);

        textPartAmtValue = (TextView) view.findViewById(R.id.tv_partAmount_value);
        tv_part_type_value = (TextView) view.findViewById(R.id.tv_part_type_value);
        tv_ext_price_value = (TextView) view.findViewById(R.id.tv_ext_price_value);
        tv_return_value = (TextView) view.findViewById(R.id.tv_return_value);
        tv_parts_labor_hours_value = (TextView) view.findViewById(R.id.tv_parts_labor_hours_value);


        tv_request = (TextView) view.findViewById(R.id.tv_request);
        tv_partAmount = (TextView) view.findViewById(R.id.tv_partAmount);
        tv_invoiceRef = (TextView) view.findViewById(R.id.tv_invoiceRef);
        tv_partsType = (TextView) view.findViewById(R.id.tv_partsType);
        tv_partNo = (TextView) view.findViewById(R.id.tv_partNo);
        tv_part_name = (TextView) view.findViewById(R.id.tv_part_name);
        tv_qty = (TextView) view.findViewById(R.id.tv_qty);
        tv_UOM = (TextView) view.findViewById(R.id.tv_UOM);
        tv_unitPrice = (TextView) view.findViewById(R.id.tv_unitPrice);
        tv_ValidPartMesg = (TextView) view.findViewById(R.id.tv_ValidPartMesg);

        tv_ext_price = (TextView) view.findViewById(R.id.tv_ext_price);
        tv_return = (TextView) view.findViewById(R.id.tv_return);
        tv_parts_labor_hours = (TextView) view.findViewById(R.id.tv_parts_labor_hours);

        ll_parts_labor_hours = (LinearLayout) view.findViewById(R.id.ll_parts_labor_hours);
        ll_return = (LinearLayout) view.findViewById(R.id.ll_return);
        ll_part_extn_extn01Code = (LinearLayout) view.findViewById(R.id.ll_part_extn_extn01Code);
        tv_part_extn_extn01Code = (TextView) view.findViewById(R.id.tv_part_extn_extn01Code);
        tv_part_extn_extn01Code_value = (TextView) view.findViewById(R.id.tv_part_extn_extn01Code_value);

        TextView cls_btn_unitPriceET = (TextView) view.findViewById(R.id.unitPrice_value_et_close_btn);
        TextView cls_btn_partNoET = (TextView) view.findViewById(R.id.partNo_value_et_close_btn);
        TextView cls_btn_qtyET = (TextView) view.findViewById(R.id.qty_value_et_close_btn);

        // Each input gets a clear button that empties it; clearing Part# or quantity does not
        // reset the other fields.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(unitPrice, cls_btn_unitPriceET, SupportSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(partNoEditTxt, cls_btn_partNoET, SupportSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(quantityEditTxt, cls_btn_qtyET, SupportSpecs.getInstance().typeFace);

        // Registered in validateMap in onCreateView as the place for server errors on the
        // requested quantity.
        qtyValueValidation = (TextView) view.findViewById(R.id.qtyValueValidation);
    }

    /**
     * Re-shows the knowledge layout that onResume hid, using the activity that matches copy mode.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.getInstance().layout_knowledgeObject.setVisibility(View.VISIBLE);
        } else {
            SupportNewActivity.getInstance().layout_knowledgeObject.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method use to set required attributes of Action Bar
     */
    private void setUpActionBar() {
        // Customises the static action bar views of the host activity chosen by copy mode. The
        // back arrow becomes a close icon, and the record-id text shows the parts title.
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            SupportCopyActivity.text_Record_id.setText(R.string.SUPPORT_PARTS);
            // Closing writes mainPartsList into the entity's first request and returns to the
            // parts list. Edits not committed with Add are not written into that list.
            SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This replaces the first request's parts list in the shared entity with
                    // mainPartsList, so a draft that updatePartInfo placed in tempMainPartsList is
                    // not kept there.
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setParts(mainPartsList);
                    SupportNewPartsFragment supportNewPartsFragment = new SupportNewPartsFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), supportNewPartsFragment);
                }
            });
            // Replaces any click handler set earlier on the record-id text with one that does
            // nothing while this screen is shown.
            SupportCopyActivity.text_Record_id.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        } else {
            SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
            SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            SupportNewActivity.text_Record_id.setText(R.string.SUPPORT_PARTS);
            SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setParts(mainPartsList);
                    SupportNewPartsFragment supportNewPartsFragment = new SupportNewPartsFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), supportNewPartsFragment);
                }
            });
            SupportNewActivity.text_Record_id.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Hides the knowledge layout while the part form is visible; onPause shows it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.getInstance().layout_knowledgeObject.setVisibility(View.GONE);
        } else {
            SupportNewActivity.getInstance().layout_knowledgeObject.setVisibility(View.GONE);
        }

        // Runs after onCreateView has registered validateMap, so stored server errors for the
        // quantity show on return to this screen.
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    /**
     * This method checks for edit mode
     *
     * @param view
     */
    private void checkForEditMode(View view) {
        // Status locking applies only in edit or submit mode; new entries stay editable. An entity
        // or status of null also leaves the form editable.
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                // For isTRIMBLE_Client, "Draft" and "Additional Info Required" stay editable; any
                // other status goes to handleFieldsBasedOnStatus instead of disableAllFields.
                if (isTRIMBLE_Client) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {

                    } else {
                        handleFieldsBasedOnStatus(view);
                    }
                } else {
                    // For other clients, "Draft" and "NeedInfo" stay editable, and any other
                    // status locks every field through disableAllFields.
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase(
                            "Draft")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase(
                            "NeedInfo")) {
                        //nothing to do
                    } else {
                        //Disable all fields
                        disableAllFields();
                    }
                }
            }
        }
    }

    /**
     * Greys out and locks the part type, number, name, quantity, UOM and unit price, and disables
     * Add. For isTRIMBLE_Client it also greys the read-only value views and hides Add.
     */
    private void handleFieldsBasedOnStatus(View view) {


        tv_partsType.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partsTypeSpinner.setEnabled(false);
        partsTypeSpinnerIcon.setVisibility(View.GONE);

        tv_partNo.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partsNoSearchIcon.setVisibility(View.GONE);

        tv_partNo.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        tv_part_name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        tv_qty.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        quantityEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        quantityEditTxt.setEnabled(false);
        tv_UOM.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        uomSpinner.setEnabled(false);
        uomSpinnerIcon.setVisibility(View.GONE);
        tv_unitPrice.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        unitPrice.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        unitPrice.setEnabled(false);

        // Disabling Add stops a part from being committed for a status that no longer allows
        // changes.
        btnAdd.setEnabled(false);

        // The read-only rows (extended price, return, labor hours, extension code, part type
        // value) are only shown as text for isTRIMBLE_Client.
        if (isTRIMBLE_Client) {
            tv_ext_price.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            tv_ext_price_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            tv_return.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            tv_return_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            tv_parts_labor_hours.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            tv_parts_labor_hours_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            tv_part_extn_extn01Code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            tv_part_extn_extn01Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            tv_part_type_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            btnAdd.setVisibility(View.GONE);
        }

    }

    /**
     * It reads the Part Type values from the database and sets to one of the field[Part Type] dropdown
     */
    private void setPartTypeSpinnerValues() {
        // Fills the part type spinner from the first "PartType" catalog item. An empty entry is
        // added first, then the catalog's default entry is selected. A failure is printed and can
        // leave the list empty or partly filled.
        try {
            partTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();

            // Get the Part Type from the DB
            List<CatalogItem> partTypeCatalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PartType", SupportSpecs.getInstance().getActivityInstance());

            if (partTypeCatalogItems != null && partTypeCatalogItems.size() != 0) {
                // Only the first catalog item is used; further items with the same name are
                // ignored.
                partTypeCatalogEntryCacheses.addAll(partTypeCatalogItems.get(0).getCatalogEntryCaches());
            }

            //Add an empty first element
            partTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(partTypeCatalogEntryCacheses);

            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    partTypeCatalogEntryCacheses);
            partsTypeSpinner.setAdapter(adapter);
            // This selection does not reach the part type listener at once; it is reported when
            // the spinner is laid out.
            partsTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(partTypeCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * It reads the UOM values from the database and sets to one of the field dropdown
     */
    private void setUOMSpinnerValues() {
        // Same pattern as the part type spinner, using the "PartUOM" catalog and its default
        // entry.
        try {
            uomCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();

            // Get the UOM from the DB
            List<CatalogItem> uomCatalogItem = CatalogUtils.getInstance().getCatalogsFromDB("PartUOM", SupportSpecs.getInstance().getActivityInstance());

            if (uomCatalogItem != null && uomCatalogItem.size() != 0) {
                uomCatalogEntryCacheses.addAll(uomCatalogItem.get(0)
                        .getCatalogEntryCaches());
            }
            //Add an empty first element
            uomCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(uomCatalogEntryCacheses);

            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    uomCatalogEntryCacheses);
            uomSpinner.setAdapter(adapter);
            uomSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(uomCatalogEntryCacheses));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Responsible for getting the part numbers on clicking the search icon
     */
    private void getPartNumbers() {
        // Builds a "PartLookup" search with text, currency and part type filters, serialises it
        // with Gson into a bundle, and opens the lookup screen with request code 1018.
        try {
            // The current container is saved as the sub-container, and onActivityResult restores
            // it when the lookup returns.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            SearchRequest searchRequest = new SearchRequest();

            List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute searchRequestAttributeSearchText = new SearchRequestAttribute();
            searchRequestAttributeSearchText.setName("search_text");
            searchRequestAttributeSearchText.setValue(partNoEditTxt.getText().toString());
            searchRequestAttributeSearchText.setCondition("CONTAINS");
            searchRequestAttributeList.add(searchRequestAttributeSearchText);

            //price_CurrencyCode
            SearchRequestAttribute searchRequestAttributePriceCurrencyCode = new SearchRequestAttribute();
            searchRequestAttributePriceCurrencyCode.setName("price_CurrencyCode");
            // The entity's currency wins; the tenant currency is the fallback. If both are null
            // the attribute is sent with no value and the "EQ" condition.
            if (serviceEntity != null && serviceEntity.getCurrencyCode() != null) {
                searchRequestAttributePriceCurrencyCode.setValue(serviceEntity.getCurrencyCode());
            } else if (userSessionInfo != null && userSessionInfo.getTenant() != null && userSessionInfo.getTenant().getCurrencyCode() != null) {
                searchRequestAttributePriceCurrencyCode.setValue(userSessionInfo.getTenant().getCurrencyCode());
            }
            searchRequestAttributePriceCurrencyCode.setCondition("EQ");
            searchRequestAttributeList.add(searchRequestAttributePriceCurrencyCode);

            SearchRequestAttribute searchRequestAttributeMasterType = new SearchRequestAttribute();
            searchRequestAttributeMasterType.setName("master_Type");

            // An empty selected code means no type was chosen, so every catalog type is sent as a
            // comma-separated "IN" list. Example: entries "", "A", "B" at position 0 give "A,B".
            if (partTypeCatalogEntryCacheses != null) {
                String masterType = partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()).getEntryCode();
                if (masterType.equalsIgnoreCase("")) {
                    String masterTypes = "";
                    if (partTypeCatalogEntryCacheses.size() > 0) {
                        String tempMasterTypes = "";
                        // Starts at index 1 to skip the empty entry. The trailing comma is removed
                        // afterwards: "A,B," becomes "A,B".
                        for (int i = 1; i < partTypeCatalogEntryCacheses.size(); i++) {
                            tempMasterTypes = tempMasterTypes + partTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        // If the list holds only the empty entry, tempMasterTypes is "" and is sent
                        // as it is.
                        if (!tempMasterTypes.isEmpty()) masterTypes = tempMasterTypes.substring(0, tempMasterTypes.length() - 1);
                    }
                    searchRequestAttributeMasterType.setValue(masterTypes);
                } else {
                    searchRequestAttributeMasterType.setValue(masterType);
                }
            }
            // The "IN" condition is used even when a single type code is sent.
            searchRequestAttributeMasterType.setCondition("IN");
            searchRequestAttributeList.add(searchRequestAttributeMasterType);

            searchRequest.setAttributes(searchRequestAttributeList);


            // The entity name selects the lookup the result screen runs; the order and return
            // lookups use "OrderLookup" and "ReturnLookup".
            searchRequest.setEntityName("PartLookup");

            // Started LookupSearchResultDisplayActivity
            Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            // Set the constant values to bundle
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            String dbName = "support.db";
            bundle.putString("dbName", dbName);
            String json_name = LABEL_LOOKUP_SEARCH_PART_NO_JSON;
            // The search request travels as JSON text. The lookup screen gets its layout
            // description from the asset JSON content, not the file name.
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), json_name));
            bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            // supportType 1 titles the lookup screen with the parts-support name; any other value
            // uses the general module name.
            if (SupportSpecs.getInstance().supportType == 1) {
                bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            i.putExtras(bundle);
            // It will get the part numbers
            startActivityForResult(i, 1018);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles lookup and scanner results. Lookup results fill the form, rebuild the draft part and
     * start a price calculation. A scan result only sets the part number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, including cancels, so the fragment container ID saved before
        // leaving is restored before any navigation happens.
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());

        // It will get the part numbers
        if (requestCode == 1018 && resultCode == Activity.RESULT_OK) {
            String jsonString = data.getStringExtra("item_selected");
            Gson gson = new Gson();
            // The calculation must come after updatePartInfo, because it serialises the
            // tempServiceEntityObj that updatePartInfo has just filled with the draft.
            HomeList homeListItem = gson.fromJson(jsonString, HomeList.class);
            setPartNoSelectionUpdate(homeListItem);
            updatePartInfo();
            calculatePartAmounts();
        }
        // It will get the order Refs
        if (requestCode == 1031 && resultCode == Activity.RESULT_OK) {
            Gson gson = new Gson();
            PurchaseOrderItem purchaseOrderItem = gson.fromJson(data.getStringExtra("PURCHASE_ORDER_ITEM_SELECTED"), PurchaseOrderItem.class);
            String entityId = data.getStringExtra("ITEM_ID");

            partNoEditTxt.setText(purchaseOrderItem.getNumber());
            partName.setText(purchaseOrderItem.getName());
            quantityEditTxt.setText(purchaseOrderItem.getRequestedQuantity());

            // Setting the order reference triggers the watcher, which locks the return reference
            // while this text is present.
            orderRefEditTxt.setText(entityId);

            updatePartInfo();
            calculatePartAmounts();
        }
        // It will get the return Refs
        if (requestCode == 1032 && resultCode == Activity.RESULT_OK) {
            // The return lookup mirrors the order branch, but the returned ID goes into the return
            // reference, which in turn locks the order reference.
            Gson gson = new Gson();
            PurchaseOrderItem purchaseOrderItem = gson.fromJson(data.getStringExtra("PURCHASE_ORDER_ITEM_SELECTED"), PurchaseOrderItem.class);
            String entityId = data.getStringExtra("ITEM_ID");

            partNoEditTxt.setText(purchaseOrderItem.getNumber());
            partName.setText(purchaseOrderItem.getName());
            quantityEditTxt.setText(purchaseOrderItem.getRequestedQuantity());

            returnRefEditTxt.setText(entityId);

            updatePartInfo();
            calculatePartAmounts();

        }

        // Only the scanner result checks data for null. A cancel with data reads the "failure"
        // extra and changes nothing.
        if (requestCode == 1006 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String barcode = data.getStringExtra("barcodeString");
                partNoEditTxt.setText(barcode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                data.getStringExtra("failure");

            }
        }
    }

    /**
     * This method use to add changes in ServiceEntity object
     */
    private void updatePartInfo() {
        // Builds a fresh part from the current fields: code, type, request type, line and
        // order/return references, flags, invoice and quantity. It then places it in
        // tempMainPartsList and attaches that list to the first request stored in
        // tempServiceEntityObj for pricing.
        try {
            ServiceEntityRequest serviceEntityRequest = null;
            List<ServiceEntityRequest> listServiceEntityRequest = null;
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null) {
                    listServiceEntityRequest = serviceEntity.getServiceRequests();
                } else {
                    listServiceEntityRequest = new ArrayList<ServiceEntityRequest>();
                }

                if (listServiceEntityRequest != null && listServiceEntityRequest.size() > 0) {
                    serviceEntityRequest = listServiceEntityRequest.get(0);
                } else {
                    serviceEntityRequest = new ServiceEntityRequest();
                }

                if (serviceEntityRequest != null) {
                    // A new one-element draft list is built on each call, replacing any earlier
                    // draft part.
                    tempRequestParts = new ArrayList<ServiceEntityRequestPart>();

                    ServiceEntityRequestPart serviceEntityRequestPart = new ServiceEntityRequestPart();
                    serviceEntityRequestPart.setPartCode(partNoEditTxt.getText().toString());

                    // Type and request type are only set for positions above 0; the empty first
                    // entry leaves them unset on the draft.
                    if (partsTypeSpinner.getSelectedItemPosition() > 0 && partTypeCatalogEntryCacheses != null && partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()) != null && partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                        serviceEntityRequestPart.setPartType(partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                    if (requestSpinner.getSelectedItemPosition() > 0 && requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0 && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                        serviceEntityRequestPart.setPartRqstType(requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                    if (partLineRefEditTxt.getText() != null) {
                        serviceEntityRequestPart.setOrderLineNumber(partLineRefEditTxt.getText().toString());
                    }

                    // Checkboxes map to "Y" or "N", so the draft always carries explicit ship,
                    // return and expedite flags.
                    if (isOrder.isChecked()) {
                        serviceEntityRequestPart.setIsShipPart("Y");
                    } else {
                        serviceEntityRequestPart.setIsShipPart("N");
                    }
                    if (orderRefEditTxt.getText() != null) {
                        serviceEntityRequestPart.setOrderReference(orderRefEditTxt.getText().toString());
                    }


                    if (isReturn.isChecked()) {
                        serviceEntityRequestPart.setIsReturn("Y");
                    } else {
                        serviceEntityRequestPart.setIsReturn("N");
                    }
                    if (returnRefEditTxt.getText() != null) {
                        serviceEntityRequestPart.setReturnReference(returnRefEditTxt.getText().toString());
                    }

                    if (isExpedite.isChecked()) {
                        serviceEntityRequestPart.setIsExpedite("Y");
                    } else {
                        serviceEntityRequestPart.setIsExpedite("N");
                    }

                    if (invoiceRefEditTxt.getText() != null) {
                        serviceEntityRequestPart.setInvoiceNumber(invoiceRefEditTxt.getText().toString());
                    }

                    // The part was created a few lines up, so the amount is normally new. Only the
                    // requested quantity is filled, and the calculation supplies the prices.
                    ServiceEntityAmount serviceEntityAmount = null;
                    if (serviceEntityRequestPart.getPartAmount() != null) {
                        serviceEntityAmount = serviceEntityRequestPart.getPartAmount();
                    } else {
                        serviceEntityAmount = new ServiceEntityAmount();
                    }

                    // An empty quantity box falls back to DEFAULT_QTY, so "" is sent as "1".
                    if (quantityEditTxt.getText() != null && !quantityEditTxt.getText().toString().isEmpty()){
                        serviceEntityAmount.setRequestedQty(quantityEditTxt.getText().toString());
                    } else {
                        serviceEntityAmount.setRequestedQty(DEFAULT_QTY);
                    }
                    serviceEntityRequestPart.setPartAmount(serviceEntityAmount);

                    tempRequestParts.add(serviceEntityRequestPart);

                    // When editing, the draft replaces the part at partPosition; otherwise it is
                    // appended at the end. updateUnitPrice relies on this when it reads the draft
                    // back by position or as the last part.
                    if (SupportNewPartsFragment.partPosition != -1 && tempMainPartsList.size() > 0) {
                        if (tempMainPartsList.size() >= SupportNewPartsFragment.partPosition && tempMainPartsList.get(SupportNewPartsFragment.partPosition) != null) {
                            tempMainPartsList.set(SupportNewPartsFragment.partPosition, serviceEntityRequestPart);
                        }
                    } else {
                        tempMainPartsList.add(serviceEntityRequestPart);
                    }

                    // The request now points at the list with the draft, so the calculation prices
                    // every part including the one being edited.
                    serviceEntityRequest.setParts(tempMainPartsList);
                    // Flags the first request as changed for the calculation service.
                    serviceEntityRequest.setIsUpdated("Y");

                    // An entity without requests gets this one appended; otherwise slot 0 is
                    // overwritten.
                    if (listServiceEntityRequest != null && listServiceEntityRequest.size() > 0) {
                        listServiceEntityRequest.set(0, serviceEntityRequest);
                    } else {
                        listServiceEntityRequest.add(serviceEntityRequest);
                    }
                    // Throws if tempServiceEntityObj is null; the catch below prints it, and
                    // calculatePartAmounts then sends nothing.
                    tempServiceEntityObj.setServiceRequests(listServiceEntityRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method use set values to attribute on selection of part number
     */
    private void setPartNoSelectionUpdate(HomeList homeListItem) {
        // Reads the lookup item's attributes and fills part type, number and name from them.
        // Missing attributes leave "", so the number and name fields are cleared rather than kept.
        String paramName = null;
        String paramVal = null;
        String master_Type = "";
        String master_Code = "";
        String intl_Name = "";

        // Attribute names other than the three listed are ignored. A repeated name keeps the last
        // value seen.
        for (int k = 0; k < homeListItem.getAttributes().length; k++) {
            paramName = homeListItem.getAttributes()[k].getName();
            paramVal = homeListItem.getAttributes()[k].getValue();
            switch (paramName) {
                case "master_Type":
                    master_Type = paramVal;
                    break;
                case "master_Code":
                    master_Code = paramVal;
                    break;
                case "intl_Name":
                    intl_Name = paramVal;
                    break;
            }
        }

        // Searches from index 1 with an exact, case-sensitive match. When no entry matches, the
        // part type spinner keeps its current selection.
        if (partTypeCatalogEntryCacheses != null && partTypeCatalogEntryCacheses.size() > 0) {
            for (int i = 1; i < partTypeCatalogEntryCacheses.size(); i++) {
                if (partTypeCatalogEntryCacheses.get(i) != null && partTypeCatalogEntryCacheses.get(i).getEntryCode() != null && master_Type.equals(partTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                    partsTypeSpinner.setSelection(i);
                    break;
                }
            }
        }
        // Number and name are set after the spinner selection; the part type listener that runs
        // later only changes enabled states, not this text.
        partNoEditTxt.setText(master_Code);
        partName.setText(intl_Name);

    }

    /**
     * This method is responsible to calculate the amount for selected part
     */
    private void calculatePartAmounts() {
        // Sends tempServiceEntityObj to the part-amount calculation when online. On success the
        // first returned entity replaces tempServiceEntityObj and its prices are shown through
        // updateUnitPrice.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {


            }

            @Override
            @SuppressWarnings("unchecked")
            public void OnTaskCompleted(MizeResponse result) {

                // A null response or missing status is ignored silently. Any status other than
                // "SUCCESS" is passed to handleFailureData.
                if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Object entityObj = result.getItems();
                        if (entityObj != null) {
                            // The items object is turned back into JSON so that Gson can rebuild
                            // its first element as a typed ServiceEntity.
                            String jsonResponse = new Gson().toJson(entityObj);
                            if (jsonResponse != null) {
                                try {
                                    JSONArray values = new JSONArray(jsonResponse);
                                    if (values.length() > 0) {
                                        JSONObject entityJSONObject = values.getJSONObject(0);
                                        if (entityJSONObject != null) {
                                            // Replacing tempServiceEntityObj means the next
                                            // calculation starts from the server's computed entity
                                            // instead of the local copy.
                                            tempServiceEntityObj = new Gson().fromJson(entityJSONObject.toString(), ServiceEntity.class);
                                            updateUnitPrice(tempServiceEntityObj);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Failure metadata goes to SupportActionHandler, which owns the error
                        // display; the form keeps its current values.
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        // Without an entity nothing is sent and no dialog is shown.
        if (tempServiceEntityObj != null) {
            String entityJson = new Gson().toJson(tempServiceEntityObj);
            Bundle serviceCallbundle = new Bundle();
            serviceCallbundle.putString("serviceEntityObj", entityJson);
            // When offline, no task is started and an info dialog with the network message is
            // shown instead.
            if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs
                    .getInstance()
                    .getActivityInstance())) {
                SupportCalculatePartAmntsAsyncTaskPost serviceCallTask = new SupportCalculatePartAmntsAsyncTaskPost(SupportSpecs
                        .getInstance()
                        .getActivityInstance(), serviceCallbundle,
                        asyncTaskListener);
                // Runs on the shared pool in AsyncTaskManager, so several calculations may be in
                // flight at once.
                serviceCallTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                // Uses the activity instance field directly for the dialog and its strings.
                CommonUtilities.getInstance().showDialog(SupportSpecs
                                .getInstance().activityInstance, null,
                        SupportSpecs
                                .getInstance().activityInstance
                                .getString(R.string.SUPPORT_INFO),
                        SupportSpecs
                                .getInstance().activityInstance
                                .getString(
                                        R.string.Label_netWorkMsg),
                        SupportSpecs
                                .getInstance().activityInstance
                                .getString(R.string.SUPPORT_OK));
            }

        }
    }

    /**
     * Updates the unit price from the service call.
     *
     * @param tempServiceEntityObj entity returned by the service call
     */
    private void updateUnitPrice(ServiceEntity tempServiceEntityObj) {

        // Takes the priced part from the calculated entity and pushes its code, name, unit price
        // and total into the form. It also replaces the draft in tempRequestParts so Add commits
        // the server's amounts.
        ServiceEntityRequestPart servicEntityRequestPart = null;
        int positionOfServiceEntityRequestPart = -1;
        try {
            // Nothing is updated unless the result has a first request with at least one part.
            if (tempServiceEntityObj != null && tempServiceEntityObj.getServiceRequests() != null && tempServiceEntityObj.getServiceRequests().size() > 0 && tempServiceEntityObj.getServiceRequests().get(0).getParts() != null && tempServiceEntityObj.getServiceRequests().get(0).getParts().size() > 0) {
                positionOfServiceEntityRequestPart = tempServiceEntityObj.getServiceRequests().get(0).getParts().size();

                // Edited parts are read at their own position; a new part is read from the end.
                // Example: a response with 3 parts for a new line gives index 2, where
                // updatePartInfo appended the draft.
                if (SupportNewPartsFragment.partPosition != -1) {
                    servicEntityRequestPart = tempServiceEntityObj.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition);
                } else {
                    servicEntityRequestPart = tempServiceEntityObj.getServiceRequests().get(0).getParts().get(positionOfServiceEntityRequestPart - 1);
                }

                // tempRequestParts is non-null here because updatePartInfo always runs just before
                // the calculation in onActivityResult.
                tempRequestParts.set(0, servicEntityRequestPart);

                if (servicEntityRequestPart.getPartCode() != null) {
                    partNoEditTxt.setText(servicEntityRequestPart.getPartCode().toString());
                }

                if (servicEntityRequestPart.getPartName() != null) {
                    partName.setText(servicEntityRequestPart.getPartName().toString());
                }

                // The requested amount is shown as the unit price; without one the "0.00" default
                // is shown.
                if (servicEntityRequestPart.getPartAmount() != null && servicEntityRequestPart.getPartAmount().getRequestedAmount() != null) {
                    unitPrice.setText(servicEntityRequestPart.getPartAmount().getRequestedAmount());
                } else {
                    unitPrice.setText(default_unit_price);
                }

                // The total amount is shown as the part amount, falling back to "0.00".
                if (servicEntityRequestPart.getPartAmount() != null && servicEntityRequestPart.getPartAmount().getTotalAmount() != null) {
                    textPartAmtValue.setText(servicEntityRequestPart.getPartAmount().getTotalAmount());
                } else {
                    textPartAmtValue.setText(default_part_amt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * It reads the request values from the database and sets to one of the field[request] dropdown
     */
    private void setRequestSpinnerValues() {
        // Same pattern as the other spinners, using the "PartRequestType" catalog. Its entries
        // drive enableDisableOfFieldsBasedOnRequest.
        try {
            requestCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PartRequestType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0) {
                requestCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            requestCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(requestCatalogEntryCaches);
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), requestCatalogEntryCaches);
            requestSpinner.setAdapter(adapter);
            requestSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestCatalogEntryCaches));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Responsible to get the order ref on clicking the search icon
     */
    private void getOrderRef() {
        // Opens an "OrderLookup" search filtered by the order reference text, with request code
        // 1031. The lookup screen can show sub-sections and receives the current parts list when
        // it has any.
        try {
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            SearchRequest searchRequest = new SearchRequest();

            List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(orderRefEditTxt.getText().toString());
            attribute.setCondition("CONTAINS");
            searchRequestAttributeList.add(attribute);

            searchRequest.setAttributes(searchRequestAttributeList);

            searchRequest.setEntityName("OrderLookup");

            // Started LookupSearchResultDisplayActivity
            Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            // Set the constant values to bundle
            Bundle bundle = new Bundle();

            bundle.putString("type_of_search", "lookup_search");
            String dbName = "support.db";
            bundle.putString("dbName", dbName);
            String json_name = LABEL_LOOKUP_SEARCH_ORDER_REF_JSON;
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), json_name));
            bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if (SupportSpecs.getInstance().supportType == 1) {
                bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            // Tells the lookup screen to offer its sub-section option, which the lookup's result
            // path returns as a PurchaseOrderItem.
            bundle.putBoolean("hasSubSectionOption", true);
            // "PARTS_LIST" is only added when parts exist; an empty or null list sends no parts
            // entry at all.
            if (mainPartsList == null || mainPartsList.size() == 0) {
            } else {
                bundle.putString("PARTS_LIST", new Gson().toJson(mainPartsList));
            }
            i.putExtras(bundle);
            // The result arrives in onActivityResult under 1031 and fills the order reference.
            startActivityForResult(i, 1031);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Responsible to get the return ref on clicking the search icon
     */
    private void getReturnRef() {
        // Same flow as getOrderRef but searches "ReturnLookup" with the return reference text. The
        // result comes back under request code 1032.
        try {
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            SearchRequest searchRequest = new SearchRequest();

            List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(returnRefEditTxt.getText().toString());
            attribute.setCondition("CONTAINS");
            searchRequestAttributeList.add(attribute);

            searchRequest.setAttributes(searchRequestAttributeList);

            // The entity name is the only search difference from the order lookup; the asset
            // layout and bundle keys are the same.
            searchRequest.setEntityName("ReturnLookup");

            // Started LookupSearchResultDisplayActivity
            Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            // Set the constant values to bundle
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            String dbName = "support.db";
            bundle.putString("dbName", dbName);
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_ORDER_REF_JSON));
            bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if (SupportSpecs.getInstance().supportType == 1) {
                bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            bundle.putBoolean("hasSubSectionOption", true);
            if (mainPartsList == null || mainPartsList.size() == 0) {
            } else {
                bundle.putString("PARTS_LIST", new Gson().toJson(mainPartsList));
            }
            i.putExtras(bundle);
            // The result arrives under 1032 in onActivityResult and fills the return reference.
            startActivityForResult(i, 1032);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getting the data from all the fields and assigning the values to global variables
     */
    private void assignValuesToGlobalReference() {
        // Copies the form into element 0 of tempRequestParts. Errors are printed, leaving the part
        // partly updated.
        try {
            if (tempRequestParts == null) {
                tempRequestParts = new ArrayList<ServiceEntityRequestPart>();
            }
            if (tempRequestParts.size() == 0) {
                ServiceEntityRequestPart serviceEntityRequestPart = new ServiceEntityRequestPart();
                tempRequestParts.add(serviceEntityRequestPart);
            }
            // When editing, element 0 becomes the listed part object itself, so the setters below
            // write straight into that entry of mainPartsList.
            if (SupportNewPartsFragment.partPosition != -1 && mainPartsList.get(SupportNewPartsFragment.partPosition) != null) {
                tempRequestParts.set(0, mainPartsList.get(SupportNewPartsFragment.partPosition));
            }


            // An empty Part# keeps the existing code instead of clearing it.
            if (partNoEditTxt.getText().toString().length() > 0) {
                tempRequestParts.get(0).setPartCode(partNoEditTxt.getText().toString());
            }
            // Choosing the empty first entry keeps the part's existing type. The UOM and request
            // type below follow the same rule.
            if (partsTypeSpinner.getSelectedItemPosition() > 0 && partTypeCatalogEntryCacheses != null && partTypeCatalogEntryCacheses.size() > 0 && partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()) != null && partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                tempRequestParts.get(0).setPartType(partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }


            ServiceEntityAmount serviceEntityAmount = null;
            if (tempRequestParts.get(0).getPartAmount() != null) {
                serviceEntityAmount = tempRequestParts.get(0).getPartAmount();
            } else {
                serviceEntityAmount = new ServiceEntityAmount();
            }
            // The existing amount object is reused when present, so fields the form does not show,
            // such as adjusted totals, are kept.
            if (quantityEditTxt.getText() != null && !quantityEditTxt.getText().toString().isEmpty()){
                serviceEntityAmount.setRequestedQty(quantityEditTxt.getText().toString());
            } else {
                serviceEntityAmount.setRequestedQty(DEFAULT_QTY);
            }
            // Unit price and part amount are saved as the displayed text, for example "0.00" when
            // no calculation has run.
            if (unitPrice.getText() != null) {
                serviceEntityAmount.setRequestedAmount(unitPrice.getText().toString());
            }
            if (textPartAmtValue.getText() != null) {
                serviceEntityAmount.setTotalAmount(textPartAmtValue.getText().toString());
            }
            tempRequestParts.get(0).setPartAmount(serviceEntityAmount);

            // The part name is always overwritten, including with an empty string.
            tempRequestParts.get(0).setPartName(partName.getText().toString());


            // UOM is only stored when a real entry is selected; position 0 keeps whatever UOM the
            // part had.
            if (uomSpinner.getSelectedItemPosition() > 0 && uomCatalogEntryCacheses != null && uomCatalogEntryCacheses.size() > 0 && uomCatalogEntryCacheses.get(uomSpinner.getSelectedItemPosition()) != null && uomCatalogEntryCacheses.get(uomSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                tempRequestParts.get(0).setPartUom(uomCatalogEntryCacheses.get(uomSpinner.getSelectedItemPosition()).getEntryCode());
            }
            if (requestSpinner.getSelectedItemPosition() > 0 && requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0 && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                tempRequestParts.get(0).setPartRqstType(requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode());
            }
            if (partLineRefEditTxt.getText() != null) {
                tempRequestParts.get(0).setOrderLineNumber(partLineRefEditTxt.getText().toString());
            }
            if (isOrder.isChecked()) {
                tempRequestParts.get(0).setIsShipPart("Y");
            } else {
                tempRequestParts.get(0).setIsShipPart("N");
            }
            // Which references are saved depends on the request type. For any type other than
            // "issue", the typed text is ignored and an edited part keeps its existing entity
            // relations. For "issue" the text is stored as the plain order reference.
            if (orderRefEditTxt.getText() != null && requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0 && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null) {
                // Example: an edited part on a "Replace" request keeps its relations list, while
                // the same part on an "Issue" request saves the order box text as OrderReference.
                if (!requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("issue")) {
                    if (SupportNewPartsFragment.partPosition != -1 && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition) != null) {
                        List<EntityRelation> entityRelationsList = serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelations();
                        tempRequestParts.get(0).setEntityRelations(entityRelationsList);
                    }

                } else {
                    // Stored as plain text, including "", so clearing the box also clears the
                    // part's order reference.
                    tempRequestParts.get(0).setOrderReference(orderRefEditTxt.getText().toString());
                }
            }
            if (isReturn.isChecked()) {
                tempRequestParts.get(0).setIsReturn("Y");
            } else {
                tempRequestParts.get(0).setIsReturn("N");
            }
            // Mirror of the order rule for the return reference: non-"issue" types keep existing
            // relations, "issue" stores the typed return reference.
            if (returnRefEditTxt.getText() != null && requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0 && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null) {
                if (!requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("issue")) {
                    if (SupportNewPartsFragment.partPosition != -1 && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition) != null) {
                        List<EntityRelation> entityRelationsList = serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelations();
                        tempRequestParts.get(0).setEntityRelations(entityRelationsList);
                    }

                } else {
                    tempRequestParts.get(0).setReturnReference(returnRefEditTxt.getText().toString());
                }
            }

            if (isExpedite.isChecked()) {
                tempRequestParts.get(0).setIsExpedite("Y");
            } else {
                tempRequestParts.get(0).setIsExpedite("N");
            }
            if (invoiceRefEditTxt.getText() != null) {
                tempRequestParts.get(0).setInvoiceNumber(invoiceRefEditTxt.getText().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(int position) {
        // Fills the form from the part at the given index of the first request. Nothing changes
        // when the entity, requests or parts are null, and errors such as a bad index are printed.
        try {
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                List<ServiceEntityRequest> serviceRequests = serviceEntity.getServiceRequests();
                if (serviceRequests.get(0).getParts() != null) {
                    ServiceEntityRequestPart requestPart = serviceEntity.getServiceRequests().get(0).getParts().get(position);
                    if (requestPart != null) {
                        // isTRIMBLE_Client shows part type and return flag as read-only text.
                        // Other clients select the matching spinner entry and tick the Return
                        // checkbox.
                        if (isTRIMBLE_Client) {
                            if (requestPart.getPartType() != null) {
                                tv_part_type_value.setText(requestPart.getPartType());
                            }
                            if (requestPart.getIsReturn() != null) {
                                tv_return_value.setText(requestPart.getIsReturn());
                            }

                        } else {
                            // Searches from index 0 and ignores case; the first match is selected
                            // and an unknown type leaves the default selection.
                            if (partTypeCatalogEntryCacheses != null && partTypeCatalogEntryCacheses.size() > 0) {
                                for (int i = 0; i < partTypeCatalogEntryCacheses.size(); i++) {
                                    if (partTypeCatalogEntryCacheses.get(i) != null && partTypeCatalogEntryCacheses.get(i).getEntryCode() != null && requestPart.getPartType() != null && requestPart.getPartType().equalsIgnoreCase(partTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                        partsTypeSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                            // "Y" in any case ticks Return; any other non-null value unticks it,
                            // and null leaves it unchanged.
                            if (requestPart.getIsReturn() != null) {
                                if (requestPart.getIsReturn().equalsIgnoreCase("Y")) {
                                    isReturn.setChecked(true);
                                } else {
                                    isReturn.setChecked(false);
                                }
                            }
                        }


                        if (requestPart.getPartCode() != null) {
                            partNoEditTxt.setText(requestPart.getPartCode());
                        }
                        if (requestPart.getPartName() != null) {
                            partName.setText(requestPart.getPartName());
                        }
                        // Quantity is only replaced when the part has one; otherwise the layout's
                        // value stays.
                        if (requestPart.getPartAmount() != null && requestPart.getPartAmount().getRequestedQty() != null) {
                            quantityEditTxt.setText(requestPart.getPartAmount().getRequestedQty());
                        }

                        // UOM and request type are matched ignoring case, the first match wins,
                        // and an unmatched code leaves the catalog default selected.
                        if (requestPart.getPartUom() != null && uomCatalogEntryCacheses != null && uomCatalogEntryCacheses.size() > 0) {
                            for (int u = 0; u < uomCatalogEntryCacheses.size(); u++) {
                                if (uomCatalogEntryCacheses.get(u) != null && uomCatalogEntryCacheses.get(u).getEntryCode() != null && requestPart.getPartUom().equalsIgnoreCase(uomCatalogEntryCacheses.get(u).getEntryCode())) {
                                    uomSpinner.setSelection(u);
                                    break;
                                }
                            }
                        }

                        // The request spinner must be set before the reference logic below, which
                        // reads the newly selected position to choose between relations and plain
                        // references.
                        if (requestPart.getPartRqstType() != null && requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0) {
                            for (int r = 0; r < requestCatalogEntryCaches.size(); r++) {
                                if (requestCatalogEntryCaches.get(r) != null && requestCatalogEntryCaches.get(r).getEntryCode() != null && requestPart.getPartRqstType().equalsIgnoreCase(requestCatalogEntryCaches.get(r).getEntryCode())) {
                                    requestSpinner.setSelection(r);
                                    break;
                                }
                            }
                        }

                        if (requestPart.getPartAmount() != null && requestPart.getPartAmount().getRequestedAmount() != null) {
                            unitPrice.setText(requestPart.getPartAmount().getRequestedAmount());
                        }
                        if (requestPart.getOrderLineNumber() != null) {
                            partLineRefEditTxt.setText(requestPart.getOrderLineNumber());
                        }
                        if (requestPart.getPartAmount() != null && requestPart.getPartAmount().getTotalAmount() != null) {
                            textPartAmtValue.setText(requestPart.getPartAmount().getTotalAmount());
                        }

                        if (requestPart.getIsShipPart() != null) {
                            if (requestPart.getIsShipPart().equalsIgnoreCase("Y")) {
                                isOrder.setChecked(true);
                            } else {
                                isOrder.setChecked(false);
                            }
                        }

                        // For request types other than "Issue", the order box shows the entity
                        // code of the first relation whose type is "Order". For "Issue" it shows
                        // the plain order reference when it is not blank.
                        if (requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0) {
                            if (requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null) {
                                // getSelectedItemPosition already returns the position just passed
                                // to setSelection, so this tests the part's own request type.
                                if (!requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("Issue")) {

                                    if (requestPart.getEntityRelationList() != null && requestPart.getEntityRelationList().size() > 0) {
                                        for (int j = 0; j < requestPart.getEntityRelationList().size(); j++) {
                                            if (requestPart.getEntityRelationList().get(j) != null && requestPart.getEntityRelationList().get(j).getType() != null && requestPart.getEntityRelationList().get(j).getType().equalsIgnoreCase("Order") && requestPart.getEntityRelationList().get(j).getEntityCode() != null) {
                                                orderRefEditTxt.setText(requestPart.getEntityRelationList().get(j).getEntityCode().toString());
                                                break;
                                            }
                                        }
                                    }
                                } else if (requestPart.getOrderReference() != null && requestPart.getOrderReference().trim().length() != 0) {
                                    orderRefEditTxt.setText(requestPart.getOrderReference());
                                }

                            }
                        } else {
                            // Without request catalog entries, only the plain order reference is
                            // used, and a blank one is skipped.
                            if (requestPart.getOrderReference() != null && requestPart.getOrderReference().trim().length() != 0) {
                                orderRefEditTxt.setText(requestPart.getOrderReference());
                            }
                        }


                        // Same choice for the return box: relation of type "Return" for non-Issue
                        // types, plain return reference for "Issue". The loop stops at the first
                        // Return relation even when it has no entity code.
                        if (requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0) {
                            if (requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null) {
                                if (!requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("Issue")) {
                                    if (requestPart.getEntityRelationList() != null && requestPart.getEntityRelationList().size() > 0) {
                                        for (int j = 0; j < requestPart.getEntityRelationList().size(); j++) {
                                            if (requestPart.getEntityRelationList().get(j) != null && requestPart.getEntityRelationList().get(j).getType() != null && requestPart.getEntityRelationList().get(j).getType().equalsIgnoreCase("Return")) {
                                                if (requestPart.getEntityRelationList().get(j).getEntityCode() != null) {
                                                    returnRefEditTxt.setText(requestPart.getEntityRelationList().get(j).getEntityCode().toString());
                                                }
                                                break;
                                            }
                                        }
                                    }

                                } else if (requestPart.getReturnReference() != null && requestPart.getReturnReference().trim().length() != 0) {
                                    returnRefEditTxt.setText(requestPart.getReturnReference());
                                }
                            }
                        } else {
                            if (requestPart.getReturnReference() != null && requestPart.getReturnReference().trim().length() != 0) {
                                returnRefEditTxt.setText(requestPart.getReturnReference());
                            }
                        }

                        if (requestPart.getIsExpedite() != null) {
                            if (requestPart.getIsExpedite().equalsIgnoreCase("Y")) {
                                isExpedite.setChecked(true);
                            } else {
                                isExpedite.setChecked(false);
                            }
                        }
                        if (requestPart.getInvoiceNumber() != null) {
                            invoiceRefEditTxt.setText(requestPart.getInvoiceNumber());
                        }

                        // In an "RMA" entity (any case) of sub-category service work order, the
                        // extended price shows the adjusted total. Other RMA sub-categories leave
                        // it blank, and non-RMA entities show the requested total.
                        if (serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")) {
                            if (serviceEntity.getEntitySubCategory() != null) {
                                switch (serviceEntity.getEntitySubCategory()) {
                                    case "ServiceWorkOrder":
                                    case "Service Work Order":
                                        if (requestPart.getPartAmount() != null && requestPart.getPartAmount().getAdjustedTotalAmount() != null) {
                                            tv_ext_price_value.setText(requestPart.getPartAmount().getAdjustedTotalAmount());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                        } else {
                            // The requested total is shown for every non-RMA entity.
                            if (requestPart.getPartAmount() != null && requestPart.getPartAmount().getRequestedTotalAmount() != null) {
                                tv_ext_price_value.setText(requestPart.getPartAmount().getRequestedTotalAmount());
                            }
                        }

                        // Labor hours are only shown when present and non-empty, so "" keeps the
                        // layout's placeholder.
                        if (requestPart.getPartAmount() != null && requestPart.getPartAmount().getActualLaborHrs() != null && !requestPart.getPartAmount().getActualLaborHrs().isEmpty()) {
                            tv_parts_labor_hours_value.setText(requestPart.getPartAmount().getActualLaborHrs());
                        }

                        if (requestPart.getExtension() != null && requestPart.getExtension().getExtn01Code() != null) {
                            tv_part_extn_extn01Code_value.setText(requestPart.getExtension().getExtn01Code());
                        }


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to disable the fields which are non-editable
     */
    private void disableAllFields() {
        // Locks every input and greys its label. Callers re-open the Order or Return checkbox
        // afterwards with editableOrder or editableReturn when an existing link allows it.
        nonEditableRequestType();
        nonEditablePartLineRef();
        nonEditablePartsType();
        nonEditablePartsNo();
        nonEditablePartsName();
        nonEditableQty();
        nonEditableUOM();
        nonEditableUnitPrice();
        // Part amount is display-only, so it is only recoloured, not disabled.
        nonEditablePartAmount();
        nonEditableOrder();
        nonEditableOrderRef();
        nonEditableReturn();
        nonEditableReturnRef();
        nonEditableIsExpedite();
        nonEditableInvoiceRef();
    }

    /**
     * Making the Invoice Ref as non-editable field
     */
    private void nonEditableInvoiceRef() {
        // Invoice reference has no search icon, so only the label, enabled state and text colour
        // change.
        tv_invoiceRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        invoiceRefEditTxt.setEnabled(false);
        invoiceRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Making the IsExpedite  as non-editable field
     */
    private void nonEditableIsExpedite() {
        // Only the checkbox itself changes; its checked state is kept and still saved as "Y" or
        // "N".
        isExpedite.setEnabled(false);
        isExpedite.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Making the Return Ref as non-editable field
     */
    private void nonEditableReturnRef() {
        textReturnRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        returnRefEditTxt.setEnabled(false);
        returnRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        returnRefSearchIcon.setVisibility(View.GONE);
    }

    /**
     * Making the Return as non-editable field
     */
    private void nonEditableReturn() {
        // Both clickable and enabled are cleared here, so editableReturn must restore both to make
        // the checkbox usable again.
        isReturn.setClickable(false);
        isReturn.setEnabled(false);
        isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Making the Return as editable field
     */
    private void editableReturn() {
        // Re-opens Return after disableAllFields for a part already linked to an order.
        isReturn.setClickable(true);
        isReturn.setEnabled(true);
        isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
    }

    /**
     * Making the Order Ref as non-editable field
     */
    private void nonEditableOrderRef() {
        textOrderRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        orderRefEditTxt.setEnabled(false);
        orderRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        orderRefSearchIcon.setVisibility(View.GONE);
    }

    /**
     * Making the Order as non-editable field
     */
    private void nonEditableOrder() {
        // Paired with editableOrder, which restores both the enabled and clickable states.
        isOrder.setEnabled(false);
        isOrder.setClickable(false);
        isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Making the Order as editable field
     */
    private void editableOrder() {
        // Re-opens Order after disableAllFields for a part already linked to a return.
        isOrder.setEnabled(true);
        isOrder.setClickable(true);
        isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
    }

    /**
     * Making the Part Amount as non-editable field
     */
    private void nonEditablePartAmount() {
        // Recolours both the label and the value text.
        tv_partAmount.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        textPartAmtValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Making the Unit Price as non-editable field
     */
    private void nonEditableUnitPrice() {
        tv_unitPrice.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        unitPrice.setEnabled(false);
        unitPrice.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Making the UOM as non-editable field
     */
    private void nonEditableUOM() {
        tv_UOM.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        // Hiding the icon also removes the dropdown shortcut next to the spinner.
        uomSpinner.setEnabled(false);
        uomSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Making the Quantity as non-editable field
     */
    private void nonEditableQty() {
        tv_qty.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        quantityEditTxt.setEnabled(false);
        quantityEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Making the Part Name as non-editable field
     */
    private void nonEditablePartsName() {
        tv_part_name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partName.setEnabled(false);
    }

    /**
     * Making the Part No as non-editable field
     */
    private void nonEditablePartsNo() {
        tv_partNo.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partNoEditTxt.setEnabled(false);
        partNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partsNoSearchIcon.setVisibility(View.GONE);
    }

    /**
     * Making the Part Type as non-editable field
     */
    private void nonEditablePartsType() {
        tv_partsType.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        // The part type listener checks isEnabled, so this also stops later selections from
        // changing name and price locking.
        partsTypeSpinner.setEnabled(false);
        partsTypeSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Making the Part Line Ref as non-editable field
     */
    private void nonEditablePartLineRef() {
        textPartLineRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partLineRefEditTxt.setEnabled(false);
        partLineRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Making the Request Type as non-editable field
     */
    private void nonEditableRequestType() {
        tv_request.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        // Also turns the request spinner's listener into a no-op for the locking rules, which
        // check isEnabled first.
        requestSpinner.setEnabled(false);
        requestSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Responsible for adding the part to main parts list
     * @param part
     */
    private void addPartToMainList(ServiceEntityRequestPart part) {

        // Replaces the part at partPosition when editing, or appends it otherwise, then stores the
        // list in the first request of the SupportProductDetails entity. Example: partPosition -1
        // with 2 parts makes the new part the third.
        if (SupportNewPartsFragment.partPosition != -1 && mainPartsList.size() > 0) {
            if (mainPartsList.size() >= SupportNewPartsFragment.partPosition && mainPartsList.get(SupportNewPartsFragment.partPosition) != null) {
                mainPartsList.set(SupportNewPartsFragment.partPosition, part);
            }
        } else {
            // Also taken when partPosition is set but the list is empty, so the part is appended
            // instead of replaced.
            mainPartsList.add(part);
        }
        // Writes to the entity held by SupportProductDetails directly, which the parts list screen
        // reads after navigation.
        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setParts(mainPartsList);

    }

    /**
     * This method is responsible to calculate the amount for selected part
     */
    private void partsRefreshCalculateAmounts() {
        // Asks SupportHelper to recalculate amounts for the whole entity. On success the returned
        // entity is stored and the parts list is shown. On failure the error is passed on and the
        // user stays on this form.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            @SuppressWarnings("unchecked")
            public void OnTaskCompleted(MizeResponse result) {
                try {
                    // Navigation only happens on "SUCCESS" with non-null items; a success without
                    // items does nothing.
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Object entityObj = result.getItems();
                        if (entityObj != null) {
                            String entityEndPointOb = new Gson().toJson(entityObj);
                            // The response items are passed as JSON text to SupportActionHandler,
                            // which stores them as the service entity.
                            SupportActionHandler.getInstance().setServiceEntityObj(entityEndPointOb);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            SupportNewPartsFragment supportNewPartsFragment = new SupportNewPartsFragment();
                            // A new list fragment is created each time and replaces this one in
                            // the saved container.
                            NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), supportNewPartsFragment);
                        }
                    } else {
                        // A null result reaches this branch and throws when reading its metadata;
                        // the catch below prints it.
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        // The request payload is built inside SupportHelper from the shared state, not from this
        // fragment's fields.
        SupportHelper supportHelper = new SupportHelper();
        supportHelper.doCalculateAmountsServiceCall(asyncTaskListener);
    }

    private void initBrandPropertiesObject() {


        // Looked up by the fully qualified class name of the properties type.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        // A missing configuration falls back to an empty properties object, so applyBranding's
        // getters never run on null.
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Applies the branding properties
     */
    private void applyBranding(View view) {

        // Each property is applied only when non-null and non-empty. Colours go through
        // Color.parseColor, which throws on an unknown format. Only the six main labels are
        // recoloured.
        if (this.mzSupportBrandProps.getNewInfoLabelTextColor() != null && !this.mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {

            tv_partsType.setTextColor(Color.parseColor(this.mzSupportBrandProps.getNewInfoLabelTextColor()));
            tv_partNo.setTextColor(Color.parseColor(this.mzSupportBrandProps.getNewInfoLabelTextColor()));
            tv_part_name.setTextColor(Color.parseColor(this.mzSupportBrandProps.getNewInfoLabelTextColor()));
            tv_qty.setTextColor(Color.parseColor(this.mzSupportBrandProps.getNewInfoLabelTextColor()));
            tv_unitPrice.setTextColor(Color.parseColor(this.mzSupportBrandProps.getNewInfoLabelTextColor()));
            tv_UOM.setTextColor(Color.parseColor(this.mzSupportBrandProps.getNewInfoLabelTextColor()));

        }


        if (this.mzSupportBrandProps.getNewInfoLabelTextSize() != null && !this.mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {

            // Sizes are parsed as floats and set with setTextSize(float), which uses scaled
            // pixels. Example: "14" gives 14sp.
            tv_partsType.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getNewInfoLabelTextSize()));
            tv_partNo.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getNewInfoLabelTextSize()));
            tv_part_name.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getNewInfoLabelTextSize()));
            tv_qty.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getNewInfoLabelTextSize()));
            tv_unitPrice.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getNewInfoLabelTextSize()));
            tv_UOM.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getNewInfoLabelTextSize()));
        }


        if (this.mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !this.mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {

            partNoEditTxt.setTextColor(Color.parseColor(this.mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            partName.setTextColor(Color.parseColor(this.mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            quantityEditTxt.setTextColor(Color.parseColor(this.mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            unitPrice.setTextColor(Color.parseColor(this.mzSupportBrandProps.getNewInfoLabelValueTextColor()));
        }

        // Only the part type and UOM dropdown icons are rebranded; the request spinner icon keeps
        // the default glyph.
        if (this.mzSupportBrandProps.getDropdownFontImgName() != null && !this.mzSupportBrandProps.getDropdownFontImgName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(partsTypeSpinnerIcon, this.mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(uomSpinnerIcon, this.mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
        }

        if (this.mzSupportBrandProps.getSearchImgFontName() != null && !this.mzSupportBrandProps.getSearchImgFontName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(partsNoSearchIcon, this.mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (this.mzSupportBrandProps.getFontImgColor() != null && !this.mzSupportBrandProps.getFontImgColor().equals("")) {
            //Text color
            partsTypeSpinnerIcon.setTextColor(Color.parseColor(this.mzSupportBrandProps.getFontImgColor()));
            uomSpinnerIcon.setTextColor(Color.parseColor(this.mzSupportBrandProps.getFontImgColor()));
            partsNoSearchIcon.setTextColor(Color.parseColor(this.mzSupportBrandProps.getFontImgColor()));
        }
        if (this.mzSupportBrandProps.getFontImgSize() != null && !this.mzSupportBrandProps.getFontImgSize().equals("")) {
            //Text size
            partsTypeSpinnerIcon.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getFontImgSize()));
            uomSpinnerIcon.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getFontImgSize()));
            partsNoSearchIcon.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getFontImgSize()));
        }

        if (this.mzSupportBrandProps.getButtonTextColor() != null && !this.mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnAdd.setTextColor(Color.parseColor(this.mzSupportBrandProps.getButtonTextColor()));
        }

        if (this.mzSupportBrandProps.getButtonTextSize() != null && !this.mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnAdd.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getButtonTextSize()));
        }

        // Applied last, so the branded button colour is set after the text colour and size.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnAdd);
    }

    /**
     * Replaces the six field labels with localized display values looked up by resource-string
     * keys. A label keeps its layout text when the lookup returns null.
     */
    public void displayLocaleLabels(View view) {

        // The same lookup runs twice per label, once for the null test and once for the text.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_PARTS_LOCAL_LABEL_TYPE)) != null) {
            tv_partsType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_PARTS_LOCAL_LABEL_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER)) != null) {
            tv_partNo.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)) != null) {
            tv_part_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY)) != null) {
            tv_qty.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE)) != null) {
            tv_unitPrice.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM)) != null) {
            tv_UOM.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM)));
        }
    }
}
