/*
 * Shows a searchable list of knowledge center records for the item source held by
 * KnowledgeCenterSpecs, and opens a chosen record either as a rewritten HTML publication or as a
 * global search. onCreateView loads the list with an empty filter, and the search icon or the
 * keyboard search action reloads it with the typed text; a successful response with items replaces
 * dashBoardList and rebuilds the adapter. A tap on a row whose item source is a manual,
 * assembly-instruction or fault source fetches the record's index URL, or a local file path when
 * offline. DownloadImageTask then parses that page on a background thread, rewrites its title,
 * stylesheet and topic links, and starts the web view screen. Other item sources build a
 * SearchRequest from the row and open the global search results, and fields such as
 * selectedRecord, htmlDocument and the static DOCUMENT and LIST_OF_URLS carry state between these
 * steps.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.Filters;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.assests.DashboardRecord;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.adapter.KCSummeryListAdapter;
import com.selvimex.knowledgecenter.asynctaskpost.KCGetIndexFileAsyncTaskPost;
import com.selvimex.knowledgecenter.asynctaskpost.KCGetSummeryListAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KCHtmlListener;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ZipDownloadHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * <h1>KCSummeryListFragment</h1>
 * <p>
 * Fragment that lists the knowledge center summary records and opens
 * their publications or the matching global search results.
 *
 */
public class KCSummeryListFragment extends Fragment {

    /**
     * Type set on the subcategoryNames, documentTypes and publicationIds attributes that the
     * request builders add.
     */
    public final String TYPE_STRING = "STRING";

    public final String LABEL = "label";
    public final String HIDDEN = "hidden";
    public final String ALIGNMENT = "alignment";
    public final String NAME = "name";
    public final String TYPE = "type";

    public ListView summeryListView;
    public TextView kc_search_icon, no_records_found;
    /**
     * When true, showProgressDialog builds its dialog but does not show it.
     */
    boolean hideProgress;
    /**
     * Font loaded in onCreateView; it is applied to the search icon and handed to the clear-button
     * watcher.
     */
    Typeface typeFace;
    EditText kc_search_edit_txt;
    public TextView kc_search_et_close_btn;
    /**
     * Static handoff for the web view screen: onPostExecute stores the rewritten page HTML in
     * DOCUMENT and the JSON list of topic links in LIST_OF_URLS before starting it, and onDestroy
     * sets both to null. Because they are static, every instance of this fragment shares them.
     */
    public static String DOCUMENT, LIST_OF_URLS;

    /**
     * Last keyword passed to performQuickSearch.
     */
    String qvKeyWord;

    /**
     * Page parsed by getUrlFromHtml on the task's background thread and read in onPostExecute to
     * fill DOCUMENT; each new parse replaces it.
     */
    Document htmlDocument;

    /**
     * Dialog owned by showProgressDialog; DownloadImageTask keeps its own separate dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Read in onCreateView from the FEATURE_ZIP_DOWNLOAD feature. It picks the row-button download
     * path in setAdapterToSummeryList and decides which file name getLocalPath looks for.
     */
    private boolean zipDownloadEnabled;

    /**
     * Reset to false on each onCreateView; when true, getIndexHtmlFile adds a languageCode taken
     * from the record's seriesPublications.
     */
    public boolean isFromOffline = false;

