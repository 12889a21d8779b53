/*
 * Shows the related-registrations section of a product registration's view screen. onCreateView
 * builds a section header from section metadata and loads the registration held by the
 * ProductRegistrationDetails singleton. It then styles the header with brand properties and fills
 * a list with that registration's related registrations. The call order matters:
 * setUpSectionHeader needs initializeViews to have found the container it adds into, and
 * applyBranding needs the arrows and header text that setUpSectionHeader creates. It writes into
 * static action-bar views of RegistrationViewActivity at creation and on each resume, and forwards
 * menu actions and row taps to RegistrationActionHandler or RegistrationRelatedActivity.
 */
package com.selvimex.registration.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationViewRelatedListAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

public class RegistrationViewRelatedFragment extends Fragment implements RegConstants {

    /**
     * ll_header_reg_view_related_home is the container the inflated section header is added to;
     * ll_section_header is the header's own root row, whose background is set from a color
     * resource.
     */
    private LinearLayout ll_header_reg_view_related_home, ll_section_header;
    private ListView relatedListView;

    private ActionBarSpinner tv_spinner;

    /**
     * All of these come from the inflated section layout in setUpSectionHeader and stay null until
     * it runs, so applyBranding must not be called before it.
     */
    private TextView leftArrow, rightArrow, relatedInfoHeaderTxt, circle_Indicator1, circle_Indicator2,
            circle_Indicator3, circle_Indicator4, circle_Indicator5, txt_reg_section_page_indicator;

    /**
     * Both header objects come from the same getSectionHeaderObject("related", null) call;
     * sectionHeader supplies the title, screen number and left-arrow target.
     */
    private RegistrationSummeryItem actionBarInfo;

    private RegistrationSummeryItem sectionHeader;

    private RegistrationHelper registrationHelper = null;

