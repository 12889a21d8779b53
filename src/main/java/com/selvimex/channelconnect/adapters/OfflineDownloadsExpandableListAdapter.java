/*
 * Shows offline folders as an expandable list. Each group is a CDBOfflineDataModel drawn as a
 * folder row with its title, its count and a pen icon. Each child is a Couchbase Document from
 * that model's document list, drawn with its title, summary, source, update time, a content-type
 * icon and a download-status icon. A single viewHolder field is shared: getGroupView and
 * getChildView assign it, and setValues and setDownloadImage act on it, so those helpers must run
 * right after a holder is bound. Tapping a status icon passes the document through
 * CDBOfflineDataHolder to downloadOrUpdateDocument. The pen icon opens delete and rename dialogs
 * that reload the folder list through CouchbaseHandler.
 */
package com.selvimex.channelconnect.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CDBOfflineDataModel;
import com.selvimex.couchbase.CouchbaseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;

public class OfflineDownloadsExpandableListAdapter extends BaseExpandableListAdapter {
    AppCompatActivity activity;
    Typeface typeface;
    List<CDBOfflineDataModel> cdbOfflineDataModelList;
    /**
     * Holder of the row being bound right now; each getGroupView and getChildView call overwrites
     * it, and setValues and setDownloadImage work on whatever it holds at that moment.
     */
    ViewHolder viewHolder = null;
    /**
     * Read once at construction; delete and rename reuse this value to reload folders, so a later
     * change of the selection in CDBOfflineDataHolder is not seen here.
     */
    private String selectedSBType;
    /**
     * Day-month-year with 24-hour time; only sortDocumentList uses it, to parse timeStamp values.
     */
    SimpleDateFormat sdf;
    /**
     * Points at the document list of the group whose child was bound last; setValues and
     * sortDocumentList read it, so it changes with every getChildView call.
     */
    List<Document> documentList;

    /**
     * Stores the caller's list reference; delete and rename later replace this field with a
     * freshly loaded list, after which the caller's list no longer follows the adapter.
     */
    public OfflineDownloadsExpandableListAdapter(ChannelConnectActivity activity, List<CDBOfflineDataModel> cdbOfflineDataModelList, Typeface typeFace) {
        this.activity = activity;
        this.cdbOfflineDataModelList = cdbOfflineDataModelList;
        this.typeface = typeFace;
        selectedSBType = CDBOfflineDataHolder.getInstance().getSelectedSBName();
        sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    }

    @Override
    public int getGroupCount() {
        return cdbOfflineDataModelList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        List<Document> documents = cdbOfflineDataModelList.get(i).getDocumentList();
        int count;
        try {
            // The child count comes from the model's count string, capped at the size of its
            // document list when there is one. A count that is null or not a number falls
            // back to one child before the cap.
            count = Integer.parseInt(cdbOfflineDataModelList.get(i).getCount());
        } catch (Exception e) {
            e.printStackTrace();
            count = 1;
        }
        // Example: count "5" with three documents gives 3; count "abc" with no document list gives
        // 1.
        return documents != null ? Math.min(count, documents.size()) : count;
    }

