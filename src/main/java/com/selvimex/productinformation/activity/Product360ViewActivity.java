/*
 * Shows one product registration in a container whose fragment is swapped through a custom action
 * bar. onCreate reads the ProductRegistration as JSON from the "regViewBundle" extra. It then
 * builds the action bar with the serial, the localized title, a back arrow and a section spinner,
 * and opens Product360ViewFragment with that same JSON as its argument. Picking a spinner position
 * calls goToChildFragments, which maps positions 0 to 3 onto the registration, customer, warranty
 * and related fragments through moveToFragment. The action bar views and the live instance sit in
 * static fields, which hold values only between this instance's onCreate and onDestroy.
 */
package com.selvimex.productinformation.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInformationActionBarParentSpinnerAdapter;
import com.selvimex.productinformation.fragments.Product360ViewFragment;
import com.selvimex.productinformation.fragments.ProductInformationCustomerDetailsFragment;
import com.selvimex.productinformation.fragments.ProductInformationProductDetailsFragment;
import com.selvimex.productinformation.fragments.ProductInformationRelatedFragment;
import com.selvimex.productinformation.fragments.ProductInformationWarrantyDetailFragment;

import java.util.ArrayList;
import java.util.Properties;

/*This is the Activity which holds all child fragments 
 * related to Product information.
 * */
public class Product360ViewActivity extends AppCompatActivity {

	/**
	 * Spinner positions; they must stay in the same order as dropDownItems, since the spinner
	 * reports an index, e.g. "Warranty" at index 2 matches CHILD_POSITION_WARRANTY.
	 */
	final int CHILD_POSITION_REGISTRATION = 0;
	final int CHILD_POSITION_CUSTOMER = 1;
	final int CHILD_POSITION_WARRANTY = 2;
	final int CHILD_POSITION_RELATED = 3;
	/**
	 * Section labels; they are copied into filteredData, which is the list the spinner adapter
	 * actually receives.
	 */
	String dropDownItems[];
	/**
	 * Public static so other classes can reach the action bar views; each is set in onCreate and
	 * nulled in onDestroy, so reading them outside that window gives null.
	 */
	public static LinearLayout layout_spinner;
	public static LinearLayout layout_up_spinner;
	public static LinearLayout titleLayout;
	ArrayList<String> filteredData = new ArrayList<String>();
	public static ActionbarSpinner spinnerDropdownActionbar;
	public static TextView text_down_spinner_img, text_up_spinner_img,
			text_actionbar_title, text_actionbar_Record_id;
	public static TextView text_back_arrow_img;
	public static ActionBar actionBar;
	public Properties registration_service_properties = null;
	/**
	 * Most recently created instance, set first thing in onCreate and cleared only by that same
	 * instance's onDestroy.
	 */
	private static Product360ViewActivity activityinstance;
	public Typeface typeFace;
	ProductRegistration prodRegObj;

