/*
 * Hosts the paged create and edit flow for a part kit. onCreate records itself in a static
 * instance field and sets up the branded action bar. On a first launch in new mode, it resets the
 * shared PartRelatedPartKitDetails holder to an empty PartKit. It then opens the page given by the
 * "Edit_page_Number" extra through moveToFragment, with all pages going into partkitnew_container.
 * onResume rewrites the localized title. onDestroy, unless the activity is only being recreated,
 * clears the ValidationsMap client and server error maps and the three mode flags.
 */
package com.selvimex.partinformation.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partinformation.fragments.PartRltdNewPartKitAttachmentsFragment;
import com.selvimex.partinformation.fragments.PartRltdNewPartKitCommentsFragment;
import com.selvimex.partinformation.fragments.PartRltdNewPartKitItemFragment;
import com.selvimex.partinformation.fragments.PartRltdNewPartKitfragment;
import com.selvimex.partinformation.fragments.PartRltdPartKitNewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitNewActivity extends AppCompatActivity{
    public static TextView txt_actionbar_title;
    public static TextView txtcrossimg;
    private Typeface typeface;
    /**
     * Holds the most recently created kit screen; getInstance returns null until the first
     * onCreate.
     */
    public static PartRltdPartKitNewActivity activityinstance;
    public static PartRltdPartKitNewActivity getInstance() {
        return activityinstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        // Set before moveToFragment runs, because moveToFragment and moveToSumaryFragment take
        // their fragment manager from getInstance().
        activityinstance =this;
        setContentView(R.layout.activity_part_rltd_part_kit_new);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();
        // In new mode the shared holder is reset to an empty PartKit, so values from a previously
        // viewed kit do not appear in the form. A screen recreated after rotation keeps the kit
        // being filled in.
        if(PartInfoConstants.IS_NEW_MODE && savedInstanceState == null){
            PartRelatedPartKitDetails.getInstance().setPartKit(null);
            PartKit partKit = new PartKit();
            PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
        }
        // A missing extra gives 0. The pages are 0 summary, 1 kit form, 2 kit item, 3 comments and
        // 4 attachments; for example, 3 opens the comments page, and any other value adds no
        // fragment.
        int pageNumber = getIntent().getIntExtra("Edit_page_Number",0);
        moveToFragment(pageNumber);
    }

    private void setAppTheme(){
        CXBranding.getInstance().setAppTheme(PartRltdPartKitNewActivity.this, R.style.BlueActionBarTheme2);
    }

    private void setUpActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(PartRltdPartKitNewActivity.this);

        View mCustomView = mInflater.inflate(R.layout.partinfo_actionbar_custom, null);
        CXBranding.getInstance().setActionBarColor(PartRltdPartKitNewActivity.this, mCustomView);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        txt_actionbar_title = (TextView) mCustomView.findViewById(R.id.txt_actionbar_title);
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), com.selvimex.partscatalog.R.string.lclpartkit, com.selvimex.partscatalog.R.string.partkit));
        txtcrossimg = (TextView) mCustomView
                .findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CXBranding.getInstance().setActionBarTitleColor(this, txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txtcrossimg);
        CXBranding.getInstance().setActionBarColor(this, mCustomView);
    }

    public void moveToSumaryFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The manager comes from getInstance() while the transaction comes from this activity;
        // they belong to the same manager as long as this is the most recently created kit screen.
        navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getSupportFragmentManager(), fragmentTransaction, fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the title from LocalizationHelper each time the screen comes to the foreground,
        // not only when it is created.
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), com.selvimex.partscatalog.R.string.lclpartkit, com.selvimex.partscatalog.R.string.partkit));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen destroyed only to be recreated (rotation) keeps its maps and mode flags.
        if (isChangingConfigurations())
            return;
        // Clearing both maps means a kit screen opened later starts with no stored client or
        // server errors.
        ValidationsMap.getInstance().setClientErrorMap(null);
        ValidationsMap.getInstance().setServerErrorMap(null);
        // Mode flags are cleared after the maps, so later screens see neither new, edit nor copy
        // mode.
        PartInfoConstants.IS_NEW_MODE = false;
        PartInfoConstants.IS_EDIT_MODE = false;
        PartInfoConstants.IS_IN_COPYMODE = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.partinfo_new_menu, menu);
        loadMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void loadMenu(Menu menu) {
        MenuItem mitemSave = menu.findItem(R.id.save);
        MenuItem mitemCopy = menu.findItem(R.id.copy);
        MenuItem mitemDelete = menu.findItem(R.id.delete);
        // New and copy modes hide copy and delete; edit mode leaves the items as partinfo_new_menu
        // defines them.
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            mitemCopy.setVisible(false);
            mitemDelete.setVisible(false);
        }
    }

    /**
     * Each case catches and prints any exception from navigation, so a failed page switch leaves
     * the current fragment showing.
     */
    public void moveToFragment(int position) {
        switch (position) {
            case 0: {
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getSupportFragmentManager(), PartRltdPartKitNewActivity.this.getSupportFragmentManager().beginTransaction(), new PartRltdPartKitNewSummaryFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1: {
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getSupportFragmentManager(), PartRltdPartKitNewActivity.this.getSupportFragmentManager().beginTransaction(), new PartRltdNewPartKitfragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 2: {
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getSupportFragmentManager(), PartRltdPartKitNewActivity.this.getSupportFragmentManager().beginTransaction(), new PartRltdNewPartKitItemFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 3: {
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getSupportFragmentManager(), PartRltdPartKitNewActivity.this.getSupportFragmentManager().beginTransaction(), new PartRltdNewPartKitCommentsFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 4: {
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getSupportFragmentManager(), PartRltdPartKitNewActivity.this.getSupportFragmentManager().beginTransaction(), new PartRltdNewPartKitAttachmentsFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {

        // At two or more entries the top page is popped, for example returning from the kit item
        // page to the kit form. At one or none the activity finishes, so the first page is never
        // popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();

        }
    }
}
