/*
 * Holds one group of sections in a meta form description, with its own identity, label, type,
 * attributes, and a map from string keys to AppMessage values for error messages. Sections are
 * held as an ArrayList of MZMetaSection, and all members are plain stored state with get and set
 * access.
 */
package com.selvimex.uimodel;

import com.selvimex.domain.appmsg.AppMessage;

import java.util.ArrayList;
import java.util.Map;

public class MZMetaSectionGroup {
	/**
	 * Unlike in MZMetaSection and MZMetaField, the id here is an int, so it defaults to 0 when
	 * unset.
	 */
	private int idNum;
	private String alias;              
	private ArrayList<MZMetaAttrs> attrs;
	private MZMetaLabel label;
	private String type;
	private MZMeta meta;
	private String canskiprules;
	private ArrayList<MZMetaSection> sections;
	/**
	 * Keys and values are stored exactly as given, and no lookup logic lives here.
	 */
	private Map<String, AppMessage> errorMsgMap;

	public ArrayList<MZMetaSection> getSections() {
		return sections;
	}

	public void setSections(ArrayList<MZMetaSection> sections) {
		this.sections = sections;
	}

	public int getIdNum() {
		return idNum;
	}

	public void setIdNum(int idNum) {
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

	public Map<String, AppMessage> getErrorMsgMap() {
		return errorMsgMap;
	}

	public void setErrorMsgMap(Map<String, AppMessage> errorMsgMap) {
		this.errorMsgMap = errorMsgMap;
	}

}
