/*
 * Runs the inspection list screen. For the current tab it chooses the form category in getEntity
 * and the server filter attributes in getAdditionalAttributes, and it offers the New action to
 * users who are not admins. A long press on a row highlights it, stores mDeletePosition and starts
 * a context action bar. Its delete item opens a confirmation dialog. Confirming fetches that form,
 * marks it Deleted and saves it back. Error responses pass through handleDeviceBlockForPdiList,
 * which shows a blocked-device alert, the no-results view or a message dialog.
 */
package com.selvimex.pdi.agco;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.TabListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * fragment that contains the inspection list
 */
public class BasePdiListFragment extends PdiListFragment {

    public BasePdiListFragment() {
    }

    /**
     * Set while the delete action mode is showing. onDestroyActionMode clears it, and
     * handleLongPress will not start a second mode while it is set.
     */
    private ActionMode mActionMode = null;
    /**
     * The row painted red by the last accepted long press. It is reset to white when the action
     * mode ends or the user declines the delete.
     */
    private View  selectedView;
    /**
     * Codes from every setDealers call are added here. Neither this array nor dealersString is
     * cleared anywhere in this class.
     */
    private JSONArray dealersList = new JSONArray();
    /**
     * Dealer codes joined with commas, leaving out the user's own CODE preference. Used as the IN
     * value of the branch filter; when empty, the filter uses the user's own code instead.
     */
    String dealersString = "";
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu did not change when the mode was
            // refreshed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Because this clears the pending position, any delete must read mDeletePosition
            // before mode.finish() runs.
            mDeletePosition = -1;
            if(selectedView != null){
                selectedView.setBackgroundColor(Color.WHITE);
            }

