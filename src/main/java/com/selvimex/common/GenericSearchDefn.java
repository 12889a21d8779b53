/*
 * Describes one generic search: the entity name, the service URL to call, the lookup parameters
 * for the query and the GSDisplayKey that groups result keys into header, body and footer; each
 * accessor just stores or returns its field.
 */
package com.selvimex.common;

public class GenericSearchDefn {

	private String entityName;
	private String serviceURL;
	private LookupParam[] searchParams;
	private GSDisplayKey displayKeys;

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public LookupParam[] getSearchParams() {
		return searchParams;
	}

	public void setSearchParams(LookupParam[] searchParams) {
		this.searchParams = searchParams;
	}

	public GSDisplayKey getDisplayKeys() {
		return displayKeys;
	}

	public void setDisplayKeys(GSDisplayKey displayKeys) {
		this.displayKeys = displayKeys;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

}
