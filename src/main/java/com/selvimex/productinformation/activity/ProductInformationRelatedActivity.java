/*
 * Hosts the related-registration screen: onCreate inflates a custom action bar, keeps its views in
 * static fields, fills a two-item spinner with "Registration" and "Warranty", and loads
 * ProductInformationViewFragment into the content frame. checkModeandDisplay then reads the static
 * mode flags in ProductInfoConstatns to choose between showing a record id and showing a "new
 * registration" title. In related view mode a spinner selection swaps the content frame to the
 * product-detail or warranty fragment. onDestroy clears the related mode flags unless the activity
 * is only being recreated for a configuration change.
 */
package com.selvimex.productinformation.activity;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationActionBarParentSpinnerAdapter;
import com.selvimex.productinformation.fragments.ProductInformationProductDetailsFragment;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;
import com.selvimex.productinformation.fragments.ProductInformationWarrantyDetailFragment;

import java.util.ArrayList;

public class ProductInformationRelatedActivity extends AppCompatActivity{


    /**
     * Static so that displayLocaleLabels and code outside this activity can reach the action bar
     * views; all of them are null until onCreate has run and point at the latest activity's views
     * afterwards.
     */
    public static TextView text_down_spinner_img;
    public static TextView text_up_spinner_img;

    public static LinearLayout titleLayout;
    public static LinearLayout layout_spinner;
    public static ActionbarSpinner spinnerDropdownActionbar;

    public static ActionBar actionBar;
	/**
	 * Set at the very start of onCreate and returned by getInstance; checkModeandDisplay reads the
	 * launching intent through it.
	 */
	private static ProductInformationRelatedActivity activityinstance;
    /**
     * Spinner positions; they must stay in step with the order of dropDownItems, so index 0 is
     * "Registration" and index 1 is "Warranty".
     */
    final int CHILD_POSITION_REGISTRATION = 0;
    final int CHILD_POSITION_WARRANTY=1;
    String[] dropDownItems = {"Registration", "Warranty"};
    ArrayList<String> filteredData = new ArrayList<>();

    public static LinearLayout layout_up_spinner;
    public static TextView text_back_arrow_img,text_actionbar_title,text_actionbar_Record_id;

    public static ProductInformationRelatedActivity getInstance(){
    	return activityinstance;
    }
	/**
	 * Runs only after onCreate has assigned text_actionbar_title. In related edit mode, or in edit
	 * mode that is not a new related record, it fetches the registration from
	 * ProductInformationViewActivity and leaves the title unchanged. In every other mode the title
	 * becomes the localized value of par_label, and a null lookup leaves the current title in
	 * place.
	 */
	public static void displayLocaleLabels(String par_label){

		if (ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE || (ProductInfoConstatns.IS_IN_EDIT_MODE && !ProductInfoConstatns.IS_RELATED_EDIT_NEW_MODE)) {
			ProductRegistration prodObj = ProductInformationViewActivity.getInstance().getProdRegObj();
			if (prodObj != null) {
				prodObj.getId();
			}
		}else{
		    if (null != LocalizationHelper.getInstance().getLabelDisplayValue(par_label)) {
                text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(par_label));
            }
		}

	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate so that getInstance already returns this activity for any
    	// code reached during creation.
    	activityinstance = this;
    	super.onCreate(savedInstanceState);
        // Called before setContentView, so the branding theme is in place when the layout is
        // inflated.
        setAppTheme();

        setContentView(R.layout.activity_product_info_new);

        ActionBar actionBar = getSupportActionBar();


        // Hides the default home icon, title and up arrow, because the custom view set below
        // provides its own title and cross icon.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);

