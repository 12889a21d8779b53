/*
 * Feeds an ExpandableListView with summary rows: groups come from groupItemsList and each group's
 * children come from childItemsMap under that group's code. For every row it inflates or reuses a
 * layout and binds the row's TextViews into shared adapter fields. It then sets icon typefaces,
 * applies branding properties, and shows an error icon whose colour depends on validation results.
 * Server-side AppMessages and client-side flags are read from the SupportActionHandler singleton.
 * For child rows the server-field checks first record matching severities in childListSeveirityMap
 * under a "group_child" key, and the display step then reads that key, so the check must run
 * before the lookup.
 */
package com.selvimex.support.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportBrandingHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * This adapter class for creates and displays the group and child list items appearing in the Listview widget for summary screen.
 */

public class SupportExpandableListAdapter extends BaseExpandableListAdapter {


    /**
     * Used to get the LayoutInflater and, for child rows, the asset manager that loads the icon
     * font.
     */
    private Context _context;
    /**
     * Both constructors replace this default instance through initBrandPropertiesObject. It stays
     * public, so other code can read the branding in use.
     */
    public MZSupportBrandProperties mzSupportBrandProperties = new MZSupportBrandProperties();
    /**This group list items header text will be created for the parent of the expandable listview*/
    private List<String> _listDataHeader;
    /**This child list items text will be created for the sub-items for the respected parent of the expandable listview*/
    private HashMap<String, List<String>> _listDataChild;
    /**This child list item text view*/
    TextView tv_ch_txtListChild, tv_ch_img_Circle_Status_ok, tv_ch_img_Circle_Status_error, tv_ch_img_Circle_Status_warning, tv_ch_img_Circle_Status_blank,
            child_img_arrow_down;
    /**This group list item text view*/
    TextView tv_grp_lblListHeader, tv_grp_img_Circle_Status, tv_grp_img_Circle_Status_error, tv_grp_img_Circle_Status_warning,
            tv_grp_img_Circle_Status_blank, tv_grp_img_arrow_down;
    /**
     * Set only by the second constructor. getGroupCount, getGroupView, getChildView and the
     * severity and client checks all index into this list by group position.
     */
    private ArrayList<SupportSummaryDomain> groupItemsList;
    /**
     * Keyed by the group item's getCode() value. Each value is the ordered list of that group's
     * child rows.
     */
    private HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap;
    /**
     * Keys are strings built as groupPosition + "_" + childPosition, for example "1_2". Each value
     * is the list of severities that the last matching server-field check stored. Entries are
     * overwritten but never removed, so a stored severity persists across rebinds of the same
     * position.
     */
    private TreeMap<String, ArrayList<Integer>> childListSeveirityMap = null;

    /**
     * This is a parameterized constructer for creation of the group and child list items.
     *
     * @param context,          which holds the current working class context.
     * @param branchParentList, which is a list of group items.
     * @param branchChildlist,  which is a list of HashMap corresponding to branchParentList items, which is containing a list of sub-items of branchParentList.
     */
    public SupportExpandableListAdapter(Context context, List<String> branchParentList, HashMap<String, List<String>> branchChildlist) {
        // This constructor stores only the header list and child map that getChild and getGroup
        // read. groupItemsList, childItemsMap and childListSeveirityMap keep their null defaults
        // here.
        this._context = context;
        this._listDataHeader = branchParentList;
        this._listDataChild = branchChildlist;
        // Branding is resolved once per adapter here rather than on every row bind.
        initBrandPropertiesObject();
    }


    /***
     * This is a parameterized constructer for creation of the group and child list items.
     */
    public SupportExpandableListAdapter(Context context, ArrayList<SupportSummaryDomain> groupItemsList,
                                        HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap) {
        this._context = context;
        this.groupItemsList = groupItemsList;
        this.childItemsMap = childItemsMap;
        initBrandPropertiesObject();
        // Each adapter built this way starts with an empty severity map, which the server-field
        // checks fill in while child rows are bound.
        childListSeveirityMap = new TreeMap<>();

    }


