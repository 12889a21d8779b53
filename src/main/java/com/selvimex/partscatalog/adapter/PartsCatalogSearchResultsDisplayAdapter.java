/*
 * Turns HomeList search hits into card rows: for each row it reads a JSON display spec into
 * header, body and footer key lists, matches them against the row's attributes, and hands the
 * labelled values to CardLayout. When offline storage is enabled for "SB_PARTS_CATALOG", each row
 * also shows a download icon tied to the row's "externalId". Tapping it fetches the catalog
 * contents, saves the response to Couchbase, fetches any empty BOM part lists and the attachments,
 * then rewrites the stored document with the labels and the filled-in contents. Labels read back
 * from a stored document replace labelNamesMap for the whole adapter, so they affect every row
 * bound afterwards.
 */
package com.selvimex.partscatalog.adapter;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartDetailsTaskListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.Attachment;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.BomItemToPart;
import com.selvimex.domain.partscatalog.Item_;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.parser.JSONParser;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartDetailsTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTaskManager;
import com.selvimex.partscatalog.common.PartsCatalogConstants;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PartsCatalogSearchResultsDisplayAdapter  extends ArrayAdapter<HomeList> {

    /**
     * Row layout inflated in getView; the same resource is also passed to the superclass.
     */
    private int rowLayout;
    private AppCompatActivity activity;
    /**
     * getCount and populateRow read rows from this field, which updateResults replaces; the list
     * handed to the superclass at construction is not changed by updateResults.
     */
    private ArrayList<HomeList> partsCatalogList;
    /**
     * Maps display-spec keys to label text. It starts as the constructor argument, may be replaced
     * in populateRow by a stored document's "brand_strings", and is written back as JSON after a
     * download. While it is null, no header, body or footer entries are built.
     */
    private HashMap<String, String> labelNamesMap;
    /**
     * JSON parsed into DisplayKeys on every bind; it must hold header and body key lists, while
     * footer may be absent.
     */
    String jsonString;

    /**
     * Checked once, in the constructor; it gates both the Couchbase lookup in populateRow and
     * whether the download control stays visible.
     */
    private boolean isEnableCouchDB;

    /**
     * Keys of the per-card map handed to CardLayout, one map for each card section.
     */
    public static final String PC_LABEL_HEADER = "header";
    public static final String PC_LABEL_BODY = "body";
    public static final String PC_LABEL_FOOTER = "footer";
    /**
     * Font from the app assets, applied to the download TextView whose text comes from the
     * ICON_DOWNLOAD and ICON_DOWNLOAD_DONE strings.
     */
    Typeface mTypeface;
    BitmapManager mBitmapManager;
    /**
     * One shared Gson instance, used for the display spec, the stored labels and the conversion of
     * response items.
     */
    Gson mGson = null;
   
    public PartsCatalogSearchResultsDisplayAdapter(AppCompatActivity activity,
                                                   ArrayList<HomeList> items,
                                                   HashMap<String, String> keyMapStrings,
                                                   String jsonString) {
        super(activity, R.layout.parts_catalog_search_results_display, items);
        this.activity = activity;
        this.rowLayout = R.layout.parts_catalog_search_results_display;
        this.partsCatalogList = items;
        this.labelNamesMap = keyMapStrings;
        this.jsonString = jsonString;
        this.mTypeface = Typeface.createFromAsset(
                activity.getAssets(),
                "fonts/ccmize.ttf");
        if (CouchbaseHandler.getInstance().isOfflineEnableForSB(
                activity, "SB_PARTS_CATALOG")) {
            isEnableCouchDB = true;
        }

        mBitmapManager = new BitmapManager(activity);
        mGson = new Gson();
    }

    /**
     * A null list counts as zero rows, so the adapter can exist before any results are set.
     */
    @Override
    public int getCount() {
        return partsCatalogList != null ? partsCatalogList.size() : 0;
    }

    /**
     * Stores the given reference as-is, so the adapter reads that same list object on every later
     * bind.
     */
    public void updateResults(ArrayList<HomeList> brandReferences) {
        //Update the entries and notify the adapter
        this.partsCatalogList = brandReferences;
        notifyDataSetChanged();
    }

    /**
     * Class to hold the reference to the UI controls
     */
    class ViewHolder {
        /**
         * Cleared and refilled with a freshly built card on every bind.
         */
        LinearLayout mainLayout;
        TextView txt_parts_dwnld;
        ProgressBar pb_parts_dwnld;
        View lineView;
    }

    /**
     * Inflates only when there is no recycled view. Visibility of the download controls is decided
     * at inflation time only, so a recycled row keeps whatever visibility it got when it was first
     * created.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewToUse = null;
        final ViewHolder holder;

        LayoutInflater mInflater = activity.getLayoutInflater();
        if (convertView == null) {
            viewToUse = mInflater.inflate(rowLayout, parent, false);
            holder = new ViewHolder();

            holder.mainLayout = (LinearLayout) viewToUse.findViewById(R.id.mainHomeListLayout);
            holder.lineView=viewToUse.findViewById(R.id.lower_view_in_search);
            holder.txt_parts_dwnld = (TextView) viewToUse.findViewById(R.id.txt_parts_dwnld);
            holder.pb_parts_dwnld=(ProgressBar) viewToUse.findViewById(R.id.pb_parts_dwnld);
            holder.txt_parts_dwnld.setTypeface(mTypeface);
            // Hidden when offline storage is off or there is no connection at the moment the row
            // is inflated.
            if (!isEnableCouchDB ||!ConnectionManager.getInstance().isInternetAvailable(activity)) {
                holder.txt_parts_dwnld.setVisibility(View.GONE);
                holder.pb_parts_dwnld.setVisibility(View.GONE);
            }
            // getExtras can be null when the launching intent carried no extras; getBoolean yields
            // false when the key is missing, so the controls then stay as set above.
            if(activity.getIntent().getExtras()!=null) {
                if (activity.getIntent().getExtras().getBoolean("BUNDLE_KEY_IS_FROM_PARTS_SEARCH")) {
                    holder.txt_parts_dwnld.setVisibility(View.GONE);
                    holder.pb_parts_dwnld.setVisibility(View.GONE);
                }

            }

            // The tag lets a recycled view reuse its holder instead of repeating the findViewById
            // lookups.
            viewToUse.setTag(holder);

        } else {
            viewToUse = convertView;
            holder = (ViewHolder) viewToUse.getTag();
        }

       // Runs for both new and recycled rows, so every bound row gets a fresh card.
       populateRow(holder, position);

        return viewToUse;
    }

    /**
     * This method holds the logic to populate the view, based upon the data at
     * a particular position
     *
     * @param viewHolder ViewHolder
     * @param position - the position of the entry in the list
     */
    private void populateRow(final ViewHolder viewHolder, int position) {

        // The spec is parsed again on each bind; jsonString must be valid JSON with header and
        // body lists, since those lists are dereferenced without checks.
        DisplayKeys displayKeys = mGson.
                fromJson(jsonString, DisplayKeys.class);
        List<Key> headerLabel = displayKeys.getHeader();
        List<Key> bodyLabel  = displayKeys.getBody();
        List<Key> footerLabel = displayKeys.getFooter();
        final SearchCardData dynamicData = new SearchCardData();
        Map<String, Map<String, String>> cardData = new HashMap<String, Map<String, String>>();

        // LinkedHashMap keeps spec order, so card lines appear in the order the keys are listed.
        // Entries are keyed by label text, so two spec keys with the same label collapse into one
        // entry, and the later value wins.
        Map<String, String> headerData = new LinkedHashMap<String, String>();
        Map<String, String> bodyData = new LinkedHashMap<String, String>();
        Map<String, String> footerData = new LinkedHashMap<String, String>();


        final Attributes[] itemAttributesList = partsCatalogList.get(position).getAttributes();

        // getPartId yields "" when there is no "externalId" attribute, which skips the Couchbase
        // lookup and makes a later tap do nothing.
        final String partId = getPartId(partsCatalogList.get(position));

        // The icon text is set only on this path; it shows a done icon when a document for this id
        // exists, otherwise the download icon.
        if (partId != null && !partId.isEmpty() && isEnableCouchDB) {
            Document doc = CouchbaseHandler.getInstance().
                    getDocumentIfExist(partId,
                            "SB_PARTS_CATALOG");
            if (doc != null) {
                viewHolder.txt_parts_dwnld.setText(activity.getResources()
                        .getString(R.string.ICON_DOWNLOAD_DONE));
                viewHolder.txt_parts_dwnld.setTextColor(activity.getResources().getColor(R.color.download_complete));
                // "brand_strings" holds a JSON object of labels written after a download. Parsing
                // it replaces the adapter-wide labelNamesMap; if the stored JSON is "null", the
                // map becomes null and no sections are filled.
                Object strings = doc.getProperty("brand_strings");
                if(strings != null) {
                    Type mapType = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> storedLabels = mGson.
                            fromJson(strings.toString(), mapType);
                    labelNamesMap = storedLabels != null ? new HashMap<String, String>(storedLabels) : null;
                }

            } else {
                viewHolder.txt_parts_dwnld.setText(activity.getResources()
                        .getString(R.string.ICON_DOWNLOAD));
                viewHolder.txt_parts_dwnld.setTextColor(activity.getResources()
                        .getColor(R.color.icon_download_color));
            }
        }

        String bomStatusCode = null;
        // The first attribute whose name matches the status-code constant, ignoring case, ends the
        // search; a null value leaves bomStatusCode null.
        for(int i=0; i< itemAttributesList.length; i++){
            if(itemAttributesList[i].getName().
                    equalsIgnoreCase(PartsCatalogConstants.LABEL_MASTER_BOM_STATUS_CODE)){
                if(itemAttributesList[i].getValue()!=null) {
                    bomStatusCode = itemAttributesList[i].getValue();
                }
                break;
            }
        }

        //Header
        if(labelNamesMap != null) {
            // For each spec key in order, the first attribute with that name (case-insensitive)
            // supplies the value, and the label lookup uses the spec key's exact case. Example:
            // header [partNo], attribute "PARTNO"="123", labels {partNo: "Part Number"} give
            // headerData {"Part Number": "123"}. A key with no label is stored under a null key.
            for (int i = 0; i < headerLabel.size(); i++) {
                for (int j = 0; j < itemAttributesList.length; j++) {
                    if (headerLabel.get(i).getKey().equalsIgnoreCase(itemAttributesList[j].getName())) {
                        headerData.put(labelNamesMap.get(headerLabel.get(i).getKey()), itemAttributesList[j].getValue());
                        break;
                    }
                }
            }
        }

        //footer
        if(labelNamesMap != null && footerLabel != null && footerLabel.size()>0) {
            for (int i = 0; i < footerLabel.size(); i++) {
                for (int j = 0; j < itemAttributesList.length; j++) {
                    if (footerLabel.get(i) != null && footerLabel.get(i).getKey().equalsIgnoreCase(itemAttributesList[j].getName())) {
                        footerData.put(labelNamesMap.get(footerLabel.get(i).getKey()), itemAttributesList[j].getValue());
                        break;
                    }
                }
            }
        }

        //body data
        if(labelNamesMap != null) {

            // Same matching as the header: one value per spec key, and a spec key with no matching
            // attribute adds nothing.
            for (int k = 0; k < bodyLabel.size(); k++) {

                for (int l = 0; l < itemAttributesList.length; l++) {

                    if (bodyLabel.get(k).getKey().equalsIgnoreCase(itemAttributesList[l].getName())) {

                        bodyData.put(labelNamesMap.get(bodyLabel.get(k).getKey()), itemAttributesList[l].getValue());
                        break;
                    }
                }
            }
        }

        cardData.put(PC_LABEL_HEADER, headerData);
        cardData.put(PC_LABEL_BODY, bodyData);
        cardData.put(PC_LABEL_FOOTER, footerData);

        System.out.print(cardData);
        // The card layout reads these three maps by the PC_LABEL_* keys.
        dynamicData.setCardData(cardData);

        // Reset on every bind so the listener captures this row's holder and partId rather than
        // those of the row the view showed before.
        viewHolder.txt_parts_dwnld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadItem(viewHolder, partId);
            }

        });
        LinearLayout layout = new CardLayout().getPartsCatalogCardLayout(activity, dynamicData);
        // Removing the old card first keeps a recycled row from stacking cards.
        viewHolder.mainLayout.removeAllViews();
        viewHolder.mainLayout.addView(layout);

    }

    /**
     * Runs the table-contents retrieval on the thread-pool executor, so several rows can download
     * at the same time. The icon is swapped for the progress bar when the task starts and back
     * when it completes. An empty id starts nothing.
     */
    private void downloadItem(final ViewHolder holder, String partId) {
        if(partId != null && !partId.isEmpty()) {
            Bundle initialBundle = new Bundle();
            initialBundle.putString("PARTS_CATALOG_ID", partId);
            new PartsCatalogTableContentsRetrieveTaskManager(activity, initialBundle,
                    new AsyncTaskListener() {

                        @Override
                        public void OnTaskStarted() {
                            holder.txt_parts_dwnld.setVisibility(View.GONE);
                            holder.pb_parts_dwnld.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void OnTaskInProgress(int progress) {
                            //NA
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse response) {
                            holder.txt_parts_dwnld.setVisibility(View.VISIBLE);
                            holder.pb_parts_dwnld.setVisibility(View.GONE);
                            // A response counts as a success only when its meta status equals
                            // "SUCCESS", ignoring case.
                            if (response != null && response.getMeta() != null && response.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {
                                holder.txt_parts_dwnld.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                                holder.txt_parts_dwnld.setTextColor(activity.getResources().getColor(R.color.download_complete));
                                // The round trip through JSON turns the first response item into a
                                // typed PartsCatalogTableContents, whatever object type the
                                // response held.
                                String json = mGson.toJson(response.getItems().get(0));
                                PartsCatalogTableContents contents = mGson.fromJson(json, PartsCatalogTableContents.class);
                                downloadAttachmentsNParts(contents, response);
                            } else {
                                // Failure details go to the shared handler only when a response
                                // exists; a null response just restores the download icon.
                                if (response != null) {
                                    Utils.getInstance().handleFailureData(activity, response.getMeta());
                                }
                                holder.txt_parts_dwnld.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD));
                                holder.txt_parts_dwnld.setTextColor(activity.getResources().getColor(R.color.actionbar_download));
                            }
                        }

                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** Whether the item's BOM part list is present but empty, so its part details are still to be fetched. */
    private static boolean hasEmptyPartList(Item_ item) {
        // A null part list is not treated as pending; only a present but empty list is. Example:
        // an item whose BOM has an empty list returns true, and one whose BOM list is null returns
        // false.
        return item != null && item.getBomItem() != null &&
                item.getBomItem().getBomItemToParts() != null && item.getBomItem().getBomItemToParts().isEmpty();
    }

    /**
     * Saves the raw response under the catalog id first, so the final rewrite has a document to
     * update. Then it counts the items that have empty part lists, starts one part fetch per such
     * item, and rewrites the document once the count reaches zero. If no item is pending, no
     * callback runs and labels and entityData are never written.
     */
    private void downloadAttachmentsNParts(final PartsCatalogTableContents catalogTableContents, MizeResponse mizeResponse) {
        if (catalogTableContents != null) {

            MasterDataDownloadHandler.getInstance().saveRecordToCouch(
                    activity, "SB_PARTS_CATALOG",
                    String.valueOf(catalogTableContents.getId()),
                    mizeResponse);

            if (catalogTableContents.getItems() != null &&
                    !catalogTableContents.getItems().isEmpty()) {
                // A one-element array lets the anonymous listeners share and decrement one
                // counter. It is filled completely before any fetch starts, so only the last
                // callback sees zero.
                final int[] pendingParts = {0};
                for (int j = 0; j < catalogTableContents.getItems().size(); j++) {
                    if (hasEmptyPartList(catalogTableContents.getItems().get(j))) {
                        pendingParts[0]++;
                    }
                }
                for(int i=0; i< catalogTableContents.getItems().size(); i++) {
                    if (hasEmptyPartList(catalogTableContents.getItems().get(i))) {
                        // A final copy of the index, so the listener can find its own item when
                        // the fetch returns.
                        final int finalI = i;
                        downloadParts(catalogTableContents.getItems().get(i).getBomItem(),
                                new PartsCatalogPartDetailsTaskListener() {
                                    @Override
                                    public void onPartsCatalogPartDetailsTaskStarted() {

                                    }

                                    @Override
                                    public void onPartsCatalogPartDetailsTaskProgress(int progress) {

                                    }

                                    @Override
                                    public void onPartsCatalogPartDetailsTaskCompleted(BomItem bomItem, MizeResponse mizeResponse) {
                                        // On failure the item's part list stays empty, but the
                                        // counter below is still decremented, so the final write
                                        // still happens.
                                        if(mizeResponse!=null && mizeResponse.getItems()!=null
                                                && mizeResponse.getMeta().getStatus().
                                                equalsIgnoreCase("SUCCESS")) {
                                            String json = mGson.toJson(mizeResponse.getItems());
                                            List<BomItemToPart> partsArrayList = mGson.fromJson(json,
                                                    new TypeToken<List<BomItemToPart>>() {
                                                    }.getType());
                                            catalogTableContents.getItems().get(finalI)
                                                    .getBomItem().setBomItemToParts(partsArrayList);
                                        }
                                        // Once the last item reports back, store labels and catalog contents in the document
                                        if(--pendingParts[0] == 0) {
                                            // Re-reads the document saved at the start; if it is
                                            // gone, nothing is written.
                                            Document doc = CouchbaseHandler.getInstance().
                                                    getDocumentIfExist(String.valueOf(catalogTableContents.getId()),
                                                            "SB_PARTS_CATALOG");
                                            if (doc != null) {
                                                // Copies the existing properties so other fields are
                                                // kept, then overwrites only "brand_strings" and
                                                // "entityData".
                                                Map<String, Object> properties = new HashMap<>();
                                                properties.putAll(doc.getProperties());
                                                properties.put("brand_strings"
                                                        , mGson.toJson(labelNamesMap));
                                                // Stored as a one-element array, the same shape the
                                                // catalog contents are serialized with.
                                                PartsCatalogTableContents[] mPartsCatalogTableContentsArray =
                                                        new PartsCatalogTableContents[1];
                                                mPartsCatalogTableContentsArray[0] = catalogTableContents;
                                                properties.put("entityData",
                                                        mGson.toJson(mPartsCatalogTableContentsArray,
                                                                PartsCatalogTableContents[].class));
                                                CouchbaseHandler.getInstance().updateDocument(doc, properties);
                                            }
                                        }
                                    }

                                });
                    }
                    // Attachment downloads start right away, not after the part fetches, for the
                    // item and for its BOM item.
                    if (catalogTableContents.getItems().get(i) != null
                            && catalogTableContents.getItems().get(i).getAttachments() != null) {
                        downloadAttachments(catalogTableContents.getItems().get(i).getAttachments());
                    }
                    if (catalogTableContents.getItems().get(i) != null && catalogTableContents.getItems().get(i).getBomItem() != null) {
                        downloadAttachments(catalogTableContents.getItems().get(i).getBomItem().getAttachments());
                    }
                    // This runs inside the item loop, so catalog-level attachments are requested
                    // once per item.
                    if(catalogTableContents.getAttachments() != null) {
                        downloadAttachments(catalogTableContents.getAttachments());
                    }
                }
            }
        }
    }

    /**
     * Sends the serialized BOM item as the POST data, with its id under "BOM_ID". The task runs
     * against the activity instance returned by the static getter, not this adapter's activity. If
     * serialization throws, the listener is never called, so the pending count never reaches zero
     * and the final write is skipped.
     */
    private void downloadParts(BomItem mBomItem,PartsCatalogPartDetailsTaskListener listener) {
        Bundle initialBundle = new Bundle();
        try {
            initialBundle.putString("PARTS_CATALOG_PART_DETAILS_POST_DATA",
                    new JSONParser<BomItem>().convertDomainToJson(mBomItem));
            initialBundle.putLong("BOM_ID",mBomItem.getId().intValue());
            new PartsCatalogPartDetailsTask(mBomItem,listener).
                    getPartsCatalogPartDetails(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), initialBundle);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skips a null or empty list and any attachment without a non-empty URL or with a null name;
     * an empty name is still passed on.
     */
    private void downloadAttachments(List<Attachment> attachmentsList) {
        if (attachmentsList != null && !attachmentsList.isEmpty()) {
            for (Attachment attachment : attachmentsList) {
                if (attachment != null && attachment.getUrl() != null &&
                        !attachment.getUrl().isEmpty() && attachment.getName() != null) {
                    AttachmentManager.getInstance().downloadAttachment(activity,
                            attachment.getUrl(),
                            attachment.getName(),false);
                }
            }
        }
    }

    /**
     * Matching here is case-sensitive, unlike the section matching, and the loop does not stop at
     * a match, so the last "externalId" wins. Example: attributes [externalId=A, externalId=B]
     * give "B"; with no such attribute, or a null part, the result is "".
     */
    private String getPartId(HomeList part) {
        String partId = "";
        if (part != null) {
            Attributes[] itemAttributesList = part.getAttributes();


            for (int i = 0; i < itemAttributesList.length; i++) {
                String fieldName = itemAttributesList[i].getName();
                String fieldValue = itemAttributesList[i].getValue();

                switch (fieldName) {
                    case "externalId":
                        partId = fieldValue;
                        break;

                }
            }
        }
        return partId;
    }
}
