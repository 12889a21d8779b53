package com.selvimex.domain.locator;

import com.selvimex.domain.businessentity.BusinessEntityIntl;

/**
 * The localized name of a located business entity; the same record as the business entity intl.
 */
public class LocatorIntls extends BusinessEntityIntl {

	private static final long serialVersionUID = 1L;
}
