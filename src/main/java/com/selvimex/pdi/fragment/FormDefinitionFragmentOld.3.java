package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormLeftNavigationHelper;
import com.selvimex.pdi.form.MySpinner;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.util.List;
import java.util.Map;

public class FormDefinitionFragmentOld extends Fragment{
	public TextView textTitle;
	public TextView subTitle;
	public SpinnerAdapter adapter;
	private String loginUser;
	public String master_id;
	public static FormDefinitionFragmentOld instance;
	public ProgressDialog progressBar;
	public String master_InspectionCode;
	public LinearLayout mainFormLayout;
	private LinearLayout mainLayout;
	public int groupIndex;
	public int childIndex;
	public int fieldGroupIndex = 0;
	public ToggleButton notApplyBtn;
	InspectionForm inspectionForm;
	public String inspFormStatus;
	public String inspFormStatusName;
	
	public TextView tvSpinnerArrow;
	public TextView fieldGroupSpinnerArrow;
	public LinearLayout fieldGroupTextLayout;
	public TextView tvSpinner;
	
	protected String mID;
	protected boolean mOverwrite = true;
	protected Form mForm;
    Typeface typeface;
	private LinearLayout imgRightArrow;
	private LinearLayout imgLeftArrow;
	public TextView imgRightArrowIcon;
	public TextView imgLeftArrowIcon;
	
