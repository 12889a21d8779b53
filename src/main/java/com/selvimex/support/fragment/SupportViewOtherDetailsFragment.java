/*
 * Shows one "other charge" from the first service request of the shared service entity, read-only.
 * onCreateView turns the SELECTED_POSITION argument into selectedposition and binds the views. It
 * then reworks the activity's action bar and registers this screen's validation views with
 * SupportActionHandler. Next it fills price, quantity and total, looks up catalog display names
 * for the charge type and unit, and sets localized labels. onResume asks the handler to show
 * server-side validation messages, which reach this screen's views through the map registered
 * during creation.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportViewOtherDetailsFragment extends Fragment {
	TextView tv_price;
	TextView tv_type_label;
	TextView tv_qty;
	TextView tv_price_label;
	TextView tv_qty_label;
	TextView tv_total;
	TextView tv_uom_label;
	TextView otherDetailTypeSpinner_text;
	TextView otherDetailUomSpinner_text;
	Typeface typeface;
	private TextView typeValidation;
	private TextView priceValidation;
	HashMap<String, TextView> validateMap;
	/**
	 * Raw argument string; a value that is not a whole number makes Integer.parseInt in
	 * onCreateView throw NumberFormatException.
	 */
	private String position;
	/**
	 * Stays -1 when no position argument arrives; the data and catalog lookups then leave their
	 * views with the layout's text.
	 */
	private int selectedposition = -1;
	TextView tv_total_label;
	private ServiceEntity serviceEntity;

	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Required for onPrepareOptionsMenu below to be called for this fragment.
		setHasOptionsMenu(true);
	}

	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clears every item, including those added by the activity, so this screen shows no menu.
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.support_view_other_details,
				container, false);
		typeface = SupportSpecs.getInstance().typeFace;
		// A new map on each view creation, so keys from an earlier view are not carried over.
		validateMap = new HashMap<String, TextView>();
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		if (super.getArguments() != null) {
			position = super.getArguments().getString("SELECTED_POSITION");
			if (position != null) {
				selectedposition = Integer.parseInt(position);
			}
		}
		// Order matters: every later step writes to views found here, and the validation keys need
		// selectedposition already parsed above.
		initializeViews(rootView);
		initializeActionBar();
		addServerSideValidationFieldsToMap();
		setData();
		aplyLocalization();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView has registered validateMap, so pending server messages for this
		// charge can be shown on its validation views.
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	/**
	 * Each label gets its text from LocalizationHelper, which is passed the activity from
	 * SupportSpecs and a pair of string resource ids for that label.
	 */
	private void aplyLocalization() {
		tv_type_label
				.setText(LocalizationHelper
						.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TYPE,
								R.string.SUPPORT_OTHER_DETAIL_TYPE));
		tv_price_label
				.setText(LocalizationHelper
						.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_PRICE,
								R.string.SUPPORT_OTHER_DETAIL_PRICE));
		tv_qty_label
				.setText(LocalizationHelper
						.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_QTY,
								R.string.SUPPORT_OTHER_DETAIL_QTY));
		tv_uom_label
				.setText(LocalizationHelper
						.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_UOM,
								R.string.SUPPORT_OTHER_DETAIL_UOM));
		tv_total_label
				.setText(LocalizationHelper
						.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTAL,
								R.string.SUPPORT_OTHER_DETAIL_TOTAL));
	}

	private void setData() {
		// Each level of the nested data is null-checked, and the charge list is checked as
		// non-empty, before the selected charge is read.
		if (selectedposition != -1) {
			if (serviceEntity != null
					&& serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0
					&& serviceEntity.getServiceRequests().get(0) != null
					&& serviceEntity.getServiceRequests().get(0)
							.getOtherCharges() != null
					&& serviceEntity.getServiceRequests().get(0)
							.getOtherCharges().size() > 0
					&& serviceEntity.getServiceRequests().get(0)
							.getOtherCharges().get(selectedposition) != null) {
				ServiceEntityRequestOther otherCharge = serviceEntity
						.getServiceRequests().get(0).getOtherCharges()
						.get(selectedposition);
				// The three values are shown exactly as stored; the total is the stored requested
				// total, not computed from price times quantity.
				String price = otherCharge.getChargeAmount()
						.getRequestedAmount();
				String qty = otherCharge.getChargeAmount().getRequestedQty();
				String total = otherCharge.getChargeAmount()
						.getRequestedTotalAmount();
				tv_price.setText(price);
				tv_qty.setText(qty);
				tv_total.setText(total);
			}
		}
		// Both lookups run even without a position, because each checks selectedposition itself.
		setTypeCatalogValue();
		setUomCatalogValue();
	}

	/**
	 * Loads the "ChargeUOM" catalog from the local database and uses only the entries of its first
	 * catalog item. It shows the name of the entry whose code equals the charge's unit, ignoring
	 * case; for example, a unit "abc" matches entry code "ABC".
	 */
	private void setUomCatalogValue() {
		CatalogUtils catalogUtils = null;
		List<CatalogItem> catalogList = null;
		ArrayList<CatalogEntryCaches> uomList = new ArrayList<CatalogEntryCaches>();
		catalogUtils = (CatalogUtils.getInstance() != null ? new CatalogUtils()
				: CatalogUtils.getInstance());
		catalogList = catalogUtils.getCatalogsFromDB("ChargeUOM",
				SupportSpecs.getInstance().getActivityInstance());
		if ((catalogList != null) && (catalogList.size() != 0)) {
			// An empty or missing catalog leaves the list empty before addEmptyValues runs.
			uomList.addAll(catalogList.get(0).getCatalogEntryCaches());
		}
		uomList = CatalogUtils.getInstance().addEmptyValues(uomList);
		// This lookup is skipped when selectedposition is -1, so no charge is read.
		if (selectedposition != -1 && serviceEntity != null && uomList != null && uomList.size() > 0) {
			// index 0 holds the empty entry added above
			for (int i = 1; i < uomList.size(); i++) {
				// The chain of null checks is repeated for each entry. The first matching entry
				// wins through the break, and if none matches, the text view is left unchanged.
				if (serviceEntity.getServiceRequests() != null
						&& serviceEntity.getServiceRequests().size() > 0
						&& serviceEntity.getServiceRequests().get(0) != null
						&& serviceEntity.getServiceRequests().get(0)
								.getOtherCharges() != null
						&& serviceEntity.getServiceRequests().get(0)
								.getOtherCharges().get(selectedposition) != null
						&& serviceEntity.getServiceRequests().get(0)
								.getOtherCharges().get(selectedposition)
								.getChargeUOM() != null
						&& serviceEntity.getServiceRequests().get(0)
								.getOtherCharges().get(selectedposition)
								.getChargeUOM()
								.equalsIgnoreCase(uomList.get(i).getEntryCode())) {
					otherDetailUomSpinner_text.setText(uomList.get(i)
							.getEntryName());
					break;
				}
			}
		}
	}

	/**
	 * Same lookup as setUomCatalogValue, but against the "OtherChargeType" catalog and the
	 * charge's type code.
	 */
	private void setTypeCatalogValue() {
		CatalogUtils catalogUtils = null;
		List<CatalogItem> catalogList = null;
		ArrayList<CatalogEntryCaches> typeList = new ArrayList<CatalogEntryCaches>();
		catalogUtils = (CatalogUtils.getInstance() != null ? new CatalogUtils()
				: CatalogUtils.getInstance());
		catalogList = catalogUtils.getCatalogsFromDB("OtherChargeType",
				SupportSpecs.getInstance().getActivityInstance());
		if ((catalogList != null) && (catalogList.size() != 0)) {
			// Only the first catalog item's entries are used; any further items are ignored.
			typeList.addAll(catalogList.get(0).getCatalogEntryCaches());
		}
		typeList = CatalogUtils.getInstance().addEmptyValues(typeList);
		// As with the unit lookup, a -1 position skips the lookup.
		if (selectedposition != -1 && serviceEntity != null && typeList != null && typeList.size() > 0) {
			// index 0 holds the empty entry added above
			for (int i = 1; i < typeList.size(); i++) {
				// First case-insensitive match of the charge type to an entry code sets the
				// visible name; no match leaves the text as it was.
				if (serviceEntity.getServiceRequests() != null
						&& serviceEntity.getServiceRequests().size() > 0
						&& serviceEntity.getServiceRequests().get(0) != null
						&& serviceEntity.getServiceRequests().get(0)
								.getOtherCharges() != null
						&& serviceEntity.getServiceRequests().get(0)
								.getOtherCharges().get(selectedposition) != null
						&& serviceEntity.getServiceRequests().get(0)
								.getOtherCharges().get(selectedposition)
								.getChargeType() != null
						&& serviceEntity.getServiceRequests().get(0)
								.getOtherCharges().get(selectedposition)
								.getChargeType()
								.equalsIgnoreCase(typeList.get(i).getEntryCode())) {
					otherDetailTypeSpinner_text.setText(typeList.get(i)
							.getEntryName());
					break;
				}
			}
		}
	}

	/**
	 * The action bar views are static fields shared through SupportViewActivity, so these changes
	 * affect the whole activity until another screen resets them.
	 */
	private void initializeActionBar() {
		SupportViewActivity.getInstance().text_spinner_img
				.setVisibility(View.GONE);
		SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
		// The back-arrow view is reused as a close icon, and the record-id slot shows this
		// screen's localized title.
		SupportViewActivity.text_back_arrow_img
				.setText(R.string.SUPPORT_ICON_CLOSE);
		SupportViewActivity.text_actionbar_Record_id
				.setText(LocalizationHelper
						.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TITLE,
								R.string.SUPPORT_OTHER_DETAIL_TITLE));
		// Replaces any click listener set earlier on the shared back-arrow view.
		SupportViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing swaps a new SupportViewOtherFragment into the container id held
						// by SupportSpecs, using a fresh transaction from the activity's fragment
						// manager.
						NavigationHandler
								.getInstance()
								.navigateToFragment(
										SupportSpecs.getInstance()
												.getContainer_ID(),
										getActivity()
												.getSupportFragmentManager(),
										getActivity()
												.getSupportFragmentManager()
												.beginTransaction(),
										new SupportViewOtherFragment());
					}
				});
	}

	/**
	 * Must run before any other setup step, because they all write to the views found here.
	 */
	private void initializeViews(View v) {
		otherDetailTypeSpinner_text = (TextView) v
				.findViewById(R.id.type_Spinner_text);
		otherDetailUomSpinner_text = (TextView) v
				.findViewById(R.id.uom_Spinner_text);
		tv_price = (TextView) v.findViewById(R.id.tv_price_value_view);
		tv_qty = (TextView) v.findViewById(R.id.tv_qty_value_view);
		tv_total = (TextView) v.findViewById(R.id.tv_total_value_view);
		tv_type_label = (TextView) v.findViewById(R.id.tv_type_label_view);
		tv_price_label = (TextView) v.findViewById(R.id.tv_price_label_view);
		tv_qty_label = (TextView) v.findViewById(R.id.tv_qty_label_view);
		tv_uom_label = (TextView) v.findViewById(R.id.tv_uom_label_view);
		tv_total_label = (TextView) v.findViewById(R.id.tv_total_label_view);
		typeValidation = ((TextView) v.findViewById(R.id.typeValidation));
		priceValidation = ((TextView) v.findViewById(R.id.priceValidation));
	}

	/**
	 * adds validation fields to Map for server-side validation check.
	 */
	private void addServerSideValidationFieldsToMap() {
		// Keys use the index of the selected charge, so server messages for that charge are
		// matched to these views.
		validateMap.put("serviceRequests_0_otherCharges_" + selectedposition + "_chargeType",
				typeValidation);
		// For selectedposition 2, the keys are "serviceRequests_0_otherCharges_2_chargeType" and
		// "serviceRequests_0_otherCharges_2_chargeAmount_requestedAmount"; the fixed 0 matches
		// reading only the first service request. With no position, the keys contain "-1".
		validateMap.put(
				"serviceRequests_0_otherCharges_" + selectedposition + "_chargeAmount_requestedAmount",
				priceValidation);
		// Gives the map to the shared handler, which displayServerSideValidations in onResume
		// relies on.
		SupportActionHandler.getInstance().setServerSideValidationMap(
				validateMap);
	}

}
