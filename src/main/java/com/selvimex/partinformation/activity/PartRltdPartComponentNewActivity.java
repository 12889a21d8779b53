/*
 * Hosts the paged create and edit flow for a part component. onCreate records itself in a static
 * instance field and sets up the branded action bar. On a first launch in new mode, it resets the
 * shared PartRelatedPartComponentDetails holder to a blank PartComponent. It then opens the page
 * given by the "Edit_page_Number" intent extra through moveToFragment, with every page going into
 * partcomponent_container. getInstance and moveToSumaryFragment are public so other code can reach
 * this screen and swap its page. onDestroy clears the new, edit and copy flags unless the activity
 * is only being recreated.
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
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partinformation.fragments.PartRltdNewPartComponentAttachments;
import com.selvimex.partinformation.fragments.PartRltdNewPartComponentComments;
import com.selvimex.partinformation.fragments.PartRltdNewPartComponentFragment;
import com.selvimex.partinformation.fragments.PartRltdPartComponentNewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartComponentNewActivity extends AppCompatActivity {
    public static TextView txt_actionbar_title;
    public static TextView txtcrossimg;
    /**
     * Set in onCreate to the most recently created instance; getInstance returns null until the
     * first onCreate.
     */
    public static PartRltdPartComponentNewActivity activityinstance;
    private Typeface typeface;

    public static PartRltdPartComponentNewActivity getInstance() {
        return activityinstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        // Assigned before setUpActionBar and moveToFragment, so anything created during onCreate
        // that calls getInstance already gets this instance.
        activityinstance = this;
        setContentView(R.layout.activity_part_rltd_part_component_new);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();
        // In new mode the shared holder gets a fresh empty PartComponent, so fields from a
        // previously viewed component do not carry into the form. A screen recreated after
        // rotation keeps the component being filled in.
        if (PartInfoConstants.IS_NEW_MODE && savedInstanceState == null) {
            PartRelatedPartComponentDetails partRelatedPartComponentDetails = PartRelatedPartComponentDetails.getInstance();
            PartComponent partComponent = new PartComponent();
            partRelatedPartComponentDetails.setPartComponent(partComponent);
        }
        // A missing extra defaults to 0, the summary page. For example, an intent with
        // Edit_page_Number 2 opens the comments page, while a value outside 0 to 3 matches no case
        // and adds no fragment.
        int pageNumber = getIntent().getIntExtra("Edit_page_Number", 0);
        moveToFragment(pageNumber);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(PartRltdPartComponentNewActivity.this, R.style.BlueActionBarTheme2);
    }

    private void setUpActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(PartRltdPartComponentNewActivity.this);

        View mCustomView = mInflater.inflate(R.layout.partinfo_actionbar_custom, null);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        // Public static, so it points at the title view of the latest instance that ran
        // setUpActionBar.
        txt_actionbar_title = (TextView) mCustomView.findViewById(R.id.txt_actionbar_title);
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), com.selvimex.partscatalog.R.string.lclpartcomponent, com.selvimex.partscatalog.R.string.partcomponent));
        txtcrossimg = (TextView) mCustomView
                .findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CXBranding.getInstance().setActionBarColor(PartRltdPartComponentNewActivity.this, mCustomView);
        CXBranding.getInstance().setActionBarTitleColor(PartRltdPartComponentNewActivity.this, txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(PartRltdPartComponentNewActivity.this, txtcrossimg);
        CXBranding.getInstance().setActionBarColor(PartRltdPartComponentNewActivity.this, mCustomView);
    }

    /**
     * Places the given fragment into partcomponent_container through NavigationHandler, using a
     * transaction freshly begun on this activity's fragment manager.
     */
    public void moveToSumaryFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        navigationHandler.navigateToFragment(R.id.partcomponent_container, getSupportFragmentManager(), fragmentTransaction, fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen destroyed only to be recreated (rotation) keeps its mode flags.
        if (isChangingConfigurations())
            return;
        // Reached only when the activity is really finishing, so a later screen starts with all
        // three mode flags off.
        PartInfoConstants.IS_EDIT_MODE = false;
        PartInfoConstants.IS_NEW_MODE = false;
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
        // New and copy modes hide copy and delete, leaving the save item; in edit mode the items
        // stay as partinfo_new_menu defines them.
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            mitemCopy.setVisible(false);
            mitemDelete.setVisible(false);
        }
    }

    /**
     * Maps a page index to a new fragment: 0 summary, 1 component form, 2 comments, 3 attachments.
     * Each case catches any exception from navigation and only prints it, so a failed switch
     * leaves the current page in place instead of crashing the screen.
     */
    public void moveToFragment(int position) {
        switch (position) {
            case 0: {
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    navigationHandler.navigateToFragment(R.id.partcomponent_container, PartRltdPartComponentNewActivity.this.getSupportFragmentManager(), PartRltdPartComponentNewActivity.this.getSupportFragmentManager().beginTransaction(), new PartRltdPartComponentNewSummaryFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1: {
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    navigationHandler.navigateToFragment(R.id.partcomponent_container, PartRltdPartComponentNewActivity.this.getSupportFragmentManager(), PartRltdPartComponentNewActivity.this.getSupportFragmentManager().beginTransaction(), new PartRltdNewPartComponentFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 2: {
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    navigationHandler.navigateToFragment(R.id.partcomponent_container, PartRltdPartComponentNewActivity.this.getSupportFragmentManager(), PartRltdPartComponentNewActivity.this.getSupportFragmentManager().beginTransaction(), new PartRltdNewPartComponentComments());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 3: {
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    navigationHandler.navigateToFragment(R.id.partcomponent_container, PartRltdPartComponentNewActivity.this.getSupportFragmentManager(), PartRltdPartComponentNewActivity.this.getSupportFragmentManager().beginTransaction(), new PartRltdNewPartComponentAttachments());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {

        // With two or more back stack entries, the default handling pops the top one, returning to
        // the previous page. With one or none, the activity finishes instead, so the first entry
        // is not popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();

        }
    }

}
