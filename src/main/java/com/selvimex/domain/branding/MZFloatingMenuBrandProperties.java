/*
 * Extends the shared branding settings with many string values for a menu: image names for
 * entries, a background and a selected-item background color, an option font color and size, and
 * TTF-name values for individual entries. Every field declared here is private and has one getter
 * and one setter. Each setter stores its String unchanged and each getter returns it unchanged,
 * with no checks, so unset entries read as null. Accessors do not follow the field order, and one
 * pair is written before the field it uses, which Java allows.
 */
package com.selvimex.domain.branding;

public class MZFloatingMenuBrandProperties extends MZBrandCommon {

    /**
     * The field name starts with a capital letter, so its accessors assign it without this.,
     * relying on the parameter helpImageName differing only in case.
     */
    private
    String HelpImageName;

	/**
	 * LogoutTTFName and logoutImageName are distinct fields despite their similar names; each has
	 * its own accessor pair, so setting one never fills the other.
	 */
	private
	String LogoutTTFName;

	private
	String warrantyImageName;
	private
	String workshopManualsImageName;
	private
	String sourceImageName;
	private
	String optimizationImageName;
	private
	String operatorManualsImageName;
	private
	String partsCatalogImageName;
	private
	String machineHistoryImageName;
	private
	String faultCodesImageName;

	/**
	 * maintenanceImageName and advancedImageName, like the image names above, are set one at a
	 * time; no method fills the group at once.
	 */
	private
	String maintenanceImageName;
	private
	String advancedImageName;

	/**
	 * The background and the selected-item background are separate values, so changing one leaves
	 * the other as it was.
	 */
	private
	String backgroundColor;
	private
	String selectedItemBackgroundColor;
	private
	String optionsFontColor;
	private
	String optionsFontSize;



	/**
	 * Start of the TTF-name settings: one separate String per entry, none depending on another or
	 * on an image-name field with a similar name.
	 */
	private
	String offersTTFName;

    private
    String ratingsTTFName;

    private
    String feedbackTTFName;

	private
	String loyaltyTTFName;

    private
    String  socializeTTFName;

    private
    String commerceTTFName;

    private
    String subscritionsTTFName;

    private
    String plansTTFName;

    private
    String knowledgeTTFName;

    private
    String servicebulletinsTTFName;

	private
	String assemblyInstructionsTTFName;

	private
	String faultTTFName;
	/**
	 * workshop_manualsTTFName and operatormanualsTTFName are separate from
	 * workshopManualsImageName and operatorManualsImageName, so the TTF and image values for the
	 * same entry are set independently.
	 */
	private
	String workshop_manualsTTFName;
	private
	String operatormanualsTTFName;
	private
	String inboxTTFName;
	private
	String downloadsTTFName;

	private
	String profileTTFName;
	private
	String myProductsTTFName;

	private
	String iotTTFName;
	private
	String servicePlanTTFName;
	private
	String productInfoTTFName;
	private
	String attachmentsCommentsTTFName;
	private
	String liveSupportTTFName;
	private
	String serviceOrderTTFName;
	private
	String serviceQuoteTTFName;
	private
	String communityTTFName;


	/**
	 * disCoveryTTFName and the fields from registrationTTFName through settingsTTFName have their
	 * accessor pairs near the end of the class, not beside the fields.
	 */
	private
	String disCoveryTTFName;
	/**
	 * Accessors for returnsTTFName appear here, ahead of the field declared further down; Java
	 * resolves field names across the whole class body, so this placement has no effect on
	 * behavior.
	 */
	public
	String getReturnsTTFName() {
		return returnsTTFName;
	}
	public
	void setReturnsTTFName(String returnsTTFName) {
		this.returnsTTFName = returnsTTFName;
	}
	private
	String registrationTTFName;
	private
	String warrantyTTFName;
	private
	String supportTTFName;
	private
	String serviceTTFName;

	private
	String locatorTTFName;
	private
	String inspectionsTTFName;
	private
	String partsTTFName;
	private
	String partsOrderTTFName;

	private
	String returnsTTFName;
	private
	String homeTTFName;
	private
	String helpTTFName;
	private
	String accountTTFName;
	private
	String settingsTTFName;

