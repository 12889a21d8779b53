/*
 * Serializable catalog entry that holds a list of its localized variants, each a CatalogEntryIntl;
 * the setter stores the list it is given, not a copy.
 */
package com.selvimex.domain.catalog;

import java.io.Serializable;
import java.util.List;

public class CatalogEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<CatalogEntryIntl> catalogEntryIntl;

	public void setCatalogEntryIntl(List<CatalogEntryIntl> catalogEntryIntl) {
		this.catalogEntryIntl = catalogEntryIntl;
	}
}
