/*
 * Shows a list of offline Couchbase documents, one row each, with title, summary, timestamp,
 * source, a content-type icon and a download status icon, and lets the user start a download from
 * a row. getView inflates or recycles a row, stores its holder in a shared field, wires the status
 * icon's click listener and calls setValues, which fills that same holder. A click puts the row's
 * document in the CDBOfflineDataHolder singleton. downloadOrUpdateDocument reads it back from
 * there, swaps the icon for a progress bar and passes the document's fields to
 * DownloadHtmlManager. The completion callback restores the icon, shows success or failure and
 * redraws the list.
 */
package com.selvimex.channelconnect.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.channelconnect.R;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;

import java.util.List;

public class CDBOfflineChildListAdapter extends BaseAdapter {

    LayoutInflater inflater;

    /**
     * Holder of the row being bound right now; each getView overwrites it, and setValues and
     * setDownloadImage read it instead of taking a parameter, so they must run right after getView
     * sets it.
     */
    ViewHolder viewHolder = null;

    List<Document>documentList;

    AppCompatActivity context;

    Typeface typeFace;

    boolean downloadStatus;

    public CDBOfflineChildListAdapter(AppCompatActivity context, List<Document>documentList) {
        this.documentList=documentList;
        this.context=context;
    }

    @Override
    public int getCount() {
        return documentList.size();
    }

