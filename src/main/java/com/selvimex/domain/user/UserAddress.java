/*
 * Ties a user to one EntityAddress, held by reference and exposed through a getter and a setter.
 */
package com.selvimex.domain.user;

import com.selvimex.domain.common.EntityAddress;
import java.io.Serializable;

public class UserAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityAddress entityAddress;

	public EntityAddress getEntityAddress() {
		return entityAddress;
	}

	public void setEntityAddress(EntityAddress entityAddress) {
		this.entityAddress = entityAddress;
	}
}
