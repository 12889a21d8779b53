/*
 * Applies the branded theme and a custom action bar, sets the title from the extras when one is
 * given, and colours the back arrow, title and bar through CXBranding. It then places a
 * LocatorHelpFragment in the help container. The back label does nothing except finish the
 * activity.
 */
package com.selvimex.locator.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.locator.R;
import com.selvimex.locator.fragment.LocatorHelpFragment;

/**
 * Lists the help centres (LocatorHelpFragment) under the title given in "headerTitle".
 */
public class LocatorHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
        setContentView(R.layout.activity_locator_help);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.locator_help_actionbar);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        TextView back = (TextView) actionBar.getCustomView().findViewById(R.id.back_arrow);
        // The typeface is loaded from assets on each onCreate; if the asset path is missing,
        // createFromAsset throws.
        back.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf"));
        // Without this extra the title keeps the layout's own text.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("headerTitle") != null) {
            title.setText(getIntent().getExtras().getString("headerTitle"));
        }
        CXBranding.getInstance().setActionBarBackArrowColor(this, back);
        CXBranding.getInstance().setActionBarTitleColor(this, title);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs on every onCreate, including after recreation. There, replace swaps out any
        // restored fragment instead of stacking a second one on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.locator_help_container, new LocatorHelpFragment()).commit();
    }
}