		// The icon font is applied to the two spinner arrows and the cross icon, which display
		// glyphs from it as text.
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/ccmize.ttf");
        View actionBarView = inflater.inflate(R.layout.new_product_info_actionbar_custom, null);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getBaseContext(), android.R.layout.simple_spinner_dropdown_item, dropDownItems);
        // Copies the two labels into the list the spinner adapter reads, keeping the same order as
        // the position constants.
        for(int i=0;i<dropDownItems.length;i++){
            filteredData.add(dropDownItems[i]);
        }
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        ProductInformationActionBarParentSpinnerAdapter customSpinerAdapter=new ProductInformationActionBarParentSpinnerAdapter(this,filteredData);
        text_down_spinner_img=(TextView)actionBarView.findViewById(R.id.prod_info_submodules_dropdown_img);
        text_down_spinner_img.setTypeface(font);
        text_up_spinner_img=(TextView)actionBarView.findViewById(R.id.prod_info_submodules_dropdown_img1);
        text_up_spinner_img.setTypeface(font);
        text_actionbar_title=(TextView)actionBarView.findViewById(R.id.text_new_prod_info_actionbar_title);
        text_actionbar_Record_id=(TextView)actionBarView.findViewById(R.id.text_Record_id);
        layout_spinner=(LinearLayout) actionBarView.findViewById(R.id.layout_spinner_prod_info_submodules);
        text_back_arrow_img=(TextView)actionBarView.findViewById(R.id.text_prod_info_cross2_Image);
        titleLayout=(LinearLayout)actionBarView.findViewById(R.id.layout_Record_id_title);
        layout_up_spinner=(LinearLayout)actionBarView.findViewById(R.id.ll_recordIdSpinner);
        text_back_arrow_img.setTypeface(font);
        CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);
        CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_Record_id);
        CXBranding.getInstance().setActionBarBackArrowColor(this,text_back_arrow_img);
        CXBranding.getInstance().setActionBarColor(this,actionBarView);


        spinnerDropdownActionbar=(ActionbarSpinner)actionBarView.findViewById(R.id.new_prod_info_spinner_in_actionbar);
        // Tapping the title area opens the spinner dropdown, so the whole title works as the
        // dropdown trigger.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDropdownActionbar.performClick();
            }
        });
        spinnerDropdownActionbar.setAdapter(customSpinerAdapter);
        // Selections go through ActionbarSpinner's own listener setter, and each position is
        // passed to goToChildFragments unchanged; positions other than 0 and 1 are ignored.
        spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case CHILD_POSITION_REGISTRATION:
                        goToChildFragments(CHILD_POSITION_REGISTRATION);
                        break;
                    case CHILD_POSITION_WARRANTY:
                        goToChildFragments(CHILD_POSITION_WARRANTY);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The summary fragment loads first. checkModeandDisplay runs after it and relies on the
        // static views assigned above.
        moveToFragment(new ProductInformationViewFragment());
		checkModeandDisplay();
    }
	/**
	 * Both branches write to the static action bar views, so this must follow onCreate's lookups.
	 */
	public void checkModeandDisplay(){
		// View mode and related edit mode show an existing record. The launching intent must carry
		// a "regRelBundle" bundle with a "relatedId" string, which becomes the visible record id
		// while the text title is hidden.
		if( ProductInfoConstatns.IS_RELATED_VIEW_MODE || ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE){
			ProductInformationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            ProductInformationRelatedActivity.text_actionbar_Record_id.setText(ProductInformationRelatedActivity.getInstance().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
			ProductInformationRelatedActivity.text_actionbar_title.setVisibility(View.GONE);
			ProductInformationRelatedActivity.text_actionbar_title.setText(R.string.title_activity_registration);
			ProductInformationRelatedActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
		}else{
            ProductInformationRelatedActivity.text_actionbar_Record_id.setVisibility(View.GONE);
            ProductInformationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            ProductInformationRelatedActivity.text_actionbar_title.setText(R.string.new_registration);
            ProductInformationRelatedActivity.text_actionbar_title.setTextSize(20f);
            ProductInformationRelatedActivity.text_actionbar_title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            ProductInformationRelatedActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
            ProductInformationRelatedActivity.layout_spinner.setVisibility(View.GONE);
		}
	}
    @Override
    protected void onResume() {
        super.onResume();
        // When the access-control feature is included, the screen is locked to portrait; the check
        // runs on every resume.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
	         	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    private  void setAppTheme(){
   	 CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme2);
    }
    @Override
    protected void onStop() {
	super.onStop();
    }
    @Override
    protected void onPause() { 
	super.onPause();
    }
    @Override
    protected void onDestroy() {
	super.onDestroy();
	// The mode flags are static and outlive this screen. Clearing them here keeps the next launch
	// from inheriting view or edit mode from this one; a screen recreated after rotation keeps them.
	if (isChangingConfigurations())
		return;
	ProductInfoConstatns.IS_RELATED_VIEW_MODE=false;
    ProductInfoConstatns.IS_RELATED_EDIT_NEW_MODE =false;
    ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE=false;
    ProductInfoConstatns.IS_IT_NEW_FORM_RELATED_NEW_FORM =false;

    }
	/**
	 * Replaces the content of content_frame_product_info_new through NavigationHandler. Any
	 * exception is caught and printed, so a failed navigation leaves the current fragment on
	 * screen instead of crashing.
	 */
	public void moveToFragment(Fragment par_targetFrag)
	{
        try {
            NavigationHandler navigationHandler;
            navigationHandler =NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_product_info_new,getSupportFragmentManager(),fragmentTransaction,par_targetFrag);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
    /**
     * Child sections open only in related view mode, and in any other mode a selection does
     * nothing. Each selection builds a new fragment, so picking "Warranty" (position 1) in view
     * mode shows a fresh ProductInformationWarrantyDetailFragment in the content frame.
     */
    private void goToChildFragments(int position){
        switch (position){
            case CHILD_POSITION_REGISTRATION:
                // Position 0 maps to the product-detail fragment, which shows the registration
                // itself.
                if (ProductInfoConstatns.IS_RELATED_VIEW_MODE){
                    ProductInformationProductDetailsFragment productDetailFragment = new ProductInformationProductDetailsFragment();
                    NavigationHandler navigationHandler;
                    navigationHandler = NavigationHandler.getInstance();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    navigationHandler.navigateToFragment(R.id.content_frame_product_info_new,fragmentManager,fragmentTransaction,productDetailFragment);

                }
                break;
            case CHILD_POSITION_WARRANTY:
                // Position 1 uses the same navigation steps as position 0, with the warranty
                // detail fragment as the target.
                if (ProductInfoConstatns.IS_RELATED_VIEW_MODE){
                    ProductInformationWarrantyDetailFragment productDetailFragment = new ProductInformationWarrantyDetailFragment();
                    NavigationHandler navigationHandler;
                    navigationHandler = NavigationHandler.getInstance();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    navigationHandler.navigateToFragment(R.id.content_frame_product_info_new,fragmentManager,fragmentTransaction,productDetailFragment);

                }
                break;

        }
    }

}
