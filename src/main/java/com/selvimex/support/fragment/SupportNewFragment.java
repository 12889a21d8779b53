package com.selvimex.support.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.support.common.SupportHelper;
import java.util.ArrayList;
import java.util.LinkedList;

import models.UserSessionInfo;

/**
 * Fragment for starting a support request. A serial number passed in the arguments is filled into
 * the serial field and applied right away, and a product-serial search fills that field from the
 * matching record's attributes.
 */
public class SupportNewFragment extends Fragment {

    String[] barCodes = null;
    boolean hasMultiScanItems = false;



    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON="support_lookup_search_product_serial.json";
    public final String LABEL_LOOKUP_SEARCH_MODEL_JSON="support_lookup_search_model.json";

    public MZSupportBrandProperties mzSupportBrandProperties= new MZSupportBrandProperties();


    LinearLayout productFilterDetailsLayout;
    TextView productFilterDetailsText;

    protected int mPdiPageIndex = 1;
    String sleectedIcidentCode = "";
    String sorce_default="Android";

    private Bundle bundle;

    String tempRegionCode="NA";
    String tempExtn05Code="";
    String tempExtn02Code="";

    ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses = null;
    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses = null;

    Spinner sprt_new_extn_ext06code_spinner;
    TextView sprt_new_extn_ext06code_spinner_icon;
    private boolean oncretealreadyCalled = false;

    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;
    private TextView trmbl_client_validation_1,trmbl_client_validation_2;
    private AppCompatActivity _activityInsatnce;
    private AppCompatActivity _mainActivityInsatnce;

    private int prevVisibleItem = 0;
    private String mSearchType="";
    private String sessionInfoBETypeCode="";
    private String sessionInfoBECode="";
    private String userSesionEmail="";
    private UserSessionInfo userSessionInfo;

    private String temp_category=null;
    private String temp_brand_code=null;
    private String entityType="SupportRequest";
    private boolean isFromOtherSB=false;
    private int _containerId=0;
    private int _mainContainerId=0;
    private String _supportTypeSrc;
    private int _supportType;
    private Typeface _typeFace;

    boolean isFromCUST_360=false;
    boolean isFromPROD_360=false;


    TextView globalFilterIcon,clearFilterIcon,filterIcon;
    private TextView tv_close;
    GlobalFilterModel globalFilterModelObj;

    boolean isCustomerLogin=false;
    boolean isAdminLogin=false;

    String mSearckKey="";

    ResultAttribute[] resultAttr;
    SupportHelper supportHelper;

    private TextView globalSearchIcon;

    /**
     * For Barcode
     */
    EditText modelEditTxt,productSerialEditText;
    Button btn_scan_barcode;
    LinearLayout ll_scanbarcode;
    TextView productSerialSearchIcon,modelSearchIcon;
    TextView scan_icon;
    TextView scan_icon_productserial;
    TextView knowledge_object_icon;
    TextView model_et_close_btn;
    TextView tv_filter_icon;
    TextView help_icon;
    TextView support_icon;

    private TextView product_mandatoryStar;
    LinearLayout ll_modelValue;
    LinearLayout ll_filterbyprdct;
    LinearLayout layout_how_do_find_barcode;
    LinearLayout  ll_extn_ext06code;

    private TextView txt_support,txt_Instant_F_n_Q;
    TextView text_serch_in_knowledge_object;

    RadioGroup radio_incident_type_group;
    Spinner requestTypeSpinner;
    TextView requestTypeSpinnerIcon;
    LinearLayout ll_requestType;
    ServiceEntity serviceEntity;
    LinkedList<EntityXRefResult> incidentTypeCatalog;
    Button btn_apply,btn_filter_byProdct;


