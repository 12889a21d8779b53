/*
 * Holds a flat set of text-valued styling settings: font glyph names, colors, sizes and image
 * names for the status, support, inbox, action-bar and dashboard areas. Every value is a String
 * that starts as null and is overwritten by a setter or, for the public fields, by direct
 * assignment. Each getter returns its own field and each setter replaces exactly one field, with
 * no parsing, validation, trimming or copying in between. No member reads another member, so the
 * order in which values are set does not matter and setting one property never changes another.
 */
package com.selvimex.domain.branding;

/**
 * No constructor is declared, so instances come from the implicit no-arg constructor and each
 * field here begins as null until something assigns it. The class adds its properties on top of
 * MZBrandCommon, and whatever that superclass holds is separate from the fields below. No accessor
 * synchronizes and no field is volatile, so an instance written by one thread and read by another
 * depends on outside publication for the reader to see the new values.
 */
public class MZSupportBrandProperties extends MZBrandCommon {

    /**
     * The round-circle settings are three separate strings, a glyph name, a color and a size. A
     * size such as "12" is kept as text, so whoever renders it has to convert it to a number.
     */
    private String roundCircleFontName;
    private String roundCircleFontColor;
    private String roundCircleFontSize;

    /**
     * The "summery" child and parent label settings each keep a color and a size and do not share
     * storage. Changing the child color leaves the parent color as it was.
     */
    private String summeryChildLabelTextColor;
    private String summeryChildLabelTextSize;

    private String summeryParentLabelTextColor;
    private String summeryParentLabelTextSize;

    /**
     * Of the four status groups, only the ok status has a size field in this class. The error,
     * warning and blank groups each keep just a name and a color.
     */
    private String okStatusFontName;
    private String okStatusFontColor;
    private String okStatusFontSize;

    private String errorStatusFontName;
    private String errorStatusFontColor;

    private String warningStatusFontName;
    private String warningStatusFontColor;

    private String blankStatusFontName;
    private String blankStatusFontColor;

    /**
     * The down-arrow glyph keeps its own name and color. These are separate from the left and
     * right arrow fields and from the dropdown glyph further down, so each one is configured on
     * its own.
     */
    private String downArrowFontName;
    private String downArrowFontColor;

    /**
     * A single image name with no color or size kept beside it, stored exactly as it is given.
     */
    private String polygonImgName;

    /**
     * The support image is a glyph triple of name, size and color, and it is apart from the
     * support label text color and size declared just after it.
     */
    private String supportImgFontName;
    private String supportImgFontSize;
    private String supportImgFontColor;

    private String supportTextColor;
    private String supportTextSize;

    private String statusTextColor;
    private String statusTextSize;

    /**
     * The field name itself starts with "get", so its accessors become getGetStartedTextColor and
     * setGetStartedTextColor. Searching for the plain field name will not find the getter by
     * prefix alone.
     */
    private String getStartedTextColor;
    private String getStartedTextSize;

    private String productSerialTextColor;
    private String productSerialTextSize;

    /**
     * The search, scan and help image groups all use the same name, color and size triple. Each
     * triple is independent, so matching them visually means setting all three groups.
     */
    private String searchImgFontName;
    private String searchImgFontColor;
    private String searchImgFontSize;

    private String scanImgFontName;
    private String scanImgFontColor;
    private String scanImgFontSize;

    private String helpImgFontName;
    private String helpImgFontColor;
    private String helpImgFontSize;

    /**
     * The capitalisation in howDoIfind is carried into the accessor names, which are
     * getHowDoIfindBarcodeTxtColor and getHowDoIfindBarcodeTxtSize. Callers have to match that
     * exact spelling.
     */
    private String howDoIfindBarcodeTxtColor;
    private String howDoIfindBarcodeTxtSize;

    private String buttonTextColor;
    private String buttonTextSize;

    /**
     * The inbox product-id title is the one text group in this class that adds a style string to
     * its size and color. The strings are stored unparsed, so any style keyword is read only by
     * the consumer.
     */
    private String inbxProdIdTitleTxtSize;
    private String inbxProdIdTitleTxtColor;
    private String inbxProdIdTitleTxtStyle;

