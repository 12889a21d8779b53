/*
 * Shows one company contact's details on a screen hosted by CustomerDetailsActivity, and sets that
 * activity's back arrow to close it. onCreateView inflates the layout and binds the value views in
 * initializeViews. It then fills them from the fragment's arguments in displayDetails and last
 * swaps the captions for localized text in displayLocaleLabels. The argument keys FIRST_NAME,
 * LAST_NAME, DEPARTMENT, EMP_ID, PHONE and EMAIL match the extras CompanyContactsFragment writes
 * when it opens the details screen. Phone and email are handed to CommonUtilities with the view
 * instead of being set directly.
 */
package com.selvimex.customer360.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.CustomerDetailsActivity;

public class CompanyContactsDetailsFragment extends Fragment {
	
	/**
	 * Bound by initializeViews; displayDetails writes into the value fields, so it must run after
	 * initializeViews or its setText calls fail on null views.
	 */
	TextView txt_email_value,txt_phone_value,txt_cc_dept_value,txt_cc_dept,txt_emp_id_value,txt_cc_fname,txt_last_name,txt_first_name_value,txt_last_name_value,txt_phone,txt_email,txt_emp_id;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.company_contact_desc_frag,
				container, false);
		// Sets the text of the host's back-arrow view and replaces its click handler. The fragment
		// created last decides what the arrow does; here it finishes the whole activity.
		CustomerDetailsActivity.getInstance().text_back_arrow_img.setText(getActivity().getResources().getString(R.string.back_arrow_font));
		CustomerDetailsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomerDetailsActivity.getInstance().finish();
			}
		});
		setHasOptionsMenu(true);
		// Order matters: views are bound first, then values are filled, then captions are
		// localized; displayLocaleLabels touches only caption views, so it does not overwrite
		// values.
		initializeViews(view);
		displayDetails();
		displayLocaleLabels(view);
		return view;
	}
	
	private void displayDetails(){
		Bundle bundle=this.getArguments();
		// With no arguments the value views keep whatever text the layout gives them.
		if(bundle!=null)
		{
			try {
				// getString with a default returns "" both when the key is absent and when it maps
				// to null, so a missing field shows blank.
				txt_first_name_value.setText(bundle.getString("FIRST_NAME", ""));
				txt_last_name_value.setText(bundle.getString("LAST_NAME", ""));
				txt_cc_dept_value.setText(bundle.getString("DEPARTMENT", ""));
				txt_emp_id_value.setText(bundle.getString("EMP_ID", ""));
				// The "phone" and "email" tags tell CommonUtilities what kind of value it gets
				// along with the view that shows it.
				CommonUtilities.getInstance().handleCommonAppIntents(getActivity(),txt_phone_value, "phone", bundle.getString("PHONE", ""));
				CommonUtilities.getInstance().handleCommonAppIntents(getActivity(),txt_email_value, "email", bundle.getString("EMAIL", ""));
				
			} catch (Exception e) {
				// An exception stops filling at the failing field; fields set before it keep their
				// new text.
				e.printStackTrace();
			}
			
		}
	}
	
	private void displayLocaleLabels(View view){
		// Caption views are looked up again here rather than taken from the fields bound in
		// initializeViews.
		TextView cc_fname,last_name,email,phone,emp_id,dept;
		
		cc_fname = (TextView) view.findViewById(R.id.txt_cc_fname);
		last_name = (TextView) view.findViewById(R.id.txt_cc_last_name);
		email = (TextView) view.findViewById(R.id.txt_cc_email);
		phone = (TextView) view.findViewById(R.id.txt_cc_phone);
		emp_id = (TextView) view.findViewById(R.id.txt_cc_emp_id);
		dept = (TextView) view.findViewById(R.id.txt_cc_dept);
		
		// Each caption is replaced only when LocalizationHelper returns a non-null value for its
		// key; otherwise the layout's text stays. The lookup runs twice per label, once to test
		// and once to set.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME)) != null) {
			cc_fname.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME)));
		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_LAST_NAME)) != null) {
			last_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_LAST_NAME)));
		}
		// The department label is keyed by "WEBER_JOB_TITLE", and the label on the employee id row by
		// "WEBER_NAV_CD"; these keys are read as literals, not from string resources.
		if (LocalizationHelper.getInstance().getLabelDisplayValue("WEBER_JOB_TITLE") != null) {
			dept.setText(LocalizationHelper.getInstance().getLabelDisplayValue("WEBER_JOB_TITLE"));
		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue("WEBER_NAV_CD") != null) {
			emp_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue("WEBER_NAV_CD"));
		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_EMAIL)) != null) {
			email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_EMAIL)));
		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE)) != null) {
			phone.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE)));
		}
	}

	/**
	 * Caches the views displayDetails writes to; a later assignment to the same field replaces an
	 * earlier one.
	 */
	private void initializeViews(View v) {

		txt_emp_id = (TextView) v.findViewById(R.id.txt_cc_email);
		txt_email_value =(TextView) v.findViewById(R.id.txt_cc_email_value);
		txt_emp_id  =(TextView) v.findViewById(R.id.txt_cc_emp_id);
		txt_emp_id_value = (TextView) v.findViewById(R.id.txt_cc_emp_value);
		
		txt_last_name_value = (TextView) v.findViewById(R.id.txt_cc_last_name_value);
		txt_first_name_value = (TextView) v.findViewById(R.id.txt_cc_fname_value);
		txt_cc_fname = (TextView) v.findViewById(R.id.txt_cc_fname);
		txt_last_name = (TextView) v.findViewById(R.id.txt_cc_last_name);
		txt_phone_value = (TextView) v.findViewById(R.id.txt_cc_phone_value);
		
		txt_cc_dept_value=(TextView) v.findViewById(R.id.txt_cc_dept_value);
		txt_cc_dept = (TextView) v.findViewById(R.id.txt_cc_dept);
	}

}
