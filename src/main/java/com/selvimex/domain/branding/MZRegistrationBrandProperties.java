/*
 * Stores a flat set of String styling values (text sizes and colours, font-image names, image
 * names) for several screens, on top of whatever MZBrandCommon supplies. Each value is kept
 * exactly as given: no method parses, checks or converts it, so any format rule belongs to the
 * code that fills or reads the object. Most fields are public and also have get/set pairs, and
 * both routes reach the same storage. The regButton and warrantyItem fields are private and can be
 * reached only through their accessors. No constructor is declared, so every value starts as null
 * until something assigns it.
 */
package com.selvimex.domain.branding;

/**
 * Extends MZBrandCommon, so an instance also carries that class's members; nothing in this class
 * calls into them, and the only behaviour added here is storing and returning Strings.
 */
public class MZRegistrationBrandProperties extends MZBrandCommon{
	
   /**
    * Public like every field from here through dropdownFontImgName, so callers may assign it
    * directly or use the setter below. A direct write is seen by the getter because both use this
    * one field.
    */
   public String dashboardLogoImgName;
   /**
    * The dashboard ...ImgFont fields each hold one value per option. Only the dashboard option has
    * its own colour field, dashboardOptionDashboardImgFontColor; the inbox, register, search and
    * import options have none in this class.
    */
   public String dashboardSquareImgFont;
   /**
    * Sizes are held as Strings, not numbers, so a value such as "14" passes through as text.
    * Whether it carries a unit, and how it is parsed, is left to whoever reads it; a non-numeric
    * value is stored without complaint.
    */
   public String dashboardHeaderTextSize;
   public String dashboardHeaderTextColor;
   public String dashboardOptionTextSize;
   public String dashboardOptionTextColor;
   public String dashboardOptionHeaderTextSize;
   public String dashboardOptionHeaderTextColor;
   public String dashboardOptionDashboardImgFont;
   public String dashboardOptionInboxImgFont;
   public String dashboardOptionNewRegisterImgFont;
   public String dashboardOptionSwRegisterImgFont;
   public String dashboardOptionSearchImgFont;
   public String dashboardOptionImportImgFont;
   /**
    * The one colour field among the dashboard option fonts. Setting it changes nothing for the
    * other ...ImgFont fields, which keep no colour of their own here.
    */
   public String dashboardOptionDashboardImgFontColor;
   /**
    * Inbox header has a size and a colour, while noOfRecordsTextSize below has a size only, so its
    * colour must come from somewhere else.
    */
   public String inboxHeaderTextSize;
   public String inboxHeaderTextColor;
   public String noOfRecordsTextSize;
   /**
    * Product number, model label and model value each get an independent size/colour pair.
    * Changing the model label does not change the model value, since the two are stored apart.
    */
   public String productNoTextSize;
   public String productNoTextColor;
   public String productModelTextSize;
   public String productModelTextColor;
   public String productModelValueTextSize;
   public String productModelValueTextColor;
   /**
    * customerImageName holds an image name, and customerNameTextSize a text size with no matching
    * colour field.
    */
   public String customerImageName;
   public String customerNameTextSize;
   /**
    * This image name is separate from calenderFontImgName further down. Setting one leaves the
    * other null or unchanged, so code that reads the calendar icon must pick which of the two it
    * uses.
    */
   public String calenderImageName;
   /**
    * The left and right arrow values differ, but colour and size are shared. One
    * arrowFontImgColor, one deactiveArrowFontImgColor and one arrowFontImgSize serve both arrows,
    * so changing any of them affects both.
    */
   public String leftArrowFontImg;
   public String rightArrowFontImg;
   public String deactiveArrowFontImgColor;
   public String arrowFontImgColor;
   public String arrowFontImgSize;
   /**
    * This is the older set of information-header and info-label values. The new... counterparts
    * further down are separate fields, and neither set falls back to the other when null.
    */
   public String informationHeaderTextSize;
   public String informationHeaderTextColor;
   public String infoLabelTextSize;
   public String infoLabelTextColor;
   public String infoLabelValueTextSize;
   public String infoLabelValueTextColor;
   /**
    * customerInfoTextColor and customerInfoTextSize are declared colour-first, unlike most pairs
    * here; the order has no effect.
    */
   public String customerInfoTextColor;
   public String customerInfoTextSize;
   /**
    * Summary parent and child rows each have a size/colour pair. The parent row's down arrow has
    * its own name, colour and size fields below.
    */
   public String summaryParentTextSize;
   public String summaryParentTextColor;
   public String summaryChildTextSize;
   public String summaryChildTextColor;
   /**
    * The three status entries (error, warn, blank) each pair a name with a colour and have no size
    * field. Only the error entry uses FontImgName in its field name; the other two use ImgName.
    */
   public String statusErrorFontImgName;
   public String statusErrorFontImgColor;
   public String statusWarnImgName;
   public String statusWarnImgColor;
   public String statusBlankImgName;
   public String statusBlankImgColor;
   /**
    * The down arrow has a name, a colour and a size, stored independently of the generic arrow
    * fields above.
    */
   public String summaryParentDownArrowImgName;
   public String summaryParentDownArrowImgColor;
   public String summaryParentDownArrowImgSize;
   /**
    * The new-help values hold a font-image name, size and colour plus a separate text size and
    * colour, so the icon and its label can be styled apart.
    */
   public String newHelpFontImgName;
   public String newHelpFontImgSize;
   public String newHelpFontImgColor;
   public String newHelpTextSize;
   public String newHelpTextColor;
   /**
    * The new-scan image keeps name, colour and size together, like the help icon above.
    */
   public String newScanImgName;
   public String newScanImgColor;
   public String newScanImgSize;   
   /**
    * Get-started, status, header and option text each carry a colour/size pair in the new...
    * group. newOptionTextSize and newOptionTextColor are declared size-first.
    */
   public String newGetStartedTextColor;
   public String newGetStartedTextSize;
   public String newStatusTextColor;
   public String newStatusTextSize;
   public String newHeaderTextColor;
   public String newHeaderTextSize;   
   public String newOptionTextSize;
   public String newOptionTextColor;
   
   
   /**
    * The spinner action bar has its own colour and size, separate from actionBarTextColor and
    * actionBarTextSize below. The accessors for these two use lowercase names (getspinner...,
    * setspinner...).
    */
   public String spinnerActionBarTextColor;
   
