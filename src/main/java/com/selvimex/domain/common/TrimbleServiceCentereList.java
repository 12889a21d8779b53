/*
 * Wraps a list of service-center entries; the accessors named for a help-center list read and
 * write the single list field, which is null until set.
 */
package com.selvimex.domain.common;

import java.util.List;

public class TrimbleServiceCentereList {
	
	private List<TrimbleServiceCentere> TrimbleServiceCentereList; 

	public List<TrimbleServiceCentere> getHelpCenterList() {
		return TrimbleServiceCentereList;
	}

	public void setHelpCenterList(List<TrimbleServiceCentere> helpCenterList) {
		TrimbleServiceCentereList = helpCenterList;
	}
}
