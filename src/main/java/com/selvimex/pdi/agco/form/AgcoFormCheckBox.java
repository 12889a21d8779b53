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
	 * Attachment views are looked up at position + 1, so the attachment for the widget at position
	 * 3 is keyed 4; a missing key leaves nothing to change.
	 */
	@Override
	public void showHideAttachment(boolean isHide, int position){
		if(isHide){
			if(FormFragment.attachmentLayout.get(position+1) != null)
			FormFragment.attachmentLayout.get(position+1).setVisibility(View.GONE);
			
		}else{
			if(FormFragment.attachmentLayout.get(position+1) != null)
			FormFragment.attachmentLayout.get(position+1).setVisibility(View.VISIBLE);
		} 
		
	}
}
