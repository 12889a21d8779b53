/*
 * Shows the app settings screen with language, email notification and profile rows. onCreateView
 * fetches the settings branding from MainActivity and binds the views. It wires the language row
 * to open the language selection fragment, sets localized text, then applies branding icons, font
 * sizes, colors and backgrounds. Each resume hides the profile row and the new action and forces
 * standard navigation, while each pause switches the action bar to tab navigation.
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

public class AppSettingsFragment extends Fragment
{
	
	protected LinearLayout layProfile;
	protected Label [] mLabels;
	protected boolean isAppLabelsDownloaded = false;
	/**
	 * The navigation mode is stored as text, and because of the null check in onResume it keeps
	 * the value from the first resume.
	 */
	protected String navMode;
	protected LinearLayout layEmailNotification;
	private TextView txtProfile;
	private TextView txtLangSelection;
	private TextView txtEmailNotification;
	private ImageView languageSelectionImageView;
	private ImageView emailNotificationImageView;
	private LinearLayout layLangSelection;
	private MizeUtil.NavigateToTabFragmentListener mCallback;
	private MZSettingsBrandProperties mzSettingsBrandProperties = new MZSettingsBrandProperties();
	/**
	 * Set when the language row is tapped, just before navigating away.
	 */
	protected boolean isNext = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView = inflater.inflate(
				R.layout.app_settings_layout, container, false);
		 
		// Branding has to be fetched first because ApplyBrandingToAppSettings reads it at the end
		// of this method.
		initBrandPropertiesObject();
	
		layLangSelection = (LinearLayout) rootView.findViewById(R.id.layLangSelection);
		layEmailNotification = (LinearLayout) rootView.findViewById(R.id.layEmailNotification);
		layProfile = (LinearLayout) rootView.findViewById(R.id.layProfile);
		
		txtProfile = (TextView)rootView.findViewById(R.id.txtProfile);
		txtLangSelection = (TextView)rootView.findViewById(R.id.txtLangSelection);
		txtEmailNotification = (TextView)rootView.findViewById(R.id.txtEmailNotification);
		languageSelectionImageView=(ImageView)rootView.findViewById(R.id.languageSelectionImageView);
		emailNotificationImageView=(ImageView)rootView.findViewById(R.id.emailNotificationImageView);
		
		
		// Open the language selection screen on tap
		layLangSelection.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				isNext = true;
				// Standard navigation is forced before switching screens, and the language
				// fragment is obtained from MainActivity rather than created here.
				MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				final LanguageSelectionFragment langSelectionFragment = 
						MainActivity.getMainActivityInstance().getLanguageSelectionFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(langSelectionFragment, null);
			}});
		
		// Runs after the views are bound because it writes into the TextViews found above.
		displayLocaleLabels();
		
		ApplyBrandingToAppSettings();
		
		return rootView;
	}
	
	/**
	 * The language and email rows share the same font size, font color and background from one
	 * properties object. The profile row and its text get none of this styling.
	 */
	private void ApplyBrandingToAppSettings() {
		// Change Image Icon
		BrandingHelper.changeBrandIcon(languageSelectionImageView,mzSettingsBrandProperties.getLanguageSelectionImageName());
		BrandingHelper.changeBrandIcon(emailNotificationImageView,mzSettingsBrandProperties.getEmailNotificationImageName());
		
		// Changing Font Size
		BrandingHelper.setFontSizeToTextView(txtLangSelection, mzSettingsBrandProperties.getLabelFontSize());
		BrandingHelper.setFontSizeToTextView(txtEmailNotification, mzSettingsBrandProperties.getLabelFontSize());
		
		
		//Changing Label Font color
		BrandingHelper.setTextColorToTextViewText(txtLangSelection, mzSettingsBrandProperties.getLabelFontColor());
		BrandingHelper.setTextColorToTextViewText(txtEmailNotification, mzSettingsBrandProperties.getLabelFontColor());

		// Change the Background Color of the Layout
		BrandingHelper.setLayoutBgColor(layLangSelection,mzSettingsBrandProperties.getBackgroundColor());
		BrandingHelper.setLayoutBgColor(layEmailNotification,mzSettingsBrandProperties.getBackgroundColor());
	}
	
	@Override
	public void onResume() {
		// Only the first resume records the mode, and later resumes keep that first value.
		if(navMode==null)
		navMode = MainActivity.getInstance().getSupportActionBar().getNavigationMode()+"";
		// Clearing the flag and invalidating the menu makes the activity rebuild its options menu
		// without the new action.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getInstance().invalidateOptionsMenu();
		// The profile row is hidden on every resume, whatever the layout declares.
		layProfile.setVisibility(View.GONE);
	        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);


		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Pausing switches to tab navigation whatever mode onResume recorded.
		MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		super.onPause();
	}

	private void displayLocaleLabels(){
		// Each lookup uses the string resource's text as its key, and a null result falls back to
		// the appSettings resource for the title.
		if (LocalizationHelper.getLabelDisplayValue(AppSettingsFragment.this
				.getResources().getString(R.string.Label_App_Settings)) != null) {
			MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(AppSettingsFragment.this
					.getResources().getString(R.string.Label_App_Settings)));
		}else{
			MainActivity.getInstance().setTitle(getResources().getString(R.string.appSettings));
		}
		
		// The language and email rows keep their layout text when no localized value exists, while
		// the profile row falls back to a resource string.
		if (LocalizationHelper.getLabelDisplayValue(AppSettingsFragment.this
				.getResources().getString(R.string.Label_Lang_Selection)) != null) {
			txtLangSelection.setText(LocalizationHelper.getLabelDisplayValue(AppSettingsFragment.this
					.getResources().getString(R.string.Label_Lang_Selection)));
		}
		
		if (LocalizationHelper.getLabelDisplayValue(AppSettingsFragment.this
				.getResources().getString(R.string.Label_Email_Notification)) != null) {
			txtEmailNotification.setText(LocalizationHelper.getLabelDisplayValue(AppSettingsFragment.this
					.getResources().getString(R.string.Label_Email_Notification)));
		}
		
		if (LocalizationHelper.getLabelDisplayValue(AppSettingsFragment.this
				.getResources().getString(R.string.Label_Profile)) != null) {
			txtProfile.setText(LocalizationHelper.getLabelDisplayValue(AppSettingsFragment.this
					.getResources().getString(R.string.Label_Profile)));
		}else{
			txtProfile.setText(getResources().getString(R.string.profile));
		}
	}
	
	//Initialise Branding Properties Object.
	private void initBrandPropertiesObject(){
		// Properties are looked up by fully qualified class name, and a null result is replaced
		// with a default instance below.
		mzSettingsBrandProperties = (MZSettingsBrandProperties)MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSettingsBrandProperties");
		//If Object is null, then create a new instance.
		if(mzSettingsBrandProperties==null){
			mzSettingsBrandProperties = new MZSettingsBrandProperties();
		}
	}
}
