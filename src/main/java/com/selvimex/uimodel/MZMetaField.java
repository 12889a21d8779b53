/*
 * Holds one field of a meta form description: identity and type strings, a label, attributes,
 * editable state, key arrays, attachments, validity, error display state, and a per-field index
 * and repeat count. Fields nest, since fieldList holds further MZMetaField objects, so a field can
 * carry a tree of child fields. Each getter returns the stored object or array itself and each
 * setter stores the passed reference, so changes made through a returned array or list show up in
 * this field.
 */
package com.selvimex.uimodel;

import java.util.ArrayList;

public class MZMetaField {
	private String idNum;
	private String errSeverity;
	/**
	 * These child fields are of the same type; they stay null until set and may nest to any depth.
	 */
	private MZMetaField[] fieldList;
	private String alias;              
	private String mapModalKey;
	/**
	 * The label carries an id, a code and a list of Intl entries; see MZMetaLabel.
	 */
	private MZMetaLabel label;
	private String attrTargets;
	private String type;
	private String canskiprules;
	private MZMeta meta;
	/**
	 * It is kept as an ArrayList, so setAttrs accepts only that list type and not any List.
	 */
	private ArrayList<MZMetaAttrs> attrs;
	private MZMetaEditableState editableState;
	/**
	 * dependentModalKeys and updateModalKeys are separate arrays, and both stay null until set.
	 */
	private String[] dependentModalKeys;
	private String[] updateModalKeys;
	private String inputType;
	private String sameRow;
	private String[] attachments;
	/**
	 * Validity is held as a string, not a boolean, so it can be null and callers compare its text.
	 */
	private String isValid;
	/**
	 * Both counters start at 0 and change only through their setters; no range is enforced between
	 * them.
	 */
	private int curIndex =0;
	private int repeatCount = 0;
	/**
	 * The message and whether to show it are set separately; showErrorMsg defaults to false and
	 * errorMessage to null.
	 */
	private String errorMessage;
	private boolean showErrorMsg;

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getIdNum() {
		return idNum;  
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public String getErrSeverity() {
		return errSeverity;
	}

	public void setErrSeverity(String errSeverity) {
		this.errSeverity = errSeverity;
	}
	

	public MZMetaField[] getFieldList() {
		return fieldList;        
	}

	public void setFieldList(MZMetaField[] fieldList) {
		this.fieldList = fieldList;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getMapModalKey() {
		return mapModalKey;
	}

	public void setMapModalKey(String mapModalKey) {
		this.mapModalKey = mapModalKey;
	}

	/**
	 * @return the label
	 */
	public MZMetaLabel getLabel() {
		return label;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(MZMetaLabel label) {
		this.label = label;
	}

	public String getAttrTargets() {
		return attrTargets;
	}

	public void setAttrTargets(String attrTargets) {
		this.attrTargets = attrTargets;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCanskiprules() {
		return canskiprules;
	}

	public void setCanskiprules(String canskiprules) {
		this.canskiprules = canskiprules;
	}

	public MZMeta getMeta() {
		return meta;
	}

	public void setMeta(MZMeta meta) {
		this.meta = meta;
	}

	/**
	 * @return the attrs
	 */
	public ArrayList<MZMetaAttrs> getAttrs() {
		return attrs;
	}

	/**
	 * @param attrs the attrs to set
	 */
	public void setAttrs(ArrayList<MZMetaAttrs> attrs) {
		this.attrs = attrs;
	}

	/**
	 * @return the editableState
	 */
	public MZMetaEditableState getEditableState() {
		return editableState;
	}

	/**
	 * @param editableState the editableState to set
	 */
	public void setEditableState(MZMetaEditableState editableState) {
		this.editableState = editableState;
	}

	/**
	 * @return the dependentModalKeys
	 */
	public String[] getDependentModalKeys() {
		return dependentModalKeys;
	}

	/**
	 * @param dependentModalKeys the dependentModalKeys to set
	 */
	public void setDependentModalKeys(String[] dependentModalKeys) {
		this.dependentModalKeys = dependentModalKeys;
	}

	/**
	 * @return the sameRow
	 */
	public String getSameRow() {
		return sameRow;
	}

	/**
	 * @param sameRow the sameRow to set
	 */
	public void setSameRow(String sameRow) {
		this.sameRow = sameRow;
	}

	public String[] getAttachments() {
		return attachments;
	}

	public void setAttachments(String[] attachments) {
		this.attachments = attachments;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String[] getUpdateModalKeys() {
		return updateModalKeys;
	}

	public void setUpdateModalKeys(String[] updateModalKeys) {
		this.updateModalKeys = updateModalKeys;
	}

	public int getCurIndex() {
		return curIndex;
	}

	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}
	public int getRepeatCount() {
		return repeatCount;
	}
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isShowErrorMsg() {
		return showErrorMsg;
	}

	public void setShowErrorMsg(boolean showErrorMsg) {
		this.showErrorMsg = showErrorMsg;
	}

}
