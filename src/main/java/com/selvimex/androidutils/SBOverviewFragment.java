/*
 * Shows an overview screen for one selected module: when selectedSB is set before the view is
 * created, onCreateView finds the matching entry in the bundled sb_overview.json and binds an
 * adapter that renders a collapsible card for each of its sub-items. Cards and their action rows
 * are filtered by privilege functions and connectivity. A click on an action row is debounced,
 * then forwarded to the subclass through onActionItemClicked, recorded in CDBOfflineDataHolder and
 * used as the activity title. onResume parses the JSON again to set the title.
 */
package com.selvimex.androidutils;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ActionItem;
import com.selvimex.common.OverviewItems;
import com.selvimex.common.SbItem;
import com.selvimex.common.SubSmartblox;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.UserSessionInfo;

public abstract class SBOverviewFragment extends Fragment{
    
    /**
     * Bound in onCreateView; it receives an adapter only through setUpOverview, so it stays empty
     * when selectedSB is unset.
     */
    ListView listView;
    private Typeface typeFace;
    /**
     * Compared case-insensitively with each sbSrc in sb_overview.json, and must be assigned before
     * onCreateView runs for the list to be filled.
     */
    public String selectedSB;
    /**
     * Time of the last accepted action click, in epoch milliseconds; starts at 0, so the first
     * click always passes isAlreadyClicked.
     */
    private long onRecentPressedTime;
    private Gson globalGson;

