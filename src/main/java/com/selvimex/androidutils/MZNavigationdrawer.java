/*
 * Wraps an activity's content in a drawer layout with optional left and right side panels. The
 * constructor inflates the drawer layout, places a frame carrying the caller's container id in its
 * centre, makes that the activity's content, then binds the panel views and listeners.
 * addLeftNavDrawer and addRightNavDrawer fill a side, unlock it and show its open icon, while the
 * remove, disable and enable methods lock or unlock a side again. Each side also has an out icon
 * whose visibility follows whether that drawer is open.
 */
package com.selvimex.androidutils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

public class MZNavigationdrawer {

    AppCompatActivity activity;
    DrawerLayout drawerLayout;
    LinearLayout leftnavllmain, leftnavContentView, leftnavbtnlayout;
    LinearLayout rightnavllmain, rightnavContentView, rightnavbtnlayout;
    /**
     * Shown by every add or enable call and hidden by every remove or disable call, whichever side
     * it is, so locking one side hides it for both.
     */
    FrameLayout frame_settingIcon;
    public TextView rightNavIcon, leftNavIcon;
    public TextView txtrightouticon, txtleftouticon;
    private Typeface typeface;
    LayoutInflater mzInfalter;
    boolean isRequired;
    Fragment fragment;
    View addingView;

