package com.selvimex.channelconnect.activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.cxcloudconfig.UpdateAppDetails;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.service.ServiceSpecs;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.support.common.SupportSpecs;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelConnectActivity extends AppCompatActivity implements Constants, PushNotificationConstants {

    public LinearLayout ll_dots;

    public static boolean isTrimbleLoginbtnPressed = false;

    /**
     * Picks the module to open from runId, compared without regard to case, so runId must not be
     * null. A runId that matches no branch opens nothing. recordId, when given, is the entity or
     * inspection to open directly.
     */
    private void launchNewForSelectedSB(String runId, String sbSrc, String mSelectedItemName, String recordId) {
        // Only this branch and SB_SERVICE_PLAN forward sbSrc. The service quote and order branches
        // ignore it.
        if (runId.equalsIgnoreCase("SB_REGISTRATION")) {
            RegistrationSpecs.getInstance().initRegistrationSpecs(sbSrc, ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList);
        } else if (runId.equalsIgnoreCase("SB_SUPPORT")) {
            SupportSpecs.getInstance().initSupportSpecs(sbSrc, ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, recordId);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Support";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem(
                    "SB_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

        } else if (runId.equalsIgnoreCase("SB_SERVICE")) {
            // nothing is opened for the plain service block
        } else if (runId.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Quote";
            Bundle mDataBundle = new Bundle();
            mDataBundle.putString("SELECTED_ENTITY_ID", recordId);
            ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Quote", mDataBundle);
        } else if (runId.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Order";
            Bundle mDataBundle = new Bundle();
            mDataBundle.putString("SELECTED_ENTITY_ID", recordId);
            ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Order", mDataBundle);
        } else if (runId.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            ServicePlanSpecs.getServicePlanSpecsInstance().initServicePlanSpecs(sbSrc, ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList);
        } else if (runId.equalsIgnoreCase("SB_FORMS")) {
            NavigationMenuHelper.getInstance().mSelectedItemName = "PDI";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem(
                    "SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);
            // A null recordId starts the inspection flow from sbSrc. A non-null one opens that
            // inspection through a "SEARCH" launch that carries the id in the bundle.
            if (recordId == null) {
                InspectionSpecs.getInstance().initInspectionSpecs(sbSrc, ChannelConnectActivity.getInstance(),
                        R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList, recordId, "SB_FORMS");
            } else {
                Bundle mDataBundle = new Bundle();
                // Marks the inspection as opened from a record, not from the forms menu.
                mDataBundle.putBoolean("IS_IT_FROM_SERVICE_SB", true);
                mDataBundle.putString("INSPECTION_ID", recordId);
                InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",
                        this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        mDataBundle, runId);

                // Replaces the "PDI" name set above with the caller's item name, so the drawer
                // highlights the entry the user came from.
                NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;
                updateLeftNavDrawerAdapter();
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);
            }
        }else if (runId.equalsIgnoreCase("SB_INSPECTION")) {
            // Mirrors the SB_FORMS branch, but uses the "INSPECTION" name and the SB_INSPECTION
            // key.
            NavigationMenuHelper.getInstance().mSelectedItemName = "INSPECTION";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem(
                    "SB_INSPECTION", NavigationMenuHelper.getInstance().mSelectedItemName);
            if (recordId == null) {
                InspectionSpecs.getInstance().initInspectionSpecs(sbSrc, ChannelConnectActivity.getInstance(),
                        R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList, recordId, "SB_INSPECTION");
            } else {
                Bundle mDataBundle = new Bundle();
                mDataBundle.putBoolean("IS_IT_FROM_SERVICE_SB", true);
                mDataBundle.putString("INSPECTION_ID", recordId);
                InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",
                        this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        mDataBundle, runId);

                // As in SB_FORMS, the caller's item name replaces the default one after the record
                // is opened.
                NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;
                updateLeftNavDrawerAdapter();
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_INSPECTION", NavigationMenuHelper.getInstance().mSelectedItemName);
            }
        }
    }

    /**
     * Hides the page dots and switches the home pager off.
     */
    public void disablePageViewer() {
        ll_dots.setVisibility(View.GONE);
        setPagerHome(false);
    }

    public void enablePageViewer() {
        // Even when the pager is enabled, this feature flag keeps the dots hidden.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_HOME_PAGER"))
            ll_dots.setVisibility(View.GONE);
        else
            ll_dots.setVisibility(View.VISIBLE);
        setPagerHome(true);
    }

    /**
     * This overload adds the calendar flag. Only a service order uses it: the flag goes into the
     * bundle and the bottom bar is hidden. Every other runId falls through to the four-argument
     * overload, and the flag is dropped.
     */
    private void launchNewForSelectedSB(String runId, String sbSrc, String mSelectedItemName, String mSelectedSbEntity, boolean isItFromCalender) {
        if (runId.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Order";
            Bundle mDataBundle = new Bundle();
            mDataBundle.putString("SELECTED_ENTITY_ID", mSelectedSbEntity);
            mDataBundle.putBoolean("IS_FROM_CALENDER", isItFromCalender);
            ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Order", mDataBundle);
            NavigationMenuHelper.getInstance().setSelectedItem(
                    "SB_SERVICE_ORDER", NavigationMenuHelper.getInstance().mSelectedItemName);
            // The service order screen is shown without the bottom bar.
            ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
        } else {
            launchNewForSelectedSB(runId, sbSrc, mSelectedItemName, mSelectedSbEntity);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SmartBlockHandler sbHandler = new SmartBlockHandler(getInstance());
        // An intent from a push notification carries its payload as JSON and opens the record
        // directly, without the inbox.
        if (intent.getStringExtra("JSON_PUSH_EXTRA") != null) {
            // Flags set here only change this intent object, which has already been delivered.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            sbHandler.openRecordWithOutInbox(intent.getStringExtra("JSON_PUSH_EXTRA"));
            // Clears the push marker once the payload has been handled. commit() writes the change
            // synchronously before the method goes on.
            SharedPreferences mPreferences = getApplicationContext().getSharedPreferences("NOTIFICATION_SHARED",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putBoolean("IS_FROM_PUSH", false);
            mEditor.commit();
        }
        // This block and the next one test the same inbox-name guard, so one intent can run both.
        // This block needs a serial number. The next one needs the customer reference and
        // attribute extras.
        if (intent.hasExtra("SELECTED_INBOX_NAME") &&
                intent.getStringExtra("SELECTED_INBOX_NAME") != null) {
            if (intent.hasExtra("SELECTED_INBOX_NAME") &&
                    intent.hasExtra("SELECTED_INBOX_SRC") &&
                    intent.hasExtra("SELECTED_SB_OPT") && intent.hasExtra("SELECTED_SERIAL_NUM")) {
                // Each extra used here is trimmed. hasExtra is also true for an extra stored as
                // null, and trimming that value throws.
                if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("INBOX")) {
                    launchInboxForSelectedSB(intent.getStringExtra("SELECTED_INBOX_SRC").trim(),
                            intent.getStringExtra("SELECTED_INBOX_NAME").trim(), intent.getStringExtra("SELECTED_SERIAL_NUM").trim());
                } else if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
                    // When the calendar extra is set, the five-argument overload is used, so a
                    // service order opens with the bottom bar hidden.
                    if (intent.getBooleanExtra("IS_FROM_CALENDER", false)) {
                        launchNewForSelectedSB(intent.getStringExtra("SELECTED_INBOX_SRC").trim(),
                                "NEW",
                                intent.getStringExtra("SELECTED_INBOX_NAME").trim(),
                                intent.getStringExtra("SELECTED_SERIAL_NUM").trim(), false);
                    } else {
                        launchNewForSelectedSB(intent.getStringExtra("SELECTED_INBOX_SRC").trim(),
                                "NEW",
                                intent.getStringExtra("SELECTED_INBOX_NAME").trim(),
                                intent.getStringExtra("SELECTED_SERIAL_NUM").trim());
                    }
                }
            }
        }
        // Customer 360 launches: "INBOX" opens a filtered inbox, and "NEW" creates a record from
        // the business entity JSON.
        if (intent.hasExtra("SELECTED_INBOX_NAME") &&
                intent.getStringExtra("SELECTED_INBOX_NAME") != null) {
            if (intent.hasExtra("SELECTED_INBOX_NAME") &&
                    intent.hasExtra("SELECTED_INBOX_SRC") &&
                    intent.hasExtra("SELECTED_SB_OPT") &&
                    intent.hasExtra("SELECTED_CUST_REF") &&
                    intent.hasExtra("SELECTED_ATTR_NAME") &&
                    intent.hasExtra("SELECTED_ATTR_TYPE") &&
                    intent.hasExtra("SELECTED_ATTR_TYPE_VAL")) {
                if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("INBOX")) {
                    launchInboxFromCustomer360(intent.getStringExtra("SELECTED_INBOX_SRC").trim(),
                            intent.getStringExtra("SELECTED_INBOX_NAME").trim(),
                            intent.getStringExtra("SELECTED_CUST_REF").trim(),
                            intent.getStringExtra("SELECTED_ATTR_NAME").trim(),
                            intent.getStringExtra("SELECTED_ATTR_TYPE").trim(),
                            intent.getStringExtra("SELECTED_ATTR_TYPE_VAL").trim(),
                            intent.getStringExtra("SELECTED_ENTITY_NAME"));
                } else if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
                    launchNewFromCustomer360(intent.getStringExtra("SELECTED_INBOX_SRC").trim(),
                            intent.getStringExtra("SELECTED_CUST_REF").trim(),
                            intent.getStringExtra("SELECTED_ATTR_NAME").trim(),
                            intent.getStringExtra("SELECTED_ATTR_TYPE").trim(),
                            intent.getStringExtra("SELECTED_ATTR_TYPE_VAL").trim(),
                            intent.getStringExtra("BUSINESS_ENTITY_OBJ"));
                }
            }
        }

        // Returning from a cart started without login. A logged-in user goes to home and any other
        // user goes to login, and both get the pick list JSON.
        if (intent.hasExtra("IS_FROM_WITHOUT_LOGIN_CART") && intent.getBooleanExtra("IS_FROM_WITHOUT_LOGIN_CART", false)) {
            try {
                Fragment fragment;
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_FROM_WITHOUT_LOGIN_CART", true);
                bundle.putBoolean("FROM_CART", true);
                bundle.putString("PICK_LIST_JSON", intent.getStringExtra("PICK_LIST_JSON"));
                if (intent.getBooleanExtra("IS_FROM_LOGGED_IN_USER", false)) {
                    fragment = ChannelConnectActivity.getInstance().getHomeFragment();
                } else {
                    fragment = ChannelConnectActivity.getInstance().getLoginFragment();
                }
                fragment.setArguments(bundle);
                // Set before the fragment move, so the target fragment can see it through the
                // static field.
                isTrimbleLoginbtnPressed = true;
                moveToFragment(fragment, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the shared dialog texts in LocalizationCommonMessages, so other screens can read them
     * without going through resources.
     */
    public void getAllCommonLocalizedText() {
        String loading_text = "", info_lbl_txt = "", check_inet_msg = "", ok_text = "", cant_connect_txt = "";
        String device_blocked_msg = "", device_blocked_title_msg = "";
        // For each label, the localized value is used when the lookup returns non-null, and the
        // bundled string is used otherwise. The lookup runs twice per label.
        loading_text = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LOADING_PLS_WT))
                != null ? LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LOADING_PLS_WT))
                : ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_TXT_LOADING_PLS_WAIT);

        info_lbl_txt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_INFO))
                != null ? LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_INFO))
                : ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_INFO_TXT);

        check_inet_msg = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN))
                != null ? LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN))
                : ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN_TXT);

        ok_text = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_OK))
                != null ? LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_OK))
                : ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_OK_TEXT);

        cant_connect_txt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_CANT_CONNECT_TO_SERVER))
                != null ? LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_CANT_CONNECT_TO_SERVER))
                : ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_TXT_CANT_CONNECT_TO_SERVER);


        LocalizationCommonMessages.getInstance().setLocalised_loadingplswait_text(loading_text);
        LocalizationCommonMessages.getInstance().setLocalised_info_text(info_lbl_txt);
        LocalizationCommonMessages.getInstance().setLocalised_plzcheck_inet_con(check_inet_msg);
        LocalizationCommonMessages.getInstance().setLocalised_ok(ok_text);
        LocalizationCommonMessages.getInstance().setLocalised_cant_connect_server(cant_connect_txt);

        // The device block texts are looked up by message code, and the second argument is the
        // default text.
        device_blocked_msg = LocalizationHelper.getInstance().getLocaleMessageString(ChannelConnectActivity.this.getString(R.string.msg_code_device_block), ChannelConnectActivity.this.getString(R.string.device_block_msg));
        LocalizationCommonMessages.getInstance().setDeviceBlockMsg(device_blocked_msg);
        device_blocked_title_msg = LocalizationHelper.getInstance().getLocaleMessageString(ChannelConnectActivity.this.getString(R.string.msg_code_device_block_title), ChannelConnectActivity.this.getString(R.string.device_block_title_msg));
        LocalizationCommonMessages.getInstance().setDeviceBlockTitleMsg(device_blocked_title_msg);
    }

    public void launchInboxActivity() {

        // Empty name and source open the inbox without a preselected block.
        Intent mInboxIntent = new Intent(getInstance(), InboxActivity.class);
        mInboxIntent.putExtra("CURRENT_SB_NAME", "");
        mInboxIntent.putExtra("CURRENT_SB_SRC", "");
        // Request code 234 identifies this launch when the result comes back to the activity.
        ChannelConnectActivity.getInstance().startActivityForResult(mInboxIntent, 234);
    }

    public void getUpdatedAppDetails() {
        try {
            ElasticRespListener mListener = new ElasticRespListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progresscount) {
                }

                @Override
                public void OnTaskCompleted(String mResponse) {
                    // Only the first hit is read. A response with no hits, or one that fails to
                    // parse, shows no dialog.
                    if (mResponse != null) {
                        String searchResponse = mResponse;
                        try {
                            JSONObject jObj = new JSONObject(searchResponse);
                            JSONArray allHits = jObj.getJSONObject("hits").getJSONArray("hits");
                            if (allHits != null && allHits.length() > 0) {
                                JSONObject singleObject = allHits.getJSONObject(0);
                                JSONObject sourceObj = singleObject.getJSONObject("_source");
                                UpdateAppDetails updateAppResponse = new Gson().fromJson(sourceObj.toString(), UpdateAppDetails.class);
                                if (updateAppResponse != null) {
                                    // Below the minimum supported version, the dialog is shown
                                    // with true. At or above it, a dialog is shown with false only
                                    // when an update is available.
                                    if (isAppSupportMinVersion(updateAppResponse)) {
                                        if (isUpdateAvailable(updateAppResponse)) {
                                            showUpdateAppDialog(updateAppResponse, false);
                                        }
                                    }else {
                                        showUpdateAppDialog(updateAppResponse, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // If the properties file cannot be read, the null result throws below, and the outer
            // catch ends the check with no request.
            Properties properties = CommonUtilities.getInstance().getServiceProperties(getInstance(), "appversion.properties");
            Map<String, String> updateAppProperty = new HashMap<>();
            updateAppProperty.put("appCode", properties.getProperty("APP_CODE"));
            updateAppProperty.put("instance", "dev");

            Properties elasticSearchProperty = CommonUtilities.getInstance().getServiceProperties(getInstance(),
                    "elasticsearch_details.properties");
            // The version search is only sent when both a URL and the search properties are
            // available.
            if (getFullURL() != null && elasticSearchProperty != null) {
                String mUserName = elasticSearchProperty.getProperty("ELASTIC_API_USERNAME");
                String mPassword = elasticSearchProperty.getProperty("ELASTIC_API_PASSWORD");
                // The search runs against the app code and instance filter built above, and the
                // listener handles the reply.
                ElasticSearchHandler.getInstance().getData(getInstance(),
                        getFullURL(), "search", false, -1,
                        mUserName, mPassword, updateAppProperty, mListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
