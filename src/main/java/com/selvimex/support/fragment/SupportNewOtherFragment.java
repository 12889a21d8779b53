/*
 * Shows the other charges of the first service request in the shared service entity as a list,
 * with a footer that holds the total amount, requester extension values and a refresh control, and
 * lets the user add, open or delete charges. onCreateView builds everything in a fixed order: it
 * binds the header views, reads the entity from SupportProductDetails, wires header navigation and
 * adds the footer, which also binds the footer views that later steps write to. Only then does it
 * attach the adapter and fill, localize and hide footer parts by feature flags, entity status and
 * category. The action bar and its add button are static views of SupportNewActivity or
 * SupportCopyActivity, chosen by SupportConstants.IS_IN_COPY_MODE, so this fragment shows that
 * button on creation and hides it again when its view is destroyed or the status blocks edits.
 * Deleting a charge or tapping refresh calls the amount service, and a successful reply replaces
 * the shared entity and rewrites the footer.
 */
package com.selvimex.support.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportNewOthersAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

public class SupportNewOtherFragment extends Fragment {

	/**
	 * The arrows are bound in initializeViews, the other two in addFooterToList;
	 * toalOtherAmtValidation is where server-side messages for the charges are shown, through
	 * validateMap.
	 */
	TextView txtothertotalrefresh, leftArrowIcon, rightArrowIcon, toalOtherAmtValidation;
	SupportNewOthersAdapter supportNewOthersAdapter;
	ListView listViewOthersResults;
	private LinearLayout ll_otherlist;
	/**
	 * Footer views, all bound in addFooterToList, so they are null until that method has run.
	 */
	TextView tv_more, tv_more_detail, tv_other_totalamount, tv_totalamount_text;
	TextView tv_travel_charge_txt, tv_travel_charge_value, tv_allowance_txt, tv_allowance_value,
			tv_requester_extension_extn06Decimal_value;
	TextView tv_less_txt;
	private TextView headerTitle, tv_cc_home_section_name;
	private LinearLayout ll_more, ll_other_details, ll_travel_charges, ll_allowance, ll_other_footer,
			ll_other_exclude_header, ll_requester_extension_extn06Decimal;
	/**
	 * Both come from SupportHelper in onCreateView: sectionHeader gives this screen's title,
	 * number and left or right neighbour codes, actionBarInfo gives the parent section's title and
	 * summary items for the spinner.
	 */
	private SupportSummaryDomain actionBarInfo, sectionHeader;
	private ActionBarSpinner tv_spinner;
	private ServiceEntity serviceEntity;
	/**
	 * Maps a server-side field key to the view that shows its validation message; it is handed to
	 * SupportActionHandler once it is filled in onCreateView.
	 */
	private HashMap<String, TextView> validateMap;
	private SupportHelper supportHelper;
	/**
	 * Set once from a client feature flag in onCreateView; when true, delete and the add button
	 * stay only for Draft or Additional Info Required entities and the add icon differs.
	 */
	boolean isTRIMBLE_Client = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.support_new_other, container,
				false);

		// Must run first, because the arrow, header and list fields it binds are used by every
		// later step.
		initializeViews(view);
		validateMap = new HashMap<>();
		// The entity is shared with SupportProductDetails, so removing charges changes the same
		// object that save and submit later send.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

		// Passing null as the second key asks for the parent expenses section, whose summary items
		// feed the action bar spinner.
		sectionHeader = supportHelper.getSectionHeaderObject("expenses", "other");
		actionBarInfo = supportHelper.getSectionHeaderObject("expenses", null);


		setHasOptionsMenu(true);
		setUpActionBar();
		setUpSectionHeader(view);
		// Arrow navigation is active only when the section-header navigation feature is included;
		// without it a tap does nothing.
		leftArrowIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getLeftScreenCode(), false);
				}
			}
		});

		rightArrowIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getRightScreenCode(), false);
				}
			}
		});

		// Runs before setAdapter and before any footer view is touched, since it adds the footer
		// row and binds the footer fields used by setFooterData, applyLocalization and the
		// validation map.
		addFooterToList();

		// The adapter is created only when the first service request has a charge list; an empty
		// list still gets an adapter, but a null list leaves the ListView with no adapter.
		if ( serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
				serviceEntity.getServiceRequests().get(0) != null  && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null ) {
			supportNewOthersAdapter = new SupportNewOthersAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					serviceEntity.getServiceRequests().get(0).getOtherCharges(),
					SupportSpecs.getInstance().typeFace);
			listViewOthersResults.setAdapter(supportNewOthersAdapter);
		}

		listViewOthersResults
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
									final View view, final int position, long id) {
				Bundle args = new Bundle();
				// The position goes as a string, so the third row becomes "2"; the details
				// fragment receives it under SELECTED_POSITION.
				args.putString("SELECTED_POSITION", ""+position);
				NavigationHandler
						.getInstance()
						.navigateToFragment(
								SupportSpecs.getInstance()
										.getContainer_ID(),
								SupportSpecs.getInstance()
										.getActivityInstance()
										.getSupportFragmentManager(),
								SupportSpecs.getInstance()
										.getActivityInstance()
										.getSupportFragmentManager()
										.beginTransaction(),
								new SupportNewOtherDetailsFragment(), args);
			}

		});

		// The key links server validation for the charges to the footer's message view; onResume
		// asks SupportActionHandler to show any pending messages there.
		validateMap
				.put("serviceRequests_otherCharges", toalOtherAmtValidation);
		SupportActionHandler.getInstance().setServerSideValidationMap(
				validateMap);

		setFooterData();
		applyLocalization();
		checkForEditMode(view);

		listViewOthersResults.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Registering here, before returning false, lets the ListView go on to show the
				// context menu for this same long press. Returning true consumes the press, so no
				// menu appears. With the flag on and a null status, the code neither registers nor
				// consumes the press.
				if(isTRIMBLE_Client) {
					if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
						if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
								|| serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
							registerForContextMenu(listViewOthersResults);
						}
						else {
							unregisterForContextMenu(listViewOthersResults);
							// Consuming the long press on a locked status such as Submitted stops
							// the delete menu from showing.
							return true;
						}
					}
				} else
					registerForContextMenu(listViewOthersResults);

				return false;
			}
		});

		displayFieldsBasedOnFeaturesAndConditions();
		return view;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo al = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The row position is used as the menu item id, and onContextItemSelected reads the
		// position again from the menu info.
		menu.add(0, al.position, 0, getString(R.string.SUPPORT_CONTEXT_DELETE));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int positionLastItem = info.position;
		// The title is matched against the same localized delete string, so the check depends on
		// both places using the same resource.
		if(item.getTitle().equals(getString(R.string.SUPPORT_CONTEXT_DELETE)))
			displayPartsDeleteConfirmationMessage(positionLastItem);

		return false;
	}

	/**
	 * Asks for confirmation and removes the charge only on OK; Cancel just closes the dialog and
	 * leaves the list unchanged.
	 */
	public void displayPartsDeleteConfirmationMessage(final int tempPosition) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				SupportSpecs.getInstance().getActivityInstance());
		alertDialogBuilder.setTitle(getString(R.string.MSG_INFO));
		alertDialogBuilder.setMessage(getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

		alertDialogBuilder.setPositiveButton(getString(R.string.MSG_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						// tempPosition is final so the listener can capture it; it is the list row
						// that was long-pressed.
						deleteOtherAmount(tempPosition);
					}

				});

		alertDialogBuilder.setNegativeButton(getString(R.string.SUPPORT_CANCEL),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						dialog.cancel();
					}
				});
		alertDialogBuilder.show();
	}

	/**
	 * Removes only when the position is inside the charge list. For a list of 3, positions 0 to 2
	 * pass and 3 or more do nothing, so a tap on the footer row does not remove anything.
	 */
	public void deleteOtherAmount(int position) {
		if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
				serviceEntity.getServiceRequests().get(0) != null  && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null &&
				serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0 && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > position) {
			// Removes from the shared entity's own list, so the change is visible to save and
			// submit without any copy step.
			serviceEntity.getServiceRequests().get(0).getOtherCharges().remove(position);

			if (serviceEntity.getServiceRequests().get(0).getOtherCharges().size() == 0)
				serviceEntity.getServiceRequests().get(0).getOtherCharges().clear();

			supportNewOthersAdapter.notifyDataSetChanged();

			// The adapter gets the current list of the first request. The amount service then
			// recomputes the totals the footer shows.
			supportNewOthersAdapter.updateAndNotify(serviceEntity.getServiceRequests().get(0).getOtherCharges());
			othersRefreshCalculateAmounts();
		}
	}

	/**
	 * Acts only in edit mode or during a submit action, and only when the entity has a status; its
	 * only effect is to hide the add button for statuses that may not take new charges.
	 */
	private void checkForEditMode(View view) {
		if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
				// With the flag on, Draft and Additional Info Required (any case) keep the add
				// button, and every other status hides it.
				if (isTRIMBLE_Client) {
					if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
					} else
						handleFieldsBasedOnStatus(view);
				} else {
					// Without the flag the rule is reversed: only Resolved or Pending hide the
					// button, and all other statuses keep it.
					if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Pending"))
						handleFieldsBasedOnStatus(view);
				}
			}
		}
	}

	/**
	 * Hides the add button on whichever host activity is active, chosen by the copy-mode flag.
	 */
	private void handleFieldsBasedOnStatus(View view) {
		if (SupportConstants.IS_IN_COPY_MODE)
			SupportCopyActivity.newoperation.setVisibility(View.GONE);
		else
			SupportNewActivity.newoperation.setVisibility(View.GONE);
	}

	/**
	 * Each extension value is written with a " : " prefix, so 12.5 shows as " : 12.5"; a null
	 * value leaves that view's text as it was.
	 */
	private void setFooterData() {
		if (serviceEntity != null && serviceEntity.getRequester() != null &&
				serviceEntity.getRequester().getExtension() != null ) {
			if( serviceEntity.getRequester().getExtension().getExtn05Decimal() != null )
				tv_travel_charge_value.setText(" : "+serviceEntity.getRequester().getExtension().getExtn05Decimal());

			if( serviceEntity.getRequester().getExtension().getExtn06Decimal() != null )
				tv_requester_extension_extn06Decimal_value.setText(" : "+ serviceEntity.getRequester().getExtension().getExtn06Decimal());

			if( serviceEntity.getRequester().getExtension().getExtn07Decimal() != null )
				tv_allowance_value.setText(" : "+serviceEntity.getRequester().getExtension().getExtn07Decimal());

		}

		// A missing other-amount object or total shows "0.00" rather than an empty field.
		if( serviceEntity != null && serviceEntity.getOtherAmount() != null && serviceEntity.getOtherAmount().getTotalAmount() != null)
			tv_other_totalamount.setText(serviceEntity.getOtherAmount().getTotalAmount().toString());
		else
			tv_other_totalamount.setText("0.00");
	}

	/**
	 * Needs the footer views bound by addFooterToList; each label takes the localized text for its
	 * code, with the second resource as the fallback label.
	 */
	private void applyLocalization() {
		tv_more.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MORE,
				R.string.SUPPORT_OTHER_DETAIL_MORE));
		tv_more_detail.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MOREDETAIL,
				R.string.SUPPORT_OTHER_DETAIL_MOREDETAIL));
		tv_totalamount_text.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTALAMOUNT,
				R.string.SUPPORT_OTHER_DETAIL_TOTALAMOUNT));
	}

	/**
	 * The add button is a static view of the host activity, so it is hidden here to keep it from
	 * staying visible on the next screen.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (SupportConstants.IS_IN_COPY_MODE)
			SupportCopyActivity.newoperation.setVisibility(View.GONE);
		else
			SupportNewActivity.newoperation.setVisibility(View.GONE);
	}

	/**
	 * Binds only views from the main layout; footer views come from the separately inflated footer
	 * row in addFooterToList.
	 */
	private void initializeViews(View view) {
		leftArrowIcon = (TextView) view
				.findViewById(R.id.su_new_other_leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		rightArrowIcon = (TextView) view
				.findViewById(R.id.su_new_other_rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		tv_spinner = (ActionBarSpinner) view
				.findViewById(R.id.spinner_dropdown);
		headerTitle = (TextView) view.findViewById(R.id.otherInfoHeader);
		tv_cc_home_section_name = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name);
		listViewOthersResults = (ListView) view.findViewById(R.id.listViewOthers);
		ll_otherlist = (LinearLayout) view.findViewById(R.id.ll_otherlist);
		ll_other_exclude_header = (LinearLayout) view
				.findViewById(R.id.ll_other_exclude_header);
	}

	/**
	 * Does nothing unless section-header navigation is included; then it sets the host activity's
	 * title, back arrow, title tap and add button for this screen.
	 */
	private void setUpActionBar() {
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			String headerValues;
			// The parent section's title is used when it has summary items to show in the spinner;
			// otherwise this section's own title is used.
			if (actionBarInfo.getSummeryItems() != null
					&& actionBarInfo.getSummeryItems().size() > 0) {
				headerValues = LocalizationHelper.getInstance().getLocaleString(
						actionBarInfo.getLocaleCodeForTitle(),
						actionBarInfo.getTitle());

			} else {
				headerValues = LocalizationHelper.getInstance().getLocaleString(
						sectionHeader.getLocaleCodeForTitle(),
						sectionHeader.getTitle());
			}
			// The copy and new branches set the same views on different activities; the copy
			// branch opens the details fragment without arguments, while the new branch passes
			// action=add.
			if (SupportConstants.IS_IN_COPY_MODE) {
				SupportCopyActivity.setActionBarTitle(headerValues);
				SupportCopyActivity.actionBarSpinnerLayout
						.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon
						.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.backArrowIcon
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								SupportActionHandler.getInstance()
										.goToFragment("summery", false);
							}
						});
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
				// Made visible here and hidden again on navigation, in onDestroyView, or by
				// checkForEditMode for locked statuses.
				SupportCopyActivity.newoperation.setVisibility(View.VISIBLE);

				// The flag only chooses which icon string the add button shows.
				if (isTRIMBLE_Client)
					SupportCopyActivity.newoperation.setText(R.string.icon_plus_circle2);
				else
					SupportCopyActivity.newoperation
							.setText(R.string.SUPPORT_ICON_PLUS3);

				SupportCopyActivity.newoperation
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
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
												new SupportNewOtherDetailsFragment());
								// Hidden after navigating so the add button does not show over the
								// details screen.
								SupportCopyActivity.newoperation
										.setVisibility(View.GONE);
							}
						});

			} else {
				SupportNewActivity.setActionBarTitle(headerValues);
				SupportNewActivity.actionBarSpinnerLayout
						.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon
						.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								SupportActionHandler.getInstance()
										.goToFragment("summery", false);
							}
						});
				SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
				SupportNewActivity.newoperation.setVisibility(View.VISIBLE);

				if (isTRIMBLE_Client)
					SupportNewActivity.newoperation.setText(R.string.icon_plus_circle2);
				else
					SupportNewActivity.newoperation
							.setText(R.string.SUPPORT_ICON_PLUS3);

				SupportNewActivity.newoperation
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle args = new Bundle();
								// Tells the details fragment to start a new charge, unlike a row
								// tap, which passes SELECTED_POSITION.
								args.putString("action", "add");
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
												new SupportNewOtherDetailsFragment(),
												args);
								SupportNewActivity.newoperation
										.setVisibility(View.GONE);
							}
						});
			}
		}
	}

	/**
	 * Sets this section's title and number on the screen header; the spinner is shown only when
	 * the parent section has summary items.
	 */
	private void setUpSectionHeader(View view) {
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(
					sectionHeader.getLocaleCodeForTitle(),
					sectionHeader.getTitle()));
			tv_cc_home_section_name
					.setText(sectionHeader.getScreenNumber());
			// With summary items, a tap on the title opens the spinner, and choosing an item moves
			// to the screen with that item's code.
			if (actionBarInfo.getSummeryItems() != null
					&& actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(
						SupportSpecs.getInstance().getActivityInstance(),
						actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapter);
				headerTitle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				// The selected position indexes actionBarInfo's summary items, the same list the
				// adapter was built from.
				tv_spinner
						.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
													   View view, int position, long id) {
								SupportActionHandler.getInstance().goToFragment(
										actionBarInfo.getSummeryItems()
												.get(position).getCode(),
										false);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
			} else {
				// Without items, the spinner is hidden and the title's compound drawables are
				// removed.
				tv_spinner.setVisibility(View.GONE);
				headerTitle.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * Inflates the footer and, when the footer feature is included, places it by whether charges
	 * exist. It then binds every footer field, sets the total and wires the more, less and refresh
	 * controls.
	 */
	private void addFooterToList() {
		LayoutInflater vi = (LayoutInflater) SupportSpecs.getInstance()
				.getActivityInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the footer row gets no layout params from a container before
		// it is added.
		View rowView = vi.inflate(R.layout.supportnew_others_footer_layout,
				null, false);

		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_OTHER_FOOTER_WITHOUT_LIST_VIEW")) {

			// With charges the footer belongs to the list, otherwise it sits below the header on its own
			if ( serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
					serviceEntity.getServiceRequests().get(0) != null  && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null &&
					serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0){
				// Searches from the root view, so a footer already placed under the header is
				// found and taken out before the row is added to the list, keeping only one footer
				// on screen.
				if( ll_other_exclude_header.getRootView().findViewById(R.id.ll_other_footer) != null )
					ll_other_exclude_header.removeView(ll_other_exclude_header.getRootView().findViewById(R.id.ll_other_footer));

				// A list footer shows only when the ListView has rows to scroll, which here it
				// does because charges exist.
				listViewOthersResults.addFooterView(rowView);
			} else {
				// With no charges, the footer sits on its own below the header, so the total and
				// refresh control stay reachable.
				ll_other_exclude_header.addView(rowView);
			}
		}
		else {
			listViewOthersResults.addFooterView(rowView);
		}

		tv_more = (TextView) rowView.findViewById(R.id.tv_more);
		tv_more_detail = (TextView) rowView.findViewById(R.id.tv_more_detail);
		tv_other_totalamount = (TextView) rowView
				.findViewById(R.id.tv_other_totalamount);

		tv_totalamount_text = (TextView) rowView
				.findViewById(R.id.tv_totalamount_text);

		tv_travel_charge_txt = (TextView) rowView
				.findViewById(R.id.tv_travel_charge_txt);
		tv_travel_charge_value = (TextView) rowView
				.findViewById(R.id.tv_travel_charge_value);
		tv_allowance_txt = (TextView) rowView
				.findViewById(R.id.tv_allowance_txt);
		tv_allowance_value = (TextView) rowView
				.findViewById(R.id.tv_allowance_value);
		tv_requester_extension_extn06Decimal_value = (TextView) rowView
				.findViewById(R.id.tv_requester_extension_extn06Decimal_value);
		tv_less_txt = (TextView) rowView.findViewById(R.id.tv_less_txt);
		ll_other_details = (LinearLayout) rowView
				.findViewById(R.id.ll_other_details);
		ll_travel_charges = (LinearLayout) rowView
				.findViewById(R.id.ll_travel_charges);
		ll_allowance = (LinearLayout) rowView
				.findViewById(R.id.ll_allowance);
		ll_more = (LinearLayout) rowView.findViewById(R.id.ll_more);
		toalOtherAmtValidation = (TextView) rowView
				.findViewById(R.id.toalOtherAmtValidation);

		txtothertotalrefresh = (TextView) rowView.findViewById(R.id.txtothertotalrefresh);
		txtothertotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);
		ll_other_footer = (LinearLayout) rowView
				.findViewById(R.id.ll_other_footer);

		ll_requester_extension_extn06Decimal = (LinearLayout) rowView
				.findViewById(R.id.ll_requester_extension_extn06Decimal);

		// The extension row for the sixth decimal is shown only with admin-level access;
		// displayFieldsBasedOnFeaturesAndConditions may hide it again afterwards.
		if( AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
				"SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null) )
			ll_requester_extension_extn06Decimal.setVisibility(View.VISIBLE);

		// An empty listener still makes the footer layout clickable, so a tap on it is consumed
		// and does nothing.
		ll_other_footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		
		if( serviceEntity != null && serviceEntity.getOtherAmount() != null &&
				serviceEntity.getOtherAmount().getTotalAmount() != null)
			tv_other_totalamount.setText(serviceEntity.getOtherAmount().getTotalAmount().toString());
		else
			tv_other_totalamount.setText("0.00");

		// More and less toggle between the short footer and the detail block, so only one of
		// ll_more and ll_other_details is visible after either tap.
		tv_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_more.setVisibility(View.GONE);
				ll_other_details.setVisibility(View.VISIBLE);

			}
		});

		tv_less_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_other_details.setVisibility(View.GONE);
				ll_more.setVisibility(View.VISIBLE);
			}
		});

		// Recomputes totals on the server for the current entity and rewrites the footer when the
		// reply succeeds.
		txtothertotalrefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					othersRefreshCalculateAmounts();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering as the current fragment on each resume lets NavigationHandler act on this
		// screen after returning from the details fragment.
		NavigationHandler.getInstance().setCurrentFragment(this);
		// Shows any server messages held for the keys in validateMap, such as the charge total's
		// message view.
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonUtilities.getInstance();
		// getInstance is called first, and the keyboard hide is then called on the class, for the
		// host activity.
		CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
		assignValuesToGlobalReference();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Save and submit run client-side validation first; on failure nothing is sent and false
		// is returned.
		if (item.getItemId() == R.id.support_save) {
			assignValuesToGlobalReference();
			// The refresh flag is set before the call so the saved screen is reloaded when the
			// save finishes.
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
				return true;
			}
			else
				return false;
		} else if (item.getItemId() == R.id.support_submit) {
			assignValuesToGlobalReference();
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().submitData(serviceEntity);
				return true;
			}
			else
				return false;
		} else if(item.getItemId() == R.id.support_copy) {
			// The entity is stored as a temporary copy before the copy-mode screen opens, so that
			// screen starts from the current data.
			SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
		}
		else if(item.getItemId() == R.id.support_delete) {
			// Deletion is only requested here; SupportActionHandler asks the user to confirm.
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}

	/**
	 * The listener handles the reply; on success the shared entity is replaced and the footer is
	 * refilled from it.
	 */
	private void othersRefreshCalculateAmounts() {
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {}

			@Override
			public void OnTaskInProgress(int key) {}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				String dataString;
				try {
					// Success is any status equal to SUCCESS, ignoring case; any other or missing
					// status goes to SupportActionHandler's failure handling.
					if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus()
							 != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
						if(mizeResponse.getItems() != null) {
							// The items are turned into JSON so SupportActionHandler can rebuild
							// the shared entity from that string.
							dataString = new Gson().toJson(mizeResponse.getItems());
							SupportActionHandler.getInstance().setServiceEntityObj(dataString);
							// The field is read again because setServiceEntityObj replaces the
							// shared entity; without this the footer and later deletes would use
							// the old object.
							serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
							setFooterData();
						}
					}
					else SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
				} catch (Exception e) {
					// Any exception in the reply handling is printed and dropped, so the footer
					// keeps its previous values.
					e.printStackTrace();
				}
			}
		};
		assignValuesToGlobalReference();
		supportHelper.doCalculateAmountsServiceCall(listener);
	}

	private void assignValuesToGlobalReference() {
	}

	/**
	 * Runs last in onCreateView and can hide footer rows shown earlier, including the admin
	 * extension row.
	 */
	private void displayFieldsBasedOnFeaturesAndConditions(){
		if ( serviceEntity != null && serviceEntity.getEntityCategory() != null ) {

			// The switch cases match exact text only, while the checks below ignore case, so "rma"
			// would skip this block but still hide the refresh control there.
			switch (serviceEntity.getEntityCategory()){
				case "RMA":
					if( serviceEntity.getEntitySubCategory() != null ) {
						switch (serviceEntity.getEntitySubCategory()) {
							case "ServiceWorkOrder":
							case "Service Work Order":
								ll_travel_charges.setVisibility(View.GONE);
								ll_requester_extension_extn06Decimal.setVisibility(View.GONE);
								ll_allowance.setVisibility(View.GONE);
								ll_more.setVisibility(View.GONE);
								break;
							default:
								break;
						}
					}
					break;

				default:
					break;
			}

			// Both rules below need a non-null subcategory; without one the refresh control keeps
			// its layout visibility.
			if( serviceEntity.getEntitySubCategory() != null ) {
				if( (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")
						&& serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder"))
						|| (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")
						&& serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")))
					txtothertotalrefresh.setVisibility(View.GONE);

				// For this category, refresh stays visible for Draft or Additional Info Required,
				// or when the status is null, and is hidden for any other status, such as
				// Submitted.
				if( serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest") ) {
					if(serviceEntity.getEntityStatus() != null) {
						if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
								|| serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))
							txtothertotalrefresh.setVisibility(View.VISIBLE);
						else
							txtothertotalrefresh.setVisibility(View.GONE);
					}
					else
						txtothertotalrefresh.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
