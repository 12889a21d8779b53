/*
 * Exercises CustomerNewActivity and its CustomerNewAddressActivity form against a StubServer on
 * StubServer.DEFAULT_PORT, each screen built from the Intent the previous one started. opened
 * builds a shipment screen with a customer field and touches its add icon for an empty code, or
 * its edit icon otherwise. store posts a customer first when a test edits one, save presses save
 * and polls isSaveSuccess, and listed reads the stored customer back by code for the assertions.
 * The address form's result is handed to the customer screen with receiveResult. Tests that set
 * the branding's config source put the previous one back in finally, so a failed assertion does
 * not leave later tests under another tenant.
 */
package com.selvimex.components.customer;

import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selvimex.components.R;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CustomerScreensTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Returns the raw JSON of GET /businessentity for the code. Tests either search it as text or
     * parse items[0] out of it.
     */
    private static String listed(String code) throws Exception {
        return ServiceManager.getInstance().getNetworkResponse("/businessentity", "GET",
                Collections.singletonMap("code", code), null).getData();
    }

    /**
     * isSaveSuccess is reset first, because a true left over from an earlier save would end the
     * wait at once. Then up to 200 settle() rounds run until it turns true. A save that never
     * succeeds just ends the loop, and the caller's assertion reports it.
     */
    private static void save(CustomerNewActivity activity) throws Exception {
        activity.isSaveSuccess = false;
        press(activity, R.id.customer_save);
        for (int i = 0; i < 200 && !activity.isSaveSuccess; i++)
            settle();
    }

    /** The customer screen as a dynamic screen's customer field opens it: its add icon, or its edit icon once it holds a stored entity, fetched for the screen. */
    static CustomerNewActivity opened(String code, String typeCode) throws Exception {
        // The branding's config source is saved before the shipment screen is built and put back
        // right after. That way a tenant set by the calling test is the one in force when the
        // customer screen opens.
        com.selvimex.androidutils.brandingmanager.CXBranding branding = com.selvimex.androidutils.brandingmanager.CXBranding.getInstance();
        com.selvimex.domain.cxcloudconfig.CXCloudConfigSource tenant = branding.getCxCloudConfigSource();
        // The field's customer carries the code, the same text as its name, an empty id and the
        // type code; with an empty code this is a blank customer.
        com.selvimex.dywidgets.NewShipmentActivity shipment = com.selvimex.dywidgets.DyWidgetsTest.withCustomerField(Robolectric.buildActivity(Activity.class).setup().get(),
                "RO-1", "{\"code\":\"" + code + "\",\"id\":\"\",\"name\":\"" + code + "\",\"typeCode\":\"" + typeCode + "\"}");
        branding.setCxCloudConfigSource(tenant);
        // An empty code selects the add icon and any other code the edit icon. For example,
        // opened("D-301", "DEALER") touches mzbeaddresses_edit_icon, which makes the screen fetch
        // the stored entity.
        touch(shipment.findViewById(code.isEmpty() ? R.id.mzbeaddresses_add_icon : R.id.mzbeaddresses_edit_icon));
        Intent intent = StandIn.nextStarted(shipment);
        CustomerNewActivity activity = Robolectric.buildActivity(CustomerNewActivity.class, intent).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(activity.getWindow().getDecorView(), "customer-new");
        return activity;
    }

    /** The new-address form as the add icon of the customer's address list opens it. */
    private static CustomerNewAddressActivity newAddress(CustomerNewActivity activity) throws Exception {
        // The summary page's right arrow moves to the address list. The add icon there starts the
        // form with POSITION -1, while a row tap in openAddress starts it with the row's index.
        touch(activity.findViewById(R.id.summaryRightArrowIcon));
        settle();
        touch(activity.addIcon);
        Intent form = shadowOf(activity).getNextStartedActivity();
        // The default of 0 differs from the expected -1, so a missing extra fails this check
        // instead of passing.
        assertEquals(-1, form.getIntExtra("POSITION", 0));
        CustomerNewAddressActivity address = Robolectric.buildActivity(CustomerNewAddressActivity.class, form).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(address.getWindow().getDecorView(), "customer-new-address");
        return address;
    }

    /** A new customer: from the summary to the address list, whose add opens the new-address form; the customer is saved with the address. */
    @Test
    public void addressAddedThroughTheListIsSavedWithTheCustomer() throws Exception {
        StandIn.signIn("dealer1");
        CustomerNewActivity activity = opened("", "CUSTOMER");
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.businessEntityNoVal), "C-88");
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.businessEntityNameVal), "Mill Creek Farm");
        CustomerNewAddressActivity address = newAddress(activity);
        com.selvimex.channelconnect.activity.SignInTest.type(address.findViewById(R.id.autoCompleteAddressLine1), "12 Mill Road");
        com.selvimex.channelconnect.activity.SignInTest.type(address.findViewById(R.id.addressCityVal), "Ames");
        settle(); // what the typing shows (the address suggestions) shown before the save is touched
        touch(address.findViewById(R.id.btnAddAddress));
        // The form finishes by itself after the add. The test then hands its result Intent to the
        // customer screen with receiveResult, using the form's own Intent as the request.
        assertTrue(address.isFinishing());
        shadowOf(activity).receiveResult(address.getIntent(), Activity.RESULT_OK, shadowOf(address).getResultIntent());
        settle();
        ListView list = activity.findViewById(R.id.customerAddressList);
        // One row in the address list shows that the returned address was taken in before the
        // customer is saved with it.
        assertEquals(1, list.getAdapter().getCount());
        save(activity);

        assertTrue(activity.isSaveSuccess);
        String stored = listed("C-88");
        assertTrue(stored, stored.contains("Mill Creek Farm") && stored.contains("12 Mill Road") && stored.contains("Ames"));
    }

    @Test
    public void editedCustomerIsUpdatedInPlace() throws Exception {
        StandIn.signIn("dealer1");
        // D-301 opens through the edit icon, so its stored data is fetched. The number field shows
        // the code and is disabled, and after the name change the saved entity keeps id 301, which
        // shows an update rather than a new customer.
        CustomerNewActivity activity = opened("D-301", "DEALER");
        EditText number = activity.findViewById(R.id.businessEntityNoVal);
        assertEquals("D-301", number.getText().toString());
        assertFalse("the number of a stored entity is locked", number.isEnabled());
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.businessEntityNameVal), "North Dealer East");
        save(activity);

        assertTrue(activity.isSaveSuccess);
        assertEquals(301L, (long) activity.getBusinessEntity().getId());
        assertTrue(listed("D-301").contains("North Dealer East"));
    }

    /** With contacts kept in the entity (CONTACT_IN_BEEDIT), the page after the addresses takes the contact that is saved with the customer. */
    @Test
    public void contactEnteredAfterTheAddressesIsSavedWithTheCustomer() throws Exception {
        StandIn.signIn("dealer1");
        // The lambda returns null because withFeature takes a callable that yields a value, as the
        // sign-in test's use of it returns the activity.
        StandIn.withFeature("CONTACT_IN_BEEDIT", () -> {
            CustomerNewActivity activity = opened("", "CUSTOMER");
            com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.businessEntityNoVal), "C-89");
            com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.businessEntityNameVal), "Oak Hill Farm");
            // Two right arrows move from the summary to the addresses, then from the addresses to
            // the contact page, where the first and last name fields are typed.
            touch(activity.findViewById(R.id.summaryRightArrowIcon));
            settle();
            touch(activity.findViewById(R.id.addressRightArrowIcon));
            settle();
            com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.firstNameEditTxt), "Rita");
            com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.lastNameEditTxt), "Moss");
            save(activity);

            assertTrue(activity.isSaveSuccess);
            String stored = listed("C-89");
            assertTrue(stored, stored.contains("Oak Hill Farm") && stored.contains("\"firstName\":\"Rita\"") && stored.contains("Moss"));
            return null;
        });
    }

    /** With contacts kept in the entity, the stored customer's contact edited on its page is saved over that contact. */
    @Test
    public void theStoredContactEditedOnItsPageIsUpdatedInPlace() throws Exception {
        StandIn.signIn("dealer1");
        // The customer is posted with one beContact whose link id 428041 differs from its contact
        // id 428042, so the assertions can tell that both are kept, not recreated, after the edit.
        store("{\"code\":\"C-42804\",\"typeCode\":\"CUSTOMER\",\"name\":\"Elm Row Farm\",\"isActive\":\"Y\",\"intl\":[{\"name\":\"Elm Row Farm\"}],"
                + "\"beContact\":[{\"id\":428041,\"entityContact\":{\"id\":428042,\"firstName\":\"Rita\",\"lastName\":\"Moss\"}}]}");
        StandIn.withFeature("CONTACT_IN_BEEDIT", () -> {
            CustomerNewActivity activity = opened("C-42804", "CUSTOMER");
            touch(activity.findViewById(R.id.summaryRightArrowIcon));
            settle();
            touch(activity.findViewById(R.id.addressRightArrowIcon));
            settle();
            EditText last = activity.findViewById(R.id.lastNameEditTxt);
            assertEquals("Moss", last.getText().toString());
            com.selvimex.channelconnect.activity.SignInTest.type(last, "Hale");
            save(activity);

            assertTrue(activity.isSaveSuccess);
            // The stored JSON is parsed down to items[0].beContact[0]. Both ids must come back
            // unchanged and the last name must be the typed one.
            JSONObject contact = new JSONObject(listed("C-42804")).getJSONArray("items").getJSONObject(0).getJSONArray("beContact").getJSONObject(0);
            assertEquals(428041L, contact.getLong("id"));
            assertEquals(428042L, contact.getJSONObject("entityContact").getLong("id"));
            assertEquals("Hale", contact.getJSONObject("entityContact").getString("lastName"));
            return null;
        });
    }

    /** A phone row added on the new-address form goes back with the address. */
    @Test
    public void phoneAddedOnTheAddressFormIsReturnedWithTheAddress() throws Exception {
        StandIn.signIn("dealer1");
        // The add route gives a blank customer and then the new-address form. There, touching
        // txtAddPhone adds the phone number and extension fields that are typed next.
        CustomerNewAddressActivity address = newAddress(opened("", "CUSTOMER"));
        com.selvimex.channelconnect.activity.SignInTest.type(address.findViewById(R.id.autoCompleteAddressLine1), "3 Ridge Road");
        settle(); // what the typing shows (the address suggestions) shown before the add is touched
        touch(address.findViewById(R.id.txtAddPhone));
        com.selvimex.channelconnect.activity.SignInTest.type(address.findViewById(R.id.phoneNoValue), "5550102222");
        com.selvimex.channelconnect.activity.SignInTest.type(address.findViewById(R.id.phoneExtValue), "7");
        touch(address.findViewById(R.id.btnAddAddress));

        assertTrue(address.isFinishing());
        // The form returns its address as JSON text in the BUSINESS_ENTITY_ADDRESS extra, and the
        // phone value and extension are expected in it exactly as typed.
        String returned = shadowOf(address).getResultIntent().getStringExtra("BUSINESS_ENTITY_ADDRESS");
        assertTrue(returned, returned.contains("\"phoneValue\":\"5550102222\"") && returned.contains("\"phoneExt\":\"7\""));
    }

    /** Under the bluestar tenant the address page fills in the city of the pin code typed (its district where it has no city). */
    @Test
    public void pinCodeTypedOnTheAddressPageFillsItsCity() throws Exception {
        StandIn.signIn("dealer1");
        // The tenant is swapped for a config Gson builds from a JSON object holding only a
        // tenantCode. The previous config is put back in finally, so later tests run under it even
        // if an assertion fails.
        com.selvimex.androidutils.brandingmanager.CXBranding branding = com.selvimex.androidutils.brandingmanager.CXBranding.getInstance();
        com.selvimex.domain.cxcloudconfig.CXCloudConfigSource config = branding.getCxCloudConfigSource();
        branding.setCxCloudConfigSource(new com.google.gson.Gson().fromJson("{\"tenantCode\":\"bluestar\"}", com.selvimex.domain.cxcloudconfig.CXCloudConfigSource.class));
        try {
            StandIn.withFeature("CUSTOMER_NEW_UI", () -> {
                CustomerNewActivity activity = opened("", "CUSTOMER");
                com.selvimex.channelconnect.activity.SignInTest.swipe(activity.findViewById(R.id.customer_view_pager), true); // from the summary to the address page
                settle();
                EditText pin = activity.findViewById(R.id.map_addressZIPCodeVal);
                touch(pin);
                com.selvimex.channelconnect.activity.SignInTest.look(pin, "customer-address-page");
                com.selvimex.channelconnect.activity.SignInTest.type(pin, "560001");
                // IME_ACTION_DONE is sent by hand, as the keyboard's done key would send it. The
                // city is then polled for while it is still empty.
                pin.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                EditText city = activity.findViewById(R.id.addressCityVal);
                for (int i = 0; i < 200 && city.getText().length() == 0; i++)
                    settle();
                assertEquals("Bengaluru", city.getText().toString());

                // A second pin code must replace the first city, so this wait lasts while the city
                // still shows the old value rather than while it is empty.
                com.selvimex.channelconnect.activity.SignInTest.type(pin, "600001");
                pin.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                for (int i = 0; i < 200 && city.getText().toString().equals("Bengaluru"); i++)
                    settle();
                assertEquals("Chennai", city.getText().toString());
                return null;
            });
        } finally {
            branding.setCxCloudConfigSource(config);
        }
    }

    /**
     * Posts a customer straight to the StubServer's /businessentity before any screen opens it, so
     * the edit icon has a stored entity to fetch.
     */
    private static void store(String customer) throws Exception {
        ServiceManager.getInstance().getNetworkResponse("/businessentity", "POST", null, customer);
    }

    private static String address(String id, String line1, String city, String zip) {
        return "{\"id\":\"" + id + "\",\"isPreferred\":\"Y\",\"entityAddress\":{\"type\":\"BILLING\",\"address1\":\"" + line1 + "\",\"city\":\"" + city
                + "\",\"state\":{\"code\":\"KS\",\"name\":\"Kansas\"},\"zip\":\"" + zip + "\",\"country\":{\"code3\":\"USA\",\"name\":\"United States\"}}}";
    }

    /** Opens the address form of the edited customer's listed address at the given row, as a tap on the row does. */
    private static CustomerNewAddressActivity openAddress(CustomerNewActivity activity, int row) throws Exception {
        // Moves from the summary to the address list, then taps the row. The tap starts the form
        // with POSITION equal to the row, checked with a default of -1 so a missing extra fails.
        touch(activity.findViewById(R.id.summaryRightArrowIcon));
        settle();
        com.selvimex.androidutils.singleClick.AdapterSingleClickListener.isViewClicked = false; // an earlier test's tap guard, whose timer its looper never ran
        tapRow((ListView) activity.findViewById(R.id.customerAddressList), row);
        settle(); // the list tells of the row touched once the row's pressed state has been shown
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(row, form.getIntExtra("POSITION", -1));
        CustomerNewAddressActivity address = Robolectric.buildActivity(CustomerNewAddressActivity.class, form).setup().get();
        android.widget.Spinner states = address.findViewById(R.id.addressStateSpinner);
        // The form is returned once its state spinner holds at least two items, a blank row and a
        // state, or after 200 settle() rounds.
        for (int i = 0; i < 200 && states.getCount() < 2; i++)
            settle();
        return address;
    }

    /** A listed address opens in its form filled with it and the states of its country; the edit replaces it in the saved customer. */
    @Test
    public void aListedAddressIsEditedInItsFormAndSavedInPlace() throws Exception {
        StandIn.signIn("dealer1");
        store("{\"code\":\"C-42800\",\"typeCode\":\"CUSTOMER\",\"name\":\"Birch Lane Farm\",\"isActive\":\"Y\",\"intl\":[{\"name\":\"Birch Lane Farm\"}],"
                + "\"addresses\":[" + address("428001", "9 Birch Lane", "Hays", "67601") + "]}");
        CustomerNewActivity activity = opened("C-42800", "CUSTOMER");
        CustomerNewAddressActivity address = openAddress(activity, 0);
        assertEquals("Hays", ((EditText) address.findViewById(R.id.addressCityVal)).getText().toString());
        assertEquals("United States", ((android.widget.Spinner) address.findViewById(R.id.countrySpinner)).getSelectedItem());
        android.widget.Spinner states = address.findViewById(R.id.addressStateSpinner);
        assertEquals("Kansas", states.getSelectedItem());
        assertEquals(3, states.getCount()); // a blank row, then the two states of the USA
        com.selvimex.channelconnect.activity.SignInTest.type(address.findViewById(R.id.addressCityVal), "Amarillo");
        // pick(states, 2) chooses the second state after the blank row, which the saved customer
        // shows as code TX.
        com.selvimex.channelconnect.activity.SignInTest.pick(states, 2);
        touch(address.findViewById(R.id.btnAddAddress));
        assertTrue(address.isFinishing());
        shadowOf(activity).receiveResult(address.getIntent(), Activity.RESULT_OK, shadowOf(address).getResultIntent());
        settle();
        save(activity);

        assertTrue(activity.isSaveSuccess);
        JSONObject stored = new JSONObject(listed("C-42800")).getJSONArray("items").getJSONObject(0);
        // A single stored address after the save shows the edit replaced the entry rather than
        // adding a second one.
        assertEquals(1, stored.getJSONArray("addresses").length());
        JSONObject entityAddress = stored.getJSONArray("addresses").getJSONObject(0).getJSONObject("entityAddress");
        assertEquals("Amarillo", entityAddress.getString("city"));
        assertEquals("TX", entityAddress.getJSONObject("state").getString("code"));
    }

    /** The delete icon of a listed address's form, confirmed, takes that address out of the list and of the saved customer. */
    @Test
    public void anAddressDeletedFromItsFormIsLeftOutOfTheSavedCustomer() throws Exception {
        StandIn.signIn("dealer1");
        store("{\"code\":\"C-42801\",\"typeCode\":\"CUSTOMER\",\"name\":\"Cedar Run Ranch\",\"isActive\":\"Y\",\"intl\":[{\"name\":\"Cedar Run Ranch\"}],"
                + "\"addresses\":[" + address("428011", "1 Cedar Run", "Dodge City", "67801") + "," + address("428012", "40 Feedlot Road", "Garden City", "67846") + "]}");
        CustomerNewActivity activity = opened("C-42801", "CUSTOMER");
        CustomerNewAddressActivity address = openAddress(activity, 1);
        assertEquals("Garden City", ((EditText) address.findViewById(R.id.addressCityVal)).getText().toString());
        // On this form the action bar's addIcon acts as the delete. The positive button of the
        // alert it raises confirms the delete, after which the form finishes with its result.
        touch(address.getSupportActionBar().getCustomView().findViewById(R.id.addIcon));
        touch(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle();
        assertTrue(address.isFinishing());
        shadowOf(activity).receiveResult(address.getIntent(), Activity.RESULT_OK, shadowOf(address).getResultIntent());
        settle();
        // Two addresses were stored; deleting row 1 leaves one row in the list, and the saved
        // customer keeps the first address but not the second.
        assertEquals(1, ((ListView) activity.findViewById(R.id.customerAddressList)).getAdapter().getCount());
        save(activity);

        assertTrue(activity.isSaveSuccess);
        String stored = listed("C-42801");
        assertTrue(stored, stored.contains("1 Cedar Run") && !stored.contains("Feedlot"));
    }

    /** A suggestion of the places service picked for line 1 fills the rest of the address with that place's parts, the country and its state chosen by name. */
    @Test
    public void aPlacePickedForLineOneFillsTheAddressWithItsParts() throws Exception {
        StandIn.signIn("dealer1");
        CustomerNewAddressActivity address = newAddress(opened("", "CUSTOMER"));
        android.widget.AutoCompleteTextView line1 = address.findViewById(R.id.autoCompleteAddressLine1);
        com.selvimex.channelconnect.activity.SignInTest.type(line1, "Harvest");
        for (int i = 0; i < 200 && line1.getAdapter().getCount() == 0; i++)
            settle();
        assertEquals("210 Harvest Road, Wichita, KS, USA", line1.getAdapter().getItem(0));
        // The drop-down is shown explicitly, and its first row is tapped through the list in the
        // latest popup window, as a user picking the suggestion would.
        line1.showDropDown();
        settle();
        android.view.View suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapRow((ListView) suggestions, 0);
        EditText city = address.findViewById(R.id.addressCityVal);
        android.widget.Spinner states = address.findViewById(R.id.addressStateSpinner);
        // The state is chosen by name once the country's states are loaded, so the wait is on the
        // state spinner showing it; the other fields are checked after that.
        for (int i = 0; i < 200 && !"Kansas".equals(states.getSelectedItem()); i++)
            settle();
        assertEquals("Wichita", city.getText().toString());
        assertEquals("210 Harvest Road", line1.getText().toString());
        assertEquals("Riverside", ((EditText) address.findViewById(R.id.addressLine2Val)).getText().toString());
        assertEquals("67203", ((EditText) address.findViewById(R.id.addressZIPCodeVal)).getText().toString());
        assertEquals("United States", ((android.widget.Spinner) address.findViewById(R.id.countrySpinner)).getSelectedItem());
        assertEquals("Kansas", states.getSelectedItem());
        touch(address.findViewById(R.id.btnAddAddress));

        // The returned JSON carries codes where the form showed names: code3 USA for the country
        // and KS for the state.
        JSONObject returned = new JSONObject(shadowOf(address).getResultIntent().getStringExtra("BUSINESS_ENTITY_ADDRESS")).getJSONObject("entityAddress");
        assertEquals("Wichita", returned.getString("city"));
        assertEquals("USA", returned.getJSONObject("country").getString("code3"));
        assertEquals("KS", returned.getJSONObject("state").getString("code"));
    }

    /** Under bluestar (the only tenant whose pager shows this address page) the zip of a stored customer, shown locked, stays in the address saved from that page while the pin-code field is left empty. */
    @Test
    public void theZipShownOnTheAddressPageIsKeptWhenItIsSavedFromThere() throws Exception {
        StandIn.signIn("dealer1");
        StandIn.loadCatalogs(com.selvimex.channelconnect.common.AppDataHolder.getCatalogNamesList()); // as the app's start loads them: the sub types bluestar requires, the address types
        store("{\"code\":\"C-42803\",\"typeCode\":\"CUSTOMER\",\"subTypeCode\":\"FARM\",\"name\":\"Teak Hill Farm\",\"isActive\":\"Y\",\"intl\":[{\"name\":\"Teak Hill Farm\"}],"
                + "\"addresses\":[" + address("428031", "7 Teak Hill", "Pune", "411001") + "]}");
        com.selvimex.androidutils.brandingmanager.CXBranding branding = com.selvimex.androidutils.brandingmanager.CXBranding.getInstance();
        com.selvimex.domain.cxcloudconfig.CXCloudConfigSource config = branding.getCxCloudConfigSource();
        branding.setCxCloudConfigSource(new com.google.gson.Gson().fromJson("{\"tenantCode\":\"bluestar\"}", com.selvimex.domain.cxcloudconfig.CXCloudConfigSource.class));
        try {
            StandIn.withFeature("CUSTOMER_NEW_UI", () -> {
                CustomerNewActivity activity = opened("C-42803", "CUSTOMER");
                com.selvimex.channelconnect.activity.SignInTest.swipe(activity.findViewById(R.id.customer_view_pager), true); // from the summary to the address page
                settle();
                // The zip field shows the stored zip. Only the city is typed over before the save,
                // and the saved address must still hold that zip, its BILLING type and the
                // entity's active flag.
                assertEquals("411001", ((EditText) activity.findViewById(R.id.addressZIPCodeVal)).getText().toString());
                EditText city = activity.findViewById(R.id.addressCityVal);
                touch(city);
                com.selvimex.channelconnect.activity.SignInTest.type(city, "Nashik");
                save(activity);

                assertTrue(activity.isSaveSuccess);
                JSONObject stored = new JSONObject(listed("C-42803")).getJSONArray("items").getJSONObject(0);
                JSONObject entityAddress = stored.getJSONArray("addresses").getJSONObject(0).getJSONObject("entityAddress");
                assertEquals("Nashik", entityAddress.getString("city"));
                assertEquals("411001", entityAddress.getString("zip"));
                assertEquals("BILLING", entityAddress.getString("type"));
                assertEquals("Y", stored.getString("isActive"));
                return null;
            });
        } finally {
            branding.setCxCloudConfigSource(config);
        }
    }

    /** Under bluestar the phone of a stored customer's address, shown on the address page, is saved once from there. */
    @Test
    public void theAddressPhoneShownOnTheAddressPageIsSavedOnce() throws Exception {
        StandIn.signIn("dealer1");
        StandIn.loadCatalogs(com.selvimex.channelconnect.common.AppDataHolder.getCatalogNamesList());
        store("{\"code\":\"C-42805\",\"typeCode\":\"CUSTOMER\",\"subTypeCode\":\"FARM\",\"name\":\"Pine Gap Farm\",\"isActive\":\"Y\",\"intl\":[{\"name\":\"Pine Gap Farm\"}],"
                + "\"addresses\":[" + address("428051", "5 Pine Gap Road", "Pune", "411001").replace("\"zip\"", "\"addressPhones\":[{\"phoneType\":\"MOBILE\",\"phoneValue\":\"9822001100\"}],\"zip\"") + "]}");
        com.selvimex.androidutils.brandingmanager.CXBranding branding = com.selvimex.androidutils.brandingmanager.CXBranding.getInstance();
        com.selvimex.domain.cxcloudconfig.CXCloudConfigSource config = branding.getCxCloudConfigSource();
        branding.setCxCloudConfigSource(new com.google.gson.Gson().fromJson("{\"tenantCode\":\"bluestar\"}", com.selvimex.domain.cxcloudconfig.CXCloudConfigSource.class));
        try {
            StandIn.withFeature("CUSTOMER_NEW_UI", () -> {
                CustomerNewActivity activity = opened("C-42805", "CUSTOMER");
                com.selvimex.channelconnect.activity.SignInTest.swipe(activity.findViewById(R.id.customer_view_pager), true); // from the summary to the address page
                settle();
                assertEquals("9822001100", ((EditText) activity.findViewById(R.id.phoneNoValue)).getText().toString());
                save(activity);

                assertTrue(activity.isSaveSuccess);
                JSONObject entityAddress = new JSONObject(listed("C-42805")).getJSONArray("items").getJSONObject(0)
                        .getJSONArray("addresses").getJSONObject(0).getJSONObject("entityAddress");
                // A length of 1, not 2, shows that saving from the page did not add the shown
                // phone next to the stored one.
                assertEquals(1, entityAddress.getJSONArray("addressPhones").length());
                return null;
            });
        } finally {
            branding.setCxCloudConfigSource(config);
        }
    }

    /** The parent types a service center's customers may have come from the server's cross references; the chosen one is saved as the customer's parent type. */
    @Test
    public void theParentTypeChosenFromTheServersListIsSavedWithTheCustomer() throws Exception {
        StandIn.signIn("dealer1");
        CustomerNewActivity activity = opened("", "CUSTOMER");
        android.widget.Spinner parentTypes = activity.findViewById(R.id.spinner_parent_entityType);
        // Up to 200 settle() rounds wait for three rows, since the server's parent types fill the
        // spinner after the screen opens.
        for (int i = 0; i < 200 && parentTypes.getCount() < 3; i++)
            settle();
        assertEquals(3, parentTypes.getCount()); // a blank row, then the two types of the server
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.businessEntityNoVal), "C-42802");
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.businessEntityNameVal), "Aspen Ridge Farm");
        // pick(parentTypes, 2) takes the second server type, which the stored parentBE shows as
        // typeCode DISTRIBUTOR.
        com.selvimex.channelconnect.activity.SignInTest.pick(parentTypes, 2);
        save(activity);

        assertTrue(activity.isSaveSuccess);
        JSONObject stored = new JSONObject(listed("C-42802")).getJSONArray("items").getJSONObject(0);
        assertEquals("DISTRIBUTOR", stored.getJSONObject("parentBE").getString("typeCode"));
    }
}
