/*
 * Carries styling, caption text and image names for a home list view, plus one TTF name per kind
 * of smart block, on top of MZBrandCommon. Every value is a String that the accessors pass through
 * untouched: getters return the field, setters replace it, and nothing is parsed, defaulted or
 * validated. Some fields are private and reachable only through accessors, while the rest are
 * public and can also be assigned directly. In both cases the stored value is what the next reader
 * sees.
 */
package com.selvimex.domain.branding;

public class MZHomeListBrandProperties extends MZBrandCommon{

	/**
	 * The grid and counter fields are private, so their accessors below are the only way other
	 * classes reach them.
	 */
	private String gridViewBGColor;
	private String gridViewBGImge;
	/**
	 * The counter settings split into a counterCircle trio, which adds a TTF name to color and
	 * size, and a counterValue pair that has only color and size.
	 */
	private String counterCircleTTFName;
	private String counterCircleTTFColor;
	private String counterCircleTTFSize;
	private String counterValueColor;
	private String counterValueSize;
	/**
	 * From here to bg_notReady the fields are public, so a direct write and a setter call have the
	 * same effect.
	 */
	public String product360_logo;	
	public String modelSerialFormValueColor;
	public String statusColor;
	public String primCaptFontColor;
	public String secondaryCaptFontColor;
	/**
	 * The caption color fields use the prefixes primCapt and secondaryCapt, while size and style
	 * use primCapt and secCapt; the accessors follow the field names exactly, so search by the
	 * full field name.
	 */
	public String primCaptFontSize;
	public String secCaptFontSize;
	public String primCaptFontStyle;
	public String secCaptFontStyle;
	/**
	 * The four lbl*Caption values are stored the same way as the styling ones; this class does not
	 * pair them with any size or color field.
	 */
	public String lblModelCaption;
	public String lblSerialCaption;
	public String lblFormTypeCaption;
	public String lblModifiedByCaption;
	/**
	 * The *ImgName fields store image names only; nothing here loads them or checks that the named
	 * image exists.
	 */
	public String downloadImgName;
	public String syncImgName;
	public String editedSyncImgName;
	public String callImgName;
	public String timeImgName;
	/**
	 * The three bg_ fields are separate values with no link between them; this class does not
	 * choose which one applies.
	 */
	public String bg_withErrors;
	public String bg_complete;
	public String bg_notReady;
	
	/**
	 * Only one TTF color and size and one name color and size are kept for smart blocks, while the
	 * per-block fields below store TTF names only.
	 */
	private String smartblockTTFColor;
	private String smartblockTTFSize;
	private String smartblockNameColor;
	private String smartblockNameSize;
	
