/*
 * Renders each comment in a list as one row showing the updating user, the update date and the
 * formatted comment text. getView inflates a fresh row per position, and populateRow fills it from
 * the same list that was handed to ArrayAdapter, so the row count and the data come from one list.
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
public class ProductInformationCommentsListAdapter extends ArrayAdapter<EntityComment> {

	public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();

	private int rowLayout;
	private AppCompatActivity activity;
	private List<EntityComment> commentsList;

	public ProductInformationCommentsListAdapter(AppCompatActivity activity, List<EntityComment> commentsList) {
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



	/**
	 * Date and user are set only when non-null and non-empty; otherwise the fresh row keeps the
	 * layout's text. Any exception, such as a missing view or an index past the end of the list,
	 * is printed and leaves the row partly filled.
	 */
	private void populateRow(View row, int position) {
		TextView commentsType = (TextView) row.findViewById(R.id.txt_comment);
		TextView commentsDate = (TextView) row.findViewById(R.id.txt_commentDate);
		TextView commentsDesc = (TextView) row.findViewById(R.id.txt_commentDesc);
		try {
			if (commentsList != null) {				
				
				if (commentsList.get(position).getUpdatedDate() != null && !commentsList.get(position).getUpdatedDate().isEmpty()) {
					commentsDate.setText(commentsList.get(position).getUpdatedDate());
				}
				if (commentsList.get(position).getUpdatedByUser() != null && !commentsList.get(position).getUpdatedByUser().isEmpty()) {
					commentsType.setText(commentsList.get(position).getUpdatedByUser());
				}
				commentsDesc.setText(CommonUtilities.getFormattedCommentData(commentsList.get(position).getComments()));
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}

	}

}
