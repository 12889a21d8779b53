/*
 * Hosts the entity-activity screens, picking one fragment from the launching intent's extras and
 * supplying the shared action bar, menu icons, date formatting and error dialogs. onCreate keeps
 * itself in a static field so that fragments and EmailTemplatesActivity can reach it through
 * getInstance(). ACTIVITY_TYPE_MODE ("new" or "view", case-insensitive) and ACTIVITY_TYPE_NAME
 * (exact, lower-case labels) choose the fragment. Without them, IS_FROM_INBOX leads to search
 * results. With neither, the screen closes at once. Every fragment goes into
 * content_frame_entity_activity through NavigationHandler, with the intent's bundle passed along
 * as its arguments.
 */
package com.selvimex.entityactivity.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.entityactivity.fragments.EAAttachmentsFragment;
import com.selvimex.entityactivity.fragments.EANewAttachmentsFragment;
import com.selvimex.entityactivity.fragments.EANewCallFragment;
import com.selvimex.entityactivity.fragments.EANewCommentsFragment;
import com.selvimex.entityactivity.fragments.EANewEmailFragment;
import com.selvimex.entityactivity.fragments.EANewTextFragment;
import com.selvimex.entityactivity.fragments.EAPrintFragment;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.entityactivity.fragments.EAViewCallFragment;
import com.selvimex.entityactivity.fragments.EAViewEmailFragment;
import com.selvimex.entityactivity.fragments.EAViewTextFragment;
import com.selvimex.entityactivity.fragments.EntityActivityResolutionFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EntityActivity extends AppCompatActivity{
    /**
     * Holds the most recently created instance so other screens can reach its assets and dialogs;
     * it is overwritten by each new onCreate and cleared when that instance is destroyed.
     */
    static EntityActivity entityActivity;
    Typeface typeface;
    public TextView text_actionbar_title, txt_actionbar_filter_icon, text_back_arrow_img, txt_filter_icon, txt_attachment_icon;
    public List entityActivityItemsList;
    /**
     * Set once in onCreate and read only by retrieveWorkQueEntity to widen who may assign.
     */
    private boolean isBlueStarClient = false;
    public static EntityActivity getInstance() {
        return entityActivity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else because the font load below reads its assets back through
        // getInstance().
        entityActivity = this;
        super.onCreate(savedInstanceState);
        setAppTheme();

        setContentView(R.layout.activity_entity);
        typeface = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        isBlueStarClient = Utils.getInstance().isAClient("bluestar");
        View mCustomView = mInflater.inflate(R.layout.actionbar_entity_activity_layout, null);

        text_actionbar_title = mCustomView.findViewById(R.id.txt_title);

        txt_actionbar_filter_icon = mCustomView.findViewById(R.id.txt_actionbar_filter_icon);

        text_back_arrow_img = mCustomView.findViewById(R.id.text_cross_Image);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setTypeface(typeface);
        txt_actionbar_filter_icon.setTypeface(typeface);

        CXBranding.getInstance().setActionBarBackArrowColor(EntityActivity.this,text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(EntityActivity.this,text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(EntityActivity.this,txt_actionbar_filter_icon);
        CXBranding.getInstance().setActionBarColor(EntityActivity.this,mCustomView);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        Bundle bundle = getIntent().getExtras();

        txt_actionbar_filter_icon.setVisibility(View.GONE);

        // ACTIVITY_TYPE_MODE is compared ignoring case, but the switch labels below match
        // ACTIVITY_TYPE_NAME exactly, so "Email" shows no fragment and leaves the frame empty.
        if(bundle != null && bundle.getString("ACTIVITY_TYPE_NAME")!=null && bundle.getString("ACTIVITY_TYPE_MODE") != null){
            if(bundle.getString("ACTIVITY_TYPE_MODE").equalsIgnoreCase("new")){
                // Attachment, video, expert help and media gallery all share the same fragment in
                // new mode.
                switch(bundle.getString("ACTIVITY_TYPE_NAME")){
                    case "email":
                        moveToFragment(new EANewEmailFragment(),bundle);
                        break;
                    case "call":
                        moveToFragment(new EANewCallFragment(),bundle);
                        break;
                    case "attachment":
                        moveToFragment(new EANewAttachmentsFragment(),bundle);
                        break;
                    case "video":
                        moveToFragment(new EANewAttachmentsFragment(),bundle);
                        break;
                    case "expert help":
                        moveToFragment(new EANewAttachmentsFragment(),bundle);
                        break;
                    case "media gallery":
                        moveToFragment(new EANewAttachmentsFragment(),bundle);
                        break;
                    case "comment":
                        moveToFragment(new EANewCommentsFragment(),bundle);
                        break;
                    case "text":
                        moveToFragment(new EANewTextFragment(),bundle);
                        break;
                    case "assign":
                        // Assigning does not always open a fragment: retrieveWorkQueEntity first
                        // checks the user's group.
                        retrieveWorkQueEntity();
                        break;
                    case "resolution":
                        moveToFragment(new EntityActivityResolutionFragment(),bundle);
                        break;
                }

            } else if(bundle.getString("ACTIVITY_TYPE_MODE").equalsIgnoreCase("view")){
                switch(bundle.getString("ACTIVITY_TYPE_NAME")){
                    case "email":
                        moveToFragment(new EAViewEmailFragment(),bundle);
                        break;
                    case "call":

                        moveToFragment(new EAViewCallFragment(),bundle);
                        break;
                    case "attachment":
                        // The three attachment-like kinds share EAAttachmentsFragment and are told
                        // apart by the "Tittle" entry, added to the same bundle that the fragment
                        // receives.
                        if (bundle.getString("ACTIVITY_TYPE_NAME").equalsIgnoreCase("attachment")) {
                            bundle.putString("Tittle", "attachment");
                            moveToFragment(new EAAttachmentsFragment(), bundle);

                        }
                        break;
                    case "video":

                        break;
                    case "expert help":
                        if (bundle.getString("ACTIVITY_TYPE_NAME").equalsIgnoreCase("expert help")) {
                            bundle.putString("Tittle", "expert help");
                            moveToFragment(new EAAttachmentsFragment(), bundle);
                        }
                        break;
                    case "media gallery":
                        if (bundle.getString("ACTIVITY_TYPE_NAME").equalsIgnoreCase("media gallery")) {
                            bundle.putString("Tittle", "media gallery");
                            moveToFragment(new EAAttachmentsFragment(), bundle);
                        }
                        break;
                    case "comment":
                        // Viewing comments reuses the fragment used for creating them.
                        moveToFragment(new EANewCommentsFragment(),bundle);
                        break;
                    case "text":
                        moveToFragment(new EAViewTextFragment(),bundle);
                        break;
                    case "print":
                        moveToFragment(new EAPrintFragment(),bundle);
                        break;
                    case "assign":
                        moveToFragment(new EAViewAssignFragment(),bundle);
                        break;
                    case "resolution":
                        moveToFragment(new EntityActivityResolutionFragment(),bundle);
                        break;
                }
            }
        }else if(bundle != null && bundle.containsKey("IS_FROM_INBOX")){
            moveToFragment(new EASearchResultFragment(),bundle);
        }
        else{
            // finish() does not stop this method, so the title step below still runs, guarded by
            // its null check.
            this.finish();
        }

        // The title comes from the intent and overrides nothing else; without a "title" extra the
        // bar's title view keeps its layout text.
        if (bundle != null && bundle.getString("title") != null) {
            text_actionbar_title.setText(bundle.getString("title"));
        }
    }

    private void setAppTheme(){
        CXBranding.getInstance().setAppTheme(EntityActivity.this,R.style.BlueActionBarTheme);
    }

    /**
     * Opens the new-assign fragment if the user's group is "company", or if this is the bluestar
     * client, the group is "dealer" and the entity type is "ProductRegistration". Any other
     * non-null group gets a "Not Allowed" dialog whose ok button closes the screen. A null group
     * does nothing, so the frame stays empty.
     */
    private void retrieveWorkQueEntity() {

        String group = CommonUtilities.getInstance().getGroupName(EntityActivity.this);
        if (group != null) {
            // Short-circuit evaluation means the entityType extra is read only for a bluestar
            // dealer.
            if (group.equalsIgnoreCase("company") || (isBlueStarClient && group.equalsIgnoreCase("dealer")
                    && getIntent().getExtras().get("entityType").equals("ProductRegistration"))) {
                moveToFragment(new EANewAssignFragment(), getIntent().getExtras());

            } else {
                CommonUtilities.getInstance().showDialog(EntityActivity.this, null, "info", "Not Allowed", "ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EntityActivity.this.finish();
                    }
                });

            }
        }

    }
    /**
     * Both overloads start a fresh transaction and let NavigationHandler place the fragment in the
     * content frame. Any exception is only printed, so on failure the current screen stays as it
     * was.
     */
    public void moveToFragment(Fragment fragment){
        try{
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_entity_activity,   getSupportFragmentManager(),
                    fragmentTransaction, fragment);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void moveToFragment(Fragment fragment,Bundle bundle){
        try{
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_entity_activity,   getSupportFragmentManager(),
                    fragmentTransaction, fragment,bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Turns a month-day-year string into day, short month name and two-digit year. For example,
     * "03-15-2024" becomes "15 Mar 24", with the month name in the default locale. An unparseable
     * string returns null.
     */
    public String  getDateFormat(String date){
        Date dt =null;
        // The parser is lenient by default, so out-of-range fields roll over: "13-01-2024" parses
        // as January 1, 2025 and is shown as "01 Jan 25".
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        String str = null;
        try {
            dt = sdf.parse(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yy");
            str = sdf2.format(dt);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.entity_activity_menu, menu);
        final MenuItem filterIcon = menu.findItem(R.id.filter_icon_item);
        final MenuItem attachmentIcon = menu.findItem(R.id.attachment_icon_item);
        View viewFilter = filterIcon.getActionView();
        View viewAttachment = attachmentIcon.getActionView();
        txt_filter_icon = viewFilter.findViewById(R.id.txt_filter_icon);
        txt_attachment_icon = viewAttachment.findViewById(R.id.txt_filter_icon);
        txt_filter_icon.setTypeface(typeface);
        txt_attachment_icon.setTypeface(typeface);
        txt_filter_icon.setVisibility(View.GONE);
        txt_attachment_icon.setVisibility(View.GONE);
        CXBranding.getInstance().setActionBarBackArrowColor(EntityActivity.this,txt_filter_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(EntityActivity.this,txt_attachment_icon);
        return true;
    }



    /**
     * Shows every app message from a failed response in one info dialog. A null response, a null
     * message list or an empty one shows nothing.
     */
    public void handleFailureData(ResponseMeta responseMeta) {
        try {
            if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String appMsg = "";
                // Each short description is followed by a newline, so messages "A" and "B" become
                // "A\nB\n", trailing newline included.
                for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                    appMsg += responseMeta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                // The dialog is shown on the static instance, not on this object.
                CommonUtilities.getInstance().showDialog(EntityActivity.getInstance(), null, EntityActivity.getInstance()
                        .getString(R.string.PF_INFO), appMsg, EntityActivity.getInstance().getString(R.string.PF_OK));
            }
        } catch (JsonSyntaxException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // With at most one back-stack entry, the whole screen is closed instead of stepping back
        // to an empty frame; super.onBackPressed still runs afterwards in both cases.
        if(getSupportFragmentManager().getBackStackEntryCount()<=1){
            this.finish();
        }

        super.onBackPressed();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegating to super lets the fragment framework forward results to fragments that
        // started activities for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when this is still the stored instance, so destroying an older screen does
        // not wipe the reference to a newer one.
        if (entityActivity == this) {
            entityActivity = null;
        }
        super.onDestroy();
    }
}
