/*
 * Shows one list row per language for a selected dashboard record and opens that record's index
 * page in a web view. Each row shows the language as a localized name or as a count, a flag image
 * fetched with the session cookie, and a download icon whose state comes from the offline
 * documents stored in Couchbase. Row clicks store the tapped language in the shared languageCode
 * field. getIndexHtmlFile then fetches an index URL through a background post task.
 * DownloadImageTask scrapes that page for absolute links and starts KCIndexWebViewActivity with
 * them and a search request built from the stored language.
 */
package com.selvimex.knowledgecenter.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.Filters;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.assests.DashboardRecord;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.asynctaskpost.KCGetIndexFileAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KCHtmlListener;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ZipDownloadHandler;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * getCount treats a null list as empty, but getItem and displayInfo index it directly by position.
 */
public class KCLanguageInfoAdapter extends BaseAdapter {
    /**
     * Each entry pairs a language code key, such as "en-US", with a Long count shown for item
     * sources that have no localized language label.
     */
    ArrayList<Map.Entry<String, Long>> listOfEntry;
    LayoutInflater inflater;
    AppCompatActivity context;
    DashboardRecord selectedRecord;
    private final Typeface typeFace;
    /**
     * Read once in the constructor, so a change in offline settings takes effect only when a new
     * adapter is built.
     */
    private final boolean isOfflineEnabled;
    /**
     * Stays null when the "baseurl" properties file cannot be loaded; displayInfo then skips the
     * flag image for every row.
     */
    Properties baseurl_properties;
    /**
     * Set by the index task's callback before DownloadImageTask runs, and later passed to the web
     * view as "main_url".
     */
    String indexURl = "";
    /**
     * Path segment placed between the configured base URL and "<languageKey>.png" when building
     * each row's flag image URL.
     */
    public static final String imgUrl = "/retrieve/s3/knowledge/examplecorp/images/";
    /**
     * Shared between row click handlers and both search request builders, so the search request
     * reflects the row tapped last, not the row whose index is open.
     */
    String languageCode = "";
    /**
     * Null when the three-argument constructor is used, and in that case tapping the download icon
     * does nothing beyond updating languageCode.
     */
    View.OnClickListener mDownLoadIconListner;

    /**
     * Builds an adapter with no download listener, so rows still show the download state but do
     * not forward download taps.
     */
    public KCLanguageInfoAdapter(AppCompatActivity context, ArrayList<Map.Entry<String, Long>> listOfEntry, DashboardRecord selectedRecord) {
        this.listOfEntry = listOfEntry;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The icon font comes from the activity held by KnowledgeCenterSpecs rather than from the
        // context argument, so that activity must already be set.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        this.selectedRecord = selectedRecord;
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(context, KnowledgeCenterSpecs.getInstance().getItemSrc());
        // Runs last so the base URL is ready before the list first asks for a view.
        loadBaseUrl();
    }

    /**
     * Same setup as the other constructor, plus the listener that receives download icon taps,
     * with the tapped row position stored in the view's tag.
     */
    public KCLanguageInfoAdapter(AppCompatActivity context, ArrayList<Map.Entry<String, Long>> listOfEntry, DashboardRecord selectedRecord, View.OnClickListener listener) {
        this.listOfEntry = listOfEntry;
        this.context = context;
        inflater = LayoutInflater.from(context);
        mDownLoadIconListner = listener;
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        this.selectedRecord = selectedRecord;
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(context, KnowledgeCenterSpecs.getInstance().getItemSrc());
        loadBaseUrl();
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById calls; the language
     * field is never looked up or assigned.
     */
    public class ViewHolder {
        private TextView language;
        private TextView lanCount;
        private TextView dwld_icon;

        private ImageView imageView;

        private Button openBtn;
    }

    @Override
    public int getCount() {
        if (listOfEntry != null) {
            return listOfEntry.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return listOfEntry.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates and tags a new row only when no recycled view is given; recycled rows reuse the
     * holder from the tag and are fully refilled by displayInfo.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        KCLanguageInfoAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kc_language_list_row, viewGroup, false);
            viewHolder = new KCLanguageInfoAdapter.ViewHolder();

            viewHolder.lanCount = (TextView) convertView.findViewById(R.id.lanCount);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.lanCodeImg);
            viewHolder.dwld_icon = (TextView) convertView.findViewById(R.id.dwld_icon);
            // The icon font is applied only when the row is first inflated, because a recycled row
            // keeps it.
            viewHolder.dwld_icon.setTypeface(typeFace);
            viewHolder.openBtn = (Button) convertView.findViewById(R.id.openBtn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (KCLanguageInfoAdapter.ViewHolder) convertView.getTag();
        }
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.kc_ll_language);
        // Rebinding runs on every call, including recycled rows, so every text, image and listener
        // is overwritten for the new position.
        displayInfo(viewHolder, position);

