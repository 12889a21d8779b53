/*
 * Serializable node in a tree of client metadata: each node carries a code, an entity key, a
 * label, an active flag, a security value and an order number, and holds its child nodes as a list
 * of the same type.
 */
package com.selvimex.domain.clientmeta;

import java.io.Serializable;
import java.util.List;

public class ClientMeta implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * May be null as well as empty, so code that walks the tree must check both before recursing.
	 */
	private List<ClientMeta> childrens;
	private String code;
	private String entityKey;
	private String isActive;
	private String labelName;
	/**
	 * Boxed, so it can be null; unboxing a null value into an int throws NullPointerException.
	 */
	private Integer orderSequence;
	private String security;

	public List<ClientMeta> getChildrens() {
		return childrens;
	}

	public String getCode() {
		return code;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public String getIsActive() {
		return isActive;
	}

	public String getLabelName() {
		return labelName;
	}

	public Integer getOrderSequence() {
		return orderSequence;
	}

	public String getSecurity() {
		return security;
	}
}
