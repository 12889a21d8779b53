/*
 * Eager singleton that decides whether menu actions are enabled from a JSON configuration string
 * and the user's roles. isMenuOptionEnabled walks from the menu item to a filter object, then
 * applies a role gate followed by a status gate. containsStatus does the status matching.
 * determineIsViewOnly combines two such lookups with fixed status exclusions, and isInboxEnabled
 * asks the access control layer using the client's security metadata from the sync layer.
 */
package com.selvimex.actions;

import android.content.Context;

import com.selvimex.Constants;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionsHelper implements Constants {


    /**
     * Created at class load; the private constructor keeps this the only instance.
     */
    private static ActionsHelper actionHelperInstance = new ActionsHelper();

    private ActionsHelper() {
    }

    public static ActionsHelper getInstance() {
        return actionHelperInstance;
    }



    /**
     * Expects a shape like {menuItem: {filter: {security, security_notallowed, entityStatus,
     * entityStatus_notallowed}}}, each list being a JSON array. The menu item value is read as a
     * string and parsed again. Any parse error or missing key is caught and yields false.
     */
    public boolean isMenuOptionEnabled(Context context, String menuOptionString, String MENU_ITEM_NAME, String filterby, String status) {

        boolean isEnable = false;

        try {
            JSONObject jsonObjectFull = new JSONObject(menuOptionString);
            // org.json getString throws for an absent key, so a missing menu item ends in the
            // catch with false.
            if (jsonObjectFull.getString(MENU_ITEM_NAME) != null) {
                JSONObject jsonObject = new JSONObject(jsonObjectFull.getString(MENU_ITEM_NAME));
                // The filter key is, for example, "IS_USER" or "IS_CUSTOMER" as passed by
                // determineIsViewOnly; an absent key also throws.
                if (jsonObject.getJSONObject(filterby) != null) {
                    jsonObject = jsonObject.getJSONObject(filterby);
                    if (jsonObject != null) {
                        // The role allow-list takes precedence; has() guards the getJSONArray
                        // calls, and each element is turned into a string for the role check.
                        if (jsonObject.has("security") && jsonObject.getJSONArray("security") != null && jsonObject.getJSONArray("security").length() > 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("security");
                            List<String> list = new ArrayList<String>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                list.add(jsonArray.get(j).toString());
                            }

                            // The role gate passes when AccessControlManager finds one of the
                            // listed roles for the user; otherwise isEnable stays false and the
                            // status rules are skipped.
                            if (AccessControlManager.getInstance().isUserRoleExist(context, list)) {
                                // A null or empty status means no status filtering, so the option
                                // is enabled once the role gate passes.
                                if (status != null && !status.isEmpty()) {
                                    if (jsonObject.has("entityStatus") && jsonObject.getJSONArray("entityStatus") != null && jsonObject.getJSONArray("entityStatus").length() > 0) {
                                        // Matching is a case-insensitive comparison against each
                                        // whole entry of the array, so status "Open" does not
                                        // match an entry "Reopened".
                                        if (containsStatus(jsonObject.getJSONArray("entityStatus"), status)) {
                                            isEnable = true;
                                        }
                                    } else if (jsonObject.has("entityStatus_notallowed") && jsonObject.getJSONArray("entityStatus_notallowed") != null && jsonObject.getJSONArray("entityStatus_notallowed").length() > 0) {
                                        // The status deny-list is consulted only when no
                                        // allow-list is present; for example status "closed" with
                                        // entityStatus_notallowed ["Closed"] leaves the option
                                        // disabled.
                                        if (!containsStatus(jsonObject.getJSONArray("entityStatus_notallowed"), status)) {
                                            isEnable = true;
                                        }
                                    } else {
                                        // Neither status list is present, so any status is
                                        // accepted.
                                        isEnable = true;
                                    }

                                } else {
                                    isEnable = true;
                                }
                            }
                        } else if (jsonObject.has("security_notallowed") && jsonObject.getJSONArray("security_notallowed") != null && jsonObject.getJSONArray("security_notallowed").length() > 0) {
                            // The role deny-list is used only when "security" is absent or empty.
                            // The option is enabled only if the user holds none of these roles,
                            // followed by the same status rules as the allow-list branch.
                            JSONArray jsonArray = jsonObject.getJSONArray("security_notallowed");
                            List<String> list = new ArrayList<String>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                list.add(jsonArray.get(j).toString());
                            }
                            if (!AccessControlManager.getInstance().isUserRoleExist(context, list)) {

                                if (status != null && !status.isEmpty()) {
                                    if (jsonObject.has("entityStatus") && jsonObject.getJSONArray("entityStatus") != null && jsonObject.getJSONArray("entityStatus").length() > 0) {
                                        if (containsStatus(jsonObject.getJSONArray("entityStatus"), status)) {
                                            isEnable = true;
                                        }
                                    } else if (jsonObject.has("entityStatus_notallowed") && jsonObject.getJSONArray("entityStatus_notallowed") != null && jsonObject.getJSONArray("entityStatus_notallowed").length() > 0) {
                                        if (!containsStatus(jsonObject.getJSONArray("entityStatus_notallowed"), status)) {
                                            isEnable = true;
                                        }
                                    } else {
                                        isEnable = true;
                                    }

                                } else {
                                    isEnable = true;
                                }

                            }
                        } else {

                            // No role list at all, so only the status rules decide.
                            if (status != null && !status.isEmpty()) {

                                if (jsonObject.has("entityStatus") && jsonObject.getJSONArray("entityStatus") != null && jsonObject.getJSONArray("entityStatus").length() > 0) {

                                    if (containsStatus(jsonObject.getJSONArray("entityStatus"), status)) {
                                        isEnable = true;
                                    }
                                } else if (jsonObject.has("entityStatus_notallowed") && jsonObject.getJSONArray("entityStatus_notallowed") != null && jsonObject.getJSONArray("entityStatus_notallowed").length() > 0) {
                                    if (!containsStatus(jsonObject.getJSONArray("entityStatus_notallowed"), status)) {
                                        isEnable = true;
                                    }

                                } else {
                                    isEnable = true;
                                }

                            } else {
                                isEnable = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return isEnable;
    }



    /**
     * Returns true when any entry equals status ignoring case, comparing whole entries; for
     * example ["Open","Closed"] with "closed" gives true. optString gives "" for a missing entry.
     * status must not be null.
     */
    public static boolean containsStatus(JSONArray statuses, String status) {
        for (int i = 0; i < statuses.length(); i++) {
            if (status.equalsIgnoreCase(statuses.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Evaluates the option for both the "IS_USER" and "IS_CUSTOMER" filters, then returns true if
     * any rule holds. The rules are: published with a status other than Draft, NeedInfo, Pending,
     * Stolen or Replaced; the user filter passing with the same exclusions; or the customer filter
     * passing with a status other than Draft or NeedInfo. For example, published with "Stolen" and
     * the customer filter passing gives true through the third rule. status must be non-null.
     */
    private boolean determineIsViewOnly(Context context, String actionsJson, String menuItemName, String status, boolean isPublished) {

        boolean isUser = false, isCustomer = false;

        isUser = isMenuOptionEnabled(context, actionsJson, menuItemName, "IS_USER", status);
        isCustomer = isMenuOptionEnabled(context, actionsJson, menuItemName, "IS_CUSTOMER", status);


        if (isPublished && !status.equalsIgnoreCase("Draft")
                && !status.equalsIgnoreCase("NeedInfo")
                && !status.equalsIgnoreCase("Pending")
                && !status.equalsIgnoreCase("Stolen")
                && !status.equalsIgnoreCase("Replaced")) {
            return true;
        } else if ((isUser && !status.equalsIgnoreCase("Draft")
                && !status.equalsIgnoreCase("NeedInfo")
                && !status.equalsIgnoreCase("Stolen")
                && !status.equalsIgnoreCase("Replaced")
                && !status.equalsIgnoreCase("Pending"))) {
            return true;
        } else if ((isCustomer && !status.equalsIgnoreCase("Draft")
                && !status.equalsIgnoreCase("NeedInfo"))) {
            return true;
        }

        return false;
    }

    /**
     *
     * @param context
     * @param clientId
     * @return  true - if Inbox is enabled
     *
     */
    public boolean isInboxEnabled(Context context, String clientId) {

        boolean isEnable = false;
        // Missing client metadata or a missing security section yields false without consulting
        // access control.
        ClientMeta clientMeta =  SyncHandler.getInstance().getSBClientMetaData(context, clientId);

        if(clientMeta != null && clientMeta.getSecurity() != null) {
            isEnable = AccessControlManager.getInstance().isInboxEnabled(context, clientMeta.getSecurity());
        }else {
            isEnable = false;
        }

        return isEnable;
    }
}
