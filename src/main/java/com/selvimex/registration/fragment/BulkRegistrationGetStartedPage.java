/*
 * Drives the start screen of bulk product registration, where a serial number is typed, scanned
 * with the camera or picked from a lookup search, then handed to a navigation helper that launches
 * the bulk flow. Each place that needs activity or container references picks one of two singleton
 * spec holders by the REGISTARTION_WITH_META feature flag. The current registration lives in the
 * ProductRegistrationDetails singleton, which onActivityResult, onResume and the callback handlers
 * read and update. A callback chain runs from business entity lookup through optional contact and
 * customer fetches into startNewRegistrationActivity, which either prepares a meta template in the
 * background or opens the plain registration activity.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationEntitlement;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.product.ProductSerialRelation;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationNewFindBarcode;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.meta.activity.RegistrationTemplateActivity;
import com.selvimex.registration.meta.common.RegistrationMetaUtils;
import com.selvimex.registration.meta.common.RegistrationNavigationHelper;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most working data is kept in singletons such as ProductRegistrationDetails, RegistrationSpecs,
 * RegistrationSpecsMeta and MZDataController rather than in this fragment, so other screens that
 * use the same singletons see the same registration object.
 */
public class BulkRegistrationGetStartedPage extends Fragment
{
    /**
     * Loaded from assets in onCreateView and used by every icon text view; onCreateOptionsMenu
     * reuses it for the global search icon, so it relies on onCreateView having run first.
     */
    Typeface typeFace;
	/**
	 * Starts as an empty object from the constructor and is replaced in initBrandPropertiesObject,
	 * which falls back to a new empty object, so applyBranding does not get null through that
	 * path.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps;
	RegistrationHelper registrationHelper;
	ProductRegistration productRegistration;
	private TextView text_scan_img, text_clear_serial, text_search_img, text_help_img, squareText;
	/**
	 * apply and btn_expndble_listview are bound to the same view id in onCreateView, so both names
	 * refer to one button; scanBarCode opens the camera screen.
	 */
	Button btn_expndble_listview, apply, scanBarCode;
	LinearLayout layout_how_do_find_barcode;
	/**
	 * Search paging state; the serial search click resets the page to 1 and the scroll marker to 0
	 * before each new search.
	 */
	protected int mPdiPageIndex = 1;
	private int prevVisibleItem = 0;
	/**
	 * Set to "Serial" when the search icon starts a serial lookup.
	 */
	private String mSearchType = "";
	/**
	 * _containerId is stored as the sub-container in the spec holder before a lookup search;
	 * _mainContainerId is put back as the container on pause and on every activity result.
	 */
	private int _containerId = 0;
	private int _mainContainerId = 0;
	/**
	 * Asset file name read through CommonUtilities and passed as the json_name extra to the lookup
	 * search screen.
	 */
	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";
	/**
	 * Both activity references come from whichever spec holder the meta flag selects;
	 * _activityInsatnce hosts dialogs, intents and feature checks, while _mainActivityInsatnce
	 * goes to the bulk navigation helper, the branding helper and the legacy registration intent.
	 */
	private AppCompatActivity _mainActivityInsatnce;
	private AppCompatActivity _activityInsatnce;
	EditText productSerialValue;
	/**
	 * Filled only by a multi-scan result longer than ten characters: index 0 holds the first ten
	 * characters and index 1 the rest. It stays null until such a scan arrives, and the bulk
	 * launch passes index 0 as its serial argument.
	 */
	String[] barCodes = null;
	/**
	 * These flags are read once in onCreateView from the access control manager and are not
	 * refreshed afterwards.
	 */
	boolean hasMultiScanItems = false;
	boolean isChildBEEnabled = false;
	/**
	 * When true, the callback chain fetches customer data through setValuesFromCustomer360 before
	 * opening the registration screen instead of opening it directly.
	 */
	boolean isFromCUST_360 = false;
	/**
	 * Read from the isFromOtherSB argument; when true, startNewRegistrationActivity finishes the
	 * host activity in its finally block, whether or not the launch succeeded.
	 */
	private boolean isFromOtherSB;

	/**
	 * The framework recreates fragments through this public no-argument constructor; it only gives
	 * the branding field a non-null default before onCreateView replaces it.
	 */
	public BulkRegistrationGetStartedPage()
	{
		mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	}

	/**
	 * Builds the view, wires every listener, then applies branding and localized labels. The spec
	 * holder lookup must come first because later feature checks, listeners and branding use the
	 * activity and container fields it fills. When the SELECTED_SB_OPT argument is NEW, the bulk
	 * launch has already fired before the view is returned.
	 */
	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Inflated without attaching to the container; the fragment manager adds the returned view
		// itself.
		View btnGetStarted = inflater.inflate( R.layout.bulk_registration_get_started_page, container, false );

