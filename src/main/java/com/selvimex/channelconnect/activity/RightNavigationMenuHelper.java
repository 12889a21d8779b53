package com.selvimex.channelconnect.activity;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Holds the right navigation drawer of the home screen; ChannelConnectActivity fills it in.
 */
public class RightNavigationMenuHelper {

    private static final RightNavigationMenuHelper instance = new RightNavigationMenuHelper();

    public DrawerLayout mRightDrawerLayout;
    public View rightNavView;
    public TextView bulb;

    public static RightNavigationMenuHelper getInstance() {
        return instance;
    }
}
