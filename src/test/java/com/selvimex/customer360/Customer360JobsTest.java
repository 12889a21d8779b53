/*
 * Robolectric tests that drive the customer 360 screens against a stub server started once for the
 * whole class and shared by every test. Most tests open the customer search from the drawer, type
 * a number and name, tap search, capture the intent that search starts and build the view activity
 * from it. Helpers then find section rows, pager pages, lists and count tiles by polling: each
 * waits up to 200 rounds, calling settle between checks, because the screens fill in
 * asynchronously. Some tests first post records through ServiceManager so the screens opened
 * afterwards find them, and some follow a tapped row or tile into the activity it starts.
 */
package com.selvimex.customer360;

import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.customer360.fragment.CustomerContactNewFragment;
import com.selvimex.customer360.fragment.Customer360BusinessEntityDetailsFragment;
import com.selvimex.customer360.fragment.Customer360ProductsFragment;
import com.selvimex.customer360.fragment.Customer360AddressDetailsFragment;
import com.selvimex.customer360.fragment.Customer360RelatedFragment;
import com.selvimex.customer360.fragment.Customer360CommentsFragment;
import android.view.View;
import com.selvimex.customer360.fragment.Customer360RelatedEntityDescFragment;
import android.widget.ListView;
import android.widget.TextView;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import java.util.Collections;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Customer 360 against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class Customer360JobsTest {

    /**
     * Static so that one server serves every test in the class; each test's seeded records
     * therefore persist for the tests that run after it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test and opens the server on its default port; the tests below
        // assume it answers from then on.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test, releasing the port that startServer opened.
        server.stop();
    }

    private static Intent searchCustomer() throws Exception {
        // Shorthand for the case most tests need: dealer1 searching customer C-302, Green Farm.
        return searchCustomer("dealer1", "C-302", "Green Farm");
    }

    /** The customer search as the home's drawer opens it. */
    private static Customer360Activity searchScreen(String user) throws Exception {
        // The section key, the drawer title and the expected activity class are all passed to the
        // StandIn helper, which returns the opened search screen typed as Customer360Activity.
        return StandIn.fromDrawer(user, "SB_CUSTOMER360", "Customer 360", Customer360Activity.class);
    }

    /** Searches the customer of that number and name from the search screen and returns the intent that opens its view. */
    private static Intent searchCustomer(String user, String number, String name) throws Exception {
        Customer360Activity search = searchScreen(user);
        // Records how the empty search form looks under the given key before anything is typed.
        com.selvimex.channelconnect.activity.SignInTest.look(search.getWindow().getDecorView(), "customer360-search");
        com.selvimex.channelconnect.activity.SignInTest.type(search.findViewById(R.id.customer_no_edit_txt), number);
        com.selvimex.channelconnect.activity.SignInTest.type(search.findViewById(R.id.cust_name_edit_txt), name);
        // The tap on the search button is what starts the view activity; nextStarted then hands
        // back that intent.
        touch(search.findViewById(R.id.button_expndble_lstvw));
        Intent view = StandIn.nextStarted(search);
        // A null here means the search opened nothing, so later tests stop at this point rather
        // than failing obscurely inside the view.
        assertNotNull(view);
        assertEquals(Customer360ViewActivity.class.getName(), view.getComponent().getClassName());
        return view;
    }

    @Test
    public void searchOpensTheCustomerViewWithItsProducts() throws Exception {
        Intent view = searchCustomer();
        // The number C-302 reaches the view as the id 302, carried in the CUSTOMER_ID extra.
        assertEquals("302", view.getStringExtra("CUSTOMER_ID"));
        // setup runs the activity through create, start and resume, so its loading begins before
        // the loop below.
        Customer360ViewActivity shown = Robolectric.buildActivity(Customer360ViewActivity.class, view).setup().get();
        // Polls until the products count arrives; it is a String, so null means not loaded yet,
        // and the loop ends as soon as any value arrives.
        for (int i = 0; i < 200 && shown.getProductsCount() == null; i++)
            settle();
        assertEquals("Green Farm", shown.getBusinessEntityObj().getName());
        // One product is expected for this customer, and the count is compared as the text "1".
        assertEquals("1", shown.getProductsCount());
    }

    /** A customer that nobody holds: the search shows the server's message and opens nothing. */
    @Test
    public void searchOfAnUnknownCustomerShowsTheServersMessage() throws Exception {
        Customer360Activity search = searchScreen("dealer1");
        com.selvimex.channelconnect.activity.SignInTest.type(search.findViewById(R.id.customer_no_edit_txt), "C-60404");
        com.selvimex.channelconnect.activity.SignInTest.type(search.findViewById(R.id.cust_name_edit_txt), "Nobody Farm");
        touch(search.findViewById(R.id.button_expndble_lstvw));
        // The message text is compared exactly, trailing newline included.
        assertEquals("No results found\n", StandIn.answeredMessage());
        // No activity was started, so no customer view opens for an unknown customer.
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void newContactIsSavedForTheCustomer() throws Exception {
        Customer360ViewActivity shown = greenFarm();
        // The catalog is loaded before the add button is touched, so the types are in place when
        // the form opens and the spinner pick below finds its entry.
        StandIn.loadCatalogs(Collections.singletonList("BusinessEntityContactType")); // the contact types, as the sign-in downloads them
        touch(sectionRow(shown, "Contacts").findViewById(R.id.addCircularButton)); // the Contacts row's add
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(shown.findViewById(R.id.firstNameEditTxt), "customer360-new-contact");
        com.selvimex.channelconnect.activity.SignInTest.pick(shown.findViewById(R.id.contactTypeSpinner), 1); // Primary
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.firstNameEditTxt), "Iris");
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.lastNameEditTxt), "Vale");
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.emailEditTxt), "iris@greenfarm.test");
        touch(shown.findViewById(R.id.btnSave));
        // Starts empty so the polling loop runs at least once.
        String stored = "";
        for (int i = 0; i < 200 && !stored.contains("Iris"); i++) {
            settle();
            // Reads the stored contacts back through the same ServiceManager the app uses, with id
            // 1001 as the request parameter, until the typed first name shows up in the returned
            // data.
            stored = ServiceManager.getInstance().getNetworkResponse("/beContactDetails/retrieve", "GET",
                    Collections.singletonMap("id", "1001"), null).getData();
        }
        // The saved record must carry the customer's code, its email and the picked type as the
        // stored constant PRIMARY.
        assertTrue(stored, stored.contains("\"code\":\"C-302\""));
        assertTrue(stored, stored.contains("iris@greenfarm.test") && stored.contains("\"contactType\":\"PRIMARY\""));
        // the saved message's OK comes back to the view of that customer
        android.widget.Button ok = null;
        // Waits until the latest dialog is an AlertDialog whose positive button is on screen; any
        // other dialog type leaves ok null and keeps the loop going.
        for (int i = 0; i < 200 && (ok == null || !ok.isShown()); i++) {
            settle();
            android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ok = latest instanceof android.app.AlertDialog ? ((android.app.AlertDialog) latest).getButton(android.content.DialogInterface.BUTTON_POSITIVE) : null;
        }
        // Pressing OK is what sends the screen back to the customer view checked next.
        touch(ok);
        TextView number = null;
        // Polls for the customer number field to be found and filled, then expects it to hold
        // C-302 again.
        for (int i = 0; i < 200 && (number == null || number.getText().length() == 0); i++) {
            settle();
            number = shown.findViewById(R.id.CustomerNoTxt);
        }
        assertEquals("C-302", number.getText().toString());
        // A fresh search and view, so the contact list is loaded anew and must now include the
        // saved contact.
        Customer360ViewActivity again = greenFarm();
        ListView contacts = sectionList(again, "Contacts", com.selvimex.customer360.fragment.Customer360ContactDetailsFragment.class, R.id.contactList);
        // The list holds exactly one row, the contact saved above.
        assertEquals(1, contacts.getAdapter().getCount());
        // Renders row 0 through the adapter and gathers all its texts into a list, whose string
        // form serves for matching and as the failure message.
        String row = com.selvimex.channelconnect.activity.SignInTest.texts(contacts.getAdapter().getView(0, null, contacts), new java.util.ArrayList<>()).toString();
        assertTrue(row, row.contains("Iris") && row.contains("Primary")); // its type named as the catalog names PRIMARY
        // Opening row 0's details must show the type under the same catalog name as the list row.
        assertEquals("Primary", ((TextView) detailsOfRow(again, contacts, 0).findViewById(R.id.txt_contact_type_value)).getText().toString());
    }

    @Test
    public void theEmailTypedInTheNewContactFormShowsWhetherAUserHoldsIt() throws Exception {
        Customer360ViewActivity shown = greenFarm();
        touch(sectionRow(shown, "Contacts").findViewById(R.id.addCircularButton)); // the Contacts row's add
        settle();
        // Taken before typing; the loops below watch this same TextView change.
        TextView exists = shown.findViewById(R.id.txt_user_exist_value);
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.emailEditTxt), "tech1@dealer.test");
        // Waits for the field to fill after the email of a known user is typed.
        for (int i = 0; i < 200 && exists.getText().length() == 0; i++)
            settle();
        assertEquals("Yes", exists.getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.emailEditTxt), "nobody-42702@farm.test");
        // Waits until the field no longer reads Yes after an email nobody holds is typed, then
        // expects it to read No.
        for (int i = 0; i < 200 && "Yes".contentEquals(exists.getText()); i++)
            settle();
        assertEquals("No", exists.getText().toString());
    }

    @Test
    public void theMobileAndFaxTypedInTheNewContactFormAreSavedWithIt() throws Exception {
        Customer360ViewActivity shown = greenFarm();
        touch(sectionRow(shown, "Contacts").findViewById(R.id.addCircularButton)); // the Contacts row's add
        settle();
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.firstNameEditTxt), "Otto");
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.emailEditTxt), "otto@greenfarm.test");
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.mobileEditTxt), "555-0142");
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.faxEditTxt), "555-0143");
        touch(shown.findViewById(R.id.btnSave));
        // Starts empty so the loop below runs until the search finds the saved contact.
        com.google.gson.JsonArray stored = new com.google.gson.JsonArray();
        for (int i = 0; i < 200 && stored.size() == 0; i++) {
            settle();
            // Searches the stored BusinessEntityContact records by their nested email field.
            stored = StandIn.search("BusinessEntityContact", "entityContact.email", "otto@greenfarm.test");
        }
        // The first hit's entityContact object holds the saved phone numbers.
        com.google.gson.JsonObject contact = stored.get(0).getAsJsonObject().getAsJsonObject("entityContact");
        // The number typed in the mobile field is stored as alternatePhone, and the fax number as
        // fax.
        assertEquals("555-0142", contact.get("alternatePhone").getAsString());
        assertEquals("555-0143", contact.get("fax").getAsString());
    }

    @Test
    public void detailsAddressesAndProductsSectionsShowTheCustomer() throws Exception {
        Customer360ViewActivity shown = greenFarm();
        // Each section's list has exactly one row for this customer.
        assertEquals(1, sectionList(shown, "Business Entity", Customer360BusinessEntityDetailsFragment.class, R.id.entityNameList).getAdapter().getCount());
        shown.onBackPressed(); // back to the section rows
        assertEquals(1, sectionList(shown, "Address", Customer360AddressDetailsFragment.class, R.id.addressList).getAdapter().getCount());
        shown.onBackPressed();
        // A third section opened the same way; each sectionList call needs the section rows on
        // screen again.
        ListView products = sectionList(shown, "Products", Customer360ProductsFragment.class, R.id.products_list);
        assertEquals(1, products.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(products, "customer360-products"); // its previous and next arrows
    }

    @Test
    public void addressRowOpensTheDetailsOfTheAddress() throws Exception {
        Customer360ViewActivity shown = greenFarm();
        // Records how the customer view's section rows look before any of them is opened.
        com.selvimex.channelconnect.activity.SignInTest.look(sectionRow(shown, "Address"), "customer360-view");
        android.widget.ListView addresses = sectionList(shown, "Address", Customer360AddressDetailsFragment.class, R.id.addressList);
        com.selvimex.channelconnect.activity.SignInTest.look(addresses, "customer360-addresses");
        touch(com.selvimex.channelconnect.activity.SignInTest.shownRow(addresses, 0).findViewById(R.id.txtAddTypeValue)); // the row, where its type shows (its address opens the address's own link)
        // The started intent must target CustomerDetailsActivity; that activity is then built from
        // this same intent.
        Intent details = shadowOf(shown).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
        CustomerDetailsActivity screen = Robolectric.buildActivity(CustomerDetailsActivity.class, details).setup().get();
        settle();
        // The details show the address type as stored, BILLING, unchanged.
        assertEquals("BILLING", ((TextView) screen.findViewById(R.id.txt_type_value)).getText().toString());
        String address = ((TextView) screen.findViewById(R.id.txt_address_value)).getText().toString();
        // The full address text must hold both the street and the town.
        assertTrue(address, address.contains("12 Mill Road") && address.contains("Ashford"));
    }

    @Test
    public void relatedSectionListsTheRelationsOfTheCustomerAndOpensOne() throws Exception {
        Customer360ViewActivity shown = greenFarm();
        ListView related = sectionList(shown, "Related", Customer360RelatedFragment.class, R.id.relatedEntityList);
        // This customer has two related entities listed.
        assertEquals(2, related.getAdapter().getCount());
        // Taps the second row, index 1.
        tapRow(related, 1);
        settle();
        // The tapped relation replaces the content frame with its description fragment, which gets
        // the related entity's reference and name as arguments.
        Fragment desc = shown.getSupportFragmentManager().findFragmentById(R.id.content_frame_cust360_info);
        assertTrue(desc instanceof Customer360RelatedEntityDescFragment);
        assertEquals("D-305", desc.getArguments().getString("ENTITY_REF"));
        assertEquals("Prairie Service", desc.getArguments().getString("ENTITY_NAME"));
    }

    @Test
    public void commentsSectionShowsTheCustomersExternalCommentsToADealerAndATappedOnesText() throws Exception {
        // A different customer, opened as dealer1.
        Customer360ViewActivity shown = shownCustomer("C-2420", "Hill Orchard");
        ListView external = sectionList(shown, "Comments", Customer360CommentsFragment.class, R.id.listViewExternal);
        assertEquals(2, external.getAdapter().getCount());
        // The internal comments block is hidden, so a dealer sees only the external list of two
        // comments.
        assertEquals(View.GONE, pageOf(shown, Customer360CommentsFragment.class).findViewById(R.id.layoutInternal).getVisibility());
        tapRow(external, 0);
        Intent details = shadowOf(shown).getNextStartedActivity();
        CustomerDetailsActivity screen = Robolectric.buildActivity(CustomerDetailsActivity.class, details).setup().get();
        settle();
        // The details screen built from the tapped comment's intent shows that comment's full
        // text.
        assertEquals("Asked for a spring service visit", ((TextView) screen.findViewById(R.id.txt_commentDesc)).getText().toString());
    }

    /** A comment stored without a type is left out; the customer's other comments still show. */
    @Test
    public void aCommentWithoutATypeLeavesTheCustomersOtherCommentsShown() throws Exception {
        // Signs in before posting because the seed goes through ServiceManager directly, not
        // through any screen.
        StandIn.signIn("dealer1");
        // Creates a customer with two comments; the first has no commentType, the second is
        // External.
        ServiceManager.getInstance().getNetworkResponse("/businessentity", "POST", null,
                "{\"code\":\"C-36610\",\"typeCode\":\"CUSTOMER\",\"name\":\"Brook Dairy\",\"isActive\":\"Y\",\"intl\":[{\"name\":\"Brook Dairy\"}],\"comments\":["
                + "{\"id\":\"36611\",\"comments\":\"Called about feed\",\"createdByUser\":\"dealer1\",\"createdDate\":\"2026-03-05\"},"
                + "{\"id\":\"36612\",\"commentType\":\"External\",\"comments\":\"Wants a quote\",\"createdByUser\":\"dealer1\",\"createdDate\":\"2026-03-06\"}]}");
        Customer360ViewActivity shown = shownCustomer("C-36610", "Brook Dairy");
        ListView external = sectionList(shown, "Comments", Customer360CommentsFragment.class, R.id.listViewExternal);
        // The adapter must exist at all, so the untyped comment must not stop the list from being
        // built.
        assertNotNull("the comments are listed", external.getAdapter());
        // Only the typed comment is listed.
        assertEquals(1, external.getAdapter().getCount());
    }

    @Test
    public void activitySectionListsTheCustomersActivities() throws Exception {
        Customer360ViewActivity shown = greenFarm();
        ListView activities = sectionList(shown, "Activity", com.selvimex.customer360.fragment.CustomersEntityActivityFragment.class, R.id.list_ea_result);
        // This customer has two activities listed, and the section header above them is shown.
        assertEquals(2, activities.getAdapter().getCount());
        assertEquals(View.VISIBLE, pageOf(shown, com.selvimex.customer360.fragment.CustomersEntityActivityFragment.class)
                .findViewById(R.id.ea_search_section_header).getVisibility());
    }

    /** The contact details that the list's row opens, tapped. */
    private static CustomerDetailsActivity detailsOfRow(Customer360ViewActivity shown, ListView contacts, int row) throws Exception {
        // Taps the row at the given index and expects the tap to start CustomerDetailsActivity.
        tapRow(contacts, row);
        Intent details = shadowOf(shown).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Builds the details activity from the captured intent and settles once so its fields are
        // filled before they are read.
        CustomerDetailsActivity screen = Robolectric.buildActivity(CustomerDetailsActivity.class, details).setup().get();
        settle();
        return screen;
    }

    @Test
    public void contactsSectionListsTheCustomersContactsAndARowOpensItsDetails() throws Exception {
        Customer360ViewActivity shown = shownCustomer("C-23002", "Prairie Seed Co");
        ListView contacts = sectionList(shown, "Contacts", com.selvimex.customer360.fragment.Customer360ContactDetailsFragment.class, R.id.contactList);
        // Two contacts are listed; the second one, index 1, is opened below.
        assertEquals(2, contacts.getAdapter().getCount());
        CustomerDetailsActivity screen = detailsOfRow(shown, contacts, 1);
        assertEquals("Lena", ((TextView) screen.findViewById(R.id.txt_first_name_value)).getText().toString());
        assertEquals("Ford", ((TextView) screen.findViewById(R.id.txt_last_name_value)).getText().toString());
        assertEquals("Billing", ((TextView) screen.findViewById(R.id.txt_contact_type_value)).getText().toString()); // the name of its stored type BILLING
        com.selvimex.channelconnect.activity.SignInTest.look(screen.getWindow().getDecorView(), "customer360-contact-details");
        // Each pair is a label id followed by its value id, matched by index with the words below.
        int[][] labelled = {{R.id.txt_contact_type, R.id.txt_contact_type_value}, {R.id.txt_first_name, R.id.txt_first_name_value},
                {R.id.txt_last_name, R.id.txt_last_name_value}, {R.id.txt_email, R.id.txt_email_value}};
        String[] words = {"Contact type", "First name", "Last name", "Email"};
        for (int i = 0; i < labelled.length; i++) { // each value stands under its label, which shows its word
            TextView label = screen.findViewById(labelled[i][0]);
            int[] labelAt = new int[2], valueAt = new int[2];
            label.getLocationOnScreen(labelAt);
            screen.findViewById(labelled[i][1]).getLocationOnScreen(valueAt);
            assertEquals(words[i], label.getText().toString());
            // The label's bottom edge must sit at or above the value's top; for example, a label
            // at y 100 that is 40 high passes only if its value starts at y 140 or lower.
            assertTrue(words[i] + " above its value", label.isShown() && labelAt[1] + label.getHeight() <= valueAt[1]);
        }
    }

    @Test
    public void attachmentsSectionShowsTheFileAttachedToTheCustomer() throws Exception {
        StandIn.signIn("dealer1");
        // Uploads the bytes as a file, and the response's first item carries the name the server
        // generated for it.
        List<?> uploaded = com.selvimex.pdimanager.PdiFactory.getMZPDIManager().uploadAttachment("Seed order for spring".getBytes(), "seed-order.txt").getItems();
        Object generated = ((java.util.Map<?, ?>) uploaded.get(0)).get("generatedFileName");
        // Attaches that generated name as the url of an attachment on the business entity with id
        // 23002.
        ServiceManager.getInstance().getNetworkResponse("/entity/update", "POST", null, "{\"entityName\":\"BusinessEntity\",\"id\":\"23002\","
                + "\"attachments\":[{\"name\":\"seed-order.txt\",\"url\":\"" + generated + "\"}]}");
        // The view opened is for C-23002, whose attachments must include the file posted above.
        Customer360ViewActivity shown = shownCustomer("C-23002", "Prairie Seed Co");
        // Switches straight to the attachments fragment instead of going through a section row.
        shown.moveToFragment(new com.selvimex.customer360.fragment.Customer360AttachmentsFragment());
        android.view.ViewGroup files = null;
        // Polls until the attachments layout exists and has at least one child.
        for (int i = 0; i < 200 && (files == null || files.getChildCount() == 0); i++) {
            settle();
            files = shown.findViewById(R.id.main_attach_layout);
        }
        // Exactly one attachment is shown, named as the file was uploaded.
        assertEquals(1, files.getChildCount());
        assertEquals("seed-order.txt", ((TextView) files.findViewById(com.selvimex.androidutils.R.id.attachmentName)).getText().toString());
    }

    @Test
    public void companyContactsSectionListsTheCustomersPartiesAndARowOpensThatContactsDetails() throws Exception {
        StandIn.signIn("dealer1");
        // Creates a customer with two parties, each with a code, a category and contact details;
        // the response body is kept for its id.
        String saved = ServiceManager.getInstance().getNetworkResponse("/businessentity", "POST", null,
                "{\"code\":\"C-36600\",\"typeCode\":\"CUSTOMER\",\"name\":\"Ridge Orchards\",\"isActive\":\"Y\",\"intl\":[{\"name\":\"Ridge Orchards\"}],\"parties\":["
                + "{\"partyCode\":\"EMP-36600\",\"partyCategory\":\"Sales\",\"partyContact\":{\"firstName\":\"Ada\",\"lastName\":\"Moss\",\"email\":\"ada@ridge.example\",\"phone\":\"555-0100\"}},"
                + "{\"partyCode\":\"EMP-36601\",\"partyCategory\":\"Service\",\"partyContact\":{\"firstName\":\"Ben\",\"lastName\":\"Tull\",\"email\":\"ben@ridge.example\",\"phone\":\"555-0101\"}}]}").getData();
        // The new record's id is read from the first item of the response's items array.
        String id = com.google.gson.JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        Customer360ViewActivity shown = shownCustomer("C-36600", "Ridge Orchards");
        // The view was opened for the record just created, since the search hands it that record's
        // id.
        assertEquals(id, shown.getIntent().getStringExtra("CUSTOMER_ID"));
        // Opens the company contacts fragment directly through the view's accessor.
        shown.moveToFragment(shown.getCompanyContactFragment());
        ListView contacts = null;
        // Polls until the list exists and has its adapter.
        for (int i = 0; i < 200 && (contacts == null || contacts.getAdapter() == null); i++) {
            settle();
            contacts = shown.findViewById(R.id.common_recyclerview);
        }
        assertEquals(2, contacts.getAdapter().getCount());
        // Opens the second party, whose details must show its name, party code and category.
        CustomerDetailsActivity screen = detailsOfRow(shown, contacts, 1);
        assertEquals("Ben", ((TextView) screen.findViewById(R.id.txt_cc_fname_value)).getText().toString());
        assertEquals("Tull", ((TextView) screen.findViewById(R.id.txt_cc_last_name_value)).getText().toString());
        assertEquals("EMP-36601", ((TextView) screen.findViewById(R.id.txt_cc_emp_value)).getText().toString());
        assertEquals("Service", ((TextView) screen.findViewById(R.id.txt_cc_dept_value)).getText().toString());
    }

    /** A party stored without contact details opens its details with its code and category. */
    @Test
    public void aCompanyContactWithoutContactDetailsOpensWithItsCodeAndCategory() throws Exception {
        StandIn.signIn("dealer1");
        // The only party carries a code and a category but no partyContact object.
        ServiceManager.getInstance().getNetworkResponse("/businessentity", "POST", null,
                "{\"code\":\"C-36620\",\"typeCode\":\"CUSTOMER\",\"name\":\"Vale Grain\",\"isActive\":\"Y\",\"intl\":[{\"name\":\"Vale Grain\"}],"
                + "\"parties\":[{\"partyCode\":\"EMP-36620\",\"partyCategory\":\"Parts\"}]}");
        Customer360ViewActivity shown = shownCustomer("C-36620", "Vale Grain");
        shown.moveToFragment(shown.getCompanyContactFragment());
        ListView contacts = null;
        for (int i = 0; i < 200 && (contacts == null || contacts.getAdapter() == null); i++) {
            settle();
            contacts = shown.findViewById(R.id.common_recyclerview);
        }
        // Opening that row must still work, showing the code and the category.
        CustomerDetailsActivity screen = detailsOfRow(shown, contacts, 0);
        assertEquals("EMP-36620", ((TextView) screen.findViewById(R.id.txt_cc_emp_value)).getText().toString());
        assertEquals("Parts", ((TextView) screen.findViewById(R.id.txt_cc_dept_value)).getText().toString());
    }

    @Test
    public void aCountTileOpensTheSearchOfThatPartsRecordsOfTheCustomer() throws Exception {
        // The search runs first; the registration is then posted before the view is built.
        Intent view = searchCustomer();
        ServiceManager.getInstance().getNetworkResponse("/product/registration", "POST", null, "{\"code\":\"REG-41220\",\"statusCode\":\"Registered\","
                + "\"customer\":{\"code\":\"C-302\",\"name\":\"Green Farm\",\"typeCode\":\"customer\"},\"productSerial\":{\"serialNumber\":\"SN-41220\"}}");
        Customer360ViewActivity shown = Robolectric.buildActivity(Customer360ViewActivity.class, view).setup().get();
        // Waits for the count tiles, taps the Registrations tile and returns the global search
        // intent it started.
        Intent search = tileSearch(shown, "Registrations");
        String request = search.getStringExtra("search_request");
        // The search request is JSON text that must name the registration entity and filter on the
        // customer's code.
        assertTrue(request, request.contains("\"entityName\":\"ProductRegistrationCustomer\"") && request.contains("\"value\":\"C-302\""));
        assertTrue("the registration cards", search.getStringExtra("INBOX_JSON").contains("\"searchEntityName\":\"ProductRegistrationCustomer\""));
        // The started search is launched under the registration section key.
        assertEquals("SB_REGISTRATION", search.getStringExtra("launch_sb_name"));
        // the card (global_search_card.json's registration keys) shows the serial, customer and status
        ListView list = results(search);
        // The posted registration is the only result.
        assertEquals(1, list.getAdapter().getCount());
        List<String> card = com.selvimex.channelconnect.activity.SignInTest.texts(list.getAdapter().getView(0, null, list), new java.util.ArrayList<>());
        assertTrue(card.toString(), card.contains("SN-41220") && card.contains("Green Farm") && card.contains("Status: Registered"));
    }

    /** svc1 holds the customer and claim roles: the Claims tile opens the search of the customer's claims. */
    @Test
    public void theClaimsTileOpensTheWarrantySearchOfTheCustomersClaims() throws Exception {
        // Searched as svc1 rather than dealer1; the claim is posted after the search.
        Intent view = searchCustomer("svc1", "C-302", "Green Farm");
        ServiceManager.getInstance().getNetworkResponse("/claim/save", "POST", null,
                "{\"entityCode\":\"CL-41200\",\"entityStatus\":\"Open\",\"customer_Code\":\"C-302\",\"customerTypeCode\":\"customer\"}");
        Customer360ViewActivity shown = Robolectric.buildActivity(Customer360ViewActivity.class, view).setup().get();
        Intent search = tileSearch(shown, "Claims");
        // The claims tile launches its search under the warranty section key.
        assertEquals("SB_WARRANTY", search.getStringExtra("launch_sb_name"));
        ListView list = results(search);
        assertEquals(1, list.getAdapter().getCount());
        // The result item is serialized with Gson so its code can be found in the JSON text.
        assertTrue(new com.google.gson.Gson().toJson(list.getAdapter().getItem(0)).contains("\"CL-41200\""));
        // the card (global_search_card.json's warranty keys) shows the claim's code, customer and status
        List<String> card = com.selvimex.channelconnect.activity.SignInTest.texts(list.getAdapter().getView(0, null, list), new java.util.ArrayList<>());
        assertTrue(card.toString(), card.contains("CL-41200") && card.contains("C-302") && card.contains("Status: Open"));
    }

    /** The Product support tile lists the customer's support requests, each card with its code, customer and status. */
    @Test
    public void theProductSupportTileListsTheCustomersRequestsWithCodeCustomerAndStatus() throws Exception {
        Intent view = searchCustomer();
        // Seeds one open support request for C-302 before the view is built.
        ServiceManager.getInstance().getNetworkResponse("/supportrequest/save", "POST", null,
                "{\"entityCode\":\"SR-41210\",\"entityStatus\":\"Open\",\"customer_Code\":\"C-302\",\"customerTypeCode\":\"customer\"}");
        Customer360ViewActivity shown = Robolectric.buildActivity(Customer360ViewActivity.class, view).setup().get();
        ListView list = results(tileSearch(shown, "Product support"));
        assertEquals(1, list.getAdapter().getCount());
        List<String> card = com.selvimex.channelconnect.activity.SignInTest.texts(list.getAdapter().getView(0, null, list), new java.util.ArrayList<>());
        assertTrue(card.toString(), card.contains("SR-41210") && card.contains("C-302") && card.contains("Status: Open"));
    }

    /** The result list of the search the tile started, once it lists its rows. */
    private static ListView results(Intent search) throws Exception {
        // Builds the global search screen from the intent the tile started, so its own search
        // runs.
        android.app.Activity results = Robolectric.buildActivity(com.selvimex.components.globalsearch.MZGlobalSearchActivity.class, search).setup().get();
        ListView list = null;
        // Keeps polling while the list is missing, has no adapter or has no rows; after 200 rounds
        // it returns whatever it has, and the caller's count check then fails.
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            settle();
            list = results.findViewById(com.selvimex.components.R.id.globalSearchListView);
        }
        return list;
    }

    /** Taps the count tile of that label once every tile has its request, and returns the search it starts. */
    private static Intent tileSearch(Customer360ViewActivity shown, String label) throws Exception {
        android.widget.GridView tiles = null;
        java.util.Map<?, ?> requests = null;
        // The short-circuit matters: requests is set only once tiles and its adapter exist, so
        // tiles.getAdapter() is never read while tiles is null; the loop waits until the request
        // map holds at least one entry per tile.
        for (int i = 0; i < 200 && (requests == null || requests.size() < tiles.getAdapter().getCount()); i++) {
            settle();
            tiles = shown.findViewById(R.id.countsGridView);
            // Finds the first count text in the grid, whose tag under the countText key holds the
            // map of tile requests.
            View count = tiles == null || tiles.getAdapter() == null ? null : tiles.findViewById(R.id.countText);
            requests = count == null ? null : (java.util.Map<?, ?>) count.getTag(R.id.countText);
        }
        int tile = -1;
        // Renders each tile and keeps the index of the last one whose texts include the label
        // exactly.
        for (int p = 0; p < tiles.getAdapter().getCount(); p++)
            if (com.selvimex.channelconnect.activity.SignInTest.texts(tiles.getAdapter().getView(p, null, tiles), new java.util.ArrayList<>()).contains(label))
                tile = p;
        // A tile index left at -1 means no tile carries the label, and the test stops here.
        assertTrue("no " + label + " tile", tile >= 0);
        tapRow(tiles, tile);
        // Records how the tiles look once every tile has its request.
        com.selvimex.channelconnect.activity.SignInTest.look(tiles, "customer360-tiles");
        settle();
        // The tap must have started the global search activity; its intent carries the request the
        // tests inspect.
        Intent search = shadowOf(shown).getNextStartedActivity();
        assertEquals(com.selvimex.components.globalsearch.MZGlobalSearchActivity.class.getName(), search.getComponent().getClassName());
        return search;
    }

    @Test
    public void theCustomerNumberLookUpListsTheCustomersOfTheTypedTextAndThePickedOneFillsNumberAndName() throws Exception {
        Customer360Activity search = searchScreen("dealer1");
        // The text goes into the number field and is the one the lookup searches for.
        com.selvimex.channelconnect.activity.SignInTest.type(search.findViewById(R.id.customer_no_edit_txt), "Green");
        touch(search.findViewById(R.id.search_img_icon));
        // The lookup is started for a result, so the search screen receives the picked row back.
        Intent lookup = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class.getName(), lookup.getComponent().getClassName());
        // the customers (not dealers or stores) that hold the typed text
        StandIn.pickInLookup(search, lookup, 1, 0);
        // The picked customer fills both the number and the name fields.
        assertEquals("C-302", ((EditText) search.findViewById(R.id.customer_no_edit_txt)).getText().toString());
        assertEquals("Green Farm", ((EditText) search.findViewById(R.id.cust_name_edit_txt)).getText().toString());
    }

    /** The drawer row of the customer view's section of that name, once the sections are laid out. */
    private static View sectionRow(Customer360ViewActivity shown, String name) throws Exception {
        // Each pass scans the rows that exist; a missing container is skipped, and after 200
        // passes the error names the section.
        for (int i = 0; i < 200; i++) {
            android.widget.LinearLayout rows = shown.findViewById(R.id.info_card_view);
            for (int r = 0; rows != null && r < rows.getChildCount(); r++) {
                // The section object is the tag of each row's info layout; rows without one are
                // passed over.
                Object section = rows.getChildAt(r).findViewById(R.id.cust_info_layout).getTag();
                // Names are compared ignoring case, and the whole row is returned, not just its
                // info layout.
                if (section != null && name.equalsIgnoreCase(((com.selvimex.customer360.common.Customer360Section) section).getName()))
                    return rows.getChildAt(r);
            }
            settle();
        }
        throw new AssertionError("no section row " + name);
    }

    /** The view of the pager's page of that section type, once the pager has made it. */
    private static View pageOf(Customer360ViewActivity shown, Class<?> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Returns the first fragment of the given type whose view exists, so the page can be
            // searched for its child views.
            for (Fragment page : shown.getSupportFragmentManager().getFragments())
                if (type.isInstance(page) && page.getView() != null)
                    return page.getView();
            settle();
        }
        // Thrown when no such page has a view after 200 rounds.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The list of that id on the page that the view's section row of that name opens, once it has its adapter. */
    private static ListView sectionList(Customer360ViewActivity shown, String name, Class<?> type, int list) throws Exception {
        // The row's info layout is the part that opens the section's page when touched.
        View row = sectionRow(shown, name).findViewById(R.id.cust_info_layout);
        settle(); // the view laid out with all it loaded
        touch(row);
        ListView rows = null;
        // pageOf throws if the page never appears; otherwise this waits for the list to have its
        // adapter.
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter() == null); i++) {
            settle();
            rows = pageOf(shown, type).findViewById(list);
        }
        return rows;
    }

    private static Customer360ViewActivity greenFarm() throws Exception {
        // The customer most tests use.
        return shownCustomer("C-302", "Green Farm");
    }

    /** The view that dealer1's search of that customer opens, once it holds the customer. */
    private static Customer360ViewActivity shownCustomer(String number, String name) throws Exception {
        // Always searches as dealer1 and builds the view from the intent the search returns.
        Customer360ViewActivity shown = Robolectric.buildActivity(Customer360ViewActivity.class, searchCustomer("dealer1", number, name)).setup().get();
        // Waits until the view holds its business entity, so callers can read it and find its
        // section rows.
        for (int i = 0; i < 200 && shown.getBusinessEntityObj() == null; i++)
            settle();
        return shown;
    }

    /** Lets the pager that a touch began to turn finish turning: Robolectric draws no frame, so its scroll steps are taken here (as SignInTest.slideOpen does for a drawer). */
    @Test
    public void theContactsRowsAddButtonOpensTheNewContactFormForTheCustomer() throws Exception {
        Customer360ViewActivity shown = greenFarm();
        View add = sectionRow(shown, "Contacts").findViewById(R.id.addCircularButton);
        // The add button's container must be visible on the Contacts row.
        assertEquals(View.VISIBLE, ((View) add.getParent()).getVisibility());
        touch(add);
        settle();
        // The form replaces the content frame and receives the customer's code and its type code,
        // in lower case, as arguments.
        Fragment form = shown.getSupportFragmentManager().findFragmentById(R.id.content_frame_cust360_info);
        assertTrue(String.valueOf(form), form instanceof CustomerContactNewFragment);
        assertEquals("C-302", form.getArguments().getString("CODE"));
        assertEquals("customer", form.getArguments().getString("TYPE_CODE"));
        // The form's first name field must be present in the view.
        assertNotNull(shown.findViewById(R.id.firstNameEditTxt));
    }

    @Test
    public void aSectionRowOpensItsPageAndThePagesArrowsStepToTheNextAndBack() throws Exception {
        Customer360ViewActivity shown = greenFarm();
        // Touches the Address row's info layout, which shows the pager on that section's page.
        touch(sectionRow(shown, "Address").findViewById(R.id.cust_info_layout));
        settle();
        assertEquals(View.VISIBLE, shown.customer_360_pager.getVisibility());
        // The Address page sits at index 1 of the pager.
        assertEquals(1, shown.customer_360_pager.getCurrentItem());
        touch(pageOf(shown, com.selvimex.customer360.fragment.Customer360AddressDetailsFragment.class).findViewById(R.id.cust_info_image_arrow_next));
        // The scrolled helper is called on the pager before the page index is checked.
        com.selvimex.channelconnect.activity.SignInTest.scrolled(shown.customer_360_pager);
        // The next arrow moves the pager on to index 2, the Contacts page.
        assertEquals(2, shown.customer_360_pager.getCurrentItem());
        // The previous arrow on the Contacts page steps back to the Address page at index 1.
        touch(pageOf(shown, com.selvimex.customer360.fragment.Customer360ContactDetailsFragment.class).findViewById(R.id.cust_info_image_arrow_prev));
        settle();
        assertEquals(1, shown.customer_360_pager.getCurrentItem());
    }
}
