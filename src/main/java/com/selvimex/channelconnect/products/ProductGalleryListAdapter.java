/*
 * Adapter that renders each gallery attachment as a card that holds only an image loaded with
 * Glide. getView reuses a recycled row when it gets one and passes it to populateRow. populateRow
 * hides the name text, clears any earlier image request and, for a valid Gallery item, loads the
 * image from a URL built from the base URL and the attachment's name and URL fields. The row count
 * comes from the list given to the constructor rather than from the ArrayAdapter's own storage.
 */
package com.selvimex.channelconnect.products;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.common.EntityAttachment;

import java.util.List;

public class ProductGalleryListAdapter extends ArrayAdapter<EntityAttachment> {

    private AppCompatActivity activity;
    private List<EntityAttachment> attachmentList;
    private int rowLayout;

    public ProductGalleryListAdapter(AppCompatActivity activity, List<EntityAttachment> attachmentList) {
        // The list is kept in a field instead of being passed to super, so getCount and getView
        // must read attachmentList.
        super(activity, R.layout.product_info_cardlayout);
        this.activity = activity;
        this.attachmentList = attachmentList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.product_info_cardlayout, parent, false);
        }

        populateRow(rowView, position);

        return rowView;
    }

    private void populateRow(View rowView, int position) {
        try {
            TextView productName = (TextView) rowView.findViewById(R.id.productName);
            productName.setVisibility(View.GONE);

            ImageView productImage = (ImageView) rowView.findViewById(R.id.productImage);
            // Clearing cancels a request left on a recycled row, so an earlier slow load cannot
            // land in this position.
            Glide.with(activity).clear(productImage);
            String imageURL = null;
            // An empty list leaves the row without an image, since recycled rows are cleared first.
            if (attachmentList == null || attachmentList.size() == 0) {
            } else {
                if (attachmentList.get(position).getType() != null && attachmentList.get(position).getType().trim().equalsIgnoreCase("Gallery"))
                {
                    if (attachmentList.get(position).getName() != null && !attachmentList.get(position).getName().isEmpty())
                    {
                        // A row is loaded only when type, name and URL are all present; otherwise
                        // the row stays cleared.
                        if (attachmentList.get(position).getUrl() != null && !attachmentList.get(position).getUrl().isEmpty())
                        {
                            // The name is URL-encoded but the URL field is appended as is, e.g.
                            // the name "front view.jpg" becomes "front%20view.jpg".
                            imageURL = CommonUtilities.getInstance().getBaseURL(activity)
                                    + "/attachment/file?fileName="+ Uri.encode(attachmentList.get(position).getName()) +
                                    "&generatedFileName=" + attachmentList.get(position).getUrl();
                            System.out.println("GalleryLoadURL ==> " + imageURL);
                            // The placeholder shows while the image loads and again if the load
                            // fails.
                            Glide.with(activity)
                                    .load(imageURL)
                                    .placeholder(R.drawable.cc_placeholder_img)
                                    .error(R.drawable.cc_placeholder_img)
                                    .into(productImage);
                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        super.getCount();
        // Counting from attachmentList keeps the row count in step with the indexes populateRow
        // reads.
        return attachmentList.size();
    }
}
