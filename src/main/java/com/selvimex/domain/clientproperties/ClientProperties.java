/*
 * Holds one client's configuration as a flat, mutable bean: each setting is a private field with a
 * public getter that returns it unchanged and a public setter that stores the given value with no
 * check or conversion. Apart from the primitive booleans enableMapMyIndiaAutoSuggest and
 * enableGoogleAutoSuggest, every setting is a String, so flags, counts, intervals, lists and URLs
 * all travel as text that callers must interpret. No constructor is declared, so the implicit
 * public no-argument one leaves Strings null and booleans false. Setters may then run in any
 * order, because each touches only its own field.
 */
package com.selvimex.domain.clientproperties;

/**
 * Declares no equals, hashCode or toString, so two instances filled with identical settings are
 * still unequal under equals and hash by identity. Code that caches or compares configurations
 * must compare the individual getters instead.
 */
public  class ClientProperties {

  /**
   * Like every String field here, alertAutoDelete and the three fields below it start as null and
   * stay null until their setters run. A getter called on a freshly built object therefore returns
   * null rather than any default, and callers need their own null handling or fallback.
   */
  private String alertAutoDelete;
  private String alertsRefreshInterval;
  private String applicationLogIndexName;
  private String applicationLogURL;


  /**
   * The MultiRequest settings are Strings, not booleans. Whatever text a caller passes, including
   * an empty string or letters in any case, is kept exactly, and deciding which text means enabled
   * is left to the code that reads it. A null here means the setter was never called or was called
   * with null.
   */
  private String allowCampaignDefinitionMultiRequest;
  /**
   * One of only two primitive fields. It starts false and can never be null, so, unlike the String
   * flags, an object whose setter was never called cannot be told apart from one explicitly set to
   * false.
   */
  private boolean enableMapMyIndiaAutoSuggest ;
  private String allowCampaignRequestMultiRequest;
  private String allowClaimMultiRequest;
  private String allowInspectionFromClaim;
  private String allowServiceQuoteMultiRequest;
  private String allowTradeInRequestMultiRequest;
  private String allowAutoClaimCreationFromSO;

  /**
   * Each catalog setting is independent: setting allowCatalogEntryCodeAutoGeneration neither sets
   * nor checks allowCatalogEntryDelete or any other field, and no method reads two of them
   * together.
   */
  private String allowCatalogEntryCodeAutoGeneration;
  private String allowCatalogEntryDelete;
  private String allowCombinedCatlogInfo;
  private String allowMultiPartItem;
  private String defaultTenantCode;
  /**
   * Fields whose names start with a capital letter pair with setters whose parameter starts
   * lower-case, as in setAllowXRefCriteria(String allowXRefCriteria). Because Java names are case
   * sensitive, those setters can assign without this. If a parameter were renamed to match its
   * field exactly, the assignment would set the parameter to itself and leave the field null.
   */
  private String AllowXRefCriteria;
  private String IncludeProductConfig;
  private String MultiTabLookupForUserInSupport;
  private String OneReturnPerClaim;
  private String OneReturnPerPart;
  private String OneReturnPerRequest;
  /**
   * Although named like a boolean, isMultiTenant is a String, so its accessor is getIsMultiTenant
   * rather than an is-style getter. Under JavaBeans naming, the property derived from that getter
   * is isMultiTenant. The same holds for isSingleCustomer and isFlatPayment.
   */
  private String isMultiTenant;
  private String IncludePartComponent;
  private String IncludePartSerial;
  private String IncludeSupplierInParts;
  private String IncludeTreadComponentCode;
  /**
   * These three product-source fields keep an upper-case prefix, and their setters name the
   * parameter differently. setSODisplayProductSource and setSWClaimDisplayProductSource reuse the
   * field's exact name and so depend on this. to reach the field, while setSRDisplayProductSource
   * takes srDisplayProductSource and assigns directly.
   */
  private String SODisplayProductSource;
  private String SRDisplayProductSource;
  private String SWClaimDisplayProductSource;
  private String CustomerSignUpSupport;
  /**
   * defaultUserTimeZone is separate from defaultTimeZone; setting either leaves the other
   * untouched. Neither is parsed, so an unknown zone ID is only noticed, if at all, by the code
   * that converts it.
   */
  private String defaultUserTimeZone;

  private String useGoogleLicensedKey;
  private String ClaimDisplayProductSource;
  private String ServiceOrderDisplayProductSource;
  private String ServiceQuoteDisplayProductSource;
  /**
   * SkipLaborTypes, SkipPartTypes and SkipProductSourceTypes each hold one String even where
   * several types are meant. This class defines no separator and never splits them, so the format
   * is fixed only by whoever sets and reads them.
   */
  private String SkipLaborTypes;
  private String SkipPartTypes;
  private String SkipProductSourceTypes ;
  private String IncludeBOM ;

  private String enableAlerts;

  private String languageRequiredInPublisher;
  private String allowEntityOverride;
  private String allowMultipleClaimsGeneration;
  private String casSSOEnabled;
  /**
   * characterEncoding is kept as raw text and no charset lookup happens here, so an unsupported
   * name only fails when a caller hands it to an encoding API.
   */
  private String  characterEncoding;
  private String  clientMetaFilters;
  private String  defaultNumberFormat;
  private String   defaultView;
  /**
   * The nine line-level adjustment flags cover labor, other and part lines in the plain, SQ and SW
   * variants. Each is a separate field with separate accessors, so changing one never affects the
   * other eight.
   */
  private String   enableLaborLineLevelAdjustment;
  private String   enableOtherLineLevelAdjustment;
  private String   enablePartLineLevelAdjustment;
  private String   enableSQLaborLineLevelAdjustment;
  private String   enableSQOtherLineLevelAdjustment;
  private String   enableSQPartLineLevelAdjustment;
  private String   enableSWLaborLineLevelAdjustment;
  private String   enableSWOtherLineLevelAdjustment;
  private String   enableSWPartLineLevelAdjustment ;
  /**
   * The field itself is named getGeoLocation, so its accessors become getGetGeoLocation and
   * setGetGeoLocation, and the JavaBeans property derived from the getter is getGeoLocation.
   * Renaming the accessors therefore changes the property name that bean-based mapping sees, even
   * if the field keeps its name.
   */
  private String   getGeoLocation;
  private String   indexWithDefaultLocale;
  private String   initialDataCopyAllowed;
  private String   mediaStreamURL;
  /**
   * defaultStartDate and defaultEndDate are Strings with no parsing and no ordering check. An end
   * earlier than the start, or text that is not a date at all, is stored and returned exactly as
   * set.
   */
  private String   defaultEndDate;
  private String   defaultStartDate;
  private String   purchaseOrderdefaultView;
  private String   rentalRequestdefaultView;
  private String   veldaNoApp;
  private String   returnRequestdefaultView;
  private String   samlSSOEnabled;
  private String   showSubscriptionInfo;
  private String   ssoEnabled;
  private String   streamURL;
  private String   supportRequestBasicView;
  private String   supportRequestdefaultView;
  /**
   * The default date format, language, time zone and currency settings are plain text. Nothing
   * here checks a format pattern, language tag, zone ID or currency code, so any of them may be
   * null, empty or invalid when read.
   */
  private String  defaultDateFormat;
  private String  defaultLanguageCode;
  private String  defaultTimeZone;
  /**
   * dispatchCalenderInterval, like alertsRefreshInterval, authorizationCodeLength,
   * entityLockRenew, usageCount and accessTokenSessionTime, is held as a String. Any numeric
   * meaning is applied by the reader: a value set as "15" comes back as the two-character text
   * "15", and non-numeric text is stored without complaint, failing only where a caller converts
   * it.
   */
  private String dispatchCalenderInterval;
  private String  defaultCurrencyCode;
  private String  defaultDateTimeFormat;
  /**
   * allowedFileTypes holds its whole list in one String. The fields allowedCsvExtensions,
   * allowedXmlExtensions and allowedImportFileTypes are declared separately, and none of them is
   * derived from or checked against this one.
   */
  private String  allowedFileTypes;
  private String authorizationCodeLength;
  private String autoDetermineRegistrationPolicy;
  private String autoDeterminePlanPolicy;
  private String autoDeterminePolicy;
  private String CopyClaimAttachments;
  private String CopyClaimComments;

