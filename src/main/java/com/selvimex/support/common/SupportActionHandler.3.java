package com.selvimex.support.common;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.domainhandler.SupportProductDetails;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SupportActionHandler {

    public static EntityComment tempSupportRequestComment;

    /**
     * Stores a new entity offline under a key made from the current time in milliseconds, e.g.
     * 1700000000000, which also becomes the entity code, so a save in the same millisecond gets
     * the same id. The record starts as a new form that is not ready to sync.
     */
    private void createNewOfflineRecord(ServiceEntity serviceEntity) {
        String serviceEntityCode = String.valueOf(System.currentTimeMillis());
        serviceEntity.setEntityCode(String.valueOf(serviceEntityCode));
        String jsonStr = new Gson().toJson(serviceEntity);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("id", serviceEntityCode);
        properties.put("entityData", jsonStr);
        properties.put("entityMeta", "");
        properties.put("isNewForm", true);
        properties.put("syncReady", false);

        // call couchbase
        CouchbaseHandler.getInstance().createOfflineDocument(SupportSpecs.getInstance().activityInstance, SupportSpecs.getInstance().getSupportType(), properties);

        // The toast and the save dialog both show, so the user sees two confirmations for one
        // save.
        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Saved to Downloads Successful", Toast.LENGTH_SHORT).show();
        showSavedSuccessfullyMsg();
    }

    /**
     * Answers whether any offline document's "id" equals the code exactly, case-sensitive. A
     * document with no "id" property throws here, unlike the lookups below that guard against it.
     */
    public boolean isRecordExists(String serviceEntityCode) {
        boolean isRecordExists = false;

        List offlineDocList = getSupportOfflineDocuments();
        if (offlineDocList != null && offlineDocList.size() > 0) {
            //check whether serviceEntity code exists or not
            for (Iterator iterator = offlineDocList.iterator(); iterator.hasNext(); ) {
                Document document = (Document) iterator.next();
                if (document.getProperty("id").equals(serviceEntityCode)) {
                    isRecordExists = true;
                    break;
                }

            }
        }
        return isRecordExists;
    }

    /**
     * Returns the first offline document whose "id" matches ignoring case, or null when the list
     * is null, empty or has no match. Documents without an "id" are skipped.
     */
    public Document getDocumentIfExist(String serviceEntityCode) {
        List offlineDocList = getSupportOfflineDocuments();
        if (offlineDocList != null) {
            for (Iterator iterator = offlineDocList.iterator(); iterator.hasNext(); ) {
                Document document = (Document) iterator.next();
                if ((document.getProperty("id") != null) && (document.getProperty("id").toString().equalsIgnoreCase(serviceEntityCode))) {
                    return document;
                }

            }
        }
        return null;
    }

    /**
     * Matches on the entity's own code ignoring case; an entity with a null code never matches, so
     * the result is null. The list must not be null.
     */
    private Document getDocumentIfExist(List<Document> offlineDocList, ServiceEntity serviceEntity) {
        Document document;
        for (Iterator iterator = offlineDocList.iterator(); iterator.hasNext(); ) {
            document = (Document) iterator.next();
            if (serviceEntity.getEntityCode() != null && serviceEntity.getEntityCode().equalsIgnoreCase((String) document.getProperty("id"))) {
                return document;
            }

        }
        return null;
    }

    /**
     * Rewrites all five stored properties, copying four from the document and replacing only the
     * sync flag. Returns false for a null or empty id or when no document has that id, and true
     * once the update call is made.
     */
    public boolean UpdateRecordReadyToSync(String recordId, boolean isReadyToSync) {
        if (recordId != null && !recordId.isEmpty()) {
            Document document = getDocumentIfExist(recordId);
            if (document != null) {
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("id", document.getProperty("id"));
                properties.put("entityData", document.getProperty("entityData"));
                properties.put("entityMeta", document.getProperty("entityMeta"));
                properties.put("isNewForm", document.getProperty("isNewForm"));
                properties.put("syncReady", isReadyToSync);
                CouchbaseHandler.getInstance().updateDocument(document, properties);
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces only the serialized entity and keeps id, meta, new-form flag and sync flag as
     * stored, so an edit does not change whether the record is queued for sync.
     */
    private void UpdateRecord(Document document, ServiceEntity serviceEntity) {
        final String jsonStr = new Gson().toJson(serviceEntity, ServiceEntity.class);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("id", document.getProperty("id"));
        properties.put("entityData", jsonStr);
        properties.put("entityMeta", document.getProperty("entityMeta"));
        properties.put("isNewForm", document.getProperty("isNewForm"));
        properties.put("syncReady", document.getProperty("syncReady"));

        // call couchbase
        CouchbaseHandler.getInstance().updateDocument(document, properties);

        showSavedSuccessfullyMsg();
        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Saved to Downloads Successful", Toast.LENGTH_SHORT).show();
    }

    /**
     * Prefers the localized save message when the lookup of its key returns non-null and falls
     * back to the bundled string otherwise. The lookup runs twice, once to test and once to show.
     */
    private void showSavedSuccessfullyMsg() {
        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)) != null) {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SAVE_SUCCESS), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SAVE_SUCCESS), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
        }
    }

    /**
     * Does nothing unless the ENTITY_ACTIVITY feature is enabled. The callback keeps the previous
     * activity list when the response or its items are null, yet still sets edit mode and
     * refreshes.
     */
    public void refreshActivityEntity() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY")) {
            retrieveEntityActivtyList(SupportSpecs.getInstance().activityInstance, SupportProductDetails.getInstance().getServiceEntity().getEntityCode(), SupportProductDetails.getInstance().getServiceEntity().getEntityCategory(), new UpdateListener() {
                @Override
                public void updateFinished(Object resultData) {
                    MizeResponse mizeResponse = (MizeResponse) resultData;
                    if (mizeResponse != null && mizeResponse.getItems() != null) {
                        entityActivityItemsList = mizeResponse.getItems();
                    }
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    refreshCurrentFragment();
                    System.out.println("tester---after save refreshed.....");
                }
            });
        }
    }

    /**
     * Runs only when the refresh flag is set, and clears it afterwards so a later callback does
     * not refresh the fragment again. Also empties the reset text field and drops the pending
     * comment.
     */
    private void refreshCurrentFragment() {
        if (isRefreshSavedFragment()) {
            NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
            if (getResetEditText() != null) {
                getResetEditText().setText("");
            }
            tempSupportRequestComment = null;
            setRefreshSavedFragment(false);
        }
    }

    List<AppMessage> serverSideAppMessagesList = null;
    public List entityActivityItemsList;
    HashMap<String, TextView> serverSideValidationMap;

    /**
     * Shows each server message in the view registered under its field key and colours it by
     * severity 2 to 5. Other severities keep the view's current colour. Nothing happens when
     * either the map or the message list is null or empty.
     */
    public void displayServerSideValidations() {
        List<AppMessage> serverSideAppMessagesList = getServerSideAppMessagesList();
            HashMap<String, TextView> serverSideValidationMap = getServerSideValidationMap();

            if (serverSideValidationMap != null && serverSideValidationMap.size() > 0) {
                if (serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0) {
                    for (AppMessage serverSideMsg : serverSideAppMessagesList) {
                        TextView textView = null;
                        boolean isFieldExist = false;
                        if (serverSideMsg != null) {
                            // Part keys count only when they end in the requested-quantity suffix.
                            // Any other part key leaves the flags false, unless the generic lookup
                            // in the else branch below finds the key.
                            if (serverSideMsg.getFieldKey() != null && serverSideMsg.getFieldKey().startsWith("serviceRequests_0_parts_")) {
                                if (serverSideMsg.getFieldKey().endsWith("_partAmount_requestedQty")) {
                                    isFieldExist = serverSideValidationMap.containsKey(serverSideMsg.getFieldKey());
                                    textView = serverSideValidationMap.get(serverSideMsg.getFieldKey());
                                }
                            }
                            // Other-charge keys count only for the charge-type or requested-amount
                            // suffixes. All keys outside that prefix, including part keys, go
                            // through the else lookup, which can overwrite the result above.
                            if (serverSideMsg.getFieldKey() != null && serverSideMsg.getFieldKey().startsWith("serviceRequests_0_otherCharges_")) {
                                if (serverSideMsg.getFieldKey().endsWith("_chargeType")) {
                                    isFieldExist = serverSideValidationMap.containsKey(serverSideMsg.getFieldKey());
                                    textView = serverSideValidationMap.get(serverSideMsg.getFieldKey());
                                }
                                if (serverSideMsg.getFieldKey().endsWith("_chargeAmount_requestedAmount")) {
                                    isFieldExist = serverSideValidationMap.containsKey(serverSideMsg.getFieldKey());
                                    textView = serverSideValidationMap.get(serverSideMsg.getFieldKey());
                                }
                            } else {
                                isFieldExist = serverSideValidationMap.containsKey(serverSideMsg.getFieldKey());
                                textView = serverSideValidationMap.get(serverSideMsg.getFieldKey());

                            }

                            // Skips messages whose key has no registered view, or whose view is
                            // null, so unknown fields are ignored silently.
                            if (!isFieldExist || textView == null) {
                                continue;
                            }

                            String currentMsg = serverSideMsg.getShortDesc();
                            // A message with no short description leaves its view unchanged,
                            // neither shown nor recoloured.
                            if (currentMsg != null) {
                                textView.setVisibility(View.VISIBLE);
                                textView.setText(serverSideMsg.getShortDesc());
                                if (serverSideMsg.getSeverity() == 2) {
                                    textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.severity_2_color));
                                } else if (serverSideMsg.getSeverity() == 3) {
                                    textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_warning_color));
                                } else if (serverSideMsg.getSeverity() == 4) {
                                    textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_4));
                                } else if (serverSideMsg.getSeverity() == 5) {
                                    textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_5));
                                }
                            }
                        }
                    }
                }
            }

    }


}