		// The same flag check repeats in several methods, and each must pick the same holder so
		// the containers set on pause and on results match the ones read here.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
				"REGISTARTION_WITH_META")){
			_activityInsatnce = RegistrationSpecsMeta.getInstance().getActivityInstance();
			_mainActivityInsatnce = RegistrationSpecsMeta.getInstance().getMainActivityInstance();
			_containerId = RegistrationSpecsMeta.getInstance().getContainerID();
			_mainContainerId = RegistrationSpecsMeta.getInstance().getMainContainer();
		} else {
			_activityInsatnce = RegistrationSpecs.getInstance().getActivityInstance();
			_mainActivityInsatnce = RegistrationSpecs.getInstance().getMainActivityInstance();
			_containerId = RegistrationSpecs.getInstance().getContainerID();
			_mainContainerId = RegistrationSpecs.getInstance().getMainContainer();
		}

		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// Each icon text view gets the font loaded above; the serial edit text keeps its default
		// font.
		text_scan_img = (TextView) btnGetStarted.findViewById(R.id.blk_registrationScanImage);
		text_scan_img.setTypeface(typeFace);
		text_clear_serial = (TextView) btnGetStarted.findViewById(R.id.blk_ttf_clear_edt_serial);
		text_clear_serial.setTypeface(typeFace);
		text_search_img = (TextView) btnGetStarted.findViewById(R.id.blk_productSerialSearch);
		text_search_img.setTypeface(typeFace);
		productSerialValue = (EditText) btnGetStarted.findViewById(R.id.blk_productSerialEditText);
		text_help_img = (TextView) btnGetStarted.findViewById(R.id.blk_text_registrationHelpImage);
		text_help_img.setTypeface(typeFace);
		layout_how_do_find_barcode = (LinearLayout) btnGetStarted.findViewById(R.id.blk_layout_how_do_find_barcode);
		squareText = (TextView) btnGetStarted.findViewById(R.id.blk_registration_text_square);
		squareText.setTypeface(typeFace);

		// Checked against _activityInsatnce, so the spec lookup above must already have run;
		// onActivityResult uses it to decide whether a long scan is split.
		hasMultiScanItems = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "HAS_MULTI_SCAN_ITEMS");

		btn_expndble_listview = (Button) btnGetStarted.findViewById(R.id.blk_button_expndble_lstvw);
		scanBarCode = (Button) btnGetStarted.findViewById(R.id.blk_text_scan_barcode_new_registration);
		// Same id as btn_expndble_listview two lines above, so apply and btn_expndble_listview are
		// one button and its click listener is the bulk launch set below.
		apply = (Button) btnGetStarted.findViewById(R.id.blk_button_expndble_lstvw);

		isChildBEEnabled = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "ENABLE_CHILD_BE_FUNCTIONALITY");


		// Clears any registration left in the shared singleton by an earlier screen, so onResume
		// finds nothing to copy into the serial field on the first resume.
		ProductRegistrationDetails.getInstance().setProductRegistration( null );
		registrationHelper = new RegistrationHelper();

		View.OnClickListener scanBarCodeClickListner = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Edit mode is a global flag shared with other registration screens; the scan icon
				// listener below opens the same camera screen without resetting it.
				RegistrationConstants.IS_IN_EDIT_MODE = false;

				Intent intent = new Intent( _activityInsatnce, CameraTestActivity.class );
				// Request code 1006 routes the result to the barcode branch of onActivityResult,
				// which fills the serial field and the shared registration.
				startActivityForResult( intent, 1006 );
			}
		};
		scanBarCode.setOnClickListener( scanBarCodeClickListner );

		// The scan icon opens the same camera screen and request code as the scan button but
		// leaves the edit-mode flag untouched.
		View.OnClickListener scanImageClickListner = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Intent intent = new Intent( _activityInsatnce, CameraTestActivity.class );
				startActivityForResult( intent, 1006 );
			}
		};
		text_scan_img.setOnClickListener( scanImageClickListner );


		// Loads the child business entity type codes only when the child feature is on and the set
		// is still null or empty, so an already loaded set is kept.
		if(isChildBEEnabled && ( ChildBEFilter.getInstance().getChildBETypeCodeSet() == null || ( ChildBEFilter.getInstance().getChildBETypeCodeSet() != null && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty() ) )){
			ChildBEFilter.getInstance().setChildBETypeCodeSet(_activityInsatnce);
		}

		apply.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				RegistrationNavigationHelper navigationHelper = new RegistrationNavigationHelper();
				String serialNumber = null;

				// Only the multi-scan split fills barCodes, so a typed serial passes null as the
				// third argument while the field text is always the second.
				if( ( barCodes != null ) && ( barCodes.length > 0 ) ) {
					serialNumber = barCodes[0];
				}

				navigationHelper.launchBulkRegistration(_mainActivityInsatnce, productSerialValue.getText().toString(), serialNumber);
			}
		} );

		// Without this call onCreateOptionsMenu is not invoked and the global search icon never
		// appears.
		setHasOptionsMenu( true );

		// Order matters: applyBranding reads mzRegistrationBrandProps, so the properties must be
		// loaded first; the label step afterwards changes only text, not the colors or sizes set
		// by branding.
		initBrandPropertiesObject();
		applyBranding( btnGetStarted );
		displayLocaleLabels( btnGetStarted );

		View.OnClickListener textSearchClickListner = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
						"REGISTARTION_WITH_META")){
					// Stores this screen's sub-container in the selected spec holder before
					// leaving for the lookup; onActivityResult and onPause switch it back to the
					// main container.
					RegistrationSpecsMeta.getInstance().setSubContainerID((AppCompatActivity)getActivity(), _containerId);
				} else {
					RegistrationSpecs.getInstance().setSubContainerID((AppCompatActivity)getActivity(), _containerId);
				}
				//Hide soft keyboard
				InputMethodManager inputMethodManager = (InputMethodManager) _activityInsatnce.getSystemService( Context.INPUT_METHOD_SERVICE );
				inputMethodManager.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);

				// Each new search restarts paging from the first page and clears the scroll
				// marker.
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "Serial";

				getProductSerialNumber( mPdiPageIndex );
			}
		};
		text_search_img.setOnClickListener( textSearchClickListner );

		View.OnClickListener showInfoDialogClickListner = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Intent intent = new Intent( _activityInsatnce, RegistrationNewFindBarcode.class );
				// Reuses request code 1006, so a result from the help screen also goes through the
				// barcode branch, which acts only when the returned data is non-null.
				startActivityForResult( intent, 1006 );
			}
		};
		layout_how_do_find_barcode.setOnClickListener( showInfoDialogClickListner );

		View.OnClickListener clearSerialClickListner = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Emptying the text also hides the clear icon through the text watcher registered
				// below.
				productSerialValue.setText( "" );
			}
		};
		text_clear_serial.setOnClickListener( clearSerialClickListner );

		TextWatcher onSerialFocusChange = new TextWatcher()
		{
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				// The clear icon is visible only while the field holds at least one character;
				// typing "A" shows it and deleting that character sets it to GONE again.
				if( s.length() > 0 )
				{
					text_clear_serial.setVisibility( View.VISIBLE );
				}
				else
				{
					text_clear_serial.setVisibility( View.GONE );
				}
			}

			@Override
			public void afterTextChanged( Editable s )
			{
			}
		};

		productSerialValue.addTextChangedListener( onSerialFocusChange );

		// Arguments are optional; without them the fragment simply waits for user input.
		if(getArguments() != null){
			if(getArguments().containsKey("isFromOtherSB")){
				isFromOtherSB = getArguments().getBoolean("isFromOtherSB");
			}
			// With SELECTED_SB_OPT equal to NEW in any letter case, the bulk launch fires
			// immediately with the field as inflated and barCodes still null.
			if( getArguments().getString( "SELECTED_SB_OPT" ) != null && getArguments().getString( "SELECTED_SB_OPT" ).equalsIgnoreCase( "NEW" ) )
			{
				apply.performClick();
			}
		}

		// For the named client the serial search icon is hidden, leaving scanning and typing as
		// the ways to enter a serial.
		if(Utils.getInstance().isAClient("bluestar")){
			text_search_img.setVisibility(View.GONE);
		}

		return btnGetStarted;
	}

	/**
	 * Copies invoice business entity type code and code from the session onto the shared
	 * registration, then fetches the entity and continues the chain in its callback. The shared
	 * registration must be non-null here because its setters are called directly. The fetch runs
	 * only when both local values were found; otherwise nothing further happens and no screen
	 * opens.
	 */
	private void setInvoiceBeNameInitially(){
		String code = null, typeCode = null;
		if(CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getCompany() != null && CommonUtilities.userSessionInfo.getCompany().getTypeCode() != null) {
			typeCode = CommonUtilities.userSessionInfo.getCompany().getTypeCode();
			ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBETypeCode(CommonUtilities.userSessionInfo.getCompany().getTypeCode());
		}

		if(CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getBusinessEntity() != null && CommonUtilities.userSessionInfo.getBusinessEntity().getCode() != null) {
			code = CommonUtilities.userSessionInfo.getCompany().getCode();
			ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBECode(CommonUtilities.userSessionInfo.getBusinessEntity().getCode());
		}

		BusinessEntityListener businesssEntityListener = new BusinessEntityListener()
		{
			@Override
			public void onBusinessEntityTaskStarted()
			{

			}

			@Override
			public void onBusinessEntityTaskCompleted( BusinessEntity entity )
			{
				try
				{
					// The entity id is set first; a name is copied only from the first Intl entry
					// and only when that entry has one.
					ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBEId( entity.getId() );
					if(entity.getIntl() != null && entity.getIntl().size() > 0 && entity.getIntl().get(0).getName() != null) {
						ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBEName( entity.getIntl().get(0).getName() );
					}
				}
				catch( Exception ex )
				{
					ex.printStackTrace();
				}
				finally
				{
					// With the feature on, the contact lookup takes over and decides the next step
					// in its own callbacks.
					if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REG_SET_INVOICEBECONTACT_BY_DEFAULT")){
						assignInvoiceBEContactToRegistration();
					} else {
						if(isFromCUST_360){
							setValuesFromCustomer360();
						} else {
							startNewRegistrationActivity();
						}
					}
				}
			}

			@Override
			public void onBusinessEntityTaskCompleted( MizeResponse response )
			{

			}
		};
		if( ( typeCode != null ) && ( code != null ) )
		{
			Bundle bundle = new Bundle();
			bundle.putString( "code", code );
			bundle.putString( "typeCode", typeCode );
			new RetrieveBusinessEntity( businesssEntityListener ).getBusinessEntity( _activityInsatnce, bundle );
		}
	}

	/**
	 * Resolves the invoice contact from session information and continues the chain from one of
	 * two callbacks: the retrieved-contact callback after the contact is stored, or the completion
	 * callback when the response carries a status other than SUCCESS. A null response, meta or
	 * status in the completion callback opens nothing.
	 */
	private void assignInvoiceBEContactToRegistration(){
		BEContactTaskListener beContactTaskListener = new BEContactTaskListener()
		{
			@Override
			public void onBusinessEntityContactRetrieveTaskCompleted( MizeResponse response )
			{
				// On success the contact has already been assigned in getBEContactAfterRetrieved
				if(response != null && response.getMeta() != null && response.getMeta().getStatus() != null && !response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					if(isFromCUST_360){
						setValuesFromCustomer360();
					} else {
						startNewRegistrationActivity();
					}
				}
			}

			@Override
			public void getBEContactAfterRetrieved( BusinessEntityContact beContact )
			{
				// The contact is set on the object already held by the singleton; storing it back
				// keeps the same registration instance.
				ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
				productRegistration.setInvoiceBEContact(beContact.getEntityContact());
				ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
				if(isFromCUST_360){
					setValuesFromCustomer360();
				} else {
					startNewRegistrationActivity();
				}
			}
		};
		registrationHelper.assignInvoceBEConatcByUsingSessionInfo(beContactTaskListener);
	}

	/**
	 * Opens the registration editor in one of two ways chosen by the meta flag: a background task
	 * that fills the shared registration with defaults and builds the template, or a direct start
	 * of the legacy activity. The finally block finishes the host activity when it was opened from
	 * another block; on the meta path that happens right after the task is queued, before the task
	 * completes.
	 */
	private void startNewRegistrationActivity(){
		try
		{
			if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
					"REGISTARTION_WITH_META")){
				try{
					AsyncTask<Void, Void, Void> registrationMetaTask = new AsyncTask<Void, Void, Void>()
					{
						// Kept on the task so onPostExecute can dismiss the dialog shown in
						// onPreExecute.
						ProgressDialog tempProgressDialog;
						@Override
						protected void onPreExecute()
						{
							super.onPreExecute();
							// Localized text falls back to a fixed English message when no
							// translation is loaded.
							String loadingPlsWaitString = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
							tempProgressDialog = new ProgressDialog( _activityInsatnce );
							if( loadingPlsWaitString == null )
							{
								tempProgressDialog.setMessage( "Loading Please wait..." );
							}
							else
							{
								tempProgressDialog.setMessage( loadingPlsWaitString );
							}

							tempProgressDialog.setIndeterminate( false );
							tempProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
							tempProgressDialog.setCancelable( false );
							// The dialog is shown only while the host activity is not finishing.
							if( tempProgressDialog != null && ( ! _activityInsatnce.isFinishing() ) )
							{
								tempProgressDialog.show();
							}
						}

						@Override
						protected Void doInBackground( Void... voids )
						{
							// Today's date, formatted for the device locale, fills the
							// registration date and, for most clients, the installed date when
							// they are missing.
							Date dateToday = new Date();
							String todayDate = DateFormatManager.getDateFormatForLocale( _activityInsatnce ).format( dateToday );

							// Most defaults below are set only when the field is null, so values
							// already on the registration such as a scanned serial are kept; the
							// serial id and extension codes 01 and 02 are the exceptions and are
							// overwritten whenever a registration is present.
							ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

							if(productRegistration!=null){
								// The user's default brand is applied only when the serial has no
								// brand code yet.
								UserBrand defaultBrand = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce);
								if(productRegistration.getProductSerial()==null){
									productRegistration.setProductSerial(new ProductSerial());
								}
								if(productRegistration.getProductSerial()!=null && productRegistration.getProductSerial().getBrandCode()==null && defaultBrand!=null && defaultBrand.getCode()!=null){
									productRegistration.getProductSerial().setBrandCode(defaultBrand.getCode());
								}
								if(productRegistration.getProductSerial()!=null){
									// The serial id is cleared on every run, so the template
									// receives a serial without an id.
									productRegistration.getProductSerial().setId(null);
								}
								if(productRegistration.getProductSerial() != null){
									if(productRegistration.getProductSerial().getExtension()==null){
										EntityExtension entityExtension = new EntityExtension();
										productRegistration.getProductSerial().setExtension(entityExtension);
									}
									// Both extension codes are forced to N on every run, replacing
									// any earlier value.
									productRegistration.getProductSerial().getExtension().setExtn01Code("N");
									productRegistration.getProductSerial().getExtension().setExtn02Code("N");
								}
								if(productRegistration.getAttachments()==null){
									productRegistration.setAttachments(new LinkedList<>());
								}
								if(productRegistration.getInvoiceBEContact()==null){
									productRegistration.setInvoiceBEContact(new EntityContact());
								}
								if(productRegistration.getRegistrationDate()==null){
									productRegistration.setRegistrationDate(todayDate);
								}
								// For the named client the installed date is left as it is instead
								// of defaulting to today.
								if(!Utils.getInstance().isAClient("bluestar")){
									if(productRegistration.getInstalledDate()==null){
										productRegistration.setInstalledDate(todayDate);
									}
								}
								// A missing customer becomes an empty entity holding one empty
								// Intl entry, and missing serial relations become a list with one
								// empty relation, so index 0 of each exists afterwards.
								if(productRegistration.getCustomer() == null){
									BusinessEntity businessEntity = new BusinessEntity();
									List<BusinessEntityIntl> businessEntityIntls = new LinkedList<BusinessEntityIntl>();
									businessEntityIntls.add(new BusinessEntityIntl());
									businessEntity.setIntl(businessEntityIntls);
									productRegistration.setCustomer(businessEntity);
								}
								if(productRegistration.getProductSerial()!=null && productRegistration.getProductSerial().getProductSerialRelations()==null){
									List<ProductSerialRelation> productSerialRelations = new ArrayList<ProductSerialRelation>();
									productSerialRelations.add(new ProductSerialRelation());
									productRegistration.getProductSerial().setProductSerialRelations(productSerialRelations);
								}
								// Only for one tenant code, compared case-insensitively: invoice
								// entity fields are copied from the session, the brand is blanked
								// for an empty serial number, and the customer gets type code
								// customer plus one empty address when it has none.
								if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
									if(CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getCompany() != null && CommonUtilities.userSessionInfo.getCompany().getTypeCode() != null) {
										productRegistration.setInvoiceBETypeCode(CommonUtilities.userSessionInfo.getCompany().getTypeCode());
									}

									if(CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getBusinessEntity() != null && CommonUtilities.userSessionInfo.getBusinessEntity().getCode() != null) {
										productRegistration.setInvoiceBECode(CommonUtilities.userSessionInfo.getBusinessEntity().getCode());
									}

									// The brand is blanked only for a non-null empty serial
									// number; a null serial number keeps the brand.
									if(productRegistration!=null && productRegistration.getProductSerial()!=null && productRegistration.getProductSerial().getSerialNumber()!=null && productRegistration.getProductSerial().getSerialNumber().isEmpty()) {
										productRegistration.getProductSerial().setBrandCode("");
									}

									productRegistration.getCustomer().setTypeCode("customer");
									if(productRegistration.getCustomer().getAddresses() == null){
										BusinessEntityAddress businessEntityAddress = new BusinessEntityAddress();
										businessEntityAddress.setEntityAddress(new EntityAddress());
										List<BusinessEntityAddress> businessEntityAddresses = new ArrayList<>();
										businessEntityAddresses.add(businessEntityAddress);
										productRegistration.getCustomer().setAddresses(businessEntityAddresses);
									}
								}
							}

							// The completed registration is serialized and merged into the stored
							// registration meta template, and both the registration JSON and the
							// updated section groups are stored on the MZDataController singleton.
							Gson gson = new Gson();
							String jsonInString = gson.toJson( productRegistration );
							RegistrationMetaUtils registrationMetaUtils = new RegistrationMetaUtils();
							OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
							// The meta JSON is read from the offline store under the registration
							// block's storage name plus _META_JSON; onPostExecute reads the same
							// key again.
							String metaResponseStr = offlineDataHelper.getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce,
									"SB_REGISTRATION") + "_META_JSON");
							MZMetaSummary mzMetaSummary = new Gson().fromJson(metaResponseStr, MZMetaSummary.class);
							registrationMetaUtils.updateMetaTemplate(jsonInString, mzMetaSummary);

							MZDataController dahsboardMZDataController = MZDataController.getInstance();
							dahsboardMZDataController.setDomObjJSonString( new Gson().toJson( productRegistration ) );
							dahsboardMZDataController.setSectionGroupArr( new Gson().toJson( registrationMetaUtils.getUpdSGArr()) );

							return null;
						}

						@Override
						protected void onPostExecute( Void aVoid )
						{
							super.onPostExecute( aVoid );

							// Runs on the main thread after the background work and passes the
							// meta JSON, branding style, domain template asset and
							// new-registration flag to the template activity.
							Intent metaIntent = new Intent( _activityInsatnce, RegistrationTemplateActivity.class );
							OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
							String metaResponseStr = offlineDataHelper.getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce,
									"SB_REGISTRATION") + "_META_JSON");
							// Gson.toJson on a String produces a quoted and escaped JSON string
							// literal, so this extra holds the meta text in that form rather than
							// the raw text.
							metaIntent.putExtra( "META_JSON", new Gson().toJson(metaResponseStr) );
							metaIntent.putExtra( "BRANDING_JSON", new Gson().toJson(RegistrationSpecsMeta.getInstance().compStyle) );

							// The domain template JSON is read from its asset on each launch.
							metaIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "product_registration_domain.json") );

							// The progress dialog is closed before the next screen starts, and
							// only when the host activity is not finishing.
							if(tempProgressDialog!=null && tempProgressDialog.isShowing()){
								if(!(_activityInsatnce.isFinishing())){
									tempProgressDialog.dismiss();
								}
							}
							metaIntent.putExtra("IS_NEW",true);
							metaIntent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
							// For the named client the template is started for result with code
							// 1212, matching the 1212 branch in onActivityResult; other clients
							// start it without waiting for a result.
							if(Utils.getInstance().isAClient("bluestar")){
								_activityInsatnce.startActivityForResult(metaIntent,1212);
							} else {
								_activityInsatnce.startActivity( metaIntent );
							}
						}
					};
					registrationMetaTask.execute();
				}catch (Exception e){
					e.printStackTrace();
				}
			} else {
				// Legacy path: opens RegistrationNewActivity from the main activity reference,
				// with none of the defaults above applied here.
				startActivity( new Intent( _mainActivityInsatnce, RegistrationNewActivity.class ) );
			}
		} finally
		{
			if(isFromOtherSB){
				_activityInsatnce.finish();
			}
		}
	}

	/**
	 * Clears the serial field after the framework restores view state; onResume runs later and may
	 * fill it again from the shared registration.
	 */
	@Override
	public void onViewStateRestored( Bundle savedInstanceState )
	{
		super.onViewStateRestored( savedInstanceState );
		productSerialValue.setText( "" );
	}

	/**
	 * Builds a lookup search request for the typed serial and opens the lookup result screen with
	 * request code 1001; the chosen row comes back through onActivityResult into
	 * setSerialSelectionUpdate.
	 */
	private void getProductSerialNumber( int pageIndex )
	{
		SearchRequest searchRequest = new SearchRequest();
		SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
		List<SearchRequestAttribute> attributes = new ArrayList<>();
		// With the criteria feature, the request joins the serial value with an empty parent
		// serial attribute under or; without it, a search_text CONTAINS attribute plus empty brand
		// and model IN filters is sent.
		if(AccessControlManager.getInstance().isFeatureIncluded( _activityInsatnce, "FEATURE_REG_SERIAL_SEACH_CRITERIA" )){
			searchRequestAttribute = new SearchRequestAttribute();
			// Users with the admin edit permission under the client feature search on search_text
			// instead of the serial number field.
			if(AccessControlManager.getInstance().isAccessAllowed( _activityInsatnce, "REGISTRATION_EDIT_REGISTERED_ADMIN",null,null ) &&
					AccessControlManager.getInstance().isFeatureIncluded( _activityInsatnce, "FEATURE_TRIMBLE_CLIENT" ) ){
				searchRequestAttribute.setName( "search_text" );
			} else {
				searchRequestAttribute.setName("master_ProductSerialNumber");
			}

			searchRequestAttribute.setValue( productSerialValue.getText().toString() );

			// The refine permission switches the serial match from CONTAINS to EQ.
			if(AccessControlManager.getInstance().isAccessAllowed( _activityInsatnce, "REGISTRATION_SERIAL_REFINE_EQ", null, null )){
				searchRequestAttribute.setCondition("EQ");
			} else {
				searchRequestAttribute.setCondition("CONTAINS");
			}
			searchRequestAttribute.setCriteriaCondition("or");
			attributes.add( searchRequestAttribute );

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_ParentSerialNumber");
			searchRequestAttribute.setValue("");
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttribute.setCriteriaCondition("or");
			attributes.add( searchRequestAttribute );
		} else {
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("search_text");
			searchRequestAttribute.setValue( productSerialValue.getText().toString() );
			searchRequestAttribute.setCondition("CONTAINS");
			attributes.add( searchRequestAttribute );

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_BrandCode");
			searchRequestAttribute.setValue("");
			searchRequestAttribute.setCondition("IN");
			attributes.add( searchRequestAttribute );

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_Model");
			searchRequestAttribute.setValue("");
			searchRequestAttribute.setCondition("IN");
			attributes.add( searchRequestAttribute );
		}

		searchRequest.setAttributes( attributes );

		//Trimble prod serial lookup for customer context

		if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT") && AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null))
		{
			// With the client feature and the customer lookup permission the entity name comes
			// from the product_serial_customer property, otherwise from product_serial; each case
			// reads the properties of the spec holder the meta flag selects.
			if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"REGISTARTION_WITH_META"))
			{
				searchRequest.setEntityName( RegistrationSpecsMeta.getInstance().registration_entities_properties.getProperty( "product_serial_customer" ) );
			} else {
				searchRequest.setEntityName( RegistrationSpecs.getInstance().registration_entities_properties.getProperty( "product_serial_customer" ) );
			}
		} else
			{
			if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"REGISTARTION_WITH_META"))
			{
				searchRequest.setEntityName( RegistrationSpecsMeta.getInstance().registration_entities_properties.getProperty( "product_serial" ) );
			} else {
				searchRequest.setEntityName( RegistrationSpecs.getInstance().registration_entities_properties.getProperty( "product_serial" ) );
			}
		}

		// Extras give the search type, the serialized request, the database name, the asset JSON
		// named by LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON, the square icon glyph and the block
		// name.
		Intent intent = new Intent( _activityInsatnce, LookupSearchResultDisplayActivity.class );
		Bundle bundle = new Bundle();
		bundle.putString( "type_of_search", "lookup_search" );
		bundle.putString( "search_request", new Gson().toJson( searchRequest ) );
		bundle.putString( "dbName", "registration.db" );
		bundle.putString( "json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON ) );
		bundle.putString( "sb_img_font", _activityInsatnce.getResources().getString( R.string.REGISTRATION_SQUARE_IMAGE ) );
		bundle.putString( "sb_name", "REGISTRATION" );

		intent.putExtras( bundle );
		// Started from the fragment, not the activity, so the result reaches this fragment's
		// onActivityResult.
		startActivityForResult( intent, 1001 );
	}

	/**
	 * Resets the spec holder to the main container for every result, then checks each request code
	 * on its own: 1001 for a lookup selection, 1212 for the template screen, 1006 for the camera
	 * or help screen.
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
				"REGISTARTION_WITH_META")){
			RegistrationSpecsMeta.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
		} else {
			RegistrationSpecs.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
		}

		if( requestCode == 1001 && resultCode == Activity.RESULT_OK )
		{
			// The selected row arrives as JSON in the item_selected extra and is parsed into a
			// HomeList before its serial attribute is applied.
			HomeList productSerial = new Gson().fromJson( data.getStringExtra( "item_selected" ), HomeList.class );
			setSerialSelectionUpdate( productSerial );
		}

		if( requestCode == 1212 && resultCode == Activity.RESULT_OK )
		{
			// Acts as a back press on the activity held by the meta spec holder once the template
			// screen reports RESULT_OK.
			RegistrationSpecsMeta.getInstance().getActivityInstance().onBackPressed();
		}

		// Results without data are ignored entirely, including a cancel that carries no data.
		if(requestCode == 1006 && data != null){
			if(resultCode == Activity.RESULT_OK){
				String serialNumber = data.getStringExtra("barcodeString");

				// With multi scan, a result longer than ten characters is split: for ABCDEFGHIJ789
				// barCodes becomes ABCDEFGHIJ and 789 and the field shows 789. Ten characters or
				// fewer go into the field unchanged.
				if( hasMultiScanItems ) {
					if( serialNumber.length() > 10 ) {
						barCodes = new String[2];
						barCodes[0] = serialNumber.substring( 0, 10 );
						barCodes[1] = serialNumber.substring( 10 );
						productSerialValue.setText( barCodes[1] );
					} else {
						productSerialValue.setText(serialNumber);
					}
				} else {
					productSerialValue.setText(serialNumber);
				}

				// The shared registration receives the full scanned string, not the split part
				// shown in the field, and only when it already has a product serial.
				ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
				if(productRegistration!=null && productRegistration.getProductSerial()!=null){
					productRegistration.getProductSerial().setSerialNumber(serialNumber);
				}
			} else if(resultCode == Activity.RESULT_CANCELED){
				// A cancel carries a failure text in the failure extra, shown as a short toast.
				String failureReason = data.getStringExtra("failure");
				Toast.makeText(_activityInsatnce, failureReason, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Takes the master_ProductSerialNumber attribute from the selected row and writes it to both
	 * the field and the shared registration. If several attributes share that name the last one
	 * wins; if none does, the field is set to an empty string. Errors such as a null attribute
	 * array are logged and leave the field unchanged.
	 */
	public void setSerialSelectionUpdate( HomeList productSerial )
	{
		try
		{
			Attributes[] attributes = productSerial.getAttributes();
			String serialNumber = "";
			for( int i = 0; i < attributes.length; i++ )
			{
				String attributeName = attributes[i].getName();
				String attributeValue = attributes[i].getValue();
				switch( attributeName )
				{
				case "master_ProductSerialNumber":
					serialNumber = attributeValue;
					break;

				default:
					//Nothing to do
				}
			}

			productSerialValue.setText( serialNumber );
			ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
			if(productRegistration!=null && productRegistration.getProductSerial()!=null){
				productRegistration.getProductSerial().setSerialNumber(serialNumber);
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Points the spec holder's main activity at the calling activity recorded by MZDataController,
	 * then syncs the serial field with the shared registration.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
				"REGISTARTION_WITH_META")){
			RegistrationSpecsMeta.getInstance().mainActivityInstance = MZDataController.getInstance().getCallingActivity();
		} else {
			RegistrationSpecs.getInstance().mainActivityInstance = MZDataController.getInstance().getCallingActivity();
		}

		// Shows the shared registration's serial unless the named client check is true; this runs
		// after onViewStateRestored and can refill a field that was just cleared there.
		if((ProductRegistrationDetails.getInstance().getProductRegistration() != null) && (ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial() != null)
				&& (ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber() != null) && !Utils.getInstance().isAClient("KEA"))
		{
			productSerialValue.setText( ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber() );
		}

		// After a global search visit the shared registration is replaced with a fresh empty one
		// and the field cleared, then the flag is reset so this happens once per visit; because
		// this block runs after the one above, any serial just shown is cleared again.
		if(RegistrationConstants.IS_FROM_GLOBAL_SEARCH && ProductRegistrationDetails.getInstance().getProductRegistration() != null
				&& ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial() != null
				&& ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial()
				.getSerialNumber() != null)
		{
			ProductRegistrationDetails.getInstance().setProductRegistration(new ProductRegistration());
			productSerialValue.setText( "" );
			RegistrationConstants.IS_FROM_GLOBAL_SEARCH = false;
		}
	}

	/**
	 * Puts the main container back in the spec holder whenever the fragment pauses, as
	 * onActivityResult does, and hides the soft keyboard.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
				"REGISTARTION_WITH_META")){
			RegistrationSpecsMeta.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
		} else {
			RegistrationSpecs.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
		}
		CommonUtilities.getInstance().hideSoftKeyboard( _activityInsatnce, R.id.productSerialEditText );
	}

	/**
	 * Replaces any existing menu items with the registration menu and wires its global search
	 * icon; the typeface field must already be set by onCreateView.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first prevents items added earlier from appearing twice.
		menu.clear();
		inflater.inflate(R.menu.registration_new_fragment_menu, menu);
		MenuItem search = menu.findItem(R.id.global_search);
		LinearLayout ll_global_search_view = (LinearLayout) search.getActionView();
		TextView text_search = (TextView) ll_global_search_view.findViewById(R.id.text_search_icon);
		text_search.setTypeface(typeFace);
		// The search glyph takes the action bar back-arrow color from branding.
		CXBranding.getInstance().setActionBarBackArrowColor(_activityInsatnce, text_search);
		text_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the in-block search feature, the shared global search screen opens scoped
				// to the registration block and its static smartBlockToSearch is set too;
				// otherwise the registration module's own global search activity opens with no
				// block given.
				if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "ENABLE_GLOBAL_SEARCH_IN_SB")) {
					Intent intent = new Intent(_activityInsatnce, GlobalSearchResultDisplayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("selectedSmartBlock", "SB_REGISTRATION");
					bundle.putString("type_of_search", "global_search");
					intent.putExtras(bundle);
					GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_REGISTRATION";
					startActivity(intent);
				} else {
					Intent intent = new Intent(_activityInsatnce, com.selvimex.registration.activity.GlobalSearchResultDisplayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type_of_search", "global_search");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Takes the first element of a JSON array response as the registration and stores it in the
	 * shared singleton; an empty array changes nothing. The stored object is the one edited below,
	 * so later flag and entitlement changes are visible through the singleton.
	 */
	private void setProductRegistrationObj(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			if (jsonArray.length() > 0) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject != null) {
					ProductRegistration prodReg = new Gson().fromJson(jsonObject.toString(), ProductRegistration.class);
					ProductRegistrationDetails.getInstance().setProductRegistration(prodReg);
					// When the first serial relation has a non-empty parent serial, the parent
					// flag is set for the matching tenant and the serial's entitlements are copied
					// onto the registration.
					if( ( prodReg != null ) && ( prodReg.getProductSerial() != null ) && ( prodReg.getProductSerial().getProductSerialRelations() != null ) && ( prodReg.getProductSerial().getProductSerialRelations().size() > 0 )
							&& ( prodReg.getProductSerial().getProductSerialRelations().get( 0 ).getParentSerialNumber() != null ) && ( !prodReg.getProductSerial().getProductSerialRelations().get( 0 ).getParentSerialNumber().isEmpty() )){
						if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
							RegistrationActionHandler.getInstance().isParentSerialExist = true;
						}

						if( (prodReg.getProductSerial() != null) && (prodReg.getProductSerial().getEntitlements() != null) )
						{
							// Entitlements are converted by a JSON round trip into
							// ProductRegistrationEntitlement; the registration must already hold a
							// non-null entitlements list, or the generic catch below logs the
							// error.
							String entitlementStr = new Gson().toJson( prodReg.getProductSerial().getEntitlements() );
							ProductRegistrationEntitlement[] entitlements = new Gson().fromJson( entitlementStr, ProductRegistrationEntitlement[].class );
							prodReg.getEntitlements().addAll( Arrays.asList( entitlements ) );
						}
					}

					// A non-empty extension value 08 on the serial sets the original-serial flag
					// for the matching tenant.
					if((prodReg != null) && (prodReg.getProductSerial() != null) && (prodReg.getProductSerial().getExtension() != null)) {
						if((prodReg.getProductSerial().getExtension().getExtn08Value() != null) && (!prodReg.getProductSerial().getExtension().getExtn08Value().isEmpty())) {
							if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
								RegistrationActionHandler.getInstance().isOriginalSerialExist = true;
							}
						}
					}

					// Copy the serial's extension codes 01 and 02 onto the registration's extension
					if ((prodReg != null) && (prodReg.getProductSerial() != null) && (prodReg.getProductSerial().getExtension() != null) && (Utils.getInstance().isAClient("bluestar")))
					{
						// An existing registration extension is reused and only codes that are
						// non-empty on the serial overwrite it; serial codes 01 Y and 02 empty
						// change only code 01.
						EntityExtension extension = prodReg.getExtension();
						if(extension == null) {
							extension = new EntityExtension();
						}
						if((prodReg.getProductSerial().getExtension().getExtn01Code() != null) && (!prodReg.getProductSerial().getExtension().getExtn01Code().isEmpty())){
						extension.setExtn01Code( prodReg.getProductSerial().getExtension().getExtn01Code());
						}
						if((prodReg.getProductSerial().getExtension().getExtn02Code() != null) && (!prodReg.getProductSerial().getExtension().getExtn02Code().isEmpty())) {
							extension.setExtn02Code( prodReg.getProductSerial().getExtension().getExtn02Code());
						}
						prodReg.setExtension( extension );
					}
				}
			}
		} catch (JSONException e) {
			// Parse and mapping errors are only logged; the singleton may already hold the new
			// registration when a later step fails.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a Meta error response and shows every app message short description, each followed by
	 * a newline, in an info dialog; two messages A and B give the text A, newline, B, newline.
	 * Malformed JSON is logged and no dialog appears.
	 */
	private void handleFailureData(String response) {
		try {
			Gson gson = new Gson();
			Meta appMessage = gson.fromJson( response, Meta.class );

			String message = "";
			for( int l = 0; l < appMessage.getAppMessages().size(); l++ )
			{
				message = message + appMessage.getAppMessages().get(l).getShortDesc() + "\n";
			}
			if(appMessage != null && appMessage.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.REGISTRATION_INFO), message, _activityInsatnce.getString(R.string.REGISTRATION_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the registration branding properties by class name from the brand manager of the
	 * selected spec holder; the cast requires the returned object to be that class, and a null
	 * result becomes an empty properties object.
	 */
	private void initBrandPropertiesObject() {
		if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
				"REGISTARTION_WITH_META")){
			mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecsMeta.getInstance().brandManager.getBrandingProperties( "com.selvimex.domain.branding.MZRegistrationBrandProperties" );
		} else {
			mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties( "com.selvimex.domain.branding.MZRegistrationBrandProperties" );
		}
		if( mzRegistrationBrandProps == null )
		{
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

	/**
	 * Each property is applied only when non-null and non-empty. Colors go through
	 * Color.parseColor and sizes through Float.parseFloat, so a malformed value throws and stops
	 * the remaining branding. The button colors at the end are set regardless of the properties.
	 */
	public void applyBranding(View parentView)
	{
		if( mzRegistrationBrandProps != null )
		{
			ImageView imgPolygon = ( ImageView ) parentView.findViewById( R.id.blk_registration_img_polygon );

			// Icon glyphs are swapped through RegistrationBrandingHelper with both activity
			// references.
			if( mzRegistrationBrandProps.getDashboardSquareImgFont() != null && ( !mzRegistrationBrandProps.getDashboardSquareImgFont().equals( "" ) ) )
            {
                RegistrationBrandingHelper.changeBrandIcon(this._mainActivityInsatnce, this._activityInsatnce, squareText, mzRegistrationBrandProps.getDashboardSquareImgFont());
            }

			TextView txtNewRegistration = ( TextView ) parentView.findViewById( R.id.blk_txt_new_registration );
			if( mzRegistrationBrandProps.getNewHeaderTextColor() != null && ( !mzRegistrationBrandProps.getNewHeaderTextColor().equals( "" ) ) )
			{
				txtNewRegistration.setTextColor( Color.parseColor( mzRegistrationBrandProps.getNewHeaderTextColor() ) );
			}

			if( mzRegistrationBrandProps.getNewHeaderTextSize() != null && ( !mzRegistrationBrandProps.getNewHeaderTextSize().equals( "" ) ) )
			{
				// TextView.setTextSize with a plain float uses scaled pixels, so a value of 16
				// gives 16sp text.
				txtNewRegistration.setTextSize( Float.parseFloat( mzRegistrationBrandProps.getNewHeaderTextSize() ) );
			}

			TextView txtDraftRegistration = ( TextView ) parentView.findViewById( R.id.blk_text_status_new_registration_tab );
			if( mzRegistrationBrandProps.getNewStatusTextColor() != null && ( !mzRegistrationBrandProps.getNewStatusTextColor().equals( "" ) ) )
			{
				txtDraftRegistration.setTextColor( Color.parseColor( mzRegistrationBrandProps.getNewStatusTextColor() ) );
			}

			if( mzRegistrationBrandProps.getNewStatusTextSize() != null && ( !mzRegistrationBrandProps.getNewStatusTextSize().equals( "" ) ) )
			{
				txtDraftRegistration.setTextSize( Float.parseFloat( mzRegistrationBrandProps.getNewStatusTextSize() ) );
			}

			TextView txtGetStarted = ( TextView ) parentView.findViewById( R.id.blk_registration_txt_get_started );
			if( mzRegistrationBrandProps.getNewGetStartedTextColor() != null && ( !mzRegistrationBrandProps.getNewGetStartedTextColor().equals( "" ) ) )
			{
				txtGetStarted.setTextColor( Color.parseColor( mzRegistrationBrandProps.getNewGetStartedTextColor() ) );
			}

			if( mzRegistrationBrandProps.getNewGetStartedTextSize() != null && ( !mzRegistrationBrandProps.getNewGetStartedTextSize().equals( "" ) ) )
			{
				txtGetStarted.setTextSize( Float.parseFloat( mzRegistrationBrandProps.getNewGetStartedTextSize() ) );
			}

			TextView txtProductSerialNo = ( TextView ) parentView.findViewById( R.id.blk_registration_txt_product_serial_no );
			if( mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && ( !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals( "" ) ) )
			{
				txtProductSerialNo.setTextColor( Color.parseColor( mzRegistrationBrandProps.getNewInfoLabelTextColor() ) );
			}
			if( mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && ( !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals( "" ) ) )
			{
				txtProductSerialNo.setTextSize( Float.parseFloat( mzRegistrationBrandProps.getNewInfoLabelTextSize() ) );
			}

			if( mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && ( !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals( "" ) ) )
			{
				productSerialValue.setTextColor( Color.parseColor( mzRegistrationBrandProps.getNewInfoLabelValueTextColor() ) );
			}

			if( mzRegistrationBrandProps.getSearchFontImgName() != null && ( !mzRegistrationBrandProps.getSearchFontImgName().equals( "" ) ) )
			{
				RegistrationBrandingHelper.changeBrandIcon(this._mainActivityInsatnce, this._activityInsatnce, text_search_img, mzRegistrationBrandProps.getSearchFontImgName());
			}
			if( mzRegistrationBrandProps.getFontImgSize() != null && ( !mzRegistrationBrandProps.getFontImgSize().equals( "" ) ) )
			{
				text_search_img.setTextSize( Float.parseFloat( mzRegistrationBrandProps.getFontImgSize() ) );
			}

			if( mzRegistrationBrandProps.getNewScanImgName() != null && ( !mzRegistrationBrandProps.getNewScanImgName().equals( "" ) ) )
			{
				RegistrationBrandingHelper.changeBrandIcon(this._mainActivityInsatnce, this._activityInsatnce, text_scan_img, mzRegistrationBrandProps.getNewScanImgName());
			}
			if( mzRegistrationBrandProps.getNewScanImgColor() != null && ( !mzRegistrationBrandProps.getNewScanImgColor().equals( "" ) ) )
			{
				text_scan_img.setTextColor( Color.parseColor( mzRegistrationBrandProps.getNewScanImgColor() ) );
			}
			if( mzRegistrationBrandProps.getNewScanImgSize() != null && ( !mzRegistrationBrandProps.getNewScanImgSize().equals( "" ) ) )
			{
				text_scan_img.setTextSize( Float.parseFloat( mzRegistrationBrandProps.getNewScanImgSize() ) );
			}

			if( mzRegistrationBrandProps.getRegButtonTextColor() != null && ( !mzRegistrationBrandProps.getRegButtonTextColor().equals( "" ) ) )
			{
				apply.setTextColor( Color.parseColor( mzRegistrationBrandProps.getRegButtonTextColor() ) );
			}
			if( mzRegistrationBrandProps.getRegButtonTextSize() != null && ( !mzRegistrationBrandProps.getRegButtonTextSize().equals( "" ) ) )
			{
				apply.setTextSize( Float.parseFloat( mzRegistrationBrandProps.getRegButtonTextSize() ) );
			}

			// The register-button color and size also apply to the scan button, so both buttons
			// share one text style.
			if( mzRegistrationBrandProps.getRegButtonTextColor() != null && ( !mzRegistrationBrandProps.getRegButtonTextColor().equals( "" ) ) )
			{
				scanBarCode.setTextColor( Color.parseColor( mzRegistrationBrandProps.getRegButtonTextColor() ) );
			}
			if( mzRegistrationBrandProps.getRegButtonTextSize() != null && ( !mzRegistrationBrandProps.getRegButtonTextSize().equals( "" ) ) )
			{
				scanBarCode.setTextSize( Float.parseFloat( mzRegistrationBrandProps.getRegButtonTextSize() ) );
			}

			if( mzRegistrationBrandProps.getNewHelpFontImgName() != null && ( !mzRegistrationBrandProps.getNewHelpFontImgName().equals( "" ) ) )
			{
				RegistrationBrandingHelper.changeBrandIcon(this._mainActivityInsatnce, this._activityInsatnce, text_help_img, mzRegistrationBrandProps.getNewHelpFontImgName());
			}
			if( mzRegistrationBrandProps.getNewHelpFontImgColor() != null && ( !mzRegistrationBrandProps.getNewHelpFontImgColor().equals( "" ) ) )
			{
				text_help_img.setTextColor( Color.parseColor( mzRegistrationBrandProps.getNewHelpFontImgColor() ) );
			}
			if( mzRegistrationBrandProps.getNewHelpFontImgSize() != null && ( !mzRegistrationBrandProps.getNewHelpFontImgSize().equals( "" ) ) )
			{
				text_help_img.setTextSize( Float.parseFloat( mzRegistrationBrandProps.getNewHelpFontImgSize() ) );
			}

			TextView txtHelp = ( TextView ) parentView.findViewById( R.id.blk_text_how_do_find_barcode_new_registration );
			if( mzRegistrationBrandProps.getNewHelpTextColor() != null && ( !mzRegistrationBrandProps.getNewHelpTextColor().equals( "" ) ) )
			{
				txtHelp.setTextColor( Color.parseColor( mzRegistrationBrandProps.getNewHelpTextColor() ) );
			}
			if( mzRegistrationBrandProps.getNewHelpTextSize() != null && ( !mzRegistrationBrandProps.getNewHelpTextSize().equals( "" ) ) )
			{
				txtHelp.setTextSize( Float.parseFloat( mzRegistrationBrandProps.getNewHelpTextSize() ) );
			}
		}

		    // Applied outside the null check; both calls target the same button because apply and
		    // btn_expndble_listview share an id.
		    CXBranding.getInstance().setButtonColor( _activityInsatnce, apply );
            CXBranding.getInstance().setButtonColor( _activityInsatnce, btn_expndble_listview );

	}

	/**
	 * Replaces three labels with localized values; a label keeps its layout text when the lookup
	 * returns null.
	 */
	public void displayLocaleLabels( View parentView )
	{
		TextView txtNewRegistration = ( TextView ) parentView.findViewById( R.id.blk_txt_new_registration );
		TextView txtDraftRegistration = ( TextView ) parentView.findViewById( R.id.blk_text_status_new_registration_tab );
		TextView txtGetStarted = ( TextView ) parentView.findViewById( R.id.blk_registration_txt_get_started );
		TextView txtProductSerialNo = ( TextView ) parentView.findViewById( R.id.blk_registration_txt_product_serial_no );

		// Each label is looked up with its resource string as the key.
		String newRegistrationLabel = LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString( R.string.REGISTRATION_LABEL_NEW_REGISTRATION ) );

		if( newRegistrationLabel != null )
		{
			txtNewRegistration.setText( LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString( R.string.REGISTRATION_LABEL_NEW_REGISTRATION ) ) );
		}

		String draftLabel = LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString( R.string.REGISTRATION_LABEL_DRAFT ) );

		if( draftLabel != null )
		{
			txtDraftRegistration.setText( LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString( R.string.REGISTRATION_LABEL_DRAFT ) ) );
		}

		String serialNoLabel = LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString( R.string.REGISTRATION_LABEL_SERIAL_NO ) );

		if( serialNoLabel != null )
		{
			txtProductSerialNo.setText( LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString( R.string.REGISTRATION_LABEL_SERIAL_NO ) ) );
		}
	}

	/**
	 * Posts the postString argument to the business entity reference endpoint when IS_FROM is
	 * CUST_360, and on completion stores the first returned item as the customer before opening
	 * the registration screen. The finally block opens the screen even when the response fails or
	 * parsing throws. Arguments must be present; without a postString, or with another IS_FROM,
	 * nothing is posted and no screen opens.
	 */
	public void setValuesFromCustomer360(){
		AsyncTaskListener postDataAsyncTaskPostListenerer = new AsyncTaskListener()
		{
			@Override
			public void OnTaskCompleted(MizeResponse biResponse) {
				try {
					if(biResponse != null && biResponse.getMeta() != null) {
						String strBeItem = null;
						Gson gson = new Gson();
						String successStatus = biResponse.getMeta().getStatus();
						// Only the first returned item is used; it is converted through JSON into
						// a BusinessEntity.
						if (successStatus.equalsIgnoreCase("SUCCESS")) {
							if(biResponse.getItems() != null) {
								strBeItem = gson.toJson(biResponse.getItems().get(0));
								if (strBeItem != null) {
									BusinessEntity businessEntity = gson.fromJson(strBeItem, BusinessEntity.class);
									productRegistration.setCustomer(businessEntity);
								}
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}finally {
					startNewRegistrationActivity();
				}
			}

			@Override
			public void OnTaskInProgress(int percentage) {

			}

			@Override
			public void OnTaskStarted() {

			}
		};
		// IS_FROM must also be present whenever postString is, since it is compared without a null
		// check.
		if(getArguments().containsKey("postString") && getArguments().getString("postString") != null){
			String postString = getArguments().getString("postString");
			Bundle bundle = new Bundle();
			bundle.putString( "postString", postString);
			bundle.putString( "URL", "/businessEntity/reference");
			if(getArguments().getString( "IS_FROM" ).equalsIgnoreCase("CUST_360")) {
				GenericPostDataAsyncTaskPost postDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(getActivity(), bundle, postDataAsyncTaskPostListenerer);
				// Runs on the shared MizeAsyncTask pool instead of the default serial executor.
				postDataAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		}
	}
}
