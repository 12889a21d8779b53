/*
 * Hosts ChangePasswordFragment in R.id.content_frame_change_pwd and passes it a "pwdPolicy" string
 * from the launching intent when one is present. onCreate first stores the running instance in a
 * static field. It then loads branding from the "brand.properties" asset and applies the theme
 * before setting the layout. After that it installs a branded custom action bar with a bold title.
 * Other classes reach the running activity through getInstance(). Back presses are ignored, and
 * onResume locks the screen to portrait when the matching feature is included.
 */
package com.selvimex.channelconnect.activity;

import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.ChangePasswordFragment;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ChangePasswordActivity extends AppCompatActivity {

    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    public MZBrandCommon branding = null;

    public static ActionBar actionBar;
    /**
     * Static, so the title view can be reached without an activity reference; it points at the
     * latest created instance's view.
     */
    public static TextView text_actionbar_title;

    // Global instance of this activity - used for
    // outside classes to interact with the activity
    private static ChangePasswordActivity activityinstance;

    // Returns an instance of this activity
    public static ChangePasswordActivity getInstance() {
        return activityinstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must stay before setAppTheme, because getMZBranding stores the manager through
        // getInstance() and would get null if this ran later.
        activityinstance = this;
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        setAppTheme();

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        setContentView(R.layout.activity_change_password);

        Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        View customActionbar = LayoutInflater.from(this).inflate(R.layout.change_pwd_actionbar_custom, null);
        text_actionbar_title = (TextView) customActionbar.findViewById(R.id.text_cpwd_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this,customActionbar);

        actionBar.setCustomView(customActionbar);
        actionBar.setDisplayShowCustomEnabled(true);

        try
        {
            Bundle args = new Bundle();
            // Extras are null-checked; when the key is absent the fragment receives an empty
            // bundle.
            if(getIntent() != null &&getIntent().getExtras() != null && getIntent().getExtras().containsKey("pwdPolicy"))
            {
                args.putString("pwdPolicy", getIntent().getExtras().getString("pwdPolicy"));
            }

            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_change_pwd, getSupportFragmentManager(), transaction, new ChangePasswordFragment(), args);
        }
        catch (Exception e)
        {
            // A failure while adding the fragment is only logged, leaving the content frame empty.
            e.printStackTrace();
        }
    }
    /**
     * The back press is consumed with no action, so the back button does not leave this screen.
     */
    @Override
    public void onBackPressed() {


    }
    @Override
    protected void onResume() {
        super.onResume();

        // Portrait is forced only when this feature is included; otherwise the orientation is left
        // as it is.
        if (AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_FORCE_ENABLE_PORTRAIT"))
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    private void setAppTheme()
    {
        branding = getMZBranding();
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }
    /**
     * Takes a fresh manager from the factory and initialises it from the "brand.properties" asset,
     * whose stream try-with-resources closes. A missing asset returns null before anything is
     * stored. Other IO errors are logged and the manager is still stored and queried. T is
     * inferred from the caller, with no check against the returned properties.
     */
    public <T extends MZBrandCommon> T getMZBranding() {
        brandManager = BrandingFactory.getBrandingManager();
        AssetManager assetManager = getAssets();
        try (InputStream inputStream = assetManager.open("brand.properties")) {
            brandManager.init(inputStream);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // During onCreate this instance is the current activity, so it publishes the initialised
        // manager on the activity itself.
        ChangePasswordActivity.getInstance().brandManager = brandManager;
        T branding = brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
        return branding;
    }
}
