/*
 * Binds form-template records to rows that show form code, name and version, a download checkbox
 * drawn as an image, and a status icon. getView inflates a row only when none is recycled.
 * populateInspectionTemplatesList then reads the record's attributes, applies localized captions
 * and branding sizes and colors, and sets the checkbox and status icon from state held by the
 * owning FormTemplatesFragment. That fragment holds the shared state: a checkbox tap calls back
 * into it to add or remove the form id and to record a per-position flag. Each later bind reads
 * that flag back, so a recycled row shows the fragment's state rather than its old image.
 */
package com.selvimex.pdi.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.localization.Label;
import com.selvimex.pdi.R;
import com.selvimex.pdi.fragment.FormTemplatesFragment;

import java.util.ArrayList;

public class FormTemplatesListAdapter extends ArrayAdapter<HomeList>{

	private AppCompatActivity activity;
	private ArrayList<HomeList> mTemplateslist;
	private int rowLayout;
	/**
	 * Keeps the selection state for every row. It is read on every bind and updated on every
	 * checkbox click.
	 */
	private FormTemplatesFragment mListFragment;
	private MZHomeListBrandProperties mzHomeListBrandProperties;
	
	public FormTemplatesListAdapter(AppCompatActivity activity,
            ArrayList<HomeList> mTemplateslist,Label[] formControlLabels,
            FormTemplatesFragment mListFragment,MZHomeListBrandProperties propObject) {
        super(activity, R.layout.form_templates_list_adapter_row, mTemplateslist);
        this.activity = activity;
        
        this.rowLayout = R.layout.form_templates_list_adapter_row;
        this.mTemplateslist = mTemplateslist;
        this.mListFragment = mListFragment;
        this.mzHomeListBrandProperties = propObject;
    }
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			LayoutInflater inflater =
		            activity.getLayoutInflater();
		        	view = inflater.inflate(rowLayout,parent, false);
			// This pairing is made only when a row is first inflated, so recycled rows keep it
			// without redoing it. The paired view is child index 1 of the checkbox's parent.
			final View check = view.findViewById(R.id.chk_downloadForm);
			com.selvimex.CommonUtilities.showWith(check, ((ViewGroup) check.getParent()).getChildAt(1)); // its download symbol comes and goes with it
		}
		populateRow(view, position);
		return view;
	}
	
	 @SuppressLint("ResourceAsColor") 
	    private void populateRow(View view, int position) {
		 populateInspectionTemplatesList(view, position);
	 }
	 
	 private void populateInspectionTemplatesList(final View view, final int position){
		 
			try {

				// The background is reset to white on every bind so a reused row starts from the
				// same base color.
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.mainTemplatesListLayout);
				layout.setBackgroundColor(Color.WHITE);
				Attributes[] mlocationAttributes;
				mlocationAttributes = mTemplateslist.get(position).getAttributes();
				String name = "";
				String value = "";

				// These stay null when the record lacks the matching attribute, and that null is
				// what gets passed to setText.
				String formCode = null;
				String formName = null;
				String formVersion = null;

				//loop through the template's attributes to populate form name,form code, form version
				for (int i = 0; i < mlocationAttributes.length; i++) {
					name = mlocationAttributes[i].getName();
					value = mlocationAttributes[i].getValue();

					// Attribute names other than the three below are ignored, and a repeated name
					// overwrites the earlier value.
					switch (name) {
					case "master_FormCode":// form code
						formCode = value;
						break;
					case "intl_Name":// form name
						formName = value;
						break;
					case "master_VersionNumber":// form version number
						formVersion = value;
						break;
					}
				}

				//display the localized labels
				displayLocaleLabels(view);
				
				final ImageView chk_downloadForm = view.findViewById(R.id.chk_downloadForm);
				final ImageView formStatusView = view.findViewById(R.id.form_Status);
				
				//get selected form id from list view position
				String selectedFormId = getSelectedFormId(position);
				
				//show the status icon instead of the checkbox when the fragment reports the form status as true
				if(mListFragment.getFormStatus(selectedFormId)){
					// The checkbox becomes INVISIBLE so it still takes up space, while the status
					// icon becomes GONE when hidden so it takes none.
					formStatusView.setVisibility(View.VISIBLE);
					chk_downloadForm.setVisibility(View.INVISIBLE);
				}else{
					formStatusView.setVisibility(View.GONE);
					chk_downloadForm.setVisibility(View.VISIBLE);
				}

				//returns form status, true/false.. if true, checkbox will be checked, else only checkbox will be unchecked.
				if(mListFragment.getTempStatus(position).equals("true") ){
						chk_downloadForm.setImageResource(R.drawable.checked_icon);
				}else{
					chk_downloadForm.setImageResource(R.drawable.unchecked_icon);
				}
				
				//click action for each form selection
				chk_downloadForm.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					    String selectedFormId = getSelectedFormId(position); 
					    	//if the checkbox is unchecked, check it and add the form id
					    	if(chk_downloadForm.getDrawable().getConstantState().equals(activity.getResources().getDrawable( R.drawable.unchecked_icon).getConstantState()) ){
					    		chk_downloadForm.setImageDrawable(activity.getResources().getDrawable(R.drawable.checked_icon));
					    		mListFragment.addTemplateId(selectedFormId, true);
					    		// This per-position flag is what the getTempStatus check reads
					    		// back when the row is bound again.
					    		mListFragment.setTempStatus(true, position);
					    	}else{//otherwise uncheck it and remove the form id
					    		 chk_downloadForm.setImageDrawable(activity.getResources().getDrawable(R.drawable.unchecked_icon));
					    		 mListFragment.removeTemplateId(selectedFormId);
					    		 mListFragment.setTempStatus(false, position);
					    	}
					    }
					});

				TextView formCodeView = view.findViewById(R.id.tv_form_code);
				// The code and both form-name views use the list font size. The version caption
				// and value use the primary caption size and color instead.
				BrandingHelper.setFontSizeToTextView(formCodeView,
						mzHomeListBrandProperties.getFontSize());
				LinearLayout statusLyt = view.findViewById(R.id.ll_statusBar);
				BrandingHelper.setColorToLayout(statusLyt,
						mzHomeListBrandProperties.getStatusColor());

				TextView formNameTitleView = view.findViewById(R.id.tv_form_name_title);
				BrandingHelper.setFontSizeToTextView(formNameTitleView,
						mzHomeListBrandProperties.getFontSize());
				TextView formNameView = view.findViewById(R.id.tv_form_name);
				BrandingHelper.setFontSizeToTextView(formNameView,
						mzHomeListBrandProperties.getFontSize());

				TextView versionTitleView = view.findViewById(R.id.txt_form_version_title);
				BrandingHelper.setFontSizeToTextView(versionTitleView,
						mzHomeListBrandProperties.getPrimCaptFontSize());
				BrandingHelper.setTextColorToTextViewText(versionTitleView,
						mzHomeListBrandProperties.getPrimCaptFontColor());
				TextView versionView = view.findViewById(R.id.txt_form_version);
				BrandingHelper.setFontSizeToTextView(versionView,
						mzHomeListBrandProperties.getPrimCaptFontSize());
				BrandingHelper.setTextColorToTextViewText(versionView,
						mzHomeListBrandProperties.getPrimCaptFontColor());

				formCodeView.setText(formCode);
				formNameView.setText(formName);
				versionView.setText(formVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	/**
	 * Scans the record's attributes for "master_Id" without stopping early, so the last match is
	 * returned. It returns null when no attribute has that name.
	 */
	private String getSelectedFormId(int position){
		Attributes[] mlocationAttributes;
		String selectedFormId = null;
		mlocationAttributes = mTemplateslist.get(position).getAttributes();
		String name = "";
		String value ="";
		 for(int i=0;i<mlocationAttributes.length;i++){
			 name = mlocationAttributes[i].getName(); 
			 value = mlocationAttributes[i].getValue();
			    switch (name) {
			    case "master_Id":// form id
			    	selectedFormId = value;
			    	break;
			    }
		 }
		return selectedFormId;
	}
	
	private void displayLocaleLabels(View view){
	 
		TextView formNameTitleView = view.findViewById(R.id.tv_form_name_title);
		TextView versionTitleView = view.findViewById(R.id.txt_form_version_title);
		 // Captions change only when the locale map has entries and the lookup gives a non-null
		 // value. Otherwise the caption text from the layout stays.
		 if (ApplicationContext.localeLabelsMap!=null && ApplicationContext.localeLabelsMap.size()>0) {

			 //Displaying Template List Labels
			 if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name))!=null) {
				 formNameTitleView.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)));
			 }
			 if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Version))!=null) {
				 versionTitleView.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Version)));
			 }

		 }
	}

	public interface Command {
		void execute();
	}
}
