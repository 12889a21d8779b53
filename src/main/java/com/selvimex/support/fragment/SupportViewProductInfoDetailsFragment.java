/*
 * Shows the product section of one service entity, taken from SupportProductDetails, as a
 * read-only detail screen inside SupportViewActivity. onCreateView reads the client feature flags
 * and picks the section header and action bar metadata. It then binds the views, wires the
 * previous/next arrows and the header spinner that move between sections, and fills the fields
 * from the first product of the first service request. After that it applies branding and
 * localized labels. Two info icons start background requests: one looks up product information by
 * model and tenant, the other looks up a registration by serial number, and each opens a detail
 * activity on success. Validation TextViews are registered with SupportActionHandler, which shows
 * server-side errors from onResume.
 */
package com.selvimex.support.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the product information section. Implementing Constants lets the class use that
 * interface's constants without qualifying them.
 */
public class SupportViewProductInfoDetailsFragment extends Fragment implements Constants {
    /**
     * Public static, so other code can read this screen key without holding an instance.
     */
    public static String fragmentName = "detailsScreen";
    public static int tabNo;
    /**
     * Inline error views for server-side validation, bound in initializeViews; some of them are
     * registered in validateMap.
     */
    TextView brandValidation, modelValidation, serialValidation, sales_orderValidation;
    TextView quantityValidation, tv_uomUsageValidation, tv_uomValidation, categoryValidationView, productSourceValue, tv_casualPartValidation;
    /**
     * Shows the section's screen number label. It is set from sectionHeader.getScreenNumber() or
     * from fixed string resources, depending on the client flags and the entity status.
     */
    TextView tv_cc_home_section_name;
    private LinearLayout prodInfoMainLayout;
    private TextView brand, category, model, productName, productSerial, text_su_purchaseDate, text_su_usage, text_su_uom, text_su_prd_casual_part, text_su_prd_casual_part_desc;
    private TextView text_su_prd_casual_part_value, text_su_prd_casual_part_desc_value;

    private TextView tv_quantity, tv_quantityValue, tv_sales_orderValue;

    private TextView brandValue;
    private TextView categoryValue;
    private TextView modelValue;
    private TextView productSerialValue;
    private TextView productNameValue;
    private TextView purchaseDate_value, product_descValue;
    private TextView usage_value;
    private TextView uom_value;
    private TextView leftArrow, rightArrow;
    private ServiceEntity serviceEntity;
    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject, which also falls
     * back to a new default, so applyBranding never sees null.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Maps server-side field paths such as serviceRequests_0_product_0_model to the TextView that
     * shows that field's error; rebuilt on each onCreateView.
     */
    HashMap<String, TextView> validateMap;
    private TextView prodInfoHeaderTxt;
    private int tabIndex;
    private String productNumber;
    private SupportHelper supportHelper;
    private TextView product360InfoIcon, txt_model_InfoIcon, prodNameDescIcon, modelDescIcon, categoryDescIcon, brandDescIcon, prodSrcDescIcon, prodSerialDescIcon, purchaseDateDescIcon, usageDescIcon, usageUOMDescIcon;
    private TextView text_is_return_value, text_is_ship_product_value;
    /**
     * Read once per onCreateView from AccessControlManager. They choose the header metadata, the
     * arrow navigation, which extra fields are filled, and which registration lookup is used.
     */
    private boolean isAAGCO_Client = false, isTRIMBLE_Client = false;
    /**
     * sectionHeader supplies this screen's title, screen number and left/right neighbour codes;
     * actionBarInfo supplies the action bar title and the summary items listed in the header
     * spinner.
     */
    private SupportSummaryDomain sectionHeader, actionBarInfo;
    /**
     * Dropdown in the section header that lists sibling sections; choosing an item navigates to
     * that section.
     */
    private ActionBarSpinner tv_spinner;

