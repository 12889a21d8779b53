/*
 * Renders internal comments as rows with a combined header and the formatted comment text,
 * inflating a new row per position from the list given to ArrayAdapter. populateRow writes the
 * header into the first TextView and the body into the second; no separate date TextView is filled
 * here.
 */
package com.selvimex.productinformation.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.productinformation.R;

import java.util.List;

/**
 * This custom adapter is used on product info view
 */
public class ProductInformationInternalCommentsListAdapter extends ArrayAdapter<EntityComment> {

	public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();

	private int rowLayout;
	private AppCompatActivity activity;
	private List<EntityComment> commentsList;

	public ProductInformationInternalCommentsListAdapter(AppCompatActivity activity, List<EntityComment> commentsList) {
		super(activity, R.layout.product_info_view_commetns_listrow, commentsList);
		this.activity = activity;
		rowLayout = R.layout.product_info_view_commetns_listrow;
		this.commentsList = commentsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		view = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		populateRow(view, position);
		return view;
	}



	private void populateRow(View row, int position) {
		TextView commentsType = (TextView) row.findViewById(R.id.txt_comment);
		TextView commentsDesc = (TextView) row.findViewById(R.id.txt_commentDesc);
		try {
			if (commentsList != null) {				
				
				// With a date D and a user U, the header reads "D|U"; an empty but non-null user
				// gives "D|" because only null is checked. Without a date, the header is just the
				// user value.
				if (commentsList.get(position).getUpdatedDate() != null && !commentsList.get(position).getUpdatedDate().isEmpty()) {
					// With no user only the date is shown.
					commentsType.setText(commentsList.get(position).getUpdatedDate()
							+ (commentsList.get(position).getUpdatedByUser() != null ? "|" + commentsList.get(position).getUpdatedByUser() : ""));
				}else{
					commentsType.setText(commentsList.get(position).getUpdatedByUser());
				}
				commentsDesc.setText(CommonUtilities.getFormattedCommentData(commentsList.get(position).getComments()));
			}
		} catch (Exception e) {			
			// Exceptions are printed and swallowed, so a failing row keeps whatever was set before
			// the failure.
			e.printStackTrace();
		}

	}

}
