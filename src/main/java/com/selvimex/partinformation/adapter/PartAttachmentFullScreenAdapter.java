/*
 * Supplies ViewPager pages that show part attachments full screen, one page per list entry.
 * instantiateItem inflates a row holding a zoomable image and a play label. For png, jpg, jpeg,
 * gif and bmp URLs it loads the image file through Glide; for other URLs it shows an icon chosen
 * by the URL's extension, and the play label becomes visible for video types. A single-tap
 * listener set on each page opens non-image attachments through ViewProjector, using an encoded
 * file name built from the URL. The attachment list and font come from the two-argument
 * constructor and are read by every page.
 */
package com.selvimex.partinformation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.ZoomImageView;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.domain.part.PartAttachment;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class PartAttachmentFullScreenAdapter extends PagerAdapter {
    AppCompatActivity mContext;
    LayoutInflater mLayoutInflater;
    List<PartAttachment> attachmentList;
    /**
     * Reassigned in each instantiateItem call to the page just built, so after several pages it
     * refers to the label of the last one.
     */
    TextView play_button;
    private Typeface mTypeface;

    // constructor
    public PartAttachmentFullScreenAdapter(AppCompatActivity mContext) {
        // Only the context and inflater are set here; attachmentList and mTypeface stay null with
        // this constructor.
        this.mContext = mContext;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public PartAttachmentFullScreenAdapter(AppCompatActivity mContext, List<PartAttachment> mpartAttachmentList) {
        this.mContext = mContext;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference, and getCount and each page read it by position.
        attachmentList = mpartAttachmentList;
        mTypeface = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        // return the number of images
        return attachmentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Both this method and destroyItem cast the page object to FrameLayout, so the root of the
        // row layout must be a FrameLayout; instantiateItem returns that root as the page key.
        return view == ((FrameLayout) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = null;
        ZoomImageView zoomImageView;

        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout_ attributes are not applied; the view is
        // added to the pager further down.
        itemView = inflater.inflate(
                R.layout.attachment_fullscreen_rowlayout, null);
        zoomImageView = (ZoomImageView) itemView.findViewById(R.id.imageView);
        zoomImageView.resetMatrix();
        play_button = (TextView) itemView.findViewById(R.id.txt_pager_play);
        // mTypeface is null if the one-argument constructor was used.
        play_button.setTypeface(mTypeface);


        zoomImageView.setDoubleTapEnabled(true);

        zoomImageView.zoomTo(4.0f, 50);
        // The listener captures this position, so taps act on the attachment this page was built
        // for.
        openClickedItem(zoomImageView, position);
        try {
            // Nothing is loaded unless the list is non-empty and the entry has a non-empty name
            // and URL; a blank name skips loading even when the URL is usable.
            if (attachmentList != null && attachmentList.size() != 0 && attachmentList.get(position).getName() != null && !attachmentList.get(position).getName().isEmpty() &&
                    attachmentList.get(position).getUrl() != null && !attachmentList.get(position).getUrl().isEmpty()) {
                // The extension comes from the last name segment of the URL. For example,
                // docs/manual.PDF gives PDF, which the case-insensitive checks below send to the
                // pdf icon.
                String extension = FilenameUtils.getExtension(attachmentList.get(position).getUrl());
                if (checkImageExtension(attachmentList.get(position).getUrl())) {
                    // When a local file is returned for the URL it is loaded; when none is
                    // returned, the placeholder drawable itself is shown.
                    File file = FileUtils.getFile(mContext, attachmentList.get(position).getUrl());
                    if (file != null) {
                        Glide.with(mContext).load(file).placeholder(R.drawable.cc_placeholder_img)
                                .error(R.drawable.cc_placeholder_img).into(zoomImageView);
                    } else {
                        Glide.with(mContext).load(R.drawable.cc_placeholder_img).placeholder(R.drawable.cc_placeholder_img)
                                .error(R.drawable.cc_placeholder_img).into(zoomImageView);
                    }
                    // Only the image and video branches set the play label; the other icon
                    // branches leave it as inflated.
                    play_button.setVisibility(View.GONE);

                } else if(extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("log")){
                    setImageToGlide(zoomImageView, R.drawable.registration_txt2);

                } else if(extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("doc")){
                    setImageToGlide(zoomImageView, R.drawable.registration_dox2);

                } else if(extension.equalsIgnoreCase("pdf")){
                    setImageToGlide(zoomImageView, R.drawable.registration_pdf2);

                }else if(extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xls")){
                    setImageToGlide(zoomImageView, R.drawable.registration_xls2);

                } else if(extension.equalsIgnoreCase("css")){
                    setImageToGlide(zoomImageView, R.drawable.registration_css2);

                } else if(extension.equalsIgnoreCase("xml")){
                    setImageToGlide(zoomImageView, R.drawable.registration_xml2);

                } else if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("vob") ||
                        extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("FLV") ||
                        extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("avi") ||
                        extension.equalsIgnoreCase("3g2")){
                    // Video extensions show the video icon and a visible play label; FLV is
                    // compared case-insensitively like the others.
                    setImageToGlide(zoomImageView, R.drawable.image_video);

                    play_button.setText(mContext.getString(R.string.PLAY_IMAGE));
                    play_button.setVisibility(View.VISIBLE);

                } else if(extension.equalsIgnoreCase("mov")) {
                    // mov is handled the same way as the video group above.
                    setImageToGlide(zoomImageView, R.drawable.image_video);

                    play_button.setText(mContext.getString(R.string.PLAY_IMAGE));
                    play_button.setVisibility(View.VISIBLE);

                } else if(extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx") || extension.equalsIgnoreCase("pptm")){
                    setImageToGlide(zoomImageView, R.drawable.registration_ppt);

                } else {
                    // Any other extension, including the empty one from a URL without a dot, shows
                    // the default image.
                    setImageToGlide(zoomImageView, R.drawable.default_img);

                }

            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the page is still added to the pager when
            // loading fails.
            e.printStackTrace();
        }

        ViewPager vp = (ViewPager) container;
        // The returned view is the page key that isViewFromObject compares and destroyItem
        // removes.
        vp.addView(itemView, 0);

        return itemView;
    }



    /**
     * Shows a bundled drawable icon, with the placeholder used while loading and on error.
     */
    private void setImageToGlide(ZoomImageView imageView, int drawable) {
        Glide.with(mContext).load(drawable).placeholder(R.drawable.cc_placeholder_img)
                .error(R.drawable.cc_placeholder_img).into(imageView);
    }

    private void openClickedItem(final ZoomImageView zoomImageView, final int pos) {

        zoomImageView.setSingleTapListener(new ZoomImageView.OnZoomImageViewSingleTapListener() {

            @Override
            public void onSingleTapConfirmed() {
                Log.e("dev==TAG","This page was clicked: " + pos);
                // Image attachments ignore the tap. Any other type with a URL is opened through
                // ViewProjector after its name is encoded.
                if(attachmentList != null && attachmentList.get(pos) != null && attachmentList.get(pos).getUrl() != null
                && !checkImageExtension(attachmentList.get(pos).getUrl())) {

                    String encodeFileNameimagePath = CommonUtilities.getInstance().getEncodedFileName(attachmentList.get(pos).getUrl());

                    ViewProjector.getInstance().openFile(encodeFileNameimagePath,mContext);

                }
            }
        });

    }



    /**
     * Removes from the pager the FrameLayout that instantiateItem returned for this position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((FrameLayout) object);
    }


    /**
     * Returns true only for png, jpg, jpeg, gif or bmp in any letter case; for example, photo.JPG
     * is true and archive.tar.gz, whose extension is gz, is false. Null or empty paths return
     * false.
     */
    private boolean checkImageExtension(String attachmentPath) {

        if(attachmentPath != null && !attachmentPath.isEmpty()) {
            String extension = FilenameUtils.getExtension(attachmentPath);

            if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") ||
                    extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp"))
                return true;
            }

        return false;
    }

}
