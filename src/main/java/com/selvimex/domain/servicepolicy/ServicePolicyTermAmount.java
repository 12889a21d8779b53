/*
 * Adds no fields or methods to MizeExtension, only its own fixed serialization version id.
 */
package com.selvimex.domain.servicepolicy;

import com.selvimex.domain.common.MizeExtension;

public class ServicePolicyTermAmount extends MizeExtension {

	private static final long serialVersionUID = 1L;
}
