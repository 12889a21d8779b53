package com.selvimex.support.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import java.util.LinkedList;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the support screen: request types, product filter details,
 * localized labels and business entity values.
 */
public class SupportNewFragment extends Fragment {

    Button btn_filter_byProdct,btn_apply;
    EditText productSerialEditText;
    TextView productFilterDetailsText,filterIcon,globalFilterIcon;
    LinearLayout productFilterDetailsLayout;


    LinkedList<EntityXRefResult> incidentTypeCatalog;
    RadioGroup radio_incident_type_group;
    GlobalFilterModel globalFilterModelObj;

    /**
     * Set once creation has bound the views. onResume checks it before it touches
     * globalFilterIcon.
     */
    private boolean oncretealreadyCalled=false;
    private boolean isAAGCO_Client=false;
    private int _containerId;

    private Bundle bundle;
    private AppCompatActivity _activityInsatnce;
    private AppCompatActivity _mainActivityInsatnce;
    private UserSessionInfo userSessionInfo;

    String tempRegionCode;
    String tempExtn05Code;
    String tempExtn02Code ;




    /**
     * The container id is registered again on every resume with whichever specs singleton matches
     * the feature flag, so a fragment coming back to the front owns the container once more.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
                "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setContainer_ID((AppCompatActivity)_mainActivityInsatnce,_containerId);
        }else{
            SupportSpecs.getInstance().setContainer_ID((AppCompatActivity)_mainActivityInsatnce,_containerId);

        }
        if(_activityInsatnce!=null)
            _activityInsatnce.invalidateOptionsMenu();
        // The filter icon colour is refreshed only after creation has run, since globalFilterIcon
        // is bound then; before that it would be null. The model is read again from
        // GlobalFilterDetails so that changes made on another screen show up on return.
        if(oncretealreadyCalled) {
            globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();



            if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
                globalFilterIcon.setTextColor(_activityInsatnce.getResources().
                        getColor(R.color.product_filter_selected_color));
            } else {
                globalFilterIcon.setTextColor(_activityInsatnce.getResources().
                        getColor(R.color.product_filter_unselected_color));
            }
        }

    }

    /**
     * Asks the server for the "ServiceRequestType" cross-reference of the "ServiceEntity" value
     * taken from the support spec properties, using SupportSpecsMeta or SupportSpecs depending on
     * the "SUPPORT_WITH_META" feature. If the property is missing, the criteria value stays unset
     * and the request is still sent.
     */
    public void getRequestTypeCatalogValues(){
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("ServiceRequestType");
        EntityXRefCriteria criteria = new EntityXRefCriteria();
        criteria.setType("ServiceEntity");

        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
                "SUPPORT_WITH_META")){
            if(SupportSpecsMeta.getInstance().support_entities_properties!=null){
                if(SupportSpecsMeta.getInstance().support_entities_properties.get("serviceRequests_0_requestType")!=null) {
                    criteria.setValue(SupportSpecsMeta.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());
                }
            }
        }else{
            if(SupportSpecs.getInstance().support_entities_properties!=null){
                if(SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType")!=null) {
                    criteria.setValue(SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());
                }
            }
        }




        LinkedList<EntityXRefCriteria> crietriaList = new LinkedList<EntityXRefCriteria>();
        crietriaList.add(criteria);
        entityXRef.setCriteriaList(crietriaList);
        LinkedList<EntityXRefResult> entityXRefResults = new LinkedList<>();
        entityXRef.setResultList(entityXRefResults);

        Bundle params = new Bundle();
        String entityXRefJson = new Gson().toJson(entityXRef);
        params.putString("entityXRef", entityXRefJson);


        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // Any missing response, meta, status, item list or empty array ends in the dummy
                // catalog. A failed status also reports the failure first. Only the first item of
                // the returned array is used.
                if(result!=null && result.getMeta()!=null && result.getMeta().getStatus()!=null){

                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        if(result.getItems()!=null) {
                            String entityXRefString = gson.toJson(result.getItems());
                            try {
                                if (entityXRefString != null) {
                                    JSONArray entityXRefJson = new JSONArray(entityXRefString);
                                    if (entityXRefJson.length() > 0) {

                                        JSONObject entityXRefObject = entityXRefJson.getJSONObject(0);
                                        if (entityXRefObject != null) {
                                            EntityXRef entityXRef = gson.fromJson(entityXRefObject.toString(), EntityXRef.class);
                                            SupportNewFragment.this.setRequestTypesList(entityXRef);
                                        } else {
                                            creatDummyIncidentCatalog();
                                        }
                                    } else {
                                        creatDummyIncidentCatalog();
                                    }
                                } else {
                                    creatDummyIncidentCatalog();
                                }

                            }catch (JSONException je){
                                je.printStackTrace();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }else {
                            creatDummyIncidentCatalog();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                        creatDummyIncidentCatalog();
                    }
                }else{
                    creatDummyIncidentCatalog();
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }

        };

        SupportEntityXRefAsyncTaskPost depots = new SupportEntityXRefAsyncTaskPost(_activityInsatnce, params, asyncTaskListener);
        depots.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});

    }


    /**
     * Builds incidentTypeCatalog with the "DWC" entry at index 0 and the "DWI" entry at index 1,
     * whatever order the server returns them in; every other code is dropped. A null argument
     * falls back to the dummy catalog instead of drawing radio buttons. A result entry whose
     * getCode() is null throws here.
     */
    private void setRequestTypesList(EntityXRef requestTypeXREF){
        if(requestTypeXREF!=null) {
            if(requestTypeXREF !=null && requestTypeXREF.getResultList()!=null){
                incidentTypeCatalog=new LinkedList<>();
                for(int i=0;i<requestTypeXREF.getResultList().size();i++){
                    if(requestTypeXREF.getResultList().get(i)!=null) {
                        if (requestTypeXREF.getResultList().get(i).getCode().equalsIgnoreCase("DWC")) {
                            /*
                            This case is to handle when both service type DWC and DWI are configured
                             */
                            if (incidentTypeCatalog.size() > 0) {
                                // The removal only happens when slot 0 holds the placeholder that
                                // an earlier "DWI" put there, so "DWI" stays at index 1 once "DWC"
                                // goes in at index 0.
                                if (incidentTypeCatalog.get(0) == null) { //check if the first slot is empty
                                    incidentTypeCatalog.remove(0); //If null, remove to add the initialized
                                }
                            }
                            // Adding at index 0 shifts any entry already there to index 1, so
                            // "DWC" always leads the list of radio buttons.
                            incidentTypeCatalog.add(0, requestTypeXREF.getResultList().get(i));
                        }
                    }
                    if(requestTypeXREF.getResultList().get(i)!=null) {
                        if (requestTypeXREF.getResultList().get(i).getCode().equalsIgnoreCase("DWI")) {
                            // When "DWI" arrives before "DWC", a null placeholder takes slot 0 so
                            // that "DWI" can go into slot 1; add(1, ...) on an empty list would
                            // throw IndexOutOfBoundsException. A later "DWC" takes that null out
                            // again above.
                            if (incidentTypeCatalog.size() == 0) { //check if the list is empty
                                incidentTypeCatalog.add(0,null);  //If empty fill the first slot with null
                            }
                            incidentTypeCatalog.add(1, requestTypeXREF.getResultList().get(i));
                        }
                    }
                }
            }
            // This runs even when the result list is null, so the catalog from an earlier call (or
            // none) decides whether any buttons appear.
            setRadioButtons();
        }else {
            creatDummyIncidentCatalog();
        }

    }

    /**
     * Adds one radio button per non-null catalog entry with a non-empty name. The button id is the
     * entry's index in incidentTypeCatalog, so a reader of the checked id can map it straight back
     * to the entry. A null slot, such as the placeholder when only "DWI" came back, is skipped.
     */
    private void setRadioButtons(){

        if(incidentTypeCatalog!=null && incidentTypeCatalog.size()>0) {
            for (int i = 0; i < this.incidentTypeCatalog.size(); i++) {
                RadioButton radioButton = new RadioButton(_activityInsatnce);

                EntityXRefResult requestXref = incidentTypeCatalog.get(i);
                if(requestXref!=null && !requestXref.getName().equals("")) {
                    radioButton.setId(i);
                    radioButton.setText(requestXref.getName());
                    radioButton.setTextColor(getResources().getColor(R.color.support_new_label_color));
                    radioButton.setTextSize(13);
                    // "DWC" starts checked and its label is replaced by the localized
                    // create-support-request text, falling back to the bundled string when no
                    // localized value exists.
                    if (requestXref.getCode().equalsIgnoreCase("DWC")) {
                        radioButton.setChecked(true);
                        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ)) != null) {
                            radioButton.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ)));
                        }else {
                            radioButton.setText(getResources().getString(R.string.SUPPORT_CRT_SPRT_REQ));
                        }
                    }
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.MATCH_PARENT);
                    // The insert position is the catalog index, so a skipped null slot 0 would
                    // make addView(button, 1, ...) run on an empty group, and RadioGroup throws
                    // for an out-of-range index.
                    radio_incident_type_group.addView(radioButton, i, params);
                }
            }
        }
    }

    /**
     * Joins the non-empty brand, category, series and model names with " / " in that fixed order,
     * e.g. brand "Acme", no category, series "S1", model "M2" gives "Acme / S1 / M2". The
     * separator goes in only when text already comes before it, so a missing leading part leaves
     * no leading slash. With no model, or with every name empty, the details row is hidden.
     */
    private void setFilterDetailsText(){
        if(globalFilterModelObj !=null) {
            productFilterDetailsLayout.setVisibility(View.VISIBLE);
            String productDetailsWithFilter = "";
            if(globalFilterModelObj.getBrandItem()!=null){
                if(globalFilterModelObj.getBrandItem().getBrandName()!=null && globalFilterModelObj.getBrandItem().getBrandName().length()!=0){
                    productDetailsWithFilter = globalFilterModelObj.getBrandItem().getBrandName();
                }
            }
            if(globalFilterModelObj.getCategoryItem()!=null){
                if(globalFilterModelObj.getCategoryItem().getName()!=null && globalFilterModelObj.getCategoryItem().getName().length()!=0){
                    if( productDetailsWithFilter !=null && !productDetailsWithFilter.equalsIgnoreCase("")){
                        productDetailsWithFilter = productDetailsWithFilter + " / ";
                    }
                    productDetailsWithFilter = productDetailsWithFilter + globalFilterModelObj.getCategoryItem().getName();
                }
            }
            if(globalFilterModelObj.getSeriesItem()!=null){
                if(globalFilterModelObj.getSeriesItem().getSeriesName()!=null && globalFilterModelObj.getSeriesItem().getSeriesName().length()!=0){
                    if( productDetailsWithFilter !=null && !productDetailsWithFilter.equalsIgnoreCase("")){
                        productDetailsWithFilter = productDetailsWithFilter + " / ";
                    }
                    productDetailsWithFilter = productDetailsWithFilter + globalFilterModelObj.getSeriesItem().getSeriesName();
                }
            }
            if(globalFilterModelObj.getModelItem()!=null){
                if(globalFilterModelObj.getModelItem().getName()!=null && globalFilterModelObj.getModelItem().getName().length()!=0){
                    if( productDetailsWithFilter !=null && !productDetailsWithFilter.equalsIgnoreCase("")){
                        productDetailsWithFilter = productDetailsWithFilter + " / ";
                    }
                    productDetailsWithFilter = productDetailsWithFilter + globalFilterModelObj.getModelItem().getName();
                }
            }
            if(productDetailsWithFilter != null && productDetailsWithFilter.length()!=0){
                productFilterDetailsText.setText(productDetailsWithFilter);
            }else{
                productFilterDetailsLayout.setVisibility(View.GONE);
            }

        }
        else{
            productFilterDetailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it or pressing back, so only Yes or Cancel
     * closes it.
     */
    public void confirmClearAll(){
        AlertDialog alertDialog = new AlertDialog.Builder(_activityInsatnce).create();
        String _yes = SupportNewFragment.this._activityInsatnce.getResources().getString(R.string.SUPPORT_YES);
        String _cancel = SupportNewFragment.this._activityInsatnce.getResources().getString(R.string.SUPPORT_CANCEL);

        alertDialog.setCancelable(false);

        alertDialog.setMessage(SupportNewFragment.this._activityInsatnce.getResources().getString(R.string.SUPPORT_PRODUCT_CLEAR_FILTER_MESG));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, _yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Yes clears the filter in three places: the fragment field, the shared
                // GlobalFilterDetails singleton, and the saved "GLOBAL_FILTER_MODEL" preference,
                // which gets an empty string. Leaving out any one of these would let the old
                // filter come back from that place.
                globalFilterModelObj=null;
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
                CommonUtilities.getInstance().savePreference(_activityInsatnce,"GLOBAL_FILTER_MODEL", "");
                productFilterDetailsLayout.setVisibility(View.GONE);
                filterIcon.setTextColor(_activityInsatnce.getResources().
                        getColor(R.color.product_filter_unselected_color));
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, _cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Labels are replaced only for isAAGCO_Client. For each label, a null localized value keeps
     * whatever text the layout already had.
     */
    public void displayLocaleLabels(View view){
        if(isAAGCO_Client) {
        TextView tv_title = (TextView) view.findViewById(R.id.txt_support);
        TextView text_status = (TextView) view.findViewById(R.id.text_status);
        TextView text_chose_type = (TextView) view.findViewById(R.id.txt_choose_section);
        TextView text_req_type = (TextView) view.findViewById(R.id.txt_req_type);
        TextView text_get_started = (TextView) view.findViewById(R.id.txt_get_started);
        TextView text_prod_serialno = (TextView) view.findViewById(R.id.txt_product_serial_no);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_GET_START)) != null) {
            tv_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_GET_START)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_STATUS_DRAFT)) != null) {
            text_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_STATUS_DRAFT)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE)) != null) {
            text_chose_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)) != null) {
            text_req_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD)) != null) {
            text_get_started.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER)) != null) {
            text_prod_serialno.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)) != null) {
            productSerialEditText.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD)) != null) {
            btn_filter_byProdct.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_APPLY)) != null) {
            btn_apply.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_APPLY)));
        }
        }
    }

    /**
     * Fetches the user's company business entity and stores its region, Extn05 and Extn02 codes in
     * the temp fields. Nothing is requested when the session, company, type code or code is
     * missing, and the temp fields then stay as they were.
     */
    private void getBusinessEntityValues(){


        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if(result!=null && result.getMeta()!=null) {
                    Gson gson = new Gson();
                    // getStatus() is not null-checked here, unlike in the request-type call, so a
                    // meta with no status throws.
                    if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        if (result.getItems() != null) {
                            String result_json = gson.toJson(result.getItems());
                            if (result_json != null) {
                                BusinessEntity[] businessEntities = gson.fromJson(result_json, BusinessEntity[].class);
                                if(businessEntities!=null && businessEntities.length>0) {
                                    if (businessEntities != null && businessEntities[0] != null) {
                                        if(businessEntities[0].getBeAttribute()!=null && businessEntities[0].getBeAttribute().getRegion()!=null){
                                            // Region falls back to "NA", while the two extension
                                            // codes fall back to an empty string, when the first
                                            // entity lacks them.
                                            tempRegionCode=businessEntities[0].getBeAttribute().getRegion();
                                        }else {
                                            //Default Region value
                                            tempRegionCode="NA";
                                        }

                                        if(businessEntities[0].getExtension()!=null && businessEntities[0].getExtension().getExtn05Code()!=null){
                                            tempExtn05Code = businessEntities[0].getExtension().getExtn05Code();
                                        }else {
                                            //Default Extn05 value
                                            tempExtn05Code="";
                                        }
                                        if(businessEntities[0].getExtension()!=null && businessEntities[0].getExtension().getExtn02Code()!=null) {
                                            tempExtn02Code = businessEntities[0].getExtension().getExtn02Code();
                                        }else {
                                            //Default Extn02 value
                                            tempExtn02Code="";
                                        }

                                    }
                                }
                            }
                        }
                    }else{
                        // Failure handling is skipped for isAAGCO_Client, so for those clients a
                        // failed lookup is silent and the temp codes keep their earlier values.
                        if(!isAAGCO_Client)
                            SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }

                }

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

        };

        if(userSessionInfo!=null) {
            BusinessEntity businessEntity = userSessionInfo.getCompany();
            if(businessEntity!=null && businessEntity.getTypeCode()!=null && businessEntity.getCode()!=null) {
                Bundle params = new Bundle();
                params.putString("code", businessEntity.getCode());
                params.putString("typeCode", businessEntity.getTypeCode());
                SupportBusinessEntityAsyncTaskPost resetPassword = new SupportBusinessEntityAsyncTaskPost(_activityInsatnce, params, asyncTaskListener);
                resetPassword.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
            }
        }
    }
}
