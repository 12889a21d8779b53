/*
 * Shows a list of EntityComment entries, each in a registration_comment_row. Every row carries the
 * comment text, the user who last updated it and its creation date. getView inflates a new row on
 * every call, and populateRow copies the fields under null checks and a catch-all handler.
 */
package com.selvimex.registration.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.registration.R;

import java.util.List;

public class RegistrationNewCommentAdapter extends ArrayAdapter<EntityComment> {
	private List<EntityComment> commentsList;
	private AppCompatActivity activity;
	private int rowLayout;
	/**
	 * Loaded once per adapter in the constructor rather than once per row.
	 */
	private Typeface typeFace;

	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	public RegistrationNewCommentAdapter(AppCompatActivity activity,
			List<EntityComment> commentsList) {
		super(activity, R.layout.registration_comment_row, commentsList);
		this.activity = activity;
		this.rowLayout = R.layout.registration_comment_row;
		this.commentsList = commentsList;
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The convertView argument is ignored, so each call inflates a new row.
		View getView = activity.getLayoutInflater().inflate(rowLayout,
				parent, false);
		populateRow(getView, position);
		return getView;
	}

	private void populateRow(View view, int position) {
		TextView comment = view.findViewById(R.id.comment);
		TextView commentBy = view.findViewById(R.id.commentBy);

		TextView commentDate_Time = view.findViewById(R.id.comment_date_time);
		// Any exception while reading the list, such as a position past its end, is printed and
		// swallowed. The row is still returned, with whatever text was set before the failure.
		try {
			// A null list leaves all three text views as the layout defines them.
			if (this.commentsList != null) {
				if(this.commentsList.get(position).getComments()!=null) {
					comment.setText(this.commentsList.get(position).getComments());
				}
				// Author and date are shown only when the comment text is non-null. An author
				// value of null or empty is skipped.
				if(this.commentsList.get(position).getComments()!=null){
					if(this.commentsList.get(position).getUpdatedByUser()!=null && !this.commentsList.get(position).getUpdatedByUser().isEmpty())
					commentBy.setText(this.commentsList.get(position).getUpdatedByUser());
				}
				if(this.commentsList.get(position).getComments()!=null){
					if(this.commentsList.get(position).getCreatedDate()!=null)
						commentDate_Time.setText(this.commentsList.get(position).getCreatedDate());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
