/*
 * Hosts the payment results screen inside a custom, branded action bar whose close icon leaves the
 * activity. onCreate sets the static instance, applies the branding theme before the layout is
 * inflated, loads the icon font before the action bar uses it, and then places
 * PaymentResultsFragment into the content_payment container. The options menu shows only the
 * submit item, relabelled "Save". Back presses finish the activity directly while that fragment is
 * visible.
 */
package com.selvimex.service.serviceorder.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.PaymentResultsFragment;

public class PaymentActivity extends AppCompatActivity {


    /**
     * Holds the activity most recently created. onCreate assigns it, so getInstance returns null
     * before the first creation.
     */
    public static PaymentActivity instance;
    public static PaymentActivity getInstance() {
        return instance;
    }
    Typeface typeFace;
    public TextView text_actionbar_title;
    public TextView text_back_arrow_img;
    public TextView text_actionbar_Record_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        instance = this;
        // The theme has to be applied before setContentView, because views take their theme at
        // inflation.
        setAppTheme();

        setContentView(R.layout.activity_payment_layout);

        // Loaded before createActionBar, which puts this font on the close icon so its glyph draws
        // from it.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        createActionBar();

        moveToFragment();
    }

    protected ActionBar createActionBar() {
        // The result is used without a null check, so the theme applied above must provide an
        // action bar.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with no parent. setCustomView later supplies the layout parameters.
        View mCustomView = mInflater.inflate(R.layout.common_action_bar, null);
        text_actionbar_title = (TextView) mCustomView.findViewById(R.id.text_common_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_title.setText("Payment");
        text_back_arrow_img = (TextView) mCustomView.findViewById(R.id.common_close_icon);
        text_back_arrow_img.setTypeface(typeFace);
        // Branding colours are applied to the custom view before it is attached to the action bar.
        CXBranding.getInstance().setActionBarBackArrowColor(this,text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this,mCustomView);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);


        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                CommonUtilities.getInstance().hideSoftKeyboard(PaymentActivity.this);
                PaymentActivity.this.finish();
            }
        });
        return actionBar;
    }

    private void moveToFragment() {
        PaymentResultsFragment mPaymentFrag = new PaymentResultsFragment();
        // onBackPressed looks this fragment up by its fully qualified class name as a tag. That
        // lookup only matches if the fragment is added under that tag.
        NavigationHandler.getInstance().navigateToFragment(R.id.content_payment, getSupportFragmentManager(),
                getSupportFragmentManager().beginTransaction(), mPaymentFrag);

    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(com.selvimex.androidutils.R.menu.so_template_menu, menu);

        //Check for the menu options that are relevant for this flow and set visible as true
        //set as false  for the rest
        menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(false);

        // The generic submit item is reused as the single visible action and relabelled "Save",
        // while the separate save item stays hidden.
        menu.findItem(com.selvimex.androidutils.R.id.mode_submit).setVisible(true);
        menu.findItem(com.selvimex.androidutils.R.id.mode_submit).setTitle("Save");

        menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_offline_completed).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_offline_incomplete).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the results fragment exists and is visible, the activity finishes instead of
        // popping any back stack entry. In every other case the default back handling applies.
        if(getSupportFragmentManager().findFragmentByTag("com.selvimex.service.serviceorder.PaymentResultsFragment")!=null &&
                getSupportFragmentManager().findFragmentByTag("com.selvimex.service.serviceorder.PaymentResultsFragment").isVisible()){
            PaymentActivity.this.finish();
        }
        else {
            super.onBackPressed();
        }
    }
}
