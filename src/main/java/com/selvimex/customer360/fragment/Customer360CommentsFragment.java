/*
 * Shows a business entity's comments in two lists, external and internal, using the entity held by
 * the Customer360ViewActivity singleton. onCreateView reads the entity and the icon font, binds
 * the views, wires the prev/next arrows to the activity's paging, splits the comments into two
 * lists backed by adapters, and applies localized headers. Last, it hides the internal section
 * unless the session user's business entity type is "company". Tapping a row opens
 * CustomerDetailsActivity with that comment's id, text and "date | user" string. onResume hands
 * the section-name view to the activity so it can show the screen number.
 */
package com.selvimex.customer360.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.customer360.common.CommentsListViewAdapter;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityComment;

import java.util.ArrayList;
import java.util.List;

public class Customer360CommentsFragment extends Fragment {
	
	/**
	 * Read from the activity once per onCreateView; when it is null, no adapters or click
	 * listeners are set and both lists stay empty.
	 */
	BusinessEntity businessEntityObj;
	private CommentsListViewAdapter externalCommentsListAdapter;
	private CommentsListViewAdapter internalCommentsListAdapter;
	
	LinearLayout layoutInternal;
	LinearLayout layoutExternal;
	
	private ListView listViewExternal;
	private ListView listViewInternal;
	
	/**
	 * Icon font applied to the arrow TextViews, so their glyph text draws as arrows.
	 */
	Typeface typeFace;
	
	/**
	 * Each onCreateView builds these lists fresh, so a recreated view does not add the same
	 * comments twice. They back the adapters, and a clicked row's position indexes the matching
	 * list.
	 */
	List<EntityComment> internalList;
	List<EntityComment> externalList;
	
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView screenCount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View rootView = inflater.inflate(
	            R.layout.customer360_comments_details, container, false);
	    typeFace = Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
	    
	    businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
	    
	    internalList = new ArrayList<EntityComment>();
	    externalList = new ArrayList<EntityComment>();
	    
	    // Must run before the arrow setup below, because it assigns leftArrow and rightArrow;
	    // calling setTypeface on the unassigned fields would throw.
	    initializeViews(rootView);
	    
