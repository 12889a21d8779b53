/*
 * Computes form progress counts for sections, single fields and section groups, plus lookups on
 * the main activity's validation response. The totalFields and completedFields counters are shared
 * by the count methods and their helpers and are reset when each getFieldsCount starts, so one
 * instance cannot run two counts at once. Completion rests on isErrorField, which reads the
 * current app error messages, and on type-specific value checks. One tenant code selects a
 * separate scheme that evaluates simple formulas, asks the form validator about hidden fields and
 * rewrites null or "0" values to empty.
 */
package com.selvimex.pdi.form;

import android.content.Context;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormProgressRules {
	
	/**
	 * Running total of countable fields. getFieldsCount zeroes it, and the calculate helpers only
	 * add to it, so they must run after that reset.
	 */
	protected int totalFields = 0;
	/**
	 * Running count of completed fields. It is zeroed with totalFields and only increased by the
	 * count methods and checkAndCalculateCompletedFields.
	 */
	protected int completedFields = 0;
	/**
	 * Not reset between calls. getSectionGroupCount only overwrites it for the tenant or skip-rule
	 * case, so otherwise it reports the value left by an earlier call, or zero on a fresh
	 * instance.
	 */
	protected int sectionGroupsCount = 0;
	protected Context _context;

	public FormProgressRules(Context activity) {
		this._context = activity;
	}

	/**
	 * Reports a group as fully completed by returning its own total count, and sets the
	 * not-applicable flag. This happens either for the matching tenant or when the group's skip
	 * rule is exactly "Y".
	 */
	public FormProgressResponse getSectionGroupCount(SectionGroup sectionGroup) {
		FormProgressResponse formProgressResponse = new FormProgressResponse();
		
		// The tenant code is compared ignoring case. A missing config source or tenant code falls
		// through to the skip-rule path.
		if(CXBranding.getInstance().getCxCloudConfigSource() != null 
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			this.sectionGroupsCount = sectionGroup.getTotalCount();
			formProgressResponse.setTotalCompletedSectionGroups(this.sectionGroupsCount);		
			formProgressResponse.setCheckSectionGroupNA(true);
		}else {
			if(sectionGroup.getSkiprules() != null && sectionGroup.getSkiprules().equals("Y")) {
				this.sectionGroupsCount = sectionGroup.getTotalCount();
				formProgressResponse.setCheckSectionGroupNA(true);
			}
			// Without a skip rule the count is not touched, so the result is whatever
			// sectionGroupsCount already held.
			formProgressResponse.setTotalCompletedSectionGroups(this.sectionGroupsCount);
		}
		
		return formProgressResponse;
	}

	/**
	 * Recounts a section's countable fields from zero and returns the total and completed counts.
	 * The configured tenant chooses between two separate counting schemes, and both read
	 * validation state through isErrorField.
	 */
	public FormProgressResponse getFieldsCount(Section section) {
		
		boolean isIdValue,isFormulaValue;
		FormProgressResponse formProgressResponse = new FormProgressResponse();
		totalFields = 0;
		completedFields = 0;

		// Tenant path: totals come from countable attributes, formulas and hidden or display-only
		// checks. Completion comes from non-empty values of error-free fields, and this path
		// writes back to field values.
		if(CXBranding.getInstance().getCxCloudConfigSource() != null 
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			
			for(int i = 0; i < section.getFields().size(); i++) {
				isIdValue = false;
				if(section.getFields().get(i).getType().equals("fieldGroup")) {
					// A countable group adds one per matching countable attribute, because this
					// loop does not break.
					for(int n=0; section.getFields().get(i).getAttrs() != null && n < section.getFields().get(i).getAttrs().size(); n++) {
						if(section.getFields().get(i).getAttrs() != null && section.getFields().get(i).getAttrs().size() > 0 &&
								section.getFields().get(i).getAttrs().get(n).getName().equals("countable") && 
								section.getFields().get(i).getAttrs().get(n).getValue().equals("Y")) {
							this.totalFields = this.totalFields + 1;
							isIdValue = true;
						}
					}
					// the children are only counted when the group itself is not countable
					if(!isIdValue) {
						for(int p = 0 ; p < section.getFields().get(i).getFieldList().size(); p++) {
							isFormulaValue = false;
							// A child counts when its first countable attribute has no formula.
							// With a formula, processFormula tests the value of the first sibling
							// whose alias appears in the formula text. For example, "unit ==
							// 'Celsius'" with sibling unit holding "Celsius" counts the child.
							// When no alias matches, the empty string is tested.
							for(int n=0; section.getFields().get(i).getFieldList().get(p).getAttrs() != null && n < section.getFields().get(i).getFieldList().get(p).getAttrs().size(); n++) {
								if(section.getFields().get(i).getFieldList().get(p).getAttrs() != null && section.getFields().get(i).getFieldList().get(p).getAttrs().size() > 0 &&
										section.getFields().get(i).getFieldList().get(p).getAttrs().get(n).getName().equals("countable") 
										&& section.getFields().get(i).getFieldList().get(p).getAttrs().get(n).getValue().equals("Y")) {
									
									if(section.getFields().get(i).getFieldList().get(p).getAttrs().get(n).getFormula() == null) {
										isFormulaValue = true;
										break;
									} else {
										String formulaName ="";
										for(int m = 0 ; m < section.getFields().get(i).getFieldList().size(); m++) {
											if(section.getFields().get(i).getFieldList().get(p).getAttrs().get(n).getFormula().contains(section.getFields().get(i).getFieldList().get(m).getAlias())) {
												formulaName = section.getFields().get(i).getFieldList().get(m).getValue();
												break;
											}
										}
										isFormulaValue = processFormula(section.getFields().get(i).getFieldList().get(p).getAttrs().get(n).getFormula(),formulaName);
									}
								}
							}
							if(isFormulaValue) {
								// Hidden children, whose validator messages contain "hide", are
								// skipped unless they carry displayonly=Y.
								if(!isHiddenField(section.getFields().get(i).getFieldList().get(p)) || isDisplayOnly(section.getFields().get(i).getFieldList().get(p))){
									this.totalFields = this.totalFields + 1;
								}
							}
						}
					}
				} else {
					// A plain field adds at most one because of the break. A displayonly=Y field
					// counts even without a countable attribute, since it already has an attribute
					// for this loop to visit.
					for(int n=0; section.getFields().get(i).getAttrs() != null && n < section.getFields().get(i).getAttrs().size(); n++) {
						if((section.getFields().get(i).getAttrs() != null && section.getFields().get(i).getAttrs().size() > 0 &&
								section.getFields().get(i).getAttrs().get(n).getName().equals("countable") && 
								section.getFields().get(i).getAttrs().get(n).getValue().equals("Y") &&
								!isHiddenField(section.getFields().get(i))) || isDisplayOnly(section.getFields().get(i))){
							this.totalFields = this.totalFields + 1;
							break;
						}
					}

				}
			}	

			// Second pass: a countable field is complete when isErrorField finds no error entry
			// for it and its value is non-empty after normalisation.
			for(int i = 0; i < section.getFields().size(); i++) {
				isIdValue = false;
				if(!section.getFields().get(i).getType().equals("fieldGroup")) {
					for(int n=0; section.getFields().get(i).getAttrs() != null && n < section.getFields().get(i).getAttrs().size(); n++) {
						if(section.getFields().get(i).getAttrs() != null && section.getFields().get(i).getAttrs().size() > 0 &&
								section.getFields().get(i).getAttrs().get(n).getName().equals("countable") && 
								section.getFields().get(i).getAttrs().get(n).getValue().equals("Y")) {
							if(isErrorField(section.getFields().get(i))) {
								// Null and "0" are both rewritten to "" on the field itself. A
								// zero answer therefore counts as empty, and the model keeps the
								// rewrite after this call.
								if(section.getFields().get(i).getValue() == null) {
									section.getFields().get(i).setValue("");
								}
								if(section.getFields().get(i).getValue().equalsIgnoreCase("0")) {
									section.getFields().get(i).setValue("");
								}
								if(section.getFields().get(i).getValue().length() > 0)
									isIdValue = true;
							}
						}
					}
					// Hidden fields are never completed here, even display-only ones that the
					// total pass counted.
					if(isIdValue) {
						if(!isHiddenField(section.getFields().get(i)))
							this.completedFields = this.completedFields + 1;
					}
					
				}else {
					
					if(section.getFields().get(i).getType().equals("fieldGroup")) {
					
					for(int p = 0 ; p < section.getFields().get(i).getFieldList().size(); p++) {
						isIdValue = false;
						for(int n=0; section.getFields().get(i).getFieldList().get(p).getAttrs() != null && n < section.getFields().get(i).getFieldList().get(p).getAttrs().size(); n++) {
							if(section.getFields().get(i).getFieldList().get(p).getAttrs() != null && section.getFields().get(i).getFieldList().get(p).getAttrs().size() > 0 &&
									section.getFields().get(i).getFieldList().get(p).getAttrs().get(n).getName().equals("countable") && 
									section.getFields().get(i).getFieldList().get(p).getAttrs().get(n).getValue().equals("Y")) {
								if(isErrorField(section.getFields().get(i).getFieldList().get(p))) {
									if(section.getFields().get(i).getFieldList().get(p).getValue() == null) {
										section.getFields().get(i).getFieldList().get(p).setValue("");
									}
									if(section.getFields().get(i).getFieldList().get(p).getValue().equalsIgnoreCase("0")) {
										section.getFields().get(i).getFieldList().get(p).setValue("");
									}
									if(section.getFields().get(i).getFieldList().get(p).getValue().length() > 0) {
										// Group children follow the same value rules, and a
										// formula on the countable attribute must also hold for
										// the matching sibling's value, as in the total pass.
										if(section.getFields().get(i).getFieldList().get(p).getAttrs().get(n).getFormula() != null) {
											String formulaName ="";
											for(int m = 0 ; m < section.getFields().get(i).getFieldList().size(); m++) {
												if(section.getFields().get(i).getFieldList().get(p).getAttrs().get(n).getFormula().contains(section.getFields().get(i).getFieldList().get(m).getAlias())) {
													formulaName = section.getFields().get(i).getFieldList().get(m).getValue();
													break;
												}
											}
											isIdValue = processFormula(section.getFields().get(i).getFieldList().get(p).getAttrs().get(n).getFormula(),formulaName);
										} else {
											isIdValue = true;
										}
									}
								}
							}
						}
						if(isIdValue) {
							if(!isHiddenField(section.getFields().get(i).getFieldList().get(p))) {
								this.completedFields = this.completedFields + 1;
							}
						}
					  }
					}
				}	

			}


			// Completion is counted per child even when the group itself was counted only once in
			// the totals, so completed can exceed total. The reported count is capped: for
			// example, 7 completed of 5 is reported as 5 of 5, while the completedFields field
			// keeps 7.
			int completedFields = this.completedFields;
			int totalFields = this.totalFields;
			if (completedFields > totalFields)
				completedFields = totalFields;
			
			formProgressResponse.setCompletedFields(completedFields);
			formProgressResponse.setTotalFields(this.totalFields);	
			
		}else {
		
		// Other tenants, totals first. Only visible tables with children are entered. The table's
		// own tableType attribute decides whether rows are counted through their instance list or
		// through their own field list.
		for (int i = 0; i < section.getFields().size(); i++) {
			
			if(isFieldVisible(section.getFields().get(i).getAttrs()) && section.getFields().get(i).getType() != null && section.getFields().get(i).getType().equalsIgnoreCase("table") && section.getFields().get(i).getFieldList() != null && section.getFields().get(i).getFieldList().size() > 0) {
				
				for(int j = 0; j < section.getFields().get(i).getFieldList().size(); j++) {
					String tableType = getTableType(section.getFields().get(i).getAttrs());
					if(tableType != null && tableType.equalsIgnoreCase("dataTable")){
						if(section.getFields().get(i).getFieldList().get(j).getType().equalsIgnoreCase("row")){
							// Each instance of a data-table row is a row whose fieldList holds the
							// cells. For example, 3 instances with 2 countable cells each add 6.
							calculateAndAddTotalFieldsDataTable(section.getFields().get(i).getFieldList().get(j).getInstance());
						}else if(section.getFields().get(i).getFieldList().get(j).getType().equalsIgnoreCase("footer")){
							// Footer entries are columns whose fieldList entries are treated as
							// rows. The countable cells two levels below the footer are therefore
							// counted, whatever the table type.
							for(Field field : section.getFields().get(i).getFieldList().get(j).getFieldList()){
								calculateAndAddTotalFieldsDataTable(field.getFieldList());
							}
						}
					}else{
						if(section.getFields().get(i).getFieldList().get(j).getType().equalsIgnoreCase("row")){
							calculateAndAddTotalFields(section.getFields().get(i).getFieldList().get(j).getFieldList());
						}else if(section.getFields().get(i).getFieldList().get(j).getType().equalsIgnoreCase("footer")){
							for(Field field : section.getFields().get(i).getFieldList().get(j).getFieldList()){
								calculateAndAddTotalFieldsDataTable(field.getFieldList());
							}
						}
					}
				}
			}
			// A template with instances adds itself when countable, plus one per countable
			// instance. For example, a countable template with 4 instances, 3 of them countable,
			// adds 4.
			if(section.getFields().get(i).getType().equalsIgnoreCase("template") && section.getFields().get(i).getInstance() != null){ 
				if(isFieldCountable(section.getFields().get(i).getAttrs())) {
					this.totalFields = this.totalFields + 1;
				}
				for (int j = 0; j < section.getFields().get(i).getInstance().size(); j++) {
					Field instance = section.getFields().get(i).getInstance().get(j);
					if(isFieldCountable(instance.getAttrs())) {
						this.totalFields = this.totalFields + 1;
					}
				}
			}else {
				// Any other field, tables included, adds one when it is countable and visible.
				if(isFieldCountable(section.getFields().get(i).getAttrs())) {
					this.totalFields = this.totalFields + 1;
				}
			}
		}

		// The completed pass walks the same table cells as the total pass. Each countable cell is
		// checked once, so it can add at most one completion.
		for (int i = 0; i < section.getFields().size(); i++) {
			if(isFieldVisible(section.getFields().get(i).getAttrs()) && section.getFields().get(i).getType() != null && section.getFields().get(i).getType().equalsIgnoreCase("table") && section.getFields().get(i).getFieldList() != null && section.getFields().get(i).getFieldList().size() > 0) {
				for(int j = 0; j < section.getFields().get(i).getFieldList().size(); j++) {
					
					String tableType = getTableType(section.getFields().get(i).getAttrs());
					if(section.getFields().get(i).getFieldList().get(j).getType().equalsIgnoreCase("row")) {
						if(tableType != null && tableType.equalsIgnoreCase("dataTable")){
							for(Field instanceRow : section.getFields().get(i).getFieldList().get(j).getInstance()){
								for(int k = 0; k < instanceRow.getFieldList().size(); k++) {
									Field field = instanceRow.getFieldList().get(k);
									if(isFieldCountable(field.getAttrs())){
										// The cell's own row list and its index are passed so the
										// validation helpers can re-read the cell by position.
										checkAndCalculateCompletedFields(field, instanceRow.getFieldList(), k, section.getSkiprules());
									}
								}
							}
						}else{
							for(int k = 0; k < section.getFields().get(i).getFieldList().get(j).getFieldList().size(); k++) {
								Field field = section.getFields().get(i).getFieldList().get(j).getFieldList().get(k);
								if(isFieldCountable(field.getAttrs())){
									checkAndCalculateCompletedFields(field, section.getFields().get(i).getFieldList().get(j).getFieldList(), k, section.getSkiprules());
								}
							}
						}
					}else if(section.getFields().get(i).getFieldList().get(j).getType().equalsIgnoreCase("footer")) {
						for(Field instanceRow : section.getFields().get(i).getFieldList().get(j).getFieldList()){
			                for(Field instanceColumn : instanceRow.getFieldList()){
			                	for(int k = 0; k < instanceColumn.getFieldList().size(); k++) {
			                		Field field = instanceColumn.getFieldList().get(k);
			                		if(isFieldCountable(field.getAttrs())){
										checkAndCalculateCompletedFields(field, instanceColumn.getFieldList(), k, section.getSkiprules());
			                		}
								}
			                }
						}
					}
				}

			}

			// For top-level countable fields, a field or section skip rule of exactly "Y" marks
			// the field complete without looking at its value.
			if(isFieldCountable(section.getFields().get(i).getAttrs())) {
					
					if(section.getFields().get(i).getSkiprules() != null && section.getFields().get(i).getSkiprules().equals("Y")) {
					completedFields++;
					}else if(section.getSkiprules() != null && section.getSkiprules().equals("Y")) {
					completedFields++;
					} else {
						
						// A group is complete only when none of its children has an error entry
						// and at least one child counts as answered in getValidateFieldListData.
						// The continue keeps groups out of the template and plain checks below.
						if(section.getFields().get(i).getType().equalsIgnoreCase("fieldGroup") && section.getFields().get(i).getFieldList() != null && section.getFields().get(i).getFieldList().size() > 0) {
							
							boolean isValid = true;
							for(int j = 0;j < section.getFields().get(i).getFieldList().size(); j++) {
								if(!isErrorField(section.getFields().get(i).getFieldList().get(j))) {
									isValid = false;
									break;
								}
							}
							if(isValid) {
								if(getValidateData(section, i, false)) {	
									completedFields++;
								}
							}
							continue;
					    }
						
					// The template itself and each of its instances can each add one completion,
					// matching the totals pass. For example, an answered, error-free template with
					// 2 answered countable instances adds 3.
					if(section.getFields().get(i).getType().equalsIgnoreCase("template") && (section.getFields().get(i).getInstance() != null && section.getFields().get(i).getInstance().size() > 0)) {
						if(isErrorField(section.getFields().get(i))) {
							if(getValidateData(section, i, false)) {	
								completedFields++;
							}
						}
						// Each countable instance is checked by its position in the instance list.
						for(int j = 0;j < section.getFields().get(i).getInstance().size(); j++) {
								if(isFieldCountable(section.getFields().get(i).getInstance().get(j).getAttrs()) && isErrorField(section.getFields().get(i).getInstance().get(j))) {
									if(getValidateData(section, i, j, false)) {	
										completedFields++;
									}
								}
						}
					} else {
						if(isErrorField(section.getFields().get(i))) {
							if(getValidateData(section, i, false)) {	
								completedFields++;
							}
						}
					}
				}
			}
		}

		// The completed count is reported uncapped here, unlike on the tenant path.
		formProgressResponse.setTotalFields(this.totalFields);
		formProgressResponse.setCompletedFields(this.completedFields);
		}
		return formProgressResponse;
	}

	/**
	 * Applies the non-tenant section counting to one field: first its table cells when it is a
	 * visible table, then the field itself. The skip rules for the field come from the caller
	 * rather than from the field.
	 */
	public FormProgressResponse getFieldsCount(Field field, String sectionSkiprules, String fieldSkiprules) {
		FormProgressResponse formProgressResponse = new FormProgressResponse();
		totalFields = 0;
		completedFields = 0;

		if(isFieldVisible(field.getAttrs()) && field.getType() != null && field.getType().equalsIgnoreCase("table") && field.getFieldList() != null && field.getFieldList().size() > 0) {
			
			for(int i = 0; i < field.getFieldList().size(); i++) {
				// tableType is read again from the same attributes for every child, so it has the
				// same value each time.
				String tableType = getTableType(field.getAttrs());
				if(tableType != null && tableType.equalsIgnoreCase("dataTable")){
					if(field.getFieldList().get(i).getType().equalsIgnoreCase("row")){
						calculateAndAddTotalFieldsDataTable(field.getFieldList().get(i).getInstance());
					}else if(field.getFieldList().get(i).getType().equalsIgnoreCase("footer")){
						for(Field column : field.getFieldList().get(i).getFieldList()){
							calculateAndAddTotalFieldsDataTable(column.getFieldList());
						}
					}
				}else{
					if(field.getFieldList().get(i).getType().equalsIgnoreCase("row")){
						calculateAndAddTotalFields(field.getFieldList().get(i).getFieldList());
					}else if(field.getFieldList().get(i).getType().equalsIgnoreCase("footer")){
						for(Field column : field.getFieldList().get(i).getFieldList()){
							calculateAndAddTotalFieldsDataTable(column.getFieldList());
						}
					}
				}
									
			}
		}
		// The field itself counts once when countable and visible, on top of any cells counted
		// above.
		if(isFieldCountable(field.getAttrs())) {
			this.totalFields = this.totalFields + 1;
		}

		if(isFieldVisible(field.getAttrs()) && field.getType() != null && field.getType().equalsIgnoreCase("table") && field.getFieldList() != null && field.getFieldList().size() > 0) {
			for(int j = 0; j < field.getFieldList().size(); j++) {
				String tableType = getTableType(field.getAttrs());
				if(field.getFieldList().get(j).getType().equalsIgnoreCase("row")) {
					if(tableType != null && tableType.equalsIgnoreCase("dataTable")){
						for(Field instanceRow : field.getFieldList().get(j).getInstance()){
							for(int k = 0; k < instanceRow.getFieldList().size(); k++) {
								Field columnField = instanceRow.getFieldList().get(k);
								if(isFieldCountable(columnField.getAttrs())){
									checkAndCalculateCompletedFields(columnField, instanceRow.getFieldList(), k, sectionSkiprules);									
								}
							}
						}
					}else{
						for(int k = 0; k < field.getFieldList().get(j).getFieldList().size(); k++) {
							Field columnField = field.getFieldList().get(j).getFieldList().get(k);
							if(isFieldCountable(columnField.getAttrs())){
								checkAndCalculateCompletedFields(columnField, field.getFieldList().get(j).getFieldList(), k, sectionSkiprules);								
							}
						}
					}
					
				}else if(field.getFieldList().get(j).getType().equalsIgnoreCase("footer")) {
					for(Field instanceRow : field.getFieldList().get(j).getFieldList()){
		                for(Field instanceColumn : instanceRow.getFieldList()){
		                	for(int k = 0; k < instanceColumn.getFieldList().size(); k++) {
		                		Field columnField = instanceColumn.getFieldList().get(k);
		                		if(isFieldCountable(columnField.getAttrs())){
									checkAndCalculateCompletedFields(columnField, instanceColumn.getFieldList(), k, sectionSkiprules);                		
		                		}
							}
		                }
					}
				}
			}

		}
		if(isFieldCountable(field.getAttrs())) {
		// Either skip rule of exactly "Y" completes the field. The comparison is case-sensitive,
		// so "y" does not count.
		if(fieldSkiprules != null && fieldSkiprules.equals("Y")) {
				completedFields++;
			} else if(sectionSkiprules != null && sectionSkiprules.equals("Y")) {
				completedFields++;
			}else {
				
			    // A field with children needs every child free of error entries before
			    // getValidateFieldData is asked. For a fieldGroup, that call then requires every
			    // child to pass its own type check.
			    if(field.getFieldList() != null && field.getFieldList().size() > 0) {
					
					boolean isValid = true;
					for(int j = 0;j < field.getFieldList().size(); j++) {
						if(!isErrorField(field.getFieldList().get(j))) {
							isValid = false;
							break;
						}
					}
					if(isValid) {
						if(getValidateFieldData(field, false)) {	
							completedFields++;
						}
					}
			    } else {
					if(isErrorField(field)) {
						if(getValidateFieldData(field, false)) {
							completedFields++;
						}
					}
			    }
			}
		}

		formProgressResponse.setTotalFields(this.totalFields);
		formProgressResponse.setCompletedFields(this.completedFields);
		
		return formProgressResponse;
	}

	/**
	 * Adds one per countable, visible field in a flat list, such as a plain table row. There is no
	 * reset, so the caller owns the starting value.
	 */
	private void calculateAndAddTotalFields(List<Field> fields){
		for(Field field : fields){
			if(isFieldCountable(field.getAttrs())){
				totalFields = totalFields + 1;
			}
		}
	}

	/**
	 * Adds one to totalFields per countable, visible field in a flat list.
	 */
	private void calculateAndAddTotalFieldsFooter(List<Field> fields){
		for(Field field : fields){
			if(isFieldCountable(field.getAttrs())) {
				totalFields = totalFields + 1;
			}
		}
	}

	/**
	 * Treats each list entry as a row and counts the countable, visible fields one level below it.
	 * For example, rows with 2 and 3 countable cells add 5.
	 */
	private void calculateAndAddTotalFieldsDataTable(List<Field> rows) {
		for(Field row : rows){
			for(Field field : row.getFieldList()){
				if(isFieldCountable(field.getAttrs())) {
					totalFields = totalFields + 1;
				}
			}
		}
	}

	/**
	 * Adds at most one completion. An invisible cell adds nothing, and a skip rule of "Y" on the
	 * cell or section adds one whatever the value. Otherwise the cell needs no error entry and
	 * must pass the positional type check.
	 */
	private void checkAndCalculateCompletedFields(Field field, List<Field> fields, int index, String sectionSkiprules){
		if(isFieldVisible(field.getAttrs())){
			if((field.getSkiprules() != null && field.getSkiprules().equals("Y")) || (sectionSkiprules != null && sectionSkiprules.equals("Y"))){
				completedFields = completedFields + 1;
			}else if(isErrorField(field)) {
				if(getValidateFieldData(field, false, fields, index)) {	
					completedFields = completedFields + 1;
				}
			}
		}
	}

	/**
	 * True only when an attribute named countable has the value "Y" and the attribute list is
	 * visible. Attributes after the first such match are not examined, and an empty list gives
	 * false. The list must be non-null, since its size is read first.
	 */
	private boolean isFieldCountable(List<FieldProperties> attributes)
	{
		boolean visible = false;
		for(int k= 0 ;k < attributes.size(); k++) {
			if(attributes != null && attributes.size() > 0 &&
				attributes.get(k).getName().equals("countable") && attributes.get(k).getValue().equals("Y")) {
				if(isFieldVisible(attributes)) {
					visible = true;
				}
				break;
			}
		}
		return visible;
	}

	/**
	 * A null attribute list counts as visible. Otherwise the decision is delegated to
	 * FormFragment.isFieldVisible.
	 */
	private boolean isFieldVisible(List<FieldProperties> attributes) {
		boolean visible = true;
		if(attributes != null) {
			visible = FormFragment.isFieldVisible(attributes);
		}
		return visible;
	}

	/**
	 * Returns the first non-null value of an attribute named tableType, matched ignoring case.
	 * Entries with a null value are passed over, and null is returned when no entry has a value.
	 * The list must be non-null.
	 */
	private String getTableType(List<FieldProperties> attributes){
		for(int i = 0; i < attributes.size(); i++){
			if(attributes.get(i).getName().equalsIgnoreCase("tableType")) {
				if(attributes.get(i).getValue() != null){
					return attributes.get(i).getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Tests a one-operator formula against a value. "!=" is checked before "==", and a null
	 * formula or one with neither operator gives false.
	 */
	private boolean processFormula(String formulaExpression, String formulaValue){

		boolean isIdValue = false;

		if(formulaExpression != null && formulaExpression.contains("!=")){

			// nextToken with an argument switches the delimiters to the characters ! and =, so the
			// first token is the left operand and the next is the rest. For example, "temp !=
			// 'Celsius'" yields " 'Celsius'" with a leading space. A character other than ! or =
			// must follow the operator, or nextToken throws NoSuchElementException.
			StringTokenizer tokens = new StringTokenizer(formulaExpression);
			tokens.nextToken("!=");
			String value = tokens.nextToken();
			// Only the four quoted literals shown are reduced to the bare word. Any other right
			// operand keeps its spaces and quotes, so it matches only a value that has them too.
			// The OK test ignores case, so 'ok' also becomes "OK".
			if(value.contains("'Celsius'") || value.contains("\"Celsius\"")){
				value = "Celsius"; 
			}
			if(value.contains("'Fahrenheit'") || value.contains("\"Fahrenheit\"")){
				value = "Fahrenheit"; 
			}
			if(value.toUpperCase().contains("'OK'") || value.toUpperCase().contains("\"OK\"")){
				value = "OK"; 
			}
			if(value.contains("'Abnormal'") || value.contains("\"Abnormal\"")){
				value = "Abnormal"; 
			}
			System.out.println("name != value: "+formulaValue);
			// For "!=", the result is true whenever the operand differs from the value, including
			// when the value is the empty string.
			if(!value.equals(formulaValue)){
				isIdValue = true;
			}
		}else if(formulaExpression != null && formulaExpression.contains("==")){
			// Same tokenising as above, with = as the only delimiter character, so the left
			// operand ends at the first =.
			StringTokenizer tokens = new StringTokenizer(formulaExpression);
			tokens.nextToken("==");
			String value = tokens.nextToken();
			if(value.contains("'Celsius'") || value.contains("\"Celsius\"")){
				value = "Celsius"; 
			}
			if(value.contains("'Fahrenheit'") || value.contains("\"Fahrenheit\"")){
				value = "Fahrenheit"; 
			}
			if(value.toUpperCase().contains("'OK'") || value.toUpperCase().contains("\"OK\"")){
				value = "OK"; 
			}
			if(value.contains("'Abnormal'") || value.contains("\"Abnormal\"")){
				value = "Abnormal"; 
			}
			System.out.println("name == value: "+formulaValue);
			// Only an exact, case-sensitive match gives true.
			if(value.equals(formulaValue)){
				isIdValue = true;
			}
		}

		return isIdValue;

	}

	/**
	 * True when any attribute named displayonly, compared case-sensitively, has the value "Y".
	 * Null or empty attribute lists give false.
	 */
	private boolean isDisplayOnly(Field field){
		boolean isIdValue = false;
		if(field.getAttrs() != null && field.getAttrs().size() > 0){
			for(int i=0; i < field.getAttrs().size(); i++) {
				if(field.getAttrs() != null && field.getAttrs().size() > 0 &&
						field.getAttrs().get(i).getName().equals("displayonly") && 
						field.getAttrs().get(i).getValue().equals("Y")){
					isIdValue = true;
				}
			}
		}
		return isIdValue;
	}

	private boolean isHiddenField(Field field) {

		// Runs the form validator on the field's current value against the form held by the main
		// activity. The field counts as hidden when the messages stored under its id contain the
		// text "hide".
		ValidateResponse validateResponse = new ValidateResponse();
		validateResponse = ValidatorFactory.getFormValidator().validateFieldvalue(
				MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm(),
				field, validateResponse, field.getValue(), ApplicationContext.localeLabelsMap);
		Map<String, List<String>> fieldsErrorMessages = validateResponse.getErrorMessages();

		List<String> errorMessages = new ArrayList<String>();
		boolean isRequiredValue = false;
		String msg = "";

		// The same id lookup runs once per map entry, and the repeated appends leave the "hide"
		// test unchanged. An empty map skips the loop and gives false.
		for(int j=0; j < fieldsErrorMessages.size(); j++){
			errorMessages = fieldsErrorMessages.get(""+field.getId());
			if(errorMessages != null && errorMessages.size() > 0){
				for (int e = 0; e < errorMessages.size(); e++) {
					msg = msg + errorMessages.get(e);
				}
			}
		}
		if(msg != null && msg.length() > 0){
			if(msg.contains("hide")){
				isRequiredValue = true;
			}
		}
		return isRequiredValue;

	}

	/**
	 * Decides whether a field counts as answered, re-reading the entry at index in fields for the
	 * error and attachment checks. Every call in this class passes the field's own list and
	 * position, so listField is the field itself.
	 */
	private boolean getValidateFieldData(Field field, boolean isTrue, List<Field> fields, int index) {
		// the incoming flag is only used as the fallback for catalog and template fields
		boolean fallback = isTrue;
		isTrue = false;
		// A null value counts only when the field's skip rule is "Y". A field that fails
		// isFieldVisible never counts, whatever its value.
		if (field.getValue() != null) {
			if(!isFieldVisible(field.getAttrs())) {
				return false;
			}
			// checkbox needs exactly "Y". Most other types need a non-empty value and then either
			// no error entry or at least one attachment. For example, a text field holding "abc"
			// with an error entry but one attachment still counts.
			if (field.getType().equals("checkbox")) {
				if (field.getValue().equals("Y"))
					isTrue = true;
			} else if (field.getType().equals("catalog")) {
				if (!field.getValue().equals("")) {
					if(fields.size() > index) {
						Field listField = fields.get(index);
						if(isErrorField(listField)) {
							isTrue =  true;
						} else {
							if (listField.getAttachments() != null
									&& listField.getAttachments().size() > 0)
								isTrue = true;
						}
					} else {
						// When index is past the end of the list, only catalog falls back to the
						// incoming flag, and the other types stay false.
						isTrue = fallback;
					}
				}		
			} else if (field.getType().equals("text")
					|| field.getType().equals("textarea")) {
				if (!field.getValue().equals("")) {
					if(fields.size() > index) {
						Field listField = fields.get(index);
						if(isErrorField(listField)) {
							isTrue =  true;
						} else {
							if (listField.getAttachments() != null
									&& listField.getAttachments().size() > 0)
								isTrue = true;
						}
					}
				}
			} else if (field.getType().equals("date")) {
				if (!field.getValue().equals("")) {
					if(fields.size() > index) {
						Field listField = fields.get(index);
						if(isErrorField(listField)) {
							isTrue =  true;
						} else {
							if (listField.getAttachments() != null && listField.getAttachments().size() > 0) {
								isTrue = true;
							}
						}
					}
				}
			} else if (field.getType().equals("radioGroup")) {
				if (!field.getValue().equals("")) {
					if(fields.size() > index) {
						Field listField = fields.get(index);
						if(isErrorField(listField)) {
							isTrue =  true;
						} else {
							if (listField.getAttachments() != null && listField.getAttachments().size() > 0) {
								isTrue = true;
							}
						}
					}
				}
			} else if (field.getType().equals("radio")) {
				if (!field.getValue().equals("")) {
					if(fields.size() > index) {
						Field listField = fields.get(index);
						if(isErrorField(listField)) {
							isTrue =  true;
						} else {
							if (listField.getAttachments() != null && listField.getAttachments().size() > 0) {
								isTrue = true;
							}
						}
					}
				}
			} else if (field.getType().equals("rating")) {		
				if (!field.getValue().equals("")) {
					if(fields.size() > index) {
						Field listField = fields.get(index);
						if(isErrorField(listField)) {
							isTrue =  true;
						} else {
							if (listField.getAttachments() != null && listField.getAttachments().size() > 0) {
								isTrue = true;
							}
						}
					}
				}
			} else if (field.getType().equals("decimal") || field.getType().equals("numeric")) {
				if (!field.getValue().equals("")) {
					if(fields.size() > index) {
						Field listField = fields.get(index);
						if(isErrorField(listField)) {
							isTrue =  true;
						} else {
							if (listField.getAttachments() != null && listField.getAttachments().size() > 0) {
								isTrue = true;
							}
						}
					}
				}
			} else if (field.getType().equals("lookup")) {
				// lookup has no attachment alternative, so an error entry always leaves it
				// incomplete.
				if (!field.getValue().equals("")) {
					if(fields.size() > index) {
						Field listField = fields.get(index);
						isTrue = isErrorField(listField);
					}
				}
			} else if (field.getType().equals("attachment")) {
					// attachment and signature skip the empty-value test, so any non-null value,
					// even "", can count.
					if(fields.size() > index) {
						Field listField = fields.get(index);
						if(isErrorField(listField)) {
							isTrue =  true;
						} else {
							if (listField.getAttachments() != null && listField.getAttachments().size() > 0) {
								isTrue = true;
							}
						}
					}
			} else if (field.getType().equals("signature")) {
					if(fields.size() > index) {
						Field listField = fields.get(index);
						if(isErrorField(listField)) {
							isTrue =  true;
						} else {
							if (listField.getAttachments() != null && listField.getAttachments().size() > 0) {
								isTrue = true;
							}
						}
					}
			} else if (field.getType().equals("template")) {
				// template also rejects the text "undefined". With the incoming flag set to true,
				// a template with an error entry still counts.
				if (!field.getValue().equals("") && !field.getValue().equals("undefined")) {
					if(fields.size() > index) {
						isTrue = isErrorField(fields.get(index)) || fallback;
					}
				}
			} 

		} else {
			if(field.getSkiprules() != null && field.getSkiprules().equals("Y")) {
				isTrue = true;
			}
		}
		return isTrue;
	}

	/**
	 * Single-field version that checks the field itself instead of a list entry. Types not listed
	 * below end false.
	 */
	private boolean getValidateFieldData(Field field, boolean isTrue) {
		// the incoming flag is only used as the fallback for template fields
		boolean fallback = isTrue;
		isTrue = false;
		if (field.getValue() != null) {
			// A fieldGroup needs a non-null value of its own before its children are checked. Each
			// child is tested recursively, the loop stops at the first failure, and an empty child
			// list passes because 0 equals 0. A fieldGroup with a null list matches none of the
			// branches and ends false.
			if(field.getType().equals("fieldGroup") && field.getFieldList() != null) {
				int validCount = 0;
				int listFieldsCount = field.getFieldList().size();
				for(Field listField : field.getFieldList()) {
					if(!getValidateFieldData(listField, false))
						break;
					validCount++;
				}
				if(validCount == listFieldsCount)
					isTrue = true;
			} else if (field.getType().equals("checkbox")) {
				if (field.getValue().equals("Y"))
					isTrue = true;
			} else if (field.getType().equals("catalog")) {
				if (!field.getValue().equals("")) {
					if(isErrorField(field)) {
						isTrue =  true;
					} else {
						if (field.getAttachments() != null
								&& field.getAttachments().size() > 0)
							isTrue = true;
					}
				}		
			} else if (field.getType().equals("text")
					|| field.getType().equals("textarea")) {
				if (!field.getValue().equals("")) {
					if(isErrorField(field)) {
						isTrue =  true;
					} else {
						if (field.getAttachments() != null
								&& field.getAttachments().size() > 0)
							isTrue = true;
					}
				}
			} else if (field.getType().equals("date")) {
				if (!field.getValue().equals("")) {
					if(isErrorField(field)) {
						isTrue =  true;
					} else {
						if (field.getAttachments() != null && field.getAttachments().size() > 0) {
							isTrue = true;
						}
					}
				}
			} else if (field.getType().equals("radioGroup")) {
				if (!field.getValue().equals("")) {
					if(isErrorField(field)) {
						isTrue =  true;
					} else {
						if (field.getAttachments() != null && field.getAttachments().size() > 0) {
							isTrue = true;
						}
					}
				}
			} else if (field.getType().equals("radio")) {
				// Unlike the positional version, radio here counts only the value "Y", with no
				// error or attachment checks.
				if (!field.getValue().equals("")) {
					if(field.getValue().equals("Y"))
						isTrue = true;
				}
			} else if (field.getType().equals("rating")) {		
				if (!field.getValue().equals("")) {
					if(isErrorField(field)) {
						isTrue =  true;
					} else {
						if (field.getAttachments() != null && field.getAttachments().size() > 0) {
							isTrue = true;
						}
					}
				}
			} else if (field.getType().equals("decimal") || field.getType().equals("numeric")) {
				if (!field.getValue().equals("")) {
					if(isErrorField(field)) {
						isTrue =  true;
					} else {
						if (field.getAttachments() != null && field.getAttachments().size() > 0) {
							isTrue = true;
						}
					}
				}
			} else if (field.getType().equals("lookup")) {
				if (!field.getValue().equals("")) {
					isTrue = isErrorField(field);
				}
			} else if (field.getType().equals("attachment")) {
					// attachment and signature do not look at the value text.
					if(isErrorField(field)) {
						isTrue =  true;
					} else {
						if (field.getAttachments() != null && field.getAttachments().size() > 0) {
							isTrue = true;
						}
					}
			} else if (field.getType().equals("signature")) {
					if(isErrorField(field)) {
						isTrue =  true;
					} else {
						if (field.getAttachments() != null && field.getAttachments().size() > 0) {
							isTrue = true;
						}
					}
			} else if (field.getType().equals("template")) {
				if (!field.getValue().equals("") && !field.getValue().equals("undefined")) {
					isTrue = isErrorField(field) || fallback;
				}
			} 

		} else {
			if(field.getSkiprules() != null && field.getSkiprules().equals("Y")) {
				isTrue = true;
			}
		}
		return isTrue;
	}

	/**
	 * Returns true as soon as any child counts as answered under its type rule. Children that do
	 * not count set the flag to false, so with the false passed by getValidateData the result is
	 * true only if some child is answered. An empty child list returns the incoming flag.
	 */
	private boolean getValidateFieldListData(Field field, boolean isTrue, List<Field> fields, int index) {
		for(int a =0; a<field.getFieldList().size(); a++) {
			Field listField = field.getFieldList().get(a);
			if (listField.getValue() != null) {
				if (listField.getType().equals("checkbox")) {
					if (listField.getValue().equals("Y"))
						return true;
					isTrue = false;
				} else if (listField.getType().equals("catalog")) {
					if (!listField.getValue().equals(""))
						return true;
					isTrue = false;
				} else if (listField.getType().equals("textarea") || listField.getType().equals("text")) {
					if (!listField.getValue().equals(""))
						return true;
					isTrue = false;
				} else if (listField.getType().equals("numeric") || listField.getType().equals("decimal")) {
					if(!listField.getValue().equals(""))
						return true;
					isTrue = false;
				} else if (listField.getType().equals("date")) {
					if (!listField.getValue().equals(""))
						return true;
					isTrue = false;
				} else if (listField.getType().equals("radioGroup")) {
					// radioGroup and radio children count only with the value "Y". Text-like,
					// numeric, date, catalog and rating children count with any non-empty value
					// and no error check.
					if (!listField.getValue().equals("")) {
						if(listField.getValue().equals("Y"))
							return true;
					}
					isTrue = false;
				} else if (listField.getType().equals("radio")) {
					if( !listField.getValue().equals("")) {
						if(listField.getValue().equals("Y"))
							return true;
					}
					isTrue = false;
				} else if (listField.getType().equals("signature")) {
					// signature counts with no error entry or with an attachment, while attachment
					// counts only with an attachment.
					if(isErrorField(listField) || (listField.getAttachments() != null && listField.getAttachments().size() > 0))
						return true;
					isTrue = false;
				} else if (listField.getType().equals("attachment")) {
					if(listField.getAttachments() != null && listField.getAttachments().size() > 0)
						return true;
					isTrue = false;
				} else if (listField.getType().equals("rating")) {
					if (!listField.getValue().equals(""))
						return true;
					isTrue = false;
				} else if (listField.getType().equals("lookup")) {		
					// A lookup child is judged by the error entry of the parent field passed in,
					// not by the child's own.
					if (!listField.getValue().equals("") && fields.size() > index) {
						if(isErrorField(field))
							return true;
					}
					isTrue = false;
				} else if (listField.getType().equals("template")) {		
					if (!listField.getValue().equals("") && !listField.getValue().equals("undefined")) {
						if(fields.size() > index) {
							if(isErrorField(fields.get(index)))
								return true;
						} else {
							isTrue = false;
						}
					} else {
						isTrue = false;
					}
				} else {
					isTrue = false;
				}
			} else {
				// A child with a null value counts only through its own skip rule of "Y".
				if(listField.getSkiprules() != null && listField.getSkiprules().equals("Y")) {
					return true;
				}
				isTrue = false;
			}
		}
		return isTrue;
	}
	
	/**
	 * Uses the list check for a field with children and the positional single-field check
	 * otherwise. It passes the section's field list and index, so the helpers re-read the same
	 * field.
	 */
	protected boolean getValidateData(Section section, int index, boolean isTrue){
		boolean newTrue = isTrue;
		Field field = section.getFields().get(index);
		if(field.getFieldList() != null && field.getFieldList().size() > 0){
			newTrue = getValidateFieldListData(field , newTrue, section.getFields(),  index);			
		}else{
			newTrue =  getValidateFieldData(field , newTrue, section.getFields(),  index);
		}
		return newTrue;
	}
	
	/**
	 * Checks one template instance by its position in the template's instance list. An instance
	 * without a type, or a template without instances, returns the incoming flag unchanged.
	 */
	protected boolean getValidateData(Section section, int fieldIndex, int instanceIndex, boolean isTrue){
		boolean newTrue = isTrue;
		if(section.getFields().get(fieldIndex).getInstance() != null && section.getFields().get(fieldIndex).getInstance().size() > 0) {
			Field instance = section.getFields().get(fieldIndex).getInstance().get(instanceIndex);
			if(instance.getType() != null){
				newTrue =  getValidateFieldData(section.getFields().get(fieldIndex).getInstance().get(instanceIndex) , newTrue, section.getFields().get(fieldIndex).getInstance(),  instanceIndex);
			}
		}
		return newTrue;
	}
	

	/**
	 * True when the id, compared as text with String.valueOf of each id, belongs to a top-level
	 * field or to a direct child of a fieldGroup or table. A null or empty field list gives false.
	 * A top-level match returns at once, while a child match is remembered and scanning continues.
	 */
	public boolean getSectionStatus(Section section, String sectionFGId) {
		boolean status = false;

		if (section.getFields() != null && section.getFields().size() > 0) {
			status = true;
			boolean checkHeader = false;
			for (int i = 0; i < section.getFields().size(); i++) {
				if (isFieldGroup(section, i))
				{
					if (String.valueOf(section.getFields().get(i).getId()).equals(sectionFGId))
						return status;
				}
				if (isFieldGroup(section, i)) {
					for (int j = 0; j < section.getFields().get(i).getFieldList()
							.size(); j++) {
						if (String.valueOf(section.getFields().get(i)
								.getFieldList().get(j).getId())
								.equals(sectionFGId)) {
							checkHeader = true;
							break;
						}
					}
					continue;
				} else {
					if (String.valueOf(section.getFields().get(i).getId())
							.equals(sectionFGId)) {
						return status;
					}
				}
			}
			status = checkHeader;
			return status;
		} else {
			status = false;
		}

		return status;
	}
	
	/**
	 * Same lookup one level down, among a field's children. When the field is a table, each
	 * non-matching, non-group child also triggers a recursive search through its rows, using
	 * instance rows for a dataTable.
	 */
	public boolean getSectionStatus(Field field, String sectionFGId) {
		boolean status = false;

		if (field.getFieldList() != null && field.getFieldList().size() > 0) {

			status = true;
			boolean checkHeader = false;
			for (int i = 0; i < field.getFieldList().size(); i++) {
				if (isFieldGroup(field, i))
				{
					if (String.valueOf(field.getFieldList().get(i).getId()).equals(sectionFGId))
						return status;
				}
				if (isFieldGroup(field, i)) {
					for (int j = 0; j < field.getFieldList()
							.get(i).getFieldList()
							.size(); j++) {
						if (String.valueOf(field.getFieldList().get(i).
								getFieldList().get(j).getId())
								.equals(sectionFGId)) {
							checkHeader = true;
							break;
						}
					}
					continue;
				} else {
					if (String.valueOf(field.getFieldList().get(i).getId())
							.equals(sectionFGId)) {
						return status;
					}else if(field.getType() != null && field.getType().equalsIgnoreCase("table") && field.getFieldList() != null && field.getFieldList().size() > 0){
						String tableType = getTableType(field.getAttrs());
						for(int j = 0; j < field.getFieldList().size(); j++){
							if(tableType != null && tableType.equalsIgnoreCase("dataTable")){
								if(field.getFieldList().get(j).getType().equalsIgnoreCase("row")){
									boolean found = false;
									for(Field instanceRow : field.getFieldList().get(j).getInstance()){
										// checkHeader takes the result of each recursive search. A
										// later search that finds nothing therefore sets it back
										// to false, even after an earlier child matched.
										checkHeader = getSectionStatus(instanceRow, sectionFGId);
										if(checkHeader) {
											found = true;
											break;
										}
									}
									if(found)
										break;
								}
							}else{
								if(field.getFieldList().get(j).getType().equalsIgnoreCase("row")){
									checkHeader = getSectionStatus(field.getFieldList().get(j), sectionFGId);
									if(checkHeader)
										break;
								}
							}
						}
					}
				}
			}
			status = checkHeader;
			return status;
		} else {
			status = false;
		}

		return status;
	}
	
	/**
	 * False when any app message of the main activity's validation response names the
	 * inspectionTab field. True otherwise, including when there is no response or no messages.
	 */
	public boolean getHeaderStatus() {
		if (MainActivity.getMainActivityInstance().getValidationResponse() != null
				&& MainActivity.getMainActivityInstance().getValidationResponse()
				.getAppMessages() != null
				&& MainActivity.getMainActivityInstance().getValidationResponse()
				.getAppMessages().size() > 0) {
			for (int i = 0; i < MainActivity.getMainActivityInstance()
					.getValidationResponse().getAppMessages().size(); i++) {
				String field = (MainActivity.getMainActivityInstance()
						.getValidationResponse().getAppMessages().get(i))
						.getField();

				if (MizeUtil.isNotNull(field)) {
					if (field.equals("inspectionTab")) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Puts the severities of inspectionTab messages at the front of an array sized to all
	 * messages. Unfilled slots stay 0 and still take part in the maximum: for example, severities
	 * 2 and 3 among 4 messages give [2, 3, 0, 0] and return 3. The response and its messages must
	 * be non-null with at least one message, or the access at index 0 fails.
	 */
	public Integer getMaxSeverity() {
		int severityArray[] = new int[MainActivity.getMainActivityInstance()
				.getValidationResponse().getAppMessages().size()];

		int size = 0;
		for (int i = 0; i < MainActivity.getMainActivityInstance()
				.getValidationResponse().getAppMessages().size(); i++) {
			String field = (MainActivity.getMainActivityInstance()
					.getValidationResponse().getAppMessages().get(i)).getField();
			if (MizeUtil.isNotNull(field)) {
				if (field.equals("inspectionTab"))
				{
					severityArray[size] = (MainActivity.getMainActivityInstance()
							.getValidationResponse().getAppMessages().get(i))
							.getSeverity();
					size++;
				}
			}

		}

		int max = severityArray[0];
		for (int i = 1; i < severityArray.length; i++) {
			if (severityArray[i] > max)
				max = severityArray[i];
		}
		return max;
	}
	
	/**
	 * Both groups and tables count as containers for getSectionStatus, and a null type counts as
	 * neither.
	 */
	private boolean isFieldGroup(Section section, int sectionPos) {
		return ((section.getFields().get(sectionPos).getType() != null && section
				.getFields().get(sectionPos).getType().equals("fieldGroup")) || (section
						.getFields().get(sectionPos).getType() != null && section
						.getFields().get(sectionPos).getType().equals("table")));
	}
	
	private boolean isFieldGroup(Field field, int position) {
		return ((field.getFieldList().get(position).getType() != null && field.getFieldList()
				.get(position).getType().equals("fieldGroup")) || (field
						.getFieldList().get(position).getType() != null && field
						.getFieldList().get(position).getType().equals("table")));
	}
	
	/**
	 * The first field with an error, in the section or inside a group, makes the result false. An
	 * empty section gives false.
	 */
	public boolean isCompleted(Section section) {
		// The result is the outcome of the last isErrorField check, so a section holding only
		// instructions or empty groups gives false.
		boolean errorField = false;
		if (section.getFields() != null && section.getFields().size() > 0) {

			for (int i = 0; i < section.getFields().size(); i++) {
				// Instruction fields are never checked, and group children are checked in place of
				// the group itself.
				if (!section.getFields().get(i).getType().equals("instruction") && !section.getFields().get(i).getType().equals("fieldGroup")) {
					errorField = isErrorField(section.getFields().get(i));
					if (errorField == false) {
						return false;
					}
				} else {
					if (section.getFields().get(i).getType()
							.equals("fieldGroup")) {
						for (int j = 0; j < section.getFields().get(i)
								.getFieldList().size(); j++) {
							errorField = isErrorField(section.getFields()
									.get(i).getFieldList().get(j));
							if (errorField == false) {
								return false;
							}
						}
					}
				}
			}
		}
		return errorField;
	}
	
	/**
	 * Returns false when the field's id, as text, is a key in the activity's app error messages,
	 * so true means no error entry. With a non-empty map and no match, an attachment field also
	 * needs at least one attachment. With a null response or a null or empty map, every field
	 * gives true.
	 */
	protected boolean isErrorField(Field field){
		Map<String, String> appErrorMessages;
		boolean isIdValue = false;

		if (MainActivity.getMainActivityInstance().getValidationResponse() != null
				&& MainActivity.getMainActivityInstance()
				.getValidationResponse().getAppErrorMessages() != null) {
			appErrorMessages = MainActivity.getMainActivityInstance()
					.getValidationResponse().getAppErrorMessages();

			for (Map.Entry<String, String> entry : appErrorMessages.entrySet()) {
				String errorFieldSectionId = entry.getKey();

				if (String.valueOf(field.getId()).equals(errorFieldSectionId)) {
					return false;
				} 
				isIdValue = true;
			}
		} 

		
		if (isIdValue) {
			if(field.getType().equals("attachment")) {
				return field.getAttachments() != null && field.getAttachments().size() > 0;
			} else {
				return true;
			}
		} 
		return true;
	}

}
