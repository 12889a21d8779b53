/*
 * Robolectric tests that drive the warranty-claim screens against a StubServer, which is started
 * once for the class and shared by every test. Tests sign in through statically imported helpers.
 * They build each screen with Robolectric and poll settle() until asynchronous work lands, then
 * read the server's record back with stored() or search() to check what a save wrote. Helpers seed
 * the claim metadata into the offline store and replay a pushed new-claim intent. Before a claim
 * screen is built, they clear the MZDataController singleton. AccessControlManager.rolePreferences
 * is static state that one test sets to null before and after its own use.
 */
package com.selvimex.warrantyclaims;

import static com.selvimex.service.StandIn.*;
import static com.selvimex.service.ServiceOrderJobsTest.*;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.warrantyclaims.fragment.WarrantyClaimsInboxFragment;
import com.selvimex.warrantyclaims.fragment.WarrantyOverviewFragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;
import com.selvimex.warrantyclaims.activity.NewWarrantyNavigationActivity;
import com.selvimex.warrantyclaims.activity.WarrantyclaimsGlobalSearchResultsActivity;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;
import com.selvimex.warrantyclaims.activity.WarrantyClaimsEditActivity;
import com.selvimex.warrantyclaims.activity.WarrantyClaimsViewActivity;
import com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity;

