/*
 * Stores styling values as plain private fields, each reached through a getter and a setter that
 * only read or assign it, and no member of MZBrandCommon is referenced here. Most values come in
 * triples that share a stem, either size, color and font family, or font name, size and color.
 * Many stems recur under a prefix such as tl_, sl_, ab_ or markerInfo_, or under a suffix such as
 * ListTab or SLLstVwDetails. Each copy is separate storage, with no fallback between copies.
 * Nothing is parsed or checked, so null and empty text pass straight through.
 */
package com.selvimex.domain.branding;

/**
 * No constructor is declared, so the implicit no-argument one runs. It first calls the no-argument
 * constructor of MZBrandCommon and then applies this class's single field initializer, leaving
 * every String field null and both int fields 0. The fields are plain, non-volatile and
 * unsynchronized. An instance filled on one thread and read on another therefore needs a
 * happens-before edge of its own, for example publication through a synchronized block or a
 * concurrent collection.
 */
public class MZLocatorBrandProperties extends MZBrandCommon {




	/**
	 * Six values for the sub-section heading and its description, as two triples of size, color
	 * and font family. The Desc triple inserts Desc between the stem and the attribute, so
	 * subSectionHeadingSize and subSectionHeadingDescSize are unrelated fields that must each be
	 * set.
	 */
	private String subSectionHeadingSize;
	private String subSectionHeadingColor;
	private String subSectionHeadingFontFamily;
	private String subSectionHeadingDescSize;
	private String subSectionHeadingDescColor;
	private String subSectionHeadingDescFontFamily;
	/**
	 * Only a background color is kept under the listviewButtons stem. No size, color or font field
	 * shares this stem, so this class offers no text styling for it.
	 */
	private String listviewButtonsBackgroundColor;
	/**
	 * Three triples of size, color and font family, for the serviceLocator, trainingLocator and
	 * recentLocations stems. serviceLocatorText is distinct from btnServiceLocatorText further
	 * down, and recentLocationsText is distinct from recentLocationIdText. Each of those pairs has
	 * separate fields, so setting one leaves the other null until it is set too.
	 */
	private String serviceLocatorTextSize;
	private String serviceLocatorTextColor;
	private String serviceLocatorTextFontFamily;
	private String trainingLocatorTextSize;
	private String trainingLocatorTextColor;
	private String trainingLocatorTextFontFamily;
	private String recentLocationsTextSize;
	private String recentLocationsTextColor;
	private String recentLocationsTextFontFamily;
	/**
	 * Three standalone background colors with no text triple attached.
	 * serviceLocatorBackgroundColor and tl_BackgroundColor are different fields, so a caller that
	 * wants them to match must assign both.
	 */
	private String tabDescBackgroundColor;
	private String tabSubDescBackgroundColor;
	private String serviceLocatorBackgroundColor;
	/**
	 * Two triples for the address prompt and the location edit text. Each has a twin under the tl_
	 * prefix with the same suffixes, and the twins are not linked. For example,
	 * setTxtEnterAddressSize("14") leaves getTl_txtEnterAddressSize() returning whatever it held
	 * before, null if it was never set.
	 */
	private String txtEnterAddressSize;
	private String txtEnterAddressColor;
	private String txtEnterAddressFontFamily;
	private String locationEditTextSize;
	private String locationEditTextColor;
	private String locationEditTextFontFamily;
	/**
	 * A compass-search triple in the name, size and color shape rather than the size, color and
	 * family shape. Its tl_ twin keeps the same three suffixes in the same order.
	 */
	private String compassSearchFontName;
	private String compassSearchFontSize;
	private String compassSearchFontColor;
	/**
	 * The brand stem holds three triples. Plain text and spinner text each have a size, color and
	 * font family, and the type font has a name, size and color. The same nine values recur with
	 * the tl_ prefix in the same order, and neither set reads from the other.
	 */
	private String brandTextSize ;
	private String brandTextColor ;
	private String brandTextFontFamily;
	private String brandSpinnerTextSize;
	private String brandSpinnerTextColor;
	private String brandSpinnerTextFontFamily;
	private String brandTypeFontName;
	private String brandTypeFontSize;
	private String brandTypeFontColor;
	/**
	 * The entityType stem repeats the brand layout exactly, nine fields in three triples. Its tl_
	 * copies directly follow the tl_brand block, so the two layouts can be compared field by field
	 * when a new stem is added to both.
	 */
	private String entityTypeTextSize;
	private String entityTypeTextColor;
	private String entityTypeTextFontFamily;
	private String entityTypeSpinnerTextSize;
	private String entityTypeSpinnerTextColor;
	private String entityTypeSpinnerTextFontFamily;
	private String entityTypeFontName;
	private String entityTypeFontSize;
	private String entityTypeFontColor;
	/**
	 * The category stem has an edit text triple where brand and entityType have a spinner text
	 * triple, plus the same text and type font triples. The tl_ copies are split. tl_categoryText
	 * sits right after tl_locationEditText, while tl_categoryEditText and tl_categoryTypeFont come
	 * after the tl_entityType block.
	 */
	private String categoryTextSize;
	private String categoryTextColor;
	private String categoryTextFontFamily;
	private String categoryEditTextSize;
	private String categoryEditTextColor;
	private String categoryEditTextFontFamily;
	private String categoryTypeFontName;
	private String categoryTypeFontSize;
	private String categoryTypeFontColor;
	/**
	 * The model stem follows the category layout: a text triple, an edit text triple and a type
	 * font triple, nine fields. Its tl_ copies sit together right after tl_categoryTypeFont.
	 */
	private String modelTextSize;
	private String modelTextColor;
	private String modelTextFontFamily;
	private String modelEditTextSize;
	private String modelEditTextColor;
	private String modelEditTextFontFamily;
	private String modelTypeFontName;
	private String modelTypeFontSize;
	private String modelTypeFontColor;
	/**
	 * Triples for the radius, seek value and getLocations stems. The last stem's field names
	 * themselves begin with get, which shapes their accessor names below.
	 */
	private String radiusTextSize;
	private String radiusTextColor;
	private String radiusTextFontFamily;
	private String seekValueTextSize;
	private String seekValueTextColor;
	private String seekValueTextFontFamily;
	private String getLocationsTextSize;
	private String getLocationsTextColor;
	private String getLocationsTextFontFamily;
	/**
	 * Four triples for the map tab label, list tab label, result text and mapResultLoc text. The
	 * first three have ListTab-suffixed twins declared next, which hold their own values. For
	 * example, mapTabTxtSize may be "12" while mapTabTxtSizeListTab is null, and the caller
	 * chooses which one to read.
	 */
	private String mapTabTxtSize;
	private String mapTabTxtColor;
	private String mapTabTxtFontFamily;
	private String listTabTxtSize;
	private String listTabTxtColor;
	private String listTabTxtFontFamily;
	private String resultTextSize;
	private String resultTextColor;
	private String resultTextFontFamily;
	private String mapResultLocTextSize;
	private String mapResultLocTextColor;
	private String mapResultLocTextFontFamily;
	/**
	 * ListTab-suffixed copies of the mapTabTxt, listTabTxt and resultText triples, followed by
	 * detailsRecords and detailsNoOfRecords triples that exist only with the suffix.
	 * detailsNoOfRecords here and detailsNoOfLocations, declared later, are different stems with
	 * separate fields.
	 */
	private String mapTabTxtSizeListTab;
	private String mapTabTxtColorListTab;
	private String mapTabTxtFontFamilyListTab;
	private String listTabTxtSizeListTab;
	private String listTabTxtColorListTab;
	private String listTabTxtFontFamilyListTab;
	private String resultTextSizeListTab;
	private String resultTextColorListTab;
	private String resultTextFontFamilyListTab;
	private String detailsRecordsTextSizeListTab;
	private String detailsRecordsTextColorListTab;
	private String detailsRecordsTextFontFamilyListTab;
	private String detailsNoOfRecordsTextSizeListTab;
	private String detailsNoOfRecordsTextColorListTab;
	private String detailsNoOfRecordsTextFontFamilyListTab;
	/**
	 * A text triple for the dealer id and a font triple for a symbol under the same stem. The two
	 * use different triple shapes, so the symbol carries a FontName where the text carries a
	 * TextFontFamily.
	 */
	private String dealerIdTextSize;
	private String dealerIdTextColor;
	private String dealerIdTextFontFamily;
	private String dealerIdSymbolFontName;
	private String dealerIdSymbolFontSize;
	private String dealerIdSymbolFontColor;
	/**
	 * Triples for the address-city, phone number and email text, then an iconLocation font triple,
	 * then distance and duration text triples. The phone, address and email stems inside the
	 * SLLstVwDetails block are spelled differently from these and stored separately.
	 */
	private String txtAddressCitySize;
	private String txtAddressCityColor;
	private String txtAddressCityFontFamily;
	private String txtPhoneNumberSize;
	private String txtPhoneNumberColor;
	private String txtPhoneNumberFontFamily;
	private String txtEmailSize;
	private String txtEmailColor;
	private String txtEmailFontFamily;
	private String iconLocationFontName;
	private String iconLocationFontSize;
	private String iconLocationFontColor;
	private String distanceTextSize;
	private String distanceTextColor;
	private String distanceTextFontFamily;
	private String durationTextSize;
	private String durationTextColor;
	private String durationTextFontFamily;
	/**
	 * Start of the SLLstVwDetails-suffixed block, which runs through
	 * getDirectionTextFontFamilySLLstVwDetails. Most stems here come as a Text and Value pair,
	 * each a size, color and font family triple, so one stem owns six fields. The snap pair uses
	 * snapText and snapDistanceText instead of a Value suffix.
	 */
	private String snapTextSizeSLLstVwDetails;
	private String snapTextColorSLLstVwDetails;
	private String snapTextFontFamilySLLstVwDetails;
	private String snapDistanceTextSizeSLLstVwDetails;
	private String snapDistanceTextColorSLLstVwDetails;
	private String snapDistanceTextFontFamilySLLstVwDetails;
	/**
	 * The phone pair: phoneTextSizeSLLstVwDetails and phoneValueTextSizeSLLstVwDetails are
	 * independent, so setting only the first leaves the second null.
	 */
	private String phoneTextSizeSLLstVwDetails;
	private String phoneTextColorSLLstVwDetails;
	private String phoneTextFontFamilySLLstVwDetails;
	private String phoneValueTextSizeSLLstVwDetails;
	private String phoneValueTextColorSLLstVwDetails;
	private String phoneValueTextFontFamilySLLstVwDetails;
	/**
	 * The address pair mirrors the phone pair field for field. It shares nothing with
	 * txtAddressCitySize and its siblings above, which keep their own values.
	 */
	private String addressTextSizeSLLstVwDetails;
	private String addressTextColorSLLstVwDetails;
	private String addressTextFontFamilySLLstVwDetails;
	private String addressValueTextSizeSLLstVwDetails;
	private String addressValueTextColorSLLstVwDetails;
	private String addressValueTextFontFamilySLLstVwDetails;
	/**
	 * The hours pair uses the same six-field Text and Value layout as phone and address.
	 */
	private String hoursTextSizeSLLstVwDetails;
	private String hoursTextColorSLLstVwDetails;
	private String hoursTextFontFamilySLLstVwDetails;
	private String hoursValueTextSizeSLLstVwDetails;
	private String hoursValueTextColorSLLstVwDetails;
	private String hoursValueTextFontFamilySLLstVwDetails;
	/**
	 * This category pair is kept apart from categoryTextSize and categoryEditTextSize above. The
	 * SLLstVwDetails suffix is part of each field name, and no accessor falls back from a suffixed
	 * field to an unsuffixed one when it is null.
	 */
	private String categoryTextSizeSLLstVwDetails;
	private String categoryTextColorSLLstVwDetails;
	private String categoryTextFontFamilySLLstVwDetails;
	private String categoryValueTextSizeSLLstVwDetails;
	private String categoryValueTextColorSLLstVwDetails;
	private String categoryValueTextFontFamilySLLstVwDetails;
	/**
	 * The email pair, separate from the txtEmail triple declared earlier.
	 */
	private String emailTextSizeSLLstVwDetails;
	private String emailTextColorSLLstVwDetails;
	private String emailTextFontFamilySLLstVwDetails;
	private String emailValueTextSizeSLLstVwDetails;
	private String emailValueTextColorSLLstVwDetails;
	private String emailValueTextFontFamilySLLstVwDetails;
	/**
	 * The website pair, with the same Text and Value triples and the same independence between
	 * them.
	 */
	private String websiteTextSizeSLLstVwDetails;
	private String websiteTextColorSLLstVwDetails;
	private String websiteTextFontFamilySLLstVwDetails;
	private String websiteValueTextSizeSLLstVwDetails;
	private String websiteValueTextColorSLLstVwDetails;
	private String websiteValueTextFontFamilySLLstVwDetails;
	/**
	 * The certificate pair. certificateYear below is its own stem, not part of this one, so the
	 * two stems together own twelve fields.
	 */
	private String certificateTextSizeSLLstVwDetails;
	private String certificateTextColorSLLstVwDetails;
	private String certificateTextFontFamilySLLstVwDetails;
	private String certificateValueTextSizeSLLstVwDetails;
	private String certificateValueTextColorSLLstVwDetails;
	private String certificateValueTextFontFamilySLLstVwDetails;
	/**
	 * The certificateYear Text and Value triples. Setting the certificate values does not fill
	 * these.
	 */
	private String certificateYearTextSizeSLLstVwDetails;
	private String certificateYearTextColorSLLstVwDetails;
	private String certificateYearTextFontFamilySLLstVwDetails;
	private String certificateYearValueTextSizeSLLstVwDetails;
	private String certificateYearValueTextColorSLLstVwDetails;
	private String certificateYearValueTextFontFamilySLLstVwDetails;
	/**
	 * The contentLabel pair, following the Text-then-Value order of the other pairs in this block.
	 */
	private String contentLabelTextSizeSLLstVwDetails;
	private String contentLabelTextColorSLLstVwDetails;
	private String contentLabelTextFontFamilySLLstVwDetails;
	private String contentLabelValueTextSizeSLLstVwDetails;
	private String contentLabelValueTextColorSLLstVwDetails;
	private String contentLabelValueTextFontFamilySLLstVwDetails;
	/**
	 * Two background colors inside the suffixed block, with no text attributes.
	 * locatorTabDescBackgroundColorSLLstVwDetails is not tied to tabDescBackgroundColor above.
	 */
	private String detailSectionBackgroundColorSLLstVwDetails;
	private String locatorTabDescBackgroundColorSLLstVwDetails;
	/**
	 * A name, size and color font triple, the one font-shaped triple among the label and value
	 * triples of this block.
	 */
	private String directionSymbolFontNameSLLstVwDetails;
	private String directionSymbolFontSizeSLLstVwDetails;
	private String directionSymbolFontColorSLLstVwDetails;
	/**
	 * The getDirection text triple. Because each field name starts with get, its accessors read
	 * getGetDirection... and setGetDirection....
	 */
	private String getDirectionTextSizeSLLstVwDetails;
	private String getDirectionTextColorSLLstVwDetails;
	private String getDirectionTextFontFamilySLLstVwDetails;
	/**
	 * Start of the tl_-prefixed block, which runs through tl_getLocationsTextFontFamily. Apart
	 * from tl_BackgroundColor, whose capital B matches no unprefixed field, each field here
	 * mirrors an unprefixed field declared above.
	 */
	private String tl_BackgroundColor;
	private String tl_txtEnterAddressSize;
	private String tl_txtEnterAddressColor;
	private String tl_txtEnterAddressFontFamily;
	private String tl_locationEditTextSize;
	private String tl_locationEditTextColor;
	private String tl_locationEditTextFontFamily;
	/**
	 * tl_categoryText appears here, before tl_compassSearch, whereas the unprefixed categoryText
	 * follows entityType. Declaration order has no effect on behavior, only on where to look.
	 */
	private String tl_categoryTextSize;
	private String tl_categoryTextColor;
	private String tl_categoryTextFontFamily;
	/**
	 * The tl_ twin of the compass-search triple, in the same name, size and color shape.
	 */
	private String tl_compassSearchFontName;
	private String tl_compassSearchFontSize;
	private String tl_compassSearchFontColor;
	/**
	 * Nine tl_ brand values, in the same order as the unprefixed brand block: text, spinner text,
	 * then the type font.
	 */
	private String tl_brandTextSize ;
	private String tl_brandTextColor ;
	private String tl_brandTextFontFamily;
	private String tl_brandSpinnerTextSize;
	private String tl_brandSpinnerTextColor;
	private String tl_brandSpinnerTextFontFamily;
	private String tl_brandTypeFontName;
	private String tl_brandTypeFontSize;
	private String tl_brandTypeFontColor;
	/**
	 * Nine tl_ entityType values, laid out like tl_brand.
	 */
	private String tl_entityTypeTextSize;
	private String tl_entityTypeTextColor;
	private String tl_entityTypeTextFontFamily;
	private String tl_entityTypeSpinnerTextSize;
	private String tl_entityTypeSpinnerTextColor;
	private String tl_entityTypeSpinnerTextFontFamily;
	private String tl_entityTypeFontName;
	private String tl_entityTypeFontSize;
	private String tl_entityTypeFontColor;
	/**
	 * The rest of the tl_ category stem: the edit text and type font triples, separated from
	 * tl_categoryText above.
	 */
	private String tl_categoryEditTextSize;
	private String tl_categoryEditTextColor;
	private String tl_categoryEditTextFontFamily;
	private String tl_categoryTypeFontName;
	private String tl_categoryTypeFontSize;
	private String tl_categoryTypeFontColor;
	/**
	 * Nine tl_ model values, laid out like the unprefixed model block.
	 */
	private String tl_modelTextSize;
	private String tl_modelTextColor;
	private String tl_modelTextFontFamily;
	private String tl_modelEditTextSize;
	private String tl_modelEditTextColor;
	private String tl_modelEditTextFontFamily;
	private String tl_modelTypeFontName;
	private String tl_modelTypeFontSize;
	private String tl_modelTypeFontColor;
	/**
	 * The tl_ radius, seek value and getLocations triples. With the prefix in front, the
	 * getLocations accessors read getTl_getLocations... and have no doubled Get.
	 */
	private String tl_radiusTextSize;
	private String tl_radiusTextColor;
	private String tl_radiusTextFontFamily;
	private String tl_seekValueTextSize;
	private String tl_seekValueTextColor;
	private String tl_seekValueTextFontFamily;
	private String tl_getLocationsTextSize;
	private String tl_getLocationsTextColor;
	private String tl_getLocationsTextFontFamily;
	/**
	 * The recentLocationId text triple, a Details triple for the same stem, then the
	 * detailsNoOfLocations triple. The accessors for detailsNoOfLocations are the first ones in
	 * the class rather than sitting beside these.
	 */
	private String recentLocationIdTextSize;
	private String recentLocationIdTextColor;
	private String recentLocationIdTextFontFamily;
	private String recentLocationIdDetailsTextSize;
	private String recentLocationIdDetailsTextColor;
	private String recentLocationIdDetailsTextFontFamily;
	private String detailsNoOfLocationsTextSize;
	private String detailsNoOfLocationsTextColor;
	private String detailsNoOfLocationsTextFontFamily;
	/**
	 * Four icon font triples under the ab_ prefix, for backArrow, iconList, iconMap and
	 * iconCompass, and one title text triple between them. None has an unprefixed twin.
	 */
	private String ab_backArrowFontName;
	private String ab_backArrowFontSize;
	private String ab_backArrowFontColor;
	private String ab_iconListFontName;
	private String ab_iconListFontSize;
	private String ab_iconListFontColor;
	private String ab_titleTextSize;
	private String ab_titleTextColor;
	private String ab_titleTextFontFamily;
	private String ab_iconMapFontName;
	private String ab_iconMapFontSize;
	private String ab_iconMapFontColor;
	private String ab_iconCompassFontName;
	private String ab_iconCompassFontSize;
	private String ab_iconCompassFontColor;
	/**
	 * markerInfo_ values: an icon font triple and a locationId triple whose names omit Text, as in
	 * markerInfo_locationIdSize. The background field ends in Background with no Color suffix.
	 */
	private String markerInfo_iconInfoFontName;
	private String markerInfo_iconInfoFontSize;
	private String markerInfo_iconInfoFontColor;
	private String markerInfo_locationIdSize;
	private String markerInfo_locationIdColor;
	private String markerInfo_locationIdFontFamily;
	private String markerInfo_markerInfoBackground;
	/**
	 * Four serial-number items under sl_. etSerialnumber spells number in lowercase while
	 * scanSerialNumber capitalizes it, and the accessors keep each spelling.
	 */
	private String sl_txtEnterSerialSize;
	private String sl_txtEnterSerialColor;
	private String sl_txtEnterSerialFontFamily;
	private String sl_etSerialnumberSize;
	private String sl_etSerialnumberColor;
	private String sl_etSerialnumberFontFamily;
	private String sl_scanSerialNumberFontName;
	private String sl_scanSerialNumberFontSize;
	private String sl_scanSerialNumberFontColor;
	private String sl_searchListSerialFontName;
	private String sl_searchListSerialFontSize;
	private String sl_searchListSerialFontColor;
	/**
	 * tl_ twins of the four sl_ serial items, with the same suffixes and spellings. They are
	 * stored separately from the sl_ values.
	 */
	private String tl_txtEnterSerialSize;
	private String tl_txtEnterSerialColor;
	private String tl_txtEnterSerialFontFamily;
	private String tl_etSerialnumberSize;
	private String tl_etSerialnumberColor;
	private String tl_etSerialnumberFontFamily;
	private String tl_scanSerialNumberFontName;
	private String tl_scanSerialNumberFontSize;
	private String tl_scanSerialNumberFontColor;
	private String tl_searchListSerialFontName;
	private String tl_searchListSerialFontSize;
	private String tl_searchListSerialFontColor;
	/**
	 * The btnServiceLocator text triple, separate from the serviceLocatorText triple near the top.
	 */
	private String btnServiceLocatorTextSize;
	private String btnServiceLocatorTextColor;
	private String btnServiceLocatorTextFontFamily;
	/**
	 * The ov_info font triple, which is stored apart from the overView fields declared next.
	 */
	private String ov_infoFontName;
	private String ov_infoFontSize;
	private String ov_infoFontColor;
	/**
	 * The overView stem holds both a font name and a font family, as two separate String fields,
	 * next to size, color and an int style. This class does not say which of the two names applies
	 * when both are set.
	 */
	private String overViewFontName;
	private String overViewFontSize;
	private String overViewFontColor;
	private String overViewFontFamily;
	/**
	 * The explicit 0 equals the default value of an int field, so removing this initializer would
	 * not change what getOverViewFontStyle returns before its setter is called.
	 */
	private int overViewFontStyle = 0;
	/**
	 * The overviewDesc stem spells overview with a lowercase v, unlike overView above. Its int
	 * style field has no initializer, so it also starts at 0.
	 */
	private String overviewDescFontFamily;
	private int overviewDescFontStyle;
	private String overviewDescSize;
	private String overviewDescColor;
	/**
	 * A general button background color. It is separate from listviewButtonsBackgroundColor and
	 * from the SLLstVwDetails backgrounds.
	 */
	private String btnBackgroundColor;

