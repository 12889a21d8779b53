/*
 * Settings menu with four rows: app settings, profile, about and logout. Three of them open a
 * fragment through MainActivity.navigateToTabFragment, and logout calls doLogout. onCreateView
 * loads the branding properties before binding views, because ApplyBrandingToSettings reads them
 * once the views exist. Localized labels replace the layout texts where LocalizationHelper returns
 * a value. onResume saves the action bar navigation mode and switches to standard, and onPause
 * restores it, so the two calls work as a pair.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZSettingsBrandProperties;
import com.selvimex.domain.localization.Label;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

public class SettingsFragment extends Fragment {

    public LinearLayout layProfile;
    public LinearLayout layLogout;
    public TextView txtAbout;
    public TextView txtLogout;
    protected Label[] mLabels;
    protected int navMode;
    protected boolean isAppLabelsDownloaded = false;
    private MizeUtil.NavigateToTabFragmentListener mCallback;
    private LinearLayout layAppSettings;
    private LinearLayout layAbout;
    private TextView txtAppSettings;
    private TextView txtProfile;
    private ImageView appSettingsImageView;
    private ImageView profileImageView;
    private ImageView aboutImageView;
    private ImageView logoutImageView;
    /**
     * Starts as a default instance; initBrandPropertiesObject replaces it with the brand manager's
     * object when one exists.
     */
    private MZSettingsBrandProperties mzSettingsBrandProperties=new MZSettingsBrandProperties();

    public SettingsFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.settings_layout, container, false);

        // Must run before ApplyBrandingToSettings, which reads every icon, size and color from
        // this object.
        initBrandPropertiesObject();

        layAppSettings = (LinearLayout) v.findViewById(R.id.layAppSettings);
        layProfile = (LinearLayout) v.findViewById(R.id.layProfile);
        layAbout = (LinearLayout) v.findViewById(R.id.layAbout);
        layLogout = (LinearLayout) v.findViewById(R.id.layLogout);

        txtAppSettings = (TextView) v.findViewById(R.id.txtAppSettings);
        txtProfile = (TextView) v.findViewById(R.id.txtProfile);
        txtAbout = (TextView) v.findViewById(R.id.txtAbout);
        txtLogout = (TextView) v.findViewById(R.id.txtLogout);
        appSettingsImageView=(ImageView) v.findViewById(R.id.appSettingsImageView);
        profileImageView=(ImageView) v.findViewById(R.id.profileImageView);
        aboutImageView=(ImageView) v.findViewById(R.id.aboutImageView);
        logoutImageView=(ImageView) v.findViewById(R.id.logoutImageView);

        layAppSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is built on each tap, so each visit starts fresh.
                AppSettingsFragment appSettingF = new AppSettingsFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(appSettingF, null);
            }
        });

        layProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFragment ProfileF = new ProfileFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(ProfileF, null);
            }
        });

        layAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, About reuses the instance MainActivity holds.
                AboutFragment aboutF = MainActivity.getMainActivityInstance().getAboutFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(aboutF, null);
            }
        });

        layLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getMainActivityInstance().doLogout();
            }
        });

        displayLocaleLabels();

        ApplyBrandingToSettings();

        return v;
    }

    /**
     * Applies four icons and, for each of the four rows, a label size, a label color and a
     * background. Every value comes from mzSettingsBrandProperties, which is a default instance
     * when the brand manager has none.
     */
    private void ApplyBrandingToSettings() {

        BrandingHelper.changeBrandIcon(appSettingsImageView,mzSettingsBrandProperties.getAppSettingsImageName());
        BrandingHelper.changeBrandIcon(profileImageView, mzSettingsBrandProperties.getProfileImageName());
        BrandingHelper.changeBrandIcon(aboutImageView, mzSettingsBrandProperties.getAboutImageName());
        BrandingHelper.changeBrandIcon(logoutImageView, mzSettingsBrandProperties.getLogoutImageName());
        BrandingHelper.setFontSizeToTextView(txtAppSettings, mzSettingsBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(txtAbout,mzSettingsBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(txtLogout,mzSettingsBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(txtProfile,mzSettingsBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtAppSettings,mzSettingsBrandProperties.getLabelFontColor());
        BrandingHelper.setTextColorToTextViewText(txtAbout,mzSettingsBrandProperties.getLabelFontColor());
        BrandingHelper.setTextColorToTextViewText(txtLogout,mzSettingsBrandProperties.getLabelFontColor());
        BrandingHelper.setTextColorToTextViewText(txtProfile,mzSettingsBrandProperties.getLabelFontColor());
        BrandingHelper.setLayoutBgColor(layAppSettings,mzSettingsBrandProperties.getBackgroundColor());
        BrandingHelper.setLayoutBgColor(layAbout,mzSettingsBrandProperties.getBackgroundColor());
        BrandingHelper.setLayoutBgColor(layLogout,mzSettingsBrandProperties.getBackgroundColor());
        BrandingHelper.setLayoutBgColor(layProfile,mzSettingsBrandProperties.getBackgroundColor());
    }

    @Override
    public void onResume() {
        // The current mode is saved before it is overwritten, so onPause can put back whatever the
        // previous screen used.
        navMode = MainActivity.getInstance().getSupportActionBar().getNavigationMode();
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Hides the "new" action, and the following invalidate redraws the menu without it.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the mode saved in onResume; onResume must run first for navMode to hold a real
        // value.
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(navMode);
    }

    private void displayLocaleLabels() {
        // The title falls back to the settings resource string. The row labels below have no
        // fallback and keep their layout text when no localized value exists, and the About label
        // is never set here.
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Settings)) != null) {
            MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Settings)));
        } else {
            MainActivity.getInstance().setTitle(getResources().getString(R.string.settings));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_App_Settings)) != null) {
            txtAppSettings.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_App_Settings)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)) != null) {
            txtProfile.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Logout)) != null) {
            txtLogout.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Logout)));
        }
    }

    private void initBrandPropertiesObject() {
        // Properties are looked up by the class's full name and cast to MZSettingsBrandProperties.
        mzSettingsBrandProperties=(MZSettingsBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties(MZSettingsBrandProperties.class.getName());
        // A missing entry falls back to defaults, so the branding getters are always called on an
        // object.
        if (mzSettingsBrandProperties==null){
            mzSettingsBrandProperties=new MZSettingsBrandProperties();
        }
    }

}
