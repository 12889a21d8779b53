/*
 * Shows the read-only product section of a registration record. onCreateView takes the current
 * ProductRegistration from the ProductRegistrationDetails singleton, sets up the host activity's
 * action bar and a section header with previous/next arrows and a section spinner, then fills
 * brand, category, model, serial, parent, invoice, ship date, name, description and status fields.
 * The steps run in a fixed order because later ones read what earlier ones built: branding needs
 * the header views, status colouring must follow branding, and visibility checks read the model
 * text only after the values are filled. Menu items hand the record id to
 * RegistrationActionHandler for delete, edit, copy or transfer. Two info icons open either the
 * product information screen or a product details screen fetched by model in the background, and
 * AccessControlManager checks decide which rows and icons show.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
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
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.dywidgets.MZSnackbar;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RegistrationProductDetailsView Fragment
 *
 */
public class RegistrationProductDetailsFragment extends Fragment implements
        Constants, RegConstants {

    /**
     * Page indicator in the section header; setUpSectionHeader fills it from the section header's
     * screen number.
     */
    TextView txt_reg_section_page_indicator;
    /**
     * Last fragment whose view was created. onCreateView sets it and getInstance returns it, so it
     * is null until the first view is built and then points at the newest one.
     */
    public static RegistrationProductDetailsFragment instance;
    public static int tabNo;
    /**
     * Previous/next arrows from the inflated section header. They navigate to the header's left
     * and right screen codes, and applyBranding can change their icon, colour and size.
     */
    private TextView leftArrow;
    private TextView rightArrow;
    /**
     * The five dot indicators are only found and given the icon font in setUpSectionHeader.
     */
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;

    /**
     * Info icons beside the labels. displayLocaleLabels passes each one to the localization helper
     * together with its label, and tapping the brand or category icon shows that label's
     * description as a tooltip.
     */
    private TextView brandDescIcon;
    private TextView categoryDescIcon;
    private TextView modelDescIcon;
    private TextView productNameDescIcon;
    /**
     * Made visible only by featureFlagCheck, once the model value has non-blank text; tapping it
     * fetches product info for that model.
     */
    private TextView model360InfoIcon;

    /**
     * Container at the top of the layout that receives the inflated section header, so
     * initializeViews must find it before setUpSectionHeader runs.
     */
    private LinearLayout ll_header_reg_view_prd_details;

    /**
     * Branding values. initBrandPropertiesObject replaces this with the brand manager's object or
     * a fresh one, so it is never null when applyBranding runs.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Icon font loaded from assets in onCreateView, before initializeViews and setUpSectionHeader
     * apply it to the icon views.
     */
    Typeface typeFace;
    ProductRegistration registrationFormObj = new ProductRegistration();

    /**
     * Product 360 icon that opens ProductInformationViewActivity. featureFlagCheck hides it when
     * the client feature flag is on and PRODUCT_INFORMATION_DEALER access is not allowed.
     */
    private TextView product360Info;
    /**
     * Section title in the header. Tapping it opens the section spinner, and applyBranding may
     * change its colour and size.
     */
    private TextView prodInfoHeaderTxt;

    private TextView brandValue;
    private TextView txtDescriptionValue;

    /**
     * Shows the serial's status code. When the client feature flag is on, it turns bold red for
     * Stolen or Replaced.
     */
    private TextView serialNumberStatusValue;
    private TextView invoiceValue, shipDateValue;
    private TextView categoryValue, modelValue, productSerialValue,
            parentSerialValue, parentModelValue, productNameValue,
            brand, reg_productdetails_invoiceTxt, shipDateTxt;
    private int tabIndex;
    /**
     * Header data for the product_information section: the title, the screen number and the screen
     * codes the arrows go to.
     */
    private RegistrationSummeryItem sectionHeader;
    /**
     * Header data for registration_information_group. Its summary items feed the section spinner,
     * and when it has any, its title becomes the action bar title.
     */
    private RegistrationSummeryItem actionBarInfo;
    private RegistrationHelper registrationHelper;
    /**
     * Dropdown inside the section header, filled by addingRegistrationChildSpinner.
     */
    private ActionBarSpinner tv_spinner;

    private String productNumber;
    private LinearLayout regProdDetailMainLayout;

    /**
     * Registration shown by this fragment, read once from the ProductRegistrationDetails singleton
     * in onCreateView. Every display step, menu item and click handler reads this same reference.
     */
    ProductRegistration productRegistration;
    /**
     * Client feature flag, read once in onCreateView. It decides which object the product 360
     * screen receives and enables the Stolen/Replaced highlight; the other checks in this class
     * query AccessControlManager again for the same flag.
     */
    private boolean isTRIMBLE_Client = false;

    public static RegistrationProductDetailsFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Publishes this fragment through the static instance first, so getInstance already
        // returns it while the view is being built.
        instance = this;
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.registration_product_details,
                container, false);
        registrationHelper = new RegistrationHelper();
        // Both header objects come from fixed section codes and must exist before setUpActionBar
        // and setUpSectionHeader read them.
        actionBarInfo = registrationHelper.getSectionHeaderObject(
                "registration_information_group", null);
        sectionHeader = registrationHelper.getSectionHeaderObject(
                "product_information", null);
        // If the singleton holds null, the null checks in displayProductDetails and in the
        // handlers skip all record data.
        productRegistration = ProductRegistrationDetails.getInstance()
                .getProductRegistration();
        // Needs the fragment to be attached, because getActivity() supplies the asset manager.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");

        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT");

        // Order matters here. The action bar uses the header objects, and initializeViews finds
        // the header container and icons. setUpSectionHeader creates the arrows and title that
        // applyBranding styles, and the brand properties must be loaded before applyBranding runs.
        setUpActionBar();
        initializeViews(view);
        setUpSectionHeader();
        // Without this, the fragment's onOptionsItemSelected would not receive the menu clicks.
        setHasOptionsMenu(true);
        initBrandPropertiesObject();
        // Set after initializeViews returns, so this is the listener in effect for the product 360
        // icon. It packs id, status, tab index 1 and serial into regViewBundle, and expects
        // productRegistration and its product serial to be non-null.
        product360Info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // String concatenation turns id 42 into "42" and a null id into the text "null"
                // rather than throwing.
                bundle.putString("productNumber", "" + productRegistration.getId());
                bundle.putString("recordStatus", productRegistration.getStatusCode());
                bundle.putInt("tabIndex", 1);
                bundle.putString("Serial", productRegistration.getProductSerial().getSerialNumber());

                // With the client feature flag on, the whole registration is sent as JSON;
                // otherwise only the product serial is sent.
                if (isTRIMBLE_Client) {
                    bundle.putString("PROD_REG_OBJ", new Gson().toJson(productRegistration));
                } else {
                    bundle.putString("PROD_SERIAL_OBJ",
                            new Gson().toJson(productRegistration
                                    .getProductSerial()));
                }
                Intent intent = new Intent(RegistrationSpecs.getInstance()
                        .getActivityInstance(), ProductInformationViewActivity.class);
                intent.putExtra("regViewBundle", bundle);
                // Started from the registration activity instance rather than from this fragment,
                // so the result goes to that activity's onActivityResult.
                RegistrationSpecs.getInstance().getActivityInstance()
                        .startActivityForResult(intent, 3456);
            }
        });

        model360InfoIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Does nothing when the model is blank or the tenant code is missing. The model is
                // passed as displayed, untrimmed, so " X100 " is sent with its spaces.
                if(modelValue.getText() != null && modelValue.getText().toString().trim().length() > 0) {
                    if(productRegistration != null && productRegistration.getTenantCode() != null) {
                        launchProductInfo(productRegistration.getTenantCode(),
                                modelValue.getText().toString());
                    }
                }
            }
        });

        // Branding runs before displayProductDetails, so the Stolen/Replaced red set there
        // overrides the branded value colour. displayProductDetails must also run before
        // featureFlagCheck, which reads the model text it sets.
        applyBranding(view);
        displayProductDetails();
        displayLocaleLabels(view);
        featureFlagCheck();

        return view;
    }

    /**
     * Decides whether the invoice (sales order) and ship date rows show, using the same rules for
     * each row. Without the row's access privilege, the row is hidden. With the privilege but
     * without the hide-for-dealer feature, the row is also hidden. With both, the row shows only
     * when the session's business entity code equals the serial's ship business entity code,
     * ignoring case. The final block then forces both rows visible whenever the client feature
     * flag is off.
     */
    private void checkPrivilegeForSalesOrderAndShipDate() {
        if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().
                        getActivityInstance(), "REGISTRATION_SALES_ORDER",
                null, null)) {

            if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().
                    getActivityInstance(), "FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER")) {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().activityInstance);
                // If either business entity code is missing, the block changes nothing and the
                // rows keep whatever visibility they already had.
                if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null
                        && userSessionInfo.getBusinessEntity().getCode() != null) {
                    if(productRegistration != null && productRegistration.getProductSerial() != null &&
                            productRegistration.getProductSerial().getShipBECode() != null) {

                        // Example: session code d100 and ship code D100 match, so the invoice row
                        // shows; D100 against D200 hides it.
                        if(userSessionInfo.getBusinessEntity().getCode().
                                equalsIgnoreCase(productRegistration.getProductSerial().getShipBECode())) {
                            reg_productdetails_invoiceTxt.setVisibility(View.VISIBLE);
                            invoiceValue.setVisibility(View.VISIBLE);
                        } else {
                            reg_productdetails_invoiceTxt.setVisibility(View.GONE);
                            invoiceValue.setVisibility(View.GONE);
                        }
                    }

                }
            } else {
                // Privilege granted but no hide-for-dealer feature: the row is hidden here, though
                // the last block may show it again.
                reg_productdetails_invoiceTxt.setVisibility(View.GONE);
                invoiceValue.setVisibility(View.GONE);
            }

        } else {
            reg_productdetails_invoiceTxt.setVisibility(View.GONE);
            invoiceValue.setVisibility(View.GONE);
        }

        // Same decision as for the invoice row, driven by the REGISTRATION_SHIP_DATE privilege and
        // the ship-date hide feature.
        if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().
                        getActivityInstance(), "REGISTRATION_SHIP_DATE",
                null, null)) {

            if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().
                    getActivityInstance(), "FEATURE_REGISTRATION_HIDE_SHIP_DATE_FOR_DEALER")) {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().activityInstance);
                if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null
                        && userSessionInfo.getBusinessEntity().getCode() != null) {
                    if(productRegistration != null && productRegistration.getProductSerial() != null &&
                            productRegistration.getProductSerial().getShipBECode() != null) {

                        if(userSessionInfo.getBusinessEntity().getCode().
                                equalsIgnoreCase(productRegistration.getProductSerial().getShipBECode())) {
                            shipDateTxt.setVisibility(View.VISIBLE);
                            shipDateValue.setVisibility(View.VISIBLE);
                        } else {
                            shipDateTxt.setVisibility(View.GONE);
                            shipDateValue.setVisibility(View.GONE);
                        }
                    }
                }
            }else {
                shipDateTxt.setVisibility(View.GONE);
                shipDateValue.setVisibility(View.GONE);
            }
        } else {
            shipDateTxt.setVisibility(View.GONE);
            shipDateValue.setVisibility(View.GONE);
        }

        // Runs last, so when the client feature flag is off it overrides every choice above and
        // both rows show.
        if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance()
                .getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            shipDateTxt.setVisibility(View.VISIBLE);
            shipDateValue.setVisibility(View.VISIBLE);

            invoiceValue.setVisibility(View.VISIBLE);
            reg_productdetails_invoiceTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the title from the group header when it has summary items, otherwise from the
     * section header. In related view or edit mode it fills the related activity's static action
     * bar views and takes the record id from relatedId. Otherwise it fills the view activity's
     * views and reads productNumber from regViewBundle without a null check, so that activity must
     * be started with this bundle.
     */
    private void setUpActionBarData() {
        String sectionTitle = "";
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null
                && actionBarInfo.getSummeryItems().size() > 0) {
            sectionTitle = LocalizationHelper.getInstance().getLocaleString(
                    actionBarInfo.getLocaleCodeForTitle(),
                    actionBarInfo.getTitle());
        } else {
            sectionTitle = LocalizationHelper.getInstance()
                    .getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                            sectionHeader.getTitle());
        }
        if (RegistrationConstants.IS_RELATED_VIEW_MODE
                || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            // These are static fields on the activity, so that activity must have set them up
            // before this fragment builds its view.
            RegistrationRelatedActivity.text_actionbar_title
                    .setVisibility(View.VISIBLE);// ActionBar
            RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

            RegistrationRelatedActivity.text_actionbar_title.setText(sectionTitle);
            Bundle b = getActivity().getIntent().getBundleExtra("regViewBundle");
            // A missing regViewBundle leaves the record id label unchanged in related mode.
            if (b != null) {
                RegistrationRelatedActivity.text_actionbar_Record_id.setText(b.getString("relatedId"));
            }

            RegistrationRelatedActivity.text_up_spinner_img
                    .setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            // The back arrow replaces this fragment with a new RegistrationViewFragment in the
            // container id given by RegistrationSpecs.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Fragment fragment =  new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(), fragment);
                }
            });
            // Tapping anywhere on the title opens the action bar dropdown by simulating a click on
            // its spinner.
            RegistrationRelatedActivity.titleLayout
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                        }
                    });

        } else {
            // Outside related mode, the title goes through the view activity's static label setter
            // instead of a text view here.
            RegistrationViewActivity.displayLocaleLabels(sectionTitle);// setTitle
            RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().
                    getBundleExtra("regViewBundle").getString("productNumber"));
            RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Fragment fragment =  new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(), fragment);
                }
            });

            RegistrationViewActivity.titleLayout
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            RegistrationViewActivity.spinnerDropdownActionbar.performClick();
                        }
                    });
        }
    }

    /**
     * Fills the header spinner with the group header's summary items and routes a selection to the
     * fragment for that item's code. actionBarInfo must be non-null. The adapter and the handler
     * index the same list, so position N maps to summary item N.
     */
    private void addingRegistrationChildSpinner() {

        // Tapping the section title opens the spinner; prodInfoHeaderTxt and tv_spinner must
        // already be set by setUpSectionHeader.
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        RegistrationActionBarChildSpinnerAdapter regActionBarSpinnerAdapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs
                .getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(regActionBarSpinnerAdapter);
        tv_spinner
                .setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, final View view,
                                               final int position, long arg3) {

                        // A null list, item or code is ignored instead of navigating.
                        if (actionBarInfo.getSummeryItems() != null
                                && actionBarInfo.getSummeryItems().get(position) != null
                                && actionBarInfo.getSummeryItems().get(position).getCode() != null) {
                            RegistrationActionHandler.getInstance()
                                    .goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }

                });
    }

    /**
     * Handles delete, edit, copy and transfer, each only when the registration has an id. It
     * returns true for delete, edit or copy even when a missing id meant nothing happened.
     * Transfer without an id, and any other item, return false so other handlers can take the
     * click.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of the superclass call is ignored; this method decides the return value
        // itself.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // The id is converted to text for the handler; e.g. 42 becomes "42".
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(id);
            }
        } else if (item.getItemId() == R.id.register_edit) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // Sets the shared static edit-mode flag before opening the record for editing;
                // nothing in this class resets it.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInEditMode(id, 1);
            }
        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(id);
            }
        } else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // Transfer gets the whole registration object instead of its id.
                RegistrationActionHandler.getInstance()
                        .changeStatusToTransferFromView(productRegistration, 1);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Copies product serial fields into the value views. Null fields are skipped, so those views
     * keep their layout text. Only the first serial relation supplies the parent model and parent
     * serial. Any exception is caught and printed, so a failure part way leaves earlier fields
     * filled and later ones untouched.
     */
    private void displayProductDetails() {


        try {
            if (productRegistration != null && productRegistration.getProductSerial() != null) {
                if (productRegistration.getProductSerial().getBrandName() != null) {
                    brandValue.setText(productRegistration.getProductSerial().getBrandName());
                }
                if (productRegistration.getProductSerial().getCategoryName() != null) {
                    categoryValue.setText(productRegistration.getProductSerial().getCategoryName());
                }
                //model
                if (productRegistration.getProductSerial().getModel() != null) {
                    modelValue.setText(productRegistration.getProductSerial().getModel());
                }
                //Serial#
                if (productRegistration.getProductSerial().getSerialNumber() != null) {
                    productSerialValue.setText(productRegistration.getProductSerial().getSerialNumber());
                }
                // A null or empty relation list leaves both parent fields untouched.
                if (productRegistration.getProductSerial().getProductSerialRelations() != null &&
                        productRegistration.getProductSerial().getProductSerialRelations().size() != 0) {
                    //parent model
                    if (productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentModel()
                            != null) {
                        parentModelValue.setText(productRegistration.getProductSerial()
                                .getProductSerialRelations().get(0).getParentModel());
                    }
                    //parent Serial#
                    if (productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber()
                            != null) {
                        parentSerialValue.setText(productRegistration.getProductSerial()
                                .getProductSerialRelations().get(0).getParentSerialNumber());
                    }
                }
                //Invoice#
                if (productRegistration.getProductSerial().getInvoiceNumber()
                        != null) {
                    invoiceValue.setText(productRegistration.getProductSerial().getInvoiceNumber());
                }
                //ship Date
                if (productRegistration.getProductSerial().getShipDate() != null) {
                    shipDateValue.setText(productRegistration.getProductSerial().getShipDate());
                }
                //product name
                if (productRegistration.getProductSerial().getProductName() != null) {
                    productNameValue.setText(productRegistration.getProductSerial().getProductName());
                }
                // The description value view is null-checked because the layout may not contain
                // it.
                if (txtDescriptionValue != null && productRegistration.getProductSerial().getProductDescription() != null)
                    txtDescriptionValue.setText(productRegistration.getProductSerial().getProductDescription());

                // The status text is set only when a status code exists; the highlight below
                // depends on it.
                if (productRegistration.getProductSerial().getStatusCode() != null) {
                    serialNumberStatusValue.setText(productRegistration.getProductSerial().getStatusCode());


                    // The comparison ignores case, so stolen, STOLEN and Stolen are all
                    // highlighted. This runs after applyBranding, so the red wins over the branded
                    // value colour.
                    if (isTRIMBLE_Client && (productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen") ||
                            productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Replaced"))) {
                        serialNumberStatusValue.setTextColor(getResources().getColor(R.color.red));
                        serialNumberStatusValue.setTypeface(null, Typeface.BOLD);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the value and label views and wires the brand and category tooltips. It must run
     * before setUpSectionHeader, which adds into ll_header_reg_view_prd_details, and before
     * displayProductDetails and applyBranding, which use these fields.
     */
    private void initializeViews(View view) {

        regProdDetailMainLayout = (LinearLayout) view.findViewById(R.id.regProdDetailMainLayout);
        brandValue = (TextView) view.findViewById(R.id.brandValue);
        brand = (TextView) view.findViewById(R.id.brand);
        categoryValue = (TextView) view.findViewById(R.id.categoryValue);
        modelValue = (TextView) view.findViewById(R.id.modelValue);
        productSerialValue = (TextView) view.findViewById(R.id.productSerialValue);
        parentSerialValue = (TextView) view.findViewById(R.id.parentSerialValue);
        parentModelValue = (TextView) view.findViewById(R.id.parentModelValue);
        productNameValue = (TextView) view.findViewById(R.id.productNameValue);
        shipDateValue = (TextView) view.findViewById(R.id.shipDateValue);
        invoiceValue = (TextView) view.findViewById(R.id.reg_productdetails_invoicevalue);//invoiceNumber
        txtDescriptionValue = (TextView) view.findViewById(R.id.txtDescriptionValue);
        reg_productdetails_invoiceTxt = (TextView) view.findViewById(R.id.reg_productdetails_invoice);

        shipDateTxt = (TextView) view.findViewById(R.id.shipDate);

        serialNumberStatusValue = (TextView) view
                .findViewById(R.id.serialNumberStatusValue);
        ll_header_reg_view_prd_details = (LinearLayout) view.findViewById(R.id.ll_header_reg_view_prd_details);

        brandDescIcon = (TextView) view.findViewById(R.id.brandDescIcon);
        categoryDescIcon = (TextView) view.findViewById(R.id.categoryDescIcon);
        modelDescIcon = (TextView) view.findViewById(R.id.modelDescIcon);
        productNameDescIcon = (TextView) view.findViewById(R.id.productNameDescIcon);

        // Relies on typeFace, created earlier in onCreateView, so the icons draw with the icon
        // font.
        brandDescIcon.setTypeface(typeFace);
        categoryDescIcon.setTypeface(typeFace);
        modelDescIcon.setTypeface(typeFace);
        productNameDescIcon.setTypeface(typeFace);

        brandDescIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MZSnackbar mzSnackbar = new MZSnackbar();
                // The tooltip text is looked up by the same label code that displayLocaleLabels
                // uses for the brand label.
                mzSnackbar.showToolTip(getActivity(), regProdDetailMainLayout, LocalizationHelper.getInstance()
                        .getLabelDescription(getResources().getString(R.string.REGISTRATION_LABEL_BRAND)));
            }
        });
        categoryDescIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MZSnackbar mzSnackbar = new MZSnackbar();
                mzSnackbar.showToolTip(getActivity(), regProdDetailMainLayout, LocalizationHelper.getInstance()
                        .getLabelDescription(getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY)));
            }
        });

        // Found here but given its click handler in onCreateView, after this method returns.
        model360InfoIcon = (TextView) view.findViewById(R.id.model360InfoIcon);
        model360InfoIcon.setTypeface(typeFace);
        product360Info = (TextView) view.findViewById(R.id.product360InfoIcon);
        product360Info.setTypeface(typeFace);
        // onCreateView sets an identical listener on this view right after this method returns,
        // and that later one replaces this one.
        product360Info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("productNumber", "" + productRegistration.getId());
                bundle.putString("recordStatus", productRegistration.getStatusCode());
                bundle.putInt("tabIndex", 1);
                bundle.putString("Serial", productRegistration.getProductSerial().getSerialNumber());

                if (isTRIMBLE_Client) {
                    bundle.putString("PROD_REG_OBJ", new Gson().toJson(productRegistration));
                } else {
                    bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productRegistration.getProductSerial()));
                }
                Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), ProductInformationViewActivity.class);
                intent.putExtra("regViewBundle", bundle);
                RegistrationSpecs.getInstance().getActivityInstance()
                        .startActivityForResult(intent, 3456);
            }
        });

    }

    /**
     * Gets the registration branding object from the brand manager by class name and falls back to
     * a new object. applyBranding therefore always receives one, and it leaves the styling
     * unchanged wherever a value is null or empty.
     */
    private void initBrandPropertiesObject() {

        // The cast assumes the brand manager returns this type for this name; any other type would
        // throw ClassCastException.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Applies colours and sizes from the branding object to the section arrows, header title,
     * field labels and field values. Each setting is applied only when non-null and non-empty.
     * Colours go through Color.parseColor and sizes through Float.parseFloat, and neither is
     * caught here, so a value such as #GG0000 or 14sp throws out of onCreateView. leftArrow,
     * rightArrow and prodInfoHeaderTxt must already exist.
     */
    public void applyBranding(View view) {

        if (mzRegistrationBrandProps != null) {

            // Icon glyph changes for the arrows are delegated to RegistrationBrandingHelper.
            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
                    && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow,
                        mzRegistrationBrandProps.getLeftArrowFontImg());
            }

            // One colour applies to both arrows; e.g. #FF0000 makes both red.
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null
                    && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {

                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps
                        .getArrowFontImgColor()));
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps
                        .getArrowFontImgColor()));
            }

            if (mzRegistrationBrandProps.getArrowFontImgSize() != null
                    && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                // Sizes are plain numbers passed to setTextSize(float), which treats them as
                // scaled pixels, so 16 gives 16sp.
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps
                        .getArrowFontImgSize()));
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps
                        .getArrowFontImgSize()));
            }

            if (mzRegistrationBrandProps.getRightArrowFontImg() != null
                    && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow,
                        mzRegistrationBrandProps.getRightArrowFontImg());
            }

            // Header title styling is applied to the title inside the section header, not to the
            // action bar.
            if (mzRegistrationBrandProps.getInformationHeaderTextColor() != null
                    && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")) {
                prodInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps
                        .getInformationHeaderTextColor()));
            }

            if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null
                    && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")) {
                prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps
                        .getInformationHeaderTextSize()));
            }

            // Label views are looked up again by id; the brand label here is the same view as the
            // brand field found in initializeViews.
            TextView regProductDetailDriveBrandTxt = (TextView) view
                    .findViewById(R.id.brand);

            TextView regProductDetailDriveCategoryTxt = (TextView) view
                    .findViewById(R.id.category);
            TextView regProductDetailDriveModelTxt = (TextView) view
                    .findViewById(R.id.model);

            TextView regProductDetailDriveParentModelTxt = (TextView) view
                    .findViewById(R.id.parentModel);

            TextView regProductParentModelValue = (TextView) view
                    .findViewById(R.id.parentModelValue);

            TextView regProductDetailDriveProductSerialTxt = (TextView) view
                    .findViewById(R.id.productSerial);

            TextView regProductDetailDriveParentSerialTxt = (TextView) view
                    .findViewById(R.id.parentSerial);

            TextView regProductDetailDriveInvoiceNumberTxt = (TextView) view
                    .findViewById(R.id.reg_productdetails_invoice);

            TextView regProductDetailDriveShipDateTxt = (TextView) view
                    .findViewById(R.id.shipDate);

            TextView regProductDetailDriveLowerDescriptionTxt = (TextView) view
                    .findViewById(R.id.productName);

            TextView regProductDetailslower2DisriptionTxt = (TextView) view
                    .findViewById(R.id.txtDescription);

            TextView regProductDetailDriveLowerDescriptionValueTxt = (TextView) view
                    .findViewById(R.id.productNameValue);

            TextView regProductInvoiceNumberValue = (TextView) view
                    .findViewById(R.id.reg_productdetails_invoicevalue);

            TextView regProductDetailDriveSerialNumberStatusTxt = (TextView) view
                    .findViewById(R.id.serialNumberStatusTxt);

            // One label colour applies to every label. The description label is handled separately
            // below because the layout may lack it.
            if (mzRegistrationBrandProps.getInfoLabelTextColor() != null
                    && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")) {

                regProductDetailDriveBrandTxt.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelTextColor()));

                regProductDetailDriveModelTxt.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelTextColor()));

                regProductDetailDriveParentModelTxt
                        .setTextColor(Color
                                .parseColor(mzRegistrationBrandProps
                                        .getInfoLabelTextColor()));

                regProductDetailDriveProductSerialTxt
                        .setTextColor(Color
                                .parseColor(mzRegistrationBrandProps
                                        .getInfoLabelTextColor()));

                regProductDetailDriveParentSerialTxt
                        .setTextColor(Color
                                .parseColor(mzRegistrationBrandProps
                                        .getInfoLabelTextColor()));

                regProductDetailDriveInvoiceNumberTxt
                        .setTextColor(Color
                                .parseColor(mzRegistrationBrandProps
                                        .getInfoLabelTextColor()));

                regProductDetailDriveLowerDescriptionTxt
                        .setTextColor(Color.parseColor(mzRegistrationBrandProps
                                .getInfoLabelTextColor()));

                regProductDetailDriveShipDateTxt
                        .setTextColor(Color.parseColor(mzRegistrationBrandProps
                                .getInfoLabelTextColor()));

                regProductDetailDriveCategoryTxt
                        .setTextColor(Color.parseColor(mzRegistrationBrandProps
                                .getInfoLabelTextColor()));
                regProductDetailDriveSerialNumberStatusTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps
                        .getInfoLabelTextColor()));
            }
            // One label size applies to every label, with the same empty-string rule as the
            // colour.
            if (mzRegistrationBrandProps.getInfoLabelTextSize() != null
                    && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")) {

                regProductDetailDriveBrandTxt.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getInfoLabelTextSize()));

                regProductDetailDriveCategoryTxt
                        .setTextSize(Float.parseFloat(mzRegistrationBrandProps
                                .getInfoLabelTextSize()));

                regProductDetailDriveModelTxt.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getInfoLabelTextSize()));

                regProductDetailDriveParentModelTxt
                        .setTextSize(Float
                                .parseFloat(mzRegistrationBrandProps
                                        .getInfoLabelTextSize()));

                regProductDetailDriveProductSerialTxt
                        .setTextSize(Float
                                .parseFloat(mzRegistrationBrandProps
                                        .getInfoLabelTextSize()));

                regProductDetailDriveParentSerialTxt
                        .setTextSize(Float
                                .parseFloat(mzRegistrationBrandProps
                                        .getInfoLabelTextSize()));

                regProductDetailDriveInvoiceNumberTxt
                        .setTextSize(Float
                                .parseFloat(mzRegistrationBrandProps
                                        .getInfoLabelTextSize()));

                regProductDetailDriveLowerDescriptionTxt
                        .setTextSize(Float.parseFloat(mzRegistrationBrandProps
                                .getInfoLabelTextSize()));

                regProductDetailDriveShipDateTxt
                        .setTextSize(Float.parseFloat(mzRegistrationBrandProps
                                .getInfoLabelTextSize()));

                regProductDetailDriveSerialNumberStatusTxt
                        .setTextSize(Float.parseFloat(mzRegistrationBrandProps
                                .getInfoLabelTextSize()));
            }

            // One value colour applies to every value view. Parent model value is reached through
            // a fresh lookup, but it is the same view as the parentModelValue field.
            if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null
                    && !mzRegistrationBrandProps.getInfoLabelValueTextColor()
                    .equals("")) {

                brandValue.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelValueTextColor()));

                categoryValue.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelValueTextColor()));

                modelValue.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelValueTextColor()));

                regProductParentModelValue.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelValueTextColor()));

                productSerialValue.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelValueTextColor()));

                parentSerialValue.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelValueTextColor()));

                regProductInvoiceNumberValue.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelValueTextColor()));

                regProductDetailDriveLowerDescriptionValueTxt
                        .setTextColor(Color.parseColor(mzRegistrationBrandProps
                                .getInfoLabelValueTextColor()));

                shipDateValue.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelValueTextColor()));

                // The status colour set here is overridden later by displayProductDetails for
                // Stolen or Replaced statuses.
                serialNumberStatusValue.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInfoLabelValueTextColor()));
            }

            // One value size applies to every value view; a value of 14 gives 14sp on each.
            if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null
                    && !mzRegistrationBrandProps.getInfoLabelValueTextSize()
                    .equals("")) {

                brandValue.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getInfoLabelValueTextSize()));

                categoryValue.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getInfoLabelValueTextSize()));

                modelValue.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getInfoLabelValueTextSize()));

                regProductParentModelValue.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getInfoLabelValueTextSize()));

                productSerialValue.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getInfoLabelValueTextSize()));

                parentSerialValue.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getInfoLabelValueTextSize()));

                regProductInvoiceNumberValue
                        .setTextSize(Float
                                .parseFloat(mzRegistrationBrandProps
                                        .getInfoLabelValueTextSize()));

                regProductDetailDriveLowerDescriptionValueTxt
                        .setTextSize(Float
                                .parseFloat(mzRegistrationBrandProps
                                        .getInfoLabelValueTextSize()));

                shipDateValue.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getInfoLabelValueTextSize()));

                serialNumberStatusValue
                        .setTextSize(Float
                                .parseFloat(mzRegistrationBrandProps
                                        .getInfoLabelValueTextSize()));
            }

            // The description label and value are optional in the layout, so they get their
            // branding only when present.
            if (regProductDetailslower2DisriptionTxt != null) {
                if (mzRegistrationBrandProps.getInfoLabelTextColor() != null
                        && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")) {
                    regProductDetailslower2DisriptionTxt.setTextColor(Color
                            .parseColor(mzRegistrationBrandProps
                                    .getInfoLabelTextColor()));
                }

                if (mzRegistrationBrandProps.getInfoLabelTextSize() != null
                        && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")) {
                    regProductDetailslower2DisriptionTxt.setTextSize(Float
                            .parseFloat(mzRegistrationBrandProps
                                    .getInfoLabelTextSize()));
                }
            }

            if (txtDescriptionValue != null) {
                if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null
                        && !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")) {
                    txtDescriptionValue.setTextColor(Color
                            .parseColor(mzRegistrationBrandProps
                                    .getInfoLabelValueTextColor()));
                }

                if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null
                        && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")) {
                    txtDescriptionValue.setTextSize(Float
                            .parseFloat(mzRegistrationBrandProps
                                    .getInfoLabelValueTextSize()));
                }
            }
        }
    }

    /**
     * Sets label texts from localized strings. Brand, category, model and product name use
     * getLocaleString with a resource string as fallback and pass their info icon along. Parent
     * model, serial, parent serial, ship date and invoice change only when a display value exists.
     * The invoice label is localized only when the client feature flag is off.
     */
    public void displayLocaleLabels(View view) {
        TextView regProductDetailDriveBrandTxt = (TextView) view
                .findViewById(R.id.brand);

        TextView regProductDetailDriveCategoryTxt = (TextView) view
                .findViewById(R.id.category);
        TextView regProductDetailDriveModelTxt = (TextView) view
                .findViewById(R.id.model);

        TextView regProductDetailDriveSerialNoText = (TextView) view
                .findViewById(R.id.productSerial);

        TextView regProductDetailDriveParentModelTxt = (TextView) view
                .findViewById(R.id.parentModel);

        TextView regProductDetailDriveParentSerialTxt = (TextView) view
                .findViewById(R.id.parentSerial);

        TextView regProductDetailDriveInvoiceNumberTxt = (TextView) view
                .findViewById(R.id.reg_productdetails_invoice);

        TextView regProductDetailDriveShipDateTxt = (TextView) view
                .findViewById(R.id.shipDate);

        TextView regProductDetailDriveLowerDescriptionTxt = (TextView) view
                .findViewById(R.id.productName);

        // The first argument is the label code and the second is the fallback text from resources.
        regProductDetailDriveBrandTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(
                        getResources().getString(R.string.REGISTRATION_LABEL_BRAND),
                        getResources().getString(R.string.brand), brandDescIcon));

        regProductDetailDriveCategoryTxt.setText(LocalizationHelper
                .getInstance().getLocaleString(
                        getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY),
                        getResources().getString(R.string.Category), categoryDescIcon));

        regProductDetailDriveModelTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(
                        getResources().getString(R.string.REGISTRATION_LABEL_MODEL),
                        getResources().getString(R.string.model), modelDescIcon));

        // A null display value leaves the label text from the layout.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(
                        R.string.REGISTRATION_LABEL_PARENT_MODEL)) != null) {
            regProductDetailDriveParentModelTxt.setText(LocalizationHelper
                    .getInstance().getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_PARENT_MODEL)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(
                        R.string.REGISTRATION_LABEL_SERIAL_NO)) != null) {
            regProductDetailDriveSerialNoText.setText(LocalizationHelper
                    .getInstance().getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_SERIAL_NO)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(
                        R.string.REGISTRATION_LABEL_PARENT_SERIAL)) != null) {
            regProductDetailDriveParentSerialTxt.setText(LocalizationHelper
                    .getInstance().getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_PARENT_SERIAL)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(
                        R.string.REGISTRATION_LABEL_SHIP_DATE)) != null) {

            regProductDetailDriveShipDateTxt.setText(LocalizationHelper
                    .getInstance().getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_SHIP_DATE)));
        }

        // With the client feature flag on, the invoice label keeps its layout text.
        if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance()
                .getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(
                            R.string.REGISTRATION_LABEL_INVOICE_NO)) != null) {
                regProductDetailDriveInvoiceNumberTxt.setText(LocalizationHelper
                        .getInstance().getLabelDisplayValue(
                                getResources().getString(
                                        R.string.REGISTRATION_LABEL_INVOICE_NO)));
            }
        }

        regProductDetailDriveLowerDescriptionTxt.setText(LocalizationHelper
                .getInstance().getLocaleString(
                        getResources().getString(R.string.REGISTRATION_LABEL_PRD_NAME),
                        getResources().getString(R.string.REGISTRATION_PROD_NAME),
                        productNameDescIcon));
    }

    /**
     * Fills the action bar, then asks the view activity to update its spinner visibility through
     * its static instance. That call has no guard, so the instance must exist even in related
     * mode.
     */
    private void setUpActionBar() {
        setUpActionBarData();
        RegistrationViewActivity.getInstance().setSpinnerVisibility();
    }

    /**
     * Builds the section header: wires the arrows to the previous and next screen codes, fills the
     * title and page indicator, sets up the spinner, and adds the header to
     * ll_header_reg_view_prd_details. It inflates with the registration activity's inflater and no
     * parent, so the root's layout_ attributes are dropped before addView.
     */
    private void setUpSectionHeader() {
        View sectionHeaderView = RegistrationSpecs.getInstance()
                .getActivityInstance().getLayoutInflater()
                .inflate(R.layout.registration_section_layout, null);
        leftArrow = (TextView) sectionHeaderView
                .findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) sectionHeaderView
                .findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The screen code is read from sectionHeader at click time, not when the listener
                // is set.
                RegistrationActionHandler.getInstance().goToFragment(
                        sectionHeader.getLeftScreenCode(), true);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(
                        sectionHeader.getRightScreenCode(), true);
            }
        });

        circle_Indicator1 = (TextView) sectionHeaderView
                .findViewById(R.id.tv_cc_home_section_name_dot_1);

        circle_Indicator2 = (TextView) sectionHeaderView
                .findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) sectionHeaderView
                .findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) sectionHeaderView
                .findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) sectionHeaderView
                .findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) sectionHeaderView
                .findViewById(R.id.txt_reg_section_header);
        // The title is localized from the section header's locale code, with its plain title as
        // fallback.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                        sectionHeader.getTitle()));

        txt_reg_section_page_indicator = (TextView) sectionHeaderView
                .findViewById(R.id.txt_reg_section_page_indicator);
        tv_spinner = (ActionBarSpinner) sectionHeaderView.findViewById(R.id.spinner_reg_section_dropdown);

        // Applies the icon font loaded in onCreateView to the arrows and dots, which draw glyphs
        // from it.
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        // Must come after tv_spinner and prodInfoHeaderTxt are found, because the spinner setup
        // uses both.
        addingRegistrationChildSpinner();
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        // Added last, after every header view is configured.
        ll_header_reg_view_prd_details.addView(sectionHeaderView);
    }

    /**
     * Adjusts visibility after the values are filled. With the client feature flag on, the product
     * 360 icon hides unless PRODUCT_INFORMATION_DEALER access is allowed, and the brand row hides.
     * The model info icon is only ever made visible here, never hidden. Ends with the invoice and
     * ship date rules.
     */
    private void featureFlagCheck() {
        if (!AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance()
                .getActivityInstance(), "PRODUCT_INFORMATION_DEALER", null, null) &&
                AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance()
                        .getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            product360Info.setVisibility(View.GONE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance()
                .getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            brand.setVisibility(View.GONE);
            brandValue.setVisibility(View.GONE);
        }

        // Example: a model of "  " trims to empty, so the icon keeps its layout visibility, while
        // "X100" shows it.
        if (modelValue.getText() != null && modelValue.getText().toString().trim().length() > 0) {
            model360InfoIcon.setVisibility(View.VISIBLE);
        }

        checkPrivilegeForSalesOrderAndShipDate();
    }

    /**
     * On RESULT_OK with all three of SELECTED_INBOX_NAME, SELECTED_INBOX_SRC and SELECTED_SB_OPT,
     * passes a result to the main activity and closes the screens. Any other result code, or a
     * missing extra, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("SELECTED_INBOX_NAME")
                    && data.hasExtra("SELECTED_INBOX_SRC")
                    && data.hasExtra("SELECTED_SB_OPT")) {
                Intent finalData = new Intent();
                // The source and option are trimmed, and the inbox name is always replaced by the
                // constant INBOX, whatever value came in.
                finalData.putExtra("SELECTED_INBOX_SRC", data.getStringExtra("SELECTED_INBOX_SRC").trim());
                finalData.putExtra("SELECTED_INBOX_NAME", "INBOX");
                finalData.putExtra("SELECTED_SB_OPT", data.getStringExtra("SELECTED_SB_OPT").trim());

                if (RegistrationSpecs.getInstance().getMainActivityInstance() != null) {
                    // The result goes on the main activity, then the hosting activity finishes.
                    // Without a main activity, no result is set, but the registration activity
                    // below still finishes.
                    RegistrationSpecs.getInstance().getMainActivityInstance().setResult(Activity.RESULT_OK, finalData);
                    getActivity().finish();
                }
                if (RegistrationSpecs.getInstance().getActivityInstance() != null) {
                    RegistrationSpecs.getInstance().getActivityInstance().finish();
                }

            }
        }
    }

    /**
     * Posts model and tenantCode to GetProductInfoAsyncTaskPost. On a SUCCESS status with items,
     * the items are serialized with Gson and parsed again as a JSONArray. The first element is
     * passed as JSON_STRING, with isFromSO true, to the activity named by the
     * ACTIVITY_PRODUCT_DETAILS intent property.
     */
    private void launchProductInfo(String tenantCode, String model){
        // Fetch the product info for the model and open its details screen
        AsyncTaskListener taskListener = new AsyncTaskListener() {

            // Start and progress callbacks are left empty; only completion matters here.
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse output) {
                if (output != null && output.getMeta() != null) {
                    // The status comparison ignores case. Any other status, null items or an empty
                    // array opens nothing.
                    if (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && output.getItems() != null) {
                        try {
                            String jsonProductInfoObj = new Gson().toJson(output.getItems());
                            if (jsonProductInfoObj != null) {
                                // If the items do not serialize to a JSON array, the JSONException
                                // is caught below and nothing opens.
                                JSONArray productInfoJsonArray = new JSONArray(jsonProductInfoObj);
                                if (productInfoJsonArray.length() > 0) {
                                    JSONObject productInfoJsonObj = productInfoJsonArray.getJSONObject(0);
                                    if (productInfoJsonObj != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("JSON_STRING", productInfoJsonObj.toString());
                                        bundle.putBoolean("isFromSO", true);

                                        // The intent property is used as the intent action, and
                                        // the intent is limited to this app's package, so only an
                                        // activity in this app with that action can receive it.
                                        String className = Utils.getInstance().getIntentProperty(RegistrationSpecs.
                                                getInstance().getActivityInstance(), "ACTIVITY_PRODUCT_DETAILS");
                                        Intent intent = new Intent(className);
                                        intent.setPackage(RegistrationSpecs.getInstance().getActivityInstance().getPackageName());
                                        intent.putExtras(bundle);
                                        // Started from the fragment, so the fragment must still be
                                        // attached when the task finishes. Otherwise startActivity
                                        // throws IllegalStateException, which the catch below
                                        // prints.
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("model", model);
        bundle.putString("tenantCode", tenantCode);
        // Runs on the shared AsyncTaskManager thread pool, so repeated taps can run fetches at the
        // same time.
        new GetProductInfoAsyncTaskPost(RegistrationSpecs.getInstance()
                .getActivityInstance(), bundle, taskListener).executeOnExecutor(
                AsyncTaskManager.THREAD_POOL, new Void[]{});
    }
}
