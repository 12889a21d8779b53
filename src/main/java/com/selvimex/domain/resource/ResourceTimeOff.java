/*
 * Records a time-off entry's status together with its ResourceDefinition; status can be read and
 * written, while the resource can only be assigned.
 */
package com.selvimex.domain.resource;

import java.io.Serializable;

public class ResourceTimeOff implements Serializable {

	private static final long serialVersionUID = 1L;
	private String status;
	private ResourceDefinition resource;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setResource(ResourceDefinition resource) {
		this.resource = resource;
	}
}
