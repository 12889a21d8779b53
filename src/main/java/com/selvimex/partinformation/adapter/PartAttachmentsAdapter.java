/*
 * Binds part attachments to list rows, one row per list entry. Each getView call fills the row's
 * cached views and hides the fields parts do not use. It then asks SyncHandler to download the
 * attachment, showing the row's progress bar until the result arrives. When the result carries a
 * FileAttachment, addBitMap styles the options icon by whether the entry has an id and sets the
 * thumbnail: the local image file through Glide for image extensions, otherwise an icon picked by
 * extension. The shared mHolder field carries the current row's holder from getView to its
 * helpers, while the download callback works on the holder it was given.
 */
package com.selvimex.partinformation.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.part.PartAttachment;
import com.selvimex.syncengine.SyncHandler;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class PartAttachmentsAdapter extends BaseAdapter {


    AppCompatActivity mContext;
    List<PartAttachment> partAttachmentList;
    private Typeface mTypeface;
    private BitmapManager bitmapManager;

    /**
     * Holder of the row being bound. getView assigns it before initViews and setAttachmentDetails
     * read it, so those helpers must only run from getView.
     */
    public viewHolder mHolder;

    public PartAttachmentsAdapter(AppCompatActivity activity , List<PartAttachment> mpartAttachmentList) {
        super();

        mContext = activity;
        partAttachmentList = mpartAttachmentList;

        //load additional required resources
        mTypeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/ccmize.ttf");
        bitmapManager = new BitmapManager(activity);

    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an exception.
        if (partAttachmentList != null)
            return partAttachmentList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (partAttachmentList != null)
            return partAttachmentList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated once and recycled; its details are bound for the position each time.
        if (convertView == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            convertView = inflater.inflate(
                    R.layout.entity_attachments_item_layout, parent, false);
            // A new holder must be assigned before initViews, which writes the views it finds into
            // mHolder.
            mHolder = new viewHolder();

            initViews(convertView);

            convertView.setTag(mHolder);
        }
        else {
            // A recycled row brings back the holder stored as its tag, so its views are not looked
            // up again.
            mHolder = (viewHolder) convertView.getTag();
        }
        // Binding starts an asynchronous download, so the thumbnail for this position appears only
        // when its result is delivered.
        setAttachmentDetails(position);
        // Copies the thumbnail's current tag onto the row under the thumbnail id. The download has
        // only just started, so this tag is whatever an earlier binding of this row view left; it
        // is default_img only after addBitMap's fallback branch ran.
        convertView.setTag(R.id.iv_attachment_thumbnail,mHolder.thumbNail.getTag());

        return convertView;
    }

    private void setAttachmentDetails(int position) {

        //Setting invisible for txt items as its not being used in Parts Attachment
        mHolder.updatedDate.setVisibility(View.GONE);
        mHolder.txt_endTime.setVisibility(View.GONE);


        // The options label gets the more-menu icon and font but is hidden. addBitMap later
        // changes only its text, colour and tag, so it stays hidden.
        mHolder.options.setText(mContext.getString(com.selvimex.partscatalog.R.string.icon_horizontal_more_menu));
        mHolder.options.setTypeface(mTypeface);
        mHolder.options.setVisibility(View.GONE);

        String fileName="";

        if (partAttachmentList != null) {
            String generatedFileName = partAttachmentList.get(position).getUrl();
            fileName = partAttachmentList.get(position).getName();


            mHolder.buttonLayout_play.setTypeface(mTypeface);
            mHolder.buttonLayout_play.setTextSize(25);
            mHolder.fileName.setText(fileName);
            mHolder.progressBar.setTag(com.selvimex.partscatalog.R.id.iv_progress,mHolder.progressBar);

            setAttachments(mHolder,position);

        }


    }

    private void setAttachments(viewHolder holder,int position) {

        // Exceptions from starting the download are printed and swallowed, so getView still
        // returns the row.
        try {
            downloadAttachments(partAttachmentList.get(position).getUrl(),
                    partAttachmentList.get(position).getName(),
                    partAttachmentList.get(position).getId(),holder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void showThumbnails(String fileName, String generatedFileName, Long id, viewHolder holder) {

        // Passes a non-null array, so addBitMap reads the extension from the file name instead of
        // using corrupt.
        byte[] bytes =new byte[10];
        addBitMap(bytes,generatedFileName,fileName,id,holder);
    }

    /**
     * Sends the display name and the URL to SyncHandler under the keys fileName and
     * generatedFileName. The holder is captured as final, so the callback updates the holder it
     * was started with even after mHolder moves on to another row.
     */
    private void downloadAttachments(final String generatedFileName, final String filename, final Long id, final viewHolder holder) {

        Bundle mBundle = new Bundle();
        mBundle.putString("fileName", filename);
        mBundle.putString("generatedFileName", generatedFileName);

        // Shown before the request; the callback hides it whatever the result holds.
        holder.progressBar.setVisibility(View.VISIBLE);

        // The Handler is created on the thread running getView, the main thread, so
        // onReceiveResult runs there and can update views.
        SyncHandler.getInstance().downloadAttachments(mContext, mBundle, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode,final Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                holder.progressBar.setVisibility(View.GONE);

                // The thumbnail is updated only when the result carries a FileAttachment under
                // fileAttachment. Both name arguments receive the downloaded file's name, while id
                // still comes from the list entry.
                FileAttachment info = (FileAttachment) resultData.getSerializable("fileAttachment");
                if (info != null) {

                    showThumbnails(info.getFileName(), info.getFileName(), id,holder);

                }


            }
        });
    }





    /**
     * bytes only decides whether the extension is read from fileName or forced to corrupt, which
     * matches no branch and so reaches the default icon.
     */
    private void addBitMap(byte[] bytes, String url, String fileName, Long id, viewHolder holder) {
        try {

            // A null id gives a red delete-bin icon tagged new; any other id gives a gray
            // more-menu icon tagged view.
            if(id == null) {
                holder.options.setText(mContext.getString(R.string.icon_delete_bin));
                holder.options.setTextColor(Color.RED);
                holder.options.setTag("new");
            }
            else {
                holder.options.setText(mContext.getString(R.string.icon_horizontal_more_menu));
                holder.options.setTag("view");
                holder.options.setTextColor(mContext.getResources().getColor(R.color.gray));

            }
            holder.buttonLayout_play.setVisibility(View.GONE);

            // checkImageExtension, through FilenameUtils, decides the image case; every other type
            // is matched on this FileUtils extension. For example, report.XLSX reaches the xls
            // icon branch.
            String extension = bytes == null ? "corrupt" : FileUtils.getExtension(fileName);

            if (checkImageExtension(fileName) ) {

                File file = FileUtils.getFile(mContext, fileName);

                // If no local file is returned, no load is started and the thumbnail keeps
                // whatever it showed before.
                if (file != null)
                    Glide.with(mContext).load(file).placeholder(R.drawable.cc_placeholder_img)
                            .error(R.drawable.cc_placeholder_img).into(holder.thumbNail);

            } else if(extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("log")){
                setImageToGlide(holder, R.drawable.registration_txt2);

            } else if(extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("doc")){
                setImageToGlide(holder, R.drawable.registration_dox2);

            } else if(extension.equalsIgnoreCase("pdf")){
                setImageToGlide(holder, R.drawable.registration_pdf2);

            }else if(extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xls")){
                setImageToGlide(holder, R.drawable.registration_xls2);

            } else if(extension.equalsIgnoreCase("css")){
                setImageToGlide(holder, R.drawable.registration_css2);

            } else if(extension.equalsIgnoreCase("xml")){
                setImageToGlide(holder, R.drawable.registration_xml2);

            } else if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("vob") ||
                    extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("FLV") ||
                    extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("avi") ||
                    extension.equalsIgnoreCase("3g2")){
                holder.buttonLayout_play.setVisibility(View.GONE);
                setImageToGlide(holder, R.drawable.image_video);


            } else if(extension.equalsIgnoreCase("mov")) {
                holder.buttonLayout_play.setVisibility(View.GONE);
                setImageToGlide(holder, R.drawable.image_video);

            } else if(extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx") || extension.equalsIgnoreCase("pptm")){
                setImageToGlide(holder, R.drawable.registration_ppt);

            } else {
                // Only this fallback tags the thumbnail, with the default_img resource id; the
                // other branches leave any earlier tag in place, and getView copies that tag onto
                // the row.
                setImageToGlide(holder, R.drawable.default_img);
                holder.thumbNail.setTag(R.drawable.default_img);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * FilenameUtils.getExtension returns null for a null path, so the null check makes that case
     * return false. png, jpg, jpeg, gif and bmp match in any letter case.
     */
    private boolean checkImageExtension(String attachmentPath) {

        String extension = FilenameUtils.getExtension(attachmentPath);
        if(extension != null) {
            if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") ||
                    extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp"))
                return true;
        }

        return false;
    }

    /**
     * Loads a bundled icon into the row thumbnail, with the placeholder used while loading and on
     * error.
     */
    private void setImageToGlide(viewHolder holder, int drawable) {
        Glide.with(mContext).load(drawable).placeholder(R.drawable.cc_placeholder_img)
                .error(R.drawable.cc_placeholder_img).into(holder.thumbNail);
    }

    /**
     * Looks up each row view once and stores it in mHolder, which must already hold a new
     * viewHolder.
     */
    private void initViews(View v) {
        mHolder.fileName = (TextView) v.findViewById(R.id.txt_attch_name);
        mHolder.size = (TextView) v.findViewById(R.id.txt_attach_size);

        mHolder.updatedDate = (TextView) v.findViewById(R.id.txt_attach_updatedDate);
        mHolder.txt_endTime = (TextView) v.findViewById(R.id.txt_endTime);

        mHolder.buttonLayout_play = (TextView) v.findViewById(R.id.txt_play_button);
        mHolder.options  = (TextView) v.findViewById(R.id.txt_attch_options);
        mHolder.thumbNail = (ImageView) v.findViewById(R.id.iv_attachment_thumbnail);
        mHolder.progressBar = (ProgressBar) v.findViewById(R.id.iv_progress);
    }

    /**
     * Cached views of one row, kept as the row's tag so a recycled row skips findViewById.
     */
    public class viewHolder{
        public TextView fileName;
        public TextView size;
        public TextView options;
        public TextView buttonLayout_play;
        public TextView updatedDate;
        public TextView txt_endTime;
        public ImageView thumbNail;
        public ProgressBar progressBar;
    }
}
