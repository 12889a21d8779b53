/*
 * An ArrayAdapter that renders each search result, a HomeList carrying an Attributes array, as a
 * card inside a recycled list row. getView reuses the row's ViewHolder and calls populateRow,
 * which takes one of two paths. The isFrom360 path reads header, body and footer keys from the
 * DisplayKeys JSON, marks each record's offline download state from Couchbase documents, and hands
 * the card to addCardToView, which also wires the download icon. The other path reads keys from a
 * CardDisplayFormat taken from the InboxCardObject. A download click reads the record id that
 * populateRow stored as the row layout's tag, and refreshes the list when the download finishes.
 */
package com.selvimex.components.globalsearch;

import android.util.Log;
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
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.components.R;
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

import models.CardDisplayFormat;
import models.CardItem;
import models.InboxCardObject;

/**
 * Rows are filled only when searchCardDisplayFormat is set, which happens only in the two
 * constructors that take an InboxCardObject.
 */
public class MZSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {
    private boolean loadNewCard;
    /**
     * These four constants are the keys of the outer map that populateRow hands to CardLayout: one
     * label lookup plus the header, body and footer sections.
     */
    public static final String SP_LABEL_NAMES = "lable_names";
    public static final String SP_LABEL_HEADER = "header";
    public static final String SP_LABEL_BODY = "body";
    public static final String SP_LABEL_FOOTER = "footer";
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
    /**
     * Shared across rows and reset at the start of each populateRow. Only the CardDisplayFormat
     * path writes it; the isFrom360 path uses its own local status.
     */
    String status = null;
    private AppCompatActivity activity;
    private int rowLayout;
    /**
     * Replaced by updateResults. getCount reads this field, not the list given to the superclass,
     * so the row count follows the latest results.
     */
    private ArrayList<HomeList> mzSearchList;
    /**
     * Maps an attribute key to its display label. Section maps are keyed by the label, and the
     * whole map is also passed to the card under SP_LABEL_NAMES.
     */
    private HashMap<String, String> labelNamesMap;
    /**
     * DisplayKeys JSON that the isFrom360 path parses again on every row bind.
     */
    String jsonString;
    CardDisplayFormat searchCardDisplayFormat = null;
    /**
     * Reloaded on each isFrom360 row bind and searched by isRecordDownloaded to decide the
     * download flags.
     */
    private List<Document> offlineDocsList;
    private final NavMenu selectedSB;
    /**
     * Set only by the seven-argument constructor, so it stays false for the other two. When false,
     * no tag, download flags or download click is set up.
     */
    private boolean isOfflineEnabled;
    private InboxCardObject inboxCardObject;
    private String mCurrentSb;
    private final String newInboxJson;
    private boolean isFrom360 = false;

    /**
     * Leaves inboxCardObject and searchCardDisplayFormat unset. getView therefore returns inflated
     * rows with no card content.
     */
    public MZSearchResultsDisplayAdapter(AppCompatActivity activity, ArrayList<HomeList> mzSearchList, HashMap<String, String> labelNamesMap, String jsonString) {
        super(activity, R.layout.mz_search_results_display, mzSearchList);
        this.activity = activity;
        this.rowLayout = R.layout.mz_search_results_display;
        this.mzSearchList = mzSearchList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        initBrandPropertiesObject();
        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");
    }

    /**
     * isFrom360 stays false, so rows built by this constructor always take the CardDisplayFormat
     * path, without offline handling.
     */
    public MZSearchResultsDisplayAdapter(AppCompatActivity activity, ArrayList<HomeList> mzSearchList, HashMap<String, String> labelNamesMap, InboxCardObject inboxCardObject) {
        super(activity, R.layout.mz_search_results_display, mzSearchList);
        this.activity = activity;
        this.rowLayout = R.layout.mz_search_results_display;
        this.mzSearchList = mzSearchList;
        this.labelNamesMap = labelNamesMap;
        this.inboxCardObject = inboxCardObject;
        this.searchCardDisplayFormat = getGlobalSearchCardDisplayFormat(inboxCardObject);
        initBrandPropertiesObject();
        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        initBrandPropertiesObject();
        newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");
    }

