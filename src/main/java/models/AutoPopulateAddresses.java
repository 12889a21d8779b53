/*
 * A named place with its list of AddressComponents; both fields lack setters and are filled only
 * by deserialization.
 */
package models;

import java.io.Serializable;
import java.util.List;

public class AutoPopulateAddresses implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<AddressComponents> address_components;

	public String getName() {
		return name;
	}

	public List<AddressComponents> getAddress_components() {
		return address_components;
	}
}
