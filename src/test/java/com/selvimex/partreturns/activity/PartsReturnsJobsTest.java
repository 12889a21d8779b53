/*
 * Exercises the parts-returns screens in Robolectric against a local StubServer shared by all
 * tests of the class. Most tests sign in through home(), store a return with save or storeReturn
 * and open it from its row in the Returns tile's inbox. They then drive menus, action icons, the
 * editor and dialogs, building each started activity by hand and passing results back with
 * receiveResult. Outcomes are checked on started intents and on what the server answers to
 * ServiceManager requests, polled with settle in loops bounded at 200 passes. Static state in
 * MZDataController and the cached role preferences is cleared around every test.
 */
package com.selvimex.partreturns.activity;

import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.partinformation.activity.PartInformationJobsTest.await;
import static com.selvimex.partscatalog.activity.PartsCatalogJobsTest.signIn;
import static com.selvimex.partsorder.activity.PartsOrderJobsTest.cartHolds;
import static com.selvimex.service.StandIn.nextStarted;
import static com.selvimex.partsorder.activity.PartsOrderJobsTest.texts;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.partreturns.asynctask.PartsReturnsDetailsAsyncPost;
import com.selvimex.partreturns.asynctask.PartsReturnsSaveAsyncTask;
import com.selvimex.partreturns.fragments.PartsReturnsDashboardFragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Map;
import com.selvimex.partscatalog.R;
import com.selvimex.partinformation.activity.PartInformationJobsTest;
import com.selvimex.partsorder.activity.PartsOrderJobsTest;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Parts returns against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PartsReturnsJobsTest {

    /**
     * Shared by every test of the class; each test stores its returns under its own number and
     * finds rows by that number.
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

    /** The forms keep the domain they open in a static controller (the new shipment screen its shipment): no test starts with one or leaves one behind. */
    @org.junit.Before
    @org.junit.After
    public void forgetTheFormsDomain() {
        com.selvimex.privileges.cc_privileges.AccessControlManager.rolePreferences = null; // no test keeps the roles of its user for the next
        // The controller holds the domain a form opened with; clearing both the JSON and the
        // service-order domain leaves nothing for the next test's form to pick up.
        com.selvimex.dywidgets.MZDataController.getInstance().setDomObjJSonString(null);
        com.selvimex.dywidgets.MZDataController.getInstance().setServiceOrderDomain(null);
    }

    /** The return stored as the returns part saves it. */
    private static MizeResponse save(Activity home, Object ret) throws Exception {
        // await hands the listener l to the save task, which runs on the shared thread pool, and
        // returns the response it reports. ret.toString() gives the JSON text for both kinds of
        // caller: a String literal stays as it is, and a JsonObject prints as JSON.
        return await(l -> new PartsReturnsSaveAsyncTask((AppCompatActivity) home, ret.toString(), new Bundle(), l).executeOnExecutor(AsyncTaskManager.THREAD_POOL));
    }

    /** The returns view of the Open return answered, with the returns template. */
    private static PartsReturnsViewActivity view(Activity home, MizeResponse answered) throws Exception {
        // Builds the intent the returns view reads: the first answered item as JSON, the returns
        // template read from assets, IS_NEW false and status Open.
        Intent intent = new Intent()
                .putExtra("DOMAIN_OBJECT", new Gson().toJson(answered.getItems().get(0)))
                .putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(home, "parts_return_template.json"))
                .putExtra("IS_NEW", false)
                .putExtra("STATUS_CODE", "Open");
        PartsReturnsViewActivity view = Robolectric.buildActivity(PartsReturnsViewActivity.class, intent).setup().get();
        // settle runs the work the view queued during setup, so its fields are filled before the
        // caller reads them.
        settle();
        return view;
    }

    /** A new return of that number and status as the returns part builds it for the company user (dealer requester, warehouse shipment), with one part line. */
    private static com.google.gson.JsonObject newReturn(Activity home, String number, String status) {
        // Starts from the new-return domain in assets, so whatever defaults it holds carry into
        // every return built here.
        PurchaseOrder order = new Gson().fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(home, "newpartsreturn_domain.json"), PurchaseOrder.class);
        PurchaseOrderRequester requester = new PurchaseOrderRequester();
        // The requester type dealer and the shipment type warehouse are set through typed objects
        // before the order becomes a JsonObject that can be edited freely.
        requester.setBeTypeCode("dealer");
        order.setRequester(requester);
        PurchaseOrderShipment shipment = new PurchaseOrderShipment();
        shipment.setBeTypeCode("warehouse");
        order.setShipment(shipment);
        com.google.gson.JsonObject ret = new Gson().toJsonTree(order).getAsJsonObject();
        ret.addProperty("number", number);
        ret.addProperty("status", status);
        // Appends one part line with quantity 1 and a zero total; the asset must hold an
        // orderItems array, because getAsJsonArray gives null for a missing member.
        ret.getAsJsonArray("orderItems").add(com.google.gson.JsonParser.parseString("{\"type\":\"Part\",\"requestedQuantity\":\"1\",\"amount\":{\"totalAmount\":\"0\"}}"));
        return ret;
    }

    @Test
    public void aNewReturnFromTheReturnsTilesNewButtonIsSaved() throws Exception {
        // parts1 holds the Returns block's role and the returns' own save role, as a returns user does
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        com.selvimex.components.inbox.MZInboxFragment inbox = PartsOrderJobsTest.openTile(home, "SB_RETURNS");
        // Searches ReturnOrderNew records of type PartsReturn; the same query is sent before and
        // after the save so that the two answers can be compared.
        String query = "{\"entityName\":\"ReturnOrderNew\",\"attributes\":[{\"name\":\"type\",\"value\":\"PartsReturn\",\"condition\":\"EQ\"}]}";
        // Baseline count: split yields one piece more than the number of D-301 occurrences inside
        // the text, so two occurrences give three pieces; the save must raise this count.
        int before = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null, query).getData().split("D-301").length;
        PartsReturns_template_so form = opened(home, inbox.fab);
        // Saving the form just as the + button opened it, with nothing typed, must store a new
        // return.
        press(form, R.id.mode_save);
        String stored = "";
        for (int i = 0; i < 200 && stored.split("D-301").length <= before; i++) {
            settle();
            stored = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null, query).getData();
        }
        // The new record must also carry the warehouse shipment type and the Draft status.
        assertTrue(stored, stored.split("D-301").length > before && stored.contains("\"beTypeCode\":\"warehouse\"") && stored.contains("\"status\":\"Draft\""));
    }

    @Test
    public void theHomeTileOpensTheInboxOfTheStoredReturnsAndARowOpensTheReturn() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        // The return is stored before the tile is opened, so the inbox's first load already lists
        // it.
        storeReturn(home, "RMA-34802", "Open");
        com.selvimex.components.inbox.MZInboxFragment inbox = PartsOrderJobsTest.openTile(home, "SB_RETURNS");
        assertTrue(String.valueOf(inbox), inbox instanceof com.selvimex.partreturns.fragments.PartsReturnsInboxFragment);
        com.selvimex.channelconnect.activity.SignInTest.look(inbox.getView(), "returns-inbox");
        PartsReturns_template_so form = openRow(home, inbox, "RMA-34802");
        com.selvimex.channelconnect.activity.SignInTest.look(form.getWindow().getDecorView(), "return-view");
        assertEquals("RMA-34802", form.purchaseOrder.getNumber());
        String shown = texts(form.getWindow().getDecorView());
        // The checks match whole values between the | marks that texts puts in: the part number,
        // and the request type directly followed by the requester type.
        assertTrue(shown, shown.contains("|P-100|") && shown.contains("|ReturnOrder|dealer|"));
    }

    @Test
    public void theReturnViewShowsTheStoredReturn() throws Exception {
        Activity home = signIn("dealer1");
        MizeResponse saved = save(home, "{\"number\":\"RMA-5\",\"status\":\"Open\",\"requestType\":\"ReturnOrder\"}");
        // The stored id comes back in an untyped map; reading it as a Number and taking longValue
        // gives the same string, for example 42, whether the map holds 42 or 42.0.
        String id = String.valueOf(((Number) ((Map<?, ?>) saved.getItems().get(0)).get("id")).longValue());
        // Fetches the stored return by id through the details task and opens the view from that
        // answer.
        MizeResponse back = await(l -> new PartsReturnsDetailsAsyncPost((AppCompatActivity) home, id, new Bundle(), l)
                .executeOnExecutor(AsyncTaskManager.THREAD_POOL));
        PartsReturnsViewActivity view = view(home, back);
        // With IS_NEW false the view must end in MODE 3 and hold the return saved above.
        assertEquals(3, view.MODE);
        assertEquals("RMA-5", view.purchaseOrderEntityObj.getNumber());
    }

    @Test
    public void theItemCardOpensTheEditorAtTheItemSection() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        com.google.gson.JsonObject ret = newReturn(home, "RMA-2502", "Open");
        // The first order line gets its own part number and quantity 4, which the editor must show
        // later.
        com.google.gson.JsonObject item = ret.getAsJsonArray("orderItems").get(0).getAsJsonObject();
        item.addProperty("number", "P-2502");
        item.addProperty("requestedQuantity", "4");
        save(home, ret);
        // the return's row in the inbox that the home's Returns tile opens
        PartsReturns_template_so form = openRow(home, PartsOrderJobsTest.openTile(home, "SB_RETURNS"), "RMA-2502");
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Finds the views that show the part number, then climbs from the first of them to the
        // nearest ancestor with a click listener, the item card; the loop relies on such an
        // ancestor existing.
        form.getWindow().getDecorView().findViewsWithText(found, "P-2502", android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View card = found.get(0);
        while (!card.hasOnClickListeners())
            card = (android.view.View) card.getParent();
        touch(card);
        Intent edit = shadowOf(form).getNextStartedActivity();
        assertEquals(PartsReturnsEditActivity.class.getName(), edit.getComponent().getClassName());
        PartsReturnsEditActivity editor = Robolectric.buildActivity(PartsReturnsEditActivity.class, edit).setup().get();
        settle();
        // The card must open the editor paged to index 1, the item section, with the card's number
        // and quantity among its texts.
        assertEquals(1, editor.content_frag_pager.getCurrentItem());
        String shown = texts(editor.content_frag_pager);
        assertTrue(shown, shown.contains("|P-2502|") && shown.contains("|4|"));
    }

    /** Returns tile, +, Items, Cart with two parts in the cart: back on the form the return saves as a Draft, is submitted and listed. */
    @Test
    public void theCartOfANewReturnsItemsSectionChecksTheCartOutIntoTheReturnWhichSavesSubmitsAndIsListed() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        // Fills the cart with two parts, with quantities 3 and 1, which the editor's Cart button
        // must check out into the new return's lines.
        cartHolds("{\"itemType\":\"Part\",\"partQty\":3,\"part\":{\"id\":501,\"code\":\"P-100\",\"type\":\"Standard\",\"partIntl\":[{\"name\":\"Oil filter\"}]}},"
                + "{\"itemType\":\"Part\",\"partQty\":1,\"part\":{\"id\":82,\"code\":\"P-200\",\"type\":\"Standard\",\"partIntl\":[{\"name\":\"Drain plug\"}]}}");
        PartsReturns_template_so form = opened(home, PartsOrderJobsTest.openTile(home, "SB_RETURNS").fab);
        // openGroup taps the form's group at index 1, the Items section, and returns the editor
        // intent that the tap started.
        Intent toEditor = PartsOrderJobsTest.openGroup(form, 1);
        PartsReturnsEditActivity editor = Robolectric.buildActivity(PartsReturnsEditActivity.class, toEditor).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.touch(PartsOrderJobsTest.button(editor.getWindow().getDecorView(), "Cart"));
        // Polls the editor's domain JSON until the second part appears, which shows the checkout
        // has written both lines.
        for (int i = 0; i < 200 && !String.valueOf(editor.domObjJSonString).contains("P-200"); i++)
            settle();
        PurchaseOrder ret = new Gson().fromJson(editor.domObjJSonString, PurchaseOrder.class);
        assertEquals(2, ret.getOrderItems().size());
        com.selvimex.domain.purchaseorder.PurchaseOrderItem line = ret.getOrderItems().get(0);
        // The first line must carry the cart's number, quantity and name, plus a requested amount
        // of 12.50.
        assertEquals("P-100|3|Oil filter|12.50", line.getNumber() + "|" + line.getRequestedQuantity() + "|" + line.getName() + "|" + line.getAmount().getRequestedAmount());
        // Robolectric does not deliver activity results on its own, so the editor's result code
        // and intent after back are passed to the form by hand.
        editor.onBackPressed();
        shadowOf(form).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle();
        // Forgets the dialogs shown so far, so that the wait below can only find the save's own
        // dialog.
        org.robolectric.shadows.ShadowDialog.reset();
        com.selvimex.channelconnect.activity.SignInTest.look(form.getWindow().getDecorView(), "return-form");
        press(form, R.id.mode_save);
        android.app.Dialog info = null;
        // Waits for a showing AlertDialog whose OK button is visible; a progress dialog, or a
        // dialog still being built, keeps the loop going.
        for (int i = 0; i < 200 && !(info instanceof android.app.AlertDialog && info.isShowing()
                && ((android.app.AlertDialog) info).getButton(android.content.DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE); i++) {
            settle();
            info = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        touch(((android.app.AlertDialog) info).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Intent saved = nextStarted(form);
        PurchaseOrder draft = new Gson().fromJson(saved.getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        assertEquals("Draft", draft.getStatus());
        // The stored draft's number must equal its id; for example, id 57 gives number 57.
        assertEquals(String.valueOf(draft.getId()), draft.getNumber()); // the return is numbered as it is stored
        // Worked: 3 x 12.50 = 37.50 for P-100 and 1 x 4.25 = 4.25 for P-200, so the return totals
        // 37.50 + 4.25 = 41.75.
        assertEquals("P-100x3=37.50 P-200x1=4.25 41.75", PartsOrderJobsTest.linesAndTotal(draft));
        // The form is rebuilt from the intent that the save started, and it must show the line
        // total and the dollar total.
        PartsReturns_template_so reopened = Robolectric.buildActivity(PartsReturns_template_so.class, saved).setup().get();
        settle();
        String shown = texts(reopened.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|P-100|3|37.50|") && shown.contains("|$41.75|Total Amt.|"));
        press(reopened, R.id.mode_submit);
        String submitted = "";
        // The submit is checked on the server: /returnOrderNew is polled by the draft's id until
        // the answer mentions Pending, and then both part numbers must appear in it.
        for (int i = 0; i < 200 && !submitted.contains("Pending"); i++) {
            settle();
            submitted = ServiceManager.getInstance().getNetworkResponse("/returnOrderNew", "GET", java.util.Collections.singletonMap("id", String.valueOf(draft.getId())), null).getData();
        }
        assertTrue(submitted, submitted.contains("\"status\":\"Pending\"") && submitted.contains("\"number\":\"P-100\"") && submitted.contains("\"number\":\"P-200\""));
        // Leaving the inbox lets the tile be opened again, so the new inbox can be searched for
        // the draft's number.
        home.onBackPressed(); // from the tile's inbox, that the return was started from, to the home
        settle();
        PartsOrderJobsTest.rowOf(PartsOrderJobsTest.openTile(home, "SB_RETURNS"), draft.getNumber()); // its inbox row shows its number
    }

    @Test
    public void theInfoIconOfAPartItemCardOpensThePartsInformationAndOfAProductItemCardItsProductDetails() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        com.google.gson.JsonObject ret = newReturn(home, "RMA-34101", "Open");
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        items.add(com.google.gson.JsonParser.parseString("{\"type\":\"Part\",\"number\":\"P-34101\",\"name\":\"Service kit\",\"requestedQuantity\":\"1\",\"amount\":{\"totalAmount\":\"0\"}}"));
        items.add(com.google.gson.JsonParser.parseString("{\"type\":\"Product\",\"number\":\"TX-200\",\"brandCode\":\"BR-20\",\"categoryCode\":\"CT-20\",\"requestedQuantity\":\"1\",\"amount\":{\"totalAmount\":\"0\"}}"));
        ret.add("orderItems", items);
        save(home, ret);
        PartsReturns_template_so form = openRow(home, PartsOrderJobsTest.openTile(home, "SB_RETURNS"), "RMA-34101");
        java.util.Map<String, android.view.View> icons = new java.util.HashMap<>();
        // Walks the whole view tree breadth first from the decor view and maps each visible info
        // icon to the item number shown on its card.
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>(java.util.Collections.singleton(form.getWindow().getDecorView()));
        while (!todo.isEmpty()) {
            android.view.View v = todo.poll();
            if (v.getId() == R.id.serialInfoIconTxt && v.getVisibility() == android.view.View.VISIBLE) {
                android.view.View card = (android.view.View) v.getParent();
                while (!card.hasOnClickListeners() && card.getParent() instanceof android.view.View)  // the item card
                    card = (android.view.View) card.getParent();
                // Climbing stops at the root if no ancestor is clickable; then no number is read
                // and the icon is skipped. putIfAbsent keeps the first icon found for each number.
                android.widget.TextView number = card.hasOnClickListeners() ? card.findViewById(R.id.so_details_card_item_num_text) : null;
                if (number != null)
                    icons.putIfAbsent(number.getText().toString(), v);
            }
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        java.util.Map<String, Intent> opened = new java.util.HashMap<>();
        for (String number : new String[] {"P-34101", "TX-200"}) {
            if ("TX-200".equals(number)) { // the second card, paged to by the first card's right arrow
                touch(((android.view.View) icons.get("P-34101").getParent()).findViewById(R.id.rightArrowIcon));
                for (int i = 0; i < 40; i++) { // the pager slides: Robolectric draws no frame, so its scroll steps are taken here
                    // Each pass advances the main looper by 16 ms and lets the pager take a scroll
                    // step; 40 passes give 640 ms for the slide to finish.
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                    form.sr_card_pager.computeScroll();
                }
            }
            touch(icons.get(number));
            Intent next = nextStarted(form);
            // Intents are keyed by target class when they name one and by action otherwise,
            // because the product details screen is looked up by its action below.
            opened.put(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction(), next);
        }
        Intent part = opened.get(com.selvimex.partinformation.activity.PartInformationActivity.class.getName());
        // The part card's icon must pass the part code, and a part object with the same code.
        assertEquals("P-34101", part.getStringExtra("part_code"));
        assertTrue(part.getStringExtra("partObj"), part.getStringExtra("partObj").contains("\"code\":\"P-34101\""));
        Intent product = opened.get("com.selvimex.activity_product_details");
        // The product card's item number must travel as the model in the product JSON.
        assertTrue(String.valueOf(opened.keySet()), product.getStringExtra("JSON_STRING").contains("\"model\":\"TX-200\""));
    }

    @Test
    public void theDashboardChartsTheOrdersByStatus() throws Exception {
        AppCompatActivity home = (AppCompatActivity) signIn("dealer1");
        // Posts two Backordered purchase orders straight to the server for the status chart to
        // count.
        for (String number : new String[]{"PO-13001", "PO-13002"})
            ServiceManager.getInstance().getNetworkResponse("/purchaseOrder", "POST", null,
                    "{\"number\":\"" + number + "\",\"status\":\"Backordered\",\"requestType\":\"PurchaseOrder\"}");
        // the app's Realm outlives each test's own database, which holds the charts' facets
        for (String chart : new String[] {PartsReturnsDashboardFragment.PO_BY_STATUS_ENTITIY_NAME, PartsReturnsDashboardFragment.PO_BY_TYPE_ENTITIY_NAME,
                PartsReturnsDashboardFragment.PO_BY_NOT_DEL_TYPE_ENTITIY_NAME, PartsReturnsDashboardFragment.PO_BY_SHIPPER_ENTITIY_NAME})
            new com.selvimex.offlinedataapi.OfflineDataHelper().removeEntityFromDB(home, chart);
        // LEFT: added by hand: the app's one opener (the Returns tile, PartsReturnsSpecs.initPartsOrderSpecs) opens it only with FEATURE_OVERVIEW, which draws the overview in place of these charts
        Bundle args = new Bundle();
        // The dashboard reads its source key from these arguments; it is placed in the activity's
        // content view through the app's navigation handler.
        args.putString("selected_smartBlox_src", "sb_returns");
        PartsReturnsDashboardFragment dashboard = new PartsReturnsDashboardFragment();
        NavigationHandler.getInstance().navigateToFragment(android.R.id.content, home.getSupportFragmentManager(),
                home.getSupportFragmentManager().beginTransaction(), dashboard, args);
        // Reads the chart legend as name=count strings; Backordered=2 must be among them.
        java.util.List<String> rows = PartsOrderJobsTest.legendRows(dashboard);
        com.selvimex.channelconnect.activity.SignInTest.look(dashboard.getView(), "returns-dashboard");
        assertTrue(rows.toString(), rows.contains("Backordered=2"));
    }

    /** With the tenant's overview on, the home's Returns tile opens the returns overview; its Inbox (shown to a login whose roles hold INBOX-RMA) lists the stored returns. */
    @Test
    public void theReturnsOverviewsInboxListsTheStoredReturns() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        storeReturn(home, "RMA-50401", "Open");
        // The stored ROLESET is copied into a mutable HashSet before INBOX-RMA is added, then
        // written back under the same key.
        java.util.Set<String> roles = new java.util.HashSet<>(com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().getRolePreference(home, "ROLESET"));
        roles.add("INBOX-RMA"); // kept as the login keeps its roles (LoginFragment), read afresh
        com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().saveRolePreference(home, "ROLESET", roles);
        com.selvimex.privileges.cc_privileges.AccessControlManager.rolePreferences = null;
        // withFeature runs the block with FEATURE_OVERVIEW on and returns its result, so tapping
        // the tile shows the dashboard fragment in the content frame.
        PartsReturnsDashboardFragment overview = com.selvimex.service.StandIn.withFeature("FEATURE_OVERVIEW", () -> {
            PartsOrderJobsTest.tapTile("SB_RETURNS");
            androidx.fragment.app.Fragment shown = null;
            for (int i = 0; i < 200 && !(shown instanceof PartsReturnsDashboardFragment); i++) {
                com.selvimex.service.ServiceOrderJobsTest.runStartedServicesTogether(); // the client meta that the tile syncs first
                settle();
                shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
            }
            return (PartsReturnsDashboardFragment) shown;
        });
        View inboxItem = null;
        // The overview's first row holds its actions; the one tagged INBOX under the ov_child_name
        // key is picked by tag, not by its shown text.
        for (TextView t : com.selvimex.channelconnect.activity.SignInTest.views(com.selvimex.channelconnect.activity.SignInTest.shownRow(
                overview.getView().findViewById(com.selvimex.androidutils.R.id.ov_listview), 0), TextView.class))
            if ("INBOX".equals(t.getTag(com.selvimex.androidutils.R.id.ov_child_name))) inboxItem = t;
        touch(inboxItem);
        androidx.fragment.app.Fragment inbox = null;
        // Waits until the content frame holds an inbox fragment whose list view and adapter are
        // both built.
        for (int i = 0; i < 200 && !(inbox instanceof com.selvimex.components.inbox.MZInboxFragment && ((com.selvimex.components.inbox.MZInboxFragment) inbox).mzInboxListView != null
                && ((com.selvimex.components.inbox.MZInboxFragment) inbox).mzInboxListView.getMZlistAdaper() != null); i++) {
            settle();
            inbox = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
        }
        assertTrue(String.valueOf(inbox), inbox instanceof com.selvimex.partreturns.fragments.PartsReturnsInboxFragment);
        PartsOrderJobsTest.rowOf((com.selvimex.components.inbox.MZInboxFragment) inbox, "RMA-50401"); // listed, else it fails
    }

    @Test
    public void aStoredReturnIsCopiedIntoANewDraftLinkedToIt() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        com.google.gson.JsonObject ret = newReturn(home, "RMA-22001", "Open");
        com.google.gson.JsonObject item = ret.getAsJsonArray("orderItems").get(0).getAsJsonObject();
        // The stored line gets an id and a part number, so the copy can be checked to keep the
        // number but drop the id.
        item.addProperty("id", 22002);
        item.addProperty("number", "P-100");
        save(home, ret);
        try {
            PartsReturns_template_so form = openRow(home, PartsOrderJobsTest.openTile(home, "SB_RETURNS"), "RMA-22001");
            // The copy menu starts the form on a new domain: a Draft with no id, a line with no
            // id, and a COPY relation pointing at the source return's number.
            press(form, R.id.menu_copy);
            Intent copy = shadowOf(form).getNextStartedActivity();
            PurchaseOrder draft = new Gson().fromJson(copy.getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
            assertEquals("Draft", draft.getStatus());
            assertNull(draft.getId());
            assertEquals("P-100", draft.getOrderItems().get(0).getNumber());
            assertNull(draft.getOrderItems().get(0).getId());
            assertEquals("COPY", draft.getEntityRelationList().get(0).getEntityRelationType());
            assertEquals("RMA-22001", draft.getEntityRelationList().get(0).getEntityCode());
        } finally {
            // Clears the cached roles even when an assertion fails; forgetTheFormsDomain also does
            // this after every test.
            com.selvimex.privileges.cc_privileges.AccessControlManager.rolePreferences = null;
        }
    }

    /** With the tenant's overview on, the Returns tile's overview NEW opens a new return (the form: no line of the app opens the returns view);
     *  its Items section's Catalog opens the catalog results to import into. */
    @Test
    public void theOverviewsNewReturnsItemsCatalogOpensTheCatalogResultsToImportInto() throws Exception {
        PartsReturnsDashboardFragment overview = com.selvimex.service.StandIn.withFeature("FEATURE_OVERVIEW", () -> {
            // Signing in happens inside the block, so the home is built with FEATURE_OVERVIEW
            // already on.
            com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
            PartsOrderJobsTest.tapTile("SB_RETURNS");
            androidx.fragment.app.Fragment shown = null;
            for (int i = 0; i < 200 && !(shown instanceof PartsReturnsDashboardFragment); i++) {
                com.selvimex.channelconnect.activity.SignInTest.settle(); // the tile's first tap syncs the client meta through the app's service
                shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
            }
            return (PartsReturnsDashboardFragment) shown;
        });
        View item = null;
        for (TextView t : com.selvimex.channelconnect.activity.SignInTest.views(com.selvimex.channelconnect.activity.SignInTest.shownRow(
                overview.getView().findViewById(com.selvimex.androidutils.R.id.ov_listview), 0), TextView.class))
            if ("NEW".equals(t.getTag(com.selvimex.androidutils.R.id.ov_child_name))) item = t;
        com.selvimex.channelconnect.activity.SignInTest.look(item, "returns-overview");
        PartsReturns_template_so form = opened(overview.getActivity(), item);
        // Opens the editor on the new form's Items group (index 1) to reach its Catalog button.
        PartsReturnsEditActivity editor = Robolectric.buildActivity(PartsReturnsEditActivity.class, PartsOrderJobsTest.openGroup(form, 1)).setup().get();
        settle();
        android.widget.Button catalog = PartsOrderJobsTest.button(editor.getWindow().getDecorView(), "Catalog");
        com.selvimex.channelconnect.activity.SignInTest.look(catalog, "return-editor-items");
        touch(catalog);
        Intent started = nextStarted(editor);
        assertEquals("0", started.getStringExtra("importToModalKey")); // the index of the Items section's line (its button's reference model key orderItems[0])
        assertEquals("com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity",
                editor.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void theItemSectionsCatalogButtonOfANewReturnOpensTheCatalogToImportIntoItsItems() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        PartsReturnsEditActivity editor = newReturnsItems(home);
        com.selvimex.channelconnect.activity.SignInTest.touch(PartsOrderJobsTest.button(editor.getWindow().getDecorView(), "Catalog"));
        Intent catalog = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity",
                editor.getPackageManager().resolveActivity(catalog, 0).activityInfo.name);
    }

    @Test
    public void theCartCheckedOutIntoAReturnAddsItsPartsAndEmptiesTheCart() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        // One part with quantity 3 and a requested amount of 4.25 is put in the cart for this
        // return.
        cartHolds("{\"itemType\":\"Part\",\"partQty\":3,\"part\":{\"code\":\"P-200\",\"partIntl\":[{\"name\":\"Drain plug\"}]},\"amount\":{\"requestedAmount\":\"4.25\"}}");
        PartsReturns_template_so form = openStoredReturn(home, "RMA-38801");
        // the form shows no meta button: its Items section opens the editor, whose Cart checks the cart out into the return's lines
        Intent toEditor = PartsOrderJobsTest.openGroup(form, 1);
        PartsReturnsEditActivity editor = Robolectric.buildActivity(PartsReturnsEditActivity.class, toEditor).setup().get();
        settle();
        touch(PartsOrderJobsTest.button(editor.getWindow().getDecorView(), "Cart"));
        for (int i = 0; i < 200 && !String.valueOf(editor.domObjJSonString).contains("P-200"); i++)
            settle();
        editor.onBackPressed();
        // The editor's result is passed back by hand, because Robolectric does not deliver it.
        shadowOf(form).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle();
        PurchaseOrder merged = form.purchaseOrder; // the return the form holds again, its stored line first
        assertEquals(2, merged.getOrderItems().size());
        // Checked-out parts are appended after the stored line: index 0 keeps the stored part, and
        // index 1 holds the cart's part with its quantity and name.
        assertEquals("P-200", merged.getOrderItems().get(1).getNumber());
        assertEquals("3", merged.getOrderItems().get(1).getRequestedQuantity());
        assertEquals("Drain plug", merged.getOrderItems().get(1).getName());
        String left = ServiceManager.getInstance().getNetworkResponse("/cart/retrieve", "GET", null, null).getData();
        // After the checkout, the server's cart must answer with an empty item list.
        assertTrue(left, left.contains("\"items\":[]"));
    }

    /** The home of parts1 (the Returns block's role and the returns' own roles), signed in on the sign-in screen. */
    private static com.selvimex.channelconnect.activity.ChannelConnectActivity home() throws Exception {
        return PartsOrderJobsTest.home("parts1");
    }

    /** A stored return (number RMA-<n>, status Open, one P-100 item) opened from its row in the inbox of the home's Returns tile. */
    private static PartsReturns_template_so openStoredReturn(com.selvimex.channelconnect.activity.ChannelConnectActivity home, String number) throws Exception {
        return openStoredReturn(home, number, "Open");
    }

    /** As above in the given status, with no messages against it (error severity 0). */
    private static PartsReturns_template_so openStoredReturn(com.selvimex.channelconnect.activity.ChannelConnectActivity home, String number, String status) throws Exception {
        // Stores the return first, then opens the Returns tile so that its inbox lists the new
        // return, and opens that row.
        storeReturn(home, number, status);
        return openRow(home, PartsOrderJobsTest.openTile(home, "SB_RETURNS"), number);
    }

    private static void storeReturn(Activity home, String number, String status) throws Exception {
        com.google.gson.JsonObject ret = newReturn(home, number, status);
        // Sets errorSeverity 0 and gives the single line the part number P-100, which the shipment
        // test later expects on the new shipment.
        ret.addProperty("errorSeverity", 0);
        ret.getAsJsonArray("orderItems").get(0).getAsJsonObject().addProperty("number", "P-100");
        save(home, ret);
    }

    /** The return of that number opened from its inbox row. */
    private static PartsReturns_template_so openRow(Activity home, com.selvimex.components.inbox.MZInboxFragment inbox, String number) throws Exception {
        // Clears the controller's domain first, so a form opened after another in the same test
        // loads the tapped row's return rather than the last form's.
        com.selvimex.dywidgets.MZDataController.getInstance().setDomObjJSonString(null);
        com.selvimex.dywidgets.MZDataController.getInstance().setServiceOrderDomain(null);
        // rowOf gives the index of the row that shows that number; tapping it starts the return
        // form.
        tapRow(inbox.mzInboxListView.getInboxListView(), PartsOrderJobsTest.rowOf(inbox, number));
        return opened(home, null);
    }

    /** The return form that a tap on the view (none: the tap made) opens. */
    private static PartsReturns_template_so opened(Activity home, View view) throws Exception {
        if (view != null)
            touch(view);
        // nextStarted takes the form intent that home started; the form is built from it and
        // settled before it is returned.
        PartsReturns_template_so form = Robolectric.buildActivity(PartsReturns_template_so.class, nextStarted(home)).setup().get();
        settle();
        return form;
    }

    /** The editor of the Items group of the new return that the Returns tile's new button opens. */
    private static PartsReturnsEditActivity newReturnsItems(com.selvimex.channelconnect.activity.ChannelConnectActivity home) throws Exception {
        // Chains the tile's + button, the new form and its Items group at index 1 into one built
        // editor.
        PartsReturnsEditActivity editor = Robolectric.buildActivity(PartsReturnsEditActivity.class,
                PartsOrderJobsTest.openGroup(opened(home, PartsOrderJobsTest.openTile(home, "SB_RETURNS").fab), 1)).setup().get();
        settle();
        return editor;
    }

    @Test
    public void anInspectionCreatedForAReturnStoresItUnderInspection() throws Exception {
        PartsReturns_template_so form = openStoredReturn(home(), "RMA-29530");
        // Creating an inspection reopens the return; its status must be UnderInspection, and so
        // must the stored record read back by id, which must also mention POImportJob.
        press(form, R.id.menu_create_inspection);
        PurchaseOrder reopened = new Gson().fromJson(nextStarted(form).getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        assertEquals("UnderInspection", reopened.getStatus());
        String stored = ServiceManager.getInstance().getNetworkResponse("/returnOrderNew/retrieve", "GET",
                java.util.Collections.singletonMap("id", String.valueOf(reopened.getId())), null).getData();
        assertTrue(stored, stored.contains("\"status\":\"UnderInspection\"") && stored.contains("POImportJob"));
    }

    @Test
    public void theNewShipmentActionShowsForAnApprovedReturnAndNotForADraft() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        storeReturn(home, "RMA-33301", "Approved");
        storeReturn(home, "RMA-33302", "Draft");
        com.selvimex.components.inbox.MZInboxFragment inbox = PartsOrderJobsTest.openTile(home, "SB_RETURNS");
        // The new-shipment action layout must be visible on the Approved return and gone on the
        // Draft one.
        assertEquals(View.VISIBLE, openRow(home, inbox, "RMA-33301").findViewById(R.id.roundAcionLayout2).getVisibility());
        inbox.onResume(); // the inbox shown again once the return is left
        assertEquals(View.GONE, openRow(home, inbox, "RMA-33302").findViewById(R.id.roundAcionLayout2).getVisibility());
    }

    @Test
    public void aShipmentAddedToAReturnOpensANewShipmentOfItsItems() throws Exception {
        PartsReturns_template_so form = openStoredReturn(home(), "RMA-29531", "Approved"); // New Shipment shows for an approved return
        // The second round action icon starts NewShipmentActivity with a shipment built from the
        // return: its entity code is the return number, and its first item carries the stored part
        // number.
        touch(form.findViewById(R.id.textRoundActionIcon2));
        Intent shipment = nextStarted(form);
        assertEquals(com.selvimex.dywidgets.NewShipmentActivity.class.getName(), shipment.getComponent().getClassName());
        com.google.gson.JsonObject created = com.google.gson.JsonParser.parseString(shipment.getStringExtra("DOMAIN_OBJECT")).getAsJsonObject();
        assertEquals("RMA-29531", created.get("entityCode").getAsString());
        assertEquals("P-100", created.getAsJsonArray("shipmentItems").get(0).getAsJsonObject().get("itemNumber").getAsString());
        assertTrue(created.toString(), !created.has("id")); // made, not yet stored: its form opens to typing, its confirm stores it
    }

    @Test
    public void trackingSavedInAReturnsPopupIsStoredAndTheReturnReopens() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        PartsReturns_template_so form = openStoredReturn(home, "RMA-29532", "Approved"); // New Tracking shows for an approved return
        // The third round action icon opens the tracking popup, whose spinners and fields are then
        // found on the form's trackingPopupDialog.
        touch(form.findViewById(R.id.textRoundActionIcon3));
        android.widget.Spinner carrier = form.trackingPopupDialog.findViewById(R.id.shipping_carrier_spinner);
        android.widget.Spinner method = form.trackingPopupDialog.findViewById(R.id.shipping_method_spinner);
        // the user picks once the popup is shown (its window laid out, the methods of no carrier listed)
        for (int i = 0; i < 200 && (!carrier.isAttachedToWindow() || carrier.getAdapter() == null || carrier.getAdapter().getCount() < 2 || method.getAdapter() == null); i++)
            settle();
        // Keeps the method adapter shown before any carrier is chosen, so the next wait can tell
        // when a new adapter replaces it.
        android.widget.SpinnerAdapter noCarriers = method.getAdapter();
        com.selvimex.channelconnect.activity.SignInTest.pick(carrier, 1);
        // a carrier picked lists its own methods: the user picks one once they show
        for (int i = 0; i < 200 && (method.getAdapter() == noCarriers || method.getAdapter().getCount() < 2); i++)
            settle();
        // Position 1 is picked in both spinners; the waits above make sure each adapter has at
        // least two entries first.
        com.selvimex.channelconnect.activity.SignInTest.pick(method, 1);
        touch(form.trackingPopupDialog.findViewById(R.id.confirmDateLayout)); // the date row opens the date picker, whose OK sets today's date
        settle();
        touch(((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        com.selvimex.channelconnect.activity.SignInTest.type(form.trackingPopupDialog.findViewById(R.id.tracking_number_edit_text), "TRK-29532");
        com.selvimex.channelconnect.activity.SignInTest.look(form.trackingPopupDialog.findViewById(R.id.save_btn), "tracking");
        touch(form.trackingPopupDialog.findViewById(R.id.save_btn));
        // Saving reopens the return, and the server must hold a ShipmentTracking record under that
        // tracking number with the chosen carrier and method codes and the return number.
        Intent reopened = nextStarted(form);
        assertEquals("RMA-29532", new Gson().fromJson(reopened.getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class).getNumber());
        String stored = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                "{\"entityName\":\"ShipmentTracking\",\"attributes\":[{\"name\":\"trackingNumber\",\"value\":\"TRK-29532\",\"condition\":\"EQ\"}]}").getData();
        assertTrue(stored, stored.contains("\"carrier\":\"UPS\"") && stored.contains("\"method\":\"UPS2DAY\"") && stored.contains("RMA-29532"));
    }

    @Test
    public void aReturnsSummaryAndItsRmaTagsPrintAsTheServersPdfsOfTheReturn() throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots();
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home();
        try {
            // as the returns inbox makes a new return: request type Return
            com.google.gson.JsonObject ret = newReturn(home, "RMA-37811", "Open");
            ret.addProperty("requestType", "Return");
            MizeResponse saved = save(home, ret);
            // The stored id is read the same way as in the return-view test, so that the summary
            // can be checked for it.
            String id = String.valueOf(((Number) ((Map<?, ?>) saved.getItems().get(0)).get("id")).longValue());
            PartsReturns_template_so form = openRow(home, PartsOrderJobsTest.openTile(home, "SB_RETURNS"), "RMA-37811");

            press(form, R.id.menu_print_summary);
            String pdf = com.selvimex.service.StandIn.openedPdf(form);
            // openedPdf gives the document the form opened; its text must start with the %PDF
            // header and name both the return number and its id.
            assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("RMA-37811") && pdf.contains("(id: " + id + ")"));

            press(form, R.id.menu_printRMA);
            android.app.AlertDialog options = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            // Printing RMA tags first asks for options in a dialog; confirming it opens a second
            // PDF that holds the return number.
            assertEquals("Print Options", shadowOf(options).getMessage().toString());
            touch(options.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
            pdf = com.selvimex.service.StandIn.openedPdf(form);
            assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("RMA-37811"));
        } finally {
            com.selvimex.privileges.cc_privileges.AccessControlManager.rolePreferences = null;
        }
    }

    @Test
    public void aSignatureTakenOnAReturnIsUploadedAndStoredWithTheReturn() throws Exception {
        try {
            PartsReturns_template_so form = openStoredReturn(home(), "RMA-37812");
            // The return's id is taken from the DOMAIN_OBJECT the form was opened with, which is
            // later used to read the return back.
            String id = String.valueOf(new Gson().fromJson(form.getIntent().getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class).getId());
            press(form, R.id.menu_signature);
            // The signature pad is started for a result: it is built from that intent, a signature
            // is drawn and saved, and its result is passed back to the form by hand.
            org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
            com.selvimex.androidutils.imageannotations.MZSignatureActivity pad = Robolectric.buildActivity(
                    com.selvimex.androidutils.imageannotations.MZSignatureActivity.class, opened.intent).setup().get();
            com.selvimex.channelconnect.activity.SignInTest.look(pad.getWindow().getDecorView(), "return-signature");
            com.selvimex.androidutils.ToolkitJobsTest.drawSignature(pad);
            touch(pad.findViewById(R.id.btn_signature_save));
            shadowOf(form).receiveResult(opened.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
            PurchaseOrder stored = null;
            // Polls the stored return by id until it has an attachment, parsing the first of the
            // answer's items on each pass.
            for (int i = 0; i < 200 && (stored == null || stored.getAttachments() == null || stored.getAttachments().isEmpty()); i++) {
                settle();
                stored = new Gson().fromJson(com.google.gson.JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse(
                        "/returnOrderNew/retrieve", "GET", java.util.Collections.singletonMap("id", id), null).getData())
                        .getAsJsonObject().getAsJsonArray("items").get(0), PurchaseOrder.class);
            }
            assertEquals("RMA-37812", stored.getNumber());
            com.selvimex.domain.common.EntityAttachment attachment = stored.getAttachments().get(0);
            assertEquals("Signature", attachment.getType());
            // Downloads the attachment by its URL and name; a non-null decoded bitmap shows that
            // the stored file is an image.
            byte[] image = new com.selvimex.bitmapmanager.BitmapManager(form).downloadBitmap(attachment.getUrl(), attachment.getName()).getInputStream();
            assertTrue(android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length) != null);
        } finally {
            com.selvimex.privileges.cc_privileges.AccessControlManager.rolePreferences = null;
        }
    }

    @Test
    public void aDraftReturnCancelledWithAReasonIsStoredCancelledAndReopens() throws Exception {
        try {
            PartsReturns_template_so form = openStoredReturn(home(), "RMA-39720", "Draft");
            press(form, R.id.menu_cancel);
            // Cancelling asks for a reason through ReasonsActivity started for a result; the test
            // answers with a single reason, as that screen would.
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
            assertEquals(com.selvimex.dywidgets.ReasonsActivity.class.getName(), asked.intent.getComponent().getClassName());
            // as the reasons screen answers with the reason entered
            shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().putExtra("reasons", "[{\"reasonCode\":\"DAMAGED\",\"reasonDesc\":\"SN-39720\"}]"));
            android.app.Dialog saved = null;
            for (int i = 0; i < 200 && (saved == null || !saved.isShowing() || !(saved instanceof android.app.AlertDialog) // the save's progress first, then its message
                    || ((android.app.AlertDialog) saved).getButton(android.content.DialogInterface.BUTTON_POSITIVE).getVisibility() != View.VISIBLE); i++) {
                settle();
                saved = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            }
            // OK on the save message reopens the return, which must be Cancelled, and the stored
            // record must hold the reason and the Cancelled entity status.
            touch(((android.app.AlertDialog) saved).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            PurchaseOrder reopened = new Gson().fromJson(nextStarted(form).getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
            assertEquals("Cancelled", reopened.getStatus());
            String stored = ServiceManager.getInstance().getNetworkResponse("/returnOrderNew/retrieve", "GET",
                    java.util.Collections.singletonMap("id", String.valueOf(reopened.getId())), null).getData();
            assertTrue(stored, stored.contains("\"status\":\"Cancelled\"") && stored.contains("\"reasonDesc\":\"SN-39720\"") && stored.contains("\"entityStatus\":\"Cancelled\""));
        } finally {
            com.selvimex.privileges.cc_privileges.AccessControlManager.rolePreferences = null;
        }
    }
}
