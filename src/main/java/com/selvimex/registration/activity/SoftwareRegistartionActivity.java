/*
 * Lets the user pick or type a software product serial, fetches that serial's registration data
 * from the server, then fetches service policy data and returns the resulting registration JSON to
 * the calling screen. A serial is either typed into the edit text or chosen on a lookup search
 * screen opened for result, and a chosen serial is written back into the edit text and into a
 * ProductRegistration. Tapping apply calls getProductSerialInfo. On success, that call parses the
 * first returned item into productRegistration, which is also held by ProductRegistrationDetails,
 * and only then calls getServicePolicyRegistrationObj. That second call posts the serialized
 * object and, on success, sets RESULT_OK with the response JSON and finishes, so the two posts
 * must run in this order.
 */
package com.selvimex.registration.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegSoftwareGetSerialInfoAsyncPost;
import com.selvimex.registration.asynctaskpost.RegistrationServicePolicyAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareRegistartionActivity extends AppCompatActivity implements RegConstants {

    private Typeface typeFace;

    private ImageView img_polygon;

    private TextView txt_sb_img;

    private TextView txt_sb_name;

    private TextView txt_no_of_records;

    private TextView text_registration_cross2_Image;

    private TextView registration_txt_product_serial_no;

    private EditText productSerialEditText;

    private TextView ttf_clear_edt_serial;

    private TextView txt_serial_error;

    private TextView productSerialSearch;

    private Button btn_apply;

    LinearLayout ll_soft_reg_title;

    /**
     * Reset to 1 each time the serial search icon is tapped, and passed to getProductSerialNumber.
     */
    private int mPageIndex = 1;

    private int prevVisibleItem = 0;

    private String mSearchType = "";

    /**
     * Registration being built. A lookup selection sets it, reusing the shared instance when there
     * is one. setProductRegistrationObj replaces it with the parsed server item, and
     * getServicePolicyRegistrationObj serializes it for the post.
     */
    private ProductRegistration productRegistration = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_registartion);
        intializeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the portrait lock follows the flag each time the screen
        // returns. The flag is read against the RegistrationSpecs activity instance, not against
        // this screen.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void intializeViews() {
        // The icon text views below use this asset font, so their text renders as glyphs from it.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        img_polygon = findViewById(R.id.img_polygon);
        txt_sb_img = findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);

        txt_sb_name = findViewById(R.id.txt_sb_name);
        txt_no_of_records = findViewById(R.id.txt_no_of_records);
        text_registration_cross2_Image = findViewById(R.id.text_registration_cross2_Image);
        text_registration_cross2_Image.setTypeface(typeFace);
        registration_txt_product_serial_no = findViewById(R.id.registration_txt_product_serial_no);
        productSerialEditText = findViewById(R.id.productSerialEditText);
        ttf_clear_edt_serial = findViewById(R.id.ttf_clear_edt_serial);
        ttf_clear_edt_serial.setTypeface(typeFace);
        txt_serial_error = findViewById(R.id.txt_serial_error);
        productSerialSearch = findViewById(R.id.productSerialSearch);
        productSerialSearch.setTypeface(typeFace);
        btn_apply = findViewById(R.id.btn_apply);
        ll_soft_reg_title = findViewById(R.id.ll_soft_reg_title);
        // Applies the branded colors to the title bar and to the back arrow.
        CXBranding.getInstance().setActionBarColor(this, ll_soft_reg_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_registration_cross2_Image);

        text_registration_cross2_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setResult, so the caller receives RESULT_CANCELED and no
                // registration.
                finish();
            }
        });
        ttf_clear_edt_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productSerialEditText.setText("");
            }
        });
        productSerialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon stays visible only while the field holds text, and it hides again
                // once the text is emptied.
                if (s.length() > 0) {
                    ttf_clear_edt_serial.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_edt_serial.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty text passes this check, including text made only of spaces.
                // Passing text hides the old error and starts the serial info request.
                if (productSerialEditText.getText().toString() != null && !productSerialEditText.getText().toString().isEmpty()) {
                    txt_serial_error.setVisibility(View.GONE);
                    getProductSerialInfo();
                } else {
                    // The label is looked up through LocalizationHelper and the localized text is
                    // shown. The fixed English message is used only when the lookup
                    // returns null.
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(SoftwareRegistartionActivity.this.getResources().getString(R.string.REGISTRATION_FIELD_PROD_SERIAL)) != null)
                        txt_serial_error.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SoftwareRegistartionActivity.this.getResources().getString(R.string.REGISTRATION_FIELD_PROD_SERIAL)));
                    else
                        txt_serial_error.setText("Valid product serial required");
                    // The error stays visible until a later apply tap with text hides it, or until
                    // a failed server reply replaces it.
                    txt_serial_error.setVisibility(View.VISIBLE);
                }
            }
        });
        productSerialSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paging and search type are reset before each new lookup, so every search starts
                // from the first page.
                mPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPageIndex);
            }
        });
    }


    /***
     * This method is used to get list of product serial number
     *
     * @param mPageIndex Integer index
     */
    private void getProductSerialNumber(int mPageIndex) {
        // Builds the lookup request from two attributes that must both hold: the serial text and
        // the product type.
        SearchRequest productSearchRequest = new SearchRequest();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();

        // Matches serials that contain the typed text anywhere. For example, typing AB1 matches
        // serials that have AB1 somewhere in them. An empty field sends an empty value.
        SearchRequestAttribute searchRequestAttribute11 = new SearchRequestAttribute();
        searchRequestAttribute11.setName("search_text");
        searchRequestAttribute11.setValue(productSerialEditText.getText().toString());
        searchRequestAttribute11.setCondition("CONTAINS");
        attributeList.add(searchRequestAttribute11);

        // Limits the results to products whose type is Software.
        SearchRequestAttribute searchRequestAttribute12 = new SearchRequestAttribute();
        searchRequestAttribute12.setName("master_ProductType");
        searchRequestAttribute12.setValue("Software");
        searchRequestAttribute12.setCondition("IN");
        attributeList.add(searchRequestAttribute12);

        productSearchRequest.setAttributes(attributeList);

        // Both checks must pass for the customer serial entity to be used: the client feature flag
        // must be included and the lookup access must be allowed. Otherwise the general product
        // serial lookup entity is used. Both names are read from the registration entity
        // properties.
        if (AccessControlManager.getInstance().isFeatureIncluded(SoftwareRegistartionActivity.this, "FEATURE_TRIMBLE_CLIENT") && AccessControlManager.getInstance().isAccessAllowed(SoftwareRegistartionActivity.this, "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) {
            productSearchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial_customer"));
        } else {
            productSearchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial_lookup"));
        }

        // The extras tell the lookup screen what to run and how to label it: the request as JSON,
        // the database name, the label JSON loaded from assets, and the header glyph and name.
        Intent intentSearchResultDisplay = new Intent(SoftwareRegistartionActivity.this, LookupSearchResultDisplayActivity.class);
        Bundle extras = new Bundle();
        extras.putString("type_of_search", "lookup_search");
        extras.putString("search_request", new Gson().toJson(productSearchRequest));
        extras.putString("dbName", "registration.db");
        extras.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SoftwareRegistartionActivity.this, RegistrationConstants.LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        extras.putString("sb_img_font", this.getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
        extras.putString("sb_name", "REGISTRATION");
        intentSearchResultDisplay.putExtras(extras);

        // Request code 1004 is the one onActivityResult matches to take back the chosen row.
        startActivityForResult(intentSearchResultDisplay, 1004);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the serial lookup is handled. Its item_selected extra
        // holds the chosen row as HomeList JSON.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            HomeList homeListObj = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setSerialSelectionUpdate(homeListObj);
        }
    }

    /***
     * This method is used to get selection objects serial number
     *
     * @param homeListObj
     */
    public void setSerialSelectionUpdate(HomeList homeListObj) {
        // Walks the selected row's name and value pairs. Unknown names are ignored, a repeated
        // name keeps its last value, and a missing serial leaves an empty string. Only the serial
        // number reaches the edit text and the registration.
        Attributes homeListAttributes[] = homeListObj.getAttributes();
        String modelName = "";
        String brandName = "";
        String serialNumber = "";
        for (int i = 0; i < homeListAttributes.length; i++) {
            String name = homeListAttributes[i].getName();
            String values = homeListAttributes[i].getValue();
            switch (name) {
                case "master_BrandName":
                    brandName = values;
                    break;
                case "master_ProductSerialNumber":
                    serialNumber = values;
                    break;
                case "master_Model":
                    modelName = values;
                    break;
            }
        }
        // Setting the text fires the TextWatcher, so the clear icon appears when the serial is not
        // empty.
        productSerialEditText.setText(serialNumber);
        // When no shared registration exists, the new object is kept only in this screen and is
        // not stored in ProductRegistrationDetails.
        if (ProductRegistrationDetails.getInstance().getProductRegistration() == null) {
            productRegistration = new ProductRegistration();
        } else {
            productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        }
        // A fresh ProductSerial replaces any earlier serial on the registration and carries only
        // the serial number read back from the field.
        ProductSerial productSerial = new ProductSerial();
        productSerial.setSerialNumber(productSerialEditText.getText().toString());
        productRegistration.setProductSerial(productSerial);
    }

    /**
     * Posts the typed serial with product type Software. A successful reply with items is turned
     * into productRegistration, and the service policy request then follows. A failed reply puts
     * its server messages in the error label.
     */
    private void getProductSerialInfo() {

        AsyncTaskListener asyncTaskListener;
        asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String jsonRegistrationObj = "";

                        // The service policy post starts only here, after
                        // setProductRegistrationObj has filled productRegistration from these
                        // items. A success reply with null items does nothing.
                        if (mizeResponse.getItems() != null) {
                            jsonRegistrationObj = gson.toJson(mizeResponse.getItems());
                            setProductRegistrationObj(jsonRegistrationObj);
                            getServicePolicyRegistrationObj();
                        }
                    } else {
                        // Joins the short description of each app message and ends each one with a
                        // newline. For example, messages A and B give the text "A\nB\n".
                        String errorMsg = "";
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            errorMsg = errorMsg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        txt_serial_error.setText(errorMsg);
                        txt_serial_error.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        // The post is sent only when a serial was entered.
        if (productSerialEditText.getText().toString() != null && !productSerialEditText.getText().toString().isEmpty()) {
            Bundle bundle = new Bundle();
            // Keys are dotted paths into the registration object, so the server reads the serial
            // number and the product type.
            bundle.putString("productSerial.serialNumber", productSerialEditText.getText().toString());
            bundle.putString("productSerial.productType", "Software");
            // With no connection, a localized info dialog is shown and nothing is posted.
            if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                new RegSoftwareGetSerialInfoAsyncPost(SoftwareRegistartionActivity.this, bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(SoftwareRegistartionActivity.this, null, getString(R.string.REGISTRATION_INFO), getString(R.string.Label_netWorkMsg), getString(R.string.REGISTRATION_OK));
            }
        }

    }

    /**
     * Sends the current productRegistration as JSON to the service policy service. On success it
     * returns the reply to the caller and closes this screen.
     */
    private void getServicePolicyRegistrationObj() {

        AsyncTaskListener asyncTaskListener;
        asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String jsonProductRegistrationObj = "";

                        if (mizeResponse.getItems() != null) {
                            jsonProductRegistrationObj = gson.toJson(mizeResponse.getItems());
                            // Rebuilds productRegistration from the reply before the same JSON is
                            // handed back to the caller.
                            setProductRegistrationObj(jsonProductRegistrationObj);

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("SUCCESS", "OK");
                            returnIntent.putExtra("ProductRegistration", jsonProductRegistrationObj);
                            // The caller receives RESULT_OK, SUCCESS set to OK, and
                            // ProductRegistration holding the items serialized as a JSON array.
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    }
                    // App messages are passed on for display whatever the status, including on
                    // success after finish has been requested.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null) {
                        RegistrationActionHandler.getInstance().setAppMessages(mizeResponse.getMeta().getAppMessages());
                        RegistrationActionHandler.getInstance().displayServerSideValidations_legacy();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        // Relies on setProductRegistrationObj having run in the serial info callback. Otherwise
        // this serializes the lookup-built object, or null.
        String serialProductRegistrationObj = new Gson().toJson(productRegistration);
        Bundle bundle = new Bundle();
        bundle.putString("registrationObj", serialProductRegistrationObj);
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            new RegistrationServicePolicyAsyncTaskPost(SoftwareRegistartionActivity.this, bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(SoftwareRegistartionActivity.this, null, getResources().getString(R.string.REGISTRATION_INFO), getResources().getString(R.string.Label_netWorkMsg), getResources().getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * Parses the items JSON array and uses only its first element. An empty array leaves
     * productRegistration unchanged.
     */
    private void setProductRegistrationObj(String jsonObj) {

        try {
            JSONArray resultArray = new JSONArray(jsonObj);
            JSONObject jsonObject = null;
            if (resultArray.length() > 0) {
                jsonObject = resultArray.getJSONObject(0);
                if (jsonObject != null) {
                    // Replaces the whole object, so a serial set earlier from the lookup gives way
                    // to the server's copy.
                    productRegistration = new Gson().fromJson(jsonObject.toString(), ProductRegistration.class);
                    // The status is forced to Draft and the serial type to Software. If the parsed
                    // item has no product serial, the call below throws and is caught. In that
                    // case productRegistration keeps the parsed object, but
                    // ProductRegistrationDetails is not updated.
                    productRegistration.setStatusCode("Draft");
                    productRegistration.getProductSerial().setProductType("Software");
                    // Stored before the invoice fields are set. Because the holder keeps this same
                    // object, the later setters are still seen through it.
                    ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                    // The invoice business entity code, type code and name all come from the
                    // session of the RegistrationSpecs activity instance.
                    productRegistration.setInvoiceBECode(CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode());
                    productRegistration.setInvoiceBETypeCode(CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode());
                    productRegistration.setInvoiceBEName(CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance()).getBusinessEntity().getName());
                    // The purchase date is today's date, formatted with the locale date format.
                    productRegistration.setPurchaseDate(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().getActivityInstance()).format(new Date()));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
