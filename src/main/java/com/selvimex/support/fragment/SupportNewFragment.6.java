package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportServiceRequestAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportBrandingHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

public class SupportNewFragment extends Fragment {

    private boolean isAAGCO_Client = false;

    Button btn_apply,btn_scan_barcode;

    TextView productSerialSearchIcon;
    TextView  scan_icon ;
    TextView  help_icon ;
    TextView support_icon;
    EditText productSerialEditText;

    EditText modelEditTxt;

    ServiceEntity serviceEntity;
    boolean isFromCUST_360 = false,isFromPROD_360= false, hasMultiScanItems = false;
    private Bundle bundle;
    private int _mainContainerId;
    String[] barCodes=null;
    public MZSupportBrandProperties mzSupportBrandProperties;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The container id must be set on whichever specs singleton matches the SUPPORT_WITH_META
        // feature before any result is handled, since the handlers below may start screens or
        // service calls that depend on it.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setContainer_ID(_activityInsatnce, _mainContainerId);
        } else {
            SupportSpecs.getInstance().setContainer_ID(_activityInsatnce, _mainContainerId);
        }
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    Gson gson = new Gson();
                    // Codes 1001 and 1003 read the picked row as JSON from the "item_selected"
                    // extra; a successful result is expected to carry that extra.
                    HomeList homeListObj = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
                    // The web service lookup only reads "serialNumber", while the other path reads
                    // "master_ProductSerialNumber" and "master_Model" and also fills the model
                    // field.
                    if(isAAGCO_Client){
                        setSerialSelectionUpdateForWebServiceLookup(homeListObj);
                    }else{
                        setSerialSelectionUpdate(homeListObj);
                    }
                }
                break;
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    Gson gson = new Gson();
                    HomeList homeListObj = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
                    setModelSelectionUpdate(homeListObj);
                }
             break;
            case 1006:
                // The scan result is read only when data is present; a cancel with data shows the
                // "failure" extra as a toast.
                if(data!=null) {
                    if (resultCode == Activity.RESULT_OK) {
                        String result = data.getStringExtra("barcodeString");
                        if(hasMultiScanItems){
                            // A combined scan holds a 10-character code followed by the serial number
                            if(result.length() > 10){
                                barCodes = new String[2];
                                barCodes[0]=result.substring(0,10);
                                barCodes[1]=result.substring(10);
                                productSerialEditText.setText(barCodes[1]);
                            }else{
                                productSerialEditText.setText(result);
                            }
                        }else{
                            productSerialEditText.setText(result);
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // Handle cancel
                        String failure = data.getStringExtra("failure");
                        Toast toast = Toast.makeText(_activityInsatnce, failure, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }

                break;
            case 31014:
                resetValues();
                break;
        }
    }

    public void setSerialSelectionUpdateForWebServiceLookup(HomeList homeListObj) {

        Attributes[] attributes = homeListObj.getAttributes();

        String serial_str="";

        for(int i=0;i<attributes.length;i++){
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
            // When several attributes are named "serialNumber" the last one wins; with none, the
            // field is set to an empty string.
            switch (name){
                case "serialNumber":
                    serial_str = value;
                    break;
                default:
                    //do nothing
                    break;
            }
        }


         productSerialEditText.setText(serial_str);
    }

    /**
     * Fills the serial and model fields from the picked row's attributes. Any exception, such as a
     * null attribute name in the switch, is printed and leaves both fields unchanged.
     */
    public void setSerialSelectionUpdate(HomeList homeListObj) {
        try {
            Attributes[] attributes = homeListObj.getAttributes();
            String serial_str = "", model_str = "";
            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                // A duplicate attribute name overwrites the earlier value, so the last occurrence
                // is shown; a missing one leaves its field empty.
                switch (name) {
                    case "master_ProductSerialNumber":
                        serial_str = value;
                        break;
                    case "master_Model":
                        model_str = value;
                        break;
                    default:
                        //do nothing
                        break;
                }
            }
            productSerialEditText.setText(serial_str);
            modelEditTxt.setText(model_str);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private AppCompatActivity _activityInsatnce;

    /**
     * Refreshes the stored service entity on the server and then routes the user to the wizard,
     * customer 360 values, product selection or product lookup.
     */
    private void getSupportRequestObj() {

       
        AsyncTaskListener supportServiceRequestAsyncTaskPostListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String responseJson = new Gson().toJson(mizeResponse.getItems());
                            // The response items are handed back as JSON and re-read through
                            // SupportProductDetails, so the entity checked below is the one parsed
                            // from this response rather than the one that was sent.
                            SupportActionHandler.getInstance().setServiceEntityObj(responseJson);
                            ServiceEntity serviceEntityResponse = SupportProductDetails.getInstance().getServiceEntity();

                            // A default customer type is filled in only when the first product of
                            // the first service request has none, so a code already returned by
                            // the service is never overwritten.
                            if (serviceEntityResponse != null && serviceEntityResponse.getServiceRequests() != null && serviceEntityResponse.getServiceRequests().size() > 0 && serviceEntityResponse.getServiceRequests().get(0).getProduct() != null && serviceEntityResponse.getServiceRequests().get(0).getProduct().size() > 0
                                    && serviceEntityResponse.getServiceRequests().get(0).getProduct().get(0)!=null && serviceEntityResponse.getServiceRequests().get(0).getProduct().get(0).getCustomerBETypeCode() == null) {
                                String customerBETypeCode = SupportActionHandler.getInstance().getCatalogDefaultValue("SRCustomerType");
                                // If the catalog has no default for SRCustomerType, the product is
                                // left with a null customer type.
                                if (customerBETypeCode != null) {
                                    serviceEntityResponse.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(customerBETypeCode);
                                }
                            }

                             }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {

                    if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                        if (isFromCUST_360) {
                            setValuesFromCustomer360();
                        } else {
                            startSmartPannelWizard();
                        }
                    }else {
                        if (isFromCUST_360) {
                            setValuesFromCustomer360();
                        } else if (!isFromPROD_360 && (productSerialEditText == null || productSerialEditText.getText() == null || productSerialEditText.getText().toString().trim().isEmpty())) {
                            startSupportNewActivityForResult();
                        } else {
                            productInfoServiceCall();
                        }
                    }
                }

            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };


        // With no stored service entity or no connection, the request is skipped and the selection
        // screen opens directly, so the listener above never runs in that case.
        if (SupportProductDetails.getInstance().getServiceEntity() != null && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (serviceEntity != null) {

                String jsonString = new Gson().toJson(serviceEntity);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", jsonString);

                // The request runs on the shared pool rather than the default serial executor, so
                // it is not queued behind other tasks.
                SupportServiceRequestAsyncTaskPost supportServiceRequestAsyncTaskPost = new SupportServiceRequestAsyncTaskPost(_activityInsatnce, bundle, supportServiceRequestAsyncTaskPostListener);
                supportServiceRequestAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        } else {
            startSupportNewActivityForResult();
        }



    }



    /**
     * Picks the brand properties from the meta or plain specs singleton, matching the
     * SUPPORT_WITH_META feature. It falls back to an empty instance, so applyBranding always
     * receives a non-null object.
     */
    private void initBrandPropertiesObject() {
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        }else {
            mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        }
        if (mzSupportBrandProperties==null){
            mzSupportBrandProperties = new MZSupportBrandProperties();
        }
    }

    /**
     * Each property is applied only when it is non-empty, so the layout's own styling stays for
     * anything not branded. Colors go through Color.parseColor and sizes through Float.parseFloat,
     * so a malformed value throws. The icon and button fields must be bound before this is called.
     */
    public void applyBranding(View rootView) {
        if (mzSupportBrandProperties!=null){
            ImageView imgPolygon = (ImageView) rootView.findViewById(R.id.support_img_polygon);
            if (mzSupportBrandProperties.getPolygonImgName()!=null && !mzSupportBrandProperties.getPolygonImgName().equals("")) {
                SupportBrandingHelper.changeBrandIcon(imgPolygon,mzSupportBrandProperties.getPolygonImgName());
            }
            if (mzSupportBrandProperties.getSupportImgFontName()!=null && !mzSupportBrandProperties.getSupportImgFontName().equals("")){
                SupportBrandingHelper.changeBrandIcon(support_icon,mzSupportBrandProperties.getSupportImgFontName());
            }
            if (mzSupportBrandProperties.getSupportImgFontColor()!=null && !mzSupportBrandProperties.getSupportImgFontColor().equals("")) {
                support_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getSupportImgFontColor()));
            }
            if (mzSupportBrandProperties.getSupportImgFontSize()!=null && !mzSupportBrandProperties.getSupportImgFontSize().equals("")){
                support_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSupportImgFontSize()));
            }
            TextView supportTxt = (TextView) rootView.findViewById(R.id.txt_support);
            if (mzSupportBrandProperties.getSupportTextColor()!=null && !mzSupportBrandProperties.getSupportTextColor().equals("")) {
                supportTxt.setTextColor(Color.parseColor(mzSupportBrandProperties.getSupportTextColor()));
            }
            if (mzSupportBrandProperties.getSupportTextSize()!=null && !mzSupportBrandProperties.getSupportTextSize().equals("")){
                supportTxt.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSupportTextSize()));
            }
            TextView statusTxt = (TextView) rootView.findViewById(R.id.text_status);
            if (mzSupportBrandProperties.getStatusTextColor()!=null && !mzSupportBrandProperties.getStatusTextColor().equals("")) {
                statusTxt.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
            }
            if (mzSupportBrandProperties.getStatusTextSize()!=null && !mzSupportBrandProperties.getStatusTextSize().equals("")){
                statusTxt.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));
            }
            TextView getStartedTxt = (TextView) rootView.findViewById(R.id.txt_get_started);
            if (mzSupportBrandProperties.getGetStartedTextColor()!=null && !mzSupportBrandProperties.getGetStartedTextColor().equals("")) {
                getStartedTxt.setTextColor(Color.parseColor(mzSupportBrandProperties.getGetStartedTextColor()));
            }
            if (mzSupportBrandProperties.getGetStartedTextSize()!=null && !mzSupportBrandProperties.getGetStartedTextSize().equals("")){
                getStartedTxt.setTextSize(Float.parseFloat(mzSupportBrandProperties.getGetStartedTextSize()));
            }
            TextView productSerialTxt = (TextView) rootView.findViewById(R.id.txt_product_serial_no);
            if (mzSupportBrandProperties.getProductSerialTextColor()!=null && !mzSupportBrandProperties.getProductSerialTextColor().equals("")) {
                productSerialTxt.setTextColor(Color.parseColor(mzSupportBrandProperties.getProductSerialTextColor()));
            }
            if (mzSupportBrandProperties.getProductSerialTextSize()!=null && !mzSupportBrandProperties.getProductSerialTextSize().equals("")){
                productSerialTxt.setTextSize(Float.parseFloat(mzSupportBrandProperties.getProductSerialTextSize()));
            }

            if (mzSupportBrandProperties.getSearchImgFontName()!=null && !mzSupportBrandProperties.getSearchImgFontName().equals("")){
                SupportBrandingHelper.changeBrandIcon(productSerialSearchIcon,mzSupportBrandProperties.getSearchImgFontName());
            }
            if (mzSupportBrandProperties.getSearchImgFontColor()!=null && !mzSupportBrandProperties.getSearchImgFontColor().equals("")) {
                productSerialSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProperties.getSearchImgFontColor()));
            }
            if (mzSupportBrandProperties.getSearchImgFontSize()!=null && !mzSupportBrandProperties.getSearchImgFontSize().equals("")){
                productSerialSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSearchImgFontSize()));
            }
            if (mzSupportBrandProperties.getScanImgFontName()!=null && !mzSupportBrandProperties.getScanImgFontName().equals("")){
                SupportBrandingHelper.changeBrandIcon(scan_icon,mzSupportBrandProperties.getScanImgFontName());
            }
            if (mzSupportBrandProperties.getScanImgFontColor()!=null && !mzSupportBrandProperties.getScanImgFontColor().equals("")) {
                scan_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getScanImgFontColor()));
            }
            if (mzSupportBrandProperties.getScanImgFontSize()!=null && !mzSupportBrandProperties.getScanImgFontSize().equals("")){
                scan_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getScanImgFontSize()));
            }

            if (mzSupportBrandProperties.getHelpImgFontName()!=null && !mzSupportBrandProperties.getHelpImgFontName().equals("")){
                SupportBrandingHelper.changeBrandIcon(help_icon,mzSupportBrandProperties.getHelpImgFontName());
            }
            if (mzSupportBrandProperties.getHelpImgFontColor()!=null && !mzSupportBrandProperties.getHelpImgFontColor().equals("")) {
                help_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getHelpImgFontColor()));
            }
            if (mzSupportBrandProperties.getHelpImgFontSize()!=null && !mzSupportBrandProperties.getHelpImgFontSize().equals("")){
                help_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getHelpImgFontSize()));
            }
            TextView howDoIfindBarcodeTxt = (TextView) rootView.findViewById(R.id.text_how_do_find_barcode);
            if (mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor()!=null && !mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor().equals("")) {
                howDoIfindBarcodeTxt.setTextColor(Color.parseColor(mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor()));
            }
            if (mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize()!=null && !mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize().equals("")){
                howDoIfindBarcodeTxt.setTextSize(Float.parseFloat(mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize()));
            }
            // The same button text color and size are used for both the apply and scan buttons.
            if (mzSupportBrandProperties.getButtonTextColor()!=null && !mzSupportBrandProperties.getButtonTextColor().equals("")) {
                btn_apply.setTextColor(Color.parseColor(mzSupportBrandProperties.getButtonTextColor()));
            }
            if (mzSupportBrandProperties.getButtonTextSize()!=null && !mzSupportBrandProperties.getButtonTextSize().equals("")){
                btn_apply.setTextSize(Float.parseFloat(mzSupportBrandProperties.getButtonTextSize()));
            }
            if (mzSupportBrandProperties.getButtonTextColor()!=null && !mzSupportBrandProperties.getButtonTextColor().equals("")) {
                btn_scan_barcode.setTextColor(Color.parseColor(mzSupportBrandProperties.getButtonTextColor()));
            }
            if (mzSupportBrandProperties.getButtonTextSize()!=null && !mzSupportBrandProperties.getButtonTextSize().equals("")){
                btn_scan_barcode.setTextSize(Float.parseFloat(mzSupportBrandProperties.getButtonTextSize()));
            }

        }

        // This runs even without brand properties, so the apply button always takes the shared
        // button color, applied after any text styling set above.
        CXBranding.getInstance().setButtonColor(_activityInsatnce, btn_apply);

    }

}
