/*
 * Shows the splash image, picks the backend environment, then after a delay routes to either a
 * data-loading screen or the main activity. When organization_settings.properties names an
 * organization, its cloud config is fetched, or read from a bundled asset for one organization
 * code. Environments are collected into two parallel lists, branding is applied, and one
 * environment is stored in CXCloudSelectedInstance and SharedPreferences before the network
 * manager is initialised. Every path that reaches routing goes through executeServiceCalls, whose
 * delayed task honours isSplashMinimized. proceedFurther forwards push or deep-link data to
 * ChannelConnectActivity and closes the splash.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.cxcloudconfig.Env;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.domain.Extra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * @brief creates and initiates the splash activity screen.
 */
public class SplashActivity extends Activity implements PushNotificationConstants, Constants {

    /**
     * Routing delay in milliseconds: 3000 gives three seconds between scheduling and the routing
     * check.
     */
    protected static int SPLASH_TIME_OUT = 3000;
    protected String strOrganization;
    /**
     * Set in onPause and reset in onResume, which also schedules a fresh delay. Routing therefore
     * only happens while the splash is in the foreground.
     */
    protected boolean isSplashMinimized = false;
    ImageView imageView;
    /**
     * Copied from the parsed cloud config in handleCloudConfigResponse.
     */
    boolean isHasWithOutLoginFeatures;
    /**
     * Parallel to envJSONList: index i in both lists refers to the same environment. Both lists
     * are created in doElasticServiceCall, so they stay null on the path with no organization.
     */
    public ArrayList<String> mListEnvNames ;
    public ArrayList<String> envJSONList ;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        imageView = (ImageView) findViewById(R.id.channelconnect_splash);
        // Portrait is locked unless the CommonUtilities base URL, or the selected instance's base
        // URL, contains one of the two host fragments checked here. In that case the splash
        // drawable follows the orientation instead.
        if (!CommonUtilities.getInstance().getBaseURL(SplashActivity.this).contains("ccdev.example") && !CommonUtilities.getInstance().getBaseURL(SplashActivity.this).contains("cctest.example") && ((CXCloudSelectedInstance.getInstance()  == null) || (CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() == null) || (!CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL().contains("ccdev.example") && !CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL().contains("cctest.example")))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Android's Configuration uses 2 for landscape and 1 for portrait, so each case gets
            // its own drawable.
            if (newConfig.orientation == 2) {
                imageView.setBackground(ContextCompat.getDrawable(this, R.drawable.splash_channelconnect_landscape));
            } else if (newConfig.orientation == 1) {
                imageView.setBackground(ContextCompat.getDrawable(this, R.drawable.splash_channelconnect));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // Called by hand so that the orientation rule and the image apply on first display, not
        // only after a later change.
        onConfigurationChanged(getResources().getConfiguration());

        strOrganization = CommonUtilities.getInstance().getPropertyValueFromProperties(this, "organization_settings.properties", "ORGANIZATION_NAME");

        // With an organization, network manager setup waits until an environment has been chosen
        // in loadAndMoveToSelectedEnv.
        if (strOrganization != null && !strOrganization.isEmpty()) {
            doElasticServiceCall(strOrganization);
        } else {
            // Initialise Network Manager Singleton
            try {
                // Without cloud config, the network manager is set up straight from the bundled
                // services.properties before routing.
                NetworkFactory.getNetworkManager().init(this.getAssets().open("services.properties"), this);
            } catch (IOException e) {
                Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), e.getMessage(), e);
            }
            executeServiceCalls();
        }
    }

    public void doElasticServiceCall(String strOrganization) {
        if (strOrganization != null && !strOrganization.isEmpty()) {
            // Fresh lists on each call, so a repeated lookup does not pile up environments from
            // earlier responses.
            mListEnvNames = new ArrayList<>();
            envJSONList = new ArrayList<>();

            if (ConnectionManager.getInstance().isInternetAvailable(SplashActivity.this)) {
                doCXCloudConfigServiceCall(strOrganization);
            } else if(strOrganization.equalsIgnoreCase("csmd")){
                String cloudConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "elastic_brnding_csmd.json");
                handleCloudConfigResponse(cloudConfigJson,strOrganization);
            } else {
                // For any other organization, offline means only an alert is shown, and the app
                // never leaves the splash.
                handleOffline();
            }
        } else {
            // An empty or null organization falls back to routing with no cloud config.
            executeServiceCalls();
        }

    }


    public void handleOffline() {
        showNoInternetDialog();
    }

    public void showNoInternetDialog() {
        CommonUtilities.getInstance().showDialog(this, null, "Alert...!", "NO Internet Connection", "ok");
    }


    public void handleCloudConfigResponse(String response, String strOrganization) {

        // All cloud-config state is kept in the private "CX_CLOUD_USER_PREF" preferences file.
        SharedPreferences.Editor editor = getSharedPreferences("CX_CLOUD_USER_PREF", MODE_PRIVATE).edit();

        try {
            if (response != null ) {

                ArrayList<Hits> hitsObjectList = CommonUtilities.getInstance().getHitsObj(response);
                // Only the first hit is used, and the raw response is saved only when that first
                // hit exists.
                if (hitsObjectList != null && hitsObjectList.size() > 0 && hitsObjectList.get(0) != null) {
                    editor.putString("CX_CLOUD_CONFIG_JSON", response);
                    editor.commit();

                    Hits hitsObject = hitsObjectList.get(0);

                    if( hitsObject.get_source() != null) {

                        Gson gson = new Gson();
                        // The generic _source object is turned into JSON and parsed again to get a
                        // typed CXCloudConfigSource.
                        String gsonResult =  new Gson().toJson(hitsObject.get_source());
                        CXCloudConfigSource cxCloudConfigSource = gson.fromJson(gsonResult, CXCloudConfigSource.class);

                        if( cxCloudConfigSource != null) {

                            if(cxCloudConfigSource.getEnv() != null && cxCloudConfigSource.getEnv().size() > 0) {
                                for (Env env : cxCloudConfigSource.getEnv()) {
                                    // Only a non-null env with a name is added, to both lists,
                                    // so the two lists keep the same length and positions.
                                    if(env != null && env.getName()!= null) {
                                        envJSONList.add(new Gson().toJson(env));
                                        mListEnvNames.add(env.getName());
                                    }
                                }
                            }

                            if( cxCloudConfigSource.getBranding()!= null) {
                                // The whole branding object and the config source are kept on the
                                // CXBranding singleton for other screens.
                                CXBranding.getInstance().setBrandingObj(cxCloudConfigSource.getBranding());
                                CXBranding.getInstance().setCxCloudConfigSource(cxCloudConfigSource);

                                if(CXBranding.getInstance().getBrandingObj().getLogin() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage() != null) {
                                    CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl();
                                }
                            }
                            isHasWithOutLoginFeatures = cxCloudConfigSource.isHasWithOutLoginFeatures();
                        }
                    }
                } else if( (strOrganization != null) && (strOrganization.equalsIgnoreCase("csmd")) ){
                    // With no usable hit for this organization code, the bundled asset is parsed
                    // instead. The return stops the environment selection below from running a
                    // second time after the recursive call.
                    String cloudConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "elastic_brnding_csmd.json");
                    handleCloudConfigResponse(cloudConfigJson,strOrganization);
                    return;
                }
            }
            // Selection needs at least one collected environment; if there is none, no environment
            // is stored and routing never starts.
            if (mListEnvNames != null && mListEnvNames.size() > 0 && envJSONList != null && envJSONList.size() > 0) {
                String env_Name = CommonUtilities.getInstance().getPropertyValueFromProperties(this, "organization_settings.properties", "ENV_NAME");
                if(env_Name != null) {
                    // The first name equal to ENV_NAME, ignoring case, is loaded once; with no
                    // match the first environment is used.
                    boolean isEnvFound = false;
                    // Example: with ENV_NAME "qa" and names ["Prod", "QA"], index 1 is loaded;
                    // with ENV_NAME "uat", nothing matches and index 0 is loaded.
                    for (int i = 0; i < mListEnvNames.size(); i++) {
                        if (mListEnvNames.get(i) != null) {
                            if (env_Name.equalsIgnoreCase(mListEnvNames.get(i))) {
                                loadAndMoveToSelectedEnv(this,i);
                                isEnvFound = true;
                                break;
                            }
                        }
                    }
                    if (!isEnvFound) {
                        loadAndMoveToSelectedEnv(this,0);
                    }
                }else {
                    // If ENV_NAME is not set, the first environment in config order is used.
                    loadAndMoveToSelectedEnv(this,0);
                }
            }

        } catch (Exception ex) {
            // Any parse or lookup failure is only printed, which leaves the user on the splash
            // with no routing.
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the Env from the JSON kept at this index, so index must be below envJSONList's
     * size; callers pass 0 or a matched index from the non-empty list.
     */
    private void loadAndMoveToSelectedEnv(Context context ,int index) {
        Gson gson = new Gson();

        Env env = gson.fromJson(envJSONList.get(index), Env.class);
        // Every field of the selected instance is filled before the network manager is initialised
        // below.
        CXCloudSelectedInstance.getInstance().setSelectedInstallationCode(env.getInstallationCode());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceName(env.getName());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceBaseURL(env.getBaseUrl());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceSSOURL(env.getSsoUrl());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceTokenURL(env.getTokenUrl());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceLoginType(env.getLoginType());

        // Initialise Network Manager Singleton
        try {
            NetworkFactory.getNetworkManager().init(context.getAssets().open("services.properties"), context);
        } catch (IOException e) {
            Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), e.getMessage(), e);
        }
        SharedPreferences.Editor editor = getSharedPreferences("CX_CLOUD_USER_PREF", MODE_PRIVATE).edit();
        // The chosen environment's JSON is saved with commit, which writes synchronously before
        // routing starts.
        editor.putString("CX_CLOUD_SELECTED_INSTANCE_JSON", envJSONList.get(index));
        editor.commit();
        // Routing starts only after the environment has been stored.
        executeServiceCalls();
    }

    /**
     * The URL is "url", "index" and "type" joined with no separators: values A/, B and C give
     * A/BC. A missing key adds the text "null", and an exception, such as a null Properties
     * object, returns null.
     */
    public String getTenentDetailsUrl(Properties tenatDetailsProperty) {
        try {
            String baseUrl = tenatDetailsProperty.getProperty("url");
            String command = tenatDetailsProperty.getProperty("type");

            return baseUrl + tenatDetailsProperty.getProperty("index") + command;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * <h><strong> Cloud Config Service Call  .</strong></h>
     * <p>Service call to get Cloud Config Details for the entered Organization name .</p>
     */
    public void doCXCloudConfigServiceCall(final String strOrganization) {

        // An empty organization shows a toast and makes no request.
        if (strOrganization.length() > 0) {

            Map<String, String> parameters = new HashMap<>();
            // The tenant code is always sent in upper case.
            parameters.put("tenantCode", strOrganization.toUpperCase());

            Properties tenatDetailsProperty = CommonUtilities.getInstance().getServiceProperties(SplashActivity.this, "tenentdetails.properties");
            // A null response falls back to the bundled asset only for the one organization code;
            // for any other, nothing follows and the splash stays.
            ElasticRespListener elasticRespListner = new ElasticRespListener() {
                @Override
                public void OnTaskCompleted(String response) {
                    if (response != null) {
                        handleCloudConfigResponse(response,strOrganization);
                    } else if(strOrganization.equalsIgnoreCase("csmd")){
                        String cloudConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SplashActivity.this, "elastic_brnding_csmd.json");
                    handleCloudConfigResponse(cloudConfigJson,strOrganization);
                    }
                }

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };

            // The endpoint URL and the basic credentials both come from tenentdetails.properties;
            // the reply comes back through OnTaskCompleted above.
            ElasticSearchHandler.getInstance().getData(SplashActivity.this,
                    getTenentDetailsUrl(tenatDetailsProperty), "search",false, 0,
                    tenatDetailsProperty.getProperty("username"), tenatDetailsProperty.getProperty("password"),
                    parameters, elasticRespListner, true);

        } else {
            Toast.makeText(this, "Please enter Organization", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * <h><strong> executeServiceCalls.</strong></h>
     * <p>Description: execute the service calls in the splash activity.
     */
    public void executeServiceCalls() {

        // Offline, only the alert is shown; routing runs again only when a pause and a resume
        // restart this method.
        if (CommonUtilities.getInstance().isInternetAvailable(this)) {

            // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash just
            // closes instead of routing again.
            if(((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)){
                finish();
                return;
            }

                        // The Handler is created on the UI thread that called this, so the
                        // Runnable runs there after SPLASH_TIME_OUT.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the splash was paused during the delay, this run does
                                // nothing; onResume schedules a new one.
                                if(!isSplashMinimized) {
                                    // The organization is read again because strOrganization may
                                    // be empty on the path without cloud config.
                                    strOrganization = CommonUtilities.getInstance().getPropertyValueFromProperties(getApplicationContext(), "organization_settings.properties", "ORGANIZATION_NAME");
                                    // Logged-in users, and logged-out users when the locator
                                    // feature flag is on and an organization is set, go through
                                    // LoadingAppDataActivity; everyone else goes straight to the
                                    // main screen.
                                    if(CommonUtilities.getInstance().isLogeedin(SplashActivity.this.getApplicationContext())) {
                                        startDownloadingAppCache(false);
                                    } else if(AccessControlManager.getInstance().isFeatureIncluded(SplashActivity.this.getApplicationContext(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && strOrganization != null && !strOrganization.isEmpty()){
                                       startDownloadingAppCache(false);
                                    }else    {
                                        proceedFurther();
                                    }
                                }

                            }
                        }, SPLASH_TIME_OUT);
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This feature flag forces portrait on every resume, whatever onConfigurationChanged
        // decided.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // On the first resume the flag is still false, so the routing started from onCreate is not
        // scheduled twice.
        if(isSplashMinimized){
            isSplashMinimized = false;
            executeServiceCalls();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isSplashMinimized = true;
    }

    /**
     * The argument is passed on as "isSkipEnabled", and request code 11111 is matched in
     * onActivityResult.
     */
    protected void startDownloadingAppCache(boolean x) {
        Intent intent = new Intent(this, LoadingAppDataActivity.class);
        intent.putExtra("isSkipEnabled",x);
        startActivityForResult(intent, 11111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for 11111, a cancel included, goes on to the main activity.
        if(requestCode == 11111) {
            proceedFurther();
        }
    }

    protected void proceedFurther() {
        /* Starts the main activity, forwarding push or deep-link data,
         * and closes this Splash-Screen.*/
        Intent i = new Intent(SplashActivity.this, ChannelConnectActivity.class);

        // A push payload already on the launch intent is forwarded unchanged.
        if(getIntent().getStringExtra("JSON_PUSH_EXTRA") != null) {
            i.putExtra("JSON_PUSH_EXTRA",getIntent().getStringExtra("JSON_PUSH_EXTRA"));
            startActivity(i);
        } else if(getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(Intent.ACTION_VIEW) && getIntent().getData() != null && getIntent().getData().getHost() != null) {
            System.out.println("#sam getIntent().getData() link: "+ getIntent().getData());

            String strDeepLink = getIntent().getData().toString();
            String[] arrURLParts = strDeepLink.split("/");
            if(arrURLParts.length >= 5) {
                if(arrURLParts[4] != null && arrURLParts[4].indexOf('.') >= 0 && arrURLParts[4].indexOf('=') >= 0 && arrURLParts[4].indexOf('#') > arrURLParts[4].indexOf('=')){
                    String strPartURL = arrURLParts[4];
                    // Read only when the segment has a '.', '=' and '#', with '#' after '=';
                    // e.g. "order.htm?id=42#x" gives key "order" and id "42".
                    String strEntityKey = strPartURL.substring(0,strPartURL.indexOf('.'));
                    // The part before the first '.' is looked up in
                    // deep_link_entity_names.properties to get the entity type.
                    String entityType = CommonUtilities.getInstance().getPropertyValueFromProperties(SplashActivity.this, "deep_link_entity_names.properties", strEntityKey);
                    String id = strPartURL.substring(strPartURL.indexOf('=')+1,strPartURL.indexOf('#'));
                    Extra push = new Extra();
                    push.setEntityType(entityType);
                    push.setEntityId(id);
                    try {
                        i.putExtra("JSON_PUSH_EXTRA", new JSONParser().convertDomainToJson(push));
                        // The new-task and clear-top flags and the IS_FROM_PUSH preference are set
                        // only when a deep link was parsed and converted.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SharedPreferences.Editor notificationEditor = getApplicationContext().getSharedPreferences("NOTIFICATION_SHARED", MODE_PRIVATE).edit();
                        notificationEditor.putBoolean("IS_FROM_PUSH", true);
                        notificationEditor.commit();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The main activity starts even when the link could not be parsed, just without push
            // data.
            startActivity(i);
        } else {
            startActivity(i);
        }
        // The splash is finished so that Back from the main activity does not return to it.
        finish();
    }
}
