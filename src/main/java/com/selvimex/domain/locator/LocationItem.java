/*
 * Describes one located business entity: type code, code, localized names, addresses, contacts,
 * and a nested attribute holding a promotion marker and a url. All fields are readable only
 * through getters.
 */
package com.selvimex.domain.locator;

import com.selvimex.domain.businessentity.BusinessEntityContact;
import java.io.Serializable;
import java.util.List;

public class LocationItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeCode;
	private List<LocatorIntls> intl;
	private List<Address> addresses;
	private List<BusinessEntityContact> beContact;
	private BeAttribute beAttribute;
	private String code;

	public String getTypeCode() {
		return typeCode;
	}

	public List<LocatorIntls> getIntl() {
		return intl;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public List<BusinessEntityContact> getBeContact() {
		return beContact;
	}

	public BeAttribute getBeAttribute() {
		return beAttribute;
	}

	public String getCode() {
		return code;
	}

	public static class BeAttribute implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * A public field with no accessor, so it is read and written directly, unlike url.
		 */
		public String isPromoted;
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
