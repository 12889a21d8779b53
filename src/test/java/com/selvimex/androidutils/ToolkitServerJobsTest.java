/*
 * Robolectric tests that drive the toolkit's screens and helpers end to end against a local
 * StubServer, which is started once for the class and shared by every test, with dealer1 signed in
 * afresh before each test. A test builds each activity from the intent the previous screen
 * started, then hands results back with receiveResult the way Android would. It checks both what
 * the UI shows and what the server kept: saved writes records through save endpoints, and stored
 * reads them back through the generic search endpoint. Background work is waited on by await and
 * settleUntil, which poll a condition while advancing the paused main looper. Services the app
 * starts only run when a test drains the started-service queue and calls startCommand itself, so
 * the order of those steps matters.
 */
package com.selvimex.androidutils;

import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import android.widget.EditText;
import com.selvimex.androidutils.feedbackform.DyFeedbackFormActivity;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvimex.androidutils.cart.CartActionHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import static org.junit.Assert.assertArrayEquals;
import android.view.View;
import android.widget.TextView;
import com.selvimex.androidutils.cart.ShowCartViewActivity;
import com.google.zxing.client.android.Intents;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.barcodescanner.FindBarcodeActivity;
import com.selvimex.androidutils.feedbackform.FeedbackFormActivity;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.gallery.GalleryImagesActivty;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.media.MediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.stubserver.StubServer;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.DownloadService;
import com.selvimex.couchbase.CouchbaseHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import com.selvimex.syncengine.UploadAttachmentService;
import java.util.ArrayList;
import java.util.List;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import models.UserSessionInfo;
import org.robolectric.RuntimeEnvironment;
import com.selvimex.androidutils.offline.MasterDataSearchResultsActivity;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.couchbase.lite.Document;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;

