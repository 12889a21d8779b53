/*
 * Holds a service center's name and phone number as strings; the fields are package-private, so
 * classes in this package can read them without the getters.
 */
package com.selvimex.domain.common;

public class TrimbleServiceCentere {
	
	String serviceCenterName;
	String serviceCenterPhNum;

	public String getServiceCenterName() {
		return serviceCenterName;
	}

	public void setServiceCenterName(String serviceCenterName) {
		this.serviceCenterName = serviceCenterName;
	}

	public String getServiceCenterPhNum() {
		return serviceCenterPhNum;
	}

	public void setServiceCenterPhNum(String serviceCenterPhNum) {
		this.serviceCenterPhNum = serviceCenterPhNum;
	}

}
