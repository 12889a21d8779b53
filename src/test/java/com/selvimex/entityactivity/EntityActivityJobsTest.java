/*
 * Drives the EntityActivity screens under Robolectric against a StubServer, then checks what a
 * screen shows or what the server holds for an entity afterwards. Small helpers do the shared
 * steps. They build the launch Intent, open an entity's list and wait for its rows, and reach a
 * new-activity screen either through the list's add button and its kind dialog or through a
 * service order's activity card. They also open a listed row in view mode. Almost every wait is a
 * bounded poll: settle() and a re-check, at most 200 times, so a condition that never holds ends
 * the loop and leaves the failure to the next assertion instead of hanging. The server is started
 * once for the class and nothing here resets it, so the tests that save records each use an entity
 * code no other test uses.
 */
package com.selvimex.entityactivity;

import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.entityactivity.activity.EmailTemplatesActivity;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.activity.EntityActivityTypeFilter;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.channelconnect.common.AppDataHolder;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;
import com.selvimex.syncengine.UploadAttachmentService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Entity activity screens against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class EntityActivityJobsTest {

    /**
     * Shared by every test in the class: set in startServer before the first test and stopped in
     * stopServer after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole class rather than one per test, which keeps the start cost out
        // of each test but lets what one test saves remain for the next.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after every test has finished, so no test may stop or restart the server
        // itself.
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        EntityActivityUtils.getInstance().setSelctedFilters(null); // a started app holds no earlier list's filter or search
        EntityActivityUtils.getInstance().setSearchCriteria(null);
        // Each test starts as dealer1; a test that needs another user (supv1, or svc1 inside
        // fromTheOrder) signs in again, and that later sign-in replaces this one.
        StandIn.signIn("dealer1");
    }

    /**
     * The id travels as a String extra because entityId() reads it back with getStringExtra and
     * parses it; a long extra would read back as null there. For example, forEntity("SR-9001",
     * 9001) carries entityId "9001", type SupportRequest and status OPEN.
     */
    private static Intent forEntity(String code, long id) {
        return new Intent().putExtra("entityCode", code).putExtra("entityId", String.valueOf(id))
                .putExtra("entityType", "SupportRequest").putExtra("entityStatus", "OPEN");
    }

    private static EntityActivity opened(Intent intent) {
        // setup() takes the screen through create, start and resume, and only the instance is
        // returned. The controller is dropped, so a caller cannot drive the lifecycle later;
        // listReturnedToAfterScrollingShowsItsFirstPage builds its own controller for that reason.
        return Robolectric.buildActivity(EntityActivity.class, intent).setup().get();
    }

    /** The entity's activity list, as the inbox card's Activity action opens it. */
    private static EntityActivity listOf(String code, long id) {
        return opened(forEntity(code, id).putExtra("IS_FROM_INBOX", true));
    }

    /** The new activity screen of the kind for the entity, as the kind picked on its list's add button opens it. */
    private static EntityActivity newOf(String code, long id, String kind) throws Exception {
        // The list must have loaded (openList) before the add button is touched, since the kind
        // dialog is read as the latest dialog right after the touch.
        EntityActivity list = listOf(code, id);
        openList(list);
        touch(list.findViewById(R.id.fab_add_button));
        ListView kinds = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.actionslistview);
        int row = 0;
        // Rows are matched on their label, ignoring case, so "comment" finds "Comment". The loop
        // has no upper bound, so a kind that is not listed runs past the last row, and getView is
        // asked for a row that does not exist.
        while (!((TextView) kinds.getAdapter().getView(row, null, kinds).findViewById(R.id.action_label)).getText().toString().equalsIgnoreCase(kind))
            row++;
        tapRow(kinds, row);
        // The kind's row makes the list start the new screen; that started Intent is opened here
        // as a second EntityActivity, and settle() lets it finish loading before the caller types
        // into it.
        EntityActivity activity = opened(shadowOf(list).getNextStartedActivity());
        settle();
        return activity;
    }

    /** A comment sent from the entity's new comment screen, once the server holds it. */
    private static void commented(String code, long id, String text) throws Exception {
        EntityActivity add = newOf(code, id, "comment");
        SignInTest.type(add.findViewById(R.id.edt_comment_send), text);
        touch(add.findViewById(R.id.txt_send));
        // Returns only once the server's activity search shows the text, so a caller that opens
        // the list next finds the comment there. storedFor gives up after 200 rounds without
        // failing, though, and the result is not checked here.
        storedFor(id, text);
    }

    /** A new activity as the HP client's service order (FEATURE_HP_CLIENT) opens it: the stored order opened from its tile by svc1, a control of its activity card tapped and, where it lists the kinds, the kind's row. */
    private static EntityActivity fromTheOrder(String code, int control, int kind) throws Exception {
        // Replaces the dealer1 sign-in done before the test, so everything after this runs as
        // svc1.
        StandIn.signIn("svc1"); // a user of the Service Order tile
        // The order is saved on the server first, so the tile can find it when orderFromTheTile
        // opens it.
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"" + code + "\",\"entityStatus\":\"Open\"}");
        // The feature flag holds only while the lambda runs, and the lambda's return value is the
        // order screen.
        Activity order = StandIn.withFeature("FEATURE_HP_CLIENT", () -> com.selvimex.dywidgets.ReasonsJobsTest.orderFromTheTile(code));
        SignInTest.touch(order.findViewById(control));
        // A negative kind means the control opens the new screen itself (comments, attachments).
        // Otherwise the control shows a list dialog and that row is tapped; as the tests use it
        // with actvt_bottom_sms, row 1 leads to the email screen, 2 to the call screen and 4 to
        // the text screen.
        if (kind >= 0)
            tapRow(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView(), kind);
        return opened(shadowOf(order).getNextStartedActivity());
    }

    private static long entityId(EntityActivity activity) {
        // Screens reached through a service order carry an id the test never chose, so tests read
        // it back from the screen's own Intent to query the server.
        return Long.parseLong(activity.getIntent().getStringExtra("entityId"));
    }

    private static String activitiesOf(long entityId) throws Exception {
        // Asks for every Activity whose master_EntityId is IN the one given id.
        String search = "{\"entityName\":\"Activity\",\"attributes\":[{\"name\":\"master_EntityId\",\"value\":\""
                + entityId + "\",\"condition\":\"IN\"}]}";
        // The raw response text is returned unparsed; callers search it with contains, and
        // "\"items\":[]" in it means no activity is stored for the entity.
        return ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null, search).getData();
    }

    private static String storedFor(long entityId, String expected) throws Exception {
        // Starting from the empty string makes the loop run at least once.
        String stored = "";
        // Each round lets pending work settle and then queries again, at most 200 times. The last
        // response is returned even if the text never appeared, and callers pass it as the
        // assertion message, so a failure shows what the server did hold.
        for (int i = 0; i < 200 && !stored.contains(expected); i++) {
            settle();
            stored = activitiesOf(entityId);
        }
        return stored;
    }

    @Test
    public void newCallIsLoggedOnTheServer() throws Exception {
        // The catalogs fill the screen's spinners, such as the call type, and pick() below needs
        // those entries.
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        // Row 2 of the sms control's kind dialog leads to the call screen, going by the fields
        // filled in below.
        EntityActivity activity = fromTheOrder("SO-9301", R.id.actvt_bottom_sms, 2);
        settle();
        SignInTest.type(activity.findViewById(R.id.edt_call_new_phone), "5550101234");
        SignInTest.type(activity.findViewById(R.id.edt_call_new_date), "03-20-2026");
        SignInTest.type(activity.findViewById(R.id.edt_call_new_desc), "Owner asked about the recall");
        // In this run, index 2 of the call type spinner is the choice that is stored as subType
        // "outbound", which the assertion below checks.
        SignInTest.pick(activity.findViewById(R.id.callTypeSpinner), 2);
        SignInTest.look(activity.findViewById(R.id.callTypeSpinner), "ea-new-call");
        // Touching txt_attachment_icon is what submits the call here: the next step only waits for
        // the server to hold it.
        touch(activity.txt_attachment_icon);
        String stored = storedFor(entityId(activity), "Owner asked about the recall");
        assertTrue(stored, stored.contains("\"type\":\"Call\""));
        assertTrue(stored, stored.contains("\"subType\":\"outbound\""));
        assertTrue(stored, stored.contains("5550101234"));
    }

    @Test
    public void newTextMessageIsStoredWithItsRecipient() throws Exception {
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        // Row 4 of the same dialog leads to the text message screen.
        EntityActivity activity = fromTheOrder("SO-9401", R.id.actvt_bottom_sms, 4);
        settle();
        SignInTest.type(activity.findViewById(R.id.edt_text_new_phone), "5550109876");
        SignInTest.type(activity.findViewById(R.id.edt_text_new_body), "Your tractor is ready");
        SignInTest.look(activity.findViewById(R.id.edt_text_new_body), "ea-new-text");
        // On this screen txt_filter_icon is the control that sends the message.
        touch(activity.txt_filter_icon);
        String stored = storedFor(entityId(activity), "Your tractor is ready");
        assertTrue(stored, stored.contains("\"type\":\"Sms\""));
        assertTrue(stored, stored.contains("5550109876"));
    }

    @Test
    public void resolutionIsSavedOnTheServer() throws Exception {
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        EntityActivity activity = newOf("SR-9501", 9501, "resolution");
        // Index 1 of the resolution spinner is the choice stored as resolutionStatus "fixed", as
        // asserted at the end.
        SignInTest.pick(activity.findViewById(R.id.resolutionSpinner), 1);
        SignInTest.type(activity.findViewById(R.id.descEditTxt), "Replaced the hydraulic pump");
        // resolved by: the user found by the typed text, picked from the shown rows
        SignInTest.type(activity.findViewById(R.id.resolvedByEditTxt), "tech1");
        SignInTest.look(activity.findViewById(R.id.descEditTxt), "ea-resolution");
        // The search icon starts the user lookup for a result instead of filling the field itself.
        touch(activity.findViewById(R.id.resolvedBySearchIcon));
        // The captured request is used twice: its Intent builds the lookup screen, and it routes
        // the lookup's answer back in receiveResult below.
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity users = Robolectric.buildActivity(
                com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class, opened.intent).setup().get();
        // listedRow finds the row of the user with the given address; the next assertion checks
        // that row's shown texts as well as its data.
        int row = com.selvimex.support.SupportJobsTest.listedRow(users, "tech1@dealer.test");
        ListView rows = users.findViewById(R.id.listViewProductSerial);
        assertTrue(SignInTest.texts(rows.getAdapter().getView(row, null, rows), new ArrayList<>()).contains("tech1@dealer.test"));
        tapRow(rows, row);
        // Robolectric does not deliver results between separately built activities, so the
        // lookup's result code and Intent, set when its row was tapped, are handed to the
        // resolution screen by hand.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        touch(activity.findViewById(R.id.btn_ea_resolution_save));
        // newOf passed 9501 as the entity id, so the fixed number can be queried directly.
        String stored = storedFor(9501, "Replaced the hydraulic pump");
        assertTrue(stored, stored.contains("\"resolutionStatus\":\"fixed\""));
        assertTrue(stored, stored.contains("\"resolutionBy\":\"tech1@dealer.test\""));
    }

    /** The attachments of activity 7004 (of SR-9002) viewed, once listed. */
    private static ListView attachments(EntityActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.ea_attachments_list);
        // Returns the list once an adapter is set, or after 200 rounds with none, in which case
        // the caller fails on the null adapter.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++)
            settle();
        return list;
    }

    private static EntityActivity attachmentsOf7004() throws Exception {
        // Picks the row whose item carries entityTypeId "7004" and expects it to open as the
        // attachment kind.
        return rowOpened(listOf("SR-9002", 9002), "7004", "attachment");
    }

    @Test
    public void attachmentsOfAnActivityAreListed() throws Exception {
        ListView list = attachments(attachmentsOf7004());
        assertEquals(1, list.getAdapter().getCount());
        SignInTest.look(list, "ea-attachments");
        // The item is turned into JSON so the check does not depend on the adapter's item class,
        // only on its content.
        assertTrue(new Gson().toJson(list.getAdapter().getItem(0)).contains("damage-report.pdf"));
    }

    /** A listed attachment tapped opens the full-screen viewer on it, a document (not an image) to be opened directly. */
    @Test
    public void tappedAttachmentOpensInTheFullScreenViewer() throws Exception {
        EntityActivity activity = attachmentsOf7004();
        tapRow(attachments(activity), 0);
        Intent full = shadowOf(activity).getNextStartedActivity();
        // A document, unlike an image, is handed to the viewer with the same address in both
        // SELECTED_IMAGE and DIRECT_OPEN_URL.
        assertEquals(com.selvimex.androidutils.attachments.AttachmentFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/files/damage-report.pdf", full.getStringExtra("SELECTED_IMAGE"));
        assertEquals("http://127.0.0.1:8089/files/damage-report.pdf", full.getStringExtra("DIRECT_OPEN_URL"));
        // The whole attachment record is passed too, serialized into the ENTITY_ATTACHMENT extra.
        assertTrue(full.getStringExtra("ENTITY_ATTACHMENT"), full.getStringExtra("ENTITY_ATTACHMENT").contains("damage-report.pdf"));
    }

    @Test
    public void pickedFileIsUploadedAndSavedAsAnAttachment() throws Exception {
        SignInTest.forgetFileProviderRoots();
        // as on a device, the camera's public folders lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // The attachment control needs no kind row (-1), and the new screen starts a file chooser
        // at once, which is the next started activity read below.
        EntityActivity activity = fromTheOrder("SO-14200", R.id.actvt_bottom_atmt, -1);
        settle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        File file = new File(activity.getCacheDir(), "belt-invoice.pdf");
        // A small file in the app's cache stands as the picked document; its name is what the
        // stored record is searched for at the end.
        Files.write(file.toPath(), "%PDF-1.4 invoice".getBytes());
        // Answers the chooser as a user picking the file would, with a file Uri as the result's
        // data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent upload = null;
        // The upload runs as a started service. Robolectric only records the start, so the test
        // polls for that recorded Intent.
        for (int i = 0; i < 200 && upload == null; i++) {
            settle();
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Builds and runs the service with the recorded Intent (flags 0, start id 1), which
        // performs the upload the app asked for.
        Robolectric.buildService(UploadAttachmentService.class, upload).create().startCommand(0, 1);
        ListView list = activity.findViewById(R.id.ea_attachments_list);
        for (int i = 0; i < 200 && list.getCount() < 2; i++) // the list shows the new row (its adapter set anew), not only its adapter holds it
            settle();
        activity.getWindow().getDecorView().requestLayout(); // the frame a device lays out once the upload's answer (on the service's thread here) reaches the main thread
        // The newest row is the uploaded file; its common_button saves it as an attachment
        // activity of the entity.
        touch(SignInTest.shownRow(list, list.getAdapter().getCount() - 1).findViewById(R.id.common_button));
        String stored = storedFor(entityId(activity), "belt-invoice");
        assertTrue(stored, stored.contains("\"type\":\"Attachment\"") && stored.contains("belt-invoice"));
    }

    @Test
    public void emailWithABlankSubjectIsNotSent() throws Exception {
        // This test never sets a subject, and that is the case it checks.
        EntityActivity activity = newOf("SR-9202", 9202, "email");
        SignInTest.type(activity.findViewById(R.id.edt_activity_email_to), "owner@farm.test");
        SignInTest.type(activity.findViewById(R.id.edt_activity_email_compose), "Parts arrive Monday");
        SignInTest.look(activity.findViewById(R.id.edt_activity_email_to), "ea-new-email");
        // Here txt_attachment_icon is the send control, as on the call screen.
        touch(activity.txt_attachment_icon);
        // A fixed four rounds, since nothing is expected to appear on the server to wait for.
        for (int i = 0; i < 4; i++)
            settle();
        assertEquals(activity.getString(R.string.EMAIL_SUBJECT_FAILED), ShadowToast.getTextOfLatestToast());
        // The server holding no activity for 9202 shows that the refused email was never saved.
        assertTrue(activitiesOf(9202).contains("\"items\":[]"));
    }

    @Test
    public void newCommentIsSavedOnTheServer() throws Exception {
        // The comments control opens the new comment screen directly, so no kind row is tapped
        // (-1).
        EntityActivity activity = fromTheOrder("SO-9101", R.id.actvt_bottom_cmts, -1);
        settle();
        SignInTest.type(activity.findViewById(R.id.edt_comment_send), "Belt tension checked");
        SignInTest.look(activity.findViewById(R.id.edt_comment_send), "ea-new-comment");
        touch(activity.findViewById(R.id.txt_send));
        String stored = storedFor(entityId(activity), "Belt tension checked");
        assertTrue(stored, stored.contains("Belt tension checked"));
        assertTrue(stored, stored.contains("\"type\":\"Comment\""));
    }

    @Test
    public void newCommentIsListedAsACommentAndOpensWithItsThread() throws Exception {
        commented("SR-18101", 18101, "Chain oiled");
        // The comment just saved is the entity's only activity, so the first row is that comment.
        ListView comments = threadOfTheFirst(listOf("SR-18101", 18101)).findViewById(R.id.list_view_comments);
        assertTrue(new Gson().toJson(comments.getAdapter().getItem(0)).contains("Chain oiled"));
    }

    /** A comment listed for a user who may delete comments (supv1) is deleted from its row: the server's record goes, and the list reloads without it. */
    @Test
    public void aListedCommentDeletedFromItsRowLeavesTheServerAndTheList() throws Exception {
        // Signing in as supv1 before the comment is made means it is both created and listed for
        // the user who may delete it.
        StandIn.signIn("supv1");
        commented("SR-38401", 38401, "Wrong unit noted");
        ListView rows = openList(listOf("SR-38401", 38401));
        View delete = SignInTest.shownRow(rows, 0).findViewById(R.id.txt_hspot_delete);
        // The delete spot must be shown on the row before the touch is of any use.
        assertEquals(View.VISIBLE, delete.getVisibility());
        touch(delete);
        // The delete asks for confirmation first; only the dialog's positive button carries it
        // out.
        touch(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The loop ends when the adapter is cleared, which is how this screen shows an empty
        // reload.
        for (int i = 0; i < 200 && rows.getAdapter() != null; i++)
            settle();
        assertNull("the reload that finds nothing empties the list", rows.getAdapter());
        // The server's search must no longer return the text, so the delete reached the server and
        // not just the list.
        assertTrue(!activitiesOf(38401).contains("Wrong unit noted"));
    }

    /** The listed activity's row (the first, or that of the given record) tapped: the screen of the kind it opens in view mode. */
    private static EntityActivity rowOpened(EntityActivity list, String record, String kind) throws Exception {
        ListView rows = openList(list);
        int row = 0;
        // With a record id, rows are scanned until one's JSON has that entityTypeId; with null the
        // condition fails at once and row 0 is used. An id that is not listed runs past the last
        // row.
        while (record != null && !new Gson().toJson(rows.getAdapter().getItem(row)).contains("\"entityTypeId\":\"" + record + "\""))
            row++;
        // The card itself is touched, not just a spot inside it, as a user opening the activity
        // would.
        touch(SignInTest.shownRow(rows, row).findViewById(R.id.card_view_results_list_item));
        Intent view = shadowOf(list).getNextStartedActivity();
        // The kind and the view mode are checked before the screen is built, so a wrong row fails
        // here instead of on a missing view later.
        assertEquals(kind, view.getStringExtra("ACTIVITY_TYPE_NAME"));
        assertEquals("view", view.getStringExtra("ACTIVITY_TYPE_MODE"));
        return opened(view);
    }

    /** The first listed activity's row tapped: the comment thread it opens, once it lists the comments. */
    private static EntityActivity threadOfTheFirst(EntityActivity list) throws Exception {
        EntityActivity thread = rowOpened(list, null, "comment");
        ListView comments = thread.findViewById(R.id.list_view_comments);
        // The thread fetches its comments after it opens, so the wait lasts until an adapter with
        // at least one comment is set.
        for (int i = 0; i < 200 && (comments.getAdapter() == null || comments.getAdapter().getCount() == 0); i++)
            settle();
        return thread;
    }

    private static ListView openList(EntityActivity activity) throws Exception {
        ListView list = null;
        // The list is looked up again each round, and the loop stops only once it exists with an
        // adapter. After 200 rounds it may return null or a list with no adapter.
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null); i++) {
            settle();
            list = activity.findViewById(R.id.list_ea_result);
        }
        return list;
    }

    /** Twelve comment activities of the entity, saved on the server, which pages them by 10. */
    private static void twelveActivitiesOf(String code, long id) {
        // The records are posted straight to the server, bypassing the screens, with descriptions
        // "Check 1" to "Check 12", so the list opens on 10 and holds 2 more for the next page.
        for (int i = 1; i <= 12; i++)
            ServiceManager.getInstance().getNetworkResponse("/entityActivity/save", "POST", null, "{\"type\":\"Comment\",\"typeName\":\"Comment\","
                    + "\"description\":\"Check " + i + "\",\"entityType\":\"SupportRequest\",\"entityId\":" + id + ",\"entityCode\":\"" + code + "\",\"status\":\"OPEN\","
                    + "\"updatedDate\":\"03-15-2026 10:00\",\"createdByName\":\"Dana Dealer\",\"comments\":[{\"comments\":\"Check " + i + "\",\"commentType\":\"External\"}]}");
    }

    /** As the list reports a scroll that came to rest with its last row shown. */
    private static void scrolledToItsEnd(ListView list) {
        // No real scrolling happens under Robolectric, so the listener the screen set on the list
        // is read from its private field and called directly.
        android.widget.AbsListView.OnScrollListener scrolled = org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible row 2 plus 8 visible rows equals 10 rows in total, so the last loaded row
        // is on screen.
        scrolled.onScroll(list, 2, 8, 10);
        // The idle state is what reports that the scroll came to rest, as opposed to a scroll
        // still moving.
        scrolled.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The list shows a page of an entity's activities; scrolled to its end, it adds the next page the server holds. */
    @Test
    public void listScrolledToItsEndAddsTheNextPage() throws Exception {
        twelveActivitiesOf("SR-40310", 40310);
        EntityActivity activity = listOf("SR-40310", 40310);
        ListView list = openList(activity);
        // The first page holds 10 of the 12 saved activities.
        assertEquals(10, list.getAdapter().getCount());
        scrolledToItsEnd(list);
        // The list is looked up again each round, since the screen may set a new adapter to add
        // the page.
        for (int i = 0; i < 200 && ((ListView) activity.findViewById(R.id.list_ea_result)).getAdapter().getCount() < 12; i++)
            settle();
        assertEquals(12, ((ListView) activity.findViewById(R.id.list_ea_result)).getAdapter().getCount());
    }

    @Test
    public void listShowsTheEntityActivitiesThatAreNotDeleted() throws Exception {
        EntityActivity activity = listOf("SR-9001", 9001);
        // Only SR-9001's activities that are not deleted are counted, and that makes 2.
        assertEquals(2, openList(activity).getAdapter().getCount());
        SignInTest.look(activity.findViewById(R.id.list_ea_result), "ea-list");
    }

    /** A listed activity's choose box ticked shows it chosen, the list still shown. */
    @Test
    public void aListedActivityTickedIsChosen() throws Exception {
        ListView rows = openList(listOf("SR-9001", 9001));
        android.widget.CheckBox choose = SignInTest.shownRow(rows, 0).findViewById(R.id.ea_checkbox);
        touch(choose);
        assertTrue(choose.isChecked());
        // Ticking must not reload or narrow the list: both rows remain.
        assertEquals(2, rows.getAdapter().getCount());
    }

    /** The list's add button offers the activity kinds the server lists (not Assign); a kind picked opens its new screen. */
    @Test
    public void addButtonOffersTheActivityKindsAndOpensThePickedOne() throws Exception {
        EntityActivity activity = listOf("SR-9001", 9001);
        openList(activity);
        touch(activity.findViewById(R.id.fab_add_button));
        ListView kinds = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.actionslistview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < kinds.getAdapter().getCount(); i++)
            names.add(((TextView) kinds.getAdapter().getView(i, null, kinds).findViewById(R.id.action_label)).getText().toString());
        // Exactly six kinds are offered, and the next check rules out Assign among them.
        assertEquals(6, names.size());
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Email", "Call", "Text", "Comment", "Attachment", "Resolution")) && !names.contains("Assign"));
        // Row 1 is the Call kind, so the started Intent asks for the call screen in new mode.
        tapRow(kinds, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("call", opened.getStringExtra("ACTIVITY_TYPE_NAME"));
        assertEquals("new", opened.getStringExtra("ACTIVITY_TYPE_MODE"));
    }

    @Test
    public void aListedCommentOpensWithItsThread() throws Exception {
        EntityActivity thread = threadOfTheFirst(listOf("SR-9001", 9001));
        // The first listed activity of SR-9001 is record 7001, and its thread holds one comment.
        assertEquals("7001", thread.getIntent().getStringExtra("activityTypeId"));
        ListView comments = thread.findViewById(R.id.list_view_comments);
        assertEquals(1, comments.getAdapter().getCount());
        assertTrue(String.valueOf(comments.getAdapter().getItem(0)), new Gson().toJson(comments.getAdapter().getItem(0)).contains("Pump replaced"));
    }

    @Test
    public void searchedWordNarrowsTheListToTheMatchingActivities() throws Exception {
        EntityActivity activity = listOf("SR-9001", 9001);
        openList(activity);
        SignInTest.type(activity.findViewById(R.id.edt_search_field), "shipped");
        // The search runs from its icon, not while the word is typed.
        touch(activity.findViewById(R.id.txt_field_search_icon));
        ListView list = activity.findViewById(R.id.list_ea_result);
        // The list already has an adapter (openList waited for it); the loop waits for the search
        // reload to leave one row.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != 1; i++)
            settle();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(new Gson().toJson(list.getAdapter().getItem(0)).contains("Parts shipped"));
    }

    @Test
    public void typeFilterNarrowsTheListToTheChosenType() throws Exception {
        // The type filter lists its types from the loaded catalogs.
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        EntityActivity activity = listOf("SR-9001", 9001);
        openList(activity);
        touch(activity.findViewById(R.id.txt_field_filter_icon));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        EntityActivityTypeFilter filter = Robolectric.buildActivity(EntityActivityTypeFilter.class, pick).setup().get();
        ListView rows = filter.findViewById(R.id.filter_list);
        assertEquals(4, rows.getAdapter().getCount());
        SignInTest.look(rows, "ea-type-filter");
        // Row 2 of the four types is Comment, as the result extra below confirms.
        touch(SignInTest.shownRow(rows, 2).findViewById(R.id.respected_filter_check));
        settle();
        // The tick is let to settle and the rows laid out again before Apply is touched.
        rows.requestLayout();
        touch(filter.findViewById(R.id.btn_filter_aply));
        assertEquals("Comment", shadowOf(filter).getResultIntent().getStringExtra("ACTIVITY_TYPE"));

        // The filter's result goes back to the list by hand, as with the lookup, and this triggers
        // the narrowed reload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        ListView list = activity.findViewById(R.id.list_ea_result);
        for (int i = 0; i < 200 && list.getAdapter().getCount() != 1; i++)
            settle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void emailFromATemplateIsSentAndStored() throws Exception {
        // Row 1 of the sms control's dialog leads to the email screen.
        EntityActivity activity = fromTheOrder("SO-9201", R.id.actvt_bottom_sms, 1);
        // A fixed ten rounds let the email screen load before its template link is touched.
        for (int i = 0; i < 10; i++)
            settle();
        touch(activity.findViewById(R.id.ll_email_templates));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailTemplatesActivity.class.getName(), picker.getComponent().getClassName());
        EmailTemplatesActivity templates = Robolectric.buildActivity(EmailTemplatesActivity.class, picker).setup().get();
        ListView list = templates.findViewById(R.id.listview_templates);
        SignInTest.look(list, "ea-email-templates");
        tapRow(list, 0);
        // The template picked in the first row comes back as the picker's result and is handed to
        // the email screen.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, shadowOf(templates).getResultIntent());
        EditText subject = activity.findViewById(R.id.edt_activity_email_subject);
        // The subject is filled after the result arrives, so the wait lasts until it is not empty.
        for (int i = 0; i < 200 && subject.getText().length() == 0; i++)
            settle();
        assertEquals("Your service order was updated", subject.getText().toString());
        // The recipient is filled as well, though the test never typed one.
        assertEquals("owner@farm.test", ((EditText) activity.findViewById(R.id.edt_activity_email_to)).getText().toString());

        touch(activity.txt_attachment_icon);
        // The stored email is found by its recipient, and then its type and subject are checked.
        String stored = storedFor(entityId(activity), "owner@farm.test");
        assertTrue(stored, stored.contains("\"type\":\"Email\""));
        assertTrue(stored, stored.contains("Your service order was updated"));
    }

    /** A listed activity of SR-14000 opened in view mode from its row. */
    private static EntityActivity view(String type, long id) throws Exception {
        // For example, view("email", 14001) opens SR-14000's list, finds the row of record 14001
        // and expects the email kind in view mode.
        return rowOpened(listOf("SR-14000", 14000), String.valueOf(id), type);
    }

    private static String shown(EntityActivity activity, int id) throws Exception {
        TextView text = activity.findViewById(id);
        // Waits until the view shows any text, and returns an empty string if none appears within
        // 200 rounds.
        for (int i = 0; i < 200 && text.getText().length() == 0; i++)
            settle();
        return text.getText().toString();
    }

    @Test
    public void viewedEmailListsItsMessagesWithTheirRecipient() throws Exception {
        EntityActivity activity = view("email", 14001);
        ExpandableListView messages = activity.findViewById(R.id.exp_list_view_email);
        // The email's messages come through an expandable list adapter, which is set once they
        // load.
        for (int i = 0; i < 200 && messages.getExpandableListAdapter() == null; i++)
            settle();
        assertEquals(1, messages.getExpandableListAdapter().getGroupCount());
        SignInTest.look(messages, "ea-view-email");
        // Collects every text shown in the first group's view, so recipient and body can be
        // checked together.
        List<String> group = SignInTest.texts(messages.getExpandableListAdapter().getGroupView(0, false, null, messages), new ArrayList<>());
        assertTrue(group.toString(), group.contains("owner@farm.test") && group.contains("Your tractor is ready on Friday."));
    }

    @Test
    public void viewedTextShowsItsRecipientAndBody() throws Exception {
        EntityActivity activity = view("text", 14002);
        assertEquals("Your tractor is ready for pickup", shown(activity, R.id.txt_text_view_body_value));
        SignInTest.look(activity.findViewById(R.id.txt_text_view_body_value), "ea-view-text");
        assertEquals("5550104444", shown(activity, R.id.txt_text_view_phone_value));
    }

    @Test
    public void viewedCallShowsTheNumberWithItsExtension() throws Exception {
        EntityActivity activity = view("call", 14003);
        assertEquals("Confirmed the pickup", shown(activity, R.id.txt_call_view_desc_value));
        SignInTest.look(activity.findViewById(R.id.txt_call_view_desc_value), "ea-view-call");
        // The extension is shown after the number, joined by a hyphen, here 12.
        assertEquals("5550101234-12", shown(activity, R.id.txt_call_view_phone_value));
    }

    @Test
    public void viewedPrintListsItsDocumentsWithTheDayPrinted() throws Exception {
        EntityActivity activity = view("print", 14004);
        // The print day is shown in the same month-day-year form that the other date fields in
        // these tests use.
        assertEquals("03-22-2026", shown(activity, R.id.txt_print_date_value));
        ListView documents = activity.findViewById(R.id.listview_print_attachments);
        assertEquals(1, documents.getAdapter().getCount());
        SignInTest.look(documents, "ea-view-print");
        assertTrue(new Gson().toJson(documents.getAdapter().getItem(0)).contains("work-order.pdf"));
    }

    /** The assign form offers the signed-in user's groups as its assignees. */
    @Test
    public void assignFormOffersTheUsersGroups() throws Exception {
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        // no listed activity is an assignment, and the list's add button does not offer one (see above)
        EntityActivity activity = opened(forEntity("SR-14000", 14000).putExtra("ACTIVITY_TYPE_MODE", "view").putExtra("ACTIVITY_TYPE_NAME", "assign")
                .putExtra("activityTypeId", "14001"));
        android.widget.Spinner assignees = activity.findViewById(R.id.et_assignee_no);
        // The assignee spinner fills after the groups load, so the wait lasts until it holds at
        // least two.
        for (int i = 0; i < 200 && assignees.getAdapter().getCount() < 2; i++)
            settle();
        assertEquals(2, assignees.getAdapter().getCount());
        SignInTest.look(assignees, "ea-assign");
        // Both the order and the names of the groups are checked.
        assertEquals("North Dealer Service", assignees.getAdapter().getItem(0));
        assertEquals("North Dealer Parts", assignees.getAdapter().getItem(1));
        // the assignee types the start loaded: a user (looked up) or a group (from the list above)
        assertEquals(3, ((android.widget.Spinner) activity.findViewById(R.id.et_assignee_type)).getAdapter().getCount());
    }

    /** A comment of only spaces is not sent. */
    @Test
    public void commentOfOnlySpacesIsNotSent() throws Exception {
        EntityActivity activity = newOf("SR-39103", 39103, "comment");
        SignInTest.type(activity.findViewById(R.id.edt_comment_send), "   ");
        touch(activity.findViewById(R.id.txt_send));
        for (int i = 0; i < 4; i++)
            settle();
        // The server is queried twice, once for the message and once for the check, and both must
        // show no stored activity.
        assertTrue(activitiesOf(39103), activitiesOf(39103).contains("\"items\":[]"));
    }

    /** A list scrolled to its second page, left for a row's activity and returned to, shows its first page again. */
    @Test
    public void listReturnedToAfterScrollingShowsItsFirstPage() throws Exception {
        twelveActivitiesOf("SR-40320", 40320);
        // The controller is kept, unlike in opened(), so the screen's lifecycle can be driven
        // below.
        org.robolectric.android.controller.ActivityController<EntityActivity> screen =
                Robolectric.buildActivity(EntityActivity.class, forEntity("SR-40320", 40320).putExtra("IS_FROM_INBOX", true)).setup();
        ListView list = openList(screen.get());
        scrolledToItsEnd(list);
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 12; i++)
            settle();
        // Both pages are loaded before the row is opened.
        assertEquals(12, list.getAdapter().getCount());
        touch(SignInTest.shownRow(list, 0).findViewById(R.id.card_view_results_list_item));
        screen.pause().stop(); // covered by the row's activity, then back
        // Restarting through the same controller is what returning from the covering screen looks
        // like.
        screen.restart().start().resume();
        // The same ListView is kept, and the test waits for it to show exactly the first page of
        // 10 again rather than the 12 it held.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() != 10); i++)
            settle();
        assertEquals(10, list.getAdapter().getCount());
    }
}