  /**
   * The four couchDB fields are set one by one, and no method sets or validates them together. An
   * object can therefore hold a URL with no username or password, or credentials with no URL.
   */
  private String couchDBEnvironment;
  private String couchDBPassword;
  private String couchDBURL;
  private String couchDBUsername;
  private String loginType;
  private String  cognosNamespace;
  private String productAsPolicy;
  private String  formProgressMaxSeverity;
  /**
   * Each log index name and URL (application, inbound, outbound, service, upload) is its own
   * field, and none defaults to another. A caller that needs one must read that specific getter
   * and handle null itself.
   */
  private String  outboundMessageLogIndexName;
  private String  inboundMessageLogIndexName;
  private String  serviceLogIndexName;
  private String serviceLogTypeName;
  private String  serviceLogURL;
  private String indexUploadFile;
  /**
   * The bean property comes from the getPublisherEntites and setPublisherEntites names. Renaming
   * just one of them would split the pair into two separate properties, one read-only and one
   * write-only.
   */
  private String  publisherEntites;
  private String  rulesEngineEnabled;
  private String  includeRequestorInSO;
  private String  includeParentInCustomer;


  private String  schematicColorCodes;
  /**
   * defaultTenantId and defaultTenantCode are separate fields with no link between them; setting
   * one neither fills nor checks the other.
   */
  private String defaultTenantId;
  /**
   * The second primitive boolean defaults to false and cannot hold null. Its getter uses the get
   * prefix, which JavaBeans accepts for booleans alongside is, giving the property name
   * enableGoogleAutoSuggest.
   */
  private boolean enableGoogleAutoSuggest;
  private String defaultBrandCode;
  private String DisplaySRParts;
  private String releaseNumber;
  private String useSupplierPartInfo;


  /**
   * Accessors and field declarations are interleaved through the class. Since no field has an
   * initializer, where a declaration sits has no effect on behaviour or on which value a getter
   * returns.
   */
  public String getMediaStreamURL() {
    return mediaStreamURL;
  }

  public void setMediaStreamURL(String mediaStreamURL) {
    this.mediaStreamURL = mediaStreamURL;
  }

  public String getVeldaNoApp() {
    return veldaNoApp;
  }

  public void setVeldaNoApp(String veldaNoApp) {
    this.veldaNoApp = veldaNoApp;
  }

  /**
   * These fields are declared after methods that appear earlier in the class. Java lets a method
   * body refer to any field of its class regardless of declaration order, so the placement is
   * harmless.
   */
  private String  enableEntityLock;
  private String  entityLockRenew;
  private String  defaultCountryCode;
  private String uploadIndexName;
  private String googleAPIdefaultKey;
  private String googleWebAPIdefaultKey;
  private String googleClientId;
  private String xrefSecurityType;
  private String googleAPIURL;
  private String usageCount;

  public String getShowSubscriptionInfo() {
    return showSubscriptionInfo;
  }

  public void setShowSubscriptionInfo(String showSubscriptionInfo) {
    this.showSubscriptionInfo = showSubscriptionInfo;
  }

  /**
   * Reads enableReleaseNotesPopup, which is declared further down between the customerURL
   * accessors. The forward reference is legal inside a method body, and the value is null until
   * setEnableReleaseNotesPopup runs.
   */
  public String getEnableReleaseNotesPopup() {
    return enableReleaseNotesPopup;
  }

  public void setEnableReleaseNotesPopup(String enableReleaseNotesPopup) {
    this.enableReleaseNotesPopup = enableReleaseNotesPopup;
  }

  public String getReleaseNumber() {
    return releaseNumber;
  }

  public void setReleaseNumber(String releaseNumber) {
    this.releaseNumber = releaseNumber;
  }

  private String exportEntityXrefFullData;
  private String customerBEType;

  /**
   * Returns the primitive directly, so the result is false both for a new object and after
   * setEnableMapMyIndiaAutoSuggest(false). Unlike the String getters, this one never needs a null
   * check.
   */
  public boolean getEnableMapMyIndiaAutoSuggest() {
    return enableMapMyIndiaAutoSuggest;
  }

  public void setEnableMapMyIndiaAutoSuggest(boolean enableMapMyIndiaAutoSuggest) {
    this.enableMapMyIndiaAutoSuggest = enableMapMyIndiaAutoSuggest;
  }



  public String getAllowCampaignDefinitionMultiRequest() {
    return allowCampaignDefinitionMultiRequest;
  }

  public void setAllowCampaignDefinitionMultiRequest(String allowCampaignDefinitionMultiRequest) {
    this.allowCampaignDefinitionMultiRequest = allowCampaignDefinitionMultiRequest;
  }

  public String getAllowServiceQuoteMultiRequest() {
    return allowServiceQuoteMultiRequest;
  }

  public void setAllowServiceQuoteMultiRequest(String allowServiceQuoteMultiRequest) {
    this.allowServiceQuoteMultiRequest = allowServiceQuoteMultiRequest;
  }

  public String getEnableSQPartLineLevelAdjustment() {
    return enableSQPartLineLevelAdjustment;
  }

  public void setEnableSQPartLineLevelAdjustment(String enableSQPartLineLevelAdjustment) {
    this.enableSQPartLineLevelAdjustment = enableSQPartLineLevelAdjustment;
  }


  public String getDefaultTenantId() {
    return defaultTenantId;
  }

  public void setDefaultTenantId(String defaultTenantId) {
    this.defaultTenantId = defaultTenantId;
  }

  /**
   * PartCommentType is declared near the end of the class with the other late fields, so this
   * getter returns null until setPartCommentType is called.
   */
  public String getPartCommentType() {
    return PartCommentType;
  }

  /**
   * No this. is needed because the parameter partCommentType and the field PartCommentType differ
   * in case. If the parameter were renamed to match exactly, the line would assign the parameter
   * to itself and the field would stay null.
   */
  public void setPartCommentType(String partCommentType) {
    PartCommentType = partCommentType;
  }

  /**
   * Each entity has its own default-view field (claim, service order, service quote, purchase
   * order, rental request, return request, support request). None of them falls back to
   * defaultView when null, so a caller wanting that fallback must apply it itself.
   */
  public String getDefaultView() {
    return defaultView;
  }

  public void setDefaultView(String defaultView) {
    this.defaultView = defaultView;
  }

  public String getDefaultStartDate() {
    return defaultStartDate;
  }

  public void setDefaultStartDate(String defaultStartDate) {
    this.defaultStartDate = defaultStartDate;
  }

  public String getRentalRequestdefaultView() {
    return rentalRequestdefaultView;
  }

  public void setRentalRequestdefaultView(String rentalRequestdefaultView) {
    this.rentalRequestdefaultView = rentalRequestdefaultView;
  }

  public String getServiceOrderDisplayProductSource() {
    return ServiceOrderDisplayProductSource;
  }

  public void setServiceOrderDisplayProductSource(String serviceOrderDisplayProductSource) {
    ServiceOrderDisplayProductSource = serviceOrderDisplayProductSource;
  }

  public String getEnableEntityLock() {
    return enableEntityLock;
  }

  public void setEnableEntityLock(String enableEntityLock) {
    this.enableEntityLock = enableEntityLock;
  }

  public String getClaimDefaultView() {
    return ClaimDefaultView;
  }

  public void setClaimDefaultView(String claimDefaultView) {
    ClaimDefaultView = claimDefaultView;
  }

  /**
   * defaultDecimalFormat is separate from defaultNumberFormat, and this class never falls back
   * from one to the other. A reader that wants one used when the other is null must do so itself.
   */
  public String getDefaultDecimalFormat() {
    return defaultDecimalFormat;
  }

