/*
 * Bundles an EventDefinition with related data: a list of its instances, a User, the definition's
 * code and id as separate fields, a pair of start and end strings, and a list of EntityEvents.
 * Both lists start as empty ArrayLists and their getters return the live lists. The code and id
 * fields are not synchronised with the eventDefinition reference, so a caller that sets one and
 * later reads the other must fill both itself.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.common.MizeSceEntity;

import java.util.ArrayList;
import java.util.List;

public class EventDefinitionHelper extends MizeSceEntity {

	private static final long serialVersionUID = 245155606050269197L;
	private EventDefinition eventDefinition;
	private List<EventDefinitionInstance> instances = new ArrayList<EventDefinitionInstance>();
	private User user;
	private String eventDefinitionCode;
	private Long eventDefinitionId;
	/**
	 * Start and end bounds are stored as raw Strings; no parsing or format check happens here, so
	 * writers and readers must agree on the format.
	 */
	private String startString;
	private String endString;
	private List<EntityEvent> entityEvents= new ArrayList<EntityEvent>();

	public EventDefinition getEventDefinition() {
		return eventDefinition;
	}

	public void setEventDefinition(EventDefinition eventDefinition) {
		this.eventDefinition = eventDefinition;
	}

	public List<EventDefinitionInstance> getInstances() {
		return instances;
	}

	public void setInstances(List<EventDefinitionInstance> instances) {
		this.instances = instances;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getEventDefinitionCode() {
		return eventDefinitionCode;
	}

	public void setEventDefinitionCode(String eventDefinitionCode) {
		this.eventDefinitionCode = eventDefinitionCode;
	}

	public Long getEventDefinitionId() {
		return eventDefinitionId;
	}

	public void setEventDefinitionId(Long eventDefinitionId) {
		this.eventDefinitionId = eventDefinitionId;
	}

	public String getStartString() {
		return startString;
	}

	public void setStartString(String startString) {
		this.startString = startString;
	}

	public String getEndString() {
		return endString;
	}

	public void setEndString(String endString) {
		this.endString = endString;
	}

	public List<EntityEvent> getEntityEvents() {
		return entityEvents;
	}

	public void setEntityEvents(List<EntityEvent> entityEvents) {
		this.entityEvents = entityEvents;
	}

}