	/**
	 * Two iconUserCheck font triples, one under sl_ and one under tl_, with no unprefixed version.
	 */
	private String sl_iconUserCheckFontName;
	private String sl_iconUserCheckFontSize;
	private String sl_iconUserCheckFontColor;
	private String tl_iconUserCheckFontName;
	private String tl_iconUserCheckFontSize;
	private String tl_iconUserCheckFontColor;
	/**
	 * Getter and setter pairs follow, each reading or assigning its own field with no other
	 * effect. Their order only loosely tracks the declarations: this first group covers
	 * detailsNoOfLocations, which is declared among the recentLocationId fields.
	 */
	public String getDetailsNoOfLocationsTextSize() {
		return detailsNoOfLocationsTextSize;
	}
	public void setDetailsNoOfLocationsTextSize(String detailsNoOfLocationsTextSize) {
		this.detailsNoOfLocationsTextSize = detailsNoOfLocationsTextSize;
	}
	public String getDetailsNoOfLocationsTextColor() {
		return detailsNoOfLocationsTextColor;
	}
	public void setDetailsNoOfLocationsTextColor(
			String detailsNoOfLocationsTextColor) {
		this.detailsNoOfLocationsTextColor = detailsNoOfLocationsTextColor;
	}
	public String getDetailsNoOfLocationsTextFontFamily() {
		return detailsNoOfLocationsTextFontFamily;
	}
	public void setDetailsNoOfLocationsTextFontFamily(
			String detailsNoOfLocationsTextFontFamily) {
		this.detailsNoOfLocationsTextFontFamily = detailsNoOfLocationsTextFontFamily;
	}
	/**
	 * getOverViewFontName and getOverViewFontFamily return different fields, so a value assigned
	 * through one setter is never visible through the other getter.
	 */
	public String getOverViewFontName() {
		return overViewFontName;
	}
	public void setOverViewFontName(String overViewFontName) {
		this.overViewFontName = overViewFontName;
	}
	public String getOverViewFontSize() {
		return overViewFontSize;
	}
	public void setOverViewFontSize(String overViewFontSize) {
		this.overViewFontSize = overViewFontSize;
	}
	public String getOverViewFontColor() {
		return overViewFontColor;
	}
	public void setOverViewFontColor(String overViewFontColor) {
		this.overViewFontColor = overViewFontColor;
	}
	public String getOverViewFontFamily() {
		return overViewFontFamily;
	}
	public void setOverViewFontFamily(String overViewFontFamily) {
		this.overViewFontFamily = overViewFontFamily;
	}
	/**
	 * Returns a primitive, so unlike the String getters it cannot yield null, and it yields 0
	 * before any setter call. The setter accepts any int, negative values included, with no range
	 * check.
	 */
	public int getOverViewFontStyle() {
		return overViewFontStyle;
	}
	public void setOverViewFontStyle(int overViewFontStyle) {
		this.overViewFontStyle = overViewFontStyle;
	}
	public String getOverviewDescFontFamily() {
		return overviewDescFontFamily;
	}
	public void setOverviewDescFontFamily(String overviewDescFontFamily) {
		this.overviewDescFontFamily = overviewDescFontFamily;
	}
	/**
	 * These style accessors use the lowercase-v spelling of their field, getOverviewDescFontStyle,
	 * while the ones above use getOverViewFontStyle. A misspelled call fails to compile rather
	 * than falling back.
	 */
	public int getOverviewDescFontStyle() {
		return overviewDescFontStyle;
	}
	public void setOverviewDescFontStyle(int overviewDescFontStyle) {
		this.overviewDescFontStyle = overviewDescFontStyle;
	}
	/**
	 * Size and color for the overviewDesc stem, returned exactly as stored.
	 */
	public String getOverviewDescSize() {
		return overviewDescSize;
	}
	public void setOverviewDescSize(String overviewDescSize) {
		this.overviewDescSize = overviewDescSize;
	}
	public String getOverviewDescColor() {
		return overviewDescColor;
	}
	public void setOverviewDescColor(String overviewDescColor) {
		this.overviewDescColor = overviewDescColor;
	}
	/**
	 * getSubSectionHeadingSize has no setter beside it. setSubSectionHeadingSize appears further
	 * down, after the recentLocations accessors, so the subSectionHeading accessors are split
	 * across two places.
	 */
	public String getSubSectionHeadingSize() {
		return subSectionHeadingSize;
	}
	public String getSubSectionHeadingColor() {
		return subSectionHeadingColor;
	}
	public void setSubSectionHeadingColor(String subSectionHeadingColor) {
		this.subSectionHeadingColor = subSectionHeadingColor;
	}
	public String getSubSectionHeadingFontFamily() {
		return subSectionHeadingFontFamily;
	}
	public void setSubSectionHeadingFontFamily(String subSectionHeadingFontFamily) {
		this.subSectionHeadingFontFamily = subSectionHeadingFontFamily;
	}
	public String getSubSectionHeadingDescSize() {
		return subSectionHeadingDescSize;
	}
	public void setSubSectionHeadingDescSize(String subSectionHeadingDescSize) {
		this.subSectionHeadingDescSize = subSectionHeadingDescSize;
	}
	public String getSubSectionHeadingDescColor() {
		return subSectionHeadingDescColor;
	}
	public void setSubSectionHeadingDescColor(String subSectionHeadingDescColor) {
		this.subSectionHeadingDescColor = subSectionHeadingDescColor;
	}
	public String getSubSectionHeadingDescFontFamily() {
		return subSectionHeadingDescFontFamily;
	}
	public void setSubSectionHeadingDescFontFamily(
			String subSectionHeadingDescFontFamily) {
		this.subSectionHeadingDescFontFamily = subSectionHeadingDescFontFamily;
	}
	/**
	 * The listviewButtons background pair. A setter call replaces the old value outright, and
	 * passing null clears it.
	 */
	public String getListviewButtonsBackgroundColor() {
		return listviewButtonsBackgroundColor;
	}
	public void setListviewButtonsBackgroundColor(
			String listviewButtonsBackgroundColor) {
		this.listviewButtonsBackgroundColor = listviewButtonsBackgroundColor;
	}
	/**
	 * Accessors for the serviceLocator, trainingLocator and recentLocations triples, in
	 * declaration order.
	 */
	public String getServiceLocatorTextSize() {
		return serviceLocatorTextSize;
	}
	public void setServiceLocatorTextSize(String serviceLocatorTextSize) {
		this.serviceLocatorTextSize = serviceLocatorTextSize;
	}
	public String getServiceLocatorTextColor() {
		return serviceLocatorTextColor;
	}
	public void setServiceLocatorTextColor(String serviceLocatorTextColor) {
		this.serviceLocatorTextColor = serviceLocatorTextColor;
	}
	public String getServiceLocatorTextFontFamily() {
		return serviceLocatorTextFontFamily;
	}
	public void setServiceLocatorTextFontFamily(String serviceLocatorTextFontFamily) {
		this.serviceLocatorTextFontFamily = serviceLocatorTextFontFamily;
	}
	public String getTrainingLocatorTextSize() {
		return trainingLocatorTextSize;
	}
	public void setTrainingLocatorTextSize(String trainingLocatorTextSize) {
		this.trainingLocatorTextSize = trainingLocatorTextSize;
	}
	public String getTrainingLocatorTextColor() {
		return trainingLocatorTextColor;
	}
	public void setTrainingLocatorTextColor(String trainingLocatorTextColor) {
		this.trainingLocatorTextColor = trainingLocatorTextColor;
	}
	public String getTrainingLocatorTextFontFamily() {
		return trainingLocatorTextFontFamily;
	}
	public void setTrainingLocatorTextFontFamily(
			String trainingLocatorTextFontFamily) {
		this.trainingLocatorTextFontFamily = trainingLocatorTextFontFamily;
	}
	public String getRecentLocationsTextSize() {
		return recentLocationsTextSize;
	}
	public void setRecentLocationsTextSize(String recentLocationsTextSize) {
		this.recentLocationsTextSize = recentLocationsTextSize;
	}
	public String getRecentLocationsTextColor() {
		return recentLocationsTextColor;
	}
	public void setRecentLocationsTextColor(String recentLocationsTextColor) {
		this.recentLocationsTextColor = recentLocationsTextColor;
	}
	public String getRecentLocationsTextFontFamily() {
		return recentLocationsTextFontFamily;
	}
	public void setRecentLocationsTextFontFamily(
			String recentLocationsTextFontFamily) {
		this.recentLocationsTextFontFamily = recentLocationsTextFontFamily;
	}
	/**
	 * The setter for subSectionHeadingSize, placed apart from its getter. It assigns only that
	 * field and leaves subSectionHeadingDescSize as it was.
	 */
	public void setSubSectionHeadingSize(String subSectionHeadingSize) {
		this.subSectionHeadingSize = subSectionHeadingSize;
	}
	/**
	 * The three standalone background colors, each readable and writable on its own.
	 */
	public String getTabDescBackgroundColor() {
		return tabDescBackgroundColor;
	}
	public void setTabDescBackgroundColor(String tabDescBackgroundColor) {
		this.tabDescBackgroundColor = tabDescBackgroundColor;
	}
	public String getTabSubDescBackgroundColor() {
		return tabSubDescBackgroundColor;
	}
	public void setTabSubDescBackgroundColor(String tabSubDescBackgroundColor) {
		this.tabSubDescBackgroundColor = tabSubDescBackgroundColor;
	}
	public String getServiceLocatorBackgroundColor() {
		return serviceLocatorBackgroundColor;
	}
	public void setServiceLocatorBackgroundColor(
			String serviceLocatorBackgroundColor) {
		this.serviceLocatorBackgroundColor = serviceLocatorBackgroundColor;
	}
	/**
	 * Address prompt and location edit text accessors. Their tl_ counterparts have their own pairs
	 * further down.
	 */
	public String getTxtEnterAddressSize() {
		return txtEnterAddressSize;
	}
	public void setTxtEnterAddressSize(String txtEnterAddressSize) {
		this.txtEnterAddressSize = txtEnterAddressSize;
	}
	public String getTxtEnterAddressColor() {
		return txtEnterAddressColor;
	}
	public void setTxtEnterAddressColor(String txtEnterAddressColor) {
		this.txtEnterAddressColor = txtEnterAddressColor;
	}
	public String getTxtEnterAddressFontFamily() {
		return txtEnterAddressFontFamily;
	}
	public void setTxtEnterAddressFontFamily(String txtEnterAddressFontFamily) {
		this.txtEnterAddressFontFamily = txtEnterAddressFontFamily;
	}
	public String getLocationEditTextSize() {
		return locationEditTextSize;
	}
	public void setLocationEditTextSize(String locationEditTextSize) {
		this.locationEditTextSize = locationEditTextSize;
	}
	public String getLocationEditTextColor() {
		return locationEditTextColor;
	}
	public void setLocationEditTextColor(String locationEditTextColor) {
		this.locationEditTextColor = locationEditTextColor;
	}
	public String getLocationEditTextFontFamily() {
		return locationEditTextFontFamily;
	}
	public void setLocationEditTextFontFamily(String locationEditTextFontFamily) {
		this.locationEditTextFontFamily = locationEditTextFontFamily;
	}
	/**
	 * These three accessors write compass with a lowercase c after get and set, as in
	 * getcompassSearchFontName. Callers must use that exact spelling. java.beans introspection
	 * still derives the property name compassSearchFontName, because decapitalizing an already
	 * lowercase first letter leaves it unchanged.
	 */
	public String getcompassSearchFontName() {
		return compassSearchFontName;
	}
	public void setcompassSearchFontName(String compassSearchFontName) {
		this.compassSearchFontName = compassSearchFontName;
	}
	public String getcompassSearchFontSize() {
		return compassSearchFontSize;
	}
	public void setcompassSearchFontSize(String compassSearchFontSize) {
		this.compassSearchFontSize = compassSearchFontSize;
	}
	public String getcompassSearchFontColor() {
		return compassSearchFontColor;
	}
	public void setcompassSearchFontColor(String compassSearchFontColor) {
		this.compassSearchFontColor = compassSearchFontColor;
	}
	/**
	 * Brand accessors, covering the text, spinner text and type font triples in that order.
	 */
	public String getBrandTextSize() {
		return brandTextSize;
	}
	public void setBrandTextSize(String brandTextSize) {
		this.brandTextSize = brandTextSize;
	}
	public String getBrandTextColor() {
		return brandTextColor;
	}
	public void setBrandTextColor(String brandTextColor) {
		this.brandTextColor = brandTextColor;
	}
	public String getBrandTextFontFamily() {
		return brandTextFontFamily;
	}
	public void setBrandTextFontFamily(String brandTextFontFamily) {
		this.brandTextFontFamily = brandTextFontFamily;
	}
	public String getBrandSpinnerTextSize() {
		return brandSpinnerTextSize;
	}
	public void setBrandSpinnerTextSize(String brandSpinnerTextSize) {
		this.brandSpinnerTextSize = brandSpinnerTextSize;
	}
	public String getBrandSpinnerTextColor() {
		return brandSpinnerTextColor;
	}
	public void setBrandSpinnerTextColor(String brandSpinnerTextColor) {
		this.brandSpinnerTextColor = brandSpinnerTextColor;
	}
	public String getBrandSpinnerTextFontFamily() {
		return brandSpinnerTextFontFamily;
	}
	public void setBrandSpinnerTextFontFamily(String brandSpinnerTextFontFamily) {
		this.brandSpinnerTextFontFamily = brandSpinnerTextFontFamily;
	}
	public String getBrandTypeFontName() {
		return brandTypeFontName;
	}
	public void setBrandTypeFontName(String brandTypeFontName) {
		this.brandTypeFontName = brandTypeFontName;
	}
	public String getBrandTypeFontSize() {
		return brandTypeFontSize;
	}
	public void setBrandTypeFontSize(String brandTypeFontSize) {
		this.brandTypeFontSize = brandTypeFontSize;
	}
	public String getBrandTypeFontColor() {
		return brandTypeFontColor;
	}
	public void setBrandTypeFontColor(String brandTypeFontColor) {
		this.brandTypeFontColor = brandTypeFontColor;
	}
	/**
	 * EntityType accessors, laid out like the brand ones. A stray blank line separates the first
	 * setter from the next getter and has no effect.
	 */
	public String getEntityTypeTextSize() {
		return entityTypeTextSize;
	}
	public void setEntityTypeTextSize(String entityTypeTextSize) {
		this.entityTypeTextSize = entityTypeTextSize;
	}