    @Override
    public Object getItem(int i) {
        return  documentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        inflater = context.getLayoutInflater();

        // The icons are characters of this asset font set as text on TextViews; the font is loaded
        // on every call but applied only to freshly inflated rows, since a recycled view keeps its
        // typeface.
        typeFace=Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

        // A recycled convertView already carries its holder in its tag, so the findViewById
        // lookups and typeface setup run once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kc_offline_view_layout, viewGroup, false);
            viewHolder = new ViewHolder();
               viewHolder.offlineTitleName = (TextView) convertView.findViewById(R.id.kcOfflineTitle);
               viewHolder.offlineTxt = (TextView) convertView.findViewById(R.id.kcOfflineSummary);
               viewHolder.offlineTitleDetails = (TextView) convertView.findViewById(R.id.kcofflineDetails);
               viewHolder.offlinedate_statustext = (TextView) convertView.findViewById(R.id.date_statustext);
               viewHolder.offlinecurrentdate = (TextView) convertView.findViewById(R.id.currentdate);
               viewHolder.offlineTitleIcon = (TextView) convertView.findViewById(R.id.kcOfflineTitleIcon);
               viewHolder.progressbar = (ProgressBar)convertView.findViewById(R.id.progress_Status);
               viewHolder.downloadimage = (TextView) convertView.findViewById(R.id.img_Status);

               viewHolder.downloadimage.setTypeface(typeFace);
               viewHolder.offlineTitleIcon.setTypeface(typeFace);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Final copy for the click listener: by the time the user taps, the shared field may point
        // at another row, so the listener must keep this row's holder.
        final ViewHolder selected_ViewHolder = viewHolder;

        // The listener is set anew on every bind, so a recycled row's icon always downloads the
        // document at its current position, not the one it showed before.
        viewHolder.downloadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The document goes through the singleton because downloadOrUpdateDocument takes only
            // the holder and reads the document back from there.
            CDBOfflineDataHolder.getInstance().setDocumentObj(documentList.get(position));
                downloadOrUpdateDocument(selected_ViewHolder);
            }
        });

        setValues(position);
        return convertView;

    }

    /**
     * Nothing happens if the singleton holds no document. Every property read here except
     * contentType must be present, since toString is called on it directly; a missing contentType
     * is passed on as null.
     */
    public void downloadOrUpdateDocument(ViewHolder selected_viewHolder){
        Document doumentObj = CDBOfflineDataHolder.getInstance().getDocumentObj();
        if (doumentObj!=null) {
            selected_viewHolder.progressbar.setVisibility(View.VISIBLE);
            selected_viewHolder.downloadimage.setVisibility(View.GONE);
            String docId = doumentObj.getProperty("id").toString();
            String docAccessURL = doumentObj.getProperty("content").toString();
            String docBrand = doumentObj.getProperty("source").toString();
            String docContentType = null;
            if (doumentObj.getProperty("contentType")!=null) {
                docContentType = doumentObj.getProperty("contentType").toString();
            }
            String docAccessTitle = doumentObj.getProperty("title").toString();
            String docType = doumentObj.getProperty(CouchbaseHandler.getInstance().getCouchDBDocTypeKey()).toString();
            String docURL = doumentObj.getProperty("accessURL").toString();
            // Values land in differently named parameters: the brand comes from the singleton's
            // CDBOfflineObject rather than the document, docURL (the accessURL property) becomes
            // docAccessURL, the content property becomes docDesc and the source property becomes
            // docSource.
            startDownloadingHTMLPage(docAccessTitle, docType, docId, CDBOfflineDataHolder.getInstance().getCDBOfflineObject().getBrand().toString(), docURL, docContentType, docAccessURL, docBrand, selected_viewHolder);
        }
    }

    /**
     * Wraps the row holder and a listener into one DownloadHtmlManager call; only the completion
     * callback acts, while started and progress events are ignored.
     */
    private void startDownloadingHTMLPage(String docAccessTitle, String docType, final String docId, String docBrand, final String docAccessURL, final String docContentType, String docDesc, String docSource, final ViewHolder selected_viewHolder) {
        DownloadListener downloadListener = new DownloadListener(){
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProgress(Integer progressPercentage) {

            }

            @Override
            public boolean onDownloadCompleted(boolean status, Object object) {
                // The holder comes back as the object that was passed to download, and this local
                // shadows the outer parameter.
                ViewHolder selected_viewHolder = (ViewHolder)object;
                selected_viewHolder.progressbar.setVisibility(View.GONE);
                selected_viewHolder.downloadimage.setVisibility(View.VISIBLE);
                if(status) {
                    selected_viewHolder.downloadimage.setText(R.string.ICON_DOWNLOAD_DONE);
                    selected_viewHolder.downloadimage.setTextColor(context.getResources().getColor(R.color.expListGroupHdrColor));
                }
                else{
                    selected_viewHolder.downloadimage.setText(R.string.ICON_WARNING);
                    selected_viewHolder.downloadimage.setTextColor(context.getResources().getColor(R.color.download_failed));
                }
                // The redraw calls setValues again for each visible row, which sets the status
                // icon from the document's downloadStatus property.
                notifyDataSetChanged();
                return status;
            }
        };
            DownloadHtmlManager.getInstance().download(context, docAccessTitle, docType, docId, docAccessURL, docBrand, docContentType, docDesc, docSource, selected_viewHolder, downloadListener);
    }

    /**
     * Every shown property must be present, since toString is called on each; a null list or null
     * document leaves the row's views untouched, which on a recycled row means its previous text.
     */
    private void setValues(int position) {
        if (documentList != null) {
            if (documentList.get(position) != null) {
                viewHolder.offlineTitleName.setText(documentList.get(position).getProperty("title").toString());
                viewHolder.offlineTxt.setText(documentList.get(position).getProperty("content").toString());
                viewHolder.offlinecurrentdate.setText(documentList.get(position).getProperty("timeStamp").toString());
                viewHolder.offlineTitleDetails.setText(documentList.get(position).getProperty("source").toString());

                setDownloadImage(documentList.get(position).getProperty("downloadStatus").toString());

                // With no contentType the HTML icon is shown, so a recycled row does not keep its
                // previous icon.
                if (documentList.get(position).getProperty("contentType")!=null){
                    String contentType = documentList.get(position).getProperty("contentType").toString();
                    if (contentType!=null) {
                        // Matches exact strings only: "video" gives the video icon,
                        // "application/pdf" the PDF icon, and anything else, such as "text/html"
                        // or "image/png", the HTML icon.
                        switch (contentType) {
                            case "video":
                                viewHolder.offlineTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_VIDEO));
                                break;
                            case "application/pdf":
                                viewHolder.offlineTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_PDF));
                                break;
                            case "text/html":
                                viewHolder.offlineTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_HTML));
                                break;
                            default:
                                viewHolder.offlineTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_HTML));
                                break;
                        }
                    }
                } else {
                    viewHolder.offlineTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_HTML));
                }
            }
        }
    }

    /**
     * Resets the progress bar and icon first, so a recycled row that last showed a progress bar
     * shows the stored status instead.
     */
    private void setDownloadImage(String status) {
        viewHolder.progressbar.setVisibility(View.GONE);
        viewHolder.downloadimage.setVisibility(View.VISIBLE);
                // Matching ignores case: "SUCCESS" or "True" give the done icon, while any other
                // value, such as "false" or "failed", gives the warning icon.
                if (status.equalsIgnoreCase("Success") || status.equalsIgnoreCase("true")) {
                    viewHolder.downloadimage.setText(context.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                    viewHolder.downloadimage.setTextColor(context.getResources().getColor(R.color.expListGroupHdrColor));
                } else {
                    viewHolder.downloadimage.setText(context.getResources().getString(R.string.ICON_WARNING));
                    viewHolder.downloadimage.setTextColor(context.getResources().getColor(R.color.download_failed));
                }
    }
      /**
       * Caches a row's views in the row's tag so getView need not look them up on every bind.
       */
      class ViewHolder {
        /**
         * The SDR row icon
         */
        TextView offlineTitleIcon;

        /**
         * The SDR row title
         */
        TextView offlineTitleName;

        /**
         * The SDR row summary
         */
        TextView offlineTxt;

        /**
         * The SDR row details
         */
        TextView offlineTitleDetails;

        /**
         * The SDR row date status text
         */

        TextView offlinedate_statustext;

        /**
         * The SDR row date
         */
        TextView offlinecurrentdate;

        /**
         * The download status image
         */

        TextView downloadimage;

        /**
         * The progress bar
         */

        ProgressBar progressbar;
    }
}
