/*
 * Extends MizeExtension with one term name, which can be read but has no setter here.
 */
package com.selvimex.domain.servicepolicy;

import com.selvimex.domain.common.MizeExtension;

public class ServicePolicyTermIntl extends MizeExtension {

	private static final long serialVersionUID = 1L;
	private String termName;

	public String getTermName() {
		return termName;
	}
}
