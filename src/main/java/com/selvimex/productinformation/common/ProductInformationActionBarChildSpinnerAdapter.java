/*
 * Supplies the rows of the product-information action bar's child spinner: each row is a freshly
 * inflated layout whose single TextView gets a label chosen by position, not by the strings in the
 * list. getView picks one of two position-to-label tables depending on the related-mode flags in
 * ProductInfoConstatns. Those flags are read on every call, so they must be set before the spinner
 * draws its rows. The list given to the constructor only fixes how many rows exist and what
 * getItem returns. Each label is looked up through LocalizationHelper first and falls back to a
 * string resource or fixed English text.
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
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

import java.util.ArrayList;

public class ProductInformationActionBarChildSpinnerAdapter extends BaseAdapter{
	Context mContext;
	/**
	 * Backs getCount and getItem only; the constructor replaces this empty list with the caller's
	 * list reference, so later changes to that list change the row count.
	 */
	private ArrayList<String> filteredData = new ArrayList<String>();
	/**
	 * Row positions used by the label switches; they must match the order of entries in the
	 * constructor's list, because the label for position 3 is chosen here regardless of the string
	 * stored at index 3.
	 */
	final int CHILD_POSITION_PRODUCT_INFORMATION = 0;
	final int CHILD_POSITION_REGISTRATION_INFORMATION = 1;
	final int CHILD_POSITION_ADDITIONAL_INFORMATION = 2;
	final int CHILD_POSITION_PURCHASE_LOCATION_CONTACT = 3;
	final int CHILD_POSITION_COMMENTS = 4;
	final int CHILD_POSITION_ATTACHMENTS = 5;
	public MZRegistrationBrandProperties mzRegistrationBrandProps=new MZRegistrationBrandProperties();
	/**
	 * Set by getView to the TextView of the row being built; the display methods write into
	 * whichever row was inflated last, so they label the right row only when called from getView
	 * after this assignment.
	 */
	TextView textSpinnerItem;
	public ProductInformationActionBarChildSpinnerAdapter(Context context, ArrayList<String> filteredData2) {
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
		// The position doubles as the id, so ids stay stable only while the list order does.
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// A new row is inflated on every call and paramView is not reused, so each row starts from
		// the layout's default text before a label is set.
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = mInflater.inflate(R.layout.layout_spinner_items_in_actonbar_prod_info,paramViewGroup,false);
		textSpinnerItem =  (TextView) rowView.findViewById(R.id.prod_info_text_spinner_item_txt);
        // Any of the four related-mode flags selects the shorter related table; otherwise the full
        // six-entry table is used. For example, position 2 shows the comments label in related
        // mode but the additional-information label otherwise.
        if(ProductInfoConstatns.IS_RELATED_VIEW_MODE || ProductInfoConstatns.IS_RELATED_EDIT_NEW_MODE 
        		|| ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE || ProductInfoConstatns.IS_IT_NEW_FORM_RELATED_NEW_FORM){
        	displayLocaleLabelsRelatedChild(paramInt);
        }else{
        	displayLocaleLabelsChild(paramInt);
        }
        return rowView;
	}
	
	/**
	 * Related-mode labels: position 0 product information, 1 registration information, 2 comments,
	 * 3 attachments; positions 4 and above fall to default and keep the layout's text.
	 */
	public void displayLocaleLabelsRelatedChild(int paramInt){
		switch (paramInt) {
		case CHILD_POSITION_PRODUCT_INFORMATION:
			// Display Product Information
			if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
       			textSpinnerItem.setText("Product Information");
       		}else if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
       		}else{
       			textSpinnerItem.setText("Product Information");
       		}
			break;
		case CHILD_POSITION_REGISTRATION_INFORMATION:
			// Display Registration Information
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
       		}else{
				textSpinnerItem.setText(R.string.reg_info);
       		}
			break;
		case CHILD_POSITION_ADDITIONAL_INFORMATION:
			// Display Comments
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
       		}else{
				textSpinnerItem.setText(R.string.REGISTRATION_COMMENTS);
       		}
			break;
		case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
			// Display Attachments
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)));
       		}else{
				textSpinnerItem.setText(R.string.REGISTRATION_ATTACHMENTS);
       		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Full labels for positions 0 to 5: product information, registration information, additional
	 * information, purchase-location contact, comments, attachments; any other position leaves the
	 * layout's text.
	 */
	public void displayLocaleLabelsChild(int paramInt){
		switch (paramInt) {
		case CHILD_POSITION_PRODUCT_INFORMATION:
			// Display Product Information
			if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
       			textSpinnerItem.setText("Product Information");
       		}else if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
       		}else{
       			textSpinnerItem.setText("Product Information");
       		}
			break;
		case CHILD_POSITION_REGISTRATION_INFORMATION:
			// Display Registration Information
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
       		}else{
				textSpinnerItem.setText(R.string.reg_info);
       		}
			break;
		case CHILD_POSITION_ADDITIONAL_INFORMATION:
			// Display Additional Information
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)));
       		}else{
       			textSpinnerItem.setText("Additional Information");
       		}
			break;
		case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
			// Display Purchase Location Contact
			if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
				textSpinnerItem.setText("Distribution Partner Contact");
			 }else{
				 textSpinnerItem.setText("Purchase Location Contact"); 
			 }
			break;
			
		case CHILD_POSITION_COMMENTS:
			// Display Comments
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
       		}else{
				textSpinnerItem.setText(R.string.REGISTRATION_COMMENTS);
       		}
			break;
		case CHILD_POSITION_ATTACHMENTS:
			// Display Attachments
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS))!=null){
       			textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)));
       		}else{
				textSpinnerItem.setText(R.string.REGISTRATION_ATTACHMENTS);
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
