/*
 * Binds a list of master-data records (HomeList entries) to rows that show four labelled values
 * and a download control, and starts a download for one record through MasterDataDownloadHandler.
 * Each row is filled by matching the record's attribute names against the key names of the
 * CardItem configurations. The record's ids are stored as view tags, which the click handler later
 * reads to build the download request. Download state lives in two id sets, in progress and
 * failed; the listener callbacks update them and then redraw the list, so every bind rebuilds the
 * icon and spinner from those sets and from the documents the handler reports as stored. The
 * selected entity name decides which attribute supplies the id and whether the request carries a
 * JSON catalog body.
 */
package com.selvimex.androidutils.offline;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import models.CardItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterDataDownloadListAdapter extends BaseAdapter {
    AppCompatActivity mContext;

    private ArrayList<CardItem> mCardItems;
    private List<Document> offlineForms;
    private Typeface typeFace;
    ArrayList<HomeList> mHomeList;
    private String mSelectedEntityName;
    /**
     * Ids whose download has started and not yet completed, keyed by the same string that is
     * stored under the txt_version_value tag. getView reads it to show the spinner instead of the
     * icon.
     */
    private final Set<String> mDownloadingIds = new HashSet<>();
    /**
     * Ids whose last download reported failure; an entry is removed again when a new download of
     * that id starts.
     */
    private final Set<String> mFailedIds = new HashSet<>();


    public MasterDataDownloadListAdapter(AppCompatActivity context, ArrayList<HomeList> homeList, ArrayList<CardItem> cardItems, String entityName) {
        mContext = context;
        mHomeList=homeList;
        mCardItems=cardItems;
        mSelectedEntityName=entityName;
    }

    @Override
    public int getCount() {
        if (mHomeList!=null) {
            return mHomeList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the HomeList entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Shared holder, reassigned on every getView call; setDownloadIcon always writes to this
     * field, so it acts on the row bound most recently.
     */
    FormDefHolder holder;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.master_data_dwnld_list_item, parent, false);
            // The font is loaded again for each newly inflated row, but not for recycled rows,
            // which already carry it.
            this.typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");
            holder = new FormDefHolder();
            holder.code = (TextView) convertView.findViewById(R.id.txt_code_value);
            holder.formCatagory = (TextView) convertView.findViewById(R.id.txt_form_catagory_value);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name_value);
            holder.version = (TextView) convertView.findViewById(R.id.txt_version_value);
            holder.dwnldIcon = (TextView) convertView.findViewById(R.id.txt_download);
            holder.dwnldProgress = (ProgressBar) convertView.findViewById(R.id.progress_download);
            // The spinner starts hidden; setData then decides per row whether it or the icon is
            // shown.
            holder.dwnldProgress.setVisibility(View.GONE);
            holder.dwnldIcon.setTypeface(typeFace);
            convertView.setTag(holder);
        } else
            holder = (FormDefHolder) convertView.getTag();

        setData(position, holder);


        return convertView;
    }
    private void setData(final int position, final FormDefHolder holder) {

        // Both id tags are cleared first, so a record that lacks an id attribute ends up with a
        // null id rather than the id of the view's previous row.
        holder.version.setTag(R.id.txt_version_value, null);
        holder.version.setTag(R.id.txt_download, null);
        Attributes[] attributes = mHomeList.get(position).getAttributes();
        // Every attribute is compared with every card item. The first matching branch wins, in the
        // order first, second, third, fourth key, then the fixed id names. For example, an
        // attribute named "code" that equals the first key of some card item is shown as
        // "<localized title> : <value>" in the code view.
        for (int k = 0; k < attributes.length; k++) {
            String headerKey = attributes[k].getName();
            for (int m = 0; m < mCardItems.size(); m++) {
                String firstKey = mCardItems.get(m).getFirstKey().trim();
                String firstKeyTitle = mCardItems.get(m).getFirstKeyTitle().trim();
                String firstKeyLocaleCode = mCardItems.get(m).getFirstKeyLocaleCode().trim();
                String secondKey = mCardItems.get(m).getSecondKey().trim();
                String secondKeyTitle = mCardItems.get(m).getSecondKeyTitle().trim();
                String secondKeyLocaleCode = mCardItems.get(m).getSecondKeyLocaleCode().trim();
                String thirdKey = mCardItems.get(m).getThirdKey().trim();
                String thirdKeyTitle = mCardItems.get(m).getThirdKeyTitle().trim();
                String thirdKeyLocaleCode = mCardItems.get(m).getThirdKeyLocaleCode().trim();
                // This key is trimmed like the other three, so padding in it does not take part in
                // the comparison below.
                String forthKey = mCardItems.get(m).getForthKey().trim();
                String forthKeyTitle = mCardItems.get(m).getForthKeyTitle().trim();
                String forthKeyLocaleCode = mCardItems.get(m).getForthKeyLocaleCode().trim();
                // Titles are localized through their locale codes, with the stored title passed as
                // the second argument, and this is repeated for every attribute and card item
                // pair.
                String firstkeyLocaleVal = LocalizationHelper.getInstance().getLocaleString(firstKeyLocaleCode, firstKeyTitle);
                String secondkeyLocaleVal = LocalizationHelper.getInstance().getLocaleString(secondKeyLocaleCode, secondKeyTitle);
                String thirdkeyLocaleVal = LocalizationHelper.getInstance().getLocaleString(thirdKeyLocaleCode, thirdKeyTitle);
                String forthkeyLocaleVal = LocalizationHelper.getInstance().getLocaleString(forthKeyLocaleCode, forthKeyTitle);

                if (headerKey.equalsIgnoreCase(firstKey)) {
                    String code= attributes[k].getValue();
                    holder.code.setText(firstkeyLocaleVal + " : " + code);
                    // The code value is also kept on the icon view, where downloadFormDetails
                    // reads it as the catalog item code.
                    holder.dwnldIcon.setTag(R.id.progress_download, code);
                } else if (headerKey.equalsIgnoreCase(secondKey)) {
                    String name= attributes[k].getValue();
                    holder.name.setText(secondkeyLocaleVal + " : " +name);
                } else if (headerKey.equalsIgnoreCase(thirdKey)) {
                    String category= attributes[k].getValue();
                    holder.formCatagory.setText(thirdkeyLocaleVal + " : " + category);
                } else if (headerKey.equalsIgnoreCase(forthKey)) {
                    String version= attributes[k].getValue();
                    holder.version.setText(forthkeyLocaleVal + " : " + version);
                } else if (headerKey.equalsIgnoreCase("master_ProductSerialId")) {
                    // the record ids are kept as view tags for the download request
                    if (mSelectedEntityName.equalsIgnoreCase("ProductSerialAssets")) {
                        String id = attributes[k].getValue();
                        // For ProductSerialAssets the serial id becomes the row's document id;
                        // master_Id and entry_Id are skipped for that entity.
                        holder.version.setTag(R.id.txt_version_value, id);
                    }
                } else if (headerKey.equalsIgnoreCase("master_Id")) {
                    if(!mSelectedEntityName.equalsIgnoreCase("ProductSerialAssets")) {
                        String id = attributes[k].getValue();
                        holder.version.setTag(R.id.txt_version_value, id);
                    }
                } else if (headerKey.equalsIgnoreCase("entry_Id")) {
                    if(!mSelectedEntityName.equalsIgnoreCase("ProductSerialAssets")) {
                        String entryId = attributes[k].getValue();
                        // The entry id is kept under a second tag key on the same view; for
                        // catalogAssets it is what the stored-record check and the catalog entry
                        // use.
                        holder.version.setTag(R.id.txt_download, entryId);
                    }
                }

            }
        }
        if (offlineForms == null) {
            offlineForms = new ArrayList<>();
        }
        // The id read here is whatever the attribute loop stored on this row's version view. Tags
        // left from a recycled view's previous row are cleared before the loop.
        String docId = (String) holder.version.getTag(R.id.txt_version_value);
        boolean isDownloaded;
        if (mSelectedEntityName.equalsIgnoreCase("catalogAssets")) {
            // String.valueOf turns a missing entry id tag into the text "null" before the lookup.
            isDownloaded = isRecordDownloaded((String.valueOf(holder.version.getTag(R.id.txt_download))));
        } else {
            isDownloaded = isRecordDownloaded(docId);
        }
        setDownloadIcon(isDownloaded);
        boolean isDownloading = mDownloadingIds.contains(docId);
        holder.dwnldProgress.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        holder.dwnldIcon.setVisibility(isDownloading ? View.GONE : View.VISIBLE);
        // The failed look overrides the plain download icon set just above, but only while no new
        // download of that id is running.
        if (!isDownloading && mFailedIds.contains(docId)) {
            holder.dwnldIcon.setText(mContext.getResources().getString(R.string.download_retry_icon));
            holder.dwnldIcon.setTextColor(mContext.getResources().getColor(R.color.download_failed));
        }

        holder.dwnldIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row without a document id tag does nothing on click.
                if (holder.version.getTag(R.id.txt_version_value) != null) {
                    downloadFormDetails(holder);
                }
            }
        });

    }

    private void setDownloadIcon(boolean isDownloaded) {
        if (isDownloaded) {

            holder.dwnldIcon.setText(mContext.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
            holder.dwnldIcon.setTextColor(mContext.getResources().getColor(R.color.header_title_color));
        } else {
            holder.dwnldIcon.setText(mContext.getResources().getString(R.string.ICON_DOWNLOAD));
            holder.dwnldIcon.setTextColor(mContext.getResources().getColor(R.color.gray));

        }
    }

    /**
     * Fetches the stored documents from the handler again on each call, then scans them for one
     * whose "id" property equals the given id. A null id or an empty list yields false.
     */
    private boolean isRecordDownloaded(String id) {
        offlineForms = getOfflineForms();
        if ((offlineForms != null) && (offlineForms.size() > 0) && (id != null)) {
            for (int j = 0; j < offlineForms.size(); j++) {
                if (offlineForms.get(j).getProperty("id").equals(id)) {
                    return true;  //already downloaded
                }
            }
        }
        return false;   // to be downloaded
    }

    private List<Document> getOfflineForms() {
        return MasterDataDownloadHandler.getInstance().getDocuments(mContext, mSelectedEntityName);
     }

    private void downloadFormDetails(final FormDefHolder holder) {

        // String.valueOf turns each tag into text, so an absent tag becomes "null" in the request.
        String item_id = String.valueOf(holder.version.getTag(R.id.txt_version_value));
        String entry_Item = String.valueOf(holder.version.getTag(R.id.txt_download));
        String itemCode= String.valueOf(holder.dwnldIcon.getTag(R.id.progress_download));
        Bundle data = null;
        // For catalogAssets the request body is {"id": item id, "catalogName": "PositionCode",
        // "catalogEntry": [{"id": entry id, "itemCode": code}]}. If building it throws, the trace
        // is printed and data stays null when it is passed to downloadData.
        if (mSelectedEntityName.equalsIgnoreCase("catalogAssets")) {
            try {
                JSONObject catalogHeaderItem = new JSONObject();
                catalogHeaderItem.put("id", item_id);
                catalogHeaderItem.put("catalogName","PositionCode");
                JSONArray catalogEntry = new JSONArray();
                JSONObject catalog = new JSONObject();
                catalog.put("id",entry_Item);
                catalog.put("itemCode",itemCode);
                catalogEntry.put(0,catalog);
                catalogHeaderItem.put("catalogEntry", catalogEntry);

                data = new Bundle();
                data.putString("postString", catalogHeaderItem.toString());
                data.putString("item_id", item_id);
                data.putString("entryItem",entry_Item);
                data.putString("SelectedEntityName", mSelectedEntityName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other entities send only the item id and the entity name, with no post body.
            data = new Bundle();
            data.putString("item_id", item_id);
            data.putString("SelectedEntityName", mSelectedEntityName);
        }


        // The listener updates the holder captured when the click was made. Each callback then
        // redraws the list, so a view since recycled for another row is bound again from its own data.
        MasterDataDownloadHandler.getInstance().downloadData(mContext, data, new MasterDataDownloadListner() {
            @Override
            public void downloadStarted(String entityName) {

                System.out.println("Downloading.....data of entityName : " + entityName);
                // The id is recorded before the redraw so that getView keeps showing the spinner
                // for it; any earlier failure mark is dropped.
                mDownloadingIds.add(item_id);
                mFailedIds.remove(item_id);
                holder.dwnldProgress.setVisibility(View.VISIBLE);
                holder.dwnldIcon.setVisibility(View.GONE);
                updateAdapter();

            }
            @Override
            public void downloadCompleted(boolean isSuccess, MizeResponse mizeResponse) {

                // The in-progress mark is removed on both success and failure, so the next bind
                // shows the icon again.
                mDownloadingIds.remove(item_id);
                if (isSuccess) {
                    holder.dwnldIcon.setVisibility(View.VISIBLE);
                    System.out.println("devuser couch offline masterdata created with id : " + item_id);
                    holder.dwnldProgress.setVisibility(View.GONE);
                    // setDownloadIcon writes to the shared holder field, not to the captured
                    // holder; the following redraw then rebuilds every visible row from the stored
                    // documents.
                    setDownloadIcon(true);
                } else {
                    // Adding the id to the failed set keeps the retry icon after redraws, until
                    // the next download of that id starts.
                    mFailedIds.add(item_id);
                    handleFailure(holder, mizeResponse); //download failed
                }
                updateAdapter();
            }
        });
    }

    /**
     * Shows the retry icon on the given holder, then opens an error dialog. When the response
     * carries app messages, their short descriptions are joined, each followed by a newline; a
     * null response or an empty message list shows "No Response" instead.
     */
    private void handleFailure(FormDefHolder holder, MizeResponse mizeResponse) {
        setDownloadIcon(false); //download failed
        holder.dwnldProgress.setVisibility(View.GONE);
        holder.dwnldIcon.setVisibility(View.VISIBLE);
        holder.dwnldIcon.setText(mContext.getResources().getString(R.string.download_retry_icon));
        holder.dwnldIcon.setTextColor(mContext.getResources().getColor(R.color.download_failed));

        if (!(mizeResponse == null) && !(mizeResponse.getMeta().getAppMessages().size() <= 0)) {
            StringBuffer message = new StringBuffer();
            for (int z = 0; z < mizeResponse.getMeta().getAppMessages().size(); z++) {
                message.append(mizeResponse.getMeta().getAppMessages().get(z).getShortDesc().toString() + "\n");
            }
            CommonUtilities.getInstance().showDialog(mContext, null, "Error!", message.toString(), "ok");
        } else {
            CommonUtilities.getInstance().showDialog(mContext, null, "Error!", "No Response", "ok");
        }
    }

    private void updateAdapter() {
        // Makes the list rebind its visible rows, which reapplies state from the id sets and the
        // stored documents.
        notifyDataSetChanged();
    }

    /**
     * Cached view references for one row, stored as the row view's tag so that recycled views skip
     * the findViewById lookups.
     */
    class FormDefHolder {
        TextView code;
        TextView formCatagory;
        TextView name;
        TextView version;
        TextView dwnldIcon;
        ProgressBar dwnldProgress;
    }


}