    /**
     * The title value, sub-heading and comment date, id and description entries each keep a size
     * and a color. That gives five independent pairs beneath the title group.
     */
    private String inbxProdIdTitleValueTxtSize;
    private String inbxProdIdTitleValueTxtColor;

    private String inbxProdIdsubHeadingTxtSize;
    private String inbxProdIdsubHeadingTxtColor;

    private String inbxProdIdcommentDateTxtSize;
    private String inbxProdIdcommentDateTxtColor;

    private String inbxProdIdcommentIDTxtSize;
    private String inbxProdIdcommentIDTxtColor;

    private String inbxProdIdcommentDescTxtSize;
    private String inbxProdIdcommentDescTxtColor;

    /**
     * These two glyph names are public, so callers can assign them directly as well as through
     * setLeftArrowFontImg and setRightArrowFontImg. Both routes write the same field, and the
     * getter shows whichever value was written last.
     */
    public String leftArrowFontImg;
    public String rightArrowFontImg;


	/**
	 * There is one color and one size for the arrow glyphs, and no separate color or size field
	 * for the left or the right arrow. Like the arrow names, both fields are public, so direct
	 * writes and setter calls land in the same place.
	 */
	public String arrowFontImgColor;
	public String arrowFontImgSize;


	/**
	 * The new-info label keeps a color and a size, while its value text keeps only a color.
	 * Neither one is tied to the mandatory-field pair that follows.
	 */
	private String newInfoLabelTextColor;
    private String newInfoLabelTextSize;

    private String newInfoLabelValueTextColor;

    private String mandatoryFieldTextColor;
    private String mandatoryFieldTextSize;

    /**
     * This generic glyph color and size is kept apart from arrowFontImgColor and arrowFontImgSize.
     * Setting fontImgColor to "#000000", for example, leaves the arrow color unchanged.
     */
    private String fontImgColor;
    private String fontImgSize;
    private String dropdownFontImgName;

    private String sectionNumberTextColor;
    private String sectionNumberTextSize;

    private String subHeaderTextSize;
    private String subHeaderTextColor;

    /**
     * The comments hint settings are public fields with matching accessors further down. A direct
     * assignment to them is visible through getCommentsHintTextSize and getCommentsHintTextColor.
     */
    public String commentsHintTextSize;
    public String commentsHintTextColor;

    /**
     * There are five action-bar settings, all private. Four hold sizes for the title, cross image,
     * record id and dropdown image, and one color applies to the action-bar fields.
     */
    private  String actionBarTitleSize;
    private String actionBarCrossImgSize;
    private String actionBarFieldsColor;
    private String actionBarRecordIdSize;
    private String actionBarDropDownImgSize;

    /**
     * The attachment glyph name, color and size are public. The accessors near the end of the
     * class read and write these same three fields.
     */
    public String attachmentTextImage;
    public String attachmentTextImageColor;
    public String attachmentTextImageSize;

    /**
     * In this class this value is written only by direct assignment to the public field, because
     * no setter here writes it. It stays null until that happens.
     */
    public String productInformationHeaderTextColor;

    public String shortDescriptionTextColor;
    public String shortDescriptionTextSize;

    /**
     * The spinner action-bar text settings are public, and their accessors are named with a
     * lowercase "s" after get and set.
     */
    public String spinnerActionBarTextColor;
    public String spinnerActionBarTextSize;

    public String calenderImageName;

    public String customerImageName;
    public String customerNameTextSize;

    /**
     * The product model label, model value and product number each keep a size and a color. They
     * are six independent strings with no shared default.
     */
    public String productModelValueTextSize;
    public String productModelValueTextColor;
    public String productModelTextSize;
    public String productModelTextColor;
    public String productNoTextColor;
    public String productNoTextSize;

    /**
     * The record-count text keeps only a size here and has no color field beside it.
     */
    public String noOfRecordsTextSize;

    public String inboxHeaderTextSize;
    public String inboxHeaderTextColor;

    public String informationHeaderTextSize;
    public String informationHeaderTextColor;
    /**
     * The inactive arrow color is separate from arrowFontImgColor. Switching between the two
     * colors is left to the caller, because nothing in this class selects between them.
     */
    public String deactiveArrowFontImgColor;

