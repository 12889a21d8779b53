/*
 * Shows the detail of an inspection comment passed in the fragment arguments. When the
 * ENTITY_ACTIVITY feature is included, the "CommentsJSON" argument is parsed into EntityActivity
 * entries, one row is drawn per comment of the first entry, and a reply box is shown. A reply is
 * posted through EntityActivityHandler; on success the activity is fetched again by id and
 * redrawn. Without the feature, four plain text arguments fill fixed fields. The action-bar back
 * arrow opens a new InspNewCommentsFragment in the inspection container.
 */
package com.selvimex.pdi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;

public class InspNewCommentsDescription extends Fragment {

	/**
	 * Read once in onCreateView; displayInitializedValues does nothing when it is null.
	 */
	private Bundle bundle;
	private TextView txt_commentDate, txt_commentBy, txt_commentDesc, txt_comment_type;
	RelativeLayout rl_comments_rply,rl_comments;
	LinearLayout ll_reply;
	EditText et_comment_rply;
	Button btn_comment_rply;
	/**
	 * Read only in saveComments, so fetching it after displayInitializedValues in onCreateView is
	 * early enough.
	 */
	InspectionForm inspectionForm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.insp_comments_description, container, false);
		bundle = this.getArguments();
		setUpActionBar();
		// Views must be bound before displayInitializedValues writes to them.
		initializeViews(view);
		displayInitializedValues();
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		setHasOptionsMenu(true);
		displayFieldsBasedOnFeturesAndConditions();
		return view;
	}

	private void displayFieldsBasedOnFeturesAndConditions() {
		// Shows the reply section whenever the feature is included, even when the JSON holds no
		// comments.
		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY"))
			rl_comments_rply.setVisibility(View.VISIBLE);
	}

	private void initializeViews(View view) {
		txt_commentDate = (TextView) view.findViewById(R.id.txt_commentDate);
		txt_commentBy = (TextView) view.findViewById(R.id.txt_commentBy);
		txt_commentDesc = (TextView) view.findViewById(R.id.txt_commentDesc);
		txt_comment_type = (TextView) view.findViewById(R.id.txt_comment_Type);
		rl_comments_rply=(RelativeLayout) view.findViewById(R.id.rl_comments_rply);
		rl_comments=(RelativeLayout) view.findViewById(R.id.rl_comments);
		ll_reply=(LinearLayout) view.findViewById(R.id.ll_rply);
		et_comment_rply=(EditText) view.findViewById(R.id.et_comment_rply);
		btn_comment_rply=(Button)view.findViewById(R.id.btn_comment_rply);
	}

	/* Set Up Action Bar */
	private void setUpActionBar() {
		InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
		InspectionNewActivity.getInstance().setActionBarTitle(this.getString(R.string.inspection));
		InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each back tap builds a fresh comments list fragment and navigates to it in the
				// container id supplied by InspectionSpecs.
				InspNewCommentsFragment commentsFragment = new InspNewCommentsFragment();
				NavigationHandler.getInstance().navigateToFragment(
						InspectionSpecs.getInstance().getContainer_ID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						commentsFragment);
			}
		});

		InspectionNewActivity.getInstance().text_actionbar_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the title opens the action-bar spinner by simulating a click on it.
				InspectionNewActivity.getInstance().actionBarSpinner.performClick();
			}
		});
	}

	private void displayInitializedValues() {
		try {
			if (bundle != null) {
				// With the feature, the JSON argument is used instead and the four plain fields
				// are left unfilled; a missing argument is passed on as an empty string.
				if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY"))
					displayActivtyChanges(bundle.getString("CommentsJSON") != null ? bundle.getString("CommentsJSON") : "");
				else {
					// Any missing key shows as empty text instead of null.
					txt_commentDate.setText(bundle.getString("commentDate") != null ? bundle.getString("commentDate") : "");
					txt_commentBy.setText(bundle.getString("commentBy") != null ? bundle.getString("commentBy") : "");
					txt_commentDesc.setText(bundle.getString("commentDesc") != null ? bundle.getString("commentDesc") : "");
					txt_comment_type.setText(bundle.getString("comment_type") != null ? bundle.getString("comment_type") : "");
				}
			}
		}
		catch (Exception e) {
			// Any parse or view error is only printed, leaving the screen partly filled.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as current with NavigationHandler on every resume.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing here removes every item each time the menu is prepared, so this screen shows no
		// options.
		menu.clear();
	}

	private void displayActivtyChanges(String comments) {
		txt_comment_type.setText("Comments");
		// Only the first array entry is rendered; a null result or an empty array leaves the
		// static comment layout visible.
		final EntityActivity[] entity = new Gson().fromJson(comments, EntityActivity[].class);
		if (entity != null && entity.length > 0 && entity[0].getComments() != null) {
			ll_reply.setVisibility(View.VISIBLE);
			rl_comments_rply.setVisibility(View.VISIBLE);
			// Both params objects are shared by every row; the top margin of 7 is in pixels, as
			// LayoutParams margins are.
			TableLayout.LayoutParams llParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lparams.setMargins(0, 7, 0, 0);
			// The single-comment layout is hidden once rows are drawn from the activity.
			rl_comments.setVisibility(View.GONE);
			for (int i = 0; i < entity[0].getComments().size(); i++) {
				LinearLayout newlinlay = new LinearLayout(getActivity());
				newlinlay.setOrientation(LinearLayout.VERTICAL);
				newlinlay.setLayoutParams(lparams);
				TextView txt_date = new TextView(getActivity());
				txt_date.setTextColor(getResources().getColor(R.color.gray_bg));
				// Example: a comment with created date D and user U gets the header line "D | U",
				// with its text on the line below.
				txt_date.setText(entity[0].getComments().get(i).getCreatedDate() + " | " + entity[0].getComments().get(i).getCreatedByUser());
				TextView txt_desc = new TextView(getActivity());
				txt_desc.setTextColor(getResources().getColor(R.color.label_Value_text_color));
				txt_desc.setText(entity[0].getComments().get(i).getComments());
				txt_date.setLayoutParams(llParams);
				txt_desc.setLayoutParams(llParams);
				newlinlay.addView(txt_date);
				newlinlay.addView(txt_desc);
				// Rows are appended, so a redraw must first clear ll_reply, as the refresh after a
				// save does.
				ll_reply.addView(newlinlay);

			}
		}
		// The listener is set even when no rows were drawn; a null parse result makes the tap do
		// nothing.
		btn_comment_rply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(entity !=null)
					saveComments(entity);
			}
		});
	}

	private void saveComments(final EntityActivity[] entity) {
		// Blank input only shows a toast and sends nothing.
		if (et_comment_rply.getText() == null || et_comment_rply.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "Comment can not be empty...", Toast.LENGTH_SHORT).show();
		} else {
			final AsyncTaskListener listener = new AsyncTaskListener() {

				@Override
				public void OnTaskCompleted(MizeResponse response) {
					System.out.println("save---" + response);
					// A save counts as successful only with a non-null response, items and meta,
					// and a status equal to SUCCESS ignoring case; anything else shows a toast.
					if (response != null && response.getItems() != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

						// The saved activity is fetched again by the first entry's id. Its items
						// are re-serialized to JSON and drawn through displayActivtyChanges, the
						// same path the initial arguments take.
						EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) InspNewCommentsDescription.this.getActivity(), String.valueOf(entity[0].getId()), new AsyncTaskListener() {
							@Override
							public void OnTaskStarted() {

							}

							@Override
							public void OnTaskCompleted(MizeResponse response) {
								if (response != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null) {
									ll_reply.removeAllViews();
									Gson g = new Gson();
									String changes = g.toJson(response.getItems());
									displayActivtyChanges(changes);
								}
							}

							@Override
							public void OnTaskInProgress(int progress) {

							}
						}, false);
						// The reply box is cleared as soon as the fetch is requested, before its
						// result arrives.
						et_comment_rply.setText("");
					} else {
						Toast.makeText(getActivity(), "Something went wrong...", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskStarted() {

				}
			};

			// An empty array holds no activity to reply to, so nothing is sent.
			if (entity != null && entity.length > 0 && entity[0] != null) {
				Bundle bundle = new Bundle();
				EntityComment comment = new EntityComment();
				ArrayList<EntityComment> commentsList = new ArrayList<>();
				comment.setComments(et_comment_rply.getText().toString().trim());
				// The reply reuses the type of the first existing comment, or "External" when
				// there are none; that type also becomes the activity's subtype.
				if (entity[0].getComments() != null && entity[0].getComments().size() > 0)
					comment.setCommentType(entity[0].getComments().get(0).getCommentType());
				else
					comment.setCommentType("External");
				commentsList.add(comment);
				EntityActivity entityActivity = new EntityActivity();
				entityActivity.setId(entity[0].getId());
				entityActivity.setEntityCode(entity[0].getEntityCode());
				// The entity type comes from the first relation of the form's first entity
				// relation when every link in that chain is present; otherwise it is
				// "InspectionForm".
				entityActivity.setEntityType(inspectionForm != null && inspectionForm.getEntityRelations() != null && inspectionForm.getEntityRelations().size() > 0 && inspectionForm.getEntityRelations().get(0) != null &&
						inspectionForm.getEntityRelations().get(0).getEntityRelationList() != null && inspectionForm.getEntityRelations().get(0).getEntityRelationList().size() > 0 && inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0) != null
						&& inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0).getEntityType() != null ? inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0).getEntityType() : "InspectionForm");
				// The entity id is parsed from the entity code, so a non-numeric code makes
				// Long.valueOf throw NumberFormatException before anything is sent.
				entityActivity.setEntityId(Long.valueOf(entity[0].getEntityCode()));
				entityActivity.setType("Comment");
				entityActivity.setSubType(comment.getCommentType());
				entityActivity.setEntityStatus(entity[0].getEntityStatus());
				entityActivity.setComments(commentsList);
				// The whole activity, with its single new comment, is sent as JSON under the
				// "postString" key.
				bundle.putString("postString", new Gson().toJson(entityActivity));
				EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(), bundle, listener, false);

			}
		}
	}
}
