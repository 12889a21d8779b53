package com.selvimex.registration.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationRelation;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.asynctaskpost.RegistrationPolicyCalculateAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationSaveAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationServicePolicyAsyncTaskPost;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.NewRegistrationSummeryFragment;
import com.selvimex.registration.fragment.RegNewEASearchResultFragment;
import com.selvimex.registration.fragment.RegNewPurchaseLocationContactFragment;
import com.selvimex.registration.fragment.RegViewEASearchResultFragment;
import com.selvimex.registration.fragment.RegViewPurchaseLocationContactFragment;
import com.selvimex.registration.fragment.RegistrationCommentFragment;
import com.selvimex.registration.fragment.RegistrationCustomerDetailsFragment;
import com.selvimex.registration.fragment.RegistrationDetailsFragment;
import com.selvimex.registration.fragment.RegistrationNewAdditionalInformation;
import com.selvimex.registration.fragment.RegistrationNewAttachmentInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewCustomerInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewProductInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRegistrationInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRelatedHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewSignaturesFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyHomeFragment;
import com.selvimex.registration.fragment.RegistrationProductDetailsFragment;
import com.selvimex.registration.fragment.RegistrationViewAdditionalInfoFragment;
import com.selvimex.registration.fragment.RegistrationViewAttachmentDetails;
import com.selvimex.registration.fragment.RegistrationViewCommentsDetailsFragment;
import com.selvimex.registration.fragment.RegistrationViewRelatedFragment;
import com.selvimex.registration.fragment.RegistrationViewSignatureDetails;
import com.selvimex.registration.fragment.RegistrationWarrantyDetailFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class used to handle the Registration functionalities.
 */
public class RegistrationActionHandler implements RegConstants {
    /**
     * Created when the class loads, so getInstance never returns null. Every caller shares the
     * same message lists, lock fields, prdRegCode and previousState through this one object.
     */
    private static RegistrationActionHandler ourInstance = new RegistrationActionHandler();

    /**
     * Static comment that waits to be attached to the next outgoing registration by addComment.
     * saveCommentTemporarly fills it, and the SUCCESS branches of saveData and
     * submitRegistrationForm set it to null and then store an empty-text comment through
     * saveCommentTemporarly.
     */
    public static EntityComment tempProductRegistrationComment;
    /**
     * Lock token read from the last SUCCESS acquire reply in performEntityLockOperation.
     * openInEditMode passes it to the edit screen as the entityLockedToken intent extra when
     * entity locks are enabled.
     */
    public String entityLockedToken;


    /**
     * Private so that ourInstance stays the only instance and all shared state lives in one place.
     */
    private RegistrationActionHandler() {
    }

    public static RegistrationActionHandler getInstance() {
        // Always the same object, so state set by one screen is seen by the next.
        return ourInstance;
    }

    /**
     * Status the registration had before submitData or registerData changed it.
     * submitRegistrationForm's failure branch passes the value it received to
     * changeStatusInFailureCase, which puts it back on the local registration. Because it is a
     * field, a status that matches none of the branches in those methods leaves the value from an
     * earlier call in place.
     */
    String previousState = null;
    //List of app validation message
    List<AppMessage> appMessages = new ArrayList<>();
    /**
     * Validation messages shown by displayServerSideValidations. saveData, submitRegistrationForm
     * and getServicePolicyRegistrationObj replace it with a reply's messages,
     * isClientSideValidationSuccess appends and removes entries, and openInEditMode resets it to
     * an empty list. It starts as null.
     */
    List<AppMessage> serverSideAppMessagesList;
    private boolean isRelatedSave = false;
    /**
     * Field keys mapped to the TextViews that show their server validation messages.
     */
    private HashMap<String, TextView> serverValidationFieldsTextView = new HashMap<>();
    /**
     * TextViews keyed by field key that displayServerSideValidations paints. It is separate from
     * serverValidationFieldsTextView, which only the legacy display reads. It starts as null, so
     * nothing is painted until a screen sets it through the setter.
     */
    HashMap<String, TextView> serverSideValidationMap;
    private String invoiceBEId = "";

    // Asset file names from where to retrieve the jsons for displaying home summery screens and their child screens.
    public final String REGISTRATION_SUMMERY_CSMD = "registration_summery_csmd.json";
    /**
     * REGISTRATION_SUMMERY and REGISTRATION_SUMMERY_WITH_ACTIVITY are the fallback choices in
     * getSummeryList: used for a tenant other than csmd, outside the related modes, without
     * related access, and without the purchase-location-contact feature.
     */
    public final String REGISTRATION_SUMMERY = "registration_summery.json";
    public final String REGISTRATION_SUMMERY_WITH_ACTIVITY = "registration_summery_with_activity.json";
    public final String REGISTRATION_SUMMERY_WITH_PURCHASE_LOC= "registration_summery_with_purchase_location.json";
    public final String REGISTRATION_SUMMERY_WITH_PURCHASE_LOC_ACTIVITY= "registration_summery_with_prchslctn_with_activity.json";
    /**
     * The two related assets are chosen by getSummeryList when any related mode flag is set and
     * the tenant is not csmd. The _WITH_ACTIVITY one is used only when a registration code is
     * known and ENABLE_REGISTRATION_ACTIVITY is included.
     */
    public final String RELATED_REGISTRATION_SUMMERY = "related_registration_summery.json";
    public final String RELATED_REGISTRATION_SUMMERY_WITH_ACTIVITY = "related_registration_summery_with_activity.json";
    /**
     * The FEATURE_RELATED assets are chosen when REGISTRATION_RELATED access is allowed and
     * FEATURE_REGISTRATION_RELATED is included. The _WITH_PURCHASE_LOC variant is used when
     * REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN is included as well.
     */
    public final String FEATURE_RELATED_REGISTRATION_SUMMERY = "feature_related_registration_summery.json";
    public final String FEATURE_RELATED_REGISTRATION_SUMMERY_WITH_PURCHASE_LOC = "feature_related_registration_summery_with_purchase_location.json";

    /**
     * HashMap to hold all the field keys and its resultant validation(false when validation failed and true when validation success)
     * for client side validation
     */
    private HashMap<String, Boolean> clientsidevalidateMap = new HashMap<String, Boolean>();

    /**
     * isSelfAcquiredEntityLock becomes true after a SUCCESS acquire reply. A completed release
     * request sets both lock flags to false, whatever the reply says.
     */
    public boolean isSelfAcquiredEntityLock=false;
    public boolean isOutsideEntityLock =false;
    /**
     * Nothing in this class sets it; the view activity keeps a flag of the same name, which
     * openInEditMode and getServicePolicyRegistrationObj set before finishing that activity.
     */
    public boolean IS_MOVING_TO_EDIT = false;
    /**
     * Lock info from the last SUCCESS acquire reply, with holdLock set to Y. saveData, submitData
     * and registerData copy it onto a registration that has an id and no lock info of its own.
     */
    public   EntityLock entityLockInfo;
    /**
     * Registration code seen before the latest save or submit. The success handlers compare
     * against it: a null value here together with a code on the saved registration marks a first
     * save. That first save stores the code and moves to the summary fragment, while later saves
     * only refresh the current screen.
     */
    private String prdRegCode = null;
    /**
     * Set true by setProductRegistrationObj and openInEditMode for the csmd tenant, when the first
     * serial relation has a non-empty parent serial number or the serial extension's 08 value is
     * non-empty. Nothing here sets either flag back to false.
     */
    public boolean isParentSerialExist = false;
    public boolean isOriginalSerialExist = false;

