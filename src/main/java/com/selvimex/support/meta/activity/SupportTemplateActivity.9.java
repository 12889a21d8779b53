package com.selvimex.support.meta.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.CreateKOActivity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class SupportTemplateActivity  extends MZActivity_Edit_SO {
    private ServiceEntity serviceEntity = null;

    public void createKO(){

        String jsonArr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"product_support_create_ko.json");

        Log.v("From JSON-SERVER",jsonArr);

        try {
            JSONObject jObj = new JSONObject(jsonArr);

            JSONObject hitObjs = jObj.getJSONObject("hits");

            MZMetaSummary metaSummary = null;
            // The metadata is read only when the search result reports a positive total. After
            // that, only the first hit is used.
            if(hitObjs.optInt("total",-1) > 0){

                JSONArray hits = hitObjs.getJSONArray("hits");

                JSONObject hitObj = hits.getJSONObject(0);
                JSONObject sourceObj = hitObj.getJSONObject("_source");
                if(sourceObj.has("meta-json")){
                    // The meta-json block is both parsed for this screen and cached offline, so
                    // later screens can read it back by key.
                    metaSummary = getGson().fromJson(sourceObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Knowledge") +"_META_JSON",
                            sourceObj.getJSONObject("meta-json").toString());
                }
                // Each optional definition block is cached under the Knowledge storage name with
                // its own suffix. A missing block is simply not written.
                if(sourceObj.has("catalog-defn")){
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Knowledge") +"_CATALOG_DEFN",
                            sourceObj.getJSONObject("catalog-defn").toString());

                }


                if(sourceObj.has("lookup-defn")){

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Knowledge") +"_LOOKUP_DEFN",
                            sourceObj.getJSONObject("lookup-defn").toString());

                }


                if(sourceObj.has("multilookup-defn")){

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Knowledge") +"_MULTI_LOOKUP_DEFN",
                            sourceObj.getJSONObject("multilookup-defn").toString());

                }

            }


            String title = "";
            String content = "";
            // Title and content fall back to empty strings unless the first service request and
            // its fields are present.
            if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0) != null) {
                title = serviceEntity.getServiceRequests().get(0).getComplaintDescription() != null ? serviceEntity.getServiceRequests().get(0).getComplaintDescription() : "";
                content = serviceEntity.getServiceRequests().get(0).getResolution() != null
                        && serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription() != null
                        ? serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription() : "";
            }
                // title and content are quoted so that user text cannot break the JSON
                String domJSonObjstr = "{\"type\":\"SRKO\",\"title\":" + JSONObject.quote(title) + ",\"content\":" + JSONObject.quote(content) + ",\"category\":\"UD\",\"entityLockInfo\":{\"holdLock\":\"Y\"}}";
                JSONObject templateObj = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"crete_ko_template.json"));

                // domUtils and the meta template are set up from the same domain JSON that is sent
                // to CreateKOActivity, so they describe the same object.
                domUtils = MZDomainUtils.getInstance(domJSonObjstr);
                updateMetaTemplate(domJSonObjstr, metaSummary);

            // The section groups and domain JSON are also placed in the shared data controller for
            // the next screen to read.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(domJSonObjstr);

            Intent intentKO = new Intent(SupportTemplateActivity.this,CreateKOActivity.class);
            intentKO.putExtra("DOMAIN_OBJECT",domJSonObjstr);
            intentKO.putExtra("META_JSON",getGson().toJson(metaSummary));
            intentKO.putExtra("BRANDING_JSON",CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"new_shipment_branding.json"));
            intentKO.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"crete_ko_template.json"));

            // The URL extra is added only when the support properties define SPRT_CREATE_KO.
            if(SupportSpecsMeta.getInstance().support_service_properties != null) {
                String serviceURL = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SPRT_CREATE_KO");
                if(serviceURL != null)
                    intentKO.putExtra("URL", serviceURL);
            }

            intentKO.putExtra("sb_name","Knowledge");
            intentKO.putExtra("MODE",4);
            intentKO.putExtra("STATUS",serviceEntity.getEntityStatus());
            intentKO.putExtra("REC_ID",serviceEntity.getEntityCode());
            // The request code 21898 identifies the knowledge-object result when it comes back to
            // this activity.
            startActivityForResult(intentKO,21898);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private  void launchPartsCatalog(String modalKey){

        Intent gsearch = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        gsearch.setClassName(this.getPackageName(), "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
        Bundle toActivity = new Bundle();
        toActivity.putString("type_of_search", "global_search");
        toActivity.putString("search_text", "");
        toActivity.putString("isFrom", "GetStarted");
        toActivity.putString("importToModalKey",modalKey);
        // Only a saved order with a positive id is passed as the import target. Otherwise the
        // catalog is told "New SO".
        if(serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0)
            toActivity.putString("importToEntityId",""+serviceOrder.getId());
        else
            toActivity.putString("importToEntityId","New SO");

        gsearch.putExtras(toActivity);
        // The request code 12249 identifies the parts catalog result when it returns.
        startActivityForResult(gsearch, 12249);
    }

    private void checkOutCart(final String checkOutTo){
        Bundle params = new Bundle();
        params.putString("SERVICEURL","/cart/checkOutCart");

        AsyncTaskListener cartCheckoutAsyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if(response != null){
                    if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        try
                        {
                            // The first response item is round-tripped through Gson into a
                            // JSONObject so that its "listItems" array can be pulled out and typed
                            // as PickListItem objects.
                            JSONObject jsonCart = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                            Gson gson = new Gson();
                            // An anonymous TypeToken subclass keeps the generic List<PickListItem>
                            // type, which a plain class literal would lose.
                            Type listType = new TypeToken<List<PickListItem>>() {
                            }.getType();
                            List<PickListItem> pickListItems = gson.fromJson(jsonCart.getJSONArray("listItems").toString(), listType);
                            if(checkOutTo != null) {
                                int indx = getIndex(checkOutTo);
                                // The entity is rebuilt from the current domObjJSonString rather
                                // than kept from before, so the checked-out parts are appended to
                                // what the form holds now.
                                serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                // indx is taken from checkOutTo's bracket, so "requests[1]" adds
                                // the parts to the second service request. With no bracket, the
                                // parts go to the first request.
                                List<ServiceEntityRequestPart> reqParts = serviceEntity.getServiceRequests().get(indx).getParts();
                                // The parts are added to the existing list, not replacing it, so
                                // parts already on the request stay and checked-out items follow
                                // them.
                                reqParts.addAll(convertPickListToParts(pickListItems));
                                serviceEntity.getServiceRequests().get(indx).setParts(reqParts);
                                // The updated entity is written back to domObjJSonString before
                                // the reload, so later edits and saves start from the merged
                                // parts.
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                // The meta summary is read from the offline store under the key
                                // "<storage name>_META_JSON", the same suffix createKO uses when
                                // saving it.
                                MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) +"_META_JSON"),MZMetaSummary.class);

                                updateAndReloadUI(domObjJSonString, metaSummary, 0);
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }

                    }else{
                        try
                        {
                            String msg = "";
                            // Every app message's short description is joined with a trailing
                            // newline, so two messages show as two lines in the dialog.
                            for(int messageIndex=0; messageIndex<response.getMeta().getAppMessages().size(); messageIndex++){
                                msg = msg + (response.getMeta().getAppMessages().get(messageIndex).getShortDesc()+"\n");
                            }
                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "Failed to Checkout : - ", "Info", msg, "Ok");
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // The checkout runs only when the network is reachable. Otherwise the user gets an info
        // dialog and nothing is sent.
        if(ConnectionManager.getInstance().isInternetAvailable(this)){
            CartCheckoutAsyncTaskPost cartCheckoutAsyncTaskPost = new CartCheckoutAsyncTaskPost(this, params,cartCheckoutAsyncTaskListener);
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queuing behind them on the serial executor.
            cartCheckoutAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));

        }
    }
    private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> pickListItems){
        if(pickListItems != null) {
            ArrayList<ServiceEntityRequestPart> reqParts = new ArrayList<>();
            for (PickListItem item : pickListItems) {
                ServiceEntityRequestPart reqPart = new ServiceEntityRequestPart();
                // Only items of type "Part", compared ignoring case, that carry a part object
                // become request parts. All other items are dropped.
                if (item.getItemType().equalsIgnoreCase("Part")) {
                    if (item.getPart() != null) {
                        if (item.getPart().getId() != null)
                            reqPart.setPartId(item.getPart().getId().longValue());
                        reqPart.setPart(convertPart(item.getPart()));
                        ServiceEntityAmount sAmount = new ServiceEntityAmount();
                        // toPlainString keeps the quantity free of exponent notation, so 1E+1 is
                        // stored as "10".
                        sAmount.setRequestedQty(item.getPartQty().toPlainString());
                        sAmount.setRequestedAmount(item.getAmount().getRequestedAmount());
                        reqPart.setPartAmount(sAmount);
                        reqPart.setIsKit(item.getPart().getIsKit());
                        // The part name is taken from the first entry of the part's localized
                        // list.
                        reqPart.setPartName(item.getPart().getPartIntl().get(0).getName());
                        reqPart.setPartCode(item.getPart().getCode());
                        reqPart.setPartType(item.getPart().getType());
                        reqParts.add(reqPart);
                    }
                }
            }
            return reqParts;
        }
        // A null pick list gives null, not an empty list.
        return null;
    }
    private Part convertPart(com.selvimex.domain.partscatalog.Part pCatPart){
        // Only code, active flag, kit flag, unit of measure and type are carried over to the
        // domain part.
        Part part = new Part();
        part.setCode(pCatPart.getCode());
        part.setIsActive(pCatPart.getIsActive());
        part.setIsKit(pCatPart.getIsKit());
        part.setUom(pCatPart.getUom());
        part.setType(pCatPart.getType());
        return  part;
    }
    // Reads the number between '[' and ']', 0 if there is none or it is not a number
    private int getIndex(final String checkOutTo){
        int index = 0;
        if (checkOutTo != null) {
            if (checkOutTo.indexOf('[')!= -1 && checkOutTo.indexOf(']') != -1) {
                Log.e("checkOutTo - checkOutTo", checkOutTo);
                Log.e("checkOutTo - [ index   ", "" + checkOutTo.indexOf('['));
                Log.e("checkOutTo - ] index   ", "" + checkOutTo.indexOf(']'));
                try {
                    // Only the text between the first '[' and the first ']' is parsed, so
                    // "parts[2]" gives 2. A non-numeric value such as "parts[x]" leaves index at 0
                    // because the parse failure is swallowed.
                    index = Integer.parseInt(checkOutTo.substring((checkOutTo.indexOf('[') + 1), (checkOutTo.indexOf(']'))));
                }catch(Exception e){}
                Log.e("checkOutTo - index   is", checkOutTo.substring((checkOutTo.indexOf('[') + 1), (checkOutTo.indexOf(']'))));
            }
        }
        return index;
    }
}
