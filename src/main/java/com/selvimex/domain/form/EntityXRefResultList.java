/*
 * Form element that adds one package-visible array of ResultList entries, stored and returned as
 * given.
 */
package com.selvimex.domain.form;

public class EntityXRefResultList  extends FormElement {

	ResultList[] resultList;

	public ResultList[] getResultList() {
		return resultList;
	}

	public void setResultList(ResultList[] resultList) {
		this.resultList = resultList;
	}
	
}
