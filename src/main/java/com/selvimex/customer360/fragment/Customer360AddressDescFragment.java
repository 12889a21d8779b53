/*
 * Shows one address record, with its primary flag, type, address and phone, on a screen hosted by
 * CustomerDetailsActivity. The values come from the fragment's arguments. onCreateView points the
 * host's back arrow at finishing the activity, binds the value views, fills them in
 * displayEntityDesc and then localizes the captions. Phone text is cut to the part after each
 * line's last colon before being passed to CommonUtilities. The address is passed to
 * CommonUtilities as well.
 */
package com.selvimex.customer360.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.CustomerDetailsActivity;

public class Customer360AddressDescFragment extends Fragment {

	TextView isPrimaryValue, typeValue, addressValue,phoneInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.customer360_address_desc,
				container, false);
		// Replaces the host's back-arrow text and click handler; a tap finishes the whole
		// activity.
		CustomerDetailsActivity.getInstance().text_back_arrow_img.setText(getActivity().getResources().getString(R.string.back_arrow_font));
		CustomerDetailsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerDetailsActivity.getInstance().finish();
			}
		});
		setHasOptionsMenu(true);
		initializeViews(view);
		displayEntityDesc();
		displayLocaleLabels(view);
		return view;
	}

	/**
	 * The view must be focusable in touch mode and hold focus to receive key events. The back key
	 * then finishes the host activity on release and is consumed. Its key-down event and all other
	 * keys return false and pass on.
	 */
	public void addBackKeyListener(View view) {

	     view.setFocusableInTouchMode(true);
	     view.requestFocus();

	     view.setOnKeyListener(new View.OnKeyListener() {
	         @Override
	         public boolean onKey(View v, int keyCode, KeyEvent event) {

	             if (keyCode == KeyEvent.KEYCODE_BACK ) {

	                 // Acting only on ACTION_UP gives one finish per press.
	                 if (event.getAction() == KeyEvent.ACTION_UP) {
	                	 CustomerDetailsActivity.getInstance().finish();
	                     return true;
	                 }
	             }
	             return false;
	         }
	     });  
	}
	
	/**
	 * Binds the value views that displayEntityDesc writes to, so it must run first.
	 */
	private void initializeViews(View view) {

		isPrimaryValue = (TextView) view.findViewById(R.id.txt_is_primary_value);
		typeValue = (TextView) view.findViewById(R.id.txt_type_value);
		addressValue = (TextView) view.findViewById(R.id.txt_address_value);

		phoneInfo = (TextView) view.findViewById(R.id.txt_phone_info_value);
	}
	
	@Override
	public void onResume() {
	
		super.onResume();
		
	}

	private void displayEntityDesc() {

		Bundle bundle = this.getArguments();
		// With no arguments the value views keep their layout text.
		if (bundle != null) {
			try {
				// A missing key or a null value yields "", so the field shows blank.
				isPrimaryValue.setText(bundle.getString("IS_PRIMARY_ADD",				""));
				typeValue.setText(bundle.getString("ADDR_TYPE", ""));
				String phNo = bundle.getString("PHONE_INFO","");
				// keep only the part after the last ':' on each line as the phone number
				String phone = phNo;
				// Takes the text after the last ':' on each line, e.g. "Work:555-1234" gives "555-1234"; text
				// without a colon is used unchanged.
				if (phNo != null && phNo.contains(":")) {
					// (?m) makes ^ match at every line start and the greedy .* runs to the last
					// colon on that line, so "Home:1\nFax:2" becomes "1\n2".
					phone = phNo.replaceAll("(?m)^.*:", "");
				}

				// The "phone" and "address" tags tell CommonUtilities what kind of value it gets
				// along with the view that shows it.
				CommonUtilities.getInstance().handleCommonAppIntents(getActivity(),phoneInfo, "phone", phone);
				CommonUtilities.getInstance().handleCommonAppIntents(getActivity(),addressValue, "address", bundle.getString("ADDRESS_VAL", ""));
			} catch (Exception e) {
				// An exception stops filling at the failing step; views set before it keep their
				// text.
				e.printStackTrace();
			}
			
		}
	}
	
	private void displayLocaleLabels(View view){
		TextView isPrimary,type,address,phone_info;
		isPrimary = (TextView) view.findViewById(R.id.txt_is_primary);
		type = (TextView) view.findViewById(R.id.txt_type);
		address = (TextView) view.findViewById(R.id.txt_address);
		phone_info = (TextView) view.findViewById(R.id.txt_phone_info);
		
		// Each caption is replaced only when LocalizationHelper returns a non-null value for its
		// key; otherwise the layout's text stays.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY)) != null) {
			isPrimary.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY)));
		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_TYPE)) != null) {
			type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_TYPE)));
		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_ADDRESS)) != null) {
			address.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_ADDRESS)));
		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE_INFO)) != null) {
			phone_info.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE_INFO)));
		}
	}
}
