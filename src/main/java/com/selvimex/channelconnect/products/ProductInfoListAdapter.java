/*
 * Shows one card per HomeList entry with a product name, an attachment image and an add-to-cart
 * button, and merges taps on that button into a locally stored pick list. getView inflates or
 * recycles a row and hands it to populateRow. populateRow reads the row's attributes, loads the
 * image through Glide and binds a click listener that calls addToCart with the row's model and
 * name. addToCart reads the tenant's pick list from the ProductDetailsDataSource taken from
 * ProductInformationActivity, adds or increments the item, writes the list back and refreshes the
 * cart count TextView. The login flags are shared fields set while inflating rows and read when
 * deciding whether to show the cart button.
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
import com.google.android.material.snackbar.Snackbar;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

public class ProductInfoListAdapter extends ArrayAdapter<HomeList> {

    /**
     * Backs getCount and every row lookup and is held by reference, not copied. The super
     * constructor gets no items, so the adapter's own storage stays empty.
     */
    private List<HomeList> homeList;
    private AppCompatActivity activity;
    private int rowLayout;
    private TextView txtCartCount;
    private LinearLayout mainLayout;
    private Typeface typeface;
    /**
     * Recomputed only when a new row is inflated; recycled rows are populated with whatever the
     * last inflation left here.
     */
    boolean isCustomerLogin = false;
    boolean isGuest = false;
    private ProductDetailsDataSource dataSource;

    /**
     * Leaves mainLayout and txtCartCount unset, and addToCart uses both after writing the cart, so
     * only the four-argument constructor supplies what addToCart's Snackbar and count steps need.
     */
    public ProductInfoListAdapter(AppCompatActivity context, List<HomeList> homeList) {
        super(context, R.layout.product_info_cardlayout);
        this.activity = context;
        this.homeList = homeList;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        // Reads the activity's static instance, so ProductInformationActivity must exist and have
        // assigned its data source before rows can add to the cart; a null instance makes this
        // line throw NullPointerException.
        this.dataSource = ProductInformationActivity.getInstance().dataSource;
    }

    public ProductInfoListAdapter(AppCompatActivity context, List<HomeList> homeList,LinearLayout mainLayout, TextView txtCartCount) {
        super(context, R.layout.product_info_cardlayout);
        this.activity = context;
        this.homeList = homeList;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        this.dataSource = ProductInformationActivity.getInstance().dataSource;
        this.mainLayout = mainLayout;
        this.txtCartCount = txtCartCount;
    }

    /**
     * Rows are filled when first inflated and filled again for the current position when a
     * convertView is recycled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder holder;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.product_info_cardlayout, parent, false);
            holder = new ViewHolder();
            rowView.setTag(holder);
            try {
                // Any exception in the session lookups is printed, and the row is still populated
                // with whatever the flags hold at that point.
                this.isGuest = !(CommonUtilities.getInstance().isLogeedin(activity));
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activity);
                // Reset before the check so that a customer result from an earlier inflation does
                // not carry over.
                this.isCustomerLogin = false;
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().
                        getTypeCode() != null) {
                    if (userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                        this.isCustomerLogin = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            populateRow(rowView, position, holder);
        } else {
            // The holder attached by setTag when this view was first inflated is reused.
            holder = (ViewHolder) rowView.getTag();
            populateRow(rowView, position, holder);
        }
        return rowView;
    }

    class ViewHolder {
        TextView txtProductName;
        ImageView productImage;
        TextView addCartIcon;
        LinearLayout addCartLayout;
    }

    /**
     * Each call looks the child views up again and rebinds all of them, so a recycled row shows
     * only the current position's data. Any exception is printed and leaves the row partly filled.
     */
    private void populateRow(View rowView, int position, ViewHolder holder) {
        try {
            holder.txtProductName = (TextView) rowView.findViewById(R.id.productName);
            holder.productImage = (ImageView) rowView.findViewById(R.id.productImage);
            holder.addCartIcon = (TextView) rowView.findViewById(R.id.addCartIcon);
            holder.addCartIcon.setTypeface(this.typeface);
            holder.addCartLayout = (LinearLayout) rowView.findViewById(R.id.addCartLayout);

            // A new drawable per call: orange fill, 3-pixel grey border and 8-pixel corner radius.
            GradientDrawable gdDefault = new GradientDrawable();
            gdDefault.setCornerRadius(8);
            gdDefault.setStroke(3, activity.getResources().getColor(R.color.border_grey));
            gdDefault.setColor(activity.getResources().getColor(R.color.orange));
            holder.addCartLayout.setBackground(gdDefault);

            // The button is hidden for a customer login on the KEA client, for any guest, or when
            // the HIDE_CART_IN_PRODUCTS feature is included; otherwise it is shown.
            if ((Utils.getInstance().isAClient("KEA") && this.isCustomerLogin == true) || this.isGuest || AccessControlManager.getInstance().isFeatureIncluded(activity, "HIDE_CART_IN_PRODUCTS")) {
                holder.addCartLayout.setVisibility(View.GONE);
            } else {
                holder.addCartLayout.setVisibility(View.VISIBLE);
            }

            String modelName = "";
            String productName = "";
            // position indexes homeList directly, which matches getCount returning
            // homeList.size().
            if (homeList != null && homeList.size() != 0) {
                Attributes attributes[] = homeList.get(position).getAttributes();
                String fileName = null;
                String displayName = null;
                // Pick the attachment and naming attributes out of the row's attribute list
                for (int index = 0; index < attributes.length; index++) {
                    // A null attribute name makes the String switch throw NullPointerException,
                    // which the outer catch absorbs. When a name repeats, the last value wins.
                    switch (attributes[index].getName()) {
                        case "attachments_Name_Value":
                            displayName = attributes[index].getValue();
                            break;
                        case "attachments_Url_Value":
                            fileName = attributes[index].getValue();
                            break;
                        case "intl_Name":
                            productName = attributes[index].getValue();
                            break;
                        case "master_Model":
                            modelName = attributes[index].getValue();
                            break;
                    }
                }
                holder.txtProductName.setText(productName);

                // Both attachment values must be non-empty, otherwise no image load is started.
                // For display name "spec sheet.pdf" and file name "abc123", the URL ends in
                // "/attachment/file?fileName=spec%20sheet.pdf&generatedFileName=abc123"; only the
                // display name is encoded.
                if (displayName != null && !displayName.isEmpty() && fileName != null && !fileName.isEmpty()) {
                    String loadURL = CommonUtilities.getInstance().getBaseURL(activity) + "/attachment/file?fileName=" + Uri.encode(displayName) + "&generatedFileName=" + fileName;
                    System.out.println("ProductName ==>  " + productName);
                    System.out.println("loadURL ==> " + loadURL);
                    // The placeholder drawable is shown while loading and also when the load
                    // fails.
                    Glide.with(activity).
                            load(loadURL).
                            placeholder(R.drawable.cc_placeholder_img).
                            error(R.drawable.cc_placeholder_img).
                            into(holder.productImage);
                }
            }

            // The anonymous listener needs effectively final copies. Each copy is "" when the row
            // has no master_Model or intl_Name attribute.
            String finalModelName = modelName;
            String finalProductName = productName;

            holder.addCartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToCart(finalModelName, finalProductName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no stored list, a new list holding one item of quantity 1 is inserted. Otherwise the
     * first item whose part code matches model, ignoring case, is incremented; with no match, a
     * new quantity-1 item is appended. For example, a cart holding A at 2 becomes A at 3 after a
     * tap on A, and gains B at 1 after a tap on B.
     */
    public void addToCart(String model, String prodctName) {
        String tenantCode = CommonUtilities.getInstance().getTenantCode(activity);
        List<PickListItem> modelList = new ArrayList<>();
        PickListTemp pickListTemp = dataSource.getPickList(tenantCode);
        // No stored pick list for this tenant yet, so one is built and inserted with addToCartList
        // rather than updated.
        if (pickListTemp == null) {
            pickListTemp = new PickListTemp();

            PickListItem pickListItem = new PickListItem();
            Part part = new Part();
            part.setCode(model);
            part.setType("Product");
            List<PartIntl> partIntls = new ArrayList<>();
            PartIntl partIntl = new PartIntl();
            partIntl.setName(prodctName);
            partIntls.add(partIntl);
            part.setPartIntl(partIntls);
            pickListItem.setPart(part);
            pickListItem.setPartQty(BigDecimal.valueOf(1));
            modelList.add(pickListItem);
            pickListTemp.setListItems(modelList);

            long response = dataSource.addToCartList(tenantCode, pickListTemp);
            // The Snackbar appears only when the insert returns at least 1, but the cart count is
            // refreshed either way.
            if (response >= 1) {
                Snackbar snackbar = Snackbar.make(mainLayout, "Added to Cart", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
            txtCartCount.setText("" + dataSource.getCartCount(tenantCode));
        } else {
            if (pickListTemp.getListItems() != null) {
                modelList = pickListTemp.getListItems();
            }
            // When a stored list exists but has no items, neither branch runs and nothing is
            // written or refreshed.
            if (modelList.size() > 0) {
                // Stays true only when no cart item has this model yet
                boolean isModelExist = true;
                for (int k = 0; k < modelList.size(); k++) {
                    if (modelList.get(k).getPart() != null && modelList.get(k).getPart().getCode()
                            != null && modelList.get(k).getPart().getCode().equalsIgnoreCase(model)) {
                        isModelExist = false;
                        PickListItem pickListItem = modelList.get(k);
                        // intValue drops any fraction before adding, so a quantity of 2.5 becomes
                        // 3. The item is changed in place, so the update below writes it.
                        pickListItem.setPartQty(BigDecimal.valueOf(pickListItem.getPartQty().intValue() + 1));
                        break;
                    }
                }
                if (isModelExist) {
                    PickListItem pickListItem = new PickListItem();
                    Part part = new Part();
                    part.setCode(model);
                    part.setType("Product");
                    List<PartIntl> partIntls = new ArrayList<>();
                    PartIntl partIntl = new PartIntl();
                    partIntl.setName(prodctName);
                    partIntls.add(partIntl);
                    part.setPartIntl(partIntls);
                    pickListItem.setPart(part);
                    pickListItem.setPartQty(BigDecimal.valueOf(1));

                    modelList.add(pickListItem);
                    pickListTemp.setListItems(modelList);
                }
                // The whole list is written back, whether an item was incremented or appended.
                long response = dataSource.updateCartList(tenantCode, pickListTemp);
                if (response >= 1) {
                    Snackbar.make(mainLayout, "Added to Cart", Snackbar.LENGTH_SHORT).show();
                }
                txtCartCount.setText("" + dataSource.getCartCount(tenantCode));
            }
        }
    }

    @Override
    public int getCount() {
        // The count comes from homeList, not from the adapter's own empty storage.
        super.getCount();
        return homeList.size();
    }
}
