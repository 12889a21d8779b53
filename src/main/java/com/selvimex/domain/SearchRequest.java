/*
 * Describes one search call: the entity by name and label, the tenant, the request attributes,
 * facets, filters and filter criteria, paging, the attributes wanted back in resultDefn, and a
 * link resolver. Most fields can only be set; attributes, entityName and resultDefn can also be
 * read.
 */
package com.selvimex.domain;

import com.selvimex.domain.smartlink.LinkResolver;
import java.io.Serializable;
import java.util.List;

public class SearchRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tenantCode;

	private List<SearchRequestAttribute> attributes;
	private String entityLabel;
	private String entityName;
	private List<String> facets;
	private String filterCriteria;
	private List<Filters> filters;
	/**
	 * Primitive fields default to false and 0 when their setters are never called, so an unset
	 * page size reads as 0.
	 */
	private boolean loginRequires;
	private long pageIndex;
	private int pageSize;
	private SearchMeta resultDefn;
	private LinkResolver linkResolver;

	public List<SearchRequestAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<SearchRequestAttribute> attributes) {
		this.attributes = attributes;
	}

	public void setEntityLabel(String entityLabel) {
		this.entityLabel = entityLabel;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public void setFacets(List<String> facets) {
		this.facets = facets;
	}

	public void setFilterCriteria(String filterCriteria) {
		this.filterCriteria = filterCriteria;
	}

	public void setFilters(List<Filters> filters) {
		this.filters = filters;
	}

	public void setLoginRequires(boolean loginRequires) {
		this.loginRequires = loginRequires;
	}

	public void setPageIndex(long pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public SearchMeta getResultDefn() {
		return resultDefn;
	}

	public void setResultDefn(SearchMeta resultDefn) {
		this.resultDefn = resultDefn;
	}

	public void setLinkResolver(LinkResolver linkResolver) {
		this.linkResolver = linkResolver;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
