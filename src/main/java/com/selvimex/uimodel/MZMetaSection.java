/*
 * Holds one section of a meta form description: identity, type and label data, attributes, its
 * array of MZMetaField entries, and counters that place it within its group and track repeats. All
 * values are plain stored state with get and set access, and arrays and lists are kept and
 * returned by reference.
 */
package com.selvimex.uimodel;

import java.util.ArrayList;

public class MZMetaSection {
	/**
	 * idNum is a String here, while MZMetaSectionGroup keeps its idNum as an int.
	 */
	private String idNum;
	private String alias;              
	private ArrayList<MZMetaAttrs> attrs;
	private MZMetaLabel label;
	private String type;
	private MZMeta meta;
	private String canskiprules;
	/**
	 * These are the fields of this section, each of which may hold further child fields.
	 */
	private MZMetaField[] fields;
	/**
	 * curInd and repeatLength start at 0; sectionGroupName starts null, and sectionIndex and
	 * sgIndex default to 0 as int fields.
	 */
	private int curInd =0;
	private int repeatLength = 0;
	private String sectionGroupName = null;
	private int sectionIndex;
	private int sgIndex;
	
	
	
	public int getSectionIndex() {
		return sectionIndex;
	}

	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}
	public int getSgIndex() {
		return sgIndex;
	}

	public void setSgIndex(int sgIndex) {
		this.sgIndex = sgIndex;
	}

	public String getSectionGroupName() {
		return sectionGroupName;
	}

	public void setSectionGroupName(String sectionGroupName) {
		this.sectionGroupName = sectionGroupName;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public ArrayList<MZMetaAttrs> getAttrs() {
		return attrs;
	}

	public void setAttrs(ArrayList<MZMetaAttrs> attrs) {
		this.attrs = attrs;
	}

	public MZMetaLabel getLabel() {
		return label;
	}

	public void setLabel(MZMetaLabel label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public MZMeta getMeta() {
		return meta;
	}

	public void setMeta(MZMeta meta) {
		this.meta = meta;
	}

	public String getCanskiprules() {
		return canskiprules;
	}

	public void setCanskiprules(String canskiprules) {
		this.canskiprules = canskiprules;
	}

	public MZMetaField[] getFields() {
		return fields;
	}

	public void setFields(MZMetaField[] fields) {
		this.fields = fields;
	}
	public int getCurInd() {
		return curInd;
	}

	public void setCurInd(int curInd) {
		this.curInd = curInd;
	}

	public int getRepeatLength() {
		return repeatLength;
	}

	public void setRepeatLength(int repeatLength) {
		this.repeatLength = repeatLength;
	}

}
