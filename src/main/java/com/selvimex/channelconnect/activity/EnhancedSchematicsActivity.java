/*
 * Shows schematics lists in a single frame. onCreate stores the instance for static access,
 * applies the theme and sets a custom action bar layout. Only when the launching intent has extras
 * does it pass them, with go_to_results set to 0, to a new SchematicsListFragment placed in the
 * frame. Later screens are swapped in through moveToFragment, and back navigation closes the
 * activity once the back stack is down to one entry.
 */
package com.selvimex.channelconnect.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.SchematicsListFragment;

public class EnhancedSchematicsActivity extends AppCompatActivity {
    FrameLayout frame_enhanced_schematics;
    private static EnhancedSchematicsActivity activityinstance;

    public static EnhancedSchematicsActivity getInstance() {
        return activityinstance;
    }

    public static TextView text_back_arrow_img, text_actionbar_title;

    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getInstance already returns this activity while the
        // base class setup and theme run.
        activityinstance = this;
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_enhanced_schematics);
        Typeface fontFamily = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");

        frame_enhanced_schematics = (FrameLayout)findViewById(R.id.frame_enhanced_schematics);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.parts_catalog_actionbar_in_keywords);

        extras = getIntent().getExtras();
        if (extras != null) {
            // The intent's extras bundle is changed in place before it becomes the fragment's
            // arguments; without extras the frame stays empty.
            extras.putInt("go_to_results",0);
            SchematicsListFragment schematicsListFragment = new SchematicsListFragment();
            schematicsListFragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_enhanced_schematics, schematicsListFragment).commit();
        }
    }

    private void setAppTheme() {
        setTheme(R.style.BlueActionBarTheme2);
    }

    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler.getInstance().navigateToFragment(R.id.frame_enhanced_schematics, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload forwards the bundle to the navigation handler along with the fragment.
     */
    public void moveToFragment(Fragment fragment, Bundle bundle) {
        try {
            NavigationHandler.getInstance().navigateToFragment(R.id.frame_enhanced_schematics, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment,bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With one or zero back-stack entries the activity is finished; the default back handling
        // still runs afterwards in every case.
        if(getSupportFragmentManager().getBackStackEntryCount()<=1)
            finish();
        super.onBackPressed();
    }
}
