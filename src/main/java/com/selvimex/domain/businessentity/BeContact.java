/*
 * Wraps one EntityContact, read-only through its getter; ParentBusinessEntity holds these as its
 * contact entries.
 */
package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

public class BeContact implements Serializable {

	private static final long serialVersionUID = 1L;
	private EntityContact entityContact;

	public EntityContact getEntityContact() {
		return entityContact;
	}
}
