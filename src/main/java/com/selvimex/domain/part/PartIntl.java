/*
 * Pairs a part's display name with the Locale it is written in; the locale can be set but cannot
 * be read back here.
 */
package com.selvimex.domain.part;

import com.selvimex.domain.common.Locale;
import java.io.Serializable;

public class PartIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Locale locale;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
