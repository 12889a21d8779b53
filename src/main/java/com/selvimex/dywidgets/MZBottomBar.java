/*
 * Builds a horizontal row of equal-width tabs from a meta field's attributes. getView inflates a
 * container and reads the tab count from the "tabCount" attribute. For each index it inflates a
 * tab whose icon and title come from the "tabIcon<i>" and "tabText<i>" attributes, then styles
 * that tab from the bottomBar section of branding.json. The icon and title views of the tab being
 * built are held in fields that setBranding then styles, so the two calls must stay in that order.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to create a Bottom bar control
 */

public class MZBottomBar {

	AppCompatActivity		mActivity;
	MZMetaField				fieldObj;
	LayoutInflater			mzInfalter;
	Typeface 				mTypeface;
	ArrayList<MZMetaAttrs> attrs;
	TextView tabIcon,tabText;
	LinearLayout tabLayout;
	/**
	 * Fallback colors used when branding.json gives no tab icon colors; once overridden, they keep
	 * the branded values for later tabs.
	 */
	int noOfTabs=0,pressedColor=Color.parseColor("#FA8723"),defaultColor=Color.GRAY;

	/**
	 * Constructor to create bottom bar
	 *
	 * @param	activity	Parent activity object refrence.
	 * @param	fieldObj	The meta field object
	 */
	public MZBottomBar(AppCompatActivity activity, MZMetaField fieldObj) {
		this.mActivity = activity;
		this.fieldObj = fieldObj;
		// Icon text is drawn with this font from the app assets.
		mTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
		this.mzInfalter = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		attrs = fieldObj.getAttrs();

	}

	/**
	 * returns bottomBar view.
	 *
	 * @return	bottomBar	Composite View of all the components.
	 */
	public View getView() {
		tabLayout =(LinearLayout)mzInfalter.inflate(R.layout.dummylayout, null);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.removeAllViews();
		// Without a tabCount attribute, noOfTabs keeps its previous value (0 on the first call),
		// so no tabs are added; a non-numeric value makes parseInt throw NumberFormatException.
		if(MZDomainUtils.getValueFrmAttrs("tabCount",attrs)!=null){
			noOfTabs=Integer.parseInt(MZDomainUtils.getValueFrmAttrs("tabCount",attrs));
			// The weight sum equals the count and each tab has weight 1, so with 4 tabs each one
			// gets a quarter of the width.
			tabLayout.setWeightSum(noOfTabs);
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tabLayout.setLayoutParams(param);

		// setBranding runs after each tab is added because it styles the tabIcon and tabText
		// fields, which point at the tab just inflated.
		for(int i=0;i<noOfTabs;i++) {
			addInflatedTabItems(tabLayout,i);
			setBranding();
		}
		return tabLayout;
	}

	private void setBranding() {

		// branding.json is read and parsed again for every tab.
		String brandingStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mActivity, "branding.json");
		JSONObject root = CommonUtilities.getInstance().getJsonObject(brandingStr);
		JSONObject bottomBar = null;

		try {
			// getJSONObject throws JSONException when there is no bottomBar section; the catch
			// below logs it, and the tab keeps the text colors and sizes from its layout.
			bottomBar = root.getJSONObject("bottomBar");
			if (bottomBar != null) {

				// JSONObject.opt returns null for an absent key, so the null checks skip that key
				// and the rest of the styling for this tab still applies.
				if (bottomBar.opt("tabIconDefaultColor") != null)
					defaultColor = Color.parseColor(bottomBar.get("tabIconDefaultColor").toString());

				if (bottomBar.opt("tabIconSelectedColor") != null)
					pressedColor = Color.parseColor(bottomBar.get("tabIconSelectedColor").toString());

				tabIcon.setTextColor(MZSelector.getInstance().textSelector(defaultColor, pressedColor));
				tabText.setTextColor(MZSelector.getInstance().textSelector(defaultColor, pressedColor));

				if (bottomBar.opt("tabIconSize") != null)
					tabIcon.setTextSize(Integer.parseInt(bottomBar.get("tabIconSize").toString()));

				// A backgroundColor given as the text "null" is treated like an absent one and
				// removes the background.
				if (bottomBar.opt("backgroundColor") != null && !bottomBar.get("backgroundColor").toString().equalsIgnoreCase("null"))
					tabLayout.setBackgroundColor(Color.parseColor(bottomBar.get("backgroundColor").toString()));
				else
					tabLayout.setBackground(null);
				if (bottomBar.opt("tabTitleSize") != null)
					tabText.setTextSize(Integer.parseInt(bottomBar.get("tabTitleSize").toString()));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	private void addInflatedTabItems(LinearLayout tabLayout, int position) {
		// Weight 1 with MATCH_PARENT makes every tab share the row evenly.
		LinearLayout linearItemView =(LinearLayout) mzInfalter.inflate(R.layout.tab_layout, null);
		linearItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		tabIcon=(TextView) linearItemView.findViewById(R.id.tab_icon);
		tabText=(TextView) linearItemView.findViewById(R.id.tab_txt);

		 // Attribute keys are built from the position, so tab 2 reads "tabIcon2" and "tabText2"; a
		 // missing attribute leaves that view's text as inflated.
		 if(MZDomainUtils.getValueFrmAttrs("tabIcon"+position,attrs)!=null){
			tabIcon.setText(MZDomainUtils.getValueFrmAttrs("tabIcon"+position,attrs));
			tabIcon.setTypeface(mTypeface);
		}
		if(MZDomainUtils.getValueFrmAttrs("tabText"+position,attrs)!=null){
			 tabText.setText(MZDomainUtils.getValueFrmAttrs("tabText"+position,attrs));
		 }

		tabLayout.addView(linearItemView);
	}
}
