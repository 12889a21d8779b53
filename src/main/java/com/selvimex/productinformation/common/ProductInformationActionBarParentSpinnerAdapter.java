/*
 * Supplies the rows of the product-information action bar's parent spinner, labelling each freshly
 * inflated row by its position. getView chooses one of three label tables. A two-entry table is
 * used when any related-mode flag in ProductInfoConstatns is set, and a four-entry table that adds
 * the related entry is used when AccessControlManager both allows REGISTRATION_RELATED and
 * includes FEATURE_REGISTRATION_RELATED. A three-entry table is used otherwise. The constructor's
 * list only sets the row count and getItem's value, so its order must follow the table in use.
 * Labels come from LocalizationHelper when it returns non-null and otherwise from string
 * resources.
 */
package com.selvimex.productinformation.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;

import java.util.ArrayList;

public class ProductInformationActionBarParentSpinnerAdapter extends BaseAdapter{
	
	Context mContext;
	/**
	 * Backs getCount and getItem; the constructor replaces this initial empty list with the
	 * caller's list.
	 */
	private ArrayList<String> filteredData = new ArrayList<String>();
	/**
	 * Row positions for the full tables; the related table maps position 1 to warranty instead of
	 * customer.
	 */
	final int PARENT_POSITION_REGISTRATION = 0;
	final int PARENT_POSITION_CUSTOMER = 1;
	final int PARENT_POSITION_WARRANTY = 2;
	final int PARENT_POSITION_RELATED = 3;
	public MZRegistrationBrandProperties mzRegistrationBrandProps=new MZRegistrationBrandProperties();
	/**
	 * Assigned in getView before any display method runs; the private display methods write only
	 * into the TextView of the row currently being built.
	 */
	TextView textSpinnerItem;
	public ProductInformationActionBarParentSpinnerAdapter(Context context, ArrayList<String> filteredData2) {
		this.mContext = context;
		this.filteredData = filteredData2;
	}

	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return filteredData.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		// The position serves as the id.
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// Each call inflates a new row and ignores paramView, so positions that get no label show
		// the layout's default text.
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = mInflater.inflate(R.layout.layout_spinner_items_in_actonbar_prod_info,paramViewGroup,false);
		textSpinnerItem =  (TextView) rowView.findViewById(R.id.prod_info_text_spinner_item_txt);

        // The related-mode flags take precedence over access control: when any of them is set, the
        // access and feature checks are not made at all.
        if(ProductInfoConstatns.IS_RELATED_EDIT_NEW_MODE || 
        		ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE || 
        		ProductInfoConstatns.IS_RELATED_VIEW_MODE||
        		ProductInfoConstatns.IS_IT_NEW_FORM_RELATED_NEW_FORM){
        	displayLocaleLabelsRelatedParent(paramInt);
        }else{
        	// Both the access check and the feature check must pass for the fourth, related entry;
        	// if either fails, position 3 gets no label from the non-related table.
        	if(AccessControlManager.getInstance().isAccessAllowed(mContext, "REGISTRATION_RELATED", null, null) &&
        			AccessControlManager.getInstance().isFeatureIncluded(mContext,"FEATURE_REGISTRATION_RELATED")){
        		displayLocaleLabelsParent(paramInt);
        	}else{
        		displayLocaleLabelsNonRelatedParent(paramInt);
        	}
        }
        return rowView;
	}

	/**
	 * Four-entry table: 0 registration, 1 customer, 2 warranty, 3 related; other positions keep
	 * the layout text.
	 */
	private void displayLocaleLabelsParent(int paramInt) {
		switch (paramInt) {
		case PARENT_POSITION_REGISTRATION:
			// Display Registration
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)));
       		}else{
       			textSpinnerItem.setText(R.string.registration);
       		}
			break;
		case PARENT_POSITION_CUSTOMER:
			// Display Customer
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER)));
       		}else{
       			textSpinnerItem.setText(R.string.REGISTRATION_NEW_CUSTOMER);
       		}
			break;
		case PARENT_POSITION_WARRANTY:
			// Display Warranty
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY)));
       		}else{
       			textSpinnerItem.setText(R.string.REGISTRATION_WARRANTY);
       		}
			break;
		case PARENT_POSITION_RELATED:
			// Display View Related
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_RELATED))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_RELATED)));
       		}else{
       			textSpinnerItem.setText(R.string.REGISTRATION_VIEW_RELATED);
       		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same as the four-entry table minus position 3, which here reaches default and stays
	 * unlabelled.
	 */
	private void displayLocaleLabelsNonRelatedParent(int paramInt) {
		switch (paramInt) {
		case PARENT_POSITION_REGISTRATION:
			// Display Registration
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)));
       		}else{
       			textSpinnerItem.setText(R.string.registration);
       		}
			break;
		case PARENT_POSITION_CUSTOMER:
			// Display Customer
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER)));
       		}else{
       			textSpinnerItem.setText(R.string.REGISTRATION_NEW_CUSTOMER);
       		}
			break;
		case PARENT_POSITION_WARRANTY:
			// Display Warranty
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY)));
       		}else{
       			textSpinnerItem.setText(R.string.REGISTRATION_WARRANTY);
       		}
			break;
		default:
			
			break;
		}
	}
	
	/**
	 * Two-entry table for related modes: position 0 registration, position 1 warranty. With a
	 * three-item list, the third row would get no label.
	 */
	private void displayLocaleLabelsRelatedParent(int paramInt) {
		switch (paramInt) {
		case PARENT_POSITION_REGISTRATION:
			// Display Registration
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)));
       		}else{
       			textSpinnerItem.setText(R.string.registration);
       		}
			break;
		// Position 1 here carries the warranty label, so in related modes the customer entry has
		// no row.
		case 1:
			// Display Warranty
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY)));
       		}else{
       			textSpinnerItem.setText(R.string.REGISTRATION_WARRANTY);
       		}
			break;
		default:
			
			break;
		}
	}
	
	private void applyBrandingForParentFields() {
		if(mzRegistrationBrandProps.getSummaryParentTextColor()!=null && !mzRegistrationBrandProps.getSummaryParentTextColor().equals("") && 
				mzRegistrationBrandProps.getSummaryParentTextSize()!=null && !mzRegistrationBrandProps.getSummaryParentTextSize().equals("")){
			textSpinnerItem.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));
			textSpinnerItem.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));
		}else if(mzRegistrationBrandProps.getSummaryParentTextColor()!=null && !mzRegistrationBrandProps.getSummaryParentTextColor().equals("") && 
				(mzRegistrationBrandProps.getSummaryParentTextSize()==null || mzRegistrationBrandProps.getSummaryParentTextSize().equals(""))){
			textSpinnerItem.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));
		}else if((mzRegistrationBrandProps.getSummaryParentTextColor()==null || mzRegistrationBrandProps.getSummaryParentTextColor().equals("")) && 
				mzRegistrationBrandProps.getSummaryParentTextSize()!=null && !mzRegistrationBrandProps.getSummaryParentTextSize().equals("")){
			textSpinnerItem.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));
		}
	}

}
