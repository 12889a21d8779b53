/*
 * Shows a read-only summary of one part kit. onCreate applies the branded theme, loads an icon
 * font and builds a custom action bar whose cross glyph closes the screen. It then reads a
 * "partkitobj" JSON extra, parses it with Gson and, when the result is non-null, stores it in the
 * PartRelatedPartKitDetails singleton. Only after that step does it place the summary fragment
 * into container_viewframe. The options menu hides delete according to the static
 * PartInfoConstants mode flags.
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
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partinformation.fragments.PartRltdPartKitViewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitViewActivity extends AppCompatActivity {

    Typeface typeface;
    public static TextView txt_actionbar_title;
    public static TextView txtcrossimg;
    PartKit partKit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        // Loaded before setUpActionBar, which applies it to the cross glyph.
        typeface = Typeface.createFromAsset(PartRltdPartKitViewActivity.this.getAssets(), "fonts/ccmize.ttf");
        setContentView(R.layout.activity_part_rltd_part_kit_view);
        setUpActionBar();
        // Both the extras and the string must exist to replace the shared kit. Otherwise the
        // holder keeps its previous kit, and the summary fragment is still added.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("partkitobj") != null) {
                String partkitobjString = getIntent().getExtras().getString("partkitobj");
                Gson gson = new Gson();
                partKit = gson.fromJson(partkitobjString, PartKit.class);

                // fromJson returns null for the JSON literal "null"; in that case the holder is
                // left unchanged rather than cleared.
                if (partKit != null) {
                    PartRelatedPartKitDetails partRelatedPartKitDetails = PartRelatedPartKitDetails.getInstance();
                    partRelatedPartKitDetails.setPartKit(partKit);
                }
            }
        }
        // Added after the holder step, whether or not a kit was parsed.
        Fragment fragment = new PartRltdPartKitViewSummaryFragment();
        moveToSummaryFragment(fragment);


    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(PartRltdPartKitViewActivity.this, R.style.BlueActionBarTheme2);
    }

    private void setUpActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(PartRltdPartKitViewActivity.this);
        View mCustomView = mInflater.inflate(R.layout.partserialnew_actionbar_custom, null);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        // Kept in public static fields, so they refer to the views of the latest instance that ran
        // setUpActionBar.
        txt_actionbar_title = (TextView) mCustomView.findViewById(R.id.txt_actionbar_title);
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), com.selvimex.partscatalog.R.string.lclpartkit, com.selvimex.partscatalog.R.string.partkit));
        txtcrossimg = (TextView) mCustomView.findViewById(R.id.txtcrossimg);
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

    private void moveToSummaryFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        navigationHandler.navigateToFragment(R.id.container_viewframe, getSupportFragmentManager(), fragmentTransaction, fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.partinfo_view_menu, menu);
        loadMenu(menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void loadMenu(Menu menu) {
        MenuItem mitemEdit = menu.findItem(R.id.edit);
        MenuItem mitemCopy = menu.findItem(R.id.copy);
        MenuItem mitemDelete = menu.findItem(R.id.delete);
        // New and copy modes hide only delete; the edit and copy items stay as partinfo_view_menu
        // defines them.
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            mitemDelete.setVisible(false);
        }
    }

}
