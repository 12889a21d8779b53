/*
 * Holds one saved search definition as an Item. It carries identifying strings (id, tenant, entity
 * type, version, entity core), a result definition string, two result attribute arrays, a
 * SearchEntityDefn, a SearchTemplate, a list of SearchEntityAttributes and facet attribute names.
 * It is a plain bean: each getter returns the stored reference and each setter replaces it,
 * without copying arrays or lists.
 */
package com.selvimex.domain.savedsearchdetail;

import com.selvimex.domain.common.Item;

import java.util.List;

public class SavedSearchDetailItem extends Item {

	private String                      id;
	private String                      tenantId;
	private String                      entityType;
	/**
	 * versionNumber is text, so comparing versions as strings orders "10" before "9".
	 */
	private String                      versionNumber;
	private String                      entityCore;
	/**
	 * This resultDefn string is not kept in step with resultAttributes or with the resultDefn
	 * inside searchEntityDefn. Setting one leaves the others unchanged.
	 */
	private String                      resultDefn;
	private SearchEntityDefn            searchEntityDefn;
	/**
	 * resultAttributes and addlResultAttributes are separate arrays, and nothing here merges them
	 * or checks for duplicates between them.
	 */
	private ResultAttribute[]           resultAttributes;
	private ResultAttribute[]           addlResultAttributes;
	private SearchTemplate              searchTemplate;
	private List<SearchEntityAttributes> searchEntityAttributes;
	/**
	 * This facetAttrs list is independent of the facetAttrs field on SearchEntityDefn, and
	 * updating one does not touch the other.
	 */
	private List<String>                facetAttrs;

	public List<String> getFacetAttrs() {
		return facetAttrs;
	}

	public void setFacetAttrs(List<String> facetAttrs) {
		this.facetAttrs = facetAttrs;
	}

	public ResultAttribute[] getResultAttributes() {
		return resultAttributes;
	}

	public void setResultAttributes(ResultAttribute[] resultAttributes) {
		this.resultAttributes = resultAttributes;
	}

	public ResultAttribute[] getAddlResultAttributes() {
		return addlResultAttributes;
	}

	public void setAddlResultAttributes(ResultAttribute[] addlResultAttributes) {
		this.addlResultAttributes = addlResultAttributes;
	}

	public SearchEntityDefn getSearchEntityDefn() {
		return searchEntityDefn;
	}

	public void setSearchEntityDefn(SearchEntityDefn searchEntityDefn) {
		this.searchEntityDefn = searchEntityDefn;
	}

	public List<SearchEntityAttributes> getSearchEntityAttributes() {
		return searchEntityAttributes;
	}

	public void setSearchEntityAttributes(List<SearchEntityAttributes> searchEntityAttributes) {
		this.searchEntityAttributes = searchEntityAttributes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getEntityCore() {
		return entityCore;
	}

	public void setEntityCore(String entityCore) {
		this.entityCore = entityCore;
	}

	public SearchTemplate getSearchTemplate() {
		return searchTemplate;
	}

	public void setSearchTemplate(SearchTemplate searchTemplate) {
		this.searchTemplate = searchTemplate;
	}

	public String getResultDefn() {
		return resultDefn;
	}

	public void setResultDefn(String resultDefn) {
		this.resultDefn = resultDefn;
	}
}
