/*
 * Shows the comments of the part component held by PartRelatedPartComponentDetails as one page of
 * the component view flow in PartRltdPartComponentActivity. The header's left arrow returns to the
 * component view and the right arrow moves on to attachments. The activity's static back icon
 * opens the view summary. Each of these replaces the fragment in container_compframe. Nothing on
 * this page writes comments back to the component. The options menu passes the component to
 * PartActionHandler to delete it, open it for editing or copy it.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.UIException;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartComponentActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartComponentCommentsViewFragment extends Fragment {

	Typeface typeFace;
	private TextView leftArrow,rightArrow,circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5,prodInfoHeaderTxt;
	private LinearLayout ll_header_reg_view_comment_details;
	private LinearLayout layoutComments;
	MZCommentsView mzCommentsView;
	PartComponent partComponent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view=inflater.inflate(R.layout.partkitview_comments, container, false);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// Must run before setUpSectionHeader, which adds the header into the container looked up
		// here.
		intializeViews(view);
		setUpSectionHeader();
		setHasOptionsMenu(true);

		partComponent = PartRelatedPartComponentDetails.getInstance().getPartComponent();
		// The comments widget is built only when the component has at least one comment; with an
		// empty list, layoutComments stays empty and mzCommentsView stays null.
		if(partComponent != null && partComponent.getComments().size() > 0){
			mzCommentsView = new MZCommentsView((AppCompatActivity) getActivity(), null, null, partComponent.getComments(), 3);
			try {
				layoutComments.addView(mzCommentsView.getView(9999));
			} catch (UIException e) {
				e.printStackTrace();
			}
		}
		// Each time this page is created, it retargets the activity's static back view so that a
		// click opens the view summary page; the icon text is drawn in the assets font.
		PartRltdPartComponentActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartComponentActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartComponentActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NavigationHandler handler = NavigationHandler.getInstance();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				handler.navigateToFragment(R.id.container_compframe, getActivity().getSupportFragmentManager(), transaction, new PartRltdPartComponentViewSummaryFragment());
			}
		});
		return view;
	}
	
	private void intializeViews(View view)
	{
		ll_header_reg_view_comment_details =(LinearLayout) view.findViewById(R.id.ll_header_reg_view_comment_details);
		layoutComments = (LinearLayout) view.findViewById(R.id.layoutComments); 
	}

	private void setUpSectionHeader()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated without a parent, so its root layout parameters are dropped; it is added to the
		// header container at the end of this method.
		final View view = inflater.inflate(R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) view.findViewById(R.id.txt_reg_section_rightarrow);
		
		// Neither arrow saves anything before navigating, since this page has no path that changes
		// the comments.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NavigationHandler handler = NavigationHandler.getInstance();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				handler.navigateToFragment(R.id.container_compframe, getActivity().getSupportFragmentManager(), transaction, new PartRltdComponentViewFragment());
			}
		});
		
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NavigationHandler handler = NavigationHandler.getInstance();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				handler.navigateToFragment(R.id.container_compframe, getActivity().getSupportFragmentManager(), transaction, new PartRltdPartComponentViewAttachmentFragment());
			}
		});
		
		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_section_header);
		
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		// A fixed English title, not looked up through resources or LocalizationHelper.
		String s="Comments";
		prodInfoHeaderTxt.setText(s);
		
		
		ll_header_reg_view_comment_details.addView(view);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete) { 
			// Delete is sent only for a component with an id, because that id string identifies
			// the record; the item returns true even when nothing is sent.
			if(partComponent != null && partComponent.getId() != null)
				PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()), (AppCompatActivity) getActivity(), "/partComponent/delete");
			return true;
		} else if(item.getItemId() == R.id.edit) {
			// Edit returns true whether or not a component is present; the value 2 goes unchanged
			// to openPartComponentEditMode.
			if(partComponent != null)
				PartActionHandler.getInstance().openPartComponentEditMode((AppCompatActivity) getActivity(), partComponent, 2);
			return true;
		} else if (item.getItemId() == R.id.copy) {
			// Copy is handled only when the component has an id; otherwise the branch ends without
			// returning and the method returns false, so the item counts as unhandled.
			if(partComponent != null && partComponent.getId() != null) {
				PartActionHandler.getInstance().openPartComponentCopyMode((AppCompatActivity) getActivity(), partComponent);
				return true;
			}
		}
		return false;
	}
}
