/*
 * Carries no data; the class only fixes a serialization version id.
 */
package com.selvimex.domain.smartlink;

import java.io.Serializable;

public class EntityLink implements Serializable {

	private static final long serialVersionUID = 1L;
}
