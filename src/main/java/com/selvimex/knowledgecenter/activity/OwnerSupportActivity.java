/*
 * Shows the owner guide screen. onCreate records the instance in a static field, applies the
 * theme, builds a custom action bar with a localized title and a close icon, and places
 * OwnerSupportHomeFragment into the activity_owner_support container through NavigationHandler.
 * getInstance hands out the current instance and returns null once it is destroyed. Back and the
 * close icon both finish the activity with a slide-to-right animation, and the icon hides the soft
 * keyboard first. Portrait is forced on resume when FEATURE_FORCE_ENABLE_PORTRAIT is included.
 */
package com.selvimex.knowledgecenter.activity;

import android.content.pm.ActivityInfo;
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
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.fragment.OwnerSupportHomeFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class OwnerSupportActivity extends AppCompatActivity{
    public TextView text_back_arrow_img;
    public TextView text_actionbar_title;
    public TextView text_actionbar_Record_id;
    public Typeface typeFace = null;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity.
     */
    static OwnerSupportActivity instance ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this ;
        setAppTheme();
        setContentView(R.layout.owner_support_activity);
        overridePendingTransition(R.anim.slide_from_right, com.selvimex.androidutils.R.anim.slide_to_left);
        // Loaded before createActionBar because the close icon takes its font from this typeface.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        createActionBar();
        moveToFragment(new OwnerSupportHomeFragment());
    }
    public static OwnerSupportActivity getInstance(){
        return instance ;
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance, created before this one is destroyed, from
        // being cleared.
        if (instance == this) {
            instance = null ;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    private void setAppTheme() {
        // The theme is applied both through setTheme and through CXBranding's setAppTheme, and
        // both run before setContentView in onCreate.
        setTheme(R.style.BlueActionBarTheme2);
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    protected  ActionBar createActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        //set custom action bar layout
        View v = null;
        LayoutInflater inflator = LayoutInflater.from(this);
        // The bar view is inflated without a parent, given its branding colors, and then attached
        // with setCustomView.
        v = inflator.inflate(R.layout.owner_support_actionbar, null);

        text_actionbar_title = (TextView) v.findViewById(R.id.text_os_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_back_arrow_img = (TextView) v.findViewById(R.id.os_close_icon);
        text_back_arrow_img.setTypeface(typeFace);

        CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this, v);

        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
        text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(this, R.string.KC_LABEL_OWNER_GUIDE, R.string.KC_OWNER_GUIDE));
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the static instance before the activity finishes.
                CommonUtilities.getInstance().hideSoftKeyboard(OwnerSupportActivity.getInstance());
                OwnerSupportActivity.this.finish();
                overridePendingTransition(R.anim.slide_from_left, com.selvimex.androidutils.R.anim.slide_to_right);

            }
        });

        return actionBar;
    }


    /*Function to display fragment using fragment manager*/
    public void moveToFragment(Fragment fragment)
    {
        // Creates a transaction and hands it to NavigationHandler together with the
        // activity_owner_support container; any exception is printed.
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.activity_owner_support, getSupportFragmentManager(), fragmentTransaction, fragment);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {

        // Finishes directly without calling super and applies the same slide-out animation as the
        // close icon.
        OwnerSupportActivity.this.finish();
        overridePendingTransition(R.anim.slide_from_left, com.selvimex.androidutils.R.anim.slide_to_right);
    }


}
