/*
 * Links one EntityAddress to a business entity, with a preferred flag.
 */
package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityAddress;
import java.io.Serializable;

public class BusinessEntityAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The flag is kept as a String, not a boolean.
	 */
	private String isPreferred;
	private EntityAddress entityAddress;
	/**
	 * The id is a String here, unlike the Long id of BusinessEntity.
	 */
	private String id;

	public String getIsPreferred() {
		return isPreferred;
	}

	public void setIsPreferred(String isPreferred) {
		this.isPreferred = isPreferred;
	}

	public EntityAddress getEntityAddress() {
		return entityAddress;
	}

	public void setEntityAddress(EntityAddress entityAddress) {
		this.entityAddress = entityAddress;
	}

	public String getId() {
		return id;
	}
}