  public void setDefaultDecimalFormat(String defaultDecimalFormat) {
    this.defaultDecimalFormat = defaultDecimalFormat;
  }

  private String defaultDecimalFormat;



  public String getServiceRateBasedOnBE() {
    return ServiceRateBasedOnBE;
  }

  public void setServiceRateBasedOnBE(String serviceRateBasedOnBE) {
    ServiceRateBasedOnBE = serviceRateBasedOnBE;
  }

  private String ServiceRateBasedOnBE;

  public String getAllowServiceOrderMultiRequest() {
    return allowServiceOrderMultiRequest;
  }

  public void setAllowServiceOrderMultiRequest(String allowServiceOrderMultiRequest) {
    this.allowServiceOrderMultiRequest = allowServiceOrderMultiRequest;
  }

  private String allowServiceOrderMultiRequest;
  public String getCustomerURL() {
    return customerURL;
  }

  /**
   * Declared between the customerURL getter and setter but unrelated to them; it backs
   * getEnableReleaseNotesPopup and setEnableReleaseNotesPopup near the top of the class.
   */
  private String enableReleaseNotesPopup;
  public void setCustomerURL(String customerURL) {
    this.customerURL = customerURL;
  }

  public String getIncludeSmartLinkinReturnPolicy() {
    return includeSmartLinkinReturnPolicy;
  }

  public void setIncludeSmartLinkinReturnPolicy(String includeSmartLinkinReturnPolicy) {
    this.includeSmartLinkinReturnPolicy = includeSmartLinkinReturnPolicy;
  }

  public String getFormProgressMaxSeverity() {
    return formProgressMaxSeverity;
  }

  public void setFormProgressMaxSeverity(String formProgressMaxSeverity) {
    this.formProgressMaxSeverity = formProgressMaxSeverity;
  }

  /**
   * googleWebAPIdefaultKey and googleAPIdefaultKey are two distinct fields, each returned exactly
   * as set. Neither getter falls back to the other when its own value is null, and
   * useGoogleLicensedKey is not consulted by either.
   */
  public String getGoogleWebAPIdefaultKey() {
    return googleWebAPIdefaultKey;
  }

  public void setGoogleWebAPIdefaultKey(String googleWebAPIdefaultKey) {
    this.googleWebAPIdefaultKey = googleWebAPIdefaultKey;
  }

  public String getAllowCampaignRequestMultiRequest() {
    return allowCampaignRequestMultiRequest;
  }

  public void setAllowCampaignRequestMultiRequest(String allowCampaignRequestMultiRequest) {
    this.allowCampaignRequestMultiRequest = allowCampaignRequestMultiRequest;
  }

  public String getDefaultDateFormat() {
    return defaultDateFormat;
  }

  public void setDefaultDateFormat(String defaultDateFormat) {
    this.defaultDateFormat = defaultDateFormat;
  }

  public String getGoogleAPIdefaultKey() {
    return googleAPIdefaultKey;
  }

  public void setGoogleAPIdefaultKey(String googleAPIdefaultKey) {
    this.googleAPIdefaultKey = googleAPIdefaultKey;
  }

  public String getEnableLaborQty() {
    return enableLaborQty;
  }

  public void setEnableLaborQty(String enableLaborQty) {
    this.enableLaborQty = enableLaborQty;
  }

  /**
   * Reads individualBomItem, declared a little further down; like IncludeBOM and
   * BomItemCommentType it is a separate String, and none of the three is read together with
   * another here.
   */
  public String getIndividualBomItem() {
    return individualBomItem;
  }

  public void setIndividualBomItem(String individualBomItem) {
    this.individualBomItem = individualBomItem;
  }

  public String getMultiTabLookupForUserInSupport() {
    return MultiTabLookupForUserInSupport;
  }

  public void setMultiTabLookupForUserInSupport(String multiTabLookupForUserInSupport) {
    MultiTabLookupForUserInSupport = multiTabLookupForUserInSupport;
  }

  public String getPublisherEntites() {
    return publisherEntites;
  }

  public void setPublisherEntites(String publisherEntites) {
    this.publisherEntites = publisherEntites;
  }

  public String getIncludeExclusionsinPolicy() {
    return includeExclusionsinPolicy;
  }

  public void setIncludeExclusionsinPolicy(String includeExclusionsinPolicy) {
    this.includeExclusionsinPolicy = includeExclusionsinPolicy;
  }

  private String includeExclusionsinPolicy;


  public String getAllowMultiPartItem() {
    return allowMultiPartItem;
  }

  public void setAllowMultiPartItem(String allowMultiPartItem) {
    this.allowMultiPartItem = allowMultiPartItem;
  }

  public String getUseSupplierPartInfo() {
    return useSupplierPartInfo;
  }

  public void setUseSupplierPartInfo(String useSupplierPartInfo) {
    this.useSupplierPartInfo = useSupplierPartInfo;
  }

  private String individualBomItem;

  public String getCustomerSignUpSupport() {
    return CustomerSignUpSupport;
  }

  public void setCustomerSignUpSupport(String customerSignUpSupport) {
    CustomerSignUpSupport = customerSignUpSupport;
  }

  private String enableLaborQty;

  public String getSupportRequestdefaultView() {
    return supportRequestdefaultView;
  }

  public void setSupportRequestdefaultView(String supportRequestdefaultView) {
    this.supportRequestdefaultView = supportRequestdefaultView;
  }

  public String getAllowUploadDateFallback() {
    return allowUploadDateFallback;
  }

  public void setAllowUploadDateFallback(String allowUploadDateFallback) {
    this.allowUploadDateFallback = allowUploadDateFallback;
  }

  public String getDefaultCountryCode() {
    return defaultCountryCode;
  }

  public void setDefaultCountryCode(String defaultCountryCode) {
    this.defaultCountryCode = defaultCountryCode;
  }

  private String allowUploadDateFallback;

  public String getAllowStandardJobMultiRequest() {
    return allowStandardJobMultiRequest;
  }

  public void setAllowStandardJobMultiRequest(String allowStandardJobMultiRequest) {
    this.allowStandardJobMultiRequest = allowStandardJobMultiRequest;
  }

  private String allowStandardJobMultiRequest;



  public String getIncludeTreadComponentCode() {
    return IncludeTreadComponentCode;
  }

  public void setIncludeTreadComponentCode(String includeTreadComponentCode) {
    IncludeTreadComponentCode = includeTreadComponentCode;
  }



  public String getCharacterEncoding() {
    return characterEncoding;
  }

  public void setCharacterEncoding(String characterEncoding) {
    this.characterEncoding = characterEncoding;
  }

  public String getDisplaySRParts() {
    return DisplaySRParts;
  }

  public void setDisplaySRParts(String displaySRParts) {
    DisplaySRParts = displaySRParts;
  }

  /**
   * The getter name getAllowXRefCriteria gives the JavaBeans property allowXRefCriteria, with a
   * lower-case first letter, even though the field itself is AllowXRefCriteria. Code that maps by
   * field name and code that maps through accessors therefore see different names.
   */
  public String getAllowXRefCriteria() {
    return AllowXRefCriteria;
  }

  public void setAllowXRefCriteria(String allowXRefCriteria) {
    AllowXRefCriteria = allowXRefCriteria;
  }




  /**
   * Returns the String as stored. A caller testing it as a flag must compare the text itself,
   * since null, empty and any other content are all possible.
   */
  public String getIsMultiTenant() {
    return isMultiTenant;
  }

  public void setIsMultiTenant(String isMultiTenant) {
    this.isMultiTenant = isMultiTenant;
  }

  public String getSkipProductSourceTypes() {
    return SkipProductSourceTypes;
  }

  public void setSkipProductSourceTypes(String skipProductSourceTypes) {
    SkipProductSourceTypes = skipProductSourceTypes;
  }

