/*
 * Shows the plan-information section of a service-plan record and lets the user move to the
 * neighbouring sections. onCreateView reads the current plan from the ServicePlanDetails
 * singleton, sets the static action-bar views owned by ServicePlanViewActivity, and wires the
 * arrows and the section spinner to replace this fragment through NavigationHandler. Its steps
 * must run in order: initializeViews binds the fields that displayPlanDetails and applyBranding
 * write to; addingRegistrationChildSpinner binds the header that applyBranding styles;
 * initBrandPropertiesObject loads the properties that applyBranding reads. Each navigation builds
 * a new fragment instance rather than reusing one.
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

public class ServicePlanViewPlanInfoFragment extends Fragment {
    /**
     * Value views that displayPlanDetails fills from the plan; applyBranding later recolours and
     * resizes them.
     */
    private TextView typeValue, sourceValue, totalAmtValue, purchaseLocTypeValue, purchaseLocNoValue, purchaseLocNameValue, purchaseOrderNoValue, purchaseDateValue, effectiveDateValue;
    /**
     * The arrow views show icon-font glyphs rather than images, so they get the asset typeface
     * before branding may swap their glyphs.
     */
    private TextView leftArrow, rightArrow, planSectionName;
    /**
     * Caption views beside each value; nothing writes their text here, only branding sets their
     * colour and size.
     */
    private TextView txtPlanType, txtSource, txtTotalAmt, txtPurchaseLocType, txtPurchaseLocNo, txtPurchaseLocName, txtPurchaseOrderNo, txtPurchaseDate, txtEffectiveDate;
    private ServicePlan servicePlan;
    private TextView planInfoHeaderTxt;
    /**
     * Section labels; each label's index must match the CHILD_POSITION constant that
     * goToChildFragments switches on, or a pick would open the wrong section.
     */
    String[] dropDownItems;
    /**
     * Set to the fragment whose view was created most recently; getInstance returns null until
     * some instance has run onCreateView.
     */
    public static ServicePlanViewPlanInfoFragment instance;
    /**
     * Spinner backing list, kept on the instance so the adapter and later rebuilds share one list.
     */
    ArrayList<String> filteredData = new ArrayList<>();
    private ActionBarSpinner tv_spinner;

    public static ServicePlanViewPlanInfoFragment getInstance() {
        return instance;
    }

    /**
     * Default properties that initBrandPropertiesObject replaces with the brand manager's copy
     * when one exists.
     */
    public MZServicePlanBrandProperties mzServicePlanBrandProperties = new MZServicePlanBrandProperties();

    /* Positions of the sections in the child spinner */
    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_PLANINFORMATION = 2;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
    final int CHILD_POSITION_COMMENTS = 5;
    /**
     * Positions above 6 match no case in goToChildFragments, so a selection there navigates
     * nowhere.
     */
    final int CHILD_POSITION_ATTACHMENTS = 6;

    /**
     * Builds the view, then fills and styles it; the action-bar views it touches are static fields
     * of ServicePlanViewActivity, so this only works while that activity hosts the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Published before anything else so other code that calls getInstance during this setup
        // already sees this fragment.
        instance = this;
        // Icon font used by both arrows; the glyph characters come from string resources such as
        // SP_ICON_LEFT_ARROW.
        Typeface fontIcon = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        View view = inflater.inflate(R.layout.service_plan_view_plan_details, container, false);

        /*- Action bar handle - begin -*/
        ServicePlanViewActivity.text_actionbar_title.setVisibility(TextView.VISIBLE);
        ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(TextView.VISIBLE);
        ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
        // The record id comes from the launching intent's "spViewBundle" extra under "planNumber";
        // the activity must be started with that bundle, since getBundleExtra returns null when it
        // is absent and the getString call would then throw.
        ServicePlanViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber"));

        /*- Spinner handle -*/
        ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        /*- Action bar handle - end -*/

        /*- Set click listener to go back to summary screen -*/
        ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
        // Replaces this section with a fresh summary fragment in the container id held by
        // ServicePlanSpecs.
        ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Fragment fragment = new ServicePlanViewSummaryFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
            }
        });

        // Tapping anywhere on the title area opens the activity's own dropdown, as if the spinner
        // were tapped.
        ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
            }
        });

        // Order here defines spinner positions: index 2 is this section, so the arrows below step
        // to indexes 1 and 3.
        dropDownItems = new String[]{"Product Information", "Registration Information", "Plan Information", "Additional Information", "Purchase Location Contact", "Comments", "Attachments"};
        // Read once per view creation; a plan swapped into ServicePlanDetails later shows only
        // after the view is rebuilt.
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();

        // Must precede the typeface calls and displayPlanDetails, since the view fields are null
        // until bound.
        initializeViews(view);
        leftArrow.setTypeface(fontIcon);
        rightArrow.setTypeface(fontIcon);
        // Also binds planInfoHeaderTxt, which applyBranding styles, so this call has to come
        // before branding.
        addingRegistrationChildSpinner(view);

        // Previous section: registration information, position 1 in the spinner order.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Fragment fragment = new ServicePlanViewRegistrationInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
            }
        });

        // Next section: additional information, position 3 in the spinner order.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Fragment fragment = new ServicePlanViewAdditionalInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
            }
        });

        // Tells the host that this fragment takes part in the options menu.
        setHasOptionsMenu(true);

        /*- Method to display plan details -*/
        displayPlanDetails();

        /*Method to call branding properties*/
        initBrandPropertiesObject();
        // Runs after initBrandPropertiesObject so it reads the brand manager's properties instead
        // of the field's defaults.
        applyBranding();


        return view;
    }

    /**
     * Fills the section spinner and routes each pick to goToChildFragments; the header text
     * doubles as a tap target that opens the spinner.
     */
    private void addingRegistrationChildSpinner(View mView) {
        // onCreateView can run again on the same instance, such as when it returns from the back
        // stack, and without clearing, the seven labels would be appended again, giving 14
        // entries.
        filteredData.clear();

        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }
        /*- Spinner handle -*/
        planInfoHeaderTxt = mView.findViewById(R.id.sp_txt_plan_info_header);
        tv_spinner = mView.findViewById(R.id.spinner_reg_dropdown);
        planInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        // The adapter receives filteredData itself, so it lists whatever that list holds when it
        // is drawn.
        ServicePlanActionBarChildSpinnerAdapter spinnerAdapterIvr = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(spinnerAdapterIvr);
        // The listener is registered through ActionBarSpinner's own setter rather than the
        // standard setOnItemSelectedListener.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // The selected index is passed straight through, so it follows the
                        // dropDownItems order: picking "Comments" gives 5 and opens the comments
                        // section.
                        goToChildFragments(position);
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
    }

    /**
     * Maps a spinner index to a new section fragment and replaces the container's content with it
     * through NavigationHandler. Every case makes the same call and differs only in the fragment
     * class.
     */
    private void goToChildFragments(int iPosition) {
        // Empty bundle; none of the cases put any arguments in it, so each target fragment must
        // get its data elsewhere, as this one does from ServicePlanDetails.
        Bundle bundle = new Bundle();
        switch (iPosition) {
            case CHILD_POSITION_PRODUCTINFORMATION:
                Fragment fragment = new ServicePlanViewProductInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment, bundle);
                break;
            case CHILD_POSITION_REGISTRATIONINFORMATION:
                Fragment servicePlanViewRegistrationInformationFragment = new ServicePlanViewRegistrationInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), servicePlanViewRegistrationInformationFragment, bundle);
                break;
            case CHILD_POSITION_PLANINFORMATION:
                // Picking this fragment's own section builds a fresh copy, which reloads the plan
                // and reapplies branding.
                Fragment planInformationFragment = new ServicePlanViewPlanInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), planInformationFragment, bundle);
                break;
            case CHILD_POSITION_ADDITIONALINFORMATION:
                Fragment additionalInformationFragment = new ServicePlanViewAdditionalInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), additionalInformationFragment, bundle);
                break;
            case CHILD_POSITION_PURCHASE_LOC_CONTACT:
                Fragment purchaseLocFragment = new ServicePlanViewPurchaseLocFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), purchaseLocFragment, bundle);
                break;
            case CHILD_POSITION_COMMENTS:
                Fragment commentsFragment = new ServicePlanViewCommentsFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), commentsFragment, bundle);
                break;
            case CHILD_POSITION_ATTACHMENTS:
                Fragment attachmentsFragment = new ServicePlanViewAttachmentFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), attachmentsFragment, bundle);
                break;
        }
    }

    /*- Method to bind the views -*/
    private void initializeViews(View view) {
        // Each lookup expects the id in service_plan_view_plan_details; an id missing from that
        // layout leaves its field null, and the first later write to it would throw.
        typeValue = view.findViewById(R.id.typeValue);
        sourceValue = view.findViewById(R.id.sourceValue);
        totalAmtValue = view.findViewById(R.id.totalAmtValue);
        purchaseLocTypeValue = view.findViewById(R.id.purchaseLocTypeValue);
        purchaseLocNoValue = view.findViewById(R.id.purchaseLocNoValue);
        purchaseLocNameValue = view.findViewById(R.id.purchaseLocNameValue);
        purchaseOrderNoValue = view.findViewById(R.id.purchaseOrderNoValue);
        // The purchase-date views use the sp-prefixed ids spPurchaseDateValue and spPurchaseDate,
        // unlike the other fields.
        purchaseDateValue = view.findViewById(R.id.spPurchaseDateValue);
        effectiveDateValue = view.findViewById(R.id.effectiveDateValue);
        leftArrow = view.findViewById(R.id.sp_image_arrow_prev);
        rightArrow = view.findViewById(R.id.sp_image_arrow_next);

        /* Branding */
        planSectionName = view.findViewById(R.id.tv_cc_home_section_name);
        // Caption views, looked up only so that applyBranding can style them.
        txtPlanType = view.findViewById(R.id.type);
        txtSource = view.findViewById(R.id.source);
        txtTotalAmt = view.findViewById(R.id.totalAmt);
        txtPurchaseLocType = view.findViewById(R.id.purchaseLocType);
        txtPurchaseLocNo = view.findViewById(R.id.purchaseLocNo);
        txtPurchaseLocName = view.findViewById(R.id.purchaseLocName);
        txtPurchaseOrderNo = view.findViewById(R.id.purchaseOrderNo);
        txtPurchaseDate = view.findViewById(R.id.spPurchaseDate);
        txtEffectiveDate = view.findViewById(R.id.effectiveDate);


    }

    /**
     * Copies plan fields into the value views one by one. With a null plan every view keeps its
     * layout text; with a null amount object only the total is skipped.
     */
    private void displayPlanDetails() {
        // Any exception is printed and swallowed, so views set before the failing line keep their
        // new text while later ones keep the layout text.
        try {
            if (servicePlan != null) {
                typeValue.setText(servicePlan.getType());
                sourceValue.setText(servicePlan.getPurchaseSource());
                if (servicePlan.getServicePlanAmount() != null) {
                    totalAmtValue.setText(servicePlan.getServicePlanAmount().getTotalAmount());
                }
                purchaseLocTypeValue.setText(servicePlan.getInvoiceBETypeCode());
                purchaseLocNoValue.setText(servicePlan.getInvoiceBECode());
                purchaseLocNameValue.setText(servicePlan.getInvoiceBEName());
                purchaseOrderNoValue.setText(servicePlan.getInvoiceNumber());
                purchaseDateValue.setText(servicePlan.getPurchaseDate());
                effectiveDateValue.setText(servicePlan.getEffectiveDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBrandPropertiesObject() {
        // Looked up by the fully qualified class name as a string, so renaming or moving
        // MZServicePlanBrandProperties without updating this key makes the lookup come back null.
        mzServicePlanBrandProperties = (MZServicePlanBrandProperties) ServicePlanSpecs.getServicePlanSpecsInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZServicePlanBrandProperties");
        // Falls back to a new default object, so after this method the field is never null.
        if (mzServicePlanBrandProperties == null) {
            mzServicePlanBrandProperties = new MZServicePlanBrandProperties();
        }
    }

    /**
     * Applies each brand property only when it is non-null and not an empty string; a skipped
     * property leaves the layout's own style in place.
     */
    public void applyBranding() {
        if (mzServicePlanBrandProperties != null) {
            if ((mzServicePlanBrandProperties.getLeftArrowFontImg() != null) && (!mzServicePlanBrandProperties.getLeftArrowFontImg().equals(""))) {
                BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzServicePlanBrandProperties.getLeftArrowFontImg(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
            }
            // One colour property serves both arrows; it is applied here to the left arrow and
            // again below to the right.
            if ((mzServicePlanBrandProperties.getArrowFontImgColor() != null) && (!mzServicePlanBrandProperties.getArrowFontImgColor().equals(""))) {
                // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000"
                // gives opaque red, and it throws IllegalArgumentException for text it cannot
                // read.
                leftArrow.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getArrowFontImgColor()));
            }
            if ((mzServicePlanBrandProperties.getArrowFontImgSize() != null) && (!mzServicePlanBrandProperties.getArrowFontImgSize().equals(""))) {
                // TextView.setTextSize(float) uses scaled pixels, so a stored "16" gives 16sp;
                // text that Float.parseFloat cannot read throws NumberFormatException.
                leftArrow.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getArrowFontImgSize()));
            }

            // The right arrow gets its own glyph property but shares the colour and size
            // properties with the left arrow.
            if ((mzServicePlanBrandProperties.getRightArrowFontImg() != null) && (!mzServicePlanBrandProperties.getRightArrowFontImg().equals(""))) {
                BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzServicePlanBrandProperties.getRightArrowFontImg(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
            }
            if ((mzServicePlanBrandProperties.getArrowFontImgColor() != null) && (!mzServicePlanBrandProperties.getArrowFontImgColor().equals(""))) {
                rightArrow.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getArrowFontImgColor()));
            }
            if ((mzServicePlanBrandProperties.getArrowFontImgSize() != null) && (!mzServicePlanBrandProperties.getArrowFontImgSize().equals(""))) {
                rightArrow.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getArrowFontImgSize()));
            }
            if ((mzServicePlanBrandProperties.getInfoHeaderTextColor() != null) && (!mzServicePlanBrandProperties.getInfoHeaderTextColor().equals(""))) {
                // planInfoHeaderTxt is bound in addingRegistrationChildSpinner, not
                // initializeViews; styling it before that call would hit a null field.
                planInfoHeaderTxt.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getInfoHeaderTextColor()));
            }
            if ((mzServicePlanBrandProperties.getInfoHeaderTextSize() != null) && (!mzServicePlanBrandProperties.getInfoHeaderTextSize().equals(""))) {
                planInfoHeaderTxt.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getInfoHeaderTextSize()));
            }
            if ((mzServicePlanBrandProperties.getPageNoTextColor() != null) && (!mzServicePlanBrandProperties.getPageNoTextColor().equals(""))) {
                // The section-name view takes the page-number properties, not the header
                // properties.
                planSectionName.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getPageNoTextColor()));
            }
            if ((mzServicePlanBrandProperties.getPageNoTextSize() != null) && (!mzServicePlanBrandProperties.getPageNoTextSize().equals(""))) {
                planSectionName.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getPageNoTextSize()));
            }
            // One label colour is parsed again for each of the nine captions, so all captions end
            // up the same colour.
            if ((mzServicePlanBrandProperties.getLabelTextColor() != null) && (!mzServicePlanBrandProperties.getLabelTextColor().equals(""))) {
                txtPlanType.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtSource.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtTotalAmt.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseLocType.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseLocNo.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseLocName.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseOrderNo.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseDate.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtEffectiveDate.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
            }
            // Size shared by the same nine captions as the colour block above.
            if ((mzServicePlanBrandProperties.getLabelTextSize() != null) && (!mzServicePlanBrandProperties.getLabelTextSize().equals(""))) {
                txtPlanType.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtSource.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtTotalAmt.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseLocType.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseLocNo.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseLocName.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseOrderNo.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseDate.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtEffectiveDate.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
            }
            // Value colour for the nine value views that displayPlanDetails fills, kept separate
            // from the caption colour.
            if ((mzServicePlanBrandProperties.getLabelValueTextColor() != null) && (!mzServicePlanBrandProperties.getLabelValueTextColor().equals(""))) {
                typeValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                sourceValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                totalAmtValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseLocTypeValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseLocNoValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseLocNameValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseOrderNoValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseDateValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                effectiveDateValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
            }
            // Value size for those nine views; like every size here, it is read as scaled pixels.
            if ((mzServicePlanBrandProperties.getLabelValueTextSize() != null) && (!mzServicePlanBrandProperties.getLabelValueTextSize().equals(""))) {
                typeValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                sourceValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                totalAmtValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseLocTypeValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseLocNoValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseLocNameValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseOrderNoValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseDateValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                effectiveDateValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
            }
        }
    }
}
