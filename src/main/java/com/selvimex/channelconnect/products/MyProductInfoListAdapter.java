/*
 * Renders each HomeList row as a card that shows the product serial number and, when the row has
 * both an attachment name and a generated file name, an image loaded with Glide from the
 * attachment file endpoint. The rows live in a private list, and getCount reports its size,
 * because the base ArrayAdapter is given no data. Each getView call inflates a fresh card, sets up
 * a ViewHolder and hands it to populateRow, which reads the row's name/value attributes by name.
 * The add-to-cart layout is styled with a bordered orange background and then hidden.
 */
package com.selvimex.channelconnect.products;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.List;

import models.UserSessionInfo;

public class MyProductInfoListAdapter  extends ArrayAdapter<HomeList> {
    private AppCompatActivity activity;
    private List<HomeList> homeList;
    private int rowLayout;
    private Typeface typeface;
    boolean isCustomerLogin=false;
    boolean isGuest=false;
    private ProductDetailsDataSource dataSource;
    private LinearLayout mainLayout;
    public MyProductInfoListAdapter(AppCompatActivity activity, List<HomeList> homeList,
                                    LinearLayout mainLayout, ProductDetailsDataSource dataSource) {
        // Only the layout id goes to the superclass, so the base adapter holds no items; getCount
        // below supplies the real count.
        super(activity, R.layout.product_info_cardlayout);
        this.activity = activity;
        this.homeList = homeList;
        // The icon font is loaded from assets once per adapter and applied to each row's cart
        // icon.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        this.dataSource = dataSource;
        this.mainLayout = mainLayout;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call and convertView is ignored, so each card starts from
        // the layout's defaults.
        View rowView = inflater.inflate(R.layout.product_info_cardlayout, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        try {
            // Login state and customer type are read from the session on every row, and any
            // failure here is logged without stopping the row from being built.
            isGuest = !CommonUtilities.getInstance().isLogeedin(activity);
            UserSessionInfo user_session= CommonUtilities.getInstance().getUserSessionInfo(activity);

            if(user_session!=null && user_session.getBusinessEntity()!=null && user_session.getBusinessEntity().getTypeCode()!=null &&
                    user_session.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer"))
            {
                isCustomerLogin=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.txtProductName = (TextView) rowView.findViewById(R.id.productName);
        viewHolder.productImage = (ImageView) rowView.findViewById(R.id.productImage);
        viewHolder.addCartIcon = (TextView) rowView
                .findViewById(R.id.addCartIcon);
        viewHolder.addCartIcon.setTypeface(typeface);
        viewHolder.addCartLayout = (LinearLayout) rowView
                .findViewById(R.id.addCartLayout);

        populateRow(rowView, position, viewHolder);
        rowView.setTag(viewHolder);
        return rowView;
    }

    class ViewHolder {
        TextView txtProductName;
        ImageView productImage;
        TextView addCartIcon;
        LinearLayout addCartLayout;
    }

    private void populateRow(View rowView, int position, ViewHolder viewHolder) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // GradientDrawable takes these values in pixels: an 8 px corner radius and a 3 px grey
            // border.
            gradientDrawable.setCornerRadius(8);
            gradientDrawable.setStroke(3,
                    activity.getResources().getColor(R.color.border_grey));
            gradientDrawable.setColor(activity.getResources().getColor(
                    R.color.orange));
            viewHolder.addCartLayout
                    .setBackground(gradientDrawable);
            String productSerialNumber ="";
            String szProductImageUrl = "";
            String szProductImageName = "";
            viewHolder.addCartLayout.setVisibility(View.GONE);
            if (homeList != null && homeList.size() != 0) {

                Attributes attributes[] = homeList.get(position)
                        .getAttributes();
                // The URL and the name can each come from either of two attribute names. If both
                // appear, the one later in the array wins.
                for (int i = 0; i < attributes.length; i++) {
                    String curName = attributes[i].getName();
                    String townName = attributes[i].getValue();
                    switch (curName) {
                        case "master_ProductSerialNumber":
                            productSerialNumber=townName;
                            break;
                        case "attachments_Url_Value":
                        case "product_Attachments__Url":
                            szProductImageUrl = townName;
                            break;
                        case "attachments_Name_Value":
                        case "product_Attachments__Name":
                            szProductImageName = townName;

                            break;

                    }
                }
                // Shows an empty string when the row has no serial-number attribute.
                viewHolder.txtProductName.setText(productSerialNumber);

                // check image name and url for loading image
                if (szProductImageName != null && !szProductImageName.isEmpty()
                        && szProductImageUrl != null && !szProductImageUrl.isEmpty()) {

                    // The name is encoded into the query; the URL value is concatenated as is.
                    String loadURL = CommonUtilities.getInstance().getBaseURL(activity) + "/attachment"
                            + "/file?fileName=" + Uri.encode(szProductImageName)
                            + "&generatedFileName=" + szProductImageUrl;
                    System.out.println("ProductName ==>  " + productSerialNumber);
                    System.out.println("loadURL ==> " + loadURL);
                    // The placeholder shows while loading and on error. Rows that lack either
                    // value never call Glide, so the layout's default image stays. For example,
                    // the name "my photo.png" is sent as "my%20photo.png".
                    Glide.with(activity)
                            .load(loadURL).placeholder(R.drawable.inventory_no_image)
                            .error(R.drawable.inventory_no_image).into(viewHolder.productImage);
                }
            }
            viewHolder.addCartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public int getCount() {
        // The base count is discarded, and the result is the size of homeList, which must be
        // non-null.
        super.getCount();
        return homeList.size();
    }
}
