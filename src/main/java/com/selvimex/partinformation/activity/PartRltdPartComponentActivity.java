/*
 * Shows a read-only summary of one part component. onCreate applies the branded theme, loads an
 * icon font and builds a custom action bar whose cross glyph closes the screen. When the intent
 * carries a "partcomponentobj" JSON string, onCreate parses it with Gson into a PartComponent and
 * stores it in the PartRelatedPartComponentDetails singleton. Only after that does it place the
 * summary fragment into container_compframe. The options menu depends on the static
 * PartInfoConstants mode flags, and onDestroy clears the new and edit flags.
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

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partinformation.fragments.PartRltdPartComponentViewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartComponentActivity extends AppCompatActivity {

    Typeface typeface;
    public static TextView txt_actionbar_title;
    public static TextView txtcrossimg;
    PartComponent partComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and before the action bar is fetched, so a theme applied here
        // is in place when the layout and action bar are created.
        setAppTheme();
        // Loaded before setUpActionBar because the cross TextView receives this typeface there;
        // loaded later, setTypeface would get null and the glyph would fall back to the default
        // font.
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
        setContentView(R.layout.activity_part_rltd_part_component);
        setUpActionBar();
        // Both the extras bundle and the string must be present. Otherwise the shared holder keeps
        // whatever component it held before, and the summary fragment is still shown.
        if (getIntent().getExtras() != null)
            if (getIntent().getExtras().getString("partcomponentobj") != null) {
                String partcomponentObj = getIntent().getExtras().getString("partcomponentobj");
                Gson gson = new Gson();
                // Gson fills PartComponent fields from JSON keys of the same names; a malformed
                // string makes fromJson throw JsonSyntaxException, which is not caught here.
                partComponent = gson
                        .fromJson(partcomponentObj, PartComponent.class);

                PartRelatedPartComponentDetails.getInstance().setPartComponent(partComponent);
            }
        PartRltdPartComponentViewSummaryFragment rltdPartComponentViewSummaryFragment = new PartRltdPartComponentViewSummaryFragment();
        moveToSummaryFragment(rltdPartComponentViewSummaryFragment);
    }

    private void setAppTheme(){
        CXBranding.getInstance().setAppTheme(PartRltdPartComponentActivity.this, R.style.BlueActionBarTheme2);
    }

    private void setUpActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(PartRltdPartComponentActivity.this);

        View mCustomView = mInflater.inflate(R.layout.partserialnew_actionbar_custom, null);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        // Kept in public static fields, so they refer to the views of the most recently created
        // instance of this activity.
        txt_actionbar_title = (TextView) mCustomView.findViewById(R.id.txt_actionbar_title);
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), com.selvimex.partscatalog.R.string.lclpartcomponent, com.selvimex.partscatalog.R.string.partcomponent));
        txtcrossimg = (TextView) mCustomView
                .findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the whole activity, whatever fragments are on the back stack.
                finish();
            }
        });

        CXBranding.getInstance().setActionBarTitleColor(PartRltdPartComponentActivity.this, txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(PartRltdPartComponentActivity.this, txtcrossimg);
        CXBranding.getInstance().setActionBarColor(PartRltdPartComponentActivity.this, mCustomView);
    }

    private void moveToSummaryFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        navigationHandler.navigateToFragment(R.id.container_compframe, getSupportFragmentManager(), fragmentTransaction, fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The copy mode flag is not touched here.
        PartInfoConstants.IS_NEW_MODE = false;
        PartInfoConstants.IS_EDIT_MODE = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes any items already present, so inflating the resource again yields one copy of
        // each item.
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.partinfo_view_menu, menu);
        loadMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void loadMenu(Menu menu) {
        MenuItem mitemSave = menu.findItem(R.id.edit);
        MenuItem mitemCopy = menu.findItem(R.id.copy);

        MenuItem mitemDelete = menu.findItem(R.id.delete);

        // In new or copy mode the delete item is hidden; in any other mode the items stay as the
        // menu resource defines them.
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            mitemDelete.setVisible(false);
        }
    }
}
