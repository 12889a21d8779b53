package com.selvimex.dywidgets;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.smartlink.LinkResolver;

import java.util.ArrayList;
import java.util.List;

public class MZLookupView extends MZDynamicView {

    EditText lookupEditText;
    AppCompatActivity mzContext;
    MZDomainUtils domUtils;

    /**
     * Builds one lookup tab per lookup definition and opens the multi-tab lookup result screen.
     */
    private void getMultiLookupValues(int position, ArrayList<LookupDefn> curLookUpDefnList, boolean isDynamicValueMUlti) {
        // A null or empty definition list launches nothing.
        if (curLookUpDefnList != null &&  curLookUpDefnList.size() > 0) {
            ArrayList<LookupTabItem> tabList = new ArrayList<>();
            for (LookupDefn curLookUpDefn : curLookUpDefnList) {

                SearchRequest sb_search_request = new SearchRequest();
                SearchRequestAttribute attr = new SearchRequestAttribute();
                List<SearchRequestAttribute> attributes = new ArrayList<>();
                if (curLookUpDefn != null && curLookUpDefn.getLookUpParams() != null) {
                    for (LookupParam eachParam : curLookUpDefn.getLookUpParams()) {
                        // A new attribute is made per parameter so each list entry is a distinct
                        // object.
                        attr = new SearchRequestAttribute();
                        attr.setName(eachParam.getParamName());

                        attr.setCondition(eachParam.getParamCondition());
                        // modelObject "NONE" means the value comes from the modelKey itself.
                        // "SEARCHTEXT" takes the typed text, "NONE" gives an empty value, and any
                        // other key is used literally after trimming.
                        if (eachParam.getModelObject() != null && eachParam.getModelObject().equalsIgnoreCase("NONE")) {
                            if (eachParam.getModelKey() != null && eachParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                                attr.setValue(lookupEditText.getText().toString());
                            } else if (eachParam.getModelKey() != null && eachParam.getModelKey().equalsIgnoreCase("NONE")) {
                                attr.setValue("");
                            } else if (eachParam.getModelKey() != null && !eachParam.getModelKey().equalsIgnoreCase("NONE")) {
                                attr.setValue(eachParam.getModelKey().trim());
                            }
                        } else if (eachParam.getModelObject() != null
                                && eachParam.getModelObject().equalsIgnoreCase("usersession")) {

                            // The session info is serialized to JSON, and the modelKey is looked
                            // up in that JSON.
                            attr.setValue(MZDomainUtils.getValueForKey(eachParam.getModelKey(),
                                    new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                        } else if (eachParam.getModelObject() != null && eachParam.getModelObject().equalsIgnoreCase("self")) {
                            // "self" reads the value from this screen's domain data through
                            // domUtils.
                            attr.setValue(domUtils.getValue(eachParam.getModelKey()));
                        }

                        // The default applies only when a value was set and is empty. A null
                        // value, where no modelObject branch matched, is left as is.
                        if (attr.getValue() != null &&  attr.getValue().isEmpty() && eachParam.getDefaultValue() != null) {
                            if (eachParam.getDefaultValue().equalsIgnoreCase("sessionDefaultBrand")) {

                                // A "sessionDefaultBrand" default is used only when the user's
                                // default brand has a non-blank code. Otherwise the value stays
                                // empty.
                                if (mzContext != null
                                        && CommonUtilities.getInstance().getDefaultUserBrand(mzContext) != null &&
                                        CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode() != null
                                        && !CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim().isEmpty()) {
                                    attr.setValue(CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim());
                                }

                            } else {
                                attr.setValue(eachParam.getDefaultValue());
                            }
                        }

                        //Append the value/values if applicable
                        if (eachParam.getAppendFormula() != null && !eachParam.getAppendFormula().isEmpty()) {
                            // Index placeholders in the formula are rewritten before evaluation.
                            // The append value is added only when the formula is true and the
                            // value is non-empty.
                            boolean applyAppend = domUtils.evalFormula(mzContext, updateFomulaForIndices((eachParam.getAppendFormula())));
                            if (applyAppend && eachParam.getAppendValue() != null && !eachParam.getAppendValue().isEmpty()) {
                                attr.setValue(attr.getValue() + eachParam.getAppendValue());
                            }
                        }

                        attributes.add(attr);
                    }
                    sb_search_request.setEntityName(curLookUpDefn.getEntityName());
                    if (curLookUpDefn.getLinkResolverData() != null && !curLookUpDefn.getLinkResolverData().trim().isEmpty()
                            && curLookUpDefn.getLinkResolverData().equalsIgnoreCase("SELF")) {
                        LinkResolver linkResolver = new LinkResolver();
                        linkResolver.setType
                                (curLookUpDefn.getLinkResolverType());
                        // The cast requires mzContext to be an MZBaseDyActivity. Its
                        // domObjJSonString is sent as the resolver data when the definition asks
                        // for "SELF".
                        linkResolver.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                        sb_search_request.setLinkResolver(linkResolver);
                    }
                } else {
                    // A null definition, or one without params, gives an empty entity name and an
                    // empty attribute list.
                    sb_search_request.setEntityName("");
                }


                sb_search_request.setAttributes(attributes);
                LookupTabItem lookupTabItem = new LookupTabItem();
                lookupTabItem.setTabName(curLookUpDefn.getLookUpTitle());
                lookupTabItem.setTypeOfSearchFlag("lookup_search");
                lookupTabItem.setSearchRequest(sb_search_request);
                lookupTabItem.setDbName("support.db");
                // Falls back to the bundled lookup_search_product_serial.json when the definition
                // has no display keys.
                lookupTabItem.setJsonName(curLookUpDefn != null && curLookUpDefn.getDisplayKeys() != null ?
                        new Gson().toJson(curLookUpDefn.getDisplayKeys()) : CommonUtilities.getInstance().
                        getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
                lookupTabItem.setSbIconStr(mzContext.getResources().getString(R.string.SQUARE_IMAGE));
                // Also casts mzContext to MZBaseDyActivity, so every tab shares the host screen's
                // SB_NAME label.
                lookupTabItem.setSbName(getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
                lookupTabItem.setIsMultiSelectedLookup(false);
                lookupTabItem.setHideSearch(false);
                // Each tab requests up to 200 rows per page.
                lookupTabItem.setPageSize("200");
                lookupTabItem.setShowHelpText(false);
                lookupTabItem.setCurLookupDefn(curLookUpDefn);
                tabList.add(lookupTabItem);
            }
            Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);

            Bundle extras = new Bundle();
            extras.putString("type_of_search", "lookup_search");
            extras.putString("search_request", "");
            extras.putString("dbName", "registration.db");
            // The top-level json_name comes from the first definition only. The per-tab settings
            // travel in LOOKUP_TAB_ITEM_LIST.
            extras.putString("json_name", curLookUpDefnList.get(0) != null && curLookUpDefnList.get(0).getDisplayKeys() != null ? new Gson().toJson(curLookUpDefnList.get(0).getDisplayKeys()) : CommonUtilities.getInstance().
                    getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
            extras.putString("sb_img_font", getSBIcon(((MZBaseDyActivity) mzContext).SB_NAME));
            extras.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
            extras.putBoolean("IS_MULTI_SELECTED_LOOKUP", false);
            extras.putBoolean("HIDE_SEARCH_IN_LOOKUP", false);
            extras.putBoolean("IS_MULTI_TAB_LOOKUP", true);
            extras.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(tabList));
            intent.putExtras(extras);
            // Request code 1224 identifies this lookup's result in mzContext's onActivityResult.
            mzContext.startActivityForResult(intent, 1224);
        }
    }

    private String getSBName(String SB_NAME) {
        // Checks use contains() and the first match wins, so order matters. "SB_PARTS_SUPPORT"
        // must come before "SB_SUPPORT", and "BULK_REGISTRATION_BY_INVOICE" before
        // "BULK_REGISTRATION", or the shorter key would capture the longer name.
        if (SB_NAME.contains("WARRANTY")) {
            return "Warranty";
        }

        if (SB_NAME.contains("SERVICE_ORDER")) {
            return "Service Order";
        }
        if (SB_NAME.contains("QUOTE")) {
            return "Service Quote";
        }
        if (SB_NAME.contains("PURCHASE_ORDER")) {
            return Utils.getInstance().isAClient("bluestar") ? "MR" : "Order";
        }
        if (SB_NAME.contains("RETURNS")) {
            return Utils.getInstance().isAClient("bluestar") ? "FGR" : "Returns";
        }
        if (SB_NAME.contains("SERVICE_PLAN")) {
            return "Service Plan";
        }
        if (SB_NAME.contains("SB_PARTS_SUPPORT")) {
            return "Parts Support";
        }

        if (SB_NAME.contains("SB_SUPPORT")) {
            return "Product Support";
        }
        if (SB_NAME.contains("SB_REGISTRATION")) {
            return "Registration";
        }

        if (SB_NAME.contains("BULK_REGISTRATION_BY_INVOICE")) {
            return "Registration By Invoice";
        }
        if (SB_NAME.contains("BULK_REGISTRATION")) {
            // && binds tighter than ||, so this yields "Registration" when the ProductRegistration
            // group is "customer" or the user is not logged in, and "Bulk Registration" otherwise.
            return CacheHandler.getInstance().getGroupName(mzContext,"ProductRegistration")
                    != null && CacheHandler.getInstance().getGroupName(mzContext,"ProductRegistration").
                    equalsIgnoreCase("customer") ||
                    !CommonUtilities.getInstance().isLogeedin(mzContext) ? "Registration" : "Bulk Registration";
        }
        if (SB_NAME.contains("SO_STOP_WORK")) {
            return  Utils.getInstance().isAClient("bluestar") ? "Reasons" : "Stop Work";
        }
        if (SB_NAME.contains("SB_SO_CLK")) {
            return "Clock In/Clock Out";
        }
        if (SB_NAME.contains("SO_DISPATCH")) {
            return  Utils.getInstance().isAClient("bluestar") ? "Allocate" : "Dispatch";
        }

        if (SB_NAME.contains("ReportTime")) {
            return "Report Time";
        }

        if (SB_NAME.contains("SB_INSPECTION")) {
            return "Inspection";
        }

        if (SB_NAME.contains("_REASON")) {
            return "Reasons";
        }
        // A name that matches no key is returned unchanged as the display name.
        return SB_NAME;
    }

    /**
     * Uses the same first-match contains() order as getSBName, but also maps "TIME_REPORT" and
     * "IndirectTime", which getSBName does not.
     */
    private String getSBIcon(String SB_NAME) {
        if (SB_NAME.contains("WARRANTY")) {
            return mzContext.getResources().getString(R.string.sb_warranty);
        }
        if (SB_NAME.contains("SERVICE_ORDER")) {
            return mzContext.getResources().getString(R.string.sb_service);
        }
        if (SB_NAME.contains("QUOTE")) {
            return mzContext.getResources().getString(R.string.sb_service);
        }
        if (SB_NAME.contains("PURCHASE_ORDER")) {
            return mzContext.getResources().getString(R.string.sb_parts_order);
        }
        if (SB_NAME.contains("RETURNS")) {
            return mzContext.getResources().getString(R.string.sb_service);
        }
        if (SB_NAME.contains("SERVICE_PLAN")) {
            return mzContext.getResources().getString(R.string.sb_service_plan);
        }
        if (SB_NAME.contains("SB_PARTS_SUPPORT")) {
            return mzContext.getResources().getString(R.string.sb_support);
        }

        if (SB_NAME.contains("SB_SUPPORT")) {
            return mzContext.getResources().getString(R.string.sb_support);
        }
        if (SB_NAME.contains("SB_REGISTRATION")) {
            return  mzContext.getResources().getString(R.string.sb_registration);
        }

        if (SB_NAME.contains("BULK_REGISTRATION_BY_INVOICE")) {
            return  mzContext.getResources().getString(R.string.sb_registration);
        }

        if (SB_NAME.contains("BULK_REGISTRATION")) {
            return  mzContext.getResources().getString(R.string.sb_registration);
        }
        if (SB_NAME.contains("SO_STOP_WORK")) {
            return mzContext.getResources().getString(R.string.sb_service);
        }
        if (SB_NAME.contains("SB_SO_CLK")) {
            return mzContext.getResources().getString(R.string.sb_clock_in_clock_out);
        }
        if (SB_NAME.contains("SO_DISPATCH")) {
            return mzContext.getResources().getString(R.string.sb_service);
        }

        if (SB_NAME.contains("ReportTime") || SB_NAME.contains("TIME_REPORT")) {
            return mzContext.getResources().getString(R.string.sb_report_time);
        }

        if (SB_NAME.contains("SB_INSPECTION")) {
            return mzContext.getResources().getString(R.string.sb_inspection);
        }

        if (SB_NAME.contains("IndirectTime")) {
            return mzContext.getResources().getString(R.string.sb_indirect_time);
        }
        // With no match the icon string is empty rather than null.
        return "";
    }


}
