/*
 * Drives the Partner 360 screens in Robolectric against a local StubServer that the class starts
 * once and stops after its last test, so one server serves every test. Each path signs in afresh,
 * opens the drawer's Partner 360 overview and follows taps through the inbox, the partner view and
 * its sections. Robolectric only records a started intent, so each next activity is built by hand
 * from it. Waits are polling loops that call settle and read the views again, bounded at 200
 * passes (50 in one place), until the loaded state appears.
 */
package com.selvimex.partner360;

import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selvimex.channelconnect.activity.SignInTest.shownRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.partner360.activity.Partner360Activity;
import com.selvimex.partner360.activity.Partner360ViewActivity;
import com.selvimex.partner360.fragment.Partner360InboxFragment;
import com.selvimex.partner360.fragment.Partner360OverViewFragment;
import com.selvimex.partner360.R;
import android.widget.ListView;
import com.selvimex.servicemanager.ServiceManager;
import java.util.Collections;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Partner 360 against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class Partner360JobsTest {

    /**
     * Shared by all tests of the class: it is opened in startServer before the first test and
     * closed in stopServer after the last.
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

    /** Partner 360's inbox as dealer1 opens it: the drawer's Partner 360 shows the overview, whose Inbox action starts it. */
    public static Partner360Activity inbox() throws Exception {
        // Taps the overview's Inbox action and checks that the started intent targets
        // Partner360Activity before anything is built from it.
        Intent inbox = overviewAction("Inbox");
        assertEquals(Partner360Activity.class.getName(), inbox.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its fragments are
        // attached before the caller looks for them.
        return Robolectric.buildActivity(Partner360Activity.class, inbox).setup().get();
    }

    /** What the action of that label on Partner 360's overview starts, the overview shown by dealer1's drawer. */
    public static Intent overviewAction(String label) throws Exception {
        // Each call signs in anew and opens the drawer item keyed SB_PARTNER360, so every caller
        // starts from a fresh home activity.
        com.selvimex.channelconnect.activity.ChannelConnectActivity host = SignInTest.signedIn();
        com.selvimex.channelconnect.activity.HomeJobsTest.openMenuItem(host, "SB_PARTNER360", "Partner 360"); // the drawer's Partner 360
        Fragment overview = null;
        // Polls the host's content_frame until it holds the overview fragment; settle runs pending
        // work on each pass, and the 200-pass bound ends the wait if the overview never comes.
        for (int i = 0; i < 200 && !(overview instanceof Partner360OverViewFragment); i++) {
            settle();
            overview = host.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
        }
        android.view.View action = null;
        // Scans the TextViews of the overview list's first shown row for the wanted label; if
        // several match, the last one found wins, and if none matches, action stays null for the
        // assertion below.
        for (android.widget.TextView shown : SignInTest.views(shownRow(overview.getView().findViewById(com.selvimex.androidutils.R.id.ov_listview), 0), android.widget.TextView.class))
            if (label.contentEquals(shown.getText()))
                action = shown;
        assertNotNull("the overview shows " + label, action);
        SignInTest.look(action, "partner360-overview");
        touch(action);
        // The touch only records the start request on the host's shadow; that intent is handed
        // back for the caller to check or build.
        return shadowOf(host).getNextStartedActivity();
    }

    /** The partner view that the inbox's row opens. */
    private static Partner360ViewActivity fromInbox(int row) throws Exception {
        Partner360Activity screen = inbox();
        ListView rows = null;
        // Loops until the list holds more rows than the wanted index; for row 1 that means at
        // least two rows before the tap.
        for (int i = 0; i < 200 && (rows == null || rows.getCount() <= row); i++) {
            // the inbox card is fetched by an IntentService, which answers on the main looper here
            SignInTest.settle();
            // Only a Partner360InboxFragment whose inbox list view is already built yields rows;
            // anything else leaves rows null and the loop goes on.
            Fragment list = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_customer360);
            if (list instanceof Partner360InboxFragment && ((Partner360InboxFragment) list).mzInboxListView != null)
                rows = ((Partner360InboxFragment) list).mzInboxListView.getInboxListView();
        }
        SignInTest.look(rows, "partner360-inbox");
        // Tapping the row starts the partner view; its intent is checked, the activity is built
        // from it, and it is then polled until its business entity object has loaded.
        tapRow(rows, row);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Partner360ViewActivity.class.getName(), opened.getComponent().getClassName());
        Partner360ViewActivity shown = Robolectric.buildActivity(Partner360ViewActivity.class, opened).setup().get();
        for (int i = 0; i < 200 && shown.getBusinessEntityObj() == null; i++)
            settle();
        return shown;
    }

    @Test
    public void overviewOpensTheInboxAndAPartnerTappedThereOpensItsRecord() throws Exception {
        // Row 1 is the second inbox row; the partner it opens must carry the expected name once it
        // has loaded.
        assertEquals("North Dealer", fromInbox(1).getBusinessEntityObj().getName());
    }

    private static Partner360ViewActivity northDealer() throws Exception {
        Partner360ViewActivity shown = fromInbox(1);
        // Waits until the sections list exists and has an adapter, so callers can tap section rows
        // at once.
        for (int i = 0; i < 200 && (shown.findViewById(R.id.cust_info_lv_exp) == null
                || ((android.widget.ExpandableListView) shown.findViewById(R.id.cust_info_lv_exp)).getExpandableListAdapter() == null); i++)
            settle();
        return shown;
    }

    /** The row the sections list shows at the flat position, once laid out. */
    /** The page of the tapped section of the partner view, once it holds its list. */
    private static ListView sectionPage(Partner360ViewActivity shown, int group, int listId) throws Exception {
        // A page left open by an earlier call hides the sections list, so the back arrow is
        // touched first; this lets one test call sectionPage for addresses and then for contacts
        // in turn.
        if (shown.customer_360_pager.getVisibility() == android.view.View.VISIBLE)
            touch(Partner360ViewActivity.text_back_arrow_img); // back from a section's page to the sections, as a user goes
        android.widget.ExpandableListView sections = shown.findViewById(R.id.cust_info_lv_exp);
        for (int i = 0; i < 200 && sections.getCount() <= group; i++) { // the view's sections, once its partner is loaded
            settle();
            sections = shown.findViewById(R.id.cust_info_lv_exp);
        }
        tapRow(sections, group);
        ListView page = null;
        // The page list is looked up inside the pager by listId and counts as ready only once it
        // has an adapter; it stays null, or without an adapter, if the 200 passes run out.
        for (int i = 0; i < 200 && (page == null || page.getAdapter() == null); i++) {
            settle();
            page = shown.customer_360_pager.findViewById(listId);
        }
        return page;
    }

    @Test
    public void thePartnersAddressAndContactsSectionsListItsAddressesAndContacts() throws Exception {
        Partner360ViewActivity shown = northDealer();
        // Group 0 holds the addresses: exactly one address with the expected street is required.
        ListView addresses = sectionPage(shown, 0, R.id.addressList);
        assertEquals(1, addresses.getAdapter().getCount());
        assertTrue(SignInTest.texts(addresses.getAdapter().getView(0, null, addresses), new java.util.ArrayList<>()).toString().contains("4 Depot Lane"));
        ListView contacts = sectionPage(shown, 1, R.id.contactList); // Maren's, Rita's, and those that a test added
        String rows = "";
        // Each row is rendered through the adapter's getView and its texts are appended, so the
        // check does not depend on which rows are laid out on screen.
        for (int i = 0; i < contacts.getAdapter().getCount(); i++)
            rows += SignInTest.texts(contacts.getAdapter().getView(i, null, contacts), new java.util.ArrayList<>());
        // Uses contains rather than a count, because the contacts test of the same class adds a
        // contact to this partner on the shared server.
        assertTrue(rows, rows.contains("Maren") && rows.contains("Rita"));
    }

    @Test
    public void aContactAddedFromThePartnersContactsHeaderIsSavedForThePartnerAndTheViewReturns() throws Exception {
        Partner360ViewActivity shown = northDealer();
        android.widget.ExpandableListView sections = shown.findViewById(R.id.cust_info_lv_exp);
        // The add icon on the contacts group header (flat row 1) opens the new-contact form inside
        // the same activity, whose fields are then found by id and filled.
        touch(shownRow(sections, 1).findViewById(R.id.lv_item_add));
        settle();
        SignInTest.look(shown.findViewById(R.id.firstNameEditTxt), "partner360-new-contact");
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.firstNameEditTxt), "Otto");
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.lastNameEditTxt), "Brandt");
        com.selvimex.channelconnect.activity.SignInTest.type(shown.findViewById(R.id.emailEditTxt), "otto@northdealer.test");
        touch(shown.findViewById(R.id.btnSave));
        android.app.AlertDialog saved = null;
        // Polls the latest alert dialog until its message reads Saved Successfully; an earlier
        // dialog with another message keeps the loop going.
        for (int i = 0; i < 200 && (saved == null || !"Saved Successfully".contentEquals(shadowOf(saved).getMessage())); i++) {
            settle();
            saved = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        }
        // Reads the contacts back from the server for id 1001 and expects the code D-301 together
        // with the new email, so the save must have reached the server and not only the screen.
        String stored = ServiceManager.getInstance().getNetworkResponse("/beContactDetails/retrieve", "GET",
                Collections.singletonMap("id", "1001"), null).getData();
        assertTrue(stored, stored.contains("\"code\":\"D-301\"") && stored.contains("otto@northdealer.test"));
        // Confirming the dialog returns to the partner view, whose fragment in
        // content_frame_cust360_info must again be the view fragment, with CUSTOMER_ID 301.
        touch(saved.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        settle();
        Fragment back = shown.getSupportFragmentManager().findFragmentById(R.id.content_frame_cust360_info);
        assertTrue(String.valueOf(back), back instanceof com.selvimex.partner360.fragment.Partner360ViewFragment);
        assertEquals("301", back.getArguments().getString("CUSTOMER_ID"));
        // The same steps as sectionPage for group 1: go back from any open page, wait for the
        // sections, tap contacts, then wait for the contact list's adapter.
        if (shown.customer_360_pager.getVisibility() == android.view.View.VISIBLE)
            touch(Partner360ViewActivity.text_back_arrow_img);
        sections = shown.findViewById(R.id.cust_info_lv_exp);
        for (int i = 0; i < 200 && sections.getCount() <= 1; i++) {
            settle();
            sections = shown.findViewById(R.id.cust_info_lv_exp);
        }
        tapRow(sections, 1);
        ListView contacts = null;
        for (int i = 0; i < 200 && (contacts == null || contacts.getAdapter() == null); i++) {
            settle();
            contacts = shown.customer_360_pager.findViewById(R.id.contactList);
        }
        String rows = "";
        for (int i = 0; i < contacts.getAdapter().getCount(); i++)
            rows += SignInTest.texts(contacts.getAdapter().getView(i, null, contacts), new java.util.ArrayList<>());
        assertTrue(rows, rows.contains("Otto"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theAddressSectionsArrowListsThePartnersAddressAndARowOpensItsDetails() throws Exception {
        Partner360ViewActivity shown = northDealer();
        android.widget.ExpandableListView sections = shown.findViewById(R.id.cust_info_lv_exp);
        SignInTest.look(sections, "partner360-sections");
        // Touching the dropdown icon of group 0 expands the group in place instead of opening a
        // page, which the next assertion checks straight away.
        touch(shownRow(sections, 0).findViewById(R.id.lv_item_dropdown_icon));
        assertTrue(sections.isGroupExpanded(0));
        ListView rows = null;
        // Once the group is expanded, its child takes flat position 1 of the list; it holds a
        // nested list found by lv_child_item, polled for up to 50 passes until laid out.
        for (int i = 0; i < 50 && rows == null; i++) { // the group's child row, once the expanded list is laid out
            settle();
            rows = shownRow(sections, 1).findViewById(R.id.lv_child_item);
        }
        assertEquals(1, rows.getAdapter().getCount());
        // Tapping the single address row starts CustomerDetailsActivity on its addressdetails
        // screen, which is built and settled before its address text is read.
        tapRow(rows, 0);
        Intent details = shadowOf(shown).getNextStartedActivity();
        assertEquals(com.selvimex.customer360.activity.CustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("addressdetails", details.getStringExtra("SCREEN_NAME"));
        com.selvimex.customer360.activity.CustomerDetailsActivity screen =
                Robolectric.buildActivity(com.selvimex.customer360.activity.CustomerDetailsActivity.class, details).setup().get();
        settle();
        String address = ((android.widget.TextView) screen.findViewById(com.selvimex.customer360.R.id.txt_address_value)).getText().toString();
        assertTrue(address, address.contains("4 Depot Lane"));
    }
}
