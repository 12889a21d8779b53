/*
 * Shows a list of inbox entries read from JSON and hands the tapped entry's itemSrc and itemName
 * back to the caller as a RESULT_OK result. onCreate applies branding, builds a custom action bar
 * and then picks the entries. Customers get every entry from myitems.json. Other users get
 * inboxitems.json filtered through checkACL, which maps each itemSrc to inbox keys checked through
 * ActionsHelper, AccessContoller or SyncHandler metadata. When the navigation helper reports
 * elastic data, entries come from its SmartBlox array instead of the named asset. The filtered
 * list feeds both the adapter and the click handler, so list positions line up with entries.
 */
package com.selvimex.channelconnect.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.adapters.InboxItemsAdapter;
import com.selvimex.common.AccessContoller;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.syncengine.SyncHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxActivity extends AppCompatActivity implements Constants, Access_Control_Key_Constants{
    Typeface typeFace;
    public Typeface typeface_images;
    public ImageView txtActionBarImage, txtActionBar_appicon;
    public TextView txtActionBarTitleView;
    private MyDataBaseHelper mydbhelper;

    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    public MZBrandCommon branding = null;

    private String prevSBName = null;
    private String prevSBSrc = null;
    public static final int INBOX_REQUESTCODE = 234;
    public static final String INBOX_COUNT_ATTR = "_InboxCount";

    public static Button button_login;
    public static TextView text_actionbar_title;
    public static TextView text_back_arrow_img;

    private ListView sbListView = null;
    ArrayList<Map<String, String>> sbListAll;
    /**
     * Entries that passed checkACL, or the very same list instance as sbListAll for customers; the
     * adapter and the click listener both index into it.
     */
    ArrayList<Map<String, String>> sbListAllowed;
    ResultAttribute[] resultAttr;
    InboxItemsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the chosen theme applies to the inflated layout; it also
        // styles the support action bar that createActionBar customizes next.
        setAppTheme();
        getSupportActionBar().setHomeButtonEnabled(false);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.inbox_layout);
        // Loaded before createActionBar because the back arrow glyph is drawn with this typeface;
        // swapping the two calls would leave the arrow without it.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        createActionBar();
        prevSBName = getIntent().getStringExtra("CURRENT_SB_NAME");
        prevSBSrc = getIntent().getStringExtra("CURRENT_SB_SRC");
        sbListView = (ListView)findViewById(R.id.inbox_sb_listview);

        UserSessionInfo info = CommonUtilities.getInstance().getUserSessionInfo(this);
        // Any null along the session, business entity or type code chain falls to the filtered
        // branch; the comparison ignores case, so "Customer" also matches.
        if(info!=null && info.getBusinessEntity()!=null &&
                info.getBusinessEntity().getTypeCode()!=null &&
                info.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")){
            sbListAll = loadAllSBListFromJSON("myitems.json");
            sbListAllowed = sbListAll;
        }else{
            sbListAll = loadAllSBListFromJSON("inboxitems.json");

            // For non-customers the result may be null, when the load failed or was empty, or an
            // empty list when no entry is permitted.
            sbListAllowed = getAllowedList(sbListAll);
        }

        // Created here and handed to the adapter.
        mydbhelper = new MyDataBaseHelper(this);

        adapter = new InboxItemsAdapter(this,  sbListAllowed,mydbhelper, typeFace);
        sbListView.setAdapter(adapter);
        sbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position maps straight into sbListAllowed because that exact list backs the
                // adapter.
                handleInboxClickForSB(sbListAllowed.get(position));
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so portrait is forced again whenever the activity returns to
        // the foreground with the feature included.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Cleared each time this screen is shown, marking that the current navigation did not come
        // from the global inbox.
        CommonUtilities.getInstance().isFromGlobalInbox = false;
    }

    private void handleInboxClickForSB(Map<String, String> map) {
        // Keys match those written by loadAllSBListFromJSON.
        launchSeletedOptionInSB(map.get("itemSrc"), map.get("itemName"));
    }

    /**
     * Passes the choice back through setResult before finish, so the caller's onActivityResult
     * sees RESULT_OK with SELECTED_INBOX_SRC and SELECTED_INBOX_NAME; the transition is overridden
     * after finish to play the reverse slide.
     */
    public void launchSeletedOptionInSB(String selectedSBSrc, String selectedSBName){
        Intent intent = new Intent();
        intent.putExtra("SELECTED_INBOX_SRC", selectedSBSrc);
        intent.putExtra("SELECTED_INBOX_NAME", selectedSBName);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Returns null for null or empty input; otherwise a new list, possibly empty, that keeps in
     * original order each entry having an itemSrc key that checkACL allows. Example: entries
     * SB_SUPPORT and SB_FORMS with only INBOX-PRD_SPRT enabled yield a one-item list holding
     * SB_SUPPORT.
     */
    private ArrayList<Map<String, String>> getAllowedList(ArrayList<Map<String, String>> allSBListWithNameSrcCombo){
        ArrayList<Map<String, String>> allowedSBList = null;
        if(allSBListWithNameSrcCombo!=null && allSBListWithNameSrcCombo.size()>0){
            allowedSBList = new ArrayList<Map<String, String>>();
            for(int i=0;i<allSBListWithNameSrcCombo.size(); i++){
                if(allSBListWithNameSrcCombo.get(i).containsKey("itemSrc")){
                    if(checkACL(allSBListWithNameSrcCombo.get(i).get("itemSrc"))){
                        allowedSBList.add(allSBListWithNameSrcCombo.get(i));
                    }
                }
            }

        }else{
            allowedSBList = null;
        }
        return allowedSBList;
    }

    /**
     * Matches itemSrc ignoring case against the known sources; any unmatched value returns false.
     * itemSrc must be non-null since equalsIgnoreCase is called on it. Registration is allowed if
     * either of its two inbox keys is enabled.
     */
    private boolean checkACL(String itemSrc) {

        boolean isAllowed = false;
        if (itemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            if (ActionsHelper.getInstance().
                    isInboxEnabled(this, "INBOX-REGN") || ActionsHelper.getInstance().
                    isInboxEnabled(this, "INBOX-REGN-TECH")
            ) {
                isAllowed = true;
            }
        } else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {
            if (ActionsHelper.getInstance().
                    isInboxEnabled(this, "INBOX-PRD_SPRT")
            ) {
                isAllowed = true;
            }

        } else if (itemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            if (ActionsHelper.getInstance().
                    isInboxEnabled(this, "INBOX-PARTS_SPRT")
            ) {
                isAllowed = true;
            }
        } else if (itemSrc.equalsIgnoreCase("SB_FORMS")) {
            if (ActionsHelper.getInstance().
                    isInboxEnabled(this, "INBOX-PDI")
            ) {
                isAllowed = true;
            }
        } else if (itemSrc.equalsIgnoreCase("SB_INSPECTION")) {
            if (ActionsHelper.getInstance().
                    isInboxEnabled(this, "INBOX-INSP")
            ) {
                isAllowed = true;
            }

        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            if (ActionsHelper.getInstance().
                    isInboxEnabled(this, "INBOX-SRVCPLAN")
            ) {
                isAllowed = true;
            }
        }else if (itemSrc.equalsIgnoreCase("SB_PARTS_ORDER")) {
            // When Utils matches the client named here, access comes from AccessContoller.checkACL
            // on the item source instead of an inbox key.
            if(Utils.getInstance().isAClient("Bluestar")){
                if (AccessContoller.getInstance().checkACL(this, "SB_PARTS_ORDER")) {
                    isAllowed = true;
                }
            }else{
                if (ActionsHelper.getInstance().
                        isInboxEnabled(this, "INBOX-PRTSODR")
                ) {
                    isAllowed = true;
                }
            }
        }
        else if (itemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            // The first key that has client metadata decides alone: if INBOX-SO metadata exists
            // but that inbox is disabled, the result is false even when INBOX-SO-VNDR is enabled.
            if(SyncHandler.getInstance().getSBClientMetaData(this, "INBOX-SO")!=null){
                if (ActionsHelper.getInstance().
                        isInboxEnabled(this, "INBOX-SO")
                ) {
                    isAllowed = true;
                }
            }else if(SyncHandler.getInstance().getSBClientMetaData(this, "INBOX-SO-TECHQUEUE")!=null){
                if (ActionsHelper.getInstance().
                        isInboxEnabled(this, "INBOX-SO-TECHQUEUE")
                ) {
                    isAllowed = true;
                }
            } else if(SyncHandler.getInstance().getSBClientMetaData(this, "INBOX-SO-VNDR")!=null){
                if (ActionsHelper.getInstance().
                        isInboxEnabled(this, "INBOX-SO-VNDR")
                ) {
                    isAllowed = true;
                }
            }
        } else if (itemSrc.equalsIgnoreCase("SB_RETURNS")) {
            if(Utils.getInstance().isAClient("Bluestar")){
                if (AccessContoller.getInstance().checkACL(this, "SB_RETURNS")) {
                    isAllowed = true;
                }
            }else{
                if (ActionsHelper.getInstance().
                        isInboxEnabled(this, "INBOX-RMA")
                ) {
                    isAllowed = true;
                }
            }

        } else if (itemSrc.equalsIgnoreCase("SB_WARRANTY")) {

            // Same first-match rule as service orders: INBOX-DISTRIBUTOR-CLMS is consulted only
            // when INBOX-CLMS has no client metadata.
            if(SyncHandler.getInstance().getSBClientMetaData(this, "INBOX-CLMS")!=null){
                if (ActionsHelper.getInstance().
                        isInboxEnabled(this, "INBOX-CLMS")
                ) {
                    isAllowed = true;
                }
            }else if(SyncHandler.getInstance().getSBClientMetaData(this, "INBOX-DISTRIBUTOR-CLMS")!=null){
                if (ActionsHelper.getInstance().
                        isInboxEnabled(this, "INBOX-DISTRIBUTOR-CLMS")
                ) {
                    isAllowed = true;
                }
            }
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
            if (ActionsHelper.getInstance().
                    isInboxEnabled(this, "INBOX-SOQUOTE")
            ) {
                isAllowed = true;
            }
        }

        return isAllowed;
    }


    private JSONObject sbNamesJson = null;
    /**
     * Returns one map per array element with itemName and itemSrc. Returns null when the array is
     * empty or when any JSON error occurs, so one element missing either key discards the whole
     * list rather than just that element.
     */
    private ArrayList<Map<String, String>> loadAllSBListFromJSON(String fileName){
        ArrayList<Map<String, String>> allSBListWithNameSrcCombo = new ArrayList<Map<String, String>>();
        Map<String, String> sbMap = new HashMap<String, String>();

        JSONObject sbNamesJson;
        JSONArray sbArray = null;
        String mSBNamesJsonStr = null;
        try
        {
            // On the elastic path fileName is ignored, so customers and others start from the same
            // SmartBlox list; others are still filtered afterwards.
            if(NavigationMenuHelper.getInstance().isNavDataFromElastic() && NavigationMenuHelper.getInstance().ElasticNavData!=null) {
                mSBNamesJsonStr = NavigationMenuHelper.getInstance().ElasticNavData;
                JSONObject session = new JSONObject(mSBNamesJsonStr);
                sbArray = session.getJSONArray("SmartBlox");
            }else{
                // Asset text is read through the ChannelConnectActivity instance, and entries sit
                // under the inboxItems key.
                mSBNamesJsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), fileName);

                sbNamesJson = new JSONObject(mSBNamesJsonStr);
                sbArray = sbNamesJson.getJSONArray("inboxItems");
            }

            if(sbArray!=null && sbArray.length()>0)
            {
                for(int i =0; i<sbArray.length();i++)
                {
                    Map<String, String> sbMap1 = new HashMap<String, String>();
                    // Each element is turned back into text and parsed again as an object, so a
                    // non-object element throws JSONException and nulls the result.
                    String sbObj = sbArray.get(i).toString();
                    JSONObject jsonObj = new JSONObject(sbObj);
                    sbMap1.put("itemName", jsonObj.getString("itemName"));
                    sbMap1.put("itemSrc", jsonObj.getString("itemSrc"));
                    allSBListWithNameSrcCombo.add(sbMap1);
                }
            }
            else
            {
                allSBListWithNameSrcCombo = null;
            }
        }  catch (JSONException e)
        {
            e.printStackTrace();
            allSBListWithNameSrcCombo = null;
        }
        return allSBListWithNameSrcCombo;
    }

    /**
     * Without branding the blue theme is used. With branding, an unparsable nav bar or font color
     * throws IllegalArgumentException, which is logged and leaves the action bar unbranded.
     */
    private void setAppTheme() {
        branding = getMZBranding();
        int color;
        if (branding != null) {
            try {
                setTheme(R.style.BaseActionBarTheme);
                color = Color.parseColor(branding.getNavBarColor());
                // parsed only to reject an invalid font color
                int colorFont = Color.parseColor(branding.getFontColor());
                ColorDrawable colorDrawable = new ColorDrawable(color);
                // With this feature included, setTheme has already run but the nav bar color is
                // not applied and CXBranding does not set the theme.
                if(!AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")){
                    getSupportActionBar().setBackgroundDrawable(colorDrawable);
                    CXBranding.getInstance().setAppTheme(this, R.style.BaseActionBarTheme);
                }
            } catch (IllegalArgumentException e) {
                Log.e(ChannelConnectActivity.class + "", "no valid colors " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
        }
    }

    /**
     * Loads brand.properties from assets into the shared branding manager. A missing file returns
     * null, which makes setAppTheme fall back to the blue theme. Other IO errors are only logged,
     * and the properties are still requested from the manager. The cast to T is unchecked.
     */
    public <T extends MZBrandCommon> T getMZBranding(){
        brandManager = BrandingFactory.getBrandingManager(); // get the instance

        final AssetManager assets = getAssets();
        try (InputStream inputStream = assets.open("brand.properties")) {
            brandManager.init(inputStream);
        } catch (final FileNotFoundException e) {
            return null; // there is no branding file
        } catch (IOException e) {
            e.printStackTrace();
        }

        return brandManager.getBrandingProperties(MZBrandCommon.class.getName());
    }

    /**
     * Replaces the default title and home views with a custom layout whose title text comes from
     * LocalizationHelper with the inbox string resources. The back arrow finishes with the same
     * reverse slide as the back key. The views are kept in static fields, so they always refer to
     * the most recently created action bar.
     */
    protected androidx.appcompat.app.ActionBar createActionBar() {
        androidx.appcompat.app.ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View v = mInflater.inflate(R.layout.profile_actionbar_custom, null);
        text_actionbar_title = (TextView) v.findViewById(R.id.text_new_reg_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.LABEL_INBOX),getResources().getString(R.string.Inbox)));
        text_back_arrow_img = (TextView) v.findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarTitleColor(this ,text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this ,text_back_arrow_img);
        CXBranding.getInstance().setActionBarColor(this ,v);
        actionbar.setCustomView(v);
        actionbar.setDisplayShowCustomEnabled(true);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        return actionbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
        if (title != null) {
            if (branding != null) {
                    if (branding.getNavBarTitleColor() != null &&
                            !branding.getNavBarTitleColor().equals("")) {
                        txtActionBarTitleView.setTextColor(Color.parseColor(branding.getNavBarTitleColor()));
                    }
            }
            txtActionBarTitleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Adds the reverse slide to match the slide-in played in onCreate.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
