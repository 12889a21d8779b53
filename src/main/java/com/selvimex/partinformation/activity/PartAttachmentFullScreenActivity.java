/*
 * Full-screen pager that shows part attachments passed in the intent as a JSON array. onCreate
 * applies the theme, stores the static instance, builds a custom action bar and reads the extras.
 * If the ENTITY_ATTACHMENT extra parses to a non-empty array, setAdapter fills the pager and then
 * selects the page whose URL matches SELECTED_IMAGE. That selected page is opened in an external
 * viewer when its URL also equals DIRECT_OPEN_URL. The action bar title follows the current page's
 * name, and onResume can lock the screen to portrait.
 */
package com.selvimex.partinformation.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.MZViewPager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.part.PartAttachment;
import com.selvimex.partinformation.adapter.PartAttachmentFullScreenAdapter;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.Arrays;

public class PartAttachmentFullScreenActivity extends AppCompatActivity {

    PartAttachmentFullScreenAdapter adapter;
    MZViewPager mViewPager;
    Bundle bundle = null;
    TextView text_actionbar_title;

    /**
     * Stays empty unless a non-empty DIRECT_OPEN_URL extra arrives; while empty,
     * directlyOpenSelected opens nothing.
     */
    String directOpenUrl = "";

    /**
     * Static reference to the most recent instance, used as the context for the adapter and file
     * opener; cleared when that instance is destroyed.
     */
    public static PartAttachmentFullScreenActivity activity;

    public Typeface typeFace;

    /**
     * Stays null until the ENTITY_ATTACHMENT extra is parsed; the page listener and selection loop
     * index into it with the same positions the adapter list uses.
     */
    PartAttachment[] partAttachments = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the inflated layout picks it up.
        setAppTheme();
        setContentView(R.layout.part_activity_attachment_fullscreen);
        // Assigned before the font load and setAdapter, which both use this static reference as
        // their context.
        activity = this;
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");

        createActionBar();

        mViewPager = (MZViewPager) findViewById(R.id.prt_imgViewPager);
        mViewPager.setOffscreenPageLimit(0);

        // A bad extra or bad JSON is only printed; the pager is then left without an adapter.
        try {
            bundle = getIntent().getExtras();

            if (bundle != null) {

                if(bundle.getString("DIRECT_OPEN_URL") != null &&
                        !bundle.getString("DIRECT_OPEN_URL").isEmpty()) {
                    directOpenUrl = bundle.getString("DIRECT_OPEN_URL");
                }

                if(bundle.getString("ENTITY_ATTACHMENT") != null) {
                    String strAttachments = bundle.getString("ENTITY_ATTACHMENT");
                    if(strAttachments != null) {
                        partAttachments = new Gson().fromJson(strAttachments,
                                PartAttachment[].class);

                        // An empty array such as "[]" leaves the pager without an adapter.
                        if(partAttachments != null && partAttachments.length > 0) {
                            // SELECTED_IMAGE may be null; equalsIgnoreCase(null) is false, so no
                            // page is then selected or opened.
                            setAdapter(bundle.getString("SELECTED_IMAGE"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a feature change takes effect without recreating the
        // activity.
        if (AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so a newer instance created before
        // this one is destroyed keeps it.
        if (activity == this)
            activity = null;
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.ActionBarTheme);
    }

    private ActionBar createActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar_layout, null);
        text_actionbar_title = (TextView) mCustomView.findViewById(R.id.actionBarTitle);
        // A null family with BOLD gives the default bold font; the loaded typeFace is not applied
        // to the title.
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        ImageView backArrowImage = (ImageView) mCustomView.findViewById(R.id.backArrowImage);

        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this, mCustomView);

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        return actionBar;
    }

    public void setAdapter(String selectedURL) {
        adapter = new PartAttachmentFullScreenAdapter(activity, Arrays.asList(partAttachments));
        mViewPager.setAdapter(adapter);
        mViewPager.setScrollingEnabled(true);

        // Keeps the title in sync with swipes by reading the name at the selected position.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setActionBarTitle(partAttachments[position].getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {}
        });
        // Runs after setAdapter so setCurrentItem has pages to move to.
        setSelectionItemOnViewPager(selectedURL);
    }

    private void setSelectionItemOnViewPager( String selectedURL){

        // The loop does not stop at the first match; with URLs "a","B","b" and selected "b", pages
        // 1 then 2 match, so page 2 ends up current and titled.
        for (int i = 0; i < partAttachments.length; i++) {
            if( partAttachments[i].getUrl() != null && partAttachments[i].getUrl().equalsIgnoreCase(selectedURL)){
                setActionBarTitle(partAttachments[i].getName());
                mViewPager.setCurrentItem(i);
                directlyOpenSelected(i);
            }
        }
    }

    private void directlyOpenSelected(int position) {
        if(partAttachments !=null && directOpenUrl != null && !directOpenUrl.isEmpty()) {

            // The caller has already checked that this URL is non-null, so calling
            // equalsIgnoreCase on it here cannot throw.
            if (partAttachments[position].getUrl().equalsIgnoreCase(directOpenUrl)) {
                // The URL is turned into an encoded file name before being handed to ViewProjector
                // with the static activity as context.
                String  encodedFileName=  CommonUtilities.getInstance().getEncodedFileName(directOpenUrl);
                ViewProjector.getInstance().openFile(encodedFileName, activity);
            }
        }
    }

    private void setActionBarTitle(String name) {
        // Attachments with a null or empty name show the fixed "Parts Catalog" title instead.
        if(name != null && !name.isEmpty())
            text_actionbar_title.setText(name);
        else
            text_actionbar_title.setText("Parts Catalog");
    }
}
