/*
 * Adds paging data to the service answer's meta: page number, page size, result size, a status
 * code and total pages.
 */
package com.selvimex.domain;

import com.selvimex.domain.common.Meta;

public class ResponseMeta extends Meta {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed types, so each stays null when it is not set, and unboxing an absent value throws.
	 */
	private Integer pageNumber;
	private Integer pageSize;
	private Integer resultSize;
	private String statusCode;
	private Long totalPages;

	public Integer getPageNumber() {
		return pageNumber;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public Integer getResultSize() {
		return resultSize;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public Long getTotalPages() {
		return totalPages;
	}
}
