/*
 * Read-only wrapper around one EntityAttribute of a BOM item; with no setter, it is null unless
 * deserialized.
 */
package com.selvimex.domain.partscatalog;

import com.selvimex.domain.common.EntityAttribute;
import java.io.Serializable;

public class BomItemAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityAttribute entityAttribute;

	public EntityAttribute getEntityAttribute() {
		return entityAttribute;
	}
}
