/*
 * Carries a single EntityExtension, read-only and returned by reference through its getter.
 */
package com.selvimex.domain.bulkUpdate;

import com.selvimex.domain.common.EntityExtension;
import java.io.Serializable;

public class BulkUpdate implements Serializable {

	private static final long serialVersionUID = 1L;
	private EntityExtension extension;

	public EntityExtension getExtension() {
		return extension;
	}
}
