/*
 * Static lookups that turn service status and type strings into display values: a color for a
 * status, a readable name for a type, and an icon string from resources. The activity is used only
 * to reach resources, and no state is kept.
 */
package com.selvimex.dywidgets;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;

public class MZDyUtils {
	/**
	 * Matches the status exactly and case-sensitively, with "In Work" and "InWork" sharing a
	 * color; any unlisted status gets the Draft color. A null status throws NullPointerException,
	 * as switching on a null String does.
	 */
	public static int getSOStatusColor(AppCompatActivity mzContext, String statusVal){
		int id = 0;
		switch(statusVal){
			case "In Work":
			case "InWork":
				id = mzContext.getResources().getColor(R.color.status_inwork);
				break;
			case "Unallocated":
				id = mzContext.getResources().getColor(R.color.status_unallocated);
				break;
			case "Allocated":
				id = mzContext.getResources().getColor(R.color.status_allocated);
				break;
			case "Rejected":
				id = mzContext.getResources().getColor(R.color.status_rejected);
				break;
			case "Need Info":
				id = mzContext.getResources().getColor(R.color.status_need_info);
				break;
			case "Cancelled":
				id = mzContext.getResources().getColor(R.color.STATUS_CANCELLED);
				break;
			case "Completed":
				id = mzContext.getResources().getColor(R.color.status_completed);
				break;
			case "Deleted":
				id = mzContext.getResources().getColor(R.color.status_deleted);
				break;
			case "Stop Work":
				id = mzContext.getResources().getColor(R.color.STATUS_ESTIMATE_REJECT);
				break;
			case "Draft":
				id = mzContext.getResources().getColor(R.color.status_draft_so);
				break;
			default:
				id = mzContext.getResources().getColor(R.color.status_draft_so);;
				break;
		}
		return id;
	}
	/**
	 * Tests substrings in order and returns the first hit, so order settles overlaps:
	 * PURCHASE_ORDER is tested before ORDER, giving "Order" for SB_PURCHASE_ORDER and "Service
	 * Order" for SB_SERVICE_ORDER, and anything containing WARRANTY gives "Warranty". Unmatched
	 * types are returned unchanged; sbType must not be null.
	 */
	public static String getSBName(String sbType){
		String idValue = "";
		if(sbType.contains("WARRANTY")){
			idValue = "Warranty";
		}else if(sbType.contains("PURCHASE_ORDER")){
			idValue = "Order";
		}else if(sbType.contains("ORDER")){
			idValue = "Service Order";
		}else if(sbType.contains("QUOTE")){
			idValue = "Service Quote";
		}else if(sbType.contains("SERVICE_PLAN")){
			idValue = "Service Plan";
		}else if(sbType.contains("SB_PARTS_SUPPORT")){
			idValue = "Parts Support";
		}else if(sbType.contains("SB_SUPPORT")){
			idValue = "Product Support";
		}else if(sbType.contains("BULK_REGISTRATION_BY_INVOICE")){
			idValue = "Registration By Invoice";
		}else if(sbType.contains("BULK_REGISTRATION")){
			idValue = "Bulk Registration";
		} else if(sbType.equalsIgnoreCase("SB_REGISTRATION")){
			idValue = "Registration";
		} else if(sbType.contains("SO_STOP_WORK")){
			idValue = "Stop Work";
		}else if(sbType.contains("SB_SO_CLK")){
			idValue = "Clock In/Clock Out";
		}else if(sbType.contains("SO_DISPATCH")){
			idValue = "Dispatch";
		}else if(sbType.contains("ReportTime")){
			idValue = "Report Time";
		}else if(sbType.contains("SB_INSPECTION")){
			idValue = "Inspection";
		}else{
			idValue = sbType;
		}
		return idValue;
	}
	/**
	 * Same first-hit substring scan as getSBName, with its own order; several types share the
	 * sb_service or sb_registration string. An unmatched type gives an empty string, and
	 * SO_STOP_WORK gives plain text rather than a resource.
	 */
	public static String getSBIcon(AppCompatActivity mzContext, String sbType){
		String idValue = "";
		if(sbType.contains("WARRANTY")){
			idValue = mzContext.getResources().getString(R.string.sb_warranty);
		}else if(sbType.contains("SERVICE_ORDER")){
			idValue = mzContext.getResources().getString(R.string.sb_service);
		}else if(sbType.contains("QUOTE")){
			idValue = mzContext.getResources().getString(R.string.sb_service);
		}else if(sbType.contains("PURCHASE_ORDER")){
			idValue = mzContext.getResources().getString(R.string.sb_parts_order);
		}else if(sbType.contains("RETURNS")){
			idValue = mzContext.getResources().getString(R.string.sb_service);
		}else if(sbType.contains("SERVICE_PLAN")){
			idValue = mzContext.getResources().getString(R.string.sb_service_plan);
		}else if(sbType.contains("SB_PARTS_SUPPORT")){
			idValue = mzContext.getResources().getString(R.string.sb_support);
		}else if(sbType.contains("SB_SUPPORT")){
			idValue = mzContext.getResources().getString(R.string.sb_support);
		}else if(sbType.contains("SB_REGISTRATION")){
			idValue = mzContext.getResources().getString(R.string.sb_registration);
		}else if(sbType.contains("BULK_REGISTRATION_BY_INVOICE")){
			idValue = mzContext.getResources().getString(R.string.sb_registration);
		}else if(sbType.contains("BULK_REGISTRATION")){
			idValue = mzContext.getResources().getString(R.string.sb_registration);
		}else if(sbType.contains("SO_STOP_WORK")){
			idValue ="Stop Work";
		}else if(sbType.contains("SB_SO_CLK")){
			idValue = mzContext.getResources().getString(R.string.sb_clock_in_clock_out);
		}else if(sbType.contains("SO_DISPATCH")){
			idValue = mzContext.getResources().getString(R.string.sb_service);
		}else if(sbType.contains("ReportTime")){
			idValue = mzContext.getResources().getString(R.string.sb_report_time);
		}else if(sbType.contains("SB_INSPECTION")){
			idValue = mzContext.getResources().getString(R.string.sb_inspection);
		}
		return idValue;
	}
}
