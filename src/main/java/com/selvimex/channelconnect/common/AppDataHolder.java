/*
 * Builds the lists of label, message and catalog codes that the app asks to have cached, and
 * starts those downloads along with the metadata loads that need a session.
 * downloadCompleteAppCache is the entry point. It first requests app properties, then hands the
 * lists from the three static getters to the CacheHandler singleton for catalogs, labels and
 * messages. Only for a logged-in user does it go on to date format, locale, module metadata and a
 * client-meta sync. The getters keep no state: each call builds a new ArrayList in a fixed order,
 * reading most codes from R.string through the given Context and adding the rest as literals.
 */
package com.selvimex.channelconnect.common;

import android.content.Context;
import android.os.ResultReceiver;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.cache.CacheHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :<p>This class holds the label, message and catalog codes used to fill the app cache</p>
 * 
 */
public class AppDataHolder {

	/**
	 * Starts the downloads in a fixed order: properties, catalogs, labels and messages, then, only
	 * for a logged-in user, the rest. Each code list is built while its call's arguments are
	 * evaluated, just before that CacheHandler call. With a null context, the properties and
	 * catalog calls are therefore reached first; if they return normally, building the label list
	 * throws NullPointerException at context.getResources(). This method reads no result from any
	 * call and passes the same resultReceiver to every CacheHandler call. Whether one download
	 * finishes before the next begins depends on CacheHandler, not on this code.
	 */
	public static void downloadCompleteAppCache(Context context,ResultReceiver resultReceiver) {

		// Load Propeties
		CacheHandler.getInstance().downloadAppProperties(context,resultReceiver);

		// Load Catalog
		CacheHandler.getInstance().downloadAppCatalogs(context,getCatalogNamesList(),resultReceiver,false);

		// Load Labels
		CacheHandler.getInstance().downloadAppLabels(context,getChannelConnectLabelCodes(context),resultReceiver,false);

		// Load Messages
		CacheHandler.getInstance().downloadAppMessages(context,getChannelConnectMessageCodes(context),resultReceiver,false);

		// isLogeedin is read once, after the four unconditional downloads have been requested, so
		// a login state that changes later does not add the remaining steps to this call. A
		// logged-out caller simply returns after the message download, with no error. The client
		// check below wraps only the twelve module metadata calls. The date format and locale
		// downloads and syncAllClientMeta therefore run for every logged-in user, including the
		// client that check excludes. Every metadata call gets true as its second argument, while
		// the three list downloads above get false. syncAllClientMeta is given the literal Web and
		// no ResultReceiver.
		if (CommonUtilities.getInstance().isLogeedin(context)) {
			// Load Date Format
			CacheHandler.getInstance().downloadDateFormat(context,resultReceiver);

			// Load Locale
			CacheHandler.getInstance().downloadLocale(context,resultReceiver);

			/*Condition: the module metadata is not downloaded for the encompass client */
			if (!Utils.getInstance().isAClient("encompass")) {
				// Load SO Request Type and Category
				CacheHandler.getInstance().downloadCompleteSOMeta(context, true,resultReceiver);

				// Load Product Search Brand , Category
				CacheHandler.getInstance().downloadCompletePMSMeta(context, true,resultReceiver);

				// Load bulk checklist metadata
				CacheHandler.getInstance().downloadBulkChecklistMeta(context,true,resultReceiver);

				// Loading Claim Brand,Category
				CacheHandler.getInstance().downloadCompleteClaimMeta(context, true,resultReceiver);

				// Loading Order Brand,Category
				CacheHandler.getInstance().downloadCompleteORMeta(context, true, resultReceiver);

				// Load Parts Order
				CacheHandler.getInstance().downloadCompletePOMeta(context, true,resultReceiver);

				// Load Parts Detail SP
				CacheHandler.getInstance().downloadCompletePRDSPMeta(context,true,resultReceiver);

				// Load Parts Return SP
				CacheHandler.getInstance().downloadCompletePRTSPMeta(context,true,resultReceiver);

				// Load Product Registration metadata
				CacheHandler.getInstance().downloadCompletePRDREG_Meta(context,true,resultReceiver);
				
		        //Loading service quote metadata
				CacheHandler.getInstance().downloadCompleteSQMeta(context,true,resultReceiver);
				
		        //Loading service plan metadata
				CacheHandler.getInstance().downloadCompleteSRVCPLN_Meta(context,true,resultReceiver);
				
		      //InspMeta
				CacheHandler.getInstance().downloadCompleteInspectionMeta(context,true,resultReceiver);
			}
			// Sync Client Meta
			SyncHandler.getInstance().syncAllClientMeta(context,"Web");

		}

	}

