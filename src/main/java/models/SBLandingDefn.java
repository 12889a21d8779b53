/*
 * Wraps a LandingPageDefn that can only be filled by deserialization.
 */
package models;

import java.io.Serializable;

public class SBLandingDefn implements Serializable {

	private static final long serialVersionUID = 1L;

	private LandingPageDefn landing_page_defn;

	public LandingPageDefn getLanding_page_defn() {
		return landing_page_defn;
	}
}
