/*
 * Shows one customer's details, either as swipeable section pages or as a single fragment in a
 * frame container, and switches which of the two is visible. onCreate loads a section grid from a
 * JSON asset into customer360Obj and builds the action bar and drawer. It then copies the intent
 * extras into a bundle and opens either a contacts fragment or the view fragment in the container.
 * The inner PagerAdapter turns each enabled section into a page chosen by its id. A static
 * instance reference and public setters hold state other code shares, such as the business entity,
 * product serials, contacts and counts.
 */
package com.selvimex.customer360.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.SBNavUtils;
import com.selvimex.customer360.R;
import com.selvimex.customer360.common.Customer360Obj;
import com.selvimex.customer360.common.Customer360Section;
import com.selvimex.customer360.fragment.CompanyContactsFragment;
import com.selvimex.customer360.fragment.Customer360AddressDetailsFragment;
import com.selvimex.customer360.fragment.Customer360AttachmentsFragment;
import com.selvimex.customer360.fragment.Customer360BusinessEntityDetailsFragment;
import com.selvimex.customer360.fragment.Customer360CommentsFragment;
import com.selvimex.customer360.fragment.Customer360ContactDetailsFragment;
import com.selvimex.customer360.fragment.Customer360ProductsFragment;
import com.selvimex.customer360.fragment.Customer360RelatedFragment;
import com.selvimex.customer360.fragment.Customer360ViewFragment;
import com.selvimex.customer360.fragment.CustomerContactNewFragment;
import com.selvimex.customer360.fragment.CustomersEntityActivityFragment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class Customer360ViewActivity extends AppCompatActivity {

	public ExpandableListView leftMenu;
	public DrawerLayout drawerlayout;
	public LinearLayout leftMenuView;
	public Typeface typeFace=null;
	public ViewPager customer_360_pager;
	public FrameLayout frag_container;
	public Customer360Obj customer360Obj;
	/**
	 * Set in onCreate and again in onResume. onDestroy clears it only while it still points at the
	 * instance being destroyed.
	 */
	private static Customer360ViewActivity activityInstance = null;
	public BusinessEntity businessEntityObj=null;
	/**
	 * Both action bar views are static and shared across instances. createActionBar assigns them,
	 * onResume looks them up again, and onDestroy clears them together with activityInstance.
	 */
	public static TextView text_actionbar_title;
	public static TextView text_back_arrow_img;
	/**
	 * getLabelCodes replaces this list, and onCreate then hands it to LocalizationHelper to load
	 * the label texts.
	 */
	List<String> labelCodes=new ArrayList<String>();
	String CustomerRef,code,typeCode;
	/**
	 * Read from the intent. It decides which pair of extras onCreate writes into the bundle for
	 * the first fragment.
	 */
	boolean isInfoLink;
	public  Customer360Obj getCustomer360Obj(){
		return this.customer360Obj;
	}
	List<ProductSerial> productSerialList;

	public List<ProductSerial> getProductSerialList() {
		return productSerialList;
	}

	public void setProductSerialList(List<ProductSerial> productSerialList) {
		this.productSerialList = productSerialList;
	}

	List<BusinessEntityContact> businessEntityContactList;

	public List<BusinessEntityContact> getBusinessEntityContactList() {
		return businessEntityContactList;
	}

	public void setBusinessEntityContactList(List<BusinessEntityContact> businessEntityContactList) {
		this.businessEntityContactList = businessEntityContactList;
	}

	/**
	 * Kept as strings and only stored and returned here; other code fills them through the
	 * setters.
	 */
	String productsCount,contactInfoCount;

	public String getProductsCount() {
		return productsCount;
	}

	public void setProductsCount(String productsCount) {
		this.productsCount = productsCount;
	}

	public String getContactInfoCount() {
		return contactInfoCount;
	}

	public void setContactInfoCount(String contactInfoCount) {
		this.contactInfoCount = contactInfoCount;
	}

	public String getCustomerRef() {
		return CustomerRef;
	}

	public void setCustomerRef(String customerRef) {
		CustomerRef = customerRef;
	}

	public static Customer360ViewActivity getInstance() {
		return activityInstance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before anything else, because loadJsonGrid, getLabelCodes and the drawer and
		// label calls below all go through getInstance(), which would return null before this
		// line.
		activityInstance = this;
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		// Runs before setContentView so any theme it applies is already in place when the layout
		// is inflated.
		setAppTheme();
		setContentView(R.layout.activity_customer360_view);
		// Must run before the PagerAdapter is built below. The adapter's field initializer calls
		// getCustomer360Obj().getCustomerSectionsList(), so a null customer360Obj would throw
		// there.
		loadJsonGrid();
		// The icon font is loaded before createActionBar, which applies it to the back arrow. The
		// drawer open and close icons below use it too.
		typeFace=Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		customer_360_pager = (ViewPager) findViewById(R.id.customer_360_pager);
		leftMenu = (ExpandableListView) findViewById(R.id.cust_360_nav_menu_list);
		drawerlayout = (DrawerLayout) findViewById(R.id.cust_360_drawer);
		TextView nav_menu_open = (TextView) findViewById(R.id.cust_nav_menu_open);
		TextView nav_menu_closed = (TextView) findViewById(R.id.cust_nav_menu_close);
		nav_menu_open.setTypeface(typeFace);
		nav_menu_closed.setTypeface(typeFace);
		drawerlayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		frag_container = (FrameLayout) findViewById(R.id.content_frame_cust360_info);
		// Fills labelCodes first, so the next call requests display values for every code the
		// screen needs.
		getLabelCodes(Customer360ViewActivity.getInstance());
		getInstance().drawerlayout.closeDrawers();
		LocalizationHelper.getInstance().getApplicationLabels(getInstance(),
				"labels", labelCodes);
		// Needs the labels loaded above for its title. It also assigns text_back_arrow_img, which
		// gets a listener at the end of this method.
		createActionBar();
		CustomerRef      = getIntent().getStringExtra("CUSTOMER_REF");
		String CustomerId= getIntent().getStringExtra("CUSTOMER_ID");

		code         = getIntent().getStringExtra("code");
		typeCode       = getIntent().getStringExtra("typeCode");
		isInfoLink     = getIntent().getBooleanExtra("isInfoLink",false);
		Bundle bundle  = getIntent().getExtras();

		// An info link passes typeCode and code on to the first fragment. Any other launch passes
		// the customer reference and id.
		if(isInfoLink)
		{
			bundle.putString("typeCode", typeCode);
			bundle.putString("code", code);
		}

		else {

			bundle.putString("CUSTOMER_REF", CustomerRef);
			bundle.putString("CUSTOMER_ID", CustomerId);

		}

        new CatalogUtils();
		// Pages come from the enabled sections in customer360Obj. The container fragment opened
		// next is shown in the separate frame, not as a page.
		PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		customer_360_pager.setAdapter(pagerAdapter);

		// An IS_CONTACTS extra set to true opens the contact fragment in the container. A missing
		// or false value opens the view fragment.
		if(bundle.containsKey("IS_CONTACTS") && bundle.getBoolean("IS_CONTACTS") == true)
		{
			moveToFragment(new CustomerContactNewFragment(), bundle);
		}
		else {
			moveToViewFragment(bundle);
		}
		nav_menu_closed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerlayout.closeDrawers();
			}
		});
		nav_menu_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerlayout.openDrawer(GravityCompat.START);
			}
		});
		// Besides hiding the open icon, this locks the drawer closed so it cannot be swiped open
		// either.
		if(AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "DISABLE_PRODUCT_360_LEFTDRAWER")){
			nav_menu_open.setVisibility(View.GONE);
			drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		// A view keeps only one click listener, so this replaces the finish-on-click listener from
		// createActionBar. The arrow then follows the drawer and pager steps in onBackPressed.
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	/**
	 * Opens the view fragment in the frame container with the given arguments.
	 */
	public void moveToViewFragment(Bundle bundle){
		moveToFragment(new Customer360ViewFragment(),bundle);
	}

	/**
	 * Reads customerpanelgrid.json from the app assets and deserialises it with Gson into
	 * customer360Obj. It uses getInstance(), so activityInstance must already be set.
	 */
	public void loadJsonGrid(){
	 CommonUtilities common=CommonUtilities.getInstance();
		String customer360SectionJson = common.getJsonFromLoaddedAssets(getInstance(),	"customerpanelgrid.json");
		customer360Obj = new Gson().fromJson(customer360SectionJson, Customer360Obj.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An earlier instance coming back to the front takes the static references again, since
		// a later instance clears them when it is destroyed.
		activityInstance = this;
		// Looks the views up in the custom view that createActionBar installed, so onResume gets
		// back the same views after another instance has cleared the statics.
		text_actionbar_title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
		text_back_arrow_img = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.back_arrow_icon);
		// Checked on every resume. When the feature is included, the screen is locked to portrait.
		if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		// Compares with this instance first. Otherwise a newer instance that has already taken the
		// statics would lose them when an older one is destroyed.
		if (activityInstance == this) {
			activityInstance = null;
			text_actionbar_title = null;
			text_back_arrow_img = null;
		}
		super.onDestroy();
	}

	/**
	 * Hands the container id, fragment manager and a new transaction to NavigationHandler. Any
	 * exception is printed and not rethrown, so the caller gets no sign that navigation failed.
	 */
	public void moveToFragment(Fragment fragment, Bundle arguments) {
		try {
			NavigationHandler fragmentNavigateHelper = NavigationHandler
					.getInstance();

			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentNavigateHelper.navigateToFragment(R.id.content_frame_cust360_info,
					getSupportFragmentManager(), fragmentTransaction, fragment,
					arguments);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same as the overload above, but without arguments for the fragment.
	 */
	public void moveToFragment(Fragment fragment) {
		try {
			NavigationHandler fragmentNavigateHelper = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
			fragmentNavigateHelper.navigateToFragment(R.id.content_frame_cust360_info, this.getSupportFragmentManager(), fragmentTransaction, fragment);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void setAppTheme() {
		CXBranding helper = CXBranding.getInstance();
		helper.setAppTheme(this, R.style.BlueActionBarTheme2);
	}

	/**
	 * Hides the default home and title and installs an inflated custom bar. The title comes from a
	 * localized label, and the back arrow shows a cross icon drawn with the icon font. Branding
	 * colours are applied to the bar, the title and the arrow.
	 */
	protected ActionBar createActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		View customizedActionBarView = LayoutInflater.from(this).inflate(
				R.layout.customer360_custom_actionbar, null);
		text_actionbar_title = (TextView) customizedActionBarView
				.findViewById(R.id.actionbar_title);
		text_actionbar_title.setTypeface(null,Typeface.BOLD);
		// Must come after text_actionbar_title is assigned, because setActionBarTitle writes into
		// it.
		setActionBarTitle();
		text_back_arrow_img = (TextView) customizedActionBarView
				.findViewById(R.id.back_arrow_icon);

		text_back_arrow_img.setText(getInstance().getResources().getString(
				R.string.cross_icon));
		text_back_arrow_img.setTypeface(typeFace);

		actionBar.setCustomView(customizedActionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
		// onCreate replaces this listener later with one that calls onBackPressed.
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				// Plays the reverse of the slide used on entry: onCreate slides in from the right,
				// and this slides out to the right.
				overridePendingTransition(R.anim.slide_from_left,
						R.anim.slide_to_right);

			}
		});

		CXBranding helper = CXBranding.getInstance();
		helper.setActionBarColor(this,
				customizedActionBarView);
		helper.setActionBarTitleColor(this, text_actionbar_title);
		helper.setActionBarTitleColor(this, text_back_arrow_img);
		return actionBar;

	}


	/**
	 * Sets the title only when LocalizationHelper has a display value for the code. Otherwise the
	 * text from the layout stays.
	 */
	public void setActionBarTitle() {
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getInstance().getResources().getString(
						R.string.LOCALE_LABEL_CUSTOMER360_CODE)) != null) {
			text_actionbar_title.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getInstance().getResources().getString(
									R.string.LOCALE_LABEL_CUSTOMER360_CODE)));
		}
	}

	public class PagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the list object returned when the adapter is built. If customer360Obj is replaced
		 * later, the adapter still reads the old list.
		 */
		ArrayList<Customer360Section> sectionList = getCustomer360Obj().getCustomerSectionsList();

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Filters the sections again on every call. With no sections the list is null, so the
			// pager has zero pages.
			if(getEnabledSectionList()!=null){
				return getEnabledSectionList().size();
			}
			else {
				return 0;
			}
		}

		/**
		 * Returns null, not an empty list, when there are no sections, and drops null and disabled
		 * entries. For example, sections with ids 1 (enabled), 2 (disabled) and 4 (enabled) give
		 * [1, 4], so the count is 2 and position 1 maps to id 4.
		 */
		private ArrayList<Customer360Section> getEnabledSectionList(){
			ArrayList<Customer360Section> enabledSectionList = null;
			if(sectionList!=null && sectionList.size()>0) {
				enabledSectionList = new ArrayList<Customer360Section>();
				for (Customer360Section section : sectionList) {
					if (section != null && section.isEnable()) {
						enabledSectionList.add(section);
					}
				}
			}
				return enabledSectionList;
		}

		/**
		 * The section id, not the position, picks the fragment. Ids 1 to 9 map to fixed fragments
		 * and any other id gets an empty page.
		 */
		@Override
		public Fragment getItem(int position) {
			// This local list hides the field. The position indexes the filtered list, not the
			// full section list.
			List<Customer360Section> sectionList = getEnabledSectionList();
			Fragment fragment = null;
			if(sectionList!=null && sectionList.get(position).isEnable()) {
				switch (sectionList.get(position).getId()) {
					case 1:
						return new Customer360BusinessEntityDetailsFragment();

					case 2:
						return getAddressDetailsFragment();

					case 3:
						return getContactDetailsFragment();

					case 4:
						return new Customer360ProductsFragment();

					case 5:
						return new Customer360RelatedFragment();

					case 6:
						return new Customer360CommentsFragment();

					case 7:
						return new Customer360AttachmentsFragment();

					case 8:
						return getCompanyContactFragment();

					case 9:
						// Builds its arguments from businessEntityObj, so setBusinessEntityObj
						// must have run before this page is created. The id is passed as a string.
						Bundle args = new Bundle();
						args.putString("entityCode", businessEntityObj.getCode());
						args.putString("entityId", businessEntityObj.getId()
								.toString());
						args.putString("entityType", businessEntityObj.getTypeCode());
						args.putBoolean("SB_PARTNER360", true);
						CustomersEntityActivityFragment customersEntityActivityFragment = new CustomersEntityActivityFragment();
						customersEntityActivityFragment.setArguments(args);
						return customersEntityActivityFragment;
					default:
						// Returns an empty page: the shared view fragment is already added to the
						// fragment container and cannot be a page too.
						return new Fragment();
				}
			}
			else {
				return fragment;
			}
		}

	}
	/**
	 * Returns the static instance field of Customer360ViewFragment, not a new fragment.
	 */
	public Fragment getViewFragment(){
		return Customer360ViewFragment.instance;
	}

	public Fragment getAddressDetailsFragment(){
		return new Customer360AddressDetailsFragment();
	}

	public Fragment getContactDetailsFragment(){
		return new Customer360ContactDetailsFragment();
	}

	public Fragment getCompanyContactFragment(){
		return new CompanyContactsFragment();
	}

	public BusinessEntity getBusinessEntityObj() {
		return this.businessEntityObj;
	}

	public void setBusinessEntityObj(BusinessEntity businessEntityObj){
		this.businessEntityObj=businessEntityObj;
	}

	/**
	 * Back works in steps. An open drawer is closed first. If the pager is hidden and the
	 * container is showing, the activity finishes with the exit slide. Otherwise the pager is
	 * hidden and the container shown. The superclass handler is never called.
	 */
	@Override
	public void onBackPressed() {

			if (drawerlayout != null
					&& drawerlayout.isDrawerOpen(GravityCompat.START)) {
				drawerlayout.closeDrawers();
				return;
			} else if (customer_360_pager != null
					&& customer_360_pager.getVisibility() == View.GONE) {
				finish();
				overridePendingTransition(R.anim.slide_from_left,
						R.anim.slide_to_right);
			} else {

				handlePageViewerVisibility(false);
			}

	}

	/**
	 * Each call builds a new list of label codes from string resources and stores it in
	 * labelCodes, replacing the old one, before returning it.
	 */
	protected List<String> getLabelCodes(AppCompatActivity activity) {
		this.labelCodes = new ArrayList<String>();
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_CUSTOMER360_CODE));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_BUSINESS_ENTITY_NAME));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_LOCALE));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_CUSTOMER_NAME));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_ADDRESS));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_TYPE));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_IS_PRIMARY));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_PHONE_INFO));

		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_CONTACT));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_FRIST_NAME));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_CONT_TYPE));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_LAST_NAME));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_DEPART));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_PHONE));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_EMAIL));

		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_RELATED));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_ENTITY_REF));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_NAME));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_ENTITY_TYPE));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_REF_NO));

		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_COMMENTS));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_EXTERNAL));

		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_INTERNAL));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_ATTACHMENTS));

		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_BUSINESS_ENTITY_TYPE));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_BUSINESS_ENTITY_REF));

		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_BRANDS));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_REGION));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_CURRENCY));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_CLAIM));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_INSPECTION));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_PART_SUPPORT));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_PDI));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_PROD_REG));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_PROD_SUPPORT));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_SERVICE_ORDER));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_SHIP_ACC));
		this.labelCodes.add(activity.getResources().getString(
				R.string.LOCALE_LABEL_SUPP_CLAIMS));
		this.labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_USERS));

		return this.labelCodes;
	}


	/**
	 * Takes the entries of the first catalog item for the given catalog name and compares codes
	 * ignoring case. With code "abc" and an entry "ABC", it returns that entry's name. With no
	 * catalog, no entries or no match, it returns the code unchanged.
	 */
	public String getNameFromCatalog(String catalog,String code){
		List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(getInstance(),catalog);
		List<CatalogEntryCaches> entries = null;
		if(catalogItems!=null && catalogItems.size()!=0){
			entries = catalogItems.get(0).getCatalogEntryCaches();
		}
		if(entries!=null){
			for(int i =0;i<entries.size();i++){
				if(entries.get(i).getEntryCode().equalsIgnoreCase(code)){
					return entries.get(i).getEntryName();
				}
			}
		}
		return code;
	}

	/**
	 * true shows the pager and hides the fragment container, and false does the opposite. Exactly
	 * one of the two stays visible.
	 */
	public void handlePageViewerVisibility(boolean isHandleViewVisibility){

		if(customer_360_pager!=null && isHandleViewVisibility){
			customer_360_pager.setVisibility(View.VISIBLE);
			frag_container.setVisibility(View.GONE);
		}
		else {
			customer_360_pager.setVisibility(View.GONE);
			frag_container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs only for request code 3000 with RESULT_OK and both product_id and sb_name present. It
	 * then opens the inspection form list as a PDI list for that product and source.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3000 && resultCode == RESULT_OK  && data.getStringExtra("product_id")!=null && data.getStringExtra("sb_name")!=null) {
			Bundle args = new Bundle();
			// The intent action is looked up by key through Utils, not hard-coded.
			String inspFormAction = Utils
					.getInstance().getIntentProperty(this,
							"ACTIVITY_INSP_FORM_ACTIVITY");

			Intent insp_form_List_intent = new Intent(
					inspFormAction);
			// Restricting the package means only an activity inside this app can answer the
			// action.
			insp_form_List_intent.setPackage(getInstance()
					.getPackageName());

			args.putString("product_id", data.getStringExtra("product_id"));
			args.putString("screenName","PDI_LIST");
			args.putBoolean("isCompleted_required", false);
			args.putBoolean("FROM_NAV_UTILS", true);
			args.putString("SELECTED_SRC", data.getStringExtra("sb_name"));

			insp_form_List_intent.putExtras(args);

			insp_form_List_intent.putExtras(args);

			this.startActivity(insp_form_List_intent);

		}
	}

	/**
	 * Steps forward and wraps around. With 3 pages, page 1 goes to 2 and page 2 goes back to 0.
	 * After moving, the pager is shown in place of the container.
	 */
	public void moveToNext() {
        if ((this.customer_360_pager != null) && (this.customer_360_pager.getAdapter()!=null) && (this.customer_360_pager.getCurrentItem() != this.customer_360_pager.getAdapter().getCount() - 1)) {
            this.customer_360_pager.setCurrentItem(this.customer_360_pager.getCurrentItem() + 1);
        } else {
            this.customer_360_pager.setCurrentItem(0);
        }
		handlePageViewerVisibility(true);
	}

	/**
	 * Steps back and stops at the first page without wrapping, then shows the pager.
	 */
	public void moveToPrev() {
		if (this.customer_360_pager != null && this.customer_360_pager.getCurrentItem() != 0)
			this.customer_360_pager.setCurrentItem(this.customer_360_pager.getCurrentItem() - 1);
		else
			this.customer_360_pager.setCurrentItem(0);
		handlePageViewerVisibility(true);
	}

	/**
	 * Adds a listener that writes a 1-based "n of count" each time a page is selected, so
	 * selecting position 0 of 5 pages shows "1 of 5". Nothing is written until a page is selected,
	 * and each call adds another listener.
	 */
	public void setScreenNumber(final TextView txtCount) {
		
		if(customer_360_pager!=null && customer_360_pager.getAdapter()!=null){

			customer_360_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0)
				{
					int targetIndex = arg0 + 1;
					txtCount.setText(targetIndex + " of "
							+ customer_360_pager.getAdapter().getCount());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

	/**
	 * Does nothing when no business entity is set. Otherwise it builds a draft inspection form
	 * requested by that entity, serialises it with Gson, and opens a new activity through
	 * SBNavUtils with the URL, the JSON body and the source.
	 */
	public void downloadInspectionForms(String selectedSrc, String formType){
		if (businessEntityObj != null){
			InspectionForm inspectionForm = new InspectionForm();
			FormInstance formInstanceDef = new FormInstance();
			inspectionForm.setFormInstance(formInstanceDef);
			inspectionForm.setFormCategory("InspectionForm");
			inspectionForm.setInspectionStatus("Draft");
			// The match ignores case, so "competitor" also selects Competitor, and any other value
			// gives SDS. A null formType would throw here.
			if (formType.equalsIgnoreCase("Competitor")){
				inspectionForm.setInspectionType("Competitor");
			}else {
				inspectionForm.setInspectionType("SDS");
			}
			InspectionFormRequestor inspectionFormRequestor = new InspectionFormRequestor();
			inspectionFormRequestor.setTypeCode(businessEntityObj.getTypeCode());
			inspectionFormRequestor.setCode(businessEntityObj.getCode());
			inspectionForm.setRequestor(inspectionFormRequestor);
			EntityExtension businessEntityExtns = new EntityExtension();
			// Copies the entity's extn08 value into the form's extn02 code and the entity's extn02
			// code into the form's extn01 code. getExtension() must be non-null.
			businessEntityExtns.setExtn02Code(businessEntityObj.getExtension().getExtn08Value());
			businessEntityExtns.setExtn01Code(businessEntityObj.getExtension().getExtn02Code());
			inspectionForm.setExtension(businessEntityExtns);
			inspectionForm.setInspectedBy(businessEntityObj.getCreatedByUser());
			Gson gson = new Gson();
			String jsonString = gson.toJson(inspectionForm);
			Bundle args = new Bundle();
			// These arguments tell the opened activity to download a form definition by posting
			// postString to the given URL.
			args.putBoolean("DOWNLOADD_FORM_DEF", true);
			args.putString("SELECTED_SRC",selectedSrc);
			args.putString("URL", "/inspectionForm/applicableForm");
			args.putString("postString", jsonString);
			new SBNavUtils().openNewActivity(this, selectedSrc, args);
		}
	}
	

}
