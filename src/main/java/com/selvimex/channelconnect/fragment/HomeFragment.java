/*
 * Builds the home grid from the home grid JSON held by NavigationMenuHelper and hands each tapped
 * tile's stored map to that helper to open it. It also records itself as a static instance and
 * marks home as selected on the shared activity. When the sign-in screen forwards a guest cart
 * through the arguments, it adds that cart and opens the cart screen.
 */
package com.selvimex.channelconnect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.SmartBloxManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.adapters.HomeGridAdapter;
import com.selvimex.domain.partscatalog.PickListTemp;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The home screen: one tile per smart block of the home grid (server or bundled JSON), each
 * opening its part through the navigation helper.
 */
public class HomeFragment extends Fragment {

    /**
     * Set in onCreateView, so getInstance returns null until the first view is created and
     * afterwards returns the most recently created instance.
     */
    private static HomeFragment homeFragment;
    public boolean IS_FROM_PUSH_NOTIFICATION = false;
    public GridView homeGrid;

    public static HomeFragment getInstance() {
        return homeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeFragment = this;
        final ChannelConnectActivity activity = ChannelConnectActivity.getInstance();
        activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        homeGrid = (GridView) rootView.findViewById(R.id.home_grid);
        ((com.selvimex.widget.MZVerticalGridview) homeGrid).setExpanded(true); // all tiles laid out in the home's scroll, so each can be scrolled above the bottom bar
        TextView emptyView = (TextView) rootView.findViewById(R.id.txt_home_empty);
        homeGrid.setEmptyView(emptyView);

        NavigationMenuHelper navHelper = NavigationMenuHelper.getInstance();
        LinkedHashMap<Integer, List> gridItems = navHelper.loadHomeGridItemsfromAsstes(navHelper.getHomeGridJson());
        // A null parse result becomes an empty map, so the grid shows its empty view instead of
        // failing.
        if (gridItems == null) {
            gridItems = new LinkedHashMap<>();
        }
        homeGrid.setAdapter(new HomeGridAdapter(activity, gridItems, false));
        homeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Tiles lacking either tag do nothing when tapped; the homeItemName tag is the map
                // passed on together with the tapped position.
                if (v.getTag() != null && v.getTag(R.id.homeItemName) != null) {
                    NavigationMenuHelper.getInstance().checkClientMetaListAndProceed(null, activity,
                            (LinkedHashMap) v.getTag(R.id.homeItemName), position);
                }
            }
        });
        activity.setSelectedHome(true);
        activity.checkIfTrimble();

        Bundle args = getArguments();
        // Both keys arrive through the sign-in screen's arguments: the flag must be true and the
        // pick list JSON must be present.
        if (args != null && args.getBoolean("IS_FROM_WITHOUT_LOGIN_CART", false) && args.getString("PICK_LIST_JSON") != null) {
            activity.cartItemsLIst.addAll(new Gson().fromJson(args.getString("PICK_LIST_JSON"), PickListTemp.class).getListItems());
            // Removing the flag stops a later re-creation of this view from adding the same items
            // to the cart again.
            args.remove("IS_FROM_WITHOUT_LOGIN_CART");
            activity.launchCartActivity();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartBloxManager.getInstance().setSelectedSmartBloxSrc("HOUSE"); // the home shows: no drawer item is the selected one
        ChannelConnectActivity.getInstance().setTitle(getString(R.string.App_title_font_icon));
    }
}
