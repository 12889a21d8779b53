/*
 * Robolectric tests that drive the registration screens end to end against a local stub server,
 * signed in through the app's own login task before each test. Each test opens screens as a user
 * does: it taps tabs, rows and buttons, reads the intent the screen recorded as started, and
 * builds the next activity from that intent. The helpers share the setup's `home` activity and the
 * singletons the screens read and write, mainly ProductRegistrationDetails,
 * RegistrationActionHandler and MZDataController, so a draft must be filled before the screen that
 * reads it is built. Saves and searches go through the app's async tasks, and results are checked
 * by searching the server again. Every wait idles the main looper in bounded rounds until a
 * condition holds, and it never fails by itself.
 */
package com.selvimex.registration.activity;

import static com.selvimex.dywidgets.DynamicScreensTest.edit;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.service.StandIn;
import models.UserSessionInfo;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.fragment.RegistrationWorkQueueFragment;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.asynctaskpost.RegistrationSaveAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.stubserver.StubServer;
import com.selvimex.syncengine.OfflineSyncIntentService;
import com.selvimex.syncengine.SyncEngineConstants;
import com.selvimex.syncengine.SyncHandler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Registration screens opened as the app opens them, against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // rows and titles measured by their drawn text, as a user's screen does; each screen looked at
public class RegistrationScreensTest {

