/*
 * Shows a product's entitlements as a list and opens a detail screen for the one tapped. In
 * onCreateView the fragment reads a product registration and a product serial from the activity's
 * productInformationUtils. The client feature flag decides which of the two supplies the
 * entitlement list. A tap copies that entitlement's fields into a Bundle and navigates to
 * ProductInformationWarantyIdDescriptionFragment. The arrows and the action-bar back arrow move
 * through sibling sections via the ProductInformationViewFragment singleton. Static views on
 * ProductInformationViewActivity are shared with other screens and are rewired here on every view
 * creation.
 */
package com.selvimex.productinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.servicepolicy.ServicePolicy;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ProductInformationWarrantyListAdapter;

public class ProductInformationWarrantyDetailFragment extends Fragment {

	public static String fragmentName = "warrantyScreen";
	private TextView txt_disclaimerTxt, tv_invalid_warrenty_message, invalid_warrenty_icon;
	private ListView warrantyListView;
	/**
	 * Filled in onCreateView before the list is built; it is read only when the client feature
	 * flag is included.
	 */
	ProductRegistration productRegistration;
	/**
	 * Also filled in onCreateView; it is read only when the client feature flag is not included.
	 */
	ProductSerial productSerial;
	private ProductInformationWarrantyListAdapter Adapter;
	private TextView leftArrow, rightArrow;
	private LinearLayout ll_warranty_list, ll_invalid_warrenty_info;
	/**
	 * Evaluated when the fragment object is constructed, so
	 * ProductInformationViewActivity.getInstance() must already be non-null at that time. The
	 * arrows and the invalid-warranty icon draw their text with this asset font.
	 */
	Typeface typeFace = Typeface.createFromAsset(ProductInformationViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
	private TextView indicator;

	private ServicePolicy servcPolicy = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initializeViews must run before the typefaces and listeners below, because it assigns
		// the arrow and list fields they dereference.
		View rootView = inflater.inflate(R.layout.product_info_warranty_detail, container, false);
		initializeViews(rootView);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		indicator = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name);
		// The position label reads "N of M": N is this section's position, looked up by the
		// ENTITLEMENTS string, and M is the header count. For example, position 3 among 5 headers
		// gives "3 of 5".
		indicator.setText(
				ProductInformationViewFragment.getInstance().getCurrentFragPosition(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS))
						+ " of " + ProductInformationViewFragment.getInstance().listDataHeader.size());
		// Without this call onOptionsItemSelected would not be called for this fragment's menu
		// items.
		setHasOptionsMenu(true);

		// Both values must be loaded before displayWarrantyList and featureFlagCheck run, since
		// those methods only read these fields.
		productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
		productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();

		displayWarrantyList();

		// text_back_arrow_img is a static view owned by the activity. Each creation of this
		// fragment replaces its icon and its click listener, so the last screen created decides
		// where "back" leads.
		ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh ProductInformationViewFragment instance is created on each tap rather
				// than the singleton used by the arrows.
				Fragment ProductInformationViewFragment = new ProductInformationViewFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						ProductInformationViewFragment);

			}
		});

		// Both arrows pass the ENTITLEMENTS label so the singleton can find this section's place
		// among its siblings.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductInformationViewFragment.getInstance().moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductInformationViewFragment.getInstance().moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
			}
		});
		// Runs after the views exist because it looks up the header TextView in rootView.
		displayLocaleLabels(rootView);
		// The disclaimer is set and made visible only with the client feature flag; otherwise it
		// keeps whatever visibility the layout gives it.
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			txt_disclaimerTxt.setText(ProductInformationWarrantyDetailFragment.this.getResources().getString(R.string.disclaimar_text));
			txt_disclaimerTxt.setVisibility(View.VISIBLE);
		}
		// The download button is a shared static view, so it stays hidden until some other screen
		// shows it again.
		ProductInformationViewActivity.btn_download.setVisibility(View.GONE);
		// This runs after displayWarrantyList so that it can hide a list that already has its
		// adapter set.
		featureFlagCheck();
		return rootView;
	}

	private void initializeViews(View rootView) {
		leftArrow = (TextView) rootView.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView) rootView.findViewById(R.id.prod_info_image_arrow_next);

		txt_disclaimerTxt = (TextView) rootView.findViewById(R.id.txt_disclaimerTxt);

		warrantyListView = (ListView) rootView.findViewById(R.id.warrantyList);
		ll_warranty_list = (LinearLayout) rootView.findViewById(R.id.ll_warranty_list);
		ll_invalid_warrenty_info = (LinearLayout) rootView.findViewById(R.id.ll_invalid_warrenty_prod_info);
		tv_invalid_warrenty_message = (TextView) rootView.findViewById(R.id.tv_invalid_warrenty_prod_message);
		invalid_warrenty_icon = (TextView) rootView.findViewById(R.id.invalid_warrenty_prod_icon);
		invalid_warrenty_icon.setTypeface(typeFace);
	}

	/**
	 * The list source is chosen by the feature flag: the registration's own serial when the flag
	 * is included, otherwise the standalone serial. When the chosen source is null or has no
	 * entitlements, no adapter is set and the list stays empty. The click listener is attached in
	 * every case.
	 */
	private void displayWarrantyList() {

		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			if (productRegistration != null) {
				if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getEntitlements() != null
						&& productRegistration.getProductSerial().getEntitlements().size() > 0) {
					Adapter = new ProductInformationWarrantyListAdapter(ProductInformationViewActivity.getInstance(),
							productRegistration.getProductSerial().getEntitlements());
					warrantyListView.setAdapter(Adapter);
				}
			}
		} else {
			if (productSerial != null) {
				if (productSerial != null && productSerial.getEntitlements() != null && productSerial.getEntitlements().size() > 0) {
					Adapter = new ProductInformationWarrantyListAdapter(ProductInformationViewActivity.getInstance(), productSerial.getEntitlements());
					warrantyListView.setAdapter(Adapter);
				}
			}
		}

		// Clicks re-read the same source chosen by the feature flag, so the position maps to the
		// list the adapter was built from.
		warrantyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Any exception while filling the bundle (an entitlement with no entity entitlement)
				// is printed and the description screen is not opened; a missing entity id, like a
				// missing policy id, arrives as an empty string.
				try {
					if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
						// When this guard fails, no exception is raised. The bundle stays empty,
						// and navigation below still happens with that empty bundle.
						if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getEntitlements() != null
								&& productRegistration.getProductSerial().getEntitlements().size() > 0 && productRegistration.getProductSerial().getEntitlements().size() >= position
								&& productRegistration.getProductSerial().getEntitlements().get(position) != null) {
							// The full entitlement also travels as JSON under ENTITLMENT_OBJ, next
							// to the flattened string fields below.
							bundle.putString("ENTITLMENT_OBJ", new Gson().toJson(productRegistration.getProductSerial().getEntitlements().get(position)));

							// The Long policy id becomes text. For example, 42 becomes "42", and
							// null becomes "".
							Long policyId = productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getPolicyId();
							if (policyId != null)
								bundle.putString("policyId", Long.toString(policyId));
							else
								bundle.putString("policyId", "");
							// The string getters are copied as returned, so a null value is stored
							// under its key rather than the key being left out.
							bundle.putString("policyName", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getPolicyName());

							bundle.putString("policyType", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getPolicyType());
							bundle.putString("policyNum", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getPolicyCode());
							bundle.putString("coveragetype", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getTermType());
							bundle.putString("coverageName", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getTermName());
							bundle.putString("coverageNum", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getTermCode());
							bundle.putString("startdate", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getStartDate());
							bundle.putString("enddate", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getEndDate());
							bundle.putString("usagefrom", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getUsageFromValue1());
							bundle.putString("usageto", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getUsageToValue1());
							bundle.putString("status", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getStatus());
							bundle.putString("uom", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getUsageUOM1());

							bundle.putString("entityType", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getEntityType());

							bundle.putString("entityNo", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getEntityCode());
							bundle.putString("entityId", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getEntityId() != null ? Long.toString(productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getEntityId()) : "");
							bundle.putString("status", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getStatus());
							// Unlike policyId, duration is written only when it is non-null. A
							// null leaves the "duration" key absent, while 12 becomes "12".
							if (productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getDuration() != null) {
								bundle.putString("duration",
										Integer.toString(productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getDuration()));

							}
							bundle.putString("durationUOM", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getDurationUOM());
							// With no extension, none of the five extension keys is written.
							// Inside, each key is written only when its own source value is
							// non-null.
							if (productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension() != null) {

								if (productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension()
										.getExtn15Code() != null) {
									bundle.putString("TypeofContract", productRegistration.getProductSerial().getEntitlements().get(position)
											.getEntityEntitlement().getExtension().getExtn15Code());
								}

								if (productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension()
										.getExtn14Code() != null) {
									bundle.putString("PlanType", productRegistration.getProductSerial().getEntitlements().get(position)
											.getEntityEntitlement().getExtension().getExtn14Code());
								}
								if (productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension()
										.getExtn04Code() != null) {
									bundle.putString("EWoverlap", productRegistration.getProductSerial().getEntitlements().get(position)
											.getEntityEntitlement().getExtension().getExtn04Code());
								}
								if (productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension()
										.getExtn05Value() != null) {
									bundle.putString("EWPO", productRegistration.getProductSerial().getEntitlements().get(position)
											.getEntityEntitlement().getExtension().getExtn05Value());
								}
								if (productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension()
										.getExtn06Value() != null) {
									bundle.putString("EWSO", productRegistration.getProductSerial().getEntitlements().get(position)
											.getEntityEntitlement().getExtension().getExtn06Value());
								}
							}
						}
					} else {
						// Mirrors the branch above for the standalone serial, with one difference:
						// it also writes policyPriority, taken from getTermPriority.
						if (productSerial != null && productSerial.getEntitlements() != null && productSerial.getEntitlements().size() > 0 && productSerial.getEntitlements().size() >= position
								&& productSerial.getEntitlements().get(position) != null) {
							bundle.putString("ENTITLMENT_OBJ", new Gson().toJson(productSerial.getEntitlements().get(position)));

							Long policyId = productSerial.getEntitlements().get(position).getEntityEntitlement().getPolicyId();
							if (policyId != null)
								bundle.putString("policyId", Long.toString(policyId));
							else
								bundle.putString("policyId", "");
							bundle.putString("policyName", productSerial.getEntitlements().get(position).getEntityEntitlement().getPolicyName());
							// This key exists only in this branch, so the description screen gets
							// no policyPriority when the client feature flag is included.
							bundle.putString("policyPriority", productSerial.getEntitlements().get(position).getEntityEntitlement().getTermPriority());
							bundle.putString("policyType", productSerial.getEntitlements().get(position).getEntityEntitlement().getPolicyType());
							bundle.putString("policyNum", productSerial.getEntitlements().get(position).getEntityEntitlement().getPolicyCode());
							bundle.putString("coveragetype", productSerial.getEntitlements().get(position).getEntityEntitlement().getTermType());
							bundle.putString("coverageName", productSerial.getEntitlements().get(position).getEntityEntitlement().getTermName());
							bundle.putString("coverageNum", productSerial.getEntitlements().get(position).getEntityEntitlement().getTermCode());
							bundle.putString("startdate", productSerial.getEntitlements().get(position).getEntityEntitlement().getStartDate());
							bundle.putString("enddate", productSerial.getEntitlements().get(position).getEntityEntitlement().getEndDate());
							bundle.putString("usagefrom", productSerial.getEntitlements().get(position).getEntityEntitlement().getUsageFromValue1());
							bundle.putString("usageto", productSerial.getEntitlements().get(position).getEntityEntitlement().getUsageToValue1());
							bundle.putString("status", productSerial.getEntitlements().get(position).getEntityEntitlement().getStatus());
							bundle.putString("uom", productSerial.getEntitlements().get(position).getEntityEntitlement().getUsageUOM1());
							bundle.putString("entityType", productSerial.getEntitlements().get(position).getEntityEntitlement().getEntityType());
							bundle.putString("entityNo", productSerial.getEntitlements().get(position).getEntityEntitlement().getEntityCode());
							bundle.putString("entityId", productSerial.getEntitlements().get(position).getEntityEntitlement().getEntityId() != null ? Long.toString(productSerial.getEntitlements().get(position).getEntityEntitlement().getEntityId()) : "");
							bundle.putString("status", productSerial.getEntitlements().get(position).getEntityEntitlement().getStatus());
							if (productSerial.getEntitlements().get(position).getEntityEntitlement().getDuration() != null) {
								bundle.putString("duration", Integer.toString(productSerial.getEntitlements().get(position).getEntityEntitlement().getDuration()));

							}
							bundle.putString("durationUOM", productSerial.getEntitlements().get(position).getEntityEntitlement().getDurationUOM());
							if (productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension() != null) {

								if (productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn15Code() != null) {
									bundle.putString("TypeofContract", productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn15Code());
								}

								if (productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn14Code() != null) {
									bundle.putString("PlanType", productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn14Code());
								}
								if (productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn04Code() != null) {
									bundle.putString("EWoverlap", productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn04Code());
								}
								if (productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn05Value() != null) {
									bundle.putString("EWPO", productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn05Value());
								}
								if (productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn06Value() != null) {
									bundle.putString("EWSO", productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn06Value());
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// This line is reached after the bundle is filled, or left empty when the guard
				// above fails. The catch above returns early, so a failed read opens nothing.
				Fragment Fragment = new ProductInformationWarantyIdDescriptionFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), Fragment, bundle);
			}
		});
	}

	@Override
	public void onResume() {
		// The title is set again on every resume, because another screen may have changed the
		// shared action-bar text view.
		super.onResume();
		// A localized display value for the product 360 label wins; the plain string resource is
		// used only when the lookup returns null.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(ProductInformationWarrantyDetailFragment.this.getResources().getString(R.string.product_360_loc_label)) != null)
			ProductInformationViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label)));
		else
			ProductInformationViewActivity.text_actionbar_Record_id.setText(ProductInformationWarrantyDetailFragment.this.getResources().getString(R.string.product_360_label));
		// Registers this fragment with NavigationHandler each time it becomes active.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the obsolete and stolen items are handled here, and both hand off to confirmation
		// flows on the activity.
		if (item.getItemId() == R.id.product_report_obsolete) {
			ProductInformationViewActivity.getInstance().confirmObsolete();
		} else if (item.getItemId() == R.id.product_report_stolen) {
			ProductInformationViewActivity.getInstance().confirmStolen();
		}
		// Returning false, even for handled items, lets Android go on with its normal menu
		// processing.
		return false;
	}

	/**
	 * The header uses the localized display value of the ENTITLEMENTS label when one exists,
	 * otherwise the raw string resource.
	 */
	public void displayLocaleLabels(View view) {
		TextView warrantyInfoHeader = (TextView) view.findViewById(R.id.prod_info_txt_warranty_info_header);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.ENTITLEMENTS)) != null) {
			warrantyInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.ENTITLEMENTS)));
		} else
			warrantyInfoHeader.setText(getResources().getString(R.string.ENTITLEMENTS));

	}

	/**
	 * Hides the warranty list and shows a void message for stolen, replaced or obsolete products,
	 * unless the user is a registration approver.
	 */
	private void featureFlagCheck() {
		// Without the client feature flag this method does nothing, so the list always stays
		// visible for standalone serials.
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			// Status codes are compared ignoring case, so "stolen", "STOLEN" and "Stolen" all
			// match. Any other status, or a null one, leaves the screen unchanged.
			if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getStatusCode() != null
					&& ((productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen") || productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Replaced")
							|| productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Obsolete")))) {
				// The approver check passes null for its two extra arguments. When access is
				// granted, the list stays visible even for a void status.
				if (!AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "REGISTRATION_APPROVER", null, null)) {
					ll_warranty_list.setVisibility(View.GONE);

					// Only three statuses can reach this point, so any status other than Stolen or
					// Obsolete here is Replaced.
					String message = null;
					if (productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen"))
						message = "Reported Stolen : Warranty Void";
					else if (productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Obsolete"))
						message = "Product Obsolete : Warranty Void";
					else
						message = "Product Replaced : Warranty Void";

					tv_invalid_warrenty_message.setText(message);
					// The list is hidden above and this panel is made visible here, so only one of
					// the two is on screen.
					ll_invalid_warrenty_info.setVisibility(View.VISIBLE);
				}
			}
		}

	}

}
