/*
 * Renders the product-information section of a paged product detail view. It takes the current
 * ProductRegistration and ProductSerial from the shared ProductInformationViewActivity, writes
 * their fields into the inflated layout, and then runs a fixed sequence of visibility rules. Those
 * rules come from feature flags, access privileges, the logged-in business entity, tenant screen
 * configuration JSON and launch arguments, and a later rule can override an earlier one, so their
 * order in onCreateView matters. Taps start follow-up flows: a camera scan whose result returns
 * through onActivityResult to register a service tag, a map of the stored coordinates, a UOM popup
 * that feeds an updated serial back into the display, and background lookups of model and category
 * details that open other screens.
 */
package com.selvimex.productinformation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.map.MapActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.asynctask.ProductDetailsAsyncTaskPost;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ServiceTagEventListener;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of its state lives outside the fragment. The singletons
 * ProductInformationViewActivity.getInstance() and ProductInformationViewFragment.getInstance()
 * supply the data objects, the static header views and section navigation, so this fragment can
 * only build its view while both are set. Implementing Constants lets the class use that
 * interface's constants without qualification.
 */
public class ProductInformationProductDetailsFragment extends Fragment implements Constants {
    public static String fragmentName = "detailsScreen";
    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 3;
    final int CHILD_POSITION_COMMENTS = 4;
    final int CHILD_POSITION_ATTACHMENTS = 5;
    String[] dropDownItems;
    ProductRegistration registrationFormObj = new ProductRegistration();
    ArrayList<String> filteredData = new ArrayList<>();
    /**
     * Registration record read from the activity's productInformationUtils in onCreateView. Under
     * the client feature flag, displayInformation shows its nested serial, and
     * checkPrivilegeForSalesOrderAndShipDate compares that serial's responsible business entity
     * code with the user's.
     */
    ProductRegistration productRegistration;
    /**
     * The serial shown when the client feature flag is off. It is also the source for the service
     * tag request, the map coordinates, the model lookup tenant and the UOM popup. updateInfo
     * replaces it and writes it back to the activity so the shared copy stays in step.
     */
    ProductSerial productSerial;
    TextView tv_cc_home_section_name;
    TextView shipDateTxt;
    TextView reg_productdetails_invoiceTxt;
    UserSessionInfo userSessionInfo;
    private TextView brand;
    private TextView brandValue;
    private TextView categoryValue;
    private TextView modelValue;
    private TextView productSerialValue;
    private TextView parentSerialValue;
    private TextView parentModelValue;
    private TextView txtDescriptionValue;
    private TextView parentModel;
    private TextView invoiceValue;
    private TextView invoiceDateValue;
    private TextView shipDateValue;
    private TextView productNameValue;
    private TextView productType;
    private TextView productTypeValue;
    private TextView buildDateValue;
    private TextView statusValue;
    private TextView stdWarrantyEndDateValue;
    private TextView usageDate;
    private TextView usageValue;
    private TextView extWarrantyEndDateValue;
    private TextView warrantyEndDateValue;
    private TextView invoiceDate;
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView serialNumberStatusValue;
    private TextView replaced_date;
    private TextView replaced_date_value;
    private TextView model360InfoIcon;
    private TextView categoryInfoIcon;
    private Button btn_service_tag;
    private TextView prodInfoHeaderTxt;
    private TextView extWarrantyEndDate;
    private TextView lastPositionTxt;
    private TextView lastPositionDate;
    private TextView locationIcon;
    private TextView icon_edit;
    private TextView locationValue;
    private LinearLayout ll_usage;
    private LinearLayout ll_location;
    private TextView machineUsageTxt;
    private TextView originalSerial;
    private TextView originalSerialValue;
    /**
     * Filled in onCreateView from the client feature flag right after initializeViews.
     * displayInformation reads it only to decide whether certain status codes are painted red and
     * bold; its choice of branch checks the flag again directly.
     */
    private boolean isTRIMBLE_Client = false;
    private String productNumber;
    private int tabIndex;
    /**
     * Becomes true when the session's business entity type code equals "customer", ignoring case.
     * It is assigned after initializeViews has run, and displayInformation reads it to keep the
     * model info icon hidden for customer logins.
     */
    boolean isCustomerLogin = false;
    public static int tabNo;
    private ActionbarSpinner tv_spinner;


    public ProductInformationProductDetailsFragment() {
    }

