/*
 * Renders a link as underlined, non-bold, non-struck text. The colour comes from a feature flag,
 * the colour passed in, or branding, and the link string stays available through getUrl.
 */
package com.selvimex.channelconnect.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class CustomTextHyperlinkSpannable extends ClickableSpan
	{
	String Url;

	int hyperlink_color;
	
	
	/**
	 * color is a resource id, since updateDrawState passes it to getColor.
	 */
	public CustomTextHyperlinkSpannable(String hlink,int color) {
		Url = hlink;
		hyperlink_color = color;
	}

	@Override
	public void updateDrawState(TextPaint ds) { // override updateDrawState
		// When the flag is included, a fixed colour resource wins; otherwise the given colour
		// applies, and branding may override it for logged-in users.
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
			ds.setColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.trimble_mize_hyperlink_color));
		}else {
			ds.setColor(ChannelConnectActivity.getInstance().getResources().getColor(hyperlink_color));
			if (CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())){
				CXBranding.getInstance().setLeftNavItemTextColor(ChannelConnectActivity.getInstance(),ds);
			}
		}
		ds.setFakeBoldText(false);
		ds.setStrikeThruText(false);
		ds.setUnderlineText(true);
	}
	
	public String getUrl() {
		return Url;
	}
		
	@Override
	public void onClick(View widget) {

	}
}