	/**
	 * All of the dashboard settings are public fields. The header and option text each have a size
	 * and a color, and there is one glyph field for each dashboard option. Only the dashboard
	 * option glyph has a color field of its own.
	 */
	public String dashboardLogoImgName;
    public String dashboardSquareImgFont;
    public String dashboardHeaderTextSize;
    public String dashboardHeaderTextColor;
    public String dashboardOptionHeaderTextSize;
    public String dashboardOptionTextSize;
    public String dashboardOptionTextColor;
    public String dashboardOptionHeaderTextColor;
    public String dashboardOptionInboxImgFont;
    public String dashboardOptionDashboardImgFont;
    public String dashboardOptionNewRegisterImgFont;
    public String dashboardOptionSearchImgFont;
    public String dashboardOptionImportImgFont;
    public String dashboardOptionDashboardImgFontColor;

	/**
	 * The getter hands back the stored reference as it is, so an unset property comes back as null
	 * rather than as an empty string. Callers that render the value need to handle that null.
	 */
	public String getRoundCircleFontName() {
		return roundCircleFontName;
	}
	/**
	 * The setter replaces the field without any null or format check. After
	 * setRoundCircleFontSize("12"), getRoundCircleFontSize() returns that same "12" string, and a
	 * later setRoundCircleFontSize(null) clears it back to null.
	 */
	public void setRoundCircleFontName(String roundCircleFontName) {
		this.roundCircleFontName = roundCircleFontName;
	}
	public String getRoundCircleFontColor() {
		return roundCircleFontColor;
	}
	public void setRoundCircleFontColor(String roundCircleFontColor) {
		this.roundCircleFontColor = roundCircleFontColor;
	}
	public String getRoundCircleFontSize() {
		return roundCircleFontSize;
	}
	public void setRoundCircleFontSize(String roundCircleFontSize) {
		this.roundCircleFontSize = roundCircleFontSize;
	}
	public String getSummeryChildLabelTextColor() {
		return summeryChildLabelTextColor;
	}
	public void setSummeryChildLabelTextColor(String summeryChildLabelTextColor) {
		this.summeryChildLabelTextColor = summeryChildLabelTextColor;
	}
	public String getSummeryChildLabelTextSize() {
		return summeryChildLabelTextSize;
	}
	public void setSummeryChildLabelTextSize(String summeryChildLabelTextSize) {
		this.summeryChildLabelTextSize = summeryChildLabelTextSize;
	}
	public String getSummeryParentLabelTextColor() {
		return summeryParentLabelTextColor;
	}
	public void setSummeryParentLabelTextColor(String summeryParentLabelTextColor) {
		this.summeryParentLabelTextColor = summeryParentLabelTextColor;
	}
	public String getSummeryParentLabelTextSize() {
		return summeryParentLabelTextSize;
	}
	public void setSummeryParentLabelTextSize(String summeryParentLabelTextSize) {
		this.summeryParentLabelTextSize = summeryParentLabelTextSize;
	}
	/**
	 * The ok status accessors are the only status accessors in the class that include a size,
	 * getOkStatusFontSize and setOkStatusFontSize.
	 */
	public String getOkStatusFontName() {
		return okStatusFontName;
	}
	public void setOkStatusFontName(String okStatusFontName) {
		this.okStatusFontName = okStatusFontName;
	}
	public String getOkStatusFontColor() {
		return okStatusFontColor;
	}
	public void setOkStatusFontColor(String okStatusFontColor) {
		this.okStatusFontColor = okStatusFontColor;
	}
	public String getOkStatusFontSize() {
		return okStatusFontSize;
	}
	public void setOkStatusFontSize(String okStatusFontSize) {
		this.okStatusFontSize = okStatusFontSize;
	}
	/**
	 * The error status setters each overwrite one field, so giving the error name does not fill in
	 * a color. Both setters have to be called for a complete error style.
	 */
	public String getErrorStatusFontName() {
		return errorStatusFontName;
	}
	public void setErrorStatusFontName(String errorStatusFontName) {
		this.errorStatusFontName = errorStatusFontName;
	}
	public String getErrorStatusFontColor() {
		return errorStatusFontColor;
	}
	public void setErrorStatusFontColor(String errorStatusFontColor) {
		this.errorStatusFontColor = errorStatusFontColor;
	}
	public String getWarningStatusFontName() {
		return warningStatusFontName;
	}
	public void setWarningStatusFontName(String warningStatusFontName) {
		this.warningStatusFontName = warningStatusFontName;
	}
	public String getWarningStatusFontColor() {
		return warningStatusFontColor;
	}
	public void setWarningStatusFontColor(String warningStatusFontColor) {
		this.warningStatusFontColor = warningStatusFontColor;
	}
	public String getBlankStatusFontName() {
		return blankStatusFontName;
	}
	public void setBlankStatusFontName(String blankStatusFontName) {
		this.blankStatusFontName = blankStatusFontName;
	}
	public String getBlankStatusFontColor() {
		return blankStatusFontColor;
	}
	public void setBlankStatusFontColor(String blankStatusFontColor) {
		this.blankStatusFontColor = blankStatusFontColor;
	}
	public String getDownArrowFontName() {
		return downArrowFontName;
	}
	public void setDownArrowFontName(String downArrowFontName) {
		this.downArrowFontName = downArrowFontName;
	}
	public String getDownArrowFontColor() {
		return downArrowFontColor;
	}
	public void setDownArrowFontColor(String downArrowFontColor) {
		this.downArrowFontColor = downArrowFontColor;
	}
	public String getPolygonImgName() {
		return polygonImgName;
	}
	public void setPolygonImgName(String polygonImgName) {
		this.polygonImgName = polygonImgName;
	}
	public String getSupportImgFontName() {
		return supportImgFontName;
	}
	public void setSupportImgFontName(String supportImgFontName) {
		this.supportImgFontName = supportImgFontName;
	}
	public String getSupportImgFontSize() {
		return supportImgFontSize;
	}
	public void setSupportImgFontSize(String supportImgFontSize) {
		this.supportImgFontSize = supportImgFontSize;
	}
	public String getSupportImgFontColor() {
		return supportImgFontColor;
	}
	public void setSupportImgFontColor(String supportImgFontColor) {
		this.supportImgFontColor = supportImgFontColor;
	}
	public String getSupportTextColor() {
		return supportTextColor;
	}
	public void setSupportTextColor(String supportTextColor) {
		this.supportTextColor = supportTextColor;
	}
	public String getSupportTextSize() {
		return supportTextSize;
	}
	public void setSupportTextSize(String supportTextSize) {
		this.supportTextSize = supportTextSize;
	}
	public String getStatusTextColor() {
		return statusTextColor;
	}
	public void setStatusTextColor(String statusTextColor) {
		this.statusTextColor = statusTextColor;
	}
	public String getStatusTextSize() {
		return statusTextSize;
	}
	public void setStatusTextSize(String statusTextSize) {
		this.statusTextSize = statusTextSize;
	}
	/**
	 * The doubled "Get" comes from the field name getStartedTextColor together with the standard
	 * get prefix.
	 */
	public String getGetStartedTextColor() {
		return getStartedTextColor;
	}
	public void setGetStartedTextColor(String getStartedTextColor) {
		this.getStartedTextColor = getStartedTextColor;
	}
	public String getGetStartedTextSize() {
		return getStartedTextSize;
	}
	public void setGetStartedTextSize(String getStartedTextSize) {
		this.getStartedTextSize = getStartedTextSize;
	}
	public String getProductSerialTextColor() {
		return productSerialTextColor;
	}
	public void setProductSerialTextColor(String productSerialTextColor) {
		this.productSerialTextColor = productSerialTextColor;
	}
	public String getProductSerialTextSize() {
		return productSerialTextSize;
	}
	public void setProductSerialTextSize(String productSerialTextSize) {
		this.productSerialTextSize = productSerialTextSize;
	}
	public String getSearchImgFontName() {
		return searchImgFontName;
	}
	public void setSearchImgFontName(String searchImgFontName) {
		this.searchImgFontName = searchImgFontName;
	}
	public String getSearchImgFontColor() {
		return searchImgFontColor;
	}
	public void setSearchImgFontColor(String searchImgFontColor) {
		this.searchImgFontColor = searchImgFontColor;
	}
	public String getSearchImgFontSize() {
		return searchImgFontSize;
	}
	public void setSearchImgFontSize(String searchImgFontSize) {
		this.searchImgFontSize = searchImgFontSize;
	}
	public String getScanImgFontName() {
		return scanImgFontName;
	}
	public void setScanImgFontName(String scanImgFontName) {
		this.scanImgFontName = scanImgFontName;
	}
	/**
	 * The scan size accessors appear before the scan color accessors, unlike the neighbouring
	 * groups. The order of declaration has no effect, because each method touches only its own
	 * field.
	 */
	public String getScanImgFontSize() {
		return scanImgFontSize;
	}
	public void setScanImgFontSize(String scanImgFontSize) {
		this.scanImgFontSize = scanImgFontSize;
	}
	public String getScanImgFontColor() {
		return scanImgFontColor;
	}
	public void setScanImgFontColor(String scanImgFontColor) {
		this.scanImgFontColor = scanImgFontColor;
	}
	public String getHelpImgFontName() {
		return helpImgFontName;
	}
	public void setHelpImgFontName(String helpImgFontName) {
		this.helpImgFontName = helpImgFontName;
	}
	public String getHelpImgFontColor() {
		return helpImgFontColor;
	}
	public void setHelpImgFontColor(String helpImgFontColor) {
		this.helpImgFontColor = helpImgFontColor;
	}
	public String getHelpImgFontSize() {
		return helpImgFontSize;
	}
	public void setHelpImgFontSize(String helpImgFontSize) {
		this.helpImgFontSize = helpImgFontSize;
	}
	public String getHowDoIfindBarcodeTxtColor() {
		return howDoIfindBarcodeTxtColor;
	}
	public void setHowDoIfindBarcodeTxtColor(String howDoIfindBarcodeTxtColor) {
		this.howDoIfindBarcodeTxtColor = howDoIfindBarcodeTxtColor;
	}
	public String getHowDoIfindBarcodeTxtSize() {
		return howDoIfindBarcodeTxtSize;
	}
	public void setHowDoIfindBarcodeTxtSize(String howDoIfindBarcodeTxtSize) {
		this.howDoIfindBarcodeTxtSize = howDoIfindBarcodeTxtSize;
	}

