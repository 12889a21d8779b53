/*
 * Drives the service quote screens under Robolectric against a local StubServer: inbox, search,
 * new and saved quotes, signatures, service order creation, the total amount sheet and printing.
 * Each test signs in, seeds a quote by posting JSON to /servicequote/save through ServiceManager,
 * then reaches a screen by letting the inbox start an activity and building that activity from the
 * captured Intent. Robolectric does not launch started activities or deliver their results, so
 * tests read the next started Intent with shadowOf, build the target themselves and hand results
 * back with receiveResult. Saving, uploading and layout finish asynchronously, so many steps poll
 * settle() up to 200 times.
 */
package com.selvimex.service.servicequote;

import static com.selvimex.service.StandIn.*;
import static com.selvimex.service.ServiceOrderJobsTest.*;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.service.servicequote.activity.ServiceQuoteEditActivity;
import com.selvimex.service.servicequote.activity.ServiceQuoteGlobalSearchActivity;
import com.selvimex.service.servicequote.activity.ServiceQuoteViewActivity;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity;
import com.selvimex.stubserver.StubServer;
import com.selvimex.components.inbox.MZInboxFragment;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Service quotes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ServiceQuoteJobsTest {

    /**
     * One server serves every test in the class; each test seeds quotes under its own entityCode
     * so searches and inbox rows find only that test's record.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test on the fixed default port; the quotes posted through
        // ServiceManager in the tests are received by this server.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once after the last test of the class, releasing the port.
        server.stop();
    }

    /** The quote search that the quote inbox's search icon opens, once the inbox lists the quote saved with the code. */
    private static ServiceQuoteGlobalSearchActivity searchFromTheInbox(String code) throws Exception {
        // Seeds the quote directly on the server so the inbox has a row for the code; the response
        // is not read.
        ServiceManager.getInstance().getNetworkResponse("/servicequote/save", "POST", null,
                "{\"entityType\":\"ServiceQuote\",\"entityCode\":\"" + code + "\",\"entityStatus\":\"Open\"}");
        // inboxStarts opens the inbox through quoteInbox, waits for the code to be listed, taps
        // the global search icon and yields the Intent it started, which is then built through
        // create, start and resume.
        return Robolectric.buildActivity(ServiceQuoteGlobalSearchActivity.class, inboxStarts(ServiceQuoteGlobalSearchActivity.class, code,
                inbox -> touch(inbox.globalSearchIcon), ServiceQuoteJobsTest::quoteInbox)).setup().get();
    }

    /** Opens the quote inbox on the home, as the home's service quote block (the chosen one) does. */
    private static void quoteInbox(AppCompatActivity home) {
        // Marks the service quote block as the chosen one before the specs open the inbox, as a
        // tap on that home block would.
        chosen("SB_SERVICE_QUOTE", "Service Quote");
        // The inbox is placed in the activity's content root, android.R.id.content; the trailing
        // null is passed as is.
        ServiceQuoteSpecs.getInstance().initNewServiceQuoteSpecs(home, android.R.id.content, null);
    }

    @Test
    public void searchIconOfTheInboxOpensTheQuoteSearchWhoseResultOpensTheQuoteViewReadOnly() throws Exception {
        signIn("svc1");
        ServiceQuoteGlobalSearchActivity search = searchFromTheInbox("SQ-GS-1");
        // resultOpens is given the code, the expected activity and the status Open, and yields the
        // Intent that tapping the SQ-GS-1 result starts.
        Intent opened = resultOpens(search, "SQ-GS-1", ServiceQuoteViewActivity.class, "Open");
        // The view receives the whole quote as JSON in the DOMAIN_OBJECT extra, so its entityCode
        // must be the searched one.
        assertEquals("SQ-GS-1", JsonParser.parseString(opened.getStringExtra("DOMAIN_OBJECT")).getAsJsonObject().get("entityCode").getAsString());
        ServiceQuoteViewActivity view = Robolectric.buildActivity(ServiceQuoteViewActivity.class, opened).setup().get();
        settle();
        // MODE is compared as a raw int; a quote opened from the search result is expected at 3.
        assertEquals(3, view.MODE);
        // The record number is shown in the action bar's custom view, not in the activity's own
        // layout.
        assertEquals("SQ-GS-1", ((android.widget.TextView) view.getSupportActionBar().getCustomView()
                .findViewById(com.selvimex.androidutils.R.id.txtrecordid)).getText().toString());
        // The view stays open after setup and settling rather than finishing on its own.
        assertTrue(!view.isFinishing());
    }

    /** With the tenant's overview on, the Inbox of the service overview's Service Quote part lists the quotes. */
    @Test
    public void inboxOfTheOverviewListsTheServiceQuotes() throws Exception {
        signIn("svc1");
        ServiceManager.getInstance().getNetworkResponse("/servicequote/save", "POST", null,
                "{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-13001\",\"entityStatus\":\"Open\"}");
        // overviewTapped taps the Inbox item of the overview's Service Quote part; shownListing
        // waits until SQ-13001 is listed and returns that inbox.
        MZInboxFragment inbox = shownListing(overviewTapped("Service Quote", "Inbox"), "SQ-13001");
        assertTrue(inbox instanceof ServiceQuoteInboxFragment);
        // The row index comes from the listed codes, so the texts read are those of the SQ-13001
        // row, collected into the fresh list.
        java.util.List<String> row = SignInTest.texts(SignInTest.shownRow(inbox.mzInboxListView.getInboxListView(),
                listedCodes(inbox).indexOf("SQ-13001")), new java.util.ArrayList<>());
        // The row's texts are the failure message, so a failing run shows what the row held.
        assertTrue(row.toString(), row.contains("Number") && !row.contains("master_Number")); // the number's label, no raw key
    }

    @Test
    public void newButtonOfTheInboxOpensADraftQuoteOfTheUsersDealer() throws Exception {
        signIn("svc1");
        // With a null code inboxStarts waits for no particular row; tapping the floating button
        // starts the quote screen for a new quote.
        Intent opened = inboxStarts(ServiceQuote_template_so_activity.class, null, inbox -> touch(inbox.fab),
                home -> ServiceQuoteSpecs.getInstance().initNewServiceQuoteSpecs(home, android.R.id.content, null)); // as the service overview's Inbox item opens it
        // IS_NEW tells the screen the quote has not been saved yet.
        assertTrue(opened.getBooleanExtra("IS_NEW", false));
        JsonObject quote = JsonParser.parseString(opened.getStringExtra("DOMAIN_OBJECT")).getAsJsonObject();
        assertEquals("ServiceQuote", quote.get("entityType").getAsString());
        assertEquals("Draft", quote.get("entityStatus").getAsString());
        // The draft's requester is filled from the signed-in user, svc1, whose dealer code is
        // D-301.
        assertEquals("D-301", quote.getAsJsonObject("requester").get("code").getAsString());
        // The provider arrives with its nested address, so the draft carries more than codes.
        assertEquals("Salina", quote.getAsJsonObject("provider").getAsJsonObject("address").get("city").getAsString());
        // the draft opened, saved as a user does: the server holds it as a draft quote
        ServiceQuote_template_so_activity screen = Robolectric.buildActivity(ServiceQuote_template_so_activity.class, opened).setup().get();
        // Settling lets the new screen finish loading and start its first editor.
        settle();
        Intent editing = shadowOf(screen).getNextStartedActivity(); // the new quote opens its first section
        assertEquals(ServiceQuoteEditActivity.class.getName(), editing.getComponent().getClassName());
        ServiceQuoteEditActivity editor = Robolectric.buildActivity(ServiceQuoteEditActivity.class, editing).setup().get();
        settle();
        // Back in the editor sets its result Intent; without it the screen would receive no edited
        // quote.
        editor.onBackPressed();
        // The editor's result is handed back by hand, as Android would on return to the screen.
        shadowOf(screen).receiveResult(editing, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        settle();
        // Saving is asynchronous: the screen reopens itself with the stored quote once the server
        // answers.
        press(screen, R.id.mode_save);
        Intent reopened = null;
        // Each getNextStartedActivity call takes the next started Intent off the queue, so the
        // last non-null one is kept; the loop ends only on an Intent carrying DOMAIN_OBJECT, or
        // after 200 rounds.
        for (int i = 0; i < 200 && (reopened == null || !reopened.hasExtra("DOMAIN_OBJECT")); i++) {
            settle();
            Intent started = shadowOf(screen).getNextStartedActivity();
            reopened = started != null ? started : reopened;
        }
        // The reopened Intent carries the server's copy, including the id it assigned.
        String id = JsonParser.parseString(reopened.getStringExtra("DOMAIN_OBJECT")).getAsJsonObject().get("id").getAsString();
        // The record is read back from the server by id to check what was actually stored.
        JsonObject back = stored("/servicequote/retrieve", id).get(0).getAsJsonObject();
        assertEquals("Draft", back.get("entityStatus").getAsString());
        // A new quote saved without a code is numbered with its id, so entityCode equals id.
        assertEquals("the saved quote is numbered", id, back.get("entityCode").getAsString());
        ServiceQuote_template_so_activity saved = Robolectric.buildActivity(ServiceQuote_template_so_activity.class, reopened).setup().get();
        settle();
        // The reopened screen shows that number in its record id field.
        assertEquals("its number on its screen", id, saved.tv_template_record_id.getText().toString());
    }

    @Test
    public void quoteTappedInTheInboxOpensWithTheServersRecord() throws Exception {
        signIn("svc1");
        // openSavedQuote seeds SQ-40003 with status Open and opens it from its inbox row.
        ServiceQuote_template_so_activity quote = openSavedQuote("{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-40003\",\"entityStatus\":\"Open\"}");
        // The server's id for the code, found by search, is what the screen's JSON must hold.
        String id = search("ServiceQuote", "entityCode", "SQ-40003").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject shown = JsonParser.parseString(quote.domObjJSonString).getAsJsonObject();
        assertEquals(id, shown.get("id").getAsString());
        // The parsed quote the screen works on is kept in its serviceOrder field.
        assertEquals("SQ-40003", quote.serviceOrder.getEntityCode());
        // isShown requires the field and all its parents to be visible, not just set.
        assertTrue(quote.tv_template_record_id.isShown());
        assertEquals("its number on its screen", "SQ-40003", quote.tv_template_record_id.getText().toString());
    }

    /** Back on a quote while the device has no network leaves the quote screen. */
    @Test
    public void backOnAQuoteWhileOfflineLeavesTheQuote() throws Exception {
        signIn("svc1");
        ServiceQuote_template_so_activity quote = openSavedQuote("{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-40004\",\"entityStatus\":\"Open\"}");
        // offline runs the block with the network off and returns its result; here the block's
        // answer is whether back finished the screen.
        assertTrue("the quote screen closes", offline(quote, () -> {
            quote.onBackPressed();
            return quote.isFinishing();
        }));
    }

    /** A quote opened online and saved once the device is offline: it is kept on the device and its menu offers Offline completed. */
    @Test
    public void quoteOpenedOnlineAndSavedOfflineIsKeptOnTheDevice() throws Exception {
        AppCompatActivity home = signIn("svc1");
        // withFeature turns USE_COUCHDB on for the block and returns the block's value.
        withFeature("USE_COUCHDB", () -> {
            // A local Couchbase store under a name of this test's own receives the offline save.
            com.selvimex.couchbase.CouchbaseHandler store = database(home, "offline_sq_40005");
            // The SB_SERVICE_QUOTE view must exist before a quote can be stored and looked up
            // under that block.
            store.createCouchDBSBView("SB_SERVICE_QUOTE");
            ServiceQuote_template_so_activity quote = openSavedQuote("{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-40005\",\"entityStatus\":\"Draft\"}");
            // Save is checked while online, before the network is dropped for the save.
            assertTrue(SignInTest.shownMenu(quote, R.id.mode_save).findItem(R.id.mode_save).isVisible()); // the menu as shown online
            return offline(quote, () -> {
                shadowOf(quote).clickMenuItem(R.id.mode_save); // the network drops while the menu is open
                settle();
                // The offline copy is stored under the quote's entityCode as its document id.
                assertTrue(store.getDocumentIfExist("SQ-40005", "SB_SERVICE_QUOTE") != null);
                assertTrue(SignInTest.shownMenu(quote, R.id.menu_offline_completed).findItem(R.id.menu_offline_completed).isVisible());
                // The block's checks are asserts; null is only the required return value.
                return null;
            });
        });
    }

    @Test
    public void serviceAddedFromAddServiceIsSavedWithTheQuote() throws Exception {
        signIn("svc1");
        ServiceQuote_template_so_activity screen = openSavedQuote("{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-35001\",\"entityStatus\":\"Draft\"}");
        JsonObject quote = JsonParser.parseString(screen.domObjJSonString).getAsJsonObject();
        // The add icon beside Add Service must be visible and read +.
        assertTrue(screen.textRoundActionIcon2.isShown());
        assertEquals("the add icon beside Add Service", "+", screen.textRoundActionIcon2.getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(screen.textRoundActionIcon2, "quote");
        touch(screen.textRoundActionIcon2);
        Intent editing = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceQuoteEditActivity.class.getName(), editing.getComponent().getClassName());
        ServiceQuoteEditActivity editor = Robolectric.buildActivity(ServiceQuoteEditActivity.class, editing).setup().get();
        View section = null;
        // Polls until the editor's page whose SECTION_INDEX argument matches the selected section
        // has a view; pages without the argument read -1 and are skipped.
        for (int i = 0; i < 200 && section == null; i++) {
            settle();
            for (androidx.fragment.app.Fragment page : editor.getSupportFragmentManager().getFragments())
                if (page.getArguments() != null && page.getView() != null
                        && page.getArguments().getInt("SECTION_INDEX", -1) == editor.getCurrentSelctedSection())
                    section = page.getView();
        }
        // the editor opens at the service section: type, problem description, model, serial
        com.selvimex.channelconnect.activity.SignInTest.type(editTexts(section).get(1), "Noisy compressor");
        settle();
        assertTrue(section.findViewById(R.id.addSectionIcon).isShown());
        // The leading space and plus are part of the label's text.
        assertEquals(" + Services", ((android.widget.TextView) section.findViewById(R.id.addSectionIcon)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(section, "quote-editor");
        com.selvimex.channelconnect.activity.SignInTest.touch(section.findViewById(R.id.addSectionIcon)); // the section's '+' adds a second service
        settle();
        // After the + tap the editor's quote holds two entries in serviceRequests: the edited one
        // and the added one.
        assertEquals(2, JsonParser.parseString(editor.domObjJSonString).getAsJsonObject().getAsJsonArray("serviceRequests").size());
        editor.onBackPressed();
        // Returning the editor's result puts both requests into the quote screen before save.
        shadowOf(screen).receiveResult(editing, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        settle();
        // The quote keeps its own number after the edit; the edit does not renumber it.
        assertEquals("its number on its screen", "SQ-35001", screen.tv_template_record_id.getText().toString());
        press(screen, R.id.mode_save);
        JsonArray requests = null;
        // Gson's getAsJsonArray returns null when the member is absent, so the loop rereads the
        // stored quote until serviceRequests appears, at most 200 times.
        for (int i = 0; i < 200 && requests == null; i++) {
            settle();
            JsonObject back = stored("/servicequote/retrieve", quote.get("id").getAsString()).get(0).getAsJsonObject();
            requests = back.getAsJsonArray("serviceRequests");
        }
        // The first stored request keeps the description typed in the editor.
        assertEquals("Noisy compressor", requests.get(0).getAsJsonObject().get("complaintDescription").getAsString());
    }

    /** The customer's signature taken on a quote that has a photo attached: the signature is added and the photo kept. */
    @Test
    public void signatureTakenOnAQuoteKeepsItsAttachedPhoto() throws Exception {
        signIn("svc1");
        // The seeded quote has a customer requester and one image attachment, the photo that must
        // survive signing.
        ServiceQuote_template_so_activity screen = openSavedQuote("{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-35002\",\"entityStatus\":\"Draft\","
                + "\"requester\":{\"code\":\"C-35002\",\"typeCode\":\"customer\"},"
                + "\"attachments\":[{\"name\":\"unit.jpg\",\"url\":\"g-35002-unit.jpg\",\"type\":\"Image\"}]}");
        // signThroughMenu signs through the screen's mode_signature menu entry.
        com.selvimex.androidutils.ToolkitJobsTest.signThroughMenu(screen, R.id.mode_signature);
        JsonArray attachments = new JsonArray();
        // The screen's JSON is reread until its attachments mention CustomerSignature, since the
        // upload completes asynchronously.
        for (int i = 0; i < 200 && !attachments.toString().contains("CustomerSignature"); i++) {
            settle();
            attachments = JsonParser.parseString(screen.domObjJSonString).getAsJsonObject().getAsJsonArray("attachments");
        }
        // The signature is placed first and the photo moves to index 1, giving two attachments in
        // all.
        assertEquals("CustomerSignature", attachments.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(2, attachments.size());
        assertEquals("g-35002-unit.jpg", attachments.get(1).getAsJsonObject().get("url").getAsString());
    }

    /** A signature taken through the menu's "Signature sq" entry is uploaded and added to the quote. */
    @Test
    public void signatureTakenThroughTheSignatureSqEntryIsAddedToTheQuote() throws Exception {
        signIn("svc1");
        // The quote starts with an empty attachments array, so the poll below waits for the first
        // entry to be added.
        ServiceQuote_template_so_activity screen = openSavedQuote("{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-35003\",\"entityStatus\":\"Draft\",\"attachments\":[]}");
        // The same signing flow, entered through the menu_signature_sq entry instead.
        com.selvimex.androidutils.ToolkitJobsTest.signThroughMenu(screen, R.id.menu_signature_sq);
        JsonArray attachments = new JsonArray();
        for (int i = 0; i < 200 && attachments.size() == 0; i++) {
            settle();
            attachments = JsonParser.parseString(screen.domObjJSonString).getAsJsonObject().getAsJsonArray("attachments");
        }
        assertEquals("the signature is added", 1, attachments.size());
        assertEquals("CustomerSignature", attachments.get(0).getAsJsonObject().get("type").getAsString());
    }

    /**
     * Collects EditTexts depth first, a parent before its children, so list order follows layout
     * order; a view that is not a ViewGroup ends the loop at once.
     */
    private static List<EditText> editTexts(View view) {
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText)
            found.add((EditText) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found.addAll(editTexts(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /** The quote screen that the quote inbox's row of the quote saved as given opens. */
    private static ServiceQuote_template_so_activity openSavedQuote(String body) throws Exception {
        // The body is parsed to read its entityCode and status for the inbox wait and the check
        // below.
        JsonObject saved = JsonParser.parseString(body).getAsJsonObject();
        ServiceManager.getInstance().getNetworkResponse("/servicequote/save", "POST", null, body);
        // The inbox waits for the seeded code to be listed, then the row is tapped to start the
        // quote screen.
        Intent opened = inboxStarts(ServiceQuote_template_so_activity.class, saved.get("entityCode").getAsString(), inbox -> {
            MZDataController.getInstance().setServiceOrderDomain(null); // no quote domain left by an earlier screen
            // rowOf yields the action that taps the row of that code.
            rowOf(saved.get("entityCode").getAsString()).accept(inbox);
        }, ServiceQuoteJobsTest::quoteInbox);
        // The quote screen is told the quote's status through the STATUS_CODE extra, which must
        // match the seeded one.
        assertEquals(saved.get("entityStatus").getAsString(), opened.getStringExtra("STATUS_CODE"));
        ServiceQuote_template_so_activity screen = Robolectric.buildActivity(ServiceQuote_template_so_activity.class, opened).setup().get();
        // Settling lets the screen load the quote before callers read its fields.
        settle();
        return screen;
    }

    @Test
    public void createServiceOrderOfAnApprovedQuoteMakesTheOrderAndReopensTheQuote() throws Exception {
        signIn("svc1"); // a service user who may generate orders (GenerateSO)
        // An Approved quote with a provider and one request, with model and serial, is what the
        // order is made from.
        ServiceQuote_template_so_activity screen = openSavedQuote("{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-41201\","
                + "\"entityStatus\":\"Approved\",\"provider\":{\"code\":\"D-301\"},\"serviceRequests\":[{\"requestCode\":\"SR-41201\",\"product\":[{\"model\":\"M-41201\",\"serialNumber\":\"SN-41201\"}]}]}");
        // The Create Service Order entry generates the order and reopens the quote.
        press(screen, R.id.menu_create_so);
        Intent reopened = nextStarted(screen);
        // The reopened quote is flagged IS_SO_CREATED.
        assertTrue(reopened.getBooleanExtra("IS_SO_CREATED", false));
        String quoteId = JsonParser.parseString(screen.domObjJSonString).getAsJsonObject().get("id").getAsString();
        // Exactly one ServiceOrder on the server points back to this quote through sourceEntityId.
        assertEquals(1, search("ServiceOrder", "sourceEntityId", quoteId).size());
    }

    /**
     * The %s takes the quote code; amounts are strings with comma grouping. Parts 1,000.00 and
     * 40.50, labor 150.00, other 25.00, and a request discount of 10.00 and tax of 35.00; the
     * quote total is 1,240.5.
     */
    private static final String PRICED_QUOTE = "{\"entityType\":\"ServiceQuote\",\"entityCode\":\"%s\",\"entityStatus\":\"Draft\","
            + "\"totalAmount\":{\"totalAmount\":\"1,240.5\"},\"serviceRequests\":[{\"requestCode\":\"SR-39306\",\"product\":[{\"model\":\"M-39306\",\"serialNumber\":\"SN-39306\"}],"
            + "\"parts\":[{\"partAmount\":{\"adjustedTotalAmount\":\"1,000.00\"}},{\"partAmount\":{\"adjustedTotalAmount\":\"40.50\"}}],"
            + "\"labors\":[{\"laborAmount\":{\"adjustedTotalAmount\":\"150.00\"}}],"
            + "\"otherCharges\":[{\"chargeAmount\":{\"adjustedTotalAmount\":\"25.00\"}}],"
            + "\"totalAmount\":{\"discountAmount\":\"10.00\",\"taxAmount\":\"35.00\"}}]}";

    @Test
    public void totalAmountCardSumsEachRequestsPartsAndLaborAndShowsTheQuoteTotal() throws Exception {
        signIn("svc1");
        ServiceQuote_template_so_activity screen = openSavedQuote(String.format(PRICED_QUOTE, "SQ-39306"));
        touch(screen.findViewById(R.id.totalAmountCard));
        // The tap opens the total amount sheet as the latest dialog.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The sheet lists one child per service request; this quote has one.
        ViewGroup requests = sheet.findViewById(com.selvimex.androidutils.R.id.sr_total_list_layout);
        assertEquals(1, requests.getChildCount());
        View request = requests.getChildAt(0);
        assertEquals("Service Request SR-39306", text(request, com.selvimex.androidutils.R.id.srTitleTxt));
        // 1,000.00 + 40.50 = 1040.50: the grouping comma is gone and two decimals kept.
        assertEquals("$1040.50", text(request, com.selvimex.androidutils.R.id.partsTotalTxt));
        assertEquals("$150.00", text(request, com.selvimex.androidutils.R.id.laborTotalTxt));
        assertEquals("$25.00", text(request, com.selvimex.androidutils.R.id.otherTotalTxt));
        // The request total is parts plus labor, 1040.50 + 150.00 = 1190.50; the 25.00 other
        // charge is shown apart.
        assertEquals("$1190.50", text(request, com.selvimex.androidutils.R.id.srTotalTxt));
        // The quote total 1,240.5 from the quote's totalAmount is shown with two decimals and no
        // comma.
        assertEquals("$1240.50", text(sheet.getWindow().getDecorView(), com.selvimex.androidutils.R.id.totalCostValue));
    }

    /** A request priced by its parts only, with no labor or other charges: the total amount sheet shows it with zero for those. */
    @Test
    public void totalAmountCardShowsARequestWithoutLaborOrOtherCharges() throws Exception {
        signIn("svc1");
        ServiceQuote_template_so_activity screen = openSavedQuote("{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-39308\",\"entityStatus\":\"Draft\","
                + "\"serviceRequests\":[{\"requestCode\":\"SR-39308\",\"product\":[{\"model\":\"M-39308\",\"serialNumber\":\"SN-39308\"}],"
                + "\"parts\":[{\"partAmount\":{\"adjustedTotalAmount\":\"40.50\"}}]}]}");
        touch(screen.findViewById(R.id.totalAmountCard));
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ViewGroup requests = sheet.findViewById(com.selvimex.androidutils.R.id.sr_total_list_layout);
        assertEquals(1, requests.getChildCount());
        View request = requests.getChildAt(0);
        assertEquals("$40.50", text(request, com.selvimex.androidutils.R.id.partsTotalTxt));
        // A request with no labors or otherCharges arrays shows $0.00 for each.
        assertEquals("$0.00", text(request, com.selvimex.androidutils.R.id.laborTotalTxt));
        assertEquals("$0.00", text(request, com.selvimex.androidutils.R.id.otherTotalTxt));
        // With parts only, the request total equals the parts total.
        assertEquals("$40.50", text(request, com.selvimex.androidutils.R.id.srTotalTxt));
    }

    /**
     * Reads the text of the TextView with the given id under the given view.
     */
    private static String text(View in, int id) {
        return ((android.widget.TextView) in.findViewById(id)).getText().toString();
    }

    @Test
    public void printOnTheTotalAmountSheetOpensThePdfTheServerMadeOfTheQuote() throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots();
        signIn("svc1");
        ServiceQuote_template_so_activity screen = openSavedQuote(String.format(PRICED_QUOTE, "SQ-39307"));
        touch(screen.findViewById(R.id.totalAmountCard));
        // Print is on the total amount sheet, reached by the card tap above.
        touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.selvimex.androidutils.R.id.printIconText));
        // openedPdf yields the content of the document the screen opened, as a string.
        String pdf = openedPdf(screen);
        // A PDF file begins with the %PDF header; the quote's code must appear in what the server
        // made.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("SQ-39307"));
    }

    /** Quotes' new button, the Code typed in the new quote's details and Save: the quote is stored and shown under that number, with its status. */
    @Test
    public void codeTypedInANewQuoteIsItsNumberInItsScreenAndInbox() throws Exception {
        signIn("svc1");
        // The floating button of the quote inbox opens a new quote, with no saved row to wait for.
        Intent opened = inboxStarts(ServiceQuote_template_so_activity.class, null, inbox -> touch(inbox.fab), ServiceQuoteJobsTest::quoteInbox);
        ServiceQuote_template_so_activity screen = Robolectric.buildActivity(ServiceQuote_template_so_activity.class, opened).setup().get();
        settle();
        // Robolectric records the editor start; the test builds the editor from that Intent.
        Intent editing = shadowOf(screen).getNextStartedActivity(); // the new quote opens its details
        ServiceQuoteEditActivity editor = Robolectric.buildActivity(ServiceQuoteEditActivity.class, editing).setup().get();
        // shownFields waits until at least two visible fields are laid out.
        List<EditText> fields = shownFields(editor);
        com.selvimex.channelconnect.activity.SignInTest.look(editor.getWindow().getDecorView(), "quote-new-details");
        // The second visible field holds the new quote's status, Draft.
        assertEquals("its status", "Draft", fields.get(1).getText().toString());
        // The first visible field is the Code, which becomes the quote's number.
        com.selvimex.channelconnect.activity.SignInTest.type(fields.get(0), "SQ-R7-7");
        editor.onBackPressed();
        shadowOf(screen).receiveResult(editing, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        settle();
        press(screen, R.id.mode_save);
        // Same wait as in the new-button test: the last started Intent carrying DOMAIN_OBJECT is
        // the reopened quote.
        Intent reopened = null;
        for (int i = 0; i < 200 && (reopened == null || !reopened.hasExtra("DOMAIN_OBJECT")); i++) {
            settle();
            Intent started = shadowOf(screen).getNextStartedActivity();
            reopened = started != null ? started : reopened;
        }
        // Searching the server by the typed code finds the stored quote.
        JsonObject back = search("ServiceQuote", "entityCode", "SQ-R7-7").get(0).getAsJsonObject();
        assertEquals("Draft", back.get("entityStatus").getAsString());
        ServiceQuote_template_so_activity saved = Robolectric.buildActivity(ServiceQuote_template_so_activity.class, reopened).setup().get();
        settle();
        assertEquals("its number on its screen", "SQ-R7-7", saved.tv_template_record_id.getText().toString());
        // openGroup opens the saved quote's first section group and returns the editor Intent it
        // started.
        Intent details = com.selvimex.partsorder.activity.PartsOrderJobsTest.openGroup(saved, 0);
        List<EditText> shown = shownFields(Robolectric.buildActivity(ServiceQuoteEditActivity.class, details).setup().get());
        // The reopened details show the typed code and the status in the same field order.
        assertEquals("SQ-R7-7", shown.get(0).getText().toString());
        assertEquals("Draft", shown.get(1).getText().toString());
        // inboxListing reopens the quote inbox through quoteInbox and waits until SQ-R7-7 is
        // listed.
        MZInboxFragment inbox = inboxListing("SQ-R7-7", ServiceQuoteJobsTest::quoteInbox);
        List<String> row = SignInTest.texts(SignInTest.shownRow(inbox.mzInboxListView.getInboxListView(), listedCodes(inbox).indexOf("SQ-R7-7")), new ArrayList<>());
        assertTrue(row.toString(), row.contains("SQ-R7-7"));
    }

    /** The fields that the editor shows, once its section is laid out. */
    private static List<EditText> shownFields(ServiceQuoteEditActivity editor) throws Exception {
        // Rereads the editor's fields up to 200 times until at least two are visible; after that
        // it returns what it found, possibly fewer.
        List<EditText> fields = new ArrayList<>();
        for (int i = 0; i < 200 && fields.size() < 2; i++) {
            settle();
            fields = editTexts(editor.getWindow().getDecorView());
            // Hidden fields are dropped so indexes count only the fields a user sees.
            fields.removeIf(field -> !field.isShown());
        }
        return fields;
    }
}