    /**
     * Parses jsonStr as a Meta with Gson and joins each message's short description, ending every
     * line with a newline. It shows them in one info dialog when there is at least one message.
     * Example: messages A and B give the text "A\nB\n". Invalid JSON throws JsonSyntaxException,
     * which is logged, and then no dialog shows.
     */
    private static void handleFailureData(String jsonStr) {
        try {
            Meta meta;
            Gson gson = new Gson();
            String strMsg = "";
            meta = gson.fromJson(jsonStr, Meta.class);
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                strMsg += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null) {
                if (meta.getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                            strMsg,
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to add comments in Product registration object.
     * @param prodRegistration - object for save product registration data.
     * @return the registration with the pending comment added
     */
    public ProductRegistration addComment(ProductRegistration prodRegistration) {
        List<EntityComment> entityCommentList = null;
        // With no pending comment the registration is returned untouched. Otherwise the pending
        // comment is appended to the registration's existing comments list, which is changed in
        // place, or to a new list when it has none. The same object is returned, so callers and
        // the argument see the same comments.
        if(getTemporaryComment() != null){
            if(prodRegistration != null && prodRegistration.getComments() != null) {
                entityCommentList = prodRegistration.getComments();
            }else{
                entityCommentList = new ArrayList<>();
            }
            entityCommentList.add(getTemporaryComment());
            prodRegistration.setComments(entityCommentList);
        }
        return prodRegistration;
    }

    /**
     *  Save product registration data.
     * @param prodRegistration - registration to be saved
     */
    public void saveData(ProductRegistration prodRegistration) {
        // The registration source is set from the client-specific feature flag before any payload
        // is built; registerData and the status actions use the default source instead.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
            prodRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
        }else{
            prodRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
        }
        if (prodRegistration != null) {
            String jsonStr = "";
            Bundle dataBundle = new Bundle();

            try {
                // The order matters: the pending comment is attached and the customer default
                // applied before the JSON is written, so both can reach the payload.
                // setDefaultCustomerForCustomerLogin edits the registration held by
                // ProductRegistrationDetails, so it changes this payload only when
                // prodRegistration is that same object.
                ProductRegistration data = addComment(prodRegistration);
                setDefaultCustomerForCustomerLogin();
                // The code is captured before the request so that the reply handler can tell a
                // first save, with no code yet, from a resave.
                prdRegCode = data.getCode();
                // Lock info is attached only to a registration that already has an id and carries
                // none, so lock info already on the object is kept.
                if(getInstance().entityLockInfo != null) {
                    if (data != null && data.getId() != null) {
                        if (data.getEntityLockInfo() == null) {
                            data.setEntityLockInfo(getInstance().entityLockInfo);
                        }
                    }
                }
                // Choosing the payload: in edit mode a plain registration is sent as it is. A
                // related registration being added or edited is first merged into the parent held
                // by RegistrationNewRelatedHomeFragment, and the whole parent is sent. A related
                // registration on a new parent form is merged the same way.
                if(RegistrationConstants.IS_IN_EDIT_MODE) {
                    if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                        jsonStr = new Gson().toJson(data);
                    }else {
                        // setAndGetRelatedRegistrationtoMainObj returns null for empty input or a
                        // parse failure, and the bundle then carries null under REGISTRATION_SAVE.
                        jsonStr = setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(data));
                    }
                }else if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
                    jsonStr = setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(data));
                }
                else {
                    jsonStr = new Gson().toJson(data);
                }
                // If building the payload throws, the exception is logged, and the request below
                // still goes out with the bundle as it stands.
                dataBundle.putString("REGISTRATION_SAVE", jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs on the save task's completion. Messages from the reply are stored in both
            // appMessages and the server list and painted at once, before the status is checked,
            // so field hints update on success as well as on failure.
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    Gson gson = new Gson();
                    if (response != null) {
                        if (response.getMeta() != null) {
                            if (response.getMeta().getAppMessages() != null) {
                                setAppMessages(response.getMeta().getAppMessages());
                                setServerSideAppMessagesList(response.getMeta().getAppMessages());
                                displayServerSideValidations();
                            }
                        }
                        // SUCCESS is compared without regard to case; any other status takes the
                        // failure branch below.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // Clears the pending comment, then stores a fresh one with empty text
                            // through saveCommentTemporarly.
                            tempProductRegistrationComment = null;
                            saveCommentTemporarly("");
                            // The returned items are serialized back into a JSON array, and
                            // setProductRegistrationObj makes its first element the current
                            // registration, which the steps below read.
                            if (response.getItems() != null) {
                                String registrationString = gson.toJson(response.getItems());
                                setProductRegistrationObj(registrationString);
                            }
                            // Outside edit mode IS_IT_NEW_FORM becomes true after a successful
                            // save and false after a failed one. The spinner refresh just below
                            // depends on it.
                            if (!RegistrationConstants.IS_IN_EDIT_MODE) {
                                RegistrationConstants.IS_IT_NEW_FORM = true;
                            }
                            // The action-bar spinner is refreshed in the activity that hosts the
                            // form: the copy activity in copy mode, otherwise the new-registration
                            // activity when editing or when the form flag is set.
                            if(RegistrationConstants.IS_IN_COPY_MODE) {
                                RegistrationCopyActivity.getInstance().setActionBarSpinnerData();
                            }else if(RegistrationConstants.IS_IN_EDIT_MODE ||   RegistrationConstants.IS_IT_NEW_FORM){
                                RegistrationNewActivity.getInstance().setActionBarSpinnerData();
                            }
                            // Records the reloaded registration in recents under
                            // ProductRegistrationWQ with the edit action code. String
                            // concatenation turns a null id into the text null.
                            ProductRegistration data = ProductRegistrationDetails.getInstance().getProductRegistration();
                            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                            offlineDataHelper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), "" + data.getId(),
                                    "ProductRegistrationWQ", OfflineDataConstants.ACTION_ENUM.ACTION_EDIT.getActionCode(), new Gson().
                                            toJson(data), data.getCreatedDate(), data.getUpdatedDate());



                            // The dialog and flag come before navigation, so the confirmation
                            // shows over the screen that is about to load.
                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Saved Successfully", "Info", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.save_success), "Ok");
                            RegistrationConstants.IS_COMMENT_SAVED = true;

                            // The first-save check. Example: a new form saved for the first time
                            // starts with prdRegCode null; if the reloaded registration now has a
                            // code, that code is kept and the summary fragment replaces the
                            // current screen. A later save of that registration finds a code and
                            // only refreshes the current fragment.
                            if (prdRegCode == null && data != null && data.getCode() != null) {
                                prdRegCode = data.getCode();
                                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new NewRegistrationSummeryFragment());
                            } else {
                                NavigationHandler.getInstance().refreshFragment(RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            }

                            // Rebuilds the options menu so that the menu actions match the saved
                            // state.
                            RegistrationSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();
                        } else {
                            try {
                                // Failure branch: the new-form flag is reset outside edit mode,
                                // then the server messages are joined one per line for the dialog.
                                if (!RegistrationConstants.IS_IN_EDIT_MODE) {
                                    RegistrationConstants.IS_IT_NEW_FORM = false;
                                }
                                String strMsgDis = "";
                                for (int msgIndex = 0; msgIndex < response.getMeta().getAppMessages().size(); msgIndex++) {
                                    strMsgDis += response.getMeta().getAppMessages().get(msgIndex).getShortDesc() + "\n";
                                }
                                // In the related add modes, the merge step appended the child to
                                // the parent's related list before sending. Removing the last
                                // entry undoes that, so a retry does not add it twice. Related
                                // edit mode replaced an entry in place and needs no undo.
                                if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().remove(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().size() - 1);
                                } else if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
                                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().remove(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().size() - 1);
                                }
                                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(),
                                        "Failed to save : data missing", "Info", strMsgDis, "Ok");

                                // Map from field key to short description for FieldErrorDetails.
                                // When two messages share a key, the later one wins.
                                HashMap<String, String> displayMap = new HashMap<String, String>();
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    displayMap.put(response.getMeta().getAppMessages().get(i).getFieldKey(),
                                            response.getMeta().getAppMessages().get(i).getShortDesc());
                                }
                                FieldErrorDetails.getInstance().setServerSideValidationMap(displayMap);
                            } catch (Exception e) {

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
            // Posts only when the device reports a connection. Otherwise a network-message dialog
            // shows and the listener never runs, although addComment has already changed the
            // registration.
            if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                RegistrationSaveAsyncTaskPost regSaveAsyncTaskPost = new RegistrationSaveAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(),
                        dataBundle, asyncTaskListener);
                regSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                        RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                        RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
            }
        }
    }


    /**
     * Older display path. It paints appMessages onto serverValidationFieldsTextView by matching
     * field keys. A message whose key has no view, whose view is null, or that has no short
     * description is skipped, and the text colour is left as it is.
     */
    public void displayServerSideValidations_legacy() {

        List<AppMessage> list = getAppMessages();
        HashMap<String, TextView> displayMap = getInstance().getServerValidationFieldsTextView();
        if (displayMap != null && displayMap.size() > 0 && list != null && list.size() > 0) {
            for (AppMessage appMessage : list) {
                if (appMessage != null && displayMap.containsKey(appMessage.getFieldKey())) {
                    TextView txtView = displayMap.get(appMessage.getFieldKey());
                    if (txtView != null && appMessage.getShortDesc() != null) {
                        txtView.setVisibility(View.VISIBLE);
                        txtView.setText(appMessage.getShortDesc());
                    }
                }
            }
        }
    }

    /**
     * Joins the map's values into one sentence, with commas between them and a full stop after the
     * last, and shows it in an info dialog. Example: the values Brand and Model give "Please fill
     * mandatory fields: Brand, Model.", in HashMap value order. An empty map shows the prefix
     * alone.
     */
    private void displayDialog(HashMap<String, String> displayMap) {
        String strMsg = "Please fill mandatory fields: ";
        List<String> keyList = new ArrayList<String>(displayMap.values());
        for (int i = 0; i < keyList.size(); i++) {
            if (i == keyList.size() - 1) {
                strMsg += keyList.get(i) + ".";
            } else {
                strMsg += keyList.get(i) + ", ";
            }
        }
        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                strMsg,
                RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * Adds an invoiceBECode entry only outside the related add mode and the related edit mode. The
     * entry text is the purchase-location resource string when LocalizationHelper has a display
     * label for it. Otherwise it is a fixed English message that depends on the client-specific
     * feature flag.
     */
    private void addInvoiceBECodeFieldError(HashMap<String, String> displayMap) {
        if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !(RegistrationConstants.IS_IN_EDIT_MODE && RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE )){
            if(LocalizationHelper.getInstance().getLabelDisplayValue(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC)) != null){
                displayMap.put("invoiceBECode",RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC));
            }else{
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    displayMap.put("invoiceBECode", "valid distribution partner# required");
                }else {
                    displayMap.put("invoiceBECode", "valid purchase location required");
                }
            }
        }
    }

    /**
     * Follows the same rules as addInvoiceBECodeFieldError for invoiceBETypeCode, using the
     * purchase-location type resource and the type messages.
     */
    private void addInvoiceBETypeCodeFieldError(HashMap<String, String> displayMap) {
        if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !(RegistrationConstants.IS_IN_EDIT_MODE && RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE )){
            if(LocalizationHelper.getInstance().getLabelDisplayValue(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC_TYPE)) != null){
                displayMap.put("invoiceBETypeCode",RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC_TYPE));
            }else{
                if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
                    displayMap.put("invoiceBETypeCode","valid distribution partner type required");
                }else{
                    displayMap.put("invoiceBETypeCode","valid purchase location type required");
                }
            }
        }
    }

    /**
     * Merges one registration into the related-registration parent and returns the parent as JSON.
     * jsonStr is parsed back into a registration and handled by the first matching mode flag. The
     * related add mode and the new-form related mode append it as a new relation; the related edit
     * mode replaces the relation whose child id matches. Null or empty input, or any exception,
     * returns null.
     */
    public String setAndGetRelatedRegistrationtoMainObj(String jsonStr){
        if(jsonStr != null && !jsonStr.isEmpty()){
            Gson gson = new Gson();
            try {
                ProductRegistration registrationObj = gson.fromJson(jsonStr,ProductRegistration.class);
                if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                    ProductRegistrationRelation productRegistrationRelation = new ProductRegistrationRelation();
                    productRegistrationRelation.setRelatedProductRegistration(registrationObj);
                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().add(productRegistrationRelation);
                }else if(RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE){
                    // Every relation whose child id text matches, ignoring case, is replaced, not
                    // only the first. Ids are compared through toString, so a null id on either
                    // side throws, which is caught, and the method returns null.
                    for(int i =0 ; i<RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().size() ;i++){
                        if(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().get(i).getRelatedProductRegistration().getId().toString().equalsIgnoreCase(registrationObj.getId().toString())) {
                            RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().get(i).setRelatedProductRegistration(registrationObj);
                        }
                    }
                }else if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
                    ProductRegistrationRelation productRegistrationRelation = new ProductRegistrationRelation();
                    productRegistrationRelation.setRelatedProductRegistration(registrationObj);
                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().add(productRegistrationRelation);
                }
                // The returned JSON is the whole parent with its related list, so callers send the
                // parent rather than the child alone.
                return gson.toJson(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }



    /**
     * Submits the registration with a new status. It prepares the payload as saveData does, then
     * moves the status on from Draft, NeedInfo, Stolen or Replaced, keeps the old value in
     * previousState, and hands the JSON to submitRegistrationForm. Any exception is logged, and
     * nothing is sent.
     */
    public void submitData(ProductRegistration prdRegData) {
        try {
            // The source is chosen by the client-specific feature flag, as in saveData;
            // registerData always uses the default source.
            if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
                prdRegData.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
            }else{
                prdRegData.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
            }
            if (prdRegData != null) {
                ProductRegistration data = addComment(prdRegData);
                setDefaultCustomerForCustomerLogin();
                Gson gson = new Gson();
                if(getInstance().entityLockInfo != null) {
                    if (data != null && data.getId() != null) {
                        if (data.getEntityLockInfo() == null) {
                            data.setEntityLockInfo(getInstance().entityLockInfo);
                        }
                    }
                }
                // In related modes the merged parent JSON is parsed back into a registration, so
                // the status rules below act on the parent, not the child. Gson returns null for a
                // null string, and the data check below then skips the submit.
                if(RegistrationConstants.IS_IN_EDIT_MODE) {
                    if(RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                        data =gson.fromJson(setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(data)),ProductRegistration.class);
                    }
                }else if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
                    data =gson.fromJson(setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(data)),ProductRegistration.class);
                }
                Bundle dataBundle = new Bundle();
                if (data != null) {
                    // Status changes: Draft becomes Pending for the csmd tenant and Registered
                    // otherwise; NeedInfo becomes Pending; Stolen and Replaced become Registered;
                    // any other status is sent unchanged. Example: a Draft on another tenant is
                    // sent as Registered with previousState Draft, and a failed reply restores
                    // Draft locally. A null status throws, is logged, and nothing is sent.
                    if (data.getStatusCode().equalsIgnoreCase("Draft")) {
                        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                            data.setStatusCode("Pending");
                        }else {
                            data.setStatusCode("Registered");
                        }
                        previousState = "Draft";
                        // Outside edit mode the first submit sets IS_IT_NEW_FORM.
                        // changeStatusInFailureCase clears it again when it restores Draft.
                        if (!RegistrationConstants.IS_IN_EDIT_MODE) {
                            RegistrationConstants.IS_IT_NEW_FORM = true;
                        }
                    } else if (data.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                        data.setStatusCode("Pending");
                        previousState = "NeedInfo";
                    } else if (data.getStatusCode().equalsIgnoreCase("Stolen")) {
                        data.setStatusCode("Registered");
                        previousState = "Stolen";
                    } else if (data.getStatusCode().equalsIgnoreCase("Replaced")) {
                        data.setStatusCode("Registered");
                        previousState = "Replaced";
                    }
                    // The code is captured for the first-submit check in submitRegistrationForm's
                    // success branch.
                    prdRegCode = data.getCode();
                    String submitJson = new Gson().toJson(data);
                    dataBundle.putString("REGISTRATION_SAVE", submitJson);
                    // submitRegistrationForm receives the JSON after
                    // CommonUtilities.getSupportedJson has processed it, together with the status
                    // to restore on failure.
                    submitJson = CommonUtilities.getInstance().getSupportedJson(submitJson);
                    submitRegistrationForm(submitJson, previousState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like submitData, but always uses the default registration source and moves Draft,
     * NeedInfo, Stolen, Replaced and Pending straight to Registered, with no tenant rule.
     * prdRegCode is not updated here, so the first-submit check uses whatever value an earlier
     * call left.
     */
    public void registerData(ProductRegistration prdRegData) {
        try {
            prdRegData.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
            if (prdRegData != null) {
                ProductRegistration data = addComment(prdRegData);
                setDefaultCustomerForCustomerLogin();
                Gson gson = new Gson();
                if(getInstance().entityLockInfo != null) {
                    if (data != null && data.getId() != null) {
                        if (data.getEntityLockInfo() == null) {
                            data.setEntityLockInfo(getInstance().entityLockInfo);
                        }
                    }
                }
                if(RegistrationConstants.IS_IN_EDIT_MODE) {
                    if(RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                        data =gson.fromJson(setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(data)),ProductRegistration.class);
                    }
                }else if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
                    data =gson.fromJson(setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(data)),ProductRegistration.class);
                }
                Bundle dataBundle = new Bundle();
                if (data != null) {
                    // Example: a Pending registration is sent as Registered with previousState
                    // Pending, and a failed reply puts Pending back on the local registration.
                    if (data.getStatusCode().equalsIgnoreCase("Draft")) {
                        data.setStatusCode("Registered");
                        previousState = "Draft";
                        if (!RegistrationConstants.IS_IN_EDIT_MODE) {
                            RegistrationConstants.IS_IT_NEW_FORM = true;
                        }
                    } else if (data.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                        data.setStatusCode("Registered");
                        previousState = "NeedInfo";
                    } else if (data.getStatusCode().equalsIgnoreCase("Stolen")) {
                        data.setStatusCode("Registered");
                        previousState = "Stolen";
                    } else if (data.getStatusCode().equalsIgnoreCase("Replaced")) {
                        data.setStatusCode("Registered");
                        previousState = "Replaced";
                    } else if(data.getStatusCode().equalsIgnoreCase("Pending")){
                        data.setStatusCode("Registered");
                        previousState = "Pending";
                    }
                    String submitJson = new Gson().toJson(data);
                    dataBundle.putString("REGISTRATION_SAVE", submitJson);
                    submitJson = CommonUtilities.getInstance().getSupportedJson(submitJson);
                    submitRegistrationForm(submitJson, previousState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thin wrappers. Each passes the localized action label that confirmAndPerformAction matches
     * to pick its confirmation text and change; only the transfer-from-view variant passes a page
     * code and the from-view flag.
     */
    public void  changeStatusToStolen(ProductRegistration prdRegData){
        confirmAndPerformAction(prdRegData,RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_STOLEN));
    }
    public void  changeStatusToReplace(ProductRegistration prdRegData){
        confirmAndPerformAction(prdRegData,RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REPLACE));
    }
    public void  changeStatusToTransferFromView(ProductRegistration prdRegData ,int page_code){
        confirmAndPerformAction(prdRegData,RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER),page_code,true);
    }
    public void  changeStatusToTransfer(ProductRegistration prdRegData){
        confirmAndPerformAction(prdRegData,RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER));
    }
    public void  changeStatusToReOpen(ProductRegistration prdRegData){
        confirmAndPerformAction(prdRegData,RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REOPEN));
    }


    /**
     * Posts registration JSON that is already prepared through the save task; previousState is the
     * status to restore after a failed reply. On success it reloads the registration from the
     * reply, records some status submissions in recents, and moves to the summary or refreshes. On
     * failure it shows the messages, restores the status, and passes field errors to
     * FieldErrorDetails.
     */
    private void submitRegistrationForm(final String jsonStr, final String previousState) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("REGISTRATION_SAVE", jsonStr);
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                if (response != null) {
                    // Only the server list is replaced here; unlike saveData, appMessages is left
                    // as it is and nothing is painted.
                    if(response.getMeta() != null) {
                        if (response.getMeta().getAppMessages() != null) {
                            setServerSideAppMessagesList(response.getMeta().getAppMessages());
                        }
                    }
                    // response.getMeta() is read again without a null check, so the status test
                    // expects a reply that carries meta.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        tempProductRegistrationComment = null;
                        // As in saveData, the pending comment is cleared and then replaced by an
                        // empty-text one.
                        saveCommentTemporarly("");
                        if (response.getItems() != null) {
                            String registrationString = gson.toJson(response.getItems());
                            setProductRegistrationObj(registrationString);
                        }

                        // The spinner refresh follows the same hosting rules as in saveData.
                        if(RegistrationConstants.IS_IN_COPY_MODE) {
                            RegistrationCopyActivity.getInstance().setActionBarSpinnerData();
                        }else if(RegistrationConstants.IS_IN_EDIT_MODE ||   RegistrationConstants.IS_IT_NEW_FORM){
                            RegistrationNewActivity.getInstance().setActionBarSpinnerData();
                        }

                        // The recents check reads the submitted payload, not the reply, so it sees
                        // the status that was sent.
                        ProductRegistration prdRegistration = new Gson().fromJson(jsonStr, ProductRegistration.class);
                        // Only these four submitted statuses are written to recents, with the
                        // status code itself as the action code. A submission without an id is
                        // stored under an empty id.
                        if (prdRegistration.getStatusCode().equalsIgnoreCase("Stolen") || prdRegistration.getStatusCode().equalsIgnoreCase("Transferred")||
                                prdRegistration.getStatusCode().equalsIgnoreCase("Replaced")|| prdRegistration.getStatusCode().equalsIgnoreCase("ReOpen")) {
                            Long registrationID = prdRegistration.getId();
                            if (registrationID != null) {
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                offlineDataHelper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), "" + Long.toString(registrationID),
                                        "ProductRegistrationWQ", prdRegistration.getStatusCode(), jsonStr,prdRegistration.getCreatedDate(),prdRegistration.getUpdatedDate());
                            } else {
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                offlineDataHelper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), "",
                                        "ProductRegistrationWQ", prdRegistration.getStatusCode(), jsonStr,prdRegistration.getCreatedDate(),prdRegistration.getUpdatedDate());
                            }
                        }
                        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Saved Successfully", "Info",
                                "Saved Successfully",
                                "Ok");

                        // The first-submit check as in saveData, but using the submitted payload's
                        // code. prdRegCode comes from submitData, or from an earlier call for
                        // registerData and the status actions.
                        if (prdRegCode == null && prdRegistration != null && prdRegistration.getCode() != null) {
                            prdRegCode = prdRegistration.getCode();
                            NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new NewRegistrationSummeryFragment());
                        } else {
                            NavigationHandler.getInstance().refreshFragment(RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                        }

                        RegistrationSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();

                    } else {
                        // Failure branch: the server short descriptions are joined one per line
                        // for the dialog.
                        String strMsg = "";
                        for (int msgIndex = 0; msgIndex < response.getMeta().getAppMessages().size(); msgIndex++) {
                            strMsg += response.getMeta().getAppMessages().get(msgIndex).getShortDesc() + "\n";
                        }
                        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to save : data missing", "Info", strMsg, "Ok");
                        // Puts previousState back on the local registration and undoes a related
                        // append, so the form shows the status it had before the submit.
                        changeStatusInFailureCase(previousState);

                        //Set ServerSideValidation fields and msg in FieldErrorDetails
                        HashMap<String, String> displayMap = new HashMap<String, String>();
                        for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                            displayMap.put(response.getMeta().getAppMessages().get(i).getFieldKey(),
                                    response.getMeta().getAppMessages().get(i).getShortDesc());
                        }
                        FieldErrorDetails.getInstance().setServerSideValidationMap(displayMap);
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
        // Offline, a network-message dialog shows and the listener never runs.
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            RegistrationSaveAsyncTaskPost regSaveAsyncTaskPost = new RegistrationSaveAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(),
                    dataBundle, asyncTaskListener);
            regSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * Posts jsonStr under REG_POLICY_CALCULATE. On SUCCESS the first returned item replaces the
     * current registration, with no refresh or dialog. Other statuses show the joined messages.
     * Offline shows the network-message dialog.
     */
    public void getRegistrationPolicyCalculate(String jsonStr) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("REG_POLICY_CALCULATE", jsonStr);
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                if (response != null) {
                    // Unlike the save handlers, this one does not touch the server message list
                    // and does not navigate.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            String registrationString = gson.toJson(response.getItems());
                            setProductRegistrationObj(registrationString);
                        }
                    } else {
                        String strMsgDis = "";
                        for (int msgIndex = 0; msgIndex < response.getMeta().getAppMessages().size(); msgIndex++) {
                            strMsgDis += response.getMeta().getAppMessages().get(msgIndex).getShortDesc() + "\n";
                        }
                        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to getRegistrationPolicy : ", "Info", strMsgDis, "Ok");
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
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            RegistrationPolicyCalculateAsyncTaskPost regSaveAsyncTaskPost = new RegistrationPolicyCalculateAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(),
                    dataBundle, asyncTaskListener);
            regSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * Sends the current registration, encoded by getEncodedJson, as registrationObj to the service
     * policy task. page_code is the edit page to open, and isTransferFromViewMode tells whether
     * the transfer began on the view screen.
     */
    private void getServicePolicyRegistrationObj(final int page_code,final boolean isTransferFromViewMode) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    // On SUCCESS with items, the first item replaces the current registration and
                    // the reply's messages become the server list. Outside view mode the user then
                    // sees the transfer message and the current fragment is refreshed. A SUCCESS
                    // reply without items changes nothing here.
                    if (response != null && response.getMeta() != null) {
                        Gson gson = new Gson();
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                String registrationString = gson.toJson(response.getItems());
                                setProductRegistrationObj(registrationString);

                                if (response.getMeta().getAppMessages() != null) {
                                    setServerSideAppMessagesList(response.getMeta().getAppMessages());
                                }

                                if(!isTransferFromViewMode) {
                                    CommonUtilities.getInstance()
                                            .showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null,
                                                    RegistrationSpecs.getInstance().getActivityInstance()
                                                            .getString(R.string.REGISTRATION_INFO),
                                                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_TRANSFER_MESSAGE),
                                                    RegistrationSpecs.getInstance().getActivityInstance()
                                                            .getString(R.string.REGISTRATION_OK));
                                    NavigationHandler.getInstance().refreshFragment(RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                }
                            }
                        } else {
                            // For a status other than SUCCESS, the reply meta is serialized and
                            // handleFailureData shows its messages.
                            handleFailureData(gson.toJson(response.getMeta()));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                        // This block is in finally, so a transfer started on the view screen opens
                        // the edit screen once the task completes, whether the reply succeeded,
                        // failed or threw. It sets edit mode, finishes the view activity, and
                        // clears view mode before starting RegistrationNewActivity on the given
                        // page. Offline the task never runs, so no navigation happens.
                        if (isTransferFromViewMode) {
                            RegistrationConstants.IS_IN_EDIT_MODE = true;
                            Intent regIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationNewActivity.class);
                            if(RegistrationViewActivity.getInstance() != null) {
                                RegistrationViewActivity.getInstance().IS_MOVING_TO_EDIT = true;
                                RegistrationViewActivity.getInstance().finish();
                                RegistrationConstants.IS_IN_VIEW_MODE = false;
                            }
                            regIntent.putExtra("Edit_page_Number", page_code);
                            RegistrationSpecs.getInstance().getActivityInstance().startActivity(regIntent);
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
        // The request body comes from ProductRegistrationDetails, so changes that
        // confirmAndPerformAction made to another object do not reach it.
        ProductRegistration data = ProductRegistrationDetails.getInstance().getProductRegistration();
        Gson gson = new Gson();
        String registrationJson = gson.toJson(data);

        String encRegistrationJson = CommonUtilities.getInstance().getEncodedJson(registrationJson);
        Bundle bundle = new Bundle();

        bundle.putString("registrationObj", encRegistrationJson);

        // Offline shows the network-message dialog and skips the request.
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            RegistrationServicePolicyAsyncTaskPost regServicePolicyAsyncTaskPost = new RegistrationServicePolicyAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(),
                    bundle, asyncTaskListener);
            regServicePolicyAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * Expects a JSON array string, such as a serialized list of reply items. Element 0 is stored
     * in ProductRegistrationDetails, and for the csmd tenant the serial-existence flags are
     * raised. An empty array makes getJSONObject(0) throw JSONException, which is logged, and the
     * current registration stays as it was.
     */
    private void setProductRegistrationObj(String registrationStr) {
        if (registrationStr != null) {
            try {
                JSONArray itemJSONArrObj = new JSONArray(registrationStr);
                if (itemJSONArrObj != null) {
                    JSONObject itemJSONObj = itemJSONArrObj.getJSONObject(0);
                    if (itemJSONObj != null) {
                        ProductRegistration prdRegObj = new Gson().fromJson(itemJSONObj.toString(), ProductRegistration.class);
                        ProductRegistrationDetails.getInstance().setProductRegistration(prdRegObj);

                        // checking whether parent serial number exists or not
                        if (prdRegObj != null && prdRegObj.getProductSerial() != null && prdRegObj.getProductSerial().getProductSerialRelations() != null) {
                            // Only the first serial relation is checked; a non-empty parent serial
                            // number there sets the flag for the csmd tenant.
                            if (prdRegObj.getProductSerial().getProductSerialRelations().size() > 0 && prdRegObj.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null) {
                                if (!prdRegObj.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()) {
                                    if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                        this.isParentSerialExist = true;
                                    }
                                }
                            }
                        }

                        // checking whether original serial number exists in extension or not
                        if (prdRegObj != null && prdRegObj.getProductSerial() != null && prdRegObj.getProductSerial().getExtension() != null && prdRegObj.getProductSerial().getExtension().getExtn08Value() != null) {
                            // A non-empty extension 08 value on the product serial sets
                            // isOriginalSerialExist for the csmd tenant; an empty or null value
                            // leaves the flag unchanged.
                            if (!prdRegObj.getProductSerial().getExtension().getExtn08Value().isEmpty()) {
                                if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                    this.isOriginalSerialExist = true;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores a status on the registration that the failed request came from: the one in
     * ProductRegistrationDetails normally, and the related parent in any related mode. The status
     * is set only when the registration already has one. status must not be null; a null value
     * throws, is logged, and the related undo below is then skipped.
     */
    private void changeStatusInFailureCase(String status) {
        try {
            ProductRegistration prdRegObj;
            if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                prdRegObj = ProductRegistrationDetails.getInstance().getProductRegistration();
            }else {
                prdRegObj = RegistrationNewRelatedHomeFragment.mainProductRegistrationObj;
            }
            if (prdRegObj != null) {
                if (prdRegObj.getStatusCode() != null) {
                    prdRegObj.setStatusCode(status);
                    // Restoring Draft outside edit mode clears IS_IT_NEW_FORM, which undoes the
                    // flag set by submitData or registerData.
                    if(status.equalsIgnoreCase("Draft")){
                        if(!RegistrationConstants.IS_IN_EDIT_MODE) {
                            RegistrationConstants.IS_IT_NEW_FORM = false;
                        }
                    }
                }
                // This undoes the related append in the same way as saveData's failure branch, so
                // a retry does not add the child twice.
                if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().remove(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().size() - 1);
                }else if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().remove(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the text in the static pending comment with comment type External, creating the
     * comment when there is none. A null argument is ignored; an empty string is stored like any
     * other text, so addComment still attaches a comment.
     */
    public void saveCommentTemporarly(String comment){
        if(comment != null){
            if(tempProductRegistrationComment!= null){
                tempProductRegistrationComment.setComments(comment);
                tempProductRegistrationComment.setCommentType("External");
            }else {
                tempProductRegistrationComment = new EntityComment();
                tempProductRegistrationComment.setComments(comment);
                tempProductRegistrationComment.setCommentType("External");
            }
        }
    }

    /**
     * null means addComment leaves the registration's comments unchanged.
     */
    public EntityComment getTemporaryComment(){
        return tempProductRegistrationComment;
    }

    /**
     * Opens the edit screen for a registration number. The server messages and the client results
     * are reset first, so errors from an earlier form are not shown. The registration is then
     * fetched, and the listener moves to RegistrationNewActivity.
     */
    public void openInEditMode(String registrationNumber,final int page_edit) {
        getInstance().setServerSideAppMessagesList(new ArrayList <AppMessage>());
        getInstance().setClientsidevalidateMap(new HashMap<String, Boolean>());
        ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                Intent regIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationNewActivity.class);
                // With a view screen open and entity locks enabled, the held lock token goes to
                // the edit screen, and the view screen's lock info is put on the fetched
                // registration so that later saves carry it.
                if(RegistrationViewActivity.getInstance() != null && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK" )){
                    regIntent.putExtra("entityLockedToken",getInstance().entityLockedToken);
                    ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(RegistrationViewActivity.getInstance().entityLockInfo);
                }
                // Marks the view screen as moving to edit before finishing it, and clears view
                // mode.
                if(RegistrationViewActivity.getInstance() != null) {
                    RegistrationViewActivity.getInstance().IS_MOVING_TO_EDIT = true;
                    RegistrationViewActivity.getInstance().finish();
                    RegistrationConstants.IS_IN_VIEW_MODE = false;
                }
                // Applies the same csmd serial-flag rules as setProductRegistrationObj; the inner
                // tenant checks repeat the outer one.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    ProductRegistration prdRegObj = ProductRegistrationDetails.getInstance().getProductRegistration();
                    // checking whether parent serial number exists or not
                    if (prdRegObj != null && prdRegObj.getProductSerial() != null && prdRegObj.getProductSerial().getProductSerialRelations() != null) {
                        if (prdRegObj.getProductSerial().getProductSerialRelations().size() > 0 && prdRegObj.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null) {
                            if (!prdRegObj.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()) {
                                if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                    getInstance().isParentSerialExist = true;
                                }
                            }
                        }
                    }

                    // checking whether original serial number exists in extension or not
                    if (prdRegObj != null && prdRegObj.getProductSerial() != null && prdRegObj.getProductSerial().getExtension() != null && prdRegObj.getProductSerial().getExtension().getExtn08Value() != null) {
                        if (!prdRegObj.getProductSerial().getExtension().getExtn08Value().isEmpty()) {
                            if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                getInstance().isOriginalSerialExist = true;
                            }
                        }
                    }
                }
                // The edit activity reads Edit_page_Number to choose which page to open.
                regIntent.putExtra("Edit_page_Number", page_edit);
                RegistrationSpecs.getInstance().getActivityInstance().startActivity(regIntent);
            }
        };
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), listener);
    }

    /**
     * Fetches the registration, then asks for confirmation before marking it Stolen; nothing
     * happens when the fetch leaves no registration.
     */
    public void getAndchangeStatusStolen(String registrationNumber) {
        ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                ProductRegistration prodReg = ProductRegistrationDetails.getInstance().getProductRegistration();
                if (prodReg != null) {
                    changeStatusToStolen(prodReg);
                }
            }
        };
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), listener);
    }

    /**
     * Fetches the registration, then asks for confirmation before marking it Replaced; nothing
     * happens when the fetch leaves no registration.
     */
    public void getAndchangeStatusReplace(String registrationNumber) {
        ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                ProductRegistration prodReg = ProductRegistrationDetails.getInstance().getProductRegistration();
                if (prodReg != null) {
                    changeStatusToReplace(prodReg);
                }
            }
        };
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), listener);
    }

    /**
     * Keeps the registration that was current before the fetch in
     * RegistrationConstants.tempProductRegistration, then fetches the one to copy.
     */
    public void openInCopyMode(String registrationNumber) {
        RegistrationConstants.tempProductRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                ProductRegistration prodReg = ProductRegistrationDetails.getInstance().getProductRegistration();
                boolean isRegistered = false;
                if (prodReg != null) {
                    // The source id and status are recorded for the copy screen, and the source is
                    // stored in recents with the copy action before its identity is stripped.
                    RegistrationConstants.REGISTRATION_COPY_MODE_ID = prodReg.getId();
                    RegistrationConstants.REGISTRATION_COPY_MODE_STATUS = prodReg.getStatusCode();
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), "" + prodReg.getId(),
                            "ProductRegistrationWQ", OfflineDataConstants.ACTION_ENUM.ACTION_COPY.getActionCode(), new Gson().
                                    toJson(prodReg), prodReg.getCreatedDate(), prodReg.getUpdatedDate());
                    // isRegistered is true only for a Registered status, ignoring case; a null
                    // status gives false.
                    isRegistered = (prodReg.getStatusCode() != null) ? (prodReg.getStatusCode().equalsIgnoreCase("Registered") ? true : false) : false;
                    // Id, code, dates, attachments and comments are cleared so the copy is saved
                    // as a new registration.
                    prodReg.setId(null);
                    prodReg.setCode(null);
                    prodReg.setCreatedDate(null);
                    prodReg.setUpdatedDate(null);
                    prodReg.setAttachments(null);
                    prodReg.setComments(null);

                    // For the csmd tenant, the serial extension values 01 to 06 and 08 and the
                    // first relation's parent serial number are cleared.
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {

                        if (prodReg != null && prodReg.getProductSerial() != null) {
                            if(prodReg.getProductSerial().getExtension() != null) {
                                prodReg.getProductSerial().getExtension().setExtn06Value(null);
                                prodReg.getProductSerial().getExtension().setExtn01Value(null);
                                prodReg.getProductSerial().getExtension().setExtn02Value(null);
                                prodReg.getProductSerial().getExtension().setExtn03Value(null);
                                prodReg.getProductSerial().getExtension().setExtn04Value(null);
                                prodReg.getProductSerial().getExtension().setExtn05Value(null);
                                prodReg.getProductSerial().getExtension().setExtn08Value(null);
                            }
                            if (prodReg.getProductSerial().getProductSerialRelations() != null) {
                                if (prodReg.getProductSerial().getProductSerialRelations().size() > 0) {
                                    if (prodReg.getProductSerial().getProductSerialRelations().get(0) != null) {
                                        if (prodReg.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null) {
                                            prodReg.getProductSerial().getProductSerialRelations().get(0).setParentSerialNumber(null);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // For the csmd tenant, unless the registration type is Transfer, the serial
                    // number and serial id are cleared too, so the copy does not reuse the product
                    // serial.
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") &&
                            !prodReg.getRegistrationType().equalsIgnoreCase("Transfer")) {
                        prodReg.getProductSerial().setSerialNumber(null);
                        prodReg.getProductSerial().setId(null);
                    }

                    // The customer address id and the purchase contact id are cleared so the copy
                    // does not carry the source's ids.
                    if (prodReg.getCustomerAddress() != null){
                        if (prodReg.getCustomerAddress().getId() != null){
                            prodReg.getCustomerAddress().setId(null);
                        }
                    }

                    // Related registrations are always dropped; entitlements are dropped only when
                    // the client-specific feature flag is included.
                    prodReg.setRelatedRegistration(null);
                    if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")) {
                        prodReg.setEntitlements(null);
                    }
                    if (prodReg.getInvoiceBEContact() != null){
                        if (prodReg.getInvoiceBEContact().getId() != null){
                            prodReg.getInvoiceBEContact().setId(null);
                        }
                    }

                }
                // The mode flags are set before any screen opens: copy mode on, edit mode off.
                RegistrationConstants.IS_IN_COPY_MODE = true;
                RegistrationConstants.IS_IN_EDIT_MODE = false;

                    // The prompt appears only for a Registered source that still has a serial
                    // number and the type New. Yes sets the status to Draft and the type to
                    // Transferred; Cancel sets only Draft. Either way the copy activity starts.
                    if (isRegistered && ProductRegistrationDetails.getInstance().getProductRegistration() != null
                            && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial() != null
                            && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber() != null) {
                        if (ProductRegistrationDetails.getInstance().getProductRegistration().getRegistrationType().equalsIgnoreCase("New")) {
                            final AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
                            // The message is the localized label, a space, the localized Transfer
                            // label and a question mark when the localized label exists; otherwise
                            // it is a fixed resource string.
                            alertDialog.setMessage(((LocalizationHelper.getInstance().getLabelDisplayValue(RegistrationSpecs.getInstance().
                                    getActivityInstance().getResources().getString(R.string.local_label_alert_reg_type_change))) != null) ?
                                    LocalizationHelper.getInstance().getLabelDisplayValue(RegistrationSpecs.getInstance().
                                            getActivityInstance().getResources().getString(R.string.local_label_alert_reg_type_change))
                                            + " " + LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString
                                            (R.string.REGISTRATION_LABEL_TRANSFER), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.label_transfer)) + "?" :
                                            RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.alert_reg_type_to_transfer));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                                    LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().
                                                    getString(R.string.Label_YES),
                                            RegistrationSpecs.getInstance().getActivityInstance().getResources().
                                                    getString(R.string.yes)),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null) {
                                                ProductRegistrationDetails.getInstance().getProductRegistration().setStatusCode("Draft");
                                                ProductRegistrationDetails.getInstance().getProductRegistration().setRegistrationType("Transferred");
                                            }
                                            alertDialog.dismiss();
                                            Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(),
                                                    RegistrationSpecs.getInstance().getActivityInstance().getResources().
                                                            getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
                                            Intent regIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationCopyActivity.class);
                                            RegistrationSpecs.getInstance().getActivityInstance().startActivity(regIntent);
                                        }
                                    });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                                    LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().
                                                    getString(R.string.Label_Cancel),
                                            RegistrationSpecs.getInstance().getActivityInstance().getResources().
                                                    getString(R.string.cancel)),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null) {
                                                ProductRegistrationDetails.getInstance().getProductRegistration().setStatusCode("Draft");
                                            }
                                            alertDialog.dismiss();
                                            Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(),
                                                    RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.msg_reg_copied_successful),
                                                    Toast.LENGTH_SHORT).show();
                                            Intent regIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationCopyActivity.class);
                                            RegistrationSpecs.getInstance().getActivityInstance().startActivity(regIntent);

                                        }
                                    });

                            // The dialog cannot be dismissed without a button, so the user always
                            // reaches one of the two branches that open the copy screen.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            // For a source of any other type, the status becomes Draft and the
                            // copy screen opens without a prompt.
                            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null) {
                                ProductRegistrationDetails.getInstance().getProductRegistration().setStatusCode("Draft");
                            }
                            Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(),
                                    RegistrationSpecs.getInstance().getActivityInstance().getResources().
                                            getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
                            Intent regIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationCopyActivity.class);
                            RegistrationSpecs.getInstance().getActivityInstance().startActivity(regIntent);
                        }
                    } else {
                        // Also reached when the fetch gave no registration; the copy screen still
                        // opens.
                        if (prodReg != null) {
                            prodReg.setStatusCode("Draft");
                        }
                        Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(),
                                RegistrationSpecs.getInstance().getActivityInstance().getResources().
                                        getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
                        Intent regIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationCopyActivity.class);
                        RegistrationSpecs.getInstance().getActivityInstance().startActivity(regIntent);
                    }

            }
        };
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), listener);
    }


    /**
     * Overload for actions that do not start on the view screen: page 0 and no from-view flag.
     */
    public void confirmAndPerformAction(final ProductRegistration prdRegData, final String action){
        confirmAndPerformAction(prdRegData, action, 0, false);
    }

    /**
     * Shows a confirmation for one action label. The message is picked by comparing the action,
     * ignoring case, with the localized labels for transfer, replace, stolen and reopen. An
     * unmatched label gives a dialog with no message whose Yes does nothing. Cancel only
     * dismisses.
     */
    public void confirmAndPerformAction(final ProductRegistration prdRegData,final String action ,final int page_code,final boolean isTransferFromViewMode){
        final AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
        String strYes = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
        String strCancel =  RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);
        alertDialog.setTitle(RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO));
        alertDialog.setCancelable(false);
        if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER))) {
            alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_TRANSFER));
        }
        if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REPLACE))) {
            alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_REPLACE));
        }
        if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_STOLEN))) {
            alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_STOLEN));
        }
        if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REOPEN))) {
            alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_REOPEN));
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                alertDialog.dismiss();
                // On Yes the source is reset to the default before any branch runs, even when the
                // client-specific feature flag is included.
                prdRegData.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                // Stolen, Replace and Reopen set the new status and submit with Registered as the
                // previous state, which a failed reply puts back locally. A registration without a
                // status is not sent.
                if(action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_STOLEN))){
                    if (prdRegData != null && prdRegData != null && prdRegData.getStatusCode() != null) {
                        prdRegData.setStatusCode("Stolen");
                        String submitJson = new Gson().toJson(prdRegData);
                        if(submitJson != null) {
                            submitRegistrationForm(submitJson,"Registered");
                        }
                    }
                }
                if(action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REPLACE))){
                    if (prdRegData != null && prdRegData != null && prdRegData.getStatusCode() != null) {
                        prdRegData.setStatusCode("Replaced");
                        String submitJson = new Gson().toJson(prdRegData);
                        if(submitJson != null) {
                            submitRegistrationForm(submitJson, "Registered");
                        }
                    }
                }
                // Transfer builds a new Draft of type Transfer locally instead of submitting. Id,
                // code, attachments and comments are cleared, and the registration, purchase,
                // created and updated dates are set to today in the locale's date format.
                if(action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER))){
                    if (prdRegData != null) {
                        prdRegData.setId(null);
                        prdRegData.setStatusCode("Draft");
                        prdRegData.setRegistrationType("Transfer");
                        prdRegData.setRegistrationDate(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().getActivityInstance()).format(new Date()));
                        prdRegData.setPurchaseDate(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().getActivityInstance()).format(new Date()));
                        String currentDate = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().activityInstance).format(System.currentTimeMillis());
                        prdRegData.setCreatedDate(currentDate);
                        prdRegData.setUpdatedDate(currentDate);

                        prdRegData.setAttachments(null);
                        prdRegData.setComments(null);
                        prdRegData.setCode(null);
                        prdRegData.setId(null);
                        // The related list is dropped only when the transfer starts in edit mode.
                        // Edit mode is then switched off and IS_IT_TRANSFERRED set before the
                        // service policy request.
                        if(RegistrationConstants.IS_IN_EDIT_MODE) {
                            prdRegData.setRelatedRegistration(null);
                        }
                        RegistrationConstants.IS_IN_EDIT_MODE = false;
                        RegistrationConstants.IS_IT_TRANSFERRED = true;
                        // The request body is the registration in ProductRegistrationDetails, so
                        // these edits reach it only when prdRegData is that object.
                        getServicePolicyRegistrationObj(page_code, isTransferFromViewMode);
                    }
                }
                if(action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REOPEN))){
                    if (prdRegData != null && prdRegData != null && prdRegData.getStatusCode() != null) {
                        prdRegData.setStatusCode("Pending");
                        String submitJson = new Gson().toJson(prdRegData);
                        if(submitJson != null) {
                            submitRegistrationForm(submitJson, "Registered");
                        }
                    }
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    /**
     * Opens a new email activity for a registration that has an id, with templates hidden; both
     * entityCode and entityId carry the numeric id. Without an id nothing happens.
     */
    public void openNewEmail(ProductRegistration prodReg) {
        if (prodReg != null) {
            if (prodReg.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_EMAIL_REPLY", false);
                bundle.putBoolean("IS_HIDE_EMAIL_TEMPLATES", true);
                bundle.putString("activityTypeId", null);
                bundle.putString("entityCode", String.valueOf(prodReg.getId()));
                bundle.putString("entityType", "ProductRegistration");
                bundle.putString("entityId", String.valueOf(prodReg.getId()));
                bundle.putString("entityStatus", prodReg.getStatusCode());
                bundle.putString("ACTIVITY_TYPE_NAME", "email");
                bundle.putString("ACTIVITY_TYPE_MODE", "new");
                Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), EntityActivity.class);
                intent.putExtras(bundle);
                RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent);
            }
        }
    }

    /**
     * Asks before deleting. Yes fetches a fresh copy by number, marks it Deleted and posts it
     * through deleteData; Cancel only dismisses. The deletion is a status change sent through the
     * save task.
     */
    public void confirmDelete(final String registrationNumber) {
        final AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
        String strYes = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
        String strCancel = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                alertDialog.dismiss();
                ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
                    @Override
                    public void onProductRegistrationDetailsReceived() {
                        ProductRegistration prodReg = ProductRegistrationDetails.getInstance().getProductRegistration();
                        if (prodReg != null) {
                            prodReg.setStatusCode("Deleted");
                            String deleteJson = new Gson().toJson(prodReg);
                            deleteData(deleteJson);
                        }
                    }
                };
                RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), listener);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Posts the delete JSON through the save task. A SUCCESS reply with items records the delete
     * action in recents and shows a dialog, and items with another status show the server
     * messages. With no items, only a FAILURE status shows a generic dialog; any other status
     * shows nothing.
     */
    public void deleteData(String jsonStr) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("REGISTRATION_SAVE", jsonStr);
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                if (response != null) {
                    if (response.getItems() != null) {
                        Log.v("Success Response : ", gson.toJson(response.getItems()));
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            ProductRegistration prdRegistration = new Gson().fromJson(jsonStr, ProductRegistration.class);

                            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                            // The id is unboxed by Long.toString(long), so the deleted
                            // registration must carry an id.
                            offlineDataHelper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), Long.toString(prdRegistration.getId()),
                                    "ProductRegistrationWQ", OfflineDataConstants.ACTION_ENUM.ACTION_DELETE.getActionCode(), jsonStr,prdRegistration.getCreatedDate(),prdRegistration.getUpdatedDate());

                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Deleted Successfully", "Info",
                                    "Deleted Successfully",
                                    "Ok");
                            // Rebuilds the options menu so that the actions reflect the deleted
                            // status.
                            RegistrationSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();
                        } else {
                            String strMsgDis = "";
                            for (int msgIndex = 0; msgIndex < response.getMeta().getAppMessages().size(); msgIndex++) {
                                strMsgDis += response.getMeta().getAppMessages().get(msgIndex).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to delete", "Info", strMsgDis, "Ok");
                        }
                    } else {
                        ResponseMeta meta = response.getMeta();
                        Log.v("Failure Response : ", gson.toJson(response.getMeta()));
                        if (meta.getStatus().equalsIgnoreCase("FAILURE")) {
                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to delete", "Info",
                                    "Failed to delete",
                                    "Ok");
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
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            RegistrationSaveAsyncTaskPost regSaveAsyncTaskPost = new RegistrationSaveAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(),
                    dataBundle, asyncTaskListener);
            regSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null,
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
        }
    }

    public HashMap<String, TextView> getServerValidationFieldsTextView() {
        return serverValidationFieldsTextView;
    }

    public void setServerValidationFieldsTextView(HashMap<String, TextView> serverValidationFieldsTextView) {
        this.serverValidationFieldsTextView = serverValidationFieldsTextView;
    }

    public List<AppMessage> getAppMessages() {
        return appMessages;
    }

    public void setAppMessages(List<AppMessage> appMessages) {
        this.appMessages = appMessages;
    }

    /**
     * Looks up an entry name in the first catalog that the local database returns for
     * modifiedCatalogCode. Entry codes are compared ignoring case, and the first match wins.
     * Returns null when there is no catalog, no entries or no match, or when an exception is
     * thrown.
     */
    public String getNameBasedOnCode(String modifiedCatalogCode,String entryCode){
        String name = null;
        try {
            List<CatalogEntryCaches> catalogEntryCaches = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB(modifiedCatalogCode, RegistrationSpecs.getInstance().getActivityInstance());
            if (catalogList != null && catalogList.size() > 0) {
                catalogEntryCaches = catalogList.get(0).getCatalogEntryCaches();
            }

            if(catalogEntryCaches != null && catalogEntryCaches.size() > 0) {
                for (int i = 0; i < catalogEntryCaches.size(); i++) {
                    if (catalogEntryCaches.get(i) != null && catalogEntryCaches.get(i).getEntryCode() != null && catalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase(entryCode)) {
                        name = catalogEntryCaches.get(i).getEntryName();
                        break;
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Builds multi-line text from an address, skipping null or blank parts. Example: address1
     * Line1, city C, state S, zip Z and country N give "Line1\nC, S, Z\nN\n". A null address gives
     * an empty string.
     */
    public String getFullAddressAsTxt(EntityAddress entityAddress){
        StringBuilder fullAddress = new StringBuilder();
        if(entityAddress != null){
            try {
                if (entityAddress.getAddress1() != null) {
                    if (entityAddress.getAddress1().toString().trim().length() > 0) {
                        fullAddress.append(entityAddress.getAddress1()+"\n");
                    }
                }
                if (entityAddress.getAddress2() != null) {
                    if (entityAddress.getAddress2().toString().trim().length() > 0) {
                        fullAddress.append(entityAddress.getAddress2()+"\n");
                    }
                }
                if (entityAddress.getAddress3() != null) {
                    if (entityAddress.getAddress3().toString().trim().length() > 0) {
                        fullAddress.append(entityAddress.getAddress3()+"\n");
                    }
                }

                if (entityAddress.getCity() != null) {
                    if (entityAddress.getCity().toString().trim().length() > 0) {
                        fullAddress.append(entityAddress.getCity()+", ");
                    }
                }
                if (entityAddress.getState() != null) {
                    if (entityAddress.getState().getName() != null) {
                        if (entityAddress.getState().getName().trim().length() > 0) {
                            fullAddress.append(entityAddress.getState().getName()+", ");
                        }
                    }
                }
                if (entityAddress.getZip() != null) {
                    if (entityAddress.getZip().toString().trim().length() > 0) {
                        fullAddress.append(entityAddress.getZip()+"\n");
                    }
                }
                if (entityAddress.getCountry() != null) {
                    if (entityAddress.getCountry().getName() != null) {
                        if (entityAddress.getCountry().getName().trim().length() > 0) {
                            fullAddress.append(entityAddress.getCountry().getName()+"\n");
                        }
                    }
                }
                if (entityAddress.getEmail() != null) {
                    if (entityAddress.getEmail().toString().trim().length() > 0) {
                        fullAddress.append(entityAddress.getEmail()+"\n");
                    }
                }
                // Only the first phone is used. The " X " separator follows any phone value, even
                // without an extension. Example: type Mobile and value 123 give "Mobile: 123 X ".
                if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0) {
                    if (entityAddress.getAddressPhones().get(0).getPhoneType() != null) {
                        fullAddress.append(entityAddress.getAddressPhones().get(0).getPhoneType() + ": ");
                    }
                }
                if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0) {
                    if (entityAddress.getAddressPhones().get(0).getPhoneValue() != null) {
                        fullAddress.append(entityAddress.getAddressPhones().get(0).getPhoneValue() + " X ");
                    }
                }
                if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0) {
                    if (entityAddress.getAddressPhones().get(0).getPhoneExt() != null) {
                        fullAddress.append(entityAddress.getAddressPhones().get(0).getPhoneExt());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return fullAddress.toString();
    }

    public String getInvoiceBEId() {
        return invoiceBEId;
    }

    public void setInvoiceBEId(String invoiceBEId) {
        this.invoiceBEId = invoiceBEId;
    }

    public String getTypeOfCustomer() {
        // No session or no business entity gives no type. isCustomerLoggedIn calls this twice.
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
        String strLoginedUserType = userSessionInfo != null && userSessionInfo.getBusinessEntity() != null ? userSessionInfo.getBusinessEntity().getTypeCode() : null;

        return strLoginedUserType;
    }

    /**
     * True only when the session's business entity type code equals Customer, ignoring case; no
     * session or no entity gives false.
     */
    public boolean isCustomerLoggedIn(){

        return (getTypeOfCustomer() != null)?(getTypeOfCustomer().equalsIgnoreCase("Customer")?true:false):false;

    }

    /**
     * For customer logins with REG_HIDE_CUSTMR_SECTN_FOR_CSTMR included, the current
     * registration's customer becomes the session's business entity, and its subtype becomes the
     * default CustomerSubType entry when there is one. It acts on the registration in
     * ProductRegistrationDetails, so the save methods call it before serializing.
     */
    public void setDefaultCustomerForCustomerLogin(){
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_HIDE_CUSTMR_SECTN_FOR_CSTMR") && getInstance().isCustomerLoggedIn()){
            ProductRegistration prodReg =ProductRegistrationDetails.getInstance().getProductRegistration();
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getMainActivityInstance());
            if(userSessionInfo != null) {
                if(userSessionInfo.getBusinessEntity() != null){
                    prodReg.setCustomer(userSessionInfo.getBusinessEntity());
                    CatalogEntryCaches defaultSubCategory = getDefaultCustomerSubCategory();
                    if (defaultSubCategory != null) {
                        prodReg.setCustomerBESubTypeCode(defaultSubCategory.getEntryCode());
                    }
                }
            }
        }
    }

    /**
     * Returns the first entry flagged isDefault Y in the first CustomerSubType catalog. Returns
     * null when there is none or when an exception is thrown.
     */
    public CatalogEntryCaches getDefaultCustomerSubCategory(){
        try {
            CatalogEntryCaches entryCache = null;
            List<CatalogEntryCaches> entryCaches = null;
            List<CatalogItem> listCatalogs = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "CustomerSubType");
            if (listCatalogs != null && listCatalogs.size() != 0) {
                entryCaches = listCatalogs.get(0).getCatalogEntryCaches();
            }
            if (entryCaches != null) {
                for (int i = 0; i < entryCaches.size(); i++) {
                    entryCache = entryCaches.get(i);
                    if (entryCache != null && entryCache.getIsDefault() != null && entryCache.getIsDefault().equalsIgnoreCase("Y")) {
                        return entryCache;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Acquires or releases the server lock on a registration. Nothing happens unless the
     * enableEntityLock app property is "true", ignoring case, and ENABLE_ENTITY_LOCK is included.
     * isAcquire takes precedence over isRelease, and a release needs a lockToken.
     * isFinishActivityEnabled finishes the current activity once a release completes.
     */
    public void performEntityLockOperation(boolean isAcquire,boolean isRelease,ProductRegistration prodReg,String lockToken ,final boolean isFinishActivityEnabled){
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(RegistrationSpecs.getInstance().getActivityInstance(), "enableEntityLock") != null && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(RegistrationSpecs.getInstance().getActivityInstance(), "enableEntityLock").equalsIgnoreCase("true"))
        {
            if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK" )) {
                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskCompleted(MizeResponse response) {

                        try {
                            if (response != null && response.getMeta() != null) {
                                // On SUCCESS the first item's lockToken and entityLockInfo are
                                // read, the lock is marked self-acquired, and holdLock is set to Y
                                // on each parsed copy. In the view-activity case the registration
                                // shares the activity's EntityLock object; in the other cases it
                                // gets this handler's object.
                                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                                    RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock = true;
                                    // getString throws when a key is missing; the exception is
                                    // logged and the remaining steps are skipped, although
                                    // isSelfAcquiredEntityLock is already true by then.
                                    RegistrationActionHandler.getInstance().entityLockedToken  = jsonObject.getString("lockToken");
                                    entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"),EntityLock.class);
                                    entityLockInfo.setHoldLock("Y");
                                    ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(entityLockInfo);
                                    if(RegistrationSpecs.getInstance().getActivityInstance() instanceof RegistrationViewActivity) {
                                        RegistrationViewActivity.getInstance().entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                                        RegistrationViewActivity.getInstance().entityLockInfo.setHoldLock("Y");
                                        entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"),EntityLock.class);
                                        entityLockInfo.setHoldLock("Y");
                                        ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(RegistrationViewActivity.getInstance().entityLockInfo);
                                    }else  if(RegistrationSpecs.getInstance().getActivityInstance() instanceof RegistrationNewActivity){
                                        RegistrationNewActivity.getInstance().entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                                        RegistrationNewActivity.getInstance().entityLockInfo.setHoldLock("Y");
                                        entityLockInfo= new Gson().fromJson(jsonObject.getString("entityLockInfo"),EntityLock.class);
                                        entityLockInfo.setHoldLock("Y");
                                        ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(entityLockInfo);
                                    }
                                } else {
                                    String strMsgDis = "";
                                    for (int msgIndex = 0; msgIndex < response.getMeta().getAppMessages().size(); msgIndex++) {
                                        strMsgDis += response.getMeta().getAppMessages().get(msgIndex).getShortDesc() + "\n";
                                    }
                                    // A failure whose messages contain "locked", case-sensitive,
                                    // shows the lock-failed dialog in the hosting activity and
                                    // calls its updateEntityLock. Other failures show nothing.
                                    if (strMsgDis != null && strMsgDis.contains("locked")) {
                                        if (RegistrationSpecs.getInstance().getActivityInstance() instanceof RegistrationViewActivity) {
                                            CommonUtilities.getInstance().showDialog(RegistrationViewActivity.getInstance(), "", RegistrationViewActivity.getInstance().getResources().getString(R.string.lock_failed_heading), strMsgDis, "OK");
                                            RegistrationViewActivity.getInstance().updateEntityLock();
                                        } else if (RegistrationSpecs.getInstance().getActivityInstance() instanceof RegistrationNewActivity) {
                                            CommonUtilities.getInstance().showDialog(RegistrationNewActivity.getInstance(), "", RegistrationNewActivity.getInstance().getResources().getString(R.string.lock_failed_heading), strMsgDis, "OK");
                                            RegistrationNewActivity.getInstance().updateEntityLock();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskStarted() {

                    }
                };


                try {
                    Bundle entityLockbundle = new Bundle();
                    // The request body carries the entity id, type and code text, with holdLock Y.
                    // An acquire adds the status, and a release adds the token. A null code
                    // becomes the text null.
                    JSONObject entityJsonObject = new JSONObject();
                    entityJsonObject.put("entityId", prodReg.getId());
                    entityJsonObject.put("entityType", "ProductRegistration");
                    entityJsonObject.put("entityCode", prodReg.getCode() + "");
                    JSONObject infoJsonObjct = new JSONObject();
                    infoJsonObjct.put("holdLock", "Y");
                    entityJsonObject.put("entityLockInfo", infoJsonObjct);
                    if (isAcquire) {
                        entityJsonObject.put("entityStatus", prodReg.getStatusCode());
                        entityLockbundle.putString("URL", "/entitylock/acquire");
                        EntityLockAsyncTaskPost regEntityLockAsyncTaskPost = new EntityLockAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), entityJsonObject.toString(), entityLockbundle, listener);
                        regEntityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else if (isRelease && lockToken != null) {
                        entityJsonObject.put("lockToken", lockToken);
                        entityLockbundle.putString("URL", "/entitylock/release");
                        // The release listener resets both lock flags whatever the reply is,
                        // including a failure or a null reply.
                        EntityLockAsyncTaskPost regEntityLockAsyncTaskPostNewObj = new EntityLockAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), entityJsonObject.toString(), entityLockbundle, new AsyncTaskListener() {
                            @Override
                            public void OnTaskCompleted(MizeResponse response) {
                                RegistrationActionHandler.getInstance().isOutsideEntityLock = false;
                                RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock = false;
                                if(isFinishActivityEnabled) {
                                    RegistrationSpecs.getInstance().getActivityInstance().finish();
                                }
                            }

                            @Override
                            public void OnTaskInProgress(int progress) {

                            }

                            @Override
                            public void OnTaskStarted() {

                            }
                        }, true);
                        regEntityLockAsyncTaskPostNewObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Picks the summary asset. The csmd tenant gets its own asset. Otherwise any related mode gets
     * the related asset, related access with the related feature gets the feature-related asset,
     * the purchase-location feature gets the purchase-location asset, and anything else gets the
     * plain one. Example: another tenant, no related mode or access, purchase-location feature
     * off, a known code and ENABLE_REGISTRATION_ACTIVITY included give
     * registration_summery_with_activity.json. A parse error or any exception returns null.
     */
    public RegistrationSummeryItemsList getSummeryList(){
        RegistrationSummeryItemsList registrationSummeryItemsList = null;
        try {
            Gson gson = new Gson();

            if (CXBranding.getInstance() != null && CXBranding.getInstance().getCxCloudConfigSource() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {

                String jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), REGISTRATION_SUMMERY_CSMD);
                registrationSummeryItemsList = gson.fromJson(jsonStr, RegistrationSummeryItemsList.class);

            }else {
                if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_VIEW_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
                    String code = null;
                    // The code comes from the current registration, or else from productNumber in
                    // the activity intent's regViewBundle; it stays null when neither has one.
                    if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                        code = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
                    } else {
                        Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
                        if (bundle != null) {
                            code = (bundle.getString("productNumber") != null) ? bundle.getString("productNumber") : null;
                        }
                    }

                    String jsonStr = null;
                    if (code != null && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_REGISTRATION_ACTIVITY")) {
                        jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), RELATED_REGISTRATION_SUMMERY_WITH_ACTIVITY);
                    } else {
                        jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), RELATED_REGISTRATION_SUMMERY);
                    }
                    registrationSummeryItemsList = gson.fromJson(jsonStr, RegistrationSummeryItemsList.class);

                } else {
                    String jsonStr = null;
                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_RELATED", null, null) &&
                            (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_RELATED"))) {
                        // Within the related-feature path, the purchase-location-contact feature
                        // chooses the variant; the activity feature is not consulted on this path.
                        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                            jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), FEATURE_RELATED_REGISTRATION_SUMMERY_WITH_PURCHASE_LOC);
                        } else {
                            jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), FEATURE_RELATED_REGISTRATION_SUMMERY);
                        }
                    } else {
                        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                            String code = null;
                            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                                code = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
                            } else {
                                Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
                                if (bundle != null) {
                                    code = (bundle.getString("productNumber") != null) ? bundle.getString("productNumber") : null;
                                }
                            }
                            if (code != null && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_REGISTRATION_ACTIVITY")) {
                                jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), REGISTRATION_SUMMERY_WITH_PURCHASE_LOC_ACTIVITY);
                            } else {
                                jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), REGISTRATION_SUMMERY_WITH_PURCHASE_LOC);
                            }
                        } else {
                            String code = null;
                            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                                code = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
                            } else {
                                Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
                                if (bundle != null) {
                                    code = (bundle.getString("productNumber") != null) ? bundle.getString("productNumber") : null;
                                }
                            }
                            if (code != null && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_REGISTRATION_ACTIVITY")) {
                                jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), REGISTRATION_SUMMERY_WITH_ACTIVITY);
                            } else {
                                jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), REGISTRATION_SUMMERY);
                            }
                        }

                    }

                    registrationSummeryItemsList = gson.fromJson(jsonStr, RegistrationSummeryItemsList.class);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return registrationSummeryItemsList;
    }


    /**
     * Builds the parent list from top-level items with itemLevel 0 and isActive Y, localizing each
     * title through LocalizationHelper. getSummeryList is called up to three times, and each call
     * reads and parses the asset again, so titles change only on the copy parsed last.
     */
    public ArrayList<RegistrationSummeryItem> prepareRegistrationGroupItems() {
        // creating array for parent list
        ArrayList<RegistrationSummeryItem> data = new ArrayList<RegistrationSummeryItem>();

        if (getSummeryList() != null) {
            if (getSummeryList().getSummeryItems() != null) {
                Iterator<RegistrationSummeryItem> iterator = getSummeryList().getSummeryItems().iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        RegistrationSummeryItem regSummeryData = iterator.next();
                        if (regSummeryData != null && regSummeryData.getItemLevel() == 0 && regSummeryData.isActive() != null && regSummeryData.isActive().equalsIgnoreCase("Y")) {
                            regSummeryData.setTitle(LocalizationHelper.getInstance().getLocaleString(regSummeryData.getLocaleCodeForTitle(), regSummeryData.getTitle()));
                            data.add(regSummeryData);
                        }
                    }
                }
            }
        }

        return data;
    }

    /**
     * Maps each top-level item code to its active children, with titles localized, one level deep.
     * The parent's own level and active flag are not checked, a parent with no active children
     * maps to an empty list, and items without a code are left out.
     */
    public HashMap<String, ArrayList<RegistrationSummeryItem>> prepareRegistrationChildItems() {
        // creating HashMap for Child list
        HashMap<String, ArrayList<RegistrationSummeryItem>> data = new HashMap<String, ArrayList<RegistrationSummeryItem>>();

        if (getSummeryList() != null) {
            if (getSummeryList().getSummeryItems() != null) {
                Iterator<RegistrationSummeryItem> iterator = getSummeryList().getSummeryItems().iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        ArrayList<RegistrationSummeryItem> childList = new ArrayList<RegistrationSummeryItem>();
                        RegistrationSummeryItem childData = iterator.next();
                        if (childData != null && childData.getCode() != null) {
                            if (childData.getSummeryItems() != null && childData.getSummeryItems().size() > 0) {
                                Iterator<RegistrationSummeryItem> childIterator = childData.getSummeryItems().iterator();
                                if (childIterator != null) {
                                    while (childIterator.hasNext()) {
                                        RegistrationSummeryItem regSummeryChildData = childIterator.next();
                                        if (regSummeryChildData != null && regSummeryChildData.isActive() != null && regSummeryChildData.isActive().equalsIgnoreCase("Y")) {
                                            regSummeryChildData.setTitle(LocalizationHelper.getInstance().getLocaleString(regSummeryChildData.getLocaleCodeForTitle(), regSummeryChildData.getTitle()));
                                            childList.add(regSummeryChildData);
                                        }
                                    }
                                }
                            }
                            data.put(childData.getCode(), childList);
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * Routes a summary entry name to its screen. fragName must not be null, since a switch on a
     * null String throws NullPointerException, and an unknown name does nothing. View mode uses
     * view fragments given the intent's regViewBundle; edit mode uses new-form fragments with no
     * arguments.
     */
    public void goToFragment(String fragName,boolean isViewMode){
        if(isViewMode){
        switch (fragName) {
            case "entity_activity":
                Bundle bundle = new Bundle();


                // entity_activity navigates only when the current registration has a code. The
                // bundle carries the code, type, status (empty when null) and failure_alert false.
                // Filters and search criteria are reset first so earlier ones are not reused.
                String status = "";
                if(ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                    bundle.putString("entityCode", ProductRegistrationDetails.getInstance().getProductRegistration().getCode() + "");
                    if(ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null){
                        status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                    }
                    bundle.putString("entityType", "ProductRegistration");
                    bundle.putString("entityType", "ProductRegistration");
                    bundle.putString("entityStatus", status);
                    bundle.putBoolean("failure_alert", false);

                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    RegViewEASearchResultFragment eASearchResultFragment = new RegViewEASearchResultFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), eASearchResultFragment, bundle);
                }
                break;
            case "registration_information":
                RegistrationDetailsFragment regDetailsFragment = new RegistrationDetailsFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                        getSupportFragmentManager().beginTransaction(), regDetailsFragment,RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                break;

            case "additional_information":
                RegistrationViewAdditionalInfoFragment additionalInfoFragment = new RegistrationViewAdditionalInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                        getSupportFragmentManager().beginTransaction(), additionalInfoFragment,RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                break;

            case "purchase_location_contact":
                RegViewPurchaseLocationContactFragment purchaseLocationFragment = new RegViewPurchaseLocationContactFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                        getSupportFragmentManager().beginTransaction(), purchaseLocationFragment,RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                break;

            case "comments":
                RegistrationViewCommentsDetailsFragment commentfragment = new RegistrationViewCommentsDetailsFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                        getSupportFragmentManager().beginTransaction(), commentfragment,RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                break;

            case "attachments":
                RegistrationViewAttachmentDetails attachmentDetails = new RegistrationViewAttachmentDetails();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                        getSupportFragmentManager().beginTransaction(), attachmentDetails,RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                break;

            case "signatures":
                RegistrationViewSignatureDetails signatureDetails = new RegistrationViewSignatureDetails();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                        getSupportFragmentManager().beginTransaction(), signatureDetails,RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                break;

            case "customer_infomation":
                RegistrationCustomerDetailsFragment customerDetails = new RegistrationCustomerDetailsFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                        getSupportFragmentManager().beginTransaction(), customerDetails,RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                break;

            case "product_information":
                RegistrationProductDetailsFragment productDetailsFragment = new RegistrationProductDetailsFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                        getSupportFragmentManager().beginTransaction(), productDetailsFragment,RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                break;

            case "warranty_information":
                RegistrationWarrantyDetailFragment regWarrantyDetailFragment = new RegistrationWarrantyDetailFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                        getSupportFragmentManager().beginTransaction(), regWarrantyDetailFragment,RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                break;

            case "related":
                RegistrationViewRelatedFragment regRelatedFragment = new RegistrationViewRelatedFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                        getSupportFragmentManager().beginTransaction(), regRelatedFragment,RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                break;
        }
        }else {
            // Edit-mode routing uses the same names; the entity_activity case differs only in
            // opening the new-form search result fragment.
            switch (fragName) {
                case "entity_activity":
                    Bundle bundle = new Bundle();

                    String status = "";
                    if(ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                        bundle.putString("entityCode", ProductRegistrationDetails.getInstance().getProductRegistration().getCode() + "");

                        if(ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null){
                            status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                        }
                        bundle.putString("entityType", "ProductRegistration");
                        bundle.putString("entityType", "ProductRegistration");
                        bundle.putString("entityStatus", status);
                        bundle.putBoolean("failure_alert", false);

                        EntityActivityUtils.getInstance().setSelctedFilters(null);
                        EntityActivityUtils.getInstance().setSearchCriteria(null);

                        RegNewEASearchResultFragment eASearchResultFragment = new RegNewEASearchResultFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                                getSupportFragmentManager().beginTransaction(), eASearchResultFragment, bundle);
                    }
                    break;
                case "registration_information":
                    RegistrationNewRegistrationInfoFragment regDetailsFragment = new RegistrationNewRegistrationInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), regDetailsFragment);
                    break;

                case "additional_information":
                    RegistrationNewAdditionalInformation additionalInformation = new RegistrationNewAdditionalInformation();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), additionalInformation);
                    break;

                case "purchase_location_contact":
                    RegNewPurchaseLocationContactFragment purchaseLocationFragment = new RegNewPurchaseLocationContactFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), purchaseLocationFragment);
                    break;

                case "comments":
                    RegistrationCommentFragment commentfragment = new RegistrationCommentFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), commentfragment);
                    break;

                case "attachments":
                    RegistrationNewAttachmentInfoFragment attachmentDetails = new RegistrationNewAttachmentInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), attachmentDetails);
                    break;

                case "signatures":
                    RegistrationNewSignaturesFragment registrationNewSignaturesFragment = new RegistrationNewSignaturesFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), registrationNewSignaturesFragment);
                    break;

                case "customer_infomation":
                    RegistrationNewCustomerInfoFragment customerInfo = new RegistrationNewCustomerInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), customerInfo);
                    break;

                case "product_information":
                    RegistrationNewProductInfoFragment newProductInfoFragment = new RegistrationNewProductInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), newProductInfoFragment);
                    break;

                case "warranty_information":
                    RegistrationNewWarrantyHomeFragment regWarrantyDetailFragment = new RegistrationNewWarrantyHomeFragment();

                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), regWarrantyDetailFragment);
                    break;

                case "related":
                    RegistrationNewRelatedHomeFragment relatedHomeFragment = new RegistrationNewRelatedHomeFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), relatedHomeFragment);
                    break;
            }
        }

    }

    /**
     * Action-bar subset covering entity activity, warranty, related, customer and product. Here
     * the view fragments get no bundle, unlike in goToFragment, and a null fragName throws in the
     * switch.
     */
    public void goToActionBarChildFragments(String fragName,boolean isViewMode){
        if(isViewMode){
            switch (fragName) {
                case "entity_activity":

                    Bundle bundle = new Bundle();

                    String status = "";
                    if(ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                        bundle.putString("entityCode", ProductRegistrationDetails.getInstance().getProductRegistration().getCode() + "");
                        if(ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null){
                            status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                        }
                        bundle.putString("entityType", "ProductRegistration");
                        bundle.putString("entityType", "ProductRegistration");
                        bundle.putString("entityStatus", status);
                        bundle.putBoolean("failure_alert", false);

                        EntityActivityUtils.getInstance().setSelctedFilters(null);
                        EntityActivityUtils.getInstance().setSearchCriteria(null);
                        RegViewEASearchResultFragment eASearchResultFragment = new RegViewEASearchResultFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                                getSupportFragmentManager().beginTransaction(), eASearchResultFragment, bundle);
                    }
                    break;
                case "warranty_information":
                    RegistrationWarrantyDetailFragment regWarrantyDetailFragment = new RegistrationWarrantyDetailFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), regWarrantyDetailFragment);
                    break;

                case "related":
                    RegistrationViewRelatedFragment regRelatedFragment = new RegistrationViewRelatedFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), regRelatedFragment);
                    break;

                case "customer_infomation":
                    RegistrationCustomerDetailsFragment customerDetails = new RegistrationCustomerDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), customerDetails);
                    break;

                case "product_information":
                    RegistrationProductDetailsFragment productDetailsFragment = new RegistrationProductDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), productDetailsFragment);
                    break;
            }
        }else {
            switch (fragName) {
                case "entity_activity":
                    Bundle bundle = new Bundle();

                    String status = "";
                    if(ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                        bundle.putString("entityCode", ProductRegistrationDetails.getInstance().getProductRegistration().getCode() + "");
                        if(ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null){
                            status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                        }
                        bundle.putString("entityType", "ProductRegistration");
                        bundle.putString("entityType", "ProductRegistration");
                        bundle.putString("entityStatus", status);
                        bundle.putBoolean("failure_alert", false);

                        EntityActivityUtils.getInstance().setSelctedFilters(null);
                        EntityActivityUtils.getInstance().setSearchCriteria(null);
                        RegNewEASearchResultFragment eASearchResultFragment = new RegNewEASearchResultFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                                getSupportFragmentManager().beginTransaction(), eASearchResultFragment, bundle);
                    }
                    break;
                case "warranty_information":
                    RegistrationNewWarrantyHomeFragment regWarrantyDetailFragment = new RegistrationNewWarrantyHomeFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), regWarrantyDetailFragment);
                    break;

                case "related":
                    RegistrationNewRelatedHomeFragment relatedHomeFragment = new RegistrationNewRelatedHomeFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), relatedHomeFragment);
                    break;

                case "customer_infomation":
                    RegistrationNewCustomerInfoFragment customerInfo = new RegistrationNewCustomerInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), customerInfo);
                    break;

                case "product_information":
                    RegistrationNewProductInfoFragment newProductInfoFragment = new RegistrationNewProductInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().
                            getSupportFragmentManager().beginTransaction(), newProductInfoFragment);
                    break;
            }
        }
    }

    // Getters and setters for server side validation
    public HashMap<String, TextView> getServerSideValidationMap() {
        return serverSideValidationMap;
    }

    public void setServerSideValidationMap(HashMap<String, TextView> serverSideValidationMap) {
        this.serverSideValidationMap = serverSideValidationMap;
    }

    public List<AppMessage> getServerSideAppMessagesList() {
        return serverSideAppMessagesList;
    }

    public void setServerSideAppMessagesList(List<AppMessage> serverSideAppMessagesList) {
        this.serverSideAppMessagesList = serverSideAppMessagesList;
    }

    public HashMap<String, Boolean> getClientsidevalidateMap() {
        return clientsidevalidateMap;
    }

    public void setClientsidevalidateMap(HashMap<String, Boolean> clientsidevalidateMap) {
        this.clientsidevalidateMap = clientsidevalidateMap;
    }

    /**
     * Paints the server list onto serverSideValidationMap by field key; both must be non-empty, or
     * nothing is painted. Messages without a view or text are skipped. Severities 2 to 5 set
     * matching colour resources, and other severities keep the current colour. Views whose field
     * has no message are left as they are.
     */
    public void displayServerSideValidations() {

        List<AppMessage> appMessagesList = getServerSideAppMessagesList();
        HashMap<String, TextView> displayMap = getServerSideValidationMap();
        if (displayMap != null && displayMap.size() > 0 && appMessagesList != null && appMessagesList.size() > 0) {
            for (AppMessage appMessage : appMessagesList) {
                if (appMessage != null) {
                    boolean selectedFieldKeyExists = displayMap.containsKey(appMessage.getFieldKey());
                    TextView selectedTextView = displayMap.get(appMessage.getFieldKey());
                    if (selectedFieldKeyExists && selectedTextView != null && appMessage.getShortDesc() != null) {
                        selectedTextView.setVisibility(View.VISIBLE);
                        selectedTextView.setText(appMessage.getShortDesc());

                        // Text colour follows the message severity
                        if (appMessage.getSeverity() == 2) {
                            selectedTextView.setTextColor(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.reg_severity_2_color));
                        }else if (appMessage.getSeverity() == 3) {
                            selectedTextView.setTextColor(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.reg_severity_3_color));
                        }else if (appMessage.getSeverity() == 4) {
                            selectedTextView.setTextColor(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.reg_severity_4_color));
                        }else if (appMessage.getSeverity() == 5) {
                            selectedTextView.setTextColor(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.reg_severity_5_color));
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks seven required fields, records each result in clientsidevalidateMap, keeps the server
     * message list in step, and shows one dialog listing the missing fields. Returns true only
     * when all seven pass. With no registration, or with no product serial for a tenant other than
     * csmd, it returns false with no dialog and no map update.
     */
    public boolean isClientSideValidationSuccess() {

        boolean isBasicInfoFieldsValidationSuccess = false;



        boolean isModelNameValidationSuccess = false, isProductSerialNumberValidationSuccess = false, isProductBrandValidatinSuccess = false, isRegTypeValidationSuccess = false,
                isPurchaseDateValidationSuccess = false, isInvoiceBETypeCodeSuccess = false, isInvoiceBECodeSucess = false;
        // The csmd tenant treats serial number, invoice type code, invoice code and purchase date
        // as passing, which leaves brand, model and registration type to check.
        boolean isAppTenantCSMD = false;
        if (CXBranding.getInstance() != null && CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            isAppTenantCSMD = true;
        }
        // error_msg starts with the localized line asking to fill all mandatory fields; each
        // failing field appends its own message and a newline.
        String error_msg = LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGIST_MSG_LOCALE_PLS_FILL_ALL_MNDTRY_FIELD), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGIST_MSG_PLS_FILL_ALL_MNDTRY_FIELD)) + "\n";
        String warning_string = LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_INFO));
        String ok_string = LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_OK), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_OK));


        String strBrandRequired = LocalizationHelper.getInstance().getLocaleMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.local_label_brand_required),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productSerial_brand));
        String strModelNameRequired = LocalizationHelper.getInstance().getLocaleMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.local_label_model_required),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productSerial_model));
        String strProductSerialNum = LocalizationHelper.getInstance().getLocaleMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.local_label_productSerial_serialNumber_required), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productSerial_serialNumber));
        String strRegistType = LocalizationHelper.getInstance().getLocaleMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.local_label_registration_type_required), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_registrationType));
        // The message for a missing invoice type code comes from the
        // productRegistration_invoiceBETypeCode resource.
        String strPurchaseDate = LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_invoiceBETypeCode), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_invoiceBETypeCode));
        String strInvoiceBECodeRequired = LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_invoiceBECode), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_invoiceBECode));


        ProductRegistration data = ProductRegistrationDetails.getInstance().getProductRegistration();
        if (data != null && (data.getProductSerial() != null || isAppTenantCSMD)) {
                // Each check follows the same pattern. A pass removes messages for that key from
                // the server list through CommonUtilities; a failure appends to error_msg and adds
                // a severity-5 message for the key. Example: a serial of three spaces trims to
                // empty, so the serial line is appended and productSerial_serialNumber is recorded
                // as false.
                if (isAppTenantCSMD || (data.getProductSerial().getSerialNumber() != null && !data.getProductSerial().getSerialNumber().trim().isEmpty())) {
                    isProductSerialNumberValidationSuccess = true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "productSerial_serialNumber");
                } else {
                    error_msg += strProductSerialNum + "\n";

                    AppMessage serverSideAppMessage = new AppMessage();
                    serverSideAppMessage.setField("REGN");
                    serverSideAppMessage.setFieldKey("productSerial_serialNumber");
                    serverSideAppMessage.setSeverity(RegistrationConstants.REG_APP_MESSAGE_SEVERITY_5);
                    serverSideAppMessage.setShortDesc(strProductSerialNum);

                    List<AppMessage> serverSideAppMessageList = getServerSideAppMessagesList();
                    // A null list is replaced by a new one, so the first failing field creates the
                    // list.
                    if (serverSideAppMessageList == null) {
                        serverSideAppMessageList = new ArrayList<>();
                    }

                    serverSideAppMessageList.add(serverSideAppMessage);
                    setServerSideAppMessagesList(serverSideAppMessageList);
                }
            clientsidevalidateMap.put("productSerial_serialNumber", isProductSerialNumberValidationSuccess);



                // The brand passes only when its code is non-null and not blank after trimming.
                if (data.getProductSerial().getBrandCode() != null && (data.getProductSerial().getBrandCode() == null || (!data.getProductSerial().getBrandCode().trim().isEmpty()))) {
                    isProductBrandValidatinSuccess = true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "productSerial_brandCode");
                } else {
                    error_msg += strBrandRequired + "\n";

                    AppMessage serverSideAppMessage = new AppMessage();
                    serverSideAppMessage.setField("REGN");
                    serverSideAppMessage.setFieldKey("productSerial_brandCode");
                    serverSideAppMessage.setSeverity(RegistrationConstants.REG_APP_MESSAGE_SEVERITY_5);
                    serverSideAppMessage.setShortDesc(strBrandRequired);

                    List<AppMessage> serverSideAppMessageList = getServerSideAppMessagesList();
                    if (serverSideAppMessageList == null) {
                        serverSideAppMessageList = new ArrayList<>();
                    }

                    serverSideAppMessageList.add(serverSideAppMessage);
                    setServerSideAppMessagesList(serverSideAppMessageList);
                }
                clientsidevalidateMap.put("productSerial_brandCode", isProductBrandValidatinSuccess);



                // The model passes only when it is non-null and not blank after trimming.
                if (data.getProductSerial().getModel() != null && (data.getProductSerial().getModel() == null || (!data.getProductSerial().getModel().trim().isEmpty()))) {
                    isModelNameValidationSuccess = true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "productSerial_model");
                } else {
                    error_msg += strModelNameRequired + "\n";

                    AppMessage serverSideAppMessage = new AppMessage();
                    serverSideAppMessage.setField("REGN");
                    serverSideAppMessage.setFieldKey("productSerial_model");
                    serverSideAppMessage.setSeverity(RegistrationConstants.REG_APP_MESSAGE_SEVERITY_5);
                    serverSideAppMessage.setShortDesc(strModelNameRequired);

                    List<AppMessage> serverSideAppMessageList = getServerSideAppMessagesList();
                    if (serverSideAppMessageList == null) {
                        serverSideAppMessageList = new ArrayList<>();
                    }

                    serverSideAppMessageList.add(serverSideAppMessage);
                    setServerSideAppMessagesList(serverSideAppMessageList);
                }
                clientsidevalidateMap.put("productSerial_model", isModelNameValidationSuccess);



                // The registration type passes only when it is non-null and not blank after
                // trimming.
                if (data.getRegistrationType() != null && (data.getRegistrationType() == null || (!data.getRegistrationType().trim().isEmpty()))) {
                    isRegTypeValidationSuccess = true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "productRegistration_registrationType");
                } else {
                    error_msg += strRegistType + "\n";

                    AppMessage serverSideAppMessage = new AppMessage();
                    serverSideAppMessage.setField("REGN");
                    serverSideAppMessage.setFieldKey("productRegistration_registrationType");
                    serverSideAppMessage.setSeverity(RegistrationConstants.REG_APP_MESSAGE_SEVERITY_5);
                    serverSideAppMessage.setShortDesc(strRegistType);

                    List<AppMessage> serverSideAppMessageList = getServerSideAppMessagesList();
                    if (serverSideAppMessageList == null) {
                        serverSideAppMessageList = new ArrayList<>();
                    }

                    serverSideAppMessageList.add(serverSideAppMessage);
                    setServerSideAppMessagesList(serverSideAppMessageList);
                }
                clientsidevalidateMap.put("productRegistration_registrationType", isRegTypeValidationSuccess);



                // For other tenants the invoice type code must be non-null and not blank after
                // trimming.
                if (isAppTenantCSMD || (data.getInvoiceBETypeCode() != null &&
                        !data.getInvoiceBETypeCode().trim().isEmpty())) {
                    isInvoiceBETypeCodeSuccess = true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBETypeCode");
                } else {
                    error_msg += strPurchaseDate + "\n";

                    AppMessage serverSideAppMessage = new AppMessage();
                    serverSideAppMessage.setField("REGN");
                    serverSideAppMessage.setFieldKey("productRegistration_invoiceBETypeCode");
                    serverSideAppMessage.setSeverity(RegistrationConstants.REG_APP_MESSAGE_SEVERITY_5);
                    serverSideAppMessage.setShortDesc(strPurchaseDate);

                    List<AppMessage> serverSideAppMessageList = getServerSideAppMessagesList();
                    if (serverSideAppMessageList == null) {
                        serverSideAppMessageList = new ArrayList<>();
                    }

                    serverSideAppMessageList.add(serverSideAppMessage);
                    setServerSideAppMessagesList(serverSideAppMessageList);
                }
                clientsidevalidateMap.put("productRegistration_invoiceBETypeCode", isInvoiceBETypeCodeSuccess);



                // For other tenants the invoice code must be non-null and not blank after
                // trimming.
                if (isAppTenantCSMD || (data.getInvoiceBECode() != null &&
                        !data.getInvoiceBECode().trim().isEmpty())) {
                    isInvoiceBECodeSucess = true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBECode");
                } else {
                    error_msg += strInvoiceBECodeRequired + "\n";

                    AppMessage serverSideAppMessage = new AppMessage();
                    serverSideAppMessage.setField("REGN");
                    serverSideAppMessage.setFieldKey("productRegistration_invoiceBECode");
                    serverSideAppMessage.setSeverity(RegistrationConstants.REG_APP_MESSAGE_SEVERITY_5);
                    serverSideAppMessage.setShortDesc(strInvoiceBECodeRequired);

                    List<AppMessage> serverSideAppMessageList = getServerSideAppMessagesList();
                    if (serverSideAppMessageList == null) {
                        serverSideAppMessageList = new ArrayList<>();
                    }

                    serverSideAppMessageList.add(serverSideAppMessage);
                    setServerSideAppMessagesList(serverSideAppMessageList);
                }
                clientsidevalidateMap.put("productRegistration_invoiceBECode", isInvoiceBECodeSucess);



                // For other tenants the purchase date must be non-blank text. Its failure message
                // is built only when needed, from the purchase date label.
                if (isAppTenantCSMD || (data.getPurchaseDate() != null &&
                        !data.getPurchaseDate().trim().isEmpty())) {
                    isPurchaseDateValidationSuccess = true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "purchaseDate");
                } else {
                    String strPurchaseDateRequired = LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE));
                    error_msg += strPurchaseDateRequired + "\n";

                    AppMessage serverSideAppMessage = new AppMessage();
                    serverSideAppMessage.setField("REGN");
                    serverSideAppMessage.setFieldKey("purchaseDate");
                    serverSideAppMessage.setSeverity(RegistrationConstants.REG_APP_MESSAGE_SEVERITY_5);
                    serverSideAppMessage.setShortDesc(strPurchaseDateRequired);

                    List<AppMessage> serverSideAppMessageList = getServerSideAppMessagesList();
                    if (serverSideAppMessageList == null) {
                        serverSideAppMessageList = new ArrayList<>();
                    }

                    serverSideAppMessageList.add(serverSideAppMessage);
                    setServerSideAppMessagesList(serverSideAppMessageList);
                }
                clientsidevalidateMap.put("purchaseDate", isPurchaseDateValidationSuccess);

            // The map was already updated in place, so setting it again keeps the same object.
            setClientsidevalidateMap(clientsidevalidateMap);

            // A single failure gives false and one dialog that lists every missing field in check
            // order.
            if (isModelNameValidationSuccess && isProductSerialNumberValidationSuccess && isProductBrandValidatinSuccess && isRegTypeValidationSuccess &&
                    isPurchaseDateValidationSuccess && isInvoiceBETypeCodeSuccess
                    && isInvoiceBECodeSucess) {
                isBasicInfoFieldsValidationSuccess = true;
            } else {
                isBasicInfoFieldsValidationSuccess = false;

                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), warning_string, warning_string,
                        error_msg, ok_string);
            }
            }

        return isBasicInfoFieldsValidationSuccess;
    }
}
