/*
 * Shows one locator result in detail. onCreateView decodes the chosen LocationItem from a JSON
 * argument, fills the name, distance, address, phone, email, hours, certification and type views,
 * parses the coordinates, and wires the direction, select and back actions. setupMapFragment adds
 * a child map whose onMapReady callback centers a tilted camera on those coordinates. It picks the
 * marker icon from the client (KEA, or the Trimble feature), the locator type and the promotion
 * flag. Branding and localized labels are applied after the data, and onResume reapplies
 * action-bar branding because those views belong to the host activity. Fields filled in
 * onCreateView carry the state that the map callback and click listeners read later.
 */
package com.selvimex.locator.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

/**
 * Displays the detailed information of a particular service locator or
 * training location. It is opened from the overview, the list view or the
 * map view of the results.
 */

public class LocationDetailsFragment extends Fragment implements
		OnMapReadyCallback {

	/**
	 * Label and value views resolved by initializeView. The *_value views receive the location
	 * data, while the plain label views get localized text from displayLocaleLabels and size or
	 * color from applyBrading.
	 */
	private TextView tv_snap, tv_snap_mi, tv_phone, tv_phone_value, tv_address,
			tv_address_value, tv_hours, tv_hours_value, tv_category,
			tv_category_value, tv_email, tv_email_value, tv_web, tv_web_value,
			tv_certificate, tv_certificate_value, tv_certificate_year,
			tv_certificate_year_value, tv_cont_label, tv_cont_label_value,
			tv_typeCode_value;
	/**
	 * Get-directions and select buttons; their click listeners are attached only when the fragment
	 * has arguments.
	 */
	private TextView tv_direction_button, tv_selct_button;
	private TextView tv_direction_symbol;
	/**
	 * These three views are found through the host activity, in its custom action bar and layout,
	 * not in this fragment's layout. Any listener, text or style set on them here replaces what
	 * another screen set on the same views.
	 */
	public TextView back_arrow, txt_res_option_font, txt_res_locator_header;
	private LinearLayout ll_category, ll_cont, ll_certificate,
			ll_certificate_year, ll_trimble_wc;
	/**
	 * Target of the detail-section background color in applyBrading.
	 */
	private LinearLayout ll_details_sect_one_bgcolor;
	private LinearLayout ll_work, ll_phone, ll_fax, ll_address, ll_email,
			ll_hours, ll_web;

	private RelativeLayout rl_section_two;

	/**
	 * Its height is set in onCreateView to a quarter of the display height.
	 */
	public RelativeLayout rl_map_visible;
	public FrameLayout snap_map;
	FragmentManager fragmentManager;
	/**
	 * Created at most once per fragment instance by setupMapFragment, so later calls reuse it
	 * instead of adding a second map.
	 */
	public SupportMapFragment mMapFragment = null;

	/**
	 * Destination coordinates parsed from the first address. They stay 0 when the item has no
	 * latitude, and setUpMap and every directions action read them.
	 */
	public double _temp_lattitude = 0;
	public double _temp_longitude = 0;
	/**
	 * Replaced by initBrandPropertiesObject with the brand manager's properties, or with a new
	 * empty instance when none exist, so it is non-null after that call.
	 */
	public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
	/**
	 * Icon font for the compass, back arrow and direction glyphs, loaded from LocatorSpecs the
	 * first time the view is created.
	 */
	private Typeface tempTypeFace = null;
	/**
	 * Holds the typeOfLocator argument, which setUpMap compares with the training and service
	 * locator strings to choose a marker.
	 */
	private String actionBarTitle = "";
	/**
	 * 'Y' selects the preferred-provider marker for Trimble service locators; any other value,
	 * including the default 'N', selects the authorized-provider marker.
	 */
	private String isPromoted = "N";
	/**
	 * True when access control includes the Trimble client feature; it gates the Trimble marker
	 * icons in setUpMap.
	 */
	private boolean is_trimble = false;
	/**
	 * Decoded from the selected_res_location JSON argument, then re-encoded to JSON for the select
	 * result and for KEA marker titles.
	 */
	LocationItem myLocationItem = null;
	public LocationDetailsFragment locationDetailsFragment;

	/**
	 * Inflates the layout, resolves the action-bar views from the host activity and, only when
	 * arguments are present, fills the details and attaches listeners; branding and labels follow
	 * in every case. The order matters: initializeView must run before any value view is written.
	 * Branding runs after the data so its styles land on filled views. setupMapFragment is called
	 * before the coordinates, title and promotion flag are set, and setUpMap reads those fields
	 * when the map callback arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated without attaching; the framework attaches the returned view to the container.
		View v = inflater.inflate(R.layout.locationdetailsfragment, container,
				false);

		// Loaded only when no typeface is cached yet, so a later view recreation reuses it.
		if (tempTypeFace == null) {
			tempTypeFace = LocatorSpecs.getInstance().getLocatorTypeFace();
		}
		// Back navigation uses this manager for its transactions.
		fragmentManager = getFragmentManager();
		
		is_trimble = AccessControlManager.getInstance().isFeatureIncluded(
				LocatorSpecs.getInstance().getActivityInstance(),
				"FEATURE_TRIMBLE_CLIENT");		
		initializeView(v);
		// The display is taken from the activity held by LocatorSpecs rather than from this
		// fragment's own activity reference.
		Display display = LocatorSpecs.getInstance().activityInstance
				.getWindowManager().getDefaultDisplay();

		// Display size in pixels, of which only the height is used. For a display 1920 px tall,
		// the map container becomes 1920 / 4 = 480 px high.
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		rl_map_visible = (RelativeLayout) v.findViewById(R.id.rl_map_visible);
		rl_map_visible.getLayoutParams().height = (height / 4);

		// The compass glyph in the action bar starts directions to this location. It is made
		// visible here and restyled by applyBrandingActionBar.
		txt_res_option_font = (TextView) LocatorSpecs.getInstance()
				.activityInstance.getSupportActionBar().getCustomView()
				.findViewById(R.id.txt_res_option_font);
		txt_res_option_font.setText(R.string.icon_compass6);
		txt_res_option_font.setTypeface(tempTypeFace);
		txt_res_option_font.bringToFront();
		txt_res_option_font.setVisibility(View.VISIBLE);

		// Hides an activity-level section while the details are shown.
		ll_trimble_wc = (LinearLayout) LocatorSpecs.getInstance()
				.activityInstance.findViewById(R.id.ll_trimble_wc);
		ll_trimble_wc.setVisibility(View.GONE);

		// The back arrow gets its click behavior further down, chosen by which screen opened these
		// details.
		back_arrow = (TextView) LocatorSpecs.getInstance().activityInstance
				.findViewById(R.id.btn_res_locator_back_arrow);
		back_arrow.setTypeface(tempTypeFace);
		back_arrow.bringToFront();

		// Header text is replaced by the location's first localized name when one exists.
		txt_res_locator_header = (TextView) LocatorSpecs.getInstance()
				.activityInstance
				.findViewById(R.id.txt_res_locator_header);
		txt_res_locator_header.bringToFront();

		// Without arguments no item is decoded and no click listener is set, so the screen shows
		// only the layout defaults with branding and labels applied.
		if (getArguments() != null) {
			this.locationDetailsFragment = this;
			// type of locator, used to pick the map marker
			actionBarTitle = getArguments().getString("typeOfLocator");
			// The location arrives as a JSON string and is rebuilt with Gson. A null string yields
			// a null item, which skips the whole detail block below.
			String selected_LocationItem = getArguments().getString(
					"selected_res_location");
			myLocationItem = new Gson().fromJson(selected_LocationItem,
					LocationItem.class);
			snap_map = (FrameLayout) v.findViewById(R.id.snap_map);
			snap_map.setFocusable(false);
			snap_map.setFocusableInTouchMode(false);
			ImageView iv_alpha = (ImageView) v.findViewById(R.id.iv_alpha);
			// This listener and the two on the snapshot labels below each return true, consuming
			// every touch on those views so none of it reaches views behind them.
			iv_alpha.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true; 
				}
			});
			// Drawn above its siblings and later filled with the first localized name.
			TextView snap_text = (TextView) v.findViewById(R.id.tv_snap);
			snap_text.bringToFront();
			snap_text.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true; 
				}
			});
			TextView snap_mi_text = (TextView) v.findViewById(R.id.tv_snap_mi);
			snap_mi_text.bringToFront();
			snap_mi_text.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true; 
				}
			});

			// Category text is taken directly from an argument, not from the decoded item.
			tv_category_value.setText(getArguments().getString(
					"selectedCategory"));

			// Adds the child map and requests it asynchronously; the camera and markers are set in
			// setUpMap.
			setupMapFragment();

			if (myLocationItem != null) {
				// The type code becomes a display name in one of two ways. Signed out, the cached
				// catalog list is searched for the first entry whose code matches ignoring case,
				// and the loop stops there. Signed in, the name comes from the LocatorEntityType
				// catalog. When the cache is null or nothing matches, the view keeps its layout
				// text.
				if(!CommonUtilities.getInstance().isLogeedin(LocatorSpecs.getInstance().activityInstance)){
					List<CatalogEntryCaches> list = LocatorSpecs.getInstance()
							.getLocEnttCatalogEntryCacheses();
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							CatalogEntryCaches item = list.get(i);
							if (item.getEntryCode().equalsIgnoreCase(
									myLocationItem.getTypeCode())) {
								tv_typeCode_value.setText(item.getEntryName());
								break;
							}
						}
					}
				}else{
					tv_typeCode_value.setText(CatalogUtils.getInstance()
							.getNameFromCatalog(
									LocatorSpecs.getInstance()
											.activityInstance, "LocatorEntityType",
											myLocationItem.getTypeCode()));
				}
				
				// The type row is made visible only for the KEA client; other clients keep the
				// visibility the layout gives it.
				if (Utils.getInstance().isAClient("KEA")) {
					tv_typeCode_value.setVisibility(View.VISIBLE);
				}

				// A missing promotion flag falls back to 'N'. The website value is set only when a
				// URL is present, otherwise the view keeps its layout text.
				if (myLocationItem.getBeAttribute() != null) {
					isPromoted = myLocationItem.getBeAttribute().isPromoted != null ? myLocationItem
							.getBeAttribute().isPromoted : "N";
					if (myLocationItem.getBeAttribute().getUrl() != null) {
						String websiteValueStr = myLocationItem
								.getBeAttribute().getUrl();
						tv_web_value.setText(websiteValueStr);

					}
				}
				// Name, distance, address, phone, email and hours are filled only when both the
				// localized-name list and the address list exist; otherwise those views keep their
				// layout text.
				if (myLocationItem.getIntl() != null
						&& myLocationItem.getAddresses() != null) {
					// The first localized name titles both the snapshot label on the map and the
					// action-bar header.
					if (myLocationItem.getIntl().size() > 0
							&& myLocationItem.getIntl().get(0) != null
							&& myLocationItem.getIntl().get(0).getName() != null) {
						String _namestr = myLocationItem.getIntl().get(0)
								.getName();

						snap_text.setText(_namestr);
						txt_res_locator_header.setText(_namestr);

					}

					// Distance text comes preformatted from the first address's geo data and is
					// shown unchanged.
					if (myLocationItem.getAddresses().size() > 0
							&& myLocationItem.getAddresses().get(0) != null
							&& myLocationItem.getAddresses().get(0)
									.getEntityAddress() != null
							&& myLocationItem.getAddresses().get(0)
									.getEntityAddress().getAddressGeo() != null
							&& myLocationItem.getAddresses().get(0)
									.getEntityAddress().getAddressGeo()
									.getAddressGeoData() != null
							&& myLocationItem.getAddresses().get(0)
									.getEntityAddress().getAddressGeo()
									.getAddressGeoData().getDistanceText() != null) {
						String _distanceText = myLocationItem
								.getAddresses().get(0).getEntityAddress()
								.getAddressGeo().getAddressGeoData()
								.getDistanceText();
						snap_mi_text.setText(_distanceText);

					}

					// Both start empty so that, with no contact at all, later blank checks still
					// work on non-null strings.
					String certificatioString = "";
					String emailValue = "";

					// Only the first contact is read here, for certification text and email.
					if (myLocationItem.getBeContact() != null
							&& myLocationItem.getBeContact().size() > 0
							&& myLocationItem.getBeContact().get(0) != null) {
						if (myLocationItem.getBeContact().get(0)
								.getCertificationInfo() != null) {
							certificatioString = "";
							certificatioString = myLocationItem
									.getBeContact().get(0)
									.getCertificationInfo();

						}

						// The certificate row is shown only for non-blank text; blank or missing
						// text leaves the row at its layout visibility.
						if (!certificatioString.trim().isEmpty()) {
							ll_certificate.setVisibility(View.VISIBLE);
							tv_certificate_value
									.setText(certificatioString);
						}
						// The contact's email is taken first; the address email further down fills
						// in only when this leaves the value null or blank.
						if (myLocationItem.getBeContact().get(0)
								.getEntityContact() != null) {
							if ("" != null && "".trim().equals("")) {
								if (myLocationItem.getBeContact().get(0)
										.getEntityContact() != null) {
									if (myLocationItem.getBeContact().get(0)
											.getEntityContact().getEmail() != null) {
										emailValue = "";
										emailValue = myLocationItem
												.getBeContact().get(0)
												.getEntityContact().getEmail();
									}
								}

							}
						}
					}

					// Address parts are joined with ', ' in the order street lines, city, state
					// name, country name, zip, and each null part is skipped.
					if (myLocationItem.getAddresses().size() > 0
							&& myLocationItem.getAddresses().get(0) != null
							&& myLocationItem.getAddresses().get(0)
							.getEntityAddress() != null) {

						String address1 = "", address2 = "", address3 = "", city = "", state = "", country = "", postalcode = "";
						StringBuffer address = new StringBuffer();
						if (myLocationItem.getAddresses().get(0)
								.getEntityAddress().getAddress1() != null) {
							address1 = myLocationItem.getAddresses().get(0)
									.getEntityAddress().getAddress1();
						}
						if (myLocationItem.getAddresses().get(0)
								.getEntityAddress().getAddress2() != null) {
							address2 = myLocationItem.getAddresses().get(0)
									.getEntityAddress().getAddress2();
							address1 = address1 + ", " + address2;
						}
						if (myLocationItem.getAddresses().get(0)
								.getEntityAddress().getAddress3() != null) {
							address3 = myLocationItem.getAddresses().get(0)
									.getEntityAddress().getAddress3();
							address1 = address1 + ", " + address3;
						}

						if (myLocationItem.getAddresses().get(0)
								.getEntityAddress().getCity() != null) {
							city = myLocationItem.getAddresses().get(0)
									.getEntityAddress().getCity();
							address1 = address1 + ", " + city;
						}
						if (myLocationItem.getAddresses().get(0)
								.getEntityAddress().getState() != null) {
							// State and country contribute the name of their objects, not a code.
							state = myLocationItem.getAddresses().get(0)
									.getEntityAddress().getState().getName();
							address1 = address1 + ", " + state;
						}

						if (myLocationItem.getAddresses().get(0)
								.getEntityAddress().getCountry() != null) {
							country = myLocationItem.getAddresses().get(0)
									.getEntityAddress().getCountry().getName();
							address1 = address1 + ", " + country;
						}

						if (myLocationItem.getAddresses().get(0)
								.getEntityAddress().getZip() != null) {
							postalcode = myLocationItem.getAddresses().get(0)
									.getEntityAddress().getZip();
							address1 = address1 + ", " + postalcode;
						}

						// Strips the separator left over when the first street line is missing.
						// Example: address1 null, address2 'Suite 5', city 'Austin' builds ',
						// Suite 5, Austin', which becomes 'Suite 5, Austin'.
						if (address1 != null && !address1.toString().isEmpty()
								&& address1.startsWith(", ")) {
							address1 = address1.substring(2);
						}
						// Catches a leading comma hidden behind whitespace. Example: address1 ' '
						// with address2 'Suite 5' builds ' , Suite 5'; the first check misses it,
						// and this one yields 'Suite 5'.
						if (address1 != null && !address1.isEmpty()
								&& address1.trim().startsWith(",")) {
							address1 = address1.trim().substring(1).trim();
						}

						address = new StringBuffer(address1);
						// The whole address is underlined, and applyBrading colors it blue and
						// makes it open directions, so it reads as a link.
						SpannableString content = new SpannableString(
								address.toString());
						content.setSpan(new UnderlineSpan(), 0,
								content.length(), 0);
						tv_address_value.setText(content);
						// Phone text is the extension, then a space, then the number, and each
						// part is skipped when null. Example: extension '+1' and number '5550100'
						// give '+1 5550100'. With no extension, ' 5550100' is trimmed to '5550100'
						// when displayed.
						final StringBuilder phoneBuilder = new StringBuilder();
						if (myLocationItem.getAddresses().get(0)
								.getEntityAddress().getAddressPhones() != null) {
							// the second phone is preferred over the first one
							if (myLocationItem.getAddresses().get(0)
									.getEntityAddress().getAddressPhones()
									.size() > 1
									&& myLocationItem.getAddresses().get(0)
										.getEntityAddress().getAddressPhones()
										.get(1) != null) {
								if (myLocationItem.getAddresses().get(0)
										.getEntityAddress()
										.getAddressPhones().get(1)
										.getPhoneExt() != null) {
									phoneBuilder
											.append(myLocationItem
													.getAddresses().get(0)
													.getEntityAddress()
													.getAddressPhones()
													.get(1).getPhoneExt());
								}
								if (myLocationItem.getAddresses().get(0)
										.getEntityAddress()
										.getAddressPhones().get(1)
										.getPhoneValue() != null) {
									phoneBuilder
											.append(" "
													+ myLocationItem
															.getAddresses()
															.get(0)
															.getEntityAddress()
															.getAddressPhones()
															.get(1)
															.getPhoneValue());
								}
							} else {
								// Falls back to the first phone when there is only one entry or
								// the second is null; an empty list leaves the phone text empty.
								if (myLocationItem.getAddresses().get(0)
										.getEntityAddress().getAddressPhones()
										.size() > 0) {
									if (myLocationItem.getAddresses().get(0)
											.getEntityAddress()
											.getAddressPhones().get(0) != null) {
										if (myLocationItem.getAddresses()
												.get(0).getEntityAddress()
												.getAddressPhones().get(0) != null) {
											if (myLocationItem.getAddresses()
													.get(0).getEntityAddress()
													.getAddressPhones().get(0)
													.getPhoneExt() != null) {
												phoneBuilder
														.append(myLocationItem
																.getAddresses()
																.get(0)
																.getEntityAddress()
																.getAddressPhones()
																.get(0)
																.getPhoneExt());
											}
											if (myLocationItem.getAddresses()
													.get(0).getEntityAddress()
													.getAddressPhones().get(0)
													.getPhoneValue() != null) {
												phoneBuilder
														.append(" "
																+ myLocationItem
																		.getAddresses()
																		.get(0)
																		.getEntityAddress()
																		.getAddressPhones()
																		.get(0)
																		.getPhoneValue());
											}
										}
									}
								}
							}
						}

						// The address email is used only when the contact supplied none.
						if (myLocationItem.getAddresses().get(0)
								.getEntityAddress().getEmail() != null) {
							if (emailValue == null || emailValue.trim().equals(
									"")) {
								if (myLocationItem.getAddresses().get(0)
										.getEntityAddress().getEmail() != null) {
									emailValue = myLocationItem.getAddresses()
											.get(0).getEntityAddress()
											.getEmail();
								}
							}

						}
						// An empty builder still writes an empty string, clearing the phone value.
						if (phoneBuilder.toString() != null) {
							tv_phone_value.setText(phoneBuilder.toString()
									.trim());
						}
						// Written even when empty, so a location without any email shows a blank
						// value.
						tv_email_value.setText(emailValue);

						// The hours value is filled from the duration text of the geo data when
						// present, otherwise it keeps its layout text.
						if (myLocationItem.getAddresses().get(0)
								.getEntityAddress().getAddressGeo() != null
								&& myLocationItem.getAddresses().get(0)
										.getEntityAddress().getAddressGeo()
										.getAddressGeoData() != null
								&& myLocationItem.getAddresses().get(0)
										.getEntityAddress().getAddressGeo()
										.getAddressGeoData().getDurationText() != null) {
							String duration_text = myLocationItem.getAddresses()
									.get(0).getEntityAddress().getAddressGeo()
									.getAddressGeoData().getDurationText();
							tv_hours_value.setText(duration_text);
						}

					}
				}

				// Coordinates are parsed outside the name and address block, so they are read even
				// when the localized-name list is missing. Both strings must be decimal text that
				// Double.parseDouble accepts, such as '30.27', or it throws NumberFormatException.
				if (myLocationItem.getAddresses() != null
						&& myLocationItem.getAddresses().size() > 0
						&& myLocationItem.getAddresses().get(0) != null
						&& myLocationItem.getAddresses().get(0).getEntityAddress() != null
						&& myLocationItem.getAddresses().get(0)
								.getEntityAddress().getAddressGeo() != null
						&& myLocationItem.getAddresses().get(0)
								.getEntityAddress().getAddressGeo()
								.getLatitude() != null) {
					_temp_lattitude = Double.parseDouble(myLocationItem
							.getAddresses().get(0).getEntityAddress()
							.getAddressGeo().getLatitude());
					_temp_longitude = Double.parseDouble(myLocationItem
							.getAddresses().get(0).getEntityAddress()
							.getAddressGeo().getLongitude());
				}

				// Certification year and content label come from the first contact and are each
				// set independently when present.
				if (myLocationItem.getBeContact() != null
						&& myLocationItem.getBeContact().size() > 0) {
					if (myLocationItem.getBeContact().get(0) != null
							&& myLocationItem.getBeContact().get(0)
									.getCertificationYear() != null) {
						String certificatioYearString = "";
						certificatioYearString = myLocationItem.getBeContact()
								.get(0).getCertificationYear();
						tv_certificate_year_value
								.setText(certificatioYearString);
					}
					if (myLocationItem.getBeContact().get(0) != null
							&& myLocationItem.getBeContact().get(0)
									.getContentLabel() != null) {
						String contentLabelString = "";
						contentLabelString = myLocationItem.getBeContact()
								.get(0).getContentLabel();
						tv_cont_label_value.setText(contentLabelString);
					}
				}

			}

			// The direction glyph uses the icon font and is drawn above its button.
			TextView direction_symbol = (TextView) v
					.findViewById(R.id.tv_direction_symbol);
			direction_symbol.setTypeface(tempTypeFace);
			direction_symbol.bringToFront();

			// Origin is the searched point from the arguments and destination is this location,
			// both as 'lat, lng' text. Example: searched_lattitude '30.2' and searched_longitude
			// '-97.7' give '30.2, -97.7', and parsed values 30.27 and -97.74 give '30.27, -97.74'.
			// The arguments are read again at click time.
			tv_direction_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String searched_destination = getArguments().getString(
							"searched_lattitude")
							+ ", "
							+ getArguments().getString("searched_longitude");
					CommonUtilities
					.getInstance()
					.viewDirectionsInNative(
							searched_destination,
							_temp_lattitude + ", " + _temp_longitude,
							LocatorSpecs.getInstance().getActivityInstance());
				}
			});

			// Returns the item, re-encoded as JSON under LOCATION_DETAILS, as an OK result to
			// whichever activity started the host, then closes the host.
			tv_selct_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("LOCATION_DETAILS", new Gson()
							.toJson(myLocationItem));
					getActivity().setResult(Activity.RESULT_OK, returnIntent);
					getActivity().finish();
				}
			});
			
			// The action-bar compass starts the same directions request as the button.
			txt_res_option_font.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String searched_destination = getArguments().getString(
							"searched_lattitude")
							+ ", "
							+ getArguments().getString("searched_longitude");
					CommonUtilities
					.getInstance()
					.viewDirectionsInNative(
							searched_destination,
							_temp_lattitude + ", " + _temp_longitude,
							LocatorSpecs.getInstance().getActivityInstance());
				}
			});

			// Back behavior depends on which screen opened the details. From the overview, both
			// the back arrow and the hardware back key close the results activity. From the list
			// or map view, the arrow rebuilds that view in the configured container with the saved
			// result arguments. Any other source sets no arrow listener here.
			if (getArguments().getString("srcFragment").equalsIgnoreCase(
					"OverViewFragment")) {

				addBackKeyListener(v);
				back_arrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LocationsResultActivity.activityInstance.finish();
					}
				});

			} else if (getArguments().getString("srcFragment")
					.equalsIgnoreCase("LocationsListViewFragment")) {
				back_arrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new list fragment is built on every click, not reused, and receives
						// the stored result arguments through the navigation handler.
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						LocationsListViewFragment fragment = new LocationsListViewFragment();

						NavigationHandler
								.getInstance()
								.navigateToFragment(
										LocatorSpecs.getInstance()
												.getContainerID(),
										fragmentManager, fragmentTransaction,
										fragment,
										LocatorSpecs.getInstance()
												.getLocationResultArguments());
					}
				});
			} else if (getArguments().getString("srcFragment")
					.equalsIgnoreCase("LocationsMapViewFragment")) {
				back_arrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						LocationsMapViewFragment fragment = new LocationsMapViewFragment();

						NavigationHandler
								.getInstance()
								.navigateToFragment(
										LocatorSpecs.getInstance()
												.getContainerID(),
										fragmentManager, fragmentTransaction,
										fragment,
										LocatorSpecs.getInstance()
												.getLocationResultArguments());
					}
				});
			}
		}

		// These run whether or not arguments exist, after the data, so brand styles and localized
		// texts apply to the filled views.
		initBrandPropertiesObject();
		applyBrading(v);
		displayLocaleLabels(v);
		return v;

	}

	/**
	 * Looks up the views of the detail layout.
	 */
	private void initializeView(View v) {
		// Must run before onCreateView writes any value view. Each call re-resolves every field
		// from the freshly inflated layout, replacing references to an earlier view.
		tv_typeCode_value = (TextView) v.findViewById(R.id.tv_typeCode_value);
		tv_snap = (TextView) v.findViewById(R.id.tv_snap);
		tv_snap_mi = (TextView) v.findViewById(R.id.tv_snap_mi);
		tv_phone = (TextView) v.findViewById(R.id.tv_phone);
		tv_phone_value = (TextView) v.findViewById(R.id.tv_phone_value);
		tv_address = (TextView) v.findViewById(R.id.tv_address);
		tv_address_value = (TextView) v.findViewById(R.id.tv_address_value);
		tv_hours = (TextView) v.findViewById(R.id.tv_hours);
		tv_hours_value = (TextView) v.findViewById(R.id.tv_hours_value);
		tv_category = (TextView) v.findViewById(R.id.tv_category);
		tv_category_value = (TextView) v.findViewById(R.id.tv_category_value);
		tv_email = (TextView) v.findViewById(R.id.tv_email);
		tv_email_value = (TextView) v.findViewById(R.id.tv_email_value);
		tv_web = (TextView) v.findViewById(R.id.tv_web);
		tv_web_value = (TextView) v.findViewById(R.id.tv_web_value);
		tv_certificate = (TextView) v.findViewById(R.id.tv_certificate);
		tv_certificate_value = (TextView) v
				.findViewById(R.id.tv_certificate_value);
		tv_certificate_year = (TextView) v
				.findViewById(R.id.tv_certificate_year);
		tv_certificate_year_value = (TextView) v
				.findViewById(R.id.tv_certificate_year_value);
		tv_cont_label = (TextView) v.findViewById(R.id.tv_cont_label);
		tv_cont_label_value = (TextView) v
				.findViewById(R.id.tv_cont_label_value);
		tv_direction_button = (TextView) v
				.findViewById(R.id.tv_direction_button);

		tv_selct_button = (TextView) v.findViewById(R.id.tv_selct_button);
		tv_direction_symbol = (TextView) v
				.findViewById(R.id.tv_direction_symbol);

		ll_details_sect_one_bgcolor = (LinearLayout) v
				.findViewById(R.id.ll_details_sect_one_bgcolor);

		ll_category = (LinearLayout) v.findViewById(R.id.ll_category);
		ll_address = (LinearLayout) v.findViewById(R.id.ll_address);
		ll_phone = (LinearLayout) v.findViewById(R.id.ll_phone);
		ll_work = (LinearLayout) v.findViewById(R.id.ll_work);
		ll_fax = (LinearLayout) v.findViewById(R.id.ll_fax);
		ll_email = (LinearLayout) v.findViewById(R.id.ll_email);
		ll_web = (LinearLayout) v.findViewById(R.id.ll_web);
		ll_hours = (LinearLayout) v.findViewById(R.id.ll_hours);
		ll_category = (LinearLayout) v.findViewById(R.id.ll_category);
		ll_certificate = (LinearLayout) v.findViewById(R.id.ll_certificate);
		ll_certificate_year = (LinearLayout) v
				.findViewById(R.id.ll_certificate_year);
		ll_cont = (LinearLayout) v.findViewById(R.id.ll_cont);
		rl_section_two = (RelativeLayout) v.findViewById(R.id.rl_section_two);

	}

	/**
	 * Adds a SupportMapFragment into the snap_map frame through the child fragment manager, at
	 * most once per fragment instance, then asks for the map with this fragment as callback. Each
	 * call registers the callback again.
	 */
	public void setupMapFragment() {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (mMapFragment == null) {
			mMapFragment = SupportMapFragment.newInstance();
			// commit schedules the transaction, so the map fragment attaches after this method
			// returns.
			transaction.add(R.id.snap_map, mMapFragment).commit();
		}
		if (mMapFragment != null) {

			mMapFragment.getMapAsync(this);
		}
	}

	/**
	 * Called by the map once it is ready; all camera and marker work happens in setUpMap.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {

		setUpMap(googleMap);

	}

	/**
	 * Centers on the parsed coordinates, which are 0, 0 when none were parsed, and adds markers.
	 * Trimble clients get a trainer icon for training locations, and a preferred or authorized
	 * provider icon for service locators chosen by isPromoted. KEA and default markers follow the
	 * rule in the comment further down.
	 */
	private void setUpMap(GoogleMap googleMap) {

		LatLng searchedLocation = new LatLng(_temp_lattitude, _temp_longitude);

		// Two camera animations start in a row: first a plain zoom-13 move, then a zoom-14
		// position facing north with a 40-degree tilt.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				searchedLocation, 13));

		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(searchedLocation) // Sets the center of the map to
												// the location
				.zoom(14) // Sets the zoom
				.bearing(0) // Sets the orientation of the camera to north
				.tilt(40) // Sets the tilt of the camera to 40 degrees
				.build(); // Creates a CameraPosition from the builder

		googleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
		// different markers based on the type of locator
		if (actionBarTitle != null && !actionBarTitle.equals("")
				&& actionBarTitle.equalsIgnoreCase(getString(R.string.training_locations))
				&& is_trimble) {
			googleMap.addMarker(new MarkerOptions()
					.position(searchedLocation)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.certifiedtrainer_small)));
		} else if (actionBarTitle != null && !actionBarTitle.equals("")
				&& actionBarTitle.equalsIgnoreCase(getString(R.string.service_locator))
				&& is_trimble) {
			// isPromoted 'Y' in any case gives the preferred icon; 'N' or any other value gives
			// the authorized icon.
			if (isPromoted.equalsIgnoreCase("Y")) {
				googleMap.addMarker(new MarkerOptions()
						.position(searchedLocation)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.preferredprovider_small)));
			} else {
				googleMap.addMarker(new MarkerOptions()
						.position(searchedLocation)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.authorizedprovider_small)));
			}

		}
		// The KEA marker is added in addition to any Trimble marker above. KEA uses a dealer or
		// distributor icon and stores the item as JSON in the marker title. Other clients get a
		// default marker with hue 30 when no Trimble marker was added.
		if(Utils.getInstance().isAClient("KEA")){
			
			// KEA markers need a type code: 'dealer' in any case picks the dealer icon, any other
			// code the distributor icon, and a null code adds no KEA marker.
			if (myLocationItem != null && myLocationItem.getTypeCode() != null) {
				if (myLocationItem.getTypeCode().equalsIgnoreCase("dealer")) {
					googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(_temp_lattitude, _temp_longitude))
							.title(new Gson().toJson(myLocationItem))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.kea_dealer)));
				} else {
					googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(_temp_lattitude, _temp_longitude))
							.title(new Gson().toJson(myLocationItem))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.kea_distributor)));
				}
			}
		}else if (!(is_trimble && actionBarTitle != null
				&& (actionBarTitle.equalsIgnoreCase(getString(R.string.training_locations))
				|| actionBarTitle.equalsIgnoreCase(getString(R.string.service_locator))))) {
			// Example: a client that is neither KEA nor Trimble, viewing a service locator, gets
			// only this hue-30 marker.
			googleMap.addMarker(new MarkerOptions()
					.position(searchedLocation)
					.icon(BitmapDescriptorFactory.defaultMarker(30)));
		}
	}

	/**
	 * Restores the compass glyph, its font and the action-bar branding every time the fragment
	 * resumes, because those views live in the host activity's action bar. It relies on
	 * onCreateView having resolved txt_res_option_font first.
	 */
	@Override
	public void onResume() {
		super.onResume();

		txt_res_option_font.setText(R.string.icon_compass6);
		txt_res_option_font.setTypeface(tempTypeFace);
		txt_res_option_font.bringToFront();
		applyBrandingActionBar();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches the brand properties by class name from the brand manager held by LocatorSpecs and
	 * casts them. When none are registered an empty instance is used instead, so the later checks
	 * simply find unset values.
	 */
	private void initBrandPropertiesObject() {
		mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");
		if (mzLocatorBrandProperties != null) {

		} else {
			mzLocatorBrandProperties = new MZLocatorBrandProperties();
		}
	}

	/**
	 * Makes the address a directions link, then applies each brand text size or color only when
	 * its property is non-null and non-empty. Sizes go through Float.parseFloat into setTextSize,
	 * which reads them as scaled pixels. Colors go through Color.parseColor, which accepts forms
	 * such as '#RRGGBB'. A value that fails to parse throws instead of being skipped.
	 */
	private void applyBrading(View v) {
		// Blue is set before the brand properties; below, the address value can get a branded size
		// but no branded color.
		tv_address_value.setTextColor(getResources().getColor(R.color.blue));
		// Same directions request as the button and the action-bar compass, built from the
		// arguments when clicked.
		tv_address_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String searched_destination = getArguments().getString(
						"searched_lattitude")
						+ ", "
						+ getArguments().getString("searched_longitude");
				CommonUtilities
				.getInstance()
				.viewDirectionsInNative(
						searched_destination,
						_temp_lattitude + ", " + _temp_longitude,
						LocatorSpecs.getInstance().getActivityInstance());

			}
		});
		if (mzLocatorBrandProperties != null) {

			if (mzLocatorBrandProperties.getSnapTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getSnapTextSizeSLLstVwDetails().equals(""))
				tv_snap.setTextSize(Float.parseFloat(mzLocatorBrandProperties
						.getSnapTextSizeSLLstVwDetails()));
			if (mzLocatorBrandProperties.getSnapTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getSnapTextColorSLLstVwDetails().equals(""))
				tv_snap.setTextColor(Color.parseColor(mzLocatorBrandProperties
						.getSnapTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getSnapDistanceTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getSnapDistanceTextSizeSLLstVwDetails().equals(""))
				tv_snap_mi.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getSnapDistanceTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties.getSnapDistanceTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getSnapDistanceTextColorSLLstVwDetails().equals(""))
				tv_snap_mi.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getSnapDistanceTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties.getPhoneTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getPhoneTextSizeSLLstVwDetails().equals(""))
				tv_phone.setTextSize(Float.parseFloat(mzLocatorBrandProperties
						.getPhoneTextSizeSLLstVwDetails()));
			if (mzLocatorBrandProperties.getPhoneTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getPhoneTextColorSLLstVwDetails().equals(""))
				tv_phone.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getPhoneTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties.getPhoneValueTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getPhoneValueTextSizeSLLstVwDetails().equals(""))
				tv_phone_value.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getPhoneValueTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getPhoneValueTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getPhoneValueTextColorSLLstVwDetails().equals(""))
				tv_phone_value.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getPhoneValueTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties.getAddressTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getAddressTextSizeSLLstVwDetails().equals(""))
				tv_address.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getAddressTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties.getAddressTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getAddressTextColorSLLstVwDetails().equals(""))
				tv_address.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getAddressTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties.getAddressValueTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getAddressValueTextSizeSLLstVwDetails().equals(""))
				tv_address_value.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getAddressValueTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties.getHoursTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getHoursTextSizeSLLstVwDetails().equals(""))
				tv_hours.setTextSize(Float.parseFloat(mzLocatorBrandProperties
						.getHoursTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties.getHoursTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getHoursTextColorSLLstVwDetails().equals(""))
				tv_hours.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getHoursTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties.getHoursValueTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getHoursValueTextSizeSLLstVwDetails().equals(""))
				tv_hours_value.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getHoursValueTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties.getHoursValueTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getHoursValueTextColorSLLstVwDetails().equals(""))
				tv_hours_value.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getHoursValueTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties.getCategoryTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCategoryTextSizeSLLstVwDetails().equals(""))
				tv_category.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getCategoryTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCategoryTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCategoryTextColorSLLstVwDetails().equals(""))
				tv_category.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getCategoryTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCategoryValueTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCategoryValueTextSizeSLLstVwDetails().equals(""))
				tv_category_value.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getCategoryValueTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCategoryValueTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCategoryValueTextColorSLLstVwDetails().equals(""))
				tv_category_value.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getCategoryValueTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties.getEmailTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getEmailTextSizeSLLstVwDetails().equals(""))
				tv_email.setTextSize(Float.parseFloat(mzLocatorBrandProperties
						.getEmailTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties.getEmailTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getEmailTextColorSLLstVwDetails().equals(""))
				tv_email.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getEmailTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties.getEmailValueTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getEmailValueTextSizeSLLstVwDetails().equals(""))
				tv_email_value.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getEmailValueTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties.getEmailValueTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getEmailValueTextColorSLLstVwDetails().equals(""))
				tv_email_value.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getEmailValueTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties.getWebsiteTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getWebsiteTextSizeSLLstVwDetails().equals(""))
				tv_web.setTextSize(Float.parseFloat(mzLocatorBrandProperties
						.getWebsiteTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getWebsiteTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getWebsiteTextColorSLLstVwDetails().equals(""))
				tv_web.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getWebsiteTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getWebsiteValueTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getWebsiteValueTextSizeSLLstVwDetails().equals(""))
				tv_web_value.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getWebsiteValueTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getWebsiteValueTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getWebsiteValueTextColorSLLstVwDetails().equals(""))
				tv_web_value.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getWebsiteValueTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCertificateTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCertificateTextSizeSLLstVwDetails().equals(""))
				tv_certificate.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getCertificateTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCertificateTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCertificateTextColorSLLstVwDetails()
							.equals(""))
				tv_certificate.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getCertificateTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCertificateValueTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCertificateValueTextSizeSLLstVwDetails()
							.equals(""))
				tv_certificate_value
						.setTextSize(Float
								.parseFloat(mzLocatorBrandProperties
										.getCertificateValueTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCertificateValueTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCertificateValueTextColorSLLstVwDetails()
							.equals(""))
				tv_certificate_value
						.setTextColor(Color
								.parseColor(mzLocatorBrandProperties
										.getCertificateValueTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCertificateYearTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCertificateYearTextSizeSLLstVwDetails()
							.equals(""))
				tv_certificate_year.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getCertificateYearTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCertificateYearTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCertificateYearTextColorSLLstVwDetails()
							.equals(""))
				tv_certificate_year.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getCertificateYearTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCertificateYearValueTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCertificateYearValueTextSizeSLLstVwDetails()
							.equals(""))
				tv_certificate_year_value
						.setTextSize(Float
								.parseFloat(mzLocatorBrandProperties
										.getCertificateYearValueTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getCertificateYearValueTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getCertificateYearValueTextColorSLLstVwDetails()
							.equals(""))
				tv_certificate_year_value
						.setTextColor(Color
								.parseColor(mzLocatorBrandProperties
										.getCertificateYearValueTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getContentLabelTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getContentLabelTextSizeSLLstVwDetails().equals(""))
				tv_cont_label.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getContentLabelTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getContentLabelTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getContentLabelTextColorSLLstVwDetails()
							.equals(""))
				tv_cont_label.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getContentLabelTextColorSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getContentLabelValueTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getContentLabelValueTextSizeSLLstVwDetails()
							.equals(""))
				tv_cont_label_value.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getContentLabelValueTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getContentLabelValueTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getContentLabelValueTextColorSLLstVwDetails()
							.equals(""))
				tv_cont_label_value
						.setTextColor(Color
								.parseColor(mzLocatorBrandProperties
										.getContentLabelValueTextColorSLLstVwDetails()));

			// The two section backgrounds come from separate properties: one for the first detail
			// section and one for the second section layout.
			if (mzLocatorBrandProperties
					.getDetailSectionBackgroundColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getDetailSectionBackgroundColorSLLstVwDetails()
							.equals(""))
				ll_details_sect_one_bgcolor
						.setBackgroundColor(Color
								.parseColor(mzLocatorBrandProperties
										.getDetailSectionBackgroundColorSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getLocatorTabDescBackgroundColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getLocatorTabDescBackgroundColorSLLstVwDetails()
							.equals(""))
				rl_section_two
						.setBackgroundColor(Color
								.parseColor(mzLocatorBrandProperties
										.getLocatorTabDescBackgroundColorSLLstVwDetails()));

			// The direction glyph can be swapped for a branded icon by font name before its size
			// is set.
			if (mzLocatorBrandProperties
					.getDirectionSymbolFontNameSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getDirectionSymbolFontNameSLLstVwDetails()
							.equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(
						tv_direction_symbol,
						mzLocatorBrandProperties
								.getDirectionSymbolFontNameSLLstVwDetails(),
						LocatorSpecs.getInstance().activityInstance);
			}

			if (mzLocatorBrandProperties
					.getDirectionSymbolFontSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getDirectionSymbolFontSizeSLLstVwDetails()
							.equals(""))
				tv_direction_symbol.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getDirectionSymbolFontSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getGetDirectionTextSizeSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getGetDirectionTextSizeSLLstVwDetails().equals(""))
				tv_direction_button.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getGetDirectionTextSizeSLLstVwDetails()));

			if (mzLocatorBrandProperties
					.getGetDirectionTextColorSLLstVwDetails() != null
					&& !mzLocatorBrandProperties
							.getGetDirectionTextColorSLLstVwDetails().equals(""))
				tv_direction_button.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getGetDirectionTextColorSLLstVwDetails()));

			// Shared button coloring is applied to the direction button and its glyph after their
			// per-property styles.
			CXBranding.getInstance().setButtonColor(
					LocatorSpecs.getInstance().activityInstance, null,
					tv_direction_button, tv_direction_symbol);
		}

	}

	/**
	 * Finishes the results activity when the back key is released.
	 * 
	 * @param view
	 */
	public void addBackKeyListener(View view) {
		// The root view must be focusable in touch mode and hold focus to receive key events at
		// all.
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key release, so one press finishes the results activity once.
				// Returning false leaves the event unconsumed for other handlers.
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {

					LocationsResultActivity.activityInstance.finish();

				}
				return false;
			}
		});
	}

	/**
	 * Styles the three action-bar views: branded icon font, size and color for the back arrow and
	 * compass, then size and color for the header. Each step is skipped when its property is null
	 * or empty, and sizes and colors parse as in applyBrading.
	 */
	private void applyBrandingActionBar() {
		if (mzLocatorBrandProperties != null) {
			if (mzLocatorBrandProperties.getAb_backArrowFontName() != null
					&& !mzLocatorBrandProperties.getAb_backArrowFontName()
							.equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(back_arrow,
						mzLocatorBrandProperties.getAb_backArrowFontName(),
						LocatorSpecs.getInstance().activityInstance);
			}
			if (mzLocatorBrandProperties.getAb_backArrowFontSize() != null
					&& !mzLocatorBrandProperties.getAb_backArrowFontSize()
							.equals(""))
				back_arrow.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getAb_backArrowFontSize()));
			if (mzLocatorBrandProperties.getAb_backArrowFontColor() != null
					&& !mzLocatorBrandProperties.getAb_backArrowFontColor()
							.equals(""))
				back_arrow.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getAb_backArrowFontColor()));

			if (mzLocatorBrandProperties.getAb_iconCompassFontName() != null
					&& !mzLocatorBrandProperties.getAb_iconCompassFontName()
							.equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(
						txt_res_option_font,
						mzLocatorBrandProperties.getAb_iconCompassFontName(),
						LocatorSpecs.getInstance().activityInstance);
			}
			if (mzLocatorBrandProperties.getAb_iconCompassFontSize() != null
					&& !mzLocatorBrandProperties.getAb_iconCompassFontSize()
							.equals(""))
				txt_res_option_font.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getAb_iconCompassFontSize()));
			if (mzLocatorBrandProperties.getAb_iconCompassFontColor() != null
					&& !mzLocatorBrandProperties.getAb_iconCompassFontColor()
							.equals(""))
				txt_res_option_font.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getAb_iconCompassFontColor()));

			if (mzLocatorBrandProperties.getAb_titleTextSize() != null
					&& !mzLocatorBrandProperties.getAb_titleTextSize().equals(
							""))
				txt_res_locator_header.setTextSize(Float
						.parseFloat(mzLocatorBrandProperties
								.getAb_titleTextSize()));
			if (mzLocatorBrandProperties.getAb_titleTextColor() != null
					&& !mzLocatorBrandProperties.getAb_titleTextColor().equals(
							""))
				txt_res_locator_header.setTextColor(Color
						.parseColor(mzLocatorBrandProperties
								.getAb_titleTextColor()));
		}

	}

	/**
	 * Replaces label texts with localized display values looked up by resource-string keys; a
	 * label whose lookup returns null keeps its current text. It runs after applyBrading, so only
	 * texts change here, not styles.
	 */
	public void displayLocaleLabels(View v) {
		TextView txt_phone = (TextView) v.findViewById(R.id.tv_phone);
		TextView txt_address = (TextView) v.findViewById(R.id.tv_address);
		TextView txt_hours = (TextView) v.findViewById(R.id.tv_hours);
		TextView txt_category = (TextView) v.findViewById(R.id.tv_category);
		TextView txt_email = (TextView) v.findViewById(R.id.tv_email);
		TextView txt_website = (TextView) v.findViewById(R.id.tv_web);
		TextView txt_certificate = (TextView) v
				.findViewById(R.id.tv_certificate);
		TextView txt_certificate_year = (TextView) v
				.findViewById(R.id.tv_certificate_year);
		TextView txt_content_label = (TextView) v
				.findViewById(R.id.tv_cont_label);
		// The direction button's text is localized alongside the field labels.
		TextView txt_get_direction_label = (TextView) v.findViewById(R.id.tv_direction_button);

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LABEL_PHONE)) != null) {
			txt_phone.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.LABEL_PHONE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LABEL_ADDRESS)) != null) {
			txt_address.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.LABEL_ADDRESS)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LABEL_CATEGORY)) != null) {
			txt_category.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.LABEL_CATEGORY)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LABEL_HOURS)) != null) {
			txt_hours.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.LABEL_HOURS)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LABEL_EMAIL)) != null) {

			txt_email
					.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getResources().getString(
											R.string.LABEL_EMAIL)));

		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LABEL_WEBSITE)) != null) {

			txt_website.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.LABEL_WEBSITE)));

		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LABEL_CERTIFICATE_YEAR)) != null) {
			txt_certificate_year.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.LABEL_CERTIFICATE_YEAR)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.locale_loc_get_direction)) != null) {
			txt_get_direction_label
					.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.locale_loc_get_direction)));

		}

	}

}
