package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityEntitlement implements Serializable {

	private static final long serialVersionUID = 1L;

	private int duration;
	private String durationUOM;
	private String endDate;
	private String startDate;
	private String termCode;
	private String termName;
	private String termType;
	private String usageFromValue1;
	private String usageToValue1;
	private String usageUOM1;

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setDurationUOM(String durationUOM) {
		this.durationUOM = durationUOM;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getUsageFromValue1() {
		return usageFromValue1;
	}

	public void setUsageToValue1(String usageToValue1) {
		this.usageToValue1 = usageToValue1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}
}
