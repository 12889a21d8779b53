/*
 * Shows the code and first localized name of the selected product category under a section header
 * with previous and next arrows. onCreateView resolves the section from the "screenCode" argument,
 * binds the views, fills the header and arrow listeners, then reads the selected category and
 * writes its values. Each step reads fields set by an earlier one, so the order in onCreateView
 * must be kept.
 */
package com.selvimex.categoryinformation.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.common.CategoryInformationUtils;
import com.selvimex.categoryinformation.common.CategorySection;
import com.selvimex.domain.product.ProductCategory;

public class CategoryInformationFragment  extends Fragment{

    TextView ctgry_prev, ctgry_next, ctgry_header_title, ctgry_pageno, tv_ctgrycode_field, tv_ctgrynm_field, tv_ctgrycode_value
            , tv_ctgrynm_value;
    LinearLayout ll_ctgry_header;
    Typeface typeFace;
    /**
     * Stays null when the "screenCode" argument is missing or unknown, and then the header is left
     * as laid out and the arrows do nothing.
     */
    CategorySection currentSection = null;
    ProductCategory selProductCategory = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.category_information, container, false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        /*Initialize Current Section*/
        if (getArguments() != null && getArguments().containsKey("screenCode") && getArguments().getString("screenCode") != null) {
            String screenCode = getArguments().getString("screenCode");
            if (CategoryInformationUtils.getInstance().getCurrentCategorySection(screenCode) != null) {
                currentSection = CategoryInformationUtils.getInstance().getCurrentCategorySection(screenCode);
            }
        }
        // The views are bound before the header and data steps write into them.
        initializeViews(root);
        sectionHeaderUtils();
        selProductCategory=CategoryInformationUtils.getInstance().getSelectedProductCategory();
        setData();
        return root;
    }
    /**
     * Sets the localized section title and page number and wires the arrows to the neighbouring
     * screens; a null, empty or blank neighbour code makes the tap do nothing.
     */
    private void sectionHeaderUtils() {
        if (currentSection != null) {
            /*Set Section Title*/
            ctgry_header_title.setText(LocalizationHelper.getInstance().getLocaleString(currentSection.getLocaleCode(), currentSection.getName()));
            ctgry_pageno.setText(currentSection.getPageNo());
            ctgry_prev.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (currentSection.getPrevScreen() != null && !currentSection.getPrevScreen().trim().isEmpty())
                        CategoryInformationUtils.getInstance().navigateToScreen(currentSection.getPrevScreen().trim(), (AppCompatActivity) getActivity());
                }
            });
            ctgry_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (currentSection.getNextScreen() != null && !currentSection.getNextScreen().trim().isEmpty())
                        CategoryInformationUtils.getInstance().navigateToScreen(currentSection.getNextScreen().trim(), (AppCompatActivity) getActivity());
                }
            });

        }
    }
    /**
     * Each value view keeps its layout text when its source is missing: the code needs a non-null
     * category code, and the name needs a non-empty intls list with a non-null first entry and
     * name.
     */
    private void setData(){
        if(selProductCategory!=null){
            if(selProductCategory.getCategoryCode()!=null)
                tv_ctgrycode_value.setText(selProductCategory.getCategoryCode());
            // Only the first intls entry is shown; any later entries are ignored.
            if(selProductCategory.getIntls()!=null && selProductCategory.getIntls().size()>0 && selProductCategory.getIntls().get(0)!=null &&
                    selProductCategory.getIntls().get(0).getName()!=null)
                tv_ctgrynm_value.setText(selProductCategory.getIntls().get(0).getName());
        }
    }
    /**
     * The font must already be created in onCreateView, since it is applied to both arrows here.
     */
    private void initializeViews(View root){
        ll_ctgry_header=(LinearLayout)root.findViewById(R.id.ll_ctgry_header);
        ctgry_prev=(TextView)root.findViewById(R.id.ctgry_prev);
        ctgry_next=(TextView)root.findViewById(R.id.ctgry_next);
        ctgry_header_title=(TextView)root.findViewById(R.id.ctgry_header_title);
        ctgry_pageno=(TextView)root.findViewById(R.id.ctgry_pageno);

        // The field label views are bound but not written in this class; only the value views get
        // data in setData.
        tv_ctgrycode_field=(TextView)root.findViewById(R.id.tv_ctgrycode_field);
        tv_ctgrynm_field=(TextView)root.findViewById(R.id.tv_ctgrynm_field);
        tv_ctgrycode_value=(TextView)root.findViewById(R.id.tv_ctgrycode_value);
        tv_ctgrynm_value=(TextView)root.findViewById(R.id.tv_ctgrynm_value);
        ctgry_prev.setTypeface(typeFace);
        ctgry_next.setTypeface(typeFace);

    }


}