  public String getOneReturnPerClaim() {
    return OneReturnPerClaim;
  }

  public void setOneReturnPerClaim(String oneReturnPerClaim) {
    OneReturnPerClaim = oneReturnPerClaim;
  }

  public String getLanguageRequiredInPublisher() {
    return languageRequiredInPublisher;
  }

  public void setLanguageRequiredInPublisher(String languageRequiredInPublisher) {
    this.languageRequiredInPublisher = languageRequiredInPublisher;
  }

  public String getUseGoogleLicensedKey() {
    return useGoogleLicensedKey;
  }

  public void setUseGoogleLicensedKey(String useGoogleLicensedKey) {
    this.useGoogleLicensedKey = useGoogleLicensedKey;
  }

  public String getAllowSEMultipleSerials() {
    return allowSEMultipleSerials;
  }

  public void setAllowSEMultipleSerials(String allowSEMultipleSerials) {
    this.allowSEMultipleSerials = allowSEMultipleSerials;
  }

  private String allowSEMultipleSerials;



  public String getProductAsPolicy() {
    return productAsPolicy;
  }

  public void setProductAsPolicy(String productAsPolicy) {
    this.productAsPolicy = productAsPolicy;
  }

  public String getOutboundMessageLogIndexName() {
    return outboundMessageLogIndexName;
  }

  public void setOutboundMessageLogIndexName(String outboundMessageLogIndexName) {
    this.outboundMessageLogIndexName = outboundMessageLogIndexName;
  }

  public String getEntityLockRenew() {
    return entityLockRenew;
  }

  public void setEntityLockRenew(String entityLockRenew) {
    this.entityLockRenew = entityLockRenew;
  }

  /**
   * authorizationCodeLength is returned as text and is never checked to be a positive number, so a
   * value of "0", "-4" or "x" is stored and handed back unchanged.
   */
  public String getAuthorizationCodeLength() {
    return authorizationCodeLength;
  }

  public void setAuthorizationCodeLength(String authorizationCodeLength) {
    this.authorizationCodeLength = authorizationCodeLength;
  }

  public String getCopyClaimAttachments() {
    return CopyClaimAttachments;
  }

  public void setCopyClaimAttachments(String copyClaimAttachments) {
    CopyClaimAttachments = copyClaimAttachments;
  }

  public String getApplicationLogIndexName() {
    return applicationLogIndexName;
  }

  public void setApplicationLogIndexName(String applicationLogIndexName) {
    this.applicationLogIndexName = applicationLogIndexName;
  }

  public String getAllowAutoClaimCreationFromSO() {
    return allowAutoClaimCreationFromSO;
  }

  public void setAllowAutoClaimCreationFromSO(String allowAutoClaimCreationFromSO) {
    this.allowAutoClaimCreationFromSO = allowAutoClaimCreationFromSO;
  }

  public String getAutoDeterminePolicy() {
    return autoDeterminePolicy;
  }

  public void setAutoDeterminePolicy(String autoDeterminePolicy) {
    this.autoDeterminePolicy = autoDeterminePolicy;
  }

  public boolean getEnableGoogleAutoSuggest() {
    return enableGoogleAutoSuggest;
  }

  public void setEnableGoogleAutoSuggest(boolean enableGoogleAutoSuggest) {
    this.enableGoogleAutoSuggest = enableGoogleAutoSuggest;
  }

  public String getDefaultCurrencyCode() {
    return defaultCurrencyCode;
  }

  public void setDefaultCurrencyCode(String defaultCurrencyCode) {
    this.defaultCurrencyCode = defaultCurrencyCode;
  }

  public String getInboundMessageLogIndexName() {
    return inboundMessageLogIndexName;
  }

  public void setInboundMessageLogIndexName(String inboundMessageLogIndexName) {
    this.inboundMessageLogIndexName = inboundMessageLogIndexName;
  }

  public String getGoogleClientId() {
    return googleClientId;
  }

  public void setGoogleClientId(String googleClientId) {
    this.googleClientId = googleClientId;
  }

  public String getSRDisplayProductSource() {
    return SRDisplayProductSource;
  }

  /**
   * The parameter is srDisplayProductSource, so the field can be assigned without this. The getter
   * getSRDisplayProductSource starts with two capitals, so JavaBeans keeps the property name as
   * SRDisplayProductSource rather than lower-casing its first letter.
   */
  public void setSRDisplayProductSource(String srDisplayProductSource) {
    SRDisplayProductSource = srDisplayProductSource;
  }

  public String getUniqueEntityAddress() {
    return uniqueEntityAddress;
  }

  public void setUniqueEntityAddress(String uniqueEntityAddress) {
    this.uniqueEntityAddress = uniqueEntityAddress;
  }

  public String getAllowCatalogEntryCodeAutoGeneration() {
    return allowCatalogEntryCodeAutoGeneration;
  }

  public void setAllowCatalogEntryCodeAutoGeneration(String allowCatalogEntryCodeAutoGeneration) {
    this.allowCatalogEntryCodeAutoGeneration = allowCatalogEntryCodeAutoGeneration;
  }

  public String getIncludeRequestorInSO() {
    return includeRequestorInSO;
  }

  public void setIncludeRequestorInSO(String includeRequestorInSO) {
    this.includeRequestorInSO = includeRequestorInSO;
  }

  public String getIncludePartComponent() {
    return IncludePartComponent;
  }

  public void setIncludePartComponent(String includePartComponent) {
    IncludePartComponent = includePartComponent;
  }

  public String getIncludeSmartLinkinPaymentPolicy() {
    return includeSmartLinkinPaymentPolicy;
  }

  public void setIncludeSmartLinkinPaymentPolicy(String includeSmartLinkinPaymentPolicy) {
    this.includeSmartLinkinPaymentPolicy = includeSmartLinkinPaymentPolicy;
  }

  public String getEnableSQOtherLineLevelAdjustment() {
    return enableSQOtherLineLevelAdjustment;
  }

  public void setEnableSQOtherLineLevelAdjustment(String enableSQOtherLineLevelAdjustment) {
    this.enableSQOtherLineLevelAdjustment = enableSQOtherLineLevelAdjustment;
  }

  public String getSamlSSOEnabled() {
    return samlSSOEnabled;
  }

  public void setSamlSSOEnabled(String samlSSOEnabled) {
    this.samlSSOEnabled = samlSSOEnabled;
  }

  public String getAllowInspectionFromClaim() {
    return allowInspectionFromClaim;
  }

  public void setAllowInspectionFromClaim(String allowInspectionFromClaim) {
    this.allowInspectionFromClaim = allowInspectionFromClaim;
  }

  public String getIncludeParentInCustomer() {
    return includeParentInCustomer;
  }

  public void setIncludeParentInCustomer(String includeParentInCustomer) {
    this.includeParentInCustomer = includeParentInCustomer;
  }

  public String getClientMetaFilters() {
    return clientMetaFilters;
  }

  public void setClientMetaFilters(String clientMetaFilters) {
    this.clientMetaFilters = clientMetaFilters;
  }

  public String getBomItemCommentType() {
    return BomItemCommentType;
  }

  public void setBomItemCommentType(String bomItemCommentType) {
    BomItemCommentType = bomItemCommentType;
  }

  /**
   * Returns the getGeoLocation field; the doubled get is the normal accessor prefix placed before
   * a field whose own name already starts with get.
   */
  public String getGetGeoLocation() {
    return getGeoLocation;
  }

  public void setGetGeoLocation(String getGeoLocation) {
    this.getGeoLocation = getGeoLocation;
  }

  public String getPurchaseOrderdefaultView() {
    return purchaseOrderdefaultView;
  }

  public void setPurchaseOrderdefaultView(String purchaseOrderdefaultView) {
    this.purchaseOrderdefaultView = purchaseOrderdefaultView;
  }

  public String getServiceLogTypeName() {
    return serviceLogTypeName;
  }

  public void setServiceLogTypeName(String serviceLogTypeName) {
    this.serviceLogTypeName = serviceLogTypeName;
  }

