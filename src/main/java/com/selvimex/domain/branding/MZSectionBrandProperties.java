/*
 * Holds fourteen string branding settings on top of MZBrandCommon: colours for error and non-error
 * states, image and icon names, a progress bar colour, and captions and colours for submit and
 * approve buttons. Each is a public field paired with a plain getter and setter. Nothing is
 * validated or defaulted, so unset values read as null.
 */
package com.selvimex.domain.branding;

public class MZSectionBrandProperties extends MZBrandCommon {
	/**
	 * errorColor and noErrorColor are two stored values; nothing in this class chooses between
	 * them by state.
	 */
	public String errorColor;
	public String noErrorColor;
	public String errorImgName;
	/**
	 * naBtnImgName and naActiveBtnImgName are separate images, and the class keeps no flag saying
	 * which one is current.
	 */
	public String naBtnImgName;
	public String naActiveBtnImgName;
	public String progressBarColor;
	public String submitBtnCaption;
	public String submitBtnColor;
	public String approveBtnCaption;
	public String approveBtnBgColor;
	/**
	 * collapseImgName and expandImgName are likewise stored apart, so setting one leaves the other
	 * null.
	 */
	public String collapseImgName;
	public String expandImgName;
	public String checkIconName;
	public String warningIconName;

	public String getCheckIconName() {
		return checkIconName;
	}

	public void setCheckIconName(String checkIconName) {
		this.checkIconName = checkIconName;
	}

	public String getWarningIconName() {
		return warningIconName;
	}

	public void setWarningIconName(String warningIconName) {
		this.warningIconName = warningIconName;
	}

	public String getErrorColor() {
		return errorColor;
	}

	public void setErrorColor(String errorColor) {
		this.errorColor = errorColor;
	}

	public String getNoErrorColor() {
		return noErrorColor;
	}

	public void setNoErrorColor(String noErrorColor) {
		this.noErrorColor = noErrorColor;
	}

	/**
	 * Submit uses a field named submitBtnColor while approve uses approveBtnBgColor; both are
	 * unchecked strings.
	 */
	public String getSubmitBtnColor() {
		return submitBtnColor;
	}

	public void setSubmitBtnColor(String submitBtnColor) {
		this.submitBtnColor = submitBtnColor;
	}

	public String getExpandImgName() {
		return expandImgName;
	}

	public void setExpandImgName(String expandImgName) {
		this.expandImgName = expandImgName;
	}

	public String getNaActiveBtnImgName() {
		return naActiveBtnImgName;
	}

	public void setNaActiveBtnImgName(String naActiveBtnImgName) {
		this.naActiveBtnImgName = naActiveBtnImgName;
	}

	public String getErrorImgName() {
		return errorImgName;
	}

	public void setErrorImgName(String errorImgName) {
		this.errorImgName = errorImgName;
	}

	public String getNaBtnImgName() {
		return naBtnImgName;
	}

	public void setNaBtnImgName(String naBtnImgName) {
		this.naBtnImgName = naBtnImgName;
	}

	public String getProgressBarColor() {
		return progressBarColor;
	}

	public void setProgressBarColor(String progressBarColor) {
		this.progressBarColor = progressBarColor;
	}

	public String getSubmitBtnCaption() {
		return submitBtnCaption;
	}

	public void setSubmitBtnCaption(String submitBtnCaption) {
		this.submitBtnCaption = submitBtnCaption;
	}

	public String getApproveBtnCaption() {
		return approveBtnCaption;
	}

	public void setApproveBtnCaption(String approveBtnCaption) {
		this.approveBtnCaption = approveBtnCaption;
	}

	public String getApproveBtnBgColor() {
		return approveBtnBgColor;
	}

	public void setApproveBtnBgColor(String approveBtnBgColor) {
		this.approveBtnBgColor = approveBtnBgColor;
	}

	public String getCollapseImgName() {
		return collapseImgName;
	}

	public void setCollapseImgName(String collapseImgName) {
		this.collapseImgName = collapseImgName;
	}
}
