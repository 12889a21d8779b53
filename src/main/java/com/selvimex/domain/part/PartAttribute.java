/*
 * Wraps one EntityAttribute for a part; with no setter, the reference stays null unless
 * deserialization sets it.
 */
package com.selvimex.domain.part;

import com.selvimex.domain.common.EntityAttribute;
import java.io.Serializable;

public class PartAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityAttribute entityAttribute;

	public EntityAttribute getEntityAttribute() {
		return entityAttribute;
	}
}
