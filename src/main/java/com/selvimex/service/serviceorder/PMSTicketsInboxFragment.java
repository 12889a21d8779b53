/*
 * Shows an inbox of PMS service tickets in which the user ticks rows and then creates one
 * inspection checklist for all of them with a POST to the bulk-update endpoint. A checkbox click
 * on a list card takes the ticket code from the checkbox tag, finds the matching inbox row, and
 * adds that row to or removes it from selectedCheckList. The same list instance is also handed to
 * the list view. The create menu item first runs isSimilarCheckList, which requires model and
 * serial on every ticked row and, when several rows are ticked, matching provider, requester,
 * subcategory and resource codes. Only then does createCheckList send their master_Id values. On a
 * SUCCESS reply the adapter is refreshed, the first returned item opens as an inspection, and the
 * selection is cleared.
 */
package com.selvimex.service.serviceorder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.common.MZCustomListView;
import com.selvimex.common.SBNavUtils;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.bulkUpdate.BulkUpdate;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dywidgets.MZInboxListView;
import com.selvimex.parser.JSONParser;
import com.selvimex.service.R;
import com.selvimex.syncengine.OfflineSyncIntentService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMSTicketsInboxFragment extends MZInboxFragment {

    /**
     * The ticked rows, in click order. The checkbox listener fills this list, isSimilarCheckList
     * and getEntityIdJsonArray read it, and it is cleared after a checklist is created. The same
     * instance is passed to MZCustomListView, so it must be mutated in place, never reassigned.
     */
    private List<HomeList> selectedCheckList = new ArrayList<>();
    /**
     * Created lazily on the first checklist request and reused after that. It is shown before the
     * service starts and dismissed in the result receiver.
     */
    ProgressDialog progressDialog;


    /**
     * Function to Inflate custom menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pms_inbox_menu, menu);
    }

    /**
     * Function to handle to Menu action methods
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The superclass handler runs for every item, but its return value is ignored. Only the
        // create item is claimed here.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case R.id.create_check_list:
                // An empty selection only shows a toast. A non-empty one that fails validation
                // gets its message from isSimilarCheckList. Either way the item counts as handled.
                if (selectedCheckList != null && selectedCheckList.size() > 0) {
                    if (isSimilarCheckList()) {
                        createCheckList();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please select at least one record", Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Global search, new-item launch, entity options and both getDetails overloads take no action
     * in this inbox.
     */
    @Override
    protected void launchGlobalSearch() {
    }

    @Override
    protected void launchNew() {
    }

    @Override
    protected void showEntityOptions(HomeList homeList, int position) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Title and icon are set again on every resume, after the superclass has run.
        textView_inboxTitle.setText("PMS Tickets");
        textView_smartBloxIcon.setText(getResources().getString(R.string.PMSTickets_icon));
    }

    public void getDetails(String entityType) {
    }

    @Override
    public void getDetails(HomeList homeList) {

    }

    @Override
    public MZInboxListView getMzInboxListView(String entityName, DownloadIconClickListener downloadIconOnClickListener, View.OnClickListener onButton_1ClickListener, View.OnClickListener onButton_2ClickListener) {
        // pmsaction1Listener is used in place of the button-1 listener passed in, so button 1 on
        // each card is the selection checkbox. Download and button-2 listeners are forwarded
        // unchanged, and the row attributes come from getAttributes below.
        return new MZCustomListView(((AppCompatActivity) getActivity()), entityName, entityNameFromBundle, getAttributes().toString(), "mz_inbox_database.db", false, downloadIconOnClickListener, pmsaction1Listener, onButton_2ClickListener, selectedCheckList);

    }


    /**
     * The inbox columns and those that the checklist rules and request read; the ticket number is
     * the card's "ST No.", which tags its checkbox.
     */
    @Override
    public JSONArray getAttributes() {
        // Only the column whose name is master_EntityCode gets its label changed. If a
        // JSONException is thrown, the exception is printed, the relabel loop stops, and the
        // columns are still returned.
        JSONArray attributes = super.getAttributes();
        try {
            for (int i = 0; i < attributes.length(); i++)
                if (attributes.getJSONObject(i).optString("name").equals("master_EntityCode"))
                    attributes.getJSONObject(i).put("label", "ST No.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These extra names are exactly the keys that getAttributeValue reads in
        // isSimilarCheckList, plus master_Id, which getEntityIdJsonArray sends.
        return withColumns(attributes, "master_Id", "product_Model", "product_Serial", "master_Provider_Code",
                "master_Requester_Code", "product_SubCategoryCode", "schedule_ResourceCode");
    }

    private void createCheckList() {
        try {
            JSONObject postObject = new JSONObject();
            postObject.put("entityType", "ServiceOrder");
            // getEntityIdJsonArray returns null only for an empty selection, which the menu
            // handler has already ruled out. The second call builds a fresh array with the same
            // contents.
            if (getEntityIdJsonArray(selectedCheckList) != null)
                postObject.put("entityIds", getEntityIdJsonArray(selectedCheckList));


            System.out.println("jdoe_post_string_check_list" + postObject.toString());

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }

            // The localized loading text is used when one is available. Otherwise the message
            // falls back to the msg_loading string resource.
            String progressMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (progressMessage == null) {
                progressDialog.setMessage(getString(R.string.msg_loading));
            } else {
                progressDialog.setMessage(progressMessage);
            }
            progressDialog.show();

            // The whole request is described to OfflineSyncIntentService through these extras: the
            // endpoint path, the method, the JSON body, save_to_realm set to false, and a receiver
            // for the reply.
            Intent intent = new Intent(getActivity(), OfflineSyncIntentService.class);
            final Bundle b = new Bundle();
            b.putString("URL", "/bulkUpdate/inspection");
            b.putString("ServiceRequestType", "POST");
            b.putString("postString", postObject.toString());
            b.putBoolean("save_to_realm", false);
            // The Handler is created on the thread that handles the menu click, so onReceiveResult
            // and the dialogs it opens run on that thread's looper.
            b.putParcelable("intent_service_listener", new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // The progress dialog is dismissed before the reply is checked. A missing
                    // bundle or result string therefore just closes it with no further message.
                    progressDialog.dismiss();
                    if (resultData != null) {
                        String responseString = resultData.getString("intent_service_result");

                        if (responseString != null) {
                            final MizeResponse mizeResponse = new JSONParser<MizeResponse>().covertJsonToDomain(responseString);
                            // Success requires a parsed response whose meta status equals SUCCESS,
                            // ignoring case. A parse result of null, a missing meta, or any other
                            // status goes to showFailureDialog with whatever was parsed.
                            if (mizeResponse != null && mizeResponse.getMeta() != null && "SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())) {
                                System.out.println("jdoe_create_check_list Success");
                                CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Checklist created successfully"
                                        , "OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // These steps wait until the user taps OK. The
                                                // refresh runs first, then navigation, then the
                                                // selection is cleared.
                                                updateAdapter();

                                                openChecklist(mizeResponse.getItems());

                                                if (selectedCheckList != null)
                                                    selectedCheckList.clear();

                                            }
                                        });

                            } else {
                                CommonUtilities.getInstance().showFailureDialog(mizeResponse, getActivity());
                            }
                        }
                    }

                }
            });
            intent.putExtras(b);
            getActivity().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openChecklist(List<?> items) {
        if (items != null) {
            Gson gson = new Gson();
            // The first response item arrives as a generic object, so it is serialized back to
            // JSON and read again as a BulkUpdate. Only that first item is used.
            BulkUpdate bulkUpdate = gson.fromJson(gson.toJson(items.get(0)), BulkUpdate.class);

            // Navigation happens only when the extension carries extn01Long. That value, as a
            // string, becomes the item id opened under SB_INSPECTION. Otherwise nothing opens.
            if (bulkUpdate != null && bulkUpdate.getExtension() != null && bulkUpdate.getExtension().getExtn01Long() != null) {
                SBNavUtils sbNavUtils = new SBNavUtils();
                sbNavUtils.openItemFromSB((AppCompatActivity) getActivity(), "SB_INSPECTION"
                        , bulkUpdate.getExtension().getExtn01Long() + "", 4, "");
            }
        }
    }

    /**
     * The checkbox's check_box_id tag holds the ticket's master_EntityCode, which getItem matches
     * to a row of the current inbox list. A tag with no matching row changes nothing.
     */
    View.OnClickListener pmsaction1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    String tag_id = ((CheckBox) v).getTag(R.string.check_box_id).toString();
                    HomeList list = getItem(tag_id);
                    // The contains check stops a row from being added twice when the same box is
                    // reported as checked again.
                    if (list != null && !selectedCheckList.contains(list)) {
                        selectedCheckList.add(list);
                    }
                    checkBox.setChecked(true);

                } else {
                    String tag_id = ((CheckBox) v).getTag(R.string.check_box_id).toString();
                    HomeList homeList = getItem(tag_id);
                    if (homeList != null) {
                        // Removal compares ticket codes, not object identity, so a separate
                        // HomeList instance for the same ticket still clears the earlier
                        // selection.
                        removeItemFromCheckedList(homeList);
                    }
                }
            }
        }
    };

    /**
     * Reads the master_EntityCode of homeList, then removes the first selected row whose own
     * master_EntityCode equals it, ignoring case, and returns at once. For example, ticking ST-7
     * and ST-9 and then unticking st-9 leaves only ST-7. Nothing happens if homeList has no such
     * attribute.
     */
    private void removeItemFromCheckedList(HomeList homeList) {
        if (selectedCheckList != null && selectedCheckList.size() > 0) {
            if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
                for (int i = 0; i < homeList.getAttributes().length; i++) {
                    if (homeList.getAttributes()[i].getName() != null) {
                        if (homeList.getAttributes()[i].getName().equalsIgnoreCase("master_EntityCode")) {
                            String id = homeList.getAttributes()[i].getValue();
                            for (int j = 0; j < selectedCheckList.size(); j++) {
                                HomeList homeListforCheck = selectedCheckList.get(j);
                                if (homeListforCheck != null && homeListforCheck.getAttributes() != null && homeListforCheck.getAttributes().length > 0) {

                                    for (int k = 0; k < homeListforCheck.getAttributes().length; k++) {
                                        if (homeListforCheck.getAttributes()[k].getName() != null) {
                                            if (homeListforCheck.getAttributes()[k].getName().equalsIgnoreCase("master_EntityCode") && id != null && homeListforCheck.getAttributes()[k].getValue() != null) {
                                                if (id.equalsIgnoreCase(homeListforCheck.getAttributes()[k].getValue())) {
                                                    selectedCheckList.remove(j);
                                                    return;
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    private boolean isAllowToCheck(HomeList homeList) {
        if (homeList != null && selectedCheckList != null && selectedCheckList.size() > 0) {
            HomeList firstHomeList = selectedCheckList.get(0);

        }
        return false;
    }


    /**
     * Scans the list view's inboxHomeList in order and returns the first row whose
     * master_EntityCode equals id, ignoring case. It returns null when there is no list or no
     * match.
     */
    private HomeList getItem(String id) {
        if (mzInboxListView.inboxHomeList != null) {
            for (int i = 0; i < mzInboxListView.inboxHomeList.size(); i++) {
                if (mzInboxListView.inboxHomeList.get(i) != null && mzInboxListView.inboxHomeList.get(i).getAttributes() != null && mzInboxListView.inboxHomeList.get(i).getAttributes().length > 0) {
                    for (int j = 0; j < mzInboxListView.inboxHomeList.get(i).getAttributes().length; j++) {
                        if (mzInboxListView.inboxHomeList.get(i).getAttributes()[j] != null && mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getName() != null) {
                            if (mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getName().toString().equalsIgnoreCase("master_EntityCode")) {
                                if (mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getValue() != null && mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getValue().equalsIgnoreCase(id)) {
                                    return mzInboxListView.inboxHomeList.get(i);
                                }

                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * With one row, only a non-empty model and serial are required. With several rows, each row
     * needs provider, requester and subcategory, a non-empty model and serial, and codes that
     * match row 0 ignoring case; row 0 also needs a resource code. The loop starts at row 0, which
     * matches itself, so its model and serial are checked too. Example: rows (P1,R1,S1,X1) and
     * (p1,R1,S1,X1) pass at i = 1, the last index, and return true. A second row with provider P2
     * shows "Criteria not matched" and returns false.
     */
    private boolean isSimilarCheckList() {
        if (selectedCheckList != null && selectedCheckList.size() > 0) {
            if (selectedCheckList.size() == 1) {
                HomeList firstHomeListItem = selectedCheckList.get(0);
                String model = getAttributeValue(firstHomeListItem, "product_Model");
                String serial = getAttributeValue(firstHomeListItem, "product_Serial");

                if (model == null || (model != null && model.isEmpty())) {
                    // Missing and empty values fail the same way, and the dialog names both fields
                    // whichever one is absent.
                    CommonUtilities.getInstance().showDialog(getActivity(), null, "info", " Model and Serial are required to create Checklist", "ok");
                    return false;
                }
                if (serial == null || (serial != null && serial.isEmpty())) {
                    CommonUtilities.getInstance().showDialog(getActivity(), null, "info", " Model and Serial are required to create Checklist", "ok");
                    return false;
                }
                return true;
            } else {
                HomeList firstHomeListItem = selectedCheckList.get(0);
                String firstProvider = getAttributeValue(firstHomeListItem, "master_Provider_Code");
                String firstRequester = getAttributeValue(firstHomeListItem, "master_Requester_Code");
                String firstProductSubCategory = getAttributeValue(firstHomeListItem, "product_SubCategoryCode");
                String firstResource = getAttributeValue(firstHomeListItem, "schedule_ResourceCode");
                String firstModel = getAttributeValue(firstHomeListItem, "product_Model");
                String firstSerial = getAttributeValue(firstHomeListItem, "product_Serial");

                if (firstProvider == null || firstRequester == null || firstProductSubCategory == null || firstResource == null) {
                    Toast.makeText(getActivity(), "Criteria not matched", Toast.LENGTH_LONG).show();
                    return false;
                }


                for (int i = 0; i < selectedCheckList.size(); i++) {
                    HomeList currentHomeListItem = selectedCheckList.get(i);
                    String secondProvider = getAttributeValue(currentHomeListItem, "master_Provider_Code");
                    String secondRequester = getAttributeValue(currentHomeListItem, "master_Requester_Code");
                    String secondResource = getAttributeValue(currentHomeListItem, "schedule_ResourceCode");
                    String secondProductSubCategory = getAttributeValue(currentHomeListItem, "product_SubCategoryCode");
                    String secondModel = getAttributeValue(currentHomeListItem, "product_Model");
                    String secondSerial = getAttributeValue(currentHomeListItem, "product_Serial");

                    if (secondProvider == null || secondRequester == null || secondProductSubCategory == null) {
                        Toast.makeText(getActivity(), "Criteria not matched", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if (secondModel == null || (secondModel != null && secondModel.isEmpty())) {
                        CommonUtilities.getInstance().showDialog(getActivity(), null, "info", " Model and Serial are required to create Checklist", "ok");
                        return false;
                    }
                    if (secondSerial == null || (secondSerial != null && secondSerial.isEmpty())) {
                        CommonUtilities.getInstance().showDialog(getActivity(), null, "info", " Model and Serial are required to create Checklist", "ok");
                        return false;
                    }

                    // firstResource is known non-null here; secondResource may be missing
                    if (firstProvider.equalsIgnoreCase(secondProvider)
                            && firstProductSubCategory.equalsIgnoreCase(secondProductSubCategory)
                            && firstRequester.equalsIgnoreCase(secondRequester)
                            && firstResource.equalsIgnoreCase(secondResource)
                    ) {
                        // A match only moves on to the next row. True is returned only once the
                        // last row has matched as well.
                        if (i == selectedCheckList.size() - 1)
                            return true;
                    } else {
                        Toast.makeText(getActivity(), "Criteria not matched", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }
        } else {
            Toast.makeText(getActivity(), "Criteria not matched", Toast.LENGTH_LONG).show();
            return false;
        }
        return false;
    }


    /**
     * Returns the value of the first attribute whose name equals key, ignoring case. It returns
     * null for a null row, no attributes, or no match, and callers treat null as "missing".
     */
    private String getAttributeValue(HomeList homeList, String key) {
        if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
            for (int i = 0; i < homeList.getAttributes().length; i++) {
                if (homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase(key)) {
                    return homeList.getAttributes()[i].getValue();
                }
            }
        }
        return null;
    }

    /**
     * Builds one entry per selected row from that row's first master_Id attribute. Rows without
     * one add nothing, so two rows where only one has a master_Id give a one-element array. A null
     * or empty selection returns null rather than an empty array.
     */
    private JSONArray getEntityIdJsonArray(List<HomeList> selectedCheckList) {
        JSONArray entityCodeJSONArray = null;
        if (selectedCheckList != null && selectedCheckList.size() > 0) {
            entityCodeJSONArray = new JSONArray();
            for (int i = 0; i < selectedCheckList.size(); i++) {
                HomeList homeList = selectedCheckList.get(i);
                if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
                    for (int j = 0; j < homeList.getAttributes().length; j++) {
                        if (homeList.getAttributes()[j] != null && homeList.getAttributes()[j].getName() != null && homeList.getAttributes()[j].getName().equalsIgnoreCase("master_Id")) {
                            entityCodeJSONArray.put(homeList.getAttributes()[j].getValue());
                            break;
                        }
                    }
                }
            }
        }
        return entityCodeJSONArray;
    }

    /**
     * Removes a selected row whose master_Id attribute equals id, ignoring case. After a match the
     * inner loop stops and the outer loop goes on from the next index.
     */
    private void removeItemFromCheckedList(String id) {
        if (selectedCheckList != null && selectedCheckList.size() > 0) {
            for (int i = 0; i < selectedCheckList.size(); i++) {
                HomeList currentHome = selectedCheckList.get(i);
                if (currentHome != null && currentHome.getAttributes() != null && currentHome.getAttributes().length > 0) {
                    for (int j = 0; j < currentHome.getAttributes().length; j++) {
                        if (currentHome.getAttributes()[j] != null && currentHome.getAttributes()[j].getName() != null && currentHome.getAttributes()[j].getName().equalsIgnoreCase("master_Id")
                                && currentHome.getAttributes()[j].getValue().equalsIgnoreCase(id)) {
                            selectedCheckList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

}