	public int OPTION_RIGHT = 0;
	public int OPTION_LEFT = 1;
	private MySpinner fieldGroupSpinner;
	public LinearLayout fieldGroupsLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.pdi_form_definitiont, container,
				false);
		
		instance = this;
		FormAttachmentsView.isCameraSelected = false;
		InspectionFormActivity.getInstance().formDefinitionFragmentOld = this;
		loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// The left menu is rebuilt from the activity's root view each time this fragment's view is
		// created.
		FormLeftNavigationHelper.getInstance().loadNewLeftMenu(
				InspectionFormActivity.getInstance(),
				InspectionFormActivity.getInstance().frameView.getRootView(),
				null);


		// Any exception while wiring the views lands in the outer catch, which only dismisses the
		// progress dialog; the inflated view is still returned, possibly with listeners unset.
		try {
			if (getArguments() != null) {
				try {
					
				groupIndex = getArguments().getInt("groupPosition");
				childIndex = getArguments().getInt("childPosition");
				// Defaults to false when the "overwrite" argument is absent, replacing the field's
				// initial true.
				mOverwrite = getArguments().getBoolean("overwrite", false);
				mID = getArguments().getString("id");
				master_id = getArguments().getString("master_id");
				inspFormStatus = getArguments().getString("inspFormStatus");
				inspFormStatusName = getArguments().getString("inspFormStatusName");
				master_InspectionCode = getArguments().getString(
						"master_InspectionCode");
				// mForm is read from the activity's inspection form, not from the arguments; a
				// failure here is swallowed by the inner catch and leaves mForm null for the
				// validation in the N/A toggle.
				mForm = MainActivity.getMainActivityInstance()
						.getInspectionForm().getFormInstance()
						.getFormDefinition().getForm();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			// Overwrites the status just read from the arguments, so the inspection form's status
			// always wins; a null inspectionForm throws here and skips the rest of setup.
			inspFormStatus = inspectionForm.getInspectionStatus();

			mainLayout = (LinearLayout) v.findViewById(R.id.mainLayout);
			
			mainFormLayout = (LinearLayout) v.findViewById(R.id.mainFormLayout);

			imgLeftArrowIcon = (TextView) v
					.findViewById(R.id.imgLeftArrowIcon);
			imgLeftArrowIcon.setTypeface(typeface);
			
			imgRightArrowIcon = (TextView) v
					.findViewById(R.id.imgRightArrowIcon);
			imgRightArrowIcon.setTypeface(typeface);
			

			setHasOptionsMenu(true);
			textTitle = (TextView) v.findViewById(R.id.textTitle);
			subTitle = (TextView) v.findViewById(R.id.subTitle);
			
			imgLeftArrow = (LinearLayout) v.findViewById(R.id.imgleftArrow);
			imgRightArrow = (LinearLayout) v.findViewById(R.id.imgRightArrow);
			
			fieldGroupsLayout = (LinearLayout) v.findViewById(R.id.fieldGroupsLayout);
			fieldGroupSpinner = (MySpinner) v.findViewById(R.id.fieldGroupSpinner);
			
			// Lets the spinner call back into this fragment.
			fieldGroupSpinner.setFragmentOld(this);
							
			fieldGroupSpinnerArrow = (TextView) v.findViewById(R.id.fieldGroupSpinnerArrowIcon);
			fieldGroupSpinnerArrow.setTypeface(typeface);
			
			fieldGroupTextLayout = (LinearLayout) v.findViewById(R.id.fieldGroupTextLayout);
			
			notApplyBtn = (ToggleButton) v.findViewById(R.id.notApplyBtn);
			
			
			tvSpinner =  (TextView) v.findViewById(R.id.tvSpinner);
			// Tapping the label swaps the text row for the spinner, re-binds the adapter and opens
			// the spinner right away, so the user sees a dropdown rather than a second tap target.
			tvSpinner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex, childIndex);
					fieldGroupSpinner.performClick();
					
				}
			});
			
			tvSpinnerArrow =  (TextView) v.findViewById(R.id.tvSpinnerArrowIcon);
			tvSpinnerArrow.setTypeface(typeface);
			tvSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				
					 fieldGroupTextLayout.setVisibility(View.GONE);
					 fieldGroupsLayout.setVisibility(View.VISIBLE);
					 fieldGroupSpinner.setAdapter(adapter);
					 setQuestions(groupIndex, childIndex);
					 fieldGroupSpinner.performClick();					
				}
			}); 
			 
			 
			fieldGroupSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
				
					 fieldGroupSpinner.performClick();
					 
				}
			}); 
			 
								
			// Reselecting the current position only refreshes the questions and count; a new
			// position also moves the arrows and reloads the fields, and fieldGroupIndex must be
			// updated first because those calls read it.
			fieldGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent,	View view, int position, long id) {
					
					 if(fieldGroupIndex == position){					
							setQuestions(groupIndex, childIndex);
							setQuestionsCount();					
					}
					else{
						fieldGroupIndex = position;
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
						updateLeftRightArrows();
						setFields(groupIndex, childIndex);
						 						
					}																			
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
					setQuestions(groupIndex, childIndex);
					setQuestionsCount();
				}
			}); 
			
			// Consuming ACTION_UP refreshes the question list before the dropdown would open;
			// returning true there means the spinner's own click handling does not run on that
			// touch.
			fieldGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if(event.getAction() == MotionEvent.ACTION_UP){
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
						return true;
					}
					return false;
				}
			});
				
			 			
			// The old dialog reference is dropped without dismissing it, so a dialog still on
			// screen stays up.
			if(progressBar!=null)
			{
				progressBar = null;
			}					
				// Shown indeterminate and not cancelable; the shown code dismisses it only on the
				// no-form path or on an exception.
				progressBar = ProgressDialog.show(MainActivity.getInstance(), null,null, true, false);
				progressBar.setContentView(R.layout.progress);
				TextView progressBarMessage = (TextView) progressBar.findViewById(R.id.txtLoading);
					
				// The localized message is used only when one exists; otherwise the layout's own
				// text stays.
				if(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance()
				.getResources().getString(R.string.Label_LoadingPlsWait)) != null)
				{
					progressBarMessage.setText(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance()
						.getResources().getString(R.string.Label_LoadingPlsWait)));
				}
			
			
			if ((inspectionForm != null && inspectionForm.getFormInstance() != null
					&& inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0 )) {
				
				// Sizes come from ExpandableListFragment.sectionGroup, not from the form checked
				// above, so groupIndex and childIndex must be valid indices into that list.
				// Example: 3 groups, group 2 with 4 sections, section 3 with 5 field groups; the
				// right arrow hides at 2, 3, 4.
				int groupSize = ExpandableListFragment.sectionGroup.size();
				int sectionSize = ExpandableListFragment.sectionGroup
						.get(groupIndex).getSections().size();
				int fieldsSize = ExpandableListFragment.sectionGroup
						.get(groupIndex).getSections().get(childIndex)
						.getFields().size();
				
				
				
				
				if (groupIndex == groupSize - 1  && childIndex == sectionSize - 1 && fieldGroupIndex == fieldsSize - 1) {
					imgRightArrow.setVisibility(View.INVISIBLE);
				}
				
				// In multi-question mode the last section hides the right arrow regardless of
				// fieldGroupIndex. The flag is compared case-insensitively and must not be null.
				if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false" )){
					if(groupIndex == groupSize - 1  && childIndex == sectionSize - 1 ) {
						imgRightArrow.setVisibility(View.INVISIBLE);
					}
				}

				if (groupIndex == 0 && childIndex == 0) {
					imgLeftArrow.setVisibility(View.INVISIBLE);
				}
			
				
				imgLeftArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						
						checkAttachement(OPTION_LEFT);
					}
				});

				imgRightArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						
						checkAttachement(OPTION_RIGHT);
					}
				});
				

				}else if ((inspectionForm == null || inspectionForm.getFormInstance() == null
					|| inspectionForm.getFormInstance().getFormDefinition() == null 
					|| inspectionForm.getFormInstance().getFormDefinition().getForm() == null
					|| inspectionForm.getFormInstance().getFormDefinition().getForm().getFields() == null
					|| inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size()<= 0 )
					&& (inspectionForm == null || inspectionForm.getFormInstance() == null
					|| inspectionForm.getFormInstance().getFormDefinition() == null 
					|| inspectionForm.getFormInstance().getFormDefinition().getForm() == null
					|| inspectionForm.getFormInstance().getFormDefinition().getForm().getSections() == null
					|| inspectionForm.getFormInstance().getFormDefinition().getForm().getSections().size() <= 0 )) {
				
					
					 if(progressBar!=null){
						 progressBar.dismiss();
					    }
					 
					 setHasOptionsMenu(false);
					 imgLeftArrow.setVisibility(View.INVISIBLE);
					 imgRightArrow.setVisibility(View.INVISIBLE);
					 
				
					 Toast.makeText(MainActivity.getInstance(),"No Form Available",Toast.LENGTH_SHORT).show();
				
				}
			
				 // Toggling N/A marks the list as edited and stores "Y" or "N" as the section's
				 // skip rule before revalidating, so validation sees the new flag.
				 notApplyBtn.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						ExpandableListFragment.isEdited = true;
		    			 if(notApplyBtn.isChecked()){
		    				 ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("Y");
		    			 }else{
		    				 ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("N");
		    			 }
		    			 
		    			 List<Field> stdFields  = getAllSectionFields(ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex));
						 // Clients with FEATURE_AGCO_CLIENT use their own validator; everyone else
						 // uses the standard one.
						 if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT")) {
								AgcoValidationHelper .validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, stdFields);
				           } else {
				        	   ValidationHelper  .validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, stdFields);
				           }
						 
		    			 ExpandableListFragment.getInstance().showProgress();
		 					// Runs after validation and showProgress, so the N/A status is applied
		 					// on top of the fresh validation result.
		 					setNAFlagStatus(mForm, groupIndex,childIndex);
		    		 }
	    		 });
			 
		} catch (Exception e) {
			e.printStackTrace();
			
			if (progressBar != null && progressBar.isShowing()) {
				progressBar.dismiss();
			}
		}
		return v;
	}
	
	// Warns about a visible attachment field that still has a validation error instead of navigating.
	public void checkAttachement(int option){
		
		// Stays false unless the dialog is shown; the finally block navigates only when false, so
		// a thrown exception still moves to the next or previous screen.
		boolean isError = false;
		try{
			Map errorMessages = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
			// The attachment check is skipped whenever the section or its parent is marked N/A.
			if(!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()){
				// index counts every sub-field across all field groups of the section, in order,
				// to match positions in FormFragment.attachmentLayout. Example: groups with 2 and
				// 3 sub-fields give indices 0 to 4. It must advance before the continue checks so
				// skipped fields keep their slot.
				int index = -1;
					for (int i = 0; i < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size(); i++) {
						for (int j = 0; j < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().size(); j++) {
							
								index++;
								
								if(errorMessages.get(""+ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().get(j).getId()) == null){
									continue;
								}
								if(!ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().get(j).getType().toLowerCase().equals("attachment")){
									continue;
								}
								// Only a visible attachment layout blocks navigation; the first
								// match shows the dialog and returns.
								if(FormFragment.attachmentLayout.get(index) != null && FormFragment.attachmentLayout.get(index).getVisibility() == View.VISIBLE){
									
									isError = true;
									showTwoButtonDialog(option);
									return;
								}
							
						}
					}
				}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(!isError){
				if(option == OPTION_RIGHT){
					handleRightArrow();
				}else if(option == OPTION_LEFT){
					handleLeftArrow();
				}
			}
		}
	}
	
	/**
	 * Button roles swap by direction: moving right, positive means Next and negative means OK
	 * (stay); moving left, negative means Previous and positive means OK (stay).
	 */
	private void showTwoButtonDialog(final int option) {
	
			 final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

		        String positiveButton = "";
		        String negativeButton = "";
		        
		        if(option == OPTION_RIGHT){
		        	// Each label prefers the localized value and falls back to the bundled string
		        	// resource when none exists.
		        	positiveButton = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NEXT)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NEXT)) : getResources().getString(R.string.next);
		        	negativeButton = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) : getResources().getString(R.string.ok);
		        }else if(option == OPTION_LEFT){
		        	negativeButton = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PREV)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PREV)) : getResources().getString(R.string.previous);
		        	positiveButton = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) : getResources().getString(R.string.ok);
		        }

				String title = LocalizationHelper
						.getLabelDisplayValue(getResources().getString(
								R.string.Label_ATTACHMENT_MAN)) != null ? LocalizationHelper
						.getLabelDisplayValue(getResources().getString(
								R.string.Label_ATTACHMENT_MAN))
						: MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.attachment_man_title);
				String message = LocalizationHelper
						.getLabelDisplayValue(getResources().getString(
								R.string.Label_ATTACHMENT_MAN_INFO)) != null ? LocalizationHelper
						.getLabelDisplayValue(getResources().getString(
								R.string.Label_ATTACHMENT_MAN_INFO))
						: MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.attachment_man_info);

				alertDialog.setTitle(title);
				alertDialog.setMessage(message);

		        
		        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton, new DialogInterface.OnClickListener() {
		        	@Override
					public void onClick(DialogInterface dialog, int which) {
		        		
		        		
		        		if(option == OPTION_RIGHT){
		        			handleRightArrow();
		        		}else if(option == OPTION_LEFT){
		        			alertDialog.dismiss();
		        		}
		   
		        	}
		         });

		        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton, new DialogInterface.OnClickListener() {
		          @Override
					public void onClick(DialogInterface dialog, int which) {
		        	  try{

		        		 
		        		  if(option == OPTION_RIGHT){
		        			  alertDialog.dismiss();
		        		  }else if(option == OPTION_LEFT){
		        			  handleLeftArrow();
		        		  }
		        		 
		        	  	}catch(Exception e){
		        	  		e.printStackTrace();
		        	  	}
		   
		        	}
		        });
		        alertDialog.show();
	}
	
    /**
     * Recomputes arrow visibility from the current group, section and field-group position.
     */
    public void updateLeftRightArrows(){
    	
		int fieldSize = getFieldGroupLength();
		int groupSize = ExpandableListFragment.sectionGroup.size();
		int sectionSize = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
		int sectionFieldSize =  ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
		
		// The left arrow hides only at the very first section while on its first field group, or
		// when the section has a single field group.
		if ((groupIndex == 0 && childIndex == 0) && (fieldSize==1 || fieldGroupIndex==0)) {
			imgLeftArrow.setVisibility(View.INVISIBLE);
		}else{
			imgLeftArrow.setVisibility(View.VISIBLE);
		}
		
		// The field-size part of this test is always true, so the right arrow depends on being at
		// the last section and on fieldGroupIndex reaching the last field group of that section.
		// Example: 4 field groups hide the arrow at index 3.
		if (groupIndex==groupSize-1 && childIndex==sectionSize-1 && (fieldSize==fieldSize || fieldGroupIndex==fieldSize)) {
			if(fieldGroupIndex==sectionFieldSize-1){
				imgRightArrow.setVisibility(View.INVISIBLE);
			}else{
				imgRightArrow.setVisibility(View.VISIBLE);
			}

		}else{
			imgRightArrow.setVisibility(View.VISIBLE);
		}
    
    }
	
}
