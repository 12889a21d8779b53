/*
 * Summarizes one dashboard entry that groups a brand, machine type and series with publication
 * details, as Serializable state. Most fields are readable, but only a few have setters.
 */
package com.selvimex.domain.assests;

import java.io.Serializable;
import java.util.Set;

public class DashboardRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String brandCode;
	private String brandName;
	/**
	 * A primitive int, so it reads 0 until assigned and is never null.
	 */
	private int count;
	/**
	 * A Set, so adding the same language code twice keeps one entry. The set is stored by
	 * reference.
	 */
	private Set<String> languages;
	private String machineType;
	private String machineTypeCode;
	private String masterId;
	/**
	 * models and seriesPublications are single Strings, not collections.
	 */
	private String models;
	private String offlineUrl;
	private String publicationID;
	private String seriesCode;
	private String seriesName;
	private String seriesPublications;

	public String getBrandCode() {
		return brandCode;
	}

	public String getBrandName() {
		return brandName;
	}

	public int getCount() {
		return count;
	}

	public Set<String> getLanguages() {
		return languages;
	}

	public void setLanguages(Set<String> languages) {
		this.languages = languages;
	}

	public String getMachineType() {
		return machineType;
	}

	public String getMachineTypeCode() {
		return machineTypeCode;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getModels() {
		return models;
	}

	public String getOfflineUrl() {
		return offlineUrl;
	}

	public void setOfflineUrl(String offlineUrl) {
		this.offlineUrl = offlineUrl;
	}

	public String getPublicationID() {
		return publicationID;
	}

	public String getSeriesCode() {
		return seriesCode;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public String getSeriesPublications() {
		return seriesPublications;
	}

	public void setSeriesPublications(String seriesPublications) {
		this.seriesPublications = seriesPublications;
	}
}