    /**
     * Builds the screen in a fixed order: flags and metadata, view binding, header and action bar,
     * arrow listeners, validation map, branding, field values, then labels and icon listeners.
     * initializeViews must run before setUpSectionHeader, because the header code writes to
     * tv_cc_home_section_name, which initializeViews binds.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Icon font shared by the support module; the arrow TextViews hold glyph text that only
        // renders correctly in this typeface.
        Typeface fontFamilyICO = SupportSpecs.getInstance().typeFace;
        View view = inflater.inflate(R.layout.support_product_info_details, container, false);
        // A fresh map on each inflation, so validation errors are never routed to views from an
        // earlier, destroyed layout.
        validateMap = new HashMap<>();
        final AccessControlManager accessControlManager = AccessControlManager.getInstance();
        isAAGCO_Client = accessControlManager.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = accessControlManager.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        // The entity is shared through the SupportProductDetails singleton and may be null;
        // displayInformation and handleProductInfoIcon check for that before reading it.
        this.serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // With isTRIMBLE_Client both objects come from the product_information section. Otherwise
        // the action bar uses the service section and the header uses its product_information
        // child.
        if (isTRIMBLE_Client) {
            sectionHeader = supportHelper.getSectionHeaderObject("product_information", null);
            actionBarInfo = supportHelper.getSectionHeaderObject("product_information", null);
        } else {
            actionBarInfo = supportHelper.getSectionHeaderObject("service", null);
            sectionHeader = supportHelper.getSectionHeaderObject("service", "product_information");
        }
        initializeViews(view);
        setUpSectionHeader(view);
        // Updates the shared action bar views owned by SupportViewActivity, so it has to run while
        // this fragment is being shown.
        initializeActionBar();
        // Enables the options menu, so edit, copy, delete and print selections reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        // Reads the shared entity again after the header setup; all later steps use this
        // reference.
        this.serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        leftArrow.setTypeface(fontFamilyICO);
        rightArrow.setTypeface(fontFamilyICO);
        // Arrow navigation has three modes. In the isAAGCO_Client mode only the right arrow gets a
        // listener, and it opens the complaint info section; the left arrow is left without a
        // click handler.
        if (isAAGCO_Client) {
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new SupportViewRequestComplainttInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                }
            });
            // In this mode, for a Resolved or Closed status (compared case-insensitively), the
            // screen number label is replaced with the fixed 1-of-5 label. For any other status it
            // keeps whatever setUpSectionHeader wrote.
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                String statusCode = SupportActionHandler.getInstance().getStatusName(serviceEntity.getEntityStatus());
                if (statusCode != null && (statusCode.equalsIgnoreCase("Resolved") || statusCode.equalsIgnoreCase("Closed"))) {
                    tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_1_OF_5));
                }
            }
        } else if (accessControlManager.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            // Metadata-driven mode: the neighbour screen codes come from sectionHeader and are
            // resolved by SupportActionHandler.goToFragment.
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
                }
            });
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                }
            });
        } else {
            // Default mode uses fixed neighbours: the left arrow goes to the attachments section
            // and the right arrow to the complaint info section.
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new SupportViewRequestAttachmentsFragment();
                    NavigationHandler.getInstance()
                            .navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                }
            });
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new SupportViewRequestComplainttInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
                }
            });
        }
        // The validation views are registered before anything is shown, so errors displayed later
        // in onResume find their target views.
        addServerSideValidationFieldsToMap();
        // Must run before applyBranding, which reads mzSupportBrandProps.
        initBrandPropertiesObject();
        displayInformation();
        applyBranding(view);
        // For isTRIMBLE_Client the quantity row is revealed by entity category and the localized
        // label pass is skipped, so those labels keep their layout text.
        if (isTRIMBLE_Client) {
            checkFeatureAndLoadValues();
        } else {
            displayLocaleLabels(view);
        }
        // Lets the activity recompute whether its action bar spinner should be visible for the
        // current screen.
        SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
        // Registration lookup by serial number; handleProductInfoIcon below hides this icon unless
        // a usable serial is present.
        product360InfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProductRegistrtionDetails();
            }
        });
        // Product lookup by model. It needs a tenant code in the user session and a non-blank
        // model on screen, or the tap does nothing.
        txt_model_InfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSessionInfo userSessionInfo =
                        CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());
                if (userSessionInfo != null && userSessionInfo.getTenant() != null && userSessionInfo.getTenant().getCode() != null) {
                    if (modelValue.getText() != null && modelValue.getText().toString().trim().length() > 0) {
                        // Also requires CommonUtilities to report a tenant code, but the code
                        // passed on is the one taken from the session.
                        if (CommonUtilities.getInstance().getTenantCode(SupportSpecs.getInstance().getActivityInstance()) != null) {
                            launchProductInfo(userSessionInfo.getTenant().getCode(), modelValue.getText().toString());
                        }
                    }
                }
            }
        });
        // Runs last, after displayInformation, and sets the icon's visibility from the entity's
        // serial data.
        handleProductInfoIcon();
        return view;
    }

    /**
     * Posts model and tenant code to GetProductInfoAsyncTaskPost on the shared thread pool. On a
     * SUCCESS response it opens the product details activity with the first returned item as a
     * JSON string. Any other outcome ends silently.
     */
    private void launchProductInfo(String tenentCode, String model) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Only a SUCCESS status, compared case-insensitively, continues; other statuses
                // and a missing meta block are ignored.
                if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (response.getItems() != null) {
                        try {
                            // The items are re-serialized with Gson and parsed as an org.json
                            // array, so that the first element can be forwarded as a raw JSON
                            // string without knowing its model class.
                            String jsonString = new Gson().toJson(response.getItems());
                            if (jsonString != null) {
                                JSONArray jsonArray = new JSONArray(jsonString);
                                if (jsonArray.length() > 0) {
                                    JSONObject dashboardJsonObject = jsonArray.getJSONObject(0);
                                    if (dashboardJsonObject != null) {
                                        // isFromSO is passed as true so the receiving screen can
                                        // tell the request came from this flow.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("JSON_STRING", dashboardJsonObject.toString());
                                        bundle.putBoolean("isFromSO", true);
                                        // The intent action is looked up from the
                                        // ACTIVITY_PRODUCT_DETAILS intent property. Setting the
                                        // package restricts resolution to components inside this
                                        // app.
                                        Intent intent = new Intent(Utils.getInstance().getIntentProperty(SupportSpecs.getInstance().getActivityInstance(), "ACTIVITY_PRODUCT_DETAILS"));
                                        intent.setPackage(SupportSpecs.getInstance().getActivityInstance().getPackageName());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parsing or launch failures are only printed; the user sees no
                            // navigation and no message.
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // The task reads these two keys, model and tenantCode, from the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("model", model);
        bundle.putString("tenantCode", tenentCode);
        new GetProductInfoAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Shows the 360 icon only when the user has PRODUCT_INFORMATION_DEALER access and the first
     * product of the first request has a serial id above 0 and a non-empty serial number. For
     * example, serial id 0 or serial "" leaves the icon GONE. A null entity or empty lists also
     * hide it.
     */
    private void handleProductInfoIcon() {
        final AccessControlManager accessControlManager = AccessControlManager.getInstance();
        boolean accessAllowed = accessControlManager
                .isAccessAllowed(SupportSpecs.getInstance().activityInstance, "PRODUCT_INFORMATION_DEALER", null, null);
        if (accessAllowed) {
            // The chained checks walk request 0 and product 0 in order, so each later call in the
            // chain runs only after the earlier ones proved non-null and non-empty.
            if (serviceEntity != null && serviceEntity.getServiceRequests()
                    != null && serviceEntity.getServiceRequests().size() > 0 &&
                    serviceEntity.getServiceRequests()
                    .get(0).getProduct() != null && serviceEntity.getServiceRequests()
                    .get(0).getProduct().size() > 0 &&
                    serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0) != null && serviceEntity
                    .getServiceRequests().get(0).getProduct()
                    .get(0).getProductSerialId() != null &&
                    serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0).getProductSerialId() > 0l &&
                    serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0).getSerialNumber() != null && !serviceEntity.getServiceRequests()
                    .get(0).getProduct().get(0).getSerialNumber().isEmpty()) {
                product360InfoIcon.setVisibility(View.VISIBLE);
            } else {
                product360InfoIcon.setVisibility(View.GONE);
            }
        } else {
            product360InfoIcon.setVisibility(View.GONE);
        }

    }

    /**
     * The quantity row is visible only for the RMA category with one of the defective-product
     * subcategories. serviceEntity and its category must be non-null here, because a Java switch
     * on a null String throws NullPointerException.
     */
    private void checkFeatureAndLoadValues() {
        switch (serviceEntity.getEntityCategory()) {
            case "RMA":
                // The subcategory is checked for null first for the same reason; a null
                // subcategory leaves the quantity row as the layout defines it.
                if (serviceEntity.getEntitySubCategory() != null) {
                    switch (serviceEntity.getEntitySubCategory()) {
                        // Four spellings of the same subcategory, both compact and spaced, are
                        // matched. Any other value leaves the quantity row unchanged.
                        case "SupportRequestDefectiveProduct":
                        case "Support Request - Defective Product":
                        case "DefectiveProductReturn":
                        case "Defective Product Return":
                            tv_quantityValue.setVisibility(View.VISIBLE);
                            tv_quantity.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * For ReturnOrderShipping and DealerWarrantyClaimRequest entities that have a status, the
     * screen number becomes the 1-of-5 label for Draft and the 2-of-6 label otherwise, and the
     * header spinner and drawables are removed. It uses getString, so the fragment must be
     * attached to an activity.
     */
    public void setUpSectionHeader() {
        switch (serviceEntity.getEntityCategory()) {
            case "ReturnOrderShipping":
            case "DealerWarrantyClaimRequest":
                if (serviceEntity.getEntityStatus() != null) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_1_OF_5));
                    } else {
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_2_OF_6));
                    }
                    prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
                    tv_spinner.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Writes to static views held by SupportViewActivity. The title comes from a fixed support
     * title, from localized actionBarInfo metadata, or from the service string, depending on the
     * same flags that drive the arrows.
     */
    private void initializeActionBar() {
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        if (isAAGCO_Client) {
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.title_activity_support));
        } else if (AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            // getLocaleString receives the metadata's locale code and its plain title, which
            // serves as the fallback text.
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
                    LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
        } else {
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_SERVICE));
        }
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        // The back arrow always returns to SupportViewFragment, whatever section led here.
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new SupportViewFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                        fragment);
            }
        });
        // Tapping anywhere on the title opens the activity's action bar dropdown.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
    }

    /**
     * Binds the header title and spinner and configures them per client mode. It uses
     * sectionHeader and actionBarInfo, so those must be chosen before it is called, and
     * tv_cc_home_section_name must already be bound.
     */
    private void setUpSectionHeader(View view) {
        prodInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_prod_info_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sup_dropdown);
        // isAAGCO_Client mode has no section dropdown: the spinner is hidden and the header loses
        // its compound drawables.
        if (isAAGCO_Client) {
            tv_spinner.setVisibility(View.GONE);
            prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
        } else if (AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            // Tapping the header text opens the dropdown; the same happens in the default branch
            // below.
            prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });
            prodInfoHeaderTxt
                    .setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            // The dropdown is shown only when actionBarInfo has summary items; with none, the
            // spinner is hidden and the header drawables are cleared.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter spinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance()
                        .getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(spinnerAdapter);
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes into the same summary list that was given to the
                        // adapter, so the two must stay in the same order.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
            }
        } else {
            prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });
            // The adapter is set only when SupportActionHandler holds child items under "service".
            // The selection listener below is attached in every case and reads that list again
            // when an item is picked.
            if (SupportActionHandler.getInstance().getChildItemsMap() != null
                    && SupportActionHandler.getInstance().getChildItemsMap().size() > 0
                    && SupportActionHandler.getInstance().getChildItemsMap().get("service") != null) {
                SupportActionBarChildSpinnerAdapter spinnerAdapter =
                        new SupportActionBarChildSpinnerAdapter(SupportSpecs
                                .getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap()
                                .get("service"));
                tv_spinner.setAdapter(spinnerAdapter);
            }
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Resolves the chosen position against the current "service" child list and
                    // navigates to that item's code.
                    SupportActionHandler.getInstance().goToFragment(
                            SupportActionHandler.getInstance().getChildItemsMap().get("service").get(position).getCode(),
                            true);
                }
            });
        }
    }

    /**
     * Each time the screen returns it registers itself as the current fragment, asks
     * SupportActionHandler to display server-side validation messages through the map registered
     * earlier, and re-shows the activity's spinner indicator.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
    }

    /**
     * Edit and copy report the item as consumed by returning true. Delete and print start their
     * actions but fall through to return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        if (menuItem.getItemId() == R.id.support_edit) {
            // Static edit-mode flag, set before moving to the edit screen for the
            // product_information section.
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("product_information");
            return true;
        } else if (menuItem.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        }
        if (menuItem.getItemId() == R.id.support_delete) {
            // Delete and print act on the entity freshly read from SupportProductDetails, not on
            // the field cached in onCreateView.
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (menuItem.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

    /**
     * Fills the value views from request 0 and product 0. When the entity, the request list or the
     * product list is null or empty, the product fields keep their layout text.
     */
    private void displayInformation() {
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity
                .getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
            if (serviceEntity.getServiceRequests()
                    .get(0).getProduct() != null && serviceEntity.getServiceRequests()
                    .get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests()
                    .get(0).getProduct().get(0) != null) {
                // With this feature, a missing brand or category name shows as empty text. Without
                // it the code is shown instead; for example, a null brand name with brand code B1
                // shows B1.
                if (AccessControlManager.getInstance()
                        .isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                    brandValue.setText(serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0).getBrandName() != null ? serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0).getBrandName() : "");
                    categoryValue.setText(serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0).getCategoryName() != null ? serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0).getCategoryName() : "");
                } else {
                    brandValue.setText(serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0).getBrandName() != null ? serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0).getBrandName() : serviceEntity
                            .getServiceRequests().get(0).getProduct().get(0).getBrandCode());
                    categoryValue.setText(serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0).getCategoryName() != null ? serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0).getCategoryName() : serviceEntity
                            .getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
                }
                // Each remaining product field falls back to an empty string when its value is
                // null.
                modelValue.setText(serviceEntity.getServiceRequests()
                        .get(0).getProduct().get(0).getModel() != null ? serviceEntity.getServiceRequests()
                        .get(0).getProduct().get(0)
                        .getModel() : "");
                productNameValue.setText(serviceEntity.getServiceRequests()
                        .get(0).getProduct().get(0).getProductName() != null ? serviceEntity.getServiceRequests()
                        .get(0).getProduct().get(0)
                        .getProductName() : "");
                productSerialValue.setText(serviceEntity.getServiceRequests()
                        .get(0).getProduct().get(0).getSerialNumber() != null ? serviceEntity.getServiceRequests()
                        .get(0).getProduct().get(0).getSerialNumber() : "");
                purchaseDate_value.setText(serviceEntity.getServiceRequests()
                        .get(0).getProduct().get(0).getPurchaseDate() != null ? serviceEntity.getServiceRequests()
                        .get(0).getProduct().get(0).getPurchaseDate() : "");
                productSourceValue.setText(
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductSource() != null ? serviceEntity
                                .getServiceRequests().get(0).getProduct().get(0).getProductSource() : "");
                // Description, invoice number and quantity are filled only for isTRIMBLE_Client
                // and only when present; otherwise those views keep their layout text.
                if (isTRIMBLE_Client) {
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductDescription() != null) {
                        product_descValue.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductDescription());
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getInvoiceNo() != null) {
                        tv_sales_orderValue.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getInvoiceNo());
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null
                            && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn02Decimal() != null) {
                        // The quantity comes from the product extension's second decimal field,
                        // rendered with toString.
                        tv_quantityValue.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn02Decimal().toString());
                    }
                }
                usage_value.setText(
                        serviceEntity.getServiceRequests()
                                .get(0).getProduct().get(0).getUsageValue1() != null ? serviceEntity.getServiceRequests()
                                .get(0).getProduct().get(0).getUsageValue1() : "");
                uom_value.setText(
                        serviceEntity.getServiceRequests().get(0).getProduct()
                                .get(0).getUsageUOM1() != null ? serviceEntity.getServiceRequests()
                                .get(0).getProduct().get(0).getUsageUOM1() : "");
                // Ship-product and return flags are shown as their raw values.
                text_is_ship_product_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getIsShipProduct() != null
                        ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getIsShipProduct() : "");
                text_is_return_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getIsReturn() != null ? serviceEntity
                        .getServiceRequests().get(0).getProduct().get(0).getIsReturn() : "");
            }
            // For isAAGCO_Client, usage and unit of measure are taken from the request instead of
            // the product. This block runs after the product block, so it overwrites those two
            // views, and it runs even when the request has no product.
            if (isAAGCO_Client) {
                usage_value.setText(
                        serviceEntity.getServiceRequests()
                                .get(0).getUsageValue1() != null ? serviceEntity.getServiceRequests()
                                .get(0).getUsageValue1() : "");
                uom_value.setText(
                        serviceEntity.getServiceRequests().get(0).getUsageUOM1() != null ? serviceEntity
                                .getServiceRequests().get(0).getUsageUOM1() : "");
                // Causal part code and description are shown only in this mode, each falling back
                // to an empty string.
                text_su_prd_casual_part_value.setText(
                        serviceEntity.getServiceRequests().get(0).getServicePartCode() != null ? serviceEntity.getServiceRequests()
                                .get(0).getServicePartCode() : "");
                text_su_prd_casual_part_desc_value.setText(
                        serviceEntity.getServiceRequests().get(0).getServicePartDescription() != null ? serviceEntity
                                .getServiceRequests().get(0).getServicePartDescription() : "");
            }
        }
    }

    /**
     * Binds every view this class touches. It must run before the other setup methods, which
     * dereference these fields without null checks.
     */
    private void initializeViews(View view) {
        prodInfoMainLayout = (LinearLayout) view.findViewById(R.id.prodInfoMainLayout);
        brand = (TextView) view.findViewById(R.id.brand);
        category = (TextView) view.findViewById(R.id.category);
        model = (TextView) view.findViewById(R.id.model);
        productName = (TextView) view.findViewById(R.id.productName);
        productSerial = (TextView) view.findViewById(R.id.productSerial);
        text_su_purchaseDate = (TextView) view.findViewById(R.id.text_su_purchaseDate);
        text_su_usage = (TextView) view.findViewById(R.id.text_su_usage);
        text_su_uom = (TextView) view.findViewById(R.id.text_su_uom);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        brandValue = (TextView) view.findViewById(R.id.brandValue);
        categoryValue = (TextView) view.findViewById(R.id.categoryValue);
        modelValue = (TextView) view.findViewById(R.id.modelValue);
        productSerialValue = (TextView) view.findViewById(R.id.productSerialValue);
        productNameValue = (TextView) view.findViewById(R.id.productNameValue);
        purchaseDate_value = (TextView) view.findViewById(R.id.text_su_purchaseDate_value);
        usage_value = (TextView) view.findViewById(R.id.text_su_usage_value);
        uom_value = (TextView) view.findViewById(R.id.text_su_uom_value);
        leftArrow = (TextView) view.findViewById(R.id.support_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.support_image_arrow_next);
        text_su_prd_casual_part = (TextView) view.findViewById(R.id.text_su_prd_casual_part);
        text_su_prd_casual_part_value = (TextView) view.findViewById(R.id.text_su_prd_casual_part_value);
        text_su_prd_casual_part_desc = (TextView) view.findViewById(R.id.text_su_prd_casual_part_desc);
        text_su_prd_casual_part_desc_value = (TextView) view.findViewById(R.id.text_su_prd_casual_part_desc_value);

        // Error targets for server-side validation; those used by
        // addServerSideValidationFieldsToMap must exist in the layout.
        serialValidation = (TextView) view.findViewById(R.id.serialValidation);
        brandValidation = (TextView) view.findViewById(R.id.brandValidation);
        modelValidation = (TextView) view.findViewById(R.id.modelValidation);
        sales_orderValidation = (TextView) view.findViewById(R.id.sales_orderValidation);
        quantityValidation = (TextView) view.findViewById(R.id.quantityValidation);
        tv_uomUsageValidation = (TextView) view.findViewById(R.id.tv_uomUsageValidation);
        tv_uomValidation = (TextView) view.findViewById(R.id.tv_uomValidation);
        tv_casualPartValidation = (TextView) view.findViewById(R.id.tv_casualPartValidation);
        categoryValidationView = (TextView) view.findViewById(R.id.categoryValidationView);

        productSourceValue = (TextView) view.findViewById(R.id.productSourceValue);
        product_descValue = (TextView) view.findViewById(R.id.product_descValue);
        tv_sales_orderValue = (TextView) view.findViewById(R.id.tv_sales_orderValue);
        tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
        tv_quantityValue = (TextView) view.findViewById(R.id.tv_quantityValue);

        // Icon TextViews hold glyph text, so each one gets the shared icon typeface as soon as it
        // is bound.
        product360InfoIcon = (TextView) view.findViewById(R.id.product360InfoIcon);
        product360InfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_model_InfoIcon = (TextView) view.findViewById(R.id.txt_model_InfoIcon);
        txt_model_InfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        prodSrcDescIcon = (TextView) view.findViewById(R.id.prodSrcDescIcon);
        prodSrcDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        brandDescIcon = (TextView) view.findViewById(R.id.brandDescIcon);
        brandDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        categoryDescIcon = (TextView) view.findViewById(R.id.categoryDescIcon);
        categoryDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        modelDescIcon = (TextView) view.findViewById(R.id.modelDescIcon);
        modelDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        prodNameDescIcon = (TextView) view.findViewById(R.id.prodNameDescIcon);
        prodNameDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        prodSerialDescIcon = (TextView) view.findViewById(R.id.prodSerialDescIcon);
        prodSerialDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        purchaseDateDescIcon = (TextView) view.findViewById(R.id.purchaseDateDescIcon);
        purchaseDateDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        usageDescIcon = (TextView) view.findViewById(R.id.usageDescIcon);
        usageDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        usageUOMDescIcon = (TextView) view.findViewById(R.id.usageUOMDescIcon);
        usageUOMDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        text_is_return_value = (TextView) view.findViewById(R.id.text_is_return_value);
        text_is_ship_product_value = (TextView) view.findViewById(R.id.text_is_ship_product_value);
    }

    /**
     * Fetches the support branding object from the brand manager by class name. A null result
     * becomes a default instance, so later reads of mzSupportBrandProps need no null check.
     */
    private void initBrandPropertiesObject() {
        mzSupportBrandProps =
                (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Applies each branding property only when it is non-null and non-empty, leaving layout
     * styling otherwise. Sizes go through Float.parseFloat and colours through Color.parseColor,
     * so values must be numeric strings such as 16 or colour strings such as #FF0000, or those
     * calls throw.
     */
    public void applyBranding(View view) {
        if (mzSupportBrandProps != null) {
            // changeBrandIcon replaces the arrow glyph with the branded one, resolved with the
            // activity as context.
            if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
                BrandingHelper.getInstance()
                        .changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            }
            // The arrow size is applied to the left arrow here and to the right arrow further
            // down; both read the same property.
            if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
            }
            if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
                BrandingHelper.getInstance()
                        .changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            }
            if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
                leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
                rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
            }
            if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
            }
            if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
                prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
            }
            if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
                prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
            }
            // The label size and colour below apply to the eight title labels; product source and
            // causal part labels are not included.
            if (mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")) {
                brand.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                category.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                model.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                productName.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                productSerial.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_su_purchaseDate.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_su_usage.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_su_uom.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
            }

            if (mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")) {
                brand.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                category.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                model.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                productName.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                productSerial.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_su_purchaseDate.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_su_usage.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_su_uom.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
            }

            // The value size and colour apply to the eight matching value views.
            if (mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")) {
                brandValue.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                categoryValue.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                modelValue.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                productNameValue.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                productSerialValue.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                purchaseDate_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                usage_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                uom_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
            }

            if (mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")) {
                brandValue.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                categoryValue.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                modelValue.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                productNameValue.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                productSerialValue.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                purchaseDate_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                usage_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                uom_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
            }
        }
    }

    /**
     * Replaces layout label text with localized text. The header and causal part labels change
     * only when a localized value exists. The other labels go through getLocaleString with a
     * fallback resource, and also receive their description icon and the main layout.
     */
    public void displayLocaleLabels(View view) {
        TextView productSource = (TextView) view.findViewById(R.id.productSource);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO)) != null) {
            prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM)) != null) {
            text_su_prd_casual_part.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP)) != null) {
            text_su_prd_casual_part_desc.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP)));
        }

        // Quantity uses the overload that takes a locale key resource and a fallback resource,
        // without a description icon.
        tv_quantity.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_QTY, R.string.support_quantity));
        productSource.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_PRODUCT_SRC), getResources().getString(R.string.SUPPORT_PRODUCT_SOURCE), prodSrcDescIcon, prodInfoMainLayout));
        brand.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                .getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND), getResources()
                .getString(R.string.brand), brandDescIcon, prodInfoMainLayout));
        category.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CATEGORY),
                        getResources().getString(R.string.sup_category), categoryDescIcon, prodInfoMainLayout));
        model.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL),
                        getResources().getString(R.string.model), modelDescIcon, prodInfoMainLayout));
        productName.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_NAME),
                        getResources().getString(R.string.SUPPORT_PROD_NAME), prodNameDescIcon, prodInfoMainLayout));
        productSerial.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NO),
                        getResources().getString(R.string.product_serial_number), prodSerialDescIcon, prodInfoMainLayout));
        text_su_purchaseDate.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PURCHASE_DATE),
                        getResources().getString(R.string.SUPPORT_PURCHASE_DATE), purchaseDateDescIcon, prodInfoMainLayout));
        text_su_usage.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL),
                        getResources().getString(R.string.SUPPORT_USAGE_VALUE), usageDescIcon, prodInfoMainLayout));
        text_su_uom.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM),
                        getResources().getString(R.string.SUPPORT_UOM), usageUOMDescIcon, prodInfoMainLayout));
    }

    /**
     * Looks up the product registration for the displayed serial number and opens
     * ProductInformationViewActivity with it. isTRIMBLE_Client chooses both the request
     * (service-policy post or SupportHelper) and the model class the first response item is read
     * into.
     */
    private void getProductRegistrtionDetails() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Unlike the model lookup, this path checks the status for null before comparing
                // it with SUCCESS.
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                        && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null) {
                    String dashboardJsonString = new Gson().toJson(response.getItems());
                    if (dashboardJsonString != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(dashboardJsonString);
                            if (jsonArray.length() > 0) {
                                JSONObject dashboardJsonObject = jsonArray.getJSONObject(0);
                                if (dashboardJsonObject != null) {
                                    // The first item is mapped to ProductSerial for most clients
                                    // and to ProductRegistration for isTRIMBLE_Client, matching
                                    // the two launchProduct360 overloads.
                                    if (!isTRIMBLE_Client) {
                                        ProductSerial registration = new Gson().fromJson(dashboardJsonObject.toString(), ProductSerial.class);
                                        launchProduct360(registration);
                                    } else {
                                        ProductRegistration registration = new Gson().fromJson(dashboardJsonObject.toString(), ProductRegistration.class);
                                        launchProduct360(registration);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // Works from the serial number as displayed. An empty serial view sends no request, so the
        // tap does nothing.
        if (productSerialValue.getText() != null && !productSerialValue.getText().toString().isEmpty()) {
            // productRegistration wraps the trimmed serial; only the isTRIMBLE_Client branch sends
            // it.
            ProductRegistration productRegistration = new ProductRegistration();
            ProductSerial productSerialObj = new ProductSerial();
            productSerialObj.setSerialNumber(productSerialValue.getText().toString().trim());
            productRegistration.setProductSerial(productSerialObj);
            // The non-TRIMBLE request also carries category code, model and brand code from
            // product 0, each only when present, and is posted as ProductSerial JSON under the
            // registrationObj key.
            if (!isTRIMBLE_Client) {
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                        && serviceEntity
                        .getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                    if (serviceEntity.getServiceRequests()
                            .get(0).getProduct() != null && serviceEntity.getServiceRequests()
                            .get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests()
                            .get(0).getProduct().get(0) != null) {
                        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null)
                            productSerialObj.setCategoryCode(serviceEntity
                                    .getServiceRequests()
                                    .get(0).getProduct().get(0).getCategoryCode());
                        if (serviceEntity.getServiceRequests()
                                .get(0).getProduct().get(0).getModel() != null) {
                            productSerialObj.setModel(serviceEntity
                                    .getServiceRequests()
                                    .get(0).getProduct().get(0).getModel());
                        }
                        if (serviceEntity.getServiceRequests()
                                .get(0).getProduct().get(0).getBrandCode() != null) {
                            productSerialObj.setBrandCode(serviceEntity
                                    .getServiceRequests()
                                    .get(0).getProduct().get(0).getBrandCode());
                        }
                    }
                }
                String json = new Gson().toJson(productSerialObj);
                Bundle bundle = new Bundle();
                bundle.putString("registrationObj", json);
                ProductInformationServiccePolicyAsyncTaskPost postTask =
                        new ProductInformationServiccePolicyAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, listener);
                postTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                // The isTRIMBLE_Client lookup goes through SupportHelper with the serialized
                // registration and the same listener.
                supportHelper.getRegsitrationDetails(listener, new Gson().toJson(productRegistration));
            }
        }
    }

    /**
     * Opens the product view only for a serial that has a number and an id above 0; for example,
     * id 0 opens nothing. The bundle carries status, serial and the full serial object as JSON,
     * with tab index 1 and an empty product number. Any exception is printed and swallowed.
     */
    private void launchProduct360(ProductSerial registration) {
        try {
            if (registration != null) {
                if (registration != null && registration.getSerialNumber() != null && (registration.getId() != null && registration.getId() > 0l)) {
                    Intent intent = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("productNumber", "");
                    bundle.putString("recordStatus", registration.getStatusCode());
                    bundle.putInt("tabIndex", 1);
                    bundle.putString("Serial", registration.getSerialNumber());
                    bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(registration));
                    intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ProductInformationViewActivity.class);
                    intent.putExtra("regViewBundle", bundle);
                    // Started from the hosting activity, so the result is delivered to the
                    // activity's onActivityResult rather than to this fragment.
                    SupportSpecs.getInstance().getActivityInstance().startActivityForResult(intent, 3456);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the product view for a registration. There is no id check here, and getProductSerial
     * must be non-null, since its serial number is read directly. The object travels under
     * PROD_REG_OBJ instead of PROD_SERIAL_OBJ.
     */
    private void launchProduct360(ProductRegistration registration) {
        if (registration != null) {
            Bundle bundle = new Bundle();
            bundle.putString("recordStatus", registration.getStatusCode());
            bundle.putString("Serial", registration.getProductSerial().getSerialNumber());
            bundle.putString("PROD_REG_OBJ", new Gson().toJson(registration));
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ProductInformationViewActivity.class);
            intent.putExtra("regViewBundle", bundle);
            SupportSpecs.getInstance().getActivityInstance().startActivityForResult(intent, 3456);
        }
    }

    /**
     * Registers which view shows the error for each server field path and hands the map to
     * SupportActionHandler, which uses it when displaying validations in onResume. Both
     * serial-number paths point to serialValidation, so an error under either key appears in the
     * same view.
     */
    private void addServerSideValidationFieldsToMap() {
        validateMap.put("serviceRequests_0_product_serialNumber", serialValidation);
        validateMap.put("serviceRequests_0_product_0_brandCode", brandValidation);
        validateMap.put("serviceRequests_0_product_0_model", modelValidation);
        validateMap.put("serviceRequests_0_product_0_serialNumber", serialValidation);
        validateMap.put("serviceRequests_0_product_0_invoiceNo", sales_orderValidation);
        validateMap.put("serviceRequests_0_product_0_extension_extn02Decimal", quantityValidation);
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
    }
}
