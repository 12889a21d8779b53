/*
 * Holds one interval as a boxed Integer intervalDuration paired with the String
 * intervalDurationUOM; either may be null, and nothing here validates or interprets the pair.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.common.MizeSceEntity;

public class EventInterval extends MizeSceEntity {

	private static final long serialVersionUID = -7914881854001097061L;
	private Integer intervalDuration;
	private String intervalDurationUOM;

	public Integer getIntervalDuration() {
		return intervalDuration;
	}

	public void setIntervalDuration(Integer intervalDuration) {
		this.intervalDuration = intervalDuration;
	}

	public String getIntervalDurationUOM() {
		return intervalDurationUOM;
	}

	public void setIntervalDurationUOM(String intervalDurationUOM) {
		this.intervalDurationUOM = intervalDurationUOM;
	}

}
