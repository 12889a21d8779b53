package com.selvimex.domain.locator;

import com.selvimex.domain.common.EntityAddressPhone;

/**
 * A phone of a located address; the same record as the entity address phone.
 */
public class LocatorAddressPhones extends EntityAddressPhone {

	private static final long serialVersionUID = 1L;
}
