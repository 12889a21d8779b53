package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.adapter.SavedSearchAdapter;
import com.selvimex.pdi.agco.AgcoLandingFragment;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.pdi.web.PdiListAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SavedSearchAsyncTaskPost;
import com.selvimex.pdi.web.SearchAttributesAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.savedsearch.SavedSearchItem;
import com.selvimex.savedsearch.UserTemplate;
import com.selvimex.web.MizeAsyncTask;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also an AbsListView.OnScrollListener, so loadData can register it on list_pdi
 * and onScroll can ask for the next page when the last row comes into view.
 */
public class PdiListFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * The product 10 * 1000 is 10000, and it is read only to build STORAGE_LIMIT below.
     */
    private static long BYTES_PER_GB = 10 * 1000;
    /**
     * Free-space threshold that getStorage compares with MizeUtil.calucluateStorage(); with the
     * factor 1 it equals 10000. It is public, static and not final, so any code can reassign it.
     */
    public static long STORAGE_LIMIT = 1 * BYTES_PER_GB;
    /**
     * Rows of the current search. Null means nothing is loaded, which makes loadData start a new
     * request and makes gotoAdapter call loadData instead of binding. A page 1 reply replaces the
     * list and later pages append to it.
     */
    public ArrayList<HomeList> mPdiList = null;
    /**
     * Passed as the screenName extra in every bundle built by gotoDetails and moveToFragment.
     */
    protected static String mScreenName = "PDI_LIST";
    /**
     * Row last tapped or long-pressed; the details and download flows read it when the
     * asynchronous reply arrives, so it must not change between request and reply.
     */
    public HomeList item_selected;
    /**
     * Static copy of a selected row, shared by every instance and set through setSelectedItem.
     */
    public static HomeList mSelectedItem;
    /**
     * Saved-search templates taken from the first item of the save-search reply; they are bound to
     * the list while flag_savedsearch is true.
     */
    public ArrayList<UserTemplate> msearchlist = null;
    public boolean isDownload;
    /**
     * Locally stored forms as returned by MainActivity.getForms(), one array per record;
     * getSavedForm matches a record by the id of the first form in each array. Null until
     * GetFormsTask or a download fills it, and displayPDIList uses that null to decide whether to
     * load it first.
     */
    public ArrayList<InspectionForm[]> mDownloadList = null;
    public PdiListAdapter adapter;
    /**
     * Default branding that setBrandingToPdiList replaces with the values from MainActivity's
     * brand manager when it has any.
     */
    public MZHomeListBrandProperties mzHomeListBrandProperties = new MZHomeListBrandProperties();
    protected ListView list_pdi;
    protected LinearLayout searchLayout, hiddenLayout, savedSearchRow;
    public TextView noResultsTxt;
    public ImageView imgFloppy;
    private ImageView txtSearch;
    protected EditText et_search;
    protected SearchView searchView;
    /**
     * Switches the list between search rows (false) and saved-search templates (true); the item
     * click handler uses it to decide whether a row is a UserTemplate or a HomeList.
     */
    protected boolean flag_savedsearch = false;
    /**
     * One-based page number sent with every search request; a new search resets it to 1 and
     * onScroll raises it by one per page.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row selected again after the adapter is rebuilt, so appending a page does not send the list
     * back to the top.
     */
    protected int mFocusedIndex = 0;
    /**
     * Text of the last submitted search; paging and the search-attributes reply reuse it so later
     * pages keep the same filter.
     */
    protected String mSearckKey = "";
    /**
     * One status per row, reallocated by gotoAdapter to the row count; the click handler refuses
     * rows whose entry is "Deleted".
     */
    protected String[] itemStatus;
    protected String search_value = "";
    protected Label[] mLabels;
    /**
     * Result columns last passed to get_data, kept so paging and the search box request the same
     * columns as the first page.
     */
    protected ResultAttribute[] mResultDef;
    public TextView save_search, txt_select_from;
    protected SavedSearchAdapter search_adapter;
    protected boolean isAppLabelsDownloaded = false;
    /**
     * Callback supplied to saveForOffline. It runs at once when the storage check fails, or when
     * the next details or failed save-form reply arrives.
     */
    protected PdiListAdapter.Command mCommand = null;
    /**
     * True while a delete is under way: the details reply then marks the form Deleted and posts
     * it, and the save-form reply reloads the list from page 1.
     */
    protected boolean isDelete = false;
    /**
     * Static, so one device-block dialog is tracked across instances; handleDeviceBlockForPdiList
     * closes it if it is still showing.
     */
    protected static AlertDialog device_block_alertDialog;
    /**
     * Parsed reply of the latest offline attachment upload; static, so every instance sees the
     * same value.
     */
    protected static MZUploadFile[] uploadResponse;
    /**
     * First visible row seen by the last onScroll that reached the end; a new page is requested
     * only after scrolling moves forward past it.
     */
    int prevVisibleItem;
    public AlertDialog alertDialog;
    public RelativeLayout newLayout;
    /**
     * Form edited by the offline upload reply, which reads it and replaces it with the updated
     * copy; static and shared by every instance.
     */
    private static Form mForm;
    /**
     * Queue of field indexes for online uploads: each successful reply uses the head entry and
     * then removes it.
     */
    private static ArrayList<Integer> imgIndex;
    /**
     * Inspection that upload replies are merged into and saved back to the server; the online
     * upload branch returns early when it is null.
     */
    private InspectionForm mInspectionForm = null;
    /**
     * One receiver serves every action registered in registerBR. It compares the action with fixed
     * strings and runs one branch; most branches read a success flag and a JSON string from
     * extras, and several hand failure JSON to handleDeviceBlockForPdiList, which inspects the
     * server message.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action, or any other null dereference in a branch, throws
                // NullPointerException, and the outer catch drops it without logging.
                if (intent.getAction().equals(
                        "com.selvimex.pdi.get_pdi_home_list_return_intent")) {
                    boolean success = intent.getBooleanExtra(
                            "com.selvimex.pdi.get_pdi_home_list_success_value", false);
                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.get_pdi_home_list_return_object");
                    if (success) {
                        // Success clears MainActivity.isTryAgainPressed and leaves saved-search
                        // mode, so displayPDIList will bind search rows again.
                        MainActivity.isTryAgainPressed = false;
                        PdiListFragment.this.flag_savedsearch = false;
                        try {
                            HomeList[] receivedObjects = new Gson().fromJson(
                                    jsonString, HomeList[].class);
                            if (mPdiList == null) {
                                mPdiList = new ArrayList<HomeList>();
                            }
                            // Page 1 discards earlier rows and later pages append. Example: 10
                            // rows are shown and page 2 returns 10, so the list holds 20; a new
                            // search resets the page to 1, and its 10 rows replace the 20.
                            if (mPdiList.size() >= 1 && mPdiPageIndex == 1) {
                                mPdiList = new ArrayList<HomeList>();
                            }
                            if (receivedObjects != null
                                    && receivedObjects.length > 0) {
                                for (int i = 0; i < receivedObjects.length; i++) {
                                    mPdiList.add(receivedObjects[i]);
                                }
                            }
                            // If the list is still empty after merging, the raw JSON goes to
                            // displayNoResults, which shows a server message when the body carries
                            // one.
                            if (mPdiList.size() > 0) {
                                displayPDIList();
                            } else {
                                displayNoResults(jsonString);
                            }
                        } catch (Exception e) {
                            // Parse or bind errors are logged, and the no-results text appears
                            // only when no rows were loaded before, so a bad later page leaves
                            // earlier rows visible.
                            Log.e(loggerTag, "Unable to display list page", e);
                            if (mPdiList == null || mPdiList.size() <= 0)
                                noResultsTxt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A failed request is reported only while the list is empty; a failed
                        // later page is ignored and the loaded rows stay.
                        if (mPdiList == null || mPdiList.size() <= 0)
                            handleDeviceBlockForPdiList(jsonString);
                    }
                } else if (intent
                        .getAction()
                        .equals("com.selvimex.pdi.get_search_atributes_return_intent")) {
                    boolean success = intent
                            .getBooleanExtra(
                                    "com.selvimex.pdi.get_search_atributes_success_value",
                                    false);
                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.get_search_atributes_return_object");

                    if (success) {
                        try {
                            // The raw definition is stored under RESULT_DEFN before parsing, so
                            // loadData can later build a search from the preference without asking
                            // the server again.
                            MainActivity
                                    .getMainActivityInstance()
                                    .savePreference(
                                            "RESULT_DEFN",
                                            jsonString);
                            SavedSearchDetailItem[] receivedObjects = new Gson()
                                    .fromJson(jsonString,
                                            SavedSearchDetailItem[].class);
                            // Only the first item is read. An empty array throws here and the
                            // catch below logs it and shows the no-results line.
                            SearchEntityDefn searchEntityDefn = receivedObjects[0]
                                    .getSearchEntityDefn();
                            // The result columns come from the first source present, in this
                            // order: resultDefn JSON in the entity definition, the entity's
                            // resultAttributes, the item's own resultAttributes, then the item's
                            // resultDefn JSON. Each path calls get_data with the current key and
                            // page, and if none is present no search is sent.
                            ResultDefinition resultDefn;
                            if (searchEntityDefn != null && searchEntityDefn.getResultDefn() != null) {
                                resultDefn = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                get_data(mSearckKey, mPdiPageIndex, resultDefn.getAttributes());
                            } else if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {
                                get_data(mSearckKey, mPdiPageIndex, searchEntityDefn.getResultAttributes());
                            } else if (receivedObjects != null && receivedObjects[0] != null && receivedObjects[0].getResultAttributes() != null) {
                                get_data(mSearckKey, mPdiPageIndex, receivedObjects[0].getResultAttributes());
                            } else if (receivedObjects != null && receivedObjects[0] != null && receivedObjects[0].getResultDefn() != null) {
                                resultDefn = new Gson().fromJson(receivedObjects[0].getResultDefn(), ResultDefinition.class);
                                get_data(mSearckKey, mPdiPageIndex, resultDefn.getAttributes());
                            }
                        } catch (Exception e) {
                            Log.e(loggerTag, "Unable to read search definition", e);
                            if (mPdiList == null || mPdiList.size() <= 0)
                                noResultsTxt.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (intent
                        .getAction()
                        .equals("com.selvimex.pdi.save_search_return_intent")) {
                    boolean success = intent.getBooleanExtra(
                            "com.selvimex.pdi.save_search_success_value", false);
                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.save_search_return_object");
                    if (success) {
                        MainActivity.isTryAgainPressed = false;
                        PdiListFragment.this.flag_savedsearch = true;
                            // Only the first returned item's user templates are used. There is no
                            // inner try here, so a JSON syntax error reaches the outer
                            // JsonSyntaxException catch and the list is not redrawn.
                            SavedSearchItem[] receivedObjects = new Gson()
                                    .fromJson(jsonString,
                                            SavedSearchItem[].class);
                            msearchlist = null;
                            if (msearchlist == null) {
                                msearchlist = new ArrayList<UserTemplate>();
                            }
                            msearchlist = (ArrayList<UserTemplate>) receivedObjects[0]
                                    .getUserTemplates();

                            // displaySavedSearchList swaps the ListView adapter, so search rows
                            // stay hidden until search results are bound again.
                            displaySavedSearchList();
                    } else {
                        handleDeviceBlockForPdiList(jsonString);
                    }
                } else if (intent
                        .getAction()
                        .equals("com.selvimex.pdi.get_pdi_details_return_intent")) {
                    // The pending command runs on every details broadcast, before success is
                    // checked, and is cleared so it cannot run a second time.
                    if (null != mCommand) {
                        mCommand.execute();
                        mCommand = null;
                    }
                    boolean success = intent
                            .getBooleanExtra(
                                    "com.selvimex.pdi.get_pdi_details_success_value",
                                    false);
                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.get_pdi_details_return_object");
                    if (success) {
                        MainActivity.isTryAgainPressed = false;

                        // Delete path: the first form in "items" is marked Deleted and posted
                        // back. The save-form reply then sees isDelete still set and reloads page
                        // 1.
                        if (PdiListFragment.this.isDelete) {
                            JSONObject jsonobj = new JSONObject(jsonString);
                            InspectionForm[] forms = new Gson().fromJson(jsonobj.get("items").toString(), InspectionForm[].class);
                            forms[0].setInspectionStatus("Deleted");
                            String jsonFormString = new Gson().toJson(forms[0]);
                            SaveFormDefinitionAsyncTaskPost saveFormDefinitionAsyncTask =
                                    new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), jsonFormString, 0);
                            saveFormDefinitionAsyncTask.executeOnExecutor(
                                    MizeAsyncTask.THREAD_POOL);
                        }

                        // isDetails is tested before isDownload, and each flag is cleared before
                        // it is acted on, so one reply either opens the form or stores it, never
                        // both; isDetails is static and is shared with every instance.
                        if (PdiListFragment.this.getIsDetails()) {
                            PdiListFragment.this.setIsDetails(false);
                            PdiListFragment.this.gotoDetails(getItem_selected(),
                                    jsonString);
                        } else if (PdiListFragment.this.isDownload()) {
                            PdiListFragment.this.setIsDownload(false);

                            // Download path: the "items" array is parsed and stored through
                            // downloadFormData; a parse failure is printed and nothing is stored.
                            try {
                                JSONObject jsonobj = new JSONObject(jsonString);
                                InspectionForm[] formDefDataObject = new Gson().fromJson(jsonobj.get("items").toString(), InspectionForm[].class);
                                PdiListFragment.this.downloadFormData(jsonString, formDefDataObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        handleDeviceBlockForPdiList(jsonString);
                    }

                } else if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
                    boolean success = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false);
                    String jsonString = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
                    if (success) {
                        MainActivity.isTryAgainPressed = false;
                        // After a delete, the list, the page and the flag are reset. Because
                        // mPdiList is now null, loadData sends a new first-page search.
                        if (isDelete) {
                            mPdiList = null;
                            mPdiPageIndex = 1;
                            isDelete = false;
                            loadData();

                        } else {
                            // After an ordinary save, the local copy of the first returned form is
                            // deleted and the stored-form list is refreshed. The form is then
                            // downloaded again through saveForOffline, which receives mCommand so
                            // the caller's callback is carried to the new request.
                            JSONObject jsonobj = new JSONObject(jsonString);
                            InspectionForm[] forms = new Gson().fromJson(jsonobj.get("items").toString(), InspectionForm[].class);
                            MainActivity.getMainActivityInstance().deleteFormFromDB(forms[0].getId().toString());
                            mDownloadList = MainActivity.getMainActivityInstance().getForms();
                            saveForOffline(forms[0].getId().toString(), mCommand);
                        }
                    } else {
                        // On failure the pending command runs but is not cleared here, and the
                        // reply goes to handleDeviceBlockForPdiList.
                        if (mCommand != null)
                            mCommand.execute();
                        handleDeviceBlockForPdiList(jsonString);
                    }
                } else if (intent.getAction().equals(
                        "com.selvimex.pdi.upload_attachment_return_intent")) {
                    boolean success = intent.getBooleanExtra(
                            "com.selvimex.pdi.upload_attachment_success_value", false);
                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.upload_attachment_return_object");
                    if (success) {
                        // The new attachment takes its name from the first upload result's file
                        // name and its URL from the generated file name.
                        MZUploadFile[] mUploadFile = new Gson().fromJson(
                                jsonString, MZUploadFile[].class);

                        Attachments attachments = new Attachments();
                        attachments.setName(mUploadFile[0].getFileName());
                        attachments.setUrl(mUploadFile[0].getGeneratedFileName());

                        // With no loaded inspection there is nothing to merge the upload into, so
                        // the reply is dropped.
                        if (mInspectionForm == null) return;

                        // Only the first section of the first section group is searched for the
                        // target field.
                        SectionGroup sectionGroup = mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0);
                        Section section = sectionGroup.getSections().get(0);

                        List<Field> mFields = section.getFields();

                        // getNextAttachment chooses which entry of the field list receives the
                        // attachment; a negative value means none is pending and the reply is
                        // dropped.
                        int position =
                                ExpandableListFragment.getNextAttachment(mInspectionForm);
                        if (position < 0) return;

                        // The head of imgIndex gives the field's index within the section. It is
                        // removed once the form is updated, so the next reply goes to the next
                        // queued field.
                        Field mField = mFields.get(imgIndex.get(0));
                        List<Attachments> listAtt = mField.getFieldList().get(position).getAttachments();
                        if (listAtt != null) {
                            // The first attachment with a null URL is a slot waiting for its
                            // upload, and it is replaced in place. If every entry already has a
                            // URL the list is left unchanged; a missing list becomes a new
                            // one-item list.
                            for (int j = 0; j < listAtt.size(); j++) {
                                if (listAtt.get(j).getUrl() == null) {
                                    listAtt.remove(j);
                                    listAtt.add(j, attachments);
                                    break;
                                }
                            }
                        } else {
                            listAtt = new ArrayList<Attachments>();
                            listAtt.add(0, attachments);
                        }

                        // This local mForm hides the static field of the same name. The updated
                        // form is written back through FormDefinition and FormInstance, then the
                        // whole inspection is serialized and posted with
                        // SaveFormDefinitionAsyncTaskPost.
                        Form mForm = mInspectionForm.getFormInstance().getFormDefinition().getForm();
                        mForm = FormAttachmentsView.getUpdatedAttachment(mForm, mFields.get(imgIndex.get(0)), listAtt);

                        FormInstance mFormInstance = mInspectionForm.getFormInstance();
                        FormDefinition mFormDefinition = mFormInstance
                                .getFormDefinition();
                        mFormDefinition.setForm(mForm);
                        mFormInstance.setFormDefinition(mFormDefinition);
                        mInspectionForm.setFormInstance(mFormInstance);

                        imgIndex.remove(0);

                        String jsonFormString = new Gson().toJson(mInspectionForm);

                        SaveFormDefinitionAsyncTaskPost saveFormDefinitionAsyncTask = new SaveFormDefinitionAsyncTaskPost(
                                MainActivity.getInstance(), jsonFormString, 0);
                        saveFormDefinitionAsyncTask
                                .executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                    } else {
                        // With a connection available, the failure is shown as a retry message and
                        // isTryAgainPressed is cleared; without one, the reply goes to
                        // handleDeviceBlockForPdiList.
                        if (MizeUtil.connectionAvailable(MainActivity
                                .getInstance()) && !success) {
                            MizeUtil.showDialog(MainActivity.getInstance(),
                                    "Failed in uploading attachment. Try again.");
                            MainActivity.isTryAgainPressed = false;
                        } else {
                            handleDeviceBlockForPdiList(jsonString);
                        }
                    }
                }else if (intent.getAction().equals(
                        "com.selvimex.pdi.get_inspection_location_name_return_intent")){
                    boolean success = intent.getBooleanExtra(
                            "com.selvimex.pdi.get_inspection_location_name_success_value", false);
                    String jsonString = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_name_return_value");
                    if (success)
                    {
                        MainActivity.isTryAgainPressed = false;
                        setDealers(jsonString);
                    }
                } else if (intent.getAction().equals(
                        "com.selvimex.pdi.upload_attachment_return_intent_offline")) {
                    boolean success = intent.getBooleanExtra(
                            "com.selvimex.pdi.upload_attachment_success_value_offline", false);
                    // The int extra is the field id. It defaults to 0 and is turned into a string,
                    // so 7 becomes "7" for the SyncHelper lookups below.
                    int position = intent.getIntExtra(
                            "com.selvimex.pdi.upload.attachment.return_int", 0);
                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.upload_attachment_return_object_offline");
                    if (success) {
                        MainActivity.isTryAgainPressed = false;
                        PdiListFragment.uploadResponse = new Gson().fromJson(
                                jsonString, MZUploadFile[].class);

                        Attachments attachments = new Attachments();
                        attachments.setName(uploadResponse[0].getFileName());
                        attachments.setUrl(uploadResponse[0].getGeneratedFileName());

                        // Unlike the online branch, this one reads and replaces the static mForm,
                        // and it adds the attachment to the end of an existing list instead of
                        // filling an empty slot.
                        List<Attachments> listAtt = SyncHelper.getAttachmentsForFieldId("" + position, mForm);

                        if (listAtt == null) {
                            listAtt = new ArrayList<Attachments>();
                            listAtt.add(0, attachments);
                        } else {
                            listAtt.add(attachments);
                        }

                        mForm = SyncHelper.getUpdatedAttachmentsForm(mForm, "" + position, listAtt);

                        // The updated static form is copied into mInspectionForm, and the whole
                        // inspection is posted the same way as in the online branch.
                        FormInstance mFormInstance = mInspectionForm.getFormInstance();
                        FormDefinition mFormDefinition = mFormInstance
                                .getFormDefinition();
                        mFormDefinition.setForm(mForm);
                        mFormInstance.setFormDefinition(mFormDefinition);
                        mInspectionForm.setFormInstance(mFormInstance);

                        String jsonFormString = new Gson().toJson(mInspectionForm);

                        SaveFormDefinitionAsyncTaskPost saveFormDefinitionAsyncTask = new SaveFormDefinitionAsyncTaskPost(
                                MainActivity.getInstance(), jsonFormString, 0);
                        saveFormDefinitionAsyncTask
                                .executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                    } else {
                        if (MizeUtil.connectionAvailable(MainActivity
                                .getInstance()) && !success) {
                            MizeUtil.showDialog(MainActivity.getInstance(),
                                    "Failed in uploading image attachment. Try again.");
                            MainActivity.isTryAgainPressed = false;
                        } else {
                            handleDeviceBlockForPdiList(jsonString);
                        }
                    }
                } else if (intent.getAction().equals(
                        "com.selvimex.pdi.get_network_connectivity_return_intent")) {
                    // A connectivity broadcast closes any open no-connection dialog, then reloads
                    // if MainActivity reports a connection or shows the dialog again.
                    if (PdiListFragment.this.alertDialog != null && PdiListFragment.this.alertDialog.isShowing()) {
                        PdiListFragment.this.alertDialog.dismiss();
                    }
                    if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                        loadAutoPdiListData();
                    } else {
                        showDialog();
                    }
                } else if (intent.getAction().equals(
                        "com.selvimex.pdi.search_sync_complete_intent")) {
                    // After a search sync the result columns are requested again; their reply then
                    // runs a new search through the search-attributes branch.
                    PdiListFragment.this.getSearchAttributes();
                } else if (intent.getAction().equals(
                        "com.selvimex.pdi.get_categories_return_intent")) {
                    boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
                    String jsonString = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");
                    if (success) {
                        // A successful category reply is stored whole under MACHINE_TYPES;
                        // failures are ignored.
                        MainActivity.getMainActivityInstance().savePreference("MACHINE_TYPES", jsonString);
                    }
                }
            } catch (NullPointerException ex) {
                // ignored
            } catch (JsonSyntaxException ex) {
                // JSON syntax errors are printed; other runtime exceptions are not caught here.
                ex.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Declared after receiver, but the receiver reads it only when a broadcast arrives, and field
     * initialization has finished by then.
     */
    private String loggerTag = getClass().getName();
    /**
     * Static, so every instance shares it. It is set before a details request and read and cleared
     * by the details reply.
     */
    public static boolean isDetails;
    public static int mDeletePosition = -1;
    /**
     * Created when the class loads; getInstance returns this object, which is a different object
     * from any PdiListFragment the framework creates.
     */
    private static PdiListFragment instance = new PdiListFragment();

    public static PdiListFragment getInstance() {
        return instance;
    }

    public static void setSelectedItem(HomeList selectedItem) {
        PdiListFragment.mSelectedItem = selectedItem;
    }

    public static HomeList getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Reads the id, status, status name, updated date and inspection code from the row attributes
     * by name, records status and screen name on MainActivity, and opens InspectionFormActivity
     * with them. An absent attribute stays null in the bundle, a repeated name keeps its last
     * value, and the downloaded JSON is attached only when it is not empty.
     */
    public void gotoDetails(HomeList homeListItem, String string) {
        String productId = null;
        String itemStatus = null;
        String itemStatusName = null;
        String updatedDate = null;
        String inspectionCode = null;
        for (int i = 0; i < homeListItem.getAttributes().length; i++) {

            if (homeListItem.getAttributes()[i].getName().equals(
                    "master_Id"))
                productId = homeListItem.getAttributes()[i].getValue();

            if (homeListItem.getAttributes()[i].getName().equals(
                    "master_InspectionStatusName"))
                itemStatusName = homeListItem.getAttributes()[i].getValue();

            if (homeListItem.getAttributes()[i].getName().equals(
                    "master_InspectionStatus"))
                itemStatus = homeListItem.getAttributes()[i].getValue();

            if (homeListItem.getAttributes()[i].getName().equals(
                    "master_UpdatedDate"))
                updatedDate = homeListItem.getAttributes()[i].getValue();

            if (homeListItem.getAttributes()[i].getName().equals(
                    "master_InspectionCode"))
                inspectionCode = homeListItem.getAttributes()[i].getValue();
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("product_id", productId);
        mBundle.putString("item_status", itemStatus);
        mBundle.putString("item_status_name", itemStatusName);
        mBundle.putString("screenName", mScreenName);
        mBundle.putString("master_UpdatedDate", updatedDate);
        mBundle.putString("master_InspectionCode", inspectionCode);
        mBundle.putBoolean("isOnline_NewInspection", true);

        if (string != null && string.length() > 0) {
            mBundle.putString("jsonStringData", string);
        }

        MainActivity
                .getMainActivityInstance()
                .getExpandableListFragment();

        MainActivity
                .getMainActivityInstance()
                .setFormStatus(itemStatus);

        MainActivity
                .getMainActivityInstance()
                .setFormStatusName(itemStatusName);

        // The status name is also written to the static FormDefinitionFragment.master_status, so
        // the form screens can read it after the activity starts.
        FormDefinitionFragment.master_status = itemStatusName;

        MainActivity
                .getMainActivityInstance()
                .setScreenName("search_screen");
        launchFormActivity(mBundle);
    }

    /**
     * Sets the sub-container ID to the current container ID before starting
     * InspectionFormActivity, then passes every bundle entry as an intent extra.
     */
    public void launchFormActivity(Bundle mBundle) {

        InspectionSpecs.getInstance().setSubContainer_ID(
                InspectionSpecs.getActivityInstance(),
                InspectionSpecs.getInstance().getContainer_ID());

        Intent intent = new Intent(MainActivity.getInstance(),
                InspectionFormActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    public static boolean getSyncedForm(String id, Context ctx) {
        return MainActivity.getMainActivityInstance().getSyncedForm(id);
    }



    public HomeList getItem_selected() {
        return item_selected;
    }

    public void setItem_selected(HomeList item_selected) {
        this.item_selected = item_selected;
    }

    /**
     * The status array is null until gotoAdapter runs, its entries stay null until setItemStatus
     * fills them, and an index past the row count throws.
     */
    public String getItemStatus(int pos) {
        return itemStatus[pos];
    }

    public void setItemStatus(String status, int pos) {
        this.itemStatus[pos] = status;
    }

    /**
     * Both accessors use the static isDetails, so a value set through one instance is seen by all.
     */
    public boolean getIsDetails() {
        return isDetails;
    }

    public void setIsDetails(boolean is_details) {
        isDetails = is_details;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * Binds the saved-search templates and replaces whatever adapter the list had before.
     */
    protected void displaySavedSearchList() {
        search_adapter = new SavedSearchAdapter(
                MainActivity.getInstance(), msearchlist);
        list_pdi.setAdapter(search_adapter);
    }

    public void loadAutoPdiListData() {
        this.loadData();
    }

    /**
     * Does nothing in saved-search mode or when there are no rows. If the stored-form list is not
     * loaded yet, GetFormsTask reads it on a pool thread and its onPostExecute calls gotoAdapter;
     * otherwise the adapter is rebuilt at once.
     */
    public void displayPDIList() {
        if (!this.flag_savedsearch) {
            if (mPdiList != null && mPdiList.size() > 0) {

                if (mDownloadList != null) {
                    gotoAdapter();
                } else {
                    GetFormsTask mFormTask = new GetFormsTask();
                    mFormTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
                            (URL[])null);
                }
            }
        }
    }

    /**
     * Parses the body as Meta and looks only at the first app message, and only when it has a
     * short description. A DEVICE_BLOCKED code goes to handleDeviceBlockForPdiList; any other code
     * shows the description in an info dialog, and a body without such a message shows nothing.
     */
    public void displayNoResults(String string) {
        Meta mMeta = new Gson().fromJson(string, Meta.class);
		if (mMeta != null && mMeta.getAppMessages() != null && mMeta.getAppMessages().size() > 0 && mMeta.getAppMessages().get(0).getShortDesc()!=null){
                if (mMeta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                    handleDeviceBlockForPdiList(string);
                } else {
                    CommonUtilities.getInstance().showDialog(MainActivity.getInstance(), "", getString(R.string.info),
                            mMeta.getAppMessages().get(0).getShortDesc(), getString(R.string.ok));
                }
		}
    }

	/**
	 * Rebuilds the adapter from the whole mPdiList only when MainActivity reports a connection, so
	 * offline the old binding stays. A null list calls loadData instead.
	 */
	public void gotoAdapter(){
		if(mPdiList !=null) {
			if (MainActivity.getMainActivityInstance().connectedToInternet()) {
				// The status array is reallocated to the row count, so statuses set before a
				// rebind are lost.
				itemStatus = new String[mPdiList.size()];
                adapter = MainActivity.getMainActivityInstance().getPdiListAdapter(MainActivity.getInstance(), mPdiList, mLabels, this, mzHomeListBrandProperties);
				list_pdi.setAdapter(adapter);
				// With at least 10 rows, the focus moves to the start of the newest page and the
				// selection sits two rows above it. Example: 30 rows give mFocusedIndex 20 and
				// selection 18. With fewer than 10 rows the previous mFocusedIndex is reused.
				if (mPdiList.size() >= 10) {
					mFocusedIndex = mPdiList.size() - 10;
					list_pdi.setSelection(mFocusedIndex - 2);
				} else {
					list_pdi.setSelection(mFocusedIndex);
				}

				list_pdi.setDivider(null);
				list_pdi.setDividerHeight(0);

				list_pdi.setVisibility(View.VISIBLE);
				noResultsTxt.setVisibility(View.GONE);
			}
		}else{
			this.loadData();
		}
	}

    /**
     * Resets the container and the New action on MainActivity, shows the search bar again if it
     * was toggled on, applies localized labels, and reloads stored forms in the background, which
     * rebinds the list when done. The receiver is registered after super.onResume.
     */
    @Override
    public void onResume() {
        InspectionSpecs.getInstance().setFormContainerID(
                InspectionSpecs.getInstance().getMainActivityInstance(),
                InspectionSpecs.getInstance().getMainContainerID());
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();

        if (this.isSearchEnabled && searchLayout != null && searchLayout.getVisibility() == View.GONE ){
            searchLayout.setVisibility(View.VISIBLE);
        }

		displayLocaleLabels();
		GetFormsTask mFormTask = new GetFormsTask();
		mFormTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
                (URL[])null);
		super.onResume();
        this.registerBR();

        // For one tenant code from CXBranding, the form category is forced to InspectionForm, the
        // saved-search row is hidden and the title becomes app_name_forms.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

            ApplicationContext.formCategory = "InspectionForm";
            MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
            MainActivity.getInstance().invalidateOptionsMenu();
            savedSearchRow.setVisibility(View.GONE);

            MainActivity.getMainActivityInstance().setTitle(this.getActivity().getResources().getString(R.string.app_name_forms));
        }
    }

	/**
	 * Unregisters the receiver so broadcasts sent while paused do not reach this fragment, hides
	 * the keyboard, clears the OCR flags of NewInspectionFormFragment and LoginFragment, and hides
	 * the New action.
	 */
	@Override
	public void onPause() {
		super.onPause();
        this.unregisterBR();
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
		 NewInspectionFormFragment.flag_ocr = false;
        LoginFragment.flag_ocr_sso = false;
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
	}

    /**
     * Registers the same receiver once per action. Android adds each filter to that receiver, so
     * the single unregisterReceiver call in unregisterBR removes them all; a failure part-way is
     * printed and the actions already registered stay registered.
     */
    protected void registerBR() {
        try {
            registerForAction("com.selvimex.pdi.get_pdi_home_list_return_intent");
            registerForAction("com.selvimex.pdi.save_search_return_intent");
            registerForAction("com.selvimex.pdi.get_search_atributes_return_intent");

            registerForAction("com.selvimex.pdi.save_form_definition_return_intent");
            registerForAction("com.selvimex.pdi.upload_attachment_return_intent");
            registerForAction("com.selvimex.pdi.get_inspection_location_name_return_intent");
            registerForAction("com.selvimex.pdi.upload_attachment_return_intent_offline");
            registerForAction("com.selvimex.pdi.get_network_connectivity_return_intent");
            registerForAction("com.selvimex.pdi.search_sync_complete_intent");
            registerForAction("com.selvimex.pdi.get_categories_return_intent");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. The receiver
     * is bound to MainActivity's context, so it stays registered until unregisterBR runs, whatever
     * happens to this fragment's views.
     */
    private void registerForAction(String action) {
        ContextCompat.registerReceiver(
                MainActivity.getInstance(),
                receiver,
                new IntentFilter(action),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught and printed, so a pause without a matching resume does not crash.
     */
    private void unregisterBR() {
        try {
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Sets the title through setHeader, then replaces the label, hint and saved-search texts only
     * when LocalizationHelper returns a value; otherwise the layout text stays.
     */
    private void displayLocaleLabels() {

		setHeader();
        if (LocalizationHelper
                .getLabelDisplayValue(this.getResources().getString(R.string.Label_Select_from)) != null)
            txt_select_from
                    .setText(LocalizationHelper
                            .getLabelDisplayValue(this.getResources()
                                    .getString(R.string.Label_Select_from)));

        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Search)) != null)
            et_search
                    .setHint(LocalizationHelper.getLabelDisplayValue(this
                            .getResources().getString(R.string.Label_Search)));

        if (LocalizationHelper
                .getLabelDisplayValue(this.getResources().getString(R.string.Label_SavedSearch)) != null)
            save_search
                    .setText(LocalizationHelper.getLabelDisplayValue(this
                            .getResources()
                            .getString(R.string.Label_SavedSearch)));

    }

    /**
     * Inflates the layout from getLayout so a subclass can swap it, applies branding and binds the
     * views. The arguments then choose one of three flows: open a record handed over by ID, search
     * for a serial number, or load the default list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(this.getLayout(), container, false);

        this.setBrandingToPdiList();
        setHasOptionsMenu(true);
        ExpandableListFragment.isProgressRequiredForAttachment = false;
        this.initViews(rootView);

        Bundle mBundle = getArguments();
        // Hand-over from another screen: the inspection ID is opened directly, and both keys are
        // cleared in the argument bundle so a later recreation of the view does not open it again.
        if (mBundle != null && mBundle.containsKey("IS_IT_FROM_SERVICE_SB") &&
                mBundle.getBoolean("IS_IT_FROM_SERVICE_SB") && mBundle.getString("INSPECTION_ID") != null) {
            String formMasterId = mBundle.getString("INSPECTION_ID").trim();
            moveToExpandableListFragment(formMasterId);
            mBundle.putBoolean("IS_IT_FROM_SERVICE_SB", false);
            mBundle.putString("INSPECTION_ID", null);
        }
        // A non-blank serial number is searched from page 1. mResultDef may still be null here,
        // and then get_data sends an empty column list.
        if (mBundle != null && mBundle.containsKey("serialNum") &&
                mBundle.getString("serialNum") != null && mBundle.getString("serialNum").trim().length() > 0) {

            et_search.setText(mBundle.getString("serialNum").trim());

            this.mPdiPageIndex = 1;
            this.mSearckKey = et_search.getText().toString();
            this.get_data(et_search.getText().toString(), mPdiPageIndex, mResultDef);

        }else{
            this.loadData();
        }
        // For the same tenant code, ExpandableListFragment.isFromExpandableScreen is cleared each
        // time the view is created.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            ExpandableListFragment.isFromExpandableScreen = false;
        }
        return rootView;
    }

    /**
     * Updates NetworkDetector.isOnline from MainActivity, then, when the USER_PREF LOGGEDIN flag
     * is set, shows saved searches, starts a new search or rebinds the cached rows. Each online
     * call also installs the saved-search, scroll, search-box, click and long-press listeners,
     * replacing earlier ones. Offline it only shows the no-connection dialog.
     */
    public void loadData() {

        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            NetworkDetector.isOnline = true;
        } else {
            NetworkDetector.isOnline = false;
        }

        if (NetworkDetector.isOnline) {

            SharedPreferences prefs = MainActivity.getInstance()
                    .getSharedPreferences("USER_PREF",
                            Context.MODE_PRIVATE);
            boolean isLoggedIn = prefs.getBoolean(
                    "LOGGEDIN", false);
            if (isLoggedIn) {
                if(this.flag_savedsearch == true){
                    this.displaySavedSearchList();
                }else{

                    // A new search starts when nothing is loaded or when another screen created a
                    // new form; that flag is cleared so the next call reuses the rows.
                    if(this.mPdiList == null || NewInspectionFormFragment.isNewFormCreated == true) {

                        NewInspectionFormFragment.isNewFormCreated = false;

                        String result_def = MainActivity
                                .getMainActivityInstance()
                                .getPreference(
                                        "RESULT_DEFN");

                        // With a cached RESULT_DEFN the search goes out at once, using the
                        // entity's resultAttributes or else the item's; if the cache has neither,
                        // no request is sent. With no cache the definition is fetched, and its
                        // broadcast runs the search.
                        if (result_def != null && !result_def.equals("")) {
                            SavedSearchDetailItem[] savedSearchDetailObjects = new Gson()
                                    .fromJson(result_def,
                                            SavedSearchDetailItem[].class);
                            SearchEntityDefn searchEntityDefn = savedSearchDetailObjects[0].getSearchEntityDefn();

                            if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {
                                this.get_data(mSearckKey, this.mPdiPageIndex, searchEntityDefn.getResultAttributes());
                            } else if (savedSearchDetailObjects != null && savedSearchDetailObjects[0] != null && savedSearchDetailObjects[0].getResultAttributes() != null) {
                                this.get_data(mSearckKey, this.mPdiPageIndex, savedSearchDetailObjects[0].getResultAttributes());
                            }
                        } else {
                            this.getSearchAttributes();
                        }
                   }else{
                        this.displayPDIList();
                    }
                }
            }

            save_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SavedSearchAsyncTaskPost savedSearchAsyncTask = new SavedSearchAsyncTaskPost(
                            MainActivity.getInstance());
                    savedSearchAsyncTask
                            .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                }
            });

            // onScroll pages with mSearckKey and mResultDef, so both must already hold the current
            // search.
            list_pdi.setOnScrollListener(this);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Only the search IME action starts a search: the list becomes a new empty
                    // one, paging restarts at 1 and the typed text becomes the key for later
                    // pages. Returning false lets the editor run its default handling as well.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
                        mPdiList = null;
                        if (mPdiList == null) {
                            mPdiList = new ArrayList<HomeList>();
                        }
                        mPdiPageIndex = 1;
                        search_value = v.getText().toString();
                        mSearckKey = search_value;
                        get_data(search_value, mPdiPageIndex,
                                mResultDef);
                    }
                    return false;
                }
            });

            list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        final int index, long id) {
                    // In saved-search mode the row is a UserTemplate, and its id and report name
                    // go straight to InspectionFormActivity.
                    if (PdiListFragment.this.flag_savedsearch == true) {
                        UserTemplate mUsertemplate = (UserTemplate) parent
                                .getItemAtPosition(index);
                        String searchId = mUsertemplate.getId();
                        String report = mUsertemplate.getReportName();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("search_id", searchId);
                        mBundle.putString("report", report);

                        PdiListFragment.this.getSavedSearchFragment();
                        launchFormActivity(mBundle);
                    } else {
                        // A row whose status is Deleted only shows a toast. Otherwise the row
                        // becomes item_selected and, when NetworkDetector asks for a cellular
                        // warning, the user chooses before anything is fetched.
                        if (!getItemStatus(index).equals("Deleted")) {
                            setItem_selected((HomeList) parent
                                    .getItemAtPosition(index));
                            if (NetworkDetector.isCellularNetworkNotificationRequired()) {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                                LocalizationHelper localeHelper = new LocalizationHelper();
                                alertDialog.setTitle(localeHelper.getLocaleString(getActivity().getResources()
                                                .getString(R.string.LOCALE_MESG_CELLULAR1),
                                        getActivity().getResources().getString(R.string.MESG_CELLULAR1)
                                ));
                                alertDialog.setMessage(localeHelper.getLocaleString(getActivity().getResources()
                                                .getString(R.string.LOCALE_MESG_CELLULAR2),
                                        getActivity().getResources().getString(R.string.MESG_CELLULAR2)
                                ));
                                alertDialog.setButton(
                                        AlertDialog.BUTTON_POSITIVE,
                                        localeHelper
                                                .getLocaleString(
                                                        getActivity()
                                                                .getResources()
                                                                .getString(
                                                                        R.string.Label_YES),
                                                        getActivity()
                                                                .getResources()
                                                                .getString(
                                                                        R.string.yes)),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Yes: a locally stored form that is not yet synced
                                                // is synced with SyncHelper.syncAll instead of being
                                                // fetched, and any other row is fetched from the
                                                // server. With no selected row, a serialNum argument
                                                // is fetched as an ID.
                                                MainActivity.isDownloadOKWithCellular = true;
                                                if (getItem_selected() != null) {
                                                    if (MainActivity.getMainActivityInstance().getForm(getFormMasterId(getItem_selected())) != null &&
                                                            MainActivity.getMainActivityInstance().getSyncedForm(getFormMasterId(item_selected)) != true) {
                                                        InspectionForm[] form = MainActivity.getMainActivityInstance().getForm(getFormMasterId(getItem_selected()));
                                                        MainActivity.is3GAlreadyAccepted = true;
                                                        SyncHelper.syncAll(MainActivity.getInstance(), form, "search_screen");
                                                    } else {
                                                        setItem_selected((HomeList)
                                                                parent.getItemAtPosition(index));
                                                        getDetails(getItem_selected());
                                                    }
                                                } else if (getArguments() != null && getArguments().containsKey("serialNum")) {
                                                    String serialNum = (String) getArguments().get("serialNum");
                                                    getDetailsFromId(serialNum);
                                                }
                                            }
                                        });
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                                        localeHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_NO),
                                                getActivity().getResources().getString(R.string.no)),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // No: without a local copy, saveForOffline is called
                                                // with the row index and no command, and it checks
                                                // storage and connectivity itself; with a local copy
                                                // the details are fetched. The dialog is dismissed
                                                // in both cases.
                                                MainActivity.isDownloadOKWithCellular = false;
                                                if (MainActivity.getMainActivityInstance().getForm(getFormMasterId(getItem_selected())) == null) {
                                                    PdiListFragment.this.saveForOffline(index, null);
                                                    setSelectedItem(getItem_selected());
                                                } else {
                                                    getDetails(getItem_selected());
                                                }
                                                alertDialog.dismiss();
                                            }
                                        });

                                alertDialog.show();
                            } else {
                                // Without the prompt the details are fetched at once, and
                                // isDownloadOKWithCellular is cleared only if the cellular check
                                // now reports true.
                                if (NetworkDetector.isCellularNetworkNotificationRequired())
                                    MainActivity.isDownloadOKWithCellular = false;
                                getDetails(getItem_selected());
                            }
                        } else {
                            Toast.makeText(MainActivity.getInstance(), "Form is deleted, You can't view it", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            list_pdi.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int pos, long id) {
                    // handleLongPress returns true here, so the long press is consumed and does
                    // not also trigger a click.
                    return PdiListFragment.this.handleLongPress(view, pos);
                }
            });
        } else {
            this.showDialog();
        }

    }

    /**
     * Opens a record by its ID, first asking about cellular data when NetworkDetector requires it.
     * Yes sets isDownloadOKWithCellular and fetches the record, but stops when the selected row
     * already has an unsynced local copy; No only records the refusal. Without the prompt the
     * record is fetched at once.
     */
    public void moveToExpandableListFragment(final String formUUID) {

        if (NetworkDetector.isCellularNetworkNotificationRequired()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .create();

            LocalizationHelper localeHelper = new LocalizationHelper();
            alertDialog.setTitle(localeHelper.getLocaleString(getActivity()
                            .getResources()
                            .getString(R.string.LOCALE_MESG_CELLULAR1),
                    getActivity()
                            .getResources()
                            .getString(
                                    R.string.MESG_CELLULAR1)
            ));
            alertDialog.setMessage(localeHelper
                    .getLocaleString(
                            getActivity().getResources()
                                    .getString(R.string.LOCALE_MESG_CELLULAR2),
                            getActivity()
                                    .getResources()
                                    .getString(
                                            R.string.MESG_CELLULAR2)
                    ));

            alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    localeHelper
                            .getLocaleString(
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.Label_YES),
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.yes)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MainActivity.isDownloadOKWithCellular = true;
                            if (getItem_selected() != null) {
                                if (MainActivity.getMainActivityInstance()
                                        .getForm(getFormMasterId(getItem_selected())) != null
                                        && MainActivity.getMainActivityInstance()
                                        .getSyncedForm(getFormMasterId(item_selected)) != true) {
                                    return;
                                }
                                // With a selected row, the given formUUID is fetched, not the
                                // selected row's own ID.
                                getDetailsFromId(formUUID);

                            } else if (getArguments() != null && getArguments().containsKey("serialNum")) {
                                String serialNum = (String) getArguments().get("serialNum");
                                getDetailsFromId(serialNum);
                            }
                        }
                    });
            alertDialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    localeHelper
                            .getLocaleString(
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.Label_NO),
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.no)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MainActivity.isDownloadOKWithCellular = false;
                            alertDialog.dismiss();
                        }
                    });

            alertDialog.show();
        } else {
            if (NetworkDetector.isCellularNetworkNotificationRequired())
                MainActivity.isDownloadOKWithCellular = false;
            getDetailsFromId(formUUID);
        }
    }

    /**
     * Reports a lost connection. For one tenant code it shows a toast, binds an empty list and
     * hides the New button. Otherwise it replaces any open dialog with a non-cancelable info
     * dialog whose OK text and message come from localization when available; OK with the client
     * feature flag set returns to the landing fragment.
     */
    public void showDialog() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

            Toast.makeText(MainActivity.getInstance(), R.string.internet_conn_lost, Toast.LENGTH_SHORT).show();
            adapter = MainActivity.getMainActivityInstance().getPdiListAdapter(MainActivity.getInstance(), new ArrayList<HomeList>(),
                    mLabels, PdiListFragment.this, mzHomeListBrandProperties);
            list_pdi.setAdapter(adapter);

            showOrHiddenNewButton();
        } else {
            // The previous dialog is closed before the field is overwritten, so only one is on
            // screen and the connectivity broadcast can close it.
            if (alertDialog != null)
                alertDialog.dismiss();

            alertDialog = new AlertDialog.Builder(MainActivity.getInstance())
                    .create();

            String strDefaultOk = getResources().getString(R.string.Label_OK);
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null && !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)).equals(""))
                strDefaultOk = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK));

            alertDialog.setTitle("Info");
            alertDialog.setCancelable(false);

            if (LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)) != null && !LocalizationHelper
                    .getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals(""))
                alertDialog
                        .setMessage(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
            else
                alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    strDefaultOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int which) {
                            alertDialog.dismiss();

                            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                                // 0: standard navigation mode
                                MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                                AgcoLandingFragment agcoLandingFrag = new AgcoLandingFragment();
                                MainActivity.getMainActivityInstance().navigateToTabFragment(agcoLandingFrag);
                            } else {
                                alertDialog.dismiss();
                            }
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Returns the value of the last master_Id attribute, or null when the row has none.
     */
    public String getFormMasterId(HomeList homeListItem) {
        String productId = null;
        for (int i = 0; i < homeListItem.getAttributes().length; i++) {

            if (homeListItem.getAttributes()[i].getName().equals(
                    "master_Id"))
                productId = homeListItem.getAttributes()[i].getValue();

        }
        return productId;
    }

    /**
     * Marks the request as a details request, finds the row's master_Id and fetches the record
     * only when ConnectionManager reports internet. The flag is set before that check, so it stays
     * true when no request goes out.
     */
    public void getDetails(HomeList itemID) {
        setIsDetails(true);
        String productId = null;
        for (int i = 0; i < itemID.getAttributes().length; i++) {

            if (itemID.getAttributes()[i].getName().equals(
                    "master_Id"))
                productId = itemID.getAttributes()[i].getValue();
        }
        if (ConnectionManager.getInstance().isInternetAvailable(
                MainActivity.getInstance())) {
            this.getFormDeatilsWithId(productId);
        }
    }

    /**
     * Overrides onPostExecute of PdiDetailsAsyncTaskPost. On success the progress dialog is closed
     * and gotoDetails opens the form with the task's mReturnString; on failure a non-null result
     * goes to handleDeviceBlockForPdiList. The finally blocks close the progress dialog if it is
     * still showing.
     */
    private void getFormDeatilsWithId(String productId) {
        PdiDetailsAsyncTaskPost pdiDetailAsynTask = new PdiDetailsAsyncTaskPost(
                MainActivity.getInstance(), productId, "download_type") {
            @Override
            public void onPostExecute(String result) {
                if (checkForSuccess()) {
                    Log.e("onPostExecute", "onPostExecute method");
                    try {
                        progress.dismiss();
                        gotoDetails(getItem_selected(), mReturnString);
                    } catch (Exception e) {
                        Log.e("onPostExecute", String.valueOf(e.getMessage()));
                    } finally {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                } else {
                    if (result != null) {
                        try {
                            Meta mMeta = new Gson().fromJson(result, Meta.class);
                            handleDeviceBlockForPdiList(result);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    } else if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        };
        pdiDetailAsynTask
                .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Same request as getFormDeatilsWithId, but the reply goes to moveToFragment, which reads its
     * fields from the reply instead of a list row, so no selected row is needed. Offline nothing
     * is sent.
     */
    public void getDetailsFromId(String productId) {

        setIsDetails(true);
        if (ConnectionManager.getInstance().isInternetAvailable(
                MainActivity.getInstance())) {
            PdiDetailsAsyncTaskPost pdiDetailAsynTask = new PdiDetailsAsyncTaskPost(
                    MainActivity.getInstance(), productId, "download_type") {
                @Override
                public void onPostExecute(String result) {
                    if (checkForSuccess()) {
                        Log.e("onPostExecute", "onPostExecute method");
                        try {
                            progress.dismiss();
                            moveToFragment(mReturnString);
                        } catch (Exception e) {
                            Log.e("onPostExecute", String.valueOf(e.getMessage()));
                        } finally {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    } else {
                        if (result != null) {
                            try {
                                Meta mMeta = new Gson().fromJson(result, Meta.class);
                                handleDeviceBlockForPdiList(result);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        } else if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                }
            };
            pdiDetailAsynTask
                    .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Builds the same extras as gotoDetails from the first form of the reply's items array. An
     * empty array or a form without an ID opens nothing, and parse errors are printed.
     */
    public void moveToFragment(String mReturnString) {
        try {
            JSONObject jsonobj = new JSONObject(mReturnString);
            InspectionForm[] forms = new Gson().fromJson(jsonobj.get("items").toString(), InspectionForm[].class);
            if (forms != null && forms.length > 0) {
                if (forms[0].getId() != null) {
                    String productId = forms[0].getId().toString();
                    String itemStatus = forms[0].getInspectionStatus();
                    String itemStatusName = forms[0].getInspectionStatusName();
                    String updatedDate = forms[0].getUpdatedDate();
                    String inspectionCode = forms[0].getInspectionCode();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("product_id", productId);
                    mBundle.putString("item_status", itemStatus);
                    mBundle.putString("item_status_name", itemStatusName);
                    mBundle.putString("screenName", mScreenName);
                    mBundle.putString("master_UpdatedDate", updatedDate);
                    mBundle.putString("master_InspectionCode", inspectionCode);
                    mBundle.putBoolean("isOnline_NewInspection", true);
                    if (mReturnString != null && mReturnString.length() > 0) {
                        mBundle.putString("jsonStringData", mReturnString);
                    }
                    MainActivity
                            .getMainActivityInstance()
                            .getExpandableListFragment();
                    MainActivity
                            .getMainActivityInstance()
                            .setFormStatus(itemStatus);
                    MainActivity
                            .getMainActivityInstance()
                            .setFormStatusName(itemStatusName);
                    FormDefinitionFragment.master_status = itemStatusName;
                    MainActivity
                            .getMainActivityInstance()
                            .setScreenName("search_screen");
                    launchFormActivity(mBundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views from the inflated layout; the English hint is a default that
     * displayLocaleLabels replaces when a localized label exists.
     */
    public void initViews(View view) {
        this.list_pdi = (ListView) view.findViewById(R.id.lv_pdi);
        this.noResultsTxt = (TextView) view.findViewById(R.id.txtNoResultsFound);

        this.et_search = (EditText) view.findViewById(R.id.et_searchview);
        this.et_search.setHint("Search");
        this.txtSearch = (ImageView) view.findViewById(R.id.search_image1);
        this.txt_select_from = (TextView) view
                .findViewById(R.id.txt_select_from);
        this.imgFloppy = (ImageView) view.findViewById(R.id.img_floppy);
        this.save_search = (TextView) view.findViewById(R.id.saved_search);
        this.searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        this.hiddenLayout = (LinearLayout) view.findViewById(R.id.hiddenLayout);

        this.savedSearchRow = (LinearLayout) view.findViewById(R.id.savedSearchRow);

        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
    }

    /**
     * Default layout; a subclass returns another resource to inflate a different screen.
     */
    public int getLayout() {
        System.out.println("In BASE");
        return R.layout.pdi_tab;
    }

    public SavedSearchFragment getSavedSearchFragment() {
        return new SavedSearchFragment();
    }

    /**
     * Requests the search definition for ApplicationContext.formCategory, which onResume may have
     * changed; the reply arrives as the search-attributes broadcast, which saves it and starts the
     * search.
     */
    protected void getSearchAttributes() {
        SearchAttributesAsyncTaskPost searchAttributesAsyncTask =
                new SearchAttributesAsyncTaskPost(MainActivity.getInstance(), ApplicationContext.formCategory);
        searchAttributesAsyncTask
                .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Builds the search JSON and posts it when MainActivity reports a connection. Example, search
     * "ABC" on page 2 with no arguments: entityName from getEntity, pageIndex 2, pageSize 10,
     * attributes [{"value":"ABC","condition":"CONTAINS"}], additionalAttributes from
     * getAdditionalAttributes, and resultDefn listing the columns. The columns are kept in
     * mResultDef first so paging repeats them.
     */
    public void get_data(String search_value, int pageIndex,
                         ResultAttribute[] resultAttributes) {
        JSONObject jsonObject;
        JSONArray attributeArray;
        JSONObject defaultObject;
        String json = null;
        mResultDef = resultAttributes;

        try {
            String entityName = getEntity();

            jsonObject = new JSONObject();
            attributeArray = new JSONArray();
            defaultObject = new JSONObject();

            Bundle bundle = getArguments();

            // When all four SELECTED_ keys are present, the search text is ignored and two EQ
            // filters are sent: the chosen attribute against SELECTED_CUST_REF (empty if that key
            // is absent), and the type attribute against its value. A non-blank
            // SELECTED_ENTITY_NAME replaces the entity.
            if (bundle != null && bundle.containsKey("SELECTED_ATTR_NAME") && bundle.containsKey("SELECTED_ATTR_TYPE") && bundle.containsKey("SELECTED_ATTR_TYPE_VAL") && bundle.containsKey("SELECTED_ENTITY_NAME")) {
                defaultObject.put("name", bundle.getString("SELECTED_ATTR_NAME"));
                defaultObject.put("value", bundle.getString("SELECTED_CUST_REF", ""));
                defaultObject.put("condition", "EQ");
                attributeArray.put(defaultObject);
                defaultObject = new JSONObject();
                defaultObject.put("name", bundle.getString("SELECTED_ATTR_TYPE"));
                defaultObject.put("value", bundle.getString("SELECTED_ATTR_TYPE_VAL"));
                defaultObject.put("condition", "EQ");
                attributeArray.put(defaultObject);
                if (bundle.getString("SELECTED_ENTITY_NAME") != null && bundle.getString("SELECTED_ENTITY_NAME").trim().length() > 0) {
                    entityName = bundle.getString("SELECTED_ENTITY_NAME").trim();
                }
            } else {
                // The default filter has no name, only the typed value and the CONTAINS condition.
                defaultObject.put("value", search_value);
                defaultObject.put("condition", "CONTAINS");
                attributeArray.put(defaultObject);
            }

            JSONArray array = new JSONArray();
            JSONObject tempObj = null;
            try {
                // Every column except locale_Id is copied with its name, type, label, hidden flag
                // and alignment, then master_UpdatedByName is appended as a String column. With
                // null columns the array stays empty.
                if (resultAttributes != null) {
                    for (int i = 0; i < resultAttributes.length; ++i) {
                        tempObj = new JSONObject();

                        if (!resultAttributes[i].getName().equals(
                                "locale_Id")) {
                            tempObj.put("name", resultAttributes[i].getName());
                            tempObj.put("type", resultAttributes[i].getType());
                            tempObj.put("label", resultAttributes[i].getLabel());
                            tempObj.put("hidden", resultAttributes[i].getHidden());
                            tempObj.put("alignment",
                                    resultAttributes[i].getAlignment());
                            array.put(tempObj);
                        }
                    }
                    tempObj = new JSONObject();
                    tempObj.put("name", "master_UpdatedByName");
                    tempObj.put("type", "String");
                    array.put(tempObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject resultDefn = new JSONObject();
            resultDefn.put("attributes", array);

            jsonObject.put("entityName", entityName);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", 10);
            jsonObject.put("attributes", attributeArray);
            jsonObject.put("additionalAttributes", getAdditionalAttributes());
            // With MY_BRANCH_PDI or MY_PDI set, an empty resultDefn object is sent instead of the
            // column list.
            if (InspectionSpecs.MY_BRANCH_PDI || InspectionSpecs.MY_PDI) {
                jsonObject.put("resultDefn", new JSONObject());
            } else {
                jsonObject.put("resultDefn", resultDefn);
            }
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If building the JSON failed, the error was printed and json is still null when it
        // reaches getSupportedJson.
        json = MainActivity.getMainActivityInstance().getSupportedJson(json);

        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            PdiListAsyncTaskPost newFormAsyncTask = new PdiListAsyncTaskPost(
                    MainActivity.getInstance(), json, pageIndex);
            newFormAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * The entity name comes from the search_entity entry of InspectionSpecs.entityProperties and
     * is null if that entry is missing.
     */
    public String getEntity() {
        String entity = InspectionSpecs.getInstance().entityProperties
                .getProperty("search_entity");
        return entity;
    }

    /**
     * No extra filters by default; a subclass can return filters that are sent as
     * additionalAttributes.
     */
    public JSONArray getAdditionalAttributes() {
        return new JSONArray();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // True once the last visible row reaches the end of the adapter.
        boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;

        // pages hold 10 items each
        int maxPageCount = totalItemCount / 10;

        // A page is requested only at the end of a non-empty list, after the first visible row has
        // moved forward, and while the page index is at most total/10. Example: 20 rows on page 2
        // give a maximum of 2, so page 3 is requested; if it returns 5 rows, 25 rows give a
        // maximum of 2 against index 3 and paging stops. When every row fits on screen, the first
        // visible row stays 0, matches prevVisibleItem and nothing is requested.
        if (loadMore && totalItemCount > 0) {
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    if (mPdiPageIndex <= maxPageCount) {
                        System.out.println("Loading..." + mPdiPageIndex);
                        mPdiPageIndex++;
                        this.get_data(mSearckKey, mPdiPageIndex, mResultDef);
                    }
                }
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * True while the user has the search bar toggled on; onResume shows the bar again from this
     * value.
     */
    private boolean isSearchEnabled = false;

    /**
     * For one tenant code, a New button is built from new_menu with localized text and branding
     * colors, and the New button and search bar are shown or hidden from NetworkDetector.isOnline.
     * Other tenants get the search item unless the client feature flag is included.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.new_menu, menu);
            View rootView = menu.findItem(R.id.newItem).getActionView();
            TextView view = (TextView) rootView.findViewById(R.id.textViewNew);
            newLayout = (RelativeLayout) rootView.findViewById(R.id.menuButton);
            if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_New)) != null) {
                view.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_New)));
            }
            CXBranding.getInstance().setActionBarBackArrowColor(this.getActivity(), view);
            showOrHiddenNewButton();
            showOrHiddenSearchLayout();
            if (CXBranding.getInstance().getBrandingObj() != null &&
                    CXBranding.getInstance().getBrandingObj().getButtonBranding() != null &&
                    CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                newLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(
                        CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(),
                        "#ffffff", 2, 5.0F));
                newLayout.setPadding(6, 4, 6, 4);
            }
            // The current inspection on MainActivity is cleared before the new-form fragment is
            // shown.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.getMainActivityInstance().setInspectionForm(null);
                    NewInspectionFormFragment mNewFormFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                    MainActivity.getMainActivityInstance().navigateToTabFragment(mNewFormFragment);
                }
            });
        } else {
            if (!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                inflater.inflate(R.menu.search_menu, menu);
                final MenuItem searchItem = menu.findItem(R.id.searchItem);
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Search)) != null) {
                    searchItem.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Search)));
                }
            }
        }
    }

    /**
     * Only the search item is handled; other items return false so other handlers can process
     * them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.searchItem) {
            FloatingMenuHelper.closeNavigationDrawer();
            showAndHideSearch();
            return true;
        }
        return false;
    }

    /**
     * Toggles the search flag. The layout is shown when search is on and hidden when it is off.
     */
    private void showAndHideSearch() {
        // hideSearchItems runs when search is turned on; the final line sets visibility from the
        // flag, so turning search off ends with the bar GONE.
        if (!this.isSearchEnabled){
            this.isSearchEnabled = true;
            this.hideSearchItems();
        }else{
            this.isSearchEnabled = false;
            searchLayout.setVisibility(View.GONE);
        }
        searchLayout.setVisibility(this.isSearchEnabled ? View.VISIBLE : View.GONE);
    }

    public void getMyAdapter() {
    }

    /**
     * Returning true consumes the long press; a subclass can act on the row here.
     */
    public boolean handleLongPress(View view, int pos) {
        return true;
    }

    public void hideSearchItems() {
    }

    /**
     * Downloads the record at a list position for offline use. It takes the row's first master_Id,
     * checks free space, sets isDownload, and when online fetches the record and passes the reply
     * to downloadFormData. With too little space the command runs at once and false is returned;
     * with enough space true is returned even when offline.
     */
    public boolean saveForOffline(int pos, PdiListAdapter.Command command) {
        mCommand = command;
        // The position is looked up through the ListView, so it must index the rows currently
        // bound.
        HomeList homeListItem = (HomeList) list_pdi.getItemAtPosition(pos);
        String masterID = "";
        for (int i = 0; i < homeListItem.getAttributes().length; i++) {
            if (homeListItem.getAttributes()[i].getName().equals(
                    "master_Id")) {
                masterID = homeListItem.getAttributes()[i].getValue();
                break;
            }
        }
        boolean status = getStorage();
        if (status) {
            setIsDownload(true);
            if (ConnectionManager.getInstance().isInternetAvailable(
                    MainActivity.getInstance())) {
                PdiDetailsAsyncTaskPost pdiDetailAsynTask = new PdiDetailsAsyncTaskPost(
                        MainActivity.getInstance(), masterID,
                        "download_type") {
                    @Override
                    public void onPostExecute(String result) {
                        if (checkForSuccess()) {
                            Log.e("onPostExecute", "onPostExecute method");
                            try {
                                progress.dismiss();
                                try {
                                    JSONObject jsonobj = new JSONObject(mReturnString);
                                    InspectionForm[] forms = new Gson().fromJson(jsonobj.get("items").toString(), InspectionForm[].class);
                                    PdiListFragment.this.downloadFormData(mReturnString, forms);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                Log.e("onPostExecute", String.valueOf(e.getMessage()));
                            }
                        } else {
                            // The failure branch reads mReturnString rather than result, and the
                            // progress dialog is closed either way.
                            if (result != null) {
                                try {
                                    Meta mMeta = new Gson().fromJson(mReturnString, Meta.class);
                                    handleDeviceBlockForPdiList(mReturnString);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }
                            } else if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }

                    }
                };
                pdiDetailAsynTask
                        .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } else {
            if (null != mCommand) {
                mCommand.execute();
                mCommand = null;
            }
        }
        return status;

    }

    /**
     * Same as the position overload, but for a known master ID; the save-form reply uses it to
     * download a new copy after deleting the old one.
     */
    public boolean saveForOffline(String masterID, PdiListAdapter.Command command) {
        mCommand = command;
        boolean status = getStorage();
        if (status) {
            setIsDownload(true);
            if (ConnectionManager.getInstance().isInternetAvailable(
                    MainActivity.getInstance())) {
                PdiDetailsAsyncTaskPost pdiDetailAsynTask = new PdiDetailsAsyncTaskPost(
                        MainActivity.getInstance(), masterID,
                        "download_type") {
                    @Override
                    public void onPostExecute(String result) {
                        if (checkForSuccess()) {
                            Log.e("onPostExecute", "onPostExecute method");
                            try {
                                progress.dismiss();
                                try {
                                    JSONObject jsonobj = new JSONObject(mReturnString);
                                    InspectionForm[] forms = new Gson().fromJson(jsonobj.get("items").toString(), InspectionForm[].class);
                                    PdiListFragment.this.downloadFormData(mReturnString, forms);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                Log.e("onPostExecute", String.valueOf(e.getMessage()));
                            }
                        } else {
                            if (result != null) {
                                try {
                                    Meta mMeta = new Gson().fromJson(mReturnString, Meta.class);
                                    handleDeviceBlockForPdiList(mReturnString);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }
                            } else if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }

                    }
                };
                pdiDetailAsynTask
                        .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } else {
            if (null != mCommand) {
                mCommand.execute();
                mCommand = null;
            }
        }
        return status;
    }

    /**
     * Looks up a stored form by master ID: from MainActivity's document store when that store is
     * enabled and holds the document, otherwise by scanning mDownloadList. Returns null when
     * nothing matches or when the lookup throws, for example with mDownloadList still null.
     */
    public InspectionForm[] getSavedForm(String masterID) {
        try {
            if (MainActivity.getMainActivityInstance().isCouchEnabled
                    && null != MainActivity.getMainActivityInstance()
                    .getDocument(masterID)) {
                String formDataString = (String) MainActivity
                        .getMainActivityInstance().getDocument(masterID)
                        .getProperty("entityData");
                return new Gson().fromJson(formDataString,
                        InspectionForm[].class);
            } else {
                for (int i = 0; i < mDownloadList.size(); i++) {
                    if (String.valueOf(mDownloadList.get(i)[0].getId()).equals(
                            masterID)) {
                        return mDownloadList.get(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when the space from MizeUtil.calucluateStorage() is at least STORAGE_LIMIT. Example:
     * 5000 against 10000 shows the warning dialog and returns false.
     */
    public boolean getStorage() {
        long availableSpace = MizeUtil.calucluateStorage();
        if (availableSpace < STORAGE_LIMIT) {
            MizeUtil.showDialog(MainActivity.getInstance(),
                    R.string.warning, R.string.deleteSavedPDI);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The brand manager is looked up by the class name; when it has no entry, a default object is
     * kept so later adapter code never gets null.
     */
    public void setBrandingToPdiList() {
        String clsName = MZHomeListBrandProperties.class.getName();
        mzHomeListBrandProperties = (MZHomeListBrandProperties) MainActivity.getMainActivityInstance().brandManager
                .getBrandingProperties(clsName);
        if (mzHomeListBrandProperties == null) {
            mzHomeListBrandProperties = new MZHomeListBrandProperties();
        }
    }

	/**
	 * Does nothing here; the location-name broadcast passes its JSON to it on success.
	 */
	public void setDealers(String response){
	}
	/**
	 * Sets the activity title from InspectionSpecs.selectedSrc: SB_FORMS uses Label_PDI and
	 * SB_INSPECTION uses Label_Inspection, each localized when available, with app_name as the
	 * fallback for inspections. Any other value leaves the title unchanged.
	 */
	public void setHeader() {
		if (InspectionSpecs.getInstance().selectedSrc.equals("SB_FORMS")) {
			if (LocalizationHelper
					.getLabelDisplayValue(this.getResources().getString(
							R.string.Label_PDI)) != null)
				MainActivity
						.getInstance()
						.setTitle(LocalizationHelper
								.getLabelDisplayValue(this.getResources()
										.getString(R.string.Label_PDI)));
			else
				MainActivity.getInstance().setTitle(
						MainActivity.getInstance().getResources()
								.getString(R.string.Label_PDI));
		}else if (InspectionSpecs.getInstance().selectedSrc.equals("SB_INSPECTION")) {
			if (LocalizationHelper
					.getLabelDisplayValue(this.getResources().getString(
							R.string.Label_Inspection)) != null)
				MainActivity
						.getInstance()
						.setTitle(LocalizationHelper
								.getLabelDisplayValue(this.getResources()
										.getString(R.string.Label_Inspection)));
			else
				MainActivity.getInstance().setTitle(
						MainActivity.getInstance().getResources()
								.getString(R.string.app_name));
		}
	}

    /**
     * Asks before using cellular data: Yes sets isDownloadOKWithCellular and stores the given
     * reply through downloadFormData, while No only records the refusal and closes the dialog.
     */
    public void showCellularNetworkDialog(final String mReturnString, final InspectionForm[] formDefDataObject) {
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

        LocalizationHelper localeHelper = new LocalizationHelper();
        alertDialog.setTitle(localeHelper.getLocaleString(MainActivity.getInstance().getResources()
                        .getString(R.string.LOCALE_MESG_CELLULAR1),
                MainActivity.getInstance().getResources().getString(R.string.MESG_CELLULAR1)
        ));
        alertDialog.setMessage(localeHelper.getLocaleString(MainActivity.getInstance().getResources()
                        .getString(R.string.LOCALE_MESG_CELLULAR2),
                MainActivity.getInstance().getResources().getString(R.string.MESG_CELLULAR2)
        ));
        alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                localeHelper
                        .getLocaleString(
                                MainActivity.getInstance().getResources().getString(R.string.Label_YES),
                                MainActivity.getInstance().getResources().getString(R.string.yes)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MainActivity.isDownloadOKWithCellular = true;
                        downloadFormData(mReturnString, formDefDataObject);
                    }
                });
        alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                localeHelper
                        .getLocaleString(
                                MainActivity.getInstance().getResources().getString(R.string.Label_NO),
                                MainActivity.getInstance().getResources().getString(R.string.no)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MainActivity.isDownloadOKWithCellular = false;
                        alertDialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Requests categories, saves the forms and the reply's meta, starts the offline download of
     * their content, then reloads the stored-form list and refreshes the adapter so rows can show
     * their stored state. The meta is saved under the first form's id; if the reply has no meta,
     * null is saved.
     */
    public void downloadFormData(String mReturnString, InspectionForm[] formDefDataObject) {
        getAgcoCategories();

        Meta mMeta = null;
        try {
            JSONObject jsonobj = new JSONObject(mReturnString);
            mMeta = new Gson().fromJson(jsonobj.get("meta").toString(), Meta.class);

        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject, true);
        System.out.println("saveFormToDB --> downloadFormData in pdilistfragment");
        MainActivity.getMainActivityInstance().saveMetaToDB(mMeta, formDefDataObject[0].getId().toString());
        SyncHelper.downloadDataForOffline(formDefDataObject, "download_type");
        mDownloadList = MainActivity.getMainActivityInstance()
                .getForms();
        if (mDownloadList.size() > 0) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Categories are requested with pageIndex "0"; the reply arrives as the categories broadcast
     * and is stored under MACHINE_TYPES.
     */
    public void getAgcoCategories(){
        Bundle mBundle = new Bundle();
        mBundle.putString("pageIndex", "0");
        CategoriesAsyncTaskPost categoriesAsyncTask = new CategoriesAsyncTaskPost(MainActivity.getInstance(), mBundle);
        categoriesAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
}

    /**
     * Closes any previous device-block dialog and parses the reply as Meta. For DEVICE_BLOCKED,
     * the title, message and OK text are localized with resource fallbacks and the server
     * description is appended, so message M and description D become "M\nD". Other codes go to
     * displayNoResults and clear isTryAgainPressed; a null or unparseable reply, or one without a
     * described first message, shows nothing.
     */
    public void handleDeviceBlockForPdiList(String response) {
        if (device_block_alertDialog != null && device_block_alertDialog
                .isShowing()) {
            device_block_alertDialog.dismiss();
        }

        Meta mMeta = null;
        try {
            mMeta = new Gson().fromJson(response, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (mMeta != null && mMeta.getAppMessages() != null && mMeta.getAppMessages().size() > 0 && mMeta.getAppMessages().get(0).getShortDesc()!=null) {
            if (mMeta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {

                if (mMeta.getAppMessages() != null && mMeta.getAppMessages().size() > 0 && mMeta.getAppMessages().get(0).getShortDesc() != null) {
                    String tempTitle = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
                    if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null)
                        tempTitle = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
                    String tempMsg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
                    if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null)
                        tempMsg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
                    String tempOk = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
                    if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null)
                        tempOk = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));

                    tempMsg = tempMsg + "\n" + mMeta.getAppMessages().get(0).getShortDesc();
                    CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), tempMsg, tempTitle, tempMsg, tempOk);
                }
            } else {
                this.displayNoResults(response);
                MainActivity.isTryAgainPressed = false;
            }
        }
    }

    /**
     * Follows NetworkDetector.isOnline as last set by loadData; nothing happens until the menu has
     * created newLayout.
     */
    protected void showOrHiddenNewButton() {
        if (newLayout != null) {
            if (!NetworkDetector.isOnline) {
                newLayout.setVisibility(View.GONE);
            } else {
                newLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same rule for the search bar, skipped while the view is not bound.
     */
    protected void showOrHiddenSearchLayout() {
        if (searchLayout != null) {
            if (!NetworkDetector.isOnline) {
                searchLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the stored forms on a pool thread, then on the main thread stores them in
     * mDownloadList and rebinds the list through gotoAdapter. onResume and displayPDIList start it
     * with no URLs.
     */
    public class GetFormsTask extends AsyncTask<URL, Integer, ArrayList<InspectionForm[]>>{
         @Override
         protected ArrayList<InspectionForm[]> doInBackground(URL... urls) {
             return MainActivity.getMainActivityInstance().getForms();
         }

         @Override
         protected void onPostExecute(ArrayList<InspectionForm[]> mDownloadList) {
             PdiListFragment.this.mDownloadList = mDownloadList;
             gotoAdapter();
         }
    }
}
