/*
 * Shows one product serial and its registration, read from DataController, inside
 * content_frame_product_information, with a custom action bar whose spinner switches between four
 * child fragments. A static instance and static action-bar views let fragments, dialogs and
 * callbacks reach this activity. onPause copies the serial and registration into temp fields, and
 * onResume hands them back to the search activity. Users with the EntityEvent_Save role may be
 * asked for a usage unit and value before a service-tag event is posted. The stolen and obsolete
 * menu items start a chain: confirm dialog, optional comment fetch, comment entry, status post,
 * then a registration refresh or a fragment reload.
 */
package com.selvimex.productinformation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityReason;
import com.selvimex.domain.common.EntityRequest;
import com.selvimex.domain.event.EntityEvent;
import com.selvimex.domain.event.EntityEventItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.dywidgets.MZTouchSpinner;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.asynctask.EntityRetrieveAsyncTaskPost;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.productinformation.asynctask.SerialStatusAsyncTaskPost;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInformationActionBarParentSpinnerAdapter;
import com.selvimex.productinformation.common.ProductInformationUtils;
import com.selvimex.productinformation.common.ServiceTagEventListener;
import com.selvimex.productinformation.fragments.ProductInformationCustomerDetailsFragment;
import com.selvimex.productinformation.fragments.ProductInformationProductDetailsFragment;
import com.selvimex.productinformation.fragments.ProductInformationRelatedFragment;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;
import com.selvimex.productinformation.fragments.ProductInformationWarrantyDetailFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

/**
 * Several flows decide between registration data and serial data by checking the same feature key,
 * FEATURE_TRIMBLE_CLIENT; the local flag isPCMOOBCompatible names that check. When it is on, the
 * serial is read from the registration; otherwise productSerialObj is used directly.
 */
public class ProductInformationViewActivity extends AppCompatActivity {
	
	public static ActionBar actionBar;
	/**
	 * These views are static so fragments and static helpers such as displayLocaleLabels can reach
	 * them. initActionBarViews reassigns them on every onCreate and onResume, so they point at the
	 * views of the activity that most recently ran those callbacks.
	 */
	public static TextView text_down_spinner_img, text_back_arrow_img, text_up_spinner_img;
	public static TextView text_actionbar_title, text_actionbar_Record_id;
	public static LinearLayout layout_spinner, layout_up_spinner;
	public static LinearLayout titleLayout;
	public static ActionbarSpinner spinnerDropdownActionbar;
	/**
	 * Holds the working registration and serial that the stolen and obsolete flows edit, post and
	 * replace with server results. It is separate from prodRegObj and productSerialObj.
	 */
	public ProductInformationUtils productInformationUtils;
	/**
	 * The registration shown on screen. It comes from DataController in onCreate, is replaced
	 * after a successful registration retrieval, and is restored from tempProdRegObj in onResume.
	 */
	com.selvimex.domain.product.ProductRegistration prodRegObj;
	/**
	 * Snapshot taken in onPause. onResume copies it back into prodRegObj only when the search
	 * activity instance exists.
	 */
	ProductRegistration tempProdRegObj;
	ProductSerial tempProductSerialObj;

	public ProductSerial getTempProductSerialObj() {
		return tempProductSerialObj;
	}

	public void setTempProductSerialObj(ProductSerial tempProductSerialObj) {
		this.tempProductSerialObj = tempProductSerialObj;
	}

	public ProductRegistration getTempProdRegObj() {
		return tempProdRegObj;
	}

	public void setTempProdRegObj(ProductRegistration tempProdRegObj) {
		this.tempProdRegObj = tempProdRegObj;
	}

	/*NEW Menu Code*/
	public DrawerLayout drawerlayout;
	public ExpandableListView leftMenu;
	public View bottomBarLayout;
	/**
	 * These four indexes position the labels in dropDownItems, and goToChildFragments maps them to
	 * fragments, so a spinner position selects the fragment with the same index.
	 */
	final int CHILD_POSITION_REGISTRATION = 0;
	final int CHILD_POSITION_CUSTOMER = 1;
	final int CHILD_POSITION_WARRANTY = 2;
	final int CHILD_POSITION_RELATED = 3;
	public Typeface typeFace;
	/**
	 * Null when DataController had no serial at creation. Several paths serialize it anyway, and
	 * Gson writes a null object as the JSON text "null".
	 */
	ProductSerial productSerialObj;
	
	public  Properties registration_service_properties;
	String[] dropDownItems;
	public static Button btn_download;
	View customViewActionBar;
	/**
	 * A list copy of dropDownItems, filled in onCreate and handed to the action-bar spinner
	 * adapter.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	/**
	 * Read from the launch bundle. When true, onCreate skips showing the view fragment, and the
	 * registration-retrieval callback shows it after the server answers.
	 */
	boolean is_from_other_sb = false;
	/**
	 * Set in onCreate and again in onResume, so getInstance() returns the activity that last ran
	 * either callback. Static callers get null before the first onCreate.
	 */
	private static ProductInformationViewActivity activityinstance;
	/**
	 * Rebuilt by getUOMSpinnerAdapter. Its index order must match the UOM spinner positions,
	 * because the popup reads entries by spinner position.
	 */
	ArrayList<CatalogEntryCaches> uomCatalogEntryCaches = null;
	
