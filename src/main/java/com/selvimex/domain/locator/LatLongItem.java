/*
 * Holds a latitude and a longitude as strings, readable only here and never parsed into numbers.
 */
package com.selvimex.domain.locator;

import java.io.Serializable;

public class LatLongItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String latitude;
	private String longitude;

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
