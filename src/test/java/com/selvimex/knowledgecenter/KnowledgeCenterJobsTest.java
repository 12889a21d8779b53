/*
 * Exercises the knowledge center screens under Robolectric against one StubServer started for the
 * whole class. Helpers build the routes the tests reuse: knowledgeHome taps the tile and waits for
 * the home fragment, searchIcon and typedSearch open and run the global search, manualsHome and
 * manuals reach the operator manuals list under a privilege granted only while the types row is
 * tapped, and guidedMap saves a recents entry so that a recents row opens a guided map. An
 * activity a tap starts is popped from the shadow's queue and built by hand with buildActivity,
 * and most waits poll settle for up to 200 rounds. Several tests read back server state through
 * ServiceManager to check what the app sent, and one starts its own local HttpServer for the
 * offline page save.
 */
package com.selvimex.knowledgecenter;

import static com.selvimex.service.StandIn.nextStarted;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import android.widget.ListView;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import java.util.Collections;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Spinner;
import android.widget.ListView;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import org.robolectric.RuntimeEnvironment;
import com.selvimex.knowledgecenter.common.HTMLDownloadManger;
import com.selvimex.knowledgecenter.common.WebPageDownLoadListener;
import com.selvimex.knowledgecenter.services.SaveWebPageService;
import android.webkit.WebView;
import com.selvimex.knowledgecenter.activity.KCResultDisplayWebViewActivity;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.fragment.KCSummeryListFragment;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.stubserver.StubServer;
import com.selvimex.categoryinformation.activity.CategoryInformationViewActivity;
import com.selvimex.categoryinformation.common.CategoryInformationUtils;
import com.selvimex.knowledgecenter.activity.OwnerSupportActivity;
import com.selvimex.knowledgecenter.activity.SearchProductFilterActivity;
import com.selvimex.productfilter.common.ProductFilterHandler;
import android.app.Activity;
import android.view.MotionEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.channelconnect.fragment.AttachmentAndCommentsResultFragment;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Knowledge center against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class KnowledgeCenterJobsTest {

    /**
     * Static so that all tests share one server, and what one test stores on it, such as comments
     * and logs, stays visible to the others.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The knowledge center's home as the home's Knowledge Center tile opens it for dealer1. */
    private static com.selvimex.channelconnect.activity.ChannelConnectActivity knowledgeHome() throws Exception {
        // Signs in first, then takes the same tile route as the overload below.
        return knowledgeHome(SignInTest.signedIn());
    }

    public static com.selvimex.channelconnect.activity.ChannelConnectActivity knowledgeHome(
            com.selvimex.channelconnect.activity.ChannelConnectActivity home) throws Exception {
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_KNOWLEDGE_CENTER");
        // Polls up to 200 rounds until content_frame holds the knowledge center home fragment;
        // nothing fails here if it never does, so a timeout surfaces at the caller's first view
        // lookup.
        for (int i = 0; i < 200 && !(home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame)
                instanceof com.selvimex.knowledgecenter.fragment.KnowledgeCenterHomeFragment); i++)
            SignInTest.settle(); // the first tap syncs the client meta through the app's service first
        // Drains every intent queued during sign-in and the tile tap; getNextStartedActivity
        // removes one intent per call, so the empty loop ends once the queue is empty and later
        // reads see only what the test's own taps start.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        SignInTest.look(home.getWindow().getDecorView(), "kc-home");
        return home;
    }

    /** The search screen that the knowledge center home's search icon opens. */
    public static GlobalSearchResultDisplayActivity searchIcon(AppCompatActivity home) throws Exception {
        // Rebuilds the options menu and settles so that the search item exists before shownMenu
        // reads it.
        home.invalidateOptionsMenu();
        settle();
        // Touches the icon inside the search item's action view rather than selecting the menu
        // item itself.
        touch(SignInTest.shownMenu(home, R.id.kc_global_search).findItem(R.id.kc_global_search).getActionView().findViewById(R.id.text_search_icon));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GlobalSearchResultDisplayActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric does not start the requested screen, so it is built from the captured intent
        // and setup drives it through create, start and resume.
        GlobalSearchResultDisplayActivity search = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, open).setup().get();
        settle();
        SignInTest.look(search.getWindow().getDecorView(), "kc-search");
        return search;
    }

    /** Types the keyword in the search screen's field and runs it as the keyboard's search key does; answers the results list. */
    public static ListView typedSearch(GlobalSearchResultDisplayActivity search, String keyword) throws Exception {
        // The search field sits in the action bar's custom view, not in the content layout.
        EditText field = search.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        com.selvimex.channelconnect.activity.SignInTest.type(field, keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor-action listener as
        // the keyboard's search key would, without a real keyboard.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        return results(search);
    }

    /** The search screen's results list, once the search answered. */
    private static ListView results(GlobalSearchResultDisplayActivity search) throws Exception {
        ListView results = null;
        // The list is looked up again in each round because it may not exist until the search
        // answers; on timeout the result is null or a list without an adapter.
        for (int i = 0; i < 200 && (results == null || results.getAdapter() == null); i++) {
            settle();
            results = search.findViewById(R.id.listViewSearchResults);
        }
        return results;
    }


    @Test
    public void savingAPageKeepsItAndItsStylesheetForOfflineReading() throws Exception {
        // Binds to port 0 so the system picks a free port, read back below when the page URL is
        // built; a backlog of 0 takes the system default.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/kb/", exchange -> {
            // One handler serves the whole /kb/ prefix: paths ending in .css get a one-rule
            // stylesheet, and any other path gets a page whose head links style.css relative to
            // it.
            boolean css = exchange.getRequestURI().getPath().endsWith(".css");
            byte[] body = (css ? "p { color: black; }"
                    : "<html><head><link rel=\"stylesheet\" href=\"style.css\"></head><body><p>Fit the new belt</p></body></html>").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", css ? "text/css" : "text/html");
            // The length sent is the byte count of the UTF-8 body, so it must be computed from the
            // encoded bytes, not from the string length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        try {
            // Saves into offline/91 under the app's files directory; the checks below read
            // index.html and the stylesheet from this same folder.
            File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline/91");
            // The service below is built without an intent, so the page URL and target folder
            // reach it only through this download manager singleton, which is why this call comes
            // before the service starts.
            HTMLDownloadManger.getInstance().setWebUrl("http://127.0.0.1:" + site.getAddress().getPort() + "/kb/91.html", folder);
            // A one-element array lets the anonymous listener write the result; null means no
            // report yet, which the poll below tells apart from a reported false.
            Boolean[] saved = new Boolean[1];
            // The listener is registered before the service starts so the completion report cannot
            // come before anyone listens.
            SaveWebPageService.addListener(new WebPageDownLoadListener() {
                @Override public void onWebPageDownloadStarted() { }
                @Override public void onWebPageDownloadProgress(Integer progress) { }
                @Override public void onWebPageDownloadCompleted(boolean result) { saved[0] = result; }
            });
            // Runs create and then onStartCommand with flags 0 and start id 1, which begins the
            // download.
            Robolectric.buildService(SaveWebPageService.class).create().startCommand(0, 1);
            for (int i = 0; i < 200 && saved[0] == null; i++)
                settle();
            assertTrue(saved[0]);
            String page = new String(java.nio.file.Files.readAllBytes(new File(folder, "index.html").toPath()), "UTF-8");
            // The saved page must point its stylesheet link at the local copy 0_style.css instead
            // of the served style.css, and the next check requires that copy to be non-empty; the
            // message argument prints the page on failure.
            assertTrue(page, page.contains("href=\"0_style.css\""));
            assertTrue(new File(folder, "0_style.css").length() > 0);
        } finally {
            // The finally block stops the site with no delay even when an assertion fails, so its
            // port and thread do not outlive the test.
            site.stop(0);
        }
    }

    @Test
    public void ownerSupportListsTheDocumentsOfTheModelAndOpensOne() throws Exception {
        // the Owner Guide item opens owner support for a tenant with FEATURE_ELECTROLUX_CLIENT (no served menu lists the item)
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = SignInTest.signedIn();
        // Only the item's source and name are set, and navigateToGroupScreens gets null and 0 for
        // its last two arguments.
        com.selvimex.domain.common.NavMenu item = new com.selvimex.domain.common.NavMenu();
        item.setItemSrc("SB_OWNER_GUIDE");
        item.setItemName("Owner Guide");
        // The feature is on only during the navigation call, whose started intent is read
        // afterwards from the home's shadow.
        StandIn.withFeature("FEATURE_ELECTROLUX_CLIENT", () -> {
            com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance().navigateToGroupScreens(item, home, null, 0);
            return null;
        });
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(OwnerSupportActivity.class.getName(), open.getComponent().getClassName());
        OwnerSupportActivity owner = Robolectric.buildActivity(OwnerSupportActivity.class, open).setup().get();
        settle();
        SignInTest.look(owner.findViewById(R.id.modelEditText), "owner-support");
        com.selvimex.channelconnect.activity.SignInTest.type(owner.findViewById(R.id.modelEditText), "NL200");
        // Tapping Go after typing the model NL200 starts the lookup that fills the document list.
        touch(owner.findViewById(R.id.btn_go));
        ListView documents = owner.findViewById(R.id.owner_support_list);
        for (int i = 0; i < 200 && documents.getAdapter() == null; i++)
            SignInTest.settle(); // the sync service the tap started answers on the main looper, as on a device
        // NL200 must list two documents; tapping the second must start a screen whose ACCESS_URL
        // extra is that document's PDF on the local server.
        assertEquals(2, documents.getAdapter().getCount());
        tapRow(documents, 1);
        assertEquals("http://127.0.0.1:8089/kb/nl200-parts.pdf", shadowOf(owner).getNextStartedActivity().getStringExtra("ACCESS_URL"));
    }

    @Test
    public void categoryDescriptionLoadsThePageTheServerNamesForTheCategory() throws Exception {
        StandIn.signIn("dealer1");
        // Built directly rather than navigated to: the extras carry a flag and a response string
        // naming category code TRACTOR.
        CategoryInformationViewActivity category = Robolectric.buildActivity(CategoryInformationViewActivity.class,
                new Intent().putExtra("isNotFromCategoryInformation", true)
                        .putExtra("responseString", "{\"categoryCode\":\"TRACTOR\",\"intls\":[{\"name\":\"Tractors\"}]}")).setup().get();
        settle();
        // CTGRY_DESCRIPTION selects the description screen for the category the activity was
        // given.
        CategoryInformationUtils.getInstance().navigateToScreen("CTGRY_DESCRIPTION", category);
        WebView page = null;
        // The web view is looked up again each round because it may not exist until the
        // description screen has been added; the loop ends once it has loaded any URL.
        for (int i = 0; i < 200 && (page == null || shadowOf(page).getLastLoadedUrl() == null); i++) {
            settle();
            page = category.findViewById(R.id.wv_desc);
        }
        // Passes only if the loaded page is the description page served for TRACTOR.
        assertEquals("http://127.0.0.1:8089/kb/description/tractor.html", shadowOf(page).getLastLoadedUrl());
        SignInTest.look(page, "category-description");
    }

    @Test
    public void operatorManualRowOpensThePublicationIndexFromTheServer() throws Exception {
        // The intent comes from tapping the first operator manual, and must target the index
        // screen.
        Intent index = manualIndex();
        assertEquals(KCIndexWebViewActivity.class.getName(), index.getComponent().getClassName());
        // The page URL travels with the suffix _balu_0 appended; the language test expects
        // _kcref_0 instead, so the suffix depends on how the index was reached.
        assertEquals("http://127.0.0.1:8089/kb/nl200/safety.html_balu_0", index.getStringExtra("inner_url"));
        WebView page = Robolectric.buildActivity(KCIndexWebViewActivity.class, index).setup().get()
                .findViewById(R.id.kc_index_webview);
        // The index is loaded as HTML data rather than from a URL, so the check reads
        // getLastLoadData and looks for an entry title.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Changing the belt"));
        SignInTest.look(page, "kc-manual-index");
    }

    @Test
    public void aManualsPageStepsToTheNextAndPreviousPageOfItsIndex() throws Exception {
        KCIndexWebViewActivity index = Robolectric.buildActivity(KCIndexWebViewActivity.class, manualIndex()).setup().get();
        // Setting up the index screen starts the first manual page by itself; that intent is
        // popped from the index's shadow and built here.
        KCResultDisplayWebViewActivity page = Robolectric.buildActivity(KCResultDisplayWebViewActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.kc_result_display_webview);
        assertEquals("http://127.0.0.1:8089/kb/nl200/safety.html", shadowOf(web).getLastLoadedUrl());
        // The page request must carry the session cookie, so a PLAY_SESSION entry is expected in
        // the Cookie header sent with the load.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie").contains("PLAY_SESSION="));
        // The index has two pages, safety then belt: the first page hides the previous icon, the
        // last hides the next icon, and stepping back reloads safety.html and hides the previous
        // icon again.
        assertEquals(View.GONE, page.findViewById(R.id.prevIcon).getVisibility());
        SignInTest.look(web, "kc-manual-page");
        touch(page.findViewById(R.id.nextIcon));
        assertEquals("http://127.0.0.1:8089/kb/nl200/belt.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.nextIcon).getVisibility());
        touch(page.findViewById(R.id.prevIcon));
        assertEquals("http://127.0.0.1:8089/kb/nl200/safety.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.prevIcon).getVisibility());
    }

    /**
     * Taps the first operator manual in the manuals list and returns the intent that tap started
     * from the home screen.
     */
    private static Intent manualIndex() throws Exception {
        AppCompatActivity home = manualsHome();
        tapRow(manuals(home), 0);
        return nextStarted(home);
    }

    /** The knowledge center home for dealer1 with its Operator Manuals type row (the served Knowledge_Type catalog's OM entry, shown with
     * KNOWLEDGEOM_RETRIEVE, which the app's aclprivileges.properties gives no role) tapped. */
    private static AppCompatActivity manualsHome() throws Exception {
        // The grant is written into the privilege map returned here, mapping KNOWLEDGEOM_RETRIEVE
        // to a single role so that the Operator Manuals row is shown.
        java.util.Map<String, List<String>> privileges = com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance()
                .availableListOfPrivileges(RuntimeEnvironment.getApplication());
        privileges.put("KNOWLEDGEOM_RETRIEVE", Collections.singletonList("ProductRegistration_User_Save"));
        try {
            AppCompatActivity home = knowledgeHome();
            ListView types = home.findViewById(R.id.kc_types_listview);
            // Row 0 is All Documentation, as another test checks, so Operator Manuals must be row
            // 1.
            assertEquals("Operator Manuals", ((com.selvimex.domain.catalog.CatalogEntryCaches) types.getAdapter().getItem(1)).getEntryName());
            tapRow(types, 1);
            return home;
        } finally {
            privileges.remove("KNOWLEDGEOM_RETRIEVE");
        }
    }

    /** The operator manuals' list that the knowledge center shows the signed-in user, once listed. */
    private static ListView manuals(AppCompatActivity home) throws Exception {
        ListView manuals = null;
        // Looks the list up again each round until it has an adapter; on timeout it returns null
        // or an unfilled list.
        for (int i = 0; i < 200 && (manuals == null || manuals.getAdapter() == null); i++) {
            settle();
            manuals = home.findViewById(R.id.summeryListView);
        }
        return manuals;
    }

    @Test
    public void aManualsLanguageIconListsTheServersLanguagesAndOpensTheIndexOfThePickedOne() throws Exception {
        AppCompatActivity home = manualsHome();
        SignInTest.look(manuals(home), "kc-manuals");
        // Calls manuals again instead of keeping a reference; it returns at once once the adapter
        // is set. getChildAt needs the first row laid out, unlike the adapter's getView.
        touch(manuals(home).getChildAt(0).findViewById(R.id.kc_languageIcon));
        ListView languages = null;
        // Each round checks the latest dialog; only a dialog that is showing counts, and its
        // language list is then looked up.
        for (int i = 0; i < 200 && languages == null; i++) {
            settle();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            languages = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.languageListView);
        }
        // The server's manual has two languages, and row 1 shows de-DE.
        assertEquals(2, languages.getAdapter().getCount());
        assertEquals("de-DE", ((TextView) languages.getAdapter().getView(1, null, languages).findViewById(R.id.lanCount)).getText().toString());
        SignInTest.look(languages, "kc-languages");
        tapRow(languages, 1);
        Intent index = nextStarted(home);
        assertEquals(KCIndexWebViewActivity.class.getName(), index.getComponent().getClassName());
        // Picking de-DE opens the index of the German page, with the _kcref_0 suffix rather than
        // the _balu_0 one.
        assertEquals("http://127.0.0.1:8089/kb/nl200/de/sicherheit.html_kcref_0", index.getStringExtra("inner_url"));
    }

    @Test
    public void aSearchedKeywordIsKeptInTheHistoryAndRunsAgainFromIt() throws Exception {
        AppCompatActivity home = knowledgeHome();
        // The first search with belt is what puts the keyword into the history; searchIcon then
        // opens a fresh search screen.
        typedSearch(searchIcon(home), "belt");
        GlobalSearchResultDisplayActivity search = searchIcon(home);
        ListView history = search.findViewById(R.id.list_history);
        // Exactly one history entry is expected; tapping it reruns that search, which must again
        // give one result.
        assertEquals(1, history.getAdapter().getCount());
        tapRow(history, 0);
        assertEquals(1, results(search).getAdapter().getCount());
    }

    @Test
    public void serialLookUpListsTheMatchingProductsAndFiltersTheSearchByThePickedOne() throws Exception {
        AppCompatActivity home = knowledgeHome();
        // Uses the home's own search field and icon, which open the search screen for a serial
        // look-up of 7001.
        com.selvimex.channelconnect.activity.SignInTest.type(home.findViewById(R.id.kc_search_value), "7001");
        touch(home.findViewById(R.id.kc_search_icon));
        GlobalSearchResultDisplayActivity lookup = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView serials = null;
        // The serial list is looked up again each round until it has an adapter, as with the
        // results list.
        for (int i = 0; i < 200 && (serials == null || serials.getAdapter() == null); i++) {
            settle();
            serials = lookup.findViewById(R.id.listViewProductSerial);
        }
        assertEquals(1, serials.getAdapter().getCount());
        SignInTest.look(serials, "kc-serial-lookup");
        // Picking the only match must set the global filter singleton's model to NL200 and
        // category to BALER.
        tapRow(serials, 0);
        settle();
        assertEquals("NL200", GlobalFilterDetails.getInstance().getGlobalFilterModel().getModelItem().getModelCode());
        assertEquals("BALER", GlobalFilterDetails.getInstance().getGlobalFilterModel().getCategoryItem().getCategoryCode());
    }

    /** What the knowledge center home's recents row of guided map {@code id} opens with ENABLE_GUIDED_MAP (the map kept in the recents as the home's quick view keeps an opened item). */
    private static Intent guidedMap(String id) throws Exception {
        // The same relative URL is saved as the recents entry's URL and as its accessURL
        // attribute.
        String url = "/guidedMap/retrieve?id=" + id;
        AppCompatActivity signedIn = StandIn.signIn("dealer1");
        // Fetches the map from the server first, taking the title of its first item; a response
        // without items makes this throw, failing the test before anything is saved.
        String title = new org.json.JSONObject(ServiceManager.getInstance().getNetworkResponse("/guidedMap/retrieve", "GET",
                Collections.singletonMap("id", id), null).getData()).getJSONArray("items").getJSONObject(0).getString("title"); // as the viewed map's title is kept
        // Saves a recents entry of type KnowledgeObject with the view action code; the attributes
        // JSON is assembled by string concatenation from the id, title and URL.
        new com.selvimex.offlinedataapi.OfflineDataHelper().saveOrUpdateToRecents(signedIn, url, "KnowledgeObject",
                com.selvimex.offlinedataapi.OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                "{\"attributes\":[{\"name\":\"id\",\"value\":\"" + id + "\"},{\"name\":\"title\",\"value\":\"" + title + "\"},{\"name\":\"accessURL\",\"value\":\"" + url + "\"}]}", "", "");
        // A fresh home is opened for the knowledge center so that its recents list shows the entry
        // just saved as row 0.
        AppCompatActivity home = knowledgeHome(StandIn.home("dealer1"));
        // ENABLE_GUIDED_MAP is on only during the row tap.
        StandIn.withFeature("ENABLE_GUIDED_MAP", () -> {
            tapRow(home.findViewById(R.id.kc_recents_listview), 0);
            return null;
        });
        return nextStarted(home);
    }

    @Test
    public void aGuidedMapOpensItsStepsAsTheServerListsThem() throws Exception {
        Intent guide = guidedMap("31511");
        assertEquals(com.selvimex.androidutils.webview.KCGuidedListActivity.class.getName(), guide.getComponent().getClassName());
        com.selvimex.androidutils.webview.KCGuidedListActivity list = Robolectric.buildActivity(
                com.selvimex.androidutils.webview.KCGuidedListActivity.class, guide).setup().get();
        // Setting up the list opens the first step by itself, and its intent already carries the
        // map's first record title.
        Intent first = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("Baler belt slips under load", first.getStringExtra("KC_RECORD_TITLE"));
        ListView steps = list.findViewById(R.id.childListView);
        // The map has two steps; tapping row 1 must open its record, with the record id passed
        // both in the URL path and as SELECTED_RECORD_ID.
        assertEquals(2, steps.getAdapter().getCount());
        SignInTest.look(steps, "kc-guided-map");
        tapRow(steps, 1);
        Intent second = shadowOf(list).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8089/kc/15012.html", second.getStringExtra("ACCESS_URL"));
        assertEquals("15012", second.getStringExtra("SELECTED_RECORD_ID"));
    }

    @Test
    public void aCommentAddedToAnArticleIsStoredOnItsContentItemAndShown() throws Exception {
        // the article is the second step of guided map 38900, opened from its row of the map's steps
        com.selvimex.androidutils.webview.KCGuidedListActivity list = Robolectric.buildActivity(
                com.selvimex.androidutils.webview.KCGuidedListActivity.class, guidedMap("38900")).setup().get();
        // Stores SELECTED_KO_STATUS as 0 in preferences before any step is tapped.
        CommonUtilities.getInstance().savePreference(list, "SELECTED_KO_STATUS", "0");
        shadowOf(list).getNextStartedActivity(); // the first step, which the list opens by itself
        tapRow(list.findViewById(R.id.childListView), 1);
        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Six fixed settle rounds rather than a poll, to let the article screen finish loading.
        for (int i = 0; i < 6; i++)
            settle();
        touch(article.findViewById(R.id.img_attachments));
        Intent open = shadowOf(article).getNextStartedActivity();
        assertEquals(GlobalAttachmentsCommentsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        GlobalAttachmentsCommentsActivity screen = Robolectric.buildActivity(GlobalAttachmentsCommentsActivity.class, open).setup().get();
        // Polls until the comments screen has put its result fragment in place, since the view-all
        // link lives in that fragment.
        for (int i = 0; i < 200 && !(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_attachments_comments)
                instanceof AttachmentAndCommentsResultFragment); i++)
            settle();
        touch(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_attachments_comments).getView()
                .findViewById(R.id.txt_view_all_external_comments));
        settle();
        SignInTest.look(screen.findViewById(R.id.edt_comment_send), "kc-article-comments");
        com.selvimex.channelconnect.activity.SignInTest.type(screen.findViewById(R.id.edt_comment_send), "Use a new cotter pin");
        touch(screen.findViewById(R.id.txt_send));
        for (int i = 0; i < 6; i++)
            settle();
        // Reads content item 32200 back from the server, taking the comments of its first item.
        JsonArray comments = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/contentItem/retrieve", "GET",
                Collections.singletonMap("id", "32200"), null).getData()).getAsJsonObject().getAsJsonArray("items")
                .get(0).getAsJsonObject().getAsJsonArray("comments");
        // The item already had one comment, so the new one makes two and comes last.
        assertEquals(2, comments.size());
        assertEquals("Use a new cotter pin", comments.get(1).getAsJsonObject().get("comments").getAsString());
        // Collects every text shown in the fragment's view; both the earlier comment and the new
        // one must be on screen.
        List<String> shown = SignInTest.texts(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_attachments_comments).getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Torque the pin to 80 Nm") && shown.contains("Use a new cotter pin"));
    }

    @Test
    public void aGuidedStepsNextAndPreviousLoadTheNeighbouringStepsAndTheirComments() throws Exception {
        com.selvimex.androidutils.webview.KCGuidedListActivity list = Robolectric.buildActivity(
                com.selvimex.androidutils.webview.KCGuidedListActivity.class, guidedMap("38900")).setup().get();
        // The first step, which the list started by itself at setup, is built from that intent.
        WebViewActivity step = Robolectric.buildActivity(WebViewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        android.webkit.WebView web = step.findViewById(R.id.webView1);
        TextView title = step.getSupportActionBar().getCustomView().findViewById(R.id.text_webView_actionbar_title);
        TextView notes = step.getSupportActionBar().getCustomView().findViewById(R.id.img_attachments);
        // Step one loads 38901.html, and as the first step it hides the previous icon.
        assertEquals("http://127.0.0.1:8089/kc/docs/38901.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, step.findViewById(R.id.prevIcon).getVisibility());
        SignInTest.look(web, "kc-guided-step");

        touch(step.findViewById(R.id.nextIcon));
        // Next loads 32200.html, sets the title to Pin replacement, and hides the next icon, since
        // this map has two steps.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/kc/docs/32200.html"));
        assertEquals("Pin replacement", title.getText().toString());
        assertEquals(View.GONE, step.findViewById(R.id.nextIcon).getVisibility());
        // The notes badge is filled after the page loads, so this waits up to 200 rounds for the
        // bubble string resource.
        for (int i = 0; i < 200 && !step.getString(R.string.notes_icon_bubble9).equals(notes.getText().toString()); i++)
            settle();
        assertEquals(step.getString(R.string.notes_icon_bubble9), notes.getText().toString());

        touch(step.findViewById(R.id.prevIcon));
        // Previous reloads 38901.html and its title; both icons then match the first step again.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/kc/docs/38901.html"));
        assertEquals("Belt tension check", title.getText().toString());
        assertEquals(View.GONE, step.findViewById(R.id.prevIcon).getVisibility());
        assertEquals(View.VISIBLE, step.findViewById(R.id.nextIcon).getVisibility());
    }

    @Test
    public void releaseNotesGotItLogsTheReadingOfTheNoteAndCloses() throws Exception {
        AppCompatActivity home = StandIn.signIn("dealer1");
        // Built directly with the release-notes flag, which must show the Got It bar; master_Id is
        // the id the log entry is filed under.
        WebViewActivity notes = Robolectric.buildActivity(WebViewActivity.class, new Intent(home, WebViewActivity.class)
                .putExtra("ACCESS_URL", "/kc/docs/38910.html").putExtra("master_Id", "38910")
                .putExtra("BASE_URL", CommonUtilities.getInstance().getBaseURL(home)).putExtra("WEBVIEW_TITLE", "Channel Connect")
                .putExtra("IS_IT_FROM_RELEASE_NOTES", true)).setup().get();
        assertEquals(View.VISIBLE, notes.findViewById(R.id.ll_got_it).getVisibility());
        SignInTest.look(notes.findViewById(R.id.btnGotIt), "release-notes");
        touch(notes.findViewById(R.id.btnGotIt));
        // Got It must finish the screen; the poll allows for a server call before that happens.
        for (int i = 0; i < 200 && !notes.isFinishing(); i++)
            settle();
        assertTrue(notes.isFinishing());
        // Searches the server's UserActionLog entries for entity 38910; exactly one Read entry by
        // dealer1 is expected, so no other test on the shared server may log a reading of that id.
        JsonArray logs = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                "{\"entityName\":\"UserActionLog\",\"attributes\":[{\"name\":\"entityId\",\"value\":\"38910\",\"condition\":\"EQ\"}]}")
                .getData()).getAsJsonObject().getAsJsonArray("items");
        assertEquals(1, logs.size());
        assertEquals("Read", logs.get(0).getAsJsonObject().get("actionType").getAsString());
        assertEquals("dealer1", logs.get(0).getAsJsonObject().get("loginId").getAsString());
    }

    @Test
    public void allDocumentationOfTheTypesListSearchesEveryKnowledgeArticle() throws Exception {
        AppCompatActivity home = knowledgeHome();
        ListView types = home.findViewById(R.id.kc_types_listview);
        assertEquals("All Documentation", ((com.selvimex.domain.catalog.CatalogEntryCaches) types.getAdapter().getItem(0)).getEntryName());
        // Drains the queue again so that the next intent read is the one this tap starts.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        tapRow(types, 0);
        Intent quick = shadowOf(home).getNextStartedActivity();
        assertEquals(GlobalSearchResultDisplayActivity.class.getName(), quick.getComponent().getClassName());
        // Row 0 starts the search screen in quick-search mode, with the specs singleton set to the
        // Knowledge entity, and the search must list three articles.
        assertTrue(quick.getBooleanExtra("IS_QUICK_SEARCH", false));
        assertEquals("Knowledge", KnowledgeCenterSpecs.getInstance().getEntiityName());
        assertEquals(3, results(Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, quick).setup().get()).getAdapter().getCount());
    }

    @Test
    public void productFilterOffersTheServersBrandsAndKeepsTheChosenOneAndTheModelPickedInItsLookUp() throws Exception {
        AppCompatActivity home = StandIn.signIn("dealer1");
        // Sets the specs singleton's container to the window content, and clears the saved-filter
        // preference so the filter screen loads its choices from the server.
        KnowledgeCenterSpecs.getInstance().setContainerID(home, android.R.id.content);
        CommonUtilities.getInstance().savePreference(home, "ISPRODUCTFILTERDATASAVED", false);
        SearchProductFilterActivity filter = Robolectric.buildActivity(SearchProductFilterActivity.class).setup().get();
        Spinner brands = filter.findViewById(R.id.kc_brandSpinner);
        // Waits until the brand spinner has at least three entries.
        for (int i = 0; i < 200 && (brands.getAdapter() == null || brands.getAdapter().getCount() < 3); i++)
            settle();
        assertEquals(3, brands.getAdapter().getCount());
        SignInTest.look(brands, "kc-product-filter");
        touch(filter.findViewById(R.id.tv_kc_ttf_brandtype)); // the brand's drop-down symbol beside its blank choice
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The choices may open in a popup window or in a dialog; the first ListView of whichever
        // is showing gets row 2 tapped, which must select spinner position 2.
        tapRow(SignInTest.views(popup != null && popup.isShowing() ? popup.getContentView()
                : org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0), 2);
        assertEquals(2, brands.getSelectedItemPosition());
        settle();
        touch(filter.findViewById(R.id.tv_kc_ttf_model_type));
        // The model field starts a look-up screen, answered through StandIn.pickInLookup; that
        // fills the model FP-45 and its category MOWER, and the model is already saved before the
        // filter button is pressed.
        StandIn.pickInLookup(filter, shadowOf(filter).getNextStartedActivity(), 1, 0);
        assertEquals("FP-45", ((EditText) filter.findViewById(R.id.kc_et_model)).getText().toString());
        assertEquals("MOWER", ((EditText) filter.findViewById(R.id.et_kc_category)).getText().toString());
        assertEquals("FP-45", ProductFilterHandler.getInstance().getSavedProductFilterItems(home).getModel_value());
        // The filter button must close with RESULT_OK; the saved brand value is checked only after
        // it.
        touch(filter.findViewById(R.id.btn_kc_filter));
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals("FieldPro", ProductFilterHandler.getInstance().getSavedProductFilterItems(home).getBrand_value());
    }

    @Test
    public void theHomesSearchIconOpensTheSearchWhereATypedKeywordListsTheMatchingArticles() throws Exception {
        GlobalSearchResultDisplayActivity search = searchIcon(knowledgeHome());
        // No results list exists before a search.
        assertTrue(search.findViewById(R.id.listViewSearchResults) == null);
        ListView results = typedSearch(search, "belt");
        assertEquals(1, results.getAdapter().getCount());
        tapRow(results, 0);
        // The single belt result opens its page as the intent's data URL.
        assertEquals("http://127.0.0.1:8089/kb/91.html", shadowOf(search).getNextStartedActivity().getData().toString());
        // a second keyword typed in the field still shown over the results searches again
        tapRow(typedSearch(search, "hydraulic"), 0);
        // The field stays above the results, so a second keyword runs a new search, whose first
        // row opens a different page.
        assertEquals("http://127.0.0.1:8089/kb/92.html", shadowOf(search).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aKeywordThatFindsNothingShowsTheServersMessage() throws Exception {
        GlobalSearchResultDisplayActivity search = searchIcon(knowledgeHome());
        EditText field = search.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        com.selvimex.channelconnect.activity.SignInTest.type(field, "quokka nebula");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // StandIn.answeredMessage must report the server's no-results text.
        assertEquals("No results found", StandIn.answeredMessage());
    }

    @Test
    public void theKnowledgeCenterScreenKeepsToPortraitWithTheForcedPortraitFeature() throws Exception {
        knowledgeHome(); // nothing starts the screen: built directly while the knowledge center is open
        // The feature is on only while the screen is built and set up, and the check reads the
        // orientation requested by then.
        android.app.Activity screen = StandIn.withFeature("FEATURE_FORCE_ENABLE_PORTRAIT", () ->
                Robolectric.buildActivity(com.selvimex.knowledgecenter.activity.KnowledgeCenterActivity.class).setup().get());
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }
}