	public String getButtonTextColor() {
		return buttonTextColor;
	}
	public void setButtonTextColor(String buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}
	public String getButtonTextSize() {
		return buttonTextSize;
	}
	public void setButtonTextSize(String buttonTextSize) {
		this.buttonTextSize = buttonTextSize;
	}
	public String getInbxProdIdTitleTxtSize() {
		return inbxProdIdTitleTxtSize;
	}
	public void setInbxProdIdTitleTxtSize(String inbxProdIdTitleTxtSize) {
		this.inbxProdIdTitleTxtSize = inbxProdIdTitleTxtSize;
	}
	public String getInbxProdIdTitleTxtColor() {
		return inbxProdIdTitleTxtColor;
	}
	public void setInbxProdIdTitleTxtColor(String inbxProdIdTitleTxtColor) {
		this.inbxProdIdTitleTxtColor = inbxProdIdTitleTxtColor;
	}
	/**
	 * Returns the title style string exactly as it was stored. Any interpretation of the style
	 * text happens outside this class.
	 */
	public String getInbxProdIdTitleTxtStyle() {
		return inbxProdIdTitleTxtStyle;
	}
	public void setInbxProdIdTitleTxtStyle(String inbxProdIdTitleTxtStyle) {
		this.inbxProdIdTitleTxtStyle = inbxProdIdTitleTxtStyle;
	}
	public String getInbxProdIdTitleValueTxtSize() {
		return inbxProdIdTitleValueTxtSize;
	}
	public void setInbxProdIdTitleValueTxtSize(String inbxProdIdTitleValueTxtSize) {
		this.inbxProdIdTitleValueTxtSize = inbxProdIdTitleValueTxtSize;
	}
	public String getInbxProdIdTitleValueTxtColor() {
		return inbxProdIdTitleValueTxtColor;
	}
	public void setInbxProdIdTitleValueTxtColor(String inbxProdIdTitleValueTxtColor) {
		this.inbxProdIdTitleValueTxtColor = inbxProdIdTitleValueTxtColor;
	}
	public String getInbxProdIdsubHeadingTxtSize() {
		return inbxProdIdsubHeadingTxtSize;
	}
	public void setInbxProdIdsubHeadingTxtSize(String inbxProdIdsubHeadingTxtSize) {
		this.inbxProdIdsubHeadingTxtSize = inbxProdIdsubHeadingTxtSize;
	}
	public String getInbxProdIdsubHeadingTxtColor() {
		return inbxProdIdsubHeadingTxtColor;
	}
	public void setInbxProdIdsubHeadingTxtColor(String inbxProdIdsubHeadingTxtColor) {
		this.inbxProdIdsubHeadingTxtColor = inbxProdIdsubHeadingTxtColor;
	}
	public String getInbxProdIdcommentDateTxtSize() {
		return inbxProdIdcommentDateTxtSize;
	}
	public void setInbxProdIdcommentDateTxtSize(String inbxProdIdcommentDateTxtSize) {
		this.inbxProdIdcommentDateTxtSize = inbxProdIdcommentDateTxtSize;
	}
	public String getInbxProdIdcommentDateTxtColor() {
		return inbxProdIdcommentDateTxtColor;
	}
	public void setInbxProdIdcommentDateTxtColor(String inbxProdIdcommentDateTxtColor) {
		this.inbxProdIdcommentDateTxtColor = inbxProdIdcommentDateTxtColor;
	}
	public String getInbxProdIdcommentIDTxtSize() {
		return inbxProdIdcommentIDTxtSize;
	}
	public void setInbxProdIdcommentIDTxtSize(String inbxProdIdcommentIDTxtSize) {
		this.inbxProdIdcommentIDTxtSize = inbxProdIdcommentIDTxtSize;
	}
	public String getInbxProdIdcommentIDTxtColor() {
		return inbxProdIdcommentIDTxtColor;
	}
	public void setInbxProdIdcommentIDTxtColor(String inbxProdIdcommentIDTxtColor) {
		this.inbxProdIdcommentIDTxtColor = inbxProdIdcommentIDTxtColor;
	}
	public String getInbxProdIdcommentDescTxtSize() {
		return inbxProdIdcommentDescTxtSize;
	}
	public void setInbxProdIdcommentDescTxtSize(String inbxProdIdcommentDescTxtSize) {
		this.inbxProdIdcommentDescTxtSize = inbxProdIdcommentDescTxtSize;
	}
	public String getInbxProdIdcommentDescTxtColor() {
		return inbxProdIdcommentDescTxtColor;
	}
	public void setInbxProdIdcommentDescTxtColor(String inbxProdIdcommentDescTxtColor) {
		this.inbxProdIdcommentDescTxtColor = inbxProdIdcommentDescTxtColor;
	}
	/**
	 * Reads the public leftArrowFontImg field, so it returns values assigned directly to the field
	 * as well as values passed to the setter.
	 */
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
	 * The single arrow color field is returned here for both arrow glyphs, since the class has no
	 * per-direction color.
	 */
	public String getArrowFontImgColor() {
		return arrowFontImgColor;
	}
	public void setArrowFontImgColor(String arrowFontImgColor) {
		this.arrowFontImgColor = arrowFontImgColor;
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

	/**
	 * Returns the inactive arrow color, which is independent of getArrowFontImgColor. An unset
	 * value is null even when the active color has been set.
	 */
	public String getDeactiveArrowFontImgColor() {
		return deactiveArrowFontImgColor;
	}

	public void setDeactiveArrowFontImgColor(String deactiveArrowFontImgColor) {
		this.deactiveArrowFontImgColor = deactiveArrowFontImgColor;
	}

	/**
	 * The dashboard logo image name is stored and returned unchanged, with no check that it names
	 * an existing resource.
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

	public String getDashboardOptionHeaderTextColor() {
		return dashboardOptionHeaderTextColor;
	}

	public void setDashboardOptionHeaderTextColor(String dashboardOptionHeaderTextColor) {
		this.dashboardOptionHeaderTextColor = dashboardOptionHeaderTextColor;
	}

	public String getDashboardOptionHeaderTextSize() {
		return dashboardOptionHeaderTextSize;
	}

	public void setDashboardOptionHeaderTextSize(String dashboardOptionHeaderTextSize) {
		this.dashboardOptionHeaderTextSize = dashboardOptionHeaderTextSize;
	}

	public String getDashboardOptionDashboardImgFont() {
		return dashboardOptionDashboardImgFont;
	}

	public void setDashboardOptionDashboardImgFont(String dashboardOptionDashboardImgFont) {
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

	/**
	 * Assigns the public new-register glyph field. Apart from its spacing, it behaves just like
	 * the other dashboard option setters.
	 */
	public void setDashboardOptionNewRegisterImgFont(String dashboardOptionNewRegisterImgFont) {
		this.dashboardOptionNewRegisterImgFont =dashboardOptionNewRegisterImgFont;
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

	/**
	 * This is the only dashboard option glyph with a color accessor. The inbox, new-register,
	 * search and import option glyphs have no matching color field.
	 */
	public String getDashboardOptionDashboardImgFontColor() {
		return dashboardOptionDashboardImgFontColor;
	}

	public void setDashboardOptionDashboardImgFontColor(String dashboardOptionDashboardImgFontColor) {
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

	/**
	 * Returns only a size, because there is no color property for the record-count text in this
	 * class.
	 */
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

	public String getCalenderImageName() {
		return calenderImageName;
	}

	public void setCalenderImageName(String calenderImageName) {
		this.calenderImageName = calenderImageName;
	}

	/**
	 * The lowercase "s" in getspinnerActionBarTextColor and setspinnerActionBarTextColor must be
	 * matched exactly by callers or by any tool that looks up accessors by name.
	 */
	public String getspinnerActionBarTextColor() {
		return spinnerActionBarTextColor;
	}

	public void setspinnerActionBarTextColor(String spinnerActionBarTextColor) {
		this.spinnerActionBarTextColor = spinnerActionBarTextColor;
	}

	public String getspinnerActionBarTextSize() {
		return spinnerActionBarTextSize;
	}

	public void setspinnerActionBarTextSize(String spinnerActionBarTextSize) {
		this.spinnerActionBarTextSize = spinnerActionBarTextSize;
	}

	public String getShortDescriptionTextColor() {
		return shortDescriptionTextColor;
	}

	public void setShortDescriptionTextColor(String shortDescriptionTextColor) {
		this.shortDescriptionTextColor = shortDescriptionTextColor;
	}

	public String getShortDescriptionTextSize() {
		return shortDescriptionTextSize;
	}

	public void setShortDescriptionTextSize(String shortDescriptionTextSize) {
		this.shortDescriptionTextSize = shortDescriptionTextSize;
	}

	/**
	 * Reads the public attachment glyph name. A direct write to attachmentTextImage and a call to
	 * setAttachmentTextImage store into the same field.
	 */
	public String getAttachmentTextImage() {
		return attachmentTextImage;
	}

	public void setAttachmentTextImage(String attachmentTextImage) {
		this.attachmentTextImage = attachmentTextImage;
	}

	public String getAttachmentTextImageColor() {
		return attachmentTextImageColor;
	}

	public void setAttachmentTextImageColor(String attachmentTextImageColor) {
		this.attachmentTextImageColor = attachmentTextImageColor;
	}

	public String getAttachmentTextImageSize() {
		return attachmentTextImageSize;
	}

	public void setAttachmentTextImageSize(String attachmentTextImageSize) {
		this.attachmentTextImageSize = attachmentTextImageSize;
	}

	/**
	 * The action-bar accessors read and write private fields. Unlike the public fields above them,
	 * these can be changed only through these setters.
	 */
	public String getActionBarRecordIdSize() {
		return actionBarRecordIdSize;
	}

	public void setActionBarRecordIdSize(String actionBarRecordIdSize) {
		this.actionBarRecordIdSize = actionBarRecordIdSize;
	}

	public String getActionBarFieldsColor() {
		return actionBarFieldsColor;
	}

	public void setActionBarFieldsColor(String actionBarFieldsColor) {
		this.actionBarFieldsColor = actionBarFieldsColor;
	}

	public String getActionBarCrossImgSize() {
		return actionBarCrossImgSize;
	}

	public void setActionBarCrossImgSize(String actionBarCrossImgSize) {
		this.actionBarCrossImgSize = actionBarCrossImgSize;
	}

	public String getActionBarTitleSize() {
		return actionBarTitleSize;
	}

	public void setActionBarTitleSize(String actionBarTitleSize) {
		this.actionBarTitleSize = actionBarTitleSize;
	}

	/**
	 * The dropdown image size here belongs to the action bar and is separate from
	 * dropdownFontImgName and fontImgSize near the end of the class.
	 */
	public String getActionBarDropDownImgSize() {
		return actionBarDropDownImgSize;
	}

	public void setActionBarDropDownImgSize(String actionBarDropDownImgSize) {
		this.actionBarDropDownImgSize = actionBarDropDownImgSize;
	}

	public String getCommentsHintTextColor() {
		return commentsHintTextColor;
	}

	public void setCommentsHintTextColor(String commentsHintTextColor) {
		this.commentsHintTextColor = commentsHintTextColor;
	}

	public String getCommentsHintTextSize() {
		return commentsHintTextSize;
	}

	public void setCommentsHintTextSize(String commentsHintTextSize) {
		this.commentsHintTextSize = commentsHintTextSize;
	}

	public String getSubHeaderTextColor() {
		return subHeaderTextColor;
	}

	public void setSubHeaderTextColor(String subHeaderTextColor) {
		this.subHeaderTextColor = subHeaderTextColor;
	}

	public String getSubHeaderTextSize() {
		return subHeaderTextSize;
	}

	public void setSubHeaderTextSize(String subHeaderTextSize) {
		this.subHeaderTextSize = subHeaderTextSize;
	}

	public String getSectionNumberTextColor() {
		return sectionNumberTextColor;
	}

	public void setSectionNumberTextColor(String sectionNumberTextColor) {
		this.sectionNumberTextColor = sectionNumberTextColor;
	}

	public String getSectionNumberTextSize() {
		return sectionNumberTextSize;
	}

	public void setSectionNumberTextSize(String sectionNumberTextSize) {
		this.sectionNumberTextSize = sectionNumberTextSize;
	}
	/**
	 * Returns the public productInformationHeaderTextColor field, which is null until code assigns
	 * that field directly.
	 */
	public String getProductInformationHeaderTextColor(){
		return productInformationHeaderTextColor;
	}

	/**
	 * Returns only the color of the new-info value text, because that group keeps no size.
	 */
	public String getNewInfoLabelValueTextColor() {
		return newInfoLabelValueTextColor;
	}

	public void setNewInfoLabelValueTextColor(String newInfoLabelValueTextColor) {
		this.newInfoLabelValueTextColor = newInfoLabelValueTextColor;
	}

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

	/**
	 * Returns the stored label size string unchanged. A value such as "16" stays text and is not
	 * converted to a number.
	 */
	public String getNewInfoLabelTextSize() {

		return newInfoLabelTextSize;
	}

	public  void setNewInfoLabelTextSize(String newInfoLabelTextSize) {
		this.newInfoLabelTextSize = newInfoLabelTextSize;
	}

    /**
     * The generic glyph color accessor writes nothing beyond its own field, so it neither reads
     * nor updates the arrow or dashboard colors.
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

    /**
     * The dropdown glyph name is stored on its own. Its color and size come from whichever color
     * and size fields the caller chooses, because this class links none of them together.
     */
    public String getDropdownFontImgName() {
        return dropdownFontImgName;
    }

    public void setDropdownFontImgName(String dropdownFontImgName) {
        this.dropdownFontImgName = dropdownFontImgName;
    }

}