	/**
	 * Returns null before any instance is created and after the current one is destroyed, so
	 * callers must check.
	 */
	public static Product360ViewActivity getInstance() {
		return activityinstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before the super call so getInstance already returns this activity during
		// super.onCreate and everything after it.
		activityinstance = this;
		super.onCreate(savedInstanceState);
		// The theme must be applied before setContentView, otherwise the inflated layout would not
		// use it.
		setAppTheme();

		setContentView(R.layout.product_360_activity_layout);
		// Default home, title and up elements are hidden so that only the custom view installed at
		// the end of onCreate is shown.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		typeFace = Typeface
				.createFromAsset(getAssets(), "fonts/" + "ccmize" + ".ttf");
		View view;

		view = inflator.inflate(R.layout.product_info_actionbar, null);

		int filteredCounter = 0;
		dropDownItems = new String[] {"Registration","Customer",
				"Warranty","Related" };
		new ArrayAdapter<String>(
				getBaseContext(), android.R.layout.simple_spinner_dropdown_item,
				dropDownItems);

		// Copies every label in order, so adapter position i equals index i of dropDownItems and
		// the CHILD_POSITION constants.
		while (filteredCounter < dropDownItems.length) {
			filteredData.add(dropDownItems[filteredCounter]);
			filteredCounter++;
		}

		Intent intent = getIntent();
		// Both the JSON form of the ProductRegistration and the serial shown in the action bar
		// come from this one bundle extra.
		Bundle bundle = intent.getBundleExtra("regViewBundle");
		prodRegObj = new Gson().fromJson(bundle.getString("PROD_REG_OBJ"),
				ProductRegistration.class);
		// Hands the deserialized registration to the search activity when an instance of it
		// exists.
		if (ProductInformationSearchActivity.getInstance() != null) {
			ProductInformationSearchActivity.getInstance().setProductRegistrationObj(prodRegObj);
		}
		ProductInformationActionBarParentSpinnerAdapter adapter = new ProductInformationActionBarParentSpinnerAdapter(
				this, filteredData);

		// Spinner dropdown arrow icon
		text_down_spinner_img = (TextView) view
				.findViewById(R.id.prod_info_submodules_dropdown_img);
		text_down_spinner_img.setTypeface(typeFace);

		text_up_spinner_img = (TextView) view
				.findViewById(R.id.prod_info_submodules_dropdown_img1);
		text_up_spinner_img.setTypeface(typeFace);

		// Registration Title in actionbar
		text_actionbar_title = (TextView) view
				.findViewById(R.id.text_new_prod_info_actionbar_title);

		text_actionbar_Record_id = (TextView) view
				.findViewById(R.id.text_Record_id);

		// The serial shown beside the title is read from the same bundle under "Serial"; the view
		// is made visible either way.
		if (bundle != null) {
			String serial = getIntent().getBundleExtra("regViewBundle")
					.getString("Serial");
			text_actionbar_Record_id.setText(serial);
		}

		text_actionbar_Record_id.setVisibility(View.VISIBLE);

		layout_spinner = (LinearLayout) view
				.findViewById(R.id.layout_spinner_prod_info_submodules);

		layout_up_spinner = (LinearLayout) view
				.findViewById(R.id.ll_recordIdSpinner);

		// The label key comes from resources and is resolved through LocalizationHelper; without a
		// display value the title keeps the text from the layout.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.REGISTRATION_LABEL_REGISTTRATION)) != null) {
			text_actionbar_title.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources()
									.getString(
											R.string.REGISTRATION_LABEL_REGISTTRATION)));
		}

		text_back_arrow_img = (TextView) view
				.findViewById(R.id.text_prod_info_cross2_Image);
		text_back_arrow_img
				.setText(R.string.icon_left_arrow);
		text_back_arrow_img.setTypeface(typeFace);
		// The back arrow does not finish the activity; it returns to the summary by navigating to
		// a fresh Product360ViewFragment built from the current registration, like the initial
		// screen.
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle regSearchBundle=new Bundle();
				regSearchBundle.putString("PROD_REG_OBJ",
						new Gson().toJson(prodRegObj));
				Product360ViewFragment product_360_fragment =new Product360ViewFragment();
				product_360_fragment.setArguments(regSearchBundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(),product_360_fragment);
			}
		});

		titleLayout = (LinearLayout) view
				.findViewById(R.id.layout_Record_id_title);

		spinnerDropdownActionbar = (ActionbarSpinner) view
				.findViewById(R.id.new_prod_info_spinner_in_actionbar);

		spinnerDropdownActionbar.setAdapter(adapter);

		spinnerDropdownActionbar
				.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int i, long l) {
						// The reported index goes straight to goToChildFragments, so the adapter
						// order decides which fragment opens.
						goToChildFragments(i);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

			//Set Branding color for back arrow
			CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);

			//Set Branding color for action bar title
			CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);

			//Set Branding color for action bar record id
			CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_Record_id);

			//Set Branding Color for actionbar
			CXBranding.getInstance().setActionBarColor(this, view);

			// Installed only after the branding colors have been applied to the view and to its
			// arrow, title and serial.
			actionBar.setCustomView(view);
			actionBar.setDisplayShowCustomEnabled(true);

			// Initial content: the summary fragment receives the registration re-serialized under
			// "PROD_REG_OBJ", the same key the back arrow uses.
			Bundle bundle1 = new Bundle();
			bundle1.putString("PROD_REG_OBJ",
			new Gson().toJson(prodRegObj));
			 Product360ViewFragment product_360_fragment =new Product360ViewFragment();
		    product_360_fragment.setArguments(bundle1);
			moveToFragment(product_360_fragment);

		
	}

	/**
	 * Only hides both spinner layouts and never shows them again; it must be called while this
	 * activity is alive, since the layouts are static and nulled in onDestroy.
	 */
	public void setSpinnerVisibility() {
		layout_spinner.setVisibility(View.GONE);
		layout_up_spinner.setVisibility(View.GONE);
	}

	/**
	 * Static, so callers can retitle without a reference to the activity; the title changes only
	 * when the key has a display value, and a live activity is required.
	 */
	public static void displayLocaleLabels(String registration) {
		if (LocalizationHelper.getInstance().getLabelDisplayValue(registration) != null) {			
			text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(registration));
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the portrait lock follows the feature setting each time;
		// without the feature the orientation is left unchanged.
		if (AccessControlManager.getInstance().isFeatureIncluded(this,
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme2);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only the still-registered instance clears the statics; when a newer instance has
		// replaced it, the older one's onDestroy leaves the newer views in place.
		if (activityinstance == this) {
			activityinstance = null;
			layout_spinner = null;
			layout_up_spinner = null;
			titleLayout = null;
			spinnerDropdownActionbar = null;
			text_down_spinner_img = null;
			text_up_spinner_img = null;
			text_actionbar_title = null;
			text_actionbar_Record_id = null;
			text_back_arrow_img = null;
			actionBar = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Replaces the content of content_frame_product_information through NavigationHandler with a
	 * new transaction; any exception is printed and swallowed, so the shown fragment stays as it
	 * was.
	 */
	public void moveToFragment(Fragment comingFragment) {
		try {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			navigationHandler.navigateToFragment(R.id.content_frame_product_information,  getSupportFragmentManager(),fragmentTransaction,comingFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/*
	 * Based on the select event in actionbar spinner, shows the child
	 * fragment for the selected position
	 */
	private void goToChildFragments(int position) {

		// Positions outside 0 to 3 fall to default and change nothing; the child fragments are
		// created without arguments.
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

	public ProductRegistration getProdRegObj() {
		return prodRegObj;
	}

	/**
	 * Replaces the registration used by the back arrow and by onActivityResult; the serial already
	 * shown in the action bar is not updated.
	 */
	public void setProdRegObj(ProductRegistration prodRegObj) {
		this.prodRegObj = prodRegObj;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a successful result that carries all three extras; anything else leaves the
		// activity open.
		if (resultCode == RESULT_OK && data.hasExtra("SELECTED_INBOX_NAME") && data.hasExtra("SELECTED_INBOX_SRC")&&data.hasExtra("SELECTED_SB_OPT")) {
			// Passes the choice back with source and option trimmed, the name fixed to "INBOX" and
			// the trimmed serial number of the shown registration, then closes this screen.
			Intent i = new Intent();
			i.putExtra("SELECTED_INBOX_SRC",data.getStringExtra("SELECTED_INBOX_SRC").trim());
			i.putExtra("SELECTED_INBOX_NAME","INBOX");
			i.putExtra("SELECTED_SB_OPT",data.getStringExtra("SELECTED_SB_OPT").trim());
			i.putExtra("SELECTED_SERIAL_NUM", prodRegObj.getProductSerial().getSerialNumber().trim());
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			setResult(RESULT_OK, i);
			finish();
		}
		
		
	}
	
}
