/*
 * An address part with its long_name and its list of types; neither field has a setter, so both
 * are filled only by deserialization.
 */
package models;

import java.io.Serializable;
import java.util.List;

public class AddressComponents implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> types;
	private String long_name;

	public List<String> getTypes() {
		return types;
	}

	public String getLong_name() {
		return long_name;
	}
}
