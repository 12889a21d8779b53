/*
 * Builds an About screen as one HTML string shown in a single TextView. onCreateView loads the
 * About branding properties, reads the app's package info and the current year, replaces the
 * default label fields with localized text, and copies the branding colors. It then fills the HTML
 * template and renders it with an ImageGetter that turns the template's two img tags into
 * drawables. onResume switches the action bar to standard navigation and remembers the previous
 * mode, which onPause puts back.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZAboutBrandProperties;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

import java.util.Calendar;

public class AboutFragment extends Fragment{
	
	/**
	 * Filled in onCreateView and stays null if the package lookup fails, in which case
	 * designTemplate leaves formattedHtmlContent unset.
	 */
	protected PackageInfo pInfo;
	protected int year;
	/**
	 * These are the defaults for the template text; displayLocaleLabels overwrites each one only
	 * when its localization lookup returns a non-null value.
	 */
	protected String build = "Build:";
	protected String version = "Version:";
	protected String copyright = "&copy; Copyright";
	protected String mize = "Mize";
	protected String inc = "Inc.";
	protected String allRightsReserved = "All Rights Reserved.";
	protected String poweredBy = "Powered by";
	protected String aboutHtmlStr;
	protected String imgAppIcon=null;
	protected String imgMizeIcon=null;
	/**
	 * Both colors are inserted verbatim into font color attributes and stay null when branding
	 * supplies no value.
	 */
	protected String buildLabelColor=null;
	protected String poweredByLabelColor=null;
	protected MZAboutBrandProperties mzAboutBrandProperties = new MZAboutBrandProperties();
	protected String formattedHtmlContent =null;
	private TextView txtAbout;
	private MizeUtil.NavigateToTabFragmentListener mCallback;
	/**
	 * The action bar navigation mode seen on resume, restored on pause.
	 */
	protected int navMode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView = inflater.inflate(
				R.layout.about_layout, container, false);
		 
		// Branding has to be loaded here, before getBrandingProperties reads it further down.
		initBrandPropertiesObject();
		try {
			// Flag 0 requests basic package info, which already carries the versionCode and
			// versionName the template uses.
			pInfo = MainActivity.getInstance().getPackageManager().getPackageInfo(MainActivity.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		year = Calendar.getInstance().get(Calendar.YEAR);
		// Localized labels must be resolved before the template is filled, because designTemplate
		// reads these label fields.
		displayLocaleLabels();
		//Apply Branding Properties
		getBrandingProperties();
		// Runs after the calls above because it reads pInfo, every label field and both colors
		// they set.
		designTemplate();
		txtAbout = (TextView)rootView.findViewById(R.id.txtAbout);
		// The ImageGetter supplies drawables for the img tags, and with no tag handler Html skips
		// tags it does not know.
		txtAbout.setText(Html.fromHtml(formattedHtmlContent,  new ImageGetter(), null));
		
		return rootView;
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		// The current mode is saved before standard navigation is forced, so onPause can restore
		// it.
		navMode = MainActivity.getInstance().getSupportActionBar().getNavigationMode();
		MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}
	
	@Override
	public void onPause() {		
		super.onPause();
			// Restores the mode captured in onResume, so it relies on onResume having run first.
			MainActivity.getInstance().getSupportActionBar().setNavigationMode(navMode);
	}
	
	//Initialise Branding Properties Object.
		private void initBrandPropertiesObject(){
			// Properties are looked up by the fully qualified class name and cast to this type.
			mzAboutBrandProperties = (MZAboutBrandProperties)MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZAboutBrandProperties");
			//If Object is null, then create a new instance.
			if(mzAboutBrandProperties==null){
				mzAboutBrandProperties = new MZAboutBrandProperties();
			}
		}
	
	private void displayLocaleLabels(){
		// Each lookup uses the string resource's text as the localization key. A null result means
		// no localized value, so the title falls back to the about resource.
		if (LocalizationHelper.getLabelDisplayValue(AboutFragment.this
				.getResources().getString(R.string.Label_About)) != null) {
			MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(AboutFragment.this
					.getResources().getString(R.string.Label_About)));
		}else{
			MainActivity.getInstance().setTitle(getResources().getString(R.string.about));
		}
		
		// Build, version, rights and powered-by keep their field defaults when no localized value
		// exists.
		if (LocalizationHelper.getLabelDisplayValue(AboutFragment.this
				.getResources().getString(R.string.Label_Build)) != null) {
			build = LocalizationHelper.getLabelDisplayValue(AboutFragment.this
					.getResources().getString(R.string.Label_Build));
		}

		if (LocalizationHelper.getLabelDisplayValue(AboutFragment.this
				.getResources().getString(R.string.Label_Version)) != null) {
			version = LocalizationHelper
					.getLabelDisplayValue(AboutFragment.this.getResources()
							.getString(R.string.Label_Version));
		}

		if (LocalizationHelper.getMessageDisplayValue(AboutFragment.this
				.getResources().getString(R.string.Msg_Copyright)) != null) {
			copyright = LocalizationHelper
					.getMessageDisplayValue(AboutFragment.this.getResources()
							.getString(R.string.Msg_Copyright));
		}else{
			copyright = getResources().getString(R.string.copy_right);
		}

		if (LocalizationHelper.getMessageDisplayValue(AboutFragment.this
				.getResources().getString(R.string.Msg_Rights_Reserved)) != null) {
			allRightsReserved = LocalizationHelper
					.getMessageDisplayValue(AboutFragment.this.getResources()
							.getString(R.string.Msg_Rights_Reserved));
		}

		if (LocalizationHelper.getLabelDisplayValue(AboutFragment.this
				.getResources().getString(R.string.Label_Powered_By)) != null) {
			poweredBy = LocalizationHelper
					.getLabelDisplayValue(AboutFragment.this.getResources()
							.getString(R.string.Label_Powered_By));
		}
	}
		
	/**
	 * Copies only non-null branding values, so a field keeps its earlier value when a property is
	 * absent. Colors are trimmed before they go into HTML attributes.
	 */
	private void getBrandingProperties(){
		if(mzAboutBrandProperties!=null){
			if(mzAboutBrandProperties.getAppImageName()!=null){
				imgAppIcon = mzAboutBrandProperties.getAppImageName();
			}
			
			if(mzAboutBrandProperties.getMizeImageName()!=null){
				imgMizeIcon = mzAboutBrandProperties.getMizeImageName();
			}
			
			if(mzAboutBrandProperties.getBuildLabelColor()!=null){
				if(mzAboutBrandProperties.getBuildLabelColor()!=null){
					buildLabelColor = mzAboutBrandProperties.getBuildLabelColor().trim();
				}
				
			}
			
			// The powered-by color is applied whenever it is set.
			if(mzAboutBrandProperties.getPoweredByLabelColor()!=null){
				if(mzAboutBrandProperties.getPoweredByLabelColor()!=null){
					poweredByLabelColor = mzAboutBrandProperties.getPoweredByLabelColor().trim();
				}
				
			}
			
		}
	}
	
	protected void designTemplate(){
		// Colors are concatenated straight into the markup, so a null color becomes the text null
		// inside the attribute. The percent placeholders are filled below.
		aboutHtmlStr = "<body><br><br><div><img src=\"company_logo\"><br><br><br><big>%LABEL_VERSION% %VERSION%<br><font color=\""+buildLabelColor+"\"> %BUILD% %BUILD_NUMBER% </font></big></div><br>%LABEL_COPYRIGHT% <br>%RIGHTS_RESERVED%<br><br><br><br><br><div><font color=\""+poweredByLabelColor+"\"> %LABEL_POWEREDBY%</font><br><img src=\"mize_logo\"></div></body>";
		if(pInfo!=null){
			// No placeholder is a substring of another, since %VERSION% and %LABEL_VERSION% differ
			// at the underscore, so the order of replacement does not matter. replaceAll treats
			// each value as replacement syntax, so a $ or backslash in a localized label is not
			// copied literally. Example: versionCode 12 and versionName 2.3.1 give a version of
			// 12.0 and build text 2.3.1.
			formattedHtmlContent = aboutHtmlStr.replaceAll("%LABEL_VERSION%", "" + version)
					.replaceAll("%VERSION%", pInfo.versionCode + ".0")
					.replaceAll("%BUILD%" , "" + build)
					.replaceAll("%BUILD_NUMBER%", "" + pInfo.versionName)
					.replaceAll("%LABEL_COPYRIGHT%" , "" + copyright)
					.replaceAll("%RIGHTS_RESERVED%","" + allRightsReserved)
					.replaceAll("%LABEL_POWEREDBY%" , "" + poweredBy);
		}
	}
	
	/**
	 * Resolves img src values from the template to drawable resources while Html.fromHtml builds
	 * the styled text.
	 */
	private class ImageGetter implements Html.ImageGetter 
    {

        @Override
        public Drawable getDrawable(String sourcePath) 
        {   
         int resourceId=0;
         // Only the two names used in the template are recognized, and any other src gets null.
         if(sourcePath.trim().equals("company_logo"))
         {
          resourceId=R.drawable.company_logo;
         }else if(sourcePath.trim().equals("mize_logo"))
         {
          resourceId=R.drawable.mize_logo;
         }else
         {
          return null;
         }


         // The resource is wrapped as the single level-0 entry of a LevelListDrawable.
         LevelListDrawable d = new LevelListDrawable();
         Drawable empty = getResources().getDrawable(resourceId);
         d.addLevel(0, 0, empty);
         // Bounds must be set because Html draws an image at its bounds. Using the intrinsic size
         // keeps each logo at its native dimensions.
         d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

         return d;
        }
    }
	 
}