	public String getEntityTypeTextColor() {
		return entityTypeTextColor;
	}
	public void setEntityTypeTextColor(String entityTypeTextColor) {
		this.entityTypeTextColor = entityTypeTextColor;
	}
	public String getEntityTypeTextFontFamily() {
		return entityTypeTextFontFamily;
	}
	public void setEntityTypeTextFontFamily(String entityTypeTextFontFamily) {
		this.entityTypeTextFontFamily = entityTypeTextFontFamily;
	}
	public String getEntityTypeSpinnerTextSize() {
		return entityTypeSpinnerTextSize;
	}
	public void setEntityTypeSpinnerTextSize(String entityTypeSpinnerTextSize) {
		this.entityTypeSpinnerTextSize = entityTypeSpinnerTextSize;
	}
	public String getEntityTypeSpinnerTextColor() {
		return entityTypeSpinnerTextColor;
	}
	public void setEntityTypeSpinnerTextColor(String entityTypeSpinnerTextColor) {
		this.entityTypeSpinnerTextColor = entityTypeSpinnerTextColor;
	}
	public String getEntityTypeSpinnerTextFontFamily() {
		return entityTypeSpinnerTextFontFamily;
	}
	public void setEntityTypeSpinnerTextFontFamily(
			String entityTypeSpinnerTextFontFamily) {
		this.entityTypeSpinnerTextFontFamily = entityTypeSpinnerTextFontFamily;
	}
	public String getEntityTypeFontName() {
		return entityTypeFontName;
	}
	public void setEntityTypeFontName(String entityTypeFontName) {
		this.entityTypeFontName = entityTypeFontName;
	}
	public String getEntityTypeFontSize() {
		return entityTypeFontSize;
	}
	public void setEntityTypeFontSize(String entityTypeFontSize) {
		this.entityTypeFontSize = entityTypeFontSize;
	}
	public String getEntityTypeFontColor() {
		return entityTypeFontColor;
	}
	public void setEntityTypeFontColor(String entityTypeFontColor) {
		this.entityTypeFontColor = entityTypeFontColor;
	}
	/**
	 * Category accessors: text, edit text, then type font.
	 */
	public String getCategoryTextSize() {
		return categoryTextSize;
	}
	public void setCategoryTextSize(String categoryTextSize) {
		this.categoryTextSize = categoryTextSize;
	}
	public String getCategoryTextColor() {
		return categoryTextColor;
	}
	public void setCategoryTextColor(String categoryTextColor) {
		this.categoryTextColor = categoryTextColor;
	}
	public String getCategoryTextFontFamily() {
		return categoryTextFontFamily;
	}
	public void setCategoryTextFontFamily(String categoryTextFontFamily) {
		this.categoryTextFontFamily = categoryTextFontFamily;
	}
	public String getCategoryEditTextSize() {
		return categoryEditTextSize;
	}
	public void setCategoryEditTextSize(String categoryEditTextSize) {
		this.categoryEditTextSize = categoryEditTextSize;
	}
	public String getCategoryEditTextColor() {
		return categoryEditTextColor;
	}
	public void setCategoryEditTextColor(String categoryEditTextColor) {
		this.categoryEditTextColor = categoryEditTextColor;
	}
	public String getCategoryEditTextFontFamily() {
		return categoryEditTextFontFamily;
	}
	public void setCategoryEditTextFontFamily(String categoryEditTextFontFamily) {
		this.categoryEditTextFontFamily = categoryEditTextFontFamily;
	}
	public String getCategoryTypeFontName() {
		return categoryTypeFontName;
	}
	public void setCategoryTypeFontName(String categoryTypeFontName) {
		this.categoryTypeFontName = categoryTypeFontName;
	}
	public String getCategoryTypeFontSize() {
		return categoryTypeFontSize;
	}
	public void setCategoryTypeFontSize(String categoryTypeFontSize) {
		this.categoryTypeFontSize = categoryTypeFontSize;
	}
	public String getCategoryTypeFontColor() {
		return categoryTypeFontColor;
	}
	public void setCategoryTypeFontColor(String categoryTypeFontColor) {
		this.categoryTypeFontColor = categoryTypeFontColor;
	}
	/**
	 * Model accessors, in the same order as category.
	 */
	public String getModelTextSize() {
		return modelTextSize;
	}
	public void setModelTextSize(String modelTextSize) {
		this.modelTextSize = modelTextSize;
	}
	public String getModelTextColor() {
		return modelTextColor;
	}
	public void setModelTextColor(String modelTextColor) {
		this.modelTextColor = modelTextColor;
	}
	public String getModelTextFontFamily() {
		return modelTextFontFamily;
	}
	public void setModelTextFontFamily(String modelTextFontFamily) {
		this.modelTextFontFamily = modelTextFontFamily;
	}
	public String getModelEditTextSize() {
		return modelEditTextSize;
	}
	public void setModelEditTextSize(String modelEditTextSize) {
		this.modelEditTextSize = modelEditTextSize;
	}
	public String getModelEditTextColor() {
		return modelEditTextColor;
	}
	public void setModelEditTextColor(String modelEditTextColor) {
		this.modelEditTextColor = modelEditTextColor;
	}
	public String getModelEditTextFontFamily() {
		return modelEditTextFontFamily;
	}
	public void setModelEditTextFontFamily(String modelEditTextFontFamily) {
		this.modelEditTextFontFamily = modelEditTextFontFamily;
	}
	public String getModelTypeFontName() {
		return modelTypeFontName;
	}
	public void setModelTypeFontName(String modelTypeFontName) {
		this.modelTypeFontName = modelTypeFontName;
	}
	public String getModelTypeFontSize() {
		return modelTypeFontSize;
	}
	public void setModelTypeFontSize(String modelTypeFontSize) {
		this.modelTypeFontSize = modelTypeFontSize;
	}
	public String getModelTypeFontColor() {
		return modelTypeFontColor;
	}
	public void setModelTypeFontColor(String modelTypeFontColor) {
		this.modelTypeFontColor = modelTypeFontColor;
	}
	/**
	 * Radius and seek value accessors.
	 */
	public String getRadiusTextSize() {
		return radiusTextSize;
	}
	public void setRadiusTextSize(String radiusTextSize) {
		this.radiusTextSize = radiusTextSize;
	}
	public String getRadiusTextColor() {
		return radiusTextColor;
	}
	public void setRadiusTextColor(String radiusTextColor) {
		this.radiusTextColor = radiusTextColor;
	}
	public String getRadiusTextFontFamily() {
		return radiusTextFontFamily;
	}
	public void setRadiusTextFontFamily(String radiusTextFontFamily) {
		this.radiusTextFontFamily = radiusTextFontFamily;
	}
	public String getSeekValueTextSize() {
		return seekValueTextSize;
	}
	public void setSeekValueTextSize(String seekValueTextSize) {
		this.seekValueTextSize = seekValueTextSize;
	}
	public String getSeekValueTextColor() {
		return seekValueTextColor;
	}
	public void setSeekValueTextColor(String seekValueTextColor) {
		this.seekValueTextColor = seekValueTextColor;
	}
	public String getSeekValueTextFontFamily() {
		return seekValueTextFontFamily;
	}
	public void setSeekValueTextFontFamily(String seekValueTextFontFamily) {
		this.seekValueTextFontFamily = seekValueTextFontFamily;
	}
	/**
	 * These accessors read getGetLocations... because the field name starts with get. java.beans
	 * introspection strips one get and decapitalizes, giving the property getLocationsTextSize,
	 * which equals the field name.
	 */
	public String getGetLocationsTextSize() {
		return getLocationsTextSize;
	}
	public void setGetLocationsTextSize(String getLocationsTextSize) {
		this.getLocationsTextSize = getLocationsTextSize;
	}
	public String getGetLocationsTextColor() {
		return getLocationsTextColor;
	}
	public void setGetLocationsTextColor(String getLocationsTextColor) {
		this.getLocationsTextColor = getLocationsTextColor;
	}
	public String getGetLocationsTextFontFamily() {
		return getLocationsTextFontFamily;
	}
	public void setGetLocationsTextFontFamily(String getLocationsTextFontFamily) {
		this.getLocationsTextFontFamily = getLocationsTextFontFamily;
	}
	/**
	 * Accessors for the map tab, list tab, result and mapResultLoc triples without the ListTab
	 * suffix.
	 */
	public String getMapTabTxtSize() {
		return mapTabTxtSize;
	}
	public void setMapTabTxtSize(String mapTabTxtSize) {
		this.mapTabTxtSize = mapTabTxtSize;
	}
	public String getMapTabTxtColor() {
		return mapTabTxtColor;
	}
	public void setMapTabTxtColor(String mapTabTxtColor) {
		this.mapTabTxtColor = mapTabTxtColor;
	}
	public String getMapTabTxtFontFamily() {
		return mapTabTxtFontFamily;
	}
	public void setMapTabTxtFontFamily(String mapTabTxtFontFamily) {
		this.mapTabTxtFontFamily = mapTabTxtFontFamily;
	}
	public String getListTabTxtSize() {
		return listTabTxtSize;
	}
	public void setListTabTxtSize(String listTabTxtSize) {
		this.listTabTxtSize = listTabTxtSize;
	}
	public String getListTabTxtColor() {
		return listTabTxtColor;
	}
	public void setListTabTxtColor(String listTabTxtColor) {
		this.listTabTxtColor = listTabTxtColor;
	}
	public String getListTabTxtFontFamily() {
		return listTabTxtFontFamily;
	}
	public void setListTabTxtFontFamily(String listTabTxtFontFamily) {
		this.listTabTxtFontFamily = listTabTxtFontFamily;
	}
	public String getResultTextSize() {
		return resultTextSize;
	}
	public void setResultTextSize(String resultTextSize) {
		this.resultTextSize = resultTextSize;
	}
	public String getResultTextColor() {
		return resultTextColor;
	}
	public void setResultTextColor(String resultTextColor) {
		this.resultTextColor = resultTextColor;
	}
	public String getResultTextFontFamily() {
		return resultTextFontFamily;
	}
	public void setResultTextFontFamily(String resultTextFontFamily) {
		this.resultTextFontFamily = resultTextFontFamily;
	}
	public String getMapResultLocTextSize() {
		return mapResultLocTextSize;
	}
	public void setMapResultLocTextSize(String mapResultLocTextSize) {
		this.mapResultLocTextSize = mapResultLocTextSize;
	}
	public String getMapResultLocTextColor() {
		return mapResultLocTextColor;
	}
	public void setMapResultLocTextColor(String mapResultLocTextColor) {
		this.mapResultLocTextColor = mapResultLocTextColor;
	}
	public String getMapResultLocTextFontFamily() {
		return mapResultLocTextFontFamily;
	}
	public void setMapResultLocTextFontFamily(String mapResultLocTextFontFamily) {
		this.mapResultLocTextFontFamily = mapResultLocTextFontFamily;
	}
	/**
	 * The ListTab-suffixed accessors begin here. getMapTabTxtSizeListTab reads only its suffixed
	 * field, never mapTabTxtSize.
	 */
	public String getMapTabTxtSizeListTab() {
		return mapTabTxtSizeListTab;
	}
	public void setMapTabTxtSizeListTab(String mapTabTxtSizeListTab) {
		this.mapTabTxtSizeListTab = mapTabTxtSizeListTab;
	}
	public String getMapTabTxtColorListTab() {
		return mapTabTxtColorListTab;
	}
	public void setMapTabTxtColorListTab(String mapTabTxtColorListTab) {
		this.mapTabTxtColorListTab = mapTabTxtColorListTab;
	}
	public String getMapTabTxtFontFamilyListTab() {
		return mapTabTxtFontFamilyListTab;
	}
	public void setMapTabTxtFontFamilyListTab(String mapTabTxtFontFamilyListTab) {
		this.mapTabTxtFontFamilyListTab = mapTabTxtFontFamilyListTab;
	}
	public String getListTabTxtSizeListTab() {
		return listTabTxtSizeListTab;
	}
	public void setListTabTxtSizeListTab(String listTabTxtSizeListTab) {
		this.listTabTxtSizeListTab = listTabTxtSizeListTab;
	}
	public String getListTabTxtColorListTab() {
		return listTabTxtColorListTab;
	}
	public void setListTabTxtColorListTab(String listTabTxtColorListTab) {
		this.listTabTxtColorListTab = listTabTxtColorListTab;
	}
	public String getListTabTxtFontFamilyListTab() {
		return listTabTxtFontFamilyListTab;
	}
	public void setListTabTxtFontFamilyListTab(String listTabTxtFontFamilyListTab) {
		this.listTabTxtFontFamilyListTab = listTabTxtFontFamilyListTab;
	}
	public String getResultTextSizeListTab() {
		return resultTextSizeListTab;
	}
	public void setResultTextSizeListTab(String resultTextSizeListTab) {
		this.resultTextSizeListTab = resultTextSizeListTab;
	}
	public String getResultTextColorListTab() {
		return resultTextColorListTab;
	}
	public void setResultTextColorListTab(String resultTextColorListTab) {
		this.resultTextColorListTab = resultTextColorListTab;
	}
	public String getResultTextFontFamilyListTab() {
		return resultTextFontFamilyListTab;
	}
	public void setResultTextFontFamilyListTab(String resultTextFontFamilyListTab) {
		this.resultTextFontFamilyListTab = resultTextFontFamilyListTab;
	}
	/**
	 * The detailsRecords and detailsNoOfRecords accessors exist only in their ListTab form.
	 */
	public String getDetailsRecordsTextSizeListTab() {
		return detailsRecordsTextSizeListTab;
	}
	public void setDetailsRecordsTextSizeListTab(
			String detailsRecordsTextSizeListTab) {
		this.detailsRecordsTextSizeListTab = detailsRecordsTextSizeListTab;
	}
	public String getDetailsRecordsTextColorListTab() {
		return detailsRecordsTextColorListTab;
	}
	public void setDetailsRecordsTextColorListTab(
			String detailsRecordsTextColorListTab) {
		this.detailsRecordsTextColorListTab = detailsRecordsTextColorListTab;
	}
	public String getDetailsRecordsTextFontFamilyListTab() {
		return detailsRecordsTextFontFamilyListTab;
	}
	public void setDetailsRecordsTextFontFamilyListTab(
			String detailsRecordsTextFontFamilyListTab) {
		this.detailsRecordsTextFontFamilyListTab = detailsRecordsTextFontFamilyListTab;
	}
	public String getDetailsNoOfRecordsTextSizeListTab() {
		return detailsNoOfRecordsTextSizeListTab;
	}
	public void setDetailsNoOfRecordsTextSizeListTab(
			String detailsNoOfRecordsTextSizeListTab) {
		this.detailsNoOfRecordsTextSizeListTab = detailsNoOfRecordsTextSizeListTab;
	}
	public String getDetailsNoOfRecordsTextColorListTab() {
		return detailsNoOfRecordsTextColorListTab;
	}
	public void setDetailsNoOfRecordsTextColorListTab(
			String detailsNoOfRecordsTextColorListTab) {
		this.detailsNoOfRecordsTextColorListTab = detailsNoOfRecordsTextColorListTab;
	}
	public String getDetailsNoOfRecordsTextFontFamilyListTab() {
		return detailsNoOfRecordsTextFontFamilyListTab;
	}
	public void setDetailsNoOfRecordsTextFontFamilyListTab(
			String detailsNoOfRecordsTextFontFamilyListTab) {
		this.detailsNoOfRecordsTextFontFamilyListTab = detailsNoOfRecordsTextFontFamilyListTab;
	}
	/**
	 * Dealer id text and symbol accessors. The symbol uses FontName, FontSize and FontColor, and
	 * the text uses TextSize, TextColor and TextFontFamily.
	 */
	public String getDealerIdTextSize() {
		return dealerIdTextSize;
	}
	public void setDealerIdTextSize(String dealerIdTextSize) {
		this.dealerIdTextSize = dealerIdTextSize;
	}
	public String getDealerIdTextColor() {
		return dealerIdTextColor;
	}
	public void setDealerIdTextColor(String dealerIdTextColor) {
		this.dealerIdTextColor = dealerIdTextColor;
	}
	public String getDealerIdTextFontFamily() {
		return dealerIdTextFontFamily;
	}
	public void setDealerIdTextFontFamily(String dealerIdTextFontFamily) {
		this.dealerIdTextFontFamily = dealerIdTextFontFamily;
	}
	public String getDealerIdSymbolFontName() {
		return dealerIdSymbolFontName;
	}
	public void setDealerIdSymbolFontName(String dealerIdSymbolFontName) {
		this.dealerIdSymbolFontName = dealerIdSymbolFontName;
	}
	public String getDealerIdSymbolFontSize() {
		return dealerIdSymbolFontSize;
	}
	public void setDealerIdSymbolFontSize(String dealerIdSymbolFontSize) {
		this.dealerIdSymbolFontSize = dealerIdSymbolFontSize;
	}
	public String getDealerIdSymbolFontColor() {
		return dealerIdSymbolFontColor;
	}
	public void setDealerIdSymbolFontColor(String dealerIdSymbolFontColor) {
		this.dealerIdSymbolFontColor = dealerIdSymbolFontColor;
	}
	/**
	 * Accessors for the address-city, phone number and email text triples.
	 */
	public String getTxtAddressCitySize() {
		return txtAddressCitySize;
	}
	public void setTxtAddressCitySize(String txtAddressCitySize) {
		this.txtAddressCitySize = txtAddressCitySize;
	}
	public String getTxtAddressCityColor() {
		return txtAddressCityColor;
	}
	public void setTxtAddressCityColor(String txtAddressCityColor) {
		this.txtAddressCityColor = txtAddressCityColor;
	}
	public String getTxtAddressCityFontFamily() {
		return txtAddressCityFontFamily;
	}
	public void setTxtAddressCityFontFamily(String txtAddressCityFontFamily) {
		this.txtAddressCityFontFamily = txtAddressCityFontFamily;
	}
	public String getTxtPhoneNumberSize() {
		return txtPhoneNumberSize;
	}
	public void setTxtPhoneNumberSize(String txtPhoneNumberSize) {
		this.txtPhoneNumberSize = txtPhoneNumberSize;
	}
	public String getTxtPhoneNumberColor() {
		return txtPhoneNumberColor;
	}
	public void setTxtPhoneNumberColor(String txtPhoneNumberColor) {
		this.txtPhoneNumberColor = txtPhoneNumberColor;
	}
	public String getTxtPhoneNumberFontFamily() {
		return txtPhoneNumberFontFamily;
	}
	public void setTxtPhoneNumberFontFamily(String txtPhoneNumberFontFamily) {
		this.txtPhoneNumberFontFamily = txtPhoneNumberFontFamily;
	}
	public String getTxtEmailSize() {
		return txtEmailSize;
	}
	public void setTxtEmailSize(String txtEmailSize) {
		this.txtEmailSize = txtEmailSize;
	}
	public String getTxtEmailColor() {
		return txtEmailColor;
	}
	public void setTxtEmailColor(String txtEmailColor) {
		this.txtEmailColor = txtEmailColor;
	}
	public String getTxtEmailFontFamily() {
		return txtEmailFontFamily;
	}
	public void setTxtEmailFontFamily(String txtEmailFontFamily) {
		this.txtEmailFontFamily = txtEmailFontFamily;
	}
	/**
	 * iconLocation font accessors, in name, size and color order.
	 */
	public String getIconLocationFontName() {
		return iconLocationFontName;
	}
	public void setIconLocationFontName(String iconLocationFontName) {
		this.iconLocationFontName = iconLocationFontName;
	}
	public String getIconLocationFontSize() {
		return iconLocationFontSize;
	}
	public void setIconLocationFontSize(String iconLocationFontSize) {
		this.iconLocationFontSize = iconLocationFontSize;
	}
	public String getIconLocationFontColor() {
		return iconLocationFontColor;
	}
	public void setIconLocationFontColor(String iconLocationFontColor) {
		this.iconLocationFontColor = iconLocationFontColor;
	}
	/**
	 * Distance and duration text accessors.
	 */
	public String getDistanceTextSize() {
		return distanceTextSize;
	}
	public void setDistanceTextSize(String distanceTextSize) {
		this.distanceTextSize = distanceTextSize;
	}
	public String getDistanceTextColor() {
		return distanceTextColor;
	}
	public void setDistanceTextColor(String distanceTextColor) {
		this.distanceTextColor = distanceTextColor;
	}
	public String getDistanceTextFontFamily() {
		return distanceTextFontFamily;
	}
	public void setDistanceTextFontFamily(String distanceTextFontFamily) {
		this.distanceTextFontFamily = distanceTextFontFamily;
	}
	public String getDurationTextSize() {
		return durationTextSize;
	}
	public void setDurationTextSize(String durationTextSize) {
		this.durationTextSize = durationTextSize;
	}
	public String getDurationTextColor() {
		return durationTextColor;
	}
	public void setDurationTextColor(String durationTextColor) {
		this.durationTextColor = durationTextColor;
	}
	public String getDurationTextFontFamily() {
		return durationTextFontFamily;
	}
	public void setDurationTextFontFamily(String durationTextFontFamily) {
		this.durationTextFontFamily = durationTextFontFamily;
	}
	/**
	 * The SLLstVwDetails accessors run from here to getGetDirectionTextFontFamilySLLstVwDetails in
	 * the same order as their fields. Each name is the field name with its first letter
	 * capitalized after get or set.
	 */
	public String getSnapTextSizeSLLstVwDetails() {
		return snapTextSizeSLLstVwDetails;
	}
	public void setSnapTextSizeSLLstVwDetails(String snapTextSizeSLLstVwDetails) {
		this.snapTextSizeSLLstVwDetails = snapTextSizeSLLstVwDetails;
	}
	public String getSnapTextColorSLLstVwDetails() {
		return snapTextColorSLLstVwDetails;
	}
	public void setSnapTextColorSLLstVwDetails(String snapTextColorSLLstVwDetails) {
		this.snapTextColorSLLstVwDetails = snapTextColorSLLstVwDetails;
	}
	public String getSnapTextFontFamilySLLstVwDetails() {
		return snapTextFontFamilySLLstVwDetails;
	}
	public void setSnapTextFontFamilySLLstVwDetails(
			String snapTextFontFamilySLLstVwDetails) {
		this.snapTextFontFamilySLLstVwDetails = snapTextFontFamilySLLstVwDetails;
	}
	public String getSnapDistanceTextSizeSLLstVwDetails() {
		return snapDistanceTextSizeSLLstVwDetails;
	}
	public void setSnapDistanceTextSizeSLLstVwDetails(
			String snapDistanceTextSizeSLLstVwDetails) {
		this.snapDistanceTextSizeSLLstVwDetails = snapDistanceTextSizeSLLstVwDetails;
	}
	public String getSnapDistanceTextColorSLLstVwDetails() {
		return snapDistanceTextColorSLLstVwDetails;
	}
	public void setSnapDistanceTextColorSLLstVwDetails(
			String snapDistanceTextColorSLLstVwDetails) {
		this.snapDistanceTextColorSLLstVwDetails = snapDistanceTextColorSLLstVwDetails;
	}
	public String getSnapDistanceTextFontFamilySLLstVwDetails() {
		return snapDistanceTextFontFamilySLLstVwDetails;
	}
	public void setSnapDistanceTextFontFamilySLLstVwDetails(
			String snapDistanceTextFontFamilySLLstVwDetails) {
		this.snapDistanceTextFontFamilySLLstVwDetails = snapDistanceTextFontFamilySLLstVwDetails;
	}
	/**
	 * Phone Text and Value accessors. Each pair touches one field, so styling a label and its
	 * value takes six setter calls.
	 */
	public String getPhoneTextSizeSLLstVwDetails() {
		return phoneTextSizeSLLstVwDetails;
	}
	public void setPhoneTextSizeSLLstVwDetails(String phoneTextSizeSLLstVwDetails) {
		this.phoneTextSizeSLLstVwDetails = phoneTextSizeSLLstVwDetails;
	}
	public String getPhoneTextColorSLLstVwDetails() {
		return phoneTextColorSLLstVwDetails;
	}
	public void setPhoneTextColorSLLstVwDetails(String phoneTextColorSLLstVwDetails) {
		this.phoneTextColorSLLstVwDetails = phoneTextColorSLLstVwDetails;
	}
	public String getPhoneTextFontFamilySLLstVwDetails() {
		return phoneTextFontFamilySLLstVwDetails;
	}
	public void setPhoneTextFontFamilySLLstVwDetails(
			String phoneTextFontFamilySLLstVwDetails) {
		this.phoneTextFontFamilySLLstVwDetails = phoneTextFontFamilySLLstVwDetails;
	}
	public String getPhoneValueTextSizeSLLstVwDetails() {
		return phoneValueTextSizeSLLstVwDetails;
	}
	public void setPhoneValueTextSizeSLLstVwDetails(
			String phoneValueTextSizeSLLstVwDetails) {
		this.phoneValueTextSizeSLLstVwDetails = phoneValueTextSizeSLLstVwDetails;
	}
	public String getPhoneValueTextColorSLLstVwDetails() {
		return phoneValueTextColorSLLstVwDetails;
	}
	public void setPhoneValueTextColorSLLstVwDetails(
			String phoneValueTextColorSLLstVwDetails) {
		this.phoneValueTextColorSLLstVwDetails = phoneValueTextColorSLLstVwDetails;
	}
	public String getPhoneValueTextFontFamilySLLstVwDetails() {
		return phoneValueTextFontFamilySLLstVwDetails;
	}
	public void setPhoneValueTextFontFamilySLLstVwDetails(
			String phoneValueTextFontFamilySLLstVwDetails) {
		this.phoneValueTextFontFamilySLLstVwDetails = phoneValueTextFontFamilySLLstVwDetails;
	}
	/**
	 * Address Text and Value accessors.
	 */
	public String getAddressTextSizeSLLstVwDetails() {
		return addressTextSizeSLLstVwDetails;
	}
	public void setAddressTextSizeSLLstVwDetails(
			String addressTextSizeSLLstVwDetails) {
		this.addressTextSizeSLLstVwDetails = addressTextSizeSLLstVwDetails;
	}
	public String getAddressTextColorSLLstVwDetails() {
		return addressTextColorSLLstVwDetails;
	}
	public void setAddressTextColorSLLstVwDetails(
			String addressTextColorSLLstVwDetails) {
		this.addressTextColorSLLstVwDetails = addressTextColorSLLstVwDetails;
	}
	public String getAddressTextFontFamilySLLstVwDetails() {
		return addressTextFontFamilySLLstVwDetails;
	}
	public void setAddressTextFontFamilySLLstVwDetails(
			String addressTextFontFamilySLLstVwDetails) {
		this.addressTextFontFamilySLLstVwDetails = addressTextFontFamilySLLstVwDetails;
	}
	public String getAddressValueTextSizeSLLstVwDetails() {
		return addressValueTextSizeSLLstVwDetails;
	}
	public void setAddressValueTextSizeSLLstVwDetails(
			String addressValueTextSizeSLLstVwDetails) {
		this.addressValueTextSizeSLLstVwDetails = addressValueTextSizeSLLstVwDetails;
	}
	public String getAddressValueTextColorSLLstVwDetails() {
		return addressValueTextColorSLLstVwDetails;
	}
	public void setAddressValueTextColorSLLstVwDetails(
			String addressValueTextColorSLLstVwDetails) {
		this.addressValueTextColorSLLstVwDetails = addressValueTextColorSLLstVwDetails;
	}
	public String getAddressValueTextFontFamilySLLstVwDetails() {
		return addressValueTextFontFamilySLLstVwDetails;
	}
	public void setAddressValueTextFontFamilySLLstVwDetails(
			String addressValueTextFontFamilySLLstVwDetails) {
		this.addressValueTextFontFamilySLLstVwDetails = addressValueTextFontFamilySLLstVwDetails;
	}
	/**
	 * Hours Text and Value accessors.
	 */
	public String getHoursTextSizeSLLstVwDetails() {
		return hoursTextSizeSLLstVwDetails;
	}
	public void setHoursTextSizeSLLstVwDetails(String hoursTextSizeSLLstVwDetails) {
		this.hoursTextSizeSLLstVwDetails = hoursTextSizeSLLstVwDetails;
	}
	public String getHoursTextColorSLLstVwDetails() {
		return hoursTextColorSLLstVwDetails;
	}
	public void setHoursTextColorSLLstVwDetails(String hoursTextColorSLLstVwDetails) {
		this.hoursTextColorSLLstVwDetails = hoursTextColorSLLstVwDetails;
	}
	public String getHoursTextFontFamilySLLstVwDetails() {
		return hoursTextFontFamilySLLstVwDetails;
	}
	public void setHoursTextFontFamilySLLstVwDetails(
			String hoursTextFontFamilySLLstVwDetails) {
		this.hoursTextFontFamilySLLstVwDetails = hoursTextFontFamilySLLstVwDetails;
	}
	public String getHoursValueTextSizeSLLstVwDetails() {
		return hoursValueTextSizeSLLstVwDetails;
	}
	public void setHoursValueTextSizeSLLstVwDetails(
			String hoursValueTextSizeSLLstVwDetails) {
		this.hoursValueTextSizeSLLstVwDetails = hoursValueTextSizeSLLstVwDetails;
	}
	public String getHoursValueTextColorSLLstVwDetails() {
		return hoursValueTextColorSLLstVwDetails;
	}
	public void setHoursValueTextColorSLLstVwDetails(
			String hoursValueTextColorSLLstVwDetails) {
		this.hoursValueTextColorSLLstVwDetails = hoursValueTextColorSLLstVwDetails;
	}
	public String getHoursValueTextFontFamilySLLstVwDetails() {
		return hoursValueTextFontFamilySLLstVwDetails;
	}
	public void setHoursValueTextFontFamilySLLstVwDetails(
			String hoursValueTextFontFamilySLLstVwDetails) {
		this.hoursValueTextFontFamilySLLstVwDetails = hoursValueTextFontFamilySLLstVwDetails;
	}
	/**
	 * Category Text and Value accessors for this block, distinct from getCategoryTextSize and its
	 * siblings.
	 */
	public String getCategoryTextSizeSLLstVwDetails() {
		return categoryTextSizeSLLstVwDetails;
	}
	public void setCategoryTextSizeSLLstVwDetails(
			String categoryTextSizeSLLstVwDetails) {
		this.categoryTextSizeSLLstVwDetails = categoryTextSizeSLLstVwDetails;
	}
	public String getCategoryTextColorSLLstVwDetails() {
		return categoryTextColorSLLstVwDetails;
	}
	public void setCategoryTextColorSLLstVwDetails(
			String categoryTextColorSLLstVwDetails) {
		this.categoryTextColorSLLstVwDetails = categoryTextColorSLLstVwDetails;
	}
	public String getCategoryTextFontFamilySLLstVwDetails() {
		return categoryTextFontFamilySLLstVwDetails;
	}
	public void setCategoryTextFontFamilySLLstVwDetails(
			String categoryTextFontFamilySLLstVwDetails) {
		this.categoryTextFontFamilySLLstVwDetails = categoryTextFontFamilySLLstVwDetails;
	}
	public String getCategoryValueTextSizeSLLstVwDetails() {
		return categoryValueTextSizeSLLstVwDetails;
	}
	public void setCategoryValueTextSizeSLLstVwDetails(
			String categoryValueTextSizeSLLstVwDetails) {
		this.categoryValueTextSizeSLLstVwDetails = categoryValueTextSizeSLLstVwDetails;
	}
	public String getCategoryValueTextColorSLLstVwDetails() {
		return categoryValueTextColorSLLstVwDetails;
	}
	public void setCategoryValueTextColorSLLstVwDetails(
			String categoryValueTextColorSLLstVwDetails) {
		this.categoryValueTextColorSLLstVwDetails = categoryValueTextColorSLLstVwDetails;
	}
	public String getCategoryValueTextFontFamilySLLstVwDetails() {
		return categoryValueTextFontFamilySLLstVwDetails;
	}
	public void setCategoryValueTextFontFamilySLLstVwDetails(
			String categoryValueTextFontFamilySLLstVwDetails) {
		this.categoryValueTextFontFamilySLLstVwDetails = categoryValueTextFontFamilySLLstVwDetails;
	}
	/**
	 * Email Text and Value accessors.
	 */
	public String getEmailTextSizeSLLstVwDetails() {
		return emailTextSizeSLLstVwDetails;
	}
	public void setEmailTextSizeSLLstVwDetails(String emailTextSizeSLLstVwDetails) {
		this.emailTextSizeSLLstVwDetails = emailTextSizeSLLstVwDetails;
	}
	public String getEmailTextColorSLLstVwDetails() {
		return emailTextColorSLLstVwDetails;
	}
	public void setEmailTextColorSLLstVwDetails(String emailTextColorSLLstVwDetails) {
		this.emailTextColorSLLstVwDetails = emailTextColorSLLstVwDetails;
	}
	public String getEmailTextFontFamilySLLstVwDetails() {
		return emailTextFontFamilySLLstVwDetails;
	}
	public void setEmailTextFontFamilySLLstVwDetails(
			String emailTextFontFamilySLLstVwDetails) {
		this.emailTextFontFamilySLLstVwDetails = emailTextFontFamilySLLstVwDetails;
	}
	public String getEmailValueTextSizeSLLstVwDetails() {
		return emailValueTextSizeSLLstVwDetails;
	}
	public void setEmailValueTextSizeSLLstVwDetails(
			String emailValueTextSizeSLLstVwDetails) {
		this.emailValueTextSizeSLLstVwDetails = emailValueTextSizeSLLstVwDetails;
	}
	public String getEmailValueTextColorSLLstVwDetails() {
		return emailValueTextColorSLLstVwDetails;
	}
	public void setEmailValueTextColorSLLstVwDetails(
			String emailValueTextColorSLLstVwDetails) {
		this.emailValueTextColorSLLstVwDetails = emailValueTextColorSLLstVwDetails;
	}
	public String getEmailValueTextFontFamilySLLstVwDetails() {
		return emailValueTextFontFamilySLLstVwDetails;
	}
	public void setEmailValueTextFontFamilySLLstVwDetails(
			String emailValueTextFontFamilySLLstVwDetails) {
		this.emailValueTextFontFamilySLLstVwDetails = emailValueTextFontFamilySLLstVwDetails;
	}
	/**
	 * Website Text and Value accessors.
	 */
	public String getWebsiteTextSizeSLLstVwDetails() {
		return websiteTextSizeSLLstVwDetails;
	}
	public void setWebsiteTextSizeSLLstVwDetails(
			String websiteTextSizeSLLstVwDetails) {
		this.websiteTextSizeSLLstVwDetails = websiteTextSizeSLLstVwDetails;
	}
	public String getWebsiteTextColorSLLstVwDetails() {
		return websiteTextColorSLLstVwDetails;
	}
	public void setWebsiteTextColorSLLstVwDetails(
			String websiteTextColorSLLstVwDetails) {
		this.websiteTextColorSLLstVwDetails = websiteTextColorSLLstVwDetails;
	}
	public String getWebsiteTextFontFamilySLLstVwDetails() {
		return websiteTextFontFamilySLLstVwDetails;
	}
	public void setWebsiteTextFontFamilySLLstVwDetails(
			String websiteTextFontFamilySLLstVwDetails) {
		this.websiteTextFontFamilySLLstVwDetails = websiteTextFontFamilySLLstVwDetails;
	}
	public String getWebsiteValueTextSizeSLLstVwDetails() {
		return websiteValueTextSizeSLLstVwDetails;
	}
	public void setWebsiteValueTextSizeSLLstVwDetails(
			String websiteValueTextSizeSLLstVwDetails) {
		this.websiteValueTextSizeSLLstVwDetails = websiteValueTextSizeSLLstVwDetails;
	}
	public String getWebsiteValueTextColorSLLstVwDetails() {
		return websiteValueTextColorSLLstVwDetails;
	}
	public void setWebsiteValueTextColorSLLstVwDetails(
			String websiteValueTextColorSLLstVwDetails) {
		this.websiteValueTextColorSLLstVwDetails = websiteValueTextColorSLLstVwDetails;
	}
	public String getWebsiteValueTextFontFamilySLLstVwDetails() {
		return websiteValueTextFontFamilySLLstVwDetails;
	}
	public void setWebsiteValueTextFontFamilySLLstVwDetails(
			String websiteValueTextFontFamilySLLstVwDetails) {
		this.websiteValueTextFontFamilySLLstVwDetails = websiteValueTextFontFamilySLLstVwDetails;
	}
	/**
	 * Certificate Text and Value accessors.
	 */
	public String getCertificateTextSizeSLLstVwDetails() {
		return certificateTextSizeSLLstVwDetails;
	}
	public void setCertificateTextSizeSLLstVwDetails(
			String certificateTextSizeSLLstVwDetails) {
		this.certificateTextSizeSLLstVwDetails = certificateTextSizeSLLstVwDetails;
	}
	public String getCertificateTextColorSLLstVwDetails() {
		return certificateTextColorSLLstVwDetails;
	}
	public void setCertificateTextColorSLLstVwDetails(
			String certificateTextColorSLLstVwDetails) {
		this.certificateTextColorSLLstVwDetails = certificateTextColorSLLstVwDetails;
	}
	public String getCertificateTextFontFamilySLLstVwDetails() {
		return certificateTextFontFamilySLLstVwDetails;
	}
	public void setCertificateTextFontFamilySLLstVwDetails(
			String certificateTextFontFamilySLLstVwDetails) {
		this.certificateTextFontFamilySLLstVwDetails = certificateTextFontFamilySLLstVwDetails;
	}
	public String getCertificateValueTextSizeSLLstVwDetails() {
		return certificateValueTextSizeSLLstVwDetails;
	}
	public void setCertificateValueTextSizeSLLstVwDetails(
			String certificateValueTextSizeSLLstVwDetails) {
		this.certificateValueTextSizeSLLstVwDetails = certificateValueTextSizeSLLstVwDetails;
	}
	public String getCertificateValueTextColorSLLstVwDetails() {
		return certificateValueTextColorSLLstVwDetails;
	}
	public void setCertificateValueTextColorSLLstVwDetails(
			String certificateValueTextColorSLLstVwDetails) {
		this.certificateValueTextColorSLLstVwDetails = certificateValueTextColorSLLstVwDetails;
	}
	public String getCertificateValueTextFontFamilySLLstVwDetails() {
		return certificateValueTextFontFamilySLLstVwDetails;
	}
	public void setCertificateValueTextFontFamilySLLstVwDetails(
			String certificateValueTextFontFamilySLLstVwDetails) {
		this.certificateValueTextFontFamilySLLstVwDetails = certificateValueTextFontFamilySLLstVwDetails;
	}
	/**
	 * CertificateYear Text and Value accessors, a separate stem from certificate.
	 */
	public String getCertificateYearTextSizeSLLstVwDetails() {
		return certificateYearTextSizeSLLstVwDetails;
	}
	public void setCertificateYearTextSizeSLLstVwDetails(
			String certificateYearTextSizeSLLstVwDetails) {
		this.certificateYearTextSizeSLLstVwDetails = certificateYearTextSizeSLLstVwDetails;
	}
	public String getCertificateYearTextColorSLLstVwDetails() {
		return certificateYearTextColorSLLstVwDetails;
	}
	public void setCertificateYearTextColorSLLstVwDetails(
			String certificateYearTextColorSLLstVwDetails) {
		this.certificateYearTextColorSLLstVwDetails = certificateYearTextColorSLLstVwDetails;
	}
	public String getCertificateYearTextFontFamilySLLstVwDetails() {
		return certificateYearTextFontFamilySLLstVwDetails;
	}
	public void setCertificateYearTextFontFamilySLLstVwDetails(
			String certificateYearTextFontFamilySLLstVwDetails) {
		this.certificateYearTextFontFamilySLLstVwDetails = certificateYearTextFontFamilySLLstVwDetails;
	}
	public String getCertificateYearValueTextSizeSLLstVwDetails() {
		return certificateYearValueTextSizeSLLstVwDetails;
	}
	public void setCertificateYearValueTextSizeSLLstVwDetails(
			String certificateYearValueTextSizeSLLstVwDetails) {
		this.certificateYearValueTextSizeSLLstVwDetails = certificateYearValueTextSizeSLLstVwDetails;
	}
	public String getCertificateYearValueTextColorSLLstVwDetails() {
		return certificateYearValueTextColorSLLstVwDetails;
	}
	public void setCertificateYearValueTextColorSLLstVwDetails(
			String certificateYearValueTextColorSLLstVwDetails) {
		this.certificateYearValueTextColorSLLstVwDetails = certificateYearValueTextColorSLLstVwDetails;
	}
	public String getCertificateYearValueTextFontFamilySLLstVwDetails() {
		return certificateYearValueTextFontFamilySLLstVwDetails;
	}
	public void setCertificateYearValueTextFontFamilySLLstVwDetails(
			String certificateYearValueTextFontFamilySLLstVwDetails) {
		this.certificateYearValueTextFontFamilySLLstVwDetails = certificateYearValueTextFontFamilySLLstVwDetails;
	}
	/**
	 * ContentLabel Text and Value accessors.
	 */
	public String getContentLabelTextSizeSLLstVwDetails() {
		return contentLabelTextSizeSLLstVwDetails;
	}
	public void setContentLabelTextSizeSLLstVwDetails(
			String contentLabelTextSizeSLLstVwDetails) {
		this.contentLabelTextSizeSLLstVwDetails = contentLabelTextSizeSLLstVwDetails;
	}
	public String getContentLabelTextColorSLLstVwDetails() {
		return contentLabelTextColorSLLstVwDetails;
	}
	public void setContentLabelTextColorSLLstVwDetails(
			String contentLabelTextColorSLLstVwDetails) {
		this.contentLabelTextColorSLLstVwDetails = contentLabelTextColorSLLstVwDetails;
	}
	public String getContentLabelTextFontFamilySLLstVwDetails() {
		return contentLabelTextFontFamilySLLstVwDetails;
	}
	public void setContentLabelTextFontFamilySLLstVwDetails(
			String contentLabelTextFontFamilySLLstVwDetails) {
		this.contentLabelTextFontFamilySLLstVwDetails = contentLabelTextFontFamilySLLstVwDetails;
	}
	public String getContentLabelValueTextSizeSLLstVwDetails() {
		return contentLabelValueTextSizeSLLstVwDetails;
	}
	public void setContentLabelValueTextSizeSLLstVwDetails(
			String contentLabelValueTextSizeSLLstVwDetails) {
		this.contentLabelValueTextSizeSLLstVwDetails = contentLabelValueTextSizeSLLstVwDetails;
	}
	public String getContentLabelValueTextColorSLLstVwDetails() {
		return contentLabelValueTextColorSLLstVwDetails;
	}
	public void setContentLabelValueTextColorSLLstVwDetails(
			String contentLabelValueTextColorSLLstVwDetails) {
		this.contentLabelValueTextColorSLLstVwDetails = contentLabelValueTextColorSLLstVwDetails;
	}
	public String getContentLabelValueTextFontFamilySLLstVwDetails() {
		return contentLabelValueTextFontFamilySLLstVwDetails;
	}
	public void setContentLabelValueTextFontFamilySLLstVwDetails(
			String contentLabelValueTextFontFamilySLLstVwDetails) {
		this.contentLabelValueTextFontFamilySLLstVwDetails = contentLabelValueTextFontFamilySLLstVwDetails;
	}
	/**
	 * The two background colors of the suffixed block.
	 */
	public String getDetailSectionBackgroundColorSLLstVwDetails() {
		return detailSectionBackgroundColorSLLstVwDetails;
	}
	public void setDetailSectionBackgroundColorSLLstVwDetails(
			String detailSectionBackgroundColorSLLstVwDetails) {
		this.detailSectionBackgroundColorSLLstVwDetails = detailSectionBackgroundColorSLLstVwDetails;
	}
	public String getLocatorTabDescBackgroundColorSLLstVwDetails() {
		return locatorTabDescBackgroundColorSLLstVwDetails;
	}
	public void setLocatorTabDescBackgroundColorSLLstVwDetails(
			String locatorTabDescBackgroundColorSLLstVwDetails) {
		this.locatorTabDescBackgroundColorSLLstVwDetails = locatorTabDescBackgroundColorSLLstVwDetails;
	}
	/**
	 * Direction symbol font accessors.
	 */
	public String getDirectionSymbolFontNameSLLstVwDetails() {
		return directionSymbolFontNameSLLstVwDetails;
	}
	public void setDirectionSymbolFontNameSLLstVwDetails(
			String directionSymbolFontNameSLLstVwDetails) {
		this.directionSymbolFontNameSLLstVwDetails = directionSymbolFontNameSLLstVwDetails;
	}
	public String getDirectionSymbolFontSizeSLLstVwDetails() {
		return directionSymbolFontSizeSLLstVwDetails;
	}
	public void setDirectionSymbolFontSizeSLLstVwDetails(
			String directionSymbolFontSizeSLLstVwDetails) {
		this.directionSymbolFontSizeSLLstVwDetails = directionSymbolFontSizeSLLstVwDetails;
	}
	public String getDirectionSymbolFontColorSLLstVwDetails() {
		return directionSymbolFontColorSLLstVwDetails;
	}
	public void setDirectionSymbolFontColorSLLstVwDetails(
			String directionSymbolFontColorSLLstVwDetails) {
		this.directionSymbolFontColorSLLstVwDetails = directionSymbolFontColorSLLstVwDetails;
	}
	/**
	 * The doubled Get comes from the field name getDirectionTextSizeSLLstVwDetails. Introspection
	 * yields a property name equal to that field.
	 */
	public String getGetDirectionTextSizeSLLstVwDetails() {
		return getDirectionTextSizeSLLstVwDetails;
	}
	public void setGetDirectionTextSizeSLLstVwDetails(
			String getDirectionTextSizeSLLstVwDetails) {
		this.getDirectionTextSizeSLLstVwDetails = getDirectionTextSizeSLLstVwDetails;
	}
	public String getGetDirectionTextColorSLLstVwDetails() {
		return getDirectionTextColorSLLstVwDetails;
	}
	public void setGetDirectionTextColorSLLstVwDetails(
			String getDirectionTextColorSLLstVwDetails) {
		this.getDirectionTextColorSLLstVwDetails = getDirectionTextColorSLLstVwDetails;
	}
	public String getGetDirectionTextFontFamilySLLstVwDetails() {
		return getDirectionTextFontFamilySLLstVwDetails;
	}
	public void setGetDirectionTextFontFamilySLLstVwDetails(
			String getDirectionTextFontFamilySLLstVwDetails) {
		this.getDirectionTextFontFamilySLLstVwDetails = getDirectionTextFontFamilySLLstVwDetails;
	}
	/**
	 * The tl_ accessors keep the underscore and capitalize only the t, as in
	 * getTl_BackgroundColor. java.beans decapitalizes Tl_BackgroundColor back to
	 * tl_BackgroundColor, matching the field.
	 */
	public String getTl_BackgroundColor() {
		return tl_BackgroundColor;
	}
	public void setTl_BackgroundColor(String tl_BackgroundColor) {
		this.tl_BackgroundColor = tl_BackgroundColor;
	}
	public String getTl_txtEnterAddressSize() {
		return tl_txtEnterAddressSize;
	}
	public void setTl_txtEnterAddressSize(String tl_txtEnterAddressSize) {
		this.tl_txtEnterAddressSize = tl_txtEnterAddressSize;
	}
	public String getTl_txtEnterAddressColor() {
		return tl_txtEnterAddressColor;
	}
	public void setTl_txtEnterAddressColor(String tl_txtEnterAddressColor) {
		this.tl_txtEnterAddressColor = tl_txtEnterAddressColor;
	}
	public String getTl_txtEnterAddressFontFamily() {
		return tl_txtEnterAddressFontFamily;
	}
	public void setTl_txtEnterAddressFontFamily(String tl_txtEnterAddressFontFamily) {
		this.tl_txtEnterAddressFontFamily = tl_txtEnterAddressFontFamily;
	}
	public String getTl_locationEditTextSize() {
		return tl_locationEditTextSize;
	}
	public void setTl_locationEditTextSize(String tl_locationEditTextSize) {
		this.tl_locationEditTextSize = tl_locationEditTextSize;
	}
	public String getTl_locationEditTextColor() {
		return tl_locationEditTextColor;
	}
	public void setTl_locationEditTextColor(String tl_locationEditTextColor) {
		this.tl_locationEditTextColor = tl_locationEditTextColor;
	}
	public String getTl_locationEditTextFontFamily() {
		return tl_locationEditTextFontFamily;
	}
	public void setTl_locationEditTextFontFamily(
			String tl_locationEditTextFontFamily) {
		this.tl_locationEditTextFontFamily = tl_locationEditTextFontFamily;
	}
	/**
	 * tl_categoryText accessors, in the same early position as their fields.
	 */
	public String getTl_categoryTextSize() {
		return tl_categoryTextSize;
	}
	public void setTl_categoryTextSize(String tl_categoryTextSize) {
		this.tl_categoryTextSize = tl_categoryTextSize;
	}
	public String getTl_categoryTextColor() {
		return tl_categoryTextColor;
	}
	public void setTl_categoryTextColor(String tl_categoryTextColor) {
		this.tl_categoryTextColor = tl_categoryTextColor;
	}
	public String getTl_categoryTextFontFamily() {
		return tl_categoryTextFontFamily;
	}
	public void setTl_categoryTextFontFamily(String tl_categoryTextFontFamily) {
		this.tl_categoryTextFontFamily = tl_categoryTextFontFamily;
	}
	/**
	 * tl_compassSearch accessors. Unlike the unprefixed ones, the T after get is capitalized here.
	 */
	public String getTl_compassSearchFontName() {
		return tl_compassSearchFontName;
	}
	public void setTl_compassSearchFontName(String tl_compassSearchFontName) {
		this.tl_compassSearchFontName = tl_compassSearchFontName;
	}
	public String getTl_compassSearchFontSize() {
		return tl_compassSearchFontSize;
	}
	public void setTl_compassSearchFontSize(String tl_compassSearchFontSize) {
		this.tl_compassSearchFontSize = tl_compassSearchFontSize;
	}
	public String getTl_compassSearchFontColor() {
		return tl_compassSearchFontColor;
	}
	public void setTl_compassSearchFontColor(String tl_compassSearchFontColor) {
		this.tl_compassSearchFontColor = tl_compassSearchFontColor;
	}
	/**
	 * tl_brand accessors for all nine values.
	 */
	public String getTl_brandTextSize() {
		return tl_brandTextSize;
	}
	public void setTl_brandTextSize(String tl_brandTextSize) {
		this.tl_brandTextSize = tl_brandTextSize;
	}
	public String getTl_brandTextColor() {
		return tl_brandTextColor;
	}
	public void setTl_brandTextColor(String tl_brandTextColor) {
		this.tl_brandTextColor = tl_brandTextColor;
	}
	public String getTl_brandTextFontFamily() {
		return tl_brandTextFontFamily;
	}
	public void setTl_brandTextFontFamily(String tl_brandTextFontFamily) {
		this.tl_brandTextFontFamily = tl_brandTextFontFamily;
	}
	public String getTl_brandSpinnerTextSize() {
		return tl_brandSpinnerTextSize;
	}
	public void setTl_brandSpinnerTextSize(String tl_brandSpinnerTextSize) {
		this.tl_brandSpinnerTextSize = tl_brandSpinnerTextSize;
	}
	public String getTl_brandSpinnerTextColor() {
		return tl_brandSpinnerTextColor;
	}
	public void setTl_brandSpinnerTextColor(String tl_brandSpinnerTextColor) {
		this.tl_brandSpinnerTextColor = tl_brandSpinnerTextColor;
	}
	public String getTl_brandSpinnerTextFontFamily() {
		return tl_brandSpinnerTextFontFamily;
	}
	public void setTl_brandSpinnerTextFontFamily(
			String tl_brandSpinnerTextFontFamily) {
		this.tl_brandSpinnerTextFontFamily = tl_brandSpinnerTextFontFamily;
	}
	public String getTl_brandTypeFontName() {
		return tl_brandTypeFontName;
	}
	public void setTl_brandTypeFontName(String tl_brandTypeFontName) {
		this.tl_brandTypeFontName = tl_brandTypeFontName;
	}
	public String getTl_brandTypeFontSize() {
		return tl_brandTypeFontSize;
	}
	public void setTl_brandTypeFontSize(String tl_brandTypeFontSize) {
		this.tl_brandTypeFontSize = tl_brandTypeFontSize;
	}
	public String getTl_brandTypeFontColor() {
		return tl_brandTypeFontColor;
	}
	public void setTl_brandTypeFontColor(String tl_brandTypeFontColor) {
		this.tl_brandTypeFontColor = tl_brandTypeFontColor;
	}
	/**
	 * tl_entityType accessors for all nine values.
	 */
	public String getTl_entityTypeTextSize() {
		return tl_entityTypeTextSize;
	}
	public void setTl_entityTypeTextSize(String tl_entityTypeTextSize) {
		this.tl_entityTypeTextSize = tl_entityTypeTextSize;
	}
	public String getTl_entityTypeTextColor() {
		return tl_entityTypeTextColor;
	}
	public void setTl_entityTypeTextColor(String tl_entityTypeTextColor) {
		this.tl_entityTypeTextColor = tl_entityTypeTextColor;
	}
	public String getTl_entityTypeTextFontFamily() {
		return tl_entityTypeTextFontFamily;
	}
	public void setTl_entityTypeTextFontFamily(String tl_entityTypeTextFontFamily) {
		this.tl_entityTypeTextFontFamily = tl_entityTypeTextFontFamily;
	}
	public String getTl_entityTypeSpinnerTextSize() {
		return tl_entityTypeSpinnerTextSize;
	}
	public void setTl_entityTypeSpinnerTextSize(String tl_entityTypeSpinnerTextSize) {
		this.tl_entityTypeSpinnerTextSize = tl_entityTypeSpinnerTextSize;
	}
	public String getTl_entityTypeSpinnerTextColor() {
		return tl_entityTypeSpinnerTextColor;
	}
	public void setTl_entityTypeSpinnerTextColor(String tl_entityTypeSpinnerTextColor) {
		this.tl_entityTypeSpinnerTextColor = tl_entityTypeSpinnerTextColor;
	}
	public String getTl_entityTypeSpinnerTextFontFamily() {
		return tl_entityTypeSpinnerTextFontFamily;
	}
	public void setTl_entityTypeSpinnerTextFontFamily(
			String tl_entityTypeSpinnerTextFontFamily) {
		this.tl_entityTypeSpinnerTextFontFamily = tl_entityTypeSpinnerTextFontFamily;
	}
	public String getTl_entityTypeFontName() {
		return tl_entityTypeFontName;
	}
	public void setTl_entityTypeFontName(String tl_entityTypeFontName) {
		this.tl_entityTypeFontName = tl_entityTypeFontName;
	}
	public String getTl_entityTypeFontSize() {
		return tl_entityTypeFontSize;
	}
	public void setTl_entityTypeFontSize(String tl_entityTypeFontSize) {
		this.tl_entityTypeFontSize = tl_entityTypeFontSize;
	}
	public String getTl_entityTypeFontColor() {
		return tl_entityTypeFontColor;
	}
	public void setTl_entityTypeFontColor(String tl_entityTypeFontColor) {
		this.tl_entityTypeFontColor = tl_entityTypeFontColor;
	}
	/**
	 * tl_categoryEdit and tl_categoryType accessors, the second half of the tl_ category stem.
	 */
	public String getTl_categoryEditTextSize() {
		return tl_categoryEditTextSize;
	}
	public void setTl_categoryEditTextSize(String tl_categoryEditTextSize) {
		this.tl_categoryEditTextSize = tl_categoryEditTextSize;
	}
	public String getTl_categoryEditTextColor() {
		return tl_categoryEditTextColor;
	}
	public void setTl_categoryEditTextColor(String tl_categoryEditTextColor) {
		this.tl_categoryEditTextColor = tl_categoryEditTextColor;
	}
	public String getTl_categoryEditTextFontFamily() {
		return tl_categoryEditTextFontFamily;
	}
	public void setTl_categoryEditTextFontFamily(
			String tl_categoryEditTextFontFamily) {
		this.tl_categoryEditTextFontFamily = tl_categoryEditTextFontFamily;
	}
	public String getTl_categoryTypeFontName() {
		return tl_categoryTypeFontName;
	}
	public void setTl_categoryTypeFontName(String tl_categoryTypeFontName) {
		this.tl_categoryTypeFontName = tl_categoryTypeFontName;
	}
	public String getTl_categoryTypeFontSize() {
		return tl_categoryTypeFontSize;
	}
	public void setTl_categoryTypeFontSize(String tl_categoryTypeFontSize) {
		this.tl_categoryTypeFontSize = tl_categoryTypeFontSize;
	}
	public String getTl_categoryTypeFontColor() {
		return tl_categoryTypeFontColor;
	}
	public void setTl_categoryTypeFontColor(String tl_categoryTypeFontColor) {
		this.tl_categoryTypeFontColor = tl_categoryTypeFontColor;
	}
	/**
	 * tl_model accessors for all nine values.
	 */
	public String getTl_modelTextSize() {
		return tl_modelTextSize;
	}
	public void setTl_modelTextSize(String tl_modelTextSize) {
		this.tl_modelTextSize = tl_modelTextSize;
	}
	public String getTl_modelTextColor() {
		return tl_modelTextColor;
	}
	public void setTl_modelTextColor(String tl_modelTextColor) {
		this.tl_modelTextColor = tl_modelTextColor;
	}
	public String getTl_modelTextFontFamily() {
		return tl_modelTextFontFamily;
	}
	public void setTl_modelTextFontFamily(String tl_modelTextFontFamily) {
		this.tl_modelTextFontFamily = tl_modelTextFontFamily;
	}
	public String getTl_modelEditTextSize() {
		return tl_modelEditTextSize;
	}
	public void setTl_modelEditTextSize(String tl_modelEditTextSize) {
		this.tl_modelEditTextSize = tl_modelEditTextSize;
	}
	public String getTl_modelEditTextColor() {
		return tl_modelEditTextColor;
	}
	public void setTl_modelEditTextColor(String tl_modelEditTextColor) {
		this.tl_modelEditTextColor = tl_modelEditTextColor;
	}
	public String getTl_modelEditTextFontFamily() {
		return tl_modelEditTextFontFamily;
	}
	public void setTl_modelEditTextFontFamily(String tl_modelEditTextFontFamily) {
		this.tl_modelEditTextFontFamily = tl_modelEditTextFontFamily;
	}
	public String getTl_modelTypeFontName() {
		return tl_modelTypeFontName;
	}
	public void setTl_modelTypeFontName(String tl_modelTypeFontName) {
		this.tl_modelTypeFontName = tl_modelTypeFontName;
	}
	public String getTl_modelTypeFontSize() {
		return tl_modelTypeFontSize;
	}
	public void setTl_modelTypeFontSize(String tl_modelTypeFontSize) {
		this.tl_modelTypeFontSize = tl_modelTypeFontSize;
	}
	public String getTl_modelTypeFontColor() {
		return tl_modelTypeFontColor;
	}
	public void setTl_modelTypeFontColor(String tl_modelTypeFontColor) {
		this.tl_modelTypeFontColor = tl_modelTypeFontColor;
	}
	/**
	 * tl_radius and tl_seekValue accessors.
	 */
	public String getTl_radiusTextSize() {
		return tl_radiusTextSize;
	}
	public void setTl_radiusTextSize(String tl_radiusTextSize) {
		this.tl_radiusTextSize = tl_radiusTextSize;
	}
	public String getTl_radiusTextColor() {
		return tl_radiusTextColor;
	}
	public void setTl_radiusTextColor(String tl_radiusTextColor) {
		this.tl_radiusTextColor = tl_radiusTextColor;
	}
	public String getTl_radiusTextFontFamily() {
		return tl_radiusTextFontFamily;
	}
	public void setTl_radiusTextFontFamily(String tl_radiusTextFontFamily) {
		this.tl_radiusTextFontFamily = tl_radiusTextFontFamily;
	}
	public String getTl_seekValueTextSize() {
		return tl_seekValueTextSize;
	}
	public void setTl_seekValueTextSize(String tl_seekValueTextSize) {
		this.tl_seekValueTextSize = tl_seekValueTextSize;
	}
	public String getTl_seekValueTextColor() {
		return tl_seekValueTextColor;
	}
	public void setTl_seekValueTextColor(String tl_seekValueTextColor) {
		this.tl_seekValueTextColor = tl_seekValueTextColor;
	}
	public String getTl_seekValueTextFontFamily() {
		return tl_seekValueTextFontFamily;
	}
	public void setTl_seekValueTextFontFamily(String tl_seekValueTextFontFamily) {
		this.tl_seekValueTextFontFamily = tl_seekValueTextFontFamily;
	}
	/**
	 * The prefix puts Tl_ between get and the field's own get, giving getTl_getLocationsTextSize.
	 * That is unlike the doubled Get of the unprefixed version.
	 */
	public String getTl_getLocationsTextSize() {
		return tl_getLocationsTextSize;
	}
	public void setTl_getLocationsTextSize(String tl_getLocationsTextSize) {
		this.tl_getLocationsTextSize = tl_getLocationsTextSize;
	}
	public String getTl_getLocationsTextColor() {
		return tl_getLocationsTextColor;
	}
	public void setTl_getLocationsTextColor(String tl_getLocationsTextColor) {
		this.tl_getLocationsTextColor = tl_getLocationsTextColor;
	}
	public String getTl_getLocationsTextFontFamily() {
		return tl_getLocationsTextFontFamily;
	}
	public void setTl_getLocationsTextFontFamily(
			String tl_getLocationsTextFontFamily) {
		this.tl_getLocationsTextFontFamily = tl_getLocationsTextFontFamily;
	}
	/**
	 * recentLocationId and recentLocationIdDetails accessors.
	 */
	public String getRecentLocationIdTextSize() {
		return recentLocationIdTextSize;
	}
	public void setRecentLocationIdTextSize(String recentLocationIdTextSize) {
		this.recentLocationIdTextSize = recentLocationIdTextSize;
	}
	public String getRecentLocationIdTextColor() {
		return recentLocationIdTextColor;
	}
	public void setRecentLocationIdTextColor(String recentLocationIdTextColor) {
		this.recentLocationIdTextColor = recentLocationIdTextColor;
	}
	public String getRecentLocationIdTextFontFamily() {
		return recentLocationIdTextFontFamily;
	}
	public void setRecentLocationIdTextFontFamily(
			String recentLocationIdTextFontFamily) {
		this.recentLocationIdTextFontFamily = recentLocationIdTextFontFamily;
	}
	public String getRecentLocationIdDetailsTextSize() {
		return recentLocationIdDetailsTextSize;
	}
	public void setRecentLocationIdDetailsTextSize(
			String recentLocationIdDetailsTextSize) {
		this.recentLocationIdDetailsTextSize = recentLocationIdDetailsTextSize;
	}
	public String getRecentLocationIdDetailsTextColor() {
		return recentLocationIdDetailsTextColor;
	}
	public void setRecentLocationIdDetailsTextColor(
			String recentLocationIdDetailsTextColor) {
		this.recentLocationIdDetailsTextColor = recentLocationIdDetailsTextColor;
	}
	public String getRecentLocationIdDetailsTextFontFamily() {
		return recentLocationIdDetailsTextFontFamily;
	}
	public void setRecentLocationIdDetailsTextFontFamily(
			String recentLocationIdDetailsTextFontFamily) {
		this.recentLocationIdDetailsTextFontFamily = recentLocationIdDetailsTextFontFamily;
	}
	/**
	 * ab_ accessors, for the four icon font triples and the title text triple.
	 */
	public String getAb_backArrowFontName() {
		return ab_backArrowFontName;
	}
	public void setAb_backArrowFontName(String ab_backArrowFontName) {
		this.ab_backArrowFontName = ab_backArrowFontName;
	}
	public String getAb_backArrowFontSize() {
		return ab_backArrowFontSize;
	}
	public void setAb_backArrowFontSize(String ab_backArrowFontSize) {
		this.ab_backArrowFontSize = ab_backArrowFontSize;
	}
	public String getAb_backArrowFontColor() {
		return ab_backArrowFontColor;
	}
	public void setAb_backArrowFontColor(String ab_backArrowFontColor) {
		this.ab_backArrowFontColor = ab_backArrowFontColor;
	}
	public String getAb_iconListFontName() {
		return ab_iconListFontName;
	}
	public void setAb_iconListFontName(String ab_iconListFontName) {
		this.ab_iconListFontName = ab_iconListFontName;
	}
	public String getAb_iconListFontSize() {
		return ab_iconListFontSize;
	}
	public void setAb_iconListFontSize(String ab_iconListFontSize) {
		this.ab_iconListFontSize = ab_iconListFontSize;
	}
	public String getAb_iconListFontColor() {
		return ab_iconListFontColor;
	}
	public void setAb_iconListFontColor(String ab_iconListFontColor) {
		this.ab_iconListFontColor = ab_iconListFontColor;
	}
	public String getAb_titleTextSize() {
		return ab_titleTextSize;
	}
	public void setAb_titleTextSize(String ab_titleTextSize) {
		this.ab_titleTextSize = ab_titleTextSize;
	}
	public String getAb_titleTextColor() {
		return ab_titleTextColor;
	}
	public void setAb_titleTextColor(String ab_titleTextColor) {
		this.ab_titleTextColor = ab_titleTextColor;
	}
	public String getAb_titleTextFontFamily() {
		return ab_titleTextFontFamily;
	}
	public void setAb_titleTextFontFamily(String ab_titleTextFontFamily) {
		this.ab_titleTextFontFamily = ab_titleTextFontFamily;
	}
	public String getAb_iconMapFontName() {
		return ab_iconMapFontName;
	}
	public void setAb_iconMapFontName(String ab_iconMapFontName) {
		this.ab_iconMapFontName = ab_iconMapFontName;
	}
	public String getAb_iconMapFontSize() {
		return ab_iconMapFontSize;
	}
	public void setAb_iconMapFontSize(String ab_iconMapFontSize) {
		this.ab_iconMapFontSize = ab_iconMapFontSize;
	}
	public String getAb_iconMapFontColor() {
		return ab_iconMapFontColor;
	}
	public void setAb_iconMapFontColor(String ab_iconMapFontColor) {
		this.ab_iconMapFontColor = ab_iconMapFontColor;
	}
	public String getAb_iconCompassFontName() {
		return ab_iconCompassFontName;
	}
	public void setAb_iconCompassFontName(String ab_iconCompassFontName) {
		this.ab_iconCompassFontName = ab_iconCompassFontName;
	}
	public String getAb_iconCompassFontSize() {
		return ab_iconCompassFontSize;
	}
	public void setAb_iconCompassFontSize(String ab_iconCompassFontSize) {
		this.ab_iconCompassFontSize = ab_iconCompassFontSize;
	}
	public String getAb_iconCompassFontColor() {
		return ab_iconCompassFontColor;
	}
	public void setAb_iconCompassFontColor(String ab_iconCompassFontColor) {
		this.ab_iconCompassFontColor = ab_iconCompassFontColor;
	}
	/**
	 * markerInfo_ accessors, including the background value whose name lacks a Color suffix.
	 */
	public String getMarkerInfo_iconInfoFontName() {
		return markerInfo_iconInfoFontName;
	}
	public void setMarkerInfo_iconInfoFontName(String markerInfo_iconInfoFontName) {
		this.markerInfo_iconInfoFontName = markerInfo_iconInfoFontName;
	}
	public String getMarkerInfo_iconInfoFontSize() {
		return markerInfo_iconInfoFontSize;
	}
	public void setMarkerInfo_iconInfoFontSize(String markerInfo_iconInfoFontSize) {
		this.markerInfo_iconInfoFontSize = markerInfo_iconInfoFontSize;
	}
	public String getMarkerInfo_iconInfoFontColor() {
		return markerInfo_iconInfoFontColor;
	}
	public void setMarkerInfo_iconInfoFontColor(String markerInfo_iconInfoFontColor) {
		this.markerInfo_iconInfoFontColor = markerInfo_iconInfoFontColor;
	}
	public String getMarkerInfo_locationIdSize() {
		return markerInfo_locationIdSize;
	}
	public void setMarkerInfo_locationIdSize(String markerInfo_locationIdSize) {
		this.markerInfo_locationIdSize = markerInfo_locationIdSize;
	}
	public String getMarkerInfo_locationIdColor() {
		return markerInfo_locationIdColor;
	}
	public void setMarkerInfo_locationIdColor(String markerInfo_locationIdColor) {
		this.markerInfo_locationIdColor = markerInfo_locationIdColor;
	}
	public String getMarkerInfo_locationIdFontFamily() {
		return markerInfo_locationIdFontFamily;
	}
	public void setMarkerInfo_locationIdFontFamily(
			String markerInfo_locationIdFontFamily) {
		this.markerInfo_locationIdFontFamily = markerInfo_locationIdFontFamily;
	}
	public String getMarkerInfo_markerInfoBackground() {
		return markerInfo_markerInfoBackground;
	}
	public void setMarkerInfo_markerInfoBackground(
			String markerInfo_markerInfoBackground) {
		this.markerInfo_markerInfoBackground = markerInfo_markerInfoBackground;
	}
	/**
	 * sl_ serial accessors: txtEnterSerial, then etSerialnumber.
	 */
	public String getSl_txtEnterSerialSize() {
		return sl_txtEnterSerialSize;
	}
	public void setSl_txtEnterSerialSize(String sl_txtEnterSerialSize) {
		this.sl_txtEnterSerialSize = sl_txtEnterSerialSize;
	}
	public String getSl_txtEnterSerialColor() {
		return sl_txtEnterSerialColor;
	}
	public void setSl_txtEnterSerialColor(String sl_txtEnterSerialColor) {
		this.sl_txtEnterSerialColor = sl_txtEnterSerialColor;
	}
	public String getSl_txtEnterSerialFontFamily() {
		return sl_txtEnterSerialFontFamily;
	}
	public void setSl_txtEnterSerialFontFamily(String sl_txtEnterSerialFontFamily) {
		this.sl_txtEnterSerialFontFamily = sl_txtEnterSerialFontFamily;
	}
	public String getSl_etSerialnumberSize() {
		return sl_etSerialnumberSize;
	}
	public void setSl_etSerialnumberSize(String sl_etSerialnumberSize) {
		this.sl_etSerialnumberSize = sl_etSerialnumberSize;
	}
	public String getSl_etSerialnumberColor() {
		return sl_etSerialnumberColor;
	}
	public void setSl_etSerialnumberColor(String sl_etSerialnumberColor) {
		this.sl_etSerialnumberColor = sl_etSerialnumberColor;
	}
	public String getSl_etSerialnumberFontFamily() {
		return sl_etSerialnumberFontFamily;
	}
	public void setSl_etSerialnumberFontFamily(String sl_etSerialnumberFontFamily) {
		this.sl_etSerialnumberFontFamily = sl_etSerialnumberFontFamily;
	}
	/**
	 * sl_ scanSerialNumber and searchListSerial font accessors. The capital N in scanSerialNumber
	 * differs from etSerialnumber above.
	 */
	public String getSl_scanSerialNumberFontName() {
		return sl_scanSerialNumberFontName;
	}
	public void setSl_scanSerialNumberFontName(String sl_scanSerialNumberFontName) {
		this.sl_scanSerialNumberFontName = sl_scanSerialNumberFontName;
	}
	public String getSl_scanSerialNumberFontSize() {
		return sl_scanSerialNumberFontSize;
	}
	public void setSl_scanSerialNumberFontSize(String sl_scanSerialNumberFontSize) {
		this.sl_scanSerialNumberFontSize = sl_scanSerialNumberFontSize;
	}
	public String getSl_scanSerialNumberFontColor() {
		return sl_scanSerialNumberFontColor;
	}
	public void setSl_scanSerialNumberFontColor(String sl_scanSerialNumberFontColor) {
		this.sl_scanSerialNumberFontColor = sl_scanSerialNumberFontColor;
	}
	public String getSl_searchListSerialFontName() {
		return sl_searchListSerialFontName;
	}
	public void setSl_searchListSerialFontName(String sl_searchListSerialFontName) {
		this.sl_searchListSerialFontName = sl_searchListSerialFontName;
	}
	public String getSl_searchListSerialFontSize() {
		return sl_searchListSerialFontSize;
	}
	public void setSl_searchListSerialFontSize(String sl_searchListSerialFontSize) {
		this.sl_searchListSerialFontSize = sl_searchListSerialFontSize;
	}
	public String getSl_searchListSerialFontColor() {
		return sl_searchListSerialFontColor;
	}
	public void setSl_searchListSerialFontColor(String sl_searchListSerialFontColor) {
		this.sl_searchListSerialFontColor = sl_searchListSerialFontColor;
	}
	/**
	 * tl_ serial accessors, mirroring the sl_ ones with separate fields.
	 */
	public String getTl_txtEnterSerialSize() {
		return tl_txtEnterSerialSize;
	}
	public void setTl_txtEnterSerialSize(String tl_txtEnterSerialSize) {
		this.tl_txtEnterSerialSize = tl_txtEnterSerialSize;
	}
	public String getTl_txtEnterSerialColor() {
		return tl_txtEnterSerialColor;
	}
	public void setTl_txtEnterSerialColor(String tl_txtEnterSerialColor) {
		this.tl_txtEnterSerialColor = tl_txtEnterSerialColor;
	}
	public String getTl_txtEnterSerialFontFamily() {
		return tl_txtEnterSerialFontFamily;
	}
	public void setTl_txtEnterSerialFontFamily(String tl_txtEnterSerialFontFamily) {
		this.tl_txtEnterSerialFontFamily = tl_txtEnterSerialFontFamily;
	}
	public String getTl_etSerialnumberSize() {
		return tl_etSerialnumberSize;
	}
	public void setTl_etSerialnumberSize(String tl_etSerialnumberSize) {
		this.tl_etSerialnumberSize = tl_etSerialnumberSize;
	}
	public String getTl_etSerialnumberColor() {
		return tl_etSerialnumberColor;
	}
	public void setTl_etSerialnumberColor(String tl_etSerialnumberColor) {
		this.tl_etSerialnumberColor = tl_etSerialnumberColor;
	}
	public String getTl_etSerialnumberFontFamily() {
		return tl_etSerialnumberFontFamily;
	}
	public void setTl_etSerialnumberFontFamily(String tl_etSerialnumberFontFamily) {
		this.tl_etSerialnumberFontFamily = tl_etSerialnumberFontFamily;
	}
	public String getTl_scanSerialNumberFontName() {
		return tl_scanSerialNumberFontName;
	}
	public void setTl_scanSerialNumberFontName(String tl_scanSerialNumberFontName) {
		this.tl_scanSerialNumberFontName = tl_scanSerialNumberFontName;
	}
	public String getTl_scanSerialNumberFontSize() {
		return tl_scanSerialNumberFontSize;
	}
	public void setTl_scanSerialNumberFontSize(String tl_scanSerialNumberFontSize) {
		this.tl_scanSerialNumberFontSize = tl_scanSerialNumberFontSize;
	}
	public String getTl_scanSerialNumberFontColor() {
		return tl_scanSerialNumberFontColor;
	}
	public void setTl_scanSerialNumberFontColor(String tl_scanSerialNumberFontColor) {
		this.tl_scanSerialNumberFontColor = tl_scanSerialNumberFontColor;
	}
	public String getTl_searchListSerialFontName() {
		return tl_searchListSerialFontName;
	}
	public void setTl_searchListSerialFontName(String tl_searchListSerialFontName) {
		this.tl_searchListSerialFontName = tl_searchListSerialFontName;
	}
	public String getTl_searchListSerialFontSize() {
		return tl_searchListSerialFontSize;
	}
	public void setTl_searchListSerialFontSize(String tl_searchListSerialFontSize) {
		this.tl_searchListSerialFontSize = tl_searchListSerialFontSize;
	}
	public String getTl_searchListSerialFontColor() {
		return tl_searchListSerialFontColor;
	}
	public void setTl_searchListSerialFontColor(String tl_searchListSerialFontColor) {
		this.tl_searchListSerialFontColor = tl_searchListSerialFontColor;
	}
	/**
	 * btnServiceLocator text accessors.
	 */
	public String getBtnServiceLocatorTextSize() {
		return btnServiceLocatorTextSize;
	}
	public void setBtnServiceLocatorTextSize(String btnServiceLocatorTextSize) {
		this.btnServiceLocatorTextSize = btnServiceLocatorTextSize;
	}
	public String getBtnServiceLocatorTextColor() {
		return btnServiceLocatorTextColor;
	}
	public void setBtnServiceLocatorTextColor(String btnServiceLocatorTextColor) {
		this.btnServiceLocatorTextColor = btnServiceLocatorTextColor;
	}
	public String getBtnServiceLocatorTextFontFamily() {
		return btnServiceLocatorTextFontFamily;
	}
	public void setBtnServiceLocatorTextFontFamily(
			String btnServiceLocatorTextFontFamily) {
		this.btnServiceLocatorTextFontFamily = btnServiceLocatorTextFontFamily;
	}
	/**
	 * ov_info font accessors. They do not read or write any overView field.
	 */
	public String getOv_infoFontName() {
		return ov_infoFontName;
	}
	public void setOv_infoFontName(String ov_infoFontName) {
		this.ov_infoFontName = ov_infoFontName;
	}
	public String getOv_infoFontSize() {
		return ov_infoFontSize;
	}
	public void setOv_infoFontSize(String ov_infoFontSize) {
		this.ov_infoFontSize = ov_infoFontSize;
	}
	public String getOv_infoFontColor() {
		return ov_infoFontColor;
	}
	public void setOv_infoFontColor(String ov_infoFontColor) {
		this.ov_infoFontColor = ov_infoFontColor;
	}
	/**
	 * Accessors for the general button background color.
	 */
	public String getBtnBackgroundColor() {
		return btnBackgroundColor;
	}
	public void setBtnBackgroundColor(String btnBackgroundColor) {
		this.btnBackgroundColor = btnBackgroundColor;
	}
	/**
	 * sl_ iconUserCheck font accessors.
	 */
	public String getSl_iconUserCheckFontName() {
		return sl_iconUserCheckFontName;
	}
	public void setSl_iconUserCheckFontName(String sl_iconUserCheckFontName) {
		this.sl_iconUserCheckFontName = sl_iconUserCheckFontName;
	}
	public String getSl_iconUserCheckFontSize() {
		return sl_iconUserCheckFontSize;
	}
	public void setSl_iconUserCheckFontSize(String sl_iconUserCheckFontSize) {
		this.sl_iconUserCheckFontSize = sl_iconUserCheckFontSize;
	}
	public String getSl_iconUserCheckFontColor() {
		return sl_iconUserCheckFontColor;
	}
	public void setSl_iconUserCheckFontColor(String sl_iconUserCheckFontColor) {
		this.sl_iconUserCheckFontColor = sl_iconUserCheckFontColor;
	}
	/**
	 * tl_ iconUserCheck font accessors, the last pair in the class. As with every setter here, the
	 * value is stored as given, without trimming or checks.
	 */
	public String getTl_iconUserCheckFontName() {
		return tl_iconUserCheckFontName;
	}
	public void setTl_iconUserCheckFontName(String tl_iconUserCheckFontName) {
		this.tl_iconUserCheckFontName = tl_iconUserCheckFontName;
	}
	public String getTl_iconUserCheckFontSize() {
		return tl_iconUserCheckFontSize;
	}
	public void setTl_iconUserCheckFontSize(String tl_iconUserCheckFontSize) {
		this.tl_iconUserCheckFontSize = tl_iconUserCheckFontSize;
	}
	public String getTl_iconUserCheckFontColor() {
		return tl_iconUserCheckFontColor;
	}
	public void setTl_iconUserCheckFontColor(String tl_iconUserCheckFontColor) {
		this.tl_iconUserCheckFontColor = tl_iconUserCheckFontColor;
	}
}