import android.view.ViewGroup;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.NewShipmentActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Jobs of the UI toolkit against the server stand-in, signed in as dealer1: attachments, gallery related items, cart, feedback and VOC forms, global search, lookup. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ToolkitServerJobsTest {

    /**
     * Static so one server serves the whole class: startServer opens it before the first test,
     * stopServer closes it after the last, and asTech1 reads its port to send requests outside the
     * app's own session.
     */
    private static StubServer server;
    /**
     * The activity returned by signing in dealer1, replaced before every test; it is the Context
     * for managers and helpers and the parent of most intents built here.
     */
    private AppCompatActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once in @BeforeClass rather than per test, so records saved by one test stay on
        // the server for later ones; lookups that match by text therefore search the stored list
        // for their own record instead of taking the first item.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each test starts from a new signed-in host; openVocForm later
        // signs tech2 in on top of this without replacing the host field.
        host = com.selvimex.service.StandIn.signIn("dealer1");
    }

    /**
     * Polls the condition up to 200 times. Each round sleeps 25 ms of real time so background
     * threads can progress, then advances the main looper by 100 ms of simulated time so posted
     * callbacks run. That allows about 5 s real and 20 s simulated time before the final assert
     * fails the test. A condition that is already true skips the loop entirely.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // The real sleep is needed because network and service work runs on real threads that
            // the looper's simulated clock does not move.
            Thread.sleep(25);
            // Advancing the main looper delivers results those threads posted back to the UI
            // thread; without it a callback such as onSearchTaskCompleted would never fire under
            // Robolectric's paused looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more after the loop so a condition that only became true on the last round
        // still passes, and one that never did fails here with this message.
        assertTrue("the task answered", done.getAsBoolean());
    }

    /** As await, the services the app started handed on as Android does (the home's screens sync through them). */
    private static void settleUntil(BooleanSupplier done) throws Exception {
        // Unlike await there is no per-round sleep; each round hands the work to
        // SignInTest.settle. Traced: at i = 0 the condition is checked, then 0 < 200 passes and
        // settle runs; at i = 200 with the condition still false, the assert fails, so at most 200
        // settles run.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("the app answered", i < 200);
            com.selvimex.channelconnect.activity.SignInTest.settle();
        }
    }

    @Test
    public void uploadedAttachmentIsDownloadedByItsGeneratedName() throws Exception {
        // assertArrayEquals later compares every byte of this array with the download, so any byte
        // changed, dropped or added on the way up or down fails the test.
        byte[] file = {'%', 'P', 'D', 'F', 0, (byte) 0xff, (byte) 0x80, '\r', '\n', '-', '-'};
        BitmapManager bitmaps = new BitmapManager(host);
        // A one-element array holds the answer because the anonymous listener can only write to an
        // effectively final local; await polls the slot until the callback fills it.
        MizeResponse[] answer = new MizeResponse[1];
        // The upload runs asynchronously and reports through the listener; only the completion
        // callback matters here, and the start callback is left empty.
        bitmaps.uploadBitmap(host, file, "manual", "pdf", new BitmapUploadListener() {
            @Override public void onBitmapUploadTaskStarted() { }
            @Override public void OnBitmapUploadTaskCompleted(MizeResponse response) { answer[0] = response; }
        });
        await(() -> answer[0] != null);
        // The server answers with a generated file name in the first item. The item is read as a
        // Map because Gson turns untyped JSON objects into maps; the .pdf suffix shows the name
        // keeps the extension given on upload.
        String generated = (String) ((Map<?, ?>) answer[0].getItems().get(0)).get("generatedFileName");
        assertTrue(generated.endsWith(".pdf"));

        // The file is downloaded by the generated name, not the name "manual" it was uploaded
        // under, so this proves the server keys files by the name it generated.
        assertArrayEquals(file, bitmaps.downloadBitmap(generated, "manual.pdf").getInputStream());
    }

    /**
     * Posts the JSON through the app's ServiceManager, so it goes out with the signed-in session,
     * and returns the id of the first item saved. Gson reads untyped JSON numbers as Double, so
     * the id is taken as a Number and turned into a long first: an id of 17 becomes "17", not
     * "17.0", which is the form the relation lists and lookups below expect.
     */
    private static String saved(String path, String json) {
        MizeResponse response = new Gson().fromJson(ServiceManager.getInstance().getNetworkResponse(path, "POST", null, json).getData(), MizeResponse.class);
        return String.valueOf(((Number) ((Map<?, ?>) response.getItems().get(0)).get("id")).longValue());
    }

    /** The records of the entity that the stand-in holds, as its search answers them. */
    private static String stored(String entity) {
        return ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                "{\"entityName\":\"" + entity + "\",\"attributes\":[]}").getData();
    }

    /** The gallery of a serial as Product 360's gallery tile opens it (no served product view shows that tile); a row's Related Items shows a panel per related entity. */
    @Test
    public void productsGalleryListsOnlyTheMediaRelatedToItsSerialAndARowsRelatedItemsCountTheirRecords() throws Exception {
        // Three registrations are saved but only the first two are related below; the third proves
        // the count of 2 comes from the relation and not from all registrations on the server.
        String first = saved("/product/registration", "{\"code\":\"REG-1\"}");
        String second = saved("/product/registration", "{\"code\":\"REG-2\"}");
        saved("/product/registration", "{\"code\":\"REG-3\"}");
        // This content item belongs to serial SN-36600 and relates to the first two registrations
        // by id, under the ProductRegistration key that the Related Items panel groups by.
        saved("/contentItem/save", "{\"title\":\"Loader arm\",\"latestAttachmentName\":\"arm.jpg\",\"latestAttachmentTitle\":\"Loader arm\","
                + "\"latestAttachmentUrl\":\"g-36600.jpg\",\"contentItemEntity\":{\"entityType\":\"ProductSerial\",\"code\":\"SN-36600\"},"
                + "\"relatedItems\":{\"ProductRegistration\":[\"" + first + "\",\"" + second + "\"]}}");
        // A second medium on another serial, SN-36601, which the gallery opened for SN-36600 must
        // leave out of its list.
        saved("/contentItem/save", "{\"title\":\"Cab step\",\"latestAttachmentName\":\"step.jpg\",\"latestAttachmentTitle\":\"Cab step\","
                + "\"latestAttachmentUrl\":\"g-36601.jpg\",\"contentItemEntity\":{\"entityType\":\"ProductSerial\",\"code\":\"SN-36601\"}}");
        // These extras open the list screen in attach mode for a single serial, coming from
        // Product 360; the serial extra is what limits the list to SN-36600's media.
        Intent intent = new Intent(host, GalleryImagesActivty.class).putExtra("GALLERY_IS_FROM_ATTACH_SERIAL", "SN-36600")
                .putExtra("GALLERY_KEY_SCREEN", "GALLERY_LIST_SCREEN").putExtra("GALLERY_IS_FROM_ATTACH", "true").putExtra("GALLERY_IS_FROM_PRD_360", "true");
        GalleryImagesActivty gallery = Robolectric.buildActivity(GalleryImagesActivty.class, intent).setup().get();
        ListView list = gallery.findViewById(R.id.listView_gallery);
        await(() -> list.getAdapter() != null);

        // One row and "1 Files": the SN-36601 medium is filtered out even though the server holds
        // both.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1 Files", ((TextView) gallery.findViewById(R.id.text_gallery_count)).getText().toString());
        View row = com.selvimex.channelconnect.activity.SignInTest.shownRow(list, 0);
        assertEquals("Loader arm", ((TextView) row.findViewById(R.id.txt_img_title)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(list, "products-gallery");
        // The three-dots icon on the row opens a list dialog of row actions; index 1 in that list
        // is Related Items.
        touch(row.findViewById(R.id.txt_img_details_dots));
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1); // Related Items
        com.selvimex.channelconnect.activity.SignInTest.settle(); // the list clicks once the row's pressed state has shown
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView panels = gallery.findViewById(R.id.rc_countsGridView);
        // Three waits in order: first the adapter is set, then rows exist after a layout pass,
        // then the count text reaches "2", which is filled in only once the related records are
        // counted.
        await(() -> panels.getAdapter() != null);
        await(() -> panels.getChildCount() > 0); // the panels are laid out on a next frame
        TextView count = panels.getChildAt(0).findViewById(R.id.ri_countText);
        await(() -> "2".equals(count.getText().toString()));
        // Exactly one panel, because the content item relates to one entity type, and its label
        // reads "Registrations".
        assertEquals(1, panels.getAdapter().getItemCount());
        assertEquals("Registrations", ((TextView) panels.getChildAt(0).findViewById(R.id.ri_info_grid_item_label)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(panels, "gallery-related-items");
    }

    /** The Media Gallery row of a form's attachments (SB_GALLERY; the served Support meta's attachments field, on a draft's first section) opens the gallery of the media; the one ticked, with Done, is attached to the form. */
    @Test
    public void mediaTickedInTheGalleryOfAFormsAttachmentsIsAttachedToTheForm() throws Exception {
        // A medium owned by no entity, so it is listed in the form's general media gallery.
        saved("/contentItem/save", "{\"title\":\"Boom 50602\",\"latestAttachmentName\":\"boom.jpg\",\"latestAttachmentTitle\":\"Boom 50602\",\"latestAttachmentUrl\":\"g-50602.jpg\"}");
        // A draft support request with no attachments, which the Support tile's list opens by its
        // code SR-50602.
        saved("/supportrequest/save", "{\"entityType\":\"ProductSupport\",\"entityCode\":\"SR-50602\",\"entityStatus\":\"Draft\",\"attachments\":[]}");
        com.selvimex.cache.CacheHandler.getInstance().downloadDateFormat(host, null); // as the login's app data download does
        // A holder for the form activity, because it is created inside the lambda but the rest of
        // the test needs it after the lambda returns.
        com.selvimex.dywidgets.MZBaseDyActivity[] form = new com.selvimex.dywidgets.MZBaseDyActivity[1];
        // withFeature turns each flag on only while its lambda runs, so SB_GALLERY and
        // SUPPORT_WITH_META are both on while the form is opened and the gallery intent is
        // produced; the lambda's return value becomes opened.
        Intent opened = com.selvimex.service.StandIn.withFeature("SB_GALLERY", () -> com.selvimex.service.StandIn.withFeature("SUPPORT_WITH_META", () -> {
            com.selvimex.support.activity.SupportDyTemplateActivity template = com.selvimex.dywidgets.ReasonsJobsTest.fromTheTile(
                    "SB_SUPPORT_MAIN", "Support", "SR-50602", com.selvimex.support.activity.SupportDyTemplateActivity.class);
            // Tapping the nav icon and then sliding the drawer open shows the form's sections; row
            // 0 is the first section, where the attachments field sits.
            touch(template.findViewById(com.selvimex.support.R.id.txt_left_nav_icon));
            com.selvimex.channelconnect.activity.SignInTest.slideOpen(template.findViewById(com.selvimex.support.R.id.drawer_layout), template.findViewById(com.selvimex.support.R.id.left_nav_view));
            com.selvimex.channelconnect.activity.SignInTest.tapRow(template.findViewById(com.selvimex.support.R.id.expListView), 0);
            // The section screen is built from the intent the template started for a result, so
            // its extras match what Android would deliver.
            form[0] = Robolectric.buildActivity(com.selvimex.support.meta.activity.SupportTemplateActivity.class,
                    shadowOf(template).getNextStartedActivityForResult().intent).setup().get();
            com.selvimex.channelconnect.activity.SignInTest.settle();
            touch(form[0].findViewById(R.id.ea_fab_attachment));
            // The '+' attachment button opens a dialog of attachment sources; the Media gallery
            // row inside it starts the gallery for a result.
            TextView mediaGallery = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.text_media_gallery);
            assertEquals("Media gallery", mediaGallery.getText().toString()); // the '+' options name their rows
            touch(mediaGallery);
            return shadowOf(form[0]).getNextStartedActivityForResult().intent;
        }));
        // The gallery is built from the exact intent the form started, so its extras are the ones
        // a form's Media Gallery row sends.
        GalleryImagesActivty gallery = Robolectric.buildActivity(GalleryImagesActivty.class, opened).setup().get();
        ListView list = gallery.findViewById(R.id.listView_gallery);
        await(() -> list.getAdapter() != null);
        com.selvimex.channelconnect.activity.SignInTest.look(list, "form-media-gallery");
        // Rows are matched by title instead of position because media saved by earlier tests may
        // be listed too; only the row titled Boom 50602 gets its checkbox ticked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = com.selvimex.channelconnect.activity.SignInTest.shownRow(list, i);
            if ("Boom 50602".contentEquals(((TextView) row.findViewById(R.id.txt_img_title)).getText()))
                touch(row.findViewById(R.id.checkBox_image_selection));
        }
        // Done is a custom action view in the options menu, so the test reaches its inner btn_save
        // button rather than the menu item itself.
        touch(shadowOf(gallery).getOptionsMenu().findItem(R.id.gallery_img_details_done).getActionView().findViewById(R.id.btn_save));
        await(gallery::isFinishing);
        // The gallery's result code and intent are handed to the form as Android would after the
        // gallery finishes; the form then adds the medium to its domain JSON.
        shadowOf(form[0]).receiveResult(opened, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The domain JSON is used as the assertion message, so a failure shows the whole form; it
        // must hold both the medium's url and its title.
        assertTrue(form[0].domObjJSonString, form[0].domObjJSonString.contains("\"url\":\"g-50602.jpg\"") && form[0].domObjJSonString.contains("Boom 50602"));
    }

    /** A media row ticked and then unticked again in the gallery that a form's Media Gallery opens is not handed back with Done; the row still ticked is. */
    @Test
    public void mediaUntickedInTheGalleryIsNotHandedBackWithDone() throws Exception {
        saved("/contentItem/save", "{\"title\":\"Hose 50610\",\"latestAttachmentName\":\"hose.jpg\",\"latestAttachmentTitle\":\"Hose 50610\",\"latestAttachmentUrl\":\"g-50610.jpg\"}");
        saved("/contentItem/save", "{\"title\":\"Seat 50611\",\"latestAttachmentName\":\"seat.jpg\",\"latestAttachmentTitle\":\"Seat 50611\",\"latestAttachmentUrl\":\"g-50611.jpg\"}");
        Intent opened = new Intent(host, GalleryImagesActivty.class) // as a form's Media Gallery row opens it (GalleryUtils)
                .putExtra("GALLERY_KEY_SCREEN", "GALLERY_LIST_SCREEN").putExtra("GALLERY_IS_FROM_ATTACH", "true");
        GalleryImagesActivty gallery = Robolectric.buildActivity(GalleryImagesActivty.class, opened).setup().get();
        ListView list = gallery.findViewById(R.id.listView_gallery);
        await(() -> list.getAdapter() != null);
        // Traced: the first pass ticks Hose, the second pass unticks it again, and the third ticks
        // Seat, so only Seat remains selected when Done is pressed.
        for (String title : new String[] {"Hose 50610", "Hose 50610", "Seat 50611"}) // Hose ticked, then unticked
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = com.selvimex.channelconnect.activity.SignInTest.shownRow(list, i);
                if (title.contentEquals(((TextView) row.findViewById(R.id.txt_img_title)).getText()))
                    touch(row.findViewById(R.id.checkBox_image_selection));
            }
        touch(shadowOf(gallery).getOptionsMenu().findItem(R.id.gallery_img_details_done).getActionView().findViewById(R.id.btn_save));
        await(gallery::isFinishing);
        // The selection comes back as a string extra; the check is on the url of each medium, not
        // its title.
        String handedBack = shadowOf(gallery).getResultIntent().getStringExtra("fileAttachmentName");
        assertTrue(handedBack, handedBack.contains("g-50611.jpg") && !handedBack.contains("g-50610.jpg"));
    }

    /** The media gallery's All tab, tapped while the media are listed, lists each medium once. */
    @Test
    public void theGallerysAllTabListsEachMediumOnce() throws Exception {
        // At least one medium is stored so the list is not empty and a doubled list would show in
        // the count.
        saved("/contentItem/save", "{\"title\":\"Axle 50620\",\"latestAttachmentName\":\"axle.jpg\",\"latestAttachmentTitle\":\"Axle 50620\",\"latestAttachmentUrl\":\"g-50620.jpg\"}");
        Intent opened = new Intent(host, GalleryImagesActivty.class) // as a form's Media Gallery row opens it (GalleryUtils)
                .putExtra("GALLERY_KEY_SCREEN", "GALLERY_LIST_SCREEN").putExtra("GALLERY_IS_FROM_ATTACH", "true");
        GalleryImagesActivty gallery = Robolectric.buildActivity(GalleryImagesActivty.class, opened).setup().get();
        ListView list = gallery.findViewById(R.id.listView_gallery);
        await(() -> list.getAdapter() != null);
        // The count is taken before the tab is tapped; the All tab must reload to the same number
        // and not append its rows to those already listed.
        int listed = list.getAdapter().getCount();
        touch(gallery.findViewById(R.id.txt_all_gallery));
        // The adapter may be replaced when the tab reloads, so the wait runs again before the
        // count is compared.
        await(() -> list.getAdapter() != null);
        assertEquals(listed, list.getAdapter().getCount());
    }

    /** Offline, a downloaded page of Downloads' knowledge center (USE_COUCHDB; its folder list, USE_COUCHDB_EXPND_LISTVIEW), its folder's row tapped, opens the offline page with its title. */
    @Test
    public void downloadedPageOpensOfflineWithItsTitle() throws Exception {
        // The home screen for dealer1 is needed because the Downloads menu and its folder list
        // live on it.
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.service.StandIn.home("dealer1");
        // The offline database is given a name of its own so the knowledge center documents from
        // this test do not mix with those of other tests.
        CouchbaseHandler couch = com.selvimex.service.StandIn.database(home, "offline_pages_50");
        couch.createCouchDBSBView("sb_knowledge_center");
        // A knowledge center record already marked as downloaded; its HTML title and its single
        // folder Engine are what the offline page and the folder list show.
        Map<String, Object> record = new java.util.HashMap<>();
        record.put("id", "41");
        record.put("downloadStatus", "Success");
        record.put("title", "<b>Drain the oil</b>");
        record.put("folders", new ArrayList<>(java.util.Arrays.asList("Engine")));
        // The page folder is derived from the type of the created document and the id 41; the page
        // file is written there so the offline viewer has something to load.
        String folder = couch.getOutputDirectoryPath(couch.createKCDocument(home, record).getProperty("type").toString(), "41", home);
        new File(folder).mkdirs();
        Files.write(new File(folder, "index.html").toPath(), "<html><body>Drain</body></html>".getBytes());
        Intent opened = com.selvimex.service.StandIn.withFeature("USE_COUCHDB", () -> com.selvimex.service.StandIn.withFeature("USE_COUCHDB_EXPND_LISTVIEW", () -> {
            com.selvimex.channelconnect.activity.HomeJobsTest.openMenuItem(home, "SB_DOWNLOADS", "Downloads");
            ListView blocks = home.findViewById(com.selvimex.channelconnect.R.id.sb_listview);
            // The row is found by the name the offline holder keeps for the sb_knowledge_center
            // block, since the block list's order is not fixed.
            for (int i = 0; i < blocks.getAdapter().getCount(); i++)
                if (com.selvimex.couchbase.CDBOfflineDataHolder.getInstance().getOfflinSBList().get("sb_knowledge_center").equals(blocks.getAdapter().getItem(i).toString()))
                    tapRow(blocks, i);
            // Tapping the block builds the expandable folder list later, so the test settles until
            // that view exists before using it.
            settleUntil(() -> home.findViewById(com.selvimex.channelconnect.R.id.expand_list) != null);
            android.widget.ExpandableListView folders = home.findViewById(com.selvimex.channelconnect.R.id.expand_list);
            tapRow(folders, 0); // the folder
            com.selvimex.channelconnect.activity.SignInTest.settle();
            // Only the page tap runs offline, so the app chooses its offline viewer; the intent it
            // starts is returned from both lambdas and becomes opened.
            return com.selvimex.service.StandIn.offline(home, () -> {
                tapRow(folders, 1); // its page
                return com.selvimex.service.StandIn.nextStarted(home);
            });
        }));
        com.selvimex.androidutils.webview.KCOfflineWebViewActivty page = Robolectric.buildActivity(com.selvimex.androidutils.webview.KCOfflineWebViewActivty.class, opened).setup().get();
        // The expected URL joins the folder path and "index.html" directly, so it relies on the
        // path from getOutputDirectoryPath ending with a separator.
        assertEquals("file://" + folder + "index.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        // The record's title was stored with <b> tags, and the action bar shows it as plain text.
        assertEquals("Drain the oil", ((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.text_webView_actionbar_title)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(page.findViewById(R.id.webView1), "offline-page");
    }

    /** A photo kept for a serial is uploaded from the gallery list's upload button: the file goes up, the serial's content item is saved with it, and the serial's local gallery is emptied. */
    @Test
    @org.robolectric.annotation.Config(shadows = com.selvimex.service.StandIn.ResultReceiverOnItsHandler.class)
    public void aSerialsGalleryUploadedSavesItsContentItemAndEmptiesTheLocalGallery() throws Exception {
        // The helper opens the gallery of serial SN-38402 with one submitted photo, kept in that
        // serial's local folder.
        GalleryImagesActivty gallery = ToolkitJobsTest.galleryWithSubmittedPhoto("SN-38402", "Bent guard");
        File kept = new File(host.getFilesDir(), "mizedir/gallery/SN-38402");
        assertEquals(1, kept.listFiles().length);

        // Services the sign-in started are drained first, so the next started service that
        // runUpload takes is the attachment upload and not an older intent.
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null) ;  // the services the sign-in started
        touch(gallery.findViewById(R.id.ll_upload_layout));
        runUpload();
        // The upload has finished once the serial appears in the stored content items; the title
        // is then checked in the same answer.
        await(() -> stored("ContentItem").contains("SN-38402"));
        String item = stored("ContentItem");
        assertTrue(item, item.contains("Bent guard"));
        // Either outcome counts as an emptied local gallery: the serial's folder removed or left
        // with no files.
        await(() -> !kept.exists() || kept.listFiles().length == 0);
    }

    /** Choosing another serial's folder while photos are shown, with the upload accepted: the shown photos go up with their content item, then the screen moves to the chosen serial's photos. */
    @Test
    @org.robolectric.annotation.Config(shadows = com.selvimex.service.StandIn.ResultReceiverOnItsHandler.class)
    public void aSerialsGalleryUploadedOnChoosingAnotherFolderThenShowsThatFoldersPhotos() throws Exception {
        // A kept photo for SN-42509 makes that serial a folder the dialog can offer and gives it
        // the single photo expected after the switch.
        ToolkitJobsTest.keptPhotos("SN-42509", "axle.jpg");
        GalleryImagesActivty gallery = ToolkitJobsTest.galleryWithSubmittedPhoto("SN-42508", "Worn axle boot 42508");

        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null) ;  // the services the sign-in started
        // The drop icon opens the folder dialog; each row is rendered through the adapter to read
        // its label, and the SN-42509 row is tapped.
        touch(gallery.findViewById(R.id.text_serial_drop_icon));
        ListView folders = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.folders_list);
        for (int i = 0; i < folders.getAdapter().getCount(); i++)
            if ("SN-42509".contentEquals(((TextView) folders.getAdapter().getView(i, null, folders).findViewById(R.id.tv_listItem)).getText()))
                tapRow(folders, i);
        com.selvimex.channelconnect.activity.SignInTest.settle();
        // Picking another folder while a photo is shown asks whether to upload first; the positive
        // button accepts, so the shown photo is uploaded before the switch.
        touch(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        runUpload();
        // The serial field changes only after the upload answer, so it is awaited before the
        // stored content item is checked.
        await(() -> "SN-42509".contentEquals(((TextView) gallery.findViewById(R.id.edt_serial_no)).getText()));
        String item = stored("ContentItem");
        assertTrue(item, item.contains("Worn axle boot 42508") && item.contains("SN-42508"));
        await(() -> ((ListView) gallery.findViewById(R.id.listView_gallery)).getAdapter() != null);
        // The list now shows the one photo kept for SN-42509, and SN-42508's local folder is gone
        // after its upload.
        assertEquals(1, ((ListView) gallery.findViewById(R.id.listView_gallery)).getAdapter().getCount());
        assertTrue(!new File(host.getFilesDir(), "mizedir/gallery/SN-42508").exists());
    }

    /** Runs the attachment upload that the app started next, as Android hands the service its start. */
    private static void runUpload() throws Exception {
        // The intent is kept in an array slot the lambda can assign. Once the slot is filled, the
        // || short-circuits, so later polls do not take more intents off the started-service
        // queue.
        Intent[] upload = new Intent[1];
        await(() -> upload[0] != null || (upload[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // Robolectric does not run started services, so the upload service is built and given its
        // start command here, with flags 0 and start id 1.
        Robolectric.buildService(UploadAttachmentService.class, upload[0]).create().startCommand(0, 1);
    }

    @Test
    public void savedCartIsListedAndCheckedOut() throws Exception {
        // A cart of one line: part P-300 with quantity 3, saved through CartActionHandler; the
        // dialog that appears marks that the save has answered.
        Part part = new Part();
        part.setCode("P-300");
        PickListItem item = new PickListItem();
        item.setPart(part);
        item.setPartQty(new BigDecimal("3"));
        PickList cart = new PickList();
        cart.setListItems(Arrays.asList(item));
        CartActionHandler.getInstance().saveToCart(cart, host, "save");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // the cart of a product's details, a product of the Products drawer item's list tapped, as a signed-in user opens it
        android.webkit.CookieSyncManager.createInstance(host); // as a device's first WebView does
        // The products list is opened through the drawer item's intent on a freshly started home,
        // as a signed-in user would open it.
        Activity products = Robolectric.buildActivity(com.selvimex.channelconnect.products.ProductInformationActivity.class,
                menuItem("SB_PRODUCTS", "Products")).setup().get();
        ListView rows = products.findViewById(com.selvimex.channelconnect.R.id.resultListView);
        settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        tapRow(rows, 0);
        Intent[] details = new Intent[1];
        // The assignment inside the condition captures the details intent on the poll where the
        // product row's tap finally starts it.
        settleUntil(() -> (details[0] = shadowOf(products).getNextStartedActivity()) != null);
        Activity product = Robolectric.buildActivity(com.selvimex.channelconnect.products.ProductDetailsActivity.class, details[0]).setup().get();
        // The cart icon on the product details opens the cart screen, which must list the single
        // line saved above.
        touch(product.findViewById(com.selvimex.channelconnect.R.id.topCartLayout));
        ShowCartViewActivity view = Robolectric.buildActivity(ShowCartViewActivity.class, shadowOf(product).getNextStartedActivity()).setup().get();
        RecyclerView list = view.findViewById(R.id.cartListView);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        com.selvimex.channelconnect.activity.SignInTest.look(list, "cart");

        // Checkout sets the screen's result at once; the picked list comes back as JSON under
        // PICK_LIST_JSON and still holds part P-300.
        touch(view.findViewById(R.id.checkoutBtn));
        Intent result = shadowOf(view).getResultIntent();
        PickList handed = new Gson().fromJson(result.getStringExtra("PICK_LIST_JSON"), PickList.class);
        assertEquals("P-300", handed.getListItems().get(0).getPart().getCode());
    }

    @Test
    public void feedbackIsSentAndTheFormReportsItSubmitted() throws Exception {
        // The search keyword travels with the form; the later test shows it is kept as the
        // feedback's title.
        Intent intent = new Intent(host, FeedbackFormActivity.class).putExtra("SEARCH_KEYWORD", "hydraulic pump");
        FeedbackFormActivity form = Robolectric.buildActivity(FeedbackFormActivity.class, intent).setup().get();
        com.selvimex.channelconnect.activity.SignInTest.look(form.findViewById(R.id.btnFormSubmit), "feedback");
        com.selvimex.channelconnect.activity.SignInTest.type(form.findViewById(R.id.editTxtFeedback), "Found the manual");
        touch(form.findViewById(R.id.radioBtnHelpful));
        touch(form.findViewById(R.id.btnFormSubmit));
        // The expected text is read from the app's own resources, so the check does not depend on
        // the wording or language of the success message.
        String saved = form.getString(R.string.MSG_SUBMIT_SUCCESS);
        // Both the dialog and its message are awaited, so a progress or error dialog shown first
        // does not end the wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && saved.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // Only the success dialog's OK sets RESULT_OK and IS_FORM_SUBMITTED on the form's result;
        // the stored feedback must also hold the typed text.
        touch(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("IS_FORM_SUBMITTED", false));
        assertTrue(stored("UserFeedback").contains("Found the manual"));
    }

    @Test
    public void feedbackSentWithoutARatingIsStillFiledUnderTheSearchedKeyword() throws Exception {
        Intent intent = new Intent(host, FeedbackFormActivity.class).putExtra("SEARCH_KEYWORD", "brake pads");
        FeedbackFormActivity form = Robolectric.buildActivity(FeedbackFormActivity.class, intent).setup().get();
        com.selvimex.channelconnect.activity.SignInTest.type(form.findViewById(R.id.editTxtFeedback), "No rating from me");
        // No rating radio is touched before submit, so this shows a rating is not required for the
        // feedback to be sent.
        touch(form.findViewById(R.id.btnFormSubmit));
        await(() -> stored("UserFeedback").contains("No rating from me"));

        // The feedback with this test's text is searched for, because the shared server may hold
        // feedback from other tests; the first item is only a fallback.
        org.json.JSONArray sent = new JSONObject(stored("UserFeedback")).getJSONArray("items");
        JSONObject feedback = sent.getJSONObject(0);
        for (int i = 0; i < sent.length(); i++)
            if ("No rating from me".equals(sent.getJSONObject(i).optString("feedback"))) feedback = sent.getJSONObject(i);
        // The searched keyword is filed as the title and the category is Search Results, even with
        // no rating.
        assertEquals("brake pads", feedback.optString("title"));
        assertEquals("Search Results", feedback.optString("feedbackCategory"));
    }

    /** Support New's "how do I find the barcode" (Support tile, New tab) opens the find screen, whose scan puts the barcode in the serial (a cancelled one, nothing). */
    @Test
    public void scannedBarcodeIsHandedBackThroughTheFindScreen() throws Exception {
        // The camera permission is granted first because the scan screen is started only when the
        // app may use the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        com.selvimex.channelconnect.activity.ChannelConnectActivity main = com.selvimex.channelconnect.activity.SignInTest.started(
                com.selvimex.channelconnect.activity.ChannelConnectActivity.class);
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_SUPPORT");
        // The Support tile is loaded once its action bar shows three tabs; the New tab then shows
        // the barcode help row.
        settleUntil(() -> main.getSupportActionBar().getTabCount() == 3);
        com.selvimex.channelconnect.activity.SignInTest.touchTab(main, "New");
        settleUntil(() -> main.findViewById(com.selvimex.channelconnect.R.id.layout_how_do_find_barcode) != null);
        touch(main.findViewById(com.selvimex.channelconnect.R.id.layout_how_do_find_barcode));
        // The find screen is started for a result; that intent is kept to return the final result
        // to main.
        Intent findRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        FindBarcodeActivity find = Robolectric.buildActivity(FindBarcodeActivity.class, findRequest).setup().get();
        com.selvimex.channelconnect.activity.SignInTest.look(find.findViewById(R.id.ll_scan_barcode), "find-barcode");
        touch(find.findViewById(R.id.ll_scan_barcode)); // a cancelled scan leaves the find screen open with the reason
        Intent cancelled = shadowOf(find).getNextStartedActivityForResult().intent;
        CameraTestActivity gaveUp = Robolectric.buildActivity(CameraTestActivity.class, cancelled).setup().get();
        // The camera screen is given a cancelled result with no data, using the same request code
        // as the successful scan below; its result is then passed to the find screen.
        shadowOf(gaveUp).callOnActivityResult(0x0000c0de, Activity.RESULT_CANCELED, null);
        shadowOf(find).receiveResult(cancelled, shadowOf(gaveUp).getResultCode(), shadowOf(gaveUp).getResultIntent());
        assertFalse(find.isFinishing());
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        // A second tap starts a new scan, which must target CameraTestActivity.
        touch(find.findViewById(R.id.ll_scan_barcode));
        Intent scanRequest = shadowOf(find).getNextStartedActivityForResult().intent;
        assertEquals(CameraTestActivity.class.getName(), scanRequest.getComponent().getClassName());

        CameraTestActivity camera = Robolectric.buildActivity(CameraTestActivity.class, scanRequest).setup().get();
        // A successful scan result carries the code and its format under the zxing Intents.Scan
        // keys; the camera screen finishes on it and passes it on.
        shadowOf(camera).callOnActivityResult(0x0000c0de, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "4006381333931").putExtra(Intents.Scan.RESULT_FORMAT, "EAN_13"));
        assertTrue(camera.isFinishing());
        shadowOf(find).receiveResult(scanRequest, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // Unlike the cancelled scan, a successful one closes the find screen; its result, passed
        // to main, fills the product serial field.
        assertTrue(find.isFinishing());
        shadowOf(main).receiveResult(findRequest, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals("4006381333931", ((TextView) main.findViewById(com.selvimex.channelconnect.R.id.productSerialEditText)).getText().toString());
    }

    /** The feedback form (nothing starts it: AndroidManifest.xml:27) lays out the definition it is handed: section header, a rating's options, a comment box, the submit bar, which sends the form. */
    @Test
    public void feedbackFormLaysOutTheDefinitionItIsHandedAndSubmitSendsIt() throws Exception {
        // Traced with "Rating": this produces {"label":{"intl":[{"name":"Rating"}]} with the outer
        // object left open, so the text after it can add id, type and fieldList and then close it.
        String label = "{\"label\":{\"intl\":[{\"name\":\"%s\"}]}";
        // One section, Your visit, holding a radio group (id 71) with a single Good radio (id 72),
        // and a textarea (id 73) for comments.
        String definition = "{\"form\":{\"sectionGroups\":[{\"sections\":[" + String.format(label, "Your visit") + ",\"fields\":["
                + String.format(label, "Rating") + ",\"id\":71,\"type\":\"radioGroup\",\"fieldList\":[" + String.format(label, "Good") + ",\"id\":72,\"type\":\"radio\"}]},"
                + String.format(label, "Comments") + ",\"id\":73,\"type\":\"textarea\"}]}]}]}}";
        DyFeedbackFormActivity form = Robolectric.buildActivity(DyFeedbackFormActivity.class,
                new Intent(host, DyFeedbackFormActivity.class).putExtra("FORM_DEFN_STR", definition)).setup().get();
        View shown = form.findViewById(R.id.llmainContainer);
        assertTrue(ToolkitJobsTest.shows(shown, "Your visit") && ToolkitJobsTest.shows(shown, "Rating") && ToolkitJobsTest.shows(shown, "Comments"));
        // The field ids from the definition are used as view ids, so the Good radio is found by 72
        // and the comment box by 73.
        assertEquals("Good", ((RadioButton) shown.findViewById(72)).getText().toString());
        assertTrue(shown.findViewById(73) instanceof EditText);
        assertEquals(View.VISIBLE, form.findViewById(R.id.llbtn).getVisibility());
        com.selvimex.channelconnect.activity.SignInTest.look(shown, "dy-feedback-form");
        touch(form.findViewById(R.id.btn_submit)); // sent as the user's feedback, with its answers
        // The stored VocForm carries the signed-in user's login id and organisation code, so
        // submit adds session data to the form it sends.
        await(() -> stored("VocForm").contains("\"loginId\":\"dealer1\",\"orgCode\":\"D-301\""));
    }

    @Test
    public void feedbackFormSendsTheOptionPickedLastAndTheCommentTyped() throws Exception {
        String label = "{\"label\":{\"intl\":[{\"name\":\"%s\"}]}";
        // Same shape as the form above, but the group holds two radios, Good (82) and Poor (84);
        // the comment box is 83.
        String definition = "{\"form\":{\"sectionGroups\":[{\"sections\":[" + String.format(label, "Your stay") + ",\"fields\":["
                + String.format(label, "Rating") + ",\"id\":81,\"type\":\"radioGroup\",\"fieldList\":[" + String.format(label, "Good") + ",\"id\":82,\"type\":\"radio\"},"
                + String.format(label, "Poor") + ",\"id\":84,\"type\":\"radio\"}]}," + String.format(label, "Comments") + ",\"id\":83,\"type\":\"textarea\"}]}]}]}}";
        DyFeedbackFormActivity form = Robolectric.buildActivity(DyFeedbackFormActivity.class,
                new Intent(host, DyFeedbackFormActivity.class).putExtra("FORM_DEFN_STR", definition)).setup().get();
        View shown = form.findViewById(R.id.llmainContainer);
        // Both radios are tapped in turn; being in one group, only Poor stays checked.
        touch(shown.findViewById(82));
        touch(shown.findViewById(84));
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(83), "Slow check-in");
        touch(form.findViewById(R.id.btn_submit));
        await(() -> stored("VocForm").contains("Slow check-in"));

        org.json.JSONArray forms = new JSONObject(stored("VocForm")).getJSONArray("items");
        JSONObject sent = forms.getJSONObject(0);
        // Forms saved by other tests may be stored too, so the one containing this test's comment
        // is picked.
        for (int i = 0; i < forms.length(); i++)
            if (forms.getJSONObject(i).toString().contains("Slow check-in")) sent = forms.getJSONObject(i);
        org.json.JSONArray fields = sent.getJSONObject("formInstance").getJSONObject("formDefinition")
                .getJSONObject("form").getJSONArray("sectionGroups").getJSONObject(0).getJSONArray("sections").getJSONObject(0).getJSONArray("fields");
        // Traced: Good was checked and then unchecked, so its value is empty; Poor, picked last,
        // is sent as "Y"; the textarea sends the typed text.
        assertEquals("", fields.getJSONObject(0).getJSONArray("fieldList").getJSONObject(0).optString("value"));
        assertEquals("Y", fields.getJSONObject(0).getJSONArray("fieldList").getJSONObject(1).optString("value"));
        assertEquals("Slow check-in", fields.getJSONObject(1).getString("value"));
    }

    @Test
    public void signatureDrawnOnAVocFormIsUploadedAndSentWithTheForm() throws Exception {
        // VOCMainActivity is given the host before the form is built; the error test below then
        // reaches the same instance through getMainActivityInstance.
        new VOCMainActivity().setActivity(host);
        // A form with a single signature field (id 5) in one section; master_id SO-10 ties it to a
        // record.
        String form = "{\"category\":\"Feedback\",\"formInstance\":{\"formDefinition\":{\"form\":{\"sectionGroups\":[{\"id\":1,"
                + "\"sections\":[{\"id\":2,\"fields\":[{\"id\":5,\"type\":\"signature\",\"label\":{\"intl\":[{\"name\":\"Customer signature\"}]}}]}]}]}}}}";
        VOCFormActivity voc = Robolectric.buildActivity(VOCFormActivity.class,
                new Intent(host, VOCFormActivity.class).putExtra("VOC_FORM_RESP", form).putExtra("master_id", "SO-10")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.selvimex.channelconnect.activity.SignInTest.look(voc.findViewById(R.id.txt_edit_signature), "voc-signature-form");
        // Tapping edit signature starts the signature pad for a result; its intent is kept so the
        // result can be passed back.
        touch(voc.findViewById(R.id.txt_edit_signature));
        ShadowActivity.IntentForResult sign = shadowOf(voc).getNextStartedActivityForResult();
        MZSignatureActivity pad = Robolectric.buildActivity(MZSignatureActivity.class, sign.intent).setup().get();
        ToolkitJobsTest.drawSignature(pad);
        touch(pad.findViewById(R.id.btn_signature_save));
        // Once the pad's result is passed back, the form uploads the signature;
        // VOCFormActivity.form is a static field, and a "url" appears in it only after that upload
        // answers.
        shadowOf(voc).receiveResult(sign.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        await(() -> new Gson().toJson(VOCFormActivity.form).contains("\"url\""));

        touch(voc.findViewById(R.id.voc_form_submit));
        await(voc::isFinishing);
        org.json.JSONArray forms = new JSONObject(stored("VocForm")).getJSONArray("items");
        // The last stored form is taken as this test's; the attachment read is the first one on
        // the single signature field.
        JSONObject attachment = forms.getJSONObject(forms.length() - 1).getJSONObject("formInstance")
                .getJSONObject("formDefinition").getJSONObject("form").getJSONArray("sectionGroups").getJSONObject(0).getJSONArray("sections")
                .getJSONObject(0).getJSONArray("fields").getJSONObject(0).getJSONArray("attachments").getJSONObject(0);
        // The attachment is downloaded by its url and decoded; a non-null bitmap shows the
        // uploaded signature is a readable image.
        byte[] image = new BitmapManager(host).downloadBitmap(attachment.getString("url"), attachment.getString("name")).getInputStream();
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    @Test
    public void vocFormWithAFieldInErrorIsNotSent() throws Exception {
        new VOCMainActivity().setActivity(host);
        // A field group (id 3) holding one text field (id 4), so the error is reported on a field
        // inside a group.
        String form = "{\"formInstance\":{\"formDefinition\":{\"form\":{\"sectionGroups\":[{\"id\":1,"
                + "\"sections\":[{\"id\":2,\"fields\":[{\"id\":3,\"type\":\"fieldGroup\",\"fieldList\":[{\"id\":4,\"type\":\"text\"}]}]}]}]}}}}";
        VOCFormActivity voc = Robolectric.buildActivity(VOCFormActivity.class,
                new Intent(host, VOCFormActivity.class).putExtra("VOC_FORM_RESP", form)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The validation answer marks field "4" as Required; it is set on the main instance so the
        // form's submit sees it.
        ValidateResponse invalid = new ValidateResponse();
        invalid.setAppErrorMessages(Collections.singletonMap("4", "Required"));
        VOCMainActivity.getMainActivityInstance().setValidationResponse(invalid);

        touch(voc.findViewById(R.id.voc_form_submit));
        // A fixed wait rather than await, because the expected outcome is that nothing happens:
        // the form must still be open after the time has passed.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(voc.isFinishing());
        // The user is told to correct errors, and the form is not finished.
        assertEquals(voc.getString(R.string.voc_form_fix_errors), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void globalSearchFindsTheRecordsHoldingTheKey() throws Exception {
        MizeResponse[] answer = new MizeResponse[1];
        // The key is in lower case, while the serial is upper case, so a match here shows the
        // global search ignores case.
        GloabalSearch search = new GloabalSearch("nl200-0001", null, new GlobalSearchListener() {
            @Override public void onSearchTaskStarted() { }
            @Override public void onSearchTaskCompleted(MizeResponse result) { answer[0] = result; }
        });
        Bundle bundle = new Bundle();
        // The entity name in the bundle limits the search to product serials.
        bundle.putString("entityName", "ProductSerial");
        search.getSearchResult(host, bundle);
        await(() -> answer[0] != null);

        // Exactly one serial matches.
        assertEquals(1, answer[0].getItems().size());
        // the row of serial NL200-0001, in the serial search's default result columns
        assertEquals(61, ((Number) ((Map<?, ?>) answer[0].getItems().get(0)).get("id")).intValue());
    }

    /** The master data results that the offline downloads' keyword search starts for the keyword, in its one topic (Parts): the search as
     *  the drawer's SB_OFFLINE_DWNLDS handler opens it (no served drawer row shows that item). */
    private MasterDataSearchResultsActivity masterDataSearch(String database, String keyword) throws Exception {
        // The master data is read from a named offline database, so each caller's documents stay
        // separate.
        CouchbaseHandler couch = com.selvimex.service.StandIn.database(host, database);
        // A NavMenu with only the item source set is enough for NavigationMenuHelper to start the
        // keyword search screen from host.
        com.selvimex.domain.common.NavMenu item = new com.selvimex.domain.common.NavMenu();
        item.setItemSrc("SB_OFFLINE_DWNLDS");
        com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance().navigateToGroupScreens(item, host, null, 0);
        GlobalSearchResultDisplayActivity keywords = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = keywords.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        com.selvimex.channelconnect.activity.SignInTest.type(field, keyword);
        // Sending the IME search action is what submits the keyword; typing alone does not start
        // the results screen.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(keywords).getNextStartedActivity();
        // The check on the started class comes before building it, so a different screen fails
        // with a clear message.
        assertEquals(MasterDataSearchResultsActivity.class.getName(), started.getComponent().getClassName());
        MasterDataSearchResultsActivity search = Robolectric.buildActivity(MasterDataSearchResultsActivity.class, started).setup().get();
        // The list view is looked up inside each poll because it may not exist until the screen
        // lays out its results.
        await(() -> {
            ListView rows = search.findViewById(R.id.lv_form_def);
            return rows != null && rows.getAdapter() != null;
        });
        return search;
    }

    @Test
    public void masterDataSearchListsTheRecordsOfTheOfflineTopicWithTheirDisplayKeys() throws Exception {
        MasterDataSearchResultsActivity search = masterDataSearch("master_data_test", "P-");
        ListView rows = search.findViewById(R.id.lv_form_def);
        // Two parts match "P-", and the count label agrees with the adapter.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Results 2", ((TextView) search.findViewById(R.id.txt_no_of_records)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(rows, "master-data-results");
        View first = rows.getAdapter().getView(0, null, rows);
        // The first row shows the display key as the entity name, " : ", and the part code.
        assertEquals("Part : P-100", ((TextView) first.findViewById(R.id.txt_code_value)).getText().toString());
    }

    @Test
    public void masterDataRecordPickedFromTheResultsIsKeptOffline() throws Exception {
        MasterDataSearchResultsActivity search = masterDataSearch("master_data_pick_test", "P-");
        // The part information view is created before the download, so the kept document can then
        // be found under Part.
        CouchbaseHandler.getInstance().createCouchDBView("SB_PART_INFORMATION");
        ListView rows = search.findViewById(R.id.lv_form_def);
        // getChildAt is used here because the list is already laid out by the time
        // masterDataSearch returns.
        View row = rows.getChildAt(0);

        touch(row.findViewById(R.id.txt_download));
        // getDocuments is called twice because it can answer null or an empty list before the
        // download finishes.
        await(() -> MasterDataDownloadHandler.getInstance().getDocuments(search, "Part") != null
                && !MasterDataDownloadHandler.getInstance().getDocuments(search, "Part").isEmpty());

        Document kept = MasterDataDownloadHandler.getInstance().getDocuments(search, "Part").get(0);
        // The kept document has the part's id 81 and the full entity data, including its code.
        assertEquals("81", kept.getProperty("id"));
        assertTrue((String) kept.getProperty("entityData"), ((String) kept.getProperty("entityData")).contains("\"code\":\"P-100\""));
        // After the download the row's download icon turns into the done icon from the app's
        // strings.
        assertEquals(search.getString(R.string.ICON_DOWNLOAD_DONE), ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_download)).getText().toString());
    }


    @Test
    public void offlineDownloadKeepsThePageOnTheDeviceAndReportsItDone() throws Exception {
        // The session is obtained through LoginTask and saved as user info, so the download
        // manager has a signed-in user to send with its request.
        MizeResponse[] session = new MizeResponse[1];
        Bundle credentials = new Bundle();
        credentials.putString("loginId", "dealer1");
        credentials.putString("password", "dealer1-pass");
        new LoginTask(r -> session[0] = r).onDoLogin(host, credentials);
        await(() -> session[0] != null);
        CommonUtilities.getInstance().saveUserInfo(host, new Gson().fromJson(new Gson().toJson(session[0].getItems().get(0)), UserSessionInfo.class));
        // Port 0 lets the OS choose a free port, which is read back below when the download URL is
        // built.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request under /kb/ gets the same small HTML page; the content length is set before
        // the body is written.
        site.createContext("/kb/", exchange -> {
            byte[] body = "<html><body><p>Fit the new belt</p></body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        // The finally block stops this HTTP server even when an assertion fails, so its port does
        // not stay open into later tests.
        try {
            Boolean[] done = new Boolean[1];
            // The page is downloaded into the offline store under type KO and id 91; the listener
            // records only the completion result.
            DownloadHtmlManager.getInstance().download(host, "Belt guide", "KO", "91", "http://127.0.0.1:" + site.getAddress().getPort() + "/kb/91.html",
                    "NORTHLINE", "html", "Fitting a belt", "Steps", null, new DownloadListener() {
                        @Override public void onDownloadStarted() { }
                        @Override public boolean onDownloadCompleted(boolean result, Object object) { done[0] = result; return result; }
                        @Override public void onDownloadProgress(Integer i) { }
                    });
            // Services started earlier are skipped until the DownloadService intent is reached.
            Intent start;
            do {
                start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!start.getComponent().getClassName().equals(DownloadService.class.getName()));
            // The download service is run by hand, as Robolectric does not start services on its
            // own.
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            await(() -> done[0] != null);

            assertTrue(done[0]);
            // The page is kept under the output directory for KO and 91, with the file name taken
            // from the URL.
            File page = new File(CouchbaseHandler.getInstance().getOutputDirectoryPath("KO", "91", host), "91.html");
            assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("Fit the new belt"));
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void recordChosenOnAnImportLookupFillsTheLookupsField() throws Exception {
        // The meta is read from a bundled asset; its useful part sits at
        // hits.hits[0]._source.meta-json.
        JSONObject meta = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "new_return_shipment_tracking_meta.json"))
                .getJSONObject("hits").getJSONArray("hits").getJSONObject(0).getJSONObject("_source").getJSONObject("meta-json");
        // An import lookup field is added to the first section. lookUpName selects the jobImport
        // definition saved below, and mapModalKey names jobCode as the domain key it fills.
        meta.getJSONArray("sectionGroups").getJSONObject(0).getJSONArray("sections").getJSONObject(0).getJSONArray("fields").put(new JSONObject(
                "{\"idNum\":\"3\",\"alias\":\"job\",\"type\":\"lookup\",\"label\":{\"code\":\"JOB\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"jobCode\"},{\"name\":\"lookUpName\",\"value\":\"jobImport\"},"
                        + "{\"name\":\"importLookUp\",\"value\":\"Y\"},{\"name\":\"entityType\",\"value\":\"StandardJob\"}]}"));
        // The lookup definition is saved under the NEW_SHIPMENT meta storage name plus
        // "_LOOKUP_DEFN". It maps a result row's master_Code to jobCode and shows the code as the
        // row's main line.
        new OfflineDataHelper().saveOrUpdateEntityToDB(host, Utils.getInstance().getMetaStorageName(host, "NEW_SHIPMENT") + "_LOOKUP_DEFN",
                "{\"jobImport\":{\"entityName\":\"PartsCatalogStandardJob\",\"lookUpParams\":[{\"paramName\":\"search_text\","
                        + "\"paramCondition\":\"CONTAINS\",\"modelObject\":\"NONE\",\"modelKey\":\"SEARCHTEXT\"}],"
                        + "\"mapModelKeys\":[{\"attrKey\":\"master_Code\",\"modelKey\":\"jobCode\"}],"
                        + "\"displayKeys\":{\"main\":[{\"key\":\"master_Code\"}],\"sub\":[{\"key\":\"master_DisplayName\"}]}}}"); // what a row shows
        MZMetaSummary metaDesc = new Gson().fromJson(meta.toString(), MZMetaSummary.class);
        // The domain starts with an empty jobCode, so the value asserted at the end can only come
        // from the chosen row.
        String domain = "{\"entityType\":\"ReturnOrderNew\",\"entityCode\":\"RO-79\",\"carrier\":\"\",\"trackingNumber\":\"\",\"jobCode\":\"\"}";
        // The data controller is given the same section groups and domain as the intent, before
        // the activity is built.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaDesc.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(domain);
        Intent intent = new Intent().putExtra("DOMAIN_OBJECT", domain).putExtra("META_JSON", new Gson().toJson(metaDesc))
                .putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "new_shipment_branding.json"))
                .putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "new_shipment_tenplate.json"))
                .putExtra("IS_NEW", true).putExtra("MODE", 5).putExtra("shipmentURL", "/returnOrderNew/shipment/confirm");
        NewShipmentActivity shipment = Robolectric.buildActivity(NewShipmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The lookup's row is reached through the parent of the lookup outline view; the child
        // tapped there opens the import lookup for a result.
        ViewGroup job = (ViewGroup) shipment.findViewById(R.id.lookup_outline_view).getParent();
        touch(job.getChildAt(10));
        ShadowActivity.IntentForResult opened = shadowOf(shipment).getNextStartedActivityForResult();

        ExpandableMultiLookUpDisplayActivity imports = Robolectric.buildActivity(ExpandableMultiLookUpDisplayActivity.class, opened.intent).setup().get();
        ListView rows = imports.findViewById(R.id.expandableSearchResultListView);
        await(() -> rows.getAdapter() != null);
        com.selvimex.channelconnect.activity.SignInTest.look(rows, "import-lookup");
        // Tapping row 1 picks a record and closes the lookup; its result is passed back to the
        // shipment screen.
        tapRow(rows, 1);
        assertTrue(imports.isFinishing());
        shadowOf(shipment).receiveResult(opened.intent, shadowOf(imports).getResultCode(), shadowOf(imports).getResultIntent());

        // The picked row's master_Code lands in the domain under jobCode.
        assertEquals("SJ-9511", new JSONObject(shipment.domObjJSonString).getString("jobCode"));
    }

    /** A request as another login: its session cookie comes back when it signs in. */
    private static String asTech1(String path, String body, String cookie) throws Exception {
        // A plain HttpURLConnection to the stub server, so the request does not use the app's
        // ServiceManager or its dealer1 session.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // Reading the input stream sends the request and waits for the answer; the body is not
        // needed.
        c.getInputStream().close();
        // For a sign-in the Set-Cookie header carries the new session; callers pass it back as the
        // Cookie of later requests.
        return c.getHeaderField("Set-Cookie");
    }

    private void releaseFromTheLockDialog(com.selvimex.domain.entitylock.EntityLock lock, int button) throws Exception {
        // Old dialogs are cleared so the dialog read next is the lock dialog shown by this call.
        ShadowAlertDialog.reset();
        // The listener does nothing; the test instead checks the dialog that follows the button
        // press.
        Utils.getInstance().showRecLocDialog(host, lock, false, false, false, new LockDialogListener() {
            @Override public void OnLockReleaseClicked(String password) { }
            @Override public void OnChat(String chatmsg) { }
            @Override public void OnDialogClosed(String closemsg) { }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog is laid out on a next frame
        com.selvimex.channelconnect.activity.SignInTest.look(dialog.findViewById(button), "lock-dialog");
        touch(dialog.findViewById(button));
        // The wait ends on a new dialog that is not the progress dialog, which is the server's
        // answer to the press.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
    }

    private static String acquireAsDealer1(String lock) throws Exception {
        // Goes through the app's ServiceManager, so the acquire is sent with dealer1's session.
        return ServiceManager.getInstance().getNetworkResponse("/entitylock/acquire", "POST", null, lock).getData();
    }

    @Test
    public void aLockOfAnotherLoginStaysHeldOnARequestToReleaseItAndEndsOnAForcedRelease() throws Exception {
        String lock = "{\"entityType\":\"ServiceOrder\",\"entityId\":31521,\"entityCode\":\"31521\"}";
        // The inner call signs tech1 in and returns its cookie; the outer call acquires the lock
        // with that session, so tech1 holds it.
        asTech1("/entitylock/acquire", lock, asTech1("/signin", "{\"loginId\":\"tech1\",\"password\":\"tech1-pass\"}", null));
        // as the record screens do when their acquire is refused: the holder's lock comes with the answer
        com.selvimex.domain.entitylock.EntityLock held = new Gson().fromJson(new JSONObject(acquireAsDealer1(lock))
                .getJSONArray("items").getJSONObject(0).getString("entityLockInfo"), com.selvimex.domain.entitylock.EntityLock.class);
        assertEquals("Toni Tech", held.getLockedByUser());
        // The static role cache is cleared before and after the test; the finally block keeps the
        // role saved here from carrying over into other tests.
        AccessControlManager.rolePreferences = null;
        try {
            // A request to release is only a request: the message is shown and dealer1's acquire
            // is still refused.
            releaseFromTheLockDialog(held, R.id.btn_loc_release_request);
            assertEquals("A request to release the lock has been sent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
            assertTrue(acquireAsDealer1(lock).contains("locked by Toni Tech"));

            // With the EntityLock_Release role saved and the cache cleared again, the dialog's
            // force release ends the lock, and dealer1's acquire then succeeds.
            AccessControlManager.getInstance().saveRolePreference(host, "ROLESET", new java.util.HashSet<>(Arrays.asList("EntityLock_Release")));
            AccessControlManager.rolePreferences = null;
            releaseFromTheLockDialog(held, R.id.btn_loc_force_release);
            assertEquals("The lock on this record has been released.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
            assertTrue(acquireAsDealer1(lock).contains("\"SUCCESS\""));
        } finally {
            AccessControlManager.rolePreferences = null;
        }
    }

    @Test
    public void recommendedPartsOfTheComponentAreListedAndTheTickedOnesHandedBack() throws Exception {
        // The index extra is handed back unchanged as srIndex, so the caller knows which line the
        // parts belong to.
        Intent intent = new Intent(host, RecommendePartsActivity.class).putExtra("componentCode", "HYD-PUMP")
                .putExtra("causalPart", "P-7720").putExtra("index", 2);
        RecommendePartsActivity screen = Robolectric.buildActivity(RecommendePartsActivity.class, intent).setup().get();
        ListView parts = screen.findViewById(R.id.list_recommended_parts);
        await(() -> parts.getAdapter() != null);
        assertEquals(2, parts.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(parts, "recommended-parts");
        // Tapping row 1 ticks the second part; only that part's code is handed back in partList.
        tapRow(parts, 1);
        touch(screen.findViewById(R.id.btn_add_recommended_parts));
        Intent handed = shadowOf(screen).getResultIntent();
        assertEquals("[{\"partCode\":\"P-7722\"}]", handed.getStringExtra("partList"));
        assertEquals(2, handed.getIntExtra("srIndex", -1));
    }

    @Test
    public void aScannedServiceTagIsAssociatedWithTheProduct() throws Exception {
        com.selvimex.domain.serviceentity.ServiceEntityRequestProduct product = new com.selvimex.domain.serviceentity.ServiceEntityRequestProduct();
        product.setSerialNumber("NL200-7001");
        product.setModel("NL200");
        // Dialogs are reset so the await below ends only on the answer to this service tag call.
        ShadowAlertDialog.reset();
        Utils.getInstance().addOrCheckServiceTag(host, product, "ST-31531");
        // The progress dialog is skipped; the message checked is the server's answer that the tag
        // was associated.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("The Service Tag has been Associated", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theGlobalAttachmentsViewAllFilesListsTheOrdersFilesAndOpensTheTappedOne() throws Exception {
        // A service order with two attachments; their order sets which file is first and which
        // second in the views below.
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null, "{\"entityCode\":\"SO-34530\",\"entityStatus\":\"Open\","
                + "\"attachments\":[{\"name\":\"hitch.pdf\",\"url\":\"hitch-34530.pdf\"},{\"name\":\"pin.png\",\"url\":\"pin-34530.png\"}]}");
        com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity screen = serviceOrderAttachments("SO-34530");
        // The search loads the result fragment; View all files then lists the order's attachments.
        touch(screen.findViewById(com.selvimex.channelconnect.R.id.button_search));
        await(() -> screen.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame_attachments_comments)
                instanceof com.selvimex.channelconnect.fragment.AttachmentAndCommentsResultFragment);
        touch(screen.findViewById(com.selvimex.channelconnect.R.id.txt_view_all_files));
        com.selvimex.channelconnect.activity.SignInTest.settle();
        ListView files = screen.findViewById(R.id.ea_attachments_list);
        assertEquals(2, files.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(files, "attachments-all-files");
        // Tapping the second file opens the full-screen viewer on that file's url.
        tapRow(files, 1);
        com.selvimex.channelconnect.activity.SignInTest.settle();
        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.selvimex.androidutils.attachments.AttachmentFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("pin-34530.png", full.getStringExtra("SELECTED_IMAGE"));
        com.selvimex.androidutils.attachments.AttachmentFullScreenActivity shown = Robolectric.buildActivity(
                com.selvimex.androidutils.attachments.AttachmentFullScreenActivity.class, full).setup().get();
        androidx.viewpager.widget.ViewPager pager = shown.findViewById(R.id.imgViewPager);
        // The pager holds both files and starts at index 1, the tapped file; its title is the file
        // name.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        com.selvimex.channelconnect.activity.SignInTest.look(pager, "attachment-full-screen");
        assertEquals("pin.png", ((TextView) shown.getSupportActionBar().getCustomView().findViewById(R.id.actionBarTitle)).getText().toString());
        // Swiping back to the first page changes the action bar title to the first file's name.
        com.selvimex.channelconnect.activity.SignInTest.swipe(pager, false); // back to the first file
        assertEquals("hitch.pdf", ((TextView) shown.getSupportActionBar().getCustomView().findViewById(R.id.actionBarTitle)).getText().toString());
    }

    /** A customer's video attachment is previewed by a frame of it on the Attachments page of the customer's view, opened from the drawer's Customer 360 search. */
    @Test
    public void aCustomersVideoAttachmentIsPreviewedByAFrameOfIt() throws Exception {
        // A four-byte upload named .mp4 gives the server a generated file name, which is then
        // attached to business entity 23002.
        Object generated = ((java.util.Map<?, ?>) com.selvimex.pdimanager.PdiFactory.getMZPDIManager().uploadAttachment(new byte[]{0, 0, 0, 24}, "walkround.mp4").getItems().get(0)).get("generatedFileName");
        ServiceManager.getInstance().getNetworkResponse("/entity/update", "POST", null, "{\"entityName\":\"BusinessEntity\",\"id\":\"23002\","
                + "\"attachments\":[{\"name\":\"walkround.mp4\",\"url\":\"" + generated + "\"}]}");
        // The shadow retriever is keyed by this path under filesDir, which is where the test
        // expects the app to read the video from.
        String video = host.getFilesDir().getPath() + "/" + generated;
        // A 64x48 frame and its size metadata are registered for that path, so any frame the app
        // extracts has that size.
        ShadowMediaMetadataRetriever.addFrame(video, 0, android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        Customer360Activity search = com.selvimex.service.StandIn.fromDrawer("dealer1", "SB_CUSTOMER360", "Customer 360", Customer360Activity.class);
        com.selvimex.channelconnect.activity.SignInTest.type(search.findViewById(R.id.customer_no_edit_txt), "C-23002");
        com.selvimex.channelconnect.activity.SignInTest.type(search.findViewById(R.id.cust_name_edit_txt), "Prairie Seed Co");
        touch(search.findViewById(R.id.button_expndble_lstvw));
        Activity shown = Robolectric.buildActivity(Customer360ViewActivity.class, com.selvimex.service.StandIn.nextStarted(search)).setup().get();
        View[] tapped = new View[1];
        // Each poll taps the Attachments section row at most once, since tapped[0] stops further
        // taps, then checks whether the attachments layout has children yet.
        await(() -> {
            LinearLayout rows = shown.findViewById(R.id.info_card_view);
            for (int r = 0; tapped[0] == null && rows != null && r < rows.getChildCount(); r++) {
                View row = rows.getChildAt(r).findViewById(R.id.cust_info_layout);
                if (row.getTag() != null && "Attachments".equalsIgnoreCase(((com.selvimex.customer360.common.Customer360Section) row.getTag()).getName()))
                    touch(tapped[0] = row);
            }
            android.view.ViewGroup files = shown.findViewById(R.id.main_attach_layout);
            return files != null && files.getChildCount() > 0;
        });
        android.graphics.Bitmap preview = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) shown.findViewById(R.id.imagePreview)).getDrawable()).getBitmap();
        // The preview has the size of the registered frame, so it was taken from the video.
        assertEquals("64x48", preview.getWidth() + "x" + preview.getHeight());
    }

    /** The Attachments and Comments drawer item's screen with the Service Order type chosen and the number entered. */
    private static com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity serviceOrderAttachments(String number) throws Exception {
        com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity screen = Robolectric.buildActivity(
                com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity.class, menuItem("SB_ATTACHMENTS_COMMENTS", "Attachments and Comments")).setup().get();
        // Each spinner entry is rendered and its texts read, because the entry is found by its
        // shown label, Service Order.
        android.widget.Spinner types = screen.findViewById(com.selvimex.channelconnect.R.id.spinner_entity_type);
        await(() -> types.getAdapter() != null);
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if (com.selvimex.channelconnect.activity.SignInTest.texts(types.getAdapter().getView(i, null, types), new java.util.ArrayList<>()).contains("Service Order"))
                com.selvimex.channelconnect.activity.SignInTest.pick(types, i);
        com.selvimex.channelconnect.activity.SignInTest.settle();
        com.selvimex.channelconnect.activity.SignInTest.type(screen.findViewById(com.selvimex.channelconnect.R.id.edt_product_reg_number), number);
        com.selvimex.channelconnect.activity.SignInTest.look(types, "attachments-comments-search");
        return screen;
    }

    /** What the home's drawer item starts, tapped as a user does on the home the start opens for the signed-in user. */
    private static Intent menuItem(String itemSrc, String itemName) throws Exception {
        // The home needs camera, location and storage permissions before it starts; these are
        // granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return com.selvimex.channelconnect.activity.HomeJobsTest.openMenuItem(com.selvimex.channelconnect.activity.SignInTest.started(
                com.selvimex.channelconnect.activity.ChannelConnectActivity.class), itemSrc, itemName);
    }

    /** The attachments and comments screen's number look-up (its rows laid out by lookup_search_product_support.json): the stored order is listed and the picked one fills the number. */
    @Test
    public void theAttachmentsNumberLookUpListsTheOrdersAndThePickedOneFillsTheNumber() throws Exception {
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null, "{\"entityCode\":\"SO-37010\",\"entityStatus\":\"Open\"}");
        // Only part of the number is typed, yet SO-37010 is listed, so the lookup matches on part
        // of the number.
        com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity screen = serviceOrderAttachments("SO-3701");
        touch(screen.findViewById(com.selvimex.channelconnect.R.id.txt_product_reg_number_Search));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        LookupSearchResultDisplayActivity lookup = Robolectric.buildActivity(LookupSearchResultDisplayActivity.class, started.intent).setup().get();
        await(() -> {
            ListView rows = lookup.findViewById(R.id.listViewProductSerial);
            return rows != null && rows.getAdapter() != null;
        });
        ListView rows = lookup.findViewById(R.id.listViewProductSerial);
        assertEquals(1, rows.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(rows, "number-lookup");
        assertTrue(com.selvimex.channelconnect.activity.SignInTest.texts(com.selvimex.channelconnect.activity.SignInTest.shownRow(rows, 0), new java.util.ArrayList<>()).toString(),
                com.selvimex.channelconnect.activity.SignInTest.texts(com.selvimex.channelconnect.activity.SignInTest.shownRow(rows, 0), new java.util.ArrayList<>()).contains("SO-37010"));
        tapRow(rows, 0);
        com.selvimex.channelconnect.activity.SignInTest.settle();
        // The picked row's result is passed back to the screen, and the full number replaces the
        // partial one typed.
        shadowOf(screen).receiveResult(started.intent, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());

        assertEquals("SO-37010", ((TextView) screen.findViewById(com.selvimex.channelconnect.R.id.edt_product_reg_number)).getText().toString());
    }

    /** The Attendance Report form the server makes for a new order, opened as its technician does: tech2's calendar, the order's
     *  row, its Attendance Report menu; its fields built. The order's schedule is tech2's, under the name "Tech " + name. */
    private VOCFormActivity openVocForm(String name) throws Exception {
        // tech2 is signed in on top, so the order's schedule is seen by the technician; the host
        // field still points to dealer1's activity.
        com.selvimex.service.StandIn.signIn("tech2");
        // Formatted MM-dd-yyyy HH:mm:ss with the current time, so the order's schedule falls on
        // today's calendar.
        String now = new java.text.SimpleDateFormat("MM-dd-yyyy HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        // The order is scheduled for the technician named "Tech " + name; submitted later finds
        // the stored form by that same name.
        String id = saved("/serviceorder/save", "{\"entityType\":\"ServiceOrder\",\"entityStatus\":\"Open\",\"entityStatusName\":\"Scheduled\",\"provider\":{\"code\":\"D-301\","
                + "\"typeCode\":\"DEALER\"},\"schedules\":[{\"userId\":32800,\"resourceDisplayName\":\"Tech " + name + "\",\"scheduleEvents\":[{}]}],"
                + "\"scheduleEvent\":{\"scheduledStartDate\":\"" + now + "\",\"scheduledEndDate\":\"" + now + "\"}}");
        com.selvimex.channelconnect.calendar.CalendarActivity calendar = Robolectric.buildActivity(
                com.selvimex.channelconnect.calendar.CalendarActivity.class, menuItem("calendar", "Calendar")).setup().get();
        ListView week = calendar.findViewById(com.selvimex.channelconnect.R.id.serviceOrderListView);
        settleUntil(() -> week.getAdapter() != null && week.getAdapter().getCount() > 0);
        // Switching to the list view puts the orders in the fragment's list, where the order's row
        // is searched for by its "SO # " number.
        touch(calendar.getSupportActionBar().getCustomView().findViewById(com.selvimex.channelconnect.R.id.calendar_list)); // the list of the orders
        com.selvimex.channelconnect.activity.SignInTest.settle();
        ListView orders = calendar.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.calendar_frame).getView()
                .findViewById(com.selvimex.channelconnect.R.id.serviceOrderListView);
        int row = 0;
        while (!com.selvimex.channelconnect.activity.SignInTest.texts(orders.getAdapter().getView(row, null, orders), new ArrayList<>()).contains("SO # " + id))
            row++;
        tapRow(orders, row);
        Intent[] opened = new Intent[1];
        settleUntil(() -> (opened[0] = shadowOf(calendar).getNextStartedActivity()) != null);
        Activity order = Robolectric.buildActivity(com.selvimex.service.serviceorder.activity.ServiceOrder_template_so.class, opened[0]).setup().get();
        com.selvimex.channelconnect.activity.SignInTest.press(order, com.selvimex.service.R.id.menu_attendance_report);
        ShadowActivity.IntentForResult[] form = new ShadowActivity.IntentForResult[1];
        // The loop keeps taking started intents until one carries VOC_FORM_RESP, so other screens
        // the order starts are skipped.
        settleUntil(() -> (form[0] = shadowOf(order).getNextStartedActivityForResult()) != null && form[0].intent.hasExtra("VOC_FORM_RESP"));
        assertEquals(id, form[0].intent.getStringExtra("master_id"));
        VOCFormActivity voc = Robolectric.buildActivity(VOCFormActivity.class, form[0].intent).setup().get();
        // The form is returned only once its fields are built in mainLayout.
        await(() -> ((ViewGroup) voc.findViewById(R.id.mainLayout)).getChildCount() > 0);
        return voc;
    }

    /** The form submitted, as its Submit button does, once it closes: the fields of the first section of the VOC form sent for the entity's technician (the form sent carries no entity), as the stand-in stored it. */
    private static org.json.JSONArray submitted(VOCFormActivity voc, String entityId) throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.look(voc.findViewById(R.id.voc_form_submit), "attendance-report-" + entityId);
        // Submit closes the form; the stored form is then taken by the technician name built from
        // the same argument openVocForm was given.
        touch(voc.findViewById(R.id.voc_form_submit));
        await(voc::isFinishing);
        org.json.JSONArray forms = new JSONObject(stored("VocForm")).getJSONArray("items");
        // The list is scanned from last to first, so the newest matching form wins; forms that
        // carry an entityId are skipped.
        for (int i = forms.length() - 1; i >= 0; i--)
            if (("Tech " + entityId).equals(forms.getJSONObject(i).optString("userName")) && !forms.getJSONObject(i).has("entityId"))
                return forms.getJSONObject(i).getJSONObject("formInstance").getJSONObject("formDefinition").getJSONObject("form")
                        .getJSONArray("sectionGroups").getJSONObject(0).getJSONArray("sections").getJSONObject(0).getJSONArray("fields");
        throw new AssertionError("no VOC form of " + entityId);
    }

    @Test
    public void theAttendanceReportsTickedCheckBoxIsSentWithTheForm() throws Exception {
        VOCFormActivity voc = openVocForm("SO-36801");
        // The Attendance Report's first checkbox is the present tick; its field is sent first,
        // with value "Y".
        android.widget.CheckBox present = views(voc.findViewById(R.id.voc_form_container), android.widget.CheckBox.class).get(0);
        touch(present);

        assertEquals("Y", submitted(voc, "SO-36801").getJSONObject(0).getString("value"));
        assertEquals(Activity.RESULT_OK, shadowOf(voc).getResultCode());
        // The form's result hands back the same master_id it was opened with.
        assertEquals(voc.getIntent().getStringExtra("master_id"), shadowOf(voc).getResultIntent().getStringExtra("master_id"));
    }

    /**
     * Only views shown on screen count, so a hidden error message does not make this return true.
     */
    private static boolean shows(VOCFormActivity voc, String text) {
        for (TextView view : views(voc.findViewById(R.id.voc_form_container), TextView.class))
            if (view.isShown() && text.contentEquals(view.getText())) return true;
        return false;
    }

    @Test
    public void hoursAboveTheAttendanceReportsMaximumHoldTheFormUntilCorrectedAndTheVisitIsSent() throws Exception {
        VOCFormActivity voc = openVocForm("SO-36802");
        // The first text box takes a name, which is sent as the first value in the visit group.
        com.selvimex.channelconnect.activity.SignInTest.type(views(voc.findViewById(R.id.voc_form_container), EditText.class).get(0), "Dana 36802");
        EditText hours = voc.findViewById(36812);
        // Traced: 15 is above the maximum of 12, so the error message is shown and submit is
        // refused with the fix-errors toast.
        com.selvimex.channelconnect.activity.SignInTest.type(hours, "15");
        assertTrue(shows(voc, "Enter a value of at most 12"));
        touch(voc.findViewById(R.id.voc_form_submit));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(voc.isFinishing());
        assertEquals(voc.getString(R.string.voc_form_fix_errors), ShadowToast.getTextOfLatestToast());

        // Typing 8 clears the error, and the visit group sends the name and "8".
        com.selvimex.channelconnect.activity.SignInTest.type(hours, "8");
        assertFalse(shows(voc, "Enter a value of at most 12"));
        org.json.JSONArray visit = submitted(voc, "SO-36802").getJSONObject(1).getJSONArray("fieldList");
        assertEquals("Dana 36802", visit.getJSONObject(0).getString("value"));
        assertEquals("8", visit.getJSONObject(1).getString("value"));
    }

    @Test
    public void aVisitMarkedNotApplicableIsSentSkippedDespiteItsHoursInError() throws Exception {
        VOCFormActivity voc = openVocForm("SO-36803");
        com.selvimex.channelconnect.activity.SignInTest.type(voc.findViewById(36812), "15");
        // The switch marks the visit not applicable; its error disappears and the group is sent
        // with skiprules "Y".
        touch(views(voc.findViewById(R.id.voc_form_container), android.widget.Switch.class).get(0));
        assertFalse(shows(voc, "Enter a value of at most 12"));

        assertEquals("Y", submitted(voc, "SO-36803").getJSONObject(1).getString("skiprules"));
    }

    @Test
    public void theServiceRatingPickedIsSentWithTheAttendanceReport() throws Exception {
        VOCFormActivity voc = openVocForm("SO-36804");
        // Each radio is read by its text, and only the one showing "4" is tapped; the rating is
        // the third field.
        for (RadioButton score : views(voc.findViewById(R.id.voc_form_container), RadioButton.class))
            if ("4".contentEquals(score.getText())) touch(score);

        assertEquals("4", submitted(voc, "SO-36804").getJSONObject(2).getString("value"));
    }

    @Test
    public void aSitePhotoPickedOnTheAttendanceReportIsUploadedAndSentWithTheForm() throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots();
        // as on a device, the camera's public folders lie in the external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        VOCFormActivity voc = openVocForm("SO-36805");
        // on Wi-Fi: on a mobile network the photo waits, unsent, for the user's consent
        shadowOf((android.net.ConnectivityManager) voc.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The first image view that has a click listener is the photo picker; it starts a chooser
        // for a result.
        touch(views(voc.findViewById(R.id.voc_form_container), android.widget.ImageView.class).stream()
                .filter(View::hasOnClickListeners).findFirst().get());
        ShadowActivity.IntentForResult chooser = shadowOf(voc).getNextStartedActivityForResult();
        // A 40x30 PNG of one color, written into the cache folder, is handed back as if the
        // chooser had picked it.
        File photo = new File(voc.getCacheDir(), "site-36805.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(android.graphics.Color.rgb(200, 60, 40)); // a photo, as the camera gives it, shows something
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries a file URI to the photo; the form then starts the upload service,
        // which runUpload runs.
        shadowOf(voc).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        runUpload();
        await(() -> new Gson().toJson(VOCFormActivity.form).contains("\"url\""));
        // Of the image views showing a bitmap, the last is the photo's thumbnail; it is scrolled
        // into view before the screenshot.
        android.widget.ImageView thumbnail = views(voc.findViewById(R.id.voc_form_container), android.widget.ImageView.class).stream()
                .filter(image -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable).reduce((first, last) -> last).get(); // the photo's, last
        thumbnail.requestRectangleOnScreen(new android.graphics.Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight()), true);
        com.selvimex.channelconnect.activity.SignInTest.look(thumbnail, "voc-site-photo");

        // The fourth field's first attachment is downloaded and decoded to show the uploaded photo
        // is readable.
        JSONObject attachment = submitted(voc, "SO-36805").getJSONObject(3).getJSONArray("attachments").getJSONObject(0);
        byte[] image = new BitmapManager(host).downloadBitmap(attachment.getString("url"), attachment.getString("name")).getInputStream();
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    /** The row of the Attendance Report's field with the label: the label and the views the field is filled through. */
    private static ViewGroup field(VOCFormActivity voc, String label) {
        // The first TextView whose text equals the label is found, and its parent is returned,
        // since the label and its inputs share that row.
        for (TextView view : views(voc.findViewById(R.id.voc_form_container), TextView.class))
            if (label.contentEquals(view.getText())) return (ViewGroup) view.getParent();
        throw new AssertionError("no field " + label);
    }

    @Test
    public void theVisitDatePickedFromTheCalendarIsSentWithTheAttendanceReport() throws Exception {
        VOCFormActivity voc = openVocForm("SO-36850");
        touch(views(field(voc, "Visit date"), android.widget.Button.class).get(0));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 11 is sent as 12 in the form's MM-dd-yyyy
        // value.
        picker.getDatePicker().updateDate(2026, 11, 14);
        touch(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        // The visit date is the fifth field sent, formatted MM-dd-yyyy.
        assertEquals("12-14-2026", submitted(voc, "SO-36850").getJSONObject(4).getString("value"));
    }

    @Test
    public void theWorkTypePickedFromItsServedCatalogIsSentAsTheEntrysCode() throws Exception {
        VOCFormActivity voc = openVocForm("SO-36851");
        android.widget.Spinner types = views(field(voc, "Work type"), android.widget.Spinner.class).get(0);
        // The entry is picked by the name shown; the form keeps the catalog's code, which is
        // awaited before submit.
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if ("Maintenance".equals(types.getAdapter().getItem(i))) com.selvimex.channelconnect.activity.SignInTest.pick(types, i);
        await(() -> new Gson().toJson(VOCFormActivity.form).contains("\"MAINT\""));

        // The sixth field sends the code MAINT, not the name Maintenance.
        assertEquals("MAINT", submitted(voc, "SO-36851").getJSONObject(5).getString("value"));
    }

    @Test
    public void theFollowUpChoiceTickedIsSentWithTheAttendanceReport() throws Exception {
        VOCFormActivity voc = openVocForm("SO-36852");
        // The follow-up choice is the radio showing "Y"; it is sent as the seventh field.
        for (RadioButton choice : views(field(voc, "Follow-up needed"), RadioButton.class))
            if ("Y".contentEquals(choice.getText())) touch(choice);

        assertEquals("Y", submitted(voc, "SO-36852").getJSONObject(6).getString("value"));
    }

    @Test
    public void thePartNumberEnteredInTheLookupOfThePartsUsedIsSent() throws Exception {
        VOCFormActivity voc = openVocForm("SO-36853");
        // The part number is typed into the lookup's text box and is sent as the first value in
        // the eighth field's group.
        com.selvimex.channelconnect.activity.SignInTest.type(views(field(voc, "Part number"), EditText.class).get(0), "PN-36853");

        assertEquals("PN-36853", submitted(voc, "SO-36853").getJSONObject(7).getJSONArray("fieldList").getJSONObject(0).getString("value"));
    }

    /** The labels a screen asks for are downloaded into the device's label store and shown from it in the user's language; a later screen's labels join the kept ones, each code kept once. */
    @Test
    public void labelsScreensAskForAreKeptOnTheDeviceOncePerCodeAndShownFromThere() throws Exception {
        // The count of labels the sign-in already stored is taken first, so only the ones added
        // here are counted.
        int before = com.selvimex.androidutils.localization.LocalizationHelper.getInstance().retrieveLabelsFromDB(host, "labels").size(); // what the sign-in asked for
        // Traced: the two requests ask for REG_1, CONT_1, REG_1 and NOTES_1, which are three
        // distinct codes, so the store grows by exactly 3.
        downloadLabels("T_SERV_CENTERS_REG_1", "T_SERV_CENTERS_CONT_1");
        downloadLabels("T_SERV_CENTERS_REG_1", "T_SERV_CENTERS_NOTES_1");

        com.selvimex.androidutils.localization.LocalizationHelper localization = com.selvimex.androidutils.localization.LocalizationHelper.getInstance();
        // getLocaleString returns the stored text, falling back to the default passed in when a
        // code is not stored.
        assertEquals("North region", localization.getLocaleString("T_SERV_CENTERS_REG_1", "Region"));
        assertEquals("Weekdays 8:00-17:00", localization.getLocaleString("T_SERV_CENTERS_NOTES_1", "Notes"));
        List<String> kept = new ArrayList<>();
        for (com.selvimex.domain.localization.ApplicationLabelEntity label : localization.retrieveLabelsFromDB(host, "labels"))
            if (label.getCode().startsWith("T_SERV_CENTERS_")) kept.add(label.getCode() + "=" + label.getName());
        assertEquals(before + 3, localization.retrieveLabelsFromDB(host, "labels").size());
        // The codes are sorted so the list comparison does not depend on the order the store
        // returns them in.
        java.util.Collections.sort(kept);
        assertEquals(Arrays.asList("T_SERV_CENTERS_CONT_1=Service line: 555-0100", "T_SERV_CENTERS_NOTES_1=Weekdays 8:00-17:00",
                "T_SERV_CENTERS_REG_1=North region"), kept);
    }

    /** Asks for the labels as a screen does and runs the download it starts, to its answer. */
    private void downloadLabels(String... codes) throws Exception {
        // The slot is filled by the completion callback and polled by await once the download
        // service has run.
        Object[] done = new Object[1];
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getApplicationLabels(host, "labels",
                Arrays.asList(codes), new com.selvimex.GetLocalizationLabelListener() {
                    @Override public void OnLocalizationLabelTaskStarted() { }
                    @Override public void OnLocalizationLabelTaskCompleted() { done[0] = Boolean.TRUE; }
                });
        Intent download;
        // Started services are skipped until the label download service is reached.
        while (!com.selvimex.cache.CacheDownloadIntentService.class.getName().equals(
                (download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName())) { }
        // The download service is run by hand; its answer fires OnLocalizationLabelTaskCompleted,
        // which ends the wait.
        Robolectric.buildService(com.selvimex.cache.CacheDownloadIntentService.class, download).create().startCommand(0, 1);
        await(() -> done[0] != null);
    }
}
