/*
 * Serializable postal address for an entity: four free-text address lines, a city, zip and type, a
 * primary and one alternate email, a numeric id, nested Country and State objects, a list of phone
 * entries and an AddressGeo location. AddressGeo extends LatLongItem from the locator package and
 * adds an AddressGeoData with distance and duration text. Location data for an address is
 * therefore read as getAddressGeo() and then getAddressGeoData(). Accessors read and write the
 * fields directly.
 */
package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class EntityAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address1;
	private String address2;
	private String address3;
	private String address4;
	/**
	 * Kept by reference as set; each EntityAddressPhone carries its own id, type, value and
	 * extension.
	 */
	private List<EntityAddressPhone> addressPhones;
	private String alternateEmail1;
	private String city;
	/**
	 * A whole Country object rather than a code, so the address carries the country's code, name
	 * and intls with it.
	 */
	private Country country;
	private String email;
	private Long id;
	private State state;
	private String type;
	private String zip;
	private AddressGeo addressGeo;

	public AddressGeo getAddressGeo() {
		return addressGeo;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getAddress4() {
		return address4;
	}

	public void setAddress4(String address4) {
		this.address4 = address4;
	}

	public List<EntityAddressPhone> getAddressPhones() {
		return addressPhones;
	}

	public void setAddressPhones(List<EntityAddressPhone> addressPhones) {
		this.addressPhones = addressPhones;
	}

	public String getAlternateEmail1() {
		return alternateEmail1;
	}

	public void setAlternateEmail1(String alternateEmail1) {
		this.alternateEmail1 = alternateEmail1;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/** The address's coordinates, with the travel distance and time the search worked out. */
	public static class AddressGeo extends com.selvimex.domain.locator.LatLongItem {
		private static final long serialVersionUID = 1L;
		/**
		 * Starts unset and may be null, so check it before reading distance or duration from it.
		 */
		private AddressGeoData addressGeoData;

		public AddressGeoData getAddressGeoData() {
			return addressGeoData;
		}
	}

	/**
	 * Distance and duration as display text only; nothing here parses them into numbers.
	 */
	public static class AddressGeoData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String distanceText;
		private String durationText;

		public String getDistanceText() {
			return distanceText;
		}

		public String getDurationText() {
			return durationText;
		}
	}
}
