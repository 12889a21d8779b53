/*
 * Shows the comments of type "Part" from the service entity held by SupportProductDetails as a
 * list inside the support view activity's shared fragment container. onCreateView reads the shared
 * typeface and entity, sets up the activity's static action bar views, binds this layout's arrows
 * and child spinner, fills the list and applies a localized header label. The arrows move to the
 * parts list or the resolution info fragment. Tapping a comment passes its date, author and text
 * in a Bundle to a description fragment, tagged so that fragment's back button returns here. The
 * edit, copy and delete menu options hand off to SupportActionHandler.
 */
package com.selvimex.support.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportViewExternalCommentsListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

public class SupportViewPartCommentsDetailsFragment extends Fragment implements Constants {

	/**
	 * Set in onCreateView before initializeViews runs, because initializeViews applies it to both
	 * arrow text views.
	 */
	Typeface typeFace;

	private TextView leftArrow, rightArrow, prodInfoHeaderTxt;

	private RelativeLayout layout_supportPartsComment;

	private ListView listView_supportPartsComments;

	private ServiceEntity serviceEntity;

	/**
	 * Recreated on every onCreateView, so coming back to this fragment rebuilds the list rather
	 * than adding to the old entries; its indexes are the ones the list view's positions refer to.
	 */
	private List<EntityComment> supportPartsCommentList;

	private SupportViewExternalCommentsListAdapter supportViewPartsCommentsListAdapter;

	private ActionBarSpinner tv_spinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.support_view_parts_comments_details, null);
		typeFace = SupportSpecs.getInstance().typeFace;
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		// A fresh empty list per view, which displayCommnetDetails then fills.
		supportPartsCommentList = new ArrayList<EntityComment>();

		// initializeViews has to come before the two listeners below, since leftArrow and
		// rightArrow stay null until it assigns them.
		initializeActionBar();
		initializeViews(view);
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The left arrow goes back to the parts list, and the right arrow goes on to
				// resolution info, both in the container ID from SupportSpecs.
				final Fragment frag = new SupportViewPartListFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), frag);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final Fragment frag = new SupportViewResolutionInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), frag);

			}
		});
		// This must run before displayLocaleLabels, because it assigns prodInfoHeaderTxt, which
		// displayLocaleLabels writes to.
		addingSupportProductChildSpinner(view);
		displayCommnetDetails();
		setHasOptionsMenu(true);
		displayLocaleLabels(view);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		return view;
	}

	/**
	 * Sets up the activity's static action bar views for this screen: the title and record ID are
	 * shown, the title becomes the parts label, the back arrow returns to SupportViewFragment, and
	 * a tap on the title opens the action bar dropdown.
	 */
	private void initializeActionBar() {

		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_PARTS));
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);

		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Fragment fragment = new SupportViewFragment();

				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
			}
		});

		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});

	}

	private void initializeViews(View view) {

		layout_supportPartsComment = (RelativeLayout) view.findViewById(R.id.layout_supportPartsComment);
		listView_supportPartsComments = (ListView) view.findViewById(R.id.listView_supportPartComments);
		leftArrow = (TextView) view.findViewById(R.id.support_image_parts_arrow2_prev);
		rightArrow = (TextView) view.findViewById(R.id.support_image_parts_arrow2_next);
		leftArrow.setTypeface(typeFace);
		leftArrow.bringToFront();
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment with NavigationHandler as the current one each time it resumes,
		// not only when its view is first created.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.support_edit) {
			// The global edit-mode flag is set before the handler is asked to open the new-record
			// screen.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity(3);
			return true;
		} else if (item.getItemId() == R.id.support_copy) {

			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		} else if (item.getItemId() == R.id.support_delete) {

			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());

		}
		return false;
	}

	private void addingSupportProductChildSpinner(View view) {
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_parts_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sup_parts_dropdown);

		// A tap on the header text opens the spinner, so the header acts as the spinner's visible
		// trigger.
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});

		/*
		 * Fill the spinner with the PARTS child items, if any
		 */

		if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("PARTS") != null) {
			// The adapter is set only when the child items map is non-null, non-empty and has a
			// "PARTS" entry; otherwise the spinner has no adapter.
			SupportActionBarChildSpinnerAdapter mAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("PARTS"));
			tv_spinner.setAdapter(mAdapter);
		}

		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The selected position indexes the "PARTS" list directly, and that item's code is
				// passed to goToFragment; this depends on the adapter having been built from that
				// same list.
				SupportActionHandler.getInstance().goToFragment(((SupportSummaryDomain) ((ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("PARTS")).get(position)).getCode(), true);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private void displayCommnetDetails() {

		// With no entity or no comments, neither an adapter nor a click listener is set, so the
		// list stays empty.
		if (serviceEntity != null && serviceEntity.getComments() != null && serviceEntity.getComments().size() > 0) {
			for (int i = 0; i < serviceEntity.getComments().size(); i++) {

				// Only comments whose type equals "Part", ignoring case, go into this fragment's
				// list; a comment with no type is not listed.
				if ("Part".equalsIgnoreCase(serviceEntity.getComments().get(i).getCommentType())) {
					supportPartsCommentList.add(serviceEntity.getComments().get(i));
				}
			}

			// The adapter gets the filtered list, so list positions map to supportPartsCommentList
			// and not to the entity's full comment list. For example, with entity comments
			// [Product, Part, Part], positions 0 and 1 map to entity indexes 1 and 2.
			supportViewPartsCommentsListAdapter = new SupportViewExternalCommentsListAdapter(SupportSpecs.getInstance().getActivityInstance(), supportPartsCommentList);

			listView_supportPartsComments.setAdapter(supportViewPartsCommentsListAdapter);

			listView_supportPartsComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Any exception while building the bundle or navigating is printed, and the
					// tap then does nothing.
					try {
						Bundle bundle = new Bundle();
						bundle.putString("commentDate", supportPartsCommentList.get(position).getCreatedDate());
						bundle.putString("commentBy", supportPartsCommentList.get(position).getCreatedByUser());
						bundle.putString("commentDesc", supportPartsCommentList.get(position).getComments());
						// backstack added to navigate the appropriate view from the description fragment back button
						bundle.putString("backstack", "Part");

						final Fragment frag = new SupportViewProductCommentsDesccription();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), frag, bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

	}
	
	public void displayLocaleLabels(View view) {
		// The header text is replaced only when a localized value exists for the comments label
		// key; otherwise the text from the layout stays.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)) != null)
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
	}
}
