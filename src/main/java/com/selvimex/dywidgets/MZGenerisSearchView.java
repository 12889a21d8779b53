/*
 * Shows a clickable label for a field that carries a "genericSearchName" attribute. A click opens
 * the time-reported activity for the current entity. The constructor casts the context to
 * MZBaseDyActivity, so it only works with that activity type. Construction loads the generic
 * search definition, which supplies entityName. It also collects the entity code, status and
 * technician details from the activity's domain JSON. The click handler then reads those fields
 * when it fills the intent extras.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericSearchDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MZGenerisSearchView extends MZDynamicView {

    AppCompatActivity mzContext;
    /**
     * The mode passed to the constructor is kept here. It starts at -1 until the constructor sets
     * it.
     */
    int mode=-1;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    TextView genericSearchLable;
    private String genericSearchName;
    private GenericSearchDefn genSearchDefnObj;
    private String entityName;
    private String technicianStatus;
    private String technicianName;
    private String resourceDefId;
    private String technicianUserId;
    private String scheduleCode;
    private String entityId;
    private String statusCode;

    public MZGenerisSearchView(AppCompatActivity context,
                               MZMetaField fieldObj, MZDomainUtils domUtils,int mode){
        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        this.typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/ccmize.ttf");
        this.attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        this.mode=mode;
        genericSearchName = MZDomainUtils.getValueFrmAttrs("genericSearchName",fieldObj.getAttrs());
        getGenSerchDefn();
        initializeTimeReportEntities();
    }

    /**
     * Loads every generic search definition from offline storage. The key is the meta storage name
     * for the activity's SB_NAME plus "_GEN_SEARCH_DEFN". Gson parses it into a map from search
     * name to definition. The trimmed genericSearchName selects an entry, and that entry's entity
     * name becomes entityName. When the stored JSON or the entry is missing, entityName is left
     * unchanged.
     */
    private void getGenSerchDefn() {
        if(genericSearchName!=null){
            OfflineDataHelper landmarkHelper = new OfflineDataHelper();
            String metaDataStr = landmarkHelper.getEntityFromDB(mzContext,
                    Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME)
                            + "_GEN_SEARCH_DEFN");
            HashMap<String, GenericSearchDefn> genSearchMap = new Gson().fromJson(metaDataStr,
                    new TypeToken<HashMap<String, GenericSearchDefn>>() {
                    }.getType());
            if(genSearchMap!=null){
                genSearchDefnObj = genSearchMap.get(genericSearchName.trim());
                if(genSearchDefnObj!=null){
                    entityName = genSearchDefnObj.getEntityName();

                }
            }
        }

    }
    /**
     * Same lookup as the no-argument version, but keyed by the name passed in. Each click reloads
     * and reparses the stored definitions, then overwrites genSearchDefnObj with the result.
     */
    private void getGenSerchDefn(String genericSearch) {
        if(genericSearch!=null){
            OfflineDataHelper landmarkHelper = new OfflineDataHelper();
            String metaDataStr = landmarkHelper.getEntityFromDB(mzContext,
                    Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME)
                            + "_GEN_SEARCH_DEFN");
            HashMap<String, GenericSearchDefn> genSearchMap = new Gson().fromJson(metaDataStr,
                    new TypeToken<HashMap<String, GenericSearchDefn>>() {
                    }.getType());
            if(genSearchMap!=null){
                genSearchDefnObj = genSearchMap.get(genericSearch.trim());
                if(genSearchDefnObj!=null){
                    entityName = genSearchDefnObj.getEntityName();

                }
            }
        }

    }
    private void launchGS(String genericSearchName) {
    }

    /**
     * Entity code and status come from domUtils, and the schedules come from parsing the
     * activity's domObjJSonString as a ServiceEntity.
     */
    private void initializeTimeReportEntities(){
        entityId = domUtils.getValue("entityCode");
        statusCode = domUtils.getValue("entityStatus");
        ServiceEntity sEntity = new Gson().fromJson(((MZBaseDyActivity)mzContext).domObjJSonString, ServiceEntity.class);
        List<com.selvimex.domain.common.EntitySchedule> teSchedules = sEntity.getSchedules();
        com.selvimex.domain.common.EntitySchedule activeEntitySchedule = null;
        if (teSchedules != null && teSchedules.size() > 0) {
            // Picks the first schedule whose user id, as text, equals the session user's id
            // ignoring case. Null schedules and null user ids are skipped.
            for (com.selvimex.domain.common.EntitySchedule entitySchedule : teSchedules) {
                if(entitySchedule != null && entitySchedule.getUserId() != null && entitySchedule.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(mzContext).getId())){
                    activeEntitySchedule=entitySchedule;
                    break;
                }
            }
        }
        // Without a matching schedule, only technicianUserId is set, from the session. The name,
        // status, schedule code and resource id keep their earlier values.
        if(activeEntitySchedule!=null){
            technicianName = activeEntitySchedule.getResourceDisplayName();
            // The ids are turned into strings by concatenation because the intent extras carry
            // them as text.
            resourceDefId = activeEntitySchedule.getResourceId()+"";
            scheduleCode = activeEntitySchedule.getCode();
            technicianStatus = activeEntitySchedule.getStatus();
            technicianUserId = activeEntitySchedule.getUserId()+"";
        }else{
            technicianUserId = CommonUtilities.getInstance().getUserSessionInfo(mzContext).getId();
        }
    }

    @Override
    public View getView(int idNum ) throws UIException {
        View view = mzInfalter.inflate(R.layout.mzgeneric_search_view,
                null);
        try {
            // A failure to set the id is only logged, with the message and the current time, and
            // building the view continues.
            view.setId(idNum);
        }catch(Exception e){
            Log.e("ERR----",String.valueOf(e.getMessage()));
            Log.e("ERR----", " "+System.currentTimeMillis());
        }
        genericSearchLable = view.findViewById(R.id.genericSearchLable);
        // Adds idNum to the label's layout id so labels from different instances on the same
        // screen get distinct ids. For idNum 3, the id becomes the layout id plus 3.
        genericSearchLable.setId(genericSearchLable.getId()+idNum);
        // The label text is set only when an internationalised label exists. It uses display value
        // 0.
        if(fieldObj.getLabel().getIntl()!=null)
            genericSearchLable.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));
        genericSearchLable.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The attribute is re-read on each click. Only the values "timeReported",
                // "attendanceReport" and "preAudit" (ignoring case) start an activity; any other
                // value does nothing.
                if(MZDomainUtils.getValueFrmAttrs("genericSearchName",attrArr)!=null){
                    if(MZDomainUtils.getValueFrmAttrs("genericSearchName",attrArr).equalsIgnoreCase("timeReported")){
                        // Refreshing the definition first makes ENTITY_NAME below use the entity
                        // of the clicked report type.
                        getGenSerchDefn("timeReported");
                        // The intent uses an action string and is limited to this app's package,
                        // so only an activity of this app can receive it.
                        Intent intent = new Intent(
                                "com.selvimex.activity_time_reported");
                        intent.setPackage(mzContext.getPackageName());
                        intent.putExtra(("ENTITY_ID"),
                                entityId);
                        // TOTAL_TIME_STR is always sent empty. The three branches differ in
                        // REPORT_TYPE, and only this branch sends scheduleCode and resourceDefId.
                        intent.putExtra("TOTAL_TIME_STR", "");
                        intent.putExtra("TECH_NAME",technicianName);
                        intent.putExtra("TECH_STATUS",technicianStatus);
                        intent.putExtra("TECH_USER_ID",technicianUserId);
                        intent.putExtra("statusCode",statusCode);
                        intent.putExtra("scheduleCode",scheduleCode);
                        intent.putExtra("resourceDefId",resourceDefId);
                        intent.putExtra("REPORT_TYPE","Time Reported");
                        intent.putExtra("ENTITY_NAME", entityName);
                        // MODE comes from the hosting activity, not from this view's own mode
                        // field.
                        intent.putExtra("MODE",((MZBaseDyActivity)mzContext).MODE);
                        mzContext.startActivity(intent);
                    }else if(MZDomainUtils.getValueFrmAttrs("genericSearchName",attrArr).equalsIgnoreCase("attendanceReport")){
                        getGenSerchDefn("attendanceReport");
                        Intent intent = new Intent(
                                "com.selvimex.activity_time_reported");
                        intent.setPackage(mzContext.getPackageName());
                        intent.putExtra(("ENTITY_ID"),
                                entityId);
                        intent.putExtra("TOTAL_TIME_STR", "");
                        intent.putExtra("TECH_NAME",technicianName);
                        intent.putExtra("TECH_STATUS",technicianStatus);
                        intent.putExtra("TECH_USER_ID",technicianUserId);

                        intent.putExtra("statusCode",statusCode);
                        intent.putExtra("REPORT_TYPE","Attendance Report");
                        intent.putExtra("ENTITY_NAME", entityName);
                        intent.putExtra("MODE",((MZBaseDyActivity)mzContext).MODE);
                        mzContext.startActivity(intent);
                    }else if(MZDomainUtils.getValueFrmAttrs("genericSearchName",attrArr).equalsIgnoreCase("preAudit")){
                        getGenSerchDefn("preAudit");
                        Intent intent = new Intent(
                                "com.selvimex.activity_time_reported");
                        intent.setPackage(mzContext.getPackageName());
                        intent.putExtra(("ENTITY_ID"),
                                entityId);
                        intent.putExtra("TOTAL_TIME_STR", "");
                        intent.putExtra("TECH_NAME",technicianName);
                        intent.putExtra("TECH_STATUS",technicianStatus);
                        intent.putExtra("TECH_USER_ID",technicianUserId);

                        intent.putExtra("statusCode",statusCode);
                        intent.putExtra("REPORT_TYPE","Pre-Audit");
                        intent.putExtra("ENTITY_NAME", entityName);
                        intent.putExtra("MODE",((MZBaseDyActivity)mzContext).MODE);
                        mzContext.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

}
