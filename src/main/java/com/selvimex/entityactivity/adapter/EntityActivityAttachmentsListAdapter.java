/*
 * Builds attachment rows for a ListView from a list that the caller also holds. Each getView call
 * fills name, size and date, then picks a thumbnail path from the file extension: images are
 * downloaded through SyncHandler and loaded with Glide, known document and video types get a fixed
 * icon, and anything else gets the default image plus a tag that openAttachment later reads to
 * refuse the file. Removal goes through deleteAttachment, either directly from the row icon or
 * after a confirm dialog. Subclasses use the protected open, save and delete helpers and the
 * ViewHolder.
 */
package com.selvimex.entityactivity.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.syncengine.SyncHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * List adapter for the attachments of an activity. Each row downloads its file and shows a
 * thumbnail or a file type icon; a row whose type has no preview carries R.drawable.default_img as
 * its tag under R.id.iv_attachment_thumbnail. Rows of a new (unsaved) list get a delete icon that
 * removes the attachment from the list.
 */
public class EntityActivityAttachmentsListAdapter extends BaseAdapter {

    protected final AppCompatActivity mContext;
    /**
     * The caller's list reference is kept, not copied, so removals here are seen by the caller and
     * through getAttachmentList.
     */
    protected final List<EntityAttachment> mAttachmentList;
    /**
     * Points at the holder of the row built most recently, not at any particular position.
     */
    protected ViewHolder mHolder;
    private final boolean isNewAttachment;
    private final EntityActivity entityActivity;
    private final Typeface mTypeface;

    public EntityActivityAttachmentsListAdapter(AppCompatActivity activity, List<EntityAttachment> attachmentList, boolean isNewAttachment) {
        this(activity, attachmentList, isNewAttachment, null);
    }

