package com.selvimex.support.fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.common.SupportActionHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

public class SupportNewFragment extends Fragment {

    private AppCompatActivity _activityInsatnce;
    private Bundle bundle;
    EditText productSerialEditText;
    TextView clearFilterIcon, filterIcon;
    private TextView tv_close;
    private TextView globalSearchIcon;
    private Typeface _typeFace;
    TextView globalFilterIcon ;
    TextView scan_icon,scan_icon_productserial;
    TextView productSerialSearchIcon;
    Button btn_scan_barcode;
    TextView help_icon;
    TextView support_icon;
    Button btn_apply, btn_filter_byProdct;
    private int _supportType;
    RadioGroup radio_incident_type_group;
    private TextView product_mandatoryStar;
    private UserSessionInfo userSessionInfo;
    LinearLayout layout_how_do_find_barcode;
    LinearLayout ll_filterbyprdct;
    TextView tv_filter_icon;

    TextView productFilterDetailsText;
    LinearLayout productFilterDetailsLayout;

    private TextView txt_Instant_F_n_Q;
    private TextView txt_support;
    private TextView trmbl_client_validation_1;
    private TextView trmbl_client_validation_2;


    EditText modelEditTxt;
    TextView model_et_close_btn;
    TextView modelSearchIcon;
    LinearLayout  ll_modelValue;
    LinearLayout ll_scanbarcode;
    LinearLayout ll_extn_ext06code;
    LinearLayout ll_requestType;

    Spinner requestTypeSpinner;
    TextView requestTypeSpinnerIcon;

    TextView sprt_new_extn_ext06code_spinner_icon;
    Spinner sprt_new_extn_ext06code_spinner;

    GlobalFilterModel globalFilterModelObj;

    String tempRegionCode, tempExtn05Code;

    ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses;

    private boolean oncretealreadyCalled;

