/*
 * Builds a form for logging a phone call against an entity and sends it to the server as an entity
 * activity. onCreateView reads the fragment arguments, binds the views, fills three spinners from
 * locally stored catalogs and pre-fills the date field with today. The host toolbar's save icon
 * validates the form, then saveCallActivityLog turns the fields into an EntityActivity, serializes
 * it with Gson and passes it to EntityActivityHandler. The share button opens a bottom sheet of
 * participant checkboxes and notification channels. Its Done button builds a second EntityActivity
 * into newEntityActivity, which a later save uses as its base and the next sheet uses to restore
 * earlier choices.
 */
package com.selvimex.entityactivity.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Views and catalog lists are instance fields because listeners created in onCreateView,
 * onCreateOptionsMenu and the bottom sheet read them long after setup. The host activity is
 * reached through its static getInstance rather than through getActivity in most places.
 */
public class EANewCallFragment extends Fragment {


	String activity_type_id = null;
	String entityType = null;
	String entityCode = null;
	/**
	 * Comes from the "version" argument. When it is non-empty it is parsed as a long into the
	 * version of both the saved call and the share activity, so a non-numeric value throws
	 * NumberFormatException.
	 */
	String bomVersion;
	/**
	 * Set only when the share sheet's Done produces an activity with an action.
	 * saveCallActivityLog uses it as the object it fills, and displayHotspotOptionsInBottomSheet
	 * reads it to pre-check boxes.
	 */
	private EntityActivity newEntityActivity = null;


	TextView txt_call_new_first_name, txt_call_new_last_name, txt_call_new_phone, txt_call_new_date, txt_call_type, priorityTxt,txt_call_new_desc,call_type_SpinnerIcon;
	EditText edt_call_new_first_name, edt_call_new_last_name, edt_call_new_phone, edt_call_new_phone_ext, edt_call_new_desc;
	private Button btn_action_share;

	//For call date
	private static final Calendar calendar;
	static {
		calendar = Calendar.getInstance();
	}
	Spinner typeSpinner, prioritySpinner;
	EditText edt_call_new_date ;
	TextView call_date_icon,callTypeSpinnerIcon,prioritySpinnerIcon;
	Bundle extras;
	Typeface typeface_images;
	/**
	 * Backs prioritySpinner, so the spinner's selected position is used directly as an index into
	 * this list.
	 */
	ArrayList<CatalogEntryCaches> priorityCatalogEntryCaches;
	private CheckBox chk_email;
	private CheckBox chk_alert;
	private CheckBox chk_push;
	/**
	 * Holds the texts of the checked participant boxes. It is replaced with an empty set each time
	 * the share sheet opens.
	 */
	private HashSet<String> selectedParticipants;
	private TextView tv_options_header_dropdown, tv_header_dropdown;
	private LinearLayout ll_action_items, ll_notify,ll_notify_desc;
	private TextView tv_header_name, tv_notify_heading;
	private Button btn_action;
	EditText et_description;
	Dialog bottomSheetHotSpotOptions, bottomSheetHotSpotOptionsmenu;
	/**
	 * Names are crossed: callTypeCatalogEntryCaches backs typeSpinner, while
	 * subTypeCatalogEntryCaches backs callTypeSpinner.
	 */
	ArrayList<CatalogEntryCaches> callTypeCatalogEntryCaches,subTypeCatalogEntryCaches;
	Spinner callTypeSpinner;
	/**
	 * Read only when sharing in activities is enabled. In that case it decides whether the
	 * sub-type row is shown.
	 */
	boolean isSubTypeEnable = false;
	private LinearLayout ll_subType,ll_call_Type;
	/**
	 * When true, saving skips the sub-type, and the share sheet writes neither participant
	 * hotspots nor notificationTo.
	 */
	boolean isFromPartsCatalog = false;



