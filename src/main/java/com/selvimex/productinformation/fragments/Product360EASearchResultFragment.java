/*
 * Specialises the shared search-result fragment for the Product 360 screen by overriding three
 * hooks that shape its header and action bar. The section header shows this section's place among
 * the sections held by the ProductInformationViewFragment instance. Its arrows ask that instance
 * to move to the previous or next section, named by the activity label string. The back arrow in
 * the activity's action bar is rebound so that it replaces the content frame with a new
 * ProductInformationViewFragment carrying this fragment's arguments.
 */
package com.selvimex.productinformation.fragments;

import android.view.View;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

/**
 * This class creating separate Activity page For Product 360
 *
 */
public class Product360EASearchResultFragment extends EASearchResultFragment{
    /**
     * Initialize section header for product 360
     */
    @Override
    public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel(){
        include_section_info.setVisibility(View.VISIBLE);
        ea_section_header_shadow.setMinimumHeight(6);
    }

    /**
     * Set up Action Bar for Smart Block Level for Product360
     */
    @Override
    public void setUpActionBarForSmartBlockLevel(){
        // The base setup runs first, so the text and listener set below take effect over anything
        // it put on the same back arrow view.
        super.setUpActionBarForSmartBlockLevel();
        ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductInformationViewFragment fragment = new ProductInformationViewFragment();
                // Passing getArguments() hands the new view fragment the same bundle this fragment
                // was created with.
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getArguments());
            }
        });
    }

    /**
     * Set up section header for product 360
     */
    @Override
    public void setUpSectionHeader(){
        // The section title is fetched from LocalizationHelper by its locale key, with the
        // activity string passed as the second argument.
        ea_activity_section_name.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance().getString(R.string.LOCALE_LEBEL_ACTIVITY), ProductInformationViewActivity.getInstance().getString(R.string.activity)));
        ea_activity_section_name.setTextColor(ProductInformationViewFragment.getInstance().getResources().getColor(R.color.productInformationHeaderTextColor));
        ea_activity_section_number.setTextColor(ProductInformationViewFragment.getInstance().getResources().getColor(R.color.reg_Circle_Color));
        // Shows the position and the total as text; for example, position 3 with five entries in
        // listDataHeader gives "3 of 5".
        ea_activity_section_number.setText(ProductInformationViewFragment.getInstance().getCurrentFragPosition(ProductInformationViewActivity.getInstance().getString(R.string.activity)) + " of " + ProductInformationViewFragment.getInstance().listDataHeader.size());
        ea_leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrows pass the same activity label that getCurrentFragPosition receives
                // above, so the displayed position and the movement refer to the same section.
                ProductInformationViewFragment.getInstance().moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.activity));
            }
        });
        ea_rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductInformationViewFragment.getInstance().moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.activity));
            }
        });
    }
}
