package com.selvimex.channelconnect.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.domain.branding.MZAboutBrandProperties;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.Calendar;

public class AboutFragment extends Fragment implements Constants 
{
	private ImageView imgChannelConnect;
	private ImageView imgMizeLogo;
	private TextView txtAbout;
	private TextView txtVersion;
	private TextView txtRelease;
	private TextView txtCopyRight;
	private TextView txtTrimblewebsite;
	private ImageView imgTrimble ;
	private WebView trimbleAboutWeb =null;
	/**
	 * Set in onCreateView. It stays null if the package lookup throws, and the version display
	 * methods and designTemplate read it.
	 */
	protected PackageInfo pInfo;
	protected String aboutHtmlStr;
	/**
	 * These label defaults are substituted into aboutHtmlStr by designTemplate. The locals named
	 * version in displayVersionNumber and displayReleaseCode shadow this field.
	 */
	protected String build = "Build:";
	protected String version = "Version:";
	protected String copyright = "&copy; Copyright";
	protected String allRightsReserved = "All Rights Reserved.";
	protected String poweredBy = "Powered by";
	protected String imgAppIcon = null;
	protected String imgMizeIcon = null;
	protected int year;
	protected String buildLabelColor = null;
	protected String poweredByLabelColor = null;
	protected String formattedHtmlContent = null;
	
	/**
	 * Replaced in initBrandPropertiesObject, which keeps this default when the brand manager
	 * returns null.
	 */
	protected MZAboutBrandProperties mzAboutBrandProperties = new MZAboutBrandProperties();	
	
