/*
 * Binds inventory rows into cards. Each row is a HomeList whose attributes are name/value pairs,
 * and the card shows item code, name, bin location, a rounded quantity colored against a low-stock
 * threshold, and a Glide thumbnail from the selected cloud instance. Binding copies attribute
 * values into view tags on the card, and the card's click listener reads them back into a Bundle
 * handed to PartActionHandler. A second path downloads attachment bytes through BitmapManager into
 * an in-memory map, writes them to app-private storage, sets them as an image view's background
 * and opens them in WebviewActivity on click. That path needs onCreateViewHolder to have run
 * first, because that is where bitmapManager is created; DownloadAttachment runs the download off
 * the main thread and then displays the result.
 */
package com.selvimex.inventory.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.WebviewActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InventoryRecyclerAdapter extends RecyclerView.Adapter<InventoryRecyclerAdapter.ViewHolder> {
    /**
     * Kept by reference as passed in, so getItemCount and binding always read the caller's current
     * list.
     */
    ArrayList<HomeList> partsList;
    AppCompatActivity context;
    /**
     * Replaced on every onCreateViewHolder call and null until the first holder is created, which
     * downloadAttachment relies on.
     */
    private BitmapManager bitmapManager;
    /**
     * Attachment bytes keyed by the FileAttachment's file name; filled by downloadAttachment and
     * read by displayAttachments, which looks entries up by generatedFileName.
     */
    private Map<String, byte[]> mMapImages=new HashMap<String, byte[]>();

    public InventoryRecyclerAdapter(AppCompatActivity context,ArrayList<HomeList> partsList){
        this.partsList = partsList;
        this.context = context;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent's layout
        // params still apply.
        final View listItem= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inventory_part_item_layout,viewGroup,false);
        bitmapManager = new BitmapManager(context);
        return new ViewHolder(listItem);
    }

    /**
     * Card tags act as the hand-off between binding and the click handler. Tags, texts and the
     * listener are cleared at the start of each bind, so rows lacking an attribute leave them empty.
     */
    public void onBindViewHolder(ViewHolder viewHolder,int i){
        HomeList homeList=partsList.get(i);
        // Rounded quantity that picks the count color; it stays 0 unless a master_AvailableQty
        // attribute is found.
        int count=0;


        // When the item or its attributes array is null, the whole body is skipped, including the
        // resets below.
        if(homeList!=null && homeList.getAttributes()!= null ){
            // Collected during the loop; a thumbnail is requested only when both are found.
            String attachmentUrl = null;
            String attachmentName = null;
            viewHolder.card_view_inv_item.setOnClickListener(null);
            viewHolder.card_view_inv_item.setTag(R.id.txt_item_inv_model, null);
            viewHolder.card_view_inv_item.setTag(R.id.txt_item_count_inv, null);
            viewHolder.card_view_inv_item.setTag(R.id.attachment_icon_item, null);
            viewHolder.card_view_inv_item.setTag(R.id.iv_attachment_thumbnail, null);
            viewHolder.card_view_inv_item.setTag(R.id.txt_item_inv_name, null);
            viewHolder.card_view_inv_item.setTag(R.id.txt_item_inv_bin_num, null);
            viewHolder.card_view_inv_item.setTag(R.id.text_id, null);
            viewHolder.textViewModel.setText("");
            viewHolder.txt_item_inv_name.setText("");
            viewHolder.txt_item_inv_bin_num.setText("");
            viewHolder.txt_item_count_inv.setText("");
            // Each name check is independent and ignores case, so when a name repeats, the later
            // attribute overwrites the text and tag set by the earlier one.
            for(int j =0 ; j<homeList.getAttributes().length; j++){
                // The listener is attached only when a master_ItemCode attribute exists; it is
                // cleared before the loop, so a recycled card without one has no listener.
                if((homeList.getAttributes()[j]!=null) &&(homeList.getAttributes()[j].getName()!=null) && homeList.getAttributes()[j].getName().equalsIgnoreCase("master_ItemCode")){
                    final String partCode=homeList.getAttributes()[j].getValue();
                    viewHolder.card_view_inv_item.setTag(R.id.txt_item_inv_model, partCode);
                    viewHolder.textViewModel.setText(partCode);
                    viewHolder.card_view_inv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(partCode != null){
                                Bundle navOnPartBundle = new Bundle();
                                navOnPartBundle.putBoolean("isFromInventory",true);
                                if(Utils.getInstance().isAClient("encompass")){
                                    navOnPartBundle.putBoolean("navigate_Part_Details_Screen", true);
                                }
                                // Reads the tag that this bind set to the same value as partCode.
                                navOnPartBundle.putString("master_ItemCode",(String)viewHolder.card_view_inv_item.getTag(R.id.txt_item_inv_model));
                                // This tag is only set when a master_AvailableQty attribute was
                                // bound to this holder; otherwise no quantity is passed on.
                                String qtyTag=(String)viewHolder.card_view_inv_item.getTag(R.id.txt_item_count_inv);
                                if(qtyTag != null){
                                    // The tag holds the displayed rounded count, so a raw quantity
                                    // of 4.6 reaches the bundle as 5.0.
                                    Float availableQty=Float.parseFloat(qtyTag);
                                    navOnPartBundle.putFloat("master_AvailableQty",availableQty);
                                }

                                String attachUrl = (String)viewHolder.card_view_inv_item.getTag(R.id.attachment_icon_item);
                                String attachName =(String)viewHolder.card_view_inv_item.getTag(R.id.iv_attachment_thumbnail);
                                // Tags this bind did not set are still null, and they are put into
                                // the bundle as null values.
                                navOnPartBundle.putString("part_AttachmentUrl",attachUrl);
                                navOnPartBundle.putString("part_AttachmentName",attachName);

                                String itemName = (String)viewHolder.card_view_inv_item.getTag(R.id.txt_item_inv_name);
                                String binLocation = (String)viewHolder.card_view_inv_item.getTag(R.id.txt_item_inv_bin_num);
                                navOnPartBundle.putString("master_ItemName",itemName);
                                navOnPartBundle.putString("master_BinLocation",binLocation);

                                navOnPartBundle.putString("master_Id", (String) viewHolder.card_view_inv_item.getTag(R.id.text_id));

                                // The bundle carries every value gathered from the card tags along
                                // with the part code.
                                PartActionHandler.getInstance().getThePartDetails(partCode,context,false,navOnPartBundle);
                            }
                        }
                    });
                }
                if((homeList.getAttributes()[j]!=null) &&(homeList.getAttributes()[j].getName()!=null) && homeList.getAttributes()[j].getName().equalsIgnoreCase("master_AvailableQty")){

                    if(homeList.getAttributes()[j].getValue()!=null && !homeList.getAttributes()[j].getValue().isEmpty())
                    {
                        // Float.parseFloat throws NumberFormatException on non-numeric text, and
                        // nothing here catches it. Math.round on a float yields an int: 4.6
                        // becomes 5, 4.4 becomes 4.
                        Float floatCountVal = Float.parseFloat(homeList.getAttributes()[j].getValue());
                        count=Math.round(floatCountVal);
                        viewHolder.txt_item_count_inv.setText(count+"");
                    } else{
                        // A missing or empty quantity shows as 0 and so gets the low-stock color.
                        viewHolder.txt_item_count_inv.setText(Integer.parseInt("0")+"");
                        count=0;
                    }
                    // Stores the displayed text rather than the raw value, which is why the click
                    // handler sees the rounded count.
                    viewHolder.card_view_inv_item.setTag(R.id.txt_item_count_inv, viewHolder.txt_item_count_inv.getText().toString());
                    // Worked case: 4.4 rounds to 4 and gets red; 4.5 rounds to 5 and gets the
                    // other color. Negative counts are also red.
                    if(count < 5){
                        viewHolder.txt_item_count_inv.setBackgroundColor(context.getResources().getColor(R.color.inventory_count_low_red_color));
                    }else{
                        viewHolder.txt_item_count_inv.setBackgroundColor(context.getResources().getColor(R.color.inventory_check_in_from_order_color));
                    }
                }
                if((homeList.getAttributes()[j]!=null) &&(homeList.getAttributes()[j].getName()!=null) && homeList.getAttributes()[j].getName().equalsIgnoreCase("part_AttachmentUrl")){
                    attachmentUrl =homeList.getAttributes()[j].getValue();
                    viewHolder.card_view_inv_item.setTag(R.id.attachment_icon_item,attachmentUrl);
                }
                if((homeList.getAttributes()[j]!=null) &&(homeList.getAttributes()[j].getName()!=null) && homeList.getAttributes()[j].getName().equalsIgnoreCase("master_Id")){
                    viewHolder.card_view_inv_item.setTag(R.id.text_id,homeList.getAttributes()[j].getValue());
                }

                if((homeList.getAttributes()[j]!=null) &&(homeList.getAttributes()[j].getName()!=null) && homeList.getAttributes()[j].getName().equalsIgnoreCase("part_AttachmentName")){
                    attachmentName =homeList.getAttributes()[j].getValue();
                    viewHolder.card_view_inv_item.setTag(R.id.iv_attachment_thumbnail,attachmentName);
                }

                // Unlike the attachment checks, name and bin location also require a non-null
                // value, so a null value leaves the empty text and null tag from the reset.
                if((homeList.getAttributes()[j]!=null)&&(homeList.getAttributes()[j].getName()!=null)
                        &&(homeList.getAttributes()[j].getValue()!= null)
                        &&homeList.getAttributes()[j].getName().equalsIgnoreCase("master_ItemName")){
                    viewHolder.txt_item_inv_name.setText(homeList.getAttributes()[j].getValue());
                    viewHolder.card_view_inv_item.setTag(R.id.txt_item_inv_name,homeList.getAttributes()[j].getValue());
                }
                if((homeList.getAttributes()[j]!=null) &&(homeList.getAttributes()[j].getName()!=null)
                        &&(homeList.getAttributes()[j].getValue()!= null)
                        && homeList.getAttributes()[j].getName().equalsIgnoreCase("master_BinLocation")) {
                    viewHolder.txt_item_inv_bin_num.setText(homeList.getAttributes()[j].getValue());
                    viewHolder.card_view_inv_item.setTag(R.id.txt_item_inv_bin_num,homeList.getAttributes()[j].getValue());
                }
            }
            // A missing attachment URL, attachment name or base URL falls back to the static
            // no-image drawable.
            if(attachmentUrl != null && attachmentName != null) {
                if (CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() != null) {
                    // Despite their names, attachmentName is sent as fileName and attachmentUrl as
                    // generatedFileName; only the name is URL-encoded.
                    String url = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() + "/attachment/file?fileName=" + Uri.encode(attachmentName) + "&generatedFileName=" + attachmentUrl;
                    // Clears any background that addImageToView may have set, so it cannot show
                    // behind the loaded image.
                    viewHolder.img_item_view_inv_all.setBackground(null);
                    // Glide shows the small progress drawable while loading and the no-image
                    // drawable if the request fails.
                    Glide.with(context).load(url).placeholder(R.drawable.progressbar_drawable_small).error(R.drawable.inventory_no_image).into(viewHolder.img_item_view_inv_all);
                }else{
                    viewHolder.img_item_view_inv_all.setBackground(null);
                    viewHolder.img_item_view_inv_all.setImageResource(R.drawable.inventory_no_image);
                }
            }else{
                viewHolder.img_item_view_inv_all.setBackground(null);
                viewHolder.img_item_view_inv_all.setImageResource(R.drawable.inventory_no_image);
        }

        }



    }

    /**
     * Downloads synchronously, so it belongs on a background thread such as
     * DownloadAttachment.doInBackground. Any exception, including a null bitmapManager, is only
     * printed and leaves the map unchanged; a null result is also skipped.
     */
    public void downloadAttachment(String fileName,String generatedFileName ){
        FileAttachment fileAttachment;
        try{
            fileAttachment =bitmapManager.downloadBitmap(fileName,generatedFileName);
            if (fileAttachment != null)
                mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
        }catch(Exception e){
            System.out.println("Exception in downloading the images");
        }
    }

    /**
     * Does nothing unless bytes are stored under generatedFileName. Otherwise it writes them to
     * internal storage under that name, the file showInWebView later opens, and then shows them in
     * imgview.
     */
    public void displayAttachments(ImageView imgview, String fileName, String generatedFileName){
        if (mMapImages != null && mMapImages.size() > 0) {
            if (mMapImages.containsKey(generatedFileName)) {
                copyInputStreamToFile(context, mMapImages.get(generatedFileName), generatedFileName);
                addImageToView(generatedFileName, mMapImages.get(generatedFileName),imgview,fileName);
            }
        }
    }

    /*CopyInputStreamToFile Method to copy the downloaded file from inputstream to fileoutputstream*/
    public void copyInputStreamToFile(Context context, byte[] array, String generatedFileName) {
        // MODE_PRIVATE creates or overwrites the file in the app's internal files directory;
        // try-with-resources closes the stream, and any error is only printed.
        try (FileOutputStream fileOutputStream = context.openFileOutput(
                    generatedFileName, Context.MODE_PRIVATE)) {
            fileOutputStream.write(array, 0, array.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only png, jpg, jpeg and gif get a preview, decoded by BitmapManager.bytesToBitMap with 340
     * and 300 as its size arguments; a null bitmap leaves the view unchanged. The click listener
     * is set for every extension, so other files can still be opened.
     */
    public void addImageToView(String generatedFileName, byte[] bytesArray,ImageView imgview, final String fileName) {
        final String extension = getFileExtension(generatedFileName);
        if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")
                || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
            Bitmap bitmap = BitmapManager.bytesToBitMap(bytesArray, 340, 300);
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                imgview.setBackground(drawable);
            }
        }
        imgview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showInWebView(generatedFileName, fileName);
            }
        });

    }


    /**
     * Returns the text after the last dot, or empty when there is no dot or the last dot is the
     * first character: photo.JPG gives JPG, a.tar.gz gives gz, .hidden and readme give empty.
     */
    private static String getFileExtension(String filename) {
        return (filename.lastIndexOf(".") == -1 || filename.lastIndexOf(".") == 0) ? ""
                : filename.substring(filename.lastIndexOf(".") + 1);
    }

    /*Method to show the downloaded files in a webview*/
    public void showInWebView(String generatedFileName, String fileName) {
        // Images and txt open the local copy through a file URL under getFilesDir; that copy
        // exists only if displayAttachments wrote it for this name.
        String extension = getFileExtension(generatedFileName);
        Intent intent;
        if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")
                || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")
                || extension.equalsIgnoreCase("txt")) {
            String filePath = "file:///" + context.getFilesDir().getPath().toString() + "/" + generatedFileName;
            intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("url", filePath);
            context.startActivity(intent);
        } else {
            // Other types are fetched from the attachment server and wrapped in an embedded online
            // document viewer. The whole inner URL is encoded so its query survives as a single
            // parameter, while its own parameter values are not encoded.
            String url = "https://attachments.example/attachment/file?generatedFileName=" + generatedFileName + "&fileName=" + fileName;
            String doc = "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
            intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("url", doc);
            context.startActivity(intent);
        }

    }

    public int getItemCount(){
        return partsList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Looked up once per holder, so binding does no repeated findViewById calls.
         */
        public TextView textViewModel,txt_item_inv_name,txt_item_inv_bin_num,txt_item_count_inv;
        public ImageView img_item_view_inv_all;
        public CardView card_view_inv_item;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewModel=(TextView)itemView.findViewById(R.id.txt_item_inv_model);
            txt_item_inv_name=(TextView)itemView.findViewById(R.id.txt_item_inv_name);
            txt_item_inv_bin_num=(TextView)itemView.findViewById(R.id.txt_item_inv_bin_num);
            txt_item_count_inv=(TextView)itemView.findViewById(R.id.txt_item_count_inv);
            img_item_view_inv_all=(ImageView)itemView.findViewById(R.id.img_item_view_inv_all);
            card_view_inv_item=(CardView)itemView.findViewById(R.id.card_view_inv_item);


        }
    }
    /**
     * Shows a progress dialog, downloads on a background thread, then displays on the main thread.
     * The url field is passed as downloadAttachment's fileName and as displayAttachments'
     * generatedFileName, which is the map key looked up; the ImageView field receives the image.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String url;
        String fileName;
        ImageView txt_item_count_inv;
        public DownloadAttachment(String url, String fileName,ImageView txt_item_count_inv) {
            this.url = url;
            this.fileName = fileName;
            this.txt_item_count_inv = txt_item_count_inv;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss it while the download
            // runs; the custom progress layout then replaces its content.
            progress = ProgressDialog.show(context, null,
                    null, true, false);
            progress.setContentView(R.layout.progress);

            TextView loadMesg = (TextView) progress.findViewById(R.id.txtLoading);

            progress.show();
        }
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Dismissed before display, so the dialog closes even when the map holds no matching
            // entry.
            progress.dismiss();
            System.out.println(mMapImages.size());
            displayAttachments(txt_item_count_inv, fileName, url);


        }
        @Override
        protected Void doInBackground(Void... params) {
            downloadAttachment(url, fileName);
            return null;
        }


    }

}
