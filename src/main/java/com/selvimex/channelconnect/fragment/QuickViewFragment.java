/*
 * Drives a quick-view screen: a spinner of SB entries read from the quickviewsbnames.json asset
 * and filtered by access checks, an option list for the chosen entry, and a recently viewed list
 * read through OfflineDataHelper. The selPos field indexes sbListMap, and nearly every handler
 * reads sbListMap.get(selPos), so it is the state all methods share. For the six KC sources
 * (sb_Faults, SB_KNOWLEDGE_CENTER, sb_assembly_instructions, SB_OPERATORMANUALS,
 * sb_ServiceBulletins, SB_WORKSHOPMANUALS), a selection first fetches attributes;
 * attributesListener then calls getSearchData, and globalSearchListener1 fills the latest list.
 * Taps open other screens through the specs singletons, SBNavUtils or WebViewActivity.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.couchbase.lite.Document;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.SmartBlockHandler;
import com.selvimex.channelconnect.adapters.QVKCSearchResultsDisplayAdapter;
import com.selvimex.channelconnect.adapters.QVRecentlyAddedAdapter;
import com.selvimex.channelconnect.adapters.QVRecentsAdapter;
import com.selvimex.channelconnect.adapters.QVSBNameSpinnerAdapter;
import com.selvimex.channelconnect.adapters.QVSBOptionsAdapter;
import com.selvimex.channelconnect.asynctaskpost.GetURLAsyncTaskPost;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.knowledgecenter.adapter.KCRecentsAdapter;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.MZVerticalListView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import models.QuickViewOptionItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing Access_Control_Key_Constants brings that interface's constants into scope. The
 * static instance field is set only in onCreateView. Most methods read views bound there and
 * sbListMap.get(selPos), so they assume the view has been created and that sbListMap has an entry
 * at selPos.
 */
public class QuickViewFragment extends Fragment implements Access_Control_Key_Constants {
    private Spinner sb_name_spinner;
    private TextView sbNameTextView, sbImageTextView;
    /**
     * Parsed content of the quickviewsbnames.json asset; loadSBListromJSON reads its SBList array.
     */
    private JSONObject sbNamesJson;
    private MZVerticalListView optionListView, recentsListView, koLatestListview;

    private TextView leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3;
    private QVSBOptionsAdapter optAdapter;
    private QVRecentsAdapter recentsAdapter;
    /**
     * Count handed to OfflineDataHelper.getRecentsForSB by getRecentsforSelectedSB. confirmDelete
     * rereads with the literal 10 and indexes that list by the pressed row, so keep the two counts
     * equal.
     */
    public final int MAX_NO_OF_RESULTS = 10;
    TextView quickView_header, quick_links, qv_recents_title, qv_choose_service_title, qv_latest_knowledge_title;
    private KCRecentsAdapter kcRecentsAdapter;
    private QVRecentlyAddedAdapter recentlyAddedAdapter;
    /**
     * Set to this in onCreateView and handed back by getInstance. Being static, it keeps pointing
     * at the last fragment whose view was created.
     */
    public static QuickViewFragment instance;
    public String selectedOption;
    List<String> facetAttrs;
    QVKCSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
    /**
     * Results of the last successful latest-items search, rebuilt by globalSearchListener1
     * together with the adapter of koLatestListview. Clicks on that list index into it by row
     * position, so it must stay in step with that adapter.
     */
    ArrayList<HomeList> kcResultList;
    private MyDataBaseHelper mydbhelper;
    /**
     * Result attributes taken from the attributes response. getSearchData passes them to
     * GloabalSearch, and globalSearchListener1 maps their names to labels. They are reset to null
     * when the attributes response is not SUCCESS.
     */
    ResultAttribute[] resultAttr;
    View recentsView;
    TextView quickSearchIcon;
    EditText quickSearchEdittext;
    LinearLayout QVlatestKOLayout;
    LinearLayout quickSearchLayout, ll_Youtube, ll_quick_link;
    FrameLayout spinner_sb_image;
    public static final String INBOX_COUNT_ATTR = "_InboxCount";
    /**
     * Allowed SB entries keyed 0, 1, 2 and so on, in the order they pass checkACL. Each value is a
     * four-element list: [0] the source id such as SB_SUPPORT, [1] the display name, [2] the
     * itemPos string, [3] the itemOptions JSON array as text.
     */
    LinkedHashMap<Integer, List<String>> sbListMap;
    Typeface typeFace;
    /**
     * Set by a koLatestListview click just before AsynkTaskClass runs, because the task reads
     * these fields from the fragment instead of taking them as parameters.
     */
    String selected_accessUrl, selected_contentType;
    /**
     * Link from the last YouTube channel response. loadYouTubeURLInFailureCase opens it when the
     * app scheme route cannot be used.
     */
    String youTubeLink = null;

    /**
     * Returns the fragment stored by the last onCreateView. When none exists yet, a new fragment
     * is returned without being stored, so a second call made before its view is created gives yet
     * another new fragment.
     */
    public static QuickViewFragment getInstance() {
        if (instance != null) {
            return instance;
        } else {
            return new QuickViewFragment();
        }
    }