import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Warranty claims against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class WarrantyClaimsJobsTest {

    /**
     * Static so that one server serves every test in the class; it is assigned in startServer
     * before any test runs.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started on the server's default port before the first test, so each test in the class
        // talks to the same running server instance.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // JUnit runs this after the last test even when some tests failed, so the server is
        // stopped once per class.
        server.stop();
    }

    /** Signs in and keeps the claim metadata as a finished download leaves it. */
    private static Activity signInWithClaimMeta() throws Exception {
        // dealer1 is the default user for claims whose metadata must already be in the offline
        // store.
        return signInWithClaimMeta("dealer1");
    }

    private static Activity signInWithClaimMeta(String user) throws Exception {
        // signIn is statically imported; withClaimMeta then writes the claim metadata entries
        // under that user's home activity and hands the same activity back.
        return withClaimMeta(signIn(user));
    }

    /**
     * Generic in the activity type, so pushedNewClaim gets its ChannelConnectActivity back without
     * a cast.
     */
    private static <T extends Activity> T withClaimMeta(T home) throws Exception {
        // Every key written below is this storage name plus a suffix, so all metadata parts for
        // SB_WARRANTY share one prefix, such as storage + "_META_JSON".
        String storage = Utils.getInstance().getMetaStorageName(home, "SB_WARRANTY");
        OfflineDataHelper db = new OfflineDataHelper();
        // The meta JSON comes from the statically imported meta("Claim", "dealer"), the same value
        // the view test later passes as its META_JSON extra.
        db.saveOrUpdateEntityToDB(home, storage + "_META_JSON", meta("Claim", "dealer"));
        // Each of the four definition parts is stored as an empty JSON object, so its key exists
        // without holding any definitions.
        for (String part : new String[]{"LOOKUP_DEFN", "MULTI_LOOKUP_DEFN", "GEN_SEARCH_DEFN", "CATALOG_DEFN"})
            db.saveOrUpdateEntityToDB(home, storage + "_" + part, "{}");
        // The component style gives title and value each a text colour and a font size of 14.
        db.saveOrUpdateEntityToDB(home, storage + "_COMP_STYLE", "{\"title\":{\"textColor\":\"#1B5E20\",\"fontSize\":\"14\"},\"value\":{\"textColor\":\"#333333\",\"fontSize\":\"14\"}}");
        return home;
    }

    /** The new-claim navigation that dealer1's home starts for a tapped push of a new claim (a type, no id). */
    private static NewWarrantyNavigationActivity pushedNewClaim() throws Exception {
        // home() is statically imported; the claim metadata is saved before the push is replayed.
        ChannelConnectActivity home = withClaimMeta(home("dealer1"));
        // getNextStartedActivity removes the intent it returns, so this empty loop drains every
        // start queued so far; the next call then sees only the start the push causes.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        // Activity.onNewIntent is protected, so it is called through reflection. The push JSON
        // names only the entity type "claim" and carries no id.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent().putExtra("JSON_PUSH_EXTRA", "{\"entityType\":\"claim\"}")));
        Intent started = shadowOf(home).getNextStartedActivity();
        // The target is checked by resolving the intent through the package manager, not by
        // reading an explicit component.
        assertEquals(NewWarrantyNavigationActivity.class.getName(), home.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // setup() takes the activity through create, start and resume; settle() then lets its
        // pending work finish before the navigation is returned.
        NewWarrantyNavigationActivity nav = Robolectric.buildActivity(NewWarrantyNavigationActivity.class, started).setup().get();
        settle();
        return nav;
    }

    /** The claim screen of the intent, saved once. */
    private static WarrantyClaims_template_activity saved(Intent opened) throws Exception {
        // The MZDataController singleton lives beyond a single test, so its claim domain and JSON
        // string are cleared before the screen is built.
        MZDataController.getInstance().setServiceOrderDomain(null);
        MZDataController.getInstance().setDomObjJSonString(null);
        WarrantyClaims_template_activity claim = Robolectric.buildActivity(WarrantyClaims_template_activity.class, opened).setup().get();
        settle();
        // press() taps the save action in the claim screen's menu.
        press(claim, R.id.mode_save);
        // Polls up to 200 settle rounds until MODE becomes 4. If it never does, the screen is
        // still returned after the last round, and the caller's assertions decide the outcome.
        for (int i = 0; i < 200 && claim.MODE != 4; i++)
            settle();
        return claim;
    }

    @Test
    public void newClaimPushedOpensTheClaimTemplateAndIsSaved() throws Exception {
        NewWarrantyNavigationActivity nav = pushedNewClaim();
        // The navigation screen's own next start is the claim template it opened for the pushed
        // type.
        Intent opened = shadowOf(nav).getNextStartedActivity();
        assertEquals(WarrantyClaims_template_activity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("IS_NEW", false));
        // The domain object's entityType is "Claim", capitalised, although the push named "claim".
        assertEquals("Claim", JsonParser.parseString(opened.getStringExtra("DOMAIN_OBJECT")).getAsJsonObject().get("entityType").getAsString());
        assertTrue("the navigation screen closes", nav.isFinishing());
        WarrantyClaims_template_activity claim = saved(opened);
        SignInTest.look(claim.tv_template_record_id, "claim");
        JsonObject shown = JsonParser.parseString(claim.domObjJSonString).getAsJsonObject();
        // stored() is statically imported; it fetches the record for the shown id from
        // /claim/retrieve as a JSON array, whose first element is checked.
        JsonArray back = stored("/claim/retrieve", shown.get("id").getAsString());
        assertEquals("Draft", back.get(0).getAsJsonObject().get("entityStatus").getAsString());
        assertEquals("Claim", back.get(0).getAsJsonObject().get("entityType").getAsString());
        // The record's entityCode equals its id, so the number given on save is the one the screen
        // shows.
        assertEquals("the saved claim is numbered", shown.get("id").getAsString(), back.get(0).getAsJsonObject().get("entityCode").getAsString());
        assertTrue(claim.tv_template_record_id.isShown());
        assertEquals("its number on its screen", shown.get("id").getAsString(), claim.tv_template_record_id.getText().toString());
    }

    /** A new claim opened from a pushed new claim and saved once. */
    private static WarrantyClaims_template_activity savedClaim() throws Exception {
        // Chains pushedNewClaim and saved: the template intent the navigation started is opened
        // and saved once.
        return saved(shadowOf(pushedNewClaim()).getNextStartedActivity());
    }

    /** The claim's first section touched in its side menu; the section screen it starts (the one a new claim opened by itself is gone by then). */
    private static Intent openSection(WarrantyClaims_template_activity claim) throws Exception {
        // Drains earlier starts so that openGroup's returned intent is the section start, not one
        // left over from opening the claim.
        while (shadowOf(claim).getNextStartedActivity() != null) { }
        // The helper from the parts-order tests touches the group at index 0 of the side menu and
        // returns the start it caused.
        return com.selvimex.partsorder.activity.PartsOrderJobsTest.openGroup(claim, 0);
    }

    @Test
    public void editedSectionIsSavedOnTheSameClaim() throws Exception {
        WarrantyClaims_template_activity claim = savedClaim();
        // The id is taken before the edit, so the later fetch reads the same record the screen
        // saved first.
        String id = JsonParser.parseString(claim.domObjJSonString).getAsJsonObject().get("id").getAsString();
        Intent section = openSection(claim);
        assertEquals(WarrantyClaimsEditActivity.class.getName(), section.getComponent().getClassName());
        WarrantyClaimsEditActivity edit = Robolectric.buildActivity(WarrantyClaimsEditActivity.class, section).setup().get();
        settle();
        SignInTest.type(codeField(edit), "WC-9");
        SignInTest.look(codeField(edit), "claim-section");
        press(edit, R.id.mode_save);
        JsonObject back = null;
        // Each round settles and then fetches the record again, for up to 200 rounds, stopping
        // once the fetched record has an entityCode.
        for (int i = 0; i < 200 && (back == null || !back.has("entityCode")); i++) {
            settle();
            back = stored("/claim/retrieve", id).get(0).getAsJsonObject();
        }
        assertEquals("WC-9", back.get("entityCode").getAsString());
        // Exactly one claim with code WC-9 means the section save updated the existing record
        // rather than adding a second claim with that code.
        assertEquals(1, search("Claim", "entityCode", "WC-9").size());
    }

    /** The claim section's Code field, as its shown page shows it. */
    private static android.widget.EditText codeField(Activity edit) {
        // views() collects every EditText under the decor view; hidden ones are skipped, so the
        // first field shown on the current page is taken.
        for (android.widget.EditText field : SignInTest.views(edit.getWindow().getDecorView(), android.widget.EditText.class))
            if (field.isShown())
                return field;
        // Reached only when no EditText is shown.
        throw new AssertionError("the section shows its Code field");
    }

    @Test
    public void sectionClosedWithBackBringsItsEditsToTheClaimScreen() throws Exception {
        WarrantyClaims_template_activity claim = savedClaim();
        Intent section = openSection(claim);
        WarrantyClaimsEditActivity edit = Robolectric.buildActivity(WarrantyClaimsEditActivity.class, section).setup().get();
        settle();
        SignInTest.type(codeField(edit), "WC-40006");
        edit.onBackPressed(); // the device's back key
        // Robolectric does not pass the edit screen's result back to the claim screen on its own,
        // so the result intent the edit screen set is handed over with RESULT_OK.
        shadowOf(claim).receiveResult(section, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        settle();
        assertEquals("WC-40006", claim.serviceOrder.getEntityCode());
        assertEquals("WC-40006", claim.tv_template_record_id.getText().toString());
        // MODE is 4 again after the result arrives, the same value saved() waits for.
        assertEquals(4, claim.MODE);
    }

    @Test
    public void searchKeywordsAreKeptWithFavouritesFirst() throws Exception {
        signIn("svc1");
        // the keyword searched from the inbox is kept in the store that the results' star marks; one starred comes first
        WarrantyclaimsDatabaseHelper store = searchedFromTheInbox("WC-21302").getWarrantyDbHelper();
        // The keyword is saved with 0 and only then starred with setFavourite(..., 1), so the star
        // comes from the update, not the insert.
        store.saveKeyWord("SN-200", 0);
        store.setFavourite("SN-200", 1);
        assertTrue(store.isExist("WC-21302"));
        assertEquals(1, store.isFavourite("SN-200"));
        Cursor history = store.getEntireHistory();
        history.moveToFirst();
        // Two rows: the searched WC-21302 and SN-200. The starred SN-200 is the first row,
        // although it was saved after WC-21302.
        assertEquals(2, history.getCount());
        assertEquals("SN-200", history.getString(history.getColumnIndex("keyword")));
    }

    @Test
    public void claimTotalAddsTheRequestTotalsWrittenWithThousandsSeparators() throws Exception {
        Activity home = signInWithClaimMeta();
        MZDataController.getInstance().setServiceOrderDomain(null);
        MZDataController.getInstance().setDomObjJSonString(null);
        // Three requests: "1,200.50" with a thousands comma, " 99.50 " padded with spaces, and an
        // empty totalAmount object. 1200.50 + 99.50 + nothing for the empty one gives the 1300.00
        // checked below.
        String claim = "{\"entityType\":\"Claim\",\"entityCode\":\"WC-5\",\"entityStatus\":\"Open\",\"serviceRequests\":["
                + "{\"totalAmount\":{\"totalAmount\":\"1,200.50\"}},{\"totalAmount\":{\"totalAmount\":\" 99.50 \"}},{\"totalAmount\":{}}]}";
        // The view screen receives everything through extras: the claim, its meta, the template
        // loaded from the warranty_domain.json asset, the block name and the status.
        Intent intent = new Intent(home, WarrantyClaimsViewActivity.class)
                .putExtra("DOMAIN_OBJECT", claim)
                .putExtra("META_JSON", meta("Claim", "dealer"))
                .putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(home, "warranty_domain.json"))
                .putExtra("SB_NAME", "SB_WARRANTY")
                .putExtra("STATUS_CODE", "Open");
        WarrantyClaimsViewActivity view = Robolectric.buildActivity(WarrantyClaimsViewActivity.class, intent).setup().get();
        settle();
        // Only the end of the text is checked, so anything placed before the number does not
        // affect the test.
        assertTrue(view.totalAmountValueText.getText().toString().endsWith("1300.00"));
    }

    /** With the tenant's overview on, the home's Warranty tile opens the warranty overview, whose Inbox lists the claims. */
    @Test
    public void inboxOfTheOverviewListsTheClaims() throws Exception {
        signIn("svc1");
        // The claim is saved on the server before the overview opens, so the inbox has a row to
        // list.
        filed("WC-13001");
        // tileOverviewTapped opens the warranty overview from the home tile and touches its Inbox
        // item; shownListing waits until the listing shows the code.
        MZInboxFragment inbox = shownListing(tileOverviewTapped("svc1", "SB_WARRANTY", WarrantyOverviewFragment.class, "Inbox"), "WC-13001");
        assertTrue(inbox instanceof WarrantyClaimsInboxFragment);
        SignInTest.look(inbox.getView(), "claim-inbox");
        assertTrue(listedCodes(inbox).contains("WC-13001"));
    }

    /** Back from the overview's Inbox (shown without tabs), the overview's New opens a new claim. */
    @Test
    public void newOfTheOverviewAfterItsInboxOpensANewClaim() throws Exception {
        signIn("svc1");
        filed("WC-13002");
        // The same path as the previous test, but this one keeps the home activity so it can go
        // back to the overview.
        ChannelConnectActivity home = tileOverviewTapped("svc1", "SB_WARRANTY", WarrantyOverviewFragment.class, "Inbox");
        shownListing(home, "WC-13002");
        home.onBackPressed(); // the device's back key
        Thread.sleep(2000); // a user's look at the overview: its menu drops a tap within 2 s of the last one
        View newItem = overviewItem(home, WarrantyOverviewFragment.class, null, "New");
        SignInTest.look(newItem, "claim-overview-back");
        // Drains earlier starts so that only a start caused by New is picked up below.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        touch(newItem);
        Intent opened = null;
        // Up to 200 rounds, each running started services and settling, until the home starts an
        // activity.
        for (int i = 0; i < 200 && opened == null; i++) {
            com.selvimex.service.ServiceOrderJobsTest.runStartedServicesTogether(); // the claim metadata download, if not kept
            settle();
            opened = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(WarrantyClaims_template_activity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("IS_NEW", false));
    }

    /** Offline, with no claim metadata kept, the overview's New says the screen is not available offline and opens no claim. */
    @Test
    public void newOfTheOverviewTappedOfflineWithoutMetadataShowsTheOfflineMessage() throws Exception {
        // withFeature turns FEATURE_OVERVIEW on for the block; the tile is tapped and its
        // client-meta sync run inside it.
        ChannelConnectActivity home = withFeature("FEATURE_OVERVIEW", () -> {
            ChannelConnectActivity shown = home("svc1");
            com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_WARRANTY");
            com.selvimex.service.ServiceOrderJobsTest.runStartedServicesTogether(); // the client meta that the tile syncs first
            // The returned item is discarded; the call only confirms that the tile has opened the
            // overview.
            overviewItem(shown, WarrantyOverviewFragment.class, null, "New"); // the overview the tile opens
            return shown;
        });
        View newItem = overviewItem(home, WarrantyOverviewFragment.class, null, "New");
        SignInTest.look(newItem, "claim-overview");
        while (shadowOf(home).getNextStartedActivity() != null) { }
        // offline() runs the tap with the network unavailable; the ten rounds give any metadata
        // download the chance to run and fail.
        offline(home, () -> {
            touch(newItem);
            for (int i = 0; i < 10; i++) {
                com.selvimex.service.ServiceOrderJobsTest.runStartedServicesTogether(); // the claim metadata download
                settle();
            }
            return null;
        });
        // answeredMessage() reads the message shown; it must be the library's text for metadata
        // that is not available offline.
        assertEquals(home.getString(com.selvimex.androidutils.R.string.msg_no_offline_meta), answeredMessage());
        // Every remaining start is drained and checked. A start with no component passes, and only
        // a start of the claim template fails.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; )
            assertTrue("no claim screen opens", next.getComponent() == null
                    || !WarrantyClaims_template_activity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** An open claim with the code, saved on the stand-in. */
    private static void filed(String code) throws Exception {
        // POSTs the claim JSON to /claim/save through ServiceManager, with null as the third
        // argument; only the code and the Open status are set.
        ServiceManager.getInstance().getNetworkResponse("/claim/save", "POST", null,
                "{\"entityType\":\"Claim\",\"entityCode\":\"" + code + "\",\"entityStatus\":\"Open\"}");
    }

    /** Opens the claims inbox on the home, as the home's warranty block (the chosen one) does. */
    private static void claimInbox(AppCompatActivity home) {
        // chosen() marks SB_WARRANTY, titled Warranty, as the home's chosen block before the specs
        // build the inbox.
        chosen("SB_WARRANTY", "Warranty");
        // The inbox is placed into the activity's content view.
        WarrantyClaimsSpecs.getInstance().initNewSpecs(home, android.R.id.content, null);
    }

    @Test
    public void newClaimButtonOfTheInboxOpensADraftFiledByTheUsersDealer() throws Exception {
        signIn("svc1");
        // inboxStarts opens the inbox through claimInbox, touches its floating action button and
        // returns the intent for the claim template.
        Intent opened = inboxStarts(WarrantyClaims_template_activity.class, null, inbox -> touch(inbox.fab), WarrantyClaimsJobsTest::claimInbox);
        assertTrue(opened.getBooleanExtra("IS_NEW", false));
        JsonObject claim = JsonParser.parseString(opened.getStringExtra("DOMAIN_OBJECT")).getAsJsonObject();
        assertEquals("Draft", claim.get("entityStatus").getAsString());
        // The requester's code and the provider's address come from the signed-in user's dealer;
        // neither is set by the test.
        assertEquals("D-301", claim.getAsJsonObject("requester").get("code").getAsString());
        assertEquals("Salina", claim.getAsJsonObject("provider").getAsJsonObject("address").get("city").getAsString());
    }

    /** The claim search that the inbox's search icon opens, searched for the code (another claim saved beside it). */
    private static WarrantyclaimsGlobalSearchResultsActivity searchedFromTheInbox(String code) throws Exception {
        // Files a neighbour claim first by inserting a 9 after the dash, e.g. WC-21302 becomes
        // WC-921302, then the searched claim itself.
        filed(code.replace("-", "-9"));
        filed(code);
        // The inbox's search icon is touched with the code as the search text, and the intent for
        // the global search results screen is returned.
        Intent opened = inboxStarts(WarrantyclaimsGlobalSearchResultsActivity.class, code, inbox -> touch(inbox.globalSearchIcon),
                WarrantyClaimsJobsTest::claimInbox);
        assertEquals("Claim", opened.getStringExtra("entityName"));
        JsonObject card = JsonParser.parseString(opened.getStringExtra("INBOX_JSON")).getAsJsonObject();
        // The card handed to the results screen shows master_EntityCode as its first header item.
        assertEquals("master_EntityCode", card.getAsJsonArray("cardDisplayFormat").get(0).getAsJsonObject()
                .getAsJsonArray("headerCardItems").get(0).getAsJsonObject().get("displayKey").getAsString());
        WarrantyclaimsGlobalSearchResultsActivity search = Robolectric.buildActivity(WarrantyclaimsGlobalSearchResultsActivity.class, opened).setup().get();
        // searched() runs the search for the code on the results screen and waits on the list with
        // this id.
        searched(search, code, R.id.lictView_Warrantyclaims);
        return search;
    }

    @Test
    public void searchIconOfTheInboxOpensTheClaimSearchWhoseResultOpensTheClaimViewReadOnly() throws Exception {
        signIn("svc1");
        WarrantyclaimsGlobalSearchResultsActivity search = searchedFromTheInbox("WC-21301");
        ListView results = search.findViewById(R.id.lictView_Warrantyclaims);
        // One row only: the neighbour WC-921301 does not match WC-21301.
        assertEquals(1, results.getAdapter().getCount());
        SignInTest.look(results, "claim-search");
        // the row is drawn with the card the inbox handed over
        assertTrue(SignInTest.texts(results.getAdapter().getView(0, null, results), new java.util.ArrayList<>()).contains("WC-21301"));
        tapRow(results, 0);
        // nextStarted() returns the intent the search screen started for the tapped row.
        Intent opened = nextStarted(search);
        assertEquals(WarrantyClaimsViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("WC-21301", JsonParser.parseString(opened.getStringExtra("DOMAIN_OBJECT")).getAsJsonObject().get("entityCode").getAsString());
        WarrantyClaimsViewActivity view = Robolectric.buildActivity(WarrantyClaimsViewActivity.class, opened).setup().get();
        settle();
        SignInTest.look(view.totalAmountValueText, "claim-view");
        // The view screen's MODE is 3, unlike the 4 that a saved claim screen reaches.
        assertEquals(3, view.MODE);
        assertEquals("Claim", view.serviceOrder.getEntityType());
        // A claim filed with no requests has a total that ends in 0.00.
        assertTrue(view.totalAmountValueText.getText().toString().endsWith("0.00"));
    }

    /** A claim search that finds nothing says so; its refine icon then opens no filter screen (there is no result to refine). */
    @Test
    public void refineIconOfAClaimSearchThatFoundNothingOpensNoFilter() throws Exception {
        signIn("svc1");
        filed("WC-21310");
        WarrantyclaimsGlobalSearchResultsActivity search = Robolectric.buildActivity(WarrantyclaimsGlobalSearchResultsActivity.class,
                inboxStarts(WarrantyclaimsGlobalSearchResultsActivity.class, "WC-21310", inbox -> touch(inbox.globalSearchIcon),
                        WarrantyClaimsJobsTest::claimInbox)).setup().get();
        settle();
        // The search field sits in the action bar's custom view, not in the screen's content
        // layout.
        android.widget.EditText field = search.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        SignInTest.type(field, "WC-99999");
        // Fires the keyboard's search action, as pressing search on the keyboard would.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("No results found", answeredMessage());
        // Closes the No-results dialog with its positive button, so the refine icon is reachable
        // afterwards.
        touch(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        View refine = search.findViewById(R.id.txt_refine_search_icon);
        SignInTest.look(refine, "claim-search-nothing-found");
        touch(refine);
        settle();
        // No intent was queued, so the touch opened nothing.
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        assertTrue(refine.isShown());
    }

    @Test
    public void claimTappedInTheInboxOpensWithTheServersRecord() throws Exception {
        signIn("svc1");
        filed("WC-40001");
        Intent opened = inboxStarts(WarrantyClaims_template_activity.class, "WC-40001", rowOf("WC-40001"), WarrantyClaimsJobsTest::claimInbox);
        WarrantyClaims_template_activity claim = Robolectric.buildActivity(WarrantyClaims_template_activity.class, opened).setup().get();
        settle();
        // The server's id for the code is looked up separately; the screen must hold the same id.
        String id = search("Claim", "entityCode", "WC-40001").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals(id, JsonParser.parseString(claim.domObjJSonString).getAsJsonObject().get("id").getAsString());
        assertEquals("WC-40001", claim.serviceOrder.getEntityCode());
        assertEquals("Open", claim.serviceOrder.getEntityStatus());
    }
    @Test
    public void claimStartedFromAProductSerialOpensWithTheServersProductAndIsSavedWithTheSerial() throws Exception {
        signIn("svc1");
        // A bare activity stands in as the product screen that hosts openNewActivity.
        AppCompatActivity product = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as the login screen keeps this user's roles (an earlier user's go at sign-out)
        AccessControlManager.rolePreferences = null;
        // The role set is a copy of the privileges list kept by the CommonUtilities singleton.
        AccessControlManager.getInstance().saveRolePreference(product, "ROLESET",
                new HashSet<>(CommonUtilities.getInstance().accessablePrivilegesList));
        // as product 360's claim tile's add button hands its serial over
        android.os.Bundle tile = new android.os.Bundle();
        tile.putString("SELECTED_SERIAL_NUM", "NL200-7001");
        tile.putString("SELECTED_MODEL_NUM", "NL-200");
        // openNewActivity starts the new-claim navigation for SB_WARRANTY with the serial and
        // model from the bundle.
        new com.selvimex.common.SBNavUtils().openNewActivity(product, "SB_WARRANTY", tile);
        Intent opened = claimOpenedBy(shadowOf(product).getNextStartedActivity());
        AccessControlManager.rolePreferences = null;
        JsonObject item = productOf(opened.getStringExtra("DOMAIN_OBJECT"));
        assertEquals("NL200-7001", item.get("serialNumber").getAsString());
        assertEquals("Northline 200 baler", item.get("productName").getAsString());
        // storedClaim saves the opened claim once and reads it back, so the product is checked
        // both before and after the save.
        JsonObject stored = productOf(storedClaim(opened).toString());
        assertEquals("NL200-7001", stored.get("serialNumber").getAsString());
        assertEquals("Northline 200 baler", stored.get("productName").getAsString());
    }

    /** Customer 360's Claims tile add button (svc1 holds the claim role) opens a new claim for that customer; a save stores it with the customer. */
    @Test
    public void aClaimAddedFromCustomer360IsForThatCustomerAndSavedWithIt() throws Exception {
        signInWithClaimMeta("svc1");
        // as the home's Customer 360 block is the chosen one
        chosen("SB_CUSTOMER360", null);
        com.selvimex.customer360.activity.Customer360ViewActivity customer = Robolectric.buildActivity(com.selvimex.customer360.activity.Customer360ViewActivity.class,
                new Intent().putExtra("CUSTOMER_REF", "C-302").putExtra("CUSTOMER_ID", "302")).setup().get();
        android.widget.GridView tiles = null;
        // Polls up to 200 rounds until the grid exists and its adapter has at least one item.
        for (int i = 0; i < 200 && (tiles == null || tiles.getAdapter() == null || tiles.getAdapter().getCount() == 0); i++) {
            settle();
            tiles = customer.findViewById(com.selvimex.customer360.R.id.countsGridView);
        }
        int claims = 0;
        // Scans adapter positions until the item whose ACL code is SB_WARRANTY, the claims tile.
        while (!"SB_WARRANTY".equals(((com.selvimex.customer360.common.CustomerPanelGridItem) tiles.getAdapter().getItem(claims)).getItemAclCode()))
            claims++;
        // A GridView has children only for visible items, so the child index is the adapter
        // position minus the first visible position; e.g. position 5 with 2 first visible is child
        // 3.
        android.view.View add = tiles.getChildAt(claims - tiles.getFirstVisiblePosition()).findViewById(com.selvimex.customer360.R.id.addCircularButton);
        assertEquals(android.view.View.VISIBLE, add.getVisibility());
        com.selvimex.channelconnect.activity.SignInTest.touch(add);
        // The add button starts the new-claim navigation, which claimOpenedBy follows to the claim
        // screen.
        Intent opened = claimOpenedBy(shadowOf(customer).getNextStartedActivity());
        JsonObject product = productOf(opened.getStringExtra("DOMAIN_OBJECT"));
        assertEquals("C-302", product.get("customerBECode").getAsString());
        assertEquals("Green Farm", product.get("customerBEName").getAsString());
        // The saved record keeps the customer's code in the first request's product.
        assertEquals("C-302", productOf(storedClaim(opened).toString()).get("customerBECode").getAsString());
    }

    /** The claim screen that the new-claim navigation, started with the intent, opens once the claim metadata is downloaded; the navigation closes. */
    private static Intent claimOpenedBy(Intent started) throws Exception {
        // Resolved through the application's package manager, so the check holds even when the
        // intent names no explicit component.
        assertEquals(NewWarrantyNavigationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name);
        NewWarrantyNavigationActivity nav = Robolectric.buildActivity(NewWarrantyNavigationActivity.class, started).setup().get();
        Intent opened = null;
        // Up to 200 rounds, each running started services and settling, until the navigation
        // starts an activity.
        for (int i = 0; i < 200 && opened == null; i++) {
            com.selvimex.service.ServiceOrderJobsTest.runStartedServicesTogether(); // the claim metadata download
            settle();
            opened = shadowOf(nav).getNextStartedActivity();
        }
        assertEquals(WarrantyClaims_template_activity.class.getName(), opened.getComponent().getClassName());
        assertTrue("the navigation screen closes", nav.isFinishing());
        return opened;
    }

    /** The product of the claim's first request. */
    private static JsonObject productOf(String claim) {
        // Takes the first element of serviceRequests, then the first element of its product array.
        return JsonParser.parseString(claim).getAsJsonObject().getAsJsonArray("serviceRequests").get(0).getAsJsonObject()
                .getAsJsonArray("product").get(0).getAsJsonObject();
    }

    /** The claim that the claim screen of the intent, saved once, has stored. */
    private static JsonObject storedClaim(Intent opened) throws Exception {
        // saved() builds and saves the screen once; its id is used to fetch the stored record from
        // /claim/retrieve.
        String id = JsonParser.parseString(saved(opened).domObjJSonString).getAsJsonObject().get("id").getAsString();
        return stored("/claim/retrieve", id).get(0).getAsJsonObject();
    }
}
