/*
 * Extends EntityScheduler with event timing settings: a trigger amount with its unit, a general
 * duration with its unit, several counts whose names end in InDays, a month interval, an end hour
 * and minute, and a list of EventInterval entries. The fields are protected, so subclasses can
 * read and write them directly without going through the accessors. No field is range-checked:
 * endHour and endMinute accept any Integer, including null or negative values, and nothing here
 * relates serviceWindowStartInDays to serviceWindowEndInDays.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.common.EntityScheduler;

import java.util.ArrayList;
import java.util.List;

public class EventScheduler  extends EntityScheduler {

	private static final long serialVersionUID = 2249987249474184022L;
	
	/**
	 * Values are boxed Integers, so null marks an unset setting, and unboxing one into an int
	 * throws NullPointerException.
	 */
	protected Integer triggerDuration;
	protected String triggerDurationUOM;
	protected Integer leadTimeInDays;
	protected Integer minIntervalInDays;
	protected Integer monthsInterval;
	protected Integer duration;
	protected String durationUOM;
	protected Integer serviceWindowStartInDays;
	protected Integer serviceWindowEndInDays;
	protected Integer endHour;
	protected Integer endMinute;
	/**
	 * Starts as an empty ArrayList and the getter returns the live list; setEventIntervals
	 * replaces it by reference, possibly with null.
	 */
	protected List<EventInterval> eventIntervals = new ArrayList<EventInterval>();
	public Integer getMinIntervalInDays() {
		return minIntervalInDays;
	}
	public void setMinIntervalInDays(Integer minIntervalInDays) {
		this.minIntervalInDays = minIntervalInDays;
	}
	public Integer getLeadTimeInDays() {
		return leadTimeInDays;
	}
	public void setLeadTimeInDays(Integer leadTimeInDays) {
		this.leadTimeInDays = leadTimeInDays;
	}
	public Integer getServiceWindowStartInDays() {
		return serviceWindowStartInDays;
	}
	public void setServiceWindowStartInDays(Integer serviceWindowStartInDays) {
		this.serviceWindowStartInDays = serviceWindowStartInDays;
	}
	public Integer getServiceWindowEndInDays() {
		return serviceWindowEndInDays;
	}
	public void setServiceWindowEndInDays(Integer serviceWindowEndInDays) {
		this.serviceWindowEndInDays = serviceWindowEndInDays;
	}
	public Integer getDuration() {
		return duration;
	}
	public void setDuration(Integer duration) {
		this.duration = duration;
	}
	public String getDurationUOM() {
		return durationUOM;
	}
	public void setDurationUOM(String durationUOM) {
		this.durationUOM = durationUOM;
	}
	public Integer getTriggerDuration() {
		return triggerDuration;
	}
	public void setTriggerDuration(Integer triggerDuration) {
		this.triggerDuration = triggerDuration;
	}
	public String getTriggerDurationUOM() {
		return triggerDurationUOM;
	}
	public void setTriggerDurationUOM(String triggerDurationUOM) {
		this.triggerDurationUOM = triggerDurationUOM;
	}
	public Integer getMonthsInterval() {
		return monthsInterval;
	}
	public void setMonthsInterval(Integer monthsInterval) {
		this.monthsInterval = monthsInterval;
	}
	public Integer getEndHour() {
		return endHour;
	}
	public void setEndHour(Integer endHour) {
		this.endHour = endHour;
	}
	public Integer getEndMinute() {
		return endMinute;
	}
	public void setEndMinute(Integer endMinute) {
		this.endMinute = endMinute;
	}
	public List<EventInterval> getEventIntervals() {
		return eventIntervals;
	}
	public void setEventIntervals(List<EventInterval> eventIntervals) {
		this.eventIntervals = eventIntervals;
	}
	
}
