package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.List;

import models.UserSessionInfo;

public class ServiceOrder_template_so extends MZActivity_template_SO{


    private int scheduleCount;
    public MZMetaSectionGroup[] sectionGrpArr;
    AppCompatActivity instance;
    EntitySchedule respSchedule = null;
    int respTechPosition;
    private boolean isHPClient = false;
    private boolean isInternetAvailable = false;
    UserSessionInfo userSessionInfo = null;

    @Override
    public void udateUIForStaus() {
        customerAddress = getCustomerAddressString(serviceOrder);

        // Three lock states are handled. The record is locked elsewhere, or MODE 4 holds our own
        // lock, or no lock info is shown at all. Each state needs a live connection and locking
        // enabled for SB_NAME.
        if (isOutsideEntityLock && ConnectionManager.getInstance().isInternetAvailable(this) && Utils.getInstance().isLockEnabled(this,SB_NAME)) {
            //current user entity locked by some other user
            entityLockIconText.setText(getResources().getString(R.string.entity_lock_icon));
            entityLockIconText.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.white));
            ll_lock_info.setVisibility(View.VISIBLE);
            ll_lock_info.setAnimation(null);

            sec_rec_loc_icon.setText(getResources().getString(com.selvimex.androidutils.R.string.entity_lock_icon));
            otherUserEntityLockInfo =   MZDataController.getInstance().getOtherUserEntityLockInfo();
            if (otherUserEntityLockInfo != null && otherUserEntityLockInfo.getLockedByUser() != null) {

                // Another device can hold the lock for the same user. That case shows the "locked
                // by me" icon instead of the foreign-lock icon.
                boolean isCurrentAcquiredUserSelf = CommonUtilities.getInstance().isRecordLockedByMe(this,otherUserEntityLockInfo);
                if (isCurrentAcquiredUserSelf) {
                    sec_rec_loc_by_user.setText("Record is Locked by You in Other Device");
                    sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_by_me_icon));
                } else {
                    sec_rec_loc_by_user.setText("Record is Locked by " + otherUserEntityLockInfo.getLockedByUser());
                    sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_icon));
                }
            }

        } else if (MODE == 4 && ConnectionManager.getInstance().isInternetAvailable(this) && entityLockInfo != null && entityLockInfo.getEntityCode() != null && Utils.getInstance().isLockEnabled(this,SB_NAME)) {

            entityLockIconText.setText(getResources().getString(R.string.user_icon_lock_symbol));
            entityLockIconText.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.lock_acquired_icon_color));
            ll_lock_info.setVisibility(View.VISIBLE);
            sec_rec_loc_by_user.setText("Record is Locked by You");

            sec_rec_loc_icon.setText(getResources().getString(com.selvimex.androidutils.R.string.entity_lock_by_me_icon));

            // Only our own lock blinks. The other branches clear the animation so a previous blink
            // does not carry over.
            CommonUtilities.getInstance().blinkAnimation(ll_lock_info);
        } else {
            entityLockIconText.setVisibility(View.GONE);
            ll_lock_info.setAnimation(null);
            ll_lock_info.setVisibility(View.GONE);
        }



        if(serviceOrder!=null){

            // scheduleCount is reset on every refresh, but respSchedule is not. A schedule found
            // on an earlier call stays set, and updateRespSch is then skipped below.
            scheduleCount = 0;

            if (serviceOrder.getSchedules() != null) {
                for (EntitySchedule modelSchedule : serviceOrder.getSchedules()) {
                    // This matches schedules by email, case-insensitively, and keeps the last
                    // match. If the same email appears on two schedules, scheduleCount becomes 2,
                    // and the accept/reject buttons are then hidden in favour of the accepted
                    // options.
                    if (userSessionInfo!=null && userSessionInfo.getEmail()!= null && modelSchedule != null && modelSchedule.getEmail() != null && modelSchedule.getEmail().equalsIgnoreCase(userSessionInfo.getEmail())) {
                        respSchedule = modelSchedule;
                        scheduleCount++;
                    }
                }
            }
        }
        updateSOStatusUI();

        totalAmountValueText.setText(getFormattedTotalSOAmount(serviceOrder));

        // For bluestar clients the card tag is "Related". getScreenPosition(v) is assumed to
        // resolve the target screen from that tag.
        boolean isBluestar = Utils.getInstance().isAClient("bluestar");
        if(isBluestar) {
            if(MODE == 5) {
                ll_so_lower_views.setVisibility(View.GONE);
            }
            relatedEntitiesCard.setTag("Related");
        }else {
            relatedEntitiesCard.setTag("Related Entities");
        }
        relatedEntitiesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //warren client overide
                if(Utils.getInstance().isAClient("WARREN")) {
                    // The decision uses the count shown in textRelEntityCount, not the relation
                    // lists themselves. A count of "1" opens the first InspectionForm relation
                    // found across all requests and products. Nothing opens if none is found or
                    // the request list is empty.
                    if (textRelEntityCount.getText() != null && !textRelEntityCount.getText().toString().trim().isEmpty() && textRelEntityCount.getText().toString().trim().equalsIgnoreCase("1")) {
                        //load inspection screen straight away if only one form is there.
                        boolean isFound = false;
                        String inspectionEntityCode =  null;

                        if(serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size()>0){
                            for (ServiceEntityRequest itm: serviceOrder.getServiceRequests()) {
                                if(itm!=null && itm.getProduct()!= null && itm.getProduct().size()>0){
                                    for (ServiceEntityRequestProduct product:itm.getProduct()) {
                                        if(product!= null && product.getEntityRelationList()!= null && product.getEntityRelationList().size()>0){
                                            for (Relation entityRelation:product.getEntityRelationList()) {
                                                if(entityRelation!= null && entityRelation.getType() != null && entityRelation.getType().equalsIgnoreCase("InspectionForm") && entityRelation.getEntityCode() != null){
                                                    isFound = true;
                                                    inspectionEntityCode = entityRelation.getEntityCode();
                                                    break;
                                                }
                                            }
                                        }
                                        // These breaks stop the outer loops once the inner loop
                                        // finds a form, so the first match in list order wins.
                                        if(isFound){
                                            break;
                                        }
                                    }

                                }
                                if(isFound){
                                    break;
                                }
                            }

                            if(isFound){
                                new SBNavUtils().openItemFromSB(ServiceOrder_template_so.this,"SB_INSPECTION",inspectionEntityCode,3,"");
                            }
                        }

                    } else {
                        //load the related inspection list page if more than one form is there.
                        MZDataController.getInstance().setDomObjJSonString(getGson().toJson(serviceOrder));
                        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();

                        OfflineDataHelper mOfflineDataHelper = new OfflineDataHelper();
                        String metaSectionInfoJsonString =  mOfflineDataHelper.getEntityFromDB(ServiceOrder_template_so.this,Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME)+"_META_JSON");

                        Gson gson = new Gson();
                        MZMetaSummary metaObject = gson.fromJson(metaSectionInfoJsonString, MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString,metaObject);
                        // metaObject is used without a null check. Gson returns null for a null or
                        // empty string, so a missing meta entry throws here.
                        sectionGrpArr = metaObject.getSectionGroups();

                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                        Intent objIntent = new Intent(ServiceOrder_template_so.this, RelatedEntityListActivity.class);
                        startActivityForResult(objIntent, 9089);
                    }
                }else {
                    //1st check the user role as tech or company so differentiation of screens
                    String truruser = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER");
                    // getGroupName's result is compared without a null check. The same holds for
                    // every other role test in this file.
                    if(truruser.equalsIgnoreCase("technician")) {
                        if(serviceOrder != null && serviceOrder.getEntityCode() != null && !serviceOrder.getEntityCode().isEmpty()) {
                            if(isBluestar || Utils.getInstance().isAClient("HP")){
                                if(isBluestar) {
                                    loadDetailsScreen(getScreenPosition(v), 0);
                                }else {
                                    if (textRelEntityCount.getText() != null && !textRelEntityCount.getText().toString().trim().isEmpty() && textRelEntityCount.getText().toString().trim().equalsIgnoreCase("1")) {
                                        //load the form straight away if only one form is there.
                                        if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getProduct() != null && serviceOrder.getServiceRequests().get(0).getProduct().size() > 0 && serviceOrder.getServiceRequests().get(0).getProduct().get(0) != null && serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList() != null && serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().size() > 0 && serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0) != null && serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0).getEntityCode() != null) {
                                            new SBNavUtils().openItemFromSB(ServiceOrder_template_so.this,"SB_INSPECTION",serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0).getEntityCode(),3,"");
                                        }
                                    } else {
                                        //no form attached shows a dialog, otherwise the list of forms is loaded.
                                        if (!Utils.getInstance().isAClient("WARREN") && textRelEntityCount.getText() != null && (textRelEntityCount.getText().toString().trim().isEmpty() || textRelEntityCount.getText().toString().trim().equalsIgnoreCase("0"))) {
                                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this,"No Form is attched", "", "No Form is attched", "Ok");
                                        }else {
                                            loadDetailsScreen(6, 0);
                                        }
                                    }
                                }
                            }else {
                                loadDetailsScreen(6, 0);
                            }
                        }else {
                            // An order without an entity code is sent to screen 5 instead of the
                            // related entities screen.
                            loadDetailsScreen(5, 0);
                        }
                    }else {

                        if(isBluestar){
                            loadDetailsScreen(getScreenPosition(v), 0);
                        }else {

                            loadDetailsScreen(6, 0);
                        }
                    }
                }
            }
        });

        productsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String truruser = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER");
                if(truruser.equalsIgnoreCase("technician")) {
                    loadDetailsScreen(2, 0);
                }
            }
        });

        paymentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                Intent paymentintent = new Intent(ServiceOrder_template_so.this, PaymentActivity.class);

                paymentintent.putExtra("MODE", MODE);
                startActivity(paymentintent);
            }
        });
        soTimeReportedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For bluestar clients the time card does nothing.
                if(checkBlueStar()){
                    return;
                }
                String truruser = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER");
                if(truruser.equalsIgnoreCase("technician")) {
                    if(serviceOrder != null && serviceOrder.getEntityCode() != null && !serviceOrder.getEntityCode().isEmpty()) {
                        loadDetailsScreen(5, 0);
                    }
                }else {
                    loadDetailsScreen(7, 0);
                }
            }
        });
        // for the bluestar client the total amount card is shown only in these statuses
        if(isBluestar) {

            // For bluestar clients the total amount card is visible only in MaterialPending,
            // InWork, Cancelled or Completed, by exact match. If the status is null, the card's
            // visibility is left as it is.
            if(serviceOrder != null && serviceOrder.getEntityStatus() != null && !serviceOrder.getEntityStatus().matches("MaterialPending|InWork|Cancelled|Completed")) {
                totalAmountCard.setVisibility(View.GONE);
            } else {
                totalAmountCard.setVisibility(View.VISIBLE);
            }
        }
        //the total amount card is hidden for the technician user
        if (Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician")) {
            // This runs after the bluestar check, so technicians never see the card. INVISIBLE is
            // used rather than GONE, so the layout keeps its space.
            totalAmountCard.setVisibility(View.INVISIBLE);
        }
        totalAmountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkBlueStar()){
                    return;
                }
                String user = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER");

                    if(user.equalsIgnoreCase("company")) {
                    // For company users the order is reloaded from domObjJSonString before the
                    // totals dialog opens, so any changes made only to serviceOrder in memory are
                    // dropped.
                    serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

                        showTotalAmountDetailsDialog();
                }

            }

        });

        boolean isTargetUserisTech = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician");

        //updating the UI for the reject and accept option..
        if(isTargetUserisTech && serviceOrder != null && serviceOrder.getEntityType().equalsIgnoreCase("ServiceOrder")) {

            if(serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated")) {
                if(respSchedule == null) {
                    updateRespSch();
                }
                if (respSchedule != null) {
                    if (respSchedule.getStatus() != null && respSchedule.getStatus().trim().equalsIgnoreCase("Accepted")) {
                        acceptRejectOptionsLayout.setVisibility(View.GONE);
                        acceptedOptionsLayout.setVisibility(View.VISIBLE);
                        techStatusBadgeLayout.setVisibility(View.VISIBLE);
                    } else {
                        // With more than one schedule for this user, the order is treated as
                        // already taken up. The accepted options are shown, and the status badge
                        // is left as it was.
                        if (scheduleCount > 1) {
                            acceptRejectOptionsLayout.setVisibility(View.GONE);
                            acceptedOptionsLayout.setVisibility(View.VISIBLE);
                        } else {
                            acceptRejectOptionsLayout.setVisibility(View.VISIBLE);
                            acceptedOptionsLayout.setVisibility(View.GONE);
                            techStatusBadgeLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }else {
                // The first serviceOrder null check guards only the "completed" test. The other
                // status tests rely on the outer condition having already checked serviceOrder for
                // null. getEntityStatus is dereferenced here without a null check.
                if (((serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("completed")) || serviceOrder.getEntityStatus().equalsIgnoreCase("rejected")) || serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled")|| serviceOrder.getEntityStatus().equalsIgnoreCase("draft") || serviceOrder.getEntityStatus().equalsIgnoreCase("unallocated")) {
                    acceptRejectOptionsLayout.setVisibility(View.GONE);
                    acceptedOptionsLayout.setVisibility(View.GONE);

                    techStatusBadgeLayout.setVisibility(View.GONE);
                }

                if(serviceOrder.getEntityStatus().equalsIgnoreCase("In Work") || serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")){
                    if (respSchedule == null) {
                        updateRespSch();
                    }
                    if (respSchedule != null) {
                        acceptRejectOptionsLayout.setVisibility(View.GONE);
                        acceptedOptionsLayout.setVisibility(View.VISIBLE);

                        techStatusBadgeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // MODE 3 hides both action layouts whatever the status is. The status badge keeps the
            // visibility set above.
            if (MODE == 3) {
                acceptRejectOptionsLayout.setVisibility(View.GONE);
                acceptedOptionsLayout.setVisibility(View.GONE);
            }

        }else {
            acceptRejectOptionsLayout.setVisibility(View.GONE);
            acceptedOptionsLayout.setVisibility(View.GONE);
        }

        //disabling the tech actions for clients with this feature
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_TECH_ACTIONS")){

            acceptRejectOptionsLayout.setVisibility(View.GONE);
            acceptedOptionsLayout.setVisibility(View.GONE);
            techStatusBadgeLayout.setVisibility(View.GONE);
        }
        // loadAcceptedOptions runs only when the steps above left the accepted layout visible. The
        // reported time is filled in only on the other path.
        if(acceptedOptionsLayout.getVisibility()==View.VISIBLE){

            loadAcceptedOptions(acceptedOptionsLayout);

        } else {

            if(respSchedule == null && serviceOrder!= null){
                List<EntitySchedule> schedules = serviceOrder.getSchedules();
                // This fallback only runs when the accept/reject branch did not show the accepted
                // options. It resolves the schedule by user id so the reported time below has a
                // source.
                if(respTechPosition == -1) {
                    if (schedules != null && schedules.size() > 0) {
                        for (EntitySchedule schedule : schedules) {
                            if (schedule != null && schedule.getUserId() != null && schedule.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                                respSchedule = schedule;
                                break;
                            }
                        }
                    }
                }else {
                    // respTechPosition other than -1 is used as a direct index without a size
                    // check. A null schedules list or an out-of-range position throws here.
                    respSchedule = schedules.get(respTechPosition);
                }

            }
            // For HP and bluestar clients the reported time is left untouched. For other clients
            // it shows "00:00" until the schedule gives a total time in seconds.
            if (!isHPClient && !checkBlueStar()) {

                reportedTimeText.setText(getLargeText("00:00"));
                if (respSchedule != null) {
                    if (respSchedule.getTotalTime() != null) {
                        reportedTimeText.setText(getLargeText(getDisplayTimeFromSec(respSchedule.getTotalTime())));
                    } else {
                        reportedTimeText.setText(getLargeText("00:00"));
                    }
                }
            }
        }
    }

    /**
     * Picks the current technician's schedule from a fresh parse of domObjJSonString, not from
     * serviceOrder, so it reflects the last stored domain JSON. If respTechPosition is -1, it
     * searches by user id, otherwise it indexes directly. schedules.get(respTechPosition) throws
     * if the position is past the end of the list.
     */
    public void updateRespSch() {
        ServiceEntity pServiceOrderResp = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        if (pServiceOrderResp != null) {
            if(pServiceOrderResp.getSchedules() != null) {

                List<EntitySchedule> schedules = pServiceOrderResp.getSchedules();
                if(respTechPosition == -1) {
                    if (schedules != null && schedules.size() > 0) {
                        for (EntitySchedule schedule : schedules) {
                            if (schedule != null && schedule.getUserId() != null) {
                                // For bluestar or HP clients, the first schedule with any user id
                                // is taken, whoever it belongs to. Other clients need the
                                // schedule's user id to match the session user's id.
                                if (checkBlueStar() || isHPClient) {
                                    // the first schedule with a user is taken
                                    respSchedule = schedule;
                                    break;
                                } else {
                                    if (schedule.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                                        respSchedule = schedule;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }else {
                    respSchedule = schedules.get(respTechPosition);
                }
            }
        }
    }


}
