/*
 * Shows the Couchbase documents stored on the device for the SB picked in CDBOfflineDataHolder as
 * a list of cards, each row a label-to-value map. onCreateView wires the views, reads the selected
 * SB and loads the card layout JSON from assets. onResume optionally registers a pull listener and
 * calls refreshOfflineDocList, which queries CouchbaseHandler, turns each Document into a row
 * through getValuesLabelMap and installs a new adapter. A tap opens the record through SBNavUtils
 * by SB type, and a long press offers sync (only when online) or delete. List positions index
 * straight into offlineDocsList, so that list and the adapter rows must come from the same
 * refresh.
 */
package com.selvimex.androidutils.offline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.couchbase.lite.Document;
import com.couchbase.lite.replicator.Replication;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CDBPullListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.couchbase.OfflineRecordsSyncHelper;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import models.CardItem;

/**
 * Fragment that owns the offline list for one SB; its state lives in the fields below and is
 * rebuilt on each refresh.
 */
public class SBOfflineDownloadsFragment extends Fragment {
    /**
     * Replaced on every refresh; row i of the adapter is built from element i, so click and
     * long-click positions are used directly as indexes here.
     */
    public List<Document> offlineDocsList;
    /**
     * Created lazily by syncRecord the first time a record is synced and reused afterwards.
     */
    public OfflineRecordsSyncHelper syncHelper;
    TextView txt_no_of_records;
    TextView txt_sb_name;
    SwipeRefreshLayout swipe_to_refresh;
    /**
     * SB source name chosen in onCreateView; compared case-insensitively for routing and mapping,
     * and lowercased for the display-name lookup.
     */
    public String selectedSb = "";
    public ListView listview;
    Gson gson;
    private Typeface mTypeface;
    /**
     * Created only by showProgressDialog; hideProgressBar dismisses it but leaves the field set.
     */
    private ProgressDialog progressDialog;
    private boolean isDocsLoaded;
    /**
     * Raw JSON read from the offline_sb_downloads.json asset in onCreateView; getCardItems parses
     * it on each call, and null or empty text means no card items, so rows carry no card fields.
     */
    @Nullable
    private String cardItemsJson;

