/*
 * Builds a bulk product registration from the user's session and role, picks a bundled metadata
 * JSON asset by role, and opens the bulk registration screen with both. If a serial number is
 * given, a lookup request is posted first, and the screen is started from its callback. Otherwise
 * the screen starts at once. Starting the screen parses the metadata, saves its definition blocks
 * offline, and expands each repeatable section into one copy per element of the matching array in
 * the domain JSON. The fields mBulkProductRegistration, server_response, sgInd and secIndex are
 * shared by these steps, and every launch overwrites them.
 */
package com.selvimex.registration.meta.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.product.BulkProductRegistration;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.registration.activity.BulkRegistrationActivity;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNavigationHelper {
    public RegistrationNavigationHelper(){
    }
    /**
     * The registration being built by the current launch. The lookup callback reads this field
     * when it fires, not a copy taken at launch, so a second launch before the callback runs
     * replaces what the callback uses.
     */
    BulkProductRegistration mBulkProductRegistration;
    /**
     * Running 1-based position of the current section within its group during expansion. It is
     * stamped onto sections as their section index and reset to 0 at the start of each group that
     * has sections.
     */
    int secIndex;
    /**
     * Running 1-based position of the current section group, reset to 0 on each expansion call and
     * stamped onto sections as their group index.
     */
    int sgInd;
    /**
     * Metadata JSON read from an asset by the role branch that matches. If no branch matches, the
     * field keeps what the previous launch stored, or stays null on the first launch.
     */
    String server_response=null;

    /**
     * Overload with no serial number or model, so the lookup is skipped and the screen is started
     * at once.
     */
    public void launchBulkRegistration(AppCompatActivity   mAppCompatActivity){
        launchBulkRegistration(mAppCompatActivity, null, null);
    }
    public void launchBulkRegistration(AppCompatActivity   mAppCompatActivity,String serialNum,String model){

        // A new registration is made on every launch, with an empty invoice entity, so the later
        // calls to getInvoiceEntity() setters never run on a null entity.
        mBulkProductRegistration=new BulkProductRegistration();
        mBulkProductRegistration.setInvoiceEntity(new BusinessEntity());
        // For one configured client, sets extension field 15 to "mobile-android" and attaches an
        // empty business entity typed "customer".
        if(Utils.getInstance().isAClient("bluestar")){
            EntityExtension extension=new EntityExtension();
            extension.setExtn15Value("mobile-android");
            BusinessEntity customer=new BusinessEntity();
            customer.setTypeCode("customer");
            mBulkProductRegistration.setCustomer(customer);
            mBulkProductRegistration.setExtension(extension);
        }
        try{
            UserSessionInfo usersessionInfo= CommonUtilities.getInstance().getUserSessionInfo(mAppCompatActivity);

            // Skipped for KEA and for company or SDE roles. getRoleOfUser never returns null (its
            // default is "none"), so the null test here never decides the outcome.
            // Also skipped when the session has no business entity.
            if(!Utils.getInstance().isAClient("KEA") && usersessionInfo!=null && usersessionInfo.getBusinessEntity()!=null &&  ( getRoleOfUser(mAppCompatActivity)==null || (  !getRoleOfUser(mAppCompatActivity).equalsIgnoreCase("company") && !getRoleOfUser(mAppCompatActivity).equalsIgnoreCase("SDE") ) )   ) {
                // Each session value is copied only when it is non-null, so missing values leave
                // the invoice entity's defaults in place.
                if(usersessionInfo.getBusinessEntity().getTypeCode()!=null)
                mBulkProductRegistration.getInvoiceEntity().setTypeCode(usersessionInfo.getBusinessEntity().getTypeCode());
                if(usersessionInfo.getBusinessEntity().getCode()!=null)
                mBulkProductRegistration.getInvoiceEntity().setCode(usersessionInfo.getBusinessEntity().getCode());
                if (usersessionInfo.getBusinessEntity().getName()!=null)
                    mBulkProductRegistration.setInvoiceBEName(usersessionInfo.getBusinessEntity().getName());
            }

            // One list holding a single intl entry carries the invoice entity's display name. The
            // customer and without-login branches below reuse this same list.
            LinkedList<BusinessEntityIntl> intlList = new LinkedList<>();
            BusinessEntityIntl intl = new BusinessEntityIntl();


            if(!Utils.getInstance().isAClient("KEA")&&usersessionInfo!=null && usersessionInfo.getBusinessEntity()!=null) {

                  // Prefers the name from the session entity's first intl entry and falls back to
                  // the entity's own name. If neither exists, no intl list is set on the invoice
                  // entity.
                  if(usersessionInfo.getBusinessEntity().getIntl()!=null&& usersessionInfo.getBusinessEntity().getIntl().size()>0 && usersessionInfo.getBusinessEntity().getIntl().get(0)!=null
                        && usersessionInfo.getBusinessEntity().getIntl().get(0).getName()!=null){
                    intl.setName(usersessionInfo.getBusinessEntity().getIntl().get(0).getName());
                    intlList.add(intl);
                    mBulkProductRegistration.getInvoiceEntity().setIntl(intlList);
                }
                else  if( usersessionInfo.getBusinessEntity().getName()!=null) {
                    intl.setName(usersessionInfo.getBusinessEntity().getName());
                    intlList.add(intl);
                    mBulkProductRegistration.getInvoiceEntity().setIntl(intlList);
                }
            }else{
                // Reached for the client tested above or when the session has no business entity.
                // The intl list then holds one entry with an empty name.
                intl.setName("");
                intlList.add(intl);
                mBulkProductRegistration.getInvoiceEntity().setIntl(intlList);
            }

            // The role decides which metadata asset is loaded. getRoleOfUser re-reads the role
            // permissions on every call. A dealer keeps the session entity's code on the invoice
            // and gets the dealer layout.
            if ( getRoleOfUser(mAppCompatActivity)!=null &&    getRoleOfUser(mAppCompatActivity).equalsIgnoreCase("dealer") && usersessionInfo!=null && usersessionInfo.getBusinessEntity()!=null ) {
                if(usersessionInfo.getBusinessEntity().getCode()!=null)
                mBulkProductRegistration.getInvoiceEntity().setCode(usersessionInfo.getBusinessEntity().getCode());
                server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mAppCompatActivity, "bulk_registration_meta.json");
                Log.v("From JSON-SERVER", server_response);
            }
            else if (getRoleOfUser(mAppCompatActivity)!=null && (getRoleOfUser(mAppCompatActivity).equalsIgnoreCase("company") ||  getRoleOfUser(mAppCompatActivity).equalsIgnoreCase("SDE") ) ) {
                // Company users start with a blank invoice code and blank invoice name.
                mBulkProductRegistration.getInvoiceEntity().setCode("");
                mBulkProductRegistration.setInvoiceBEName("");
                server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mAppCompatActivity, "bulk_reg_meta_admin.json");
                Log.v("From JSON-SERVER", server_response);
            }
            else if(getRoleOfUser(mAppCompatActivity)!=null &&  getRoleOfUser(mAppCompatActivity).equalsIgnoreCase("customer") ) {
                mBulkProductRegistration.setInvoiceBEName("");

                if(Utils.getInstance().isAClient("KEA")){
                    mBulkProductRegistration.getInvoiceEntity().setIntl(intlList);
                }
                server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mAppCompatActivity, "bulk_reg_meta_customer.json");
                if ( mBulkProductRegistration.getProductRegistrations().size()==0){
                    ProductRegistration pr= new ProductRegistration();
                    mBulkProductRegistration.getProductRegistrations().add(pr);
                }
            }else if (!CommonUtilities.getInstance().isLogeedin(mAppCompatActivity)){
                mBulkProductRegistration.setInvoiceBEName("");
                if(Utils.getInstance().isAClient("KEA")){
                    mBulkProductRegistration.getInvoiceEntity().setIntl(intlList);
                }
                server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mAppCompatActivity, "bulk_reg_meta_without_login.json");
            }

            // Today's date, formatted for the device locale, becomes the default purchase date and
            // installed date. A null result gives empty strings.
            String dateFormat = DateFormatManager.getDateFormatForLocale(mAppCompatActivity).format(Calendar.getInstance().getTime());
            mBulkProductRegistration.setPurchaseDate(dateFormat != null ? dateFormat.trim() : "");
            mBulkProductRegistration.setInstalledDate(dateFormat != null ? dateFormat.trim() : "");
            mBulkProductRegistration.setRegistrationSource("Bulk");
            // For the configured client, makes sure the registration list holds one element
            // whatever role branch ran.
            if(Utils.getInstance().isAClient("KEA") && mBulkProductRegistration.getProductRegistrations()!=null && mBulkProductRegistration.getProductRegistrations().size()==0){
                ProductRegistration pr = new ProductRegistration();
                mBulkProductRegistration.getProductRegistrations().add(pr);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // A serial number that is blank after trimming is treated the same as no serial number,
        // and the screen starts directly.
        if(serialNum!=null && !serialNum.trim().isEmpty()) {
            AsyncTaskListener listener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mResult) {

                    // Only a response with status "SUCCESS" and a non-null first item replaces the
                    // registration list. Any other response keeps the locally set serial number
                    // and model.
                    try {
                        if(mResult!=null && mResult.getMeta()!=null && mResult.getMeta().getStatus()!=null && mResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mResult.getItems()!=null && mResult.getItems().size()>0  && mResult.getItems().get(0)!=null ){

                            Object any= mResult.getItems().get(0);
                            // A Gson round trip turns the untyped item (for example a parsed map)
                            // into a ProductRegistration.
                            ProductRegistration prodReg = new Gson().fromJson(new Gson().toJson(any), ProductRegistration.class);
                            ArrayList<ProductRegistration> ProductRegistrationList = new ArrayList<ProductRegistration>();
                            ProductRegistrationList.add(prodReg);
                            // The whole list is replaced with the server's single record, so the
                            // serial number and model set locally before the request are replaced
                            // too.
                            mBulkProductRegistration.setProductRegistrations(ProductRegistrationList);
                        }

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    finally {
                        // Running this in finally starts the screen after a success, after a
                        // rejected response and after an exception alike.
                        startBulkRegistrationActivity(mAppCompatActivity, server_response, mBulkProductRegistration);
                    }


                }

                @Override
                public void OnTaskInProgress(int percent) {

                }
            };
            if ( mBulkProductRegistration!=null){
                try {
                    // Creates element 0 only when the list is null. A non-null but empty list
                    // makes get(0) throw; the catch below only prints the error, the request is
                    // never sent, and the screen is not started.
                    if(mBulkProductRegistration.getProductRegistrations()==null)
                    {
                        List<ProductRegistration> lpr = new ArrayList<>();
                        lpr.add(new ProductRegistration());
                        mBulkProductRegistration.setProductRegistrations(lpr);
                    }
                    if(mBulkProductRegistration.getProductRegistrations().get(0).getProductSerial()==null){
                        mBulkProductRegistration.getProductRegistrations().get(0).setProductSerial(new ProductSerial());
                    }

                    // The serial number is stored untrimmed, while the model is trimmed before it
                    // is stored.
                    mBulkProductRegistration.getProductRegistrations().get(0).getProductSerial().setSerialNumber(serialNum);

                    if ( model!=null && !model.trim().isEmpty() )
                    mBulkProductRegistration.getProductRegistrations().get(0).getProductSerial().setModel(model.trim());

                    // The request body is a new registration of type "New", dated today, carrying
                    // the bulk status code. It refers to the same ProductSerial object held in the
                    // registration list.
                    Bundle bundle = new Bundle();
                    ProductRegistration pr =new ProductRegistration();
                     pr.setRegistrationType("New");
                    String dateFormat = DateFormatManager.getDateFormatForLocale(mAppCompatActivity).format(Calendar.getInstance().getTime());

                    pr.setCreatedDate(dateFormat);
                    pr.setPurchaseDate(dateFormat);
                    pr.setStatusCode(mBulkProductRegistration.getStatusCode());

                    pr.setProductSerial( mBulkProductRegistration.getProductRegistrations().get(0).getProductSerial());

                    bundle.putString("postString", new Gson().toJson(pr));
                    // The endpoint URL is read from the "customer.policy.retrieve" key of
                    // registration_services.properties.
                    bundle.putString("URL",CommonUtilities.getInstance().getServiceProperties(mAppCompatActivity,"registration_services.properties").getProperty("customer.policy.retrieve"));

                    GenericPostDataAsyncTaskPost mAsynctask = new GenericPostDataAsyncTaskPost(mAppCompatActivity, bundle, listener);
                    // The task runs asynchronously, so this method returns before the callback
                    // starts the screen.
                    mAsynctask.execute();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }


        }else {
            startBulkRegistrationActivity(mAppCompatActivity, server_response, mBulkProductRegistration);

        }
    }
    /**
     * The value returned by MZDomainUtils.getInstance is discarded. Any exception from the
     * expansion, including the one thrown for a null meta, is only printed.
     */
    public  void  updateMetaForGivenEntity(String domObj,MZMetaSummary mzMetaSummary ) {
         MZDomainUtils.getInstance(domObj);


        try {
            updateMetaObjectForDomain(mzMetaSummary,domObj);

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }
    private  void updateMetaObjectForDomain( MZMetaSummary inMetaSum,String domObj ) throws Exception {

        // These checks stop the expansion before any section group is touched.
        if (inMetaSum == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (inMetaSum.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }


        ArrayList<MZMetaSection> secList = null;
        // Group numbering restarts at 1 for every call.
        sgInd = 0;
        /**
         * Iterate through all section groups
         */
        for (MZMetaSectionGroup sg : inMetaSum.getSectionGroups()) {
            sgInd++;
            if (sg.getSections() != null) {
                // Only groups that have sections reset the section counter. Groups without
                // sections are skipped by the check that follows.
                secIndex = 0;

            }
            if (sg.getSections() == null)
                continue;
            /**
             * iterate through all sections within the section group.
             */
            for (MZMetaSection sec : sg.getSections()) {
                secIndex++;
                // Sections without attributes are neither expanded nor stamped with indexes.
                if (sec.getAttrs() != null && sec.getAttrs().size() > 0) {
                    /**
                     * convert the metaAttr list to map for easier access/lookup.
                     */
                    HashMap<String, String> tmpSecAttrMap = MZDomainUtils.getAttrMap(sec.getAttrs());

                    /**
                     * If the section itself is a repeatable, then follow this.
                     */
                    if (tmpSecAttrMap.containsKey("repeatable") &&
                            (tmpSecAttrMap.get("repeatable") != null)) {
                        String isRepeatable = tmpSecAttrMap.get("repeatable");
                        /**
                         * Only repeatable sections that specify a mapModalKey attribute are expanded.
                         */
                        if (isRepeatable.equalsIgnoreCase("Y") &&
                                tmpSecAttrMap.containsKey("mapModalKey")) {
                            // mapModalKey is resolved against the domain JSON to find how many
                            // copies of this section are needed.
                            int repeatableCount = getRepeatableCountFromDomain(tmpSecAttrMap.get("mapModalKey"), domObj);
                            // With a count of 0, the single template section is kept unexpanded.
                            // It gets its group name and indexes, but no current index and no
                            // repeat length. getLabel() must be non-null here.
                            if (repeatableCount == 0) {
                                sec.setSectionGroupName(MZDomainUtils.getDispValue(sg.getLabel().getIntl(), 1));
                                sec.setSgIndex(sgInd);
                                sec.setSectionIndex(secIndex);
                                continue;
                            }
                            // Each copy records its own 0-based position and the total count. All
                            // copies share the group index and section index of the template.
                            secList = new ArrayList<MZMetaSection>(repeatableCount);

                            /**
                             * replace the [index] keyword with appropriate index value.
                             */
                            for (int i = 0; i < repeatableCount; i++) {
                                // Copy i has every literal "[index]" in its JSON replaced by
                                // "[i]", so each copy binds to one array element.
                                MZMetaSection mSection = updateMapModelKey(sec, i,domObj);
                                mSection.setSectionGroupName(MZDomainUtils.getDispValue(sg.getLabel().getIntl(), 1));
                                mSection.setCurInd(i);
                                mSection.setRepeatLength(repeatableCount);
                                mSection.setSgIndex(sgInd);
                                mSection.setSectionIndex(secIndex);
                                secList.add(mSection);
                            }

                            /**
                             * over write the list of sections with this extended list of sections.
                             */
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sg.getSections());
                            // The template is replaced in place by its copies. For example,
                            // sections [A, R, B] with a count of 3 become [A, R0, R1, R2, B]. The
                            // list is rebuilt as a new ArrayList and set back on the group.
                            int at = groupSections.indexOf(sec);
                            groupSections.remove(at);
                            groupSections.addAll(at, secList);
                            sg.setSections(groupSections);
                        }

                    }
                }

            }

        }


    }



    /**
     * Deep copy through Gson serialisation plus a text replace. For example, "items[index].serial"
     * with i = 2 becomes "items[2].serial" everywhere in the section, labels included.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection section, int i,String domObj) {

        String metaField = new Gson().toJson(section);
        metaField= metaField.replace("[index]","[" + i + "]") ;
        return new Gson().fromJson(metaField,MZMetaSection.class);

    }
    // Resolves the mapModalKey path inside the domain JSON and returns the length of the array it points to.
    private int getRepeatableCountFromDomain(String mapModalKey,String domObj) {
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject= new JSONObject(domObj);
             if ( mapModalKey!=null ) {
                // For a top-level key, the length of the array under it is the count. If the value
                // is not an array, the printed JSONException leads to the final return of 0.
                if (jsonObject.has(mapModalKey)) {
                    try {
                        jsonArray = jsonObject.getJSONArray(mapModalKey);
                        if (jsonArray != null)
                            return jsonArray.length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (mapModalKey.contains("[index]")) {
                    // For "a[index].b", the lengths of b are summed only to tell whether any element
                    // of a has entries; the count is the number of elements of a, as each copy
                    // takes one index of a. For example, a = [{b:[x,y]}, {b:[z]}] gives 2. The +8
                    // skips the "[index]." prefix; if the key lacks a dot after "[index]", the
                    // substring is wrong.
                    String primKey = mapModalKey.substring(0, mapModalKey.indexOf("[index]"));
                    Log.e("primKey", primKey);
                    jsonArray = jsonObject.getJSONArray(primKey);
                    int jsonLength = jsonArray.length(), totalLength = 0;
                    for (int i = 0; i < jsonLength; i++) {
                        JSONObject jsonSubObj= jsonArray.getJSONObject(i);
                        String secKey = mapModalKey.substring(mapModalKey.indexOf("[index].") + 8);
                        Log.e("secKey", secKey);
                        totalLength += jsonSubObj.getJSONArray(secKey).length();
                    }
                    if (totalLength == 0) {
                        return 0;
                    }
                    return jsonLength;
                } else if (mapModalKey.contains("[") && mapModalKey.contains("]") && mapModalKey.contains(".")) {
                    int startSqrIndex =mapModalKey.indexOf( "[");
                    int endSqrIndex = mapModalKey.indexOf("]");
                    String primKey = mapModalKey.substring(0, mapModalKey.indexOf("["));
                    // If primKey is absent, this branch has no else, so control reaches the final
                    // return of 0.
                    if (jsonObject.has(primKey)) {
                        jsonArray = jsonObject.getJSONArray(primKey);
                        if (jsonArray.length()>0){
                              String secKey= mapModalKey.substring(endSqrIndex +2,mapModalKey.length());

                            int mapModelIndex=0;
                            try {
                               mapModelIndex = Integer.parseInt(mapModalKey.substring(startSqrIndex + 1, endSqrIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception Ex) {
                                Log.e("ERR2", "failed to convert " + mapModalKey.substring(startSqrIndex + 1, endSqrIndex).trim()  + " to int" );
                            }
                            // An index past the end makes getJSONObject throw. The outer catch
                            // prints the error and the count is 0.
                            JSONObject jsonPrimKeyObj = jsonArray.getJSONObject(mapModelIndex);
                            if (jsonPrimKeyObj.has(secKey)) {
                                jsonArray = jsonPrimKeyObj.getJSONArray(secKey);
                                return jsonArray.length();
                            }else {
                                // If secKey is not a direct key of the element, its remainder is
                                // resolved recursively inside that element. For example,
                                // "a[0].b.c" becomes "b.c" against element 0 of a.
                                return getRepeatableCountFromDomain(secKey,jsonPrimKeyObj.toString());
                            }
                        }
                        else {
                            return 0;
                        }
                    }
                }
                else if ( mapModalKey.contains(".")) {

                    // Handles a dotted object path. For "order.lines", the count is the length of
                    // the lines array inside the order object, and a non-array value counts as 0.
                    // For "a.b.c", "b.c" is not a direct key, so the method recurses into a with
                    // "b.c".
                    String primKey = mapModalKey.substring(0, mapModalKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    String secKey = mapModalKey.substring(mapModalKey.indexOf(".") + 1);
                    JSONObject jsonPrimKeyObj = jsonObject.getJSONObject(primKey);
                    if (jsonPrimKeyObj.has(secKey)) {
                        if ( jsonPrimKeyObj.get(secKey) instanceof JSONArray) {
                            jsonArray = jsonPrimKeyObj.getJSONArray(secKey);
                            return jsonArray.length();
                            }else return 0;
                    }else {
                        return getRepeatableCountFromDomain(secKey,jsonPrimKeyObj.toString());
                    }

                }
            }

        } catch (JSONException Jex) {
            Jex.printStackTrace();
        }
        // Fallback for a null key, an unmatched pattern, missing keys and any JSON error.
        return 0;
    }


    // Later checks take precedence: company over dealer over customer.
    private String getRoleOfUser(Context context){
        // Returns "none" when no permission is granted. Its only results are "none", "customer",
        // "dealer" and "company".
        String role="none";
        if (CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_Customer_Save", context)) {
            role = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_User_Save", context)) {
            role = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_Save", context)) {
            role = "company";
        }
        return role;
    }
    /**
     * The server_response parameter shadows the field. A null or malformed meta, or zero hits,
     * leaves mzMetaSummary null. The parsing error is only logged, and the activity is then not
     * started.
     */
    private void startBulkRegistrationActivity(AppCompatActivity activity,String server_response, BulkProductRegistration mBulkProductRegistration) {
        Intent intent = new Intent(activity, BulkRegistrationActivity.class);
        MZMetaSummary mzMetaSummary = null;
        JSONObject jsonSearchResponse = null;

        try {
            // Expected shape: {"hits":{"total":n,"hits":[{"_source":{...}}]}}. A missing total
            // reads as -1 and counts as no hits, and only the first hit is used.
            jsonSearchResponse = new JSONObject(server_response);
            jsonSearchResponse = jsonSearchResponse.getJSONObject("hits");
            boolean hitsFound = false;
            int rCount = jsonSearchResponse.optInt("total", -1);
            if (rCount > 0) {
                hitsFound = true;
            }
            if (hitsFound) {
                JSONArray jsonArray = jsonSearchResponse.getJSONArray("hits");
                JSONObject sourceJsonObj = jsonArray.getJSONObject(0).getJSONObject("_source");


                // meta-json is parsed for the screen and also saved offline. Each definition block
                // that is present is saved under the bulk registration storage name plus its own
                // suffix. Absent blocks are skipped.
                if (sourceJsonObj.has("meta-json")) {
                    mzMetaSummary = new Gson().fromJson(sourceJsonObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(activity, Utils.getInstance().getMetaStorageName(activity, "BULK_REGISTRATION") + "_META_JSON", sourceJsonObj.getJSONObject("meta-json").toString());
                }

                if (sourceJsonObj.has("catalog-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(activity, Utils.getInstance().getMetaStorageName(activity, "BULK_REGISTRATION") + "_CATALOG_DEFN", sourceJsonObj.getJSONObject("catalog-defn").toString());


                }

                if (sourceJsonObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(activity, Utils.getInstance().getMetaStorageName(activity, "BULK_REGISTRATION") + "_LOOKUP_DEFN", sourceJsonObj.getJSONObject("lookup-defn").toString());

                }

                if (sourceJsonObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(activity, Utils.getInstance().getMetaStorageName(activity, "BULK_REGISTRATION") + "_MULTI_LOOKUP_DEFN", sourceJsonObj.getJSONObject("multilookup-defn").toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Expansion runs before the null check and uses the domain JSON as it stands now, after
        // any lookup result has replaced the registration list. The array lengths in that list
        // therefore set the section copy counts.
        updateMetaForGivenEntity(new Gson().toJson(mBulkProductRegistration), mzMetaSummary);
        if (mzMetaSummary == null) {
            return;
        }

        // The expanded section groups and the domain JSON are also handed to the MZDataController
        // singleton, in addition to the intent extras.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));


        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(mBulkProductRegistration));


        intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(mBulkProductRegistration));
        intent.putExtra("META_JSON", new Gson().toJson(mzMetaSummary));
        intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "new_shipment_branding.json"));
        // The template without login is chosen only for the configured client when nobody is
        // logged in. Every other case gets the standard template.
        if(Utils.getInstance().isAClient("KEA") && !CommonUtilities.getInstance().isLogeedin(activity) ){
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "bulk_reg_template_without_login.json"));
        }else {
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "bulk_reg_template.json"));
        }
        intent.putExtra("IS_NEW", true);

        intent.putExtra("MODE", 5);

        activity.startActivity(intent);
    }

}