  public String getAllowAddressValidations() {
    return allowAddressValidations;
  }

  public void setAllowAddressValidations(String allowAddressValidations) {
    this.allowAddressValidations = allowAddressValidations;
  }

  private String allowAddressValidations;
  public String getAllowParentItem() {
    return allowParentItem;
  }

  public void setAllowParentItem(String allowParentItem) {
    this.allowParentItem = allowParentItem;
  }

  public String getCouchDBUsername() {
    return couchDBUsername;
  }

  public void setCouchDBUsername(String couchDBUsername) {
    this.couchDBUsername = couchDBUsername;
  }

  private String allowParentItem;

  /**
   * The field is oCRSecurityKeyFilePath with a lower-case o, but the getter
   * getOCRSecurityKeyFilePath yields the JavaBeans property OCRSecurityKeyFilePath, because a name
   * whose first two letters are capitals keeps its case. Mapping by field name and mapping by
   * accessor therefore disagree on the first letter.
   */
  public String getOCRSecurityKeyFilePath() {
    return oCRSecurityKeyFilePath;
  }

  /**
   * Stores the path text only; nothing here checks that a file exists at it or that it can be
   * read.
   */
  public void setOCRSecurityKeyFilePath(String oCRSecurityKeyFilePath) {
    this.oCRSecurityKeyFilePath = oCRSecurityKeyFilePath;
  }

  private String  oCRSecurityKeyFilePath;

  public String getAutoDetermineRegistrationPolicy() {
    return autoDetermineRegistrationPolicy;
  }

  public void setAutoDetermineRegistrationPolicy(String autoDetermineRegistrationPolicy) {
    this.autoDetermineRegistrationPolicy = autoDetermineRegistrationPolicy;
  }

  public String getEnableAlerts() {
    return enableAlerts;
  }

  public void setEnableAlerts(String enableAlerts) {
    this.enableAlerts = enableAlerts;
  }

  public String getIndexWithDefaultLocale() {
    return indexWithDefaultLocale;
  }

  public void setIndexWithDefaultLocale(String indexWithDefaultLocale) {
    this.indexWithDefaultLocale = indexWithDefaultLocale;
  }

  public String getDefaultNumberFormat() {
    return defaultNumberFormat;
  }

  public void setDefaultNumberFormat(String defaultNumberFormat) {
    this.defaultNumberFormat = defaultNumberFormat;
  }

  /**
   * Returns the text of isFlatPayment as stored; being a String, an unset value comes back as null
   * where a boolean field would have given false.
   */
  public String getIsFlatPayment() {
    return isFlatPayment;
  }

  public void setIsFlatPayment(String isFlatPayment) {
    this.isFlatPayment = isFlatPayment;
  }

  /**
   * warrantyProdTypes is one String even if it names several product types, and this class neither
   * splits nor validates it.
   */
  public String getWarrantyProdTypes() {
    return warrantyProdTypes;
  }

  public void setWarrantyProdTypes(String warrantyProdTypes) {
    this.warrantyProdTypes = warrantyProdTypes;
  }

  public String getEnableSignatureInPlan() {
    return enableSignatureInPlan;
  }

  public void setEnableSignatureInPlan(String enableSignatureInPlan) {
    this.enableSignatureInPlan = enableSignatureInPlan;
  }

  public String getSkipLaborRateTypes() {
    return SkipLaborRateTypes;
  }

  public void setSkipLaborRateTypes(String skipLaborRateTypes) {
    SkipLaborRateTypes = skipLaborRateTypes;
  }

  public String getIncludePartSerial() {
    return IncludePartSerial;
  }

  public void setIncludePartSerial(String includePartSerial) {
    IncludePartSerial = includePartSerial;
  }

  public String getIncludeSmartLinkinCampaignPolicy() {
    return includeSmartLinkinCampaignPolicy;
  }

  public void setIncludeSmartLinkinCampaignPolicy(String includeSmartLinkinCampaignPolicy) {
    this.includeSmartLinkinCampaignPolicy = includeSmartLinkinCampaignPolicy;
  }

  public String getOrgType() {
    return orgType;
  }

  public void setOrgType(String orgType) {
    this.orgType = orgType;
  }

  /**
   * DefaultRows is a String, so a row count set as "25" is returned as text and must be parsed by
   * the caller. Non-numeric or empty text is not rejected here.
   */
  public String getDefaultRows() {
    return DefaultRows;
  }

  public void setDefaultRows(String defaultRows) {
    DefaultRows = defaultRows;
  }

  public String getPolicyCommentType() {
    return PolicyCommentType;
  }

  public void setPolicyCommentType(String policyCommentType) {
    PolicyCommentType = policyCommentType;
  }

  public String getHelpContentURL() {
    return helpContentURL;
  }

  public void setHelpContentURL(String helpContentURL) {
    this.helpContentURL = helpContentURL;
  }

  public String getDispatchCalenderInterval() {
    return dispatchCalenderInterval;
  }

  public void setDispatchCalenderInterval(String dispatchCalenderInterval) {
    this.dispatchCalenderInterval = dispatchCalenderInterval;
  }

  public String getUsageCount() {
    return usageCount;
  }

  public void setUsageCount(String usageCount) {
    this.usageCount = usageCount;
  }


  public String getDefaultTimeZone() {
    return defaultTimeZone;
  }

  public void setDefaultTimeZone(String defaultTimeZone) {
    this.defaultTimeZone = defaultTimeZone;
  }

  public String getAllowSEMultipleCustomers() {
    return allowSEMultipleCustomers;
  }

  public void setAllowSEMultipleCustomers(String allowSEMultipleCustomers) {
    this.allowSEMultipleCustomers = allowSEMultipleCustomers;
  }

  private  String allowSEMultipleCustomers;
  public String getSchematicColorCodes() {
    return schematicColorCodes;
  }

  public void setSchematicColorCodes(String schematicColorCodes) {
    this.schematicColorCodes = schematicColorCodes;
  }

  public String getServiceLogURL() {
    return serviceLogURL;
  }

  public void setServiceLogURL(String serviceLogURL) {
    this.serviceLogURL = serviceLogURL;
  }

  public String getAlertAutoDelete() {
    return alertAutoDelete;
  }

  public void setAlertAutoDelete(String alertAutoDelete) {
    this.alertAutoDelete = alertAutoDelete;
  }

  public String getApplicationLogURL() {
    return applicationLogURL;
  }

  public void setApplicationLogURL(String applicationLogURL) {
    this.applicationLogURL = applicationLogURL;
  }



  /**
   * Like getIsMultiTenant, this returns text rather than a boolean. No code here ties it to
   * isMultiTenant, so both can be set independently to any values.
   */
  public String getIsSingleCustomer() {
    return isSingleCustomer;
  }

  public void setIsSingleCustomer(String isSingleCustomer) {
    this.isSingleCustomer = isSingleCustomer;
  }

  public String getAllowClaimMultiRequest() {
    return allowClaimMultiRequest;
  }

  public void setAllowClaimMultiRequest(String allowClaimMultiRequest) {
    this.allowClaimMultiRequest = allowClaimMultiRequest;
  }

  public String getStreamURL() {
    return streamURL;
  }

  public void setStreamURL(String streamURL) {
    this.streamURL = streamURL;
  }

  public String getEnableLaborLineLevelAdjustment() {
    return enableLaborLineLevelAdjustment;
  }

  public void setEnableLaborLineLevelAdjustment(String enableLaborLineLevelAdjustment) {
    this.enableLaborLineLevelAdjustment = enableLaborLineLevelAdjustment;
  }

  public String getDefaultEndDate() {
    return defaultEndDate;
  }

  public void setDefaultEndDate(String defaultEndDate) {
    this.defaultEndDate = defaultEndDate;
  }

  public String getAllowSupplierClaimMultiRequest() {
    return allowSupplierClaimMultiRequest;
  }

