/*
 * Validates single fields or a whole form and turns the validator's per-field error lists into one
 * message string. The result is reflected in the widgets held in FormFragment's static maps, keyed
 * by alias or numeric id. Error text is also recorded in, or removed from, the shared error map in
 * MainActivity's validation response. Messages containing "hide" or "display" are treated as
 * directives: "hide" collapses the field's layouts and sets the static isHidden flags, and
 * "display" shows the numeric layout disabled. The getUpdatedForm methods write an edited field
 * back into the form tree and then publish the form to MainActivity and FormFragment, using the
 * three static flags to steer their recursive search.
 */
package com.selvimex.common;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormEditText;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormNumeric;
import com.selvimex.pdi.form.FormSpinner;
import com.selvimex.pdi.form.FormWidget;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ValidationHelper extends FormWidget {
	/**
	 * Guards shared by both getUpdatedFieldList overloads. Each is set on entering an isdynamic,
	 * add or dataTable "row" container's instances, and cleared again if the target was not found
	 * there. While one is set, no other container of that kind is entered. They are static and
	 * stay set after a successful search, so getUpdatedForm resets all three before each search.
	 */
	static boolean isPrevDynamicEnabled = false;
	static boolean isPrevAddEnabled = false;
	static boolean isInstanceRowSelected = false;

	/**
	 * Only the context and label are passed on to FormWidget; the other arguments are not stored.
	 */
	public ValidationHelper(Context context, String label, Form form, Field field, int type, String str) {
		super(context, label);
	}
	
	/**
	 * The validator's error strings for this field id are concatenated without separators. For
	 * example, ["Required", "hide"] becomes "Requiredhide", which contains "hide", so no error
	 * label is shown and the hide branch collapses the field.
	 */
	public static void validateField(AppCompatActivity activity, Form form, Field field, int id, String value) {


		ValidateResponse validateResponse = new ValidateResponse();
		ValidateResponse validateResponse1 = new ValidateResponse();

		// getValidationResponse() is dereferenced without a null check here, so the shared
		// response must already exist before this is called.
		validateResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());

		// The validator receives the current app messages, the locale labels and
		// FormFragment._tableType; the returned error map is keyed by the field id as a string.
		validateResponse1 = ValidatorFactory.getFormValidator().validateFieldvalue(form, field, validateResponse, value, ApplicationContext.localeLabelsMap, FormFragment._tableType);
		String strMsg = "";
		List<String> errorList = new ArrayList<String>();
		if (validateResponse1 != null) {
			Map map = validateResponse1.getErrorMessages();
			if (map.size() > 0) {
				// Keys are strings, so the id is turned into a string with "" + id; looking up an
				// Integer would never match.
				errorList = (List<String>) map.get("" + field.getId());
				if (errorList != null && errorList.size() > 0) {
					for (int j = 0; j < errorList.size(); j++) {
						strMsg += errorList.get(j);
					}
				}
			}
		}
		int fieldID = field.getId();
		// A plain error is stored in the shared map and shown in the field's label. Directive
		// messages are excluded so that "hide" or "display" text is never shown to the user.
		if (strMsg != null && strMsg.length() > 0 && !strMsg.contains("hide") && !strMsg.contains("display")) {

			addAppMessagesMap(activity, field, strMsg);
			if (FormFragment.validationLabels.get(field.getAlias()) != null) {
				FormFragment.validationLabels.get(field.getAlias()).setVisibility(View.VISIBLE);
				FormFragment.validationLabels.get(field.getAlias()).setText(strMsg);
			}
		} else {
			Map mapVR = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
			if (mapVR != null && mapVR.size() > 0) {
				mapVR.get("" + field.getId());
			}
			// When the field passes, only the label is hidden; this overload does not remove the
			// field's entry from the shared error map.
			if (FormFragment.validationLabels.get(field.getAlias()) != null) {
				FormFragment.validationLabels.get(field.getAlias()).setVisibility(View.GONE);
			}
		}
		// The isHidden flags are single static booleans on the widget classes. They are reset on
		// every call, so they reflect only the most recently validated field.
		FormSpinner.isHidden = false;
		FormAttachmentsView.isHidden = false;
		FormEditText.isHidden = false;
		if (strMsg != null && strMsg.length() > 0 && strMsg.contains("hide")) {

			FormSpinner.isHidden = true;
			FormAttachmentsView.isHidden = true;
			FormEditText.isHidden = true;
			FormNumeric.hiddenMap.put("" + field.getId(), false);
			// hideField is given the field's type and alias. Each layout map below may have no
			// entry for the alias, so every lookup is null-checked before being collapsed.
			FormFragment.hideField(field.getType(), field.getAlias());
			if (FormFragment.resultCodeLayout.get(field.getAlias()) != null) {
				FormFragment.resultCodeLayout.get(field.getAlias()).setVisibility(LinearLayout.GONE);
			}
			if (FormFragment.resultLayout.get(field.getAlias()) != null) {
				FormFragment.resultLayout.get(field.getAlias()).setVisibility(LinearLayout.GONE);
			}
			if (FormFragment.attachmentLayout.get(field.getAlias()) != null) {
				FormFragment.attachmentLayout.get(field.getAlias()).setVisibility(LinearLayout.GONE);
			}
			if (FormFragment.nestedFieldGroupLayout.get(field.getAlias()) != null) {
				FormFragment.nestedFieldGroupLayout.get(field.getAlias()).setVisibility(LinearLayout.GONE);
			}
			FormNumeric.hiddenMap.put("" + field.getId(), true);
			if (FormFragment.NumericFieldLayout.get(field.getAlias()) != null) {
				FormFragment.NumericFieldLayout.get(field.getAlias()).setVisibility(LinearLayout.GONE);
			}

		} else {
			// Without a hide directive, every layout registered for the alias is made visible
			// again, undoing an earlier hide.
			if (FormFragment.resultCodeLayout.get(field.getAlias()) != null) {
				FormFragment.resultCodeLayout.get(field.getAlias()).setVisibility(LinearLayout.VISIBLE);
			}
			if (FormFragment.resultLayout.get(field.getAlias()) != null) {
				FormFragment.resultLayout.get(field.getAlias()).setVisibility(LinearLayout.VISIBLE);
			}
			if (FormFragment.attachmentLayout.get(field.getAlias()) != null) {
				FormFragment.attachmentLayout.get(field.getAlias()).setVisibility(LinearLayout.VISIBLE);
			}
			if (FormFragment.nestedFieldGroupLayout.get(field.getAlias()) != null) {
				FormFragment.nestedFieldGroupLayout.get(field.getAlias()).setVisibility(LinearLayout.VISIBLE);
			}
			FormNumeric.hiddenMap.put("" + field.getId(), false);
			if (FormFragment.NumericFieldLayout.get(field.getAlias()) != null) {
				FormFragment.NumericFieldLayout.get(field.getAlias()).setVisibility(LinearLayout.VISIBLE);
			}
		}

		// The "display" directive shows the numeric layout keyed by the numeric id rather than the
		// alias, disabled but focusable. Ids of zero or below are skipped.
		if (strMsg != null && strMsg.length() > 0 && strMsg.contains("display")) {

			if (fieldID > 0 && FormFragment.NumericLayout.get(fieldID) != null) {
				FormFragment.NumericLayout.get(fieldID).setVisibility(View.VISIBLE);
				FormFragment.NumericLayout.get(fieldID).setEnabled(false);
				FormFragment.NumericLayout.get(fieldID).setFocusable(true);
			}
		} else {

			// In every other case the numeric layout is shown and enabled again.
			if (fieldID > 0 && FormFragment.NumericLayout.get(fieldID) != null) {
				FormFragment.NumericLayout.get(fieldID).setVisibility(View.VISIBLE);
				FormFragment.NumericLayout.get(fieldID).setEnabled(true);
			}
		}

	}

	/**
	 * Follows the same flow as the five-argument version with three differences. It tolerates a
	 * missing shared response or app messages. It removes the field's shared error when the field
	 * passes. When fromGroupValidate is true and no hide directive arrives, it leaves the layouts
	 * and the numeric layout's enabled state as they were instead of re-showing them.
	 */
	public static void validateField(AppCompatActivity activity, Form form, Field field, int id, String value,boolean fromGroupValidate) {



		ValidateResponse validateResponse = new ValidateResponse();
		ValidateResponse validateResponse1 = new ValidateResponse();
		// If the response or its messages are absent, the validator gets a fresh ValidateResponse
		// without app messages instead of failing.
		if(MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages() != null)
			validateResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());
		validateResponse1 = ValidatorFactory.getFormValidator().validateFieldvalue(form, field, validateResponse, value, ApplicationContext.localeLabelsMap, FormFragment._tableType);
		String strMsg = "";
		List<String> errorList = new ArrayList<String>();
		if (validateResponse1 != null) {
			Map map = validateResponse1.getErrorMessages();
			if (map.size() > 0) {
				errorList = (List<String>) map.get("" + field.getId());
				if (errorList != null && errorList.size() > 0) {
					for (int j = 0; j < errorList.size(); j++) {
						strMsg += errorList.get(j);
					}
				}
			}
		}
		int fieldID = field.getId();
		if (strMsg != null && strMsg.length() > 0 && !strMsg.contains("hide") && !strMsg.contains("display")) {

			addAppMessagesMap(activity, field, strMsg);
			if (FormFragment.validationLabels.get(field.getAlias()) != null) {
				FormFragment.validationLabels.get(field.getAlias()).setVisibility(View.VISIBLE);
				FormFragment.validationLabels.get(field.getAlias()).setText(strMsg);
			}
		} else {
			// Clearing the entry here means an earlier error for this id no longer lingers in the
			// shared map once the value is valid.
			removeAppMessagesMap(activity, field);
			if (FormFragment.validationLabels.get(field.getAlias()) != null) {
				FormFragment.validationLabels.get(field.getAlias()).setVisibility(View.GONE);
			}
		}

		FormSpinner.isHidden = false; 
		FormAttachmentsView.isHidden = false; 
		FormEditText.isHidden = false; 

		if (strMsg != null && strMsg.length() > 0 && strMsg.contains("hide")) {

			FormSpinner.isHidden = true;
			FormAttachmentsView.isHidden = true; 
			FormEditText.isHidden = true; 
			FormNumeric.hiddenMap.put("" + field.getId(), false); 
			FormFragment.hideField(field.getType(), field.getAlias());
			if (FormFragment.resultCodeLayout.get(field.getAlias()) != null) {
				FormFragment.resultCodeLayout.get(field.getAlias()).setVisibility(LinearLayout.GONE);
			}
			if (FormFragment.resultLayout.get(field.getAlias()) != null) {
				FormFragment.resultLayout.get(field.getAlias()).setVisibility(LinearLayout.GONE);
			}
			if (FormFragment.attachmentLayout.get(field.getAlias()) != null) {
				FormFragment.attachmentLayout.get(field.getAlias()).setVisibility(LinearLayout.GONE);
			}
			if (FormFragment.nestedFieldGroupLayout.get(field.getAlias()) != null) {
				FormFragment.nestedFieldGroupLayout.get(field.getAlias()).setVisibility(LinearLayout.GONE);
			}
			FormNumeric.hiddenMap.put("" + field.getId(), true); 
			if (FormFragment.NumericFieldLayout.get(field.getAlias()) != null) {
				FormFragment.NumericFieldLayout.get(field.getAlias()).setVisibility(LinearLayout.GONE);
			}

		} else if(!fromGroupValidate){
			if (FormFragment.resultCodeLayout.get(field.getAlias()) != null) {
				FormFragment.resultCodeLayout.get(field.getAlias()).setVisibility(LinearLayout.VISIBLE);
			}
			if (FormFragment.resultLayout.get(field.getAlias()) != null) {
				FormFragment.resultLayout.get(field.getAlias()).setVisibility(LinearLayout.VISIBLE);
			}
			if (FormFragment.attachmentLayout.get(field.getAlias()) != null) {
				FormFragment.attachmentLayout.get(field.getAlias()).setVisibility(LinearLayout.VISIBLE);
			}
			if (FormFragment.nestedFieldGroupLayout.get(field.getAlias()) != null) {
				FormFragment.nestedFieldGroupLayout.get(field.getAlias()).setVisibility(LinearLayout.VISIBLE);
			}
			FormNumeric.hiddenMap.put("" + field.getId(), false); 
			if (FormFragment.NumericFieldLayout.get(field.getAlias()) != null) {
				FormFragment.NumericFieldLayout.get(field.getAlias()).setVisibility(LinearLayout.VISIBLE);
			}
		}

		if (strMsg != null && strMsg.length() > 0 && strMsg.contains("display")) {

			if (fieldID > 0 && FormFragment.NumericLayout.get(fieldID) != null) {
				FormFragment.NumericLayout.get(fieldID).setVisibility(View.VISIBLE);
				FormFragment.NumericLayout.get(fieldID).setEnabled(false);
				FormFragment.NumericLayout.get(fieldID).setFocusable(true);
			}
		} else {

			// Likewise, a group pass does not re-enable a numeric layout that a "display"
			// directive disabled.
			if (!fromGroupValidate && fieldID > 0 && FormFragment.NumericLayout.get(fieldID) != null) {
				FormFragment.NumericLayout.get(fieldID).setVisibility(View.VISIBLE);
				FormFragment.NumericLayout.get(fieldID).setEnabled(true);
			}
		}

	}

	/**
	 * Uses validateFieldvalue1 and reports into the numeric layout keyed by the validator's
	 * getAliasKey(), not the field's own label. Nothing happens when that key is null. Only "hide"
	 * counts as a directive here, so a message containing "display" is shown as ordinary text.
	 */
	public static void validateField1(AppCompatActivity activity, Form form, Field field, int id, String value) {


		ValidateResponse validateResponse = new ValidateResponse();
		ValidateResponse validateResponse1 = new ValidateResponse();
		validateResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());
		validateResponse1 = ValidatorFactory.getFormValidator().validateFieldvalue1(form, field, validateResponse, value, ApplicationContext.localeLabelsMap);
		String strMsg = "";
		// Unlike validateField, the returned response is used without a null check.
		Map maperr = validateResponse1.getErrorMessages();
		List<String> errorList = new ArrayList<String>();
		if (maperr.size() > 0) {
			errorList = (List<String>) maperr.get("" + field.getId());
			if (errorList != null && errorList.size() > 0) {
				for (int j = 0; j < errorList.size(); j++) {
					strMsg += errorList.get(j);

				}
			}
		}
		// The key is read after validateFieldvalue1 has run and parsed with Integer.parseInt, so a
		// non-numeric key throws NumberFormatException.
		String sectionappMsg = ValidatorFactory.getFormValidator().getAliasKey();
		if (sectionappMsg != null) {
			int aliasId = Integer.parseInt(sectionappMsg);
			// trim() is applied here, so a message of only whitespace is treated as no error.
			if (strMsg != null && strMsg.trim().length() > 0 && !strMsg.contains("hide")) {
				addAppMessagesMap(activity,field, strMsg);
				if (sectionappMsg != null && FormFragment.NumericLayout.get(aliasId) != null) {
					FormFragment.NumericLayout.get(aliasId).setVisibility(View.VISIBLE);
					FormFragment.NumericLayout.get(aliasId).setText(strMsg);

				}
			} else {
				// The text is cleared here, so an empty result or a hide directive clears the text
				// shown in that layout.
				removeAppMessagesMap(activity,field);
				if (sectionappMsg != null && FormFragment.NumericLayout.get(aliasId) != null) {
					FormFragment.NumericLayout.get(aliasId).setVisibility(View.VISIBLE);
					FormFragment.NumericLayout.get(aliasId).setText("");
				}
			}

		}
	}

	/**
	 * Validates the whole form in one call and refreshes the labels of the listed fields. Error
	 * keys that match no listed field are ignored. Directive words are not filtered here, so a
	 * "hide" message appears as label text.
	 */
	public static void validateForm(AppCompatActivity activity, Form form, List<Field> fields) {


		ValidateResponse validateResponse = new ValidateResponse();
		ValidateResponse validateResponse1 = new ValidateResponse();
		validateResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());

		validateResponse1 = ValidatorFactory.getFormValidator().validateFormValues(form, validateResponse, ApplicationContext.localeLabelsMap);
		String strMsg = "";
		List<String> errorList = new ArrayList<String>();

		Map maperr = validateResponse1.getErrorMessages();

		// Every listed field is cleared first, so a field that now passes loses any earlier error.
		// Only fields that have errors are set again below.
		for (int j = 0; j < fields.size(); j++) {
			
			removeAppMessagesMap(activity,fields.get(j));
			if (FormFragment.validationLabels.get(fields.get(j).getAlias()) != null) 
				FormFragment.validationLabels.get(fields.get(j).getAlias()).setVisibility(View.GONE);
			
		}

		// Each error key is compared with every field's id string. If two listed fields share an
		// id, both receive the message.
		for (Object key : maperr.keySet()) { 
			for (int j = 0; j < fields.size(); j++) {
				strMsg = ""; 
				if (key.equals("" + fields.get(j).getId())) {
					errorList = new ArrayList<String>();
					errorList = (List<String>) maperr.get("" + fields.get(j).getId());

					if (errorList != null && errorList.size() > 0) {
						strMsg = ""; 
						for (int k = 0; k < errorList.size(); k++) {
							strMsg += errorList.get(k);
						}
					}
					// The else branch is reached when the key matched but its list was null or
					// empty.
					if (strMsg != null && strMsg.length() > 0) {
						addAppMessagesMap(activity, fields.get(j), strMsg);
						if (FormFragment.validationLabels.get(fields.get(j).getAlias()) != null) {
							FormFragment.validationLabels.get(fields.get(j).getAlias()).setText(strMsg);
							FormFragment.validationLabels.get(fields.get(j).getAlias()).setVisibility(View.VISIBLE);
						}
					} else {
						removeAppMessagesMap(activity,fields.get(j));
						if (FormFragment.validationLabels.get(fields.get(j).getAlias()) != null) {
							FormFragment.validationLabels.get(fields.get(j).getAlias()).setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Copies the field's value into the form, which is modified in place and returned. With
	 * section groups, setValue is applied to every entry in each section field's fieldList whose
	 * id matches; the section fields themselves are not compared. Otherwise the flat field list is
	 * searched recursively by id, the whole Field object is replaced, and the form is published.
	 */
	public static Form getUpdatedForm(Form form, Field field) {  
		
		if (form != null && form.getSectionGroups() != null && form.getSectionGroups().size() > 0){
			
			for(int i =0 ; i< form.getSectionGroups().size(); i++) {
				
				if(form.getSectionGroups().get(i) != null && form.getSectionGroups().get(i).getSections() != null) {
					
					for(int j =0 ; j< form.getSectionGroups().get(i).getSections().size(); j++) {
						
						if(form.getSectionGroups().get(i).getSections().get(j).getFields() != null) {
							
							for(int k =0 ; k< form.getSectionGroups().get(i).getSections().get(j).getFields().size(); k++) {
								
								if(form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList() != null) {
									
									for(int l =0 ; l< form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {
										
										// A null field leaves the section-group path without any
										// change.
										if (field != null ){
											
											if (field.getId() == form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getId()){
												
												form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).setValue(field.getValue());
												
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} else if (form != null && form.getFields() != null && form.getFields().size() > 0) {

			// The flags are reset because a previous successful search leaves them set, which
			// would stop this search from entering any container.
			isPrevDynamicEnabled = false;
			isInstanceRowSelected = false;
			isPrevAddEnabled = false;

			List<Field> fieldList = getUpdatedFieldList(form.getFields(), false, field); 

			if (fieldList != null) {
				
				form.setFields(fieldList);
				
				InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
				
				// The form is published only when the current inspection form already holds a form
				// definition with a form. Otherwise only the local form object changes.
				if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null){
				
					inspectionForm.getFormInstance().getFormDefinition().setForm(form);
					
					MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
					
					MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionForm);
					
					FormFragment._form = form;
				}
			}
		} 

		return form;
	}

	/**
	 * Same as the two-argument version, but the flat path matches by alias and passes render so
	 * that "row" containers are searched when render is "dataTable". A found field is also
	 * registered in allFieldsMap. There is no null check on form or field here.
	 */
	public static Form getUpdatedForm(Form form, Field field, String render) {  
			
		if (form.getSectionGroups() != null && form.getSectionGroups().size() > 0){
			
			for(int i =0 ; i< form.getSectionGroups().size(); i++) {
				
				if(form.getSectionGroups().get(i) != null && form.getSectionGroups().get(i).getSections() != null) {
					
					for(int j =0 ; j< form.getSectionGroups().get(i).getSections().size(); j++) {
						
						if(form.getSectionGroups().get(i).getSections().get(j).getFields() != null) {
							
							for(int k =0 ; k< form.getSectionGroups().get(i).getSections().get(j).getFields().size(); k++) {
								
								if(form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList() != null) {
									
									for(int l =0 ; l< form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {
										
										if (field.getId() == form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getId()){
											
											form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).setValue(field.getValue());
												
										}
									}
								}
							}
						}
					}
				}
			}
		} else if (form.getFields() != null && form.getFields().size() > 0) {

			isPrevDynamicEnabled = false;
			isInstanceRowSelected = false;
			isPrevAddEnabled = false;

			List<Field> fieldList = getUpdatedFieldList(form.getFields(), false, field, render, false); 

			if (fieldList != null) {

				// allFieldsMap is updated only after a successful replacement, so alias lookups
				// return the same object that is now in the form.
				if(field.getAlias() != null && MainActivity.getMainActivityInstance().allFieldsMap != null)
					MainActivity.getMainActivityInstance().allFieldsMap.put(field.getAlias(),field);
				
				form.setFields(fieldList);
				
				InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
				
				if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null){
					
					inspectionForm.getFormInstance().getFormDefinition().setForm(form);
					MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
					MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionForm);
					FormFragment._form = form;
				}
			}
		}
		
		return form;
	}
	
	/**
	 * Returns true as soon as any attribute named isdynamic, in any case, has the value Y or y.
	 * For example, [{add, Y}, {isDynamic, y}] gives true. getName and getValue are called without
	 * null checks, so every attribute needs both.
	 */
	private static boolean isDynamicEnabled(List<FieldProperties> attrs) {

		boolean isDynamic = false;

		for (int i = 0; i < attrs.size(); i++) {

			if (attrs.get(i).getName().equalsIgnoreCase("isdynamic") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {

				isDynamic = true;
				break;

			}

		}

		return isDynamic;

	}

	/**
	 * Same test as isDynamicEnabled, applied to the "add" attribute.
	 */
	private static boolean isAddEnabled(List<FieldProperties> attrs) {

		boolean isAdd = false;

		for (int i = 0; i < attrs.size(); i++) {

			if (attrs.get(i).getName().equalsIgnoreCase("add") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {

				isAdd = true;
				break;

			}

		}

		return isAdd;

	}

	// Replaces the field with the same id anywhere in the nested lists; returns the changed list or null if not found.
	private static List<Field> getUpdatedFieldList(List<Field> fields, boolean isDynamicHasFieldList, Field field) { 

		// Each element is tried in order: a direct id match, then an isdynamic container's
		// instances, then an add container's instances, then its child fieldList. The first branch
		// that finds the target writes the sublist back, breaks, and returns this list. Every
		// level up to the root therefore returns non-null. Example: a field with {isdynamic: Y}
		// whose instance list holds id 5, searched for id 5, sets the flag, replaces the instance
		// entry and returns this list.
		List<Field> updatedFieldList = null;

		if (fields != null && fields.size() > 0) {

			for (int i = 0; i < fields.size(); i++) {

				// Null entries are skipped, so a list with gaps can still be searched.
				if(fields.get(i) == null)
					continue;
				
				if (fields.get(i).getId() == field.getId()) {

					fields.set(i, field); 

					updatedFieldList = fields;

					break;

				} else if (!isPrevDynamicEnabled && !isDynamicHasFieldList && fields.get(i).getType() != null && !fields.get(i).getType().equalsIgnoreCase("table") && fields.get(i).getAttrs() != null && isDynamicEnabled(fields.get(i).getAttrs())) {  

					// Inside an instance list isDynamicHasFieldList is true, so dynamic and add
					// containers there are not entered through their instances. They fall through
					// to the fieldList branch instead.
					isPrevDynamicEnabled = true;

					List<Field> instanceList = fields.get(i).getInstance(); 

					updatedFieldList = getUpdatedFieldList(instanceList, true, field); 

					if(updatedFieldList != null){

						fields.get(i).setInstance(updatedFieldList); 

						updatedFieldList = fields;

						break;

					} else {

						// The flag is cleared on a miss, so a later sibling can still be searched
						// as a dynamic container.
						isPrevDynamicEnabled = false;

					}

				} else if (!isPrevAddEnabled && !isDynamicHasFieldList && fields.get(i).getType() != null && !fields.get(i).getType().equalsIgnoreCase("table") && fields.get(i).getAttrs() != null && isAddEnabled(fields.get(i).getAttrs())) {

					isPrevAddEnabled = true;

					List<Field> instanceList = fields.get(i).getInstance();

					updatedFieldList = getUpdatedFieldList(instanceList, true, field);

					if(updatedFieldList != null){

						fields.get(i).setInstance(updatedFieldList); 

						updatedFieldList = fields;

						break;

					} else {

						isPrevAddEnabled = false;

					}

				} else {

					// All other fields, tables included, are searched through their fieldList with
					// isDynamicHasFieldList false; a null fieldList returns null.
					List<Field> tempfields = fields.get(i).getFieldList();  

					updatedFieldList = getUpdatedFieldList(tempfields, false, field);  

					if(updatedFieldList != null){

						fields.get(i).setFieldList(updatedFieldList); 

						updatedFieldList = fields;

						break;

					}  

				}


			}

		}

		return updatedFieldList;
	}

	// Replaces the field with the same alias anywhere in the nested lists; returns the changed list or null if not found.
	private static List<Field> getUpdatedFieldList(List<Field> fields, boolean isDynamicHasFieldList, Field field, String render, boolean isHasAddInstance) { 

		// Matches by alias with equalsIgnoreCase, so aliases differing only in case count as the
		// same field, and every entry's alias must be non-null. Two more container kinds are
		// searched. A "row" field's instances are searched when render is "dataTable", one at a
		// time through isInstanceRowSelected. A "template" field's instances are searched with no
		// flag.
		List<Field> updatedFieldList = null;

		if (fields != null && fields.size() > 0) {

			for (int i = 0; i < fields.size(); i++) {  

				if(fields.get(i) == null)
					continue;

				if (fields.get(i).getAlias().equalsIgnoreCase(field.getAlias())) {

					fields.set(i, field); 

					updatedFieldList = fields;

					break;

				} else if (!isPrevDynamicEnabled && !isDynamicHasFieldList &&  fields.get(i).getType() != null &&  !fields.get(i).getType().equalsIgnoreCase("table") && fields.get(i).getAttrs() != null && isDynamicEnabled(fields.get(i).getAttrs())) {  

					isPrevDynamicEnabled = true;

					List<Field> instanceList = fields.get(i).getInstance(); 

					updatedFieldList = getUpdatedFieldList(instanceList, true, field, render, isHasAddInstance); 

					if(updatedFieldList != null){

						fields.get(i).setInstance(updatedFieldList); 

						updatedFieldList = fields;

						break;

					} else {

						isPrevDynamicEnabled = false;

					} 

				} else if (!isPrevAddEnabled && !isHasAddInstance && fields.get(i).getType() != null &&  !fields.get(i).getType().equalsIgnoreCase("table") && fields.get(i).getAttrs() != null && isAddEnabled(fields.get(i).getAttrs())) {

					// This branch checks isHasAddInstance and passes true. Within an add
					// container's instances, no further add container is entered through its
					// instances.
					isPrevAddEnabled = true;

					List<Field> instanceList = fields.get(i).getInstance();

					updatedFieldList = getUpdatedFieldList(instanceList, true, field, render, true);

					if(updatedFieldList != null){

						fields.get(i).setInstance(updatedFieldList); 

						updatedFieldList = fields;

						break;

					} else {

						isPrevAddEnabled = false;

					} 

				} else if (!isInstanceRowSelected && fields.get(i).getType() != null &&  fields.get(i).getType().equalsIgnoreCase("row") && render != null && render.equalsIgnoreCase("dataTable")) { 

					// Only one row's instances are searched at a time. The flag is cleared on a
					// miss so the next row can be tried.
					isInstanceRowSelected = true;

					List<Field> instanceList = fields.get(i).getInstance(); 

					updatedFieldList = getUpdatedFieldList(instanceList, false, field, render, isHasAddInstance); 

					if(updatedFieldList != null){

						fields.get(i).setInstance(updatedFieldList); 

						updatedFieldList = fields;

						break;

					} else {

						isInstanceRowSelected = false;

					}


				} else if (fields.get(i).getType() != null &&  fields.get(i).getType().equalsIgnoreCase("template")) { 

					// No guard flag is used for templates, so templates nested at any depth are
					// searched.
					List<Field> instanceList = fields.get(i).getInstance(); 

					updatedFieldList = getUpdatedFieldList(instanceList, false, field, render, isHasAddInstance); 
					
					if(updatedFieldList != null){

						fields.get(i).setInstance(updatedFieldList); 

						updatedFieldList = fields;

						break;

					} 

				} else {
					
					// The fallback passes isDynamicHasFieldList as false, so dynamic containers
					// below a field's fieldList become eligible again unless their flag is already
					// set.
					List<Field> tempfields = fields.get(i).getFieldList(); 

					updatedFieldList = getUpdatedFieldList(tempfields, false, field, render, isHasAddInstance);  

					if(updatedFieldList != null){

						fields.get(i).setFieldList(updatedFieldList); 

						updatedFieldList = fields;

						break;

					} 

				}  

			}

		}

		return updatedFieldList;
	}

	/**
	 * Stores the message under the field's id string, replacing any earlier message for that id.
	 * This assumes the shared response and its error map are non-null.
	 */
	public static void addAppMessagesMap(AppCompatActivity activity, Field field, String str) {
		
		
		ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse(); 
		Map amMap = validateResponse.getAppErrorMessages();
		// The put changes the map held by the shared response; the two set calls store that same
		// response again.
		amMap.put("" + field.getId(), str);
		validateResponse.setAppErrorMessages(amMap);
		MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);
	}

	/**
	 * Deletes the entry whose key equals the field's id string. It uses the iterator's remove,
	 * because removing through the map inside the loop would throw
	 * ConcurrentModificationException. Nothing happens when the shared response is null.
	 */
	public static void removeAppMessagesMap(AppCompatActivity activity, Field field) {
		
		ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse(); 
		
		if (validateResponse!=null) {
			Map<String, String> amMap = validateResponse.getAppErrorMessages();
			
			if (validateResponse!=null) {
				Iterator<Entry<String, String>> it = amMap.entrySet().iterator();
				
				while (it.hasNext()) {
					Entry<String, String> entry = it.next();
					
					if(entry != null && entry.getKey() != null && entry.getKey().equals("" + field.getId())) { 	
						it.remove();
					}
				}
			}
			
			validateResponse.setAppErrorMessages(amMap);
			MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);
		}
	}
	
}
