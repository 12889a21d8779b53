/*
 * Holds a list of geocoding results, each giving a city, a district and a state as strings.
 */
package com.selvimex.domain.geo;

import java.io.Serializable;
import java.util.List;

public class GeocodeResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<GeocodeResponse.Result> results;

	public List<GeocodeResponse.Result> getResults() {
		return results;
	}

	/**
	 * Nested static, so a Result can exist without an enclosing response; it exposes only getters.
	 */
	public static class Result implements Serializable {

		private static final long serialVersionUID = 1L;
		private String city;
		private String district;
		private String state;

		public String getCity() {
			return city;
		}

		public String getDistrict() {
			return district;
		}

		public String getState() {
			return state;
		}
	}
}