    /**
     * Builds every view, reads the SB list, wires the listeners and picks the initial adapters.
     * Order matters: sbListMap must be loaded before the spinner adapter and before any
     * sbListMap.get(selPos). The spinner listener is set before sbNameTextView, sbImageTextView
     * and optAdapter are bound, so it needs the first selection callback to arrive after this
     * method has bound them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.quickview_fragment_layout, container, false);
        sb_name_spinner = (Spinner) v.findViewById(R.id.qv_sb_name_header_spinner);
        // The SB list comes from the bundled quickviewsbnames.json asset, read through
        // ChannelConnectActivity's static instance instead of this fragment's own context.
        String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "quickviewsbnames.json");
        sbNamesJson = CommonUtilities.getInstance().getJsonObject(jsonString);
        // Typeface from the bundled fonts/ccmize.ttf asset. It is shared by the search icon, the
        // arrows, the dots, the clear button and the result adapters.
        typeFace = Typeface.createFromAsset(ChannelConnectActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        // Must run before the spinner adapter is built and before the first sbListMap.get(selPos)
        // further down. An empty map makes those later sbListMap.get(selPos).get(0) calls throw a
        // NullPointerException.
        sbListMap = loadSBListromJSON(sbNamesJson);
        // Stored only once the view is being built, so getInstance returns this fragment from here
        // on.
        instance = this;
        // Hides the header block when FEATURE_CC_UPGRADED is included.
        checkUpgradedFlag(v);
        // Database helper shared with the option adapter and used by attributesListener to save
        // result and facet attributes under Knowledge.
        mydbhelper = new MyDataBaseHelper(ChannelConnectActivity.getInstance());
        quickSearchLayout = (LinearLayout) v.findViewById(R.id.ko_quick_search_layout);
        QVlatestKOLayout = (LinearLayout) v.findViewById(R.id.QVlatestKOLayout);
        quickSearchEdittext = (EditText) v.findViewById(R.id.ko_qv_search_value);
        qv_latest_knowledge_title = (TextView) v.findViewById(R.id.qv_latest_knowledge_title);
        TextView quickSearchClosetext = (TextView) v.findViewById(R.id.ko_qv_search_et_close_btn);
        // Wires the close text so that it clears the search field; the helper also receives the
        // icon typeface.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(quickSearchEdittext, quickSearchClosetext, typeFace);
        quickSearchIcon = (TextView) v.findViewById(R.id.ko_qv_search_icon);
        qv_recents_title = (TextView) v.findViewById(R.id.qv_recents_title);
        quickView_header = (TextView) v.findViewById(R.id.quickView_header);
        qv_choose_service_title = (TextView) v.findViewById(R.id.qv_choose_service_title);
        quick_links = (TextView) v.findViewById(R.id.quicklinks);
        recentsView = v.findViewById(R.id.recents_view);
        ll_Youtube = (LinearLayout) v.findViewById(R.id.ll_youtube);
        ll_quick_link = (LinearLayout) v.findViewById(R.id.ll_quick_links);
        TextView youtbe_close_btn = (TextView) v.findViewById(R.id.youtube_image);
        youtbe_close_btn.setTypeface(typeFace);
        spinner_sb_image = (FrameLayout) v.findViewById(R.id.Sb_image_in_spinner);
        quickSearchIcon.setTypeface(typeFace);
        // The YouTube and quick links rows are made visible only here, and only when the
        // FEATURE_SHOW_QUICKVIEW_YOUTUBE flag is included.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                "FEATURE_SHOW_QUICKVIEW_YOUTUBE")) {
            ll_quick_link.setVisibility(View.VISIBLE);
            ll_Youtube.setVisibility(View.VISIBLE);
        }

        // Tapping the YouTube row fetches the channel link in the background and then opens it;
        // see loadYoutubeVideo.
        ll_Youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadYoutubeVideo();
            }
        });

        // The search icon and the keyboard search action both pass the trimmed text to
        // LaunchKOQuickSearch, which only shows a toast when the text is empty.
        quickSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LaunchKOQuickSearch(quickSearchEdittext.getText().toString().trim());
            }
        });
        quickSearchEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {

                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    LaunchKOQuickSearch(quickSearchEdittext.getText().toString().trim());
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs after the search starts.
                return false;
            }
        });
        recentsListView = (MZVerticalListView) v.findViewById(R.id.quick_view_recents_ListView);
        koLatestListview = (MZVerticalListView) v.findViewById(R.id.quick_view_latest_ko_listview);
        // The spinner adapter shows sbListMap's entries in key order. getIndex later reads each
        // item back as a List whose element 0 is the source id.
        QVSBNameSpinnerAdapter namesAdapter = new QVSBNameSpinnerAdapter(ChannelConnectActivity.getInstance(), sbListMap);
        sb_name_spinner.setAdapter(namesAdapter);
        // On each selection the callback shows the localized name and brand icon, updates selPos,
        // rebuilds the option list, and then switches the recents area between the KC layout and
        // the standard one. selPos is set before every call that reads sbListMap.get(selPos).
        sb_name_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips positions with no map entry. The map is keyed by spinner position, so an
                // entry normally exists.
                if (sbListMap.get(i) != null) {
                    sbNameTextView.setText(displayLocaleLabels(sbListMap.get(Integer.valueOf(i)).get(1)));
                    applyBranding(sbImageTextView, sbListMap.get(i).get(0));
                    selPos = i;
                    // Element 3 is the options JSON text and element 0 the source id.
                    // getOptionItemArr filters the options by access rights for that source.
                    optAdapter.updateList(getOptionItemArr(sbListMap.get(selPos).get(3), sbListMap.get(selPos).get(0)));
                    selSBSrc = sbListMap.get(i).get(0);
                    selSBName = sbListMap.get(i).get(1);
                    // sb_forms shows no recently viewed section. Every other source shows it
                    // again, so switching away from sb_forms restores the section.
                    if (selSBSrc.equalsIgnoreCase("sb_forms")) {
                        qv_recents_title.setVisibility(View.GONE);
                        recentsView.setVisibility(View.GONE);
                    } else {
                        qv_recents_title.setVisibility(View.VISIBLE);
                        recentsView.setVisibility(View.VISIBLE);
                    }

                    // The six KC sources take the search layout. The null check on
                    // kcRecentsAdapter keeps this branch off until onCreateView has created that
                    // adapter.
                    if (kcRecentsAdapter != null && sbListMap.get(selPos).get(0) != null && !sbListMap.get(selPos).get(0).isEmpty() && (sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_Faults")
                            || sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_assembly_instructions") || sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_OPERATORMANUALS") || sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_ServiceBulletins") || sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS"))) {

                        // Updates the titles and hints for this source, refreshes the mapping from
                        // entity to SB name, and loads recents keyed by
                        // getServiceLabelForQV(source, true). For a KC source that key resolves to
                        // getEntiityName(source).
                        displayUpdateLocalLableBySBSelection();
                        CouchbaseHandler.getInstance().mapEntitiesAndSBNames(ChannelConnectActivity.getInstance());
                        kcRecentsAdapter.updateList(getRecentsforSelectedSB(getServiceLabelForQV(sbListMap.get(selPos).get(0), true)));
                        recentsListView.setAdapter(kcRecentsAdapter);
                        // Shows the search box and the latest layout and hides the option list.
                        // The latest list keeps its old content until the requests below complete.
                        quickSearchLayout.setVisibility(View.VISIBLE);
                        optionListView.setVisibility(View.GONE);
                        QVlatestKOLayout.setVisibility(View.VISIBLE);
                        // Requests the attribute definitions for the KnowledgePanel entity.
                        // attributesListener then saves them and calls getSearchData, whose
                        // listener fills koLatestListview, so the latest list is refreshed on
                        // every KC selection.
                        Attributes attr = new Attributes(attributesListener);
                        Bundle bundle = new Bundle();
                        bundle.putString("entityName", "KnowledgePanel");
                        attr.getAttributes(ChannelConnectActivity.getInstance(), bundle);
                    } else {
                        // Non-KC sources use recents keyed by getServiceLabelForQV(source), for
                        // example PDIWQ for SB_FORMS or ServiceOrderWQ for SB_SERVICE, and the
                        // option list is shown again.
                        quickSearchLayout.setVisibility(View.GONE);
                        recentsAdapter.updateRecentsList(getRecentsforSelectedSB(getServiceLabelForQV(sbListMap.get(selPos).get(0))), getServiceLabelForQV(sbListMap.get(selPos).get(0)), sbListMap.get(selPos).get(0));
                        optionListView.setVisibility(View.VISIBLE);
                        recentsListView.setAdapter(recentsAdapter);
                        QVlatestKOLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.e("got here", " - nothing selected ");
            }
        });
        // With the client flag checked here, the header is upper-cased and the spinner starts on
        // SB_FORMS. getIndex returns 0 when SB_FORMS is absent, which is also the first entry.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            quickView_header.setAllCaps(true);
            sb_name_spinner.setSelection(getIndex(sb_name_spinner, "SB_FORMS"));
        }
        sbNameTextView = (TextView) v.findViewById(R.id.qv_sb_name_header_title);
        // Tapping the SB name or its icon opens the spinner's dropdown, the same as tapping the
        // spinner itself.
        sbNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sb_name_spinner.performClick();
            }
        });
        sbImageTextView = (TextView) v.findViewById(R.id.imgActionItem);
        sbImageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sb_name_spinner.performClick();
            }
        });
        optionListView = (MZVerticalListView) v.findViewById(R.id.sb_options_ListView);
        // Builds optAdapter for the starting entry at selPos (0 on first creation), but only when
        // that entry exists. The option JSON is element 3 of the entry.
        if (sbListMap.size() >= selPos && sbListMap.get(selPos) != null && sbListMap.get(selPos).size() >= 3) {
            optAdapter = new QVSBOptionsAdapter(ChannelConnectActivity.getInstance(), getOptionItemArr(sbListMap.get(selPos).get(3), sbListMap.get(selPos).get(0)), mydbhelper);
            optionListView.setAdapter(optAdapter);
        }

        // Row position i is looked up again in handleSBOptionSelection, which rebuilds the same
        // filtered list. The positions therefore match as long as the access checks give the same
        // answers both times.
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                handleSBOptionSelection(sbListMap.get(selPos), i);
            }
        });
        // The left arrow behaves like the system back button on the host activity.
        leftArrow = (TextView) v.findViewById(R.id.qv_image_arrow_prev);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelConnectActivity.getInstance().onBackPressed();
            }
        });
        // The right arrow and the three dot indicators only get the icon typeface here; no
        // listener is attached to them in this method.
        rightArrow = (TextView) v.findViewById(R.id.qv_image_arrow_next);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeFace);

        // A tap on a latest item reads its attributes and records it in recents. It then opens the
        // item either by downloading the file or in WebViewActivity.
        koLatestListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // kcResultList is set by globalSearchListener1 together with the adapter, so its
                // positions match the displayed rows.
                HomeList item = kcResultList.get(position);
                com.selvimex.domain.home.Attributes[] attrs = item.getAttributes();
                String accessURL = null;
                String title = null;
                String content = null;
                String description = null;
                String contentType = null;
                String source = null;
                String id_value = null;
                // Attributes are matched by exact name. Unknown names are ignored, and a missing
                // name leaves its local null. When a name repeats, the last value wins.
                for (int i = 0; i < attrs.length; i++) {
                    String name = attrs[i].getName();
                    String value = attrs[i].getValue();
                    switch (name) {
                        case "accessURL":
                            accessURL = value;
                            break;
                        case "title":
                            title = value;
                            break;
                        case "content":
                            content = value;
                            break;
                        case "description":
                            description = value;
                            break;
                        case "contentType":
                            contentType = value;
                            break;
                        case "source":
                            source = value;
                            break;
                        case "id":
                            id_value = value;
                            break;
                        default:
                            break;
                    }

                }
                // The status is null, "0", "1" or "2"; see checkDocumentDownloadStatus. It is
                // computed here but only used when openInWebView stores it.
                String downloadStatus = checkDocumentDownloadStatus(id_value);
                OfflineDataHelper helper = new OfflineDataHelper();
                // The item is saved under the current SB's entity name as a view action, with the
                // whole HomeList as JSON, so that the recents list can rebuild it later.
                helper.saveOrUpdateToRecents(ChannelConnectActivity.getInstance(), accessURL, getEntiityName(sbListMap.get(selPos).get(0)), OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                        new Gson().toJson(item), "", "");
                // Stored on the fragment because AsynkTaskClass reads these fields instead of
                // receiving them.
                selected_contentType = contentType;
                selected_accessUrl = accessURL;
                // With FEATURE_KC_SUPPORT_DOCSHARE_WITHOUT_WEBVIEW, items whose source equals the
                // fixed source string (ignoring case) are downloaded and handed to a viewer app.
                // For such items, a null or application/octet-stream content type shows the
                // not-supported dialog instead, because the type is what selects the viewer. Every
                // other case opens the web view.
                if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_KC_SUPPORT_DOCSHARE_WITHOUT_WEBVIEW")){
                    if("docushare".equalsIgnoreCase(source)){
                        if(selected_contentType!=null && !selected_contentType.equalsIgnoreCase("application/octet-stream")) {
                            new AsynkTaskClass(ChannelConnectActivity.getInstance()).execute();
                        } else {
                            showDialog_fileNotSupported();
                        }
                    } else {
                        openInWebView(title,accessURL,description,contentType,source,downloadStatus,id_value,content);
                    }
                }else{
                    openInWebView(title,accessURL,description,contentType,source,downloadStatus,id_value,content);
                }
            }
        });

        // Both recents adapters are created once here; the selection callback later swaps them on
        // recentsListView and updates their data. The QV adapter's key comes from
        // getServiceLabelForQV(source), which is an empty string for unmapped sources such as
        // SB_PARTS.
        kcRecentsAdapter = new KCRecentsAdapter(ChannelConnectActivity.getInstance(), getRecentsforSelectedSB(getServiceLabelForQV(sbListMap.get(selPos).get(0), true)), typeFace);
        recentsAdapter = new QVRecentsAdapter(ChannelConnectActivity.getInstance(), getRecentsforSelectedSB(getServiceLabelForQV(sbListMap.get(selPos).get(0))), getServiceLabelForQV(sbListMap.get(selPos).get(0)), sbListMap.get(selPos).get(0));
        // Uses the same six-source test as the selection callback, so the first screen shows the
        // same adapter that a later selection of this entry would.
        if (kcRecentsAdapter != null && sbListMap.get(selPos).get(0) != null && !sbListMap.get(selPos).get(0).isEmpty() && (sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_Faults")
                || sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_assembly_instructions") || sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_OPERATORMANUALS") || sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_ServiceBulletins") || sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS"))) {
            recentsListView.setAdapter(kcRecentsAdapter);
            kcRecentsAdapter.notifyDataSetChanged();
        } else {
            recentsListView.setAdapter(recentsAdapter);
            recentsAdapter.notifyDataSetChanged();
        }

        // Long-press delete is offered unless this flag is included. The check uses MainActivity's
        // instance as its context.
        if (!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_QUICKVIEW_REMOVE_LONGPRESS_OPTIONS")) {
            registerForContextMenu(recentsListView);
        }

        // A single-click guard against repeated taps. The row view's tag is cast to
        // OfflineDataModel, so the recents adapters must tag each row that way.
        recentsListView.setOnItemClickListener(new AdapterSingleClickListener() {
            @Override
            public void onAdapterSingleClick(AdapterView<?> parent, View view, int position, long id) {
                handleQVOptionSelectionWithoutInbox(null, sbListMap.get(selPos), (OfflineDataModel) view.getTag());
            }
        });
        recentsListView.setExpanded(true);
        koLatestListview.setExpanded(true);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // Labels are applied last, after every view they touch has been bound.
        diaplayLocaleLabels(v);
        applyBranding();
        return v;
    }

    /**
     * Colors the header from the quick_view_header_color resource. This overload is separate from
     * the static applyBranding that sets the SB icon.
     */
    private void applyBranding() {
        quickView_header.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.quick_view_header_color));
    }

    /**
     * Looks up the id among the stored documents for the current SB. It returns null when
     * USE_COUCHDB is not included. It returns "0" when the id is null, there are no documents or
     * none matches. It returns "1" when the match has downloadStatus Success in any case, and "2"
     * for any other status. Example: for ids [a, b] and id b with status SUCCESS, a sets "0", then
     * b sets "1" and the loop stops.
     */
    private String checkDocumentDownloadStatus(String id) {
        String status = null;
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB")) {
            List<Document> listr = CouchbaseHandler.getInstance().getSBDocuments(sbListMap.get(selPos).get(0));
            // Records the current SB name in CDBOfflineDataHolder as a side effect, even when the
            // id is null.
            CDBOfflineDataHolder.getInstance().setSelectedSBName(sbListMap.get(selPos).get(0));
            if (id != null && listr != null && listr.size() > 0) {
                for (int i = 0; i < listr.size(); i++) {
                    String savedId = CouchbaseHandler.getInstance().getCouchDBManager()
                            .getRecord(listr.get(i), "id").toString();
                    String savedStatus = CouchbaseHandler.getInstance().getCouchDBManager()
                            .getRecord(listr.get(i), "downloadStatus").toString();
                    if (savedId.equals(id)) {
                        System.out.println("saved Id  IF------------> " + savedId);
                        if (savedStatus.equalsIgnoreCase("Success")) {
                            status = "1";
                        } else {
                            status = "2";
                        }
                        break;
                    } else {
                        status = "0";
                    }
                }
            } else {
                status = "0";
            }
        }
        return status;
    }

    /**
     * Spinner items are the sbListMap value lists, so each is cast to List and its element 0, the
     * source id, is compared ignoring case. Returns the first match, or 0 when nothing matches,
     * which cannot be told apart from a match at the first row.
     */
    private int getIndex(Spinner spinner, String source) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((String) ((List) spinner.getItemAtPosition(i)).get(0)).equalsIgnoreCase(source)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Applies the localized label to each fixed title and to the search hint. When the
     * localization lookup returns null, the bundled default string is used instead.
     */
    private void diaplayLocaleLabels(View v) {
        setLocalizationForTextView(R.string.label_knowledge_objects, qv_latest_knowledge_title, R.string.latest_knowledge_title);
        TextView qv_youtube_chanel_title = (TextView) v.findViewById(R.id.youtube_text);
        setLocalizationForTextView(R.string.Label_YouTube_Channel, qv_youtube_chanel_title, R.string.YouTube_Channel);
        setLocalizationForTextView(R.string.Label_Quick_Links, quick_links, R.string.quickLinks);
        setLocalizationForTextView(R.string.Label_chose_a_service, qv_choose_service_title, R.string.Choose_a_Service);
        setLocalizationForTextView(R.string.Label_QKVIEW, quickView_header, R.string.quick_view);
        setLocalizationForTextView(R.string.label_Recently_Viewed, qv_recents_title, R.string.Recently_Viewed);
        setLocalizationForEditText(R.string.label_searh_knowledge_objects, quickSearchEdittext, R.string.search_knowledge_objects);

    }

    /**
     * Hides the whole header layout when FEATURE_CC_UPGRADED is included; otherwise the layout
     * keeps its own visibility.
     */
    private void checkUpgradedFlag(View v) {
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                "FEATURE_CC_UPGRADED")) {
            LinearLayout headerLayout = (LinearLayout) v.findViewById(R.id.headerLayout);
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The label key is the resource string for str. The null test goes through
     * LocalizationHelper.getInstance(), while the hint text comes from the static method of the
     * fully qualified common LocalizationHelper. When the first lookup gives null, the
     * defaultstring resource is used.
     */
    private void setLocalizationForEditText(int str, EditText editText, int defaultstring) {
        if (LocalizationHelper.getInstance()
                .getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources()
                        .getString(str)) != null) {
            editText.setHint(com.selvimex.common.LocalizationHelper
                    .getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(str)));
        } else {
            editText.setHint(ChannelConnectActivity.getInstance().getResources()
                    .getString(defaultstring));
        }
    }

    /**
     * Same lookup as setLocalizationForEditText, but it sets the text instead of a hint.
     */
    private void setLocalizationForTextView(int str, TextView textView, int defaultstring) {
        if (LocalizationHelper.getInstance()
                .getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources()
                        .getString(str)) != null) {
            textView.setText(com.selvimex.common.LocalizationHelper
                    .getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(str)));
        } else {
            textView.setText(ChannelConnectActivity.getInstance().getResources()
                    .getString(defaultstring));
        }
    }

    /**
     * Maps a display name to a localized one by substring tests in a fixed order, so the first
     * match wins: a name containing both Support and Knowledge uses the Support rule. Support and
     * Knowledge return a localized value only when one exists, and Support also needs the client
     * flag; otherwise they fall through and return the label unchanged. Example: "Service
     * Bulletins" reaches the Bulletins test and returns getLocaleString with Label_serviceBulletin
     * and that label.
     */
    private String displayLocaleLabels(String label) {
        if (label.contains("PDI")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_PRE_PDI)) != null) {
                return com.selvimex.common.LocalizationHelper.getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_PRE_PDI));
            } else {
                return ChannelConnectActivity.getInstance().getResources().getString(R.string.Pre_Delivery_Inspection);
            }
        } else if (label.contains("Support")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Support)) != null
                    && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                return LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getString(R.string.Label_Support));
            }
        } else if (label.contains("Knowledge")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_KNOWLEDGE_CNTR)) != null) {
                return LocalizationHelper.getInstance()
                        .getLabelDisplayValue(ChannelConnectActivity.getInstance()
                                .getResources().getString(R.string.Label_KNOWLEDGE_CNTR));
            }
        } else if (label.contains("Fault")) {
            // Fault, Operator Manuals, Bulletins and Workshop Manuals always return
            // getLocaleString's result, passing the original label along with the key.
            return LocalizationHelper.getInstance()
                    .getLocaleString(ChannelConnectActivity.getInstance()
                            .getResources().getString(R.string.Label_Fault_Codes), label);
        } else if (label.contains("Operator Manuals")) {
            return LocalizationHelper.getInstance()
                    .getLocaleString(ChannelConnectActivity.getInstance()
                            .getResources().getString(R.string.Label_Operator_Manuals), label);
        } else if (label.contains("Bulletins")) {
            return LocalizationHelper.getInstance()
                    .getLocaleString(ChannelConnectActivity.getInstance()
                            .getResources().getString(R.string.Label_serviceBulletin), label);
        } else if (label.contains("Workshop Manuals")) {
            return LocalizationHelper.getInstance()
                    .getLocaleString(ChannelConnectActivity.getInstance()
                            .getResources().getString(R.string.Label_Workshop_Manuals), label);
        }
        return label;
    }

    /**
     * Starts a search in the KC screen for the current SB. The nav title is localized with
     * getSmartBlockLocaleCode, which is null for sources outside the six KC ones. An empty or
     * blank query only shows a toast.
     */
    private void LaunchKOQuickSearch(String searchQuery) {
        if (searchQuery != null && searchQuery.trim().length() > 0) {
            NavigationMenuHelper.mSelectedItemName = LocalizationHelper.getInstance().getLocaleString(getSmartBlockLocaleCode(sbListMap.get(Integer.valueOf(selPos)).get(0)), sbListMap.get(Integer.valueOf(selPos)).get(1));
            ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", sbListMap.get(selPos).get(0));
            bundle.putString("item_name", NavigationMenuHelper.mSelectedItemName);
            // Opens the KC screen in content_frame with the query and a bundle holding item_src
            // and item_name. It then marks navigation as started from QV and records the source as
            // the selected SB.
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecsAndQuickSearch(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, searchQuery, bundle);
            ChannelConnectActivity.isFrmQV = true;
            SmartBloxManager.getInstance().setSelectedSmartBloxSrc(sbListMap.get(selPos).get(0));
        } else {
            // The message uses the localized KC_LABEL_ENTER_SEARCH_CRITERIA label, or
            // KC_ENTER_SEARCH_CRITERIA when no localized label exists.
            Toast.makeText(ChannelConnectActivity.getInstance(), setLocalizationToString(R.string.KC_LABEL_ENTER_SEARCH_CRITERIA, R.string.KC_ENTER_SEARCH_CRITERIA), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the localized label for the str resource key, or the defaultStr resource text when
     * the lookup gives null.
     */
    private String setLocalizationToString(int str, int defaultStr) {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(str)) != null) {
            return LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(str));
        } else {
            return ChannelConnectActivity.getInstance().getResources().getString(defaultStr);
        }
    }

    /**
     * Only the recents list gets the single Delete item (group 0, id 1, order 1).
     * onContextItemSelected does not check the item id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.quick_view_recents_ListView) {
            menu.add(0, 1, 1, "Delete");
        }
    }

    /**
     * Shows the notification icon only when push notifications are included and
     * NOTIFICATIONS_RETRIEVE is allowed, while neither FEATURE_SHOW_PUSH_NOTIFICATION_IN_ALL_SB
     * nor FEATURE_CC_UPGRADED is included. With FEATURE_CC_UPGRADED, the search and live icons are
     * shown instead; otherwise nothing is added.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_PUSH_NOTIFICATION_IN_ALL_SB")
                && !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")
                && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION")
                && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance()
                , "NOTIFICATIONS_RETRIEVE", null, null)) {
            ChannelConnectActivity.getInstance().ShowNotificationIcon(inflater, menu);
        } else if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
            ChannelConnectActivity.getInstance().showSearchAndLiveIconsInHome(inflater, menu);
        }
    }

    /**
     * info.position is the long-pressed row in recentsListView and becomes the index confirmDelete
     * uses. Errors are printed, and true is always returned, so the item counts as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        try {
            confirmDelete(info.position);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Asks OfflineDataHelper for the recents stored under sbName, passing MAX_NO_OF_RESULTS as the
     * count.
     */
    private List<OfflineDataModel> getRecentsforSelectedSB(String sbName) {
        List<OfflineDataModel> sbItemsList = null;
        OfflineDataHelper helper = new OfflineDataHelper();
        sbItemsList = helper.getRecentsForSB(ChannelConnectActivity.getInstance(), sbName, MAX_NO_OF_RESULTS);
        return sbItemsList;
    }

    /**
     * Resolves the recents key for KC sources. When sbName is the current selection, it returns
     * getEntiityName(sbName), unless the client flag is included and isTrue is false, in which
     * case it returns KnowledgePanel. Any other sbName comes back unchanged. Callers here always
     * pass the current source with true, so the result is getEntiityName(source).
     */
    private String getServiceLabelForQV(String sbName, boolean isTrue) {
        if (sbName.equalsIgnoreCase(sbListMap.get(selPos).get(0))) {
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                if (isTrue) {
                    return getEntiityName(sbListMap.get(selPos).get(0));
                } else {
                    return "KnowledgePanel";
                }
            } else {
                return getEntiityName(sbListMap.get(selPos).get(0));
            }
        } else {
            return sbName;
        }
    }

    /**
     * Maps an SB source id, ignoring case, to the key its recents are stored under. Several keys
     * depend on feature flags; for example, SB_REGISTRATION gives SB_REGISTRATION with
     * REGISTARTION_WITH_META and ProductRegistrationWQ otherwise. SB_PARTS, the KC sources and any
     * unlisted source give an empty string, and a null input throws.
     */
    public String getServiceLabelForQV(String selSBSrc) {

        if (selSBSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                    "REGISTARTION_WITH_META")) {
                return "SB_REGISTRATION";
            } else {
                return "ProductRegistrationWQ";
            }
        } else if (selSBSrc.equalsIgnoreCase("SB_FORMS")) {
            return "PDIWQ";
        } else if (selSBSrc.equalsIgnoreCase("SB_INSPECTION")) {
            return "InspectionFormWQ";
        } else if (selSBSrc.equalsIgnoreCase("SB_PARTS")) {
            return "";
        } else if (selSBSrc.equalsIgnoreCase("SB_SUPPORT")) {
            // Support has three routes: the client flag checked here, then SUPPORT_WITH_META, then
            // the default WQProductSupport.
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {
                // Entity name is resolved from the first support role the user holds
                if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                                "SPRT_GET_ENITY_NAME_BASED_ONROLE")){
                    // Tries four role names in order and returns the first entity name found. The
                    // order decides whose queue's recents appear when the user holds several of
                    // these roles.
                    String entityName = AccessControlManager.getInstance()
                            .getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MyOrgSupportRequestWQ_Retrieve");
                    if(entityName != null){
                        return entityName;
                    }
                    else{
                        String adminRole=AccessControlManager.getInstance()
                                .getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MyOrgSupportRequestAdminWQ_Retrieve");
                        if(adminRole != null){
                            return adminRole;
                        }
                        else{
                            String myRole=AccessControlManager.getInstance()
                                    .getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MySupportRequestWQ_Retrieve");
                            if(myRole != null){
                                return myRole;
                            }
                            else {
                                String myAdminRole = AccessControlManager.getInstance()
                                        .getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MySupportRequestAdminWQ_Retrieve");
                                if(myAdminRole != null){
                                    return myAdminRole;
                                }
                                else {
                                    // No role matched, so this returns the same default as when
                                    // the role-based lookup is off.
                                    return "MyOrgSupportRequestWQ";
                                }
                            }
                        }
                    }
                }
                else{
                    return "MyOrgSupportRequestWQ";
                }
            } else if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                    "SUPPORT_WITH_META")) {
                return "SB_SUPPORT";
            } else {
                return "WQProductSupport";
            }
        } else if (selSBSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                    "SUPPORT_WITH_META")) {
                return "SB_PARTS_SUPPORT";
            } else {
                return "WQPartsSupport";
            }
        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE")) {
            return "ServiceOrderWQ";
        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            return "SB_SERVICE_ORDER";
        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            return "SB_SERVICE_PLAN";
        } else if (selSBSrc.equalsIgnoreCase("SB_WARRANTY")) {
            return "SB_WARRANTY";
        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
            return "SB_SERVICE_QUOTE";
        } else if (selSBSrc.equalsIgnoreCase("SB_PARTS_ORDER")) {
            return "SB_PARTS_ORDER";
        } else if (selSBSrc.equalsIgnoreCase("SB_RETURNS")) {
            return "SB_RETURNS";
        }
        return "";
    }

    /**
     * Opens a recents item directly in its record screen through SBNavUtils, without opening the
     * SB's list first. The source is element 0 of sbArrList, or selItemName when the list is null.
     * The tests run in a fixed order and mix exact ids with substrings, so earlier tests shadow
     * later ones: Product Support is tested before the general Support test, and Service Order,
     * Quote and Plan before Order. Example: "Parts Order" misses the service tests and reaches the
     * Order branch, which opens PURCHASE_ORDER.
     */
    public void handleQVOptionSelectionWithoutInbox(String selItemName, List<String> sbArrList, OfflineDataModel offlineDataModel) {
        String sbSrc = null;
        if (sbArrList != null) {
            sbSrc = sbArrList.get(0);
        } else {
            sbSrc = selItemName;
        }
        if (sbSrc.equalsIgnoreCase("SB_REGISTRATION") || sbSrc.contains("Registration")) {
            if (ChannelConnectActivity.getInstance() != null) {
                // The item JSON is parsed back into ProductRegistration and stored in
                // ProductRegistrationDetails before navigation. The product number comes from the
                // recents entry's entity id, not from the parsed object.
                ProductRegistration productRegistration = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ProductRegistration.class);
                ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                String productNumber = offlineDataModel.getEntityId();
                new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_REGISTRATION", productNumber, 3, productRegistration.getStatusCode());
                ChannelConnectActivity.isFrmQV = true;
            }
        } else if (sbSrc.equalsIgnoreCase("sb_support") || sbSrc.contains("Product Support")) {

            ServiceEntity serviceEntity = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ServiceEntity.class);
            SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
            // With FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE, this passes 4 instead of 3 to
            // openItemFromSB and sets SupportConstants.IS_IN_EDIT_MODE first.
            if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")){
                SupportConstants.IS_IN_EDIT_MODE = true;
                new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_SUPPORT", "" + serviceEntity.getId(), 4, serviceEntity.getEntityStatus());
            }else{
                new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_SUPPORT", "" + serviceEntity.getId(), 3, serviceEntity.getEntityStatus());
            }
            ChannelConnectActivity.isFrmQV = true;

        } else if (sbSrc.equalsIgnoreCase("sb_parts_support") || sbSrc.contains("Support")) {

            // Reached by sb_parts_support, or by any source containing Support that the previous
            // branch did not take. It opens SB_PARTS_SUPPORT the same way.
            ServiceEntity serviceEntity = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ServiceEntity.class);
            SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

            if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")){
                SupportConstants.IS_IN_EDIT_MODE = true;
                new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_PARTS_SUPPORT", "" + serviceEntity.getId(), 4, serviceEntity.getEntityStatus());
            }else {
                new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_PARTS_SUPPORT", "" + serviceEntity.getId(), 3, serviceEntity.getEntityStatus());
            }
            ChannelConnectActivity.isFrmQV = true;
        } else if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER") || sbSrc.contains("Service Order")) {
            // The service order, quote, parts order, warranty and returns branches all parse the
            // item as ServiceEntity. They pass its id as text together with its entity status.
            ServiceEntity serviceEntity = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ServiceEntity.class);
            new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SERVICE_ORDER", "" + serviceEntity.getId(), 3, serviceEntity.getEntityStatus());
            ChannelConnectActivity.isFrmQV = true;
        } else if (sbSrc.equalsIgnoreCase("SB_SERVICE_QUOTE") || sbSrc.contains("Service Quote")) {
            ServiceEntity serviceEntity = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ServiceEntity.class);
            new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SERVICE_QUOTE", "" + serviceEntity.getId(), 3, serviceEntity.getEntityStatus());
            ChannelConnectActivity.isFrmQV = true;
        } else if (sbSrc.equalsIgnoreCase("SB_SERVICE_PLAN") || sbSrc.contains("Service Plan")) {
            // Service plans parse as ServicePlan and use getStatus instead.
            ServicePlan servicePlan = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ServicePlan.class);
            new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SERVICE_PLAN", "" + servicePlan.getId(), 3, servicePlan.getStatus());
            ChannelConnectActivity.isFrmQV = true;
        } else if (sbSrc.equalsIgnoreCase("SB_PARTS_ORDER") || sbSrc.contains("Order")) {
            ServiceEntity serviceEntity = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ServiceEntity.class);
            new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "PURCHASE_ORDER", "" + serviceEntity.getId(), 3, serviceEntity.getEntityStatus());
            ChannelConnectActivity.isFrmQV = true;
        } else if (sbSrc.equalsIgnoreCase("SB_WARRANTY") || sbSrc.contains("Warranty")) {
            ServiceEntity serviceEntity = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ServiceEntity.class);
            new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_WARRANTY", "" + serviceEntity.getId(), 3, serviceEntity.getEntityStatus());
            ChannelConnectActivity.isFrmQV = true;
        } else if (sbSrc.equalsIgnoreCase("SB_RETURNS") || sbSrc.contains("Returns")) {
            ServiceEntity serviceEntity = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ServiceEntity.class);
            new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_RETURNS", "" + serviceEntity.getId(), 3, serviceEntity.getEntityStatus());
            ChannelConnectActivity.isFrmQV = true;
        } else if (sbSrc.equalsIgnoreCase("SB_INSPECTION") || sbSrc.contains("Inspection") || sbSrc.contains("Investigation")) {
            // Inspection and PDI items are stored as JSON arrays. Only the first form's id and
            // status are used, so an empty array throws here.
            InspectionForm[] inspectionForms = new Gson().fromJson(offlineDataModel.getSelItemJSON(), InspectionForm[].class);
            new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_INSPECTION", "" + inspectionForms[0].getId(), 3, inspectionForms[0].getInspectionStatus());
            ChannelConnectActivity.isFrmQV = true;
        } else if (sbSrc.equalsIgnoreCase("SB_PDI") || sbSrc.contains("PDI")) {
            InspectionForm[] inspectionForms = new Gson().fromJson(offlineDataModel.getSelItemJSON(), InspectionForm[].class);
            new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "sb_forms", "" + inspectionForms[0].getId(), 3, inspectionForms[0].getInspectionStatus());
            ChannelConnectActivity.isFrmQV = true;
        }else if (sbSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbSrc.equalsIgnoreCase("sb_Faults") || sbSrc.equalsIgnoreCase("sb_assembly_instructions") || sbSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbSrc.equalsIgnoreCase("sb_ServiceBulletins") || sbSrc.equalsIgnoreCase("SB_WORKSHOPMANUALS") || sbSrc.equalsIgnoreCase("SB_OPERATORMANUALS")) {

            // KC items open in WebViewActivity, built the same way as in handleQVOptionSelection.
            // The recents entry is saved under getEntiityName(sbSrc), but KC_SB_TYPE and
            // WEBVIEW_TITLE come from the spinner's current entry, sbListMap.get(selPos).
            HomeList homeList = new Gson().fromJson(offlineDataModel.getSelItemJSON(), HomeList.class);
            // BASE_URL here comes from CommonUtilities.getBaseURL, while openInWebView reads
            // base.url from baseurl.properties.
            String serviceURL = CommonUtilities.getInstance().getBaseURL(ChannelConnectActivity.getInstance());
            com.selvimex.domain.home.Attributes[] attributes = homeList.getAttributes();
            String ACCESS_URL = null, KC_RECORD_TITLE = null, SUMMARY_TEXT = null, CONTENT_TYPE = null, SOURCE_TYPE = null, SELECTED_RECORD_ID = null, RESULTS_DETAILS = null;
            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (name) {
                    case "accessURL":
                        ACCESS_URL = value;
                        break;
                    case "title":
                        KC_RECORD_TITLE = value;
                        break;
                    case "content":
                        RESULTS_DETAILS = value;
                        break;
                    case "description":
                        SUMMARY_TEXT = value;
                        break;
                    case "contentType":
                        CONTENT_TYPE = value;
                        break;
                    case "source":
                        SOURCE_TYPE = value;
                        break;
                    case "id":
                        SELECTED_RECORD_ID = value;
                        break;
                    default:
                        break;
                }

            }
            String downloadStatus = checkDocumentDownloadStatus(SELECTED_RECORD_ID);
            OfflineDataHelper helper = new OfflineDataHelper();
            helper.saveOrUpdateToRecents(ChannelConnectActivity.getInstance(), ACCESS_URL, getEntiityName(sbSrc), OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                    new Gson().toJson(homeList), "", "");
            // The download status reaches the web view through the SELECTED_KO_STATUS preference
            // rather than the bundle.
            CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "SELECTED_KO_STATUS", downloadStatus);
            Bundle bundle = new Bundle();
            String sbType = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(getEntiityName(sbListMap.get(selPos).get(0)));
            bundle.putString("ACCESS_URL", ACCESS_URL);
            bundle.putString("KC_RECORD_TITLE", KC_RECORD_TITLE);
            // A missing content type is sent as an empty string, so the key is always present in
            // the bundle.
            if(CONTENT_TYPE!= null){
                bundle.putString("CONTENT_TYPE", CONTENT_TYPE);
            } else {
                bundle.putString("CONTENT_TYPE", "");
            }
            bundle.putString("SOURCE_TYPE", SOURCE_TYPE);
            bundle.putString("KC_SB_TYPE", sbType);
            bundle.putString("BASE_URL", serviceURL);
            bundle.putString("SELECTED_RECORD_ID", SELECTED_RECORD_ID);
            bundle.putString("SUMMARY_TEXT", SUMMARY_TEXT);
            bundle.putString("RESULTS_DETAILS", RESULTS_DETAILS);
            bundle.putBoolean("IS_KO", true);
            bundle.putString("WEBVIEW_TITLE", LocalizationHelper.getInstance().getLocaleString(getSmartBlockLocaleCode(sbListMap.get(Integer.valueOf(selPos)).get(0)), sbListMap.get(Integer.valueOf(selPos)).get(1)));
            Intent intent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            ChannelConnectActivity.isFrmQV = true;
        }

    }

    /**
     * Opens a recents item by first showing its SB's list in content_frame and then starting the
     * record's view activity on top of it. It sets the nav title from sbArrList element 1 or from
     * selItemName, and it records the selected SB. Unlike handleQVOptionSelectionWithoutInbox, it
     * handles only registration, the two support kinds and the KC sources; any other source does
     * nothing.
     */
    public void handleQVOptionSelection(String selItemName, List<String> sbArrList, OfflineDataModel offlineDataModel) {
        String sbSrc = null;
        if (sbArrList != null) {
            sbSrc = sbArrList.get(0);
        } else {
            sbSrc = selItemName;
        }
        if (sbSrc.equalsIgnoreCase("SB_REGISTRATION") || sbSrc.contains("Registration")) {
            if (sbArrList != null) {
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = sbArrList.get(1);
                Log.e("QVLOG", sbArrList.get(1).toString());
            } else {
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = selItemName;
                Log.e("QVLOG", sbSrc);
            }
            ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
            NavigationMenuHelper.getInstance();
            instance.setTitle(NavigationMenuHelper.mSelectedItemName);
            if (ChannelConnectActivity.getInstance() != null) {
                // The list opens at INBOX when REGISTRATION_INBOX is allowed, and at OVERVIEW
                // otherwise.
                if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_INBOX", null, null)) {
                    RegistrationSpecs.getInstance().initRegistrationSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
                } else {
                    RegistrationSpecs.getInstance().initRegistrationSpecs("OVERVIEW", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
                }
                ProductRegistration productRegistration = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ProductRegistration.class);
                ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                String productNumber = offlineDataModel.getEntityId();
                // The view activity receives productNumber, recordStatus and tabIndex 1 inside a
                // bundle extra named regViewBundle.
                Bundle regViewBundle = new Bundle();
                regViewBundle.putString("productNumber", productNumber);
                regViewBundle.putString("recordStatus", productRegistration.getStatusCode());
                regViewBundle.putInt("tabIndex", 1);
                Intent regViewIntent = new Intent(ChannelConnectActivity.getInstance(), RegistrationViewActivity.class);
                regViewIntent.putExtra("regViewBundle", regViewBundle);
                startActivity(regViewIntent);
                ChannelConnectActivity.isFrmQV = true;
                SmartBloxManager.getInstance().setSelectedSmartBloxSrc("SB_REGISTRATION");
            }
        } else if (sbSrc.equalsIgnoreCase("sb_support") || sbSrc.contains("Product Support")) {
            if (sbArrList != null) {
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = sbArrList.get(1);
            } else {
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = selItemName;
            }

            ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
            NavigationMenuHelper.getInstance();
            instance.setTitle(NavigationMenuHelper.mSelectedItemName);
            // The final argument is 0 here and 1 in the parts branch, the same values
            // launchSeletedOptionInSB passes for SB_SUPPORT and SB_PARTS_SUPPORT.
            SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 0);
            ServiceEntity serviceEntity = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ServiceEntity.class);
            SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

            Bundle bundle = new Bundle();
            bundle.putString("supportNumber", "" + serviceEntity.getId());
            bundle.putString("recordStatus", serviceEntity.getEntityStatus());
            bundle.putInt("tabIndex", 1);
            // getEntityCode().toString() throws when the entity code is null.
            bundle.putString("master_EntityCode", serviceEntity.getEntityCode().toString());

            // With FEATURE_SUPPORT_REMOVE_VIEW_MODE, the record opens through openInRequiredMode
            // in Edit, and the id passes through a string into Long.valueOf. The flag is checked
            // against the activity that SupportSpecs holds.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                    "FEATURE_SUPPORT_REMOVE_VIEW_MODE")){
                SupportConstants.IS_IN_EDIT_MODE = true;
                SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(serviceEntity.getId() + ""), "Edit");
            }else {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
                intent.putExtra("supViewBundle", bundle);
                startActivity(intent);
            }
            ChannelConnectActivity.isFrmQV = true;
            SmartBloxManager.getInstance().setSelectedSmartBloxSrc("SB_SUPPORT");
        } else if (sbSrc.equalsIgnoreCase("sb_parts_support") || sbSrc.contains("Support")) {

            // Same flow as the product support branch, but it passes 1 to initSupportSpecs and
            // records SB_PARTS_SUPPORT.
            if (sbArrList != null) {
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = sbArrList.get(1);
            } else {
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = selItemName;
            }
            ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
            NavigationMenuHelper.getInstance();
            instance.setTitle(NavigationMenuHelper.mSelectedItemName);
            SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 1);
            ServiceEntity serviceEntity = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ServiceEntity.class);
            SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

            Bundle bundle = new Bundle();
            bundle.putString("supportNumber", "" + serviceEntity.getId());
            bundle.putString("recordStatus", serviceEntity.getEntityStatus());
            bundle.putInt("tabIndex", 1);
            bundle.putString("master_EntityCode", serviceEntity.getEntityCode().toString());
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                    "FEATURE_SUPPORT_REMOVE_VIEW_MODE")){
                SupportConstants.IS_IN_EDIT_MODE = true;
                SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(serviceEntity.getId() + ""), "Edit");
            }else {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
                intent.putExtra("supViewBundle", bundle);
                startActivity(intent);
            }
            ChannelConnectActivity.isFrmQV = true;
            SmartBloxManager.getInstance().setSelectedSmartBloxSrc("SB_PARTS_SUPPORT");
        } else if (sbSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbSrc.equalsIgnoreCase("sb_Faults") || sbSrc.equalsIgnoreCase("sb_assembly_instructions") || sbSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbSrc.equalsIgnoreCase("sb_ServiceBulletins") || sbSrc.equalsIgnoreCase("SB_WORKSHOPMANUALS") || sbSrc.equalsIgnoreCase("SB_OPERATORMANUALS")) {
            if (sbArrList != null) {
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = sbArrList.get(1);
            } else {
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = selItemName;
            }
            ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
            NavigationMenuHelper.getInstance();
            instance.setTitle(NavigationMenuHelper.mSelectedItemName);

            // For KC items, the attributes are unpacked by name, the item is saved to recents
            // again, and WebViewActivity opens with the same bundle keys as openInWebView, except
            // that BASE_URL comes from getBaseURL.
            HomeList homeList = new Gson().fromJson(offlineDataModel.getSelItemJSON(), HomeList.class);
            String serviceURL = CommonUtilities.getInstance().getBaseURL(ChannelConnectActivity.getInstance());
            com.selvimex.domain.home.Attributes[] attributes = homeList.getAttributes();
            String ACCESS_URL = null, KC_RECORD_TITLE = null, SUMMARY_TEXT = null, CONTENT_TYPE = null, SOURCE_TYPE = null, SELECTED_RECORD_ID = null, RESULTS_DETAILS = null;
            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (name) {
                    case "accessURL":
                        ACCESS_URL = value;
                        break;
                    case "title":
                        KC_RECORD_TITLE = value;
                        break;
                    case "content":
                        RESULTS_DETAILS = value;
                        break;
                    case "description":
                        SUMMARY_TEXT = value;
                        break;
                    case "contentType":
                        CONTENT_TYPE = value;
                        break;
                    case "source":
                        SOURCE_TYPE = value;
                        break;
                    case "id":
                        SELECTED_RECORD_ID = value;
                        break;
                    default:
                        break;
                }

            }
            String downloadStatus = checkDocumentDownloadStatus(SELECTED_RECORD_ID);
            OfflineDataHelper helper = new OfflineDataHelper();
            helper.saveOrUpdateToRecents(ChannelConnectActivity.getInstance(), ACCESS_URL, getEntiityName(sbSrc), OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                    new Gson().toJson(homeList), "", "");
            CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "SELECTED_KO_STATUS", downloadStatus);
            Bundle bundle = new Bundle();
            String sbType = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(getEntiityName(sbListMap.get(selPos).get(0)));
            bundle.putString("ACCESS_URL", ACCESS_URL);
            bundle.putString("KC_RECORD_TITLE", KC_RECORD_TITLE);
            if(CONTENT_TYPE!= null){
                bundle.putString("CONTENT_TYPE", CONTENT_TYPE);
            } else {
                bundle.putString("CONTENT_TYPE", "");
            }
            bundle.putString("SOURCE_TYPE", SOURCE_TYPE);
            bundle.putString("KC_SB_TYPE", sbType);
            bundle.putString("BASE_URL", serviceURL);
            bundle.putString("SELECTED_RECORD_ID", SELECTED_RECORD_ID);
            bundle.putString("SUMMARY_TEXT", SUMMARY_TEXT);
            bundle.putString("RESULTS_DETAILS", RESULTS_DETAILS);
            bundle.putBoolean("IS_KO", true);
            bundle.putString("WEBVIEW_TITLE", LocalizationHelper.getInstance().getLocaleString(getSmartBlockLocaleCode(sbListMap.get(Integer.valueOf(selPos)).get(0)), sbListMap.get(Integer.valueOf(selPos)).get(1)));
            Intent intent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            ChannelConnectActivity.isFrmQV = true;
            // Records the exact source id passed in, keeping its original case.
            SmartBloxManager.getInstance().setSelectedSmartBloxSrc(sbSrc);
        }

    }


    /**
     * Handles a tap on the option list. The option list is rebuilt from element 3 and filtered
     * again, and position must index the same filtered list that optAdapter shows. Most branches
     * set the nav title to the SB name, open the chosen option, set isFrmQV and mark the SB as
     * selected in the navigation menu. Unknown sources do nothing.
     */
    private void handleSBOptionSelection(List<String> sbItemInfo, int position) {
        String sbSrc = sbItemInfo.get(0);
        // Name and locale code of the tapped option. The support branches pass the locale code to
        // launchSeletedOptionInSB, and the other branches pass the item name.
        String itemQuickViewOptionName = getOptionItemArr(sbItemInfo.get(3), sbItemInfo.get(0)).get(position).getItemName();
        String itemQuickViewOptionLabel = getOptionItemArr(sbItemInfo.get(3), sbItemInfo.get(0)).get(position).getLocaleCode();
        if (sbSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            NavigationMenuHelper.getInstance();
            NavigationMenuHelper.mSelectedItemName = sbItemInfo.get(1);
            ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
            NavigationMenuHelper.getInstance();
            instance.setTitle(NavigationMenuHelper.mSelectedItemName);
            launchSeletedOptionInSB(itemQuickViewOptionName, sbSrc);
            ChannelConnectActivity.isFrmQV = true;
            NavigationMenuHelper.getInstance().setSelectedItem("SB_REGISTRATION", sbItemInfo.get(1));
        } else if (sbSrc.equalsIgnoreCase("SB_FORMS")) {
            // Forms and inspection options act only when the TYPECODE preference contains dealer
            // in any case; otherwise the tap is ignored.
            String TypeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            if (TypeCode.toLowerCase().contains("dealer")) {
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = sbItemInfo.get(1);
                ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
                NavigationMenuHelper.getInstance();
                instance.setTitle(NavigationMenuHelper.mSelectedItemName);
                // Inbox-like options are passed through by their name.
                if (itemQuickViewOptionName.equalsIgnoreCase("INBOX") || itemQuickViewOptionName.equalsIgnoreCase("DOWNLOADS") || itemQuickViewOptionName.equalsIgnoreCase("MY PDI") || itemQuickViewOptionName.equalsIgnoreCase("MY BRANCH PDI")) {
                    launchSeletedOptionInSB(itemQuickViewOptionName, sbSrc);
                } else if (itemQuickViewOptionName.equalsIgnoreCase("NEW PDI") || itemQuickViewOptionName.equalsIgnoreCase("NEW")) {
                    // NEW PDI and NEW first open the Inbox option, then move MainActivity to the
                    // new inspection form fragment.
                    launchSeletedOptionInSB("Inbox", sbSrc);
                    NewInspectionFormFragment newInspectionFormFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                    MainActivity.getMainActivityInstance().navigateToTabFragment(newInspectionFormFragment);
                } else if (itemQuickViewOptionName.equalsIgnoreCase("YouTube Channel")) {
                    loadYoutubeVideo();
                }
                ChannelConnectActivity.isFrmQV = true;
                NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS", sbItemInfo.get(1));
            }
        } else if (sbSrc.equalsIgnoreCase("SB_INSPECTION")) {
            String TypeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            if (TypeCode.toLowerCase().contains("dealer")) {
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = sbItemInfo.get(1);
                ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
                NavigationMenuHelper.getInstance();
                instance.setTitle(NavigationMenuHelper.mSelectedItemName);

                if (itemQuickViewOptionName.equalsIgnoreCase("INBOX") || itemQuickViewOptionName.equalsIgnoreCase("DOWNLOADS") || itemQuickViewOptionName.equalsIgnoreCase("MY PDI") || itemQuickViewOptionName.equalsIgnoreCase("MY BRANCH PDI")) {
                    launchSeletedOptionInSB(itemQuickViewOptionName, sbSrc);
                } else if (itemQuickViewOptionName.equalsIgnoreCase("NEW PDI") || itemQuickViewOptionName.equalsIgnoreCase("NEW")) {
                    launchSeletedOptionInSB("Inbox", sbSrc);
                    NewInspectionFormFragment newInspectionFormFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                    MainActivity.getMainActivityInstance().navigateToTabFragment(newInspectionFormFragment);
                } else if (itemQuickViewOptionName.equalsIgnoreCase("YouTube Channel")) {
                    loadYoutubeVideo();
                }
                ChannelConnectActivity.isFrmQV = true;
                NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", sbItemInfo.get(1));
            }
        } else if (sbSrc.equalsIgnoreCase("SB_LOCATOR")) {
            NavigationMenuHelper.getInstance();
            NavigationMenuHelper.mSelectedItemName = sbItemInfo.get(1);
            ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
            NavigationMenuHelper.getInstance();
            instance.setTitle(NavigationMenuHelper.mSelectedItemName);
            // The locator ignores which option was tapped and always opens the locator screen.
            LocatorSpecs.getInstance().initLocatorSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
            ChannelConnectActivity.isFrmQV = true;
            NavigationMenuHelper.getInstance().setSelectedItem("SB_LOCATOR", sbItemInfo.get(1));
        } else if (sbSrc.equalsIgnoreCase("SB_SUPPORT")) {
            NavigationMenuHelper.getInstance();
            NavigationMenuHelper.mSelectedItemName = sbItemInfo.get(1);
            ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
            NavigationMenuHelper.getInstance();
            instance.setTitle(NavigationMenuHelper.mSelectedItemName);

            launchSeletedOptionInSB(itemQuickViewOptionLabel, sbSrc);

            // A YouTube Channel option still opens the SB with its locale code before fetching the
            // channel link.
            if (itemQuickViewOptionName.equalsIgnoreCase("YouTube Channel")) {
                loadYoutubeVideo();
            }
            ChannelConnectActivity.isFrmQV = true;
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT", sbItemInfo.get(1));
        } else if (sbSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            NavigationMenuHelper.getInstance();
            NavigationMenuHelper.mSelectedItemName = sbItemInfo.get(1);
            ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
            NavigationMenuHelper.getInstance();
            instance.setTitle(NavigationMenuHelper.mSelectedItemName);

            launchSeletedOptionInSB(itemQuickViewOptionLabel, sbSrc);
            if (itemQuickViewOptionName.equalsIgnoreCase("YouTube Channel")) {
                loadYoutubeVideo();
            }
            ChannelConnectActivity.isFrmQV = true;
            NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_SUPPORT", sbItemInfo.get(1));
        } else if (sbSrc.equalsIgnoreCase("SB_SERVICE")) {
            NavigationMenuHelper.getInstance();
            NavigationMenuHelper.mSelectedItemName = sbItemInfo.get(1);
            ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
            NavigationMenuHelper.getInstance();
            instance.setTitle(NavigationMenuHelper.mSelectedItemName);
            launchSeletedOptionInSB(itemQuickViewOptionName, sbSrc);
            ChannelConnectActivity.isFrmQV = true;
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE", sbItemInfo.get(1));
        } else if (sbSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            NavigationMenuHelper.getInstance();
            NavigationMenuHelper.mSelectedItemName = sbItemInfo.get(1);
            ChannelConnectActivity instance = ChannelConnectActivity.getInstance();
            NavigationMenuHelper.getInstance();
            instance.setTitle(NavigationMenuHelper.mSelectedItemName);
            launchSeletedOptionInSB(itemQuickViewOptionName, sbSrc);
            ChannelConnectActivity.isFrmQV = true;
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_PLAN", sbItemInfo.get(1));
        }
    }


    /**
     * Fetches the channel link through GetURLAsyncTaskPost, using the service name stored under
     * youTubeChannel in channelconnect_services.properties. On a SUCCESS response whose first item
     * is a link with a v query value, it opens the vnd.youtube: scheme with that value. Every
     * other outcome goes to loadYouTubeURLInFailureCase. Example: a link whose query is v=abc123
     * opens vnd.youtube:abc123.
     */
    public void loadYoutubeVideo() {
        try {
            String serviceName = CommonUtilities.getURLFromProperties("channelconnect_services.properties",
                    "youTubeChannel", ChannelConnectActivity.getInstance());
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        // Each missing piece (response, meta, status, items or the first item)
                        // leads to the same fallback.
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (response.getItems() != null) {
                                    List items = response.getItems();
                                    if (items != null && items.size() > 0) {
                                        // Stored before parsing, so the failure path can still
                                        // open the same link directly.
                                        youTubeLink = (String) items.get(0);
                                        // splitQuery turns the link's query into a map; only the v
                                        // key is used.
                                        HashMap hm = (HashMap) CommonUtilities.getInstance().splitQuery((String) items.get(0));
                                        if (hm != null && hm.containsKey("v")) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + hm.get("v")));
                                            startActivity(intent);
                                        } else {
                                            loadYouTubeURLInFailureCase();
                                        }
                                    } else {
                                        loadYouTubeURLInFailureCase();
                                    }
                                } else {
                                    loadYouTubeURLInFailureCase();
                                }
                            } else {
                                loadYouTubeURLInFailureCase();
                            }
                        } else {
                            loadYouTubeURLInFailureCase();
                        }
                    } catch (Exception ex) {
                        // Any exception in the callback falls back to the plain link. This
                        // includes ActivityNotFoundException when nothing handles the vnd.youtube
                        // scheme.
                        loadYouTubeURLInFailureCase();
                        ex.printStackTrace();
                    }
                }
            };
            Bundle bundle = new Bundle();
            // The service name travels in the bundle under KEY_URL_SERVICE.
            bundle.putString("KEY_URL_SERVICE", serviceName);
            GetURLAsyncTaskPost asyncTaskPost = new GetURLAsyncTaskPost(ChannelConnectActivity.getInstance(), bundle, listener);
            // Runs on AsyncTaskManager's shared pool instead of the default serial executor.
            asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (ActivityNotFoundException ex) {
            loadYouTubeURLInFailureCase();
            ex.printStackTrace();
        }
    }

    /**
     * Opens youTubeLink with ACTION_VIEW when one was received; otherwise it only logs. Before the
     * first response that carries a link, the field is still null.
     */
    public void loadYouTubeURLInFailureCase() {
        if (youTubeLink != null) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(youTubeLink)));
        } else {
            Log.d("CC#" + QuickViewFragment.class, "no youtube link found:" + youTubeLink);
        }
    }

    /**
     * Opens the given option of an SB in content_frame through that SB's specs singleton. It
     * passes 0 to SupportSpecs for SB_SUPPORT and 1 for SB_PARTS_SUPPORT. Sources other than the
     * five listed are ignored.
     */
    public void launchSeletedOptionInSB(String selItemOption, String sbName) {
        if (sbName.equalsIgnoreCase("SB_REGISTRATION"))
            RegistrationSpecs.getInstance().initRegistrationSpecs(selItemOption, ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);

        else if (sbName.equalsIgnoreCase("SB_SUPPORT"))
            SupportSpecs.getInstance().initSupportSpecs(selItemOption, ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 0);

        else if (sbName.equalsIgnoreCase("SB_PARTS_SUPPORT"))
            SupportSpecs.getInstance().initSupportSpecs(selItemOption, ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 1);

        else if (sbName.equalsIgnoreCase("SB_FORMS"))
            InspectionSpecs.getInstance().initInspectionSpecs(selItemOption, ChannelConnectActivity.getInstance(), R.id.content_frame
                    , NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, "SB_FORMS");

        else if (sbName.equalsIgnoreCase("SB_INSPECTION"))
            InspectionSpecs.getInstance().initInspectionSpecs(selItemOption, ChannelConnectActivity.getInstance(), R.id.content_frame
                    , NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, "SB_INSPECTION");

    }

    /**
     * Rebuilds sbListMap from the SBList array and also returns it. Each item must have string
     * itemPos, itemName and itemSrc values and an itemOptions array. The first item that breaks
     * this throws; the exception is printed, the loop stops, and the entries already added are
     * kept. Keys count only allowed items: with three items where the second fails checkACL, the
     * first gets key 0 and the third key 1. itemPos is kept as element 2 but is never used as the
     * key.
     */
    public LinkedHashMap<Integer, List<String>> loadSBListromJSON(JSONObject jObj) {
        sbListMap = new LinkedHashMap<>();
        if (jObj != null) {
            JSONObject jObjSBList = null;
            JSONArray jArrSbItems = null;
            // Next free key; it advances only when an entry is put in the map.
            int sbPositionCount = 0;
            try {
                jArrSbItems = (JSONArray) jObj.get("SBList");
                if (jArrSbItems != null && jArrSbItems.length() > 0) {
                    for (int i = 0; i < jArrSbItems.length(); i++) {
                        String itemPos, sbName, sbSource, sbOptions;
                        jObjSBList = jArrSbItems.getJSONObject(i);
                        itemPos = (String) jObjSBList.get("itemPos");
                        sbName = (String) jObjSBList.get("itemName");
                        sbSource = (String) jObjSBList.get("itemSrc");
                        JSONArray jsonArray = jObjSBList.getJSONArray("itemOptions");
                        sbOptions = jsonArray.toString();
                        boolean isAllowed = checkACL(sbSource);
                        if (isAllowed) {
                           // Under the client flag, the entry named exactly Forms is shown as PDI,
                           // and displayLocaleLabels later localizes names containing PDI.
                           if(sbName.equals("Forms") && AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
                                sbName = "PDI";
                            }
                            // Arrays.asList gives a fixed-size list, so no elements can be added
                            // to or removed from an entry later.
                            sbListMap.put(sbPositionCount++, Arrays.asList(sbSource, sbName, itemPos, sbOptions));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return sbListMap;
    }

    /**
     * An SB is allowed only if access to its upper-cased source id is allowed and a feature of
     * that same name is included. sb_parts_support is allowed regardless, unless the client flag
     * checked here is included, in which case the two normal checks decide.
     */
    private boolean checkACL(String sbSource) {
        boolean isAllowed = (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), sbSource.toUpperCase(), null, null) &&
                AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), sbSource.toUpperCase()));
        if (sbSource.equalsIgnoreCase("sb_parts_support"))
        {
            if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                isAllowed = true;
            }
        }
        return isAllowed;
    }

    /**
     * Returns option names from the JSON text. For SB_REGISTRATION and SB_FORMS, only the ids
     * INBOX, NEW (or NEW PDI) and RECENTLY_VIEWED pass, each with its own access check, and
     * RECENTLY_VIEWED reuses the NEW access check. Other sources keep every name. A parse error
     * ends the loop and returns the names collected so far.
     */
    private ArrayList<String> getStrArr(String jsonArrString, String sbName) {
        ArrayList<String> strArrList = new ArrayList<String>();
        try {
            JSONArray jArr = new JSONArray(jsonArrString);
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                if (sbName.equalsIgnoreCase("SB_REGISTRATION")) {
                    if (jObj.has("id") && jObj.getString("id").equalsIgnoreCase("INBOX") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_INBOX", null, null)) {
                        strArrList.add(jObj.getString("name"));
                    }
                    if (jObj.has("id") && jObj.getString("id").equalsIgnoreCase("NEW") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_NEW", null, null)) {
                        strArrList.add(jObj.getString("name"));
                    }
                    if (jObj.has("id") && jObj.getString("id").equalsIgnoreCase("RECENTLY_VIEWED") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_NEW", null, null)) {
                        strArrList.add(jObj.getString("name"));
                    }
                } else if (sbName.equalsIgnoreCase("SB_FORMS")) {
                    if (jObj.has("id") && jObj.getString("id").equalsIgnoreCase("INBOX") && (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_WORK_QUEUE", null, null) || AccessControlManager.getInstance()
                            .isFeatureIncluded(MainActivity.getInstance(),
                                    "FEATURE_AGCO_CLIENT"))) {
                        strArrList.add(jObj.getString("name"));
                    }
                    if (jObj.has("id") && jObj.getString("id").equalsIgnoreCase("NEW PDI") && (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null) || AccessControlManager.getInstance()
                            .isFeatureIncluded(MainActivity.getInstance(),
                                    "FEATURE_AGCO_CLIENT"))) {
                        strArrList.add(jObj.getString("name"));
                    }
                    if (jObj.has("id") && jObj.getString("id").equalsIgnoreCase("RECENTLY_VIEWED") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null)) {
                        strArrList.add(jObj.getString("name"));
                    }
                } else {
                    strArrList.add(jObj.getString("name"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strArrList;
    }

    /**
     * Builds the option items for one SB from its itemOptions JSON text. Each kept entry needs
     * itemEntityName, itemName, localeCode and showCount; a missing key throws, ends the loop and
     * returns the items collected so far. Filtering depends on the source. Registration keeps only
     * INBOX and NEW by locale code. Forms and inspection gate INBOX, NEW PDI and RECENTLY_VIEWED
     * and keep the rest. Support matches on item name and drops unknown names. Every other source
     * keeps all entries.
     */
    private ArrayList<QuickViewOptionItem> getOptionItemArr(String jsonArrString, String sbName) {
        ArrayList<QuickViewOptionItem> optionItemArrayList = new ArrayList<QuickViewOptionItem>();
        try {
            JSONArray jArr = new JSONArray(jsonArrString);
            // Replaced at the start of each iteration, so every kept entry is a separate object.
            QuickViewOptionItem optionItem = new QuickViewOptionItem();
            for (int i = 0; i < jArr.length(); i++) {
                optionItem = new QuickViewOptionItem();
                JSONObject jObj = jArr.getJSONObject(i);
                if (sbName.equalsIgnoreCase("SB_REGISTRATION")) {
                    if (jObj.has("localeCode") && jObj.getString("localeCode").equalsIgnoreCase("INBOX")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_INBOX", null, null)) {
                            optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                            optionItem.setItemName(jObj.getString("itemName"));
                            optionItem.setLocaleCode(jObj.getString("localeCode"));
                            optionItem.setShowCount(jObj.getBoolean("showCount"));
                            optionItemArrayList.add(optionItem);
                        }
                    } else if (jObj.has("localeCode") && jObj.getString("localeCode").equalsIgnoreCase("NEW")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_NEW", null, null)) {
                            optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                            optionItem.setItemName(jObj.getString("itemName"));
                            optionItem.setLocaleCode(jObj.getString("localeCode"));
                            optionItem.setShowCount(jObj.getBoolean("showCount"));
                            optionItemArrayList.add(optionItem);
                        }
                    }
                } else if (sbName.equalsIgnoreCase("SB_FORMS")) {
                    if (jObj.has("localeCode") && jObj.getString("localeCode").equalsIgnoreCase("INBOX")) {
                        // For forms and inspection, the client flag lets INBOX and NEW PDI through
                        // even without FORMS_WORK_QUEUE or FORMS_NEW access. RECENTLY_VIEWED needs
                        // FORMS_NEW access alone.
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_WORK_QUEUE", null, null) || AccessControlManager.getInstance()
                                .isFeatureIncluded(MainActivity.getInstance(),
                                        "FEATURE_AGCO_CLIENT")) {
                            optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                            optionItem.setItemName(jObj.getString("itemName"));
                            optionItem.setLocaleCode(jObj.getString("localeCode"));
                            optionItem.setShowCount(jObj.getBoolean("showCount"));
                            optionItemArrayList.add(optionItem);
                        }
                    } else if (jObj.has("localeCode") && jObj.getString("localeCode").equalsIgnoreCase("NEW PDI")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null) || AccessControlManager.getInstance()
                                .isFeatureIncluded(MainActivity.getInstance(),
                                        "FEATURE_AGCO_CLIENT")) {
                            optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                            optionItem.setItemName(jObj.getString("itemName"));
                            optionItem.setLocaleCode(jObj.getString("localeCode"));
                            optionItem.setShowCount(jObj.getBoolean("showCount"));
                            optionItemArrayList.add(optionItem);
                        }
                    } else if (jObj.has("localeCode") && jObj.getString("localeCode").equalsIgnoreCase("RECENTLY_VIEWED")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null)) {
                            optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                            optionItem.setItemName(jObj.getString("itemName"));
                            optionItem.setLocaleCode(jObj.getString("localeCode"));
                            optionItem.setShowCount(jObj.getBoolean("showCount"));
                            optionItemArrayList.add(optionItem);
                        }
                    } else {
                        optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                        optionItem.setItemName(jObj.getString("itemName"));
                        optionItem.setLocaleCode(jObj.getString("localeCode"));
                        optionItem.setShowCount(jObj.getBoolean("showCount"));
                        optionItemArrayList.add(optionItem);
                    }
                } else if (sbName.equalsIgnoreCase("SB_INSPECTION")) {
                    if (jObj.has("localeCode") && jObj.getString("localeCode").equalsIgnoreCase("INBOX")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_WORK_QUEUE", null, null) || AccessControlManager.getInstance()
                                .isFeatureIncluded(MainActivity.getInstance(),
                                        "FEATURE_AGCO_CLIENT")) {
                            optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                            optionItem.setItemName(jObj.getString("itemName"));
                            optionItem.setLocaleCode(jObj.getString("localeCode"));
                            optionItem.setShowCount(jObj.getBoolean("showCount"));
                            optionItemArrayList.add(optionItem);
                        }
                    } else if (jObj.has("localeCode") && jObj.getString("localeCode").equalsIgnoreCase("NEW PDI")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null) || AccessControlManager.getInstance()
                                .isFeatureIncluded(MainActivity.getInstance(),
                                        "FEATURE_AGCO_CLIENT")) {
                            optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                            optionItem.setItemName(jObj.getString("itemName"));
                            optionItem.setLocaleCode(jObj.getString("localeCode"));
                            optionItem.setShowCount(jObj.getBoolean("showCount"));
                            optionItemArrayList.add(optionItem);
                        }
                    } else if (jObj.has("localeCode") && jObj.getString("localeCode").equalsIgnoreCase("RECENTLY_VIEWED")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null)) {
                            optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                            optionItem.setItemName(jObj.getString("itemName"));
                            optionItem.setLocaleCode(jObj.getString("localeCode"));
                            optionItem.setShowCount(jObj.getBoolean("showCount"));
                            optionItemArrayList.add(optionItem);
                        }
                    } else {
                        optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                        optionItem.setItemName(jObj.getString("itemName"));
                        optionItem.setLocaleCode(jObj.getString("localeCode"));
                        optionItem.setShowCount(jObj.getBoolean("showCount"));
                        optionItemArrayList.add(optionItem);
                    }
                } else if (sbName.equalsIgnoreCase("SB_SUPPORT")) {
                    // Support entries are matched by item name in any case, so an option whose
                    // name is not one of the listed ones is dropped.
                    if(jObj != null && jObj.getString("itemName")!= null){
                   if (jObj.getString("itemName").equalsIgnoreCase("Inbox") || jObj.getString("itemName").equalsIgnoreCase("My Incidents") || jObj.getString("itemName").equalsIgnoreCase("My Branch Incidents")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "SUPPORT_WORK_QUEUE", null, null)) {
                            // With SPRT_GET_ENITY_NAME_BASED_ONROLE, the entity name comes from
                            // the first of four roles that yields one, in the same order as
                            // getServiceLabelForQV. The JSON's itemEntityName is the last
                            // fallback.
                            if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),"SPRT_GET_ENITY_NAME_BASED_ONROLE")){
                                String entityName = AccessControlManager.getInstance()
                                        .getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MyOrgSupportRequestWQ_Retrieve");
                                if(entityName != null){
                                    optionItem.setItemEntityName(entityName);
                                }
                                else {
                                   String adminRole=AccessControlManager.getInstance()
                                            .getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MyOrgSupportRequestAdminWQ_Retrieve");
                                    if(adminRole != null){
                                        optionItem.setItemEntityName(adminRole);
                                    }else {
                                        String myRole = AccessControlManager.getInstance()
                                                .getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MySupportRequestWQ_Retrieve");
                                        if (myRole != null) {
                                            optionItem.setItemEntityName(myRole);
                                        } else {
                                            String myAdminRole = AccessControlManager.getInstance()
                                                    .getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MySupportRequestAdminWQ_Retrieve");
                                            if (myAdminRole != null) {
                                                optionItem.setItemEntityName(myAdminRole);
                                            }else {
                                                optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                                            }
                                        }
                                    }
                                }
                            }else {
                                optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                            }
                            optionItem.setItemName(jObj.getString("itemName"));
                            optionItem.setLocaleCode(jObj.getString("localeCode"));
                            optionItem.setShowCount(jObj.getBoolean("showCount"));
                            optionItemArrayList.add(optionItem);
                        }
                    } else if (jObj.getString("itemName").equalsIgnoreCase("New") || jObj.getString("itemName").equalsIgnoreCase("New Incident")) {
                        // New and New Incident need SUPPORT_NEW access.
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "SUPPORT_NEW", null, null)) {
                            optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                            optionItem.setItemName(jObj.getString("itemName"));
                            optionItem.setLocaleCode(jObj.getString("localeCode"));
                            optionItem.setShowCount(jObj.getBoolean("showCount"));
                            optionItemArrayList.add(optionItem);
                        }
                    }
                    }
                } else {
                    optionItem.setItemEntityName(jObj.getString("itemEntityName"));
                    optionItem.setItemName(jObj.getString("itemName"));
                    optionItem.setLocaleCode(jObj.getString("localeCode"));
                    optionItem.setShowCount(jObj.getBoolean("showCount"));
                    optionItemArrayList.add(optionItem);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return optionItemArrayList;
    }

    /**
     * Index into sbListMap of the spinner's current entry; 0 means the first allowed SB. Only the
     * spinner callback changes it.
     */
    private int selPos = 0;

    /**
     * Source id and name of the last spinner selection, set in the selection callback.
     */
    private String selSBSrc = null, selSBName = null;
    /**
     * Handles the latest-items search started by getSearchData. On SUCCESS with items, the items
     * are converted to HomeList[], copied into a new kcResultList and shown through a new adapter.
     * That adapter gets a name-to-label map built from resultAttr and the kc_result_card.json
     * asset. Other responses that carry meta go to handleFailureCase; a null response changes
     * nothing.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

        HomeList[] searchList = null;

        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse response) {
            if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                if (response.getItems() != null) {
                    // The round trip through Gson turns the generic item list into typed HomeList
                    // objects.
                    String json = new Gson().toJson(response.getItems());
                    searchList = new Gson().fromJson(json, HomeList[].class);
                    kcResultList = new ArrayList<>();
                    if (searchList != null && searchList.length > 0) {
                        for (int i = 0; i < searchList.length; i++) {
                            kcResultList.add(searchList[i]);
                        }
                    }
                    if (kcResultList != null) {
                        // Maps each result attribute name to its label; the map stays empty when
                        // resultAttr is null.
                        HashMap<String, String> entityHashMap = new HashMap<String, String>();
                        if (resultAttr != null) {
                            for (int i = 0; i < resultAttr.length; i++) {
                                entityHashMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                            }
                        }
                        String kcJsonString = null;
                        try {
                            // The card layout JSON is read as UTF-8 in one read sized by
                            // available(). On IOException, kcJsonString stays null and is passed
                            // on as it is.
                            InputStream is = ChannelConnectActivity.getInstance().getAssets().open("kc_result_card.json");
                            int size = is.available();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            is.close();
                            kcJsonString = new String(buffer, "UTF-8");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        globalSearchResultsDisplayAdapter = new QVKCSearchResultsDisplayAdapter(ChannelConnectActivity.getInstance(), kcResultList, entityHashMap, kcJsonString, typeFace);
                        koLatestListview.setAdapter(globalSearchResultsDisplayAdapter);
                        // The layout is shown even when the search returned no items, which gives
                        // an empty list.
                        QVlatestKOLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (response.getMeta() != null) {
                        handleFailureCase(response.getMeta());
                    }
                }
            } else {
                if (response != null && response.getMeta() != null) {
                    handleFailureCase(response.getMeta());
                }
            }
        }
    };

    /**
     * Handles the KnowledgePanel attribute request made by the spinner callback and then starts
     * the latest-items search. A null response skips straight to getSearchData with the current
     * resultAttr. A response with null items does nothing. A non-SUCCESS status clears resultAttr
     * and starts no search.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            if (response != null) {
                if (response.getItems() != null) {
                    String json = new Gson().toJson(response.getItems());
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] savedSearchDetailItem = new Gson().fromJson(json, SavedSearchDetailItem[].class);
                        // Only the first item is used. An empty item array ends here without a search.
                        if (savedSearchDetailItem == null || savedSearchDetailItem.length == 0) {
                            return;
                        }
                        // Three sources for the result attributes are tried in order. The first is
                        // the definition's resultDefn JSON, used when the definition has no
                        // attribute list. The second is the item's own result attributes, and the
                        // third is the definition's list. Each path saves what it found under
                        // Knowledge and calls getSearchData.
                        SearchEntityDefn searchEntityDefn = savedSearchDetailItem[0].getSearchEntityDefn();
                        if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() == null) {
                            String resultDefn = searchEntityDefn.getResultDefn();
                            ResultDefinition resultDefinition = new Gson().fromJson(resultDefn,
                                    ResultDefinition.class);
                            resultAttr = resultDefinition.getAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr, null);
                            }
                            if (searchEntityDefn.getFacetAttrs() != null && searchEntityDefn.getFacetAttrs().size() > 0) {
                                // Facet attributes are stored only when the list is non-empty;
                                // otherwise an earlier list stays in facetAttrs.
                                facetAttrs = searchEntityDefn.getFacetAttrs();
                                mydbhelper.saveFacetAttrs("Knowledge", searchEntityDefn.getFacetAttrs());
                            }
                            getSearchData();
                        } else if(savedSearchDetailItem[0] != null && savedSearchDetailItem[0].getResultAttributes() != null && savedSearchDetailItem[0].getResultAttributes().length > 0){
                            // Second case: the item's own result attributes. It is reached when
                            // the definition is null or already has an attribute list, and the
                            // item has a non-empty list.
                            resultAttr = savedSearchDetailItem[0].getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr, null);
                            }
                            getSearchData();
                        } else {
                            // Last case: the definition's own list, or null when there is no
                            // definition. The search still runs in both cases.
                            resultAttr = searchEntityDefn != null ? searchEntityDefn.getResultAttributes() : null;
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr, null);
                            }
                            if (searchEntityDefn != null && searchEntityDefn.getFacetAttrs() != null && searchEntityDefn.getFacetAttrs().size() > 0) {
                                facetAttrs = searchEntityDefn.getFacetAttrs();
                                mydbhelper.saveFacetAttrs("Knowledge", searchEntityDefn.getFacetAttrs());
                            }
                            getSearchData();
                        }
                    } else {
                        resultAttr = null;
                    }
                }
            } else {
                getSearchData();
            }
        }
    };

    /**
     * Shows the first app message's short description in a dialog. Nothing happens when meta is
     * null or has no messages.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages().size() > 0) {

            CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), null,
                    ChannelConnectActivity.getInstance().getString(R.string.KC_INFO), meta.getAppMessages().get(0).getShortDesc(),
                    ChannelConnectActivity.getInstance().getString(R.string.KC_OK));
            // Replacing the adapter with one built from nulls keeps earlier results from staying
            // on screen after a failed search.
            globalSearchResultsDisplayAdapter = new QVKCSearchResultsDisplayAdapter(ChannelConnectActivity.getInstance(), null, null, null, typeFace);
            koLatestListview.setAdapter(globalSearchResultsDisplayAdapter);
            QVlatestKOLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the SB icon glyph from the floating menu brand properties. It runs only when the host
     * activity has branding. The image typeface is set first; then the first branch whose source
     * matches and whose glyph name is non-null wins, and the name is trimmed. A source with no
     * branch, or with a null glyph name, keeps the view's current text in the new typeface.
     */
    public static void applyBranding(TextView sbImage, String sbSrc) {
        if (ChannelConnectActivity.getInstance().branding != null) {
            sbImage.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
            if (sbSrc.equalsIgnoreCase("SB_REGISTRATION") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName() != null) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_FORMS") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_INSPECTION") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_SUPPORT") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_SERVICE") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_WARRANTY") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getKnowledgeTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getKnowledgeTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_HELP") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_MY_PRODUCTS")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName() != null) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_SERVICE_PLAN") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_PARTS_SUPPORT") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("sb_assembly_instructions")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getAssemblyInstructionsTTFName() != null) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getAssemblyInstructionsTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("sb_Faults")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getFaultTTFName() != null) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getFaultTTFName().trim());
            }else if ((sbSrc.equalsIgnoreCase("SB_OPERATORMANUALS")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getOperatormanualsTTFName() != null) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getOperatormanualsTTFName().trim());
            }else if ((sbSrc.equalsIgnoreCase("SB_WORKSHOPMANUALS")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getWorkshop_manualsTTFName() != null) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getWorkshop_manualsTTFName().trim());
            }else if ((sbSrc.equalsIgnoreCase("sb_ServiceBulletins")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicebulletinsTTFName() != null) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicebulletinsTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_HELP") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_MY_PRODUCTS")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName() != null) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("SB_SERVICE_PLAN") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("INBOX") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInboxTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getInboxTTFName().trim());
            } else if ((sbSrc.equalsIgnoreCase("DOWNLOADS") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getDownloadsTTFName() != null)) {
                BrandingHelper.changeBrandIcon(sbImage, NavigationMenuHelper.mzFloatingMenuBrandProperties.getDownloadsTTFName().trim());
            }
        }
    }


    /**
     * Requests the latest items for the current SB with page index 0; the results arrive in
     * globalSearchListener1. Without a connection, only the no-network dialog is shown.
     */
    private void getSearchData() {
        /**
         * Request data from server and display the result
         */
        if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
            // The empty first argument and resultAttr go to the GloabalSearch request; resultAttr
            // may still be null at this point.
            GloabalSearch searchReq = new GloabalSearch("", resultAttr, globalSearchListener1);
            Bundle bundle = new Bundle();
            // Under the client flag, every search targets KnowledgePanel sorted by indexedTime,
            // and KC sources add an EQ filter on documentTypes.
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                bundle.putString("entityName", "KnowledgePanel");
                bundle.putString("sort_by", "indexedTime");
                if (sbListMap.get(selPos).get(0) != null && !sbListMap.get(selPos).get(0).isEmpty() && sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_Faults")
                        || sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_assembly_instructions") || sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_OPERATORMANUALS") || sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_ServiceBulletins") || sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                    bundle.putBoolean("need_extra_condition", true);
                    bundle.putString("condition", "EQ");
                    bundle.putString("name", "documentTypes");
                    bundle.putString("type", "STRING");
                    // The filter value is KO for SB_KNOWLEDGE_CENTER, the last three characters of
                    // the entity name for SB_WORKSHOPMANUALS, and the last two for the rest.
                    // Example: for a 10-character entity name, substring(8) keeps the last two
                    // characters, and substring(7) keeps the last three.
                    String facetValue = getEntiityName(sbListMap.get(selPos).get(0));
                    if(sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_KNOWLEDGE_CENTER")){
                        bundle.putString("value", "KO");
                    }else if(sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS")){
                        bundle.putString("value", facetValue.substring(facetValue.length() - 3));
                    }else{
                        bundle.putString("value", facetValue.substring(facetValue.length() - 2));
                    }

                }
            } else {
                // Without the flag, the entity is the source's own name from getEntiityName.
                bundle.putString("entityName", getEntiityName(sbListMap.get(selPos).get(0)));
            }
            bundle.putInt("pageIndex", 0);
            searchReq.getRecentSearchResult(ChannelConnectActivity.getInstance(), bundle);
        } else {
            //Show no network connection error
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Info dialog showing the KC_NETWORK_MSG text with an OK button.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), null,
                ChannelConnectActivity.getInstance().getString(R.string.KC_INFO), ChannelConnectActivity.getInstance().getString(R.string.KC_NETWORK_MSG),
                ChannelConnectActivity.getInstance().getString(R.string.KC_OK));
    }

    /**
     * Info dialog used when an item's content type is null or application/octet-stream.
     */
    private void showDialog_fileNotSupported() {
        CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), null,
                ChannelConnectActivity.getInstance().getString(R.string.KC_INFO), ChannelConnectActivity.getInstance().getString(R.string.KC_FILE_NOT_SUPPORTED),
                ChannelConnectActivity.getInstance().getString(R.string.KC_OK));
    }

    /**
     * Opens one KC item in WebViewActivity. The base URL comes from base.url in
     * baseurl.properties, and the download status goes through the SELECTED_KO_STATUS preference.
     * KC_SB_TYPE is looked up from the current SB's entity name, and the title is localized with
     * the SB's locale code.
     */
    private void openInWebView(String title, String accessUrl, String description, String contentType, String sourceType, String downloadStatus, String id_value, String content) {
        String serviceURL = CommonUtilities.getURLFromProperties("baseurl.properties", "base.url", ChannelConnectActivity.getInstance());
        CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "SELECTED_KO_STATUS", downloadStatus);
        Bundle bundle = new Bundle();
        String sbType = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(getEntiityName(sbListMap.get(selPos).get(0)));
        bundle.putString("ACCESS_URL", accessUrl);
        bundle.putString("KC_RECORD_TITLE", title);
        if(contentType!= null){
            bundle.putString("CONTENT_TYPE", contentType);
        } else {
            bundle.putString("CONTENT_TYPE", "");
        }
        bundle.putString("SOURCE_TYPE", sourceType);
        bundle.putString("KC_SB_TYPE", sbType);
        bundle.putString("BASE_URL", serviceURL);
        bundle.putString("SELECTED_RECORD_ID", id_value);
        bundle.putString("SUMMARY_TEXT", description);
        bundle.putString("RESULTS_DETAILS", content);
        bundle.putBoolean("IS_KO", true);
        bundle.putString("WEBVIEW_TITLE", LocalizationHelper.getInstance().getLocaleString(getSmartBlockLocaleCode(sbListMap.get(Integer.valueOf(selPos)).get(0)), sbListMap.get(Integer.valueOf(selPos)).get(1)));
        Intent intent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Reads the searchentity key from the properties file of each of the six KC sources, matching
     * the id in any case. Every other source returns null.
     */
    public String getEntiityName(String sbName){
        if(sbName.equalsIgnoreCase("sb_Faults")){
            return CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(),"fault_codes_entity_type.properties", "searchentity");
        }else if(sbName.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")){
            return CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(),"knowledge_entity_type.properties", "searchentity");
        }else if(sbName.equalsIgnoreCase("SB_OPERATORMANUALS")){
            return CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(),"operator_manual_entity_type.properties", "searchentity");
        }else if(sbName.equalsIgnoreCase("sb_ServiceBulletins")){
            return CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(),"service_bulletins_entity_type.properties", "searchentity");
        }else if(sbName.equalsIgnoreCase("SB_WORKSHOPMANUALS")){
            return CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(),"workshop_manual_entity_type.properties", "searchentity");
        }else if(sbName.equalsIgnoreCase("sb_assembly_instructions")){
            return CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(),"assembly_instructions_entity_type.properties", "searchentity");
        }
        return null;
    }

    /**
     * Returns the label resource key of the six KC sources, used as the localization key for
     * titles; it returns null for any other source.
     */
    public String getSmartBlockLocaleCode(String sbName){
        if(sbName.equalsIgnoreCase("sb_Faults")){
            return ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Fault_Codes);
        }else if(sbName.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")){
            return ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_KNOWLEDGE_CNTR);
        }else if(sbName.equalsIgnoreCase("SB_OPERATORMANUALS")){
            return ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Operator_Manuals);
        }else if(sbName.equalsIgnoreCase("sb_ServiceBulletins")){
            return ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_serviceBulletin);
        }else if(sbName.equalsIgnoreCase("SB_WORKSHOPMANUALS")){
            return ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Workshop_Manuals);
        }else if(sbName.equalsIgnoreCase("sb_assembly_instructions")){
            return ChannelConnectActivity.getInstance().getResources().getString(R.string.KC_Label_Assembly_Instructions);
        }
        return null;
    }

    /**
     * Sets the latest-list title and the search hint for the current KC source.
     * SB_KNOWLEDGE_CENTER has no branch of its own and takes the default knowledge labels, as does
     * any other source.
     */
    public void displayUpdateLocalLableBySBSelection(){
        if(sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_Faults")){
            setLocalizationForTextView(R.string.label_latest_fault_codes, qv_latest_knowledge_title, R.string.latest_fault_codes_title);
            setLocalizationForEditText(R.string.label_searh_fault_codes, quickSearchEdittext, R.string.search_fault_objects);
        }else if(sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_OPERATORMANUALS")){
            setLocalizationForTextView(R.string.label_latest_operator_manuals, qv_latest_knowledge_title, R.string.latest_operator_manuals_title);
            setLocalizationForEditText(R.string.label_searh_operator_manuals, quickSearchEdittext, R.string.search_operator_manuals);
        }else if(sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_ServiceBulletins")){
            setLocalizationForTextView(R.string.label_latest_service_bulletins, qv_latest_knowledge_title, R.string.latest_service_bulletins_title);
            setLocalizationForEditText(R.string.label_searh_service_bulletins, quickSearchEdittext, R.string.search_service_bulletins);
        }else if(sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS")){
            setLocalizationForTextView(R.string.label_latest_workshop_manuals, qv_latest_knowledge_title, R.string.latest_workshop_manuals_title);
            setLocalizationForEditText(R.string.label_searh_work_shop_manuals, quickSearchEdittext, R.string.search_workshop_manuals);
        }else if(sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_assembly_instructions")){
            setLocalizationForTextView(R.string.label_latest_assembly_instructions, qv_latest_knowledge_title, R.string.latest_assembly_instructions_title);
            setLocalizationForEditText(R.string.label_searh_assembly_instructions, quickSearchEdittext, R.string.search_assembly_instructions);
        }else {
            setLocalizationForTextView(R.string.label_knowledge_objects, qv_latest_knowledge_title, R.string.latest_knowledge_title);
            setLocalizationForEditText(R.string.label_searh_knowledge_objects, quickSearchEdittext, R.string.search_knowledge_objects);
        }
    }
    /**
     * Refreshes the floating menu. Unless the user arrived here from an SB, it also resets the
     * selected SB to HOUSE and sets the title to the branding nav bar title or to the app name. It
     * then consumes two one-shot states: the calendar flag, and pending notification data, which
     * is opened and then cleared so that a later resume does not open it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NavigationMenuHelper.mFloatingMenuAdapter != null) {
            NavigationMenuHelper.mFloatingMenuAdapter.notifyDataSetChanged();
        }
        // mSelectedItemName is set to the same title that is shown, keeping the menu helper and
        // the action bar in step.
        if (NavigationMenuHelper.mSelectedItemName != null && !CommonUtilities.getInstance().isRedirectedFromSB) {
            SmartBloxManager.getInstance().setSelectedSmartBloxSrc("HOUSE");
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle() != null) {
                ChannelConnectActivity.getInstance().setTitle(CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle());
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle();
            } else {
                ChannelConnectActivity.getInstance().setTitle(getResources().getString(R.string.app_name));
                NavigationMenuHelper.getInstance();
                NavigationMenuHelper.mSelectedItemName = getResources().getString(R.string.app_name);
            }
        }
        // Hide the app icon in the action bar while this screen is shown
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                "FEATURE_TRIMBLE_CLIENT")) {
            // onPause makes the icon visible again, so it stays hidden only while this fragment is
            // resumed.
            View mizeLogo = ChannelConnectActivity.getInstance().getSupportActionBar().getCustomView().findViewById(R.id.iv_app_icon);
            mizeLogo.setVisibility(View.GONE);
        }
        // The flag is cleared right after use, so the service order item is selected once per
        // request.
        if (CommonUtilities.getInstance().isFromCalendar) {
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_ORDER", "Service Order");
            CommonUtilities.getInstance().isFromCalendar = false;
        }
        if (kcRecentsAdapter != null) {
            kcRecentsAdapter.notifyDataSetChanged();
        }
        if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                "FEATURE_AGCO_CLIENT")) {
            //opening pending notification
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION")
                    && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance()
                    , "NOTIFICATIONS_RETRIEVE", null, null)
                    && ChannelConnectActivity.getInstance().notificationData != null) {
                // Only under FEATURE_CC_UPGRADED is the record opened without its inbox and
                // notificationData cleared. HomeFragment is then told the screen came from a push,
                // and IS_FROM_PUSH in NOTIFICATION_SHARED is written as false with a synchronous
                // commit.
                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
                    SharedPreferences pref = ChannelConnectActivity.getInstance().getApplicationContext().getSharedPreferences("NOTIFICATION_SHARED", Context.MODE_PRIVATE);
                    SmartBlockHandler smartBlockHandler = new SmartBlockHandler(ChannelConnectActivity.getInstance());
                    smartBlockHandler.openRecordWithOutInbox(ChannelConnectActivity.getInstance().notificationData);
                    ChannelConnectActivity.getInstance().notificationData = null;
                    SharedPreferences.Editor editor = pref.edit();
                    HomeFragment.getInstance().IS_FROM_PUSH_NOTIFICATION = true;
                    editor.putBoolean("IS_FROM_PUSH", false);
                    editor.commit();
                }
            }
        }
    }
    /**
     * Undoes the icon hiding that onResume applies under the same flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                "FEATURE_TRIMBLE_CLIENT")) {
            View mizeLogo = ChannelConnectActivity.getInstance().getSupportActionBar().getCustomView().findViewById(R.id.iv_app_icon);
            mizeLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation before deleting the recents entry at index. On Yes, it rereads the
     * current SB's recents, takes the entry at index, removes it, rereads and refreshes the
     * adapter. index is the long-pressed row, so each read must return the rows in the order the
     * adapter shows them; every branch passes 10 as the count.
     */
    public void confirmDelete(final int index) {

        final AlertDialog confirmAlert = new AlertDialog.Builder(ChannelConnectActivity.getInstance()).create();
        String confirm = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_YES);
        String cancel = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_CANCEL);
        // Not cancelable, so only Yes or Cancel closes the dialog.
        confirmAlert.setCancelable(false);
        confirmAlert.setMessage(ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_CONFIRM_DELETE));
        confirmAlert.setButton(DialogInterface.BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                confirmAlert.dismiss();
                List<String> sbInfoArrList;
                sbInfoArrList = sbListMap.get(selPos);
                // Registration entries are removed by the id parsed from the stored
                // ProductRegistration JSON, while most other branches use the entry's entity id.
                if (sbInfoArrList.get(0).equalsIgnoreCase("SB_REGISTRATION")) {
                    OfflineDataHelper helper = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    String regKey = getServiceLabelForQV(sbInfoArrList.get(0));
                    sbItemsList2 = helper.getRecentsForSB(ChannelConnectActivity.getInstance(), regKey, 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    ProductRegistration productRegistration = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ProductRegistration.class);
                    OfflineDataHelper helper_new = new OfflineDataHelper();
                    helper_new.removeSelRecent(ChannelConnectActivity.getInstance(), "" + productRegistration.getId(), regKey);
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper_new.getRecentsForSB(ChannelConnectActivity.getInstance(), regKey, 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, regKey, sbInfoArrList.get(0));
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("sb_Faults") || sbInfoArrList.get(0).equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbInfoArrList.get(0).equalsIgnoreCase("sb_assembly_instructions") || sbInfoArrList.get(0).equalsIgnoreCase("SB_OPERATORMANUALS") || sbInfoArrList.get(0).equalsIgnoreCase("sb_ServiceBulletins") || sbInfoArrList.get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                    // KC entries are keyed by getEntiityName and removed by their accessURL
                    // attribute, the same value passed when the item was saved to recents here.
                    OfflineDataHelper helper = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper.getRecentsForSB(ChannelConnectActivity.getInstance(), getEntiityName(sbListMap.get(Integer.valueOf(selPos)).get(0)), 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    HomeList homeList = new Gson().fromJson(offlineDataModel.getSelItemJSON(), HomeList.class);
                    com.selvimex.domain.home.Attributes[] attributes = homeList.getAttributes();
                    String ACCESS_URL = null;
                    for (int i = 0; i < attributes.length; i++) {
                        String name = attributes[i].getName();
                        String value = attributes[i].getValue();
                        switch (name) {
                            case "accessURL":
                                ACCESS_URL = value;
                                break;
                            default:
                                break;
                        }
                    }
                    OfflineDataHelper helper_new = new OfflineDataHelper();
                    helper_new.removeSelRecent(ChannelConnectActivity.getInstance(), ACCESS_URL, getEntiityName(sbListMap.get(Integer.valueOf(selPos)).get(0)));
                    if (kcRecentsAdapter != null) {
                        OfflineDataHelper helper1 = new OfflineDataHelper();
                        List<OfflineDataModel> sbItemsList3 = helper1.getRecentsForSB(ChannelConnectActivity.getInstance(), getEntiityName(sbListMap.get(Integer.valueOf(selPos)).get(0)), 10);
                        if(sbItemsList3 != null){
                            kcRecentsAdapter.updateList(sbItemsList3);
                        }
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("SB_SUPPORT")) {
                    OfflineDataHelper helper_final;
                    // Defaults to the key from getServiceLabelForQV; for WQProductSupport the
                    // product_support_entities properties can override the name.
                    String sb_entity_name = getServiceLabelForQV(sbInfoArrList.get(0));
                    Properties configuration = null;
                    try {
                        InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(ChannelConnectActivity.getInstance(), "product_support_entities");
                        if (inputStream != null) {
                            configuration = new Properties();
                            configuration = ServiceManager.getInstance().getServiceProperties(inputStream);
                        }
                        if ("WQProductSupport".equals(sb_entity_name) && configuration != null && configuration.getProperty("support_wq_entity_name") != null) {
                            sb_entity_name = configuration.getProperty("support_wq_entity_name");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    helper_final = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), sb_entity_name, 10);
                    // Unlike the other branches, this one does nothing when there are no recents
                    // under the key.
                    if (sbItemsList2 != null && sbItemsList2.size() > 0) {
                        OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                        helper_final = new OfflineDataHelper();
                        helper_final.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), sb_entity_name);
                        List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                        sbItemsList3 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), sb_entity_name, 10);
                        if (recentsAdapter != null && sbItemsList3 != null) {
                            recentsAdapter.updateRecentsList(sbItemsList3, sb_entity_name, sbInfoArrList.get(0));
                        }
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("SB_PARTS_SUPPORT")) {
                    // Parts support uses getServiceLabelForQV, which gives SB_PARTS_SUPPORT with
                    // SUPPORT_WITH_META and WQPartsSupport otherwise.
                    OfflineDataHelper helper_final = new OfflineDataHelper();

                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    String partsKey = getServiceLabelForQV(sbInfoArrList.get(0));
                    sbItemsList2 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), partsKey, 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    helper_final = new OfflineDataHelper();
                    helper_final.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), partsKey);
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), partsKey, 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, partsKey, sbInfoArrList.get(0));
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("SB_SERVICE_ORDER")) {
                    // From here through SB_INSPECTION, each fixed key equals what
                    // getServiceLabelForQV returns for the same source.
                    OfflineDataHelper helper_final = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_SERVICE_ORDER", 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    helper_final = new OfflineDataHelper();
                    helper_final.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), "SB_SERVICE_ORDER");
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_SERVICE_ORDER", 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, "SB_SERVICE_ORDER", sbInfoArrList.get(0));
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("SB_SERVICE_QUOTE")) {
                    OfflineDataHelper helper_final = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_SERVICE_QUOTE", 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    helper_final = new OfflineDataHelper();
                    helper_final.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), "SB_SERVICE_QUOTE");
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_SERVICE_QUOTE", 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, "SB_SERVICE_QUOTE", sbInfoArrList.get(0));
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("SB_WARRANTY")) {
                    OfflineDataHelper helper_final = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_WARRANTY", 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    helper_final = new OfflineDataHelper();
                    helper_final.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), "SB_WARRANTY");
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_WARRANTY", 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, "SB_WARRANTY", sbInfoArrList.get(0));
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("SB_SERVICE_PLAN")) {
                    OfflineDataHelper helper_final = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_SERVICE_PLAN", 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    helper_final = new OfflineDataHelper();
                    helper_final.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), "SB_SERVICE_PLAN");
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_SERVICE_PLAN", 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, "SB_SERVICE_PLAN", sbInfoArrList.get(0));
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("SB_PARTS_ORDER")) {
                    OfflineDataHelper helper_final = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_PARTS_ORDER", 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    helper_final = new OfflineDataHelper();
                    helper_final.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), "SB_PARTS_ORDER");
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_PARTS_ORDER", 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, "SB_PARTS_ORDER", sbInfoArrList.get(0));
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("SB_RETURNS")) {
                    OfflineDataHelper helper_final = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_RETURNS", 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    helper_final = new OfflineDataHelper();
                    helper_final.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), "SB_RETURNS");
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "SB_RETURNS", 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, "SB_RETURNS", sbInfoArrList.get(0));
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("SB_INSPECTION")) {
                    OfflineDataHelper helper_final = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "InspectionFormWQ", 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    helper_final = new OfflineDataHelper();
                    helper_final.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), "InspectionFormWQ");
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "InspectionFormWQ", 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, "InspectionFormWQ", sbInfoArrList.get(0));
                    }
                } else if (sbInfoArrList.get(0).equalsIgnoreCase("SB_PDI")) {
                    // SB_PDI uses PDIWQ, the key that getServiceLabelForQV gives for SB_FORMS.
                    OfflineDataHelper helper_final = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "PDIWQ", 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    helper_final = new OfflineDataHelper();
                    helper_final.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), "PDIWQ");
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper_final.getRecentsForSB(ChannelConnectActivity.getInstance(), "PDIWQ", 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, "PDIWQ", sbInfoArrList.get(0));
                    }
                } else {
                    // Any other source, SB_FORMS included, uses getServiceLabelForQV's key. For
                    // SB_FORMS that is PDIWQ, and an unmapped source gives the empty key.
                    OfflineDataHelper helper = new OfflineDataHelper();
                    List<OfflineDataModel> sbItemsList2 = new ArrayList<>();
                    sbItemsList2 = helper.getRecentsForSB(ChannelConnectActivity.getInstance(), getServiceLabelForQV(sbInfoArrList.get(0)), 10);
                    OfflineDataModel offlineDataModel = sbItemsList2.get(index);
                    helper = new OfflineDataHelper();
                    helper.removeSelRecent(ChannelConnectActivity.getInstance(), offlineDataModel.getEntityId(), getServiceLabelForQV(sbInfoArrList.get(0)));
                    List<OfflineDataModel> sbItemsList3 = new ArrayList<>();
                    sbItemsList3 = helper.getRecentsForSB(ChannelConnectActivity.getInstance(), getServiceLabelForQV(sbInfoArrList.get(0)), 10);
                    if (recentsAdapter != null && sbItemsList3 != null) {
                        recentsAdapter.updateRecentsList(sbItemsList3, getServiceLabelForQV(sbInfoArrList.get(0)), sbInfoArrList.get(0));
                    }
                }
            }
        });
        // Cancel only closes the dialog.
        confirmAlert.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                confirmAlert.dismiss();
            }
        });
        confirmAlert.show();
    }

    /**
     * Downloads the selected item's file into the app's external files directory and offers it to
     * a viewer app. It reads selected_accessUrl and selected_contentType from the fragment when it
     * runs, so both must be set before execute. A non-cancelable progress dialog stays up for the
     * whole download.
     */
    private class AsynkTaskClass extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;
        String contentAsString;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
         * main thread.
         */
        boolean downloadFailed;

        /**
         * The progress dialog is created on the given activity.
         */
        public AsynkTaskClass(AppCompatActivity activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Downloading file, please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The access URL is appended directly to base.url from baseurl.properties, with no
                // separator added.
                String baseUrl = CommonUtilities.getURLFromProperties("baseurl.properties", "base.url", ChannelConnectActivity.getInstance());
                String url = baseUrl + selected_accessUrl;
                URL urlnew = new URL(url);
                InputStream inputStream = null;
                HttpURLConnection conn = (HttpURLConnection) urlnew.openConnection();
                // Read timeout 10 s and connect timeout 15 s.
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                // Status codes are not branched on here. An error status makes getInputStream
                // throw an IOException, which the outer catch turns into downloadFailed.
                conn.getResponseCode();

                inputStream = conn.getInputStream();
                // Every download goes to the same fixed file name under Files, and any earlier
                // file is deleted first, so only the latest download is kept.
                File exportDir = new File(ChannelConnectActivity.getInstance().getExternalFilesDir("/download") + "/Files");
                File file = new File(exportDir, "docusharefile");
                //remove the previously downloaded file before writing the new one
                if (file.exists()) {
                    file.delete();
                }
                // mkdirs is true when it creates the folder, and isDirectory is true when the
                // folder already exists.
                if (exportDir.mkdirs() || exportDir.isDirectory()) {
                    InputStream inputStreamnew = null;
                    BufferedInputStream in = null;
                    FileOutputStream out = null;
                    try {
                        inputStreamnew = conn.getInputStream();
                        in = new BufferedInputStream(inputStreamnew, 5 * 1024);
                        out = new FileOutputStream(exportDir + "/docusharefile");
                        byte[] data = new byte[1024];
                        int count = 0;

                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((count = inputStreamnew.read(data)) != -1) {
                            out.write(data, 0, count);
                        }
                        in.close();
                        out.close();
                        inputStreamnew.close();
                        conn.disconnect();
                    } catch (Exception ex) {
                        // Any failure during the copy marks the download as failed, so
                        // onPostExecute deletes the partial file.
                        downloadFailed = true;
                        ex.printStackTrace();
                    } finally {
                        // closeQuietly closes each stream again in case the copy threw before the
                        // explicit closes above.
                        FileUtils.closeQuietly(out);
                        FileUtils.closeQuietly(in);
                        FileUtils.closeQuietly(inputStreamnew);
                        conn.disconnect();
                    }
                }
                // Makes sure that the InputStream is closed after the app is
                // finished using it.
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException ex) {
                // Connection or URL errors also end as a failed download.
                downloadFailed = true;
                ex.printStackTrace();
            }

            return contentAsString;
        }


        /**
         * Runs on the main thread and dismisses the progress dialog. On failure it deletes the
         * file and shows a toast; otherwise it opens the file with ACTION_VIEW.
         */
        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The same path the download wrote to.
            File file = new File(ChannelConnectActivity.getInstance().getExternalFilesDir("/download") +
                    "/Files/" + "docusharefile");
            if (downloadFailed) {
                file.delete();
                Toast.makeText(ChannelConnectActivity.getInstance(), "Unable to download the file", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                Intent target = new Intent(Intent.ACTION_VIEW);
                // The content type from the record picks the viewer, so a wrong type sends the
                // file to the wrong app or to none. The viewer reads the file through the app's
                // FileProvider, with read permission granted.
                target.setDataAndType(FileProvider.getUriForFile(ChannelConnectActivity.getInstance(),
                        ChannelConnectActivity.getInstance().getPackageName() + ".provider", file), selected_contentType);
                // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user
                // leaves it, and FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content
                // URI.
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = Intent.createChooser(target, "Choose to open");
                // Both paths start a chooser around the same target. Only the chooser title
                // differs, and it depends on whether any activity resolves the target.
                if (target.resolveActivity(ChannelConnectActivity.getInstance().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Intent noApp = Intent.createChooser(target, "No App found");
                    startActivity(noApp);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }

    }

}
