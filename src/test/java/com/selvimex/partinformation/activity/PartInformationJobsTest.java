/*
 * Drives the part information screens under Robolectric against a StubServer started once for the
 * class, signed in as dealer1 through StandIn. openPart is the common start: it can add a role to
 * the saved session, fetches the part with GetPartInfoAsyncPost, and builds
 * PartInformationActivity from an intent carrying that part as JSON. openWithRelated and
 * openAsActivityAdmin wrap openPart with FEATURE_SHOW_RELATED_PARTINFO_ITEMS on. Tests tap section
 * rows and build each screen that a tap starts from its intent; they then verify saves by polling
 * the server through answer or found. Static state such as PartInfoConstants.IS_NEW_MODE and
 * AccessControlManager.rolePreferences outlives a test, so tests reset it before use, and
 * forgetRoles resets the roles after each test.
 */
package com.selvimex.partinformation.activity;

import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.type;
import static com.selvimex.service.StandIn.nextStarted;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.partinformation.fragments.PartAttributeFragment;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import android.widget.EditText;
import android.widget.TextView;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.service.StandIn;
import com.selvimex.partinformation.common.PartActionHandler;
import com.google.gson.Gson;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.partscatalog.R;
import com.selvimex.stubserver.StubServer;

import com.selvimex.privileges.cc_privileges.AccessControlManager;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Part information against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PartInformationJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** No test keeps its user's roles for the next. */
    @After
    public void forgetRoles() {
        AccessControlManager.rolePreferences = null;
    }

    /**
     * Starts a task through the given consumer with a listener that records only the completion
     * response and ignores start and progress. It then calls settle up to 200 times until a
     * response is recorded; if none arrives, it returns null. The one-element array is the slot
     * the anonymous listener writes into.
     */
    public static MizeResponse await(java.util.function.Consumer<AsyncTaskListener> start) throws Exception {
        Object[] answer = new Object[1];
        start.accept(new AsyncTaskListener() {
            @Override public void OnTaskStarted() { }
            @Override public void OnTaskInProgress(int progress) { }
            @Override public void OnTaskCompleted(MizeResponse response) { answer[0] = response; }
        });
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
        return (MizeResponse) answer[0];
    }

    /** P-100 as the part search finds it, opened in the part information screen. */
    private static PartInformationActivity openPart() throws Exception {
        return openPart("P-100");
    }

    private static PartInformationActivity openPart(String partCode) throws Exception {
        return openPart(partCode, null);
    }

    /** As openPart, the login's answer carrying the role too (its roles' names are kept as ROLESET: LoginFragment.handleLoginSuccess). */
    private static PartInformationActivity openPart(String partCode, String role) throws Exception {
        LocalizationHelper.getInstance().datasource = null; // a started app opens its own local store, not an earlier app's
        Activity home = StandIn.signIn("dealer1");
        // Only when a role is given: the saved session info becomes a Gson tree, so a roles array
        // can be added when absent and an entry {"name": role} appended before it is read back as
        // UserSessionInfo. The role is spliced into JSON text as given, so it must hold no quote.
        if (role != null) {
            com.google.gson.JsonObject session = new Gson().toJsonTree(com.selvimex.CommonUtilities.getInstance().getUserSessionInfo(home)).getAsJsonObject();
            if (!session.has("roles"))
                session.add("roles", new com.google.gson.JsonArray());
            session.getAsJsonArray("roles").add(com.google.gson.JsonParser.parseString("{\"name\":\"" + role + "\"}"));
            com.selvimex.CommonUtilities.getInstance().saveUserInfo(home, new Gson().fromJson(session, models.UserSessionInfo.class));
            // The cached role preferences are cleared before ROLESET is saved from
            // CommonUtilities' accessablePrivilegesList, the same reset forgetRoles makes after
            // each test.
            AccessControlManager.rolePreferences = null;
            AccessControlManager.getInstance().saveRolePreference((AppCompatActivity) home, "ROLESET",
                    new java.util.HashSet<>(com.selvimex.CommonUtilities.getInstance().accessablePrivilegesList));
        }
        // The part is fetched by code on AsyncTaskManager.THREAD_POOL and awaited. The first item
        // of the answer, turned back into JSON by Gson, is the partObj the screen reads, next to
        // part_code and two boolean flags. A null answer from await would make found.getItems()
        // throw here.
        Bundle code = new Bundle();
        code.putString("code", partCode);
        MizeResponse found = await(l -> new GetPartInfoAsyncPost((AppCompatActivity) home, code, l).executeOnExecutor(AsyncTaskManager.THREAD_POOL));
        Intent intent = new Intent()
                .putExtra("partObj", new Gson().toJson(found.getItems().get(0)))
                .putExtra("part_code", partCode)
                .putExtra("PART_SUBSTITITE_FROM_CTXMENU", false)
                .putExtra("isFromOtherSB", true);
        PartInformationActivity info = Robolectric.buildActivity(PartInformationActivity.class, intent).setup().get();
        com.selvimex.service.ServiceOrderJobsTest.runStartedServicesTogether(); // the part catalogs (PartType, PartKitPriceMethod, SubstituteCodeType, ...) the screen asks for, downloaded
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(info.getWindow().getDecorView(), "partinfo-" + partCode);
        return info;
    }

    @Test
    public void aPartOpensWithItsSectionsAndTheAttributesSectionShowsItsValues() throws Exception {
        // The test expects exactly these five sections in this order, with as many adapter rows.
        // Tapping PRTATTR at its index in that list swaps in a PartAttributeFragment that shows
        // the value 0.4 kg.
        PartInformationActivity info = openPart();
        ListView sections = info.findViewById(R.id.list_partinfo);
        java.util.List<String> keys = sectionKeys();
        assertEquals(keys.size(), sections.getAdapter().getCount());
        assertEquals(java.util.Arrays.asList("PRTKEY", "PRTAVLBLE", "PRTPRICE", "PRTATTR", "PRTSUBST"), keys);
        tapRow(sections, keys.indexOf("PRTATTR"));
        settle();
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof PartAttributeFragment);
        assertEquals("0.4 kg", ((TextView) info.findViewById(R.id.txtValValue)).getText().toString());
    }

    @Test
    public void thePartSectionsTitleTappedStaysOnThePartSection() throws Exception {
        PartInformationActivity info = openPart();
        tapSection(info, "PRTKEY");
        settle();
        // Every view carrying the section-header id is visited, but only those holding a click
        // listener are touched. Afterwards the container must still hold PartInfoFragment.
        for (android.view.View title : views(info.getWindow().getDecorView(), R.id.txt_section_header))
            if (title.hasOnClickListeners())
                touch(title);
        settle();
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof com.selvimex.partinformation.fragments.PartInfoFragment);
    }

    /**
     * Reads the keys from PartActionHandler's singleton list in list order. tapSection and added
     * take a key's index here as its ListView row, which the first test checks by matching counts.
     */
    private static java.util.List<String> sectionKeys() {
        java.util.List<String> keys = new java.util.ArrayList<>();
        for (com.selvimex.partinformation.common.PartInfoDomain section : PartActionHandler.getInstance().getPartInfoList())
            keys.add(section.getKey());
        return keys;
    }

    /** The part opened with the tenant's FEATURE_SHOW_RELATED_PARTINFO_ITEMS on (which lists its comments, attachments and related sections). */
    private static PartInformationActivity openWithRelated(String partCode) throws Exception {
        return StandIn.withFeature("FEATURE_SHOW_RELATED_PARTINFO_ITEMS", () -> openPart(partCode));
    }

    /** The part opened as openWithRelated, its section of the key tapped. */
    private static PartInformationActivity openSection(String partCode, String key) throws Exception {
        return tapSection(openWithRelated(partCode), key);
    }

    /**
     * Taps the row at the key's index in sectionKeys; a key that is not listed gives index -1.
     * Returns the same activity so calls can be chained, as openSection does.
     */
    private static PartInformationActivity tapSection(PartInformationActivity info, String key) {
        tapRow(((ListView) info.findViewById(R.id.list_partinfo)), sectionKeys().indexOf(key));
        return info;
    }

    /** P-100 opened as openWithRelated for a user whose login gave the ActivityAdmin role (to which the sections show their add buttons). */
    private static PartInformationActivity openAsActivityAdmin() throws Exception {
        return StandIn.withFeature("FEATURE_SHOW_RELATED_PARTINFO_ITEMS", () -> openPart("P-100", "ActivityAdmin"));
    }

    /** The new screen that the add button of the section of the key opens, built from its intent; the row of its first section tapped when it opens on its section list. */
    private static <T extends Activity> T added(PartInformationActivity info, String key, Class<T> type, int sections) throws Exception {
        // shownRow gives the rendered row of that section, so the layoutadd button touched is the
        // one inside that row, not the first on the screen.
        touch(com.selvimex.channelconnect.activity.SignInTest.shownRow(info.findViewById(R.id.list_partinfo), sectionKeys().indexOf(key)).findViewById(R.id.layoutadd));
        Intent opened = nextStarted(info);
        // Fails early if the add button started a different screen from the one the caller
        // expects.
        assertEquals(type.getName(), opened.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, opened).setup().get();
        settle();
        // A sections id of 0 means there is no section list to tap, as for the serial screen,
        // which opens straight on its form.
        if (sections != 0)
            tapRow(((ListView) screen.findViewById(sections)), 0);
        settle();
        return screen;
    }

    /** The views of one id on the screen (the section header repeats some ids of the section itself). */
    private static java.util.List<android.view.View> views(android.view.View root, int id) {
        java.util.List<android.view.View> found = new java.util.ArrayList<>();
        if (root.getId() == id)
            found.add(root);
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((android.view.ViewGroup) root).getChildAt(i), id));
        return found;
    }

    /**
     * Every view found must be a TextView, or the cast throws. Several texts come back when a
     * section header repeats an id, which is why callers check with contains rather than equals.
     */
    private static java.util.List<String> shown(Activity screen, int id) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (android.view.View v : views(screen.getWindow().getDecorView(), id))
            texts.add(((TextView) v).getText().toString());
        return texts;
    }

    /**
     * Of the views with that id, returns the first that has an adapter, or null when none has one;
     * every view found must be a ListView.
     */
    private static ListView filledList(Activity screen, int id) {
        for (android.view.View v : views(screen.getWindow().getDecorView(), id))
            if (((ListView) v).getAdapter() != null)
                return (ListView) v;
        return null;
    }

    /**
     * Touches the right arrow that moves a screen to its next section, then settles before the
     * caller reads the new section.
     */
    private static void nextSection(Activity screen) throws InterruptedException {
        touch(screen.findViewById(R.id.txt_reg_section_rightarrow));
        settle();
    }

    @Test
    public void aKitPartsSectionsFollowOneAnotherEachShowingItsOwnData() throws Exception {
        // Kit part P-34101's sections are walked with the right arrow from the first. Each one is
        // checked by a value from its own view: name, available quantity, unit price, attribute,
        // first kit item and first substitute.
        PartInformationActivity info = openPart("P-34101");
        tapRow(((ListView) info.findViewById(R.id.list_partinfo)), 0);
        settle();
        assertTrue(shown(info, R.id.partNameValue).toString(), shown(info, R.id.partNameValue).contains("Service kit"));
        nextSection(info);
        assertTrue(shown(info, R.id.txtavailqtyval).toString(), shown(info, R.id.txtavailqtyval).contains("7"));
        nextSection(info);
        assertTrue(shown(info, R.id.unitpriceValue).toString(), shown(info, R.id.unitpriceValue).contains("40.00"));
        nextSection(info);
        assertTrue(shown(info, R.id.txtValValue).toString(), shown(info, R.id.txtValValue).contains("2 kg"));
        nextSection(info);
        ListView items = filledList(info, R.id.listpartkititems);
        // Rows of the kit items and substitutes lists are built straight from the adapter with
        // getView and a null convertView, so the first row is checked even when it is not laid out
        // on screen.
        android.view.View item = items.getAdapter().getView(0, null, items);
        assertEquals("Oil filter", ((TextView) item.findViewById(R.id.txtnewpartValue)).getText().toString());
        nextSection(info);
        ListView substitutes = filledList(info, R.id.listsubstitute);
        android.view.View substitute = substitutes.getAdapter().getView(0, null, substitutes);
        assertEquals("P-34103", ((TextView) substitute.findViewById(R.id.txtnewpartValue)).getText().toString());
    }

    @Test
    public void aRelatedKitChosenOpensTheKitFetchedByItsId() throws Exception {
        // Tapping the first related kit starts PartRltdPartKitViewActivity. The intent carries the
        // kit's id 9530 in partkitid and the kit itself as JSON in partkitobj, whose part code
        // must be KIT-9530.
        PartInformationActivity info = openWithRelated("P-100");
        ListView kits = related(info, "PRTRLTDKIT");
        tapRow(kits, 0);
        Intent opened = nextStarted(info);
        assertEquals(PartRltdPartKitViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9530", opened.getStringExtra("partkitid"));
        assertEquals("KIT-9530", new Gson().fromJson(opened.getStringExtra("partkitobj"), com.selvimex.domain.part.PartKit.class).getPart().getCode());
    }

    @Test
    public void theStockItemsSectionListsTheStockOfThePart() throws Exception {
        PartInformationActivity info = openWithRelated("P-100");
        tapSection(info, "PRTSTKITM");
        ListView stock = null;
        // The stock list is found through the first child of partseraillistlayout: the first view
        // sharing that child's id is taken as a ListView. The loop repeats until it has rows or
        // 200 rounds pass.
        for (int i = 0; i < 200 && (stock == null || stock.getAdapter() == null || stock.getAdapter().getCount() == 0); i++) {
            settle();
            android.view.ViewGroup list = info.findViewById(R.id.partseraillistlayout);
            stock = list != null && list.getChildCount() > 0 ? (ListView) views(list, list.getChildAt(0).getId()).get(0) : null;
        }
        assertEquals(1, stock.getAdapter().getCount());
        String row = shownIn(stock.getAdapter().getView(0, null, stock));
        // shownIn ends each text with '|', so "P-100|" and "|3.0|" match whole texts; a longer
        // code such as P-1000 would not match "P-100|".
        assertTrue(row, row.contains("P-100|") && row.contains("|3.0|"));
    }

    /** The stock item screen (nothing starts it: AndroidManifest.xml:190), handed a stock item's id, shows the record the server holds for it, read-only. */
    @Test
    public void theStockItemScreenShowsTheStoredStockItem() throws Exception {
        openPart("P-100"); // a part's information, whose header the screen's action bar reads
        // The screen is started by hand from the application context, with isStockitem set and the
        // stock item's master_Id 302 as its extras.
        android.content.Intent open = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), StockItemRecordViewActivity.class)
                .putExtra("isStockitem", true).putExtra("master_Id", "302");
        StockItemRecordViewActivity screen = Robolectric.buildActivity(StockItemRecordViewActivity.class, open).setup().get();
        EditText code = null;
        // Polls until the item code field exists and has been filled from the server's record; the
        // field must then show P-200 and be disabled.
        for (int i = 0; i < 200 && (code == null || code.getText().length() == 0); i++) {
            settle();
            code = screen.findViewById(R.id.edititemcode);
        }
        assertEquals("P-200", code.getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(screen.getWindow().getDecorView(), "partinfo-stock-item");
        assertEquals("Air filter", ((EditText) screen.findViewById(R.id.edtitemname)).getText().toString());
        assertTrue(!code.isEnabled());
    }

    /**
     * A TextView gives its text plus '|' and is not descended into; a group concatenates its
     * children's results in order, and any other view gives an empty string. For example, a row
     * holding TextViews "P-100" and "3.0" gives "P-100|3.0|".
     */
    private static String shownIn(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(shownIn(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The related list of the section of that key, opened from the part's section list, once it lists rows. */
    private static ListView related(PartInformationActivity info, String key) throws Exception {
        tapSection(info, key);
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            settle();
            list = info.findViewById(R.id.listpart);
        }
        return list;
    }

    /** The copy screen of that type that the screen's Copy menu item opens. */
    private static <T extends Activity> T copyOf(Activity screen, Class<T> type) throws Exception {
        // Presses Copy in the screen's menu. The next started intent must name the expected class
        // before the copy screen is built from it and settled.
        press(screen, R.id.copy);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), opened.getComponent().getClassName());
        T copy = Robolectric.buildActivity(type, opened).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(copy.getWindow().getDecorView(), "partinfo-copy-" + type.getSimpleName());
        return copy;
    }

    /** The stand-in's answer to the call, once it holds what. */
    private static String answer(String what, String path, String method, java.util.Map<String, String> params, String body) throws Exception {
        // Starts from an empty string and repeats the call, settling before each try, until the
        // answer holds what or 200 rounds pass. The last answer is returned either way, so the
        // caller's assertion can print it on failure.
        String answer = "";
        for (int i = 0; i < 200 && !answer.contains(what); i++) {
            settle();
            answer = ServiceManager.getInstance().getNetworkResponse(path, method, params, body).getData();
        }
        return answer;
    }

    /**
     * Builds a generic search body with one EQ attribute; for example, ("PartSerial",
     * "serialNumber", "PS-1") gives
     * {"entityName":"PartSerial","attributes":[{"name":"serialNumber","value":"PS-1","condition":"EQ"}]}.
     * Arguments are inserted unescaped, so they must hold no quote or backslash.
     */
    private static String search(String entity, String field, String value) {
        return "{\"entityName\":\"" + entity + "\",\"attributes\":[{\"name\":\"" + field + "\",\"value\":\"" + value + "\",\"condition\":\"EQ\"}]}";
    }

    /** The records the stand-in finds of the entity whose field has that value, once it finds count. */
    private static com.google.gson.JsonArray found(String entity, String field, String value, int count) throws Exception {
        // Starts empty and repeats StandIn.search until at least count records come back or 200
        // rounds pass. Callers then assert the exact size, so an extra record also fails them.
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        for (int i = 0; i < 200 && items.size() < count; i++) {
            settle();
            items = StandIn.search(entity, field, value);
        }
        return items;
    }

    /** The row of a related list that holds the record of the id. */
    private static int rowOf(ListView list, String id) {
        // Scans each row's attributes for a master_Id equal to the id and returns the first
        // matching row, or -1 when none matches; every adapter item must be a HomeList.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            for (com.selvimex.domain.home.Attributes a : ((com.selvimex.domain.home.HomeList) list.getAdapter().getItem(i)).getAttributes())
                if ("master_Id".equals(a.getName()) && id.equals(a.getValue()))
                    return i;
        return -1;
    }

    /** The view of the related kit 34110 of P-34101, opened as its related kits list opens it. */
    private static PartRltdPartKitViewActivity openKit34110() throws Exception {
        String partCode = "P-34101";
        PartInformationActivity info = openWithRelated(partCode);
        ListView kits = related(info, "PRTRLTDKIT");
        // The row is chosen by master_Id rather than by position, so the order in which the server
        // lists the kits does not matter.
        tapRow(kits, rowOf(kits, "34110"));
        Intent opened = nextStarted(info);
        PartRltdPartKitViewActivity view = Robolectric.buildActivity(PartRltdPartKitViewActivity.class, opened).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(view.getWindow().getDecorView(), "partinfo-kit-view");
        return view;
    }

    @Test
    public void aChosenKitsViewShowsItsSectionsInTurnAndItsCrossGoesBackToThem() throws Exception {
        // The view's sections are walked from the first: end date, kit items with sequence 2, the
        // external comment, then attachments. The static cross image then brings the summary
        // fragment back into container_viewframe.
        PartRltdPartKitViewActivity view = openKit34110();
        tapRow(((ListView) view.findViewById(R.id.list_partserial)), 0);
        settle();
        assertTrue(shown(view, R.id.txtenddateValue).toString(), shown(view, R.id.txtenddateValue).contains("2027-01-01"));
        nextSection(view);
        ListView items = filledList(view, R.id.listkititems);
        assertEquals("2", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.txtsequenceValue)).getText().toString());
        nextSection(view);
        assertTrue(shown(view, R.id.txt_external_comment_desc).toString(), shown(view, R.id.txt_external_comment_desc).contains("Replace both filters together"));
        nextSection(view);
        assertTrue(view.getSupportFragmentManager().findFragmentById(R.id.container_viewframe) instanceof com.selvimex.partinformation.fragments.PartRltdPartKitViewAttachmentFragment);
        touch(PartRltdPartKitViewActivity.txtcrossimg);
        settle();
        assertTrue(view.getSupportFragmentManager().findFragmentById(R.id.container_viewframe) instanceof com.selvimex.partinformation.fragments.PartRltdPartKitViewSummaryFragment);
    }

    /** Adds P-13001 with the quantity through the kit's add screen, which hands the item back to the kit. */
    private static void addKitItem(PartRltdPartKitNewActivity kit, String quantity) throws Exception {
        // The add button starts the item screen for a result. The request is captured and the
        // screen built from its intent, then code and quantity are typed, and Add must finish it.
        touch(kit.findViewById(R.id.layoutadd));
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(kit).getNextStartedActivityForResult();
        PartInfoAddPartKitItemActivity item = Robolectric.buildActivity(PartInfoAddPartKitItemActivity.class, asked.intent).setup().get();
        com.selvimex.channelconnect.activity.SignInTest.look(item.getWindow().getDecorView(), "partinfo-kit-item-add");
        type(item.findViewById(R.id.editpartcode), "P-13001");
        type(item.findViewById(R.id.editqty), quantity);
        touch(item.findViewById(R.id.btn_add));
        assertTrue(item.isFinishing());
        // The item screen's result intent is delivered to the kit with RESULT_OK under the
        // original request, so the kit runs its result handling as it would when the item screen
        // closes.
        shadowOf(kit).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        settle();
    }

    @Test
    public void aKitEditedFromItsViewIsSavedWithTheItemAddedToIt() throws Exception {
        // as closing an add screen clears its mode (onDestroy)
        PartInfoConstants.IS_NEW_MODE = false;
        PartRltdPartKitViewActivity view = openKit34110();
        touch(view.findViewById(R.id.btnedit));
        PartRltdPartKitNewActivity edit = Robolectric.buildActivity(PartRltdPartKitNewActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        settle();
        // Row 1 is the edit screen's second section, where items are added; after P-13001 is
        // added, the item list must hold two rows.
        tapRow(((ListView) edit.findViewById(R.id.list_partkit)), 1);
        settle();
        addKitItem(edit, "3");
        assertEquals(2, filledList(edit, R.id.listpartkititems).getAdapter().getCount());
        nextSection(edit);
        assertTrue(edit.getSupportFragmentManager().findFragmentById(R.id.partkitnew_container) instanceof com.selvimex.partinformation.fragments.PartRltdNewPartKitCommentsFragment);
        touch(PartRltdPartKitNewActivity.txtcrossimg);
        settle();
        // After the comments section's cross returns to the summary, Save is touched. Kit 34110 is
        // then read back by id until it includes P-13001, and it must carry the quantity 3 that
        // was typed in.
        touch(edit.findViewById(R.id.btn_save));
        String stored = answer("P-13001", "/part/kit", "GET", java.util.Collections.singletonMap("id", "34110"), null);
        assertTrue(stored, stored.contains("\"code\":\"P-13001\"") && stored.contains("\"partQty\":3"));
    }

    /** The view of the related component 34120 of P-34101, opened as its related components list opens it. */
    private static PartRltdPartComponentActivity openComponent34120() throws Exception {
        PartInformationActivity info = openWithRelated("P-34101");
        ListView components = related(info, "PRTRLTDCMPNT");
        tapRow(components, rowOf(components, "34120"));
        Intent opened = nextStarted(info);
        PartRltdPartComponentActivity view = Robolectric.buildActivity(PartRltdPartComponentActivity.class, opened).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(view.getWindow().getDecorView(), "partinfo-component-view");
        return view;
    }

    @Test
    public void aChosenComponentsViewShowsItsSectionsInTurnAndItsCrossGoesBackToThem() throws Exception {
        PartRltdPartComponentActivity view = openComponent34120();
        // Sections are walked in turn: code C-34120, the external comment, then attachments; the
        // cross returns container_compframe to the summary fragment.
        tapRow(((ListView) view.findViewById(R.id.list_partcomponent)), 0);
        settle();
        assertTrue(shown(view, R.id.txtcompcodeValue).toString(), shown(view, R.id.txtcompcodeValue).contains("C-34120"));
        nextSection(view);
        assertTrue(shown(view, R.id.txt_external_comment_desc).toString(), shown(view, R.id.txt_external_comment_desc).contains("Fits the 2026 pumps"));
        nextSection(view);
        assertTrue(view.getSupportFragmentManager().findFragmentById(R.id.container_compframe) instanceof com.selvimex.partinformation.fragments.PartRltdPartComponentViewAttachmentFragment);
        touch(PartRltdPartComponentActivity.txtcrossimg);
        settle();
        assertTrue(view.getSupportFragmentManager().findFragmentById(R.id.container_compframe) instanceof com.selvimex.partinformation.fragments.PartRltdPartComponentViewSummaryFragment);
    }

    @Test
    public void aChosenSubstitutesViewShowsItsSectionsInTurnAndItsCrossGoesBackToThem() throws Exception {
        PartInformationActivity info = openWithRelated("P-34101");
        // A substitute of P-34101 by P-34103 with an external comment is saved directly through
        // ServiceManager before the related list opens. The last row is then taken to be the one
        // just saved.
        ServiceManager.getInstance().getNetworkResponse("/part/substitute/save", "POST", null,
                "{\"code\":\"SUPERSEDED\",\"familyCode\":\"KITS\",\"originalPart\":{\"code\":\"P-34101\",\"partIntl\":[{\"name\":\"Service kit\"}]},"
                        + "\"substitutedPart\":{\"code\":\"P-34103\",\"partIntl\":[{\"name\":\"Service kit B\"}]},"
                        + "\"comments\":[{\"commentType\":\"External\",\"comments\":\"Use up the old kits first\"}]}");
        ListView substitutes = related(info, "PRTRLTDSUBST");
        tapRow(substitutes, substitutes.getAdapter().getCount() - 1);
        Intent opened = nextStarted(info);
        PartRltdPartSubstituteViewActivity view = Robolectric.buildActivity(PartRltdPartSubstituteViewActivity.class, opened).setup().get();
        settle();
        tapRow(((ListView) view.findViewById(R.id.list_partsubstitute)), 0);
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(view.getWindow().getDecorView(), "partinfo-substitute-view");
        assertTrue(shown(view, R.id.txtnewpartnumValue).toString(), shown(view, R.id.txtnewpartnumValue).contains("Service kit B"));
        nextSection(view);
        assertTrue(shown(view, R.id.txt_external_comment_desc).toString(), shown(view, R.id.txt_external_comment_desc).contains("Use up the old kits first"));
        touch(PartRltdPartSubstituteViewActivity.txtcrossimg);
        settle();
        assertTrue(view.getSupportFragmentManager().findFragmentById(R.id.container_subsframe) instanceof com.selvimex.partinformation.fragments.PartRltdPartSubstituteViewSummaryFragment);
    }

    @Test
    public void aChosenSerialIsShownWithItsSupplier() throws Exception {
        PartInformationActivity info = openWithRelated("P-34101");
        ListView serials = related(info, "PRTRLTDSERIAL");
        tapRow(serials, 0);
        // The serial opens inside PartInformationActivity's own container_frame, not as a new
        // activity, so the loop waits for PartRelatedSerialViewFragment to be placed there.
        for (int i = 0; i < 200 && !(info.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof com.selvimex.partinformation.fragments.PartRelatedSerialViewFragment); i++)
            settle();
        assertTrue(shown(info, R.id.serialnumberValue).toString(), shown(info, R.id.serialnumberValue).contains("PS-34141"));
        assertTrue(shown(info, R.id.suppliernameValue).toString(), shown(info, R.id.suppliernameValue).contains("Kit supplier"));
    }

    @Test
    public void aKitCopiedFromItsViewIsSavedAsAnotherKitOfThePart() throws Exception {
        // as closing an add screen clears its mode (onDestroy)
        PartInfoConstants.IS_NEW_MODE = false;
        PartRltdPartKitViewActivity view = openKit34110();
        PartRelatedCopyPartKitActivity copy = copyOf(view, PartRelatedCopyPartKitActivity.class);
        // Saving the unchanged copy must leave two PartKit records for P-34101, the second one
        // keeping the copied end date 2027-01-01.
        touch(copy.findViewById(R.id.btn_save));
        com.google.gson.JsonArray kits = found("PartKit", "part.code", "P-34101", 2);
        assertEquals(2, kits.size());
        assertEquals("2027-01-01", kits.get(1).getAsJsonObject().get("endDate").getAsString());
    }

    @Test
    public void aComponentEditedFromItsViewKeepsItsCodeWhenSaved() throws Exception {
        // Both static mode flags are reset so the edit screen does not open in new or copy mode
        // left over from an earlier test.
        PartInfoConstants.IS_NEW_MODE = false;
        PartInfoConstants.IS_IN_COPYMODE = false;
        PartRltdPartComponentActivity view = openComponent34120();
        touch(view.findViewById(R.id.btn_edit));
        PartRltdPartComponentNewActivity edit = Robolectric.buildActivity(PartRltdPartComponentNewActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        ListView components = edit.findViewById(R.id.list_partcomponent);
        // Waits for the edit screen's section list to fill, taps its first row, then waits until
        // the code field has been filled before reading it.
        for (int i = 0; i < 200 && (components.getAdapter() == null || components.getAdapter().getCount() == 0); i++)
            settle();
        tapRow(components, 0);
        for (int i = 0; i < 200 && (edit.findViewById(R.id.editcomponentcode) == null
                || ((EditText) edit.findViewById(R.id.editcomponentcode)).getText().length() == 0); i++)
            settle();
        assertEquals("C-34120", ((EditText) edit.findViewById(R.id.editcomponentcode)).getText().toString());
        touch(edit.findViewById(R.id.chckboxisactive)); // ticked, a touch unticks it
        touch(edit.findViewById(R.id.btn_save));
        // The stored component is polled until isActive reads N, which shows the save went
        // through; its structure code must still be C-34120.
        String stored = answer("\"isActive\":\"N\"", "/partComponent/retrieve", "GET", java.util.Collections.singletonMap("id", "34120"), null);
        assertTrue(stored, stored.contains("\"isActive\":\"N\"") && stored.contains("\"structureCode\":\"C-34120\""));
        touch(PartRltdPartComponentNewActivity.txtcrossimg);
        settle();
        assertTrue(edit.getSupportFragmentManager().findFragmentById(R.id.partcomponent_container) instanceof com.selvimex.partinformation.fragments.PartRltdPartComponentNewSummaryFragment);
    }

    @Test
    public void aComponentCopiedFromItsViewIsSavedAsAnotherComponentOfThePart() throws Exception {
        PartInfoConstants.IS_NEW_MODE = false;
        PartRltdPartComponentActivity view = openComponent34120();
        PartRelatedCopyPartComponentActivity copy = copyOf(view, PartRelatedCopyPartComponentActivity.class);
        touch(copy.findViewById(R.id.btn_save));
        // Saving the copy must leave exactly two components of P-34101, the second with the copied
        // structure code C-34120.
        com.google.gson.JsonArray components = found("PartComponent", "part.code", "P-34101", 2);
        assertEquals(2, components.size());
        assertEquals("C-34120", components.get(1).getAsJsonObject().get("structureCode").getAsString());
    }

    @Test
    public void aSubstituteCopiedFromItsViewIsSavedAsAnotherSubstituteOfThePart() throws Exception {
        PartInfoConstants.IS_NEW_MODE = false;
        PartInformationActivity info = openWithRelated("P-34101");
        // The substitute is saved first and its id is read from items[0].id of the answer, so
        // rowOf can find its row in the related list.
        String saved = ServiceManager.getInstance().getNetworkResponse("/part/substitute/save", "POST", null,
                "{\"code\":\"SUPERSEDED\",\"familyCode\":\"KITS\",\"date\":\"2026-12-01\",\"sequenceNo\":2,"
                        + "\"originalPart\":{\"code\":\"P-34101\"},\"substitutedPart\":{\"code\":\"P-34104\"},"
                        + "\"comments\":[{\"commentType\":\"External\",\"comments\":\"Kit C replaces it\"}]}").getData();
        String id = com.google.gson.JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        ListView substitutes = related(info, "PRTRLTDSUBST");
        tapRow(substitutes, rowOf(substitutes, id));
        Intent opened = nextStarted(info);
        PartRltdPartSubstituteViewActivity view = Robolectric.buildActivity(PartRltdPartSubstituteViewActivity.class, opened).setup().get();
        settle();
        PartRelatedCopyPartSubstActivity copy = copyOf(view, PartRelatedCopyPartSubstActivity.class);
        // Row 1 of the copy's section list opens the comment fragment. The cross touched next is
        // the static one on PartRltdPartSubstNewActivity, and then Save.
        tapRow(((ListView) copy.findViewById(R.id.list_partsubstitute)), 1);
        settle();
        assertTrue(copy.getSupportFragmentManager().findFragmentById(R.id.partsubst_container) instanceof com.selvimex.partinformation.fragments.PartRltdNewSubstCommentFragment);
        touch(PartRltdPartSubstNewActivity.txtcrossimg);
        settle();
        touch(copy.findViewById(R.id.btn_save));
        // Two substitutes by P-34104 must exist afterwards, the copy keeping the date 2026-12-01.
        com.google.gson.JsonArray copies = found("PartSubstitute", "substitutedPart.code", "P-34104", 2);
        assertEquals(2, copies.size());
        assertEquals("2026-12-01", copies.get(1).getAsJsonObject().get("date").getAsString());
    }

    /** Part P-34101's serial 34141, tapped in its related list and opened for editing by its view's Edit. */
    private PartRltdPartSerialNewEditActivity editScreenOfSerial34141() throws Exception {
        // Both static mode flags are reset first, so the edit screen opened below starts in
        // neither new nor copy mode.
        PartInfoConstants.IS_NEW_MODE = false;
        PartInfoConstants.IS_IN_COPYMODE = false;
        PartInformationActivity info = openWithRelated("P-34101");
        ListView serials = related(info, "PRTRLTDSERIAL");
        tapRow(serials, rowOf(serials, "34141"));
        for (int i = 0; i < 200 && !(info.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof com.selvimex.partinformation.fragments.PartRelatedSerialViewFragment); i++)
            settle();
        // Edit sits in the serial fragment's own view, so it is found there. The screen it starts
        // is taken from PartInformationActivity, which hosts that fragment.
        touch(info.getSupportFragmentManager().findFragmentById(R.id.container_frame).getView().findViewById(R.id.btn_edit));
        PartRltdPartSerialNewEditActivity edit = Robolectric.buildActivity(PartRltdPartSerialNewEditActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        settle();
        return edit;
    }

    @Test
    public void aSerialCopiedFromItsEditScreenIsSavedUnderTheNewSerialNumber() throws Exception {
        PartRltdPartSerialNewEditActivity edit = editScreenOfSerial34141();
        // Copies from the edit screen and types a new serial number before saving. A PartSerial
        // search by that number is then polled until it shows the record stored with part P-34101
        // and type Kit.
        PartRelatedCopySerialActivity copy = copyOf(edit, PartRelatedCopySerialActivity.class);
        type(copy.findViewById(R.id.edtserialnumber), "PS-34143");
        touch(copy.findViewById(R.id.btn_save));
        String stored = answer("PS-34143", "/generic/searchResults", "POST", null, search("PartSerial", "serialNumber", "PS-34143"));
        assertTrue(stored, stored.contains("\"code\":\"P-34101\"") && stored.contains("\"type\":\"Kit\""));
    }

    /** Picks the drop-down's entry shown under the name, as a user does. */
    private static void pickNamed(android.widget.Spinner spinner, String name) throws Exception {
        // Waits up to 200 rounds for the adapter, then compares each item's String.valueOf with
        // the name. The loop does not stop at a match, so when several items match, the last one
        // is picked.
        for (int i = 0; i < 200 && spinner.getAdapter() == null; i++)
            settle();
        int at = -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (name.equals(String.valueOf(spinner.getAdapter().getItem(i))))
                at = i;
        assertTrue(name + " is offered", at >= 0);
        com.selvimex.channelconnect.activity.SignInTest.pick(spinner, at);
    }

    /** Runs the look-up screen that the intent opens (looked at under the name, if given), touches the row that shows the text and hands the screen's answer back to its caller. */
    private static void pickShown(Activity caller, Intent lookup, String text, String name) throws Exception {
        com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity found =
                Robolectric.buildActivity(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class, lookup).setup().get();
        ListView rows = null;
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
            settle();
            rows = found.findViewById(com.selvimex.androidutils.R.id.listViewProductSerial);
        }
        int row = -1;
        // The first row whose shown texts contain the text is chosen; the assertion fails when no
        // row does.
        for (int k = 0; k < rows.getAdapter().getCount() && row < 0; k++)
            if (com.selvimex.channelconnect.activity.SignInTest.texts(com.selvimex.channelconnect.activity.SignInTest.shownRow(rows, k), new java.util.ArrayList<>()).contains(text))
                row = k;
        assertTrue(text + " is listed", row >= 0);
        if (name != null)
            com.selvimex.channelconnect.activity.SignInTest.look(rows, name);
        tapRow(rows, row);
        settle();
        // The lookup's result code and result intent are passed back to the caller under the
        // original request intent, so the caller handles the picked row as it would after a real
        // lookup.
        shadowOf(caller).receiveResult(lookup, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
        settle();
    }

    @Test
    public void aNewSubstituteTypedInIsSaved() throws Exception {
        PartInformationActivity info = openAsActivityAdmin();
        // The add button of the substitutes section opens the new screen on its first section row.
        // Old part, new part, family, substitute code, date and sequence are filled in before Save
        // in the menu.
        PartRltdPartSubstNewActivity screen = added(info, "PRTRLTDSUBST", PartRltdPartSubstNewActivity.class, R.id.list_partsubstitute);
        type(screen.findViewById(R.id.editoldpart), "P-100");
        type(screen.findViewById(R.id.editnewpart), "P-13001");
        type(screen.findViewById(R.id.editfamilycodeval), "FILTERS");
        pickNamed(screen.findViewById(R.id.spinnersubstcode), "Superseded");
        type(screen.findViewById(R.id.edtsubstdate), "2026-12-01");
        type(screen.findViewById(R.id.editsequencenum), "1");
        com.selvimex.channelconnect.activity.SignInTest.look(screen.getWindow().getDecorView(), "partinfo-substitute-new");
        press(screen, R.id.save);
        // This search body gives only the value P-13001, with no field name. The stored record
        // found must show the original part P-100 saved with it.
        String stored = answer("P-13001", "/generic/searchResults", "POST", null, "{\"entityName\":\"PartSubstitute\",\"attributes\":[{\"value\":\"P-13001\",\"condition\":\"EQ\"}]}");
        assertTrue(stored, stored.contains("\"originalPart\":{\"code\":\"P-100\"}"));
    }

    @Test
    public void aNewComponentIsSavedWithTheChosenCategorysCode() throws Exception {
        // After waiting for the category list's adapter, index 1 is picked; the component saved
        // with code C-13002 must carry the category HYDRAULIC.
        PartRltdPartComponentNewActivity screen = added(openAsActivityAdmin(), "PRTRLTDCMPNT", PartRltdPartComponentNewActivity.class, R.id.list_partcomponent);
        android.widget.Spinner category = screen.findViewById(R.id.spinnercategory);
        for (int i = 0; i < 200 && category.getAdapter() == null; i++)
            settle();
        com.selvimex.channelconnect.activity.SignInTest.pick(category, 1);
        type(screen.findViewById(R.id.editcomponentcode), "C-13002");
        com.selvimex.channelconnect.activity.SignInTest.look(screen.getWindow().getDecorView(), "partinfo-component-new");
        touch(screen.findViewById(R.id.btn_save));
        String stored = answer("C-13002", "/generic/searchResults", "POST", null, search("PartComponent", "structureCode", "C-13002"));
        assertTrue(stored, stored.contains("\"category\":\"HYDRAULIC\""));
    }

    @Test
    public void anExternalCommentSentOnANewComponentIsListed() throws Exception {
        // The comments section is the second one on the new component screen. Its view-all link
        // opens a dialog, taken as the latest dialog shown, and sending one comment must list
        // exactly one row.
        PartRltdPartComponentNewActivity screen = added(openAsActivityAdmin(), "PRTRLTDCMPNT", PartRltdPartComponentNewActivity.class, R.id.list_partcomponent);
        nextSection(screen);
        touch(screen.findViewById(R.id.txt_view_all_external_comments));
        android.app.Dialog comments = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.selvimex.channelconnect.activity.SignInTest.look(comments.getWindow().getDecorView(), "partinfo-component-comments");
        type(comments.findViewById(R.id.edt_comment_send), "Check the seal");
        touch(comments.findViewById(R.id.txt_send));
        assertEquals(1, ((ListView) comments.findViewById(R.id.list_view_comments)).getAdapter().getCount());
    }

    @Test
    public void aNewSerialTypedInIsSavedWithItsPartType() throws Exception {
        PartInformationActivity info = openAsActivityAdmin();
        // 0 as the list id: the new serial screen is used on its form without a section row being
        // tapped.
        PartRltdPartSerialNewEditActivity screen = added(info, "PRTRLTDSERIAL", PartRltdPartSerialNewEditActivity.class, 0);
        pickNamed(screen.findViewById(R.id.spinnerparttype), "Part");
        type(screen.findViewById(R.id.editpartcode), "P-100");
        type(screen.findViewById(R.id.edtserialnumber), "PS-13004");
        // After the part type Part, the code P-100 and the serial PS-13004 are entered, the saved
        // serial is found by its number and must show both the type and the part code.
        settle(); // the form's scroll to the typed field ends before a finger goes to Save
        com.selvimex.channelconnect.activity.SignInTest.look(screen.getWindow().getDecorView(), "partinfo-serial-new");
        touch(screen.findViewById(R.id.btn_save));
        String stored = answer("PS-13004", "/generic/searchResults", "POST", null, search("PartSerial", "serialNumber", "PS-13004"));
        assertTrue(stored, stored.contains("\"type\":\"Part\"") && stored.contains("\"code\":\"P-100\""));
    }

    @Test
    public void aNewKitFilledInIsSavedWithTheItemAddedToIt() throws Exception {
        PartInformationActivity info = openAsActivityAdmin();
        // The kit's first section is filled in with part, type, price method and dates; the next
        // section then adds P-13001 with quantity 2 through addKitItem before Save in the menu.
        PartRltdPartKitNewActivity screen = added(info, "PRTRLTDKIT", PartRltdPartKitNewActivity.class, R.id.list_partkit);
        type(screen.findViewById(R.id.editpartcode), "P-100");
        pickNamed(screen.findViewById(R.id.spinnerpartkittype), "Kit");
        pickNamed(screen.findViewById(R.id.spinnerpricemethod), "Sum");
        type(screen.findViewById(R.id.edtstartdateValue), "2026-05-04");
        type(screen.findViewById(R.id.enddateValue), "2027-05-04");
        com.selvimex.channelconnect.activity.SignInTest.look(screen.getWindow().getDecorView(), "partinfo-kit-new");
        nextSection(screen);
        addKitItem(screen, "2");
        press(screen, R.id.save);
        // The saved kit is found by its start date, and the one record must carry every value
        // entered, including the added item and its quantity.
        String stored = found("PartKit", "startDate", "2026-05-04", 1).toString();
        assertTrue(stored, stored.contains("\"code\":\"P-100\"") && stored.contains("\"type\":\"Kit\"") && stored.contains("\"priceMethod\":\"Sum\"")
                && stored.contains("\"code\":\"P-13001\"") && stored.contains("\"partQty\":2"));
    }

    @Test
    public void aKitItemsQuantityThatIsNoNumberIsAskedForAgain() throws Exception {
        PartInformationActivity info = openAsActivityAdmin();
        PartRltdPartKitNewActivity screen = added(info, "PRTRLTDKIT", PartRltdPartKitNewActivity.class, R.id.list_partkit);
        nextSection(screen);
        touch(screen.findViewById(R.id.layoutadd));
        PartInfoAddPartKitItemActivity item = Robolectric.buildActivity(PartInfoAddPartKitItemActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        type(item.findViewById(R.id.editpartcode), "P-13001");
        // The quantity 1,5 uses a comma; Add must leave the item screen open and show the quantity
        // error message.
        type(item.findViewById(R.id.editqty), "1,5");
        touch(item.findViewById(R.id.btn_add));
        settle();
        assertTrue(!item.isFinishing());
        assertEquals("Valid Part Qty required", ((TextView) item.findViewById(R.id.txterrqty)).getText().toString());
    }

    @Test
    public void aRelatedSubstituteChosenOpensTheStoredOneWhichItsViewDeletes() throws Exception {
        // as closing an add screen clears its mode (onDestroy)
        PartInfoConstants.IS_NEW_MODE = false;
        PartInfoConstants.IS_IN_COPYMODE = false;
        PartInformationActivity info = openWithRelated("P-100");
        String saved = ServiceManager.getInstance().getNetworkResponse("/part/substitute/save", "POST", null,
                "{\"code\":\"SUPERSEDED\",\"familyCode\":\"FILTERS\",\"originalPart\":{\"code\":\"P-100\"},\"substitutedPart\":{\"code\":\"P-29501\"}}").getData();
        String id = com.google.gson.JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        ListView substitutes = related(info, "PRTRLTDSUBST");
        // The substitute saved just above is taken to be the last row. Its intent carries the
        // substitute as JSON in partsubstituteobj, which must name P-29501 as the new part.
        tapRow(substitutes, substitutes.getAdapter().getCount() - 1);
        Intent opened = nextStarted(info);
        com.selvimex.domain.part.PartSubstitute shown = new Gson().fromJson(opened.getStringExtra("partsubstituteobj"), com.selvimex.domain.part.PartSubstitute.class);
        assertEquals("P-29501", shown.getSubstitutedPart().getCode());
        PartRltdPartSubstituteViewActivity view = Robolectric.buildActivity(PartRltdPartSubstituteViewActivity.class, opened).setup().get();
        settle();
        press(view, R.id.delete);
        // After Delete in the view's menu, retrieving the id is polled until the server answers
        // NOT_FOUND.
        String left = answer("NOT_FOUND", "/part/substitute/retrieve", "GET", java.util.Collections.singletonMap("id", id), null);
        assertTrue(left, left.contains("NOT_FOUND"));
    }

    @Test
    public void aRelatedComponentChosenOpensTheStoredOneWhichItsViewDeletes() throws Exception {
        // as closing an add screen clears its mode (onDestroy)
        PartInfoConstants.IS_NEW_MODE = false;
        PartInfoConstants.IS_IN_COPYMODE = false;
        PartInformationActivity info = openWithRelated("P-100");
        // A component C-29503 of P-100 is saved directly, and its id is read from the answer; the
        // last row of the related list is then taken to be that component.
        String saved = ServiceManager.getInstance().getNetworkResponse("/partComponent/save", "POST", null,
                "{\"structureCode\":\"C-29503\",\"category\":\"HYDRAULIC\",\"part\":{\"code\":\"P-100\"}}").getData();
        String id = com.google.gson.JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        ListView components = related(info, "PRTRLTDCMPNT");
        tapRow(components, components.getAdapter().getCount() - 1);
        Intent opened = nextStarted(info);
        assertEquals("C-29503", new Gson().fromJson(opened.getStringExtra("partcomponentobj"), com.selvimex.domain.part.PartComponent.class).getStructureCode());
        PartRltdPartComponentActivity view = Robolectric.buildActivity(PartRltdPartComponentActivity.class, opened).setup().get();
        settle();
        press(view, R.id.delete);
        // After Delete in the view's menu, retrieving the component by that id is polled until the
        // answer holds NOT_FOUND.
        String left = answer("NOT_FOUND", "/partComponent/retrieve", "GET", java.util.Collections.singletonMap("id", id), null);
        assertTrue(left, left.contains("NOT_FOUND"));
    }

    @Test
    public void aComponentCodeChosenInTheLookupShowsItsName() throws Exception {
        PartRltdPartComponentNewActivity screen = added(openAsActivityAdmin(), "PRTRLTDCMPNT", PartRltdPartComponentNewActivity.class, R.id.list_partcomponent);
        // Typing HYD and touching the search icon starts a lookup for a result. pickShown runs it,
        // picks the HYD-PUMP row and hands the answer back, after which the name field is polled
        // until it reads Hydraulic pump.
        type(screen.findViewById(R.id.editcomponentcode), "HYD");
        touch(screen.findViewById(R.id.txtcomponentcodesearchImg));
        pickShown(screen, shadowOf(screen).getNextStartedActivityForResult().intent, "HYD-PUMP", "partinfo-component-code-lookup");
        TextView name = screen.findViewById(R.id.txtnameValue);
        for (int i = 0; i < 200 && !"Hydraulic pump".contentEquals(name.getText()); i++)
            settle();
        assertEquals("Hydraulic pump", name.getText().toString());
        assertEquals("HYD-PUMP", ((EditText) screen.findViewById(R.id.editcomponentcode)).getText().toString());
    }

    @Test
    public void theWhereUsedSectionListsTheCatalogsOfThePartAndAChosenOneReturnsToTheCatalog() throws Exception {
        PartInformationActivity info = openWithRelated("P-100");
        ListView used = related(info, "PRTRLTDWHRUSE");
        // Exactly one catalog row is listed, showing CAT-7. Choosing it finishes the part screen
        // with RESULT_OK and leaves FLT in the static seletedBomItem of
        // PartsCatalogGlobalResultDisplayActivity.
        assertEquals(1, used.getAdapter().getCount());
        String row = shownIn(used.getAdapter().getView(0, null, used));
        assertTrue(row, row.contains("CAT-7|"));
        tapRow(used, 0);
        for (int i = 0; i < 200 && !info.isFinishing(); i++)
            settle();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("FLT", com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity.seletedBomItem);
    }

    @Test
    public void theCommentsSectionShowsADealerOnlyTheExternalCommentsOfThePart() throws Exception {
        PartInformationActivity info = openSection("P-36501", "PRTCMTS");
        ListView comments = null;
        // Waits for comment_list to get an adapter; P-36501 must then show a single comment row,
        // holding the text Fits the 2020 loaders.
        for (int i = 0; i < 200 && (comments == null || comments.getAdapter() == null); i++) {
            settle();
            comments = info.findViewById(R.id.comment_list);
        }
        assertEquals(1, comments.getAdapter().getCount());
        String row = shownIn(comments.getAdapter().getView(0, null, comments));
        assertTrue(row, row.contains("Fits the 2020 loaders|"));
    }

    @Test
    public void anAttachmentChosenOpensFullScreenAtThatAttachment() throws Exception {
        PartInformationActivity info = openSection("P-36501", "PRTATMTS");
        ListView attachments = null;
        for (int i = 0; i < 200 && (attachments == null || attachments.getAdapter() == null); i++) {
            settle();
            attachments = info.findViewById(R.id.attachment_list);
        }
        // Two attachments are listed. Tapping the second, at index 1, opens the full-screen pager
        // with both pages, on page 1, titled Pump side in the custom action bar.
        assertEquals(2, attachments.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(attachments, "partinfo-attachments");
        tapRow(attachments, 1);
        Intent opened = shadowOf(info).getNextStartedActivity();
        assertEquals(PartAttachmentFullScreenActivity.class.getName(), opened.getComponent().getClassName());
        PartAttachmentFullScreenActivity full = Robolectric.buildActivity(PartAttachmentFullScreenActivity.class, opened).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(full.getWindow().getDecorView(), "partinfo-attachment-full");
        androidx.viewpager.widget.ViewPager pager = full.findViewById(R.id.prt_imgViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Pump side", ((TextView) full.getSupportActionBar().getCustomView().findViewById(R.id.actionBarTitle)).getText().toString());
    }

    @Test
    public void aKitsFormOpenedFromItsEditScreenShowsTheKitAndSavesTheChangedStartDate() throws Exception {
        // as closing an add screen clears its mode (onDestroy)
        PartInfoConstants.IS_NEW_MODE = false;
        PartRltdPartKitViewActivity view = openKit34110();
        touch(view.findViewById(R.id.btnedit));
        PartRltdPartKitNewActivity edit = Robolectric.buildActivity(PartRltdPartKitNewActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        settle();
        // Row 0 of the edit list puts the kit's form fragment into partkitnew_container, so the
        // form's fields are read from that fragment's view rather than from the activity.
        tapRow(((ListView) edit.findViewById(R.id.list_partkit)), 0);
        settle();
        android.view.View form = edit.getSupportFragmentManager().findFragmentById(R.id.partkitnew_container).getView();
        assertEquals("P-34101", ((EditText) form.findViewById(R.id.editpartcode)).getText().toString());
        assertEquals("2027-01-01", ((EditText) form.findViewById(R.id.enddateValue)).getText().toString());
        // Only the start date is changed. Kit 34110 is polled until it shows the new date, and it
        // must keep its end date, its type Kit and its price method Sum.
        type(form.findViewById(R.id.edtstartdateValue), "2026-03-09");
        touch(form.findViewById(R.id.btn_save));
        String stored = answer("2026-03-09", "/part/kit", "GET", java.util.Collections.singletonMap("id", "34110"), null);
        assertTrue(stored, stored.contains("\"startDate\":\"2026-03-09\"") && stored.contains("\"endDate\":\"2027-01-01\"")
                && stored.contains("\"type\":\"Kit\"") && stored.contains("\"priceMethod\":\"Sum\""));
    }

    @Test
    public void aNewSerialsPartAndSupplierChosenInTheirLookupsAreFilledInFromTheServer() throws Exception {
        PartInformationActivity info = openAsActivityAdmin();
        PartRltdPartSerialNewEditActivity screen = added(info, "PRTRLTDSERIAL", PartRltdPartSerialNewEditActivity.class, 0);
        type(screen.findViewById(R.id.editpartcode), "P-200");
        // The part search icon starts a lookup whose search_request must query the Part entity;
        // after P-200 is picked, the code field is polled until it shows it.
        touch(screen.findViewById(R.id.txtpartsearchimg));
        org.robolectric.shadows.ShadowActivity.IntentForResult lookup = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(lookup.intent.getStringExtra("search_request"), lookup.intent.getStringExtra("search_request").contains("\"entityName\":\"Part\""));
        pickShown(screen, lookup.intent, "P-200", null);
        EditText partCode = screen.findViewById(R.id.editpartcode);
        for (int i = 0; i < 200 && !"P-200".contentEquals(partCode.getText()); i++)
            settle();
        assertEquals("P-200", partCode.getText().toString());
        type(screen.findViewById(R.id.edtsuppliernum), "D-301");
        // The supplier lookup is run the same way for D-301. The supplier name is polled until it
        // is non-empty, and it must read North Dealer.
        touch(screen.findViewById(R.id.txtsuppliernumsearchimg));
        pickShown(screen, shadowOf(screen).getNextStartedActivityForResult().intent, "D-301", null);
        TextView supplier = screen.findViewById(R.id.txtSupplierNameValue);
        for (int i = 0; i < 200 && supplier.getText().length() == 0; i++)
            settle();
        assertEquals("North Dealer", supplier.getText().toString());
        assertEquals("D-301", ((EditText) screen.findViewById(R.id.edtsuppliernum)).getText().toString());
    }

    @Test
    public void aNewKitsStartDateIsPickedFromItsCalendar() throws Exception {
        PartRltdPartKitNewActivity screen = added(openAsActivityAdmin(), "PRTRLTDKIT", PartRltdPartKitNewActivity.class, R.id.list_partkit);
        touch(screen.findViewById(R.id.txtstartdateIcon));
        settle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.selvimex.channelconnect.activity.SignInTest.look(picker.getWindow().getDecorView(), "partinfo-kit-startdate");
        // DatePicker months count from 0, so updateDate(2026, 4, 4) means 4 May 2026; after the
        // positive button the field must read 04/May/2026.
        picker.getDatePicker().updateDate(2026, 4, 4);
        touch(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("04/May/2026", ((EditText) screen.findViewById(R.id.edtstartdateValue)).getText().toString());
    }

    @Test
    public void aSerialSavedFromItsEditScreenKeepsItsSuppliersName() throws Exception {
        PartRltdPartSerialNewEditActivity edit = editScreenOfSerial34141();
        touch(edit.findViewById(R.id.btn_save));
        for (int i = 0; i < 200 && edit.findViewById(R.id.editpartcode).isEnabled(); i++) // the saved serial's answer locks its part
            settle();
        String stored = answer("PS-34141", "/generic/searchResults", "POST", null, search("PartSerial", "serialNumber", "PS-34141"));
        assertTrue(stored, stored.contains("\"name\":\"Kit supplier\""));
    }

    /** The menu the screen shows once built anew, as a user opens it. */
    private static android.view.Menu menuOf(Activity screen) throws Exception {
        // invalidateOptionsMenu makes the screen build its menu again, and settle lets that run
        // before shownMenu reads the menu, located by its save item.
        screen.invalidateOptionsMenu();
        settle();
        return com.selvimex.channelconnect.activity.SignInTest.shownMenu(screen, R.id.save);
    }

    @Test
    public void aNewKitTurnedWithTheDeviceStaysNewWithoutCopyOrDelete() throws Exception {
        PartRltdPartKitNewActivity screen = added(openAsActivityAdmin(), "PRTRLTDKIT", PartRltdPartKitNewActivity.class, R.id.list_partkit);
        type(screen.findViewById(R.id.editpartcode), "P-100");
        // recreate rebuilds the activity as turning the device does. The new instance is fetched
        // through the class's static getInstance and must differ from the old one, while staying
        // in new mode with Copy and Delete hidden.
        screen.recreate();
        settle();
        PartRltdPartKitNewActivity turned = PartRltdPartKitNewActivity.getInstance();
        assertTrue(turned != screen);
        com.selvimex.channelconnect.activity.SignInTest.look(turned.getWindow().getDecorView(), "partinfo-kit-new-turned");
        android.view.Menu menu = menuOf(turned);
        assertTrue(!menu.findItem(R.id.copy).isVisible() && !menu.findItem(R.id.delete).isVisible());
    }

    @Test
    public void aNewSerialTurnedWithTheDeviceStaysNewWithoutCopyOrDelete() throws Exception {
        PartRltdPartSerialNewEditActivity screen = added(openAsActivityAdmin(), "PRTRLTDSERIAL", PartRltdPartSerialNewEditActivity.class, 0);
        // As with the kit, the serial screen is rebuilt; its new instance comes from
        // getActivityInstance, and the rebuilt menu must still hide Copy and Delete.
        screen.recreate();
        settle();
        PartRltdPartSerialNewEditActivity turned = PartRltdPartSerialNewEditActivity.getActivityInstance();
        assertTrue(turned != screen);
        com.selvimex.channelconnect.activity.SignInTest.look(turned.getWindow().getDecorView(), "partinfo-serial-new-turned");
        android.view.Menu menu = menuOf(turned);
        assertTrue(!menu.findItem(R.id.copy).isVisible() && !menu.findItem(R.id.delete).isVisible());
    }

    @Test
    public void aNewSubstituteTurnedWithTheDeviceStaysNewWithoutCopyOrDelete() throws Exception {
        PartRltdPartSubstNewActivity screen = added(openAsActivityAdmin(), "PRTRLTDSUBST", PartRltdPartSubstNewActivity.class, R.id.list_partsubstitute);
        type(screen.findViewById(R.id.editnewpart), "P-13001");
        // The substitute screen, rebuilt after P-13001 is typed, must likewise stay a new record,
        // with Copy and Delete hidden.
        screen.recreate();
        settle();
        PartRltdPartSubstNewActivity turned = PartRltdPartSubstNewActivity.getInstance();
        assertTrue(turned != screen);
        com.selvimex.channelconnect.activity.SignInTest.look(turned.getWindow().getDecorView(), "partinfo-substitute-new-turned");
        android.view.Menu menu = menuOf(turned);
        assertTrue(!menu.findItem(R.id.copy).isVisible() && !menu.findItem(R.id.delete).isVisible());
    }

    @Test
    public void aNewComponentTurnedWithTheDeviceStaysNewWithoutCopyOrDelete() throws Exception {
        PartRltdPartComponentNewActivity screen = added(openAsActivityAdmin(), "PRTRLTDCMPNT", PartRltdPartComponentNewActivity.class, R.id.list_partcomponent);
        type(screen.findViewById(R.id.editcomponentcode), "C-13002");
        // The component screen, rebuilt after C-13002 is typed, must likewise come back as a new
        // instance still in new mode.
        screen.recreate();
        settle();
        PartRltdPartComponentNewActivity turned = PartRltdPartComponentNewActivity.getInstance();
        assertTrue(turned != screen);
        com.selvimex.channelconnect.activity.SignInTest.look(turned.getWindow().getDecorView(), "partinfo-component-new-turned");
        android.view.Menu menu = menuOf(turned);
        assertTrue(!menu.findItem(R.id.copy).isVisible() && !menu.findItem(R.id.delete).isVisible());
    }
}
