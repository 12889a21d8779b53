/*
 * Shows the date and text of one comment, taken from the fragment arguments. Creating the view
 * points the shared back arrow at the comments list, hides the action bar spinner and title, and
 * fills the record id and both text views from the arguments.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlanComment;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

import java.util.List;

/**
 * Used to view the comment description.
 */
public class ServicePlanViewCommentsDescFragment extends Fragment {

	TextView commentDate, commentDesc;
	List<ServicePlanComment> externalList;
	List<ServicePlanComment> internalList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.service_plan_view_comment_desc,
				container, false);
		ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
		// Going back always builds a new comments list fragment rather than returning to an
		// existing one.
		ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Fragment productInfoFragment=new ServicePlanViewCommentsFragment();
				NavigationHandler navigationhandlerInstance=NavigationHandler.getInstance();
				navigationhandlerInstance.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(),getFragmentManager().beginTransaction(),productInfoFragment); 
				
			}
		});
		initializeViews(rootView);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		// INVISIBLE keeps the spinner's space in the bar, while GONE removes the title; other
		// pages, such as attachments, make them visible again.
		ServicePlanViewActivity.layout_spinner.setVisibility(View.INVISIBLE);
		ServicePlanViewActivity.text_actionbar_title.setVisibility(View.GONE);
		displayDescription();
		return rootView;
	}

	/*
	* Display the description details.
	* */
	private void displayDescription() {
		try {
			// Reads the keys "Id", "commentDate" and "commentDesc". With no arguments the views
			// keep their layout text. This must run after initializeViews so that both text views
			// are assigned.
			Bundle args = getArguments();
			if (args != null) {
				ServicePlanViewActivity.text_actionbar_Record_id.setText(args.getString("Id"));
				commentDate.setText(args.getString("commentDate"));
				commentDesc.setText(args.getString("commentDesc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initializeViews(View rootView) {
		commentDate = (TextView) rootView.findViewById(R.id.txt_commentDate);
		commentDesc = (TextView) rootView.findViewById(R.id.txt_commentDesc);
	}
}
