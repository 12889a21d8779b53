/*
 * Serializable event within a schedule: an estimated duration as integer hours and minutes, start
 * and end dates as strings, and an id.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityScheduleEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive ints default to 0 when unset, unlike the Long id, which defaults to null; nothing
	 * keeps minutes below 60 or either value non-negative.
	 */
	private int estimatedHours;
	private int estimatedMinutes;
	/**
	 * Dates are strings that are never parsed or compared here, so an end before the start is not
	 * rejected.
	 */
	private String scheduledEndDate;
	private String scheduledStartDate;
	private Long id;

	public void setEstimatedHours(int estimatedHours) {
		this.estimatedHours = estimatedHours;
	}

	public void setEstimatedMinutes(int estimatedMinutes) {
		this.estimatedMinutes = estimatedMinutes;
	}

	public String getScheduledEndDate() {
		return scheduledEndDate;
	}

	public void setScheduledEndDate(String scheduledEndDate) {
		this.scheduledEndDate = scheduledEndDate;
	}

	public String getScheduledStartDate() {
		return scheduledStartDate;
	}

	public void setScheduledStartDate(String scheduledStartDate) {
		this.scheduledStartDate = scheduledStartDate;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
