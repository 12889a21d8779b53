/*
 * Shows a read-only summary of one product registration: a status label with a coloured icon, a
 * fixed progress bar, an expandable list of sections and an Edit footer button. onCreateView
 * builds the views and, when online, calls setStatusandTitle, which reads the record id and status
 * from the host activity's intent bundle and starts ProductDetailsAyncTaskPost.
 * handleProductDetails applies a response: it stores the parsed record in the shared
 * ProductRegistrationDetails holder, adds it to recents, refreshes the status and edit button, and
 * may take an entity lock. The static flag RegistrationConstants.IS_RELATED_VIEW_MODE chooses
 * which host activity's static action-bar views are touched and which bundle is read. Menu actions
 * work only after a record has been loaded into productRegistration.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.ExpandableListAdapter;
import com.selvimex.registration.asynctaskpost.ProductDetailsAyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.TextProgressBar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implementing RegConstants puts that interface's constants in scope without qualification.
 */
public class RegistrationViewFragment extends Fragment implements RegConstants {
	/**
	 * Filled by setStatusandTitle from the intent bundle; recordId is what the footer Edit button
	 * opens, so it stays null if nothing was loaded.
	 */
	String recordId, recordStatus;
	Bundle bundle;
	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	TextView textIconBesideStatus, text_status_registration_as_name;
	Button editBtn;
	/**
	 * Null until handleProductDetails parses a successful response; every menu action checks it
	 * first.
	 */
	ProductRegistration productRegistration;
	public static RegistrationViewFragment instance;

