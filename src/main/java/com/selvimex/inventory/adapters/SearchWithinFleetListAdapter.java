/*
 * Fills rows of a BaseAdapter list with a part's code, name, available quantity and bin location,
 * taken from a HomeList's name/value attributes, plus a Glide thumbnail from the selected cloud
 * instance. getView reuses recycled row views through a ViewHolder kept in the view's tag. Every
 * call sets all four texts and the image, so no value from the row a view last showed stays
 * visible.
 */
package com.selvimex.inventory.adapters;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.partscatalog.R;

import java.util.List;

public class SearchWithinFleetListAdapter extends BaseAdapter{

    LayoutInflater inflater;
    AppCompatActivity context;
    List<HomeList> homeListItems;
    String partCode = null;
    Typeface typeFace;
    public SearchWithinFleetListAdapter(AppCompatActivity context, List<HomeList> homeListItems){
        this.context=context;
        this.homeListItems=homeListItems;
        inflater = LayoutInflater.from(this.context);
        typeFace=Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        return homeListItems.size();
    }

    @Override
    public Object getItem(int i) {
        return homeListItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids change when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;

        // Inflates only when no recycled view is offered; the stored ViewHolder saves the
        // findViewById lookups on reuse.
        if(convertView==null) {
            convertView=inflater.inflate(R.layout.search_within_fleet_card_layout,parent,false);

            viewHolder=new  ViewHolder(convertView);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // A null item clears the recycled view's text and image.
        if(homeListItems.get(position)!=null) {
            // These defaults make a missing attribute show as empty text.
            String partCode="",partName="",binLocation="",qty="";
            String attachmentUrl=null,attachmentName=null;
            // Names match ignoring case, and when a name repeats the last match wins. The quantity
            // is shown as its raw string, not rounded as in the inventory grid.
            for(int i=0;i<homeListItems.get(position).getAttributes().length;i++){
                if(homeListItems.get(position).getAttributes()[i]!=null && homeListItems.get(position).getAttributes()[i].getName()!=null &&
                        homeListItems.get(position).getAttributes()[i].getName().equalsIgnoreCase("master_ItemCode")) {
                    partCode = homeListItems.get(position).getAttributes()[i].getValue();
                }
                if(homeListItems.get(position).getAttributes()[i]!=null && homeListItems.get(position).getAttributes()[i].getName()!=null &&
                        homeListItems.get(position).getAttributes()[i].getName().equalsIgnoreCase("master_AvailableQty")) {
                    qty = homeListItems.get(position).getAttributes()[i].getValue();
                }
                if(homeListItems.get(position).getAttributes()[i]!=null && homeListItems.get(position).getAttributes()[i].getName()!=null &&
                        homeListItems.get(position).getAttributes()[i].getName().equalsIgnoreCase("master_ItemName")) {
                    partName= homeListItems.get(position).getAttributes()[i].getValue();
                }
                if(homeListItems.get(position).getAttributes()[i]!=null && homeListItems.get(position).getAttributes()[i].getName()!=null
                        && homeListItems.get(position).getAttributes()[i].getName().equalsIgnoreCase("master_BinLocation")) {
                    binLocation = homeListItems.get(position).getAttributes()[i].getValue();
                }
                // Attachment values must also be non-null, so null keeps meaning "no image" in the
                // check below.
                if((homeListItems.get(position).getAttributes()[i]!=null) &&(homeListItems.get(position).getAttributes()[i].getName()!=null) && homeListItems.get(position).getAttributes()[i].getName().equalsIgnoreCase("part_AttachmentUrl") && homeListItems.get(position).getAttributes()[i].getValue()!=null){
                    attachmentUrl =homeListItems.get(position).getAttributes()[i].getValue();
                }

                if((homeListItems.get(position).getAttributes()[i]!=null) &&(homeListItems.get(position).getAttributes()[i].getName()!=null) && homeListItems.get(position).getAttributes()[i].getName().equalsIgnoreCase("part_AttachmentName") && homeListItems.get(position).getAttributes()[i].getValue()!=null){
                    attachmentName =homeListItems.get(position).getAttributes()[i].getValue();

                }
           }
            if(attachmentUrl != null && attachmentName != null) {
                if (CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() != null) {
                    // Only the file name is URL-encoded; the generated name is appended as is.
                    String url = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() + "/attachment/file?fileName=" + Uri.encode(attachmentName) + "&generatedFileName=" + attachmentUrl;
                    // Clears any background so only Glide's placeholder, result or error drawable
                    // shows.
                    viewHolder.img_view_part.setBackground(null);
                    Glide.with(context).load(url).placeholder(R.drawable.progressbar_drawable_small).error(R.drawable.inventory_no_image).into(viewHolder.img_view_part);
                }else{
                    // Clearing the Glide request first stops an earlier load for this recycled
                    // view from later replacing the no-image drawable.
                    Glide.with(context).clear(viewHolder.img_view_part);
                    viewHolder.img_view_part.setBackground(null);
                    viewHolder.img_view_part.setImageResource(R.drawable.inventory_no_image);
                }
            }else{
                Glide.with(context).clear(viewHolder.img_view_part);
                viewHolder.img_view_part.setBackground(null);
                viewHolder.img_view_part.setImageResource(R.drawable.inventory_no_image);
            }
            viewHolder.txt_confrm_checkin_part_code.setText(partCode);
            viewHolder.txt_confrm_checkin_part_name.setText(partName);
            viewHolder.txt_part_aval_qty_value.setText(qty);
            viewHolder.txt_part_bin_loc_value.setText(binLocation);


        }else{
            Glide.with(context).clear(viewHolder.img_view_part);
            viewHolder.img_view_part.setBackground(null);
            viewHolder.img_view_part.setImageResource(R.drawable.inventory_no_image);
            viewHolder.txt_confrm_checkin_part_code.setText("");
            viewHolder.txt_confrm_checkin_part_name.setText("");
            viewHolder.txt_part_aval_qty_value.setText("");
            viewHolder.txt_part_bin_loc_value.setText("");
        }
        return convertView;
    }

    /**
     * Caches the row's views once per inflation; getView changes only the value views, never the
     * label views.
     */
    private class ViewHolder{

        TextView txt_confrm_checkin_part_code_label,txt_confrm_checkin_part_code,
                txt_confrm_checkin_part_name_label,txt_confrm_checkin_part_name,txt_part_aval_qty_label,
                txt_part_aval_qty_value,txt_part_bin_loc_label,txt_part_bin_loc_value;
        ImageView img_view_part;
        LinearLayout layoutref;

        public ViewHolder(View v){

            Typeface typeFaceCcmizeFont=Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_confrm_checkin_part_code_label=(TextView) v.findViewById(R.id.txt_confrm_checkin_part_code_label);
            txt_confrm_checkin_part_code=(TextView)v.findViewById(R.id.txt_confrm_checkin_part_code);
            txt_confrm_checkin_part_name_label=(TextView) v.findViewById(R.id.txt_confrm_checkin_part_name_label);
            txt_confrm_checkin_part_name=(TextView) v.findViewById(R.id.txt_confrm_checkin_part_name);
            txt_part_aval_qty_label=(TextView) v.findViewById(R.id.txt_part_aval_qty_label);
            txt_part_aval_qty_value=(TextView) v.findViewById(R.id.txt_part_aval_qty_value);
            txt_part_bin_loc_label=(TextView) v.findViewById(R.id.txt_part_bin_loc_label);
            txt_part_bin_loc_value=(TextView) v.findViewById(R.id.txt_part_bin_loc_value);
            img_view_part=(ImageView)v.findViewById(R.id.img_view_part);
    }

    }
}
