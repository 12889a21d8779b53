/*
 * Tests service orders end to end against a stub server, signing in as dealer, service or
 * technician users and driving the app as a user would: home tiles, overview menu items, inbox
 * rows, search fields, menus, dialogs and look-ups. Robolectric only records the screens and
 * services the app starts, so the helpers build recorded intents into activities, run started
 * services by hand and hand results back with receiveResult. Outcomes are checked on the server
 * through search, stored and found, and in the JSON held by the MZDataController singleton. Waits
 * settle up to 200 times, and the role cache is cleared after each test.
 */
package com.selvimex.service;

import static com.selvimex.service.StandIn.nextStarted;
import static com.selvimex.service.StandIn.*;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.HomeJobsTest;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.service.serviceorder.EntityCardItem;
import com.selvimex.service.serviceorder.PMSTicketsInboxFragment;
import com.selvimex.service.serviceorder.ServiceOrderInboxFragment;
import com.selvimex.service.serviceorder.common.SOTimeReportInboxFragment;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.serviceorder.ServiceOrderTechActivity;
import com.selvimex.service.serviceorder.activity.PaymentActivity;
import com.selvimex.service.serviceorder.activity.RelatedEntityListActivity;
import com.selvimex.service.serviceorder.activity.SOClokActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrderEditActivity;
import com.selvimex.service.serviceorder.activity.SOIndirectTimeActivity;
import com.selvimex.service.serviceorder.activity.SOReportTimeActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrderGlobalSearchActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrderViewActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Service orders against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ServiceOrderJobsTest {

    /**
     * Shared by every test of the class: started once before them and stopped once after them.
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

    /** Each test ends signed out: the roles cached for its user go, as DoLogOut drops them. */
    @After
    public void signOut() {
        // rolePreferences is static, so without this the next test's user would start with the
        // roles cached for this one.
        AccessControlManager.rolePreferences = null;
    }

    /** The services that the app has started (downloads, searches), as the system would run them. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        // Each recorded start gets its own new service instance, created and run once with flags 0
        // and start id 1. The class is loaded by the name in the intent's component, and the loop
        // ends when no start is left.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            Robolectric.buildService((Class<? extends Service>) Class.forName(started.getComponent().getClassName()), started)
                    .create().startCommand(0, 1);
    }

    /**
     * As runStartedServices, but the requests started together go to one live instance of their
     * service, as on a device: an IntentService counts its waiting requests across them (an instance
     * per request reports none waiting after each, so a download's receiver finished three times),
     * and works on the main looper, as in SignInTest.settle.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServicesTogether() throws Exception {
        // One live instance per service class for the whole batch, so requests started together
        // reach the same object.
        java.util.Map<Class<?>, Service> live = new java.util.HashMap<>();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            Service service = live.get(type);
            if (service == null) {
                // The first request of a class builds and creates the instance; later requests of
                // that class reuse it.
                live.put(type, service = Robolectric.buildService(type, started).create().get());
                if (service instanceof android.app.IntentService) {
                    // The IntentService's own worker looper is quit, and its handler is replaced
                    // by one built on the main looper. Its work then runs when the test settles
                    // the main looper, in order with everything else posted there. The field and
                    // nested class names are the platform's own internals.
                    org.robolectric.util.ReflectionHelpers.<android.os.Looper>getField(service, "mServiceLooper").quit();
                    org.robolectric.util.ReflectionHelpers.setField(service, "mServiceHandler", org.robolectric.util.ReflectionHelpers.callConstructor(
                            Class.forName(android.app.IntentService.class.getName() + "$ServiceHandler"),
                            org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.app.IntentService.class, service),
                            org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.os.Looper.class, android.os.Looper.getMainLooper())));
                }
            }
            // Called directly on the live instance, so an IntentService queues the request on the
            // swapped handler instead of handling it at once.
            service.onStartCommand(started, 0, 1);
        }
    }

    /** The screen that the service overview starts for a menu item, reached as a user does (overviewTapped). */
    static Intent overviewStarts(String menuItem) throws Exception {
        // overviewTapped returns the home; the next start recorded on it is the screen that the
        // menu item opened.
        return shadowOf(overviewTapped(menuItem)).getNextStartedActivity();
    }

    /**
     * The signed-in user's home, started anew with the tenant's overview (FEATURE_OVERVIEW) on, once the service
     * overview that its drawer's Service tile opens has had the menu item's label tapped.
     */
    public static ChannelConnectActivity overviewTapped(String menuItem) throws Exception {
        return overviewTapped(null, menuItem);
    }

    /** As overviewTapped, the menu item of the overview's part with the title given (any part if null). */
    public static ChannelConnectActivity overviewTapped(String part, String menuItem) throws Exception {
        // The feature flag holds only while the callable runs, so the home and its overview are
        // built with it on.
        return StandIn.withFeature("FEATURE_OVERVIEW", () -> {
            ChannelConnectActivity home = SignInTest.started(ChannelConnectActivity.class);
            // Opens the Service entry of the home's navigation drawer, which shows the service
            // overview.
            HomeJobsTest.openMenuItem(home, "SB_SERVICE", "Service");
            // Finishes the drawer's closing slide, so the overview underneath can take touches.
            SignInTest.slideShut(com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance().mDrawerLayout,
                    com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance().leftNavView); // the drawer the item shut
            // With a null part, any part's matching label is touched.
            touch(overviewItem(home, ServiceOverviewFragment.class, part, menuItem));
            return home;
        });
    }

    /** The user's home, signed in with FEATURE_OVERVIEW on, once the overview of the type that its tile opens has had the menu item's label tapped. */
    public static ChannelConnectActivity tileOverviewTapped(String user, String itemSrc, Class<?> type, String menuItem) throws Exception {
        return StandIn.withFeature("FEATURE_OVERVIEW", () -> {
            ChannelConnectActivity home = StandIn.home(user);
            // A home tile is tapped here instead of a drawer entry.
            com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile(itemSrc);
            runStartedServicesTogether(); // the client meta that the tile syncs first
            touch(overviewItem(home, type, null, menuItem));
            return home;
        });
    }

    /** The label of the menu item that the shown overview of the type lists. */
    public static View overviewItem(ChannelConnectActivity home, Class<?> type, String part, String menuItem) throws Exception {
        androidx.fragment.app.Fragment shown = null;
        // Settles until the content frame holds a fragment of the requested type, up to 200
        // rounds, and then asserts it.
        for (int i = 0; i < 200 && !type.isInstance(shown); i++) {
            settle();
            shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
        }
        assertTrue(String.valueOf(shown), type.isInstance(shown));
        ListView parts = shown.getView().findViewById(com.selvimex.androidutils.R.id.ov_listview);
        // Walks every part row of the overview list. Within a row, a label matches only if its
        // text equals the item, it has a click listener, and, when a part title was given, the
        // row's parent title equals it. The first match wins.
        for (int p = 0; p < parts.getCount(); p++) {
            View row = SignInTest.shownRow(parts, p);
            for (TextView label : SignInTest.views(row, TextView.class))
                if (menuItem.contentEquals(label.getText()) && label.hasOnClickListeners() && (part == null
                        || part.contentEquals(((TextView) row.findViewById(com.selvimex.androidutils.R.id.ov_parent_txt)).getText())))
                    return label;
        }
        // No label matched in any part, so the test fails, naming the item it expected.
        throw new AssertionError("the overview shows " + menuItem);
    }

    /** The inbox shown on the home once it lists the record with the code. */
    public static MZInboxFragment shownListing(ChannelConnectActivity home, String code) throws Exception {
        MZInboxFragment inbox = null;
        // Each round runs services together, settles, reads the content frame again and scrolls to
        // the end so later pages load. The loop ends as soon as the code is listed or after 200
        // rounds.
        for (int i = 0; i < 200 && !listedCodes(inbox).contains(code); i++) {
            runStartedServicesTogether();
            settle();
            Object shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
            inbox = shown instanceof MZInboxFragment ? (MZInboxFragment) shown : null;
            scrollToEnd(inbox); // the records saved before it may fill the first page
        }
        assertTrue("the inbox lists " + code, listedCodes(inbox).contains(code));
        return inbox;
    }

    /** The id of the record that the screen of the type, opened by the overview's menu item, saves (Save, and the screen closes). */
    private static String savedFromTheOverview(String menuItem, Class<? extends Activity> type) throws Exception {
        // The overview item must start the given screen type; the assertion below compares class
        // names.
        Intent intent = overviewStarts(menuItem);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        // Save is pressed through the menu item's id, as a tap on the action bar item would.
        press(screen, R.id.mode_save);
        // The screen finishes once its save has succeeded, so finishing is the signal awaited, up
        // to 200 settles.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++)
            settle();
        assertTrue("saved and closed", screen.isFinishing());
        // The saved record's id is read from the domain JSON that MZDataController holds after the
        // save.
        return JsonParser.parseString(MZDataController.getInstance().getDomObjJSonString()).getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void reportTimeFromTheOverviewIsSaved() throws Exception {
        signIn("svc1");
        // The record retrieved by id must be a time report tied to a service order.
        JsonObject back = stored("/resourceActivity", savedFromTheOverview("Report Time", SOReportTimeActivity.class)).get(0).getAsJsonObject();
        assertEquals("ServiceOrder", back.get("entityType").getAsString());
    }

    @Test
    public void indirectTimeFromTheOverviewIsSavedAsTimeOff() throws Exception {
        signIn("svc1");
        // Exactly one time-off record is retrieved for the saved id.
        assertEquals(1, stored("/technicianTimeOff/retrieve", savedFromTheOverview("Indirect Time", SOIndirectTimeActivity.class)).size());
    }

    /** The shared global search that the overview's menu item opens with the global search in blocks on. */
    private static GlobalSearchResultDisplayActivity overviewSearch(String menuItem) throws Exception {
        // The global search flag is on only while the overview item starts its screen.
        Intent intent = StandIn.withFeature("ENABLE_GLOBAL_SEARCH_IN_SB", () -> overviewStarts(menuItem));
        assertEquals(GlobalSearchResultDisplayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, intent).setup().get();
    }

    @Test
    public void technicianIndirectTimeOpensWithTheUsersOwnResource() throws Exception {
        // a technician who may save orders: tech1 has no Service tile, so no way to the indirect time's new button
        signIn("tech2");
        String[] ids = new String[2];
        // Round r posts a time off for resource RES-TECH<r>: the first for another technician, the
        // second for the signed-in one. ids[0] and ids[1] keep their record ids.
        for (int r = 1; r <= 2; r++) // another technician's time off, then tech2's: the search lists tech2's own alone
            ids[r - 1] = posted("/technicianTimeOff/save", "{\"status\":\"Open\",\"resource\":{\"code\":\"RES-TECH" + r + "\"}}").get("id").getAsString();
        GlobalSearchResultDisplayActivity search = overviewSearch("Indirect Time Search");
        ListView results = listed(search, R.id.listViewResults);
        // Only one row is listed even though two records exist, so the search is limited to the
        // user's own resource.
        assertEquals(1, results.getAdapter().getCount());
        // The row's first attribute holds the id of the second record posted.
        assertEquals(ids[1], ((HomeList) results.getAdapter().getItem(0)).getAttributes()[0].getValue());
        View add = null;
        // The add button may appear only after the list is laid out, so this waits until it is
        // shown.
        for (int i = 0; i < 200 && (add == null || !add.isShown()); i++) {
            settle();
            add = search.findViewById(R.id.fab);
        }
        touch(add);
        // nextStarted returns the screen that the add button started.
        Intent opened = nextStarted(search);
        // The indirect time screen is opened by action, not by component, so the action string is
        // compared.
        assertEquals("com.selvimex.activity_so_indirect_time", opened.getAction());
        // The META_JSON extra carries the form definition, whose section groups show that a form
        // was found.
        assertTrue("the technician's indirect time form", opened.getStringExtra("META_JSON").contains("sectionGroups"));
        JsonObject timeOff = JsonParser.parseString(MZDataController.getInstance().getDomObjJSonString()).getAsJsonObject();
        // The new time off comes prefilled with the signed-in technician's own resource code.
        assertEquals("RES-TECH2", timeOff.getAsJsonObject("resource").get("code").getAsString());
    }

    /** The button of the screen for the meta field with the alias. */
    private static View button(View view, String alias) {
        // Finds the first clickable view, depth first, whose tag is an MZMetaField with the alias.
        return first(view, v -> v.hasOnClickListeners() && v.getTag() instanceof MZMetaField && alias.equals(((MZMetaField) v.getTag()).getAlias()));
    }

    /** The button of the screen for the meta field with the alias, once its page shows it. */
    private static View shownButton(Activity screen, String alias) throws Exception {
        View found = null;
        // Settles until the button exists and is shown. After 200 rounds it may still return null
        // or a hidden view.
        for (int i = 0; i < 200 && (found == null || !found.isShown()); i++) {
            settle();
            found = button(screen.getWindow().getDecorView(), alias);
        }
        return found;
    }

    /** The first view within the view (itself included) that fits. */
    private static View first(View view, java.util.function.Predicate<View> fits) {
        // Preorder search: the view is tested before its children, and children are tried in index
        // order. null means nothing in the tree fits.
        if (fits.test(view))
            return view;
        // Only a ViewGroup has children; for any other view the loop does not run.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), fits);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void clockOutIsRecordedForTheOrder() throws Exception {
        signIn("svc1");
        Intent intent = overviewStarts("Check In/Check Out");
        SOClokActivity screen = Robolectric.buildActivity(SOClokActivity.class, intent).setup().get();
        settle();
        SignInTest.look(screen.getWindow().getDecorView(), "so-clock");
        // The screen's domain is replaced directly, giving it an order with entityId 4711 and code
        // SO-4711 without a look-up.
        screen.domObjJSonString = "{\"entityType\":\"ServiceOrder\",\"entityId\":4711,\"entityCode\":\"SO-4711\",\"type\":\"Clock In\"}";
        // The clock out button is found through its meta field alias, not through a view id.
        touch(button(screen.getWindow().getDecorView(), "clockOut"));
        // found waits until the server holds the record; its type must be Clock Out.
        assertEquals("Clock Out", found("ResourceActivity", "entityCode", "SO-4711").get(0).getAsJsonObject().get("type").getAsString());
    }

    /** An order saved on the stand-in, as the server returns it. */
    private static JsonObject savedOrder(String code) throws Exception {
        // Saves an open service order with the code and returns the server's copy, which carries
        // the id that the server assigned.
        return posted("/serviceorder/save", "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"" + code + "\",\"entityStatus\":\"Open\"}");
    }

    /** The record that the server returns for the body posted to the path. */
    private static JsonObject posted(String path, String body) throws Exception {
        // The call answers synchronously, so the record is available as soon as it returns.
        String answer = ServiceManager.getInstance().getNetworkResponse(path, "POST", null, body).getData();
        // The first element of the answer's items array is the record.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
    }

    /** The code of the entity made from the order, once the server holds it. */
    private static String made(String entity, JsonObject order) throws Exception {
        // The made entity is found by its sourceEntityId, which equals the order's id.
        return found(entity, "sourceEntityId", order.get("id").getAsString()).get(0).getAsJsonObject().get("entityCode").getAsString();
    }

    /** The stored records of the entity whose field has the value (search), once the server holds one. */
    private static JsonArray found(String entity, String field, String value) throws Exception {
        JsonArray found = new JsonArray();
        // Settles between searches, up to 200 times, because the record may be stored only after
        // the app's posts run. An empty array comes back if none appears.
        for (int i = 0; i < 200 && found.size() == 0; i++) {
            settle();
            found = search(entity, field, value);
        }
        return found;
    }


    /** The note that tells of text (the wait dialog, an alert dialog too, may come first). */
    private static android.app.AlertDialog noteWith(String text) throws Exception {
        android.app.AlertDialog shown = null;
        // String.valueOf turns a null message into the text null, so a dialog without a message
        // just keeps the loop going.
        for (int i = 0; i < 200 && (shown == null || !String.valueOf(shadowOf(shown).getMessage()).contains(text)); i++) {
            settle();
            shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        }
        // The failure message shows the last dialog message seen, or null when no dialog appeared.
        assertTrue(String.valueOf(shown == null ? null : shadowOf(shown).getMessage()),
                shown != null && String.valueOf(shadowOf(shown).getMessage()).contains(text));
        return shown;
    }

    @Test
    public void invoiceCreatedFromACompletedOrderIsStoredAndTheOrderReopensLinkedToIt() throws Exception {
        signIn("svc1");
        // A completed order, since the invoice is made from an order in that state.
        ServiceOrder_template_so screen = openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-INV-1\",\"entityStatus\":\"Completed\"}");
        JsonObject order = JsonParser.parseString(screen.domObjJSonString).getAsJsonObject();
        // The create invoice menu item, pressed through its id.
        press(screen, R.id.menu_create_inv);
        // made waits until the server holds an invoice made from this order and returns its code.
        String code = made("Invoice", order);
        // The note that follows the invoice's creation names its code.
        android.app.AlertDialog shown = noteWith(code);
        touch(shown.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        settle();
        // Confirming the note reopens the order screen, its start recorded on the screen.
        assertEquals(ServiceOrder_template_so.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JsonObject reopened = JsonParser.parseString(MZDataController.getInstance().getServiceOrderDomain()).getAsJsonObject();
        // The reloaded order's first relation is the new invoice.
        assertEquals(code, reopened.getAsJsonArray("entityRelationList").get(0).getAsJsonObject().get("entityCode").getAsString());
    }

    @Test
    public void searchIconOfTheInboxOpensTheOrderSearchWhoseResultOpensTheRetrievedOrder() throws Exception {
        signIn("svc1");
        // The order is saved first, so the inbox lists it before its search icon is touched.
        ServiceOrderGlobalSearchActivity search = searchFromTheInbox("SO-GS-1");
        SignInTest.look(search.getWindow().getDecorView(), "so-search");
        // The first search result for the code opens the order screen with the Open status.
        resultOpens(search, "SO-GS-1", ServiceOrder_template_so.class, "Open");
        // Opening the result leaves the retrieved order in MZDataController.
        assertEquals("SO-GS-1", JsonParser.parseString(MZDataController.getInstance().getServiceOrderDomain())
                .getAsJsonObject().get("entityCode").getAsString());
    }

    @Test
    public void viewShowsTheOrderReadOnly() throws Exception {
        signIn("svc1"); // dealer1 has no Service Order block (its meta download needs SB_SERVICE_ORDER)
        // The saved order's id is what the home is told to open below.
        String id = savedOrder("SO-V-1").get("id").getAsString();
        // the order handed to the home as a screen opening a record hands it (SB_OPT NEW with its id): launchNewForSelectedSB
        ChannelConnectActivity home = SignInTest.started(ChannelConnectActivity.class);
        // callInstanceMethod reaches onNewIntent whatever its access. The extras ask the home to
        // open the record with this id in the service order block.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onNewIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(home, ChannelConnectActivity.class).putExtra("SELECTED_INBOX_SRC", "SB_SERVICE_ORDER")
                        .putExtra("SELECTED_INBOX_NAME", "INBOX").putExtra("SELECTED_SB_OPT", "NEW").putExtra("SELECTED_SERIAL_NUM", id)));
        Intent opened = null;
        // Each round runs started services, settles, and drains every recorded start, keeping the
        // one of the view screen. Up to 200 rounds.
        for (int i = 0; i < 200 && opened == null; i++) {
            runStartedServices();
            settle();
            // Starts without a component, or of other screens, are skipped.
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && ServiceOrderViewActivity.class.getName().equals(next.getComponent().getClassName()))
                    opened = next;
        }
        // Fails here, with a message, when the view screen never started.
        assertTrue("the order's view opens", opened != null);
        ServiceOrderViewActivity screen = Robolectric.buildActivity(ServiceOrderViewActivity.class, opened).setup().get();
        settle();
        SignInTest.look(screen.getWindow().getDecorView(), "so-view");
        // The view screen's MODE field is 3, and its entityId holds the order's code.
        assertEquals(3, screen.MODE);
        assertEquals("SO-V-1", screen.entityId);
    }

    @Test
    public void orderOpenedFromTheServiceOrderTileOpensItsSectionForEdit() throws Exception {
        signIn("svc1");
        ServiceOrderEditActivity edit = sectionOpenedFromTheTile("SO-41101");
        // the open order's section opens for edit, in the mode the order screen hands it (it opened read-only whatever that was)
        assertEquals(4, edit.MODE);
        assertEquals("SO-41101", JsonParser.parseString(edit.domObjJSonString).getAsJsonObject().get("entityCode").getAsString());
        // its header and its Code and Status fields show the order's code and status
        SignInTest.look(edit.getWindow().getDecorView(), "so-edit-details");
        // The header shows the order code after a WO# prefix.
        assertEquals("WO#SO-41101", ((TextView) edit.getSupportActionBar().getCustomView().findViewById(com.selvimex.androidutils.R.id.txtrecordid)).getText().toString());
        // Each value must be shown in a visible EditText, so both the Code and the Status fields
        // are checked.
        for (String shown : new String[]{"SO-41101", "Open"})
            assertTrue(shown, first(edit.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown() && shown.contentEquals(((TextView) v).getText())) != null);
    }

    /** The section bar's ≡ opens the editor's menu: the order's actions svc1's roles allow; its Save stores the Code typed. */
    @Test
    public void sectionMenuListsTheOrdersActionsAndItsSaveStoresTheFieldEdited() throws Exception {
        signIn("svc1");
        ServiceOrderEditActivity edit = sectionOpenedFromTheTile("SO-41201");
        // The Code field is the shown EditText holding the old code; typing replaces it with the
        // new one.
        SignInTest.type((EditText) first(edit.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown() && "SO-41201".contentEquals(((TextView) v).getText())), "SO-41202");
        // The section bar's menu text, found by id among shown views.
        touch(first(edit.getWindow().getDecorView(), v -> v.getId() == R.id.options_menu_text && v.isShown()));
        for (int i = 0; i < 3; i++)
            settle(); // the bar's menu opens after its delay
        // The menu opens as a popup window, so the latest popup that Robolectric recorded is read.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        SignInTest.look(popup.getContentView(), "so-edit-menu");
        // The popup's first ListView holds the menu items.
        ListView items = SignInTest.views(popup.getContentView(), ListView.class).get(0);
        List<String> shown = new ArrayList<>();
        // The adapter's items are MenuItems; their titles are collected in the order they are
        // shown.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            shown.add(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle().toString());
        // Only the actions allowed for this user and order, in this order.
        assertEquals(Arrays.asList("Save", "Signature", "Print pdf", "Print invoice", "On video", "Create insp"), shown);
        // The Save row is tapped at the index its title was found at.
        tapRow(items, shown.indexOf("Save"));
        // Waits for the saved note and confirms it.
        touch(noteWith("Saved successfully").getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        // The server now finds the order under the new code, still with the Open status.
        assertEquals("Open", found("ServiceOrder", "entityCode", "SO-41202").get(0).getAsJsonObject().get("entityStatus").getAsString());
        Intent again = nextStarted(edit); // the section opened anew with the order saved
        // Other screens may have started after the edit screen, so recorded starts are skipped
        // until the edit screen's own.
        while (!ServiceOrderEditActivity.class.getName().equals(again.getComponent().getClassName()))
            again = shadowOf(edit).getNextStartedActivity();
        ServiceOrderEditActivity saved = Robolectric.buildActivity(ServiceOrderEditActivity.class, again).setup().get();
        settle();
        // The reopened section shows the new code somewhere on screen.
        assertTrue(seen(saved).toString(), seen(saved).contains("SO-41202"));
    }

    /** The first section of the saved order, opened for edit as a user does: Service Order tile, the order's inbox row, the section. */
    private static ServiceOrderEditActivity sectionOpenedFromTheTile(String code) throws Exception {
        // Saved first, so the inbox can list it.
        savedOrder(code);
        ChannelConnectActivity home = SignInTest.started(ChannelConnectActivity.class);
        // Opens the Service Order entry of the home's drawer, which shows its inbox.
        HomeJobsTest.openMenuItem(home, "SB_SERVICE_ORDER", "Service Order");
        SignInTest.slideShut(com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance().mDrawerLayout,
                com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance().leftNavView); // the drawer the item shut
        MZInboxFragment inbox = null;
        // Same wait as shownListing, but services run one instance per request. Scrolling to the
        // end loads the later pages, where a newer order may sit.
        for (int i = 0; i < 200 && !listedCodes(inbox).contains(code); i++) {
            runStartedServices();
            settle();
            androidx.fragment.app.Fragment shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
            inbox = shown instanceof MZInboxFragment ? (MZInboxFragment) shown : null;
            scrollToEnd(inbox);
        }
        // The row index is the code's position among the listed codes.
        tapRow(inbox.mzInboxListView.getInboxListView(), listedCodes(inbox).indexOf(code));
        Intent opened = null;
        // Drains the recorded starts each round and keeps the order screen's, up to 200 rounds.
        for (int i = 0; i < 200 && opened == null; i++) {
            settle();
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && ServiceOrder_template_so.class.getName().equals(next.getComponent().getClassName()))
                    opened = next;
        }
        // The order screen is built and set up, so its side menu exists for firstSectionOf.
        ServiceOrder_template_so order = Robolectric.buildActivity(ServiceOrder_template_so.class, opened).setup().get();
        settle();
        return firstSectionOf(order);
    }

    /** The edit screen that the order screen's first section group, touched in its side menu, opens. */
    private static ServiceOrderEditActivity firstSectionOf(ServiceOrder_template_so order) throws Exception {
        // openGroup returns the editor's intent. The same start is also in the list of starts for
        // a result, so that entry is taken off too.
        Intent toEditor = com.selvimex.partsorder.activity.PartsOrderJobsTest.openGroup(order, 0);
        shadowOf(order).getNextStartedActivityForResult(); // the same start, taken from the list of screens started for a result too
        // Building from that intent opens the edit screen on the first group's section.
        ServiceOrderEditActivity edit = Robolectric.buildActivity(ServiceOrderEditActivity.class, toEditor).setup().get();
        settle();
        return edit;
    }

    /** The section's Import requests, Service Quote: the look-up lists the approved quote; its request checked and added comes into the order. */
    @Test
    public void requestOfAnApprovedQuoteIsImportedIntoTheOrder() throws Exception {
        signIn("svc1");
        // An approved quote with one request is stored first, so the look-up can list it.
        ServiceManager.getInstance().getNetworkResponse("/servicequote/save", "POST", null, "{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-44101\","
                + "\"entityStatus\":\"Approved\",\"serviceRequests\":[{\"id\":44111,\"requestCode\":\"SQ-44101-1\",\"requestType\":\"Repair\",\"product\":[{\"serialNumber\":\"SN-44101\"}]}]}");
        ServiceOrderEditActivity edit = sectionOpenedFromTheTile("SO-44101");
        // The import button is ready only after its choices load, shown by the progress bar being
        // hidden.
        for (int i = 0; i < 200 && edit.findViewById(R.id.import_progressbar).getVisibility() == View.VISIBLE; i++)
            settle(); // the import choices loading
        SignInTest.look(edit.findViewById(R.id.importFromParentLayout), "so-section");
        // Import requests opens a bottom sheet of sources.
        SignInTest.touch(edit.findViewById(R.id.importFromParentLayout));
        settle();
        // The latest dialog is the bottom sheet; its list holds one DropdownModel per source.
        ListView options = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetOptListView);
        int quote = 0;
        // Steps to the row whose code is ServiceQuote. There is no bound, so a missing source
        // throws when the index passes the end.
        while (!"ServiceQuote".equals(((com.selvimex.common.DropdownModel) options.getAdapter().getItem(quote)).getCode()))
            quote++;
        tapRow(options, quote);
        // The look-up is started for a result, so its intent is taken from that list.
        Intent lookup = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Built as an activity, so its results can be listed and its requests checked.
        com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity imports = Robolectric.buildActivity(
                com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity.class, lookup).setup().get();
        ListView quotes = imports.findViewById(R.id.expandableSearchResultListView);
        // Waits until the look-up lists at least one quote.
        for (int i = 0; i < 200 && (quotes.getAdapter() == null || quotes.getAdapter().getCount() == 0); i++)
            settle();
        int row = 0; // past the quotes that other tests of the class stored
        // Steps through the rows until one shows this quote's code, stopping at the last row,
        // since earlier tests of the class may have stored other quotes.
        while (row + 1 < quotes.getAdapter().getCount() && !SignInTest.texts(quotes.getAdapter().getView(row, null, quotes), new ArrayList<>()).contains("SQ-44101"))
            row++;
        List<String> shown = SignInTest.texts(quotes.getAdapter().getView(row, null, quotes), new ArrayList<>());
        // The chosen row must show both the code and the approved status.
        assertTrue(shown.toString(), shown.contains("SQ-44101") && shown.contains("Approved"));
        tapRow(quotes, row);
        ListView requests = null;
        // Tapping the quote opens a sheet of its requests; this waits until it lists some.
        for (int i = 0; i < 200 && (requests == null || requests.getAdapter() == null || requests.getAdapter().getCount() == 0); i++) {
            settle();
            requests = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetOptListView);
        }
        // Checks the first request through its row's select control.
        touch(SignInTest.shownRow(requests, 0).findViewById(R.id.selectRequest));
        // Adding sets the look-up's result from the checked requests.
        touch(imports.findViewById(R.id.text_add_requests));
        // Hands the look-up's result code and data back to the edit screen, as the system does
        // when a screen started for a result finishes.
        shadowOf(edit).receiveResult(lookup, shadowOf(imports).getResultCode(), shadowOf(imports).getResultIntent());
        JsonArray lines = new JsonArray();
        // The edit screen updates its domain only after the import's answer, so this settles until
        // the order holds requests.
        for (int i = 0; i < 200 && lines.size() == 0; i++) {
            settle();
            JsonObject order = JsonParser.parseString(edit.domObjJSonString).getAsJsonObject();
            lines = order.has("serviceRequests") ? order.getAsJsonArray("serviceRequests") : new JsonArray();
        }
        // The imported request is the last line of the order.
        assertEquals("SQ-44101-1", lines.get(lines.size() - 1).getAsJsonObject().get("requestCode").getAsString());
    }

    /** A new order, its Code typed, imports both requests of an approved quote and is saved: it holds the two, no blank request before them. */
    @Test
    public void requestsImportedIntoANewOrderTakeThePlaceOfItsBlankRequest() throws Exception {
        signIn("svc1");
        // An approved quote with two requests, to import both into a new order.
        ServiceManager.getInstance().getNetworkResponse("/servicequote/save", "POST", null, "{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-44201\",\"entityStatus\":\"Approved\","
                + "\"serviceRequests\":[{\"requestCode\":\"SQ-44201-1\",\"requestType\":\"Repair\",\"product\":[{\"serialNumber\":\"SN-44201\"}]},"
                + "{\"requestCode\":\"SQ-44201-2\",\"requestType\":\"Repair\",\"product\":[{\"serialNumber\":\"SN-44202\"}]}]}");
        // The code is null, so inboxListing waits only for the inbox; the fab starts a new order
        // screen.
        Intent opened = inboxStarts(ServiceOrder_template_so.class, null, inbox -> touch(inbox.fab), ServiceOrderJobsTest::orderInbox);
        ServiceOrder_template_so order = Robolectric.buildActivity(ServiceOrder_template_so.class, opened).setup().get();
        settle();
        shadowOf(order).getNextStartedActivityForResult(); // the new order's first section, opened by itself
        // nextStarted gives the section's intent, since the entry started for a result was already
        // taken.
        Intent section = nextStarted(order);
        ServiceOrderEditActivity edit = Robolectric.buildActivity(ServiceOrderEditActivity.class, section).setup().get();
        settle();
        // On a new order the first shown EditText is the Code field.
        SignInTest.type((EditText) first(edit.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown()), "SO-44201");
        for (int i = 0; i < 200 && edit.findViewById(R.id.import_progressbar).getVisibility() == View.VISIBLE; i++)
            settle();
        SignInTest.look(edit.getWindow().getDecorView(), "so-new-section");
        // Imports rows 0 and 1 of the quote's requests, looked at under the given name.
        JsonArray lines = importedRequests(edit, "ServiceQuote", "SQ-44201", "so-new-import-requests", 0, 1);
        // Two lines only: the imported requests replace the new order's blank request instead of
        // following it.
        assertEquals(lines.toString(), 2, lines.size());
        touch(edit.text_cross_Image); // back to the order, which is saved
        // The edit screen's result goes back to the order screen, which takes up the imported
        // requests.
        shadowOf(order).receiveResult(section, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle();
        // Saves the whole order.
        press(order, R.id.mode_save);
        // found waits until the server holds the order with this code.
        JsonArray stored = found("ServiceOrder", "entityCode", "SO-44201");
        JsonArray kept = stored.get(0).getAsJsonObject().getAsJsonArray("serviceRequests");
        // The saved order holds the two imported requests and no blank one.
        assertEquals(kept.toString(), 2, kept.size());
        // The requests keep the quote's order, shown by their serial numbers.
        assertEquals("SN-44201", kept.get(0).getAsJsonObject().getAsJsonArray("product").get(0).getAsJsonObject().get("serialNumber").getAsString());
        assertEquals("SN-44202", kept.get(1).getAsJsonObject().getAsJsonArray("product").get(0).getAsJsonObject().get("serialNumber").getAsString());
        SignInTest.look(order.getWindow().getDecorView(), "so-new-saved");
    }

    /** The texts of the request rows checked in the last import's list. */
    private static final List<String> checkedRows = new ArrayList<>();

    /**
     * The requests the section holds once its Import requests, the source picked, had the look-up's record of the code touched and its
     * requests at the rows checked and added (their list looked at as name).
     */
    private static JsonArray importedRequests(ServiceOrderEditActivity edit, String source, String code, String name, int... rows) throws Exception {
        // Opens the bottom sheet of import sources.
        SignInTest.touch(edit.findViewById(R.id.importFromParentLayout));
        settle();
        // The latest dialog's list holds one DropdownModel per source.
        ListView options = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetOptListView);
        int option = 0;
        // Steps to the source's row. There is no bound, so an unknown source throws past the end.
        while (!source.equals(((com.selvimex.common.DropdownModel) options.getAdapter().getItem(option)).getCode()))
            option++;
        tapRow(options, option);
        // The look-up started for a result; its intent builds the look-up screen.
        Intent lookup = shadowOf(edit).getNextStartedActivityForResult().intent;
        com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity imports = Robolectric.buildActivity(
                com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity.class, lookup).setup().get();
        ListView found = imports.findViewById(R.id.expandableSearchResultListView);
        // Waits until the look-up lists records.
        for (int i = 0; i < 200 && (found.getAdapter() == null || found.getAdapter().getCount() == 0); i++)
            settle();
        int row = 0;
        // Steps to the row that shows the code, with no bound, as above.
        while (!SignInTest.texts(found.getAdapter().getView(row, null, found), new ArrayList<>()).contains(code))
            row++;
        tapRow(found, row);
        ListView requests = null;
        // The record's requests open in a new sheet; this waits until it lists some.
        for (int i = 0; i < 200 && (requests == null || requests.getAdapter() == null || requests.getAdapter().getCount() == 0); i++) {
            settle();
            requests = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetOptListView);
        }
        // The requests sheet is looked at under the name given by the caller.
        SignInTest.look(requests, name);
        // Cleared first, so after the call the list holds only the texts of this import's checked
        // rows.
        checkedRows.clear();
        for (int checked : rows) {
            // A row's texts are kept before its select control is touched.
            checkedRows.addAll(SignInTest.texts(SignInTest.shownRow(requests, checked), new ArrayList<>()));
            touch(SignInTest.shownRow(requests, checked).findViewById(R.id.selectRequest));
        }
        // Adding sets the look-up's result from the checked requests.
        touch(imports.findViewById(R.id.text_add_requests));
        // The domain before the result arrives, kept to notice its change.
        String before = edit.domObjJSonString;
        shadowOf(edit).receiveResult(lookup, shadowOf(imports).getResultCode(), shadowOf(imports).getResultIntent());
        // Settles until the edit screen's domain differs from the snapshot, up to 200 rounds; the
        // loop may end with it unchanged.
        for (int i = 0; i < 200 && before.equals(edit.domObjJSonString); i++)
            settle(); // the order the server answers with the requests imported
        JsonObject held = JsonParser.parseString(edit.domObjJSonString).getAsJsonObject();
        // Returns an empty array when the held order has no requests field.
        return held.has("serviceRequests") ? held.getAsJsonArray("serviceRequests") : new JsonArray();
    }

    /** A new order, its Code typed, imports standard job SJ-9510's request and is saved: the request is stored with the job's part. */
    @Test
    public void partOfAStandardJobImportedIntoANewOrderIsStoredWithItsRequest() throws Exception {
        signIn("svc1");
        // A new order from the inbox's fab, with no code to wait for.
        Intent opened = inboxStarts(ServiceOrder_template_so.class, null, inbox -> touch(inbox.fab), ServiceOrderJobsTest::orderInbox);
        ServiceOrder_template_so order = Robolectric.buildActivity(ServiceOrder_template_so.class, opened).setup().get();
        settle();
        shadowOf(order).getNextStartedActivityForResult(); // the new order's first section, opened by itself
        Intent section = nextStarted(order);
        ServiceOrderEditActivity edit = Robolectric.buildActivity(ServiceOrderEditActivity.class, section).setup().get();
        settle();
        // The first shown EditText of the new order's section is its Code field.
        SignInTest.type((EditText) first(edit.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown()), "SO-44301");
        for (int i = 0; i < 200 && edit.findViewById(R.id.import_progressbar).getVisibility() == View.VISIBLE; i++)
            settle();
        // The standard job's first request row is checked.
        JsonArray lines = importedRequests(edit, "StandardJob", "SJ-9510", "so-standard-job-requests", 0);
        assertEquals(lines.toString(), 1, lines.size());
        // The checked row showed the job's part code and its name and complaint line.
        assertTrue(checkedRows.toString(), checkedRows.containsAll(Arrays.asList("P-9502", "Name : Seal kit | Complaint : Oil leak")));
        touch(edit.text_cross_Image); // back to the order, which is saved
        shadowOf(order).receiveResult(section, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle();
        press(order, R.id.mode_save);
        // The first request of the saved order, as the server holds it.
        JsonObject kept = found("ServiceOrder", "entityCode", "SO-44301").get(0).getAsJsonObject().getAsJsonArray("serviceRequests").get(0).getAsJsonObject();
        assertEquals("SJ-9510-1", kept.get("requestCode").getAsString());
        assertEquals("P-9502", kept.getAsJsonArray("parts").get(0).getAsJsonObject().get("partCode").getAsString());
        // The part carries the job's quantity as a JSON object whose requestedQty is the string 1.
        assertEquals("{\"requestedQty\":\"1\"}", String.valueOf(kept.getAsJsonArray("parts").get(0).getAsJsonObject().get("partAmount"))); // the job's quantity
        SignInTest.look(order.getWindow().getDecorView(), "so-standard-job-saved");
        // The order screen's texts include the new order's header.
        assertTrue(seen(order).toString(), seen(order).contains("WO#SO-44301"));
    }

    /** The dispatch that the open order with the code (provided by D-301) starts from the '+ Technicians' its Technicians page shows (the page looked at as name, if given). */
    private static Intent dispatchOpened(String code, String name) throws Exception {
        // Saves an open order of dealer D-301 with the code, opens it from the inbox, opens its
        // Technicians page, and returns the dispatch that page starts.
        return dispatchFrom(techniciansOf(openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"" + code + "\",\"entityStatus\":\"Open\","
                + "\"provider\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\"}}")), name);
    }

    /** The order screen's Technicians page (its second section group), opened for edit from its side menu. */
    private static ServiceOrderEditActivity techniciansOf(ServiceOrder_template_so screen) throws Exception {
        // Group 1 is the order screen's second section group, opened the same way as the first in
        // firstSectionOf.
        Intent toEditor = com.selvimex.partsorder.activity.PartsOrderJobsTest.openGroup(screen, 1);
        shadowOf(screen).getNextStartedActivityForResult(); // the same start, taken from the list of screens started for a result too
        ServiceOrderEditActivity edit = Robolectric.buildActivity(ServiceOrderEditActivity.class, toEditor).setup().get();
        settle();
        return edit;
    }

    /** The dispatch that the Technicians page's '+ Technicians' starts (the page looked at as name, if given). */
    private static Intent dispatchFrom(ServiceOrderEditActivity edit, String name) throws Exception {
        // The add icon of the shown section, found by id.
        View add = first(edit.getWindow().getDecorView(), v -> v.getId() == R.id.addSectionIcon && v.isShown());
        // The text, leading space included, shows that it is the Technicians page's add.
        assertEquals(" + Technicians", ((TextView) add).getText().toString());
        // Looked at only when the caller gives a name.
        if (name != null)
            SignInTest.look(add, name);
        touch(add);
        Intent started = nextStarted(edit); // past the screens started before it
        // Skips other recorded starts until the dispatch screen's; null if none is left.
        while (started != null && !ServiceOrderTechActivity.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(edit).getNextStartedActivity();
        // May be null when no dispatch screen started.
        return started;
    }

    @Test
    public void technicianAddedToTheOrderIsDispatchedWithItsSchedule() throws Exception {
        signIn("svc1");
        // The Technicians page is looked at under this name while the dispatch opens.
        Intent dispatch = dispatchOpened("SO-T-1", "so-technicians");
        assertEquals(ServiceOrderTechActivity.class.getName(), dispatch.getComponent().getClassName());
        // The dispatch is opened with sb_name SO_DISPATCH.
        assertEquals("SO_DISPATCH", dispatch.getStringExtra("sb_name"));
        // The dispatch's activity JSON, prepared in MZDataController before the screen opens.
        JsonObject activity = JsonParser.parseString(MZDataController.getInstance().getDomObjJSonString()).getAsJsonObject();
        assertEquals("SO-T-1", activity.get("entityCode").getAsString());
        // The schedule's business entity is the order provider's code, D-301.
        assertEquals("D-301", activity.getAsJsonObject("entitySchedule").get("businessEntityCode").getAsString());
        // The dispatch screen is built from the recorded intent.
        ServiceOrderTechActivity tech = Robolectric.buildActivity(ServiceOrderTechActivity.class, dispatch).setup().get();
        settle();
        // The search icon of the technician look-up field starts the look-up.
        SignInTest.touch(tech.findViewById(R.id.dispatch_technician_search).findViewById(R.id.mzlookup_ttf_search_icon));
        // the look-up lists the technicians of the order's dealer (data/backend ResourceDefinition.json); the second tapped
        Intent lookup = shadowOf(tech).getNextStartedActivity();
        StandIn.pickInLookup(tech, lookup, 2, 1);
        // The dispatch's button saves the schedule.
        SignInTest.touch(tech.findViewById(R.id.mzbtn));
        // found waits until the server holds the schedule for the order.
        JsonArray stored = found("EntitySchedule", "entityCode", "SO-T-1");
        assertEquals("RES-TECH2", stored.get(0).getAsJsonObject().get("resourceCode").getAsString());
        // The new schedule carries one event.
        assertEquals(1, stored.get(0).getAsJsonObject().getAsJsonArray("scheduleEvents").size());
    }

    /** Two technicians dispatched from the order's Technicians page, each confirmed: the page lists both with their status, as does the order reopened. */
    @Test
    public void techniciansDispatchedAreListedOnTheOrderAlsoReopened() throws Exception {
        signIn("svc1");
        // An open order of dealer D-301, its Technicians page opened for edit.
        ServiceOrderEditActivity edit = techniciansOf(openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-T-2\",\"entityStatus\":\"Open\","
                + "\"provider\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\"}}"));
        // Two rounds. Each opens a new dispatch from the same page, picks a technician, saves,
        // confirms the note and hands the result back to the page.
        for (int picked = 0; picked < 2; picked++) {
            // No name is given, so the add icon is not looked at.
            Intent dispatch = dispatchFrom(edit, null);
            ServiceOrderTechActivity tech = Robolectric.buildActivity(ServiceOrderTechActivity.class, dispatch).setup().get();
            settle();
            SignInTest.touch(tech.findViewById(R.id.dispatch_technician_search).findViewById(R.id.mzlookup_ttf_search_icon));
            StandIn.pickInLookup(tech, shadowOf(tech).getNextStartedActivity(), 2, picked); // Toni Tech, then Tara Tech (data/backend/ResourceDefinition.json)
            SignInTest.look(tech.getWindow().getDecorView(), "so-dispatch-" + picked);
            SignInTest.touch(tech.findViewById(R.id.mzbtn));
            // Waits for the saved note and confirms it before the result goes back.
            touch(noteWith("Saved successfully").getButton(android.app.AlertDialog.BUTTON_POSITIVE));
            // The dispatch's result reaches the Technicians page, which reloads the order's
            // schedules.
            shadowOf(edit).receiveResult(dispatch, shadowOf(tech).getResultCode(), shadowOf(tech).getResultIntent());
            settle();
        }
        // The page now shows both technicians, one per page.
        techniciansShown(edit, "so-technicians-dispatched");
        // the order reopened from the inbox: its side menu's Technicians group lists the two, the first touched
        ServiceOrder_template_so order = Robolectric.buildActivity(ServiceOrder_template_so.class,
                inboxStarts(ServiceOrder_template_so.class, "SO-T-2", rowOf("SO-T-2"), ServiceOrderJobsTest::orderInbox)).setup().get();
        // Settles so the reopened order screen loads its record.
        settle();
        SignInTest.look(order.getWindow().getDecorView(), "so-order-reopened");
        // its General group's Details page: the Technicians card names each of the two once
        ServiceOrderEditActivity details = firstSectionOf(order);
        // The Details page of the General group, looked at under this name.
        SignInTest.look(details.getWindow().getDecorView(), "so-details-technicians");
        List<String> shown = seen(details);
        // Each technician's name is shown exactly once, so neither is listed twice.
        assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, "Toni Tech"));
        assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, "Tara Tech"));
        // Opening group 1 expands it in the side menu.
        com.selvimex.partsorder.activity.PartsOrderJobsTest.openGroup(order, 1);
        // The first ExpandableListView of the side menu holds the section groups.
        android.widget.ExpandableListView groups = SignInTest.views(order.findViewById(R.id.left_nav_view), android.widget.ExpandableListView.class).get(0);
        // Group 1 stays expanded, so its children can be tapped.
        assertTrue(groups.isGroupExpanded(1));
        // The drawer is slid fully open, so the group's rows are on screen for the tap.
        SignInTest.slideOpen(order.findViewById(R.id.drawer_layout), order.findViewById(R.id.left_nav_parent_view));
        // The flat list position of child 0 of group 1, computed from its packed position, is the
        // row tapped.
        tapRow(groups, groups.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(1, 0)));
        // The Technicians page started from the side menu is built as an edit screen.
        ServiceOrderEditActivity reopened = Robolectric.buildActivity(ServiceOrderEditActivity.class, nextStarted(order)).setup().get();
        settle();
        techniciansShown(reopened, "so-technicians-reopened");
    }

    /** The order's Technicians pages as an eye sees them: the first Toni Tech, Scheduled; Next, the second Tara Tech, Scheduled. */
    private static void techniciansShown(ServiceOrderEditActivity edit, String name) throws Exception {
        // Looked at under the name given by the caller before the checks.
        SignInTest.look(edit.getWindow().getDecorView(), name);
        // The first page shows the first technician dispatched with the Scheduled status, and not
        // the second one.
        assertTrue(seen(edit).toString(), seen(edit).containsAll(Arrays.asList("Toni Tech", "Scheduled")) && !seen(edit).contains("Tara Tech"));
        // The Next button counts only if it is shown and visible on screen.
        touch(first(edit.getWindow().getDecorView(), v -> v.getId() == R.id.next_section_btn && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())));
        // scrolled completes the pager's slide, so the next page is the one in sight.
        SignInTest.scrolled(edit.findViewById(R.id.content_frag_pager)); // the pager's slide to the next page
        // The second page shows the second technician, Scheduled, and not the first one.
        assertTrue(seen(edit).toString(), seen(edit).containsAll(Arrays.asList("Tara Tech", "Scheduled")) && !seen(edit).contains("Toni Tech"));
    }

    /** The texts that the screen shows within its window (views shown up all their parents, in sight). */
    private static List<String> seen(Activity screen) {
        List<String> shown = new ArrayList<>();
        // A text counts only if it is shown, is not empty and has a visible rect on screen, so
        // texts on hidden pages are left out.
        for (TextView v : SignInTest.views(screen.getWindow().getDecorView(), TextView.class))
            if (v.isShown() && v.getText().length() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect()))
                shown.add(v.getText().toString());
        return shown;
    }

    /** Under the WARREN tenant the order's related entities card lists the products with an inspection form (the server relates none, so no single form opens). */
    @Test
    public void relatedEntitiesListTheProductsWithAnInspectionForm() throws Exception {
        signIn("svc1");
        // The CXBranding singleton's config is kept, so it can be put back afterwards.
        com.selvimex.androidutils.brandingmanager.CXBranding branding = com.selvimex.androidutils.brandingmanager.CXBranding.getInstance();
        com.selvimex.domain.cxcloudconfig.CXCloudConfigSource config = branding.getCxCloudConfigSource();
        // A config with only the tenant code set is parsed with Gson and installed for this test.
        branding.setCxCloudConfigSource(new Gson().fromJson("{\"tenantCode\":\"WARREN\"}", com.selvimex.domain.cxcloudconfig.CXCloudConfigSource.class));
        // The finally block puts the saved config back, even when an assertion fails, so later
        // tests keep the original tenant.
        try {
            // The first product has a comment and an inspection form relation; the second has
            // none.
            ServiceOrder_template_so screen = openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-45001\",\"entityStatus\":\"Open\",\"serviceRequests\":[{\"product\":["
                    + "{\"model\":\"M-1\",\"serialNumber\":\"SN-1\",\"entityRelationList\":[{\"type\":\"Comment\",\"entityCode\":\"C-1\"},"
                    + "{\"type\":\"InspectionForm\",\"entityCode\":\"IF-9\"}]},"
                    + "{\"model\":\"M-2\",\"serialNumber\":\"SN-2\"}]}]}");
            // The related entities card starts the list screen.
            touch(screen.findViewById(R.id.relatedEntitiesCard));
            // nextStarted returns the list screen's start.
            Intent opened = nextStarted(screen);
            assertEquals(RelatedEntityListActivity.class.getName(), opened.getComponent().getClassName());
            RelatedEntityListActivity related = Robolectric.buildActivity(RelatedEntityListActivity.class, opened).setup().get();
            ListView cards = related.findViewById(R.id.rel_entt_list);
            // One card only: just the first product has an inspection form.
            assertEquals(1, cards.getAdapter().getCount());
            SignInTest.look(cards, "so-related");
            // The card carries the inspection code and the product's serial number.
            EntityCardItem card = (EntityCardItem) cards.getAdapter().getItem(0);
            assertEquals("IF-9", card.getInspId());
            assertEquals("SN-1", card.getSerial());
        } finally {
            // Restores the config saved at the start.
            branding.setCxCloudConfigSource(config);
        }
    }

    @Test
    public void clockWithoutAnOrderNumberIsRefusedAndNothingIsRecorded() throws Exception {
        signIn("svc1");
        // The clock screen opened from the overview's Check In/Check Out item.
        SOClokActivity screen = Robolectric.buildActivity(SOClokActivity.class, overviewStarts("Check In/Check Out")).setup().get();
        settle();
        // The order here has a code but no entityId.
        screen.domObjJSonString = "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-4712\",\"type\":\"Clock In\"}";
        // Waits until the clock in button is laid out.
        for (int i = 0; i < 200 && button(screen.getWindow().getDecorView(), "clockIn") == null; i++)
            settle(); // the form's page laid out
        // Clock in is tried without an order id.
        touch(button(screen.getWindow().getDecorView(), "clockIn"));
        settle();
        // The error map keeps the refusal under entityId.
        assertEquals("Valid SO # is required", screen.getErrorMsgMap().get("entityId").getShortDesc());
        // The server holds no activity for the order's code.
        assertEquals(0, search("ResourceActivity", "entityCode", "SO-4712").size());
    }

    @Test
    public void inboxListsTheDealersServiceOrders() throws Exception {
        signIn("svc1");
        // Both orders are saved before the inbox opens.
        for (String code : new String[]{"SO-2301", "SO-2302"})
            savedOrder(code);
        // Waits until the inbox lists the second order.
        MZInboxFragment inbox = inboxListing("SO-2302", ServiceOrderJobsTest::orderInbox);
        assertTrue(inbox instanceof ServiceOrderInboxFragment);
        SignInTest.look(inbox.getView(), "so-inbox");
        // Both saved orders are listed.
        assertTrue(listedCodes(inbox).containsAll(Arrays.asList("SO-2301", "SO-2302")));
    }

    @Test
    public void timeReportInboxListsTheTimeReported() throws Exception {
        signIn("svc1");
        // A labor time for the order, which the time report inbox should list.
        posted("/resourceActivity", "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-45101\",\"type\":\"Labor\"}");
        // nothing opens it: the bundle of ServiceOverviewFragment.launchTimeReportScreen (called by none), its URL at the stand-in
        MZInboxFragment inbox = inboxListing("SO-45101", home -> {
            // Marks the Service block as chosen before the inbox is built.
            chosen("SB_SERVICE", "Service"); // the block whose overview would open it
            // The options the time report inbox reads: its entity, its sb_name and its URL.
            android.os.Bundle options = new android.os.Bundle();
            options.putString("entityName", "ResourceActivity");
            options.putString("sb_name", "SOTimeReport");
            // The URL targets the stub server's port and asks for the time report inbox.
            options.putString("URL", "http://127.0.0.1:" + server.getPort()
                    + "/meta-form-inbox/inbox/_search?q=installationCode:CSMD-LOCAL%20AND%20tenantId:1%20AND%20sbName:SOTimeReport");
            // Puts the fragment in android.R.id.content of the home, where inboxListing looks for
            // it.
            NavigationHandler.getInstance().navigateToFragment(android.R.id.content, home.getSupportFragmentManager(),
                    home.getSupportFragmentManager().beginTransaction(), new SOTimeReportInboxFragment(), options);
        });
        assertTrue(inbox instanceof SOTimeReportInboxFragment);
        assertTrue(listedCodes(inbox).contains("SO-45101"));
        // Every listed code matches a row of the list view's adapter.
        assertEquals(listedCodes(inbox).size(), inbox.mzInboxListView.getInboxListView().getAdapter().getCount());
    }

    /** Opens the service order inbox on the home, as the home's Service Order block (the chosen one) does. */
    public static void orderInbox(AppCompatActivity home) {
        // Marks Service Order as the chosen block, then sets up its inbox in the home's content.
        chosen("SB_SERVICE_ORDER", "Service Order");
        ServiceOrderSpecs.getInstance().initServiceOrderSpecs(home, android.R.id.content, null, null);
    }

    /** The block chosen, as the home's navigation keeps it. */
    public static void chosen(String itemSrc, String itemName) {
        // The block is stored as selected in the CDBOfflineDataHolder singleton.
        NavMenu block = new NavMenu();
        block.setItemSrc(itemSrc);
        block.setItemName(itemName);
        CDBOfflineDataHolder.getInstance().setSelectedSBObj(block);
    }

    /** The inbox that open shows on a new home for the signed-in user, once shown (and listing the record with the code, if one is given). */
    public static MZInboxFragment inboxListing(String code, java.util.function.Consumer<AppCompatActivity> open) throws Exception {
        // A bare AppCompatActivity is the home the inbox is put on.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as signing out drops the roles cached for an earlier user (DoLogOut) and the login screen keeps this user's
        AccessControlManager.rolePreferences = null;
        // Caches the accessible privileges as the role set before the inbox checks roles.
        AccessControlManager.getInstance().saveRolePreference(home, "ROLESET",
                new HashSet<>(CommonUtilities.getInstance().accessablePrivilegesList));
        // The caller's action opens the inbox on this home.
        open.accept(home);
        MZInboxFragment inbox = null;
        // Loops until an inbox with its list view exists and, when a code is given, it lists that
        // code. Since && binds tighter than ||, the code check applies only when code is not null.
        for (int i = 0; i < 200 && (inbox == null || inbox.mzInboxListView == null || code != null && !listedCodes(inbox).contains(code)); i++) {
            runStartedServicesTogether();
            settle();
            // Reads the fragment in android.R.id.content each round, since the inbox may be
            // replaced while it loads.
            inbox = (MZInboxFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // Scrolls to the end, so later pages load and a newer record shows up.
            scrollToEnd(inbox);
        }
        // Cleared again, so the next caller starts without these roles.
        AccessControlManager.rolePreferences = null;
        return inbox;
    }

    /** The screen of the type that tapping starts on the inbox that open shows (inboxListing), its intent. */
    public static Intent inboxStarts(Class<?> type, String code, java.util.function.Consumer<MZInboxFragment> tapping,
                                     java.util.function.Consumer<AppCompatActivity> open) throws Exception {
        // Waits for the inbox, and for the code when one is given.
        MZInboxFragment inbox = inboxListing(code, open);
        // The caller's tap, such as a row, the fab or the search icon.
        tapping.accept(inbox);
        // The screen that tap started, recorded on the inbox's activity.
        Intent opened = nextStarted(inbox.getActivity());
        // Fails when the started screen is of another type.
        assertEquals(type.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** A tap on the inbox's row of the record with the code, once it lists it. */
    public static java.util.function.Consumer<MZInboxFragment> rowOf(String code) {
        // A tap action for inboxStarts, built for a code.
        return inbox -> {
            // Asserted first, so a missing code fails with a message instead of tapping at index
            // -1.
            assertTrue("the inbox lists " + code, listedCodes(inbox).contains(code));
            // The row at the code's position among the listed codes.
            tapRow(inbox.mzInboxListView.getInboxListView(), listedCodes(inbox).indexOf(code));
        };
    }

    /** The order search that the inbox's search icon opens, once the inbox lists the order saved with the code. */
    private static ServiceOrderGlobalSearchActivity searchFromTheInbox(String code) throws Exception {
        // The order must exist before the inbox waits for it.
        savedOrder(code);
        // The search icon starts the order search, which is then built and set up.
        return Robolectric.buildActivity(ServiceOrderGlobalSearchActivity.class, inboxStarts(ServiceOrderGlobalSearchActivity.class, code,
                inbox -> touch(inbox.globalSearchIcon), ServiceOrderJobsTest::orderInbox)).setup().get();
    }

    /** The order screen that the inbox's row of the order saved as given opens. */
    private static ServiceOrder_template_so openedFromTheInbox(String order) throws Exception {
        // Parsed to read the code and status used below.
        JsonObject saved = JsonParser.parseString(order).getAsJsonObject();
        // Saved on the server, so the inbox lists it.
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null, order);
        // Waits for the order's row in the inbox and taps it.
        Intent opened = inboxStarts(ServiceOrder_template_so.class, saved.get("entityCode").getAsString(),
                rowOf(saved.get("entityCode").getAsString()), ServiceOrderJobsTest::orderInbox);
        // The order screen is opened with the saved status.
        assertEquals(saved.get("entityStatus").getAsString(), opened.getStringExtra("STATUS_CODE"));
        // The recorded start is built into the order screen.
        ServiceOrder_template_so screen = Robolectric.buildActivity(ServiceOrder_template_so.class, opened).setup().get();
        settle();
        return screen;
    }

    @Test
    public void newButtonOfTheInboxOpensADraftOrderProvidedByTheUsersDealer() throws Exception {
        signIn("svc1");
        // The tap clears the domain and then touches the fab.
        Intent opened = inboxStarts(ServiceOrder_template_so.class, null, inbox -> {
            // Cleared before the tap, so the domain read below can only come from the new order.
            MZDataController.getInstance().setServiceOrderDomain(null);
            touch(inbox.fab);
        }, ServiceOrderJobsTest::orderInbox);
        // The new order screen is flagged as new.
        assertTrue(opened.getBooleanExtra("IS_NEW", false));
        JsonObject order = JsonParser.parseString(MZDataController.getInstance().getServiceOrderDomain()).getAsJsonObject();
        assertEquals("ServiceOrder", order.get("entityType").getAsString());
        assertEquals("Draft", order.get("entityStatus").getAsString());
        // The provider comes from the user's dealer: its code, name and address city.
        assertEquals("D-301", order.getAsJsonObject("provider").get("code").getAsString());
        assertEquals("North Dealer", order.getAsJsonObject("provider").get("name").getAsString());
        assertEquals("Salina", order.getAsJsonObject("provider").getAsJsonObject("address").get("city").getAsString());
        // the draft opened, saved as a user does: the server holds it as a draft order
        ServiceOrder_template_so screen = Robolectric.buildActivity(ServiceOrder_template_so.class, opened).setup().get();
        // Settles so the new order screen loads.
        settle();
        // Cleared again, so the wait below sees only the domain set by the save's answer.
        MZDataController.getInstance().setServiceOrderDomain(null);
        press(screen, R.id.mode_save);
        // Waits until the save puts the order back in MZDataController.
        for (int i = 0; i < 200 && MZDataController.getInstance().getServiceOrderDomain() == null; i++)
            settle();
        JsonObject saved = JsonParser.parseString(MZDataController.getInstance().getServiceOrderDomain()).getAsJsonObject();
        // The server stores the saved order as a draft.
        assertEquals("Draft", stored("/serviceorder/retrieve", saved.get("id").getAsString()).get(0).getAsJsonObject().get("entityStatus").getAsString());
    }

    /** What the search's first result for the code (listing it) starts: a screen of the type, with the status. */
    public static Intent resultOpens(AppCompatActivity search, String code, Class<?> type, String status) throws Exception {
        // Searches for the code and waits for results.
        ListView results = searched(search, code);
        // The first result, as JSON, contains the code.
        assertTrue(new Gson().toJson(results.getAdapter().getItem(0)).contains(code));
        SignInTest.look(results, "search-results-" + code);
        // Tapping the first result starts the record's screen.
        tapRow(results, 0);
        // The record's screen, recorded on the search screen.
        Intent opened = nextStarted(search);
        assertEquals(type.getName(), opened.getComponent().getClassName());
        // The screen receives the record's status as STATUS_CODE.
        assertEquals(status, opened.getStringExtra("STATUS_CODE"));
        return opened;
    }

    /** Types the keyword in the search screen's field and searches; the list of its results, once shown. */
    public static ListView searched(AppCompatActivity search, String keyword) throws Exception {
        // The shared global search's result list is the default.
        return searched(search, keyword, R.id.globalSearchListView);
    }

    /** As above, the results listed in the list with the id. */
    public static ListView searched(AppCompatActivity search, String keyword, int list) throws Exception {
        // Settles first, so the action bar's custom view with the field exists.
        settle();
        // The field is in the action bar's custom view.
        EditText field = search.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        SignInTest.type(field, keyword);
        // Sends the search action, as the keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits until the list with the id shows rows.
        return listed(search, list);
    }

    /** The list with the id on the screen, once it lists rows. */
    private static ListView listed(Activity screen, int list) throws Exception {
        ListView results = null;
        // Loops until the list exists with an adapter that is not empty, up to 200 rounds.
        for (int i = 0; i < 200 && (results == null || results.getAdapter() == null || results.getAdapter().isEmpty()); i++) {
            settle();
            results = screen.findViewById(list);
        }
        // May return null or an empty list after the limit.
        return results;
    }

    @Test
    public void orderTappedInTheInboxOpensWithTheServersRecord() throws Exception {
        signIn("svc1");
        // an order of a product whose model has a knowledge item (data/backend/PartsKnowledgeItem.json)
        ServiceOrder_template_so screen = openedFromTheInbox(
                "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-40004\",\"entityStatus\":\"Open\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-40004\",\"model\":\"M-95\"}]}]}");
        // The order's id as the server holds it.
        String id = search("ServiceOrder", "entityCode", "SO-40004").get(0).getAsJsonObject().get("id").getAsString();
        // The screen's domain carries the server's id, so it was loaded from the server.
        assertEquals(id, JsonParser.parseString(screen.domObjJSonString).getAsJsonObject().get("id").getAsString());
        // The parsed serviceOrder carries the code too.
        assertEquals("SO-40004", screen.serviceOrder.getEntityCode());
        SignInTest.look(screen.getWindow().getDecorView(), "so-order");
        // the order opened comes back from the work order knowledge with its model's knowledge item attached
        for (int i = 0; i < 200 && screen.serviceOrder.getAttachments() == null; i++)
            settle();
        // The knowledge item arrives later, attached to the order after it loads.
        assertEquals("Hydraulic hose routing", screen.serviceOrder.getAttachments().get(0).getTitle());
    }

    @Test
    public void paymentCardOfAnOrderListsItsPaymentsAndSavesANewOne() throws Exception {
        signIn("svc1");
        // An open order, so the payment card shows.
        ServiceOrder_template_so template = openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-9401\",\"entityStatus\":\"Open\"}");
        // The id is read to retrieve the order later.
        JsonObject order = JsonParser.parseString(template.domObjJSonString).getAsJsonObject();
        // The payment card starts the payment screen.
        touch(template.findViewById(R.id.paymentCard));
        // The payment screen's start, recorded on the order screen.
        Intent opened = shadowOf(template).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), opened.getComponent().getClassName());
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, opened).setup().get();
        // The payment history list.
        ListView payments = screen.findViewById(R.id.paymentHistoryListview);
        // Runs services each round until the list has an adapter.
        for (int i = 0; i < 200 && payments.getAdapter() == null; i++) {
            runStartedServices();
            settle();
        }
        // One payment for the order comes from the server.
        assertEquals(1, payments.getAdapter().getCount());
        View row = payments.getAdapter().getView(0, null, payments);
        // Its reference is PAY-9403.
        assertEquals("PAY-9403", ((TextView) row.findViewById(R.id.paymentRefValue)).getText().toString());
        // The fab opens the new payment form.
        touch(screen.findViewById(R.id.fab));
        settle();
        // Types the paid amount.
        SignInTest.type(screen.findViewById(R.id.paidAmountValue), "80.00");
        SignInTest.look(screen.findViewById(R.id.paidAmountValue), "so-payment");
        // Submits the payment.
        press(screen, R.id.mode_submit);
        JsonObject back = null;
        // Retrieves the order each round until it carries a payment, up to 200 times.
        for (int i = 0; i < 200 && (back == null || !back.has("payment")); i++) {
            settle();
            back = stored("/serviceorder/retrieve", order.get("id").getAsString()).get(0).getAsJsonObject();
        }
        // The stored payment keeps the amount typed.
        assertEquals("80.00", back.getAsJsonObject("payment").get("paidAmount").getAsString());
    }

    @Test
    public void reportTimeSearchListsTheTimeReportedOnTheOrder() throws Exception {
        signIn("svc1");
        // Two time reports on two orders: travel on one, labor on the other.
        for (String[] report : new String[][]{{"SO-9406", "Travel"}, {"SO-9407", "Labor"}})
            ServiceManager.getInstance().getNetworkResponse("/resourceActivity", "POST", null, "{\"entityType\":\"ServiceOrder\",\"entityCode\":\""
                    + report[0] + "\",\"type\":\"" + report[1] + "\"}");
        // as signing out clears the cached roles (DoLogOut): this dealer's own, not an earlier technician's, choose the searched entity
        AccessControlManager.rolePreferences = null;
        // Searches the report time search for the first order's code.
        ListView results = searched(overviewSearch("Report Time Search"), "SO-9406", R.id.listViewResults);
        // One result, for the order searched.
        assertEquals(1, results.getAdapter().getCount());
        boolean travel = false;
        // The row passes if any of its attributes holds Travel.
        for (Attributes a : ((HomeList) results.getAdapter().getItem(0)).getAttributes())
            travel |= "Travel".equals(a.getValue());
        assertTrue("the order's travel time is listed", travel);
    }

    @Test
    public void reportTimeChosenInTheSearchOpensWithItsRecord() throws Exception {
        signIn("svc1");
        // One labor time on the order.
        ServiceManager.getInstance().getNetworkResponse("/resourceActivity", "POST", null, "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-44102\",\"type\":\"Labor\"}");
        // The report time search opened from the overview.
        GlobalSearchResultDisplayActivity search = overviewSearch("Report Time Search");
        // Searches by the order's code and taps the first result.
        tapRow(searched(search, "SO-44102", R.id.listViewResults), 0);
        Intent opened = nextStarted(search);
        // The report time screen is opened by action.
        assertEquals("com.selvimex.activity_so_report_time", opened.getAction());
        SOReportTimeActivity screen = Robolectric.buildActivity(SOReportTimeActivity.class, opened).setup().get();
        settle();
        // The report time screen shows the record that was tapped.
        assertEquals("SO-44102", JsonParser.parseString(screen.domObjJSonString).getAsJsonObject().get("entityCode").getAsString());
    }

    @Test
    public void technicianReportTimeSearchListsHisOwnTimeAlone() throws Exception {
        signIn("tech2");
        // Starts out holding the user ids posted with each record; each element is then
        // overwritten with the id the server gives that record.
        String[] ids = {"32800", "502"}; // tech2's time on the order, then tech1's: their records' ids
        // Both times are travel on the same order but under different user ids.
        for (int t = 0; t < 2; t++)
            ids[t] = posted("/resourceActivity", "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-37701\",\"userId\":\"" + ids[t]
                    + "\",\"type\":\"Travel\"}").get("id").getAsString();
        // The report time search for the order's code.
        ListView results = searched(overviewSearch("Report Time Search"), "SO-37701", R.id.listViewResults);
        // One row for the signed-in technician.
        assertEquals(1, results.getAdapter().getCount());
        // That row's first attribute is the first record's id.
        assertEquals(ids[0], ((HomeList) results.getAdapter().getItem(0)).getAttributes()[0].getValue());
    }

    @Test
    public void searchOfTheOverviewListsTheDealersOrder() throws Exception {
        signIn("svc1");
        // Saves an order for the dealer.
        savedOrder("SO-37702");
        // The overview's plain Search item.
        ListView results = searched(overviewSearch("Search"), "SO-37702", R.id.listViewResults);
        assertEquals(1, results.getAdapter().getCount());
        assertTrue(new Gson().toJson(results.getAdapter().getItem(0)).contains("SO-37702"));
    }

    @Test
    public void indirectTimeChosenInTheDealersSearchOpensWithItsForm() throws Exception {
        Activity home = signIn("svc1"); // a dealer who files claims (Claim_User_Save, by which the indirect time finds the dealer's form)
        // An approved time off for a technician's resource.
        String id = posted("/technicianTimeOff/save", "{\"status\":\"Approved\",\"resource\":{\"code\":\"RES-TECH1\"}}").get("id").getAsString();
        // as this install has not yet kept an indirect time form
        new com.selvimex.offlinedataapi.OfflineDataHelper().saveOrUpdateEntityToDB(home,
                com.selvimex.androidutils.Utils.getInstance().getMetaStorageName(home, "IndirectTime") + "_META_JSON", null);
        // The indirect time search opened from the overview.
        GlobalSearchResultDisplayActivity search = overviewSearch("Indirect Time Search");
        // Waits until the results list shows rows.
        ListView results = listed(search, R.id.listViewResults);
        int row = 0;
        // Steps to the row whose master_Id attribute equals the new record's id. There is no
        // bound, so a missing id throws past the end.
        while (!id.equals(attribute((HomeList) results.getAdapter().getItem(row), "master_Id")))
            row++;
        // Tapping the row opens the indirect time screen.
        tapRow(results, row);
        Intent opened = nextStarted(search);
        assertEquals("com.selvimex.activity_so_indirect_time", opened.getAction());
        // The META_JSON extra carries a form with section groups. String.valueOf keeps a missing
        // extra from throwing.
        assertTrue("the dealer's indirect time form", String.valueOf(opened.getStringExtra("META_JSON")).contains("sectionGroups"));
        // The screen receives the record's approved status.
        assertEquals("Approved", opened.getStringExtra("STATUS_CODE"));
    }

    private static String attribute(HomeList row, String name) {
        // The first attribute with the name gives its value; with none, null is returned.
        for (Attributes a : row.getAttributes())
            if (name.equals(a.getName()))
                return a.getValue();
        return null;
    }

    @Test
    public void pmsTicketsFromTheOverviewListTheTickets() throws Exception {
        signIn("svc1");
        // The overview's PMSTickets item opens its inbox on the home.
        ChannelConnectActivity home = overviewTapped("PMSTickets");
        MZInboxFragment inbox = null;
        // Waits until the inbox has a list view with an adapter.
        for (int i = 0; i < 200 && (inbox == null || inbox.mzInboxListView == null || inbox.mzInboxListView.getMZlistAdaper() == null); i++) {
            runStartedServices();
            settle();
            // The inbox sits in the home's content frame.
            inbox = (MZInboxFragment) home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
        }
        // It is the PMS tickets inbox.
        assertTrue(inbox instanceof PMSTicketsInboxFragment);
        SignInTest.look(inbox.getView(), "so-pms-tickets");
        // Two tickets, in this order.
        assertEquals(2, inbox.mzInboxListView.getInboxListView().getAdapter().getCount());
        assertEquals(Arrays.asList("SO-21001", "SO-21002"), listedCodes(inbox));
    }

    @Test
    public void technicianInboxFromTheOverviewListsTheOrders() throws Exception {
        signIn("tech2");
        // An order that the technician's inbox should list.
        savedOrder("SO-37703");
        // shownListing waits for the code in the inbox that the overview's Inbox item opens.
        shownListing(overviewTapped("Inbox"), "SO-37703");
    }

    @Test
    public void inspectionCreatedFromTheOrderIsStoredAndTheOrderReopensLinkedToIt() throws Exception {
        signIn("svc1");
        ServiceOrder_template_so screen = openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-19001\",\"entityStatus\":\"Open\"}");
        JsonObject order = JsonParser.parseString(screen.domObjJSonString).getAsJsonObject();
        // The create inspection menu item.
        press(screen, R.id.menu_create_insp);
        // Waits until an inspection form made from the order is stored.
        String inspection = made("InspectionForm", order);
        // The note names the inspection.
        android.app.AlertDialog shown = noteWith(inspection);
        touch(shown.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        settle();
        // Confirming reopens the order screen.
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceOrder_template_so.class.getName(), reopened.getComponent().getClassName());
        JsonObject linked = JsonParser.parseString(MZDataController.getInstance().getServiceOrderDomain()).getAsJsonObject();
        // The reopened order's first relation is the inspection.
        assertEquals(inspection, linked.getAsJsonArray("entityRelationList").get(0).getAsJsonObject().get("entityCode").getAsString());
    }

    @Test
    public void partsOrderAndPartsReturnAreMadeFromTheOrder() throws Exception {
        signIn("svc1");
        // The order carries its servicing dealer, which the two new entities need.
        ServiceOrder_template_so screen = openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-19002\",\"entityStatus\":\"Open\","
                + "\"provider\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\"}}"); // the servicing dealer, as an order carries it
        JsonObject order = JsonParser.parseString(screen.domObjJSonString).getAsJsonObject();
        String id = order.get("id").getAsString();
        // Pairs each entity name with its menu id, kept as a string and parsed back below.
        String[][] actions = {{"OrderNew", String.valueOf(R.id.menu_create_po)}, {"ReturnOrderNew", String.valueOf(R.id.menu_create_return)}};
        for (String[] action : actions) {
            // Presses the item for the entity.
            press(screen, Integer.parseInt(action[1]));
            // Each new entity points back to the order; the message names the entity that failed.
            assertEquals(action[0], "SO-19002", found(action[0], "sourceEntityId", id).get(0).getAsJsonObject().get("sourceEntityCode").getAsString());
        }
    }
    @Test
    public void aTechniciansOrderInWorkOffersClockIn() throws Exception {
        signIn("tech2");
        // An in-work order with one schedule for user id 32800.
        String order = "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-32601\",\"entityStatus\":\"In Work\","
                + "\"provider\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\"},"
                + "\"schedules\":[{\"userId\":32800,\"resourceDisplayName\":\"Tara Tech\",\"scheduleEvents\":[{}]}]}";
        ServiceOrder_template_so screen = openedFromTheInbox(order);
        // The accepted options layout is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acceptedOptionsLayout).getVisibility());
        // Clock in is offered.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clock_in_so_btn).getVisibility());
    }

    @Test
    public void attendanceReportOpensTheFormMadeForTheTechniciansSchedule() throws Exception {
        signIn("tech2");
        // An allocated order with a schedule carrying an email address.
        String order = "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-32600\",\"entityStatus\":\"Allocated\","
                + "\"provider\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\"},"
                + "\"schedules\":[{\"userId\":32800,\"resourceDisplayName\":\"Tara Tech\",\"email\":\"tech2@example.com\",\"scheduleEvents\":[{}]}]}";
        ServiceOrder_template_so screen = openedFromTheInbox(order);
        // The saved order as the screen holds it.
        JsonObject saved = JsonParser.parseString(screen.domObjJSonString).getAsJsonObject();
        // The attendance report menu item.
        press(screen, R.id.menu_attendance_report);
        Intent opened = nextStarted(screen);
        // A VOCFormActivity opens.
        assertEquals("com.selvimex.androidutils.genericform.VOCFormActivity", opened.getComponent().getClassName());
        // It is tied to the order's id.
        assertEquals(saved.get("id").getAsString(), opened.getStringExtra("master_id"));
        JsonObject form = JsonParser.parseString(opened.getStringExtra("FORM_INSTANCE_STR")).getAsJsonObject();
        // The form's definition has the ATTREP code.
        assertEquals("ATTREP", form.getAsJsonObject("formDefinition").get("formCode").getAsString());
        // The stored form carries the schedule's email address.
        assertEquals("tech2@example.com", search("VocForm", "entityId", saved.get("id").getAsString()).get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void theTimeReportedOfAScheduledTechnicianListsHisTimeOnThatOrderOnly() throws Exception {
        Activity home = signIn("svc1");
        // Three travel times of 3600 s: two on SO-36501 by users 36501 and 36502, one on SO-36502
        // by user 36501.
        for (String[] time : new String[][]{{"SO-36501", "36501"}, {"SO-36501", "36502"}, {"SO-36502", "36501"}})
            ServiceManager.getInstance().getNetworkResponse("/resourceActivity", "POST", null,
                    "{\"entityCode\":\"" + time[0] + "\",\"userId\":\"" + time[1] + "\",\"typeName\":\"Travel\",\"totalTime\":\"3600\"}");
        // The app's asset template for a new order, with its code and status set.
        JsonObject order = JsonParser.parseString(CommonUtilities.getInstance().getJsonFromLoaddedAssets(home, "service_order_new.json")).getAsJsonObject();
        order.addProperty("entityCode", "SO-36501");
        order.addProperty("entityStatus", "Open");
        // One schedule, for user 36501.
        order.add("schedules", JsonParser.parseString("[{\"code\":\"SCH-36501\",\"resourceDisplayName\":\"Tom Tech\",\"status\":\"Scheduled\","
                + "\"userId\":36501,\"resourceCode\":\"R-36501\",\"scheduleEvents\":[{\"scheduledStartDate\":\"2026-12-14 08:00\",\"scheduledEndDate\":\"2026-12-14 12:00\"}]}]"));
        // The order's first section, opened for edit.
        ServiceOrderEditActivity edit = editOpenedFromTheOrderScreen(order.toString());
        View tom = null;
        // Waits until a shown, non-editable text shows the schedule's display name.
        for (int i = 0; i < 200 && tom == null; i++) { // the schedule's row, once its page is laid out
            settle();
            tom = first(edit.getWindow().getDecorView(), v -> v instanceof TextView && !(v instanceof EditText) && v.isShown()
                    && "Tom Tech".equals(((TextView) v).getText().toString()));
        }
        // The row that holds the name, where its time report icon sits.
        View row = (View) tom.getParent();
        View timeIcon = row.findViewById(R.id.time_report_icon_txt);
        // The icon starts the time report screen for a result.
        touch(timeIcon);
        SignInTest.look(timeIcon, "so-schedule-row");
        // The time screen's intent.
        Intent opened = shadowOf(edit).getNextStartedActivityForResult().intent;
        com.selvimex.service.serviceorder.activity.ServiceOrderTimeGSActivity times = Robolectric.buildActivity(
                com.selvimex.service.serviceorder.activity.ServiceOrderTimeGSActivity.class, opened).setup().get();
        ListView rows = times.findViewById(R.id.timeDetailsList);
        // Waits until the times list has an adapter.
        for (int i = 0; i < 200 && rows.getAdapter() == null; i++)
            settle();
        SignInTest.look(rows, "so-time-reported");
        // The header names the schedule's technician.
        assertEquals("Tom Tech", ((TextView) times.findViewById(R.id.techNameText)).getText().toString());
        // One row: only user 36501's time on SO-36501 matches; the other two differ in user or
        // order.
        assertEquals(1, rows.getAdapter().getCount());
        // The first laid-out row.
        View shown = rows.getChildAt(0); // the row shows the time's type and its 3600 s
        assertEquals("Travel", ((TextView) shown.findViewById(R.id.typeString)).getText().toString());
        // 3600 s is shown as 1h 0 min.
        assertEquals("1h 0 min", ((TextView) shown.findViewById(R.id.totTimeString)).getText().toString());
    }

    /** The edit screen that the order screen opens (its details row) for an order saved as given, the order opened from the inbox's row. */
    private static ServiceOrderEditActivity editOpenedFromTheOrderScreen(String order) throws Exception {
        // Saves the order, opens it from the inbox, and opens its first section.
        return firstSectionOf(openedFromTheInbox(order));
    }

    @Test
    public void completeOnTheTechniciansEditScreenNeedsTheRatingAndSignatureAndThenCompletesTheOrder() throws Exception {
        signIn("tech2");
        // Format template: the code's digits, the extn01Long value, and an optional attachments
        // part. For example, 37101, 4 and an empty string give SO-37101 with extn01Long 4 and no
        // attachments.
        String order = "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-%s\",\"entityStatus\":\"InWork\",\"extension\":{\"extn01Long\":%s}%s}";
        // A signature attachment added to the order.
        String signature = ",\"attachments\":[{\"name\":\"signature.png\",\"type\":\"Signature\"}]";
        android.app.AlertDialog refused = null;
        // Two refused cases: extn01Long 4 without a signature gives the signature message, and 0
        // with a signature gives the rating message.
        for (String[] unfit : new String[][]{{"37101", "4", "", "Signature cannot be empty"}, {"37104", "0", signature, "Customer Rating is required"}}) {
            // A fresh order and section for each case.
            ServiceOrderEditActivity edit = editOpenedFromTheOrderScreen(String.format(order, unfit[0], unfit[1], unfit[2]));
            // The complete button, once shown.
            touch(shownButton(edit, "complete"));
            settle();
            // The latest alert carries the refusal message.
            refused = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(unfit[3], shadowOf(refused).getMessage().toString());
            // The order is still InWork on the server.
            assertEquals("InWork", search("ServiceOrder", "entityCode", "SO-" + unfit[0]).get(0).getAsJsonObject().get("entityStatus").getAsString());
        }

        // extn01Long 4 with a signature, so completing passes.
        ServiceOrderEditActivity signed = editOpenedFromTheOrderScreen(String.format(order, "37102", "4", signature));
        touch(shownButton(signed, "complete"));
        String status = "InWork";
        // Searches each round until the status is no longer InWork, up to 200 times.
        for (int i = 0; i < 200 && status.equals("InWork"); i++) {
            settle();
            status = search("ServiceOrder", "entityCode", "SO-37102").get(0).getAsJsonObject().get("entityStatus").getAsString();
        }
        // The order is now completed.
        assertEquals("Completed", status);
        // the saved order's note, then the screen reopens on the completed order
        android.app.AlertDialog saved = null;
        // Waits for an alert other than the last refusal, which is the saved note.
        for (int i = 0; i < 200 && (saved == null || saved == refused); i++) {
            settle();
            saved = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        }
        // Confirming the note reopens the screen.
        touch(saved.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        settle();
        // The reopened screen receives the Completed status.
        assertEquals("Completed", shadowOf(signed).getNextStartedActivity().getStringExtra("STATUS_CODE"));
    }

    @Test
    public void checkInChosenFromAScheduledTechniciansActionsIsRecordedAsClockInAndTheOrderReopens() throws Exception {
        signIn("tech2");
        // An allocated order with one scheduled slot for user id 32800.
        ServiceOrderEditActivity edit = editOpenedFromTheOrderScreen("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-37103\",\"entityStatus\":\"Allocated\","
                + "\"provider\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\"},\"schedules\":[{\"code\":\"SCH-37103\",\"resourceDisplayName\":\"Tara Tech\","
                + "\"status\":\"Scheduled\",\"userId\":32800,\"resourceCode\":\"R-37103\",\"scheduleEvents\":[{\"scheduledStartDate\":\"2026-12-14 08:00\",\"scheduledEndDate\":\"2026-12-14 12:00\"}]}]}");
        // The first visible view tagged techActions opens the schedule's actions.
        SignInTest.touch(first(edit.getWindow().getDecorView(), v -> "techActions".equals(v.getTag()) && v.getVisibility() == View.VISIBLE));
        // The actions list of the latest dialog.
        ListView actions = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.actionsListView);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < actions.getAdapter().getCount(); i++)
            offered.add((String) actions.getAdapter().getItem(i));
        // Four actions, in this order; Check In is at index 3.
        assertEquals(Arrays.asList("Accept", "Reject", "Travel", "Check In"), offered);
        tapRow(actions, 3);
        // Tapping Check In reopens the edit screen.
        Intent reopened = nextStarted(edit);
        assertEquals(ServiceOrderEditActivity.class.getName(), reopened.getComponent().getClassName());
        // The recorded activity is found by the schedule's code.
        JsonObject recorded = search("ResourceActivity", "scheduleCode", "SCH-37103").get(0).getAsJsonObject();
        assertEquals("Clock In", recorded.get("type").getAsString());
        assertEquals("SO-37103", recorded.get("entityCode").getAsString());
    }

    /** The menu of a saved open order shows svc1 only items its screen serves for this tenant; its Print pdf opens the order's pdf. */
    @Test
    public void printPdfOfASavedOrderOpensThePdfTheServerMadeOfIt() throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots();
        signIn("svc1");
        ServiceOrder_template_so screen = openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-37801\",\"entityStatus\":\"Open\"}");
        // Pressing the item brings up the menu whose visible titles are read next.
        press(screen, R.id.mode_print_pdf);
        // Only these items are visible for this order.
        assertEquals(Arrays.asList("Save", "Signature", "Print pdf", "Print invoice", "On video", "Create insp"), shownTitles(screen, R.id.mode_print_pdf));
        // The text of the pdf that the print opened.
        String pdf = openedPdf(screen);
        // %PDF is the pdf header, and the code appears in the content.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("SO-37801"));
    }

    /** The titles of the items that the screen's menu with item in it shows. */
    private static List<String> shownTitles(Activity screen, int item) {
        // The menu shown with the item in it.
        android.view.Menu menu = SignInTest.shownMenu(screen, item);
        List<String> shown = new ArrayList<>();
        // Only visible items are kept, in menu order.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                shown.add(menu.getItem(i).getTitle().toString());
        return shown;
    }

    /** Offline, an order saved on the device shows Save and Offline completed; marking it readies its record for sync, Offline incomplete takes it back. */
    @Test
    public void orderSavedOfflineIsMarkedCompletedForSyncAndBackIncomplete() throws Exception {
        AppCompatActivity home = signIn("svc1");
        // The couch store flag is on for the whole test.
        StandIn.withFeature("USE_COUCHDB", () -> {
            // A local store named for this test.
            com.selvimex.couchbase.CouchbaseHandler store = StandIn.database(home, "offline_so_37901");
            // Creates the view for the service order block.
            store.createCouchDBSBView("SB_SERVICE_ORDER");
            // The actions run offline.
            return StandIn.offline(home, () -> {
                // the device's copy of the order: the stand-in keeps none (the inbox test reads its first page)
                MZDataController.getInstance().setServiceOrderDomain("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-37901\",\"entityStatus\":\"Open\"}");
                // The order screen is built directly from extras: the meta, the template, not new,
                // and Open.
                ServiceOrder_template_so screen = Robolectric.buildActivity(ServiceOrder_template_so.class, new Intent(home, ServiceOrder_template_so.class)
                        .putExtra("META_JSON", meta("ServiceOrder", "dealer"))
                        .putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(home, "service_order_domain.json"))
                        .putExtra("IS_NEW", false)
                        .putExtra("STATUS_CODE", "Open")).setup().get();
                settle();
                // Saved while offline.
                press(screen, R.id.mode_save);
                settle();
                // Offline, the menu shows only Save and Offline completed.
                assertEquals(Arrays.asList("Save", "Offline completed"), shownTitles(screen, R.id.menu_offline_completed));
                press(screen, R.id.menu_offline_completed);
                // Marked completed, the stored document's syncReady is true.
                assertEquals(true, store.getDocumentIfExist("SO-37901", "SB_SERVICE_ORDER").getProperty("syncReady"));
                // Offline incomplete takes it back.
                press(screen, R.id.menu_offline_incomplete);
                // syncReady is false again.
                assertEquals(false, store.getDocumentIfExist("SO-37901", "SB_SERVICE_ORDER").getProperty("syncReady"));
                return null;
            });
        });
    }

    @Test
    public void theCustomersSignatureTakenOnTheOrderIsUploadedAndSavedAsItsAttachment() throws Exception {
        signIn("svc1");
        // An open order of a customer, with no attachments.
        ServiceOrder_template_so screen = openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-37802\",\"entityStatus\":\"Open\","
                + "\"requester\":{\"code\":\"C-37802\",\"typeCode\":\"customer\"},\"attachments\":[]}");
        // The order's id, to retrieve it later.
        String id = search("ServiceOrder", "entityCode", "SO-37802").get(0).getAsJsonObject().get("id").getAsString();
        // The signature menu item starts the signature pad for a result.
        press(screen, R.id.mode_signature);
        // The pad's start, taken from the list of starts for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(com.selvimex.androidutils.imageannotations.MZSignatureActivity.class.getName(), opened.intent.getComponent().getClassName());
        com.selvimex.androidutils.imageannotations.MZSignatureActivity pad = Robolectric.buildActivity(
                com.selvimex.androidutils.imageannotations.MZSignatureActivity.class, opened.intent).setup().get();
        // Draws a signature on the pad.
        com.selvimex.androidutils.ToolkitJobsTest.drawSignature(pad);
        touch(pad.findViewById(R.id.btn_signature_save));
        // The pad's result goes back to the order screen.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        JsonArray attachments = new JsonArray();
        // Retrieves the order until it has attachments.
        for (int i = 0; i < 200 && attachments.size() == 0; i++) {
            settle();
            JsonObject back = stored("/serviceorder/retrieve", id).get(0).getAsJsonObject();
            if (back.has("attachments"))
                attachments = back.getAsJsonArray("attachments");
        }
        JsonObject attachment = attachments.get(0).getAsJsonObject();
        assertEquals("CustomerSignature", attachment.get("type").getAsString());
        // Downloads the attachment's image from its url.
        byte[] image = new com.selvimex.bitmapmanager.BitmapManager(screen).downloadBitmap(attachment.get("url").getAsString(),
                attachment.get("name").getAsString()).getInputStream();
        // The bytes decode to a bitmap, so a real image was stored.
        assertTrue(android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length) != null);
    }

    /** The customer's signature taken on an order that has a photo attached: both are saved with the order. */
    @Test
    public void signatureTakenOnAnOrderKeepsItsAttachedPhoto() throws Exception {
        signIn("svc1");
        // The order already has one image attachment.
        ServiceOrder_template_so screen = openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-37803\",\"entityStatus\":\"Open\","
                + "\"requester\":{\"code\":\"C-37803\",\"typeCode\":\"customer\"},\"attachments\":[{\"name\":\"unit.jpg\",\"url\":\"g-37803-unit.jpg\",\"type\":\"Image\"}]}");
        String id = search("ServiceOrder", "entityCode", "SO-37803").get(0).getAsJsonObject().get("id").getAsString();
        // Signs through the menu.
        com.selvimex.androidutils.ToolkitJobsTest.signThroughMenu(screen, R.id.mode_signature);
        JsonArray attachments = new JsonArray();
        // Retrieves until the signature appears among the attachments.
        for (int i = 0; i < 200 && !attachments.toString().contains("CustomerSignature"); i++) {
            settle();
            attachments = stored("/serviceorder/retrieve", id).get(0).getAsJsonObject().getAsJsonArray("attachments");
        }
        assertEquals("CustomerSignature", attachments.get(0).getAsJsonObject().get("type").getAsString());
        // The signature is first and the photo is kept second.
        assertEquals(2, attachments.size());
        // The photo keeps its url.
        assertEquals("g-37803-unit.jpg", attachments.get(1).getAsJsonObject().get("url").getAsString());
    }

    /** An allocated order with the technician's schedules, as the server sends it to tech2, who may save orders. */
    private static String allocatedTo(String code, String schedules) {
        // Builds the JSON of an allocated order of dealer D-301 with the schedules given.
        return "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"" + code + "\",\"entityStatus\":\"Allocated\","
                + "\"provider\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\"},\"schedules\":[" + schedules + "]}";
    }

    private static String schedule(String code, String status) {
        // One schedule with the code and status, for user id 32800; its resource code is R-
        // followed by the schedule code.
        return "{\"code\":\"" + code + "\",\"status\":\"" + status + "\",\"userId\":32800,\"email\":\"tech2@dealer.test\","
                + "\"resourceCode\":\"R-" + code + "\",\"resourceDisplayName\":\"Tara Tech\","
                + "\"scheduleEvents\":[{\"scheduledStartDate\":\"2026-12-14 08:00\",\"scheduledEndDate\":\"2026-12-14 12:00\"}]}";
    }

    /** The technician activity that the order screen posted for the schedule, once the screen reopens on the reloaded order. */
    private static JsonObject postedAndReopened(ServiceOrder_template_so screen, String scheduleCode) throws Exception {
        // The screen reopened after the post.
        Intent reopened = nextStarted(screen);
        assertEquals(ServiceOrder_template_so.class.getName(), reopened.getComponent().getClassName());
        // It reopens with the Allocated status.
        assertEquals("Allocated", reopened.getStringExtra("STATUS_CODE"));
        // The activity recorded for the schedule.
        return search("ResourceActivity", "scheduleCode", scheduleCode).get(0).getAsJsonObject();
    }

    @Test
    public void travelPressedOnAnAcceptedScheduleIsRecordedForTheOrderAndTheOrderReopens() throws Exception {
        signIn("tech2");
        // One accepted schedule.
        ServiceOrder_template_so screen = openedFromTheInbox(allocatedTo("SO-39301", schedule("SCH-39301", "Accepted")));
        // Accepted options are shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acceptedOptionsLayout).getVisibility());
        assertEquals("Accepted", ((TextView) screen.findViewById(R.id.techStatusTxt)).getText().toString());
        SignInTest.look(screen.findViewById(R.id.travel_so_btn), "so-technician-order");
        // The travel button.
        touch(screen.findViewById(R.id.travel_so_btn));
        JsonObject travel = postedAndReopened(screen, "SCH-39301");
        assertEquals("Travel", travel.get("type").getAsString());
        assertEquals("SO-39301", travel.get("entityCode").getAsString());
        // The activity's resource definition code is R- plus the schedule code, as schedule builds
        // it.
        assertEquals("R-SCH-39301", travel.getAsJsonObject("resourceDefinition").get("code").getAsString());
    }

    @Test
    public void acceptConfirmedOnAScheduledOrderIsRecordedAsTheTechniciansAccept() throws Exception {
        signIn("tech2");
        // One scheduled schedule.
        ServiceOrder_template_so screen = openedFromTheInbox(allocatedTo("SO-39302", schedule("SCH-39302", "Scheduled")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acceptRejectOptionsLayout).getVisibility());
        // The accept button opens a confirmation.
        touch(screen.findViewById(R.id.accept_so_btn));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming posts the accept.
        touch(confirm.findViewById(com.selvimex.androidutils.R.id.confirmButton));
        // The activity type is Accept.
        assertEquals("Accept", postedAndReopened(screen, "SCH-39302").get("type").getAsString());
    }

    @Test
    public void scheduleChosenAmongTheTechniciansTwoTakesTheActionPickedForIt() throws Exception {
        signIn("tech2");
        // Two schedules: one accepted, one clocked in.
        ServiceOrder_template_so screen = openedFromTheInbox(allocatedTo("SO-39303",
                schedule("SCH-39303", "Accepted") + "," + schedule("SCH-39304", "Clocked-In")));
        // The schedules button shows when there is more than one schedule.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.schedules_so_btn).getVisibility());
        touch(screen.findViewById(R.id.schedules_so_btn));
        // The bottom sheet lists the schedules.
        ListView schedules = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bottom_listview);
        assertEquals(2, schedules.getAdapter().getCount());
        // The second schedule, the clocked-in one.
        tapRow(schedules, 1);
        // Its actions come as an alert dialog list.
        android.app.AlertDialog actions = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ListView items = actions.getListView();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            offered.add(items.getAdapter().getItem(i).toString());
        // Actions for the clocked-in schedule, in this order; Break is at index 2.
        assertEquals(Arrays.asList("Travel", "Clock-Out", "Break", "Reject"), offered);
        // Break is tapped.
        tapRow(items, 2);
        JsonObject taken = postedAndReopened(screen, "SCH-39304");
        assertEquals("Break", taken.get("type").getAsString());
        // Nothing is recorded for the other schedule.
        assertEquals(0, search("ResourceActivity", "scheduleCode", "SCH-39303").size());
    }

    /** The technician's schedules sheet shows each schedule's end time and date, not its start's. */
    @Test
    public void schedulesSheetShowsEachSchedulesEnd() throws Exception {
        Activity home = signIn("tech2");
        // Downloads the date formats, as the loading screen does.
        com.selvimex.cache.CacheHandler.getInstance().downloadDateFormat(home, null); // the user's date formats, as the loading screen downloads them
        // Waits until the formats are saved.
        for (int i = 0; i < 200 && CommonUtilities.getInstance().getDatePreference(home, "DATE_FORMATS") == null; i++) {
            runStartedServices();
            settle();
        }
        // The first schedule's start and end are given in the locale's form, its end on the next
        // day; the second keeps the default.
        ServiceOrder_template_so screen = openedFromTheInbox(allocatedTo("SO-39306", schedule("SCH-39306", "Accepted") // in the locale's date-time form
                .replace("2026-12-14 08:00", "12/14/2026 08:00 AM").replace("2026-12-14 12:00", "12/15/2026 12:00 PM") + "," + schedule("SCH-39307", "Accepted")));
        touch(screen.findViewById(R.id.schedules_so_btn));
        ListView schedules = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bottom_listview);
        View row = SignInTest.shownRow(schedules, 0);
        SignInTest.look(row, "so-schedules-sheet");
        // Times are shown as hour and minute with AM or PM.
        assertEquals("08:00AM", ((TextView) row.findViewById(R.id.startTimeVal)).getText().toString());
        assertEquals("12:00PM", ((TextView) row.findViewById(R.id.endTimeVal)).getText().toString());
        String startDate = ((TextView) row.findViewById(R.id.startDateVal)).getText().toString();
        String endDate = ((TextView) row.findViewById(R.id.endDateVal)).getText().toString();
        // Start and end dates show different days.
        assertTrue(startDate + " / " + endDate, startDate.contains("14") && endDate.contains("15"));
    }

    /** The dispatch that the open order with the code (provided by D-301) opens from its Technicians page's add, the first of the dealer's technicians picked in its technician look-up. */
    private static ServiceOrderTechActivity dispatchTo(String order) throws Exception {
        // Opens the dispatch and picks in its look-up.
        ServiceOrderTechActivity tech = Robolectric.buildActivity(ServiceOrderTechActivity.class, dispatchOpened(order, null)).setup().get();
        settle();
        SignInTest.touch(tech.findViewById(R.id.dispatch_technician_search).findViewById(R.id.mzlookup_ttf_search_icon));
        // The technician look-up's pick.
        StandIn.pickInLookup(tech, shadowOf(tech).getNextStartedActivity(), 2, 0);
        return tech;
    }

    @Test
    public void aScheduleAddedOnTheDispatchGoesOutWithThePickedStartOnlyOnceItsDatesAreSet() throws Exception {
        Activity home = signIn("svc1");
        // the organization's client properties, as the loading screen downloads them (the pickers read the default time zone)
        CommonUtilities.getInstance().savePreference(home, "app_properties", null);
        // The app properties were cleared just before, so the wait below sees the downloaded ones.
        com.selvimex.cache.CacheHandler.getInstance().downloadAppProperties(home, null);
        // Waits until the properties are saved.
        for (int i = 0; i < 200 && CommonUtilities.getInstance().getAppProperties(home) == null; i++) {
            runStartedServices();
            settle();
        }
        // A dispatch for a new order.
        ServiceOrderTechActivity tech = dispatchTo("SO-39305");
        SignInTest.look(tech.getWindow().getDecorView(), "dispatch");
        // The fab adds a second schedule card.
        SignInTest.touch(tech.findViewById(R.id.fab_dispatch_so));
        ViewGroup cards = tech.findViewById(R.id.tech_repeat_layout);
        // Two cards now.
        assertEquals(2, cards.getChildCount());
        View added = cards.getChildAt(1);
        // Saving while the added card's dates are blank is refused.
        SignInTest.touch(tech.findViewById(R.id.mzbtn));
        settle();
        // The end date error shows.
        assertEquals("End Date is required", ((TextView) added.findViewById(R.id.endTimeView).findViewById(R.id.date_error_msg)).getText().toString());
        // Nothing is stored.
        assertEquals(0, search("EntitySchedule", "entityCode", "SO-39305").size());

        // The start's calendar icon, found through the date outline's parent.
        SignInTest.touch(((View) added.findViewById(R.id.date_outline_view).getParent()).findViewById(R.id.mzdate_view_ttf_calendar_icon)); // the start's calendar, its date still blank
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The picker counts months from 0; day 21 is chosen.
        date.updateDate(2026, 11, 21);
        touch(date.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE));
        settle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A start of 9:30.
        time.updateTime(9, 30);
        touch(time.getButton(android.app.TimePickerDialog.BUTTON_POSITIVE));
        settle();
        // The duration field shows 2 h 00 min.
        assertEquals("2 h 00 min", ((TextView) added.findViewById(R.id.mztext_lable_value_text)).getText().toString());
        SignInTest.touch(tech.findViewById(R.id.mzbtn));
        // found waits for the stored schedule.
        JsonArray events = found("EntitySchedule", "entityCode", "SO-39305").get(0).getAsJsonObject().getAsJsonArray("scheduleEvents");
        // Two events, the original card and the added one.
        assertEquals(2, events.size());
        // The added event starts at 9:30.
        assertTrue(events.toString(), events.get(1).getAsJsonObject().get("scheduledStartDate").getAsString().endsWith(" 9:30:00"));
        // It ends two hours later, at 11:30.
        assertTrue(events.toString(), events.get(1).getAsJsonObject().get("scheduledEndDate").getAsString().endsWith(" 11:30:00"));
    }

    /** A start picked at 22:30 on the dispatch goes out with its end two hours later: 0:30 of the next day. */
    @Test
    public void aStartPickedLateInTheDayEndsOnTheNextDay() throws Exception {
        Activity home = signIn("svc1");
        // Cleared, so the wait below sees the download.
        CommonUtilities.getInstance().savePreference(home, "app_properties", null); // as the loading screen downloads them
        com.selvimex.cache.CacheHandler.getInstance().downloadAppProperties(home, null);
        for (int i = 0; i < 200 && CommonUtilities.getInstance().getAppProperties(home) == null; i++) {
            runStartedServices();
            settle();
        }
        ServiceOrderTechActivity tech = dispatchTo("SO-39315");
        // The first card.
        View card = ((ViewGroup) tech.findViewById(R.id.tech_repeat_layout)).getChildAt(0);
        // Its start's calendar icon.
        SignInTest.touch(((View) card.findViewById(R.id.date_outline_view).getParent()).findViewById(R.id.mzdate_view_ttf_calendar_icon));
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        date.updateDate(2026, 11, 21);
        touch(date.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE));
        settle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A start of 22:30.
        time.updateTime(22, 30);
        touch(time.getButton(android.app.TimePickerDialog.BUTTON_POSITIVE));
        settle();
        // Saves.
        SignInTest.touch(tech.findViewById(R.id.mzbtn));
        JsonObject event = found("EntitySchedule", "entityCode", "SO-39315").get(0).getAsJsonObject().getAsJsonArray("scheduleEvents").get(0).getAsJsonObject();
        String start = event.get("scheduledStartDate").getAsString();
        // The start ends with 22:30:00.
        assertTrue(start, start.endsWith(" 22:30:00"));
        // The end is two hours later on the next day. For example, a start on day 21 at 22:30:00
        // maps to day 22 at 0:30:00; the day is replaced first, and then the time.
        assertEquals(start.replace("21", "22").replace(" 22:30:00", " 0:30:00"), event.get("scheduledEndDate").getAsString());
    }

    @Test
    public void aScheduleDeletedOnTheDispatchDoesNotGoOutAndTheLastOneCannotBeDeleted() throws Exception {
        signIn("svc1");
        // A dispatch with one card.
        ServiceOrderTechActivity tech = dispatchTo("SO-39310");
        ViewGroup cards = tech.findViewById(R.id.tech_repeat_layout);
        // The fab adds a second card.
        SignInTest.touch(tech.findViewById(R.id.fab_dispatch_so));
        // With two cards, the first card's delete is shown.
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.btnDispatch).getVisibility());
        // The second card is deleted.
        SignInTest.touch(cards.getChildAt(1).findViewById(R.id.btnDispatch));
        // One card is left.
        assertEquals(1, cards.getChildCount());
        // The last card's delete is hidden.
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.btnDispatch).getVisibility());
        SignInTest.touch(tech.findViewById(R.id.mzbtn));
        // One event is stored.
        assertEquals(1, found("EntitySchedule", "entityCode", "SO-39310").get(0).getAsJsonObject().getAsJsonArray("scheduleEvents").size());
    }

    /** Report Time of the overview: each date picked by touch (the first by its shown date, the second by its calendar symbol) is shown and stored with the report. */
    @Test
    public void timeReportsDatesArePickedByTouchAndSavedWithIt() throws Exception {
        signIn("svc1");
        SOReportTimeActivity screen = Robolectric.buildActivity(SOReportTimeActivity.class, overviewStarts("Report Time")).setup().get();
        List<ViewGroup> dates = new ArrayList<>();
        // Collects the shown date frames each round until there are two.
        for (int i = 0; i < 200 && dates.size() < 2; i++) {
            settle();
            dates.clear();
            // Frames are matched by id and shown state.
            for (ViewGroup frame : SignInTest.views(screen.getWindow().getDecorView(), ViewGroup.class))
                if (frame.getId() == com.selvimex.androidutils.R.id.dateValueLinearLayout && frame.isShown())
                    dates.add(frame);
        }
        SignInTest.look(screen.getWindow().getDecorView(), "so-report-time");
        String[] shown = new String[2];
        for (int d = 0; d < 2; d++) {
            // For d = 0, child 0, the date text, is touched; for d = 1, child 1, the calendar
            // icon.
            touch(dates.get(d).getChildAt(d)); // the date itself, then the calendar symbol beside it
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Days 14 and 15.
            picker.updateDate(2026, 11, 14 + d);
            touch(picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE));
            settle();
            // The frame's first child shows the chosen date.
            shown[d] = ((TextView) dates.get(d).getChildAt(0)).getText().toString();
            // The shown text contains the day number.
            assertTrue(shown[d], shown[d].contains(String.valueOf(14 + d)));
        }
        // Save, then wait for the screen to finish.
        press(screen, R.id.mode_save);
        for (int i = 0; i < 200 && !screen.isFinishing(); i++)
            settle();
        // The saved record's id.
        String id = JsonParser.parseString(MZDataController.getInstance().getDomObjJSonString()).getAsJsonObject().get("id").getAsString();
        JsonObject back = stored("/resourceActivity", id).get(0).getAsJsonObject();
        // Both dates are stored exactly as shown.
        assertEquals(shown[0], back.get("scheduleStartDate").getAsString());
        assertEquals(shown[1], back.get("scheduleEndDate").getAsString());
    }

    /** A payment made on the Payment screen of an order that had none: the screen goes back to the order's payments, which list it. */
    @Test
    public void paymentMadeOnAnOrderIsListedOnItsPaymentScreen() throws Exception {
        signIn("svc1");
        ServiceOrder_template_so template = openedFromTheInbox("{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-45201\",\"entityStatus\":\"Open\"}");
        touch(template.findViewById(R.id.paymentCard));
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, nextStarted(template)).setup().get();
        // Runs the payment history request together.
        runStartedServicesTogether();
        // The order has no payment yet.
        assertEquals("No results found", answeredMessage().trim()); // the order has no payment yet
        android.app.AlertDialog none = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Dismisses the note.
        touch(none.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        // The fab opens the form.
        touch(screen.findViewById(R.id.fab));
        settle();
        SignInTest.type(screen.findViewById(R.id.paidAmountValue), "123.45");
        SignInTest.look(screen.findViewById(R.id.paidAmountValue), "so-payment-new");
        // Submits the payment.
        press(screen, R.id.mode_submit);
        ListView payments = null;
        // Runs services each round until the list shows a row.
        for (int i = 0; i < 200 && (payments == null || payments.getAdapter() == null || payments.getAdapter().getCount() == 0); i++) {
            runStartedServicesTogether();
            settle();
            payments = screen.findViewById(R.id.paymentHistoryListview);
        }
        android.app.AlertDialog last = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert is either the dismissed note or a progress dialog no longer showing.
        assertTrue("no note over the list", last == none || last instanceof android.app.ProgressDialog && !last.isShowing());
        View row = SignInTest.shownRow(payments, 0);
        SignInTest.look(payments, "so-payments");
        // The row shows the total typed.
        assertEquals("123.45", ((TextView) row.findViewById(R.id.totalValue)).getText().toString());
        assertEquals(1, payments.getAdapter().getCount());
    }
}
