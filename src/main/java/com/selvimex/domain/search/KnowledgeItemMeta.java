/*
 * Holds one metadata value attached to a KnowledgeItem, with the source name it came under, the
 * SearchEntityAttribute it maps to and a User. It is a plain mutable bean: setters store the given
 * references and getters return them, with no checks or derived values. Equality and hashing come
 * from the parent class, since none are overridden here.
 */
package com.selvimex.domain.search;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.common.MizeSceEntityAudit;

public class KnowledgeItemMeta extends MizeSceEntityAudit {

	/**
	 * These three status strings are public constants only; no field or method in this class reads
	 * or sets them.
	 */
	public static final String INDEX_STATUS_INDEX = "INDEX";
	public static final String INDEX_STATUS_INDEXED = "INDEXED";
	public static final String INDEX_STATUS_RECURRING = "RECURRING";

	private static final long serialVersionUID = 5652064370747690664L;

	private KnowledgeItem knowledgeItem;
	private String value;
	private String sourceMetaName;
	private SearchEntityAttribute searchEntityAttribute;
	private User user;

	public KnowledgeItem getKnowledgeItem() {
		return knowledgeItem;
	}

	public void setKnowledgeItem(KnowledgeItem knowledgeItem) {
		this.knowledgeItem = knowledgeItem;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSourceMetaName() {
		return sourceMetaName;
	}

	public void setSourceMetaName(String sourceMetaName) {
		this.sourceMetaName = sourceMetaName;
	}

	public SearchEntityAttribute getSearchEntityAttribute() {
		return searchEntityAttribute;
	}

	public void setSearchEntityAttribute(SearchEntityAttribute searchEntityAttribute) {
		this.searchEntityAttribute = searchEntityAttribute;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
