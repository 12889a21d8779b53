/*
 * Shows the documents of one offline folder, taken from the shared CDBOfflineDataHolder, and lets
 * the user open, delete, copy or move them. onCreateView loads the document list, folder name and
 * folder list from the holder's model and binds them to a list view. A long press stores the
 * pressed document in selectedDoc and then lets the context menu open. The menu's choices lead to
 * a delete confirmation or to a folder-picker dialog, and these call CouchbaseHandler. When a
 * delete or move returns a list, the adapter is rebuilt from it and the record count is updated.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.webview.KCOfflineWebViewActivty;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.CDBOfflineChildListAdapter;
import com.selvimex.channelconnect.adapters.OfflineDialogAdapter;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CDBOfflineDataModel;
import com.selvimex.couchbase.CouchbaseHandler;

import java.util.List;

public class CDBOfflineChildListFragment extends Fragment {

    ListView offlineListView;
    TextView numrecords, txt_brandname;
    /**
     * folderName holds the brand of the current folder. It is shown as the header, passed to
     * delete and move as the source folder, and rejected as a copy or move target.
     */
    String folderName, brandtext;
    CDBOfflineChildListAdapter cdbOfflineChildListAdapter;
    /**
     * Set only by the long-click listener. The delete, copy and move actions all read it, so it
     * must be set before any of them runs.
     */
    Document selectedDoc;
    List<Document> documentList;
    List<String> foldersList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View downListObj = inflater.inflate(R.layout.downloads_ko_layout, container, false);
        initView(downListObj);

        // The holder must already contain the model for the folder being opened. The list and
        // folder name are read from it once, at view creation.
        CDBOfflineDataModel cdbOfflineDataModelObj = CDBOfflineDataHolder.getInstance().getCDBOfflineObject();
        documentList = cdbOfflineDataModelObj.getDocumentList();
        folderName = cdbOfflineDataModelObj.getBrand();
        foldersList = cdbOfflineDataModelObj.getFoldersList();
        cdbOfflineChildListAdapter = new CDBOfflineChildListAdapter((AppCompatActivity) getActivity(), documentList);
        offlineListView.setAdapter(cdbOfflineChildListAdapter);

        // The count reflects the list as loaded, for example "Records : 3" for three documents.
        // updateAdapter and the move branch rewrite it later.
        numrecords.setText("Records : " + documentList.size());
        txt_brandname.setText(folderName);

        // With the list registered, a long press builds the menu in onCreateContextMenu. The menu
        // appears only because the long-click listener below returns false.
        registerForContextMenu(offlineListView);
        offlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tapped document is put in the shared holder before the offline web view
                // activity is started. The launch Intent carries no extras.
                CDBOfflineDataHolder.getInstance().setDocumentObj(documentList.get(i));

                Intent intent = new Intent(ChannelConnectActivity.getInstance(), KCOfflineWebViewActivty.class);
                startActivity(intent);

            }
        });

        // Records which document was long-pressed so the context menu actions know their target.
        // Returning false leaves the press unconsumed, so the list goes on to show the context
        // menu.
        offlineListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDoc = documentList.get(position);
                // getProperty("id") must be non-null for this log call, or toString throws.
                Log.e("selected doc id", selectedDoc.getProperty("id").toString());
                return false;
            }
        });


        return downListObj;
    }


    private void initView(View downListObj) {
        offlineListView = downListObj.findViewById(R.id.kc_offline_listview);
        numrecords = downListObj.findViewById(R.id.txt_no_of_records);
        txt_brandname = downListObj.findViewById(R.id.txt_brandname);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The three item ids added here are the ones onContextItemSelected compares against. Copy
        // and Move share one dialog and differ only by the action string.
        menu.add(0, R.id.delete_item, 0, "Delete");
        menu.add(0, R.id.move_item, 0, "Move");
        menu.add(0, R.id.copy_item, 0, "Copy");

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.copy_item) {
            showDialog("Select Any Folder to Paste.", "Copy");
            return true;
        } else if (item.getItemId() == R.id.move_item) {
            showDialog("Select Any Folder to Paste.", "Move");
            return true;
        } else if (item.getItemId() == R.id.delete_item) {
            deleteDialog();
            return true;
        } else {
            // Ids other than the three added here fall through to the default handling.
            return super.onContextItemSelected(item);
        }
    }


    /**
     * Asks for confirmation before deleting selectedDoc from folderName. "No" and tapping outside
     * (the dialog is cancelable) both close it without changes.
     */
    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
        builder.setMessage("Are you sure want to Delete");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The handler receives the fragment's current list and returns a list to
                        // show. The result is shown only when it is non-null, so a null return
                        // leaves the screen as it was and shows no toast.
                        List<Document> documentList = CouchbaseHandler.getInstance().deleteDocument(getActivity(), selectedDoc, folderName, CDBOfflineChildListFragment.this.documentList);
                        if (documentList != null) {
                            Toast.makeText(ChannelConnectActivity.getInstance(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                            updateAdapter(documentList);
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
     * A new adapter is built instead of notifying the old one. The count label follows the given
     * list, not the documentList field.
     */
    private void updateAdapter(List<Document> documentList) {
        if (documentList != null) {
            cdbOfflineChildListAdapter = new CDBOfflineChildListAdapter((AppCompatActivity) getActivity(), documentList);
            offlineListView.setAdapter(cdbOfflineChildListAdapter);
            numrecords.setText("Records : " + documentList.size());

        }
    }


    private void showDialog(String title, String action) {

        // Drops entries that equal the current folder, ignoring case, so the current folder is not
        // offered as a paste target. It works on foldersList itself, so the removal persists for
        // later dialogs.
        for (int i = 0; i < foldersList.size(); i++) {
            if (foldersList.get(i).equalsIgnoreCase(folderName)) {
                foldersList.remove(i);
            }
        }

        final Dialog dialog = new Dialog(ChannelConnectActivity.getInstance());
        dialog.setContentView(R.layout.dialog_offline);
        final EditText et_brandname = dialog.findViewById(R.id.et_brandname);
        final TextView error_txt = dialog.findViewById(R.id.error_text);
        // The dialog offers two inputs: a name typed in the edit text, or a tap on an existing
        // folder that copies its name into the same field. OK always reads the edit text.
        et_brandname.setVisibility(View.VISIBLE);
        et_brandname.setHint("Create new Folder");

        ListView cust_dialog_listview = dialog.findViewById(R.id.dialog_listview);
        cust_dialog_listview.setVisibility(View.VISIBLE);
        error_txt.setVisibility(View.GONE);
        OfflineDialogAdapter simpleAdapter = new OfflineDialogAdapter(ChannelConnectActivity.getInstance(), foldersList);
        cust_dialog_listview.setAdapter(simpleAdapter);


        dialog.setTitle(title);

        TextView cancelTxt = dialog.findViewById(R.id.cancel);
        cancelTxt.setVisibility(View.VISIBLE);
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView okTxt = dialog.findViewById(R.id.ok);
        okTxt.setVisibility(View.VISIBLE);
        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed input is checked in two steps. Blank input shows "Folder name can not be
                // Empty". A name equal to folderName, ignoring case, shows "Please provide
                // different folder name". For example, "brand a " in folder "Brand A" fails the
                // second check. Both errors leave the dialog open.
                if (et_brandname.getText() != null && !et_brandname.getText().toString().trim().isEmpty()) {

                    if (!et_brandname.getText().toString().trim().equalsIgnoreCase(folderName)) {
                        if (action.equalsIgnoreCase("Copy")) {
                            // A document already in the target folder is not copied again; an info
                            // dialog appears and the picker stays open. Otherwise the dialog
                            // closes after the copy, and the success toast shows only when
                            // copyDocument returns true.
                            if (!CouchbaseHandler.getInstance().isDocumentPresentInFolder(selectedDoc, et_brandname.getText().toString().toString().trim())) {
                                if (CouchbaseHandler.getInstance().copyDocument(selectedDoc, et_brandname.getText().toString().toString().trim())) {
                                    Toast.makeText(ChannelConnectActivity.getInstance(), "Copied Successfully", Toast.LENGTH_SHORT).show();
                                }

                                dialog.dismiss();
                            } else {
                                CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "title", "Info", "Document already exist in the Folder : " + "' " + et_brandname.getText().toString().toString().trim() + " '", "ok");
                            }
                        } else if (action.equalsIgnoreCase("Move")) {
                            if (!CouchbaseHandler.getInstance().isDocumentPresentInFolder(selectedDoc, et_brandname.getText().toString().toString().trim())) {
                                // Move passes source and target folders and the current list, and
                                // gets back the list to display, or null. The dialog closes either
                                // way, but the list, toast and count change only for a non-null
                                // result.
                                List<Document> documentList = CouchbaseHandler.getInstance().moveDocument(selectedDoc, folderName, et_brandname.getText().toString().trim(), CDBOfflineChildListFragment.this.documentList);
                                if (documentList != null) {
                                    cdbOfflineChildListAdapter = new CDBOfflineChildListAdapter((AppCompatActivity) getActivity(), documentList);
                                    offlineListView.setAdapter(cdbOfflineChildListAdapter);
                                    Toast.makeText(ChannelConnectActivity.getInstance(), "Moved Successfully", Toast.LENGTH_SHORT).show();
                                    // The count is read from the documentList field rather than
                                    // from the returned list.
                                    numrecords.setText("Records : " + CDBOfflineChildListFragment.this.documentList.size());

                                }
                                dialog.dismiss();
                            } else {
                                CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "", "Info", "Document already exist in the Folder : " + "' " + et_brandname.getText().toString().toString().trim() + " '", "ok");
                            }
                        }
                    } else {
                        error_txt.setVisibility(View.VISIBLE);
                        error_txt.setText("Please provide different folder name");
                    }
                } else {
                    error_txt.setVisibility(View.VISIBLE);
                    error_txt.setText("Folder name can not be Empty");
                }

            }
        });

        // Tapping a listed folder only fills the edit text with its trimmed name. The copy or move
        // starts only when OK is pressed.
        final List finalBrandList = foldersList;
        cust_dialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_brandname.setText(finalBrandList.get(position).toString().trim());

            }
        });

        dialog.show();
    }


}
