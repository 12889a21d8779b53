package com.selvimex.domain;

import com.selvimex.domain.appmsg.AppMessage;
import java.io.Serializable;
import java.util.List;

public class ResponseMeta implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AppMessage> appMessages;
	private Integer pageNumber;
	private Integer pageSize;
	private Integer resultSize;
	private String status;
	private String statusCode;
	private Long totalPages;
	private Long totalRecords;

	public List<AppMessage> getAppMessages() {
		return appMessages;
	}

	public void setAppMessages(List<AppMessage> appMessages) {
		this.appMessages = appMessages;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public Integer getResultSize() {
		return resultSize;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public Long getTotalPages() {
		return totalPages;
	}

	public Long getTotalRecords() {
		return totalRecords;
	}
}
