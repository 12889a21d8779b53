/*
 * Single activity for the profile area: it builds a custom action bar with a title and a back
 * icon, then shows one fragment chosen from the "profile_key" intent extra. The same extra text
 * becomes the action bar title, and the intent's extras are handed on to the fragment through
 * NavigationHandler. The latest instance and its two action bar views are kept in static fields,
 * so any code can reach them.
 */
package com.selvimex.channelconnect.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.AboutFragment;
import com.selvimex.channelconnect.fragment.ChangePasswordFragment;
import com.selvimex.channelconnect.fragment.HelpFragment;
import com.selvimex.channelconnect.fragment.UserFeedbackFragment;
import com.selvimex.channelconnect.fragment.UserProfileFragment;

/**
 * Hosts the profile screens; the "profile_key" extra picks user profile, feedback, change
 * password, help or about.
 */
public class ProfileNewActivity extends AppCompatActivity {

    /**
     * Set at the start of each onCreate and not cleared in this class, so getInstance returns the
     * latest created instance, or null before the first.
     */
    private static ProfileNewActivity ourInstance;
    /**
     * Public and static, so any code can reach them. Each onCreate replaces them with the views of
     * the newest instance.
     */
    public static TextView text_back_arrow_img, text_actionbar_title;

    public static ProfileNewActivity getInstance() {
        return ourInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so code that runs inside super.onCreate can already find
        // this instance through getInstance.
        ourInstance = this;
        super.onCreate(savedInstanceState);
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
        setContentView(R.layout.activity_profile_new);

        ActionBar actionBar = getSupportActionBar();
        // The default home, title and up button are all turned off, leaving the custom view as the
        // only action bar content.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Inflated with a null parent because the action bar, not a layout, will hold it; its
        // child views are looked up before it is attached.
        View customView = LayoutInflater.from(this).inflate(R.layout.profile_actionbar_custom, null);
        text_actionbar_title = (TextView) customView.findViewById(R.id.text_profile_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_back_arrow_img = (TextView) customView.findViewById(R.id.text_registration_cross2_Image);
        // The back icon is a glyph string drawn in the ccmize icon font from assets; tapping it
        // just finishes the activity.
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf"));
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this, customView);
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);

        // The key doubles as the visible title: "Help" shows the title Help and HelpFragment. A
        // missing extra gives a null title and the user profile fragment.
        String profileKey = getIntent().getStringExtra("profile_key");
        text_actionbar_title.setText(profileKey);
        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_profile, getSupportFragmentManager(),
                getSupportFragmentManager().beginTransaction(), getFragment(profileKey), getIntent().getExtras());
    }

    private Fragment getFragment(String profileKey) {
        // Matching is case-insensitive and null-tolerant because the literal is the receiver:
        // "help" and "HELP" both pick HelpFragment, and a null or unknown key falls through every
        // test.
        if ("Change Password".equalsIgnoreCase(profileKey)) {
            return new ChangePasswordFragment();
        } else if ("Feedback".equalsIgnoreCase(profileKey)) {
            return new UserFeedbackFragment();
        } else if ("Help".equalsIgnoreCase(profileKey)) {
            return new HelpFragment();
        } else if ("About".equalsIgnoreCase(profileKey)) {
            return new AboutFragment();
        }
        // Default for any other key, including null.
        return new UserProfileFragment();
    }
}
