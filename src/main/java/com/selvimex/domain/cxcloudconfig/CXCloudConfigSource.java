/*
 * Per-tenant configuration record holding a tenant id and code, a list of environments, branding,
 * a list of DeafultSB entries, an about-screen string and a set of boolean feature switches. Lists
 * start as explicit null and booleans as false, so an unset switch reads as off and an unset list
 * must be null-checked. Every member is a private field reached only through a getter and setter,
 * with is-prefixed getters for the booleans. No method reads one field while computing another, so
 * nothing ties the switches to each other.
 */
package com.selvimex.domain.cxcloudconfig;

import java.util.List;

public class CXCloudConfigSource {

    private String tenantId;
    private String tenantCode;
    /**
     * This list starts null, not empty. Iterating getEnv() without a check throws a
     * NullPointerException when no list was set.
     */
    private List<Env> env = null;
    private Branding branding;

    /**
     * Like env, this list starts null. A caller must check it before looping over the entries.
     */
    private List<DeafultSB> deafultSB = null;

    /**
     * The has-prefixed switches are primitive booleans and default to false. A value that was
     * never set cannot be told apart from an explicit false.
     */
    private boolean hasWithOutLoginFeatures;
    private boolean hasSoftwareRegistrationOption;
    private boolean hasCalenderIcon;
    private boolean hasTechDashBoard;
    private boolean hasDefaultCustomerAddIcon;
    private boolean hasScanForParentSerial;
    private boolean hasShipDateEditable;

    /**
     * The enable-prefixed switches are also primitives defaulting to false, and each is stored and
     * returned on its own. For example, enabling the cart switch has no effect on the compare or
     * quote switches.
     */
    private boolean enableProductInformationLocator;
    private boolean enableProductInformationDrive;
    private boolean enableProductInformationQuote;
    private boolean enableProductInformationCompare;
    private boolean enableProductInformationCart;
    private boolean enableAnnouncementDrawer;

    private boolean enableHomeScreenIndicator;

    /**
     * Kept as a single String with no parsing or checks here. Its format is left to whoever reads
     * it.
     */
    private String aboutScreenData;

    /**
     * This switch is a primitive, so it is false unless set. No other field here is adjusted when
     * it changes.
     */
    private boolean removeDefaultBrandSelection;


    /**
     * These accessors appear before the field they use, which Java allows because member order
     * does not affect access.
     */
    public boolean isEnableRegisterButtonInRegistration() {
        return enableRegisterButtonInRegistration;
    }

    public void setEnableRegisterButtonInRegistration(boolean enableRegisterButtonInRegistration) {
        this.enableRegisterButtonInRegistration = enableRegisterButtonInRegistration;
    }

    /**
     * Declared after its accessors. Like the other primitive switches, it starts false.
     */
    private boolean enableRegisterButtonInRegistration;


    public boolean isRemoveDefaultBrandSelection() {
        return removeDefaultBrandSelection;
    }

    public void setRemoveDefaultBrandSelection(boolean removeDefaultBrandSelection) {
        this.removeDefaultBrandSelection = removeDefaultBrandSelection;
    }


    public String getAboutScreenData() {
        return aboutScreenData;
    }

    public void setAboutScreenData(String aboutScreenData) {
        this.aboutScreenData = aboutScreenData;
    }

    public boolean isEnableHomeScreenIndicator() {
        return enableHomeScreenIndicator;
    }

    public void setEnableHomeScreenIndicator(boolean enableHomeScreenIndicator) {
        this.enableHomeScreenIndicator = enableHomeScreenIndicator;
    }

    public boolean isEnableAnnouncementDrawer() {
        return enableAnnouncementDrawer;
    }

    public void setEnableAnnouncementDrawer(boolean enableAnnouncementDrawer) {
        this.enableAnnouncementDrawer = enableAnnouncementDrawer;
    }

    public boolean isEnableProductInformationCart() {
        return enableProductInformationCart;
    }

    public void setEnableProductInformationCart(boolean enableProductInformationCart) {
        this.enableProductInformationCart = enableProductInformationCart;
    }

    public boolean isEnableProductInformationCompare() {
        return enableProductInformationCompare;
    }

    public void setEnableProductInformationCompare(boolean enableProductInformationCompare) {
        this.enableProductInformationCompare = enableProductInformationCompare;
    }

    public boolean isEnableProductInformationQuote() {
        return enableProductInformationQuote;
    }

    public void setEnableProductInformationQuote(boolean enableProductInformationQuote) {
        this.enableProductInformationQuote = enableProductInformationQuote;
    }

    public boolean isEnableProductInformationDrive() {
        return enableProductInformationDrive;
    }

    public void setEnableProductInformationDrive(boolean enableProductInformationDrive) {
        this.enableProductInformationDrive = enableProductInformationDrive;
    }

    public boolean isEnableProductInformationLocator() {
        return enableProductInformationLocator;
    }

    public void setEnableProductInformationLocator(boolean enableProductInformationLocator) {
        this.enableProductInformationLocator = enableProductInformationLocator;
    }

    /**
     * The getter name keeps "Has" after the is prefix, so JavaBeans introspection reports the
     * property as hasShipDateEditable rather than shipDateEditable. The same applies to every
     * is-Has getter below.
     */
    public boolean isHasShipDateEditable() {
        return hasShipDateEditable;
    }

    public void setHasShipDateEditable(boolean hasShipDateEditable) {
        this.hasShipDateEditable = hasShipDateEditable;
    }

    public boolean isHasScanForParentSerial() {
        return hasScanForParentSerial;
    }

    public void setHasScanForParentSerial(boolean hasScanForParentSerial) {
        this.hasScanForParentSerial = hasScanForParentSerial;
    }

    public boolean isHasDefaultCustomerAddIcon() {
        return hasDefaultCustomerAddIcon;
    }

    public void setHasDefaultCustomerAddIcon(boolean hasDefaultCustomerAddIcon) {
        this.hasDefaultCustomerAddIcon = hasDefaultCustomerAddIcon;
    }

    public boolean isHasTechDashBoard() {
        return hasTechDashBoard;
    }

    public void setHasTechDashBoard(boolean hasTechDashBoard) {
        this.hasTechDashBoard = hasTechDashBoard;
    }

    public boolean isHasCalenderIcon() {
        return hasCalenderIcon;
    }

    public void setHasCalenderIcon(boolean hasCalenderIcon) {
        this.hasCalenderIcon = hasCalenderIcon;
    }

    public boolean isHasSoftwareRegistrationOption() {
        return hasSoftwareRegistrationOption;
    }

    public void setHasSoftwareRegistrationOption(boolean hasSoftwareRegistrationOption) {
        this.hasSoftwareRegistrationOption = hasSoftwareRegistrationOption;
    }

    public boolean isHasWithOutLoginFeatures() {
        return hasWithOutLoginFeatures;
    }

    public void setHasWithOutLoginFeatures(boolean hasWithOutLoginFeatures) {
        this.hasWithOutLoginFeatures = hasWithOutLoginFeatures;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public List<Env> getEnv() {
        return env;
    }

    /**
     * Stores the passed list reference as is, so later changes made to that list by the caller
     * show through getEnv().
     */
    public void setEnv(List<Env> env) {
        this.env = env;
    }

    public Branding getBranding() {
        return branding;
    }

    public void setBranding(Branding branding) {
        this.branding = branding;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the returned list changes what
     * this object holds.
     */
    public List<DeafultSB> getDeafultSB() {
        return deafultSB;
    }

    public void setDeafultSB(List<DeafultSB> deafultSB) {
        this.deafultSB = deafultSB;
    }
}
