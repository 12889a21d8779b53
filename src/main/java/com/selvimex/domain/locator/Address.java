package com.selvimex.domain.locator;

import com.selvimex.domain.businessentity.BusinessEntityAddress;

/**
 * An address of a located business entity; the same record as the business entity address.
 */
public class Address extends BusinessEntityAddress {

	private static final long serialVersionUID = 1L;
}
