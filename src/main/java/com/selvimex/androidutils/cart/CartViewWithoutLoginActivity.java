/*
 * Shows a locally stored cart for a user who is not logged in, and either saves it back to the
 * local database or hands it to another screen for checkout. The cart arrives as PICKLISTTEMP_DATA
 * JSON in the launching intent and is decoded into a PickListTemp. It is then published through
 * the PickListDetails singleton, and the save and checkout handlers read it from there, so
 * whatever that shared object holds at click time is what gets stored. Both handlers write through
 * ProductDetailsDataSource, keyed by tenant code, and an empty cart deletes the tenant's row
 * instead. onDestroy clears the shared cart.
 */
package com.selvimex.androidutils.cart;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;

import java.util.ArrayList;
import java.util.List;

public class CartViewWithoutLoginActivity extends AppCompatActivity
{

    /**
     * Holds the cart decoded from the intent, or an empty one when none arrives; this same
     * instance is published to PickListDetails.
     */
    PickListTemp pickListTemp;
    private RecyclerView cartListView;
    private Button saveBtn;
    private Button checkoutBtn;
    private TextView txtCrossIcon;
    private TextView txtNetAmtVal;
    CartItemsViewAdapter cartItemsViewAdapter;
    List<PickListItem> cartList;
    /**
     * Holds this activity so the anonymous click listeners can use it as a Context.
     */
    public CartViewWithoutLoginActivity activity;
    private Typeface typeFace;
    PickListItem pickListItem;
    /**
     * Key of the cart row in the local database; it is filled in onCreate.
     */
    String tenantCode="";
    /**
     * updateCartList and deleteRecord use the database that only open() assigns, and this activity
     * never calls open(), so the instance must be opened before these clicks.
     */
    public ProductDetailsDataSource dataSource;
    private LinearLayout mainLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Plays the slide-in animation; the cross icon and the back press play the reverse.
        overridePendingTransition( R.anim.slide_from_right, R.anim.slide_to_left);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        setAppTheme();
        setContentView(R.layout.activity_showcart_without_login);
        activity=this;
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        dataSource = ProductDetailsDataSource.getInstance();
        tenantCode = CommonUtilities.getInstance().getTenantCode(this);


        cartListView=(RecyclerView) findViewById(R.id.cartListView);
        cartListView.setLayoutManager(new LinearLayoutManager(this));

        txtNetAmtVal=(TextView)findViewById(R.id.txtNetAmtVal);
        txtCrossIcon = (TextView) findViewById(R.id.txtCrossIcon);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        checkoutBtn = (Button) findViewById(R.id.checkoutBtn);
        txtCrossIcon.setTypeface(typeFace);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // A missing key leaves pickListTemp null, and the fallback below turns that into an
            // empty cart.
            if(extras.getString("PICKLISTTEMP_DATA") != null){
                pickListTemp=new Gson().fromJson(extras.getString("PICKLISTTEMP_DATA"),PickListTemp.class);
            }
        }

         // In both branches cartList is the same list object as pickListTemp.getListItems(), so a
         // change made through either one is seen by the other.
         if(pickListTemp != null && pickListTemp.getListItems() != null){
             cartList = pickListTemp.getListItems();
         }else{
             pickListTemp=new PickListTemp();
             cartList=new ArrayList<>();
             pickListTemp.setListItems(cartList);
         }
        // Published here so the click handlers below read this cart.
        PickListDetails.getInstance().setPickListTemp(pickListTemp);
         // An empty cart gets no adapter, so the list stays blank.
         if(cartList != null && cartList.size() >0){
             cartItemsViewAdapter = new CartItemsViewAdapter(this, cartList, true);
             cartListView.setAdapter(cartItemsViewAdapter);

         }


        txtCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler checks the shared cart rather than the local field; a non-empty list
                // overwrites the tenant's stored row.
                if(PickListDetails.getInstance().getPickListTemp() != null){

                    if(PickListDetails.getInstance().getPickListTemp().getListItems() != null && PickListDetails.getInstance().getPickListTemp().getListItems().size() > 0){
                            // update returns the number of rows changed, so 0 means the tenant has
                            // no row yet; nothing is inserted and no toast appears.
                            long id = dataSource.updateCartList(tenantCode,PickListDetails.getInstance().getPickListTemp());
                            if(id>=1)
                            {
                                Toast.makeText(activity,"Saved to cart successfully",Toast.LENGTH_SHORT).show();

                            }
                    }else{
                            // An emptied cart removes the tenant's row, and the save button is
                            // hidden only when a row was actually deleted.
                            boolean isDeleted = dataSource.deleteRecord(tenantCode);
                                if(isDeleted){
                                    Toast.makeText(activity,"Saved to cart successfully",Toast.LENGTH_SHORT).show();
                                    saveBtn.setVisibility(View.GONE);
                                }
                            }
                        }


            }
        });

        checkoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PickListDetails.getInstance().getPickListTemp() != null){
                    if(PickListDetails.getInstance().getPickListTemp().getListItems() != null && PickListDetails.getInstance().getPickListTemp().getListItems().size() > 0){
                        // The update result is ignored, so checkout goes ahead whether or not a
                        // row changed.
                        dataSource.updateCartList(tenantCode,PickListDetails.getInstance().getPickListTemp());

                            // The target's action name comes from an app-level intent property,
                            // and setPackage keeps the intent inside this app.
                            String clsNameToOpenPrevActivity = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
                            Intent backIntent = new Intent(clsNameToOpenPrevActivity);
                            backIntent.setPackage(activity.getPackageName());
                            backIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of
                            // the target forward and delivers this intent to it, rather than
                            // stacking a new instance.
                            backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            backIntent.putExtra("FROM_CART", true);
                            // The whole cart travels as JSON, along with flags telling the target
                            // where the intent came from and whether a user is logged in.
                            backIntent.putExtra("PICK_LIST_JSON",new Gson().toJson(PickListDetails.getInstance().getPickListTemp()));
                            backIntent.putExtra("IS_FROM_WITHOUT_LOGIN_CART", true);
                            backIntent.putExtra("IS_FROM_LOGGED_IN_USER", CommonUtilities.getInstance().isLogeedin(activity));
                            startActivity(backIntent);


                    }else{
                        // As with save, an empty cart deletes the row, and both buttons are hidden
                        // once the delete succeeds.
                        boolean isDeleted = dataSource.deleteRecord(tenantCode);
                        if(isDeleted){
                            Toast.makeText(activity,"Saved to cart successfully",Toast.LENGTH_SHORT).show();
                            saveBtn.setVisibility(View.GONE);
                            checkoutBtn.setVisibility(View.GONE);
                        }
                    }


                }
            }
        });
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.FullScreenDialogTheme);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a later screen does not pick up this cart from the singleton.
        PickListDetails.getInstance().setPickListTemp(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used on entry.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
