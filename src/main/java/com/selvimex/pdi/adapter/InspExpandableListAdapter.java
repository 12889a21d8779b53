/*
 * Feeds an ExpandableListView. Group rows are inspection summary sections, and child rows are the
 * entries listed in childItemsMap under each section's code. getGroupView localizes each section
 * title from its code and shows an error icon when MainActivity's validation response has an
 * inspection-tab message for one of that section's fields. It also shows a count badge on the
 * related-inspection section. getRelatedInspCount posts a search, stores the returned total in
 * resultCount and calls notifyDataSetChanged so the badge is redrawn. The view fields are shared,
 * and each draw call rebinds them to the row being drawn.
 */
package com.selvimex.pdi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.InspSummaryDomain;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.GetInspectionTypeAsyncTaskPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to get the layout inflater service when a new row has to be inflated.
     */
    private Context context;
    /**
     * Group positions are indexes into this list; each item's code is the key into childItemsMap.
     */
    private ArrayList<InspSummaryDomain> groupItemsList;
    private HashMap<String, ArrayList<InspSummaryDomain>>  childItemsMap;
    /**
     * -1 means the related-inspection count has not arrived yet, and getGroupView shows the
     * progress bar for it. getRelatedInspCount replaces it with the returned total or with 0.
     */
    public int resultCount=-1;
    /**
     * Refilled with the validation response's app error messages each time getHearderErrorStatus
     * finds a response.
     */
    public Map<String, String> appMesagesMap;
    /**
     * Both point at the views of the most recently drawn group row, because initializeGroupViews
     * overwrites them on every getGroupView call.
     */
    public ProgressBar progressBar;
    public FrameLayout frame_layout_count;
    /**
     * Group row views, rebound by initializeGroupViews for the row being drawn.
     */
    TextView tv_grp_lblListHeader;
    TextView tv_grp_img_Circle_Status;
    TextView  tv_grp_img_Circle_Status_error;
    TextView  tv_grp_img_Circle_Status_warning;
    TextView  tv_grp_img_Circle_Status_blank;
    TextView  tv_grp_img_arrow_down;
    TextView tv_grp_relatedInspCount;

    /**
     * Child row views, rebound by initializeChildView for the row being drawn.
     */
    TextView tv_ch_txtListChild;
    TextView tv_ch_img_Circle_Status_ok;
    TextView  tv_ch_img_Circle_Status_error;
    TextView  tv_ch_img_Circle_Status_warning;
    TextView  tv_ch_img_Circle_Status_blank;

    public InspExpandableListAdapter(Context context, ArrayList<InspSummaryDomain> groupItemsList,
                                     HashMap<String, ArrayList<InspSummaryDomain>> childItemsMap ) {
        this.context = context;
        this.groupItemsList = groupItemsList;
        this.childItemsMap = childItemsMap;
    }

    @Override
    public int getGroupCount() {
        return this.groupItemsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Gives 0 when the map is null or empty or has no list under the group's code. A count of
        // 0 also hides that group's arrow in getGroupView.
        if (this.childItemsMap != null && this.childItemsMap.size() > 0
                && (this.childItemsMap.get(this.groupItemsList.get(groupPosition).getCode()) != null))
            return this.childItemsMap.get(this.groupItemsList.get(groupPosition).getCode()).size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Rows are built in getGroupView and getChildView by position, straight from
        // groupItemsList and childItemsMap, not through these item methods.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // The error check below matches on this title text, not on the group code.
        String headerTitle = groupItemsList.get(groupPosition).getTitle();
        // A recycled row keeps the visibility its icons had for an earlier group, so every icon
        // below is set explicitly on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.insp_listview_group_headers,
                    parent, false);
        }
        Typeface     mobileIconFont = InspectionSpecs.getInstance().typeFace;
        // Must run before any tv_grp_ field is used; otherwise those fields still point at the
        // previously drawn row.
        initializeGroupViews(convertView); // initialize group level  views
        tv_grp_lblListHeader.setTypeface(null, Typeface.BOLD);
        tv_grp_lblListHeader.setText(headerTitle);
        // The shown text is the localized label for the group code. Codes that
        // getLocalizationString does not know give an empty title.
        tv_grp_lblListHeader.setText(getLocalizationString(groupItemsList.get(groupPosition).getCode()));


        // Of the group status icons, only the error icon can ever become visible; the ok, warning
        // and blank icons are hidden on every call.
        tv_grp_img_Circle_Status.setTypeface(mobileIconFont);
        tv_grp_img_Circle_Status.setVisibility(View.GONE);

        tv_grp_img_Circle_Status_error.setTypeface(mobileIconFont);
        // This call also refreshes appMesagesMap from the current validation response.
        boolean getHearderErrorStatus = getHearderErrorStatus(headerTitle);
        if (getHearderErrorStatus)
            tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
        else
            tv_grp_img_Circle_Status_error.setVisibility(View.GONE);


        tv_grp_img_Circle_Status_warning.setTypeface(mobileIconFont);
        tv_grp_img_Circle_Status_warning.setVisibility(View.GONE);
        //noinspection ResourceType
        tv_grp_img_Circle_Status_blank.setTypeface(mobileIconFont);
        tv_grp_img_Circle_Status_blank.setVisibility(View.GONE);

        tv_grp_img_arrow_down.setTypeface(mobileIconFont);
        tv_grp_img_arrow_down.setVisibility(View.VISIBLE);
        // The arrow is shown only when getChildrenCount reports at least one child for this group.
        if( getChildrenCount(groupPosition) <= 0)
            tv_grp_img_arrow_down.setVisibility(View.GONE);


        // Only the group whose code equals the RELATED_INSPECTION_CODE string resource, ignoring
        // case, shows the count frame. All other groups hide it so a recycled row does not carry
        // it over.
        if(groupItemsList.get(groupPosition).getCode() .equalsIgnoreCase(InspectionSpecs.getActivityInstance().getString(R.string.RELATED_INSPECTION_CODE) )){
                frame_layout_count.setVisibility(View.VISIBLE);
            // Example: before the request completes, resultCount is -1 and the spinner shows.
            // After a SUCCESS response with 3 total records, the spinner is hidden and "3" is
            // shown.
            if (resultCount<0)
                progressBar.setVisibility(View.VISIBLE);
            else{
                progressBar.setVisibility(View.GONE);
                tv_grp_relatedInspCount.setText(resultCount+"");
            }

        }else{
          frame_layout_count.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Each known group code hands LocalizationHelper a pair of string resource ids together with
     * the current activity. Any other code returns an empty string.
     */
    private String getLocalizationString(String groupname){
        String textString = "";
        switch (groupname) {
            case "LOC_INFO":
                // Location information section
                textString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Location_Info, R.string.LOCATION_INFORMATION_TITLE);
                break;
            case "INSP_INFO":
                textString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Inspection_Info, R.string.INSP_INFORMATION_TITLE);
                break;
            case "PROD_INFO":
                textString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.insp_Label_PrdInfo, R.string.PRODUCT_INFORMATION_TITLE);
                break;
            case "CUS_INFO":
                textString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Customer_Info, R.string.CUSTOMER_INFORMATION_TITLE);
                break;
            case "FORM_NAME_CODE":
                textString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Form_Name, R.string.FORM_NAME_TITLE);
                break;
            case "RELATED_ENT":
                textString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Related_Entities, R.string.RELATED_ENTITIES_TITLE);
                break;
            case "RELATED_INSP":
                textString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Related_Inspection, R.string.RELATED_INSPECTION_TITLE);
                break;
            case "COMMENTS_CODE":
                textString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Comments, R.string.COMMENTS_TITLE);
                break;
            case "ATTACHMENTS_CODE":
                textString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Attachments, R.string.ATTACHMENTS_TITLE);
                break;
            case "ENTITY_ACTIVITY_CODE":
                textString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Activity, R.string.ENTITY_ACTIVITY_TITLE);
                break;
            default:
                textString = "";
        }

        return textString;
    }

    /** Whether the validation response has an inspection-tab error for a field of this group. **/
    private boolean getHearderErrorStatus(String headerTitle) {
        // Without a validation response from MainActivity, valiresponse stays null and the method
        // returns false.
        ValidateResponse valiresponse = null;
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
            valiresponse = MainActivity.getMainActivityInstance().getValidationResponse();
            appMesagesMap = valiresponse.getAppErrorMessages();

        }
        if (valiresponse != null ) {
            // Every app message is scanned, but only those whose field is "inspectionTab" take
            // part. For example, such a message with fieldKey "inspectionDate" makes the
            // "Inspection Information" header return true. Titles not listed in the switch never
            // show the error icon.
            for(int i =0;valiresponse.getAppMessages() != null && i<valiresponse.getAppMessages().size();i++){
                    if(isInspectionTab(valiresponse,i)){
                        String fieldKey = valiresponse.getAppMessages().get(i).getFieldKey();
                        switch(headerTitle){
                        case "Inspection Information":
                            if(
                               fieldKey.equals("inspectionType")||
                               fieldKey.equals("inspectionDate")||
                               fieldKey.equals("inspectedBy")
                              )
                              return true;
                             // The break leaves only the switch; the loop goes on to the next
                             // message.
                             break;
                        case "Customer Information":
                            if(
                                fieldKey.equals("inspectionEquipments_0_equipmentOwner_code")
                                    )
                                return true;
                            break;
                        case "Product Information":
                            if(
                                    fieldKey.equals("inspectionEquipments_0_equipmentSerial")||
                                            fieldKey.equals("inspectionEquipments_0_equipmentModel") ||
                                            fieldKey.equals("inspectionEquipments_0_equipmentCategory")||
                                            fieldKey.equals("inspectionEquipments_0_equipmentBrand")
                                    )
                                return true;
                            break;

                        case "Form Name":
                            if(
                                    fieldKey.equals("formInstance_formDefinition_formCode")
                                    )
                                return true;
                            break;


                        }

                        }
            }

        }
        return false;
    }


    /**
     * A message whose field is null never counts as an inspection-tab message; otherwise the match
     * ignores case.
     */
    private  boolean isInspectionTab(ValidateResponse valiresponse, int i){
        if (valiresponse.getAppMessages().get(i).getField() != null)
            return valiresponse.getAppMessages().get(i).getField().equalsIgnoreCase("inspectionTab");
        return false;
    }
    private void initializeGroupViews(View convertView) {
        // Every group-view field, including progressBar and frame_layout_count, is overwritten
        // here with views from this row.
        tv_grp_lblListHeader  = (TextView) convertView.findViewById(R.id.lblListHeader);
        tv_grp_img_Circle_Status = (TextView)convertView.findViewById(R.id.img_circle_status_ok);
        tv_grp_img_Circle_Status_error = (TextView)convertView.findViewById(R.id.insp_img_circle_status_error);
        tv_grp_img_Circle_Status_warning = (TextView)convertView.findViewById(R.id.img_circle_status_warning);
        tv_grp_img_Circle_Status_blank = (TextView)convertView.findViewById(R.id.img_circle_status_blank);
        frame_layout_count = (FrameLayout)convertView.findViewById(R.id.frame_layout_Insp_count);
        progressBar = (ProgressBar) convertView.findViewById(R.id.progressCount);
        tv_grp_relatedInspCount = (TextView) convertView.findViewById(R.id.relatedInspCount);
        tv_grp_img_arrow_down  = (TextView) convertView.findViewById(R.id.img_arrow_down);

    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Looks up the child title by the group's code and then by child position. It relies on a
        // list existing under that code, as getChildrenCount reports.
        final String childText = childItemsMap.get(groupItemsList.get(groupPosition).getCode()).get(childPosition).getTitle();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent ViewGroup, so the parent's layout params are not applied
            // at inflate time.
            convertView = inflater.inflate(R.layout.insp_listview_child_names, null);
        }
        initializeChildView(convertView);
        tv_ch_txtListChild.setText(childText);
        tv_ch_img_Circle_Status_ok.setTypeface(InspectionSpecs.getInstance().typeFace);
        // All four child status icons are hidden on every call, so a child row shows only its
        // title.
        tv_ch_img_Circle_Status_ok.setVisibility(View.GONE);

        tv_ch_img_Circle_Status_error.setTypeface(InspectionSpecs.getInstance().typeFace);
        tv_ch_img_Circle_Status_error.setVisibility(View.GONE);

        tv_ch_img_Circle_Status_warning.setTypeface(InspectionSpecs.getInstance().typeFace);
        tv_ch_img_Circle_Status_warning.setVisibility(View.GONE);
        //noinspection ResourceType
        tv_ch_img_Circle_Status_blank.setTypeface(InspectionSpecs.getInstance().typeFace);
        tv_ch_img_Circle_Status_blank.setVisibility(View.GONE);
        return convertView;
    }
    private void initializeChildView(View convertView){
        tv_ch_txtListChild = (TextView) convertView.findViewById(R.id.ChildlListItem);
        tv_ch_img_Circle_Status_ok = (TextView)convertView.findViewById(R.id.img_circle_status_child_ok);
        tv_ch_img_Circle_Status_error = (TextView)convertView.findViewById(R.id.img_circle_status_child_error);
        tv_ch_img_Circle_Status_warning = (TextView)convertView.findViewById(R.id.img_circle_status_child_warning);
        tv_ch_img_Circle_Status_blank = (TextView)convertView.findViewById(R.id.img_circle_status_child_blank);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected.
        return false;
    }
    public  void getRelatedInspCount(){

        // Builds a search for inspections that share the first equipment's brand, category, model
        // and serial. Only the total record count from the response is used.
        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                // Every path through this callback sets resultCount and calls
                // notifyDataSetChanged, so the group row leaves its spinner state whatever the
                // response holds.
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    try {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // A null totalRecords throws here and lands in the catch, which shows
                            // 0. The int cast keeps only the low 32 bits of the long.
                            resultCount = (int)response.getMeta().getTotalRecords().longValue();
                        } else {
                            resultCount = 0;
                        }
                        notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        resultCount = 0;
                        notifyDataSetChanged();
                    }} else {
                    resultCount = 0;
                    notifyDataSetChanged();
                }

                // progressBar is the bar of the most recently drawn group row, and it stays null
                // until a group row has been drawn.
                if(progressBar != null)
                    progressBar.setVisibility(View.GONE);

            }
            @Override
            public void OnTaskInProgress(int taskProgress) {

            }
        };
        // A request is sent only when the form's first equipment has a serial that is non-blank
        // after trimming.
        if(inspectionForm != null
                && inspectionForm.getInspectionEquipments() !=null
                && inspectionForm.getInspectionEquipments().size() >0
                && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial()!= null
                && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim().length()>0){
            InspectionFormEquipment inspectionFormEquipment = inspectionForm.getInspectionEquipments().get(0);

            String jsonstr = null;
            try {
                // The entity to search comes from the "search_entity" entry in entityProperties.
                String search_entity = InspectionSpecs.getInstance().entityProperties.getProperty("search_entity");
                JSONObject jsonRequest = new JSONObject();
                // Five criteria are joined with "and". Brand, category, model and serial use
                // condition "EQ" against the first equipment's values, and master_Id uses "EQN"
                // against this form's id.
                JSONArray attributeArray = new JSONArray();
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("name", "equipment_equipmentBrand");
                jsonObject3.put("value", inspectionFormEquipment.getEquipmentBrand());
                jsonObject3.put("type", "STRING");
                jsonObject3.put("condition", "EQ");
                jsonObject3.put("criteriaCondition", "and");
                attributeArray.put(jsonObject3);

                JSONObject jsonObject4 = new JSONObject();
                jsonObject4.put("name", "equipment_equipmentCategory");
                jsonObject4.put("value", inspectionFormEquipment.getEquipmentCategory());
                jsonObject4.put("type", "STRING");
                jsonObject4.put("condition", "EQ");
                jsonObject4.put("criteriaCondition", "and");
                attributeArray.put(jsonObject4);

                JSONObject jsonObject5 = new JSONObject();
                jsonObject5.put("name", "equipment_equipmentModel");
                jsonObject5.put("value", inspectionFormEquipment.getEquipmentModel());
                jsonObject5.put("type", "STRING");
                jsonObject5.put("condition", "EQ");
                jsonObject5.put("criteriaCondition", "and");
                attributeArray.put(jsonObject5);

                JSONObject jsonObject6 = new JSONObject();
                jsonObject6.put("name", "equipment_equipmentSerial");
                jsonObject6.put("value", inspectionFormEquipment.getEquipmentSerial());
                jsonObject6.put("type", "STRING");
                jsonObject6.put("condition", "EQ");
                jsonObject6.put("criteriaCondition", "and");
                attributeArray.put(jsonObject6);

                JSONObject jsonObject7 = new JSONObject();
                jsonObject7.put("name", "master_Id");
                jsonObject7.put("value", inspectionForm.getId());
                jsonObject7.put("type", "");
                jsonObject7.put("condition", "EQN");
                jsonObject7.put("criteriaCondition", "and");
                attributeArray.put(jsonObject7);

                jsonRequest.put("entityName", search_entity);
                // The response is read only for meta status and totalRecords.
                jsonRequest.put("pageIndex",1);
                jsonRequest.put("pageSize",0);
                jsonRequest.put("attributes", attributeArray);
                jsonstr = jsonRequest.toString();
            } catch (Exception exception) {
                // On a JSON error the stack trace is printed and jsonstr stays null; that null is
                // still passed to getSupportedJson below.
                exception.printStackTrace();
            }
            // The request body goes through getSupportedJson and is sent under the bundle key
            // "JSON_STRING".
            String jsonSrting = MainActivity.getMainActivityInstance().getSupportedJson(jsonstr);
            // When offline, no request is sent and resultCount keeps its current value.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                Bundle bundle = new Bundle();
                bundle.putString("JSON_STRING", jsonSrting);
                // Runs on AsyncTaskManager.THREAD_POOL, and asyncTaskListener receives the
                // response.
                new GetInspectionTypeAsyncTaskPost(MainActivity.getInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        }else{
            // Set without notifyDataSetChanged, so the 0 appears on the next redraw of the group
            // row.
            resultCount =0;
        }
    }
}
