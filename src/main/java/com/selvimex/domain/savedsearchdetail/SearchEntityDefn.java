/*
 * Describes how a search is run through criteria, sort, facet, facet-query, facet-range and result
 * settings. Most are a definition string paired with a list or array of attributes. Each pair's
 * two fields are independent: setting criteriaDefn does not rebuild criteriaAttributes, nor the
 * reverse, so the two can differ unless both are set. Every accessor reads or stores one field by
 * reference.
 */
package com.selvimex.domain.savedsearchdetail;

import com.selvimex.domain.SearchRequestAttribute;

import java.util.List;

public class SearchEntityDefn {

	private String								criteriaDefn;
	/**
	 * criteriaAttributes uses SearchRequestAttribute from the parent domain package, while the
	 * sort and result types come from this package.
	 */
	private List<SearchRequestAttribute>		criteriaAttributes;
	private String								sortDefn;
	private List<SortAttribute>					sortAttributes;
	private String								facetDefn;
	private List<String>						facetAttrs;
	private String								facetQueryDefn;
	private List<String>						facetQueryAttrs;
	/**
	 * facetRangeDefn is the only setting with no companion attribute collection.
	 */
	private String								facetRangeDefn;
	private String								resultDefn;
	/**
	 * resultAttributes is an array, unlike the List used for the other attribute collections. Its
	 * setter stores the array by reference, so later changes to that array show through here.
	 */
	private ResultAttribute[]					resultAttributes;

	public List<SearchRequestAttribute> getCriteriaAttributes() {
		return criteriaAttributes;
	}

	public void setCriteriaAttributes(List<SearchRequestAttribute> criteriaAttributes) {
		this.criteriaAttributes = criteriaAttributes;
	}

	public String getCriteriaDefn() {
		return criteriaDefn;
	}

	public void setCriteriaDefn(String criteriaDefn) {
		this.criteriaDefn = criteriaDefn;
	}

	public String getSortDefn() {
		return sortDefn;
	}

	public String getResultDefn() {
		return resultDefn;
	}

	public void setResultDefn(String resultDefn) {
		this.resultDefn = resultDefn;
	}

	public ResultAttribute[] getResultAttributes() {
		return resultAttributes;
	}

	public void setResultAttributes(ResultAttribute[] resultAttributes) {
		this.resultAttributes = resultAttributes;
	}

	public void setSortDefn(String sortDefn) {
		this.sortDefn = sortDefn;
	}

	public List<SortAttribute> getSortAttributes() {
		return sortAttributes;
	}

	public void setSortAttributes(List<SortAttribute> sortAttributes) {
		this.sortAttributes = sortAttributes;
	}

	public List<String> getFacetAttrs() {
		return facetAttrs;
	}

	public void setFacetAttrs(List<String> facetAttrs) {
		this.facetAttrs = facetAttrs;
	}

	public String getFacetDefn() {
		return facetDefn;
	}

	public void setFacetDefn(String facetDefn) {
		this.facetDefn = facetDefn;
	}

	public List<String> getFacetQueryAttrs() {
		return facetQueryAttrs;
	}

	public void setFacetQueryAttrs(List<String> facetQueryAttrs) {
		this.facetQueryAttrs = facetQueryAttrs;
	}

	public String getFacetQueryDefn() {
		return facetQueryDefn;
	}

	public void setFacetQueryDefn(String facetQueryDefn) {
		this.facetQueryDefn = facetQueryDefn;
	}

	public String getFacetRangeDefn() {
		return facetRangeDefn;
	}

	public void setFacetRangeDefn(String facetRangeDefn) {
		this.facetRangeDefn = facetRangeDefn;
	}
}
