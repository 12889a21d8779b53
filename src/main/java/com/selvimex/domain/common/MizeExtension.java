/*
 * Abstract base class whose equality and hash code depend on the record id and the tenant id
 * alone, so the audit fields never affect comparisons.
 */
package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Base of the stored entities: the record id, the tenant and the audit fields.
 */
public abstract class MizeExtension implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Long id;
	protected Long tenantId;
	protected Long createdBy;
	protected Long updatedBy;
	protected String createdByUser;
	protected String updatedByUser;
	protected String createdDate;
	protected String updatedDate;

	public Long getId() {
		return id;
	}

	public Long getTenantId() {
		return tenantId;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal objects share a hash code.
		return Objects.hash(id, tenantId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Because of the getClass comparison, a subclass instance never equals a parent or sibling
		// instance, even when both have the same id and tenant.
		if (obj == null || getClass() != obj.getClass()) return false;
		MizeExtension other = (MizeExtension) obj;
		// Objects.equals treats two nulls as equal, so two instances of the same class whose id
		// and tenant id are both null compare equal.
		return Objects.equals(id, other.id) && Objects.equals(tenantId, other.tenantId);
	}
}
