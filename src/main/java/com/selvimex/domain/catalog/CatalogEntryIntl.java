/*
 * Serializable holder of the single Locale, from the localization package, that one catalog entry
 * variant belongs to.
 */
package com.selvimex.domain.catalog;

import com.selvimex.domain.localization.Locale;
import java.io.Serializable;

public class CatalogEntryIntl implements Serializable {

	private static final long serialVersionUID = 1L;
	private Locale locale;

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
