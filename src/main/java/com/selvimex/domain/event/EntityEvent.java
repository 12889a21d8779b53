/*
 * Serializable event on an entity: its name, type, status, event and start dates, an extension, a
 * list of item details and two EntityRequest location snapshots. entityRequest can be set but not
 * read here, and latestEntityRequest can be read but not set, so they are separate fields and this
 * class never copies one into the other.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntityRequest;
import java.io.Serializable;
import java.util.List;

public class EntityEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityRequest entityRequest;
	/**
	 * Both dates are plain strings that are not parsed here, so their format is whatever the
	 * caller sets.
	 */
	private String eventDate;
	private String eventName;
	private String eventStatus;
	private String eventType;
	private EntityExtension extension;
	private List<EntityEventItem> items;
	private EntityRequest latestEntityRequest;
	private String startDate;

	public void setEntityRequest(EntityRequest entityRequest) {
		this.entityRequest = entityRequest;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public List<EntityEventItem> getItems() {
		return items;
	}

	public void setItems(List<EntityEventItem> items) {
		this.items = items;
	}

	public EntityRequest getLatestEntityRequest() {
		return latestEntityRequest;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
}