	/**
	 * Returns a new ArrayList holding every code passed to downloadAppLabels, in the order added.
	 * Most entries are R.string values resolved through context.getResources(), so the code sent
	 * is whatever text that resource holds for the context's current configuration. A
	 * locale-qualified copy of one of these resources would change the code sent. The other
	 * entries are literals and are sent unchanged. Nothing is filtered, so a code added twice
	 * appears twice and the list size counts adds, not distinct codes. A null context throws
	 * NullPointerException on the first add.
	 */
	public static  List<String> getChannelConnectLabelCodes(Context context) {

		// The list is local to the call, so repeated or concurrent calls share nothing, and the
		// caller may change the result freely. ArrayList starts at its default capacity and grows
		// by reallocation during the many adds below. That affects only speed, never content or
		// order.
		List<String> labelCodesList = new ArrayList<String>();

		// Index 0 of the result. R.string fields are generated from the names of the string
		// resources, so renaming or deleting a resource breaks the matching line at compile time
		// instead of silently dropping a code at run time. Each line looks its id up afresh, so
		// every entry reflects the configuration in force when that line runs.
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_GALLERY));
		// Index 1 is a literal, not a resource value, so no edit to the string resources and no
		// locale change can alter it. The receiver sees only strings and cannot tell which entries
		// came from resources. This first group of nine adds fills indexes 0 to 8.
		labelCodesList.add("STD_JOB");
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LEBEL_CREATED_DATE));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_JOB_NM));
		labelCodesList.add(context.getResources().getString(R.string.local_label_new_dealer_support));
		labelCodesList.add(context.getResources().getString(R.string.local_label_regn_type));
		labelCodesList.add(context.getResources().getString(R.string.label_code_free__trail_expired));
		labelCodesList.add(context.getResources().getString(R.string.label_code_subscriptions));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_FORM_BUILDER));

		// Eight adds, indexes 9 to 16, bringing the list to 17 entries. Nothing in this file reads
		// an entry by position, so inserting a line anywhere shifts later indexes without changing
		// which codes are sent.
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_REPAIR_DT));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_PRT_TOT_AMT));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_TOT_AMT));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_LBR_AMT_TOT_AMT));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_CHRG_TOT_AMT));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_SO_NUMBER));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_INSP_DT));
		// This resource is added again in the claim attribute group below. ArrayList keeps both
		// adds, so the same value sits at index 16 and again later. Removing either line changes
		// the size by one but leaves the set of distinct codes unchanged.
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_INVNTRY));

		// Five adds, indexes 17 to 21, taking the size to 22. LOCALE_LABEL_RESEND uses the LOCALE_
		// prefix while its neighbours use LOCAL_. Each is a separate R field, so both spellings
		// must exist as string resource names for this method to compile.
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_SEARCH_CONTACTS));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ADD_SKU));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_RESEND));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ORDERS));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_REQUEST_DATE));

		// Five adds, indexes 22 to 26. LOCAL_LABEL_NAME here and Label_Name in the Customer Info
		// group are different R fields, so both values are sent even if their texts match.
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_INSP_SUMMARY));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_INSPECTOR));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_INSPECTOR_NO));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_REQUESTER_NO));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_NAME));

		// Two adds, indexes 27 and 28. The list now holds 29 entries before the claim attribute
		// group starts.
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_CLAIM_SUMMARY));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_CONTCT_TYPE));

		// CLAIM_ATTRIBUTE_LABEL_CODES
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_PROD_SKU_INFO));
		// The claim attribute group runs from the line under its heading through ADDRESS_1: 24
		// adds at indexes 29 to 52. ADDRESS_3, ADDRESS_2 and ADDRESS_1 are added in descending
		// order, and the list keeps that order because ArrayList appends.
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_CLAIM_FORM_SIGNED));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ADDITIONAL_ATTENDS));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ATTEND_4));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ATTEND_NOTE));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_NUM));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_PRESENT_FOR_INSP));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_LOCATION));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_SIZE));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_LEVEL));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_DESC));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_SECTION));
		// This is the second add of the value already placed at index 16, so it appears twice in
		// the result.
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_INVNTRY));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_STOCK));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_OWNERSHIP_CLASS));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_PROD_SKU));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ISSUE));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_PROD_INSTLD));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_NAME));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_TYP_OF_STRCR));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ZIP_POSTALCODE));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ADDRESS_3));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ADDRESS_2));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ADDRESS_1));


		// Four adds, indexes 53 to 56. LOCAL_LABEL_UNDR_CONSTRN here and LOCAL_LABEL_UNDER_CONSTRN
		// in the next group are two R fields. The same is true of STRUCTURE_NM and STRUCTURE_NAME.
		// Each pair contributes two entries, whatever their texts.
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_INSTAL_DT));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_TYPE));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_UNDR_CONSTRN));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_BUSINESS));

		// Seven adds, indexes 57 to 63. ATTEND_3, ATTEND_2 and ATTEND_1 are appended in that
		// order, and ATTEND_4 was added in the claim group above, so the four attend codes are not
		// adjacent in the list.
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_NO_OF_STRUCTURES));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_UNDER_CONSTRN));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_NM));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ATTEND_3));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ATTEND_2));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ATTEND_1));
		labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_INSP_LOC_NO));

		// for locale label
		labelCodesList.add(context.getResources().getString(R.string.Label_Change_Password));
		// The two locale labels take indexes 64 and 65. Label_Change_Password is added again in
		// the user profile group, so its value appears twice.
		labelCodesList.add(context.getResources().getString(R.string.Label_Location_Info));


		// Index 66. REGISTRATION_LABEL_BULK_REG_BY_INV is a different R field from
		// REGISTRATION_LABEL_BULK_REG, which is added in the dashboard group further down.
		labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_BULK_REG_BY_INV));
		
		// Ten adds, indexes 67 to 76. Label_Email, Label_Help, Label_Brand, Label_Save and
		// Label_Apply are each added again later, so each of these five values is counted twice in
		// the list size.
		labelCodesList.add(context.getResources().getString(R.string.Label_UserId));
		labelCodesList.add(context.getResources().getString(R.string.Label_Email));
		labelCodesList.add(context.getResources().getString(R.string.Label_OrgType));
		labelCodesList.add(context.getResources().getString(R.string.Label_Organization));
		labelCodesList.add(context.getResources().getString(R.string.Label_Locale));
		labelCodesList.add(context.getResources().getString(R.string.Label_Help));
		labelCodesList.add(context.getResources().getString(R.string.Label_Help_About));
		labelCodesList.add(context.getResources().getString(R.string.Label_Brand));
		labelCodesList.add(context.getResources().getString(R.string.Label_Save));
		labelCodesList.add(context.getResources().getString(R.string.Label_Apply));
		//COMMON_INFO_LABEL_CODES
		labelCodesList.add(context.getResources().getString(R.string.Label_Profile));
		// The common info group fills indexes 77 to 82, with the literal PRTNER_NM at index 81
		// sent as written. After it the list holds 83 entries. Label_UserProfile here is added
		// again under the offline download comment.
		labelCodesList.add(context.getResources().getString(R.string.Label_UserProfile));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_ABOUT));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360));
		labelCodesList.add("PRTNER_NM");
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_COMANY_CONTACT));

		// END_COMON_INFO_LABEL_CODES
		
		// CHANNEL CONDITION LABEL CODES
		
		//CHANNEL 360
		 //Nav code
		labelCodesList.add("WEBER_NAV_CD");
		// The channel group's literals fill indexes 83 to 96, fourteen adds, and are sent exactly
		// as spelled. The first code of this group is added once more right after the group ends,
		// at index 97. The list therefore holds that literal twice.
		labelCodesList.add("WEBER_CMPNY");
		labelCodesList.add("PRNT_BE_TYP");
		labelCodesList.add("PRNT_BE_NO");
		labelCodesList.add("WBER_CRR_REF");
		labelCodesList.add("WEBER_CUST_HRCHY_RLTN");
		labelCodesList.add("WBER_WHRHUSE");
		labelCodesList.add("WBER_SALES_TERRITORY");
		labelCodesList.add("WBER_SALES_CHANEL");
		labelCodesList.add("PAYMENT_TERM");
		labelCodesList.add("WEBER_INSP_SDS_PARTNER");
		labelCodesList.add("WEBER_INSP_SDS_WORLD");
		labelCodesList.add("WEBER_INSP_COMPETITOR");
		labelCodesList.add("WEBER_CUST_CAT_TIER");
		
		labelCodesList.add("WEBER_NAV_CD");
		labelCodesList.add("WEBER_JOB_TITLE");
		
		//PARTNER_360
		labelCodesList.add("PARTNER_360");
		// With the line above, the Partner 360 literals take indexes 99 and 100, and WQ_NM and
		// PARTNER_CD take 101 and 102. A literal changes only by editing this file, never through
		// resources.
		labelCodesList.add("CHNLPARTNER");
		
		labelCodesList.add("WQ_NM");
		labelCodesList.add("PARTNER_CD");
		
		//REGISTER PARTNER FORM
		labelCodesList.add("CHP_BE_NM");
		// The register-partner literals take indexes 103 to 107, leaving the list at 108 entries
		// before the change password group.
		labelCodesList.add("PRM_ADR_1");
		labelCodesList.add("PRM_ADR_CITY");
		labelCodesList.add("PRM_STATE_NM");
		labelCodesList.add("PRM_ZIP");

		
		// END_CHANNEL CONDITION LABEL CODES
		
		
		//change password label codes
		labelCodesList.add(context.getResources().getString(R.string.Label_Current_Password));
		// The change password group fills indexes 108 to 110. Label_New_Password and
		// Label_Confirm_New_Password are added again in the later Change Password Labels group, so
		// both values appear twice.
		labelCodesList.add(context.getResources().getString(R.string.Label_New_Password));
		labelCodesList.add(context.getResources().getString(R.string.Label_Confirm_New_Password));
		
	

		//CHANNELCONNECT_LABEL_CODES
		// LOCALE_LEBEL

		labelCodesList.add(context.getResources().getString(R.string.LABEL_APPLICATION));
		// Three adds. LABEL_SUPPORT here and Label_Support in the App Settings group differ only
		// in case. R field names are case-sensitive, so these are two resources and two entries.
		labelCodesList.add(context.getResources().getString(R.string.LABEL_SUPPORT));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_LOCATOR));

		labelCodesList.add(context.getResources().getString(R.string.LABEL_INBOX));
		// Label_QKVIEW is added again in the bottom label group, so its value appears twice in the
		// result.
		labelCodesList.add(context.getResources().getString(R.string.Label_QKVIEW));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_DOWNLOADS));
		labelCodesList.add(context.getResources().getString(R.string.Label_helpnAbout));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_FORMS));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_PARTS));

		labelCodesList.add(context.getResources().getString(R.string.Label_KNOWLEDGE_CNTR));
		// Label_notifications and LOCALE_LEBEL_NOTIFICATIONS, added later, are separate R fields.
		// Both values are sent even if their texts match.
		labelCodesList.add(context.getResources().getString(R.string.Label_notifications));


		labelCodesList.add(context.getResources().getString(R.string.label_instant_help));
		labelCodesList.add(context.getResources().getString(R.string.locale_label_location_tracking));

		// KC_LABEL_CODE

		labelCodesList.add(context.getResources().getString(R.string.Label_profile));
		// The line above adds Label_profile with a lowercase p, a different R field from
		// Label_Profile in the common info group. These seven knowledge adds are distinct fields.
		labelCodesList.add(context.getResources().getString(R.string.Label_Youtube_channel));
		labelCodesList.add(context.getResources().getString(R.string.Label_quickLinks));
		labelCodesList.add(context.getResources().getString(R.string.label_knowledge_objects));
		labelCodesList.add(context.getResources().getString(R.string.label_latest_assembly_instructions));
		labelCodesList.add(context.getResources().getString(R.string.label_latest_operator_manuals));
		labelCodesList.add(context.getResources().getString(R.string.label_latest_workshop_manuals));

		// REGISTRATION_LABEL_CODES_FOR_DASHBOARD
		labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_BULK_REG));
		// Two dashboard codes. REGISTRATION_LABEL_QUICK_LINKS, Label_quickLinks and
		// Label_Quick_Links are three separate fields, and the last is itself added twice in this
		// method.
		labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_QUICK_LINKS));

		// END_KC_LABEL_CODE
		/*Labels added for Knowledge catalog*/
		labelCodesList.add(context.getResources().getString(R.string.label_latest_service_bulletins));
		// Two adds, followed by six search labels whose R names use the label_searh_ prefix as
		// spelled. Referencing them requires string resources with exactly those names.
		labelCodesList.add(context.getResources().getString(R.string.label_latest_fault_codes));

		labelCodesList.add(context.getResources().getString(R.string.label_searh_knowledge_objects));
		labelCodesList.add(context.getResources().getString(R.string.label_searh_assembly_instructions));
		labelCodesList.add(context.getResources().getString(R.string.label_searh_operator_manuals));
		labelCodesList.add(context.getResources().getString(R.string.label_searh_work_shop_manuals));
		labelCodesList.add(context.getResources().getString(R.string.label_searh_service_bulletins));
		labelCodesList.add(context.getResources().getString(R.string.label_searh_fault_codes));
		/*Labels added for Knowledge catalog*/	
		
		// END_LABEL_REGISTRATION_CODES_FOR_DASHBOARD

		labelCodesList.add(context.getResources().getString(R.string.label_Recently_Viewed));
		// Six adds. LABEL_LOGOUT here and Label_Logout further down differ in case, so they are
		// two fields and two entries.
		labelCodesList.add(context.getResources().getString(R.string.LABEL_REGISTRATION));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_SERVICE));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_SUPPORT_MAIN));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_LOGOUT));
		labelCodesList.add(context.getResources().getString(R.string.Label_Serviceplan));

		// BOTTOM_LABEL_CODES
		labelCodesList.add(context.getResources().getString(R.string.LABEL_HOME));
		// The bottom label group holds 22 adds from its heading through Label_Quick_Links, plus
		// KC_LABEL_ENTER_SEARCH_CRITERIA after it. Several of these, such as the inspection,
		// manual, fault code and optimization labels, are added again in the Product 360 group.
		labelCodesList.add(context.getResources().getString(R.string.Label_Myproducts));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_HEADER_SERVICES));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_HEADER_APPLICATION));
		labelCodesList.add(context.getResources().getString(R.string.Label_Inspection));
		
		labelCodesList.add(context.getResources().getString(R.string.Label_PDI));
		labelCodesList.add(context.getResources().getString(R.string.Label_Parts_catalog));
		labelCodesList.add(context.getResources().getString(R.string.Label_Parts_Order));
		labelCodesList.add(context.getResources().getString(R.string.Label_Maintance_Inspection));
		labelCodesList.add(context.getResources().getString(R.string.Label_Advanced_Inspection));
		labelCodesList.add(context.getResources().getString(R.string.Label_Operator_Manuals));
		labelCodesList.add(context.getResources().getString(R.string.Label_Workshop_Manuals));
		labelCodesList.add(context.getResources().getString(R.string.Label_Source));
		labelCodesList.add(context.getResources().getString(R.string.Label_Fault_Codes));
		labelCodesList.add(context.getResources().getString(R.string.Label_Assembly_Instructions));
		labelCodesList.add(context.getResources().getString(R.string.Label_Optimization));
		labelCodesList.add(context.getResources().getString(R.string.Label_serviceBulletin));
		labelCodesList.add(context.getResources().getString(R.string.Label_techPrep));
		labelCodesList.add(context.getResources().getString(R.string.Label_enhancedSchematics));
		labelCodesList.add(context.getResources().getString(R.string.Label_QKVIEW));
		labelCodesList.add(context.getResources().getString(R.string.Label_chose_a_service));
		labelCodesList.add(context.getResources().getString(R.string.Label_Quick_Links));

		// KC_LABEL_ENTER_SEARCH_CRITERIA is added again in the second knowledge group, so its
		// value appears twice.
		labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_ENTER_SEARCH_CRITERIA));

		// END_BOTTOM_LABEL_CODES

		labelCodesList.add(context.getResources().getString(R.string.Label_Machine_History));
		// Seven adds from Label_Machine_History through LABEL_HISTORY. LABEL_HISTORY is added
		// again a few groups below, and Label_Machine_History again in the Product 360 group.
		labelCodesList.add(context.getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_CUSTOMER_360));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_SELECTED_PRODUCT));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_CLEAR));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_HISTORY));

		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_BRANDS));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_CATEGORY));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_SERIES));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_MACHINE_TYPE));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_MODEL_NUMBER));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_MODEL));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_APPLY));

		// END_CHANNELCONNECT_LABEL_CODES

		labelCodesList.add(context.getResources().getString(R.string.LABEL_ENTITY_TYPE));
		// Twelve adds. LABEL_ATTACHMENTS here is a separate field from
		// SUPPORT_LOCAL_LABEL_ATTACHMENTS and REGISTRATION_LABEL_ATTACHMENTS, so all three values
		// are sent.
		labelCodesList.add(context.getResources().getString(R.string.LABEL_PRODUCT_REGISTRATION_ID));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_PRODUCT_ID));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_SUPPORT_REQUEST_ID));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_INTERNAL_COMMENTS));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_COMMENTS));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_FILES));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_VIEW_ALL));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_ADD_COMMENTS));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_ADD_FILES));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_ATTACHMENTS));

		// Inbox labels
		labelCodesList.add(context.getResources().getString(R.string.LABEL_FIND_ATTACHMENTS));
		// The inbox group has twelve adds. Its status codes, such as LABEL_DELETED and
		// LABEL_REOPEN, are different fields from the REGISTRATION_LABEL_ variants added in the
		// registration groups.
		labelCodesList.add(context.getResources().getString(R.string.LABEL_SEND));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_SEARCH));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_DRAFT));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_DELETED));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_STOLEN));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_TRANSFER));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_REPLACE));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_REOPEN));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_REGISTERED));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_PENDING));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_NEED_INFO_STATUS));
		// END

		// for user profile offline download
		labelCodesList.add(context.getResources().getString(R.string.Label_UserProfile));
		
		// Eight adds, because PF_LABEL_CANCEL is added twice in a row. The list gains two equal
		// entries side by side, which size-based counting of this block must allow for.
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_RECORDS));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_CHOOSE));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_YES));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_CANCEL));
		labelCodesList.add(context.getResources().getString(R.string.PF_LABEL_CANCEL));
		labelCodesList.add(context.getResources().getString(R.string.Label_INFO));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_NOTIFICATION_CLEARALL));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_START_TYPING));

		// LABEL_HISTORY was already added a few groups above, so this is its second entry.
		labelCodesList.add(context.getResources().getString(R.string.LABEL_HISTORY));
		
		// Seven support adds. WAS, ON, SUBMITTED, COPIED, VIEWED and SAVED are added again in the
		// dialog group further down, so each of those six values appears twice.
		// SUPPORT_LABEL_LABEL_WASUPDATEDAS is added only here.
		labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
		labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_LABEL_WASUPDATEDAS));
		labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ON));
		labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
		labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));
		labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
		labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));
		
		// Ten adds, LABEL_PARTS_CATALOG followed by nine LOCALE_LABEL_ filter codes. These are
		// separate fields from the PF_LABEL_ and KC_LABEL_ codes with similar names.
		labelCodesList.add(context.getResources().getString(R.string.LABEL_PARTS_CATALOG));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_FILTER));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_FILTER_RESULTS));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_STATUS));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_SEARCH_WITHIN_RESULTS));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_CLEAR_FILTER));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_START_DATE));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_END_DATE));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_SEARCH_APPLY));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_HINT_SEARCH_QUERY));

		// Three exit-filter codes. The COMMON_ codes that follow have counterparts under
		// SUPPORT_COMMON_ and KC_COMMON_ later; each set is its own group of resources, and all
		// twelve values are sent.
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_EXIT_FILTER));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_APPLY_EXIT));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_EXIT_ANYWAY));

		// added Label codes : From Support Module
		//Support-Common : LABEL_

		labelCodesList.add(context.getResources().getString(R.string.COMMON_LABEL_OK));

		//Showing Loading text in Progressbar
		labelCodesList.add(context.getResources().getString(R.string.COMMON_LOADING_PLS_WT));            

		//MAKE SURE THAT YOU ARE CONNECTED TO THE WEB
		labelCodesList.add(context.getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN));

		//COULDN'T LOG INTO THE SERVER
		labelCodesList.add(context.getResources().getString(R.string.COMMON_CANT_CONNECT_TO_SERVER));
		// added Label codes : From Support Module
		//Support-Common : LABEL_

		labelCodesList.add(context.getResources().getString(R.string.Label_Select_from));
		// The group that starts with Label_Select_from repeats Label_Inspection, Label_Save,
		// Label_Brand and Label_Type from earlier groups, adding a second entry for each.
		// Label_Select_from itself is added again in the channel partner group.
		labelCodesList.add(context.getResources().getString(R.string.Label_Inspection));
		labelCodesList.add(context.getResources().getString(R.string.Label_Search));
		labelCodesList.add(context.getResources().getString(R.string.Label_SavedSearch));
		labelCodesList.add(context.getResources().getString(R.string.Label_Model));
		labelCodesList.add(context.getResources().getString(R.string.Label_Serial));
		labelCodesList.add(context.getResources().getString(R.string.Label_FormType));
		labelCodesList.add(context.getResources().getString(R.string.Label_Updatedby));
		labelCodesList.add(context.getResources().getString(R.string.Label_New));
		labelCodesList.add(context.getResources().getString(R.string.Label_DRAFT));//appears copy as draft option in product history
		labelCodesList.add(context.getResources().getString(R.string.Label_Logout));
		labelCodesList.add(context.getResources().getString(R.string.Label_SyncAll));
		labelCodesList.add(context.getResources().getString(R.string.Label_Save));
		labelCodesList.add(context.getResources().getString(R.string.Label_InspDetails));
		labelCodesList.add(context.getResources().getString(R.string.Label_PrdInfo));
		// insp_Label_PrdInfo and Label_PrdInfo are distinct R fields, so both values are sent.
		labelCodesList.add(context.getResources().getString(R.string.insp_Label_PrdInfo));
		labelCodesList.add(context.getResources().getString(R.string.Label_InspLocation));
		labelCodesList.add(context.getResources().getString(R.string.Label_InspLocationType));
		labelCodesList.add(context.getResources().getString(R.string.Label_Brand));
		labelCodesList.add(context.getResources().getString(R.string.Label_Category));
		labelCodesList.add(context.getResources().getString(R.string.Label_ProductSerial));
		labelCodesList.add(context.getResources().getString(R.string.Label_Type));
		labelCodesList.add(context.getResources().getString(R.string.Label_InspectionForm));
		labelCodesList.add(context.getResources().getString(R.string.Label_InspectionDate));		
		labelCodesList.add(context.getResources().getString(R.string.Label_InspectedBy));
		labelCodesList.add(context.getResources().getString(R.string.Label_DealerContact));
		labelCodesList.add(context.getResources().getString(R.string.Label_DealerMail));
		// Label_Inspect and Label_Inspection are separate fields, and each contributes its own
		// entry.
		labelCodesList.add(context.getResources().getString(R.string.Label_Inspect));		
		labelCodesList.add(context.getResources().getString(R.string.Label_Insp_Info));
		labelCodesList.add(context.getResources().getString(R.string.Label_Loc_Info));
		labelCodesList.add(context.getResources().getString(R.string.Label_Dealer_Info));
		labelCodesList.add(context.getResources().getString(R.string.Label_Downloads));
		labelCodesList.add(context.getResources().getString(R.string.Label_Submit));
		labelCodesList.add(context.getResources().getString(R.string.Label_Approve));
		labelCodesList.add(context.getResources().getString(R.string.Label_Reject));
		labelCodesList.add(context.getResources().getString(R.string.Label_Home));
		labelCodesList.add(context.getResources().getString(R.string.Label_Inbox));
		labelCodesList.add(context.getResources().getString(R.string.locale_label_sync_inspection));	
		labelCodesList.add(context.getResources().getString(R.string.locale_label_sync_contact));	

		// Two adds. Label_Product360 and product_360_loc_label, added near the end, are separate
		// fields.
		labelCodesList.add(context.getResources().getString(R.string.Label_Product360));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_SERIAL_NUMBER_STATUS));
		
		// Label_YES, Label_NO and Label_OK are separate fields from PF_LABEL_YES, KC_LABEL_YES,
		// KC_LABEL_OK and the other OK codes. Each resource value is sent.
		labelCodesList.add(context.getResources().getString(R.string.Label_YES));		
		labelCodesList.add(context.getResources().getString(R.string.Label_NO));		
		labelCodesList.add(context.getResources().getString(R.string.Label_OK));		
		
		//Label_PDI
		labelCodesList.add(context.getResources().getString(R.string.Label_PDI));
		// In this group, Label_PDI, Label_Source and Label_Parts_Order repeat earlier adds.
		// Label_Parts_Catalog, with a capital C, is a different field from Label_Parts_catalog, so
		// it adds a new entry.
		labelCodesList.add(context.getResources().getString(R.string.Label_Operator_Instructions));
		labelCodesList.add(context.getResources().getString(R.string.Label_Connect_To_Vehicle));
		labelCodesList.add(context.getResources().getString(R.string.Label_Source));
		labelCodesList.add(context.getResources().getString(R.string.Label_EDT));
		labelCodesList.add(context.getResources().getString(R.string.Label_Parts_Catalog));
		labelCodesList.add(context.getResources().getString(R.string.Label_Parts_Order));
		labelCodesList.add(context.getResources().getString(R.string.Label_BOM));
		labelCodesList.add(context.getResources().getString(R.string.Label_Avail_Storage));
		
		//user profile labels
		labelCodesList.add(context.getResources().getString(R.string.Label_Profile));
		// The user profile group adds ten codes. Label_Profile, Label_Email and
		// Label_Change_Password repeat earlier adds.
		labelCodesList.add(context.getResources().getString(R.string.Label_App_Settings));
		labelCodesList.add(context.getResources().getString(R.string.Label_Lang_Selection));
		labelCodesList.add(context.getResources().getString(R.string.Label_Email_Notification));
		labelCodesList.add(context.getResources().getString(R.string.Label_Phone));
		labelCodesList.add(context.getResources().getString(R.string.Label_Email));
		labelCodesList.add(context.getResources().getString(R.string.Label_DOB));
		labelCodesList.add(context.getResources().getString(R.string.Label_Gender));
		labelCodesList.add(context.getResources().getString(R.string.Label_Address));
		labelCodesList.add(context.getResources().getString(R.string.Label_Change_Password));
		
		// Seven adds. LOCALE_MSG_DWND_SUCESS goes into this label list, not the message list, so
		// it is requested through downloadAppLabels.
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LEBEL_CALENDAR));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LEBEL_ATACHMNTS));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LEBEL_CMTS));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_MSG_DWND_SUCESS));	
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LEBEL_NOTIFICATIONS));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LEBEL_REFRESH));	
		labelCodesList.add(context.getResources().getString(R.string.Label_About));
		
		//Change Password Labels
		labelCodesList.add(context.getResources().getString(R.string.Label_Edit));	
		// Label_Old_Password is new here, but Label_New_Password and Label_Confirm_New_Password
		// are second adds of codes from the earlier change password group.
		labelCodesList.add(context.getResources().getString(R.string.Label_Old_Password));	
		labelCodesList.add(context.getResources().getString(R.string.Label_New_Password));	
		labelCodesList.add(context.getResources().getString(R.string.Label_Confirm_New_Password));	
		
		//Change Profile Labels
		labelCodesList.add(context.getResources().getString(R.string.Label_Change_Profile));
		// The change profile group has twelve adds, from Label_Change_Profile through
		// Label_Add_Photo. These Label_ fields are distinct from the LOCALE_LABEL_,
		// SUPPORT_LOCAL_LABEL_ and REGISTRATION_LABEL_ address codes.
		labelCodesList.add(context.getResources().getString(R.string.Label_First_Name));	
		labelCodesList.add(context.getResources().getString(R.string.Label_Last_Name));	
		labelCodesList.add(context.getResources().getString(R.string.Label_Address_Type));	
		labelCodesList.add(context.getResources().getString(R.string.Label_Address_Line1));	
		labelCodesList.add(context.getResources().getString(R.string.Label_Address_Line2));	
		labelCodesList.add(context.getResources().getString(R.string.Label_Address_Line3));	
		labelCodesList.add(context.getResources().getString(R.string.Label_Country));	
		labelCodesList.add(context.getResources().getString(R.string.Label_City));	
		labelCodesList.add(context.getResources().getString(R.string.Label_State));	
		labelCodesList.add(context.getResources().getString(R.string.Label_ZIP_Code));	
		labelCodesList.add(context.getResources().getString(R.string.Label_Add_Photo));	
	
		
		//Forgot Password	
		labelCodesList.add(context.getResources().getString(R.string.Label_Registered_EmailId));
		// Two forgot-password codes.
		labelCodesList.add(context.getResources().getString(R.string.Label_Reset_Password));	
		
		//App Settings	
		labelCodesList.add(context.getResources().getString(R.string.Label_Version));	
		// The App Settings group has eight adds. Label_Support here is distinct from LABEL_SUPPORT
		// and LABEL_SUPPORT_MAIN, so all three are sent.
		labelCodesList.add(context.getResources().getString(R.string.Label_Build));	
		labelCodesList.add(context.getResources().getString(R.string.Label_Powered_By));
		labelCodesList.add(context.getResources().getString(R.string.Label_Settings));
		labelCodesList.add(context.getResources().getString(R.string.Label_Support));
		labelCodesList.add(context.getResources().getString(R.string.Label_Form_Name));
		labelCodesList.add(context.getResources().getString(R.string.Label_Form_Definition));
		labelCodesList.add(context.getResources().getString(R.string.LABEL_CART));
		
		// Three adds. Label_Downloads repeats the add in the inspection group, while
		// Label_Download_Offline and Label_Download_for_offline are different fields.
		labelCodesList.add(context.getResources().getString(R.string.Label_Download));
		labelCodesList.add(context.getResources().getString(R.string.Label_Downloads));
		labelCodesList.add(context.getResources().getString(R.string.Label_Download_Offline));
		
		//Customer Info
		labelCodesList.add(context.getResources().getString(R.string.Label_Customer_Info));
		// The customer info group has seven adds. Label_Type repeats an earlier add, and
		// Label_Name is distinct from LOCAL_LABEL_NAME.
		labelCodesList.add(context.getResources().getString(R.string.Label_Customer_Address));
		labelCodesList.add(context.getResources().getString(R.string.Label_Type));
		labelCodesList.add(context.getResources().getString(R.string.Label_Customer_Num));
		labelCodesList.add(context.getResources().getString(R.string.Label_Ref));
		labelCodesList.add(context.getResources().getString(R.string.Label_Sub_Type));
		labelCodesList.add(context.getResources().getString(R.string.Label_Name));	
		//PDI Labels
		labelCodesList.add(context.getResources().getString(R.string.Label_New_Pdi));
		// The PDI labels group has eighteen adds. Label_Quick_Links repeats an earlier add.
		// Label_YouTube_Channel differs in case from Label_Youtube_channel in the knowledge group,
		// so both values are sent.
		labelCodesList.add(context.getResources().getString(R.string.Label_PRE_PDI));
		labelCodesList.add(context.getResources().getString(R.string.Label_My_Pdi));
		labelCodesList.add(context.getResources().getString(R.string.Label_My_Branch_Pdi));
		labelCodesList.add(context.getResources().getString(R.string.Label_My_Work));
		labelCodesList.add(context.getResources().getString(R.string.Label_YouTube_Channel));
		labelCodesList.add(context.getResources().getString(R.string.Label_Completed));
		labelCodesList.add(context.getResources().getString(R.string.Label_Quick_Links));
		labelCodesList.add(context.getResources().getString(R.string.Label_Manufacture_Location));
		labelCodesList.add(context.getResources().getString(R.string.Label_Date_of_Manufacture));
		labelCodesList.add(context.getResources().getString(R.string.Label_Unit_of_Measure));
		labelCodesList.add(context.getResources().getString(R.string.Label_Machine_Usage));
		labelCodesList.add(context.getResources().getString(R.string.Label_External_Comments));
		labelCodesList.add(context.getResources().getString(R.string.Label_Region));
		labelCodesList.add(context.getResources().getString(R.string.Label_PDI_Number));
		labelCodesList.add(context.getResources().getString(R.string.Label_Dealer_Name));
		labelCodesList.add(context.getResources().getString(R.string.Label_Engine_Serial_Number));
		labelCodesList.add(context.getResources().getString(R.string.Label_Status));
		
		
		//Screen Popup 
		
		labelCodesList.add(context.getResources().getString(R.string.Label_Access_Code_Error_Title));
		// Two access-code popup codes.
		labelCodesList.add(context.getResources().getString(R.string.Label_Access_Code_Error_Desc));
		
		
		// Product 360 view
		labelCodesList.add(context.getResources().getString(R.string.Label_Maintance_Inspection));
		// Of the twelve Product 360 adds, all but Label_Warranty and the two LOCALE_LEBEL_ codes
		// repeat codes already added in the bottom label and common groups. The list carries a
		// second copy of each of those nine values.
		labelCodesList.add(context.getResources().getString(R.string.Label_Advanced_Inspection));
		labelCodesList.add(context.getResources().getString(R.string.Label_Operator_Manuals));
		labelCodesList.add(context.getResources().getString(R.string.Label_Workshop_Manuals));
		labelCodesList.add(context.getResources().getString(R.string.Label_Warranty));
		labelCodesList.add(context.getResources().getString(R.string.Label_Fault_Codes));
		labelCodesList.add(context.getResources().getString(R.string.Label_Parts_catalog));
		labelCodesList.add(context.getResources().getString(R.string.Label_Machine_History));
		labelCodesList.add(context.getResources().getString(R.string.Label_Optimization));
		labelCodesList.add(context.getResources().getString(R.string.Label_Help));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LEBEL_FEEDBACK));
		labelCodesList.add(context.getResources().getString(R.string.LOCALE_LEBEL_ACTIVITY));
		
		labelCodesList.add(context.getResources().getString(R.string.Label_Download_for_offline));
		labelCodesList.add(context.getResources().getString(R.string.Label_User_name));
		labelCodesList.add(context.getResources().getString(R.string.Label_Device_Uid));
        // Four adds, from Label_Download_for_offline through Label_InspectionInformation.
        labelCodesList.add(context.getResources().getString(R.string.Label_InspectionInformation));// New Inspection Label
        
        // Of the six offline mode adds, Label_Apply is a repeat. Label_Cancel is distinct from
        // PF_LABEL_CANCEL, KC_LABEL_CANCEL and LOCALE_LABEL_CANCEL.
        labelCodesList.add(context.getResources().getString(R.string.Label_OfflineMode));
        labelCodesList.add(context.getResources().getString(R.string.Label_HmeOflineMesg));
        labelCodesList.add(context.getResources().getString(R.string.Label_turnInternetDesc));
        labelCodesList.add(context.getResources().getString(R.string.Label_No_downloaded_forms));
        labelCodesList.add(context.getResources().getString(R.string.Label_Apply));
        labelCodesList.add(context.getResources().getString(R.string.Label_Cancel));
        
        //inspection attachment manager
        labelCodesList.add(context.getResources().getString(R.string.Label_ATTACHMENT_MAN));
        // Two attachment manager codes.
        labelCodesList.add(context.getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO));
        
        // Seven module name codes, from LABEL_SERVICE_ORDER through LABEL_CLAIM.
        labelCodesList.add(context.getResources().getString(R.string.LABEL_SERVICE_ORDER));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_SERVICE_QUOTE));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_RETURNS));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_COMPAIGN));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_COMPAIGN_JOB));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_COMPAIGN_REQUEST));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_CLAIM));
        
       //Support - Product history offline : Start 
        labelCodesList.add(context.getResources().getString(R.string.Label_Report_Missing_Serial)); 
        // The product history offline group has seven adds. Label_Report_Missing_Serial and
        // Label_Report_Missing_Serial_No are separate fields.
        labelCodesList.add(context.getResources().getString(R.string.Label_Please_Take_Picture));
        labelCodesList.add(context.getResources().getString(R.string.Label_Browse));
        labelCodesList.add(context.getResources().getString(R.string.Label_Close));
        labelCodesList.add(context.getResources().getString(R.string.Label_Missing_Serial_Report_Sent));
        labelCodesList.add(context.getResources().getString(R.string.Label_Reported_Missing_Serial));
        labelCodesList.add(context.getResources().getString(R.string.Label_Report_Missing_Serial_No));
        //Support - Product history offline : End
        
        labelCodesList.add(context.getResources().getString(R.string.Label_SDS));
        // Two adds, Label_SDS and Label_COMPETITOR.
        labelCodesList.add(context.getResources().getString(R.string.Label_COMPETITOR));
        
        //Labels used for Channel Partner Initiative
        
        labelCodesList.add(context.getResources().getString(R.string.Label_Select_from));
        
        // The channel partner group opens with a second add of Label_Select_from and then five
        // LOCALE_LABEL_ codes. These are separate fields from Locale_Label_Certification_Info and
        // Locale_Label_User_Exists in the client side group.
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_SALUTATION));
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_CERTIFICATE_INF));
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_USER_EXIST));
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_DEPART));
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_NEWS_LETTER));
        
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INBOX));
        // Three adds. SUPPORT_LOCAL_LABEL_OVERVIEW and SUPPORT_LOCAL_LABEL_OVERVIEW_NEW are
        // separate fields, as are the REGISTRATION_LABEL_ pair with the same suffixes.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW));
        //Label:buttons 
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT));
        
        //Label:Product Info
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO));
        
        //Label:Tab Items name
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION));
        // Five tab codes. SUPPORT_LOCAL_LABEL_COMMENTS is distinct from LABEL_COMMENTS and
        // REGISTRATION_LABEL_COMMENTS, so all three are sent.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_INFORMATION));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_INFORMATION));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS));
        
        //Label: Requester
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER));
        
        //Label:ProductInfo
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND));
        // The support product info group has eight adds.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CATEGORY));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_NAME));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NO));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PURCHASE_DATE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO));
        //Label: Product Info
        
      
        //Label:AdditionalInformation
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE));
        // The additional information group has seven adds. SUPPORT_LOCAL_LABEL_CREATED_DATE and
        // SUPPORT_LOCAL_LABEL_TICKET_CREATED_DATE, added later, are separate fields.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EXTERNAL_COMMENTS));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SOURCE));
        
        //Label:Request Information
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FAILURE_DATE));
        
        
        //Label:Complaint
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT));
        // Five complaint codes. SUPPORT_LOCAL_LABEL_DESCRIPTION, SUPPORT_LABEL_DESCRIPTION and
        // FEEDBACK_LABEL_DESCRIPTION are three fields, and each is sent.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR));//Reason for Repair
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE));//Cause
        
        //Label:CausalPart
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART));//Causal Part
        // Four causal part adds.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME));//Name
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPONENT_CODE));//Component Code
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE));//Position Code
        
        //Label:Customer Information
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_INFORMATION));
        // The customer information group has nine adds. Its one lowercase field,
        // label_customer_ref, is a separate resource from SUPPORT_LOCAL_LABEL_REFERENCE.
        labelCodesList.add(context.getResources().getString(R.string.label_customer_ref));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE));

        //Label:Customer Address
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE));
        // Eight address adds.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE));

        //Label:Location Info
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE));
        // Four location adds.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADRS_INFON));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER));

        //Label:Contact
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE));
        // Four contact adds.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LAST_NAME));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DPMT));
        
        
        //LABEL:Additional information->Causal part Info
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO));//Parts Information
        // The parts information group has thirteen adds. The last one, Label_startSearching, is a
        // general label placed in this support block.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER));//Part Number
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE));//Unit Price
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY));//Qty
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HRS));//Hrs
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADJ_AMT));//Adj Amt
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LBR_HR));//Lbr Hr
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE));//Resolved Date
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION));//Resolution
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED));//Required
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER));//serial number
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO));//Ref No
        labelCodesList.add(context.getResources().getString(R.string.Label_startSearching));//Start Searching
        
      //Label:Get started
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_NEW_REQUEST));//New Request
        // Six get-started codes.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_GET_STARTED));//Get Started
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_WHAT_TYPE_OF_SUPPORT));//What type of support
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_SKIP));//SKIP
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_NEXT));//NEXT
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_APPLY));//Apply

        //Label:Request Type
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_SUPPORT_RELATED_REQUEST));//Support Related Request
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_MAINTENANCE_ISSUE));//Maintenance ISsue

        //Label:Reason
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_REASON));//Reason
        // Two codes. SUPPORT_LABEL_CAUSE and SUPPORT_LOCAL_LABEL_CAUSE are separate fields, and
        // both are sent.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_CAUSE));//Cause

        //Label:Description
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION));//Description
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_ENTER_DESCRIPTION));//Enter Description
        
        //Label:Last RECORD VIewed
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_HIDE_SUMMARY));//Hide Summary
        // Three adds. SUPPORT_LABEL_RECORDS here and SUPPORT_LOCAL_LABEL_RECORDS in the next group
        // are separate fields.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_RECORDS));//RECORDS
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION_DETAILS));//Description Details
        
      //Label:Local LABEL
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_DATE));//Request Date
        // This local label group has twenty-two adds, from SUPPORT_LOCAL_LABEL_REQ_DATE through
        // SUPPORT_LOCAL_LABEL_BTN_SAVE.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTLY_VIEWED));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEW_INCIDENT));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUPPORT_OPTION));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECORDS));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_START_TYPING));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SCAN_BARCODE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_FILTER));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTS_HISTORY));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLEAR));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIND_ATTACHMNT));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE));
        
        // Twenty-five adds, one per support action or label, as their trailing comments note.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LABEL_REQUESTOR));//requestor List
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADD_COMMENT));//Add Comment
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EXT_COMMENT));//Add External Comment
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT));//Incident detail Page
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT));//Submit button
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO));//Need information button
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED));//Resolved button
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY));//Copy button
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE));//Delete Option
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT));//Reject Option
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN));//Re-open Option
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE));//Close Option
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM));//Create Claim Option
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO));//Create Service Order Option
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH));//Dispatch Option
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO));//Create Parts Order Option
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN));//Create Parts Return Order Option
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD));//Filter by product
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE));//chose the type
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ));//Create support Request
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD));//Chose Product
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER));//Choose Option
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP));//label for photo or serial number
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT));//label for support
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK));//label for feedback
        
        // Four problem-solved codes followed by one feedback comments code.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB));
        
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS));
        
        //Label:Disp label used in dialog
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO));
        // The dialog group adds INFO and OK once, while its other six codes are second adds from
        // the earlier support block. Eight entries are added but only two new values.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OK));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ON));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));

        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));
        
        // One add, Label_Checkout.
        labelCodesList.add(context.getResources().getString(R.string.Label_Checkout));
        
        //Support-Common : LABEL_
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK));
        //Showing Loading text in Progressbar
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT));            
        //MAKE SURE THAT YOU ARE CONNECTED TO THE WEB
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN));
        //COULDN'T LOG INTO THE SERVER
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER));
        //Support-Common : LABEL_

        //End of Support Labels
        //ADDED LABEL FIELDS - SUPPORT MODULE
        
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_TYPE));
        // The support module group has twenty-two adds, from SUPPORT_LOCAL_LABEL_REQ_TYPE through
        // SUPPORT_LOCAL_LABEL_DETAILS.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_NO));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERVICER_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERVICER_NO));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SRC));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_AMT_SUMMARY));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CURRENCY));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_TOT_AMT));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TOT_LAB_AMT));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TOT_OTHER_AMT));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TOTAL_AMT));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TICKET_REF));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SYSTEM));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SALESFORCE_INST));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CASE_RECORD_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REMEDY_ASSGN_GRP));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_STATUS));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TICKET_CREATED_DATE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_BY));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TICKET_UPDATED_DATE));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_BY));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DETAILS));


        //END OF ADDED LABEL SUPPORT MODULE
        
        
       
        // KC_LABEL_CODE

        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_GET_STARTED));
        // The knowledge group has fifteen adds. KC_LABEL_ENTER_SEARCH_CRITERIA among them is a
        // second add.
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_QUICK_SEARCH));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_RECENTLY_VIEWED));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_KNOWLEDGE_CENTER));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_ENTER_SEARCH_CRITERIA));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_HIDE_SUMMARY));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_RECORDS));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_START_TYPING));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_SCAN_BARCODE));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_PRODUCT_FILTER));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_RECENTS_HISTORY));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_CLEAR));
        
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_OK));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_CANCEL));
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_YES));


        // END_KC_LABEL_CODE
        // KC_FEEDBACK_LABEL_CODE

        labelCodesList.add(context.getResources().getString(R.string.FEEDBACK_LABEL_RATE_THE_RESULTS));
        // Six feedback codes.
        labelCodesList.add(context.getResources().getString(R.string.FEEDBACK_LABEL_DESCRIPTION));
        labelCodesList.add(context.getResources().getString(R.string.FEEDBACK_LABEL_EMAIL_ADDRESS));
        labelCodesList.add(context.getResources().getString(R.string.FEEDBACK_LABEL_HELPFUL));
        labelCodesList.add(context.getResources().getString(R.string.FEEDBACK_LABEL_NOT_HELPFUL));
        labelCodesList.add(context.getResources().getString(R.string.FEEDBACK_LABEL_SUBMIT));

        //LABEL_GO
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_GO));

        //LOADING_PLS_WT_PSTXT
        labelCodesList.add(context.getResources().getString(R.string.KC_COMMON_LOADING_PLS_WT));

        //PLZ_CK_INET_CONN
        labelCodesList.add(context.getResources().getString(R.string.KC_COMMON_PLZ_CK_INET_CONN));

        //CANT_CONNECT_TO_SERVER
        labelCodesList.add(context.getResources().getString(R.string.KC_COMMON_CANT_CONNECT_TO_SERVER));

        // One add. The three KC_COMMON_ codes just above have parallel COMMON_ and SUPPORT_COMMON_
        // versions, and all of them are sent.
        labelCodesList.add(context.getResources().getString(R.string.KC_LOCAL_LABEL_INFO));
        
        // Five KC_Label_ codes. These are distinct fields from Label_Operator_Manuals,
        // Label_Workshop_Manuals and the other Label_ versions.
        labelCodesList.add(context.getResources().getString(R.string.KC_Label_Operator_Manuals));
        labelCodesList.add(context.getResources().getString(R.string.KC_Label_Workshop_Manuals));
        labelCodesList.add(context.getResources().getString(R.string.KC_Label_Fault_Codes));
        labelCodesList.add(context.getResources().getString(R.string.KC_Label_serviceBulletin));
        labelCodesList.add(context.getResources().getString(R.string.KC_Label_Assembly_Instructions));
        
        //Locale_Labels
        labelCodesList.add(context.getResources().getString(R.string.locale_label_brand));
        // locale_label_brand, Label_Brand, LABEL_BRAND, REGISTRATION_LABEL_BRAND and
        // SUPPORT_LOCAL_LABEL_BRAND are five fields, and each appears in this list.
        labelCodesList.add(context.getResources().getString(R.string.locale_label_type));
        
        //added locale labels
        labelCodesList.add(context.getResources().getString(R.string.locale_languages));
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_TOPICS));
        // LOCALE_LANGUAGE_CODE is added again in the offline knowledge group, so its value appears
        // twice.
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LANGUAGE_CODE));
        
        // Two knowledge hint codes, followed by locale_label_open.
        labelCodesList.add(context.getResources().getString(R.string.label_kc_hint_search_publications));
        labelCodesList.add(context.getResources().getString(R.string.label_common_publication_ids));
        
        labelCodesList.add(context.getResources().getString(R.string.locale_label_open));
        
        // Two support-type codes.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT));
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT));
        
        
        //Other details request offline
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TYPE));// other details label from support module type
        // The other-details group has nine adds.
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_PRICE));// other details label from support module price
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_QTY));// other details label from support module qty
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_UOM));// other details label from support module uom
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTAL));// other details label from support module total  
        
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TITLE));// other details title from support module
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MORE));// other details more from support module
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MOREDETAIL));// other details more details from support module
        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTALAMOUNT));// other details total amount from support module
        
        // One add from the common module.
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_CUSTOMER));// customer label from Common module
        
        
       // LABEL CHANNEL : START
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_SUMMARY));// label common channel module
        // The channel group has thirteen adds.
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_NO));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_NAME));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_BUSINESS_REF_NO));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_PARENT_ENTITY_TYPE));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_PARENT_ENTITY_NO));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_IS_ACTIVE));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_SAVE));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_TYPE));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_ADDRESS));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_ADDRESS_TYPE));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY_ADDRESS));// label common channel module
       
        //address label
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_ADDRESS_LINE_1));// label common channel module
        // Seven address adds, counting the line above.
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_ADDRESS_LINE_2));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_ADDRESS_LINE_3));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_CITY));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_ZIP_CODE));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_COUNTRY));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_STATE_PROVINCE));// label common channel module
        
       //contact label
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_EMAIl));// label common channel module
        // Five contact adds, followed by four more after the blank line.
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_ADD_PHONE));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_PHONE));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_PHONE_NO));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_PHONE_EXT));// label common channel module

        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_ADD));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_INFO));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_OK));// label common channel module
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_CANCEL));// label common channel module

        // LABEL CHANNEL : END


        // Runtime permissions : Start
        labelCodesList.add(context.getResources().getString(R.string.continue_local_lable));// label for runtime permission codes
        // Two runtime permission codes.
        labelCodesList.add(context.getResources().getString(R.string.username_locale_lable));// label for runtime permission codes
        // Runtime permissions : End

        labelCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER));// label for SUPPORT_LOCAL_LABEL_HINT_ENTER
        labelCodesList.add(context.getResources().getString(R.string.message_for_local_name_local_lable));// label for MESSAGE_FOR_LOCAL_NAME_LOCAL_LABLE
        // Msg_NoInternetConn is also added to the message list, so the same code is requested
        // through both downloadAppLabels and downloadAppMessages.
        labelCodesList.add(context.getResources().getString(R.string.Msg_NoInternetConn));// label for Msg_NoInternetConn

        // LOCALE_MESG_CELLULAR_NTWRK is likewise added to the message list as well, so it too goes
        // out in both requests.
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_MESG_CELLULAR_NTWRK));// label for LOCALE_MESG_CELLULAR_NTWRK

        //client side label codes
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_Contact_Type));
        // The client side group has eleven adds. These Locale_Label_ fields differ in case from
        // the LOCALE_LABEL_ ones, so each value is sent separately.
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_First_Name));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_Last_Name));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_Department));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_Phone));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_Email));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_Preferred_Contact_Method));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_Certification_Info));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_User_Exists));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_No));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_Contact));

        // One add.
        labelCodesList.add(context.getResources().getString(R.string.Label_Offline_Documents));

        labelCodesList.add(context.getResources().getString(R.string.locale_label_case));

        // Four update-prompt codes, followed by the mandatory hint code.
        labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_NEW_UPDATE));
        labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_WHATS_NEW));
        labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_REMIND_LATER));
        labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_UPDATE_NOW));

        labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_MANDATORY_HINT));
        
        // Five adds. LOCALE_LABEL_ABOUT among them repeats the add in the common info group.
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_SOURCE_TYPE));//source_type
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_SOURCE_ENTITY_REF));//source_entity_ref
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_RELATION_STATUS));//relation status
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_MESSAGE));//send message
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_ABOUT));//about channel partner app
        
        //business label codes

        labelCodesList.add(context.getResources().getString(R.string.locale_label_business_entity));//business_entity
        // Five business codes.
        labelCodesList.add(context.getResources().getString(R.string.locale_label_folders));//folders label
        labelCodesList.add(context.getResources().getString(R.string.locale_label_documents));//documents label
        labelCodesList.add(context.getResources().getString(R.string.locale_label_used_space));//used label
        labelCodesList.add(context.getResources().getString(R.string.locale_label_free_space));//free label

        //language label codes

        labelCodesList.add(context.getResources().getString(R.string.lan_Chineese));
        // The language group has fifteen adds. lan_Spanish, lan_Norwegian and lan_Portuguese also
        // have the separate fields lan_Spanish_1, lan_Norwegian1 and lan_Portuguese1, added a few
        // lines down, so each language contributes two codes.
        labelCodesList.add(context.getResources().getString(R.string.lan_Danish));
        labelCodesList.add(context.getResources().getString(R.string.lan_Dutch));
        labelCodesList.add(context.getResources().getString(R.string.lan_English));
        labelCodesList.add(context.getResources().getString(R.string.lan_Finish));
        labelCodesList.add(context.getResources().getString(R.string.lan_German));
        labelCodesList.add(context.getResources().getString(R.string.lan_Italian));
        labelCodesList.add(context.getResources().getString(R.string.lan_Norwegian));
        labelCodesList.add(context.getResources().getString(R.string.lan_Polish));
        labelCodesList.add(context.getResources().getString(R.string.lan_Portuguese));
        labelCodesList.add(context.getResources().getString(R.string.lan_Russian));
        labelCodesList.add(context.getResources().getString(R.string.lan_Swedish));
        labelCodesList.add(context.getResources().getString(R.string.lan_Turkish));
        labelCodesList.add(context.getResources().getString(R.string.lan_Spanish));
        labelCodesList.add(context.getResources().getString(R.string.lan_English_Uk));

        // One add.
        labelCodesList.add(context.getResources().getString(R.string.SCRN_LANG));
        //KC offline labels
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_PUBLICATION_ID));// label pubId
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LANGUAGE_CODE));// label
        
        // Five adds, including NOA. After these, LOCALE_PUBLICATION_ID is new, while
        // LOCALE_LANGUAGE_CODE just above is its second add.
        labelCodesList.add(context.getResources().getString(R.string.lan_French));// label language french
        labelCodesList.add(context.getResources().getString(R.string.NOA));// label language No option available
        labelCodesList.add(context.getResources().getString(R.string.lan_Spanish_1));// label language spanish
        labelCodesList.add(context.getResources().getString(R.string.lan_Norwegian1));// label language norwegian
        labelCodesList.add(context.getResources().getString(R.string.lan_Portuguese1));// label language portuguese
        // Label_Adavanced_Inspection is a separate field from Label_Advanced_Inspection, and
        // label_delete is separate from the SUPPORT and REGISTRATION delete codes. Each adds its
        // own entry.
        labelCodesList.add(context.getResources().getString(R.string.Label_Adavanced_Inspection));
        labelCodesList.add(context.getResources().getString(R.string.label_delete));

        //Label for New Fields in Product360 Screen

        labelCodesList.add(context.getResources().getString(R.string.Label_Tech_Ready));

        //Labels for get location and service locator

        labelCodesList.add(context.getResources().getString(R.string.LABEL_BRAND));
        // The locator group has ten adds. LABEL_RECORDS is distinct from the PF_, KC_, SUPPORT_
        // and REGISTRATION_ records codes.
        labelCodesList.add(context.getResources().getString(R.string.LABEL_GET_LOCATIONS));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_SERVICE_LOCATOR));

        labelCodesList.add(context.getResources().getString(R.string.LABEL_TRAINING_LOCATOR));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_RESULTS));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_RECORDS));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_WEBSITE));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_CERTIFICATE_YEAR));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_SERVC_DISCLAIMER));

        /*Labels used for REGISTRATION*/
        //Dashboard
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_INBOX));
        // The registration dashboard group has twelve adds.
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_ADVANCE_SEARCH));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_IMPORT));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW_NEW));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_RECORDS));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_MODEL));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_LOCATION));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE));


        //Create Registration
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION));
        // The create registration group has twenty-three adds.
        labelCodesList.add(context.getResources().getString(R.string.locale_label_information));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_BRAND));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));

        // Sixteen adds. REGISTRATION_LABEL_CUSTOMER_NAME repeats the add at the end of the
        // previous group.
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_EMAIl));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_LOCALE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_ADDRESS));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CITY));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION));

        //Add Warranty
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION));
        // The warranty group has nine adds.
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE));//get list from popup

        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_START_DATE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_END_DATE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO));


        //LABEL_POLICY_KC
        labelCodesList.add(context.getResources().getString(R.string.Translation));
        // Six adds. REGISTRATION_LABEL_POLICY_NO repeats the warranty group's add, so it appears
        // twice.
        labelCodesList.add(context.getResources().getString(R.string.TRANSLATOR));
        labelCodesList.add(context.getResources().getString(R.string.ORIGINAL));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO));

        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_UOM));//get list from popup

        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_USAGE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION));

        // Three adds.
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_INTERNAL));

        // Twenty-four adds. REGISTRATION_LABEL_REGISTTRATION is used as spelled, and a string
        // resource with that exact name is required.
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_DRAFT));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_NAME));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_RELATED));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_INVOICE_NO));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PRD_NAME));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_SAVE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_ASSOCIATE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION_DASHBOARD));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_STOLEN));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_REPLACE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOC_CONTACT));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PHONE));

        // Eight status and action codes.
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_REOPEN));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PENDING));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_DELETE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_COPY));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_DELETED));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS));

        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME));

        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME));

        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_STATUS));

        // A REGISTRATION_ message-named resource placed in the label list, so it is requested as a
        // label.
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG));

        // Seven plan and duration codes.
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_TYPE_OF_CONTRACT));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_PPLAN_TYPE));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_MAXDURATION));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_CANCELDURATION));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_LAPSDURATION));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_EWWARRANTY));
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_LABEL_FLEET));
        
        //added new fields
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_CONTACTS));
        // Fourteen adds, counting LOCALE_LABEL_CONTACTS above.
        labelCodesList.add(context.getResources().getString(R.string.reg_section_locale_label_registration));//reg_section_locale_label_registration
        labelCodesList.add(context.getResources().getString(R.string.reg_section_locale_label_product_information));//reg_section_locale_label_product_information
        labelCodesList.add(context.getResources().getString(R.string.reg_section_locale_label_registration_information));//reg_section_locale_label_registration_information
        labelCodesList.add(context.getResources().getString(R.string.sales_rep_loc_label));//sales_rep_loc_label
        labelCodesList.add(context.getResources().getString(R.string.csm_room_loc_label));//csm_room_loc_label
        labelCodesList.add(context.getResources().getString(R.string.csm_building_loc_label));//csm_building_loc_label
        labelCodesList.add(context.getResources().getString(R.string.csm_dep_loc_label));//csm_dep_loc_label
        labelCodesList.add(context.getResources().getString(R.string.csm_floor_loc_label));//csm_floor_loc_label
        labelCodesList.add(context.getResources().getString(R.string.csm_loctn_desc_loc_label));//csm_loctn_desc_loc_label
        labelCodesList.add(context.getResources().getString(R.string.csm_color_loc_label));//color_loc_label
        labelCodesList.add(context.getResources().getString(R.string.customer_no_loc_label));//customer_no_loc_label
        labelCodesList.add(context.getResources().getString(R.string.customer_name_loc_label));//customer_name_loc_label
        labelCodesList.add(context.getResources().getString(R.string.customer_ref_no_loc_label));//customer_ref_no_loc_label

        // One add.
        labelCodesList.add(context.getResources().getString(R.string.REGISTRATION_PROD_TYPE_LOCAL_LABEL));
        //new product 360 fields labels
        labelCodesList.add(context.getResources().getString(R.string.product_360_loc_label));//product_360_loc_label


        // Four local_label_ codes, followed by one participants code.
        labelCodesList.add(context.getResources().getString(R.string.local_label_register));
        labelCodesList.add(context.getResources().getString(R.string.local_label_print_pdf));
        labelCodesList.add(context.getResources().getString(R.string.local_label_sub_type));
        labelCodesList.add(context.getResources().getString(R.string.local_label_web_address));
        //Incident Details
        labelCodesList.add(context.getResources().getString(R.string.locale_label_participants));

        // Fourteen adds.
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_INSPECTION));//LOCALE_LABEL_INSPECTION
        labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL));//LOCAL_LABEL_ITEM_SRL
        labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO));//LOCAL_LABEL_ITEM_NO
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LEBEL_CONTACT));//LOCALE_LEBEL_CONTACT
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LEBEL_ORDER));//LOCALE_LEBEL_ORDER
        labelCodesList.add(context.getResources().getString(R.string.locale_business_entity_code));
        labelCodesList.add(context.getResources().getString(R.string.locale_business_entity_name));//locale_business_entity_name
        labelCodesList.add(context.getResources().getString(R.string.locale_business_reference));//locale_business_reference
        labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ITEM_TYPE));//LOCAL_LABEL_ITEM_TYPE
        labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ITEM_NAME));//LOCAL_LABEL_ITEM_NAME
        labelCodesList.add(context.getResources().getString(R.string.LOCAL_LABEL_ISN));//LOCAL_LABEL_ISN
        labelCodesList.add(context.getResources().getString(R.string.locale_label_copied));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_Sync_Insp));
        labelCodesList.add(context.getResources().getString(R.string.Locale_Label_pref_contact_method));


        //ListCodes

        labelCodesList.add("ODR_INFO"); //ORDER_INFO :Order Information
        // The list code literals begin here, fifteen adds in this first group. The trailing
        // comments give longer readings, but only the literal text is sent.
        labelCodesList.add("LOC_NM"); //LOCATION_NAME;
        labelCodesList.add("VNDR_INFO");//VENDOR_INFO
        labelCodesList.add("VNDR_TYP");//VENDROR_TYPE
        labelCodesList.add("VNDR");//VENDOR
        labelCodesList.add("VNDR_NM");//VENDOR_NAME
        labelCodesList.add("TRNOVR_CRNT_YEAR");//TURNOVER_CURRENT_YEAR
        labelCodesList.add("TRNOVR_LAST_YEAR");//TURNOVER_LAST_YEAR
        labelCodesList.add("SHP_COMP_ODR");//SHIP_COMPLETE_ORDER
        labelCodesList.add("ADD_ITEMS");
        labelCodesList.add("IMPRT");
        labelCodesList.add("ORDR_DETAIL");
        labelCodesList.add("ITEM_NM");
        labelCodesList.add("DISC_PRC");
        labelCodesList.add("EXT_AMT");//EXTENDED_AMOUNT

        // Forty literal adds. INSTAL_DT here is a literal, while LOCAL_LABEL_INSTAL_DT earlier
        // comes from a resource; the list holds whatever both produce.
        labelCodesList.add("ODR_CD");//ORDER_CODE
        labelCodesList.add("SHP");//LABLE_SHIPPING
        labelCodesList.add("SHP_OVERVIEW");
        labelCodesList.add("SHP_CRR");//SHIPPING_CARRRIER
        labelCodesList.add("SHP_MTHD");//SHIPPING_METHOD
        labelCodesList.add("EST_SHP_DAYS");//ESTIMATE_SHIPPING_DAYS
        labelCodesList.add("WEBER_BACKORDR_ALLOWED");//BACK_ORDER_ALLOWED
        labelCodesList.add("BILL_TO");//BILL_TO_INFORMATION
        labelCodesList.add("SHP_AC_NO");//SHIPPING_ACCOUNT_NO;
        labelCodesList.add("SHP_CMTS");//SHIPPING_COMMENTS
        labelCodesList.add("SHP_TO_LOC_TYP");//SHIPPING_TO_LOCATION_TYPE;
        labelCodesList.add("SHP_TO_LOC");//SHIPPING_TO_LOCATION;
        labelCodesList.add("SHP_TO_LOC_NM");//SHIPPING_TO_LOCATION_NAME;
        labelCodesList.add("PYMT");//PAYMENT
        labelCodesList.add("PYMT_MTHD");//PAYMENT_METHOD
        labelCodesList.add("STK_PO_NO");//PURCHASE_ORDER_NO
        labelCodesList.add("ENTITY_REL");//ENTITY_RELATION
        labelCodesList.add("ACTVTI");//ACTIVITY
        labelCodesList.add("TRCKG");//TRACKING
        labelCodesList.add("TRCKG_NO");//TRACKING_NO
        labelCodesList.add("SHP_NO");//SHIPPING_NO
        labelCodesList.add("SHP_STS");//SHIPPING_STATUS
        labelCodesList.add("SO_SHIP_SHIPMENTCARRIER");//SHIPMENT_CARRIER
        labelCodesList.add("SO_SHIP_SHIPMENTMETHOD");//SHIPMENT_METHOD
        labelCodesList.add("SO_SHIP_SHIPDATE");//SHIPDATE
        labelCodesList.add("SHP_AMT");
        labelCodesList.add("CNFRM_DT");
        labelCodesList.add("RMA_INFO");//RMA_INFORMATION
        labelCodesList.add("RTNS");//RETURNS
        labelCodesList.add("RTN_DT");//RETURN_DATE
        labelCodesList.add("RTN_RQST");//RETURN_REQUEST
        labelCodesList.add("PRT_DTLS");
        labelCodesList.add("SHP_FRM_LOC_TYP");//SHIPPING_FROM_LOCATION_TYPE;
        labelCodesList.add("SHP_FRM_LOC_NO");//SHIPPING_FROM_LOCATION_NUMBER;
        labelCodesList.add("SHP_FRM_LOC_NM");//SHIPPING_FROM_LOCATION_NAME;
        labelCodesList.add("SHP_TO_LOC_NO");
        labelCodesList.add("ITEM_OLD_SERIAL_NO");//ITEM_OLD_SERIAL_NO
        labelCodesList.add("ITEM_NEW_SERIAL_NO");//ITEM_NEW_SERIAL_NO
        labelCodesList.add("SRVC_DATE");//SERVICE_DATE
        labelCodesList.add("INSTAL_DT");//INSTALL_DATE
        
        //Label for dynamic popup list loaded and used in dialog
        labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_RESULT));
        
        /* Changes for draft pending sync option */
        labelCodesList.add(context.getResources().getString(R.string.locale_label_already_downloaded));
        // Five adds, counting LOCALE_LABEL_RESULT and locale_label_already_downloaded.
        labelCodesList.add(context.getResources().getString(R.string.locale_label_update));
        
        labelCodesList.add(context.getResources().getString(R.string.locale_label_choose_folders_to_delete));
        labelCodesList.add(context.getResources().getString(R.string.locale_label_plz_select_folder));

            /* Inspection custom fields */
            labelCodesList.add("ORIGINAL_ISN");
            // The inspection custom field literals total twenty-eight adds.
            labelCodesList.add("BS_CUST_REF_NO");
            labelCodesList.add("BS_CTGRY");
            labelCodesList.add("BS_SUB_CTGRY");
            labelCodesList.add("BS_IS_NAMO_DRCT_CUST_SALE");
            labelCodesList.add("BS_IS_DRCT_CUST_SALE");
            labelCodesList.add("BS_INST_DT");
            labelCodesList.add("BS_INV_LOC_TYP");
            labelCodesList.add("BS_INV_LOC_NO");
            labelCodesList.add("BS_INV_LOC_NM");
            labelCodesList.add("BS_VOLTAGE");
            labelCodesList.add("BS_AMPHERE");
            labelCodesList.add("BS_TEMP");
            labelCodesList.add("BS_EQ_LOC");
            labelCodesList.add("BS_TDS");
            labelCodesList.add("BS_PSI");
            labelCodesList.add("BS_PH");
            labelCodesList.add("BS_WRTY_COM");
            labelCodesList.add("BS_SDE_TYPE");
            labelCodesList.add("BS_SDE_EMAIL");
            labelCodesList.add("BS_SDE_NM");
            labelCodesList.add("BS_BRANCH_LOC_TYP");
            labelCodesList.add("BS_BRANCH_LOC_NO");
            labelCodesList.add("BS_BRANCH_LOC_NM");
            labelCodesList.add("BS_DEPT_LOC_TYP");
            labelCodesList.add("BS_DEPT_LOC_NO");
            labelCodesList.add("BS_DEPT_LOC_NM");
            labelCodesList.add("QUNTY");
            
            //Live streaming
            labelCodesList.add(context.getResources().getString(R.string.MSG_ALREDY_LIVE));
            // The live streaming group has seven adds. Its MSG_-prefixed resources go into this
            // label list, not the message list.
            labelCodesList.add(context.getResources().getString(R.string.MSG_NO_LIVESTREAMS));
            labelCodesList.add(context.getResources().getString(R.string.MSG_PLS_ENTRY_FILE_NUMBER));
            labelCodesList.add(context.getResources().getString(R.string.MSG_JOIN));
            labelCodesList.add(context.getResources().getString(R.string.LOCALE_LABEL_START_BROADCAST));
            labelCodesList.add(context.getResources().getString(R.string.label_under_construction));

            labelCodesList.add(context.getResources().getString(R.string.LABEL_LIVE_SUPPORT));

            /*Inspection Custom Field*/
            labelCodesList.add("PRIMARY_INV_MTHD");
            // Six literals. PRIMARY_INV_MTHD and PRIMARY_INV_METHOD are different strings, so both
            // are sent.
            labelCodesList.add("INV_FREE");
            labelCodesList.add("PRIMARY_INV_METHOD");
            labelCodesList.add("INV_PRIORITY");
            labelCodesList.add("FREE_TO_INSPECT");
            labelCodesList.add("INV_COMMENTS");

            /*SR Custom Field*/
            labelCodesList.add("RQSTR_TYPE");
            // Eight literals. ADRS_1 to ADRS_3 are literal codes and separate from the
            // resource-based address codes.
            labelCodesList.add("CLM_CD");
            labelCodesList.add("ADRS_1");
            labelCodesList.add("ADRS_2");
            labelCodesList.add("ADRS_3");
            labelCodesList.add("PARTIES");
            labelCodesList.add("CONTACT_SRCH_FLTR");
            labelCodesList.add("PROP_ADDR");

            // Eighteen literals.
            labelCodesList.add("ISSUE_DESC");
            labelCodesList.add("PROCESSING_CENTER");
            labelCodesList.add("PROD_LOC");
            labelCodesList.add("FAMILY");
            labelCodesList.add("BUSINESS");
            labelCodesList.add("CLM_START_DT");
            labelCodesList.add("PRD");
            labelCodesList.add("RELATIONSHIP_TO_CASE");
            labelCodesList.add("OWNERSHIP_ESTABLISHED");
            labelCodesList.add("MILL");
            labelCodesList.add("PROD_END_USE");
            labelCodesList.add("PRODUCTION_DT");
            labelCodesList.add("PRIMARY_OBSRVN");
            labelCodesList.add("EXCLUDED_OBSRVN");
            labelCodesList.add("TOTAL_PRODUCT");
            labelCodesList.add("TOTAL_DAMAGED");
            labelCodesList.add("DETAILED_OBSERVATIONS");
            labelCodesList.add("TOTAL_EXCLUDED");

            /* Custom change Start */
            labelCodesList.add("FORM_NME"); // FORM NAME
            // Eleven adds: ten literals and the TECH_MANAGEMENT resource.
            labelCodesList.add("PRNTIN_PDF"); // PRINT IN PDF
            labelCodesList.add("TECH_NM"); // TECHNICIAN NAME
            labelCodesList.add("STUS");
            labelCodesList.add("NME");
            labelCodesList.add("ITM_TYPE");
            labelCodesList.add("ITM_NO");
            labelCodesList.add("ITM_SRL_NO");
            labelCodesList.add("ITEM_NME");
            labelCodesList.add("CUST_NM");
            labelCodesList.add(context.getResources().getString(R.string.TECH_MANAGEMENT)); // Technician Management
		/* Custom Change END */
            labelCodesList.add("AVL"); // AVAILABLE
            // Three adds: two literals and one resource.
            labelCodesList.add("RL_NT");
            labelCodesList.add(context.getResources().getString(R.string.LABLE_SHPMNT_CONFIRM)); // shipment Confirm Notification

        // Two authentication codes.
        labelCodesList.add(context.getResources().getString(R.string.LABLE_AUTH_FAILD_MSG)); // Authentication failed message
        labelCodesList.add(context.getResources().getString(R.string.LABLE_BACKTOLGN)); // Back to login

        labelCodesList.add(context.getResources().getString(R.string.locale_preparing_offline)); //  Preparing offline Page
        // Four adds for offline preparation, downloading and service tags.
        labelCodesList.add(context.getResources().getString(R.string.Label_downloading_pls_wait)); //  DownLoading pls wait Page
        labelCodesList.add(context.getResources().getString(R.string.label_code_associate_service_tag));
        labelCodesList.add(context.getResources().getString(R.string.locale_msg_servicetag_unassociated));

        //App expiration popup lables

        labelCodesList.add(context.getResources().getString(R.string.label_code_free_trl_exprd_desc1));
        // Six expiration codes, followed by three more after the blank lines.
        labelCodesList.add(context.getResources().getString(R.string.label_code_free_trl_exprd_desc2));
        labelCodesList.add(context.getResources().getString(R.string.label_code_pkg_exprd_desc1));
        labelCodesList.add(context.getResources().getString(R.string.label_code_pkg_exprd_desc2));
        labelCodesList.add(context.getResources().getString(R.string.label_code_pkg_unassigned_desc2));
        labelCodesList.add(context.getResources().getString(R.string.label_code_pkg_unassigned_desc3));


        labelCodesList.add(context.getResources().getString(R.string.label_code_free_trl_exprd_desc3));
        labelCodesList.add(context.getResources().getString(R.string.label_code_pkg_exprd_desc3));
        labelCodesList.add(context.getResources().getString(R.string.locale_label_desc));

        // Two adds.
        labelCodesList.add(context.getResources().getString(R.string.Label_CTGRY_INFO));
        labelCodesList.add(context.getResources().getString(R.string.LABEL_CODE_PRODUCTS));
        //Prerequisite check - Fingerprint
        labelCodesList.add(context.getResources().getString(R.string.locale_enable_fingerprint_title));
        // Four fingerprint prerequisite codes.
        labelCodesList.add(context.getResources().getString(R.string.locale_ask_me_later));
        labelCodesList.add(context.getResources().getString(R.string.locale_enable));
        labelCodesList.add(context.getResources().getString(R.string.locale_btn_never));

        //Fingerprint Login
        labelCodesList.add(context.getResources().getString(R.string.locale_fingerprint_login));
        // Two fingerprint login codes.
        labelCodesList.add(context.getResources().getString(R.string.locale_confirm_fingerprint_login));

        // Two button codes.
        labelCodesList.add(context.getResources().getString(R.string.locale_btn_goto_settings));
        labelCodesList.add(context.getResources().getString(R.string.locale_btn_dismiss));



        //Kc offline labels
        labelCodesList.add(context.getResources().getString(R.string.KC_LABEL_SB_KNWL));
        // the knowledge and offline record blocks that the Downloads list names by the label of their code (CDBOfflineDataHolder.getOfflinSBList)
        labelCodesList.addAll(java.util.Arrays.asList("SB_SR_KO", "SB_DM", "SB_FRS", "SB_SDB", "SB_B", "SB_DT", "SB_KESN", "SB_M", "SB_MKT", "SB_MSI", "SB_P", "SB_TF",
                "SB_SUPPORT", "SB_PARTS_SUPPORT", "SB_SERVICE_ORDER", "SB_SERVICE_QUOTE", "SB_WARRANTY", "SB_PARTS_CATALOG"));

		// Before this return, Arrays.asList wraps eighteen literals in a fixed-size view, and
		// addAll copies them onto the end in their given order. The list returned stays a
		// resizable ArrayList owned by the caller.
		return labelCodesList;
	}

	/**
	 * Returns a new ArrayList of catalog names for downloadAppCatalogs. It needs no Context
	 * because every entry is a literal sent as written. Nothing is deduplicated. ClaimStatus and
	 * ServiceRequestType are each added three times, along with ChargeUOM, PolicyType and
	 * RegistrationCustomerType, and many other names twice. The list's size therefore counts adds,
	 * not distinct catalogs.
	 */
	public static  List<String> getCatalogNamesList() {

		// A local list, so each call builds its own copy and the caller may change it without
		// affecting later calls.
		List<String> catalogNamesList = new ArrayList<String>();

        // Three adds.
        catalogNamesList.add("PartsCatalogPanelType");
        catalogNamesList.add("LGNA_Media_Galeroy_Default_Titles");
		catalogNamesList.add("UserOrganizationType");

		// Three adds. RegistrationCustomerType is added again in the registration customization
		// block and once more in a later block, three entries in all.
		catalogNamesList.add("StockLocationType");
		catalogNamesList.add("StockReasonCode");
		catalogNamesList.add("RegistrationCustomerType");

		// Four adds.
		catalogNamesList.add("CustomerBusinessEntityType");
		catalogNamesList.add("BusinessEntityType");
		catalogNamesList.add("Region");
		catalogNamesList.add("LocatorRegion");   
		
		// Eleven adds. ClaimStatus, ServiceRequestType, ChargeUOM, PartUOM and
		// PurchaseOrderLocationType all recur later in the list.
		catalogNamesList.add("ClaimProviderType");
		catalogNamesList.add("ClaimRequesterType");
		catalogNamesList.add("PartsOrderType");
		catalogNamesList.add("ChargeUOM");
		catalogNamesList.add("PartsUOM");
		catalogNamesList.add("PartUOM");
		catalogNamesList.add("ServiceRequestType");
		catalogNamesList.add("ClaimStatus");
		catalogNamesList.add("OrderStatus");
		catalogNamesList.add("PurchaseOrderLocationType");
		catalogNamesList.add("PurchaseOrderType");
		
		// Five adds. ReturnReasonType and SOProviderType recur in later blocks.
		catalogNamesList.add("OrderReturnType");
		catalogNamesList.add("OrderImportType");
		catalogNamesList.add("ReturnReasonType");
		catalogNamesList.add("SOProviderType");
		catalogNamesList.add("SORequesterType");
		
		// Two adds, followed by PartAttributeUOM. PartAttributeType and PartAttributeUOM are each
		// added again in the claim block.
		catalogNamesList.add("Currency");
		catalogNamesList.add("PartAttributeType");

		catalogNamesList.add("PartAttributeUOM");
		
		// Five shipping and phone names.
		catalogNamesList.add("ShippingCarrier");
		catalogNamesList.add("ShippingMethod");
		catalogNamesList.add("ShippingDays");
		catalogNamesList.add("ShippingLocationType");
		catalogNamesList.add("PhoneType");
		
		// Four adds.
		catalogNamesList.add("ReturnShipToLocationType");
		catalogNamesList.add("OrderBillTo");
		catalogNamesList.add("PaymentMethod");
		catalogNamesList.add("FormCategory");
		
		// Two inspection status names, followed by Obligations.
		catalogNamesList.add("InspectionStatus");
		catalogNamesList.add("InspectionOfflineStatus");
		
		catalogNamesList.add("Obligations");
			
		// Three adds.
		catalogNamesList.add("InspectionLocationType");
		catalogNamesList.add("InspectionType");
		catalogNamesList.add("UserInspectionType");
		
		// Four adds. CustomerSubType is added again a few lines below.
		catalogNamesList.add("InspectionFormCustomerType");
		catalogNamesList.add("CustomerSubType");
		catalogNamesList.add("JOIGClassification");
		catalogNamesList.add("CustomerTitle");	
		
		// Twelve adds. The first five of these, through RegistrationIndustryType, are added again
		// in the registration customization block.
		catalogNamesList.add("AddressType");
		catalogNamesList.add("ProductRegistrationType");
		catalogNamesList.add("PurchaseLocationType");
		catalogNamesList.add("RegistrationApplicationType");
		catalogNamesList.add("RegistrationIndustryType");
		catalogNamesList.add("PolicyType");
		catalogNamesList.add("CustomerSubType");
		catalogNamesList.add("EntityType");
		catalogNamesList.add("ReturnForwardLocationType");
		catalogNamesList.add("relatedgroupName");
		catalogNamesList.add("ReasonType");
		catalogNamesList.add("ShoppingCartPurchaseType");
		
        // The claim block has twenty-two adds. ClaimStatus appears twice inside this one block.
        // PartImportType is a different string from PartImportTypes and PartsImportTypes, so all
        // three are sent.
        catalogNamesList.add("ClaimStatus");
		catalogNamesList.add("ServiceRequestType");
		catalogNamesList.add("ClaimCustomerType");
		catalogNamesList.add("ServiceResponsibleBEType");
		catalogNamesList.add("Complaint");
		catalogNamesList.add("ReasonForRepair");
		catalogNamesList.add("Cause");
		catalogNamesList.add("CorrectiveAction");
		catalogNamesList.add("ReasonForDelay");
		catalogNamesList.add("RepairSiteType");
		catalogNamesList.add("PartType");
		catalogNamesList.add("PartAttributeType");
		catalogNamesList.add("PartAttributeUOM");
         catalogNamesList.add("PartImportType");
         catalogNamesList.add("ProductImportType");
		catalogNamesList.add("PartUOM");
		catalogNamesList.add("LaborType");
		catalogNamesList.add("SRTType");
		catalogNamesList.add("OtherChargeType");
		catalogNamesList.add("ChargeUOM");
		catalogNamesList.add("OtherChargeDocumentType");
		catalogNamesList.add("ClaimStatus");
		
		
		// Ten adds. The last three repeat the first three of this same block.
		catalogNamesList.add("BusinessEntityDepartmentType");
		catalogNamesList.add("PreferredContactMethod");
		catalogNamesList.add("BusinessEntityContactType");
		catalogNamesList.add("WorkType");
		catalogNamesList.add("SOCustomerType");
		catalogNamesList.add("OtherChargeDocumentType");
		catalogNamesList.add("TechnicianFailureCode");
		catalogNamesList.add("BusinessEntityDepartmentType");
		catalogNamesList.add("PreferredContactMethod");
		catalogNamesList.add("BusinessEntityContactType");
		
		// Nineteen adds. PolicyType here is its second of three entries, and SOProviderType its
		// second of two.
		catalogNamesList.add("SupportRequestCategory");
		catalogNamesList.add("GeographicRegion");
		catalogNamesList.add("PolicyType");
		catalogNamesList.add("InternalOrderTypes");
		catalogNamesList.add("UsageUOM");
		catalogNamesList.add("DealerOrderTypes");
		catalogNamesList.add("ServiceOrderStatus");
		catalogNamesList.add("ActivityType");
		catalogNamesList.add("FeedActivityType");
		catalogNamesList.add("ActivitySubType");
		catalogNamesList.add("ActivityPriority");
		catalogNamesList.add("IsdCodes");
		catalogNamesList.add("PartsImportTypes");
		catalogNamesList.add("VendorType");
		catalogNamesList.add("ReturnLocationType");
		catalogNamesList.add("ReturnBillTo");
		catalogNamesList.add("OrderType");
		catalogNamesList.add("Knowledge_Type");
        catalogNamesList.add("SOProviderType");

		// Ten shipping-related adds. The carrier-specific method and confirmation names are
		// separate catalogs.
		catalogNamesList.add("ShipmentToLocationType");
		catalogNamesList.add("ShipmentFromLocationType");
		catalogNamesList.add("PackageWeightUOM");
		catalogNamesList.add("PackageSizeUOM");
		catalogNamesList.add("UPSShippingMethod");
		catalogNamesList.add("FedexShippingMethod");
		catalogNamesList.add("OtherShippingMethod");
		catalogNamesList.add("UPSDeliveryConformation");
		catalogNamesList.add("FedexDeliveryConformation");
		catalogNamesList.add("ReturnShipBillTo");


		// Two adds.
		catalogNamesList.add("WeberSaluation");
		catalogNamesList.add("WeberNewsletter");

		//srequest entity styles list codes
		catalogNamesList.add("SRCustomerType");
		// The service request block has sixteen adds, counting SRCustomerType. ServiceRequestType,
		// PartType, TechnicianFailureCode and ChargeUOM all repeat earlier names.
		catalogNamesList.add("ServiceRequestType");
		catalogNamesList.add("SRSource");
		catalogNamesList.add("SRPriority");
		catalogNamesList.add("TreadComponentCode");
		catalogNamesList.add("PartType");
		catalogNamesList.add("MAIN_AREA");
		catalogNamesList.add("SUB_AREA");
		catalogNamesList.add("UOM_Odometer");
		catalogNamesList.add("SRStatus");
		catalogNamesList.add("SRProviderType");
		catalogNamesList.add("TechnicianFailureCode");
		catalogNamesList.add("ProductSource");
		catalogNamesList.add("PartRequestType");
		catalogNamesList.add("Resolution");
		catalogNamesList.add("ChargeUOM");

		/* Product Origin */
	 		catalogNamesList.add("ProductOrigin");

		// CUSTOM CHANGES:START
		catalogNamesList.add("TClaimType");
		// The custom block has ten adds, and ReturnReasonType is its second entry. It is followed
		// by ProformaInvoiceCountry.
		catalogNamesList.add("ReturnReasonType");
		catalogNamesList.add("TShippingMethod");
		catalogNamesList.add("TFormOfPayment");
		catalogNamesList.add("TAccCondition");
		catalogNamesList.add("TCurrency");
		catalogNamesList.add("Analysis");
		catalogNamesList.add("Failure");
		catalogNamesList.add("Reason");
		catalogNamesList.add("Symptom");
		// CUSTOM CHANGES:END
		
		// ProFormaInvoice
		catalogNamesList.add("ProformaInvoiceCountry");

		//SR CUSTOM FIELDS
		 catalogNamesList.add("SRUsecase");
		 // Two service request custom names.
		 catalogNamesList.add("SRMachineType");
		 //Registration customization starts
		 catalogNamesList.add("RegistrationCustomerType");
		 // The registration customization block has eight adds, all repeats of names already in
		 // the list.
		 catalogNamesList.add("AddressType");
		 catalogNamesList.add("ProductRegistrationType");
		 catalogNamesList.add("PurchaseLocationType");
		 catalogNamesList.add("RegistrationApplicationType");
		 catalogNamesList.add("RegistrationIndustryType");
		 catalogNamesList.add("PolicyType");
		 catalogNamesList.add("UsageUOM");

		//Registration customization end

		//Customization start
		catalogNamesList.add("InspectionEquipmentType");
		// The customization block has thirteen adds. PartImportTypes here is distinct from the
		// similarly named PartImportType and PartsImportTypes.
		catalogNamesList.add("ServiceLocatorRadius");
		catalogNamesList.add("LocatorEntityType");
		catalogNamesList.add("TrimbleTrainingLocatorIndustry");
		catalogNamesList.add("PartImportTypes");
		catalogNamesList.add("ProductIndustry");
		catalogNamesList.add("ProductUsedAs");
		catalogNamesList.add("PartSupplier");
		catalogNamesList.add("PartKitPriceMethod");
		catalogNamesList.add("PartKitType");
		catalogNamesList.add("SubstituteCodeType");
		catalogNamesList.add("ReturnShipFromLocationType");
		catalogNamesList.add("RMAOrderItemType");

		//Customization end

		//Customization start
		catalogNamesList.add("color");
		// Eleven adds. SRPriority and InvoiceLocationType are each added twice overall.
		catalogNamesList.add("SRPriority");
		catalogNamesList.add("OrderRequestImportTypes");
		catalogNamesList.add("ServicePlanType");
		catalogNamesList.add("ServicePlanPurchaseSource");
		catalogNamesList.add("ServicePlanLocationType");
		catalogNamesList.add("Hours");
		catalogNamesList.add("Minutes");
		catalogNamesList.add("TimeFormat");
		catalogNamesList.add("TechnicianActivityType");
		catalogNamesList.add("InvoiceLocationType");
		//Customization end

		catalogNamesList.add("BOMItemImportType");
		// Six adds, followed by brandsByUser.
		catalogNamesList.add("IPC_Symptom");
        catalogNamesList.add("IPC_OOBF");
        catalogNamesList.add("IPC_Intermittent_Failure");
        catalogNamesList.add("BSContactDesignation");
        catalogNamesList.add("InvoiceLocationType");
		
		catalogNamesList.add("brandsByUser");
		
		// Eighteen adds. RegistrationCustomerType, PurchaseOrderLocationType and SOSource repeat
		// names added elsewhere.
		catalogNamesList.add("RegistrationCustomerType");
		catalogNamesList.add("CoverageType");
		catalogNamesList.add("CallType");
		catalogNamesList.add("SOSource");
		catalogNamesList.add("ActionOnDefectiveMachine");
		catalogNamesList.add("DispatchAddressType");
		catalogNamesList.add("PurchaseOrderLocationType");
		catalogNamesList.add("EquipmentType");
		catalogNamesList.add("FailureObservedAt");
		catalogNamesList.add("SubDefect2");
		catalogNamesList.add("SubDefect1");
		catalogNamesList.add("MainDefect");
        catalogNamesList.add("RecommendSalesReturn");
        catalogNamesList.add("ClassificationType");
		catalogNamesList.add("SourceOfCall");
		catalogNamesList.add("BSServicerLocationType");
		catalogNamesList.add("FormType");
		catalogNamesList.add("SRRequesterType");

		// Ten single adds follow, one per line, through RequestorRelationType.
		catalogNamesList.add("StructureName");

		catalogNamesList.add("StructureType");

		catalogNamesList.add("Mill");

		catalogNamesList.add("ProductEndUse");

		catalogNamesList.add("ClaimComplaint");

		catalogNamesList.add("PrimaryObservation");

		catalogNamesList.add("DetailObservation");

		catalogNamesList.add("ExcludedObservation");

		catalogNamesList.add("LPSRRequesterType");

		catalogNamesList.add("RequestorRelationType");

        // Three adds, followed by ReturnStatus.
        catalogNamesList.add("OwnershipClass");

        catalogNamesList.add("Elevation");

        catalogNamesList.add("Location");

		catalogNamesList.add("ReturnStatus");
        /* work queue condition values start*/
        catalogNamesList.add("WQBusinessEntityType");
        // Three work queue adds. ActivityPriority is a second entry.
        catalogNamesList.add("WorkQueueAssigneeType");
        catalogNamesList.add("ActivityPriority");
        /* work queue condition values end*/
        
        /* Returns Condition Values Start */
       catalogNamesList.add("ReturnRequestStatus");
       catalogNamesList.add("TimeOffCategory");
       catalogNamesList.add("LocatorRequestType");
       catalogNamesList.add("PaymentType");
       catalogNamesList.add("SOSource");
       // The last of six adds, after which the list holds 233 entries counting every repeat.
       // SOSource in this block is a repeat.
       catalogNamesList.add("WebLinkGroups");
       /* Returns Condition Values END */
        return catalogNamesList;
	}

	/**
	 * Returns a new ArrayList of message codes for downloadAppMessages. Every entry is an R.string
	 * value read through the context's resources for its current configuration, and a null context
	 * throws NullPointerException on the first add. The list ends with 80 entries from 79 distinct
	 * R fields, because REGISTRATION_FIELD_PROD_CATEGORY is added twice.
	 */
	public static  List<String> getChannelConnectMessageCodes(Context context) {

		// A local list, so each call builds its own copy and the caller may change it freely.
		List<String> messageCodesList = new ArrayList<String>();

		//MESSAGE_CODES

		messageCodesList.add(context.getResources().getString(R.string.CLEAR_ALL_FILTER));//filter
		messageCodesList.add(context.getResources().getString(R.string.LOCALE_MSG_FILTER_SELECTION));//filter

		messageCodesList.add(context.getResources().getString(R.string.Msg_NoResultsFound));
		messageCodesList.add(context.getResources().getString(R.string.Label_LoadingPlsWait));
		messageCodesList.add(context.getResources().getString(R.string.Msg_MaxAttchLmt));//Maximum limit reached.
		// Msg_NoInternetConn is also in the label list. It appears only once in this list, at
		// index 5.
		messageCodesList.add(context.getResources().getString(R.string.Msg_NoInternetConn));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Form_Saved_Success));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Form_Submit_Success));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Form_Delete_Confirmation));
		messageCodesList.add(context.getResources().getString(R.string.Msg_NeedInfo_Confirmation));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Reject_Confirmation));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Val_Upload_File));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Val_Required));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Minimum));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Maximum));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Form_Modified));
		messageCodesList.add(context.getResources().getString(R.string.Msg_WntToSave));
		messageCodesList.add(context.getResources().getString(R.string.Msg_NetworkError));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Select_Record));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Submit_Failed));
		messageCodesList.add(context.getResources().getString(R.string.Msg_Copyright));//Copyright
		messageCodesList.add(context.getResources().getString(R.string.Msg_Rights_Reserved));//All Rights Reserved

		//START_OFFLINE_MODE
		messageCodesList.add(context.getResources().getString(R.string.Msg_offlineTitle));
		// Two offline mode codes, indexes 22 and 23.
		messageCodesList.add(context.getResources().getString(R.string.Msg_offlineDesc));
		//END_OFFLINE_MODE

		//Progress Bar strings
		messageCodesList.add(context.getResources().getString(R.string.Msg_Saving));
		// Two progress codes, indexes 24 and 25. Three single adds follow for form calculation and
		// delete, bringing the list to 29 entries.
		messageCodesList.add(context.getResources().getString(R.string.Msg_Submitting));
		
		//form calculations
		messageCodesList.add(context.getResources().getString(R.string.msg_label_form_not_applicable));
		
		//confirm delete msg
		messageCodesList.add(context.getResources().getString(R.string.Msg_confirm_delete));
		//confirm delete success msg
		messageCodesList.add(context.getResources().getString(R.string.msg_label_bulk_update_success));
		
		//Added in Common For Support Module Media Upload
		messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL_REQUIRED)); // MODEL REQUIRED
        // The support media block has eleven adds, indexes 29 to 39.
        messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND_NAME_REQUIRED)); // BRAND NAME REQUIRED
        messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)); // SAVE_SUCCESS //
        messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)); // SUBMIT_SUCCESS //
        messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SERIAL_IS_REQUIRED)); // PRODUCT SERIAL REQUIRED //
        messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD));
        messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED));
        messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED));
        messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOCTYPE_REQUIRED));
        messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED));
        messageCodesList.add(context.getResources().getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED));
        

       
        // Eight adds, indexes 40 to 47. LOCALE_MESG_CELLULAR_NTWRK is also in the label list.
        messageCodesList.add(context.getResources().getString(R.string.REQUIRED_SELECT_LOCALE));// constant for REQUIRED_SELECT_LOCALE
        messageCodesList.add(context.getResources().getString(R.string.LOCALE_MESG_CELLULAR1));// chose one among popapi
        messageCodesList.add(context.getResources().getString(R.string.LOCALE_MESG_CELLULAR2));// chose one among popapi
        messageCodesList.add(context.getResources().getString(R.string.LOCALE_MESG_CELLULAR_NTWRK));// no network
        messageCodesList.add(context.getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS));// save success
        messageCodesList.add(context.getResources().getString(R.string.LOCALE_MSG_VALID_ADDRESS_TYPE));// msg address type validatin
        messageCodesList.add(context.getResources().getString(R.string.LOCALE_MSG_VALID_PHONE_TYPE));// msg phone type validatin
        messageCodesList.add(context.getResources().getString(R.string.LOCALE_MSG_CONFIRM_DELETE));// msg confirm data delete

        // Two adds, indexes 48 and 49, then two more for parts help and delete success, making 52
        // entries.
        messageCodesList.add(context.getResources().getString(R.string.Locale_Mesg_Valid_Contact_type_Message));
        messageCodesList.add(context.getResources().getString(R.string.LOCALE_MSG_UNSUPPORTED_FILE));
        
        // constant for LABEL_PARTS_HELP_TEXT
        messageCodesList.add(context.getResources().getString(R.string.label_parts_help_text));
        
        // constant for LOCALE_MSG_DELETE_SUCCESS
        messageCodesList.add(context.getResources().getString(R.string.locale_msg_delete_success));

        // message codes validation during save
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_SERIAL));// msg fro product serial
        // The registration validation block has thirteen adds, indexes 52 to 64.
        // REGISTRATION_FIELD_PROD_CATEGORY is added here and again at the end of the block, at
        // indexes 53 and 64.
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CATEGORY));// msg fro pro categroy
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC));// msg fro pro reg  pur loc
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_TYPE));// msg fro reg type
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_ADDR1));// msg fro customer add1
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_ZIP));// msg fro customer zip
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_CITY));// msg fro customer city
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_NUM));// msg fro customer number
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_TYPE));// msg fro customer type
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_ADD_TYPE));// msg fro customer add type
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_MODEL));// msg fro model
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_BRAND));// msg fro brand
        messageCodesList.add(context.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CATEGORY));// msg fro category

        // Index 65. The five required-field codes after it take indexes 66 to 70.
        messageCodesList.add(context.getResources().getString(R.string.LOCALE_MESG_SAVE_SUCCESS));// msg save
        //LABEL_PRODUCTSERIAL_OR_SERIALNUMBER_REQUIRED

        messageCodesList.add(context.getResources().getString(R.string.local_label_productSerial_serialNumber_required));
        //LABEL_MODEL_REQUIRED
        messageCodesList.add(context.getResources().getString(R.string.local_label_model_required));
        //LABEL_REGISTRATION_TYPE_REQUIRED
        messageCodesList.add(context.getResources().getString(R.string.local_label_registration_type_required));
        //LABEL_TRACK_BRAND_REQUIRED
        messageCodesList.add(context.getResources().getString(R.string.local_label_brand_required));
        // LABEL_USER_SELECTED_UNSAVED_PRODUCT:Popup display in product tracker
        messageCodesList.add(context.getResources().getString(R.string.local_label_alert_reg_type_change));


        
        // client side message codes
        messageCodesList.add(context.getResources().getString(R.string.msg_code_device_block));
        // Four client side codes, indexes 71 to 74.
        messageCodesList.add(context.getResources().getString(R.string.msg_code_device_block_title));
        messageCodesList.add(context.getResources().getString(R.string.msg_code_valid_model_number));
        messageCodesList.add(context.getResources().getString(R.string.LOCALE_MSG_SERVICE_TAG_SUCCESS));
        
        //Message codes for Fingerprint
        messageCodesList.add(context.getResources().getString(R.string.local_msg_enable_fingerprint_subtitle));
        // Five fingerprint codes, indexes 75 to 79, which close the list.
        messageCodesList.add(context.getResources().getString(R.string.locale_msg_enable_fingerprint_description));
        messageCodesList.add(context.getResources().getString(R.string.locale_msg_security_settings_alert));
        messageCodesList.add(context.getResources().getString(R.string.locale_msg_invalid_biometric_alert));
        messageCodesList.add(context.getResources().getString(R.string.locale_msg_label_authentication_failed));


		// Returns the 80-entry list. The caller owns it, and nothing else in this file keeps a
		// reference.
		return messageCodesList;
	}


}