    @Override
    public Object getGroup(int i) {
        return cdbOfflineDataModelList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Any failure in the lookup, such as a null document list or an index past its end, yields
        // null instead of an exception.
        try {
            return (cdbOfflineDataModelList.get(i).getDocumentList().get(i1));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    /**
     * Ids are plain positions, so after a delete or rename reload the same id can name a different
     * folder.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // The holder is kept in the view tag, so a recycled row skips the view lookups done in the
        // ViewHolder constructor.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(getParentLayout(), null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.build(groupPosition, cdbOfflineDataModelList);
        setFolderImage(viewHolder, isExpanded);

        viewHolder.folderIcon.setTextColor(activity.getResources().getColor(R.color.offline_folder_icon_color));
        viewHolder.recordCount.setTextColor(activity.getResources().getColor(R.color.CC_Text_Heading_Color));
        viewHolder.penIcon.setTextColor(activity.getResources().getColor(R.color.offline_pen_icon_color));
        viewHolder.recordCount.setBackground(null);
        // A new listener replaces the old one on each bind, so a recycled row opens the dialog for
        // the group it shows now.
        viewHolder.penIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog(groupPosition);
            }
        });
        return view;
    }

    /**
     * Expanded groups get the open-folder glyph and collapsed groups the plain one; both are drawn
     * with the icon typeface that build sets.
     */
    private void setFolderImage(ViewHolder viewHolder, boolean isExpanded) {
        if (isExpanded) {
            viewHolder.folderIcon.setText(activity.getResources().getText(R.string.icon_folder));
        } else {
            viewHolder.folderIcon.setText(activity.getResources().getText(R.string.ICON_SIMPLE_FOLDER));
        }
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // Binds one document row: keeps the group's document list in the shared field, wires the
        // status icon to start a download, fills the texts through setValues and hides empty
        // lines.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(getChildLayout(), null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        documentList = cdbOfflineDataModelList.get(groupPosition).getDocumentList();
        // the shared field is reassigned for every rendered child, so keep this group's list for the click
        final List<Document> childDocuments = documentList;
        // Captured so the download callback updates this row's holder even after the shared
        // viewHolder field has moved on to another row.
        final ViewHolder selected_ViewHolder = viewHolder;
        viewHolder.downloadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only an information dialog appears, and the holder
                // singleton is left unchanged.
                if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                    try {
                        // The chosen document travels through the holder singleton, and
                        // downloadOrUpdateDocument reads it back from there. If the lookup fails,
                        // nothing is downloaded.
                        CDBOfflineDataHolder.getInstance().setDocumentObj(childDocuments.get(childPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    downloadOrUpdateDocument(selected_ViewHolder);

                } else {
                    CommonUtilities.getInstance().showDialog(activity, null, activity.getResources().getString(R.string.info), LocalizationHelper.getInstance().getLocaleString(activity, R.string.Msg_NoInternetConn, R.string.internetconnection_info), "OK");
                }
            }
        });
        // Must follow the assignments of viewHolder and documentList above, because setValues
        // reads both fields instead of taking them as arguments.
        setValues(childPosition);
        // Runs after setValues so each visibility matches the text just written into the view.
        for (TextView line : new TextView[]{viewHolder.offlineTxt, viewHolder.offlineTitleDetails, viewHolder.offlinecurrentdate})
            line.setVisibility(line.length() == 0 ? View.GONE : View.VISIBLE); // a page with no summary, source or date shows no blank line for it


        return view;
    }


    private int getParentLayout() {
        return R.layout.offline_expndlist_item;
    }


    private int getChildLayout() {
        return R.layout.kc_offline_view_layout;
    }

    private void setValues(int childPosition) {
        // Each property is optional. An absent summary, date or source clears its text view; an
        // absent title leaves whatever text the recycled view showed before.
        if (documentList != null && documentList.get(childPosition) != null) {
            if (documentList.get(childPosition).getProperty("title") != null) {
                // Example: title "<b>Guide</b>" with addlTitle_string "Part 2" shows "Guide - Part
                // 2"; Jsoup strips markup from the title only, and the extra part is appended as
                // stored.
                String additionalName = "";
                if (documentList.get(childPosition).getProperty("addlTitle_string") != null && !documentList.get(childPosition).getProperty("addlTitle_string").toString().isEmpty()) {
                    additionalName = " - " + documentList.get(childPosition).getProperty("addlTitle_string").toString();
                }
                String title = Jsoup.parse(documentList.get(childPosition).getProperty("title").toString()).text();
                viewHolder.offlineTitleName.setText(title + additionalName);
            }
            if (documentList.get(childPosition).getProperty("content") != null) {
                // Jsoup.parse(...).text() keeps only the visible text of the HTML, so tags and
                // entities never reach the summary.
                String content = Jsoup.parse(documentList.get(childPosition).getProperty("content").toString()).text();
                viewHolder.offlineTxt.setText(content);
            } else {
                viewHolder.offlineTxt.setText("");
            }
            viewHolder.offlineTitleIcon.setTypeface(typeface);
            viewHolder.downloadimage.setTypeface(typeface);
            viewHolder.offlinecurrentdate.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
            viewHolder.offlinedate_statustext.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
            viewHolder.offlineTitleName.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));

            if (documentList.get(childPosition).getProperty("timeStamp") != null) {
                // The timeStamp is shown as stored, with no parsing or reformatting through sdf.
                viewHolder.offlinecurrentdate.setText("Updated : " + documentList.get(childPosition).getProperty("timeStamp").toString());
            } else {
                viewHolder.offlinecurrentdate.setText("");
            }
            if (documentList.get(childPosition).getProperty("source") != null) {
                String source = Jsoup.parse(documentList.get(childPosition).getProperty("source").toString()).text();
                viewHolder.offlineTitleDetails.setText(source);
            } else {
                viewHolder.offlineTitleDetails.setText("");
            }
            // A missing status is passed as an empty string, which setDownloadImage shows as
            // downloaded.
            if (documentList.get(childPosition).getProperty("downloadStatus") != null) {
                setDownloadImage(documentList.get(childPosition).getProperty("downloadStatus").toString());
            } else {
                setDownloadImage("");
            }

            // Known types are video, pdf, text/html and application/pdf, with both pdf forms
            // sharing one icon; any other value hides the icon.
            if (documentList.get(childPosition).getProperty("contentType") != null) {
                String contentType = documentList.get(childPosition).getProperty("contentType").toString();
                if (contentType != null && !contentType.isEmpty()) {
                    viewHolder.offlineTitleIcon.setVisibility(View.VISIBLE);
                    switch (contentType) {
                        case "video":
                            viewHolder.offlineTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_VIDEO));
                            break;
                        case "pdf":
                            viewHolder.offlineTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
                            break;
                        case "text/html":
                            viewHolder.offlineTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
                            break;
                        case "application/pdf":
                            viewHolder.offlineTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
                            break;
                        default:
                            // An icon hidden here is shown again when a recycled row binds a later
                            // document with a non-empty type.
                            viewHolder.offlineTitleIcon.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    viewHolder.offlineTitleIcon.setVisibility(View.GONE);
                }
            } else {
                viewHolder.offlineTitleIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the row in its idle state: hides the progress bar and shows the status icon. Success or
     * true in any letter case, or an empty status, get the done glyph; any other value, for
     * example Failed, gets the warning glyph in the failure colour.
     */
    private void setDownloadImage(String status) {
        viewHolder.progressbar.setVisibility(View.GONE);
        viewHolder.downloadimage.setVisibility(View.VISIBLE);
        if (status.equalsIgnoreCase("Success") || status.equalsIgnoreCase("true") || status.equalsIgnoreCase("")) {
            viewHolder.downloadimage.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
            viewHolder.downloadimage.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
        } else {
            viewHolder.downloadimage.setText(activity.getResources().getString(R.string.ICON_WARNING));
            viewHolder.downloadimage.setTextColor(activity.getResources().getColor(R.color.download_failed));
        }

    }

    /**
     * Reads the document that the status-icon click stored in CDBOfflineDataHolder, switches the
     * given row to its progress bar, gathers the fields the download needs and starts it. If no
     * document is stored, it does nothing.
     */
    public void downloadOrUpdateDocument(ViewHolder viewHolder) {
        final Document documentObj = CDBOfflineDataHolder.getInstance().getDocumentObj();
        if (documentObj != null) {
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            viewHolder.downloadimage.setVisibility(View.GONE);
            // Missing properties become null, except the doc type, which falls back to "KO" when
            // the key named by CouchbaseHandler is absent.
            String _id = documentObj.getProperty("id") != null ? documentObj.getProperty("id").toString() : null;
            String _content = documentObj.getProperty("content") != null ? documentObj.getProperty("content").toString() : null;
            String _cicode = documentObj.getProperty("source") != null ? documentObj.getProperty("source").toString() : null;
            String _contentType = documentObj.getProperty("contentType") != null ? documentObj.getProperty("contentType").toString() : null;
            String _title = documentObj.getProperty("title") != null ? documentObj.getProperty("title").toString() : null;
            String _doctype = documentObj.getProperty(CouchbaseHandler.getInstance().getCouchDBDocTypeKey()) != null ? documentObj.getProperty(CouchbaseHandler.getInstance().getCouchDBDocTypeKey()).toString() : "KO";
            String _itemcode = documentObj.getProperty("accessURL") != null ? documentObj.getProperty("accessURL").toString() : null;
            // Brand comes from the holder's current offline object, not from the document;
            // accessURL serves as the item code and source as _cicode.
            startDownloadingHTMLPage(_title, _doctype, _id, CDBOfflineDataHolder.getInstance().getCDBOfflineObject().getBrand().toString(), _itemcode, _contentType, _content, _cicode, viewHolder);
        }
    }


    /**
     * Hands the holder to DownloadHtmlManager so the completion callback gets it back as
     * viewHolderHtml; started and progress events are ignored, so the progress bar is never
     * advanced.
     */
    private void startDownloadingHTMLPage(String _title, String _doctype, String _id, String _brand, String _itemcode, String _contentType, String _content, String _cicode, ViewHolder viewHolder) {
        DownloadHtmlManager.getInstance().
                download(activity, _title, _doctype, _id, _itemcode, _brand, _contentType, _content, _cicode, viewHolder, new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                    }

                    @Override
                    public boolean onDownloadCompleted(boolean downloadSuccess, Object viewHolderHtml) {
                        // The cast relies on the manager returning the same object that was passed
                        // in as viewHolder.
                        ViewHolder selected_ViewHolder = (ViewHolder) viewHolderHtml;
                        selected_ViewHolder.progressbar.setVisibility(View.GONE);
                        selected_ViewHolder.downloadimage.setVisibility(View.VISIBLE);
                        // Sets the same two icon states that setDownloadImage uses.
                        if (downloadSuccess) {
                            selected_ViewHolder.downloadimage.setText(R.string.ICON_DOWNLOAD_DONE);
                            selected_ViewHolder.downloadimage.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
                        } else {
                            selected_ViewHolder.downloadimage.setText(R.string.ICON_WARNING);
                            selected_ViewHolder.downloadimage.setTextColor(activity.getResources().getColor(R.color.download_failed));
                        }
                        // Rebinds the visible rows, after which each row's icon is taken again
                        // from its document's downloadStatus property through setValues.
                        notifyDataSetChanged();
                        return downloadSuccess;
                    }

                    @Override
                    public void onDownloadProgress(Integer currentProgress) {

                    }
                });
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are selectable, so a tap on a document row reaches the list's child click
        // listener.
        return true;
    }

    /**
     * One holder type serves both layouts; lookups for ids missing from the inflated layout give
     * null, so a group row uses only the folder fields and a child row only the document fields.
     */
    public class ViewHolder {



        TextView folderName, folderIcon, penIcon;
        TextView recordCount;
        TextView offlineTitleName;
        TextView offlineTxt;
        TextView offlineTitleDetails;
        TextView offlinedate_statustext;
        TextView offlinecurrentdate;
        TextView offlineTitleIcon;
        ProgressBar progressbar;
        TextView downloadimage;

        public ViewHolder(View view) {
            folderName = (TextView) view.findViewById(R.id.folderName);
            folderIcon = (TextView) view.findViewById(R.id.folder_icon);
            penIcon = (TextView) view.findViewById(R.id.edit_penImage);
            recordCount = (TextView) view.findViewById(R.id.list_count);
            offlineTitleName = (TextView) view.findViewById(R.id.kcOfflineTitle);
            offlineTxt = (TextView) view.findViewById(R.id.kcOfflineSummary);
            offlineTitleDetails = (TextView) view.findViewById(R.id.kcofflineDetails);
            offlinedate_statustext = (TextView) view.findViewById(R.id.date_statustext);
            offlinecurrentdate = (TextView) view.findViewById(R.id.currentdate);
            offlineTitleIcon = (TextView) view.findViewById(R.id.kcOfflineTitleIcon);
            progressbar = (ProgressBar) view.findViewById(R.id.progress_Status);
            downloadimage = (TextView) view.findViewById(R.id.img_Status);
        }

        /**
         * Fills a group row with the pen glyph, the icon typeface, the trimmed folder title and
         * the count in parentheses; for example, count "7" shows "(7)".
         */
        public void build(int position, List<CDBOfflineDataModel> cdbOfflineDataModelList) {
            System.out.println("position- " + position);
            penIcon.setText(activity.getResources().getString(R.string.ICON_PEN));
            penIcon.setTypeface(typeface);
            folderIcon.setTypeface(typeface);
            folderName.setText(cdbOfflineDataModelList.get(position).getTitle().toString().trim());
            recordCount.setText("("+cdbOfflineDataModelList.get(position).getCount()+")");
        }
    }

    public void showOptionsDialog(final int position) {
        // The option index follows this array: 0 is Delete and 1 is Rename.
        final String options[] = new String[]{"Delete", "Rename"};
        // Built on ChannelConnectActivity.getInstance() instead of the adapter's activity field; a
        // tap outside or the back key closes it without action.
        AlertDialog.Builder builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
        builder.setTitle("Pick an Action").setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int option) {
                if (option == 1) {
                    showDialogForRename(position, cdbOfflineDataModelList.get(position).getBrand());
                } else if (option == 0) {
                    // The model at this position is read when the option is tapped, so it reflects
                    // the list as it is at that moment.
                    deleteFolder(cdbOfflineDataModelList.get(position).getBrand(), cdbOfflineDataModelList.get(position).getDocumentList());
                }
            }

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }


    /**
     * Asks for confirmation. On Yes, the folder name and its documents go to
     * CouchbaseHandler.deleteFolder, and only a true result reloads the folders for selectedSBType
     * and refreshes; No only cancels.
     */
    private void deleteFolder(final String selectedFolderName, final List<Document> folderDocuments) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
        alertDialogBuilder.setMessage("Are you sure want to Delete ?");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (CouchbaseHandler.getInstance().deleteFolder(activity, selectedFolderName, folderDocuments)) {
                    System.out.println("deleted succussfully......");
                    List<Document> sbDocuments = CouchbaseHandler.getInstance().getSBDocuments(selectedSBType);
                    // The field is replaced rather than the old list being changed, and
                    // getGroupCount and the other getters read the new list after
                    // notifyDataSetChanged.
                    cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(sbDocuments);
                    notifyDataSetChanged();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * A blank or whitespace-only name keeps the dialog open and shows an error. Otherwise the
     * trimmed name goes to renameFolder with this group's documents; for example, "  Tools "
     * becomes "Tools". The dialog then closes whether or not the rename succeeds, and only a
     * success reloads and refreshes the list.
     */
    private void showDialogForRename(final int position, final String selectedFolderName) {
        final Dialog dialog = new Dialog(ChannelConnectActivity.getInstance());
        dialog.setContentView(R.layout.dialog_offline);
        final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
        final TextView error_txt = (TextView) dialog.findViewById(R.id.error_text);
        et_brandname.setVisibility(View.VISIBLE);
        et_brandname.setHint("Please Enter a Name");
        error_txt.setVisibility(View.GONE);
        dialog.setTitle("Rename");
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okButton = (TextView) dialog.findViewById(R.id.ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (et_brandname.getText() != null && !et_brandname.getText().toString().trim().isEmpty()) {
                    boolean isRenamed = CouchbaseHandler.getInstance().renameFolder(selectedFolderName, et_brandname.getText().toString().trim(), cdbOfflineDataModelList.get(position).getDocumentList());
                    dialog.dismiss();
                    if (isRenamed) {
                        List<Document> sbDocuments = CouchbaseHandler.getInstance().getSBDocuments(selectedSBType);
                        cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(sbDocuments);
                        System.out.println("renamed succussfully......");
                        notifyDataSetChanged();
                    }
                } else {
                    error_txt.setVisibility(View.VISIBLE);
                    error_txt.setText("Folder name can not be Empty");
                }
            }
        });
        dialog.show();

    }




    /**
     * Sorts the shared documentList in place, so it reorders the list owned by whichever group's
     * child was bound last; each comparison parses both timeStamp strings with sdf.
     */
    private void sortDocumentList() {
        // newest first
        Collections.sort(documentList, new Comparator<Document>() {
            Date date1;
            Date date2;

            @Override
            public int compare(Document o1, Document o2) {
                try {
                     date1 = sdf.parse(o1.getProperty("timeStamp").toString());
                     date2 = sdf.parse(o2.getProperty("timeStamp").toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Negating compareTo reverses the natural date order, so a later timestamp sorts
                // before an earlier one.
                return -(date1.compareTo(date2));
            }
        });
    }

}
