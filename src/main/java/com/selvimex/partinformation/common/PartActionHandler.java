/*
 * Coordinates the part-information screens from a single shared instance. It checks part serial,
 * kit, substitute and component records on the client, then posts them in the background. It also
 * deletes records, adds a part to the cart through a quantity dialog, and fetches a part by code
 * to pick the screen that shows it. Every save runs the same steps: build a client error map and
 * publish it to ValidationsMap, put the JSON and endpoint path in a Bundle, post it, then store
 * the server messages in appMessages and write them into the TextViews registered in
 * serverValidateMap. For section navigation, prepareListData stores an ordered section list,
 * prepareOrderedSectionsList turns it into previous/next links, and moveToFragment maps a section
 * key to its fragment. Mode flags in PartInfoConstants and the detail singletons carry records and
 * modes between the screens.
 */
package com.selvimex.partinformation.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.part.PartSerial;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.domain.partscatalog.BomItemToPart;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.inventory.fragments.InventoryPartDetailsFragment;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.PartRelatedCopyPartComponentActivity;
import com.selvimex.partinformation.activity.PartRelatedCopyPartKitActivity;
import com.selvimex.partinformation.activity.PartRelatedCopyPartSubstActivity;
import com.selvimex.partinformation.activity.PartRelatedCopySerialActivity;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.activity.PartRltdPartSerialNewEditActivity;
import com.selvimex.partinformation.activity.PartRltdPartSubstNewActivity;
import com.selvimex.partinformation.activity.PartsChildItemsActivity;
import com.selvimex.partinformation.asynctask.DeletePartInfoAsyncPost;
import com.selvimex.partinformation.asynctask.PartInfoSaveAsyncTaskPost;
import com.selvimex.partinformation.fragments.PartAttachmentsFragment;
import com.selvimex.partinformation.fragments.PartAttributeFragment;
import com.selvimex.partinformation.fragments.PartAvailablityFragment;
import com.selvimex.partinformation.fragments.PartCommentsFragment;
import com.selvimex.partinformation.fragments.PartInfoFragment;
import com.selvimex.partinformation.fragments.PartKitItemsFragment;
import com.selvimex.partinformation.fragments.PartPriceFragment;
import com.selvimex.partinformation.fragments.PartRltdPartComponentFragment;
import com.selvimex.partinformation.fragments.PartRltdPartKitFragment;
import com.selvimex.partinformation.fragments.PartRltdPartSerialFragment;
import com.selvimex.partinformation.fragments.PartRltdPartStockItemFragment;
import com.selvimex.partinformation.fragments.PartRltdPartSubstituteFragment;
import com.selvimex.partinformation.fragments.PartRltdPartWhereUsedFragment;
import com.selvimex.partinformation.fragments.PartSubstituteFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONObject;

/**
 * All state lives on one eagerly created instance, so a value set by one screen stays visible to
 * the next caller until it is replaced.
 */
public class PartActionHandler {

    /**
     * The activity last given to setBomItemToParts, used to launch the child-items screen and kept
     * after that.
     */
    AppCompatActivity contexts;
    /**
     * The BOM rows last passed to setBomItemToParts, returned as they are by getBomItemTopartList.
     */
    private List<BomItemToPart> mBomItemTopartList;
    /**
     * The section list from the most recent prepareListData call, including an empty one, which
     * prepareOrderedSectionsList reads back.
     */
    LinkedList<PartInfoDomain> partInfoList;
    /**
     * Maps each section key to a FragmentSlider that holds its own, previous and next screen
     * codes; replaced on every prepareOrderedSectionsList run.
     */
    HashMap<String, FragmentSlider> fragmentSliderMap;
    /**
     * Only stored and returned by the accessor pair below; nothing else in this class reads it.
     */
    PartsCatalogTableContents mPartsCatalogTableContents;
    /**
     * Maps a server field key to the error TextView a screen registered for it; it starts empty,
     * so no server message is displayed until a screen supplies its map.
     */
    private HashMap<String, TextView> serverValidateMap = new HashMap<String, TextView>();
    /**
     * Holds the messages from the latest save response that had any; each save callback replaces
     * it before displayServerSideValidations runs.
     */
    List<AppMessage> appMessages = new ArrayList<>();
    /**
     * The dialog from the most recent showCartDailog call; the Add button dismisses it through
     * this field, so opening a second dialog replaces the reference.
     */
    AlertDialog alert;
    String id_2;

    public PartsCatalogTableContents getmPartsCatalogTableContents() {
        return mPartsCatalogTableContents;
    }

    public void setmPartsCatalogTableContents(PartsCatalogTableContents mPartsCatalogTableContents) {
        this.mPartsCatalogTableContents = mPartsCatalogTableContents;
    }

    /**
     * Created when the class loads; the private constructor below means getInstance is the only
     * way to reach it.
     */
    private static PartActionHandler ourInstance = new PartActionHandler();

    public static PartActionHandler getInstance() {
        return ourInstance;
    }

    private PartActionHandler() {
    }

