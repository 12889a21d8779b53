/*
 * Backs a gallery grid or list of attachments, drawing a thumbnail or file-type icon for each row
 * and, when saved metadata matches, its title, description, size and date. The first constructor
 * loads that metadata once from shared preferences into a map keyed by entity id, and getView then
 * looks entries up by each row's file name. A row's options view opens a dialog whose Annotate,
 * Details and Delete actions start the image editor through the hosting fragment, show a details
 * fragment, or remove the stored file and the row. Deletion works on files under the app's private
 * gallery folder for the current serial number, then refreshes both the list and the count label.
 */
package com.selvimex.androidutils.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.GalleryUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.common.EntityAttachment;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * Row count and items come from attachmentDetailsArrayList, while the map and the other lists only
 * add detail or actions for those rows.
 */
public class GalleryListAdapter extends BaseAdapter {

    /**
     * Used both to inflate views and, through casts in the click handlers, as an AppCompatActivity
     * for fragment transactions and opening files.
     */
    Activity context;
    LayoutInflater inflater;
    ArrayList<AttachmentDetails> attachmentDetailsArrayList;
    /**
     * Filled only by the second constructor, and read only by the Related Items option and
     * deleteContentItemDetails.
     */
    ArrayList<EntityAttachment> entityAttachmentArrayList;
    /**
     * Stays null when no saved list exists, which getView and the Delete option check before using
     * it.
     */
    public Map<String, EntityAttachment> entityAttachmentMap ;// to store attachment info in a map (Key = Entity Id)
    /**
     * Compared case-insensitively with GRID_VIEW and LIST_VIEW to choose the row layout at
     * inflation time.
     */
    String galleryType;
    Fragment fragment;
    /**
     * Rewritten after each delete to show the number of rows left.
     */
    TextView text_gallery_count;
    /**
     * Names the per-serial folder that deletes look in, and is passed on when opening files and to
     * the details screen.
     */
    String serial_number;


    /**
     * Gains one entry each time getView binds a row that has a file path, holding name plus
     * extension and the path as URL; displayImage serialises it and indexes into it by position.
     */
    ArrayList<EntityAttachment> eAttachListFotDisplay;


    /**
     * May return null when the constructor found no saved list.
     */
    public Map<String, EntityAttachment> getEntityAttachmentMap() {
        return entityAttachmentMap;
    }


    /**
     * Stores the gallery state and builds entityAttachmentMap from the JSON list saved under
     * GALLERY_IMG_LIST_DETAILS in the USER_PREF preferences.
     */
    public GalleryListAdapter(Activity context, ArrayList<AttachmentDetails> attachmentDetailsArrayList
            , String serial_number, TextView text_gallery_count
            , String galleryType,  Fragment fragment) {
        this.context = context;
        this.galleryType = galleryType;
        this.fragment = fragment;
        this.text_gallery_count = text_gallery_count;
        this.serial_number = serial_number;
        this.eAttachListFotDisplay = new ArrayList<>();
        this.attachmentDetailsArrayList = attachmentDetailsArrayList;
        this.inflater = LayoutInflater.from(context);


        SharedPreferences sharedPref = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String json = sharedPref.getString("GALLERY_IMG_LIST_DETAILS", null);

        // A null, empty or one-character stored value is skipped, which leaves entityAttachmentMap
        // null.
        if(json != null && !json.isEmpty() && json.length() > 1){
            // The TypeToken keeps the generic element type, so Gson builds EntityAttachment
            // objects rather than plain maps.
            Type type = new TypeToken<List<EntityAttachment>>(){}.getType();
            ArrayList<EntityAttachment> eAttachList = new Gson().fromJson(json, type);
            entityAttachmentMap = new HashMap<>();

            // Null entries and entries with a null or empty entity id are skipped; a repeated id
            // keeps the entry that comes last in the list.
            for(EntityAttachment attachment : eAttachList){
                if(attachment != null && attachment.getEntityId() != null && !attachment.getEntityId().isEmpty())
                    entityAttachmentMap.put(attachment.getEntityId(), attachment);
            }
        }

    }

