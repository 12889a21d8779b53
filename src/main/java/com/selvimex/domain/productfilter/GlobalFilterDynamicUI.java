/*
 * Wraps a list of display formats that starts empty rather than null. The getter returns the live
 * list, so callers can add to it in place.
 */
package com.selvimex.domain.productfilter;

import java.util.ArrayList;
import java.util.List;

public class GlobalFilterDynamicUI {
	
	private List<GlobalFilterDisplayFormat> globalFilterDisplayFormat = new ArrayList<GlobalFilterDisplayFormat>();

	public List<GlobalFilterDisplayFormat> getGlobalFilterDisplayFormat() {
		return globalFilterDisplayFormat;
	}

	public void setGlobalFilterDisplayFormat(
			List<GlobalFilterDisplayFormat> globalFilterDisplayFormat) {
		this.globalFilterDisplayFormat = globalFilterDisplayFormat;
	}

}