	public static ProductInformationViewActivity getInstance(){
		return activityinstance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before the rest of onCreate so that getInstance() calls made later in this
		// method and in the listeners it sets up resolve to this activity.
		activityinstance = this;
		super.onCreate(savedInstanceState);

		// The branded theme is applied before setContentView, so the inflated layout and action
		// bar pick it up.
		setAppTheme();

		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		setContentView(R.layout.product_information_activity_layout);
		
		productInformationUtils = new ProductInformationUtils();
		// This local variable hides the static actionBar field. Everything here configures the
		// support action bar returned by getSupportActionBar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		final LayoutInflater inflater = LayoutInflater.from(this);

		// Icon font from the app assets. The menu, arrow and spinner TextViews show their icon
		// glyphs in it.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		leftMenu = (ExpandableListView) findViewById(R.id.prod_360_nav_menu_list);
		drawerlayout = (DrawerLayout) findViewById(R.id.prod_360_drawer);

		TextView menuOpenView = (TextView) this.findViewById(R.id.prod_nav_menu_open);
		TextView menuCloseView = (TextView) this.findViewById(R.id.prod_nav_menu_close);

		menuOpenView.setTypeface(typeFace);
		menuCloseView.setTypeface(typeFace);

		drawerlayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// getInstance() is already this activity here, so this closes the drawer that was just
		// looked up, leaving the screen to start with it shut.
		getInstance().drawerlayout.closeDrawers();

		customViewActionBar = inflater.inflate(R.layout.product_info_actionbar, null);
		
		// The labels are fixed English strings, not localized, placed at the CHILD_POSITION
		// indexes.
		dropDownItems = new String[4];
		dropDownItems[CHILD_POSITION_REGISTRATION] = "Registration";
		dropDownItems[CHILD_POSITION_CUSTOMER] = "Customer";
		dropDownItems[CHILD_POSITION_WARRANTY] = "Warranty";
		dropDownItems[CHILD_POSITION_RELATED] = "Related";

		menuCloseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerlayout.closeDrawers();
			}
		});

		menuOpenView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerlayout.openDrawer(Gravity.START);
			}
		});

		// When the feature DISABLE_PRODUCT_360_LEFTDRAWER is on, the open icon is removed and the
		// drawer is locked closed, so it cannot be swiped open either.
		if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.this, "DISABLE_PRODUCT_360_LEFTDRAWER")) {

			menuOpenView.setVisibility(View.GONE);
			drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getBaseContext(), android.R.layout.simple_spinner_dropdown_item,
				dropDownItems);
		
		for (int iCnt = 0; iCnt < dropDownItems.length; iCnt++) {
			filteredData.add(dropDownItems[iCnt]);
		}
		
		// Null when the caller passed no regViewBundle. Later steps check keepInfo before reading
		// the serial label, the retrieve flag and the scan flag.
		Bundle keepInfo = getIntent().getBundleExtra("regViewBundle");
		
		// The fields are overwritten only with non-null values from DataController, so a missing
		// registration or serial leaves the field null rather than failing.
		if(DataController.getInstance().getProductRegistration()!=null){
		prodRegObj = DataController.getInstance().getProductRegistration();
		}
		
		if(DataController.getInstance().getProductSerial()!=null){
			productSerialObj = DataController.getInstance().getProductSerial();
			}
		// The utils always receive the serial, even a null one, so the status flow starts from the
		// same serial shown here.
		productInformationUtils.setProductSerial(productSerialObj);
		
		// Keeps the search activity's copies in line with what this screen shows, but only when
		// that activity currently exists.
		if(ProductInformationSearchActivity.getInstance()!=null){
			ProductInformationSearchActivity.getInstance().setProductRegistrationObj(prodRegObj);
			ProductInformationSearchActivity.getInstance().setProductSerialObject(productSerialObj);
		}
		
		ProductInformationActionBarParentSpinnerAdapter pinfoActionbarSpinnerAdapter = new ProductInformationActionBarParentSpinnerAdapter(ProductInformationViewActivity.this, filteredData);
		// This must run after customViewActionBar is inflated and before the record-id text, title
		// and back arrow are used below, because it binds those static views.
		initActionBarViews();
		if(keepInfo != null){
			text_actionbar_Record_id.setText(getIntent().getBundleExtra("regViewBundle").getString("Serial"));
			// A true value means only a serial is known. Its JSON is posted to fetch the full
			// registration, and the view fragment is shown from that callback instead of at the
			// end of onCreate.
			is_from_other_sb = keepInfo.getBoolean("RETRIEVE_PRODUCT_DETAILS_FROM_SERIAL");
			if(is_from_other_sb){
				if(productSerialObj!=null && productSerialObj!=null) {
					
					Gson gson = new Gson();
					String postString = gson.toJson(productSerialObj);
					/*Web service call to retrieve product registration*/
					doProcessForUpdatedProductRegistration(postString);
				}
			}
			
		}
		text_actionbar_Record_id.setVisibility(View.VISIBLE);
		// The localized Registration label is used only when the localization helper has a value;
		// otherwise the title keeps whatever the layout holds.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)) != null)
			text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)));
				
		text_back_arrow_img.setText(R.string.icon_left_arrow);
		text_back_arrow_img.setTypeface(typeFace);
		
		// The back arrow does not leave the activity. It replaces the content with a fresh view
		// fragment: with empty arguments when the feature flag is on, or with the serial as
		// PROD_SERIAL_OBJ JSON otherwise.
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
					Bundle saveValues = new Bundle();
					ProductInformationViewFragment fragment = new ProductInformationViewFragment();
					fragment.setArguments(saveValues);
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
							getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment);
				}else{
					Bundle saveValues = new Bundle();
					Gson gson = new Gson(); 
					String objectToJson = gson.toJson(productSerialObj );
					saveValues.putString("PROD_SERIAL_OBJ",objectToJson );
					ProductInformationViewFragment fragment = new ProductInformationViewFragment();
					fragment.setArguments(saveValues);
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
							getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment);
				}
			}
		});
		spinnerDropdownActionbar.setAdapter(pinfoActionbarSpinnerAdapter);
		// Each selected spinner position goes to goToChildFragments. The selection listener is the
		// only path from the spinner to the child fragments.
		spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
			                           int position, long arg3) {
				goToChildFragments(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// Branding colors are applied to the custom bar and its texts before the bar is set on the
		// action bar.
		CXBranding.getInstance().setActionBarColor(this,customViewActionBar);
		CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);
		CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_Record_id);
		CXBranding.getInstance().setActionBarBackArrowColor(this,text_back_arrow_img);

		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);
		
		Bundle Information = new Bundle();

		// Information stays an empty Bundle when the intent carries no regViewBundle.
		if (getIntent().getBundleExtra("regViewBundle") != null) {
			Information = getIntent().getBundleExtra("regViewBundle");
		}
		
		// The view fragment gets the registration under PROD_REG_OBJ when the feature flag is on,
		// and the serial under PROD_SERIAL_OBJ otherwise. A null object is written as the text
		// "null".
		if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
			Gson gson = new Gson(); 
			String objectToJson = gson.toJson(prodRegObj);
			Information.putString("PROD_REG_OBJ", objectToJson);
		}else{
			Gson gson = new Gson(); 
			String objectToJson = gson.toJson(productSerialObj );
			Information.putString("PROD_SERIAL_OBJ",objectToJson );
		}
			
			// In the retrieve-from-serial case this is skipped, so nothing loads into the content
			// frame until doProcessForUpdatedProductRegistration succeeds.
			if(!is_from_other_sb){
			ProductInformationViewFragment fregment = new ProductInformationViewFragment();
			fregment.setArguments(Information);
			moveToFragment(fregment);
			}		
			
			
			//Call EntityEvent save if the role is available for the user
			if(AccessControlManager.getInstance().isUserRoleExist(ProductInformationViewActivity.getInstance(),"EntityEvent_Save")){
				// Scanned defaults to false when there is no launch bundle, so the UOM check then
				// only proceeds when the serial asks for the popup.
				boolean isScanned = keepInfo != null && keepInfo.getBoolean("isScanned");
				doUOMPopupCheck(productSerialObj, isScanned);
				
				
			}
			
			// The download button is hidden again after setup, on top of the hide already done in
			// initActionBarViews.
			btn_download.setVisibility(View.GONE);
	}
	/**
	 * Decides how the service-tag event is sent. A non-null serial flagged with showUomPopup opens
	 * the popup, and the event is posted when the user saves. Otherwise a scanned serial posts the
	 * event at once with no unit or usage. Otherwise nothing is sent. Example: serial present,
	 * popup flag false, scanned true gives an immediate post with null unit and usage.
	 */
	private void doUOMPopupCheck(ProductSerial productSerialObj,boolean isScanned) {
		
		if(productSerialObj != null && productSerialObj.isShowUomPopup() == true){
			showUOMPopup(productSerialObj, isScanned,null);
		}else if(isScanned == true){
			doServiceTagEventCall(productSerialObj, null, null, isScanned,null);
		}
				
	}
	
	/**
	 * Builds a single-item ServiceTagEvent marked Completed and posts it to /entityEvent/save. On
	 * success, the returned event's usage and position values are written back into the serial,
	 * and the optional listener is told the event finished.
	 */
	private void doServiceTagEventCall(final ProductSerial productSerialObj,String uomValue,String usageValue,boolean isScanned,final ServiceTagEventListener serviceTagEventListener){
		EntityEvent entityEvent = new EntityEvent();
		entityEvent.setEventName("ServiceTagEvent");
		entityEvent.setEventType("VinPosition");
		entityEvent.setEventStatus("Completed");
		
		//Get the Current date & format using locale
		final String currentTime = DateFormatManager.getDateFormatForLocale(ProductInformationViewActivity.this).format(Calendar.getInstance().getTime());		
		entityEvent.setEventDate(currentTime);
		entityEvent.setStartDate(currentTime);
		
		final EntityRequest entityRequestObj = new EntityRequest();
		String latitude = null;
		String longitude = null;
					
		// The device location is read only for scanned serials. Only then is the request carrying
		// latitude and longitude attached to the event.
		if(isScanned == true){
			Location currentLocation = GPSHandler.getInstance().getCurrentLocation();
			latitude = String.valueOf(currentLocation.getLatitude());
			longitude = String.valueOf(currentLocation.getLongitude());
		}
		
		if(latitude!= null)
			entityRequestObj.setLatitude(latitude);
		if(longitude != null)
			entityRequestObj.setLongitude(longitude);
		
		//Attach the location request only for scanned serials
		if(isScanned == true){
			entityEvent.setEntityRequest(entityRequestObj);
		}
		
		//Set Single Item
		List<EntityEventItem> eventItemList = new ArrayList<EntityEventItem>();
		EntityEventItem entityEventItem = new EntityEventItem();
		
		// Serial fields are copied into the item only when non-null. With a null serial, the item
		// carries only the usage values, if any.
		if(productSerialObj != null){
			if(productSerialObj.getBrandCode() != null)
				entityEventItem.setItemBrandCode(productSerialObj.getBrandCode());
			if(productSerialObj.getCategoryCode() != null)
				entityEventItem.setItemCategoryCode(productSerialObj.getCategoryCode());
			if(productSerialObj.getModel() != null)
				entityEventItem.setItemModel(productSerialObj.getModel());
			if(productSerialObj.getSerialNumber() != null)
				entityEventItem.setItemSerialNo(productSerialObj.getSerialNumber());
			if(productSerialObj.getSerialNumber() != null)
				entityEventItem.setItemSerialNo(productSerialObj.getSerialNumber());
		}
		
		// Usage value and unit arrive from the popup. The direct scanned path passes null for
		// both, so the item then has neither.
		if(usageValue != null)
			entityEventItem.setItemUsageValue1(usageValue);
		if(uomValue != null )
			entityEventItem.setItemUsageUOM1(uomValue);
		
		// The event always holds exactly one item; updateEventInfo later reads item 0 of the
		// returned event.
		eventItemList.add(entityEventItem);
		entityEvent.setItems(eventItemList);
		
//Call Post service
				
				AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

					

					@Override
					public void OnTaskStarted() {

					}

					

					@Override
					public void OnTaskInProgress(int arg0) {

					}

					// Success needs a non-null response with meta status SUCCESS in any letter
					// case. The items are converted to JSON and back into EntityEvent[], and only
					// element 0 updates the serial. The listener fires whenever the items are
					// non-null, even for an empty array.
					@Override
					public void OnTaskCompleted(MizeResponse mizeResponse) {
						if(mizeResponse != null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null
								&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
							if(mizeResponse.getItems() != null ){
								Gson gson  = new Gson();
								String jsonString = gson.toJson(mizeResponse.getItems());

								EntityEvent[] mizeEventUnderSb = gson.fromJson(jsonString,EntityEvent[].class);
								
								if(mizeEventUnderSb != null && mizeEventUnderSb.length > 0){
									updateEventInfo(productSerialObj,mizeEventUnderSb[0],currentTime);
								}
								
								//Call callback on service tag event is completed
								if(serviceTagEventListener != null){
									serviceTagEventListener.onServiceTagEventCompleted(productSerialObj);
								}
							}
							System.out.println("@@@jordan event call success");

						}else if(mizeResponse != null){
							Utils.getInstance().handleFailureData(ProductInformationViewActivity.this, mizeResponse.getMeta());
						}

					}

				};
		
		// GenericAsyncTask takes its endpoint, body and HTTP method from these three bundle keys.
		Bundle begarubBundle = new Bundle();
		begarubBundle.putString("URL", "/entityEvent/save");
		begarubBundle.putString("postString", new Gson().toJson(entityEvent));
		System.out.println("@@@jordan entity event post string"+new Gson().toJson(entityEvent));
		
		begarubBundle.putString("REQUEST_TYPE", "POST");

		new GenericAsyncTask(this, begarubBundle, asyncTaskListener).execute();
		
		
	}
	
	/**
	 * Copies server values back into the local serial only when they are non-empty, so blanks
	 * never wipe stored data. Latitude and longitude are copied together only when both are
	 * present, and the last position date then takes the client timestamp rather than the server's
	 * event date.
	 */
	private void updateEventInfo(ProductSerial productSerialObj,EntityEvent entityEvent,String currentTime){
		if(productSerialObj != null && entityEvent != null && entityEvent.getItems()!=null && entityEvent.getItems().size()>0){
			if(entityEvent.getItems().get(0).getItemUsageUOM1() != null &&  ! entityEvent.getItems().get(0).getItemUsageUOM1().isEmpty())
				productSerialObj.setUom(entityEvent.getItems().get(0).getItemUsageUOM1());
			if(entityEvent.getItems().get(0).getItemUsageValue1() != null &&   ! entityEvent.getItems().get(0).getItemUsageValue1().isEmpty())
				productSerialObj.setUsageValue(entityEvent.getItems().get(0).getItemUsageValue1());
			if(entityEvent.getEventDate() != null &&  ! entityEvent.getEventDate().isEmpty())
				productSerialObj.setUsageDate(entityEvent.getEventDate());
			if(entityEvent.getLatestEntityRequest() != null && entityEvent.getLatestEntityRequest().getLatitude() != null
					&& ! entityEvent.getLatestEntityRequest().getLatitude().isEmpty() && entityEvent.getLatestEntityRequest().getLongitude() != null && ! entityEvent.getLatestEntityRequest().getLongitude().isEmpty()){
				productSerialObj.setLatitude(entityEvent.getLatestEntityRequest().getLatitude());
				productSerialObj.setLongitude(entityEvent.getLatestEntityRequest().getLongitude());
				if(currentTime != null)
					productSerialObj.setLastPositionDate(currentTime);
			}
			
		}
	}
	
	/**
	 * Public, so other screens can open it with their own listener. The event is posted only from
	 * Save, after validation passes.
	 */
	public void showUOMPopup(final ProductSerial productSerialObj,final boolean isScanned,final ServiceTagEventListener serviceTagEventListener){
		final Dialog dialog = new Dialog(this);
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View viewDialog = layoutInflater.inflate(R.layout.uom_popup_layout, null);
		dialog.setContentView(viewDialog);
		
		Button btnSave = (Button) viewDialog.findViewById(R.id.btn_save);
		Button btnCancel = (Button) viewDialog.findViewById(R.id.btn_cancel);
		
		final MZTouchSpinner uomSpinner = (MZTouchSpinner) viewDialog.findViewById(R.id.uom_spinner);
		final EditText usageValue = (EditText) viewDialog.findViewById(R.id.usageValue);
		final TextView txtErrorMsg = (TextView) viewDialog.findViewById(R.id.txtError);
		final TextView txtDownArrow = (TextView) viewDialog.findViewById(R.id.dropdownArrow);
		txtDownArrow.setTypeface(typeFace);
		// The arrow glyph opens the spinner's dropdown as if the spinner itself were tapped.
		txtDownArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uomSpinner.performClick();
			}
		});
	
		//Set the UOM Spinner Adapter
		CatalogAdapter uomSpinnerAdapter = getUOMSpinnerAdapter();
		if(uomSpinnerAdapter != null){
			uomSpinner.setAdapter(uomSpinnerAdapter);
		}
		
		//If the product serial contains usage value set to edittext
		if(productSerialObj != null ){
			if(productSerialObj.getUsageValue() != null && ! productSerialObj.getUsageValue().isEmpty()){
				usageValue.setText(productSerialObj.getUsageValue());
			}
			
			//Set The Spinner Value Based on stored catalog entry code
			if(productSerialObj.getUom() != null && ! productSerialObj.getUom().isEmpty() && uomCatalogEntryCaches != null ){
				
				for (int iCnt = 0; iCnt < uomCatalogEntryCaches.size(); iCnt++) {
					if(uomCatalogEntryCaches.get(iCnt) != null && uomCatalogEntryCaches.get(iCnt).getEntryCode() != null && uomCatalogEntryCaches.get(iCnt).getEntryCode().equalsIgnoreCase(productSerialObj.getUom())){
						uomSpinner.setSelection(iCnt);
						break;
					}
				}
				
			}
		}
		
			
		// Save requires a unit at a position above 0 and a non-empty usage value. Messages are
		// joined by a newline: with neither given, the error reads "Select UOM" then "Enter Valid
		// usage value" on the next line.
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					StringBuilder errorMsg = new StringBuilder("");
					if(uomSpinner != null && uomSpinner.getSelectedItemPosition() <= 0){
						errorMsg.append("Select UOM");
					}

					if((usageValue.getText() == null) || (usageValue.getText() != null && usageValue.getText().toString().isEmpty() == true)){
						if(errorMsg.toString().isEmpty() == true)
							errorMsg.append("Enter Valid usage value");
						else
							errorMsg.append("\nEnter Valid usage value");
					}

					// The event is posted and the dialog closed only when the list exists and the
					// chosen entry has a code. Otherwise the dialog stays open and shows no error.
					if(errorMsg.toString().isEmpty() == true){
						if(uomCatalogEntryCaches != null){
							// The spinner position is used directly as the list index, which
							// relies on the adapter being built from this same list.
							CatalogEntryCaches entryCaches = uomCatalogEntryCaches.get(uomSpinner.getSelectedItemPosition());
							if(entryCaches.getEntryCode() != null ){
								doServiceTagEventCall(productSerialObj,entryCaches.getEntryCode(),usageValue.getText().toString(),isScanned,serviceTagEventListener);
								if(dialog != null)
									dialog.dismiss();	
							}
						}

					}else{
						txtErrorMsg.setText(errorMsg.toString());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null)
					dialog.dismiss();
			}
		});
		
		dialog.show();
		
	}
	
	/**
	 * Loads the UsageUOM catalog from the local database and takes the entries of its first
	 * catalog item. The list returned by addEmptyValues replaces the field, and that final list
	 * backs the adapter. When no catalog is found, the list holds only what addEmptyValues
	 * supplies.
	 */
	private CatalogAdapter getUOMSpinnerAdapter(){
		CatalogAdapter spinnerAdapter = null;
		try{
			uomCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();

			List<CatalogItem> catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("UsageUOM", this);
			if(catalogItemList != null && catalogItemList.size() != 0){
				uomCatalogEntryCaches.addAll(catalogItemList.get(0).getCatalogEntryCaches());
			}
			uomCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(uomCatalogEntryCaches);
			spinnerAdapter = new CatalogAdapter(this, uomCatalogEntryCaches);
		}catch (Exception e) {
			e.printStackTrace();
		}

		return spinnerAdapter;
	}
	
	
	/**
	 * Binds the static action-bar views from customViewActionBar and hides the download button and
	 * bottom bar. It runs from both onCreate and onResume and does nothing while the custom view
	 * is null.
	 */
	private void initActionBarViews() {

		if (customViewActionBar != null) {
			text_down_spinner_img = (TextView) customViewActionBar
			                                 .findViewById(R.id.prod_info_submodules_dropdown_img);
			text_down_spinner_img.setTypeface(typeFace);
			text_up_spinner_img = (TextView) customViewActionBar
			                               .findViewById(R.id.prod_info_submodules_dropdown_img1);
			text_up_spinner_img.setTypeface(typeFace);
			text_actionbar_title = (TextView) customViewActionBar
			                            .findViewById(R.id.text_new_prod_info_actionbar_title);
			text_actionbar_Record_id = (TextView) customViewActionBar
            .findViewById(R.id.text_Record_id);
			btn_download = (Button) customViewActionBar.findViewById(R.id.btndownload);
			btn_download.setVisibility(View.GONE);
			
			layout_spinner = (LinearLayout) customViewActionBar
			                                .findViewById(R.id.layout_spinner_prod_info_submodules);
			layout_up_spinner = (LinearLayout) customViewActionBar
			                                  .findViewById(R.id.ll_recordIdSpinner);
			text_back_arrow_img = (TextView) customViewActionBar
			                                .findViewById(R.id.text_prod_info_cross2_Image);
			titleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.layout_Record_id_title);
			spinnerDropdownActionbar = (ActionbarSpinner) customViewActionBar.findViewById(R.id.new_prod_info_spinner_in_actionbar);
			// The bottom bar belongs to the activity layout, not the custom action-bar view, but
			// it is hidden here along with the bar setup.
			bottomBarLayout = this.findViewById(R.id.bottom_bar_layout);
			bottomBarLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Despite the name, this only hides both spinner layouts; nothing here shows them again.
	 */
	public void setSpinnerVisibility() {
		layout_spinner.setVisibility(View.GONE);
		layout_up_spinner.setVisibility(View.GONE);

	}

	/**
	 * Re-registers this activity as the static instance and rebinds the action-bar views. It then
	 * restores the onPause snapshots into the live fields, but only while the search activity
	 * exists, so without it the fields keep their current values.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		activityinstance = this;
		initActionBarViews();
		if(getTempProdRegObj()!=null && ProductInformationSearchActivity.getInstance()!=null){
			prodRegObj = getTempProdRegObj();
			ProductInformationSearchActivity.getInstance().setProductRegistrationObj(prodRegObj);
		}
		if(getTempProductSerialObj()!=null && ProductInformationSearchActivity.getInstance()!=null){
			productSerialObj = getTempProductSerialObj();
			ProductInformationSearchActivity.getInstance().setProductSerialObject(productSerialObj);
		}

		//Check if force enable portrait is available set to manual portrait mode
		if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	private void setAppTheme(){
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
	}
	
	/**
	 * Snapshots the current registration and serial for onResume to restore.
	 */
	@Override 
	protected void onPause() {
		super.onPause();
		setTempProdRegObj(prodRegObj);
		setTempProductSerialObj(productSerialObj);
	}

	/**
	 * Every fragment switch in this activity goes through NavigationHandler into
	 * content_frame_product_information. Exceptions are printed and swallowed, so a failed switch
	 * leaves the current fragment shown.
	 */
	public void moveToFragment(Fragment fragment) {
		try {
			NavigationHandler navObj = NavigationHandler.getInstance();
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			navObj.navigateToFragment(
					R.id.content_frame_product_information, fm, ft, fragment);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Positions outside 0 to 3 fall to default and change nothing.
	 */
	private void goToChildFragments(int position) {

		switch (position) {
		case CHILD_POSITION_REGISTRATION:
			moveToFragment(new ProductInformationProductDetailsFragment());
			break;
		case CHILD_POSITION_CUSTOMER:
			moveToFragment(new ProductInformationCustomerDetailsFragment());
			break;
		case CHILD_POSITION_WARRANTY:
			moveToFragment(new ProductInformationWarrantyDetailFragment());
			break;
		case CHILD_POSITION_RELATED:
			moveToFragment(new ProductInformationRelatedFragment());
			break;

		default:
			break;
		}

	}
	
	/**
	 * Three cases: request 3000 opens the inspection form; request 8742 restarts this activity;
	 * any other OK result carrying all three inbox extras is passed back to the caller. Other
	 * results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 3000){		
			
			// Both product_id and sb_name must be present. The target activity's action name comes
			// from the ACTIVITY_INSP_FORM_ACTIVITY intent property, and the intent is limited to
			// this app's package.
			if(resultCode == Activity.RESULT_OK){
			if(data.getStringExtra("product_id")!= null && data.getStringExtra("sb_name")!=null){
				Intent intent;
				Bundle bun = new Bundle();
				String inspActivity = Utils.getInstance().getIntentProperty(ProductInformationViewActivity.this, "ACTIVITY_INSP_FORM_ACTIVITY");
				intent = new Intent (inspActivity);
				intent.setPackage(ProductInformationViewActivity.getInstance().getPackageName());
				bun.putString("product_id", data.getStringExtra("product_id"));
				bun.putString("screenName", "PDI_LIST");
				bun.putBoolean("isCompleted_required", false);
				bun.putBoolean("FROM_NAV_UTILS",true);
				bun.putString("SELECTED_SRC", data.getStringExtra("sb_name"));
				intent.putExtras(bun);
				intent.putExtras(bun);
				startActivity(intent);
				}
			}
			
		}else if(requestCode == 8742){
			Intent intent = new Intent(ProductInformationViewActivity.this,ProductInformationViewActivity.class);
			intent.putExtras(getIntent().getExtras());
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
		}else if (resultCode == Activity.RESULT_OK && data.hasExtra("SELECTED_INBOX_NAME") && data.hasExtra("SELECTED_INBOX_SRC") && data.hasExtra("SELECTED_SB_OPT")) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("SELECTED_INBOX_SRC", data.getStringExtra("SELECTED_INBOX_SRC").trim());
			returnIntent.putExtra("SELECTED_INBOX_NAME", "INBOX");
			returnIntent.putExtra("SELECTED_SB_OPT", data.getStringExtra("SELECTED_SB_OPT").trim());

			if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
				returnIntent.putExtra("SELECTED_SERIAL_NUM", prodRegObj.getProductSerial().getSerialNumber().trim());	
			}else{
				returnIntent.putExtra("SELECTED_SERIAL_NUM", productSerialObj.getSerialNumber().trim());
			}

			// The flags go on the result intent returned through setResult, not on an intent used
			// to start an activity.
			returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			setResult(Activity.RESULT_OK,returnIntent);
			finish();
			overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

		}
		
	}

	public com.selvimex.domain.product.ProductRegistration getProdRegObj() {
		return prodRegObj;
	}

	public void setProdRegObj(com.selvimex.domain.product.ProductRegistration prodRegObj) {
		this.prodRegObj = prodRegObj;
	}

	public ProductSerial getProductSerialObj() {
		return productSerialObj;
	}
	
	/**
	 * Maps a catalog entry code to its display name through the localization data source, using
	 * the first case-insensitive match. When the catalog or a match is missing, the code itself is
	 * returned, so callers always get a string back.
	 */
	public String getNameFromCatalog(String catalogItemName,String entryCode){
		String entryName=entryCode;	
		List<CatalogItem> catalogItemList = LocalizationHelper.getInstance(). datasource.getCatalogs(this, catalogItemName);
		
		List<CatalogEntryCaches> entryCachesList = null;
		
		if(catalogItemList  != null && catalogItemList.size() != 0){
			entryCachesList = catalogItemList.get(0).getCatalogEntryCaches();
		}
		
		if(entryCachesList !=null){
			for (int index=0; index < entryCachesList.size(); index++) {
				
				if(entryCachesList.get(index).getEntryCode().equalsIgnoreCase(entryCode)){
					entryName = entryCachesList.get(index).getEntryName();
					break;
				}
				
			}
		}
	
		return entryName;
	}
	
	/**
	 * Static, so fragments can retitle the action bar. It writes to the static title view, which
	 * is only bound after initActionBarViews has run, and keeps the old title when no localized
	 * value exists.
	 */
	public static void displayLocaleLabels(String screenLabelKey){
		if(LocalizationHelper.getInstance().getLabelDisplayValue(screenLabelKey)!=null)
			text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(screenLabelKey));
		 
	}
	
	/**
	 * The menu is cleared before inflating so repeated calls do not stack items. checkPrivileges
	 * may clear it again and leave it empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.product_360_menu, menu);
		checkPrivileges(menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Shows the stolen and obsolete items according to role access and visibility rules. When
	 * neither ends up visible, every menu item is removed.
	 */
	private void checkPrivileges(Menu menu) {
		
		MenuItem obsolete = menu.findItem(R.id.product_report_obsolete);
		MenuItem stolen = menu.findItem(R.id.product_report_stolen);
		
		String type_code = null;
		// The session's business entity type code and code stay null when any link in the chain is
		// missing. The visibility rules then fail in flag mode.
		UserSessionInfo mUserSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.this);
		if (mUserSessionInfo != null && mUserSessionInfo.getBusinessEntity()!=null && mUserSessionInfo.getBusinessEntity().getTypeCode()!=null) {
			type_code = mUserSessionInfo.getBusinessEntity().getTypeCode();
		}
		
		String code = null;
		if (mUserSessionInfo != null && mUserSessionInfo.getBusinessEntity()!=null && mUserSessionInfo.getBusinessEntity().getCode()!=null) {
			code = mUserSessionInfo.getBusinessEntity().getCode();
		}
		
		boolean isPCMOOBCompatible = AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_TRIMBLE_CLIENT");
		
		ProductSerial ps = null;
		
		// Serial source: productSerialObj normally, the registration's serial in flag mode. When
		// it is null, neither flag is set and the whole menu is cleared.
		if(!isPCMOOBCompatible){
			ps = productSerialObj;
		} else{
			ps = (this.getProdRegObj() != null && this.getProdRegObj().getProductSerial() != null ? this.getProdRegObj().getProductSerial() : null);
		}
		
		boolean isObsoleteViible = false;
		boolean isStolenViible = false;
		if(ps != null){
			
			String sbStatus = ps.getStatusCode();
			if(AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(),"MENU_ITEM_REPORT_STOLEN", null, null)){
				if(isStolenViible(isPCMOOBCompatible, ps, type_code, code, sbStatus)) {
					stolen.setVisible(true);	
					isStolenViible = true;
				} else{
					stolen.setVisible(false);
					isStolenViible = false;
				}
			} else{
				// no access : hide the option
				stolen.setVisible(false);
			}
			
			if(AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(),"MENU_ITEM_REPORT_OBSOLETE", null, null)){
				if(isObsoleteViible(isPCMOOBCompatible, ps, type_code, code, sbStatus)) {
					obsolete.setVisible(true);
					isObsoleteViible = true;
				} else{
					obsolete.setVisible(false);
				}
			} else{
				// no access : hide the option
				obsolete.setVisible(false);
			}
			
		}
		
		//If neither option is visible, clear the complete menu
		if(isObsoleteViible == false && isStolenViible == false){
			menu.clear();
		}
		
	}
	
	
	/**
	 * Hidden for a non-null status of Obsolete or Stolen. In flag mode it is also hidden for
	 * status Replaced, or when either session code is missing or differs, ignoring case, from the
	 * serial's invoice type code or invoice code. Example: status Active, session type DLR and
	 * code A1, invoice dlr and A1 gives visible. A null status with flag off gives visible.
	 */
	private boolean isObsoleteViible(boolean isPCMOOBCompatible, ProductSerial productSerial, String type_code, String code, String sbStatus) {
		if(sbStatus != null && (sbStatus == null || sbStatus.equalsIgnoreCase("Obsolete") || sbStatus.equalsIgnoreCase("Stolen"))){
			return false;
		} else if(isPCMOOBCompatible && ((sbStatus != null && sbStatus.equalsIgnoreCase("Replaced")) || type_code == null || 
				productSerial.getInvoiceBETypeCode() == null || !productSerial.getInvoiceBETypeCode().equalsIgnoreCase(type_code) || 
				code == null || productSerial.getInvoiceBECode() == null || !productSerial.getInvoiceBECode().equalsIgnoreCase(code))) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * In flag mode, hidden for status Stolen or Replaced, or on any session and invoice mismatch
	 * as in the obsolete rule; a status of Obsolete alone does not hide it. With the flag off,
	 * hidden only for a non-null status of Obsolete or Stolen.
	 */
	private boolean isStolenViible(boolean isPCMOOBCompatible, ProductSerial productSerial, String type_code, String code, String sbStatus) {
		if(isPCMOOBCompatible){
			if(sbStatus != null && (sbStatus == null || sbStatus.equalsIgnoreCase("Stolen") || sbStatus.equalsIgnoreCase("Replaced")) ||
					type_code == null || productSerial.getInvoiceBETypeCode() == null || !productSerial.getInvoiceBETypeCode().equalsIgnoreCase(type_code) || 
					code == null || productSerial.getInvoiceBECode() == null || !productSerial.getInvoiceBECode().equalsIgnoreCase(code)) {
				return false;
			}
		}else{
			if(sbStatus != null && (sbStatus == null || sbStatus.equalsIgnoreCase("Obsolete") || sbStatus.equalsIgnoreCase("Stolen"))){
				return false;
			}
		}
		
		
		return true;
	}
	
	
	/**
	 * Yes closes the dialog and starts the comment step for status Stolen; No only closes it. Each
	 * button label is looked up from the Label_YES or Label_NO key together with the yes or no
	 * resource text.
	 */
	public void confirmStolen() {
		String ok = getInstance().getResources().getString(R.string.yes);
		String no = getInstance().getResources().getString(R.string.no);
		
		final AlertDialog dialog = new AlertDialog.Builder(ProductInformationViewActivity.getInstance()).create();
		dialog.setMessage(getInstance().getResources().getString(R.string.stolen_serial_warning_mesg));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, LocalizationHelper.getInstance().getLocaleString(
				getInstance().getResources().getString(R.string.Label_YES), ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doProcessWithValidComment("Stolen");
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocalizationHelper.getInstance().getLocaleString(
				getInstance().getResources().getString(R.string.Label_NO), no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Same flow as confirmStolen, but with the obsolete warning and status Obsolete.
	 */
	public void confirmObsolete() {
		String ok = getInstance().getResources().getString(R.string.yes);
		String no = getInstance().getResources().getString(R.string.no);
		
		final AlertDialog dialog = new AlertDialog.Builder(ProductInformationViewActivity.getInstance()).create();
		dialog.setMessage(getInstance().getResources().getString(R.string.obsolete_serial_warning_mesg));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, LocalizationHelper.getInstance().getLocaleString(
				getInstance().getResources().getString(R.string.Label_YES), ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doProcessWithValidComment("Obsolete");
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocalizationHelper.getInstance().getLocaleString(
				getInstance().getResources().getString(R.string.Label_NO), no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * With the flag off, the comment dialog opens at once with no prefill and no request. In flag
	 * mode, Comments reasons for ProductSerial with this status are fetched first, and the dialog
	 * opens from the callback. That happens only on success with at least one comment, so an empty
	 * result shows no dialog.
	 */
	private void doProcessWithValidComment(final String selectedValue) {
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
	
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
	
					try {
						
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if(mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null){
								Gson gson = new Gson();
								String json = gson.toJson(mizeResponse.getItems().get(0));
								EntityReason mizeRefferalObj = gson.fromJson(json, EntityReason.class);
								
								//Reading comment
								if(mizeRefferalObj != null && mizeRefferalObj.getComments() != null
										&& mizeRefferalObj.getComments().size() > 0) {
									
									String existingComment = null;
									// Comment order is fixed: Obsolete reads comment 1 and Stolen
									// reads comment 0. Example: comments [A, B] prefill B for
									// Obsolete and A for Stolen. With one comment, Obsolete opens
									// with an empty box.
									if (selectedValue.equalsIgnoreCase("Obsolete")	&& mizeRefferalObj.getComments().size() > 1
											&& mizeRefferalObj.getComments().get(1) != null && mizeRefferalObj.getComments().get(1).getComments() != null) {
										
										existingComment = mizeRefferalObj.getComments().get(1).getComments();
			
									} else if (selectedValue.equalsIgnoreCase("Stolen") && mizeRefferalObj.getComments().get(0) != null
											&& mizeRefferalObj.getComments().get(0).getComments() != null) {
										existingComment = mizeRefferalObj.getComments().get(0).getComments();
									} 
									
									displayAlertDialogWithComment(selectedValue, existingComment);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
	
					}
				}
			}
		};
		
		//Get existing comment
		boolean isPCMOOBCompatible = AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_TRIMBLE_CLIENT");
		String postString = null;
		if(isPCMOOBCompatible){
		EntityReason mizeReasonValueObj = new EntityReason();
			mizeReasonValueObj.setReasonType("Comments");
			mizeReasonValueObj.setEntityType("ProductSerial");
			mizeReasonValueObj.setIsActive("Y");
			mizeReasonValueObj.setEntityStatus(selectedValue);
		
			try {
				Gson gson = new Gson();
				postString = gson.toJson(mizeReasonValueObj);
		
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else{
			displayAlertDialogWithComment(selectedValue, null);
		}
	
		//Calling service only when PCMOOBCompatible is true
		if(isPCMOOBCompatible){
			Bundle serviceCallBundle = new Bundle();
			serviceCallBundle.putString("postString", postString);
	
			new EntityRetrieveAsyncTaskPost(ProductInformationViewActivity.getInstance(), serviceCallBundle,
					asyncTaskListener).execute();
		}
	}
	
	/**
	 * The Save button gets a null listener at build time and its real listener in onShow. That way
	 * a failed check keeps the dialog open instead of letting the default handler close it.
	 */
	private void displayAlertDialogWithComment(final String selectedValue, String existingComment){
		final AlertDialog.Builder builderJsonData = new AlertDialog.Builder(ProductInformationViewActivity.getInstance());

		LayoutInflater inflaterJsonData = getInstance().getLayoutInflater();
		View dialogView = inflaterJsonData.inflate(R.layout.alert_layout, null);
		
		final EditText alert_comment_value = (EditText) dialogView.findViewById(R.id.alert_comment_value);
		final TextView alert_comment_value_validation = (TextView) dialogView.findViewById(R.id.alert_comment_value_validation);
		if(existingComment != null){
			alert_comment_value.setText(existingComment);
		}

		//Set Title
		builderJsonData.setTitle(getInstance().getResources().getString(R.string.product_srial_alert_title));
		
		builderJsonData.setPositiveButton(LocalizationHelper.getInstance().getLocaleString(
				getInstance().getResources().getString(R.string.Label_Save),
				getInstance().getResources().getString(R.string.STRING_SAVE)), null);
		builderJsonData.setView(dialogView);

		final AlertDialog jsonDataDialog = builderJsonData.create();
		jsonDataDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button positiveButton = jsonDataDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The comment must be non-empty after trimming; an empty one shows the
						// validation text and keeps the dialog open.
						if (alert_comment_value != null && alert_comment_value.getText() != null && !alert_comment_value.getText().toString().trim().isEmpty()) {
							alert_comment_value_validation.setVisibility(View.GONE);
							
							// The External comment is added to the serial held by
							// productInformationUtils, the registration's serial in flag mode, and
							// then the status post starts. If that serial is missing, nothing is
							// posted, but the dialog still closes.
							EntityComment object = new EntityComment();
							object.setCommentType("External");
							object.setComments(alert_comment_value.getText().toString().trim());
							
							if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
								
								List<EntityComment> commentList = null;
								
								if(getInstance()!=null && getInstance().productInformationUtils.getProductRegistration()!=null &&
										getInstance().productInformationUtils.getProductRegistration().getProductSerial()!=null){
									if(getInstance().productInformationUtils.getProductRegistration().getProductSerial().getComments()!=null){
										commentList = getInstance().productInformationUtils.getProductRegistration().getProductSerial().getComments();
									} else {
										commentList = new ArrayList<EntityComment>();
									}
									
									commentList.add(object);
									if(getInstance()!=null && getInstance().productInformationUtils.getProductRegistration()!=null && 
											getInstance().productInformationUtils.getProductRegistration().getProductSerial()!=null){
										getInstance().productInformationUtils.getProductRegistration().getProductSerial().setComments(commentList);
									}
									
									doProcessForProductSerialStatsCall(selectedValue);
								}
							} else {
								
								List<EntityComment> commentList = null;
								if(getInstance()!=null && getInstance().productInformationUtils.getProductSerial()!=null){
									if(getInstance().productInformationUtils.getProductSerial().getComments()!=null){
										commentList = getInstance().productInformationUtils.getProductSerial().getComments();
									} else {
										commentList = new ArrayList<EntityComment>();
									}
									
									commentList.add(object);
									if(getInstance()!=null && getInstance().productInformationUtils.getProductSerial()!=null){
										getInstance().productInformationUtils.getProductSerial().setComments(commentList);
									}
									
									doProcessForProductSerialStatsCall(selectedValue);
								}
							}

							jsonDataDialog.dismiss();
						} else {
							alert_comment_value_validation.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});

		jsonDataDialog.show();	
	}
	
	/**
	 * Sets the chosen status on the utils serial, serializes it, and posts it through
	 * SerialStatusAsyncTaskPost. When there is no serial, the post string stays null and the
	 * request is still sent.
	 */
	private void doProcessForProductSerialStatsCall(final String selectedValue) {
		
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
	
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			// On success, response item 0 is decoded as a ProductSerial and replaces the utils
			// serial, inside the registration in flag mode. The finally block runs whenever
			// response and meta exist, on failure too: flag mode re-fetches the registration,
			// otherwise the menu is rebuilt and the current fragment reloaded.
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
	
					try {
						
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if(mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null){
								Gson gson = new Gson();
								String json = gson.toJson(mizeResponse.getItems().get(0));
								ProductSerial mizeProductSerialObj = gson.fromJson(json, ProductSerial.class);
								if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
									if(mizeProductSerialObj!=null && getInstance()!=null && getInstance().productInformationUtils!=null && getInstance().productInformationUtils.getProductRegistration()!=null) {
										getInstance().productInformationUtils.getProductRegistration().setProductSerial(mizeProductSerialObj);
									}
								} else {
									if(mizeProductSerialObj!=null && getInstance() != null && getInstance().productInformationUtils != null) {
										getInstance().productInformationUtils.setProductSerial(mizeProductSerialObj);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
	
					} finally {	
						if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
							if(getInstance() != null && getInstance().productInformationUtils != null && getInstance().productInformationUtils.getProductRegistration() != null) {
								try {
									doProcessForUpdatedProductRegistration(new Gson().toJson(getInstance().productInformationUtils.getProductRegistration()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							getInstance().invalidateOptionsMenu();
							NavigationHandler.getInstance().refreshFragment(getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
						}						
					}
				}
			}
		};
		
		Bundle serviceCallBundle = new Bundle();
	
		//Handle json only when feature is enabled
		boolean isPCMOOBCompatible = AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_TRIMBLE_CLIENT");
		
		String json = null;
		if(isPCMOOBCompatible){
	
			if(getInstance().productInformationUtils.getProductRegistration() != null && getInstance().productInformationUtils.getProductRegistration().getProductSerial() != null){
				getInstance().productInformationUtils.getProductRegistration().getProductSerial().setStatusCode(selectedValue);
			
				try {
					json = new Gson().toJson(getInstance().productInformationUtils.getProductRegistration().getProductSerial());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			
			if(getInstance().productInformationUtils.getProductSerial() != null){
				getInstance().productInformationUtils.getProductSerial().setStatusCode(selectedValue);
							
				try {
					json = new Gson().toJson(getInstance().productInformationUtils.getProductSerial());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		serviceCallBundle.putString("postString", json);
		new SerialStatusAsyncTaskPost(ProductInformationViewActivity.getInstance(), serviceCallBundle, asyncTaskListener).execute();
	}
	
	/**
	 * Posts the given JSON under registrationObj through the service-policy task. That JSON is the
	 * serial from onCreate or the registration from the status flow. On success, the returned
	 * registration and its serial replace the activity and utils copies, and the menu is rebuilt
	 * so item visibility follows the new status.
	 */
	private void doProcessForUpdatedProductRegistration(String object) {	
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				
			}

			@Override
			public void OnTaskInProgress(int arg0) {
				
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta()!= null 
						&& mizeResponse.getMeta().getStatus()!= null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
	
					if (mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
						Gson mgson = new Gson();
						
						String prod_object = mgson.toJson(mizeResponse.getItems().get(0));
						
						ProductRegistration mizeRegistration = mgson.fromJson(prod_object,ProductRegistration.class);
						
						if(mizeRegistration != null) {
							getInstance().setProdRegObj(mizeRegistration);
						}
						
						if(mizeRegistration != null ) {
							productInformationUtils.setProductRegistration(mizeRegistration);
						}
						
						if( mizeRegistration != null && mizeRegistration.getProductSerial() != null) {
							productInformationUtils.setProductSerial(mizeRegistration.getProductSerial());
						}
						getInstance().invalidateOptionsMenu();
						if(is_from_other_sb){
							
							Gson gson = new Gson();
							String object = gson.toJson(mizeResponse.getItems().get(0));
										
							ProductSerial mizeProductSerial = gson.fromJson(object,ProductSerial.class);										
							productInformationUtils.setProductSerial(mizeProductSerial);
							
							if(mizeProductSerial != null && mizeProductSerial.getSerialNumber()!= null){
								// Arguments for the view fragment: empty productNumber, the
								// serial's status as recordStatus, tabIndex 1, the serial number,
								// and the serial JSON.
								Bundle Information = new Bundle();
								Information.putString("productNumber", "");
								Information.putString("recordStatus", mizeProductSerial.getStatusCode());
								Information.putInt("tabIndex", 1);
								Information.putString("Serial", mizeProductSerial.getSerialNumber());
								Information.putString("PROD_SERIAL_OBJ", new Gson().toJson(mizeProductSerial));
								ProductInformationViewFragment frag = new ProductInformationViewFragment();
								frag.setArguments(Information);
								moveToFragment(frag);
							}else{
								// A response with no serial number shows a no-results dialog on
								// the search activity instead of loading a fragment.
								CommonUtilities
								.getInstance()
								.showDialog(
										ProductInformationSearchActivity.getInstance(),
										null,
										ProductInformationSearchActivity.getInstance().getString(
												R.string.REGISTRATION_INFO),
												ProductInformationSearchActivity.getInstance().getString(
														R.string.MSG_NO_RESULTS_FOUND),
												ProductInformationSearchActivity.getInstance().getString(
														R.string.REGISTRATION_OK));
							}
						}else{						
							
							// Outside the serial-only case, the fragment already on screen is
							// reloaded so it shows the refreshed data.
							NavigationHandler.getInstance().refreshFragment(
									getSupportFragmentManager(),getSupportFragmentManager().beginTransaction(), 
									NavigationHandler.getInstance().getCurrentFragment());
						}
						
					}
				}
			}
		};

		Bundle servicePolicyBundle = new Bundle();

		servicePolicyBundle.putString("registrationObj",
				object);

		new ProductInformationServiccePolicyAsyncTaskPost(getInstance(), servicePolicyBundle, asyncTaskListener).execute();

	}
	
	/**
	 * Back first closes an open drawer. Next, if the view fragment is visible under its fully
	 * qualified class name as tag, the activity finishes. Otherwise the default back handling
	 * runs, and both of these last cases use the slide-back animation.
	 */
	@Override
	public void onBackPressed() {
		// Closing an open drawer consumes the press.
		if(drawerlayout != null && drawerlayout.isDrawerOpen(Gravity.START)) {
			drawerlayout.closeDrawers();
			return;
		}
		if(getSupportFragmentManager().findFragmentByTag("com.selvimex.productinformation.fragments.ProductInformationViewFragment")!= null && getSupportFragmentManager().findFragmentByTag("com.selvimex.productinformation.fragments.ProductInformationViewFragment").isVisible()){
			getInstance().finish();
		} else {
			super.onBackPressed();
		}
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}
}