    /**
     * container becomes the id of the central frame, so the caller can find or fill the main area
     * by that id.
     */
    public MZNavigationdrawer(AppCompatActivity activity, Fragment fragment, View addingView, int container) {
        this.activity = activity;
        this.fragment = fragment;
        this.addingView = addingView;
        this.isRequired = isRequired;
        mzInfalter=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        View view = mzInfalter.inflate(R.layout.mznavdrawer_layout,null);
        LinearLayout containerll = view.findViewById(R.id.containerll);
        containerll.removeAllViews();
        View container_view = mzInfalter.inflate(R.layout.mzcontainerframe_layout,null);
        FrameLayout frame = container_view.findViewById(R.id.result);
        frame.setId(container);

        containerll.removeAllViews();
        containerll.addView(frame,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        // setContentView replaces whatever the activity showed before with the drawer layout.
        activity.setContentView(view);
        if (activity != null) {
            initNavgationDrawer(view);
        }
    }

    /**
     * Assigns every field the public methods use, so it runs before any of them. It ends with the
     * right drawer locked closed, the settings frame hidden and both open icons hidden, so no side
     * shows until a panel is added or enabled.
     */
    private void initNavgationDrawer(View view) {
        drawerLayout = (DrawerLayout) view.findViewById(R.id.utildrawer_layout);
        rightnavContentView = (LinearLayout) view.findViewById(R.id.rightnavContentView);
        rightnavllmain = (LinearLayout) view.findViewById(R.id.rightnavllmain);
        leftnavContentView = (LinearLayout) view.findViewById(R.id.leftnavContentView);
        leftnavllmain = (LinearLayout) view.findViewById(R.id.leftnavllmain);
        frame_settingIcon = (FrameLayout) view.findViewById(R.id.frame_settingIcon);
        rightNavIcon = (TextView) view.findViewById(R.id.txt_right_nav_icon);
        txtrightouticon = (TextView) view.findViewById(R.id.txtrightouticon);
        rightnavbtnlayout = (LinearLayout) view.findViewById(R.id.rightnavbtnlayout);

        // The icon views draw their text in the font loaded from assets in the constructor.
        rightNavIcon.setTypeface(typeface);
        txtrightouticon.setTypeface(typeface);

        leftNavIcon = (TextView) view.findViewById(R.id.txt_left_nav_icon);
        leftNavIcon.setTypeface(typeface);
        txtleftouticon = (TextView) view.findViewById(R.id.txtleftouticon);
        txtleftouticon.setTypeface(typeface);
        leftnavbtnlayout = (LinearLayout) view.findViewById(R.id.leftnavbtnlayout);

        // Open icons open their side and show its out icon; the out icons and the button layouts
        // close that side and hide the out icon again.
        leftNavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
                txtleftouticon.setVisibility(View.VISIBLE);
            }
        });
        rightNavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.END);
                txtrightouticon.setVisibility(View.VISIBLE);
            }
        });

        txtrightouticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.END);
                txtrightouticon.setVisibility(View.GONE);
            }
        });

        rightnavbtnlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.END);
                txtrightouticon.setVisibility(View.GONE);
            }
        });

        leftnavbtnlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                txtleftouticon.setVisibility(View.GONE);
            }
        });

        txtleftouticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                txtleftouticon.setVisibility(View.GONE);
            }
        });

        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Offsets under 0.001 are ignored so a drawer resting at or near closed keeps its
                // out icon hidden; once pulled further, the moving side's out icon appears before
                // the open completes.
                if (slideOffset < .001)
                    return;
                if (drawerView == rightnavllmain)
                    txtrightouticon.setVisibility(View.VISIBLE);
                if (drawerView == leftnavllmain)
                    txtleftouticon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView == rightnavllmain) {
                    txtrightouticon.setVisibility(View.VISIBLE);
                } else if (drawerView == leftnavllmain) {
                    txtleftouticon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView == rightnavllmain) {
                    txtrightouticon.setVisibility(View.GONE);
                } else if (drawerView == leftnavllmain) {
                    txtleftouticon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Drawers stay closed on tablets in landscape
                if (Utils.getInstance().isTablet(activity) && Utils.getInstance().isLandscapeMode(activity)) {
                    // Both sides are closed and their out icons hidden on each state change,
                    // whatever newState is.
                    closeLeftDrawer();
                    closeRightDrawer();
                }
                super.onDrawerStateChanged(newState);
            }

        });

        // Only the right drawer is locked closed here; the left one keeps its current lock mode
        // and only its icon is hidden.
        if (drawerLayout != null && frame_settingIcon != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightnavllmain);
            frame_settingIcon.setVisibility(View.GONE);
        }
        rightNavIcon.setVisibility(View.GONE);
        leftNavIcon.setVisibility(View.GONE);
    }

    /**
     * A null view unlocks the side and keeps any earlier content. view must have no parent, since
     * addView throws IllegalStateException for a view still attached elsewhere.
     */
    public void addRightNavDrawer(View view) {
        if (drawerLayout != null && frame_settingIcon != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightnavllmain);
            frame_settingIcon.setVisibility(View.VISIBLE);

            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);
            rightNavIcon.setVisibility(View.VISIBLE);
            if (view != null) {
                rightnavContentView.removeAllViews();
                rightnavContentView.addView(view);
            }
        }
    }

    /**
     * Locks the right side and hides the settings frame but leaves the panel content and the right
     * open icon as they are, so enableRightNavDrawer brings back the same panel.
     */
    public void removeRightNavDrawer() {

        if (drawerLayout != null && frame_settingIcon != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightnavllmain);
            frame_settingIcon.setVisibility(View.GONE);
        }
    }

    public void addLeftNavDrawer(View view) {
        if (drawerLayout != null && frame_settingIcon != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftnavllmain);
            frame_settingIcon.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            leftNavIcon.setVisibility(View.VISIBLE);
            if (view != null && leftnavContentView != null) {
                // Detaching first lets a view that is shown elsewhere be passed in; addView throws
                // IllegalStateException for a view that still has a parent.
                if ((ViewGroup) view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);


                leftnavContentView.removeAllViews();
                leftnavContentView.addView(view);

            }
        }
    }

    /**
     * Locks the left side closed and hides the shared settings frame, leaving the content in place
     * for enableLeftNavDrawer.
     */
    public void removeLeftNavDrawer() {
        if (drawerLayout != null && frame_settingIcon != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftnavllmain);
            frame_settingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * These have no null checks and rely on initNavgationDrawer having found the drawer layout and
     * out icons; the tablet landscape rule calls both.
     */
    public void closeLeftDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
        txtleftouticon.setVisibility(View.GONE);
    }

    public void closeRightDrawer() {
        drawerLayout.closeDrawer(Gravity.END);
        txtrightouticon.setVisibility(View.GONE);
    }

    public void enableLeftNavDrawer() {
        // Does nothing until the left panel holds content, that is, before addLeftNavDrawer has
        // added a view.
        if (drawerLayout != null && frame_settingIcon != null && leftnavContentView.getChildCount() > 0) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftnavllmain);
            frame_settingIcon.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            leftNavIcon.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Has no content check, so the right side unlocks even while its panel is empty.
     */
    public void enableRightNavDrawer() {
        if (drawerLayout != null && frame_settingIcon != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightnavllmain);
            frame_settingIcon.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);
            rightNavIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has the same effect as removeRightNavDrawer.
     */
    public void disableRighttNavDrawer() {
        if (drawerLayout != null && frame_settingIcon != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightnavllmain);
            frame_settingIcon.setVisibility(View.GONE);
        }
    }
}
