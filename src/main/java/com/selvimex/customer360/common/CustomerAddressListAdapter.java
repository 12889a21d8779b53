/*
 * Shows one row per business entity address, with its primary flag, address type and a multi-line
 * address, plus localized captions. getView loads the icon font, inflates a fresh row, fills it
 * with populateRow and then applies captions with displayLocaleLabels. The captions are read
 * through Customer360ViewActivity.getInstance(), so that activity must exist. getCount reports the
 * size of the list given to the constructor.
 */
package com.selvimex.customer360.common;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;

import java.util.List;

public class CustomerAddressListAdapter extends ArrayAdapter<BusinessEntityAddress> {

	private AppCompatActivity activity;
	private int rowLayout;
	private List<BusinessEntityAddress> addressList;
	Typeface typeface;

	public CustomerAddressListAdapter(AppCompatActivity context,
			List<BusinessEntityAddress> addressList) {
		// The base adapter is built without items, so the count and row data come only from
		// addressList.
		super(context, R.layout.customer_addresses_listrow);
		this.activity = context;
		this.rowLayout = R.layout.customer_addresses_listrow;
		this.addressList = addressList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Reloaded on every call; it must be set before populateRow, which applies it to the
		 // email icon.
		 typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
		LayoutInflater inflater = activity
				.getLayoutInflater();
		View rowView = inflater.inflate(rowLayout, parent, false);
		populateRow(rowView, position);
		displayLocaleLabels(rowView);
		return rowView;
	}

	/**
	 * Phone and email views are looked up, but only the email icon font, the type, the primary
	 * flag and the address text are set here.
	 */
	private void populateRow(View rowView, int position) {
		TextView addType = (TextView) rowView
				.findViewById(R.id.txtAddTypeValue);
		TextView txtIsPrimaryValue = (TextView) rowView
				.findViewById(R.id.txtIsPrimaryValue);
		LinearLayout ll_cstmr_phone_value = (LinearLayout) rowView
				.findViewById(R.id.ll_cstmr_phone_value);
		LinearLayout cstmr_email_layout = (LinearLayout) rowView
				.findViewById(R.id.cstmr_email_layout);
		LinearLayout cus_adrs = (LinearLayout) rowView
				.findViewById(R.id.cus_adrs);
		LinearLayout cus_phn = (LinearLayout) rowView
				.findViewById(R.id.cus_phn);
		((TextView)rowView.findViewById(R.id.cstmr_email_icon))
				.setTypeface(typeface);
		final TextView txtEmailValue = (TextView) rowView
				.findViewById(R.id.cstmr_email_value_text);
		final TextView txt_adrs_value = (TextView) rowView
				.findViewById(R.id.txt_adrs_value);
		TextView txt_phn_value = (TextView) rowView
				.findViewById(R.id.txt_phn_value);

		try {
			// A null or empty list leaves the row as inflated.
			if (addressList == null || addressList.size() == 0) {
				return;
			}

			// The preferred flag is shown exactly as stored.
			txtIsPrimaryValue.setText(addressList.get(position)
					.getIsPreferred());

			EntityAddress entityAddress = addressList.get(position)
					.getEntityAddress();
			if (entityAddress != null) {
				addType.setText(entityAddress.getType());
                // Parts are joined one per line and null parts are skipped.
                StringBuilder strAddress = new StringBuilder();
                // Address1 "A", address2 null, city "C" and zip "Z" give "A\nC\nZ"; the state and
                // country come from the trimmed name of their first localized entry.
                strAddress.append((entityAddress.getAddress1() != null) ? entityAddress.getAddress1() : "");
                strAddress.append((entityAddress.getAddress2() != null) ? "\n"+ entityAddress.getAddress2() : "");
                strAddress.append((entityAddress.getAddress3() != null) ? "\n"+ entityAddress.getAddress3() : "");
                strAddress.append((entityAddress.getAddress4() != null) ? "\n"+ entityAddress.getAddress4() : "");
                strAddress.append((entityAddress.getCity() != null) ? "\n"+ entityAddress.getCity() : "");
                if (entityAddress.getState() != null && entityAddress.getState().getIntls() != null && entityAddress.getState().getIntls().size() > 0
                        && entityAddress.getState().getIntls().get(0) != null && entityAddress.getState().getIntls().get(0).getName() != null && entityAddress.getState().getIntls().get(0).getName() != null) {
                    strAddress.append("\n"+ entityAddress.getState().getIntls().get(0).getName().trim());
                }
                strAddress.append((entityAddress.getZip() != null) ? "\n"+ entityAddress.getZip() : "");
                if (entityAddress.getCountry() != null && entityAddress.getCountry().getIntls() != null && entityAddress.getCountry().getIntls().size() > 0
                        && entityAddress.getCountry().getIntls().get(0) != null && entityAddress.getCountry().getIntls().get(0).getName() != null) {
                    strAddress.append("\n"+ entityAddress.getCountry().getIntls().get(0).getName().trim());
                }
                // When every part is missing or blank, the text keeps its layout value and no
                // intent handling is attached; the handler gets the untrimmed text while the view
                // shows it trimmed.
                if (!strAddress.toString().trim().isEmpty()) {
                    txt_adrs_value.setText(strAddress.toString().trim());
                    CommonUtilities.getInstance().handleCommonAppIntents(activity, txt_adrs_value, "address", strAddress.toString());
                }

			}
		} catch (Exception ignore) {
			// Any failure is printed, and the rest of the row is left as inflated.
			ignore.printStackTrace();
		}

	}

	public int getCount() {
		super.getCount();
		return addressList.size();
	}


	/**
	 * Only the type and primary captions are replaced, and only when a localized value exists; the
	 * address and phone views are looked up but left unchanged.
	 */
	private void displayLocaleLabels(View rowView) {

		/*Localized labels*/
		TextView type = (TextView)rowView.findViewById(R.id.txtAddType);
		TextView isPrimary = (TextView)rowView.findViewById(R.id.txtIsPrimary);
		TextView txt_adrs = (TextView) rowView.findViewById(R.id.txt_adrs);
		TextView txt_phn = (TextView) rowView.findViewById(R.id.txt_phn);
		TextView txt_phn_value = (TextView) rowView.findViewById(R.id.txt_phn_value);
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_TYPE)) != null)
			type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_TYPE)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY)) != null)
			isPrimary.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY)));

	}

}
