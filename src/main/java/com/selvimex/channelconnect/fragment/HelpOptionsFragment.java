package com.selvimex.channelconnect.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.domain.ConsentDefinition;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZProfileListBrandProperties;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.locator.activity.LocatorHelpActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every step dereferences ChannelConnectActivity.getInstance() for the action bar, the
 * image typeface, the brand manager or feature checks, so the fragment works only while that
 * activity instance exists.
 */
public class HelpOptionsFragment extends Fragment implements Constants {
    /**
     * Opened in an external browser by the help row, and only for the second client check in its
     * click handler.
     */
    private final String HELP_URL = "https://helpportal.example/assets/guide.html";
    /**
     * initBrandPropertiesObject replaces this with the brand manager's object when there is one;
     * this default only covers use before onCreateView.
     */
    public MZProfileListBrandProperties mzProfileListBrandProperties = new MZProfileListBrandProperties();
    /**
     * Backing list for the policy adapter, rebuilt on each successful policy search and kept
     * index-aligned with masterIdList.
     */
    List<HomeList> policiesList = null;
    private TextView txtAbout;
    private TextView txtAboutImg;
    private TextView txtContactUs;
    private TextView txtContactUsImg;
    private TextView txtHelp;
    private TextView txtEula;
    private TextView txtEulaImg;
    private TextView txtPrivacyPolicy;
    private TextView txtPrivacyPolicyImg;
    private TextView txtHelpImg;
    private TextView txtReleaseNotes;
    private TextView txt_release_notes_img;
    private LinearLayout layout_help;
    private LinearLayout layout_eula;
    private LinearLayout layout_privacypolicy;
    private LinearLayout layout_contact_us;
    private LinearLayout layout_about;
    private LinearLayout layout_release_notes;
    /**
     * Divider views; onAttach and onResume hide or show them together with their rows so no stray
     * separator is left behind.
     */
    private View viewContUs;
    private View viewEula;
    private View viewPrivacyPolicy;
    /**
     * JSON keys used when each result attribute is copied into the resultDefn of a search body, in
     * both getPolicyList and getReleaseNotesContent.
     */
    private final String NAME = "name";
    private final String TYPE = "type";
    private final String LABEL = "label";
    private final String HIDDEN = "hidden";
    private final String ACTIVE = "active";
    private final String SORTABLE = "sortable";
    private final String DISPLAYTYPE = "displayType";
    private final String SEARCHABLE = "searchable";
    private final String ALIGNMENT = "alignment";
    private final String LABELCODE = "labelCode";
    /**
     * Consent entity result definition, taken from the lookup database or the attributes response;
     * getPolicyList sends it as resultDefn, and while it is null that array goes out empty.
     */
    ResultAttribute[] resultAttr;
    /**
     * Result attributes for the Knowledge search, set by releaseNotesAttributesListener just
     * before it calls getReleaseNotesContent, which copies them into resultDefn.
     */
    ResultAttribute[] releaseNotesResultAttr;
    /**
     * Master ids of the listed policies by row position; retriveEndUserPolices looks up the tapped
     * position here, so it must stay the same length as policiesList.
     */
    ArrayList<String> masterIdList = null;
    List<ConsentDefinition> consentDefinitionList = null;
    /**
     * Parsed policy rows from the last successful search; reset to null at the start of each
     * successful response.
     */
    HomeList[] searchList;
    private ListView policyListView;
    /**
     * Created in onCreateView before getResultAttributes, which reads it synchronously;
     * attributesListener later writes the fetched attributes back to it.
     */
    private LookupDataBaseHelper dbHelper;
    List<SearchRequestAttribute> releaseNotesCriteriaAttr;

