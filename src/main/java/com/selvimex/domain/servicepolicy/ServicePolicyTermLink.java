/*
 * Adds nothing to MizeExtension except its own fixed serialization version id.
 */
package com.selvimex.domain.servicepolicy;

import com.selvimex.domain.common.MizeExtension;

public class ServicePolicyTermLink extends MizeExtension {

	private static final long serialVersionUID = 1L;
}
