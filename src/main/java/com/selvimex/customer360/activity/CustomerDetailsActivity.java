/*
 * Shows one customer-detail screen, chosen by the "SCREEN_NAME" extra of the launching intent.
 * onCreate applies the branded theme, sets the layout, loads the font and builds a custom action
 * bar. It then hands the intent extras to moveToScreens, which places one of four fragments in the
 * details frame and sets the matching title. The action bar has to be built first, because
 * moveToScreens writes to text_actionbar_title. A static reference to the running instance is kept
 * from onCreate until onDestroy, so other code can reach it through getInstance.
 */
package com.selvimex.customer360.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.fragment.CompanyContactsDetailsFragment;
import com.selvimex.customer360.fragment.Customer360AddressDescFragment;
import com.selvimex.customer360.fragment.Customer360CommentsDescFragment;
import com.selvimex.customer360.fragment.Customer360ContactDescFragment;

public class CustomerDetailsActivity extends AppCompatActivity {
    public TextView text_actionbar_title;
    public TextView text_back_arrow_img;
    private Typeface typeFace;
    private Bundle detailsBundle;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the instance being
     * destroyed. If a newer instance has already replaced it, that newer reference is kept.
     */
    private static CustomerDetailsActivity activityInstance;

    public static CustomerDetailsActivity getInstance() {
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getInstance already returns this activity while the
        // superclass is creating it.
        activityInstance = this;
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks up its
        // attributes.
        this.setAppTheme();
        setContentView(R.layout.activity_customer_details);
        // This typeface is applied only to the back-arrow view in createActionBar, so it must be
        // loaded before that call.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/" + "ccmize" + ".ttf");
        detailsBundle = getIntent().getExtras();
        createActionBar();
        moveToScreens(detailsBundle);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    private void moveToScreens(Bundle bundle) {
        if (null != bundle && bundle.containsKey("SCREEN_NAME")) {

            String screenName = bundle.getString("SCREEN_NAME");
            // The match ignores case, so "ContactDetails" and "CONTACTDETAILS" both open the
            // contact fragment. Any other name adds no fragment and leaves the title that
            // createActionBar set.
            switch (screenName.toLowerCase()) {

                case "contactdetails":
                    Customer360ContactDescFragment contactDescFragment = new Customer360ContactDescFragment();
                    // The same bundle, SCREEN_NAME included, is handed on to NavigationHandler
                    // together with the new fragment.
                    NavigationHandler.getInstance().navigateToFragment(R.id.details_frame, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), contactDescFragment, bundle);
                    text_actionbar_title.setText("Contacts");
                    break;

                case "addressdetails":
                    Customer360AddressDescFragment customer360AddressDescFragment = new Customer360AddressDescFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.details_frame, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), customer360AddressDescFragment, bundle);
                    text_actionbar_title.setText("Address");
                    break;

                case "comments":
                    Customer360CommentsDescFragment customer360CommentsDescFragment = new Customer360CommentsDescFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.details_frame, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), customer360CommentsDescFragment, bundle);
                    text_actionbar_title.setText("Comments");
                    break;

                case "companycontacts":
                    CompanyContactsDetailsFragment companyContactsDetailsFragment = new CompanyContactsDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.details_frame, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), companyContactsDetailsFragment, bundle);
                    text_actionbar_title.setText("Contacts");
                    break;
            }

        }

    }

    /**
     * Hides the default home, title and up views and replaces them with an inflated custom view.
     * The title takes the localized customer-360 label when one exists. The back arrow closes the
     * activity with a slide animation. Branding colours are applied to the bar and to both text
     * views. onCreate ignores the returned bar and uses the fields instead.
     */
    protected ActionBar createActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.customer360_custom_actionbar, null);
        text_actionbar_title = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);

        // When the label lookup returns null, the title keeps its text from the layout until
        // moveToScreens overwrites it.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_CUSTOMER_360)) != null) {
            text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_CUSTOMER_360)));
        }
        text_back_arrow_img = (TextView) mCustomView.findViewById(R.id.back_arrow_icon);
        text_back_arrow_img.setTypeface(typeFace);

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that this slide pair replaces the default exit
                // animation.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        CXBranding.getInstance().setActionBarColor(this, mCustomView);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarTitleColor(this, text_back_arrow_img);
        return actionBar;
    }

    @Override
    public void onBackPressed() {
        // finish() follows super, so Back closes the activity even when super only pops a fragment
        // from the back stack.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }
}
