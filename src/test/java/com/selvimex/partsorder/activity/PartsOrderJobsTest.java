/*
 * Drives the parts-order screens under Robolectric against a StubServer that runs for the whole
 * class. Each test signs in through home(), then taps tiles, rows, menu groups and buttons as a
 * user would. Most tests first store orders with saveOrder, which runs PartsOrderSaveAsyncTask and
 * returns the stored id. They then follow the intents each screen starts, building the next
 * activity from them or handing results back with receiveResult. Checks read intent extras, screen
 * text flattened by texts() into pipe-separated strings, and the server's stored order fetched
 * through ServiceManager. Waiting is done by loops that call settle() up to 200 times until a
 * condition holds.
 */
package com.selvimex.partsorder.activity;

import static com.selvimex.service.StandIn.nextStarted;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.partsorder.asynctask.PartsOrderSaveAsyncTask;
import com.google.gson.Gson;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.partsorder.fragments.PartsOrderDashboardFragment;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Map;
import com.selvimex.partscatalog.R;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Parts orders against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PartsOrderJobsTest {

    /**
     * One instance serves every test in the class; its getPort() is also used to build the URL a
     * fragment is given.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, on StubServer.DEFAULT_PORT.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void newOrderFromTheTemplateIsSaved() throws Exception {
        // newOrder opens the empty order form from the Parts Order inbox; IS_NEW on its intent
        // marks it as new rather than stored.
        PartsOrder_template_so order = newOrder(home("parts1"));
        assertTrue(order.getIntent().getBooleanExtra("IS_NEW", false));
        press(order, R.id.mode_save);
        Intent reopened = null;
        // Saving starts the reopened order later, so up to 200 rounds call settle() and then drain
        // every intent started so far, keeping the first that carries DOMAIN_OBJECT and dropping
        // the others.
        for (int i = 0; i < 200 && reopened == null; i++) {
            settle();
            for (Intent started = shadowOf(order).getNextStartedActivity(); started != null && reopened == null; started = shadowOf(order).getNextStartedActivity())
                reopened = started.hasExtra("DOMAIN_OBJECT") ? started : null;
        }
        assertNotNull("the saved order reopens", reopened);
        // Gson reads JSON numbers inside a Map as Double, so the id goes through
        // Number.longValue(): 41.0 becomes 41, and the query reads "41" rather than "41.0".
        Object id = new Gson().fromJson(reopened.getStringExtra("DOMAIN_OBJECT"), Map.class).get("id");
        // Reads the order back from the server by id through the app's ServiceManager, so the
        // checks below see what was stored, not what the intent carried.
        String stored = ServiceManager.getInstance().getNetworkResponse("/purchaseOrder", "GET",
                Collections.singletonMap("id", String.valueOf(((Number) id).longValue())), null).getData();
        assertTrue(stored, stored.contains("\"status\":\"Draft\"") && stored.contains("\"requestType\":\"PurchaseOrder\""));
        // The saved order reopens in the same form class it was created in.
        assertEquals(PartsOrder_template_so.class.getName(), reopened.getComponent().getClassName());
    }

    /** The parts order get-started screen (PartsOrderSpecs shows it only under PartsSpecs.newUI, set by no line): its add button opens a new order of the user's dealer. */
    @Test
    public void addButtonOfTheGetStartedScreenOpensANewOrderOfTheUsersDealer() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // The get-started screen labels the action bar's search pill, so one is installed before
        // the screen is attached.
        searchPill(home);
        Bundle args = new Bundle();
        args.putString("SB_NAME", "PARTS_ORDER");
        args.putString("TYPE_CODE", "dealer");
        // Points the screen at the stub server's JSON endpoint, on whatever port it started on.
        args.putString("URL", "http://127.0.0.1:" + server.getPort() + "/SmartBlox-json?");
        com.selvimex.parts.PartsOrderOverViewFragment screen = new com.selvimex.parts.PartsOrderOverViewFragment();
        screen.setArguments(args);
        // commitNow attaches the screen synchronously, so its view exists for the settle() call
        // and the lookups that follow.
        home.getSupportFragmentManager().beginTransaction().replace(com.selvimex.channelconnect.R.id.content_frame, screen).commitNow();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(screen.getView(), "po-get-started");
        // fab_add_icon is the screen's add button; nextStarted reads what the tap started from the
        // home, the screen's host.
        touch(screen.fab_add_icon);
        Intent opened = nextStarted(home);
        assertEquals(PartsOrderViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("IS_NEW", false));
        Map<?, ?> order = new Gson().fromJson(opened.getStringExtra("DOMAIN_OBJECT"), Map.class);
        // The requester's beCode and the invoice's beName are read from the nested maps that Gson
        // builds from the order JSON.
        assertEquals("D-301", ((Map<?, ?>) order.get("requester")).get("beCode"));
        assertEquals("North Dealer", ((Map<?, ?>) order.get("invoice")).get("beName"));
    }

    /** The action bar search pill that the get-started screens label (HandleActionBar's, which no program line sets). */
    public static void searchPill(AppCompatActivity home) {
        android.widget.LinearLayout pill = new android.widget.LinearLayout(home);
        // Each TextView gets one of the two ids, so lookups of txt_search_icon and
        // txt_search_label under the pill find a view.
        for (int id : new int[] {com.selvimex.components.R.id.txt_search_icon, com.selvimex.components.R.id.txt_search_label}) {
            TextView part = new TextView(home);
            part.setId(id);
            pill.addView(part);
        }
        com.selvimex.common.HandleActionBar.getInstance().setSearchView(pill);
    }

    /**
     * Stores an order on the server through the app's own save task and returns the id the server
     * gave it as a decimal string, such as "41".
     */
    private static String saveOrder(Activity host, String json) throws Exception {
        // A one-element array lets the anonymous listener hand the response back, since an inner
        // class cannot assign a local variable.
        Object[] answer = new Object[1];
        new PartsOrderSaveAsyncTask((AppCompatActivity) host, json, new Bundle(), new AsyncTaskListener() {
            @Override public void OnTaskStarted() { }
            @Override public void OnTaskInProgress(int progress) { }
            @Override public void OnTaskCompleted(MizeResponse response) { answer[0] = response; }
        }).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        // Up to 200 settle() calls until OnTaskCompleted has stored the response; if it never
        // does, answer[0] stays null and the next line throws.
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
        // The stored order is the first of the response's items; its id arrives as a Gson number,
        // hence the Number cast.
        Object id = ((Map<?, ?>) ((MizeResponse) answer[0]).getItems().get(0)).get("id");
        return String.valueOf(((Number) id).longValue());
    }

    @Test
    public void aSearchResultOpensTheStoredOrder() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // Stored before the inbox is opened so the search results can list it.
        saveOrder(home, "{\"number\":\"PO-31\",\"status\":\"Open\",\"requestType\":\"PurchaseOrder\"}");
        touch(openTile(home, "SB_PARTS_ORDER").globalSearchIcon); // the search icon of the inbox that the Parts Order tile opens
        // The tap starts the global search activity, which is built from that intent so it runs as
        // the inbox started it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        PartsOrderGlobalSearchResultsActivity search = Robolectric.buildActivity(PartsOrderGlobalSearchResultsActivity.class, intent).setup().get();
        ListView results = null;
        // The list view and its adapter can both appear late, so each round looks the view up
        // again, and the loop ends only once the list has at least one row.
        for (int i = 0; i < 200 && (results == null || results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) {
            settle();
            results = search.findViewById(com.selvimex.components.R.id.globalSearchListView);
        }
        com.selvimex.channelconnect.activity.SignInTest.look(results, "po-search-results");
        // Taps the last row; the checks below expect it to be the order PO-31 saved above.
        tapRow(results, results.getAdapter().getCount() - 1);
        Intent opened = nextStarted(search);
        assertEquals(PartsOrder_template_so.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("DOMAIN_OBJECT").contains("PO-31"));
        // STATUS_CODE carries the stored status Open, as saved.
        assertEquals("Open", opened.getStringExtra("STATUS_CODE"));
    }

    @Test
    public void theOrderViewShowsTheStoredOrder() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // saveOrder returns the new id, which becomes the notification's entityId.
        PartsOrderViewActivity view = pushed(home, saveOrder(home, "{\"number\":\"PO-32\",\"status\":\"Open\",\"requestType\":\"PurchaseOrder\"}"));
        settle();
        assertEquals(3, view.MODE);
        assertEquals("PO-32", view.purchaseOrderEntityObj.getNumber());
        com.selvimex.channelconnect.activity.SignInTest.look(view.getWindow().getDecorView(), "po-view");
    }

    /** The view of the stored order that the home opens for a tapped push notification of that order (its payload handed to the home). */
    private static PartsOrderViewActivity pushed(com.selvimex.channelconnect.activity.ChannelConnectActivity home, String id) throws Exception {
        // Activity.onNewIntent is protected, so it is called through ReflectionHelpers with an
        // Intent whose JSON_PUSH_EXTRA names the entity type partsorder and the id.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onNewIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent().putExtra("JSON_PUSH_EXTRA", "{\"entityType\":\"partsorder\",\"entityId\":\"" + id + "\"}")));
        // The home answers by starting an activity; the view is built from that intent and set up
        // through its lifecycle.
        return Robolectric.buildActivity(PartsOrderViewActivity.class, nextStarted(home)).setup().get();
    }

    @Test
    public void theDashboardChartsTheOrdersByStatus() throws Exception {
        // parts2 signs in to the tenant whose Parts Order tile opens the dashboard, as
        // tiledDashboard expects.
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts2");
        // Two orders in status Shipped, so the status chart's legend should count Shipped=2.
        saveOrder(home, "{\"number\":\"PO-41\",\"status\":\"Shipped\",\"requestType\":\"PurchaseOrder\"}");
        saveOrder(home, "{\"number\":\"PO-42\",\"status\":\"Shipped\",\"requestType\":\"PurchaseOrder\"}");
        // the app's Realm outlives each test's own database, which holds the charts' facets
        for (String chart : new String[] {PartsOrderDashboardFragment.PO_BY_STATUS_ENTITIY_NAME, PartsOrderDashboardFragment.PO_BY_TYPE_ENTITIY_NAME,
                PartsOrderDashboardFragment.PO_BY_NOT_DEL_TYPE_ENTITIY_NAME, PartsOrderDashboardFragment.PO_BY_SHIPPER_ENTITIY_NAME})
            new com.selvimex.offlinedataapi.OfflineDataHelper().removeEntityFromDB(home, chart);
        PartsOrderDashboardFragment dashboard = tiledDashboard(home);
        java.util.List<String> rows = legendRows(dashboard);
        // legendRows gives "facet=count" strings, so Shipped=2 means both saved orders were
        // counted under that status.
        assertTrue(rows.toString(), rows.contains("Shipped=2"));
    }

    @Test
    public void theItemCardOpensTheEditorAtTheItemSection() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // Clears the controller's order JSON and domain, so the form opened below starts without
        // any left there by an earlier screen.
        com.selvimex.dywidgets.MZDataController.getInstance().setDomObjJSonString(null);
        com.selvimex.dywidgets.MZDataController.getInstance().setServiceOrderDomain(null);
        // The order carries one item, part P-2501 with requested quantity 3, which the editor is
        // later expected to show.
        saveOrder(home, "{\"number\":\"PO-2501\",\"status\":\"Open\",\"requestType\":\"PurchaseOrder\",\"orderItems\":[{\"type\":\"Part\",\"number\":\"P-2501\",\"requestedQuantity\":\"3\"}]}");
        // the order's row in the inbox that the home's Parts Order tile opens
        PartsOrder_template_so order = Robolectric.buildActivity(PartsOrder_template_so.class, openRow(home, openTile(home, "SB_PARTS_ORDER"), "PO-2501")).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(order.getWindow().getDecorView(), "po-form");
        // so_details_card_type_text is a text inside the item card; the click listener sits on one
        // of its ancestors, so the loop climbs parents until it finds the first view with one.
        View card = order.findViewById(R.id.so_details_card_type_text);
        while (!card.hasOnClickListeners())
            card = (View) card.getParent();
        touch(card);
        // The card's tap starts the editor, which is built from that intent so it opens where the
        // card asked.
        Intent edit = shadowOf(order).getNextStartedActivity();
        assertEquals(PartsOrderEditActivity.class.getName(), edit.getComponent().getClassName());
        PartsOrderEditActivity editor = Robolectric.buildActivity(PartsOrderEditActivity.class, edit).setup().get();
        settle();
        // The pager is expected on page 1, the item section, rather than on its first page.
        assertEquals(1, editor.content_frag_pager.getCurrentItem());
        String shown = texts(editor.content_frag_pager);
        // texts() ends every TextView with '|', so "|P-2501|" and "|3|" only match a whole text
        // such as the part number or the quantity, not a longer value containing them.
        assertTrue(shown, shown.contains("|P-2501|") && shown.contains("|3|"));
    }

    @Test
    public void theItemsImportOfANewOrderListsTheStoredOrdersWithTheirNumberAndStatus() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // Status Backordered is stored so the import list can be checked for both number and
        // status.
        saveOrder(home, "{\"number\":\"PO-51001\",\"status\":\"Backordered\",\"requestType\":\"PurchaseOrder\"}");
        PartsOrderEditActivity editor = newOrdersItems(home);
        // the search icon of the Items section's Order look-up, by the id the section gives it: its layout id
        // + (section 1 + 1) * 1000 + (field 4 + 1) * 100 + 1 (a look-up's offset)
        com.selvimex.channelconnect.activity.SignInTest.touch(editor.findViewById(R.id.mzlookup_ttf_search_icon + 2501));
        // The look-up starts its import screen for a result, so the request is taken with
        // getNextStartedActivityForResult and the screen is built from its intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity imports = Robolectric.buildActivity(
                com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity.class, opened.intent).setup().get();
        ListView rows = imports.findViewById(com.selvimex.androidutils.R.id.expandableSearchResultListView);
        // Waits up to 200 settle() calls until the result list has an adapter.
        for (int i = 0; i < 200 && rows.getAdapter() == null; i++)
            settle();
        StringBuilder shown = new StringBuilder();
        com.selvimex.channelconnect.activity.SignInTest.look(rows, "po-items-import");
        // Each row is inflated straight from the adapter with getView(p, null, rows), so rows off
        // screen are read too; their texts are joined into one string.
        for (int p = 0; p < rows.getAdapter().getCount(); p++)
            shown.append(texts(rows.getAdapter().getView(p, null, rows)));
        // Both values end with '|', so PO-51001 and Backordered must each be a whole text of some
        // row.
        assertTrue(shown.toString(), shown.toString().contains("PO-51001|") && shown.toString().contains("Backordered|"));
    }

    /** A new order's Items section: Cart checks the login's cart out into the order's items. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCartOfANewOrdersItemsSectionChecksTheCartOutIntoTheOrder() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // The login's cart is emptied and then holds FUEL_FILTER, part P-41401 with quantity 2,
        // before the order is opened.
        cartHolds(FUEL_FILTER);
        PartsOrderEditActivity editor = newOrdersItems(home);
        com.selvimex.channelconnect.activity.SignInTest.look(editor.getWindow().getDecorView(), "po-items");
        // button() finds the Button labelled Cart anywhere under the editor's window.
        com.selvimex.channelconnect.activity.SignInTest.touch(button(editor.getWindow().getDecorView(), "Cart"));
        // String.valueOf turns a null domObjJSonString into "null", so the wait can start before
        // the editor has any order JSON.
        for (int i = 0; i < 200 && !String.valueOf(editor.domObjJSonString).contains("P-41401"); i++)
            settle();
        // The cart's partQty 2 is expected as the item's requestedQuantity string "2".
        assertTrue(editor.domObjJSonString, editor.domObjJSonString.contains("\"number\":\"P-41401\"") && editor.domObjJSonString.contains("\"requestedQuantity\":\"2\""));
    }


    /** Parts Order tile, New, Items, Catalog: two parts added to the cart there and checked out come into the order, which saves, submits and is listed. */
    @Test
    public void partsAddedToTheCartInTheCatalogOfANewOrdersItemsAreOrderedSubmittedAndListed() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // Checking the cart out first empties it, so the badge below counts only the lines this
        // test adds: 1, then 2.
        ServiceManager.getInstance().getNetworkResponse("/cart/checkOutCart", "GET", null, null);
        PartsOrder_template_so order = newOrder(home);
        // Group 1 of the form's side menu is the Items group; openGroup returns the editor intent
        // it starts.
        Intent toEditor = openGroup(order, 1);
        PartsOrderEditActivity editor = Robolectric.buildActivity(PartsOrderEditActivity.class, toEditor).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.touch(button(editor.getWindow().getDecorView(), "Catalog"));
        // The Catalog button starts the catalog for a result; that request intent is kept for
        // handing the result back later.
        org.robolectric.shadows.ShadowActivity.IntentForResult toCatalog = shadowOf(editor).getNextStartedActivityForResult();
        com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity catalog = Robolectric.buildActivity(
                com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity.class, new Intent(toCatalog.intent)).setup().get();
        com.selvimex.partscatalog.activity.PartsCatalogJobsTest.tapFirstResult(catalog);
        // FLT with P-100 comes first, then PMP with P-200; the part number is what the wait below
        // looks for in the first parts row.
        for (String[] item : new String[][] {{"FLT", "P-100"}, {"PMP", "P-200"}}) { // each item's part, the item chosen in the table of contents that Back shows again
            com.selvimex.partscatalog.activity.PartsCatalogJobsTest.tapItem(catalog, item[0]);
            ListView parts = catalog.findViewById(R.id.listviewInbox);
            // Waits until the parts list's first row holds this item's part number, so a row of
            // the previous item is not tapped.
            for (int i = 0; i < 200 && (parts.getChildCount() == 0 || !texts(parts.getChildAt(0)).contains(item[1])); i++)
                settle();
            // tapRow at row 0 of what PartsCatalogJobsTest.longPressed returns for the parts list;
            // the dialog that opens is then read as the latest dialog.
            tapRow(com.selvimex.partscatalog.activity.PartsCatalogJobsTest.longPressed(catalog, parts), 0);
            android.app.Dialog quantity = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            com.selvimex.channelconnect.activity.SignInTest.look(quantity.findViewById(R.id.txtaddbtn), "po-catalog-quantity");
            // Two taps on txtadd, then one on txtaddbtn; the stored lines later expect quantity 2
            // for each part.
            touch(quantity.findViewById(R.id.txtadd));
            touch(quantity.findViewById(R.id.txtadd));
            touch(quantity.findViewById(R.id.txtaddbtn));
            // The expected badge text is the item's place in the list plus one: "1" after FLT, "2"
            // after PMP.
            String lines = String.valueOf(java.util.Arrays.asList("FLT", "PMP").indexOf(item[0]) + 1);
            for (int i = 0; i < 200 && !lines.contentEquals(catalog.cartCount.getText()); i++)
                settle();
            assertEquals("the badge counts each line as it is added", lines, catalog.cartCount.getText().toString());
            touch(catalog.getSupportActionBar().getCustomView().findViewById(R.id.back_arrow)); // the bar's back arrow, beside the parts list still open
            com.selvimex.channelconnect.activity.SignInTest.slideShut(catalog.findViewById(R.id.utildrawer_layout), catalog.findViewById(R.id.rightnavllmain)); // the table of contents shuts the parts list
        }
        // checkedOut drives the catalog's checkout before its result is read.
        com.selvimex.partscatalog.activity.PartsCatalogJobsTest.checkedOut(catalog);
        // receiveResult delivers the catalog's result code and intent to the editor under the
        // original request intent, as Android would when the catalog finishes.
        shadowOf(editor).receiveResult(toCatalog.intent, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
        // P-200 is the second part added, so its presence in the order JSON means both checked-out
        // lines arrived.
        for (int i = 0; i < 200 && !String.valueOf(editor.domObjJSonString).contains("P-200"); i++)
            settle();
        // After the editor's back press, its result code and intent are handed to the form under
        // toEditor in the same way.
        editor.onBackPressed();
        shadowOf(order).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        com.selvimex.channelconnect.activity.SignInTest.slideShut(order.findViewById(R.id.drawer_layout), order.findViewById(R.id.left_nav_parent_view)); // the side menu the group was tapped in shuts
        // The stored order reopens after saving; up to 200 rounds drain started intents for the
        // first that carries DOMAIN_OBJECT, as in the first test.
        press(order, R.id.mode_save);
        Intent saved = null;
        for (int i = 0; i < 200 && saved == null; i++) {
            settle();
            for (Intent started = shadowOf(order).getNextStartedActivity(); started != null && saved == null; started = shadowOf(order).getNextStartedActivity())
                saved = started.hasExtra("DOMAIN_OBJECT") ? started : null;
        }
        PurchaseOrder stored = new Gson().fromJson(saved.getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        assertEquals(String.valueOf(stored.getId()), stored.getNumber()); // the order is numbered as it is stored
        // Each line reads number x quantity = line total: P-100 twice for 25.00 and P-200 twice
        // for 8.50, followed by the order total 25.00 + 8.50 = 33.50.
        assertEquals("P-100x2=25.00 P-200x2=8.50 33.50", linesAndTotal(stored));
        PartsOrder_template_so reopened = Robolectric.buildActivity(PartsOrder_template_so.class, saved).setup().get();
        settle();
        String shown = texts(reopened.getWindow().getDecorView());
        // The reopened form must show the P-100 line's number, quantity and total as separate
        // texts, and also the order total.
        assertTrue(shown, shown.contains("|P-100|2|25.00|") && shown.contains("|33.50|"));
        // Submits from the reopened form; the loop reads the stored order until its status becomes
        // In_Process.
        press(reopened, R.id.mode_submit);
        String submitted = "";
        for (int i = 0; i < 200 && !submitted.contains("In_Process"); i++) {
            settle();
            submitted = ServiceManager.getInstance().getNetworkResponse("/purchaseOrder", "GET", Collections.singletonMap("id", String.valueOf(stored.getId())), null).getData();
        }
        // 12.50 times quantity 2 gives P-100's line total of 25.00.
        assertTrue(submitted, submitted.contains("\"status\":\"In_Process\"") && submitted.contains("\"number\":\"P-100\"") && submitted.contains("\"number\":\"P-200\"")
                && submitted.contains("\"requestedAmount\":\"12.50\""));
        home.onBackPressed(); // from the tile's inbox, that the order was started from, to the home
        settle();
        // rowOf throws an AssertionError if the stored number is not found in the inbox within its
        // page scrolls.
        rowOf(openTile(home, "SB_PARTS_ORDER"), stored.getNumber()); // its inbox row shows its number
    }


    /** The new order that the new button of the inbox of the home's Parts Order tile opens. */
    private static PartsOrder_template_so newOrder(com.selvimex.channelconnect.activity.ChannelConnectActivity home) throws Exception {
        // Both are cleared so nothing set by an earlier screen is in the controller when the new
        // order form is built.
        com.selvimex.dywidgets.MZDataController.getInstance().setDomObjJSonString(null);
        com.selvimex.dywidgets.MZDataController.getInstance().setServiceOrderDomain(null);
        // openTile waits for the inbox and its list adapter before the tap on its fab.
        touch(openTile(home, "SB_PARTS_ORDER").fab);
        // The form is built from the intent the home started, then given one settle() call.
        PartsOrder_template_so order = Robolectric.buildActivity(PartsOrder_template_so.class, nextStarted(home)).setup().get();
        settle();
        return order;
    }

    /** The editor of the Items group of the new order. */
    private static PartsOrderEditActivity newOrdersItems(com.selvimex.channelconnect.activity.ChannelConnectActivity home) throws Exception {
        // Group 1 of the form's side menu is Items; the editor is built from the intent that the
        // group's row starts.
        PartsOrderEditActivity editor = Robolectric.buildActivity(PartsOrderEditActivity.class, openGroup(newOrder(home), 1)).setup().get();
        settle();
        return editor;
    }

    /**
     * A cart line for part P-41401, named Fuel filter, with partQty 2 and requestedAmount 7.50;
     * tests expect it in orders as number P-41401 with requestedQuantity "2".
     */
    private static final String FUEL_FILTER = "{\"itemType\":\"Part\",\"partQty\":2,\"part\":{\"id\":41401,\"code\":\"P-41401\",\"type\":\"Standard\","
            + "\"partIntl\":[{\"name\":\"Fuel filter\"}]},\"amount\":{\"requestedAmount\":\"7.50\"}}";

    /** The login's cart checked out (emptied), then holding the item. */
    public static void cartHolds(String item) throws Exception {
        // A GET of /cart/checkOutCart is sent first to empty the cart, so afterwards the cart
        // holds only the item added next.
        ServiceManager.getInstance().getNetworkResponse("/cart/checkOutCart", "GET", null, null);
        // The item JSON is wrapped as the only element of listItems.
        ServiceManager.getInstance().getNetworkResponse("/cart/add", "POST", null, "{\"listItems\":[" + item + "]}");
    }

    /** Opens the form's side menu and taps the group there, as a user does; the editor intent it starts. */
    public static Intent openGroup(com.selvimex.dywidgets.MZActivity_template_SO form, int group) throws Exception {
        // Taps the side-menu icon, then slideOpen opens the drawer so the section list can be
        // tapped.
        touch(form.findViewById(R.id.txt_left_nav_icon));
        com.selvimex.channelconnect.activity.SignInTest.slideOpen(form.findViewById(R.id.drawer_layout), form.findViewById(R.id.left_nav_parent_view));
        // The first ExpandableListView under left_nav_view is the section list.
        android.widget.ExpandableListView sections = com.selvimex.channelconnect.activity.SignInTest.views(
                form.findViewById(R.id.left_nav_view), android.widget.ExpandableListView.class).get(0);
        // getPackedPositionForGroup and getFlatListPosition turn the group index into its list
        // row, which shifts when groups above it are expanded.
        tapRow(sections, sections.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group)));
        // the drawer that the row shuts slides shut, and the frame after it clears its scrim (Robolectric draws no frame by itself)
        androidx.drawerlayout.widget.DrawerLayout drawer = form.findViewById(R.id.drawer_layout);
        com.selvimex.channelconnect.activity.SignInTest.slideShut(drawer, form.findViewById(R.id.left_nav_parent_view));
        drawer.computeScroll();
        // The editor intent is the next activity the form started.
        return shadowOf(form).getNextStartedActivity();
    }

    /** The home of the started app once the user signed in on its sign-in screen. */
    public static com.selvimex.channelconnect.activity.ChannelConnectActivity home(String user) throws Exception {
        // Grants camera, fine location and external storage before the app starts, so the app's
        // checks for them succeed.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The home activity hosts the sign-in fields filled in next.
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.channelconnect.activity.SignInTest.started(
                com.selvimex.channelconnect.activity.ChannelConnectActivity.class);
        com.selvimex.channelconnect.activity.SignInTest.type(home.findViewById(com.selvimex.channelconnect.R.id.username), user);
        // The password is the user name plus "-pass", so parts1 signs in with parts1-pass.
        com.selvimex.channelconnect.activity.SignInTest.type(home.findViewById(com.selvimex.channelconnect.R.id.password), user + "-pass");
        touch(home.findViewById(com.selvimex.channelconnect.R.id.btn_login));
        // Signing in is over once HomeFragment has an instance and is what content_frame holds;
        // until then settle() is called.
        for (int i = 0; i < 200 && com.selvimex.channelconnect.fragment.HomeFragment.getInstance() == null
                || !(home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame) instanceof com.selvimex.channelconnect.fragment.HomeFragment); i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        return home;
    }

    /** Taps the home tile of the given block and waits for the inbox it shows. */
    public static com.selvimex.components.inbox.MZInboxFragment openTile(com.selvimex.channelconnect.activity.ChannelConnectActivity home, String itemSrc) throws Exception {
        // Waits until content_frame holds an MZInboxFragment whose list view and list adapter both
        // exist, re-reading the fragment each round since the tap replaces what the frame holds.
        tapTile(itemSrc);
        androidx.fragment.app.Fragment shown = null;
        for (int i = 0; i < 200 && !(shown instanceof com.selvimex.components.inbox.MZInboxFragment
                && ((com.selvimex.components.inbox.MZInboxFragment) shown).mzInboxListView != null
                && ((com.selvimex.components.inbox.MZInboxFragment) shown).mzInboxListView.getMZlistAdaper() != null); i++) {
            com.selvimex.channelconnect.activity.SignInTest.settle();
            shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
        }
        return (com.selvimex.components.inbox.MZInboxFragment) shown;
    }

    @Test
    public void theHomeTileOpensTheInboxOfTheStoredOrdersAndARowOpensTheOrder() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // Stored first so the inbox has the row PO-34801 to open.
        saveOrder(home, "{\"number\":\"PO-34801\",\"status\":\"Open\",\"requestType\":\"PurchaseOrder\"}");
        com.selvimex.components.inbox.MZInboxFragment inbox = openTile(home, "SB_PARTS_ORDER");
        // The Parts Order tile is expected to open the parts-order subclass of the inbox.
        assertTrue(String.valueOf(inbox), inbox instanceof com.selvimex.partsorder.fragments.PartsOrderInboxFragment);
        com.selvimex.channelconnect.activity.SignInTest.look(inbox.getView(), "po-inbox");
        Intent opened = openRow(home, inbox, "PO-34801");
        assertEquals(PartsOrder_template_so.class.getName(), opened.getComponent().getClassName());
        // The opened form carries the tapped row's order JSON.
        assertTrue(opened.getStringExtra("DOMAIN_OBJECT"), opened.getStringExtra("DOMAIN_OBJECT").contains("\"number\":\"PO-34801\""));
    }

    /** What a tap on the inbox row of that number opens. */
    private static Intent openRow(Activity home, com.selvimex.components.inbox.MZInboxFragment inbox, String number) throws Exception {
        // rowOf gives the adapter position of the row showing the number; nextStarted reads what
        // the tap started from the host.
        tapRow(inbox.mzInboxListView.getInboxListView(), rowOf(inbox, number));
        return nextStarted(home);
    }

    /** An order's (or return's) lines as number x quantity = line total, then the order's total, as stored. */
    public static String linesAndTotal(PurchaseOrder order) {
        StringBuilder lines = new StringBuilder();
        for (com.selvimex.domain.purchaseorder.PurchaseOrderItem line : order.getOrderItems())
            lines.append(line.getNumber()).append('x').append(line.getRequestedQuantity()).append('=').append(line.getAmount().getTotalAmount()).append(' ');
        return lines + order.getAmount().getTotalAmount();
    }

    /** The inbox row whose card shows the given number, the list scrolled to its end (its next page loaded) until it does. */
    public static int rowOf(com.selvimex.components.inbox.MZInboxFragment inbox, String number) throws Exception {
        // Up to 20 passes: each scans all adapter rows, and a pass without a match scrolls to the
        // end and calls settle() before the next.
        ListView rows = inbox.mzInboxListView.getInboxListView();
        for (int i = 0; i < 20; i++, StandIn.scrollToEnd(inbox), settle())
            for (int p = 0; p < rows.getAdapter().getCount(); p++)
                if (("|" + texts(rows.getAdapter().getView(p, null, rows))).contains("|" + number + "|"))
                    return p;
        // After 20 passes with no match, the test fails and names the number.
        throw new AssertionError(number + " is not listed");
    }

    /**
     * Flattens a view tree into its texts in child order, each followed by '|'. A TextView,
     * Buttons included, gives only its own text and ends the descent, and other views that are not
     * groups give nothing.
     */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The legend rows (facet=count) of the dashboard, once it has them. */
    public static java.util.List<String> legendRows(androidx.fragment.app.Fragment dashboard) throws Exception {
        // legend stays null while the dashboard has no view yet; the loop ends once the legend
        // list has at least one row, or after 200 rounds.
        ListView legend = null;
        for (int i = 0; i < 200 && (legend == null || legend.getAdapter() == null || legend.getAdapter().getCount() == 0); i++) {
            settle();
            legend = dashboard.getView() == null ? null : dashboard.getView().findViewById(R.id.legendListView);
        }
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < legend.getAdapter().getCount(); i++) {
            // Each row is inflated from the adapter and read through its facetName and facetValue
            // texts, giving strings such as "Shipped=2".
            View row = legend.getAdapter().getView(i, null, legend);
            rows.add(((TextView) row.findViewById(R.id.facetName)).getText() + "=" + ((TextView) row.findViewById(R.id.facetValue)).getText());
        }
        return rows;
    }

    /** The dashboard (charts of the orders by status) that the home's Parts Order tile opens in place of the inbox for the tenant 18802 (PartsOrderSpecs.launchInbox; parts2 is of that tenant). */
    private static PartsOrderDashboardFragment tiledDashboard(com.selvimex.channelconnect.activity.ChannelConnectActivity home) throws Exception {
        // Calls tapTile alone, because openTile would wait for an inbox, and this tenant's tile
        // shows the dashboard in its place.
        tapTile("SB_PARTS_ORDER");
        androidx.fragment.app.Fragment shown = null;
        // Waits until content_frame holds a PartsOrderDashboardFragment.
        for (int i = 0; i < 200 && !(shown instanceof PartsOrderDashboardFragment); i++) {
            com.selvimex.channelconnect.activity.SignInTest.settle(); // the tile's tap downloads the order meta through the app's service
            shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
        }
        return (PartsOrderDashboardFragment) shown;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theDashboardsByTypeTabChartsTheOrdersByTheirType() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts2");
        // Two Emergency orders and one Stock order, expected on the type chart as Emergency=2 and
        // Stock=1.
        saveOrder(home, "{\"number\":\"PO-37821\",\"status\":\"Open\",\"requestType\":\"PurchaseOrder\",\"type\":\"Emergency\"}");
        saveOrder(home, "{\"number\":\"PO-37822\",\"status\":\"Open\",\"requestType\":\"PurchaseOrder\",\"type\":\"Emergency\"}");
        saveOrder(home, "{\"number\":\"PO-37823\",\"status\":\"Shipped\",\"requestType\":\"PurchaseOrder\",\"type\":\"Stock\"}");
        // Only the stored facets of the status and type charts are removed here, the two charts
        // this test reads.
        for (String chart : new String[] {PartsOrderDashboardFragment.PO_BY_STATUS_ENTITIY_NAME, PartsOrderDashboardFragment.PO_BY_TYPE_ENTITIY_NAME})
            new com.selvimex.offlinedataapi.OfflineDataHelper().removeEntityFromDB(home, chart);
        PartsOrderDashboardFragment byStatus = tiledDashboard(home);
        // legendRows is called for its wait, so that the status chart has rows before the tab is
        // switched.
        legendRows(byStatus);
        com.selvimex.channelconnect.activity.SignInTest.look(byStatus.getView(), "parts-order-dashboard");
        // The byType tab puts a new fragment in content_frame; the loop waits until the frame
        // holds an object other than byStatus.
        touch(byStatus.getView().findViewById(R.id.byType));
        androidx.fragment.app.Fragment shown = byStatus;
        for (int i = 0; i < 200 && shown == byStatus; i++) {
            settle();
            shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
        }
        PartsOrderDashboardFragment byType = (PartsOrderDashboardFragment) shown;
        // The new fragment charts the type entity rather than the status one.
        assertEquals(PartsOrderDashboardFragment.PO_BY_TYPE_ENTITIY_NAME, byType.entityName);
        java.util.List<String> rows = legendRows(byType);
        assertTrue(rows.toString(), rows.contains("Emergency=2") && rows.contains("Stock=1"));
    }
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theOrderFormsCartButtonChecksTheCartOutIntoTheOrderAndSaveStoresItsLines() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // saveOrder's id is both the one the push opens and the one read back after saving.
        String id = saveOrder(home, "{\"number\":\"PO-41400\",\"status\":\"Open\",\"requestType\":\"PurchaseOrder\"}");
        cartHolds(FUEL_FILTER);
        PartsOrderViewActivity view = pushed(home, id);
        // itemSectionButton opens the Items group's Item section and finds its Cart button.
        android.widget.Button cart = itemSectionButton(view, "Cart");
        com.selvimex.channelconnect.activity.SignInTest.look(cart, "po-view-items");
        com.selvimex.channelconnect.activity.SignInTest.touch(cart);
        // The Cart tap reopens the view with the checked-out part merged into its order JSON.
        Intent reopened = nextStarted(view);
        assertTrue(reopened.getStringExtra("DOMAIN_OBJECT"), reopened.getStringExtra("DOMAIN_OBJECT").contains("\"number\":\"P-41401\""));
        assertEquals(4, reopened.getIntExtra("MODE", 0));
        // After checkout, the login's cart no longer holds P-41401.
        String left = ServiceManager.getInstance().getNetworkResponse("/cart/retrieve", "GET", null, null).getData();
        assertTrue(left, !left.contains("P-41401"));
        PartsOrderViewActivity merged = Robolectric.buildActivity(PartsOrderViewActivity.class, reopened).setup().get();
        settle();
        // Saves the merged view; the loop reads the stored order by id until it lists P-41401.
        press(merged, R.id.mode_save);
        String stored = "";
        for (int i = 0; i < 200 && !stored.contains("P-41401"); i++) {
            settle();
            stored = ServiceManager.getInstance().getNetworkResponse("/purchaseOrder", "GET", Collections.singletonMap("id", id), null).getData();
        }
        // The stored line keeps the cart's quantity as "2" and the part name Fuel filter from
        // partIntl.
        assertTrue(stored, stored.contains("\"number\":\"P-41401\"") && stored.contains("\"requestedQuantity\":\"2\"") && stored.contains("\"name\":\"Fuel filter\""));
    }

    /** A cart part that has no name entries is checked out into the order as any other. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theOrderFormsCartButtonChecksOutAPartWithoutNamesIntoTheOrder() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        String id = saveOrder(home, "{\"number\":\"PO-41406\",\"status\":\"Open\",\"requestType\":\"PurchaseOrder\"}");
        // This cart part has no partIntl, so it carries no name entries.
        cartHolds("{\"itemType\":\"Part\",\"partQty\":1,\"part\":{\"id\":41407,\"code\":\"P-41407\",\"type\":\"Standard\"},\"amount\":{\"requestedAmount\":\"3.00\"}}");
        PartsOrderViewActivity view = pushed(home, id);
        android.widget.Button cart = itemSectionButton(view, "Cart");
        com.selvimex.channelconnect.activity.SignInTest.look(cart, "po-view-items");
        touch(cart);
        Intent reopened = nextStarted(view);
        // nextStarted is expected to give an intent, and the part's number must be in its order
        // JSON.
        assertNotNull("the order reopens with the cart's part", reopened);
        assertTrue(reopened.getStringExtra("DOMAIN_OBJECT"), reopened.getStringExtra("DOMAIN_OBJECT").contains("\"number\":\"P-41407\""));
    }

    @Test
    public void submittingAnOpenOrderConfirmsItInProcessAndReopensItReadOnly() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // An Open order with one item, P-41403, of quantity 1.
        String id = saveOrder(home, "{\"number\":\"PO-41402\",\"status\":\"Open\",\"requestType\":\"PurchaseOrder\","
                + "\"orderItems\":[{\"type\":\"Part\",\"number\":\"P-41403\",\"requestedQuantity\":\"1\"}]}");
        PartsOrderViewActivity view = pushed(home, id);
        settle();
        // Edit, then Submit: press is called for each menu item id in that order.
        press(view, R.id.mode_edit);
        press(view, R.id.mode_submit);
        Intent reopened = nextStarted(view);
        // STATUS_CODE on the reopened intent and the stored status both read In_Process after the
        // submit.
        assertEquals(3, reopened.getIntExtra("MODE", 0));
        assertEquals("In_Process", reopened.getStringExtra("STATUS_CODE"));
        String stored = ServiceManager.getInstance().getNetworkResponse("/purchaseOrder", "GET", Collections.singletonMap("id", id), null).getData();
        assertTrue(stored, stored.contains("\"status\":\"In_Process\"") && stored.contains("\"number\":\"P-41403\""));
    }

    /** The Item section of the view opened, as a tap on it in the section list does, and its button of that label. */
    private static android.widget.Button itemSectionButton(PartsOrderViewActivity view, String label) throws Exception {
        // Waits up to 200 rounds until the section list exists and has an adapter.
        android.widget.ExpandableListView sections = null;
        for (int i = 0; i < 200 && (sections == null || sections.getExpandableListAdapter() == null); i++) {
            settle();
            sections = view.findViewById(R.id.expListView);
        }
        // the Items group's Item section opened, as a tap on it does
        tapRow(sections, sections.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(1)));
        // Tapping the group's row must have expanded it before its child is looked up.
        assertTrue(sections.isGroupExpanded(1));
        settle();
        // The child's flat position depends on group 1 being expanded, so it is taken after the
        // expansion above; child 0 is the Item section.
        int item = sections.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(1, 0));
        tapRow(sections, item);
        android.widget.Button cart = null;
        // The label is searched for on the whole window, polling until the section shows a button
        // with it.
        for (int i = 0; i < 200 && cart == null; i++) {
            settle();
            cart = button(view.getWindow().getDecorView(), label);
        }
        // Stays null if no button with the label appeared within 200 rounds.
        return cart;
    }

    @Test
    public void theOrderFormsCatalogButtonOpensTheCatalogAndTheCartCheckedOutThereIsImportedIntoTheOrder() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
        // The saved id is expected back on the catalog intent as importToEntityId.
        String id = saveOrder(home, "{\"number\":\"PO-41405\",\"status\":\"Open\",\"requestType\":\"PurchaseOrder\"}");
        // A cart line for part P-41404 with partQty 3, expected to end as the order's last item
        // with quantity "3".
        cartHolds("{\"itemType\":\"Part\",\"partQty\":3,\"part\":{\"id\":41404,\"code\":\"P-41404\",\"type\":\"Standard\",\"partIntl\":[{\"name\":\"Oil seal\"}]},"
                + "\"amount\":{\"requestedAmount\":\"2.10\"}}");
        PartsOrderViewActivity view = pushed(home, id);
        com.selvimex.channelconnect.activity.SignInTest.touch(itemSectionButton(view, "Catalog"));
        // resolveActivity gives the activity the intent goes to, whether or not the intent names
        // one itself.
        Intent catalog = shadowOf(view).getNextStartedActivity();
        assertEquals("com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity",
                view.getPackageManager().resolveActivity(catalog, 0).activityInfo.name);
        assertEquals(id, catalog.getStringExtra("importToEntityId"));
        // the catalog's cart opens with the catalog's extras; its checkout result the catalog hands back unchanged
        com.selvimex.androidutils.cart.PickListDetails.getInstance().setPickList(null);
        com.selvimex.androidutils.cart.ShowCartViewActivity cart = Robolectric.buildActivity(
                com.selvimex.androidutils.cart.ShowCartViewActivity.class, new Intent().putExtras(catalog.getExtras())).setup().get();
        for (int i = 0; i < 200 && com.selvimex.androidutils.cart.PickListDetails.getInstance().getPickList() == null; i++)
            settle();
        com.selvimex.channelconnect.activity.SignInTest.look(cart.getWindow().getDecorView(), "po-catalog-cart");
        // Checkout is expected to finish the cart activity; its result intent is then handed to
        // the view as the catalog's RESULT_OK.
        touch(cart.findViewById(com.selvimex.androidutils.R.id.checkoutBtn));
        assertTrue(cart.isFinishing());
        shadowOf(view).receiveResult(catalog, Activity.RESULT_OK, shadowOf(cart).getResultIntent());
        // The view answers the result by starting an activity again, with the merged order as
        // DOMAIN_OBJECT.
        Intent reopened = shadowOf(view).getNextStartedActivity();
        PurchaseOrder merged = new Gson().fromJson(reopened.getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        // The imported part is the last order item: P-41404, with quantity "3" from the cart's
        // partQty 3.
        assertEquals("P-41404", merged.getOrderItems().get(merged.getOrderItems().size() - 1).getNumber());
        assertEquals("3", merged.getOrderItems().get(merged.getOrderItems().size() - 1).getRequestedQuantity());
        assertEquals(4, reopened.getIntExtra("MODE", 0));
    }

    /** Taps the home tile of the given block. */
    public static void tapTile(String itemSrc) {
        // The tile is found by its tag; the home fragment's grid adapter is asked for each tile
        // view in turn.
        android.widget.GridView grid = com.selvimex.channelconnect.fragment.HomeFragment.getInstance().homeGrid;
        View tile = null;
        int p = 0;
        // p is incremented after each view is read, so when the loop stops on a match p is one
        // past it: a tile at position 3 leaves p at 4, and the tap goes to p - 1 = 3.
        for (; p < grid.getAdapter().getCount() && (tile == null || !itemSrc.equals(tile.getTag())); p++)
            tile = grid.getAdapter().getView(p, null, grid);
        // If no tile matches, the last tile read is compared and the assertion fails showing its
        // tag.
        assertEquals(itemSrc, tile.getTag());
        tapRow(grid, p - 1);
    }

    /** The button of that text under the view. */
    public static android.widget.Button button(View v, String text) {
        // Returns the first Button, in SignInTest.views order, whose text equals the label, or
        // null if none does; contentEquals compares the CharSequence text without converting it.
        for (android.widget.Button b : com.selvimex.channelconnect.activity.SignInTest.views(v, android.widget.Button.class))
            if (text.contentEquals(b.getText())) return b;
        return null;
    }

    @Test
    public void theOverviewsNewItemOpensANewOrder() throws Exception {
        // Cleared before the overview opens, so the new order below starts from no earlier order
        // JSON or domain.
        com.selvimex.dywidgets.MZDataController.getInstance().setDomObjJSonString(null);
        com.selvimex.dywidgets.MZDataController.getInstance().setServiceOrderDomain(null);
        // signed in with the tenant's FEATURE_OVERVIEW on, the Parts Order tile opens the parts order overview
        PartsOrderDashboardFragment overview = StandIn.withFeature("FEATURE_OVERVIEW", () -> {
            com.selvimex.channelconnect.activity.ChannelConnectActivity home = home("parts1");
            tapTile("SB_PARTS_ORDER");
            androidx.fragment.app.Fragment shown = null;
            for (int i = 0; i < 200 && !(shown instanceof PartsOrderDashboardFragment); i++) {
                com.selvimex.channelconnect.activity.SignInTest.settle(); // the first tap syncs the client meta through the app's service
                shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
            }
            return (PartsOrderDashboardFragment) shown;
        });
        // The first shown row of the overview list.
        View row = com.selvimex.channelconnect.activity.SignInTest.shownRow(overview.getView().findViewById(com.selvimex.androidutils.R.id.ov_listview), 0);
        View item = null;
        for (TextView t : com.selvimex.channelconnect.activity.SignInTest.views(row, TextView.class))
            if ("NEW".equals(t.getTag(com.selvimex.androidutils.R.id.ov_child_name))) item = t;
        com.selvimex.channelconnect.activity.SignInTest.look(row, "po-overview");
        touch(item);
        Intent opened = null;
        // Polls the overview's host activity for the activity the tap starts, for up to 200
        // settle() calls.
        for (int i = 0; i < 200 && opened == null; i++) {
            com.selvimex.channelconnect.activity.SignInTest.settle();
            opened = shadowOf(overview.getActivity()).getNextStartedActivity();
        }
        assertEquals(PartsOrder_template_so.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("IS_NEW", false));
        // The new order carries requestType PurchaseOrder in its order JSON.
        assertTrue(opened.getStringExtra("DOMAIN_OBJECT"), opened.getStringExtra("DOMAIN_OBJECT").contains("\"requestType\":\"PurchaseOrder\""));
    }
}
