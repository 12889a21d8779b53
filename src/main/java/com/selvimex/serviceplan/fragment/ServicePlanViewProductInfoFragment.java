/*
 * Shows the details of the first product on a service plan and lets the user jump to the other
 * sections of the plan view. The plan comes from the ServicePlanDetails singleton, and the action
 * bar views come from static fields of ServicePlanViewActivity. onCreateView wires the back and
 * previous controls to the summary fragment, the next control to the registration fragment, and a
 * seven-item section spinner to goToChildFragments. It then fills the value views and styles them
 * from branding properties. initializeViews must run before anything that touches the view fields,
 * and initBrandPropertiesObject must run before applyBranding.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.domain.branding.MZServicePlanBrandProperties;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

/**
 * Every onCreateView stores this fragment in the static instance field, so that field tracks
 * whichever fragment last built its view, not necessarily the one on screen.
 */
public class ServicePlanViewProductInfoFragment extends Fragment {
    /**
     * Stays null until some fragment of this class has created its view, so getInstance can return
     * null before then.
     */
    public static ServicePlanViewProductInfoFragment instance;
    /**
     * Rebuilt from dropDownItems by addingRegistrationChildSpinner, which clears it first so that
     * re-creating the view does not append the seven labels a second time. The spinner adapter is
     * built on this same list.
     */
    ArrayList<String> filteredData = new ArrayList<>();
    private ActionBarSpinner tv_spinner;
    private TextView brandValue, categoryValue, invoiceValue, modelValue, productSerialValue, parentSerialValue, parentModelValue, productNameValue, usageValue, uomValue;
    private TextView txtBrand, txtCategory, txtModel, txtProductSerial, txtParentSerial, txtParentModel, txtProductName, txtProdDetailUsage, txtProdDetailUOM;
    private TextView leftArrow, rightArrow;
    private TextView prodInfoHeaderTxt;
    ServicePlan servicePlan;

    /**
     * Starts as a default object and is replaced by initBrandPropertiesObject during onCreateView.
     */
    public MZServicePlanBrandProperties mzServicePlanBrandProperties = new MZServicePlanBrandProperties();
    /**
     * These constants are spinner positions and must match the order of dropDownItems. For
     * example, index 3, "Additional Information", maps to CHILD_POSITION_ADDITIONALINFORMATION.
     */
    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_PLANINFORMATION = 2;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
    final int CHILD_POSITION_COMMENTS = 5;
    final int CHILD_POSITION_ATTACHMENTS = 6;
    TextView txtHomeSectionName;

    /**
     * Returns the most recently stored fragment, or null if no fragment of this class has created
     * a view yet.
     */
    public static ServicePlanViewProductInfoFragment getInstance() {
        return instance;
    }

