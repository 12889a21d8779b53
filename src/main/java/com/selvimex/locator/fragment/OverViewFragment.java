/*
 * Builds the locator overview screen in one of two ways. If the "FEATURE_OVERVIEW" feature is
 * included, it hands off to the SBOverviewFragment superclass with the source passed in the
 * arguments. Otherwise it inflates its own layout and wires two fixed buttons to action bar
 * navigation items. It then adds extra buttons described by a JSON asset and filtered by access
 * control, lists recent locations read from LocatorDBManager, applies brand properties and
 * localized labels. The recent-location rows share recentLocationsArrayList and recentPosition
 * with the context menu and confirmDelete, so a long-press records an index that the delete
 * confirmation later reads.
 */
package com.selvimex.locator.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.common.Locator_Constants;
import com.selvimex.locator.common.Locator_OverView_Buttons;
import com.selvimex.locator.common.Locator_Overview_Options;
import com.selvimex.locator.db.LocatorDBManager;
import com.selvimex.locator.db.RecentLocations;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class OverViewFragment extends SBOverviewFragment implements
		Locator_Constants {
	/**
	 * Sent as the "srcFragment" extra when a recent-location row opens LocationsResultActivity.
	 */
	public final String tagText = "OverViewFragment";
	LinearLayout ll_overview_subdescription,ll_listview_buttons,ll_orientationmain;

	Button btn_service_locator, btn_training_locator;
	TextView tv_overview_desc,tv_sub_section_heading,tv_sub_section_heading_desc,tv_loc_overview_recent_locations;
	ImageView iv_selectedpolygon;
	TextView tv_overvirefont;
	/**
	 * Assigned only in the non-superclass branch of onCreateView. confirmDelete passes it to
	 * NavigationHandler.refreshFragment to rebuild the screen after a delete.
	 */
	public OverViewFragment overViewFragment;

	/**
	 * Holds defaults until initBrandPropertiesObject replaces it with the brand manager's copy.
	 * Every size and color setter in this class reads its getters.
	 */
	public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();


	/**
	 * Index of the recent-location row whose context menu was opened last, or -1 when none has
	 * been opened. The row's context menu listener writes it and confirmDelete reads it to pick
	 * the row to delete.
	 */
	public int recentPosition = -1;
	/**
	 * Filled by getRecentLocations. Each element's index equals the id and the captured index of
	 * the row view built for it, so recentPosition can be used directly as an index here.
	 */
	ArrayList<RecentLocations> recentLocationsArrayList = new ArrayList<RecentLocations>();

	/**
	 * Chooses the view to return. When "FEATURE_OVERVIEW" is included, the superclass builds it
	 * and getArguments must then be non-null, because "selected_smartBlox_src" is read from it.
	 * Otherwise every local widget is looked up, configured and branded before rootView is
	 * returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = null;
		if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().activityInstance, "FEATURE_OVERVIEW")) {
			selectedSB = getArguments().getString("selected_smartBlox_src");
			rootView = super.onCreateView(inflater, container, savedInstanceState);
		} else {
			rootView = inflater.inflate(R.layout.overview, container,
					false);

			// Kept so the confirmDelete dialog callback can refresh this same instance. The
			// service and training fragments held by LocatorSpecs are reset every time this layout
			// is built.
			overViewFragment = this;
			LocatorSpecs.getInstance().resetTrainingFragment();
			LocatorSpecs.getInstance().resetServiceFragment();

			iv_selectedpolygon = (ImageView) rootView.findViewById(R.id.iv_selectedpolygon);
			tv_overview_desc = (TextView) rootView.findViewById(R.id.tv_overview_desc);
			tv_sub_section_heading = (TextView) rootView.findViewById(R.id.tv_sub_section_heading);
			tv_sub_section_heading_desc = (TextView) rootView.findViewById(R.id.tv_sub_section_heading_desc);
			tv_overvirefont = (TextView) rootView.findViewById(R.id.tv_overvirefont);
			tv_overvirefont.setTypeface(LocatorSpecs.getInstance().typeFace);
			tv_overvirefont.bringToFront();

			ll_orientationmain = (LinearLayout) rootView
					.findViewById(R.id.ll_orientationmain);
			ll_overview_subdescription = (LinearLayout) rootView
					.findViewById(R.id.ll_overview_subdescription);
			ll_listview_buttons = (LinearLayout) rootView
					.findViewById(R.id.ll_listview_buttons);
			tv_loc_overview_recent_locations = (TextView) rootView
					.findViewById(R.id.tv_loc_overview_recent_locations);

			btn_service_locator = (Button) rootView.findViewById(R.id.btn_service_locator);
			btn_training_locator = (Button) rootView.findViewById(R.id.btn_training_locator);

			// The fixed buttons switch screens through the activity's support action bar. Service
			// selects navigation item 1 and training selects item 2, so the action bar's
			// navigation items must be set up in that order.
			btn_service_locator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ActionBar bar = LocatorSpecs.getInstance().activityInstance.getSupportActionBar();
					bar.setSelectedNavigationItem(1);
				}
			});

			btn_training_locator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ActionBar bar = LocatorSpecs.getInstance().activityInstance.getSupportActionBar();
					bar.setSelectedNavigationItem(2);
				}
			});

			TextView tv_service_info = (TextView) rootView.findViewById(R.id.tv_service_info);
			tv_service_info.setTypeface(LocatorSpecs.getInstance().typeFace);
			tv_service_info.bringToFront();

			// Must run before btnsBasedOnJSON and applyBrading, since both read
			// mzLocatorBrandProperties.
			initBrandPropertiesObject();

			// Adds the JSON-described buttons before branding and labels are applied to the fixed
			// widgets.
			btnsBasedOnJSON(rootView,container);

			if(CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null) {
				if(!CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode().
						toString().equalsIgnoreCase("company")) {
					getRecentLocations(rootView);
					tv_sub_section_heading_desc.setText(R.string.loc_ov_sub_heading_desc);
				}
			}

			if(!CommonUtilities.getInstance().isLogeedin(LocatorSpecs.getInstance().getActivityInstance())) {
				getRecentLocations(rootView);
				tv_sub_section_heading_desc.setText(R.string.loc_ov_sub_heading_desc);
			}
			// Without a background image the main layout falls back to white; applyBrading runs
			// after this and may replace it with the branded tab color.
			if(!AccessControlManager.getInstance().isFeatureIncluded(
					LocatorSpecs.getInstance().getActivityInstance(),
					"FEATURE_BACKGROUND_IMAGE")) {
				ll_orientationmain.setBackgroundColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
			}
			// Branding runs first and displayLocaleLabels second, so localized text replaces the
			// fixed buttons' layout text while their branded sizes and colors stay in place.
			applyBrading(rootView);
			displayLocaleLabels();
		}
		return rootView;
	}

	/**
	 * Matches tagValue against three action titles, ignoring case; any other value does nothing.
	 * "Service Locator" and "Training Locator" swap the matching fragment into
	 * LocatorSpecs.mainContainer_ID. "Distribution Locator" opens a web view instead.
	 */
	@Override
	public void onActionItemClicked(String tagType, String tagValue) {

		if (tagValue.equalsIgnoreCase("Service Locator")) {
			NavigationHandler.getInstance().navigateToFragment(
					LocatorSpecs.getInstance().mainContainer_ID,
					getActivity().getSupportFragmentManager(),
					getActivity().getSupportFragmentManager()
							.beginTransaction(), new ServiceLocatorFragment());
		} else if (tagValue.equalsIgnoreCase("Training Locator")) {
			NavigationHandler
					.getInstance()
					.navigateToFragment(
							LocatorSpecs.getInstance().mainContainer_ID,
							getActivity().getSupportFragmentManager(),
							getActivity().getSupportFragmentManager()
									.beginTransaction(),
							new TrainingLocatorFragment());
		}
		else if (tagValue.equalsIgnoreCase("Distribution Locator")) {

			// The web view gets its URL through the "ACCESS_URL" extra and its title through
			// "WEBVIEW_TITLE"; the URL is parsed and turned back into a string before it is
			// passed.
			Intent intent = new Intent(LocatorSpecs.getInstance().activityInstance, WebViewActivity.class);
			Uri urlPath = Uri.parse("http://dealerlocator.example/");
			intent.putExtra("ACCESS_URL",urlPath.toString());
			intent.putExtra("WEBVIEW_TITLE", LocatorSpecs.getInstance().activityInstance.getResources().
					getString(R.string.distribution_locations));
			this.startActivity(intent);
		}
	}

	/**
	 * Falls back to a fresh MZLocatorBrandProperties when the brand manager has none under this
	 * class name, so later code never meets a null properties object.
	 */
	private void initBrandPropertiesObject() {
		this.mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties(MZLocatorBrandProperties.class.getName());
		if (this.mzLocatorBrandProperties == null) {
			this.mzLocatorBrandProperties = new MZLocatorBrandProperties();
		}
	}

	/**
	 * Applies each brand property only when it is non-null and non-empty, so an unset property
	 * leaves the layout's value. Sizes go through Float.parseFloat into setTextSize(float), which
	 * is in sp; for example "18" becomes 18sp. Colors go through Color.parseColor, which accepts
	 * forms such as "#RRGGBB" or "#AARRGGBB". A malformed size or color throws, and nothing here
	 * catches it.
	 */
	private void applyBrading(View rootView) {
		// Gray polygon image for clients with this feature
		if(AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			Drawable selDrawable = LocatorSpecs.getInstance().getActivityInstance().getResources().
					getDrawable(LocatorSpecs.getInstance().getActivityInstance().getResources().getIdentifier("ployon_gray",
							"drawable", LocatorSpecs.getInstance().getActivityInstance().getPackageName()));
			iv_selectedpolygon.setImageDrawable(selDrawable);
		}

		// Always true after initBrandPropertiesObject, but it keeps this method usable if that
		// call is skipped.
		if (this.mzLocatorBrandProperties != null) {
			if(this.mzLocatorBrandProperties.getOverViewFontName() != null && !this.mzLocatorBrandProperties.getOverViewFontName().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(tv_overvirefont, this.mzLocatorBrandProperties.getOverViewFontName(),
						LocatorSpecs.getInstance().activityInstance);
			}
			if(this.mzLocatorBrandProperties.getOverViewFontSize() != null && !this.mzLocatorBrandProperties.getOverViewFontSize().equals("")) {
				tv_overvirefont.setTextSize(Float.parseFloat(this.mzLocatorBrandProperties.getOverViewFontSize()));
			}
			if(this.mzLocatorBrandProperties.getOverViewFontColor() != null && !this.mzLocatorBrandProperties.getOverViewFontColor().equals("")) {
				tv_overvirefont.setTextColor(Color.parseColor(this.mzLocatorBrandProperties.getOverViewFontColor()));
			}
			if(this.mzLocatorBrandProperties.getOverviewDescSize() != null && !this.mzLocatorBrandProperties.getOverviewDescSize().equals("")) {
				tv_overview_desc.setTextSize(Float.parseFloat(this.mzLocatorBrandProperties.getOverviewDescSize()));
			}
			if(this.mzLocatorBrandProperties.getOverviewDescColor() != null && !this.mzLocatorBrandProperties.getOverviewDescColor().equals("")) {
				tv_overview_desc.setTextColor(Color.parseColor(this.mzLocatorBrandProperties.getOverviewDescColor()));
			}
			if(this.mzLocatorBrandProperties.getSubSectionHeadingSize() != null && !this.mzLocatorBrandProperties.getSubSectionHeadingSize().equals("")) {
				tv_sub_section_heading.setTextSize(Float.parseFloat(this.mzLocatorBrandProperties.getSubSectionHeadingSize()));
			}
			if(this.mzLocatorBrandProperties.getSubSectionHeadingColor() != null && !this.mzLocatorBrandProperties.getSubSectionHeadingColor().equals("")) {
				tv_sub_section_heading.setTextColor(Color.parseColor(this.mzLocatorBrandProperties.getSubSectionHeadingColor()));
			}
			if(this.mzLocatorBrandProperties.getSubSectionHeadingDescSize() != null && !this.mzLocatorBrandProperties.getSubSectionHeadingDescSize().equals("")) {
				tv_sub_section_heading_desc.setTextSize(Float.parseFloat(this.mzLocatorBrandProperties.getSubSectionHeadingDescSize()));
			}
			if(this.mzLocatorBrandProperties.getSubSectionHeadingDescColor() != null && !this.mzLocatorBrandProperties.getSubSectionHeadingDescColor().equals("")) {
				tv_sub_section_heading_desc.setTextColor(Color.parseColor(this.mzLocatorBrandProperties.getSubSectionHeadingDescColor()));
			}
			if(this.mzLocatorBrandProperties.getServiceLocatorTextSize() != null && !this.mzLocatorBrandProperties.getServiceLocatorTextSize().equals("")) {
				btn_service_locator.setTextSize(Float.parseFloat(this.mzLocatorBrandProperties.getServiceLocatorTextSize()));
			}
			if(this.mzLocatorBrandProperties.getServiceLocatorTextColor() != null && !this.mzLocatorBrandProperties.getServiceLocatorTextColor().equals("")) {
				btn_service_locator.setTextColor(Color.parseColor(this.mzLocatorBrandProperties.getServiceLocatorTextColor()));
			}
			if(this.mzLocatorBrandProperties.getTrainingLocatorTextSize() != null && !this.mzLocatorBrandProperties.getTrainingLocatorTextSize().equals("")) {
				btn_training_locator.setTextSize(Float.parseFloat(this.mzLocatorBrandProperties.getTrainingLocatorTextSize()));
			}
			if(this.mzLocatorBrandProperties.getTrainingLocatorTextColor() != null && !this.mzLocatorBrandProperties.getTrainingLocatorTextColor().equals("")) {
				btn_training_locator.setTextColor(Color.parseColor(this.mzLocatorBrandProperties.getTrainingLocatorTextColor()));
			}
			if(this.mzLocatorBrandProperties.getRecentLocationsTextSize() != null && !this.mzLocatorBrandProperties.getRecentLocationsTextSize().equals("")) {
				tv_loc_overview_recent_locations.setTextSize(Float.parseFloat(this.mzLocatorBrandProperties.getRecentLocationsTextSize()));
			}
			if(this.mzLocatorBrandProperties.getRecentLocationsTextColor() != null && !this.mzLocatorBrandProperties.getRecentLocationsTextColor().equals("")) {
				tv_loc_overview_recent_locations.setTextColor(Color.parseColor(this.mzLocatorBrandProperties.getRecentLocationsTextColor()));
			}
			if(this.mzLocatorBrandProperties.getTabDescBackgroundColor() != null && !this.mzLocatorBrandProperties.getTabDescBackgroundColor().equals("")) {
				if (!AccessControlManager.getInstance().isFeatureIncluded(
						LocatorSpecs.getInstance().getActivityInstance(),
						"FEATURE_BACKGROUND_IMAGE")) {
					ll_orientationmain.setBackgroundColor(Color.parseColor(this.mzLocatorBrandProperties.getTabDescBackgroundColor()));
				}
			}
			if(this.mzLocatorBrandProperties.getTabSubDescBackgroundColor() != null && !this.mzLocatorBrandProperties.getTabSubDescBackgroundColor().equals("")) {
				ll_overview_subdescription.setBackgroundColor(Color.parseColor(this.mzLocatorBrandProperties.getTabSubDescBackgroundColor()));
			}
			if(this.mzLocatorBrandProperties.getListviewButtonsBackgroundColor() != null && !this.mzLocatorBrandProperties.getListviewButtonsBackgroundColor().equals("")) {
				ll_listview_buttons.setBackgroundColor(Color.parseColor(this.mzLocatorBrandProperties.getListviewButtonsBackgroundColor()));
			}
		}
	}

	/**
	 * Each label key is the text of a string resource. The localized value replaces a fixed
	 * button's text only when LocalizationHelper returns non-null for that key, so missing
	 * translations keep the layout text.
	 */
	public void displayLocaleLabels() {
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LABEL_SERVICE_LOCATOR)) != null)
			btn_service_locator
					.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getResources().getString(R.string.LABEL_SERVICE_LOCATOR)));

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LABEL_TRAINING_LOCATOR)) != null)
			btn_training_locator
					.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getResources().getString(R.string.LABEL_TRAINING_LOCATOR)));

	}

	/**
	 * Reads "locator_overview_buttons.json" from the assets and parses it with Gson into
	 * Locator_OverView_Buttons. It adds one row per non-null option that passes the access check.
	 * Each row is a RelativeLayout with an info icon aligned right and a full-width button to its
	 * left. Any exception is caught and printed, so a missing or malformed asset only leaves these
	 * rows out while the rest of the overview still builds. A null or empty option list adds
	 * nothing.
	 */
	private void btnsBasedOnJSON(View rootView, ViewGroup container) {

		try {
			String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().getActivityInstance(),"locator_overview_buttons.json");
			Locator_OverView_Buttons locator_overView_buttons = new Gson().fromJson(json,Locator_OverView_Buttons.class);
			List<Locator_Overview_Options> locator_overview_options;

			if(locator_overView_buttons != null && locator_overView_buttons.getLocatorOverviewOptions() != null &&
					locator_overView_buttons.getLocatorOverviewOptions().size() > 0) {
				locator_overview_options = locator_overView_buttons.getLocatorOverviewOptions();
				LinearLayout ll_dynamic_buttons = (LinearLayout) rootView.findViewById(R.id.ll_dynamic_buttons);
				if (locator_overview_options != null && locator_overview_options.size() > 0) {

					for (int position = 0; position < locator_overview_options.size(); position++) {

						Locator_Overview_Options locator_overview_options_item = locator_overview_options.get(position);
						if (locator_overview_options_item != null) {

							final String id = locator_overview_options_item.getId();
							final String name = locator_overview_options_item.getName();
							final String type = locator_overview_options_item.getType();
							final String value = locator_overview_options_item.getValue();
							final String info = locator_overview_options_item.getInfo();

							// When "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN" is included, every
							// option is shown. Otherwise each option is checked on its own with
							// its id uppercased and trimmed, so "service_loc " is checked as
							// "SERVICE_LOC".
							if (AccessControlManager.getInstance().
									isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(),
											"FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") ||
									AccessControlManager.getInstance().
											isAccessAllowed(LocatorSpecs.getInstance().getActivityInstance(),id.toUpperCase().trim(),null,null)) {

								// Converts 40dp to pixels for the shared height of the icon and
								// the button; at density 2.0 this is 80px. The margins below use
								// the same conversion, so 15dp becomes 30px and 9dp becomes 18px.
								int height = (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

								RelativeLayout relativelayout = new RelativeLayout(LocatorSpecs.getInstance().getActivityInstance());
								RelativeLayout.LayoutParams relativelayout_params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

								final int margin_left_right = (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
								final int margin_top_bottom = (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
								final int icon_margin_top = (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

								relativelayout_params.setMargins(margin_left_right,
										margin_top_bottom, (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()),
										(int) TypedValue.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()));
								relativelayout.setLayoutParams(relativelayout_params);

								final TextView tv_info = new TextView(LocatorSpecs.getInstance().getActivityInstance());
								RelativeLayout.LayoutParams textview_params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, height);
								textview_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

								final int dynamic_tv_id = position + 5000;
								textview_params.setMargins(0, icon_margin_top, (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);

								// Looks up the "icon_info2" string resource by name and shows it
								// as text in the LocatorSpecs typeface, so the icon is a glyph,
								// not an image. Its size is 36dp.
								int info_icon = getResources().getIdentifier("icon_info2", "string",
										LocatorSpecs.getInstance().getActivityInstance().getPackageName());
								tv_info.setText(info_icon);
								tv_info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
								tv_info.setTypeface(LocatorSpecs.getInstance().typeFace);
								tv_info.bringToFront();
								tv_info.setTextColor(getResources().getColor(R.color.direction_btn_background));
								tv_info.setBackgroundColor(getResources().getColor(R.color.white));
								tv_info.setId(dynamic_tv_id);
								tv_info.setLayoutParams(textview_params);

								relativelayout.addView(tv_info);

								// Each icon shows its own option's info string in a dialog. The
								// value is captured as a final local, so every row keeps its own
								// text.
								tv_info.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(),
												null, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFORMATION),
												info, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
									}
								});

								final Button button = new Button(LocatorSpecs.getInstance().getActivityInstance());
								RelativeLayout.LayoutParams button_params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT, height);

								// The rounded background is a GradientDrawable with a 5dp corner
								// radius. It is passed to applyBrandingJsonBasedButtons so the
								// brand color can recolor this same shape.
								GradientDrawable shape = new GradientDrawable();
								shape.setCornerRadius(TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
								shape.setColor(getResources().getColor(R.color.direction_btn_background));

								button_params.addRule(RelativeLayout.LEFT_OF, dynamic_tv_id);
								// The left and top margins are the converted dp values, but the
								// right margin 10 is in raw pixels.
								button_params.setMargins(margin_left_right, margin_top_bottom, 10, 0);

								button.setBackground(shape);
								button.setText(name);
								button.setTextColor(getResources().getColor(R.color.white));
								button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								button.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
								button.bringToFront();
								button.setLayoutParams(button_params);

								relativelayout.addView(button);

								// Called after the default colors, size and typeface are set, so
								// brand values override them.
								applyBrandingJsonBasedButtons(button, tv_info, shape);

								// Uses the JSON index: option 0 takes the service locator label
								// and option 1 takes the training locator label when a localized
								// value exists. Later options keep the JSON name.
								applyLocalizationJsonBasedButtons(position, button);

								// The click action depends on the option's index in the JSON, not
								// on its place among the rows shown, so a hidden option does not
								// shift the others. Index 0 selects the service tab and index 1
								// selects the training tab, each only when type is "app". Index 2
								// opens the option's value as a URL in the web view, whatever its
								// type. Higher indexes do nothing.
								final int currentViewPosition = position;
								button.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (currentViewPosition) {
											case 0:
												if(type.equalsIgnoreCase("app")) {
													LocatorSpecs.getInstance().activityInstance.
															getSupportActionBar().selectTab(LocatorSpecs.getInstance().serviceLocatorTab);
												}
												break;
											case 1:
												if(type.equalsIgnoreCase("app")) {
													LocatorSpecs.getInstance().activityInstance.
															getSupportActionBar().selectTab(LocatorSpecs.getInstance().trainingLocatorTab);
												}
												break;
											case 2:
												Intent intent = new Intent(LocatorSpecs.getInstance().activityInstance, WebViewActivity.class);
												Uri urlPath = Uri.parse(value);
												intent.putExtra("ACCESS_URL",urlPath.toString());
												intent.putExtra("WEBVIEW_TITLE", LocatorSpecs.getInstance().activityInstance.getResources().
														getString(R.string.distribution_locations));
												OverViewFragment.this.startActivity(intent);
												break;
										}
									}
								});

								// The row is added with relativelayout_params, which carry the
								// 15dp side and 9dp vertical margins.
								ll_dynamic_buttons.addView(relativelayout, relativelayout_params);
							}
						}
					}
					container.addView(ll_dynamic_buttons);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a JSON index to a localized label: 0 to the service locator label and 1 to the training
	 * locator label. For any other index, or when no localized value exists, the button keeps the
	 * text it already has.
	 */
	private void applyLocalizationJsonBasedButtons(int counter, Button btn) {

		switch (counter) {
			case 0:
				if (LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.LABEL_SERVICE_LOCATOR)) != null)
					btn.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getResources().getString(R.string.LABEL_SERVICE_LOCATOR)));
				break;

			case 1:
				if (LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.LABEL_TRAINING_LOCATOR)) != null)
					btn.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getResources().getString(R.string.LABEL_TRAINING_LOCATOR)));
				break;
		}
	}

	/**
	 * Recolors the shared shape and sets it again as the background so the brand color shows. The
	 * "BtnServiceLocator" size and color are applied to every dynamic button, whatever its index.
	 * The CXBranding calls run after the brand properties, and even when they are null, so their
	 * button and icon colors are applied last.
	 */
	private void applyBrandingJsonBasedButtons(Button btn, TextView tv_info, GradientDrawable shape) {

		if(mzLocatorBrandProperties!=null){
			if(mzLocatorBrandProperties.getBtnBackgroundColor()!=null&&!mzLocatorBrandProperties.getBtnBackgroundColor().equals("")){
				shape.setColor(Color.parseColor(mzLocatorBrandProperties.getBtnBackgroundColor()));
				btn.setBackground(shape);
			}
			if(mzLocatorBrandProperties.getBtnServiceLocatorTextSize()!=null&&!mzLocatorBrandProperties.getBtnServiceLocatorTextSize().equals("")){
				btn.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getBtnServiceLocatorTextSize()));
			}
			if(mzLocatorBrandProperties.getBtnServiceLocatorTextColor()!=null&&!mzLocatorBrandProperties.getBtnServiceLocatorTextColor().equals("")){
				btn.setTextColor(Color.parseColor(mzLocatorBrandProperties.getBtnServiceLocatorTextColor()));
			}
			if(mzLocatorBrandProperties.getOv_infoFontName()!=null&&!mzLocatorBrandProperties.getOv_infoFontName().equals("")){
				BrandingHelper.getInstance().changeBrandIcon(tv_info,mzLocatorBrandProperties.getOv_infoFontName(),LocatorSpecs.getInstance().activityInstance);
			}
			if(mzLocatorBrandProperties.getOv_infoFontSize()!=null&&!mzLocatorBrandProperties.getOv_infoFontSize().equals("")){
				tv_info.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getOv_infoFontSize()));
			}
			if(mzLocatorBrandProperties.getOv_infoFontColor()!=null&&!mzLocatorBrandProperties.getOv_infoFontColor().equals("")){
				tv_info.setTextColor(Color.parseColor(mzLocatorBrandProperties.getOv_infoFontColor()));
			}
		}
		CXBranding.getInstance().setButtonColor(LocatorSpecs.getInstance().activityInstance, btn);
		CXBranding.getInstance().setInfoIconTextColor(LocatorSpecs.getInstance().activityInstance, tv_info);
	}

	/**
	 * Reads the stored recent locations and adds one vertical row per entry to ll_recent_loc. Each
	 * row holds a name, an address and a 1px divider. The section is made visible even when the
	 * database returns null or an empty list, in which case no rows are added. Each row highlights
	 * on touch, opens the results activity on tap and offers Delete from its context menu.
	 */
	private void getRecentLocations(View rootView){
		LocatorDBManager manager=new LocatorDBManager(LocatorSpecs.getInstance().activityInstance);
		final LinearLayout ll_recent_loc=(LinearLayout)rootView.findViewById(R.id.ll_recent_loc);
		ll_recent_loc.setVisibility(View.VISIBLE);
		if(manager.getRecentLocations()!=null){
			recentLocationsArrayList=(ArrayList<RecentLocations>)manager.getRecentLocations();
			if(recentLocationsArrayList != null && recentLocationsArrayList.size() > 0) {
				for(int position = 0; position < recentLocationsArrayList.size(); position++) {
					final LinearLayout ll_recent = new LinearLayout(
							LocatorSpecs.getInstance().getActivityInstance());
					LinearLayout.LayoutParams ll_recent_params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Row ids run 0, 1, 2 and so on, matching the list index. The context menu
					// listener compares against this id before adding its item.
					ll_recent.setId(position);
					ll_recent.setOrientation(LinearLayout.VERTICAL);
					ll_recent.setLayoutParams(ll_recent_params);

					// Set Locations Name
					LinearLayout.LayoutParams ll_recent_child_params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The 4dp padding is shared by the name and address views of this row.
					int padding_in_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

					TextView tv_namel = new TextView(LocatorSpecs.getInstance().getActivityInstance());
					tv_namel.setLayoutParams(ll_recent_child_params);
					tv_namel.setPadding(padding_in_px, padding_in_px, padding_in_px,
							padding_in_px);
					tv_namel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
					tv_namel.setTextColor(getResources().getColor(R.color.cc_blue));

					// Set Address
					TextView tv_address = new TextView(LocatorSpecs.getInstance().getActivityInstance());
					tv_address.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					tv_address.setPadding(padding_in_px, padding_in_px, padding_in_px,
							padding_in_px);
					tv_address.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					tv_address.setTextColor(getResources().getColor(R.color.locator_ov_compass_bg_color));

					RecentLocations recentLocation = recentLocationsArrayList.get(position);
					String destLocation = recentLocation.getDestLocation();

					// destLocation holds a LocationItem serialized as JSON, which is parsed back
					// here. When it parses to null, the row gets neither name nor address and
					// keeps only its divider.
					LocationItem locationItem = new Gson().fromJson(destLocation,LocationItem.class);
					if (locationItem != null) {
						// The name is taken from the first international entry and the address
						// from the first address entry when there is one, so the international
						// list must have at least one element.
						if(locationItem.getIntl() != null && locationItem.getAddresses() != null){
							tv_namel.setText(locationItem.getIntl().get(0).getName()!=null ?
									locationItem.getIntl().get(0).getName():"");
						}
						ll_recent.addView(tv_namel);
						// Built from the first address entry. Address1 "12 Main St" with city
						// "Springfield" gives "12 Main St, Springfield". A null address1 with that
						// city gives ", Springfield", and a null city leaves address1 alone.
						String address = "";
						if(locationItem.getAddresses() != null && locationItem.getAddresses().size() > 0 &&
								locationItem.getAddresses().get(0).getEntityAddress() != null) {
							if(locationItem.getAddresses().get(0).getEntityAddress().getAddress1() != null)
								address = locationItem.getAddresses().get(0).getEntityAddress().getAddress1();

							address += locationItem.getAddresses().get(0).getEntityAddress().getCity() != null ?
									", "+locationItem.getAddresses().get(0).getEntityAddress().getCity():"";
						}
						tv_address.setText(address);
						ll_recent.addView(tv_address);
					}

					// Set Horizontal View
					View view = new View(LocatorSpecs.getInstance().getActivityInstance());
					// The divider's height is 1 raw pixel, not 1dp, so it stays one pixel on every
					// density.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
					view.setLayoutParams(params);
					view.setBackgroundColor(getResources().getColor(R.color.hashColor));
					ll_recent.addView(view);

					// Sets the pressed background on down and resets it to white on up, move or
					// cancel. Returning false leaves the event unconsumed, so the click and
					// long-press handlers still receive it.
					ll_recent.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v,
											   MotionEvent event) {

							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								ll_recent.setBackgroundColor(getResources().getColor(R.color.explandableListHeader_bg));
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								ll_recent.setBackgroundColor(getResources().getColor(R.color.white));
							} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
								ll_recent.setBackgroundColor(getResources().getColor(R.color.white));
							} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
								ll_recent.setBackgroundColor(getResources().getColor(R.color.white));
							}
							return false;
						}
					});
					registerForContextMenu(ll_recent);
					final int recentIndex = position;
					View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
						@Override
						public void onCreateContextMenu(ContextMenu menu,	View v, ContextMenu.ContextMenuInfo menuInfo) {
							// Stores this row's index when the menu opens, before any item can be
							// chosen. This is the value confirmDelete later uses.
							recentPosition = recentIndex;
							if (v.getId() == ll_recent.getId()) {
								// Adds one item with group 0, id 1 and order 1.
								// onContextItemSelected does not check the id, so choosing any
								// item leads to confirmDelete.
								menu.add(0, 1, 1, "Delete");
							}
						}
					};
					ll_recent.setOnCreateContextMenuListener(onCreateContextMenuListener);

					ll_recent.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The result screen gets the stored destination JSON, the stored
							// search coordinates, category and locator type, an empty
							// "searched_location", and this fragment's tag as "srcFragment".
							Bundle bundle = new Bundle();
							String selRes = recentLocation.getDestLocation();
							String psLatOfSearchedLocator = recentLocation.getSrcLattitude();
							String psLongOfSearchedLocator = recentLocation.getSrcLongitude();
							String category = recentLocation.getCategoryValue();
							String typeOfLocator= recentLocation.getTypeOfLocator();

							bundle.putString("srcFragment",tagText);
							bundle.putString("typeOfLocator", typeOfLocator);
							bundle.putString("searched_location", "");
							bundle.putString("searched_lattitude", psLatOfSearchedLocator);
							bundle.putString("searched_longitude", psLongOfSearchedLocator);
							bundle.putString("selectedCategory", category);
							bundle.putString("selected_res_location",selRes);

							// The sub-container id is set from the current container before the
							// results activity starts.
							LocatorSpecs.getInstance().setSubContainerID(
									(AppCompatActivity) getActivity(),
									LocatorSpecs.getInstance().getContainerID());
							Intent intent = new Intent(LocatorSpecs.getInstance()
									.getActivityInstance(),
									LocationsResultActivity.class);

							intent.putExtras(bundle);
							startActivity(intent);
							LocationItem resLocationItem = new Gson().fromJson(selRes,LocationItem.class);
						}
					});

					ll_recent_loc.addView(ll_recent);
				}
			}
		}
	}

	/**
	 * Returns true to mark the selection as handled, after showing the delete confirmation.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		confirmDelete();
		return true;
	}


	//Getting User Confirmation for deleting particular Recent Location
	public void confirmDelete(){
		// The dialog cannot be cancelled, so the user must choose Yes or Cancel. Yes deletes the
		// row at recentPosition through deleteSelRow. Only a result greater than 0 updates the
		// list and refreshes the fragment; a failed delete leaves the screen unchanged. Cancel
		// only dismisses the dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(LocatorSpecs.getInstance().getActivityInstance()).create();
		String yesMsg=LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCATOR_YES);
		String cancelMsg=LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCATOR_CANCEL);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCATOR_CONFIRM_DELETE));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,yesMsg,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						LocatorDBManager manager=new LocatorDBManager(LocatorSpecs.getInstance().activityInstance);
						// Skips the delete when the list is null or empty, or when no context menu
						// has set recentPosition.
						if(recentLocationsArrayList!=null&&recentLocationsArrayList.size()>0&&recentPosition!=-1){
							int result=manager.deleteSelRow(recentLocationsArrayList.get(recentPosition));
							if(result>0){
								recentLocationsArrayList.remove(recentPosition);
								// The list is replaced with an empty one, and refreshing
								// overViewFragment rebuilds the view, which reloads the rows from
								// the database through getRecentLocations.
								recentLocationsArrayList=new ArrayList<RecentLocations>();
								NavigationHandler.getInstance().refreshFragment(
										getFragmentManager(),
										getFragmentManager().beginTransaction(),
										overViewFragment);
							}
						}
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,cancelMsg,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();
	}
}
