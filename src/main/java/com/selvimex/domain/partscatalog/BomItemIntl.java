/*
 * Read-only localized name of a BOM item; no locale is held alongside it.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;

public class BomItemIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
