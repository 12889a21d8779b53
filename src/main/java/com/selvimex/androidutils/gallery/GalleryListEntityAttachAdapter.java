/*
 * Binds a list of EntityAttachment rows into gallery_list_item views. For each row it picks a
 * thumbnail by file extension, formats the size and dates, and shows either a per-row options menu
 * or a selection checkbox. The displayed list and the original list start as the same object; the
 * title filter swaps in a filtered list and keeps the original to filter from again. Checked rows
 * are kept in a map keyed by each attachment's getUrl value, which callers read through
 * getSelectedList. The options menu either sends a delete request, whose success removes the row
 * from both lists and updates the count view, or opens the edit or related-items fragment in
 * gallery_content_frame.
 */
package com.selvimex.androidutils.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.networkmanager.CXCloudSelectedInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GalleryListEntityAttachAdapter extends BaseAdapter implements Filterable {

    /**
     * Created once from context in the constructor and reused for every new row view.
     */
    LayoutInflater inflater;

    /**
     * Used for inflating, Glide loads and dialogs. It is cast to AppCompatActivity for fragment
     * navigation and for the delete task, so those paths need an AppCompatActivity.
     */
    Activity context;

    /**
     * The list that getCount, getItem and getView read. publishResults replaces it with the filter
     * result, so positions always refer to this list, not the original.
     */
    ArrayList<EntityAttachment> entityAttachmentArrayList;
    /**
     * The full list that filtering reads from. It is the same reference as the displayed list
     * until a non-empty filter runs. Clearing the filter makes them the same object again.
     */
    ArrayList<EntityAttachment> entityAttachmentArrayListOriginal;

    /**
     * Selected rows keyed by getUrl. Two attachments with the same url share one entry, and the
     * last one checked wins.
     */
    Map<String, EntityAttachment> entityAttachmentMap;

    /**
     * True shows the options dots and hides the checkbox; false does the opposite. isFromPrd360
     * overrides this.
     */
    boolean showEditOptions;

    /**
     * Shows "N Files" after a delete or a filter. The filter path checks it for null; the delete
     * path does not.
     */
    TextView text_gallery_count;
    /**
     * When true, every row shows the options dots, and the menu offers only Delete and Related
     * Items.
     */
    boolean isFromPrd360;

    /**
     * The caller's list is stored without a copy as both displayed and original list, so deletes
     * here also change the caller's list. The selection map starts empty.
     */
    public GalleryListEntityAttachAdapter(Activity context, ArrayList<EntityAttachment> entityAttachmentArrayList, boolean showEditOptions, TextView text_gallery_count, boolean isFromPrd360) {
        this.context = context;
        this.isFromPrd360 = isFromPrd360;
        this.entityAttachmentArrayList = entityAttachmentArrayList;
        this.entityAttachmentArrayListOriginal = entityAttachmentArrayList;
        this.showEditOptions = showEditOptions;
        this.text_gallery_count = text_gallery_count;
        this.inflater = LayoutInflater.from(this.context);

        this.entityAttachmentMap = new HashMap<String, EntityAttachment>();
    }

    /**
     * Returns the live map, not a copy, so later checkbox changes show up in what the caller
     * holds.
     */
    public Map getSelectedList(){
        return entityAttachmentMap;
    }

    @Override
    public int getCount() {
        return entityAttachmentArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityAttachmentArrayList.get(position);
    }

    /**
     * The row id is simply the position.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * Row views are recycled, so every visual property this method touches is set again on each
     * call. A row whose list entry is null is returned without being bound and keeps whatever the
     * recycled view showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if(entityAttachmentArrayList.get(position) != null){
            // Cancels any Glide load still targeting this recycled view so an older row's image
            // cannot land here. Clearing the background undoes the colour set by the mov branch.
            Glide.with(context).clear(viewHolder.img_gallery_item);
            viewHolder.img_gallery_item.setBackground(null);
            // A thumbnail is chosen only when the row has a url and a name containing a dot.
            // Anything else gets the default image.
            if (entityAttachmentArrayList.get(position).getUrl() != null
                    && (entityAttachmentArrayList.get(position).getName() != null && entityAttachmentArrayList.get(position).getName().contains("."))) {
                String extension = FileUtils.getFileExtension(context, entityAttachmentArrayList.get(position).getName());

                // Image extensions are compared case-insensitively and load the real file over the
                // network; the other known extensions map to fixed icons.
                if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                        || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")) {


                    // Image files are loaded from the selected instance's attachment endpoint,
                    // using the display name and the stored generated name. The display name is
                    // encoded before it is joined into the URL.
                    String mediaURL = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() + "/attachment/file?fileName=" + Uri.encode(entityAttachmentArrayList.get(position).getName()) + "&generatedFileName=" + entityAttachmentArrayList.get(position).getUrl();

                    // The small progress drawable shows while loading, and default_img replaces it
                    // if the load fails.
                    Glide.with(context).load(mediaURL).placeholder(R.drawable.progressbar_drawable_small).error(R.drawable.default_img).into(viewHolder.img_gallery_item);


                } else if (extension.equalsIgnoreCase("txt")) {
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_txt2);
                } else if (extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("doc")) {
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_dox2);
                } else if (extension.equalsIgnoreCase("pdf")) {
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_pdf2);
                } else if (extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xls")) {
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_xls2);
                } else if (extension.equalsIgnoreCase("css")) {
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_css2);
                } else if (extension.equalsIgnoreCase("xml")) {
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_xml2);
                } else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("vob") ||
                        extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("FLV") ||
                        extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("3g2")) {
                    viewHolder.img_gallery_item.setImageResource(R.drawable.image_video);
                } else if (extension.equalsIgnoreCase("mov")) {
                    // This branch only sets a background colour and shows no image.
                    viewHolder.img_gallery_item.setImageDrawable(null);
                    viewHolder.img_gallery_item.setBackgroundColor(Color.rgb(132, 112, 255));
                } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx") ||
                        extension.equalsIgnoreCase("pptm")) {
                    viewHolder.img_gallery_item.setImageResource(R.drawable.registration_ppt);
                } else {
                    viewHolder.img_gallery_item.setImageResource(R.drawable.default_img);
                    viewHolder.img_gallery_item.setTag(R.drawable.default_img);
                }

            } else {
                viewHolder.img_gallery_item.setImageResource(R.drawable.default_img);
            }

            if (entityAttachmentArrayList.get(position) != null) {
                EntityAttachment image = entityAttachmentArrayList.get(position);

                // The raw size string is shown first and is replaced by a formatted value only
                // when it is not null. A non-null size must parse as a long, or parseLong throws
                // here.
                viewHolder.txt_img_size.setText(image.getFileSize());

                if(image.getFileSize() != null) {


                    float fileSizeStr = FileUtils.getFileSize(Long.parseLong(image.getFileSize()), "MB");
                    // When the size in MB comes back as exactly zero, the same byte count is
                    // formatted in KB instead.
                    if (fileSizeStr == 0.000f) {
                        float fileSizeKB = FileUtils.getFileSize(Long.parseLong(image.getFileSize()), "KB");
                        viewHolder.txt_img_size.setText(fileSizeKB + " kb");
                    } else {
                        viewHolder.txt_img_size.setText(fileSizeStr + " MB");
                    }

                }



                viewHolder.txt_img_desc.setText(image.getDescription());
                // Only the text before the first space is shown, so "A B" displays as "A". A value
                // with no space clears the field.
                if (image.getAttachmentDate() != null && image.getAttachmentDate().contains(" ")) {
                    viewHolder.txt_img_camera_captured_date.setText(image.getAttachmentDate().substring(0, image.getAttachmentDate().indexOf(" ")));
                } else {
                    viewHolder.txt_img_camera_captured_date.setText("");
                }

                // Same rule as the capture date: text before the first space, or empty when there
                // is no space.
                if (image.getModifiedDate() != null && image.getModifiedDate().contains(" ")) {
                    viewHolder.txt_img_upload_date.setText(image.getModifiedDate().substring(0, image.getModifiedDate().indexOf(" ")));
                } else {
                    viewHolder.txt_img_upload_date.setText("");
                }

                if(image.getTitle() != null) {
                    viewHolder.txt_img_title.setText(image.getTitle());
                } else {
                    viewHolder.txt_img_title.setText("");
                }
            }

            // Exactly one of the dots menu and the checkbox is visible after this block.
            if (showEditOptions) {
                viewHolder.txt_img_details_dots.setVisibility(View.VISIBLE);
                viewHolder.checkBox_image_selection.setVisibility(View.GONE);
            } else {
                viewHolder.txt_img_details_dots.setVisibility(View.GONE);
                viewHolder.checkBox_image_selection.setVisibility(View.VISIBLE);
            }

            // Runs after the showEditOptions choice, so Prd360 rows always get the dots menu
            // whatever showEditOptions says.
            if (isFromPrd360) {
                viewHolder.txt_img_details_dots.setVisibility(View.VISIBLE);
                viewHolder.checkBox_image_selection.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so it always captures the position this view
            // currently shows.
            viewHolder.txt_img_details_dots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showOptionsDialog matches these labels by text, so a label renamed here must
                    // be renamed there too.
                    final ArrayList<String> arrayList = new ArrayList<String>();
                    if (isFromPrd360) {
                        arrayList.add("Delete");
                        arrayList.add("Related Items");
                    } else {
                        arrayList.add("Edit");
                        arrayList.add("Delete");
                        arrayList.add("Related Items");
                    }

                    showOptionsDialog(position, arrayList);
                }
            });

            // The old listener is removed before setChecked. Otherwise restoring a recycled
            // checkbox's state would fire the previous row's listener and change the selection
            // map.
            viewHolder.checkBox_image_selection.setOnCheckedChangeListener(null);
            // The box is checked only when the map holds an entry under this row's url. This keeps
            // selection correct as views are recycled.
            if(entityAttachmentMap != null && entityAttachmentMap.get(entityAttachmentArrayList.get(position).getUrl()) != null){
                viewHolder.checkBox_image_selection.setChecked(true);
            } else {
                viewHolder.checkBox_image_selection.setChecked(false);
            }

            viewHolder.checkBox_image_selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    // Checking stores the row under its url; unchecking removes that key if it is
                    // present.
                    if(buttonView != null) {
                        if (isChecked) {
                            entityAttachmentMap.put(entityAttachmentArrayList.get(position).getUrl(), entityAttachmentArrayList.get(position));
                        } else if (entityAttachmentMap != null && entityAttachmentMap.containsKey(entityAttachmentArrayList.get(position).getUrl())) {
                            entityAttachmentMap.remove(entityAttachmentArrayList.get(position).getUrl());
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Shows a list dialog of the given labels and acts on the clicked label, compared
     * case-insensitively. Delete asks for confirmation first. Edit and Related Items replace
     * gallery_content_frame with a fragment whose bundle carries the row's entity id. Related
     * Items also passes the title and description.
     */
    public void showOptionsDialog(final int position, final ArrayList<String> items){
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final CharSequence[] items2 = items.toArray(new CharSequence[items.size()]);
        builder.setItems(items2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items2[item].toString().equalsIgnoreCase("Delete")) {
                    CommonUtilities.getInstance().showDialog(context, null, "Info", "Are you sure you want to Delete?", "Yes", "No", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Delete
                            deleteContentItemDetails(entityAttachmentArrayList.get(position).getId() + "", position);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });


                } else if (items2[item].toString().equalsIgnoreCase("Edit")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("BUNDLE_KEY_IS_FROM_EDIT", true);
                    bundle.putString("BUNDLE_KEY_ATTACH_DATA", entityAttachmentArrayList.get(position).getEntityId());
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    // This cast throws ClassCastException if context is not an AppCompatActivity.
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.gallery_content_frame, ((AppCompatActivity) context).getSupportFragmentManager(),
                            transaction, new GalleryImageDetailsFragment(), bundle);
                } else if (items2[item].toString().equalsIgnoreCase("Related Items")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedItem", entityAttachmentArrayList.get(position).getEntityId());
                    bundle.putString("master_LatestAttachmentTitle", entityAttachmentArrayList.get(position).getTitle());
                    bundle.putString("description", entityAttachmentArrayList.get(position).getDescription());
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.gallery_content_frame, ((AppCompatActivity) context).getSupportFragmentManager(),
                            transaction, new RelatedItemsFragment(), bundle);
                }
            }
        });
        builder.show();
    }

    /**
     * Sends a DELETE to /contentItem/delete with the id. On a SUCCESS status it removes the row that
     * was at position from the displayed and original lists, refreshes the list and updates the "N Files" count. A null
     * id sends nothing.
     */
    private void deleteContentItemDetails(String contentItemId, final int position) {
        if(contentItemId != null) {
            // The row object is captured now so the callback removes that object even if the
            // displayed list has been filtered before the response arrives. remove(Object) drops
            // the first element equal to it.
            final EntityAttachment deletedItem = entityAttachmentArrayList.get(position);
            AsyncTaskListener tp = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // Any exception thrown while handling the response is printed and swallowed,
                    // so the list is left as it was.
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                entityAttachmentArrayList.remove(deletedItem);
                                // Without a filter both fields hold the same list. This reference
                                // check keeps one list from having remove called on it twice.
                                if (entityAttachmentArrayListOriginal != null && entityAttachmentArrayListOriginal != entityAttachmentArrayList) {
                                    entityAttachmentArrayListOriginal.remove(deletedItem);
                                }
                                notifyDataSetChanged();
                                text_gallery_count.setText(entityAttachmentArrayList.size() + " Files");
                            } else {
                                handleFailureData(mizeResponse.getMeta());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int temp) {

                }
            };

            // GenericAsyncTask reads the endpoint path and HTTP method from this bundle. The id
            // goes in the separate params map.
            Bundle parameters = new Bundle();
            parameters.putString("URL", "/contentItem/delete");
            parameters.putString("REQUEST_TYPE", "DELETE");

            HashMap<String, String> params = new HashMap<>();
            params.put("id", contentItemId);

            GenericAsyncTask aiTask = new GenericAsyncTask((AppCompatActivity) context, parameters, params, tp, false);
            aiTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        }
    }

    /**
     * Joins the short description of every app message, each followed by a newline, into one info
     * dialog. For messages "A" and "B" the text is "A\nB\n". Nothing is shown when there are no
     * messages, and any exception is only printed.
     */
    private void handleFailureData(ResponseMeta responseMeta) {
        try{
            if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String message = "";
                for(int i = 0; i < responseMeta.getAppMessages().size(); i++){
                    message = message + responseMeta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.info), message, context.getString(R.string.ok));
            }
        } catch (JsonSyntaxException ex){
            ex.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Each call returns a new Filter. As Android's Filter does, performFiltering runs off the main
     * thread and publishResults runs on it.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();

                ArrayList<EntityAttachment> filteredResultsList = new ArrayList<EntityAttachment>();

                if (entityAttachmentArrayListOriginal == null) {
                    entityAttachmentArrayList = new ArrayList<EntityAttachment>(entityAttachmentArrayList);
                }

                // An empty or null query returns the original list object itself, not a copy.
                if (charSequence == null || charSequence.length() == 0) {

                    filterResults.count = entityAttachmentArrayListOriginal.size();
                    filterResults.values = entityAttachmentArrayListOriginal;
                } else {

                    // Matches by case-sensitive substring of the title, and rows with a null title
                    // never match. The query "Roof" keeps "Roof photo" but not "roof photo".
                    for(int i = 0; i < entityAttachmentArrayListOriginal.size(); i++){
                        if(entityAttachmentArrayListOriginal.get(i).getTitle() != null
                                && entityAttachmentArrayListOriginal.get(i).getTitle().contains(charSequence.toString()))
                            filteredResultsList.add(entityAttachmentArrayListOriginal.get(i));
                    }
                    filterResults.count = filteredResultsList.size();
                    filterResults.values = filteredResultsList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The displayed list becomes the filter result. The count then shows its size, or
                // "0 Files" if it is null.
                entityAttachmentArrayList = (ArrayList<EntityAttachment>) filterResults.values;

                if(text_gallery_count != null){
                    if(entityAttachmentArrayList != null) {
                        text_gallery_count.setText(entityAttachmentArrayList.size() + " Files");
                    } else {
                        text_gallery_count.setText("0 Files");
                    }
                }

                notifyDataSetChanged();

            }
        };

    }

    /**
     * Caches one row's views so recycled rows skip findViewById. Construction also applies the
     * branding colour and the icon font.
     */
    private class ViewHolder {
        ImageView img_gallery_item;

        TextView txt_img_title;
        TextView txt_img_desc;
        TextView txt_img_size;
        TextView txt_img_camera;
        CheckBox checkBox_image_selection;
        TextView txt_img_camera_captured_date;
        TextView txt_img_upload;

        TextView txt_img_upload_date;

        TextView txt_img_details_dots;

        public ViewHolder(View view) {
            img_gallery_item = (ImageView) view.findViewById(R.id.img_gallery_item);

            txt_img_title = (TextView) view.findViewById(R.id.txt_img_title);
            txt_img_desc = (TextView) view.findViewById(R.id.txt_img_desc);
            txt_img_size = (TextView) view.findViewById(R.id.txt_img_size);
            txt_img_camera = (TextView) view.findViewById(R.id.txt_img_camera);
            checkBox_image_selection = (CheckBox) view.findViewById(R.id.checkBox_image_selection);
            txt_img_camera_captured_date = (TextView) view.findViewById(R.id.txt_img_camera_captured_date);
            txt_img_upload = (TextView) view.findViewById(R.id.txt_img_upload);
            txt_img_upload_date = (TextView) view.findViewById(R.id.txt_img_upload_date);

            txt_img_details_dots = (TextView) view.findViewById(R.id.txt_img_details_dots);

            // The dots text takes the branding nav bar colour when one is set. The value must be a
            // string Color.parseColor accepts, such as "#RRGGBB", or parseColor throws.
            if (CXBranding.getInstance() != null && CXBranding.getInstance().getBrandingObj() != null
                    && CXBranding.getInstance().getBrandingObj().getNavBarColor() != null) {
                txt_img_details_dots.setTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getNavBarColor()));
            }


            // The icon font is loaded from assets each time a holder is built. It is applied to
            // the camera, upload and dots text views.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_img_camera.setTypeface(font);
            txt_img_upload.setTypeface(font);

            txt_img_details_dots.setTypeface(font);
        }
    }

}
