/*
 * Turns a key/value properties stream into branding objects, one per screen area, and hands them
 * out by class name. Each entry point loads its stream into the shared props table and then runs a
 * fixed group of init methods. Each init method copies named keys through setters onto its own
 * object, and all but one then store that object in brandMap under the fully qualified name of its
 * class. getBrandingProperties reads brandMap alone, so an object can be fetched only after an
 * entry point that fills it has run. Loads add to props instead of replacing it, so later entry
 * points also see keys from earlier streams unless a newer stream redefines them.
 */
package com.selvimex.brandingapi;

import com.selvimex.domain.branding.MZAboutBrandProperties;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.branding.MZFloatingMenuBrandProperties;
import com.selvimex.domain.branding.MZForgetPasswordProperties;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.branding.MZLoginBCProperties;
import com.selvimex.domain.branding.MZLookUpSearchCardProperties;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.branding.MZProfileListBrandProperties;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.branding.MZSectionBrandProperties;
import com.selvimex.domain.branding.MZSectionGroupBrandProperties;
import com.selvimex.domain.branding.MZServicePlanBrandProperties;
import com.selvimex.domain.branding.MZSettingsBrandProperties;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.branding.MZUserProfileBrandProperties;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps its state across calls. The objects below are created once with the manager and this class
 * never reassigns them, so a second load rewrites fields of the same instances. A reference a
 * caller fetched earlier, through a public field or getBrandingProperties, therefore shows the new
 * values. An object's fields change only through the setters its own init method calls, so values
 * survive loads that do not reach that method. A key missing from props still reaches its setter
 * and passes null.
 */
public class MZBrandingManagerImpl implements MZBrandingManager {
	/**
	 * Filled by initMZBrandCommon, which among the entry points only init runs. Its font size is
	 * also copied into the home list object, so initMZBrandCommon must run before
	 * initMZHomeListBrandProperties for that copy to reflect the current stream; init keeps that
	 * order.
	 */
	public MZBrandCommon mzBrandCommon = new MZBrandCommon();
	public MZHomeListBrandProperties mzHomeListBrandProps = new MZHomeListBrandProperties();
	public MZLoginBCProperties mzLoginBCProps = new MZLoginBCProperties();
	public MZNewInspectBrandProperties mzNewInspectBrandProps = new MZNewInspectBrandProperties();
	public MZSectionBrandProperties mzSectionBrandProps = new MZSectionBrandProperties();
	public MZSectionGroupBrandProperties mzSectionGroupBrandProps = new MZSectionGroupBrandProperties();
	public MZProfileBrandProperties mzProfileBrandProps = new MZProfileBrandProperties();
	public MZSettingsBrandProperties mzSettingsBrandProperties = new MZSettingsBrandProperties();
	public MZAboutBrandProperties mzAboutBrandProperties = new MZAboutBrandProperties();
	/**
	 * Filled by two methods. initMZFloatingMenuBrandProperties sets image names, colours and sizes
	 * and registers the object. initMZFloatingMenuTTFBrandProperties adds the TTF icon names
	 * without registering it. Both run only from init, the image step first.
	 */
	public MZFloatingMenuBrandProperties mzFloatingMenuBrandProperties = new MZFloatingMenuBrandProperties();
	public MZForgetPasswordProperties mzForgetPasswordProperties = new MZForgetPasswordProperties();
	public MZRegistrationBrandProperties mzRegistrationBrandProperties = new MZRegistrationBrandProperties();
	/**
	 * Refilled by every entry point, init included, so its values come from the table as it stands
	 * after the most recent load. Example: init loads a stream with
	 * searchLookUpCard.backgroundColor set, then initSupportBranding loads a stream without that
	 * key. The rerun finds the older value still in props and sets it again instead of null.
	 */
	public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
	public MZProfileListBrandProperties mzProfileListBrandProperties = new MZProfileListBrandProperties();
	public MZUserProfileBrandProperties mzUserProfileBrandProperties = new MZUserProfileBrandProperties();
	public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
	/**
	 * Refilled by all four entry points, like the lookup card. Seven of its inbox. keys, such as
	 * inbox.productNoTextColor and inbox.customerNameTextSize, are the same strings
	 * initMZRegistrationBrandProperties reads, so one properties entry styles both objects.
	 */
	public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
	public MZWidgetsBrandProperties mzWidgetsBrandProperties = new MZWidgetsBrandProperties();
	/**
	 * Filled and registered only by initServicePlanBranding. After init alone,
	 * getBrandingProperties returns null for this class name because no put for it has happened
	 * yet.
	 */
	public MZServicePlanBrandProperties mzServicePlanBrandProperties = new MZServicePlanBrandProperties();
	/**
	 * Filled and registered only by initSupportBranding. Until that entry point has reached its
	 * support step, a lookup by this class name returns null even though the public field already
	 * holds an object.
	 */
	public MZSupportBrandProperties mzSupportBrandProperties = new MZSupportBrandProperties();
	/**
	 * Filled and registered only by initKnowledgeCenterBranding. init never touches it, so after
	 * init alone no setter of this object has been called by this class.
	 */
	public MZKnowledgeCenterBrandProperties mzKnowledgeCenterBrandProperties = new MZKnowledgeCenterBrandProperties();

	/**
	 * One table shared by every entry point. Properties.load adds or overwrites entries and never
	 * removes any, and this class never clears the table, so it grows into the union of every
	 * stream loaded so far, holding the newest value for a repeated key. getProperty returns null
	 * for an absent key. Every value read from it stays the raw string from the stream; nothing
	 * here parses numbers, colours or flags.
	 */
	Properties props = new Properties();
	/**
	 * Maps a fully qualified class name to the one instance of that class. For example,
	 * MZLocatorBrandProperties.class.getName() yields
	 * com.selvimex.domain.branding.MZLocatorBrandProperties. Each put reuses the same key and the
	 * same object, so repeating an entry point leaves the size unchanged. The map holds
	 * references, so later setter calls on an object show through the map without a new put.
	 */
	Map<String, Object> brandMap = new HashMap<String, Object>();

	/**
	 * Loads the stream and then fills three objects: the service plan object and the two search
	 * card objects. Any exception, from load or from a setter, is caught and printed, and the
	 * method returns normally. The caller therefore cannot tell success from failure except by
	 * inspecting the objects. Properties.load leaves the stream open, so closing it stays with the
	 * caller.
	 */
	@Override
	public void initServicePlanBranding(InputStream is) {
		try {
			// The stream is read as ISO 8859-1 text with backslash escapes, as
			// Properties.load(InputStream) defines. Within one stream a repeated key keeps its
			// last value. A null stream makes load throw NullPointerException, which the catch
			// below absorbs. If load throws, the three init calls are skipped and the objects keep
			// whatever an earlier load gave them.
			props.load(is);
			// The order of these three calls does not change the result. Each reads only props and
			// writes only its own object, and none reads another object's fields.
			initServicePlanBrandProperties();
			initMZGlobalSearchCardProperties();
			initMZLookUpSearchCardProperties();
		} catch (Exception e) {
			// The exception is printed and not rethrown. The catch spans all three calls, so if
			// one throws, the ones after it are skipped. In that case the search cards may keep
			// values from an older load while the service plan object was refreshed.
			e.printStackTrace();
		}
	}


