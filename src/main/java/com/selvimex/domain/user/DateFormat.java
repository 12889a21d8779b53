/*
 * A named date format with its type, pattern value and locale, read through getters only.
 */
package com.selvimex.domain.user;

import com.selvimex.domain.localization.Locale;
import java.io.Serializable;

public class DateFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String formatName;
	/**
	 * Unlike the other three fields, formatType is public and so can be written directly.
	 */
	public String formatType;
	private String formatValue;
	private Locale locale;

	public String getFormatName() {
		return formatName;
	}

	public String getFormatType() {
		return formatType;
	}

	public String getFormatValue() {
		return formatValue;
	}

	public Locale getLocale() {
		return locale;
	}
}
