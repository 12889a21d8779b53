/*
 * Exercises offline storage in Couchbase Lite. It covers records saved and updated by
 * OfflineRecordsSyncHelper and pages fetched by the download services into per-document folders.
 * It also covers the Downloads flow, where a knowledge center page or a support request is
 * downloaded, listed, edited offline and synced back to a StubServer. Each test that needs a
 * server starts its own, plus a JDK HttpServer on a free port for bulletin pages, and stops them
 * in finally. Several tests clear CouchbaseHandler's database and restore
 * MZStyleUtils.componentStyle, because both are statics that outlive a test. The private helpers
 * chain: downloadedFromItsInboxRow saves and downloads a draft request, openDownloads opens the
 * drawer row, and changedOfflineAndSynced edits and syncs it.
 */
package com.selvimex.couchbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.HomeJobsTest;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.knowledgecenter.KnowledgeCenterJobsTest;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import org.robolectric.shadows.ShadowDialog;
import com.selvimex.support.activity.SupportDyTemplateActivity;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.service.ServiceOrderJobsTest;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.androidutils.R;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.stubserver.StubServer;
import com.selvimex.androidutils.offline.DownloadIntentService;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.DownloadService;
import com.selvimex.androidutils.webview.KCOfflineWebViewActivty;
import com.selvimex.channelconnect.fragment.CDBOfflineChildListFragment;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.channelconnect.fragment.LoginwithQRCodeFragment;
import com.selvimex.service.StandIn;
import com.sun.net.httpserver.HttpServer;

