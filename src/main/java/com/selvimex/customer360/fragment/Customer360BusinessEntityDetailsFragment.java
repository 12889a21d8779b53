/*
 * Shows the names in the business entity's getIntl() list on one page of Customer360ViewActivity's
 * pager. onCreateView reads the entity from the activity singleton, binds the views, wires the
 * arrows to moveToNext and moveToPrev, fills the list through CustomerEntityNameListAdapter and
 * sets the localized header. onResume passes this page's screen-count view to the activity each
 * time the page becomes active.
 */
package com.selvimex.customer360.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.common.CustomerEntityNameListAdapter;
import com.selvimex.domain.businessentity.BusinessEntity;

public class Customer360BusinessEntityDetailsFragment extends Fragment {
	private TextView leftArrow;
	private TextView rightArrow;
	Typeface typeFace;
	private TextView screenCount;
	BusinessEntity businessEntityObj;
	private CustomerEntityNameListAdapter adapter;
	private ListView entityNameList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.customer360_business_entity_details, container, false);

		typeFace=Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");//Font for icons
		businessEntityObj=Customer360ViewActivity.getInstance().getBusinessEntityObj();
		
		// Must run before the typeface and listener calls below and before displayInformation, all
		// of which use the views it looks up.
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
		
		// The back arrow is a static view on the activity shared by every page; its glyph is
		// rewritten whenever this page's view is built.
		Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
		
		displayInformation();
		displayLocaleLabels(viewLayout);
		
		return viewLayout;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
		
	}

	/**
	 * initialize all UI elements
	 * @param viewLayout
	 */
	private void initializeViews(View viewLayout) {
		leftArrow = (TextView)viewLayout.findViewById(R.id.cust_info_image_arrow_prev);
		rightArrow = (TextView)viewLayout.findViewById(R.id.cust_info_image_arrow_next);
		screenCount=(TextView)viewLayout.findViewById(R.id.tv_cc_home_section_name);
		entityNameList=(ListView)viewLayout.findViewById(R.id.entityNameList);
	}
	
	/**
	 * get all values and display in UI using Adapter
	 */
	private void displayInformation() {
       try {
		// The adapter is set only for a non-empty getIntl() list; otherwise the ListView has no
		// adapter and stays empty, and any exception is printed and swallowed so the page still
		// opens.
		if(businessEntityObj!=null&&businessEntityObj.getIntl()!=null&&businessEntityObj.getIntl().size()!=0)
		{
			adapter=new CustomerEntityNameListAdapter(Customer360ViewActivity.getInstance(), businessEntityObj.getIntl());
			entityNameList.setAdapter(adapter);
			
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	/**
	 * set localized labels for the UI elements
	 * @param view
	 */
	private void displayLocaleLabels(View view) {
		TextView textLocaleLabel = (TextView) view.findViewById(R.id.cust_info_txt_header);
		// The header keeps the layout's text when the localization lookup returns null.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_NAME))!= null)
		{
			textLocaleLabel.setText(LocalizationHelper.getInstance().
					getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_NAME)));
		}
	}
}