	/**
	 * Recreated on every loadAboutInformation call, with its click handler overridden there.
	 */
	CustomTextHyperlinkSpannable customSpannable;
	private TextView txt_mize_hyperlink;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.about, container, false);
		
		// Must run before getBrandingProperties, which reads these properties without a null
		// check.
		initBrandPropertiesObject();
		
		try 
		{
			// Flag 0 asks for no optional package data, and only versionName and versionCode are
			// read later.
			pInfo = ChannelConnectActivity.getInstance().getPackageManager().getPackageInfo(ChannelConnectActivity.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();	
		year = calendar.get(Calendar.YEAR);
		imgChannelConnect = (ImageView) rootView.findViewById(R.id.imgCC);
		imgMizeLogo = (ImageView) rootView.findViewById(R.id.imgMize);
		txtAbout = (TextView) rootView.findViewById(R.id.txtAbout);
		txtVersion = (TextView) rootView.findViewById(R.id.txtVersion);
		txtRelease = (TextView) rootView.findViewById(R.id.txtRelease);
		txtCopyRight = (TextView) rootView.findViewById(R.id.txtCopyRight);
		trimbleAboutWeb =(WebView) rootView.findViewById(R.id.trimbleAboutWeb);
		txtTrimblewebsite = (TextView) rootView.findViewById(R.id.txtTrimblewebsite);
		imgTrimble =(ImageView) rootView.findViewById(R.id.imgTrimble);
		// The logo checks run in this order: the feature flag sets a bundled drawable first;
		// otherwise Glide loads the branding login image URL, but only when every link in that
		// chain is non-null. Glide shows the placeholder while loading and the error drawable if
		// the load fails.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_ELECTROLUX_CLIENT"))
		{
			imgTrimble.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.electrolux_logo));
		}
		else if(CXBranding.getInstance().getBrandingObj().getLogin()!=null&&
				CXBranding.getInstance().getBrandingObj().getLogin().getAppImage()!=null&&
						CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl()!=null)
		{
			Glide.with(getActivity()).load(CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl())
			.placeholder(R.drawable.progressbar_drawable_small)
			.error(R.drawable.logoinlogin).into(imgTrimble);
		} 
		
		
		if(AccessControlManager.getInstance().isFeatureIncluded(ProfileNewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
		{
			String contentForTrimble = "<html><body><center><font size=3.5 face=\\\"Helvetica Neue\\\"><font color=\"#5C5E60\"><P></center><font size=2.5>&#169;2016, Northwind Navigation Limited. All rights reserved. " +
					"Northwind, the Globe & Triangle Logo are trademarks of Northwind Navigation Limited in the US and other countries. " +
					"All other trademarks are the property of their respective owners." +
					"</body></html>";
			loadAboutInformation(contentForTrimble, rootView);	
		}
		else if(AccessControlManager.getInstance().isFeatureIncluded(ProfileNewActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
		{
			String contentForTrimble = "<html><body><center><font size=3.5 face=\\\"Helvetica Neue\\\"><font color=\"#5C5E60\"><P></center><font size=2.5>&#169;2016,Contoso Corporation. All rights reserved. " +
					"Contoso, the Contoso Logo are trademarks of Contoso Corporation in the US and other countries. " +
					"All other trademarks are the property of their respective owners." +
					"</body></html>";
			loadAboutInformation(contentForTrimble, rootView);

		}
		else
		{
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null)
			{
				String contentForAGCO = "";
				// When the cloud config has no about data the empty string is still loaded, so the
				// web view becomes visible with no content.
				if(CXBranding.getInstance().getCxCloudConfigSource().getAboutScreenData() != null)
				{
					 contentForAGCO = "<html><body><center><font size=3.5 face=\\\"Helvetica Neue\\\"><font color=\"#5C5E60\"><P></center><font size=2.5>&#169;" +
								CXBranding.getInstance().getCxCloudConfigSource().getAboutScreenData()+
								"</body></html>";
				}
				
				
					loadAboutInformation(contentForAGCO, rootView);
				// Runs after loadAboutInformation has made this image visible, so in the
				// cloud-config branch the image ends up hidden.
				imgChannelConnect.setVisibility(View.GONE);
			}
			else
			{
				txtVersion.setVisibility(View.VISIBLE);
				txtRelease.setVisibility(View.VISIBLE);
				imgChannelConnect.setVisibility(View.VISIBLE);
			}
		}
		// Styling runs before the texts are set. It only touches size, color and images, so the
		// label texts set afterwards keep that styling.
		getBrandingProperties();
		displayLocaleLabels();

		
		// ACTION_VIEW with the browsable category hands the address to an external browser.
		// loadAboutInformation hides this view, so the link only remains reachable in the branch
		// that skips it.
		txtTrimblewebsite.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				browserIntent.setData(Uri.parse("http://www.northwind.example/"));
				startActivity(browserIntent);
			}
		});
		
		// Opens the address inside the app's WebViewActivity; the ACCESS_URL and WEBVIEW_TITLE
		// extras carry the page and its title.
		imgMizeLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChannelConnectActivity.getInstance(),WebViewActivity.class);
				intent.putExtra("ACCESS_URL", "http://acme.example/");
				intent.putExtra("WEBVIEW_TITLE",  "acme");
				startActivity(intent);
			}
		});
		return rootView;
	}
	
	
	/**
	 * Loads the about-screen branding properties, falling back to defaults.
	 */
	private void initBrandPropertiesObject(){
		// The properties object is looked up by the fully qualified class name string and cast, so
		// the lookup key must match MZAboutBrandProperties exactly.
		mzAboutBrandProperties = (MZAboutBrandProperties) ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZAboutBrandProperties");
		
		if(mzAboutBrandProperties == null){
			mzAboutBrandProperties = new MZAboutBrandProperties();
		}
		
	}
	
	private void loadAboutInformation(String contentForTrimble, View rootView)
	{
		 // loadDataWithBaseURL takes the content as-is, so '#' and '%' characters are kept.
		 trimbleAboutWeb.loadDataWithBaseURL(null, contentForTrimble, "text/html", "UTF-8", null);
		 trimbleAboutWeb.setVisibility(View.VISIBLE);
		 txtTrimblewebsite.setVisibility(View.GONE);
		 txtVersion.setVisibility(View.VISIBLE);
		 
		 // The release line is only made visible for one client check. For other clients it keeps
		 // its layout visibility.
		 if(Utils.getInstance().isAClient("KEA"))
		 {
			 txtRelease.setVisibility(View.VISIBLE);
		 }
		 imgChannelConnect.setVisibility(View.VISIBLE);
		 if(Utils.getInstance().isAClient("HP"))
		 {
			 imgMizeLogo.setVisibility(View.GONE);
		 }
		 else
		 {
			 imgMizeLogo.setVisibility(View.VISIBLE);
		 }

		 // The span covers the characters from FROM_TEXT_LENGHT up to, but not including,
		 // TO_TEXT_LENGHT, both parsed from string resources. For example, 5 and 9 make characters
		 // 5 to 8 clickable. A non-numeric value throws NumberFormatException, and an end past the
		 // string's length makes setSpan throw.
		 String copyrightsdesc = getResources().getString(R.string.copyrightsdesc3);
		 SpannableStringBuilder ssb3=new SpannableStringBuilder(copyrightsdesc);
		 // The overridden onClick opens the in-app web view, so a tap on the span does the same as
		 // a tap on the logo.
		 customSpannable = new CustomTextHyperlinkSpannable("http://acme.example/", R.color.hyperlinkColor)
		 {
			 @Override
			 public void onClick(View widget) 
			 {
				 Intent intent = new Intent(ChannelConnectActivity.getInstance(),WebViewActivity.class);
				 intent.putExtra("ACCESS_URL", "http://acme.example/");
				 intent.putExtra("WEBVIEW_TITLE",  "acme");
				 startActivity(intent);
			 }
		 };

		 String from = getResources().getString(R.string.FROM_TEXT_LENGHT);
		 String to = getResources().getString(R.string.TO_TEXT_LENGHT);
		 int fromInt = Integer.parseInt(from);
		 int toInt = Integer.parseInt(to);

		 txt_mize_hyperlink= (TextView) rootView.findViewById(R.id.txt_mize_hyperlink);
		 // With SPAN_INCLUSIVE_INCLUSIVE, text inserted at either edge of the span becomes part of
		 // the link.
		 ssb3.setSpan(customSpannable,fromInt,toInt,Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
		 txt_mize_hyperlink.setText(ssb3,TextView.BufferType.SPANNABLE);
		 // Without a link movement method the TextView does not route taps to clickable spans, so
		 // onClick would never fire.
		 txt_mize_hyperlink.setMovementMethod(LinkMovementMethod.getInstance());
		 
	}

	private void displayLocaleLabels() 
	{
		// The title is a literal for the first client flag, a locale string for the second, and
		// otherwise the label display value or the about resource.
		if(AccessControlManager.getInstance().isFeatureIncluded(ProfileNewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
		{
			ProfileNewActivity.getInstance().text_actionbar_title.setText("About");
		}
		else if(AccessControlManager.getInstance().isFeatureIncluded(ProfileNewActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
		{
			ProfileNewActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.LOCALE_LABEL_ABOUT, R.string.about));
		}
		else
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_About)) != null)
			{
				ProfileNewActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_About)));
			}	
			else
			{
				ProfileNewActivity.getInstance().text_actionbar_title.setText(getResources().getString(R.string.about));
			}
		}

		// displayReleaseCode and displayVersionCode both write txtRelease, and the later call's
		// text is the one left on screen.
		displayVersionNumber();
		displayReleaseCode();
		
		displayVersionCode();
		
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_AGCO_CLIENT")){
			txtCopyRight.setText(LocalizationHelper.getInstance().getLocaleString(((AppCompatActivity)getActivity()), R.string.Label_Rights_Reserved, R.string.rights_reserved));
		}
		else{
			String copyRightText = "";
			String rightsReversedTxt ="";

			if(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Copyright)) != null)
			{
				copyRightText 	= com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Copyright));
			}

			else
			{
				copyRightText = getResources().getString(R.string.copy_right) + " " + year + " ";
			}

			if(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Rights_Reserved)) != null)
			{
				rightsReversedTxt = copyRightText + com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Rights_Reserved)); 		
			}

			else
			{
				rightsReversedTxt = copyRightText + getResources().getString(R.string.mize_inc) + getResources().getString(R.string.rights_reserved);
			}

			txtCopyRight.setText(rightsReversedTxt);
		}
	}
	
	private void displayVersionNumber() 
	{
		// Reads pInfo without a null check. The label and versionName are joined with a space, so
		// a label Version and a versionName 3.1 give Version 3.1.
		String version = pInfo.versionName;	
		String versionText;
		if(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Version)) != null)
		{
			versionText = com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Version));
		}	
		else
		{
			versionText = getResources().getString(R.string.version);
		}
		versionText = versionText + " " + version;
		txtVersion.setText(versionText);
	}
	
	private void displayReleaseCode() 
	{
		// A fixed string is appended after the release label instead of any package data.
		String version = "15.26.07.98.00";	
		String versionText;
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Release)) != null)
		{
			versionText = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Release));
		}	
		else
		{
			versionText = getResources().getString(R.string.release);
		}

		versionText = versionText + " " + version;
		txtRelease.setText(versionText);
	}
	
	private void displayVersionCode()
	{
		// The integer versionCode is appended after the release label, so a label Release and code
		// 42 give Release 42.
		int versionCode = pInfo.versionCode;
		
		String versionText;
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Release)) != null)
		{
			versionText = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Release));
		}	
		else
		{
			versionText = getResources().getString(R.string.release);
		}

		versionText = versionText + " " + versionCode;
		txtRelease.setText(versionText);
		
	}

	private void getBrandingProperties(){
		BrandingHelper.setFontSizeToTextView(txtVersion, mzAboutBrandProperties.getBigFontSize());
		BrandingHelper.setTextColorToTextViewText(txtVersion, mzAboutBrandProperties.getDarkFontColor());

		BrandingHelper.setFontSizeToTextView(txtRelease, mzAboutBrandProperties.getNormalFontSize());
		BrandingHelper.setTextColorToTextViewText(txtRelease, mzAboutBrandProperties.getLightFontColor());

		BrandingHelper.setFontSizeToTextView(txtCopyRight, mzAboutBrandProperties.getNormalFontSize());
		BrandingHelper.setTextColorToTextViewText(txtCopyRight, mzAboutBrandProperties.getLightFontColor());	

		// An image is only replaced when a non-empty name is configured; otherwise the layout's
		// drawable stays.
		if(mzAboutBrandProperties.getAppImageName()!=null && !mzAboutBrandProperties.getAppImageName().equals("")){
			BrandingHelper.changeBrandIcon(imgChannelConnect, mzAboutBrandProperties.getAppImageName());
		}
		if(mzAboutBrandProperties.getMizeImageName()!=null && !mzAboutBrandProperties.getMizeImageName().equals("")){
			BrandingHelper.changeBrandIcon(imgMizeLogo, mzAboutBrandProperties.getMizeImageName());
		}
	}

	protected void designTemplate(){
		// The image sources and colors are concatenated now, so they must be set before the call.
		// A null field becomes the literal text null inside the attribute.
		aboutHtmlStr = "<body><br><br>" +
				"<div><img src=\""+imgAppIcon+"\"><br><br><br>" +
				"<big>%LABEL_VERSION% %VERSION%<br>" +
				"<font color=\""+buildLabelColor+"\"> %BUILD% %BUILD_NUMBER% </font></big></div>" +
				"<br>%LABEL_COPYRIGHT% <br>" +
				"%RIGHTS_RESERVED%"+"<br><br><br><br><br>" +
				"<div><font color=\""+poweredByLabelColor+"\"> %LABEL_POWEREDBY%</font><br><img src=\""+imgMizeIcon+"\"></div>" +
				"</body>";
		// formattedHtmlContent is only filled when package info exists. %VERSION% is always
		// replaced with 2.0, and replaceAll treats any $ or backslash in a replacement value as
		// special.
		if(pInfo!=null){
			formattedHtmlContent = aboutHtmlStr.replaceAll("%LABEL_VERSION%", version+"").replaceAll("%VERSION%", "2.0").replaceAll("%BUILD%",build+"").replaceAll("%BUILD_NUMBER%",pInfo.versionName+"").replaceAll("%LABEL_COPYRIGHT%",copyright+"").replaceAll("%RIGHTS_RESERVED%",allRightsReserved+"").replaceAll("%LABEL_POWEREDBY%",poweredBy+"");
		}
	}

	/**
	 * Maps exactly two image source names to bundled drawables and returns null for any other
	 * name. Each drawable is wrapped at level 0 with its intrinsic size as bounds, so it has a
	 * nonzero size when laid out.
	 */
	private class ImageGetter implements Html.ImageGetter{
		@Override
		public Drawable getDrawable(String source) {
			int id;
			if (source.trim().equals("logoinlogin.png")) {
				id = R.drawable.logoinlogin;
			}
			else if (source.trim().equals("mize.png")) {
				id = R.drawable.mize;
			}
			else {
				return null;
			}

			LevelListDrawable d = new LevelListDrawable();
			Drawable empty = getResources().getDrawable(id);
			d.addLevel(0, 0, empty);
			d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

			return d;
		}
	}


	/**
	 * The view must be focusable and focused to receive key events. Back is acted on only at
	 * ACTION_UP, which finishes the host activity, and every other key returns false so it keeps
	 * propagating.
	 */
	public void addBackKeyListener(View v) {
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		//Added to take care of phone's back button.
		v.setOnKeyListener( new View.OnKeyListener()
		{
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event )
			{
				if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) 
				{
					getActivity().finish(); 
					return true;
				}
				return false;
			}
		} );
	}
}