  public void setAllowSupplierClaimMultiRequest(String allowSupplierClaimMultiRequest) {
    this.allowSupplierClaimMultiRequest = allowSupplierClaimMultiRequest;
  }

  public String getAllowCombinedCatlogInfo() {
    return allowCombinedCatlogInfo;
  }

  public void setAllowCombinedCatlogInfo(String allowCombinedCatlogInfo) {
    this.allowCombinedCatlogInfo = allowCombinedCatlogInfo;
  }

  public String getSsoEnabled() {
    return ssoEnabled;
  }

  public void setSsoEnabled(String ssoEnabled) {
    this.ssoEnabled = ssoEnabled;
  }

  public String getIncludeSmartLinkinGoodwill() {
    return includeSmartLinkinGoodwill;
  }

  public void setIncludeSmartLinkinGoodwill(String includeSmartLinkinGoodwill) {
    this.includeSmartLinkinGoodwill = includeSmartLinkinGoodwill;
  }

  public String getCopyClaimComments() {
    return CopyClaimComments;
  }

  public void setCopyClaimComments(String copyClaimComments) {
    CopyClaimComments = copyClaimComments;
  }

  public String getExportEntityXrefFullData() {
    return exportEntityXrefFullData;
  }

  public void setExportEntityXrefFullData(String exportEntityXrefFullData) {
    this.exportEntityXrefFullData = exportEntityXrefFullData;
  }

  public String getRulesEngineEnabled() {
    return rulesEngineEnabled;
  }

  public void setRulesEngineEnabled(String rulesEngineEnabled) {
    this.rulesEngineEnabled = rulesEngineEnabled;
  }

  public String getDefaultDateTimeFormat() {
    return defaultDateTimeFormat;
  }

  public void setDefaultDateTimeFormat(String defaultDateTimeFormat) {
    this.defaultDateTimeFormat = defaultDateTimeFormat;
  }

  public String getAllowCatalogEntryDelete() {
    return allowCatalogEntryDelete;
  }

  public void setAllowCatalogEntryDelete(String allowCatalogEntryDelete) {
    this.allowCatalogEntryDelete = allowCatalogEntryDelete;
  }

  /**
   * The class records no unit for this value, and how the text becomes a duration is up to the
   * reader. A null result means the setter was never called or was called with null.
   */
  public String getAccessTokenSessionTime() {
    return accessTokenSessionTime;
  }

  public void setAccessTokenSessionTime(String accessTokenSessionTime) {
    this.accessTokenSessionTime = accessTokenSessionTime;
  }

  private String accessTokenSessionTime;

  public String getAllowedXmlExtensions() {
    return allowedXmlExtensions;
  }

  public void setAllowedXmlExtensions(String allowedXmlExtensions) {
    this.allowedXmlExtensions = allowedXmlExtensions;
  }

  public String getGoogleAPIURL() {
    return googleAPIURL;
  }

  public void setGoogleAPIURL(String googleAPIURL) {
    this.googleAPIURL = googleAPIURL;
  }

  public String getCouchDBEnvironment() {
    return couchDBEnvironment;
  }

  public void setCouchDBEnvironment(String couchDBEnvironment) {
    this.couchDBEnvironment = couchDBEnvironment;
  }

  public String getIncludeClaimPayments() {
    return includeClaimPayments;
  }

  public void setIncludeClaimPayments(String includeClaimPayments) {
    this.includeClaimPayments = includeClaimPayments;
  }

  public String getIncludeMultipleOrganizationsInUser() {
    return includeMultipleOrganizationsInUser;
  }

  public void setIncludeMultipleOrganizationsInUser(String includeMultipleOrganizationsInUser) {
    this.includeMultipleOrganizationsInUser = includeMultipleOrganizationsInUser;
  }

  /**
   * The field IncludeSmartLinksInServiceRate starts with a capital, yet its getter still yields
   * the property includeSmartLinksInServiceRate. That matches the first-letter casing of
   * includeSmartLinksInLaborRate, whose field starts lower-case.
   */
  public String getIncludeSmartLinksInServiceRate() {
    return IncludeSmartLinksInServiceRate;
  }

  public void setIncludeSmartLinksInServiceRate(String includeSmartLinksInServiceRate) {
    IncludeSmartLinksInServiceRate = includeSmartLinksInServiceRate;
  }

  public String getEnableKnowledgeComments() {
    return enableKnowledgeComments;
  }

  public void setEnableKnowledgeComments(String enableKnowledgeComments) {
    this.enableKnowledgeComments = enableKnowledgeComments;
  }

  public String getDisplayClaimComments() {
    return DisplayClaimComments;
  }

  public void setDisplayClaimComments(String displayClaimComments) {
    DisplayClaimComments = displayClaimComments;
  }

  private String DisplayClaimComments;

  public String getEnableShareInActivity() {
    return enableShareInActivity;
  }

  public void setEnableShareInActivity(String enableShareInActivity) {
    this.enableShareInActivity = enableShareInActivity;
  }

  private String enableShareInActivity;

  public String getEnableImportProcessSchedulerJob() {
    return enableImportProcessSchedulerJob;
  }

  public void setEnableImportProcessSchedulerJob(String enableImportProcessSchedulerJob) {
    this.enableImportProcessSchedulerJob = enableImportProcessSchedulerJob;
  }

  public String getEnablePartLineLevelAdjustment() {
    return enablePartLineLevelAdjustment;
  }

  public void setEnablePartLineLevelAdjustment(String enablePartLineLevelAdjustment) {
    this.enablePartLineLevelAdjustment = enablePartLineLevelAdjustment;
  }

  public String getIncludeSmartLinkinReason() {
    return includeSmartLinkinReason;
  }

  public void setIncludeSmartLinkinReason(String includeSmartLinkinReason) {
    this.includeSmartLinkinReason = includeSmartLinkinReason;
  }

  public String getDisplayClaimAttachments() {
    return DisplayClaimAttachments;
  }

  public void setDisplayClaimAttachments(String displayClaimAttachments) {
    DisplayClaimAttachments = displayClaimAttachments;
  }

  private String DisplayClaimAttachments;

  public String getServiceLogIndexName() {
    return serviceLogIndexName;
  }

  public void setServiceLogIndexName(String serviceLogIndexName) {
    this.serviceLogIndexName = serviceLogIndexName;
  }

  /**
   * customerTypes holds its whole list in one String. It is separate from customerBEType and
   * orgType, and none of these is checked against another.
   */
  public String getCustomerTypes() {
    return customerTypes;
  }

  public void setCustomerTypes(String customerTypes) {
    this.customerTypes = customerTypes;
  }

  public String getAlertsRefreshInterval() {
    return alertsRefreshInterval;
  }

  /**
   * Stores the interval text as given. Zero, negative or empty values are not rejected, so any
   * reader that schedules refreshes from it must guard against them itself.
   */
  public void setAlertsRefreshInterval(String alertsRefreshInterval) {
    this.alertsRefreshInterval = alertsRefreshInterval;
  }

  public String getEnableSQLaborLineLevelAdjustment() {
    return enableSQLaborLineLevelAdjustment;
  }

  public void setEnableSQLaborLineLevelAdjustment(String enableSQLaborLineLevelAdjustment) {
    this.enableSQLaborLineLevelAdjustment = enableSQLaborLineLevelAdjustment;
  }

  public String getEnableSWOtherLineLevelAdjustment() {
    return enableSWOtherLineLevelAdjustment;
  }

  public void setEnableSWOtherLineLevelAdjustment(String enableSWOtherLineLevelAdjustment) {
    this.enableSWOtherLineLevelAdjustment = enableSWOtherLineLevelAdjustment;
  }

  public String getSODisplayProductSource() {
    return SODisplayProductSource;
  }

  /**
   * The parameter has exactly the field's name and shadows it, so this. is what makes the
   * assignment reach the field. Without it the line would compile but only reassign the parameter,
   * leaving SODisplayProductSource unchanged.
   */
  public void setSODisplayProductSource(String SODisplayProductSource) {
    this.SODisplayProductSource = SODisplayProductSource;
  }