    /**
     * This form stores only the context, inflater and entity list; galleryType, fragment,
     * serial_number and attachmentDetailsArrayList stay null, and isContentGallery is not read.
     */
    public GalleryListAdapter(Activity context, ArrayList<EntityAttachment> entityAttachmentArrayList, boolean isContentGallery) {
        this.context = context;
        this.entityAttachmentArrayList = entityAttachmentArrayList;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // Because the count follows attachmentDetailsArrayList, removing an item there and calling
        // notifyDataSetChanged shrinks the view.
        return attachmentDetailsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return attachmentDetailsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves to another item after a deletion.
        return position;
    }


    /**
     * Caches each row's child views so recycled rows skip findViewById; one is built per inflated
     * row and stored as that row's tag.
     */
    private class ViewHolder {
        ImageView img_gallery_item;
        TextView txt_img_title;
        TextView txt_img_desc;
        TextView txt_img_video;
        TextView txt_img_size;
        TextView txt_img_camera;
        TextView txt_img_camera_captured_date;
        TextView txt_img_upload;
        TextView txt_img_upload_date;
        TextView txt_img_details_dots;


        public ViewHolder(View v) {
            img_gallery_item = (ImageView) v.findViewById(R.id.img_gallery_item);
            txt_img_title = (TextView) v.findViewById(R.id.txt_img_title);
            txt_img_desc = (TextView) v.findViewById(R.id.txt_img_desc);
            txt_img_video = (TextView) v.findViewById(R.id.txt_img_video);
            txt_img_size = (TextView) v.findViewById(R.id.txt_img_size);
            txt_img_camera = (TextView) v.findViewById(R.id.txt_img_camera);
            txt_img_camera_captured_date = (TextView) v.findViewById(R.id.txt_img_camera_captured_date);
            txt_img_upload = (TextView) v.findViewById(R.id.txt_img_upload);
            txt_img_upload_date = (TextView) v.findViewById(R.id.txt_img_upload_date);

            // The upload views start hidden and nothing in this adapter shows them again, although
            // getView may still set the upload date text.
            txt_img_upload.setVisibility(View.GONE);// TODO DON't delete This
            txt_img_upload_date.setVisibility(View.GONE);   // TODO DON't delete This

            txt_img_details_dots = (TextView) v.findViewById(R.id.txt_img_details_dots);

            // Each link of the branding chain is null-checked so the default text colour stays
            // when no branding or nav bar colour is set; Color.parseColor expects a form such as
            // #RRGGBB.
            if(CXBranding.getInstance() != null &&
                    CXBranding.getInstance().getBrandingObj() != null &&
                    CXBranding.getInstance().getBrandingObj().getNavBarColor() != null){
                txt_img_details_dots.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getNavBarColor()));
            }

            // For the client named in this check, the options view shows the pencil icon string in
            // place of its layout text.
            if(Utils.getInstance().isAClient("Liugong")){
                txt_img_details_dots.setText(context.getResources().getString(R.string.icon_pencil));
            }



