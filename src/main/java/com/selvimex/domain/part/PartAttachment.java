/*
 * Names an attachment of a part with its url and id, and links it to a shared EntityAttachment
 * record; id has no setter and stays null unless it is filled by deserialization.
 */
package com.selvimex.domain.part;

import com.selvimex.domain.common.EntityAttachment;
import java.io.Serializable;

public class PartAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	private Long id;
	private EntityAttachment entityAttachment;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getId() {
		return id;
	}

	public void setEntityAttachment(EntityAttachment entityAttachment) {
		this.entityAttachment = entityAttachment;
	}
}
