/*
 * Serializable wrapper around one EntityEntitlement, exposed only through a getter, so it is null
 * until deserialization or reflection fills it.
 */
package com.selvimex.domain.product;

import com.selvimex.domain.common.EntityEntitlement;
import java.io.Serializable;

public class ProductRegistrationEntitlement implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityEntitlement entityEntitlement;

	public EntityEntitlement getEntityEntitlement() {
		return entityEntitlement;
	}
}
