/*
 * An entity name with its default locale code; neither has a setter, so both come from
 * deserialization.
 */
package models;

import java.io.Serializable;

public class InboxEntityListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String localeCodeDefault;
	private String entityName;

	public String getLocaleCodeDefault() {
		return localeCodeDefault;
	}

	public String getEntityName() {
		return entityName;
	}
}
