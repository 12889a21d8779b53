/*
 * Hosts the part information screens in container_frame under a custom action bar, and picks the
 * first fragment from intent extras. The substitute fragment is shown when
 * PART_SUBSTITITE_FROM_CTXMENU is set; otherwise the summary fragment is shown, and it also gets
 * the extras when opened from inventory. The running instance and its title and close views sit in
 * static fields, and onDestroy clears them. Fragments are switched through NavigationHandler, and
 * Back finishes the activity instead of popping the last fragment.
 */
package com.selvimex.partinformation.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.MZNavigationdrawer;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.partinformation.fragments.PartInfoSummaryFragment;
import com.selvimex.partinformation.fragments.PartSubstituteFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;


public class PartInformationActivity extends AppCompatActivity {

    /**
     * Static fields that point at the action bar views of the instance that last ran
     * setUpActionBar.
     */
    public static TextView txt_actionbar_title, txtcrossimg;
    private Typeface typeface;
    /**
     * Set in onCreate before any fragment is shown, because the move methods reach the fragment
     * manager through getInstance.
     */
    public static PartInformationActivity activityinstance;
    public MZNavigationdrawer mzNavigationdrawer;
    public boolean isFromInventory=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        activityinstance = PartInformationActivity.this;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        Bundle bundle;
        // Extra names and variable names do not line up: isFromOtherSB comes from
        // PART_SUBSTITITE_FROM_CTXMENU, while isOtherSBLoad reads the isFromOtherSB extra.
        boolean isFromOtherSB = getIntent().getBooleanExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
        boolean isOtherSBLoad = getIntent().getBooleanExtra("isFromOtherSB", false);
        bundle = getIntent().getExtras();
        if(bundle!=null && bundle.containsKey("isFromInventory")){
            isFromInventory = bundle.getBoolean("isFromInventory", false);
        }


        // When opened from another module or from inventory, PartsCatalogSpecs is set up with this
        // activity's container before the title (read through it) and any fragment load.
        if (isOtherSBLoad || isFromInventory) {
            PartsCatalogSpecs.getInstance().initPartsCatalogSpecsFromOtherSB(this, R.id.container_frame);
        }
        setUpActionBar();
        // The drawer helper is bound to the same container, and its left drawer is removed.
        mzNavigationdrawer = new MZNavigationdrawer(this, null, null, R.id.container_frame);
        mzNavigationdrawer.removeLeftNavDrawer();

        if (savedInstanceState != null) {
            // The fragment manager restores the fragments that were shown before.
        } else if (isFromOtherSB)
            moveToPartSubstFragment(new PartSubstituteFragment());
        else {

            // When opened from inventory, the whole extras bundle goes to the summary fragment.
            if(isFromInventory)
                moveToSumaryFragment(new PartInfoSummaryFragment(),bundle);
            else
                moveToSumaryFragment(new PartInfoSummaryFragment());
        }

    }

    public static PartInformationActivity getInstance() {
        return activityinstance;
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme2);
    }

    /**
     * Replaces the default action bar with an inflated custom view. Its title is localized through
     * the activity held by PartsCatalogSpecs, and its close view finishes this activity.
     */
    private void setUpActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.partinfo_actionbar_custom, null);


        CXBranding.getInstance().setActionBarColor(this,mCustomView);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        txt_actionbar_title = mCustomView.findViewById(R.id.txt_actionbar_title);
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartinfo, R.string.partinfo));
        txtcrossimg = mCustomView.findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        CXBranding.getInstance().setActionBarTitleColor(this,txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this,txtcrossimg);

        CXBranding.getInstance().setActionBarColor(this,mCustomView);
    }

    /**
     * Each move method builds a transaction on this activity's fragment manager and lets
     * NavigationHandler place the fragment in container_frame. This overload and
     * moveToPartSubstFragment do the same steps.
     */
    public void moveToSumaryFragment(Fragment fragmentName) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, getInstance().getSupportFragmentManager(), ft, fragmentName);
    }
    /**
     * Same as the overload above, but the bundle is also handed to NavigationHandler along with
     * the fragment.
     */
    public void moveToSumaryFragment(Fragment fragmentName,Bundle bunlde) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, getInstance().getSupportFragmentManager(), ft, fragmentName,bunlde);
    }
    public void moveToPartSubstFragment(Fragment fragmentName) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, getInstance().getSupportFragmentManager(), ft, fragmentName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on every resume, so it follows the current locale string.
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartinfo, R.string.partinfo));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance stored in the statics clears them, so a newer instance created before
        // this one is destroyed keeps its references.
        if (activityinstance == this) {
            activityinstance = null;
            txt_actionbar_title = null;
            txtcrossimg = null;
        }
    }

    @Override
    public void onBackPressed() {
        // With one back stack entry or none, Back finishes the activity instead of popping, so the
        // container is never left empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        }else{
            this.finish();
        }
    }
}
