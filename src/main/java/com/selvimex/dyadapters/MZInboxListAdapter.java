/*
 * Turns each HomeList row of an inbox into a card view for a ListView, by reading the row's
 * Attributes and a configured card layout. getView recycles row views through ViewHolder and calls
 * populateRow, which builds the card along one of two paths. When loadNewCard is set, it fills
 * GenericInboxCardItem lists from the "Inbox_new_card.json" asset entry whose sbSrcName matches
 * the selected item. Otherwise it builds header, body and footer maps from the CardDisplayFormat
 * for SearchCardData and CardLayout.getCardLayout. Either card goes through addCardToView, which
 * wraps it in a CardView and wires the action and download listeners. The status field, the
 * recycled lists and offlineDocsList are shared per row and are overwritten on every populateRow
 * call.
 */
package com.selvimex.dyadapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.couchbase.lite.Document;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.CardDisplayFormat;
import models.CardItem;
import models.GenericInboxCardItem;
import models.GenericInboxCardObj;
import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZInboxListAdapter extends ArrayAdapter<HomeList> {

    /**
     * Keys of the cardContent map built in populateRow, under which the header, body and footer
     * maps are handed to SearchCardData.
     */
    public static final String SP_LABEL_HEADER = "header";
    public static final String SP_LABEL_BODY = "body";
    public static final String SP_LABEL_FOOTER = "footer";
    public AppCompatActivity activity;
    /**
     * Recomputed for each row in populateRow from the status attributes, then read by
     * getRequiredCardLayout when it builds that row's card.
     */
    public String status = null;
    /**
     * Set through setChatIcon and passed to CardLayout only when Utils.checkForLockRTC is true for
     * the activity.
     */
    FloatingActionButton fab_chat;
    private int rowLayout;
    /**
     * Backing list read by getCount and populateRow; updateResults replaces it.
     */
    private ArrayList<HomeList> inboxList;
    private InboxCardObject inboxCardObject;
    /**
     * Chosen once in the constructor by getInboxCardDisplayFormat; its header, body and footer
     * CardItems decide which attributes appear on the default card.
     */
    private CardDisplayFormat inboxCardDisplayFormat = null;
    /**
     * Selected menu item taken from CDBOfflineDataHolder; its item source picks the offline
     * documents, the JSON template entry and the severity rule.
     */
    private NavMenu selectedSB;
    /**
     * Maps an attribute name to the label shown on the card; it supplies the map keys for body and
     * footer entries, and for header entries when it has a non-empty label.
     */
    public HashMap<String, String> labelNamesMap;
    private DownloadIconClickListener downloadIconListenr;
    private boolean isOfflineEnabled;
    /**
     * Refreshed at the start of each populateRow when the USE_COUCHDB feature is on, and searched
     * by isRecordDownloaded.
     */
    private List<Document> offlineDocsList = null;
    /**
     * Full text of the new-card template asset, read once per adapter and queried by path strings
     * such as "inboxNewCard[0].bodyList".
     */
    private final String newInboxJson;

    /**
     * Click handlers from the second constructor; addCardToView forwards the footer action and
     * checkbox clicks to them, and skips wiring when they are null.
     */
    private View.OnClickListener action2ClickListner;
    private View.OnClickListener action1ClickListner;
    private GenericInboxCardObj inboxCard;

    /**
     * Item lists of the row being built in the new-card path; they are fields so
     * setOfflineDownloadValues can append to cardFooterList while the header items are read.
     */
    List<GenericInboxCardItem> cardHeaderList;
    List<GenericInboxCardItem> cardFooterList;
    List<GenericInboxCardItem> cardBodyList;

    /**
     * Selects the JSON template path in populateRow; both constructors leave it false.
     */
    private boolean loadNewCard;

    /**
     * Caches the row container, which is cleared and refilled for each bind, and the separator
     * line, which addCardToView hides.
     */
    class ViewHolder {
        LinearLayout mainLayout;
        View lineView;
    }

    /**
     * Stores the data, resolves the display format, sets the activity title from the selected item
     * and reads whether offline use is enabled for it; this form leaves both action listeners
     * null.
     */
    public MZInboxListAdapter(AppCompatActivity activity, ArrayList<HomeList> objects, HashMap<String, String> labelNamesMap, InboxCardObject inboxCardObject, DownloadIconClickListener downloadIconClicked) {
        super(activity, R.layout.mzinbox_list_adapter, objects);
        this.activity = activity;
        this.rowLayout = R.layout.mzinbox_list_adapter;
        this.inboxList = objects;
        this.labelNamesMap = labelNamesMap;
        this.inboxCardObject = inboxCardObject;
        if (downloadIconClicked != null) {
            this.downloadIconListenr = downloadIconClicked;
        }
        this.inboxCardDisplayFormat = getInboxCardDisplayFormat(inboxCardObject);
        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();

        if (selectedSB != null && selectedSB.getItemName() != null) {
            activity.setTitle(selectedSB.getItemName());
        }
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(activity, selectedSB.getItemSrc());
        newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");


    }

    /**
     * Same setup as the other constructor, and also keeps the two action listeners that
     * addCardToView attaches to each card.
     */
    public MZInboxListAdapter(AppCompatActivity activity, ArrayList<HomeList> objects, HashMap<String, String> labelNamesMap, InboxCardObject inboxCardObject, DownloadIconClickListener downloadIconClicked, View.OnClickListener action1ClickListner, View.OnClickListener action2ClickListner) {
        super(activity, R.layout.mzinbox_list_adapter, objects);
        this.activity = activity;
        this.rowLayout = R.layout.mzinbox_list_adapter;
        this.inboxList = objects;
        this.labelNamesMap = labelNamesMap;
        this.inboxCardObject = inboxCardObject;
        if (downloadIconClicked != null) {
            this.downloadIconListenr = downloadIconClicked;
        }
        this.action2ClickListner = action2ClickListner;
        this.action1ClickListner = action1ClickListner;
        this.inboxCardDisplayFormat = getInboxCardDisplayFormat(inboxCardObject);
        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();

        if (selectedSB != null && selectedSB.getItemName() != null) {
            activity.setTitle(selectedSB.getItemName());
        }
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(activity, selectedSB.getItemSrc());
        newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");

        loadNewCard = false;


    }






    /**
     * Must be called before rows are drawn for the chat button to reach cards built afterwards.
     */
    public void setChatIcon( FloatingActionButton fab_chat) {
        this.fab_chat = fab_chat;
    }


    /**
     * Inflates a row only when no recycled view is given; otherwise it reuses the ViewHolder
     * stored in the view's tag, so populateRow must replace all content.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // The tag set here is what the else branch casts back, so every convertView passed in must
        // come from this adapter.
        if (convertView == null) {

            LayoutInflater inflator = activity.getLayoutInflater();
            convertView = inflator.inflate(rowLayout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mainLayout = convertView.findViewById(R.id.mainHomeListLayout);
            viewHolder.lineView = convertView.findViewById(R.id.lower_view_in_search);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        populateRow(viewHolder, position);
        return convertView;
    }


    /**
     * Builds one row's card and puts it into viewHolder.mainLayout; in the default path it also
     * stores the row's master_Id in that layout's tag for the download click handler.
     */
    private void populateRow(final ViewHolder viewHolder, int position) {
        // Reset so that a status from the previous row never carries into this one.
        status = null;

        LinearLayout cardView = null;
        String recId = null;

        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")) {
            offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB.getItemSrc());
        }

        // Without a display format there is nothing to map, so the row is left as inflated or as
        // last drawn.
        if (inboxCardObject == null || inboxCardDisplayFormat == null) {
            System.out.println("Error in MZInboxAdapter.class =========inboxCardObject is null");
            return;
        }

        List<CardItem> headerCardItems = inboxCardDisplayFormat.getHeaderCardItems();
        List<CardItem> bodyCardItems = inboxCardDisplayFormat.getBodyCardItems();
        List<CardItem> footerCardItems = inboxCardDisplayFormat.getFooterCardItems();
        Attributes[] attributes = inboxList.get(position).getAttributes();
        String enableDownload = inboxCardDisplayFormat.getEnableDownload();

        // Template path: only the template entry whose sbSrcName matches the selected item source,
        // ignoring case, produces a card; if none matches, no card is added.
        if (loadNewCard) {

            // New lists for each row, because the card object keeps references to them.
            inboxCard = new GenericInboxCardObj();


            cardHeaderList = new ArrayList<>();
            cardFooterList = new ArrayList<>();
            cardBodyList = new ArrayList<>();


            List<List<GenericInboxCardItem>> headerList = new ArrayList<>();
            List<List<GenericInboxCardItem>> footerList = new ArrayList<>();
            List<List<GenericInboxCardItem>> bodyList = new ArrayList<>();

            JSONArray newInboxJsonArr = MZDomainUtils.getJSONArrValueForKey("inboxNewCard", newInboxJson);

            for (int i = 0; i < newInboxJsonArr.length(); i++) {

                // The entry's item source is read by path string so it can be compared with the
                // selected menu item.
                String sbName = MZDomainUtils.getValueForKey("inboxNewCard[" + i + "].sbSrcName", newInboxJson);

                if (selectedSB != null && selectedSB.getItemSrc() != null && selectedSB.getItemSrc().equalsIgnoreCase
                        (sbName)) {

                    // Body items: each template value is replaced by the first attribute value
                    // whose name matches inboxKey, and the key is then swapped for its display
                    // label; a missing label, inboxKey or value field throws JSONException, which
                    // drops only that item.
                    JSONArray cardBodyArr = MZDomainUtils.getJSONArrValueForKey("inboxNewCard[" + i + "].bodyList", newInboxJson);

                    for (int j = 0; j < cardBodyArr.length(); j++) {

                        try {
                            JSONObject cardBodyObj = cardBodyArr.getJSONObject(j);

                            GenericInboxCardItem cardItem = new GenericInboxCardItem();

                            String displayLabel = cardBodyObj.getString("label");
                            String displayKey = cardBodyObj.getString("inboxKey");
                            String displayValue = cardBodyObj.getString("value");

                            if (displayKey != null) {

                                for (int kk = 0; kk < attributes.length; kk++) {
                                    if (attributes[kk].getName().equalsIgnoreCase(displayKey)) {
                                        displayValue = attributes[kk].getValue();
                                        displayKey = labelNamesMap.get(displayKey);
                                    }
                                }
                            }
                            cardItem.setLabel(displayLabel);
                            cardItem.setKey(displayKey);
                            cardItem.setValue(displayValue);

                            cardBodyList.add(cardItem);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                    // Header items are filled the same way, but keep the raw inboxKey as their
                    // key.
                    JSONArray cardHeaderArr = MZDomainUtils.getJSONArrValueForKey("inboxNewCard[" + i + "].headerList", newInboxJson);

                    for (int j = 0; j < cardHeaderArr.length(); j++) {

                        try {
                            JSONObject cardBodyObj = cardHeaderArr.getJSONObject(j);

                            GenericInboxCardItem cardItem = new GenericInboxCardItem();

                            String displayLabel = cardBodyObj.getString("label");
                            String displayKey = cardBodyObj.getString("inboxKey");
                            String displayValue = cardBodyObj.getString("value");
                            if (displayKey != null) {
                                for (int kk = 0; kk < attributes.length; kk++) {
                                    if (attributes[kk].getName().equalsIgnoreCase(displayKey)) {
                                        displayValue = attributes[kk].getValue();
                                    }
                                }
                            }
                            // A header labelled recordId carries the record id, so its resolved
                            // value decides the download and syncReady items; these go to
                            // cardFooterList ahead of the template's own footer items.
                            if (displayLabel != null && displayLabel.equalsIgnoreCase("recordId")) {
                                setOfflineDownloadValues(displayValue);
                            }

                            cardItem.setLabel(displayLabel);
                            cardItem.setKey(displayKey);
                            cardItem.setValue(displayValue);

                            cardHeaderList.add(cardItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Footer items keep their template value, except a severity item, whose value
                    // comes from getSeverityValue and can be null for other item sources.
                    JSONArray cardFooterArr = MZDomainUtils.getJSONArrValueForKey("inboxNewCard[" + i + "].footerList", newInboxJson);

                    for (int j = 0; j < cardFooterArr.length(); j++) {

                        try {
                            JSONObject cardBodyObj = cardFooterArr.getJSONObject(j);

                            String displayLabel = cardBodyObj.getString("label");
                            String displayKey = cardBodyObj.getString("inboxKey");
                            String displayValue;

                            if (displayLabel != null && displayLabel.equalsIgnoreCase("severity")) {

                                displayValue = getSeverityValue(attributes);
                            } else {
                                displayValue = cardBodyObj.getString("value");
                            }

                            GenericInboxCardItem cardItem = new GenericInboxCardItem();
                            cardItem.setLabel(displayLabel);
                            cardItem.setKey(displayKey);
                            cardItem.setValue(displayValue);

                            cardFooterList.add(cardItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    // Each section is wrapped as a list holding one item list, the nested shape
                    // the GenericInboxCardObj setters take.
                    bodyList.add(cardBodyList);
                    footerList.add(cardFooterList);
                    headerList.add(cardHeaderList);


                    inboxCard.setBodyList(bodyList);
                    inboxCard.setFooterList(footerList);
                    inboxCard.setHeaderList(headerList);

                    LinearLayout cardcontent = new CardLayout().getNewInboxCard(activity, inboxCard);

                    addCardToView(cardcontent, viewHolder);

                    // Only the first matching template entry is used.
                    break;
                }

            }

        } else {
            // Default path: header, body and footer maps keyed by display label are packed into
            // SearchCardData under the SP_LABEL keys.
            SearchCardData searchCCData = new SearchCardData();
            Map<String, Object> cardContent = new HashMap<>();
            Map<String, String> headerMap = new LinkedHashMap<String, String>();
            Map<String, String> bodyMap = new LinkedHashMap<String, String>();
            LinkedHashMap<String, String> footerMap = new LinkedHashMap<String, String>();

            // Status is the first attribute named master_EntityStatus or master_EntityStatusName,
            // with a null value read as "".
            for (int i = 0; i < attributes.length; i++) {
                if (attributes[i].getName().equalsIgnoreCase("master_EntityStatus") || attributes[i].getName().equalsIgnoreCase("master_EntityStatusName")) {
                    status = attributes[i].getValue() != null ? attributes[i].getValue() : "";
                    break;
                }
            }

            // Fallback when that gave nothing or blanks: the first attribute named
            // master_EntityStatusName or master_StatusName wins; for example, an empty
            // master_EntityStatus followed by master_StatusName "Open" gives "Open".
            if (status == null || status.trim().length() <= 0) {
                for (int i = 0; i < attributes.length; i++) {
                    if (attributes[i].getName().equalsIgnoreCase("master_EntityStatusName")) {
                        status = attributes[i].getValue() != null ? attributes[i].getValue() : "";
                        break;
                    } else if (attributes[i].getName().equalsIgnoreCase("master_StatusName")) {
                        status = attributes[i].getValue() != null ? attributes[i].getValue() : "";
                        break;
                    } else {
                        continue;
                    }
                }
            }

            // Header items are walked from last to first, and LinkedHashMap keeps insertion order,
            // so the header map holds them in reverse of the configured order; each item takes
            // only its first matching attribute.
            for (int i = headerCardItems.size() - 1; i >= 0; i--) {
                for (int j = 0; j < attributes.length; j++) {
                    if (headerCardItems.get(i).getDisplayKey().equalsIgnoreCase(attributes[j].getName())) {
                        if (labelNamesMap.get(headerCardItems.get(i).getDisplayKey()) != null && !labelNamesMap.get(headerCardItems.get(i).getDisplayKey()).isEmpty()) {
                            headerMap.put(labelNamesMap.get(headerCardItems.get(i).getDisplayKey()), attributes[j].getValue());
                        } else {
                            headerMap.put(headerCardItems.get(i).getDisplayKey(), attributes[j].getValue());
                        }

                        // Any of these three keys marks the record's identity; the id stored is
                        // always the master_Id attribute, even when the item shown is a code.
                        if (headerCardItems.get(i).getDisplayKey().equalsIgnoreCase("master_EntityCode")
                                || headerCardItems.get(i).getDisplayKey().equalsIgnoreCase("master_InspectionCode")
                                || headerCardItems.get(i).getDisplayKey().equalsIgnoreCase("master_Id")
                        ) {
                            recId = getMasterId(attributes);
                            viewHolder.mainLayout.setTag(recId);
                            // Inside this branch the key is always one of the three, so recId is
                            // cleared exactly when offline use is off; the layout tag keeps the id
                            // either way.
                            if (!isOfflineEnabled || !(headerCardItems.get(i).getDisplayKey().equalsIgnoreCase("master_EntityCode") || headerCardItems.get(i).getDisplayKey().equalsIgnoreCase("master_Id") || headerCardItems.get(i).getDisplayKey().equalsIgnoreCase("master_InspectionCode"))) {
                                recId = null;
                            }
                        }
                        break;
                    }

                }

            }

            // The two offline flags are added only for an offline-enabled record with an id, and
            // weberCheck can skip them.
            if (recId != null && !recId.isEmpty() && isOfflineEnabled) {
                if (!weberCheck(enableDownload)) {
                    // The record counts as downloaded when a stored document's id property equals
                    // recId; syncReady is copied from that document when it has the property.
                    Document doc = isRecordDownloaded(recId);
                    //Set download and syncReady values
                    if (offlineDocsList != null && doc != null) {
                        headerMap.put("master_Download_Offline", "true");
                        if (doc.getProperty("syncReady") != null) {
                            headerMap.put("syncReady", String.valueOf(doc.getProperty("syncReady")));
                        }
                    } else {
                        headerMap.put("master_Download_Offline", "false");
                        headerMap.put("syncReady", "false");
                    }
                }
            }

            //add footer data
            if (footerCardItems != null && footerCardItems.size() > 0) {
                // Footer entries follow the configured order, unlike the reversed header and body.
                addFooterData(footerMap, footerCardItems, attributes, position);
            }
            //set body items
            for (int i = bodyCardItems.size() - 1; i >= 0; i--) {
                // Body items are also taken last to first with the first matching attribute each,
                // so the body map is in reverse configured order.
                for (int j = 0; j < attributes.length; j++) {
                    if (bodyCardItems.get(i).getDisplayKey().equalsIgnoreCase(attributes[j].getName())) {
                        // Date items are reformatted by getDateTime; an unparseable value shows as
                        // an empty string.
                        if (bodyCardItems.get(i).getItemType().equalsIgnoreCase("date")) {
                            bodyMap.put(labelNamesMap.get(bodyCardItems.get(i).getDisplayKey()), getDateTime(attributes[j].getValue()));
                        } else
                            bodyMap.put(labelNamesMap.get(bodyCardItems.get(i).getDisplayKey()), attributes[j].getValue());
                        break;
                    }
                }
            }

            cardContent.put(SP_LABEL_HEADER, headerMap);
            cardContent.put(SP_LABEL_BODY, bodyMap);
            cardContent.put(SP_LABEL_FOOTER, footerMap);
            Log.e("CARD_DATA", cardContent.toString());
            searchCCData.setCardData(cardContent);

            // A non-null severity selects the CardLayout overload that takes a severity level.
            cardView = getRequiredCardLayout(searchCCData, getSeverityValue(attributes));


            addCardToView(cardView, viewHolder);
        }

    }

    /**
     * True only when the running client is "weber" and the format's enableDownload is "NO" in any
     * case; populateRow then leaves the offline flags out of the header.
     */
    private boolean weberCheck(String enableDownload) {
        if (Utils.getInstance().isAClient("weber")) {
            if (enableDownload.equalsIgnoreCase("NO")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value of the first attribute named master_Id ignoring case, or null when there
     * is none.
     */
    private String getMasterId(Attributes[] attributes) {
        String master_id = null;
        for (int j = 0; j < attributes.length; j++) {
            if (attributes[j].getName() != null && attributes[j].getName().equalsIgnoreCase("master_Id")) {
                master_id = attributes[j].getValue();
                break;
            }

        }
        return master_id;
    }

    /**
     * For each footer item in order, puts the first attribute whose name matches its display key
     * under that key's label; null items are skipped.
     */
    public void addFooterData(Map<String, String> footerMap, List<CardItem> footerCardItems, Attributes[] attributes, int position) {
        for (int i = 0; i < footerCardItems.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (footerCardItems.get(i) != null && footerCardItems.get(i).getDisplayKey().equalsIgnoreCase(attributes[j].getName())) {
                    footerMap.put(labelNamesMap.get(footerCardItems.get(i).getDisplayKey()), attributes[j].getValue());
                    break;
                }
            }
        }

    }


    /**
     * Picks one of four CardLayout overloads: with or without a severity, and with or without the
     * chat button when checkForLockRTC is true.
     */
    public LinearLayout getRequiredCardLayout(SearchCardData searchCCData, String severity) {
        LinearLayout cardLayout = null;
        if (severity != null) {
            if (Utils.getInstance().checkForLockRTC(activity)) {
                // Integer.valueOf throws NumberFormatException for non-numeric text;
                // getSeverityValue returns "0" rather than an empty string to keep this parse
                // working.
                cardLayout = new CardLayout().getCardLayout(activity, searchCCData, null, status, false, Integer.valueOf(severity), selectedSB.getItemSrc(), fab_chat);
            } else {
                cardLayout = new CardLayout().getCardLayout(activity, searchCCData, null, status, false, Integer.valueOf(severity), selectedSB.getItemSrc());
            }

        } else {
            if (Utils.getInstance().checkForLockRTC(activity)) {
                cardLayout = new CardLayout().getCardLayout(activity, searchCCData, null, status, selectedSB.getItemSrc(), fab_chat);
            } else {
                cardLayout = new CardLayout().getCardLayout(activity, searchCCData, null, status, selectedSB.getItemSrc());
            }
        }
        return cardLayout;
    }


    /**
     * Appends syncReady and master_Download_Offline items, both labelled "download", to
     * cardFooterList; cardFooterList must already have been created by populateRow's template
     * path.
     */
    private void setOfflineDownloadValues(String master_Id) {

        if (master_Id != null && !master_Id.isEmpty() && isOfflineEnabled) {

            Document doc = isRecordDownloaded(master_Id);

            // A stored document gives its syncReady property as text, which becomes "null" if
            // absent, and a download flag of "true"; otherwise both items are "false".
            if (offlineDocsList != null && doc != null) {

                GenericInboxCardItem syncRdyItem = new GenericInboxCardItem();
                syncRdyItem.setLabel("download");
                syncRdyItem.setKey("syncReady");
                syncRdyItem.setValue(String.valueOf(doc.getProperty("syncReady")));

                cardFooterList.add(syncRdyItem);

                GenericInboxCardItem downloadItem = new GenericInboxCardItem();
                downloadItem.setLabel("download");
                downloadItem.setKey("master_Download_Offline");
                downloadItem.setValue(String.valueOf(true));

                cardFooterList.add(downloadItem);

            } else {
                GenericInboxCardItem syncRdyItem = new GenericInboxCardItem();
                syncRdyItem.setLabel("download");
                syncRdyItem.setKey("syncReady");
                syncRdyItem.setValue(String.valueOf(false));

                cardFooterList.add(syncRdyItem);

                GenericInboxCardItem downloadItem = new GenericInboxCardItem();
                downloadItem.setLabel("download");
                downloadItem.setKey("master_Download_Offline");
                downloadItem.setValue(String.valueOf(false));

                cardFooterList.add(downloadItem);
            }
        }

    }


    /**
     * Linear search of the documents loaded for the selected item; null when the list is unset,
     * the id is null, or no document's id property equals Id exactly.
     */
    private Document isRecordDownloaded(String Id) {

        if (offlineDocsList != null) {
            for (Document d : offlineDocsList) {
                if (Id != null && d != null) {
                    if (d.getProperty("id") != null && d.getProperty("id").equals(Id)) {
                        return d;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Uses the first format whose card type is "Inbox", ignoring case; with no such format it
     * falls back to the first format in the array.
     */
    private CardDisplayFormat getInboxCardDisplayFormat(InboxCardObject inboxCardObject) {
        CardDisplayFormat[] displayFormatsArray = inboxCardObject.getCardDisplayFormat();
        CardDisplayFormat displayFormat = null;
        for (int i = 0; i < displayFormatsArray.length; i++) {
            if (displayFormatsArray[i].getCardType() != null && displayFormatsArray[i].getCardType().equalsIgnoreCase("Inbox")) {
                displayFormat = displayFormatsArray[i];
                break;
            }
        }
        if (displayFormat == null) {
            // no "Inbox" format configured, fall back to the first one
            return inboxCardObject.getCardDisplayFormat()[0];
        }
        return displayFormat;

    }

    /**
     * Follows inboxList, so updateResults changes the row count; a null list counts as empty.
     */
    @Override
    public int getCount() {
        if (inboxList != null) {
            return inboxList.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the list read by getCount and populateRow and asks the ListView to redraw every
     * row.
     */
    public void updateResults(ArrayList<HomeList> results) {
        inboxList = results;
        notifyDataSetChanged();
    }

    /**
     * Converts a month-first 24-hour timestamp into day, short month name, two-digit year and a
     * 12-hour clock, so a time of 14:05:00 becomes 02:05 PM; null, empty or unparseable input
     * returns "".
     */
    private String getDateTime(String originalDateVal) {

        String output = "";
        // Both formats follow the device's default locale, so the month name and the AM/PM marker
        // are localised.
        final DateFormat originalFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        final DateFormat targetFormat = new SimpleDateFormat("dd MMM yy hh:mm a");
        if (originalDateVal != null && !originalDateVal.isEmpty()) {
            try {
                output = targetFormat.format(originalFormat.parse(originalDateVal));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return output;

    }

    /**
     * Severity applies only to the sb_forms and sb_Inspection sources, matched after trimming and
     * ignoring case; any other source, or no master_ErrorSeverity attribute, gives null.
     */
    private String getSeverityValue(Attributes[] attributes) {
        if (selectedSB.getItemSrc() != null && (selectedSB.getItemSrc().trim().equalsIgnoreCase("sb_forms") || (selectedSB.getItemSrc().trim().equalsIgnoreCase("sb_Inspection")))) {
            for (int i = 0; i < attributes.length; i++) {
                if (attributes[i].getName().equalsIgnoreCase("master_ErrorSeverity")) {
                    // A null or empty severity becomes "0"; getRequiredCardLayout still takes that
                    // as a severity.
                    return (attributes[i].getValue() != null && !attributes[i].getValue().isEmpty()) ? attributes[i].getValue() : "0";
                }
            }
        }
        return null;
    }


    /**
     * Replaces the row's content with the new card inside a white CardView, then finds the card's
     * footer actions, checkbox and download icon by id and forwards their clicks to the adapter's
     * listeners.
     */
    private void addCardToView(LinearLayout cardView, ViewHolder viewHolder) {

        // Needed because recycled rows still hold the card of the row they showed before.
        viewHolder.mainLayout.removeAllViews();

        CardView card = new CardView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins, radius, padding and elevation are raw values that Android reads as pixels, not
        // dp.
        lp.setMargins(8, 0, 8, 5);
        card.setLayoutParams(lp);
        card.setRadius(5);
        card.setPadding(5, 5, 5, 5);
        card.setCardElevation(5);
        card.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        cardView.setLayoutParams(lp);
        card.addView(cardView);
        viewHolder.mainLayout.addView(card);
        // The separator line is hidden whenever a card is shown.
        viewHolder.lineView.setVisibility(View.GONE);

        // The card just added is the only child after removeAllViews, so index 0 is this row's
        // card.
        CardView cv = (CardView) viewHolder.mainLayout.getChildAt(0);

        final TextView downloadIcon = cv.findViewById(R.id.inbx_download);
        final TextView footer_action1 = cv.findViewById(R.id.new_card_footer_action1);
        final TextView footer_action2 = cv.findViewById(R.id.new_card_footer_action2);
        // the card's action checkbox is created with the fixed id 1234
        CheckBox actionCb = cv.findViewById(Integer.parseInt("1234"));

        // The checkbox and the first footer action both go to action1ClickListner with the clicked
        // view, so the listener must tell them apart by the view it receives.
        if (actionCb != null && action1ClickListner != null) {
            actionCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action1ClickListner.onClick(v);
                }
            });
        }

        if (footer_action1 != null && action1ClickListner != null) {
            footer_action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action1ClickListner.onClick(v);
                }
            });
        }

        if (footer_action2 != null && action2ClickListner != null) {
            footer_action2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action2ClickListner.onClick(v);
                }
            });
        }


        // The download icon is wired only for offline-enabled items, and only when the card
        // contains both the icon and its progress bar.
        if (isOfflineEnabled) {
            final ProgressBar downloadProgress = cv.findViewById(R.id.inbx_dwld_progress);

            if (downloadIcon != null && downloadProgress != null && downloadIconListenr != null && isOfflineEnabled) {

                downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record id is read from the layout tag when the click happens, so it
                        // is the value populateRow stored in the tag.
                        downloadIconListenr.onDownloadIconClicked(downloadProgress, downloadIcon, (String) viewHolder.mainLayout.getTag());
                    }
                });
            }
        }

    }

}