import models.UserSessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CouchbaseOfflineRecordsTest {

    @Test
    public void offlineContactIsSavedThenUpdatedUnderItsView() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // No other test here uses this database name, so the sizes asserted below count only this
        // test's documents.
        CouchbaseHandler handler = StandIn.database(activity, "offline_records_test");
        // The view must exist before saving, because getOfflineDocuments finds documents by view
        // name.
        handler.createCouchDBView("off_contacts");
        OfflineRecordsSyncHelper helper = new OfflineRecordsSyncHelper();

        // A null document saves a new record. The id checked below joins the first id and the view
        // name: "s-1" + "_" + "off_contacts".
        helper.saveOrUpdateRecord(activity, null, "s-1", "off_contacts", "{\"firstName\":\"Ana\"}", true);
        List<Document> saved = handler.getOfflineDocuments("off_contacts");
        assertEquals(1, saved.size());
        assertEquals("s-1_off_contacts", saved.get(0).getId());
        assertEquals(true, saved.get(0).getProperty("isNewForm"));

        // Passing the saved document updates it in place. The count stays 1, entityData is
        // replaced, isNewForm follows the last argument and syncReady reads false.
        helper.saveOrUpdateRecord(activity, saved.get(0), "s-1", "off_contacts", "{\"firstName\":\"Ann\"}", false);
        List<Document> updated = handler.getOfflineDocuments("off_contacts");
        assertEquals(1, updated.size());
        assertEquals("{\"firstName\":\"Ann\"}", updated.get(0).getProperty("entityData"));
        assertEquals(false, updated.get(0).getProperty("isNewForm"));
        assertEquals(false, updated.get(0).getProperty("syncReady"));
    }

    @Test
    public void offlineDownloadKeepsThePageOfEachStoredBulletinOnTheDevice() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // No class-level server exists in this file, so each test starts one and stops it in
        // finally.
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        // Port 0 lets the system choose a free port, which is read back below through
        // getAddress().getPort().
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/sb/", exchange -> {
            byte[] body = "<html><body><p>Replace the fuel filter</p></body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            // The exact body length is sent, so the client reads the whole page.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        try {
            // The network manager is set up from services.properties before the login task sends
            // anything.
            NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
            Bundle credentials = new Bundle();
            credentials.putString("loginId", "dealer1");
            credentials.putString("password", "dealer1-pass");
            // A one-element array lets the callback lambda store the response. The settle below
            // polls until it is set, for about 200 passes.
            MizeResponse[] session = new MizeResponse[1];
            new LoginTask(r -> session[0] = r).onDoLogin(activity, credentials);
            settle(() -> session[0] != null);
            // The first session item is round-tripped through Gson to turn it into
            // UserSessionInfo. Saving it lets later code that reads the stored user info find
            // dealer1's session.
            CommonUtilities.getInstance().saveUserInfo(activity, new Gson().fromJson(new Gson().toJson(session[0].getItems().get(0)), UserSessionInfo.class));
            CouchbaseHandler handler = StandIn.database(activity, "offline_download_test");
            // Creates the view for the bulletin source before the entity-to-block mapping is built
            // and the document is created.
            handler.createCouchDBSBView("sb_servicebulletins");
            handler.mapEntitiesAndSBNames(activity);
            Map<String, Object> bulletin = new HashMap<>();
            bulletin.put("type", "service_bulletins");
            bulletin.put("id", "9800");
            bulletin.put("accessURL", "http://127.0.0.1:" + site.getAddress().getPort() + "/sb/9800.html");
            bulletin.put("contentType", "html");
            bulletin.put("content", "Fuel filter");
            bulletin.put("source", "sb_servicebulletins");
            // The document id joins the id and the type, as the records above do. accessURL points
            // at the local site, so the download has a page to fetch.
            handler.getCouchDBManager().createDocument(activity, handler.getCouchDatabase(), "9800_service_bulletins", bulletin);

            // The service is created and its command is run directly with start id 1. The file is
            // then awaited by size, since it may be written after this call returns.
            Robolectric.buildService(DownloadIntentService.class).create().startCommand(0, 1);
            // The handler derives the folder from the type and the id. The file inside it is named
            // after the id plus ".html".
            File page = new File(handler.getOutputDirectoryPath("service_bulletins", "9800", activity), "9800.html");
            settle(() -> page.length() > 0);

            assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("Replace the fuel filter"));
            assertTrue(handler.isDocumentContentDownloaded(activity, "9800", "service_bulletins"));
        } finally {
            site.stop(0);
            server.stop();
        }
    }

    /** As an installation with USE_COUCHDB (knowledge center offline, Support with its meta): a knowledge center page downloaded from its search result and a request downloaded from its inbox row's options are listed under the Downloads' named rows; the request opens and is changed offline, and its sync stores the change back. */
    @Test
    public void aPageAndARequestDownloadedForOfflineAreListedInDownloadsAndTheRequestChangedOfflineSyncsBack() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        // Saved here and restored in finally, so a branding the request screens set does not leak
        // into other tests.
        com.selvimex.style.ComponentStyle style = com.selvimex.common.MZStyleUtils.componentStyle; // the request's screen keeps its branding in this static
        CouchbaseHandler.getInstance().setCouchDatabase(null); // no store that an earlier test opened: the sign-in opens the user's
        try {
            // Each feature is switched on only while its lambda runs; the innermost returns null
            // because a result is expected.
            StandIn.withFeature("USE_COUCHDB", () -> StandIn.withFeature("ENABLE_KC_OFFLINE", () -> StandIn.withFeature("SUPPORT_WITH_META", () -> {
                // a knowledge center page downloaded from its search result's download icon, into a folder
                GlobalSearchResultDisplayActivity search = KnowledgeCenterJobsTest.searchIcon(KnowledgeCenterJobsTest.knowledgeHome(SignInTest.signedIn()));
                ListView results = KnowledgeCenterJobsTest.typedSearch(search, "baler");
                // Both results must show a download icon. Each is downloaded into the same folder
                // name below.
                assertEquals(2, results.getAdapter().getCount()); // each served result downloads
                for (int r = 0; r < results.getAdapter().getCount(); r++) {
                    TextView icon = SignInTest.shownRow(results, r).findViewById(R.id.img_Status);
                    SignInTest.touch(icon);
                    // The latest dialog after touching the icon is the folder prompt.
                    android.app.Dialog folder = ShadowDialog.getLatestDialog();
                    // Only the first row's prompt is captured by look.
                    if (r == 0)
                        SignInTest.look(folder.findViewById(R.id.et_brandname), "offline-download-folder");
                    SignInTest.type(folder.findViewById(R.id.et_brandname), "Balers");
                    SignInTest.touch(folder.findViewById(R.id.ok));
                    String done = search.getString(R.string.ICON_DOWNLOAD_DONE);
                    // Polls up to 200 times, running started services together and settling, until
                    // the icon shows the done glyph. The assertion after the loop catches a
                    // timeout.
                    for (int i = 0; i < 200 && !done.equals(icon.getText().toString()); i++) {
                        ServiceOrderJobsTest.runStartedServicesTogether();
                        SignInTest.settle();
                    }
                    assertEquals(done, icon.getText().toString());
                }
                ChannelConnectActivity home = ChannelConnectActivity.getInstance();
                downloadedFromItsInboxRow(home, "SR-52001");
                // Returning to the Support inbox shows that a downloaded request still opens
                // online.
                HomeJobsTest.openMenuItem(home, "SB_SUPPORT", "Support"); // back at the requests, the downloaded one still opens online
                viewedOnline(home, ServiceOrderJobsTest.shownListing(home, "SR-52001"), "SR-52001");

                openDownloads(home);
                ListView blocks = home.findViewById(R.id.sb_listview);
                SignInTest.look(blocks, "offline-downloads");
                // -1 and null mark "not found yet", and the assertion after the loop checks them.
                int support = -1;
                List<String> pages = null;
                List<List<String>> rows = new java.util.ArrayList<>();
                for (int i = 0; i < blocks.getAdapter().getCount(); i++) {
                    // Only visible, non-empty texts are kept, in layout order.
                    List<String> row = new java.util.ArrayList<>(); // as shown
                    for (TextView text : SignInTest.views(SignInTest.shownRow(blocks, i), TextView.class))
                        if (text.isShown() && text.getText().length() > 0)
                            row.add(text.getText().toString());
                    rows.add(row);
                    String name = ((TextView) SignInTest.shownRow(blocks, i).findViewById(R.id.sb_text)).getText().toString();
                    // Every row must carry a display name. A raw lowercase key from the offline SB
                    // list showing as a name fails the check.
                    assertTrue("a named row: " + row, !name.isEmpty() && !CDBOfflineDataHolder.getInstance().getOfflinSBList().containsKey(name.toLowerCase()));
                    if (row.contains("Records : 1"))
                        support = i;
                    if (row.contains("Offline documents"))
                        pages = row;
                }
                // The offline documents row must count both downloaded pages, and some row must
                // show one record.
                assertTrue(rows.toString(), pages != null && pages.contains("Documents : 2") && support >= 0);
                for (List<String> row : rows) // only what was downloaded is counted
                    assertTrue(rows.toString(), row == pages || row == rows.get(support) || row.stream().noneMatch(t -> t.matches(".* : [1-9]")));
                SignInTest.tapRow(blocks, support);
                SignInTest.settle();
                ListView records = home.findViewById(R.id.listViewResults);
                // Opening the block lists only the one downloaded request.
                assertEquals("Records 1", ((TextView) home.findViewById(R.id.txt_no_of_records)).getText().toString());
                List<String> card = SignInTest.texts(SignInTest.shownRow(records, 0), new java.util.ArrayList<>());
                assertTrue(card.toString(), card.containsAll(java.util.Arrays.asList("Request: SR-52001", "Description: Belt slips under load", "Status: Draft")));
                // The edit and sync run against the records list of the block just opened.
                changedOfflineAndSynced(home, records, "SR-52001");
                return null;
            })));
        } finally {
            com.selvimex.common.MZStyleUtils.componentStyle = style;
            server.stop();
        }
    }

    /** The folder list of stored documents (nothing opens it), filled as a tapped folder fills it: the bulletin the download service stored under its brand is listed, and its row opens the offline page. */
    @Test
    public void folderListShowsTheStoredBulletinAndItsRowOpensTheOfflinePage() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/sb/", exchange -> {
            // A length of 0 makes the JDK server send the body chunked, so no length has to be
            // known up front.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html><body>Fuel</body></html>".getBytes("UTF-8"));
            exchange.close();
        });
        site.start();
        try {
            ChannelConnectActivity activity = SignInTest.signedIn();
            // A database name of its own, with the bulletin view and the mapping set up as in the
            // earlier download test.
            CouchbaseHandler handler = StandIn.database(activity, "offline_folder_9900");
            handler.createCouchDBSBView("sb_servicebulletins");
            handler.mapEntitiesAndSBNames(activity);
            // Set by the listener when the download completes. The settle below waits on it.
            boolean[] done = new boolean[1];
            StandIn.withFeature("USE_COUCHDB", () -> {
                // "Field" passed here is what the folder list later shows as the brand name, and
                // "Replace it" and "Service" show in the row.
                DownloadHtmlManager.getInstance().download(activity, "Fuel filter", "service_bulletins", "9900",
                        "http://127.0.0.1:" + site.getAddress().getPort() + "/sb/9900.html", "Field", "html", "Replace it", "Service", null, new DownloadListener() {
                            public void onDownloadStarted() { }
                            public void onDownloadProgress(Integer i) { }
                            public boolean onDownloadCompleted(boolean result, Object object) { return done[0] = true; }
                        });
                // The download manager only starts the service. Here the started intent is taken
                // from the application shadow and run by building that service.
                Robolectric.buildService(DownloadService.class, shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
                settle(() -> done[0]);
                return null;
            });
            // The first offline entry for the bulletin view is put in the holder, as tapping a
            // folder would. The fragment reads it from there.
            CDBOfflineDataHolder.getInstance().setCDBOfflineObject(handler.getOfflineList(handler.getSBDocuments("sb_servicebulletins")).get(0));
            activity.moveToFragment(new CDBOfflineChildListFragment());
            SignInTest.settle();

            // The count comes from the holder's object, so exactly one stored bulletin is
            // expected.
            assertEquals("Records : 1", ((TextView) activity.findViewById(R.id.txt_no_of_records)).getText().toString());
            assertEquals("Field", ((TextView) activity.findViewById(R.id.txt_brandname)).getText().toString());
            ListView list = activity.findViewById(R.id.kc_offline_listview);
            assertTrue(SignInTest.texts(SignInTest.shownRow(list, 0), new java.util.ArrayList<>()).containsAll(java.util.Arrays.asList("Fuel filter", "Replace it", "Service")));
            SignInTest.look(list, "offline-folder-pages");
            SignInTest.tapRow(list, 0);
            SignInTest.settle(); // the list hands the touch on as a click once its pressed state has shown
            assertEquals(KCOfflineWebViewActivty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The holder keeps the tapped document, and the offline page reads it from there.
            assertEquals("9900", CDBOfflineDataHolder.getInstance().getDocumentObj().getProperty("id"));
        } finally {
            site.stop(0);
            server.stop();
        }
    }

    /** As an installation with USE_COUCHDB (Support with its meta), signed in through the access-code screen (dealer1's code): a request downloaded from its inbox row's options is changed offline from the Downloads and its sync stores the change back. */
    @Test
    public void aRequestDownloadedAfterAnAccessCodeSignInIsChangedOfflineAndSyncsBack() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        com.selvimex.style.ComponentStyle style = com.selvimex.common.MZStyleUtils.componentStyle;
        CouchbaseHandler.getInstance().setCouchDatabase(null); // no store that an earlier test opened: the sign-in opens the user's
        try {
            StandIn.withFeature("USE_COUCHDB", () -> StandIn.withFeature("SUPPORT_WITH_META", () -> {
                // Starts from the login screen instead of signedIn, because this test signs in
                // through the access-code link.
                ChannelConnectActivity home = SignInTest.loginScreen();
                SignInTest.touch(home.findViewById(R.id.accesscodelink));
                SignInTest.waitFor(home, LoginwithQRCodeFragment.class);
                SignInTest.type(home.findViewById(R.id.et_manualQRCode), "QR-9611-DEALER1");
                SignInTest.touch(home.findViewById(R.id.btn_scan_login));
                // waitFor returns the fragment that appeared, so this fails if the home screen
                // never shows.
                assertTrue(SignInTest.waitFor(home, HomeFragment.class) instanceof HomeFragment);
                downloadedFromItsInboxRow(home, "SR-52101");
                openDownloads(home);
                ListView blocks = home.findViewById(R.id.sb_listview);
                // Taps every row showing "Records : 1". If none does, nothing is tapped and the
                // helper below fails on an empty list.
                for (int i = 0; i < blocks.getAdapter().getCount(); i++)
                    if (SignInTest.texts(SignInTest.shownRow(blocks, i), new java.util.ArrayList<>()).contains("Records : 1"))
                        SignInTest.tapRow(blocks, i);
                SignInTest.settle();
                changedOfflineAndSynced(home, home.findViewById(R.id.listViewResults), "SR-52101");
                return null;
            }));
        } finally {
            com.selvimex.common.MZStyleUtils.componentStyle = style;
            server.stop();
        }
    }

    /** As an installation with USE_COUCHDB (Support with its meta): a request changed offline syncs back, and then the sync's "please wait" dialog is gone, though the sync service answered the app's other requests (its menus, its meta) before. */
    @Test
    public void theSyncDialogClosesOnceTheRequestChangedOfflineHasSynced() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        com.selvimex.style.ComponentStyle style = com.selvimex.common.MZStyleUtils.componentStyle;
        CouchbaseHandler.getInstance().setCouchDatabase(null); // no store that an earlier test opened: the sign-in opens the user's
        try {
            StandIn.withFeature("USE_COUCHDB", () -> StandIn.withFeature("SUPPORT_WITH_META", () -> {
                ChannelConnectActivity home = SignInTest.signedIn();
                downloadedFromItsInboxRow(home, "SR-52201");
                openDownloads(home);
                ListView blocks = home.findViewById(R.id.sb_listview);
                for (int i = 0; i < blocks.getAdapter().getCount(); i++)
                    if (SignInTest.texts(SignInTest.shownRow(blocks, i), new java.util.ArrayList<>()).contains("Records : 1"))
                        SignInTest.tapRow(blocks, i);
                SignInTest.settle();
                changedOfflineAndSynced(home, home.findViewById(R.id.listViewResults), "SR-52201");
                // Scans every dialog that has been shown. A ProgressDialog still showing a
                // "Syncing" message fails the check.
                for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
                    assertTrue("the sync's dialog is gone", !(shown instanceof android.app.ProgressDialog && shown.isShowing()
                            && String.valueOf(shadowOf((android.app.ProgressDialog) shown).getMessage()).contains("Syncing")));
                return null;
            }));
        } finally {
            com.selvimex.common.MZStyleUtils.componentStyle = style;
            server.stop();
        }
    }

    /** As an installation with USE_COUCHDB (Support with its meta): dealer1 opens a block's offline records, goes home and signs out; the next user (supv1) downloads a request and the Downloads list it. */
    @Test
    public void theNextUsersDownloadIsListedAfterTheFirstLeftOfflineRecordsAndSignedOut() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        com.selvimex.style.ComponentStyle style = com.selvimex.common.MZStyleUtils.componentStyle;
        // Clears the shared database, so the first sign-in opens dealer1's own store.
        CouchbaseHandler.getInstance().setCouchDatabase(null);
        try {
            StandIn.withFeature("USE_COUCHDB", () -> StandIn.withFeature("SUPPORT_WITH_META", () -> {
                ChannelConnectActivity home = SignInTest.signedIn();
                openDownloads(home);
                ListView blocks = home.findViewById(R.id.sb_listview);
                // Takes the first row showing "Records : 0". The loop has no bound and relies on
                // such a row being in the list.
                int i = 0;
                while (!SignInTest.texts(SignInTest.shownRow(blocks, i), new java.util.ArrayList<>()).contains("Records : 0"))
                    i++;
                SignInTest.tapRow(blocks, i);
                // Waits until the tapped block has opened its records screen.
                SignInTest.waitFor(home, com.selvimex.channelconnect.fragment.SbOfflineRecordsFragment.class);
                SignInTest.look(home.findViewById(android.R.id.content), "offline-records-empty");
                SignInTest.touch(home.bottom_bar_homeIcon); // home, then signed out from the drawer
                SignInTest.waitFor(home, HomeFragment.class);
                SignInTest.openDrawer(home);
                com.selvimex.channelconnect.activity.NavigationMenuHelper menu = com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance();
                SignInTest.touch(menu.Logout);
                SignInTest.waitFor(home, com.selvimex.channelconnect.fragment.LoginFragment.class);
                // The drawer can stay open after logout, so it is shut before the login fields are
                // typed into.
                SignInTest.slideShut(menu.mDrawerLayout, menu.leftNavView);
                SignInTest.type(home.findViewById(R.id.username), "supv1");
                SignInTest.type(home.findViewById(R.id.password), "supv1-pass");
                SignInTest.touch(home.findViewById(R.id.btn_login));
                assertTrue(SignInTest.waitFor(home, HomeFragment.class) instanceof HomeFragment);
                downloadedFromItsInboxRow(home, "SR-52301");
                openDownloads(home);
                ListView theirs = home.findViewById(R.id.sb_listview);
                List<String> shown = new java.util.ArrayList<>();
                // texts appends into the one list, so the check covers every row's texts.
                for (int r = 0; r < theirs.getAdapter().getCount(); r++)
                    SignInTest.texts(SignInTest.shownRow(theirs, r), shown);
                assertTrue(shown.toString(), shown.contains("Records : 1"));
                return null;
            }));
        } finally {
            com.selvimex.common.MZStyleUtils.componentStyle = style;
            server.stop();
        }
    }

    /** A draft request the stand-in holds, viewed once online from its inbox row and downloaded from the row's options. */
    private static void downloadedFromItsInboxRow(ChannelConnectActivity home, String code) throws Exception {
        // Saved as Draft with one complaint description. The offline card later shows that
        // description and that status.
        ServiceManager.getInstance().getNetworkResponse("/supportrequest/save", "POST", null,
                "{\"entityCode\":\"" + code + "\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"ProductSupport\",\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"complaintDescription\":\"Belt slips under load\"}]}");
        HomeJobsTest.openMenuItem(home, "SB_SUPPORT", "Support");
        MZInboxFragment inbox = ServiceOrderJobsTest.shownListing(home, code);
        ListView requests = inbox.mzInboxListView.getInboxListView();
        Robolectric.buildActivity(SupportDyTemplateActivity.class, viewedOnline(home, inbox, code)).setup(); // viewed once online: the app keeps its form's meta
        SignInTest.settle();
        // The row index comes from the inbox's listed codes, so the long press hits the right
        // request wherever it sorts.
        SignInTest.longPress(SignInTest.shownRow(requests, StandIn.listedCodes(inbox).indexOf(code)));
        SignInTest.tapRow(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView(), 0); // Download for Offline
        // Waits for the success toast, for at most 200 settles; the assertion after the loop
        // catches a timeout or another message.
        for (int i = 0; i < 200 && !"Download successful".equals(ShadowToast.getTextOfLatestToast()); i++)
            SignInTest.settle();
        assertEquals("Download successful", ShadowToast.getTextOfLatestToast());
    }

    /** The downloaded request listed first in records, opened and changed offline (its status Draft, which a user may edit, made Reviewed), then synced from the row's options: the stand-in holds the change. */
    private static void changedOfflineAndSynced(ChannelConnectActivity home, ListView records, String code) throws Exception {
        // Everything in the lambda runs with the app offline, and the sync below runs after it
        // returns.
        StandIn.offline(home, () -> { // opened and changed offline
            SignInTest.look(records, "offline-records");
            SignInTest.tapRow(records, 0);
            SignInTest.settle(); // the list hands the touch on as its click
            SupportDyTemplateActivity form = Robolectric.buildActivity(SupportDyTemplateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            SignInTest.settle();
            SignInTest.look(form.getWindow().getDecorView(), "offline-request");
            SignInTest.touch(((android.view.ViewGroup) form.findViewById(R.id.ll_record_actions)).getChildAt(0)); // Edit
            // Edit starts the section screen for a result. It is built from the recorded intent.
            SupportTemplateActivity section = Robolectric.buildActivity(SupportTemplateActivity.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
            // Settles until at least one EditText exists, for at most 200 passes, because the
            // section's fields are built after setup.
            for (int i = 0; i < 200 && SignInTest.views(section.getWindow().getDecorView(), android.widget.EditText.class).isEmpty(); i++)
                SignInTest.settle(); // its section's fields, once built
            SignInTest.look(section.getWindow().getDecorView(), "offline-request-edit");
            List<String> fields = new java.util.ArrayList<>();
            android.widget.EditText status = null;
            for (android.widget.EditText field : SignInTest.views(section.getWindow().getDecorView(), android.widget.EditText.class))
                if (fields.add(field.getText().toString()) && "Draft".contentEquals(field.getText()))
                    status = field;
            assertTrue(fields.toString(), status != null);
            SignInTest.type(status, "Reviewed");
            // Saving happens while still offline, so the change is stored on the device for the
            // sync below.
            SignInTest.press(section, com.selvimex.support.R.id.support_save);
            return null;
        });

        SignInTest.longPress(SignInTest.shownRow(records, 0));
        SignInTest.tapRow(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView(), 0); // Sync
        // Waits for any toast starting "Sync" and then requires "Sync Successful", so a failure
        // message ends the wait and fails.
        for (int i = 0; i < 200 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sync"); i++)
            SignInTest.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Sync Successful"));
        String stored = null;
        // Polls the server up to 200 times. stored is the JSON text of the last matching record's
        // entityStatus, quotes included, so it is compared with "\"Reviewed\"".
        for (int i = 0; i < 200 && !"\"Reviewed\"".equals(stored); i++) {
            SignInTest.settle();
            for (com.google.gson.JsonElement r : StandIn.search("SupportRequest", "entityCode", code))
                stored = String.valueOf(r.getAsJsonObject().get("entityStatus"));
        }
        assertEquals("\"Reviewed\"", stored);
    }

    /** The drawer's Downloads row touched, as HomeJobsTest.openMenuItem opens a row. */
    private static void openDownloads(ChannelConnectActivity home) throws Exception {
        com.selvimex.channelconnect.activity.NavigationMenuHelper menu = com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance();
        // Shuts the drawer first and opens it only if still closed, so the list is shown from a
        // known state.
        SignInTest.slideShut(menu.mDrawerLayout, menu.leftNavView);
        if (!menu.mDrawerLayout.isDrawerOpen(menu.leftNavView))
            SignInTest.openDrawer(home);
        android.widget.AbsListView list = menu.applicationList;
        int p = 0;
        // Walks the rows until one is tagged with a NavMenu whose itemSrc is SB_DOWNLOADS, case
        // ignored; p equals the count when none is.
        while (p < list.getCount() && !(SignInTest.shownRow(list, p).getTag(R.id.navMenuItem) instanceof com.selvimex.domain.common.NavMenu
                && "SB_DOWNLOADS".equalsIgnoreCase(((com.selvimex.domain.common.NavMenu) SignInTest.shownRow(list, p).getTag(R.id.navMenuItem)).getItemSrc())))
            p++;
        assertTrue("Downloads is in the drawer", p < list.getCount());
        SignInTest.tapRow(list, p);
        // A fixed four settles let the Downloads screen load before the drawer is shut.
        for (int i = 0; i < 4; i++)
            SignInTest.settle();
        SignInTest.slideShut(menu.mDrawerLayout, menu.leftNavView);
    }

    /** The request's screen that its inbox row, tapped online, opens once the meta it needs is there. */
    private static android.content.Intent viewedOnline(ChannelConnectActivity home, MZInboxFragment inbox, String code) throws Exception {
        SignInTest.look(home.findViewById(android.R.id.content), "offline-inbox");
        // Taps the row at the code's index in the listed codes.
        SignInTest.tapRow(inbox.mzInboxListView.getInboxListView(), StandIn.listedCodes(inbox).indexOf(code));
        android.content.Intent viewed = null;
        for (int i = 0; i < 200 && viewed == null; i++) {
            ServiceOrderJobsTest.runStartedServicesTogether(); // the meta the row needs first
            SignInTest.settle();
            // Drains every intent started this pass and keeps the SupportDyTemplateActivity one;
            // other screens started on the way are discarded.
            for (android.content.Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && SupportDyTemplateActivity.class.getName().equals(next.getComponent().getClassName()))
                    viewed = next;
        }
        assertTrue(code + " opens", viewed != null);
        return viewed;
    }

    /**
     * Runs at most 200 passes of a 25 ms sleep plus 100 ms of main-looper time, returning early
     * once done is true. It returns silently on timeout, so callers assert afterwards.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
