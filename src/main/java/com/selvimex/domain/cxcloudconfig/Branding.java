/*
 * Top-level branding settings, mixing plain strings (colours, icon names, an image URL, a title)
 * with nested objects for login, forgot-password, home grid, buttons, action bar, left navigation
 * and an info-icon text block. Every member is a private field with a plain getter and setter.
 * Nothing is validated or defaulted, so strings and nested objects are null until assigned.
 */
package com.selvimex.domain.cxcloudconfig;

public class Branding {

    //navbar
    private String navBarColor;

    /**
     * There are two icon fields, one general and one with Android in its name. They are stored
     * independently, and neither getter falls back to the other when its own value is null.
     */
    private String navIcon;
    private String navAndroidIcon;

    /**
     * navTitle is a nested object, while navBarTitle below is a plain string. Both exist side by
     * side and nothing keeps them in sync.
     */
    private NavTitle navTitle;

    private String navBarTitle;

    private String bgColor;
    private String bgImageUrl;

    private Login login;

    private LoginWithAccess loginWithAccess;

    /**
     * ForgotPassword declares no fields, so this slot holds either null or an object with no
     * settings.
     */
    private ForgotPassword forgotPassword;

    private HomeGrid homeGrid;

    private InfoIconTextBranding infoIconTextBranding;

    public LeftNavBranding getLeftNavBranding() {
        return leftNavBranding;
    }

    public void setLeftNavBranding(LeftNavBranding leftNavBranding) {
        this.leftNavBranding = leftNavBranding;
    }

    /**
     * This field is declared below its getter and setter. Java field order does not change how it
     * is read or written.
     */
    private LeftNavBranding leftNavBranding;

    public String getNavAndroidIcon() {
        return navAndroidIcon;
    }

    public void setNavAndroidIcon(String navAndroidIcon) {
        this.navAndroidIcon = navAndroidIcon;
    }

    public String getNavIcon() {
        return navIcon;
    }

    public void setNavIcon(String navIcon) {
        this.navIcon = navIcon;
    }

    public InfoIconTextBranding getInfoIconTextBranding() {
        return infoIconTextBranding;
    }

    public void setInfoIconTextBranding(InfoIconTextBranding infoIconTextBranding) {
        this.infoIconTextBranding = infoIconTextBranding;
    }

    public String getNavBarTitle() {
        return navBarTitle;
    }

    public void setNavBarTitle(String navBarTitle) {
        this.navBarTitle = navBarTitle;
    }

    private ButtonBranding buttonBranding;

    private ActionBarChanges actionBarChanges;

    public ButtonBranding getButtonBranding() {
        return buttonBranding;
    }

    public void setButtonBranding(ButtonBranding buttonBranding) {
        this.buttonBranding = buttonBranding;
    }

    public ActionBarChanges getActionBarChanges() {
        return actionBarChanges;
    }

    public void setActionBarChanges(ActionBarChanges actionBarChanges) {
        this.actionBarChanges = actionBarChanges;
    }

    public String getNavBarColor() {
        return navBarColor;
    }

    public void setNavBarColor(String navBarColor) {
        this.navBarColor = navBarColor;
    }

    public NavTitle getNavTitle() {
        return navTitle;
    }

    public void setNavTitle(NavTitle navTitle) {
        this.navTitle = navTitle;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public LoginWithAccess getLoginWithAccess() {
        return loginWithAccess;
    }

    public void setLoginWithAccess(LoginWithAccess loginWithAccess) {
        this.loginWithAccess = loginWithAccess;
    }

    public ForgotPassword getForgotPassword() {
        return forgotPassword;
    }

    public void setForgotPassword(ForgotPassword forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    public HomeGrid getHomeGrid() {
        return homeGrid;
    }

    public void setHomeGrid(HomeGrid homeGrid) {
        this.homeGrid = homeGrid;
    }
}
