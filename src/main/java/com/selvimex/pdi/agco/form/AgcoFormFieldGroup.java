/*
 * Field group widget that stacks its label above its content and shows or hides its child widgets
 * as a block. setWidgetsVisibility passes every child of widgetsContainerLayout through the
 * recursive enableDisableView, then revalidates mForm when showing. showHideAttachment toggles the
 * attachment view stored under a field alias in the shared FormFragment.attachmentLayout map,
 * using the block field list kept by the constructor.
 */
package com.selvimex.pdi.agco.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.form.FormFieldGroup;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormWidget;

import java.util.ArrayList;
import java.util.List;

public class AgcoFormFieldGroup extends FormFieldGroup {

	/**
	 * Own reference to the block's fields, kept so showHideAttachment can turn a position into an
	 * alias.
	 */
	private final List<Field> blockFields;

	public AgcoFormFieldGroup(Form form, List<Field> blockFields, Field field,
			String title, Context sContext, ArrayList<FormWidget> widgets,
			int position) {
		super(form, blockFields, field, title, sContext, widgets, position);
		this.blockFields = blockFields;
	}

	@Override
	public void setLayout(LinearLayout mainLayout, LinearLayout layout) {
		mainLayout.addView(_label);
		mainLayout.addView(layout);
	} 
	@Override
	public void setWidgetsVisibility(boolean isVisible) {
		if(isVisible){
			for (int i = 0; i < widgetsContainerLayout.getChildCount(); i++)
				enableDisableView(widgetsContainerLayout.getChildAt(i), true);
			validateResultCode(mForm);
			
		}else{
			// hide every child; the last one keeps its space
			for (int i = 0; i < widgetsContainerLayout.getChildCount(); i++){
				View v = widgetsContainerLayout.getChildAt(i);
				enableDisableView(v, false);
				// This check comes after enableDisableView has set the child GONE, so INVISIBLE
				// overrides that for the last child only.
				if(i == widgetsContainerLayout.getChildCount()-1)
					v.setVisibility(View.INVISIBLE);
			}
		} 
	}

	 private void enableDisableView(View view, boolean enabled) { 
	        // Exact runtime class-name match, so TextView subclasses such as Button or EditText
	        // leave the padding alone; getHeight is 0 before layout, which gives a top padding of
	        // 0.
	        if(view.getClass().getName().equals("android.widget.TextView")){
	        	int height = view.getHeight();        	         
	        	widgetsContainerLayout.setPadding(20, height, 20, 20);        
	        }
	        if(enabled)	        	 		    
					view.setVisibility(View.VISIBLE);
			
				else
					view.setVisibility(View.GONE);
	      	        
	        if (view instanceof ViewGroup) { 
	                ViewGroup group = (ViewGroup)view; 
	               
	                for (int idx = 0 ; idx < group.getChildCount() ; idx++) {  
	                        enableDisableView(group.getChildAt(idx), enabled); 
	                }
	                
	        }
	        
	    } 
	
	/**
	 * Same attachment lookup by the alias of the field at position as the checkbox; a null entry
	 * is skipped.
	 */
	@Override
	public void showHideAttachment(boolean isHide, int position) {
		if (isHide) {
			if (FormFragment.attachmentLayout.get(blockFields.get(position).getAlias()) != null)
				FormFragment.attachmentLayout.get(blockFields.get(position).getAlias()).setVisibility(
						View.GONE);

		} else {
			if (FormFragment.attachmentLayout.get(blockFields.get(position).getAlias()) != null)
				FormFragment.attachmentLayout.get(blockFields.get(position).getAlias()).setVisibility(
						View.VISIBLE);
		}

	
	}
}