    /**
     * Builds the section in a fixed order: bind views, read the session and data objects, wire
     * listeners, fill values, apply localized labels, then layer the visibility rules so the later
     * ones win. Every step that dereferences ProductInformationViewActivity.getInstance() or
     * ProductInformationViewFragment.getInstance() assumes those singletons are already set when
     * this view is created.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The bundled icon font draws the glyphs for the arrow text views. initializeViews loads
        // the same font again for the info, location and edit icons.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        View view = inflater.inflate(R.layout.product_info_product_details, container,
                false);
        // Must run first: every field used below, including leftArrow and rightArrow on the
        // following lines, is null until this binds it.
        initializeViews(view);

        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT");
        leftArrow.setTypeface(tf);
        rightArrow.setTypeface(tf);
        // Rebinds the invoice-number and ship-date labels into fields because the visibility
        // methods called later toggle them together with their value views.
        reg_productdetails_invoiceTxt = view.findViewById(R.id.reg_productdetails_invoice);
        shipDateTxt = view.findViewById(R.id.shipDate);
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance());

        // The hosting activity's session is the one every later check uses; it replaces the value
        // looked up on the line above. A null anywhere along the business entity chain leaves
        // isCustomerLogin false.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }
        // Shows this section's place among the headers as "N of M". For example, if
        // getCurrentFragPosition returns 1 for the product info header and listDataHeader holds 5
        // entries, the label reads "1 of 5".
        tv_cc_home_section_name.setText(ProductInformationViewFragment.getInstance().getCurrentFragPosition(ProductInformationViewActivity.getInstance().getString(R.string.prod_info)) + " of " + ProductInformationViewFragment.getInstance().listDataHeader.size());
        // Both objects are read before displayInformation and the privilege check, which depend on
        // these fields. They are the activity's shared copies, so updateInfo writes changes back
        // there.
        productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
        productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();
        // Forward navigation is delegated to the parent fragment, keyed by the product info header
        // string. leftArrow gets no listener here; it is only drawn in the disabled color further
        // down.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ProductInformationViewFragment.getInstance().moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.prod_info));
            }
        });

        // text_back_arrow_img is a static view owned by the activity, so this fragment re-points
        // its glyph and listener each time its view is created. Back replaces the content frame
        // with a new ProductInformationViewFragment and passes along this fragment's own
        // arguments.
        ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment homeFragment = new ProductInformationViewFragment();
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), homeFragment, getArguments());
            }
        });

        model360InfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fires only when the model text is non-blank and the serial carries a tenant
                // code, because both are sent as the lookup keys. displayInformation makes the
                // icon visible only for non-customer logins that have a model.
                if(modelValue.getText() != null && modelValue.getText().toString().trim().length() > 0 && productSerial != null && productSerial.getTenantCode() != null) {
                        launchProductInfo(productSerial.getTenantCode(), modelValue.getText().toString());
                }
            }
        });
        categoryInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   // The icon is made visible at the end of onCreateView only when the category
                   // text is non-blank. launchCategoryInfo itself leaves out the categoryCode
                   // parameter when that text is blank.
                   launchCategoryInfo();
            }
        });
        // Needed for onOptionsItemSelected to receive the obsolete and stolen menu actions.
        setHasOptionsMenu(true);
        // Values are filled before labels and visibility rules because the category icon check at
        // the end of this method reads categoryValue's text.
        displayInformation();
        displayLocaleLabels(view);

        // Brand label and value are hidden under the client feature flag; the my-products argument
        // below hides them as well.
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {

            brand.setVisibility(View.GONE);
            brandValue.setVisibility(View.GONE);
        }

        leftArrow.setTextColor(ProductInformationViewActivity.getInstance().getResources().getColor(R.color.disable_arrow_color));
        // Order matters. The privilege rule sets invoice and ship date visibility, the
        // company-admin rule can then show them again, and the screen configuration rule can hide
        // the ship date afterward. The my-products block further down hides them regardless.
        checkPrivilegeForSalesOrderAndShipDate();
        showSalesOrderShipDateforAdmin();
        // The download button is a static activity view shared across sections, so each section
        // sets it; this one hides it.
        ProductInformationViewActivity.btn_download.setVisibility(View.GONE);
        hideFieldsBasedOnScreenData();


        // The argument is a string, matched as "true" ignoring case; any other value, or no
        // argument, leaves the fields as set above. This block runs after every other visibility
        // rule, so what it hides stays hidden whatever those rules decided. Model, serial,
        // location and usage rows are among those it leaves alone.
        if (getArguments() != null && getArguments().getString("IS_FROM_MY_PRODUCTS") != null && getArguments().getString("IS_FROM_MY_PRODUCTS").equalsIgnoreCase("true")) {
            brand.setVisibility(View.GONE);
            brandValue.setVisibility(View.GONE);
            view.findViewById(R.id.txtDescription).setVisibility(View.GONE);
            view.findViewById(R.id.txtDescriptionValue).setVisibility(View.GONE);
            view.findViewById(R.id.category).setVisibility(View.GONE);

            view.findViewById(R.id.categoryValue).setVisibility(View.GONE);
            view.findViewById(R.id.productName).setVisibility(View.GONE);
            view.findViewById(R.id.productNameValue).setVisibility(View.GONE);
            view.findViewById(R.id.productType).setVisibility(View.GONE);
            view.findViewById(R.id.productTypeValue).setVisibility(View.GONE);

            view.findViewById(R.id.serialNumberStatus).setVisibility(View.GONE);
            view.findViewById(R.id.serialNumberStatusValue).setVisibility(View.GONE);
            view.findViewById(R.id.parentModel).setVisibility(View.GONE);
            view.findViewById(R.id.parentModelValue).setVisibility(View.GONE);
            view.findViewById(R.id.parentSerial).setVisibility(View.GONE);
            view.findViewById(R.id.parentSerialValue).setVisibility(View.GONE);

            view.findViewById(R.id.originalSerial).setVisibility(View.GONE);
            view.findViewById(R.id.originalSerialValue).setVisibility(View.GONE);

            view.findViewById(R.id.reg_productdetails_invoice).setVisibility(View.GONE);
            view.findViewById(R.id.reg_productdetails_invoicevalue).setVisibility(View.GONE);
            view.findViewById(R.id.reg_product_invoice_date).setVisibility(View.GONE);
            view.findViewById(R.id.reg_product_invoicedatevalue).setVisibility(View.GONE);
            view.findViewById(R.id.shipDate).setVisibility(View.GONE);
            view.findViewById(R.id.shipDateValue).setVisibility(View.GONE);

            view.findViewById(R.id.buildDate).setVisibility(View.GONE);
            view.findViewById(R.id.buildDateValue).setVisibility(View.GONE);
            view.findViewById(R.id.status).setVisibility(View.GONE);
            view.findViewById(R.id.statusValue).setVisibility(View.GONE);
            view.findViewById(R.id.replaced_date).setVisibility(View.GONE);
            view.findViewById(R.id.replaced_date_value).setVisibility(View.GONE);
            view.findViewById(R.id.stdWarrantyEndDate).setVisibility(View.GONE);
            view.findViewById(R.id.stdWarrantyEndDateValue).setVisibility(View.GONE);
            view.findViewById(R.id.extWarrantyEndDate).setVisibility(View.GONE);
            view.findViewById(R.id.extWarrantyEndDateValue).setVisibility(View.GONE);
            view.findViewById(R.id.warrantyEndDate).setVisibility(View.GONE);
            view.findViewById(R.id.warrantyEndDateValue).setVisibility(View.GONE);


        }
        // Shown only with the ASSOCIATE_SERVICE_TAG privilege; pressing it starts the barcode
        // scan.
        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "ASSOCIATE_SERVICE_TAG", null, null)) {
            btn_service_tag.setVisibility(View.VISIBLE);
        } else {
            btn_service_tag.setVisibility(View.GONE);
        }
        btn_service_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cameraIntent = new Intent(getActivity(), CameraTestActivity.class);
                // onActivityResult matches request code 1206 to route the scanned barcode to
                // addOrCheckServiceTag.
                startActivityForResult(cameraIntent, 1206);
            }
        });
        icon_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup edits usage for the current serial and calls back with an updated
                // serial object, which updateInfo stores and redisplays.
                ProductInformationViewActivity.getInstance().showUOMPopup(productSerial, false, new ServiceTagEventListener() {
                    @Override
                    public void onServiceTagEventCompleted(ProductSerial productSerialObject) {
                        updateInfo(productSerialObject);
                    }
                });
            }
        });

        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   // The location text is empty when the serial has no coordinates, so this stops
                   // taps on an empty row from doing anything. moveToMapActivity checks the
                   // coordinates again before parsing them.
                   if(locationValue.getText() != null && !locationValue.getText().toString().isEmpty()){
                       moveToMapActivity(productSerial);
                   }
            }
        });
        // Runs after displayInformation, so the category text is already filled.
        if (categoryValue.getText() != null && !categoryValue.getText().toString().trim().isEmpty()) {
            categoryInfoIcon.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Parses the stored latitude and longitude strings as doubles and opens MapActivity with them
     * as extras; for example, "12.5" and "-3.25" become 12.5 and -3.25. A null serial or a missing
     * or empty coordinate opens nothing. A non-numeric string throws NumberFormatException, which
     * the catch prints, and no map is opened.
     */
    private void moveToMapActivity(ProductSerial productSerialObject) {
        try {
            if(productSerialObject != null && productSerialObject.getLatitude() != null && !productSerialObject.getLatitude().isEmpty()
                    && productSerialObject.getLongitude() != null && !productSerialObject.getLongitude().isEmpty()) {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                intent.putExtra("latitude", Double.parseDouble(productSerialObject.getLatitude()));
                intent.putExtra("longitude", Double.parseDouble(productSerialObject.getLongitude()));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the displayed serial and pushes it back to the activity's productInformationUtils
     * so other sections read the same object, then refills the values. The visibility rules from
     * onCreateView are not run again.
     */
    private void updateInfo(ProductSerial productSerialObject) {
        productSerial = productSerialObject;
        ProductInformationViewActivity.getInstance().productInformationUtils.setProductSerial(productSerial);
        displayInformation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1206 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String barcodeString = data.getStringExtra("barcodeString");
                if (barcodeString != null) {
                    addOrCheckServiceTag(barcodeString);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String error = data.getStringExtra("failure");
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Copies serial number, model, brand code and category code from the current serial into a
     * request, and lets Utils add or check the scanned tag against it. Nothing is sent for an
     * empty barcode or when no serial is loaded.
     */
    private void addOrCheckServiceTag(String barcodeString) {
        if (barcodeString != null && !barcodeString.isEmpty() && productSerial != null) {
            ServiceEntityRequestProduct serviceEntityRequestProduct = new ServiceEntityRequestProduct();
            serviceEntityRequestProduct.setSerialNumber(productSerial.getSerialNumber());
            serviceEntityRequestProduct.setModel(productSerial.getModel());
            serviceEntityRequestProduct.setBrandCode(productSerial.getBrandCode());
            serviceEntityRequestProduct.setCategoryCode(productSerial.getCategoryCode());
            Utils.getInstance().addOrCheckServiceTag((AppCompatActivity) getActivity(), serviceEntityRequestProduct, barcodeString);
        }
    }
    /**
     * Looks up model details for the given tenant and model in the background, then opens the
     * product details screen with the first result. Responses without a SUCCESS status (compared
     * ignoring case) or without items are dropped silently, and parse failures are only printed.
     */
    private void launchProductInfo(String tenant,String model){

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (response.getItems() != null) {
                        try {
                            // Items are serialized with Gson and reparsed as a JSONArray so the
                            // first entry can be passed on as a JSON string. If the list holds
                            // three records, only the first is forwarded.
                            String responseString = new Gson().toJson(response.getItems());
                            if (responseString != null) {
                                JSONArray resultItems = new JSONArray(responseString);
                                if (resultItems.length() > 0) {
                                    JSONObject resultItem = resultItems.getJSONObject(0);
                                    if (resultItem != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("JSON_STRING", resultItem.toString());
                                        bundle.putBoolean("isFromSO", true);
                                        // The target activity is resolved from an intent action
                                        // property rather than a class. setPackage limits
                                        // resolution to this app's own package.
                                        String intentString = Utils.getInstance().getIntentProperty(ProductInformationViewActivity.getInstance(), "ACTIVITY_PRODUCT_DETAILS");
                                        Intent intent = new Intent(intentString);
                                        intent.setPackage(ProductInformationViewActivity.getInstance().getPackageName());
                                        intent.putExtras(bundle);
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

            @Override
            public void OnTaskInProgress(int progress) {
            }
        };
        // "model" and "tenantCode" are the bundle keys GetProductInfoAsyncTaskPost receives as its
        // request inputs.
        Bundle bundle = new Bundle();
        bundle.putString("model", model);
        bundle.putString("tenantCode", tenant);
        new GetProductInfoAsyncTaskPost(ProductInformationViewActivity.getInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Fetches category details with a GET to the productCategoryInfo URL from the service
     * properties, then opens the category info screen with the first item as JSON. If there are no
     * items but the response meta carries app messages, handleFailureData shows them. Any other
     * outcome does nothing.
     */
    private void launchCategoryInfo() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // The first item must be non-null. An empty list falls through to the app-message
                // branch.
                if (response != null && response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null) {
                    try {
                        Bundle bundle = new Bundle();
                        // Only the first item is forwarded, serialized by Gson under the
                        // responseString key.
                        bundle.putString("responseString", new Gson().toJson(response.getItems().get(0)));
                        bundle.putBoolean("isNotFromCategoryInformation", true);
                        String intentString = Utils.getInstance().getIntentProperty(ProductInformationViewActivity.getInstance(), "ACTIVITY_PRODUCTCATEGORYINFO");
                        Intent intent = new Intent(intentString);
                        intent.setPackage(ProductInformationViewActivity.getInstance().getPackageName());
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response != null && response.getMeta() != null && response.getMeta().getAppMessages() != null
                        && response.getMeta().getAppMessages().size() > 0) {
                    handleFailureData(response.getMeta());
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        };
        Bundle bundle = new Bundle();
        try {
            // Property loading and the cast of the host to AppCompatActivity sit inside the try,
            // so a failure in either prints the exception and no request is sent.
            bundle.putString("URL", CommonUtilities.getInstance().getServiceProperties((AppCompatActivity) getActivity(), "channelconnect_services.properties").getProperty("productCategoryInfo"));
            bundle.putString("REQUEST_TYPE", "GET");
            Map<String, String> params = new HashMap<>();
            // A blank category sends the request with no categoryCode parameter at all, rather
            // than an empty one.
            if (categoryValue.getText() != null && !categoryValue.getText().toString().trim().isEmpty()) {
                params.put("categoryCode", categoryValue.getText().toString().trim());
            }
             new GenericAsyncTask((AppCompatActivity) getActivity(), bundle, params, asyncTaskListener, false).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies tenant-specific field visibility. First, a matching tenant code (ignoring case)
     * shows the original serial row. Then it reads the Product360Information_Hide_Fields entry of
     * the screen data JSON, and each code in its Screen_ProductInfo array hides one
     * label-and-value pair. Unknown codes are ignored. A missing key makes getString or
     * getJSONArray throw JSONException, which is caught and leaves the earlier visibility as it
     * was.
     */
    private void hideFieldsBasedOnScreenData() {
        String exceptionModel = "";
        String exceptionExtWarDate = "";
        String exceptionShipDate = "";
        try {
            // The original serial row is only ever shown here, never hidden. For any other tenant
            // it keeps whatever visibility it already had.
            if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                originalSerial.setVisibility(View.VISIBLE);
                originalSerialValue.setVisibility(View.VISIBLE);
            }
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                JSONObject jsonObject = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObject.getString("Product360Information_Hide_Fields") != null) {
                    // The hide-fields entry is itself stored as a JSON string, so it is parsed a
                    // second time into an object.
                    JSONObject hideFieldsJson = new JSONObject(jsonObject.getString("Product360Information_Hide_Fields"));
                    if (hideFieldsJson.getJSONArray("Screen_ProductInfo") != null) {
                        JSONArray jsonArray = hideFieldsJson.getJSONArray("Screen_ProductInfo");
                        if (jsonArray != null) {
                            // The hide checks sit inside the loop, but the codes found are kept in
                            // variables across iterations, so the outcome matches a single check
                            // after the loop. For ["SHP_DATE", "PRD_PR_MDL"], the ship date and
                            // parent model rows both end up hidden; repeated codes change nothing.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String string = jsonArray.get(i).toString();
                                switch (string) {
                                    case "PRD_PR_MDL":
                                        exceptionModel = string;
                                        break;
                                    case "PRD_EXT_WARRANTY_DATE":
                                        exceptionExtWarDate = string;
                                        break;
                                    case "SHP_DATE":
                                        exceptionShipDate = string;
                                        break;
                                }
                                if (exceptionModel.equalsIgnoreCase("PRD_PR_MDL")) {
                                    parentModel.setVisibility(View.GONE);
                                    parentModelValue.setVisibility(View.GONE);
                                }
                                if (exceptionExtWarDate.equalsIgnoreCase("PRD_EXT_WARRANTY_DATE")) {
                                    extWarrantyEndDate.setVisibility(View.GONE);
                                    extWarrantyEndDateValue.setVisibility(View.GONE);
                                }
                                if (exceptionShipDate.equalsIgnoreCase("SHP_DATE")) {
                                    shipDateTxt.setVisibility(View.GONE);
                                    shipDateValue.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs after checkPrivilegeForSalesOrderAndShipDate and can only show, never hide. A session
     * type code of "company" (ignoring case) under the client feature flag makes the invoice
     * number and ship date visible even if the privilege rule hid them.
     */
    private void showSalesOrderShipDateforAdmin() {
         if(userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equalsIgnoreCase("company") && AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
             reg_productdetails_invoiceTxt.setVisibility(View.VISIBLE);
             invoiceValue.setVisibility(View.VISIBLE);
             shipDateTxt.setVisibility(View.VISIBLE);
             shipDateValue.setVisibility(View.VISIBLE);

         }
     }

     /**
      * Decides invoice and ship date visibility from privileges and ownership. Without
      * REGISTRATION_SALES_ORDER, the invoice and ship date labels and values are hidden. With it
      * but without the dealer-hide feature, the invoice number is hidden and the ship date shown.
      * With both, the user's business entity code is compared to the serial's responsible code,
      * trimmed and ignoring case, so " D1 " matches "d1". If either code is missing, nothing
      * changes.
      */
     private void checkPrivilegeForSalesOrderAndShipDate() {

        if (AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "REGISTRATION_SALES_ORDER", null, null)) {
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER")) {
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                    if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
                        // Under the client feature flag the owner code comes from the
                        // registration's nested serial. A match shows the invoice number and ship
                        // date; a mismatch hides them.
                        if(productRegistration != null && productRegistration.getProductSerial() != null &&
                                productRegistration.getProductSerial().getResponsibleBECode() != null){
                            if (userSessionInfo.getBusinessEntity().getCode().trim().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode().trim())) {
                                reg_productdetails_invoiceTxt.setVisibility(View.VISIBLE);
                                invoiceValue.setVisibility(View.VISIBLE);
                                shipDateTxt.setVisibility(View.VISIBLE);
                                shipDateValue.setVisibility(View.VISIBLE);
                            } else {
                                reg_productdetails_invoiceTxt.setVisibility(View.GONE);
                                invoiceValue.setVisibility(View.GONE);
                                shipDateTxt.setVisibility(View.GONE);
                                shipDateValue.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Otherwise the owner code comes from productSerial. A match keeps the
                        // invoice number hidden but shows the invoice date and ship date; a
                        // mismatch hides all six views.
                        if(productSerial != null && productSerial.getResponsibleBECode() != null){
                            if (userSessionInfo.getBusinessEntity().getCode().trim().equalsIgnoreCase(productSerial.getResponsibleBECode().trim())) {
                                reg_productdetails_invoiceTxt.setVisibility(View.GONE);
                                invoiceValue.setVisibility(View.GONE);
                                invoiceDate.setVisibility(View.VISIBLE);
                                invoiceDateValue.setVisibility(View.VISIBLE);
                                shipDateTxt.setVisibility(View.VISIBLE);
                                shipDateValue.setVisibility(View.VISIBLE);
                            } else {
                                reg_productdetails_invoiceTxt.setVisibility(View.GONE);
                                invoiceValue.setVisibility(View.GONE);
                                invoiceDate.setVisibility(View.GONE);
                                invoiceDateValue.setVisibility(View.GONE);
                                shipDateTxt.setVisibility(View.GONE);
                                shipDateValue.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                reg_productdetails_invoiceTxt.setVisibility(View.GONE);
                invoiceValue.setVisibility(View.GONE);
                shipDateTxt.setVisibility(View.VISIBLE);
                shipDateValue.setVisibility(View.VISIBLE);
                // The replaced date appears only in this branch, and only when the serial records
                // both a replaced date and a non-empty replacement serial number.
                if(productSerial != null && productSerial.getReplacedDate() != null && productSerial.getReplacedWithSerialNumber() != null &&
                        !productSerial.getReplacedWithSerialNumber().isEmpty()) {
                    replaced_date.setVisibility(View.VISIBLE);
                    replaced_date_value.setVisibility(View.VISIBLE);
                }
            }
        } else {
            reg_productdetails_invoiceTxt.setVisibility(View.GONE);
            invoiceValue.setVisibility(View.GONE);
            shipDateTxt.setVisibility(View.GONE);
            shipDateValue.setVisibility(View.GONE);
        }

    }

    /**
     * Fills value views from one of two sources. Under the client feature flag it uses the
     * registration's nested serial and a shorter set of fields, and red-bolds Stolen, Replaced or
     * Obsolete statuses. Otherwise it uses productSerial with the full set, including location and
     * usage, and red-bolds only Stolen and Replaced, and only when the cached flag field is set.
     * An exception stops filling and is printed, keeping the fields set so far. updateInfo calls
     * this again, and it only ever shows the model info icon, never hides it.
     */
    private void displayInformation() {

        try {

            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                if (productRegistration != null && productRegistration.getProductSerial() != null) {

                    brandValue.setText(productRegistration.getProductSerial().getBrandName());
                    categoryValue.setText(productRegistration.getProductSerial().getCategoryName());
                    modelValue.setText(productRegistration.getProductSerial().getModel());
                    productSerialValue.setText(productRegistration.getProductSerial().getSerialNumber());
                    // Only the first serial relation supplies the parent model and parent serial.
                    // With no relations, those views keep whatever text they had.
                    if (productRegistration.getProductSerial().getProductSerialRelations() != null && productRegistration.getProductSerial().getProductSerialRelations().size() != 0) {
                        parentModelValue.setText(productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentModel());
                        parentSerialValue.setText(productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber());
                    }
                    invoiceValue.setText(productRegistration.getProductSerial().getInvoiceNumber());
                    shipDateValue.setText(productRegistration.getProductSerial().getShipDate());
                    productNameValue.setText(productRegistration.getProductSerial().getProductName());
                    if (txtDescriptionValue != null && productRegistration.getProductSerial().getProductDescription() != null) {
                        txtDescriptionValue.setText(productRegistration.getProductSerial().getProductDescription());
                    }
                    // Status text is set only when a status code exists, so an earlier value stays
                    // if it is null.
                    if (productRegistration.getProductSerial().getStatusCode() != null) {
                        serialNumberStatusValue.setText(productRegistration.getProductSerial().getStatusCode());
                        if (isTRIMBLE_Client) {
                            if (productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen") || productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Replaced") || productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Obsolete")) {
                                serialNumberStatusValue.setTextColor(getResources().getColor(R.color.red));
                                serialNumberStatusValue.setTypeface(null, Typeface.BOLD);
                            }
                        }
                    }
                }
            } else {
                if (productSerial != null) {
                    brandValue.setText(productSerial.getBrandName());
                    categoryValue.setText(productSerial.getCategoryName());
                    modelValue.setText(productSerial.getModel());
                    // The model info icon appears only for non-customer logins with a non-blank
                    // model, matching the check in the icon's click handler.
                    if(!isCustomerLogin && productSerial.getModel() != null && productSerial.getModel().trim().length() > 0) {
                        model360InfoIcon.setVisibility(View.VISIBLE);
                    }
                    productSerialValue.setText(productSerial.getSerialNumber());
                    if (productSerial.getProductSerialRelations() != null && productSerial.getProductSerialRelations().size() != 0) {
                        parentModelValue.setText(productSerial.getProductSerialRelations().get(0).getParentModel());
                        parentSerialValue.setText(productSerial.getProductSerialRelations().get(0).getParentSerialNumber());
                    }
                    // The original serial value comes from getExtension().getExtn08Value() and is
                    // left unchanged when that value is absent.
                    if(productSerial.getExtension() != null && productSerial.getExtension().getExtn08Value() != null){
                        originalSerialValue.setText(productSerial.getExtension().getExtn08Value());
                    }
                    invoiceValue.setText(productSerial.getInvoiceNumber());
                    invoiceDateValue.setText(productSerial.getInvoiceDate());
                    productTypeValue.setText(productSerial.getProductType());
                    shipDateValue.setText(productSerial.getShipDate());
                    replaced_date_value.setText(productSerial.getReplacedDate());
                    productNameValue.setText(productSerial.getProductName());
                    buildDateValue.setText(productSerial.getBuildDate());
                    statusValue.setText(productSerial.getStatusCode());
                    stdWarrantyEndDateValue.setText(productSerial.getStdWarrantyEndDate());
                    extWarrantyEndDateValue.setText(productSerial.getExtWarrantyEndDate());
                    warrantyEndDateValue.setText(productSerial.getWarrantyEndDate());
                    if (txtDescriptionValue != null && productSerial.getProductDescription() != null) {
                        txtDescriptionValue.setText(productSerial.getProductDescription());
                    }
                    if (productSerial.getStatusCode() != null) {
                        serialNumberStatusValue.setText(productSerial.getStatusCode());
                        if (isTRIMBLE_Client) {
                            if (productSerial.getStatusCode().equalsIgnoreCase("Stolen") || productSerial.getStatusCode().equalsIgnoreCase("Replaced")) {
                                serialNumberStatusValue.setTextColor(getResources().getColor(R.color.red));
                                serialNumberStatusValue.setTypeface(null, Typeface.BOLD);
                            }
                        }
                    }
                    if(productSerial.getLastPositionDate() !=  null){
                        lastPositionDate.setText(productSerial.getLastPositionDate());
                    }
                    // Builds "latitude,longitude" only when both parts are non-empty; for example,
                    // "12.5" and "-3.25" give "12.5,-3.25". Otherwise the empty string is shown,
                    // which the location row's click handler treats as having no location. The
                    // text is underlined along its full length.
                    String LatLong = "";
                    if(productSerial.getLatitude() != null && !productSerial.getLatitude().isEmpty() && productSerial.getLongitude() != null && !productSerial.getLongitude().isEmpty()) {
                         LatLong = productSerial.getLatitude() + ",";
                         LatLong += productSerial.getLongitude();
                        locationIcon.setClickable(true);
                    } else {
                        locationIcon.setClickable(false);
                    }
                    if(LatLong != null) {
                        SpannableString spanString = new SpannableString(LatLong);
                        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                        locationValue.setText(spanString);
                    }
                    if(productSerial.getUsageDate() != null) {
                        usageDate.setText(productSerial.getUsageDate());
                    }
                    // Usage shows as the unit followed by the value in parentheses; unit X and
                    // value 250 give "X( 250 )". The UOM edit icon appears only when both are
                    // present and is hidden otherwise, so a refresh after an edit can hide it
                    // again.
                    if(productSerial.getUom() != null && productSerial.getUsageValue() != null) {
                        usageValue.setText(productSerial.getUom() + "( " + productSerial.getUsageValue() + " )");
                        icon_edit.setVisibility(View.VISIBLE);
                    } else {
                        icon_edit.setVisibility(View.GONE);
                    }

                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field from the inflated layout and must run before anything else touches
     * those fields. Besides binding, it hides the extended warranty row for one client, applies
     * the icon font, and hides the model info icon for customer logins.
     */
    private void initializeViews(View view) {
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        brand = (TextView) view.findViewById(R.id.brand);
        brandValue = (TextView) view.findViewById(R.id.brandValue);
        categoryValue = (TextView) view.findViewById(R.id.categoryValue);
        modelValue = (TextView) view.findViewById(R.id.modelValue);
        productSerialValue = (TextView) view.findViewById(R.id.productSerialValue);
        parentSerialValue = (TextView) view.findViewById(R.id.parentSerialValue);
        parentModelValue = (TextView) view.findViewById(R.id.parentModelValue);
        parentModel = (TextView) view.findViewById(R.id.parentModel);
        productNameValue = (TextView) view.findViewById(R.id.productNameValue);
        shipDateValue = view.findViewById(R.id.shipDateValue);
        invoiceValue = view.findViewById(R.id.reg_productdetails_invoicevalue);
        invoiceDate = view.findViewById(R.id.reg_product_invoice_date);
        invoiceDateValue = view.findViewById(R.id.reg_product_invoicedatevalue);
        productTypeValue =  view.findViewById(R.id.productTypeValue);
        productType = (TextView) view.findViewById(R.id.productType);
        buildDateValue = view.findViewById(R.id.buildDateValue);
        statusValue = view.findViewById(R.id.statusValue);
        stdWarrantyEndDateValue = view.findViewById(R.id.stdWarrantyEndDateValue);
        extWarrantyEndDateValue = view.findViewById(R.id.extWarrantyEndDateValue);
        extWarrantyEndDate = view.findViewById(R.id.extWarrantyEndDate);
        // When Utils.isAClient matches this client key, the extended warranty label and value are
        // both hidden before any data is shown.
        if(Utils.getInstance().isAClient("hp")){
            extWarrantyEndDate.setVisibility(View.GONE);
            extWarrantyEndDateValue.setVisibility(View.GONE);
        }
        warrantyEndDateValue = view.findViewById(R.id.warrantyEndDateValue);
        txtDescriptionValue = view.findViewById(R.id.txtDescriptionValue);
        leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);
        serialNumberStatusValue = (TextView) view.findViewById(R.id.serialNumberStatusValue);
        replaced_date = (TextView) view.findViewById(R.id.replaced_date);
        replaced_date_value = (TextView) view.findViewById(R.id.replaced_date_value);

        model360InfoIcon = view.findViewById(R.id.model360InfoIcon);
        categoryInfoIcon = view.findViewById(R.id.categoryInfoIcon);
        originalSerial = view.findViewById(R.id.originalSerial);
        originalSerialValue = view.findViewById(R.id.originalSerialValue);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        model360InfoIcon.setTypeface(tf);
        categoryInfoIcon.setTypeface(tf);
        // Reads isCustomerLogin as it stands when this runs; onCreateView assigns it only
        // afterward.
        if(isCustomerLogin){
            model360InfoIcon.setVisibility(View.GONE);
        }
        btn_service_tag = (Button) view.findViewById(R.id.btn_service_tag);

        lastPositionTxt= view.findViewById(R.id.lastPositionTxt);
        lastPositionDate = view.findViewById(R.id.lastPositionDate);
        locationIcon = view.findViewById(R.id.locationIcon);
        icon_edit = view.findViewById(R.id.icon_edit);
        locationIcon.setTypeface(tf);
        icon_edit.setTypeface(tf);
        locationValue = view.findViewById(R.id.locationValue);
        ll_usage = view.findViewById(R.id.ll_usage);
        ll_location = view.findViewById(R.id.ll_location);
        machineUsageTxt = view.findViewById(R.id.machineUsageTxt);
        usageDate = view.findViewById(R.id.usageDate);
        usageValue = view.findViewById(R.id.usageValue);
   }


    /**
     * Starts ProductDetailsAsyncTaskPost for the given product number on MizeAsyncTask.THREAD_POOL
     * with an empty argument array. Nothing is returned, and no listener is attached here.
     */
    private void getProductDetails(String productNumber) {
        new ProductDetailsAsyncTaskPost(ProductInformationViewActivity.getInstance(), productNumber).executeOnExecutor(MizeAsyncTask.THREAD_POOL,
                new Void[]{});
    }


    /**
     * Replaces label texts with localized display values looked up by resource key, keeping the
     * layout text whenever a lookup returns null. Several locals shadow fields of the same name;
     * productSerial here is the label TextView, not the domain object. productType and
     * btn_service_tag are the fields bound in initializeViews, which must already have run.
     */
    public void displayLocaleLabels(View view) {

        TextView prodInfoHeaderTxt = view.findViewById(R.id.prod_info_txt_prod_info_header);
        TextView brand = (TextView) view.findViewById(R.id.brand);
        TextView category = (TextView) view.findViewById(R.id.category);
        TextView model = (TextView) view.findViewById(R.id.model);
        TextView productSerial = (TextView) view.findViewById(R.id.productSerial);
        TextView parentModel = (TextView) view.findViewById(R.id.parentModel);
        TextView parentSerial = (TextView) view.findViewById(R.id.parentSerial);
        TextView invoiceNumberTxt = (TextView) view.findViewById(R.id.reg_productdetails_invoice);
        TextView shipDateTxt = (TextView) view.findViewById(R.id.shipDate);
        TextView productName = (TextView) view.findViewById(R.id.productName);
        TextView statusTxt = (TextView) view.findViewById(R.id.serialNumberStatus);

        // Applying label display rules
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            // Under the client feature flag the header uses a fixed resource string and skips the
            // localized product information label.
            prodInfoHeaderTxt.setText(getResources().getString(R.string.serial_info));
        } else {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)) != null) {
                prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
            }
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_PROD_TYPE_LOCAL_LABEL)) != null) {
            productType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_PROD_TYPE_LOCAL_LABEL)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_BRAND)) != null) {
            brand.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_BRAND)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY)) != null) {
            category.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_MODEL)) != null) {
            model.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_MODEL)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL)) != null) {
            parentModel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)) != null) {
            productSerial.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL)) != null) {
            parentSerial.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE)) != null) {
            shipDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE)));
        }
        // The invoice number label is localized only when the client feature flag is off; with the
        // flag on, it keeps its layout text.
        if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INVOICE_NO)) != null) {
                invoiceNumberTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INVOICE_NO)));
            }
        }
        // The existence check and the text set both use the label lookup for the same key.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PRD_NAME)) != null) {
            productName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PRD_NAME)));
        }
        // The status and service tag labels are always set, through getLocaleString given both a
        // label code resource and a plain string resource.
        statusTxt.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(), R.string.LABEL_SERIAL_NUMBER_STATUS, R.string.SERIAL_NUMBER_STATUS));

        btn_service_tag.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(), R.string.label_code_associate_service_tag, R.string.associate_service_tag));
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.product_report_obsolete) {
            ProductInformationViewActivity.getInstance().confirmObsolete();
        } else if (item.getItemId() == R.id.product_report_stolen) {
            ProductInformationViewActivity.getInstance().confirmStolen();
        }
        return false;
    }

    /**
     * Joins the short description of every app message into one string, each followed by a
     * newline, and shows it in a dialog with the info title and an OK button; for example, "Not
     * found" and "Retry" appear on separate lines. Nothing is shown when the meta is null or holds
     * no messages, and exceptions are only printed.
     */
    public void handleFailureData(ResponseMeta responseMeta) {
        try {
            if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String startedtext = "";
                for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                    startedtext += responseMeta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getResources().getString(R.string.info), startedtext, getActivity().getResources().getString(R.string.ok));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
