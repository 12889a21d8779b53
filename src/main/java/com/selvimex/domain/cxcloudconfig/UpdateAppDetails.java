/*
 * Serializable app update descriptor with a title, description, button labels, store URL,
 * store-build flag, the latest version code and name, a list of new features, and a nested minimum
 * supported version that has its own code and hint. All fields are read-only here, and nothing in
 * this class compares versionCode with the minimum's versionCode.
 */
package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;
import java.util.List;

public class UpdateAppDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descName;
	private MinSupportedVersion minSupportedVersion;
	private List<FeatureAdded> newFeatures;
	private String remindMeButton;
	private boolean storeBuild;
	private String storeUrl;
	private String title;
	private String updateNowButton;
	/**
	 * Primitive int and boolean fields default to 0 and false when absent, while the object fields
	 * default to null.
	 */
	private int versionCode;
	private String versionName;

	public String getDescName() {
		return descName;
	}

	public MinSupportedVersion getMinSupportedVersion() {
		return minSupportedVersion;
	}

	public List<FeatureAdded> getNewFeatures() {
		return newFeatures;
	}

	public String getRemindMeButton() {
		return remindMeButton;
	}

	public boolean isStoreBuild() {
		return storeBuild;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdateNowButton() {
		return updateNowButton;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
	public static class MinSupportedVersion implements Serializable {

		private static final long serialVersionUID = 1L;

		private String mandatoryHint;
		private int versionCode;

		public String getMandatoryHint() {
			return mandatoryHint;
		}

		public int getVersionCode() {
			return versionCode;
		}
	}
}