            // The icon glyphs in these views come from a font bundled in assets, which is loaded
            // again for every new ViewHolder.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_img_camera.setTypeface(font);
            txt_img_upload.setTypeface(font);
            txt_img_details_dots.setTypeface(font);
            txt_img_video.setTypeface(font);



        }
    }

    /**
     * Binds one row: picks a thumbnail by extension, then, when the row has a file path, records
     * it for display, fills metadata from entityAttachmentMap and wires the click handlers.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (convertView == null) {

            // The layout is chosen only when a row is first inflated; a recycled view keeps
            // whichever layout it was built with.
            if(galleryType.equalsIgnoreCase("GRID_VIEW")){
                convertView = inflater.inflate(R.layout.gallery_grid_item, viewGroup, false);
            }else if(galleryType.equalsIgnoreCase("LIST_VIEW")){
                convertView = inflater.inflate(R.layout.gallery_list_item, viewGroup, false);
            }


            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // For a null item the recycled view is returned with its previous contents untouched.
        if(attachmentDetailsArrayList.get(position) != null){
            // A recycled row drops its pending video load and a mov row's background colour.
            Glide.with(context).clear(viewHolder.img_gallery_item);
            viewHolder.img_gallery_item.setBackground(null);

            if(attachmentDetailsArrayList.get(position).getFileExtension() != null) {
                String extension = attachmentDetailsArrayList.get(position).getFileExtension();

                // Hidden first so a recycled video row loses its play badge; only the video branch
                // turns it back on.
                viewHolder.txt_img_video.setVisibility(View.GONE);
                //set Attachment image
                if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                        || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")){

                    // Bytes are decoded within a 240 by 240 bound, then scaled to a fixed 200 by
                    // 200 square whatever their aspect ratio; with no bytes the image is cleared.
                    if (attachmentDetailsArrayList.get(position).getBytes() != null && attachmentDetailsArrayList.get(position).getBytes().length > 0) {
                        Bitmap bitmap1 = BitmapManager.bytesToBitMap(attachmentDetailsArrayList.get(position).getBytes(), 240, 240);
                        Bitmap resize = Bitmap.createScaledBitmap(bitmap1, 200, 200, true);
                        viewHolder.img_gallery_item.setImageBitmap(resize);
                    } else {
                        viewHolder.img_gallery_item.setImageBitmap(null);
                    }

                }else if(extension.equalsIgnoreCase("txt")){
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_txt2);
                }else if(extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("doc")){
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_dox2);
                }else if(extension.equalsIgnoreCase("pdf")){
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_pdf2);
                }else if(extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xls")){
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_xls2);
                }else if(extension.equalsIgnoreCase("css")){
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_css2);
                }else if(extension.equalsIgnoreCase("xml")){
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_xml2);
                }
                else if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("vob") || extension.equalsIgnoreCase("mkv")
                        || extension.equalsIgnoreCase("FLV") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("avi")
                        || extension.equalsIgnoreCase("3g2")){

                    // A path with a file or content scheme is loaded as it is, a bare absolute
                    // path such as /sdcard/a.mp4 is wrapped with Uri.fromFile, and anything else
                    // is parsed as a URI; Glide loads each into the thumbnail.
                    if (attachmentDetailsArrayList.get(position).getFile_path() != null && (attachmentDetailsArrayList.get(position).getFile_path().startsWith("file://") || attachmentDetailsArrayList.get(position).getFile_path().startsWith("content://"))) {
                        Glide.with(context)
                                .load(Uri.parse(attachmentDetailsArrayList.get(position).getFile_path()))
                                .into(viewHolder.img_gallery_item);
                    } else if (attachmentDetailsArrayList.get(position).getFile_path() == null) {
                        // A video row with no path gets the fallback image but still shows the
                        // video badge.
                        viewHolder.img_gallery_item.setImageResource(R.drawable.default_img);
                    } else if (attachmentDetailsArrayList.get(position).getFile_path().startsWith("/")) {
                        Glide.with(context)
                                .load(Uri.fromFile(new File(attachmentDetailsArrayList.get(position).getFile_path())))
                                .into(viewHolder.img_gallery_item);
                    } else {
                        Glide.with(context)
                                .load(Uri.parse(attachmentDetailsArrayList.get(position).getFile_path()))
                                .into(viewHolder.img_gallery_item);
                    }
                    viewHolder.txt_img_video.setVisibility(View.VISIBLE);

                }else if(extension.equalsIgnoreCase("mov")){
                    // The image is cleared so only the background colour shows for this item.
                    viewHolder.img_gallery_item.setImageDrawable(null);
                    viewHolder.img_gallery_item.setBackgroundColor(Color.rgb(132, 112, 255));   //light purple
                }else if(extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx") || extension.equalsIgnoreCase("pptm")){
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_ppt);
                }else{
                    viewHolder.img_gallery_item.setImageResource(R.drawable.default_img);
                    // The fallback drawable id is stored as the view's tag only in this
                    // unknown-extension case.
                    viewHolder.img_gallery_item.setTag(R.drawable.default_img);
                }
            }else{
                // A null extension also gets the fallback image, but no tag.
                viewHolder.img_gallery_item.setImageResource(R.drawable.default_img);
            }




            // Display list entries, metadata and click handlers are only set up for rows that have
            // a file path.
            if(attachmentDetailsArrayList.get(position).getFile_path() != null) {
                final File file = new File(attachmentDetailsArrayList.get(position).getFile_path());

                EntityAttachment entityAttachment = new EntityAttachment();
                // For example, name photo with extension jpg gives photo.jpg; a null extension
                // gives photo.null.
                entityAttachment.setName(attachmentDetailsArrayList.get(position).getFileName() + "." + attachmentDetailsArrayList.get(position).getFileExtension());
                entityAttachment.setUrl(attachmentDetailsArrayList.get(position).getFile_path());
                eAttachListFotDisplay.add(entityAttachment);

                //map attachment details
                if(entityAttachmentMap != null && entityAttachmentMap.get(attachmentDetailsArrayList.get(position).getFileName()) != null){
                    EntityAttachment eAttach = entityAttachmentMap.get(attachmentDetailsArrayList.get(position).getFileName());
                    // The size read from the URI is converted to megabytes; when that figure is
                    // exactly 0.0f, the same size is converted again to kilobytes and shown with a
                    // kb suffix.
                    float file_size_mb = FileUtils.getFileSize(FileUtils.getFileSize(context, Uri.parse(attachmentDetailsArrayList.get(position).getFile_path())), "MB");
                    if(file_size_mb == 0.0f) {
                        float file_size_kb = FileUtils.getFileSize(FileUtils.getFileSize(context, Uri.parse(attachmentDetailsArrayList.get(position).getFile_path())), "KB");
                        viewHolder.txt_img_size.setText(file_size_kb + " kb");
                    }else{
                        viewHolder.txt_img_size.setText(file_size_mb + " MB");
                    }

                    viewHolder.txt_img_desc.setText(eAttach.getDescription());

                    // Only the part before the first space is kept, e.g. "2020-01-02 10:00" shows
                    // "2020-01-02"; a date without a space clears the field.
                    if (eAttach.getAttachmentDate() != null && eAttach.getAttachmentDate().contains(" "))
                        viewHolder.txt_img_camera_captured_date.setText(eAttach.getAttachmentDate().substring(0, eAttach.getAttachmentDate().indexOf(" ")));
                    else
                        viewHolder.txt_img_camera_captured_date.setText("");

                    // Unlike the captured date, the upload date is left as it was when it has no
                    // space, and its view stays hidden.
                    if (eAttach.getModifiedDate() != null && eAttach.getModifiedDate().contains(" "))
                        viewHolder.txt_img_upload_date.setText(eAttach.getModifiedDate().substring(0, eAttach.getModifiedDate().indexOf(" ")));

                    if (eAttach.getTitle() != null)
                        viewHolder.txt_img_title.setText(eAttach.getTitle());
                    else
                        viewHolder.txt_img_title.setText("");

                    // The options view is shown only for rows with matched metadata; otherwise it
                    // is hidden and its listener removed.
                    viewHolder.txt_img_details_dots.setVisibility(View.VISIBLE);

                    viewHolder.txt_img_details_dots.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ArrayList<String> options = new ArrayList<String>();
                            // The extension is read again at click time, so Annotate is offered
                            // only for the same image types that get bitmap thumbnails.
                            String extension = attachmentDetailsArrayList.get(position).getFileExtension();
                            if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                                    || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")){
                                options.add("Annotate");    // TODO DON't delete This
                            }
                            // showOptionsDialog matches each option by its text, so renaming one
                            // here needs the same change there.
                            options.add("Details"); // TODO DON't delete This
                            options.add("Delete");  // TODO DON't delete This

                            showOptionsDialog(position, options);
                        }
                    });
                } else {
                    viewHolder.txt_img_details_dots.setVisibility(View.GONE);
                    viewHolder.txt_img_details_dots.setOnClickListener(null);
                }

                // Tapping the thumbnail or the video badge does the same thing: opens the file by
                // its name through ViewProjector, passing serial_number.
                viewHolder.img_gallery_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewProjector.getInstance().openFile(FileUtils.getFileName(attachmentDetailsArrayList.get(position).getFile_path()), (AppCompatActivity) context, serial_number);
                    }
                });

                viewHolder.txt_img_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewProjector.getInstance().openFile(FileUtils.getFileName(attachmentDetailsArrayList.get(position).getFile_path()), (AppCompatActivity) context, serial_number);
                    }
                });
            }
        }




        return convertView;
    }


    /**
     * Opens the full-screen viewer with the whole display list as JSON plus the selected URL;
     * position indexes eAttachListFotDisplay, not the adapter list, and a null URL shows a toast
     * instead.
     */
    private void displayImage(int position) {

        Bundle bundle = new Bundle();
        String res = new Gson().toJson(eAttachListFotDisplay);
        bundle.putString("ENTITY_ATTACHMENT", res);

        if(eAttachListFotDisplay.get(position).getUrl() != null){

            bundle.putString("SELECTED_IMAGE", eAttachListFotDisplay.get(position).getUrl());

            // Non-image URLs are also passed as DIRECT_OPEN_URL, so a .pdf URL gets this extra
            // while a .jpg URL does not.
            if(!checkImageExtension(eAttachListFotDisplay.get(position).getUrl())){
                bundle.putString("DIRECT_OPEN_URL", eAttachListFotDisplay.get(position).getUrl());
            }

            Intent intent = new Intent(context, AttachmentFullScreenActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }else {
            Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
        }

    }


    private boolean checkImageExtension(String url) {
        boolean isImg = false;

        if(url != null && !url.isEmpty()){
            String extension = FilenameUtils.getExtension(url);
            if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                    || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")){
                isImg = true;
            }
        }

        return isImg;
    }

    /**
     * Shows the labels as a list dialog and acts on the chosen label's text, ignoring case;
     * position indexes attachmentDetailsArrayList everywhere except Related Items, which reads
     * entityAttachmentArrayList.
     */
    public void showOptionsDialog(final int position, ArrayList<String> optionsL) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Kept as a final array so the click handler can map the index which back to its label.
        final CharSequence[] options = optionsL.toArray(new CharSequence[optionsL.size()]);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (options[which].toString().equalsIgnoreCase("Delete")) {
                    // Delete first asks for confirmation; the No handler does nothing.
                    CommonUtilities.getInstance().showDialog(context, null, "Info",
                            "Are you sure you want to Delete?", "Yes", "No", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // With a map, the entry found by file name supplies the entity
                                    // id that names both the shared-preference record and the
                                    // file, entity id plus extension; without a map, the file name
                                    // is used for both.
                                    if(entityAttachmentMap != null){
                                        GalleryUtils.getInstance().deleteAttachmentFromShared(context,
                                                entityAttachmentMap.get(attachmentDetailsArrayList.get(position).getFileName()).getEntityId());
                                        deleteSelectedSerialImage(serial_number, entityAttachmentMap.get(attachmentDetailsArrayList.get(position).getFileName()).getEntityId() + "." +
                                                attachmentDetailsArrayList.get(position).getFileExtension());
                                    }else{
                                        GalleryUtils.getInstance().deleteAttachmentFromShared(context, attachmentDetailsArrayList.get(position).getFileName());
                                        deleteSelectedSerialImage(serial_number, attachmentDetailsArrayList.get(position).getFileName() + "." +
                                                attachmentDetailsArrayList.get(position).getFileExtension());
                                    }

                                    // The row is removed only after the file delete, so position
                                    // still points at the right row; notifyDataSetChanged rebinds
                                    // rows, which refreshes the positions the listeners captured,
                                    // and the label reads 3 Images after deleting one of four.
                                    attachmentDetailsArrayList.remove(position);
                                    notifyDataSetChanged();
                                    text_gallery_count.setText(attachmentDetailsArrayList.size() + " Images");
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                }else if(options[which].toString().equalsIgnoreCase("Details")){

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("BUNDLE_KEY_IS_FROM_EDIT", true);    // is from edit, to know how to replace file
                    // The row's path goes in as extra_output and the matched metadata as JSON;
                    // Gson writes a missing map entry as the text null.
                    bundle.putString("extra_output", attachmentDetailsArrayList.get(position).getFile_path());
                    bundle.putString("serial_number", serial_number);

                    String parcelable = new Gson().toJson(entityAttachmentMap.get(attachmentDetailsArrayList.get(position).getFileName()));
                    bundle.putString("BUNDLE_KEY_ATTACH_DATA", parcelable);

                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                    GalleryImageDetailsFragment mobileFormFragment = new GalleryImageDetailsFragment();
                    // NavigationHandler shows the details fragment in gallery_content_frame, using
                    // a fresh transaction from the activity's support fragment manager.
                    navigationHandler.navigateToFragment(R.id.gallery_content_frame, fragmentManager, fragmentTransaction, mobileFormFragment, bundle);

                }else if(options[which].toString().equalsIgnoreCase("Related Items")){

                    Bundle bundle = new Bundle();
                    // Reads id, title and description from entityAttachmentArrayList at the chosen
                    // position, then shows RelatedItemsFragment in the same frame.
                    bundle.putString("selectedItem", entityAttachmentArrayList.get(position).getEntityId());
                    bundle.putString("master_LatestAttachmentTitle", entityAttachmentArrayList.get(position).getTitle());
                    bundle.putString("description", entityAttachmentArrayList.get(position).getDescription());

                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                    RelatedItemsFragment relatedItemsFragment = new RelatedItemsFragment();
                    navigationHandler.navigateToFragment(R.id.gallery_content_frame, fragmentManager, fragmentTransaction, relatedItemsFragment, bundle);

                }else if(options[which].toString().equalsIgnoreCase("Annotate")){

                    // 1245 is the request code for the annotation result
                    startEditImageActivity(attachmentDetailsArrayList.get(position).getFile_path(), attachmentDetailsArrayList.get(position).getFile_path(), 1245);
                }

            }
        });
        // A new dialog is built and shown for each tap on an options view.
        builder.show();


    }


    /**
     * Removes the entity list entry at position only when ec_id is non-null, then refreshes the
     * adapter; ec_id is not used in any other way.
     */
    private void deleteContentItemDetails(String ec_id, int position) {

        if(ec_id != null){
            entityAttachmentArrayList.remove(position);
            notifyDataSetChanged();
        }


    }


    /**
     * Deletes the file in the app's files directory under mizedir/gallery/serial_number whose name
     * matches fileName ignoring case, so ABC.jpg removes abc.jpg; missing folders are created
     * first so the listing has a directory to read.
     */
    public void deleteSelectedSerialImage(String serial_number, String fileName) {

        File mizeDir = new File(context.getFilesDir(), "mizedir");
        if(!mizeDir.exists()){
            mizeDir.mkdirs();
        }

        File galleryDir = new File(mizeDir, "gallery");
        if(!galleryDir.exists()){
            galleryDir.mkdirs();
        }

        File serialDir = new File(galleryDir, serial_number);
        if(!serialDir.exists()){
            serialDir.mkdirs();
        }

        // An empty folder is skipped; every matching child is deleted, and the delete result is
        // not checked.
        if(serialDir.listFiles().length != 0) {

            if (serialDir.isDirectory()) {
                for (File child : serialDir.listFiles()) {

                    if(fileName != null && fileName.equalsIgnoreCase(child.getName())){
                        child.delete();
                    }

                }
            }
        }
    }



    /**
     * Starts the image editor with one path as the input, output and URI extras, so the annotated
     * image is written to the same path; an empty path shows a toast instead.
     */
    private void startEditImageActivity(String imagePath, String activityImagePath, int activityEditImage) {

        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(context, R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent intent = new Intent(context, EditImageActivity.class);
            intent.putExtra("file_path", imagePath);
            intent.putExtra("extra_output", activityImagePath);
            intent.putExtra("intent_uri", imagePath);
            // Started through the fragment, so the result carrying request code activityEditImage
            // goes to that fragment's onActivityResult.
            fragment.startActivityForResult(intent, activityEditImage);
        }
    }




}
