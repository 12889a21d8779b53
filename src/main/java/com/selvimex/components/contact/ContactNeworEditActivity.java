/*
 * Hosts ContactNeworEditFragment, given the launching intent's extras, under a custom action bar
 * with a localized title and a close button. The activity publishes itself through a static handle
 * so the fragment can read its fields. Closing and pressing back both return RESULT_OK with
 * responseBusinessEntityContact as JSON under the key "business_entity_conact"; while that field
 * is null, Gson writes the text "null". Portrait orientation is forced on each resume when the
 * access control feature is included.
 */
package com.selvimex.components.contact;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import models.UserSessionInfo;

public class ContactNeworEditActivity extends AppCompatActivity
{

    public boolean IS_IN_NEW_MODE = false, IS_IN_EDIT_MODE = false;
    /**
     * Static handle to the latest created instance, cleared when that instance is destroyed. getInstance() returns it, and the fragment can
     * reach the activity through it.
     */
    public static ContactNeworEditActivity activity;
    Button btnClose;
    TextView txtTitle;
    public Typeface typeFace;
    public UserSessionInfo userInfo;
    public BusinessEntity businessEntity;
    /**
     * Sent back to the caller as JSON on close or back; stays null if nothing is assigned to it.
     */
    public BusinessEntityContact responseBusinessEntityContact = null;

    public static ContactNeworEditActivity getInstance()
    {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate, which rebuilds a restored fragment that reads
        // getInstance() when it is constructed, and before the getInstance() calls below.
        activity = this;
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the branded theme is in place when the layout inflates.
        setAppTheme();
        this.setContentView(R.layout.activity_new_or_edit_contact);
        userInfo = CommonUtilities.getInstance().getUserSessionInfo(getInstance());
        typeFace=Typeface.createFromAsset(getInstance().getAssets(),"fonts/ccmize.ttf");
        ActionBar actionBar = getInstance().getSupportActionBar();
        // The close button and title are found inside this custom view, so it must be set before
        // those lookups.
        actionBar.setCustomView(R.layout.contact_actionbar_layout);
        btnClose = (Button) actionBar.getCustomView().findViewById(R.id.btnCloseIcon);
        btnClose.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        txtTitle = (TextView) actionBar.getCustomView().findViewById(R.id.TitleTxt);
        txtTitle.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),
                R.string.Locale_Label_Contact, R.string.Contact));
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        // Setting only DISPLAY_SHOW_CUSTOM turns off the other display options, so the standard
        // title and home button are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Gives the same result as onBackPressed, so the caller gets the contact however the
        // screen closes.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("business_entity_conact", new Gson().toJson(responseBusinessEntityContact));
                intent.putExtras(bundle);
                getInstance().setResult(RESULT_OK, intent);
                finish();
            }
        });

        NavigationHandler.getInstance().navigateToFragment(R.id.contact_edit,
                getSupportFragmentManager(), getSupportFragmentManager()
                        .beginTransaction(), new ContactNeworEditFragment(), getIntent().getExtras());

    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the handle still points here, since a newer instance may have replaced
        // it before this one is destroyed.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the lock applies when returning to the screen as well as on
        // first show.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("business_entity_conact", new Gson().toJson(responseBusinessEntityContact));
        intent.putExtras(bundle);
        getInstance().setResult(RESULT_OK, intent);
        finish();
    }
}
