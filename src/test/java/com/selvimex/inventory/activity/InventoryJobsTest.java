/*
 * Drives the inventory feature end to end in Robolectric, signed in as dealer1, against a
 * StubServer that is restarted for each test. The helpers build on one another: landing() reaches
 * the inventory landing fragment from the home tile, and open() and checkInOut() build
 * InventoryAllPartsActivity from the intent that a landing control started. partDetails() and
 * confirmation() wait for the part details and the confirm fragment. stored() polls the server's
 * records and inventoryAfter() reads the stock cards after a success. Tests that post a change
 * check both the stored record and the counts shown afterwards. Each wait is a loop of up to 200
 * settle() calls that stops early, so a condition that is never met fails at the next assertion
 * instead of hanging.
 */
package com.selvimex.inventory.activity;

import static com.selvimex.channelconnect.activity.SignInTest.look;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.type;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selvimex.CommonUtilities;
import com.selvimex.partscatalog.R;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import com.selvimex.inventory.fragments.InventoryConfirmCheckInOutFragment;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Inventory against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class InventoryJobsTest {

    /**
     * An instance field, because JUnit makes a new test object for each test method.
     */
    private StubServer server;

    /** A fresh server each test: a check-in or check-out moves the stock that the other tests read. */
    @Before
    public void startServer() throws Exception {
        // Each test's server is stopped in stopServer before the next test starts a new one on the
        // same DEFAULT_PORT.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The landing that the home's Inventory tile shows to dealer1, signed in on the sign-in screen (the catalogs the sign-in downloads kept). */
    private static androidx.fragment.app.Fragment landing() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.partsorder.activity.PartsOrderJobsTest.home("dealer1");
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_INVENTORY");
        androidx.fragment.app.Fragment landing = null;
        // instanceof is false while landing is null, so the loop keeps settling until
        // content_frame holds the landing fragment; after 200 tries it returns whatever fragment
        // is there, or null.
        for (int i = 0; i < 200 && !(landing instanceof com.selvimex.inventory.fragments.InventoryLandingFragment); i++) {
            com.selvimex.channelconnect.activity.SignInTest.settle(); // the first tap syncs the client meta through the app's service
            landing = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
        }
        return landing;
    }

    /** The inventory screen that the landing's control opens. */
    private static InventoryAllPartsActivity open(androidx.fragment.app.Fragment landing, int control) {
        touch(landing.getView().findViewById(control));
        // The control must have started an activity, and getNextStartedActivity takes the oldest
        // one not yet read; setup() then runs the activity up to resumed.
        return Robolectric.buildActivity(InventoryAllPartsActivity.class, shadowOf(landing.getActivity()).getNextStartedActivity()).setup().get();
    }

    /** The check-in or check-out screen that all parts' control opens. */
    private static InventoryAllPartsActivity checkInOut(androidx.fragment.app.Fragment landing, int control) throws Exception {
        // Check-in and check-out are reached through the all parts screen, with a settle after
        // each touch so that screen's fragment is in place before its control is touched.
        InventoryAllPartsActivity inventory = open(landing, R.id.inventory);
        settle();
        touch(inventory.findViewById(control));
        settle();
        return inventory;
    }

    /** The part details of P-200 (Air filter, 12 held at bin A-2) that the landing's search opens for its row picked in the stock look-up. */
    private static InventoryAllPartsActivity partDetails(androidx.fragment.app.Fragment landing) throws Exception {
        touch(landing.getView().findViewById(R.id.inventory_search));
        // The look-up activity is started for a result; pickInLookup answers that intent with the
        // row it is given, and the landing then starts the part details screen.
        StandIn.pickInLookup(landing.getActivity(), shadowOf(landing.getActivity()).getNextStartedActivityForResult().intent, 6, 1);
        InventoryAllPartsActivity inventory = Robolectric.buildActivity(InventoryAllPartsActivity.class, shadowOf(landing.getActivity()).getNextStartedActivity()).setup().get();
        TextView center = null;
        // The service-center number field getting text marks that the details have loaded; until
        // then the loop keeps settling.
        for (int i = 0; i < 200 && (center == null || center.getText().length() == 0); i++) {
            settle();
            center = inventory.findViewById(R.id.txt_be_no_value);
        }
        return inventory;
    }

    /** The confirmation the inventory screen shows, once it does. */
    private static androidx.fragment.app.Fragment confirmation(InventoryAllPartsActivity inventory) throws Exception {
        androidx.fragment.app.Fragment confirm = null;
        // Polls content_frame_inventory until the confirm fragment replaces the check-in or
        // check-out fragment.
        for (int i = 0; i < 200 && !(confirm instanceof InventoryConfirmCheckInOutFragment); i++) {
            settle();
            confirm = inventory.getSupportFragmentManager().findFragmentById(R.id.content_frame_inventory);
        }
        return confirm;
    }

    /** The success the done answers, its OK touched (back to the landing), then the part code and count of each card that the landing's inventory shows, scrolled through as a user does. */
    private static String inventoryAfter(String success, androidx.fragment.app.Fragment landing) throws Exception {
        assertEquals(success, StandIn.answeredMessage());
        // Touching the success dialog's positive button returns the flow to the landing, so open()
        // can start all parts again from it.
        touch(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // A new all parts screen is opened so the cards are loaded from the server after the
        // change, not from the screen that made it.
        androidx.recyclerview.widget.RecyclerView cards = open(landing, R.id.inventory).findViewById(R.id.recycler_view_inv_all_parts);
        for (int i = 0; i < 200 && (cards.getAdapter() == null || cards.getAdapter().getItemCount() == 0); i++)
            settle();
        // A TreeSet sorts the entries and drops any card seen at more than one scroll position;
        // its toString joins them as "[A 1, B 2]", so a "P-200 10," check matches an entry that
        // another entry follows.
        java.util.Set<String> shown = new java.util.TreeSet<>();
        for (int p = 0; p < cards.getAdapter().getItemCount(); p++) {
            // Only attached children are read, so the list is scrolled to each position in turn
            // and settled before the cards on screen are collected.
            cards.scrollToPosition(p);
            settle();
            for (int k = 0; k < cards.getChildCount(); k++)
                shown.add(((TextView) cards.getChildAt(k).findViewById(R.id.txt_item_inv_model)).getText() + " "
                        + ((TextView) cards.getChildAt(k).findViewById(R.id.txt_item_count_inv)).getText());
        }
        return shown.toString();
    }

    /** What the stand-in holds of the entity whose field has that value, once it names what. */
    private static String stored(String entity, String field, String value, String what) throws Exception {
        String stored = "";
        // Repeats the search until the JSON text of the matching records contains what; for
        // example, "B-7" appears once the new bin location of P-200 has been saved. It starts from
        // an empty string, so at least one search always runs.
        for (int i = 0; i < 200 && !stored.contains(what); i++) {
            settle();
            stored = StandIn.search(entity, field, value).toString();
        }
        return stored;
    }

    /** Picks the drop-down's entry through the control beside it that opens it (a drop-down shows no word until an entry is picked). */
    private static void pickThrough(android.view.View opener, android.widget.Spinner spinner, int position) {
        touch(opener);
        // A spinner opens either as a popup window or as a dialog, so the list is taken from
        // whichever is showing; the first ListView inside it is the list of entries.
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.View opened = popup != null && popup.isShowing() ? popup.getContentView()
                : org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        com.selvimex.channelconnect.activity.SignInTest.tapRow(com.selvimex.channelconnect.activity.SignInTest.views(opened, ListView.class).get(0), position);
        // Checks that the tapped row changed the spinner's selection and not only closed the list.
        assertEquals(position, spinner.getSelectedItemPosition());
    }

    /** Each row of the landing that the code listens on opens its screen: all parts, check-in (with the served location types), check-out, search within fleet, and the two stock look-ups. */
    @Test
    public void eachLandingRowOpensItsScreen() throws Exception {
        androidx.fragment.app.Fragment landing = landing();
        look(landing.getView(), "inventory-landing");
        // These two rows have no listener, so they must be hidden.
        for (int dead : new int[]{R.id.inventory_model_search_cart, R.id.inventory_check_in_from_order}) // rows the code listens on none of
            assertFalse(landing.getView().findViewById(dead).isShown());
        // Pairs each landing control with the fragment class its screen must show; check-in and
        // check-out share InventoryCheckInOutFragment.
        Object[][] rows = {{R.id.inventory, com.selvimex.inventory.fragments.InventoryAllPartsFragment.class},
                {R.id.inventory_checkin, com.selvimex.inventory.fragments.InventoryCheckInOutFragment.class},
                {R.id.inventory_checkout, com.selvimex.inventory.fragments.InventoryCheckInOutFragment.class},
                {R.id.inventory_search_within_fleet, com.selvimex.inventory.fragments.InventorySearchWithinFleetFragment.class}};
        for (Object[] row : rows) {
            InventoryAllPartsActivity screen = open(landing, (Integer) row[0]);
            settle();
            androidx.fragment.app.Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_inventory);
            assertTrue(landing.getResources().getResourceEntryName((Integer) row[0]) + " opens " + shown, ((Class<?>) row[1]).isInstance(shown));
            // For check-in only, the location type spinner must hold three entries, with "Service
            // truck" at index 1.
            if ((Integer) row[0] == R.id.inventory_checkin) {
                android.widget.Spinner types = screen.findViewById(R.id.spn_inv_check_in_loc_type);
                assertEquals(3, types.getAdapter().getCount());
                assertEquals("Service truck", String.valueOf(types.getAdapter().getItem(1)));
            }
            // Each screen is finished before the next row is opened.
            screen.finish();
        }
        // The two look-up rows start LookupSearchResultDisplayActivity for a result; the
        // search_request extra is JSON whose entityName tells which source is searched.
        for (Object[] row : new Object[][]{{R.id.inventory_search, "StockItemTechnician"}, {R.id.inventory_encompass_search, "PartWebService"}}) {
            touch(landing.getView().findViewById((Integer) row[0]));
            Intent lookup = shadowOf(landing.getActivity()).getNextStartedActivityForResult().intent;
            assertEquals(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class.getName(), lookup.getComponent().getClassName());
            assertTrue(lookup.getStringExtra("search_request"), lookup.getStringExtra("search_request").contains("\"entityName\":\"" + row[1] + "\""));
        }
    }

    /** The Parts web search lists the portal's parts that hold the word typed, and a tapped one opens its page of the parts portal. */
    @Test
    public void thePartsWebSearchListsThePartsHoldingTheWordTypedAndATappedOneOpensItsPortalPage() throws Exception {
        androidx.fragment.app.Fragment landing = landing();
        touch(landing.getView().findViewById(R.id.inventory_encompass_search));
        Intent lookup = shadowOf(landing.getActivity()).getNextStartedActivityForResult().intent;
        com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity search =
                Robolectric.buildActivity(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class, lookup).setup().get();
        settle();
        look(search.getWindow().getDecorView(), "inventory-part-web-search");
        EditText field = search.getSupportActionBar().getCustomView().findViewById(com.selvimex.androidutils.R.id.searchfield);
        type(field, "filter");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);  // the keyboard's search key
        ListView rows = null;
        // Waits until the product list exists and its adapter has rows, which happens once the
        // server has answered the search.
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
            settle();
            rows = search.findViewById(com.selvimex.androidutils.R.id.listViewProductSerial);
        }
        look(search.getWindow().getDecorView(), "inventory-part-web-results");
        StringBuilder shown = new StringBuilder();
        // Only visible texts are joined, each followed by a space, so hidden labels cannot change
        // the expected string.
        for (int k = 0; k < rows.getChildCount(); k++)
            for (TextView text : com.selvimex.channelconnect.activity.SignInTest.views(rows.getChildAt(k), TextView.class))
                shown.append(text.isShown() ? text.getText() + " " : "");
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("P-100 Name Oil filter P-200 Name Air filter ", shown.toString());
        com.selvimex.channelconnect.activity.SignInTest.tapRow(rows, 1);
        settle();
        // Hands the look-up's result back to the landing as if the look-up had closed; the landing
        // then starts the portal page for the tapped part.
        shadowOf(landing.getActivity()).receiveResult(lookup, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Intent page = StandIn.nextStarted(landing.getActivity());
        assertEquals(com.selvimex.androidutils.webview.WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Air filter", page.getStringExtra("WEBVIEW_TITLE"));
        // The page URL must end with the part's pid parameter, 100200 for the Air filter.
        assertTrue(page.getStringExtra("ACCESS_URL"), page.getStringExtra("ACCESS_URL").endsWith("&pid=100200"));
        Activity portal = Robolectric.buildActivity(com.selvimex.androidutils.webview.WebViewActivity.class, page).setup().get();
        look(portal.getWindow().getDecorView(), "inventory-part-web-page");
        // None of these three buttons may show on a plain portal page.
        for (int id : new int[]{R.id.btnGotIt, R.id.prevIcon, R.id.nextIcon})  // a release note's and a guided list's buttons only
            assertFalse(portal.getResources().getResourceEntryName(id), portal.findViewById(id).isShown());
    }

    /** The Parts web search's history, filtered by the text typed: the keyword of the row tapped fills the field and is searched. */
    @Test
    public void aKeywordTappedInTheFilteredHistoryOfThePartsWebSearchIsSearched() throws Exception {
        androidx.fragment.app.Fragment landing = landing();
        touch(landing.getView().findViewById(R.id.inventory_encompass_search));
        com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity search = Robolectric.buildActivity(
                com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class,
                shadowOf(landing.getActivity()).getNextStartedActivityForResult().intent).setup().get();
        settle();
        android.view.View bar = search.getSupportActionBar().getCustomView();
        EditText field = bar.findViewById(com.selvimex.androidutils.R.id.searchfield);
        // Searching each keyword stores it in the history; the back arrow returns to the history
        // list so the next keyword can be typed.
        for (String keyword : new String[]{"oil", "air"}) { // each searched, then back to the history
            type(field, keyword);
            field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            settle();
            touch(bar.findViewById(com.selvimex.androidutils.R.id.back_arrow));
            settle();
        }
        // "oi" matches "oil" but not "air", so the filtered history must fall to one row.
        type(field, "oi");
        ListView history = search.findViewById(com.selvimex.androidutils.R.id.list_history);
        for (int i = 0; i < 200 && history.getCount() != 1; i++)
            settle();
        assertEquals(1, history.getCount());
        look(search.getWindow().getDecorView(), "inventory-part-web-history");
        com.selvimex.channelconnect.activity.SignInTest.tapRow(history, 0);
        // Tapping the history row puts its keyword into the field but does not search yet; the
        // search key below runs the search.
        assertEquals("oil", field.getText().toString());
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView rows = null;
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
            settle();
            rows = search.findViewById(com.selvimex.androidutils.R.id.listViewProductSerial);
        }
        // Only Oil filter matches "oil", so exactly one row comes back.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(com.selvimex.partsorder.activity.PartsOrderJobsTest.texts(rows.getChildAt(0)), com.selvimex.partsorder.activity.PartsOrderJobsTest.texts(rows.getChildAt(0)).contains("Oil filter"));
    }

    @Test
    public void allPartsShowsTheStockedItemsWithTheTruckTotalAndTheLowCount() throws Exception {
        InventoryAllPartsActivity inventory = open(landing(), R.id.inventory);
        TextView total = null;
        // The total appears only after loading, so the loop waits for exactly "38".
        for (int i = 0; i < 200 && (total == null || !total.getText().toString().equals("38")); i++) {
            settle();
            total = inventory.findViewById(R.id.txt_inv_all_parts_truck_count);
        }
        assertEquals("38", total.getText().toString());
        assertEquals("You have 1 Parts that are low", ((TextView) inventory.findViewById(R.id.txt_inv_all_parts_low)).getText().toString());
    }

    @Test
    public void partDetailsShowTheUsersServiceCenterAndSaveANewBinLocation() throws Exception {
        InventoryAllPartsActivity inventory = partDetails(landing());
        assertEquals("D-301", ((TextView) inventory.findViewById(R.id.txt_be_no_value)).getText().toString());
        assertEquals("North Dealer", ((TextView) inventory.findViewById(R.id.txt_be_name_value)).getText().toString());
        look(inventory.getWindow().getDecorView(), "inventory-part-details");
        // The same control is touched before and after typing; the second touch leads to B-7 being
        // stored, which the poll below waits for.
        touch(inventory.findViewById(R.id.txt_update_bin));
        type(inventory.findViewById(R.id.edt_inv_bin_location), "B-7");
        touch(inventory.findViewById(R.id.txt_update_bin));
        String stored = stored("StockItem", "itemCode", "P-200", "B-7");
        // The stored record must keep availableQty 12.0, so changing the bin does not change the
        // quantity held.
        assertTrue(stored, stored.contains("\"binLocation\":\"B-7\"") && stored.contains("\"availableQty\":\"12.0\""));
        TextView shown = inventory.findViewById(R.id.txt_part_bin_loc_value);
        for (int i = 0; i < 200 && !"B-7".contentEquals(shown.getText()); i++)
            settle();
        assertEquals("B-7", shown.getText().toString());
    }

    @Test
    public void aPartPickedOnTheCheckOutScreenOpensItsConfirmationWithTheChosenLocationTypeWhichPostsAReducedStockTransaction() throws Exception {
        androidx.fragment.app.Fragment landing = landing();
        InventoryAllPartsActivity inventory = checkInOut(landing, R.id.txt_inv_all_parts_check_out);
        look(inventory.getWindow().getDecorView(), "inventory-check-out");
        touch(inventory.findViewById(R.id.txt_inv_check_in_part_search));
        StandIn.pickInLookup(inventory, shadowOf(inventory).getNextStartedActivityForResult().intent, 6, 1); // P-200, Air filter, 12 held
        androidx.fragment.app.Fragment confirm = confirmation(inventory);
        assertTrue(String.valueOf(confirm), confirm instanceof InventoryConfirmCheckInOutFragment);
        assertEquals("Air filter", ((TextView) inventory.findViewById(R.id.txt_confrm_checkin_part_name)).getText().toString());
        // The confirm fragment's arguments carry the direction and the source location type, here
        // TRUCK for the check-out.
        assertEquals("CHECK_OUT", confirm.getArguments().getString("INVENTORY_TYPE"));
        assertEquals("TRUCK", confirm.getArguments().getString("fromLocationType"));
        look(inventory.getWindow().getDecorView(), "inventory-confirm-check-out");
        type(inventory.findViewById(R.id.txt_inv_confrm_arts_count), "2");
        touch(inventory.findViewById(R.id.txt_confrm_check_in_done));
        // Waits for the transaction with quantity 2, then checks that it is a Reduced one.
        String stored = stored("StockTransaction", "itemCode", "P-200", "\"stockQty\":\"2\"");
        assertTrue(stored, stored.contains("\"stockType\":\"Reduced\"") && stored.contains("\"stockQty\":\"2\""));
        String shown = inventoryAfter("Check-Out Successful", landing);  // the 12 held less the 2 taken
        // 12 held less 2 taken gives 10, and the old count of 12 must no longer show.
        assertTrue(shown, shown.contains("P-200 10,") && !shown.contains("P-200 12"));
        // The server's StockItem must also show 10.0, not only the screen.
        assertTrue(StandIn.search("StockItem", "itemCode", "P-200").toString().contains("\"availableQty\":\"10.0\""));
    }

    /** P-400 is held at dealer1's own location (6, Brake pad): the check-out takes from that stock, and makes none at a blank location. */
    @Test
    public void aCheckOutOfAnItemHeldAtALocationTakesItFromThatLocationsStock() throws Exception {
        androidx.fragment.app.Fragment landing = landing();
        InventoryAllPartsActivity inventory = checkInOut(landing, R.id.txt_inv_all_parts_check_out);
        touch(inventory.findViewById(R.id.txt_inv_check_in_part_search));
        StandIn.pickInLookup(inventory, shadowOf(inventory).getNextStartedActivityForResult().intent, 6, 3); // P-400, Brake pad, 6 held
        confirmation(inventory);
        assertEquals("Brake pad", ((TextView) inventory.findViewById(R.id.txt_confrm_checkin_part_name)).getText().toString());
        type(inventory.findViewById(R.id.txt_inv_confrm_arts_count), "4");
        touch(inventory.findViewById(R.id.txt_confrm_check_in_done));
        stored("StockTransaction", "itemCode", "P-400", "\"stockQty\":\"4\"");
        String shown = inventoryAfter("Check-Out Successful", landing);
        // 6 held less 4 taken gives 2; a count of -4 would mean the check-out created a new record
        // instead of drawing on the existing stock.
        assertTrue(shown, shown.contains("P-400 2,") && !shown.contains("P-400 6,") && !shown.contains("P-400 -4"));
        // One StockItem for P-400 means no second record was created.
        assertEquals(1, StandIn.search("StockItem", "itemCode", "P-400").size());
    }

    @Test
    public void searchWithinFleetListsTheStockHeldByTheTechniciansOfTheUsersDealer() throws Exception {
        InventoryAllPartsActivity inventory = open(landing(), R.id.inventory_search_within_fleet);
        ListView list = null;
        // Waits only for an adapter, not for rows, so an empty result still stops the loop.
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null); i++) {
            settle();
            list = inventory.findViewById(R.id.listView_part_within_search);
        }
        look(inventory.getWindow().getDecorView(), "inventory-search-within-fleet");
        StringBuilder shown = new StringBuilder();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            // getView with a null convertView builds every row from the adapter, so rows off
            // screen are read as well.
            android.view.View row = list.getAdapter().getView(k, null, list);
            shown.append(((TextView) row.findViewById(R.id.txt_confrm_checkin_part_code)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.txt_part_bin_loc_value)).getText()).append(';');
        }
        // The list must hold P-400 at bin T-1 and must not list P-500.
        assertTrue(shown.toString(), shown.toString().contains("P-400 T-1;") && !shown.toString().contains("P-500"));
    }

    @Test
    public void aPartScannedOnTheCheckOutScreenIsLookedUpInTheStockAndOpensItsConfirmation() throws Exception {
        InventoryAllPartsActivity inventory = checkInOut(landing(), R.id.txt_inv_all_parts_check_out);
        touch(inventory.findViewById(R.id.text_scan_barcode));
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(inventory).getNextStartedActivityForResult();
        // as the scanner answers with the code it read
        shadowOf(inventory).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("barcodeString", "P-400"));
        androidx.fragment.app.Fragment confirm = confirmation(inventory);
        assertTrue(String.valueOf(confirm), confirm instanceof InventoryConfirmCheckInOutFragment);
        assertEquals("P-400", confirm.getArguments().getString("master_ItemCode"));
        assertEquals("Brake pad", ((TextView) inventory.findViewById(R.id.txt_confrm_checkin_part_name)).getText().toString());
    }

    @Test
    public void aCheckOutOnThePartDetailsPostsAReducedTransactionWithItsReasonUnlessItExceedsTheStock() throws Exception {
        InventoryAllPartsActivity inventory = partDetails(landing());
        touch(inventory.findViewById(R.id.txt_parts_details_check_out));
        // Picks entry 1 of the reason drop-down, which the stored reasonCode below must show as
        // DAMAGED.
        pickThrough(inventory.findViewById(R.id.btn_inv_check_in_res_type), inventory.findViewById(R.id.spn_inv_check_in_res_type), 1); // Damaged part
        type(inventory.findViewById(R.id.edt_inv_comments), "SN-39705");
        type(inventory.findViewById(R.id.txt_inv_confrm_arts_count), "13");
        look(inventory.getWindow().getDecorView(), "inventory-part-details-check-out");
        touch(inventory.findViewById(R.id.txt_inv_confirm_done));
        // 13 is more than the 12 held, so done shows this toast and posts nothing.
        assertEquals("Transfer Qty should not be greater than Available Qty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(inventory.findViewById(R.id.txt_inv_confrm_arts_count), "5");
        touch(inventory.findViewById(R.id.txt_inv_confirm_done));
        String stored = stored("StockTransaction", "itemCode", "P-200", "SN-39705");
        // The stored transaction must carry the second quantity, 5, and no record with 13 may
        // exist, so the rejected attempt posted nothing.
        assertTrue(stored, stored.contains("\"stockQty\":\"5\"") && stored.contains("\"reasonCode\":\"DAMAGED\"") && !stored.contains("\"stockQty\":\"13\""));
    }

    /** A check-in from South Dealer (D-27001), looked up, whose stock the part look-up lists: the movement goes from that dealer to the user's own location, and moves the stock. */
    @Test
    public void aCheckInFromALookedUpDealerSearchesThatDealersStockAndMovesItToTheUser() throws Exception {
        androidx.fragment.app.Fragment landing = landing();
        InventoryAllPartsActivity inventory = checkInOut(landing, R.id.txt_inv_all_parts_check_in);
        // Selects entry 2 of the location type spinner, Dealer, before the location look-up is
        // opened.
        com.selvimex.channelconnect.activity.SignInTest.pick(inventory.findViewById(R.id.spn_inv_check_in_loc_type), 2);  // Dealer
        touch(inventory.findViewById(R.id.txt_inv_check_in_location_search));
        StandIn.pickInLookup(inventory, shadowOf(inventory).getNextStartedActivityForResult().intent, 1, 0);
        // Picking the look-up row fills both the location code and the dealer's name.
        assertEquals("D-27001", ((EditText) inventory.findViewById(R.id.edt_inv_check_in_loc_code)).getText().toString());
        assertEquals("South Dealer", ((TextView) inventory.findViewById(R.id.txt_inv_check_in_loc_name_value)).getText().toString());
        look(inventory.getWindow().getDecorView(), "inventory-check-in");
        touch(inventory.findViewById(R.id.txt_inv_check_in_part_search));
        StandIn.pickInLookup(inventory, shadowOf(inventory).getNextStartedActivityForResult().intent, 1, 0); // P-40600, Hitch pin, the one part the dealer holds
        confirmation(inventory);
        assertEquals("Hitch pin", ((TextView) inventory.findViewById(R.id.txt_confrm_checkin_part_name)).getText().toString());
        // The dealer's name must still show on the confirmation.
        assertEquals("South Dealer", ((TextView) inventory.findViewById(R.id.txt_inv_check_in_loc_name_value)).getText().toString());
        look(inventory.getWindow().getDecorView(), "inventory-confirm-check-in");
        type(inventory.findViewById(R.id.txt_inv_confrm_arts_count), "7");
        touch(inventory.findViewById(R.id.txt_confrm_check_in_done));
        String stored = stored("StockMovement", "fromLocationCd", "D-27001", "P-40600");
        // The user's email is the location code that the movement's toLocationCd must carry.
        String email = CommonUtilities.getInstance().getUserSessionInfo(inventory).getEmail();
        assertTrue(stored, stored.contains("\"transferQty\":\"7\"") && stored.contains("\"fromLocationType\":\"DEALER\"") && stored.contains("P-40600")
                && stored.contains("\"toLocationCd\":\"" + email + "\""));
        String shown = inventoryAfter("Check-In Successful", landing);  // the dealer's 9 less the 7 moved, the 7 now at the user's
        // The dealer's 9 less the 7 moved leaves 2 at D-27001, and 7 now show at the user's
        // location, so both counts appear.
        assertTrue(shown, shown.contains("P-40600 2,") && shown.contains("P-40600 7,") && !shown.contains("P-40600 9"));
        java.util.Set<String> held = new java.util.TreeSet<>();
        for (com.google.gson.JsonElement item : StandIn.search("StockItem", "itemCode", "P-40600"))
            held.add(item.getAsJsonObject().get("locationCd").getAsString() + " " + item.getAsJsonObject().get("availableQty").getAsString());
        // The server must hold exactly two StockItem records for P-40600, one per location, with
        // quantities 2.0 and 7.0.
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("D-27001 2.0", email + " 7.0")), held);
    }

    @Test
    public void aTappedStockCardOpensThePartsInformationWithItsStockFromTheInventory() throws Exception {
        InventoryAllPartsActivity inventory = open(landing(), R.id.inventory);
        androidx.recyclerview.widget.RecyclerView cards = inventory.findViewById(R.id.recycler_view_inv_all_parts);
        android.view.View card = null;
        for (int i = 0; i < 200 && card == null; i++) {
            settle();
            // Steps the scroll position by one each round, wrapping with the modulo, so every card
            // is on screen at some point; for example, with 4 cards the rounds visit positions 0,
            // 1, 2, 3 and then 0 again.
            if (cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0)  // scrolled on, as a user looks for the card
                cards.scrollToPosition(i % cards.getAdapter().getItemCount());
            settle();
            for (int k = 0; k < cards.getChildCount(); k++)  // the cards the list shows
                if ("P-100".equals(cards.getChildAt(k).findViewById(R.id.card_view_inv_item).getTag(R.id.txt_item_inv_model)))
                    card = cards.getChildAt(k).findViewById(R.id.card_view_inv_item);
        }
        look(card, "inventory-all-parts");
        touch(card);
        Intent opened = StandIn.nextStarted(inventory);
        assertEquals(com.selvimex.partinformation.activity.PartInformationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P-100", opened.getStringExtra("part_code"));
        assertTrue(opened.getBooleanExtra("isFromInventory", false));
        // The default of -1 makes a missing extra fail the check; the delta of 0 requires exactly
        // 3.
        assertEquals(3f, opened.getFloatExtra("master_AvailableQty", -1f), 0f);
        assertEquals("Oil filter", opened.getStringExtra("master_ItemName"));
        assertTrue(opened.getStringExtra("partObj"), opened.getStringExtra("partObj").contains("\"code\":\"P-100\""));
    }

    /** All parts narrowed by its look-up to P-300, which holds none: the low parts then follow the narrowed list, not the whole stock shown before (P-100). */
    @Test
    public void allPartsNarrowedToAPartHoldingNoneShowsNoLowParts() throws Exception {
        InventoryAllPartsActivity inventory = open(landing(), R.id.inventory);
        TextView low = inventory.findViewById(R.id.txt_inv_all_parts_low);
        // Waits for the whole stock's count of low parts before narrowing the list, so the later 0
        // shows a real change.
        for (int i = 0; i < 200 && !"You have 1 Parts that are low".contentEquals(low.getText()); i++)
            settle();
        touch(com.selvimex.channelconnect.activity.SignInTest.shownMenu(inventory, R.id.global_search).findItem(R.id.global_search).getActionView().findViewById(R.id.text_search_icon));
        // The menu's search icon opens a look-up; picking row 2 narrows all parts to P-300.
        StandIn.pickInLookup(inventory, shadowOf(inventory).getNextStartedActivityForResult().intent, 6, 2); // P-300, Fuel pump, none held
        settle();
        assertEquals("You have 0 Parts that are low", low.getText().toString());
        look(inventory.getWindow().getDecorView(), "inventory-all-parts-narrowed");
        // Touching the low-parts count shows only the low parts, and the narrowed list has none,
        // so no card is attached.
        touch(low);
        settle();
        androidx.recyclerview.widget.RecyclerView cards = inventory.findViewById(R.id.recycler_view_inv_all_parts);
        assertEquals(0, cards.getChildCount());
    }

    /** A bin location typed on the part details and then cancelled with the close icon: the part's own bin shows again and is the one its check-out posts. */
    @Test
    public void aBinLocationCancelledOnThePartDetailsIsNotPostedWithACheckOut() throws Exception {
        InventoryAllPartsActivity inventory = partDetails(landing());
        touch(inventory.findViewById(R.id.txt_update_bin));
        type(inventory.findViewById(R.id.edt_inv_bin_location), "B-9");
        // The close icon drops the typed B-9 and shows the part's stored bin, A-2, again.
        touch(inventory.findViewById(R.id.txt_update_bin_close_icon));
        TextView bin = inventory.findViewById(R.id.txt_part_bin_loc_value);
        assertTrue(bin.isShown());
        assertEquals("A-2", bin.getText().toString());
        look(inventory.getWindow().getDecorView(), "inventory-part-details-bin-cancelled");
        touch(inventory.findViewById(R.id.txt_parts_details_check_out));
        type(inventory.findViewById(R.id.txt_inv_confrm_arts_count), "1");
        touch(inventory.findViewById(R.id.txt_inv_confirm_done));
        String stored = stored("StockTransaction", "itemCode", "P-200", "\"stockQty\":\"1\"");
        // The check-out must post A-2 and never the cancelled B-9.
        assertTrue(stored, stored.contains("\"binLocation\":\"A-2\"") && !stored.contains("B-9"));
    }
}