    /**
     * Binds the views, starts the first list load and wires row taps, the search icon and the
     * keyboard search action to the handlers below. getSummeryList is called before
     * zipDownloadEnabled is read, and that field is only read later, when a row button is tapped
     * or a local path is resolved.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = null;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.kc_summery_layout, container, false);
        isFromOffline = false;
        // The font asset is read through the activity held by KnowledgeCenterSpecs, so that
        // activity must be set before this fragment creates its view.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        summeryListView = view.findViewById(R.id.summeryListView);
        kc_search_icon = view.findViewById(R.id.kc_search_icon);
        no_records_found = view.findViewById(R.id.no_records_found);
        searchLayout = view.findViewById(R.id.searchLayout);
        kc_search_icon.setTypeface(typeFace);
        kc_search_edit_txt = view.findViewById(R.id.kc_search_edit_txt);
        kc_search_et_close_btn = view.findViewById(R.id.kc_search_et_close_btn);
        // The screen title is the smart block name from KnowledgeCenterSpecs, not a localized
        // label.
        KnowledgeCenterSpecs.getInstance().activityInstance.setTitle(KnowledgeCenterSpecs.getInstance().getSmartBlockName());

        // Links the close button to the search field and passes the shared font along.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(kc_search_edit_txt, kc_search_et_close_btn, typeFace);
        // The first load sends an empty series_text, so it is not narrowed by any typed text; the
        // request is asynchronous and the list fills in when the callback runs.
        getSummeryList("");
        zipDownloadEnabled = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_ZIP_DOWNLOAD");

        ll_kc_main = view.findViewById(R.id.ll_kc_main_summery);
        // Without FEATURE_BACKGROUND_IMAGE the main layout gets a plain white background; with it,
        // the layout keeps whatever background its resource defines.
        if (!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_BACKGROUND_IMAGE")) {
            ll_kc_main.setBackgroundColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
        }

        // Row taps read from dashBoardList, the same list handed to the adapter, so the tapped
        // position indexes the record on screen.
        summeryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Guards against a tap arriving before any list has loaded, while dashBoardList is
                // still null.
                if (dashBoardList != null && dashBoardList.size() > 0 && dashBoardList.size() >= position && dashBoardList.get(position) != null) {

                    // The tapped record is kept in a field because DownloadImageTask and
                    // getUrlFromHtml read selectedRecord later instead of receiving it as an
                    // argument.
                    selectedRecord = dashBoardList.get(position);

                    // These five item sources, matched ignoring case, open a publication page; any
                    // other source, such as service bulletins, goes to the global search branch.
                    if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") ||
                            KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INSTALLATIONMANUALS") ||
                            KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS") ||
                            KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions") ||
                            KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                        if (selectedRecord == null || selectedRecord.getCount() != 0) {  // Records without publications are not opened
                            // false marks a row tap, so the index URL is parsed and displayed
                            // rather than downloaded.
                            getIndexHtmlFile(selectedRecord, false);
                        }
                    } else {
                        // Show the matching entities in the global search results.
                        getKnowledgeObjInfo(selectedRecord);
                    }
                }
            }
        });

        // The icon reloads the list with the field's current text; getSummeryList hides the
        // keyboard before sending.
        kc_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kc_search_edit_txt.getText() != null) {
                    getSummeryList(kc_search_edit_txt.getText().toString());
                }
            }
        });

        // Only the IME search action triggers a reload; returning false leaves the event
        // unconsumed, so the system's default editor-action handling still runs.
        kc_search_edit_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (kc_search_edit_txt.getText() != null) {
                        getSummeryList(kc_search_edit_txt.getText().toString());
                    }
                }
                return false;
            }
        });
        displayLocalizationLabels();

        return view;
    }
    /**
     * This is to display the localization label
     */
    private void displayLocalizationLabels() {
        // The hint comes from the localized label key, with kc_hint_search_publications as the
        // fallback resource.
        kc_search_edit_txt.setHint(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.label_kc_hint_search_publications, R.string.kc_hint_search_publications));
    }

    /**
     * Records shown in the summary list.
     **/
    public ArrayList<DashboardRecord> dashBoardList = null;
    /**
     * Record of the last row tapped; getUrlFromHtml builds the page title from it and
     * onPostExecute serializes it into the web view intent.
     */
    public DashboardRecord selectedRecord;
    /**
     * Rebuilt on every successful list load; download callbacks call refreshList on whichever
     * adapter is current when they finish.
     */
    public KCSummeryListAdapter kcSummeryListAdapter;
    public LinearLayout searchLayout;
    LinearLayout ll_kc_main;
    /**
     * Single Gson instance reused for the list conversion, the intent extras and the search
     * requests.
     */
    Gson mGson = new Gson();
    /**
     * This method is the implementation for getting the summery
     * list items from the server.
     ***/
    public void getSummeryList(String filterText) {
        // Any exception in the setup is caught and printed, and dashBoardList and the adapter stay
        // as they were.
        try {
            // Callback for the list request; only OnTaskCompleted acts, and the start and progress
            // hooks are left empty.
            AsyncTaskListener onTaskCompleted = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progessValue) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // Success needs a meta status equal to SUCCESS, ignoring case; a null
                    // response, a null meta or any other status goes to handleFailureData.
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                            && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            // Items arrive as generic objects, so they are written back to JSON
                            // and read again with a TypeToken to get typed DashboardRecord
                            // objects. Gson builds an ArrayList for a List target, which is why
                            // the ArrayList assignment holds.
                            ArrayList<DashboardRecord> response1 = mGson.fromJson(mGson.toJson(response.getItems()), new TypeToken<List<DashboardRecord>>() {
                            }.getType());
                            // The list is replaced, not merged, so a filtered search drops the
                            // earlier records; a success whose items are null leaves the old list
                            // on screen.
                            dashBoardList = response1;
                            if (dashBoardList != null) {
                                setAdapterToSummeryList(dashBoardList);
                            }
                        }
                    } else {
                        // A null meta is passed through as is, and handleFailureData then shows
                        // nothing.
                        handleFailureData(response != null ? response.getMeta() : null);
                    }
                }
            };

            // Hides the keyboard opened for the search field before the request is sent.
            InputMethodManager imm = (InputMethodManager) KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(kc_search_edit_txt.getWindowToken(), 0);

            // The type key is the short code for the current item source, for example
            // SB_WORKSHOPMANUALS becomes WSM; a source not listed here sends no type key.
            Bundle bundle = new Bundle();
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                bundle.putString("type", "FT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                bundle.putString("type", "OM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INSTALLATIONMANUALS")) {
                bundle.putString("type", "IM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                bundle.putString("type", "SB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                bundle.putString("type", "WSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                bundle.putString("type", "AI");
            }
            // series_text carries the filter: the search icon and keyboard action pass the typed
            // text, and onCreateView passes an empty string.
            bundle.putString("series_text", filterText);
            // Without a connection no request is made and handleOfflineData is called instead.
            if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                KCGetSummeryListAsyncTaskPost kcGetTokenAsyncTaskPost = new KCGetSummeryListAsyncTaskPost(KnowledgeCenterSpecs.getInstance().activityInstance, bundle,
                        onTaskCompleted);
                // Runs on the shared AsyncTaskManager.THREAD_POOL, so list loads can overlap; each
                // success replaces dashBoardList, so the last response to arrive decides what is
                // shown.
                kcGetTokenAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            } else {
                handleOfflineData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a record's index page and either opens it or, when isFromAdapter is true, downloads
     * it. Online, KCGetIndexFileAsyncTaskPost asks the server for the index URL and the listener
     * below acts on the answer.
     */
    public void getIndexHtmlFile(DashboardRecord selectedRecord, boolean isFromAdapter) {
        try {
            KCHtmlListener onTaskCompleted = new KCHtmlListener() {
                @Override
                public void onTaskCompleted(String indexURl) {
                    // A null or empty URL ends the flow with no message: no page opens, nothing
                    // downloads and indexURl keeps its previous value.
                    if (indexURl != null && !indexURl.isEmpty()) {
                        // Stores the latest URL in the fragment field; the parameter has the same
                        // name, hence the qualified access.
                        KCSummeryListFragment.this.indexURl = indexURl;

                        // Row-button path: the record is handed to KnowledgeCenterSpecs for
                        // download and the list is redrawn when it reports completion.
                        if (isFromAdapter) {
                            KnowledgeCenterSpecs.getInstance().startDownloadingRecord(selectedRecord, indexURl, false, new UpdateListener() {
                                @Override
                                public void updateFinished(Object msg) {
                                    if (kcSummeryListAdapter != null) {
                                        kcSummeryListAdapter.refreshList();
                                    }
                                }
                            });
                        } else {
                            // Row-tap path: the page is fetched and parsed off the main thread,
                            // then opened by onPostExecute.
                            new DownloadImageTask().execute(indexURl);
                        }
                    }
                }
            };

            // Request parameters come from the record, and null fields are left out instead of
            // being sent. The series code travels under the subcategoryNames key.
            Bundle bundle = new Bundle();
            if (selectedRecord != null) {
                if (selectedRecord.getBrandCode() != null) {
                    bundle.putString("brandCode", selectedRecord.getBrandCode());
                }
                if (selectedRecord.getSeriesCode() != null) {
                    bundle.putString("subcategoryNames", selectedRecord.getSeriesCode());
                }
                if (selectedRecord.getPublicationID() != null) {
                    bundle.putString("publicationID", selectedRecord.getPublicationID());
                }

                // The offline language code is the text after the last "||" in seriesPublications,
                // with underscores turned into hyphens. For "P1||en_US", lastIndexOf finds the
                // "||", substring gives "||en_US" and the replacements yield "en-US"; without "||"
                // no languageCode is added.
                if (isFromOffline) {
                    String language = selectedRecord.getSeriesPublications();
                    if (language != null && language != null) {
                        if (language.lastIndexOf("||") != -1) {
                            bundle.putString("languageCode", language.substring(language.lastIndexOf("||")).replace("||", "").replace("_", "-"));
                        }
                    }
                }
                // documentTypes uses the same codes as the type key in getSummeryList; a source
                // outside these five adds no documentTypes.
                if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                    bundle.putString("documentTypes", "OM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INSTALLATIONMANUALS")) {
                    bundle.putString("documentTypes", "IM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                    bundle.putString("documentTypes", "WSM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                    bundle.putString("documentTypes", "FT");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                    bundle.putString("documentTypes", "AI");
                }
            }

            // Online, the URL request runs on the shared pool and the listener above continues the
            // flow.
            if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                KCGetIndexFileAsyncTaskPost kcGetTokenAsyncTaskPost = new KCGetIndexFileAsyncTaskPost((AppCompatActivity) getActivity(), onTaskCompleted, bundle);
                kcGetTokenAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new String[0]);
            } else {
                // Offline, the local file path from getPathOfHtml takes the place of the server
                // URL and the page is opened directly, with no download step even when
                // isFromAdapter is true.
                new DownloadImageTask().execute(getPathOfHtml(selectedRecord.getSeriesPublications()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches or reads one HTML page in the background, then opens KCIndexWebViewActivity with the
     * rewritten page. No progress is published; the result is the list of topic links from
     * getUrlFromHtml.
     */
    public class DownloadImageTask extends AsyncTask<String, ArrayList<String>, ArrayList<String>> {

        /**
         * Dialog local to each run of the task, separate from the fragment's progressDialog field.
         */
        private ProgressDialog progressDialog;

        /**
         * Only the first argument is used; both callers pass exactly one URL or path.
         */
        protected ArrayList<String> doInBackground(String... urls) {
            String urldisplay = urls[0];
            return getUrlFromHtml(urldisplay);
        }

        @Override
        protected void onPreExecute() {
            // Builds a spinner the user cannot cancel, so it stays until onPostExecute dismisses
            // it.
            this.progressDialog = new ProgressDialog(getActivity());
            String msg = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            // Falls back to a fixed English message when no localized loading text is available.
            if (msg == null) {
                this.progressDialog.setMessage("Loading Please wait...");
            } else {
                this.progressDialog.setMessage(msg);
            }
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            // The dialog is not shown when the activity is already finishing.
            if (!getActivity().isFinishing() && progressDialog != null)
                this.progressDialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<String> list_of_urls) {
            try {
                // Dismissed first so the spinner does not stay over the next screen; skipped when
                // the activity is finishing.
                if (progressDialog != null && !getActivity().isFinishing())
                    progressDialog.dismiss();
                // At least one absolute link is needed to open the viewer; an empty list means the
                // page could not be loaded or held no such links.
                if (list_of_urls != null && list_of_urls.size() > 0) {
                    Gson mGson = KCSummeryListFragment.this.mGson;

                    Intent intent = new Intent(getActivity(), KCIndexWebViewActivity.class);
                    // The search request is attached only when online; offline the viewer gets the
                    // record and links but no search_request extra.
                    if(ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                        intent.putExtra("search_request", mGson.toJson(getSearchRequestForKnowledgeObj(selectedRecord)));
                    }
                    // item_id is the record's seriesPublications value, the same value
                    // getPathOfHtml uses to find the offline copy.
                    intent.putExtra("item_id", selectedRecord.getSeriesPublications());
                    intent.putExtra("item_selected", mGson.toJson(selectedRecord));
                    // title is the name of the current item source from getLocalizationString.
                    intent.putExtra("title", getLocalizationString());
                    // The whole link list goes through the static LIST_OF_URLS as JSON instead of
                    // an intent extra; only the first link is sent as inner_url.
                    LIST_OF_URLS = mGson.toJson(list_of_urls);
                    intent.putExtra("inner_url", list_of_urls.get(0));
                    if (htmlDocument != null) {
                        // DOCUMENT keeps its previous value when no document was parsed, because
                        // it is only overwritten when htmlDocument is non-null.
                        DOCUMENT = htmlDocument.toString();
                    }
                    // Both static fields are assigned before startActivity, so they already hold
                    // this page's values when the new activity starts.
                    startActivity(intent);


                } else {
                    // When online an empty result is silent; only offline, where the local copy
                    // gave no links, does the user see a toast.
                    if (!ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                        Toast.makeText(getActivity(), "Unable to Open,please download again..", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs on the background thread of DownloadImageTask. It rewrites htmlDocument in place and
     * returns the external topic links found inside list items. On any error it returns whatever
     * was collected before the failure.
     */
    private ArrayList<String> getUrlFromHtml(String indexURl) {

        ArrayList<String> list_of_urls = new ArrayList<>();
        try {
            // Connectivity is checked again here, so the branch follows the state at fetch time.
            // Online the page is fetched over HTTP with the app cookie sent as a Cookie header;
            // offline the argument is read as a file URI and parsed as UTF-8.
            if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                htmlDocument = Jsoup.connect(indexURl).header("Cookie", CommonUtilities.getInstance().getAppCookie(getActivity())).get();
            } else {
                htmlDocument = Jsoup.parse(FileUtils.getFile(getActivity(), Uri.parse(indexURl)), "UTF-8");
            }
            if (htmlDocument != null) {
                // Title rewrite: only the first h1 with class titlebar is touched, and only its
                // first child node, which is cast to a text node.
                Elements headers = htmlDocument.select("h1.titlebar");

                if (headers != null) {
                    if (headers.size() > 0) {
                        Element header = headers.get(0);

                        if (header != null) {
                            if (header.childNodes() != null && header.childNodes().size() > 0) {
                                TextNode textNode1 = (TextNode) header.childNodes().get(0);
                                if (textNode1 != null) {
                                    // The title becomes the series name, then " - " and the
                                    // publication ID unless that ID is ALL in any case. Series
                                    // "X200" with ID "P12" gives "X200 - P12", and with ID "all"
                                    // gives "X200"; with no selected record the title is emptied.
                                    String titleBarText = "";

                                    if (selectedRecord != null) {
                                        if (selectedRecord.getSeriesName() != null) {
                                            titleBarText = selectedRecord.getSeriesName();
                                        }

                                        if (selectedRecord.getPublicationID() != null) {
                                            if (selectedRecord.getPublicationID().equalsIgnoreCase("ALL")) {
                                                titleBarText += "";
                                            } else {
                                                titleBarText += " - " + selectedRecord.getPublicationID();
                                            }
                                        }
                                    }

                                    textNode1.text(titleBarText);
                                }
                            }
                        }
                    }
                }


                // Stylesheet rewrite: only link elements inside head are checked.
                Elements divHead = htmlDocument.select("head");

                Elements links = null;

                if (divHead != null) {
                    links = divHead.select("link");
                }

                if (links != null) {
                    // Point the first relative topic stylesheet link to its hosted copy
                    for (Element link : links) {
                        if (link.attr("href") != null) {
                            // The match ignores case and stops at the first hit, so any later link
                            // with the same href keeps its relative value.
                            if (link.attr("href").equalsIgnoreCase("AGCOTopic.v3.css")) {
                                link.attr("href", "https://permalink.example/styles/Topic.v3.css");
                                break;
                            }
                        }
                    }
                }


                // Topic links: every anchor with an href inside an li element is considered, in
                // document order.
                Elements divs = htmlDocument.select("li");

                Elements hrefs = new Elements();

                if (divs != null) {
                    hrefs = divs.select("a[href]");
                }
                if (hrefs != null) {
                    if (hrefs.size() > 0) {
                        for (int i = 0; i < hrefs.size(); i++) {
                            // Only links starting with http, which includes https, are collected;
                            // other anchors stay unchanged but still advance the index i.
                            if (hrefs.get(i).attr("href").startsWith("http")) {
                                if (!list_of_urls.contains(hrefs.get(i).attr("href"))) {
                                    System.out.println("html urls--------------- " + hrefs.get(i).attr("href"));
                                    // Each entry is the href plus the marker suffix and the anchor
                                    // index i, and the anchor's href is overwritten with the same
                                    // string, so the page and LIST_OF_URLS carry matching values.
                                    // With a relative anchor at index 0 and an http anchor at
                                    // index 1, the list gets one entry ending in 1, so the indices
                                    // in it can skip numbers.
                                    list_of_urls.add(hrefs.get(i).attr("href") + "_balu_" + i);
                                    String inner_url = hrefs.get(i).attr("href") + "_balu_" + i;

                                    hrefs.get(i).attr("href", inner_url);
                                    hrefs.get(i).attr("style", "text-decoration:none");
                                    // The anchor's index is also set as its element id, which
                                    // matches the number after "_balu_".
                                    hrefs.get(i).attr("id", "" + i);
                                }

                            }
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list_of_urls;
    }

    /**
     * Title for the viewer: a localized label for each known item source with a string resource as
     * fallback, the raw item source for any other value, and null when the item source is null.
     */
    private String getLocalizationString() {
        String type_strng = null;

        if (KnowledgeCenterSpecs.getInstance().getItemSrc() != null) {
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                type_strng = LocalizationHelper.getInstance().getLocaleString(getString(R.string.KC_Label_Fault_Codes), getString(R.string.fault_codes));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                type_strng = LocalizationHelper.getInstance().getLocaleString(getString(R.string.KC_Label_Operator_Manuals), getString(R.string.operator_manuals));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INSTALLATIONMANUALS")) {
                type_strng = LocalizationHelper.getInstance().getLocaleString(getString(R.string.KC_Label_Installation_Manuals), getString(R.string.installation_manuals));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                type_strng = LocalizationHelper.getInstance().getLocaleString(getString(R.string.KC_Label_serviceBulletin), getString(R.string.service_bulletins));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                type_strng = LocalizationHelper.getInstance().getLocaleString(getString(R.string.KC_Label_Workshop_Manuals), getString(R.string.workshop_manuals));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                type_strng = LocalizationHelper.getInstance().getLocaleString(getString(R.string.KC_Label_Assembly_Instructions), getString(R.string.assembly_instructions));
            } else {
                type_strng = KnowledgeCenterSpecs.getInstance().getItemSrc();
            }
        }
        return type_strng;
    }

    /**
     * Builds the same request as the DashboardRecord overload below, from a map keyed as
     * getHashMapList writes it: seriesCode, publicationID, brandCode and machineTypeCode. A null
     * map yields a request with only the fixed parts.
     */
    private SearchRequest getSearchRequestForKnowledgeObj(Map<String, String> map) {
        try {
            SearchRequest request = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute containsattribute = new SearchRequestAttribute();
            containsattribute.setCondition("CONTAINS");
            containsattribute.setValue("");
            attributes.add(containsattribute);
            SearchRequestAttribute filterText = new SearchRequestAttribute();
            filterText.setCondition("EQ");

            if (map != null && map.get("seriesCode") != null) {
                filterText.setValue(map.get("seriesCode"));
            }

            filterText.setName("subcategoryNames");

            filterText.setType(TYPE_STRING);

            attributes.add(filterText);

            SearchRequestAttribute typeAttribute = new SearchRequestAttribute();
            typeAttribute.setCondition("EQ");

            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                typeAttribute.setValue("FT");
                request.setEntityName("KnowledgeFT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                typeAttribute.setValue("OM");
                request.setEntityName("KnowledgeOM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INSTALLATIONMANUALS")) {
                typeAttribute.setValue("IM");
                request.setEntityName("KnowledgeIM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                typeAttribute.setValue("SB");
                request.setEntityName("KnowledgeSB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                typeAttribute.setValue("WSM");
                request.setEntityName("KnowledgeWSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                typeAttribute.setValue("AI");
                request.setEntityName("KnowledgeAI");
            }

            typeAttribute.setName("documentTypes");
            typeAttribute.setType(TYPE_STRING);
            attributes.add(typeAttribute);

            if (map != null && map.get("publicationID") != null) {
                SearchRequestAttribute publicationIdAttribute = new SearchRequestAttribute();
                publicationIdAttribute.setName("publicationIds");
                publicationIdAttribute.setType(TYPE_STRING);
                publicationIdAttribute.setCondition("EQ");
                publicationIdAttribute.setValue(map.get("publicationID"));
                attributes.add(publicationIdAttribute);
            }

            List<String> facets = new ArrayList<>();
            facets.add("brandNames");
            facets.add("categoryNames");
            facets.add("subcategoryNames");
            facets.add("models");
            request.setFacets(facets);

            List<Filters> filtersList = new ArrayList<>();
            if (map != null) {
                if (map.get("brandCode") != null) {
                    Filters brandfilters = new Filters("FILTERBRAND", map.get("brandCode"));
                    filtersList.add(brandfilters);
                }
                if (map.get("machineTypeCode") != null) {
                    Filters categoryfilters = new Filters("FILTERCATEGORY", map.get("machineTypeCode"));
                    filtersList.add(categoryfilters);
                }
                if (map.get("seriesCode") != null) {
                    Filters seriesfilters = new Filters("FILTERSERIES", map.get("seriesCode"));
                    filtersList.add(seriesfilters);
                }
            }
            request.setFilters(filtersList);
            request.setAttributes(attributes);
            return request;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the request the viewer receives as search_request. The first attribute is an unnamed
     * CONTAINS with an empty value, and the series code appears twice, as the subcategoryNames
     * attribute and as the FILTERSERIES filter; any exception, such as a null item source, returns
     * null.
     */
    private SearchRequest getSearchRequestForKnowledgeObj(DashboardRecord obj) {
        try {
            SearchRequest request = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute containsattribute = new SearchRequestAttribute();
            containsattribute.setCondition("CONTAINS");
            containsattribute.setValue("");
            attributes.add(containsattribute);
            SearchRequestAttribute filterText = new SearchRequestAttribute();
            filterText.setCondition("EQ");

            // A missing series code still leaves the subcategoryNames attribute in the list, with
            // no value set.
            if (obj != null && obj.getSeriesCode() != null) {
                filterText.setValue(obj.getSeriesCode());
            }

            filterText.setName("subcategoryNames");

            filterText.setType(TYPE_STRING);

            attributes.add(filterText);

            SearchRequestAttribute typeAttribute = new SearchRequestAttribute();
            typeAttribute.setCondition("EQ");

            // Entity name and documentTypes value follow the item source, for example
            // sb_ServiceBulletins gives KnowledgeSB and SB; a source not listed leaves both unset.
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                typeAttribute.setValue("FT");
                request.setEntityName("KnowledgeFT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                typeAttribute.setValue("OM");
                request.setEntityName("KnowledgeOM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INSTALLATIONMANUALS")) {
                typeAttribute.setValue("IM");
                request.setEntityName("KnowledgeIM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                typeAttribute.setValue("SB");
                request.setEntityName("KnowledgeSB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                typeAttribute.setValue("WSM");
                request.setEntityName("KnowledgeWSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                typeAttribute.setValue("AI");
                request.setEntityName("KnowledgeAI");
            }

            typeAttribute.setName("documentTypes");
            typeAttribute.setType(TYPE_STRING);
            attributes.add(typeAttribute);

            // publicationIds is added only when the record has a publication ID, so the request
            // carries three or four attributes.
            if (obj != null && obj.getPublicationID() != null) {
                SearchRequestAttribute publicationIdAttribute = new SearchRequestAttribute();
                publicationIdAttribute.setName("publicationIds");
                publicationIdAttribute.setType(TYPE_STRING);
                publicationIdAttribute.setCondition("EQ");
                publicationIdAttribute.setValue(obj.getPublicationID());
                attributes.add(publicationIdAttribute);
            }

            // Facets are fixed and do not depend on the record.
            List<String> facets = new ArrayList<>();
            facets.add("brandNames");
            facets.add("categoryNames");
            facets.add("subcategoryNames");
            facets.add("models");
            request.setFacets(facets);

            // Filters are added in brand, category, series order, each only when its code is
            // non-null, so the list holds zero to three entries.
            List<Filters> filtersList = new ArrayList<>();
            if (obj != null) {
                if (obj.getBrandCode() != null) {
                    Filters brandfilters = new Filters("FILTERBRAND", obj.getBrandCode());
                    filtersList.add(brandfilters);
                }
                if (obj.getMachineTypeCode() != null) {
                    Filters categoryfilters = new Filters("FILTERCATEGORY", obj.getMachineTypeCode());
                    filtersList.add(categoryfilters);
                }
                if (obj.getSeriesCode() != null) {
                    Filters seriesfilters = new Filters("FILTERSERIES", obj.getSeriesCode());
                    filtersList.add(seriesfilters);
                }
            }
            request.setFilters(filtersList);
            request.setAttributes(attributes);
            return request;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Builds the same request as the map overload of getSearchRequestForKnowledgeObj, written out
     * inline, and hands it as JSON to GlobalSearchResultDisplayActivity. Any exception is printed
     * and no screen opens.
     */
    private void getKnowledgeObjInfo(Map<String, String> map) {
        try {
            SearchRequest request = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute containsattribute = new SearchRequestAttribute();
            containsattribute.setCondition("CONTAINS");
            containsattribute.setValue("");
            attributes.add(containsattribute);
            SearchRequestAttribute filterText = new SearchRequestAttribute();
            filterText.setCondition("EQ");

            if (map != null && map.get("seriesCode") != null) {
                filterText.setValue(map.get("seriesCode"));
            }

            filterText.setName("subcategoryNames");

            filterText.setType(TYPE_STRING);

            attributes.add(filterText);

            SearchRequestAttribute typeAttribute = new SearchRequestAttribute();
            typeAttribute.setCondition("EQ");

            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                typeAttribute.setValue("FT");
                request.setEntityName("KnowledgeFT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                typeAttribute.setValue("OM");
                request.setEntityName("KnowledgeOM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INSTALLATIONMANUALS")) {
                typeAttribute.setValue("IM");
                request.setEntityName("KnowledgeIM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                typeAttribute.setValue("SB");
                request.setEntityName("KnowledgeSB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                typeAttribute.setValue("WSM");
                request.setEntityName("KnowledgeWSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                typeAttribute.setValue("AI");
                request.setEntityName("KnowledgeAI");
            }

            typeAttribute.setName("documentTypes");
            typeAttribute.setType(TYPE_STRING);
            attributes.add(typeAttribute);

            if (map != null && map.get("publicationID") != null) {
                SearchRequestAttribute publicationIdAttribute = new SearchRequestAttribute();
                publicationIdAttribute.setName("publicationIds");
                publicationIdAttribute.setType(TYPE_STRING);
                publicationIdAttribute.setCondition("EQ");
                publicationIdAttribute.setValue(map.get("publicationID"));
                attributes.add(publicationIdAttribute);
            }

            List<String> facets = new ArrayList<>();
            facets.add("brandNames");
            facets.add("categoryNames");
            facets.add("subcategoryNames");
            facets.add("models");
            request.setFacets(facets);

            List<Filters> filtersList = new ArrayList<>();
            if (map != null) {
                if (map.get("brandCode") != null) {
                    Filters brandfilters = new Filters("FILTERBRAND", map.get("brandCode"));
                    filtersList.add(brandfilters);
                }
                if (map.get("machineTypeCode") != null) {
                    Filters categoryfilters = new Filters("FILTERCATEGORY", map.get("machineTypeCode"));
                    filtersList.add(categoryfilters);
                }
                if (map.get("seriesCode") != null) {
                    Filters seriesfilters = new Filters("FILTERSERIES", map.get("seriesCode"));
                    filtersList.add(seriesfilters);
                }
            }
            request.setFilters(filtersList);
            request.setAttributes(attributes);

            // The activity is started from the activity instance in KnowledgeCenterSpecs, not from
            // this fragment.
            Intent publicationIntent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);

            Bundle bundle = new Bundle();
            // Marks a quick global search driven by a prepared request; IS_IT_FROM_WORK_ITEMS is
            // false here, while performQuickSearch sends true.
            bundle.putString("type_of_search", "global_search");
            bundle.putBoolean("IS_QUICK_SEARCH", true);
            bundle.putString("search_request", mGson.toJson(request));
            bundle.putBoolean("IS_IT_FROM_WORK_ITEMS", false);
            publicationIntent.putExtras(bundle);
            KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(publicationIntent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Used for row taps outside the five publication sources: builds the same request as
     * getSearchRequestForKnowledgeObj with a DashboardRecord and opens the global search results
     * for that record.
     */
    private void getKnowledgeObjInfo(DashboardRecord obj) {
        try {
            SearchRequest request = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute containsattribute = new SearchRequestAttribute();
            containsattribute.setCondition("CONTAINS");
            containsattribute.setValue("");
            attributes.add(containsattribute);
            SearchRequestAttribute filterText = new SearchRequestAttribute();
            filterText.setCondition("EQ");

            if (obj != null && obj.getSeriesCode() != null) {
                filterText.setValue(obj.getSeriesCode());
            }

            filterText.setName("subcategoryNames");

            filterText.setType(TYPE_STRING);

            attributes.add(filterText);

            SearchRequestAttribute typeAttribute = new SearchRequestAttribute();
            typeAttribute.setCondition("EQ");

            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                typeAttribute.setValue("FT");
                request.setEntityName("KnowledgeFT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                typeAttribute.setValue("OM");
                request.setEntityName("KnowledgeOM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INSTALLATIONMANUALS")) {
                typeAttribute.setValue("IM");
                request.setEntityName("KnowledgeIM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                typeAttribute.setValue("SB");
                request.setEntityName("KnowledgeSB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                typeAttribute.setValue("WSM");
                request.setEntityName("KnowledgeWSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                typeAttribute.setValue("AI");
                request.setEntityName("KnowledgeAI");
            }

            typeAttribute.setName("documentTypes");
            typeAttribute.setType(TYPE_STRING);
            attributes.add(typeAttribute);

            if (obj != null && obj.getPublicationID() != null) {
                SearchRequestAttribute publicationIdAttribute = new SearchRequestAttribute();
                publicationIdAttribute.setName("publicationIds");
                publicationIdAttribute.setType(TYPE_STRING);
                publicationIdAttribute.setCondition("EQ");
                publicationIdAttribute.setValue(obj.getPublicationID());
                attributes.add(publicationIdAttribute);
            }

            List<String> facets = new ArrayList<>();
            facets.add("brandNames");
            facets.add("categoryNames");
            facets.add("subcategoryNames");
            facets.add("models");
            request.setFacets(facets);

            List<Filters> filtersList = new ArrayList<>();
            if (obj != null) {
                if (obj.getBrandCode() != null) {
                    Filters brandfilters = new Filters("FILTERBRAND", obj.getBrandCode());
                    filtersList.add(brandfilters);
                }
                if (obj.getMachineTypeCode() != null) {
                    Filters categoryfilters = new Filters("FILTERCATEGORY", obj.getMachineTypeCode());
                    filtersList.add(categoryfilters);
                }
                if (obj.getSeriesCode() != null) {
                    Filters seriesfilters = new Filters("FILTERSERIES", obj.getSeriesCode());
                    filtersList.add(seriesfilters);
                }
            }
            request.setFilters(filtersList);
            request.setAttributes(attributes);

            Intent publicationIntent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "global_search");
            bundle.putBoolean("IS_QUICK_SEARCH", true);
            bundle.putString("search_request", mGson.toJson(request));
            bundle.putBoolean("IS_IT_FROM_WORK_ITEMS", false);
            publicationIntent.putExtras(bundle);
            KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(publicationIntent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Flattens each record into a string map with the keys the map overloads read. count is stored
     * as its decimal string, so 0 becomes "0"; a null or empty input gives an empty list, and a
     * null field is stored as a null value.
     */
    private List<Map<String, String>> getHashMapList(ArrayList<DashboardRecord> dashBoardList2) {
        List<Map<String, String>> dashBoardMapList = new ArrayList<>();
        if (dashBoardList2 != null && dashBoardList2.size() > 0) {
            for (DashboardRecord record : dashBoardList2) {
                Map<String, String> recordMap = new HashMap<>();
                recordMap.put("brandName", record.getBrandName());
                recordMap.put("brandCode", record.getBrandCode());
                recordMap.put("machineType", record.getMachineType());
                recordMap.put("machineTypeCode", record.getMachineTypeCode());
                recordMap.put("seriesName", record.getSeriesName());
                recordMap.put("seriesCode", record.getSeriesCode());
                recordMap.put("publicationID", record.getPublicationID());
                recordMap.put("count", String.valueOf(record.getCount()));
                dashBoardMapList.add(recordMap);
            }
        }
        return dashBoardMapList;
    }

    /**
     * Joins the short description of every app message, each followed by a newline, and shows them
     * in one info dialog, so messages A and B give "A\nB\n". With no meta or no messages nothing
     * is shown.
     */
    public void handleFailureData(ResponseMeta entity) {
        try {
            if (entity != null && entity.getAppMessages() != null && entity.getAppMessages().size() > 0) {
                String message = "";
                for (int i = 0; i < entity.getAppMessages().size(); i++) {
                    AppMessage appMessageObj = entity.getAppMessages().get(i);
                    message = message + appMessageObj.getShortDesc() + "\n";
                }
                // The dialog is shown on the activity held by KnowledgeCenterSpecs, with its title
                // and button text taken from string resources.
                CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().activityInstance, null, KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.info), message, KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.KC_LABEL_OK));
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the static handoff fields when the fragment is destroyed, so they do not keep the
     * last page after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DOCUMENT = null;
        LIST_OF_URLS = null;
    }

    /**
     * Builds a fresh adapter for the given records and attaches it; the listener serves each row's
     * button, whose view tag is cast to that row's DashboardRecord.
     */
    public void setAdapterToSummeryList(List<DashboardRecord> dashBoardList) {
        kcSummeryListAdapter = new KCSummeryListAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), dashBoardList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZipDownloadHandler zipDownloadHandler = new ZipDownloadHandler();
                // With zip download enabled, ZipDownloadHandler handles the record; otherwise
                // getIndexHtmlFile with isFromAdapter true downloads through KnowledgeCenterSpecs.
                // Both refresh the adapter that is current when they finish.
                if (zipDownloadEnabled) {
                    zipDownloadHandler.getIndexHtmlFile((AppCompatActivity) getActivity(), (DashboardRecord) v.getTag(),
                            new UpdateListener() {
                                @Override
                                public void updateFinished(Object msg) {
                                    if (kcSummeryListAdapter != null) {
                                        kcSummeryListAdapter.refreshList();
                                    }
                                }
                            });
                } else {
                    getIndexHtmlFile((DashboardRecord) v.getTag(), true);
                }
            }
        });
        summeryListView.setAdapter(kcSummeryListAdapter);
    }

    /**
     * Opens the global search results for the given keyword.
     *
     * @param qvKeyWord the keyword to search for
     */
    public void performQuickSearch(String qvKeyWord) {
        // The keyword is kept in qvKeyWord; a null keyword stops here and opens nothing.
        this.qvKeyWord = qvKeyWord;
        if (this.qvKeyWord != null) {

            CommonUtilities.getInstance().hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance());
            Intent publicationIntent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "global_search");
            bundle.putBoolean("IS_QUICK_SEARCH", true);
            // Unlike the record-based searches, this sends the raw text as search_text with no
            // prepared search_request, and sets IS_IT_FROM_WORK_ITEMS to true.
            bundle.putString("search_text", qvKeyWord);
            bundle.putBoolean("IS_IT_FROM_WORK_ITEMS", true);
            publicationIntent.putExtras(bundle);
            KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(publicationIntent);
        }
    }

    public void handleOfflineData() {

    }

    /**
     * Finds the local HTML file for a publication. The Couchbase document is looked up by this
     * value and the current item source, its id has every '/', ',' and space replaced by '_', and
     * the output folder comes from the document type and that id, so "A/B, C" becomes "A_B__C".
     * Returns an empty string when the value is null or no HTML file is found.
     */
    public String getPathOfHtml(String language) {
        String pathOfHtml = "";
        if (language != null) {
            com.couchbase.lite.Document document = CouchbaseHandler.getInstance().getDocumentIfExist(language, KnowledgeCenterSpecs.getInstance().getItemSrc());
            String id = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "id").toString();

            String id_updated = id.replaceAll("[/, ]", "_");

            String output_folder = CouchbaseHandler.getInstance().getOutputDirectoryPath(CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "type").toString(), id_updated, getActivity());
            String localPath = getLocalPath(output_folder);
            if (localPath != null) {
                pathOfHtml = getLocalPath(output_folder);
            }
        }
        return pathOfHtml;
    }

    private String getLocalPath(String output_folderPath) {
        String fileEnding = ".html";
        String path = null;
        File file = new File(output_folderPath);
        File list[] = file.listFiles();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (zipDownloadEnabled) {
                    fileEnding = "index.html";
                }
                if (list[i].getName().contains(fileEnding)) {
                    path = "file://" + output_folderPath + list[i].getName();
                    break;
                }
            }
        }
        return path;
    }

    /**
     * Same folder scan as getLocalPath, but matches the first file whose name contains the given
     * seriesPublications text; returns null when the folder cannot be listed or nothing matches.
     */
    private String getOfflinePath(String output_folderPath, String seriesPublications) {
        String path = null;
        File file = new File(output_folderPath);
        File list[] = file.listFiles();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].getName().contains(seriesPublications)) {
                    path = "file://" + output_folderPath + list[i].getName();
                    break;
                }
            }
        }
        return path;
    }

    /**
     * Shows a spinner the user cannot cancel, with the localized loading text or a fixed English
     * fallback, and keeps it in the progressDialog field; hideProgress or a finishing activity
     * keeps it from being shown.
     */
    private void showProgressDialog(AppCompatActivity appCompatActivity) {
        this.progressDialog = new ProgressDialog(appCompatActivity);
        String msg = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if (msg == null) {
            this.progressDialog.setMessage("Loading Please wait...");
        } else {
            this.progressDialog.setMessage(msg);
        }
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        if (!hideProgress && !appCompatActivity.isFinishing() && progressDialog != null)
            this.progressDialog.show();
    }

    /**
     * Latest non-empty index URL from the server, written in the callback in getIndexHtmlFile;
     * starts as an empty string.
     */
    String indexURl = "";

}
