package com.selvimex.inventory.activity;

import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvimex.CommonUtilities;
import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.partscatalog.R;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import com.selvimex.inventory.fragments.InventoryConfirmCheckInOutFragment;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Inventory against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class InventoryJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The landing that the home's Inventory tile shows to dealer1, signed in on the sign-in screen. */
    private static androidx.fragment.app.Fragment landing() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.partsorder.activity.PartsOrderJobsTest.home("dealer1");
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_INVENTORY");
        androidx.fragment.app.Fragment landing = null;
        for (int i = 0; i < 200 && !(landing instanceof com.selvimex.inventory.fragments.InventoryLandingFragment); i++) {
            com.selvimex.channelconnect.activity.SignInTest.settle(); // the first tap syncs the client meta through the app's service
            landing = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
        }
        return landing;
    }

    /** The inventory screen that the landing's control opens. */
    private static InventoryAllPartsActivity open(androidx.fragment.app.Fragment landing, int control) {
        touch(landing.getView().findViewById(control));
        return Robolectric.buildActivity(InventoryAllPartsActivity.class, shadowOf(landing.getActivity()).getNextStartedActivity()).setup().get();
    }

    /** The check-in or check-out screen that all parts' control opens, with the stock location types served. */
    private static InventoryAllPartsActivity checkInOut(int control) throws Exception {
        androidx.fragment.app.Fragment landing = landing();
        StandIn.loadCatalogs(java.util.Collections.singletonList("StockLocationType"));
        InventoryAllPartsActivity inventory = open(landing, R.id.inventory);
        settle();
        touch(inventory.findViewById(control));
        settle();
        return inventory;
    }

    /** The part details of P-200 (Air filter, 12 held at bin A-2) that the landing's search opens for its row picked in the stock look-up. */
    private static InventoryAllPartsActivity partDetails(androidx.fragment.app.Fragment landing) throws Exception {
        touch(landing.getView().findViewById(R.id.inventory_search));
        StandIn.pickInLookup(landing.getActivity(), shadowOf(landing.getActivity()).getNextStartedActivityForResult().intent, 5, 1);
        return Robolectric.buildActivity(InventoryAllPartsActivity.class, shadowOf(landing.getActivity()).getNextStartedActivity()).setup().get();
    }

    /** The confirmation the inventory screen shows, once it does. */
    private static androidx.fragment.app.Fragment confirmation(InventoryAllPartsActivity inventory) throws Exception {
        androidx.fragment.app.Fragment confirm = null;
        for (int i = 0; i < 200 && !(confirm instanceof InventoryConfirmCheckInOutFragment); i++) {
            settle();
            confirm = inventory.getSupportFragmentManager().findFragmentById(R.id.content_frame_inventory);
        }
        return confirm;
    }

    /** What the stand-in holds of the entity whose field has that value, once it names what. */
    private static String stored(String entity, String field, String value, String what) throws Exception {
        String stored = "";
        for (int i = 0; i < 200 && !stored.contains(what); i++) {
            settle();
            stored = StandIn.search(entity, field, value).toString();
        }
        return stored;
    }

    @Test
    public void allPartsShowsTheStockedItemsWithTheTruckTotalAndTheLowCount() throws Exception {
        InventoryAllPartsActivity inventory = open(landing(), R.id.inventory);
        TextView total = null;
        for (int i = 0; i < 200 && (total == null || !total.getText().toString().equals("29")); i++) {
            settle();
            total = inventory.findViewById(R.id.txt_inv_all_parts_truck_count);
        }
        assertEquals("29", total.getText().toString());
        assertEquals("You have 1 Parts that are low", ((TextView) inventory.findViewById(R.id.txt_inv_all_parts_low)).getText().toString());
    }

    @Test
    public void partDetailsShowTheUsersServiceCenterAndSaveANewBinLocation() throws Exception {
        InventoryAllPartsActivity inventory = partDetails(landing());
        TextView center = null;
        for (int i = 0; i < 200 && (center == null || center.getText().length() == 0); i++) {
            settle();
            center = inventory.findViewById(R.id.txt_be_no_value);
        }
        assertEquals("D-301", center.getText().toString());
        assertEquals("North Dealer", ((TextView) inventory.findViewById(R.id.txt_be_name_value)).getText().toString());
        touch(inventory.findViewById(R.id.txt_update_bin));
        ((EditText) inventory.findViewById(R.id.edt_inv_bin_location)).setText("B-7");
        touch(inventory.findViewById(R.id.txt_update_bin));
        String stored = stored("StockItem", "itemCode", "P-200", "B-7");
        assertTrue(stored, stored.contains("\"binLocation\":\"B-7\"") && stored.contains("\"availableQty\":\"12.0\""));
        TextView shown = inventory.findViewById(R.id.txt_part_bin_loc_value);
        for (int i = 0; i < 200 && !"B-7".contentEquals(shown.getText()); i++)
            settle();
        assertEquals("B-7", shown.getText().toString());
    }

    @Test
    public void confirmingACheckInPostsAMovementToTheUsersLocation() throws Exception {
        InventoryAllPartsActivity inventory = confirming(R.id.txt_inv_all_parts_check_in);
        ((EditText) inventory.findViewById(R.id.txt_inv_confrm_arts_count)).setText("3");
        touch(inventory.findViewById(R.id.txt_confrm_check_in_done));
        String stored = stored("StockMovement", "status", "Approved", "P-200");
        String email = CommonUtilities.getInstance().getUserSessionInfo(inventory).getEmail();
        assertTrue(stored, stored.contains("\"transferQty\":\"3\"") && stored.contains("\"toLocationCd\":\"" + email + "\""));
    }

    /** A catalog as the catalogs the app keeps hold it: entries given as code, name, ..., the first the default. */
    private static void keptCatalog(Activity host, String catalogId, String... codesAndNames) {
        com.selvimex.domain.catalog.CatalogItem catalog = new com.selvimex.domain.catalog.CatalogItem();
        catalog.setCatalogId(catalogId);
        catalog.setCatalogName(catalogId);
        catalog.setDefaultItemCode("");
        catalog.setDefaultItemName("");
        catalog.setLanguageCode(LocalizationHelper.getInstance().getDefaultLanguageCode());
        catalog.setCountryCode(LocalizationHelper.getInstance().getDefaultCountryCode());
        java.util.List<com.selvimex.domain.catalog.CatalogEntryCaches> entries = new java.util.ArrayList<>();
        for (int i = 0; i < codesAndNames.length; i += 2) {
            com.selvimex.domain.catalog.CatalogEntryCaches entry = new com.selvimex.domain.catalog.CatalogEntryCaches();
            entry.setEntryCode(codesAndNames[i]);
            entry.setEntryName(codesAndNames[i + 1]);
            entry.setIsDefault(i == 0 ? "Y" : "N");
            entries.add(entry);
        }
        catalog.setCatalogEntryCaches(entries);
        LocalizationHelper.getInstance().datasource.setLocaleCatalogs(new com.selvimex.domain.catalog.CatalogItem[]{catalog}, (AppCompatActivity) host);
        LocalizationHelper.getInstance().datasource.open();
    }

    /** All parts' check-in or check-out screen (opened by its control), P-200 (Air filter, 12 held) chosen by its part lookup. */
    private static InventoryAllPartsActivity confirming(int control) throws Exception {
        InventoryAllPartsActivity inventory = checkInOut(control);
        touch(inventory.findViewById(R.id.txt_inv_check_in_part_search));
        // as the part lookup of the screen answers with the chosen row
        shadowOf(inventory).receiveResult(shadowOf(inventory).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("item_selected", "{\"attributes\":[{\"name\":\"master_ItemCode\",\"value\":\"P-200\"},"
                        + "{\"name\":\"master_ItemName\",\"value\":\"Air filter\"},{\"name\":\"master_AvailableQty\",\"value\":\"12\"}]}"));
        settle();
        return inventory;
    }

    @Test
    public void aPartPickedOnTheCheckOutScreenOpensItsConfirmationWithTheChosenLocationTypeWhichPostsAReducedStockTransaction() throws Exception {
        InventoryAllPartsActivity inventory = confirming(R.id.txt_inv_all_parts_check_out);
        androidx.fragment.app.Fragment confirm = inventory.getSupportFragmentManager().findFragmentById(R.id.content_frame_inventory);
        assertTrue(String.valueOf(confirm), confirm instanceof InventoryConfirmCheckInOutFragment);
        assertEquals("Air filter", ((TextView) inventory.findViewById(R.id.txt_confrm_checkin_part_name)).getText().toString());
        assertEquals("CHECK_OUT", confirm.getArguments().getString("INVENTORY_TYPE"));
        assertEquals("TRUCK", confirm.getArguments().getString("fromLocationType"));
        ((EditText) inventory.findViewById(R.id.txt_inv_confrm_arts_count)).setText("2");
        touch(inventory.findViewById(R.id.txt_confrm_check_in_done));
        String stored = stored("StockTransaction", "itemCode", "P-200", "\"stockQty\":\"2\"");
        assertTrue(stored, stored.contains("\"stockType\":\"Reduced\"") && stored.contains("\"stockQty\":\"2\""));
    }

    @Test
    public void searchWithinFleetListsTheStockHeldByTheTechniciansOfTheUsersDealer() throws Exception {
        InventoryAllPartsActivity inventory = open(landing(), R.id.inventory_search_within_fleet);
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null); i++) {
            settle();
            list = inventory.findViewById(R.id.listView_part_within_search);
        }
        StringBuilder shown = new StringBuilder();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            android.view.View row = list.getAdapter().getView(k, null, list);
            shown.append(((TextView) row.findViewById(R.id.txt_confrm_checkin_part_code)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.txt_part_bin_loc_value)).getText()).append(';');
        }
        assertTrue(shown.toString(), shown.toString().contains("P-400 T-1;") && !shown.toString().contains("P-500"));
    }

    @Test
    public void aPartScannedOnTheCheckOutScreenIsLookedUpInTheStockAndOpensItsConfirmation() throws Exception {
        InventoryAllPartsActivity inventory = checkInOut(R.id.txt_inv_all_parts_check_out);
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
        androidx.fragment.app.Fragment landing = landing();
        keptCatalog(landing.getActivity(), "StockReasonCode", "DAMAGED", "Damaged part");
        InventoryAllPartsActivity inventory = partDetails(landing);
        settle();
        touch(inventory.findViewById(R.id.txt_parts_details_check_out));
        ((EditText) inventory.findViewById(R.id.edt_inv_comments)).setText("SN-39705");
        ((EditText) inventory.findViewById(R.id.txt_inv_confrm_arts_count)).setText("13");
        touch(inventory.findViewById(R.id.txt_inv_confirm_done));
        assertEquals("Transfer Qty should not be greater than Available Qty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) inventory.findViewById(R.id.txt_inv_confrm_arts_count)).setText("5");
        touch(inventory.findViewById(R.id.txt_inv_confirm_done));
        String stored = stored("StockTransaction", "itemCode", "P-200", "SN-39705");
        assertTrue(stored, stored.contains("\"stockQty\":\"5\"") && stored.contains("\"reasonCode\":\"DAMAGED\"") && !stored.contains("\"stockQty\":\"13\""));
    }

    @Test
    public void aCheckInFromALookedUpDealerSearchesThatDealersStockAndPostsTheMovementFromIt() throws Exception {
        InventoryAllPartsActivity inventory = checkInOut(R.id.txt_inv_all_parts_check_in);
        com.selvimex.channelconnect.activity.SignInTest.pick(inventory.findViewById(R.id.spn_inv_check_in_loc_type), 2);  // Dealer
        touch(inventory.findViewById(R.id.txt_inv_check_in_location_search));
        StandIn.pickInLookup(inventory, shadowOf(inventory).getNextStartedActivityForResult().intent, 1, 0);
        assertEquals("D-27001", ((EditText) inventory.findViewById(R.id.edt_inv_check_in_loc_code)).getText().toString());
        assertEquals("South Dealer", ((TextView) inventory.findViewById(R.id.txt_inv_check_in_loc_name_value)).getText().toString());
        touch(inventory.findViewById(R.id.txt_inv_check_in_part_search));
        org.robolectric.shadows.ShadowActivity.IntentForResult lookup = shadowOf(inventory).getNextStartedActivityForResult();
        String request = lookup.intent.getStringExtra("search_request");
        assertTrue(request, request.contains("\"entityName\":\"StockItemLookUp\"") && request.contains("\"value\":\"D-27001\"")
                && request.contains("\"value\":\"DEALER\""));
        // as the stock look-up answers with the part the dealer holds
        shadowOf(inventory).receiveResult(lookup.intent, Activity.RESULT_OK, new Intent().putExtra("item_selected",
                "{\"attributes\":[{\"name\":\"master_ItemCode\",\"value\":\"P-40600\"},{\"name\":\"master_ItemName\",\"value\":\"Hitch pin\"},"
                        + "{\"name\":\"master_AvailableQty\",\"value\":\"9\"},{\"name\":\"master_LocationCd\",\"value\":\"D-27001\"}]}"));
        confirmation(inventory);
        assertEquals("South Dealer", ((TextView) inventory.findViewById(R.id.txt_inv_check_in_loc_name_value)).getText().toString());
        ((EditText) inventory.findViewById(R.id.txt_inv_confrm_arts_count)).setText("4");
        touch(inventory.findViewById(R.id.txt_confrm_check_in_done));
        String stored = stored("StockMovement", "fromLocationCd", "D-27001", "P-40600");
        assertTrue(stored, stored.contains("\"transferQty\":\"4\"") && stored.contains("\"fromLocationType\":\"DEALER\"") && stored.contains("P-40600"));
    }

    @Test
    public void aTappedStockCardOpensThePartsInformationWithItsStockFromTheInventory() throws Exception {
        InventoryAllPartsActivity inventory = open(landing(), R.id.inventory);
        androidx.recyclerview.widget.RecyclerView cards = inventory.findViewById(R.id.recycler_view_inv_all_parts);
        android.view.View card = null;
        for (int i = 0; i < 200 && card == null; i++) {
            settle();
            if (cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0)  // scrolled on, as a user looks for the card
                cards.scrollToPosition(i % cards.getAdapter().getItemCount());
            settle();
            for (int k = 0; k < cards.getChildCount(); k++)  // the cards the list shows
                if ("P-100".equals(cards.getChildAt(k).findViewById(R.id.card_view_inv_item).getTag(R.id.txt_item_inv_model)))
                    card = cards.getChildAt(k).findViewById(R.id.card_view_inv_item);
        }
        com.selvimex.channelconnect.activity.SignInTest.look(card, "inventory-all-parts");
        touch(card);
        Intent opened = StandIn.nextStarted(inventory);
        assertEquals(com.selvimex.partinformation.activity.PartInformationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P-100", opened.getStringExtra("part_code"));
        assertTrue(opened.getBooleanExtra("isFromInventory", false));
        assertEquals(3f, opened.getFloatExtra("master_AvailableQty", -1f), 0f);
        assertEquals("Oil filter", opened.getStringExtra("master_ItemName"));
        assertTrue(opened.getStringExtra("partObj"), opened.getStringExtra("partObj").contains("\"code\":\"P-100\""));
    }

    @Test
    public void theInventoryTilesCheckInOffersTheServedStockLocationTypes() throws Exception {
        InventoryAllPartsActivity inventory = open(landing(), R.id.inventory_checkin);
        settle();
        assertTrue(inventory.getSupportFragmentManager().findFragmentById(R.id.content_frame_inventory) instanceof com.selvimex.inventory.fragments.InventoryCheckInOutFragment);
        android.widget.Spinner types = inventory.findViewById(R.id.spn_inv_check_in_loc_type);
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("Service truck", String.valueOf(types.getAdapter().getItem(1)));
    }
}