        return convertView;
    }

    /**
     * Fills one row from the entry at position and wires its click handlers; any exception is
     * printed and the row is left partly bound rather than failing the list.
     */
    private void displayInfo(final ViewHolder viewHolder, int position) {
        viewHolder.openBtn.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.locale_label_open, R.string.label_open));
        try {
            if (listOfEntry != null) {
                final Map.Entry entry = listOfEntry.get(position);
                if (entry != null) {
                    // For these four item sources the key is treated as a language code and shown
                    // as its localized name; every other source shows the entry's numeric value.
                    if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                        // Localization keys use underscores, so "en-US" becomes the lookup key
                        // "en_US", with the raw "en-US" returned as the fallback text.
                        String lKey = ((String) entry.getKey()).replaceAll("-", "_");
                        viewHolder.lanCount.setText(LocalizationHelper.getInstance().getLocaleString(lKey, (String)entry.getKey()));
                    } else {
                        // A null count shows an empty string rather than "null".
                        viewHolder.lanCount.setText(entry.getValue() != null ? ((Long) entry.getValue()).toString() : "");
                    }

                    if (entry.getKey() != null && baseurl_properties != null) {
                        Glide.with(KnowledgeCenterSpecs.getInstance().getActivityInstance())
                                .load(getURLWithSessionHeader(baseurl_properties.getProperty("base.url") + imgUrl + (String) entry.getKey() + ".png"))
                                .into(viewHolder.imageView);
                    }
                    viewHolder.openBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The open button only records the row's language code in the shared
                            // field.
                            languageCode = (String) entry.getKey();
                        }
                    });
                    // Sets the icon's text or visibility before the click handler is attached,
                    // because that handler decides what to do by reading the icon's text.
                    handleDownloadIcon(selectedRecord, (String) entry.getKey(), viewHolder.dwld_icon);

                    viewHolder.dwld_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only a row whose icon still shows the download glyph reacts, so
                                // rows marked as already downloaded ignore taps.
                                if(viewHolder.dwld_icon.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.ICON_DOWNLOAD))) {
                                    languageCode = (String) entry.getKey();
                                    // The position is stored as the view's tag so the outer
                                    // listener can tell which row was tapped.
                                    view.setTag(position);
                                    if (mDownLoadIconListner != null) {
                                        mDownLoadIconListner.onClick(view);
                                    }
                                }
                            }
                        });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        Sets the download icon to "download done" if the document for this language
        is already stored offline, otherwise to "download"
     */
    private void handleDownloadIcon(DashboardRecord selrecord,String languageCode, TextView dwldIcon) {
            // When offline storage is off, the icon is hidden, and it stays hidden on recycled
            // rows because nothing here makes it visible again.
            if(isOfflineEnabled) {
                // When the document list is empty or null, or languageCode is null, the icon text
                // is not set here and keeps whatever it held before.
                List<Document> documentList = CouchbaseHandler.getInstance().getSBDocuments(KnowledgeCenterSpecs.getInstance().getItemSrc());
                ZipDownloadHandler handler = new ZipDownloadHandler();
                if(documentList != null && !documentList.isEmpty() && languageCode != null) {
                    for(Document doc : documentList) {
                        // Converts dashes to underscores to match stored ids, so "en-US" becomes
                        // "en_US"; repeating this on each pass changes nothing further.
                        languageCode = languageCode.replace("-","_");
                        String docID = "";
                        // Record ids are built from seriesPublications, so a record without one is
                        // first given "brand||series||typeName||", which changes the shared
                        // DashboardRecord.
                        if(selrecord.getSeriesPublications() != null) {
                            docID = handler.getFormattedFilename(context, selrecord);
                        } else {
                            String lSBTypeName = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());
                            selrecord.setSeriesPublications((selrecord.getBrandCode() + "||" + selrecord.getSeriesCode() + "||" + lSBTypeName + "||").trim());
                            docID = handler.getFormattedFilename(context, selrecord);
                        }
                        // Drops the last "||" segment of the formatted name and adds the language;
                        // for example "A||B||C" becomes "A||B||en_US" once spaces are removed. A
                        // name with no "||" throws, which displayInfo catches.
                        String finalStr = docID.substring(0, docID.lastIndexOf("||"));
                        // Removing every space also strips any spaces inside finalStr, so the
                        // stored ids must contain no spaces either.
                        docID = (finalStr+" || "+languageCode).replace(" ","");
                        // Compared case-insensitively with each stored document's "id"; the first
                        // match marks the row done and stops the scan.
                        if(doc.getProperty("id").toString().equalsIgnoreCase(docID)) {
                            dwldIcon.setText(context.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                            break;
                        } else {
                            // A mismatch sets the download glyph, so the final text reflects only
                            // whether some document matched before the loop ended.
                            dwldIcon.setText(context.getResources().getString(R.string.ICON_DOWNLOAD));
                        }
                    }
                }
            } else {
                dwldIcon.setVisibility(View.GONE);
            }

    }

    /**
     * Starts a two-stage load: a post task resolves the index page URL, then DownloadImageTask
     * scrapes it and opens the viewer. Nothing happens when the first task returns a null or empty
     * result.
     */
    public void getIndexHtmlFile(Map<String, String> serviceBulletinData, String languageCode) {
        try {
            // Runs when the post task finishes; the URL is stored in indexURl before the scraping
            // task starts so onPostExecute can pass it on.
            KCHtmlListener listener = new KCHtmlListener() {
                @Override
                public void onTaskCompleted(String result) {
                    if (result != null && !result.isEmpty()) {
                        indexURl = result;
                        DownloadImageTask task = new DownloadImageTask();
                        task.execute(result);

                    }
                }
            };
            Bundle bundle = new Bundle();
            // With null data the bundle is sent empty, without even the language code or document
            // type.
            if (serviceBulletinData != null) {
                if (serviceBulletinData.get("brandCode") != null) {
                    bundle.putString("brandCode", serviceBulletinData.get("brandCode"));
                }
                if (serviceBulletinData.get("seriesCode") != null) {
                    // The series code is sent under the key "subcategoryNames", not "seriesCode".
                    bundle.putString("subcategoryNames", serviceBulletinData.get("seriesCode"));
                }
                if (serviceBulletinData.get("publicationID") != null) {
                    bundle.putString("publicationID", serviceBulletinData.get("publicationID"));
                }
                if (languageCode != null) {
                    bundle.putString("languageCode", languageCode);
                }
                // The document type follows the item source; other sources send none.
                if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                    bundle.putString("documentTypes", "OM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                    bundle.putString("documentTypes", "WSM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                    bundle.putString("documentTypes", "FT");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                    bundle.putString("documentTypes", "AI");
                }
            }
            KCGetIndexFileAsyncTaskPost task = new KCGetIndexFileAsyncTaskPost(context, listener, bundle);
            // Runs on the shared thread pool instead of the default serial executor, so it does
            // not wait behind other AsyncTasks.
            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the index HTML off the main thread, collects its absolute links, and starts the
     * index web view with them while a spinner blocks the screen.
     */
    public class DownloadImageTask extends AsyncTask<String, ArrayList<String>, ArrayList<String>> {

        private ProgressDialog progressDialog;

        protected ArrayList<String> doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            return getUrlFromHtml(urls[0]);
        }

        /**
         * The dialog is created on the KnowledgeCenterSpecs activity, which must be alive when the
         * task starts.
         */
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance());
            String localizePleaseWaitMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (localizePleaseWaitMessage == null) {
                // Fallback text used when no localized loading message is available.
                progressDialog.setMessage("Loading Please wait...");
            } else {
                progressDialog.setMessage(localizePleaseWaitMessage);
            }

            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed by the user, so the task itself must dismiss it in
            // onPostExecute.
            progressDialog.setCancelable(false);
            // Skipping show on a finishing activity avoids adding a window to an activity that is
            // going away.
            if (!KnowledgeCenterSpecs.getInstance().getActivityInstance().isFinishing() && progressDialog != null) {
                progressDialog.show();
            }
        }

        protected void onPostExecute(ArrayList<String> result) {

            try {
                if (progressDialog != null && !KnowledgeCenterSpecs.getInstance().getActivityInstance().isFinishing()) {
                    progressDialog.dismiss();
                }
                // When no links were found the dialog closes and no screen opens.
                if (result != null && result.size() > 0) {
                    Gson gson = new Gson();
                    Intent kcIndexIntent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KCIndexWebViewActivity.class);
                    // The search request is built from selectedRecord together with the
                    // languageCode field last set by a row tap.
                    kcIndexIntent.putExtra("search_request", gson.toJson(getSearchRequestForKnowledgeObj(selectedRecord)));
                    kcIndexIntent.putExtra("LIST_OF_URLS", gson.toJson(result));
                    // The first scraped link opens first, while the full list goes along as JSON.
                    kcIndexIntent.putExtra("inner_url", result.get(0));
                    kcIndexIntent.putExtra("main_url", indexURl);
                    kcIndexIntent.putExtra("title", getLocalizationString());
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(kcIndexIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads "baseurl" settings from the KnowledgeCenterSpecs activity; a missing file or a failed
     * read leaves baseurl_properties null.
     */
    private void loadBaseUrl() {
        try {
            InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "baseurl");
            if (inputStream != null) {
                baseurl_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when no cookie is stored, and null only if the preferences object
     * itself is null.
     */
    private String getCookie() {
        String cookie = null;
        SharedPreferences sharedpreferences = KnowledgeCenterSpecs.getInstance().getActivityInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        if (sharedpreferences != null) {
            cookie = sharedpreferences.getString("app_cookie", "");
        }
        return cookie;
    }

    /**
     * The cookie is read when the URL is built, and LazyHeaders keeps it with the image request.
     */
    private GlideUrl getURLWithSessionHeader(String url) {
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Cookie", getCookie())
                .build());
    }

    /**
     * Maps the item source to a localized screen title, with the resource string as fallback; an
     * unknown source returns the raw source name and a null source returns null.
     */
    private String getLocalizationString() {
        String title = null;
        if (KnowledgeCenterSpecs.getInstance().getItemSrc() != null) {
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                title = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Fault_Codes), context.getString(R.string.fault_codes));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                title = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Operator_Manuals), context.getString(R.string.operator_manuals));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                title = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_serviceBulletin), context.getString(R.string.service_bulletins));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                title = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Workshop_Manuals), context.getString(R.string.workshop_manuals));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                title = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Assembly_Instructions), context.getString(R.string.assembly_instructions));
            } else {
                title = KnowledgeCenterSpecs.getInstance().getItemSrc();
            }
            return title;
        }
        return title;

    }

    /**
     * Downloads the page with the app cookie and returns the unique absolute links found inside
     * list items, in page order. A failed fetch returns an empty or partial list instead of
     * throwing.
     */
    private ArrayList<String> getUrlFromHtml(String url) {
        ArrayList<String> finalList = new ArrayList<>();
        try {
            org.jsoup.nodes.Document doc = null;
            doc = Jsoup.connect(url)
                    .header("Cookie", CommonUtilities.getInstance().getAppCookie(KnowledgeCenterSpecs.getInstance().getActivityInstance()))
                    .get();
            Elements elements = null;
            if (doc != null) {
                // Only links inside li elements are collected; links elsewhere on the page are
                // ignored.
                elements = doc.select("li");
            }

            Elements links = new Elements();
            Elements lielements = new Elements();
            if (elements != null) {
                links = elements.select("a[href]");
            }
            if (links != null && links.size() > 0) {
                for (Element element : links) {
                    // The "http" prefix matches https too and skips relative links; contains keeps
                    // only the first copy of a repeated link.
                    if (element.attr("href").startsWith("http") && !finalList.contains(element.attr("href"))) {
                        System.out.println("html urls--------------- " + element.attr("href"));
                        finalList.add(element.attr("href"));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalList;

    }

    /**
     * Builds a search request from a key/value map; it mirrors the DashboardRecord overload,
     * taking its fields from map keys.
     */
    private SearchRequest getSearchRequestForKnowledgeObj(Map<String, String> serviceBulletinData) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();

            // This first attribute has no name and an empty value.
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttribute.setValue("");
            searchRequestAttributes.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();

            searchRequestAttribute.setCondition("EQ");
            if (serviceBulletinData != null && serviceBulletinData.get("seriesCode") != null) {
                searchRequestAttribute.setValue(serviceBulletinData.get("seriesCode"));
            }
            searchRequestAttribute.setName("subcategoryNames");
            searchRequestAttribute.setType("STRING");
            searchRequestAttributes.add(searchRequestAttribute);

            SearchRequestAttribute documentTypesAttr = new SearchRequestAttribute();

            documentTypesAttr.setCondition("EQ");

            // Unlike getIndexHtmlFile, service bulletins are mapped here too ("SB"); for any other
            // source the attribute is still added, with no value set.
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                documentTypesAttr.setValue("FT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                documentTypesAttr.setValue("OM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                documentTypesAttr.setValue("SB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                documentTypesAttr.setValue("WSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                documentTypesAttr.setValue("AI");
            }

            documentTypesAttr.setName("documentTypes");
            documentTypesAttr.setType("STRING");
            searchRequestAttributes.add(documentTypesAttr);


            SearchRequestAttribute languageCodesAttr = new SearchRequestAttribute();

            languageCodesAttr.setCondition("EQ");

            // Uses the shared field rather than anything in the map.
            languageCodesAttr.setValue(languageCode);
            languageCodesAttr.setName("languageCodes");
            languageCodesAttr.setType("STRING");
            searchRequestAttributes.add(languageCodesAttr);

            // The publication attribute is added only when an id is present, so the attribute
            // count is either four or five.
            if (serviceBulletinData != null && serviceBulletinData.get("publicationID") != null) {
                SearchRequestAttribute publicationIdsAttr = new SearchRequestAttribute();

                publicationIdsAttr.setName("publicationIds");
                publicationIdsAttr.setType("STRING");
                publicationIdsAttr.setCondition("EQ");
                publicationIdsAttr.setValue(serviceBulletinData.get("publicationID"));
                searchRequestAttributes.add(publicationIdsAttr);
            }

            List<String> facets = new ArrayList<>();
            facets.add("brandNames");
            facets.add("categoryNames");
            facets.add("subcategoryNames");
            facets.add("models");
            searchRequest.setFacets(facets);

            List<Filters> filters = new ArrayList<>();

            if (serviceBulletinData != null) {
                if (serviceBulletinData.get("brandCode") != null) {
                    filters.add(new Filters("FILTERBRAND", serviceBulletinData.get("brandCode")));
                }
                if (serviceBulletinData.get("machineTypeCode") != null) {
                    filters.add(new Filters("FILTERCATEGORY", serviceBulletinData.get("machineTypeCode")));
                }
                if (serviceBulletinData.get("seriesCode") != null) {
                    filters.add(new Filters("FILTERSERIES", serviceBulletinData.get("seriesCode")));
                }
            }
            searchRequest.setFilters(filters);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("KnowledgeAllLanguages");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return searchRequest;
    }

    /**
     * Builds the search request given to KCIndexWebViewActivity, taking series, publication, brand
     * and machine type from the dashboard record. The four attributes are a blank CONTAINS, the
     * series, the document type and the language, plus publication when present.
     */
    private SearchRequest getSearchRequestForKnowledgeObj(DashboardRecord serviceBulletinData) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();

            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttribute.setValue("");
            searchRequestAttributes.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();

            searchRequestAttribute.setCondition("EQ");
            // A null record still yields a request, with no series value, no publication attribute
            // and an empty filter list.
            if (serviceBulletinData != null && serviceBulletinData.getSeriesCode() != null) {
                searchRequestAttribute.setValue(serviceBulletinData.getSeriesCode());
            }
            searchRequestAttribute.setName("subcategoryNames");
            searchRequestAttribute.setType("STRING");
            searchRequestAttributes.add(searchRequestAttribute);

            SearchRequestAttribute documentTypesAttr = new SearchRequestAttribute();

            documentTypesAttr.setCondition("EQ");
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                documentTypesAttr.setValue("FT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                documentTypesAttr.setValue("OM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                documentTypesAttr.setValue("SB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                documentTypesAttr.setValue("WSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                documentTypesAttr.setValue("AI");
            }

            documentTypesAttr.setName("documentTypes");
            documentTypesAttr.setType("STRING");
            searchRequestAttributes.add(documentTypesAttr);


            SearchRequestAttribute languageCodesAttr = new SearchRequestAttribute();

            languageCodesAttr.setCondition("EQ");

            // The language comes from the shared field, so it reflects the row tapped last, not a
            // value from the record.
            languageCodesAttr.setValue(languageCode);
            languageCodesAttr.setName("languageCodes");
            languageCodesAttr.setType("STRING");
            searchRequestAttributes.add(languageCodesAttr);

            if (serviceBulletinData != null && serviceBulletinData.getPublicationID() != null) {
                SearchRequestAttribute publicationIdsAttr = new SearchRequestAttribute();

                publicationIdsAttr.setName("publicationIds");
                publicationIdsAttr.setType("STRING");
                publicationIdsAttr.setCondition("EQ");
                publicationIdsAttr.setValue(serviceBulletinData.getPublicationID());
                searchRequestAttributes.add(publicationIdsAttr);
            }

            List<String> facets = new ArrayList<>();
            facets.add("brandNames");
            facets.add("categoryNames");
            facets.add("subcategoryNames");
            facets.add("models");
            searchRequest.setFacets(facets);

            List<Filters> filters = new ArrayList<>();

            if (serviceBulletinData != null) {
                if (serviceBulletinData.getBrandCode() != null) {
                    filters.add(new Filters("FILTERBRAND", serviceBulletinData.getBrandCode()));
                }
                // Filters are added only for codes that are present, so the list may hold anywhere
                // from zero to three entries.
                if (serviceBulletinData.getMachineTypeCode() != null) {
                    filters.add(new Filters("FILTERCATEGORY", serviceBulletinData.getMachineTypeCode()));
                }
                if (serviceBulletinData.getSeriesCode() != null) {
                    filters.add(new Filters("FILTERSERIES", serviceBulletinData.getSeriesCode()));
                }
            }
            searchRequest.setFilters(filters);

            searchRequest.setAttributes(searchRequestAttributes);
            // The entity name is set last, so an exception in any earlier step leaves it unset in
            // the returned request.
            searchRequest.setEntityName("KnowledgeAllLanguages");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return searchRequest;
    }
}
