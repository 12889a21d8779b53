/*
 * Holds the resolution of a service request as a serializable bean: a code, date, resolver and
 * description, all strings, plus an extension object.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityExtension;
import java.io.Serializable;

public class ServiceEntityRequestResolution implements Serializable {

	private static final long serialVersionUID = 1L;
	private String resolutionCode;
	/**
	 * Kept as a string; no date format is checked here.
	 */
	private String resolutionDate;
	private String resolutionBy;
	private String resolutionDescription;
	private EntityExtension extension;

	public String getResolutionCode() {
		return resolutionCode;
	}

	public void setResolutionCode(String resolutionCode) {
		this.resolutionCode = resolutionCode;
	}

	public String getResolutionDate() {
		return resolutionDate;
	}

	public void setResolutionDate(String resolutionDate) {
		this.resolutionDate = resolutionDate;
	}

	public String getResolutionBy() {
		return resolutionBy;
	}

	public void setResolutionBy(String resolutionBy) {
		this.resolutionBy = resolutionBy;
	}

	public String getResolutionDescription() {
		return resolutionDescription;
	}

	public void setResolutionDescription(String resolutionDescription) {
		this.resolutionDescription = resolutionDescription;
	}

	/**
	 * The extension has a getter but no setter, so it stays null unless filled outside these
	 * methods.
	 */
	public EntityExtension getExtension() {
		return extension;
	}
}