    /**
     * Shared by every test of the class: started once before the first test and stopped after the
     * last, so records saved by one test stay on it for the next. The tests keep their records
     * apart by giving each saved registration its own invoice number and searching on that number.
     */
    private static StubServer server;
    /**
     * The home screen the setup opens with its Registration tile tapped. tapTab taps its tabs, it
     * is the context of the save and search tasks, and startedBy reads what it starts. Each test
     * gets a new one.
     */
    private AppCompatActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole class, on StubServer's default port.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once, after the last test of the class.
        server.stop();
    }

    /**
     * Runs before each test. It resets the static registration flags and the role cache, signs in
     * through LoginTask, stores the INBOX-REGN client meta if it is not stored yet, and opens the
     * home on its Registration tile. The order matters: the user info and role set are saved
     * before the home reads them, and the inbox meta is stored before the Inbox tab is used.
     */
    @Before
    public void signInAndOpenRegistration() throws Exception {
        // A device tells a spinner's listener of a selection only when it changes; Robolectric's
        // stand-in tells it of every setSelection unless this is set.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // These mode flags are static, so a value left by an earlier test in the same run would
        // carry over. All three are cleared, so each test starts outside related-view, edit and
        // copy modes.
        RegistrationConstants.IS_RELATED_VIEW_MODE = false;
        RegistrationConstants.IS_IN_EDIT_MODE = false;
        RegistrationConstants.IS_IN_COPY_MODE = false;
        // Clearing this static field means no role preference from an earlier test is left in
        // place when this sign-in's role set is saved below.
        AccessControlManager.rolePreferences = null;
        // A bare activity, set up only to give the network manager and the sign-in a Context and
        // the app's assets.
        AppCompatActivity start = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The network manager reads its service settings from the services.properties asset, and
        // it has to be initialised before the sign-in sends its request.
        NetworkFactory.getNetworkManager().init(start.getAssets().open("services.properties"), start);
        Bundle credentials = new Bundle();
        credentials.putString("loginId", "dealer1");
        credentials.putString("password", "dealer1-pass");
        // A one-element array lets the callback lambda hand the response out. A null entry means
        // no answer yet.
        MizeResponse[] answer = new MizeResponse[1];
        new LoginTask(r -> answer[0] = r).onDoLogin(start, credentials);
        // The sign-in answers from a background task. This waits up to 240 idle rounds for the
        // callback to fill the array.
        idleUntil(() -> answer[0] != null);
        Gson gson = new Gson();
        // The first item is written as JSON and parsed back as UserSessionInfo. This turns
        // whatever generic form the response holds into the typed session object before it is
        // saved.
        CommonUtilities.getInstance().saveUserInfo(start, gson.fromJson(gson.toJson(answer[0].getItems().get(0)), UserSessionInfo.class));
        // The privileges CommonUtilities holds after saveUserInfo are copied into a HashSet and
        // stored under the ROLESET name.
        AccessControlManager.getInstance().saveRolePreference(start, "ROLESET",
                new HashSet<>(CommonUtilities.getInstance().accessablePrivilegesList));
        // the loading screen stores the served inboxes after sign-in: the Inbox tab opens only a served INBOX-REGN
        if (SyncHandler.getInstance().getSBClientMetaData(start, "INBOX-REGN") == null) {
            // This asks for the inbox client meta. The work is done by OfflineSyncIntentService,
            // which Robolectric only records as started, so the next lines find that start and run
            // the service by hand.
            SyncHandler.getInstance().syncClientMeta(start, SyncEngineConstants.TYPE_CLIENTMETA_INBOX, "Web", null);
            Intent sync;
            // Recorded service starts are taken off in order until the sync service's intent is
            // reached. Any other service started during the sign-in is passed over.
            do sync = shadowOf(start.getApplication()).getNextStartedService();
            while (!OfflineSyncIntentService.class.getName().equals(sync.getComponent().getClassName()));
            // Builds the service from the recorded intent and delivers one start command. The wait
            // that follows idles until the stored meta can be read.
            Robolectric.buildService(OfflineSyncIntentService.class, sync).create().startCommand(0, 1);
            idleUntil(() -> SyncHandler.getInstance().getSBClientMetaData(start, "INBOX-REGN") != null);
        }
        // Opens the home as a user would, through its Registration tile. From here on the helpers
        // use this screen.
        home = registrationTileTapped();
        // Drains every start the home recorded while opening. Afterwards, startedBy and
        // getNextStartedActivity in a test see only the starts that the test itself causes.
        while (shadowOf(home).getNextStartedActivity() != null) { } // what the home's start opened
        // The shared MZDataController keeps the home as its calling activity. dyTemplateOn later
        // fills the same controller with a record and its section groups.
        MZDataController.getInstance().setCallingActivity(home);
    }

    /** A tenant other than the served csmd (whose Inbox row opens the edit, not the view, and whose steps,
     *  registration_summery_csmd.json, have no related or purchase location contact step): the config that the home's start read is cleared. */
    private void otherTenantsHost() {
        // The branding singleton keeps this source until it is set again. restoreSpinnerStandIn
        // clears it after every test, so the effect lasts only for the test that calls this
        // method.
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setCxCloudConfigSource(null);
    }

    /**
     * Runs after each test, including one that fails part way, so the next test starts with the
     * spinner property and the branding source cleared.
     */
    @After
    public void restoreSpinnerStandIn() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setCxCloudConfigSource(null); // the organization's config a home's start read
    }

    /** Taps the registration's tab of that name, as a user does. */
    private void tapTab(String name) throws InterruptedException {
        // Delegates to the static form, using the setup's home screen.
        tapTab(home, name);
    }

    /**
     * Finds the tab label by its id and exact text; if several match, the last one wins. It climbs
     * to the label's first clickable ancestor, lets any enclosing horizontal scroll finish,
     * touches it, and idles five fixed rounds while the tab's screen is built. The assertion fails
     * the test when no label with that text is shown.
     */
    private static void tapTab(AppCompatActivity screen, String name) throws InterruptedException {
        View tab = null;
        for (TextView label : SignInTest.views(screen.getWindow().getDecorView(), TextView.class))
            if (label.getId() == R.id.register_tab_textView && name.contentEquals(label.getText()))
                tab = label;
        assertNotNull("the " + name + " tab is shown", tab);
        // The label itself need not take touches, because the tab's click listener can sit on a
        // parent. The loop climbs until it reaches a clickable view.
        while (!tab.isClickable())
            tab = (View) tab.getParent();
        // the tab strip's scroll to the tab selected last runs out first: a strip still scrolling takes a touch as a stop, as a device's does
        for (View strip = tab; strip != null; strip = strip.getParent() instanceof View ? (View) strip.getParent() : null)
            if (strip instanceof android.widget.HorizontalScrollView)
                SignInTest.scrolled(strip);
        touch(tab);
        // A condition that is never true makes idle run all five rounds. That is about 125 ms of
        // real sleep and 500 ms of looper time for the tab's fragment and its loading.
        idle(5, () -> false);
    }

    /**
     * Returns the fragment now in the registration container, whose id comes from
     * RegistrationSpecs, or null while none is attached. Tests compare its simple class name to
     * know which step or section is on screen.
     */
    private static androidx.fragment.app.Fragment shown(AppCompatActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(RegistrationSpecs.getInstance().getContainerID());
    }

    /**
     * The long wait: 240 rounds, so about six seconds of real sleep and 24 seconds of looper time
     * before the caller goes on, whether or not the condition held.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idle(240, done);
    }

    /**
     * Checks the condition before each round and stops as soon as it holds or the rounds run out.
     * It never fails by itself, so callers assert afterwards what they waited for.
     */
    private static void idle(int rounds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            // The real sleep gives tasks on background executors, such as the save and search
            // tasks, time to finish their work.
            Thread.sleep(25);
            // Advances the main looper's clock by 100 ms and runs the tasks due by then, such as
            // posted callbacks and delayed UI work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A registration that passes the client-side checks of a save. */
    private static ProductRegistration complete(String invoice, String status) {
        // The JSON text is built by concatenation, so the invoice and status must not hold quotes
        // or backslashes. For complete("INV-C1", "Pending") the record is a Pending registration
        // of type New, invoiced by Dealer D100, with serial SN-INV-C1 and model M-200. It has no
        // id, and save returns the id the server gives it.
        return new Gson().fromJson("{\"statusCode\":\"" + status + "\",\"invoiceNumber\":\"" + invoice + "\","
                + "\"registrationType\":\"New\",\"invoiceBETypeCode\":\"Dealer\",\"invoiceBECode\":\"D100\","
                + "\"purchaseDate\":\"2026-09-01\",\"productSerial\":{\"serialNumber\":\"SN-" + invoice + "\","
                + "\"brandCode\":\"ACME\",\"model\":\"M-200\"}}", ProductRegistration.class);
    }

    /** The new registration opened as the New tab opens it on serial RG-1001, shown on the step (null: its summary); its draft then holds what was entered on earlier steps. */
    private RegistrationNewActivity newOnTheStep(String step, java.util.function.Consumer<ProductRegistration> entered) throws Exception {
        // Goes through the New tab as a user does: the serial is typed on the home, the expand
        // button applies it, and the intent the home then starts must open
        // RegistrationNewActivity.
        tapTab("New");
        SignInTest.type((EditText) home.findViewById(R.id.productSerialEditText), "RG-1001");
        touch(home.findViewById(R.id.button_expndble_lstvw));
        Intent started = startedBy(home);
        assertEquals(RegistrationNewActivity.class.getName(), started.getComponent().getClassName());
        // The draft the home prepared is changed here, after the start is recorded but before the
        // new screen is built, so the screen reads the entered values when it is created.
        entered.accept(ProductRegistrationDetails.getInstance().getProductRegistration());
        // setup() takes the screen through create, start and resume. The five idle rounds after it
        // let its summary load.
        RegistrationNewActivity screen = Robolectric.buildActivity(RegistrationNewActivity.class, started).setup().get();
        idle(5, () -> false);
        // A null step keeps the screen on its summary. Any other name is passed to goToFragment as
        // it stands, for example "product_information" or "customer_infomation".
        if (step != null) {
            RegistrationActionHandler.getInstance().goToFragment(step, false);
            idle(5, () -> false);
        }
        return screen;
    }

    /** Enters on the draft the entry's invoice, purchase location with its contact, purchase date, model, customer, comments and warranties. */
    private static void entered(ProductRegistration draft, ProductRegistration entry) {
        // Copies field by field instead of replacing the draft, so the draft keeps the serial
        // number the New tab set. From the product serial, only the model is taken from the entry.
        draft.setInvoiceNumber(entry.getInvoiceNumber());
        draft.setInvoiceBETypeCode(entry.getInvoiceBETypeCode());
        draft.setInvoiceBECode(entry.getInvoiceBECode());
        draft.setInvoiceBEContact(entry.getInvoiceBEContact());
        draft.setPurchaseDate(entry.getPurchaseDate());
        draft.getProductSerial().setModel(entry.getProductSerial().getModel());
        draft.setCustomer(entry.getCustomer());
        draft.setComments(entry.getComments());
        draft.setEntitlements(entry.getEntitlements());
    }

    /**
     * Saves through the app's own save task, with the registration as JSON under
     * REGISTRATION_SAVE. It waits for the answer and returns the id the server gave the record.
     * The id is read from the first item as a map and taken as any Number, because parsed JSON
     * numbers need not come back as long.
     */
    private long save(ProductRegistration registration) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("REGISTRATION_SAVE", new Gson().toJson(registration));
        MizeResponse[] answer = new MizeResponse[1];
        // Runs on the app's shared thread pool, as the screens' saves do. The listener only
        // forwards the completed response.
        new RegistrationSaveAsyncTaskPost(home, bundle, listener(r -> answer[0] = r)).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        idleUntil(() -> answer[0] != null);
        // Fails here when no answer came within the long wait.
        assertNotNull("the save answered", answer[0]);
        return ((Number) ((Map<?, ?>) answer[0].getItems().get(0)).get("id")).longValue();
    }

    /**
     * Searches WQProductRegistration for records whose invoiceNumber equals the given one and
     * returns the answer's items. The invoice is encoded with Gson, so any quotes in it are
     * escaped and null becomes the JSON literal null, which the serial test's search uses.
     */
    private List<?> registrationsOfInvoice(String invoice) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("postString", "{\"entityName\":\"WQProductRegistration\",\"attributes\":"
                + "[{\"name\":\"invoiceNumber\",\"value\":" + new Gson().toJson(invoice) + ",\"condition\":\"EQ\"}]}");
        MizeResponse[] answer = new MizeResponse[1];
        new RegistrationSearchAsyncTaskPost(home, bundle, listener(r -> answer[0] = r)).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        idleUntil(() -> answer[0] != null);
        return answer[0].getItems();
    }

    /**
     * Adapts a lambda to AsyncTaskListener. Start and progress events are ignored, and only the
     * completed response is passed on.
     */
    private static AsyncTaskListener listener(java.util.function.Consumer<MizeResponse> done) {
        return new AsyncTaskListener() {
            @Override public void OnTaskStarted() { }
            @Override public void OnTaskInProgress(int progress) { }
            @Override public void OnTaskCompleted(MizeResponse response) { done.accept(response); }
        };
    }

    /** What the screen starts next, once started; taken off the starts for a result too, which Robolectric lists it among. */
    private static Intent startedBy(android.app.Activity screen) throws InterruptedException {
        // Waits for the first recorded start, and the array keeps what the condition took off. If
        // nothing starts within the long wait, the method returns null and the caller's class-name
        // check fails.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // Robolectric also lists starts for a result on a list of their own. Draining that list
        // here keeps those starts from being read by a later getNextStartedActivityForResult in
        // the same test.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) { }
        return started[0];
    }

    /** What the row of the saved registration of the invoice starts, tapped on the Inbox as a user does. */
    private Intent inboxRowStarts(String invoice) throws Exception {
        // The Inbox tab lists the work queue. listed waits until the queue has rows, then rowOf
        // finds the invoice's row, loading further pages if needed.
        tapTab("Inbox");
        ListView list = listed(home, R.id.listViewRegistration);
        // rowOf returns -1 when the invoice is on no page it could load.
        int row = rowOf(list, invoice);
        com.selvimex.channelconnect.activity.SignInTest.shownRow(list, row); // laid out once scrolled to
        idle(5, () -> false); // the pages that the scroll to the end asked for listed before the row is touched
        tapRow(list, row);
        return startedBy(home);
    }

    /** The screen's list of that id, once it lists rows. */
    private static ListView listed(android.app.Activity screen, int id) throws InterruptedException {
        // Waits until the view exists, has an adapter and lists at least one row. When the long
        // wait ends first, it returns whatever it found, which can be null or a list without rows.
        ListView[] list = new ListView[1];
        idleUntil(() -> (list[0] = screen.findViewById(id)) != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0);
        return list[0];
    }

    /** The view of the saved registration, opened from its row of the Inbox. */
    private RegistrationViewActivity openedFromTheInbox(long id, String invoice) throws Exception {
        // The screen is built from the intent the Inbox row started. loaded then waits until the
        // shared registration details hold the saved id, since the view loads the record after it
        // is built.
        return loaded(id, Robolectric.buildActivity(RegistrationViewActivity.class, inboxRowStarts(invoice)).setup().get());
    }

    /** Taps the view's first section in its expanded first group. */
    private static void openFirstSection(RegistrationViewActivity view) {
        // The header of group 0 sits at the flat position of its packed group position. Tapping it
        // expands the group, which the assertion checks.
        ExpandableListView sections = view.findViewById(R.id.lvExp);
        tapRow(sections, sections.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(0)));
        assertTrue(sections.isGroupExpanded(0));
        // One idle lets the list lay out the child rows that the expansion added.
        shadowOf(Looper.getMainLooper()).idle();
        // Flat position 1 is the first child of group 0, directly under its header.
        tapRow(sections, 1);
    }

    private static <T> T loaded(long id, T screen) throws InterruptedException {
        // Calling Long.valueOf(id).equals(...) also copes with a loaded registration whose id is
        // still null. The screen is returned even if the wait ran out, and callers check the
        // record afterwards.
        idleUntil(() -> ProductRegistrationDetails.getInstance().getProductRegistration() != null
                && Long.valueOf(id).equals(ProductRegistrationDetails.getInstance().getProductRegistration().getId()));
        return screen;
    }

    /** The registration, saved, opened for editing on the step: its Inbox row, then its view's Edit (csmd's row opens the edit itself). */
    private RegistrationNewActivity editedFromTheInbox(ProductRegistration registration, String step) throws Exception {
        // Saves first so that the record is listed on the Inbox, then follows whatever the
        // record's row starts.
        long id = save(registration);
        Intent edit = inboxRowStarts(registration.getInvoiceNumber());
        // Depending on the tenant's config, the row starts either the view or the edit screen.
        // From the view, the Edit button is pressed and the start it records is used instead.
        if (RegistrationViewActivity.class.getName().equals(edit.getComponent().getClassName())) {
            RegistrationViewActivity view = loaded(id, Robolectric.buildActivity(RegistrationViewActivity.class, edit).setup().get());
            press(view, R.id.register_edit);
            edit = startedBy(view);
        }
        assertEquals(RegistrationNewActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen loads the record once it is built. loaded waits until the shared details
        // hold the saved id before the step is changed.
        RegistrationNewActivity screen = loaded(id, Robolectric.buildActivity(RegistrationNewActivity.class, edit).setup().get());
        idle(5, () -> false);
        // On the new and edit screen goToFragment is called with false; the view screens in this
        // class pass true.
        RegistrationActionHandler.getInstance().goToFragment(step, false);
        idle(5, () -> false);
        return screen;
    }

    /**
     * A draft with only an invoice and a purchase date is saved, then opened from the Inbox as a
     * user does. It is checked in three places: the view's bundle, the shared details and the
     * action bar's record id.
     */
    @Test
    public void viewLoadsTheRegistrationAndOpensItsSections() throws Exception {
        otherTenantsHost();
        ProductRegistration registration = new ProductRegistration();
        registration.setStatusCode("Draft");
        registration.setInvoiceNumber("INV-V1");
        registration.setPurchaseDate("2026-10-01");
        long id = save(registration);

        RegistrationViewActivity view = openedFromTheInbox(id, "INV-V1");
        assertEquals("Draft", view.getIntent().getBundleExtra("regViewBundle").getString("recordStatus"));
        assertEquals("INV-V1", ProductRegistrationDetails.getInstance().getProductRegistration().getInvoiceNumber());
        assertEquals(String.valueOf(id), RegistrationViewActivity.text_actionbar_Record_id.getText().toString());

        // The view's summary list has five groups. Once opened, the first section shows the
        // invoice in the purchase order field, next to the purchase date.
        assertEquals(5, ((ExpandableListView) view.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());
        openFirstSection(view);
        // The section's fragment is created on a later looper pass, so the test waits for its
        // field before reading it.
        idleUntil(() -> view.findViewById(R.id.purchaseOrderValue) != null);
        assertEquals("INV-V1", ((TextView) view.findViewById(R.id.purchaseOrderValue)).getText().toString());
        assertEquals("2026-10-01", ((TextView) view.findViewById(R.id.purchaseDateValue)).getText().toString());
    }

    /**
     * Walks the view's sections with the right arrow, from the first to the last, recording the
     * fragment class of each and checking one shown value on several of them. The comment row is
     * opened on the way, and the warranty row at the end.
     */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // rows and titles measured by their drawn text, as a user's screen does
    public void sectionsOfTheViewFollowOneAnotherAndOpenTheirCommentAndWarranty() throws Exception {
        otherTenantsHost();
        ProductRegistration registration = new Gson().fromJson("{\"statusCode\":\"Registered\",\"invoiceNumber\":\"INV-34311\","
                + "\"registrationRef\":\"REF-34311\",\"customer\":{\"code\":\"C-34311\"},\"productSerial\":{\"serialNumber\":\"SN-34311\","
                + "\"model\":\"M-343\"},\"comments\":[{\"commentType\":\"External\",\"comments\":\"Delivered with loader\"}],"
                + "\"entitlements\":[{\"entityEntitlement\":{\"policyCode\":\"POL-34311\",\"policyName\":\"Base warranty\",\"termName\":\"Engine\",\"duration\":24}}]}",
                ProductRegistration.class);
        long id = save(registration);
        RegistrationViewActivity view = openedFromTheInbox(id, "INV-34311");
        openFirstSection(view);
        SignInTest.look(view.getWindow().getDecorView(), "registration-view");
        java.util.List<String> visited = new java.util.ArrayList<>();
        // Nine rounds for nine sections. Round i records the fragment shown, checks the value it
        // knows for that section, and in every round but the last touches that fragment's right
        // arrow.
        for (int i = 0; i < 9; i++) {
            idle(5, () -> false);
            androidx.fragment.app.Fragment section = shown(view);
            visited.add(section.getClass().getSimpleName());
            // By the order asserted below, round 1 is the additional information section, which
            // shows the reference number.
            if (i == 1)
                assertEquals("REF-34311", ((TextView) view.findViewById(R.id.referenceValue)).getText().toString());
            // Round 2 is the comments section: the first row of its External list opens the
            // comment, and the back arrow returns to the section. The section is read again
            // afterwards, because the right arrow must be touched on the fragment now shown, which
            // may not be the one held before.
            if (i == 2) {
                ListView external = view.findViewById(R.id.listViewExternal);
                tapRow(external, 0);
                idle(5, () -> false);
                SignInTest.look(view.getWindow().getDecorView(), "registration-view-comment");
                assertEquals("Delivered with loader", ((TextView) view.findViewById(R.id.txt_commentDesc)).getText().toString());
                touch(RegistrationViewActivity.text_back_arrow_img);
                idle(5, () -> false);
                section = shown(view);
            }
            // Following the order asserted below, round 5 is the customer section and round 6 the
            // product section.
            if (i == 5)
                assertEquals("C-34311", ((TextView) view.findViewById(R.id.customerValue)).getText().toString());
            if (i == 6)
                assertEquals("M-343", ((TextView) view.findViewById(R.id.modelValue)).getText().toString());
            // In the last round (i == 8) the related section is shown and its right arrow is not
            // touched, so the walk ends there.
            if (i < 8)
                touch(section.getView().findViewById(R.id.txt_reg_section_rightarrow));
        }
        assertEquals(java.util.Arrays.asList("RegistrationDetailsFragment", "RegistrationViewAdditionalInfoFragment",
                "RegistrationViewCommentsDetailsFragment", "RegistrationViewAttachmentDetails", "RegistrationViewSignatureDetails",
                "RegistrationCustomerDetailsFragment", "RegistrationProductDetailsFragment", "RegistrationWarrantyDetailFragment",
                "RegistrationViewRelatedFragment"), visited);
        // From the related section the left arrow goes back to the warranty section, whose first
        // row opens the warranty's details.
        touch(shown(view)
                .getView().findViewById(R.id.txt_reg_section_leftarrow));
        idle(5, () -> false);
        tapRow((ListView) view.findViewById(R.id.warrantyList), 0);
        idle(5, () -> false);
        assertEquals("Base warranty", ((TextView) view.findViewById(R.id.txt_policyNameValue)).getText().toString());
    }

    /**
     * Starts a new registration whose draft already holds a comment and a warranty. The test opens
     * the comments step from the summary, checks the existing comment, types a second one, moves
     * three steps on and saves. It then checks which step follows warranty and what the warranty
     * row opens.
     */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // rows and titles measured by their drawn text, as a user's screen does
    public void commentTypedOnTheNewRegistrationsCommentStepIsSavedAndItsWarrantyRowOpens() throws Exception {
        otherTenantsHost();
        ProductRegistration registration = complete("INV-34321", "Draft");
        registration.setComments(new Gson().fromJson("[{\"commentType\":\"External\",\"comments\":\"Checked at delivery\"}]",
                new com.google.gson.reflect.TypeToken<List<com.selvimex.domain.common.EntityComment>>() { }.getType()));
        registration.setEntitlements(new Gson().fromJson("[{\"entityEntitlement\":{\"policyCode\":\"POL-34321\"}}]",
                new com.google.gson.reflect.TypeToken<List<com.selvimex.domain.product.ProductRegistrationEntitlement>>() { }.getType()));
        RegistrationNewActivity screen = newOnTheStep(null, draft -> entered(draft, registration));
        ExpandableListView summary = screen.findViewById(R.id.lvExp);
        // Tapping the header of group 0 expands the summary's first group. Its children then
        // follow at flat positions 1, 2, 3 and so on.
        tapRow(summary, summary.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(0)));
        assertTrue(summary.isGroupExpanded(0));
        idle(2, () -> false);
        SignInTest.look(screen.getWindow().getDecorView(), "registration-new-summary");
        // Flat position 3 is child 2 of group 0, the comments step. The three steps after it are
        // attachments, signatures and customer, as asserted below; attachments is child 3, which
        // another test taps by packed position.
        tapRow(summary, 3);
        idle(5, () -> false);
        ListView commentRows = screen.findViewById(R.id.commentsListView);
        tapRow(commentRows, 0);
        idle(5, () -> false);
        assertEquals("Checked at delivery", ((TextView) screen.findViewById(R.id.txt_commentDesc)).getText().toString());
        // The back arrow is a static view of RegistrationNewActivity. It leaves the comment's
        // detail and returns to the comments step, where the new comment is typed.
        touch(RegistrationNewActivity.text_back_arrow_img);
        idle(5, () -> false);
        SignInTest.type((EditText) screen.findViewById(R.id.commentValue), "Second key handed over");
        java.util.List<String> steps = new java.util.ArrayList<>();
        // The right arrow is looked up on the fragment shown at each pass, since every touch
        // brings another step's fragment.
        for (int i = 0; i < 3; i++) {
            touch(shown(screen)
                    .getView().findViewById(R.id.txt_reg_section_rightarrow));
            idle(5, () -> false);
            steps.add(shown(screen).getClass().getSimpleName());
        }
        assertEquals(java.util.Arrays.asList("RegistrationNewAttachmentInfoFragment", "RegistrationNewSignaturesFragment",
                "RegistrationNewCustomerInfoFragment"), steps);
        press(screen, R.id.registration_save);
        idle(20, () -> false);
        List<?> saved = registrationsOfInvoice("INV-34321");
        // The last record with the invoice holds the comments. The typed comment must be the last
        // one, after the comment the draft started with.
        List<?> comments = (List<?>) ((Map<?, ?>) saved.get(saved.size() - 1)).get("comments");
        assertEquals("Second key handed over", ((Map<?, ?>) comments.get(comments.size() - 1)).get("comments"));

        // the warranty section lists the registration's warranty, whose row opens it; the related section follows it
        RegistrationActionHandler.getInstance().goToFragment("warranty_information", false);
        idle(5, () -> false);
        // Going right from warranty must reach the related step, and the left arrow must come
        // back. This round trip checks the step order on both sides.
        touch(shown(screen)
                .getView().findViewById(R.id.txt_reg_section_rightarrow));
        idle(5, () -> false);
        assertEquals("RegistrationNewRelatedHomeFragment",
                shown(screen).getClass().getSimpleName());
        touch(shown(screen)
                .getView().findViewById(R.id.txt_reg_section_leftarrow));
        idle(5, () -> false);
        ListView warranties = screen.findViewById(R.id.warrantyListView);
        tapRow(warranties, 0);
        idle(5, () -> false);
        // The warranty row opens the warranty form, whose policy number field shows the draft's
        // policy code.
        assertEquals("POL-34321", ((EditText) screen.findViewById(R.id.registration_edittext_policy_no)).getText().toString());
    }

    /** The text typed in the product step's field, its search tapped: the one row it lists is picked. */
    private RegistrationNewActivity pickedOnTheProductStep(int field, String typed, int search) throws Exception {
        RegistrationNewActivity screen = newOnTheStep("product_information", draft -> { });
        SignInTest.type((EditText) screen.findViewById(field), typed);
        touch(screen.findViewById(search));
        ListView rows = listed(screen, R.id.listViewRegistration);
        // Exactly one row is required, so the pick can only be that row; a search that lists none
        // or several fails here.
        assertEquals(1, rows.getAdapter().getCount());
        tapRow(rows, 0);
        idle(5, () -> false);
        return screen;
    }

    /**
     * Typing SP-22 and searching lists one serial. Picking it fills in the full serial SP-2201,
     * and the draft gets the picked record's model and brand name.
     */
    @Test
    public void serialPickedFromTheProductStepsSearchFillsTheSerialModelAndBrand() throws Exception {
        RegistrationNewActivity screen = pickedOnTheProductStep(R.id.productSerialEditText, "SP-22", R.id.productSerialSearch);
        assertEquals("SP-2201", ((EditText) screen.findViewById(R.id.productSerialEditText)).getText().toString());
        assertEquals("NL-200", ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getModel());
        assertEquals("Northline", ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getBrandName());
    }

    /**
     * Typing part of a model, NL-2, lists the single model NL-200. The pick writes it to both the
     * field and the draft's product serial.
     */
    @Test
    public void modelPickedFromTheProductStepsSearchFillsTheModel() throws Exception {
        RegistrationNewActivity screen = pickedOnTheProductStep(R.id.modelEditText, "NL-2", R.id.modelSearch);
        assertEquals("NL-200", ((EditText) screen.findViewById(R.id.modelEditText)).getText().toString());
        assertEquals("NL-200", ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getModel());
    }

    /**
     * Typing TRACT lists one category. Picking it writes the full code TRACTOR to the field and to
     * the draft's category code.
     */
    @Test
    public void categoryPickedFromTheProductStepsSearchFillsTheCategory() throws Exception {
        RegistrationNewActivity screen = pickedOnTheProductStep(R.id.categoriesEditText, "TRACT", R.id.categoriesSearch);
        assertEquals("TRACTOR", ((EditText) screen.findViewById(R.id.categoriesEditText)).getText().toString());
        assertEquals("TRACTOR", ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getCategoryCode());
    }

    /**
     * Copies a saved Pending registration from its view and saves the copy. The copy has no id and
     * Draft status, so the save adds a second record with the same invoice.
     */
    @Test
    public void copyOpensAnUnsavedDraftThatSavesAsANewRegistration() throws Exception {
        otherTenantsHost();
        long id = save(complete("INV-C1", "Pending"));
        RegistrationViewActivity view = openedFromTheInbox(id, "INV-C1");

        press(view, R.id.register_copy);
        // The copy's start is recorded on the home, not on the view, so startedBy reads it from
        // the home.
        Intent started = startedBy(home);
        assertEquals(RegistrationCopyActivity.class.getName(), started.getComponent().getClassName());
        ProductRegistration copy = ProductRegistrationDetails.getInstance().getProductRegistration();
        assertNull(copy.getId());
        assertEquals("Draft", copy.getStatusCode());

        RegistrationCopyActivity screen = Robolectric.buildActivity(RegistrationCopyActivity.class, started).setup().get();
        idle(10, () -> false);
        press(screen, R.id.registration_save);
        idle(20, () -> false);
        List<?> found = registrationsOfInvoice("INV-C1");
        // Two records now share INV-C1, the original and the copy. The test expects the copy
        // second in the search's answer, still a Draft.
        assertEquals(2, found.size());
        assertEquals("Draft", ((Map<?, ?>) found.get(1)).get("statusCode"));
    }

    /**
     * Saves the related registration first, so that its id can go into the main registration's
     * relation. The test then opens the related section from the main record's view and follows
     * its single row.
     */
    @Test
    public void relatedRowOfTheViewOpensTheRelatedRegistration() throws Exception {
        otherTenantsHost();
        long related = save(complete("INV-R2", "Registered"));
        ProductRegistration main = complete("INV-R1", "Registered");
        main.setRelatedRegistration(new Gson().fromJson("[{\"relationType\":\"Parent\",\"relatedProductRegistration\":"
                + "{\"id\":" + related + ",\"statusCode\":\"Registered\"}}]",
                new com.google.gson.reflect.TypeToken<List<com.selvimex.domain.product.ProductRegistrationRelation>>() { }.getType()));
        long id = save(main);

        RegistrationViewActivity view = openedFromTheInbox(id, "INV-R1");
        // The view screens call goToFragment with true.
        RegistrationActionHandler.getInstance().goToFragment("related", true);
        ListView rows = null;
        // The related list appears only with the section's fragment, so the test idles one round
        // at a time, up to 200 rounds, until the list can be found.
        for (int i = 0; i < 200 && rows == null; i++) {
            idle(1, () -> false);
            rows = view.findViewById(R.id.relatedList);
        }
        assertEquals(1, rows.getAdapter().getCount());
        tapRow(rows, 0);
        idle(5, () -> false); // the list tells of the row touched once its pressed state has been shown
        // This reads the view's own record of starts, because the related row starts from the view
        // and not from the home.
        Intent started = shadowOf(view).getNextStartedActivity();
        assertEquals(RegistrationRelatedActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(RegistrationRelatedActivity.class, started).setup();
        // The related screen loads the related record into the shared details. The test waits for
        // its id, then checks its invoice.
        idleUntil(() -> Long.valueOf(related).equals(ProductRegistrationDetails.getInstance().getProductRegistration().getId()));
        assertEquals("INV-R2", ProductRegistrationDetails.getInstance().getProductRegistration().getInvoiceNumber());
    }

    /** With the purchase location types cached, the dealer's look-up selects its type once and settles. */
    @Test(timeout = 10000)
    public void newRegistrationFromASerialGoesThroughItsStepsAndSaves() throws Exception {
        // The test timeout of 10000 ms ends the test instead of letting it hang if the screens
        // never settle. The purchase location type catalog is loaded before the screen opens.
        StandIn.loadCatalogs(Collections.singletonList("PurchaseLocationType"));
        // The serial RG-1001 typed on the New tab is known to the look-up. It fills a brand code
        // and the purchase location D-301 on the draft, as the next two assertions check.
        RegistrationNewActivity screen = newOnTheStep("product_information", draft -> { });
        ProductRegistration draft = ProductRegistrationDetails.getInstance().getProductRegistration();
        assertEquals("NORTHLINE", draft.getProductSerial().getBrandCode());
        assertEquals("D-301", draft.getInvoiceBECode());
        SignInTest.type((EditText) screen.findViewById(R.id.modelEditText), "NL-210");
        SignInTest.look(screen.getWindow().getDecorView(), "registration-product-step");
        // The model is typed, and the step is left by its next arrow before saving, so the stored
        // record holds NL-210.
        touch(screen.findViewById(R.id.registration_img_arrow_next));
        idle(5, () -> false);
        press(screen, R.id.registration_save);
        idle(20, () -> false);

        // Searches with a null invoice and takes the last record, relying on the newest save
        // coming last. The assertions check the serial, the model, the Draft status and the
        // purchase location.
        List<?> saved = registrationsOfInvoice(null);
        Map<?, ?> record = (Map<?, ?>) saved.get(saved.size() - 1);
        assertEquals("RG-1001", ((Map<?, ?>) record.get("productSerial")).get("serialNumber"));
        assertEquals("NL-210", ((Map<?, ?>) record.get("productSerial")).get("model"));
        assertEquals("Draft", record.get("statusCode"));
        assertEquals("D-301", record.get("invoiceBECode"));
    }

    /** A serial the look-up doesn't know, its model picked on the product step: the save stores it with the user's default brand. */
    @Test
    public void newRegistrationOfASerialTheLookUpDoesNotKnowIsSavedWithTheUsersBrand() throws Exception {
        // RG-8801 is unknown to the look-up, so the new screen opens without a brand or model, and
        // the model is picked on the product step instead.
        tapTab("New");
        SignInTest.type((EditText) home.findViewById(R.id.productSerialEditText), "RG-8801");
        touch(home.findViewById(R.id.button_expndble_lstvw));
        RegistrationNewActivity screen = Robolectric.buildActivity(RegistrationNewActivity.class, startedBy(home)).setup().get();
        idle(5, () -> false);
        ExpandableListView summary = screen.findViewById(R.id.lvExp);
        tapRow(summary, summary.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2))); // the product step
        idle(5, () -> false);
        SignInTest.type((EditText) screen.findViewById(R.id.modelEditText), "NL-2");
        touch(screen.findViewById(R.id.modelSearch));
        // The first row of the model search is picked. NL-2 lists NL-200, the model the stored
        // record must hold.
        tapRow(listed(screen, R.id.listViewRegistration), 0);
        idle(5, () -> false);
        SignInTest.look(screen.getWindow().getDecorView(), "registration-unknown-serial-model-picked");
        touch(screen.findViewById(R.id.registration_img_arrow_next));
        idle(5, () -> false);
        press(screen, R.id.registration_save);
        idle(20, () -> false);
        // StandIn.search reads the stored ProductRegistration records by serial number, without
        // going through the app's search task.
        com.google.gson.JsonArray stored = StandIn.search("ProductRegistration", "productSerial.serialNumber", "RG-8801");
        assertEquals(1, stored.size());
        com.google.gson.JsonObject serial = stored.get(0).getAsJsonObject().getAsJsonObject("productSerial");
        assertEquals("NL-200", serial.get("model").getAsString());
        // The brand code comes from the signed-in user's default brand, because the look-up gave
        // none for this serial.
        assertEquals("NORTHLINE", serial.get("brandCode").getAsString());
    }

    /** The row of the invoice, scrolling the work queue to its end (as a user does) while further pages come. */
    private int rowOf(ListView list, String invoice) throws InterruptedException {
        // The Inbox fragment is the work queue. Its onScroll is called by hand to ask for the next
        // page.
        RegistrationWorkQueueFragment queue = (RegistrationWorkQueueFragment) shown(home);
        // shown is the number of rows already searched, and each pass searches only the rows added
        // since. Example: with ten rows and no match, onScroll(list, 9, 1, 10) reports the last
        // row as visible; if the next page brings five more, the next pass searches rows 10 to 14.
        for (int shown = 0; shown < list.getAdapter().getCount(); ) {
            for (int i = shown; i < list.getAdapter().getCount(); i++)
                for (Attributes a : ((HomeList) list.getAdapter().getItem(i)).getAttributes())
                    if ("master_InvoiceNumber".equals(a.getName()) && invoice.equals(a.getValue()))
                        return i;
            shown = list.getAdapter().getCount();
            // First visible row count-1, one visible row and total count together tell the queue
            // that its end is on screen, as a user's scroll to the end does.
            queue.onScroll(list, shown - 1, 1, shown);
            int before = shown;
            // Waits up to 40 rounds for the row count to grow. When no page comes, the outer
            // loop's condition fails and -1 is returned.
            idle(40, () -> list.getAdapter().getCount() > before);
        }
        return -1;
    }

    @Test
    public void workQueueScrolledToItsEndLoadsTheNextPage() throws Exception {
        // Eleven Submitted registrations make sure the queue holds more than one page. The first
        // page shows ten rows, as the wait for exactly 10 requires.
        for (int i = 0; i < 11; i++)
            save(complete("INV-437" + i, "Submitted"));
        tapTab("Inbox");
        ListView[] list = new ListView[1];
        idleUntil(() -> (list[0] = home.findViewById(R.id.listViewRegistration)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getCount() == 10);
        ((RegistrationWorkQueueFragment) shown(home)).onScroll(list[0], 9, 1, 10);
        idleUntil(() -> list[0].getAdapter().getCount() > 10);
        // Rows are compared by their JSON text. More than ten distinct texts means page 2 brought
        // other records, not page 1 again.
        java.util.Set<String> rows = new java.util.HashSet<>();
        for (int i = 0; i < list[0].getAdapter().getCount(); i++)
            rows.add(new Gson().toJson(list[0].getAdapter().getItem(i)));
        assertTrue("page 2 adds other registrations: " + rows.size(), rows.size() > 10); // not page 1 again
    }

    @Test
    public void barcodeFoundThroughTheHelpScreenFillsTheSerialOfGetStarted() throws Exception {
        // The barcode help is opened from the New tab for a result. Its scan is another start for
        // a result, answered here by hand with RG-2002 under barcodeString.
        tapTab("New");
        touch(home.findViewById(R.id.layout_how_do_find_barcode));
        Intent help = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RegistrationNewFindBarcode.class.getName(), help.getComponent().getClassName());

        RegistrationNewFindBarcode finder = Robolectric.buildActivity(RegistrationNewFindBarcode.class, help).setup().get();
        SignInTest.look(finder.getWindow().getDecorView(), "registration-find-barcode");
        touch(finder.findViewById(R.id.ll_scan_barcode));
        Intent scan = shadowOf(finder).getNextStartedActivityForResult().intent;
        shadowOf(finder).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("barcodeString", "RG-2002"));
        // Given the scan's result, the help screen finishes at once. Its result code and intent
        // are then passed back to the home.
        assertTrue(finder.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so receiveResult
        // delivers it to the home by hand.
        shadowOf(home).receiveResult(help, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        idle(2, () -> false);
        assertEquals("RG-2002", ((EditText) home.findViewById(R.id.productSerialEditText)).getText().toString());
    }

    /** The signed-in dealer's home, started anew, once its Registration tile is tapped as a user does. */
    private static com.selvimex.channelconnect.activity.ChannelConnectActivity registrationTileTapped() throws Exception {
        // Starts a new home through SignInTest, taps its SB_REGISTRATION tile, and settles four
        // times while the dashboard the tile opens is built.
        com.selvimex.channelconnect.activity.ChannelConnectActivity start = SignInTest.started(com.selvimex.channelconnect.activity.ChannelConnectActivity.class);
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_REGISTRATION");
        for (int i = 0; i < 4; i++)
            SignInTest.settle();
        return start;
    }

    /** With the served organization's software registration option, the home's Registration dashboard opens it; the registration it returns opens a new one. */
    @Test
    public void softwareRegistrationOfTheHomesDashboardGoesOnToANewRegistration() throws Exception {
        // withFeature runs the lambda with FEATURE_ENABLE_SOFTWARE_REGISTRATION on and returns the
        // lambda's result: here, the home on which the software registration tile was touched.
        com.selvimex.channelconnect.activity.ChannelConnectActivity start = com.selvimex.service.StandIn.withFeature("FEATURE_ENABLE_SOFTWARE_REGISTRATION", () -> {
            com.selvimex.channelconnect.activity.ChannelConnectActivity shown = registrationTileTapped();
            touch(shown.findViewById(R.id.layout_swregistration));
            return shown;
        });
        // The software screen is started for a result, and its request is kept so that the result
        // can be handed back at the end.
        org.robolectric.shadows.ShadowActivity.IntentForResult software = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(SoftwareRegistartionActivity.class.getName(), software.intent.getComponent().getClassName());
        SoftwareRegistartionActivity screen = Robolectric.buildActivity(SoftwareRegistartionActivity.class, software.intent).setup().get();
        SignInTest.look(screen.getWindow().getDecorView(), "software-registration");
        SignInTest.type((EditText) screen.findViewById(R.id.productSerialEditText), "SW-3004");
        touch(screen.findViewById(R.id.btn_apply));
        // Apply looks up the serial, and the screen finishes with RESULT_OK. Its result holds a
        // JSON array of registrations under ProductRegistration.
        idleUntil(screen::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ProductRegistration[] returned = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("ProductRegistration"), ProductRegistration[].class);
        assertEquals(1, returned.length);
        assertEquals("SW-3004", returned[0].getProductSerial().getSerialNumber());
        assertEquals("FieldMap", returned[0].getProductSerial().getModel());
        // Once the result is handed back to the home, the home must start RegistrationNewActivity.
        shadowOf(start).receiveResult(software.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(RegistrationNewActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** What the item of the Registration overview starts, tapped as the dealer does on the home with the tenant's overview and meta inbox. */
    private static Intent overviewStarts(String item) throws Exception {
        // Both features are on while the home is opened, with the inner one set inside the outer.
        return com.selvimex.service.StandIn.withFeature("FEATURE_OVERVIEW", () -> com.selvimex.service.StandIn.withFeature("REGISTRATION_META_BASED_INBOX", () -> {
            com.selvimex.channelconnect.activity.ChannelConnectActivity start = registrationTileTapped();
            // The overview's parts are rows of ov_listview. shownRow lays out each row so that its
            // text views can be read.
            ListView parts = shown(start).getView().findViewById(com.selvimex.androidutils.R.id.ov_listview);
            View label = null;
            // Searches each part's row for a clickable text equal to the item; if several match,
            // the last one is kept.
            for (int p = 0; p < parts.getCount(); p++)
                for (TextView shown : SignInTest.views(SignInTest.shownRow(parts, p), TextView.class))
                    if (item.contentEquals(shown.getText()) && shown.hasOnClickListeners())
                        label = shown;
            assertNotNull("the overview shows " + item, label);
            touch(label);
            // The start is read inside the features, from the home that was opened in them.
            return shadowOf(start).getNextStartedActivity();
        }));
    }

    /** Two product rows added through the form's '+' and typed in, then submitted: the server holds each. */
    @Test
    public void bulkRegistrationOfTheHomesOverviewRegistersEachProductAddedOnTheForm() throws Exception {
        // The overview's Bulk Registration item opens BulkRegistrationActivity. Two invoices are
        // entered as two product rows, and each must then be found as one record.
        Intent started = overviewStarts("Bulk Registration");
        assertEquals(BulkRegistrationActivity.class.getName(), started.getComponent().getClassName());
        registeredOnTheForm(started, "INV-B9331", "INV-B9332");
        for (String invoice : new String[] {"INV-B9331", "INV-B9332"})
            assertEquals(1, registrationsOfInvoice(invoice).size());
    }

    /** On the form the item started: one product row per invoice, the first typed into the row the page shows and each next one into the row '+ Products' adds, each seen again page by page, then submitted; it tells they were saved. */
    private void registeredOnTheForm(Intent started, String... invoices) throws Exception {
        // DOMAIN_OBJECT carries the form's starting record, whose invoice entity must be D-301.
        com.google.gson.JsonObject form = com.google.gson.JsonParser.parseString(started.getStringExtra("DOMAIN_OBJECT")).getAsJsonObject();
        assertEquals("D-301", form.getAsJsonObject("invoiceEntity").get("code").getAsString());
        @SuppressWarnings("unchecked")
        BulkRegistrationActivity screen = Robolectric.buildActivity((Class<BulkRegistrationActivity>) Class.forName(started.getComponent().getClassName()), started).setup().get();
        idle(5, () -> false);
        // The first page is the invoice section. It must show the Invoiced by label and no '+',
        // because that section does not repeat.
        assertTrue(SignInTest.texts(page(screen), new java.util.ArrayList<>()).contains("Invoiced by"));
        assertFalse("no '+' on the invoice's section, which doesn't repeat", page(screen).findViewById(R.id.addSectionIcon).isShown());
        SignInTest.look(page(screen), "bulk-registration-invoice");
        // next_section_btn moves to the products page. scrolled lets the pager's page turn finish
        // before the page is read.
        touch(page(screen).findViewById(R.id.next_section_btn));
        SignInTest.scrolled(screen.content_frag_pager); // the page turn the touch began
        idle(5, () -> false);
        // For each invoice i, the row gets invoices[i], the serial SN-<invoice>-<i> and the model
        // M-200. The index in the serial keeps rows apart when the same invoice is used twice, as
        // the register-by-invoice test does.
        for (int i = 0; i < invoices.length; i++) {
            TextView add = page(screen).findViewById(R.id.addSectionIcon);
            assertTrue(add.isShown());
            assertEquals(" + Products", add.getText().toString());
            if (i > 0) { // the first product is typed into the row the page shows, each next one into the row '+ Products' adds
                touch(add);
                idle(10, () -> false);
                SignInTest.scrolled(screen.content_frag_pager); // the page of the row added slides in
            }
            List<EditText> row = SignInTest.views(page(screen), EditText.class); // invoice number, serial number, model
            SignInTest.type(row.get(0), invoices[i]);
            SignInTest.type(row.get(1), "SN-" + invoices[i] + "-" + i);
            SignInTest.type(row.get(2), "M-200");
        }
        SignInTest.look(page(screen), "bulk-registration-products");
        // Goes back through the pages from the last product. Each page must show exactly its row's
        // three values, and previous_section_btn turns back one page; no turn is made after the
        // first product's page.
        for (int i = invoices.length - 1; i >= 0; i--) { // each product's row seen again, page by page back
            List<String> shown = new java.util.ArrayList<>();
            for (EditText field : SignInTest.views(page(screen), EditText.class))
                shown.add(field.getText().toString());
            assertEquals("the row of " + invoices[i] + " #" + i, java.util.Arrays.asList(invoices[i], "SN-" + invoices[i] + "-" + i, "M-200"), shown);
            if (i > 0) {
                touch(page(screen).findViewById(R.id.previous_section_btn));
                SignInTest.scrolled(screen.content_frag_pager);
                idle(5, () -> false);
            }
        }
        press(screen, R.id.bulk_registration_submit);
        // Waits for a dialog text that contains "saved", then requires the exact saved message,
        // formatted with the number of products.
        idleUntil(() -> latestDialogText().contains("saved"));
        assertEquals(screen.getString(R.string.bulk_registration_saved, invoices.length), latestDialogText());
        // Searches each invoice on the server; at least one record must hold that product's
        // serial. When an invoice repeats, both records are found, and the serial tells them
        // apart.
        for (int i = 0; i < invoices.length; i++) {
            boolean held = false;
            for (Object saved : registrationsOfInvoice(invoices[i]))
                held |= ("SN-" + invoices[i] + "-" + i).equals(((Map<?, ?>) ((Map<?, ?>) saved).get("productSerial")).get("serialNumber"));
            assertTrue("the server holds " + invoices[i] + " #" + i, held);
        }
    }

    /** The form's page that is shown. */
    private static View page(BulkRegistrationActivity screen) {
        // The page shown is the fragment whose SECTION_INDEX argument equals the screen's selected
        // section and whose view exists. Fragments without arguments or a view are skipped, and
        // null is returned when none matches.
        for (androidx.fragment.app.Fragment page : screen.getSupportFragmentManager().getFragments())
            if (page.getArguments() != null && page.getView() != null
                    && page.getArguments().getInt("SECTION_INDEX", -1) == screen.getCurrentSelctedSection())
                return page.getView();
        return null;
    }

    @Test
    public void registerByInvoiceOfTheHomesOverviewRegistersEachProductOfTheInvoice() throws Exception {
        // Register by Invoice uses the same form with one invoice entered twice, so the server
        // must then hold two records of INV-15110.
        Intent started = overviewStarts("Register by Invoice");
        assertEquals(BulkRegistrationByInvoiceActivity.class.getName(), started.getComponent().getClassName());
        registeredOnTheForm(started, "INV-15110", "INV-15110");
        assertEquals(2, registrationsOfInvoice("INV-15110").size());
    }

    @Test
    public void dashboardListsAViewedRegistrationAmongRecentsAndReopensIt() throws Exception {
        // Viewing a registration from the Inbox puts it among the Overview's recents. The test
        // finds its row there through the record JSON kept on the row's tag and checks that
        // tapping the row opens the view on the same id.
        otherTenantsHost();
        long id = save(complete("INV-D1", "Registered"));
        openedFromTheInbox(id, "INV-D1");
        tapTab("Overview");
        // isViewClicked is a static flag of the single-click listener. It is cleared before the
        // tap so that a value left by an earlier click does not count.
        AdapterSingleClickListener.isViewClicked = false;
        idle(11, () -> false);
        SignInTest.look(home.getWindow().getDecorView(), "registration-overview");
        ListView recents = home.findViewById(R.id.registration_recents_listview);
        int row = -1;
        android.view.View rowView = null;
        // Each row view is built anew with getView so that its tag can be read. The first row
        // whose OfflineDataModel JSON contains the invoice is taken, and the loop stops once row
        // is set.
        for (int i = 0; i < recents.getAdapter().getCount() && row < 0; i++) {
            rowView = recents.getAdapter().getView(i, null, recents);
            if (rowView.getTag() instanceof OfflineDataModel && ((OfflineDataModel) rowView.getTag()).getSelItemJSON().contains("INV-D1")) {
                row = i;
            }
        }
        assertTrue("the viewed registration is among the recents", row >= 0);
        tapRow(recents, row);
        idle(5, () -> false); // the list tells of the row touched once its pressed state has been shown
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RegistrationViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(String.valueOf(id), started.getBundleExtra("regViewBundle").getString("productNumber"));
    }

    @Test
    public void saveOfANewRegistrationWithoutBrandAndModelIsRefusedWithTheirNames() throws Exception {
        // The draft is complete except for its brand, set to null, and its model, a single space;
        // the blank model counts as missing too.
        RegistrationNewActivity screen = newOnTheStep(null, draft -> {
            entered(draft, complete("INV-X1", "Draft"));
            draft.getProductSerial().setBrandCode(null);
            draft.getProductSerial().setModel(" ");
        });
        press(screen, R.id.registration_save);
        idle(5, () -> false);

        // The message is split into lines: the header line, then one line per missing field, with
        // brand before model.
        String message = ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals(java.util.Arrays.asList(screen.getString(R.string.REGIST_MSG_PLS_FILL_ALL_MNDTRY_FIELD),
                screen.getString(R.string.productSerial_brand), screen.getString(R.string.productSerial_model)),
                java.util.Arrays.asList(message.trim().split("\n")));
        // The save is refused on the client, so the server holds no record of the invoice.
        assertEquals(0, registrationsOfInvoice("INV-X1").size());
    }

    @Test
    public void saveOfANewRegistrationWithoutPurchaseDateIsRefusedNamingThePurchaseDate() throws Exception {
        otherTenantsHost(); // not the csmd tenant, whose registrations are saved without a purchase date
        RegistrationNewActivity screen = newOnTheStep(null, draft -> {
            entered(draft, complete("INV-15070", "Draft"));
            // The empty purchase date is the only gap; every other field comes from complete.
            draft.setPurchaseDate("");
        });
        press(screen, R.id.registration_save);
        idle(5, () -> false);

        // The latest message must be exactly the header line followed by the purchase date label.
        assertEquals(java.util.Arrays.asList(screen.getString(R.string.REGIST_MSG_PLS_FILL_ALL_MNDTRY_FIELD),
                screen.getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)), java.util.Arrays.asList(latestDialogText().trim().split("\n")));
        assertEquals(0, registrationsOfInvoice("INV-15070").size());
    }

    /** With the meta feature, a serial applied on the New tab of the home's Registration opens the form of the meta the loading screen downloads from the stand-in, which saves the new registration (the tests below hand the form a meta). */
    @Test
    public void newWithTheMetaFeatureOpensTheFormOfTheServedMetaWhichSavesTheNewRegistration() throws Exception {
        // The meta download is started through CacheHandler, whose services Robolectric only
        // records. The loop below runs by hand only the service whose URL fetches the form's meta.
        StandIn.withFeature("REGISTARTION_WITH_META", () -> {
            com.selvimex.channelconnect.activity.ChannelConnectActivity start = registrationTileTapped();
            // The download gets the setup's home as its context, while the tab is tapped on the
            // home opened inside the feature.
            com.selvimex.cache.CacheHandler.getInstance().downloadCompletePRDREG_Meta(home, true, null);
            Intent download;
            while ((download = shadowOf(home.getApplication()).getNextStartedService()) != null)
                if (String.valueOf(download.getStringExtra("URL")).contains("meta-form-metadata")) // the form's meta (inbox and branding aside)
                    Robolectric.buildService(com.selvimex.cache.CacheDownloadIntentService.class, download).create().startCommand(0, 1);
            // The key is the registration's meta storage name plus _META_JSON, the same key
            // dyTemplateOn stores its meta under.
            String metaKey = com.selvimex.androidutils.Utils.getInstance().getMetaStorageName(home, "SB_REGISTRATION") + "_META_JSON";
            // The stored meta counts as served once its text holds a field whose value is
            // statusCode. String.valueOf turns a missing entry into "null", which never matches.
            BooleanSupplier served = () -> String.valueOf(new com.selvimex.offlinedataapi.OfflineDataHelper().getEntityFromDB(home, metaKey)).contains("\"value\":\"statusCode\"");
            idleUntil(served);
            assertTrue("the served meta is stored", served.getAsBoolean());
            tapTab(start, "New");
            SignInTest.type((EditText) start.findViewById(R.id.productSerialEditText), "NLLD-7002");
            while (shadowOf(start).getNextStartedActivity() != null) { } // what the home's start opened
            touch(start.findViewById(R.id.button_expndble_lstvw));
            Intent started = startedBy(start);
            // With the feature on, applying the serial opens RegistrationDyTemplateActivity, with
            // the served meta passed as META_JSON.
            assertEquals(com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity.class.getName(), started.getComponent().getClassName());
            assertTrue("the served meta: " + started.getExtras(), String.valueOf(started.getStringExtra("META_JSON")).contains("\"value\":\"statusCode\""));
            com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity form =
                    Robolectric.buildActivity(com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity.class, started).setup().get();
            idle(5, () -> false);
            press(form, R.id.registration_save);
            idle(20, () -> false);
            // After the form's save, the server must hold exactly one record with the serial
            // NLLD-7002.
            assertEquals(1, StandIn.search("ProductRegistration", "productSerial.serialNumber", "NLLD-7002").size());
            return null;
        });
    }

    @Test
    public void sectionOfTheDyTemplateOpensInTheTemplateFormWhichSavesTheEditedField() throws Exception {
        // Opens the section form on the record with SECTION_META, whose single field holds the
        // invoice. The invoice is changed and saved, and the OK of the saved dialog must then
        // reopen the form on the saved record.
        com.selvimex.registration.meta.activity.RegistrationTemplateActivity template = sectionFormOf(complete("INV-15030", "Draft"));
        EditText invoice = firstEditText(template.getWindow().getDecorView());
        assertEquals("INV-15030", invoice.getText().toString());
        SignInTest.type(invoice, "INV-15031");
        idle(2, () -> false);
        press(template, R.id.registration_save);
        // Finds the saved dialog by its exact text among the shown dialogs and keeps it, so its OK
        // button can be touched later.
        String savedText = template.getString(R.string.save_success_reg);
        android.app.Dialog[] saved = new android.app.Dialog[1];
        idleUntil(() -> (saved[0] = shownDialogSaying(savedText)) != null);
        assertEquals(1, registrationsOfInvoice("INV-15031").size());

        // OK of the saved dialog reopens the form on the saved record, its fields filled from it
        while (shadowOf(template).getNextStartedActivity() != null) { }
        // The starts recorded before OK have been drained, so startedBy reads the reopening.
        touch(((android.app.AlertDialog) saved[0]).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Intent reopened = startedBy(template);
        assertEquals(com.selvimex.registration.meta.activity.RegistrationTemplateActivity.class.getName(), reopened.getComponent().getClassName());
        // The reopening's MODE extra must be 4, and its DOMAIN_OBJECT must carry an id, which
        // shows it holds the saved record.
        assertEquals(4, reopened.getIntExtra("MODE", 0));
        assertTrue(reopened.getStringExtra("DOMAIN_OBJECT").contains("\"id\":"));
        com.selvimex.registration.meta.activity.RegistrationTemplateActivity form2 =
                Robolectric.buildActivity(com.selvimex.registration.meta.activity.RegistrationTemplateActivity.class, reopened).setup().get();
        idle(5, () -> false);
        assertEquals("INV-15031", firstEditText(form2.getWindow().getDecorView()).getText().toString());
    }

    @Test
    public void printOfASavedRegistrationOpensItsPdf() throws Exception {
        SignInTest.forgetFileProviderRoots();
        // A saved Draft, opened for editing on its registration step, offers the print action.
        RegistrationNewActivity screen = editedFromTheInbox(complete("INV-30501", "Draft"), "registration_information");
        printsThePdfOf(screen, "INV-30501");
    }

    /** The screen's print opens (through a chooser) the pdf of the registration of the invoice. */
    private static void printsThePdfOf(android.app.Activity screen, String invoice) throws InterruptedException, java.io.IOException {
        // Print opens a chooser. The wait takes off any other recorded starts until it reads one
        // with ACTION_CHOOSER.
        press(screen, R.id.register_print_pdf);
        Intent[] opened = new Intent[1];
        idleUntil(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(opened[0].getAction()));
        // The chooser wraps the real intent under EXTRA_INTENT, which must be a view of
        // application/pdf data.
        Intent view = opened[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is found in the app's files directory under the uri's last path segment.
        // ISO-8859-1 maps each byte to one char, so the binary pdf can be searched as text.
        String pdf = new String(java.nio.file.Files.readAllBytes(new java.io.File(screen.getFilesDir(),
                view.getData().getLastPathSegment()).toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        // A pdf starts with %PDF, and the registration's invoice must appear as the text
        // "invoiceNumber: " followed by its number.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("invoiceNumber: " + invoice));
    }

    @Test
    public void printFromTheDyTemplateFormOpensThePdfOfTheSavedRegistration() throws Exception {
        // A saved draft opened in the dynamic form with NO_SECTION_META shows that print works
        // from the form without any section.
        SignInTest.forgetFileProviderRoots();
        ProductRegistration registration = complete("INV-30502", "Draft");
        registration.setId(save(registration));
        com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity form = dyTemplateOn(registration, NO_SECTION_META);
        printsThePdfOf(form, "INV-30502");
    }

    /**
     * Searches depth first in child order: it returns the view itself if it is an EditText,
     * otherwise the first EditText found under it, or null when there is none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void changedRegistrationDateOfAnEditedRegistrationRecalculatesItsPolicy() throws Exception {
        // the client property under which the registration's policy is worked out again on a new date
        CommonUtilities.getInstance().savePreference(home, "app_properties", "{\"clientProperties\":{\"autoDetermineRegistrationPolicy\":\"false\"}}");
        // The serial is set to RG-1001, the serial the look-up knows, and the registration date
        // starts with a value that the picker then changes.
        ProductRegistration registration = complete("INV-15040", "Draft");
        registration.getProductSerial().setSerialNumber("RG-1001");
        registration.setRegistrationDate("01/01/2026");
        RegistrationNewActivity screen = editedFromTheInbox(registration, "registration_information");
        ProductRegistration before = ProductRegistrationDetails.getInstance().getProductRegistration();
        // The calendar icon opens a DatePickerDialog, which is the latest dialog. Its updateDate
        // takes a zero-based month, and OK sets the date.
        touch(screen.findViewById(R.id.regDateCalanderIcon));
        idle(2, () -> false);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 9, 15);
        touch(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The recalculation puts a new registration object into the shared details, so the wait
        // compares identity with the object read before.
        idleUntil(() -> ProductRegistrationDetails.getInstance().getProductRegistration() != before);
        ProductRegistration recalculated = ProductRegistrationDetails.getInstance().getProductRegistration();
        // The recalculated record carries the category TRACTOR, and its registration date matches
        // the date the field shows.
        assertEquals("TRACTOR", recalculated.getProductSerial().getCategoryCode());
        assertEquals(((EditText) screen.findViewById(R.id.registrationDateEditText)).getText().toString(), recalculated.getRegistrationDate());
    }

    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void globalSearchFromTheDashboardFindsTheSavedRegistrationByKeywordAndOpensIt() throws Exception {
        // A Registered record is saved and found by its invoice through the dashboard's search.
        // The test then reopens the search from the keyword in the bar and searches for a number
        // no record holds.
        long id = save(complete("INV-G15001", "Registered"));
        idle(5, () -> false);
        // the search icon the dashboard (the Overview shown first) puts in the options menu
        home.invalidateOptionsMenu();
        idle(3, () -> false);
        // The icon is searched for in the whole window, where the rebuilt options menu places it.
        touch(home.getWindow().getDecorView().findViewById(R.id.text_search_icon));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GlobalSearchResultDisplayActivity.class.getName(), started.getComponent().getClassName());

        GlobalSearchResultDisplayActivity screen = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, started).setup().get();
        idle(3, () -> false);
        SignInTest.look(screen.getWindow().getDecorView(), "registration-search");
        EditText field = screen.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        // the first search after sign-in, before any result columns are kept
        SignInTest.type(field, "INV-G15001");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        ListView[] list = new ListView[1];
        idleUntil(() -> (list[0] = screen.findViewById(R.id.listViewRegistration)) != null && list[0].getAdapter() != null);
        // Compares adapter identity across idles of eight rounds; the loop ends when one wait
        // brings no new adapter. Since it starts from null, it always runs at least one wait.
        for (Object shown = null; shown != list[0].getAdapter(); idle(8, () -> false))
            shown = list[0].getAdapter(); // the screen searches again once its result columns are in: until the list stays
        assertEquals(1, list[0].getAdapter().getCount());
        boolean listed = false;
        // Any attribute of the single row that holds the invoice counts as a match.
        for (Attributes a : ((HomeList) list[0].getAdapter().getItem(0)).getAttributes())
            listed |= "INV-G15001".equals(a.getValue());
        assertTrue("the saved registration is found", listed);
        SignInTest.look(screen.getWindow().getDecorView(), "registration-search-found");
        tapRow(list[0], 0);
        idle(5, () -> false); // the list tells of the row touched once its pressed state has been shown
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegistrationViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(String.valueOf(id), view.getBundleExtra("regViewBundle").getString("productNumber"));
        assertEquals("Registered", view.getBundleExtra("regViewBundle").getString("recordStatus"));
        // the keyword searched stands in the bar: touched, it opens the search field again
        View keyword = null;
        // The keyword chip is the parent of the text equal to the keyword. Touching the chip is
        // what opens the field again.
        for (TextView word : SignInTest.views(screen.getSupportActionBar().getCustomView().findViewById(R.id.layout_dynamic_keywords_display), TextView.class))
            if ("INV-G15001".contentEquals(word.getText()))
                keyword = (View) word.getParent();
        assertNotNull("the bar shows the keyword searched", keyword);
        touch(keyword);
        idle(3, () -> false);
        // a keyword no registration holds: the search tells so
        SignInTest.type(field, "INV-G15999");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The second search answers with a dialog whose text is exactly No Results Found.
        idleUntil(() -> "No Results Found".equals(latestDialogText()));
        assertEquals("No Results Found", latestDialogText());
    }

    /**
     * Returns the first showing dialog whose message equals the text exactly, in the order
     * Robolectric recorded them. Hidden dialogs and dialogs without a message view are skipped.
     */
    private static android.app.Dialog shownDialogSaying(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView message = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            if (message != null && text.equals(message.getText().toString()))
                return dialog;
        }
        return null;
    }

    /** The latest message dialog's text; a loading dialog a rebuilt step shows after it doesn't count. */
    private static String latestDialogText() {
        // The last shown dialog that is not a ProgressDialog wins, even if it has been dismissed
        // since. An empty string means there is no such dialog, or it has no message view.
        android.app.Dialog dialog = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (!(shown instanceof android.app.ProgressDialog))
                dialog = shown;
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void purchaseLocationLookedUpByNameFillsItsCodeAndName() throws Exception {
        // The registration step's purchase location search is started for a result and opens the
        // generic look-up screen on the typed name.
        StandIn.loadCatalogs(Collections.singletonList("PurchaseLocationType"));
        RegistrationNewActivity screen = newOnTheStep("registration_information", draft -> { });
        SignInTest.look(screen.getWindow().getDecorView(), "registration-registration-step");
        SignInTest.type((EditText) screen.findViewById(R.id.purchaseLocationEditText), "North");
        touch(screen.findViewById(R.id.purchaseLocationSearch));
        Intent lookup = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class.getName(), lookup.getComponent().getClassName());

        com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity found =
                Robolectric.buildActivity(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class, lookup).setup().get();
        ListView[] rows = new ListView[1];
        idleUntil(() -> (rows[0] = found.findViewById(com.selvimex.androidutils.R.id.listViewProductSerial)) != null && rows[0].getAdapter() != null);
        int row = -1;
        // Picks the row whose master_Code is D-301; if several match, the last one.
        for (int i = 0; i < rows[0].getAdapter().getCount(); i++)
            for (Attributes a : ((HomeList) rows[0].getAdapter().getItem(i)).getAttributes())
                if ("master_Code".equals(a.getName()) && "D-301".equals(a.getValue()))
                    row = i;
        assertTrue("the dealer is found by its name", row >= 0);
        tapRow(rows[0], row);
        idle(5, () -> false); // the list tells of the row touched once its pressed state has been shown
        // The look-up's result is handed back to the step by hand. The step then shows the code
        // and fills in the location's name.
        shadowOf(screen).receiveResult(lookup, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
        idle(10, () -> false);
        assertEquals("D-301", ((EditText) screen.findViewById(R.id.purchaseLocationEditText)).getText().toString());
        assertEquals("North Dealer", ((TextView) screen.findViewById(R.id.registration_txt_purchase_locNameValue)).getText().toString());
    }

    /**
     * The registration step of a new registration (the purchase location types cached), whose purchase location search, tapped with
     * the look-up privilege (our acl file has none: set here for the signed-in dealer's role), opens the name screen.
     */
    private Intent nameScreenOfTheStep(RegistrationNewActivity[] step) throws Exception {
        // The step array returns the new screen to the caller alongside the intent this method
        // returns.
        StandIn.loadCatalogs(Collections.singletonList("PurchaseLocationType"));
        RegistrationNewActivity screen = step[0] = newOnTheStep("registration_information", draft -> { });
        Map<String, List<String>> privileges = AccessControlManager.getInstance().availableListOfPrivileges(screen);
        // put returns the list that was there before, or null, so the finally block can restore
        // the map exactly. The privilege is held only for the touch, and it is restored even if
        // the touch throws.
        List<String> before = privileges.put("REGISTRATION_CUST_PROD_SERIAL_LOOKUP", java.util.Collections.singletonList("ProductRegistration_User_Save"));
        Intent byName;
        try {
            touch(screen.findViewById(R.id.purchaseLocationSearch));
            byName = shadowOf(screen).getNextStartedActivityForResult().intent;
        } finally {
            if (before == null)
                privileges.remove("REGISTRATION_CUST_PROD_SERIAL_LOOKUP");
            else
                privileges.put("REGISTRATION_CUST_PROD_SERIAL_LOOKUP", before);
        }
        // With the privilege, the search opens RegPurLocationNameActivity instead of the generic
        // look-up that the other purchase location test sees.
        assertEquals(RegPurLocationNameActivity.class.getName(), byName.getComponent().getClassName());
        return byName;
    }

    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // rows and titles measured by their drawn text, as a user's screen does
    public void purchaseLocationPickedOnTheNameScreenFillsTheRegistration() throws Exception {
        RegistrationNewActivity[] step = new RegistrationNewActivity[1];
        Intent byName = nameScreenOfTheStep(step);
        RegistrationNewActivity screen = step[0];
        // The name screen's search for stores near Salina ends on its map view.
        RegPurLocationNameActivity names = searchStoresNearSalina(byName);
        // The map-list toggle in the action bar switches the results from the map to a list, which
        // must hold two stores.
        touch(names.getSupportActionBar().getCustomView().findViewById(R.id.txt_actionbar_maplist));
        idle(3, () -> false);
        ListView rows = names.findViewById(R.id.locationsList);
        assertEquals(2, rows.getAdapter().getCount());
        SignInTest.look(rows, "registration-purchase-locations");
        // Row 1, the second store, is picked. The screen finishes with the store's code, its name
        // and the type STORE.
        tapRow(rows, 1);
        idle(5, () -> false);
        assertTrue(names.isFinishing());
        assertEquals("STORE", shadowOf(names).getResultIntent().getStringExtra("purLocationType"));
        shadowOf(screen).receiveResult(byName, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        idle(10, () -> false);
        assertEquals("ST-9303", ((EditText) screen.findViewById(R.id.purchaseLocationEditText)).getText().toString());
        assertEquals("ST-9303", ProductRegistrationDetails.getInstance().getProductRegistration().getInvoiceBECode());
        assertEquals("Abilene Farm Store", ((TextView) screen.findViewById(R.id.registration_txt_purchase_locNameValue)).getText().toString());
        // For the returned code STORE, the type spinner shows the catalog label Store.
        assertEquals("Store", ((android.widget.Spinner) screen.findViewById(R.id.purchaseLocationTypesSpinner)).getSelectedItem().toString());
    }

    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void customerNumberLookedUpFillsTheCustomersNumberAndName() throws Exception {
        StandIn.loadCatalogs(Collections.singletonList("RegistrationCustomerType"));
        RegistrationNewActivity screen = newOnTheStep("customer_infomation", draft -> { });
        SignInTest.look(screen.findViewById(R.id.registration_spinner_customer_type), "registration-customer-information");
        // The customer search runs on the typed name Green. Its single row fills in the number
        // C-302 and the customer's name.
        SignInTest.type((EditText) screen.findViewById(R.id.registration_edittxt_customer_no), "Green");
        pickTheOneFound(screen, R.id.registration_img_customer_search);
        assertEquals("C-302", ((EditText) screen.findViewById(R.id.registration_edittxt_customer_no)).getText().toString());
        assertEquals("Green Farm", ((EditText) screen.findViewById(R.id.customerName)).getText().toString());
    }

    /** A customer added on the step (its name held in its intl list, as the app saves it) is found again by the number look-up, whose row fills its name. */
    @Test
    public void customerAddedOnTheStepIsLookedUpByNumberWithItsName() throws Exception {
        // The registration is saved and opened for editing on the customer step. The customer
        // added there is then found again by its number.
        StandIn.loadCatalogs(Collections.singletonList("RegistrationCustomerType"));
        RegistrationNewActivity screen = editOnTheCustomerStep(complete("INV-41931", "Draft"));
        addCustomerOnTheStep(screen, "C-41931", "Cedar Farm 41931");
        pickTheOneFound(screen, R.id.registration_img_customer_search);
        assertEquals("C-41931", ((EditText) screen.findViewById(R.id.registration_edittxt_customer_no)).getText().toString());
        assertEquals("Cedar Farm 41931", ((EditText) screen.findViewById(R.id.customerName)).getText().toString());
    }

    @Test
    public void customerReferenceLookedUpFillsTheCustomersReferenceNumberAndName() throws Exception {
        StandIn.loadCatalogs(Collections.singletonList("RegistrationCustomerType"));
        RegistrationNewActivity screen = newOnTheStep("customer_infomation", draft -> { });
        // The partial reference 77-2300 finds one record. Picking it fills in the full reference
        // PO-77-23002 along with the customer's number and name.
        SignInTest.type((EditText) screen.findViewById(R.id.registration_edittext_customer_ref), "77-2300");
        pickTheOneFound(screen, R.id.registration_img_customer_ref);
        assertEquals("PO-77-23002", ((EditText) screen.findViewById(R.id.registration_edittext_customer_ref)).getText().toString());
        assertEquals("C-23002", ((EditText) screen.findViewById(R.id.registration_edittxt_customer_no)).getText().toString());
        assertEquals("Prairie Seed Co", ((EditText) screen.findViewById(R.id.customerName)).getText().toString());
    }

    /** Taps the step's search, whose look-up lists one row: the row is picked and handed back to the step. */
    private static void pickTheOneFound(RegistrationNewActivity screen, int search) throws Exception {
        View icon = screen.findViewById(search);
        // Asks the enclosing views to bring the icon onto the screen before it is touched.
        icon.requestRectangleOnScreen(new android.graphics.Rect(0, 0, icon.getWidth(), icon.getHeight()), true);
        for (View scrolling = icon; scrolling != null; scrolling = scrolling.getParent() instanceof View ? (View) scrolling.getParent() : null)
            if (scrolling instanceof android.widget.ScrollView)
                SignInTest.scrolled(scrolling); // the step's scroll to the icon runs out: a scroll still running takes a touch as a stop
        touch(icon);
        // The look-up is started for a result and must be the generic
        // LookupSearchResultDisplayActivity.
        Intent lookup = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class.getName(), lookup.getComponent().getClassName());
        StandIn.pickInLookup(screen, lookup, 1, 0);
    }

    /**
     * On the customer step, a customer number the server doesn't know, with the customer type picked, offers the add; the add
     * opens the new-customer screen, where the number and name are entered and saved before its close hands the customer back
     * (the step's customer types loaded).
     */
    private void addCustomerOnTheStep(RegistrationNewActivity screen, String number, String name) throws Exception {
        SignInTest.type((EditText) screen.findViewById(R.id.registration_edittxt_customer_no), number);
        android.widget.Spinner types = screen.findViewById(R.id.registration_spinner_customer_type);
        // Finds the index of Customer among the spinner's items.
        int customer = 0;
        while (!"Customer".equals(types.getAdapter().getItem(customer)))
            customer++;
        if (types.getSelectedItemPosition() != customer) SignInTest.pick(types, customer); // csmd's step shows Customer already, locked
        View add = screen.findViewById(R.id.txt_add_address_icon);
        // The add icon shows once the number and type are set; the test waits for it before the
        // touch.
        idleUntil(() -> add.getVisibility() == View.VISIBLE);
        touch(add);
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The new-customer screen must open in new mode for a CUSTOMER entity.
        assertTrue(opened.getBooleanExtra("IS_IN_NEW_MODE", false));
        assertEquals("CUSTOMER", opened.getStringExtra("TYPE_CODE"));
        customerScreen(screen, opened, entry -> {
            SignInTest.type((EditText) entry.findViewById(com.selvimex.components.R.id.businessEntityNoVal), number);
            SignInTest.type((EditText) entry.findViewById(com.selvimex.components.R.id.businessEntityNameVal), name);
        });
    }

    /** The customer screen the step opened for a result: the entry done on it, its save, then its close hands the saved customer back. */
    private void customerScreen(RegistrationNewActivity screen, Intent opened,
            java.util.function.Consumer<com.selvimex.components.customer.CustomerNewActivity> entry) throws Exception {
        assertEquals(com.selvimex.components.customer.CustomerNewActivity.class.getName(), opened.getComponent().getClassName());
        com.selvimex.components.customer.CustomerNewActivity customer =
                Robolectric.buildActivity(com.selvimex.components.customer.CustomerNewActivity.class, opened).setup().get();
        idle(5, () -> false);
        entry.accept(customer);
        press(customer, com.selvimex.components.R.id.customer_save);
        // isSaveSuccess is set when the customer's save is answered, and the wait ends on it.
        idleUntil(() -> customer.isSaveSuccess);
        assertTrue("the customer was saved", customer.isSaveSuccess);
        // The close icon finishes the screen with the saved customer as its result, which is then
        // handed to the step by hand.
        touch(customer.getSupportActionBar().getCustomView().findViewById(com.selvimex.components.R.id.btnCloseIcon));
        assertTrue(customer.isFinishing());
        shadowOf(screen).receiveResult(opened, shadowOf(customer).getResultCode(), shadowOf(customer).getResultIntent());
        idle(5, () -> false);
    }

    /** The stand-in's business entity of the code. */
    private static Map<?, ?> storedCustomer(String code) throws Exception {
        // Calls GET /businessentity with the code as a parameter, directly through ServiceManager.
        // The answer's items list is parsed as maps, and its first entry is taken.
        String listed = com.selvimex.servicemanager.ServiceManager.getInstance().getNetworkResponse("/businessentity", "GET",
                java.util.Collections.singletonMap("code", code), null).getData();
        return (Map<?, ?>) ((List<?>) new Gson().fromJson(listed, Map.class).get("items")).get(0);
    }

    @Test
    public void customerAddedOnTheCustomerStepIsStoredAndSubmittedAsTheRegistrationsCustomer() throws Exception {
        // After the add, the step shows the customer and the server stores it with the type
        // CUSTOMER. The submit then stores the registration as Pending with that customer.
        StandIn.loadCatalogs(Collections.singletonList("RegistrationCustomerType"));
        RegistrationNewActivity screen = editOnTheCustomerStep(complete("INV-41901", "Draft"));
        addCustomerOnTheStep(screen, "C-41901", "Birch Farm 41901");
        assertEquals("C-41901", ((EditText) screen.findViewById(R.id.registration_edittxt_customer_no)).getText().toString());
        assertEquals("Birch Farm 41901", ((EditText) screen.findViewById(R.id.customerName)).getText().toString());
        assertEquals("CUSTOMER", storedCustomer("C-41901").get("typeCode"));

        press(screen, R.id.register_submit);
        // Saved Successfully becomes the latest message dialog once the submit is answered.
        idleUntil(() -> "Saved Successfully".equals(latestDialogText()));
        Map<?, ?> stored = (Map<?, ?>) registrationsOfInvoice("INV-41901").get(0);
        assertEquals("Pending", stored.get("statusCode"));
        assertEquals("C-41901", ((Map<?, ?>) stored.get("customer")).get("code"));
    }

    @Test
    public void editOfTheStepsCustomerOpensItsStoredDetailsAndTheSavedChangeIsStoredAndShown() throws Exception {
        StandIn.loadCatalogs(Collections.singletonList("RegistrationCustomerType"));
        RegistrationNewActivity screen = editOnTheCustomerStep(complete("INV-41902", "Draft"));
        addCustomerOnTheStep(screen, "C-41902", "Aspen Farm 41902");
        // Once a customer is on the step, its edit icon is shown. The edit opens the customer
        // screen in edit mode, carrying the stored entity's id.
        View edit = screen.findViewById(R.id.txt_edit_address_icon);
        assertEquals(View.VISIBLE, edit.getVisibility());
        touch(edit);
        org.robolectric.shadows.ShadowActivity.IntentForResult[] opened = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        idleUntil(() -> (opened[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertTrue(opened[0].intent.getBooleanExtra("IS_IN_EDIT_MODE", false));
        assertEquals(storedCustomer("C-41902").get("id"), new Gson().fromJson(opened[0].intent.getStringExtra("BUSINESS_ENTITY_OBJ"), Map.class).get("id"));
        customerScreen(screen, opened[0].intent, customer -> {
            EditText name = customer.findViewById(com.selvimex.components.R.id.businessEntityNameVal);
            assertEquals("Aspen Farm 41902", name.getText().toString());
            SignInTest.type(name, "Aspen Ranch 41902");
        });
        assertEquals("Aspen Ranch 41902", ((EditText) screen.findViewById(R.id.customerName)).getText().toString());
        // The stored customer's name lives in the first entry of its intl list, and the save
        // changed it.
        assertEquals("Aspen Ranch 41902", ((Map<?, ?>) ((List<?>) storedCustomer("C-41902").get("intl")).get(0)).get("name"));
    }

    @Test
    public void removeOfTheStepsCustomerClearsItFromTheStepAndTheRegistration() throws Exception {
        StandIn.loadCatalogs(Collections.singletonList("RegistrationCustomerType"));
        RegistrationNewActivity screen = editOnTheCustomerStep(complete("INV-41903", "Draft"));
        addCustomerOnTheStep(screen, "C-41903", "Cedar Farm 41903");
        // The add put C-41903 on the draft's customer.
        assertEquals("C-41903", ProductRegistrationDetails.getInstance().getProductRegistration().getCustomer().getCode());
        View remove = screen.findViewById(R.id.txt_remove_address_icon);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Remove clears both fields and hides itself at once, with no wait. The draft keeps a
        // customer object whose code is now null.
        touch(remove);
        assertEquals("", ((EditText) screen.findViewById(R.id.registration_edittxt_customer_no)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.customerName)).getText().toString());
        assertEquals(View.GONE, remove.getVisibility());
        assertNull(ProductRegistrationDetails.getInstance().getProductRegistration().getCustomer().getCode());
    }

    /** Searches the brand's stores near Salina by name and waits for the map of results. */
    private RegPurLocationNameActivity searchStoresNearSalina(Intent intent) throws Exception {
        RegPurLocationNameActivity screen = Robolectric.buildActivity(RegPurLocationNameActivity.class, intent).setup().get();
        android.widget.Spinner brand = screen.findViewById(R.id.reg_pur_brandSpinner);
        // The brand spinner is ready once it lists more than one entry.
        idleUntil(() -> brand.getAdapter() != null && brand.getAdapter().getCount() > 1);
        // Entity type index 2 is picked and Salina is typed; get locations then shows the map
        // fragment.
        SignInTest.pick(screen.findViewById(R.id.entityTypeSpinner), 2);
        SignInTest.type((EditText) screen.findViewById(R.id.locationEditText), "Salina");
        touch(screen.findViewById(R.id.btn_get_locations));
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container_reg_purlocation)
                instanceof com.selvimex.registration.fragment.RegPurLocationsMapViewFragment);
        return screen;
    }

    @Test
    public void purchaseLocationIsPickedFromItsMarkerOnTheMap() throws Exception {
        // The map fragment is given a GoogleMap whose delegates are proxies from renderer. The
        // markers the fragment adds, and the window adapter and click listener it installs, are
        // kept so the test can drive them by hand.
        RegistrationNewActivity[] step = new RegistrationNewActivity[1];
        Intent byName = nameScreenOfTheStep(step);
        RegPurLocationNameActivity screen = searchStoresNearSalina(byName);
        List<com.google.android.gms.maps.model.Marker> markers = new java.util.ArrayList<>();
        Object[] installed = new Object[2];
        ((com.selvimex.registration.fragment.RegPurLocationsMapViewFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.container_reg_purlocation)).onMapReady(renderer(markers, installed));
        // Markers are kept in the order they were added: the searched place first, then the
        // stores. Index 1 is therefore a store, as its title check confirms.
        assertEquals("the searched place and the two stores", 3, markers.size());
        com.google.android.gms.maps.model.Marker store = markers.get(1);
        assertTrue(store.getTitle().contains("ST-9302"));

        // installed[0] and installed[1] hold the library's wrappers, and fieldOfType takes the
        // app's adapter and listener out of them.
        com.google.android.gms.maps.GoogleMap.InfoWindowAdapter windows = fieldOfType(installed[0], com.google.android.gms.maps.GoogleMap.InfoWindowAdapter.class);
        View window = windows.getInfoWindow(store);
        assertEquals("Salina Farm Store", ((TextView) window.findViewById(R.id.tv_loc_id)).getText().toString());
        // Clicking the store's info window picks it. The screen finishes with the store's code and
        // name, which are then handed back to the registration step.
        fieldOfType(installed[1], com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener.class).onInfoWindowClick(store);
        assertTrue(screen.isFinishing());
        assertEquals("ST-9302", shadowOf(screen).getResultIntent().getStringExtra("purLocationCode"));
        assertEquals("Salina Farm Store", shadowOf(screen).getResultIntent().getStringExtra("purLocationName"));
        shadowOf(step[0]).receiveResult(byName, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(10, () -> false);
        assertEquals("ST-9302", ProductRegistrationDetails.getInstance().getProductRegistration().getInvoiceBECode());
    }

    /**
     * The map renderer of Play services can't run under Robolectric: its delegates answer here,
     * keeping each marker the app adds (and the tag set on it) and the info window adapter and click listener it installs.
     */
    public static com.google.android.gms.maps.GoogleMap renderer(List<com.google.android.gms.maps.model.Marker> markers, Object[] installed) {
        // plain answers every call with a default value through answer.
        java.lang.reflect.InvocationHandler plain = (proxy, m, a) -> answer(proxy, m, a);
        // nothing is a proxy IObjectWrapper that gives only default answers.
        com.google.android.gms.dynamic.IObjectWrapper nothing = proxy(com.google.android.gms.dynamic.IObjectWrapper.class, plain);
        // wrapping answers calls returning IObjectWrapper with nothing, and every other call with
        // defaults.
        java.lang.reflect.InvocationHandler wrapping = (proxy, m, a) -> m.getReturnType() == com.google.android.gms.dynamic.IObjectWrapper.class ? nothing : answer(proxy, m, a);
        // The camera update and bitmap descriptor factories are given proxies built on wrapping,
        // through their zza.
        com.google.android.gms.maps.CameraUpdateFactory.zza(proxy(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class, wrapping));
        com.google.android.gms.maps.model.BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zzk.class, wrapping));
        // The GoogleMap wraps a proxy map delegate. The switch answers, by method name, the calls
        // these tests depend on, and falls back to defaults for the rest.
        return new com.google.android.gms.maps.GoogleMap(proxy(com.google.android.gms.maps.internal.IGoogleMapDelegate.class, (proxy, m, a) -> {
            switch (m.getName()) {
                case "addMarker":
                    // Each added marker is a proxy over its options. zzz stores its argument in
                    // the tag slot and zzi returns it; methods returning a String answer the
                    // options' title, and methods returning a LatLng answer the position.
                    com.google.android.gms.maps.model.MarkerOptions options = (com.google.android.gms.maps.model.MarkerOptions) a[0];
                    // The tag slot starts out as a wrapped null.
                    Object[] tag = { com.google.android.gms.dynamic.ObjectWrapper.wrap(null) };
                    com.google.android.gms.internal.maps.zzaj marker = proxy(com.google.android.gms.internal.maps.zzaj.class, (p, mm, aa) ->
                            mm.getName().equals("zzz") ? tag[0] = aa[0] : mm.getName().equals("zzi") ? tag[0] // the marker's setTag, getTag
                                    : mm.getReturnType() == String.class ? options.getTitle()
                                    : mm.getReturnType() == com.google.android.gms.maps.model.LatLng.class ? options.getPosition() : answer(p, mm, aa));
                    // The public Marker wraps the proxy and is added to the caller's list in the
                    // order the markers are created.
                    markers.add(new com.google.android.gms.maps.model.Marker(marker));
                    return marker;
                case "setInfoWindowAdapter":
                    // The library passes its own wrapper object here, and fieldOfType later takes
                    // the app's adapter out of it.
                    installed[0] = a[0];
                    return null;
                case "setOnInfoWindowClickListener":
                    installed[1] = a[0];
                    return null;
                case "getCameraPosition":
                    // A fixed camera at latitude 0, longitude 0, zoom 7.
                    return com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(new com.google.android.gms.maps.model.LatLng(0, 0), 7);
                case "getProjection": // the whole world shows
                    // Both near corners take the bounds' southwest corner and both far corners its
                    // northeast one. Latitudes stop at ±85, and longitudes span ±180.
                    com.google.android.gms.maps.model.LatLngBounds world = new com.google.android.gms.maps.model.LatLngBounds(
                            new com.google.android.gms.maps.model.LatLng(-85, -180), new com.google.android.gms.maps.model.LatLng(85, 180));
                    com.google.android.gms.maps.model.VisibleRegion region = new com.google.android.gms.maps.model.VisibleRegion(
                            world.southwest, world.southwest, world.northeast, world.northeast, world);
                    // The projection proxy answers getVisibleRegion with that region and every
                    // other call with defaults.
                    return proxy(com.google.android.gms.maps.internal.IProjectionDelegate.class, (p, mm, aa) -> mm.getName().equals("getVisibleRegion") ? region : answer(p, mm, aa));
                case "getUiSettings":
                    return proxy(com.google.android.gms.maps.internal.IUiSettingsDelegate.class, plain);
                default:
                    return answer(proxy, m, a);
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        // Creates a dynamic proxy of the single interface, from that interface's class loader,
        // cast to its type.
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
    }

    private static Object answer(Object proxy, java.lang.reflect.Method m, Object[] a) {
        // Object's methods are answered first, by identity, so proxies can be compared, hashed and
        // printed.
        switch (m.getName()) {
            case "hashCode": return System.identityHashCode(proxy);
            case "equals": return proxy == a[0];
            case "toString": return m.getDeclaringClass().getSimpleName();
            default: break;
        }
        // boolean, int, float, long and double return types get false or zero, because a proxy
        // whose handler returns null for a primitive throws a NullPointerException. Other types
        // get null.
        Class<?> r = m.getReturnType();
        if (r == boolean.class)
            return false;
        if (r == int.class)
            return 0;
        if (r == float.class)
            return 0f;
        return r == long.class ? (Object) 0L : r == double.class ? (Object) 0d : null;
    }

    /** The app's own callback held by the wrapper that the map library installs. */
    public static <T> T fieldOfType(Object holder, Class<T> type) throws IllegalAccessException {
        // Searches only the fields declared on the holder's own class, not inherited ones. The
        // first field whose type can take T is made accessible and read; an AssertionError is
        // thrown when none fits.
        for (java.lang.reflect.Field f : holder.getClass().getDeclaredFields()) {
            if (type.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return type.cast(f.get(holder));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + holder.getClass());
    }

    /** A registration of dealer D100 whose purchase location contact is Lena Hart. */
    private static ProductRegistration withPurchaseLocationContact(String invoice, String status) {
        // On top of complete, this adds a PRIMARY contact in SALES with phone 5550100 and
        // extension 12. Its email is built from the invoice, so each test's contact is its own.
        ProductRegistration registration = complete(invoice, status);
        registration.setInvoiceBETypeCode("Dealer");
        registration.setInvoiceBEContact(new Gson().fromJson("{\"contactType\":\"PRIMARY\",\"firstName\":\"Lena\",\"lastName\":\"Hart\","
                + "\"email\":\"lena@" + invoice + ".test\",\"department\":\"SALES\",\"phone\":\"5550100\",\"phoneExt\":\"12\"}",
                com.selvimex.domain.common.EntityContact.class));
        return registration;
    }

    @Test
    public void purchaseLocationContactStepShowsTheContactAndSavesAnAddedContactOfTheDealer() throws Exception {
        // This tenant, together with the feature, puts the purchase location contact on its own
        // step after the registration step.
        otherTenantsHost();
        StandIn.loadCatalogs(Collections.singletonList("BusinessEntityContactType"));
        StandIn.loadCatalogs(Collections.singletonList("BusinessEntityDepartmentType"));
        StandIn.withFeature("REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN", () -> {
            RegistrationNewActivity screen = newOnTheStep("registration_information", draft -> entered(draft, withPurchaseLocationContact("INV-36401", "Draft")));
            touch(shown(screen).getView().findViewById(R.id.txt_reg_section_rightarrow));
            idle(5, () -> false);
            assertEquals("RegNewPurchaseLocationContactFragment", shown(screen).getClass().getSimpleName());
            // The new step shows the extension before the phone: extension 12 and phone 5550100
            // appear as " : 12-5550100".
            assertEquals(" : Lena", ((TextView) screen.findViewById(R.id.txt_contact_FirstNameValue)).getText().toString());
            assertEquals(" : 12-5550100", ((TextView) screen.findViewById(R.id.txt_contact_PhoneValue)).getText().toString());

            // Add contact replaces the step with UserContactEditableFragment, where a new contact
            // is typed, a department picked, and the contact saved for the dealer.
            touch(screen.findViewById(R.id.txt_add_contact_icon));
            idle(5, () -> false);
            assertEquals("UserContactEditableFragment", shown(screen).getClass().getSimpleName());
            SignInTest.type((EditText) screen.findViewById(R.id.firstNameEditText), "Nia-36402");
            SignInTest.type((EditText) screen.findViewById(R.id.lastNameEditText), "Vance");
            SignInTest.pick(screen.findViewById(R.id.departmentSpinner), 1);
            touch(screen.findViewById(R.id.button_purchase_loc_contact_save));
            // Each contactsNamed call waits for its own search. Up to 41 searches are made while
            // nothing is found.
            List<?> saved = contactsNamed("Nia-36402");
            for (int i = 0; i < 40 && saved.isEmpty(); i++)
                saved = contactsNamed("Nia-36402");
            assertEquals(1, saved.size());
            Map<?, ?> contact = (Map<?, ?>) saved.get(0);
            // The contact must be saved for the registration's dealer D100, with the PRIMARY type
            // and the SALES department.
            assertEquals("D100", ((Map<?, ?>) contact.get("businessEntity")).get("code"));
            assertEquals("PRIMARY", ((Map<?, ?>) contact.get("entityContact")).get("contactType"));
            assertEquals("SALES", ((Map<?, ?>) contact.get("entityContact")).get("department"));
            return null;
        });
    }

    private List<?> contactsNamed(String firstName) throws Exception {
        // Searches BusinessEntityContact by exact first name, with the name placed into the JSON
        // as it stands. An answer without items is read as an empty list, which the caller's retry
        // depends on.
        Bundle bundle = new Bundle();
        bundle.putString("postString", "{\"entityName\":\"BusinessEntityContact\",\"attributes\":"
                + "[{\"name\":\"firstName\",\"value\":\"" + firstName + "\",\"condition\":\"EQ\"}]}");
        MizeResponse[] answer = new MizeResponse[1];
        new RegistrationSearchAsyncTaskPost(home, bundle, listener(r -> answer[0] = r)).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        idleUntil(() -> answer[0] != null);
        return answer[0].getItems() == null ? java.util.Collections.emptyList() : answer[0].getItems();
    }

    @Test
    public void purchaseLocationContactSectionOfTheViewShowsTheSavedContact() throws Exception {
        // The view's contact section follows the first section. It shows the saved contact, the
        // department by its catalog label Sales, and the phone as "5550100 X 12", with the phone
        // before the extension.
        otherTenantsHost();
        StandIn.loadCatalogs(Collections.singletonList("BusinessEntityDepartmentType"));
        StandIn.withFeature("REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN", () -> {
            long id = save(withPurchaseLocationContact("INV-36403", "Registered"));
            RegistrationViewActivity view = openedFromTheInbox(id, "INV-36403");
            openFirstSection(view);
            idle(5, () -> false);
            touch(shown(view).getView().findViewById(R.id.txt_reg_section_rightarrow));
            idle(5, () -> false);
            assertEquals("RegViewPurchaseLocationContactFragment", shown(view).getClass().getSimpleName());
            assertEquals("lena@INV-36403.test", ((TextView) view.findViewById(R.id.emailValue)).getText().toString());
            assertEquals("Hart", ((TextView) view.findViewById(R.id.lastNameValue)).getText().toString());
            assertEquals("Sales", ((TextView) view.findViewById(R.id.departmentValue)).getText().toString());
            assertEquals("5550100 X 12", ((TextView) view.findViewById(R.id.phoneValue)).getText().toString());
            return null;
        });
    }

    @Test
    public void emailLookedUpOnTheAdditionalInformationStepIsSavedWithTheRegistration() throws Exception {
        // The record is saved, then opened for editing on its additional information step.
        RegistrationNewActivity screen = editedFromTheInbox(complete("INV-41907", "Draft"), "additional_information");
        assertEquals("RegistrationNewAdditionalInformation", shown(screen).getClass().getSimpleName());
        SignInTest.look(screen.getWindow().getDecorView(), "registration-additional-information");
        EditText email = screen.findViewById(R.id.emailValue);
        SignInTest.type(email, "insp1@dealer");
        // The email's search icon shows once text is typed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emailValueSearchIcon).getVisibility());
        pickTheOneFound(screen, R.id.emailValueSearchIcon);
        assertEquals("insp1@dealer.test", email.getText().toString());

        touch(screen.findViewById(R.id.button_new_reg_additional_info_save));
        // Reads the saved record again until the stored email equals the picked one, then compares
        // the last value read.
        assertEquals("insp1@dealer.test", awaited("insp1@dealer.test", () -> ((Map<?, ?>) registrationsOfInvoice("INV-41907").get(0)).get("email")));
    }

    @Test
    public void editOfTheViewsAdditionalInformationOpensItsFormWhichSavesTheSalesPerson() throws Exception {
        otherTenantsHost();
        ProductRegistration registration = complete("INV-37201", "Draft");
        registration.setRegistrationRef("REF-37201");
        long id = save(registration);
        RegistrationViewActivity view = openedFromTheInbox(id, "INV-37201");
        // The additional information section is opened from the view before Edit is pressed. The
        // edit screen must open on the same step, showing the saved reference.
        RegistrationActionHandler.getInstance().goToFragment("additional_information", true);
        idle(5, () -> false);
        assertEquals("RegistrationViewAdditionalInfoFragment", shown(view).getClass().getSimpleName());

        press(view, R.id.register_edit);
        Intent started = startedBy(view);
        assertEquals(RegistrationNewActivity.class.getName(), started.getComponent().getClassName());
        RegistrationNewActivity edit = Robolectric.buildActivity(RegistrationNewActivity.class, started).setup().get();
        idleUntil(() -> shown(edit) != null && edit.findViewById(R.id.referenceNumber) != null);
        assertEquals("RegistrationNewAdditionalInformation", shown(edit).getClass().getSimpleName());
        assertEquals("REF-37201", ((EditText) edit.findViewById(R.id.referenceNumber)).getText().toString());

        SignInTest.type((EditText) edit.findViewById(R.id.salesPersonValue), "Sam Seller");
        touch(edit.findViewById(R.id.button_new_reg_additional_info_save));
        // The sales person saved from the step is stored on the same record, so exactly one record
        // still holds the invoice.
        assertEquals("Sam Seller", awaited("Sam Seller", () -> ((Map<?, ?>) registrationsOfInvoice("INV-37201").get(0)).get("salesPerson")));
        assertEquals(1, registrationsOfInvoice("INV-37201").size());
    }

    /** Opens the saved registration for editing on its customer step. */
    private RegistrationNewActivity editOnTheCustomerStep(ProductRegistration registration) throws Exception {
        RegistrationNewActivity screen = editedFromTheInbox(registration, "customer_infomation");
        // Fails unless the step shown is the customer info fragment.
        assertEquals("RegistrationNewCustomerInfoFragment", shown(screen).getClass().getSimpleName());
        return screen;
    }

    /** The stored value, read again until it is the expected one (or the wait ends). */
    private static Object awaited(Object expected, java.util.concurrent.Callable<Object> stored) throws InterruptedException {
        Object[] last = new Object[1];
        // Reads the stored value each round and keeps it. An exception, such as an index into an
        // empty answer, counts as not yet.
        idleUntil(() -> {
            try {
                return expected.equals(last[0] = stored.call());
            } catch (Exception e) {
                return false;
            }
        });
        // After the wait, the last value read is returned whether it matches or not, so the
        // caller's assertEquals shows what was stored.
        return last[0];
    }

    private Object storedStatusOf(String invoice) throws Exception {
        // Returns the status only when exactly one record has the invoice; none or several give
        // null.
        List<?> found = registrationsOfInvoice(invoice);
        return found.size() == 1 ? ((Map<?, ?>) found.get(0)).get("statusCode") : null;
    }

    @Test
    public void submitOfADraftFromTheCustomerStepSendsItPending() throws Exception {
        RegistrationNewActivity screen = editOnTheCustomerStep(complete("INV-38201", "Draft"));
        // Submits a saved draft from the customer step, then checks the success message and the
        // Pending status on both the server and the shared draft.
        press(screen, R.id.register_submit);
        idleUntil(() -> "Saved Successfully".equals(latestDialogText()));
        assertEquals("Saved Successfully", latestDialogText());
        assertEquals("Pending", storedStatusOf("INV-38201"));
        assertEquals("Pending", ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode());
    }

    @Test
    public void deleteOfADraftFromTheCustomerStepStoresItDeletedOnceConfirmed() throws Exception {
        RegistrationNewActivity screen = editOnTheCustomerStep(complete("INV-38202", "Draft"));
        // Delete asks first. The confirm dialog's text is checked before its positive button is
        // touched.
        press(screen, R.id.register_delete);
        idle(2, () -> false);
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.REGISTRATION_CONFIRM_DEL_MSG), latestDialogText());
        touch(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> "Deleted Successfully".equals(latestDialogText()));
        assertEquals("Deleted Successfully", latestDialogText());
        assertEquals("Deleted", storedStatusOf("INV-38202"));
    }

    /** A registration meta of one section, which holds the invoice number. */
    private static final String SECTION_META = "{\"sectionGroups\":[{\"idNum\":1,\"alias\":\"general\",\"type\":\"sectionGroup\",\"label\":{\"code\":\"GENERAL\"},"
                + "\"sections\":[{\"idNum\":\"1\",\"alias\":\"details\",\"type\":\"section\",\"label\":{\"code\":\"DETAILS\"},\"fields\":[{\"idNum\":\"1\","
                + "\"alias\":\"invoiceNumber\",\"type\":\"text\",\"label\":{\"code\":\"INVOICE\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"invoiceNumber\"}]}]}]}]}";
    /**
     * The same section group with an empty sections list: the dynamic form opens with its actions
     * but no section to edit. The print, submit, delete and copy tests use it.
     */
    private static final String NO_SECTION_META = "{\"sectionGroups\":[{\"idNum\":1,\"alias\":\"general\",\"type\":\"sectionGroup\",\"label\":{\"code\":\"GENERAL\"},\"sections\":[]}]}";

    /** Opens the dynamic registration form of the meta (stored as the loading screen stores it) on the given record, as the new-registration and inbox screens do. */
    private com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity dyTemplateOn(ProductRegistration registration, String meta) throws Exception {
        // Stores the meta under the same key the meta-feature test reads the served meta from.
        new com.selvimex.offlinedataapi.OfflineDataHelper().saveOrUpdateEntityToDB(home,
                com.selvimex.androidutils.Utils.getInstance().getMetaStorageName(home, "SB_REGISTRATION") + "_META_JSON", meta);
        Gson gson = new Gson();
        // The shared MZDataController gets the record's JSON and the meta's section groups, which
        // are parsed through MZMetaSummary and written back as JSON.
        MZDataController.getInstance().setDomObjJSonString(gson.toJson(registration));
        MZDataController.getInstance().setSectionGroupArr(gson.toJson(gson.fromJson(meta, com.selvimex.uimodel.MZMetaSummary.class).getSectionGroups()));
        // IS_NEW is true only for a record without an id. The intent also carries the status code
        // and the domain template from product_registration_domain.json.
        Intent intent = new Intent(home, com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity.class)
                .putExtra("META_JSON", meta).putExtra("IS_NEW", registration.getId() == null).putExtra("STATUS_CODE", registration.getStatusCode())
                .putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(home, "product_registration_domain.json"));
        com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity form =
                Robolectric.buildActivity(com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity.class, intent).setup().get();
        idle(5, () -> false);
        return form;
    }

    @Test
    public void submitFromTheDyTemplateFormStoresTheDraftPendingAndOkReopensTheFormOnIt() throws Exception {
        // Downloads the app properties first. The dynamic form's submit then stores the saved
        // draft as Pending, and the saved dialog's OK reopens the form on the updated record and
        // finishes this one.
        downloadAppProperties();
        ProductRegistration registration = complete("INV-38203", "Draft");
        registration.setId(save(registration));
        com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity form = dyTemplateOn(registration, NO_SECTION_META);
        press(form, R.id.register_submit);
        String savedText = form.getString(R.string.save_success_reg);
        android.app.Dialog[] saved = new android.app.Dialog[1];
        idleUntil(() -> (saved[0] = shownDialogSaying(savedText)) != null);
        assertNotNull("the submit was answered", saved[0]);
        assertEquals("Pending", storedStatusOf("INV-38203"));

        while (shadowOf(form).getNextStartedActivity() != null) { }
        touch(((android.app.AlertDialog) saved[0]).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Intent reopened = startedBy(form);
        assertEquals(com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity.class.getName(), reopened.getComponent().getClassName());
        ProductRegistration shownNext = new Gson().fromJson(reopened.getStringExtra("DOMAIN_OBJECT"), ProductRegistration.class);
        assertEquals(registration.getId(), shownNext.getId());
        assertEquals("Pending", shownNext.getStatusCode());
        assertTrue(form.isFinishing());
    }

    /** Stores the organization's client properties from the stand-in, as the loading screen's download does. */
    private void downloadAppProperties() throws InterruptedException {
        // Clearing the stored properties first lets the wait below tell the new download apart
        // from any earlier value.
        CommonUtilities.getInstance().savePreference(home, "app_properties", null);
        com.selvimex.cache.CacheHandler.getInstance().downloadAppProperties(home, null);
        // Takes the next recorded service as the download and runs it by hand, then reads the
        // properties back until they are present.
        Robolectric.buildService(com.selvimex.cache.CacheDownloadIntentService.class,
                shadowOf(home.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        idleUntil(() -> CommonUtilities.getInstance().getAppProperties(home) != null);
        assertNotNull(CommonUtilities.getInstance().getAppProperties(home));
    }

    @Test
    public void policyTypePickedForANewWarrantyListsItsCoverageTypesFromTheServer() throws Exception {
        StandIn.loadCatalogs(Collections.singletonList("PolicyType"));
        RegistrationNewActivity screen = editedFromTheInbox(complete("INV-38204", "Draft"), "warranty_information");
        touch(screen.findViewById(R.id.newRecord));
        idle(5, () -> false);
        assertEquals("RegistrationNewWarrantyInfoFragment", shown(screen).getClass().getSimpleName());
        SignInTest.look(screen.getWindow().getDecorView(), "registration-new-warranty");

        android.widget.Spinner policyTypes = screen.findViewById(R.id.registration_spinner_policy_type);
        // There are three policy types, and index 2 is Extended.
        assertEquals(3, policyTypes.getAdapter().getCount());
        assertEquals("Extended", policyTypes.getAdapter().getItem(2));
        android.widget.Spinner coverageTypes = screen.findViewById(R.id.registration_spinner_coverage_type);
        // Picking Extended makes the step fetch its coverage types from the server. They are
        // listed with an empty first entry: "", Parts, Labor.
        SignInTest.pick(policyTypes, 2);
        idleUntil(() -> coverageTypes.getAdapter() != null && coverageTypes.getAdapter().getCount() == 3);
        assertEquals(java.util.Arrays.asList("", "Parts", "Labor"), java.util.Arrays.asList(coverageTypes.getAdapter().getItem(0),
                coverageTypes.getAdapter().getItem(1), coverageTypes.getAdapter().getItem(2)));
    }

    @Test
    public void submitFromTheSectionFormOfANewDyTemplateRegistrationStoresItPending() throws Exception {
        downloadAppProperties();
        com.selvimex.registration.meta.activity.RegistrationTemplateActivity template = sectionFormOf(complete("INV-38205", "Draft"));
        press(template, R.id.register_submit);
        String savedText = template.getString(R.string.save_success_reg);
        idleUntil(() -> shownDialogSaying(savedText) != null);
        assertNotNull("the submit was answered", shownDialogSaying(savedText));
        assertEquals("Pending", storedStatusOf("INV-38205"));
    }

    /** The dynamic form's section of the given record opened, as the form's section row opens it. */
    private com.selvimex.registration.meta.activity.RegistrationTemplateActivity sectionFormOf(ProductRegistration registration) throws Exception {
        com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity form = dyTemplateOn(registration, SECTION_META);
        // edit opens the form's section, which is started for a result and then built as
        // RegistrationTemplateActivity.
        edit(form);
        Intent section = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(com.selvimex.registration.meta.activity.RegistrationTemplateActivity.class.getName(), section.getComponent().getClassName());
        com.selvimex.registration.meta.activity.RegistrationTemplateActivity template =
                Robolectric.buildActivity(com.selvimex.registration.meta.activity.RegistrationTemplateActivity.class, section).setup().get();
        idle(5, () -> false);
        return template;
    }

    /** Presses the screen's delete and confirms it; the record of the invoice is then stored Deleted. */
    private void deleteConfirmedStoresDeleted(android.app.Activity screen, String invoice) throws Exception {
        press(screen, R.id.register_delete);
        idle(2, () -> false);
        assertEquals(screen.getString(R.string.REGISTRATION_CONFIRM_DEL_MSG), latestDialogText());
        touch(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // Reads the status again until it is Deleted, then compares the last value read.
        assertEquals("Deleted", awaited("Deleted", () -> storedStatusOf(invoice)));
    }

    @Test
    public void deleteFromTheDyTemplateFormOfASavedDraftStoresItDeletedOnceConfirmed() throws Exception {
        ProductRegistration registration = complete("INV-41904", "Draft");
        registration.setId(save(registration));
        com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity form = dyTemplateOn(registration, NO_SECTION_META);
        deleteConfirmedStoresDeleted(form, "INV-41904");
    }

    @Test
    public void deleteFromTheSectionFormOfASavedDraftStoresItDeletedOnceConfirmed() throws Exception {
        ProductRegistration registration = complete("INV-41905", "Draft");
        registration.setId(save(registration));
        deleteConfirmedStoresDeleted(sectionFormOf(registration), "INV-41905");
    }

    @Test
    public void printFromTheSectionFormOpensThePdfOfTheSavedRegistration() throws Exception {
        SignInTest.forgetFileProviderRoots();
        ProductRegistration registration = complete("INV-41906", "Draft");
        registration.setId(save(registration));
        printsThePdfOf(sectionFormOf(registration), "INV-41906");
    }

    /** Runs the warranty step's policy or coverage number look-up: the listed rows' term codes, then the row of the given term code picked. */
    private List<String> lookUpAndPick(RegistrationNewActivity screen, int search, String termCode) throws Exception {
        // The search starts GlobalSearchResultDisplayActivity for a result. Its controller is kept
        // so that the screen can be paused before its result is read.
        touch(screen.findViewById(search));
        Intent lookup = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(GlobalSearchResultDisplayActivity.class.getName(), lookup.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<GlobalSearchResultDisplayActivity> found =
                Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, lookup).setup();
        ListView rows = listed(found.get(), R.id.listViewProductSerial);
        List<String> terms = new java.util.ArrayList<>();
        // Collects the term codes in row order. The row picked is the index of termCode among
        // them, so a code that is not listed gives -1.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            for (Attributes a : ((HomeList) rows.getAdapter().getItem(i)).getAttributes())
                if ("term_Code".equals(a.getName()))
                    terms.add(a.getValue());
        tapRow(rows, terms.indexOf(termCode));
        idle(5, () -> false); // the list tells of the row touched once its pressed state has been shown
        found.pause();
        shadowOf(screen).receiveResult(lookup, shadowOf(found.get()).getResultCode(), shadowOf(found.get()).getResultIntent());
        idle(5, () -> false);
        return terms;
    }

    @Test
    public void policyAndCoverageNumbersLookedUpForANewWarrantyFillTheWarranty() throws Exception {
        StandIn.loadCatalogs(Collections.singletonList("PolicyType"));
        RegistrationNewActivity screen = editedFromTheInbox(complete("INV-39504", "Draft"), "warranty_information");
        touch(screen.findViewById(R.id.newRecord));
        idle(5, () -> false);
        android.widget.Spinner policyTypes = screen.findViewById(R.id.registration_spinner_policy_type);
        android.widget.Spinner coverageTypes = screen.findViewById(R.id.registration_spinner_coverage_type);
        SignInTest.pick(policyTypes, 2);
        idleUntil(() -> coverageTypes.getAdapter() != null && coverageTypes.getAdapter().getCount() == 3);
        EditText policyNo = screen.findViewById(R.id.registration_edittext_policy_no);
        EditText coverageNo = screen.findViewById(R.id.registration_edittxt_coverage_no);

        // the Extended policies that hold the typed text, of either coverage type
        SignInTest.type(policyNo, "POL-395");
        // Searching POL-395 lists the Extended policies of either coverage type, with the terms
        // COV-39501 and COV-39503. Picking COV-39503 fills in policy POL-39501, coverage COV-39503
        // and the type Parts.
        assertEquals(java.util.Arrays.asList("COV-39501", "COV-39503"), lookUpAndPick(screen, R.id.registration_text_policy_no, "COV-39503"));
        assertEquals("POL-39501", policyNo.getText().toString());
        assertEquals("COV-39503", coverageNo.getText().toString());
        assertEquals("Parts", coverageTypes.getSelectedItem());

        // the coverages of the picked policy of the chosen coverage type
        SignInTest.pick(coverageTypes, 2);
        // With Labor chosen, COV-395 lists only COV-39501. Picking it keeps the policy and
        // switches the type to Labor.
        SignInTest.type(coverageNo, "COV-395");
        assertEquals(java.util.Arrays.asList("COV-39501"), lookUpAndPick(screen, R.id.registration_text_coverage_no, "COV-39501"));
        assertEquals("POL-39501", policyNo.getText().toString());
        assertEquals("COV-39501", coverageNo.getText().toString());
        assertEquals("Labor", coverageTypes.getSelectedItem());
    }

    @Test
    public void salesRepLookedUpOnTheRegistrationStepFillsTheSalesRepOfTheRegistration() throws Exception {
        RegistrationNewActivity screen = editedFromTheInbox(complete("INV-39521", "Draft"), "registration_information");
        EditText salesRep = screen.findViewById(R.id.registration_edittxt_sales_rep);
        SignInTest.type(salesRep, "SR-395");
        pickTheOneFound(screen, R.id.txt_sales_rep_search_icon);
        assertEquals("SR-39520", salesRep.getText().toString());
        // The sales rep is stored on the registration's extension as extn01Value.
        assertEquals("SR-39520", ProductRegistrationDetails.getInstance().getProductRegistration().getExtension().getExtn01Value());
    }

    @Test
    public void contactLookedUpOnTheRegistrationStepBecomesThePurchaseLocationContactAndIsShown() throws Exception {
        // The draft's dealer is set to D100 before the screen is built, so the contact search
        // looks among D100's contacts.
        RegistrationNewActivity screen = newOnTheStep("registration_information", draft -> draft.setInvoiceBECode("D100"));
        SignInTest.type((EditText) screen.findViewById(R.id.edit_loc_contact), "Tove");
        pickTheOneFound(screen, R.id.txt_contact_search_icon); // the contacts of the registration's dealer (D100) of that name
        com.selvimex.domain.common.EntityContact contact = ProductRegistrationDetails.getInstance().getProductRegistration().getInvoiceBEContact();
        assertEquals("Tove", contact.getFirstName());
        assertEquals("Brandt", contact.getLastName());
        assertEquals("PRIMARY", contact.getContactType());
        assertEquals(" : Tove", ((TextView) screen.findViewById(R.id.txt_contact_FirstNameValue)).getText().toString());
        assertEquals(" : tove@d100.test", ((TextView) screen.findViewById(R.id.txt_contact_EmailValue)).getText().toString());
        // The contact's details block must be visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_contact_details).getVisibility());
    }

    @Test
    public void contactLookedUpOnTheCustomerStepBecomesTheCustomersContactAndIsShown() throws Exception {
        StandIn.loadCatalogs(Collections.singletonList("RegistrationCustomerType"));
        ProductRegistration registration = complete("INV-39534", "Draft");
        // The customer C-23002 is on the draft, so the customer contact search looks among that
        // customer's contacts; the contact picked has the type BILLING.
        registration.setCustomer(new Gson().fromJson("{\"code\":\"C-23002\",\"typeCode\":\"CUSTOMER\",\"name\":\"Prairie Seed Co\"}",
                com.selvimex.domain.businessentity.BusinessEntity.class));
        RegistrationNewActivity screen = newOnTheStep("customer_infomation", draft -> entered(draft, registration));
        SignInTest.type((EditText) screen.findViewById(R.id.registration_edittext_customer_ref), "PO-77-23002");
        SignInTest.type((EditText) screen.findViewById(R.id.edit_custmr_contact_number), "Lena");
        pickTheOneFound(screen, R.id.txt_contact_custmr_search_icon); // the contacts of the registration's customer of that name
        com.selvimex.domain.common.EntityContact contact = ProductRegistrationDetails.getInstance().getProductRegistration().getCustomerBEContact();
        assertEquals("Lena", contact.getFirstName());
        assertEquals("BILLING", contact.getContactType());
        assertEquals(" : Lena", ((TextView) screen.findViewById(R.id.txt_custmr_contact_FirstNameValue)).getText().toString());
        assertEquals(" : Ford", ((TextView) screen.findViewById(R.id.txt_custmr_contact_LastNameValue)).getText().toString());
    }

    @Test
    public void reopenFromTheSectionFormOfARegisteredRegistrationStoresItPendingForCsmd() throws Exception {
        // Reopening a Registered record asks for confirmation, and the record is then stored as
        // Pending.
        downloadAppProperties();
        ProductRegistration registration = complete("INV-39550", "Registered");
        registration.setId(save(registration));
        com.selvimex.registration.meta.activity.RegistrationTemplateActivity template = sectionFormOf(registration);
        press(template, R.id.register_reopen);
        idle(2, () -> false);
        assertEquals(template.getString(R.string.REGISTRATION_CONFIRM_REOPEN), latestDialogText());
        touch(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("Pending", awaited("Pending", () -> storedStatusOf("INV-39550")));
    }

    @Test
    public void aPhotoTakenOnTheAttachmentStepIsUploadedAndSavedWithTheRegistration() throws Exception {
        RegistrationNewActivity screen = newOnTheStep("attachments", draft -> entered(draft, complete("INV-40510", "Draft")));
        assertEquals("RegistrationNewAttachmentInfoFragment", shown(screen).getClass().getSimpleName());
        SignInTest.look(screen.getWindow().getDecorView(), "registration-attachments-step");
        touch(shown(screen).getView().findViewById(R.id.registrationUploadImage));
        // Upload opens a chooser started for a result. Its EXTRA_OUTPUT uri names the file the
        // photo is to be written to.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri photo = chooser.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // the camera writes its photo where the chooser asked it to
        java.io.File file = new java.io.File(photo.getPath());
        // The folder may not exist yet, so it is created before a 40 by 30 JPEG is written there.
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // As from a camera, the result is RESULT_OK with no data intent. The step then adds an
        // attachment named after the file it asked for.
        shadowOf(screen).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        ProductRegistration registration = ProductRegistrationDetails.getInstance().getProductRegistration();
        idleUntil(() -> registration.getAttachments() != null && !registration.getAttachments().isEmpty());
        assertEquals("Registration", registration.getAttachments().get(0).getType());
        String name = registration.getAttachments().get(0).getName();
        assertEquals(file.getName(), name);
        press(screen, R.id.registration_save);
        idle(20, () -> false);
        List<?> saved = registrationsOfInvoice("INV-40510");
        // The stored attachment keeps its name and gets a url.
        List<?> attached = (List<?>) ((Map<?, ?>) saved.get(saved.size() - 1)).get("attachments");
        assertEquals(name, ((Map<?, ?>) attached.get(0)).get("name"));
        assertNotNull(((Map<?, ?>) attached.get(0)).get("url"));
    }

    /** A text file picked on the attachment step: its thumbnail shows the documents symbol over its plain art and the saved registration holds it. */
    @Test
    public void aTextFileAttachedOnTheAttachmentStepShowsTheDocumentsSymbolAndIsSaved() throws Exception {
        SignInTest.forgetFileProviderRoots(); // the thumbnail touched opens the file through the app's file provider
        RegistrationNewActivity screen = newOnTheStep(null, draft -> entered(draft, complete("INV-95301", "Draft")));
        ExpandableListView summary = screen.findViewById(R.id.lvExp);
        // Expands the summary's first group; child 3 of that group is then found by its packed
        // position.
        tapRow(summary, summary.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)));
        idle(2, () -> false);
        tapRow(summary, summary.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 3))); // Attachments
        idle(5, () -> false);
        touch(shown(screen).getView().findViewById(R.id.registrationUploadImage));
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        java.io.File text = new java.io.File(screen.getCacheDir(), "delivery-notes.txt"); // the system's file picker hands back the file picked
        java.nio.file.Files.write(text.toPath(), "Keys handed over".getBytes());
        // RESULT_OK with the file's uri as data, unlike the camera path, which passes no data.
        shadowOf(screen).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(text)));
        ProductRegistration registration = ProductRegistrationDetails.getInstance().getProductRegistration();
        idleUntil(() -> registration.getAttachments() != null && !registration.getAttachments().isEmpty());
        idle(2, () -> false);
        // Searches the step's shown texts for the documents symbol, keeping the last match.
        TextView symbol = null;
        for (TextView shownText : SignInTest.views(shown(screen).getView(), TextView.class))
            if (shownText.isShown() && screen.getString(R.string.icon_documents).contentEquals(shownText.getText()))
                symbol = shownText;
        assertNotNull("the text file's thumbnail shows the documents symbol", symbol);
        SignInTest.look(screen.getWindow().getDecorView(), "registration-attached-text-file");
        touch(((android.view.ViewGroup) symbol.getParent().getParent()).getChildAt(0)); // the thumbnail under it
        // Touching the thumbnail opens the attachment's detail, which shows its name.
        assertEquals(registration.getAttachments().get(0).getName(), ((TextView) screen.findViewById(R.id.regAttachmentName)).getText().toString());
        press(screen, R.id.registration_save);
        idle(20, () -> false);
        List<?> saved = registrationsOfInvoice("INV-95301");
        List<?> attached = (List<?>) ((Map<?, ?>) saved.get(saved.size() - 1)).get("attachments");
        // The stored attachment's name keeps the .txt ending.
        assertTrue(String.valueOf(attached), String.valueOf(((Map<?, ?>) attached.get(0)).get("name")).endsWith(".txt"));
    }

    /** csmd opens a Pending registration's section form for editing: the form stays open to take the edit. */
    @Test
    public void sectionFormOfAPendingRegistrationStaysOpenForItsEditForCsmd() throws Exception {
        ProductRegistration registration = complete("INV-41910", "Pending");
        registration.setId(save(registration));
        com.selvimex.registration.meta.activity.RegistrationTemplateActivity template = sectionFormOf(registration);
        EditText field = firstEditText(template.getWindow().getDecorView());
        // Typing into the form's first field must not close the form; after ten rounds it is still
        // open and keeps the text.
        SignInTest.type(field, "D200");
        idle(10, () -> false);
        assertFalse(template.isFinishing());
        assertEquals("D200", field.getText().toString());
    }

    /** Copy from the section form of a saved draft opens one form, on the unsaved copy. */
    @Test
    public void copyFromTheSectionFormOpensOneFormOnTheCopiedDraft() throws Exception {
        ProductRegistration registration = complete("INV-41912", "Draft");
        registration.setId(save(registration));
        com.selvimex.registration.meta.activity.RegistrationTemplateActivity template = sectionFormOf(registration);
        while (shadowOf(template).getNextStartedActivity() != null) { } // the form itself
        press(template, R.id.register_copy);
        // After the copy's start, twenty rounds pass and no further start may be recorded, so
        // exactly one form opens.
        Intent copy = startedBy(template);
        idle(20, () -> false);
        assertNull("no other screen opened", shadowOf(template).getNextStartedActivity());
        assertEquals(com.selvimex.registration.meta.activity.RegistrationTemplateActivity.class.getName(), copy.getComponent().getClassName());
        // The copy's record has no id, and building the form on it must not throw.
        assertNull(new Gson().fromJson(copy.getStringExtra("DOMAIN_OBJECT"), ProductRegistration.class).getId());
        Robolectric.buildActivity(com.selvimex.registration.meta.activity.RegistrationTemplateActivity.class, copy).setup();
    }

    /** Copy of a Registered registration of type New from the dynamic form first offers to make the copy a transfer, which Yes does. */
    @Test
    public void copyOfARegisteredRegistrationFromTheDyTemplateFormOffersToMakeItATransfer() throws Exception {
        ProductRegistration registration = complete("INV-41914", "Registered");
        registration.setId(save(registration));
        com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity form = dyTemplateOn(registration, NO_SECTION_META);
        while (shadowOf(form).getNextStartedActivity() != null) { }
        press(form, R.id.register_copy);
        // Copying a Registered record of type New first shows the transfer question, and Yes makes
        // the copy's registration type Transferred.
        idle(2, () -> false);
        assertEquals(form.getString(R.string.alert_reg_type_to_transfer), latestDialogText());
        touch(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Intent copy = startedBy(form);
        assertEquals("Transferred", new Gson().fromJson(copy.getStringExtra("DOMAIN_OBJECT"), ProductRegistration.class).getRegistrationType());
    }

    @Test
    public void contactTypePickedOnThePurchaseLocationContactStepIsSavedWithTheRegistration() throws Exception {
        otherTenantsHost();
        StandIn.loadCatalogs(Collections.singletonList("BusinessEntityContactType"));
        StandIn.loadCatalogs(Collections.singletonList("BusinessEntityDepartmentType"));
        StandIn.withFeature("REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN", () -> {
            RegistrationNewActivity screen = newOnTheStep("registration_information", draft -> entered(draft, withPurchaseLocationContact("INV-36405", "Draft")));
            touch(shown(screen).getView().findViewById(R.id.txt_reg_section_rightarrow));
            idle(5, () -> false);
            assertEquals("RegNewPurchaseLocationContactFragment", shown(screen).getClass().getSimpleName());
            SignInTest.pick(screen.findViewById(R.id.contactTypeSpinner), 2); // Billing, in place of Lena's Primary
            press(screen, R.id.registration_save);
            // Reads the stored contact type again until it is BILLING.
            assertEquals("BILLING", awaited("BILLING", () -> ((Map<?, ?>) ((Map<?, ?>) registrationsOfInvoice("INV-36405").get(0)).get("invoiceBEContact")).get("contactType")));
            return null;
        });
    }

    /** A warranty entered on the form of a new registration's warranty step: Apply puts it on the step's list. */
    @Test
    public void warrantyAppliedOnTheNewRegistrationsWarrantyFormIsListedOnItsStep() throws Exception {
        StandIn.loadCatalogs(Collections.singletonList("PolicyType"));
        RegistrationNewActivity screen = newOnTheStep("warranty_information", draft -> { });
        touch(screen.findViewById(R.id.newRecord));
        idle(5, () -> false);
        android.widget.Spinner coverageTypes = screen.findViewById(R.id.registration_spinner_coverage_type);
        // Picks the Extended policy, then the first coverage type. OK on the start date picker
        // sets a date, and Apply returns to the warranty list with one row.
        SignInTest.pick((android.widget.Spinner) screen.findViewById(R.id.registration_spinner_policy_type), 2);
        idleUntil(() -> coverageTypes.getAdapter() != null && coverageTypes.getAdapter().getCount() == 3);
        SignInTest.pick(coverageTypes, 1);
        touch(screen.findViewById(R.id.registration_text_start_date));
        idle(2, () -> false);
        touch(((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        touch(screen.findViewById(R.id.apply));
        idle(5, () -> false);
        assertEquals("RegistrationNewWarrantyHomeFragment", shown(screen).getClass().getSimpleName());
        assertEquals(1, listed(screen, R.id.warrantyListView).getAdapter().getCount());
        SignInTest.look(screen.getWindow().getDecorView(), "registration-warranty-step-applied");
    }

    /** A serial that the product step's search finds nothing for: the server's message tells so. */
    @Test
    public void serialTheProductStepsSearchDoesNotFindIsToldOf() throws Exception {
        RegistrationNewActivity screen = newOnTheStep("product_information", draft -> { });
        SignInTest.type((EditText) screen.findViewById(R.id.productSerialEditText), "ZZ-40404");
        touch(screen.findViewById(R.id.productSerialSearch));
        // The search answers with a dialog that says exactly No results found.
        idleUntil(() -> shownDialogSaying("No results found") != null);
        assertNotNull(shownDialogSaying("No results found"));
    }

    /** A contact added for the customer on the customer step: the registration's purchase location contact stays. */
    @Test
    public void contactAddedForTheCustomerLeavesThePurchaseLocationContact() throws Exception {
        // Loads three catalogs in one call.
        StandIn.loadCatalogs(java.util.Arrays.asList("RegistrationCustomerType", "BusinessEntityContactType", "BusinessEntityDepartmentType"));
        ProductRegistration registration = withPurchaseLocationContact("INV-40601", "Draft");
        registration.setCustomer(new Gson().fromJson("{\"code\":\"C-23002\",\"typeCode\":\"CUSTOMER\",\"businessEntityReference\":\"PO-77-23002\"}",
                com.selvimex.domain.businessentity.BusinessEntity.class));
        StandIn.withFeature("REG_CUSTOMER_CONTACT_LAYOUT_ENABLE", () -> {
            RegistrationNewActivity screen = newOnTheStep("customer_infomation", draft -> entered(draft, registration));
            // With the customer contact layout feature on, the add icon opens the contact form on
            // the customer step. Saving a contact there must leave the draft's purchase location
            // contact unchanged.
            touch(screen.findViewById(R.id.txt_add_custmr_contact_icon));
            idle(5, () -> false);
            SignInTest.look(screen.getWindow().getDecorView(), "registration-customer-contact-form");
            SignInTest.type((EditText) screen.findViewById(R.id.firstNameEditText), "Ivo-40602");
            SignInTest.type((EditText) screen.findViewById(R.id.lastNameEditText), "Brandt");
            SignInTest.pick(screen.findViewById(R.id.departmentSpinner), 1);
            touch(screen.findViewById(R.id.button_purchase_loc_contact_save));
            idleUntil(() -> !latestDialogText().isEmpty()); // the save answered
            // The purchase location contact's first name must still be the one
            // withPurchaseLocationContact set.
            assertEquals("Lena", ProductRegistrationDetails.getInstance().getProductRegistration().getInvoiceBEContact().getFirstName());
            return null;
        });
    }
}
