/*
 * Hosts the calendar screen. On creation it applies the branded theme, installs a custom action
 * bar and loads one fragment into calendar_frame. If the intent carries IS_FROM_SO set to true,
 * that fragment is a ServiceLocationMapFragment built from the MAP_DATA bundle; otherwise it is
 * the week view. The action bar cross button and the system back key follow the same rule: finish
 * the activity when the week view is showing or the screen was opened from a service order, and
 * otherwise pop one fragment. The static instance lets fragments such as CalendarMapViewFragment
 * reach the live activity and its intent.
 */
package com.selvimex.channelconnect.calendar;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.R;

public class CalendarActivity extends AppCompatActivity{
    FragmentManager fragmentManager;
    /**
     * Shared mode string that fragments read and write. It is set to "Week" here and by
     * CalendarMapViewFragment before either opens the week view, and is also passed as the
     * CALENDAR_MODE argument.
     */
    public static String CALENDAR_MODE;
    /**
     * Set in onCreate and cleared in onDestroy when it still points at the activity being
     * destroyed.
     */
    private static CalendarActivity instance;

    private Typeface typeface;

    /**
     * True only when the launching intent has IS_FROM_SO set to true. It makes both back paths
     * finish the activity instead of popping fragments.
     */
    private boolean isFromSO=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The theme is set before setContentView so that the inflated layout and action bar pick
        // it up.
        setAppTheme();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_calendar);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        // Loaded before createActionBar, which applies this icon font to the action bar glyph
        // TextViews.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        fragmentManager = getSupportFragmentManager();
        createActionBar();
        // The extras null check keeps intents launched without any extras on the week view path.
        if(getIntent().getExtras()!=null && getIntent().getBooleanExtra("IS_FROM_SO",false)){
            isFromSO=true;
        }

        if(isFromSO){
            // The MAP_DATA bundle becomes the map fragment's arguments.
            NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, fragmentManager,fragmentManager.beginTransaction(),new ServiceLocationMapFragment(),getIntent().getBundleExtra("MAP_DATA"));

        }else {
            Bundle extras = new Bundle();
            CALENDAR_MODE = "Week";
            extras.putString("CALENDAR_MODE", CALENDAR_MODE);
            NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, fragmentManager, fragmentManager.beginTransaction(), new CalendarWeekViewFragment(), extras);
        }

    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    /**
     * Hides the standard home, title and up elements and inflates cal_custom_actionbar in their
     * place. It then applies the icon font and branding colours to the custom view. Fragments
     * later fetch this custom view to retitle it and rewire its buttons.
     */
    private ActionBar createActionBar() {

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.cal_custom_actionbar, null);
        TextView title = (TextView) mCustomView.findViewById(R.id.text_new_reg_actionbar_title);
        title.setText("Calendar");
        title.setTypeface(null, Typeface.BOLD);
        TextView backBtn = (TextView) mCustomView.findViewById(R.id.text_registration_cross2_Image);
        backBtn.setTypeface(typeface);
        TextView text_actionbar_listView = (TextView) mCustomView.findViewById(R.id.calendar_list);
        TextView text_actionbar_dateRange= (TextView) mCustomView.findViewById(R.id.date_range_icon);
        text_actionbar_listView.setTypeface(typeface);
        text_actionbar_dateRange.setTypeface(typeface);
        TextView text_actionbar_map_mode = (TextView) mCustomView.findViewById(R.id.calendar_map_mode);
        text_actionbar_map_mode.setTypeface(typeface);
        // Map mode is hidden at start; CalendarMapViewFragment also keeps it hidden.
        text_actionbar_map_mode.setVisibility(View.GONE);
        //change the actionbar items color
        CXBranding.getInstance().setActionBarTitleColor(this,title);
        CXBranding.getInstance().setActionBarBackArrowColor(this,backBtn);
        CXBranding.getInstance().setActionBarBackArrowColor(this,text_actionbar_listView);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_actionbar_map_mode);
        CXBranding.getInstance().setActionBarColor(this, mCustomView);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because && binds tighter than ||, this finishes when the week view fragment
                // (found by its fully qualified class name as tag) exists and is visible, or when
                // isFromSO is set. Any other screen pops one back stack entry.
                if(fragmentManager.findFragmentByTag("com.selvimex.channelconnect.calendar.CalendarWeekViewFragment")!=null && fragmentManager.findFragmentByTag("com.selvimex.channelconnect.calendar.CalendarWeekViewFragment").isVisible() || isFromSO) {
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                else
                    fragmentManager.popBackStack();

            }
        });
        return actionBar;
    }

    @Override
    public void onBackPressed(){
        // Same rule as the cross button. Otherwise the default back pops the fragment back stack,
        // with the reverse slide animation in both cases.
        if(fragmentManager.findFragmentByTag("com.selvimex.channelconnect.calendar.CalendarWeekViewFragment")!=null && fragmentManager.findFragmentByTag("com.selvimex.channelconnect.calendar.CalendarWeekViewFragment").isVisible() || isFromSO) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null before onCreate runs and after onDestroy.
     */
    public static CalendarActivity getInstance() {
        return instance;
    }
}
