package com.selvimex.domain.cxcloudconfig;

public class Login {

	private ButtonBranding buttonBranding;
	private String forgetPasswordUrl;
	/**
	 * A primitive boolean, so it reads false until set. The getter's is-prefix makes its bean
	 * property name hasLoginWithAccessCode.
	 */
	private boolean hasLoginWithAccessCode;
	private AppImage appImage;
	/**
	 * Both colours are kept as raw strings, and nothing here checks their format.
	 */
	private String bgColor;
	private String fgColor;
	private AppTitle1 appTitle1;
	private AppTitle2 appTitle2;
	/**
	 * The unqualified name Error resolves to a type of that name in this package if one exists,
	 * and otherwise to java.lang.Error.
	 */
	private Error error;
	private ForgotText forgotText;
	private LoginAccessText loginAccessText;
	private CopyRightText copyRightText;
	private Icons icons;
	public ButtonBranding getButtonBranding() {
		return buttonBranding;
	}
	public void setButtonBranding(ButtonBranding buttonBranding) {
		this.buttonBranding = buttonBranding;
	}
	public String getForgetPasswordUrl() {
		return forgetPasswordUrl;
	}
	public void setForgetPasswordUrl(String forgetPasswordUrl) {
		this.forgetPasswordUrl = forgetPasswordUrl;
	}
	public boolean isHasLoginWithAccessCode() {
		return hasLoginWithAccessCode;
	}
	public void setHasLoginWithAccessCode(boolean hasLoginWithAccessCode) {
		this.hasLoginWithAccessCode = hasLoginWithAccessCode;
	}
	public AppImage getAppImage() {
		return appImage;
	}
	public void setAppImage(AppImage appImage) {
		this.appImage = appImage;
	}
	
	public String getBgColor() {
		return bgColor;
	}
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	public String getFgColor() {
		return fgColor;
	}
	public void setFgColor(String fgColor) {
		this.fgColor = fgColor;
	}
	public AppTitle1 getAppTitle1() {
		return appTitle1;
	}
	public void setAppTitle1(AppTitle1 appTitle1) {
		this.appTitle1 = appTitle1;
	}
	public AppTitle2 getAppTitle2() {
		return appTitle2;
	}
	public void setAppTitle2(AppTitle2 appTitle2) {
		this.appTitle2 = appTitle2;
	}
	public Error getError() {
		return error;
	}
	public void setError(Error error) {
		this.error = error;
	}
	public ForgotText getForgotText() {
		return forgotText;
	}
	public void setForgotText(ForgotText forgotText) {
		this.forgotText = forgotText;
	}
	public LoginAccessText getLoginAccessText() {
		return loginAccessText;
	}
	public void setLoginAccessText(LoginAccessText loginAccessText) {
		this.loginAccessText = loginAccessText;
	}
	public CopyRightText getCopyRightText() {
		return copyRightText;
	}
	public void setCopyRightText(CopyRightText copyRightText) {
		this.copyRightText = copyRightText;
	}
	public Icons getIcons() {
		return icons;
	}
	public void setIcons(Icons icons) {
		this.icons = icons;
	}
}
