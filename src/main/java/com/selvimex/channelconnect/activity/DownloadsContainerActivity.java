/*
 * Hosts the downloads screen as its own activity. onCreate records the instance in a static field
 * and applies the theme before inflating the layout. It then replaces the action bar's standard
 * items with a custom view holding a bold title and an icon-font back arrow that finishes the
 * activity. When the database feature is included, it places an SBDownloadsFragment in the
 * downloads frame and commits it at once. Other code reaches this screen through getInstance and
 * the static title and arrow views, and swaps content with moveToFragment.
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

import com.couchbase.lite.Database;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.SBDownloadsFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class DownloadsContainerActivity extends AppCompatActivity implements Constants {
    /**
     * Set in onCreate, so getInstance returns null until an activity has been created and
     * afterwards refers to the most recent one.
     */
    private static DownloadsContainerActivity ourInstance;
    public Database.ChangeListener databaseChangeListener;
    public static TextView text_back_arrow_img, text_actionbar_title;
    public static ActionBar actionBar;

    public static DownloadsContainerActivity getInstance() {
        return ourInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ourInstance = this;
        // The theme is set before setContentView so that the inflated layout and the action bar
        // pick it up.
        setAppTheme();
        setContentView(R.layout.activity_downloads);

        // The icon font from assets renders the back-arrow string resource as a glyph.
        Typeface fontFamily = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
        final ActionBar actionBar = getSupportActionBar();
        // With home, title and up all hidden, only the custom view set below shows in the bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.downloads_actionbar_custom, null);


        DownloadsContainerActivity.text_actionbar_title = (TextView) customView.findViewById(R.id.text_new_down_actionbar_title);
        DownloadsContainerActivity.text_actionbar_title.setTypeface(null, Typeface.BOLD);

        text_back_arrow_img = (TextView) customView.findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setTypeface(fontFamily);

        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getIntent();
        if ("Downloads".equalsIgnoreCase("Downloads")) {
            if (AccessControlManager.getInstance().isFeatureIncluded(DownloadsContainerActivity.getInstance(),"USE_COUCHDB")) {
                NavigationHandler.getInstance().
                        navigateToFragment(R.id.content_frame_downloads, (getSupportFragmentManager()),
                                (getSupportFragmentManager().beginTransaction()), (new SBDownloadsFragment()));
                // Pending transactions are committed and executed at once, so the fragment is in
                // place when onCreate returns.
                NavigationHandler.getInstance().commitAndExecutePendingTrans(getInstance().getSupportFragmentManager(),
                        getInstance().getSupportFragmentManager().beginTransaction());

            }
        }
    }

    /**
     * A non-null SBName is stored under both BRANDNAME and SBNAME in a new arguments bundle, which
     * replaces any arguments the fragment had; with null, the fragment keeps its own arguments.
     * Failures are only printed.
     */
    public void moveToFragment(Fragment fragment, String SBName) {
        try {
            if (SBName != null) {
                Bundle bundle = new Bundle();
                bundle.putString("BRANDNAME", SBName);
                bundle.putString("SBNAME", SBName);
                fragment.setArguments(bundle);
            }
            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_downloads, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAppTheme() {
        setTheme(R.style.BlueActionBarTheme2);
    }
}
