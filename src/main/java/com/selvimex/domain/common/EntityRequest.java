/*
 * Serializable carrier for a latitude and longitude pair, both kept as plain strings.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Coordinates are stored as text without parsing, range or null checks, so any format the
	 * caller sets passes through unchanged.
	 */
	private String latitude;
	private String longitude;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
