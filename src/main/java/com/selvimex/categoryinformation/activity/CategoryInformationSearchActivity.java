/*
 * Hosts the category search screen. onCreate applies the branded theme, loads service properties,
 * inflates the layout, builds a custom action bar and places CategoryInformationSearchFragment in
 * the content frame. The typeface is loaded before createActionBar runs, because the back arrow is
 * drawn with it. The back arrow always finishes the activity, and the back key does so while the
 * search fragment is visible, both with a reverse slide animation.
 */
package com.selvimex.categoryinformation.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.fragment.CategoryInformationSearchFragment;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CategoryInformationSearchActivity extends AppCompatActivity {

    /**
     * Glyph font for icon text views; null until onCreate loads it.
     */
    public Typeface typeFace=null;
    /**
     * Stays null when ServiceManager cannot open the registration_services properties file.
     */
    public Properties category_search_service_properties;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in from the right; the exits use the mirrored pair of animations.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setAppTheme();
        initCommonFeatures(CategoryInformationSearchActivity.this);
        setContentView(R.layout.activity_category_search);
        typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
        createActionBar();
        moveToFragment(new CategoryInformationSearchFragment());
    }
    public void moveToFragment(Fragment frag) {
        // Exceptions from the transaction are printed and the screen stays without a fragment.
        try {
            NavigationHandler navHandler =NavigationHandler.getInstance();
            FragmentTransaction fragtransaction = getSupportFragmentManager()
                    .beginTransaction();
            navHandler.navigateToFragment(R.id.content_frame_ctgry_information,
                    getSupportFragmentManager(),
                    fragtransaction, frag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setAppTheme() {
        CXBranding brand = CXBranding.getInstance();
        brand.setAppTheme(this, R.style.BlueActionBarTheme2);
    }
    public void initCommonFeatures(AppCompatActivity activity) {
        // Service settings are loaded twice: through ServiceManager into this activity's field,
        // and from the registration_services.properties asset into CommonUtilities.
        InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(activity, "registration_services");
        if (null != inputStream)
            category_search_service_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
        try {
            // A missing asset raises IOException, which is printed, and CommonUtilities is left
            // without these properties.
            CommonUtilities.getInstance().loadServiceProperties(activity.getAssets().open("registration_services.properties"), activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    protected ActionBar createActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, and the calls below
        // would then throw.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View abView = LayoutInflater.from(this).inflate(R
                .layout.category_search_actionbar, null);
        TextView title = (TextView) abView.findViewById(R.id.tv_section_title);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(LocalizationHelper.getInstance().getLocaleString(this,R.string.Label_CTGRY_INFO,R.string.category_information));
        TextView backIcon = (TextView) abView.findViewById(R.id.tv_back);
        backIcon.setText(R.string.arrow_left8);
        backIcon.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this,backIcon);
        CXBranding.getInstance().setActionBarTitleColor(this,title);
        CXBranding.getInstance().setActionBarColor(this,abView);
        actionBar.setCustomView(abView);
        actionBar.setDisplayShowCustomEnabled(true);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes directly instead of going back through the fragment stack.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        return actionBar;
    }
    
    public void onBackPressed() {
        // Looks up the search fragment by its full class name as tag; when it is visible the
        // activity closes, otherwise the default back handling runs.
        Fragment f = getSupportFragmentManager().findFragmentByTag
                ("com.selvimex.categoryinformation.fragment.CategoryInformationSearchFragment");
        if(f!=null && getSupportFragmentManager().findFragmentByTag
                ("com.selvimex.categoryinformation.fragment.CategoryInformationSearchFragment").isVisible()){
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
}