  public String getSupportRequestBasicView() {
    return supportRequestBasicView;
  }

  public void setSupportRequestBasicView(String supportRequestBasicView) {
    this.supportRequestBasicView = supportRequestBasicView;
  }

  public String getEnableSWLaborLineLevelAdjustment() {
    return enableSWLaborLineLevelAdjustment;
  }

  public void setEnableSWLaborLineLevelAdjustment(String enableSWLaborLineLevelAdjustment) {
    this.enableSWLaborLineLevelAdjustment = enableSWLaborLineLevelAdjustment;
  }

  public String getShowInEdit() {
    return showInEdit;
  }

  public void setShowInEdit(String showInEdit) {
    this.showInEdit = showInEdit;
  }

  public String getSkipPartTypes() {
    return SkipPartTypes;
  }

  public void setSkipPartTypes(String skipPartTypes) {
    SkipPartTypes = skipPartTypes;
  }

  public String getEnableSWPartLineLevelAdjustment() {
    return enableSWPartLineLevelAdjustment;
  }

  public void setEnableSWPartLineLevelAdjustment(String enableSWPartLineLevelAdjustment) {
    this.enableSWPartLineLevelAdjustment = enableSWPartLineLevelAdjustment;
  }

  public String getServiceOrderdefaultView() {
    return ServiceOrderdefaultView;
  }

  public void setServiceOrderdefaultView(String serviceOrderdefaultView) {
    ServiceOrderdefaultView = serviceOrderdefaultView;
  }

  public String getSWClaimDisplayProductSource() {
    return SWClaimDisplayProductSource;
  }

  /**
   * Same shadowing as setSODisplayProductSource: the this. prefix is required for the field to
   * change.
   */
  public void setSWClaimDisplayProductSource(String SWClaimDisplayProductSource) {
    this.SWClaimDisplayProductSource = SWClaimDisplayProductSource;
  }

  public String getEnableDealerinCustomerPortal() {
    return enableDealerinCustomerPortal;
  }

  public void setEnableDealerinCustomerPortal(String enableDealerinCustomerPortal) {
    this.enableDealerinCustomerPortal = enableDealerinCustomerPortal;
  }

  public String getAllowTradeInRequestMultiRequest() {
    return allowTradeInRequestMultiRequest;
  }

  public void setAllowTradeInRequestMultiRequest(String allowTradeInRequestMultiRequest) {
    this.allowTradeInRequestMultiRequest = allowTradeInRequestMultiRequest;
  }

  public String getImportAsyncProcess() {
    return importAsyncProcess;
  }

  public void setImportAsyncProcess(String importAsyncProcess) {
    this.importAsyncProcess = importAsyncProcess;
  }

  public String getAllowEntityOverride() {
    return allowEntityOverride;
  }

  public void setAllowEntityOverride(String allowEntityOverride) {
    this.allowEntityOverride = allowEntityOverride;
  }

  public String getTermCommentType() {
    return TermCommentType;
  }

  public void setTermCommentType(String termCommentType) {
    TermCommentType = termCommentType;
  }

  public String getEnableOtherLineLevelAdjustment() {
    return enableOtherLineLevelAdjustment;
  }

  public void setEnableOtherLineLevelAdjustment(String enableOtherLineLevelAdjustment) {
    this.enableOtherLineLevelAdjustment = enableOtherLineLevelAdjustment;
  }

  public String getIncludeProductConfig() {
    return IncludeProductConfig;
  }

  public void setIncludeProductConfig(String includeProductConfig) {
    IncludeProductConfig = includeProductConfig;
  }

  public String getCouchDBPassword() {
    return couchDBPassword;
  }

  public void setCouchDBPassword(String couchDBPassword) {
    this.couchDBPassword = couchDBPassword;
  }

  public String getCognosNamespace() {
    return cognosNamespace;
  }

  public void setCognosNamespace(String cognosNamespace) {
    this.cognosNamespace = cognosNamespace;
  }

  public String getLoginType() {
    return loginType;
  }

  public void setLoginType(String loginType) {
    this.loginType = loginType;
  }

  public String getCasSSOEnabled() {
    return casSSOEnabled;
  }

  public void setCasSSOEnabled(String casSSOEnabled) {
    this.casSSOEnabled = casSSOEnabled;
  }

  public String getDefaultTenantCode() {
    return defaultTenantCode;
  }

  public void setDefaultTenantCode(String defaultTenantCode) {
    this.defaultTenantCode = defaultTenantCode;
  }

  public String getIncludeCatalogEntry() {
    return includeCatalogEntry;
  }

  public void setIncludeCatalogEntry(String includeCatalogEntry) {
    this.includeCatalogEntry = includeCatalogEntry;
  }

  public String getIndexUploadFile() {
    return indexUploadFile;
  }

  public void setIndexUploadFile(String indexUploadFile) {
    this.indexUploadFile = indexUploadFile;
  }

  public String getUseDetermineStatusForSalesOrder() {
    return useDetermineStatusForSalesOrder;
  }

  public void setUseDetermineStatusForSalesOrder(String useDetermineStatusForSalesOrder) {
    this.useDetermineStatusForSalesOrder = useDetermineStatusForSalesOrder;
  }

  public String getIncludeBOM() {
    return IncludeBOM;
  }

  public void setIncludeBOM(String includeBOM) {
    IncludeBOM = includeBOM;
  }

  public String getReturnRequestdefaultView() {
    return returnRequestdefaultView;
  }

  public void setReturnRequestdefaultView(String returnRequestdefaultView) {
    this.returnRequestdefaultView = returnRequestdefaultView;
  }

  /**
   * The includeSmartLinkin settings form a family of separate fields (policy, return policy,
   * payment policy, campaign policy, goodwill, reason, entity template). Each has its own pair of
   * accessors, and none implies or sets another.
   */
  public String getIncludeSmartLinkinPolicy() {
    return includeSmartLinkinPolicy;
  }

  public void setIncludeSmartLinkinPolicy(String includeSmartLinkinPolicy) {
    this.includeSmartLinkinPolicy = includeSmartLinkinPolicy;
  }

  public String getDefaultLanguageCode() {
    return defaultLanguageCode;
  }

  public void setDefaultLanguageCode(String defaultLanguageCode) {
    this.defaultLanguageCode = defaultLanguageCode;
  }

  public String getInitialDataCopyAllowed() {
    return initialDataCopyAllowed;
  }

  public void setInitialDataCopyAllowed(String initialDataCopyAllowed) {
    this.initialDataCopyAllowed = initialDataCopyAllowed;
  }


  public String getAllowedCsvExtensions() {
    return allowedCsvExtensions;
  }

  public void setAllowedCsvExtensions(String allowedCsvExtensions) {
    this.allowedCsvExtensions = allowedCsvExtensions;
  }

  public String getAllowMultipleClaimsGeneration() {
    return allowMultipleClaimsGeneration;
  }

  public void setAllowMultipleClaimsGeneration(String allowMultipleClaimsGeneration) {
    this.allowMultipleClaimsGeneration = allowMultipleClaimsGeneration;
  }

  public String getXrefSecurityType() {
    return xrefSecurityType;
  }

  public void setXrefSecurityType(String xrefSecurityType) {
    this.xrefSecurityType = xrefSecurityType;
  }

  public String getCouchDBURL() {
    return couchDBURL;
  }

  public void setCouchDBURL(String couchDBURL) {
    this.couchDBURL = couchDBURL;
  }

  public String getOneReturnPerPart() {
    return OneReturnPerPart;
  }

  public void setOneReturnPerPart(String oneReturnPerPart) {
    OneReturnPerPart = oneReturnPerPart;
  }

  /**
   * SingleEntitlementRequestTypes is a single String even where several request types are meant.
   * Any splitting or matching against a request type happens in the caller.
   */
  public String getSingleEntitlementRequestTypes() {
    return SingleEntitlementRequestTypes;
  }

