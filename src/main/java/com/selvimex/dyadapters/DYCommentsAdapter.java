/*
 * Binds a list of comments to list rows, filling in the author, date and body, and styles rows by
 * the logged-in user differently from the others. Each row keeps a ViewHolder in its tag so that
 * child lookups happen only when a row is inflated. The constructor chosen decides the extras. An
 * entity activity allows the delete control and the extension-based author and date. A comments
 * fragment allows highlighting of its selected comment. Deleting a comment goes from a
 * confirmation dialog to a server request, and on success the comment is removed from the shared
 * list and the rows are refreshed.
 */
package com.selvimex.dyadapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.fragments.EANewCommentsFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class DYCommentsAdapter extends BaseAdapter {
	/**
	 * Used for inflation, resources, dialogs, toasts and the session and feature lookups.
	 */
	AppCompatActivity context;
	/**
	 * Shared by reference with the caller; a successful delete removes items from this same list.
	 */
	List<EntityComment> globalCommentsList;
	LayoutInflater inflater;
	/**
	 * Stays null unless the first constructor is used, which turns off the delete control and the
	 * extension override.
	 */
	EntityActivity entityActivity;

	/**
	 * Set only by the third constructor; without it no row is ever highlighted.
	 */
	EANewCommentsFragment eaNewCommentsFragment;

	public DYCommentsAdapter(AppCompatActivity context, List<EntityComment> globalCommentsList, EntityActivity entityActivity) {

		this.context = context;
		this.globalCommentsList = globalCommentsList;
		this.entityActivity = entityActivity;
		inflater = LayoutInflater.from(this.context);
	}

	public DYCommentsAdapter(AppCompatActivity context, List<EntityComment> globalCommentsList) {

		this.context = context;
		this.globalCommentsList = globalCommentsList;
		inflater = LayoutInflater.from(this.context);
	}

	public DYCommentsAdapter(AppCompatActivity context, List<EntityComment> globalCommentsList, EANewCommentsFragment eaNewCommentsFragment) {

		this.context = context;
		this.globalCommentsList = globalCommentsList;
		this.eaNewCommentsFragment = eaNewCommentsFragment;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * A null list shows no rows.
	 */
	public int getCount() {

		if (globalCommentsList != null) {
			return globalCommentsList.size();

		} else {
			return 0;

		}
	}

	public EntityComment getItem(int position) {
		return globalCommentsList.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when a comment is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views once per inflated row and applies the icon font to the two user
	 * icons and the delete control.
	 */
	public class ViewHolder {
		TextView txt_comments_date_time;
		CardView card_view_comments;
		public TextView txt_comment_body;
		public TextView txt_comment_user;
		TextView txt_user_other_img;
		TextView txt_user_me_img;
		public LinearLayout ll_comment_body;
		TextView txt_comment_delete;
		LinearLayout ll_comment;

		public ViewHolder(View v) {

			txt_comments_date_time = (TextView) v
					.findViewById(R.id.txt_comments_date_time);

			card_view_comments = (CardView) v
					.findViewById(R.id.card_view_comments);

			txt_comment_body = (TextView) v.findViewById(R.id.txt_comment_body);

			txt_comment_user = (TextView) v.findViewById(R.id.txt_comment_user);

			txt_user_other_img = (TextView) v.findViewById(R.id.txt_user_other_img);

			txt_user_me_img = (TextView) v.findViewById(R.id.txt_user_me_img);

			ll_comment_body = (LinearLayout) v
					.findViewById(R.id.ll_comment_body);

			txt_comment_delete = (TextView) v
					.findViewById(R.id.txt_comment_delete);


			ll_comment = (LinearLayout) v
					.findViewById(R.id.ll_comment);
			// The font is read from assets each time a new row is inflated, not when a row is
			// recycled.
			Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
			txt_user_me_img.setTypeface(myFont);
			txt_comment_delete.setTypeface(myFont);
			txt_user_other_img.setTypeface(myFont);

		}

	}

	/**
	 * Reuses arg1 when given, otherwise inflates a new row. The author, body, date, colours, icons
	 * and alignment are then set on every call so that a recycled row does not show the previous
	 * comment's values.
	 */
	public View getView(final int position, View arg1, ViewGroup arg2) {

		View view;
		ViewHolder holder;

		if (arg1 == null) {

			view = inflater.inflate(R.layout.mzcomments_view_item, arg2, false);

			holder = new ViewHolder(view);
			view.setTag(holder);

		} else {

			view = arg1;
			holder = (ViewHolder) view.getTag();

		}


		// Under this feature, a comment whose numeric id equals the activity extension's id, with
		// an extension code of SalesForce or Remedy in any case, shows the extension's third value
		// as the author and its date-time as the date. For example, an id of "42" parses to 42 and
		// matches an extension id of 42.
		if(AccessControlManager.getInstance().isFeatureIncluded(context,"FEATURE_TRIMBLE_CLIENT")) {
			Long commentId = null;
			if (globalCommentsList.get(position).getId() != null) {
				// A non-numeric id is caught and leaves commentId null, which sends the row to the
				// plain author and date branch.
				try {
					commentId = Long.parseLong(globalCommentsList.get(position).getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (entityActivity != null && entityActivity.getExtension() != null && commentId != null && entityActivity.getExtension().getId() != null && entityActivity.getExtension().getId().equals(commentId) && entityActivity.getExtension().getExtn01Code() != null && (entityActivity.getExtension().getExtn01Code().equalsIgnoreCase("SalesForce") || entityActivity.getExtension().getExtn01Code().equalsIgnoreCase("Remedy"))) {
				holder.txt_comment_user.setText("- " + entityActivity.getExtension().getExtn03Value());
				holder.txt_comments_date_time
						.setText(entityActivity.getExtension().getExtn01DateTime());


			} else {
				if (globalCommentsList.get(position).getCreatedByUser() != null)

				{
					holder.txt_comment_user.setText("- "
							+ globalCommentsList.get(position).getCreatedByUser());
				} else {
					holder.txt_comment_user.setText("");
				}
				if (globalCommentsList.get(position).getCreatedDate() != null) {
					holder.txt_comments_date_time
							.setText(globalCommentsList.get(position)
									.getCreatedDate());

				} else {
					holder.txt_comments_date_time.setText("");
				}

			}
		}else{
			if (globalCommentsList.get(position).getCreatedByUser() != null)

			{
				holder.txt_comment_user.setText("- "
						+ globalCommentsList.get(position).getCreatedByUser());
			} else {
				holder.txt_comment_user.setText("");
			}

			if (globalCommentsList.get(position).getCreatedDate() != null) {
				holder.txt_comments_date_time
						.setText(globalCommentsList.get(position)
								.getCreatedDate());

			} else {
				holder.txt_comments_date_time.setText("");
			}
		}

		// Default colours are set first so that a row recycled from a highlighted one goes back to
		// white; the next block overrides them only for the selected comment.
		holder.ll_comment_body.setBackgroundColor(context.getResources()
				.getColor(R.color.white));
		holder.txt_comment_body.setTextColor(context.getResources().getColor(
				R.color.comments_desc_color));
		holder.txt_comment_user.setTextColor(context.getResources().getColor(
				R.color.comments_desc_color));


		if (globalCommentsList != null && globalCommentsList.size() > 0
				&& globalCommentsList.get(position) != null
				&& globalCommentsList.get(position).getId() != null){
			// The selected id is compared with the comment id ignoring case.
			if(eaNewCommentsFragment!=null && eaNewCommentsFragment.getSelectedCommentId()!=null && eaNewCommentsFragment.getSelectedCommentId().equalsIgnoreCase(globalCommentsList.get(position).getId())) {
				holder.ll_comment_body.setBackgroundColor(context.getResources().getColor(R.color.activity_bottom_optins_header));
				holder.txt_comment_body.setTextColor(context.getResources().getColor(R.color.white));
				holder.txt_comment_user.setTextColor(context.getResources().getColor(R.color.white));
			}

		}

		if (globalCommentsList.get(position).getComments() != null)
			holder.txt_comment_body.setText(globalCommentsList.get(position)
					.getComments());
		else
			holder.txt_comment_body.setText("");

		// A non-null creation date is set again here, so it replaces any extension date-time
		// chosen above.
		if (globalCommentsList.get(position).getCreatedDate() != null) {
			holder.txt_comments_date_time.setText(globalCommentsList.get(
					position).getCreatedDate());

		}

		// The delete control is shown only when an entity activity is present and the delete
		// function is available. The listener looks up the comment at this position when tapped.
		if (this.entityActivity != null) {

			if (EntityActivityHandler.getInstance().isEACommentDeleteFnAvailable(context)) {
				holder.txt_comment_delete.setVisibility(View.VISIBLE);
				holder.txt_comment_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteDialog(entityActivity, globalCommentsList.get(position));
					}
				});
			}
		}

		// A row whose author equals the session user's name, ignoring case, gets the "me" icon, a
		// right-aligned date and the user background; every other row gets the "other" icon, left
		// alignment and a white card.
		if (globalCommentsList != null
				&& globalCommentsList.get(position) != null
				&& globalCommentsList.get(position).getCreatedByUser() != null
				&& globalCommentsList
				.get(position)
				.getCreatedByUser()
				.equalsIgnoreCase(
						CommonUtilities.getInstance().getUserSessionInfo(context)
								.getName())) {

			holder.txt_user_me_img.setVisibility(View.VISIBLE);

			holder.txt_user_other_img.setVisibility(View.GONE);
			holder.txt_comments_date_time.setGravity(Gravity.RIGHT);

			holder.card_view_comments.setCardBackgroundColor(context
					.getResources().getColor(
							R.color.global_comments_user_background_color));
		} else {

			holder.txt_user_other_img.setVisibility(View.VISIBLE);
			holder.txt_user_me_img.setVisibility(View.GONE);
			holder.txt_comments_date_time.setGravity(Gravity.LEFT);

			holder.card_view_comments.setCardBackgroundColor(context
					.getResources().getColor(R.color.white));
		}

		return view;
	}

	/**
	 * The dialog cannot be dismissed with back; only Delete calls deleteActivity, and Cancel just
	 * closes it.
	 */
	public void showDeleteDialog(final EntityActivity entityActivity, final EntityComment entityComment) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Do you want to delete this comment ?")
				.setCancelable(false)
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						deleteActivity(entityActivity, entityComment);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.setTitle("Info");
		alert.show();
	}


	/**
	 * Replaces the activity's comments with a one-element list holding only the chosen comment,
	 * serializes the whole activity with Gson under "postString", tags the request as COMMENT and
	 * sends it for deletion. The activity passed in keeps that replaced list afterwards.
	 */
	public void deleteActivity(EntityActivity entityActivity, final EntityComment entityComment) {

		if (entityActivity != null) {

			Bundle postData = new Bundle();
			ArrayList<EntityComment> commentList = new ArrayList();
			commentList.add(entityComment);

			entityActivity.setComments(null);
			entityActivity.setComments(commentList);

			Gson gson = new Gson();
			String commentJson = gson.toJson(entityActivity, EntityActivity.class);

			postData.putString("postString", commentJson);

			postData.putString("ACTIVITY_TYPE", "COMMENT");

			EntityActivityHandler.getInstance().deleteEntityActivity(context, postData, new AsyncTaskListener() {
				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {

					// Success needs a response, a meta block and a status of SUCCESS in any case;
					// only then is the comment removed from the shared list and the rows redrawn,
					// otherwise the list is left unchanged.
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						Toast.makeText(context, "Comment Deleted Successfully", Toast.LENGTH_SHORT).show();
						globalCommentsList.remove(entityComment);
						DYCommentsAdapter.this.notifyDataSetChanged();
					} else {
						Toast.makeText(context, "Comment Deletion failed, please try again..", Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void OnTaskStarted() {

				}
			}, false);

		} else {
			// Reached when no entity activity is given; nothing is sent.
			Toast.makeText(context, "Something went wrong please try again..", Toast.LENGTH_SHORT).show();

		}

	}
}