   public String spinnerActionBarTextSize;
       
   /**
    * The attachment values hold a name, colour and size. Their setters take short parameter names,
    * but each still writes only its own field.
    */
   public String attachmentTextImage;   
   public String attachmentTextImageColor;
   public String attachmentTextImageSize;
   /**
    * The general action bar values, kept apart from the spinner action bar fields above.
    */
   public String actionBarTextSize;
   public String actionBarTextColor;
   
   /**
    * The comments hint has a size and colour. productInformationHeaderTextColor has a colour only,
    * with no size field anywhere in this class.
    */
   public String commentsHintTextSize;
   public String commentsHintTextColor;
   public String productInformationHeaderTextColor; 
   /**
    * The dots values keep a normal colour and a separate highlight colour alongside the name and
    * size. Their setters return the stored value rather than void.
    */
   public String dotsFontImage;
   public String dotsFontImageColor;
   public String dotsFontImageColorHighlite;
   public String dotsFontImageSize;
   
  /**
   * This line is indented differently from its neighbours, but it is still a public field with a
   * normal void setter.
   */
  public String uploadAttachmentFontImgName;
   public String calenderFontImgName;

   /**
    * The new information header and info label values sit beside the older fields above. Reads
    * must name the set they want, because nothing copies values between the two.
    */
   public String newInfoLabelValueTextColor;
   public String newInformationHeaderTextSize;
   public String newInformationHeaderTextColor;
   /**
    * Mandatory-field text has its own colour and size, independent of the info label fields.
    */
   public String mandatoryFieldTextColor;
   public String mandatoryFieldTextSize;
   public String newInfoLabelTextColor;
   public String newInfoLabelTextSize;
   
   /**
    * searchFontImgName and dropdownFontImgName are names only. fontImgColor and fontImgSize carry
    * no prefix, and this class does not tie them to either name.
    */
   public String searchFontImgName;
   public String fontImgColor;
   public String fontImgSize;
   public String dropdownFontImgName;
   
