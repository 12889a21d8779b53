/*
 * Hosts a stock-item record screen. It applies branding, replaces the action bar with a custom bar
 * whose cross closes the screen, and, when the launching intent's extras set isStockitem, shows a
 * PartRelatedStackITemViewFragment in container_frame with those extras. The latest created
 * instance is kept in a static field, and movefragment reads the fragment manager through it. The
 * title is set twice: setUpActionBar writes the part-info string, then onResume overwrites it with
 * the stock-info string, so the stock-info title is the one that shows.
 */
package com.selvimex.partinformation.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.MZNavigationdrawer;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.fragments.PartRelatedStackITemViewFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class StockItemRecordViewActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and returned by getInstance, so it always refers to the most
     * recently created instance, even while an older one is still alive.
     */
    public static StockItemRecordViewActivity activityinstance;
    /**
     * Static so that onResume can reach the title after setUpActionBar assigns it; both refer to
     * views of the latest custom bar inflated.
     */
    public static TextView txt_actionbar_title, txtcrossimg;

    public MZNavigationdrawer mzNavigationdrawer;
    private Typeface typeface;
    public boolean isFromInventory = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setAppTheme();
        activityinstance = this;

        // Must be loaded before setUpActionBar, which applies it to the cross label; with the two
        // calls swapped, the label would receive null instead of this font.
        typeface = Typeface.createFromAsset(getAssets(),
                "fonts/ccmize.ttf");


        setUpActionBar();

        // The drawer is tied to container_frame, the same frame the fragment is later placed in,
        // and its left drawer is removed straight after creation.
        mzNavigationdrawer = new MZNavigationdrawer(this,null,null, R.id.container_frame);
        mzNavigationdrawer.removeLeftNavDrawer();


        boolean recentItemClickedflag = getIntent().getBooleanExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
        boolean showOnlyPart = getIntent().getBooleanExtra("isFromOtherSB",false);
        // getExtras returns null when the intent carries no extras, so the launching intent must
        // supply them for the isStockitem check below.
        Bundle bundle = getIntent().getExtras();

        // A fragment is added only when isStockitem is true; otherwise onCreate adds no fragment
        // at all.
        if(bundle.getBoolean("isStockitem",false)) {
            movefragment(new PartRelatedStackITemViewFragment(),bundle);
        }
    }


    /**
     * Begins a transaction on this activity's manager but passes the manager of the static
     * instance; the two match while this activity is the most recently created one. The fragment
     * and bundle are handed to NavigationHandler, which decides how the fragment is attached.
     */
    public void movefragment(PartRelatedStackITemViewFragment fragment, Bundle bundle) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, StockItemRecordViewActivity.getInstance().getSupportFragmentManager(), fragmentTransaction, fragment, bundle);
    }

    public static StockItemRecordViewActivity getInstance() {
        return activityinstance;
    }


    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }



    /**
     * Hides the home, title and up elements so that only the inflated custom view shows; the
     * branding helper then colours the bar, the title text and the cross.
     */
    private void setUpActionBar() {

        ActionBar actionbar = getSupportActionBar();

        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.partinfo_actionbar_custom, null);
        CXBranding.getInstance().setActionBarColor(this,v);


        actionbar.setCustomView(v);
        actionbar.setDisplayShowCustomEnabled(true);


        // This part-info title lasts only until onResume, which replaces it.
        txt_actionbar_title = (TextView) v.findViewById(R.id.txt_actionbar_title);
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartinfo, R.string.partinfo));
        txtcrossimg = (TextView) v.findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);

        // The cross finishes the activity directly, without going through the back-stack handling
        // in onBackPressed.
        txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CXBranding.getInstance().setActionBarTitleColor(this,txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this,txtcrossimg);
        CXBranding.getInstance().setActionBarColor(this,v);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared before inflating so only the items of partinfo_new_menu remain, which loadMenu
        // then trims.
        menu.clear();
        getMenuInflater().inflate(R.menu.partinfo_new_menu, menu);

        loadMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Save and delete are hidden in every case. Copy is hidden only when either static flag in
     * PartInfoConstants marks new mode or copy mode; otherwise it keeps the visibility set in the
     * menu resource.
     */
    private void loadMenu(Menu menu) {

        MenuItem partcopy = menu.findItem(R.id.copy);
        MenuItem partsave = menu.findItem(R.id.save);
        MenuItem partdelete = menu.findItem(R.id.delete);

        partsave.setVisible(false);
        partdelete.setVisible(false);

        if(PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE){
            partcopy.setVisible(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and on every return to the screen, so the bar shows the stock-info
        // string rather than the part-info one from setUpActionBar.
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclstockinfo, R.string.stockinfo));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {

        // With two or more back-stack entries, back pops the top one; with one or none, the
        // activity finishes. For example, a single entry for the first fragment closes the screen
        // instead of being popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        }
        else {
            finish();
        }

    }

}