    @Override
    public void onActivityCreated(Bundle arg0) {
        // Clears any tabs an earlier screen left on the shared action bar and switches to standard
        // navigation, so this screen shows a plain bar.
        super.onActivityCreated(arg0);
        ChannelConnectActivity.getInstance().getSupportActionBar().removeAllTabs();
        ChannelConnectActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public void onAttach(Context activity) {
        // Runs before onCreateView on a first attach, when both views are still null; the null
        // check means the contact row is hidden here only when views already exist.
        super.onAttach(activity);
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (txtContactUs != null && viewContUs != null) {
                txtContactUs.setVisibility(View.GONE);
                viewContUs.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        // button_login is a static view on the host activity; hiding it on every resume keeps it
        // off this screen after returning from any launched activity too.
        super.onResume();
        ChannelConnectActivity.button_login.setVisibility(View.GONE);
        // Runs after onCreateView, so under this feature flag the contact row and divider become
        // visible even when the hide flag in onCreateView removed them; help also gets a new label
        // and icon glyph.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            layout_contact_us.setVisibility(View.VISIBLE);
            viewContUs.setVisibility(View.VISIBLE);
            txtHelp.setText(R.string.Locator_Help);
            // compass3 is shown through the image typeface set on txtHelpImg in onCreateView, so
            // it renders as an icon rather than readable text.
            txtHelpImg.setText(R.string.compass3);
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                txtAbout.setText(R.string.about);
            } else {
                txtAbout.setText(R.string.About_Us);
            }

        } else {
            // The EULA and privacy rows stay only under the feature flag; for every other build
            // they are removed again on each resume, so showing them elsewhere would be undone
            // here.
            layout_eula.setVisibility(View.GONE);
            layout_privacypolicy.setVisibility(View.GONE);
            viewEula.setVisibility(View.GONE);
            viewPrivacyPolicy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops whatever items the activity or earlier fragments placed in the menu before the
        // super call, so this screen adds none of its own when the menu is built.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound first because the locale labels, branding, visibility rules and click
        // listeners below all dereference them, and dbHelper must exist before getResultAttributes
        // reads it.
        View view = inflater.inflate(R.layout.help_options_layout, container,
                false);
        txtHelp = (TextView) view.findViewById(R.id.txtHelp);
        txtReleaseNotes = (TextView) view.findViewById(R.id.txtReleaseNotes);
        txt_release_notes_img = (TextView) view.findViewById(R.id.txt_release_notes_img);
        txtHelpImg = (TextView) view.findViewById(R.id.txt_help_img);
        // Icon rows are TextViews drawn in the host's image typeface, so their text is a glyph;
        // applyBranding may swap or recolour it later.
        txtHelpImg.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        txt_release_notes_img.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        txtContactUs = (TextView) view.findViewById(R.id.txtContactUs);
        txtContactUsImg = (TextView) view.findViewById(R.id.txt_contactUs_img);
        txtContactUsImg.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        txtAbout = (TextView) view.findViewById(R.id.txtAbout);
        txtAboutImg = (TextView) view.findViewById(R.id.txt_about_img);
        txtAboutImg.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        txtEula = (TextView) view.findViewById(R.id.txtEula);
        txtEulaImg = (TextView) view.findViewById(R.id.txt_eula_img);
        txtEulaImg.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        txtPrivacyPolicy = (TextView) view.findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicyImg = (TextView) view.findViewById(R.id.txt_privacy_policy_img);
        txtPrivacyPolicyImg.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        viewContUs = view.findViewById(R.id.viewContUs);
        viewEula = view.findViewById(R.id.view_line_eula);
        viewPrivacyPolicy = view.findViewById(R.id.view_line_privacy_policy);
        layout_eula = (LinearLayout) view.findViewById(R.id.layout_eula);
        layout_privacypolicy = (LinearLayout) view.findViewById(R.id.layout_privacy_policy);
        layout_release_notes = (LinearLayout) view.findViewById(R.id.layout_release_notes);
        layout_help = (LinearLayout) view.findViewById(R.id.layout_help);
        layout_contact_us = (LinearLayout) view.findViewById(R.id.layout_contact_us);
        layout_about = (LinearLayout) view.findViewById(R.id.layout_about);
        policyListView = (ListView) view.findViewById(R.id.policyListView);
        // The cast requires the host to be an AppCompatActivity; any other host makes it throw
        // ClassCastException.
        dbHelper = new LookupDataBaseHelper((AppCompatActivity) getActivity());
        // With cached attributes the policy search starts at once; otherwise an attributes request
        // goes first when online, and with neither cache nor connection nothing is requested and
        // the list stays empty.
        getResultAttributes();
        policyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The position indexes masterIdList, which getPolicyList fills row for row
                // alongside the adapter's list.
                retriveEndUserPolices(position);
            }
        });

        // Only this flag hides the contact row at creation; onResume can still make it visible
        // again under the client feature flag.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_USERPROFILE_CONTACTUS")) {
            layout_contact_us.setVisibility(View.GONE);
        } else {
            layout_contact_us.setVisibility(View.VISIBLE);
        }
        // Called after all labels are bound and before applyBranding, so branding colours and
        // sizes land on the final localized text.
        displayLocaleLabels();
        layout_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches are checked in order and the first match wins: the feature flag opens
                // the locator help screen, two client checks open an external browser or an in-app
                // web view, and anything else opens the profile screen with the Help key.
                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    Intent intent = new Intent(ChannelConnectActivity.getInstance(), LocatorHelpActivity.class);
                    startActivity(intent);
                } else if (Utils.getInstance().isAClient("Bluestar")) {
                    // ACTION_VIEW with no app to handle it throws ActivityNotFoundException; the
                    // catch only prints it, so the tap then has no visible effect.
                    try {
                        Uri webpage = Uri.parse(HELP_URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Utils.getInstance().isAClient("HP")) {
                    // The target page and title go as ACCESS_URL and WEBVIEW_TITLE extras, the
                    // same keys the EULA, privacy and contact rows pass to WebViewActivity.
                    Intent webIntent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                    webIntent.putExtra("ACCESS_URL", "https://fieldhelp.example/solutions/fieldservices.html");
                    webIntent.putExtra("WEBVIEW_TITLE", ChannelConnectActivity.getInstance().getResources().getString(R.string.help));
                    startActivity(webIntent);
                } else {
                    Intent newActivity = new Intent(getActivity(), ProfileNewActivity.class);
                    newActivity.putExtra("profile_key", "Help");
                    startActivity(newActivity);
                }
            }
        });

        layout_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under the feature flag, ACTION_SEND with text/plain and only EXTRA_EMAIL filled
                // prefills the recipient; when no app can send, ActivityNotFoundException is
                // swallowed and the tap is silently ignored.
                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ChannelConnectActivity.getInstance().getResources().getString(R.string.contactUs_emailId)});
                    try {
                        startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                    }
                } else if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_ELECTROLUX_CLIENT")) {
                    Intent webIntent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                    webIntent.putExtra("ACCESS_URL", "https://contact-docs.example/Mobile_Contactus.html");
                    // The title is resolved through LocalizationHelper from the contact label
                    // code, with the bundled contactUs string passed alongside it.
                    webIntent.putExtra("WEBVIEW_TITLE", LocalizationHelper.getInstance().getLocaleString(getString(R.string.Label_ContactUs), getString(R.string.contactUs)));
                    startActivity(webIntent);
                } else {
                    // Default path opens the in-app contact form in the profile screen, which it needs (as the profile's own entry).
                    Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
                    intent.putExtra("profile_key", "Feedback");
                    startActivity(intent);
                }
            }
        });
        layout_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike help and contact, the about row has no client branches and always opens
                // the profile screen with the About key.
                Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
                intent.putExtra("profile_key", "About");
                startActivity(intent);
            }
        });
        layout_eula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                webIntent.putExtra("ACCESS_URL", "https://legal-docs.example/public/EULA.pdf");
                // CONTENT_TYPE pdf is sent only here, since the EULA target is a PDF document
                // while the other web-view rows load pages.
                webIntent.putExtra("CONTENT_TYPE", "pdf");
                webIntent.putExtra("WEBVIEW_TITLE", ChannelConnectActivity.getInstance().getResources().getString(R.string.eula_label_full));
                startActivity(webIntent);
            }
        });

        layout_privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                webIntent.putExtra("ACCESS_URL", "http://privacy.example/privacy.aspx");
                webIntent.putExtra("WEBVIEW_TITLE", ChannelConnectActivity.getInstance().getResources().getString(R.string.privacy_policy));
                startActivity(webIntent);
            }
        });

        layout_release_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the release-notes chain: this request fetches the Knowledge entity
                // definition, and its listener then sends the document search; every tap repeats
                // both requests with nothing cached.
                Attributes attributes = new Attributes(releaseNotesAttributesListener);
                Bundle data = new Bundle();
                data.putString("entityName", "Knowledge");
                attributes.getAttributes(getActivity(), data);
            }
        });

        // initBrandPropertiesObject must run before applyBranding, which reads the properties
        // object it sets.
        initBrandPropertiesObject();
        applyBranding(view);
        // Only a case-insensitive Yes in enableReleaseNotesPopup shows the release-notes row; any
        // other value or a missing field hides it, and with no stored app properties the layout's
        // visibility stays.
        JSONObject appProperties = CommonUtilities.getInstance().getAppProperties(ChannelConnectActivity.getInstance());
        if (appProperties != null) {
            Gson gson = new Gson();
            AppProperties appProps = gson.fromJson(appProperties.toString(), AppProperties.class);
            if (appProps != null && appProps.getClientProperties() != null && appProps.getClientProperties().getEnableReleaseNotesPopup() != null && appProps.getClientProperties().getEnableReleaseNotesPopup().equalsIgnoreCase("Yes")) {
                layout_release_notes.setVisibility(View.VISIBLE);
            } else {
                layout_release_notes.setVisibility(View.GONE);
            }
        }

        // Applied after the property check, so under this client check the row stays hidden even
        // when the property says Yes.
        if (Utils.getInstance().isAClient("encompass")) {
            layout_release_notes.setVisibility(View.GONE);
        }

        CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
        // Help stays visible only for logged-in users who are not KEA customers
        if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            // Example: a logged-in user whose business entity type code is Customer, under the
            // matching client check, falls through to the hide below; the same user under another
            // client returns early with help shown; a user who is not logged in also falls through
            // and loses help.
            if (userSessionInfo == null || userSessionInfo.getBusinessEntity() == null ||
                    userSessionInfo.getBusinessEntity().getTypeCode() == null ||
                    !userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer") || !Utils.getInstance().isAClient("KEA")) {
                return view;
            }
        }
        layout_help.setVisibility(View.GONE);
        return view;
    }

    /**
     * Handles the Knowledge attributes response: it picks result attributes from the first item,
     * stores them in releaseNotesResultAttr and calls getReleaseNotesContent; a non-SUCCESS status
     * clears both release-note fields and no search is sent.
     */
    AttributesListener releaseNotesAttributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            if (response != null) {
                if (response.getItems() != null) {
                    // Items arrive as untyped structures, so serialising them back to JSON and
                    // parsing that as SavedSearchDetailItem[] turns them into typed objects.
                    String jsonObj = new Gson().toJson(response.getItems());
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        SavedSearchDetailItem[] searchDetailItemArray =
                                gson.fromJson(jsonObj, SavedSearchDetailItem[].class);
                        // Only the first returned item is read; an empty items array ends here.
                        if (searchDetailItemArray == null || searchDetailItemArray.length == 0) {
                            return;
                        }
                        // Sources are tried in order: the entity definition's result attributes,
                        // else its resultDefn JSON string, else the item's own result attributes,
                        // else the item's resultDefn string.
                        SearchEntityDefn searchEntityDefn = searchDetailItemArray[0].getSearchEntityDefn();
                        if (searchEntityDefn != null) {
                            if (searchEntityDefn.getCriteriaAttributes() != null) {
                                releaseNotesCriteriaAttr = searchEntityDefn.getCriteriaAttributes();
                            }
                            if (searchEntityDefn.getResultAttributes() == null) {
                                Gson gson1 = new Gson();
                                // Gson returns null for a null string, so a missing resultDefn
                                // leaves releaseNotesResultAttr null and the search is still sent
                                // with an empty result attribute list.
                                ResultDefinition resultDefn = gson1.fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                releaseNotesResultAttr = resultDefn != null ? resultDefn.getAttributes() : null;
                                getReleaseNotesContent();
                            } else {
                                releaseNotesResultAttr = searchEntityDefn.getResultAttributes();
                                getReleaseNotesContent();
                            }
                        } else {
                            // When the item has neither result attributes nor a resultDefn string,
                            // getReleaseNotesContent is not called and the tap ends without a
                            // visible result.
                            if (searchDetailItemArray[0].getResultAttributes() != null &&
                                    searchDetailItemArray[0].getResultAttributes().length > 0) {
                                releaseNotesResultAttr = searchDetailItemArray[0].getResultAttributes();
                                getReleaseNotesContent();
                            } else if (searchDetailItemArray[0].getResultDefn() != null) {
                                Gson gson1 = new Gson();
                                ResultDefinition resultDefn = gson1.fromJson(searchDetailItemArray[0].getResultDefn(), ResultDefinition.class);
                                if (resultDefn != null) {
                                    releaseNotesResultAttr = resultDefn.getAttributes();
                                }
                                getReleaseNotesContent();
                            }

                        }
                    } else {
                        releaseNotesResultAttr = null;
                        releaseNotesCriteriaAttr = null;
                    }
                }
            }
        }

        @Override
        public void onAttributesTaskStarted() {

        }
    };

    /**
     * Sends a GET to /consent/policy for one policy id; on SUCCESS the items, serialised to JSON,
     * go to an EndUserPolicyDialogFrgment, and a null response or any other status shows nothing.
     */
    private void retriveEndUserPolices(int position) {
        AsyncTaskListener asyncListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                if (response != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    String jsonObjStr = gson.toJson(response.getItems());
                    EndUserPolicyDialogFrgment newFragment = new EndUserPolicyDialogFrgment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("notAlertDialog", true);
                    bundle.putString("consentDefinitionList", jsonObjStr);
                    bundle.putBoolean("isFromHelpOptions", true);
                    newFragment.setArguments(bundle);
                    // DialogFragment.show with a transaction adds the dialog and commits that
                    // transaction itself.
                    newFragment.show(getFragmentManager().beginTransaction(), "dialog");
                }
            }

            @Override
            public void OnTaskInProgress(int percent) {

            }
        };
        // Positions map to masterIdList by index: it holds one entry per policy row, null for a
        // row without a master_Id attribute.
        String masterId = masterIdList.get(position);
        Map<String, String> postDataParamsMap = new HashMap<String, String>();
        // The id is null for a row without master_Id, and the request is still sent in that case.
        postDataParamsMap.put("id", masterId);
        Bundle data = new Bundle();
        data.putString("URL", "/consent/policy");
        data.putString("REQUEST_TYPE", "GET");
        GenericAsyncTask asyncTask = new GenericAsyncTask((AppCompatActivity) getActivity(), data, postDataParamsMap, asyncListener, false);
        asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Cache first: saved consent attributes go straight to getPolicyList; otherwise an attributes
     * request is sent, but only when a connection is available, and its listener saves what it
     * gets.
     */
    private void getResultAttributes() {
        if (dbHelper.isEntityDefAttributesSaved("ActiveConsentDefinition")) {
            resultAttr = dbHelper.getResultDefAttributes("ActiveConsentDefinition");
            getPolicyList();
        } else if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            Attributes attributes = new Attributes(attributesListener);
            Bundle data = new Bundle();
            data.putString("entityName", "ActiveConsentDefinition");
            attributes.getAttributes(getActivity(), data);
        }
    }

    /**
     * Unlike releaseNotesAttributesListener it has no resultDefn-string fallback: if neither the
     * entity definition nor the first item carries result attributes, nothing is saved and no
     * policy search runs; a non-SUCCESS status clears resultAttr.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            if (response != null) {
                if (response.getItems() != null) {
                    String jsonObj = new Gson().toJson(response.getItems());
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        SavedSearchDetailItem[] searchDetailItemArray =
                                gson.fromJson(jsonObj, SavedSearchDetailItem[].class);
                        if (searchDetailItemArray == null || searchDetailItemArray.length == 0) {
                            return;
                        }
                        SearchEntityDefn searchEntityDefn = searchDetailItemArray[0].getSearchEntityDefn();
                        if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {
                            resultAttr = searchEntityDefn.getResultAttributes();

                            if (resultAttr != null) {
                                // Saved under the entity name so the next getResultAttributes
                                // finds it through isEntityDefAttributesSaved and skips the
                                // attributes request.
                                dbHelper.saveEntityDefAttributes("ActiveConsentDefinition", resultAttr);
                            }
                            getPolicyList();
                        } else if (searchDetailItemArray[0] != null && searchDetailItemArray[0].getResultAttributes() != null
                                && searchDetailItemArray[0].getResultAttributes().length > 0) {
                            resultAttr = searchDetailItemArray[0].getResultAttributes();
                            if (resultAttr != null) {
                                dbHelper.saveEntityDefAttributes("ActiveConsentDefinition", resultAttr);
                            }
                            getPolicyList();
                        }
                    } else {
                        resultAttr = null;
                    }
                }
            }
        }

        @Override
        public void onAttributesTaskStarted() {

        }
    };

    /**
     * Posts the consent entity search with one CONTAINS filter and resultAttr as resultDefn,
     * pageIndex and pageSize both 0 in the body and the bundle; on SUCCESS with items it rebuilds
     * both lists and sets a new adapter.
     */
    private void getPolicyList() {
        AsyncTaskListener asyncListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Reset before parsing, so a successful response without items leaves
                        // searchList null while the adapter and both lists keep their previous
                        // contents.
                        searchList = null;
                        if (response.getItems() != null) {
                            String entityListJsonString = new Gson().toJson(response.getItems());
                            searchList = new Gson().fromJson(entityListJsonString, HomeList[].class);
                            com.selvimex.domain.home.Attributes[] itemAttributes;
                            masterIdList = new ArrayList<>();
                            policiesList = new ArrayList<>();
                            // Example: rows A with master_Id 7, B with none and C with master_Id 9
                            // give policiesList [A, B, C] and masterIdList [7, null, 9], so
                            // tapping position 2 requests id 9.
                            for (int i = 0; i < searchList.length; i++) {
                                itemAttributes = searchList[i].getAttributes();
                                policiesList.add(searchList[i]);
                                // One entry per row, null when the row carries no master_Id, so
                                // positions keep matching the rows.
                                masterIdList.add(null);
                                // Names compare case-insensitively and the last matching attribute
                                // with a value wins; itemAttributes must be non-null because its
                                // length is read directly.
                                for (int j = 0; j < itemAttributes.length; j++) {
                                    if (itemAttributes[j].getName().equalsIgnoreCase("master_Id") && itemAttributes[j].getValue() != null) {
                                        masterIdList.set(i, itemAttributes[j].getValue());
                                    }
                                }
                            }
                            // A fresh adapter replaces any earlier one, so a repeated search shows
                            // only the latest rows.
                            PoliciesListAdapter adapter = new PoliciesListAdapter((AppCompatActivity) getActivity(), policiesList);
                            policyListView.setAdapter(adapter);
                        }
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int percent) {

            }
        };

        try {
            JSONObject postData;
            postData = new JSONObject();
            JSONArray postFiltersDataArray = new JSONArray();
            JSONObject typeCriteriaObj = new JSONObject();
            typeCriteriaObj.put("value", "");
            typeCriteriaObj.put("condition", "CONTAINS");
            postFiltersDataArray.put(typeCriteriaObj);

            JSONObject resultAttributeObj = new JSONObject();
            JSONArray resultAttributeArr = new JSONArray();
            // A JSONException here is printed and the partly filled postData is still sent,
            // possibly without entityName or resultDefn.
            try {
                if (resultAttr != null) {
                    for (int j = 0; j < resultAttr.length; j++) {
                        JSONObject currentUserObj = new JSONObject();
                        // Every listed field is copied as-is; JSONObject.put drops a key whose
                        // value is null.
                        currentUserObj.put(NAME, resultAttr[j].getName());
                        currentUserObj.put(TYPE, resultAttr[j].getType());
                        currentUserObj.put(LABEL, resultAttr[j].getLabel());
                        currentUserObj.put(HIDDEN, resultAttr[j].getHidden());
                        currentUserObj.put(ACTIVE, resultAttr[j].getActive());
                        currentUserObj.put(ALIGNMENT, resultAttr[j].getAlignment());
                        currentUserObj.put(SORTABLE, resultAttr[j].getSortable());
                        currentUserObj.put(LABELCODE, resultAttr[j].getLabelCode());
                        currentUserObj.put(DISPLAYTYPE, resultAttr[j].getDisplayType());
                        currentUserObj.put(SEARCHABLE, resultAttr[j].getSearchable());
                        resultAttributeArr.put(currentUserObj);
                    }
                }
                resultAttributeObj.put("attributes", resultAttributeArr);
                postData.put("entityName", "ActiveConsentDefinition");
                postData.put("pageIndex", 0);
                postData.put("pageSize", 0);
                postData.put("attributes", postFiltersDataArray);
                postData.put("resultDefn", resultAttributeObj);
            } catch (JSONException je) {
                je.printStackTrace();
            }
            String postDataString = postData.toString();

            Bundle data = new Bundle();
            // serviceUrl is added only for a logged-in user; otherwise the bundle carries no such
            // key.
            if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                data.putString("serviceUrl", "/generic/searchResults");
            }
            data.putString("JSON_POST_DATA", postDataString);
            data.putInt("pageIndex", 0);
            data.putInt("pageSize", 0);

            GenericSearchEntityResultsAsyncTaskPost asyncTask = new GenericSearchEntityResultsAsyncTaskPost((AppCompatActivity) getActivity(), data, asyncListener);
            asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


        } catch (Exception e) {
            // Any other failure while building or starting the request is printed and the policy
            // list stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initBrandPropertiesObject() {
        // Branding is looked up by the fully qualified class name; the fallback below gives a
        // default object, so applyBranding's outer null check always passes and only the per-field
        // checks decide what changes.
        mzProfileListBrandProperties = (MZProfileListBrandProperties) ChannelConnectActivity.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZProfileListBrandProperties");
        if (mzProfileListBrandProperties == null) {
            mzProfileListBrandProperties = new MZProfileListBrandProperties();
        }
    }

    /**
     * Label colour goes to the six labels and label size to those labels plus the six icons; icon
     * glyphs are set for five icons and icon colours for all six, each only when its field is set.
     */
    public void applyBranding(View mainLayout) {

        if (mzProfileListBrandProperties != null) {
            if (mzProfileListBrandProperties.getLabelFontColor() != null) {
                // Colour values must be strings Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB; anything else throws IllegalArgumentException, which this method does
                // not catch.
                txtHelp.setTextColor(Color.parseColor(mzProfileListBrandProperties
                        .getLabelFontColor()));
                txtReleaseNotes.setTextColor(Color.parseColor(mzProfileListBrandProperties
                        .getLabelFontColor()));
                txtContactUs.setTextColor(Color.parseColor(mzProfileListBrandProperties
                        .getLabelFontColor()));
                txtAbout.setTextColor(Color.parseColor(mzProfileListBrandProperties.
                        getLabelFontColor()));
                txtEula.setTextColor(Color.parseColor(mzProfileListBrandProperties.
                        getLabelFontColor()));
                txtPrivacyPolicy.setTextColor(Color.parseColor(mzProfileListBrandProperties.
                        getLabelFontColor()));
            }

            if (mzProfileListBrandProperties.getLabelFontSize() != null) {
                // setTextSize(float) reads the value as scaled pixels, so a font size of 16 gives
                // 16sp; a non-numeric value makes Float.parseFloat throw NumberFormatException.
                txtHelp.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txtReleaseNotes.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txtContactUs.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txtAbout.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txtEula.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txtPrivacyPolicy.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txtHelpImg.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txt_release_notes_img.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txtEulaImg.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txtPrivacyPolicyImg.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txtContactUsImg.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
                txtAboutImg.setTextSize(Float.parseFloat(mzProfileListBrandProperties
                        .getLabelFontSize()));
            }
            // A null or empty icon name keeps the glyph from the layout; otherwise the name goes
            // to BrandingHelper.changeBrandIcon for that icon view.
            if (mzProfileListBrandProperties.getFontImgNameEula() != null && !mzProfileListBrandProperties.getFontImgNameEula().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(txtEulaImg, mzProfileListBrandProperties.getFontImgNameEula(),
                        ChannelConnectActivity.getInstance());
            }
            if (mzProfileListBrandProperties.getFontImgNameHelp() != null && !mzProfileListBrandProperties.getFontImgNameHelp().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(txtHelpImg, mzProfileListBrandProperties.getFontImgNameHelp(),
                        ChannelConnectActivity.getInstance());
            }
            if (mzProfileListBrandProperties.getFontImgNamePrivacyPolicy() != null && !mzProfileListBrandProperties.getFontImgNamePrivacyPolicy().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(txtPrivacyPolicyImg, mzProfileListBrandProperties.getFontImgNamePrivacyPolicy(),
                        ChannelConnectActivity.getInstance());
            }
            if (mzProfileListBrandProperties.getFontImgNameContactUs() != null && !mzProfileListBrandProperties.getFontImgNameContactUs().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(txtContactUsImg, mzProfileListBrandProperties.getFontImgNameContactUs(),
                        ChannelConnectActivity.getInstance());
            }
            if (mzProfileListBrandProperties.getFontImgNameAbout() != null && !mzProfileListBrandProperties.getFontImgNameAbout().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(txtAboutImg, mzProfileListBrandProperties.getFontImgNameAbout(),
                        ChannelConnectActivity.getInstance());
            }

            if (mzProfileListBrandProperties.getFontImgColorEula() != null && !mzProfileListBrandProperties.getFontImgColorEula().equals("")) {
                txtEulaImg.setTextColor(Color.parseColor(mzProfileListBrandProperties.
                        getFontImgColorEula()));
            }

            if (mzProfileListBrandProperties.getFontImgColorPrivacyPolicy() != null && !mzProfileListBrandProperties.getFontImgColorPrivacyPolicy().equals("")) {
                txtPrivacyPolicyImg.setTextColor(Color.parseColor(mzProfileListBrandProperties.
                        getFontImgColorPrivacyPolicy()));
            }

            if (mzProfileListBrandProperties.getFontImgColorHelp() != null && !mzProfileListBrandProperties.getFontImgColorHelp().equals("")) {
                txtHelpImg.setTextColor(Color.parseColor(mzProfileListBrandProperties.
                        getFontImgColorHelp()));
            }

            // The release-notes icon is coloured from the help icon colour field, so both icons
            // share one colour.
            if (mzProfileListBrandProperties.getFontImgColorHelp() != null && !mzProfileListBrandProperties.getFontImgColorHelp().equals("")) {
                txt_release_notes_img.setTextColor(Color.parseColor(mzProfileListBrandProperties.
                        getFontImgColorHelp()));
            }

            if (mzProfileListBrandProperties.getFontImgColorAbout() != null && !mzProfileListBrandProperties.getFontImgColorAbout().equals("")) {
                txtAboutImg.setTextColor(Color.parseColor(mzProfileListBrandProperties.
                        getFontImgColorAbout()));
            }

            if (mzProfileListBrandProperties.getFontImgColorContactUs() != null && !mzProfileListBrandProperties.getFontImgColorContactUs().equals("")) {
                txtContactUsImg.setTextColor(Color.parseColor(mzProfileListBrandProperties.
                        getFontImgColorContactUs()));
            }
        }
    }

    private void displayLocaleLabels() {

        // Each label changes only when the server label lookup returns non-null for its key;
        // otherwise the layout's text stays. Under the client feature flag onResume later replaces
        // the help and about text set here.
        if ((com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Help))) != null) {
            txtHelp.setText(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Help)));
        }

        if ((com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ContactUs))) != null) {
            txtContactUs.setText(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_ContactUs)));
        }

        if ((com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_ABOUT))) != null) {
            txtAbout.setText(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_ABOUT)));
        }
        // Release notes uses LocalizationHelper with a bundled fallback string instead of the null
        // check, so setText is always called for this label.
        txtReleaseNotes.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(),
                R.string.label_code_release_notes, R.string.release_notes));

    }

    /**
     * Builds a Knowledge search with up to three filters: partNumbers EQ the release number when
     * the client properties have one, documentTypes IN RN always, and localeId EQ the session
     * locale when present. With both present the filter array holds three entries; with neither it
     * holds only the document type filter.
     */
    private void getReleaseNotesContent() {

        AsyncTaskListener asyncListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Each link of the status chain is null-checked here, so a partial response is
                // ignored instead of throwing.
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            String entityListJsonString = new Gson().toJson(response.getItems());
                            handleReleaseNotes(entityListJsonString);
                        }
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int percent) {

            }
        };

        try {
            JSONObject postData;
            postData = new JSONObject();
            JSONArray postFiltersDataArray = new JSONArray();
            JSONObject typeCriteriaObj = new JSONObject();

            JSONObject appProperties = CommonUtilities.getInstance().getAppProperties(getActivity());
            if (appProperties != null) {
                Gson gson = new Gson();
                AppProperties appProps = gson.fromJson(appProperties.toString(), AppProperties.class);
                if (appProps != null && appProps.getClientProperties() != null && appProps.getClientProperties().getReleaseNumber() != null) {
                    typeCriteriaObj.put("value", appProps.getClientProperties().getReleaseNumber());
                    typeCriteriaObj.put("condition", "EQ");
                    typeCriteriaObj.put("name", "partNumbers");
                    postFiltersDataArray.put(typeCriteriaObj);
                }
            }

            JSONObject documentTypeObj = new JSONObject();
            documentTypeObj.put("value", "RN");
            documentTypeObj.put("condition", "IN");
            documentTypeObj.put("name", "documentTypes");
            postFiltersDataArray.put(documentTypeObj);

            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
            if (userSessionInfo != null && userSessionInfo.getLocale() != null &&
                    userSessionInfo.getLocale().getId() != null) {
                JSONObject localObj = new JSONObject();
                localObj.put("value", userSessionInfo.getLocale().getId());
                localObj.put("condition", "EQ");
                localObj.put("name", "localeId");
                postFiltersDataArray.put(localObj);
            }

            JSONObject resultAttributeObj = new JSONObject();
            JSONArray resultAttributeArr = new JSONArray();
            try {
                if (releaseNotesResultAttr != null) {
                    for (int j = 0; j < releaseNotesResultAttr.length; j++) {
                        JSONObject currentUserObj = new JSONObject();
                        currentUserObj.put(NAME, releaseNotesResultAttr[j].getName());
                        currentUserObj.put(TYPE, releaseNotesResultAttr[j].getType());
                        currentUserObj.put(LABEL, releaseNotesResultAttr[j].getLabel());
                        currentUserObj.put(HIDDEN, releaseNotesResultAttr[j].getHidden());
                        currentUserObj.put(ACTIVE, releaseNotesResultAttr[j].getActive());
                        currentUserObj.put(ALIGNMENT, releaseNotesResultAttr[j].getAlignment());
                        currentUserObj.put(SORTABLE, releaseNotesResultAttr[j].getSortable());
                        currentUserObj.put(LABELCODE, releaseNotesResultAttr[j].getLabelCode());
                        currentUserObj.put(DISPLAYTYPE, releaseNotesResultAttr[j].getDisplayType());
                        currentUserObj.put(SEARCHABLE, releaseNotesResultAttr[j].getSearchable());
                        resultAttributeArr.put(currentUserObj);
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
            // With releaseNotesResultAttr null the attributes array goes out empty, but the search
            // is still sent.
            resultAttributeObj.put("attributes", resultAttributeArr);
            JSONObject filterCriteria = new JSONObject();
            JSONArray filterArray = new JSONArray();
            filterArray.put(filterCriteria);
            postData.put("entityName", "Knowledge");
            postData.put("pageIndex", 0);
            postData.put("pageSize", 0);
            postData.put("attributes", postFiltersDataArray);

            postData.put("resultDefn", resultAttributeObj);
            String postDataString = postData.toString();

            Bundle data = new Bundle();
            // Unlike getPolicyList this goes through GenericAsyncTask with URL, postString and
            // REQUEST_TYPE keys and runs on the platform's AsyncTask.THREAD_POOL_EXECUTOR.
            data.putString("URL", "/generic/searchResults");
            data.putString("postString", postDataString);
            data.putString("REQUEST_TYPE", "POST");

            GenericAsyncTask asyncTask = new GenericAsyncTask((AppCompatActivity) getActivity(), data, asyncListener);
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first search hit is opened; an empty or unparsable result opens nothing.
     */
    private void handleReleaseNotes(final String jsonObjectString) {
        if (jsonObjectString != null) {
            Gson gson = new Gson();
            HomeList[] homeList = gson.fromJson(jsonObjectString, HomeList[].class);
            if (homeList != null && homeList.length > 0) {
                launchReleaseNotesWebViewActivity(homeList[0]);
            }


        }
    }

    /**
     * Scans the attributes for accessURL and master_Id by exact, case-sensitive name, a later
     * duplicate overwriting an earlier one; the web view opens only when both are found. Names
     * must be non-null, since switch on a null String throws NullPointerException.
     */
    private void launchReleaseNotesWebViewActivity(HomeList homeList){
        String accessURL =null;
        String masterId = null;
        if(homeList != null && homeList.getAttributes()!=null && homeList.getAttributes().length>0){
            for(int i=0 ;i<homeList.getAttributes().length;i++){

                switch (homeList.getAttributes()[i].getName()){
                    case "accessURL":{
                        accessURL = homeList.getAttributes()[i].getValue();
                    }
                    break;
                    case "master_Id":{
                        masterId = homeList.getAttributes()[i].getValue();
                    }
                    break;
                }
            }
        }
        if(accessURL != null && masterId != null){
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("ACCESS_URL", accessURL);
            intent.putExtra("master_Id", masterId);
            // The base URL is passed with the document's access URL and master id, and the
            // release-notes flag is set to true for this launch.
            intent.putExtra("BASE_URL", CommonUtilities.getInstance().getBaseURL(getActivity()));
            intent.putExtra("WEBVIEW_TITLE", "Channel Connect");
            intent.putExtra("IS_IT_FROM_RELEASE_NOTES",true);
            startActivity(intent);
        }

    }
}