    /**
     * Holds the seven section labels. Each array index is the position that goToChildFragments
     * switches on.
     */
    String[] dropDownItems;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        instance = this;
        // The typeface is loaded from the app's assets on every view creation and is applied only
        // to the previous and next arrow text views.
        Typeface font = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/ccmize.ttf");
        final View view = inflater.inflate(R.layout.service_plan_view_product_details, container, false);
        // The title, record id, spinner layout and back arrow are static views owned by the host
        // activity. This fragment makes them visible and overwrites their text and click listeners
        // each time its view is created.
        ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
        // The launching intent must carry a bundle extra named "spViewBundle". getBundleExtra
        // returns null when that extra is absent, and the chained getString call would then throw.
        ServicePlanViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber"));
        ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);

        // The action bar back arrow opens the summary fragment in the shared container, the same
        // destination as the on-page left arrow.
        ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePlanViewSummaryFragment nfObj = new ServicePlanViewSummaryFragment();
                NavigationHandler nhObj = NavigationHandler.getInstance();
                int containerViewId = ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                nhObj.navigateToFragment(containerViewId, getFragmentManager(), fragmentTransaction, nfObj);
            }
        });

        // Tapping anywhere on the title area opens the activity's section dropdown by simulating a
        // click on it.
        ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePlanViewActivity.spinnerDropdownActionbar.performClick();

            }
        });

        // The order here fixes the spinner positions, so reordering the labels without changing
        // the CHILD_POSITION constants would send taps to the wrong fragment.
        dropDownItems = new String[]{"Product Information", "Registration Information", "Plan Information", "Additional Information", "Purchase Location Contact", "Comments", "Attachments"};
        // The plan may be null here; displayProductDetails checks for that before reading it.
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        // The view fields must be bound before the typeface, the listeners, displayProductDetails
        // and applyBranding use them.
        initializeViews(view);
        leftArrow.setTypeface(font);
        rightArrow.setTypeface(font);
        // This call also binds prodInfoHeaderTxt, which applyBranding styles later, so it has to
        // run before branding.
        addingRegistrationChildSpinner(view);


        // The left arrow goes back to the summary fragment, the page before this one.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePlanViewSummaryFragment nfObj = new ServicePlanViewSummaryFragment();
                NavigationHandler nhObj = NavigationHandler.getInstance();
                int containerViewId = ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                nhObj.navigateToFragment(containerViewId, getFragmentManager(), fragmentTransaction, nfObj);
            }
        });
        // The right arrow opens registration information, which sits at index 1, right after
        // product information at index 0.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePlanViewRegistrationInfoFragment nfObj = new ServicePlanViewRegistrationInfoFragment();
                NavigationHandler nhObj = NavigationHandler.getInstance();
                int containerViewId = ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                nhObj.navigateToFragment(containerViewId, getFragmentManager(), fragmentTransaction, nfObj);
            }
        });
        // Lets this fragment contribute items to the options menu.
        setHasOptionsMenu(true);
        // The values are filled before branding, but the order does not matter for these two
        // steps: branding only changes color and size, not text.
        displayProductDetails();
        // The brand properties are loaded right before applyBranding reads them.
        initBrandPropertiesObject();
        applyBranding();
        return view;
    }

    /**
     * Binds the label views (txt prefix) and their matching value views (Value suffix).
     * applyBranding styles the two groups separately using the label and label-value properties.
     */
    private void initializeViews(final View view) {
        txtHomeSectionName = (TextView)view.findViewById(R.id.tv_cc_home_section_name);
        brandValue = (TextView)view.findViewById(R.id.brandValue);
        categoryValue = (TextView)view.findViewById(R.id.categoryValue);
        modelValue = (TextView)view.findViewById(R.id.modelValue);
        productSerialValue = (TextView)view.findViewById(R.id.productSerialValue);
        parentSerialValue = (TextView)view.findViewById(R.id.parentSerialValue);
        parentModelValue = (TextView)view.findViewById(R.id.parentModelValue);
        productNameValue = (TextView)view.findViewById(R.id.productNameValue);
        usageValue = (TextView)view.findViewById(R.id.sp_productdetails_usagevalue);
        uomValue = (TextView)view.findViewById(R.id.sp_productdetails_UOMvalue);
        leftArrow = (TextView)view.findViewById(R.id.sp_image_arrow_prev);
        rightArrow = (TextView)view.findViewById(R.id.sp_image_arrow_next);
        txtBrand = (TextView)view.findViewById(R.id.brand);
        txtCategory = (TextView)view.findViewById(R.id.category);
        txtModel = (TextView)view.findViewById(R.id.model);
        txtProductName = (TextView)view.findViewById(R.id.productName);
        txtProductSerial = (TextView)view.findViewById(R.id.productSerial);
        txtParentModel = (TextView)view.findViewById(R.id.parentModel);
        txtParentSerial = (TextView)view.findViewById(R.id.parentSerial);
        txtProdDetailUsage = (TextView)view.findViewById(R.id.sp_productdetails_usage);
        txtProdDetailUOM = (TextView)view.findViewById(R.id.sp_productdetails_UOM);
    }

    /**
     * Copies the section labels into filteredData, binds the in-page header and spinner, and
     * routes each reported selection to goToChildFragments.
     */
    private void addingRegistrationChildSpinner(View view) {
        filteredData.clear();
        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }
        prodInfoHeaderTxt = (TextView)view.findViewById(R.id.sp_txt_prod_info_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_dropdown);

        // Tapping the header text opens the in-page spinner, the same pattern the activity title
        // uses for its own dropdown.
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        ServicePlanActionBarChildSpinnerAdapter adapter = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(adapter);

        // Each selection position the spinner reports is passed straight to goToChildFragments.
        // Choosing position 0 rebuilds this same product fragment.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        goToChildFragments(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                }
        );
    }

    /**
     * Each case creates a new fragment with an empty Bundle, looks up the container id from
     * ServicePlanSpecs, and hands a new transaction to NavigationHandler. For example, position 2
     * opens ServicePlanViewPlanInfoFragment. Any position outside 0 to 6 falls through to default
     * and does nothing.
     */
    private void goToChildFragments(int position) {
        Bundle bundle;
        switch (position) {
            // Selecting the current section still creates and navigates to a fresh instance of
            // this fragment instead of staying put.
            case CHILD_POSITION_PRODUCTINFORMATION:
                ServicePlanViewProductInfoFragment psfObjb = new ServicePlanViewProductInfoFragment();
                bundle = new Bundle();
                NavigationHandler nhParentObjb = NavigationHandler.getInstance();
                int containerViewIdb = ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID();
                FragmentTransaction fragmentTransactionb = getFragmentManager().beginTransaction();
                nhParentObjb.navigateToFragment(containerViewIdb, getFragmentManager(), fragmentTransactionb, psfObjb, bundle);
                break;
            case CHILD_POSITION_REGISTRATIONINFORMATION:
                ServicePlanViewRegistrationInfoFragment psfObjd = new ServicePlanViewRegistrationInfoFragment();
                bundle = new Bundle();
                NavigationHandler nhParentObjd = NavigationHandler.getInstance();
                int containerViewIdd = ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID();
                FragmentTransaction fragmentTransactiond = getFragmentManager().beginTransaction();
                nhParentObjd.navigateToFragment(containerViewIdd, getFragmentManager(), fragmentTransactiond, psfObjd, bundle);
                break;
            case CHILD_POSITION_PLANINFORMATION:
                ServicePlanViewPlanInfoFragment psfObjc = new ServicePlanViewPlanInfoFragment();
                bundle = new Bundle();
                NavigationHandler nhParentObjc = NavigationHandler.getInstance();
                int containerViewIdc = ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID();
                FragmentTransaction fragmentTransactionc = getFragmentManager().beginTransaction();
                nhParentObjc.navigateToFragment(containerViewIdc, getFragmentManager(), fragmentTransactionc, psfObjc, bundle);
                break;
            case CHILD_POSITION_ADDITIONALINFORMATION:
                ServicePlanViewAdditionalInfoFragment psfObje = new ServicePlanViewAdditionalInfoFragment();
                bundle = new Bundle();
                NavigationHandler nhParentObje = NavigationHandler.getInstance();
                int containerViewIde = ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID();
                FragmentTransaction fragmentTransactione = getFragmentManager().beginTransaction();
                nhParentObje.navigateToFragment(containerViewIde, getFragmentManager(), fragmentTransactione, psfObje, bundle);
                break;
            case CHILD_POSITION_PURCHASE_LOC_CONTACT:
                ServicePlanViewPurchaseLocFragment psfObjf = new ServicePlanViewPurchaseLocFragment();
                bundle = new Bundle();
                NavigationHandler nhParentObjf = NavigationHandler.getInstance();
                int containerViewIdf = ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID();
                FragmentTransaction fragmentTransactionf = getFragmentManager().beginTransaction();
                nhParentObjf.navigateToFragment(containerViewIdf, getFragmentManager(), fragmentTransactionf, psfObjf, bundle);
                break;
            case CHILD_POSITION_COMMENTS:
                ServicePlanViewCommentsFragment psfObjg = new ServicePlanViewCommentsFragment();
                bundle = new Bundle();
                NavigationHandler nhParentObjg = NavigationHandler.getInstance();
                int containerViewIdg = ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID();
                FragmentTransaction fragmentTransactiong = getFragmentManager().beginTransaction();
                nhParentObjg.navigateToFragment(containerViewIdg, getFragmentManager(), fragmentTransactiong, psfObjg, bundle);
                break;
            case CHILD_POSITION_ATTACHMENTS:
                ServicePlanViewAttachmentFragment psfObjh = new ServicePlanViewAttachmentFragment();
                bundle = new Bundle();
                NavigationHandler nhParentObjh = NavigationHandler.getInstance();
                int containerViewIdh = ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID();
                FragmentTransaction fragmentTransactionh = getFragmentManager().beginTransaction();
                nhParentObjh.navigateToFragment(containerViewIdh, getFragmentManager(), fragmentTransactionh, psfObjh, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Only the first entry of getServicePlanProducts is displayed. If the plan is null, or the
     * list is null or empty, the value views keep whatever text the layout gives them.
     */
    private void displayProductDetails() {
        // Any exception is printed and swallowed. Values already set before the failing line stay
        // on screen, and the rest stay as laid out.
        try{
            if (servicePlan != null) {
                if ((servicePlan.getServicePlanProducts() != null) && (servicePlan.getServicePlanProducts().size() != 0)) {
                        brandValue.setText(servicePlan.getServicePlanProducts().get(0).getBrandName());
                        categoryValue.setText(servicePlan.getServicePlanProducts().get(0).getCategoryName());
                        modelValue.setText(servicePlan.getServicePlanProducts().get(0).getModel());
                        productNameValue.setText(servicePlan.getServicePlanProducts().get(0).getProductName());
                        productSerialValue.setText(servicePlan.getServicePlanProducts().get(0).getProductSerialNumber());
                        parentModelValue.setText(servicePlan.getServicePlanProducts().get(0).getParentModel());
                        parentSerialValue.setText(servicePlan.getServicePlanProducts().get(0).getParentSerialNumber());
                        usageValue.setText(servicePlan.getServicePlanProducts().get(0).getUsageValue1());
                        uomValue.setText(servicePlan.getServicePlanProducts().get(0).getUsageUOM1());

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the properties by the fully qualified class name and casts the result. When nothing
     * is registered, it falls back to a fresh default object so that applyBranding never sees
     * null.
     */
    private void initBrandPropertiesObject(){
        mzServicePlanBrandProperties = (MZServicePlanBrandProperties) ServicePlanSpecs.getServicePlanSpecsInstance().brandManager.getBrandingProperties(MZServicePlanBrandProperties.class.getName());
        if (mzServicePlanBrandProperties == null) {
            mzServicePlanBrandProperties = new MZServicePlanBrandProperties();
        }
    }

    /**
     * Each property is applied only when it is non-null and non-empty, so an unset property leaves
     * the layout's own style in place. Colors go through Color.parseColor, which accepts forms
     * such as "#FF0000", and sizes go through Float.parseFloat. A size of "14" becomes
     * setTextSize(14f), which is read in sp. An unparseable value throws out of this method, and
     * no catch here stops it.
     */
    public void applyBranding(){
        if(mzServicePlanBrandProperties != null){
            // changeBrandIcon receives the branded icon string together with the activity held by
            // ServicePlanSpecs.
            if(mzServicePlanBrandProperties.getLeftArrowFontImg() != null && !mzServicePlanBrandProperties.getLeftArrowFontImg().equals("")){
                BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzServicePlanBrandProperties.getLeftArrowFontImg(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
            }

            // One shared color and one shared size property style both arrows. The same checks are
            // repeated below for the right arrow.
            if(mzServicePlanBrandProperties.getArrowFontImgColor() != null && !mzServicePlanBrandProperties.getArrowFontImgColor().equals("")){
                leftArrow.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getArrowFontImgColor()));
            }

            if(mzServicePlanBrandProperties.getArrowFontImgSize() != null && !mzServicePlanBrandProperties.getArrowFontImgSize().equals("")){
                leftArrow.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getArrowFontImgSize()));
            }

            // The right arrow has its own icon property but reuses the color and size used for the
            // left arrow.
            if(mzServicePlanBrandProperties.getRightArrowFontImg() != null && !mzServicePlanBrandProperties.getRightArrowFontImg().equals("")){
                BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzServicePlanBrandProperties.getRightArrowFontImg(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
            }

            if(mzServicePlanBrandProperties.getArrowFontImgColor() != null && !mzServicePlanBrandProperties.getArrowFontImgColor().equals("")){
                rightArrow.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getArrowFontImgColor()));
            }

            if(mzServicePlanBrandProperties.getArrowFontImgSize() != null && !mzServicePlanBrandProperties.getArrowFontImgSize().equals("")){
                rightArrow.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getArrowFontImgSize()));
            }

            // The header text uses its own color and size properties, separate from the field
            // labels.
            if(mzServicePlanBrandProperties.getInfoHeaderTextColor() != null && !mzServicePlanBrandProperties.getInfoHeaderTextColor().equals("")){
                prodInfoHeaderTxt.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getInfoHeaderTextColor()));
            }

            if(mzServicePlanBrandProperties.getInfoHeaderTextSize() != null && !mzServicePlanBrandProperties.getInfoHeaderTextSize().equals("")){
                prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getInfoHeaderTextSize()));
            }

            // The section name view is styled with the page-number properties, not the label ones.
            if(mzServicePlanBrandProperties.getPageNoTextColor() != null && !mzServicePlanBrandProperties.getPageNoTextColor().equals("")){
                txtHomeSectionName.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getPageNoTextColor()));
            }

            if(mzServicePlanBrandProperties.getPageNoTextSize() != null && !mzServicePlanBrandProperties.getPageNoTextSize().equals("")){
                txtHomeSectionName.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getPageNoTextSize()));
            }

            // A single label color is applied to all nine label views. Each label is parsed again,
            // so an invalid color string fails on the first label, before any label changes.
            if(mzServicePlanBrandProperties.getLabelTextColor() != null && !mzServicePlanBrandProperties.getLabelTextColor().equals("")){
                txtBrand.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtCategory.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtModel.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtProductName.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtProductSerial.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtParentModel.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtParentSerial.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtProdDetailUsage.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtProdDetailUOM.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
            }

            // A single label size is applied to the same nine labels, in the same order as the
            // colors.
            if(mzServicePlanBrandProperties.getLabelTextSize() != null && !mzServicePlanBrandProperties.getLabelTextSize().equals("")){
                txtBrand.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtCategory.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtModel.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtProductName.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtProductSerial.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtParentModel.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtParentSerial.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtProdDetailUsage.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtProdDetailUOM.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
            }

            // The value views take the label-value color, which is separate from the label color,
            // so labels and values can be set apart.
            if(mzServicePlanBrandProperties.getLabelValueTextColor() != null && !mzServicePlanBrandProperties.getLabelValueTextColor().equals("")){
                brandValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                categoryValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                modelValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                productNameValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                productSerialValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                parentModelValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                parentSerialValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                usageValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                uomValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
            }

            // The value size is applied to all nine value views, including usage and unit of
            // measure.
            if(mzServicePlanBrandProperties.getLabelValueTextSize() != null && !mzServicePlanBrandProperties.getLabelValueTextSize().equals("")){
                brandValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                categoryValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                modelValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                productNameValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                productSerialValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                parentModelValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                parentSerialValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                usageValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                uomValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
            }
        }
    }
}
