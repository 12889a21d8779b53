/*
 * Robolectric tests of the parts catalog flows: finding a catalog, opening an item's hotspot
 * drawing and parts list, its panel screens, and a standard job's editor importing parts from pick
 * lists, orders, returns, the cart, CSV files and the catalog's own cart. A StubServer on the
 * default port answers the app's network calls, and tests also write to it and read from it
 * through ServiceManager. Each test signs in through PartsOrderJobsTest.home, then chains
 * openItem, tapFirstResult, tapItem and panel or the job helpers to reach a screen. Robolectric
 * only records started activities, so each step builds the next activity from the intent the
 * previous one recorded and hands results back with receiveResult. Most waits poll settle up to
 * 200 times, and after each test finishTheEditorsUpdate drains progress dialogs and clears cached
 * roles.
 */
package com.selvimex.partscatalog.activity;

import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.longPress;
import static com.selvimex.partsorder.activity.PartsOrderJobsTest.cartHolds;
import static com.selvimex.service.StandIn.nextStarted;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.androidutils.database.DataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.partscatalog.R;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.fragments.PartsCatalogTableOfContentFragment;
import com.selvimex.partscatalog.fragments.PartImageHotSpotFragment;
import com.selvimex.partinformation.common.PartInfoHolder;
import static org.junit.Assert.assertEquals;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Parts catalog against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PartsCatalogJobsTest {

    /**
     * One server shared by every test of the class; it is started and stopped around the whole
     * class, not per test.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Nothing in this class reads the port back; the tests reach the server through the app's
        // own configured services.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    /** An editor's update (its progress dialog still up) answers within its own test, not on the next test's screen; no test keeps its user's roles for the next. */
    @org.junit.After
    public void finishTheEditorsUpdate() throws Exception {
        // Waits only while the latest dialog is a ProgressDialog that is still showing; a
        // dismissed progress dialog, or any other kind of dialog, ends the wait at once.
        for (int i = 0; i < 200 && org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(); i++)
            settle();
        // rolePreferences is a static field, so it would outlive the test unless set to null here;
        // a later test signing in as another user, such as svc1 after dealer1, starts without it.
        com.selvimex.privileges.cc_privileges.AccessControlManager.rolePreferences = null;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Set by signIn to the response the login callback delivered.
     */
    private static com.selvimex.domain.MizeResponse signedIn;

    /** Signs the user in as the login screen does, the local store opened. */
    public static Activity signIn(String user) throws Exception {
        // A bare AppCompatActivity suffices: it supplies the assets that hold services.properties
        // and the context that LoginTask and DataSource are given.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The network manager is initialised from services.properties before LoginTask runs.
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
        // A one-element array lets the callback lambda store the response, since a local variable
        // captured by a lambda must be effectively final.
        Object[] answer = new Object[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", user);
        bundle.putString("password", user + "-pass");
        // The callback fills answer[0], and the loop below settles up to 200 times until it does;
        // if it never does, signedIn is set to null and no error is raised here.
        new LoginTask(response -> answer[0] = response).onDoLogin(activity, bundle);
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
        signedIn = (com.selvimex.domain.MizeResponse) answer[0];
        // The shared helper's datasource is replaced by a new one on this activity and opened, so
        // whatever a previous test left there is overwritten.
        LocalizationHelper.getInstance().datasource = new DataSource(activity);
        LocalizationHelper.getInstance().datasource.open();
        return activity;
    }

    /**
     * Walks the view tree depth first and appends each non-empty TextView text in layout order to
     * into, returning that same list, so callers either pass a fresh list or gather several views
     * into one. Buttons and EditTexts count too, being TextViews, and empty texts are skipped; for
     * example, a layout holding texts D-12, an empty one and Seal leak yields [D-12, Seal leak].
     */
    private static java.util.List<String> texts(View view, java.util.List<String> into) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    @Test
    public void anItemChosenInTheTableOfContentsOpensItsHotspotImageWithItsParts() throws Exception {
        // the catalog found from the get started that the home's Parts Catalog tile shows, its table of contents
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.partsorder.activity.PartsOrderJobsTest.home("dealer1");
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_PARTS_CATALOG");
        android.widget.EditText number = null;
        // The get started field does not exist right after the tile tap, so it is looked up again
        // until found.
        for (int i = 0; i < 200 && number == null; i++) {
            SignInTest.settle();
            number = home.findViewById(R.id.edt_product_sl_number);
        }
        SignInTest.type(number, "CAT-34171");
        SignInTest.look(number, "catalog-get-started");
        touch(home.findViewById(R.id.btn_get_started));
        // The controller is kept, not only the activity, so the test can destroy the catalog at
        // its end.
        org.robolectric.android.controller.ActivityController<PartsCatalogGlobalResultDisplayActivity> screen = Robolectric.buildActivity(
                PartsCatalogGlobalResultDisplayActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        PartsCatalogGlobalResultDisplayActivity catalog = screen.get();
        settle();
        SignInTest.look(catalog.getWindow().getDecorView(), "catalog-results");
        // The first result opens the catalog's table of contents before the item is chosen.
        tapFirstResult(catalog);
        settle();
        SignInTest.look(catalog.getWindow().getDecorView(), "catalog-contents");
        // FLT is the item's code; tapItem opens headings as needed and returns once the hotspot
        // fragment is in display_result.
        tapItem(catalog, "FLT");
        SignInTest.look(catalog.getWindow().getDecorView(), "catalog-hotspot");
        Fragment shown = catalog.getSupportFragmentManager().findFragmentById(R.id.display_result);
        assertTrue(String.valueOf(shown), shown instanceof PartImageHotSpotFragment);
        // The assertion reads the PartInfoHolder singleton, so it relies on opening the item
        // having stored its image info there; the first BOM line's part must be P-100.
        assertEquals("P-100", PartInfoHolder.getInstance().getPartImageInfo().getBomItemToParts().get(0).getPart().getCode());
        screen.destroy(); // the catalog left, which forgets the item chosen in it
    }

    /** Taps the item of that code in the catalog's table of contents, its headings opened as a user does (the indicators shown, tapped in turn until the item shows), then returns once its hotspot image is shown. */
    public static void tapItem(PartsCatalogGlobalResultDisplayActivity catalog, String itemCode) throws Exception {
        java.util.List<View> items = new java.util.ArrayList<>(); // the item's rows: those of a table of contents left behind too
        // Each round settles and rescans the whole window for TextViews whose txtindicator tag
        // equals the item code, until at least one is found.
        for (int i = 0; i < 200 && items.isEmpty(); i++) {
            settle();
            for (TextView t : SignInTest.views(catalog.getWindow().getDecorView(), TextView.class))
                if (itemCode.equals(t.getTag(R.id.txtindicator))) {
                    View item = t;
                    // Climbs from the tagged text to the nearest ancestor that has a click
                    // listener and is not an indicator view; that ancestor is what gets touched,
                    // and it may sit under a closed heading where it is found but not shown.
                    while (!item.hasOnClickListeners() || item.getId() == R.id.txtindicator)
                        item = (View) item.getParent();
                    items.add(item);
                }
        }
        // The TextViews are listed once, before any touch; while no matching row is shown, each
        // shown indicator in that list is touched in turn with a settle after it, and touching
        // stops as soon as a match becomes shown.
        for (TextView t : SignInTest.views(catalog.getWindow().getDecorView(), TextView.class))
            if (items.stream().noneMatch(View::isShown) && t.getId() == R.id.txtindicator && t.isShown()) {
                touch(t);
                settle();
            }
        // A shown match is preferred, with the first match found as the fallback; items is empty
        // only if the search loop ran out, and then get(0) throws.
        touch(items.stream().filter(View::isShown).findFirst().orElse(items.get(0)));
        // Returns once display_result holds the hotspot fragment, or after 200 settles.
        for (int i = 0; i < 200 && !(catalog.getSupportFragmentManager().findFragmentById(R.id.display_result) instanceof PartImageHotSpotFragment); i++)
            settle();
    }

    /** Opens the catalog of that code as the search of get started (the home's Parts Catalog tile) finds it, then its item from the table of contents. */
    private static void openItem(String catalogCode, String itemCode) throws Exception {
        // Defaults the user to dealer1 and drops the returned home.
        openItem(catalogCode, itemCode, "dealer1");
    }

    /**
     * Follows the same get started path as the first test, then tapFirstResult and tapItem; the
     * catalog activity is not returned, so callers reach it through
     * getPartsCatalogGlobalResultDisplayActivityInstance.
     */
    private static Activity openItem(String catalogCode, String itemCode, String user) throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.partsorder.activity.PartsOrderJobsTest.home(user);
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_PARTS_CATALOG");
        android.widget.EditText number = null;
        for (int i = 0; i < 200 && number == null; i++) {
            SignInTest.settle();
            number = home.findViewById(R.id.edt_product_sl_number);
        }
        SignInTest.type(number, catalogCode);
        touch(home.findViewById(R.id.btn_get_started));
        // The intent the home recorded when get started was touched builds the catalog results
        // activity.
        PartsCatalogGlobalResultDisplayActivity catalog = Robolectric.buildActivity(PartsCatalogGlobalResultDisplayActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        tapFirstResult(catalog);
        tapItem(catalog, itemCode);
        return home;
    }

    /**
     * panel picks spinner position indexOf plus one, so this order must follow the spinner's
     * entries from its second position on; for example, Defect at index 3 picks position 4, and a
     * type not in the list gives -1 and picks position 0.
     */
    private static final java.util.List<String> PANEL_TYPES = java.util.Arrays.asList("Knowledge", "Accessories", "Standardjob", "Defect", "BomItemAttributes");

    /** The screen the open item's panel type spinner starts for that panel type, built from the started intent. */
    private static <T extends Activity> T panel(String type, Class<T> screen) throws Exception {
        // openItem does not return the catalog, so it is read through the class's static accessor.
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        SignInTest.pick(catalog.findViewById(R.id.panelTypeSpinner), PANEL_TYPES.indexOf(type) + 1);
        // The first start recorded after the pick is the panel's; it is taken before settling, and
        // the loop below then drains any further starts so they do not surface in a later
        // getNextStartedActivity.
        Intent opened = shadowOf(catalog).getNextStartedActivity();
        settle();
        while (shadowOf(catalog).getNextStartedActivity() != null) ;  // Robolectric's spinner tells the choice again once laid out
        // Fails if the spinner started a screen other than the one the caller expects.
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    @Test
    public void defectCodesShowTheItemsDefectWithItsDescription() throws Exception {
        openItem("CAT-95", "HYD");
        PartsCatalogDefectCodesActivity defects = panel("Defect", PartsCatalogDefectCodesActivity.class);
        SignInTest.look(defects.getWindow().getDecorView(), "catalog-defects");
        // texts flattens ll_code_value in layout order, so the defect's code comes before its
        // description.
        assertEquals(java.util.Arrays.asList("D-12", "Seal leak"), texts(defects.findViewById(R.id.ll_code_value), new java.util.ArrayList<>()));
    }

    @Test
    public void itemAttributesShowTheChosenItemsAttributes() throws Exception {
        openItem("CAT-95", "HYD");
        PartsCatalogItemAttributesActivity attributes = panel("BomItemAttributes", PartsCatalogItemAttributesActivity.class);
        SignInTest.look(attributes.getWindow().getDecorView(), "catalog-attributes");
        // As with defects, the attribute's name comes before its value.
        assertEquals(java.util.Arrays.asList("PRESSURE", "200 bar"), texts(attributes.findViewById(R.id.ll_code_value), new java.util.ArrayList<>()));
    }

    /**
     * Waits only for an adapter, not for rows, so an empty adapter gives an empty list. Each
     * adapter position gets a fresh view (convertView null), and that view's texts are joined with
     * a bar; a row showing texts A and B becomes A|B. Positions off screen are included because
     * the adapter is read, not the ListView's children.
     */
    public static java.util.List<String> rows(android.widget.ListView list) throws Exception {
        for (int i = 0; i < 200 && list.getAdapter() == null; i++)
            settle();
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list), new java.util.ArrayList<>())));
        return rows;
    }

    @Test
    public void standardJobsListTheJobsOfTheItemsParts() throws Exception {
        openItem("CAT-95", "HYD");
        PartsCatalogStandardJobsActivity jobs = panel("Standardjob", PartsCatalogStandardJobsActivity.class);
        // Each row is a joined string, so the job number is checked with contains.
        java.util.List<String> rows = rows(jobs.findViewById(R.id.resultList));
        SignInTest.look(jobs.getWindow().getDecorView(), "catalog-standard-jobs");
        assertEquals(1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Job : SJ-9510"));
    }

    @Test
    public void accessoriesListTheAccessoriesOfTheCatalogsProduct() throws Exception {
        openItem("CAT-95", "HYD");
        PartsCatalogAccessoriesActivity accessories = panel("Accessories", PartsCatalogAccessoriesActivity.class);
        java.util.List<String> rows = rows(accessories.findViewById(R.id.resultList));
        SignInTest.look(accessories.getWindow().getDecorView(), "catalog-accessories");
        assertEquals(1, rows.size());
        // One accessory row is expected, and its joined texts must include Front loader.
        assertTrue(rows.toString(), rows.get(0).contains("Front loader"));
    }

    @Test
    public void myProductsOfGetStartedListTheUsersRegisteredProductsAndTheChosenSerialFillsItsNumber() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.partsorder.activity.PartsOrderJobsTest.home("dealer1");
        // A product is registered for dealer1 through ServiceManager before the tile is tapped, so
        // My Products has exactly this one entry to list.
        com.selvimex.servicemanager.ServiceManager.getInstance().getNetworkResponse("/product/registration", "POST", null,
                "{\"model\":\"FP-45\",\"productSerialNumber\":\"FP45-19001\",\"statusCode\":\"Registered\"}");
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_PARTS_CATALOG");
        // The my products icon appears only once get started is shown, so it is polled for.
        for (int i = 0; i < 200 && home.findViewById(R.id.txt_my_product_icon) == null; i++)
            SignInTest.settle();
        touch(home.findViewById(R.id.txt_my_product_icon));
        // The icon starts My Products for a result; the recorded request is kept so its intent can
        // be matched when the answer is handed back.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        PartsCatalogMyProductsActivity products = Robolectric.buildActivity(PartsCatalogMyProductsActivity.class, asked.intent).setup().get();
        java.util.List<String> rows = rows(products.mzInboxListView.getInboxListView());
        assertEquals(1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("FP-45") && rows.get(0).contains("FP45-19001"));
        SignInTest.look(products.getWindow().getDecorView(), "catalog-my-products");
        // Tapping the row sets the products screen's result intent, which is handed back to the
        // home by hand; the home must then put that product's serial into the serial field.
        tapRow(products.mzInboxListView.getInboxListView(), 0);
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(products).getResultIntent());
        assertEquals("FP45-19001", ((android.widget.EditText) home.findViewById(R.id.edt_product_sl_number)).getText().toString());
    }

    @Test
    public void knowledgeListsTheItemsOfTheCatalogsModel() throws Exception {
        openItem("CAT-95", "HYD");
        PartsCatalogKnowledgeActivity knowledge = panel("Knowledge", PartsCatalogKnowledgeActivity.class);
        java.util.List<String> rows = rows(knowledge.findViewById(R.id.resultList));
        SignInTest.look(knowledge.getWindow().getDecorView(), "catalog-knowledge");
        assertEquals(1, rows.size());
        // The single knowledge row must carry both its number and its title.
        assertTrue(rows.toString(), rows.get(0).contains("KO-19001") && rows.get(0).contains("Hydraulic hose routing"));
    }

    @Test
    public void aStandardJobChosenInTheListOpensItsView() throws Exception {
        StandardJobsDyTemplateActivity view = openJobView();
        // The view is checked through the intent action it was started with, its MODE, its
        // entityId, and the entityCode inside the job JSON it was given.
        assertEquals("com.selvimex.activity_standard_jobs", view.getIntent().getAction());
        SignInTest.look(view.getWindow().getDecorView(), "standard-job-view");
        assertEquals(3, view.MODE);
        assertEquals("9510", view.entityId);
        assertEquals("SJ-9510", com.google.gson.JsonParser.parseString(view.domObjJSonString).getAsJsonObject().get("entityCode").getAsString());
    }

    /** The edit screen of standard job SJ-9510 as its view opens it for svc1 (roles kept as the login screen keeps them), with its form's button of that label tapped. */
    private static StandardJobsEditActivity openJobEditorAndPress(String label) throws Exception {
        StandardJobsEditActivity editor = openJobEditor();
        // Whatever the button starts stays recorded on the editor, where the caller picks it up.
        tapButton(editor, label);
        return editor;
    }

    /** The form's drawn button of that label tapped, as a user taps it. */
    private static void tapButton(StandardJobsEditActivity editor, String label) throws Exception {
        // Polls for a Button with that label under the editor's decor view, found through
        // PartsOrderJobsTest.button, because the form's buttons are not there right after setup.
        android.widget.Button button = null;
        for (int i = 0; i < 200 && button == null; i++) {
            settle();
            button = com.selvimex.partsorder.activity.PartsOrderJobsTest.button(editor.getWindow().getDecorView(), label);
        }
        SignInTest.touch(button);
    }

    /** The edit screen of standard job SJ-9510 as its view's Edit record action opens it for svc1 (roles kept as the login screen keeps them). */
    private static StandardJobsEditActivity openJobEditor() throws Exception {
        StandardJobsDyTemplateActivity view = openJobView();
        // The first child of ll_record_actions is touched as the Edit record action; its recorded
        // start builds the editor.
        SignInTest.touch(((android.view.ViewGroup) view.findViewById(R.id.ll_record_actions)).getChildAt(0));
        StandardJobsEditActivity editor = Robolectric.buildActivity(StandardJobsEditActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        settle();
        return editor;
    }

    /** The view of standard job SJ-9510 as the item's standard jobs list opens it for svc1 (roles kept as the login screen keeps them). */
    private static StandardJobsDyTemplateActivity openJobView() throws Exception {
        // Opens as svc1, not dealer1, so the job screens run under svc1's roles.
        openItem("CAT-95", "HYD", "svc1");
        PartsCatalogStandardJobsActivity jobs = panel("Standardjob", PartsCatalogStandardJobsActivity.class);
        android.widget.ListView list = jobs.findViewById(R.id.resultList);
        // rows is called only to wait for the list's adapter; its result is discarded.
        rows(list);
        tapRow(list, 0);
        // The row tap's start is read through StandIn.nextStarted and builds the job view.
        Intent opened = nextStarted(jobs);
        StandardJobsDyTemplateActivity view = Robolectric.buildActivity(StandardJobsDyTemplateActivity.class, opened).setup().get();
        settle();
        return view;
    }

    /** As below, once the job holds what. */
    private static java.util.List<String> firstRequestsParts(StandardJobsEditActivity editor, String what) throws Exception {
        // Polls until the editor's JSON contains the marker; callers pass a part code or an amount
        // that appears only once the import has landed, such as P-38400 or 12.75.
        for (int i = 0; i < 200 && !editor.domObjJSonString.contains(what); i++)
            settle();
        return firstRequestsParts(editor);
    }

    /** The first request's parts of the job as the editor holds it: code x quantity = total. */
    private static java.util.List<String> firstRequestsParts(StandardJobsEditActivity editor) {
        // Parses the editor's current JSON and lists the first request's parts as the part code
        // alone when there is no amount, otherwise code x requested quantity = total. For example,
        // P-200 with quantity 3 and total 12.75 gives P-200x3=12.75, and P-100 with quantity 2 and
        // no total gives P-100x2=null.
        com.selvimex.domain.serviceentity.ServiceEntity job = new com.google.gson.Gson().fromJson(editor.domObjJSonString, com.selvimex.domain.serviceentity.ServiceEntity.class);
        java.util.List<String> parts = new java.util.ArrayList<>();
        for (com.selvimex.domain.serviceentity.ServiceEntityRequestPart part : job.getServiceRequests().get(0).getParts())
            parts.add(part.getPartCode() + (part.getPartAmount() == null ? "" : "x" + part.getPartAmount().getRequestedQty() + "=" + part.getPartAmount().getTotalAmount()));
        return parts;
    }

    @Test
    public void aPickListChosenInTheLookupOfAStandardJobAddsItsPartsToTheRequest() throws Exception {
        StandardJobsEditActivity editor = openJobEditorAndPress("Pick List");
        // Pick List starts the lookup for a result; the recorded intent builds the lookup and is
        // matched again when its answer is handed back.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity lookup = Robolectric.buildActivity(
                com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class, asked.intent).setup().get();
        android.widget.ListView list = lookup.findViewById(R.id.listViewProductSerial);
        // The list is looked up again on every round since it may not exist yet, and the loop
        // stops once it has rows.
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            settle();
            list = lookup.findViewById(R.id.listViewProductSerial);
        }
        // Row 0's card is built from the adapter, and its texts must name pick list PL-29520 and
        // Hydraulic service.
        java.util.List<String> card = texts(list.getAdapter().getView(0, null, list), new java.util.ArrayList<>());
        assertTrue(card.toString(), card.toString().contains("PL-29520") && card.toString().contains("Hydraulic service"));
        SignInTest.look(list, "pick-list-lookup");
        tapRow(list, 0);
        // The result code and intent that the row tap set on the lookup go back to the editor.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
        // The job's own P-9502 stays first, followed by the pick list's parts without totals;
        // waiting on P-200 waits for the last of those lines.
        assertEquals(java.util.Arrays.asList("P-9502x1=null", "P-100x2=null", "P-200x1=null"), firstRequestsParts(editor, "P-200"));
    }

    @Test
    public void orderedItemsImportedIntoAStandardJobArePricedFromThePartPrices() throws Exception {
        StandardJobsEditActivity editor = openJobEditorAndPress("Order");
        imported(editor, "PO-29541", "import-orders"); // the stored order's line: P-200 x 3
        // The imported line carries a total of 12.75 for 3 units, 4.25 each, while the job's own
        // P-9502 line keeps no total.
        assertEquals(java.util.Arrays.asList("P-9502x1=null", "P-200x3=12.75"), firstRequestsParts(editor, "12.75"));
    }

    /** Runs the import screen the editor opened as a user does: the stored record of that number tapped, its first line checked in the sheet, the sheet shut, then the screen's add; its answer handed back to the editor. */
    private static void imported(StandardJobsEditActivity editor, String number, String screen) throws Exception {
        // Takes the start for result that the pressed button left on the editor; its intent builds
        // the import screen and is matched again in receiveResult at the end.
        org.robolectric.shadows.ShadowActivity.IntentForResult lookup = shadowOf(editor).getNextStartedActivityForResult();
        com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity imports = Robolectric.buildActivity(
                com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity.class, lookup.intent).setup().get();
        android.widget.ListView list = imports.findViewById(com.selvimex.androidutils.R.id.expandableSearchResultListView);
        // Waits for laid-out children as well as an adapter before scanning rows.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getChildCount() == 0); i++)
            settle();
        int row = 0;
        // Scans adapter positions for a row whose texts include the number; when none does, row
        // ends equal to the count.
        while (row < list.getAdapter().getCount() && !texts(list.getAdapter().getView(row, null, list), new java.util.ArrayList<>()).contains(number))
            row++;
        SignInTest.look(list, screen);
        tapRow(list, row);
        android.app.Dialog sheet = null;
        // Tapping the record opens a BottomSheetDialog; this polls until the latest dialog is one
        // and is showing.
        for (int i = 0; i < 200 && !(sheet instanceof com.google.android.material.bottomsheet.BottomSheetDialog && sheet.isShowing()); i++) {
            settle();
            sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        android.widget.ListView lines = sheet.findViewById(com.selvimex.androidutils.R.id.bottomSheetOptListView);
        for (int i = 0; i < 200 && lines.getChildCount() == 0; i++)
            settle();
        // Only the sheet's first line is checked, and the sheet is closed before the screen's add
        // is touched.
        touch(lines.getChildAt(0).findViewById(com.selvimex.androidutils.R.id.selectRequest));
        touch(sheet.findViewById(com.selvimex.androidutils.R.id.closeIconTxt));
        touch(imports.findViewById(com.selvimex.androidutils.R.id.text_add_requests));
        // The add must finish the import screen; its result code and intent are then handed back
        // to the editor.
        assertTrue(imports.isFinishing());
        shadowOf(editor).receiveResult(lookup.intent, shadowOf(imports).getResultCode(), shadowOf(imports).getResultIntent());
    }

    @Test
    public void theCartCheckedOutIntoAStandardJobAddsItsPartsToTheRequest() throws Exception {
        // svc1's job editor open; its cart (emptied first) holds one part line when its Cart button is tapped
        StandardJobsEditActivity editor = openJobEditor();
        // The line asks for 4 of P-38400 with a requested amount of 9.50, yet the job expects it
        // as P-38400x4=null, without a total.
        cartHolds("{\"itemType\":\"Part\",\"partQty\":4,"
                + "\"part\":{\"id\":38400,\"code\":\"P-38400\",\"type\":\"Standard\",\"partIntl\":[{\"name\":\"Seal kit\"}]},\"amount\":{\"requestedAmount\":\"9.50\"}}");
        tapButton(editor, "Cart");
        assertEquals(java.util.Arrays.asList("P-9502x1=null", "P-38400x4=null"), firstRequestsParts(editor, "P-38400"));
        SignInTest.look(editor.getWindow().getDecorView(), "standard-job-editor");
        // After the Cart import the server's cart must no longer contain P-38400.
        String left = com.selvimex.servicemanager.ServiceManager.getInstance().getNetworkResponse("/cart/retrieve", "GET", null, null).getData();
        assertTrue(left, !left.contains("P-38400"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.selvimex.service.StandIn.ResultReceiverOnItsHandler.class)
    public void aCsvFileImportedIntoAStandardJobAddsItsLinesPartsToTheRequest() throws Exception {
        StandardJobsEditActivity editor = openJobEditorAndPress("CSV");
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        // The editor must ask for a file with request code 31019, and the file answer is handed
        // back under that request's intent.
        assertEquals(31019, chooser.requestCode);
        java.io.File file = new java.io.File(editor.getCacheDir(), "parts-38401.csv");
        // A CSV with a header row and two lines, P-100 quantity 3 and P-38401 quantity 1, written
        // into the editor's cache directory so a file Uri can point at it.
        java.nio.file.Files.write(file.toPath(), "Part,Qty\nP-100,3\nP-38401,1\n".getBytes());
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null) ;  // the services the sign-in and home started
        // The file is handed back as if a chooser had picked it.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        Intent upload = null;
        for (int i = 0; i < 200 && upload == null; i++) {  // the upload's own start (the home may start others meanwhile)
            settle();
            for (Intent started; upload == null && (started = app.getNextStartedService()) != null; )
                if (com.selvimex.syncengine.UploadAttachmentService.class.getName().equals(started.getComponent().getClassName()))
                    upload = started;
        }
        // Robolectric does not run started services, so the upload service is created from its
        // recorded intent and given one start command with startId 1.
        Robolectric.buildService(com.selvimex.syncengine.UploadAttachmentService.class, upload).create().startCommand(0, 1);
        // The file's two lines follow the job's own P-9502 in file order, each without a total.
        assertEquals(java.util.Arrays.asList("P-9502x1=null", "P-100x3=null", "P-38401x1=null"), firstRequestsParts(editor, "P-38401"));
    }

    @Test
    public void aPartsChildPartsOpenFromItsRowInTheirOwnList() throws Exception {
        android.widget.ListView parts = listedParts("CAT-352", "GBS");
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        // The right drawer that holds the parts list is opened before row 0 is read; the row's
        // expandable marker must be visible.
        openPartsDrawer(catalog);
        View row = parts.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandable).getVisibility());
        touch(row.findViewById(R.id.expandable));
        // Touching the marker must start PartsChildItemsActivity, which is then built from that
        // intent.
        Intent opened = shadowOf(catalog).getNextStartedActivity();
        assertEquals(com.selvimex.partinformation.activity.PartsChildItemsActivity.class.getName(), opened.getComponent().getClassName());
        com.selvimex.partinformation.activity.PartsChildItemsActivity children = Robolectric.buildActivity(
                com.selvimex.partinformation.activity.PartsChildItemsActivity.class, opened).setup().get();
        settle();
        android.widget.ExpandableListView list = children.findViewById(R.id.expandableListView);
        // One group is expected, and its group view must show the child part's code and name.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        SignInTest.look(list, "child-parts");
        java.util.List<String> shown = texts(list.getExpandableListAdapter().getGroupView(0, false, null, list), new java.util.ArrayList<>());
        assertTrue(shown.toString(), shown.contains("P-35214") && shown.contains("Gear shaft"));
    }

    /** The parts list of the opened item, once it shows them. */
    private static android.widget.ListView listedParts(String catalogCode, String itemCode) throws Exception {
        // Uses dealer1 through the two-argument openItem, then waits for laid-out rows in
        // listviewInbox, since callers index its children with getChildAt.
        openItem(catalogCode, itemCode);
        android.widget.ListView parts = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().findViewById(R.id.listviewInbox);
        for (int i = 0; i < 200 && (parts.getAdapter() == null || parts.getChildCount() == 0); i++)
            settle();
        return parts;
    }

    /** The menu a long press on the first listed part shows, the parts list opened first. */
    public static android.widget.ListView longPressed(PartsCatalogGlobalResultDisplayActivity catalog, android.widget.ListView parts) throws Exception {
        openPartsDrawer(catalog);
        SignInTest.look(parts, "catalog-parts-list");
        SignInTest.longPress(parts.getChildAt(0)); // the list's context menu pops up where the finger holds
        // The menu is the first ListView inside the content of the application's latest popup
        // window.
        return SignInTest.views(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), android.widget.ListView.class).get(0);
    }

    /** Taps the first of the catalog's results, once it lists them. */
    public static void tapFirstResult(PartsCatalogGlobalResultDisplayActivity catalog) throws Exception {
        // resultList is looked up again on every round since it may not exist yet; the tap comes
        // once it has at least one row.
        android.widget.ListView results = null;
        for (int i = 0; i < 200 && (results == null || results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) {
            settle();
            results = catalog.findViewById(R.id.resultList);
        }
        tapRow(results, 0);
    }

    /** Checks out the cart that the catalog's cart icon opens, the cart's answer handed back to the catalog; the request code it was opened with. */
    public static int checkedOut(PartsCatalogGlobalResultDisplayActivity catalog) throws Exception {
        // cart_view is the catalog's cart icon; touching it starts the cart for a result, which is
        // then built from the recorded intent.
        touch(catalog.cart_view);
        org.robolectric.shadows.ShadowActivity.IntentForResult toCart = shadowOf(catalog).getNextStartedActivityForResult();
        com.selvimex.androidutils.cart.ShowCartViewActivity cart = Robolectric.buildActivity(com.selvimex.androidutils.cart.ShowCartViewActivity.class, toCart.intent).setup().get();
        androidx.recyclerview.widget.RecyclerView lines = cart.findViewById(com.selvimex.androidutils.R.id.cartListView);
        for (int i = 0; i < 200 && (lines.getAdapter() == null || lines.getAdapter().getItemCount() == 0); i++)
            settle();
        SignInTest.look(lines, "catalog-cart");
        // Checkout sets the cart's result, handed back to the catalog by hand; the returned
        // request code lets callers tell which start it was, 9999 from an item's screen.
        touch(cart.findViewById(com.selvimex.androidutils.R.id.checkoutBtn));
        shadowOf(catalog).receiveResult(toCart.intent, shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
        return toCart.requestCode;
    }

    /** The item's parts list opened, as the catalog's own right drawer icon opens it. */
    private static void openPartsDrawer(PartsCatalogGlobalResultDisplayActivity catalog) {
        // The icon is touched, and the drawer is also slid open through SignInTest.slideOpen.
        touch(catalog.findViewById(R.id.txt_right_nav_icon));
        SignInTest.slideOpen(catalog.findViewById(R.id.utildrawer_layout), catalog.findViewById(R.id.rightnavllmain));
    }

    @Test
    public void partsCheckedOutFromTheCatalogsCartIntoAStandardJobAreAddedToTheRequest() throws Exception {
        // svc1's cart (emptied first) holds one part line when the job's Catalog button opens the catalog
        StandardJobsEditActivity editor = openJobEditor();
        cartHolds("{\"itemType\":\"Part\",\"partQty\":2,"
                + "\"part\":{\"id\":38800,\"code\":\"P-38800\",\"type\":\"Standard\",\"partIntl\":[{\"name\":\"Filter head\"}]},\"amount\":{\"requestedAmount\":\"6.00\"}}");
        tapButton(editor, "Catalog");
        org.robolectric.shadows.ShadowActivity.IntentForResult toCatalog = shadowOf(editor).getNextStartedActivityForResult();
        // The editor's Catalog button must start the catalog for a result with request code 12249.
        assertEquals(12249, toCatalog.requestCode);
        PartsCatalogGlobalResultDisplayActivity catalog = Robolectric.buildActivity(PartsCatalogGlobalResultDisplayActivity.class, toCatalog.intent).setup().get();
        // a catalog of the results opened, as a user taps its card; its table of contents shows the cart
        tapFirstResult(catalog);
        // Waits for the table of contents, then settles once more before checking out.
        for (int i = 0; i < 200 && !(catalog.getSupportFragmentManager().findFragmentById(R.id.display_result) instanceof PartsCatalogTableOfContentFragment); i++)
            settle();
        settle();
        checkedOut(catalog);
        // Checking out from a catalog started by a job must finish the catalog, whose own result
        // then goes back to the editor.
        assertTrue(catalog.isFinishing());
        shadowOf(editor).receiveResult(toCatalog.intent, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
        assertEquals(java.util.Arrays.asList("P-9502x1=null", "P-38800x2=null"), firstRequestsParts(editor, "P-38800"));
    }

    @Test
    public void checkoutOfTheCatalogsCartOpensTheCheckoutWithTheCartsParts() throws Exception {
        openItem("CAT-95", "HYD");
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        cartHolds("{\"itemType\":\"Part\",\"partQty\":1,"
                + "\"part\":{\"id\":39900,\"code\":\"P-39900\",\"type\":\"Standard\",\"partIntl\":[{\"name\":\"Seal kit\"}]},\"amount\":{\"requestedAmount\":\"4.00\"}}");
        // The cart icon field may still be null right after the item opens, so it is polled for.
        for (int i = 0; i < 200 && catalog.cart_view == null; i++)
            settle();
        assertEquals(9999, checkedOut(catalog));
        Intent checkout = shadowOf(catalog).getNextStartedActivity();
        // The checkout intent is resolved through the package manager rather than read from
        // getComponent; it must resolve to CheckOutActivity and carry the cart's part in
        // PICK_LIST_JSON.
        assertEquals(com.selvimex.channelconnect.activity.CheckOutActivity.class.getName(),
                catalog.getPackageManager().resolveActivity(checkout, 0).activityInfo.name);
        assertTrue(checkout.getStringExtra("PICK_LIST_JSON"), checkout.getStringExtra("PICK_LIST_JSON").contains("P-39900"));
    }

    @Test
    public void returnedItemsImportedIntoAStandardJobArePricedFromThePartPrices() throws Exception {
        StandardJobsEditActivity editor = openJobEditorAndPress("Return");
        // peek leaves the pending start in place so imported can still take it; the lookup must be
        // for ReturnLookup.
        assertEquals("ReturnLookup", shadowOf(editor).peekNextStartedActivityForResult().intent.getStringExtra("entityName"));
        imported(editor, "RMA-29543", "import-returns"); // the stored return's line: P-200 x 2
        // Two units of P-200 come to 8.50, the same 4.25 each as the order import; the wait looks
        // for 8.5.
        assertEquals(java.util.Arrays.asList("P-9502x1=null", "P-200x2=8.50"), firstRequestsParts(editor, "8.5"));
    }

    @Test
    public void theReturnsImportOfAStandardJobListsTheStoredReturnsWithTheirNumberAndStatus() throws Exception {
        StandardJobsEditActivity editor = openJobEditorAndPress("Return");
        // The return RMA-41408 with status Received is posted before the import screen is built,
        // so the screen's list must include it.
        com.selvimex.servicemanager.ServiceManager.getInstance().getNetworkResponse("/returnOrderNew", "POST", null,
                "{\"number\":\"RMA-41408\",\"status\":\"Received\",\"requestType\":\"Return\"}");
        com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity imports = Robolectric.buildActivity(
                com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        android.widget.ListView list = imports.findViewById(com.selvimex.androidutils.R.id.expandableSearchResultListView);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++)
            settle();
        java.util.List<String> shown = new java.util.ArrayList<>();
        // All rows' texts go into one list, so the number and the status may come from any row.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts(list.getAdapter().getView(i, null, list), shown);
        assertTrue(shown.toString(), shown.contains("RMA-41408") && shown.contains("Received"));
    }

    /** The drawing of item HSP (catalog 39700) shown with its hot spots, once its parts are listed; tapped at drawing point (x, y). */
    private static View tapTheDrawingAt(float x, float y) throws Exception {
        openItem("CAT-397", "HSP");
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        View shown = catalog.getSupportFragmentManager().findFragmentById(R.id.display_result).getView();
        android.widget.ImageView drawing = shown.findViewById(R.id.image_hotspot);
        android.widget.ListView parts = catalog.findViewById(R.id.listviewInbox);
        // Waits until the image uses the MATRIX scale type, which the point mapping below relies
        // on, and until the parts list has rows.
        for (int i = 0; i < 200 && (drawing.getScaleType() != android.widget.ImageView.ScaleType.MATRIX || parts.getAdapter() == null || parts.getAdapter().getCount() == 0); i++)
            settle();
        for (int i = 0; i < 3; i++)  // the default image is shown once more a second after the download
            settle();
        // x and y are drawing coordinates, mapped through the image matrix into view coordinates;
        // a matrix that scales by 2 and translates by 10 turns (50, 50) into (110, 110).
        float[] at = {x, y};
        drawing.getImageMatrix().mapPoints(at);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, are dispatched straight to the
        // ImageView as a tap without movement.
        drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
        settle();
        return shown;
    }

    @Test
    public void aHotSpotTappedOnTheDrawingShowsItsPartInTheBottomSheet() throws Exception {
        View shown = tapTheDrawingAt(50, 50);
        assertEquals("P-39702", ((TextView) shown.findViewById(R.id.txt_part_number)).getText().toString());
        SignInTest.look(shown, "hotspot-sheet");
        assertEquals("Pump housing", ((TextView) shown.findViewById(R.id.txt_part_item_name)).getText().toString());
        // Part name and quantity come from the same hot spot, and the sheet must be fully
        // expanded.
        assertEquals("3", ((TextView) shown.findViewById(R.id.txt_part_quantity)).getText().toString());
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED,
                com.google.android.material.bottomsheet.BottomSheetBehavior.from(shown.findViewById(R.id.layoutbottomsheet)).getState());
    }

    @Test
    public void theCartOfATappedHotSpotAddsItsPartToTheUsersCart() throws Exception {
        View shown = tapTheDrawingAt(50, 50);
        // A cart checkout call is made before adding, and the badge below must then count exactly
        // one line.
        com.selvimex.servicemanager.ServiceManager.getInstance().getNetworkResponse("/cart/checkOutCart", "GET", null, null);
        touch(shown.findViewById(R.id.cartLayout));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        SignInTest.look(dialog.findViewById(R.id.txtaddbtn), "catalog-quantity");
        // Two touches on txtadd, then txtaddbtn; the cart must then hold P-39702 with partQty 2.
        touch(dialog.findViewById(R.id.txtadd));
        touch(dialog.findViewById(R.id.txtadd));
        touch(dialog.findViewById(R.id.txtaddbtn));
        String cart = "";
        for (int i = 0; i < 200 && !cart.contains("P-39702"); i++) {
            settle();
            cart = com.selvimex.servicemanager.ServiceManager.getInstance().getNetworkResponse("/cart/retrieve", "GET", null, null).getData();
        }
        assertTrue(cart, cart.contains("\"partQty\":2") && cart.contains("P-39702"));
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        // The badge is polled until it reads 1 since it updates after the cart call answers.
        for (int i = 0; i < 200 && !"1".contentEquals(catalog.cartCount.getText()); i++)
            settle();
        assertEquals("the catalog's badge counts the cart's line", "1", catalog.cartCount.getText().toString());
    }

    @Test
    public void theInfoOfATappedHotSpotOpensItsPartsInformation() throws Exception {
        View shown = tapTheDrawingAt(50, 50);
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        touch(shown.findViewById(R.id.txt_info_icon));
        // The info icon must start PartInformationActivity for P-39702, with the part JSON
        // carrying its name.
        Intent opened = nextStarted(catalog);
        assertEquals(com.selvimex.partinformation.activity.PartInformationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P-39702", opened.getStringExtra("part_code"));
        assertTrue(opened.getStringExtra("partObj"), opened.getStringExtra("partObj").contains("Pump housing"));
    }

    @Test
    public void aPartLongPressedInTheHotSpotListOffersItsActionsAndItsCommentsOpenTheServersComments() throws Exception {
        android.widget.ListView parts = listedParts("CAT-397", "HSP");
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        android.widget.ListView menu = longPressed(catalog, parts);
        java.util.List<String> items = rows(menu);
        // Exactly these two actions, in this order; Comments at position 1 is then tapped.
        assertEquals(java.util.Arrays.asList("Add to Cart", "Comments"), items);
        tapRow(menu, 1);
        Intent opened = nextStarted(catalog);
        assertEquals(com.selvimex.androidutils.CommentsViewActivity.class.getName(), opened.getComponent().getClassName());
        com.selvimex.androidutils.CommentsViewActivity comments = Robolectric.buildActivity(com.selvimex.androidutils.CommentsViewActivity.class, opened).setup().get();
        java.util.List<String> shown = texts(comments.findViewById(R.id.layoutcomments), new java.util.ArrayList<>());
        // The comments screen must show the server's external comment on this part.
        assertTrue(shown.toString(), shown.contains("Fit with gasket SN-40601"));
    }

    @Test
    public void theCommentsIconOfAListedPartShowsItsCommentsAndSavesTheUsersOwnNote() throws Exception {
        android.widget.ListView parts = listedParts("CAT-397", "HSP");
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        openPartsDrawer(catalog);
        touch(parts.getChildAt(0).findViewById(R.id.comments_icon));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog shows the part's external comment before the user's note is typed.
        assertEquals("Fit with gasket SN-40601", ((TextView) dialog.findViewById(R.id.txt_extrnl_cmnt_value)).getText().toString());
        SignInTest.look(dialog.findViewById(R.id.btnSave), "part-comments");
        SignInTest.type(dialog.findViewById(R.id.editComments), "Torque to 40 Nm SN-40602");
        touch(dialog.findViewById(R.id.btnSave));
        String stored = "";
        // Polls the generic search for an EntityComment whose comments equal the typed note; the
        // stored record must be a UserComment on a BomItem.
        for (int i = 0; i < 200 && !stored.contains("SN-40602"); i++) {
            settle();
            stored = com.selvimex.servicemanager.ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                    "{\"entityName\":\"EntityComment\",\"attributes\":[{\"name\":\"comments\",\"value\":\"Torque to 40 Nm SN-40602\",\"condition\":\"EQ\"}]}").getData();
        }
        assertTrue(stored, stored.contains("\"commentType\":\"UserComment\"") && stored.contains("\"entityName\":\"BomItem\""));
    }

    @Test
    public void theUsersOwnNoteSavedOnAListedPartShowsWhenItsCommentsOpenAgain() throws Exception {
        android.widget.ListView parts = listedParts("CAT-397", "HSP");
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        openPartsDrawer(catalog);
        touch(parts.getChildAt(0).findViewById(R.id.comments_icon));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        SignInTest.type(dialog.findViewById(R.id.editComments), "Grease the bearing SN-40603");
        // Toasts are reset first so the wait below sees only the save's toast.
        org.robolectric.shadows.ShadowToast.reset();
        touch(dialog.findViewById(R.id.btnSave));
        for (int i = 0; i < 200 && !"Saved Successfully".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++)
            settle();
        // One more settle after the toast, before the comments icon is touched again.
        settle();
        touch(parts.getChildAt(0).findViewById(R.id.comments_icon));
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        SignInTest.look(again.findViewById(R.id.btnSave), "part-comments-again");
        // The reopened dialog's edit field must hold the saved note.
        assertEquals("Grease the bearing SN-40603", ((TextView) again.findViewById(R.id.editComments)).getText().toString());
    }

    @Test
    public void theActivityLinkOfAnItemsDrawingListsTheActivitiesStoredForThatItem() throws Exception {
        android.widget.ListView parts = listedParts("CAT-397", "HSP");
        // An activity is saved for BomItem 39701 with code HSP before the link is tapped, so the
        // list has this record to show.
        com.selvimex.servicemanager.ServiceManager.getInstance().getNetworkResponse("/entityActivity/save", "POST", null,
                "{\"type\":\"Comment\",\"typeName\":\"Comment\",\"description\":\"Pump seal\",\"latestComments\":\"Pump seal checked SN-42701\",\"status\":\"OPEN\","
                        + "\"entityType\":\"BomItem\",\"entityId\":39701,\"entityCode\":\"HSP\"}");
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        touch(catalog.findViewById(R.id.txtcomments));
        Intent opened = shadowOf(catalog).getNextStartedActivity();
        // entityId is passed as a string extra.
        assertEquals("BomItem", opened.getStringExtra("entityType"));
        assertEquals("39701", opened.getStringExtra("entityId"));
        com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity activities =
                Robolectric.buildActivity(com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity.class, opened).setup().get();
        android.widget.ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            settle();
            list = activities.findViewById(R.id.list_ea_result);
        }
        String shown = rows(list).toString();
        assertTrue(shown, shown.contains("Pump seal checked SN-42701"));
    }

    @Test
    public void theLongPressActionOfASubstitutedPartOpensItsSubstitutes() throws Exception {
        android.widget.ListView parts = listedParts("CAT-427", "KSB");
        PartsCatalogGlobalResultDisplayActivity catalog = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
        android.widget.ListView menu = longPressed(catalog, parts);
        java.util.List<String> items = rows(menu);
        // The menu item is found by its label, since its position in the menu is not asserted.
        assertTrue(items.toString(), items.contains("Part Information"));
        tapRow(menu, items.indexOf("Part Information"));
        Intent opened = nextStarted(catalog);
        // The part's information opens for P-34101, and its substitutes list must hold one row
        // naming P-34103.
        assertEquals("P-34101", opened.getStringExtra("part_code"));
        com.selvimex.partinformation.activity.PartInformationActivity info =
                Robolectric.buildActivity(com.selvimex.partinformation.activity.PartInformationActivity.class, opened).setup().get();
        settle();
        android.widget.ListView substitutes = info.findViewById(R.id.listsubstitute);
        SignInTest.look(substitutes, "part-substitutes");
        assertEquals(1, substitutes.getAdapter().getCount());
        assertTrue(rows(substitutes).toString(), rows(substitutes).get(0).contains("P-34103"));
    }
}