	/**
	 * Same pattern as initServicePlanBranding with the knowledge center object first: load, fill
	 * that object from kc. keys, then refresh both search cards. It is the only route that
	 * registers the knowledge center object, so getBrandingProperties for that class name returns
	 * null until this method's knowledge center step has run.
	 */
	@Override
	public void initKnowledgeCenterBranding(InputStream is) {
		try {
			props.load(is);
			initKnowledgeCenterBrandProperties();
			initMZGlobalSearchCardProperties();
			initMZLookUpSearchCardProperties();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Loads the stream, fills the support object and refreshes both search cards. The support
	 * object reads the dashboard. keys that init's registration step also reads, so one entry can
	 * drive both screens. Because props accumulates, running this after init with a stream that
	 * lacks those keys keeps the values init's stream gave.
	 */
	@Override
	public void initSupportBranding(InputStream is) {
		try {
			props.load(is);
			// initMZSupportBrandProperties reads the common.header. arrow keys, not the common.
			// arrow keys that registration and service plan read, so the support header arrows are
			// configured apart from theirs.
			initMZSupportBrandProperties();
			initMZGlobalSearchCardProperties();
			initMZLookUpSearchCardProperties();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Main entry point. It loads the stream and fills every branding object except the service
	 * plan, knowledge center and support ones, registering each in brandMap. On a fresh manager
	 * this leaves eighteen map entries. Unlike the other three entry points, it catches only
	 * IOException and its subclass. A runtime exception, such as NullPointerException from a null
	 * stream, therefore reaches the caller, and the steps after the throwing one are skipped.
	 */
	@Override
	public void init(InputStream is) {
		try {
			// Loading comes first because every step below reads from props. Calling one of the
			// public init methods directly, without a load, fills the object from whatever the
			// table already holds. On a fresh manager every setter in that method then receives
			// null.
			props.load(is);
			// Must stay before initMZHomeListBrandProperties, which copies mzBrandCommon's font
			// size instead of reading a home key. Example: the stream sets common.fontSize to 14,
			// and on a fresh manager the order were swapped. The home list would then take the
			// value mzBrandCommon held before this load, and would get 14 only on the next init.
			initMZBrandCommon();
			initMZHomeListBrandProperties();
			initMZLoginBCProperties();
			initMZNewInspectBrandProperties();
			initMZSectionBrandProperties();
			initMZSectionGroupBrandProperties();
			initMZProfileBrandProperties();
			initMZSettingsBrandProperties();
			initMZAboutBrandProperties();
			// The two floating menu steps fill one object. This first one registers it, and the
			// TTF step after it adds more fields. Since brandMap holds the reference, the TTF
			// names are visible through getBrandingProperties although that step makes no put of
			// its own.
			initMZFloatingMenuBrandProperties();
			initMZFloatingMenuTTFBrandProperties();
			initMZForgetPasswordProperties();
			initMZRegistrationBrandProperties();
			// The two search card steps also run in the other three entry points, so their values
			// follow whichever load happened last. Here they are split, the lookup card before the
			// profile list and the global card at the end. Neither depends on the steps between,
			// since both read only props.
			initMZLookUpSearchCardProperties();
			initMZProfileListBrandProperties();
			initMZUserProfileBrandProperties();
			initMZLocatorBrandProperties();
			initMZWidgetsBrandProperties();
			initMZGlobalSearchCardProperties();
		} catch (FileNotFoundException e) {
			// FileNotFoundException extends IOException, so this clause must precede the general
			// one; in the reverse order the compiler rejects the later clause as unreachable. Only
			// the message is printed here. This method opens nothing itself, so such an exception
			// can come only from reading the stream the caller passed.
			System.out.println("in MZBranding Implementation: " + e.getMessage());
		} catch (IOException e) {
			// Other I/O failures print a stack trace. The method still ends normally, with the
			// remaining steps skipped.
			e.printStackTrace();
		}
	}


	/**
	 * Copies nearly a hundred support keys into the support object and registers it in its last
	 * step, after the inbox header keys. The keys come from several groups: dashboard. (shared
	 * with registration), support.inbox.productid., common.header., support.new. with its summery
	 * subgroup, support.newInfo, support.common. and common.button. Each setter reads its own key,
	 * so the order here only groups the screens.
	 */
	private void initMZSupportBrandProperties() {
		// These fourteen dashboard. keys are the same strings initMZRegistrationBrandProperties
		// reads, so one entry sets both objects. Registration also reads
		// dashboardOptionSwRegisterImgFont, which this method does not. This method runs only from
		// initSupportBranding, so the values here come from that stream or, failing that, from an
		// earlier stream still in props.
		mzSupportBrandProperties.setDashboardLogoImgName(props.getProperty("dashboard.dashboardLogoImgName"));
		mzSupportBrandProperties.setDashboardSquareImgFont(props.getProperty("dashboard.dashboardSquareImgFont"));
		mzSupportBrandProperties.setDashboardHeaderTextSize(props.getProperty("dashboard.dashboardHeaderTextSize"));
		mzSupportBrandProperties.setDashboardHeaderTextColor(props.getProperty("dashboard.dashboardHeaderTextColor"));
		mzSupportBrandProperties.setDashboardOptionTextSize(props.getProperty("dashboard.dashboardOptionTextSize"));
		mzSupportBrandProperties.setDashboardOptionTextColor(props.getProperty("dashboard.dashboardOptionTextColor"));
		mzSupportBrandProperties.setDashboardOptionHeaderTextColor(props.getProperty("dashboard.dashboardOptionHeaderTextColor"));
		mzSupportBrandProperties.setDashboardOptionHeaderTextSize(props.getProperty("dashboard.dashboardOptionHeaderTextSize"));
		mzSupportBrandProperties.setDashboardOptionDashboardImgFont(props.getProperty("dashboard.dashboardOptionDashboardImgFont"));
		mzSupportBrandProperties.setDashboardOptionInboxImgFont(props.getProperty("dashboard.dashboardOptionInboxImgFont"));
		mzSupportBrandProperties.setDashboardOptionNewRegisterImgFont(props.getProperty("dashboard.dashboardOptionNewRegisterImgFont"));
		mzSupportBrandProperties.setDashboardOptionSearchImgFont(props.getProperty("dashboard.dashboardOptionSearchImgFont"));
		mzSupportBrandProperties.setDashboardOptionImportImgFont(props.getProperty("dashboard.dashboardOptionImportImgFont"));
		mzSupportBrandProperties.setDashboardOptionDashboardImgFontColor(props.getProperty("dashboard.dashboardOptionDashboardImgFontColor"));
		// Keys under support.inbox.productid. style the inbox product entry. The title takes size,
		// colour and style. The value, subheading and comment rows below take size and colour
		// only, and no style key is read for them.
		mzSupportBrandProperties.setInbxProdIdTitleTxtSize(props.getProperty("support.inbox.productid.title.textSize"));
		mzSupportBrandProperties.setInbxProdIdTitleTxtColor(props.getProperty("support.inbox.productid.title.textColor"));
		mzSupportBrandProperties.setInbxProdIdTitleTxtStyle(props.getProperty("support.inbox.productid.title.textStyle"));

		mzSupportBrandProperties.setInbxProdIdTitleValueTxtSize(props.getProperty("support.inbox.productid.titleValue.textSize"));
		mzSupportBrandProperties.setInbxProdIdTitleValueTxtColor(props.getProperty("support.inbox.productid.titleValue.textColor"));

		mzSupportBrandProperties.setInbxProdIdsubHeadingTxtSize(props.getProperty("support.inbox.productid.subHeading.textSize"));
		mzSupportBrandProperties.setInbxProdIdsubHeadingTxtColor(props.getProperty("support.inbox.productid.subHeading.textColor"));

		mzSupportBrandProperties.setInbxProdIdcommentDateTxtSize(props.getProperty("support.inbox.productid.commentDate.textSize"));
		mzSupportBrandProperties.setInbxProdIdcommentDateTxtColor(props.getProperty("support.inbox.productid.commentDate.textColor"));

		mzSupportBrandProperties.setInbxProdIdcommentIDTxtSize(props.getProperty("support.inbox.productid.commentID.textSize"));
		mzSupportBrandProperties.setInbxProdIdcommentIDTxtColor(props.getProperty("support.inbox.productid.commentID.textColor"));

		mzSupportBrandProperties.setInbxProdIdcommentDescTxtSize(props.getProperty("support.inbox.productid.commentDesc.textSize"));
		mzSupportBrandProperties.setInbxProdIdcommentDescTxtColor(props.getProperty("support.inbox.productid.commentDesc.textColor"));

		//Support Header Details Start

		mzSupportBrandProperties.setLeftArrowFontImg(props.getProperty("common.header.leftArrowFontImg"));
		// The arrow keys here live under common.header. Registration and service plan read
		// common.leftArrowFontImg and its siblings without the header segment, so a properties
		// file must define both sets to style both screens alike.
		mzSupportBrandProperties.setRightArrowFontImg(props.getProperty("common.header.rightArrowFontImg"));
		mzSupportBrandProperties.setDeactiveArrowFontImgColor(props.getProperty("common.header.deactiveArrowFontImgColor"));
		mzSupportBrandProperties.setArrowFontImgColor(props.getProperty("common.header.arrowFontImgColor"));
		mzSupportBrandProperties.setArrowFontImgSize(props.getProperty("common.header.arrowFontImgSize"));

		// The information header reads common.header.informationHeaderTextSize and Color.
		// Registration reads inbox.informationHeaderTextSize and Color, so the two headers are
		// configured independently.
		mzSupportBrandProperties.setInformationHeaderTextSize(props.getProperty("common.header.informationHeaderTextSize"));
		mzSupportBrandProperties.setInformationHeaderTextColor(props.getProperty("common.header.informationHeaderTextColor"));

		// Support Header Details End


		mzSupportBrandProperties.setPolygonImgName(props.getProperty("support.new.polygonImgName"));
		// The support.new. group follows. Each visual item is either a font name, size and colour
		// triple or a text colour and size pair. The setter order inside a triple varies, with no
		// effect, since each setter takes its own key.
		mzSupportBrandProperties.setSupportImgFontName(props.getProperty("support.new.supportImgFontName"));
		mzSupportBrandProperties.setSupportImgFontSize(props.getProperty("support.new.supportImgFontSize"));
		mzSupportBrandProperties.setSupportImgFontColor(props.getProperty("support.new.supportImgFontColor"));

		mzSupportBrandProperties.setSupportTextColor(props.getProperty("support.new.supportTextColor"));
		mzSupportBrandProperties.setSupportTextSize(props.getProperty("support.new.supportTextSize"));

		mzSupportBrandProperties.setStatusTextColor(props.getProperty("support.new.statusTextColor"));
		mzSupportBrandProperties.setStatusTextSize(props.getProperty("support.new.statusTextSize"));

		mzSupportBrandProperties.setGetStartedTextColor(props.getProperty("support.new.getStartedTextColor"));
		mzSupportBrandProperties.setGetStartedTextSize(props.getProperty("support.new.getStartedTextSize"));

		mzSupportBrandProperties.setProductSerialTextColor(props.getProperty("support.new.productSerialTextColor"));
		mzSupportBrandProperties.setProductSerialTextSize(props.getProperty("support.new.productSerialTextSize"));

		mzSupportBrandProperties.setSearchImgFontName(props.getProperty("support.new.searchImgFontName"));
		mzSupportBrandProperties.setSearchImgFontColor(props.getProperty("support.new.searchImgFontColor"));
		mzSupportBrandProperties.setSearchImgFontSize(props.getProperty("support.new.searchImgFontSize"));

		mzSupportBrandProperties.setScanImgFontName(props.getProperty("support.new.scanImgFontName"));
		mzSupportBrandProperties.setScanImgFontSize(props.getProperty("support.new.scanImgFontSize"));
		mzSupportBrandProperties.setScanImgFontColor(props.getProperty("support.new.scanImgFontColor"));

		mzSupportBrandProperties.setHelpImgFontName(props.getProperty("support.new.helpImgFontName"));
		mzSupportBrandProperties.setHelpImgFontColor(props.getProperty("support.new.helpImgFontColor"));
		mzSupportBrandProperties.setHelpImgFontSize(props.getProperty("support.new.helpImgFontSize"));

		mzSupportBrandProperties.setHowDoIfindBarcodeTxtColor(props.getProperty("support.new.howDoIfindBarcodeTxtColor"));
		mzSupportBrandProperties.setHowDoIfindBarcodeTxtSize(props.getProperty("support.new.howDoIfindBarcodeTxtSize"));

		// common.button.txtColor and common.button.txtSize are read only here in this class.
		// Widgets take button text from BUTTON_TXT_COLOR and BUTTON_TXT_SIZE, and registration
		// from common.regButtonTextColor and common.regButtonTextSize.
		mzSupportBrandProperties.setButtonTextColor(props.getProperty("common.button.txtColor"));
		mzSupportBrandProperties.setButtonTextSize(props.getProperty("common.button.txtSize"));

		// The round circle font name reads its own key from the summery group.
		mzSupportBrandProperties.setRoundCircleFontName(props.getProperty("support.new.summery.roundCircleFontName"));
		mzSupportBrandProperties.setRoundCircleFontColor(props.getProperty("support.new.summery.roundCircleFontColor"));
		mzSupportBrandProperties.setRoundCircleFontSize(props.getProperty("support.new.summery.roundCircleFontSize"));

		mzSupportBrandProperties.setSummeryParentLabelTextColor(props.getProperty("support.new.summery.parentLabelTextColor"));
		mzSupportBrandProperties.setSummeryParentLabelTextSize(props.getProperty("support.new.summery.parentLabelTextSize"));

		mzSupportBrandProperties.setSummeryChildLabelTextColor(props.getProperty("support.new.summery.childLabelTextColor"));
		mzSupportBrandProperties.setSummeryChildLabelTextSize(props.getProperty("support.new.summery.childLabelTextSize"));

		// The OK status icon takes name, colour and size. The error, warning and blank icons below
		// set only name and colour. This method calls no size setter for them, so their sizes keep
		// whatever the support object already held.
		mzSupportBrandProperties.setOkStatusFontName(props.getProperty("support.new.summery.okStatusFontName"));
		mzSupportBrandProperties.setOkStatusFontColor(props.getProperty("support.new.summery.okStatusFontColor"));
		mzSupportBrandProperties.setOkStatusFontSize(props.getProperty("support.new.summery.okStatusFontSize"));

		mzSupportBrandProperties.setErrorStatusFontName(props.getProperty("support.new.summery.errorStatusFontName"));
		mzSupportBrandProperties.setErrorStatusFontColor(props.getProperty("support.new.summery.errorStatusFontColor"));


		mzSupportBrandProperties.setWarningStatusFontName(props.getProperty("support.new.summery.warningStatusFontName"));
		mzSupportBrandProperties.setWarningStatusFontColor(props.getProperty("support.new.summery.warningStatusFontColor"));

		mzSupportBrandProperties.setBlankStatusFontName(props.getProperty("support.new.summery.blankStatusFontName"));
		mzSupportBrandProperties.setBlankStatusFontColor(props.getProperty("support.new.summery.blankStatusFontColor"));

		mzSupportBrandProperties.setDownArrowFontName(props.getProperty("support.new.summery.downArrowFontName"));
		mzSupportBrandProperties.setDownArrowFontColor(props.getProperty("support.new.summery.downArrowFontColor"));


		//New Info Word Start

		mzSupportBrandProperties.setSectionNumberTextColor(props.getProperty("support.new.sectionNumberTextColor"));
		// Setter names and key names differ in this block. setMandatoryFieldTextColor, for
		// example, reads support.new.mandatoryTextColor. The key string, not the setter name, is
		// what a properties file must contain.
		mzSupportBrandProperties.setSectionNumberTextSize(props.getProperty("support.new.sectionNumberTextSize"));

		mzSupportBrandProperties.setMandatoryFieldTextColor(props.getProperty("support.new.mandatoryTextColor"));
		mzSupportBrandProperties.setMandatoryFieldTextSize(props.getProperty("support.new.mandatoryTextSize"));

		// These new info keys drop the new. segment: support.newInfoLabelTextColor, not
		// support.new.newInfoLabelTextColor. The value text gets a colour key only, so this method
		// sets no size for it.
		mzSupportBrandProperties.setNewInfoLabelTextColor(props.getProperty("support.newInfoLabelTextColor"));
		mzSupportBrandProperties.setNewInfoLabelTextSize(props.getProperty("support.newInfoLabelTextSize"));

		mzSupportBrandProperties.setNewInfoLabelValueTextColor(props.getProperty("support.newInfoLabelValueTextColor"));

		// support.common. keys hold font image settings for this screen. setCalenderImageName
		// reads support.common.calenderFontImgName, so again the key spelling, not the setter
		// name, is what must match the file.
		mzSupportBrandProperties.setFontImgColor(props.getProperty("support.common.fontImgColor"));
		mzSupportBrandProperties.setFontImgSize(props.getProperty("support.common.fontImgSize"));

		mzSupportBrandProperties.setDropdownFontImgName(props.getProperty("support.common.dropdownFontImgName"));

		mzSupportBrandProperties.setCalenderImageName(props.getProperty("support.common.calenderFontImgName"));

		//New Info Word End


		// Product Comment Start

		mzSupportBrandProperties.setSubHeaderTextColor(props.getProperty("support.new.subHeaderTextColor"));
		// The product comment keys include an attachment font image given as name, colour and size
		// under support.new.attachmentTextImage. These are separate from the
		// newRegistration.attachmentTextImage keys that registration reads.
		mzSupportBrandProperties.setSubHeaderTextSize(props.getProperty("support.new.subHeaderTextSize"));

		mzSupportBrandProperties.setAttachmentTextImage(props.getProperty("support.new.attachmentTextImage"));
		mzSupportBrandProperties.setAttachmentTextImageColor(props.getProperty("support.new.attachmentTextImageColor"));
		mzSupportBrandProperties.setAttachmentTextImageSize(props.getProperty("support.new.attachmentTextImageSize"));

		mzSupportBrandProperties.setShortDescriptionTextColor(props.getProperty("support.new.shortDescriptionTextColor"));
		mzSupportBrandProperties.setShortDescriptionTextSize(props.getProperty("support.new.shortDescriptionTextSize"));

		// Product Comment End

		mzSupportBrandProperties.setActionBarFieldsColor(props.getProperty("support.common.actionBarFieldsColor"));

		// The action bar uses one shared colour key for its fields, set just above. Separate size
		// keys follow for the cross image, title, drop-down image and record id.
		mzSupportBrandProperties.setActionBarCrossImgSize(props.getProperty("support.common.actionBarCrossImgSize"));

		mzSupportBrandProperties.setActionBarTitleSize(props.getProperty("support.common.actionBarTitleSize"));
		mzSupportBrandProperties.setActionBarDropDownImgSize(props.getProperty("support.common.actionBarDropDownImgSize"));
		mzSupportBrandProperties.setActionBarRecordIdSize(props.getProperty("support.common.actionBarRecordIdSize"));

		// Inbox Start
		mzSupportBrandProperties.setInboxHeaderTextColor(props.getProperty("support.inbox.inboxHeaderTextColor"));
		// support.inbox.inboxHeaderText keys differ from the inbox.inboxHeaderText keys
		// registration reads. The put that follows stores the object under the
		// MZSupportBrandProperties class name only after every field above has been set.
		mzSupportBrandProperties.setInboxHeaderTextSize(props.getProperty("support.inbox.inboxHeaderTextSize"));
		// Inbox End




		brandMap.put(MZSupportBrandProperties.class.getName(), mzSupportBrandProperties);
	}


	/**
	 * Copies the locator keys, the largest group in this class, into one object and registers it
	 * in its last step; only init calls it. Keys are grouped by path under locator.: overview.,
	 * serviceLocator. with mapTab., listTab., listView. and listViewDetail. below it,
	 * trainingLocator., serviceLocator.ActionBar. and LocationsMapView. A few overview and serial
	 * groups come late in the method, which does not matter since each setter is independent.
	 */
	private void initMZLocatorBrandProperties() {

		// Most text items come in threes, size, colour and font family, read from keys with the
		// same stem. Icon items come as font name, size and colour. Example: a stream line
		// locator.overview.overViewFontSize=16 makes the call below pass the string 16 to
		// setOverViewFontSize, and omitting that line passes null.
		mzLocatorBrandProperties.setOverViewFontName(props.getProperty("locator.overview.overViewFontName"));
		mzLocatorBrandProperties.setOverViewFontSize(props.getProperty("locator.overview.overViewFontSize"));
		mzLocatorBrandProperties.setOverViewFontColor(props.getProperty("locator.overview.overViewFontColor"));
		mzLocatorBrandProperties.setOverViewFontFamily(props.getProperty("locator.overview.overViewFontFamily"));

		mzLocatorBrandProperties.setOverviewDescSize(props.getProperty("locator.overview.overviewDescSize"));
		mzLocatorBrandProperties.setOverviewDescColor(props.getProperty("locator.overview.overviewDescColor"));

		mzLocatorBrandProperties.setOverviewDescFontFamily(props.getProperty("locator.overview.overviewDescFontFamily"));

		mzLocatorBrandProperties.setSubSectionHeadingSize(props.getProperty("locator.overview.subSectionHeadingSize"));
		mzLocatorBrandProperties.setSubSectionHeadingColor(props.getProperty("locator.overview.subSectionHeadingColor"));

		mzLocatorBrandProperties.setSubSectionHeadingFontFamily(props.getProperty("locator.overview.subSectionHeadingFontFamily"));

		mzLocatorBrandProperties.setSubSectionHeadingDescSize(props.getProperty("locator.overview.subSectionHeadingDescSize"));
		mzLocatorBrandProperties.setSubSectionHeadingDescColor(props.getProperty("locator.overview.subSectionHeadingDescColor"));

		mzLocatorBrandProperties.setSubSectionHeadingDescFontFamily(props.getProperty("locator.overview.subSectionHeadingDescFontFamily"));

		mzLocatorBrandProperties.setServiceLocatorTextSize(props.getProperty("locator.overview.serviceLocatorTextSize"));
		mzLocatorBrandProperties.setServiceLocatorTextColor(props.getProperty("locator.overview.serviceLocatorTextColor"));

		mzLocatorBrandProperties.setServiceLocatorTextFontFamily(props.getProperty("locator.overview.serviceLocatorTextFontFamily"));

		mzLocatorBrandProperties.setTrainingLocatorTextSize(props.getProperty("locator.overview.trainingLocatorTextSize"));
		mzLocatorBrandProperties.setTrainingLocatorTextColor(props.getProperty("locator.overview.trainingLocatorTextColor"));

		mzLocatorBrandProperties.setTrainingLocatorTextFontFamily(props.getProperty("locator.overview.trainingLocatorTextFontFamily"));

		mzLocatorBrandProperties.setRecentLocationsTextSize(props.getProperty("locator.overview.recentLocationsTextSize"));
		mzLocatorBrandProperties.setRecentLocationsTextColor(props.getProperty("locator.overview.recentLocationsTextColor"));

		mzLocatorBrandProperties.setRecentLocationsTextFontFamily(props.getProperty("locator.overview.recentLocationsTextFontFamily"));

		// Three background colours for the overview tab descriptions and list buttons. They are
		// plain colour keys with no size or family partner.
		mzLocatorBrandProperties.setTabDescBackgroundColor(props.getProperty("locator.overview.tabDescBackgroundColor"));
		mzLocatorBrandProperties.setTabSubDescBackgroundColor(props.getProperty("locator.overview.tabSubDescBackgroundColor"));
		mzLocatorBrandProperties.setListviewButtonsBackgroundColor(props.getProperty("locator.overview.listviewButtonsBackgroundColor"));

		// Service locator fields start here under locator.serviceLocator. The training locator
		// repeats most of them later with tl_ prefixed keys and setters. Each set is read on its
		// own, so changing one leaves the other as configured.
		mzLocatorBrandProperties.setServiceLocatorBackgroundColor(props.getProperty("locator.serviceLocator.serviceLocatorBackgroundColor"));

		mzLocatorBrandProperties.setTxtEnterAddressSize(props.getProperty("locator.serviceLocator.txtEnterAddressSize"));
		mzLocatorBrandProperties.setTxtEnterAddressColor(props.getProperty("locator.serviceLocator.txtEnterAddressColor"));

		mzLocatorBrandProperties.setTxtEnterAddressFontFamily(props.getProperty("locator.serviceLocator.txtEnterAddressFontFamily"));

		mzLocatorBrandProperties.setLocationEditTextSize(props.getProperty("locator.serviceLocator.locationEditTextSize"));
		mzLocatorBrandProperties.setLocationEditTextColor(props.getProperty("locator.serviceLocator.locationEditTextColor"));

		mzLocatorBrandProperties.setLocationEditTextFontFamily(props.getProperty("locator.serviceLocator.locationEditTextFontFamily"));

		// These three setters begin setcompass with a lower-case c, while the keys use
		// compassSearchFontName. The Java call must match the setter declaration, and the key
		// string must match the properties file, each exactly.
		mzLocatorBrandProperties.setcompassSearchFontName(props.getProperty("locator.serviceLocator.compassSearchFontName"));
		mzLocatorBrandProperties.setcompassSearchFontSize(props.getProperty("locator.serviceLocator.compassSearchFontSize"));
		mzLocatorBrandProperties.setcompassSearchFontColor(props.getProperty("locator.serviceLocator.compassSearchFontColor"));

		mzLocatorBrandProperties.setBrandTextSize(props.getProperty("locator.serviceLocator.brandTextSize"));
		mzLocatorBrandProperties.setBrandTextColor(props.getProperty("locator.serviceLocator.brandTextColor"));

		mzLocatorBrandProperties.setBrandTextFontFamily(props.getProperty("locator.serviceLocator.brandTextFontFamily"));

		mzLocatorBrandProperties.setBrandSpinnerTextSize(props.getProperty("locator.serviceLocator.brandSpinnerTextSize"));
		mzLocatorBrandProperties.setBrandSpinnerTextColor(props.getProperty("locator.serviceLocator.brandSpinnerTextColor"));

		mzLocatorBrandProperties.setBrandSpinnerTextFontFamily(props.getProperty("locator.serviceLocator.brandSpinnerTextFontFamily"));

		mzLocatorBrandProperties.setBrandTypeFontName(props.getProperty("locator.serviceLocator.brandTypeFontName"));
		mzLocatorBrandProperties.setBrandTypeFontSize(props.getProperty("locator.serviceLocator.brandTypeFontSize"));
		mzLocatorBrandProperties.setBrandTypeFontColor(props.getProperty("locator.serviceLocator.brandTypeFontColor"));

		mzLocatorBrandProperties.setEntityTypeTextSize(props.getProperty("locator.serviceLocator.entityTypeTextSize"));
		mzLocatorBrandProperties.setEntityTypeTextColor(props.getProperty("locator.serviceLocator.entityTypeTextColor"));

		mzLocatorBrandProperties.setEntityTypeTextFontFamily(props.getProperty("locator.serviceLocator.entityTypeTextFontFamily"));

		mzLocatorBrandProperties.setEntityTypeSpinnerTextSize(props.getProperty("locator.serviceLocator.entityTypeSpinnerTextSize"));
		mzLocatorBrandProperties.setEntityTypeSpinnerTextColor(props.getProperty("locator.serviceLocator.entityTypeSpinnerTextColor"));

		mzLocatorBrandProperties.setEntityTypeSpinnerTextFontFamily(props.getProperty("locator.serviceLocator.entityTypeSpinnerTextFontFamily"));

		mzLocatorBrandProperties.setEntityTypeFontName(props.getProperty("locator.serviceLocator.entityTypeFontName"));
		mzLocatorBrandProperties.setEntityTypeFontSize(props.getProperty("locator.serviceLocator.entityTypeFontSize"));
		mzLocatorBrandProperties.setEntityTypeFontColor(props.getProperty("locator.serviceLocator.entityTypeFontColor"));

		mzLocatorBrandProperties.setCategoryTextSize(props.getProperty("locator.serviceLocator.categoryTextSize"));
		mzLocatorBrandProperties.setCategoryTextColor(props.getProperty("locator.serviceLocator.categoryTextColor"));

		mzLocatorBrandProperties.setCategoryTextFontFamily(props.getProperty("locator.serviceLocator.categoryTextFontFamily"));

		mzLocatorBrandProperties.setCategoryEditTextSize(props.getProperty("locator.serviceLocator.categoryEditTextSize"));
		mzLocatorBrandProperties.setCategoryEditTextColor(props.getProperty("locator.serviceLocator.categoryEditTextColor"));

		mzLocatorBrandProperties.setCategoryEditTextFontFamily(props.getProperty("locator.serviceLocator.categoryEditTextFontFamily"));

		mzLocatorBrandProperties.setCategoryTypeFontName(props.getProperty("locator.serviceLocator.categoryTypeFontName"));
		mzLocatorBrandProperties.setCategoryTypeFontSize(props.getProperty("locator.serviceLocator.categoryTypeFontSize"));
		mzLocatorBrandProperties.setCategoryTypeFontColor(props.getProperty("locator.serviceLocator.categoryTypeFontColor"));

		mzLocatorBrandProperties.setModelTextSize(props.getProperty("locator.serviceLocator.modelTextSize"));
		mzLocatorBrandProperties.setModelTextColor(props.getProperty("locator.serviceLocator.modelTextColor"));

		mzLocatorBrandProperties.setModelTextFontFamily(props.getProperty("locator.serviceLocator.modelTextFontFamily"));

		mzLocatorBrandProperties.setModelEditTextSize(props.getProperty("locator.serviceLocator.modelEditTextSize"));
		mzLocatorBrandProperties.setModelEditTextColor(props.getProperty("locator.serviceLocator.modelEditTextColor"));

		mzLocatorBrandProperties.setModelEditTextFontFamily(props.getProperty("locator.serviceLocator.modelEditTextFontFamily"));

		mzLocatorBrandProperties.setModelTypeFontName(props.getProperty("locator.serviceLocator.modelTypeFontName"));
		mzLocatorBrandProperties.setModelTypeFontSize(props.getProperty("locator.serviceLocator.modelTypeFontSize"));
		mzLocatorBrandProperties.setModelTypeFontColor(props.getProperty("locator.serviceLocator.modelTypeFontColor"));

		mzLocatorBrandProperties.setRadiusTextSize(props.getProperty("locator.serviceLocator.radiusTextSize"));
		mzLocatorBrandProperties.setRadiusTextColor(props.getProperty("locator.serviceLocator.radiusTextColor"));

		mzLocatorBrandProperties.setRadiusTextFontFamily(props.getProperty("locator.serviceLocator.radiusTextFontFamily"));

		mzLocatorBrandProperties.setSeekValueTextSize(props.getProperty("locator.serviceLocator.seekValueTextSize"));
		mzLocatorBrandProperties.setSeekValueTextColor(props.getProperty("locator.serviceLocator.seekValueTextColor"));

		mzLocatorBrandProperties.setSeekValueTextFontFamily(props.getProperty("locator.serviceLocator.seekValueTextFontFamily"));

		mzLocatorBrandProperties.setGetLocationsTextSize(props.getProperty("locator.serviceLocator.getLocationsTextSize"));
		mzLocatorBrandProperties.setGetLocationsTextColor(props.getProperty("locator.serviceLocator.getLocationsTextColor"));

		mzLocatorBrandProperties.setGetLocationsTextFontFamily(props.getProperty("locator.serviceLocator.getLocationsTextFontFamily"));

		// mapTab. keys style the tab labels, the result line and the location count in map mode.
		// Each item again comes as size, colour and family.
		mzLocatorBrandProperties.setMapTabTxtSize(props.getProperty("locator.serviceLocator.mapTab.mapTabTxtSize"));
		mzLocatorBrandProperties.setMapTabTxtColor(props.getProperty("locator.serviceLocator.mapTab.mapTabTxtColor"));

		mzLocatorBrandProperties.setMapTabTxtFontFamily(props.getProperty("locator.serviceLocator.mapTab.mapTabTxtFontFamily"));

		mzLocatorBrandProperties.setListTabTxtSize(props.getProperty("locator.serviceLocator.mapTab.listTabTxtSize"));
		mzLocatorBrandProperties.setListTabTxtColor(props.getProperty("locator.serviceLocator.mapTab.listTabTxtColor"));

		mzLocatorBrandProperties.setListTabTxtFontFamily(props.getProperty("locator.serviceLocator.mapTab.listTabTxtFontFamily"));

		mzLocatorBrandProperties.setResultTextSize(props.getProperty("locator.serviceLocator.mapTab.resultTextSize"));
		mzLocatorBrandProperties.setResultTextColor(props.getProperty("locator.serviceLocator.mapTab.resultTextColor"));

		mzLocatorBrandProperties.setResultTextFontFamily(props.getProperty("locator.serviceLocator.mapTab.resultTextFontFamily"));

		mzLocatorBrandProperties.setMapResultLocTextSize(props.getProperty("locator.serviceLocator.mapTab.mapResultLocTextSize"));
		mzLocatorBrandProperties.setMapResultLocTextColor(props.getProperty("locator.serviceLocator.mapTab.mapResultLocTextColor"));

		mzLocatorBrandProperties.setMapResultLocTextFontFamily(props.getProperty("locator.serviceLocator.mapTab.mapResultLocTextFontFamily"));

		mzLocatorBrandProperties.setDetailsNoOfLocationsTextSize(props.getProperty("locator.serviceLocator.mapTab.detailsNoOfLocationsTextSize"));
		mzLocatorBrandProperties.setDetailsNoOfLocationsTextColor(props.getProperty("locator.serviceLocator.mapTab.detailsNoOfLocationsTextColor"));

		mzLocatorBrandProperties.setDetailsNoOfLocationsTextFontFamily(props.getProperty("locator.serviceLocator.mapTab.detailsNoOfLocationsTextFontFamily"));

		// These first three ListTab setters still read keys under mapTab., such as
		// mapTab.mapTabTxtSizeListTab. Those from setListTabTxtSizeListTab onward read under
		// listTab. The key path, not the setter suffix, tells where a value must be written in the
		// properties file.
		mzLocatorBrandProperties.setMapTabTxtSizeListTab(props.getProperty("locator.serviceLocator.mapTab.mapTabTxtSizeListTab"));
		mzLocatorBrandProperties.setMapTabTxtColorListTab(props.getProperty("locator.serviceLocator.mapTab.mapTabTxtColorListTab"));

		mzLocatorBrandProperties.setMapTabTxtFontFamilyListTab(props.getProperty("locator.serviceLocator.mapTab.mapTabTxtFontFamilyListTab"));

		mzLocatorBrandProperties.setListTabTxtSizeListTab(props.getProperty("locator.serviceLocator.listTab.listTabTxtSizeListTab"));
		mzLocatorBrandProperties.setListTabTxtColorListTab(props.getProperty("locator.serviceLocator.listTab.listTabTxtColorListTab"));

		mzLocatorBrandProperties.setListTabTxtFontFamilyListTab(props.getProperty("locator.serviceLocator.listTab.listTabTxtFontFamilyListTab"));

		mzLocatorBrandProperties.setResultTextSizeListTab(props.getProperty("locator.serviceLocator.listTab.resultTextSizeListTab"));
		mzLocatorBrandProperties.setResultTextColorListTab(props.getProperty("locator.serviceLocator.listTab.resultTextColorListTab"));

		mzLocatorBrandProperties.setResultTextFontFamilyListTab(props.getProperty("locator.serviceLocator.listTab.resultTextFontFamilyListTab"));

		mzLocatorBrandProperties.setDetailsRecordsTextSizeListTab(props.getProperty("locator.serviceLocator.listTab.detailsRecordsTextSizeListTab"));
		mzLocatorBrandProperties.setDetailsRecordsTextColorListTab(props.getProperty("locator.serviceLocator.listTab.detailsRecordsTextColorListTab"));

		mzLocatorBrandProperties.setDetailsRecordsTextFontFamilyListTab(props.getProperty("locator.serviceLocator.listTab.detailsRecordsTextFontFamilyListTab"));

		mzLocatorBrandProperties.setDetailsNoOfRecordsTextSizeListTab(props.getProperty("locator.serviceLocator.listTab.detailsNoOfRecordsTextSizeListTab"));
		mzLocatorBrandProperties.setDetailsNoOfRecordsTextColorListTab(props.getProperty("locator.serviceLocator.listTab.detailsNoOfRecordsTextColorListTab"));

		mzLocatorBrandProperties.setDetailsNoOfRecordsTextFontFamilyListTab(props.getProperty("locator.serviceLocator.listTab.detailsNoOfRecordsTextFontFamilyListTab"));

		//=== List View

		mzLocatorBrandProperties.setDealerIdTextSize(props.getProperty("locator.serviceLocator.listTab.listView.dealerIdTextSize"));
		// List view rows under listTab.listView. cover dealer id, address city, phone, e-mail,
		// distance and duration as size, colour and family triples. The dealer id symbol and the
		// location icon take font name, size and colour instead.
		mzLocatorBrandProperties.setDealerIdTextColor(props.getProperty("locator.serviceLocator.listTab.listView.dealerIdTextColor"));

		mzLocatorBrandProperties.setDealerIdTextFontFamily(props.getProperty("locator.serviceLocator.listTab.listView.dealerIdTextFontFamily"));

		mzLocatorBrandProperties.setDealerIdSymbolFontName(props.getProperty("locator.serviceLocator.listTab.listView.dealerIdSymbolFontName"));
		mzLocatorBrandProperties.setDealerIdSymbolFontSize(props.getProperty("locator.serviceLocator.listTab.listView.dealerIdSymbolFontSize"));
		mzLocatorBrandProperties.setDealerIdSymbolFontColor(props.getProperty("locator.serviceLocator.listTab.listView.dealerIdSymbolFontColor"));

		mzLocatorBrandProperties.setTxtAddressCitySize(props.getProperty("locator.serviceLocator.listTab.listView.txtAddressCitySize"));
		mzLocatorBrandProperties.setTxtAddressCityColor(props.getProperty("locator.serviceLocator.listTab.listView.txtAddressCityColor"));

		mzLocatorBrandProperties.setTxtAddressCityFontFamily(props.getProperty("locator.serviceLocator.listTab.listView.txtAddressCityFontFamily"));

		mzLocatorBrandProperties.setTxtPhoneNumberSize(props.getProperty("locator.serviceLocator.listTab.listView.txtPhoneNumberSize"));
		mzLocatorBrandProperties.setTxtPhoneNumberColor(props.getProperty("locator.serviceLocator.listTab.listView.txtPhoneNumberColor"));

		mzLocatorBrandProperties.setTxtPhoneNumberFontFamily(props.getProperty("locator.serviceLocator.listTab.listView.txtPhoneNumberFontFamily"));

		mzLocatorBrandProperties.setTxtEmailSize(props.getProperty("locator.serviceLocator.listTab.listView.txtEmailSize"));
		mzLocatorBrandProperties.setTxtEmailColor(props.getProperty("locator.serviceLocator.listTab.listView.txtEmailColor"));

		mzLocatorBrandProperties.setTxtEmailFontFamily(props.getProperty("locator.serviceLocator.listTab.listView.txtEmailFontFamily"));

		mzLocatorBrandProperties.setIconLocationFontName(props.getProperty("locator.serviceLocator.listTab.listView.iconLocationFontName"));
		mzLocatorBrandProperties.setIconLocationFontSize(props.getProperty("locator.serviceLocator.listTab.listView.iconLocationFontSize"));
		mzLocatorBrandProperties.setIconLocationFontColor(props.getProperty("locator.serviceLocator.listTab.listView.iconLocationFontColor"));

		mzLocatorBrandProperties.setDistanceTextSize(props.getProperty("locator.serviceLocator.listTab.listView.distanceTextSize"));
		mzLocatorBrandProperties.setDistanceTextColor(props.getProperty("locator.serviceLocator.listTab.listView.distanceTextColor"));

		mzLocatorBrandProperties.setDistanceTextFontFamily(props.getProperty("locator.serviceLocator.listTab.listView.distanceTextFontFamily"));

		mzLocatorBrandProperties.setDurationTextSize(props.getProperty("locator.serviceLocator.listTab.listView.durationTextSize"));
		mzLocatorBrandProperties.setDurationTextColor(props.getProperty("locator.serviceLocator.listTab.listView.durationTextColor"));

		mzLocatorBrandProperties.setDurationTextFontFamily(props.getProperty("locator.serviceLocator.listTab.listView.durationTextFontFamily"));

		// Detail view keys under listTab.listViewDetail. use short names, while their setters add
		// the SLLstVwDetails suffix; listViewDetail.snapTextSize, for example, feeds
		// setSnapTextSizeSLLstVwDetails. Label and value are styled separately: phoneText keys
		// style the caption and phoneValueText keys the value.
		mzLocatorBrandProperties.setSnapTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.snapTextSize"));
		mzLocatorBrandProperties.setSnapTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.snapTextColor"));

		mzLocatorBrandProperties.setSnapTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.snapTextFontFamily"));

		mzLocatorBrandProperties.setSnapDistanceTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.snapDistanceTextSize"));
		mzLocatorBrandProperties.setSnapDistanceTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.snapDistanceTextColor"));

		mzLocatorBrandProperties.setSnapDistanceTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.snapDistanceTextFontFamily"));

		mzLocatorBrandProperties.setPhoneTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.phoneTextSize"));
		mzLocatorBrandProperties.setPhoneTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.phoneTextColor"));

		mzLocatorBrandProperties.setPhoneTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.phoneTextFontFamily"));

		mzLocatorBrandProperties.setPhoneValueTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.phoneValueTextSize"));
		mzLocatorBrandProperties.setPhoneValueTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.phoneValueTextColor"));

		mzLocatorBrandProperties.setPhoneValueTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.phoneValueTextFontFamily"));

		mzLocatorBrandProperties.setAddressTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.addressTextSize"));
		mzLocatorBrandProperties.setAddressTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.addressTextColor"));

		mzLocatorBrandProperties.setAddressTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.addressTextFontFamily"));

		mzLocatorBrandProperties.setAddressValueTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.addressValueTextSize"));
		mzLocatorBrandProperties.setAddressValueTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.addressValueTextColor"));

		mzLocatorBrandProperties.setAddressValueTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.addressValueTextFontFamily"));

		mzLocatorBrandProperties.setHoursTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.hoursTextSize"));
		mzLocatorBrandProperties.setHoursTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.hoursTextColor"));

		mzLocatorBrandProperties.setHoursTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.hoursTextFontFamily"));

		mzLocatorBrandProperties.setHoursValueTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.hoursValueTextSize"));
		mzLocatorBrandProperties.setHoursValueTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.hoursValueTextColor"));

		mzLocatorBrandProperties.setHoursValueTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.hoursValueTextFontFamily"));

		mzLocatorBrandProperties.setCategoryTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.categoryTextSize"));
		mzLocatorBrandProperties.setCategoryTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.categoryTextColor"));

		mzLocatorBrandProperties.setCategoryTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.categoryTextFontFamily"));

		mzLocatorBrandProperties.setCategoryValueTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.categoryValueTextSize"));
		mzLocatorBrandProperties.setCategoryValueTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.categoryValueTextColor"));

		mzLocatorBrandProperties.setCategoryValueTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.categoryValueTextFontFamily"));

		mzLocatorBrandProperties.setEmailTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.emailTextSize"));
		mzLocatorBrandProperties.setEmailTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.emailTextColor"));

		mzLocatorBrandProperties.setEmailTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.emailTextFontFamily"));

		mzLocatorBrandProperties.setEmailValueTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.emailValueTextSize"));
		mzLocatorBrandProperties.setEmailValueTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.emailValueTextColor"));

		mzLocatorBrandProperties.setEmailValueTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.emailValueTextFontFamily"));

		mzLocatorBrandProperties.setWebsiteTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.websiteTextSize"));
		mzLocatorBrandProperties.setWebsiteTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.websiteTextColor"));

		mzLocatorBrandProperties.setWebsiteTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.websiteTextFontFamily"));

		mzLocatorBrandProperties.setWebsiteValueTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.websiteValueTextSize"));
		mzLocatorBrandProperties.setWebsiteValueTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.websiteValueTextColor"));

		mzLocatorBrandProperties.setWebsiteValueTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.websiteValueTextFontFamily"));

		mzLocatorBrandProperties.setCertificateTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateTextSize"));
		mzLocatorBrandProperties.setCertificateTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateTextColor"));

		mzLocatorBrandProperties.setCertificateTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateTextFontFamily"));

		mzLocatorBrandProperties.setCertificateValueTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateValueTextSize"));
		mzLocatorBrandProperties.setCertificateValueTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateValueTextColor"));

		mzLocatorBrandProperties.setCertificateValueTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateValueTextFontFamily"));

		mzLocatorBrandProperties.setCertificateYearTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateYearTextSize"));
		mzLocatorBrandProperties.setCertificateYearTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateYearTextColor"));

		mzLocatorBrandProperties.setCertificateYearTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateYearTextFontFamily"));

		mzLocatorBrandProperties.setCertificateYearValueTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateYearValueTextSize"));
		mzLocatorBrandProperties.setCertificateYearValueTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateYearValueTextColor"));

		mzLocatorBrandProperties.setCertificateYearValueTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.certificateYearValueTextFontFamily"));

		mzLocatorBrandProperties.setContentLabelTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.contentLabelTextSize"));
		mzLocatorBrandProperties.setContentLabelTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.contentLabelTextColor"));

		mzLocatorBrandProperties.setContentLabelTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.contentLabelTextFontFamily"));

		mzLocatorBrandProperties.setContentLabelValueTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.contentLabelValueTextSize"));
		mzLocatorBrandProperties.setContentLabelValueTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.contentLabelValueTextColor"));

		mzLocatorBrandProperties.setContentLabelValueTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.contentLabelValueTextFontFamily"));

		// Two background colours for the detail section and its tab description, then the
		// direction icon and the get-direction text.
		mzLocatorBrandProperties.setDetailSectionBackgroundColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.detailSectionBackgroundColor"));
		mzLocatorBrandProperties.setLocatorTabDescBackgroundColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.locatorTabDescBackgroundColor"));

		mzLocatorBrandProperties.setDirectionSymbolFontNameSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.directionSymbolFontName"));
		mzLocatorBrandProperties.setDirectionSymbolFontSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.directionSymbolFontSize"));
		mzLocatorBrandProperties.setDirectionSymbolFontColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.directionSymbolFontColor"));

		mzLocatorBrandProperties.setGetDirectionTextSizeSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.getDirectionTextSize"));
		mzLocatorBrandProperties.setGetDirectionTextColorSLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.getDirectionTextColor"));

		mzLocatorBrandProperties.setGetDirectionTextFontFamilySLLstVwDetails(props.getProperty("locator.serviceLocator.listTab.listViewDetail.getDirectionTextFontFamily"));

		// Training locator keys under locator.trainingLocator. carry a tl_ prefix in the key as
		// well as in the setter; locator.trainingLocator.tl_brandTextSize, for example, feeds
		// setTl_brandTextSize. No tl_ counterpart is read here for the service locator map and
		// list tabs.
		mzLocatorBrandProperties.setTl_BackgroundColor(props.getProperty("locator.trainingLocator.tl_BackgroundColor"));
		mzLocatorBrandProperties.setTl_txtEnterAddressSize(props.getProperty("locator.trainingLocator.tl_txtEnterAddressSize"));

		mzLocatorBrandProperties.setTl_txtEnterAddressColor(props.getProperty("locator.trainingLocator.tl_txtEnterAddressColor"));

		mzLocatorBrandProperties.setTl_txtEnterAddressFontFamily(props.getProperty("locator.trainingLocator.tl_txtEnterAddressFontFamily"));

		mzLocatorBrandProperties.setTl_locationEditTextSize(props.getProperty("locator.trainingLocator.tl_locationEditTextSize"));
		mzLocatorBrandProperties.setTl_locationEditTextColor(props.getProperty("locator.trainingLocator.tl_locationEditTextColor"));

		mzLocatorBrandProperties.setTl_locationEditTextFontFamily(props.getProperty("locator.trainingLocator.tl_locationEditTextFontFamily"));

		mzLocatorBrandProperties.setTl_compassSearchFontName(props.getProperty("locator.trainingLocator.tl_compassSearchFontName"));
		mzLocatorBrandProperties.setTl_compassSearchFontSize(props.getProperty("locator.trainingLocator.tl_compassSearchFontSize"));
		mzLocatorBrandProperties.setTl_compassSearchFontColor(props.getProperty("locator.trainingLocator.tl_compassSearchFontColor"));

		mzLocatorBrandProperties.setTl_brandTextSize(props.getProperty("locator.trainingLocator.tl_brandTextSize"));
		mzLocatorBrandProperties.setTl_brandTextColor(props.getProperty("locator.trainingLocator.tl_brandTextColor"));

		mzLocatorBrandProperties.setTl_brandTextFontFamily(props.getProperty("locator.trainingLocator.tl_brandTextFontFamily"));

		mzLocatorBrandProperties.setTl_brandSpinnerTextSize(props.getProperty("locator.trainingLocator.tl_brandSpinnerTextSize"));
		mzLocatorBrandProperties.setTl_brandSpinnerTextColor(props.getProperty("locator.trainingLocator.tl_brandSpinnerTextColor"));

		mzLocatorBrandProperties.setTl_brandSpinnerTextFontFamily(props.getProperty("locator.trainingLocator.tl_brandSpinnerTextFontFamily"));

		mzLocatorBrandProperties.setTl_brandTypeFontName(props.getProperty("locator.trainingLocator.tl_brandTypeFontName"));
		mzLocatorBrandProperties.setTl_brandTypeFontSize(props.getProperty("locator.trainingLocator.tl_brandTypeFontSize"));
		mzLocatorBrandProperties.setTl_brandTypeFontColor(props.getProperty("locator.trainingLocator.tl_brandTypeFontColor"));

		mzLocatorBrandProperties.setTl_entityTypeTextSize(props.getProperty("locator.trainingLocator.tl_entityTypeTextSize"));
		mzLocatorBrandProperties.setTl_entityTypeTextColor(props.getProperty("locator.trainingLocator.tl_entityTypeTextColor"));

		mzLocatorBrandProperties.setTl_entityTypeTextFontFamily(props.getProperty("locator.trainingLocator.tl_entityTypeTextFontFamily"));

		mzLocatorBrandProperties.setTl_entityTypeSpinnerTextSize(props.getProperty("locator.trainingLocator.tl_entityTypeSpinnerTextSize"));
		mzLocatorBrandProperties.setTl_entityTypeSpinnerTextColor(props.getProperty("locator.trainingLocator.tl_entityTypeSpinnerTextColor"));

		mzLocatorBrandProperties.setTl_entityTypeSpinnerTextFontFamily(props.getProperty("locator.trainingLocator.tl_entityTypeSpinnerTextFontFamily"));

		mzLocatorBrandProperties.setTl_entityTypeFontName(props.getProperty("locator.trainingLocator.tl_entityTypeFontName"));
		mzLocatorBrandProperties.setTl_entityTypeFontSize(props.getProperty("locator.trainingLocator.tl_entityTypeFontSize"));
		mzLocatorBrandProperties.setTl_entityTypeFontColor(props.getProperty("locator.trainingLocator.tl_entityTypeFontColor"));

		mzLocatorBrandProperties.setTl_categoryTextSize(props.getProperty("locator.trainingLocator.tl_categoryTextSize"));
		mzLocatorBrandProperties.setTl_categoryTextColor(props.getProperty("locator.trainingLocator.tl_categoryTextColor"));

		mzLocatorBrandProperties.setTl_categoryTextFontFamily(props.getProperty("locator.trainingLocator.tl_categoryTextFontFamily"));

		mzLocatorBrandProperties.setTl_categoryEditTextSize(props.getProperty("locator.trainingLocator.tl_categoryEditTextSize"));
		mzLocatorBrandProperties.setTl_categoryEditTextColor(props.getProperty("locator.trainingLocator.tl_categoryEditTextColor"));

		mzLocatorBrandProperties.setTl_categoryEditTextFontFamily(props.getProperty("locator.trainingLocator.tl_categoryEditTextFontFamily"));

		mzLocatorBrandProperties.setTl_categoryTypeFontName(props.getProperty("locator.trainingLocator.tl_categoryTypeFontName"));
		mzLocatorBrandProperties.setTl_categoryTypeFontSize(props.getProperty("locator.trainingLocator.tl_categoryTypeFontSize"));
		mzLocatorBrandProperties.setTl_categoryTypeFontColor(props.getProperty("locator.trainingLocator.tl_categoryTypeFontColor"));

		mzLocatorBrandProperties.setTl_modelTextSize(props.getProperty("locator.trainingLocator.tl_modelTextSize"));
		mzLocatorBrandProperties.setTl_modelTextColor(props.getProperty("locator.trainingLocator.tl_modelTextColor"));

		mzLocatorBrandProperties.setTl_modelTextFontFamily(props.getProperty("locator.trainingLocator.tl_modelTextFontFamily"));

		mzLocatorBrandProperties.setTl_modelEditTextSize(props.getProperty("locator.trainingLocator.tl_modelEditTextSize"));
		mzLocatorBrandProperties.setTl_modelEditTextColor(props.getProperty("locator.trainingLocator.tl_modelEditTextColor"));

		mzLocatorBrandProperties.setTl_modelEditTextFontFamily(props.getProperty("locator.trainingLocator.tl_modelEditTextFontFamily"));

		mzLocatorBrandProperties.setTl_modelTypeFontName(props.getProperty("locator.trainingLocator.tl_modelTypeFontName"));
		mzLocatorBrandProperties.setTl_modelTypeFontSize(props.getProperty("locator.trainingLocator.tl_modelTypeFontSize"));
		mzLocatorBrandProperties.setTl_modelTypeFontColor(props.getProperty("locator.trainingLocator.tl_modelTypeFontColor"));

		mzLocatorBrandProperties.setTl_radiusTextSize(props.getProperty("locator.trainingLocator.tl_radiusTextSize"));
		mzLocatorBrandProperties.setTl_radiusTextColor(props.getProperty("locator.trainingLocator.tl_radiusTextColor"));

		mzLocatorBrandProperties.setTl_radiusTextFontFamily(props.getProperty("locator.trainingLocator.tl_radiusTextFontFamily"));

		mzLocatorBrandProperties.setTl_seekValueTextSize(props.getProperty("locator.trainingLocator.tl_seekValueTextSize"));
		mzLocatorBrandProperties.setTl_seekValueTextColor(props.getProperty("locator.trainingLocator.tl_seekValueTextColor"));

		mzLocatorBrandProperties.setTl_seekValueTextFontFamily(props.getProperty("locator.trainingLocator.tl_seekValueTextFontFamily"));

		mzLocatorBrandProperties.setTl_getLocationsTextSize(props.getProperty("locator.trainingLocator.tl_getLocationsTextSize"));
		mzLocatorBrandProperties.setTl_getLocationsTextColor(props.getProperty("locator.trainingLocator.tl_getLocationsTextColor"));

		mzLocatorBrandProperties.setTl_getLocationsTextFontFamily(props.getProperty("locator.trainingLocator.tl_getLocationsTextFontFamily"));

		// Recent location keys return to the overview group. Placing them after the training
		// locator has no effect on the result, because each setter reads its own key.
		mzLocatorBrandProperties.setRecentLocationIdTextSize(props.getProperty("locator.overview.recentLocationIdTextSize"));
		mzLocatorBrandProperties.setRecentLocationIdTextColor(props.getProperty("locator.overview.recentLocationIdTextColor"));
		mzLocatorBrandProperties.setRecentLocationIdTextFontFamily(props.getProperty("locator.overview.recentLocationIdTextFontFamily"));

		mzLocatorBrandProperties.setRecentLocationIdDetailsTextSize(props.getProperty("locator.overview.recentLocationIdDetailsTextSize"));
		mzLocatorBrandProperties.setRecentLocationIdDetailsTextColor(props.getProperty("locator.overview.recentLocationIdDetailsTextColor"));
		mzLocatorBrandProperties.setRecentLocationIdDetailsTextFontFamily(props.getProperty("locator.overview.recentLocationIdDetailsTextFontFamily"));

		// Action bar keys spell ActionBar with capital A and B inside the path. Property keys are
		// case-sensitive, so a file entry written as
		// locator.serviceLocator.actionBar.backArrowFontName is not found, and the setter receives
		// null.
		mzLocatorBrandProperties.setAb_backArrowFontName(props.getProperty("locator.serviceLocator.ActionBar.backArrowFontName"));
		mzLocatorBrandProperties.setAb_backArrowFontSize(props.getProperty("locator.serviceLocator.ActionBar.backArrowFontSize"));
		mzLocatorBrandProperties.setAb_backArrowFontColor(props.getProperty("locator.serviceLocator.ActionBar.backArrowFontColor"));

		mzLocatorBrandProperties.setAb_iconListFontName(props.getProperty("locator.serviceLocator.ActionBar.iconListFontName"));
		mzLocatorBrandProperties.setAb_iconListFontSize(props.getProperty("locator.serviceLocator.ActionBar.iconListFontSize"));
		mzLocatorBrandProperties.setAb_iconListFontColor(props.getProperty("locator.serviceLocator.ActionBar.iconListFontColor"));

		mzLocatorBrandProperties.setAb_titleTextSize(props.getProperty("locator.serviceLocator.ActionBar.titleTextSize"));
		mzLocatorBrandProperties.setAb_titleTextColor(props.getProperty("locator.serviceLocator.ActionBar.titleTextColor"));

		mzLocatorBrandProperties.setAb_titleTextFontFamily(props.getProperty("locator.serviceLocator.ActionBar.titleTextFontFamily"));

		mzLocatorBrandProperties.setAb_iconMapFontName(props.getProperty("locator.serviceLocator.ActionBar.iconMapFontName"));
		mzLocatorBrandProperties.setAb_iconMapFontSize(props.getProperty("locator.serviceLocator.ActionBar.iconMapFontSize"));
		mzLocatorBrandProperties.setAb_iconMapFontColor(props.getProperty("locator.serviceLocator.ActionBar.iconMapFontColor"));

		mzLocatorBrandProperties.setAb_iconCompassFontName(props.getProperty("locator.serviceLocator.ActionBar.iconCompassFontName"));
		mzLocatorBrandProperties.setAb_iconCompassFontSize(props.getProperty("locator.serviceLocator.ActionBar.iconCompassFontSize"));
		mzLocatorBrandProperties.setAb_iconCompassFontColor(props.getProperty("locator.serviceLocator.ActionBar.iconCompassFontColor"));

		// Marker info window keys sit under locator.LocationsMapView.markerInfo. The background
		// colour is the exception: it is read from locator.LocationsMapView.markerInfoBackground,
		// one level up.
		mzLocatorBrandProperties.setMarkerInfo_iconInfoFontName(props.getProperty("locator.LocationsMapView.markerInfo.iconInfoFontName"));
		mzLocatorBrandProperties.setMarkerInfo_iconInfoFontSize(props.getProperty("locator.LocationsMapView.markerInfo.iconInfoFontSize"));
		mzLocatorBrandProperties.setMarkerInfo_iconInfoFontColor(props.getProperty("locator.LocationsMapView.markerInfo.iconInfoFontColor"));

		mzLocatorBrandProperties.setMarkerInfo_locationIdSize(props.getProperty("locator.LocationsMapView.markerInfo.locationIdSize"));
		mzLocatorBrandProperties.setMarkerInfo_locationIdColor(props.getProperty("locator.LocationsMapView.markerInfo.locationIdColor"));

		mzLocatorBrandProperties.setMarkerInfo_locationIdFontFamily(props.getProperty("locator.LocationsMapView.markerInfo.locationIdFontFamily"));

		mzLocatorBrandProperties.setMarkerInfo_markerInfoBackground(props.getProperty("locator.LocationsMapView.markerInfoBackground"));


		// Serial number entry settings exist in two copies, sl_ keys under serviceLocator. and tl_
		// keys under trainingLocator. Each copy covers the label, the edit text, the scan icon and
		// the search-list icon.
		mzLocatorBrandProperties.setSl_txtEnterSerialSize(props.getProperty("locator.serviceLocator.sl_txtEnterSerialSize"));
		mzLocatorBrandProperties.setSl_txtEnterSerialColor(props.getProperty("locator.serviceLocator.sl_txtEnterSerialColor"));

		mzLocatorBrandProperties.setSl_txtEnterSerialFontFamily(props.getProperty("locator.serviceLocator.sl_txtEnterSerialFontFamily"));


		mzLocatorBrandProperties.setSl_etSerialnumberSize(props.getProperty("locator.serviceLocator.sl_etSerialnumberSize"));
		mzLocatorBrandProperties.setSl_etSerialnumberColor(props.getProperty("locator.serviceLocator.sl_etSerialnumberColor"));

		mzLocatorBrandProperties.setSl_etSerialnumberFontFamily(props.getProperty("locator.serviceLocator.sl_etSerialnumberFontFamily"));

		mzLocatorBrandProperties.setSl_scanSerialNumberFontName(props.getProperty("locator.serviceLocator.sl_scanSerialNumberFontName"));
		mzLocatorBrandProperties.setSl_scanSerialNumberFontSize(props.getProperty("locator.serviceLocator.sl_scanSerialNumberFontSize"));
		mzLocatorBrandProperties.setSl_scanSerialNumberFontColor(props.getProperty("locator.serviceLocator.sl_scanSerialNumberFontColor"));

		mzLocatorBrandProperties.setSl_searchListSerialFontName(props.getProperty("locator.serviceLocator.sl_searchListSerialFontName"));
		mzLocatorBrandProperties.setSl_searchListSerialFontSize(props.getProperty("locator.serviceLocator.sl_searchListSerialFontSize"));
		mzLocatorBrandProperties.setSl_searchListSerialFontColor(props.getProperty("locator.serviceLocator.sl_searchListSerialFontColor"));

		mzLocatorBrandProperties.setTl_txtEnterSerialSize(props.getProperty("locator.trainingLocator.tl_txtEnterSerialSize"));
		mzLocatorBrandProperties.setTl_txtEnterSerialColor(props.getProperty("locator.trainingLocator.tl_txtEnterSerialColor"));

		mzLocatorBrandProperties.setTl_txtEnterSerialFontFamily(props.getProperty("locator.trainingLocator.tl_txtEnterSerialFontFamily"));


		mzLocatorBrandProperties.setTl_etSerialnumberSize(props.getProperty("locator.trainingLocator.tl_etSerialnumberSize"));
		mzLocatorBrandProperties.setTl_etSerialnumberColor(props.getProperty("locator.trainingLocator.tl_etSerialnumberColor"));

		mzLocatorBrandProperties.setTl_etSerialnumberFontFamily(props.getProperty("locator.trainingLocator.tl_etSerialnumberFontFamily"));

		mzLocatorBrandProperties.setTl_scanSerialNumberFontName(props.getProperty("locator.trainingLocator.tl_scanSerialNumberFontName"));
		mzLocatorBrandProperties.setTl_scanSerialNumberFontSize(props.getProperty("locator.trainingLocator.tl_scanSerialNumberFontSize"));
		mzLocatorBrandProperties.setTl_scanSerialNumberFontColor(props.getProperty("locator.trainingLocator.tl_scanSerialNumberFontColor"));

		mzLocatorBrandProperties.setTl_searchListSerialFontName(props.getProperty("locator.trainingLocator.tl_searchListSerialFontName"));
		mzLocatorBrandProperties.setTl_searchListSerialFontSize(props.getProperty("locator.trainingLocator.tl_searchListSerialFontSize"));
		mzLocatorBrandProperties.setTl_searchListSerialFontColor(props.getProperty("locator.trainingLocator.tl_searchListSerialFontColor"));



		// Overview button text, button background and info icon settings belong to the overview
		// group although they are read late. Moving them up would not change any result.
		mzLocatorBrandProperties.setBtnServiceLocatorTextSize(props.getProperty("locator.overview.btnServiceLocatorTextSize"));
		mzLocatorBrandProperties.setBtnServiceLocatorTextColor(props.getProperty("locator.overview.btnServiceLocatorTextColor"));

		mzLocatorBrandProperties.setBtnServiceLocatorTextFontFamily(props.getProperty("locator.overview.btnServiceLocatorTextFontFamily"));

		mzLocatorBrandProperties.setBtnBackgroundColor(props.getProperty("locator.overview.btnBackgroundColor"));

		mzLocatorBrandProperties.setOv_infoFontName(props.getProperty("locator.overview.ov_infoFontName"));
		mzLocatorBrandProperties.setOv_infoFontSize(props.getProperty("locator.overview.ov_infoFontSize"));
		mzLocatorBrandProperties.setOv_infoFontColor(props.getProperty("locator.overview.ov_infoFontColor"));

		// One user check icon triple per locator. The put after these lines stores the same
		// instance as before, so a caller holding the locator object from an earlier init already
		// sees the new values.
		mzLocatorBrandProperties.setSl_iconUserCheckFontName(props.getProperty("locator.serviceLocator.sl_iconUserCheckFontName"));
		mzLocatorBrandProperties.setSl_iconUserCheckFontSize(props.getProperty("locator.serviceLocator.sl_iconUserCheckFontSize"));
		mzLocatorBrandProperties.setSl_iconUserCheckFontColor(props.getProperty("locator.serviceLocator.sl_iconUserCheckFontColor"));

		mzLocatorBrandProperties.setTl_iconUserCheckFontName(props.getProperty("locator.trainingLocator.tl_iconUserCheckFontName"));
		mzLocatorBrandProperties.setTl_iconUserCheckFontSize(props.getProperty("locator.trainingLocator.tl_iconUserCheckFontSize"));
		mzLocatorBrandProperties.setTl_iconUserCheckFontColor(props.getProperty("locator.trainingLocator.tl_iconUserCheckFontColor"));

		brandMap.put(MZLocatorBrandProperties.class.getName(), mzLocatorBrandProperties);

	}


	/**
	 * Five keys under searchLookUpCard., then the object is stored again under its class name. It
	 * is one of the two objects every entry point refreshes. A later load without these keys
	 * leaves the earlier values in props, so the rerun sets them again rather than clearing them.
	 */
	private void initMZLookUpSearchCardProperties() {
		mzLookUpSearchCardProperties.setMainSearchFieldInfoTextColor(props.getProperty("searchLookUpCard.mainSearchFieldInfoTextColor"));
		mzLookUpSearchCardProperties.setSubSearchFieldInfoTextColor(props.getProperty("searchLookUpCard.subSearchFieldInfoTextColor"));
		mzLookUpSearchCardProperties.setMainSearchFieldInfoTextSize(props.getProperty("searchLookUpCard.mainSearchFieldInfoTextSize"));
		mzLookUpSearchCardProperties.setSubSearchFieldInfoTextSize(props.getProperty("searchLookUpCard.subSearchFieldInfoTextSize"));
		mzLookUpSearchCardProperties.setBackgroundColor(props.getProperty("searchLookUpCard.backgroundColor"));
		brandMap.put(MZLookUpSearchCardProperties.class.getName(), mzLookUpSearchCardProperties);
	}

	/**
	 * Nine inbox. keys, then the put. inbox.fontImgColor and inbox.fontImgSize are read only here;
	 * registration takes its font image colour and size from newRegistration. keys instead.
	 */
	private void initMZGlobalSearchCardProperties() {
		mzGlobalSearchCardBrandProperties.setProductNoTextColor(props.getProperty("inbox.productNoTextColor"));
		mzGlobalSearchCardBrandProperties.setProductNoTextSize(props.getProperty("inbox.productNoTextSize"));
		mzGlobalSearchCardBrandProperties.setProductModelTextSize(props.getProperty("inbox.productModelTextSize"));
		mzGlobalSearchCardBrandProperties.setProductModelTextColor(props.getProperty("inbox.productModelTextColor"));
		mzGlobalSearchCardBrandProperties.setProductModelValueTextSize(props.getProperty("inbox.productModelValueTextSize"));
		mzGlobalSearchCardBrandProperties.setProductModelValueTextColor(props.getProperty("inbox.productModelValueTextColor"));
		mzGlobalSearchCardBrandProperties.setFontImgColor(props.getProperty("inbox.fontImgColor"));
		mzGlobalSearchCardBrandProperties.setFontImgSize(props.getProperty("inbox.fontImgSize"));
		mzGlobalSearchCardBrandProperties.setCustomerNameTextSize(props.getProperty("inbox.customerNameTextSize"));
		brandMap.put(MZGlobalSearchCardBrandProperties.class.getName(), mzGlobalSearchCardBrandProperties);
	}

	/**
	 * Three ForgetPassword. keys, each with a NewURD or TTFName suffix that the setter name lacks.
	 * setForgetPasswordIcon, for example, reads ForgetPassword.forgetPasswordTTFName.
	 */
	private void initMZForgetPasswordProperties() {
		mzForgetPasswordProperties.setLabelFontSize(props.getProperty("ForgetPassword.labelFontSizeNewURD"));
		mzForgetPasswordProperties.setLabelColor(props.getProperty("ForgetPassword.labelColorNewURD"));
		mzForgetPasswordProperties.setForgetPasswordIcon(props.getProperty("ForgetPassword.forgetPasswordTTFName"));
		brandMap.put(MZForgetPasswordProperties.class.getName(), mzForgetPasswordProperties);
	}

	/**
	 * Twelve settings. keys. settings.AboutImageName starts with a capital A while its neighbours
	 * start lower-case. Keys are matched case-sensitively, so the properties file must use that
	 * capital.
	 */
	private void initMZSettingsBrandProperties() {
		mzSettingsBrandProperties.setAppSettingsImageName(props.getProperty("settings.appSettingsImageName"));
		mzSettingsBrandProperties.setProfileImageName(props.getProperty("settings.profileImageName"));
		mzSettingsBrandProperties.setAboutImageName(props.getProperty("settings.AboutImageName"));
		mzSettingsBrandProperties.setLogoutImageName(props.getProperty("settings.logoutImageName"));
		mzSettingsBrandProperties.setLabelFontSize(props.getProperty("settings.labelFontSize"));
		mzSettingsBrandProperties.setLabelFontColor(props.getProperty("settings.labelFontColor"));
		mzSettingsBrandProperties.setBackgroundColor(props.getProperty("settings.backgroundColor"));
		mzSettingsBrandProperties.setLanguageSelectionImageName(props.getProperty("settings.languageSelectionImageName"));
		mzSettingsBrandProperties.setEmailNotificationImageName(props.getProperty("settings.emailNotificationImageName"));
		mzSettingsBrandProperties.setSaveBtnFontSize(props.getProperty("settings.saveBtnFontSize"));
		mzSettingsBrandProperties.setSaveBtnFontColor(props.getProperty("settings.saveBtnFontColor"));
		mzSettingsBrandProperties.setSaveBtnBgColor(props.getProperty("settings.saveBtnBgColor"));

		brandMap.put(MZSettingsBrandProperties.class.getName(), mzSettingsBrandProperties);
	}

	/**
	 * Six About. keys with a capital A prefix. Colours and sizes come as two pairs: dark and light
	 * font colour, and normal and big font size.
	 */
	private void initMZAboutBrandProperties() {
		mzAboutBrandProperties.setAppImageName(props.getProperty("About.appImageName"));
		mzAboutBrandProperties.setMizeImageName(props.getProperty("About.mizeImageName"));
		mzAboutBrandProperties.setDarkFontColor(props.getProperty("About.darkFontColor"));
		mzAboutBrandProperties.setLightFontColor(props.getProperty("About.lightFontColor"));
		mzAboutBrandProperties.setNormalFontSize(props.getProperty("About.normalFontSize"));
		mzAboutBrandProperties.setBigFontSize(props.getProperty("About.bigFontSize"));
		brandMap.put(MZAboutBrandProperties.class.getName(), mzAboutBrandProperties);
	}

	/**
	 * profile. keys for the change-password icon and button, the edit icon, label and value styles
	 * and the save button, then the put under the MZProfileBrandProperties class name.
	 */
	private void initMZProfileBrandProperties() {
		mzProfileBrandProps.setChangePwdIconName(props.getProperty("profile.changePwdIconName"));
		mzProfileBrandProps.setChangePwdBtnCaptionColor(props.getProperty("profile.changePwdBtnCaptionColor"));
		mzProfileBrandProps.setChangePwdBtnBgColor(props.getProperty("profile.changePwdBtnBgColor"));
		mzProfileBrandProps.setChangePwdBtnCaptionColor(props.getProperty("profile.changePwdBtnCaptionColor"));
		mzProfileBrandProps.setEditIconName(props.getProperty("profile.editIconName"));
		mzProfileBrandProps.setProfileLblColor(props.getProperty("profile.profileLblColor"));
		mzProfileBrandProps.setProfileValueColor(props.getProperty("profile.profileValueColor"));
		mzProfileBrandProps.setProfileLblFontSize(props.getProperty("profile.profileLblFontSize"));
		mzProfileBrandProps.setProfileLblFontStyle(props.getProperty("profile.profileLblFontStyle"));
		mzProfileBrandProps.setProfileValueFontSize(props.getProperty("profile.profileValueFontSize"));
		mzProfileBrandProps.setSaveBtnBgColor(props.getProperty("profile.saveBtnBgColor"));
		mzProfileBrandProps.setSaveBtnCaptionColor(props.getProperty("profile.saveBtnCaptionColor"));
		brandMap.put(MZProfileBrandProperties.class.getName(), mzProfileBrandProps);
	}

	/**
	 * Public, and the first step of init. It sets navigation bar, toolbar, font and colour values
	 * on the common object, registers it and prints two lines to standard output.
	 * initMZHomeListBrandProperties reads this object's font size, so calling this method alone
	 * after a new load leaves the home list with the old font size until that method runs too.
	 */
	public void initMZBrandCommon() {
		mzBrandCommon.setIsSingleQuestion(props.getProperty("common.isSingleQuestion"));
		// This call and the next both set navBarColor. The value of common.navBarColorNewURD
		// remains when present; otherwise common.navBarColor is used.
		mzBrandCommon.setNavBarColor(props.getProperty("common.navBarColorNewURD"));
		mzBrandCommon.setNavBarColor(props.getProperty("common.navBarColorNewURD", props.getProperty("common.navBarColor")));
		mzBrandCommon.setNavBackBtnImg(props.getProperty("common.navBackBtnImg"));
		mzBrandCommon.setNavBarTitleColor(props.getProperty("common.navBarTitleColor"));
		mzBrandCommon.setTabItemSelectionColor(props.getProperty("common.tabItemSelectionColor"));
		mzBrandCommon.setTxtBoxBgColor(props.getProperty("common.txtBoxBgColor"));
		mzBrandCommon.setFontName(props.getProperty("common.fontName"));
		mzBrandCommon.setViewBgColor(props.getProperty("common.viewBgColor"));
		mzBrandCommon.setFontColor(props.getProperty("common.fontColor"));
		mzBrandCommon.setCtrlFocusColor(props.getProperty("common.ctrlFocusColor"));
		mzBrandCommon.setFontSize(props.getProperty("common.fontSize"));
		mzBrandCommon.setBtnCaptionFontSize(props.getProperty("common.btnCaptionFontSize"));
		mzBrandCommon.setTbarbtn1ImageName(props.getProperty("common.tbarbtn1ImageName"));
		mzBrandCommon.setTbarbtn2ImageName(props.getProperty("common.tbarbtn2ImageName"));
		mzBrandCommon.setTbarbtn3ImageName(props.getProperty("common.tbarbtn3ImageName"));
		mzBrandCommon.setTbarbtn4ImageName(props.getProperty("common.tbarbtn4ImageName"));
		mzBrandCommon.setNavBarTitle(props.getProperty("common.navBarTitle"));
		mzBrandCommon.setNavBarRightBtnCaption(props.getProperty("common.navBarRightBtnCaption"));
		mzBrandCommon.setNavBarBackBtnCaption(props.getProperty("common.navBarBackBtnCaption"));
		mzBrandCommon.setNavBarRightBtnImg(props.getProperty("common.navBarRightBtnImg"));
		mzBrandCommon.setGroupSectionLabelColor(props.getProperty("common.groupSectionLabelColor"));
		// The put comes before the print, so the size includes this object. Example: on a fresh
		// manager init reaches this line first, and the first line prints 1. If
		// initSupportBranding had run earlier, it stored three objects (support and both search
		// cards), and the print shows 4. On a repeat init every key already exists and the print
		// shows 18.
		brandMap.put(MZBrandCommon.class.getName(), mzBrandCommon);
		System.out.println("in MZBrandCommon " + brandMap.size());
		// The second print shows the navigation bar colour after the fallback above. With neither
		// key in props it prints null.
		System.out.println("in MZBrandCommon " + mzBrandCommon.getNavBarColor());
	}

	/**
	 * Public, and run second by init. The font size comes from mzBrandCommon, not from a home.
	 * key, so this object depends on initMZBrandCommon having processed the current stream first.
	 * setFontSize receives the value the common object holds at the moment of this call. A later
	 * setFontSize on the common object is therefore not picked up here until this method runs
	 * again.
	 */
	public void initMZHomeListBrandProperties() {
		mzHomeListBrandProps.setFontSize(mzBrandCommon.getFontSize());
		// Several home setters read keys with a different stem. setSecCaptFontSize reads
		// home.secondaryCaptFontSize, setCallImgName reads home.calendarImgName and
		// setPrimCaptFontColor reads home.modelSerialFormFontColor. A properties file must use
		// these key names.
		mzHomeListBrandProps.setPrimCaptFontSize(props.getProperty("home.primCaptFontSize"));
		mzHomeListBrandProps.setSecCaptFontSize(props.getProperty("home.secondaryCaptFontSize"));
		mzHomeListBrandProps.setPrimCaptFontStyle(props.getProperty("home.primCaptFontStyle"));
		mzHomeListBrandProps.setSecCaptFontStyle(props.getProperty("home.secCaptFontStyle"));
		mzHomeListBrandProps.setLblModelCaption(props.getProperty("home.lblModelCaption"));
		mzHomeListBrandProps.setLblSerialCaption(props.getProperty("home.lblSerialCaption"));
		mzHomeListBrandProps.setLblFormTypeCaption(props.getProperty("home.lblFormTypeCaption"));
		mzHomeListBrandProps.setLblModifiedByCaption(props.getProperty("home.lblModifiedByCaption"));
		mzHomeListBrandProps.setDownloadImgName(props.getProperty("home.downloadImgName"));
		mzHomeListBrandProps.setSyncImgName(props.getProperty("home.syncImgName"));
		mzHomeListBrandProps.setEditedSyncImgName(props.getProperty("home.editedSyncImgName"));
		mzHomeListBrandProps.setCallImgName(props.getProperty("home.calendarImgName"));
		mzHomeListBrandProps.setTimeImgName(props.getProperty("home.timeImgName"));
		mzHomeListBrandProps.setSecondaryCaptFontColor(props.getProperty("home.secondaryCaptFontColor"));
		mzHomeListBrandProps.setStatusColor(props.getProperty("home.statusColor"));
		mzHomeListBrandProps.setPrimCaptFontColor(props.getProperty("home.modelSerialFormFontColor"));
		mzHomeListBrandProps.setModelSerialFormValueColor(props.getProperty("home.modelSerialFormValueColor"));
		mzHomeListBrandProps.setProduct360_logo(props.getProperty("home.product360_logo"));
		mzHomeListBrandProps.setBg_complete(props.getProperty("home.bg_complete"));
		mzHomeListBrandProps.setBg_notReady(props.getProperty("home.bg_notReady"));
		mzHomeListBrandProps.setBg_withErrors(props.getProperty("home.bg_withErrors"));
		// The home.cc. keys are lower-case with no separators, such as
		// home.cc.gvcountercirclettfcolor. They cover the grid view background, the counter
		// circle, counter values and the smart block icon and name styles.
		mzHomeListBrandProps.setGridViewBGColor(props.getProperty("home.cc.gridviewbgcolor"));
		mzHomeListBrandProps.setGridViewBGImge(props.getProperty("home.cc.gridviewbgimg"));

		mzHomeListBrandProps.setCounterCircleTTFName(props.getProperty("home.cc.gvcountercirclettf"));
		mzHomeListBrandProps.setCounterCircleTTFColor(props.getProperty("home.cc.gvcountercirclettfcolor"));
		mzHomeListBrandProps.setCounterCircleTTFSize(props.getProperty("home.cc.gvcountercirclettfsize"));

		mzHomeListBrandProps.setCounterValueColor(props.getProperty("home.cc.gvcountervaluecolor"));
		mzHomeListBrandProps.setCounterValueSize(props.getProperty("home.cc.gvcountervaluesize"));

		mzHomeListBrandProps.setSmartblockTTFColor(props.getProperty("home.cc.gvttfsmartblockcolor"));
		mzHomeListBrandProps.setSmartblockTTFSize(props.getProperty("home.cc.gvttfsmartblocksize"));

		mzHomeListBrandProps.setSmartblockNameColor(props.getProperty("home.cc.gvsmartblocknamecolor"));
		mzHomeListBrandProps.setSmartblockNameSize(props.getProperty("home.cc.gvsmartblocknamesize"));

		// One icon name per smart block tile, each from a home.cc.gvttf_name_ key. A tile whose
		// key is absent gets null here, and this method supplies no fallback.
		mzHomeListBrandProps.setSb_TTFNameRegistration(props.getProperty("home.cc.gvttf_name_registration"));
		mzHomeListBrandProps.setSb_TTFNameInspection(props.getProperty("home.cc.gvttf_name_inspection"));
		mzHomeListBrandProps.setSb_TTFNameParts(props.getProperty("home.cc.gvttf_name_parts"));
		mzHomeListBrandProps.setSb_TTFNamePartsOrder(props.getProperty("home.cc.gvttf_name_parts_order"));
		mzHomeListBrandProps.setSb_TTFNamePartsCatalog(props.getProperty("home.cc.gvttf_name_parts_catalog"));
		mzHomeListBrandProps.setSb_TTFNameLocator(props.getProperty("home.cc.gvttf_name_locator"));
		mzHomeListBrandProps.setSb_TTFNameSupport(props.getProperty("home.cc.gvttf_name_support"));
		mzHomeListBrandProps.setSb_TTFNameService(props.getProperty("home.cc.gvttf_name_service"));
		mzHomeListBrandProps.setSb_TTFNameWarranty(props.getProperty("home.cc.gvttf_name_warranty"));
		mzHomeListBrandProps.setSb_TTFNameOffers(props.getProperty("home.cc.gvttf_name_offers"));
		mzHomeListBrandProps.setSb_TTFNameRatings(props.getProperty("home.cc.gvttf_name_ratings"));
		mzHomeListBrandProps.setSb_TTFNameKnowledge(props.getProperty("home.cc.gvttf_name_knowledge"));
		mzHomeListBrandProps.setSb_TTFNameAdvancedInspection(props.getProperty("home.cc.gvttf_name_advanced_inspection"));

		brandMap.put(MZHomeListBrandProperties.class.getName(), mzHomeListBrandProps);
	}

	/**
	 * Public, and run third by init. Three keys end in NEWURD in capitals: login.logoImgNameNEWURD
	 * and the two image background colours. The forget password and floating menu keys use NewURD
	 * instead, and keys are case-sensitive, so each file entry must match the capitalisation read
	 * here.
	 */
	public void initMZLoginBCProperties() {
		mzLoginBCProps.setLogoImgName(props.getProperty("login.logoImgNameNEWURD"));
		mzLoginBCProps.setSignInBtnColor(props.getProperty("login.signInBtnColor"));
		mzLoginBCProps.setSignUpBtnColor(props.getProperty("login.signUpBtnColor"));
		mzLoginBCProps.setForgotLabelColor(props.getProperty("login.forgotLabelColor"));
		// setUserNameImageName reads login.userNameTTFeName, while the password image reads
		// login.passwordImageName, so the two settings use differently shaped keys.
		mzLoginBCProps.setUserNameImageName(props.getProperty("login.userNameTTFeName"));
		mzLoginBCProps.setPasswordImageName(props.getProperty("login.passwordImageName"));
		mzLoginBCProps.setUnamePlaceholderText(props.getProperty("login.unamePlaceholderText"));
		mzLoginBCProps.setPwdPlaceholderText(props.getProperty("login.pwdPlaceholderText"));
		mzLoginBCProps.setSignInBtnCaption(props.getProperty("login.signInBtnCaption"));
		mzLoginBCProps.setSignUpBtnCaption(props.getProperty("login.signUpBtnCaption"));
		mzLoginBCProps.setUserNameImageBgColor(props.getProperty("login.userNameImageBgColorNEWURD"));
		mzLoginBCProps.setPasswordImageBgColor(props.getProperty("login.passwordImageBgColorNEWURD"));
		// setQrBarcodeSymbol and its background colour read the automatic-entry keys.
		// setQrBarcodeKeyboard and its background colour read the manual-entry keys.
		mzLoginBCProps.setQrBarcodeSymbol(props.getProperty("login.enterQRBarCodeAutomaticallyTTFName"));
		mzLoginBCProps.setQrBarcodeKeyboard(props.getProperty("login.enterQRBarCodeManuallyTTFName"));

		mzLoginBCProps.setQrBarcodeSymbolBGColor(props.getProperty("login.enterQRBarCodeAutomaticallyBgColor"));
		mzLoginBCProps.setQrBarcodeKeyboardBGColor(props.getProperty("login.enterQRBarCodeManuallyBgColor"));

		brandMap.put(MZLoginBCProperties.class.getName(), mzLoginBCProps);
	}

	/**
	 * Twelve newInspect. keys, each feeding the setter of the same stem, then the put. This object
	 * has its own navBarTitle and navBarRightBtnCaption keys, separate from the common. ones read
	 * into mzBrandCommon.
	 */
	public void initMZNewInspectBrandProperties() {
		mzNewInspectBrandProps.setDealNameColor(props.getProperty("newInspect.dealNameColor"));
		mzNewInspectBrandProps.setFontStyle(props.getProperty("newInspect.fontStyle"));
		mzNewInspectBrandProps.setNavBarTitle(props.getProperty("newInspect.navBarTitle"));
		mzNewInspectBrandProps.setNavBarRightBtnCaption(props.getProperty("newInspect.navBarRightBtnCaption"));
		mzNewInspectBrandProps.setInspectGroupTitleColor(props.getProperty("newInspect.inspectGroupTitleColor"));
		mzNewInspectBrandProps.setInspectGroupTitleFontSize(props.getProperty("newInspect.inspectGroupTitleFontSize"));
		mzNewInspectBrandProps.setSerialScanImgName(props.getProperty("newInspect.serialScanImgName"));
		mzNewInspectBrandProps.setInspectGroupBgColor(props.getProperty("newInspect.inspectGroupBgColor"));
		mzNewInspectBrandProps.setLabelColor(props.getProperty("newInspect.labelColor"));
		mzNewInspectBrandProps.setLabelFontSize(props.getProperty("newInspect.labelFontSize"));
		mzNewInspectBrandProps.setPlusImgName(props.getProperty("newInspect.plusImgName"));
		mzNewInspectBrandProps.setMinusImgName(props.getProperty("newInspect.minusImgName"));
		brandMap.put(MZNewInspectBrandProperties.class.getName(), mzNewInspectBrandProps);
	}

	/**
	 * Fourteen section. keys, then the put under the MZSectionBrandProperties class name. They
	 * cover error and no-error colours, submit and approve buttons, expand, collapse and N/A
	 * images, the progress bar and status icons.
	 */
	public void initMZSectionBrandProperties() {
		mzSectionBrandProps.setErrorColor(props.getProperty("section.errorColor"));
		mzSectionBrandProps.setNoErrorColor(props.getProperty("section.noErrorColor"));
		mzSectionBrandProps.setSubmitBtnColor(props.getProperty("section.submitBtnColor"));
		mzSectionBrandProps.setExpandImgName(props.getProperty("section.expandImgName"));
		mzSectionBrandProps.setNaActiveBtnImgName(props.getProperty("section.naActiveBtnImgName"));
		mzSectionBrandProps.setErrorImgName(props.getProperty("section.errorImgName"));
		mzSectionBrandProps.setNaBtnImgName(props.getProperty("section.naBtnImgName"));
		mzSectionBrandProps.setProgressBarColor(props.getProperty("section.progressBarColor"));
		mzSectionBrandProps.setSubmitBtnCaption(props.getProperty("section.submitBtnCaption"));
		mzSectionBrandProps.setApproveBtnCaption(props.getProperty("section.approveBtnCaption"));
		mzSectionBrandProps.setApproveBtnBgColor(props.getProperty("section.approveBtnBgColor"));
		mzSectionBrandProps.setCollapseImgName(props.getProperty("section.collapseImgName"));
		mzSectionBrandProps.setWarningIconName(props.getProperty("section.warningIconName"));
		mzSectionBrandProps.setCheckIconName(props.getProperty("section.checkIconName"));
		brandMap.put(MZSectionBrandProperties.class.getName(), mzSectionBrandProps);
	}

	/**
	 * Reads a single key, attachImgName, with no section prefix, so the entry sits at the top
	 * level of the properties file.
	 */
	public void initMZSectionGroupBrandProperties() {
		mzSectionGroupBrandProps.setAttachImgName(props.getProperty("attachImgName"));
		brandMap.put(MZSectionGroupBrandProperties.class.getName(), mzSectionGroupBrandProps);
	}

	/**
	 * Adds icon font names to the floating menu object that initMZFloatingMenuBrandProperties
	 * fills and registers; this method makes no put. It relies on that step for the map entry.
	 * Without it, these names would be set on the object in the public field, but
	 * getBrandingProperties would not find the object.
	 */
	private void initMZFloatingMenuTTFBrandProperties() {

		mzFloatingMenuBrandProperties.setDisCoveryTTFName(props.getProperty("FloatingMenu.discoveryTTFName"));
		mzFloatingMenuBrandProperties.setOffersTTFName(props.getProperty("FloatingMenu.offersTTFName"));
		mzFloatingMenuBrandProperties.setRatingsTTFName(props.getProperty("FloatingMenu.ratingsTTFName"));
		mzFloatingMenuBrandProperties.setFeedbackTTFName(props.getProperty("FloatingMenu.feedbackTTFName"));
		mzFloatingMenuBrandProperties.setCommunityTTFName(props.getProperty("FloatingMenu.communityTTFName"));
		mzFloatingMenuBrandProperties.setLoyaltyTTFName(props.getProperty("FloatingMenu.loyaltyTTFName"));
		mzFloatingMenuBrandProperties.setLocatorTTFName(props.getProperty("FloatingMenu.locatorTTFName"));
		mzFloatingMenuBrandProperties.setSocializeTTFName(props.getProperty("FloatingMenu.socializeTTFName"));
		mzFloatingMenuBrandProperties.setCommerceTTFName(props.getProperty("FloatingMenu.commerceTTFName"));
		mzFloatingMenuBrandProperties.setSubscritionsTTFName(props.getProperty("FloatingMenu.subscriptionsTTFName"));
		mzFloatingMenuBrandProperties.setPlansTTFName(props.getProperty("FloatingMenu.plansTTFName"));
		mzFloatingMenuBrandProperties.setRegistrationTTFName(props.getProperty("FloatingMenu.registrationTTFName"));
		mzFloatingMenuBrandProperties.setInspectionsTTFName(props.getProperty("FloatingMenu.inspectionsTTFName"));
		mzFloatingMenuBrandProperties.setSupportTTFName(props.getProperty("FloatingMenu.supportTTFName"));
		// Key strings are matched exactly as written, including FloatingMenu.sericeTTFName here
		// and FloatingMenu.acccountTTFName below. A properties entry spelt any other way is not
		// found, and the setter receives null.
		mzFloatingMenuBrandProperties.setServiceTTFName(props.getProperty("FloatingMenu.sericeTTFName"));
		mzFloatingMenuBrandProperties.setWarrantyTTFName(props.getProperty("FloatingMenu.warrantyTTFName"));
		mzFloatingMenuBrandProperties.setReturnsTTFName(props.getProperty("FloatingMenu.returnsTTFName"));
		mzFloatingMenuBrandProperties.setKnowledgeTTFName(props.getProperty("FloatingMenu.knowledgeTTFName"));
		mzFloatingMenuBrandProperties.setFaultTTFName(props.getProperty("FloatingMenu.faultTTFName"));
		mzFloatingMenuBrandProperties.setWorkshop_manualsTTFName(props.getProperty("FloatingMenu.workshop_manualsTTFName"));
		mzFloatingMenuBrandProperties.setOperatormanualsTTFName(props.getProperty("FloatingMenu.operatormanualsTTFName"));
		mzFloatingMenuBrandProperties.setServicebulletinsTTFName(props.getProperty("FloatingMenu.servicebulletinsTTFName"));
		mzFloatingMenuBrandProperties.setAssemblyInstructionsTTFName(props.getProperty("FloatingMenu.assemblyInstructionsTTFName"));
		mzFloatingMenuBrandProperties.setHomeTTFName(props.getProperty("FloatingMenu.homeTTFName"));
		mzFloatingMenuBrandProperties.setInboxTTFName(props.getProperty("FloatingMenu.inboxTTFName"));
		mzFloatingMenuBrandProperties.setDownloadsTTFName(props.getProperty("FloatingMenu.downloadsTTFName"));
		mzFloatingMenuBrandProperties.setHelpTTFName(props.getProperty("FloatingMenu.helpTTFName"));
		mzFloatingMenuBrandProperties.setProfileTTFName(props.getProperty("FloatingMenu.profileTTFName"));
		mzFloatingMenuBrandProperties.setSettingsTTFName(props.getProperty("FloatingMenu.settingsTTFName"));
		mzFloatingMenuBrandProperties.setPartsTTFName(props.getProperty("FloatingMenu.partsTTFName"));
		mzFloatingMenuBrandProperties.setPartsOrderTTFName(props.getProperty("FloatingMenu.partsOrderTTFName"));
		mzFloatingMenuBrandProperties.setAccountTTFName(props.getProperty("FloatingMenu.acccountTTFName"));
		mzFloatingMenuBrandProperties.setLogoutTTFName(props.getProperty("FloatingMenu.logoutTTFName"));
		mzFloatingMenuBrandProperties.setMyProductsTTFName(props.getProperty("FloatingMenu.myProductsTTFName"));
		mzFloatingMenuBrandProperties.setIotTTFName(props.getProperty("FloatingMenu.iotTTFName"));
		mzFloatingMenuBrandProperties.setServicePlanTTFName(props.getProperty("FloatingMenu.servicePlanTTFName"));
		// setTrPrivacyPolictTTFName and setTrEulaTTFName read keys with a trb prefix, and
		// setProductInfoTTFName reads FloatingMenu.productInformationTTFName. The key, not the
		// setter, fixes the name to use in the file.
		mzFloatingMenuBrandProperties.setTrPrivacyPolictTTFName(props.getProperty("FloatingMenu.trbPrivacyPolicyTTFName"));
		mzFloatingMenuBrandProperties.setTrEulaTTFName(props.getProperty("FloatingMenu.trbEulaTTFName"));
		mzFloatingMenuBrandProperties.setProductInfoTTFName(props.getProperty("FloatingMenu.productInformationTTFName"));
		mzFloatingMenuBrandProperties.setAttachmentsCommentsTTFName(props.getProperty("FloatingMenu.attachmentsCommentsTTFName"));
		mzFloatingMenuBrandProperties.setLiveSupportTTFName(props.getProperty("FloatingMenu.liveSupportTTFName"));
		mzFloatingMenuBrandProperties.setCustomer360TTFName(props.getProperty("FloatingMenu.customer360TTFName"));
		mzFloatingMenuBrandProperties.setServiceOrderTTFName(props.getProperty("FloatingMenu.serviceOrderTTFName"));
		mzFloatingMenuBrandProperties.setServiceQuoteTTFName(props.getProperty("FloatingMenu.serviceQuoteTTFName"));
	}

	/**
	 * Sets image names, option font colour and size, and background colours on the floating menu
	 * object and registers it. init calls it before the TTF step. The map stores the reference, so
	 * the TTF fields added afterwards are visible through the same entry.
	 */
	private void initMZFloatingMenuBrandProperties() {
		mzFloatingMenuBrandProperties.setHomeImageName(props.getProperty("FloatingMenu.homeImageName"));
		mzFloatingMenuBrandProperties.setDownloadsImageName(props.getProperty("FloatingMenu.downloadsImageName"));
		mzFloatingMenuBrandProperties.setPdiImageName(props.getProperty("FloatingMenu.pdiImageName"));
		mzFloatingMenuBrandProperties.setInspectionImageName(props.getProperty("FloatingMenu.inspectionImageName"));
		mzFloatingMenuBrandProperties.setSupportImageName(props.getProperty("FloatingMenu.supportImageName"));
		// The Settings, About and Help image keys start with a capital letter after FloatingMenu.,
		// unlike their neighbours. The lookup is case-sensitive.
		mzFloatingMenuBrandProperties.setSettingsImageName(props.getProperty("FloatingMenu.SettingsImageName"));
		mzFloatingMenuBrandProperties.setAboutImageName(props.getProperty("FloatingMenu.AboutImageName"));
		mzFloatingMenuBrandProperties.setHelpImageName(props.getProperty("FloatingMenu.HelpImageName"));
		mzFloatingMenuBrandProperties.setProfileImageName(props.getProperty("FloatingMenu.profileImageName"));
		mzFloatingMenuBrandProperties.setLogoutImageName(props.getProperty("FloatingMenu.logoutImageName"));
		mzFloatingMenuBrandProperties.setMaintenanceImageName(props.getProperty("FloatingMenu.maintenanceImageName"));
		mzFloatingMenuBrandProperties.setAdvancedImageName(props.getProperty("FloatingMenu.advancedImageName"));
		mzFloatingMenuBrandProperties.setWarrantyImageName(props.getProperty("FloatingMenu.warrantyImageName"));
		mzFloatingMenuBrandProperties.setOperatorManualsImageName(props.getProperty("FloatingMenu.operatorManualsImageName"));
		mzFloatingMenuBrandProperties.setWorkshopManualsImageName(props.getProperty("FloatingMenu.workshopManualsImageName"));
		mzFloatingMenuBrandProperties.setSourceImageName(props.getProperty("FloatingMenu.sourceImageName"));
		mzFloatingMenuBrandProperties.setFaultCodesImageName(props.getProperty("FloatingMenu.faultCodesImageName"));
		mzFloatingMenuBrandProperties.setOptimizationImageName(props.getProperty("FloatingMenu.optimizationImageName"));
		mzFloatingMenuBrandProperties.setPartsCatalogImageName(props.getProperty("FloatingMenu.partsCatalogImageName"));
		mzFloatingMenuBrandProperties.setMachineHistoryImageName(props.getProperty("FloatingMenu.machineHistoryImageName"));
		// Option font colour and size read keys with a NewURD suffix. File entries without that
		// suffix leave these fields null.
		mzFloatingMenuBrandProperties.setOptionsFontColor(props.getProperty("FloatingMenu.optionsFontColorNewURD"));
		mzFloatingMenuBrandProperties.setOptionsFontSize(props.getProperty("FloatingMenu.optionsFontSizeNewURD"));
		mzFloatingMenuBrandProperties.setBackgroundColor(props.getProperty("FloatingMenu.backgroundColor"));
		mzFloatingMenuBrandProperties.setSelectedItemBackgroundColor(props.getProperty("FloatingMenu.selectedItemBackgroundColor"));
		mzFloatingMenuBrandProperties.setFormsImageName(props.getProperty("FloatingMenu.formsImageName"));
		brandMap.put(MZFloatingMenuBrandProperties.class.getName(), mzFloatingMenuBrandProperties);

	}

	/**
	 * Copies the registration keys and stores the object; only init calls it. Keys come from
	 * dashboard. (shared with support), inbox. (partly shared with the global search card) and
	 * common. (arrow keys shared with service plan, plus button text). The rest are under
	 * newRegistration. and viewregistration. The shared values here come from the stream init
	 * loaded plus whatever earlier streams left in props.
	 */
	private void initMZRegistrationBrandProperties() {
		mzRegistrationBrandProperties.setDashboardLogoImgName(props.getProperty("dashboard.dashboardLogoImgName"));
		mzRegistrationBrandProperties.setDashboardSquareImgFont(props.getProperty("dashboard.dashboardSquareImgFont"));
		mzRegistrationBrandProperties.setDashboardHeaderTextSize(props.getProperty("dashboard.dashboardHeaderTextSize"));
		mzRegistrationBrandProperties.setDashboardHeaderTextColor(props.getProperty("dashboard.dashboardHeaderTextColor"));
		mzRegistrationBrandProperties.setDashboardOptionTextSize(props.getProperty("dashboard.dashboardOptionTextSize"));
		mzRegistrationBrandProperties.setDashboardOptionTextColor(props.getProperty("dashboard.dashboardOptionTextColor"));
		mzRegistrationBrandProperties.setDashboardOptionHeaderTextColor(props.getProperty("dashboard.dashboardOptionHeaderTextColor"));
		mzRegistrationBrandProperties.setDashboardOptionHeaderTextSize(props.getProperty("dashboard.dashboardOptionHeaderTextSize"));
		mzRegistrationBrandProperties.setDashboardOptionDashboardImgFont(props.getProperty("dashboard.dashboardOptionDashboardImgFont"));
		mzRegistrationBrandProperties.setDashboardOptionInboxImgFont(props.getProperty("dashboard.dashboardOptionInboxImgFont"));
		mzRegistrationBrandProperties.setDashboardOptionNewRegisterImgFont(props.getProperty("dashboard.dashboardOptionNewRegisterImgFont"));
		// dashboardOptionSwRegisterImgFont is read here and not by the support object, which
		// otherwise reads the same dashboard. keys.
		mzRegistrationBrandProperties.setDashboardOptionSwRegisterImgFont(props.getProperty("dashboard.dashboardOptionSwRegisterImgFont"));
		mzRegistrationBrandProperties.setDashboardOptionSearchImgFont(props.getProperty("dashboard.dashboardOptionSearchImgFont"));
		mzRegistrationBrandProperties.setDashboardOptionImportImgFont(props.getProperty("dashboard.dashboardOptionImportImgFont"));
		mzRegistrationBrandProperties.setDashboardOptionDashboardImgFontColor(props.getProperty("dashboard.dashboardOptionDashboardImgFontColor"));
		// inbox.inboxHeaderText keys, and the inbox.informationHeaderText keys below, differ from
		// the support.inbox.inboxHeaderText and common.header.informationHeaderText keys the
		// support object reads. The two screens can therefore be styled apart.
		mzRegistrationBrandProperties.setInboxHeaderTextSize(props.getProperty("inbox.inboxHeaderTextSize"));
		mzRegistrationBrandProperties.setInboxHeaderTextColor(props.getProperty("inbox.inboxHeaderTextColor"));
		mzRegistrationBrandProperties.setNoOfRecordsTextSize(props.getProperty("inbox.noOfRecordsTextSize"));
		mzRegistrationBrandProperties.setProductNoTextSize(props.getProperty("inbox.productNoTextSize"));
		mzRegistrationBrandProperties.setProductNoTextColor(props.getProperty("inbox.productNoTextColor"));
		mzRegistrationBrandProperties.setProductModelTextSize(props.getProperty("inbox.productModelTextSize"));
		mzRegistrationBrandProperties.setProductModelTextColor(props.getProperty("inbox.productModelTextColor"));
		mzRegistrationBrandProperties.setProductModelValueTextSize(props.getProperty("inbox.productModelValueTextSize"));
		mzRegistrationBrandProperties.setProductModelValueTextColor(props.getProperty("inbox.productModelValueTextColor"));
		mzRegistrationBrandProperties.setCustomerImageName(props.getProperty("inbox.customerImageName"));
		mzRegistrationBrandProperties.setCustomerNameTextSize(props.getProperty("inbox.customerNameTextSize"));
		mzRegistrationBrandProperties.setCalenderImageName(props.getProperty("inbox.calenderImageName"));
		// These common. arrow keys are the same strings service plan reads, so one entry sets
		// both. Registration also reads common.deactiveArrowFontImgColor, which service plan does
		// not.
		mzRegistrationBrandProperties.setLeftArrowFontImg(props.getProperty("common.leftArrowFontImg"));
		mzRegistrationBrandProperties.setRightArrowFontImg(props.getProperty("common.rightArrowFontImg"));
		mzRegistrationBrandProperties.setArrowFontImgColor(props.getProperty("common.arrowFontImgColor"));
		mzRegistrationBrandProperties.setDeactiveArrowFontImgColor(props.getProperty("common.deactiveArrowFontImgColor"));
		mzRegistrationBrandProperties.setArrowFontImgSize(props.getProperty("common.arrowFontImgSize"));
		mzRegistrationBrandProperties.setInformationHeaderTextSize(props.getProperty("inbox.informationHeaderTextSize"));
		mzRegistrationBrandProperties.setInformationHeaderTextColor(props.getProperty("inbox.informationHeaderTextColor"));
		mzRegistrationBrandProperties.setInfoLabelTextSize(props.getProperty("inbox.infoLabelTextSize"));
		mzRegistrationBrandProperties.setInfoLabelTextColor(props.getProperty("inbox.infoLabelTextColor"));
		mzRegistrationBrandProperties.setInfoLabelValueTextSize(props.getProperty("inbox.infoLabelValueTextSize"));
		mzRegistrationBrandProperties.setInfoLabelValueTextColor(props.getProperty("inbox.infoLabelValueTextColor"));
		mzRegistrationBrandProperties.setNewHeaderTextColor(props.getProperty("newRegistration.newHeaderTextColor"));
		mzRegistrationBrandProperties.setNewHeaderTextSize(props.getProperty("newRegistration.newHeaderTextSize"));
		mzRegistrationBrandProperties.setNewOptionTextSize(props.getProperty("newRegistration.newOptionTextSize"));
		mzRegistrationBrandProperties.setNewOptionTextColor(props.getProperty("newRegistration.newOptionTextColor"));
		mzRegistrationBrandProperties.setCustomerInfoTextColor(props.getProperty("newRegistration.customerInfoTextColor"));
		mzRegistrationBrandProperties.setCustomerInfoTextSize(props.getProperty("newRegistration.customerInfoTextSize"));
		mzRegistrationBrandProperties.setNewInformationHeaderTextSize(props.getProperty("newRegistration.newInformationHeaderTextSize"));
		mzRegistrationBrandProperties.setNewInformationHeaderTextColor(props.getProperty("newRegistration.newInformationHeaderTextColor"));
		// Most newRegistration. keys follow the setter stem. Exceptions below include
		// setNewGetStartedTextColor, which reads newRegistration.getStartedTextColor, and the scan
		// setters, which read scanFontImg keys.
		mzRegistrationBrandProperties.setMandatoryFieldTextColor(props.getProperty("newRegistration.mandatoryFieldTextColor"));
		mzRegistrationBrandProperties.setMandatoryFieldTextSize(props.getProperty("newRegistration.mandatoryFieldTextSize"));
		mzRegistrationBrandProperties.setNewInfoLabelTextColor(props.getProperty("newRegistration.newInfoLabelTextColor"));
		mzRegistrationBrandProperties.setNewInfoLabelTextSize(props.getProperty("newRegistration.newInfoLabelTextSize"));
		mzRegistrationBrandProperties.setSearchFontImgName(props.getProperty("newRegistration.searchFontImgName"));
		mzRegistrationBrandProperties.setFontImgColor(props.getProperty("newRegistration.fontImgColor"));
		mzRegistrationBrandProperties.setFontImgSize(props.getProperty("newRegistration.fontImgSize"));
		mzRegistrationBrandProperties.setDropdownFontImgName(props.getProperty("newRegistration.dropdownFontImgName"));
		mzRegistrationBrandProperties.setNewInfoLabelValueTextColor(props.getProperty("newRegistration.newInfoLabelValueTextColor"));
		mzRegistrationBrandProperties.setCalenderFontImgName(props.getProperty("newRegistration.calenderFontImgName"));
		mzRegistrationBrandProperties.setUploadAttachmentFontImgName(props.getProperty("newRegistration.uploadAttachmentFontImgName"));
		mzRegistrationBrandProperties.setWarrantyItemPolicyTypeTextColor(props.getProperty("newRegistration.warrantyItemPolicyTypeTextColor"));
		mzRegistrationBrandProperties.setWarrantyItemPolicyTypeTextSize(props.getProperty("newRegistration.warrantyItemPolicyTypeTextSize"));
		mzRegistrationBrandProperties.setWarrantyItemCoverageTypeTextColor(props.getProperty("newRegistration.warrantyItemCoverageTypeTextColor"));
		mzRegistrationBrandProperties.setWarrantyItemCoverageTypeTextSize(props.getProperty("newRegistration.warrantyItemCoverageTypeTextSize"));
		mzRegistrationBrandProperties.setWarrantyItemCountValueTextColor(props.getProperty("newRegistration.warrantyItemCountValueTextColor"));
		mzRegistrationBrandProperties.setWarrantyItemCountValueTextSize(props.getProperty("newRegistration.warrantyItemCountValueTextSize"));
		mzRegistrationBrandProperties.setWarrantyItemRightArrowFontColor(props.getProperty("newRegistration.warrantyItemRightArrowFontColor"));
		mzRegistrationBrandProperties.setWarrantyItemRightArrowFontSize(props.getProperty("newRegistration.warrantyItemRightArrowFontSize"));
		mzRegistrationBrandProperties.setWarrantyItemCheckBoxFontImgName(props.getProperty("newRegistration.warrantyItemCheckBoxFontImgName"));
		mzRegistrationBrandProperties.setWarrantyItemCheckBoxFontImgColor(props.getProperty("newRegistration.warrantyItemCheckBoxFontImgColor"));
		mzRegistrationBrandProperties.setWarrantyItemCheckBoxFontImgSize(props.getProperty("newRegistration.warrantyItemCheckBoxFontImgSize"));
		mzRegistrationBrandProperties.setWarrantyItemCheckBoxFontImgSize(props.getProperty("newRegistration.warrantyItemCheckBoxFontImgSize"));
		mzRegistrationBrandProperties.setNewStatusTextColor(props.getProperty("newRegistration.newStatusTextColor"));
		mzRegistrationBrandProperties.setNewStatusTextSize(props.getProperty("newRegistration.newStatusTextSize"));
		mzRegistrationBrandProperties.setNewGetStartedTextColor(props.getProperty("newRegistration.getStartedTextColor"));
		mzRegistrationBrandProperties.setNewGetStartedTextSize(props.getProperty("newRegistration.getStartedTextSize"));
		// setNewScanImgName, Color and Size read newRegistration.scanFontImgName, scanFontImgColor
		// and scanFontImgSize. The help icon that follows uses helpFontImg keys in the same
		// pattern.
		mzRegistrationBrandProperties.setNewScanImgName(props.getProperty("newRegistration.scanFontImgName"));
		mzRegistrationBrandProperties.setNewScanImgColor(props.getProperty("newRegistration.scanFontImgColor"));
		mzRegistrationBrandProperties.setNewScanImgSize(props.getProperty("newRegistration.scanFontImgSize"));
		mzRegistrationBrandProperties.setNewHelpFontImgName(props.getProperty("newRegistration.helpFontImgName"));
		mzRegistrationBrandProperties.setNewHelpFontImgSize(props.getProperty("newRegistration.helpFontImgSize"));
		mzRegistrationBrandProperties.setNewHelpFontImgColor(props.getProperty("newRegistration.helpFontImgColor"));
		mzRegistrationBrandProperties.setNewHelpTextColor(props.getProperty("newRegistration.helpTextColor"));
		mzRegistrationBrandProperties.setNewHelpTextSize(props.getProperty("newRegistration.helpTextSize"));
		mzRegistrationBrandProperties.setSummaryParentTextSize(props.getProperty("newRegistration.summaryParentTextSize"));
		mzRegistrationBrandProperties.setSummaryParentTextColor(props.getProperty("newRegistration.summaryParentTextColor"));
		mzRegistrationBrandProperties.setSummaryChildTextSize(props.getProperty("newRegistration.summaryChildTextSize"));
		mzRegistrationBrandProperties.setSummaryChildTextColor(props.getProperty("newRegistration.summaryChildTextColor"));
		mzRegistrationBrandProperties.setStatusErrorFontImgName(props.getProperty("newRegistration.statusErrorFontImgName"));
		mzRegistrationBrandProperties.setStatusErrorFontImgColor(props.getProperty("newRegistration.statusErrorFontImgColor"));
		mzRegistrationBrandProperties.setStatusWarnImgName(props.getProperty("newRegistration.statusWarnImgName"));
		mzRegistrationBrandProperties.setStatusWarnImgColor(props.getProperty("newRegistration.statusWarnImgColor"));
		mzRegistrationBrandProperties.setStatusBlankImgName(props.getProperty("newRegistration.statusBlankImgName"));
		mzRegistrationBrandProperties.setStatusBlankImgColor(props.getProperty("newRegistration.statusBlankImgColor"));
		mzRegistrationBrandProperties.setSummaryParentDownArrowImgName(props.getProperty("newRegistration.summaryParentDownArrowImgName"));
		mzRegistrationBrandProperties.setSummaryParentDownArrowImgColor(props.getProperty("newRegistration.summaryParentDownArrowImgColor"));
		mzRegistrationBrandProperties.setSummaryParentDownArrowImgSize(props.getProperty("newRegistration.summaryParentDownArrowImgSize"));
		// Registration button text comes from common.regButtonTextColor and
		// common.regButtonTextSize, separate from the common.button. keys the support object
		// reads.
		mzRegistrationBrandProperties.setRegButtonTextColor(props.getProperty("common.regButtonTextColor"));
		mzRegistrationBrandProperties.setRegButtonTextSize(props.getProperty("common.regButtonTextSize"));
		// setDotsFontImage reads the key newRegistration.dotsFontImager, whose stem differs from
		// the setter's. The colour, highlight and size keys follow the setter stem.
		mzRegistrationBrandProperties.setDotsFontImage(props.getProperty("newRegistration.dotsFontImager"));
		mzRegistrationBrandProperties.setDotsFontImageColor(props.getProperty("newRegistration.dotsFontImageColor"));
		mzRegistrationBrandProperties.setDotsFontImageColorHighlite(props.getProperty("newRegistration.dotsFontImageColorHighlite"));
		mzRegistrationBrandProperties.setDotsFontImageSize(props.getProperty("newRegistration.dotsFontImageSize"));
		mzRegistrationBrandProperties.setProductInformationHeaderTextColor(props.getProperty("newRegistration.productInformationHeaderTextColor"));
		mzRegistrationBrandProperties.setCommentsHintTextColor(props.getProperty("newRegistration.commentsHintTextColor"));
		mzRegistrationBrandProperties.setCommentsHintTextSize(props.getProperty("newRegistration.commentsHintTextSize"));
		mzRegistrationBrandProperties.setAttachmentTextImage(props.getProperty("newRegistration.attachmentTextImage"));
		mzRegistrationBrandProperties.setAttachmentTextImageColor(props.getProperty("newRegistration.attachmentTextImageColor"));
		mzRegistrationBrandProperties.setAttachmentTextImageSize(props.getProperty("newRegistration.attachmentTextImageSize"));
		mzRegistrationBrandProperties.setActionBarTextColor(props.getProperty("newRegistration.actionBarTextColor"));
		mzRegistrationBrandProperties.setActionBarTextSize(props.getProperty("newRegistration.actionBarTextSize"));
		// The two spinner settings read keys under a lower-case viewregistration. prefix, such as
		// viewregistration.ActionbarSpinnerselectedTextsize. Their setters start with a lower-case
		// s, as in setspinnerActionBarTextSize.
		mzRegistrationBrandProperties.setspinnerActionBarTextSize(props.getProperty("viewregistration.ActionbarSpinnerselectedTextsize"));
		mzRegistrationBrandProperties.setspinnerActionBarTextColor(props.getProperty("viewregistration.ActionbarSpinnerselectedTextcolor"));
		brandMap.put(MZRegistrationBrandProperties.class.getName(), mzRegistrationBrandProperties);
	}

	/**
	 * Two label keys, then a font image name and colour for each of five entries: EULA, privacy
	 * policy, help, about and contact us. All keys are under ProfileList., and the put follows.
	 */
	private void initMZProfileListBrandProperties() {
		mzProfileListBrandProperties.setLabelFontColor(props.getProperty("ProfileList.labelFontColor"));
		mzProfileListBrandProperties.setLabelFontSize(props.getProperty("ProfileList.labelFontSize"));
		mzProfileListBrandProperties.setFontImgNameEula(props.getProperty("ProfileList.FontImgNameEula"));
		mzProfileListBrandProperties.setFontImgNamePrivacyPolicy(props.getProperty("ProfileList.FontImgNamePrivacyPolicy"));
		mzProfileListBrandProperties.setFontImgNameHelp(props.getProperty("ProfileList.FontImgNameHelp"));
		mzProfileListBrandProperties.setFontImgNameAbout(props.getProperty("ProfileList.FontImgNameAbout"));
		mzProfileListBrandProperties.setFontImgNameContactUs(props.getProperty("ProfileList.FontImgNameContactUs"));
		mzProfileListBrandProperties.setFontImgColorEula(props.getProperty("ProfileList.FontImgColorEula"));
		mzProfileListBrandProperties.setFontImgColorPrivacyPolicy(props.getProperty("ProfileList.FontImgColorPrivacyPolicy"));
		mzProfileListBrandProperties.setFontImgColorHelp(props.getProperty("ProfileList.FontImgColorHelp"));
		mzProfileListBrandProperties.setFontImgColorAbout(props.getProperty("ProfileList.FontImgColorAbout"));
		mzProfileListBrandProperties.setFontImgColorContactUs(props.getProperty("ProfileList.FontImgColorContactUs"));
		brandMap.put(MZProfileListBrandProperties.class.getName(), mzProfileListBrandProperties);
	}

	/**
	 * Four UserProfile. keys for label and value font colour and size, then the put.
	 */
	private void initMZUserProfileBrandProperties() {
		mzUserProfileBrandProperties.setLabelFontColor(props.getProperty("UserProfile.labelFontColor"));
		mzUserProfileBrandProperties.setLabelFontSize(props.getProperty("UserProfile.labelFontSize"));
		mzUserProfileBrandProperties.setValueFontColor(props.getProperty("UserProfile.valueFontColor"));
		mzUserProfileBrandProperties.setValueFontSize(props.getProperty("UserProfile.valueFontSize"));
		brandMap.put(MZUserProfileBrandProperties.class.getName(), mzUserProfileBrandProperties);
	}


	/**
	 * Widget keys are upper-case constants with no dotted prefix, such as TXT_LABEL_SIZE, and feed
	 * setters with lower-case underscore names. In the mandatory group, key and setter stems
	 * differ: TXT_MANDATORY_FIELD_COLOR feeds setTxt_mandatory_color.
	 */
	private void initMZWidgetsBrandProperties() {
		mzWidgetsBrandProperties.setTxt_label_size(props.getProperty("TXT_LABEL_SIZE"));
		mzWidgetsBrandProperties.setTxt_label_color(props.getProperty("TXT_LABEL_COLOR"));
		// TXT_LABEL_COLOR_IS_ENABLED is passed on as a string like every other value. Nothing here
		// turns it into a boolean.
		mzWidgetsBrandProperties.setTxt_label_color_is_enabled(props.getProperty("TXT_LABEL_COLOR_IS_ENABLED"));
		mzWidgetsBrandProperties.setTxt_label_fontfamily(props.getProperty("TXT_LABEL_FONTFAMILY"));
		mzWidgetsBrandProperties.setTxt_mandatory_color(props.getProperty("TXT_MANDATORY_FIELD_COLOR"));
		mzWidgetsBrandProperties.setTxt_mandatory_size(props.getProperty("TXT_MANDATORY_FIELD_SIZE"));
		mzWidgetsBrandProperties.setTxt_mandatory_fontfamily(props.getProperty("TXT_MANDATORY_FIELD_FONTFAMILY"));
		mzWidgetsBrandProperties.setEdit_txt_size(props.getProperty("EDIT_TXT_SIZE"));
		mzWidgetsBrandProperties.setEdit_txt_color(props.getProperty("EDIT_TXT_COLOR"));
		mzWidgetsBrandProperties.setEdit_txt_fontfamily(props.getProperty("EDIT_TXT_FONTFAMILY"));
		mzWidgetsBrandProperties.setButton_txt_size(props.getProperty("BUTTON_TXT_SIZE"));
		mzWidgetsBrandProperties.setButton_txt_color(props.getProperty("BUTTON_TXT_COLOR"));
		mzWidgetsBrandProperties.setButton_background_color(props.getProperty("BUTTON_BACKGROUND_COLOR"));
		mzWidgetsBrandProperties.setButton_txt_fontfamily(props.getProperty("BUTTON_TXT_FONTFAMILY"));
		mzWidgetsBrandProperties.setRadio_button_txt_size(props.getProperty("RADIO_BUTTON_TXT_SIZE"));
		mzWidgetsBrandProperties.setRadio_button_txt_color(props.getProperty("RADIO_BUTTON_TXT_COLOR"));
		mzWidgetsBrandProperties.setRadio_button_txt_fontfamily(props.getProperty("RADIO_BUTTON_TXT_FONTFAMILY"));
		mzWidgetsBrandProperties.setCheck_box_txt_size(props.getProperty("CHECK_BOX_TXT_SIZE"));
		mzWidgetsBrandProperties.setCheck_box_txt_color(props.getProperty("CHECK_BOX_TXT_COLOR"));
		mzWidgetsBrandProperties.setCheck_box_txt_fontfamily(props.getProperty("CHECK_BOX_TXT_FONTFAMILY"));
		mzWidgetsBrandProperties.setSwitch_txt_size(props.getProperty("SWITCH_TXT_SIZE"));
		mzWidgetsBrandProperties.setSwitch_txt_color(props.getProperty("SWITCH_TXT_COLOR"));
		mzWidgetsBrandProperties.setSwitch_txt_fontfamily(props.getProperty("SWITCH_TXT_FONTFAMILY"));
		brandMap.put(MZWidgetsBrandProperties.class.getName(), mzWidgetsBrandProperties);
	}

	/**
	 * Only initServicePlanBranding calls this. The label keys use inbox. with a capital L, as in
	 * inbox.LabelTextColor, distinct from inbox.infoLabelTextColor that registration reads. The
	 * arrow keys are the same common. strings registration reads, minus the deactive colour.
	 */
	private void initServicePlanBrandProperties() {
		mzServicePlanBrandProperties.setLabelTextColor(props.getProperty("inbox.LabelTextColor"));
		mzServicePlanBrandProperties.setLabelTextSize(props.getProperty("inbox.LabelTextSize"));
		mzServicePlanBrandProperties.setLabelValueTextColor(props.getProperty("inbox.LabelValueTextColor"));
		mzServicePlanBrandProperties.setLabelValueTextSize(props.getProperty("inbox.LabelValueTextSize"));
		mzServicePlanBrandProperties.setLeftArrowFontImg(props.getProperty("common.leftArrowFontImg"));
		mzServicePlanBrandProperties.setRightArrowFontImg(props.getProperty("common.rightArrowFontImg"));
		mzServicePlanBrandProperties.setArrowFontImgColor(props.getProperty("common.arrowFontImgColor"));
		mzServicePlanBrandProperties.setArrowFontImgSize(props.getProperty("common.arrowFontImgSize"));
		// Info header and page number keys under inbox. are read only by this object in this
		// class.
		mzServicePlanBrandProperties.setInfoHeaderTextColor(props.getProperty("inbox.infoHeaderTextColor"));
		mzServicePlanBrandProperties.setInfoHeaderTextSize(props.getProperty("inbox.infoHeaderTextSize"));
		mzServicePlanBrandProperties.setPageNoTextColor(props.getProperty("inbox.pageNoTextColor"));
		mzServicePlanBrandProperties.setPageNoTextSize(props.getProperty("inbox.pageNoTextSize"));
		brandMap.put(MZServicePlanBrandProperties.class.getName(), mzServicePlanBrandProperties);
	}

	/**
	 * Thirty kc. keys for the knowledge center logo, headings, help and quick search icons,
	 * recents and result rows, then the put. Only initKnowledgeCenterBranding calls this, so after
	 * init alone the object is absent from brandMap.
	 */
	private void initKnowledgeCenterBrandProperties() {
		mzKnowledgeCenterBrandProperties.setPolygonImgName(props.getProperty("kc.polygonImgName"));
		mzKnowledgeCenterBrandProperties.setKCLogoFontName(props.getProperty("kc.KCLogoFontName"));
		mzKnowledgeCenterBrandProperties.setKCLogoFontSize(props.getProperty("kc.KCLogoFontSize"));
		mzKnowledgeCenterBrandProperties.setKCLogoFontColor(props.getProperty("kc.KCLogoFontColor"));
		mzKnowledgeCenterBrandProperties.setHomePageHeadingSize(props.getProperty("kc.homePageHeadingSize"));
		mzKnowledgeCenterBrandProperties.setHomePageHeadingColor(props.getProperty("kc.homePageHeadingColor"));
		mzKnowledgeCenterBrandProperties.setHelpIconFontSize(props.getProperty("kc.helpIconFontSize"));
		mzKnowledgeCenterBrandProperties.setHelpIconFontColor(props.getProperty("kc.helpIconFontColor"));
		mzKnowledgeCenterBrandProperties.setHelpIconFontName(props.getProperty("kc.helpIconFontName"));
		mzKnowledgeCenterBrandProperties.setQuickSearchFontName(props.getProperty("kc.quickSearchFontName"));
		mzKnowledgeCenterBrandProperties.setQuickSearchFontColor(props.getProperty("kc.quickSearchFontColor"));
		mzKnowledgeCenterBrandProperties.setQuickSearchFontSize(props.getProperty("kc.quickSearchFontSize"));
		mzKnowledgeCenterBrandProperties.setRecentsHeadingColor(props.getProperty("kc.recentsHeadingColor"));
		mzKnowledgeCenterBrandProperties.setRecentsHeadingSize(props.getProperty("kc.recentsHeadingSize"));
		mzKnowledgeCenterBrandProperties.setQuickSearchValueColor(props.getProperty("kc.quickSearchValueColor"));
		mzKnowledgeCenterBrandProperties.setQuickSearchValueSize(props.getProperty("kc.quickSearchValueSize"));
		mzKnowledgeCenterBrandProperties.setRecentTitleIconSize(props.getProperty("kc.recentTitleIconSize"));
		mzKnowledgeCenterBrandProperties.setRecentTitleIconColor(props.getProperty("kc.recentTitleIconColor"));
		mzKnowledgeCenterBrandProperties.setRecentTitleNameSize(props.getProperty("kc.recentTitleNameSize"));
		mzKnowledgeCenterBrandProperties.setRecentTitleNameColor(props.getProperty("kc.recentTitleNameColor"));
		mzKnowledgeCenterBrandProperties.setRecentSubTitleNameSize(props.getProperty("kc.recentSubTitleNameSize"));
		mzKnowledgeCenterBrandProperties.setRecentSubTitleNameColor(props.getProperty("kc.recentSubTitleNameColor"));
		mzKnowledgeCenterBrandProperties.setResultTitleIconSize(props.getProperty("kc.resultTitleIconSize"));
		mzKnowledgeCenterBrandProperties.setResultTitleIconColor(props.getProperty("kc.resultTitleIconColor"));
		mzKnowledgeCenterBrandProperties.setResultTitleLabelSize(props.getProperty("kc.resultTitleLabelSize"));
		mzKnowledgeCenterBrandProperties.setResultTitleLabelColor(props.getProperty("kc.resultTitleLabelColor"));
		mzKnowledgeCenterBrandProperties.setResultSummaryLabelSize(props.getProperty("kc.resultSummaryLabelSize"));
		mzKnowledgeCenterBrandProperties.setResultSummaryLabelColor(props.getProperty("kc.resultSummaryLabelColor"));
		mzKnowledgeCenterBrandProperties.setResultDetailsLabelSize(props.getProperty("kc.resultDetailsLabelSize"));
		mzKnowledgeCenterBrandProperties.setResultDetailsLabelColor(props.getProperty("kc.resultDetailsLabelColor"));
		brandMap.put(MZKnowledgeCenterBrandProperties.class.getName(), mzKnowledgeCenterBrandProperties);
	}


	/**
	 * Returns the object stored under a fully qualified class name, or null when no entry point
	 * has stored one under that name. A simple name without the package finds nothing, so callers
	 * should pass the string from SomeClass.class.getName() for the class they expect. A name is
	 * found only after its init method has run, so the support object, for example, cannot be
	 * fetched before initSupportBranding.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends MZBrandCommon> T getBrandingProperties(String className) {
		// The cast to T is unchecked, so the exact type the caller chose is not verified here. A
		// mismatch surfaces as ClassCastException at the latest where the caller assigns or uses
		// the result.
		return (T) brandMap.get(className);
	}
}
