/*
 * Carries one coverage entirely as strings. The master fields hold a code, an id and a policy
 * reference. The term fields hold a code, a list price, a duration with its unit name, an
 * international name, a subtype and a to-policy id. Amounts and durations are therefore kept
 * unparsed.
 */
package com.selvimex.domain;

import java.io.Serializable;

public class Covarages implements Serializable {

	/**
	 * Fixed, so serialized instances stay readable across compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String master_Code;
	private String master_Id;
	private String master_policyReference;
	private String termAmount_ListPrice;
	private String term_Code;
	private String term_Duration;
	private String term_DurationUOMName;
	private String term_IntlName;
	private String term_SubType;
	private String term_ToPolicyId;

	/**
	 * The master fields and term_SubType have setters but no getters, so code using this class can
	 * write them but read them back only through serialization.
	 */
	public void setMaster_Code(String master_Code) {
		this.master_Code = master_Code;
	}

	public void setMaster_Id(String master_Id) {
		this.master_Id = master_Id;
	}

	public void setMaster_policyReference(String master_policyReference) {
		this.master_policyReference = master_policyReference;
	}

	public String getTermAmount_ListPrice() {
		return termAmount_ListPrice;
	}

	public void setTermAmount_ListPrice(String termAmount_ListPrice) {
		this.termAmount_ListPrice = termAmount_ListPrice;
	}

	public String getTerm_Code() {
		return term_Code;
	}

	public void setTerm_Code(String term_Code) {
		this.term_Code = term_Code;
	}

	public String getTerm_Duration() {
		return term_Duration;
	}

	public void setTerm_Duration(String term_Duration) {
		this.term_Duration = term_Duration;
	}

	public String getTerm_DurationUOMName() {
		return term_DurationUOMName;
	}

	public void setTerm_DurationUOMName(String term_DurationUOMName) {
		this.term_DurationUOMName = term_DurationUOMName;
	}

	public String getTerm_IntlName() {
		return term_IntlName;
	}

	public void setTerm_IntlName(String term_IntlName) {
		this.term_IntlName = term_IntlName;
	}

	public void setTerm_SubType(String term_SubType) {
		this.term_SubType = term_SubType;
	}

	public String getTerm_ToPolicyId() {
		return term_ToPolicyId;
	}

	public void setTerm_ToPolicyId(String term_ToPolicyId) {
		this.term_ToPolicyId = term_ToPolicyId;
	}
}