    /**
     * Does nothing for a null serial. Validation failures show one combined dialog. A valid serial
     * is posted to "/partSerial", and on success the first returned item is handed to the listener
     * as a PartSerial. Every dialog here goes through
     * PartRltdPartSerialNewEditActivity.getActivityInstance(), so that screen has to be live while
     * this runs.
     */
    public void savePartSerial(final PartSerial partSerial, final PartSerialListener partSerialListener) {
        if (partSerial != null) {
            // Besides returning the errors, the validator publishes them to ValidationsMap as the
            // client error map; an empty result means every required field is present.
            HashMap<String, String> validateMap = validatedSerialMap(partSerial);
            if (validateMap.size() == 0) {
                Bundle partSerialBundle = new Bundle();
                Gson gsonObj = new Gson();
                // The record travels as JSON under the same two Bundle keys used by every save in
                // this class; only the endpoint path changes between record types.
                String json = gsonObj.toJson(partSerial, PartSerial.class);
                partSerialBundle.putString("PARTSERIAL_SAVE", json);
                partSerialBundle.putString("SERVICEURL", "/partSerial");

                // Only completion is handled; the start and progress callbacks are left empty.
                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int val) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse output) {
                        Gson gsonObj = new Gson();
                        String json;
                        // A null response or one without meta is ignored without any dialog.
                        if (output != null && output.getMeta() != null) {
                            // The messages are stored and displayed before the status is checked,
                            // so field errors appear on success and failure alike.
                            if (output.getMeta().getAppMessages() != null) {
                                setAppMessages(output.getMeta().getAppMessages());
                                displayServerSideValidations();
                            }

                            // The comparison ignores letter case, so "success" also counts; any
                            // other status takes the failure branch.
                            if (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // A successful response with a null item list shows nothing and
                                // leaves the listener uncalled.
                                if (output.getItems() != null) {
                                    CommonUtilities.getInstance().showDialog(PartRltdPartSerialNewEditActivity.getActivityInstance(), "Saved Successfully", "Info", "Saved Successfully", "Ok");
                                    // Only the first returned item is used; serializing it back to
                                    // JSON lets setPartSerialObject parse it as a PartSerial.
                                    json = gsonObj.toJson(output.getItems().get(0));
                                    // Edit mode is switched on only when the screen was in new
                                    // mode; unlike the kit, substitute and component saves,
                                    // IS_NEW_MODE is left as it was.
                                    if (PartInfoConstants.IS_NEW_MODE) {
                                        PartInfoConstants.IS_EDIT_MODE = true;
                                    }
                                    setPartSerialObject(json, partSerialListener);
                                }
                            } else {
                                // Each message's short description is joined with a trailing
                                // newline, so messages "A" and "B" give "A\nB\n". Any exception in
                                // this branch is swallowed.
                                try {
                                    String message = "";
                                    for (int i = 0; output.getMeta().getAppMessages() != null && i < output.getMeta().getAppMessages().size(); i++) {
                                        message = message + output.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(PartRltdPartSerialNewEditActivity.getActivityInstance(), "Failed to save : data missing", "Info", message, "Ok");
                                    //display all respective server side validations
                                    HashMap<String, String> errorMap = new HashMap<String, String>();
                                    // Keyed by field key, so two messages for the same field keep
                                    // only the later description.
                                    for (int i = 0; output.getMeta().getAppMessages() != null && i < output.getMeta().getAppMessages().size(); i++) {
                                        errorMap.put(output.getMeta().getAppMessages().get(i).getFieldKey(),
                                                output.getMeta().getAppMessages().get(i).getShortDesc());
                                    }
                                    // The server error map in ValidationsMap is replaced only when
                                    // there is at least one entry; otherwise the previous map
                                    // stays.
                                    if (errorMap.size() > 0) {
                                        ValidationsMap validationsMap = ValidationsMap.getInstance();
                                        validationsMap.setServerErrorMap(errorMap);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                };
                // Connectivity is checked before anything is sent; when offline, only the
                // localized network message is shown.
                if (ConnectionManager.getInstance().isInternetAvailable(PartRltdPartSerialNewEditActivity.getActivityInstance())) {
                    // Run on AsyncTaskManager.THREAD_POOL rather than the default serial executor,
                    // with the listener above receiving the response.
                    PartInfoSaveAsyncTaskPost partInfoSaveAsyncTaskPost = new PartInfoSaveAsyncTaskPost(PartRltdPartSerialNewEditActivity.getActivityInstance(), partSerialBundle, listener);
                    partInfoSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(PartRltdPartSerialNewEditActivity.getActivityInstance(), null, PartRltdPartSerialNewEditActivity.getActivityInstance().getString(R.string.info), PartRltdPartSerialNewEditActivity.getActivityInstance().getString(R.string.Label_netWorkMsg), PartRltdPartSerialNewEditActivity.getActivityInstance().getString(R.string.ok));
                }
            } else {
                // Reached only when the client check found missing fields; no request is made.
                displayDialog(validateMap, PartRltdPartSerialNewEditActivity.getActivityInstance());
            }
        }
    }

    /**
     * A parse failure prints the stack trace and skips the listener, so the caller gets no
     * callback.
     */
    private void setPartSerialObject(String json, PartSerialListener partSerialListener) {
        if (json != null) {
            try {
                Gson contactObject = new Gson();
                PartSerial partSerial = contactObject.fromJson(json, PartSerial.class);
                partSerialListener.onPartSerialSaveListner(partSerial);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parsed kit goes into the PartRelatedPartKitDetails singleton, which is where the kit
     * screens get the saved record.
     */
    private void setPartKitObject(String json) {
        if (json != null) {
            try {
                Gson contactObject = new Gson();
                PartKit partKit = contactObject.fromJson(json, PartKit.class);
                PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same validate, post and report flow as the serial save, against "/part/kit". The
     * connectivity check uses the given activity, but the offline and validation dialogs use
     * PartRltdPartKitNewActivity.activityinstance, so that screen must exist.
     */
    public void savePartKitObject(final PartKit partKit, final AppCompatActivity appCompatActivity) {
        if (partKit != null) {
            // Publishes the kit errors to ValidationsMap as a side effect; an empty map lets the
            // post go ahead.
            HashMap<String, String> validateMap = validatedPartKitMap(partKit);
            if (validateMap.size() == 0) {
                Bundle partSerialBundle = new Bundle();
                Gson gsonObj = new Gson();
                String json = gsonObj.toJson(partKit, PartKit.class);
                partSerialBundle.putString("PARTSERIAL_SAVE", json);
                partSerialBundle.putString("SERVICEURL", "/part/kit");

                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int val) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse output) {
                        Gson gsonObj = new Gson();
                        String json;
                        if (output != null && output.getMeta() != null) {
                            // Stored and displayed first so field-level server messages show
                            // whatever the status.
                            if (output.getMeta().getAppMessages() != null) {
                                setAppMessages(output.getMeta().getAppMessages());
                                displayServerSideValidations();
                            }

                            if (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (output.getItems() != null) {
                                    // The success dialog comes first; then the saved kit replaces
                                    // the one in the details singleton.
                                    CommonUtilities.getInstance().showDialog(appCompatActivity, "Saved Successfully", "Info", "Saved Successfully", "Ok");
                                    json = gsonObj.toJson(output.getItems().get(0));
                                    setPartKitObject(json);
                                    // The flags are set before the refresh so the rebuilt fragment
                                    // and menu see edit mode.
                                    PartInfoConstants.IS_NEW_MODE = false;
                                    PartInfoConstants.IS_EDIT_MODE = true;
                                    // Rebuilds the current fragment so it shows the saved kit,
                                    // then invalidateOptionsMenu makes the menu be recreated for
                                    // edit mode.
                                    NavigationHandler.getInstance().refreshFragment(appCompatActivity.getSupportFragmentManager(),
                                            appCompatActivity.getSupportFragmentManager().beginTransaction(),
                                            NavigationHandler.getInstance().getCurrentFragment());
                                    appCompatActivity.invalidateOptionsMenu();
                                }
                            } else {
                                // Same failure handling as the serial save: a joined message
                                // dialog and field errors copied into ValidationsMap.
                                try {
                                    String message = "";
                                    for (int i = 0; output.getMeta().getAppMessages() != null && i < output.getMeta().getAppMessages().size(); i++) {
                                        message = message + output.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(appCompatActivity, "Failed to save : data missing", "Info", message, "Ok");
                                    //display all respective server side validations
                                    HashMap<String, String> errorMap = new HashMap<String, String>();
                                    for (int i = 0; output.getMeta().getAppMessages() != null && i < output.getMeta().getAppMessages().size(); i++) {
                                        errorMap.put(output.getMeta().getAppMessages().get(i).getFieldKey(),
                                                output.getMeta().getAppMessages().get(i).getShortDesc());
                                    }
                                    if (errorMap.size() > 0) {
                                        ValidationsMap validationsMap = ValidationsMap.getInstance();
                                        validationsMap.setServerErrorMap(errorMap);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                };
                // Offline means no request; the network dialog is shown instead.
                if (ConnectionManager.getInstance().isInternetAvailable(appCompatActivity)) {
                    PartInfoSaveAsyncTaskPost partInfoSaveAsyncTaskPost = new PartInfoSaveAsyncTaskPost(appCompatActivity, partSerialBundle, listener);
                    partInfoSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(PartRltdPartKitNewActivity.activityinstance, null, appCompatActivity.getString(R.string.info), appCompatActivity.getString(R.string.Label_netWorkMsg), appCompatActivity.getString(R.string.ok));
                }
            } else {
                // Lists every missing kit field in one dialog on the kit-new screen.
                displayDialog(validateMap, PartRltdPartKitNewActivity.activityinstance);
            }
        }
    }

    /**
     * Same flow against "/part/substitute/save"; here every dialog uses the activity passed in.
     */
    public void savePartSubstituteObject(final PartSubstitute partSubstitute, final AppCompatActivity appCompatActivity) {
        if (partSubstitute != null) {
            // Errors are also published to ValidationsMap so the screen can mark the individual
            // fields.
            HashMap<String, String> validateMap = validatedPartSubstituteMap(partSubstitute);
            if (validateMap.size() == 0) {
                Bundle partSerialBundle = new Bundle();
                Gson gsonObj = new Gson();
                String json = gsonObj.toJson(partSubstitute, PartSubstitute.class);
                partSerialBundle.putString("PARTSERIAL_SAVE", json);
                partSerialBundle.putString("SERVICEURL", "/part/substitute/save");

                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int val) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse output) {
                        Gson gsonObj = new Gson();
                        String json;
                        if (output != null && output.getMeta() != null) {
                            if (output.getMeta().getAppMessages() != null) {
                                setAppMessages(output.getMeta().getAppMessages());
                                displayServerSideValidations();
                            }

                            // On success the stored substitute is replaced, the screen switches to
                            // edit mode and the current fragment is refreshed.
                            if (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (output.getItems() != null) {
                                    CommonUtilities.getInstance().showDialog(appCompatActivity, "Saved Successfully", "Info", "Saved Successfully", "Ok");
                                    json = gsonObj.toJson(output.getItems().get(0));
                                    // Stores the saved substitute in PartRelatedPartsubstDetails
                                    // before the refresh below reads screen state.
                                    setPartSubstituteObject(json);
                                    PartInfoConstants.IS_NEW_MODE = false;
                                    PartInfoConstants.IS_EDIT_MODE = true;
                                    NavigationHandler.getInstance().refreshFragment(appCompatActivity.getSupportFragmentManager(),
                                            appCompatActivity.getSupportFragmentManager().beginTransaction(),
                                            NavigationHandler.getInstance().getCurrentFragment());
                                    appCompatActivity.invalidateOptionsMenu();
                                }
                            } else {
                                // Failure shows the joined messages and hands field errors to
                                // ValidationsMap; exceptions here are swallowed.
                                try {
                                    String message = "";
                                    for (int i = 0; output.getMeta().getAppMessages() != null && i < output.getMeta().getAppMessages().size(); i++) {
                                        message = message + output.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(appCompatActivity, "Failed to save : data missing", "Info", message, "Ok");
                                    //display all respective server side validations
                                    HashMap<String, String> errorMap = new HashMap<String, String>();
                                    for (int i = 0; output.getMeta().getAppMessages() != null && i < output.getMeta().getAppMessages().size(); i++) {
                                        errorMap.put(output.getMeta().getAppMessages().get(i).getFieldKey(),
                                                output.getMeta().getAppMessages().get(i).getShortDesc());
                                    }
                                    if (errorMap.size() > 0) {
                                        ValidationsMap validationsMap = ValidationsMap.getInstance();
                                        validationsMap.setServerErrorMap(errorMap);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                };
                // No request is made without connectivity.
                if (ConnectionManager.getInstance().isInternetAvailable(appCompatActivity)) {
                    PartInfoSaveAsyncTaskPost partInfoSaveAsyncTaskPost = new PartInfoSaveAsyncTaskPost(appCompatActivity, partSerialBundle, listener);
                    partInfoSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(appCompatActivity, null, appCompatActivity.getString(R.string.info), appCompatActivity.getString(R.string.Label_netWorkMsg), appCompatActivity.getString(R.string.ok));
                }
            } else {
                displayDialog(validateMap, appCompatActivity);
            }
        }
    }

    /**
     * On a parse failure the stack trace is printed and the previously stored substitute stays in
     * place.
     */
    private void setPartSubstituteObject(String json) {
        if (json != null) {
            try {
                Gson contactObject = new Gson();
                PartSubstitute partSubstitute = contactObject.fromJson(json, PartSubstitute.class);
                PartRelatedPartsubstDetails.getInstance().setPartSubstitute(partSubstitute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets IS_EDIT_MODE before starting the kit screen. The kit itself is passed through the
     * PartRelatedPartKitDetails singleton, not the Intent, and the page number extra is added only
     * for a non-null kit.
     */
    public void openPartKitInEditMode(
            AppCompatActivity appCompatActivity,
            PartKit partKit,int pageNumber) {
        PartInfoConstants.IS_EDIT_MODE = true;
        Intent intent = new Intent(appCompatActivity, PartRltdPartKitNewActivity.class);
        if (partKit != null) {
            PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
            intent.putExtra("Edit_page_Number",pageNumber);
        }
        appCompatActivity.startActivity(intent);
    }

    /**
     * Copy mode changes the caller's kit in place: clearing the id makes a later save create a new
     * record, and comments and attachments are dropped from the copy.
     */
    public void openPartKitInCopyMode(AppCompatActivity appCompatActivity, PartKit partKit) {
        PartInfoConstants.IS_IN_COPYMODE = true;
        Intent intent = new Intent(appCompatActivity, PartRelatedCopyPartKitActivity.class);
        if (partKit != null) {
            partKit.setId(null);
            partKit.setComments(null);
            partKit.setAttachments(null);
            PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
        }
        appCompatActivity.startActivity(intent);
    }

    /**
     * Only the id is cleared for a serial copy; all other serial fields are carried over.
     */
    public void openPartSerialInCopyMode(AppCompatActivity appCompatActivity, PartSerial partSerial) {
        PartInfoConstants.IS_IN_COPYMODE = true;
        Intent intent = new Intent(appCompatActivity, PartRelatedCopySerialActivity.class);
        if (partSerial != null) {
            partSerial.setId(null);
            PartRelatedPartSerialDetails.getInstance().setPartSerial(partSerial);
        }
        appCompatActivity.startActivity(intent);
    }

    /**
     * Like the kit edit path: the edit flag is set first, the component goes through its details
     * singleton, and the page number is added only when a component is given.
     */
    public void openPartComponentEditMode(AppCompatActivity appCompatActivity,
                                          PartComponent partComponent,int pageNumber) {
        PartInfoConstants.IS_EDIT_MODE = true;
        Intent intent = new Intent(appCompatActivity, PartRltdPartComponentNewActivity.class);
        if (partComponent != null) {
            intent.putExtra("Edit_page_Number",pageNumber);
            PartRelatedPartComponentDetails.getInstance().setPartComponent(partComponent);
        }
        appCompatActivity.startActivity(intent);
    }

    /**
     * Clears id, comments and attachments on the given component so the copy screen saves it as a
     * new record.
     */
    public void openPartComponentCopyMode(AppCompatActivity appCompatActivity, PartComponent partComponent) {
        PartInfoConstants.IS_IN_COPYMODE = true;
        Intent intent = new Intent(appCompatActivity, PartRelatedCopyPartComponentActivity.class);
        if (partComponent != null) {
            partComponent.setId(null);
            partComponent.setComments(null);
            partComponent.setAttachments(null);
            PartRelatedPartComponentDetails.getInstance().setPartComponent(partComponent);
        }
        appCompatActivity.startActivity(intent);
    }

    /**
     * Sets edit mode and shares the substitute through PartRelatedPartsubstDetails before opening
     * the substitute screen.
     */
    public void openPartSubstituteInEditMode(AppCompatActivity appCompatActivity,
                                             PartSubstitute partSubstitute,int pageNumber) {
        PartInfoConstants.IS_EDIT_MODE = true;
        Intent intent = new Intent(appCompatActivity, PartRltdPartSubstNewActivity.class);
        if (partSubstitute != null) {
            intent.putExtra("Edit_page_Number",pageNumber);
            PartRelatedPartsubstDetails.getInstance().setPartSubstitute(partSubstitute);
        }
        appCompatActivity.startActivity(intent);
    }

    /**
     * The substitute passed in is changed in place: its id, comments and attachments are cleared
     * before it is shared with the copy screen.
     */
    public void openPartSubstituteInCopyMode(AppCompatActivity appCompatActivity, PartSubstitute partSubstitute) {
        PartInfoConstants.IS_IN_COPYMODE = true;
        Intent intent = new Intent(appCompatActivity, PartRelatedCopyPartSubstActivity.class);
        if (partSubstitute != null) {
            partSubstitute.setId(null);
            partSubstitute.setComments(null);
            partSubstitute.setAttachments(null);
            PartRelatedPartsubstDetails.getInstance().setPartSubstitute(partSubstitute);
        }
        appCompatActivity.startActivity(intent);
    }

    /**
     * Each key is the field key the screen uses to mark an error. For example, an empty serial
     * number with a null part gives three entries: serialNumber, txtparttypeerr and part_code.
     */
    private HashMap<String, String> validatedSerialMap(PartSerial partSerial) {
        HashMap<String, String> validateSerialMap = new HashMap<>();
        if (partSerial.getSerialNumber() == null || partSerial.getSerialNumber().isEmpty()) {
            validateSerialMap.put("serialNumber", "Serial # is required");
        }
        if (partSerial.getPart() == null || partSerial.getPart().getType() == null || partSerial.getPart().getType().isEmpty()) {
            validateSerialMap.put("txtparttypeerr", "Valid Part type is required");
        }
        if (partSerial.getPart() == null || partSerial.getPart().getCode() == null || partSerial.getPart().getCode().isEmpty()) {
            validateSerialMap.put("part_code", "Valid Part #  is required");
        }
        ValidationsMap validationsMap = ValidationsMap.getInstance();
        validationsMap.setClientErrorMap(validateSerialMap);
        return validateSerialMap;
    }

    // this method is used for validation the partKit fields and displaying the validation messages on screen
    private HashMap<String, String> validatedPartKitMap(PartKit partKit) {
        // The part code is checked only when a part is set, so a kit with no part passes this
        // check.
        HashMap<String, String> validatePartKitMap = new HashMap<>();
        if (partKit.getPart() != null && (partKit.getPart().getCode() == null || partKit.getPart().getCode().isEmpty())) {
            validatePartKitMap.put("part_code", "Valid Part # is required");
        }
        if (partKit.getType() == null || partKit.getType().isEmpty()) {
            validatePartKitMap.put("txtparttypeerr", "Valid PartKit Type # is required");
        }

        if (partKit.getPriceMethod() == null || partKit.getPriceMethod().isEmpty()) {
            validatePartKitMap.put("txterrprcmethod", "Valid Price Method is required");
        }

        if (partKit.getStartDate() == null || partKit.getStartDate().isEmpty()) {
            validatePartKitMap.put("txterrstartdt", "Valid StartDate is required");
        }

        if (partKit.getEndDate() == null || partKit.getEndDate().isEmpty()) {
            validatePartKitMap.put("txterrenddt", "Valid Enddate is required");
        }

        // Every kit item with a missing part code writes to the same fixed key, so three bad items
        // still give one "partKitItems_0_part_code" entry and one message.
        if (partKit.getPartKitItems().size() > 0) {
            for (int i = 0; i < partKit.getPartKitItems().size(); i++) {
                if (partKit.getPartKitItems().get(i).getPart().getCode() == null ||
                        partKit.getPartKitItems().get(i).getPart().getCode().isEmpty()) {
                    validatePartKitMap.put("partKitItems_0_part_code", "Valid Part # is required");
                }
            }
        }

        // The client map is replaced on each call, so an empty result clears earlier client
        // errors.
        ValidationsMap validationsMap = ValidationsMap.getInstance();
        validationsMap.setClientErrorMap(validatePartKitMap);
        return validatePartKitMap;
    }

    // this method is used for validation the PartSubstitute fields and displaying the validation messages on screen
    private HashMap<String, String> validatedPartSubstituteMap(PartSubstitute partSubstitute) {
        // The old and new part codes are checked only when those parts are present; the family
        // code, substitute code, date and sequence are always required.
        HashMap<String, String> validatePartSubsMap = new HashMap<>();
        if (partSubstitute.getOriginalPart() != null && (partSubstitute.getOriginalPart().getCode() == null || partSubstitute.getOriginalPart().getCode().isEmpty())) {
            validatePartSubsMap.put("originalPart_code", "Valid Old Part # is required");
        }
        if (partSubstitute.getSubstitutedPart() != null && (partSubstitute.getSubstitutedPart().getCode() == null || partSubstitute.getSubstitutedPart().getCode().isEmpty())) {
            validatePartSubsMap.put("substitutedPart_code", "Valid New Part # is required");
        }
        if (partSubstitute.getFamilyCode() == null || partSubstitute.getFamilyCode().isEmpty()) {
            validatePartSubsMap.put("txterrfamilycode", "Valid FamilyCode is required");
        }
        if (partSubstitute.getCode() == null || partSubstitute.getCode().isEmpty()) {
            validatePartSubsMap.put("txterrsubstcode", "Valid Substitute Code is required");
        }
        if (partSubstitute.getDate() == null || partSubstitute.getDate().isEmpty()) {
            validatePartSubsMap.put("txterrsubstdate", "Valid Substitute Date is required");
        }
        // A null sequence number fails; a set one is checked through its string form.
        if (partSubstitute.getSequenceNo() == null || partSubstitute.getSequenceNo().toString().isEmpty()) {
            validatePartSubsMap.put("sequenceNo", "Valid Sequence is required");
        }
        ValidationsMap validationsMap = ValidationsMap.getInstance();
        validationsMap.setClientErrorMap(validatePartSubsMap);
        return validatePartSubsMap;
    }


    //displays the invalid fields on screen
    private void displayDialog(HashMap<String, String> validateMap, AppCompatActivity partRltdPartSerialNewEditActivity) {
        // Message order follows HashMap iteration, not the order the checks ran. Messages "X" and
        // "Y" give "Please fill mandatory fields: X, Y." where the last one ends with a period and
        // the others with a comma.
        List listDis = new ArrayList<>(validateMap.values());
        String merchantReq = "Please fill mandatory fields: ";
        for (int k = 0; k < listDis.size(); k++) {
            if (k == (listDis.size() - 1)) {
                merchantReq = merchantReq + (String) listDis.get(k) + ".";
            } else {
                merchantReq = merchantReq + (String) listDis.get(k) + ", ";
            }
        }
        CommonUtilities.getInstance().showDialog(partRltdPartSerialNewEditActivity, null, partRltdPartSerialNewEditActivity.getString(R.string.info), merchantReq, partRltdPartSerialNewEditActivity.getString(R.string.ok));
    }


    //this method is used for savePartComponent data
    public void savePartComponent(final PartComponent partComponent, final AppCompatActivity appCompatActivity) {
        // Same flow against "/partComponent/save". A null component does nothing, and on success
        // the first item is parsed straight into PartRelatedPartComponentDetails.
        if (partComponent != null) {
            // Only the category is required, so this map has at most one entry.
            HashMap<String, String> validateMap = validatedPartComponentMap(partComponent);
            if (validateMap.size() == 0) {
                Bundle partSerialBundle = new Bundle();
                Gson gsonObj = new Gson();
                String json = gsonObj.toJson(partComponent, PartComponent.class);
                partSerialBundle.putString("PARTSERIAL_SAVE", json);
                partSerialBundle.putString("SERVICEURL", "/partComponent/save");

                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int val) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse output) {
                        Gson gsonObj = new Gson();
                        String json;
                        if (output != null && output.getMeta() != null) {
                            if (output.getMeta().getAppMessages() != null) {
                                setAppMessages(output.getMeta().getAppMessages());
                                displayServerSideValidations();
                            }

                            // A case-insensitive SUCCESS with items saves the component, switches
                            // to edit mode and refreshes the current fragment.
                            if (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (output.getItems() != null) {
                                    CommonUtilities.getInstance().showDialog(appCompatActivity, "Saved Successfully", "Info", "Saved Successfully", "Ok");
                                    json = gsonObj.toJson(output.getItems().get(0));
                                    // The generic item is serialized back to JSON so Gson can
                                    // build a PartComponent from it.
                                    PartRelatedPartComponentDetails.getInstance().setPartComponent(gsonObj.fromJson(json, PartComponent.class));
                                    PartInfoConstants.IS_NEW_MODE = false;
                                    PartInfoConstants.IS_EDIT_MODE = true;
                                    NavigationHandler.getInstance().refreshFragment(appCompatActivity.getSupportFragmentManager(),
                                            appCompatActivity.getSupportFragmentManager().beginTransaction(),
                                            NavigationHandler.getInstance().getCurrentFragment());
                                    appCompatActivity.invalidateOptionsMenu();
                                }
                            } else {
                                // Any other status shows the joined server messages and hands
                                // field errors to ValidationsMap; failures inside are swallowed.
                                try {
                                    String message = "";
                                    for (int i = 0; output.getMeta().getAppMessages() != null && i < output.getMeta().getAppMessages().size(); i++) {
                                        message = message + output.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(appCompatActivity, "Failed to save : data missing", "Info", message, "Ok");
                                    //display all respective server side validations
                                    HashMap<String, String> errorMap = new HashMap<String, String>();
                                    for (int i = 0; output.getMeta().getAppMessages() != null && i < output.getMeta().getAppMessages().size(); i++) {
                                        errorMap.put(output.getMeta().getAppMessages().get(i).getFieldKey(),
                                                output.getMeta().getAppMessages().get(i).getShortDesc());
                                    }
                                    if (errorMap.size() > 0) {
                                        ValidationsMap validationsMap = ValidationsMap.getInstance();
                                        validationsMap.setServerErrorMap(errorMap);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                };
                // Without connectivity only the network dialog is shown.
                if (ConnectionManager.getInstance().isInternetAvailable(appCompatActivity)) {
                    PartInfoSaveAsyncTaskPost partInfoSaveAsyncTaskPost = new PartInfoSaveAsyncTaskPost(appCompatActivity, partSerialBundle, listener);
                    partInfoSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(appCompatActivity, null, appCompatActivity.getString(R.string.info), appCompatActivity.getString(R.string.Label_netWorkMsg), appCompatActivity.getString(R.string.ok));
                }
            } else {
                displayDialog(validateMap, appCompatActivity);
            }
        }
    }

    // this method is used for validation the partComponent fields and displaying the validation messages on screen
    private HashMap<String, String> validatedPartComponentMap(PartComponent partComponent) {
        // The null guard on the component means a null input returns an empty map, and that empty
        // map still clears ValidationsMap's client errors.
        HashMap<String, String> validatePartComponentMap = new HashMap<>();
        if (partComponent != null && (partComponent.getCategory() == null || partComponent.getCategory().isEmpty())) {
            validatePartComponentMap.put("txtitemcat", "Valid Category is required");
        }
        ValidationsMap validationsMap = ValidationsMap.getInstance();
        validationsMap.setClientErrorMap(validatePartComponentMap);
        return validatePartComponentMap;
    }

    //deletes the record with the given id through the given service URL
    public void deleteRecord(final String id, final AppCompatActivity appCompatActivity, final String serviceURL) {
        // A null id does nothing. This Bundle uses the keys "id" and "serviceURL", not the
        // "SERVICEURL" key the saves use, and goes to DeletePartInfoAsyncPost.
        if (id != null) {
            Bundle partSerialBundle = new Bundle();
            partSerialBundle.putString("id", id);
            partSerialBundle.putString("serviceURL", serviceURL);
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int val) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse output) {
                    Gson gsonObj = new Gson();
                    if (output != null && output.getMeta() != null) {
                        if (output.getMeta().getAppMessages() != null) {
                            output.getMeta().getAppMessages();
                        }

                        // A case-insensitive SUCCESS with items shows a dialog and finishes the
                        // calling activity; a SUCCESS with null items does neither.
                        if (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (output.getItems() != null) {
                                CommonUtilities.getInstance().showDialog(appCompatActivity, "Deleted Successfully", "Info", "Deleted Successfully", "Ok");
                                appCompatActivity.finish();
                            }
                        } else {
                            // On failure the messages are joined one per line; unlike the saves,
                            // nothing is written to ValidationsMap or serverValidateMap.
                            try {
                                String message = "";
                                for (int i = 0; output.getMeta().getAppMessages() != null && i < output.getMeta().getAppMessages().size(); i++) {
                                    message = message + output.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(appCompatActivity, "Failed to Delete : data missing", "Info", message, "Ok");
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            };
            // Posted only when connectivity is present; otherwise the network dialog is shown.
            if (ConnectionManager.getInstance().isInternetAvailable(appCompatActivity)) {
                DeletePartInfoAsyncPost deletePartInfoPost = new DeletePartInfoAsyncPost(appCompatActivity, partSerialBundle, listener);
                deletePartInfoPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(appCompatActivity, null, appCompatActivity.getString(R.string.info), appCompatActivity.getString(R.string.Label_netWorkMsg), appCompatActivity.getString(R.string.ok));
            }
        }
    }


    /**
     * Posts the given PickList to "/cart/add" as JSON. On success the listener receives the Part
     * argument, not the server's item, so the caller gets back the object it supplied.
     */
    public void addToCart(final PickList partSerial, final AppCompatActivity appCompatActivity, final AddCartListener partSerialListener,
                          Part part) {
        if (partSerial != null) {
            Bundle partSerialBundle = new Bundle();
            Gson gsonObj = new Gson();
            String json = gsonObj.toJson(partSerial, PickList.class);
            partSerialBundle.putString("PARTSERIAL_SAVE", json);
            partSerialBundle.putString("SERVICEURL", "/cart/add");

            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int val) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse output) {
                    Gson gsonObj = new Gson();
                    String json;
                    if (output != null && output.getMeta() != null) {
                        if (output.getMeta().getAppMessages() != null) {
                            output.getMeta().getAppMessages();
                        }

                        // A SUCCESS with null items shows no dialog and calls no listener.
                        if (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (output.getItems() != null) {
                                CommonUtilities.getInstance().showDialog(appCompatActivity, "Added Part to cart Successfully", "Info",
                                        "Added Part to cart Successfully", "Ok");
                                json = gsonObj.toJson(output.getItems().get(0));
                                partSerialListener.onAddcartSuccess(part);
                            }
                        } else {
                            // On failure the messages are joined one per line into a dialog;
                            // exceptions are ignored.
                            try {
                                String message = "";
                                for (int i = 0; output.getMeta().getAppMessages() != null && i < output.getMeta().getAppMessages().size(); i++) {
                                    message = message + output.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(appCompatActivity, "Failed to add : data missing", "Info", message, "Ok");
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            };
            // The cart post reuses the save task with the same Bundle keys as the record saves.
            if (ConnectionManager.getInstance().isInternetAvailable(appCompatActivity)) {
                PartInfoSaveAsyncTaskPost partInfoSaveAsyncTaskPost = new PartInfoSaveAsyncTaskPost(appCompatActivity, partSerialBundle, listener);
                partInfoSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(appCompatActivity, null, appCompatActivity.getString(R.string.info), appCompatActivity.getString(R.string.Label_netWorkMsg), appCompatActivity.getString(R.string.ok));
            }
        }
    }

    /**
     * Builds the quantity dialog. The user changes the amount with the two icon buttons or the
     * keyboard, and the confirm button turns a positive amount into a one-item PickList posted
     * through addToCart. Only numeric input is requested for the field.
     */
    public void showCartDailog(final AppCompatActivity partSerialActivity, final Part parts, Typeface iconFont, final AddCartListener partSerialListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(partSerialActivity);
        LayoutInflater layoutInflater = partSerialActivity.getLayoutInflater();
        View convertView = layoutInflater.inflate(R.layout.partcartalert_layout, null);
        final TextView Txt_delete = (TextView) convertView.findViewById(R.id.txtdelete);
        final EditText edit_add = (EditText) convertView.findViewById(R.id.editadd);
        edit_add.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView Txt_add = (TextView) convertView.findViewById(R.id.txtadd);
        TextView txt_addBtn = (TextView) convertView.findViewById(R.id.txtaddbtn);
        Txt_delete.setTypeface(iconFont);
        Txt_add.setTypeface(iconFont);

        //clears the quantity when a value of 0 or less is entered
        edit_add.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any value at or below zero is cleared, so typing "0" empties the field instead
                // of keeping it.
                if (!s.toString().isEmpty() && s.toString() != null) {
                    if ((new BigDecimal(s.toString()).compareTo(BigDecimal.ZERO) <= 0)) {
                        edit_add.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Increment: an empty field counts as 0 and becomes 1, and "4" becomes "5".
        Txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigDecimal result;
                if (edit_add.getText() != null && !edit_add.getText().toString().isEmpty()) {
                    result = new BigDecimal(edit_add.getText().toString());
                } else
                    result = BigDecimal.ZERO;
                if (result.compareTo(BigDecimal.ZERO) >= 0) {
                    result = result.add(BigDecimal.ONE);
                    edit_add.setText(result + "");
                }
            }
        });

        // Decrement only works above 1, so "2" becomes "1", "1" stays "1", and an empty field
        // stays empty; the buttons never produce zero.
        Txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigDecimal result;
                if (edit_add.getText() != null && !edit_add.getText().toString().isEmpty()) {
                    result = new BigDecimal(edit_add.getText().toString());
                } else
                    result = BigDecimal.ZERO;
                if (edit_add.getText() != null && !edit_add.getText().toString().isEmpty()) {
                    if (result.compareTo(BigDecimal.ONE) > 0) {
                        result = result.subtract(BigDecimal.ONE);
                        edit_add.setText(result + "");
                    }
                }
            }
        });

        // Does nothing for an empty or non-positive amount, so the dialog stays open. Otherwise
        // the amount is used as both part and item quantity on a single "Part" item.
        txt_addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!edit_add.getText().toString().isEmpty() && edit_add.getText().toString() != null) {
                    if (new BigDecimal(edit_add.getText().toString()).compareTo(BigDecimal.ZERO) > 0) {
                        PickList addToCartObj = new PickList();
                        List<PickListItem> listItems = new ArrayList();
                        PickListItem pickListItem = new PickListItem();
                        pickListItem.setPartQty(new BigDecimal(edit_add.getText().toString()));
                        pickListItem.setPart(parts);
                        pickListItem.setItemType("Part");
                        pickListItem.setItemQty(new BigDecimal(edit_add.getText().toString()));
                        listItems.add(pickListItem);
                        addToCartObj.setListItems(listItems);
                        // The pick list gets the entity key "CpPickList", and its location is the
                        // session's business entity when a session and entity exist.
                        addToCartObj.setEntityKey("CpPickList");

                        UserSessionInfo loginSession = CommonUtilities.getInstance().getUserSessionInfo(partSerialActivity);
                        if (loginSession != null) {
                            if (loginSession.getBusinessEntity() != null) {
                                addToCartObj.setPickListLocation(loginSession.getBusinessEntity());
                            }
                        }
                        // The request starts before the dialog is dismissed; the result dialogs
                        // come later from the task callback.
                        addToCart(addToCartObj, partSerialActivity, partSerialListener, parts);
                        alert.dismiss();
                    }
                }
            }
        });

        builder.setView(convertView);
        // The field is set before show(), and the Add button reads it at click time, so dismiss
        // acts on this dialog.
        alert = builder.create();
        alert.setTitle("Add to Cart");
        alert.show();
    }

    /**
     * Fetches a part by code and opens the screen for it. Requests made from
     * InventoryAllPartsActivity with "navigate_Part_Details_Screen" set go to the inventory
     * details fragment or a web page. An "isFromInventory" request opens the part's hsnCode in a
     * web view. All other requests open PartInformationActivity with the part JSON.
     */
    public void getThePartDetails(final String partCode, final AppCompatActivity partActivity, final boolean isFromctxMenu, final Bundle bundle) {

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int val) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse output) {
                if (output != null && output.getMeta() != null) {
                    Gson gsonObj = new Gson();
                    // Only a case-insensitive SUCCESS with items leads anywhere; any other result
                    // gives no feedback from this callback.
                    if (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (output.getItems() != null) {
                            try {
                                // Only the first item is used; it is passed on as JSON and also
                                // parsed as a PartKit so its nested part can be read.
                                String json = gsonObj.toJson(output.getItems().get(0));
                                Intent intent = new Intent(partActivity, PartInformationActivity.class);
                                intent.putExtra("partObj", json);
                                intent.putExtra("part_code", partCode);
                                intent.putExtra("PART_SUBSTITITE_FROM_CTXMENU", isFromctxMenu);
                                intent.putExtras(bundle);
                                // This branch needs both the flag in the bundle and a calling
                                // activity of type InventoryAllPartsActivity.
                                if (bundle != null && bundle.getBoolean("navigate_Part_Details_Screen") &&
                                        partActivity != null && partActivity instanceof InventoryAllPartsActivity) {
                                    // navigate to InventoryPartDetailsFragment
                                    PartKit partKitObj = gsonObj.fromJson(json, PartKit.class);
                                    com.selvimex.domain.part.Part partObj = partKitObj.getPart();
                                    if (partObj != null) {
                                        // Only the first price record is read for start and end
                                        // dates, and each date is copied only when it is set.
                                        if (partObj.getPartPrices() != null && !partObj.getPartPrices().isEmpty()
                                                && partObj.getPartPrices().get(0) != null
                                                && partObj.getPartPrices().get(0).getStartDate() != null) {
                                            bundle.putString("start_Date",partObj.getPartPrices().get(0).getStartDate());
                                        }
                                        if (partObj.getPartPrices() != null && !partObj.getPartPrices().isEmpty()
                                                && partObj.getPartPrices().get(0) != null
                                                && partObj.getPartPrices().get(0).getEndDate() != null) {
                                            bundle.putString("end_Date",partObj.getPartPrices().get(0).getEndDate());
                                        }
                                        // The id is stored as text by string concatenation, so 42
                                        // becomes "42".
                                        if (partObj.getId() != null){
                                            bundle.putString("master_ItemId",""+partObj.getId());
                                        }

                                        //pass the hsnCode on to the inventory part info
                                        if (partObj.getHsnCode() != null) {
                                            bundle.putString("hsnCode", partObj.getHsnCode());
                                        }
                                    }

                                    // Navigate to the Part Info web page
                                    if (Utils.getInstance().isAClient("encompass")) {
                                        if (partActivity != null && bundle != null && bundle.containsKey("isFromInventory") && bundle.getBoolean("isFromInventory")) {
                                            String partHsnCode = null;
                                            if (partObj != null)
                                                partHsnCode = partObj.getHsnCode();
                                            // With master_ItemName present, a web page opens only
                                            // when there is a session and the hsnCode contains the
                                            // expected prefix. A name with no matching code opens
                                            // nothing. Without the name, the inventory details
                                            // fragment is shown.
                                            if (bundle.getString("master_ItemName") != null) {
                                                String masterItemName = bundle.getString("master_ItemName");
                                                UserSessionInfo loginSession = CommonUtilities.getInstance().getUserSessionInfo(partActivity);
                                                if (loginSession != null && partHsnCode != null && !partHsnCode.isEmpty() &&
                                                        partHsnCode.contains("https://parts-portal.example/item/")) {
                                                    Intent pdfIntent = new Intent(partActivity, WebViewActivity.class);
                                                    // The text after the prefix becomes the item id
                                                    // parameter, and the session's external login values
                                                    // are URI-encoded into the query string.
                                                    String partHsnCodeId = partHsnCode.replace("https://parts-portal.example/item/","");
                                                    String pdfLink = "https://parts-portal.example/?action=accountLogin&template=parts-portal.example&c="+
                                                            Uri.encode(loginSession.getExtnlLoginId())+"&p="+Uri.encode(loginSession.getExtnlLoginPwd())+"&pid="+partHsnCodeId;
                                                    pdfIntent.putExtra("ACCESS_URL", pdfLink);
                                                    pdfIntent.putExtra("WEBVIEW_TITLE", masterItemName);
                                                    partActivity.startActivity(pdfIntent);
                                                }
                                            } else {
                                                InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryPartDetailsFragment(), bundle);
                                            }
                                        }
                                    } else
                                        // Existing implementation for all other clients....
                                        InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryPartDetailsFragment(), bundle);
                                } else if (bundle != null && bundle.getBoolean("isFromInventory")) {
                                    // navigation web page
                                    PartKit partKitObj = gsonObj.fromJson(json, PartKit.class);
                                    com.selvimex.domain.part.Part part = partKitObj.getPart();
                                    if (part != null && part.getHsnCode() != null) {
                                        Intent pdfIntent = new Intent(partActivity, WebViewActivity.class);
                                        pdfIntent.putExtra("ACCESS_URL", part.getHsnCode());
                                        pdfIntent.putExtra("WEBVIEW_TITLE", partCode);
                                        partActivity.startActivity(pdfIntent);

                                    } else {
                                        partActivity.startActivity(intent);
                                    }
                                } else {
                                    partActivity.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        // The lookup sends only the part code, under "code"; the listener above handles the
        // response.
        Bundle partBundle = new Bundle();
        partBundle.putString("code", partCode);
        // Without connectivity no request is made and the network dialog is shown.
        if (ConnectionManager.getInstance().isInternetAvailable(partActivity)) {
            GetPartInfoAsyncPost getPartInfoAsyncPost = new GetPartInfoAsyncPost(partActivity, partBundle, listener);
            getPartInfoAsyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(partActivity, null, partActivity.getString(R.string.INFO), partActivity.getString(R.string.Label_netWorkMsg), partActivity.getString(R.string.OK));
        }
    }

    /**
     * For each stored message whose field key is registered, the matching TextView is made visible
     * and shows the short description. Messages for unregistered keys are skipped, and views for
     * fields with no message keep their current visibility and text.
     */
    public void displayServerSideValidations() {
        List<AppMessage> validationsList = PartActionHandler.getInstance().getAppMessages();
        TextView textView;
        HashMap<String, TextView> textViewMap = PartActionHandler.getInstance().getServerValidateMap();
        // Nothing happens when either the registered views or the stored messages are missing or
        // empty.
        if (textViewMap != null && textViewMap.size() > 0 && validationsList != null && validationsList.size() > 0) {
            for (AppMessage appMessage : validationsList) {
                if (appMessage != null) {
                    if (textViewMap.containsKey(appMessage.getFieldKey())) {
                        textView = textViewMap.get(appMessage.getFieldKey());
                        if (textView != null && appMessage.getShortDesc() != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(appMessage.getShortDesc());
                        }
                    }
                }
            }
        }
    }

    public HashMap<String, TextView> getServerValidateMap() {
        return serverValidateMap;
    }

    public void setServerValidateMap(HashMap<String, TextView> serverValidateMap) {
        this.serverValidateMap = serverValidateMap;
    }

    public List<AppMessage> getAppMessages() {
        return appMessages;
    }

    public void setAppMessages(List<AppMessage> appMessages) {
        this.appMessages = appMessages;
    }

    //this method is used for preparing the list of part info sections
    public LinkedList<PartInfoDomain> prepareListData(AppCompatActivity appCompatActivity, String jsonData, boolean isRelated) {
        // The order of the adds below sets the section order, which prepareOrderedSectionsList
        // turns into previous/next links.
        LinkedList<PartInfoDomain> listDataHeader = new LinkedList<PartInfoDomain>();
        if (jsonData != null) {
            try {
                // A blank string or a null activity gives an empty list, which is still stored
                // below.
                if (!jsonData.trim().isEmpty() && appCompatActivity != null) {
                    JSONObject jObj = new JSONObject(jsonData);
                    // getJSONObject throws when "part" is missing; the catch then ends the build
                    // and an empty list is stored.
                    if (jObj.getJSONObject("part") != null) {
                        listDataHeader.add(getPartInfoDetail("PRTKEY", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpart, R.string.part), false, true));
                        Gson gson = new Gson();
                        Part part = gson.fromJson(jObj.getJSONObject("part").toString(), Part.class);
                        //without the feature availability & prices are shown, with it comments, attachments & prices
                        if (!AccessControlManager.getInstance().isFeatureIncluded(appCompatActivity, "FEATURE_SHOW_RELATED_PARTINFO_ITEMS")) {
                            // In this branch availability and price sections need only non-null
                            // lists, even empty ones; the other branch needs at least one price
                            // before adding the price section.
                            if (part != null && part.getPartAvailabilities() != null)
                                listDataHeader.add(getPartInfoDetail("PRTAVLBLE", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartavaile, R.string.partavail), false, true));

                            if (part != null && part.getPartPrices() != null)
                                listDataHeader.add(getPartInfoDetail("PRTPRICE", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartprice, R.string.partprice), false, true));
                        } else {
                            if (part != null && part.getComments() != null)
                                listDataHeader.add(getPartInfoDetail("PRTCMTS", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclcomments, R.string.comments), false, true));

                            if (part != null && part.getAttachments() != null)
                                listDataHeader.add(getPartInfoDetail("PRTATMTS", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclattachments, R.string.lbl_attachments), false, true));

                            if (part != null && part.getPartPrices() != null && part.getPartPrices().size() != 0) {
                                listDataHeader.add(getPartInfoDetail("PRTPRICE", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartprice, R.string.partprice), false, true));
                            }
                        }
                        // Attributes are added in either branch, after the feature-dependent
                        // sections, when at least one exists.
                        if (part.getPartAttributes() != null && part.getPartAttributes().size() != 0) {
                            listDataHeader.add(getPartInfoDetail("PRTATTR", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartattribut, R.string.partattribut), false, true));
                        }
                    }

                    // optJSONArray returns null for a missing or non-array key, so absent kit
                    // items or substitutes add no section.
                    if (jObj.optJSONArray("partKitItems") != null && jObj.optJSONArray("partKitItems").length() != 0) {
                        listDataHeader.add(getPartInfoDetail("PRTKITITEMS", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartkititems, R.string.partkititems), false, true));
                    }
                    if (jObj.optJSONArray("partSubstitutes") != null && jObj.optJSONArray("partSubstitutes").length() != 0) {
                        listDataHeader.add(getPartInfoDetail("PRTSUBST", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartsubstitute, R.string.partsubstitute), false, true));
                    }
                    // isRelated chooses between the related-record view and the full set of
                    // permission-gated related sections; every section added from here passes true
                    // so its count is shown.
                    if (isRelated) {
                        if (Utils.getInstance().isAClient("hp")) { //the sections shown depend on the client
                            // For this client both sections are added with no feature or
                            // permission check.
                            listDataHeader.add(getPartInfoDetail("PRTRLTDWHRUSE", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartwhereused, R.string.partwhereused), true, true));
                            listDataHeader.add(getPartInfoDetail("PRTSTKITM", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lcl_part_stock_item, R.string.partstockitem), true, true));
                        } else {   // Existing implmentation for all other clients
                            // For other clients nothing is added without the feature; with it,
                            // serial is always added and stock item needs PARTS_STOCK_ITEM access.
                            if (AccessControlManager.getInstance().isFeatureIncluded(appCompatActivity, "FEATURE_SHOW_RELATED_PARTINFO_ITEMS")) {
                                //display hyperlink
                                listDataHeader.add(getPartInfoDetail("PRTRLTDSERIAL", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartserial, R.string.partserial), true, true));
                                if (AccessControlManager.getInstance().isAccessAllowed(appCompatActivity, "PARTS_STOCK_ITEM", null, null)) {
                                    //display hyperlink
                                    listDataHeader.add(getPartInfoDetail("PRTSTKITM", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lcl_part_stock_item, R.string.partstockitem), true, true));
                                }
                            }
                        }
                    } else {
                        //related sections are shown only with the feature and the matching access
                        if (AccessControlManager.getInstance().isFeatureIncluded(appCompatActivity, "FEATURE_SHOW_RELATED_PARTINFO_ITEMS")) {
                            // Each related section has its own retrieve privilege and is added in
                            // a fixed order. For example, with only PRTSRL_RETRIEVE and
                            // PARTS_STOCK_ITEM allowed, the list gets PRTRLTDSERIAL then
                            // PRTSTKITM.
                            if (AccessControlManager.getInstance().isAccessAllowed(appCompatActivity, "PRTKIT_RETRIEVE", null, null))
                                listDataHeader.add(getPartInfoDetail("PRTRLTDKIT", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartkit, R.string.partkit), true, true));
                            if (AccessControlManager.getInstance().isAccessAllowed(appCompatActivity, "PRTSRL_RETRIEVE", null, null))
                                listDataHeader.add(getPartInfoDetail("PRTRLTDSERIAL", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartserial, R.string.partserial), true, true));
                            if (AccessControlManager.getInstance().isAccessAllowed(appCompatActivity, "PRTSUB_RETRIEVE", null, null))
                                listDataHeader.add(getPartInfoDetail("PRTRLTDSUBST", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartsubstitute, R.string.partsubstitute), true, true));
                            if (AccessControlManager.getInstance().isAccessAllowed(appCompatActivity, "REL_PRT_COMP_RETRIEVE", null, null))
                                listDataHeader.add(getPartInfoDetail("PRTRLTDCMPNT", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartcomponent, R.string.partcomponent), true, true));
                            if (AccessControlManager.getInstance().isAccessAllowed(appCompatActivity, "PRTSRCH_RETRIEVE", null, null))
                            {
                                listDataHeader.add(getPartInfoDetail("PRTRLTDWHRUSE", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lclpartwhereused, R.string.partwhereused), true, true));
                            }
                            if (AccessControlManager.getInstance().isAccessAllowed(appCompatActivity, "PARTS_STOCK_ITEM", null, null))
                                listDataHeader.add(getPartInfoDetail("PRTSTKITM", LocalizationHelper.getInstance().getLocaleString(appCompatActivity, R.string.lcl_part_stock_item, R.string.partstockitem), true, true));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored even when empty or cut short by an exception, replacing the previous list.
        setPartInfoList(listDataHeader);
        return listDataHeader;
    }


    public LinkedList<PartInfoDomain> getPartInfoList() {
        return partInfoList;
    }

    public void setPartInfoList(LinkedList<PartInfoDomain> partInfoList) {
        this.partInfoList = partInfoList;
    }

    /**
     * Always replaces the stored list and activity. The child-items screen opens, with
     * IS_FROM_EXPAND_LIST set, only for a non-null list.
     */
    public void setBomItemToParts(List<BomItemToPart> mBomItemTopartList, AppCompatActivity contexts) {
        this.mBomItemTopartList = mBomItemTopartList;
        this.contexts = contexts;
        if (this.mBomItemTopartList != null) {
            Intent itemsList = new Intent(this.contexts, PartsChildItemsActivity.class);
            itemsList.putExtra("IS_FROM_EXPAND_LIST",true);
            this.contexts.startActivity(itemsList);
        }
    }

    public List<BomItemToPart> getBomItemTopartList() {
        return mBomItemTopartList;
    }

    /**
     * Builds one section entry from a key, a display name and whether its count is shown.
     */
    public PartInfoDomain getPartInfoDetail(String key, String name, boolean visibleCount, boolean enableBtn) {
        PartInfoDomain content = new PartInfoDomain();
        content.setKey(key);
        content.setName(name);
        content.setIsVisibleCount(visibleCount);
        return content;
    }

    /**
     * Links each section to its neighbours. For [PRTKEY, PRTPRICE, PRTATTR]: PRTKEY has no
     * previous and next PRTPRICE, PRTPRICE points both ways, and PRTATTR has no next. A null or
     * empty list returns null and leaves the stored map unchanged.
     */
    public HashMap<String, FragmentSlider> prepareOrderedSectionsList() {
        HashMap<String, FragmentSlider> sliderMap = null;
        try {
            LinkedList<PartInfoDomain> partInfoList = getPartInfoList();
            if (partInfoList != null && partInfoList.size() > 0) {
                sliderMap = new HashMap<>();
                for (int i = 0; i < partInfoList.size(); i++) {
                    FragmentSlider fragmentSlider = new FragmentSlider();
                    fragmentSlider.setCurrentScreenCode(partInfoList.get(i).getKey());
                    fragmentSlider.setScreenName(partInfoList.get(i).getName());

                    if (i == 0) {
                        fragmentSlider.setPrvScreenCode(null);
                    } else {
                        fragmentSlider.setPrvScreenCode(partInfoList.get(i - 1).getKey());
                    }
                    // The last entry has no next code; the check below sets next for every other
                    // entry.
                    if (i == (partInfoList.size() - 1)) {
                        fragmentSlider.setNextScreenCode(null);
                    }
                    if ((i + 1) < partInfoList.size() && (partInfoList.get(i + 1)) != null) {
                        fragmentSlider.setNextScreenCode(partInfoList.get(i + 1).getKey());
                    }
                    // The map is keyed by section code, so a repeated code keeps the later entry's
                    // links.
                    sliderMap.put(partInfoList.get(i).getKey(), fragmentSlider);
                    // The same map instance is stored on each pass, so the stored map is complete
                    // once the loop ends.
                    setFragmentSliderMap(sliderMap);
                }
            }
        } catch (Exception e) {
            // An exception is only logged, and the map built so far is returned.
            e.printStackTrace();
        }
        return sliderMap;
    }

    public HashMap<String, FragmentSlider> getFragmentSliderMap() {
        return fragmentSliderMap;
    }

    public void setFragmentSliderMap(HashMap<String, FragmentSlider> fragmentSliderMap) {
        this.fragmentSliderMap = fragmentSliderMap;
    }

    /**
     * Each call creates a new fragment for a key from prepareListData; an unknown key does
     * nothing, and a null key throws NullPointerException on the String switch.
     */
    public void moveToFragment(String tabName, AppCompatActivity activity) {
        switch (tabName) {
            case "PRTKEY": {
                moveToSelectedFragment(new PartInfoFragment(), activity);
                break;
            }
            case "PRTCMTS": {
                moveToSelectedFragment(new PartCommentsFragment(), activity);
                break;
            }
            case "PRTATMTS": {
                moveToSelectedFragment(new PartAttachmentsFragment(), activity);
                break;
            }
            case "PRTPRICE": {
                moveToSelectedFragment(new PartPriceFragment(), activity);
                break;
            }
            case "PRTAVLBLE": {
                moveToSelectedFragment(new PartAvailablityFragment(), activity);
                break;
            }
            case "PRTATTR": {
                moveToSelectedFragment(new PartAttributeFragment(), activity);
                break;
            }
            case "PRTKITITEMS": {
                moveToSelectedFragment(new PartKitItemsFragment(), activity);
                break;
            }
            case "PRTSUBST": {
                moveToSelectedFragment(new PartSubstituteFragment(), activity);
                break;
            }
            case "PRTRLTDKIT": {
                moveToSelectedFragment(new PartRltdPartKitFragment(), activity);
                break;
            }
            case "PRTRLTDSERIAL": {
                moveToSelectedFragment(new PartRltdPartSerialFragment(), activity);
                break;
            }
            case "PRTRLTDCMPNT": {
                moveToSelectedFragment(new PartRltdPartComponentFragment(), activity);
                break;
            }
            case "PRTRLTDWHRUSE": {
                moveToSelectedFragment(new PartRltdPartWhereUsedFragment(), activity);
                break;
            }
            case "PRTRLTDSUBST": {
                moveToSelectedFragment(new PartRltdPartSubstituteFragment(), activity);
                break;
            }
            case "PRTSTKITM": {
                moveToSelectedFragment(new PartRltdPartStockItemFragment(), activity);
                break;
            }
        }
    }

    /**
     * A null activity is ignored. Otherwise NavigationHandler places the fragment in
     * R.id.container_frame using a new transaction.
     */
    private void moveToSelectedFragment(Fragment fragment, AppCompatActivity activity) {
        if (activity != null) {
            NavigationHandler getInstance = NavigationHandler.getInstance();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            getInstance.navigateToFragment(R.id.container_frame, activity.getSupportFragmentManager(), transaction, fragment);
        }
    }
}