	private
	String logoutImageName;

	/**
	 * profileImageName and profileTTFName are distinct settings; setting one leaves the other
	 * null.
	 */
	private
	String profileImageName;
	/**
	 * The tr prefix belongs to these field names and to their accessors, but the setters take
	 * parameters without it: setTrEulaTTFName(eulaTTFName) stores into trEulaTTFName.
	 */
	private
	String trEulaTTFName;
	private
	String trPrivacyPolictTTFName;
	private
	String formsImageName;
	private
	String customer360TTFName;

	/**
	 * These image-name fields also start with capital letters; their accessors use the usual
	 * getAboutImageName form and assign without this.
	 */
	private
	String  AboutImageName;
	private
	String  SettingsImageName;

	private
	String  inspectionImageName;

	private
	String  supportImageName;

	private
	String  downloadsImageName;

	private
	String  pdiImageName;

	private
	String  homeImageName;



	/**
	 * Getter and setter pairs below follow no fixed order relative to the field list, so look a
	 * value up by name rather than by position.
	 */
	public
	String getHelpImageName() {
		return HelpImageName;
	}

	public
	void setHelpImageName(String helpImageName) {
		// No this. is needed because the field HelpImageName and the parameter helpImageName are
		// different identifiers; renaming either to match the other would make this line assign
		// the parameter to itself and leave the field unchanged.
		HelpImageName = helpImageName;
	}

	public
	String getLogoutTTFName() {
		return LogoutTTFName;
	}

	public
	void setLogoutTTFName(String logoutTTFName) {
		LogoutTTFName = logoutTTFName;
	}

	/**
	 * The customer360 and forms accessors use this. as usual, because here the field and the
	 * parameter share the same name.
	 */
	public String getCustomer360TTFName() {
		return customer360TTFName;
	}

	public void setCustomer360TTFName(String customer360TTFName) {
		this.customer360TTFName = customer360TTFName;
	}

	public String getFormsImageName() {
		return formsImageName;
	}

	public void setFormsImageName(String formsImageName) {
		this.formsImageName = formsImageName;
	}

	public
	String getAboutImageName() {
		return AboutImageName;
	}

	public
	void setAboutImageName(String aboutImageName) {
		// The field differs from the parameter only by case, as with the help image; naming the
		// parameter AboutImageName would shadow the field and leave it unset.
		AboutImageName = aboutImageName;
	}

	public
	String getSelectedItemBackgroundColor() {
		return selectedItemBackgroundColor;
	}

	public
	void setSelectedItemBackgroundColor(String selectedItemBackgroundColor) {
		this.selectedItemBackgroundColor = selectedItemBackgroundColor;
	}

	public String getHomeImageName() {
		return homeImageName;
	}

	public void setHomeImageName(String homeImageName) {
		this.homeImageName = homeImageName;
	}

	public String getDownloadsImageName() {
		return downloadsImageName;
	}

	public void setDownloadsImageName(String downloadsImageName) {
		this.downloadsImageName = downloadsImageName;
	}

	public String getPdiImageName() {
		return pdiImageName;
	}