  public void setSingleEntitlementRequestTypes(String singleEntitlementRequestTypes) {
    SingleEntitlementRequestTypes = singleEntitlementRequestTypes;
  }

  public String getAutoDeterminePlanPolicy() {
    return autoDeterminePlanPolicy;
  }

  public void setAutoDeterminePlanPolicy(String autoDeterminePlanPolicy) {
    this.autoDeterminePlanPolicy = autoDeterminePlanPolicy;
  }

  public String getUseSupplierRateInfo() {
    return UseSupplierRateInfo;
  }

  public void setUseSupplierRateInfo(String useSupplierRateInfo) {
    UseSupplierRateInfo = useSupplierRateInfo;
  }

  public String getDefaultUserTimeZone() {
    return defaultUserTimeZone;
  }

  public void setDefaultUserTimeZone(String defaultUserTimeZone) {
    this.defaultUserTimeZone = defaultUserTimeZone;
  }

  public String getIncludeSmartLinkinEntityTemplate() {
    return includeSmartLinkinEntityTemplate;
  }

  public void setIncludeSmartLinkinEntityTemplate(String includeSmartLinkinEntityTemplate) {
    this.includeSmartLinkinEntityTemplate = includeSmartLinkinEntityTemplate;
  }

  public String getEnableProductPrice() {
    return enableProductPrice;
  }

  public void setEnableProductPrice(String enableProductPrice) {
    this.enableProductPrice = enableProductPrice;
  }

  public String getClaimDisplayProductSource() {
    return ClaimDisplayProductSource;
  }

  public void setClaimDisplayProductSource(String claimDisplayProductSource) {
    ClaimDisplayProductSource = claimDisplayProductSource;
  }

  public String getDefaultBrandCode() {
    return defaultBrandCode;
  }

  public void setDefaultBrandCode(String defaultBrandCode) {
    this.defaultBrandCode = defaultBrandCode;
  }

  public String getServiceQuoteDisplayProductSource() {
    return ServiceQuoteDisplayProductSource;
  }

  public void setServiceQuoteDisplayProductSource(String serviceQuoteDisplayProductSource) {
    ServiceQuoteDisplayProductSource = serviceQuoteDisplayProductSource;
  }

  public String getSkipLaborTypes() {
    return SkipLaborTypes;
  }

  public void setSkipLaborTypes(String skipLaborTypes) {
    SkipLaborTypes = skipLaborTypes;
  }

  public String getAllowedFileTypes() {
    return allowedFileTypes;
  }

  public void setAllowedFileTypes(String allowedFileTypes) {
    this.allowedFileTypes = allowedFileTypes;
  }

  public String getServiceQuotedefaultView() {
    return ServiceQuotedefaultView;
  }

  public void setServiceQuotedefaultView(String serviceQuotedefaultView) {
    ServiceQuotedefaultView = serviceQuotedefaultView;
  }

  public String getEnableShipWay() {
    return enableShipWay;
  }

  public void setEnableShipWay(String enableShipWay) {
    this.enableShipWay = enableShipWay;
  }

  public String getCustomerBEType() {
    return customerBEType;
  }

  public void setCustomerBEType(String customerBEType) {
    this.customerBEType = customerBEType;
  }

  public String getIncludeSmartLinksInLaborRate() {
    return includeSmartLinksInLaborRate;
  }

  public void setIncludeSmartLinksInLaborRate(String includeSmartLinksInLaborRate) {
    this.includeSmartLinksInLaborRate = includeSmartLinksInLaborRate;
  }

  /**
   * The remaining fields are declared together at the end, although their accessors appear
   * earlier. None has an initializer, so each starts null like the fields at the top.
   */
  private String enableProductPrice;
  private String uniqueEntityAddress;
  private String includeSmartLinkinPolicy;
  private String includeSmartLinkinReturnPolicy;
  private String includeCatalogEntry;
  private String importAsyncProcess;
  private String enableOTPForSOSchedule;
  private String allowedImportFileTypes;
  private String googleChannelName;
  private String enablePartPrice;
  private String UseSupplierRateInfo;
  private String PartCommentType;
  private String customerTypes;
  private String isSingleCustomer;
  private String BomItemCommentType;
  private String ClaimDefaultView;
  private String DefaultRows;
  private String IncludeSmartLinksInServiceRate;
  private String PolicyCommentType;
  private String ServiceOrderdefaultView;
  private String ServiceQuotedefaultView;
  private String SingleEntitlementRequestTypes;
  private String SkipLaborRateTypes;
  private String TermCommentType;
  private String allowSupplierClaimMultiRequest;
  private String allowedCsvExtensions;
  private String allowedXmlExtensions;
  private String customerURL;
  private String enableDealerinCustomerPortal;
  private String enableImportProcessSchedulerJob;
  private String enableKnowledgeComments;
  private String enableShipWay;
  private String enableSignatureInPlan;
  private String helpContentURL;
  private String includeClaimPayments;
  private String includeMultipleOrganizationsInUser;
  private String includeSmartLinkinCampaignPolicy;
  private String includeSmartLinkinEntityTemplate;
  private String includeSmartLinkinGoodwill;
  private String includeSmartLinkinPaymentPolicy;
  private String includeSmartLinkinReason;
  private String includeSmartLinksInLaborRate;
  private String isFlatPayment;
  private String orgType;
  private String showInEdit;
  private String useDetermineStatusForSalesOrder;
  private String warrantyProdTypes;

  /**
   * Returns enableOTPForSOSchedule as stored. Like the other String flags, its meaning as on or
   * off is fixed only by the code that reads it.
   */
  public String getEnableOTPForSOSchedule() {
    return enableOTPForSOSchedule;
  }

  public void setEnableOTPForSOSchedule(String enableOTPForSOSchedule) {
    this.enableOTPForSOSchedule = enableOTPForSOSchedule;
  }

  public String getAllowedImportFileTypes() {
    return allowedImportFileTypes;
  }

  public void setAllowedImportFileTypes(String allowedImportFileTypes) {
    this.allowedImportFileTypes = allowedImportFileTypes;
  }

  public String getOneReturnPerRequest() {
    return OneReturnPerRequest;
  }

  public void setOneReturnPerRequest(String oneReturnPerRequest) {
    OneReturnPerRequest = oneReturnPerRequest;
  }

  public String getGoogleChannelName() {
    return googleChannelName;
  }

  public void setGoogleChannelName(String googleChannelName) {
    this.googleChannelName = googleChannelName;
  }

  public String getUploadIndexName() {
    return uploadIndexName;
  }

  public void setUploadIndexName(String uploadIndexName) {
    this.uploadIndexName = uploadIndexName;
  }

  public String getIncludeSupplierInParts() {
    return IncludeSupplierInParts;
  }

  public void setIncludeSupplierInParts(String includeSupplierInParts) {
    IncludeSupplierInParts = includeSupplierInParts;
  }

  public String getEnablePartPrice() {
    return enablePartPrice;
  }

  public void setEnablePartPrice(String enablePartPrice) {
    this.enablePartPrice = enablePartPrice;
  }

  /**
   * Reads a field declared after this getter, the last member of the class. OneReturnPerClaim,
   * OneReturnPerPart and OneReturnPerRequest are separate fields, and none of them is consulted
   * here.
   */
  public String getOneSupplierClaimPerRequest() {
    return OneSupplierClaimPerRequest;
  }

  /**
   * Assigns without this. because the parameter's lower-case o makes it a different identifier
   * from the field OneSupplierClaimPerRequest.
   */
  public void setOneSupplierClaimPerRequest(String oneSupplierClaimPerRequest) {
    OneSupplierClaimPerRequest = oneSupplierClaimPerRequest;
  }

  /**
   * Declared last. Its position after its own accessors is allowed because Java resolves field
   * names across the whole class body.
   */
  private String OneSupplierClaimPerRequest;

}
