/*
 * Wraps one EntityAudit entry of an inspection form, exposed only through its getter.
 */
package com.selvimex.domain.inspection;

import com.selvimex.domain.common.EntityAudit;
import java.io.Serializable;

public class InspectionFormAudit implements Serializable {

	private static final long serialVersionUID = 1L;
	private EntityAudit entityAudit;

	public EntityAudit getEntityAudit() {
		return entityAudit;
	}
}
