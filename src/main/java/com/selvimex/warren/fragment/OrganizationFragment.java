/*
 * Lets the user enter an organization code, fetches that tenant's cloud configuration through a
 * search request, stores it, and then routes the app to the login or home screen. The keyboard
 * Done action, the Continue button and the demo link all call doCXCloudConfigServiceCall. Its
 * listener hands the response to handleCloudConfigResponse, which parses the first hit into
 * parallel environment lists and branding. It then shows an environment dialog, starts the
 * app-data loading activity, or applies an environment directly, and each of these paths ends in
 * moveToFragment. The demo link sets a fixed selected instance itself and skips environment
 * selection through the isDemoOrgSelected flag on CxCloudActivity.
 */
package com.selvimex.warren.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.LoadingAppDataActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.RightNavigationMenuHelper;
import com.selvimex.channelconnect.fragment.CustomTextHyperlinkSpannable;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigJSON;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.cxcloudconfig.Env;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.ValidationRuleHelper;
import com.selvimex.warren.CxCloudActivity;
import com.selvimex.warren.R;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class OrganizationFragment extends Fragment {

    Button btn_organization_continue;
    EditText edt_organization;
    TextView tv_try_as_demo_link;
    CXCloudConfigJSON cxCloudConfigJSON;
    /**
     * Environment names shown in the selection dialog, index-aligned with envJSONList so a spinner
     * position picks the matching JSON.
     */
    public ArrayList<String> mListEnvNames;
    /**
     * Gson JSON of each usable Env, in the same order as mListEnvNames; loadAndMoveToSelectedEnv
     * reads an entry by position and also persists that exact string.
     */
    ArrayList<String> envJSONList;
    /**
     * Chosen environment index, kept while LoadingAppDataActivity runs and read back in
     * onActivityResult; reset to 0 each time the view is created.
     */
    int envSpinnerPosition = 0;
    /**
     * Copied from the last parsed config source; together with the
     * FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN check it decides whether app data is loaded first and
     * whether home or login is shown.
     */
    boolean isHasWithOutLoginFeatures;
    /**
     * Loaded in doCXCloudConfigServiceCall just before getTenentDetailsUrl reads it, so that
     * method depends on this call order.
     */
    Properties properties;
    TextView tv_register_link;
    TextView txt_org_powerd_by_mize;
    CustomTextHyperlinkSpannable customSpannable;
    /**
     * Environment dialog built in showEnvSelectionDialog; the OK and Cancel listeners dismiss it
     * through this field.
     */
    AlertDialog alert;
    /**
     * Icon font loaded from assets and applied to the spinner icon in the environment dialog.
     */
    Typeface typeFace;
    private BitmapManager bitmapManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organization, container, false);
        // Clears the scanner-login preference each time this screen is built.
        CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "ISLOGINWITHSCANNER", false);
        // Both navigation drawers are locked closed so neither can be opened from this screen.
        ChannelConnectActivity.getInstance().setDrawerLockMode(NavigationMenuHelper.getInstance().mDrawerLayout, DrawerLayout.LOCK_MODE_LOCKED_CLOSED, NavigationMenuHelper.getInstance().leftNavView);
        ChannelConnectActivity.getInstance().setDrawerLockMode(RightNavigationMenuHelper.getInstance().mRightDrawerLayout, DrawerLayout.LOCK_MODE_LOCKED_CLOSED, RightNavigationMenuHelper.getInstance().rightNavView);
        envSpinnerPosition = 0;
        // The bottom bar and indicator are hidden only when the bottom bar exists; the indicator
        // is not checked separately.
        if (ChannelConnectActivity.getInstance().bottomBarLayout != null) {
            ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
        }
        // Drops screen data left over from any previously loaded branding.
        CXBranding.getInstance().setScreenDataJson(null);
        bitmapManager = new BitmapManager(CxCloudActivity.getInstance());
        ChannelConnectActivity.getInstance().getSupportActionBar().hide();
        txt_org_powerd_by_mize = (TextView) view.findViewById(R.id.txt_org_powerd_by_mize);
        String str = getResources().getString(R.string.copyrightsdesc3);
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        // A tap on the span starts WebViewActivity, passing the URL and a title as extras.
        customSpannable = new CustomTextHyperlinkSpannable("http://vendor.example/", R.color.cx_cloud_org_powerdby_color) {
            @Override
            public void onClick(View widget) {
                Intent webIntent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                webIntent.putExtra("ACCESS_URL", "http://vendor.example/");
                webIntent.putExtra("WEBVIEW_TITLE", "Vendor");
                startActivity(webIntent);
            }
        };
        int from_text_lenght = Integer.parseInt(getResources().getString(R.string.FROM_TEXT_LENGHT));
        int to_text_lenght = Integer.parseInt(getResources().getString(R.string.TO_TEXT_LENGHT));
        spannable.setSpan(customSpannable, from_text_lenght, to_text_lenght, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txt_org_powerd_by_mize.setText(spannable, TextView.BufferType.SPANNABLE);
        // The link movement method lets taps on the span reach its onClick.
        txt_org_powerd_by_mize.setMovementMethod(LinkMovementMethod.getInstance());

        typeFace = Typeface.createFromAsset(ChannelConnectActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        btn_organization_continue = (Button) view.findViewById(R.id.btn_organization_continue);
        edt_organization = (EditText) view.findViewById(R.id.edt_organization);
        tv_try_as_demo_link = (TextView) view.findViewById(R.id.tv_try_as_demo_link);
        tv_register_link = (TextView) view.findViewById(R.id.tv_register_link);

        /*
        * Organization Edit Text "Done" option editor event
        * on Click Done option in Keyboard, perform cloud config download service
        * */
        edt_organization.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; returning false leaves the event unconsumed, so
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CommonUtilities.getInstance().hideSoftKeyboard(ChannelConnectActivity.getInstance(), R.id.edt_organization);
                    if (ConnectionManager.getInstance().isInternetAvailable(CxCloudActivity.getInstance())) {
                        // Clearing the demo flag makes handleCloudConfigResponse take the
                        // environment-selection path instead of going straight to moveToFragment.
                        CxCloudActivity.getInstance().isDemoOrgSelected = false;
                        doCXCloudConfigServiceCall(edt_organization.getText().toString());
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                    }

                }
                return false;
            }
        });

        /*
        * Register Link
        * On Click "Register" Link, open the registration page in WebView
        * */
        tv_register_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent webIntent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                webIntent.putExtra("ACCESS_URL", "http://info.vendor.example/assessment-demonstration-request-cx");
                webIntent.putExtra("WEBVIEW_TITLE", "Vendor");
                startActivity(webIntent);
            }
        });
        /*
        *
        * Demo Organization Link
        * On Click "Demo Organization", clears the stored cloud configuration, selects the demo instance
        * and requests the demo tenant's cloud configuration from the server
        *
        * */
        tv_try_as_demo_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Putting null for a key removes it from SharedPreferences, so the stored config,
                // selected instance and branding are cleared; commit writes synchronously before
                // the new request starts.
                SharedPreferences.Editor editor = ChannelConnectActivity.getInstance().getSharedPreferences("CX_CLOUD_USER_PREF", Context.MODE_PRIVATE).edit();
                editor.putString("CX_CLOUD_CONFIG_JSON", null);
                editor.putString("CX_CLOUD_SELECTED_INSTANCE_JSON", null);
                editor.putString("CX_CLOUD_BRANDING_JSON", null);
                editor.commit();
                CXBranding.getInstance().setBrandingObj(null);
                CXBranding.getInstance().setCxCloudConfigSource(null);
                // With this flag set, handleCloudConfigResponse skips environment selection and
                // calls moveToFragment.
                CxCloudActivity.getInstance().isDemoOrgSelected = true;
                // The demo path never reaches loadAndMoveToSelectedEnv, so the selected instance
                // is filled here with fixed values instead.
                CXCloudSelectedInstance.getInstance().setSelectedInstallationCode("cctest");
                CXCloudSelectedInstance.getInstance().setSelectedInstanceName("test");
                CXCloudSelectedInstance.getInstance().setSelectedInstanceBaseURL("https://cctest.vendor.example");

                try {
                    // Re-initializes the network manager from services.properties after the
                    // selected instance changes; an IOException is only logged and the flow
                    // continues.
                    NetworkFactory.getNetworkManager().init(CxCloudActivity.getInstance().getAssets().open("services.properties"), CxCloudActivity.getInstance());
                } catch (IOException e) {
                    Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), e.getMessage(), e);
                }

                if (ConnectionManager.getInstance().isInternetAvailable(CxCloudActivity.getInstance())) {
                    // Requests the configuration for a fixed tenant code rather than the text
                    // field's contents.
                    doCXCloudConfigServiceCall("mize");
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        edt_organization.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.toString().trim().length();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /*
        * On Click "Continue" Button, Perform Cloud Config Service call and Download Cloud Configuration i.e<br>
        * <b>Example :</b> URLs, tenant info, instance details, branding information etc...
        *
        * */
        btn_organization_continue.setOnClickListener(new View.OnClickListener() {
            // Same flow as the keyboard Done action: hide the keyboard, check connectivity, clear
            // the demo flag and request the entered code.
            @Override
            public void onClick(View v) {
                CommonUtilities.getInstance().hideSoftKeyboard(ChannelConnectActivity.getInstance(), R.id.edt_organization);
                if (ConnectionManager.getInstance().isInternetAvailable(CxCloudActivity.getInstance())) {
                    CxCloudActivity.getInstance().isDemoOrgSelected = false;
                    doCXCloudConfigServiceCall(edt_organization.getText().toString());

                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    /**
     * Method to do cxCloud config service call
     */
    private void doCXCloudConfigServiceCall(String tenantCode) {
        // An empty code shows a prompt and sends no request.
        if (tenantCode.length() > 0) {
            // Fresh lists per request, so environments from a previous tenant are not carried
            // over; handleCloudConfigResponse only appends to them.
            mListEnvNames = new ArrayList<String>();
            envJSONList = new ArrayList<String>();
            Map<String, String> searchParams = new HashMap<String, String>();
            // The code is upper-cased before the search, so "abc" is sent as "ABC".
            searchParams.put("tenantCode", tenantCode.toUpperCase());
            // properties must be set here, because getTenentDetailsUrl, evaluated as the next
            // call's argument, reads it.
            properties = CommonUtilities.getInstance().getServiceProperties(ChannelConnectActivity.getInstance(), "tenentdetails.properties");
            // Runs the search with credentials from tenentdetails.properties; the result arrives
            // in OnTaskCompleted, where a null result is treated as an unknown organization.
            ElasticSearchHandler.getInstance().getData(ChannelConnectActivity.getInstance(), getTenentDetailsUrl(),
                    "search", false, 0, properties.getProperty("username"),
                    properties.getProperty("password"), searchParams, new ElasticRespListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int val) {

                        }

                        @Override
                        public void OnTaskCompleted(String result) {
                            if (result != null) {
                                handleCloudConfigResponse(result);
                            } else {
                                Toast.makeText(ChannelConnectActivity.getInstance(), "Please enter valid Organization", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        } else {
            Toast.makeText(ChannelConnectActivity.getInstance(), "Please enter Organization", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the tenant details search url from the loaded service properties.
     *
     * @return the url, or null if it could not be built
     */
    public String getTenentDetailsUrl() {
        // Concatenates the base URL, index and type with no separators, so the property values
        // must carry their own slashes: url "A/", index "B/" and type "C" give "A/B/C". Any
        // exception, such as properties being null, leaves the result null.
        String tenentDetailsUrl = null;
        try {
            String endPointBaseUrl = properties.getProperty("url");
            String type = properties.getProperty("type");
            String index = properties.getProperty("index");
            tenentDetailsUrl = endPointBaseUrl + index + type;
        } catch (Exception e) {

        }
        return tenentDetailsUrl;
    }

    /**
     * Downloads through BitmapManager and writes the bytes to a file whose name has "%20" replaced
     * with spaces, so "my%20doc.pdf" is saved as "my doc.pdf". All exceptions are printed and
     * swallowed, and the network work runs on the calling thread.
     */
    public void downloadAttachment(String imageUrl, String fileName) {
        try {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(imageUrl, fileName);
            if (fileAttachment != null) {
                byte[] is = fileAttachment.getInputStream();
                bitmapManager.copyInputStreamToFile(CxCloudActivity.getInstance(), is, fileAttachment.getFileName().replaceAll("%20", " "));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable spinner dialog on the UI thread, runs downloadAttachment in the
     * background, and dismisses the dialog in onPostExecute.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        String url;
        String fileName;
        ProgressDialog progress;
        public DownloadAttachment(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(CxCloudActivity.getInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A null URL skips the download, but the dialog is still shown and dismissed.
                if (url != null) {
                  downloadAttachment(url, fileName);
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
            return null;
        }
    }

    private void downloadAttachments(String url, String fileToSave) {

        // Runs on the shared MizeAsyncTask.THREAD_POOL executor rather than AsyncTask's default
        // serial executor.
        new DownloadAttachment(url, fileToSave).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    private void handleCloudConfigResponse(String result) {

        // The raw response is stored before parsing, even when it later turns out to contain no
        // hits.
        SharedPreferences.Editor editor = ChannelConnectActivity.getInstance().getSharedPreferences("CX_CLOUD_USER_PREF", Context.MODE_PRIVATE).edit();
        editor.putString("CX_CLOUD_CONFIG_JSON", result);
        editor.commit();

        try {

            if (result != null) {

                // Only the first hit is used; any further hits are ignored.
                ArrayList<Hits> hitsObjList = CommonUtilities.getInstance().getHitsObj(result);
                if (hitsObjList != null && hitsObjList.size() > 0 && hitsObjList.get(0) != null) {

                    Hits hitsObj = hitsObjList.get(0);
                    if (hitsObj.get_source() != null) {

                        // The source is serialized back to JSON and parsed again so that whatever
                        // type getHitsObj produced becomes a CXCloudConfigSource.
                        CXCloudConfigSource cXCloudConfigSource = new Gson().fromJson((new Gson().toJson(hitsObj.get_source())), CXCloudConfigSource.class);
                        if (cXCloudConfigSource != null) {
                            if (cXCloudConfigSource.getEnv() != null && cXCloudConfigSource.getEnv().size() > 0) {
                                // Only a non-null Env with a name is added, to both lists, so
                                // the two lists keep the same length and positions.
                                for (Env env : cXCloudConfigSource.getEnv()) {
                                    if (env != null && env.getName() != null) {
                                        envJSONList.add(new Gson().toJson(env));
                                        mListEnvNames.add(env.getName());

                                    }
                                }
                            }
                            // Stores both the branding and the whole config source in CXBranding;
                            // moveToFragment later reads the tenant code from there.
                            if (cXCloudConfigSource.getBranding() != null) {
                                CXBranding.getInstance().setBrandingObj(cXCloudConfigSource.getBranding());
                                CXBranding.getInstance().setCxCloudConfigSource(cXCloudConfigSource);
                                if (CXBranding.getInstance().getBrandingObj().getLogin() != null) {
                                    if (CXBranding.getInstance().getBrandingObj().getLogin().getAppImage() != null) {
                                        CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl();
                                    }
                                }

                            }
                            // Updated only when a config source is parsed; otherwise the value
                            // from an earlier response remains.
                            isHasWithOutLoginFeatures = cXCloudConfigSource.isHasWithOutLoginFeatures();
                        }
                    }
                } else {
                    // After this message, the routing below still runs. For a non-demo code the
                    // lists are empty, so nothing further happens, while a demo request still
                    // calls moveToFragment.
                    Toast.makeText(ChannelConnectActivity.getInstance(), "Please enter valid Organization", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(ChannelConnectActivity.getInstance(), "Please enter valid Organization", Toast.LENGTH_SHORT).show();
            }
            // A real organization picks an environment; the demo organization goes straight on
            if (!CxCloudActivity.getInstance().isDemoOrgSelected) {
                // One environment with the feature and flag set goes to the loading activity with
                // position 0. One environment otherwise is applied at once, and several open the
                // selection dialog. No environments means nothing happens.
                if (mListEnvNames != null && mListEnvNames.size() > 0) {
                    if (mListEnvNames.size() == 1) {
                        if (AccessControlManager.getInstance().isFeatureIncluded(CxCloudActivity.getInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && isHasWithOutLoginFeatures) {
                            envSpinnerPosition = 0;
                            startDownloadingAppCache();
                        } else {
                            loadAndMoveToSelectedEnv(CxCloudActivity.getInstance(), 0);
                        }
                    } else {
                        showEnvSelectionDialog(CxCloudActivity.getInstance(), mListEnvNames);
                    }
                }
            } else {
                moveToFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToFragment() {
        // A case-insensitive match of the stored tenant code against a fixed code turns on the
        // special validation rules; every other tenant, or a missing config source, turns them
        // off.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))) {
            ValidationRuleHelper.getInstance().setUseKCMAValidations(true);
            MainActivity activity = new MainActivity();
            activity.setActivity(CxCloudActivity.getInstance());
        } else {
            ValidationRuleHelper.getInstance().setUseKCMAValidations(false);
        }
        // Home is shown only when the feature is included and the config allows use without login;
        // otherwise login is shown. getActivity() is used, so the fragment must still be attached.
        if (AccessControlManager.getInstance().isFeatureIncluded(CxCloudActivity.getInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && isHasWithOutLoginFeatures) {
            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), CxCloudActivity.getInstance().getHomeFragment());

        } else {

            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), CxCloudActivity.getInstance().getLoginFragment());
        }
    }

    private void showEnvSelectionDialog(final Activity context, final ArrayList<String> envList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.cxcloud_evn_selection_layout, null);
        TextView txt_env_selection_label = (TextView) layout.findViewById(R.id.txt_env_selection_label);
        final Spinner envSpinner = (Spinner) layout.findViewById(R.id.envSpinner);
        TextView envSpinnerIcon = (TextView) layout.findViewById(R.id.txt_envSpinnerIcon);
        envSpinnerIcon.setTypeface(typeFace);
        TextView ok = (TextView) layout.findViewById(R.id.txt_ok_btn);
        TextView cancel = (TextView) layout.findViewById(R.id.txt_cancel_btn);

        // The spinner is backed by envList, whose positions match envJSONList because both lists
        // were filled together.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_layout, envList);
        envSpinner.setAdapter(spinnerArrayAdapter);
        // Tapping the icon opens the spinner's dropdown.
        envSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                envSpinner.performClick();
            }
        });
        envSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alert.dismiss();
                    // When the feature and flag are set, the chosen position is saved and the
                    // loading activity is started, and the environment is applied later in
                    // onActivityResult. Otherwise the environment is applied immediately.
                    if (AccessControlManager.getInstance().isFeatureIncluded(CxCloudActivity.getInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && isHasWithOutLoginFeatures) {
                        envSpinnerPosition = envSpinner.getSelectedItemPosition();
                        startDownloadingAppCache();
                    } else {
                        loadAndMoveToSelectedEnv(context, envSpinner.getSelectedItemPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        builder.setView(layout);
        // alert is assigned before the dialog is shown, so the OK and Cancel listeners, which run
        // later, find it set.
        alert = builder.create();
        alert.show();
    }

    private void loadAndMoveToSelectedEnv(Context context, int position) {
        // position indexes envJSONList; a position outside it throws IndexOutOfBoundsException.
        // The chosen Env's fields are then copied into the CXCloudSelectedInstance singleton.
        Env env = new Gson().fromJson(envJSONList.get(position), Env.class);
        CXCloudSelectedInstance.getInstance().setSelectedInstallationCode(env.getInstallationCode());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceName(env.getName());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceBaseURL(env.getBaseUrl());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceSSOURL(env.getSsoUrl());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceTokenURL(env.getTokenUrl());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceLoginType(env.getLoginType());

        try {
            // The network manager is re-initialized only after the selected instance is set; an
            // IOException is only logged.
            NetworkFactory.getNetworkManager().init(context.getAssets().open("services.properties"), context);
        } catch (IOException e) {
            Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), e.getMessage(), e);
        }
        SharedPreferences.Editor editor = ChannelConnectActivity.getInstance().getSharedPreferences("CX_CLOUD_USER_PREF", Context.MODE_PRIVATE).edit();
        // Persists the same JSON string held in the list, so the stored instance matches what was
        // applied.
        editor.putString("CX_CLOUD_SELECTED_INSTANCE_JSON", envJSONList.get(position));
        editor.commit();
        // Clears the demo flag, then navigates according to the tenant and feature rules in
        // moveToFragment.
        CxCloudActivity.getInstance().isDemoOrgSelected = false;
        moveToFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when leaving the screen so it does not stay open over the next one.
        CommonUtilities.getInstance().hideSoftKeyboard(ChannelConnectActivity.getInstance(), R.id.edt_organization);
    }

    private void startDownloadingAppCache() {
        Intent activity = new Intent(getActivity(), LoadingAppDataActivity.class);
        // The request code 11111 must match the check in onActivityResult.
        startActivityForResult(activity, 11111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither the result code nor the data is checked, so any return from the loading activity
        // continues with the stored envSpinnerPosition.
        if (requestCode == 11111) {
            loadAndMoveToSelectedEnv(getActivity(), envSpinnerPosition);
        }
    }
}
