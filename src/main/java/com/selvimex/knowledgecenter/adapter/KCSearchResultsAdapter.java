/*
 * Backs a list of knowledge-center search results. Each row shows a title, summary, details, a
 * copy-link icon and a download icon whose look follows the item's download status. Feature flags
 * and one stored preference are read once in the constructor and decide which parts of every row
 * appear. Tapping the download icon opens a folder chooser for an item not yet downloaded, or an
 * update/delete dialog for one already stored; choosing a folder or Update starts the request
 * through startDownloadOrUpdateDocument, whose listener writes the new status back to the model
 * and redraws the list. Row holders, models and dialog widgets are linked through view tags, and
 * each model also keeps references to its row's progress bar and download icon.
 */
package com.selvimex.knowledgecenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KCResultsListModel;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The result list is stored as passed, not copied, so getCount and getView see the caller's later
 * changes once notifyDataSetChanged is called.
 */
public class KCSearchResultsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final AppCompatActivity activity;
    private final int rowLayout;
    private final List<KCResultsListModel> kcResultList;
    /**
     * Icon font applied to the title icon, download icon and copy icon, whose texts are glyph
     * strings such as R.string.ICON_DOWNLOAD.
     */
    private Typeface typeFace;
    /**
     * When false, every row's download icon is made invisible but keeps its space in the layout.
     */
    private boolean isDownloadIconReq = true;
    /**
     * Folder names shown in the chooser, shared across dialogs; with the couch feature it is
     * rebuilt each time the chooser opens, otherwise it is reused as it stands, or created empty
     * if still null.
     */
    ArrayList<String>brandlists;
    private boolean isEnableKcOffline = false;
    private boolean isEnableCouchDB = false;
    private String selectedSB;
    private boolean isAgcoClient;
    /**
     * Default for every row, changed at runtime through updateShowSummary; a model that asks for
     * its summary overrides it in getView.
     */
    boolean isSummaryHidden = false;
    private boolean isAdditionalTitle;
    private boolean isCopyIconReq = false;
    UpdateListener mClickListener;
    /**
     * The colour and size strings that applyBranding reads are parsed with Color.parseColor and
     * Float.parseFloat on every bind, so each must stay a valid hex colour or number.
     */
    String titleIconColor = "#15537C", titleIconSize = "14.0", titleColor = "#15537C", titleSize = "14.0", summaryTxtColor = "#5C5E60",
            summaryTxtSize = "12.0", detailsTxtColor = "#5C5E60", detailsTxtSize = "10.0";
    /**
     * Widgets of the most recently opened dialog; the click handlers read these fields when
     * clicked, so they act on whichever dialog was opened last.
     */
    Dialog dialog = null;
    TextView createfolder = null, ok = null;
    TextView no, cancel;
    EditText et_brandname = null;

    public KCSearchResultsAdapter(@NonNull AppCompatActivity activity, Typeface typeFace, List<KCResultsListModel> kcResultList, String selectedSB, UpdateListener mClickListener) {
        this.activity = activity;
        this.rowLayout = R.layout.kc_global_search_card_layout;
        this.kcResultList = kcResultList;
        this.typeFace = typeFace;
        this.inflater = this.activity.getLayoutInflater();
        this.selectedSB = selectedSB;

        // Flags are read once here, so a change in feature access later does not affect an adapter
        // already built.
        isAgcoClient = AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_AGCO_CLIENT");

        isAdditionalTitle = AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ADDITIONAL_TITLE");

        // isSummaryHidden is read from IS_HIDE_SUMMARY and, when true, hides the summary view.
        SharedPreferences pref = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        isSummaryHidden = pref.getBoolean("IS_HIDE_SUMMARY", false);
        if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT")){
            isSummaryHidden =pref.getBoolean("IS_HIDE_SUMMARY", false);
        }
        this.mClickListener= mClickListener;
        // With this client feature a missing preference defaults to true, so the summary starts
        // hidden until the preference is stored; otherwise a missing preference means shown. This
        // check runs last, so it wins over the earlier reads.
        if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),"FEATURE_ELECTROLUX_CLIENT")){
            isSummaryHidden = pref.getBoolean("IS_HIDE_SUMMARY", true);
        }
        // Download icons are turned off for the two manual sources only when KC_SUMMERY_START_UP
        // is also on; getItemSrc must not return null here since equalsIgnoreCase is called on its
        // result.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")
                || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))) {
            isDownloadIconReq = false;
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "ENABLE_KC_OFFLINE")) {
            isEnableKcOffline = true;
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")){
            isEnableCouchDB = true;
        }

        // With the first client flag the copy icon also needs the knowledge-center item source;
        // without that flag the feature alone enables it.
        if(isAgcoClient){
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "SHOW_COPY_TO_CLIP_BOARD_ICON") && KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER"))
                isCopyIconReq = true;
        }else{
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "SHOW_COPY_TO_CLIP_BOARD_ICON") )
                isCopyIconReq = true;
        }
    }

    @Override
    public int getCount() {
        return kcResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return kcResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // every row is treated as its own view type
        return Math.max(1, getCount());
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        KCResultsListModel kc = kcResultList.get(position);

        KCViewHolder holder;
        // A new row is inflated and its views cached in a holder stored as the view's tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(rowLayout, parent, false);
            holder = new KCViewHolder();
            holder.resultsTitleIcon = (TextView) convertView.findViewById(R.id.kcResultTitleIcon);
            holder.resultsTitleIcon.setTypeface(typeFace);
            holder.resultsTitleTxt = (TextView) convertView.findViewById(R.id.kcResultTitle);
            holder.resultsSummaryTxt = (TextView) convertView.findViewById(R.id.kcResultSummary);
            holder.resultsDetailsTxt = (TextView) convertView.findViewById(R.id.kcResultDetails);
            holder.resultsDetailsTxt = (TextView) convertView.findViewById(R.id.kcResultDetails);
            holder.downloadimg = (TextView) convertView.findViewById(R.id.img_Status);
            holder.fl_status = (FrameLayout) convertView.findViewById(R.id.fl_status);
            holder.downloadimg.setTypeface(typeFace);
            holder.copyClipBoard = (TextView) convertView.findViewById(R.id.copyClipBoard);
            holder.copyClipBoard.setTypeface(typeFace);
            holder.progressimg = (ProgressBar) convertView.findViewById(R.id.progress_Status);
            holder.kcModel = kc;
            convertView.setTag(holder);

        } else {
            holder = (KCViewHolder) convertView.getTag();
            // The holder's previous model drops its links to these widgets before the new model
            // takes them, so the old model no longer references widgets now showing another item.
            holder.kcModel.setProgressBar(null);
            holder.kcModel.setDownloadImg(null);
            holder.kcModel = kc;
            holder.kcModel.setProgressBar(holder.progressimg);
            holder.kcModel.setDownloadImg(holder.downloadimg);
        }

        // Only with the couch feature, the status frame is hidden (space kept) for access URLs
        // containing the video host and shown for the rest; a null URL counts as not matching.
        if(isEnableCouchDB){
            if(kcResultList.get(position).getAccessUrl()!=null &&kcResultList.get(position).getAccessUrl().contains("youtube.com")) {
                holder.fl_status.setVisibility(View.INVISIBLE);
            }else
                holder.fl_status.setVisibility(View.VISIBLE);
        }

        // The combined title is kept; the plain title is set further down only when this feature
        // is off.
        if (isAdditionalTitle) {
            holder.resultsTitleTxt.setText(kc.getTitle() + " - " + kc.getAdditionalTitle());
        }

        if(isCopyIconReq)
            holder.copyClipBoard.setVisibility(View.VISIBLE);
        else
            holder.copyClipBoard.setVisibility(View.GONE);

        // The model rides on the icon's tag, so a click copies the base URL joined directly, with
        // no separator added, to the access URL of the item bound at click time.
        holder.copyClipBoard.setTag(kc);
        holder.copyClipBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String baseURL = CommonUtilities.getInstance().getBaseURL(KnowledgeCenterSpecs.getInstance().getActivityInstance());
                if (view.getTag() != null && view.getTag() instanceof KCResultsListModel) {
                    Utils.getInstance().copyToClipBoard(activity, baseURL + ((KCResultsListModel) view.getTag()).getAccessUrl());
                }
            }
        });

        // These views are hidden here and never made visible again in getView; the flag is fixed
        // for the adapter's life, so every row gets the same result.
        if(isAgcoClient){
            holder.resultsTitleIcon.setVisibility(View.GONE);
            holder.resultsDetailsTxt.setVisibility(View.GONE);
        }

        // A model asking for the summary overrides the shared hide flag for its own row only.
        boolean hideSummary = isSummaryHidden;
        if(holder.kcModel.isShowSummary()){
            hideSummary=false;
        }

        if (hideSummary) {
            holder.resultsSummaryTxt.setVisibility(View.GONE);
        } else {
            holder.resultsSummaryTxt.setVisibility(View.VISIBLE);
        }

        holder.resultsDetailsTxt.setText(kc.getResultDetails());
        holder.resultsSummaryTxt.setText(kc.getResultSummary());

        if (!isAdditionalTitle)
            holder.resultsTitleTxt.setText(kc.getTitle());
        // On the first-inflate path the model gets its widgets only here, since the holder was
        // built without linking them.
        kc.setProgressBar(holder.progressimg);
        kc.setDownloadImg(holder.downloadimg);

        // 0 = not downloaded, 1 = downloaded, 3 = downloading
        if (holder.kcModel.getDownloadStatus() == 0) {
            holder.kcModel.getDownloadImg().setText(R.string.ICON_DOWNLOAD);
            holder.kcModel.getDownloadImg().setTextColor(activity.getResources().getColor(R.color.icon_download_color));
            holder.kcModel.getDownloadImg().setVisibility(View.VISIBLE);
            holder.kcModel.getProgressBar().setVisibility(View.GONE);

        } else if (holder.kcModel.getDownloadStatus() == 3) {
            holder.kcModel.getDownloadImg().setVisibility(View.GONE);
            holder.kcModel.getProgressBar().setVisibility(View.VISIBLE);

        } else if (holder.kcModel.getDownloadStatus() == 1) {
            holder.kcModel.getDownloadImg().setText(R.string.ICON_DOWNLOAD_DONE);
            holder.kcModel.getDownloadImg().setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
            holder.kcModel.getDownloadImg().setVisibility(View.VISIBLE);
            holder.kcModel.getProgressBar().setVisibility(View.GONE);
        }

        // These visibility rules run after the status ones and override them: offline disabled
        // gives GONE, then a hidden download icon or a guided-map item gives INVISIBLE, so a row
        // matching both ends INVISIBLE.
        if(!isEnableKcOffline)
            holder.downloadimg.setVisibility(View.GONE);

        // The holder, not the model, is the tag, so the click handler reads whatever model the row
        // holds when tapped and can reach its widgets.
        holder.downloadimg.setTag(holder);
        holder.downloadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null && view.getTag() instanceof KCViewHolder) {
                    downloadOrUpdateRecordDocuments((KCViewHolder) view.getTag());
                }
            }
        });

        if (!isDownloadIconReq || kc.isGuidedMap()) {
            holder.downloadimg.setVisibility(View.INVISIBLE);
        }

        // Branding runs on every bind and only touches the title icon, title, summary and details
        // texts, leaving the download icon colours set above.
        applyBranding(holder);
        return convertView;
    }

    /**
     * One per inflated row; it is also the tag object passed through dialog buttons and into
     * DownloadHtmlManager, and the download listener casts its object back to this type.
     */
    class KCViewHolder {
        private TextView copyClipBoard;
        private TextView resultsTitleIcon;
        private TextView resultsTitleTxt;
        private TextView resultsSummaryTxt;
        private TextView resultsDetailsTxt;
        private TextView downloadimg;
        private ProgressBar progressimg;
        private KCResultsListModel kcModel;
        private String selectedBrand;
        private String selectedContentType;
        private String selectedAccessUrl;
        private String selectedID;
        private int downloadedStatus = 0;
        private String[] savedselectedBrand = null;
        private FrameLayout fl_status;
    }

    /**
     * Replaces the shared hide flag and redraws every row; rows whose model asks for its summary
     * still show it.
     */
    public void updateShowSummary(boolean hideSummary) {
        this.isSummaryHidden = hideSummary;
        notifyDataSetChanged();
    }

    /**
     * Picks the action from the model's status: 0 opens the folder chooser, 1 opens the
     * update/delete dialog, 2 starts a download straight into the default folder, and 3 or any
     * other value does nothing, so taps during a download are ignored.
     */
    private void downloadOrUpdateRecordDocuments(KCViewHolder selected_viewHolder) {
        KCResultsListModel kc = selected_viewHolder.kcModel;
        if (kc != null) {
            if (kc.getDownloadStatus() == 0) {
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_brandchooser);

                et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
                final ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
                listView.setVisibility(View.VISIBLE);
                DialogAdapter cda = null;
                // With the couch feature, folder names come from the selected source's documents,
                // sorted case-insensitively; if no documents come back, brandlists keeps its old
                // contents and the list view gets a null adapter.
                if(AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")){
                    List<Document> result = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);
                    if(result!=null) {
                        brandlists = new ArrayList<>(CouchbaseHandler.getInstance().getFolders(result));
                        Collections.sort(brandlists, String.CASE_INSENSITIVE_ORDER);
                        cda = new DialogAdapter(activity, brandlists);
                    }
                }else{
                    // Without the couch feature the list is only created empty if null and sorted,
                    // so the chooser shows whatever names it already held.
                    if (brandlists == null)
                        brandlists = new ArrayList<>();
                    Collections.sort(brandlists, String.CASE_INSENSITIVE_ORDER);
                    cda = new DialogAdapter(activity, brandlists);
                }
               listView.setAdapter(cda);

                et_brandname.setHint("");
                createfolder = (TextView) dialog.findViewById(R.id.createfolder);
                createfolder.setText(activity.getResources().getString(R.string.create_folder));


                no = (TextView) dialog.findViewById(R.id.cancel);
                no.setText("Cancel");
                no.setVisibility(View.VISIBLE);
                no.setBackgroundColor(activity.getResources().getColor(R.color.button_background_color_submit));
                no.setTextColor(activity.getResources().getColor(R.color.white));
                no.setPadding(10,0,0,0);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // The callback compares the typed text with existing folder names exactly, case
                // included: an existing name labels the button Save, any other name Create folder.
                // Empty text or an empty folder list leaves the label unchanged.
                new EditTextWatcher(activity, et_brandname, new EditTextChangeListener() {
                    @Override
                    public void OnEditTextChanged(String editText) {
                        if (editText != null && !editText.isEmpty() && brandlists != null && brandlists.size() > 0) {
                            boolean isBrandExists = false;
                            for (int i = 0; i < brandlists.size(); i++) {
                                if (editText.equals(brandlists.get(i))) {
                                    isBrandExists = true;
                                    break;
                                }
                            }

                            if (isBrandExists)
                                createfolder.setText(activity.getResources().getString(R.string.STRING_SAVE));
                            else
                                createfolder.setText(activity.getResources().getString(R.string.create_folder));
                        }
                    }

                }, 1000, false);

                // Picking a folder copies its trimmed name into the text box, the same value the
                // create button later reads.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        et_brandname.setText(brandlists.get(position).toString().trim());
                    }
                });


                createfolder.setText(activity.getResources().getString(R.string.create_folder));
                // The holder travels on the button's tag so the click starts the download for the
                // row that opened the dialog.
                createfolder.setTag(selected_viewHolder);
                createfolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The emptiness check uses the trimmed text, so input of only spaces is
                        // rejected.
                        if (!et_brandname.getText().toString().trim().isEmpty()) {
                            // The dialog closes right after the request starts; progress then
                            // shows in the row itself.
                            startDownloadOrUpdateDocument((KCViewHolder) view.getTag(), et_brandname.getText().toString().trim());
                            dialog.dismiss();
                        } else {
                            Toast.makeText(activity, "please enter folder name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            } else if (kc.getDownloadStatus() == 1  ) {
                // Already-downloaded path: the text box is disabled and used only as a label and
                // as storage for the item's current folder.
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_brandchooser);

                et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);


                et_brandname.setText("Already Downloaded");
                et_brandname.setEnabled(false);
                // The item's document is matched by id, ignoring case, and its first stored folder
                // is kept as the text box's tag; the loop stops at the first match.
                if(AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")){
                    List<Document> result = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);
                    if(result!=null) {
                        for(int i = 0; i < result.size(); i++) {
                            if (kc.getId().equalsIgnoreCase(result.get(i).getProperty("id").toString())) {
                                ArrayList<String> folders = (ArrayList<String>) result.get(i).getProperty("folders");
                                if (folders!=null ) {
                                    String brand = folders.get(0);
                                    et_brandname.setTag(brand);
                                    System.out.println("tomas brand check-------"+brand+" to the id "+kc.getId());
                                }
                                break;
                            }
                        }

                    }
                }

                et_brandname.setTextColor(KnowledgeCenterSpecs.getInstance().activityInstance.getResources().getColor(R.color.black));
                et_brandname.setBackground(null);
                // Here the cancel view is hidden and the no view becomes Delete, unlike the
                // chooser above, where the cancel view is the close button.
                no = (TextView) dialog.findViewById(R.id.no);
                cancel = (TextView) dialog.findViewById(R.id.cancel);
                cancel.setVisibility(View.GONE);
                no.setText("Delete");
                no.setVisibility(View.VISIBLE);
                createfolder = (TextView) dialog.findViewById(R.id.createfolder);
                createfolder.setVisibility(View.GONE);

                ok = (TextView) dialog.findViewById(R.id.ok);
                ok.setVisibility(View.VISIBLE);

                ok.setText("Update");

                ok.setTag(selected_viewHolder);
                no.setTag(selected_viewHolder);
                // Update downloads again into the stored folder, or into others when no folder was
                // found, for example when the couch feature is off.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(et_brandname.getTag()!=null){
                            startDownloadOrUpdateDocument((KCViewHolder) view.getTag(), (String)et_brandname.getTag());

                        }else{
                            et_brandname.setTag("others");
                            startDownloadOrUpdateDocument((KCViewHolder) view.getTag(), (String) et_brandname.getTag());
                        }

                        dialog.dismiss();

                    }
                });
                // Delete hands the same holder to the folder checkbox dialog and closes this one.
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteDialog((KCViewHolder) view.getTag());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else if(kc.getDownloadStatus() == 2){
                startDownloadOrUpdateDocument(selected_viewHolder,null);
            }
        }
    }


    /**
     * The row switches to its progress bar and the model to status 3 before the request, so
     * further taps do nothing until the listener sets 0 or 1.
     */
    private void startDownloadOrUpdateDocument(final KCViewHolder selected_viewHolder, String selected_folder) {

        try {
            if (selected_folder == null)
                selected_folder = "others";
            final KCResultsListModel kc = selected_viewHolder.kcModel;
            selected_viewHolder.progressimg.setVisibility(View.VISIBLE);
            selected_viewHolder.downloadimg.setVisibility(View.GONE);
            System.out.println("tomas download started id : " + kc.getId());
            selected_viewHolder.kcModel.setDownloadStatus(3);
            // The document type is looked up from the current entity name and passed with the
            // item's fields to the download manager.
            String type = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadProgress(Integer progress) {

                }

                @Override
                public boolean onDownloadCompleted(boolean result, Object object) {
                    try {
                        KCViewHolder holder = (KCViewHolder) object;
                        // Success sets status 1 and reports the item id to the listener; failure
                        // resets status 0, shows a toast and reports null, so the listener can
                        // tell the two apart.
                        if (result) {
                            kc.setDownloadStatus(1);
                            holder.downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
                            holder.downloadimg.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
                            System.out.println("tomas download started finished record id : " + kc.getId());
                            if(mClickListener!=null){
                                mClickListener.updateFinished(kc.getId());
                            }

                        } else {
                            kc.setDownloadStatus(0);
                            holder.downloadimg.setTextColor(activity.getResources().getColor(R.color.gray));
                            Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
                            System.out.println("tomas download started finished record id : " + kc.getId());
                            if(mClickListener!=null){
                                mClickListener.updateFinished(null);
                            }
                        }
                        holder.downloadimg.setVisibility(View.VISIBLE);
                        holder.progressimg.setVisibility(View.GONE);
                        // Redrawing rebinds every row from its model's status.
                        notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return result;
                }
            };
            // The holder is passed as the object argument, the value the listener casts back in
            // onDownloadCompleted.
            DownloadHtmlManager.getInstance().download(activity, kc.getTitle(), type, kc.getId(), kc.getAccessUrl(),
                    selected_folder, kc.getContentType(), kc.getResultSummary(), kc.getResultDetails(), selected_viewHolder, downloadListener);
        }catch (Exception e){
            e.printStackTrace();
            notifyDataSetChanged();
        }
    }

    /**
     * Lists the folders of the item's stored document as checkboxes and deletes the checked ones;
     * when no document matches the id, no boxes appear.
     */
    private void showDeleteDialog(KCViewHolder selected_viewHolder){
        final KCResultsListModel kc= selected_viewHolder.kcModel;
        final Dialog checkBoxDialog = new Dialog(activity);
        checkBoxDialog.setContentView(R.layout.checkbox_dialog);
        final LinearLayout ll_checkBox = (LinearLayout)checkBoxDialog.findViewById(R.id.ll_checkbox);
        TextView title=(TextView)checkBoxDialog.findViewById(R.id.dialogTittle);
        TextView ok=(TextView)checkBoxDialog.findViewById(R.id.btn_ok);
        TextView cancel=(TextView)checkBoxDialog.findViewById(R.id.btn_cancel);
        final TextView error_msg = (TextView)checkBoxDialog.findViewById(R.id.error_message);
        title.setText("Choose folders to delete");
        ok.setText("Delete");
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBoxDialog.dismiss();

            }
        });
        // Documents are loaded once and the same list is passed to every delete call below.
        final List<Document> result = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);

        if(result!=null) {
            for(int i = 0; i < result.size(); i++) {
                if (kc.getId().equalsIgnoreCase(result.get(i).getProperty("id").toString())) {
                    Document doc = result.get(i);
                    ArrayList<String> folders = (ArrayList<String>) doc.getProperty("folders");
                    // The matching document rides on the Delete button's tag for the click
                    // handler.
                    ok.setTag(doc);
                    if (folders!=null) {
                        for(int k=0;k<folders.size();k++){
                            CheckBox folderCheckBox = new CheckBox(activity);
                            folderCheckBox.setButtonTintList(ContextCompat.getColorStateList(activity, R.color.checkbox_un_selected_color));
                            folderCheckBox.setText(folders.get(k).toString());
                            ll_checkBox.addView(folderCheckBox);
                        }
                    }
                }
            }

        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each checked folder is deleted in turn. The status goes back to 0 only when
                // every folder was deleted, and the error text shows only when no box is checked.
                int deleted = 0;
                // Example: with three folders and two checked, two deleteDocument calls run and
                // the status stays 1; with all three checked it resets to 0, so after the redraw
                // the row shows the download icon again.
                for(int j=0;j<ll_checkBox.getChildCount();j++){
                    CheckBox cb =(CheckBox)ll_checkBox.getChildAt(j);
                    if(cb.isChecked()){
                        System.out.println("tomas deleting folder" + cb.getText().toString());
                        System.out.println("tomas deleing record id : "+kc.getId());
                        String folderName = cb.getText().toString();
                      CouchbaseHandler.getInstance().deleteDocument(activity,(Document)view.getTag(),folderName,result);
                        deleted++;
                    }
                }
                if (deleted == 0) {
                    error_msg.setVisibility(View.VISIBLE);
                    error_msg.setText("Please select a folder");
                } else {
                    checkBoxDialog.dismiss();
                    if (deleted == ll_checkBox.getChildCount())
                        selected_viewHolder.kcModel.setDownloadStatus(0);
                    notifyDataSetChanged();
                }

            }
        });

        checkBoxDialog.show();
    }

    /**
     * The colours for the title icon and title come from a resource, the summary and details from
     * the hex fields; sizes go to setTextSize in its default scaled-pixel unit, so 14.0 means
     * 14sp.
     */
    public void applyBranding(KCViewHolder selected_viewHolder_holder) {

        selected_viewHolder_holder.resultsTitleIcon.setTextColor(activity.getResources().getColor(R.color.kc_recents_title_color));
        selected_viewHolder_holder.resultsTitleIcon.setTextSize(Float.parseFloat(titleIconSize));
        selected_viewHolder_holder.resultsTitleTxt.setTextColor(activity.getResources().getColor(R.color.kc_recents_title_color));
        selected_viewHolder_holder.resultsTitleTxt.setTextSize(Float.parseFloat(titleSize));
        selected_viewHolder_holder.resultsSummaryTxt.setTextColor(Color.parseColor(summaryTxtColor));
        selected_viewHolder_holder.resultsSummaryTxt.setTextSize(Float.parseFloat(summaryTxtSize));
        selected_viewHolder_holder.resultsDetailsTxt.setTextColor(Color.parseColor(detailsTxtColor));
        selected_viewHolder_holder.resultsDetailsTxt.setTextSize(Float.parseFloat(detailsTxtSize));

    }


    /**
     * Folder-name list for the chooser; it holds the same list object as brandlists, not a copy.
     */
    private class DialogAdapter extends BaseAdapter {
        private AppCompatActivity activity;
        List<String> brands;
        LayoutInflater inflater;
        private int rowLayout;

        public DialogAdapter(AppCompatActivity activity, List<String> brands) {
            this.activity = activity;
            this.brands = brands;
            this.rowLayout = R.layout.dialogbrandlistview;
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            if (brands != null) {
                return brands.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the name; the item click handler reads brandlists itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(rowLayout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.dilog_lv_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Names are trimmed for display, matching the trimmed value copied into the text box
            // on selection.
            viewHolder.tv.setText(brands.get(position).toString().trim());

            return convertView;
        }


        private class ViewHolder {
            TextView tv;
        }
    }

}
