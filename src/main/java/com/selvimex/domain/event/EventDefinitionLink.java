/*
 * Join record pairing one EventDefinition with one EntityLink; both references start null and are
 * stored as passed, so the pairing is only as complete as the setters actually called on it.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.common.MizeExtension;
import com.selvimex.domain.smartlink.EntityLink;

public class EventDefinitionLink extends MizeExtension {

	private static final long serialVersionUID = 8575765775773296106L;
	private EventDefinition eventDefinition;
	private EntityLink entityLink;

	public EventDefinition getEventDefinition() {
		return eventDefinition;
	}

	public void setEventDefinition(EventDefinition eventDefinition) {
		this.eventDefinition = eventDefinition;
	}

	public EntityLink getEntityLink() {
		return entityLink;
	}

	public void setEntityLink(EntityLink entityLink) {
		this.entityLink = entityLink;
	}

}
