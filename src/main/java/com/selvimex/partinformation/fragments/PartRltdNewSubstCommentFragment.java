/*
 * Shows and edits the comments of the part substitute held by PartRelatedPartsubstDetails, as one
 * page of the substitute flow in PartRltdPartSubstNewActivity. When a substitute exists,
 * onCreateView builds a section header and an MZCommentsView over the substitute's comment list.
 * Edits stay in that widget until saveComments copies its list back onto the shared substitute.
 * The Save button and the left arrow only copy the comments. The menu Save item copies them and
 * then passes the substitute to PartActionHandler.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.UIException;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartSubstNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdNewSubstCommentFragment extends Fragment {
	
	/**
	 * Built in onCreateView only when a substitute is present; saveComments relies on the same
	 * null check on partSubstitute before it reads this widget.
	 */
	MZCommentsView mzCommentsView;
	private LinearLayout ll_header,layoutComments;
	
	private TextView leftArrow,rightArrow,circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
	private TextView prodInfoHeaderTxt;
	PartSubstitute partSubstitute;
	private Button saveForm;
	/**
	 * Loaded from the app assets in onCreateView before setUpSectionHeader runs, because the
	 * arrow, dot and back-icon texts are set in this font.
	 */
	private Typeface typeFace;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.fragment_part_rltd_new_subst_comment, container,false);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// Must run before setUpSectionHeader, which adds the header into ll_header, and ll_header
		// is only looked up here.
		initializeViews(v);
		setUpSectionHeader();
		setHasOptionsMenu(true);
		// Taken from the shared singleton, not from fragment arguments; when it is null no
		// comments view is built and the save actions do nothing.
		partSubstitute = PartRelatedPartsubstDetails.getInstance().getPartSubstitute();
		
		saveForm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				savePartKit();
			}
		});
		
		if(partSubstitute != null){
			// The edit flag is checked first, so if it is set together with a new or copy flag the
			// widget gets 4 rather than 5.
			if(PartInfoConstants.IS_EDIT_MODE)
				mzCommentsView = new MZCommentsView((AppCompatActivity) getActivity(), null, null, partSubstitute.getComments(), 4);
			else if(PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE)
				mzCommentsView = new MZCommentsView((AppCompatActivity) getActivity(), null, null, partSubstitute.getComments(), 5);
			try {
				layoutComments.addView(mzCommentsView.getView(9999));
			} catch (UIException e) {
				e.printStackTrace();
			}
		}
		// Repoints the activity's static back view at this page: its click opens the summary page
		// without calling saveComments, so edits still held in the widget are not copied onto the
		// substitute.
		PartRltdPartSubstNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartSubstNewActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartSubstNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NavigationHandler handler = NavigationHandler.getInstance();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				handler.navigateToFragment(R.id.partsubst_container,PartRltdPartSubstNewActivity.getInstance().getSupportFragmentManager(), transaction, new PartRltdPartSubstNewSummaryFragment());
			}
		});
		return v;
	}

	private void setUpSectionHeader()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with no parent, so the header root's layout parameters are not applied; it is
		// added to ll_header at the end of this method.
		final View sectionHeader = inflater.inflate(R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) sectionHeader.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) sectionHeader.findViewById(R.id.txt_reg_section_rightarrow);

		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Copies the widget's list onto the substitute before this page is replaced,
				// because the left arrow is the only navigation here that keeps the edits.
				saveComments();
				NavigationHandler handler = NavigationHandler.getInstance();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				handler.navigateToFragment(R.id.partsubst_container, PartRltdPartSubstNewActivity.activityinstance.getSupportFragmentManager(), transaction, new PartRltdNewPartSubstFragment());
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		circle_Indicator1 = (TextView) sectionHeader.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) sectionHeader.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) sectionHeader.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) sectionHeader.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) sectionHeader.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView) sectionHeader.findViewById(R.id.txt_section_header);
		
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		
		String s=LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments);
		prodInfoHeaderTxt.setText(s);
		
		ll_header.addView(sectionHeader);
	}
	
	private void initializeViews(View v)
	{
		ll_header= (LinearLayout) v.findViewById(R.id.ll_header);
		layoutComments=(LinearLayout) v.findViewById(R.id.layoutComments);
		saveForm = (Button) v.findViewById(R.id.saveForm);
		CXBranding.getInstance().setButtonColor(getActivity(), saveForm);
	}
	
	/**
	 * The substitute's comments are replaced whenever the view returns a list, so an empty list
	 * clears them. A null list leaves the existing comments on the substitute unchanged.
	 */
	private void saveComments(){
		if(partSubstitute != null){
			if(mzCommentsView.getCommentList() != null)
				partSubstitute.setComments(mzCommentsView.getCommentList());
		}
	}
	/**
	 * The form's Save button only copies the comments onto the in-memory substitute; passing it to
	 * PartActionHandler happens only through the Save menu item.
	 */
	private void savePartKit(){
		if(partSubstitute != null)
			saveComments();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delete is sent only for a substitute with an id, because that id string identifies the
		// record; the item still returns true when nothing is sent.
		if (item.getItemId() == R.id.delete) { 
			if(partSubstitute != null && partSubstitute.getId() != null)
				PartActionHandler.getInstance().deleteRecord(String.valueOf(partSubstitute.getId()), (AppCompatActivity) getActivity(), "/part/substitute/delete");
			return true;
		}else if(item.getItemId() == R.id.save) {
			if(partSubstitute != null) {
				// Copying first makes the object given to savePartSubstituteObject include the
				// edits still held in the widget.
				saveComments();
				PartActionHandler.getInstance().savePartSubstituteObject(partSubstitute, (AppCompatActivity) getActivity());
			}
			return true;
		}else if (item.getItemId() == R.id.copy && partSubstitute != null) {
			PartActionHandler.getInstance().openPartSubstituteInCopyMode((AppCompatActivity) getActivity(), partSubstitute);
			return true;
		}
		return false;
	}
}