	public void setPdiImageName(String pdiImageName) {
		this.pdiImageName = pdiImageName;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Overwrites any previous background color. The inherited viewBgColor is a separate field that
	 * this setter does not touch, and neither value falls back to the other.
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getInspectionImageName() {
		return inspectionImageName;
	}

	public void setInspectionImageName(String inspectionImageName) {
		this.inspectionImageName = inspectionImageName;
	}

	public String getSupportImageName() {
		return supportImageName;
	}

	public void setSupportImageName(String supportImageName) {
		this.supportImageName = supportImageName;
	}

	public
	String getSettingsImageName() {
		return SettingsImageName;
	}

	public
	void setSettingsImageName(String settingsImageName) {
		SettingsImageName = settingsImageName;
	}

	public
	String getOptionsFontColor() {
		return optionsFontColor;
	}

	public
	void setOptionsFontColor(String optionsFontColor) {
		this.optionsFontColor = optionsFontColor;
	}

	/**
	 * The options font size is a String like the other sizes, so parse it where it is used; null
	 * means it was never set.
	 */
	public
	String getOptionsFontSize() {
		return optionsFontSize;
	}

	public
	void setOptionsFontSize(String optionsFontSize) {
		this.optionsFontSize = optionsFontSize;
	}

	public String getMaintenanceImageName() {
		return maintenanceImageName;
	}

	public void setMaintenanceImageName(String maintenanceImageName) {
		this.maintenanceImageName = maintenanceImageName;
	}

	public String getAdvancedImageName() {
		return advancedImageName;
	}

	public void setAdvancedImageName(String advancedImageName) {
		this.advancedImageName = advancedImageName;
	}

	public String getWarrantyImageName() {
		return warrantyImageName;
	}

	public void setWarrantyImageName(String warrantyImageName) {
		this.warrantyImageName = warrantyImageName;
	}

	public String getOperatorManualsImageName() {
		return operatorManualsImageName;
	}

	public void setOperatorManualsImageName(String operatorManualsImageName) {
		this.operatorManualsImageName = operatorManualsImageName;
	}

	public String getWorkshopManualsImageName() {
		return workshopManualsImageName;
	}

	public void setWorkshopManualsImageName(String workshopManualsImageName) {
		this.workshopManualsImageName = workshopManualsImageName;
	}

	public String getSourceImageName() {
		return sourceImageName;
	}

	public void setSourceImageName(String sourceImageName) {
		this.sourceImageName = sourceImageName;
	}

	public String getFaultCodesImageName() {
		return faultCodesImageName;
	}

	public void setFaultCodesImageName(String faultCodesImageName) {
		this.faultCodesImageName = faultCodesImageName;
	}

	public String getOptimizationImageName() {
		return optimizationImageName;
	}

	public void setOptimizationImageName(String optimizationImageName) {
		this.optimizationImageName = optimizationImageName;
	}

	public String getPartsCatalogImageName() {
		return partsCatalogImageName;
	}

	public void setPartsCatalogImageName(String partsCatalogImageName) {
		this.partsCatalogImageName = partsCatalogImageName;
	}

	public String getMachineHistoryImageName() {
		return machineHistoryImageName;
	}

	public void setMachineHistoryImageName(String machineHistoryImageName) {
		this.machineHistoryImageName = machineHistoryImageName;
	}

	public String getTrPrivacyPolictTTFName() {
		return trPrivacyPolictTTFName;
	}

	/**
	 * The parameter privacyPolictTTFName lacks the tr prefix, yet the value lands in
	 * trPrivacyPolictTTFName, which getTrPrivacyPolictTTFName returns.
	 */
	public void setTrPrivacyPolictTTFName(String privacyPolictTTFName) {
		this.trPrivacyPolictTTFName = privacyPolictTTFName;
	}

	public String getTrEulaTTFName() {
		return trEulaTTFName;
	}

	public void setTrEulaTTFName(String eulaTTFName) {
		this.trEulaTTFName = eulaTTFName;
	}

	public String getProfileImageName() {
		return profileImageName;
	}

	public void setProfileImageName(String profileImageName) {
		this.profileImageName = profileImageName;
	}

	public String getLogoutImageName() {
		return logoutImageName;
	}

	public void setLogoutImageName(String logoutImageName) {
		this.logoutImageName = logoutImageName;
	}

	/**
	 * From settings down to warranty, the accessor pairs run in the reverse order of their field
	 * declarations; the pair for returnsTTFName sits apart, near the fields.
	 */
	public String getSettingsTTFName() {
		return settingsTTFName;
	}

	public void setSettingsTTFName(String settingsTTFName) {
		this.settingsTTFName = settingsTTFName;
	}

	public String getAccountTTFName() {
		return accountTTFName;
	}

	public void setAccountTTFName(String accountTTFName) {
		this.accountTTFName = accountTTFName;
	}

	public String getHelpTTFName() {
		return helpTTFName;
	}

	public void setHelpTTFName(String helpTTFName) {
		this.helpTTFName = helpTTFName;
	}

	public String getHomeTTFName() {
		return homeTTFName;
	}

	public void setHomeTTFName(String homeTTFName) {
		this.homeTTFName = homeTTFName;
	}

	public String getPartsOrderTTFName() {
		return partsOrderTTFName;
	}

	public void setPartsOrderTTFName(String partsOrderTTFName) {
		this.partsOrderTTFName = partsOrderTTFName;
	}

	public String getPartsTTFName() {
		return partsTTFName;
	}

	public void setPartsTTFName(String partsTTFName) {
		this.partsTTFName = partsTTFName;
	}

	public String getInspectionsTTFName() {
		return inspectionsTTFName;
	}

	public void setInspectionsTTFName(String inspectionsTTFName) {
		this.inspectionsTTFName = inspectionsTTFName;
	}

	public String getLocatorTTFName() {
		return locatorTTFName;
	}

	public void setLocatorTTFName(String locatorTTFName) {
		this.locatorTTFName = locatorTTFName;
	}

	public String getServiceTTFName() {
		return serviceTTFName;
	}

	public void setServiceTTFName(String serviceTTFName) {
		this.serviceTTFName = serviceTTFName;
	}

	public String getSupportTTFName() {
		return supportTTFName;
	}

	public void setSupportTTFName(String supportTTFName) {
		this.supportTTFName = supportTTFName;
	}

	public String getWarrantyTTFName() {
		return warrantyTTFName;
	}

	public void setWarrantyTTFName(String warrantyTTFName) {
		this.warrantyTTFName = warrantyTTFName;
	}

	/**
	 * The registration, discovery and community accessors are written on compact lines but behave
	 * the same as the others, storing or returning the String as given.
	 */
	public String getRegistrationTTFName(){ return  registrationTTFName;}
	public void setRegistrationTTFName(String registrationTTFName){
		this.registrationTTFName = registrationTTFName;}
    /**
     * The capital C in these accessor names comes from the field disCoveryTTFName, so bean-style
     * lookups by property name must use disCoveryTTFName.
     */
    public String getDisCoveryTTFName(){ return disCoveryTTFName; }

	public void setDisCoveryTTFName(String disCoveryTTFName) {
		this.disCoveryTTFName = disCoveryTTFName;
	}
    public String getCommunityTTFName(){ return  communityTTFName;}
    public void setCommunityTTFName(String communityTTFName){
		this.communityTTFName = communityTTFName;
	}

	/**
	 * From offers to serviceQuote, the accessor pairs follow the declaration order of their
	 * fields; the pair for communityTTFName is placed earlier, beside discovery.
	 */
	public String getOffersTTFName() {
		return offersTTFName;
	}

	public void setOffersTTFName(String offersTTFName) {
		this.offersTTFName = offersTTFName;
	}

	public String getRatingsTTFName() {
		return ratingsTTFName;
	}

	public void setRatingsTTFName(String ratingsTTFName) {
		this.ratingsTTFName = ratingsTTFName;
	}

	public String getFeedbackTTFName() {
		return feedbackTTFName;
	}

	public void setFeedbackTTFName(String feedbackTTFName) {
		this.feedbackTTFName = feedbackTTFName;
	}

	public String getLoyaltyTTFName() {
		return loyaltyTTFName;
	}

	public void setLoyaltyTTFName(String loyaltyTTFName) {
		this.loyaltyTTFName = loyaltyTTFName;
	}

	public String getSocializeTTFName() {
		return socializeTTFName;
	}

	public void setSocializeTTFName(String socializeTTFName) {
		this.socializeTTFName = socializeTTFName;
	}

	public String getCommerceTTFName() {
		return commerceTTFName;
	}

	public void setCommerceTTFName(String commerceTTFName) {
		this.commerceTTFName = commerceTTFName;
	}

	public String getSubscritionsTTFName() {
		return subscritionsTTFName;
	}

	public void setSubscritionsTTFName(String subscritionsTTFName) {
		this.subscritionsTTFName = subscritionsTTFName;
	}

	public String getPlansTTFName() {
		return plansTTFName;
	}

	public void setPlansTTFName(String plansTTFName) {
		this.plansTTFName = plansTTFName;
	}

	public String getKnowledgeTTFName() {
		return knowledgeTTFName;
	}

	public void setKnowledgeTTFName(String knowledgeTTFName) {
		this.knowledgeTTFName = knowledgeTTFName;
	}

	public String getServicebulletinsTTFName() {
		return servicebulletinsTTFName;
	}

	public void setServicebulletinsTTFName(String servicebulletinsTTFName) {
		this.servicebulletinsTTFName = servicebulletinsTTFName;
	}

	public String getAssemblyInstructionsTTFName() {
		return assemblyInstructionsTTFName;
	}

	public void setAssemblyInstructionsTTFName(String assemblyInstructionsTTFName) {
		this.assemblyInstructionsTTFName = assemblyInstructionsTTFName;
	}

	public String getFaultTTFName() {
		return faultTTFName;
	}

	public void setFaultTTFName(String faultTTFName) {
		this.faultTTFName = faultTTFName;
	}

	/**
	 * The underscore in workshop_manualsTTFName carries into the accessor names
	 * getWorkshop_manualsTTFName and setWorkshop_manualsTTFName.
	 */
	public String getWorkshop_manualsTTFName() {
		return workshop_manualsTTFName;
	}

	public void setWorkshop_manualsTTFName(String workshop_manualsTTFName) {
		this.workshop_manualsTTFName = workshop_manualsTTFName;
	}

	public String getOperatormanualsTTFName() {
		return operatormanualsTTFName;
	}

	/**
	 * operatormanualsTTFName is a separate value from operatorManualsImageName; the lowercase m in
	 * these accessor names matches the field.
	 */
	public void setOperatormanualsTTFName(String operatormanualsTTFName) {
		this.operatormanualsTTFName = operatormanualsTTFName;
	}

	public String getInboxTTFName() {
		return inboxTTFName;
	}

	public void setInboxTTFName(String inboxTTFName) {
		this.inboxTTFName = inboxTTFName;
	}

	public String getDownloadsTTFName() {
		return downloadsTTFName;
	}

	public void setDownloadsTTFName(String downloadsTTFName) {
		this.downloadsTTFName = downloadsTTFName;
	}

	public String getProfileTTFName() {
		return profileTTFName;
	}

	public void setProfileTTFName(String profileTTFName) {
		this.profileTTFName = profileTTFName;
	}

	public String getMyProductsTTFName() {
		return myProductsTTFName;
	}

	public void setMyProductsTTFName(String myProductsTTFName) {
		this.myProductsTTFName = myProductsTTFName;
	}

	public String getIotTTFName() {
		return iotTTFName;
	}

	public void setIotTTFName(String iotTTFName) {
		this.iotTTFName = iotTTFName;
	}

	public String getServicePlanTTFName() {
		return servicePlanTTFName;
	}

	public void setServicePlanTTFName(String servicePlanTTFName) {
		this.servicePlanTTFName = servicePlanTTFName;
	}

	public String getProductInfoTTFName() {
		return productInfoTTFName;
	}

	public void setProductInfoTTFName(String productInfoTTFName) {
		this.productInfoTTFName = productInfoTTFName;
	}

	public String getAttachmentsCommentsTTFName() {
		return attachmentsCommentsTTFName;
	}

	public void setAttachmentsCommentsTTFName(String attachmentsCommentsTTFName) {
		this.attachmentsCommentsTTFName = attachmentsCommentsTTFName;
	}

	public String getLiveSupportTTFName() {
		return liveSupportTTFName;
	}

	public void setLiveSupportTTFName(String liveSupportTTFName) {
		this.liveSupportTTFName = liveSupportTTFName;
	}

	public String getServiceOrderTTFName() {
		return serviceOrderTTFName;
	}

	public void setServiceOrderTTFName(String serviceOrderTTFName) {
		this.serviceOrderTTFName = serviceOrderTTFName;
	}

	/**
	 * Last accessor pair; like every setter here, it overwrites any earlier value, and passing
	 * null clears the setting.
	 */
	public String getServiceQuoteTTFName() {
		return serviceQuoteTTFName;
	}

	public void setServiceQuoteTTFName(String serviceQuoteTTFName) {
		this.serviceQuoteTTFName = serviceQuoteTTFName;
	}
}
