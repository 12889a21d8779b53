/*
 * Decides whether a named feature may be shown to the current user, returning true or false from
 * checkACL. It combines three sources read through shared singletons: login state from
 * CommonUtilities, feature inclusion and per-action access from AccessControlManager, and the
 * user's group name. Hard-coded rules run first and may return early. Otherwise the answer is
 * whether the feature's upper-cased key is both included and access-allowed. Feature names are
 * compared case-insensitively throughout.
 */
package com.selvimex.common;

import android.content.Context;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class AccessContoller {

    private static AccessContoller accessContoller;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static AccessContoller getInstance() {
        if (accessContoller == null)
            accessContoller = new AccessContoller();
        return accessContoller;
    }

    public boolean checkACL(Context context,String feature) {
        boolean isLogin=CommonUtilities.getInstance().isLogeedin(context);
        // When the show-without-login flag is included, logged-out users may open the locator,
        // knowledge center and registration. They may also open products unless Utils.isAClient
        // matches the tested client. Any other feature falls through to the checks below.
        if(!isLogin&& AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {

            if(feature.equalsIgnoreCase("sb_locator"))
                return true;
            if(feature.equalsIgnoreCase("sb_knowledge_center"))
                return true;
            if(!Utils.getInstance().isAClient("KEA") && feature.equalsIgnoreCase("sb_products"))
                return true;
            if(feature.equalsIgnoreCase("sb_registration"))
                return true;
        } if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_SHOW_KC") && feature.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")
                && CommonUtilities.getInstance().isLogeedin(context)) {
            // Logged-in users get the knowledge center whenever this second flag is included,
            // without the access check that status applies.
            return true;
        }
        // This default answer is computed before the overrides. For example, feature "calendar" is
        // looked up as "CALENDAR" for both inclusion and access.
        boolean status = AccessControlManager.getInstance().isFeatureIncluded(context, feature.toUpperCase()) && CheckSBAccess(context, feature.toUpperCase());
        // Umbrella entries for logged-in users pass if any one underlying key is both included and
        // allowed. For example, "SB_SERVICE" returns true when only SB_SERVICE_QUOTE passes. If
        // none pass, status (the umbrella key's own check) still decides.
        if(isLogin) {
            if (feature.equalsIgnoreCase("SB_SUPPORT_MAIN") &&
                    (
                            (AccessControlManager.getInstance().isFeatureIncluded(context, "SB_SUPPORT")
                                    && CheckSBAccess(context, "SB_SUPPORT")) ||
                                    (AccessControlManager.getInstance().isFeatureIncluded(context, "SB_PARTS_SUPPORT")
                                            && CheckSBAccess(context, "SB_PARTS_SUPPORT"))
                    )) {
                return true;
            }
            // Gallery needs only inclusion, not an access check.
            if (feature.equalsIgnoreCase("SB_GALLERY") && AccessControlManager.getInstance().isFeatureIncluded(context, "SB_GALLERY")) {
                return true;
            }
            if (feature.equalsIgnoreCase("SB_PLAN") && AccessControlManager.getInstance().isFeatureIncluded(context, "SB_SERVICE_PLAN") && CheckSBAccess(context, "SB_SERVICE_PLAN")) {
                return true;
            }
            if (feature.equalsIgnoreCase("SB_SERVICE") &&
                    ((AccessControlManager.getInstance().isFeatureIncluded(context, "SB_SERVICE_ORDER")
                            && CheckSBAccess(context, "SB_SERVICE_ORDER")) ||
                            (AccessControlManager.getInstance().isFeatureIncluded(context, "SB_SERVICE_QUOTE")
                                    && CheckSBAccess(context, "SB_SERVICE_QUOTE")))) {
                return true;
            }
            if (feature.equalsIgnoreCase("SB_INSPECTION_MAIN") &&
                    ((AccessControlManager.getInstance().isFeatureIncluded(context, "SB_INSPECTION")
                            && CheckSBAccess(context, "SB_INSPECTION")) ||
                            (AccessControlManager.getInstance().isFeatureIncluded(context, "SB_FORMS")
                                    && CheckSBAccess(context, "SB_FORMS")))) {
                return true;
            }
        }
        // Logged-in users whose group name matches technician, ignoring case, get the calendar
        // unless either of the two client feature flags is included.
        if (feature.equalsIgnoreCase("calendar") && CommonUtilities.getInstance().getGroupName(context).equalsIgnoreCase("technician")
                && !AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_KCMA_CLIENT")
                && !AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")
                && CommonUtilities.getInstance().isLogeedin(context)) {
            return true;
        }
        if (feature.equalsIgnoreCase("location_tracking") && CommonUtilities.getInstance().isLogeedin(context) &&
                AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_LOCATION_TRACKING")) {
            return true;
        }

        if (feature.equalsIgnoreCase("sb_live_support") && CommonUtilities.getInstance().isLogeedin(context) &&
                AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_LIVE_SUPPORT")) {
            return true;
        }
        // This returns for any logged-in request, so status is never used for this feature. Only
        // the client flag turns it off.
        if (feature.equalsIgnoreCase("sb_attachments_comments") && CommonUtilities.getInstance().isLogeedin(context)) {
            return !AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_KCMA_CLIENT");
        }
        // These two rules can only force false; when their conditions fail, status decides.
        if (feature.equalsIgnoreCase("sb_product_information") && CommonUtilities.getInstance().isLogeedin(context) &&
                AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_KCMA_CLIENT")) {
            return false;
        }
        if (feature.equalsIgnoreCase("sb_customer360") && CommonUtilities.getInstance().isLogeedin(context) &&
                AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_KCMA_CLIENT")) {
            return false;
        }

        return status;
    }
    /**
     * Upper-cases the key and asks for access with the two extra arguments set to null.
     */
    private boolean CheckSBAccess(Context context,String actionMode){
        return AccessControlManager.getInstance().isAccessAllowed(context, actionMode.toUpperCase(), null, null);
    }

}
