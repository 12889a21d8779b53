/*
 * Backs the service plan inbox screen: a tapped inbox row becomes a details request, and on
 * success the returned plan and its updated section groups are stored in MZDataController before
 * the template activity opens. The user's role is read once when the view is created and decides
 * whether launchNew opens a new plan; only the dealer path acts, with an offline check before the
 * no-internet dialog. Global search goes to a shared or a service-plan-specific activity depending
 * on a feature flag. A separate set of helpers expands repeatable meta sections into one copy per
 * entry counted in the domain JSON, following dotted and indexed key paths.
 */
package com.selvimex.serviceplan.meta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.meta.activity.ServicePlanGlobalSearchActivity;
import com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity;
import com.selvimex.serviceplan.meta.common.ServicePlanMetaUtils;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePlanInboxFragment extends MZInboxFragment {
    /**
     * Set to the host activity in onCreateView and null before that.
     */
    Context context;
    /**
     * Role from getRoleOfUser, one of customer, dealer or company; launchNew reads it, so it must
     * be set before that call.
     */
    String userTypeCode;
    /**
     * Running 1-based group and section counters written by updateMetaObject as it walks the meta;
     * because they are fields, each run resets them first.
     */
    int sgInd = 0;
    int secIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The role is captured before super builds the view, so launchNew, which onViewCreated may
        // call, already sees it.
        userTypeCode = getRoleOfUser();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private String getRoleOfUser() {
        // Checks run from weakest to strongest and each match overwrites the last, so the
        // strongest privilege held wins: a user with both ServicePlan_User_Save and
        // ServicePlan_Save gets company, and a user with neither stays customer.
        String role = "customer";
        if (CommonUtilities.getInstance().isRoleAvailable("ServicePlan_Customer_Save", getActivity()))
            role = "customer";
        if (CommonUtilities.getInstance().isRoleAvailable("ServicePlan_User_Save",getActivity()))
            role = "dealer";
        if (CommonUtilities.getInstance().isRoleAvailable("ServicePlan_Save",getActivity()))
            role = "company";

        return role;
    }

    @Override
    protected void showEntityOptions(HomeList inboxCardObject, int listSize) {

    }

    @Override
    protected void launchNew() {

        if (userTypeCode != null){
            // Connectivity is read once here and only the dealer branch below uses it.
            boolean isConnectionAvailable = ConnectionManager.getInstance().isInternetAvailable(getActivity());
            if (userTypeCode.equalsIgnoreCase("dealer")){
                if (isConnectionAvailable)
                    new ServicePlanMetaUtils().launchNewForDealer((AppCompatActivity)getActivity());
                else {
                    // Offline, a service plan block with offline support returns without launching
                    // or showing the dialog; otherwise the no-internet dialog is shown.
                    if (CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "SB_SERVICE_PLAN"))
                        return;
                    else
                        showNoInternetDialog();
                }
            }
            else if (userTypeCode.equalsIgnoreCase("company")){
            }
        }
    }

    @Override
    public void getDetails(final HomeList selectedObject){
        // The id comes from the row's master_Id attribute, which getAttributes asks the inbox to
        // include.
        String id = getServicePlanId(selectedObject);
        if (id != null){
            AsyncTaskListener _outletModelTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // The request completes independently of the screen; if the fragment is no
                    // longer attached there is no activity to show a dialog or start another from,
                    // so the result is dropped.
                    if (getActivity() == null)
                        return;
                    // Success needs a SUCCESS status, compared case-insensitively, and at least
                    // one item; only the first item is used.
                    if (response != null && response.getMeta() != null &&
                            response.getMeta().getStatus() != null  &&
                            response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&
                            response.getItems() != null &&
                            response.getItems().size() > 0){

                        // The item is turned back into JSON because the meta template update, the
                        // data controller and the status lookup below all work from this string.
                        String dataStr = new Gson().toJson(response.getItems().get(0));
                        ServicePlanMetaUtils servicePlanMetaUtils = new ServicePlanMetaUtils();
                        servicePlanMetaUtils.updateMetaTemplate(dataStr, ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj);
                        // The plan JSON and the updated section groups go through the shared
                        // controller, which is filled before the template activity is started.
                        MZDataController.getInstance().setDomObjJSonString(dataStr);
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(servicePlanMetaUtils.getUpdSGArr()));
                        Intent intent = new Intent(getActivity(), ServicePlanTemplateActivity.class);
                        intent.putExtra("BRANDING_JSON",new Gson().toJson(ServicePlanSpecsMeta.getServicePlanSpecsInstance().compStyle));
                        intent.putExtra("IS_NEW", false);
                        String jsonForTemplate = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),"service_plan_template.json");
                        intent.putExtra("TEMPLATE_JSON_OBJ", jsonForTemplate);
                        // The status is read by parsing the same JSON into ServicePlan.
                        intent.putExtra("STATUS_CODE", new Gson().fromJson(dataStr, ServicePlan.class).getStatus());
                        getActivity().startActivity(intent);
                    }
                    else if (response != null && response.getMeta() != null){
                        handleFailureData(new Gson().toJson(response.getMeta()));
                    }
                }
            };

            Bundle bundle = new Bundle();
            bundle.putString("id",id);
            bundle.putString("URL","/serviceplan");
            GetDetailsAsyncPost getDetailsAsyncPost = new GetDetailsAsyncPost(getActivity(),bundle,_outletModelTaskListener);
            // The thread pool executor lets this request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            getDetailsAsyncPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private String getServicePlanId(HomeList homeListDomainObj){
        // Matching is case-insensitive and the first master_Id attribute wins; each attribute's
        // name must be non-null. A null row, null attributes or no match yields an empty string.
        if (homeListDomainObj != null && homeListDomainObj.getAttributes() != null){
            String id = "";
            for (Attributes attr : homeListDomainObj.getAttributes()) {
                String name = attr.getName();
                if (name.equalsIgnoreCase("master_Id")){
                    id = attr.getValue();
                    break;
                }
            }
            return id;
        }
        return "";
    }

    /** The inbox columns and the plan's id, which opening a row reads. */
    @Override
    public org.json.JSONArray getAttributes() {
        return withColumns(super.getAttributes(), "master_Id");
    }

    private void handleFailureData(String metaResponse){
        try {
            Meta metaData =  new Gson().fromJson(metaResponse,Meta.class);
            String errorStr = "";
            // Each message's short description is followed by a newline, so two messages A and B
            // give A, newline, B, newline.
            for (int errCount = 0 ; errCount <metaData.getAppMessages().size() ; errCount++){
                errorStr = errorStr + metaData.getAppMessages().get(errCount).getShortDesc() + "\n";
            }
            // The dialog appears only when at least one message exists.
            if (metaData != null && metaData.getAppMessages().size()>0) {
                CommonUtilities.getInstance().showDialog(getActivity(),null,
                        getString(R.string.MSG_INFO), errorStr, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            // Meta JSON that Gson cannot parse is logged and no dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    protected void launchGlobalSearch() {
        // With the feature flag on, the shared global search screen is used; otherwise the service
        // plan search screen is opened and receives the current inbox card as JSON.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ENABLE_GLOBAL_SEARCH_IN_SB")){
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle globalSearch = new Bundle();
            globalSearch.putString("selectedSmartBlock","SB_SERVICE_PLAN");
            globalSearch.putString("type_of_search","global_search");
            globalSearch.putString("sb_name","ServicePlan");
            intent.putExtras(globalSearch);
            // The static field is set before the activity starts, alongside the bundle extras.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_PLAN";
            startActivity(intent);
        }
        else {
            Intent servicePlanGlobalSearchIntent = new Intent(getActivity(),
                    ServicePlanGlobalSearchActivity.class);
            Bundle serviceplanGlobalSearchArgument = new Bundle();
            serviceplanGlobalSearchArgument.putString("type_of_search", "global_search");
            serviceplanGlobalSearchArgument.putString("entityName", "ServicePlan");
            serviceplanGlobalSearchArgument.putString("sb_name", "ServicePlan");
            serviceplanGlobalSearchArgument.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
            servicePlanGlobalSearchIntent.putExtras(serviceplanGlobalSearchArgument);
            startActivity(servicePlanGlobalSearchIntent);
        }
    }

    /**
     * Expands repeatable sections in place: each section whose attrs mark repeatable as Y and give
     * a mapModalKey is replaced by one copy per entry counted in the domain JSON. Throws
     * UIException if the summary or its section groups are null; groups without sections are
     * skipped.
     */
    private void updateMetaObject(MZMetaSummary metaSummaryObj, String mapModelDataObject) throws Exception{
        if (metaSummaryObj == null) {
            throw  new UIException("meta-json cannot be null");
        }
        if (metaSummaryObj.getSectionGroups()== null) {
            throw  new UIException("SectionGroups cannot be null");
        } else {

            // Counters are 1-based: the first group gets sgIndex 1, and the first section of each
            // group gets sectionIndex 1.
            sgInd = 0;
            for (MZMetaSectionGroup secGroup : metaSummaryObj.getSectionGroups()) {
                sgInd++;

                if (secGroup.getSections() != null) {
                    secIndex = 0;
                }
                if (secGroup.getSections() == null)
                    continue;

                for (MZMetaSection section:  secGroup.getSections()) {
                    secIndex++;
                    if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                        HashMap<String,String> attributeMap = MZDomainUtils.getAttrMap(section.getAttrs());
                        if (attributeMap.containsKey("repeatable") && attributeMap.get("repeatable") != null) {
                            if (attributeMap.get("repeatable").equalsIgnoreCase("Y") && attributeMap.containsKey("mapModalKey")) {
                                //get the count n based on it Update the section and/or field group.
                                int repeatLength = getRepeatableCountFromDomain(attributeMap.get("mapModalKey"), mapModelDataObject);
                                // With zero entries the template stays as one section, tagged with
                                // its group name and indices but with no curInd or repeatLength.
                                if (repeatLength == 0) {
                                    //just create section - as is
                                    section.setSectionGroupName(MZDomainUtils.getDispValue(secGroup.getLabel().getIntl(), 1));
                                    section.setSgIndex(sgInd);
                                    section.setSectionIndex(secIndex);
                                } else {
                                    // Example: mapModalKey parts with data {"parts":[{},{},{}]}
                                    // gives repeatLength 3 and copies with curInd 0, 1 and 2, all
                                    // sharing the template's sgIndex and sectionIndex.
                                    ArrayList<MZMetaSection> newSections = new ArrayList<>(repeatLength);
                                    for (int sectionInd = 0; sectionInd < repeatLength; sectionInd++) {
                                        //replace the [index] placeholder in the map model key with the section index
                                        MZMetaSection newSection = updateMapModelKey(section,sectionInd,mapModelDataObject);
                                        newSection.setSectionGroupName(MZDomainUtils.getDispValue(secGroup.getLabel().getIntl(), 1));
                                        newSection.setCurInd(sectionInd);
                                        newSection.setRepeatLength(repeatLength);
                                        newSection.setSgIndex(sgInd);
                                        newSection.setSectionIndex(secIndex);
                                        newSections.add(newSection);
                                    }
                                    // The copies take the template's place in the group's section list.
                                    ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(secGroup.getSections());
                                    int at = groupSections.indexOf(section);
                                    groupSections.remove(at);
                                    groupSections.addAll(at, newSections);
                                    secGroup.setSections(groupSections);
                                }
                            }
                        }
                    }
                }
            }

        }


    }

    //get how many times this section should be repeated
    private int getRepeatableCountFromDomain(String mapModelAttr, String mapModelDataObject) {
        JSONObject jsonObject;
        try {
            // Data that is not a JSON object, a null key or any path that cannot be resolved ends
            // in the final return of 0.
            jsonObject = new JSONObject(mapModelDataObject);
            if (mapModelAttr != null) {
                // A key present at the top level counts that array's entries; if its value is not
                // an array the exception is caught and 0 is returned.
                if (jsonObject.has(mapModelAttr)) {
                    try {
                        JSONArray jArr = jsonObject.getJSONArray(mapModelAttr);
                        if (jArr != null)
                            return jArr.length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else { //case: should be able to parse: a. a[index].b ; b. a[1].b ; c.a[0].b
                    // The [index] form sums over every element of the outer array. Example:
                    // a[index].b with {"a":[{"b":[1,2]},{"b":[3]}]} gives primKey a, secKey b and
                    // a count of 3.
                    if (mapModelAttr.contains("[index]")) {
                        String primKey = mapModelAttr.substring(0, mapModelAttr.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        JSONArray jArr = jsonObject.getJSONArray(primKey);
                        int jArrLen = jArr.length();
                        int iter = 0;
                        int len = 0;
                        while (iter < jArrLen) {
                            JSONObject innerJsonObject = jArr.getJSONObject(iter);
                            String secKey = mapModelAttr.substring(mapModelAttr.indexOf("[index].") + 8);
                            Log.e("secKey", secKey);
                            // Each element must hold secKey as an array; a missing one throws, and
                            // the whole count falls back to 0.
                            len = len + innerJsonObject.getJSONArray(secKey).length();
                            iter++;
                        }
                        if (len == 0)
                            return 0;
                        else {
                            return len;
                        }
                    } else if (mapModelAttr.contains("[") && mapModelAttr.contains("]") && mapModelAttr.contains(".")) {
                        int bracketStartIndex =  mapModelAttr.indexOf("[");
                        int bracketEndIndex =  mapModelAttr.indexOf("]");
                        String primKey = mapModelAttr.substring(0,mapModelAttr.indexOf("["));
                        if (jsonObject.has(primKey)) {
                            JSONArray jArr = jsonObject.getJSONArray(primKey);
                            if (jArr.length()>0) {
                                String secKey = mapModelAttr.substring(bracketEndIndex + 2,mapModelAttr.length());
                                int index = 0;
                                try {
                                    // A non-numeric index is logged and index stays 0, so the
                                    // first element is used.
                                    index = Integer.parseInt(mapModelAttr.substring(bracketStartIndex + 1,bracketEndIndex).trim());
                                    Log.e("mapModelIndex ", index + " - getRepeatableCountFromDomain");
                                } catch(Exception ex) {
                                    Log.e("ERR3","failed to convert " + mapModelAttr.substring(bracketStartIndex + 1,bracketEndIndex).trim() + " to int");
                                }
                                JSONObject jObj = jArr.getJSONObject(index);
                                // When the element lacks secKey as a direct key, the count
                                // recurses with secKey as the new path inside that element.
                                if (jObj.has(secKey)) {
                                    return jObj.getJSONArray(secKey).length();
                                } else {
                                    //case a[0].g.[index].b - a[0].x[index].b
                                    return getRepeatableCountFromDomain(secKey, jObj.toString());
                                }
                            }
                        }
                    } else if (mapModelAttr.contains(".")) {
                        //a.b
                        String primKey = mapModelAttr.substring(0, mapModelAttr.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        // Splits at the first dot only, so a.b.c gives primKey a and secKey b.c,
                        // which the recursion below resolves inside object a.
                        String secKey = mapModelAttr.substring(mapModelAttr.indexOf(".") + 1);
                        JSONObject objArr =  jsonObject.getJSONObject(primKey);
                        if (objArr.has(secKey))  {
                            // A present value that is not an array counts as 0.
                            if (objArr.get(secKey) instanceof JSONArray) {
                                return objArr.getJSONArray(secKey).length();
                            }
                            else {
                                return 0;
                            }
                        }
                        else {
                            return getRepeatableCountFromDomain(secKey,objArr.toString());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private MZMetaField updateRepeatableMapModelKey(MZMetaField field, int sectionInd,String mapModelAttr) {
        // Only fieldgroup fields, matched case-insensitively, are rewritten, and the type must be
        // non-null. Every occurrence of mapModelAttr in the serialized field becomes the bracketed
        // index, such as [2], and the field is rebuilt from that JSON as a new object.
        if (field.getType().toLowerCase().equals("fieldgroup")) {
            String updFieldObject = new Gson().toJson(field);
            updFieldObject = updFieldObject.replace(mapModelAttr,"[" + sectionInd + "]");
            field = new Gson().fromJson(updFieldObject,MZMetaField.class);
        }
        return field;
    }

    private MZMetaSection updateMapModelKey(MZMetaSection section, int sectionInd, String mapModelAttr) {
        // The Gson round trip yields a new section on each call, so copies share no objects with
        // the template or each other; every [index] in the serialized text changes, so
        // parts[index].name becomes parts[2].name for index 2.
        String updSectionObject = new Gson().toJson(section);
        updSectionObject = updSectionObject.replace("[index]","[" + sectionInd + "]");
        section = new Gson().fromJson(updSectionObject,MZMetaSection.class);
        return section;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set the role, so launchNew can act on it; getArguments must
        // be non-null here.
        if(getArguments().containsKey("OVERVIEW_NEW"))
            launchNew();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The global filter icon is hidden for this inbox, and the inherited oncretealreadyCalled
        // flag is set to true.
        globalFilterIcon.setVisibility(View.GONE);
        oncretealreadyCalled = true;
    }
}