    /**
     * Only delegates; all view setup is done in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the global search results layout, so its result container is forced visible and
        // the inbox label is hidden below.
        View view = inflater.inflate(R.layout.global_search_results_layout, container, false);
        gson = new Gson();
        LinearLayout linearLayout = view.findViewById(R.id.searchResultContainer);
        linearLayout.setVisibility(View.VISIBLE);
        // The SB icon is drawn as a text glyph, so its TextView needs this font from assets.
        mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        TextView txt_sb_img = view.findViewById(R.id.txt_sb_img);

        ImageView polgon = view.findViewById(R.id.global_search_img_polygon);
        polgon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polygon));
        // The holder must already hold a selected SB object when this view is created, since
        // getItemIcon is called on it with no null check.
        NavMenu sbObj = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        if (sbObj.getItemIcon() != null)
            txt_sb_img.setText(sbObj.getItemIcon());
        // The holder's SB name wins; the menu item's source is used only when that name is null,
        // so an empty name is kept as is.
        selectedSb = CDBOfflineDataHolder.getInstance().getSelectedSBName();
        if (selectedSb == null)
            selectedSb = sbObj.getItemSrc();
        txt_sb_img.setTypeface(mTypeface);
        txt_sb_name = view.findViewById(R.id.txt_sb_name);
        TextView txt_inbox = view.findViewById(R.id.txt_inbox);
        txt_inbox.setText("Records");
        txt_inbox.setVisibility(View.GONE);
        txt_no_of_records = view.findViewById(R.id.txt_no_of_records);
        listview = view.findViewById(R.id.listViewResults);
        swipe_to_refresh = view.findViewById(R.id.gbl_srch_swipe_to_refresh);
        // Loaded here, before onResume triggers the first refresh, because getCardItems reads this
        // field when rows are built.
        cardItemsJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "offline_sb_downloads.json");
        listview.setDivider(null);
        // The display name is looked up by the lowercased SB name, e.g. "SB_FORMS" is looked up as
        // "sb_forms"; with no map at all the raw SB name is shown instead.
        LinkedHashMap<String, String> sbMap = CDBOfflineDataHolder.getInstance().getOfflinSBList();
        if (sbMap != null) {
            String name = sbMap.get(selectedSb.toLowerCase());
            txt_sb_name.setText(name);
        } else {
            txt_sb_name.setText(selectedSb);
        }

        // Pull to refresh re-queries the database; handleSwipeToRefresh, called at the end of the
        // refresh, stops the spinner.
        swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOfflineDocList();
            }
        });
        swipe_to_refresh.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());
        // Routes a tap by SB name: the six form-like SBs, off_contacts and the two support SBs
        // open through openItemFromSBOffline with the uppercased SB name and the value 4, the
        // partner360 case under the client and flag check opens through its own inspection method
        // with the bundle, and any other SB goes to openNewActivity with the bundle.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
                // pos is used as a direct index into offlineDocsList, relying on the adapter
                // having been built from that same list.
                if (offlineDocsList != null && offlineDocsList.get(pos) != null) {
                    Bundle bundle = new Bundle();
                    SBNavUtils sbNavUtils = new SBNavUtils();
                    // String.valueOf turns a missing entityData property into the text "null"
                    // rather than a null extra.
                    bundle.putString("OFFLINE_FORM_OBJECT", String.valueOf(offlineDocsList.get(pos).getProperty("entityData")));
                    // form based SBs open the offline form item, others go by SB type
                    if (selectedSb.equalsIgnoreCase("SB_FORMS") || selectedSb.equalsIgnoreCase("SB_INSPECTION") || selectedSb.equalsIgnoreCase("SB_SERVICE_QUOTE") || selectedSb.equalsIgnoreCase("SB_SERVICE_ORDER") || selectedSb.equalsIgnoreCase("SB_WARRANTY") || selectedSb.equalsIgnoreCase("SB_PARTNER360")) {
                        if (Utils.getInstance().isAClient("weber") && CommonUtilities.getInstance().isPartner360 && selectedSb.equalsIgnoreCase("SB_PARTNER360")) {
                            sbNavUtils.openInspectionForWeberOffline((AppCompatActivity) getActivity(), bundle);
                        } else
                            sbNavUtils.openItemFromSBOffline((AppCompatActivity) getActivity(), selectedSb.toUpperCase(), String.valueOf(offlineDocsList.get(pos).getProperty("entityData")), 4);
                    } else if (selectedSb.equalsIgnoreCase("off_contacts")) {
                        sbNavUtils.openItemFromSBOffline((AppCompatActivity) getActivity(), selectedSb.toUpperCase()
                                , String.valueOf(offlineDocsList.get(pos).getProperty("entityData")), 4);
                    } else if (selectedSb.equalsIgnoreCase("SB_SUPPORT") || selectedSb.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
                        sbNavUtils.openItemFromSBOffline((AppCompatActivity) getActivity(), selectedSb.toUpperCase()
                                , String.valueOf(offlineDocsList.get(pos).getProperty("entityData")), 4);
                    } else
                        sbNavUtils.openNewActivity((AppCompatActivity) getActivity(), selectedSb.toUpperCase(), bundle);
                }
            }
        });
        // Returning true consumes the long press, so no item click follows it.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                showOptionsDialog(i);
                return true;
            }
        });
        return view;
    }

    /**
     * The actions are fixed when the dialog opens: with internet it offers Sync and delete,
     * without it only delete. The handler dispatches on the label text case-insensitively, so
     * labels and branches must match.
     */
    public void showOptionsDialog(int listPos) {
        final String[] actions;
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity()))
            actions = new String[]{"Sync", "delete"};
        else
            actions = new String[]{"delete"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Pick an Action")
                .setItems(actions, (dialog, which) -> {
                    if (actions[which].equalsIgnoreCase("Sync")) {
                        syncRecord(listPos);
                    } else if (actions[which].equalsIgnoreCase("Errors")) {
                        if (offlineDocsList != null && offlineDocsList.get(listPos) != null) {
                            showErrorInfoDialog(offlineDocsList.get(listPos));
                        }
                    } else if (actions[which].equalsIgnoreCase("delete")) {
                        if (offlineDocsList != null && offlineDocsList.get(listPos) != null) {
                            // Deleting and then refreshing rebuilds offlineDocsList, so positions
                            // taken before the delete no longer point to the same documents.
                            CouchbaseHandler.getInstance().deleteDocument(offlineDocsList.get(listPos));
                            refreshOfflineDocList();
                            Toast.makeText(getContext(), "Record Deleted successfully", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Parses the document's entityMeta JSON into ResponseMeta and shows the joined message text
     * with the document's id as title; both properties are cast to String, so they must be strings
     * or absent.
     */
    private void showErrorInfoDialog(Document document) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        String entityMeta = (String) document.getProperty("entityMeta");
        ResponseMeta meta = gson.fromJson(entityMeta, ResponseMeta.class);
        String errorMsg = getErrorMsgFromMeta(meta);
        alertDialog.setMessage(errorMsg);
        alertDialog.setTitle((String) document.getProperty("id"));
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Checks connectivity again at sync time, since it may have changed after the options dialog
     * opened. Only a document whose syncReady flag is true is passed to saveNsyncDocument together
     * with selectedSb; otherwise a toast reports it as not completed.
     */
    public void syncRecord(int i) {
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            if (syncHelper == null) syncHelper = new OfflineRecordsSyncHelper();
            if (offlineDocsList != null) {
                Document document = offlineDocsList.get(i);
                // A missing flag counts as false; a present one is unboxed, so it must be stored
                // as a Boolean.
                boolean syncReady = document.getProperty("syncReady") != null && (boolean) document.getProperty("syncReady");
                if (syncReady) {
                    syncHelper.saveNsyncDocument(getActivity(), document, selectedSb);
                } else {
                    Toast.makeText(getActivity(), "selected Document is Not completed..", Toast.LENGTH_SHORT).show();
                }
            }
        } else
            CommonUtilities.getInstance().showDialog(getActivity(), null, "info", "No internet COnnection", "ok");

    }

    /**
     * Acts only when the meta holds at least one app message: it shows a retry toast when the
     * joined text contains the connect-failure message, and prints the joined text either way.
     */
    private void handleFailure(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String errorMsg = getErrorMsgFromMeta(meta);
            if (errorMsg.toString().contains("Cannot connect to server !")) {
                Toast.makeText(getActivity(), "Cannot connect to server ! Try Again..", Toast.LENGTH_SHORT).show();
            }

            System.out.println("saving errors : " + errorMsg);
        }
    }

    /**
     * Appends each message's short description followed by a newline, e.g. messages "A" and "B"
     * give "A\nB\n"; a null meta or empty message list gives the fixed fallback text.
     */
    private String getErrorMsgFromMeta(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            StringBuffer errorMsg = new StringBuffer();
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                errorMsg.append(meta.getAppMessages().get(i).getShortDesc() + "\n");
            }
            return errorMsg.toString();
        }
        return "no Errors found / meta is null";
    }

    /**
     * When the Couchbase feature is on, a pull listener is added on each resume and removed in
     * onPause. Each replication change reloads the list on the UI thread. The list is then loaded
     * once directly, so it is current even with no pull event.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB")) {
            // listen for database change...
            CouchbaseHandler.getInstance().addPullListener(new CDBPullListener() {
                @Override
                public void onPull(Replication.ChangeEvent event) {
                    System.out.println("alex database changed..");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            refreshOfflineDocList();
                        }
                    });
                }
            });
        }
        refreshOfflineDocList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, even when onResume skipped adding a listener because the feature
        // was off.
        CouchbaseHandler.getInstance().removePullListener();
    }

    /**
     * Rebuilds everything shown from the database. A null result from the handler leaves an empty
     * row list and shows "Records 0"; otherwise there is one row per document in the same order,
     * so the count equals the number of documents.
     */
    private void refreshOfflineDocList() {
        // get downloaded records of the selected SB from Couchbase
        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSb);
        ArrayList<HashMap<String, String>> listItems = new ArrayList<>();
        if (offlineDocsList != null) {
            for (Document document : offlineDocsList) {
                listItems.add(getSBDocuments(document));
            }
        }
        txt_no_of_records.setText("Records " + listItems.size());
        setAdapter(listItems);
        handleSwipeToRefresh();
    }

    /**
     * Builds a new adapter on each call instead of updating the old one, so the list always
     * reflects the rows just passed in.
     */
    public void setAdapter(ArrayList<HashMap<String, String>> list) {
        SBOfflineDownloadsAdapter mAdapter = new SBOfflineDownloadsAdapter((AppCompatActivity) getActivity(), list);
        listview.setAdapter(mAdapter);
    }

    /**
     * Looks up the card items for selectedSb on every call, so the asset JSON is parsed once per
     * document during a refresh; the result depends only on selectedSb.
     */
    private HashMap<String, String> getSBDocuments(Document document) {
        ArrayList<CardItem> cardItems;
        cardItems = getCardItems(selectedSb);
        return getValuesLabelMap(document, cardItems);
    }

    /**
     * Turns one stored document into a row map whose keys are the card labels and whose values are
     * read from the entity JSON by domain path. Inspection and form payloads are read as an array,
     * and only the first element is kept with its form definition's form cleared, so paths run
     * against one object without the form body; that array must have at least one element.
     */
    private HashMap<String, String> getValuesLabelMap(Document document, ArrayList<CardItem> cardItems) {
        String entityData = (String) document.getProperty("entityData");
        // array payloads are reduced to their first element before the domain paths are read
        if (entityData != null && (selectedSb.equalsIgnoreCase("SB_INSPECTION") || selectedSb.equalsIgnoreCase("sb_forms"))) {
            InspectionForm[] form = gson.fromJson(entityData, InspectionForm[].class);
            InspectionForm inspectionForm = form[0];
            if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                inspectionForm.getFormInstance().getFormDefinition().setForm(null);
            }
            entityData = gson.toJson(inspectionForm);
        } else if (selectedSb.equalsIgnoreCase("off_contacts")) {
            // Contacts and parts catalog payloads are unwrapped to their first element only when
            // the text starts with "["; a single object is left unchanged.
            if (entityData != null && entityData.startsWith("[")) {
                BusinessEntityContact[] entityArray = gson.fromJson(entityData, BusinessEntityContact[].class);
                BusinessEntityContact businessEntityContact = entityArray[0];
                entityData = gson.toJson(businessEntityContact);
            } else
                entityData = (String) document.getProperty("entityData");
        } else if (selectedSb.equalsIgnoreCase("SB_PARTS_CATALOG")) {
            if (entityData != null && entityData.startsWith("[")) {
                PartsCatalogTableContents[] entityArray = gson.fromJson(entityData, PartsCatalogTableContents[].class);
                PartsCatalogTableContents tableContents = entityArray[0];
                entityData = gson.toJson(tableContents);
            } else
                entityData = (String) document.getProperty("entityData");
        }
        // Both flags default to false when the property is missing and are stored below as the
        // strings "true" or "false".
        boolean syncReady = (document.getProperty("syncReady") != null) ? (boolean) document.getProperty("syncReady") : false;
        boolean isNewForm = (document.getProperty("isNewForm") != null) ? (boolean) document.getProperty("isNewForm") : false;
        // With no entity data there is nothing to evaluate paths on, so null is returned instead
        // of a map; refreshOfflineDocList adds whatever this returns as a row.
        if (entityData == null) {
            System.out.println("sam selected offline doc entity data is Null");
            return null;
        } else {
            LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
            String firstKeyDomainPath, secondKeyDomainPath, thirdKeyDomainPath, forthKeyDomainPath,
                    fifthKeyDomainPath, sixthKeyDomainPath, seventhKeyDomainPath, eighthKeyDomainPath,
                    ninthKeyDomainPath, tenthKeyDomainPath, eleventhKeyDomainPath, twelvethKeyDomainPath,
                    thirteenthKeyDomainPath, fourteenthKeyDomainPath, fifteenthKeyDomainPath, recordId, recordStatusDomainPath;
            // For each card item, each of the fifteen numbered key and path pairs is added only
            // when both the path and the label are non-empty, e.g. label "Name" with path "x.name"
            // gives Name mapped to the value found at x.name. A later card item with the same
            // label overwrites the value but keeps its first position in the LinkedHashMap.
            if (cardItems != null) {
                for (int i = 0; i < cardItems.size(); i++) {
                    firstKeyDomainPath = cardItems.get(i).getFirstKeyDomainPath();
                    secondKeyDomainPath = cardItems.get(i).getSecondKeyDomainPath();
                    thirdKeyDomainPath = cardItems.get(i).getThirdKeyDomainPath();
                    forthKeyDomainPath = cardItems.get(i).getForthKeyDomainPath();
                    fifthKeyDomainPath = cardItems.get(i).getFifthKeyDomainPath();
                    sixthKeyDomainPath = cardItems.get(i).getSixthKeyDomainPath();
                    seventhKeyDomainPath = cardItems.get(i).getSeventhKeyDomainPath();
                    eighthKeyDomainPath = cardItems.get(i).getEighthKeyDomainPath();
                    ninthKeyDomainPath = cardItems.get(i).getNinthKeyDomainPath();
                    tenthKeyDomainPath = cardItems.get(i).getTenthKeyDomainPath();
                    eleventhKeyDomainPath = cardItems.get(i).getEleventhKeyDomainPath();
                    twelvethKeyDomainPath = cardItems.get(i).getTwelvethKeyDomainPath();
                    thirteenthKeyDomainPath = cardItems.get(i).getThirteenthKeyDomainPath();
                    fourteenthKeyDomainPath = cardItems.get(i).getFourteenthKeyDomainPath();
                    fifteenthKeyDomainPath = cardItems.get(i).getFifteenthKeyDomainPath();
                    recordId = cardItems.get(i).getRecordIdDomainPath();
                    recordStatusDomainPath = cardItems.get(i).getRecordStatusDomainPath();

                    if (firstKeyDomainPath != null && !firstKeyDomainPath.isEmpty() && cardItems.get(i).getFirstKey() != null && !cardItems.get(i).getFirstKey().isEmpty())
                        valueMap.put(cardItems.get(i).getFirstKey(), MZDomainUtils.getValueForKey(firstKeyDomainPath, entityData));

                    if (secondKeyDomainPath != null && !secondKeyDomainPath.isEmpty() && cardItems.get(i).getSecondKey() != null && !cardItems.get(i).getSecondKey().isEmpty())
                        valueMap.put(cardItems.get(i).getSecondKey(), MZDomainUtils.getValueForKey(secondKeyDomainPath, entityData));
                    if (thirdKeyDomainPath != null && !thirdKeyDomainPath.isEmpty() && cardItems.get(i).getThirdKey() != null && !cardItems.get(i).getThirdKey().isEmpty())
                        valueMap.put(cardItems.get(i).getThirdKey(), MZDomainUtils.getValueForKey(thirdKeyDomainPath, entityData));
                    if (forthKeyDomainPath != null && !forthKeyDomainPath.isEmpty() && cardItems.get(i).getForthKey() != null && !cardItems.get(i).getForthKey().isEmpty())
                        valueMap.put(cardItems.get(i).getForthKey(), MZDomainUtils.getValueForKey(forthKeyDomainPath, entityData));

                    if (fifthKeyDomainPath != null && !fifthKeyDomainPath.isEmpty() && cardItems.get(i).getFifthKey() != null && !cardItems.get(i).getFifthKey().isEmpty())
                        valueMap.put(cardItems.get(i).getFifthKey(), MZDomainUtils.getValueForKey(fifthKeyDomainPath, entityData));

                    if (sixthKeyDomainPath != null && !sixthKeyDomainPath.isEmpty() && cardItems.get(i).getSixthKey() != null && !cardItems.get(i).getSixthKey().isEmpty())
                        valueMap.put(cardItems.get(i).getSixthKey(), MZDomainUtils.getValueForKey(sixthKeyDomainPath, entityData));

                    if (seventhKeyDomainPath != null && !seventhKeyDomainPath.isEmpty() && cardItems.get(i).getSeventhKey() != null && !cardItems.get(i).getSeventhKey().isEmpty())
                        valueMap.put(cardItems.get(i).getSeventhKey(), MZDomainUtils.getValueForKey(seventhKeyDomainPath, entityData));
                    if (eighthKeyDomainPath != null && !eighthKeyDomainPath.isEmpty() && cardItems.get(i).getEighthKey() != null && !cardItems.get(i).getEighthKey().isEmpty())
                        valueMap.put(cardItems.get(i).getEighthKey(), MZDomainUtils.getValueForKey(eighthKeyDomainPath, entityData));
                    if (ninthKeyDomainPath != null && !ninthKeyDomainPath.isEmpty() && cardItems.get(i).getNinthKey() != null && !cardItems.get(i).getNinthKey().isEmpty())
                        valueMap.put(cardItems.get(i).getNinthKey(), MZDomainUtils.getValueForKey(ninthKeyDomainPath, entityData));
                    if (tenthKeyDomainPath != null && !tenthKeyDomainPath.isEmpty() && cardItems.get(i).getTenthKey() != null && !cardItems.get(i).getTenthKey().isEmpty())
                        valueMap.put(cardItems.get(i).getTenthKey(), MZDomainUtils.getValueForKey(tenthKeyDomainPath, entityData));

                    if (eleventhKeyDomainPath != null && !eleventhKeyDomainPath.isEmpty() && cardItems.get(i).getEleventhKey() != null && !cardItems.get(i).getEleventhKey().isEmpty())
                        valueMap.put(cardItems.get(i).getEleventhKey(), MZDomainUtils.getValueForKey(eleventhKeyDomainPath, entityData));

                    if (twelvethKeyDomainPath != null && !twelvethKeyDomainPath.isEmpty() && cardItems.get(i).getTwelvethKey() != null && !cardItems.get(i).getTwelvethKey().isEmpty())
                        valueMap.put(cardItems.get(i).getTwelvethKey(), MZDomainUtils.getValueForKey(twelvethKeyDomainPath, entityData));

                    if (thirteenthKeyDomainPath != null && !thirteenthKeyDomainPath.isEmpty() && cardItems.get(i).getThirteenthKey() != null && !cardItems.get(i).getThirteenthKey().isEmpty())
                        valueMap.put(cardItems.get(i).getThirteenthKey(), MZDomainUtils.getValueForKey(thirteenthKeyDomainPath, entityData));

                    if (fourteenthKeyDomainPath != null && !fourteenthKeyDomainPath.isEmpty() && cardItems.get(i).getFourteenthKey() != null && !cardItems.get(i).getFourteenthKey().isEmpty())
                        valueMap.put(cardItems.get(i).getFourteenthKey(), MZDomainUtils.getValueForKey(fourteenthKeyDomainPath, entityData));
                    if (fifteenthKeyDomainPath != null && !fifteenthKeyDomainPath.isEmpty() && cardItems.get(i).getFifteenthKey() != null && !cardItems.get(i).getFifteenthKey().isEmpty())
                        valueMap.put(cardItems.get(i).getFifteenthKey(), MZDomainUtils.getValueForKey(fifteenthKeyDomainPath, entityData));

                    // Status, sync flag, isNewForm and record id are written for every card item
                    // with no emptiness check, using the card item's own label keys except the
                    // literal "isNewForm".
                    valueMap.put(cardItems.get(i).getRecordStatus(), MZDomainUtils.getValueForKey(recordStatusDomainPath, entityData));
                    valueMap.put(cardItems.get(i).getIsSyncReady(), String.valueOf(syncReady));
                    valueMap.put("isNewForm", String.valueOf(isNewForm));
                    valueMap.put(cardItems.get(i).getRecordId(), MZDomainUtils.getValueForKey(recordId, entityData));
                }
            }
            return valueMap;
        }
    }

    /**
     * Parses the whole asset JSON and returns the card items of the first record whose source name
     * matches sbName case-insensitively; it returns null when the JSON is missing or empty, the
     * parse yields nothing, there are no records, or no record matches.
     */
    private ArrayList<CardItem> getCardItems(String sbName) {
        if (cardItemsJson == null || cardItemsJson.isEmpty())
            return null;
        OfflineSBDownloadsObj response = gson.fromJson(cardItemsJson, OfflineSBDownloadsObj.class);
        if (response != null) {
            ArrayList<OfflineSbRecord> sbRecords = response.getOfflineSbRecords();
            if (sbRecords != null) {
                for (OfflineSbRecord offlineSbRecord : sbRecords) {
                    if (offlineSbRecord.getSbSrcName().equalsIgnoreCase(sbName)) {
                        return offlineSbRecord.getCardItems();

                    }
                }
            }
        }
        return null;
    }

    /**
     * Acts only while the spinner is showing: it stops it and re-enables the list.
     */
    private void handleSwipeToRefresh() {
        if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
            swipe_to_refresh.setRefreshing(false);
            listview.setEnabled(true);
        }
    }

    /**
     * Creates and shows the dialog only when the field is null, so while the field holds a dialog
     * a second call does nothing.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            // Setting Message
            progressDialog.setMessage("Loading...");

            progressDialog.show();
        }
    }

    /**
     * Dismisses the dialog if one was created; the field keeps its reference afterwards.
     */
    private void hideProgressBar() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

}
