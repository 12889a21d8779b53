/*
 * Shows the addresses of the business entity held by Customer360ViewActivity as one page of its
 * pager, and opens CustomerDetailsActivity for a tapped address. onCreateView reads the entity
 * from the activity singleton, binds the views, wires the arrows to the activity's moveToNext and
 * moveToPrev, then fills the list and the localized header in that order. A tap packs the
 * preferred flag, the type, the address text from getFullAddressAsTxt and a phone summary into
 * intent extras. onResume hands this page's screen-count view back to the activity each time the
 * page becomes active.
 */
package com.selvimex.customer360.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.customer360.common.CustomerAddressListAdapter;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;

public class Customer360AddressDetailsFragment extends Fragment{
	
	private TextView leftArrow;
	private TextView rightArrow;
	Typeface typeFace;
	/**
	 * Public, like businessEntityObj; within this class both are assigned in onCreateView, so they
	 * hold null before the first view is created.
	 */
	public ListView addressListView;
	private TextView screenCount;
	private CustomerAddressListAdapter adapter;
	public BusinessEntity businessEntityObj;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.customer360_address_details, container, false);
		typeFace=Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");	
		// The reference is read once here; if the activity later holds a different entity, this
		// page keeps the old one until its view is rebuilt.
		businessEntityObj=Customer360ViewActivity.getInstance().getBusinessEntityObj();
		
		initializeViews(viewLayout);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Customer360ViewActivity.getInstance().moveToNext();
				
			}
		});
		
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Customer360ViewActivity.getInstance().moveToPrev();
			}
		});
		// The back arrow is a static view on the activity, shared by every page, and its glyph is
		// rewritten whenever this page's view is built.
		Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
		
		// Must follow initializeViews, which sets the addressListView that displayInformation
		// uses.
		displayInformation();
		displayLocaleLabels(viewLayout);
		
		return viewLayout;
	}

	/**
	 * initialize all UI elements 
	 * @param viewLayout
	 */
	private void initializeViews(View viewLayout) {
		leftArrow = (TextView)viewLayout.findViewById(R.id.cust_info_image_arrow_prev);
		rightArrow = (TextView)viewLayout.findViewById(R.id.cust_info_image_arrow_next);
		screenCount=(TextView)viewLayout.findViewById(R.id.tv_cc_home_section_name);
		addressListView=(ListView)viewLayout.findViewById(R.id.addressList);
	}

	/**
	 * display information
	 */
	private void displayInformation() {
		try {
			// The adapter is attached only when there is at least one address; with no entity or
			// an empty list the ListView stays empty, yet the click listener below is still
			// registered.
			if(businessEntityObj!=null&&businessEntityObj.getAddresses()!=null&&businessEntityObj.getAddresses().size()!=0)
			{
				setAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// position indexes businessEntityObj.getAddresses() directly, which lines up because
		// setAdapter gives that same list to the adapter.
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle=new Bundle();
				// An exception while building the extras is printed and swallowed, and the details
				// activity still starts with whatever keys were put before it; an address with no
				// EntityAddress sends only IS_PRIMARY_ADD and SCREEN_NAME.
				try {
					if(businessEntityObj!=null&&businessEntityObj.getAddresses()!=null&&businessEntityObj.getAddresses().size()!=0)
					{
						bundle.putString("IS_PRIMARY_ADD", businessEntityObj.getAddresses().get(position).getIsPreferred());
						bundle.putString("SCREEN_NAME", "addressdetails");
						
						if(businessEntityObj.getAddresses().get(position).getEntityAddress()!=null)
						{
							bundle.putString("ADDR_TYPE", businessEntityObj.getAddresses().get(position).getEntityAddress().getType());
							bundle.putString("ADDRESS_VAL",getFullAddressAsTxt(businessEntityObj.getAddresses().get(position).getEntityAddress()));
							
							if(businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones()!=null&&
									businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones().size()!=0)
							{
								// Each phone becomes one line, e.g. type Work, value 555-0100, ext
								// 12 gives "Work: 555-0100 X 12\n"; with a null value the
								// extension follows the type directly, "Work: 12\n", and the last
								// line also ends in a newline.
								StringBuilder strbuilder=new StringBuilder();
								for(int i=0;i<businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones().size();i++)
								{
									if(businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones().get(i).getPhoneType()!=null)
										strbuilder.append(businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones().get(i).getPhoneType()+": ");
									if(businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones().get(i).getPhoneValue()!=null)
										strbuilder.append(businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones().get(i).getPhoneValue());
									
									if(businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones().get(i).getPhoneExt()!=null)
									{
										if(businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones().get(i).getPhoneValue()!=null)
											strbuilder.append(" X "+businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones().get(i).getPhoneExt());
										else
											strbuilder.append(businessEntityObj.getAddresses().get(position).getEntityAddress().getAddressPhones().get(i).getPhoneExt());
									}
									
									strbuilder.append("\n");
								}
								bundle.putString("PHONE_INFO", strbuilder.toString());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent=new Intent(Customer360ViewActivity.getInstance(), CustomerDetailsActivity.class);
				intent.putExtras(bundle);
				Customer360ViewActivity.getInstance().startActivity(intent);
			}
		});
	}
	
	/**
	 * Precondition: businessEntityObj, its address list and addressListView are non-null, as
	 * displayInformation checks before calling.
	 */
	public void setAdapter()
	{
		adapter=new CustomerAddressListAdapter(Customer360ViewActivity.getInstance(), businessEntityObj.getAddresses());
		addressListView.setAdapter(adapter);
		
	}
	
	/**
	 * build the full address text from the given address
	 */
	private String getFullAddressAsTxt(EntityAddress address) {
		// Blank or whitespace-only parts are skipped. Example: address1 "12 Main St", city
		// "Springfield", state "IL", zip "62701", country "US", no email gives "12 Main
		// St\nSpringfield, IL, 62701\nUS\n"; without the zip the ", " after the state stays and
		// the country joins that line, "Springfield, IL, US\n".
		String addrStr = "";
			
		if (address.getAddress1() != null
				&& address.getAddress1().toString().trim().length() > 0) {
			addrStr = address.getAddress1() + "\n";
		}
		
		if (address.getAddress2() != null
				&& address.getAddress2().toString().trim().length() > 0) {
			addrStr = addrStr + address.getAddress2() + "\n";
		}
		
		if (address.getAddress3() != null
				&& address.getAddress3().toString().trim().length() > 0) {
			addrStr = addrStr + address.getAddress3() + "\n";
		}
		
		if (address.getCity() != null
				&& address.getCity().toString().trim().length() > 0) {
			addrStr = addrStr + address.getCity() + ", ";
		}
		
		if (address.getState() != null
				&& address.getState().getName() != null
				&& address.getState().getName().trim().length() > 0) {
			addrStr = addrStr + address.getState().getName() + ", ";
		}
		if (address.getZip() != null
				&& address.getZip().toString().trim().length() > 0) {
			addrStr = addrStr + address.getZip() + "\n";
		}
		if (address.getCountry() != null
				&& address.getCountry().getName() != null
				&& address.getCountry().getName().trim()
						.length() > 0) {
			addrStr = addrStr + address.getCountry().getName() + "\n";
		}
		
		// The email gets no trailing newline, so it ends the text unless an alternate email
		// follows on its own line.
		if ((address.getEmail() != null && address.getEmail()
				.toString().trim().length() > 0)) {
			addrStr = addrStr + address.getEmail();
		}
		
		// To display the alternate email ids by default for CSMD
		if (Utils.getInstance().isAClient("csmd")) {
			if ((address.getAlternateEmail1() != null && address
					.getAlternateEmail1().toString().trim()
					.length() > 0)) {
				addrStr = addrStr + "\n" + address.getAlternateEmail1();
			}
		}

		return addrStr;
	}
	private void displayLocaleLabels(View view) {
		TextView textLocaleLabel = (TextView) view.findViewById(R.id.cust_info_txt_header);
		// The header keeps the layout's own text when no localized label is found for the address
		// key.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ADDRESS))!= null)
		{
			textLocaleLabel.setText(LocalizationHelper.getInstance().
					getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ADDRESS)));
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume so the activity shows its pager and writes the screen count into
		// this page's header view.
		Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);
		Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
		
	}
}