            // Redraws the list so the row views lose the red highlight.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            mActionMode = null;

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // context_menu supplies the delete item handled in onActionItemClicked.
            inflater.inflate(R.menu.context_menu, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if(item.getItemId() == R.id.delete) {
                // The mode is passed on so the dialog's buttons can close the action bar once the
                // user answers.
                confirmDelete(mode);
                return true;
            }
            return false;
        }
    };

    /*
     * show a confirmation dialog for deleting a inspection
     */
    public void confirmDelete(final ActionMode mode){

        String defaultMsg = getResources().getString(R.string.dialog_confirm_delete);
        String defaultYes = getResources().getString(
                R.string.yes);
        String defaultNo = getResources()
                .getString(R.string.no);

        // Each string uses the localized value for its key and falls back to the bundled resource
        // when that lookup returns null.
        String msg = LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Delete_Confirmation)) != null ? LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Delete_Confirmation)) : defaultMsg;
        String yes = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) : defaultYes;
        String no = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO)) : defaultNo;

        // The dialog is built on the MainActivity instance, not on the fragment's own context.
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.getInstance());
        alert.setMessage(msg);
        alert.setPositiveButton(yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // This must come before mode.finish(), because finish() calls onDestroyActionMode,
                // which sets mDeletePosition to -1.
                deleteCurrentItem();
                mode.finish();

            }
        });

        alert.setNegativeButton(no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mode.finish();
                if(selectedView != null){
                    selectedView.setBackgroundColor(Color.WHITE);
                }
                mDeletePosition = -1;

            }
        });
        AlertDialog alter = alert.create();

        alter.show();
    }

    /**
     * Deletion happens asynchronously: the form is fetched by its master_Id, its status set to
     * Deleted, and the form saved back. Nothing is removed from mPdiList here.
     */
    private void deleteCurrentItem(){
        if(mDeletePosition < 0){
            return;
        }


        // Bounds check. With 3 rows, position 2 passes (3 >= 3) and position 3 is skipped.
        if (mPdiList.size() >= mDeletePosition + 1) {
            HomeList item = mPdiList.get(mDeletePosition);
            String masterId = "";
            if(item != null) {
                // The loop has no break, so if several attributes are named master_Id the last one
                // wins. With none, masterId stays empty.
                for(int i = 0; i< item.getAttributes().length;i++){
                    if(item.getAttributes()[i].getName().equals("master_Id")){
                        masterId =  item.getAttributes()[i].getValue();

                    }
                }

                // This is set before the connectivity check, so it becomes true even offline, when
                // no request is sent.
                isDelete = true;
                if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {

                    // The anonymous task captures masterId, so resetting mDeletePosition
                    // afterwards does not change the request already running.
                    new PdiDetailsAsyncTaskPost(MainActivity.getInstance(), masterId, "download_type") {
                        @Override
                        public void onPostExecute(String content) {
                            if (checkForSuccess()) {
                                Log.e("onPostExecute", "onPostExecute method");
                                try {
                                    progress.dismiss();

                                    // The response must contain an "items" array, and only its
                                    // first form is marked Deleted and saved. A missing key, bad
                                    // JSON or an empty array ends in the catch below and is only
                                    // logged.
                                    JSONObject tempJsonObj = new JSONObject(mReturnString);
                                    InspectionForm[] formItems = new Gson().fromJson(tempJsonObj.get("items").toString(), InspectionForm[].class);

                                    formItems[0].setInspectionStatus("Deleted");
                                    String formStr = new Gson().toJson(formItems[0]);
                                    new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), formStr, 0).executeOnExecutor(MizeAsyncTask.THREAD_POOL);


                                } catch (Exception e) {
                                    Log.e("onPostExecute", String.valueOf(e.getMessage()));
                                }
                            } else {
                                try {
                                    Meta meta = null;
                                    // A failed response can still carry a device-block or
                                    // no-results message; handleDeviceBlockForPdiList decides
                                    // which one.
                                    if(mReturnString != null) {
                                        // parsing first keeps malformed responses away from the device block handling
                                        meta = new Gson().fromJson(mReturnString, Meta.class);
                                        BasePdiListFragment.this.handleDeviceBlockForPdiList(mReturnString);
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }finally{
                                    // The progress dialog is closed whatever the parsing outcome.
                                    if(progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }
                            }
                        }
                    }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                }
            }

        }


        // This runs immediately, before the asynchronous delete finishes. It also runs when the
        // position was out of range.
        mDeletePosition = -1;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.selvimex.pdi.fragment.WorkQueueFragment.getFormTypeBasedonFormCategory(); // the new inspection's types, which New's form reads
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getEntity() {
        // The result depends on selectedSrc and the two tab flags. It is also stored in
        // ApplicationContext.formCategory as a side effect.
        if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")){
            // In the advanced case MY_PDI is checked first, so with both flags set the result is
            // AdvancedInspection.
            if(InspectionSpecs.MY_PDI){
                ApplicationContext.formCategory = "AdvancedInspection";
            }else if(InspectionSpecs.MY_BRANCH_PDI){
                ApplicationContext.formCategory = "MyAdvancedBranchPDI";
            }else{
                ApplicationContext.formCategory = "AdvancedInspection";
            }

        }else{
            // Whatever this branch assigns is overwritten by the if/else that follows. The outcome
            // is MyBranchPDI when MY_BRANCH_PDI is set, and PDI otherwise.
            if(InspectionSpecs.MY_PDI){
                ApplicationContext.formCategory = "PDI";
            }

            if(InspectionSpecs.MY_BRANCH_PDI){
                ApplicationContext.formCategory = "MyBranchPDI";
            }else{
                ApplicationContext.formCategory = "PDI";
            }

        }


         return ApplicationContext.formCategory;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.getMainActivityInstance().tempSerialNumber = null;
        // Both flags are cleared first and MY_PDI is set again afterwards. So if both tab flags
        // are true, the screen ends in my-PDI mode with branch mode off.
        if (TabListener.BASE_PDI) {
            InspectionSpecs.MY_BRANCH_PDI = false;
            InspectionSpecs.MY_PDI = false;
        }
        if (TabListener.MY_PDI) {
            InspectionSpecs.MY_PDI = true;
        }
        searchLayout.setVisibility(View.VISIBLE);
        savedSearchRow.setVisibility(View.GONE);
        if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")){
            MainActivity.getInstance().setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.Label_Adavanced_Inspection), getResources().getString(R.string.adv_insp)));
        }else{
            MainActivity.getInstance().setTitle(getResources().getString(R.string.PDI));
        }

        // Users whose TYPECODE preference contains "admin", in any letter case, get no New action
        // and no options menu.
        if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("admin")) {
            MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
            this.setHasOptionsMenu(false);
        } else {
            MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
            this.setHasOptionsMenu(true);
        }
        // Makes onCreateOptionsMenu run again with the updated mShowNewAction value.
        MainActivity.getInstance().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        if (MainActivity.getMainActivityInstance().fields.mShowNewAction) {

            // Replace the menu with the "new" action
            menu.clear();
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.agco_new_menu, menu);

            // The New action is a custom action view, so its click is handled by this TextView
            // listener instead of onOptionsItemSelected.
            TextView tv = (TextView) menu.findItem(R.id.newItem).getActionView().findViewById(R.id.textViewNew);
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New)) != null) {
                tv.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New)));
            }

            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewInspectionFormFragment f = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();

                    MainActivity.getMainActivityInstance().navigateToTabFragment(f);
                }

            });

        } else {
            menu.clear();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Paging goes back to the first page and the list reference is dropped while the screen is
        // away.
        mPdiPageIndex = 1;
        mPdiList = null;

        if (mActionMode != null) {
            // finish() runs onDestroyActionMode, which clears the highlight and the pending delete
            // position.
            mActionMode.finish();
        }

        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        this.setHasOptionsMenu(false);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Returns false for every item, because the only action this fragment adds handles clicks
       // through its own listener.
       return false;
    }

    @Override
    public void hideSearchItems() {
        imgFloppy.setVisibility(View.GONE);
        txt_select_from.setVisibility(View.GONE);
        save_search.setVisibility(View.GONE);
    }

    @Override
    public void setDealers(String sortedReturnString){
        BusinessEntity[] dealersArray = new Gson().fromJson(sortedReturnString, BusinessEntity[].class);

        for(int i=0; i<dealersArray.length; i++) {
            // Each code is added to the shared dealersList before the filtering pass below.
            dealersList.put(dealersArray[i].getCode());

        }
        if(dealersList.length() > 0) {
            for(int i=0; i<dealersList.length(); i++) {
                try {
                    // Make sure that we do not include the current business entity in the list being sent to backend
                    if(!dealersList.get(i).equals(MainActivity.getMainActivityInstance().getPreference("CODE"))){
                        // The first code is added without a leading comma. For example, codes A,
                        // B, C with own CODE B give "A,C".
                        if(dealersString.equals("")){
                            dealersString = dealersString + dealersList.get(i);
                        }else{
                            dealersString = dealersString + "," + dealersList.get(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public JSONArray getAdditionalAttributes(){
        JSONArray attributes = new JSONArray();
        if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("admin")) {
            return attributes;
        }
        if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")){
            try {


                // Branch mode is checked before MY_PDI, so it wins when both are set. Each filter
                // pairs a Draft status condition with a requestor-code condition, and with neither
                // flag set the array stays empty.
                if(InspectionSpecs.MY_BRANCH_PDI) {

                    JSONObject draft = new JSONObject();
                    try {
                        draft.put("name", "master_InspectionStatus");
                        draft.put("value", "Draft");
                        draft.put("condition", "EQ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject entityCode = new JSONObject();
                    entityCode.put("name", "master_RequestorCode");
                    // With no dealer codes collected, the filter uses the user's own code with
                    // EQN. Otherwise it matches any collected code with IN, for example the value
                    // "A,C".
                    if(dealersString.equals("")){
                        entityCode.put("value", MainActivity.getMainActivityInstance().getPreference("CODE"));
                        entityCode.put("condition", "EQN");
                    }else{
                        entityCode.put("value", dealersString);
                        entityCode.put("condition", "IN");
                    }

                    attributes.put(draft);
                    attributes.put(entityCode);
                }else if(InspectionSpecs.MY_PDI){

                    JSONObject draft = new JSONObject();
                    try {
                        draft.put("name", "master_InspectionStatus");
                        draft.put("value", "Draft");
                        draft.put("condition", "EQ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject entityCode = new JSONObject();
                    entityCode.put("name", "master_RequestorCode");
                    entityCode.put("value", MainActivity.getMainActivityInstance().getPreference("CODE"));
                    entityCode.put("condition", "EQ");
                    attributes.put(draft);
                    attributes.put(entityCode);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return attributes;
    }
    @Override
    public boolean handleLongPress(View v, int ItemPosition){

        // A delete still waiting is cancelled first. finish() runs onDestroyActionMode, which
        // clears mActionMode so the check below can pass.
        if(mDeletePosition >= 0 && mActionMode != null) {
            mActionMode.finish();
        }

        if(mActionMode != null ) {
            return false;
        }
        HomeList item = mPdiList.get(ItemPosition);
        String masterStatus = "";
        if(item != null) {
            // Stops at the first master_InspectionStatus attribute. An item without one keeps an
            // empty status and can still be deleted.
            for(int i = 0; i< item.getAttributes().length;i++){
                if(item.getAttributes()[i].getName().equals("master_InspectionStatus")){
                    masterStatus =  item.getAttributes()[i].getValue();
                    break;
                }
            }
        }
        // Rows with status pending or InReview, in any letter case, cannot be picked for deletion;
        // returning false leaves the press unconsumed.
        if(masterStatus.equalsIgnoreCase("pending") || masterStatus.equalsIgnoreCase("InReview")){
            return false;
        }
        v.setBackgroundColor(Color.RED);
        this.selectedView = v;
        mActionMode = MainActivity.getInstance().startActionMode(mActionModeCallback);
        // The position is stored after the mode starts; deleteCurrentItem reads it once the user
        // confirms.
        mDeletePosition = ItemPosition;

        return true;
    }

    @Override
    public void handleDeviceBlockForPdiList(String aResponseText) {
        Meta meta = null;
        try {
            meta = new Gson().fromJson(aResponseText, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Only the first app message is checked, and only when it has a short description.
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {
            if(meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
                showTryAgainDialog(MainActivity.getInstance(), meta);
            }else if(meta.getAppMessages().get(0).getCode().equalsIgnoreCase("NO_RESULTS_FOUND_001")){
                displayNoResults(aResponseText);
            }else{
                MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc());
            }

        }
    }

    @Override
    public void displayNoResults(String aResponseText) {


        // The response text is not used here: the header is refreshed, the list hidden and the
        // no-results text shown.
        setHeader();
        list_pdi.setVisibility(View.GONE);
        noResultsTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the blocked-device alert the same way as AgcoSyncHelper.showTryAgainDialog: localized
     * strings with resource fallbacks, the server description added after a newline, and the alert
     * raised on MainActivity.
     */
    public void showTryAgainDialog(AppCompatActivity mActivity, Meta meta) {
        if (mActivity != null && meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 &&
                meta.getAppMessages().get(0).getShortDesc() != null) {
            String title = mActivity.getResources().getString(R.string.deactivation_title);
            if(LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null){
                title = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title));
            }
            String msg = mActivity.getResources().getString(R.string.deactivation_msg);


            if(LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null){
                msg = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            }
            String okString = mActivity.getResources().getString(R.string.Label_OK);
            if(LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_OK)) != null){
                okString = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_OK));
            }

            msg = msg + "\n" + meta.getAppMessages().get(0).getShortDesc();
            CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),msg, title, msg, okString);
        }

    }
}