    private boolean isAAGCO_Client;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.support_inbox_menu, menu);

        LinearLayout menuItem = (LinearLayout) menu.findItem(R.id.global_search)
                .getActionView();
        LinearLayout menuProductFilterItem = (LinearLayout) menu.findItem(R.id.search_productfilter)
                .getActionView();


        globalSearchIcon = (TextView) menuItem.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(_typeFace);
        // Customer business entities never see the global search icon. The type code is matched
        // case-insensitively, and each link in the chain is null-checked first.
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            globalSearchIcon.setVisibility(View.GONE);
        }

        globalSearchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent;
                /* Reset client side and server side validation state */
                SupportActionHandler.getInstance().initClientSideValidMap();
                SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                Bundle params = new Bundle();


                // When the feature is not included, the support-specific search screen is opened
                // with no smart block. Only the general global search screen gets a smart block
                // chosen from _supportType.
                if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB"))
                {
                    intent = new Intent(_activityInsatnce, SupportGlobalSearchResultDisplayActivity.class);
                    params.putString("type_of_search", "global_search");
                    intent.putExtras(params);
                }
                else
                {
                    intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);

                    if(_supportType==0)
                    {
                        params.putString("selectedSmartBlock", "SB_SUPPORT");
                        // The static smartBlockToSearch is set alongside the bundle extra, so the
                        // target screen sees the smart block whichever way it reads it. When
                        // _supportType is neither 0 nor 1, neither value is set and the previous
                        // static value remains.
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SUPPORT";
                    }
                    else if(_supportType==1)
                    {
                        params.putString("selectedSmartBlock", "SB_PARTS_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_SUPPORT";
                    }

                    params.putString("type_of_search", "global_search");
                    intent.putExtras(params);
                }

                startActivity(intent);
            }
        });
        globalFilterIcon= (TextView) menuProductFilterItem.findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(_typeFace);

        // The filter icon is hidden unconditionally here. The later feature check can only hide it
        // again and never makes it visible, so at present it always stays hidden.
        globalFilterIcon.setVisibility(View.GONE);

        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(_activityInsatnce,GlobalFilterActivity.class);
                startActivity(i);
            }
        });

        //To check Whether the Product Filter need to Show Apply icon or Not.
        globalFilterModelObj =  GlobalFilterDetails.getInstance().getGlobalFilterModel();


        // When a product filter is applied, the search icon switches to a different glyph and a
        // larger text size (22 instead of 18). This shows that searches are filtered.
        if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) // It Enable the Filtered Icon and changed the Color.
        {
            globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.product_filter_applied_search_icon));
            globalSearchIcon.setTextSize(22);

        }else // It disables the Filtered Icon and changed the Color to unselected color.
        {

            globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.SUPPORT_GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(18);

        }

        //If the Product Filter feature is not included, the Product Filter icon is hidden.
        if(!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"FEATURE_GLOBAL_PRODUCT_FILTER"))
        {
            globalFilterIcon.setVisibility(View.GONE);
        }

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),globalSearchIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),globalFilterIcon);
        // This flag records that the options menu has been built, so the menu views assigned above
        // exist from this point on.
        oncretealreadyCalled = true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Any restored text in the search fields is cleared, and the request type is reset to the
        // catalog default. This means returning to the fragment always starts from an empty
        // search. productSerialEditText is not null-checked, so initializeViews must already have
        // run.
        productSerialEditText.setText("");
        if(modelEditTxt!=null) {
            modelEditTxt.setText("");
        }

        // The selection is reset only when both the spinner and its catalog entries exist. Before
        // the entries load, restoration leaves the spinner as it is.
        if (requestTypeSpinner!=null && requestTypeCatalogEntryCacheses!=null)
            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));

    }


    /**
     * All view lookups rely on _typeFace and _supportType being set before this runs. The views
     * that get setTypeface must exist in the layout, or a NullPointerException follows.
     */
    private void initializeViews(View rootView) {

        support_icon = (TextView) rootView.findViewById(R.id.support_icon);
        support_icon.setTypeface(_typeFace);
        scan_icon = (TextView) rootView.findViewById(R.id.scan_icon);
        scan_icon.setTypeface(_typeFace);
        scan_icon_productserial=(TextView)rootView.findViewById(R.id.scan_icon_productserial);
        scan_icon_productserial.setTypeface(_typeFace);
        help_icon = (TextView) rootView.findViewById(R.id.help_icon);
        help_icon.setTypeface(_typeFace);
        btn_apply = (Button) rootView.findViewById(R.id.btn_apply);
        productSerialSearchIcon = (TextView) rootView.findViewById(R.id.productSerialSearch);
        productSerialSearchIcon.setTypeface(_typeFace);
        productSerialEditText = (EditText) rootView.findViewById(R.id.productSerialEditText);
        btn_scan_barcode = (Button) rootView.findViewById(R.id.text_scan_barcode);
        radio_incident_type_group = (RadioGroup) rootView.findViewById(R.id.radio_incident_type_group);
        layout_how_do_find_barcode = (LinearLayout) rootView.findViewById(R.id.layout_how_do_find_barcode);
        ll_filterbyprdct = (LinearLayout) rootView.findViewById(R.id.ll_filterbyprdct);
        tv_filter_icon = (TextView) rootView.findViewById(R.id.tv_filter_icon);
        tv_filter_icon.setTypeface(_typeFace);
        btn_filter_byProdct = (Button) rootView.findViewById(R.id.text_filter_byProdct);

        //Global Filter Part
        productFilterDetailsLayout = (LinearLayout) rootView.findViewById(R.id.sp_getstarted_product_filter_details_layout);
        productFilterDetailsText  = (TextView) rootView.findViewById(R.id.sp_getstarted_product_filter_details_text);
        filterIcon= (TextView) rootView.findViewById(R.id.sp_getstarted_filter_icon);
        filterIcon.setTypeface(_typeFace);
        clearFilterIcon= (TextView) rootView.findViewById(R.id.sp_getstarted_clear_filter_icon);
        clearFilterIcon.setTypeface(_typeFace);


        tv_close = (TextView) rootView.findViewById(R.id.et_close_btn);
        // The clear button is tied to each input so that it can empty the field using the same
        // typeface.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(productSerialEditText,tv_close,_typeFace);
        txt_support = (TextView) rootView.findViewById(R.id.txt_support);
        txt_Instant_F_n_Q = (TextView) rootView.findViewById(R.id.text_instant_F_n_Q);
        modelEditTxt = (EditText) rootView.findViewById(R.id.modelEditTxt);
        model_et_close_btn = (TextView) rootView.findViewById(R.id.model_et_close_btn);
        modelSearchIcon = (TextView) rootView.findViewById(R.id.modelSearchIcon);
        modelSearchIcon.setTypeface(_typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(modelEditTxt,model_et_close_btn,_typeFace);

        ll_modelValue = (LinearLayout) rootView.findViewById(R.id.ll_modelValue);
        ll_scanbarcode = (LinearLayout) rootView.findViewById(R.id.ll_scanbarcode);
        ll_extn_ext06code = (LinearLayout) rootView.findViewById(R.id.ll_extn_ext06code);
        ll_requestType = (LinearLayout) rootView.findViewById(R.id.ll_requestType);

        requestTypeSpinner = (Spinner) rootView.findViewById(R.id.su_new_requestTypeSpinner);
        requestTypeSpinnerIcon = (TextView) rootView.findViewById(R.id.su_new_requestTypeSpinnerIcon);
        requestTypeSpinnerIcon.setTypeface(_typeFace);

        sprt_new_extn_ext06code_spinner = (Spinner) rootView.findViewById(R.id.sprt_new_extn_ext06code_spinner);
        sprt_new_extn_ext06code_spinner_icon = (TextView) rootView.findViewById(R.id.sprt_new_extn_ext06code_spinner_icon);
        sprt_new_extn_ext06code_spinner_icon.setTypeface(_typeFace);
        trmbl_client_validation_1 = (TextView) rootView.findViewById(R.id.trmbl_client_validation_1);
        trmbl_client_validation_2 = (TextView) rootView.findViewById(R.id.trmbl_client_validation_2);

        // Both support types currently produce the same localized label. Any other _supportType
        // value leaves the label text from the layout unchanged.
        if(_supportType==0)
            txt_support.setText(LocalizationHelper.getInstance().getLocaleString(_activityInsatnce,R.string.SUPPORT_LABEL_NEW_REQUEST,R.string.SMARTPANEL_NEW_REQUEST));
        else if(_supportType==1)
            txt_support.setText(LocalizationHelper.getInstance().getLocaleString(_activityInsatnce,R.string.SUPPORT_LABEL_NEW_REQUEST,R.string.SMARTPANEL_NEW_REQUEST));
        product_mandatoryStar = (TextView) rootView.findViewById(R.id.product_mandatoryStar);


    }


    /**
     * This builds a product-serial lookup request from the serial field and opens the lookup
     * result screen. The searchType argument is not read here. The attribute set depends on
     * isAAGCO_Client, which this method only reads.
     */
    private void getProductSerialNumber(int searchType) {


        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
        // This branch sends a fixed list of eleven attributes, many with a null or empty value.
        // The attributes are added even when empty, so the request always carries every name.
        // tempRegionCode and tempExtn05Code are sent as they are, including when null.
        if(isAAGCO_Client)
        {
            SearchRequestAttribute serialNumberATR = new SearchRequestAttribute();
            serialNumberATR.setName("serialNumber");
            serialNumberATR.setValue(productSerialEditText.getText().toString());
            searchRequestAttributes.add(serialNumberATR);

            SearchRequestAttribute regionCodeAttr = new SearchRequestAttribute();
            regionCodeAttr.setName("regionCode");
            regionCodeAttr.setValue(tempRegionCode);
            searchRequestAttributes.add(regionCodeAttr);

            SearchRequestAttribute contractCodeATR = new SearchRequestAttribute();
            contractCodeATR.setName("contractCode");
            contractCodeATR.setValue("");
            searchRequestAttributes.add(contractCodeATR);

            SearchRequestAttribute dealerCodeATR = new SearchRequestAttribute();
            dealerCodeATR.setName("dealerCode");
            dealerCodeATR.setValue(null);
            searchRequestAttributes.add(dealerCodeATR);

            SearchRequestAttribute warrantyProductCodeATR = new SearchRequestAttribute();
            warrantyProductCodeATR.setName("warrantyProductCode");
            warrantyProductCodeATR.setValue(null);
            searchRequestAttributes.add(warrantyProductCodeATR);

            SearchRequestAttribute warrantyModelCodeATR = new SearchRequestAttribute();
            warrantyModelCodeATR.setName("warrantyModelCode");
            warrantyModelCodeATR.setValue(null);
            searchRequestAttributes.add(warrantyModelCodeATR);

            SearchRequestAttribute customerNameATR = new SearchRequestAttribute();
            customerNameATR.setName("customerName");
            customerNameATR.setValue(null);
            searchRequestAttributes.add(customerNameATR);

            SearchRequestAttribute customerCityATR = new SearchRequestAttribute();
            customerCityATR.setName("customerCity");
            customerCityATR.setValue(null);
            searchRequestAttributes.add(customerCityATR);

            SearchRequestAttribute customerStateATR = new SearchRequestAttribute();
            customerStateATR.setName("customerState");
            customerStateATR.setValue(null);
            searchRequestAttributes.add(customerStateATR);

            SearchRequestAttribute requestorTypeX0020ATR = new SearchRequestAttribute();
            requestorTypeX0020ATR.setName("requestorTypeX0020");
            requestorTypeX0020ATR.setValue(null);
            searchRequestAttributes.add(requestorTypeX0020ATR);

            SearchRequestAttribute supportLocationATR = new SearchRequestAttribute();
            supportLocationATR.setName("supportLocation");
            supportLocationATR.setValue(tempExtn05Code);
            searchRequestAttributes.add(supportLocationATR);

        }
        else {

            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(productSerialEditText.getText().toString());
            attribute.setCondition("CONTAINS");
            searchRequestAttributes.add(attribute);

            attribute = new SearchRequestAttribute();
            attribute.setName("master_BrandCode");

            //Sending master brand code to filter the model search
            String master_brand_code = "";
            try {
                master_brand_code = CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE");
                if (master_brand_code == null || master_brand_code.trim().isEmpty()) {
                    if (CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce) != null) {
                        master_brand_code = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce).getCode();
                    } else {
                        master_brand_code = "";
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            attribute.setValue(master_brand_code);
            attribute.setCondition("IN");
            searchRequestAttributes.add(attribute);

            attribute = new SearchRequestAttribute();
            attribute.setName("master_Model");
            // getText() returns an Editable, so comparing it with the String "" is never true. The
            // check therefore passes whenever getText() is non-null, and an empty field still
            // sends "" through toString().
            if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals("")) {
                attribute.setValue(modelEditTxt.getText().toString());

            } else {
                attribute.setValue("");
            }
            attribute.setCondition("IN");
            searchRequestAttributes.add(attribute);
        }

        searchRequest.setAttributes(searchRequestAttributes);

        // The entity name chosen here has to agree with the attribute set built above. The client
        // branch sends the serialNumber/regionCode/supportLocation set to
        // "ProductSerialWebServiceLookup". Every other path sends
        // search_text/master_BrandCode/master_Model to "ProductSerialLookup". Both the privilege
        // check and the plain else pick the same name.
        if(isAAGCO_Client)
        {
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        }
        else if(AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce,"SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME",null,null))
        {
            searchRequest.setEntityName("ProductSerialLookup");
        }
        else
        {
            searchRequest.setEntityName("ProductSerialLookup");
        }

        Intent intent = new Intent(_activityInsatnce, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")) {
            // This is added only when the feature is included. When the key is absent, the lookup
            // screen gets no count limit from this fragment. The value is passed as the string
            // "50", not as an int.
            bundle.putString("totalCountRestricted", "50");
        }
        bundle.putString("type_of_search", "lookup_search");
        // The whole request goes to the lookup screen as one Gson JSON string under
        // "search_request". Attribute names and conditions set above therefore reach that screen
        // as they are, so renaming an attribute changes what it searches on.
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "support_lookup_search_product_serial.json"));
        // The lookup screen reads its results from "support.db" and its layout from the bundled
        // JSON asset named here, so both must exist in the app.
        bundle.putString("dbName", "support.db");
        bundle.putString("sb_img_font", _activityInsatnce.getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

        if(isAAGCO_Client)
        {
            // This applies only to that client branch, and it matches the "serialNumber" attribute
            // name used above. If either name changes, the other must change with it.
            bundle.putString("changed_serial_search_attribute","serialNumber");
        }

        if (_supportType == 1) {
            bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
        } else {
            bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
        }
        intent.putExtras(bundle);

        // The result comes back with request code 1001, so the code that handles the lookup result
        // must match on 1001. Changing one value without the other means the selected serial is
        // silently ignored.
        startActivityForResult(intent, 1001);



    }


}
