/*
 * Checkbox form widget that keeps FormCheckBox construction as is and overrides only attachment
 * visibility. It toggles the view registered in the static FormFragment.attachmentLayout map under
 * the alias of a field taken from the inherited _fieldData.
 */
package com.selvimex.pdi.agco.form;

import android.content.Context;
import android.view.View;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.form.FormCheckBox;
import com.selvimex.pdi.form.FormFragment;

import java.util.List;
import java.util.Map;

public class AgcoFormCheckBox extends FormCheckBox {

	public AgcoFormCheckBox(Field field, String uniqueName,
			List<Field> blockFields, Form form, Context sContext,
			String inspectionType, int position,
			Map<String, String> dependentMap, String failCHMessageID) {
		super(field, uniqueName, blockFields, form, sContext, inspectionType,
				position, dependentMap, failCHMessageID);
	}

	/**
	 * Attachment views are looked up under the alias of the field at position; a missing entry
	 * leaves nothing to change.
	 */
	@Override
	public void showHideAttachment(boolean isHide, int position){
		if(isHide){
			// Hiding uses GONE, not INVISIBLE, so the attachment gives up its space and the rows
			// below close up; showing restores VISIBLE.
			if(FormFragment.attachmentLayout.get(_fieldData.get(position).getAlias()) != null)
			FormFragment.attachmentLayout.get(_fieldData.get(position).getAlias()).setVisibility(View.GONE);
			
		}else{
			if(FormFragment.attachmentLayout.get(_fieldData.get(position).getAlias()) != null)
			FormFragment.attachmentLayout.get(_fieldData.get(position).getAlias()).setVisibility(View.VISIBLE);
		} 
		
	}
}
