/*
 * Shows the warranty-information step of a product registration as a header with arrows and four
 * dots, a list of the registration's entitlements, and New and Save buttons. onCreateView reads
 * the shared ProductRegistration from the ProductRegistrationDetails singleton. It also reads the
 * static mode flags in RegistrationConstants to pick which host activity's action bar to set up.
 * Tapping a row or New opens RegistrationNewWarrantyInfoFragment, and the static warrantyItemNo
 * carries which entry was chosen (-1 for a new one). Save, submit, register and the status-change
 * menu actions go through RegistrationActionHandler after client-side validation. The setup order
 * matters: the views and header objects must exist before action-bar setup, visibility rules and
 * branding touch them.
 */
package com.selvimex.registration.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationNewWarrantyListAdapter;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All navigation goes through NavigationHandler into the container id held by RegistrationSpecs,
 * so this fragment never builds its own transactions beyond passing a fresh one in.
 */
public class RegistrationNewWarrantyHomeFragment extends Fragment implements RegConstants {
    private Button newRecord, saveRegForm;
    private TextView rightArrow, leftArrow, indicator, ProdInfoHeaderTxt,circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4;
    /**
     * Both objects are fetched from the same "warranty_information" key; actionBarInfo is
     * consulted only for the action-bar title, sectionHeader for the title fallback, header text,
     * page number and arrow targets.
     */
    private RegistrationSummeryItem sectionHeader,actionBarInfo;
    private TextView txt_reg_section_page_indicator;
    private LinearLayout ll_section_header, ll_section_mainlayout;
    private RegistrationHelper registrationHelper;
    ListView listView;
    /**
     * Set to -1 just before opening the detail fragment for a new entry, or to the tapped row
     * position for an existing one; being static, the value stays set after this fragment instance
     * is replaced.
     */
    static public int warrantyItemNo = -1;
    /**
     * Assigned once in onCreateView and may be null; the row click handler indexes its
     * entitlements without a check because rows exist only when that list was non-empty.
     */
    ProductRegistration productRegistration;
    /**
     * Returns true only when the app properties contain clientProperties whose
     * autoDetermineRegistrationPolicy equals "false" ignoring case; a missing key, null properties
     * or any exception leaves it false. For example "FALSE" gives true, which hides the New
     * button. It always also refreshes the action-bar spinner visibility on the copy or new
     * activity, whatever the result.
     */
    public static boolean isAutoDetermine()
    {
        boolean enable = false;
        // A null result skips parsing entirely and the method returns false.
        JSONObject jsonObject = CommonUtilities.getInstance().getAppProperties(RegistrationSpecs.getInstance().getActivityInstance());
        try {
            if(jsonObject != null )
            {
                // getJSONObject throws when clientProperties is absent; the catch below swallows
                // it and enable stays false.
                JSONObject clientPropertiesJson = jsonObject.getJSONObject("clientProperties");
                // The has() test runs first so getString is never reached for a missing key, which
                // would otherwise throw.
                if(clientPropertiesJson.has("autoDetermineRegistrationPolicy") && clientPropertiesJson.getString("autoDetermineRegistrationPolicy") != null && clientPropertiesJson.getString("autoDetermineRegistrationPolicy").equalsIgnoreCase("false"))
                {
                    enable = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // This side effect runs even after a parse failure; the flag decides which activity
        // singleton gets the call, so that activity must currently be live.
        if(RegistrationConstants.IS_IN_COPY_MODE)
        {
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        }
        else
        {
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
        }
        return enable;
    }

    /**
     * Starts as an empty default so applyBranding always has an object; initBrandPropertiesObject
     * replaces it with the brand manager's copy when one exists.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.registration_new_warranty_home, container, false);
        registrationHelper = new RegistrationHelper();
        // The second argument is passed as null for both lookups.
        actionBarInfo = registrationHelper.getSectionHeaderObject("warranty_information", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("warranty_information", null);
        // Runs after both header objects are loaded because the title is read from them.
        setUpActionBar();
        // The buttons and list must be found here before the visibility rules, listeners and
        // branding below use them.
        intializeViews(view);
        setUpSectionHeader(view);
        // Loaded before rearrangeDataBasedOnFlags, whose Pending/Deleted rule reads this field.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        // Without this, onOptionsItemSelected would not receive the save, submit and status menu
        // clicks.
        setHasOptionsMenu(true);
        rearrangeDataBasedOnFlags(view);
        saveRegForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRegistrationForm();
            }
        });
        // No bundle is passed for a new entry; resetting warrantyItemNo to -1 is what marks it as
        // new.
        newRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warrantyItemNo = -1;
                Fragment dp_fragment = new RegistrationNewWarrantyInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), dp_fragment);
            }
        });
        // Warranty list view
        if(productRegistration != null && productRegistration.getEntitlements() != null && productRegistration.getEntitlements() != null && productRegistration.getEntitlements().size()>0){
            setAdapterForWarrantyList(productRegistration.getEntitlements());
        }
        // The row position doubles as warrantyItemNo and as the index into getEntitlements(),
        // which holds because the adapter was built from that same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                warrantyItemNo = position;
                Fragment dp_fragment = new RegistrationNewWarrantyInfoFragment();
                Bundle bundle = new Bundle();
                // A null policy code is stored as an empty string so the "Policy Number" key is
                // always present in the bundle.
                String policyCode = productRegistration.getEntitlements().get(position).getEntityEntitlement().getPolicyCode();
                if(policyCode != null)
                    bundle.putString("Policy Number", policyCode);
                else
                    bundle.putString("Policy Number", "");
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), dp_fragment,bundle);
            }
        });

        saveRegForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               saveRegistrationForm();
            }
        });
        // Must come before applyBranding so branding reads the brand manager's properties rather
        // than the empty default.
        initBrandPropertiesObject();
        // Needs the arrows, dots and header text created in setUpSectionHeader and the buttons
        // from intializeViews.
        applyBranding(view);
        // Runs after branding; it changes only the save button's text, not its styling.
        displayLocaleLabels(view);
        return view;
    }

    /**
     * Chooses the title, then configures one of three host action bars by the static mode flags:
     * any related-edit mode, copy mode, or else the new-registration activity. In every branch the
     * back arrow opens NewRegistrationSummeryFragment.
     */
    private void setUpActionBar() {
        String titleName = "";
        // actionBarInfo supplies the title only when it has at least one summary item; otherwise
        // sectionHeader's localized title is used.
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            titleName = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            titleName = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }
        if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
            // Default for the related modes: spinner hidden and up image shown, which is what the
            // edit-edit mode keeps.
            RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            // For the two new-form related modes the spinner comes back with the down image and
            // the up layout is hidden.
            if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE)
            {
                RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);
            }
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(titleName);
            // This branch navigates without popping the back stack, unlike the copy and new
            // branches.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment dp_fragment = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), dp_fragment);
                }
            });
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the title opens the action-bar spinner by simulating a
                    // click on it.
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        }
        else if(RegistrationConstants.IS_IN_COPY_MODE)
        {
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();
            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.displayLocaleLabels(titleName);
            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment dp_fragment = new NewRegistrationSummeryFragment();
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry before
                    // the summary fragment is shown, so this section is not kept beneath it.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), dp_fragment);
                }
            });
        }
        else
        {
            RegistrationNewActivity.getInstance().setSpinnerVisibility();
            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationNewActivity.displayLocaleLabels(titleName);
            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment dp_fragment = new NewRegistrationSummeryFragment();
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), dp_fragment);
                }
            });
        }

    }


    private void intializeViews(View view) {
        newRecord = view.findViewById(R.id.newRecord);
        saveRegForm = view.findViewById(R.id.saveRecord);
        listView = view.findViewById(R.id.warrantyListView);
    }

    /**
     * The section header is inflated separately and appended to ll_section_mainlayout. The arrows,
     * header text and page indicator come from that inflated view, while the four dots come from
     * the fragment's own layout.
     */
    private void setUpSectionHeader(View view) {
        // The arrows and dots render icon glyphs from this asset font, so each must have the
        // typeface set before branding swaps their glyphs.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        ll_section_mainlayout = view.findViewById(R.id.ll_section_mainlayout);

        // Inflating with a null root means the inflated root's layout_ attributes are not applied;
        // addView then gives it the container's default layout params.
        View regSectionView = ((LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.registration_section_layout, null);
        ll_section_mainlayout.addView(regSectionView);

        ll_section_header = regSectionView.findViewById(R.id.ll_section_header);

        leftArrow = regSectionView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = regSectionView.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(tf);
        rightArrow.setTypeface(tf);
        // These dot views are looked up in the fragment view, not regSectionView, so the fragment
        // layout must define them.
        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(tf);
        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(tf);
        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(tf);
        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(tf);
        txt_reg_section_page_indicator = regSectionView.findViewById(R.id.txt_reg_section_page_indicator);
        ProdInfoHeaderTxt = regSectionView.findViewById(R.id.txt_reg_section_header);
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow jumps to the screen code stored on sectionHeader for that side.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });

        // Clears any drawables the section layout places around the header text.
        ProdInfoHeaderTxt.setCompoundDrawables(null,null,null,null);
        // SetBackground color of section block
        ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.register_header_color));
    }


    /**
     * Applies visibility rules in order, with later rules overriding earlier ones. For example,
     * with the general save privilege but a status "Submitted" not allowed by the status rule,
     * Save ends up hidden. With status "Pending", Save is hidden whatever the privileges say.
     */
    private void rearrangeDataBasedOnFlags(View view) {
        // General save privilege, checked without a status.
        if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)) {
            saveRegForm.setVisibility(View.VISIBLE);
        } else
            saveRegForm.setVisibility(View.GONE);

        String status = null;
        // The status from the launching intent's "regViewBundle" is only a fallback.
        Bundle b = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
        if (b != null){
            status = b.getString("recordStatus");
        }
        // The loaded registration's status code, when present, replaces the intent's status.
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()!= null){
            status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }
        // The status-specific privilege check overrides the general one only when some status is
        // known.
        if (status != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", status)) {
                saveRegForm.setVisibility(View.VISIBLE);
            } else
                saveRegForm.setVisibility(View.GONE);
        }
        //Auto-determine registration policy
        if(isAutoDetermine()) {
            newRecord.setVisibility(View.GONE);
        }
        else {
            newRecord.setVisibility(View.VISIBLE);
        }

        // Pending or Deleted, in any letter case, hides Save last, overriding both privilege
        // checks.
        if(productRegistration!=null && productRegistration.getStatusCode() != null && ( productRegistration.getStatusCode().equalsIgnoreCase("Pending") ||productRegistration.getStatusCode().equalsIgnoreCase("Deleted"))){
            saveRegForm.setVisibility(View.GONE);
        }
    }

    private void initBrandPropertiesObject() {
        // The brand manager is keyed by the class's fully qualified name; the null fallback keeps
        // applyBranding from ever seeing null.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties(MZRegistrationBrandProperties.class.getName());
        if (mzRegistrationBrandProps == null)
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    }


    private void setAdapterForWarrantyList(List warrantyList){
        // The adapter is built with the activity instance from RegistrationSpecs rather than this
        // fragment's context.
        RegistrationNewWarrantyListAdapter  warrantyAdapter = new RegistrationNewWarrantyListAdapter(RegistrationSpecs.getInstance().getActivityInstance(),warrantyList);
        listView.setAdapter(warrantyAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on every resume, so returning from the detail fragment makes this the
        // current fragment again.
        NavigationHandler.getInstance().setCurrentFragment(this);
        // Only the related edit-edit mode shows the record id in the related activity's action
        // bar.
        if(RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE)
        {
            if(productRegistration != null && productRegistration.getId() != null)
            {
                String recordId = productRegistration.getId().toString();
                RegistrationRelatedActivity.text_actionbar_Record_id.setText(recordId);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; this method decides the return value itself.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.registration_save) {
            saveRegistrationForm();
            return true;

        }
        else if (item.getItemId() == R.id.register_submit) {
            submitRegistrationForm();
            return true;
        }
        else if (item.getItemId() == R.id.register_delete) {
            // Delete needs a persisted id; without one nothing happens, but the item still counts
            // as handled.
            if(productRegistration != null && productRegistration.getId() != null)
            {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(id);
            }
            return true;
        }
        else if (item.getItemId() == R.id.register_email) {
             if(productRegistration != null && productRegistration.getId() != null)
             {
                 RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
             }
            return true;
        }
        else if (item.getItemId() == R.id.register_print_pdf) {
            // The download is described entirely by the bundle: the registration id, the fixed
            // entity type and the service path.
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                Bundle bundle = new Bundle();
                bundle.putString("entityId", id);
                bundle.putString("entityType", "ProductRegistration");
                bundle.putString("serviceUrl", "/generate/pdf");
                new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), bundle).execute(new Void[0]);
            }
            return true;
        }
        else if (item.getItemId() == R.id.registration_register) {
            registerRegistrationForm();
            return true;
        }
        else if (item.getItemId() == R.id.register_stolen) {
            // Stolen, replace and transfer report the item as handled only when a registration is
            // loaded; otherwise control reaches the final return false.
            if(productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
                return true;
            }
        }
        else if (item.getItemId() == R.id.register_replace) {
            if(productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
                return true;
            }
        }
        else if (item.getItemId() == R.id.register_transfer) {
            if(productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
                return true;
            }
        }
        else if (item.getItemId() == R.id.register_reopen) {
            if(productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
            }
        }
        else if (item.getItemId() == R.id.register_copy) {
            if(productRegistration != null && productRegistration.getId() != null)
            {
            String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(id);
            }
            return true;
        } return false;
    }

    /**
     * Save, submit and register follow one pattern: the handler validates first, and on failure no
     * call is made and nothing here reports it.
     */
    private void saveRegistrationForm() {
        boolean isClientSidevalidationSuccess = RegistrationActionHandler.getInstance().isClientSideValidationSuccess();
        if(isClientSidevalidationSuccess) {
            RegistrationActionHandler.getInstance().saveData(productRegistration);
        }
    }

    private void submitRegistrationForm() {
        boolean isClientSidevalidationSuccess = RegistrationActionHandler.getInstance().isClientSideValidationSuccess();
        if(isClientSidevalidationSuccess) {
            RegistrationActionHandler.getInstance().submitData(productRegistration);
        }
    }

    private void registerRegistrationForm() {
        boolean isClientSidevalidationSuccess = RegistrationActionHandler.getInstance().isClientSideValidationSuccess();
        if(isClientSidevalidationSuccess) {
            RegistrationActionHandler.getInstance().registerData(productRegistration);
        }
    }


     /**
      * Each brand property is applied only when it is non-null and non-empty, so missing values
      * keep the layout defaults. Colors go through Color.parseColor and sizes through
      * Float.parseFloat, and neither exception is caught here, so a malformed value such as "12px"
      * throws.
      */
     public void applyBranding(View view) {
        if (mzRegistrationBrandProps != null) {

            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null &&
                    !mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());

            if (mzRegistrationBrandProps.getArrowFontImgColor() != null &&
                    !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));

            if (mzRegistrationBrandProps.getArrowFontImgSize() != null &&
                    !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));

            if (mzRegistrationBrandProps.getRightArrowFontImg() != null &&
                    !mzRegistrationBrandProps.getRightArrowFontImg().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());



            // Outside the related modes the right arrow takes the normal arrow color; in any
            // related mode it takes the deactive color instead.
            if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE && !RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM)
            {
                if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
                    rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            else
            {
                if (mzRegistrationBrandProps.getDeactiveArrowFontImgColor() != null && !mzRegistrationBrandProps.getDeactiveArrowFontImgColor().equals(""))
                    rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDeactiveArrowFontImgColor()));
            }


            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));

            TextView txt_warranty_info_header = view.findViewById(R.id.registration_txt_warranty_info_header);

            if (mzRegistrationBrandProps.getNewInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals(""))
                ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));

            if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals(""))
                ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));

            // New and Save share the same text color and size properties.
            if (mzRegistrationBrandProps.getRegButtonTextColor() != null &&
                    !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
                newRecord.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));

            if (mzRegistrationBrandProps.getRegButtonTextSize() != null &&
                    !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
                newRecord.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));


            if (mzRegistrationBrandProps.getRegButtonTextColor() != null &&
                    !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
                saveRegForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));

            if (mzRegistrationBrandProps.getRegButtonTextSize() != null &&
                    !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
                saveRegForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));


            //dots
            if(mzRegistrationBrandProps.getDotsFontImage()!=null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1,mzRegistrationBrandProps.getDotsFontImage());

            // The first, second and fourth dots take the normal dot color.
            if(mzRegistrationBrandProps.getDotsFontImageColor()!=null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
                circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));

            if(mzRegistrationBrandProps.getDotsFontImageSize()!=null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
                circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));

            if(mzRegistrationBrandProps.getDotsFontImage()!=null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2,mzRegistrationBrandProps.getDotsFontImage());

            if(mzRegistrationBrandProps.getDotsFontImageColor()!=null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
                circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));

            if(mzRegistrationBrandProps.getDotsFontImageSize()!=null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
                circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));

            if(mzRegistrationBrandProps.getDotsFontImage()!=null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3,mzRegistrationBrandProps.getDotsFontImage());

            // Only the third dot uses the highlight color.
            if(mzRegistrationBrandProps.getDotsFontImageColorHighlite()!=null && !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals(""))
                circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));

            if(mzRegistrationBrandProps.getDotsFontImageSize()!=null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
                circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));

            if(mzRegistrationBrandProps.getDotsFontImage()!=null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4,mzRegistrationBrandProps.getDotsFontImage());

            if(mzRegistrationBrandProps.getDotsFontImageColor()!=null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
                circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));

            if(mzRegistrationBrandProps.getDotsFontImageSize()!=null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
                circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));

        }
         // Runs even when no brand properties exist, after the text colors above have been set.
         CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), saveRegForm);
         CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), newRecord);
    }
     public void displayLocaleLabels(View view)
    {
        // The label key comes from a string resource; when the lookup returns null the button
        // keeps its layout text.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            saveRegForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
    }
}
