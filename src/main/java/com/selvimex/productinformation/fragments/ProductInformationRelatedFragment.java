/*
 * Lists the registrations related to the current product and opens
 * ProductInformationRelatedActivity for a tapped row. The registration comes from the activity's
 * getProdRegObj and is replaced by the JSON under the PROD_REG_OBJ argument when that parses. The
 * productNumber from the launching Intent's regViewBundle is shown in the action bar on create and
 * on resume. Static action bar views on ProductInformationViewActivity are rewired here: the title
 * opens the spinner and the back arrow returns to ProductInformationViewFragment.
 */
package com.selvimex.productinformation.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationRelatedActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationRelatedListAdapter;

public class ProductInformationRelatedFragment extends Fragment {

	/**
	 * rightArrow gets the font but no click listener in this fragment.
	 */
	private TextView leftArrow, rightArrow;
	private ListView relatedListView;
	ProductRegistration productRegistration;
	ProductRegistration mainProductRegistrationObj;

	private ProductInformationRelatedListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.product_info_view_related_home,container, false);
		
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		initializeViews(view);
		
		leftArrow.setTypeface(font);
		rightArrow.setTypeface(font);
		
		
		// The activity Intent must carry regViewBundle; without it relBundle is null and getString
		// throws, outside any try block.
		Intent i = getActivity().getIntent();
		Bundle relBundle = i.getBundleExtra("regViewBundle");
		String record = relBundle.getString("productNumber");
		ProductInformationViewActivity.text_actionbar_Record_id.setText(record);
		ProductInformationViewActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
		// A tap on the title area is forwarded to the spinner dropdown through performClick.
		ProductInformationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductInformationViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
		ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Fragment fragment = new ProductInformationViewFragment();
				NavigationHandler.getInstance().navigateToFragment(
						R.id.content_frame_product_information,
						getFragmentManager(),
						getFragmentManager().beginTransaction(), fragment);
				
				
			}

		});	
		// The left arrow goes straight to the warranty detail fragment instead of paging through
		// ProductInformationViewFragment.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProductInformationWarrantyDetailFragment fragment = new ProductInformationWarrantyDetailFragment();
				NavigationHandler.getInstance().navigateToFragment(
						R.id.content_frame_product_information,
						getFragmentManager(),
						getFragmentManager().beginTransaction(), fragment);				
			}
		});	
		

		
		// Two sources are tried in order, and exceptions are swallowed. A failing activity read
		// leaves the field null; the argument JSON, when present and parsable, overrides it. Null
		// arguments throw inside the try, so the activity's object is kept.
		try {
			productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
		} catch (Exception e) {

		}
		try {
			if (getArguments().containsKey("PROD_REG_OBJ")) {

				Gson gson = new Gson();
				productRegistration = gson.fromJson(getArguments().getString("PROD_REG_OBJ"),
								ProductRegistration.class);

			}
		} catch (Exception e) {

		}
		
		// The list is built only after the registration source has been resolved.
		displayRealtedList();
		setHasOptionsMenu(true);	
		displayLocaleLabels(view);
		
		// Hides the activity's download button while this list is shown.
		ProductInformationViewActivity.btn_download.setVisibility(View.GONE);
		
		return view;
		
	}

	
	/**
	 * The header is set only when LocalizationHelper returns a display value; otherwise the layout
	 * text stays.
	 */
	private void displayLocaleLabels(View view) 
	{
		TextView relatedInfo = (TextView)view.findViewById(R.id.prod_info_txt_related_info_header);
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_RELATED)) != null) 
			{	
			relatedInfo.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)));
			}
	
	}
	@Override
	public void onResume() {
		super.onResume();
		

		
	
		// Re-applies the shared action bar state on each resume. The title uses the localized
		// related label when non-null, otherwise the REGISTRATION_VIEW_RELATED string.
		ProductInformationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ProductInformationViewActivity.text_actionbar_title.setText
				(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_RELATED)) != null ? LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED))
				: ProductInformationViewActivity.getInstance().getResources().getString(R.string.REGISTRATION_VIEW_RELATED));
		ProductInformationViewActivity.layout_up_spinner.setVisibility(View.VISIBLE);
		
	
		// Same Intent read as in onCreateView, with the same need for regViewBundle.
		Intent i = getActivity().getIntent();
		Bundle relBundle = i.getBundleExtra("regViewBundle");
		String record = relBundle.getString("productNumber");
		ProductInformationViewActivity.text_actionbar_Record_id.setText(record);
	}

	/**
	 * The adapter is attached only when a registration exists, but the click listener is installed
	 * either way. Exceptions while setting up are printed and swallowed.
	 */
	public void displayRealtedList() {
		try {
			if (productRegistration != null) {

				adapter = new ProductInformationRelatedListAdapter((AppCompatActivity) getActivity(),
								productRegistration.getRelatedRegistration());
				relatedListView.setAdapter(adapter);

			}
			
			
			relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				
					// Sets the shared static flag to true before launching; nothing in this class
					// resets it.
					ProductInfoConstatns.IS_RELATED_VIEW_MODE=true;
					
					Intent i = new Intent(ProductInformationViewActivity
							.getInstance(),
							ProductInformationRelatedActivity.class);
					Bundle relBundle = new Bundle();
				
					// The row position indexes the same getRelatedRegistration list handed to the
					// adapter, so rows map one to one. A null id is sent as an empty string; id 42
					// becomes "42". This runs on a later tap, so the surrounding try does not
					// catch its exceptions.
					Long relId = productRegistration.getRelatedRegistration()
							.get(position).getRelatedProductRegistration().getId();
				
					if(relId!=null)
						relBundle.putString("relatedId", Long.toString(relId));
					else
						relBundle.putString("relatedId", "");
					
					// The status code is taken from the same related registration as the id.
					relBundle.putString("relatedIdStatus", 
							productRegistration.getRelatedRegistration()
							.get(position).getRelatedProductRegistration()
							.getStatusCode());
					
					i.putExtra("regRelBundle", relBundle);
					startActivity(i);
		

					
				}
			});
		

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void initializeViews(View view) {
		leftArrow=(TextView)view.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);
		// The list view must be found here before displayRealtedList sets its adapter and
		// listener.
		relatedListView = (ListView) view.findViewById(R.id.prod_info_relatedList);
	}
}
