/*
 * Renders each search-result record as a card in a list, using a display-keys JSON that says which
 * record attributes go in the card's header, body and footer. getView recycles row views through a
 * holder and calls populateRow, which maps the row's attributes into label/value maps (or, on the
 * inbox-card path, into item lists read from a bundled asset). It hands them to CardLayout to
 * build the card, and addCardToView swaps that card into the row. When offline storage is on for
 * the selected SB, each row checks the locally stored documents, tags its layout with the record
 * id, and wires a download icon whose completion callback redraws the whole list. The selected SB
 * is read once at construction, while the offline document list is reloaded for every row.
 */
package com.selvimex.globalsearch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.couchbase.lite.Document;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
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

import models.GenericInboxCardItem;
import models.GenericInboxCardObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    private AppCompatActivity activity;
    private int rowLayout;
    /**
     * The backing rows, the same list given to the ArrayAdapter super constructor; populateRow
     * reads attributes from it by position.
     */
    private ArrayList<HomeList> registeredProductList;
    /**
     * Maps attribute keys to display labels; card maps are keyed by these labels, so a key absent
     * here is stored under a null label.
     */
    private HashMap<String, String> labelNamesMap;
    /**
     * Display-keys JSON, parsed into DisplayKeys afresh on every populateRow call.
     */
    String jsonString;
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
    public static final String LABEL_MASTER_PRODUCT_SERIAL_NUMBER = "master_ProductSerialNumber";
    public static final String LABEL_HEADER = "header";
    public static final String LABEL_BODY = "body";
    public static final String LABEL_FOOTER = "footer";
    /**
     * Stored documents for the selected SB, reloaded at the start of each populateRow and searched
     * by isRecordDownloaded for both card paths.
     */
    private List<Document> offlineDocsList;
    /**
     * Whether start and end dates are reformatted with AM/PM. populateRow also requires the app
     * property to be "yes" and writes the result back here, so once false it stays false for the
     * adapter's life.
     */
    private boolean enableAMPMFormat = false;
    /**
     * Read from the shared holder at construction, so rows keep using this SB even if the holder's
     * selection changes later.
     */
    private final NavMenu selectedSB;
    private boolean isOfflineEnabled;
    //Inbox new Task Card
    private boolean loadNewCard;
    /**
     * Inbox card item lists, rebuilt per row; setOfflineDownloadValues appends to the footer list,
     * so that list must exist before header entries are processed.
     */
    List<GenericInboxCardItem> cardHeaderList;
    List<GenericInboxCardItem> cardBodyList;
    List<GenericInboxCardItem> cardFooterList;
    /**
     * Text of the Inbox_new_card.json asset, loaded once per adapter and queried by path on every
     * inbox-card row.
     */
    private final String newInboxJson;
    private GenericInboxCardObj inboxCard;
    /**
     * Fallback SB source for the card layout when the selected SB has no item source; only the
     * third constructor sets it.
     */
    private String mCurrentSb;
    /**
     * Chat button handed to CardLayout only when the lock check in populateRow passes; null until
     * setChatIcon is called.
     */
    private FloatingActionButton fab_chat;
    /**
     * Listeners the inbox card's footer action views forward their clicks to.
     */
    private View.OnClickListener action2ClickListner;
    private View.OnClickListener action1ClickListner;
    private boolean isClearListRequired = false;

    /**
     * Stores the rows and listeners and leaves enableAMPMFormat false, so dates are shown as
     * stored. An SB must already be selected in CDBOfflineDataHolder, because its item source is
     * read here to decide once whether offline download is on.
     */
    public GlobalSearchResultsDisplayAdapter(AppCompatActivity activity, ArrayList<HomeList> listByEntity, HashMap<String,
            String> labelNamesMap, final String json, View.OnClickListener action1ClickListner,
                                             View.OnClickListener action2ClickListner) {
        super(activity, R.layout.layout_global_search_results_display, listByEntity);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display; // set the main frame layout
        this.registeredProductList = listByEntity;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = json;
        this.selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(activity,selectedSB.getItemSrc());
        initBrandPropertiesObject();
        this.newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");
        this.action2ClickListner = action2ClickListner;
        this.action1ClickListner = action1ClickListner;
        loadNewCard = false;
    }

    /**
     * Like the first constructor, but also takes the AM/PM flag, which populateRow still gates on
     * the app property, and the clear-list flag consulted by getView.
     */
    public GlobalSearchResultsDisplayAdapter(AppCompatActivity activity, ArrayList<HomeList> listByEntity, HashMap<String,
            String> labelNamesMap, final String json, View.OnClickListener action1ClickListner,
                                             View.OnClickListener action2ClickListner, boolean enableAMPMFormat, boolean isClearListRequired) {
        super(activity, R.layout.layout_global_search_results_display, listByEntity);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display; // set the main frame layout
        this.registeredProductList = listByEntity;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = json;
        this.selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(activity,selectedSB.getItemSrc());
        initBrandPropertiesObject();
        this.newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");
        this.action2ClickListner = action2ClickListner;
        this.action1ClickListner = action1ClickListner;
        loadNewCard = false;
        this.enableAMPMFormat = enableAMPMFormat;
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "enableAMPMFormat") != null) {
            if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "enableAMPMFormat").
                    equalsIgnoreCase("yes")) {
            }
        }
        this.isClearListRequired = isClearListRequired;
    }

    /**
     * Takes a fallback SB source for cards whose selected SB has no item source; both click
     * listeners stay unset and the AM/PM flag stays false.
     */
    public GlobalSearchResultsDisplayAdapter(String mCurrentSb, AppCompatActivity activity, ArrayList<HomeList> listByEntity, HashMap<String,
            String> labelNamesMap, final String json, View.OnClickListener action1ClickListner,
                                             View.OnClickListener action2ClickListner, boolean enableAMPMFormat, boolean isClearListRequired) {
        super(activity, R.layout.layout_global_search_results_display, listByEntity);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display; // set the main frame layout
        this.registeredProductList = listByEntity;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = json;
        this.selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(activity,selectedSB.getItemSrc());
        initBrandPropertiesObject();
        this.mCurrentSb = mCurrentSb;
        this.newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");
    }

    /**
     * The button is read when a card is built, so rows already drawn keep their previous card
     * until they are redrawn.
     */
    public void setChatIcon(FloatingActionButton fab_chat) {
        this.fab_chat = fab_chat;
    }

    /**
     * A new row inflates the frame layout and caches its container and separator in a ViewHolder
     * tag; a recycled row reuses them. populateRow rebuilds the card content either way, so
     * nothing from the previous row's card survives.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = activity.getLayoutInflater();
            convertView = mInflater.inflate(rowLayout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
            viewHolder.lineView = convertView.findViewById(R.id.lower_view_in_search);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(isClearListRequired){
            if(position >= 0) {
                populateRow(viewHolder, position);
            }
        } else {
            populateRow(viewHolder, position);
        }
        return convertView;

    }

    /**
     * Builds and attaches the card for one row. Both paths read the row's Attributes array by
     * position; the inbox path takes its structure from the asset JSON, the default path from the
     * display-keys JSON.
     */
    private void populateRow(final ViewHolder viewHolder, int position) {
        // Reloaded per row so that a record downloaded since the last draw shows as downloaded
        // once notifyDataSetChanged redraws the list.
        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB.getItemSrc());
        Gson gson = new Gson();
        DisplayKeys keys = gson.fromJson(jsonString, DisplayKeys.class);
        final Attributes[] fieldsInfo = registeredProductList.get(position).getAttributes();

        enableAMPMFormat = enableAMPMFormat && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "enableAMPMFormat") != null && CommonUtilities.getInstance().
                getAppPropertiesValueByUsingKey(activity, "enableAMPMFormat").
                equalsIgnoreCase("yes");
        // Inbox card path: finds the first asset entry whose sbSrcName matches the selected SB's
        // source (ignoring case), fills header, body and footer item lists from it, then breaks.
        // If no entry matches, no card is added and a recycled row keeps its earlier content.
        if(loadNewCard) {
            inboxCard = new GenericInboxCardObj();
            cardHeaderList = new ArrayList<GenericInboxCardItem>();
            cardFooterList = new ArrayList<>();
            cardBodyList = new ArrayList<>();

            // Each card section is a list of lists; this path adds exactly one inner list per
            // section.
            List<List<GenericInboxCardItem>> cardHeaderObjList = new ArrayList<>();
            List<List<GenericInboxCardItem>> cardFooterObjList = new ArrayList<>();
            List<List<GenericInboxCardItem>> cardBodyObjList = new ArrayList<>();
            JSONArray bodyJsonArray = null;
            JSONArray headerJsonArray = null;
            JSONArray footerJsonArray = null;
            // Entries are read back through indexed path strings such as inboxNewCard[0].bodyList,
            // all resolved against the same asset text.
            JSONArray inboxCardArray = MZDomainUtils.getJSONArrValueForKey("inboxNewCard", newInboxJson);
            for (int j = 0; j < inboxCardArray.length(); j++) {
                String sbSrc = MZDomainUtils.getValueForKey("inboxNewCard[" + j + "].sbSrcName", newInboxJson);
                if(selectedSB != null && selectedSB.getItemSrc() != null && selectedSB.getItemSrc().equalsIgnoreCase(sbSrc)) {
                    bodyJsonArray = MZDomainUtils.getJSONArrValueForKey("inboxNewCard[" + j + "].bodyList", newInboxJson);
                    for (int i=0; i< bodyJsonArray.length();i++) {
                        try {
                            JSONObject jsonCategories = bodyJsonArray.getJSONObject(i);
                            GenericInboxCardItem cardItem = new GenericInboxCardItem();
                            // A missing label, globalSearchKey or value throws JSONException,
                            // which drops only this item.
                            String bodyLabel = jsonCategories.getString("label");
                            String globalSearchKey = jsonCategories.getString("globalSearchKey");
                            String bodyValue = jsonCategories.getString("value");
                            // On a name match the configured value is replaced by the record's
                            // value and the key by its display label; after that, later attributes
                            // are compared against the label rather than the original key.
                            if(globalSearchKey != null){
                                for (int k=0; k<fieldsInfo.length; k++) {
                                    if (fieldsInfo[k].getName().equalsIgnoreCase(globalSearchKey)) {
                                        bodyValue = fieldsInfo[k].getValue();
                                        globalSearchKey = labelNamesMap.get(globalSearchKey);
                                    }
                                }
                            }
                            cardItem.setLabel(bodyLabel);
                            cardItem.setKey(globalSearchKey);
                            cardItem.setValue(bodyValue);
                            cardBodyList.add(cardItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    headerJsonArray = MZDomainUtils.getJSONArrValueForKey("inboxNewCard[" + j + "].headerList", newInboxJson);
                    for (int i=0; i< headerJsonArray.length();i++) {
                        try {
                            JSONObject jsonCategories = headerJsonArray.getJSONObject(i);
                            GenericInboxCardItem cardItem = new GenericInboxCardItem();
                            String headerLabel = jsonCategories.getString("label");
                            String globalSearchKey = jsonCategories.getString("globalSearchKey");
                            String headerValue = jsonCategories.getString("value");
                            // Header items take the record's value but keep the raw key, unlike
                            // body items.
                            if(globalSearchKey != null){
                                for (int k=0; k<fieldsInfo.length; k++) {
                                    if (fieldsInfo[k].getName().equalsIgnoreCase(globalSearchKey)) {
                                        headerValue = fieldsInfo[k].getValue();
                                    }
                                }
                            }
                            // The recordId header triggers the two download-state footer items;
                            // they end up ahead of the configured footer items because the footer
                            // list is filled afterwards.
                            if(headerLabel != null && headerLabel.equalsIgnoreCase("recordId")) {
                                setOfflineDownloadValues(headerValue);
                            }
                            cardItem.setLabel(headerLabel);
                            cardItem.setKey(globalSearchKey);
                            cardItem.setValue(headerValue);
                            cardHeaderList.add(cardItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    footerJsonArray = MZDomainUtils.getJSONArrValueForKey("inboxNewCard[" + j + "].footerList", newInboxJson);
                    String footerKey;
                    for (int i=0; i< footerJsonArray.length();i++) {
                        try {
                            JSONObject jsonCategories = footerJsonArray.getJSONObject(i);
                            GenericInboxCardItem cardItem = new GenericInboxCardItem();
                            String footerLabel = jsonCategories.getString("label");
                            footerKey = jsonCategories.getString("globalSearchKey");
                            String footerValue;
                            // Severity comes from the record through getSeverityValue and is null
                            // outside forms and inspection SBs; every other footer item takes its
                            // configured value.
                            if(footerLabel != null && footerLabel.equalsIgnoreCase("severity")){
                               footerValue = getSeverityValue(fieldsInfo);
                            } else {
                                footerValue = jsonCategories.getString("value");
                            }
                            // A first action configured as "print pdf" has its value cleared to
                            // null before it reaches the card.
                            if (footerLabel != null && footerLabel.equalsIgnoreCase("action1") && footerValue.equalsIgnoreCase
                                    ("print pdf")) {
                                footerValue = null;
                            }
                            cardItem.setLabel(footerLabel);
                            cardItem.setKey(footerKey);
                            cardItem.setValue(footerValue);
                            cardFooterList.add(cardItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    cardBodyObjList.add(cardBodyList);
                    cardFooterObjList.add(cardFooterList);
                    cardHeaderObjList.add(cardHeaderList);
                    inboxCard.setBodyList(cardBodyObjList);
                    inboxCard.setFooterList(cardFooterObjList);
                    inboxCard.setHeaderList(cardHeaderObjList);
                    LinearLayout sbCardContent = new CardLayout().getNewInboxCard(activity, inboxCard);
                    addCardToView(sbCardContent, viewHolder);
                    break;
                }
            }
        } else {
            // Default path: passes over the attributes fill header, body and footer maps keyed by
            // display label. Header and body are LinkedHashMaps and keep the display-key order;
            // the footer is a HashMap and has no set order.
            List<Key> headerInfo = keys.getHeader();
            List<Key> bodyInfo = keys.getBody();
            List<Key> footerInfo = keys.getFooter();
            SearchCardData data = new SearchCardData();
            Map<String, Map<String, String>> cardData = new HashMap<String, Map<String, String>>();
            Map<String, String> cardHeader = new LinkedHashMap<String, String>();
            Map<String, String> cardBody = new LinkedHashMap<String, String>();
            Map<String, String> cardFooter = new HashMap<String, String>();

            String statusCode = null;
            // Takes the first non-null value among the status attribute names, in attribute order.
            // For example, [master_Status=null, master_StatusName="Open"] gives "Open", which is
            // later passed to CardLayout.
            for (int k = 0; k < fieldsInfo.length; k++) {
                if (fieldsInfo[k].getName().equalsIgnoreCase("master_StatusCode") || fieldsInfo[k].getName().equalsIgnoreCase
                        ("master_EntityStatus")
                        || fieldsInfo[k].getName().equalsIgnoreCase("master_StatusName") || fieldsInfo[k].getName().
                        equalsIgnoreCase("master_EntityStatusName")
                        || fieldsInfo[k].getName().equalsIgnoreCase("master_Status") || fieldsInfo[k].getName().
                        equalsIgnoreCase("master_InspectionStatusName")) {
                    if (fieldsInfo[k].getValue() != null) {
                        statusCode = fieldsInfo[k].getValue();
                        break;
                    }
                }
            }
            String entityElemId = null;
            // For each header key, scans the attributes up to the first name match and then
            // breaks. When offline is on, a master_EntityCode or master_Id header key also puts
            // the record's value into the layout tag that downloadData reads. For the "lp" client,
            // any master_Id attribute seen before the break does the same, and the last assignment
            // wins.
            for (int i = 0; i < headerInfo.size(); i++) {
                for (int j = 0; j < fieldsInfo.length; j++) {
                    if (Utils.getInstance().isAClient("lp") && isOfflineEnabled && fieldsInfo[j].getName().equalsIgnoreCase("master_Id")) {
                        viewHolder.mainLayout.setTag(fieldsInfo[j].getValue());
                        entityElemId = fieldsInfo[j].getValue();
                    }
                    if (headerInfo.get(i).getKey().equalsIgnoreCase(fieldsInfo[j].getName())) {
                        cardHeader.put(labelNamesMap.get(headerInfo.get(i).getKey()), fieldsInfo[j].getValue());
                        if (isOfflineEnabled && headerInfo.get(i).getKey().equalsIgnoreCase("master_EntityCode")) {
                            viewHolder.mainLayout.setTag(fieldsInfo[j].getValue());
                            entityElemId = fieldsInfo[j].getValue();
                        } else if (isOfflineEnabled && headerInfo.get(i).getKey().equalsIgnoreCase("master_Id")) {
                            viewHolder.mainLayout.setTag(fieldsInfo[j].getValue());
                            entityElemId = fieldsInfo[j].getValue();
                        }
                        break;
                    }
                }
            }
            // Download state is recorded only when an id was found and offline is on.
            String finalEntityElemId = entityElemId;
            if (finalEntityElemId != null && !finalEntityElemId.isEmpty()) {
                if (isOfflineEnabled) {
                    Document record = isRecordDownloaded(finalEntityElemId);
                    if (offlineDocsList != null && record != null) {
                        cardHeader.put("master_Download_Offline", "true");
                        // A downloaded record carries its own syncReady value; a downloaded record
                        // with no syncReady property leaves syncReady unset instead.
                        if (record.getProperty("syncReady") != null) {
                            cardHeader.put("syncReady", String.valueOf(record.getProperty("syncReady")));
                        }
                    } else {
                        // Not stored locally: both flags are set to "false".
                        cardHeader.put("master_Download_Offline", "false");
                        cardHeader.put("syncReady", "false");
                    }
                }
            }
            // Body entries follow the display-key order; null entries and keys are skipped. An
            // exception while formatting one value is printed, and the scan moves on to the next
            // attribute.
            for (int x = 0; x < bodyInfo.size(); x++) {
                for (int y = 0; y < fieldsInfo.length; y++) {
                    try {
                        if (bodyInfo.get(x) != null && bodyInfo.get(x).getKey() != null && bodyInfo.get(x).getKey().
                                equalsIgnoreCase(fieldsInfo[y].getName())) {
                            // Total time is stored in seconds and turned into display text by
                            // CommonUtilities; a non-numeric value throws NumberFormatException,
                            // which is caught below, so the entry is left out.
                            if (bodyInfo.get(x).getKey().equalsIgnoreCase("master_TotalTime") && (
                                    fieldsInfo[y].getValue() != null && !fieldsInfo[y].getValue().trim().isEmpty())) {
                                Long totalTimeInSec = Long.parseLong(fieldsInfo[y].getValue().trim());
                                String displayTime = CommonUtilities.getInstance().getDisplayTimeFromSec(totalTimeInSec);
                                cardBody.put(labelNamesMap.get(bodyInfo.get(x).getKey()), displayTime);
                                break;
                            } else {
                                // Because && binds tighter than ||, the two scheduled-event dates
                                // are always reformatted, while master_StartDate and
                                // master_EndDate are reformatted only when enableAMPMFormat is
                                // true.
                                if (enableAMPMFormat && (bodyInfo.get(x).getKey().equalsIgnoreCase("master_StartDate")
                                        || bodyInfo.get(x).getKey().equalsIgnoreCase("master_EndDate")) || bodyInfo.get(x).
                                        getKey().equalsIgnoreCase("scheduleEvent_ScheduledEndDate") || bodyInfo.get(x).
                                        getKey().equalsIgnoreCase("scheduleEvent_ScheduledStartDate")) {
                                    cardBody.put(labelNamesMap.get(bodyInfo.get(x).getKey()), getDateTime(fieldsInfo[y].getValue()));
                                } else {
                                    cardBody.put(labelNamesMap.get(bodyInfo.get(x).getKey()), fieldsInfo[y].getValue());
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (footerInfo != null) {
                for (int n = 0; n < footerInfo.size(); n++) {
                    for (int m = 0; m < fieldsInfo.length; m++) {
                        if (footerInfo.get(n).getKey().equalsIgnoreCase(fieldsInfo[m].getName())) {
                            if (enableAMPMFormat && (footerInfo.get(n).getKey().equalsIgnoreCase("master_StartDate") || footerInfo.get(n).
                                    getKey().equalsIgnoreCase("master_EndDate"))) {
                                cardFooter.put(labelNamesMap.get(footerInfo.get(n).getKey()), getDateTime(fieldsInfo[m].getValue()));
                            } else {
                                cardFooter.put(labelNamesMap.get(footerInfo.get(n).getKey()), fieldsInfo[m].getValue());
                            }
                            break;
                        }
                    }
                }
            }
            cardData.put(LABEL_HEADER, cardHeader);
            cardData.put(LABEL_BODY, cardBody);


            // An empty footer is left out of the card data entirely rather than stored as an empty
            // map.
            if (cardFooter.size() > 0) {
                cardData.put(LABEL_FOOTER, cardFooter);
            }

            System.out.print(cardData);

            data.setCardData(cardData);
            String severity = getSeverityValue(fieldsInfo);
            LinearLayout cardContent = null;
            String sbItemSrc;
            // Falls back to mCurrentSb when the selected SB has no source; this is what the third
            // constructor supplies.
            if(selectedSB != null && selectedSB.getItemSrc() != null) {
                sbItemSrc = selectedSB.getItemSrc();
            } else {
                sbItemSrc = mCurrentSb;
            }
            // Four layout calls: a severity, present only for forms and inspection SBs, is parsed
            // to an Integer and passed with a false flag, and the chat button is passed only when
            // checkForLockRTC is true.
            if (severity != null) {
                if (Utils.getInstance().checkForLockRTC(activity)) {
                    cardContent = new CardLayout().getCardLayout(activity, data, mzGlobalSearchCardBrandProperties, statusCode,
                            false, Integer.valueOf(severity), sbItemSrc, fab_chat);
                } else {
                    cardContent = new CardLayout().getCardLayout(activity, data, mzGlobalSearchCardBrandProperties, statusCode,
                            false, Integer.valueOf(severity), sbItemSrc);
                }
            } else {
                if (Utils.getInstance().checkForLockRTC(activity)) {
                    cardContent = new CardLayout().getCardLayout(activity, data, mzGlobalSearchCardBrandProperties, statusCode,
                            sbItemSrc, fab_chat);
                } else {
                    cardContent = new CardLayout().getCardLayout(activity, data, mzGlobalSearchCardBrandProperties, statusCode,
                            sbItemSrc);
                }
            }
            addCardToView(cardContent, viewHolder);
        }
    }

    /**
     * Parses a stored date with the user's default date format and rewrites it as day, short
     * month, two-digit year and 12-hour time, so a time of 14:30 comes out as 02:30 PM. Null,
     * empty or unparseable input yields an empty string, and the card shows a blank value.
     */
    private String getDateTime(String stDate){
        String strDate = "";
        DateFormat format = CommonUtilities.getInstance().getDefaultDateFormatOfUser(activity);
        // No locale is given, so month names and the AM/PM marker follow the device's default
        // locale.
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd MMM yy hh:mm a");
        try
        {
            if (stDate != null && !stDate.isEmpty())
            {
                strDate = currentDateFormat.format(format.parse(stDate));
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * When offline is on and the id is non-empty, adds two footer items labelled "download":
     * syncReady and master_Download_Offline. If a stored document matches, syncReady copies its
     * property as text ("null" when absent) and the offline flag is "true"; otherwise both are
     * "false".
     */
    private void setOfflineDownloadValues(String recordId) {
        if (recordId != null && !recordId.isEmpty()) {
            if (isOfflineEnabled) {
                Document record = isRecordDownloaded(recordId);
                if (offlineDocsList != null && record != null) {
                    GenericInboxCardItem item = new GenericInboxCardItem();
                    item.setLabel("download");
                    item.setKey("syncReady");
                    item.setValue(String.valueOf(record.getProperty("syncReady")));
                    cardFooterList.add(item);

                    GenericInboxCardItem item1 = new GenericInboxCardItem();
                    item1.setLabel("download");
                    item1.setKey("master_Download_Offline");
                    item1.setValue(String.valueOf(true));
                    cardFooterList.add(item1);

                } else {
                    GenericInboxCardItem item = new GenericInboxCardItem();
                    item.setLabel("download");
                    item.setKey("syncReady");
                    item.setValue(String.valueOf(false));
                    cardFooterList.add(item);

                    GenericInboxCardItem item1 = new GenericInboxCardItem();
                    item1.setLabel("download");
                    item1.setKey("master_Download_Offline");
                    item1.setValue(String.valueOf(false));
                    cardFooterList.add(item1);
                }
            }
        }
    }

    /**
     * Returns the first stored document whose id property equals the given id, or null when none
     * matches or no list was loaded. The comparison uses equals, so a stored id of a non-String
     * type never matches.
     */
    private Document isRecordDownloaded(String finalEntityElemId) {
        if (offlineDocsList != null) {
            for (Document doc : offlineDocsList) {
                if (finalEntityElemId != null && doc != null && doc.getProperty("id") != null && doc.getProperty("id").equals(finalEntityElemId)) {
                    return doc;
                }
            }
        }
        return null;
    }

    /**
     * Clears the row's container first, because holders are recycled, then wraps the content in a
     * white CardView that fills the width with small raw-pixel margins and radius, and hides the
     * separator line.
     */
    private void addCardToView(LinearLayout cardContent, final ViewHolder viewHolder) {
        viewHolder.mainLayout.removeAllViews();
        CardView sbCardView = new CardView(activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 0, 8, 5);
        sbCardView.setLayoutParams(params);
        sbCardView.setRadius(5);
        sbCardView.setPadding(5, 5, 5, 5);

        sbCardView.setCardElevation(5);
        sbCardView.setCardBackgroundColor(activity.getResources().getColor(R.color.white));

        cardContent.setLayoutParams(params);
        sbCardView.addView(cardContent);
        viewHolder.mainLayout.addView(sbCardView);
        // The card just added is the container's only child, so index 0 is that card.
        CardView cardView = (CardView) viewHolder.mainLayout.getChildAt(0);
        if (isOfflineEnabled){
            // These views exist only when CardLayout built them into the card; the null check
            // leaves rows without a download icon unwired.
            final TextView downloadIcon = (TextView) cardView.findViewById(R.id.inbx_download);
            final ProgressBar downloadProgress = (ProgressBar) cardView.findViewById(R.id.inbx_dwld_progress);

            if (downloadIcon != null) {
                downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The download starts only with a network connection; otherwise a short
                        // toast is shown and the icon stays as it was.
                        if (ConnectionManager.getInstance()
                                .isInternetAvailable(activity)) {
                            downloadData(viewHolder, downloadProgress, downloadIcon);
                        } else {
                            Toast.makeText(activity, "No Internet Connection...!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        // Footer action views only forward their clicks to the listeners given at construction.
        if(loadNewCard) {
            final TextView action1View = (TextView) cardView.findViewById(R.id.new_card_footer_action1);
            final TextView action2View = (TextView) cardView.findViewById(R.id.new_card_footer_action2);
            action1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action1ClickListner.onClick(view);
                }
            });
            action2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action2ClickListner.onClick(view);
                }
            });
        }
        viewHolder.lineView.setVisibility(View.GONE);
    }

    /**
     * Keeps the brand properties passed to CardLayout non-null.
     */
    private void initBrandPropertiesObject() {
        if (mzGlobalSearchCardBrandProperties == null)
            mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
    }

    /**
     * Cached views for a row: the container the card is placed into, and a separator line that
     * addCardToView hides.
     */
    class ViewHolder {
        LinearLayout mainLayout;
        View lineView;
    }

    /**
     * Reads the record id that populateRow stored in the layout tag; with no tag, nothing happens.
     * The partner SB with the weber feature uses the related-records download, and every other SB
     * uses the single-record download. Both swap the icon for a progress bar while running, then
     * show a done or retry icon.
     */
    private void downloadData(final ViewHolder viewHolder, final ProgressBar downloadProgress, final TextView downloadIcon) {
        final String selectedId = ((String) viewHolder.mainLayout.getTag());
        if (selectedId != null) {
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_WEBER_CLIENT") && (selectedSB.getItemSrc
                    ().equalsIgnoreCase("SB_PARTNER360"))) {
                MasterDataDownloadHandler.getInstance().downloadRelatedRecordsForWeberOffline(activity, selectedId, selectedSB.getItemSrc(), new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        System.out.println("MARCO support record download started id :" + selectedId);
                    }

                    @Override
                    public boolean onDownloadCompleted(boolean isSuccess, Object object) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.INVISIBLE);
                        if (isSuccess) {
                            downloadIcon.setTextColor(activity.getResources().getColor(R.color.download_complete));
                            downloadIcon.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(activity.getResources().getColor(R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(R.string.download_retry_icon));
                        }
                        // The redraw reloads the stored documents in populateRow, so every row's
                        // download flags are recomputed against the new state.
                        updateAdapter();
                        return isSuccess;
                    }

                    @Override
                    public void onDownloadProgress(Integer progress) {

                    }
                }, true);
            } else {
                MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, selectedId, selectedSB.getItemSrc(), new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        System.out.println("MARCO support record download started id :" + selectedId);
                    }

                    @Override
                    public boolean onDownloadCompleted(boolean isSuccess, Object object) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.INVISIBLE);
                        if (isSuccess) {
                            downloadIcon.setTextColor(activity.getResources().getColor(R.color.download_complete));
                            downloadIcon.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(activity.getResources().getColor(R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(R.string.download_retry_icon));
                        }
                        updateAdapter();
                        return isSuccess;
                    }

                    @Override
                    public void onDownloadProgress(Integer progress) {

                    }
                }, true);
            }
        }
    }

    private void updateAdapter() {
        notifyDataSetChanged();
    }

    /**
     * Only forms and inspection SBs (ignoring case and surrounding spaces) have a severity: the
     * first master_ErrorSeverity value, with null or empty read as "0". Other SBs, or a record
     * without that attribute, give null, which selects the card layout without a severity.
     */
    private String getSeverityValue(Attributes[] fieldsInfo) {
        String severity = null;
        if(selectedSB.getItemSrc() != null && (selectedSB.getItemSrc().trim().equalsIgnoreCase("sb_forms")|| selectedSB.
                getItemSrc().trim().equalsIgnoreCase("sb_Inspection"))) {
            for (int k = 0; k < fieldsInfo.length; k++) {
                if (fieldsInfo[k].getName().equalsIgnoreCase("master_ErrorSeverity")) {
                    severity = ((fieldsInfo[k].getValue() != null && !fieldsInfo[k].getValue().isEmpty()) ? fieldsInfo[k].getValue() : "0");
                    break;
                }
            }
        }
        return severity;
    }
}
