/*
 * Hosts the product screens. onCreate records the activity in a static field, applies branding,
 * works out guest and customer status, builds a custom action bar with a cart indicator, opens the
 * ProductDetailsDataSource and places ProductInfoFragment in the frame. Other classes reach the
 * data source and the public cart views through getInstance(). getInstance() returns this activity
 * from onCreate until its onDestroy, where the field is cleared and the data source is closed.
 */
package com.selvimex.channelconnect.products;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.channelconnect.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import models.UserSessionInfo;

public class ProductInformationActivity extends AppCompatActivity {
    /**
     * Read by the list adapter's constructor to get dataSource; it is null before onCreate and
     * after onDestroy.
     */
    private static ProductInformationActivity instance;
    public  ProductDetailsDataSource dataSource;
    public LinearLayout cartLayout;
    private Typeface typeface;
    public TextView cartIcon;
    public TextView cartResultCount;
    /**
     * Both flags must be set before createActionBar runs, because it reads them to hide the cart.
     */
    boolean isCustomerLogin = false;
    boolean isGuest = false;
    public static ProductInformationActivity getInstance(){
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // Set before any views or fragments are created, so code reached from here can already
        // call getInstance().
        instance = this;
        // Applied before setContentView so that the layout is inflated with the branded theme.
        setAppTheme();
        setContentView(R.layout.activity_product_information);
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        try {
            // If an exception is thrown, it is printed and the flags keep their values, false
            // unless already set, so the user is treated as a logged-in non-customer.
            if (!(CommonUtilities.getInstance().isLogeedin(this))) {
                this.isGuest = true;
            }
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(this);
            if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().
                    getTypeCode() != null) {
                if (userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                    this.isCustomerLogin = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        createActionBar();
        // Opened before the fragment transaction is committed, so fragment code that builds
        // adapters finds an open data source.
        dataSource=ProductDetailsDataSource.getInstance();
        dataSource.createDbHelper(this);
        dataSource.open();
        getSupportFragmentManager().beginTransaction().replace(R.id.prod_info_frame,new ProductInfoFragment()).commit();
    }

    private void setAppTheme(){
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    private ActionBar createActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.custom_actionbar_layout, null);

        TextView actionBarTitle = (TextView) view.findViewById(R.id.actionBarTitle);
        actionBarTitle.setText("Products");
        actionBarTitle.setTypeface(null, Typeface.BOLD);
        this.cartLayout =(LinearLayout)view.findViewById(R.id.cartLayout);
        this.cartLayout.setVisibility(View.VISIBLE);
        this.cartIcon= (TextView) view.findViewById(R.id.cartIcon);
        this.cartIcon.setTypeface(this.typeface);

        // The cart header is hidden for the KEA client when the user is a customer or a guest, or
        // whenever HIDE_CART_IN_PRODUCTS is included. Unlike the list rows, guests on other
        // clients still see it.
        if ((Utils.getInstance().isAClient("KEA") && (this.isCustomerLogin == true || this.isGuest==true)) || AccessControlManager.getInstance().isFeatureIncluded(this, "HIDE_CART_IN_PRODUCTS")) {
            this.cartLayout.setVisibility(View.GONE);
        }
        this.cartResultCount = (TextView) view.findViewById(R.id.resultCount);

        final ImageView backImage = (ImageView) view.findViewById(R.id.backArrowImage);


        CXBranding.getInstance().setActionBarTitleColor(ProductInformationActivity.this, actionBarTitle);
        // The back-arrow colour is applied to the cart icon.
        CXBranding.getInstance().setActionBarBackArrowColor(ProductInformationActivity.this, this.cartIcon);
        CXBranding.getInstance().setActionBarColor(ProductInformationActivity.this, view);

        actionBar.setCustomView(view);
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the custom view
        // replaces the default title and home button.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // The back arrow closes the activity with the reverse slide animation.
              finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        return actionBar;

    }
    @Override
    public void onBackPressed() {
        // When the fragment found under this tag is visible, the activity finishes directly.
        // Otherwise default back handling runs; both paths use the reverse slide.
        if (getSupportFragmentManager().findFragmentByTag("com.selvimex.channelconnect.product.ProductInfoFragment") != null
                && getSupportFragmentManager().findFragmentByTag("com.selvimex.channelconnect.product.ProductInfoFragment").isVisible()) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this activity, so an instance created later is not
        // lost.
        if (instance == this) {
            instance = null;
        }
        if(dataSource != null) {
            dataSource.close();
        }
    }
}