    public EntityActivityAttachmentsListAdapter(AppCompatActivity activity, List<EntityAttachment> attachmentList, boolean isNewAttachment, EntityActivity entityActivity) {
        this.mContext = activity;
        this.mAttachmentList = attachmentList;
        this.isNewAttachment = isNewAttachment;
        this.entityActivity = entityActivity;
        // The options text is drawn with this asset font, so its string resources act as icon
        // glyphs; the font is loaded once per adapter.
        this.mTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

    public List<EntityAttachment> getAttachmentList() {
        return mAttachmentList;
    }

    @Override
    public int getCount() {
        return mAttachmentList != null ? mAttachmentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAttachmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call builds a fresh row and holder, and a download
        // callback always writes into the row it was started for.
        convertView = mContext.getLayoutInflater().inflate(R.layout.entity_attachments_item_layout, parent, false);
        final ViewHolder holder = new ViewHolder();
        mHolder = holder;
        holder.fileName = (TextView) convertView.findViewById(R.id.txt_attch_name);
        holder.size = (TextView) convertView.findViewById(R.id.txt_attach_size);
        holder.updatedDate = (TextView) convertView.findViewById(R.id.txt_attach_updatedDate);
        holder.options = (TextView) convertView.findViewById(R.id.txt_attch_options);
        holder.thumbNail = (ImageView) convertView.findViewById(R.id.iv_attachment_thumbnail);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.iv_progress);

        EntityAttachment attachment = mAttachmentList.get(position);
        holder.fileName.setText(attachment.getName());
        holder.size.setText(attachment.getFileSize() != null ? attachment.getFileSize() : "");
        // The date falls back to the activity's date, and then to "" when the adapter was built
        // without an activity.
        String date = attachment.getUpdatedDate() != null ? attachment.getUpdatedDate()
                : entityActivity != null ? entityActivity.getDate() : null;
        holder.updatedDate.setText(date != null ? date : "");

        holder.options.setTypeface(mTypeface);
        if (isNewAttachment) {
            holder.options.setVisibility(View.VISIBLE);
            holder.options.setText(mContext.getString(R.string.icon_delete_bin));
            holder.options.setTextColor(Color.RED);
            holder.options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionsDialog(position);
                }
            });
        } else {
            holder.options.setVisibility(View.GONE);
        }

        // Examples: "archive.zip" or a name with no extension gets the default image and its tag;
        // "photo.JPG" passes isImage regardless of case and is downloaded; "report.pdf" is not an
        // image and gets the pdf icon.
        if (!hasPreview(attachment.getName())) {
            holder.thumbNail.setImageResource(R.drawable.default_img);
            holder.thumbNail.setTag(R.drawable.default_img);
            // The same tag is placed on the row under the thumbnail id, so a click handler holding
            // only the row can detect an unsupported file.
            convertView.setTag(R.id.iv_attachment_thumbnail, R.drawable.default_img);
        } else if (isImage(attachment.getName())) {
            downloadThumbnail(attachment, holder);
        } else {
            holder.thumbNail.setImageResource(typeIcon(FilenameUtils.getExtension(attachment.getName())));
        }
        return convertView;
    }

    /** Rows of a new list: the row's icon removes its attachment. */
    public void showOptionsDialog(int position) {
        // Removes the attachment immediately, with no confirmation, unlike showDeleteDialog.
        deleteAttachment(mAttachmentList.get(position));
    }

    public void deleteAttachment(EntityAttachment attachment) {
        // List.remove(Object) drops the first element equal to the attachment;
        // notifyDataSetChanged then rebuilds every row, shifting later positions down by one.
        mAttachmentList.remove(attachment);
        notifyDataSetChanged();
    }

    /** A thumbnail tagged with the default image marks a file that has no viewer. */
    protected void openAttachment(int position, Object thumbnailTag) {
        // The tag is unboxed from the Integer set in getView; a null tag, as on image and icon
        // rows, opens the file.
        if (thumbnailTag != null && (int) thumbnailTag == R.drawable.default_img) {
            Toast.makeText(mContext, LocalizationHelper.getInstance().getLocaleString(mContext, R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
        } else {
            ViewProjector.getInstance().openFile(CommonUtilities.getInstance().getEncodedFileName(mAttachmentList.get(position).getUrl()), mContext);
        }
    }

    /** Downloads the file and adds it to the device's picture album. */
    protected void saveToExternalStorage(String name, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", name);
        bundle.putString("generatedFileName", url);
        // A Handler built with no arguments binds to the calling thread's Looper, so
        // onReceiveResult runs on that thread; the result code is ignored and only the returned
        // file decides success.
        SyncHandler.getInstance().downloadAttachments(mContext, bundle, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                FileAttachment info = resultData != null ? (FileAttachment) resultData.getSerializable("fileAttachment") : null;
                File file = info != null ? FileUtils.getFile(mContext, info.getFileName()) : null;
                if (file != null && file.exists()) {
                    try {
                        // Copies the file into the system image store under the given name; a
                        // missing file is only logged.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), name, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Removes the attachment only after the user confirms; Cancel does nothing.
     */
    protected void showDeleteDialog(final EntityAttachment attachment) {
        new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.MSG_CONFIRM_DELETE))
                .setPositiveButton(mContext.getString(R.string.MSG_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAttachment(attachment);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.MSG_CANCEL), null).show();
    }

    private void downloadThumbnail(EntityAttachment attachment, final ViewHolder holder) {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", attachment.getName());
        bundle.putString("generatedFileName", attachment.getUrl());
        // The spinner stays visible until the download callback arrives, whether or not a file
        // came back.
        holder.progressBar.setVisibility(View.VISIBLE);
        SyncHandler.getInstance().downloadAttachments(mContext, bundle, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                holder.progressBar.setVisibility(View.GONE);
                FileAttachment info = resultData != null ? (FileAttachment) resultData.getSerializable("fileAttachment") : null;
                File file = info != null ? FileUtils.getFile(mContext, info.getFileName()) : null;
                if (file != null && file.exists()) {
                    // If the file exists but fails to decode, the placeholder is shown, just as
                    // when no file arrives.
                    Glide.with(mContext).load(file).placeholder(R.drawable.cc_placeholder_img)
                            .error(R.drawable.cc_placeholder_img).into(holder.thumbNail);
                } else {
                    holder.thumbNail.setImageResource(R.drawable.cc_placeholder_img);
                }
            }
        });
    }

    private static boolean isImage(String name) {
        String ext = FilenameUtils.getExtension(name);
        // FilenameUtils gives null for a null name and "" for a name without a dot, so both fall
        // through to false.
        return ext != null && (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
                || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp"));
    }

    private static boolean hasPreview(String name) {
        // A name qualifies when it is an image or maps to any icon other than the default, e.g.
        // "clip.mp4".
        return isImage(name) || typeIcon(FilenameUtils.getExtension(name)) != R.drawable.default_img;
    }

    private static int typeIcon(String ext) {
        if (ext == null) return R.drawable.default_img;
        // Lowercasing lets "PDF" and "pdf" share a case; a null extension is handled before this
        // switch.
        switch (ext.toLowerCase()) {
            case "txt": case "log": return R.drawable.registration_txt2;
            case "doc": case "docx": return R.drawable.registration_dox2;
            case "pdf": return R.drawable.registration_pdf2;
            case "xls": case "xlsx": return R.drawable.registration_xls2;
            case "css": return R.drawable.registration_css2;
            case "xml": return R.drawable.registration_xml2;
            case "ppt": case "pptx": case "pptm": return R.drawable.registration_ppt;
            case "mp4": case "vob": case "mkv": case "flv": case "3gp": case "avi": case "3g2": case "mov":
                return R.drawable.image_video;
            default: return R.drawable.default_img;
        }
    }

    /**
     * Holds one row's views; thumbNail is public so that code outside this class can reach it.
     */
    protected static class ViewHolder {
        TextView fileName, size, updatedDate, options;
        public ImageView thumbNail;
        ProgressBar progressBar;
    }
}
