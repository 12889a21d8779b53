/*
 * Drives the inspection form screens through one shared instance: it opens section fragments,
 * builds the summary's section groups, and posts the current InspectionForm to the server to save,
 * submit, inspect, delete, or create a quote, sales order or claim from it. Each request
 * Gson-serializes and encodes the form, and its listener either forwards the response to a
 * caller's listener or parses the first returned item into the form MainActivity holds and updates
 * the screen. Offline, saves and inspections go to the local store instead. State is shared
 * through InspConstants flags, InspectionSpecs, MainActivity's current form and lock fields, and
 * this object's own fields.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.components.printer.PrinterHandler;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.InspectionSummaryActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.db.PDIDataSource;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.InspNewAttachmentsFragment;
import com.selvimex.pdi.fragment.InspNewCommentsFragment;
import com.selvimex.pdi.fragment.InspNewCustomerInfoFragment;
import com.selvimex.pdi.fragment.InspNewFormNameFragment;
import com.selvimex.pdi.fragment.InspNewInspectionInfoFragment;
import com.selvimex.pdi.fragment.InspNewLocationInfoFragment;
import com.selvimex.pdi.fragment.InspNewProductInfoFragment;
import com.selvimex.pdi.fragment.InspRelatedEntitiesFragment;
import com.selvimex.pdi.fragment.InspectionEASearchResultFragment;
import com.selvimex.pdi.meta.activity.InspectionEditActivity;
import com.selvimex.pdi.web.CreateQuoteFromInspectionAsyncTaskPost;
import com.selvimex.pdi.web.CreateSOFromInspectionAsyncTaskPost;
import com.selvimex.pdi.web.InspFormDownloadAsyncTaskListener;
import com.selvimex.pdi.web.InspFormDownloadAsyncTaskPost;
import com.selvimex.pdi.web.InspectionFormSaveAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionActionHandler {
    /**
     * Created eagerly when the class loads; with the private constructor below, getInstance is the
     * only way in, so every field on this object is shared by all screens that use it for as long
     * as the class stays loaded.
     */
    private static InspectionActionHandler ourInstance = new InspectionActionHandler();
    /**
     * Static and public, so any class can set it directly. It is replaced by saveCommentTemporarly
     * and saveCommentTemporarly1, set to null when a save, submit or inspection succeeds, and,
     * while non-null, makes a failed request drop the last entry from the comment list of
     * MainActivity's current form.
     */
    public static EntityComment tempComment;


    public static InspectionActionHandler getInstance() {
        return ourInstance;
    }

    // cleared after a successful save or submit
    public EditText resetEditText;
    /**
     * Starts as a single space rather than empty or null; within this class it is only read and
     * written through the accessors below.
     */
    public String invoiceBEId = " ";

    public String getInvoiceBEId() {
        return invoiceBEId;
    }

    public void setInvoiceBEId(String invoiceBEId) {
        this.invoiceBEId = invoiceBEId;
    }

    public EditText getResetEditText() {
        return resetEditText;
    }

    public void setResetEditText(EditText resetEditText) {
        this.resetEditText = resetEditText;
    }


    private InspectionActionHandler() {
    }

    /**
     * Replaces the container named by InspectionSpecs with a new instance of the section fragment
     * matching the code, using the activity's support fragment manager and a fresh transaction
     * each time. Codes are compared exactly as literals, so a code in another case or any other
     * string falls to the default and does nothing; a null code throws from the string switch.
     */
    public void goToFragment(String fragmentCode) {
        switch (fragmentCode) {
            case "LOC_INFO":
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new InspNewLocationInfoFragment());
                break;
            case "INSP_INFO":
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new InspNewInspectionInfoFragment());
                break;
            case "PROD_INFO":
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new InspNewProductInfoFragment());
                break;
            case "CUS_INFO":
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new InspNewCustomerInfoFragment());
                break;
            case "FORM_NAME_CODE":
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new InspNewFormNameFragment());
                break;
            case "RELATED_ENT":
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new InspRelatedEntitiesFragment());
                break;
            case "COMMENTS_CODE":
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new InspNewCommentsFragment());
                break;
            case "ATTACHMENTS_CODE":
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new InspNewAttachmentsFragment());
                break;
            // Opens the entity activity list for the form MainActivity holds; with no current form
            // nothing happens. Code, status and category go into the arguments only when non-null,
            // so the fragment gets no key at all for a missing value.
            case "ENTITY_ACTIVITY_CODE":
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
                    Bundle args = new Bundle();
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionCode() != null) {
                        args.putString("entityCode",
                                MainActivity.getMainActivityInstance().getInspectionForm()
                                        .getInspectionCode());
                    }
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                        args.putString("entityStatus",
                                MainActivity.getMainActivityInstance().getInspectionForm()
                                        .getInspectionStatus());
                    }
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getFormCategory() != null) {
                        args.putString("entityType",
                                MainActivity.getMainActivityInstance().getInspectionForm()
                                        .getFormCategory());
                        args.putString("entityType",
                                MainActivity.getMainActivityInstance().getInspectionForm()
                                        .getFormCategory());
                    }
                    // open in view mode when the entity is locked by someone else
                    if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
                        // View mode is forced only when the ENABLE_ENTITY_LOCK feature is on and
                        // MainActivity records that another user holds the lock; otherwise
                        // IS_VIEW_MODE stays absent from the arguments.
                        if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                            args.putBoolean("IS_VIEW_MODE", true);
                        }
                    }

                    // Filters and search criteria kept in EntityActivityUtils are cleared before
                    // navigating, so none left from an earlier search are still set when the
                    // result fragment opens.
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new InspectionEASearchResultFragment(),
                            args);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the ordered section headers; each entry takes its code and title from string
     * resources of the activity held by InspectionSpecs. Location, inspection, product, customer
     * and form name always come first, and related entities follow only in edit mode. A form that
     * already has an id then gets the entity activity group; otherwise comments and attachments.
     * For example, a new form outside edit mode yields seven groups ending in comments and
     * attachments, and a saved form in edit mode yields seven ending in related entities and
     * entity activity.
     */
    public ArrayList<InspSummaryDomain> getGroupList() {
        ArrayList<InspSummaryDomain> list = new ArrayList<>();

        InspSummaryDomain locGroup = new InspSummaryDomain();
        locGroup.setCode(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.LOCATION_INFORMATION_CODE));
        // Only the location title is resolved through LocalizationHelper from two string
        // resources; every other title is read straight from resources.
        locGroup.setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.Label_Location_Info), InspectionSpecs.getInstance().getActivityInstance().getString(R.string.LOCATION_INFORMATION_TITLE)));


        list.add(locGroup);

        InspSummaryDomain inspectionInf = new InspSummaryDomain();
        inspectionInf.setCode(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.INSP_INFORMATION_CODE));
        inspectionInf.setTitle(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.INSP_INFORMATION_TITLE));
        list.add(inspectionInf);

        InspSummaryDomain productInf = new InspSummaryDomain();
        productInf.setCode(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.PRODUCT_INFORMATION_CODE));
        productInf.setTitle(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.PRODUCT_INFORMATION_TITLE));
        list.add(productInf);

        InspSummaryDomain customerInf = new InspSummaryDomain();
        customerInf.setCode(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.CUSTOMER_INFORMATION_CODE));
        customerInf.setTitle(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.CUSTOMER_INFORMATION_TITLE));
        list.add(customerInf);

        InspSummaryDomain formNameCode = new InspSummaryDomain();
        formNameCode.setCode(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.FORM_NAME_CODE));
        formNameCode.setTitle(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.FORM_NAME_TITLE));
        list.add(formNameCode);

        // IS_IT_IN_EDIT_MODE is a static flag; the first successful save of a new inspection sets
        // it and openInCopyMode clears it.
        if (InspConstants.IS_IT_IN_EDIT_MODE) {
            InspSummaryDomain relatedEnt = new InspSummaryDomain();
            relatedEnt.setCode(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.RELATED_ENTITIES_CODE));
            relatedEnt.setTitle(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.RELATED_ENTITIES_TITLE));
            list.add(relatedEnt);
        }
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) { // the entity activity section isn't shown in create mode
            InspSummaryDomain entityActivity = new InspSummaryDomain();
            entityActivity.setCode(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.ENTITY_ACTIVITY_CODE));
            entityActivity.setTitle(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.ENTITY_ACTIVITY_TITLE));
            list.add(entityActivity);
        } else {
            InspSummaryDomain comments = new InspSummaryDomain();
            comments.setCode(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.COMMENTS_CODE));
            comments.setTitle(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.COMMENTS_TITLE));
            list.add(comments);

            InspSummaryDomain attachments = new InspSummaryDomain();
            attachments.setCode(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.ATTACHMENTS_CODE));
            attachments.setTitle(InspectionSpecs.getInstance().getActivityInstance().getString(R.string.ATTACHMENTS_TITLE));
            list.add(attachments);
        }
        return list;
    }

    /**
     * Returns a new empty map on each call, so no section group has child rows and callers may
     * change the map freely.
     */
    public HashMap<String, ArrayList<InspSummaryDomain>> getChildList() {


        return new HashMap<String, ArrayList<InspSummaryDomain>>();
    }

    /**
     * Each starts as a one-element array holding an empty string; nothing in this class reads or
     * replaces them.
     */
    public String[] locationNoCodes = new String[]{""};
    public String[] locationNoTypeCodes = new String[]{""};

    /**
     * Last list of server messages kept for field-level display, read by
     * displayServerSideValidationsAtFieldLevel. handleFailureData and the save and submit success
     * paths overwrite it; only a save success whose meta carries no messages sets it back to null,
     * otherwise the last list stays until another response replaces it.
     */
    List<AppMessage> serverSideAppMessagesList;

    /**
     * Shows the server's messages in one info dialog and keeps the list for field-level display.
     * Nothing happens for a null meta or a missing or empty list. Each short description is
     * followed by a newline, so messages A and B give the text A, newline, B, newline. It is also
     * called after successful quote, sales-order and claim requests, where it shows whatever
     * messages the server returned.
     */
    public void handleFailureData(ResponseMeta meta) {
        try {
            if(meta!=null && meta.getAppMessages()!=null && meta.getAppMessages().size()>0) {
                setServerSideAppMessagesList(meta.getAppMessages());
                String messages = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    messages = messages + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(InspectionSpecs.getInstance().getActivityInstance(), null, InspectionSpecs.getInstance().getActivityInstance().getString(R.string.info), messages, InspectionSpecs.getInstance().getActivityInstance().getString(R.string.ok));
            }
        } catch (JsonSyntaxException e) {
            // Any exception, for example from showing the dialog, is printed and dropped so the
            // calling listener carries on.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the catalog by code through MainActivity's data source and returns the entry code
     * of the first entry whose default flag is Y, compared ignoring case, in the first catalog
     * item only; later items are never searched. Returns null when there are no items or no
     * default. For example, entries A with N, B with y and C with Y give B.
     */
    public String getCatalogDefaultValue(String catalogCode) {
        List<CatalogItem> itemsList = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(InspectionSpecs.getInstance().getActivityInstance(), catalogCode);
        if (itemsList != null && itemsList.size() > 0) {
            List<CatalogEntryCaches> tempList = itemsList.get(0).getCatalogEntryCaches();
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getIsDefault().equalsIgnoreCase("Y")) {
                    return tempList.get(i).getEntryCode();
                }
            }
        }

        return null;
    }

    public EntityComment getTemporaryComment() {
        return tempComment;
    }

    public void saveCommentTemporarly1(String comments) { // stores the comment temporarily as an External comment
        // A null comment leaves any earlier pending comment in place; otherwise a new object
        // replaces it, so only the last call survives.
        if (comments != null) {
            tempComment = new EntityComment();
            tempComment.setComments(comments);
            tempComment.setCommentType("External");
        }
    }

    public void saveCommentTemporarly(String comments, String commentType) { // stores the comment temporarily with the given type
        // Same replacement rule as saveCommentTemporarly1, but the caller chooses the comment
        // type, which is stored as given, null included.
        if (comments != null) {
            tempComment = new EntityComment();
            tempComment.setComments(comments);
            tempComment.setCommentType(commentType);
        }

    }

    /**
     * Uses the built-in response handling: no meta flag and no caller listener.
     */
    public void saveInspectionForm(InspectionForm inspectionForm) {
        saveInspectionForm(inspectionForm, false, null);
    }

    /**
     * With a connection the form is posted and the listener below handles the reply; without one
     * it goes to saveInspectionFormOffline with the same flag and listener. When isMetaDataExists
     * is true and saveListener is non-null, the caller takes over all response handling, including
     * clearing the pending comment and updating MainActivity's form. A null form online sends
     * nothing and calls no listener.
     */
    public void saveInspectionForm(InspectionForm inspectionForm, boolean isMetaDataExists, AsyncTaskListener saveListener) {
        try {
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {

                final AsyncTaskListener listner = new AsyncTaskListener() {

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        if(isMetaDataExists && saveListener !=null) {
                            saveListener.OnTaskCompleted(response);
                            return;
                        }
                        // A null response, meta or status is ignored: no dialog, no refresh, and
                        // the pending comment stays set.
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                InspectionActionHandler.tempComment = null; // reset the temp comment
                                if(getResetEditText() != null) { // clear the comment box
                                  getResetEditText().setText("");
                                }

                                // The ResponseMeta becomes a Meta by writing it to JSON and
                                // reading it back, so fields with matching names carry over and
                                // any others are dropped.
                                Gson gson = new Gson();
                                if (response.getMeta() != null) {
                                    String metaDataJson = gson.toJson(response.getMeta());
                                    Meta metaData = gson.fromJson(metaDataJson, Meta.class);

                                    MainActivity.getMainActivityInstance().setMetaData(metaData);

                                    setServerSideAppMessagesList(metaData.getAppMessages());
                                }
                                // setInspectionFormObj makes the first returned item
                                // MainActivity's current form, and updateMainFormCodeValue must
                                // run after it because it reads that new form to refresh the
                                // cached form code, version and instance. With no items none of
                                // the steps below run, including the success dialog and the
                                // relaunch.
                                if (response.getItems() != null) {
                                    String editResponse = gson.toJson(response.getItems());
                                    setInspectionFormObj(editResponse);
                                    updateMainFormCodeValue();

                                    // Set before sending when the Couchbase document for this form
                                    // was flagged isNewForm; the server's response is stored in
                                    // Couchbase under that local id, and the id is then cleared so
                                    // the next save does not repeat it.
                                    if(tempNewOfflineFormId != null){
                                        MasterDataDownloadHandler.getInstance().saveRecordToCouch(InspectionSpecs.getInstance().getActivityInstance(),
                                                InspectionSpecs.getInstance().selectedSrc, tempNewOfflineFormId, response);
                                        tempNewOfflineFormId = null;
                                    }

                                    // Redraws whichever fragment NavigationHandler reports as
                                    // current, so it reflects the form just stored in
                                    // MainActivity.
                                    NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                    // After the first save of a new inspection the flags switch to
                                    // edit mode and InspectionNewActivity is restarted for the
                                    // saved form, with the current activity finished; later saves
                                    // only show a dialog. The flags change before the restart, and
                                    // getGroupList reads IS_IT_IN_EDIT_MODE.
                                    if (InspConstants.IS_IT_NEW_INSPECTION) {
                                        InspConstants.IS_IT_NEW_INSPECTION = false;
                                        InspConstants.IS_IT_IN_EDIT_MODE = true;
                                        InspConstants.IS_IT_FROM_OTHER_INSPECTION = false;
                                        final Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), InspectionNewActivity.class);
                                        Bundle data = new Bundle();
                                        // The id and status are copied only when the saved form
                                        // has a status; a form returned without one reaches the
                                        // new screen with no product_id and leaves MainActivity's
                                        // status fields as they were.
                                        if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                                            if (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                                                intent.putExtra("product_id", MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
                                                data.putString("product_id", MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
                                            }
                                            if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                                                MainActivity.getMainActivityInstance().setFormStatus(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                                                MainActivity.getMainActivityInstance().setFormStatusName(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                                                FormDefinitionFragment.master_status = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();// to show the correct status
                                            }
                                        }
                                        data.putString("screenName", "PDI_LIST");
                                        data.putBoolean("isCompleted_required", false);
                                        // The source name goes into both the intent extra sb_name
                                        // and the bundle key SELECTED_SRC, and only when one is
                                        // set.
                                        if (InspectionSpecs.getInstance().selectedSrc != null) {
                                            intent.putExtra("sb_name", InspectionSpecs.getInstance().selectedSrc);
                                            data.putString("SELECTED_SRC", InspectionSpecs.getInstance().selectedSrc);
                                        }
                                        intent.putExtras(data);
                                        InspectionSpecs.getInstance().getActivityInstance().startActivity(intent);
                                        InspectionSpecs.getInstance().getActivityInstance().finish();
                                        Toast.makeText(MainActivity.getInstance(), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                                    } else {
                                        // An existing form stays on the same screen; only an info
                                        // dialog reports the save.
                                        CommonUtilities.getInstance().showDialog(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.save_success), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.info), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.save_success), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.ok));
                                    }
                                }
                            } else {
                                // On a failure status the current fragment is redrawn before
                                // handleFailureData shows the messages; the form MainActivity
                                // holds is not replaced.
                                NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                handleFailureData(response.getMeta());
                                if (InspectionActionHandler.tempComment != null) // the save failed, so remove the last comment again
                                    if (MainActivity.getMainActivityInstance().getInspectionForm().getComments() != null && MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() > 0) {
                                        MainActivity.getMainActivityInstance().getInspectionForm().getComments().remove(MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() - 1);
                                    }
                            }
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskStarted() {
                    }
                };
                if (inspectionForm != null) {
                    inspectionForm=addComment(inspectionForm);
                    // Only when Couchbase is enabled: if the local document for this id is marked
                    // isNewForm, its local id is remembered and cleared on the form, so the
                    // request goes out without an id and the listener later files the response
                    // under the remembered id.
                    if(MainActivity.getMainActivityInstance().isCouchEnabled){
                        Document document = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(inspectionForm.getId()), InspectionSpecs.getInstance().selectedSrc);
                        if(document!=null && document.getProperty("isNewForm")!=null && (Boolean)document.getProperty("isNewForm")){
                            tempNewOfflineFormId = String.valueOf(inspectionForm.getId());
                            inspectionForm.setId(null);
                        }
                    }

                    // The form is Gson-serialized, passed through getEncodedJson and placed under
                    // INSPECTION_FORM_OBJ; submit, inspect, delete, quote, sales-order and claim
                    // requests build their arguments the same way.
                    String jsonString = new Gson().toJson(inspectionForm);
                    String enc_str = CommonUtilities.getInstance().getEncodedJson(jsonString);
                    Bundle args = new Bundle();
                    args.putString("INSPECTION_FORM_OBJ", enc_str);
                    // With isMetaDataExists the task is built with its extra true argument,
                    // otherwise with the three-argument constructor; both run on
                    // MizeAsyncTask.THREAD_POOL.
                    if(isMetaDataExists){
                        new InspectionFormSaveAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(), args, listner,true).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    }else{
                        new InspectionFormSaveAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(), args, listner).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    }

                }
            } else {
                saveInspectionFormOffline(inspectionForm,isMetaDataExists,saveListener);
            }

        } catch (Exception e) {
            // Any exception is printed and dropped; the caller gets no result, and if it happened
            // before the task started no listener is called.
            e.printStackTrace();
        }
    }

    /**
     * Three cases. A form with an id is written to the local database and nothing else happens: no
     * screen change, no toast and no listener call. A form without an id but with a type, a form
     * instance and available offline definitions becomes a new local form. Anything else shows
     * validation messages. A null form throws from the second check.
     */
    private void saveInspectionFormOffline(InspectionForm inspectionForm, boolean isMetaDateExists, AsyncTaskListener saveListener) {

        // Wrapped in a one-element array because saveFormToDB takes an array and
        // setInspectionFormObj expects a JSON array.
        InspectionForm[] newFormObject = new InspectionForm[1];
        newFormObject[0] = inspectionForm;
        if (inspectionForm != null && inspectionForm.getId() != null) {
            MainActivity.getMainActivityInstance().saveFormToDB(newFormObject, false);
        } else if (inspectionForm.getInspectionType() != null && getofflineFormsDefAssets() != null && inspectionForm.getFormInstance() != null) {
            // The new id is the current time in milliseconds, and the definition comes from
            // getFormDefinition, which may return null; the form is saved either way.
            inspectionForm.setId(Long.valueOf(getCurrentTimeStamp()));
            inspectionForm.getFormInstance().setFormDefinition(getFormDefinition(inspectionForm));


            // Serializing the array lets setInspectionFormObj read element zero, so this form
            // becomes MainActivity's current form before updateMainFormCodeValue caches its code;
            // MainActivity then holds a parsed copy, not this object.
            setInspectionFormObj(new Gson().toJson(newFormObject));
            updateMainFormCodeValue();
            // With the meta flag the form is saved, and a response with status SUCCESS and the
            // array as its items is built locally and passed to saveListener when there is one, in
            // the shape the online path forwards; the screen is not closed. The toast below
            // follows in both sub-cases.
            if(isMetaDateExists){
                MainActivity.getMainActivityInstance().saveFormToDB(newFormObject, false);
                MizeResponse response = new MizeResponse<InspectionForm>();
                ResponseMeta meta = new ResponseMeta();
                meta.setStatus("SUCCESS");
                response.setItems(Arrays.asList(newFormObject));
                response.setMeta(meta);
                if (saveListener != null) {
                    saveListener.OnTaskCompleted(response);
                }
            }else {
                // Without the flag the current fragment is redrawn, the form is saved, RESULT_OK
                // is set with an empty intent and the activity is finished.
                NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                MainActivity.getMainActivityInstance().saveFormToDB(newFormObject, false);
                Intent resultIntent = new Intent();
                InspectionSpecs.getInstance().getActivityInstance().setResult(Activity.RESULT_OK, resultIntent);
                InspectionSpecs.getInstance().getActivityInstance().finish();
            }
            Toast.makeText(InspectionSpecs.getInstance().getActivityInstance(), "form Saved successfully", Toast.LENGTH_SHORT).show();
            System.out.println("arun new Inspection form Created");
        } else {
            // Collects one message per missing choice; the form message also appears when no
            // offline definition is selected. If this branch was reached only because
            // getofflineFormsDefAssets returned null while type, form and selection were all set,
            // the list stays empty and showValidationsDialog shows nothing.
            List<String> mesgsList = new ArrayList<>();
            if (inspectionForm.getInspectionType() == null || inspectionForm.getInspectionType().isEmpty()) {
                mesgsList.add("Please Select InspectionType");
            }
            if (inspectionForm.getFormInstance() == null || (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() == null) || getOfflineSelectedFormDef() == null) {
                mesgsList.add("Please Select a Form");
            }
            showValidationsDialog(mesgsList);
        }
    }

    /**
     * Picks the definition for a new offline form. Without an offline selection it parses the
     * cached definition JSON from MZDataController as an array and takes element zero, or returns
     * null when nothing is cached. With a selection it takes the first offline document whose
     * formDefId equals it and parses that document's formDefData the same way. No match returns
     * null.
     */
    private FormDefinition getFormDefinition(InspectionForm inspectionForm) {
        List<Document> offFormDef = getofflineFormsDefAssets();

        if(getOfflineSelectedFormDef() == null) {
            // fall back to the cached offline form definition
            String cachedFormDef = MZDataController.getInstance().getOfflineFormDefn();
            if (cachedFormDef != null) {
                return new Gson().fromJson(cachedFormDef, FormDefinition[].class)[0];
            }
        }else {

            for (int i = 0; i < offFormDef.size(); i++) {
                // A document without formDefId never matches.
                if (getOfflineSelectedFormDef().equals(offFormDef.get(i).getProperty("formDefId"))) {
                    if(inspectionForm.getId()!=null && MainActivity.getMainActivityInstance().getDocument(inspectionForm.getId().toString()) != null){
                        // the form is already stored offline, so no definition is taken from the offline documents
                        return null;
                    }
                    String formdef = (String) offFormDef.get(i).getProperty("formDefData");
                    return new Gson().fromJson(formdef, FormDefinition[].class)[0];
                }
            }
        }
        return null;
    }

    /**
     * Joins the messages with a newline after each and shows them in one info dialog; a null or
     * empty list shows nothing.
     */
    private void showValidationsDialog(List<String> mesgsList){
        String messages = "";
        if (mesgsList != null && mesgsList.size() > 0) {
            for (int i = 0; i < mesgsList.size(); i++) {
                messages = messages + mesgsList.get(i) + "\n";
            }
        }
        if (messages != null && !messages.isEmpty()) {
            CommonUtilities.getInstance().showDialog(InspectionSpecs.getInstance().getActivityInstance(), null, InspectionSpecs.getInstance().getActivityInstance().getString(R.string.info), messages, InspectionSpecs.getInstance().getActivityInstance().getString(R.string.ok));
        }
        return;
    }

    /**
     * Saves and closes without any validation. The form keeps its id only when a local document
     * exists for it; otherwise, including a null id, it gets a new millisecond id. The remaining
     * steps match the no-flag path of saveInspectionFormOffline.
     */
    private void saveFormOffline(InspectionForm inspectionFormObj) {
        InspectionForm[] newFormObject = new InspectionForm[1];
        newFormObject[0] = inspectionFormObj;
        if (inspectionFormObj.getId() == null || MainActivity.getMainActivityInstance().getDocument(inspectionFormObj.getId().toString()) == null) {
            inspectionFormObj.setId(Long.valueOf(getCurrentTimeStamp()));
        }
        setInspectionFormObj(new Gson().toJson(newFormObject));
        updateMainFormCodeValue();
        NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
        MainActivity.getMainActivityInstance().saveFormToDB(newFormObject, false);
        Intent resultIntent = new Intent();
        InspectionSpecs.getInstance().getActivityInstance().setResult(Activity.RESULT_OK, resultIntent);
        InspectionSpecs.getInstance().getActivityInstance().finish();
        Toast.makeText(InspectionSpecs.getInstance().getActivityInstance(), "form Saved successfully", Toast.LENGTH_SHORT).show();
        System.out.println("arun new Inspection form Created");
    }

    /**
     * Returns one more than the largest numeric id property among the Couchbase documents of the
     * selected source, looked up by its lower-cased name, or 1 when there are none. For example,
     * ids 4, 9 and 2 give 10. Each document's id must parse as an integer, and a null selected
     * source throws.
     */
    private String getOfflineFormName() {
        List<Integer> countList = new ArrayList<>();
        CouchbaseHandler couchbaseHandler = CouchbaseHandler.getInstance();
        List<Document> docs = couchbaseHandler.getSBDocuments(InspectionSpecs.getInstance().selectedSrc.toLowerCase());
        for (int i = 0; i < docs.size(); i++) {
            countList.add(Integer.valueOf(docs.get(i).getProperty("id").toString()));
        }
        if (countList.size() > 0) {
            return String.valueOf(Collections.max(countList) + 1);
        }
        return String.valueOf(1);
    }

    /**
     * Milliseconds since the epoch as a decimal string; callers turn it back into a Long for new
     * local ids.
     */
    private String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Caches the current form's definition code, version and instance on this same object, but
     * only when the whole chain down to a non-null code exists; otherwise the cached values stay
     * as they were. A null version leaves the previous version in place while the code and
     * instance change. isFormCodeChanged and getChangedInspectionForm compare against these
     * values.
     */
    public void updateMainFormCodeValue() {
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode() != null) {
            InspectionActionHandler.getInstance().mainFormCode = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode();
            if (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber() != null) {
                InspectionActionHandler.getInstance().mainFormVersion = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber();
            }
            InspectionActionHandler.getInstance().mainFormInstance = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance();
        }
    }

    /**
     * Uses the built-in handling: no lock-release flag and no caller listener.
     */
    public void submitInspectionForm(InspectionForm inspectionForm) {
        submitInspectionForm(inspectionForm, false, null);
    }

    /**
     * Submits the form after moving Draft or NeedInfo to Pending. The status before that change is
     * captured so a failed submit can put it back on MainActivity's form. When
     * releaseLockAfterSubmit is true and submitListener is non-null, the caller handles the whole
     * response. There is no offline branch here: the request is started whatever the connection
     * state.
     */
    public void submitInspectionForm(InspectionForm inspectionForm, boolean releaseLockAfterSubmit, AsyncTaskListener submitListener) {
        String finalPreviousState =null;
        try {
            if(inspectionForm != null){
                finalPreviousState = inspectionForm.getInspectionStatus();
            }
            // Copied into a final local because the anonymous listener can only capture
            // effectively final variables.
            final String finalPreviousState1 = finalPreviousState;
            final AsyncTaskListener listner = new AsyncTaskListener() {

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if(releaseLockAfterSubmit && submitListener != null) {
                        submitListener.OnTaskCompleted(response);
                        return;
                    }
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            InspectionActionHandler.tempComment = null; // reset the temp comment
                            if(getResetEditText() != null) { // clear the comment box
                                getResetEditText().setText("");
                            }


                            // Messages are kept for field-level display but, unlike on failure,
                            // are not shown in a dialog.
                            if (response.getMeta().getAppMessages() != null) {
                                setServerSideAppMessagesList(response.getMeta().getAppMessages());
                            }

                            // Only with items does the success path go on: the first item becomes
                            // the current form, the cached form code is refreshed and
                            // ExpandableListFragment.isEdited is cleared. A success without items
                            // shows no dialog.
                            if (response.getItems() != null) {
                                String editResponse = new Gson().toJson(response.getItems());
                                setInspectionFormObj(editResponse);
                                updateMainFormCodeValue();
                                ExpandableListFragment.isEdited = false;
                                if (response.getItems() != null) {
                                    String jsonResp = new Gson().toJson(response.getItems());
                                    try {
                                        if (jsonResp != null) {
                                            // Lock info is read from the first returned item as
                                            // raw JSON. Because setInspectionFormObj has just
                                            // copied MainActivity's lock onto the new form when
                                            // that lock has an entity code, the block below takes
                                            // effect only when no such lock was on record.
                                            JSONArray jArray = new JSONArray(jsonResp);
                                            if (jArray != null && jArray.length() > 0) {
                                                JSONObject lockInfo = jArray.getJSONObject(0);

                                                if (lockInfo != null) {
                                                    if (lockInfo.has("entityLockInfo") && MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getEntityLockInfo() == null) { // only take the lock info when the form has none yet
                                                        MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                                                        MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = true;
                                                        MainActivity.getMainActivityInstance().entityLockInfo = new Gson().fromJson(lockInfo.getString("entityLockInfo"), EntityLock.class);

                                                        if (MainActivity.getMainActivityInstance().entityLockInfo != null && MainActivity.getMainActivityInstance().entityLockInfo.getLockToken() != null) {
                                                            MainActivity.getMainActivityInstance().entityLockedToken = MainActivity.getMainActivityInstance().entityLockInfo.getLockToken();
                                                        }
                                                        // The parsed lock is marked as held and attached to
                                                        // the current form, and the options menu is
                                                        // invalidated so it is built again from the new lock
                                                        // state.
                                                        MainActivity.getMainActivityInstance().entityLockInfo.setHoldLock("Y");
                                                        MainActivity.getMainActivityInstance().getInspectionForm().setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo);
                                                        InspectionSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();
                                                    }

                                                }

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // The fragment is redrawn before the success dialog, both only
                                // when items came back.
                                NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                CommonUtilities.getInstance().showDialog(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.submitted_success), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.info), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.submitted_success), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.ok));
                            }
                        } else {
                            // A failed submit still applies any lock info the server returned,
                            // under the same rules as on success, before the status is restored.
                            if (response.getItems() != null) {
                                String jsonResp = new Gson().toJson(response.getItems());
                                try {
                                    if (jsonResp != null) {
                                        JSONArray jArray = new JSONArray(jsonResp);
                                        if (jArray != null && jArray.length() > 0) {
                                            JSONObject lockInfo = jArray.getJSONObject(0);

                                            if (lockInfo != null) {
                                                if (lockInfo.has("entityLockInfo") && MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getEntityLockInfo() == null) { // only take the lock info when the form has none yet
                                                    MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                                                    MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = true;
                                                    MainActivity.getMainActivityInstance().entityLockInfo = new Gson().fromJson(lockInfo.getString("entityLockInfo"), EntityLock.class);

                                                    if (MainActivity.getMainActivityInstance().entityLockInfo != null && MainActivity.getMainActivityInstance().entityLockInfo.getLockToken() != null) {
                                                        MainActivity.getMainActivityInstance().entityLockedToken = MainActivity.getMainActivityInstance().entityLockInfo.getLockToken();
                                                    }
                                                    MainActivity.getMainActivityInstance().entityLockInfo.setHoldLock("Y");
                                                    MainActivity.getMainActivityInstance().getInspectionForm().setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo);
                                                    InspectionSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();
                                                }

                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Restores the pre-submit status on MainActivity's form. For example,
                            // a Draft form is sent as Pending; after a failure the current form
                            // reads Draft again.
                            changeStatusInFailureCase(finalPreviousState1);
                            handleFailureData(response.getMeta());
                            if (InspectionActionHandler.tempComment != null) // the submit failed, so remove the last comment again
                                if (MainActivity.getMainActivityInstance().getInspectionForm().getComments() != null && MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() > 0) {
                                    MainActivity.getMainActivityInstance().getInspectionForm().getComments().remove(MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() - 1);
                                }
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int i) {

                }

                @Override
                public void OnTaskStarted() {
                }
            };
            // A null form sends nothing. A form with a null status throws at the comparison below;
            // the catch prints it and no request is made.
            if (inspectionForm != null) {
                inspectionForm=addComment(inspectionForm);
                // The comparison ignores case, so draft is also sent as Pending; every other
                // status is sent unchanged. The change is made on the caller's object.
                if (inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft")) {
                    inspectionForm.setInspectionStatus("Pending");
                } else if (inspectionForm.getInspectionStatus().equalsIgnoreCase("NeedInfo")) {
                    inspectionForm.setInspectionStatus("Pending");
                }
                String jsonString = new Gson().toJson(inspectionForm);
                String enc_str = CommonUtilities.getInstance().getEncodedJson(jsonString);
                Bundle args = new Bundle();
                args.putString("INSPECTION_FORM_OBJ", enc_str);
                if(releaseLockAfterSubmit){
                    new InspectionFormSaveAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(),args,listner,true).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                }else {
                    new InspectionFormSaveAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(), args, listner).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doInspection(InspectionForm inspectionForm) {
        doInspection(inspectionForm,false,null);
    }

    /**
     * Posts the form and, on success, moves to the inspection form screen; offline it goes
     * straight to moveToFormActivity, which saves locally first. When isLockReleaseExecutede is
     * true and a listener is given, the caller handles the whole response and moveToFormActivity
     * is not reached from this callback.
     */
    public void doInspection(InspectionForm inspectionForm,boolean isLockReleaseExecutede,AsyncTaskListener doInspectionAsyncTaskListener) {
        try {
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                final AsyncTaskListener listner = new AsyncTaskListener() {

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        if(isLockReleaseExecutede && doInspectionAsyncTaskListener != null) {
                            doInspectionAsyncTaskListener.OnTaskCompleted(response);
                            return;
                        }
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                InspectionActionHandler.tempComment = null; // reset the temp comment
                                if(getResetEditText() != null) { // clear the comment box
                                    getResetEditText().setText("");
                                }
                                // Meta is copied the same way as on save, but here the messages
                                // are not kept for field-level display.
                                Gson gson = new Gson();
                                if (response.getMeta() != null) {
                                    String metaDataJson = gson.toJson(response.getMeta());
                                    Meta metaData = gson.fromJson(metaDataJson, Meta.class);
                                    MainActivity.getMainActivityInstance().setMetaData(metaData);
                                }
                                if (response.getItems() != null) {
                                    String editResponse = gson.toJson(response.getItems());
                                    setInspectionFormObj(editResponse);
                                    updateMainFormCodeValue();
                                    // IS_IT_FROM_OTHER_INSPECTION is cleared only on a success
                                    // that returned items.
                                    InspConstants.IS_IT_FROM_OTHER_INSPECTION = false;
                                    CommonUtilities.getInstance().showDialog(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.save_success), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.info), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.save_success), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.ok));
                                    // IS_IT_NEW_INSPECTION is read here before moveToFormActivity
                                    // sets it false, so the release is skipped for a new
                                    // inspection.
                                    if(!InspConstants.IS_IT_NEW_INSPECTION && MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null){ // release the lock on an existing form
                                        InspectionFormActivity.getInstance().performEntityLockOperation(false,true,MainActivity.getMainActivityInstance().getInspectionForm(),MainActivity.getMainActivityInstance().entityLockedToken,true);
                                    }
                                    // Online, moveToFormActivity skips the offline save and opens
                                    // the form screen for MainActivity's current form, the one
                                    // just returned by the server.
                                    moveToFormActivity(MainActivity.getMainActivityInstance().getInspectionForm(), isLockReleaseExecutede);
                                }
                            } else {
                                handleFailureData(response.getMeta());
                                if (InspectionActionHandler.tempComment != null) // the save failed, so remove the last comment again
                                    if (MainActivity.getMainActivityInstance().getInspectionForm().getComments() != null && MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() > 0) {
                                        MainActivity.getMainActivityInstance().getInspectionForm().getComments().remove(MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() - 1);
                                    }
                            }
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskStarted() {
                    }
                };
                if (inspectionForm != null) {
                    inspectionForm = addComment(inspectionForm);
                    String jsonString = new Gson().toJson(inspectionForm);
                    String enc_str = CommonUtilities.getInstance().getEncodedJson(jsonString);
                    Bundle args = new Bundle();
                    args.putString("INSPECTION_FORM_OBJ", enc_str);
                    if(isLockReleaseExecutede) {
                        new InspectionFormSaveAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(), args, listner, true).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    }else{
                        new InspectionFormSaveAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(), args, listner).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    }
                }
            } else {
                // Offline the argument is passed on as it is; moveToFormActivity saves it locally
                // before opening the screen.
                moveToFormActivity(inspectionForm,isLockReleaseExecutede);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, the form is first saved locally with a null listener. If it was saved, the screen then
     * opens for the form MainActivity holds, not the argument. A null current form throws when its id is read.
     */
    private void moveToFormActivity(InspectionForm inspectionFormObj, boolean isLockReleaseExecutede) {
        if(!MainActivity.getMainActivityInstance().connectedToInternet()){
            saveInspectionFormOffline(inspectionFormObj,isLockReleaseExecutede,null);
            // saveInspectionFormOffline assigns an id only when it creates a new form; if
            // validation failed the form still has no id, so the screen stays where it is with the
            // validation dialog.
            if (inspectionFormObj.getId() == null) {
                return;
            }
        }
        Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), InspectionFormActivity.class);
        // Cleared before the screen opens, so a later save from the new screen shows a dialog
        // instead of restarting InspectionNewActivity.
        InspConstants.IS_IT_NEW_INSPECTION = false;
        Bundle data = new Bundle();
        if (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
            intent.putExtra("product_id", MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
            data.putString("product_id", MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
        }
        if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
            MainActivity.getMainActivityInstance().setFormStatus(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
            MainActivity.getMainActivityInstance().setFormStatusName(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
            FormDefinitionFragment.master_status = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
        }
        data.putString("screenName", "PDI_LIST");
        data.putBoolean("isCompleted_required", false);
        // Unlike the relaunch after a first save, this bundle also carries IS_IT_FROM_INSPECT set
        // to true and passes the source only as SELECTED_SRC.
        data.putBoolean("IS_IT_FROM_INSPECT",true);
        if (InspectionSpecs.getInstance().selectedSrc != null) {
            data.putString("SELECTED_SRC", InspectionSpecs.getInstance().selectedSrc);
        }
        intent.putExtras(data);
        // Any open form screen is finished before the new one starts, then the calling activity is
        // finished too.
        if(InspectionFormActivity.getInstance() != null) {
            InspectionFormActivity.getInstance().finish();
        }
        InspectionSpecs.getInstance().getActivityInstance().startActivity(intent);
        InspectionSpecs.getInstance().getActivityInstance().finish();
    }

    public String getInspectionFormJson() {
        return inspectionFormJson;
    }

    public void setInspectionFormJson(String inspectionFormJson) {
        this.inspectionFormJson = inspectionFormJson;
    }

    /**
     * Turns the given form into a new Draft copy and opens the summary screen for it. Copy and new
     * flags are set and edit mode is cleared. The original's full JSON is stored through
     * setInspectionFormJson before any field is cleared.
     */
    public void openInCopyMode(InspectionForm inspectionForm){
        String inspectionFormJson = null;
        InspConstants.IS_IT_IN_COPY_MODE = true;
        InspConstants.IS_IT_NEW_INSPECTION = true;

        if(InspConstants.IS_IT_IN_EDIT_MODE){
            InspConstants.IS_IT_IN_EDIT_MODE = false;
        }

        inspectionFormJson = new Gson().toJson(inspectionForm);
        if(inspectionFormJson != null)
            InspectionActionHandler.getInstance().setInspectionFormJson(inspectionFormJson);
        // release the lock held on the original form
        if(InspConstants.IS_IT_IN_COPY_MODE && InspectionFormActivity.getInstance() != null && inspectionFormJson != null){
            // The release is given a form parsed from that JSON, so clearing fields on the
            // argument afterwards does not change the form handed to the release.
            InspectionForm form = new Gson().fromJson(inspectionFormJson, InspectionForm.class);
            InspectionFormActivity.getInstance().performEntityLockOperation(false,true,form,MainActivity.getMainActivityInstance().entityLockedToken,true);
        }
        inspectionForm.setUpdatedDate(null);
        inspectionForm.setEntityLockInfo(null);
        // The copy loses its id, comments, attachments, inspection code, requestor id, requestor
        // address and requestor id value, owner id, owner address id and audits, and its status
        // becomes Draft; fields not listed here keep their values.
        if (inspectionForm != null) {
            inspectionForm.setId(null);
            inspectionForm.setComments(null);
            inspectionForm.setAttachments(null);
            inspectionForm.setInspectionCode(null);
            if (inspectionForm.getRequestor() != null) {
                inspectionForm.getRequestor().setId(null);
                inspectionForm.getRequestor().setRequestorAddress(null);
                inspectionForm.getRequestor().setRequestorId(null);

            }
            if (inspectionForm.getEquipmentOwner() != null) {
                inspectionForm.getEquipmentOwner().setId(null);
                if (inspectionForm.getEquipmentOwner().getOwnerAddress() != null) {
                    inspectionForm.getEquipmentOwner().getOwnerAddress().setId(null);
                }
            }
            inspectionForm.setAudits(null);
            inspectionForm.setInspectionStatus("Draft");
        }
        // Loads the inspection metadata stored locally under the meta storage name plus
        // _META_JSON, lets InspectionMetaUtils update its template from the copy, and hands the
        // copy's JSON and the updated section groups to MZDataController.
        InspectionMetaUtils metaUtils = new InspectionMetaUtils();
        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
        String inspectionMetadataJson = offlineDataHelper.getEntityFromDB(InspectionSpecs.getInstance().getActivityInstance(), Utils.getInstance().getMetaStorageName(InspectionSpecs.getInstance().getActivityInstance(),"SB_INSPECTION")+"_META_JSON");
        MZMetaSummary metaSummary = new Gson().fromJson(inspectionMetadataJson, MZMetaSummary.class);
        metaUtils.updateMetaTemplate(new Gson().toJson(inspectionForm), metaSummary);
        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaUtils.getUpdSGArr()));

        // The summary opens as new with the metadata, the branding styles and the
        // inspection_summary_domain.json template asset; CLEAR_TOP closes the activities above an
        // existing summary instance in the task.
        Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), InspectionSummaryActivity.class);
        intent.putExtra("META_JSON", new Gson().toJson(metaSummary));
        intent.putExtra("BRANDING_JSON", new Gson().toJson(InspectionSpecs.getInstance().compStyle));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), "inspection_summary_domain.json"));
        intent.putExtra("IS_NEW", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // STATUS_CODE is read from MainActivity's current form, not from the argument that was set
        // to Draft above.
        intent.putExtra("STATUS_CODE", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
        InspectionSpecs.getInstance().getActivityInstance().startActivity(intent);
        // Any open new-inspection and form screens are finished, then the calling activity.
        if(InspectionNewActivity.getInstance() != null){
            InspectionNewActivity.getInstance().finish();
        }
        if(InspectionFormActivity.getInstance() != null){
            InspectionFormActivity.getInstance().finish();
        }
        InspectionSpecs.getInstance().getActivityInstance().finish();

    }

    /**
     * Acquires or releases an entity lock, but only when the app property enableEntityLock equals
     * true ignoring case and the ENABLE_ENTITY_LOCK feature is included; otherwise nothing
     * happens. Acquire wins when both flags are true. Release is sent only with a token or
     * existing lock info on the form. Both requests go through EntityLockAsyncTaskPost on the
     * platform thread pool executor.
     */
    public void performEntityLockOperation(final AppCompatActivity context, boolean isAcquireLock, final boolean isReleaseLock, final InspectionForm inspectionFormObj, final String lockToken, final boolean isFinishActivityEnabled, final boolean hideEntityLockAlert) {
        String enableEntityLock = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(MainActivity.getInstance(), "enableEntityLock");
        if (enableEntityLock != null && enableEntityLock.equalsIgnoreCase("true") && AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK")) {
            final AsyncTaskListener listner = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progressIndicator) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        // A success without items throws at get(0); the catch below prints it and
                        // the lock state is left unchanged.
                        if (response != null && response.getMeta() != null) {
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                String responseString = new Gson().toJson(response.getItems().get(0));

                                JSONObject payLoadResponse = new JSONObject(responseString);

                                // On success the user holds the lock: the outside-lock flag is
                                // cleared, the token is taken when present, and entityLockInfo is
                                // parsed from its string form, marked held and attached to the
                                // current form before the menu is rebuilt.
                                MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                                MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = true;

                                if (payLoadResponse.has("lockToken")) {
                                    MainActivity.getMainActivityInstance().entityLockedToken = payLoadResponse.getString("lockToken");
                                }
                                MainActivity.getMainActivityInstance().entityLockInfo = new Gson().fromJson(payLoadResponse.getString("entityLockInfo"), EntityLock.class);
                                MainActivity.getMainActivityInstance().entityLockInfo.setHoldLock("Y");
                                MainActivity.getMainActivityInstance().getInspectionForm().setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo);
                                context.invalidateOptionsMenu();
                            } else {
                                // Failure messages are joined with newlines. Only text containing
                                // the lower-case word locked switches the screen to view mode and
                                // records an outside lock, so a message reading Record Locked
                                // changes nothing. The alert is skipped when hideEntityLockAlert
                                // is true.
                                String messages = "";
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    messages = messages + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                if (messages.contains("locked")) {
                                    if (!hideEntityLockAlert) {
                                        CommonUtilities.getInstance().showDialog(MainActivity.getInstance(), "", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.lock_failed_heading), messages, "OK");
                                    }
                                    InspectionFormActivity.getInstance().showOrHideEntityLock(true); // switch to view mode
                                    MainActivity.getMainActivityInstance().isOutsideEntityLock = true;
                                    context.invalidateOptionsMenu();
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            };
            try {
                Bundle args = new Bundle();

                JSONObject inspObject = new JSONObject();

                // entityCode is built by string concatenation, so a null inspection code is sent
                // as the text null.
                inspObject.put("entityId", inspectionFormObj.getId());
                inspObject.put("entityType", inspectionFormObj.getFormCategory());
                inspObject.put("entityCode", inspectionFormObj.getInspectionCode() + "");


                JSONObject entityLockInfo = new JSONObject();
                entityLockInfo.put("holdLock", "Y"); // the lock is always held
                inspObject.put("entityLockInfo", entityLockInfo);

                // Only the acquire request carries entityStatus.
                if (isAcquireLock) { // acquire the lock
                    inspObject.put("entityStatus", inspectionFormObj.getInspectionStatus());
                    args.putString("URL", "/entitylock/acquire");
                    new EntityLockAsyncTaskPost(MainActivity.getInstance(), inspObject.toString(), args, listner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (isReleaseLock && (lockToken != null || inspectionFormObj.getEntityLockInfo() != null)) { // release the lock
                    // The token may be null here when the form already carries lock info; org.json
                    // removes a key put with a null value, so the payload then has no lockToken.
                    inspObject.put("lockToken", lockToken);
                    args.putString("URL", "/entitylock/release");
                    new EntityLockAsyncTaskPost(MainActivity.getInstance(), inspObject.toString(), args, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int i) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            // Whatever the response, MainActivity's lock state is cleared, the
                            // activity is finished if requested, and the slide transition is
                            // applied.
                            MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = false;
                            MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                            MainActivity.getMainActivityInstance().entityLockedToken = null;
                            MainActivity.getMainActivityInstance().entityLockInfo = null;
                            if (isFinishActivityEnabled) {
                                context.finish();
                            }
                            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right); // activity transition
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation in a dialog the user cannot cancel with back or outside taps. Yes
     * marks the form Deleted, clears ExpandableListFragment.isEdited and sends it through
     * deleteInspectionForm; Cancel only dismisses. Nothing is shown when the form is null or the
     * activity is finishing; an exception is printed.
     */
    public void confirmDelete(final InspectionForm inspectionFormObj) {
        if (inspectionFormObj != null) {
            try {
                final AlertDialog confirmDeleteDialog = new AlertDialog.Builder(InspectionSpecs.getInstance().getActivityInstance()).create();
                String positiveLabel = InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.yes);
                String negativeLabel = InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.cancel);
                confirmDeleteDialog.setCancelable(false);
                confirmDeleteDialog.setMessage(InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.dialog_confirm_delete));
                confirmDeleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDeleteDialog.dismiss();
                        // The status is set on the caller's object before deleteInspectionForm
                        // reads it.
                        inspectionFormObj.setInspectionStatus("Deleted");
                        ExpandableListFragment.isEdited = false;
                        deleteInspectionForm(inspectionFormObj);

                    }
                });
                confirmDeleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDeleteDialog.dismiss();
                    }
                });
                if (!InspectionSpecs.getInstance().getActivityInstance().isFinishing()) {
                    confirmDeleteDialog.show();
                }
            } catch (Exception e) {
                System.out.println("raj exception while deleting form: " + e);
            }
        }
    }

    /**
     * Posts the form through the same save task as saveInspectionForm, with no meta flag and no
     * caller listener; the status the caller set is what the server receives. On failure the
     * status captured at call time is put back on MainActivity's form and the messages are shown.
     * On success with items, a dialog confirms the delete.
     */
    public void deleteInspectionForm(InspectionForm inspectionForm) {
        String finalPreviousState=null;
        try {
            if(inspectionForm != null){
                finalPreviousState = inspectionForm.getInspectionStatus();
            }
            final String finalPreviousState1 = finalPreviousState;
            final AsyncTaskListener listner = new AsyncTaskListener() {

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                // Only the first item is parsed into deletedForm. setInspectionFormObj
                                // parses its argument as a JSON array, so it gets the whole item list.
                                String editResponse = new Gson().toJson(response.getItems().get(0));
                                final InspectionForm deletedForm = new Gson().fromJson(editResponse, InspectionForm.class);
                                setInspectionFormObj(new Gson().toJson(response.getItems()));
                                // Everything after the confirmation runs in the click listener
                                // passed to showDialog, so the edit screen opens only from the
                                // dialog's button.
                                CommonUtilities.getInstance().showDialog(InspectionSpecs.getInstance().getActivityInstance(), null, "Info", "Deleted Successfully", "Ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Before reopening, the deleted form's version and code
                                        // are copied into their temporary fields, and its fields
                                        // are registered with MainActivity by alias when the
                                        // definition has any.
                                        if (deletedForm != null && deletedForm.getFormInstance() != null && deletedForm.getFormInstance().getFormDefinition() != null) {
                                            deletedForm.getFormInstance().getFormDefinition().setTempVersionNumber(deletedForm.getFormInstance().getFormDefinition().getVersionNumber());
                                            deletedForm.getFormInstance().getFormDefinition().setTempFormCode(deletedForm.getFormInstance().getFormDefinition().getFormCode());
                                            if (deletedForm.getFormInstance().getFormDefinition().getForm() != null && deletedForm.getFormInstance().getFormDefinition().getForm().getFields() != null && deletedForm.getFormInstance().getFormDefinition().getForm().getFields().size() > 0) {
                                                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(deletedForm.getFormInstance().getFormDefinition().getForm().getFields());
                                            }
                                        }

                                            // Runs even when the definition checks above failed. A
                                            // deleted form with no form instance leaves the definition as it was.
                                            if (deletedForm.getFormInstance() != null) {
                                                MZDataController.getInstance().setFormDefn(new Gson().toJson(deletedForm.getFormInstance().getFormDefinition()));
                                            }
                                            // Section groups come from the stored inspection
                                            // metadata under the _META_JSON storage name, and the
                                            // deleted form's JSON becomes MZDataController's data
                                            // object.
                                            String inspectionMetadataJson = new OfflineDataHelper().getEntityFromDB(MainActivity.getInstance(), Utils.getInstance().getMetaStorageName(MainActivity.getInstance(),"SB_INSPECTION") + "_META_JSON");
                                            MZMetaSummary metaSummary = new Gson().fromJson(inspectionMetadataJson, MZMetaSummary.class);
                                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(deletedForm));
                                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));

                                        // The edit screen reuses every extra of the current
                                        // activity's intent and adds the template, IS_NEW false
                                        // and REFRESH true; STATUS_CODE comes from MainActivity's
                                        // form, which setInspectionFormObj replaced above.
                                        Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), InspectionEditActivity.class);
                                        intent.putExtras(InspectionSpecs.getInstance().getActivityInstance().getIntent().getExtras());

                                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), "inspection_summary_domain.json"));
                                        intent.putExtra("IS_NEW", false);
                                        intent.putExtra("STATUS_CODE", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                                        intent.putExtra("REFRESH", true);
                                        InspectionSpecs.getInstance().getActivityInstance().startActivity(intent);
                                        InspectionSpecs.getInstance().getActivityInstance().finish();
                                    }
                                });
                            }
                        } else {
                            changeStatusInFailureCase(finalPreviousState1);
                            handleFailureData(response.getMeta());
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int i) {

                }

                @Override
                public void OnTaskStarted() {
                }
            };
            if (inspectionForm != null) {
                inspectionForm=addComment(inspectionForm);
                String jsonString = new Gson().toJson(inspectionForm);
                String enc_str = CommonUtilities.getInstance().getEncodedJson(jsonString);
                Bundle args = new Bundle();
                args.putString("INSPECTION_FORM_OBJ", enc_str);
                new InspectionFormSaveAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(), args, listner).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads a form file with InspFormDownloadAsyncTaskPost started through execute. When a
     * file arrives its stream is copied to a file under the attachment's name; printing then
     * launches the printer screen on that path as application/pdf titled Form, otherwise the
     * encoded file name is opened through ViewProjector. A null attachment does nothing.
     */
    public void formPrintPdf(final AppCompatActivity activity, Bundle args, final boolean isPrint) {
        InspFormDownloadAsyncTaskListener listner = new InspFormDownloadAsyncTaskListener() {
            @Override
            public void onDownloadCompleted(FileAttachment fileAttachment) {
                if (fileAttachment != null) {
                    BitmapManager bm = new BitmapManager(InspectionSpecs.getInstance().getActivityInstance());
                    bm.copyInputStreamToFile(InspectionSpecs.getInstance().getActivityInstance(),fileAttachment.getInputStream(), fileAttachment.getFileName());

                     if(isPrint) {
                         String pdfPath = bm.getAttachmentPath(activity, fileAttachment.getFileName());
                         PrinterHandler.getInstance().launchPrinterScreen(InspectionSpecs.getInstance().getActivityInstance(), Uri.fromFile(new File(pdfPath)), "application/pdf", "Form");
                     }else{
                         String encodeFileName = null;
                         encodeFileName = CommonUtilities.getInstance().getEncodedFileName(fileAttachment.getFileName());
                         ViewProjector.getInstance().openFile(encodeFileName, activity);
                     }
                }
            }
        };
        new InspFormDownloadAsyncTaskPost(activity, args, listner).execute();
    }

    /**
     * Asks before downloading over a cellular connection when NetworkDetector requires that
     * notice. Yes records the consent and starts the download; No clears both consent flags and
     * closes the dialog. Without the notice, is3GAlreadyAccepted is cleared and the download
     * starts at once, where downloadSyncStart sets it true again for a non-null form.
     */
    public void downloadFormOffline(final AppCompatActivity inspectionFormActivity, final InspectionForm inspectionFormObj) {
        if(NetworkDetector.isCellularNetworkNotificationRequired()){
            final AlertDialog cellNOtiDialog = new AlertDialog.Builder(inspectionFormActivity).create();
            LocalizationHelper localizationHelper = new LocalizationHelper();
            cellNOtiDialog.setTitle(localizationHelper.getLocaleString(inspectionFormActivity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), inspectionFormActivity.getResources().getString(R.string.MESG_CELLULAR1)));
            cellNOtiDialog.setMessage(localizationHelper.getLocaleString(inspectionFormActivity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), inspectionFormActivity.getResources().getString(R.string.MESG_CELLULAR2)));
            cellNOtiDialog.setButton(AlertDialog.BUTTON_POSITIVE, localizationHelper.getLocaleString(inspectionFormActivity.getResources().getString(R.string.Label_YES), inspectionFormActivity.getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.isDownloadOKWithCellular = true;
                    downloadSyncStart(inspectionFormActivity, inspectionFormObj);
                }

            });
            cellNOtiDialog.setButton(AlertDialog.BUTTON_NEGATIVE, localizationHelper.getLocaleString(inspectionFormActivity.getResources().getString(R.string.Label_NO), inspectionFormActivity.getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.isDownloadOKWithCellular = false;
                    MainActivity.is3GAlreadyAccepted = false;
                    cellNOtiDialog.dismiss();
                }
            });

            //Display it
            cellNOtiDialog.show();

        }else {
            MainActivity.is3GAlreadyAccepted=false;
            downloadSyncStart(inspectionFormActivity,inspectionFormObj);
        }

    }

    /**
     * Wraps the form in a one-element array and syncs it under the inbox_screen label after
     * marking cellular use as accepted; a null form does nothing and leaves the flag unchanged.
     */
    public void downloadSyncStart(AppCompatActivity inspectionFormActivity,InspectionForm inspectionFormObj){
        if (inspectionFormObj != null) {
            InspectionForm[] formObjectsForSync = new InspectionForm[1];
            formObjectsForSync[0] = inspectionFormObj;
            MainActivity.is3GAlreadyAccepted=true;
            SyncHelper.syncAll(inspectionFormActivity, formObjectsForSync, "inbox_screen");
        }
    }

    /**
     * Parses a JSON array and makes its first element MainActivity's current form; later elements
     * are ignored. For example, a two-item array of forms A and B leaves A current. A null string
     * or empty array leaves the current form unchanged, and a parse error is printed and dropped.
     */
    public void setInspectionFormObj(String editResponse) {
        JSONArray jArray = null;
        try {
            if(editResponse!= null){
                jArray = new JSONArray(editResponse);
                if (jArray != null && jArray.length() > 0) {
                    JSONObject response = jArray.getJSONObject(0);
                    if (response != null) {
                        final InspectionForm inspectionFormObj = new Gson().fromJson(response.toString(), InspectionForm.class);
                        // MainActivity's lock is copied onto the new form only when it has an
                        // entity code, replacing whatever lock info the server sent.
                        if(MainActivity.getMainActivityInstance().entityLockInfo != null && MainActivity.getMainActivityInstance().entityLockInfo.getEntityCode() != null){
                            inspectionFormObj.setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo); // keep the current lock info on the form
                        }
                        MainActivity.getMainActivityInstance().setInspectionForm(inspectionFormObj);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status on the form MainActivity holds, not necessarily the one that was sent; a
     * null previous state sets a null status.
     */
    private void changeStatusInFailureCase(String previousState) {
        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if(inspectionForm != null){
            inspectionForm.setInspectionStatus(previousState);
        }
    }

    /**
     * Both start as empty strings and in this class are only read and written through the
     * accessors below.
     */
    public String tempFormCode = "";
    public String tempFormVersion = "";
    /**
     * Set only while a locally created form is saved for the first time. It is cleared once the
     * server response has been written back under it.
     */
    public String tempNewOfflineFormId = null;

    public String getTempFormCode() {
        return tempFormCode;
    }

    public void setTempFormCode(String tempFormCode) {
        this.tempFormCode = tempFormCode;
    }

    public String getTempFormVersion() {
        return tempFormVersion;
    }

    public void setTempFormVersion(String tempFormVersion) {
        this.tempFormVersion = tempFormVersion;
    }

    /**
     * Written by updateMainFormCodeValue; mainFormInstance refers to the current form's instance
     * object itself rather than a copy.
     */
    public String mainFormCode;
    public String mainFormVersion;
    public FormInstance mainFormInstance;
    private FormDefinition formDefinition;

    /**
     * Returns true only when the cached main form code is non-empty and equals the given code
     * ignoring case; a null argument or an unset cache gives false. For example, cached F1 with f1
     * gives true, with F2 false.
     */
    public boolean isFormCodeChanged(String formCode){
        boolean flag = false;
        if(mainFormCode != null && !mainFormCode.isEmpty() && formCode != null){
            if(mainFormCode.equalsIgnoreCase(formCode)){
                flag = true;
            }
        }
        return flag;
    }

    /**
     * When the form's definition code matches the cached main code ignoring case, its form
     * instance is replaced by the cached mainFormInstance; in every other case, including any null
     * link, the form is left untouched. The same object is returned.
     */
    public InspectionForm getChangedInspectionForm(InspectionForm inspectionForm){

        if(inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getFormCode() != null && mainFormCode != null && !mainFormCode.isEmpty()){
            if(inspectionForm.getFormInstance().getFormDefinition().getFormCode().equalsIgnoreCase(mainFormCode)){
                inspectionForm.setFormInstance(mainFormInstance);
            }
        }

        return inspectionForm;
    }

    /**
     * Holds the original form's JSON, stored by openInCopyMode before the copy is stripped.
     */
    public String inspectionFormJson;

    public boolean isSerialSearchClicked = false;

    /**
     * Runs with the activity held by InspectionSpecs and no caller listener, so the built-in
     * handling applies.
     */
    public void createQuote(InspectionForm inspectionFormObj){
        createQuote(InspectionSpecs.getInstance().getActivityInstance(),inspectionFormObj,null);
    }

    /**
     * Posts the form to CreateQuoteFromInspectionAsyncTaskPost. A caller listener receives every
     * response untouched. Otherwise a success with items makes the first item the current form,
     * redraws the fragment and shows any server messages, and a failure only shows the messages.
     * Neither addComment nor the pending comment is used here.
     */
    public void createQuote(AppCompatActivity activity, InspectionForm inspectionFormObj, final AsyncTaskListener asyncTaskListener){
        try {
            final AsyncTaskListener listner = new AsyncTaskListener() {

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (asyncTaskListener != null) {
                        asyncTaskListener.OnTaskCompleted(response);
                        return;
                    }
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            Gson gson = new Gson();

                            if (response.getItems() != null) {
                                String editResponse = gson.toJson(response.getItems());
                                setInspectionFormObj(editResponse);
                                refreshCurrentFragment();
                                handleFailureData(response.getMeta());
                            }
                        } else {

                            handleFailureData(response.getMeta());

                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskStarted() {
                }
            };
            if (inspectionFormObj != null) {
                String jsonString = new Gson().toJson(inspectionFormObj);
                String enc_str = CommonUtilities.getInstance().getEncodedJson(jsonString);
                Bundle args = new Bundle();
                args.putString("INSPECTION_FORM_OBJ", enc_str);
                new CreateQuoteFromInspectionAsyncTaskPost(activity, args, listner).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity held by InspectionSpecs and no caller listener.
     */
    public void createSO(InspectionForm inspectionFormObj, final boolean isRedrawNeeded){
        createSO(InspectionSpecs.getInstance().getActivityInstance(),inspectionFormObj,isRedrawNeeded,null);
    }

    /**
     * Same shape as createQuote, but posted through CreateSOFromInspectionAsyncTaskPost; on
     * success the first item is applied with setLockInfo, the fragment is redrawn only when
     * isRedrawNeeded is true, and messages are shown either way.
     */
    public void createSO(AppCompatActivity activity, InspectionForm inspectionFormObj, final boolean isRedrawNeeded, final AsyncTaskListener asyncTaskListener){
        try {
            final AsyncTaskListener listner = new AsyncTaskListener() {

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (asyncTaskListener != null) {
                        asyncTaskListener.OnTaskCompleted(response);
                        return;
                    }
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            Gson gson = new Gson();

                            if (response.getItems() != null) {
                                setLockInfo(response);
                                if(isRedrawNeeded) {
                                    refreshCurrentFragment();
                                }
                                handleFailureData(response.getMeta());
                            }
                        } else {

                            handleFailureData(response.getMeta());

                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskStarted() {
                }
            };
            if (inspectionFormObj != null) {
                String jsonString = new Gson().toJson(inspectionFormObj);
                String enc_str = CommonUtilities.getInstance().getEncodedJson(jsonString);
                Bundle args = new Bundle();
                args.putString("INSPECTION_FORM_OBJ", enc_str);
                new CreateSOFromInspectionAsyncTaskPost(activity, args, listner).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createClaim(InspectionForm inspectionFormObj, final boolean isRedrawNeeded){
        createClaim(InspectionSpecs.getInstance().getActivityInstance(),inspectionFormObj,isRedrawNeeded,null);
    }

    /**
     * Same flow and task class as createSO; the request differs only by the SERVICE_URL argument
     * set to /inspectionForm/createClaim.
     */
    public void createClaim(AppCompatActivity activity, InspectionForm inspectionFormObj, final boolean isRedrawNeeded, final AsyncTaskListener asyncTaskListener){
        try {
            final AsyncTaskListener listner = new AsyncTaskListener() {

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (asyncTaskListener != null) {
                        asyncTaskListener.OnTaskCompleted(response);
                        return;
                    }
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            Gson gson = new Gson();

                            if (response.getItems() != null) {
                                setLockInfo(response);
                                if(isRedrawNeeded) {
                                    refreshCurrentFragment();
                                }
                                handleFailureData(response.getMeta());
                            }
                        } else {

                            handleFailureData(response.getMeta());

                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskStarted() {
                }
            };
            if (inspectionFormObj != null) {
                String jsonString = new Gson().toJson(inspectionFormObj);
                String enc_str = CommonUtilities.getInstance().getEncodedJson(jsonString);
                Bundle args = new Bundle();
                args.putString("INSPECTION_FORM_OBJ", enc_str);
                args.putString("SERVICE_URL", "/inspectionForm/createClaim");
                new CreateSOFromInspectionAsyncTaskPost(activity, args, listner).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first response item directly rather than through a JSON array, keeps
     * MainActivity's lock on it when that lock has an entity code, and makes it the current form.
     * A null response or empty item list changes nothing.
     */
    private void setLockInfo(MizeResponse response) {
        Gson gson = new Gson();

        if (response != null && response.getItems() != null && response.getItems().size() > 0) {
            String editResponse = gson.toJson(response.getItems().get(0));
            final InspectionForm inspectionFormObj = gson.fromJson(editResponse, InspectionForm.class);
            if(MainActivity.getMainActivityInstance().entityLockInfo != null && MainActivity.getMainActivityInstance().entityLockInfo.getEntityCode() != null){
                inspectionFormObj.setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo); // keep the current lock info on the form
            }
            MainActivity.getMainActivityInstance().setInspectionForm(inspectionFormObj);
        }
    }


    /**
     * Reloads the entity activity list for the given code with an empty filter, only when the
     * ENTITY_ACTIVITY feature is included for the activity held by InspectionSpecs. The callback
     * stores the items again when present and redraws the current fragment on success and failure
     * alike.
     */
    public void refreshEntityActivityList(String pdiCode){
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.activityInstance, "ENTITY_ACTIVITY")) {
            retrieveEntityActivtyList(InspectionSpecs.activityInstance, pdiCode, "", new UpdateListener() {
                @Override
                public void updateFinished(Object response) {
                    MizeResponse mizeResponse = (MizeResponse) response;
                    if (mizeResponse != null && mizeResponse.getItems() != null) {
                        entityActivityItemsList = mizeResponse.getItems();
                    }

                    refreshCurrentFragment();
                    System.out.println("arun---after save refreshed.....");
                }

            });
        }
    }

    /**
     * Redraws the fragment NavigationHandler reports as current; any exception is printed and
     * dropped so the calling listener continues.
     */
    private void refreshCurrentFragment() {
        try {
            NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
        } catch (Exception e) {
            System.out.println("raj Exception in refreshing: " + e);
        }
    }

    /**
     * Fetches entity activities through EntityActivityHandler with false as its last argument. A
     * success means non-null items and meta and a SUCCESS status ignoring case; its items replace
     * entityActivityItemsList, and anything else shows a cannot-connect dialog before the caller's
     * listener gets the raw response.
     */
    public void retrieveEntityActivtyList(final AppCompatActivity context, String pdiCode, String filterText, final UpdateListener listner) {
        EntityActivityHandler.getInstance().retrieveEntityActivityList(context, pdiCode, filterText, new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null status is treated as a failure.
                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    entityActivityItemsList = mizeResponse.getItems();
                } else {
                    CommonUtilities.getInstance().showDialog(context, null, "Info", "Cannot connect to server", "ok");
                }
                if (listner != null) {
                    listner.updateFinished(mizeResponse); // the caller handles both success and failure
                }
            }

            @Override
            public void OnTaskStarted() {
                // Empties the list when the task starts, so after a failed request it holds
                // nothing rather than the previous result.
                entityActivityItemsList = new ArrayList<>();
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        }, false);
    }

    /**
     * Raw list holding the last entity activity items; each successful response replaces it rather
     * than adding to it.
     */
    public List entityActivityItemsList;

    /**
     * Fetches the Couchbase offline documents stored under off_form_definition; getFormDefinition
     * matches their formDefId property against the offline selection and parses their formDefData.
     */
    public List<Document> getofflineFormsDefAssets() {
        List<Document> documentList = CouchbaseHandler.getInstance().getOfflineDocuments("off_form_definition");

        return documentList;
    }

    /**
     * Identifier of the chosen offline form definition. Null makes getFormDefinition fall back to
     * the cached definition and, when validation runs in saveInspectionFormOffline, adds the
     * select-a-form message.
     */
    public String offlineSelectedFormDef = null;

    public String getOfflineSelectedFormDef() {
        return offlineSelectedFormDef;
    }

    public void setOfflineSelectedFormDef(String offlineSelectedFormDef) {
        this.offlineSelectedFormDef = offlineSelectedFormDef;
    }

    /**
     * Maps a field key to the TextView that shows server messages for that field.
     */
    HashMap<String, TextView> validationMap;

    public HashMap<String, TextView> getValidationMap() {
        return validationMap;
    }

    public void setValidationMap(HashMap<String, TextView> validationMap) {
        this.validationMap = validationMap;
    }


    public List<AppMessage> getServerSideAppMessagesList() {
        return serverSideAppMessagesList;
    }

    public void setServerSideAppMessagesList(List<AppMessage> serverSideAppMessagesList) {
        this.serverSideAppMessagesList = serverSideAppMessagesList;
    }

    /**
     * Shows each stored server message under its field: a message whose field key maps to a
     * TextView and that has a short description makes the view visible with that text. Severities
     * 2 to 5 pick the matching severity color; any other keeps the view's current color. For
     * example, severity 3 on a mapped key shows in severity_color_3. Nothing happens when the map
     * or list is missing or empty, and unmapped keys are skipped.
     */
    public void displayServerSideValidationsAtFieldLevel(){
        List<AppMessage> serverSideAppMessagesList = InspectionActionHandler.getInstance().getServerSideAppMessagesList();
        HashMap<String, TextView> validationsMap = InspectionActionHandler.getInstance().getValidationMap();
        if(validationsMap != null && validationsMap.size() > 0 && serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0){
            for(AppMessage message : serverSideAppMessagesList){
                if(message != null){
                    TextView tv = null;
                    boolean keyExists = validationsMap.containsKey(message.getFieldKey());
                    tv = validationsMap.get(message.getFieldKey());
                    if(keyExists && tv != null && message.getShortDesc() != null){
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(message.getShortDesc());
                        if(message.getSeverity() == 2){
                            tv.setTextColor(InspectionSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.severity_color_2));
                        }else if(message.getSeverity() == 3){
                            tv.setTextColor(InspectionSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.severity_color_3));
                        }else if(message.getSeverity() == 4){
                            tv.setTextColor(InspectionSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.severity_color_4));
                        }else if(message.getSeverity() == 5){
                            tv.setTextColor(InspectionSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.severity_color_5));
                        }
                    }
                }
            }
        }

    }

    /**
     * Records the form's current choices into its temporary fields: the inspection type always,
     * the form code and version only while their temporary value is still null, so the first
     * recorded values survive later calls. For example, code A recorded first stays the temporary
     * code after the code becomes B. The same object is returned, even after an exception, which
     * is printed.
     */
    public InspectionForm setTemporaryValuesForPreviousVersion(InspectionForm inspectionFormObj){
        try {
            if (inspectionFormObj != null) {
                inspectionFormObj.setTempInspectionType(inspectionFormObj.getInspectionType());
                if (inspectionFormObj.getFormInstance() != null && inspectionFormObj.getFormInstance().getFormDefinition() != null) {
                    inspectionFormObj.getFormInstance().getFormDefinition().setTempFormCode(inspectionFormObj.getFormInstance().getFormDefinition().getTempFormCode() != null ? inspectionFormObj.getFormInstance().getFormDefinition().getTempFormCode() : inspectionFormObj.getFormInstance().getFormDefinition().getFormCode());
                    inspectionFormObj.getFormInstance().getFormDefinition().setTempVersionNumber(inspectionFormObj.getFormInstance().getFormDefinition().getTempVersionNumber() != null ? inspectionFormObj.getFormInstance().getFormDefinition().getTempVersionNumber() : inspectionFormObj.getFormInstance().getFormDefinition().getVersionNumber());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inspectionFormObj;
    }

    /**
     * Clears all three temporary values, so the next setTemporaryValuesForPreviousVersion records
     * the form's values afresh.
     */
    public InspectionForm removeTemporaryValuesOfFormDef(InspectionForm inspectionFormObj){
        try {
            if (inspectionFormObj != null) {
                inspectionFormObj.setTempInspectionType(null);
                if (inspectionFormObj.getFormInstance() != null && inspectionFormObj.getFormInstance().getFormDefinition() != null) {
                    inspectionFormObj.getFormInstance().getFormDefinition().setTempFormCode(null);
                    inspectionFormObj.getFormInstance().getFormDefinition().setTempVersionNumber(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inspectionFormObj;
    }


    /**
     * Starts false; nothing in this class reads or changes it.
     */
    public boolean isOnactivityResultCalled = false;

    public FormInstance getExistingFormInstance() {
        return existingFormInstance;
    }

    public void setExistingFormInstance(FormInstance existingFormInstance) {
        this.existingFormInstance = existingFormInstance;
    }

    /**
     * Set and read only through the accessors above within this class.
     */
    public FormInstance existingFormInstance;

    /**
     * Returns the form it is given without changing it; save, submit, inspect and delete pass
     * their form through it before serializing, so the payload is the form as the caller built it.
     */
    public InspectionForm addComment(InspectionForm inspectionForm) {
        return inspectionForm;
    }

}