    /**
     * The only constructor that reads the offline flag. The selected SB object must be non-null
     * here, because getItemSrc is called on it right away.
     */
    public MZSearchResultsDisplayAdapter(String mCurrentSb, AppCompatActivity activity, ArrayList<HomeList> mzSearchList, HashMap<String, String> labelNamesMap, String jsonString, InboxCardObject inboxCardObject, boolean isFrom360) {
        super(activity, R.layout.mz_search_results_display, mzSearchList);
        this.activity = activity;
        this.rowLayout = R.layout.mz_search_results_display;
        this.mzSearchList = mzSearchList;
        this.labelNamesMap = labelNamesMap;
        this.inboxCardObject = inboxCardObject;
        this.searchCardDisplayFormat = getGlobalSearchCardDisplayFormat(inboxCardObject);
        initBrandPropertiesObject();
        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        // Decided once per adapter for the selected SB source and reused for every row.
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(activity, selectedSB.getItemSrc());
        initBrandPropertiesObject();
        this.mCurrentSb = mCurrentSb;
        newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");
        this.jsonString = jsonString;
        this.isFrom360 = isFrom360;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {

            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(rowLayout, parent, false);
            // The holder is stored as the view's tag so that later calls skip the findViewById
            // lookups.
            viewHolder = new ViewHolder();
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
            viewHolder.lineView = convertView.findViewById(R.id.lower_view_in_search);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With no display format, the row is returned as inflated or recycled, with no card.
        if (searchCardDisplayFormat != null) {
            populateRow(viewHolder, position);
        }
        return convertView;
    }

    /**
     * Builds the header, body and footer label-to-value maps for the result at this position. It
     * then builds a CardLayout from them together with the resolved status, and puts that card
     * into the row.
     */
    private void populateRow(ViewHolder holder, int position) {
        // Clears the status left by the previous row, so the fallback lookup below runs fresh for
        // this row.
        this.status = null;
        if (isFrom360) {
            // Fetched again on every bind, so a record downloaded since the last bind shows as
            // downloaded after the list refreshes.
            offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB.getItemSrc());
            // The JSON must hold header and body key lists. The footer may be absent, which is
            // checked further down.
            DisplayKeys displayKeys = new Gson().fromJson(jsonString, DisplayKeys.class);
            List<Key> headerList = displayKeys.getHeader();
            List<Key> bodyList = displayKeys.getBody();
            List<Key> footerList = displayKeys.getFooter();
            Map<String, Map<String, String>> cardData = new HashMap<>();
            Map<String, String> mapHeader = new LinkedHashMap<>();
            Map<String, String> mapBody = new LinkedHashMap<>();
            // Like header and body, this map keeps insertion order, so footer entries follow the
            // configured order.
            Map<String, String> mapFooter = new LinkedHashMap<>();
            SearchCardData data = new SearchCardData();
            Attributes[] attributes = mzSearchList.get(position).getAttributes();
            String status = null;
            // Takes the first master_EntityStatus attribute. A null value becomes an empty string,
            // so the fallback below still runs.
            for (int j = 0; j < attributes.length; j++) {
                if (attributes[j].getName().equalsIgnoreCase("master_EntityStatus")) {
                    status = attributes[j].getValue() != null ? attributes[j].getValue() : "";
                    break;
                }
            }
            // Fall back to the status name attributes when no entity status is set
            if (status == null || status.trim().length() <= 0) {
                // Whichever of master_EntityStatusName or master_StatusName comes first in the
                // array wins. For example, with StatusName "Open" before EntityStatusName
                // "Active", the status is "Open".
                for (int j = 0; j < attributes.length; j++) {

                    if (attributes[j].getName().equalsIgnoreCase("master_EntityStatusName")) {
                        status = attributes[j].getValue() != null ? attributes[j].getValue() : "";
                        break;
                    } else if (attributes[j].getName().equalsIgnoreCase("master_StatusName")) {
                        status = attributes[j].getValue() != null ? attributes[j].getValue() : "";
                        break;
                    }
                }
            }
            String recordId = null;
            // For each configured header key, scans the attributes for the first case-insensitive
            // name match. It puts that value under the key's label, so header order follows the
            // JSON. If a label is missing, the entry goes under a null key, and labels that appear
            // twice overwrite each other.
            for (int i = 0; i < headerList.size(); i++) {
                for (int j = 0; j < attributes.length; j++) {
                    // For the "lp" client with offline enabled, any master_Id attribute reached
                    // during the scan becomes the row tag and record id. This happens before the
                    // header match check, and the last assignment made wins.
                    if(Utils.getInstance().isAClient("lp")&&isOfflineEnabled) {
                        if (attributes[j].getName().equalsIgnoreCase("master_Id")) {
                            holder.mainLayout.setTag(attributes[j].getValue());
                            recordId = attributes[j].getValue();
                        }
                    }
                    if (headerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                        mapHeader.put(labelNamesMap.get(headerList.get(i).getKey()), attributes[j].getValue());
                        // Also, a header key of master_EntityCode or master_Id sets the row tag,
                        // which downloadData later reads as the id of the record to download.
                        if (isOfflineEnabled && headerList.get(i).getKey().equalsIgnoreCase("master_EntityCode")) {
                            holder.mainLayout.setTag(attributes[j].getValue());
                            recordId = attributes[j].getValue();
                        } else if (isOfflineEnabled && headerList.get(i).getKey().equalsIgnoreCase("master_Id")) {
                            holder.mainLayout.setTag(attributes[j].getValue());
                            recordId = attributes[j].getValue();
                        }
                        break;
                    }
                }
            }
            // The download state travels to the card as two extra header entries,
            // master_Download_Offline and syncReady, both as strings.
            if (recordId != null && !recordId.isEmpty() && isOfflineEnabled) {
                Document document = isRecordDownloaded(recordId);
                if (offlineDocsList != null && (document != null)) {
                    mapHeader.put("master_Download_Offline", "true");
                    // A downloaded document without a syncReady property adds no syncReady entry
                    // at all. Records that are not downloaded get "false" explicitly.
                    if (document.getProperty("syncReady") != null) {
                        mapHeader.put("syncReady", String.valueOf(document.getProperty("syncReady")));
                    }
                } else {
                    mapHeader.put("master_Download_Offline", "false");
                    mapHeader.put("syncReady", "false");
                }
            }
            // Each attribute check has its own try block. A failure, such as a non-numeric
            // master_TotalTime making Long.parseLong throw, is printed and the scan moves on to
            // the next attribute.
            for (int i = 0; i < bodyList.size(); i++) {
                for (int j = 0; j < attributes.length; j++) {
                    try {
                        if (bodyList.get(i) != null && bodyList.get(i).getKey() != null) {
                            if (bodyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                                // master_TotalTime holds seconds and is turned into display text
                                // by getDisplayTimeFromSec. An empty or blank value fails this
                                // test and falls through to the raw-value branch.
                                if (bodyList.get(i).getKey().equalsIgnoreCase("master_TotalTime") && attributes[j].getValue()!=null && !attributes[j].getValue().trim().isEmpty()) {
                                    Long seconds = Long.parseLong(attributes[j].getValue().trim());
                                    mapBody.put(labelNamesMap.get(bodyList.get(i).getKey()), CommonUtilities.getInstance().getDisplayTimeFromSec(seconds));
                                } else if (bodyList.get(i).getKey().equalsIgnoreCase("master_StartDate") || bodyList.get(i).getKey().equalsIgnoreCase("master_EndDate") || bodyList.get(i).getKey().equalsIgnoreCase("scheduleEvent_ScheduledEndDate") || bodyList.get(i).getKey().equalsIgnoreCase("scheduleEvent_ScheduledStartDate")) {
                                    mapBody.put(labelNamesMap.get(bodyList.get(i).getKey()), getDateTime(attributes[j].getValue()));
                                } else {
                                    mapBody.put(labelNamesMap.get(bodyList.get(i).getKey()), attributes[j].getValue());
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The footer list is optional. Only master_StartDate and master_EndDate are
            // reformatted here, not the scheduled-event dates that the body handles.
            if (footerList != null) {
                for (int i = 0; i < footerList.size(); i++) {
                    for (int j = 0; j < attributes.length; j++) {
                        if (footerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                            if (footerList.get(i).getKey().equalsIgnoreCase("master_StartDate") || footerList.get(i).getKey().equalsIgnoreCase("master_EndDate")) {
                                mapFooter.put(labelNamesMap.get(footerList.get(i).getKey()), getDateTime(attributes[j].getValue()));
                            } else {
                                mapFooter.put(labelNamesMap.get(footerList.get(i).getKey()), attributes[j].getValue());
                            }
                            break;
                        }
                    }
                }
            }

            // Unlike the section maps, this outer map is a plain HashMap. CardLayout looks up each
            // section by its key constant.
            cardData.put(SP_LABEL_HEADER, mapHeader);
            cardData.put(SP_LABEL_BODY, mapBody);
            cardData.put(SP_LABEL_FOOTER, mapFooter);
            cardData.put(SP_LABEL_NAMES, labelNamesMap);

            Log.e("CARD_DATA", cardData.toString());
            data.setCardData(cardData);
            // The status resolved above goes to CardLayout separately from the section maps.
            LinearLayout linearLayout = new CardLayout().getCardLayout(activity, data, null, status, null);
            addCardToView(linearLayout, holder);
        } else {
            // Same mapping as the isFrom360 path, but keys come from each CardItem's display key.
            // There is no offline tagging, no date or time formatting, and no download wiring.
            List<CardItem> headerList = searchCardDisplayFormat.getHeaderCardItems();
            List<CardItem> bodyList = searchCardDisplayFormat.getBodyCardItems();
            List<CardItem> footerList = searchCardDisplayFormat.getFooterCardItems();
            SearchCardData data = new SearchCardData();
            Map<String, Map<String, String>> cardData = new HashMap<>();
            Map<String, String> mapHeader = new LinkedHashMap<>();
            Map<String, String> mapBody = new LinkedHashMap<>();
            Map<String, String> mapFooter = new LinkedHashMap<>();
            Attributes[] attributes = mzSearchList.get(position).getAttributes();
            int n = attributes.length;
            for (int i = 0; i < n; i++) {
                // Unlike the other branch, this writes the status field, which the next bind
                // resets.
                if (attributes[i].getName().equalsIgnoreCase("master_EntityStatus")) {
                    status = attributes[i].getValue() != null ? attributes[i].getValue() : "";
                    break;
                }
            }
            // Fall back to the status name attributes when no entity status is set
            if (status == null || status.trim().length() <= 0) {
                for (int i = 0; i < n; i++) {
                    if (attributes[i].getName().equalsIgnoreCase("master_EntityStatusName")) {
                        status = attributes[i].getValue() != null ? attributes[i].getValue() : "";
                        break;
                    } else if (attributes[i].getName().equalsIgnoreCase("master_StatusName")) {
                        status = attributes[i].getValue() != null ? attributes[i].getValue() : "";
                        break;
                    }
                }
            }

            for (int i = 0; i < headerList.size(); i++) {
                for (int j = 0; j < n; j++) {
                    if (headerList.get(i).getDisplayKey().equalsIgnoreCase(attributes[j].getName())) {
                        mapHeader.put(labelNamesMap.get(headerList.get(i).getDisplayKey()), attributes[j].getValue());
                        break;
                    }
                }
            }
            // The footer may be null or empty, and null footer items are skipped. Header and body
            // items are not checked for null.
            if (footerList != null && footerList.size() > 0) {
                for (int i = 0; i < footerList.size(); i++) {
                    for (int j = 0; j < n; j++) {
                        if (footerList.get(i) != null && footerList.get(i).getDisplayKey().equalsIgnoreCase(attributes[j].getName())) {
                            mapFooter.put(labelNamesMap.get(footerList.get(i).getDisplayKey()), attributes[j].getValue());
                            break;
                        }
                    }
                }
            }
            for (int i = 0; i < bodyList.size(); i++) {
                for (int j = 0; j < n; j++) {
                    if (bodyList.get(i).getDisplayKey().equalsIgnoreCase(attributes[j].getName())) {
                        mapBody.put(labelNamesMap.get(bodyList.get(i).getDisplayKey()), attributes[j].getValue());
                        break;
                    }
                }

            }

            cardData.put(SP_LABEL_HEADER, mapHeader);
            cardData.put(SP_LABEL_BODY, mapBody);
            cardData.put(SP_LABEL_FOOTER, mapFooter);
            cardData.put(SP_LABEL_NAMES, labelNamesMap);
            Log.e("CARD_DATA", cardData.toString());
            data.setCardData(cardData);
            LinearLayout linearLayout = new CardLayout().getCardLayout(activity, data, null, status, null);
            // A recycled row may still hold an earlier result's card, so it is cleared before the
            // new one is added.
            holder.mainLayout.removeAllViews();
            CardView searchCardView = new CardView(activity);
            LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Same card styling as addCardToView, except for the 10-pixel side margins
            // (addCardToView uses 8).
            cardLayoutParams.setMargins(10, 0, 10, 5);

            searchCardView.setLayoutParams(cardLayoutParams);
            searchCardView.setRadius(5.0f);
            searchCardView.setPadding(5, 5, 5, 5);
            searchCardView.setCardElevation(5.0f);
            searchCardView.setCardBackgroundColor(activity.getResources().getColor(R.color.white));

            linearLayout.setLayoutParams(cardLayoutParams);

            searchCardView.addView(linearLayout);

            holder.lineView.setVisibility(View.GONE);

            holder.mainLayout.addView(searchCardView);
        }


    }

    /**
     * Returns the first format whose card type equals "InboxSearch", ignoring case, or the first
     * format otherwise. An empty array makes the fallback index throw.
     */
    private CardDisplayFormat getGlobalSearchCardDisplayFormat(InboxCardObject inboxCardObject) {
        CardDisplayFormat[] cardDisplayFormats = inboxCardObject.getCardDisplayFormat();
        for (CardDisplayFormat searchCardDisplayFormat : cardDisplayFormats) {
            String cardType = searchCardDisplayFormat.getCardType();
            if (cardType != null && cardType.equalsIgnoreCase("InboxSearch")) {
                return searchCardDisplayFormat;
            }
        }
        return cardDisplayFormats[0];
    }

    @Override
    public int getCount() {
        return (mzSearchList != null ? mzSearchList.size() : 0);
    }

    /**
     * Swaps the list reference without copying it, then asks the view to rebind the visible rows
     * against the new list.
     */
    public void updateResults(ArrayList<HomeList> results) {
        mzSearchList = results;
        notifyDataSetChanged();
    }

    /**
     * Scans the cached Couchbase documents in order and returns the first whose "id" property
     * equals the given code, or null if no documents are cached. Each document is expected to have
     * an "id", because equals is called on it.
     */
    private Document isRecordDownloaded(String entityCode) {
        if (offlineDocsList != null)
            for (Document doc : offlineDocsList) {
                if (doc.getProperty("id").equals(entityCode)) {
                    return doc;
                }
            }
        return null;
    }


    /**
     * Parses the value with the user's default date format and re-renders it as day, short month
     * name, two-digit year, and 12-hour time with an AM/PM marker. Null, empty or unparsable input
     * returns an empty string.
     */
    private String getDateTime(String date) {
        DateFormat fm = CommonUtilities.getInstance().getDefaultDateFormatOfUser(activity);
        DateFormat userDateFormat = new SimpleDateFormat("dd MMM yy hh:mm a");
        String requiredTime = "";
        if (date != null && !date.isEmpty()) {
            try {
                requiredTime = userDateFormat.format(fm.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return requiredTime;
    }


    /**
     * Clears the row, wraps the built card in a styled CardView, and, when offline is enabled,
     * hooks the card's download icon to downloadData.
     */
    private void addCardToView(LinearLayout linearLayout, ViewHolder holder) {
        holder.mainLayout.removeAllViews();
        CardView searchCardView = new CardView(activity);
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardLayoutParams.setMargins(8, 0, 8, 5);//left, top, right, bottom

        searchCardView.setLayoutParams(cardLayoutParams);

        searchCardView.setRadius(5.0f);
        searchCardView.setPadding(5, 5, 5, 5);
        searchCardView.setCardElevation(5.0f);
        searchCardView.setCardBackgroundColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.white));

        linearLayout.setLayoutParams(cardLayoutParams);

        searchCardView.addView(linearLayout);
        holder.mainLayout.addView(searchCardView);

        // The CardView just added is the only child, because removeAllViews ran first.
        CardView localview = (CardView) holder.mainLayout.getChildAt(0);
        if (isOfflineEnabled) {
            // Both views are looked up inside the built card layout. If the card has no download
            // icon, no click handler is set.
            final TextView downloadIcon = (TextView) localview.findViewById(com.selvimex.androidutils.R.id.inbx_download);
            final ProgressBar downloadProgrss = (ProgressBar) localview.findViewById(com.selvimex.androidutils.R.id.inbx_dwld_progress);


            if (downloadIcon != null) {
                downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Connectivity is checked on each click. Without a connection, only a
                        // toast is shown.
                        if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                            downloadData(holder, downloadProgrss, downloadIcon);
                        } else {
                            Toast.makeText(activity, "No Internet Connection...!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        holder.lineView.setVisibility(View.GONE);
    }

    private void downloadData(ViewHolder holder, ProgressBar downloadProgrss, TextView downloadIcon) {
        // The tag was set to the record id in populateRow. A row without one, such as a row
        // without offline support, does nothing on click.
        final String selectedId = (String) holder.mainLayout.getTag();
        if (selectedId != null) {
            // When the FEATURE_WEBER_CLIENT feature is included and the selected SB is
            // SB_PARTNER360, related records are downloaded as well. Otherwise only the single SB
            // record is fetched.
            if(AccessControlManager.getInstance().isFeatureIncluded(activity,"FEATURE_WEBER_CLIENT")&&selectedSB.getItemSrc().equalsIgnoreCase("SB_PARTNER360")){
                MasterDataDownloadHandler.getInstance().downloadRelatedRecordsForWeberOffline(activity, selectedId, selectedSB.getItemSrc(), new DownloadListener(){
                @Override
                public void onDownloadStarted() {
                    // The icon is swapped for the progress bar while the download runs.
                    downloadIcon.setVisibility(View.INVISIBLE);
                    downloadProgrss.setVisibility(View.VISIBLE);
                    System.out.println("DEVLOG support record download started id :" + selectedId);
                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object object) {
                    // Restores the icon, colors it for success or retry, and refreshes the list.
                    // The rebind reloads the offline documents, so the header download flag
                    // reflects the result.
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadProgrss.setVisibility(View.INVISIBLE);
                    if (status) {
                        downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                        downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                    } else {
                        downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                        downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                    }
                    updateAdapter();
                    return status;
                }

                @Override
                public void onDownloadProgress(Integer progress) {

                }
            },true);
            }else {
                MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, selectedId, selectedSB.getItemSrc(), new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                        // Same start and finish handling as the related-records branch, applied to
                        // a single record download.
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgrss.setVisibility(View.VISIBLE);
                        System.out.println("DEVLOG support record download started id :" + selectedId);
                    }

                    @Override
                    public boolean onDownloadCompleted(boolean status, Object object) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgrss.setVisibility(View.INVISIBLE);
                        if (status) {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                        }
                        updateAdapter();
                        return status;
                    }

                    @Override
                    public void onDownloadProgress(Integer progress) {

                    }
                }, true);
            }
        }
    }

    /**
     * Rebinds all visible rows. Any card configuration on a recycled row is rebuilt from scratch.
     */
    private void updateAdapter() {
        notifyDataSetChanged();
    }

    /**
     * Holds the row container that each bind clears and refills, and a divider view that is hidden
     * whenever a card is added.
     */
    class ViewHolder {
        LinearLayout mainLayout;
        View lineView;
    }

    private void initBrandPropertiesObject() {}
}