	/**
	 * Returns the singleton instance
	 * 
	 * @return singleton instance
	 */
	public static RegistrationViewFragment getInstance() {

		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View returnView = inflater.inflate(
				R.layout.fragment_expandable_list_reg_view_summary, container,
				false);
		// The static instance is set on every view creation, so getInstance returns whichever
		// fragment last built its view, or null before the first one and once it is destroyed.
		instance = this;

		// initializeViews must run before setStatusandTitle and featureFlagCheck, since both write
		// to the views it looks up.
		setUpActionBar();
		initializeViews(returnView);

		LayoutInflater inflate;
		Activity activityInstance = getActivity();
		inflate = activityInstance.getLayoutInflater();
		// Inflated with a null parent, so the footer's root layout params from XML are not
		// applied; the list assigns its own.
		View inflatedLayout = inflate.inflate(R.layout.footer_button_layout,
				null);
		// The shared footer's save button is reused and relabelled as Edit.
		editBtn = (Button) inflatedLayout.findViewById(R.id.saveForm);
		editBtn.setText(R.string.EDIT_BUTTON_LABLE);
		editBtn.setBackgroundResource(R.drawable.background_button_edit);
		CXBranding.getInstance().setButtonColor(
				RegistrationSpecs.getInstance().getActivityInstance(), editBtn);
		// The footer is added before setAdapter; older platform versions require footers to be
		// added before the adapter is set.
		expListView.addFooterView(inflatedLayout);
		setHasOptionsMenu(true);
		// Offline, only an info dialog is shown and no request starts, so recordId, recordStatus
		// and productRegistration stay null.
		if (ConnectionManager.getInstance().isInternetAvailable(
				RegistrationSpecs.getInstance().getActivityInstance())) {
			setStatusandTitle();
		} else {
			CommonUtilities.getInstance().showDialog(
					RegistrationSpecs.getInstance().getActivityInstance(), "",
					"Info",
					RegistrationSpecs.getInstance().activityInstance
							.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance
							.getString(R.string.REGISTRATION_OK));
		}
		// Groups come as a list and children as a map keyed by group code; both click handlers
		// rebuild them through RegistrationActionHandler to resolve a position to a code.
		listAdapter = new ExpandableListAdapter(RegistrationSpecs.getInstance()
				.getMainActivityInstance(),
				RegistrationActionHandler.getInstance()
						.prepareRegistrationGroupItems(),
				RegistrationActionHandler.getInstance()
						.prepareRegistrationChildItems());
		expListView.setAdapter(listAdapter);
		expListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View arg1, int groupPosition, long id) {
						// Navigates to the section named by the clicked group's code; returning
						// false leaves the click unconsumed so the list still expands or collapses
						// the group.
						RegistrationActionHandler.getInstance().goToFragment(
								RegistrationActionHandler.getInstance()
										.prepareRegistrationGroupItems()
										.get(groupPosition).getCode(),
								true);
						return false;
					}
				});
		expListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Looks up the child list under the group's code, then takes the clicked
						// child's code; for example group 1 with code X and child 2 opens the code
						// of the third item under X.
						RegistrationActionHandler.getInstance().goToFragment(
								RegistrationActionHandler.getInstance()
										.prepareRegistrationChildItems()
										.get(RegistrationActionHandler
												.getInstance()
												.prepareRegistrationGroupItems()
												.get(groupPosition).getCode())
										.get(childPosition).getCode(), true);
						return false;
					}
				});

		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The global edit flag is set before navigation so the edit screens see it.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				RegistrationActionHandler.getInstance().openInEditMode(
						recordId, 0);
			}

		});
		// Runs after setText above so a localized label, when available, replaces the resource
		// text.
		displayLocaleLabels();

		addBackKeyListener(returnView);
		// Runs last so editBtn exists; it uses the bundle status now and runs again after the
		// record loads.
		featureFlagCheck();
		return returnView;

	}

	/**
	 * 
	 * UI stuff-related to actionBar,back title Button
	 */
	private void setUpActionBar() {

		// Switched to the cross glyph in both modes; the related-mode back handler below switches
		// this same view back to the left arrow.
		RegistrationViewActivity.text_back_arrow_img
				.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);

		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			RegistrationRelatedActivity.text_back_arrow_img
					.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
			// In related mode, back finishes this activity and restores RegistrationViewActivity's
			// arrow glyph.
			RegistrationRelatedActivity.text_back_arrow_img
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getActivity().finish();

							RegistrationViewActivity.text_back_arrow_img
									.setText(R.string.icon_left_arrow);
						}
					});

			// An empty listener replaces any earlier one, so taps on the title do nothing here.
			RegistrationRelatedActivity.titleLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});

			RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
		} else {

			RegistrationViewActivity.text_back_arrow_img
					.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
			RegistrationViewActivity.text_back_arrow_img
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getActivity().finish();

						}
					});

			RegistrationViewActivity.titleLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});

		}

	}

	/**
	 * 
	 * Checks the feature Flag
	 */
	private void featureFlagCheck() {
		// Local variable shadows the field; the status always comes from regViewBundle, not the
		// related bundle, but related mode hides the button at the end anyway.
		String recordStatus = null;
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance()
				.getIntent().getBundleExtra("regViewBundle");
		// With no regViewBundle the visibility is left as it was, unless related mode hides it
		// below.
		if (bundle != null) {
			recordStatus = bundle.getString("recordStatus");
			/** Record Status by server */
			if (ProductRegistrationDetails.getInstance()
					.getProductRegistration() != null
					&& ProductRegistrationDetails.getInstance()
							.getProductRegistration().getStatusCode() != null) {
				// A status held by ProductRegistrationDetails wins over the one passed in the
				// bundle.
				recordStatus = ProductRegistrationDetails.getInstance()
						.getProductRegistration().getStatusCode();
			}
			/** Edit Permission */
			if (AccessControlManager.getInstance().isAccessAllowed(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"REGISTRATION_EDIT", "REGISTRATION_EDIT_STATUS",
					recordStatus)) {
				// Example: status "registered" with REGISTRATION_EDIT allowed for it, but
				// REGISTRATION_EDIT_REGISTERED denied, ends INVISIBLE; the status match ignores
				// case.
				editBtn.setVisibility(View.VISIBLE);
				if (recordStatus != null
						&& recordStatus.equalsIgnoreCase("Registered")) {
					if (AccessControlManager.getInstance().isAccessAllowed(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
							"REGISTRATION_EDIT_REGISTERED", null, null)) {
						editBtn.setVisibility(View.VISIBLE);
					} else {
						editBtn.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// INVISIBLE rather than GONE keeps the footer's space reserved.
				editBtn.setVisibility(View.INVISIBLE);
			}
		}
		// Related mode always hides the button, overriding every permission result above.
		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			editBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Method to intialize Views
	 */
	private void initializeViews(View view) {

		// this will load the ccmize.ttf in the font folder under assets
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/" + "ccmize.ttf");

		// This view uses the icon font, so its text renders as a glyph whose colour
		// displayLocaleLabelsForStatus sets per status.
		textIconBesideStatus = (TextView) view
				.findViewById(R.id.img_circle_beside_status);
		textIconBesideStatus.setTypeface(face);

		text_status_registration_as_name = (TextView) view
				.findViewById(R.id.text_status_registration_as_name);

		expListView = (ExpandableListView) view.findViewById(R.id.lvExp);

		// Progress is fixed at 50 with a matching label and is not derived from the record.
		TextProgressBar mProgress = (TextProgressBar) view
				.findViewById(R.id.text_progresssbar);
		mProgress
				.setText(getResources().getString(R.string.PROGRESS_50_PERSNT));
		mProgress.setProgressDrawable(getResources().getDrawable(
				R.drawable.progressbarlargepercentage));
		mProgress.setProgress(50);

	}

	/**
	 * 
	 * getting display values of labels from local client
	 */
	private void displayLocaleLabels() {

		// The lookup key is the string resource's value; a null result means no localized
		// override, so the resource label stays.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT)) != null)
			editBtn.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_BUTTON_EDIT)));

	}

	/**
	 * Public, so it can be called again from outside to reload the header and record.
	 */
	public void setStatusandTitle() {

		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			RegistrationViewActivity.layout_spinner.setVisibility(View.GONE);
			// Related mode reads relatedId and relatedIdStatus from regRelBundle and does not
			// consult the stored server status.
			bundle = getActivity().getIntent().getBundleExtra("regRelBundle");
			if (bundle != null) {
				recordId = bundle.getString("relatedId");
				recordStatus = bundle.getString("relatedIdStatus");
				displayLocaleLabelsForStatus(recordStatus);
				getProductDetails(recordId);
			}
		} else {
			bundle = getActivity().getIntent().getBundleExtra("regViewBundle");
			if (bundle != null) {
				recordId = bundle.getString("productNumber");
				recordStatus = bundle.getString("recordStatus");
				/** Record Status from server */
				if (ProductRegistrationDetails.getInstance()
						.getProductRegistration() != null
						&& ProductRegistrationDetails.getInstance()
								.getProductRegistration().getStatusCode() != null) {
					// Takes whatever record ProductRegistrationDetails currently holds over the
					// status passed in the bundle.
					recordStatus = ProductRegistrationDetails.getInstance()
							.getProductRegistration().getStatusCode();
				}

				displayLocaleLabelsForStatus(recordStatus);
				// The details request starts only when a bundle was found; without one, nothing is
				// loaded.
				getProductDetails(recordId);
			}
		}

	}

	/**
	 * Shows the localized status label and status colour.
	 */
	private void displayLocaleLabelsForStatus(String recordStatus) {

		// A null status returns early, leaving the label and icon colour as they are.
		if (recordStatus == null) {
			return;
		}

		// Matching ignores case, so "DRAFT" and "draft" both take this branch; the label changes
		// only when a localized value exists, but the colour is always set.
		if (recordStatus != null && recordStatus.equalsIgnoreCase("Draft")) {

			if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_DRAFT)) != null)
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_DRAFT)));
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_draft));
		} else if (recordStatus.equalsIgnoreCase("Deleted")) {

			if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_DELETED)) != null)
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_DELETED)));
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_deleted));
		} else if (recordStatus.equalsIgnoreCase("Stolen")) {

			if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_STOLEN)) != null)
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_STOLEN)));
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_stolen));
		} else if (recordStatus.equalsIgnoreCase("Rejected")) {
			// Rejected shows the raw status text and sets no colour.
			text_status_registration_as_name.setText(recordStatus);

		} else if (recordStatus.equalsIgnoreCase("Transferred")) {

			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_TRANSFER)) != null)
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_TRANSFER)));
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.gray));
		} else if (recordStatus.equalsIgnoreCase("Replaced")) {

			// Replaced and ReOpen set only the label and leave the icon colour unchanged.
			if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_REPLACE)) != null)
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_REPLACE)));
		} else if (recordStatus.equalsIgnoreCase("ReOpen")) {

			if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_REOPEN)) != null)
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_REOPEN)));
		} else if (recordStatus.equalsIgnoreCase("Registered")) {

			if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_REGISTERED)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_REGISTERED)));
				// The button is hidden only when a localized label exists; featureFlagCheck, which
				// runs after this in both callers, can make it visible again.
				editBtn.setVisibility(View.INVISIBLE);
			}
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_registered));
		} else if (recordStatus.equalsIgnoreCase("Pending")) {

			if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_PENDING)) != null)
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_PENDING)));
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_pending));
		} else if (recordStatus.equalsIgnoreCase("NeedInfo")
				|| recordStatus.equalsIgnoreCase("Need Info")) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(
							R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)) != null)
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)));
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_need_info));
		}

	}

	private void getProductDetails(String productId) {
		ProductDetailsAyncTaskPost productDetailsAyncTaskPost = new ProductDetailsAyncTaskPost(
				getActivity(), productId);

		// Runs on MizeAsyncTask.THREAD_POOL rather than the task's default executor.
		productDetailsAyncTaskPost
				.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * value true means success and jsonResponse is a JSON array; otherwise jsonResponse is parsed
	 * as a Meta error body.
	 */
	public void handleProductDetails(boolean value, String jsonResponse) {
		try {

			if (value) {
				// Only the first array element is used; an empty array or malformed text throws
				// JSONException, which is printed, leaving all state unchanged.
				JSONArray productRegJSONArray = new JSONArray(jsonResponse);
				String productRegJSON = productRegJSONArray.getJSONObject(0)
						.toString();
				// The element is re-serialized by org.json and then read by Gson into the domain
				// object.
				productRegistration = new Gson().fromJson(productRegJSON,
						ProductRegistration.class);
				ProductRegistrationDetails.getInstance().setProductRegistration(
						productRegistration);

				// Read back from the shared holder so later code and menu actions use the record
				// held there.
				productRegistration = ProductRegistrationDetails.getInstance()
						.getProductRegistration();

				String entityId = productRegistration.getId() + "";
				// Recents entries are keyed by the record id with this entity code and marked as a
				// view action.
				String entityCode = "ProductRegistrationWQ";
				String entityRaw = new Gson().toJson(productRegistration);
				new OfflineDataHelper().saveOrUpdateToRecents(
						RegistrationSpecs.getInstance().getActivityInstance(),
						entityId, entityCode,
						OfflineDataConstants.ACTION_ENUM.ACTION_VIEW
								.getActionCode(), entityRaw,
						productRegistration.getCreatedDate(),
						productRegistration.getUpdatedDate());
				String status = productRegistration.getStatusCode();
				displayLocaleLabelsForStatus(status);
				// Refreshing edit visibility after the label, so the loaded server status drives
				// the permission check.
				featureFlagCheck();
				// Forces the options menu to be rebuilt now that a record is loaded.
				RegistrationSpecs.getInstance().getActivityInstance()
						.invalidateOptionsMenu();
				// A lock is requested only when neither lock flag is already set, so reloading
				// does not lock twice.
				if (!RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock
						&& !RegistrationActionHandler.getInstance().isOutsideEntityLock) {
					RegistrationActionHandler.getInstance()
							.performEntityLockOperation(true, false,
									ProductRegistrationDetails.getInstance()
											.getProductRegistration(), null,
									false);
				}
			} else {

				try {
					Gson gson = new Gson();
					// Gson returns null for a null string, which leaves the dialog unshown; an
					// empty message list is skipped too.
					Meta meta = gson.fromJson(jsonResponse, Meta.class);
					if (meta != null && meta.getAppMessages() != null
							&& meta.getAppMessages().size() > 0) {
						// Only the first app message's short description is shown.
						CommonUtilities
								.getInstance()
								.showDialog(
										RegistrationSpecs.getInstance().activityInstance,
										null,
										RegistrationSpecs.getInstance().activityInstance
												.getString(R.string.REGISTRATION_INFO),
										meta.getAppMessages().get(0)
												.getShortDesc(),
										RegistrationSpecs.getInstance().activityInstance
												.getString(R.string.REGISTRATION_OK));

					}

				} catch (JsonSyntaxException jsonException) {
					// A malformed error body is printed and otherwise ignored.
					jsonException.printStackTrace();
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
			RegistrationRelatedActivity.text_up_spinner_img
					.setVisibility(View.GONE);
		} else {
			RegistrationViewActivity.layout_spinner.setVisibility(View.GONE);
			RegistrationViewActivity.layout_up_spinner
					.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_up_spinner_img
					.setVisibility(View.GONE);
			// The action-bar record id is set only when the bundle carries a product number;
			// otherwise it keeps its prior text.
			if (getActivity().getIntent().getBundleExtra("regViewBundle") != null
					&& getActivity().getIntent()
							.getBundleExtra("regViewBundle")
							.getString("productNumber") != null) {
				RegistrationViewActivity.text_actionbar_Record_id
						.setText(getActivity().getIntent()
								.getBundleExtra("regViewBundle")
								.getString("productNumber"));
			}

		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cleared only if it still points here, so a newer fragment's reference is not erased.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass result is ignored; this method decides consumption itself.
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.register_delete) {

			if (productRegistration != null
					&& productRegistration.getId() != null) {
				String productId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(productId);
			}
			// Delete and edit consume the item even when no record is loaded; the remaining
			// actions fall through to false in that case.
			return true;
		} else if (item.getItemId() == R.id.register_edit) {

			if (productRegistration != null
					&& productRegistration.getId() != null) {
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				// The menu edit uses the loaded record's id, while the footer button uses recordId
				// from the bundle.
				String productId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInEditMode(
						productId, 0);
			}
			return true;
		} else if (item.getItemId() == R.id.register_copy) {

			if (productRegistration != null
					&& productRegistration.getId() != null) {
				String productId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(
						productId);
				return true;
			}
		} else if (item.getItemId() == R.id.registerview_stolen) {

			if (productRegistration != null
					&& productRegistration.getId() != null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(
						productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.registerview_replace) {

			if (productRegistration != null
					&& productRegistration.getId() != null) {
				RegistrationActionHandler
						.getInstance()
						.changeStatusToReplace(productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_transfer) {

			if (productRegistration != null
					&& productRegistration.getId() != null) {
				RegistrationActionHandler.getInstance()
						.changeStatusToTransferFromView(productRegistration, 0);
				return true;
			}
		}

		return false;
	}

	/**
	 * Finishes the activity when the back key is released on the given view.
	 */
	public void addBackKeyListener(View view) {
		// Key events go to the focused view, so the root must be focusable in touch mode and hold
		// focus to receive back presses.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP finishes once per press, since both down and up events
				// arrive; other keys return false and propagate.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					getActivity().finish();
					return true;
				} else {
					return false;
				}
			}
		});
	}
}