	/**
	 * One TTF name per block kind, thirteen in all; nothing maps kinds to names by key, so adding
	 * a kind means a new field plus its getter and setter.
	 */
	private String sb_TTFNameInspection;
	private String sb_TTFNameAdvancedInspection;
	private String sb_TTFNamePartsOrder;
	private String sb_TTFNameParts;
	private String sb_TTFNameLocator;
	private String sb_TTFNameSupport;
	private String sb_TTFNameService;
	private String sb_TTFNameWarranty;	
	private String sb_TTFNameRegistration;
	private String sb_TTFNameOffers;
	private String sb_TTFNameRatings;
	private String sb_TTFNamePartsCatalog;
	private String sb_TTFNameKnowledge;
	
	
	/**
	 * The smart block accessors come first and in a different order from the fields; the order has
	 * no effect, as each pair touches only its own field.
	 */
	public String getSb_TTFNamePartsCatalog() {
		return sb_TTFNamePartsCatalog;
	}
	/**
	 * Under the JavaBeans naming rule this getter and setter define the property
	 * sb_TTFNamePartsCatalog, matching the field name, because the lowercase second letter lets
	 * the first letter be lowered.
	 */
	public void setSb_TTFNamePartsCatalog(String sb_TTFNamePartsCatalog) {
		this.sb_TTFNamePartsCatalog = sb_TTFNamePartsCatalog;
	}
	public String getSb_TTFNameRegistration() {
		return sb_TTFNameRegistration;
	}
	public void setSb_TTFNameRegistration(String sb_TTFNameRegistration) {
		this.sb_TTFNameRegistration = sb_TTFNameRegistration;
	}
	public String getSb_TTFNameInspection() {
		return sb_TTFNameInspection;
	}
	public void setSb_TTFNameInspection(String sb_TTFNameInspection) {
		this.sb_TTFNameInspection = sb_TTFNameInspection;
	}
	public String getSb_TTFNameAdvancedInspection() {
		return sb_TTFNameAdvancedInspection;
	}
	public void setSb_TTFNameAdvancedInspection(String sb_TTFNameAdvancedInspection) {
		this.sb_TTFNameAdvancedInspection = sb_TTFNameAdvancedInspection;
	}
	public String getSb_TTFNamePartsOrder() {
		return sb_TTFNamePartsOrder;
	}
	public void setSb_TTFNamePartsOrder(String sb_TTFNamePartsOrder) {
		this.sb_TTFNamePartsOrder = sb_TTFNamePartsOrder;
	}
	public String getSb_TTFNameParts() {
		return sb_TTFNameParts;
	}
	public void setSb_TTFNameParts(String sb_TTFNameParts) {
		this.sb_TTFNameParts = sb_TTFNameParts;
	}
	public String getSb_TTFNameLocator() {
		return sb_TTFNameLocator;
	}
	public void setSb_TTFNameLocator(String sb_TTFNameLocator) {
		this.sb_TTFNameLocator = sb_TTFNameLocator;
	}
	public String getSb_TTFNameSupport() {
		return sb_TTFNameSupport;
	}
	public void setSb_TTFNameSupport(String sb_TTFNameSupport) {
		this.sb_TTFNameSupport = sb_TTFNameSupport;
	}
	public String getSb_TTFNameService() {
		return sb_TTFNameService;
	}
	public void setSb_TTFNameService(String sb_TTFNameService) {
		this.sb_TTFNameService = sb_TTFNameService;
	}
	public String getSb_TTFNameWarranty() {
		return sb_TTFNameWarranty;
	}
	public void setSb_TTFNameWarranty(String sb_TTFNameWarranty) {
		this.sb_TTFNameWarranty = sb_TTFNameWarranty;
	}
	public String getSb_TTFNameOffers() {
		return sb_TTFNameOffers;
	}
	public void setSb_TTFNameOffers(String sb_TTFNameOffers) {
		this.sb_TTFNameOffers = sb_TTFNameOffers;
	}
	public String getSb_TTFNameRatings() {
		return sb_TTFNameRatings;
	}
	public void setSb_TTFNameRatings(String sb_TTFNameRatings) {
		this.sb_TTFNameRatings = sb_TTFNameRatings;
	}
	public String getSb_TTFNameKnowledge() {
		return sb_TTFNameKnowledge;
	}
	public void setSb_TTFNameKnowledge(String sb_TTFNameKnowledge) {
		this.sb_TTFNameKnowledge = sb_TTFNameKnowledge;
	}
	/**
	 * The background color and image are independent, so both may be set and this class does not
	 * say which one wins.
	 */
	public String getGridViewBGColor() {
		return gridViewBGColor;
	}
	public void setGridViewBGColor(String gridViewBGColor) {
		this.gridViewBGColor = gridViewBGColor;
	}
	public String getGridViewBGImge() {
		return gridViewBGImge;
	}
	public void setGridViewBGImge(String gridViewBGImge) {
		this.gridViewBGImge = gridViewBGImge;
	}
	/**
	 * The circle TTF name, color and size are stored separately, so changing one leaves the others
	 * as they were.
	 */
	public String getCounterCircleTTFName() {
		return counterCircleTTFName;
	}
	public void setCounterCircleTTFName(String counterCircleTTFName) {
		this.counterCircleTTFName = counterCircleTTFName;
	}
	public String getCounterCircleTTFColor() {
		return counterCircleTTFColor;
	}
	public void setCounterCircleTTFColor(String counterCircleTTFColor) {
		this.counterCircleTTFColor = counterCircleTTFColor;
	}
	public String getCounterCircleTTFSize() {
		return counterCircleTTFSize;
	}
	public void setCounterCircleTTFSize(String counterCircleTTFSize) {
		this.counterCircleTTFSize = counterCircleTTFSize;
	}
	public String getCounterValueColor() {
		return counterValueColor;
	}
	public void setCounterValueColor(String counterValueColor) {
		this.counterValueColor = counterValueColor;
	}
	public String getCounterValueSize() {
		return counterValueSize;
	}
	public void setCounterValueSize(String counterValueSize) {
		this.counterValueSize = counterValueSize;
	}
	public String getSmartblockTTFColor() {
		return smartblockTTFColor;
	}
	public void setSmartblockTTFColor(String smartblockTTFColor) {
		this.smartblockTTFColor = smartblockTTFColor;
	}
	public String getSmartblockTTFSize() {
		return smartblockTTFSize;
	}
	public void setSmartblockTTFSize(String smartblockTTFSize) {
		this.smartblockTTFSize = smartblockTTFSize;
	}
	public String getSmartblockNameColor() {
		return smartblockNameColor;
	}
	public void setSmartblockNameColor(String smartblockNameColor) {
		this.smartblockNameColor = smartblockNameColor;
	}
	public String getSmartblockNameSize() {
		return smartblockNameSize;
	}
	public void setSmartblockNameSize(String smartblockNameSize) {
		this.smartblockNameSize = smartblockNameSize;
	}
	/**
	 * Each status background setter takes any string, and a null argument simply clears the value.
	 */
	public String getBg_withErrors() {
		return bg_withErrors;
	}
	public void setBg_withErrors(String bg_withErrors) {
		this.bg_withErrors = bg_withErrors;
	}
	public String getBg_complete() {
		return bg_complete;
	}
	public void setBg_complete(String bg_complete) {
		this.bg_complete = bg_complete;
	}
	public String getBg_notReady() {
		return bg_notReady;
	}
	public void setBg_notReady(String bg_notReady) {
		this.bg_notReady = bg_notReady;
	}
	/**
	 * Accessors for the public fields follow; they add nothing to a direct field read or write.
	 */
	public String getProduct360_logo() {
		return product360_logo;
	}
	public void setProduct360_logo(String product360_logo) {
		this.product360_logo = product360_logo;
	}
	public String getModelSerialFormValueColor() {
		return modelSerialFormValueColor;
	}
	public void setModelSerialFormValueColor(String modelSerialFormValueColor) {
		this.modelSerialFormValueColor = modelSerialFormValueColor;
	}
	/**
	 * These accessors are in a different order from the fields, with status color between the
	 * primary and secondary caption colors; each still reads and writes only its own field.
	 */
	public String getPrimCaptFontColor() {
		return primCaptFontColor;
	}
	public void setPrimCaptFontColor(String primCaptFontColor) {
		this.primCaptFontColor = primCaptFontColor;
	}
	public String getStatusColor() {
		return statusColor;
	}
	public void setStatusColor(String statusColor) {
		this.statusColor = statusColor;
	}
	public String getSecondaryCaptFontColor() {
		return secondaryCaptFontColor;
	}
	public void setSecondaryCaptFontColor(String secondaryCaptFontColor) {
		this.secondaryCaptFontColor = secondaryCaptFontColor;
	}
	public String getPrimCaptFontSize() {
		return primCaptFontSize;
	}
	public void setPrimCaptFontSize(String primCaptFontSize) {
		this.primCaptFontSize = primCaptFontSize;
	}
	public String getSecCaptFontSize() {
		return secCaptFontSize;
	}
	public void setSecCaptFontSize(String secCaptFontSize) {
		this.secCaptFontSize = secCaptFontSize;
	}
	public String getPrimCaptFontStyle() {
		return primCaptFontStyle;
	}
	public void setPrimCaptFontStyle(String primCaptFontStyle) {
		this.primCaptFontStyle = primCaptFontStyle;
	}
	public String getSecCaptFontStyle() {
		return secCaptFontStyle;
	}
	public void setSecCaptFontStyle(String secCaptFontStyle) {
		this.secCaptFontStyle = secCaptFontStyle;
	}
	/**
	 * A caption setter replaces the whole caption, with no trimming or formatting.
	 */
	public String getLblModelCaption() {
		return lblModelCaption;
	}
	public void setLblModelCaption(String lblModelCaption) {
		this.lblModelCaption = lblModelCaption;
	}
	public String getLblSerialCaption() {
		return lblSerialCaption;
	}
	public void setLblSerialCaption(String lblSerialCaption) {
		this.lblSerialCaption = lblSerialCaption;
	}
	public String getLblFormTypeCaption() {
		return lblFormTypeCaption;
	}
	public void setLblFormTypeCaption(String lblFormTypeCaption) {
		this.lblFormTypeCaption = lblFormTypeCaption;
	}
	public String getLblModifiedByCaption() {
		return lblModifiedByCaption;
	}
	public void setLblModifiedByCaption(String lblModifiedByCaption) {
		this.lblModifiedByCaption = lblModifiedByCaption;
	}
	/**
	 * The image name accessors run to the end of the class, and each name is stored exactly as
	 * passed.
	 */
	public String getDownloadImgName() {
		return downloadImgName;
	}
	public void setDownloadImgName(String downloadImgName) {
		this.downloadImgName = downloadImgName;
	}
	public String getSyncImgName() {
		return syncImgName;
	}
	public void setSyncImgName(String syncImgName) {
		this.syncImgName = syncImgName;
	}
	public String getEditedSyncImgName() {
		return editedSyncImgName;
	}
	public void setEditedSyncImgName(String editedSyncImgName) {
		this.editedSyncImgName = editedSyncImgName;
	}
	public String getCallImgName() {
		return callImgName;
	}
	public void setCallImgName(String callImgName) {
		this.callImgName = callImgName;
	}
	public String getTimeImgName() {
		return timeImgName;
	}
	public void setTimeImgName(String timeImgName) {
		this.timeImgName = timeImgName;
	}	
}