    /**
     * @return child list item.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        // Resolves the header string at the group position, then takes the child at childPosititon
        // from the list mapped to that header.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }


    /*
    * This method is responsible to return the child id for the expandable list view.
    * @return child id, which is the child position.
    * */
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Ids are simply positions, which matches hasStableIds() returning false.
        return childPosition;
    }


    /*This method is responsible to get the view for the child list item.*/
    @Override
    public View getChildView(int groupPosition, int childPosititon, boolean isLastChild, View convertView, ViewGroup parent) {

        // The child row is found in two steps: the group's code selects the child list, and the
        // position selects the row. For example, a group coded "parts" at position 1 with child 0
        // reads childItemsMap.get("parts").get(0).getTitle().
        final String childText = this.childItemsMap.get(this.groupItemsList.get(groupPosition).getCode()).get(childPosititon).getTitle();
        // The group code is passed on but is not used by the validation check itself.
        final String groupHeader = this.groupItemsList.get(groupPosition).getCode();
        // The child's own code is what the validation check switches on when the title is not one
        // of its fixed titles.
        final String childHeader = this.childItemsMap.get(this.groupItemsList.get(groupPosition).getCode()).get(childPosititon).getCode();

        // ListView recycling: a fresh layout is inflated only when no recycled view is offered,
        // and otherwise the old row view is rebound.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so any layout params declared on the root of the child
            // layout are not resolved against the list.
            convertView = infalInflater.inflate(R.layout.support_listview_child_names, null);
        }

        // The icon font is created from the asset on every child bind. Group rows instead use the
        // shared typeface held by SupportSpecs.
        Typeface iconFontface = Typeface.createFromAsset(this._context.getAssets(), "fonts/ccmize.ttf");

        // This must come before any setter below. The shared tv_ch_* fields still point at
        // whichever row was bound last until this call rebinds them to this row's views.
        initializeChildView(convertView);


        tv_ch_txtListChild.setText(childText);
        tv_ch_img_Circle_Status_ok.setTypeface(iconFontface);
        // All four status icons are hidden first, so a recycled row never keeps the previous row's
        // icon. Only the error icon can be made visible again, and only by the validation step.
        tv_ch_img_Circle_Status_ok.setVisibility(View.GONE);
        tv_ch_img_Circle_Status_error.setTypeface(iconFontface);
        tv_ch_img_Circle_Status_error.setVisibility(View.GONE);
        tv_ch_img_Circle_Status_warning.setTypeface(iconFontface);
        tv_ch_img_Circle_Status_warning.setVisibility(View.GONE);
        tv_ch_img_Circle_Status_blank.setTypeface(iconFontface);
        tv_ch_img_Circle_Status_blank.setVisibility(View.GONE);
        child_img_arrow_down.setTypeface(iconFontface);

        // Branding runs after the typefaces are set, because SupportBrandingHelper.changeBrandIcon
        // may replace the icon glyphs on top of them.
        applyBrandingForChildFields(convertView);
        // Extension hook that does nothing here; subclasses can localise the row after branding.
        displayLocaleLabelsChild(convertView, childPosititon);
        // Runs last, so the error icon's visibility and severity colour are not overwritten by the
        // branding colours applied just before.
        displayValidationSymbolsToRespectedChildListItem(groupPosition, childPosititon, childText, groupHeader, childHeader);

        return convertView;
    }

    /**
     * Points the shared child fields at the views inside this row. Every later child setter in
     * this adapter depends on it having run for the current row.
     */
    private void initializeChildView(View convertView) {

        tv_ch_txtListChild = (TextView) convertView.findViewById(R.id.support_ChildlListItem);
        tv_ch_img_Circle_Status_ok = (TextView) convertView.findViewById(R.id.img_circle_status_child_ok);
        tv_ch_img_Circle_Status_error = (TextView) convertView.findViewById(R.id.img_circle_status_child_error);
        tv_ch_img_Circle_Status_warning = (TextView) convertView.findViewById(R.id.img_circle_status_child_warning);
        tv_ch_img_Circle_Status_blank = (TextView) convertView.findViewById(R.id.img_circle_status_child_blank);
        child_img_arrow_down = (TextView) convertView.findViewById(R.id.child_img_arrow_down);
    }

    /****
     * This method is responsible for displaying child list item validation symbols.
     *
     * @param groupPosition
     * @param childPosititon
     * @param childText
     * @param groupHeader
     * @param childHeader
     */
    private void displayValidationSymbolsToRespectedChildListItem(int groupPosition, int childPosititon, String childText,
                                                                  String groupHeader, String childHeader) {

        // The default 0 is only a placeholder. It is replaced by the lookup whenever validation
        // applies, and otherwise it is never read.
        int errorSeveirity = 0;
        boolean isValidationEnabledForRespectedChildsListItem = false;

        // Besides returning true or false, this call stores the severity of the first matching
        // server message under this row's "group_child" key. That is why it must precede the
        // lookup below.
        isValidationEnabledForRespectedChildsListItem = checkPossibleValidationFortheRepectedChild(groupPosition, childPosititon, childText, groupHeader, childHeader);

        // When no check applies to this row, all status icons stay hidden as getChildView left
        // them.
        if (isValidationEnabledForRespectedChildsListItem) {//validation enabled for the current child list item.


            // The key must be built the same way the check methods build it. For example, group 0,
            // child 3 gives "0_3".
            errorSeveirity = getChildListItemErrorSeveirity(groupPosition + "_" + childPosititon);
            // Severities 2 to 5 each show the error icon in a colour taken from the app resources.
            // The resource colour overrides any branded error colour set earlier.
            switch (errorSeveirity) {
                case 2:
                    tv_ch_img_Circle_Status_error.setVisibility(View.VISIBLE);
                    tv_ch_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.severity_2_color));
                    break;
                case 3:
                    tv_ch_img_Circle_Status_error.setVisibility(View.VISIBLE);
                    tv_ch_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_warning_color));
                    break;
                case 4:
                    tv_ch_img_Circle_Status_error.setVisibility(View.VISIBLE);
                    tv_ch_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_severity_4));
                    break;
                case 5:
                    tv_ch_img_Circle_Status_error.setVisibility(View.VISIBLE);
                    tv_ch_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_severity_5));
                    break;
                default:
                    // The lookup returns -1 when nothing is stored for the key. That happens, for
                    // example, when only the client-side check matched, because that check stores
                    // no severity. The icon is then shown in its branded or layout colour.
                    if (errorSeveirity == -1) {

                        tv_ch_img_Circle_Status_error.setVisibility(View.VISIBLE);

                    } else {

                        // A stored severity outside 2 to 5, such as 1, leaves the icon hidden even
                        // though a check matched.
                        tv_ch_img_Circle_Status_error.setVisibility(View.GONE);

                    }


                    break;
            }
        }


    }


    /**
     * Checks the server and client validation messages that belong to the child list item,
     * first by its title and otherwise by its code.
     */
    private boolean checkPossibleValidationFortheRepectedChild(int groupPosition, int childPosititon, String childText,
                                                               String groupHeader, String childHeader) {

        // Matching starts on the child title and falls back to the child code, so childText must
        // be non-null: a switch on a null String throws NullPointerException. The title comparison
        // is exact and case-sensitive.
        switch (childText) {

            case "PRODUCT INFORMATION":


                // The || chain short-circuits: the first server field key that matches stores its
                // severity and stops the chain. The client check runs only when none of the listed
                // server keys matched, and it stores no severity.
                if (checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_product_serialNumber", groupPosition, childPosititon) ||
                        checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_product_0_model", groupPosition, childPosititon) ||
                        checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_product_0_brandCode", groupPosition, childPosititon) ||
                        checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_usageUOM1", groupPosition, childPosititon) ||
                        checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_usageValue1", groupPosition, childPosititon) ||
                        checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_product_0_categoryName", groupPosition, childPosititon) ||
                        checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_servicePartCode", groupPosition, childPosititon) ||
                        checkClientValidationRespectedListItem(groupPosition, childPosititon)) {
                    return true;
                } else {
                    return false;
                }


            // A single field key decides this title; its severity is stored when it matches.
            case "COMPLAINT INFORMATION":
                if (checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_requestType", groupPosition, childPosititon)) {
                    return true;
                } else {
                    return false;
                }


            // Same short-circuit rule as above. Only the severity of the first key that matches,
            // in the listed order, is recorded for the row.
            case "INCIDENT INFORMATION":
                if (checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_requestType", groupPosition, childPosititon) ||
                        checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_complaintCode", groupPosition, childPosititon) ||
                        checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_complaintDescription", groupPosition, childPosititon) ||
                        checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_reasonRepairDescription", groupPosition, childPosititon) ||
                        checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_causeDescription", groupPosition, childPosititon)) {
                    return true;
                } else {
                    return false;
                }

            default:

                // Reached only for titles not listed above. The child code must then be non-null
                // for the same switch reason.
                switch (childHeader) {


                    case "labor":

                        // Exact, case-insensitive field key comparison for the single labor amount
                        // key.
                        if (checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_labors_0_laborAmount_requestedLaborHrs", groupPosition, childPosititon)) {
                            return true;
                        } else {
                            return false;
                        }

                    case "parts":
                        // This goes through the regex variant, where Pattern.matches must match
                        // the whole field key rather than a part of it.
                        if (checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression("[serviceRequests_0_parts_]+[0-9]+[_partAmount_requestedQty]+", groupPosition, childPosititon)) {
                            return true;
                        } else {
                            return false;
                        }

                    case "other":

                        // The first key is compared exactly; the other two are tried as regular
                        // expressions only when the exact key did not match.
                        if (checkServerFiledKeyValidationToRespectedListItem("serviceRequests_otherCharges", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression("[serviceRequests_0_otherCharges_]+[0-9]+[_chargeType]+", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression("[serviceRequests_0_otherCharges_]+[0-9]+[_chargeAmount_requestedAmount]+", groupPosition, childPosititon)) {
                            return true;
                        } else {
                            return false;
                        }

                    case "complaint_information":

                        // Nine exact keys are checked in order. The first key that matches decides
                        // which severity is stored for the row.
                        if (checkServerFiledKeyValidationToRespectedListItem("entityCategory", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_causeDescription", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_complaintCode", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_reasonRepairCode", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn13Code", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_complaintDescription", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("extension_extn06Code", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn01Code", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn07Code", groupPosition, childPosititon)) {
                            return true;
                        } else {
                            return false;
                        }


                    case "additional_information":

                        // Thirteen exact keys are checked in order; as elsewhere, only the first
                        // match records its severity.
                        if (checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_repairDate", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn10Value", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn04Date", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn03Date", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn02Date", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("addAccessoriesList", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn07Value", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn12Value", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_product_0_extension_extn08Code", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_requestType", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn07Code", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn14Code", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn09Code", groupPosition, childPosititon)) {
                            return true;
                        } else {
                            return false;
                        }



                    case "resolution_information":

                        // These plain strings contain no regex metacharacters, so Pattern.matches
                        // here acts as an exact, case-sensitive comparison, unlike the
                        // equalsIgnoreCase used by the other helper.
                        if (checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression("serviceRequests_0_correctiveActionCode", groupPosition, childPosititon) ||
                                checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression("serviceRequests_0_causeCode", groupPosition, childPosititon)) {
                            return true;
                        } else {
                            return false;
                        }

                }
        }

        // Reached by child codes that none of the cases above lists. Such rows never show a
        // validation icon.
        return false;
    }

    /***
     * This method is responsible to return the number of the child view items for the respected group view.
     */

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 0 when the group list, the group item or its code is null, so the list treats
        // such groups as having no children.
        if (groupItemsList != null && groupItemsList.get(groupPosition) != null && groupItemsList.get(groupPosition).getCode() != null) {

            // No child map, or an empty one, means no group has children.
            if (childItemsMap != null && !childItemsMap.isEmpty() && childItemsMap.size() > 0) {


                // A group whose code has no entry in the child map also counts as having no
                // children.
                if (childItemsMap.get(groupItemsList.get(groupPosition).getCode()) != null) {
                    return childItemsMap.get(groupItemsList.get(groupPosition).getCode()).size();
                } else {
                    return 0;
                }


            } else {
                return 0;
            }

        } else {
            return 0;
        }


    }


    /**
     * This method is responsible to return the Grouplist item.
     *
     * @param groupPosition
     */
    @Override
    public Object getGroup(int groupPosition) {

        // Returns an entry from the header list supplied to the first constructor, not an item
        // from groupItemsList.
        return this._listDataHeader.get(groupPosition);
    }

    /***
     * This method is responsible to return the group list item size.
     */

    @Override
    public int getGroupCount() {

        // The group count comes from groupItemsList, so only the second constructor's data
        // determines how many groups are drawn.
        return this.groupItemsList.size();
    }


    /*This method is responsible to return the Group id for the group listview.*/
    @Override
    public long getGroupId(int groupPosition) {

        // Group ids are positions as well, consistent with unstable ids.
        return groupPosition;
    }


    /***
     * This method is responsible to set the child list item error severity to respected map.
     * @param uniquePositionIdentifer, which is a string holding groupPosition and childPosition values in a String which is separated with _
     * @param childlistitemErrorSeverityVals, which is a list holding the severity of the respected child list item
     */

    public void setChildListItemErrorSeverity(String uniquePositionIdentifer, ArrayList<Integer> childlistitemErrorSeverityVals) {

        // Replaces any earlier list for the same key. The list object is stored by reference, so a
        // caller that later changes its list also changes what the lookup sees.
        this.childListSeveirityMap.put(uniquePositionIdentifer, childlistitemErrorSeverityVals);
    }

    /***
     * This method will retreive the child list item error severity for the respected groupposition and childposition.
     * @param respectedGpAndChildPositionString, which is a String holding groupposition and childposition values which is separated by a _ inbetween
     * @return error severity for the respected child list item.
     */
    public int getChildListItemErrorSeveirity(String respectedGpAndChildPositionString) {

        // -1 means "no recorded severity". It is returned when the map is null or empty, when the
        // key is missing, or when the stored list is empty.
        int severity = -1;

        if (childListSeveirityMap != null && childListSeveirityMap.size() > 0 && childListSeveirityMap.containsKey(respectedGpAndChildPositionString)) {

            ArrayList<Integer> respectedSeveirityList = new ArrayList<Integer>();
            respectedSeveirityList = childListSeveirityMap.get(respectedGpAndChildPositionString);

            if (respectedSeveirityList != null && respectedSeveirityList.size() > 0) {


                // Sorting ascending and then reversing puts the highest severity first. For
                // example, [3, 5, 2] becomes [2, 3, 5] and then [5, 3, 2], so 5 is returned. The
                // stored list is reordered in place.
                Collections.sort(respectedSeveirityList);
                Collections.reverse(respectedSeveirityList);
                severity = respectedSeveirityList.get(0);


            }

        }

        return severity;

    }


    /**
     * Compares each server message's field key to fieldValue without regard to case. A fresh
     * severity list is made on each call and the loop stops at the first match, so the stored list
     * holds exactly one severity. Each matching call therefore replaces, rather than adds to, the
     * row's earlier entry.
     */
    private boolean checkServerFiledKeyValidationToRespectedListItem(String fieldValue, int groupPosition, int childPosition) {

        boolean hasFieldError = false;
        // An empty or null message list means no server errors, so the method returns false
        // without touching the severity map.
        boolean hasMessages = SupportActionHandler.getInstance().getServerSideAppMessagesList() != null && SupportActionHandler.getInstance().getServerSideAppMessagesList().size() > 0;
        if (hasMessages) {

            Iterator<AppMessage> validationMessagesIterator = SupportActionHandler.getInstance().getServerSideAppMessagesList().iterator();
            ArrayList<Integer> errorSeveirityList = new ArrayList<Integer>();
            while (validationMessagesIterator.hasNext()) {

                AppMessage respectAppMessage = validationMessagesIterator.next();

                // Messages that are null, or that have a null field key, are skipped rather than
                // compared.
                if (respectAppMessage != null && respectAppMessage.getFieldKey() != null && respectAppMessage.getFieldKey().equalsIgnoreCase(fieldValue)) {

                    errorSeveirityList.add(respectAppMessage.getSeverity());
                    // The entry is stored before the break, so a true result always leaves a
                    // one-element severity list under this row's key.
                    setChildListItemErrorSeverity(groupPosition + "_" + childPosition, errorSeveirityList);
                    hasFieldError = true;
                    break;
                }


            }
        }
        return hasFieldError;
    }


    /**
     * Same contract as the exact-match helper, except that fieldValue is used as a regular
     * expression. Pattern.matches compiles it on every message, and the whole field key must match
     * it.
     */
    private boolean checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression(String fieldValue, int groupPosition, int childPosition) {

        boolean hasFieldError = false;
        boolean hasMessages = SupportActionHandler.getInstance().getServerSideAppMessagesList() != null && SupportActionHandler.getInstance().getServerSideAppMessagesList().size() > 0;
        if (hasMessages) {

            Iterator<AppMessage> validationMessagesIterator = SupportActionHandler.getInstance().getServerSideAppMessagesList().iterator();
            ArrayList<Integer> errorSeveirityList = new ArrayList<Integer>();
            while (validationMessagesIterator.hasNext()) {

                AppMessage respectAppMessage = validationMessagesIterator.next();

                // A fieldValue that is not a valid regular expression makes Pattern.matches throw
                // PatternSyntaxException.
                if (respectAppMessage != null && respectAppMessage.getFieldKey() != null && Pattern.matches(fieldValue, respectAppMessage.getFieldKey())) {

                    errorSeveirityList.add(respectAppMessage.getSeverity());

                    // As in the exact helper, a match replaces the row's stored list with one
                    // holding a single severity.
                    setChildListItemErrorSeverity(groupPosition + "_" + childPosition, errorSeveirityList);
                    hasFieldError = true;
                    break;
                }


            }
        }
        return hasFieldError;
    }


    /**
     * @return view for the group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The title is read before inflation, so each group item must be non-null when its row is
        // drawn.
        String headerTitle = this.groupItemsList.get(groupPosition).getTitle();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent with attachToRoot false keeps the group layout's params
            // while leaving it to the list to attach the row.
            convertView = infalInflater.inflate(R.layout.support_listview_group_headers, parent,
                    false);
            // Auto-expansion happens only when a new group view is inflated and this feature is
            // enabled. Recycled views skip the block, so a group the user collapses is not
            // reopened by rebinding alone.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                    .getMainActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                // The parent must be an ExpandableListView, since the cast throws
                // ClassCastException for any other ViewGroup.
                ExpandableListView mExpandableListView = (ExpandableListView) parent;

                if (mExpandableListView != null) {
                    mExpandableListView.expandGroup(groupPosition);
                }

            }
        }
        // Group icons share the typeface held by SupportSpecs instead of loading the font asset
        // each time.
        Typeface icon_Font = SupportSpecs.getInstance().typeFace;
        initializeGroupViews(convertView);
        // Passing a null family with BOLD gives the bold style of the default typeface.
        tv_grp_lblListHeader.setTypeface(null, Typeface.BOLD);
        tv_grp_lblListHeader.setText(headerTitle);
        tv_grp_img_Circle_Status.setTypeface(icon_Font);
        // All status icons start hidden on every bind, so a recycled header never keeps another
        // group's icon.
        tv_grp_img_Circle_Status.setVisibility(View.GONE);
        tv_grp_img_Circle_Status_error.setTypeface(icon_Font);
        tv_grp_img_Circle_Status_error.setVisibility(View.GONE);
        tv_grp_img_Circle_Status_warning.setTypeface(icon_Font);
        tv_grp_img_Circle_Status_warning.setVisibility(View.GONE);
        tv_grp_img_Circle_Status_blank.setTypeface(icon_Font);
        tv_grp_img_Circle_Status_blank.setVisibility(View.GONE);
        tv_grp_img_arrow_down.setTypeface(icon_Font);
        // The arrow starts visible and may be hidden by the feature-dependent rule below.
        tv_grp_img_arrow_down.setVisibility(View.VISIBLE);


        // Without the feature, the arrow is hidden for groups with no children. With it, the arrow
        // is hidden for groups that do have children, since those were auto-expanded. For example,
        // a group with 3 children shows its arrow only when the feature is off.
        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (getChildrenCount(groupPosition) <= 0) {
                tv_grp_img_arrow_down.setVisibility(View.GONE);
            }
        } else {
            if (getChildrenCount(groupPosition) > 0) {
                tv_grp_img_arrow_down.setVisibility(View.GONE);
            }
        }


        // Branding is applied first, so the severity colours set next override the branded error
        // colour. The locale hook runs last.
        applyBrandingForParentFields(convertView);
        displayValidationSymbolstoRespectedGroupListItem(groupPosition);
        displayLocaleLabelsParent(convertView, groupPosition);
        return convertView;
    }

    /**
     * A group's icon comes from the highest server severity on messages whose field matches the
     * group's field. When that is not 2 to 5, client-side flags for the group title decide
     * instead.
     */
    private void displayValidationSymbolstoRespectedGroupListItem(int groupPosition) {

        int errorSeveirity = 0;

        errorSeveirity = getGroupErrorSeverity(groupPosition);
        // Passing -1 as the child position makes the client check use the group title. It is
        // evaluated even when a server severity will decide the icon.
        boolean isClientValidationMessagesExistedToCurrentGroupList = checkClientValidationRespectedListItem(groupPosition, -1);
        // Severities 2 to 5 show the error icon with the same resource colours used for child
        // rows.
        switch (errorSeveirity) {
            case 2:
                tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
                tv_grp_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.severity_2_color));
                break;
            case 3:
                tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
                tv_grp_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_warning_color));
                break;
            case 4:
                tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
                tv_grp_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_severity_4));
                break;
            case 5:
                tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
                tv_grp_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_severity_5));
                break;
            default:
                // The default case covers -1 (no matching server message) and severities outside 2
                // to 5. Only a failed client-side flag for this group title shows the icon then.
                if (isClientValidationMessagesExistedToCurrentGroupList) {

                    tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
                } else {
                    tv_grp_img_Circle_Status_error.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Rebinds the shared group fields to this header's views. Every later group setter depends on
     * this having run for the current view.
     */
    private void initializeGroupViews(View groupView) {

        tv_grp_lblListHeader = (TextView) groupView.findViewById(R.id.support_lblListHeader);
        tv_grp_img_Circle_Status = (TextView) groupView.findViewById(R.id.img_circle_status_ok);
        tv_grp_img_Circle_Status_error = (TextView) groupView.findViewById(R.id.img_circle_status_error);
        tv_grp_img_Circle_Status_warning = (TextView) groupView.findViewById(R.id.img_circle_status_warning);
        tv_grp_img_Circle_Status_blank = (TextView) groupView.findViewById(R.id.img_circle_status_blank);
        tv_grp_img_arrow_down = (TextView) groupView.findViewById(R.id.img_arrow_down);
    }

    /**
     * Unlike the child checks, this collects every matching message rather than stopping at the
     * first. Messages are matched on getField(), not getFieldKey(), without regard to case.
     * Nothing is written to the severity map. The result is the highest matching severity, or -1.
     */
    private int getGroupErrorSeverity(int groupPosition) {

        boolean hasMessages = SupportActionHandler.getInstance().getServerSideAppMessagesList() != null && SupportActionHandler.getInstance().getServerSideAppMessagesList().size() > 0;
        if (hasMessages) {

            Iterator<AppMessage> validationMessagesIterator = SupportActionHandler.getInstance().getServerSideAppMessagesList().iterator();
            ArrayList<Integer> errorSeveirityList = new ArrayList<Integer>();
            while (validationMessagesIterator.hasNext()) {

                AppMessage respectAppMessage = validationMessagesIterator.next();

                // A group whose field is null or empty never matches, so it always gets -1 here.
                if (respectAppMessage != null && respectAppMessage.getField() != null && groupItemsList.get(groupPosition).getField() != null
                        && !groupItemsList.get(groupPosition).getField().equals("") && respectAppMessage.getField().equalsIgnoreCase(groupItemsList.get(groupPosition).getField())) {


                    errorSeveirityList.add(respectAppMessage.getSeverity());

                }


            }

            if (errorSeveirityList.size() > 0) {

                // Same max-by-sort approach as the child lookup. For example, matches with
                // severities 2 and 4 give [4, 2] after the reverse, so 4 is returned.
                Collections.sort(errorSeveirityList);
                Collections.reverse(errorSeveirityList);
                return errorSeveirityList.get(0);
            }
        }
        // -1 covers both "no server messages at all" and "no message for this group's field".
        return -1;
    }


    /**
     * Indicates whether the child and group IDs are stable across changes to the
     * underlying data.
     *
     * @return This method always return false.
     */
    @Override
    public boolean hasStableIds() {

        // Ids are positions, so they change whenever items are inserted or removed.
        return false;

    }

    /**
     * Whether the child at the specified position is selectable.
     *
     * @return This method returns true.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosititon) {

        return true;
    }


    /**
     * childPosition -1 selects the group's own title; any other value selects that child's title
     * from childItemsMap. In the flag map, a field counts as failing only when its value is
     * Boolean false. A missing key or a true value is ignored.
     */
    private boolean checkClientValidationRespectedListItem(int groupPosition, int childPosition) {

        boolean hasValitaionErrors = false;
        String groupListItemTitle = "";
        if (childPosition == -1) {

            // Group mode, used by displayValidationSymbolstoRespectedGroupListItem.
            groupListItemTitle = groupItemsList.get(groupPosition).getTitle();
        } else {
            // Child mode, used from the product information case of the child check.
            groupListItemTitle = childItemsMap.get(groupItemsList.get(groupPosition).getCode()).get(childPosition).getTitle();
        }


        HashMap<String, Boolean> clientSideValidationMessages = SupportActionHandler.getInstance().getClientSideValidationMessages();
        // The title must be non-null for the String switch. Titles are matched exactly and
        // case-sensitively.
        switch (groupListItemTitle) {

            case "REQUESTOR":

                // For example, {"code": false} gives true, while {"code": true} or a map without
                // "code" or "typeCode" gives false.
                if (clientSideValidationMessages != null && clientSideValidationMessages.size() > 0 &&
                        ((clientSideValidationMessages.get("code") != null && !clientSideValidationMessages.get("code")) ||
                        (clientSideValidationMessages.get("typeCode") != null && !clientSideValidationMessages.get("typeCode")))) {
                    return true;
                } else {
                    return false;
                }


            // This case falls through, so "PRODUCT" and "PRODUCT INFORMATION" share the brandName
            // and model flags.
            case "PRODUCT":

            case "PRODUCT INFORMATION":


                // A false value for either brandName or model marks the item as failing. For
                // example, {"model": false} returns true.
                if (clientSideValidationMessages != null && clientSideValidationMessages.size() > 0 &&
                        ((clientSideValidationMessages.get("brandName") != null && !clientSideValidationMessages.get("brandName")) ||
                        (clientSideValidationMessages.get("model") != null && !clientSideValidationMessages.get("model")))) {
                    return true;
                } else {
                    return false;
                }




        }

        // Titles not listed above never have client-side errors, so the method returns false.
        return hasValitaionErrors;
    }


    /**
     * Each branding property is applied only when it is non-null and non-empty. Colours go through
     * Color.parseColor, which throws IllegalArgumentException on unrecognised strings. Sizes go
     * through Float.parseFloat, which throws NumberFormatException, and are applied as
     * scaled-pixel values by setTextSize(float).
     */
    private void applyBrandingForParentFields(View view) {

        if (mzSupportBrandProperties.getSummeryParentLabelTextColor() != null && !mzSupportBrandProperties.getSummeryParentLabelTextColor().equals("")) {

            tv_grp_lblListHeader.setTextColor(Color.parseColor(mzSupportBrandProperties.getSummeryParentLabelTextColor()));
        }

        if (mzSupportBrandProperties.getSummeryParentLabelTextSize() != null && !mzSupportBrandProperties.getSummeryParentLabelTextSize().equals("")) {

            tv_grp_lblListHeader.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSummeryParentLabelTextSize()));
        }

        if (mzSupportBrandProperties.getOkStatusFontName() != null && !mzSupportBrandProperties.getOkStatusFontName().equals("")) {

            SupportBrandingHelper.changeBrandIcon(tv_grp_img_Circle_Status, mzSupportBrandProperties.getOkStatusFontName());
        }

        if (mzSupportBrandProperties.getOkStatusFontColor() != null && !mzSupportBrandProperties.getOkStatusFontColor().equals("")) {

            tv_grp_img_Circle_Status.setTextColor(Color.parseColor(mzSupportBrandProperties.getOkStatusFontColor()));
        }
        if (mzSupportBrandProperties.getOkStatusFontSize() != null && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {

            tv_grp_img_Circle_Status.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
        }

        if (mzSupportBrandProperties.getErrorStatusFontName() != null && !mzSupportBrandProperties.getErrorStatusFontName().equals("")) {

            SupportBrandingHelper.changeBrandIcon(tv_grp_img_Circle_Status_error, mzSupportBrandProperties.getErrorStatusFontName());
        }

        if (mzSupportBrandProperties.getErrorStatusFontColor() != null && !mzSupportBrandProperties.getErrorStatusFontColor().equals("")) {

            tv_grp_img_Circle_Status_error.setTextColor(Color.parseColor(mzSupportBrandProperties.getErrorStatusFontColor()));
        }

        // The error icon takes its size from the ok-status size property; no separate error size
        // is read.
        if (mzSupportBrandProperties.getOkStatusFontSize() != null && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {

            tv_grp_img_Circle_Status_error.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
        }

        if (mzSupportBrandProperties.getWarningStatusFontName() != null && !mzSupportBrandProperties.getWarningStatusFontName().equals("")) {

            SupportBrandingHelper.changeBrandIcon(tv_grp_img_Circle_Status_warning, mzSupportBrandProperties.getWarningStatusFontName());
        }


        if (mzSupportBrandProperties.getWarningStatusFontColor() != null && !mzSupportBrandProperties.getWarningStatusFontColor().equals("")) {

            tv_grp_img_Circle_Status_warning.setTextColor(Color.parseColor(mzSupportBrandProperties.getWarningStatusFontColor()));
        }

        // The warning icon also takes the ok-status size.
        if (mzSupportBrandProperties.getOkStatusFontSize() != null && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {

            tv_grp_img_Circle_Status_warning.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
        }

        if (mzSupportBrandProperties.getBlankStatusFontName() != null && !mzSupportBrandProperties.getBlankStatusFontName().equals("")) {

            SupportBrandingHelper.changeBrandIcon(tv_grp_img_Circle_Status_blank, mzSupportBrandProperties.getBlankStatusFontName());
        }

        if (mzSupportBrandProperties.getBlankStatusFontColor() != null && !mzSupportBrandProperties.getBlankStatusFontColor().equals("")) {

            tv_grp_img_Circle_Status_blank.setTextColor(Color.parseColor(mzSupportBrandProperties.getBlankStatusFontColor()));
        }


        // The blank icon also takes the ok-status size.
        if (mzSupportBrandProperties.getOkStatusFontSize() != null && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {

            tv_grp_img_Circle_Status_blank.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
        }


        // Only the group header's arrow is branded here. The child arrow receives just the icon
        // typeface in getChildView.
        if (mzSupportBrandProperties.getDownArrowFontName() != null && !mzSupportBrandProperties.getDownArrowFontName().equals("")) {

            SupportBrandingHelper.changeBrandIcon(tv_grp_img_arrow_down, mzSupportBrandProperties.getDownArrowFontName());
        }


        if (mzSupportBrandProperties.getDownArrowFontColor() != null && !mzSupportBrandProperties.getDownArrowFontColor().equals("")) {

            tv_grp_img_arrow_down.setTextColor(Color.parseColor(mzSupportBrandProperties.getDownArrowFontColor()));
        }

        // The arrow's size comes from the ok-status size property as well.
        if (mzSupportBrandProperties.getOkStatusFontSize() != null && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {

            tv_grp_img_arrow_down.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
        }


    }


    /**
     * Mirrors the group branding for the child label and the four child status icons. It must run
     * after initializeChildView, because it writes to the shared tv_ch_* fields.
     */
    private void applyBrandingForChildFields(View view) {

        if (mzSupportBrandProperties.getSummeryChildLabelTextColor() != null && !mzSupportBrandProperties.getSummeryChildLabelTextColor().equals("")) {

            tv_ch_txtListChild.setTextColor(Color.parseColor(mzSupportBrandProperties.getSummeryChildLabelTextColor()));
        }

        if (mzSupportBrandProperties.getSummeryChildLabelTextSize() != null && !mzSupportBrandProperties.getSummeryChildLabelTextSize().equals("")) {

            tv_ch_txtListChild.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSummeryChildLabelTextSize()));
        }

        if (mzSupportBrandProperties.getOkStatusFontName() != null && !mzSupportBrandProperties.getOkStatusFontName().equals("")) {

            SupportBrandingHelper.changeBrandIcon(tv_ch_img_Circle_Status_ok, mzSupportBrandProperties.getOkStatusFontName());
        }

        if (mzSupportBrandProperties.getOkStatusFontColor() != null && !mzSupportBrandProperties.getOkStatusFontColor().equals("")) {

            tv_ch_img_Circle_Status_ok.setTextColor(Color.parseColor(mzSupportBrandProperties.getOkStatusFontColor()));
        }
        if (mzSupportBrandProperties.getOkStatusFontSize() != null && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {

            tv_ch_img_Circle_Status_ok.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
        }

        if (mzSupportBrandProperties.getErrorStatusFontName() != null && !mzSupportBrandProperties.getErrorStatusFontName().equals("")) {

            SupportBrandingHelper.changeBrandIcon(tv_ch_img_Circle_Status_error, mzSupportBrandProperties.getErrorStatusFontName());
        }

        if (mzSupportBrandProperties.getErrorStatusFontColor() != null && !mzSupportBrandProperties.getErrorStatusFontColor().equals("")) {

            tv_ch_img_Circle_Status_error.setTextColor(Color.parseColor(mzSupportBrandProperties.getErrorStatusFontColor()));
        }
        // As with the group icons, every child status icon is sized from the ok-status size
        // property.
        if (mzSupportBrandProperties.getOkStatusFontSize() != null && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {

            tv_ch_img_Circle_Status_error.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
        }

        if (mzSupportBrandProperties.getWarningStatusFontName() != null && !mzSupportBrandProperties.getWarningStatusFontName().equals("")) {

            SupportBrandingHelper.changeBrandIcon(tv_ch_img_Circle_Status_warning, mzSupportBrandProperties.getWarningStatusFontName());
        }


        if (mzSupportBrandProperties.getWarningStatusFontColor() != null && !mzSupportBrandProperties.getWarningStatusFontColor().equals("")) {

            tv_ch_img_Circle_Status_warning.setTextColor(Color.parseColor(mzSupportBrandProperties.getWarningStatusFontColor()));
        }

        if (mzSupportBrandProperties.getOkStatusFontSize() != null && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {

            tv_ch_img_Circle_Status_warning.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
        }

        if (mzSupportBrandProperties.getBlankStatusFontName() != null && !mzSupportBrandProperties.getBlankStatusFontName().equals("")) {

            SupportBrandingHelper.changeBrandIcon(tv_ch_img_Circle_Status_blank, mzSupportBrandProperties.getBlankStatusFontName());
        }

        if (mzSupportBrandProperties.getBlankStatusFontColor() != null && !mzSupportBrandProperties.getBlankStatusFontColor().equals("")) {

            tv_ch_img_Circle_Status_blank.setTextColor(Color.parseColor(mzSupportBrandProperties.getBlankStatusFontColor()));
        }


        if (mzSupportBrandProperties.getOkStatusFontSize() != null && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {

            tv_ch_img_Circle_Status_blank.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
        }


    }


    /**
     * Called from both constructors. It replaces the field's default instance with the one
     * registered under the fully qualified class name.
     */
    private void initBrandPropertiesObject() {


        // The registered object must really be an MZSupportBrandProperties, otherwise the cast
        // throws ClassCastException.
        mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");

        // Falls back to a fresh default instance, so the branding methods never dereference a null
        // properties object.
        if (mzSupportBrandProperties == null) {
            mzSupportBrandProperties = new MZSupportBrandProperties();
        }

    }

    /*
     * Hook for applying locale translations to the group items of the expandable listview; does nothing by default.
     * */
    public void displayLocaleLabelsParent(View convertView, int groupPosition) {

    }

    /*
     * Hook for applying locale translations to the child list items of the expandable listview; does nothing by default.
     * */
    public void displayLocaleLabelsChild(View convertView, int childPosititon) {

    }

}
