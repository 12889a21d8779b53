/*
 * Hosts the service locator screen. It applies the branded theme, loads an icon font from assets,
 * builds a custom action bar and places a ServiceLocatorFragment in the locator container, with a
 * flag saying it was opened from here. The activity and the typeface are shared through the
 * LocatorSpecs singleton so the fragment side can reach them. A location result that arrives under
 * request code 11053 is handed back to this activity's caller, and then the activity closes.
 */
package com.selvimex.channelconnect.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.fragment.ServiceLocatorFragment;

public class ServiceLocatorActivity extends AppCompatActivity {

    /**
     * Loaded in onCreate before setUpActionBar runs, because that method applies it to the
     * back-arrow text; it is null until then.
     */
    public Typeface typeFace;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
          this.finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the shared reference still points at this instance, so an older
        // instance being destroyed cannot erase a newer one that already registered itself.
        if (LocatorSpecs.getInstance().activityInstance == this) {
            LocatorSpecs.getInstance().activityInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses the branded
        // style.
        setAppTheme();

        setContentView(R.layout.activity_service_locator);

        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // Published before the fragment is added, so the fragment can read the same font from
        // LocatorSpecs.
        LocatorSpecs.getInstance().typeFace = typeFace;
        setUpActionBar();

        // Registered before the fragment transaction so the fragment can reach this activity
        // through LocatorSpecs.
        LocatorSpecs.getInstance().activityInstance = this;
        Fragment fragment = new ServiceLocatorFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // Tells the fragment that it was opened from this activity.
        bundle.putBoolean("IS_FROM_SERVICELOCATOR",true);

        NavigationHandler.getInstance().navigateToFragment(R.id.locator_container, fragmentManager, fragmentManager.beginTransaction(), fragment,bundle);
    }

    private void setUpActionBar (){
        //Action bar title
        ActionBar actionBar = getSupportActionBar();
        // The default icon, title and up arrow are hidden so that only the custom view below is
        // shown.
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View mCustomView = LayoutInflater.from(this).inflate(com.selvimex.partscatalog.R.layout.partinfo_actionbar_custom, null);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);

        final TextView textview = (TextView) mCustomView.findViewById(com.selvimex.partscatalog.R.id.txt_actionbar_title);
        textview.setText(LocalizationHelper.getInstance().getLocaleString(this,R.string.SERVICE_LOCATOR,R.string.SERVICE_LOCATOR));

        // The back arrow is a TextView that draws a glyph, so it needs the icon font loaded in
        // onCreate.
        final TextView leftBackArrowText = (TextView) mCustomView.findViewById(com.selvimex.partscatalog.R.id.txtcrossimg);
        leftBackArrowText.setTypeface(typeFace);
        leftBackArrowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without setting a result.
                finish();
            }
        });

        // Branding colours are applied to the bar background, the title and the arrow once the
        // custom view is attached.
        CXBranding.getInstance().setActionBarColor(this,mCustomView);
        CXBranding.getInstance().setActionBarTitleColor(this,textview);
        CXBranding.getInstance().setActionBarBackArrowColor(this,leftBackArrowText);

        CXBranding.getInstance().setActionBarColor(this,mCustomView);

    }

    private void setAppTheme (){
        CXBranding.getInstance().setAppTheme(this, com.selvimex.partscatalog.R.style.BlueActionBarTheme2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result under request code 11053 is handled here; every other result
        // goes straight to super.
        if(resultCode == RESULT_OK  && requestCode == 11053) {
            String strLocatorData =  data.getStringExtra("LOCATION_DETAILS");
            Log.d("jordan :",""+strLocatorData);
            // If the extra is missing, no result is set and the activity stays open.
            if(strLocatorData != null) {
                Intent locatorIntent = new Intent();
                locatorIntent.putExtra("LOCATION_DETAILS", strLocatorData);
                // Only the LOCATION_DETAILS string is copied into a new Intent, so any other
                // extras from the child are not passed on.
                setResult(RESULT_OK, locatorIntent);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
