package com.selvimex.domain.locator;

import com.selvimex.domain.common.EntityAddress;
import java.io.Serializable;

public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityAddress entityAddress;

	public EntityAddress getEntityAddress() {
		return entityAddress;
	}
}
