/*
 * Hosts the gallery screens as fragments in R.id.gallery_content_frame under a custom action bar.
 * onCreate builds that bar and picks the first fragment from the GALLERY_KEY_SCREEN extra. The
 * cross button and onBackPressed share one rule: if the related items fragment is visible (or, for
 * back, an edit is in progress), they step back within the activity; otherwise they close it with
 * a slide-out animation. Results returned for request code 8742 are passed on to this activity's
 * caller. The static instance is set in onCreate and cleared in onDestroy, and getInstance returns
 * it.
 */
package com.selvimex.androidutils.gallery;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class GalleryImagesActivty extends AppCompatActivity {
    private static GalleryImagesActivty instance;
    public static TextView txt_no_of_notifications;
    public TextView text_title, text_search_Image, text_cross_img;
    public TextView txt_related_gallery;
    public TextView txt_all_gallery;
    public EditText et_search_filter;

    public LinearLayout ll_filter_layout;
    public Typeface typeFace;
    /**
     * Read only in onBackPressed, which resets it to false after popping the back stack.
     */
    public boolean isFromEdit;

    Toolbar toolbar;

    public static GalleryImagesActivty getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the slide-in entrance animation. Closing uses the reverse pair of animations.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.gallery_images_activty_layout);
        instance = this;
        typeFace = Typeface.createFromAsset(getAssets(),
                "fonts/ccmize.ttf");
        toolbar = (Toolbar) findViewById(R.id.gallery_toolbar);
        CXBranding.getInstance().setActionBarColor(this, toolbar);
        ll_filter_layout = (LinearLayout) findViewById(R.id.ll_filter_layout);
        txt_related_gallery = (TextView) findViewById(R.id.txt_related_gallery);
        txt_all_gallery = (TextView) findViewById(R.id.txt_all_gallery);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // The default title and home controls are turned off so that only the inflated custom view
        // shows in the bar.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // The view is inflated without a parent, so its size comes from the MATCH_PARENT layout
        // params passed to setCustomView below.
        final View mCustomView = mInflater.inflate(
                R.layout.actionbar_gallery_activity_layout, null);
        text_title = (TextView) mCustomView.findViewById(R.id.txt_title);
        text_search_Image = (TextView) mCustomView.findViewById(R.id.text_search_Image);
        text_title.setText("Gallery");
        text_cross_img = (TextView) mCustomView
                .findViewById(R.id.text_cross_Image);
        et_search_filter = (EditText) mCustomView
                .findViewById(R.id.et_search_filter);
        // The search field starts hidden.
        et_search_filter.setVisibility(View.GONE);
        text_cross_img.setText(R.string.icon_cross);
        text_search_Image.setTypeface(typeFace);
        text_cross_img.setTypeface(typeFace);

        text_cross_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is found by its tag string. When it is visible, back handling pops
                // it; otherwise the activity finishes.
                if (getSupportFragmentManager().findFragmentByTag("com.selvimex.androidutils.gallery.RelatedItemsFragment") != null &&
                        getSupportFragmentManager().findFragmentByTag("com.selvimex.androidutils.gallery.RelatedItemsFragment").isVisible()) {
                    onBackPressed();

                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

                }
            }
        });
        CXBranding.getInstance().setActionBarTitleColor(this, text_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_cross_img);
        CXBranding.getInstance().setActionBarColor(this, mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));

        Bundle extras = getIntent().getExtras();
        // The screen value is compared ignoring case against whole strings. For example,
        // "gallery_list_screen_new" picks GalleryImageListFragmentNew, not the plain list. An
        // unknown value adds no fragment.
        if (extras != null && extras.getString("GALLERY_KEY_SCREEN") != null) {
            String galleryActivityNavScreen = extras.getString("GALLERY_KEY_SCREEN");

            if (galleryActivityNavScreen.equalsIgnoreCase("GALLERY_DETAILS_SCREEN")) {
                moveToFragment(new GalleryImageDetailsFragment(), extras);
            } else if (galleryActivityNavScreen.equalsIgnoreCase("GALLERY_LIST_SCREEN")) {
                moveToFragment(new GalleryImageListFragment(), extras);
            } else if (galleryActivityNavScreen.equalsIgnoreCase("GALLERY_LIST_SCREEN_NEW")) {
                moveToFragment(new GalleryImageListFragmentNew(), extras);
            }
        } else {
            // With no extras or no screen key, the list fragment is shown and receives the extras
            // as they are, possibly null.
            moveToFragment(new GalleryImageListFragment(), extras);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * The transaction is created here and handed to NavigationHandler together with the container
     * id. Any exception is only printed.
     */
    public void moveToFragment(Fragment fragment, Bundle bundle) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();

            FragmentTransaction fTransc = getSupportFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.gallery_content_frame,
                    getSupportFragmentManager(), fTransc, fragment, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setAppTheme() {

        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    private void handleServiceFailure(ResponseMeta result) {
        if (result != null && result.getAppMessages() != null && result.getAppMessages().size() > 0) {
            // Joins every short description, each followed by a newline. For example, the messages
            // "A" and "B" give "A\nB\n".
            String message = "";
            for (int i = 0; i < result.getAppMessages().size(); i++) {
                message += result.getAppMessages().get(i).getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(this, null, "Info", message, "Ok");
        }
    }

    // Pops the back stack while editing or when the related items screen is shown; otherwise closes the gallery
    @Override
    public void onBackPressed() {
        if (isFromEdit || ((getSupportFragmentManager().findFragmentByTag("com.selvimex.androidutils.gallery.RelatedItemsFragment") != null) &&
                (getSupportFragmentManager().findFragmentByTag("com.selvimex.androidutils.gallery.RelatedItemsFragment").isVisible()))) {
            // The default back handling pops the fragment back stack. The flag is cleared
            // afterwards, so the next back press closes the activity unless the related items
            // fragment is still visible.
            super.onBackPressed();
            isFromEdit = false;

        } else {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8742 with RESULT_OK is handled; other results are ignored. The child's
        // extras, if any, are copied, and the activity finishes with RESULT_OK even when data is
        // null.
        if (requestCode == 8742 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            if ((data != null && data.getExtras() != null))
                intent.putExtras(data.getExtras());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