    private RegistrationViewRelatedListAdapter adapter;

    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject, which falls back
     * to a new default when no brand properties are registered.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    /**
     * productRegistration is read from the ProductRegistrationDetails singleton during
     * onCreateView; menu actions and row taps all read it afterwards.
     */
    ProductRegistration productRegistration = null, mainProductRegistrationObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.registration_view_related_home,
                container, false);

        // A new helper is created on every view creation; it is only used here to build the two
        // section header objects.
        registrationHelper = new RegistrationHelper();

        actionBarInfo = registrationHelper
                .getSectionHeaderObject("related", null);

        sectionHeader = registrationHelper
                .getSectionHeaderObject("related", null);

        // Needs an attached activity whose intent carries a "regViewBundle" extra, because the
        // bundle is dereferenced without a null check.
        setUpActionBar();

        initializeViews(v);

        // Runs after initializeViews so that ll_header_reg_view_related_home is already found when
        // the header is added to it.
        setUpSectionHeader();

        /**
         * Get Product Registration object from Singleton class of
         * ProductRegistrationDetails
         */
        productRegistration = ProductRegistrationDetails.getInstance()
                .getProductRegistration();

        // Brand properties must be loaded before applyBranding reads them; the fallback default
        // instance keeps applyBranding from receiving null.
        initBrandPropertiesObject();
        applyBranding();

        // Runs after productRegistration is loaded; when it is null, the list gets no adapter and
        // shows no rows.
        displayRealtedList();

        // Without this the fragment would not receive onOptionsItemSelected calls for the delete,
        // edit, copy and transfer items.
        setHasOptionsMenu(true);

        displayLocaleLabels();

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The superclass result is ignored; each branch below decides the return value itself.
        super.onOptionsItemSelected(item);

        // Delete, edit and copy return true even when no registration or id is loaded, so the
        // event is consumed with no action.
        if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null
                    && productRegistration.getId() != null) {
                String intId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(intId);
            }
            return true;
        }

        else if (item.getItemId() == R.id.register_edit) {
            if (productRegistration != null
                    && productRegistration.getId() != null) {

                // The global edit flag is set before openInEditMode, so the flag is already true
                // when the edit flow starts.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                String intId = String.valueOf(productRegistration.getId());
                // The same section value 9 is also passed to the transfer call below.
                int section = 9;
                RegistrationActionHandler.getInstance().openInEditMode(intId,
                        section);

            }
            return true;
        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null
                    && productRegistration.getId() != null) {

                String intId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(intId);
            }

            return true;
        } else if (item.getItemId() == R.id.register_transfer) {
            // Unlike the other three items, transfer returns true only when a registration with an
            // id exists; otherwise control falls through to return false.
            if (productRegistration != null
                    && productRegistration.getId() != null) {

                RegistrationActionHandler.getInstance()
                        .changeStatusToTransferFromView(productRegistration,
                                9);
                return true;
            }

        }

        // Unrecognised items, and transfer without an id, return false so other handlers may
        // process the event.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // These views are static fields of the activity, so the spinner visibility, title and
        // record id are reapplied each time this fragment resumes.
        RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        // The label lookup uses the REGISTRATION_LABEL_RELATED string value as its key and runs
        // twice; when it returns null, the REGISTRATION_VIEW_RELATED string from the activity held
        // by RegistrationSpecs is shown instead.
        RegistrationViewActivity.text_actionbar_title
                .setText((LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources()
                                .getString(R.string.REGISTRATION_LABEL_RELATED)) != null) ? LocalizationHelper
                        .getInstance().getLabelDisplayValue(
                                getResources().getString(
                                        R.string.REGISTRATION_LABEL_RELATED))
                        : RegistrationSpecs.getInstance()
                        .getActivityInstance()
                        .getResources()
                        .getString(
                                R.string.REGISTRATION_VIEW_RELATED));
        RegistrationViewActivity.layout_up_spinner.setVisibility(View.VISIBLE);

        // Same record number as set in setUpActionBar, read again from the intent's
        // "regViewBundle" extra.
        String recordId = getActivity().getIntent()
                .getBundleExtra("regViewBundle").getString("productNumber");

        RegistrationViewActivity.text_actionbar_Record_id.setText(recordId);

    }

    /**
     * Method to assign event to list view and related sources to adapter
     * to display related list
     */
    public void displayRealtedList() {
        // Any exception during adapter or listener setup is printed and swallowed, so onCreateView
        // still returns the view.
        try {
            // The adapter receives the related-registration list itself, so list position i
            // matches index i in productRegistration.getRelatedRegistration().
            if (productRegistration != null) {
                /**
                 * Assigning data to adapter
                 */

                adapter = new RegistrationViewRelatedListAdapter(
                        (AppCompatActivity) getActivity(), productRegistration
                        .getRelatedRegistration());
                /**
                 * Assigning adapter to the view
                 */

                relatedListView.setAdapter(adapter);

            }

            // The click body runs later, outside the surrounding try, so exceptions thrown there
            // are not caught by it.
            relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The global related-view flag is set before the activity starts so it is
                    // already true when RegistrationRelatedActivity is created.
                    RegistrationConstants.IS_RELATED_VIEW_MODE = true;
                    Intent relActivity = new Intent(
                            RegistrationSpecs.getInstance()
                                    .getActivityInstance(),
                            RegistrationRelatedActivity.class);
                    Bundle relBundle = new Bundle();
                    /**
                     * Id to display on view screen
                     */
                    Long productId = (productRegistration
                            .getRelatedRegistration().get(i))
                            .getRelatedProductRegistration().getId();
                    // A null id is passed as an empty string; for example, id 42 becomes "42" and
                    // a missing id becomes "".
                    if (productId != null) {
                        relBundle.putString("relatedId",
                                Long.toString(productId));
                    } else
                        relBundle.putString("relatedId", "");

                    // The related registration's status code is passed as is, alongside the id,
                    // under "relatedIdStatus".
                    relBundle
                            .putString(
                                    "relatedIdStatus",
                                    (productRegistration
                                            .getRelatedRegistration()
                                            .get(i))
                                            .getRelatedProductRegistration()
                                            .getStatusCode());
                    /**
                     * Bundle with the related id and status passed to the
                     * related registration activity
                     */
                    relActivity.putExtra("regRelBundle", relBundle);
                    startActivity(relActivity);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Initialize Brand properties of Registration
     */
    private void initBrandPropertiesObject() {

        // The properties are looked up by the fully qualified class name string and cast to
        // MZRegistrationBrandProperties.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
                .getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

        if (mzRegistrationBrandProps == null)

            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    }


    /**
     * Method to initiate all the views on screen
     *
     * @param rootView
     */
    private void initializeViews(View rootView) {
        relatedListView = (ListView) rootView.findViewById(R.id.relatedList);

        ll_header_reg_view_related_home = (LinearLayout) rootView
                .findViewById(R.id.ll_header_reg_view_related_home);
    }


    /**
     * Method to apply Branding to the views
     */
    public void applyBranding() {

        // After initBrandPropertiesObject this is non-null. Each property below is applied only
        // when it is neither null nor empty. Colors must be strings that Color.parseColor accepts,
        // such as "#FF0000", and sizes must parse as floats; otherwise the exception propagates
        // out of onCreateView.
        if (mzRegistrationBrandProps != null) {

            /**
             * Setting Left Arrow Font
             */
            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
                    && !mzRegistrationBrandProps.getLeftArrowFontImg()
                    .equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow,
                        mzRegistrationBrandProps.getLeftArrowFontImg());
            }

            /**
             * Setting Left Arrow Font Image Color
             */
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null
                    && !mzRegistrationBrandProps.getArrowFontImgColor().equals(
                    "")) {

                // The left arrow takes the normal arrow color, while the right arrow below takes
                // the deactive color.
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps
                        .getArrowFontImgColor()));
            }

            /**
             * Setting Arrow Font Image Size
             */
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null
                    && !mzRegistrationBrandProps.getArrowFontImgSize().equals(
                    "")) {
                // setTextSize(float) interprets the number as scaled pixels, so a value of "14"
                // gives 14sp; the same size is applied to both arrows.
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps
                        .getArrowFontImgSize()));
            }

            /**
             * Setting Right Arrow Font
             */
            if (mzRegistrationBrandProps.getRightArrowFontImg() != null
                    && !mzRegistrationBrandProps.getRightArrowFontImg().equals(
                    "")) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow,
                        mzRegistrationBrandProps.getRightArrowFontImg());
            }

            /**
             * Setting Deactive Arrow Font Color
             */
            if (mzRegistrationBrandProps.getDeactiveArrowFontImgColor() != null
                    && !mzRegistrationBrandProps.getDeactiveArrowFontImgColor()
                    .equals("")) {
                rightArrow
                        .setTextColor(Color.parseColor(mzRegistrationBrandProps
                                .getDeactiveArrowFontImgColor()));
            }

					/*
                     * Setting Arrow Font Image Size
					 */
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null
                    && !mzRegistrationBrandProps.getArrowFontImgSize().equals(
                    "")) {
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps
                        .getArrowFontImgSize()));
            }

            /**
             * Setting Related Information Header Color
             */
            if (mzRegistrationBrandProps
                    .getNewInformationHeaderTextColor() != null
                    && !mzRegistrationBrandProps
                    .getNewInformationHeaderTextColor().equals("")) {
                // The header text color comes from the new-information header property, and the
                // size below comes from the information header size property.
                relatedInfoHeaderTxt
                        .setTextColor(Color
                                .parseColor(mzRegistrationBrandProps
                                        .getNewInformationHeaderTextColor()));

            }

            /**
             * Setting Related Information Header Text Size
             */
            if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null
                    && !mzRegistrationBrandProps.getInformationHeaderTextSize()
                    .equals("")) {
                relatedInfoHeaderTxt.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getInformationHeaderTextSize()));
            }
        }

    }

    /**
     * Method to setup action bar
     */
    private void setUpActionBar() {
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null
                && actionBarInfo.getSummeryItems().size() > 0)

            LocalizationHelper.getInstance().getLocaleString(
                    actionBarInfo.getLocaleCodeForTitle(),
                    actionBarInfo.getTitle());
        else
            LocalizationHelper.getInstance().getLocaleString(
                    sectionHeader.getLocaleCodeForTitle(),
                    sectionHeader.getTitle());

        // Sets the action-bar record number from the "productNumber" entry of the intent's
        // "regViewBundle" extra.
        String recordId = getActivity().getIntent()
                .getBundleExtra("regViewBundle").getString("productNumber");
        RegistrationViewActivity.text_actionbar_Record_id.setText(recordId);

        RegistrationViewActivity.text_up_spinner_img
                .setVisibility(View.VISIBLE);
        // Tapping anywhere on the title layout opens the action-bar spinner dropdown by simulating
        // a click on it.
        RegistrationViewActivity.titleLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        RegistrationViewActivity.spinnerDropdownActionbar
                                .performClick();
                    }
                });
        RegistrationViewActivity.text_back_arrow_img
                .setText(R.string.icon_left_arrow);
        // The back arrow replaces this fragment with a new RegistrationViewFragment in the
        // container ID given by RegistrationSpecs. The fragment manager is read when the click
        // happens.
        RegistrationViewActivity.text_back_arrow_img
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        RegistrationViewFragment fragment = new RegistrationViewFragment();
                        NavigationHandler.getInstance().navigateToFragment(
                                RegistrationSpecs.getInstance()
                                        .getContainerID(),
                                getFragmentManager(), getFragmentManager()
                                        .beginTransaction(), fragment);
                    }
                });

    }

    /**
     * Method sets up the section head on screen
     */
    private void setUpSectionHeader() {
        // Loads the icon font from assets; the arrows and dot indicators display glyphs from it,
        // and changeBrandIcon may later replace the arrow glyphs.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");

        // Inflated with a null parent through the activity's inflater, so the layout's root layout
        // attributes are not applied; the view is attached to the container at the end of this
        // method.
        View actualHeaderView = RegistrationSpecs.getInstance()
                .getActivityInstance().getLayoutInflater().inflate(
                R.layout.registration_section_layout, null);
        leftArrow = (TextView) actualHeaderView
                .findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) actualHeaderView
                .findViewById(R.id.txt_reg_section_rightarrow);
        // The left arrow navigates to the screen code that sectionHeader names as its left
        // neighbour.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RegistrationActionHandler.getInstance().goToFragment(
                        sectionHeader.getLeftScreenCode(), true);
            }
        });

        circle_Indicator1 = (TextView) actualHeaderView
                .findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) actualHeaderView
                .findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) actualHeaderView
                .findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) actualHeaderView
                .findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) actualHeaderView
                .findViewById(R.id.tv_cc_home_section_name_dot_5);

        relatedInfoHeaderTxt = (TextView) actualHeaderView
                .findViewById(R.id.txt_reg_section_header);

        // The header title is localized through the section header's locale code, with its title
        // also passed to the lookup.
        relatedInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                        sectionHeader.getTitle()));

        ll_section_header = (LinearLayout) actualHeaderView
                .findViewById(R.id.ll_section_header);

        txt_reg_section_page_indicator = (TextView) actualHeaderView
                .findViewById(R.id.txt_reg_section_page_indicator);


        txt_reg_section_page_indicator.setText(sectionHeader
                .getScreenNumber());


        tv_spinner = (ActionBarSpinner) actualHeaderView
                .findViewById(R.id.spinner_reg_section_dropdown);

        leftArrow.setTypeface(font);
        rightArrow.setTypeface(font);
        circle_Indicator1.setTypeface(font);
        circle_Indicator2.setTypeface(font);
        circle_Indicator3.setTypeface(font);
        circle_Indicator4.setTypeface(font);
        circle_Indicator5.setTypeface(font);
        // Clears any compound drawables so the header shows only its text.
        relatedInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
        ll_section_header.setBackgroundColor(RegistrationSpecs
                .getInstance().getActivityInstance().getResources().getColor(
                R.color.register_header_color));
        // Attaches the built header to the container found in initializeViews; this requires
        // initializeViews to have run first.
        ll_header_reg_view_related_home.addView(actualHeaderView);

    }

    private void displayLocaleLabels() {

    }


}
