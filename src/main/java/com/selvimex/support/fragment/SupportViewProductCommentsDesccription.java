/*
 * Shows support comments for a product or part, either as a list parsed from JSON or as one
 * comment passed in separate arguments. onCreateView inflates the layout and binds its views, then
 * configures the host activity's shared action bar widgets. It then fills the content from the
 * "CommentsJSON" argument when present, and from the single-comment arguments otherwise. Branding
 * is applied last, because it restyles views that initializeViews bound. The back arrow routes to
 * the part or product comments details screen, depending on the "backstack" argument.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportViewProductCommentsDesccription extends Fragment{

	
	
	/**
	 * Bound to R.id.ll_rply; the JSON path adds one vertical block per comment to it.
	 */
	private LinearLayout ll_dynamic;
	private RelativeLayout ll_comment_rply;
	/**
	 * Fragment arguments captured in onCreateView; later read by the back-arrow listeners and
	 * displayInitializedValues, and may be null.
	 */
	private Bundle bundle;
	/**
	 * Bound to R.id.ll_comments, the single-comment block; hidden when the JSON list is rendered
	 * so only the dynamic rows show.
	 */
	private LinearLayout ll_prev;
	/**
	 * Hidden by setUpActionBar when the first client feature flag is on, since the comment type
	 * then moves into the action bar.
	 */
	LinearLayout ll_comment_header;
	
	private TextView txt_support_commentDate;
	private TextView txt_support_commentBy;
	private TextView txt_support_commentDesc;
	private TextView txt_comment_type;
	
	/**
	 * Starts as a default instance and is replaced in initBrandPropertiesObject.
	 */
	public MZSupportBrandProperties mzSupportBrandProps= new MZSupportBrandProperties();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View RootView = inflater.inflate(R.layout.support_product_comments_description, container, false);


		// Must be assigned before setUpActionBar, which reads "comment_type" and "backstack" from
		// it.
		bundle = getArguments();
		// Views are bound first because setUpActionBar hides ll_comment_header.
		initializeViews(RootView);
		setUpActionBar();
		
		if (bundle != null && bundle.get("CommentsJSON") != null) {
			
			// toString on the stored value lets any argument type reach Gson as text.
			displayActivtyChanges(bundle.get("CommentsJSON").toString());
			
		}else{
			displayInitializedValues();
		}
		
		
		// Branding touches only the three static TextViews; rows built in displayActivtyChanges
		// keep their resource colors and default sizes.
		initBrandPropertiesObject();
		applyBranding(RootView);
		
		return RootView;
	
	}

	/** Renders every comment of the first activity in the JSON array as a date/user line followed by its text. */
	private void displayActivtyChanges(String str) {

		// Gson parses a JSON array into EntityActivity[]; only the first element's comments are
		// shown.
		EntityActivity[] entityActivity = new Gson().fromJson(str, EntityActivity[].class);
		
		
		// With an empty array or no comments on the first element, nothing changes: ll_dynamic
		// keeps its layout visibility and ll_prev stays shown.
		if(entityActivity != null && entityActivity.length >0 && entityActivity[0].getComments() != null){
			ll_dynamic.setVisibility(View.VISIBLE);
			// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the vertical
			// LinearLayout parent accepts it; one instance is shared by every TextView.
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so each comment block sits 7 px below the one before it.
			headerParams.setMargins(0, 7, 0, 0);
			ll_prev.setVisibility(View.GONE);
			
				// For each comment, the first line is "createdDate | createdByUser"; for example,
				// date D and user U give "D | U". The comment text goes under it.
				int i = 0;
				while(i < entityActivity[0].getComments().size()){
					
					LinearLayout linearLayout = new LinearLayout(getActivity());
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					linearLayout.setLayoutParams(headerParams);
					
					TextView txt_comment_date = new TextView(getActivity());
					txt_comment_date.setTextColor(getResources().getColor(R.color.gray_bg));
					txt_comment_date.setText(entityActivity[0].getComments().get(i).getCreatedDate() +" | "+entityActivity[0].getComments().get(i).getCreatedByUser());
					
					TextView txt_comment_desc = new TextView(getActivity());
					txt_comment_desc.setTextColor(getResources().getColor(R.color.label_Value_text_color));
					txt_comment_desc.setText(entityActivity[0].getComments().get(i).getComments());
					
					txt_comment_date.setLayoutParams(params);
					txt_comment_desc.setLayoutParams(params);

					linearLayout.addView(txt_comment_date);
					linearLayout.addView(txt_comment_desc);
					
					ll_dynamic.addView(linearLayout);
				
					
					i++;
				}
			
			
		}
	
	}
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without this, onPrepareOptionsMenu would not be called for this fragment.
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {		
		super.onPrepareOptionsMenu(menu);
		// Clears every item that the activity or other fragments added, each time the menu is
		// prepared.
		menu.clear();
	}
	
	
	
	private void setUpActionBar() {
		// These action bar widgets are static fields on SupportViewActivity shared across
		// fragments, so this overwrites what the previous screen set, listeners included.
		SupportViewActivity.titleLayout.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

		// First flag: hides the spinner and title, switches to a close icon, puts "comment_type"
		// (or the localized "Comments" label) in the record-id slot, and hides the in-page header.
		// Second flag titles the bar with the support request string; otherwise the support
		// product string is used.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){

			SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.GONE);
			SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
			SupportViewActivity.text_back_arrow_img.setText(R.string.SUPPORT_ICON_CLOSE);

			SupportViewActivity.text_actionbar_Record_id.setText(bundle.getString("comment_type",
					LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,
							R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS)));

			ll_comment_header.setVisibility(View.GONE);

		}else if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT")){

			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
					getString(R.string.SUPPORT_REQUEST));

		}else{

			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
					getString(R.string.SUPPORT_PRODUCT));

		}

		
		// "backstack" equal to "Part", ignoring case, returns to part comment details; any other
		// value, or none, returns to product comment details.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				try{
					if(bundle != null && bundle.getString("backstack") != null && bundle.getString("backstack").equalsIgnoreCase("Part")){
						SupportViewPartCommentsDetailsFragment fragment = new SupportViewPartCommentsDetailsFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
					}else{
						SupportViewProductCommentsDetailsFragment fragment = new SupportViewProductCommentsDetailsFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
					}
					// Puts the service entity code back in the record-id slot, which the
					// first-flag branch had filled with the comment type.
					if(SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null){
						SupportViewActivity.text_actionbar_Record_id.setText(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Replaces any title click listener an earlier screen set with one that does nothing.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Title taps are ignored on this screen.
			}
		});
		
	}

	/** Sets up the action bar title and back navigation to the comments list. */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.title_activity_support));
		SupportViewActivity.layout_spinner.setVisibility(View.GONE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				try{
					// Uses the same routing as the back listener in setUpActionBar, but leaves the
					// record-id text unchanged.
					if(bundle != null && bundle.getString("backstack") != null && bundle.getString("backstack").equalsIgnoreCase("Part")){
						SupportViewPartCommentsDetailsFragment fragment = new SupportViewPartCommentsDetailsFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
					}else{
						SupportViewProductCommentsDetailsFragment fragment = new SupportViewProductCommentsDetailsFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragment);
					}

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Title taps are ignored on this screen.
			}
		});
		
	}

	private void initializeViews(View RootView) {
		// The view ids differ from the field names: ll_dynamic is ll_rply, ll_prev is ll_comments,
		// ll_comment_rply is ll_comments_rply.
		ll_dynamic = (LinearLayout) RootView.findViewById(R.id.ll_rply);
		txt_support_commentDate = (TextView)RootView.findViewById(R.id.txt_support_commentDate);
		txt_support_commentBy = (TextView)RootView.findViewById(R.id.txt_support_commentBy);
		txt_support_commentDesc = (TextView)RootView.findViewById(R.id.txt_support_commentDesc);
		txt_comment_type = (TextView)RootView.findViewById(R.id.txt_comment_Type);
		ll_comment_header = (LinearLayout)RootView.findViewById(R.id.ll_comment_header);

		ll_prev = (LinearLayout) RootView.findViewById(R.id.ll_comments);
		ll_comment_rply = (RelativeLayout) RootView.findViewById(R.id.ll_comments_rply);
		// The reply section stays hidden on this screen.
		ll_comment_rply.setVisibility(View.GONE);
		
	}

	private void displayInitializedValues() {
		try{
			if(bundle != null){

				// Missing date, author and text become "". comment_type is passed as is, and
				// TextView shows null as empty text.
				txt_support_commentDate.setText(bundle.getString("commentDate") != null ? bundle.getString("commentDate") : "");
				txt_support_commentBy.setText(bundle.getString("commentBy") != null ? bundle.getString("commentBy") : "");
				txt_support_commentDesc.setText(bundle.getString("commentDesc") != null ? bundle.getString("commentDesc") : "");
				txt_comment_type.setText(bundle.getString("comment_type"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Registers this fragment as current on every resume. The spinner icon is hidden again
		// because other screens may have shown it.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		if(item.getItemId()==R.id.support_edit){
			// The global edit flag is set before moving to the new-support screen, so that screen
			// starts in edit mode.
			SupportConstants.IS_IN_EDIT_MODE=true;
			SupportActionHandler.getInstance().moveToSupportNewActivity(3);
			return true;
			
		}
		
		else if(item.getItemId()==R.id.support_copy){
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
			
		}
		

		else if(item.getItemId()==R.id.support_delete){
			
			// Delete asks for confirmation on the current service entity and then reaches the
			// final return false.
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity()); 
		}
		
		return false;
	}

	/** Loads the support branding properties, falling back to defaults when none are stored.
	 * 
	 */
	private void initBrandPropertiesObject(){
		// Properties are looked up by fully qualified class name. A null result becomes a default
		// object, so applyBranding always gets an instance.
		mzSupportBrandProps =(MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps==null){
			mzSupportBrandProps=new MZSupportBrandProperties();
		}
	}
	
	public void applyBranding(View rootView){
	
		
		// Each property applies only when non-null and non-empty. Sizes go through
		// Float.parseFloat into setTextSize, which uses sp, so "14" gives 14sp. Colors go through
		// Color.parseColor, which throws on a malformed string. The date gets only a size; author
		// and text get size and color.
		if(mzSupportBrandProps!=null){
			if (mzSupportBrandProps.getInbxProdIdcommentDateTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentDateTxtSize().equals("")) {
				txt_support_commentDate.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getInbxProdIdcommentDateTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdcommentIDTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentIDTxtSize().equals("")) {
				txt_support_commentBy.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getInbxProdIdcommentIDTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdcommentIDTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentIDTxtColor().equals("")) {
				txt_support_commentBy.setTextColor(Color.parseColor(mzSupportBrandProps
						.getInbxProdIdcommentIDTxtColor()));
			}
			if (mzSupportBrandProps.getInbxProdIdcommentDescTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentDescTxtSize().equals("")) {
				txt_support_commentDesc.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getInbxProdIdcommentDescTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdcommentDescTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentDescTxtColor().equals("")) {
				txt_support_commentDesc.setTextColor(Color.parseColor(mzSupportBrandProps
						.getInbxProdIdcommentDescTxtColor()));
			}
		}
}
	
	
}