   /**
    * Private, unlike the fields above, so direct field access fails outside this class.
    * getRegButtonTextColor and setRegButtonTextColor are the only way in.
    */
   private String regButtonTextColor;
   private String regButtonTextSize;
   
/**
 * Every getter in this class returns its field as stored, null included, and every setter
 * overwrites it without checks. An empty or null argument therefore replaces an earlier value
 * rather than being ignored.
 */
public String getDashboardLogoImgName() {
	return dashboardLogoImgName;
}
public void setDashboardLogoImgName(String dashboardLogoImgName) {
	this.dashboardLogoImgName = dashboardLogoImgName;
}
public String getDashboardSquareImgFont() {
	return dashboardSquareImgFont;
}
public void setDashboardSquareImgFont(String dashboardSquareImgFont) {
	this.dashboardSquareImgFont = dashboardSquareImgFont;
}
public String getDashboardHeaderTextSize() {
	return dashboardHeaderTextSize;
}
public void setDashboardHeaderTextSize(String dashboardHeaderTextSize) {
	this.dashboardHeaderTextSize = dashboardHeaderTextSize;
}
public String getDashboardHeaderTextColor() {
	return dashboardHeaderTextColor;
}
public void setDashboardHeaderTextColor(String dashboardHeaderTextColor) {
	this.dashboardHeaderTextColor = dashboardHeaderTextColor;
}
public String getDashboardOptionTextSize() {
	return dashboardOptionTextSize;
}
public void setDashboardOptionTextSize(String dashboardOptionTextSize) {
	this.dashboardOptionTextSize = dashboardOptionTextSize;
}
public String getDashboardOptionTextColor() {
	return dashboardOptionTextColor;
}
public void setDashboardOptionTextColor(String dashboardOptionTextColor) {
	this.dashboardOptionTextColor = dashboardOptionTextColor;
}
/**
 * The header text colour accessors come before the size accessors here, the reverse of the field
 * order; accessor order has no effect.
 */
public String getDashboardOptionHeaderTextColor() {
	return dashboardOptionHeaderTextColor;
}
public void setDashboardOptionHeaderTextColor(
		String dashboardOptionHeaderTextColor) {
	this.dashboardOptionHeaderTextColor = dashboardOptionHeaderTextColor;
}
public String getDashboardOptionHeaderTextSize() {
	return dashboardOptionHeaderTextSize;
}
public void setDashboardOptionHeaderTextSize(
		String dashboardOptionHeaderTextSize) {
	this.dashboardOptionHeaderTextSize = dashboardOptionHeaderTextSize;
}
/**
 * setDashboardOptionDashboardImgFont changes only the name. Its colour lives in
 * dashboardOptionDashboardImgFontColor and must be set separately.
 */
public String getDashboardOptionDashboardImgFont() {
	return dashboardOptionDashboardImgFont;
}
public void setDashboardOptionDashboardImgFont(
		String dashboardOptionDashboardImgFont) {
	this.dashboardOptionDashboardImgFont = dashboardOptionDashboardImgFont;
}
public String getDashboardOptionInboxImgFont() {
	return dashboardOptionInboxImgFont;
}
public void setDashboardOptionInboxImgFont(String dashboardOptionInboxImgFont) {
	this.dashboardOptionInboxImgFont = dashboardOptionInboxImgFont;
}
public String getDashboardOptionNewRegisterImgFont() {
	return dashboardOptionNewRegisterImgFont;
}
public void setDashboardOptionNewRegisterImgFont(
		String dashboardOptionNewRegisterImgFont) {
	this.dashboardOptionNewRegisterImgFont = dashboardOptionNewRegisterImgFont;
}
public String getDashboardOptionSwRegisterImgFont() {
	return dashboardOptionSwRegisterImgFont;
}
public void setDashboardOptionSwRegisterImgFont(
		String dashboardOptionSwRegisterImgFont) {
	this.dashboardOptionSwRegisterImgFont = dashboardOptionSwRegisterImgFont;
}
public String getDashboardOptionSearchImgFont() {
	return dashboardOptionSearchImgFont;
}
public void setDashboardOptionSearchImgFont(String dashboardOptionSearchImgFont) {
	this.dashboardOptionSearchImgFont = dashboardOptionSearchImgFont;
}
public String getDashboardOptionImportImgFont() {
	return dashboardOptionImportImgFont;
}
public void setDashboardOptionImportImgFont(String dashboardOptionImportImgFont) {
	this.dashboardOptionImportImgFont = dashboardOptionImportImgFont;
}
public String getDashboardOptionDashboardImgFontColor() {
	return dashboardOptionDashboardImgFontColor;
}
public void setDashboardOptionDashboardImgFontColor(
		String dashboardOptionDashboardImgFontColor) {
	this.dashboardOptionDashboardImgFontColor = dashboardOptionDashboardImgFontColor;
}
public String getInboxHeaderTextSize() {
	return inboxHeaderTextSize;
}
public void setInboxHeaderTextSize(String inboxHeaderTextSize) {
	this.inboxHeaderTextSize = inboxHeaderTextSize;
}
public String getInboxHeaderTextColor() {
	return inboxHeaderTextColor;
}
public void setInboxHeaderTextColor(String inboxHeaderTextColor) {
	this.inboxHeaderTextColor = inboxHeaderTextColor;
}
public String getNoOfRecordsTextSize() {
	return noOfRecordsTextSize;
}
public void setNoOfRecordsTextSize(String noOfRecordsTextSize) {
	this.noOfRecordsTextSize = noOfRecordsTextSize;
}
public String getProductNoTextSize() {
	return productNoTextSize;
}
public void setProductNoTextSize(String productNoTextSize) {
	this.productNoTextSize = productNoTextSize;
}
public String getProductNoTextColor() {
	return productNoTextColor;
}
public void setProductNoTextColor(String productNoTextColor) {
	this.productNoTextColor = productNoTextColor;
}
public String getProductModelTextSize() {
	return productModelTextSize;
}
public void setProductModelTextSize(String productModelTextSize) {
	this.productModelTextSize = productModelTextSize;
}
public String getProductModelTextColor() {
	return productModelTextColor;
}
public void setProductModelTextColor(String productModelTextColor) {
	this.productModelTextColor = productModelTextColor;
}
public String getProductModelValueTextSize() {
	return productModelValueTextSize;
}
public void setProductModelValueTextSize(String productModelValueTextSize) {
	this.productModelValueTextSize = productModelValueTextSize;
}
public String getProductModelValueTextColor() {
	return productModelValueTextColor;
}
public void setProductModelValueTextColor(String productModelValueTextColor) {
	this.productModelValueTextColor = productModelValueTextColor;
}
public String getCustomerImageName() {
	return customerImageName;
}
public void setCustomerImageName(String customerImageName) {
	this.customerImageName = customerImageName;
}
public String getCustomerNameTextSize() {
	return customerNameTextSize;
}
public void setCustomerNameTextSize(String customerNameTextSize) {
	this.customerNameTextSize = customerNameTextSize;
}
/**
 * This returns calenderImageName only; it does not fall back to calenderFontImgName when this one
 * is null.
 */
public String getCalenderImageName() {
	return calenderImageName;
}
public void setCalenderImageName(String calenderImageName) {
	this.calenderImageName = calenderImageName;
}
public String getLeftArrowFontImg() {
	return leftArrowFontImg;
}
public void setLeftArrowFontImg(String leftArrowFontImg) {
	this.leftArrowFontImg = leftArrowFontImg;
}
public String getRightArrowFontImg() {
	return rightArrowFontImg;
}
public void setRightArrowFontImg(String rightArrowFontImg) {
	this.rightArrowFontImg = rightArrowFontImg;
}
/**
 * This colour is read for both arrows, as are the deactive colour and the size that follow. There
 * are no per-arrow copies.
 */
public String getArrowFontImgColor() {
	return arrowFontImgColor;
}
public void setArrowFontImgColor(String arrowFontImgColor) {
	this.arrowFontImgColor = arrowFontImgColor;
}
public String getDeactiveArrowFontImgColor() {
	return deactiveArrowFontImgColor;
}
public void setDeactiveArrowFontImgColor(String deactiveArrowFontImgColor) {
	this.deactiveArrowFontImgColor = deactiveArrowFontImgColor;
}
public String getArrowFontImgSize() {
	return arrowFontImgSize;
}
public void setArrowFontImgSize(String arrowFontImgSize) {
	this.arrowFontImgSize = arrowFontImgSize;
}
public String getInformationHeaderTextSize() {
	return informationHeaderTextSize;
}
public void setInformationHeaderTextSize(String informationHeaderTextSize) {
	this.informationHeaderTextSize = informationHeaderTextSize;
}
public String getInformationHeaderTextColor() {
	return informationHeaderTextColor;
}
public void setInformationHeaderTextColor(String informationHeaderTextColor) {
	this.informationHeaderTextColor = informationHeaderTextColor;
}
public String getInfoLabelTextSize() {
	return infoLabelTextSize;
}
public void setInfoLabelTextSize(String infoLabelTextSize) {
	this.infoLabelTextSize = infoLabelTextSize;
}
public String getInfoLabelTextColor() {
	return infoLabelTextColor;
}
public void setInfoLabelTextColor(String infoLabelTextColor) {
	this.infoLabelTextColor = infoLabelTextColor;
}
public String getInfoLabelValueTextSize() {
	return infoLabelValueTextSize;
}
public void setInfoLabelValueTextSize(String infoLabelValueTextSize) {
	this.infoLabelValueTextSize = infoLabelValueTextSize;
}
public String getInfoLabelValueTextColor() {
	return infoLabelValueTextColor;
}
public void setInfoLabelValueTextColor(String infoLabelValueTextColor) {
	this.infoLabelValueTextColor = infoLabelValueTextColor;
}
public String getCustomerInfoTextColor() {
	return customerInfoTextColor;
}
public void setCustomerInfoTextColor(String customerInfoTextColor) {
	this.customerInfoTextColor = customerInfoTextColor;
}
public String getCustomerInfoTextSize() {
	return customerInfoTextSize;
}
public void setCustomerInfoTextSize(String customerInfoTextSize) {
	this.customerInfoTextSize = customerInfoTextSize;
}
public String getSummaryParentTextSize() {
	return summaryParentTextSize;
}
public void setSummaryParentTextSize(String summaryParentTextSize) {
	this.summaryParentTextSize = summaryParentTextSize;
}
public String getSummaryParentTextColor() {
	return summaryParentTextColor;
}
public void setSummaryParentTextColor(String summaryParentTextColor) {
	this.summaryParentTextColor = summaryParentTextColor;
}
public String getSummaryChildTextSize() {
	return summaryChildTextSize;
}
public void setSummaryChildTextSize(String summaryChildTextSize) {
	this.summaryChildTextSize = summaryChildTextSize;
}
public String getSummaryChildTextColor() {
	return summaryChildTextColor;
}
public void setSummaryChildTextColor(String summaryChildTextColor) {
	this.summaryChildTextColor = summaryChildTextColor;
}
/**
 * The error status accessors follow the FontImgName spelling of the field. The warn and blank ones
 * use ImgName, so a caller building accessor names from a pattern must allow for both.
 */
public String getStatusErrorFontImgName() {
	return statusErrorFontImgName;
}
public void setStatusErrorFontImgName(String statusErrorFontImgName) {
	this.statusErrorFontImgName = statusErrorFontImgName;
}
public String getStatusErrorFontImgColor() {
	return statusErrorFontImgColor;
}
public void setStatusErrorFontImgColor(String statusErrorFontImgColor) {
	this.statusErrorFontImgColor = statusErrorFontImgColor;
}
public String getStatusWarnImgName() {
	return statusWarnImgName;
}
public void setStatusWarnImgName(String statusWarnImgName) {
	this.statusWarnImgName = statusWarnImgName;
}
public String getStatusWarnImgColor() {
	return statusWarnImgColor;
}
public void setStatusWarnImgColor(String statusWarnImgColor) {
	this.statusWarnImgColor = statusWarnImgColor;
}
public String getStatusBlankImgName() {
	return statusBlankImgName;
}
public void setStatusBlankImgName(String statusBlankImgName) {
	this.statusBlankImgName = statusBlankImgName;
}
public String getStatusBlankImgColor() {
	return statusBlankImgColor;
}
public void setStatusBlankImgColor(String statusBlankImgColor) {
	this.statusBlankImgColor = statusBlankImgColor;
}
public String getSummaryParentDownArrowImgName() {
	return summaryParentDownArrowImgName;
}
public void setSummaryParentDownArrowImgName(
		String summaryParentDownArrowImgName) {
	this.summaryParentDownArrowImgName = summaryParentDownArrowImgName;
}
public String getSummaryParentDownArrowImgColor() {
	return summaryParentDownArrowImgColor;
}
public void setSummaryParentDownArrowImgColor(
		String summaryParentDownArrowImgColor) {
	this.summaryParentDownArrowImgColor = summaryParentDownArrowImgColor;
}
public String getSummaryParentDownArrowImgSize() {
	return summaryParentDownArrowImgSize;
}
public void setSummaryParentDownArrowImgSize(
		String summaryParentDownArrowImgSize) {
	this.summaryParentDownArrowImgSize = summaryParentDownArrowImgSize;
}
public String getNewHelpFontImgName() {
	return newHelpFontImgName;
}
public void setNewHelpFontImgName(String newHelpFontImgName) {
	this.newHelpFontImgName = newHelpFontImgName;
}
public String getNewHelpFontImgSize() {
	return newHelpFontImgSize;
}
public void setNewHelpFontImgSize(String newHelpFontImgSize) {
	this.newHelpFontImgSize = newHelpFontImgSize;
}
public String getNewHelpFontImgColor() {
	return newHelpFontImgColor;
}
public void setNewHelpFontImgColor(String newHelpFontImgColor) {
	this.newHelpFontImgColor = newHelpFontImgColor;
}
public String getNewHelpTextSize() {
	return newHelpTextSize;
}
public void setNewHelpTextSize(String newHelpTextSize) {
	this.newHelpTextSize = newHelpTextSize;
}
public String getNewHelpTextColor() {
	return newHelpTextColor;
}
public void setNewHelpTextColor(String newHelpTextColor) {
	this.newHelpTextColor = newHelpTextColor;
}
public String getNewScanImgName() {
	return newScanImgName;
}
public void setNewScanImgName(String newScanImgName) {
	this.newScanImgName = newScanImgName;
}
public String getNewScanImgColor() {
	return newScanImgColor;
}
public void setNewScanImgColor(String newScanImgColor) {
	this.newScanImgColor = newScanImgColor;
}

public String getNewScanImgSize() {
	return newScanImgSize;
}
public void setNewScanImgSize(String newScanImgSize) {
	this.newScanImgSize = newScanImgSize;
}
public String getNewGetStartedTextColor() {
	return newGetStartedTextColor;
}
public void setNewGetStartedTextColor(String newGetStartedTextColor) {
	this.newGetStartedTextColor = newGetStartedTextColor;
}
public String getNewGetStartedTextSize() {
	return newGetStartedTextSize;
}
public void setNewGetStartedTextSize(String newGetStartedTextSize) {
	this.newGetStartedTextSize = newGetStartedTextSize;
}
public String getNewStatusTextColor() {
	return newStatusTextColor;
}
public void setNewStatusTextColor(String newStatusTextColor) {
	this.newStatusTextColor = newStatusTextColor;
}
public String getNewStatusTextSize() {
	return newStatusTextSize;
}
public void setNewStatusTextSize(String newStatusTextSize) {
	this.newStatusTextSize = newStatusTextSize;
}
public String getNewHeaderTextColor() {
	return newHeaderTextColor;
}
public void setNewHeaderTextColor(String newHeaderTextColor) {
	this.newHeaderTextColor = newHeaderTextColor;
}
public String getNewHeaderTextSize() {
	return newHeaderTextSize;
}
public void setNewHeaderTextSize(String newHeaderTextSize) {
	this.newHeaderTextSize = newHeaderTextSize;
}
public String getNewOptionTextSize() {
	return newOptionTextSize;
}
public void setNewOptionTextSize(String newOptionTextSize) {
	this.newOptionTextSize = newOptionTextSize;
}

public String getNewOptionTextColor() {
	return newOptionTextColor;
}
public void setNewOptionTextColor(String newOptionTextColor) {
	this.newOptionTextColor = newOptionTextColor;
}

/**
 * The lowercase s after get does not change the derived bean property name: java.beans
 * decapitalises the rest, and spinnerActionBarTextColor already starts lowercase, so tools see
 * spinnerActionBarTextColor.
 */
public String getspinnerActionBarTextColor() {
	return spinnerActionBarTextColor;
}
/**
 * The parameter shares its name with the newOptionTextColor field and shadows it inside this
 * method. The right-hand side is therefore the argument, and the newOptionTextColor field is left
 * unchanged.
 */
public void setspinnerActionBarTextColor(String newOptionTextColor ) {
	this.spinnerActionBarTextColor = newOptionTextColor;
}
public String getspinnerActionBarTextSize() {
	return spinnerActionBarTextSize;
}
/**
 * The capitalised parameter name is only a local name; the argument is stored in
 * spinnerActionBarTextSize as given.
 */
public void setspinnerActionBarTextSize(String Size) {
	this.spinnerActionBarTextSize = Size;
}



/**
 * The attachment accessors read and write attachmentTextImage and its colour and size fields, one
 * field per pair.
 */
public String getAttachmentTextImage() {
	return attachmentTextImage;
}
public void setAttachmentTextImage(String attachimg) {
	this.attachmentTextImage = attachimg;
}


public String getAttachmentTextImageColor() {
	return attachmentTextImageColor;
}
public void setAttachmentTextImageColor(String attachimgclr) {
	this.attachmentTextImageColor = attachimgclr;
}


public String getAttachmentTextImageSize() {
	return attachmentTextImageSize;
}
public void setAttachmentTextImageSize(String attachimgSize) {
	this.attachmentTextImageSize = attachimgSize;
}

/**
 * These touch only the general action bar fields. The spinner action bar values need the
 * getspinner... and setspinner... methods above.
 */
public String getActionBarTextColor() {
	return actionBarTextColor;
}
public void setActionBarTextColor(String actionbartxtclr) {
	this.actionBarTextColor = actionbartxtclr;
}

public String getActionBarTextSize() {
	return actionBarTextSize;
}
public void setActionBarTextSize(String actionbartxtsize) {
	this.actionBarTextSize = actionbartxtsize;
}



/**
 * Colour comes before size here, the reverse of the field order, with no effect on behaviour.
 */
public String getCommentsHintTextColor() {
	return commentsHintTextColor;
}
public void setCommentsHintTextColor(String commenthinttxtclr) {
	this.commentsHintTextColor = commenthinttxtclr;
}


public String getCommentsHintTextSize() {
	return commentsHintTextSize;
}
public void setCommentsHintTextSize(String commenthinttxtsize) {
	this.commentsHintTextSize = commenthinttxtsize;
}

/**
 * The parameter name differs from the field, but the method assigns the argument to
 * productInformationHeaderTextColor and to nothing else.
 */
public String getProductInformationHeaderTextColor() {
	return productInformationHeaderTextColor;
}
public void setProductInformationHeaderTextColor(String infoHeaderPISummarytxtclr) {
	this.productInformationHeaderTextColor = infoHeaderPISummarytxtclr;
}



/**
 * Returns the dots name as stored; null until one of the assignments runs.
 */
public String getDotsFontImage() {
	return dotsFontImage;
}

/**
 * This setter stores the argument and then returns the field, so the result always equals what was
 * just passed in, null included. Because its return type is not void, java.beans does not treat it
 * as a property writer, while the public field can still be assigned directly.
 */
public String setDotsFontImage(String headerdotsFontImage) {
	this.dotsFontImage = headerdotsFontImage;
	return dotsFontImage;
}

public String getDotsFontImageColor() {
	return dotsFontImageColor;
}

/**
 * Same pattern as setDotsFontImage: stores the argument, then returns the stored value. For
 * example, passing "red" returns "red".
 */
public String setDotsFontImageColor(String headerdotsFontImageColor) {
	this.dotsFontImageColor = headerdotsFontImageColor;
	return dotsFontImageColor;
}

public String getDotsFontImageColorHighlite() {
	return dotsFontImageColorHighlite;
}

/**
 * Writes the highlight colour, which is separate from dotsFontImageColor, and returns it. Setting
 * one colour never changes the other.
 */
public String setDotsFontImageColorHighlite(String headerdotsFontImageHighliteColor) {
	this.dotsFontImageColorHighlite = headerdotsFontImageHighliteColor;
	return dotsFontImageColorHighlite;
}

public String getDotsFontImageSize() {
	return dotsFontImageSize;
}

/**
 * Returns the stored size the same way. Because the value is a String, "12" is returned as "12"
 * with no numeric conversion.
 */
public String setDotsFontImageSize(String headerdotsFontImageSize) {
	this.dotsFontImageSize = headerdotsFontImageSize;
	return dotsFontImageSize;
}

/**
 * Plain void accessors resume here. The upload and calendar font-image names are stored
 * independently of calenderImageName.
 */
public String getUploadAttachmentFontImgName() {
	return uploadAttachmentFontImgName;
}
public void setUploadAttachmentFontImgName(String uploadAttachmentFontImgName) {
	this.uploadAttachmentFontImgName = uploadAttachmentFontImgName;
}
public String getCalenderFontImgName() {
	return calenderFontImgName;
}
public void setCalenderFontImgName(String calenderFontImgName) {
	this.calenderFontImgName = calenderFontImgName;
}
/**
 * These accessors cover the new... information and info-label fields only. The older
 * informationHeader... and infoLabel... getters return different fields.
 */
public String getNewInfoLabelValueTextColor() {
	return newInfoLabelValueTextColor;
}
public void setNewInfoLabelValueTextColor(String newInfoLabelValueTextColor) {
	this.newInfoLabelValueTextColor = newInfoLabelValueTextColor;
}
public String getNewInformationHeaderTextSize() {
	return newInformationHeaderTextSize;
}
public void setNewInformationHeaderTextSize(String newInformationHeaderTextSize) {
	this.newInformationHeaderTextSize = newInformationHeaderTextSize;
}
public String getNewInformationHeaderTextColor() {
	return newInformationHeaderTextColor;
}
public void setNewInformationHeaderTextColor(String newInformationHeaderTextColor) {
	this.newInformationHeaderTextColor = newInformationHeaderTextColor;
}
/**
 * The mandatory-field accessors store and return their values as given, with no link to the
 * info-label values.
 */
public String getMandatoryFieldTextColor() {
	return mandatoryFieldTextColor;
}
public void setMandatoryFieldTextColor(String mandatoryFieldTextColor) {
	this.mandatoryFieldTextColor = mandatoryFieldTextColor;
}
public String getMandatoryFieldTextSize() {
	return mandatoryFieldTextSize;
}
public void setMandatoryFieldTextSize(String mandatoryFieldTextSize) {
	this.mandatoryFieldTextSize = mandatoryFieldTextSize;
}
public String getNewInfoLabelTextColor() {
	return newInfoLabelTextColor;
}
public void setNewInfoLabelTextColor(String newInfoLabelTextColor) {
	this.newInfoLabelTextColor = newInfoLabelTextColor;
}
public String getNewInfoLabelTextSize() {
	return newInfoLabelTextSize;
}
public void setNewInfoLabelTextSize(String newInfoLabelTextSize) {
	this.newInfoLabelTextSize = newInfoLabelTextSize;
}
public String getSearchFontImgName() {
	return searchFontImgName;
}
public void setSearchFontImgName(String searchFontImgName) {
	this.searchFontImgName = searchFontImgName;
}
/**
 * fontImgColor and fontImgSize are separate from searchFontImgName and dropdownFontImgName.
 * Pairing a colour or size with a particular name is left to the caller.
 */
public String getFontImgColor() {
	return fontImgColor;
}
public void setFontImgColor(String fontImgColor) {
	this.fontImgColor = fontImgColor;
}
public String getFontImgSize() {
	return fontImgSize;
}
public void setFontImgSize(String fontImgSize) {
	this.fontImgSize = fontImgSize;
}
public String getDropdownFontImgName() {
	return dropdownFontImgName;
}
public void setDropdownFontImgName(String dropdownFontImgName) {
	this.dropdownFontImgName = dropdownFontImgName;
}
/**
 * These accessors are the only access to the private regButton fields from outside this class.
 * Without them the values could not be read or set elsewhere.
 */
public String getRegButtonTextColor() {
	return regButtonTextColor;
}
public void setRegButtonTextColor(String regButtonTextColor) {
	this.regButtonTextColor = regButtonTextColor;
}
public String getRegButtonTextSize() {
	return regButtonTextSize;
}
public void setRegButtonTextSize(String regButtonTextSize) {
	this.regButtonTextSize = regButtonTextSize;
}