	public EANewCallFragment(){

	}
	/**
	 * Must run after typeface_images is loaded, because the icon views are given that typeface
	 * here. It must also run before the spinner setup methods, which use the spinners bound here.
	 */
	private void initViews(View rootView) {

		txt_call_new_phone = (TextView)rootView.findViewById(R.id.txt_call_new_phone);
		txt_call_new_date = (TextView)rootView.findViewById(R.id.txt_call_new_date);
		txt_call_new_first_name = (TextView)rootView.findViewById(R.id.txt_call_new_first_name);
		txt_call_new_last_name = (TextView) rootView.findViewById(R.id.txt_call_new_last_name);
		txt_call_type = (TextView) rootView.findViewById(R.id.txt_call_type);
		priorityTxt = (TextView) rootView.findViewById(R.id.priorityTxt);

		txt_call_new_desc = (TextView) rootView.findViewById(R.id.txt_call_new_desc);
		call_date_icon = (TextView)rootView.findViewById(R.id.call_date_icon);
		callTypeSpinnerIcon = (TextView)rootView.findViewById(R.id.callTypeSpinnerIcon);
		prioritySpinnerIcon =(TextView)rootView.findViewById(R.id.prioritySpinnerIcon);
		call_type_SpinnerIcon = (TextView)rootView.findViewById(R.id.call_type_SpinnerIcon);
		
		call_date_icon.setTypeface(typeface_images);
		callTypeSpinnerIcon.setTypeface(typeface_images);
		call_type_SpinnerIcon.setTypeface(typeface_images);
		prioritySpinnerIcon.setTypeface(typeface_images);
		callTypeSpinner = (Spinner)rootView.findViewById(R.id.callTypeSpinner);
		prioritySpinner = (Spinner)rootView.findViewById(R.id.prioritySpinner);
		typeSpinner = (Spinner)rootView.findViewById(R.id.spnr_call_type);

		edt_call_new_date = (EditText)rootView.findViewById(R.id.edt_call_new_date);
		edt_call_new_first_name = (EditText)rootView.findViewById(R.id.edt_call_new_first_name);
		edt_call_new_last_name = (EditText)rootView.findViewById(R.id.edt_call_new_last_name);
		edt_call_new_desc = (EditText)rootView.findViewById(R.id.edt_call_new_desc);
		edt_call_new_phone = (EditText)rootView.findViewById(R.id.edt_call_new_phone);
		edt_call_new_phone_ext = (EditText)rootView.findViewById(R.id.edt_call_new_phone_ext);
		btn_action_share = (Button)rootView.findViewById(R.id.btn_action_share);
		ll_subType = (LinearLayout) rootView.findViewById(R.id.ll_subType);
		ll_call_Type = (LinearLayout) rootView.findViewById(R.id.ll_call_type);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ea_new_call, container, false);
		// The icon font comes from the host activity's assets and is applied to every icon-style
		// TextView in the form and the sheet.
		typeface_images = Typeface.createFromAsset(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

		// Each argument is optional. Missing booleans default to false, and the missing strings
		// stay null.
		if(getArguments()!=null) {
			if(getArguments().getString("activityTypeId")!=null){
				activity_type_id = getArguments().getString("activityTypeId");
			}
			isSubTypeEnable = getArguments().getBoolean("isSubTypeEnable",false);
			entityCode = getArguments().getString("entityCode");
			entityType = getArguments().getString("entityType");
			isFromPartsCatalog = getArguments().getBoolean("IS_PARTS_CATALOG");
			bomVersion = getArguments().getString("version");
		}

		// Keeps the same bundle. saveCallActivityLog reads entityId and entityStatus from it,
		// which are not copied into fields.
		extras = getArguments();

		initViews(rootView);

		// When sharing is enabled, the sub-type row is hidden unless isSubTypeEnable is set. When
		// sharing is disabled, the row keeps whatever visibility the layout gives it.
		if (CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
			ll_subType.setVisibility(View.GONE);
			if (isSubTypeEnable) {
				ll_subType.setVisibility(View.VISIBLE);
			}
		}

		// For any other client, the call type row keeps the layout's own visibility.
		if(Utils.getInstance().isAClient("bluestar")){
			ll_call_Type.setVisibility(View.VISIBLE);
		}

		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"DISABLE_ACTVT_HOTSPOT")){
			btn_action_share.setVisibility(View.GONE);
		}
		// The title and back arrow belong to the host activity, so each fragment shown there
		// re-points them at itself.
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText("Call");

		com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View arg0){
				com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
			}
		});


		// Needed so that onCreateOptionsMenu runs, and that is where the save action gets wired.
		setHasOptionsMenu(true);
		// Each call loads one catalog and selects its default entry, so the spinners open on the
		// catalog defaults rather than on the first row.
		setPrioritySpinnerValues();
		setSubTypeSpinnerValues();
		setCallTypeSpinnerValues();

		// Uses the same locale formatter as DatePickerFragment.onDateSet, so a typed-in default
		// and a picked date share one format. The static calendar is not reset here, so the picker
		// may open on an earlier pick even though the field shows today.
		final java.text.DateFormat formatter = DateFormatManager.getDateFormatForLocale(com.selvimex.entityactivity.activity.EntityActivity.getInstance());
		final String date = formatter.format(Calendar.getInstance().getTime());
		edt_call_new_date.setText(date);


		// A new DatePickerFragment is created on every tap; it reads and writes the shared static
		// calendar.
		call_date_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}

		});

		// The icon only forwards the tap so that it opens the spinner's dropdown.
		prioritySpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prioritySpinner.performClick();
			}
		});

		callTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callTypeSpinner.performClick();
			}
		});

		// Opens the sheet with no activity id and no participant filter, so the channel boxes are
		// restored from newEntityActivity and the description row is hidden.
		btn_action_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String selectedTabHeading = getActivity().getResources().getString(R.string.label_option_share);
				displayHotspotOptionsInBottomSheet(null, null, selectedTabHeading);
			}
		});

		return rootView;
	}


	@Override
	public void onPause() {
		// Hides the keyboard so it does not stay open over the next screen when this fragment
		// leaves.
		super.onPause();
		CommonUtilities.getInstance().hideSoftKeyboard(com.selvimex.entityactivity.activity.EntityActivity.getInstance());
	}

	/**
	 * Uses only the first CatalogItem returned for "ActivityPriority". When the lookup is null or
	 * empty, the spinner holds only what addEmptyValues returns for an empty list. The list is
	 * reassigned to addEmptyValues' result before the adapter is built, so spinner positions index
	 * that final list.
	 */
	private void setPrioritySpinnerValues() {
		priorityCatalogEntryCaches = new ArrayList<>();
		List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ActivityPriority", com.selvimex.entityactivity.activity.EntityActivity.getInstance());
		if(catalogItems!=null && catalogItems.size()!=0){
			priorityCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
		}

		priorityCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(priorityCatalogEntryCaches);
		CatalogAdapter catalogAdapter = new CatalogAdapter(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), priorityCatalogEntryCaches);
		prioritySpinner.setAdapter(catalogAdapter);

		int position = CatalogUtils.getInstance().getDefaultCatalogPosition(priorityCatalogEntryCaches);
		prioritySpinner.setSelection(position);
	}

	/**
	 * Same steps as the priority spinner, using the "CallType" catalog for typeSpinner.
	 * saveCallActivityLog later reads this list by typeSpinner's position for the extension code.
	 */
	private void setCallTypeSpinnerValues() {
		callTypeCatalogEntryCaches = new ArrayList<>();
		List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("CallType", com.selvimex.entityactivity.activity.EntityActivity.getInstance());
		if(catalogItems!=null && catalogItems.size()!=0){
			callTypeCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
		}

		callTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(callTypeCatalogEntryCaches);
		CatalogAdapter catalogAdapter = new CatalogAdapter(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), callTypeCatalogEntryCaches);
		typeSpinner.setAdapter(catalogAdapter);

		int position = CatalogUtils.getInstance().getDefaultCatalogPosition(callTypeCatalogEntryCaches);
		typeSpinner.setSelection(position);
	}

	/**
	 * Same steps using the "ActivitySubType" catalog, but bound to callTypeSpinner. The save check
	 * on callTypeSpinner's position is therefore a check on the sub-type.
	 */
	private void setSubTypeSpinnerValues() {
		subTypeCatalogEntryCaches = new ArrayList<>();
		List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ActivitySubType", com.selvimex.entityactivity.activity.EntityActivity.getInstance());
		if (catalogItems != null && catalogItems.size() != 0) {
			subTypeCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
		}

		subTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(subTypeCatalogEntryCaches);
		CatalogAdapter catalogAdapter = new CatalogAdapter(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), subTypeCatalogEntryCaches);
		callTypeSpinner.setAdapter(catalogAdapter);

		int position = CatalogUtils.getInstance().getDefaultCatalogPosition(subTypeCatalogEntryCaches);
		callTypeSpinner.setSelection(position);
	}



	/**
	 * Static so the fragment manager can recreate it without an outer instance. All of its state
	 * lives in the shared static calendar.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Seeds the dialog from the shared calendar, so the first open shows the class-load
			// date and later opens show the last pick.
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);


			return new DatePickerDialog(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Stores the pick so the next dialog opens on it. DatePicker months are zero-based
			// like Calendar.MONTH, so no offset is needed.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DATE, day);
			// The date field is found through the host activity's view tree because this static
			// class holds no reference to the call fragment.
			final java.text.DateFormat formatter = DateFormatManager.getDateFormatForLocale(com.selvimex.entityactivity.activity.EntityActivity.getInstance());
			final String date = formatter.format(calendar.getTime());
			((EditText)com.selvimex.entityactivity.activity.EntityActivity.getInstance().findViewById(R.id.edt_call_new_date)).setText(date);

		}
	}

	/**
	 * Reconfigures icons that belong to the host toolbar. The filter icon is hidden, and the
	 * attachment icon is shown and turned into the save action.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setText(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.icon_share3));
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.VISIBLE);
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setText(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.icon_save));

		if (Utils.getInstance().isAClient("Bluestar")){
			// The icon font is swapped for the default typeface so that the word "Log" renders as
			// plain letters instead of icon glyphs.
			com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setText("Log");
			com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setTypeface(Typeface.DEFAULT);
		}

		// For that client the save runs with no field checks. Otherwise it checks the phone, then
		// the date, then a sub-type selection past the first entry, which is skipped when sharing
		// is enabled. Only the first check that fails shows its toast.
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.getInstance().isAClient("Bluestar")) {
					saveCallActivityLog();
				} else {
					if (!edt_call_new_phone.getText().toString().trim().isEmpty()) {
						if (!edt_call_new_date.getText().toString().trim().isEmpty()) {
							if (CommonUtilities.getInstance().isEnableShareInActivity(getActivity())
									|| callTypeSpinner.getSelectedItemPosition() > 0) {
								saveCallActivityLog();
							} else {
								Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.CALL_VALID_ACTIVITY_TYPE), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.CALL_VALID_DATE), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.CALL_VALID_PHONE_NUMBER), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	
	/**
	 * Does nothing unless the arguments carry entityCode, entityType and entityId, and no message
	 * is shown in that case. entityId is parsed as a long, so a non-numeric id throws.
	 */
	private void saveCallActivityLog() {
		
		if(extras!=null && extras.getString("entityCode")!=null &&
				extras.getString("entityType")!=null && extras.getString("entityId")!=null){
			
			//Removing old search and filter criteria which is coming from search
			EntityActivityUtils.getInstance().setSelctedFilters(null);
			EntityActivityUtils.getInstance().setSearchCriteria(null);
			
			EntityActivity activity = null;
			// Reusing the share sheet's activity keeps its notification, access details, note and
			// action in the saved call. The fields set below overwrite its entity details, type,
			// date and notify flag.
			if(getNewEntityActivity()!=null){
				activity = getNewEntityActivity();
			}else{
				activity = new EntityActivity();
			}
			
			activity.setEntityType(extras.getString("entityType"));
			activity.setEntityId(Long.parseLong(extras.getString("entityId")));
			activity.setEntityCode(extras.getString("entityCode"));
			activity.setEntityStatus(extras.getString("entityStatus"));
			activity.setType("Call");
			// callTypeSpinner's position indexes the sub-type list because that spinner was filled
			// from it. The sub-type is left unset for parts catalog calls and when sharing is
			// enabled.
			if(!isFromPartsCatalog && !CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
				if (subTypeCatalogEntryCaches != null && subTypeCatalogEntryCaches.size() > 0 &&
						subTypeCatalogEntryCaches.get(callTypeSpinner.getSelectedItemPosition()) != null
						&& subTypeCatalogEntryCaches.get(callTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
					activity.setSubType(subTypeCatalogEntryCaches.get(callTypeSpinner.getSelectedItemPosition()).getEntryCode());
				}
			}

			
			// The priority is set only when the selected entry exists and has a code, so a
			// selected entry with a null code leaves the priority unset.
			if(priorityCatalogEntryCaches!=null && priorityCatalogEntryCaches.size()>0 &&
					priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition())!=null
					&& priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()).getEntryCode()!=null){
				activity.setPriority(priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()).getEntryCode());
			}
			
			
			activity.setDescription(edt_call_new_desc.getText().toString());
			activity.setDate(edt_call_new_date.getText().toString());

			// Always "Y" here, replacing whatever flag the share sheet computed.
			activity.setNotify("Y");
			
			EntityExtension extension = new EntityExtension();
			// Unlike priority and sub-type, the call type code is read with no null checks on the
			// selected entry.
			extension.setExtn01Code(callTypeCatalogEntryCaches.get(typeSpinner.getSelectedItemPosition()).getEntryCode());
			activity.setExtension(extension);

			if(bomVersion!=null && !bomVersion.isEmpty()){
				activity.setVersion(Long.parseLong(bomVersion));
			}

			// The contact is always sent with an empty type and flagged as neither primary nor
			// active, and its name and phone fields are taken from the form as typed.
			EntityContact contact = new EntityContact();
			contact.setContactType("");
			contact.setFirstName(edt_call_new_first_name.getText().toString());
			contact.setLastName(edt_call_new_last_name.getText().toString());
			contact.setPhone(edt_call_new_phone.getText().toString());
			contact.setPhoneExt(edt_call_new_phone_ext.getText().toString());
			contact.setIsPrimary("N");
			contact.setIsActive("N");
			
			activity.setContact(contact);
			

			// The whole activity travels to the handler as one JSON string under "postString".
			Gson gson = new Gson();
			String entityStr = gson.toJson(activity);
			Bundle b=new Bundle();
			b.putString("postString",entityStr);

			final AsyncTaskListener listener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskCompleted(final MizeResponse responseObj) {
					System.out.println("sam----save---"+String.valueOf(responseObj));
					// Success requires items, meta and a status equal to "SUCCESS" ignoring case.
					// The text fields are cleared before leaving, but the date field and the
					// spinners are not.
					if (responseObj != null && responseObj.getItems() != null && responseObj.getMeta() != null && responseObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

						CommonUtilities.getInstance().showDialog(getActivity(),null, "Info", "Saved Successfully","Ok");
						edt_call_new_phone.setText("");
						edt_call_new_phone_ext.setText("");
						edt_call_new_last_name.setText("");
						edt_call_new_desc.setText("");
						edt_call_new_first_name.setText("");
						com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();

					} else {
						// A failure with meta is handed to the host to report. A null response, or
						// one without meta, is ignored.
						if (responseObj != null && responseObj.getMeta() != null) {
							com.selvimex.entityactivity.activity.EntityActivity.getInstance().handleFailureData(responseObj.getMeta());
						}
					}
				}

				@Override
				public void OnTaskInProgress(int value) {

				}
			};

			EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(), b, listener, false);
		}
	}

	/**
	 * Any open menu sheet is dismissed first. initializeBottomSheetOptions must run before the
	 * loops below because they use the views it binds. The first loop inflates one checkbox per
	 * non-null option. The second loop pre-checks boxes from newEntityActivity's notificationTo
	 * when present, and otherwise from the entity type's defaults.
	 */
	public void displayHotspotOptionsInBottomSheet(String actitvityId, String participantFilter, final String selectedAction) {
		if (bottomSheetHotSpotOptionsmenu != null) bottomSheetHotSpotOptionsmenu.dismiss();
		bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
		bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);
		initializeBottomSheetOptions(bottomSheetHotSpotOptions, selectedAction);
		// Resetting before the pre-check clicks means the restored selection is built fresh from
		// the clicks instead of piling onto the previous sheet's set.
		setSelectedParticipants(new HashSet<String>());
		if (entityType != null && !entityType.trim().isEmpty()) {
			LinkedList<String> shareOptions = EntityActivityUtils.getInstance().excludeListOfExistingHotspotOptions((AppCompatActivity) getActivity(), entityType, participantFilter);
			if (shareOptions != null && shareOptions.size() > 0) {
				for (int i = 0; i < shareOptions.size(); i++) {
					if (shareOptions.get(i) != null) {

						LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
								(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(R.layout.hotspot_option_item, null);
						CheckBox chk_box_participant = (CheckBox) view.findViewById(R.id.chk_box_participant);
						chk_box_participant.setText(shareOptions.get(i));
						chk_box_participant.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								onParticipantSelection(view);
							}
						});
						ll_action_items.addView(view, ll_action_items.getChildCount());
					}
				}
				// performClick is used rather than setChecked so the click listener runs and
				// onParticipantSelection records the participant. For example, notificationTo
				// "{A},{B}" pre-checks the boxes labelled A and B.
				for (int i = 0; i < shareOptions.size(); i++) {
					if (shareOptions.get(i) != null &&
							ll_action_items.getChildCount() > 0 && ll_action_items.getChildAt(i) != null) {

						CheckBox chk_box_participant = (CheckBox) ll_action_items.getChildAt(i).
								findViewById(R.id.chk_box_participant);
						if (getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null && getNewEntityActivity().getNotification().getNotificationTo() != null) {
							if (shareOptions.get(i) != null && !shareOptions.get(i).trim().isEmpty()
									&& getNewEntityActivity().getNotification().getNotificationTo().contains("{" + shareOptions.get(i) + "}")) {
								chk_box_participant.performClick();
							}
						} else {
							if (EntityActivityUtils.getInstance().isActivityDefault((AppCompatActivity) getActivity(), shareOptions.get(i), entityType)) {
								chk_box_participant.performClick();
							}
						}
					}
				}
			}
		}

		// Restores the channel boxes from the saved definitions by exact type name: "E-mail",
		// "Notify" or "Push". Any other type is ignored.
		if (actitvityId == null) {
			if (getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null
					&& getNewEntityActivity().getNotification().getDefns() != null
					&& getNewEntityActivity().getNotification().getDefns().size() > 0) {
				for (NotificationDefinition defnItem : getNewEntityActivity().getNotification().getDefns()) {
					if (defnItem != null && defnItem.getNotificationType() != null) {
						switch (defnItem.getNotificationType()) {
							case "E-mail":
								chk_email.setChecked(true);
								break;
							case "Notify":
								chk_alert.setChecked(true);
								break;
							case "Push":
								chk_push.setChecked(true);
								break;
						}
					}
				}
			}
			ll_notify_desc.setVisibility(View.GONE);
		}
		tv_header_dropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheetHotSpotOptions.dismiss();
			}
		});
		// The result is stored only when it is non-null and has an action, so with no participant
		// selected the previous newEntityActivity stays. The sheet closes in every case.
		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EntityActivity entityActivity = prepareEntityActivityForRespectedAction(actitvityId, selectedAction);
				if (entityActivity != null && entityActivity.getAction() != null) {
					setNewEntityActivity(entityActivity);
				}
				bottomSheetHotSpotOptions.dismiss();
			}
		});
		bottomSheetHotSpotOptions.setCancelable(true);
		// Opens the sheet fully expanded rather than at its peek height, so every option is
		// visible at once.
		BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) bottomSheetHotSpotOptions.findViewById(R.id.design_bottom_sheet));
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		bottomSheetHotSpotOptions.show();
	}

	public HashSet<String> getSelectedParticipants() {
		return selectedParticipants;
	}

	public void setSelectedParticipants(HashSet<String> selectedParticipants) {
		this.selectedParticipants = selectedParticipants;
	}


	public EntityActivity getNewEntityActivity() {
		return newEntityActivity;
	}

	public void setNewEntityActivity(EntityActivity newEntityActivity) {
		this.newEntityActivity = newEntityActivity;
	}

	/**
	 * Rebinds the shared fields to this dialog's views. It must run for each new sheet, or the
	 * listeners and pre-checks would act on an old sheet's views.
	 */
	public void initializeBottomSheetOptions(Dialog dialog, final String selectedAction) {
		ll_action_items = (LinearLayout) dialog.findViewById(R.id.ll_action_items);
		tv_header_name = (TextView) dialog.findViewById(R.id.tv_header_name);
		tv_header_dropdown = (TextView) dialog.findViewById(R.id.tv_header_dropdown);

		tv_header_dropdown.setTypeface(typeface_images);
		tv_header_dropdown.bringToFront();

		ll_notify = (LinearLayout) dialog.findViewById(R.id.ll_notify);
		tv_notify_heading = (TextView) dialog.findViewById(R.id.tv_notify_heading);

		chk_email = (CheckBox) dialog.findViewById(R.id.chk_email);
		chk_alert = (CheckBox) dialog.findViewById(R.id.chk_alert);
		chk_push = (CheckBox) dialog.findViewById(R.id.chk_push);

		ll_notify_desc = (LinearLayout) dialog.findViewById(R.id.ll_notify_desc);
		et_description = (EditText) dialog.findViewById(R.id.et_description);
		btn_action = (Button) dialog.findViewById(R.id.btn_action);

		tv_header_name.setText(selectedAction);
		btn_action.setText("Done");

	}
	/**
	 * Checking a box adds its text to the set. Checking "External" makes it exclusive: for
	 * example, {A, B} becomes {External}, and the A and B boxes are unchecked and disabled.
	 * setChecked does not fire click listeners, so the set is cleared by hand. Unchecking
	 * "External" removes it and re-enables every box.
	 */
	public void onParticipantSelection(View view) {
		View parent = (View) view.getParent();
		CheckBox selectedCheckbox = (CheckBox) parent.findViewById(R.id.chk_box_participant);
		if (selectedCheckbox.isChecked()) {
			selectedParticipants.add(selectedCheckbox.getText().toString());
			setSelectedParticipants(selectedParticipants);
			if (selectedCheckbox.getText().toString().equalsIgnoreCase("External")) {
				getSelectedParticipants().clear();
				selectedParticipants.add(selectedCheckbox.getText().toString());
				setSelectedParticipants(selectedParticipants);

				if (ll_action_items.getChildCount() > 0) {
					for (int j = 0; j < ll_action_items.getChildCount(); j++) {
						CheckBox chk_box_participant = (CheckBox) ll_action_items.getChildAt(j).
								findViewById(R.id.chk_box_participant);
						if (!chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
							chk_box_participant.setChecked(false);
							chk_box_participant.setEnabled(false);
							chk_box_participant.setFocusable(false);
						}
					}
				}
			}
		} else {
			if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0 &&
					getSelectedParticipants().contains(selectedCheckbox.getText().toString())) {
				getSelectedParticipants().remove(selectedCheckbox.getText().toString());
				if (selectedCheckbox.getText().toString().equalsIgnoreCase("External")) {
					if (ll_action_items.getChildCount() > 0) {
						for (int j = 0; j < ll_action_items.getChildCount(); j++) {
							CheckBox chk_box_participant = (CheckBox) ll_action_items.getChildAt(j).
									findViewById(R.id.chk_box_participant);
							chk_box_participant.setEnabled(true);
							chk_box_participant.setFocusable(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when no participant is selected, or when anything throws inside the outer try.
	 * For example, selected {A, B} gives notificationTo "{A},{B}" and two access details with
	 * hotspots "{A}" and "{B}". The order follows HashSet iteration, which is unspecified.
	 */
	private EntityActivity prepareEntityActivityForRespectedAction(String actitvityId, String selectedItem) {
		EntityActivity activity = null;
		try {
			if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
				Iterator<String> itr = getSelectedParticipants().iterator();
				if (itr != null) {
					Notification notification = new Notification();
					List<AccessDetails> accDetailsList = new LinkedList<>();
					String notificationToParticipants = null;
					while (itr.hasNext()) {
						AccessDetails accessDetails = new AccessDetails();
						String value = itr.next();
						// For parts catalog activities, participants are neither joined nor added
						// as access details, so notificationTo stays null and the access list
						// stays empty.
						if (value != null && !isFromPartsCatalog) {
							if (value.toString() != null && !value.toString().trim().isEmpty()) {
								if (notificationToParticipants != null) {
									notificationToParticipants = notificationToParticipants + "," + "{" + value.toString().trim() + "}";
								} else {
									notificationToParticipants = "{" + value.toString().trim() + "}";
								}
								accessDetails.setHotSpot("{" + value.toString().trim() + "}");
							}
						}
						if (!isFromPartsCatalog) {
							accDetailsList.add(accessDetails);
						}
					}
					if (notificationToParticipants != null) {
						if (!isFromPartsCatalog && notificationToParticipants != null && notificationToParticipants.trim().endsWith(",")) {
							notificationToParticipants = notificationToParticipants.substring(0, notificationToParticipants.lastIndexOf(","));
						}
						notification.setNotificationTo(notificationToParticipants);
					}
					notification.setIsActive("Y");
					notification.setEntityAsAttachment("N");
					notification.setIsDefault("N");

					// One definition per checked channel, added in the order e-mail, push, notify.
					// Each copies the notification's recipients when they are non-blank.
					List<NotificationDefinition> defnsList = new LinkedList<NotificationDefinition>();
					NotificationDefinition definitionEmail = null;
					if (chk_email.isChecked()) {
						definitionEmail = new NotificationDefinition();
						definitionEmail.setNotificationType("E-mail");
						if (notification.getNotificationTo() != null &&
								!notification.getNotificationTo().trim().isEmpty()) {
							definitionEmail.setNotificationTo(notification.getNotificationTo());
						}
						definitionEmail.setIsActive("Y");
						definitionEmail.setGroupEntities("N");
					}

					NotificationDefinition definitionPush = null;
					if (chk_push.isChecked()) {
						definitionPush = new NotificationDefinition();
						definitionPush.setNotificationType("Push");
						if (notification.getNotificationTo() != null &&
								!notification.getNotificationTo().trim().isEmpty()) {
							definitionPush.setNotificationTo(notification.getNotificationTo());
						}
						definitionPush.setIsActive("Y");
						definitionPush.setGroupEntities("N");
					}

					NotificationDefinition definitionNotify = null;
					if (chk_alert.isChecked()) {
						definitionNotify = new NotificationDefinition();
						definitionNotify.setNotificationType("Notify");
						if (notification.getNotificationTo() != null &&
								!notification.getNotificationTo().trim().isEmpty()) {
							definitionNotify.setNotificationTo(notification.getNotificationTo());
						}
						definitionNotify.setIsActive("Y");
						definitionNotify.setGroupEntities("N");
					}

					if(definitionEmail!=null) {
						defnsList.add(definitionEmail);
					}
					if(definitionPush!=null) {
						defnsList.add(definitionPush);
					}
					if(definitionNotify!=null) {
						defnsList.add(definitionNotify);
					}
					notification.setDefns(defnsList);

					activity = new EntityActivity();
					activity.setEntityType(entityType);
					activity.setEntityCode(entityCode);
					if(bomVersion!=null && !bomVersion.isEmpty()){
						activity.setVersion(Long.parseLong(bomVersion));
					}
					activity.setNote((et_description.getText() != null ? et_description.getText().toString().trim() : ""));

					// The notify flag is "Y" only when at least one channel box was checked.
					activity.setNotify("N");
					if (notification.getDefns() != null && notification.getDefns().size() > 0) {
						activity.setNotify("Y");
					}
					activity.setIsQueueAssign("Y");
					activity.setIsQueueDelete("N");
					// The activity's date is the current moment in the "DateTime" format, or in
					// the default format when none is configured, not the call date from the form.
					SimpleDateFormat mizeDateFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
					mizeDateFormat = mizeDateFormat == null ? CommonUtilities.getInstance().getDefaultDateFormat() : mizeDateFormat;
					activity.setDate(mizeDateFormat.format(new Date()));
					activity.setAction(selectedItem);

					try {
						// A non-numeric id is logged and the id is left unset, rather than
						// aborting the activity.
						if (actitvityId != null) {
							activity.setId(Long.parseLong(actitvityId));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.setNotification(notification);
					activity.setAccessDetails(accDetailsList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activity;
	}
}
