/*
 * Links one EntityContact to one ResourceDefinition as a MizeExtension, with a getter and setter
 * for each side. The setters store the passed references without copying or checks, so either link
 * may be null.
 */
package com.selvimex.domain.resource;

import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.MizeExtension;

public class ResourceDefinitionContact extends MizeExtension {

	private EntityContact      contact;
	private ResourceDefinition resourceDefinition;

	public EntityContact getContact() {
		return contact;
	}

	public void setContact(EntityContact contact) {
		this.contact = contact;
	}

	public ResourceDefinition getResourceDefinition() {
		return resourceDefinition;
	}

	public void setResourceDefinition(ResourceDefinition resourceDefinition) {
		this.resourceDefinition = resourceDefinition;
	}
}
