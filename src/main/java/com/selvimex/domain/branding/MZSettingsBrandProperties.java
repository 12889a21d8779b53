/*
 * Holds twelve string branding settings on top of MZBrandCommon: save button background colour,
 * font size and font colour, six image names, a label font size and colour, and a background
 * colour. All fields are private, so the getter and setter pairs are the only way to reach them.
 * Each accessor just stores or returns the string with no checks, and an unset value is null.
 */
package com.selvimex.domain.branding;

public class MZSettingsBrandProperties extends MZBrandCommon {

	/**
	 * These accessors sit above the fields they use; Java resolves field names wherever they are
	 * declared in the class body.
	 */
	public String getSaveBtnBgColor() {
		return saveBtnBgColor;
	}

	public void setSaveBtnBgColor(String saveBtnBgColor) {
		this.saveBtnBgColor = saveBtnBgColor;
	}

	public String getSaveBtnFontSize() {
		return saveBtnFontSize;
	}

	public void setSaveBtnFontSize(String saveBtnFontSize) {
		this.saveBtnFontSize = saveBtnFontSize;
	}

	public String getSaveBtnFontColor() {
		return saveBtnFontColor;
	}

	public void setSaveBtnFontColor(String saveBtnFontColor) {
		this.saveBtnFontColor = saveBtnFontColor;
	}

	/**
	 * Because these fields are private, code outside the class cannot assign them directly and
	 * must call the setters.
	 */
	private String saveBtnBgColor;
	private String saveBtnFontSize;
	private String saveBtnFontColor;
	private String languageSelectionImageName;
	private String emailNotificationImageName;
	private String appSettingsImageName;
	private String profileImageName;
	private String aboutImageName;
	private String logoutImageName;

	/**
	 * The label font settings and backgroundColor are separate from the save button's font
	 * settings above, so each must be set on its own.
	 */
	private String labelFontSize;
	private String labelFontColor;
	private String backgroundColor;

	public String getLanguageSelectionImageName() {
		return languageSelectionImageName;
	}

	public void setLanguageSelectionImageName(String languageSelectionImageName) {
		this.languageSelectionImageName = languageSelectionImageName;
	}

	public String getEmailNotificationImageName() {
		return emailNotificationImageName;
	}

	public void setEmailNotificationImageName(String emailNotificationImageName) {
		this.emailNotificationImageName = emailNotificationImageName;
	}

	public String getAppSettingsImageName() {
		return appSettingsImageName;
	}

	public void setAppSettingsImageName(String appSettingsImageName) {
		this.appSettingsImageName = appSettingsImageName;
	}

	public String getProfileImageName() {
		return profileImageName;
	}

	public void setProfileImageName(String profileImageName) {
		this.profileImageName = profileImageName;
	}

	public String getAboutImageName() {
		return aboutImageName;
	}

	public void setAboutImageName(String aboutImageName) {
		this.aboutImageName = aboutImageName;
	}

	public String getLogoutImageName() {
		return logoutImageName;
	}

	public void setLogoutImageName(String logoutImageName) {
		this.logoutImageName = logoutImageName;
	}

	/**
	 * Font sizes are kept as strings and are not parsed here, so any text is accepted.
	 */
	public String getLabelFontSize() {
		return labelFontSize;
	}

	public void setLabelFontSize(String labelFontSize) {
		this.labelFontSize = labelFontSize;
	}

	public String getLabelFontColor() {
		return labelFontColor;
	}

	public void setLabelFontColor(String labelFontColor) {
		this.labelFontColor = labelFontColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

}
