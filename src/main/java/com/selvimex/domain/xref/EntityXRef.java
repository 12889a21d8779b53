package com.selvimex.domain.xref;

import java.io.Serializable;
import java.util.List;

public class EntityXRef implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<EntityXRefResult> resultList;
	private String type;
	private String isActive;
	private List<EntityXRefCriteria> criteriaList;
	private Boolean allCatalog;
	private com.selvimex.domain.common.Locale locale;

	public List<EntityXRefResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<EntityXRefResult> resultList) {
		this.resultList = resultList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setCriteriaList(List<EntityXRefCriteria> criteriaList) {
		this.criteriaList = criteriaList;
	}

	public void setAllCatalog(Boolean allCatalog) {
		this.allCatalog = allCatalog;
	}

	public void setLocale(com.selvimex.domain.common.Locale locale) {
		this.locale = locale;
	}
}
