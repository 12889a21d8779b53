/*
 * Shows one comment's date and description inside CustomerDetailsActivity, taken from the fragment
 * arguments "commentDate" and "commentDesc".
 */
package com.selvimex.customer360.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.CustomerDetailsActivity;

public class Customer360CommentsDescFragment extends Fragment {
	TextView commentDate,commentDesc;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.comment_desc_layout, container, false);
		
		CustomerDetailsActivity.getInstance().text_back_arrow_img.setText(getActivity().getResources().getString(R.string.back_arrow_font));
		
		// Tapping the activity's back arrow finishes the whole activity rather than popping only
		// this fragment.
		CustomerDetailsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerDetailsActivity.getInstance().finish();
				
			}
		});
		// initializeViews must come first, since displayDescription writes into the TextViews it
		// finds.
		initializeViews(viewLayout);
		displayDescription();
		return viewLayout;
		
	}

	private void displayDescription() {
		try {
			Bundle args = getArguments();
			// Without arguments both TextViews keep the layout's text; a missing key makes
			// getString return null, which is passed to setText.
			if(args!=null)
			{
				commentDate.setText(args.getString("commentDate"));
				commentDesc.setText(args.getString("commentDesc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	private void initializeViews(View viewLayout) {
		commentDate=(TextView)viewLayout.findViewById(R.id.txt_commentDate);
		commentDesc=(TextView)viewLayout.findViewById(R.id.txt_commentDesc);
		
	}
}