    /**
     * Created only in onCreateView, after the adapter is bound, so it is null until the view
     * exists.
     */
    protected List<String> removeKeys;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.common_overview, container, false);
        // Icon font used for the glyphs in both the card arrow and each action row icon.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        listView = view.findViewById(R.id.ov_listview);
        // A null or empty selectedSB skips binding entirely, leaving the list without an adapter.
        if(selectedSB != null && !selectedSB.isEmpty()) {
            setUpOverview(selectedSB);
        }
        removeKeys = new ArrayList<>();
        removeKeys.add("");
        removeKeys.add("0.00");
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // Looks the item up again on every resume; when there is no match, or a locale code or
        // default string is missing, the current title is left untouched.
        SbItem item = getSelectedSBDetails(selectedSB);
        if (item != null && item.getLocaleCode() != null && item.getDefaultString() != null) {
            getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(item.getLocaleCode(), item.getSbName()));
        }
    }

    /**
     * Reads the asset JSON, deserializes it into OverviewItems and returns the first SbItem whose
     * sbSrc equals the argument ignoring case, for example "sales" matching "SALES". It returns
     * null when the file yields nothing, the item list is empty or nothing matches.
     */
    private SbItem getSelectedSBDetails(final String sbSrc) {
        String sb_overview = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),"sb_overview.json");
        OverviewItems overviewItems = new Gson().fromJson(sb_overview, OverviewItems.class);
        SbItem selectedItem = null;
        if(overviewItems!=null && overviewItems.getSbItems()!=null && overviewItems.getSbItems().size()>0) {
            for (SbItem sbItem : overviewItems.getSbItems()) {
                System.out.println("arun overview smartblox : " + sbItem.getSbName());
                if (sbItem.getSbSrc().equalsIgnoreCase(sbSrc)) {
                    selectedItem = sbItem;
                    break;
                }
            }
        }
        return selectedItem;
    }
    private void setUpOverview(final String sbSrc) {
        // A null item here gives the adapter zero rows rather than failing.
        OverviewAdapter overviewAdapter = new OverviewAdapter((AppCompatActivity) getActivity(),getSelectedSBDetails(sbSrc));
        listView.setAdapter(overviewAdapter);
    }

    /**
     * The rows come from selectedSb's sub-item list rather than the ArrayAdapter's own backing
     * array, which stays empty; that is why getCount is overridden.
     */
    private class OverviewAdapter extends ArrayAdapter<SbItem> {

        SbItem selectedSb;
        public OverviewAdapter(AppCompatActivity appCompatActivity, SbItem selectedSb) {
            super(appCompatActivity, R.layout.overview_item);
            this.selectedSb = selectedSb;
        }

        @Override
        public int getCount() {
            // A missing item or sub-item list produces an empty list instead of a
            // NullPointerException in getView.
            if (selectedSb == null || selectedSb.getSubSmartblox() == null) {
                return 0;
            }
            return selectedSb.getSubSmartblox().size();
        }

        /**
         * Declares one view type per row, but never fewer than one, because ListView rejects a
         * type count below one. With 5 sub-items this reports 5 types, and with none it reports 1.
         */
        @Override public int getViewTypeCount() {
            return Math.max(1, getCount());
        }

        @NonNull @Override public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            int pos = position;
            SbItem overview_sb = selectedSb;
            // Inflates a new row on every call and ignores convertView, so each card and its
            // action rows are rebuilt whenever a row is bound.
            View view = getActivity().getLayoutInflater().inflate(R.layout.overview_item, parent, false);
            if( overview_sb != null) {
                CardView cv_main = view.findViewById(R.id.ov_parent_main);
                LinearLayout ll_child = view.findViewById(R.id.ov_ll_child);
                LinearLayout ll_parent = view.findViewById(R.id.ov_ll_parent);
                View line_view = view.findViewById(R.id.ov_line_view);
                TextView tv_parent_name = view.findViewById(R.id.ov_parent_txt);
                TextView tv_parent_arrow = view.findViewById(R.id.ov_parent_arrow);
                // The toggle reads the child area's visibility before collapseOrExpandView changes
                // it, so the divider line is hidden when the child is open and shown when it is
                // closed.
                ll_parent.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (ll_child.getVisibility() == View.VISIBLE) {
                            line_view.setVisibility(View.GONE);
                            tv_parent_arrow.setText(getActivity().getResources().getString(R.string.DOWN_CIRCLE_ARROW));
                        } else {
                            line_view.setVisibility(View.VISIBLE);
                            tv_parent_arrow.setText(getActivity().getResources().getString(R.string.DOWN_CIRCLE_ARROW));
                        }
                        Utils.getInstance().collapseOrExpandView(ll_parent, ll_child);
                    }
                });
                tv_parent_arrow.setTypeface(typeFace);
                List<SubSmartblox> subSbItems = overview_sb.getSubSmartblox();
                // A card is shown only when its sub-item has functions, the device is online or
                // offline mode is enabled for that sub-item, and the user holds at least one of
                // its functions; otherwise the card is hidden but still takes a list position.
                if (subSbItems != null) {
                    SubSmartblox sbItem = subSbItems.get(pos);
                    if (sbItem != null && sbItem.getFunctions() !=null && sbItem.getFunctions().length > 0) {
                        if ((ConnectionManager.getInstance().isInternetAvailable(getActivity())
                                || CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(),
                                sbItem.getSbSrc())) &&
                                isUserFunctionsExists(sbItem.getFunctions())) {
                            tv_parent_name.setText(LocalizationHelper.getInstance()
                                    .getLocaleString(sbItem.getLocaleCode().trim(), sbItem.getDefaultString().trim()));
                            // Null when the sub-item has no action items, in which case the card
                            // shows only its header.
                            View v = getActionItemsLayout(sbItem);
                            if (v != null)
                                ll_child.addView(v);
                        } else {
                            cv_main.setVisibility(View.GONE);
                            System.out.println("arun Overview SB : " + sbItem.getSbName() + " dont have required privilage/funtion");
                        }
                    } else {
                        cv_main.setVisibility(View.GONE);
                        System.out.println("arun Overview SB : " + sbItem.getSbName() + " dont have required privilage/funtion");
                    }
                }
            }
            return view;
        }


        /**
         * Builds a vertical container holding one row for each enabled action item that passes the
         * privilege checks, and returns null when the action list is null or empty.
         */
        private View getActionItemsLayout(SubSmartblox sbItem) {
            List<ActionItem> actionItems = sbItem.getActionItems();
            View layout = null;
            if (actionItems!= null && actionItems.size() > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout ll_actions = new LinearLayout(getActivity());
                ll_actions.setOrientation(LinearLayout.VERTICAL);
                ll_actions.setLayoutParams(params);
                for (ActionItem item : actionItems) {
                    if(item !=null && item.getIsEnable()){
                        View viewChild = getChildView();
                        TextView textViewIcon = viewChild.findViewById(R.id.ov_child_icon);
                        TextView textViewName = viewChild.findViewById(R.id.ov_child_name);
                        // Text colours for the default state and the selected state, shared by the
                        // name and, once clicked, the icon.
                        ColorStateList onSlected = MZSelector.getInstance().textSelector(getActivity().getResources().getColor(R.color.expListGroupHdrColor),
                                getActivity().getResources().getColor(R.color.on_seletion_color));
                        UserSessionInfo sessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
                        // For users whose business entity type is "customer", the "Distribution
                        // Locator" item has its icon and name hidden; the row itself is still
                        // added below, so only its contents disappear.
                        if(sessionInfo !=null && sessionInfo.getBusinessEntity()!=null && sessionInfo.getBusinessEntity().getTypeCode()!=null
                        && sessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer") && LocalizationHelper.getInstance()
                                .getLocaleString(item.getLocaleCode(), item.getDefaultString())!=null
                            && item.getDefaultString().equalsIgnoreCase("Distribution Locator") && item.getItem().equalsIgnoreCase("Distribution Locator")){
                            textViewIcon.setVisibility(View.GONE);
                            textViewName.setVisibility(View.GONE);
                        }
                        textViewName.setTextColor(onSlected);
                        textViewIcon.setTypeface(typeFace);
                        textViewIcon.setText(item.getItemIcon());
                        textViewName.setText(LocalizationHelper.getInstance()
                                .getLocaleString(item.getLocaleCode(), item.getDefaultString()));
                        // The raw item key is stored on the view so the click handler can pass it
                        // to onActionItemClicked no matter which label is displayed.
                        textViewName.setTag(R.id.ov_child_name, item.getItem());
                        textViewName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                textViewIcon.setTextColor(onSlected);
                                // Rapid repeat taps inside the two-second window are dropped,
                                // although the icon colour is still updated.
                                if (!isAlreadyClicked()) {
                                    // The subclass callback runs first, and only then are the
                                    // selection recorded and the title set.
                                    onActionItemClicked(sbItem.getSbSrc().trim(), v.getTag(R.id.ov_child_name).toString().trim());
                                    setSelectedSB(sbItem.getSbSrc(),(LocalizationHelper.getInstance()
                                                    .getLocaleString(sbItem.getLocaleCode().trim(), sbItem.getDefaultString().trim())));
                                    getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(sbItem.getLocaleCode().trim(), sbItem.getDefaultString().trim()));
                                }
                            }
                        });
                        // Only add action items the user has privileges for
                        if (item.getFunctions() != null && item.getFunctions().length > 0) {
                            // An INBOX item that fails the inbox check still falls through to the
                            // generic role check in the next branch. Items without any functions
                            // are never added.
                            if(item.getItem() != null && item.getItem().equalsIgnoreCase("INBOX")
                                    && checkInboxPrivilage(item.getFunctions())) {
                                ll_actions.addView(viewChild);
                            } else if (isUserFunctionsExists(item.getFunctions())) {
                                ll_actions.addView(viewChild);
                            } else {
                                System.out.println("arun Overview actionitem : " + item.getItem() + " dont have required privilage/funtion");
                            }
                            // The offline check runs after the row has been added; removeView does
                            // nothing if the row was never added.
                            if (!ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                                // Search is hidden while offline
                                if (item.getItem() != null && item.getItem().equalsIgnoreCase("SEARCH"))
                                    ll_actions.removeView(viewChild);
                            }
                        }
                    }
                }
                layout = ll_actions;
            }
            return layout;
        }
    }
    /**
     * Inflated without a parent, so the layout parameters on the XML root are not applied until
     * the row is added to a container.
     */
    private View getChildView() {
        View view = View.inflate(getActivity(), R.layout.overview_child_layout, null);
        return view;
    }



    /**
     * Subclass hook that receives the trimmed sbSrc of the sub-item and the trimmed action item
     * key.
     */
    public abstract void onActionItemClicked(String selectedSb, String item);
    /**
     * Returns false and records the time when more than 2000 ms have passed since the last
     * accepted click, and true otherwise. For example, clicks at 0, 1500 and 2100 ms are accepted,
     * rejected and accepted; a rejected click does not restart the window.
     */
    private boolean isAlreadyClicked(){
        if (System.currentTimeMillis() - onRecentPressedTime > 2000) {
            onRecentPressedTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }
    /**
     * Returns true at the first function that ActionsHelper reports as inbox-enabled, checked in
     * upper case, or that equals "Allow"; null entries are skipped and an empty array yields
     * false.
     */
    private boolean checkInboxPrivilage(String[] functions) {
        for(String function:functions) {
            if(function != null) {
                if (ActionsHelper.getInstance().isInboxEnabled(getActivity(), function.toUpperCase()))
                    return true;
            }
            if (function != null && function.equalsIgnoreCase("Allow"))
                return true;
        }
        return false;
    }
    /**
     * Stores a NavMenu holding the source and the localized name as the current selection, while
     * the selected name field receives the source key, not the display name.
     */
    private void setSelectedSB(String src, String name){
        NavMenu nav_menu = new NavMenu();
        nav_menu.setItemSrc(src);
        nav_menu.setItemName(name);
        CDBOfflineDataHolder.getInstance().setSelectedSBObj(nav_menu);
        CDBOfflineDataHolder.getInstance().setSelectedSBName(src);
    }
    /**
     * For subclasses to call when an action needs connectivity; it shows an info dialog with a
     * single OK button.
     */
    public void showNoInternetDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), getString(R.string.Msg_NoInternetConn), getString(R.string.MSG_OK));
    }
    public void showOfflineMetaNotAvailableDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), getString(R.string.msg_no_offline_meta), getString(R.string.MSG_OK));
    }
    /**
     * Grants access as soon as any function equals "Allow" ignoring case; otherwise
     * AccessControlManager checks the whole list against the user's roles. A null or empty array
     * always denies access.
     */
    private boolean isUserFunctionsExists(String[] functions) {
        if (functions != null && functions.length > 0) {
            for (String function : functions) {
                // "Allow" grants access without a role check
                if (function.equalsIgnoreCase("Allow"))
                    return true;
            }
            return AccessControlManager.getInstance().isUserRoleExist(getActivity(), Arrays.asList(functions));
        } else {
            return false;
        }
    }

    /**
     * Created on first use and then reused. getSelectedSBDetails does not use it and builds its
     * own Gson instead.
     */
    public Gson getGson() {
       if(globalGson == null){
         globalGson =  new Gson();
       }
       return globalGson;
    }
}