		/**
		 * Private fields declared after the methods. Java allows members in any order, so the
		 * accessors below still compile against them, and like the regButton fields they are
		 * reachable only through those accessors.
		 */
		private String	warrantyItemPolicyTypeTextColor;

		private String	warrantyItemCoverageTypeTextColor;

		private String	warrantyItemPolicyTypeTextSize;

		private String	warrantyItemCoverageTypeTextSize;
		
		private String	warrantyItemCountValueTextColor;
		
		private String	warrantyItemCountValueTextSize;
	
		/**
		 * The checkbox has a name, size and colour. The right arrow below has only a colour and
		 * size, and no name field of its own.
		 */
		private String	warrantyItemCheckBoxFontImgName;
		
		private String	warrantyItemCheckBoxFontImgSize;
		
		private String	warrantyItemCheckBoxFontImgColor;

		/**
		 * These right arrow values are distinct from arrowFontImgColor and arrowFontImgSize near
		 * the top. Changing the shared arrow fields does not affect the warranty item arrow.
		 */
		private String	warrantyItemRightArrowFontColor;
		
		private String	warrantyItemRightArrowFontSize;

		
		/**
		 * Each warranty accessor reads or writes exactly one private field, with the same no-check
		 * overwrite as every other setter in this class.
		 */
		public String getWarrantyItemPolicyTypeTextColor() {
			return warrantyItemPolicyTypeTextColor;
		}
		public void setWarrantyItemPolicyTypeTextColor(String warrantyItemPolicyTypeTextColor) {
			this.warrantyItemPolicyTypeTextColor = warrantyItemPolicyTypeTextColor;
		}
		