	    leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Customer360ViewActivity.getInstance().moveToPrev();
				
			}
		});
	
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Customer360ViewActivity.getInstance().moveToNext();
				
			}
		});
		
		// Sets the activity's shared static back-arrow view to the font glyph string.
		Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
		
		displayCommentDetails();
		 
		displayLocaleLabels(rootView);
		
		// Runs after the lists are bound, so the internal list is filled and given an adapter even
		// when its section ends up hidden.
		checkPrivilegeToShowComments();
				
	    return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Done in onResume rather than onCreateView, so the header is updated every time this page
		// becomes visible again, for example after paging back to it.
		Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
	}
	
	// Internal comments are only shown to users of a "company" business entity
	private void checkPrivilegeToShowComments() {
		
		// The type code is compared without regard to case, so "Company" or "COMPANY" also shows
		// the section; a missing session hides it.
		if(CommonUtilities.getInstance().getUserSessionInfo(getActivity()) == null || !CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode().toString().equalsIgnoreCase("company")) {
			
			layoutInternal.setVisibility(View.GONE);
		
		} else {
			
			layoutInternal.setVisibility(View.VISIBLE);
		}
	}
	
	private void initializeViews(View rootView){
		leftArrow = (TextView) rootView.findViewById(R.id.cust_info_image_arrow_prev);	
		rightArrow = (TextView) rootView.findViewById(R.id.cust_info_image_arrow_next);	
		listViewExternal = (ListView) rootView.findViewById(R.id.listViewExternal);
		screenCount = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name);
		listViewInternal = (ListView) rootView.findViewById(R.id.listViewInternal);
		layoutInternal = (LinearLayout) rootView.findViewById(R.id.layoutInternal);
		layoutExternal = (LinearLayout) rootView.findViewById(R.id.layoutExternal);
	}
	
	/**
	 * Each comment goes into at most one list. A type that is neither "External" nor "Internal",
	 * including a missing type, is dropped.
	 */
	private void displayCommentDetails(){
		try{
		if(businessEntityObj != null){
			
			
			// With no comments, the code still builds adapters over the two empty lists below.
			if(businessEntityObj.getComments() != null && businessEntityObj.getComments().size() > 0){
				
				for(int i =0; i < businessEntityObj.getComments().size() ; i++){
					// Type matching ignores case: "EXTERNAL" goes to externalList, "internal" goes
					// to internalList.
					if("External".equalsIgnoreCase(businessEntityObj.getComments().get(i).getCommentType())){
						externalList.add(businessEntityObj.getComments().get(i));
					}
					if("Internal".equalsIgnoreCase(businessEntityObj.getComments().get(i).getCommentType())){			
						internalList.add(businessEntityObj.getComments().get(i));		
					}
				}
			}
			
			// Both adapters wrap the same list objects that the click listeners index with the
			// clicked position.
			externalCommentsListAdapter =  new CommentsListViewAdapter (Customer360ViewActivity.getInstance() , externalList);
			listViewExternal.setAdapter(externalCommentsListAdapter);
			
			internalCommentsListAdapter = new CommentsListViewAdapter(Customer360ViewActivity.getInstance(), internalList);
			listViewInternal.setAdapter(internalCommentsListAdapter);
			
			listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    try {
                        Bundle bundle = new Bundle();

                        // The id, comment text and created date are trimmed, so a null in any of
                        // them throws; the catch below then swallows it and no activity starts.
                        bundle.putString("Id", externalList.get(position).getId().trim());
                        bundle.putString("SCREEN_NAME", "comments");
                        bundle.putString("commentDesc", externalList.get(position).getComments().trim());
                        String uName = externalList.get(position).getUpdatedByUser();
                        // The user name is joined untrimmed after the date, giving "date | user".
                        bundle.putString("commentDate", externalList.get(position).getCreatedDate().trim() + " | " + uName);
                        final Intent intent = new Intent(Customer360ViewActivity.getInstance(), CustomerDetailsActivity.class);
                        intent.putExtras(bundle);
                        Customer360ViewActivity.getInstance().startActivity(intent);

                    } catch (Exception e) {
                        // The failure is only printed, so the tap does nothing visible.
                        e.printStackTrace();
                    }
                }

            });
			
			listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
					
					try{
						Bundle bundle = new Bundle();
						
						// Builds the same extras as the external listener, read from internalList
						// instead.
						bundle.putString("Id", internalList.get(position).getId().trim());
						bundle.putString("SCREEN_NAME", "comments");
						bundle.putString("commentDesc", internalList.get(position).getComments().trim());
						 String uName = internalList.get(position).getUpdatedByUser();
						bundle.putString("commentDate",  internalList.get(position).getCreatedDate().trim() +" | "+uName);
					
						final Intent intent = new Intent(Customer360ViewActivity.getInstance(), CustomerDetailsActivity.class);
						intent.putExtras(bundle);
						Customer360ViewActivity.getInstance().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			
		}
		}
		catch(Exception e){
			// A failure partway through leaves any later adapters or listeners unset, and the
			// exception is only printed.
			e.printStackTrace();
		}
	}
	
	private void displayLocaleLabels(View rootView){
		
		TextView comments_label = (TextView) rootView.findViewById(R.id.cust_info_txt_header);
		TextView external_header_label = (TextView) rootView.findViewById(R.id.txtExternal);
		TextView internal_header_label = (TextView) rootView.findViewById(R.id.txtInternal);
		
		// Each header is overwritten only when LocalizationHelper returns a non-null value for the
		// key; otherwise the layout's own text stays. The lookup is made twice, once for the test
		// and once for the text.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_COMMENTS)) != null)
			comments_label.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_COMMENTS)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_EXTERNAL)) != null)
			external_header_label.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_EXTERNAL)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INTERNAL)) != null)
			internal_header_label.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INTERNAL)));
	}
}
