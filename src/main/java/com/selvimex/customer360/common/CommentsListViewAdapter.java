/*
 * Shows comment entries in a list, one row per element of the list given to the constructor, with
 * the id, a "created date | updater" line and the comment text. getView inflates a fresh row on
 * every call and has populateRow fill it from the element at that position. getCount reports the
 * size of that same list.
 */
package com.selvimex.customer360.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.customer360.R;
import com.selvimex.domain.common.EntityComment;

import java.util.List;

public class CommentsListViewAdapter extends ArrayAdapter<EntityComment> {

	private AppCompatActivity activity;
	private int rowLayout;
	private List<EntityComment> commentsList;

	/**
	 * The base adapter is built without items, so the row count and row data come only from
	 * commentsList.
	 */
	public CommentsListViewAdapter(AppCompatActivity context, List<EntityComment> commentsList) {
		super(context, R.layout.comments_listrow_layout);
		this.activity = context;
		this.rowLayout = R.layout.comments_listrow_layout;
		this.commentsList = commentsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(rowLayout, parent, false);

		populateRow(rowView, position);
		return rowView;
	}

	private void populateRow(View rowView, int position) {
		TextView commentId = (TextView) rowView.findViewById(R.id.txt_commentId);
		TextView commentCreatedDate = (TextView) rowView.findViewById(R.id.txt_commentDate);
		TextView commentDesc = (TextView) rowView.findViewById(R.id.txt_commentDesc);

		// Any failure while filling, such as a null field reaching trim, is printed and leaves the
		// remaining text views as inflated.
		try {
			if ((commentsList != null) && (commentsList.size() > 0)) {
				commentId.setText(commentsList.get(position).getId().trim());
				String updatedBy = commentsList.get(position).getUpdatedByUser();
				// A created date "d1" and updater "u1" show as "d1 | u1"; a null updater is
				// concatenated as "null".
				commentCreatedDate.setText(commentsList.get(position).getCreatedDate().trim() + " | " + updatedBy);
				commentDesc.setText(commentsList.get(position).getComments().trim());
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}

	}

	public int getCount() {
		super.getCount();
		return commentsList.size();
	}

}
