/*
 * Shows the offline downloads screen for the name stored in CDBOfflineDataHolder, listing the
 * locally stored documents that CouchbaseHandler returns, grouped into the models built by
 * getOfflineList. Feature flags from AccessControlManager decide whether a draggable grid or an
 * expandable list shows them. Tapping a document opens it in WebViewActivity when online, or finds
 * a downloaded file in its output directory and opens that when offline. Long presses fill shared
 * fields (selectedFolderName, folderName, selectedDoc, documentList) that the later rename,
 * delete, copy and move dialogs read. After each successful change, and on each replication pull
 * while resumed, updateAdapter reloads the data and rebuilds both adapters.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.couchbase.lite.Document;
import com.couchbase.lite.replicator.Replication;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.KCOfflineWebViewActivty;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.OfflineDialogAdapter;
import com.selvimex.channelconnect.adapters.OfflineDownloadsExpandableListAdapter;
import com.selvimex.channelconnect.adapters.OfflineDownloadsGridAdapter;
import com.selvimex.channelconnect.common.DynamicGridView;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CDBOfflineDataModel;
import com.selvimex.couchbase.CDBPullListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class OfflineDownloadsFragment extends Fragment implements Constants {

    private ExpandableListView offline_expndList;
    LinearLayout offlineResultContainer, layout_ko_downloads, layout_pdi_downloads;
    OfflineDownloadsExpandableListAdapter CDBExpandableListAdapter;
    TextView tv_total_size_ko, tv_total_spacevailable, newFolder_ko, tv_rearrange_ko,no_records;
    /**
     * selectedFolderName is the brand of the grid item last long-pressed and is what folder rename
     * and delete act on. folderName is the brand of the group whose child was last long-pressed,
     * and it is used for document delete and move and left out of the folder picker.
     */
    String selectedFolderName,folderName;
    /**
     * Group models for the current name, indexed by group position in the click listeners; null
     * until a load finds documents.
     */
    List<CDBOfflineDataModel> cdbOfflineDataModelList;
    List<String> foldersList;
    /**
     * The document last clicked or long-pressed in the list; getDocumentDetailsBundle and the
     * copy, move and delete dialogs read it, so it must be set before those run.
     */
    Document selectedDoc;
    /**
     * kcDocumentsLists holds every document for selectedSBName and is passed to renameFolder and
     * deleteFolder; documentList holds only the documents of the group last touched.
     */
    List<Document> kcDocumentsLists,documentList;
    public Typeface typeFace;
    private DynamicGridView dgridView;
    /**
     * Read once in onCreateView; every later reload queries CouchbaseHandler with this value.
     */
    private String selectedSBName;

    OfflineDownloadsGridAdapter CDBGridAdapter;

    String[] extensions = {".pdf", ".txt", ".docx", ".doc", ".xlxs"};
    /**
     * Handed to startEditMode when rearranging starts; nothing in this class assigns it another
     * value.
     */
    int selectedposition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.downloads_parent_ko_layout, container, false);
        // Binds all view fields; it must come before the listener setup below, which dereferences
        // them.
        initView(rootView);

        // The same typeface is passed to both adapters and applied to the new-folder label.
        typeFace = Typeface.createFromAsset(ChannelConnectActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        selectedSBName = CDBOfflineDataHolder.getInstance().getSelectedSBName();

        // Grid mode: USE_COUCHDB on but USE_COUCHDB_EXPND_LISTVIEW off. When getSBDocuments
        // returns null, kcDocumentsLists stays an empty list and the model list keeps its prior
        // value. If USE_COUCHDB is off, neither branch runs and the views keep their layout
        // visibility.
        if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB") && !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB_EXPND_LISTVIEW")){
            kcDocumentsLists = new ArrayList<Document>();
            if(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)!=null) {
                kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
                cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
            }

            // With no models the grid is still made visible, but it gets no adapter and so shows
            // nothing.
            if(cdbOfflineDataModelList != null) {
                CDBGridAdapter = new OfflineDownloadsGridAdapter(ChannelConnectActivity.getInstance(), cdbOfflineDataModelList, typeFace);
                dgridView.setAdapter(CDBGridAdapter);
            }
            tv_rearrange_ko.setVisibility(View.GONE);
            dgridView.setVisibility(View.VISIBLE);
        }
        else if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB") && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB_EXPND_LISTVIEW")){
            kcDocumentsLists = new ArrayList<Document>();
            if(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)!=null){
                kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
                cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
            }

            // Both conditions are needed to show the list. For example, an empty document list
            // gives size 0 and shows the no-records label even if getOfflineList returned a
            // non-null list.
            if(cdbOfflineDataModelList != null && kcDocumentsLists.size()>0) {
                offline_expndList.setVisibility(View.VISIBLE);
                CDBExpandableListAdapter = new OfflineDownloadsExpandableListAdapter(ChannelConnectActivity.getInstance(), cdbOfflineDataModelList, typeFace);
                offline_expndList.setAdapter(CDBExpandableListAdapter);
            }else{
                no_records.setVisibility(View.VISIBLE);
                offline_expndList.setVisibility(View.GONE);
            }
            tv_rearrange_ko.setVisibility(View.GONE);
        }

        // Caches the tapped group's model in CDBOfflineDataHolder; returning false keeps the
        // normal expand and collapse behaviour.
        offline_expndList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                    if (cdbOfflineDataModelList != null) {
                        // Guards the get call, which throws if groupPosition is past the end of
                        // the list.
                        try {
                            CDBOfflineDataHolder.getInstance().setCDBOfflineObject(cdbOfflineDataModelList.get(groupPosition));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                return false;
            }
        });

        // Opening a document: the group's document list is indexed by childPosition, and the
        // chosen document is stored both in the holder and in selectedDoc before it is opened.
        offline_expndList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                if(cdbOfflineDataModelList!=null){
                    CDBOfflineDataModel kcOfflineSBDataModel = CDBOfflineDataHolder.getInstance().getCDBOfflineObject();
                    documentList = cdbOfflineDataModelList.get(groupPosition).getDocumentList();

                    CDBOfflineDataHolder.getInstance().setDocumentObj(documentList.get(childPosition));
                    selectedDoc = documentList.get(childPosition);
                    // The record id has each "/" replaced by "_", so "kb/123" becomes "kb_123";
                    // with the record type it names the document's output directory.
                    String selectedRecordId = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(selectedDoc,"id").toString().replace("/","_");
                    String REC_TYPE = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(selectedDoc,"type").toString();
                    // A null path means the offline branch below opens nothing.
                    String directoryPath = CouchbaseHandler.getInstance().getOutputDirectoryPath(REC_TYPE, selectedRecordId, getActivity());

                    // Online goes to the web view with the bundle built from selectedDoc; offline
                    // falls back to local files only.
                    if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
                        Intent intent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                        intent.putExtras(getDocumentDetailsBundle());
                        startActivity(intent);
                    }else{
                        if(directoryPath != null) {
                            checkDocument(directoryPath);
                        }
                    }
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Long press on a child opens the action dialog; group long presses fall through with
        // false so the default handling still applies.
        offline_expndList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

                if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    ExpandableListView list = (ExpandableListView) parent;

                    // Get the index of the item clicked.
                    long expPos = list.getExpandableListPosition(pos);

                    // Get the integer values of the group and child.
                    int childPosition, groupPosition;
                    ExpandableListAdapter mAdapter = list.getExpandableListAdapter();

                    groupPosition = ExpandableListView.getPackedPositionGroup(expPos);
                    childPosition = ExpandableListView.getPackedPositionChild(expPos);

                    // These fields must be set before showOptionsDialog, because its Copy, Move
                    // and Delete handlers read them rather than the positions.
                    try {
                    if (cdbOfflineDataModelList != null) {
                        folderName = cdbOfflineDataModelList.get(groupPosition).getBrand();
                        selectedDoc = cdbOfflineDataModelList.get(groupPosition).getDocumentList().get(childPosition);
                        documentList = cdbOfflineDataModelList.get(groupPosition).getDocumentList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
                    // Runs even when the lookup above threw, and in that case the fields keep
                    // whatever an earlier selection left in them.
                    showOptionsDialog(childPosition,groupPosition);

                    // Returning true consumes the long press so no further long-click handling
                    // runs.
                    return true;
                }
                return false;
            }

        });

        // Drag callbacks only log; reordering is handled inside DynamicGridView.
        dgridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Log.d("Drag", "drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.d("Drag", String.format("drag item position changed from %d to %d", oldPosition, newPosition));
            }
        });

        // The first tap starts edit mode and relabels the button "Done"; a tap while already in
        // edit mode does nothing here.
        tv_rearrange_ko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tv_txt = tv_rearrange_ko.getText().toString();
                if (!dgridView.isEditMode()) {
                    dgridView.startEditMode(selectedposition);
                    tv_rearrange_ko.setText("Done");
                }
            }
        });

        // Records the pressed folder's brand and returns false, so the list goes on to show the
        // context menu registered below with rename and delete.
        dgridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {
                    // The cast relies on the grid adapter's items being CDBOfflineDataModel
                    // instances.
                    CDBOfflineDataModel selectedModel = (CDBOfflineDataModel ) parent.getAdapter().getItem(position);
                    selectedFolderName=selectedModel.getBrand().toString();
                }
                return false;
            }
        });

        dgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB");
            }
        });

        // Without this registration, long presses on the grid would not reach onCreateContextMenu.
        registerForContextMenu(dgridView);

        checkDiskSpace();

        // Each downloads section is hidden when its feature is not granted.
        if(!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "ENABLE_KC_OFFLINE")){
            layout_ko_downloads.setVisibility(View.GONE);
        }
        if(!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "ENABLE_PDI_OFFLINE")){
            layout_pdi_downloads.setVisibility(View.GONE);
        }

        newFolder_ko.setText(R.string.NEW_FOLDER);
        newFolder_ko.setTypeface(typeFace);
        return rootView;
    }

    /**
     * Lists the output directory and opens the first entry, in listing order, whose name contains
     * a known suffix. Within each entry the checks go html, pdf, txt, doc, xls, ppt. Entries that
     * match none are skipped, and if none match nothing opens. A null listing (missing path or not
     * a directory) returns at once.
     */
    private void checkDocument(String directoryPath) {
        File dir = new File(directoryPath);
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            if (list[i].getName().contains(".html")) {
                // No extras are put on this intent, so the file that was found is not passed to
                // the activity from here.
                Intent intent = new Intent(ChannelConnectActivity.getInstance(), KCOfflineWebViewActivty.class);
                startActivity(intent);
                return;
            } else if (list[i].getName().contains(".pdf")) {
                // The full path is directoryPath followed directly by the file name, so it only
                // resolves when directoryPath ends with a separator.
                openFile(directoryPath + list[i].getName(), ".pdf");
                return;
            } else if (list[i].getName().contains(".txt")) {
                openFile(directoryPath + list[i].getName(), ".txt");
                return;
            } else if (list[i].getName().contains(".doc") || list[i].getName().contains(".docx")) {
                openFile(directoryPath + list[i].getName(), ".docx");
                return;
            } else if (list[i].getName().contains(".xls") || list[i].getName().contains(".xlsx")) {
                openFile(directoryPath + list[i].getName(), ".xls");
                return;
            } else if (list[i].getName().contains(".ppt") || list[i].getName().contains(".pptx")) {
                openFile(directoryPath + list[i].getName(), ".pptx");
                return;
            }
        }
    }

    private void openFile(String absolutePath, String extension) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(absolutePath);
        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared for the app. getUriForFile throws IllegalArgumentException for a file outside
        // that provider's configured paths.
        String authority = getActivity().getApplicationContext().getPackageName() + ".provider";
        Uri uri = FileProvider.getUriForFile(getActivity(), authority, file);

        if (extension.contains("doc"))
            intent.setDataAndType(uri, "application/msword");
        else if (extension.contains("pdf"))
            intent.setDataAndType(uri, "application/pdf");
        else if (extension.contains("ppt"))
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        else if (extension.contains("xls"))
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        else if (extension.contains("jpg") || extension.contains("png") || extension.contains("gif"))
            intent.setDataAndType(uri, "image/" + extension);
        else if (extension.contains("txt") || extension.contains("log"))
            intent.setDataAndType(uri, "text/plain");
        else if (extension.contains("3gp"))
            intent.setDataAndType(uri, "video/*");
        else
            intent.setDataAndType(uri, "*/*");
        // Read permission lets the chosen viewer open the content URI; setFlags replaces any flags
        // set before.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Wrapping in a chooser makes the user pick a viewer; if no activity can start, the
            // catch below shows a toast.
            Intent j = Intent.createChooser(intent, "Open File");
            startActivity(j);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ChannelConnectActivity.getInstance(), "No application found to read", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Used space is the total size of the KNOWLEDGE_CNTR directory, and free space comes from the
     * data partition; both are formatted for display. updateAdapter calls this again after each
     * change.
     */
    private void checkDiskSpace() {

        String available_Memory = getAvailableMemory(ChannelConnectActivity.getInstance());

        File file = new File(CouchbaseHandler.getInstance().getDirectory("KNOWLEDGE_CNTR",getActivity()));
        long used_size = FileUtils.getDirectorySize(file);

        String used_space = Formatter.formatFileSize(ChannelConnectActivity.getInstance(), used_size);
        tv_total_size_ko.setText(used_space + " Used");
        tv_total_spacevailable.setText("Total space available: " + available_Memory + " Free");
        tv_total_size_ko.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The item ids are the ones onContextItemSelected checks.
        menu.add(0, R.id.rename_item, 0, "Rename");
        menu.add(0, R.id.delete_item, 0, "Delete");

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {


        // Both actions do their work only when USE_COUCHDB is granted, but they return true either
        // way, so the event is consumed.
        if (item.getItemId() == R.id.rename_item) {

            Log.i("ContextMenu", "Item 1a was chosen- Rename");

            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {
                showDialogForRename("Rename");
            }
            return true;
        } else if (item.getItemId() == R.id.delete_item) {

            Log.i("ContextMenu", "Item 1b was chosen- Delete");

            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {
                deleteFolder();

            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Builds the extras for WebViewActivity from selectedDoc, which must be non-null, adding each
     * property only when present. CONTENT_TYPE falls back to an empty string. As a side effect,
     * the document's downloadStatus is saved to the SELECTED_KO_STATUS preference.
     */
    private Bundle getDocumentDetailsBundle() {
        String title = "";
        String baseUrl = CommonUtilities.getInstance().getBaseURL(ChannelConnectActivity.getInstance());
        String access_url = "";
        Bundle bundle = new Bundle();

        if (selectedDoc.getProperty("downloadStatus") != null) {
            CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "SELECTED_KO_STATUS",selectedDoc.getProperty("downloadStatus").toString());
        }

        if (selectedDoc.getProperty("accessURL") != null) {
            access_url = selectedDoc.getProperty("accessURL").toString();
            bundle.putString("ACCESS_URL", access_url);
        }
        if (selectedDoc.getProperty("title") != null) {
            title = selectedDoc.getProperty("title").toString();
            bundle.putString("KC_RECORD_TITLE", title);

        }

        if (selectedDoc.getProperty("contentType") != null) {
            bundle.putString("CONTENT_TYPE", selectedDoc.getProperty("contentType").toString());
        }else{
            bundle.putString("CONTENT_TYPE","");
        }
        bundle.putString("SOURCE_TYPE", "OFFLINE");
        bundle.putString("KC_SB_TYPE", "KO");

        if (baseUrl != null)
            bundle.putString("BASE_URL", baseUrl);

        // Uses the same "/" to "_" form as the output-directory lookup in the child click handler.
        if (selectedDoc.getProperty("id") != null)
            bundle.putString("SELECTED_RECORD_ID", selectedDoc.getProperty("id").toString().replace("/", "_"));

        if (selectedDoc.getProperty("content") != null)
            bundle.putString("SUMMARY_TEXT", selectedDoc.getProperty("content").toString());
        if (selectedDoc.getProperty("source") != null)
            bundle.putString("RESULTS_DETAILS", selectedDoc.getProperty("source").toString());

        bundle.putBoolean("IS_KO", true);
        bundle.putBoolean("IS_FROM_KO_OFFLINE", true);

        // Jsoup strips markup from the title. For example, title "<b>Guide</b>" with
        // addlTitle_string "v2" gives "Guide - v2", and an empty suffix property adds nothing.
        if (selectedDoc.getProperty("title") != null) {
            String titleSuffix = "";
            if (selectedDoc.getProperty("addlTitle_string") != null && !selectedDoc.getProperty("addlTitle_string").toString().isEmpty())
                titleSuffix = " - " + selectedDoc.getProperty("addlTitle_string").toString();
            bundle.putString("WEBVIEW_TITLE", Jsoup.parse(selectedDoc.getProperty("title").toString()).text() + titleSuffix);
        }
        return bundle;
    }

    /**
     * Asks for confirmation, then deletes the folder named by selectedFolderName from
     * kcDocumentsLists. The data reloads only when CouchbaseHandler reports success.
     */
    private void deleteFolder() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
        builder.setMessage("Are you sure want to Delete ?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        boolean isRemoved = CouchbaseHandler.getInstance().deleteFolder(getActivity(), selectedFolderName, kcDocumentsLists);
                        if (isRemoved) {
                            System.out.println("deleted succussfully......");
                            // Refreshes only when both the document query and the model build
                            // return non-null; otherwise the old adapters stay on screen.
                            if (CouchbaseHandler.getInstance().getSBDocuments(selectedSBName) != null) {
                                if (CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)) != null) {
                                    updateAdapter(CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)));
                                }
                            }
                        }
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Re-reads the documents for selectedSBName, rebuilds the shared model list, replaces both the
     * grid and list adapters, and recomputes disk usage. Views and state stay consistent after any
     * change that goes through here.
     */
    private void updateAdapter(List<CDBOfflineDataModel> cdbOfflineFinalList) {
        kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
        cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
        List<CDBOfflineDataModel> cdbOfflineFinalList1 = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
        CDBGridAdapter = new OfflineDownloadsGridAdapter(ChannelConnectActivity.getInstance(), cdbOfflineFinalList1, typeFace);
        CDBExpandableListAdapter = new OfflineDownloadsExpandableListAdapter(ChannelConnectActivity.getInstance(), cdbOfflineFinalList1, typeFace);
        dgridView.setAdapter(CDBGridAdapter);
        offline_expndList.setAdapter(CDBExpandableListAdapter);
        checkDiskSpace();
    }

    /**
     * Rename dialog on the shared dialog_offline layout. OK trims the input, so "  Sales  "
     * becomes "Sales", and renames selectedFolderName across kcDocumentsLists. The dialog is
     * dismissed whether or not the rename succeeds.
     */
    private void showDialogForRename(String message) {
        // Create custom dialog object

        final Dialog dialog = new Dialog(ChannelConnectActivity.getInstance());
        dialog.setContentView(R.layout.dialog_offline);

        final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
        final TextView error_txt = (TextView) dialog.findViewById(R.id.error_text);
        et_brandname.setVisibility(View.VISIBLE);
        et_brandname.setHint("Please Enter a Name");
        error_txt.setVisibility(View.GONE);
        dialog.setTitle(message);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input keeps the dialog open and shows the error text.
                if (et_brandname.getText() != null && !et_brandname.getText().toString().trim().isEmpty()) {
                    boolean isRenamed = CouchbaseHandler.getInstance().renameFolder(selectedFolderName,et_brandname.getText().toString().toString().trim(), kcDocumentsLists);
                    dialog.dismiss();
                    if (isRenamed) {
                        System.out.println("renamed succussfully......");
                        // After a rename only the grid adapter is rebuilt here; the expandable
                        // list keeps its current adapter.
                        kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
                        cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
                        CDBGridAdapter = new OfflineDownloadsGridAdapter(ChannelConnectActivity.getInstance(), cdbOfflineDataModelList, typeFace);
                        dgridView.setAdapter(CDBGridAdapter);

                    }
                }else{
                    error_txt.setVisibility(View.VISIBLE);
                    error_txt.setText("Folder name can not be Empty");
                }
            }

        });
        // Display the dialog
        dialog.show();
    }

    /**
     * Every id looked up here must exist in downloads_parent_ko_layout, because onCreateView uses
     * these fields without null checks.
     */
    private void initView(View rootView) {
        dgridView = (DynamicGridView) rootView.findViewById(R.id.dynamic_grid);
        offline_expndList = (ExpandableListView) rootView.findViewById(R.id.expand_list);
        tv_total_size_ko = (TextView) rootView.findViewById(R.id.tv_total_size_ko);
        tv_total_spacevailable = (TextView) rootView.findViewById(R.id.tv_total_spacevailable);
        offlineResultContainer = (LinearLayout) rootView.findViewById(R.id.offlineResultContainer);
        layout_ko_downloads = (LinearLayout) rootView.findViewById(R.id.layout_ko_downloads);
        layout_pdi_downloads = (LinearLayout) rootView.findViewById(R.id.layout_pdi_downloads);
        newFolder_ko = (TextView) rootView.findViewById(R.id.tv_newfolder_ko);
        tv_rearrange_ko = (TextView) rootView.findViewById(R.id.tv_rearrange_ko);
        no_records = (TextView) rootView.findViewById(R.id.no_records_found);
    }

    public void showOptionsDialog(final int childPosition, final int groupPosition) {
        // The index of each entry is the which value tested below: 0 Copy, 1 Delete, 2 Move.
        final String[] items = {"Copy", "Delete", "Move"};
        AlertDialog.Builder storageAlert = new AlertDialog.Builder(ChannelConnectActivity.getInstance());


        storageAlert.setTitle("Pick an Action")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == 0) {
                            showDialog("Select Any Folder to Paste.","Copy");
                        }else if (which == 2) {
                            showDialog("Select Any Folder to Paste.","Move");
                        }
                        else if (which == 1) {
                            deleteDialog(childPosition);
                        }
                    }
                });
        final AlertDialog actions = storageAlert.create();
        // Tapping outside or pressing back dismisses the dialog with no action.
        actions.setCanceledOnTouchOutside(true);
        actions.setCancelable(true);
        actions.show();
    }

    /**
     * Deletes selectedDoc from folderName within documentList after confirmation. A non-null list
     * returned by deleteDocument counts as success and triggers the reload.
     */
    private void deleteDialog(final int childPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
        builder.setMessage("Are you sure want to Delete");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        List<Document> doc = CouchbaseHandler.getInstance().deleteDocument(getActivity(), selectedDoc, folderName, documentList);
                        if (doc != null ) {
                            Toast.makeText(ChannelConnectActivity.getInstance(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                            if (CouchbaseHandler.getInstance().getSBDocuments(selectedSBName) != null) {
                                if (CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)) != null) {
                                    updateAdapter(CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)));
                                }
                            }
                        }
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    /**
     * Free bytes on the data partition are available blocks times block size, both long. For
     * example, 1000 blocks of 4096 bytes gives 4,096,000 bytes, which is then formatted.
     */
    public String getAvailableMemory(Context context) {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(context, availableBlocks * blockSize).toString();
    }

    /**
     * Copy and move target picker. It lists the existing folders except the current one, and lets
     * the user type a new name or tap a listed folder to fill the field. When sbDocuments is null,
     * foldersList keeps its previous value, which is null on first use.
     */
    private void showDialog(String message, final String action) {
        // Create custom dialog object

        List<Document>  sbDocuments = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
        if(sbDocuments !=null) {
        // Copying into a new ArrayList means the removals below do not touch the collection
        // returned by getFolders.
        foldersList = new ArrayList<String>(CouchbaseHandler.getInstance().getFolders(sbDocuments));
            if(foldersList != null){
                for(int i=0;i<foldersList.size();i++){
                    // Matching ignores case, and i-- rechecks the element that shifted into the
                    // removed slot. For example, ["Sales","sales","HR"] with folderName "Sales"
                    // drops both matches and leaves ["HR"].
                    if(foldersList.get(i).equalsIgnoreCase(folderName)){
                        foldersList.remove(i);
                        i--;
                    }
                }
            }
        }

        final Dialog dialog = new Dialog(ChannelConnectActivity.getInstance());
        dialog.setContentView(R.layout.dialog_offline);

        final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
        final TextView error_txt = (TextView) dialog.findViewById(R.id.error_text);
        et_brandname.setVisibility(View.VISIBLE);
        et_brandname.setHint("Create new Folder");
        final ListView dialogListView = (ListView) dialog.findViewById(R.id.dialog_listview);
        dialogListView.setVisibility(View.VISIBLE);
        error_txt.setVisibility(View.GONE);
        dialogListView.setAdapter(new OfflineDialogAdapter(ChannelConnectActivity.getInstance(),foldersList));
        dialog.setTitle(message);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: non-blank, differs from the current folder ignoring case,
                // and document not already in the target. Each failure shows a message and keeps
                // the dialog open.
                if (et_brandname.getText() != null && !et_brandname.getText().toString().trim().isEmpty()) {
                    if(!et_brandname.getText().toString().trim().equalsIgnoreCase(folderName)) {
                    if(action.equalsIgnoreCase("Copy")) {
                        if (!CouchbaseHandler.getInstance().isDocumentPresentInFolder(selectedDoc,et_brandname.getText().toString().toString().trim())) {
                            // copyDocument reports success as a boolean; the dialog closes after
                            // the attempt even if the copy failed.
                            boolean isCopied = CouchbaseHandler.getInstance().copyDocument(selectedDoc, et_brandname.getText().toString().toString().trim());
                        if(isCopied){
                            Toast.makeText(ChannelConnectActivity.getInstance(), "Copied Successfully", Toast.LENGTH_SHORT).show();
                            if(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)!=null){
                                if(CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)) != null){
                                    updateAdapter(CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)));
                                }
                            }
                        }
                        dialog.dismiss();
                        }
                        else{
                            CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "title", "Info", "Document already exist in the Folder : ' "+ et_brandname.getText().toString().toString().trim() +" '", "ok");
                        }
                    }
                   else if(action.equalsIgnoreCase("Move")) {
                        if (!CouchbaseHandler.getInstance().isDocumentPresentInFolder(selectedDoc,et_brandname.getText().toString().toString().trim())) {
                            // moveDocument takes the source folder and its document list; a
                            // non-null result means the move succeeded.
                            List<Document> doc = CouchbaseHandler.getInstance().moveDocument(selectedDoc, folderName,et_brandname.getText().toString().trim(), documentList);
                            if(doc !=null){
                                Toast.makeText(ChannelConnectActivity.getInstance(), "Moved Successfully", Toast.LENGTH_SHORT).show();
                                if(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)!=null){
                                    if(CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)) != null){
                                        updateAdapter(CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)));
                                    }
                                }
                            }
                            dialog.dismiss();
                        }
                        else{
                            CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "", "Info", "Document already exist in the Folder : ' "+ et_brandname.getText().toString().toString().trim() +" '", "ok");
                        }
                    }
                }else{
                        error_txt.setVisibility(View.VISIBLE);
                        error_txt.setText("Please provide different folder name");
                    }
                }else{
                    error_txt.setVisibility(View.VISIBLE);
                    error_txt.setText("Folder name can not be Empty");
                }
            }

        });

        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent , View view, int position, long id)
            {
                // Tapping a folder only fills the text field; the action still runs on OK.
                et_brandname.setText(foldersList.get(position).toString().trim());
            }
        });
        // Display the dialog
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses the localized label when LocalizationHelper finds one, with the plain resource
        // string as the fallback.
        String offline_documents_lbl = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().
                getString(R.string.Label_Offline_Documents), ChannelConnectActivity.getInstance().getResources().getString(R.string.Offline_Documents));

        ChannelConnectActivity.getInstance().setTitle(offline_documents_lbl);
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {

            //  Created cbl changes update observer
            CouchbaseHandler.getInstance().addPullListener(new CDBPullListener() {
                @Override
                public void onPull(Replication.ChangeEvent event) {
                    System.out.println("sam database changed..");
                    ChannelConnectActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reload is skipped when either query returns null, so the screen
                            // keeps its previous contents.
                            if (CouchbaseHandler.getInstance().getSBDocuments(selectedSBName) != null) {
                                if (CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)) != null) {
                                    kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
                                    cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
                                    updateAdapter(cdbOfflineDataModelList);
                                    System.out.println("database updated");
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //   Removed cbl changes update observer
        CouchbaseHandler.getInstance().removePullListener();
    }
}
