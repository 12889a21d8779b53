/*
 * Declares no members of its own, so all of its state and behaviour come from Extension.
 */
package com.selvimex.domain.servicepolicy;

import com.selvimex.domain.common.Extension;

public class ServicePolicyTermExtension extends Extension {

	private static final long serialVersionUID = -1284198164496991016L;

}