    /**
     * Loads the search definition's result attributes into resultAttr and, once they are found,
     * runs the product-serial search. On a non-SUCCESS status resultAttr is reset to null, so
     * later searches see no result attributes.
     */
    AttributesListener attributesListener =new AttributesListener(){

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse result) {
            if (result!=null && result.getItems()!=null ){
                String data=new Gson().toJson(result.getItems());

                // getMeta() is not null-checked here, so a response with items but no meta throws.
                if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    SavedSearchDetailItem[] searchItem= new Gson().fromJson(data,SavedSearchDetailItem[].class);

                    // Only the first item is used. An empty item array throws here before the null
                    // checks that follow.
                    SearchEntityDefn searchDefn=searchItem[0].getSearchEntityDefn();

                    if(searchDefn!=null && searchDefn.getResultAttributes()!=null){
                        resultAttr=searchDefn.getResultAttributes();
                        getProductSerials();
                    }else {
                        if (searchItem[0] != null && searchItem[0].getResultAttributes() != null && searchItem[0].getResultAttributes().length > 0) {

                            resultAttr = searchItem[0].getResultAttributes();

                            getProductSerials();
                        }
                    }



                }else {
                    resultAttr=null;
                }
            }
        }
    };

    /**
     * Fills the serial field only when exactly one record matches. Zero or several matches leave
     * the field unchanged.
     */
    AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {
        @Override
        public void OnTaskCompleted(MizeResponse result) {
            String data;
            Gson gson;
            gson = new Gson();

            if (result != null) {
                if (result.getMeta() != null) {
                    if (result.getMeta().getTotalRecords() == 1) {

                        if (result.getItems() != null && result.getItems().size() > 0) {
                            data = gson.toJson(result.getItems());
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                HomeList[] responseData = null;
                                try {
                                    responseData = new Gson().fromJson(data, HomeList[].class);
                                    if (responseData != null&&responseData.length>0) {
                                        // Reading the attributes is skipped unless the first
                                        // attribute has a name, even if later ones do.
                                        if(responseData[0] != null && responseData[0].getAttributes() != null &&responseData[0].getAttributes().length>0){
                                            if(responseData[0].getAttributes()[0] != null &&responseData[0].getAttributes()[0].getName()!=null){
                                                Attributes[] attributes=responseData[0].getAttributes();
                                                for(Attributes item:attributes){

                                                    // The match on the attribute name ignores case. The
                                                    // loop stops at the first matching attribute with a
                                                    // value, and a match whose value is null is skipped
                                                    // so the search goes on.
                                                    if(item!=null && item.getName()!=null && item.getName().equalsIgnoreCase("master_ProductSerialNumber")){
                                                        if(item.getValue()!=null){
                                                            // The value is trimmed before it is shown so that
                                                            // stray spaces are not sent back with a later apply.
                                                            productSerialEditText.setText(item.getValue().trim());
                                                            break;
                                                        }

                                                    }

                                                }
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void OnTaskInProgress(int percent) {
        }

        @Override
        public void OnTaskStarted() {
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Check for arguments
        bundle = getArguments();

        if (bundle!=null){
            if (bundle.containsKey("isFromOtherSB")){
                isFromOtherSB = bundle.getBoolean("isFromOtherSB");
            }
            // getArguments() returns the same Bundle held in bundle, so this reads the same keys.
            // The match on the value ignores case.
            if (getArguments().containsKey("IS_FROM") && getArguments().getString("IS_FROM")!=null && getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")){

               isFromCUST_360=true;
            }

            // A serial made only of whitespace counts as absent and goes to the plain apply below.
            if (bundle.containsKey("serialNum") && bundle.getString("serialNum")!=null && bundle.getString("serialNum").trim().length()>0){
                isFromPROD_360=true;
                // The serial has to be in the field before the click so that the apply uses it.
                productSerialEditText.setText(bundle.getString("serialNum").trim());
                btn_apply.performClick();
                // Clearing the serial after use keeps it from being applied again if the view is
                // created anew with the same arguments.
                bundle.putString("serialNum",null);
            } else {
                // With arguments present, apply runs once even without a serial.
                btn_apply.performClick();
            }
        }

        // With a customer reference present, apply runs a second time after the one above. Both
        // the reference and the business entity are cleared so they are used only once.
        if (bundle!=null && bundle.containsKey("SELECTED_CUST_REF") && bundle.getString("SELECTED_CUST_REF")!=null){
            btn_apply.performClick();
            bundle.putString("SELECTED_CUST_REF",null);
            bundle.putString("BUSINESS_ENTITY_OBJ",null);
        }


    }
}