		public String getWarrantyItemCoverageTypeTextColor() {
			return warrantyItemCoverageTypeTextColor;
		}
		public void setWarrantyItemCoverageTypeTextColor(String warrantyItemCoverageTypeTextColor) {
			this.warrantyItemCoverageTypeTextColor = warrantyItemCoverageTypeTextColor;
		}

		public String getWarrantyItemPolicyTypeTextSize() {
			return warrantyItemPolicyTypeTextSize;
		}
		public void setWarrantyItemPolicyTypeTextSize(String warrantyItemPolicyTypeTextSize) {
			this.warrantyItemPolicyTypeTextSize = warrantyItemPolicyTypeTextSize;
		}
		
		public String getWarrantyItemCoverageTypeTextSize() {
			return warrantyItemCoverageTypeTextSize;
		}
		public void setWarrantyItemCoverageTypeTextSize(String warrantyItemCoverageTypeTextSize) {
			this.warrantyItemCoverageTypeTextSize = warrantyItemCoverageTypeTextSize;
		}
		
		/**
		 * The count value has its own colour and size, independent of the policy-type and
		 * coverage-type text values above.
		 */
		public String getWarrantyItemCountValueTextColor() {
			return warrantyItemCountValueTextColor;
		}
		public void setWarrantyItemCountValueTextColor(String warrantyItemCountValueTextColor) {
			this.warrantyItemCountValueTextColor = warrantyItemCountValueTextColor;
		}
		
