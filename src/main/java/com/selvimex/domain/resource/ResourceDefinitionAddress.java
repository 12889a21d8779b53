/*
 * Links one EntityAddress to one ResourceDefinition as a MizeExtension, with a getter and setter
 * for each side. The setters store the passed references without copying or checks, so either link
 * may be null.
 */
package com.selvimex.domain.resource;

import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.MizeExtension;

public class ResourceDefinitionAddress extends MizeExtension {

	private EntityAddress      address;
	private ResourceDefinition resourceDefinition;

	public EntityAddress getAddress() {
		return address;
	}

	public void setAddress(EntityAddress address) {
		this.address = address;
	}

	public ResourceDefinition getResourceDefinition() {
		return resourceDefinition;
	}

	public void setResourceDefinition(ResourceDefinition resourceDefinition) {
		this.resourceDefinition = resourceDefinition;
	}
}