		public String getWarrantyItemCountValueTextSize() {
			return warrantyItemCountValueTextSize;
		}
		public void setWarrantyItemCountValueTextSize(String warrantyItemCountValueTextSize) {
			this.warrantyItemCountValueTextSize = warrantyItemCountValueTextSize;
		}
		
		/**
		 * Returns the checkbox name; size and colour come from the two getters that follow.
		 */
		public String getWarrantyItemCheckBoxFontImgName() {
			return warrantyItemCheckBoxFontImgName;
		}
		public void setWarrantyItemCheckBoxFontImgName(String warrantyItemCheckBoxFontImgName) {
			this.warrantyItemCheckBoxFontImgName = warrantyItemCheckBoxFontImgName;
		}
		
		public String getWarrantyItemCheckBoxFontImgSize() {
			return warrantyItemCheckBoxFontImgSize;
		}
		public void setWarrantyItemCheckBoxFontImgSize(String warrantyItemCheckBoxFontImgSize) {
			this.warrantyItemCheckBoxFontImgSize = warrantyItemCheckBoxFontImgSize;
		}
		
		public String getWarrantyItemCheckBoxFontImgColor() {
			return warrantyItemCheckBoxFontImgColor;
		}
		public void setWarrantyItemCheckBoxFontImgColor(String warrantyItemCheckBoxFontImgColor) {
			this.warrantyItemCheckBoxFontImgColor = warrantyItemCheckBoxFontImgColor;
		}
		
		public String getWarrantyItemRightArrowFontColor() {
			return warrantyItemRightArrowFontColor;
		}
		public void setWarrantyItemRightArrowFontColor(String warrantyItemRightArrowFontColor) {
			this.warrantyItemRightArrowFontColor = warrantyItemRightArrowFontColor;
		}
		
		/**
		 * Returns the arrow size as stored; nothing in this class gives a default when it is null.
		 */
		public String getWarrantyItemRightArrowFontSize() {
			return warrantyItemRightArrowFontSize;
		}
		public void setWarrantyItemRightArrowFontSize(String warrantyItemRightArrowFontSize) {
			this.warrantyItemRightArrowFontSize = warrantyItemRightArrowFontSize;
		}
		
}
