/*
 * Drives the support screens under Robolectric against one StubServer for the class, signed in as
 * dealer1 with SupportMainActivity built as home before each test. Requests are stored through the
 * app's save task, then reached as a user would: the Inbox row, the New tab's Apply, or the meta
 * form from the home tile; sections open through goToFragment or the summary list. Async work is
 * driven by helpers that sleep briefly and advance the paused main looper, giving up after a fixed
 * number of rounds. Static state, chiefly SupportProductDetails' entity and the SupportConstants
 * flags, carries between screens.
 */
package com.selvimex.support;

import static com.selvimex.dywidgets.DynamicScreensTest.edit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.shownRow;
import static com.selvimex.channelconnect.activity.SignInTest.type;
import static com.selvimex.channelconnect.activity.SignInTest.look;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.stubserver.StubServer;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.channelconnect.common.AppDataHolder;
import com.selvimex.service.StandIn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.CommonUtilities;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import com.selvimex.support.activity.SupportMainActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.asynctaskpost.SupportCalculatePartAmntsAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.fragment.SupportNewFragment;
import com.selvimex.support.activity.SupportNewActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Support requests against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SupportJobsTest {

    private static StubServer server;
    /**
     * Rebuilt before every test; most helpers start screens from it and drain intents through
     * shadowOf(home). recentRowOf replaces it with a fresh screen so the overview reads recents
     * written afterwards.
     */
    private SupportMainActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once, before the first test, on DEFAULT_PORT; it is not restarted between tests.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once, after the last test of the class.
        server.stop();
    }

    @Before
    public void signInAndOpenSupport() throws Exception {
        // The Context handed back by the sign-in is the one the sync handler below reads and
        // writes its client meta against.
        android.content.Context start = StandIn.signIn("dealer1");
        // the loading screen stores the served inboxes after sign-in: support's queue tab opens only with a served INBOX-PRD_SPRT
        if (com.selvimex.syncengine.SyncHandler.getInstance().getSBClientMetaData(start, "INBOX-PRD_SPRT") == null)
            com.selvimex.syncengine.SyncHandler.getInstance().syncClientMeta(start, 2, "Web", null);
        // Waits up to 200 settle rounds for the inbox meta to be stored. When the rounds run out
        // the loop just ends; nothing here asserts the meta arrived, so a missing meta would first
        // show when a test touches the Inbox tab.
        for (int i = 0; i < 200 && com.selvimex.syncengine.SyncHandler.getInstance().getSBClientMetaData(start, "INBOX-PRD_SPRT") == null; i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        // the roles that the login screen keeps and support's main screen reads
        AccessControlManager.rolePreferences = null;
        // commit() writes synchronously, so ROLESET holds the whole privileges list before the
        // activity built below reads it; the set is a copy, so later changes to the list do not
        // reach the stored preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", 0).edit()
                .putStringSet("ROLESET", new HashSet<>(CommonUtilities.getInstance().accessablePrivilegesList)).commit();
        // The flag is static, so a previous test that opened an edit screen could have left it set
        // for this one.
        com.selvimex.support.common.SupportConstants.IS_IN_EDIT_MODE = false; // no request is being edited yet
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // tabs and views exist when the test body starts.
        home = Robolectric.buildActivity(SupportMainActivity.class).setup().get();
    }

    /**
     * Each test ends once the tasks it started have answered on the main looper, so no answer
     * (a knowledge count, a look-up) lands on the views of a screen of a later test.
     */
    @org.junit.After
    public void awaitStartedTasks() throws Exception {
        // Waits on the tasks recorded as started rather than on a fixed sleep, so answers still in
        // flight are delivered before the next @Before rebuilds home.
        com.selvimex.service.StandIn.awaitStartedTasks();
    }

    /**
     * Lets a test lambda start an async task with the given listener and throw checked exceptions,
     * which the java.util.function types do not allow.
     */
    private interface Start {
        void run(AsyncTaskListener listener) throws Exception;
    }

    private static MizeResponse await(Start start) throws Exception {
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals yet must hand the answer back to this method.
        MizeResponse[] answer = new MizeResponse[1];
        // Only OnTaskCompleted is recorded; start and progress callbacks are ignored. A task that
        // completes with a null response looks the same here as one that never answered.
        start.run(new AsyncTaskListener() {
            @Override public void OnTaskStarted() { }
            @Override public void OnTaskCompleted(MizeResponse response) { answer[0] = response; }
            @Override public void OnTaskInProgress(int progress) { }
        });
        // Each round gives the background thread 25 ms of real time and the paused main looper 100
        // ms of its clock. The listener is called only when the looper runs, so both are needed;
        // 200 rounds are about five seconds of real sleep.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails with a message rather than returning null to callers that read the answer's items
        // straight away.
        assertNotNull("the task answered", answer[0]);
        return answer[0];
    }

    @Test
    public void workQueueListsTheSavedRequests() throws Exception {
        save("{\"entityCode\":\"SR-77\",\"entityStatus\":\"Open\"}");
        // the overview's options are named as the tabs they stand for, where no label is served
        assertTrue(home.findViewById(R.id.btn_su_inbox).isShown());
        // texts() ends every TextView with a newline, so the three buttons read "Inbox\n", "My
        // branch incidents\n" and "New\n", and joined they give the expected string.
        assertEquals("Inbox\nMy branch incidents\nNew\n", texts(home.findViewById(R.id.btn_su_inbox)) + texts(home.findViewById(R.id.btn_su_mybranch)) + texts(home.findViewById(R.id.btn_su_new)));

        com.selvimex.channelconnect.activity.SignInTest.touchTab(home, "Inbox"); // the Inbox tab opens the queue
        // shownList waits until the list exists and has at least one row.
        ListView queue = shownList(home, R.id.listView_support_inbox);
        look(queue, "support-inbox");
        // The adapter's items are HomeList objects whose attributes hold the row's values by name.
        ListAdapter rows = queue.getAdapter();
        boolean listed = false;
        // Every row of the loaded page is checked, and |= only ever turns the flag true, so the
        // request counts as listed wherever it sits on the page.
        for (int i = 0; i < rows.getCount(); i++)
            for (Attributes a : ((HomeList) rows.getItem(i)).getAttributes())
                listed |= "master_EntityCode".equals(a.getName()) && "SR-77".equals(a.getValue());
        assertTrue("the saved request is listed", listed);
        // the count is the queue's total, of which a page lists up to 20 (more than a page once other tests have saved theirs)
        String count = ((TextView) home.findViewById(R.id.tv_su_no_of_records)).getText().toString();
        // The first argument is the message. The queue's total is the last word of the count
        // label: a label ending in 27 expects 20 rows, the page size, while one ending in 3
        // expects 3.
        assertEquals(count, Math.min(Integer.parseInt(count.substring(count.lastIndexOf(' ') + 1)), 20), rows.getCount());
    }

    /** For an AGCO client (FEATURE_AGCO_CLIENT) the overview offers My Incidents, My branch incidents and New, each in the row the code listens on; a plain user's overview has no My branch incidents. */
    @Test
    public void overviewOfAnAgcoClientOffersMyIncidentsMyBranchIncidentsAndNew() throws Exception {
        // home was built in @Before without the client feature, so its branch row is not shown.
        assertTrue(!home.findViewById(R.id.rl_su_mybranch).isShown());
        StandIn.withFeature("FEATURE_AGCO_CLIENT", () -> {
            // A second screen is built inside the flag block so it is laid out with the feature
            // on; home, built earlier, keeps the plain layout.
            SupportMainActivity agco = Robolectric.buildActivity(SupportMainActivity.class).setup().get();
            // Five rounds let the new screen's posted work run before its rows are read.
            idle(5);
            // With the feature, the branch row appears.
            assertTrue(agco.findViewById(R.id.rl_su_mybranch).isShown());
            // With the feature, the inbox button is labelled My Incidents instead of Inbox.
            assertEquals("My Incidents\nMy branch incidents\n", texts(agco.findViewById(R.id.btn_su_inbox)) + texts(agco.findViewById(R.id.btn_su_mybranch)));
            assertTrue(agco.findViewById(R.id.rl_su_new).isShown());
            // The block must return a value because withFeature passes its result on, as
            // dyTemplateOf relies on; tests with nothing to return give null.
            return null;
        });
    }

    /** A plain user's overview (no AGCO, no meta), opened by the home's Support tile: its Inbox row opens the queue, and its New row the new request's tab. */
    @Test
    public void inboxAndNewRowsOfThePlainOverviewOpenTheQueueAndTheNewTab() throws Exception {
        // The overview is reached the way a user reaches it, from the home's Support tile, rather
        // than by building SupportMainActivity directly.
        com.selvimex.channelconnect.activity.ChannelConnectActivity main = overviewOfTheHomeTile();
        // Touches the Inbox row of the overview, not the Inbox tab.
        touch(main.findViewById(R.id.rl_su_inbox));
        // settle() is polled until the content frame shows the work queue fragment, up to 200
        // rounds; the assertion below then names the fragment shown if it never changed.
        for (int i = 0; i < 200 && !(shownOn(main) instanceof com.selvimex.support.fragment.SupportWorkQueueFragment); i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        // The message is the shown fragment's string, so a failure tells which screen was there
        // instead.
        assertTrue(String.valueOf(shownOn(main)), shownOn(main) instanceof com.selvimex.support.fragment.SupportWorkQueueFragment);
        // Back to the Overview tab first, because the New row lives on the overview and is not on
        // screen while the queue is.
        com.selvimex.channelconnect.activity.SignInTest.touchTab(main, "Overview");
        for (int i = 0; i < 200 && !(shownOn(main) instanceof com.selvimex.support.fragment.OverViewFragment); i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        // The New row of the overview, expected to open the same fragment as the New tab.
        touch(main.findViewById(R.id.rl_su_new));
        for (int i = 0; i < 200 && !(shownOn(main) instanceof SupportNewFragment); i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        assertTrue(String.valueOf(shownOn(main)), shownOn(main) instanceof SupportNewFragment);
    }

    /** Stores the request as the app's save task does. */
    private MizeResponse save(String json) throws Exception {
        // The save task takes the request JSON under serviceEntityObj; the pricing task below
        // takes its entity under the same key.
        Bundle save = new Bundle();
        save.putString("serviceEntityObj", json);
        // Run on the app's thread pool and awaited, so the caller gets the stored answer, with the
        // id and code the server gave.
        return await(l -> new SupportRequestSaveAsyncTaskPost(home, save, l).executeOnExecutor(AsyncTaskManager.THREAD_POOL));
    }

    /** Saves the new request through the screen's menu and returns the record the stand-in stores for it. */
    private static com.google.gson.JsonObject savedNew(android.app.Activity screen) throws Exception {
        // Saves through the screen's menu item, as a user does, rather than through the save task.
        press(screen, R.id.support_save);
        return storedNew();
    }

    /** The record the stand-in stores for the new request, once saved. */
    private static com.google.gson.JsonObject storedNew() throws Exception {
        // A saved request gets an id on the shared SupportProductDetails entity, so polling for
        // that id is how the helper knows the save answered; up to 200 idle rounds.
        for (int i = 0; i < 200 && SupportProductDetails.getInstance().getServiceEntity().getId() == null; i++)
            idle(1);
        Long id = SupportProductDetails.getInstance().getServiceEntity().getId();
        // No id after the wait fails with this message.
        assertNotNull("the request was saved", id);
        // Reads the server's stored copy, so assertions see what was saved rather than what the
        // screen holds.
        return StandIn.stored("/supportrequest/retrieve", String.valueOf(id)).get(0).getAsJsonObject();
    }

    private ServiceEntity saveAndRead(String json) throws Exception {
        // Gson decodes the untyped item into a map and the JSON number into a Double, so the id is
        // kept as an Object and cast to Number below.
        Object id = ((Map<?, ?>) save(json).getItems().get(0)).get("id");
        Bundle read = new Bundle();
        // SERVICE_URL names the retrieve path that GetDetailsAsyncPost calls with the id.
        read.putString("SERVICE_URL", "/supportrequest/retrieve");
        // longValue drops the fraction Gson gives: an id decoded as 123.0 is sent as "123", the
        // form the retrieve takes, instead of "123.0".
        MizeResponse back = await(l -> new GetDetailsAsyncPost(home, String.valueOf(((Number) id).longValue()), read, l).executeOnExecutor(AsyncTaskManager.THREAD_POOL));
        // The map item is written back to JSON and read as ServiceEntity to get typed getters.
        return new Gson().fromJson(new Gson().toJson(back.getItems().get(0)), ServiceEntity.class);
    }

    /**
     * Each round sleeps 25 ms for background threads, then runs 100 ms of the main looper's clock;
     * idle(5) is about 125 ms of real time and 500 ms of looper time.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void productSectionOfAViewedRequestShowsItsSerialAndModelWhoseInfoOpensTheProductDetailsOfTheModel() throws Exception {
        // Saved and read back first, so the view opens a stored request with the server's id and
        // code.
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-39901\",\"entityStatus\":\"Open\",\"serviceRequests\":"
                + "[{\"product\":[{\"serialNumber\":\"SN-39901\",\"model\":\"TX-200\"}]}]}"));
        // Opens the product section through goToFragment, as the summary row does.
        openSection("product_information", true);
        assertEquals("SN-39901", ((TextView) screen.findViewById(R.id.productSerialValue)).getText().toString());
        assertEquals("TX-200", ((TextView) screen.findViewById(R.id.modelValue)).getText().toString());
        // The info icon next to the model opens the model's product details.
        touch(screen.findViewById(R.id.txt_model_InfoIcon));
        // startedBy waits for the intent the icon starts and fails if none comes.
        Intent opened = startedBy(screen);
        // Resolved through the package manager rather than read from the component, so an intent
        // that names only an action is matched to its activity too.
        assertEquals(com.selvimex.channelconnect.products.ProductDetailsActivity.class.getName(),
                screen.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        // The product details screen receives the model in JSON text under the JSON_STRING extra;
        // the message shows the whole extra on failure.
        assertTrue(opened.getStringExtra("JSON_STRING"), opened.getStringExtra("JSON_STRING").contains("\"model\":\"TX-200\""));
    }

    @Test
    public void customerSectionOfAViewedRequestShowsAPhoneWithoutExtensionWithoutAnExtensionMark() throws Exception {
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-39907\",\"entityStatus\":\"Open\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-39907\","
                + "\"customerBECode\":\"CUST-39907\",\"customerAddress\":{\"address1\":\"1 Mill Road\",\"addressPhones\":[{\"phoneType\":\"Mobile\",\"phoneValue\":\"5550142\"}]}}]}]}"));
        // Opens the customer section and asserts it is the customer fragment before its view is
        // read.
        android.view.View customer = openSection(screen, "customer", true, "SupportViewCustomerInfoFragment").getView();
        look(customer, "support-view-customer-phone");
        // With no extension, only the type and value are joined, and nothing trails the number.
        assertEquals("Mobile : 5550142", ((TextView) customer.findViewById(R.id.text_suppport_cust_phone_value)).getText().toString());
    }

    @Test
    public void copyOpensADraftThatSavesAsANewRequestLinkedToTheSource() throws Exception {
        // A Pending support request with one product, the source of the copy.
        ServiceEntity source = saveAndRead("{\"entityCode\":\"SR-91\",\"entityStatus\":\"Pending\",\"entityType\":\"ProductSupport\","
                + "\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-91\"}]}]}");
        // Kept before the view opens, because the copy replaces the shared entity and clears its
        // id.
        long sourceId = source.getId();
        SupportViewActivity view = viewOf(source);
        com.selvimex.channelconnect.activity.SignInTest.look(view.getWindow().getDecorView(), "support-view");
        press(view, R.id.support_copy);
        // The copy screen's intent is read through home's shadow, as the view's own start is
        // elsewhere.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SupportCopyActivity.class.getName(), started.getComponent().getClassName());
        // Before the copy screen even opens, the shared entity has lost its id and become a Draft;
        // the missing id is what makes the save below create a new record.
        assertNull(SupportProductDetails.getInstance().getServiceEntity().getId());
        assertEquals("Draft", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());

        // The copy screen is built from the captured intent, the way the system would launch it.
        SupportCopyActivity screen = Robolectric.buildActivity(SupportCopyActivity.class, started).setup().get();
        // Lets the copy screen load its sections before its menu is used.
        idle(5);
        com.selvimex.channelconnect.activity.SignInTest.look(screen.getWindow().getDecorView(), "support-copy");
        // savedNew returns the server's record of the copy as JSON; it is read as a map to walk
        // the relation list.
        Map<?, ?> copy = new Gson().fromJson(savedNew(screen), Map.class);
        assertEquals("Draft", copy.get("entityStatus"));
        // The first relation of the copy's relation list.
        Map<?, ?> relation = (Map<?, ?>) ((List<?>) copy.get("entityRelationList")).get(0);
        // The relation is typed COPY.
        assertEquals("COPY", relation.get("entityRelationType"));
        // The relation's entityId is decoded as a Number and compared as a long with the source's
        // id.
        assertEquals(sourceId, ((Number) relation.get("entityId")).longValue());
        // leaving the copy screen by its back arrow ends copy mode, which later screens read
        touch(SupportCopyActivity.backArrowIcon);
        // isFinishing shows the back arrow called finish on the copy screen.
        assertTrue(screen.isFinishing());
        assertFalse(com.selvimex.support.common.SupportConstants.IS_IN_COPY_MODE);
    }

    /** A request whose part has no relations copies as any other: Copy opens the draft, its part's code kept. */
    @Test
    public void copyOfARequestWhosePartHasNoRelationsOpensTheDraft() throws Exception {
        // A request whose only part has just a code, with no relation data.
        SupportViewActivity view = viewOf(saveAndRead("{\"entityCode\":\"SR-37931\",\"entityStatus\":\"Pending\",\"entityType\":\"ProductSupport\","
                + "\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-37931\"}],\"parts\":[{\"partCode\":\"P-100\"}]}]}"));
        // Copy from the view's menu.
        press(view, R.id.support_copy);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Checked for null first, so a copy that starts nothing fails with this message rather
        // than a NullPointerException.
        assertNotNull("the copy opens", started);
        assertEquals(SupportCopyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Draft", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
        // The part's code survives into the draft on the shared entity.
        assertEquals("P-100", SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(0).getPartCode());
    }

    /** A queue row held offers Copy for a request whose status may be copied, and Copy opens the copy. */
    @Test
    public void queueRowHeldOffersCopyThatOpensTheCopy() throws Exception {
        // A Pending request, a status whose row offers Copy.
        ServiceEntity request = saveAndRead("{\"entityCode\":\"SR-37936\",\"entityStatus\":\"Pending\",\"entityType\":\"ProductSupport\","
                + "\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-37936\"}]}]}");
        // Finds the row the way a user would, paging the queue until the code appears.
        int row = queueRow(request.getEntityCode());
        ListView queue = home.findViewById(R.id.listView_support_inbox);
        look(queue, "support-inbox");
        // The row is long-pressed where it is drawn on screen, which opens the row's popup menu.
        com.selvimex.channelconnect.activity.SignInTest.longPress(com.selvimex.channelconnect.activity.SignInTest.shownRow(queue, row));
        // The latest popup window of the application is taken as the held row's menu; null means
        // none opened.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the held row shows its menu", menu);
        // The first ListView inside the popup's content holds its options.
        ListView held = com.selvimex.channelconnect.activity.SignInTest.views(menu.getContentView(), ListView.class).get(0);
        look(held, "support-inbox-held");
        int copy = -1;
        // Every option is checked; the last one labelled Copy wins, and -1 means none, which fails
        // below.
        for (int i = 0; i < held.getAdapter().getCount(); i++)
            if ("Copy".equals(String.valueOf(held.getAdapter().getItem(i))))
                copy = i;
        assertTrue("the held row offers Copy", copy >= 0);
        // Tapping Copy starts the copy screen.
        tapRow(held, copy);
        // startedBy waits until the copy screen's intent is queued.
        Intent started = startedBy(home);
        assertEquals(SupportCopyActivity.class.getName(), started.getComponent().getClassName());
        // The shared entity is already the draft copy.
        assertEquals("Draft", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
        // The copy screen is built so it can be left by its back arrow below.
        SupportCopyActivity screen = Robolectric.buildActivity(SupportCopyActivity.class, started).setup().get();
        idle(5);
        look(screen.getWindow().getDecorView(), "support-copy");
        touch(SupportCopyActivity.backArrowIcon); // left by its back arrow, which ends copy mode for later screens
        assertFalse(com.selvimex.support.common.SupportConstants.IS_IN_COPY_MODE);
    }

    /** A section screen's Copy of a request whose part has no relations opens the copy as a new request, its part kept. */
    @Test
    public void sectionCopyOfARequestWhosePartHasNoRelationsOpensTheCopy() throws Exception {
        // DEALERS gets its # filled with 37937, and its only "[{", which opens the serviceRequests
        // array, gains a parts list: [{"complaintDescription":… becomes
        // [{"parts":[{"partCode":"P-101"}],"complaintDescription":….
        SupportTemplateActivity template = sectionOf(saveAndRead(DEALERS.replace("#", "37937").replace("[{", "[{\"parts\":[{\"partCode\":\"P-101\"}],")));
        // Copy from the section screen's menu.
        press(template, R.id.support_copy);
        // The section screen finishes and starts another for the copy; relaunchOf asserts both.
        Intent copy = relaunchOf(template);
        assertEquals(SupportTemplateActivity.class.getName(), copy.getComponent().getClassName());
        // IS_NEW marks the started section screen as holding a record not yet stored.
        assertTrue(copy.getBooleanExtra("IS_NEW", false));
        // The copied record is read from the MZDataController singleton's DOM JSON, where the
        // section screen keeps it.
        ServiceEntity copied = new Gson().fromJson(com.selvimex.dywidgets.MZDataController.getInstance().getDomObjJSonString(), ServiceEntity.class);
        // The part's code is kept in the copy.
        assertEquals("P-101", copied.getServiceRequests().get(0).getParts().get(0).getPartCode());
    }

    /** A form's Copy of a request whose part has no relations opens the copy as a new request, its part kept. */
    @Test
    public void copyOnTheFormOfARequestWhosePartHasNoRelationsOpensTheCopy() throws Exception {
        // The same DEALERS request built with part P-102, opened in its meta form.
        com.selvimex.support.activity.SupportDyTemplateActivity form = dyTemplateOf(saveAndRead(DEALERS.replace("#", "37938").replace("[{", "[{\"parts\":[{\"partCode\":\"P-102\"}],")));
        // Lets the form finish loading before its menu is used.
        idle(5);
        press(form, R.id.support_copy);
        // The form starts the section screen for the copy; here no finish check is made.
        Intent copy = startedBy(form);
        assertEquals(SupportTemplateActivity.class.getName(), copy.getComponent().getClassName());
        assertTrue(copy.getBooleanExtra("IS_NEW", false));
        ServiceEntity copied = new Gson().fromJson(com.selvimex.dywidgets.MZDataController.getInstance().getDomObjJSonString(), ServiceEntity.class);
        assertEquals("P-102", copied.getServiceRequests().get(0).getParts().get(0).getPartCode());
    }

    @Test
    public void deleteOfAViewedDraftOnceConfirmedStoresItDeleted() throws Exception {
        // A Draft, a status whose view offers delete.
        SupportViewActivity view = viewOf(saveAndRead("{\"entityCode\":\"SR-39902\",\"entityStatus\":\"Draft\",\"entityType\":\"ProductSupport\"}"));
        // Read from the shared entity the view opened, since the save's id is not kept by
        // saveAndRead's caller.
        String id = String.valueOf(SupportProductDetails.getInstance().getServiceEntity().getId());
        // Lets the view's menu be built before it is pressed.
        idle(5);
        press(view, R.id.support_delete);
        // Confirms through the positive button of the latest dialog, the delete confirmation.
        touch(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The stored JSON is polled as one string for "Deleted" with its quotes, so only a whole
        // value matches, up to 200 rounds.
        for (int i = 0; i < 200 && !StandIn.stored("/supportrequest/retrieve", id).toString().contains("\"Deleted\""); i++)
            idle(1);
        // The stored request's status is now Deleted: the delete is a status change, not a
        // removal.
        assertEquals("Deleted", new Gson().fromJson(StandIn.stored("/supportrequest/retrieve", id).get(0), Map.class).get("entityStatus"));
    }

    @Test
    public void smartPanelOffersTheRequestTypesOfProductSupportAndItsHelpStepSearchesKnowledgeForTheDescribedProblem() throws Exception {
        // The shared SupportSpecs singleton carries supportType across tests, so it is set back
        // before the panel is built.
        SupportSpecs.getInstance().supportType = 0;
        // with the wizard feature, New's Apply with no serial opens the smart panel on its support type step
        StandIn.withFeature("FEATURE_SMART_PANEL_WIZARD", () -> {
            // smartPanel opens the panel from New's Apply with no serial and waits until its type
            // list has an adapter.
            SupportSmartPanelActivity screen = smartPanel();
            ListView list = types(screen);
            // The panel offers two support types.
            assertEquals(2, list.getAdapter().getCount());
            com.selvimex.channelconnect.activity.SignInTest.look(list, "support-smart-panel-types");
            // Row 1 is drawn with getView and its label read; helpStepOf picks the same row.
            assertEquals("Product inquiry", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textView)).getText().toString());
            // The shared entity's sub-category is COMPLAINT once the panel opens, before any type
            // is picked.
            assertEquals("COMPLAINT", SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory());
            // its help step searches the knowledge for the described problem
            androidx.fragment.app.Fragment help = helpStepOf(screen, list);
            look(help.getView(), "support-smart-panel-help");
            type(help.getView().findViewById(R.id.descEditTxt), "belt");
            touch(help.getView().findViewById(R.id.btnHelpNext));
            // The help step's Next starts the knowledge search with the typed word as search_text.
            Intent search = shadowOf(screen).getNextStartedActivity();
            assertEquals("belt", search.getStringExtra("search_text"));
            // The search screen is built from that intent to check what it lists.
            com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity found = Robolectric.buildActivity(
                    com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity.class, search).setup().get();
            // The back and clear icons sit in the action bar's custom view.
            android.view.View bar = found.getSupportActionBar().getCustomView();
            assertTrue(bar.findViewById(R.id.back_arrow).isShown());
            // texts() puts each TextView on its own line, so the back arrow and clear icon read as
            // two lines.
            assertEquals("\u2190\n\u2715\n", texts(bar.findViewById(R.id.back_arrow)) + texts(bar.findViewById(R.id.button_clear_txt))); // its back and clear icons
            ListView[] results = new ListView[1];
            // The list is looked up again each round, since it may not exist until results arrive,
            // and polling goes on until it has an adapter.
            for (int i = 0; i < 200 && ((results[0] = found.findViewById(R.id.listViewResults)) == null || results[0].getAdapter() == null); i++)
                idle(1);
            // One knowledge record matches belt.
            assertEquals(1, results[0].getAdapter().getCount());
            // The single result's drawn row holds the served knowledge title.
            assertTrue(texts(results[0].getAdapter().getView(0, null, results[0])).contains("Baler belt slips under load"));
            return null;
        });
    }

    /** With the docushare feature, a knowledge result of the help step's search that names no source opens in the web view. */
    @Test
    public void smartPanelsKnowledgeResultWithNoSourceOpensInTheWebViewUnderTheDocushareFeature() throws Exception {
        SupportSpecs.getInstance().supportType = 0;
        // Both flags hold for the whole block; the inner block's null is passed out through the
        // outer one.
        StandIn.withFeature("FEATURE_SMART_PANEL_WIZARD", () -> StandIn.withFeature("FEATURE_KC_SUPPORT_DOCSHARE_WITHOUT_WEBVIEW", () -> {
            SupportSmartPanelActivity screen = smartPanel();
            // helpStepOf picks the second type and goes on to the help step.
            androidx.fragment.app.Fragment help = helpStepOf(screen, types(screen));
            type(help.getView().findViewById(R.id.descEditTxt), "load");
            // Next starts the knowledge search for load.
            touch(help.getView().findViewById(R.id.btnHelpNext));
            com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity found = Robolectric.buildActivity(
                    com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            ListView results = null;
            // The for header both counts and idles, so each round waits before the list is looked
            // up again.
            for (int i = 0; i < 200 && (results == null || results.getAdapter() == null); i++, idle(1))
                results = found.findViewById(R.id.listViewResults);
            // The word load finds two served knowledge records.
            assertEquals(2, results.getAdapter().getCount());
            look(results, "support-ko-results");
            // Row 1 is tapped; its record names no source.
            tapRow(results, 1); // neither served knowledge record names a source
            // The intent the results screen started after the tap opens the web view screen.
            assertEquals(com.selvimex.androidutils.webview.WebViewActivity.class.getName(), StandIn.nextStarted(found).getComponent().getClassName());
            return null;
        }));
    }

    /** The smart panel's help step, shown by Next once 'Product inquiry' is picked on its support type step. */
    private static androidx.fragment.app.Fragment helpStepOf(SupportSmartPanelActivity screen, ListView types) throws Exception {
        // Row 1 is the second support type, the one whose help step is checked.
        tapRow(types, 1);
        // Next moves the panel on to its help step.
        touch(screen.findViewById(R.id.btnNext));
        // Lets the help step's fragment be added and laid out.
        idle(5);
        // The step just shown is taken as the last fragment in the manager's list.
        androidx.fragment.app.Fragment help = screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1);
        // Fails here if Next did not reach the help step, before any of its views is used.
        assertEquals("SupportSmartPanelSupportTypeHelpFragment", help.getClass().getSimpleName());
        return help;
    }

    /** The smart panel that New's Apply with no serial opens with the wizard feature, once its support types are listed. */
    private SupportSmartPanelActivity smartPanel() throws Exception {
        // Starts the services that support's screen started and runs them.
        com.selvimex.service.ServiceOrderJobsTest.runStartedServicesTogether(); // the catalog download support's screen started, which the help step reads
        // An empty serial, so Apply has no product to look up and opens the panel instead of the
        // new request.
        newTabWith("");
        touch(home.findViewById(R.id.btn_apply));
        Intent intent = null;
        // Each round drains every intent home started and keeps only the panel's, so other screens
        // started along the way are ignored.
        for (int i = 0; i < 200 && intent == null; i++) {
            idle(1);
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; )
                if (next.getComponent().getClassName().equals(SupportSmartPanelActivity.class.getName())) intent = next;
        }
        // No panel after 200 rounds fails with this message.
        assertNotNull("the wizard opened", intent);
        SupportSmartPanelActivity screen = Robolectric.buildActivity(SupportSmartPanelActivity.class, intent).setup().get();
        // The panel is ready once its type list exists and has an adapter; up to 200 idle rounds.
        for (int i = 0; i < 200 && (types(screen) == null || types(screen).getAdapter() == null); i++)
            idle(1);
        return screen;
    }

    private static ListView types(SupportSmartPanelActivity screen) {
        // Null while the panel's first step is not yet shown, which smartPanel's wait allows for.
        return screen.findViewById(R.id.lv_smartpanel_supporttype);
    }

    private static List<String> shownItems(android.widget.Spinner spinner) {
        List<String> items = new java.util.ArrayList<>();
        // String.valueOf turns each adapter item into its label; a null item becomes the text
        // null.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return items;
    }

    /** The help step lists the served complaints, reasons and causes; its Skip opens the new request, which stores them with the type and description. */
    @Test
    public void smartPanelsHelpStepOffersTheServedComplaintsReasonsAndCausesAndARequestSkippedOnStoresThem() throws Exception {
        SupportSpecs.getInstance().supportType = 0;
        StandIn.withFeature("FEATURE_SMART_PANEL_WIZARD", () -> {
            SupportSmartPanelActivity screen = smartPanel();
            android.view.View help = helpStepOf(screen, types(screen)).getView();
            android.widget.Spinner complaint = help.findViewById(R.id.maintenanceSpinner), reason = help.findViewById(R.id.reasonSpinner),
                    cause = help.findViewById(R.id.causeSpinner);
            // The first entry of each spinner is empty, so index 1 is the first served value.
            assertEquals(java.util.Arrays.asList("", "Abnormal noise", "Oil leak"), shownItems(complaint));
            assertEquals(java.util.Arrays.asList("", "Wear", "Manufacturing defect"), shownItems(reason));
            assertEquals(java.util.Arrays.asList("", "Worn seal", "Failed bearing"), shownItems(cause));
            // Index 2 of complaints is Oil leak, stored below as LEAK; index 1 of reason and cause
            // are Wear and Worn seal, stored as WEAR and SEAL.
            com.selvimex.channelconnect.activity.SignInTest.pick(complaint, 2);
            com.selvimex.channelconnect.activity.SignInTest.pick(reason, 1);
            com.selvimex.channelconnect.activity.SignInTest.pick(cause, 1);
            type(help.findViewById(R.id.descEditTxt), "Drips under the engine");
            // Skip leaves the help step for the new request without searching knowledge.
            touch(help.findViewById(R.id.btnSkip));
            // The intent Skip started is the new request screen.
            Intent started = StandIn.nextStarted(screen);
            assertEquals(SupportNewActivity.class.getName(), started.getComponent().getClassName());
            // The new request screen is built from that intent.
            SupportNewActivity form = Robolectric.buildActivity(SupportNewActivity.class, started).setup().get();
            idle(5);
            openSection(form, "complaint_information", false, "SupportNewComplaintInfoFragment"); // the Request step, visited before saving
            // The labels picked on the panel are stored as codes, as the assertions below check.
            com.google.gson.JsonObject saved = savedNew(form);
            com.google.gson.JsonObject request = saved.getAsJsonArray("serviceRequests").get(0).getAsJsonObject();
            // Picking the second type changed the sub-category from COMPLAINT to INQUIRY.
            assertEquals("INQUIRY", saved.get("entitySubCategory").getAsString());
            assertEquals("LEAK", request.get("complaintCode").getAsString());
            assertEquals("WEAR", request.get("reasonRepairCode").getAsString());
            assertEquals("SEAL", request.get("causeCode").getAsString());
            assertEquals("Drips under the engine", request.get("complaintDescription").getAsString());
            return null;
        });
    }

    @Test
    public void partAmountsArePricedByPartCodeAndQuantity() throws Exception {
        Bundle bundle = new Bundle();
        // Three parts: P-100 with quantity 3, P-200 with no amount at all, and P-999, which has no
        // price.
        bundle.putString("serviceEntityObj", "{\"serviceRequests\":[{\"parts\":[{\"partCode\":\"P-100\",\"partAmount\":{\"requestedQty\":\"3\"}},"
                + "{\"partCode\":\"P-200\"},{\"partCode\":\"P-999\"}]}]}");
        // The pricing task runs on the thread pool and answers the priced entity.
        MizeResponse priced = await(l -> new SupportCalculatePartAmntsAsyncTaskPost(home, bundle, l).executeOnExecutor(AsyncTaskManager.THREAD_POOL));
        // The answered item is converted through JSON to a typed ServiceEntity.
        ServiceEntity entity = new Gson().fromJson(new Gson().toJson(priced.getItems().get(0)), ServiceEntity.class);
        List<ServiceEntityRequestPart> parts = entity.getServiceRequests().get(0).getParts();
        // P-100's unit price 12.50 is its requested amount.
        assertEquals("12.50", parts.get(0).getPartAmount().getRequestedAmount());
        // The total is the unit price times the quantity: 12.50 × 3 = 37.50.
        assertEquals("37.50", parts.get(0).getPartAmount().getTotalAmount());
        // P-200 was sent without a quantity and is priced at a total of 4.25.
        assertEquals("4.25", parts.get(1).getPartAmount().getTotalAmount());
        // A part with no price gets no amount object at all.
        assertNull(parts.get(2).getPartAmount());
    }

    @Test
    public void newRequestGoesThroughItsStepsAndSaves() throws Exception {
        // applied returns the second screen that Apply starts, the one opened after the product
        // info came back.
        Intent started = applied("SN-NEW9");
        assertEquals(SupportNewActivity.class.getName(), started.getComponent().getClassName());

        SupportNewActivity screen = Robolectric.buildActivity(SupportNewActivity.class, started).setup().get();
        idle(5);
        look(screen.getWindow().getDecorView(), "support-new-summary");
        // The complaint step is opened as the summary row opens it, on the new (not the view)
        // screen.
        openSection("complaint_information", false);
        // Typed into the complaint description of the step.
        type(screen.findViewById(R.id.complaintDescEditTxt), "Engine stalls when cold");
        look(screen.getWindow().getDecorView(), "support-new-complaint");
        touch(screen.findViewById(R.id.btnSave)); // the step's Save
        // storedNew waits for the save's id and reads the server record, converted to
        // ServiceEntity.
        ServiceEntity saved = new Gson().fromJson(storedNew(), ServiceEntity.class);
        // The applied serial reaches the stored product.
        assertEquals("SN-NEW9", saved.getServiceRequests().get(0).getProduct().get(0).getSerialNumber());
        // The typed description reaches the stored request.
        assertEquals("Engine stalls when cold", saved.getServiceRequests().get(0).getComplaintDescription());
    }

    /** The overview's search with the words typed and searched. */
    private SupportGlobalSearchResultDisplayActivity searched(String words) throws Exception {
        // Opens the search from the overview's search icon.
        SupportGlobalSearchResultDisplayActivity screen = searchFromTheOverview();
        // The search field lives in the action bar's custom view, not in the content layout.
        EditText field = screen.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        type(field, words);
        // Fires the keyboard's search action on the field, which starts the search as the Search
        // key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    /** The request search as the support overview's search icon opens it. */
    private SupportGlobalSearchResultDisplayActivity searchFromTheOverview() throws Exception {
        // Lets the options menu be built before it is read.
        idle(3);
        // The search icon sits inside the global_search item's action view, so it is touched there
        // rather than selected as a menu item.
        Intent started = tapToStart(home, shadowOf(home).getOptionsMenu().findItem(R.id.global_search).getActionView().findViewById(R.id.text_search_icon));
        assertEquals(SupportGlobalSearchResultDisplayActivity.class.getName(), started.getComponent().getClassName());
        // global_search under type_of_search marks the screen as the overview's request search.
        assertEquals("global_search", started.getStringExtra("type_of_search"));
        SupportGlobalSearchResultDisplayActivity screen = Robolectric.buildActivity(SupportGlobalSearchResultDisplayActivity.class, started).setup().get();
        // Lets the screen's start-up tasks run before it is used.
        idle(3);
        return screen;
    }

    @Test
    public void globalSearchFindsTheSavedRequestBySerialAndItsRowOpensTheRequestViewWithItsNumber() throws Exception {
        // The JSON gave no entityCode, so the code is the one the server numbered the request
        // with.
        Object number = ((Map<?, ?>) save("{\"entityType\":\"SupportRequest\",\"entityStatus\":\"Open\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-22017\"}]}]}").getItems().get(0)).get("entityCode");
        // A null code fails with this message before the search.
        assertNotNull("the saved request is numbered", number);
        SupportGlobalSearchResultDisplayActivity screen = searched("SN-22017");
        // The result list, once it has rows.
        ListView list = shownList(screen, R.id.listViewSupport);
        // Only this serial's request is found.
        assertEquals(1, list.getAdapter().getCount());
        look(list, "support-search-results");
        boolean listed = false;
        // Any attribute of the single row holding the code counts.
        for (Attributes a : ((HomeList) list.getAdapter().getItem(0)).getAttributes())
            listed |= number.equals(a.getValue());
        assertTrue("the saved request is found", listed);
        // Drains earlier intents so the one the row tap starts is the next one seen.
        while (shadowOf(screen).getNextStartedActivity() != null) { }
        // Tapping the row opens the request.
        tapRow(list, 0);
        // viewStartedBy checks the started view's class and the code in its action bar.
        viewStartedBy(screen, (String) number);
    }

    /** The refine icon of the search shows once the search's results arrive. */
    @Test
    public void refineIconOfTheSearchShowsOnceItsResultsArrive() throws Exception {
        save("{\"entityType\":\"SupportRequest\",\"entityStatus\":\"Open\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-22018\"}]}]}");
        // A search for the saved serial.
        SupportGlobalSearchResultDisplayActivity screen = searched("SN-22018");
        ListView list = shownList(screen, R.id.listViewSupport);
        // One result arrives.
        assertEquals(1, list.getAdapter().getCount());
        // isShown is true only when the icon and every view above it are visible.
        assertTrue("the refine icon is shown", screen.findViewById(R.id.txt_refine_search_icon).isShown());
    }

    @Test
    public void keywordFromTheSearchHistorySearchesAgain() throws Exception {
        // the history database name is static; a request view opened before leaves it at knowledgeobject.db
        new com.selvimex.support.db.SupportSQLiteHelper(home, "support.db");
        // A stored request whose complaint holds the word searched below.
        save("{\"entityCode\":\"SR-15090\",\"entityStatus\":\"Open\",\"serviceRequests\":[{\"complaintDescription\":\"Hitch rattles over bumps\"}]}");
        // The first search records rattles in the search history.
        searched("rattles");
        // Lets the history be written.
        idle(5);
        // A second search screen opens with an empty field and lists the history instead of
        // results.
        SupportGlobalSearchResultDisplayActivity screen = searchFromTheOverview();
        ListView history = screen.findViewById(R.id.list_history);
        // Exactly one history entry, the word just searched.
        assertEquals(1, history.getAdapter().getCount());
        look(history, "support-search-history");
        // Tapping the entry searches that word again.
        tapRow(history, 0);
        ListView list = shownList(screen, R.id.listViewSupport);
        assertEquals(1, list.getAdapter().getCount());
        // The found row's drawn text holds the request's code.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("SR-15090"));
    }

    @Test
    public void serialLookUpFillsThePickedSerialAndModel() throws Exception {
        // A partial serial typed on the New tab.
        newTabWith("SP-22");
        // The Apply button is shown once the New tab is.
        assertTrue(home.findViewById(R.id.btn_apply).isShown());
        // texts() ends each label with a newline, so the four controls join into one string.
        assertEquals("Apply\nProduct filter\nInstant help\nScan Barcode\n", texts(home.findViewById(R.id.btn_apply)) + texts(home.findViewById(R.id.text_filter_byProdct))
                + texts(home.findViewById(R.id.text_instant_F_n_Q)) + texts(home.findViewById(R.id.text_scan_barcode)));
        // The serial search icon starts the look-up screen.
        Intent started = tapToStart(home, home.findViewById(R.id.productSerialSearch));
        assertEquals(LookupSearchResultDisplayActivity.class.getName(), started.getComponent().getClassName());
        // StandIn.pickInLookup makes the pick in the look-up and hands it back to home.
        StandIn.pickInLookup(home, started, 1, 0);
        // The picked serial fills the serial field.
        assertEquals("SP-2201", ((EditText) home.findViewById(R.id.productSerialEditText)).getText().toString());
        // The picked serial's model fills the model field.
        assertEquals("NL-200", ((EditText) home.findViewById(R.id.modelEditTxt)).getText().toString());
    }

    @Test
    public void relatedSectionListsTheEntitiesCreatedFromTheRequest() throws Exception {
        // A draft whose code 2210 the server relates to a claim, with its related section open.
        SupportViewActivity screen = viewedSection("{\"entityCode\":\"2210\",\"entityType\":\"ProductSupport\",\"entityStatus\":\"Draft\"}", "related");
        // The related list, once it has rows.
        ListView list = shownList(screen, R.id.related_list);
        assertEquals(1, list.getAdapter().getCount());
        look(list, "support-view-related");
        // The related row's drawn text holds the claim's code.
        assertTrue("the related claim is shown", texts(list.getAdapter().getView(0, null, list)).contains("CL-2211"));
    }

    /**
     * The viewed request's section of the code, the request saved and opened from its Inbox row; no row,
     * dropdown entry or arrow of the shipped summaries names the related and activity sections, so they open as goToFragment does.
     */
    private SupportViewActivity viewedSection(String json, String code, String... activities) throws Exception {
        // Saved first, so every activity can point at the server's id.
        ServiceEntity request = saveAndRead(json);
        for (String activity : activities) { // stored for the request's id, as the activity list's save does
            Bundle post = new Bundle();
            // Each # in the activity JSON is replaced with the saved request's id.
            post.putString("postString", activity.replace("#", String.valueOf(request.getId())));
            // Saved through EntityActivityHandler and awaited, so every activity is stored before
            // the view opens.
            await(l -> com.selvimex.entityactivity.EntityActivityHandler.getInstance().saveEntityActivity(home, post, l, true));
        }
        // The view is opened from the request's Inbox row.
        SupportViewActivity screen = viewOf(request);
        // The section is opened by its code, since no summary row names it.
        openSection(code, true);
        return screen;
    }

    /** The section's Edit (menu) opens the edited request at that section. */
    private static SupportNewActivity editedSection(SupportViewActivity view) throws Exception {
        // The Edit item of the view's menu.
        press(view, R.id.support_edit);
        // nextStarted waits for the edit intent the view started.
        Intent edit = StandIn.nextStarted(view);
        // The edit is the new request screen in edit mode.
        assertEquals(SupportNewActivity.class.getName(), edit.getComponent().getClassName());
        SupportNewActivity screen = Robolectric.buildActivity(SupportNewActivity.class, edit).setup().get();
        // Lets the edit screen open its section.
        idle(5);
        return screen;
    }

    @Test
    public void remedySalesForceSectionListsTheTicketsAndShowsThePickedOne() throws Exception {
        // Two tickets: extn01Code is the ticket ref, extn02Code the system, extn05Code the
        // assigned group, extn06Code the status and extn01DateTime the created date, as the
        // assertions below read them.
        ServiceEntity request = saveAndRead("{\"entityCode\":\"SR-9301\",\"entityStatus\":\"Open\",\"extensionList\":["
                + "{\"extn01Code\":\"TK-1\",\"extn02Code\":\"Remedy\",\"extn04Code\":\"EU\"},"
                + "{\"extn01Code\":\"TK-2\",\"extn02Code\":\"Salesforce\",\"extn04Code\":\"NA\",\"extn05Code\":\"Field team\","
                + "\"extn06Code\":\"Closed\",\"extn01DateTime\":\"2026-11-02\",\"extn07Code\":\"tech1\"}]}");
        SupportViewActivity screen = viewOf(request);
        // The ticket details section of the view.
        openSection("remedy_salesforce_ticket_details", true);
        ListView tickets = screen.findViewById(R.id.salesForceTicketList);
        // Both tickets are listed.
        assertEquals(2, tickets.getAdapter().getCount());
        look(tickets, "support-view-tickets");
        // Row 1's system column shows the second ticket's extn02Code.
        assertEquals("Salesforce", ((TextView) tickets.getAdapter().getView(1, null, tickets).findViewById(R.id.txtSystem)).getText().toString());

        // Tapping row 1 fills the detail fields with that ticket's values.
        tapRow(tickets, 1);
        idle(5);
        // The ref field shows extn01Code.
        assertEquals("TK-2", ((TextView) screen.findViewById(R.id.et_ticketRefVal)).getText().toString());
        // The group field shows extn05Code.
        assertEquals("Field team", ((TextView) screen.findViewById(R.id.et_remedyAssGrpVal)).getText().toString());
        // The status field shows extn06Code.
        assertEquals("Closed", ((TextView) screen.findViewById(R.id.et_statusVal)).getText().toString());
        // The created date field shows extn01DateTime as stored.
        assertEquals("2026-11-02", ((TextView) screen.findViewById(R.id.et_createdDateVal)).getText().toString());
    }

    /** With the meta feature, the CODE and STATUS of a request, edited in its form's section, are stored by its save. */
    @Test
    public void dyTemplateOfASavedRequestStoresTheCodeAndStatusEditedInItsSection() throws Exception {
        // A draft saved before the flag goes on; only the screens are opened under it.
        ServiceEntity request = saveAndRead("{\"entityCode\":\"SR-9311\",\"entityType\":\"ProductSupport\",\"entityStatus\":\"Draft\","
                + "\"serviceRequests\":[{\"complaintDescription\":\"Noise 9311\"}]}");
        StandIn.withFeature("SUPPORT_WITH_META", () -> {
            // sectionOf opens the meta form, then its Edit, to the section screen.
            SupportTemplateActivity template = sectionOf(request);
            look(template.getWindow().getDecorView(), "support-meta-section");
            // shownField finds the field showing the current code, and the typed text replaces it.
            type(shownField(template, "SR-9311"), "SRX-4471");
            // The status field is found by its current value the same way.
            type(shownField(template, "Draft"), "Reviewed");
            // Saved through the section screen's menu.
            press(template, R.id.support_save);
            String saved = null;
            // Polled until both stored fields hold the typed values; each round reads the stored
            // record afresh and joins code and status with a space.
            for (int i = 0; i < 200 && !"SRX-4471 Reviewed".equals(saved); i++) {
                idle(1);
                com.google.gson.JsonObject stored = StandIn.stored("/supportrequest/retrieve", String.valueOf(request.getId())).get(0).getAsJsonObject();
                saved = stored.get("entityCode").getAsString() + " " + stored.get("entityStatus").getAsString();
            }
            // The stored code and status are the typed ones.
            assertEquals("SRX-4471 Reviewed", saved);
            return null;
        });
    }

    /** The field of the screen that shows the text. */
    private static EditText shownField(android.app.Activity screen, String text) {
        // Every EditText under the window's decor view, in view order; the first whose text equals
        // the given one wins.
        for (EditText field : com.selvimex.channelconnect.activity.SignInTest.views(screen.getWindow().getDecorView(), EditText.class))
            if (text.contentEquals(field.getText()))
                return field;
        // No field showing the text fails the test here.
        throw new AssertionError("no field shows " + text);
    }

    /** With the meta feature and the wizard, New's Apply with no serial opens the smart panel, whose Skip opens the new request's form; its save stores a draft. */
    @Test
    public void dyTemplateOfANewRequestSavesItAsANewDraft() throws Exception {
        // An Open request, so Support's meta inbox has a row for dyTemplateOf to open.
        String request = "{\"entityCode\":\"SR-23020\",\"entityType\":\"ProductSupport\",\"entityStatus\":\"Open\"}";
        save(request);
        StandIn.withFeature("FEATURE_SMART_PANEL_WIZARD", () -> StandIn.withFeature("SUPPORT_WITH_META", () -> {
            dyTemplateOf(new Gson().fromJson(request, ServiceEntity.class)); // Support's meta inbox
            // An empty serial, so Apply opens the smart panel rather than the form.
            SupportSmartPanelActivity panel = Robolectric.buildActivity(SupportSmartPanelActivity.class, metaNewApplied("", SupportSmartPanelActivity.class)).setup().get();
            idle(5);
            // The drafts stored before the Skip, kept as one string so the new draft can be told
            // apart.
            String drafts = StandIn.search("SupportRequest", "entityStatus", "Draft").toString();
            // Skip leaves the panel for the new request's form.
            touch(panel.findViewById(R.id.btnSkip));
            Intent started = null;
            // The assignment in the condition stops the loop at the first started intent.
            for (int i = 0; i < 200 && (started = shadowOf(panel).getNextStartedActivity()) == null; i++)
                idle(1);
            // The panel opens the meta form for the new request.
            assertEquals(com.selvimex.support.activity.SupportDyTemplateActivity.class.getName(), started.getComponent().getClassName());
            // IS_NEW marks the form as holding a request not yet stored.
            assertTrue(started.getBooleanExtra("IS_NEW", false));
            com.selvimex.support.activity.SupportDyTemplateActivity form = Robolectric.buildActivity(com.selvimex.support.activity.SupportDyTemplateActivity.class, started).setup().get();
            idle(5);
            // Saved through the form's menu.
            press(form, R.id.support_save);
            JsonArray saved = new JsonArray();
            // Each round lists the stored drafts and keeps those whose JSON was not in the earlier
            // snapshot.
            for (int i = 0; i < 200 && saved.size() == 0; i++) {
                idle(1);
                for (com.google.gson.JsonElement r : StandIn.search("SupportRequest", "entityStatus", "Draft"))
                    if (!drafts.contains(r.toString())) // not stored before
                        saved.add(r);
            }
            // Exactly one new draft: the save stored one record and not more.
            assertEquals(saved.toString(), 1, saved.size());
            return null;
        }));
    }

    /** With the meta feature, a request's form saved with no connection (its support type not kept offline) says so. */
    @Test
    public void dyTemplateSavedWithNoConnectionShowsTheNetworkMessage() throws Exception {
        // A dealer's draft opened in its meta form.
        com.selvimex.support.activity.SupportDyTemplateActivity form = dyTemplateOf(saveAndRead(DEALERS.replace("#", "37933")));
        idle(5);
        // The save is pressed inside StandIn.offline for the form.
        StandIn.offline(form, () -> {
            press(form, R.id.support_save);
            return null;
        });
        // The latest alert dialog is taken as the failed save's message.
        android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // No dialog fails with this message.
        assertNotNull("a message is shown", shown);
        // The dialog's text is the app's network message string.
        assertEquals(form.getString(R.string.Label_netWorkMsg), shadowOf(shown).getMessage().toString());
    }

    @Test
    public void activitySectionOfARequestListsItsActivities() throws Exception {
        // the shipped tenant (csmd), whose activity list hides its video option
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setCxCloudConfigSource(
                new Gson().fromJson("{\"tenantCode\":\"csmd\"}", com.selvimex.domain.cxcloudconfig.CXCloudConfigSource.class));
        // The shared start of three activities; # becomes the request's id in viewedSection.
        String activity = "{\"entityType\":\"SupportRequest\",\"entityId\":#,\"status\":\"OPEN\",";
        // Two OPEN activities and one DELETED; the list below counts only two, so the deleted one
        // is left out.
        SupportNewActivity screen = editedSection(viewedSection("{\"entityCode\":\"SR-9001\",\"entityType\":\"ProductSupport\","
                + "\"entityCategory\":\"SupportRequest\",\"entityStatus\":\"Draft\"}", "resolution_attachments",
                activity + "\"type\":\"Comment\",\"typeName\":\"Comment\",\"latestComments\":\"Pump replaced\"}",
                activity + "\"type\":\"E-mail\",\"typeName\":\"Email\",\"description\":\"Parts shipped\"}",
                activity.replace("OPEN", "DELETED") + "\"type\":\"Comment\",\"typeName\":\"Comment\",\"description\":\"Removed note\"}"));
        // the edit's resolution attachments step, whose right arrow opens the activity list of the request
        assertEquals("SupportEASearchResultFragment", arrow(screen, "next").getClass().getSimpleName());
        // The activity list of the edit screen, once it has rows.
        ListView list = shownList(screen, R.id.list_ea_result);
        // Two rows, the open activities.
        assertEquals(2, list.getAdapter().getCount());
        String shown = texts(list.getAdapter().getView(0, null, list)) + texts(list.getAdapter().getView(1, null, list));
        // Both open activities' texts appear: one by its latestComments, the other by its
        // description.
        assertTrue(shown, shown.contains("Pump replaced") && shown.contains("Parts shipped"));
    }

    @Test
    public void activitySectionOfAViewedRequestListsItsActivities() throws Exception {
        // not the csmd tenant, under which the activity list fails to open (entity activity part)
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setCxCloudConfigSource(null);
        // One Attachment activity on an Open request, with the entity activity section open.
        SupportViewActivity screen = viewedSection("{\"entityCode\":\"SR-9002\",\"entityType\":\"ProductSupport\","
                + "\"entityCategory\":\"SupportRequest\",\"entityStatus\":\"Open\"}", "entity_activity", "{\"type\":\"Attachment\",\"typeName\":\"Attachment\","
                + "\"description\":\"Photos of the damage\",\"entityType\":\"SupportRequest\",\"entityId\":#,\"status\":\"OPEN\"}");
        ListView list = shownList(screen, R.id.list_ea_result);
        // One row.
        assertEquals(1, list.getAdapter().getCount());
        String shown = texts(list.getAdapter().getView(0, null, list));
        // The row begins with the activity's type name.
        assertTrue(shown, shown.startsWith("Attachment"));
    }

    @Test
    public void eachSectionOfAViewedRequestShowsItsPart() throws Exception {
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-34210\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entitySubCategory\":\"COMPLAINT\",\"entityStatus\":\"Resolved\",\"entityReference\":\"CRM-34210\",\"integrationReference\":\"INT-34210\","
                + "\"comments\":[{\"commentType\":\"External\",\"comments\":\"Pump checked 34210\",\"createdByUser\":\"tech1\"}],"
                + "\"requester\":{\"code\":\"RQ-34210\",\"name\":\"Dana Field\"},"
                + "\"serviceRequests\":[{\"priority\":\"High\",\"complaintDescription\":\"Leaks at the seal 34210\","
                + "\"resolution\":{\"resolutionDescription\":\"Seal replaced 34210\"},"
                + "\"product\":[{\"serialNumber\":\"SN-34210\",\"customerBECode\":\"CUST-34210\"}],\"parts\":[{\"partCode\":\"P-100\"}]}]}"));
        // LinkedHashMap keeps the order the sections were opened in, which the key list below
        // compares; a repeated section name would keep its first place but its last texts.
        Map<String, String> shown = new java.util.LinkedHashMap<>();
        // Every section reachable from the summary, opened in order.
        eachSectionOfTheSummary(screen, section -> {
            look(section.getView(), "support-view-section-" + section.getClass().getSimpleName());
            shown.put(section.getClass().getSimpleName(), texts(section.getView()));
        });
        // The eleven sections and their order.
        assertEquals(java.util.Arrays.asList("SupportViewProductInfoDetailsFragment", "SupportViewAdditionalInfoDetailsFragment",
                "SupportViewProductCommentsDetailsFragment", "SupportViewRequestInfoFragment", "SupportViewRequestComplainttInfoFragment",
                "SupportViewRequestAttachmentsFragment", "SupportViewCustomerInfoFragment", "SupportViewRequestorInfoFragment",
                "SupportViewPartListFragment", "SupportViewResolutionInfoFragment", "SupportViewResolutionAttachmentsFragment"), new java.util.ArrayList<>(shown.keySet()));
        // The integration reference is shown in the additional information section.
        assertTrue(shown.get("SupportViewAdditionalInfoDetailsFragment"), shown.get("SupportViewAdditionalInfoDetailsFragment").contains("INT-34210"));
        assertTrue(shown.get("SupportViewProductCommentsDetailsFragment").contains("Pump checked 34210"));
        // texts() puts each TextView on its own line, so the priority High is followed by the next
        // label, Source.
        assertTrue(shown.get("SupportViewRequestInfoFragment").contains("High\nSource"));
        // The sub-category COMPLAINT is shown by its label.
        assertTrue(shown.get("SupportViewRequestInfoFragment").contains("Product complaint"));
        assertTrue(shown.get("SupportViewRequestComplainttInfoFragment").contains("Leaks at the seal 34210"));
        // The customer section shows the product's customer code.
        assertTrue(shown.get("SupportViewCustomerInfoFragment").contains("CUST-34210"));
        assertTrue(shown.get("SupportViewRequestorInfoFragment").contains("Dana Field"));
        assertTrue(shown.get("SupportViewPartListFragment").contains("P-100"));
        assertTrue(shown.get("SupportViewResolutionInfoFragment").contains("Seal replaced 34210"));
    }

    @Test
    public void requestSectionOfAViewedRequestWithAnEmptyRequestListOpens() throws Exception {
        // A stored request whose request list is empty.
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-34211\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Open\",\"serviceRequests\":[]}"));
        // The request section must still open as the request fragment.
        look(openSection(screen, "request_information", true, "SupportViewRequestInfoFragment").getView(), "support-view-request-empty");
    }

    /** For a TRIMBLE client (FEATURE_TRIMBLE_CLIENT) the complaint section of a request without a category opens. */
    @Test
    public void complaintSectionOfAViewedRequestWithNoCategoryOpensForATrimbleClient() throws Exception {
        // A request saved without a category.
        ServiceEntity request = saveAndRead("{\"entityCode\":\"SR-34213\",\"entityType\":\"ProductSupport\",\"entityStatus\":\"Open\","
                + "\"serviceRequests\":[{\"complaintDescription\":\"Stalls when cold 34213\",\"product\":[{\"serialNumber\":\"SN-34213\"}]}]}");
        StandIn.withFeature("FEATURE_TRIMBLE_CLIENT", () -> {
            // Opened under the flag, after the save made before it.
            SupportViewActivity screen = viewOf(request);
            // The complaint section must open as the complaint fragment.
            android.view.View complaint = openSection(screen, "complaint_information", true, "SupportViewRequestComplainttInfoFragment").getView();
            look(complaint, "support-view-complaint-trimble");
            // It shows the complaint description.
            assertTrue(texts(complaint), texts(complaint).contains("Stalls when cold 34213"));
            return null;
        });
    }

    @Test
    public void newRequestTakesEachStepOfItsSummaryAndSaves() throws Exception {
        // A new request opened by Apply for this serial.
        Intent started = applied("SN-34220");
        SupportNewActivity screen = Robolectric.buildActivity(SupportNewActivity.class, started).setup().get();
        idle(5);
        // Keys are view id names looked up in each step; values are what is typed there.
        Map<String, String> typed = new java.util.HashMap<>();
        typed.put("et_product_model", "M-34220");
        typed.put("commentValue", "Call before visiting 34220");
        typed.put("et_request_priority", "High");
        typed.put("complaintDescEditTxt", "Grinds in reverse 34220");
        typed.put("et_customer_id_criteria", "CUST-34220");
        List<String> steps = new java.util.ArrayList<>();
        // Visits every step of the summary in order and types each known field the step holds.
        eachSectionOfTheSummary(screen, step -> {
            steps.add(step.getClass().getSimpleName());
            look(step.getView(), "support-new-step-" + step.getClass().getSimpleName());
            for (Map.Entry<String, String> field : typed.entrySet()) {
                // getIdentifier turns the name into an id; a step without that view gives null,
                // which the instanceof check skips.
                android.view.View box = step.getView().findViewById(screen.getResources().getIdentifier(field.getKey(), "id", screen.getPackageName()));
                if (box instanceof EditText)
                    type((EditText) box, field.getValue());
            }
            // The comment step needs its button pressed to add the typed comment; typing alone
            // does not add it.
            if (step.getClass().getSimpleName().equals("SupportNewCommentFragment")) {
                touch(step.getView().findViewById(R.id.common_button));
                idle(2);
            }
        });
        // The nine steps the summary opens, in order.
        assertEquals(java.util.Arrays.asList("SupportNewProductInfoFragment", "SupportNewAdditionalInfoFragment", "SupportNewCommentFragment",
                "SupportNewRequestInfoFragment", "SupportNewComplaintInfoFragment", "SupportNewRequestAttachmentsFragment",
                "SupportNewCustomerInfoFragment", "SupportNewRequestorInfoFragment", "SupportNewPartsFragment"), steps);
        // Adds a part line, from the part step the loop left shown.
        touch(screen.findViewById(R.id.btn_addRows));
        idle(5);
        look(screen.getWindow().getDecorView(), "support-new-part-line");
        // Part code of the new line.
        type(screen.findViewById(R.id.et_partNo_value), "P-100");
        // Quantity of the new line.
        type(screen.findViewById(R.id.et_qty_value), "2");
        // Adds the line to the request.
        touch(screen.findViewById(R.id.btnAdd));
        idle(5);
        touch(SupportNewActivity.backArrowIcon); // the bar's arrow back to the summary, whose Save stands under its list
        idle(5);
        android.widget.ExpandableListView summary = screen.findViewById(R.id.lvExp);
        // The summary's last row holds its Save; shownRow brings it into view before it is
        // touched.
        touch(shownRow(summary, summary.getCount() - 1).findViewById(R.id.btn_save));
        // storedNew waits for the save's id and reads the stored record.
        ServiceEntity saved = new Gson().fromJson(storedNew(), ServiceEntity.class);
        com.selvimex.domain.serviceentity.ServiceEntityRequest request = saved.getServiceRequests().get(0);
        assertEquals("SN-34220", request.getProduct().get(0).getSerialNumber());
        // The typed model is stored on the product.
        assertEquals("M-34220", request.getProduct().get(0).getModel());
        // The customer id typed in the customer step is stored as the product's customer code.
        assertEquals("CUST-34220", request.getProduct().get(0).getCustomerBECode());
        assertEquals("High", request.getPriority());
        assertEquals("Grinds in reverse 34220", request.getComplaintDescription());
        // The typed comment is the first stored comment.
        assertEquals("Call before visiting 34220", saved.getComments().get(0).getComments());
        assertEquals("P-100", request.getParts().get(0).getPartCode());
        // The quantity is stored as the string typed.
        assertEquals("2", request.getParts().get(0).getPartAmount().getRequestedQty());
    }

    /** For a TRIMBLE client (FEATURE_TRIMBLE_CLIENT) a group of the new request's summary that holds sections, shown open, closes and opens again when touched. */
    @Test
    public void groupOfANewRequestsSummaryClosesAndOpensForATrimbleClient() throws Exception {
        StandIn.withFeature("FEATURE_TRIMBLE_CLIENT", () -> {
            // A new request opened by Apply under the flag.
            SupportNewActivity screen = newRequest("SN-34221");
            android.widget.ExpandableListView summary = screen.findViewById(R.id.lvExp);
            look(summary, "support-new-summary-trimble");
            // The first group that has child rows; groups without children are passed over.
            int group = 0;
            while (summary.getExpandableListAdapter().getChildrenCount(group) == 0)
                group++;
            // The group's header position in the flat list; getPackedPositionForGroup builds the
            // packed position of the group itself.
            int row = summary.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group));
            // The group starts expanded.
            assertTrue(summary.isGroupExpanded(group)); // shown open
            // Tapping the header collapses the group.
            tapRow(summary, row);
            idle(2);
            assertFalse(summary.isGroupExpanded(group));
            // The position is recomputed, since the flat list changed when the group collapsed.
            tapRow(summary, summary.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group)));
            idle(2);
            // A second tap expands it again.
            assertTrue(summary.isGroupExpanded(group));
            return null;
        });
    }

    /**
     * Lets the callback throw checked exceptions while it inspects each section.
     */
    private interface Section {
        void shown(androidx.fragment.app.Fragment section) throws Exception;
    }

    /** Opens, through the summary list of the screen, each section of it that opens a screen, in order, going Back to the summary after each. */
    private static void eachSectionOfTheSummary(androidx.appcompat.app.AppCompatActivity screen, Section then) throws Exception {
        // Set after a section is opened, so the next pass first goes Back.
        boolean inSection = false;
        // rows starts at 1 to enter the loop and is re-read each pass from the list as it stands.
        // With group A of two sections and group B of none, flat 0 is A's header and is skipped, 1
        // and 2 open A's sections, and 3 opens B.
        for (int flat = 0, rows = 1; flat < rows; flat++) {
            if (inSection) { // the device's Back key leaves the section for the summary
                // onBackPressed returns to the summary, and the list is found anew below.
                screen.onBackPressed();
                idle(5);
                inSection = false;
            }
            android.widget.ExpandableListView summary = screen.findViewById(R.id.lvExp);
            // Every collapsed group with children is expanded on each pass, because coming back
            // from a section may leave groups closed, and the flat positions count on all being
            // open.
            for (int g = 0; g < summary.getExpandableListAdapter().getGroupCount(); g++)
                if (!summary.isGroupExpanded(g) && summary.getExpandableListAdapter().getChildrenCount(g) > 0) { // a group's row touched opens its sections
                    tapRow(summary, summary.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(g)));
                    // A group that did not open fails here.
                    assertTrue(summary.isGroupExpanded(g));
                }
            // Lets the expanded list lay out its rows before they are counted.
            idle(1); // the expanded list lays out its rows as the screen shows them
            // Footer rows, such as a Save under the list, are not sections and are left out of the
            // count.
            rows = summary.getCount() - summary.getFooterViewsCount();
            // Maps the flat row to a packed group or child position.
            long at = summary.getExpandableListPosition(flat);
            int group = android.widget.ExpandableListView.getPackedPositionGroup(at);
            // A header with children only opens or closes its group, so it is skipped; a header
            // with no children opens a section itself and is tapped.
            if (android.widget.ExpandableListView.getPackedPositionType(at) == android.widget.ExpandableListView.PACKED_POSITION_TYPE_GROUP
                    && summary.getExpandableListAdapter().getChildrenCount(group) > 0)
                continue;
            // The tapped row shows its section, which the callback receives.
            tapRow(summary, flat);
            idle(5);
            // shownSection is the fragment now in the support container.
            then.shown(shownSection(screen));
            inSection = true;
        }
    }

    /** Opens the section of the code (true: of the view screen) on the shown request's screen, as its summary's row does. */
    private static void openSection(String code, boolean view) throws InterruptedException {
        // Calls the handler singleton with the section code and whether the view screen (true) or
        // the new or edit screen (false) is shown; nothing here checks what opened.
        SupportActionHandler.getInstance().goToFragment(code, view);
        // Lets the fragment transaction and the section's loading run.
        idle(5);
    }

    /** The same, once the screen shows it as the named section. */
    private static androidx.fragment.app.Fragment openSection(androidx.appcompat.app.AppCompatActivity screen, String code, boolean view, String shown) throws InterruptedException {
        openSection(code, view);
        // Fails if the code opened a different section.
        assertEquals(shown, shownSection(screen).getClass().getSimpleName());
        return shownSection(screen);
    }

    private static androidx.fragment.app.Fragment shownSection(androidx.appcompat.app.AppCompatActivity screen) {
        // The fragment in the support container, whose id SupportSpecs holds; null if none is
        // there.
        return screen.getSupportFragmentManager().findFragmentById(SupportSpecs.getInstance().getContainer_ID());
    }

    /** The request's view as the support screen opens it: its Inbox tab touched, the request's row found (paged to) and tapped. */
    private SupportViewActivity viewOf(ServiceEntity request) throws Exception {
        // Taps the request's Inbox row, then waits for and builds the view it starts.
        tapQueueRow(request.getEntityCode());
        // The view must show the request's code.
        return viewStartedBy(home, request.getEntityCode());
    }

    /** Touches the support screen's Inbox tab, finds the request's row (paged to) and taps it. */
    private void tapQueueRow(String code) throws Exception {
        // queueRow returns the row's position once the row is on screen.
        int row = queueRow(code);
        // The row is tapped at that position.
        tapRow(home.findViewById(R.id.listView_support_inbox), row);
    }

    /** Touches the support screen's Inbox tab and finds the request's row, paged and scrolled to as a user does: its position. */
    private int queueRow(String code) throws Exception {
        // The Inbox tab is touched on each call, since another tab may be shown.
        com.selvimex.channelconnect.activity.SignInTest.touchTab(home, "Inbox");
        ListView list = null;
        int row = -1;
        // Up to 400 rounds; the list is looked up again each round, as the tab may not have built
        // it yet.
        for (int i = 0; i < 400 && row < 0; i++) {
            idle(1);
            list = home.findViewById(R.id.listView_support_inbox);
            row = rowOf(list, code);
            // Every fourth round without a match, the scroll listener is told the last row is
            // visible (first visible = count − 1, one visible, total = count), which is how the
            // queue asks for its next page; the gap lets a page arrive before the next ask.
            if (row < 0 && list != null && list.getAdapter() != null && i % 4 == 3) // the next page, as scrolling to the end asks it
                shadowOf(list).getOnScrollListener().onScroll(list, list.getAdapter().getCount() - 1, 1, list.getAdapter().getCount());
        }
        // Fails after 400 rounds without the code.
        assertTrue("the queue lists " + code, row >= 0);
        // count starts at −1 so the block runs at least once; selecting the row may load another
        // page that moves it, so the row is found again until the row count stays the same.
        for (int count = -1; count != list.getAdapter().getCount(); ) { // scrolled to the row as a user does, until no next page comes and moves it
            count = list.getAdapter().getCount();
            // setSelection scrolls the list so the row is shown.
            list.setSelection(row);
            idle(4);
            row = rowOf(list, code);
        }
        // The position that the last pass found.
        return row;
    }

    /** The position of the request of the code in the inbox list, or -1. */
    private static int rowOf(ListView list, String code) {
        // −1 until found; the last matching row wins.
        int row = -1;
        // A missing list or adapter gives −1 rather than an exception.
        for (int r = 0; list != null && list.getAdapter() != null && r < list.getAdapter().getCount(); r++)
            for (Attributes a : ((HomeList) list.getAdapter().getItem(r)).getAttributes())
                if ("master_EntityCode".equals(a.getName()) && code.equals(a.getValue()))
                    row = r;
        return row;
    }

    /** The request view that the opener started, once it shows the request of the code. */
    private static SupportViewActivity viewStartedBy(android.app.Activity opener, String code) throws Exception {
        // startedBy fails if the opener started nothing.
        Intent view = startedBy(opener);
        assertEquals(SupportViewActivity.class.getName(), view.getComponent().getClassName());
        // The shared entity already holds the request before the view is built.
        assertEquals(code, SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
        SupportViewActivity shown = Robolectric.buildActivity(SupportViewActivity.class, view).setup().get();
        // Ten rounds, about a second of looper time, for the view to load its summary.
        idle(10);
        // The action bar's record id shows the code.
        assertEquals(code, ((TextView) shown.getSupportActionBar().getCustomView().findViewById(R.id.text_Record_id)).getText().toString());
        return shown;
    }

    /** The next screen the activity starts, once it has. */
    private static Intent startedBy(android.app.Activity screen) throws Exception {
        // nextStarted gives the next intent the screen started, or null, which fails here.
        Intent started = StandIn.nextStarted(screen);
        assertNotNull("a screen was started", started);
        return started;
    }

    /** The list of the screen once its rows are set. */
    private static ListView shownList(android.app.Activity screen, int id) throws InterruptedException {
        // Looked up each round; it stops once the list has at least one row, or after 200 rounds,
        // and returns whatever it found, possibly null or empty, for the caller to assert on.
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            idle(1);
            list = screen.findViewById(id);
        }
        return list;
    }

    /** Taps the view and returns the screen it started. */
    private static Intent tapToStart(android.app.Activity screen, android.view.View view) {
        // Drains earlier intents so the one returned is the tap's; null if the tap started
        // nothing.
        while (shadowOf(screen).getNextStartedActivity() != null) { }
        touch(view);
        // Only the first intent the tap started is returned.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps the section's arrow to the next ("next") or previous ("prev") section and returns the section shown then. */
    private static androidx.fragment.app.Fragment arrow(androidx.appcompat.app.AppCompatActivity screen, String way) throws Exception {
        // Names are matched in full and ignoring case: for next, names such as right_arrow,
        // rightArrowIcon, iv_right_arrow or arrow2_next; for prev, the left and _prev forms. A
        // name like arrow_next_btn matches neither.
        touch(arrowView(shownSection(screen).getView(), "next".equals(way) ? "(?i)(.*_)?(right_?arrow(icon)?|arrow\\d?_next)" : "(?i)(.*_)?(left_?arrow(icon)?|arrow\\d?_prev)"));
        // Lets the neighbouring section load before it is read.
        idle(5);
        return shownSection(screen);
    }

    private static android.view.View arrowView(android.view.View v, String name) {
        // getId() > 0 leaves out views with no id, since NO_ID is −1; only visible views can
        // match, and the first in depth-first child order is returned.
        if (v.getId() > 0 && v.getVisibility() == android.view.View.VISIBLE && v.getResources().getResourceEntryName(v.getId()).matches(name))
            return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                // Children are searched in order, and the first match found below is returned at
                // once.
                android.view.View found = arrowView(((android.view.ViewGroup) v).getChildAt(i), name);
                if (found != null)
                    return found;
            }
        // Null when nothing matches; touch then receives null.
        return null;
    }

    @Test
    public void arrowsOfAViewedRequestStepToTheNeighbouringSections() throws Exception {
        // A request with a requester, a provider and a causal part code.
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-34240\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Open\",\"requester\":{\"code\":\"RQ-34240\",\"name\":\"Dana Field\"},\"provider\":{\"code\":\"D-301\",\"name\":\"Dealer 34240\"},"
                + "\"serviceRequests\":[{\"servicePartCode\":\"CP-34240\",\"product\":[{\"serialNumber\":\"SN-34240\"}]}]}"));
        openSection("product_information", true);
        List<String> steps = new java.util.ArrayList<>();
        String casualPart = null;
        // Starts at the product section and steps with the next arrow until ten sections or until
        // one already seen comes back, which is how the end of the arrows shows.
        for (androidx.fragment.app.Fragment step = shownSection(screen); steps.size() < 10 && !steps.contains(step.getClass().getSimpleName()); step = arrow(screen, "next")) {
            steps.add(step.getClass().getSimpleName());
            // The causal part section's text is kept to check its code.
            if (step.getClass().getSimpleName().equals("SupportViewRequestCasualPartInfoFragment"))
                casualPart = texts(step.getView());
        }
        // The seven sections the next arrow reaches, in order.
        assertEquals(java.util.Arrays.asList("SupportViewProductInfoDetailsFragment", "SupportViewRequestComplainttInfoFragment",
                "SupportViewRequestCasualPartInfoFragment", "SupportViewCustomerInfoFragment", "SupportViewPartListFragment",
                "SupportViewResolutionInfoFragment", "SupportViewResolutionAttachmentsFragment"), steps);
        // The causal part section shows the code.
        assertTrue(casualPart, casualPart.contains("CP-34240"));
        // The additional information section, whose previous arrow leads to the servicer.
        openSection("additional_information", true);
        androidx.fragment.app.Fragment servicer = arrow(screen, "prev");
        assertEquals("SupportViewServicerInfoFragment", servicer.getClass().getSimpleName());
        // The provider's name, the label and its code on consecutive lines.
        assertTrue(texts(servicer.getView()).contains("Dealer 34240\nServicer no\nD-301"));
        openSection("request_information", true);
        // The next arrow of the request section reaches the requestor section.
        androidx.fragment.app.Fragment requestor = arrow(screen, "next");
        assertEquals("SupportViewRequestorInformationFragment", requestor.getClass().getSimpleName());
        // The requester's name, label and code on consecutive lines.
        assertTrue(texts(requestor.getView()).contains("Dana Field\nRequestor ref\nRQ-34240"));
    }

    @Test
    public void servicerSectionOfAViewedRequestShowsTheServicersOwnContact() throws Exception {
        // Requester and provider each carry their own contact email.
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-34241\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Open\",\"requester\":{\"code\":\"RQ-34241\",\"name\":\"Dana Field\",\"contact\":{\"email\":\"dana@farm.example\"}},"
                + "\"provider\":{\"code\":\"D-301\",\"name\":\"Dealer 34241\",\"contact\":{\"email\":\"service@dealer.example\"}},"
                + "\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-34241\"}]}]}"));
        openSection("additional_information", true);
        // The servicer section is the previous of additional information.
        androidx.fragment.app.Fragment servicer = arrow(screen, "prev");
        assertEquals("SupportViewServicerInfoFragment", servicer.getClass().getSimpleName());
        look(servicer.getView(), "support-view-servicer");
        String shown = texts(servicer.getView());
        // Only the provider's email is shown; the requester's is not.
        assertTrue(shown, shown.contains("service@dealer.example") && !shown.contains("dana@farm.example"));
    }

    @Test
    public void pickingAPartOfAViewedRequestShowsItsDetails() throws Exception {
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-34250\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Open\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-34250\"}],"
                + "\"parts\":[{\"partCode\":\"P-100\",\"partName\":\"Pump 34250\",\"partAmount\":{\"requestedQty\":\"3\"}}]}]}"));
        // The parts section of the view.
        openSection("parts", true);
        // Row 0 of the added parts list.
        tapRow((ListView) screen.findViewById(R.id.listView_addedParts), 0);
        idle(5);
        androidx.fragment.app.Fragment part = shownSection(screen);
        // Tapping the part shows its item detail.
        assertEquals("SupportViewPartItemDescFragment", part.getClass().getSimpleName());
        look(part.getView(), "support-view-part");
        String shown = texts(part.getView());
        // "3\n" matches the quantity as a whole TextView text, since texts() ends each one with a
        // newline.
        assertTrue(shown, shown.contains("Pump 34250") && shown.contains("P-100") && shown.contains("3\n"));
    }

    @Test
    public void photoOfAViewedRequestIsDownloadedOnceTheMobileDataPromptIsAcceptedAndShown() throws Exception {
        // One request attachment, of type SRRequest.
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-42440\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Open\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-42440\"}]}],"
                + "\"attachments\":[{\"type\":\"SRRequest\",\"name\":\"photo-42430.png\",\"url\":\"photo-42430.png\"}]}"));
        // Opening the attachments section asks before downloading.
        androidx.fragment.app.Fragment section = openSection(screen, "request_attachments", true, "SupportViewRequestAttachmentsFragment");
        // on a mobile network the section asks before it downloads
        touch(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        android.widget.ImageView preview = null;
        // The preview view appears only after the download, so it is polled for.
        for (int i = 0; i < 200 && preview == null; i++) {
            idle(1);
            // The preview id comes from androidutils' R, not support's.
            preview = section.getView().findViewById(com.selvimex.androidutils.R.id.imagePreview);
        }
        assertNotNull("the downloaded photo is shown", preview);
        // The file's name is shown in the section.
        assertTrue(texts(section.getView()).contains("photo-42430.png"));
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap();
        // Reads the centre pixel of the shown bitmap.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Each channel must be within 11 of 200, 120 and 40, so small differences in decoded
        // colour still pass; the message shows the pixel in hex.
        assertTrue(Integer.toHexString(pixel), Math.abs(android.graphics.Color.red(pixel) - 200) < 12
                && Math.abs(android.graphics.Color.green(pixel) - 120) < 12 && Math.abs(android.graphics.Color.blue(pixel) - 40) < 12);
    }

    @Test
    public void arrowsOfANewRequestReachTheCausalPartServicerAndRequestorStepsAndItSavesThem() throws Exception {
        // A new request opened by Apply.
        SupportNewActivity screen = newRequest("SN-34270");
        openSection("complaint_information", false);
        // The next arrow from the complaint step reaches the causal part step.
        androidx.fragment.app.Fragment casualPart = arrow(screen, "next");
        assertEquals("SupportNewRequestCasualPartInfoFragment", casualPart.getClass().getSimpleName());
        look(casualPart.getView(), "support-new-causal-part");
        // The code typed here is stored as servicePartCode.
        type(casualPart.getView().findViewById(R.id.casualPartEditTxt), "CP-34270");
        // Next again reaches the customer step, then the parts step.
        assertEquals("SupportNewCustomerInfoFragment", arrow(screen, "next").getClass().getSimpleName());
        assertEquals("SupportNewPartsFragment", arrow(screen, "next").getClass().getSimpleName());

        openSection("additional_information", false);
        // From additional information, the previous arrow reaches the servicer step.
        assertEquals("SupportNewServicerInfoFragment", arrow(screen, "prev").getClass().getSimpleName());
        // Lets the servicer step's look-ups finish before moving on.
        idle(20);
        androidx.fragment.app.Fragment requestor = arrow(screen, "prev");
        assertEquals("SupportNewRequestorInformationFragment", requestor.getClass().getSimpleName());
        // The session's only dealer is picked as the requestor once its look-up lands; its name, fetched after, may
        // be wiped by the spinner's own selection event when the fetch beats the layout here (a device lays out first).
        android.widget.Spinner requestorNo = requestor.getView().findViewById(R.id.requestorNoSpinner);
        // Polled until the dealer is the selected requestor.
        for (int i = 0; i < 200 && !"D-301".equals(requestorNo.getSelectedItem()); i++)
            idle(1);
        assertEquals("D-301", requestorNo.getSelectedItem());
        // More time, after the pick, for the requestor's name fetch before saving.
        idle(20);
        Map<?, ?> saved = new Gson().fromJson(savedNew(screen), Map.class);
        // The typed causal part is stored on the first request.
        assertEquals("CP-34270", ((Map<?, ?>) ((List<?>) saved.get("serviceRequests")).get(0)).get("servicePartCode"));
        // The picked dealer is stored as the requester.
        assertEquals("D-301", ((Map<?, ?>) saved.get("requester")).get("code"));
    }

    /**
     * # is filled in both code and serial. The totals agree: parts 36.10 + labor 362.00 + other
     * 36.21 = 434.31, and the single charge is 12.07 × 3 = 36.21.
     */
    private static final String EXPENSES = "{\"entityCode\":\"SR-#\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
            + "\"entityStatus\":\"Draft\",\"currencyCode\":\"USD\",\"partAmount\":{\"totalAmount\":\"36.10\"},\"laborAmount\":{\"totalAmount\":\"362.00\"},"
            + "\"otherAmount\":{\"totalAmount\":\"36.21\"},\"totalAmount\":{\"totalAmount\":\"434.31\"},\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-#\"}],"
            + "\"labors\":[{\"laborAmount\":{\"requestedLaborHrs\":\"3.6\",\"requestedAmount\":\"362.00\"}}],"
            + "\"otherCharges\":[{\"chargeAmount\":{\"requestedAmount\":\"12.07\",\"requestedQty\":\"3\",\"requestedTotalAmount\":\"36.21\"}}]}]}";

    @Test
    public void expenseSectionsOfAViewedRequestShowItsLaborChargesAndTotals() throws Exception {
        SupportViewActivity screen = viewOf(saveAndRead(EXPENSES.replace("#", "36210")));
        // Opens labor and reads its whole text.
        String labor = texts(openSection(screen, "labor", true, "SupportViewLaborFragment").getView());
        look(shownSection(screen).getView(), "support-view-labor");
        // Hours 3.6 and amount 362.00 each as a whole field.
        assertTrue(labor, labor.contains("3.6\n") && labor.contains("362.00\n"));
        // The other charges section of the view.
        openSection("other", true);
        ListView charges = screen.findViewById(R.id.listViewOthers_view);
        // The first charge's row shows its total.
        assertTrue(texts(charges.getAdapter().getView(0, null, charges)).contains("36.21"));
        // Tapping the charge opens its details.
        tapRow(charges, 0);
        idle(5);
        assertEquals("SupportViewOtherDetailsFragment", shownSection(screen).getClass().getSimpleName());
        look(shownSection(screen).getView(), "support-view-charge");
        String charge = texts(shownSection(screen).getView());
        // Details show the unit price 12.07 and the total 36.21.
        assertTrue(charge, charge.contains("12.07\n") && charge.contains("36.21\n"));
        // The expense summary section.
        String totals = texts(openSection(screen, "expenses_summary", true, "SupportViewExpenseSummaryFragment").getView());
        look(shownSection(screen).getView(), "support-view-expenses");
        // It shows the currency, part, labor and grand total amounts.
        assertTrue(totals, totals.contains("USD\n") && totals.contains("36.10\n") && totals.contains("362.00\n") && totals.contains("434.31\n"));
    }

    /** A labor line with its own total, on a request with no labor total of its own: the labor section opens with the line's hours. */
    @Test
    public void laborSectionOfAViewedRequestWithoutALaborTotalShowsItsLaborLine() throws Exception {
        // The only labor total is on the line itself.
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-36233\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Open\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-36233\"}],"
                + "\"labors\":[{\"laborAmount\":{\"requestedLaborHrs\":\"2.5\",\"requestedAmount\":\"250.00\",\"totalAmount\":\"250.00\"}}]}]}"));
        String labor = texts(openSection(screen, "labor", true, "SupportViewLaborFragment").getView());
        // The section shows the line's hours and amount.
        assertTrue(labor, labor.contains("2.5\n") && labor.contains("250.00\n"));
    }

    @Test
    public void chargeWithNoTotalAtTheEndOfAViewedRequestsLongChargeListShowsNoOtherChargesTotal() throws Exception {
        StringBuilder charges = new StringBuilder();
        // Fourteen charges for i = 10 to 23, each quantity 2, price 1.i and total 2.i: i = 15
        // gives price 1.15 and total 2.15.
        for (int i = 10; i < 24; i++)
            charges.append("{\"chargeAmount\":{\"requestedAmount\":\"1.").append(i).append("\",\"requestedQty\":\"2\",\"requestedTotalAmount\":\"2.").append(i).append("\"}},");
        // The fifteenth and last charge has no total.
        charges.append("{\"chargeAmount\":{\"requestedAmount\":\"5.00\",\"requestedQty\":\"1\"}}");
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-36215\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-36215\"}],\"otherCharges\":[" + charges + "]}]}"));
        openSection("other", true);
        ListView list = screen.findViewById(R.id.listViewOthers_view);
        // Footer rows under the charges are left out, so 15 charges give last position 14.
        int last = list.getAdapter().getCount() - list.getFooterViewsCount() - 1; // the totals stand below the charges
        assertEquals(14, last);
        look(list, "support-view-charges");
        // Scrolled 60 pixels at a time while the list can still move down, up to 200 times, so the
        // last row is drawn in a view reused from a row that left the top.
        for (int i = 0; i < 200 && list.canScrollList(1); i++) { // scrolled down to the end, as a finger does, the rows that leave the top coming back below
            list.scrollListBy(60);
            idle(1);
        }
        // The child index is the adapter position less the first visible one.
        android.view.View row = list.getChildAt(last - list.getFirstVisiblePosition());
        // The last row shows its own price.
        assertEquals("5.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // Its total is empty, not one left from the reused row.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_total)).getText().toString());
    }

    /** Opens the saved request's view and, through its edit button, the edit screen. */
    private SupportNewActivity editOf(String json) throws Exception {
        // The view is reached through the Inbox row first.
        SupportViewActivity view = viewOf(saveAndRead(json));
        android.widget.ExpandableListView summary = view.findViewById(R.id.lvExp);
        touch(shownRow(summary, summary.getCount() - 1).findViewById(R.id.btn_save)); // the Edit button under the summary, scrolled to
        // The edit screen's intent, read through home's shadow.
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(SupportNewActivity.class.getName(), edit.getComponent().getClassName());
        SupportNewActivity screen = Robolectric.buildActivity(SupportNewActivity.class, edit).setup().get();
        // Lets the edit screen load.
        idle(5);
        return screen;
    }

    /** Saves through the screen's menu and returns the stored request once the save has changed it. */
    private Map<?, ?> savedOf(SupportNewActivity screen) throws Exception {
        // Taken from the shared entity of the edit screen.
        String id = String.valueOf(SupportProductDetails.getInstance().getServiceEntity().getId());
        // The stored record as a string, before the save.
        String before = StandIn.stored("/supportrequest/retrieve", id).toString();
        press(screen, R.id.support_save);
        // Polled until the stored record differs from the snapshot; if the save changes nothing,
        // the unchanged record is returned after 200 rounds.
        for (int i = 0; i < 200 && before.equals(StandIn.stored("/supportrequest/retrieve", id).toString()); i++)
            idle(1);
        // The first stored record, as a map.
        return new Gson().fromJson(StandIn.stored("/supportrequest/retrieve", id).get(0), Map.class);
    }

    @Test
    public void expenseSectionsOfAnEditedRequestShowItsChargesAndSaveTheLaborHours() throws Exception {
        SupportNewActivity screen = editOf(EXPENSES.replace("#", "36220"));
        look(screen.getWindow().getDecorView(), "support-edit");
        // The other charges step of the edit screen.
        openSection(screen, "other", false, "SupportNewOtherFragment");
        ListView charges = screen.findViewById(R.id.listViewOthers);
        // The first charge's row shows its total.
        assertTrue(texts(charges.getAdapter().getView(0, null, charges)).contains("36.21"));
        // Tapping it opens the charge's details.
        tapRow(charges, 0);
        idle(5);
        assertEquals("SupportNewOtherDetailsFragment", shownSection(screen).getClass().getSimpleName());
        assertTrue(texts(shownSection(screen).getView()).contains("12.07"));
        String totals = texts(openSection(screen, "expenses_summary", false, "SupportNewExpenseSummaryFragment").getView());
        // The expense summary shows the labor and grand totals.
        assertTrue(totals, totals.contains("362.00\n") && totals.contains("434.31\n"));
        // The requested hours field of the labor step.
        EditText hours = openSection(screen, "labor", false, "SupportNewLaborFragment").getView().findViewById(R.id.reqLaborHoursValue);
        assertEquals("3.6", hours.getText().toString());
        look(hours, "support-edit-labor");
        type(hours, "4.5");
        // Lets the typed value reach the request before saving.
        idle(2);
        Map<?, ?> saved = savedOf(screen);
        // serviceRequests[0].labors[0], then its laborAmount.
        Map<?, ?> labor = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((List<?>) saved.get("serviceRequests")).get(0)).get("labors")).get(0);
        // The typed hours are stored.
        assertEquals("4.5", ((Map<?, ?>) labor.get("laborAmount")).get("requestedLaborHrs"));
    }

    /** The adjusted hours of an RMA service work order, changed on its labor section, are saved where that section reads them. */
    @Test
    public void serviceWorkOrderLaborSavesTheEditedAdjustedHours() throws Exception {
        // An RMA of sub-category ServiceWorkOrder, its adjusted hours held in
        // laborAmount.extension.extn01Decimal.
        SupportNewActivity screen = editOf("{\"entityCode\":\"SR-36240\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"RMA\","
                + "\"entitySubCategory\":\"ServiceWorkOrder\",\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-36240\"}],"
                + "\"labors\":[{\"laborAmount\":{\"requestedLaborHrs\":\"3.0\",\"extension\":{\"extn01Decimal\":\"2.0\"}}}]}]}");
        // The adjusted hours field of the labor step.
        EditText adjusted = openSection(screen, "labor", false, "SupportNewLaborFragment").getView().findViewById(R.id.adjstHoursValue);
        // It shows 2.0, read from the extension.
        assertEquals("2.0", adjusted.getText().toString());
        look(adjusted, "support-edit-labor-swo");
        type(adjusted, "2.5");
        idle(2);
        Map<?, ?> labor = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((List<?>) savedOf(screen).get("serviceRequests")).get(0)).get("labors")).get(0);
        // The typed 2.5 is stored back in the same extension field.
        assertEquals("2.5", ((Map<?, ?>) ((Map<?, ?>) labor.get("laborAmount")).get("extension")).get("extn01Decimal"));
    }

    @Test
    public void chargeChangedOnAnEditedRequestIsListedAndSaved() throws Exception {
        SupportNewActivity screen = editOf(EXPENSES.replace("#", "36280"));
        openSection("other", false);
        // Row 0, the only charge.
        tapRow((ListView) screen.findViewById(R.id.listViewOthers), 0);
        idle(5);
        android.view.View charge = shownSection(screen).getView();
        look(charge, "support-edit-charge");
        // The charge's price is changed.
        type(charge.findViewById(R.id.et_price_value), "15.00");
        // The charge's own Save returns to the list.
        touch(charge.findViewById(R.id.btnSave));
        // Polled until the charges list step is shown again.
        for (int i = 0; i < 200 && !(shownSection(screen) instanceof com.selvimex.support.fragment.SupportNewOtherFragment); i++)
            idle(1);
        ListView charges = screen.findViewById(R.id.listViewOthers);
        // The list shows the changed price before the request is saved.
        assertTrue(texts(charges.getAdapter().getView(0, null, charges)).contains("15.00"));
        Map<?, ?> saved = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((List<?>) savedOf(screen).get("serviceRequests")).get(0)).get("otherCharges")).get(0);
        // The saved charge holds the changed price.
        assertEquals("15.00", ((Map<?, ?>) saved.get("chargeAmount")).get("requestedAmount"));
    }

    @Test
    public void repsContactSectionShowsTheRepsOfTheRequest() throws Exception {
        // Two parties; only the rep party has contact details.
        SupportNewActivity screen = editOf("{\"entityCode\":\"SR-36230\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Draft\",\"parties\":[{\"partyType\":\"SREdaxRequester\"},{\"partyType\":\"SREdaxCARERep\",\"partyContact\":"
                + "{\"firstName\":\"Rita\",\"lastName\":\"Care36230\",\"email\":\"rita36230@example.com\"}}],"
                + "\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-36230\"}]}]}");
        // The reps step of the edit screen.
        android.view.View reps = openSection(screen, "reps_contact_details", false, "SupportNewRepsContactDetailsFragment").getView();
        // Each value is shown after " : ".
        assertEquals(" : Rita", ((TextView) reps.findViewById(R.id.rep_txtFirstNameValue)).getText().toString());
        assertEquals(" : Care36230", ((TextView) reps.findViewById(R.id.rep_txtLastNameValue)).getText().toString());
        assertEquals(" : rita36230@example.com", ((TextView) reps.findViewById(R.id.rep_txtEmailValue)).getText().toString());
    }

    @Test
    public void relatedSectionOfAnEditedRequestListsTheEntitiesCreatedFromIt() throws Exception {
        // The related section of the view, then its Edit, which opens the edit screen on that
        // section.
        SupportNewActivity screen = editedSection(viewedSection("{\"entityCode\":\"2210\",\"entityType\":\"ProductSupport\",\"entityStatus\":\"Draft\"}", "related"));
        ListView list = shownList(screen, R.id.related_list);
        // One related row.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("CL-2211"));
    }

    @Test
    public void recordIdOfAnEditedRequestKeepsItsCaseLabelInEachSection() throws Exception {
        SupportViewActivity view = viewOf(saveAndRead("{\"entityCode\":\"SR-36260\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-36260\"}]}]}"));
        // The flag holds only for the edit screen, not for the view opened before.
        StandIn.withFeature("SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID", () -> {
            android.widget.ExpandableListView summary = view.findViewById(R.id.lvExp);
            touch(shownRow(summary, summary.getCount() - 1).findViewById(R.id.btn_save)); // the Edit button under the summary
            // The edit screen is built from the intent Edit started.
            SupportNewActivity screen = Robolectric.buildActivity(SupportNewActivity.class, startedBy(home)).setup().get();
            idle(5);
            // The record id view in the edit screen's action bar.
            TextView recordId = screen.getSupportActionBar().getCustomView().findViewById(R.id.text_Record_id);
            List<String> shown = new java.util.ArrayList<>();
            // Each visited section is recorded with what the record id showed then.
            eachSectionOfTheSummary(screen, section -> shown.add(section.getClass().getSimpleName() + ": " + recordId.getText()));
            look(screen.getSupportActionBar().getCustomView(), "support-edit-case-label");
            // The first section shows the label before the code.
            assertTrue(shown.toString(), shown.get(0).endsWith(": Case SR-36260"));
            for (String section : shown) // a section's own sub-screen may show its title there, but never the bare code
                assertFalse(section, section.endsWith(": SR-36260"));
            return null;
        });
    }

    @Test
    public void metaInboxOfTheSupportScreenListsTheRequests() throws Exception {
        // Saved before the home opens, so the meta inbox can list it.
        save("{\"entityCode\":\"SR-36250\",\"entityType\":\"ProductSupport\",\"entityStatus\":\"Open\"}");
        // as an install whose support screen lists its requests in the meta inbox (SUPPORT_META_BASED_INBOX): the home's Support
        StandIn.withFeature("SUPPORT_META_BASED_INBOX", () -> {
            // A home screen for dealer1.
            com.selvimex.channelconnect.activity.ChannelConnectActivity screen = StandIn.home("dealer1");
            // Opens the Support item of the home's menu.
            com.selvimex.channelconnect.activity.HomeJobsTest.openMenuItem(screen, "SB_SUPPORT", "Support");
            com.selvimex.components.inbox.MZInboxFragment inbox = null;
            // Loops until the listed codes include the request, up to 200 rounds; inbox stays null
            // while another fragment is shown.
            for (int i = 0; i < 200 && !StandIn.listedCodes(inbox).contains("SR-36250"); i++) {
                // Runs the services the screens started.
                com.selvimex.service.ServiceOrderJobsTest.runStartedServicesTogether();
                idle(1);
                androidx.fragment.app.Fragment shown = shownSection(screen);
                // Only a shown inbox fragment is kept.
                inbox = shown instanceof com.selvimex.components.inbox.MZInboxFragment ? (com.selvimex.components.inbox.MZInboxFragment) shown : null;
                // the requests saved before it may fill the first page: the next page loads as the list is scrolled to its end
                StandIn.scrollToEnd(inbox);
            }
            // The inbox is support's meta subclass.
            assertTrue(String.valueOf(shownSection(screen)), inbox instanceof com.selvimex.support.fragment.SupportInboxFragmentMeta);
            assertTrue(StandIn.listedCodes(inbox).contains("SR-36250"));
            ListView rows = inbox.mzInboxListView.getInboxListView();
            // The code's place among the listed codes is taken as the row's adapter position.
            int at = StandIn.listedCodes(inbox).indexOf("SR-36250");
            // The row drawn at that position shows the code.
            assertTrue("the drawn row shows the request's code", texts(rows.getAdapter().getView(at, null, rows)).contains("SR-36250"));
            return null;
        });
    }

    /** With the meta feature, a saved request of Support's meta inbox opens in the template of the served meta, and its New opens the form of that meta for an applied serial, whose save stores a draft. */
    @Test
    public void withTheMetaFeatureASavedRequestAndNewOpenInTheFormsOfTheServedMeta() throws Exception {
        // An Open request with a serial, saved before the flag goes on.
        String request = "{\"entityCode\":\"SR-36601\",\"entityType\":\"ProductSupport\",\"entityStatus\":\"Open\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-36601\"}]}]}";
        save(request);
        StandIn.withFeature("SUPPORT_WITH_META", () -> {
            // The request's meta form opened from the Support tile.
            com.selvimex.support.activity.SupportDyTemplateActivity opened = dyTemplateOf(new Gson().fromJson(request, ServiceEntity.class));
            // The status is passed in the form's intent as STATUS_CODE.
            assertEquals("Open", opened.getIntent().getStringExtra("STATUS_CODE"));
            // The loaded request's JSON is in MZDataController.
            assertTrue(com.selvimex.dywidgets.MZDataController.getInstance().getDomObjJSonString().contains("SR-36601"));
            // The meta's section groups name entityStatus as a field.
            assertTrue("the served meta", com.selvimex.dywidgets.MZDataController.getInstance().getSectionGroupArr().contains("\"value\":\"entityStatus\""));
            // The inbox's New with that serial opens the template screen.
            Intent started = metaNewApplied("SN-36601", SupportTemplateActivity.class); // the inbox's New
            // The started template carries the meta in META_JSON.
            assertTrue("the served meta: " + started.getExtras(), started.getStringExtra("META_JSON").contains("\"value\":\"entityStatus\""));
            // whose save stores the new request as a draft
            SupportTemplateActivity form = Robolectric.buildActivity(SupportTemplateActivity.class, started).setup().get();
            idle(5);
            // Saved through the template's menu.
            press(form, R.id.support_save);
            String saved = null;
            // Polled until a stored draft holds the serial; its status is then read.
            for (int i = 0; i < 200 && saved == null; i++) {
                idle(1);
                for (com.google.gson.JsonElement r : StandIn.search("SupportRequest", "entityStatus", "Draft"))
                    if (r.toString().contains("SN-36601"))
                        saved = r.getAsJsonObject().get("entityStatus").getAsString();
            }
            // The new request is stored as Draft.
            assertEquals("Draft", saved);
            return null;
        });
    }

    /** The New of Support's meta inbox (its button) with the serial applied: the screen of the type that Apply starts. */
    private static Intent metaNewApplied(String serial, Class<?> type) throws Exception {
        // The meta main screen that SupportSpecsMeta holds.
        androidx.appcompat.app.AppCompatActivity main = SupportSpecsMeta.getInstance().getActivityInstance();
        // The inbox fragment's floating button opens the New fragment.
        touch(((com.selvimex.components.inbox.MZInboxFragment) main.getSupportFragmentManager().findFragmentById(SupportSpecsMeta.getInstance().getContainer_ID())).fab);
        // Polled until the container shows the New fragment, running started services each round.
        for (int i = 0; i < 200 && !(main.getSupportFragmentManager().findFragmentById(SupportSpecsMeta.getInstance().getContainer_ID()) instanceof SupportNewFragment); i++) {
            com.selvimex.service.ServiceOrderJobsTest.runStartedServicesTogether();
            idle(1);
        }
        type(main.findViewById(R.id.productSerialEditText), serial);
        // Apply with the typed serial.
        touch(main.findViewById(R.id.btn_apply));
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            idle(1);
            // Drains every intent each round; only one of the asked type is kept, so others are
            // ignored.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
                if (type.getName().equals(next.getComponent().getClassName()))
                    started = next;
        }
        // None of that type after 200 rounds fails with this message.
        assertNotNull("New opened " + type.getSimpleName(), started);
        return started;
    }

    @Test
    public void remedySalesForceSectionOfAnEditedRequestShowsThePickedTicket() throws Exception {
        // Two tickets; only the second has a group and status.
        SupportNewActivity screen = editOf("{\"entityCode\":\"SR-36270\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Draft\",\"extensionList\":[{\"extn01Code\":\"TK-36270\",\"extn02Code\":\"Remedy\"},"
                + "{\"extn01Code\":\"TK-36271\",\"extn02Code\":\"Salesforce\",\"extn05Code\":\"Field team 36271\",\"extn06Code\":\"Closed\"}],"
                + "\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-36270\"}]}]}");
        // The ticket section of the edit screen.
        openSection(screen, "remedy_salesforce_ticket_details", false, "SupportNewRemedySalesForceDetailsFragment");
        ListView tickets = screen.findViewById(R.id.salesForceTicketList);
        // Both tickets are listed.
        assertEquals(2, tickets.getAdapter().getCount());
        // Tapping row 1 opens the ticket's detail step.
        tapRow(tickets, 1);
        idle(5);
        assertEquals("SupportNewSalesForceTicketDescFragment", shownSection(screen).getClass().getSimpleName());
        android.view.View ticket = shownSection(screen).getView();
        // The picked ticket's ref fills its field.
        assertEquals("TK-36271", ((TextView) ticket.findViewById(R.id.et_new_ticketRefVal)).getText().toString());
        assertEquals("Salesforce", ((TextView) ticket.findViewById(R.id.et_new_systemVal)).getText().toString());
        // The group field shows extn05Code.
        assertEquals("Field team 36271", ((TextView) ticket.findViewById(R.id.et_new_remedyAssGrpVal)).getText().toString());
        assertEquals("Closed", ((TextView) ticket.findViewById(R.id.et_new_statusVal)).getText().toString());
    }

    private static String texts(android.view.View view) {
        // A TextView (buttons and EditTexts included) gives its text plus a newline; children of
        // it, if any, are not visited.
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        // Other groups are read depth-first: children "A" and "B" give "A\nB\n", and a view that
        // is neither gives "".
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** A saved request's form as Support with its meta (SUPPORT_WITH_META) opens it: the home's Support, the request's inbox row. */
    private static com.selvimex.support.activity.SupportDyTemplateActivity dyTemplateOf(ServiceEntity request) throws Exception {
        // Wraps the flag itself, so callers outside a meta block still get the meta form;
        // ReasonsJobsTest.fromTheTile opens the request from the Support tile by its code and
        // returns the form of the given class.
        return StandIn.withFeature("SUPPORT_WITH_META", () -> com.selvimex.dywidgets.ReasonsJobsTest.fromTheTile("SB_SUPPORT", "Support",
                request.getEntityCode(), com.selvimex.support.activity.SupportDyTemplateActivity.class));
    }

    /**
     * # fills the code, serial and both comments; the second comment is the one later assertions
     * find first in the list.
     */
    private static final String COMMENTED = "{\"entityCode\":\"SR-#\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
            + "\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-#\"}]}],"
            + "\"comments\":[{\"commentType\":\"External\",\"comments\":\"Fan checked #\",\"createdByUser\":\"dealer1\"},"
            + "{\"commentType\":\"External\",\"comments\":\"Fan replaced #\",\"createdByUser\":\"dealer1\"}]}";

    @Test
    public void commentStepOfAnEditedRequestListsItsCommentsNewestFirstAndOpensThePickedOne() throws Exception {
        // An edited request with the two comments.
        SupportNewActivity screen = editOf(COMMENTED.replace("#", "37221"));
        // The comments step of the edit screen.
        openSection(screen, "product_comments", false, "SupportNewCommentFragment");
        ListView comments = screen.findViewById(R.id.commentsListView);
        // Both comments are listed.
        assertEquals(2, comments.getAdapter().getCount());
        // Row 0 shows the second stored comment.
        assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("Fan replaced 37221"));
        // Row 1, the first stored one, opens its description.
        tapRow(comments, 1);
        idle(5);
        assertEquals("SupportNewCommentsDescription", shownSection(screen).getClass().getSimpleName());
        // The description shows that comment's text.
        assertEquals("Fan checked 37221", ((TextView) screen.findViewById(R.id.txt_support_commentDesc)).getText().toString());
    }

    @Test
    public void commentWithNoDateAtTheEndOfAnEditedRequestsLongCommentStepShowsNoOtherCommentsDate() throws Exception {
        // The first comment has no date.
        StringBuilder comments = new StringBuilder("{\"commentType\":\"External\",\"comments\":\"First note 37223\",\"createdByUser\":\"dealer1\"}");
        // Fourteen dated comments follow it, for i = 10 to 23.
        for (int i = 10; i < 24; i++)
            comments.append(",{\"commentType\":\"External\",\"comments\":\"Note ").append(i).append("\",\"createdByUser\":\"dealer1\",\"createdDate\":\"2026-01-").append(i).append("\"}");
        SupportNewActivity screen = editOf("{\"entityCode\":\"SR-37223\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-37223\"}]}],\"comments\":[" + comments + "]}");
        openSection(screen, "product_comments", false, "SupportNewCommentFragment");
        ListView list = screen.findViewById(R.id.commentsListView);
        // No footer here: 15 comments give last position 14.
        int last = list.getAdapter().getCount() - 1;
        assertEquals(14, last);
        // Scrolled 60 pixels at a time while it can still move, so the last row is drawn in a
        // reused view.
        for (int i = 0; i < 200 && list.canScrollList(1); i++) { // scrolled down to the end, as a finger does, the rows that leave the top coming back below
            list.scrollListBy(60);
            idle(1);
        }
        android.view.View row = list.getChildAt(last - list.getFirstVisiblePosition());
        look(list, "support-edit-comments-end");
        // The last row is the undated first comment.
        assertEquals("First note 37223", ((TextView) row.findViewById(R.id.support_comment)).getText().toString());
        // Its date field is empty, not left from another row.
        assertEquals("", ((TextView) row.findViewById(R.id.support_comment_date_time)).getText().toString());
    }

    @Test
    public void commentSectionOfAViewedRequestOpensThePickedComment() throws Exception {
        // The same two comments on a viewed request.
        SupportViewActivity screen = viewOf(saveAndRead(COMMENTED.replace("#", "37222")));
        openSection("product_comments", true);
        // The view's external comments list.
        ListView comments = screen.findViewById(R.id.listView_supportExternalComments);
        // Both comments are listed.
        assertEquals(2, comments.getAdapter().getCount());
        // Row 0 opens its description.
        tapRow(comments, 0);
        idle(5);
        assertEquals("SupportViewProductCommentsDesccription", shownSection(screen).getClass().getSimpleName());
        look(shownSection(screen).getView(), "support-view-comment");
        String shown = texts(shownSection(screen).getView());
        // The description shows the comment and its author, each as whole text.
        assertTrue(shown, shown.contains("Fan replaced 37222\n") && shown.contains("dealer1\n"));
    }

    /** A queued request one of whose comments has no type shows its external comment in the view's comment section (the user may not see every comment). */
    @Test
    public void workQueueRequestWithAnUntypedCommentShowsItsExternalOneInTheView() throws Exception {
        // The first comment loses its commentType, leaving one External comment.
        SupportViewActivity screen = viewOf(saveAndRead(COMMENTED.replace("#", "37226")
                .replace("{\"commentType\":\"External\",\"comments\":\"Fan checked", "{\"comments\":\"Fan checked")));
        List<String> shown = new java.util.ArrayList<>();
        eachSectionOfTheSummary(screen, section -> {
            // Only the comments section records its count and text.
            if (section.getClass().getSimpleName().equals("SupportViewProductCommentsDetailsFragment")) {
                ListView comments = section.getView().findViewById(R.id.listView_supportExternalComments);
                look(comments, "support-view-untyped-comment");
                shown.add(comments.getAdapter().getCount() + ": " + texts(comments));
            }
        });
        // The summary opens one comments section.
        assertEquals(1, shown.size());
        // It lists one row, the External comment.
        assertTrue(shown.get(0), shown.get(0).startsWith("1: ") && shown.get(0).contains("Fan replaced 37226"));
    }

    @Test
    public void printFromASectionOfASavedRequestOpensItsPdf() throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots();
        // A Pending request with a complaint.
        ServiceEntity request = saveAndRead("{\"entityCode\":\"SR-37231\",\"entityType\":\"ProductSupport\",\"entityStatus\":\"Pending\","
                + "\"serviceRequests\":[{\"complaintDescription\":\"Rattle 37231\"}]}");
        SupportTemplateActivity template = sectionOf(request);
        // Print from the section screen's menu.
        press(template, R.id.support_print_pdf);
        Intent opened = null;
        // Polled until the started intent is a chooser.
        for (int i = 0; i < 200 && (opened == null || !Intent.ACTION_CHOOSER.equals(opened.getAction())); i++) {
            idle(1);
            opened = shadowOf(template).getNextStartedActivity();
        }
        // The chooser wraps the view intent under EXTRA_INTENT.
        Intent view = opened.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped intent views a PDF.
        assertEquals("application/pdf", view.getType());
        // The PDF is read from the files dir by the URI's last segment; ISO_8859_1 maps each byte
        // to one character, so binary bytes read without decoding errors.
        String pdf = new String(java.nio.file.Files.readAllBytes(new java.io.File(template.getFilesDir(),
                view.getData().getLastPathSegment()).toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        // It starts with the PDF header and holds the request's code.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("SR-37231"));
    }

    /** A request of the dealer (requester and provider), which the claim and returns catalogs the start loads name. */
    private static final String DEALERS = "{\"entityCode\":\"SR-#\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
            + "\"entityStatus\":\"Draft\",\"requester\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\"},"
            + "\"provider\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\"},\"serviceRequests\":[{\"complaintDescription\":\"Stall #\"}]}";

    /** The record of the entity made from the stored request with the code, once the stand-in holds it. */
    private static com.google.gson.JsonObject madeFrom(String entity, String code) throws Exception {
        // Polled until the search by source code finds the made record.
        JsonArray made = new JsonArray();
        for (int i = 0; i < 200 && made.size() == 0; i++) {
            idle(1);
            made = StandIn.search(entity, "sourceEntityCode", code);
        }
        // Exactly one made record; a second would fail.
        assertEquals(1, made.size());
        return made.get(0).getAsJsonObject();
    }

    /** The screen that the finished one started (an action relaunches its screen with the answered request). */
    private static Intent relaunchOf(android.app.Activity screen) throws Exception {
        // The intent the finished screen started.
        Intent started = startedBy(screen);
        // The screen called finish.
        assertTrue(screen.isFinishing());
        return started;
    }

    /** The request's section screen, opened from its dy template's Edit as the app opens it. */
    private SupportTemplateActivity sectionOf(ServiceEntity request) throws Exception {
        // The meta form first, then its Edit.
        com.selvimex.support.activity.SupportDyTemplateActivity form = dyTemplateOf(request);
        idle(5);
        // DynamicScreensTest.edit triggers the form's Edit.
        edit(form);
        // The section screen is started for a result, so it is taken from the for-result queue.
        SupportTemplateActivity template = Robolectric.buildActivity(SupportTemplateActivity.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        idle(5);
        // Drains what the section screen started on opening, so tests see only what they trigger.
        while (shadowOf(template).getNextStartedActivity() != null) { }
        return template;
    }

    @Test
    public void createClaimOfADraftRequestsDyTemplateMakesAClaimFromItAndReopensItLinked() throws Exception {
        // Loads every catalog the app names, which the claim and return actions read.
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        com.selvimex.support.activity.SupportDyTemplateActivity form = dyTemplateOf(saveAndRead(DEALERS.replace("#", "37401")));
        idle(5);
        look(form.getWindow().getDecorView(), "support-meta-form");
        // Create claim from the form's menu.
        press(form, R.id.support_create_claim);
        // The claim made from the request, found by its source code.
        com.google.gson.JsonObject claim = madeFrom("Claim", "SR-37401");
        // The claim names the request's type as its source type.
        assertEquals("ProductSupport", claim.get("sourceEntityType").getAsString());
        // The form finishes and starts itself again.
        Intent reopened = relaunchOf(form);
        assertEquals(com.selvimex.support.activity.SupportDyTemplateActivity.class.getName(), reopened.getComponent().getClassName());
        // The started form carries the updated request in DOMAIN_OBJECT.
        ServiceEntity linked = new Gson().fromJson(reopened.getStringExtra("DOMAIN_OBJECT"), ServiceEntity.class);
        // The request's first relation is the claim.
        assertEquals("Claim", linked.getEntityRelationList().get(0).getEntityType());
        assertEquals(claim.get("entityCode").getAsString(), linked.getEntityRelationList().get(0).getEntityCode());
        // The stored request has exactly one relation.
        assertEquals(1, StandIn.search("SupportRequest", "entityCode", "SR-37401").get(0).getAsJsonObject().getAsJsonArray("entityRelationList").size());
    }

    @Test
    public void createReturnFromASectionOfADraftRequestMakesAPartsReturnFromIt() throws Exception {
        // Loads every catalog the app names, which the return action reads.
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        SupportTemplateActivity template = sectionOf(saveAndRead(DEALERS.replace("#", "37402")));
        // Create return from the section's menu.
        press(template, R.id.support_create_return);
        // The return made from the request.
        com.google.gson.JsonObject made = madeFrom("ReturnOrderNew", "SR-37402");
        Intent reopened = relaunchOf(template);
        assertEquals(SupportTemplateActivity.class.getName(), reopened.getComponent().getClassName());
        ServiceEntity linked = new Gson().fromJson(reopened.getStringExtra("DOMAIN_OBJECT"), ServiceEntity.class);
        assertEquals("ReturnOrderNew", linked.getEntityRelationList().get(0).getEntityType());
        // The relation's entityId is the return's id.
        assertEquals(made.get("id").getAsLong(), (long) linked.getEntityRelationList().get(0).getEntityId());
        // The relaunch passes the status as STATUS_CODE.
        assertEquals("Draft", reopened.getStringExtra("STATUS_CODE"));
    }

    @Test
    public void createReturnOfADraftRequestsDyTemplateMakesAPartsReturnFromItAndReopensItLinked() throws Exception {
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        com.selvimex.support.activity.SupportDyTemplateActivity form = dyTemplateOf(saveAndRead(DEALERS.replace("#", "37403")));
        idle(5);
        // Create return from the form's menu.
        press(form, R.id.support_create_return);
        com.google.gson.JsonObject made = madeFrom("ReturnOrderNew", "SR-37403");
        Intent reopened = relaunchOf(form);
        assertEquals(com.selvimex.support.activity.SupportDyTemplateActivity.class.getName(), reopened.getComponent().getClassName());
        ServiceEntity linked = new Gson().fromJson(reopened.getStringExtra("DOMAIN_OBJECT"), ServiceEntity.class);
        // The relation names the return's code.
        assertEquals(made.get("entityCode").getAsString(), linked.getEntityRelationList().get(0).getEntityCode());
        // The relaunched request keeps its complaint description.
        assertEquals("Stall 37403", linked.getServiceRequests().get(0).getComplaintDescription());
        assertEquals(4, reopened.getIntExtra("MODE", 0));
    }

    /** A draft's form submitted from its menu is stored pending, without the complaint name that a save leaves out too. */
    @Test
    public void submitOfADraftRequestsDyTemplateStoresItPendingWithoutItsComplaintName() throws Exception {
        // complaintName is put into the first request object by replacing "[{".
        ServiceEntity request = saveAndRead(DEALERS.replace("#", "37934").replace("[{", "[{\"complaintName\":\"Stall\","));
        com.selvimex.support.activity.SupportDyTemplateActivity form = dyTemplateOf(request);
        idle(5);
        // Submit from the form's menu.
        press(form, R.id.support_submit);
        com.google.gson.JsonObject stored = null;
        // Polled until the stored status turns Pending.
        for (int i = 0; i < 200 && (stored == null || !"Pending".equals(stored.get("entityStatus").getAsString())); i++) {
            idle(1);
            stored = StandIn.stored("/supportrequest/retrieve", String.valueOf(request.getId())).get(0).getAsJsonObject();
        }
        // Submitted, the request is stored Pending.
        assertEquals("Pending", stored.get("entityStatus").getAsString());
        // The stored request has no complaintName field.
        assertFalse(stored.toString(), stored.getAsJsonArray("serviceRequests").get(0).getAsJsonObject().has("complaintName"));
    }

    @Test
    public void createClaimFromASectionOfADraftRequestMakesAClaimFromIt() throws Exception {
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        SupportTemplateActivity template = sectionOf(saveAndRead(DEALERS.replace("#", "37404")));
        // Create claim from the section screen.
        press(template, R.id.support_create_claim);
        // The claim made from the request.
        com.google.gson.JsonObject claim = madeFrom("Claim", "SR-37404");
        Intent reopened = relaunchOf(template);
        assertEquals(SupportTemplateActivity.class.getName(), reopened.getComponent().getClassName());
        ServiceEntity linked = new Gson().fromJson(reopened.getStringExtra("DOMAIN_OBJECT"), ServiceEntity.class);
        // The relation's entityId is the claim's id.
        assertEquals(claim.get("id").getAsLong(), (long) linked.getEntityRelationList().get(0).getEntityId());
        // The relaunched request keeps its own code.
        assertEquals("SR-37404", linked.getEntityCode());
    }

    /** The support screen's New tab, touched, with the serial entered. */
    private void newTabWith(String serial) throws InterruptedException {
        // The New tab of home.
        com.selvimex.channelconnect.activity.SignInTest.touchTab(home, "New");
        // Lets the tab's fragment show.
        idle(5);
        // The serial field of the New tab; an empty string leaves it empty.
        type(home.findViewById(R.id.productSerialEditText), serial);
    }

    /** Enters the serial on the New tab and applies it; returns the request's screen it opened. */
    private Intent applied(String serial) throws Exception {
        newTabWith(serial);
        // Apply on the New tab.
        touch(home.findViewById(R.id.btn_apply));
        // The second intent Apply starts.
        return secondStartedBy(home);
    }

    /** New's apply opens the request's screen at once, and again once the product info of the serial has come back (the entity then holds it): the last opening. */
    private static Intent secondStartedBy(android.app.Activity screen) throws InterruptedException {
        Intent started = null;
        // opened counts every intent drained; the loop stops after two or 200 rounds, returning
        // the last seen, so a single opening returns that one.
        for (int i = 0, opened = 0; i < 200 && opened < 2; i++) {
            idle(1);
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; opened++)
                started = next;
        }
        return started;
    }

    @Test
    public void appliedSerialBringsItsProductInfoIntoTheNewRequest() throws Exception {
        // A serial the server has product info for.
        Intent started = applied("NL200-7001");
        assertEquals(SupportNewActivity.class.getName(), started.getComponent().getClassName());
        // The product info is on the shared entity before the screen opens.
        com.selvimex.domain.serviceentity.ServiceEntityRequestProduct product = SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0);
        assertEquals("NL200-7001", product.getSerialNumber());
        // The brand comes with the product info.
        assertEquals("NORTHLINE", product.getBrandCode());
        assertEquals("Northline 200 baler", product.getProductName());
        SupportNewActivity screen = Robolectric.buildActivity(SupportNewActivity.class, started).setup().get();
        idle(5);
        openSection("product_information", false);
        // The model field of the product step shows the served model.
        assertEquals("NL-200", ((EditText) screen.findViewById(R.id.et_product_model)).getText().toString());
    }

    @Test
    public void serialTypedInPlaceOfACombinedScanBringsNotTheScansModel() throws Exception {
        StandIn.withFeature("HAS_MULTI_SCAN_ITEMS", () -> { // the tenant whose barcodes may hold a 10-character model before the serial
            // The New tab of home.
            com.selvimex.channelconnect.activity.SignInTest.touchTab(home, "New");
            idle(5);
            // The scan icon starts the camera.
            Intent camera = tapToStart(home, home.findViewById(R.id.text_scan_barcode));
            // The scan returns MX-3991000SN-39910: its first 10 characters, MX-3991000, are the
            // model and the rest, SN-39910, the serial.
            shadowOf(home).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().putExtra("barcodeString", "MX-3991000SN-39910"));
            idle(2);
            EditText serial = home.findViewById(R.id.productSerialEditText);
            // Only the serial part goes into the field.
            assertEquals("SN-39910", serial.getText().toString());
            type(serial, "SN-39911"); // the user types another serial in place of the scanned one
            touch(home.findViewById(R.id.btn_apply));
            // Waits for the screen opened once the product info has come back.
            secondStartedBy(home);
            com.selvimex.domain.serviceentity.ServiceEntityRequestProduct product = SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0);
            // The typed serial is used.
            assertEquals("SN-39911", product.getSerialNumber());
            // Typing another serial drops the model taken from the scan.
            assertNull("no model from the earlier scan", product.getModel());
            return null;
        });
    }

    /** A new request's causal part step, opened by the arrow from its complaint step. */
    private androidx.fragment.app.Fragment causalPartStep(SupportNewActivity[] screen, String serial) throws Exception {
        // A request whose only product has the serial.
        return causalPartStepOf(screen, "{\"serialNumber\":\"" + serial + "\"}");
    }

    /** The same, for a request of the given product. */
    private androidx.fragment.app.Fragment causalPartStepOf(SupportNewActivity[] screen, String product) throws Exception {
        // The shared entity is set directly, so the new request screen opens without the New tab.
        SupportProductDetails.getInstance().setServiceEntity(new Gson().fromJson("{\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"product\":[" + product + "]}]}", ServiceEntity.class));
        // Set before the screen is built, which is built without an intent.
        com.selvimex.support.common.SupportConstants.IS_IN_NEW_MODE = true;
        // Built with no intent, from the shared entity.
        screen[0] = Robolectric.buildActivity(SupportNewActivity.class).setup().get();
        idle(5);
        openSection("complaint_information", false);
        // The next arrow from the complaint step.
        androidx.fragment.app.Fragment step = arrow(screen[0], "next");
        assertEquals("SupportNewRequestCasualPartInfoFragment", step.getClass().getSimpleName());
        return step;
    }

    /** Taps the look-up icon of the step and hands it back the picked row, as the look-up screen does. */
    private static void pick(SupportNewActivity screen, androidx.fragment.app.Fragment step, int icon, String row) throws Exception {
        // The step's search icon starts the look-up.
        Intent lookup = tapToStart(screen, step.getView().findViewById(icon));
        assertEquals(LookupSearchResultDisplayActivity.class.getName(), lookup.getComponent().getClassName());
        // The look-up's answer is the picked row's JSON under item_selected.
        shadowOf(screen).receiveResult(lookup, android.app.Activity.RESULT_OK, new Intent().putExtra("item_selected", row));
    }

    @Test
    public void pickedCausalPartBringsItsSerialAndComponent() throws Exception {
        SupportNewActivity[] screen = new SupportNewActivity[1];
        androidx.fragment.app.Fragment step = causalPartStep(screen, "SN-37620");
        // The row names part P-37610 by its master_Code.
        pick(screen[0], step, R.id.casualPart_searchIcon, "{\"attributes\":[{\"name\":\"master_Code\",\"value\":\"P-37610\"}]}");
        EditText serial = step.getView().findViewById(R.id.partSerialEditTxt);
        // Polled until the part's serial is filled.
        for (int i = 0; i < 200 && !"PS-37610".equals(serial.getText().toString()); i++)
            idle(1);
        assertEquals("PS-37610", serial.getText().toString());
        // The component code comes with the part.
        assertEquals("C-37611", ((EditText) step.getView().findViewById(R.id.su_new_componentCodeEditTxt)).getText().toString());
        assertEquals("Relief valve", ((TextView) step.getView().findViewById(R.id.casualPartName)).getText().toString());
        // The serial is also set on the shared entity's request.
        assertEquals("PS-37610", SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getServicePartSerial());
    }

    @Test
    public void pickedPartSerialBringsItsCausalPart() throws Exception {
        SupportNewActivity[] screen = new SupportNewActivity[1];
        androidx.fragment.app.Fragment step = causalPartStep(screen, "SN-37630");
        // The row names a part serial.
        pick(screen[0], step, R.id.serial_no_searchIcon, "{\"attributes\":[{\"name\":\"master_SerialNumber\",\"value\":\"PS-37610\"}]}");
        EditText part = step.getView().findViewById(R.id.casualPartEditTxt);
        // Polled until the causal part is filled.
        for (int i = 0; i < 200 && !"P-37610".equals(part.getText().toString()); i++)
            idle(1);
        assertEquals("P-37610", part.getText().toString());
        assertEquals("Relief valve", ((TextView) step.getView().findViewById(R.id.casualPartName)).getText().toString());
        assertEquals("C-37611", ((EditText) step.getView().findViewById(R.id.su_new_componentCodeEditTxt)).getText().toString());
        // The causal part code is set on the shared entity.
        assertEquals("P-37610", SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getServicePartCode());
    }

    @Test
    public void pickedPartNumberOfANewPartLineIsPricedForItsQuantity() throws Exception {
        // the part types, as the support screen's catalog download (the app's cache service) stores them
        StandIn.loadCatalogs(java.util.Collections.singletonList("PartType"));
        // A new request screen.
        SupportNewActivity screen = newRequest("SN-37640");
        openSection("parts", false);
        // Add rows opens a new part line.
        touch(screen.findViewById(R.id.btn_addRows));
        idle(5);
        androidx.fragment.app.Fragment line = shownSection(screen);
        // Quantity 2 is typed before the part is picked.
        type(line.getView().findViewById(R.id.et_qty_value), "2");
        // The picked row names the part and its name.
        pick(screen, line, R.id.partNo__searchIcon, "{\"attributes\":[{\"name\":\"master_Code\",\"value\":\"P-100\"},"
                + "{\"name\":\"intl_Name\",\"value\":\"Pump 37640\"}]}");
        EditText price = line.getView().findViewById(R.id.et_unitPrice_value);
        // Polled until the unit price arrives.
        for (int i = 0; i < 200 && !"12.50".equals(price.getText().toString()); i++)
            idle(1);
        assertEquals("12.50", price.getText().toString());
        // The amount is 12.50 × 2 = 25.00.
        assertEquals("25.00", ((TextView) line.getView().findViewById(R.id.tv_partAmount_value)).getText().toString());
        assertEquals("P-100", ((EditText) line.getView().findViewById(R.id.et_partNo_value)).getText().toString());
        assertEquals("Pump 37640", ((EditText) line.getView().findViewById(R.id.et_partName_value)).getText().toString());
    }

    @Test
    public void complaintStepOffersTheComplaintsOfTheProductsBrandAndSavesThePickedOne() throws Exception {
        SupportNewActivity screen = newRequest("NL200-7001"); // a Northline NL-200
        openSection("complaint_information", false);
        // The complaint spinner of the step.
        android.widget.Spinner complaints = screen.findViewById(R.id.complaintSpinner);
        // Polled until the spinner lists three entries.
        for (int i = 0; i < 200 && (complaints.getAdapter() == null || complaints.getAdapter().getCount() < 3); i++)
            idle(1);
        assertEquals(3, complaints.getAdapter().getCount());
        // Index 2 is Oil leak.
        assertEquals("Oil leak", complaints.getAdapter().getItem(2));
        com.selvimex.channelconnect.activity.SignInTest.pick(complaints, 2);
        type(screen.findViewById(R.id.complaintDescEditTxt), "Leaks at the pump 37660");
        com.google.gson.JsonObject request = savedNew(screen).getAsJsonArray("serviceRequests").get(0).getAsJsonObject();
        // The picked complaint is stored by its code.
        assertEquals("LEAK-37662", request.get("complaintCode").getAsString());
        assertEquals("Leaks at the pump 37660", request.get("complaintDescription").getAsString());
    }

    /** With the extension-08 check on, an edited request that has no product saves from its complaint step. */
    @Test
    public void complaintStepOfAnEditedRequestWithNoProductSavesUnderTheExtension08Check() throws Exception {
        StandIn.withFeature("SUPPORT_EXTN_08_VALIDATION", () -> {
            // An edited draft whose request has an empty product list.
            SupportNewActivity screen = editOf("{\"entityCode\":\"SR-37932\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                    + "\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"complaintDescription\":\"Stall 37932\",\"product\":[]}]}");
            openSection(screen, "complaint_information", false, "SupportNewComplaintInfoFragment");
            type(screen.findViewById(R.id.complaintDescEditTxt), "Stalls when cold 37932");
            // savedOf waits for the stored record to change.
            Map<?, ?> saved = savedOf(screen);
            // The typed description is stored.
            assertEquals("Stalls when cold 37932", ((Map<?, ?>) ((List<?>) saved.get("serviceRequests")).get(0)).get("complaintDescription"));
            return null;
        });
    }

    /** For an AGCO client (FEATURE_AGCO_CLIENT), a new request opens its complaint step, whose reason for repair waits for a complaint to be picked. */
    @Test
    public void complaintStepOfAnAgcoClientsNewRequestOpensWithTheReasonForRepairWaitingForAComplaint() throws Exception {
        StandIn.withFeature("FEATURE_AGCO_CLIENT", () -> {
            SupportNewActivity[] screen = new SupportNewActivity[1];
            // The complaint step of a new request.
            androidx.fragment.app.Fragment step = newRequestStep(screen, "NL200-7001", "complaint_information", "SupportNewComplaintInfoFragment");
            // The reason spinner is disabled until a complaint is picked.
            assertFalse("no complaint is picked yet", step.getView().findViewById(R.id.reasonForRepairSpinner).isEnabled());
            return null;
        });
    }

    /** The screen of a new request as New opens it for the applied serial. */
    private SupportNewActivity newRequest(String serial) throws Exception {
        // Built from the second intent Apply starts.
        SupportNewActivity screen = Robolectric.buildActivity(SupportNewActivity.class, applied(serial)).setup().get();
        idle(5);
        return screen;
    }

    /** A new draft request's step for the screen code, opened as the summary opens it, once shown as the named step. */
    private androidx.fragment.app.Fragment newRequestStep(SupportNewActivity[] screen, String serial, String code, String shown) throws Exception {
        screen[0] = newRequest(serial);
        // Opens the step and asserts its fragment.
        return openSection(screen[0], code, false, shown);
    }

    /** A new request's requestor information step, once the session's only dealer is picked as its requestor. */
    private androidx.fragment.app.Fragment requestorInformationStep(SupportNewActivity[] screen, String serial) throws Exception {
        // Loads every catalog the app names.
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        androidx.fragment.app.Fragment step = newRequestStep(screen, serial, "requestor_information", "SupportNewRequestorInformationFragment");
        android.widget.Spinner requestorNo = step.getView().findViewById(R.id.requestorNoSpinner);
        // Polled until the dealer is selected.
        for (int i = 0; i < 200 && !"D-301".equals(requestorNo.getSelectedItem()); i++)
            idle(1);
        // More time for the dealer's name fetch.
        idle(20);
        return step;
    }

    @Test
    public void pickedCustomerNumberFillsTheCustomerFromItsBusinessEntityAndSavesItsType() throws Exception {
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        SupportNewActivity[] screen = new SupportNewActivity[1];
        androidx.fragment.app.Fragment step = newRequestStep(screen, "SN-39410", "customer", "SupportNewCustomerInfoFragment");
        // The customer type spinner.
        android.widget.Spinner type = step.getView().findViewById(R.id.customerTypeSpinner);
        int customer = -1;
        // The last type whose drawn row holds Customer.
        for (int i = 0; i < type.getAdapter().getCount(); i++)
            if (texts(type.getAdapter().getView(i, null, type)).contains("Customer"))
                customer = i;
        // Position 0 is left out, so a served type is picked.
        assertTrue("the served customer types are offered", customer > 0);
        com.selvimex.channelconnect.activity.SignInTest.pick(type, customer);
        idle(2);
        // Customer C-302 picked by look-up.
        pick(screen[0], step, R.id.customerSearchIcon, "{\"attributes\":[{\"name\":\"master_Code\",\"value\":\"C-302\"}]}");
        EditText name = step.getView().findViewById(R.id.customerName);
        // Polled until the customer's name is filled.
        for (int i = 0; i < 200 && !"Green Farm".equals(name.getText().toString()); i++)
            idle(1);
        assertEquals("Green Farm", name.getText().toString());
        // The code fills the customer number.
        assertEquals("C-302", ((EditText) step.getView().findViewById(R.id.customerNoEditTxt)).getText().toString());
        assertEquals("12 Mill Road", ((EditText) step.getView().findViewById(R.id.customerAddressLine1)).getText().toString());
        assertEquals("Ashford", ((EditText) step.getView().findViewById(R.id.customerCity)).getText().toString());
        assertEquals("67000", ((EditText) step.getView().findViewById(R.id.customerZipCode)).getText().toString());
        com.google.gson.JsonObject product = savedNew(screen[0]).getAsJsonArray("serviceRequests").get(0).getAsJsonObject().getAsJsonArray("product").get(0).getAsJsonObject();
        // The type is stored as CUSTOMER on the product.
        assertEquals("CUSTOMER", product.get("customerBETypeCode").getAsString());
    }

    /** The partner CRM case typed on the customer step of a new request is cleared by its close button. */
    @Test
    public void partnerCrmCaseTypedOnTheCustomerStepIsClearedByItsCloseButton() throws Exception {
        SupportNewActivity[] screen = new SupportNewActivity[1];
        androidx.fragment.app.Fragment step = newRequestStep(screen, "SN-39415", "customer", "SupportNewCustomerInfoFragment");
        EditText partnerCase = step.getView().findViewById(R.id.partnerCRMCaseValue);
        // Typed into the partner CRM case field.
        type(partnerCase, "CRM-39415");
        touch(step.getView().findViewById(R.id.partner_crm_et_close_btn));
        // The close button empties it.
        assertEquals("", partnerCase.getText().toString());
    }

    @Test
    public void pickedRequestorEmailFillsTheContactWhichTheStepsSaveStoresForTheDealer() throws Exception {
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        SupportNewActivity[] screen = new SupportNewActivity[1];
        androidx.fragment.app.Fragment step = newRequestStep(screen, "SN-39420", "requestor", "SupportNewRequestorInfoFragment");
        // The row's attributes carry email, names, phone, contact type and department.
        pick(screen[0], step, R.id.emailSearchIcon, "{\"attributes\":[{\"name\":\"master_Email\",\"value\":\"ray.39420@north.test\"},"
                + "{\"name\":\"master_FirstName\",\"value\":\"Ray\"},{\"name\":\"master_LastName\",\"value\":\"Moss\"},"
                + "{\"name\":\"master_Phone\",\"value\":\"555-39420\"},{\"name\":\"master_ContactTypeName\",\"value\":\"PRIMARY\"},"
                + "{\"name\":\"master_Department\",\"value\":\"SALES\"}]}");
        idle(2);
        android.view.View form = step.getView();
        assertEquals("ray.39420@north.test", ((EditText) form.findViewById(R.id.emailEditTxt)).getText().toString());
        assertEquals("Moss", ((EditText) form.findViewById(R.id.lastNameEditTxt)).getText().toString());
        // A contact type was selected, not the placeholder.
        assertTrue(((android.widget.Spinner) form.findViewById(R.id.contactTypeSpinner)).getSelectedItemPosition() > 0);
        // The step's Save.
        touch(form.findViewById(R.id.btnSave));
        JsonArray saved = new JsonArray();
        // Polled until a contact with that email is stored.
        for (int i = 0; i < 200 && saved.size() == 0; i++) {
            idle(1);
            saved = StandIn.search("BusinessEntityContact", "email", "ray.39420@north.test");
        }
        assertEquals(1, saved.size());
        com.google.gson.JsonObject contact = saved.get(0).getAsJsonObject().getAsJsonObject("entityContact");
        // The stored contact's first name.
        assertEquals("Ray", contact.get("firstName").getAsString());
        assertEquals("555-39420", contact.get("phone").getAsString());
        assertEquals("PRIMARY", contact.get("contactType").getAsString());
        // The department is stored as SALES.
        assertEquals("SALES", contact.get("department").getAsString());
    }

    @Test
    public void contactTypeMessageOfTheRequestorStepGoesOnceATypeIsPickedAndSaved() throws Exception {
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        SupportNewActivity[] screen = new SupportNewActivity[1];
        android.view.View form = newRequestStep(screen, "SN-39425", "requestor", "SupportNewRequestorInfoFragment").getView();
        // The validation message for the contact type.
        TextView message = form.findViewById(R.id.contactTypeValidation);
        // Saved without a type.
        touch(form.findViewById(R.id.btnSave)); // saved without a contact type
        idle(2);
        // The message is shown.
        assertEquals(android.view.View.VISIBLE, message.getVisibility());
        // Picks the first real type.
        com.selvimex.channelconnect.activity.SignInTest.pick((android.widget.Spinner) form.findViewById(R.id.contactTypeSpinner), 1);
        touch(form.findViewById(R.id.btnSave));
        idle(2);
        // The message goes.
        assertEquals("the message goes once a type is saved", android.view.View.GONE, message.getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = StandIn.ResultReceiverOnItsHandler.class)
    public void photoPickedOnTheAttachmentsStepIsUploadedShownAndSavedWithTheRequest() throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots();
        // as on a device, the camera's public folders lie in the external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        SupportNewActivity[] screen = new SupportNewActivity[1];
        // The attachments step of a new request.
        androidx.fragment.app.Fragment step = newRequestStep(screen, "SN-39430", "request_attachments", "SupportNewRequestAttachmentsFragment");
        // The upload icon asks before the chooser.
        touch(step.getView().findViewById(R.id.uploadIcon));
        idle(2);
        // on a mobile network the step asks before it opens the chooser
        touch(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        idle(2);
        // The chooser was started for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(screen[0]).getNextStartedActivityForResult();
        // A JPEG in the cache dir, 40 by 30, one colour.
        java.io.File photo = new java.io.File(screen[0].getCacheDir(), "bolt-39430.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(android.graphics.Color.rgb(200, 60, 40)); // a photo, as the camera gives it, shows something
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Drains services started before, so the next started service is the upload.
        while (shadowOf(home.getApplication()).getNextStartedService() != null) { }
        // The chooser answers with the file's URI.
        shadowOf(screen[0]).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent upload = null;
        // Polled until the upload service is started.
        for (int i = 0; i < 200 && upload == null; i++) {
            idle(1);
            upload = shadowOf(home.getApplication()).getNextStartedService();
        }
        // No upload fails with this message.
        assertNotNull("the photo goes to the upload service", upload);
        // Robolectric records a started service without running it, so it is built and given a
        // command here.
        Robolectric.buildService(com.selvimex.syncengine.UploadAttachmentService.class, upload).create().startCommand(0, 1);
        // The thumbnails are children of the scroll view's first child.
        android.view.ViewGroup thumbnails = (android.view.ViewGroup) ((android.view.ViewGroup) step.getView().findViewById(R.id.hrScrollView)).getChildAt(0);
        // Polled until a thumbnail appears.
        for (int i = 0; i < 200 && thumbnails.getChildCount() == 0; i++)
            idle(1);
        // One thumbnail.
        assertEquals(1, thumbnails.getChildCount());
        android.view.View thumbnail = thumbnails.getChildAt(0);
        // Scrolled into view.
        thumbnail.requestRectangleOnScreen(new android.graphics.Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight()), true);
        look(step.getView(), "support-request-photo");
        // The saved request's first attachment.
        com.google.gson.JsonObject attachment = savedNew(screen[0]).getAsJsonArray("attachments").get(0).getAsJsonObject();
        // Stored as a request attachment.
        assertEquals("SRRequest", attachment.get("type").getAsString());
        // The name keeps the file's base name.
        assertTrue(attachment.toString(), attachment.get("name").getAsString().startsWith("bolt-39430"));
        // The server's held files, read by reflection from its backend field and keyed by
        // attachment url.
        Map<String, String> held = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(server, "backend"), "files");
        // ISO_8859_1 turns the held string back into its bytes one to one.
        byte[] image = held.get(attachment.get("url").getAsString()).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        // A non-null bitmap means the bytes decode as an image.
        assertNotNull("the stand-in holds the uploaded photo", android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    @Test
    public void partLineOfAnEditedDraftOpensWithItsValuesAndSavesTheChangedQuantity() throws Exception {
        SupportNewActivity screen = editOf("{\"entityCode\":\"SR-39440\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-39440\"}],"
                + "\"parts\":[{\"partCode\":\"P-100\",\"partName\":\"Pump 39440\",\"partAmount\":{\"requestedQty\":\"3\"}}]}]}");
        // The parts step of the edit screen.
        openSection(screen, "parts", false, "SupportNewPartsFragment");
        // row 0 of the list is the parts header
        tapRow((ListView) shownSection(screen).getView().findViewById(R.id.partsList), 1);
        // Lets the part line open.
        idle(5);
        androidx.fragment.app.Fragment line = shownSection(screen);
        // The part line step.
        assertEquals("SupportNewPartsInfoFragment", line.getClass().getSimpleName());
        // It opens with the stored code.
        assertEquals("P-100", ((EditText) line.getView().findViewById(R.id.et_partNo_value)).getText().toString());
        assertEquals("Pump 39440", ((EditText) line.getView().findViewById(R.id.et_partName_value)).getText().toString());
        EditText qty = line.getView().findViewById(R.id.et_qty_value);
        // And the stored quantity.
        assertEquals("3", qty.getText().toString());
        // Enabled on a draft.
        assertTrue("a draft's part line can be changed", qty.isEnabled());
        type(qty, "5");
        // btnAdd puts the changed line back.
        touch(line.getView().findViewById(R.id.btnAdd));
        idle(5);
        // Back on the parts step.
        assertEquals("SupportNewPartsFragment", shownSection(screen).getClass().getSimpleName());
        Map<?, ?> saved = savedOf(screen);
        List<?> parts = (List<?>) ((Map<?, ?>) ((List<?>) saved.get("serviceRequests")).get(0)).get("parts");
        // Still one part: the edited line replaced the stored one.
        assertEquals(1, parts.size());
        assertEquals("P-100", ((Map<?, ?>) parts.get(0)).get("partCode"));
        // Quantity 5 is stored.
        assertEquals("5", ((Map<?, ?>) ((Map<?, ?>) parts.get(0)).get("partAmount")).get("requestedQty"));
    }

    @Test
    public void customerPickedByTheCustomerIdSearchIsFetchedByItsReferenceShownAndSaved() throws Exception {
        StandIn.loadCatalogs(AppDataHolder.getCatalogNamesList());
        // The shared entity is set directly, with a dealer requester.
        SupportProductDetails.getInstance().setServiceEntity(new Gson().fromJson("{\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Draft\",\"requester\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\"},"
                + "\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-39450\"}]}]}", ServiceEntity.class));
        // New mode before the screen is built without an intent.
        com.selvimex.support.common.SupportConstants.IS_IN_NEW_MODE = true;
        SupportNewActivity screen = Robolectric.buildActivity(SupportNewActivity.class).setup().get();
        idle(5);
        // The customer step.
        openSection("customer", false);
        androidx.fragment.app.Fragment step = shownSection(screen);
        // The customer id search is visible.
        assertEquals(android.view.View.VISIBLE, step.getView().findViewById(R.id.txt_custmerid_search).getVisibility());
        // The row names customer C-23002 and its type.
        pick(screen, step, R.id.txt_custmerid_search, "{\"attributes\":[{\"name\":\"master_Code\",\"value\":\"C-23002\"},"
                + "{\"name\":\"master_TypeCode\",\"value\":\"CUSTOMER\"}]}");
        TextView name = step.getView().findViewById(R.id.custmrNameValue);
        // Polled until the name is fetched.
        for (int i = 0; i < 200 && !"Prairie Seed Co".equals(name.getText().toString()); i++)
            idle(1);
        assertEquals("Prairie Seed Co", name.getText().toString());
        // The reference comes with the fetched customer.
        assertEquals("PO-77-23002", ((EditText) step.getView().findViewById(R.id.cusRefEditTxt)).getText().toString());
        assertEquals("C-23002", ((EditText) step.getView().findViewById(R.id.et_customer_id_criteria)).getText().toString());
        // Lets the fetch finish before saving.
        idle(5);
        com.google.gson.JsonObject product = savedNew(screen).getAsJsonArray("serviceRequests").get(0).getAsJsonObject().getAsJsonArray("product").get(0).getAsJsonObject();
        assertEquals("C-23002", product.get("customerBECode").getAsString());
        // The numeric id is stored with the customer.
        assertEquals(23002, product.get("customerBEId").getAsLong());
        assertEquals("Prairie Seed Co", product.get("customerBEName").getAsString());
        assertEquals("PO-77-23002", product.get("customerBEReference").getAsString());
        // The type is stored.
        assertEquals("CUSTOMER", product.get("customerBETypeCode").getAsString());
    }

    @Test
    public void complaintStepOffersTheCausesAndCorrectiveActionsOfTheProductsBrandAndSavesThePickedOnes() throws Exception {
        SupportNewActivity screen = newRequest("NL200-7001"); // a Northline NL-200
        openSection("complaint_information", false);
        // The cause spinner.
        android.widget.Spinner causes = screen.findViewById(R.id.causeSpinner);
        // The corrective action spinner.
        android.widget.Spinner actions = screen.findViewById(R.id.correctiveActionSpinner);
        // Polled until causes lists 3 and actions 2.
        for (int i = 0; i < 200 && (causes.getAdapter() == null || causes.getAdapter().getCount() < 3
                || actions.getAdapter() == null || actions.getAdapter().getCount() < 2); i++)
            idle(1);
        assertEquals(3, causes.getAdapter().getCount());
        // Index 2 of causes.
        assertEquals("Operator misuse", causes.getAdapter().getItem(2));
        assertEquals(2, actions.getAdapter().getCount());
        // Index 1 of actions.
        assertEquals("Replace seal", actions.getAdapter().getItem(1));
        // Index 1 of each is picked.
        com.selvimex.channelconnect.activity.SignInTest.pick(causes, 1);
        com.selvimex.channelconnect.activity.SignInTest.pick(actions, 1);
        type(screen.findViewById(R.id.complaintDescEditTxt), "Seal weeps 39460");
        idle(2);
        com.google.gson.JsonObject request = savedNew(screen).getAsJsonArray("serviceRequests").get(0).getAsJsonObject();
        // Stored by their codes.
        assertEquals("WEAR-39461", request.get("causeCode").getAsString());
        assertEquals("RESEAL-39464", request.get("correctiveActionCode").getAsString());
    }

    @Test
    public void contactPickedForTheRequestorIsShownAndSavedAsTheRequestersContact() throws Exception {
        SupportNewActivity[] screen = new SupportNewActivity[1];
        // The requestor step with the dealer picked.
        androidx.fragment.app.Fragment step = requestorInformationStep(screen, "SN-39470");
        // The contact row carries id, names, email and preferred method.
        pick(screen[0], step, R.id.txt_contact_search, "{\"attributes\":[{\"name\":\"master_Id\",\"value\":\"39471\"},"
                + "{\"name\":\"master_FirstName\",\"value\":\"Ana\"},{\"name\":\"master_LastName\",\"value\":\"Reyes\"},"
                + "{\"name\":\"master_Email\",\"value\":\"ana.39470@north.test\"},{\"name\":\"master_PrefferedContactMethod\",\"value\":\"Email\"}]}");
        idle(2);
        String shown = texts(step.getView());
        // Each value shown after " : ".
        assertTrue(shown, shown.contains(" : ana.39470@north.test\n") && shown.contains(" : Email\n"));
        com.google.gson.JsonObject requester = savedNew(screen[0]).getAsJsonObject("requester");
        // The requester stays the dealer.
        assertEquals("D-301", requester.get("code").getAsString());
        // The contact's id is stored on the requester.
        assertEquals(39471, requester.getAsJsonObject("contact").get("id").getAsLong());
        assertEquals("ana.39470@north.test", requester.getAsJsonObject("contact").get("email").getAsString());
        assertEquals("Reyes", requester.getAsJsonObject("contact").get("lastName").getAsString());
    }

    /** The requestor's contact look-up lists the dealer's contacts of that name by name and email; the picked one is the requester's contact. */
    @Test
    public void requestorContactLookUpListsTheDealersContactsByNameAndEmail() throws Exception {
        SupportNewActivity[] screen = new SupportNewActivity[1];
        androidx.fragment.app.Fragment step = requestorInformationStep(screen, "SN-39480");
        look(step.getView(), "support-new-requestor-information");
        // Typed before the look-up.
        type(step.getView().findViewById(R.id.et_contact_criteria), "Maren");
        // The contact search icon starts the look-up.
        Intent lookup = tapToStart(screen[0], step.getView().findViewById(R.id.txt_contact_search));
        LookupSearchResultDisplayActivity found = Robolectric.buildActivity(LookupSearchResultDisplayActivity.class, lookup).setup().get();
        // The look-up's list, once it has rows.
        ListView rows = shownList(found, com.selvimex.androidutils.R.id.listViewProductSerial);
        // One contact matches.
        assertEquals(1, rows.getAdapter().getCount());
        String row = texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row, row.contains("Maren") && row.contains("maren@northdealer.test"));
        // Tapping the row sets the look-up's result.
        tapRow(rows, 0);
        // The result is handed back to the new request screen.
        shadowOf(screen[0]).receiveResult(lookup, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
        idle(2);
        String shown = texts(step.getView());
        // The step shows the picked email.
        assertTrue(shown, shown.contains(" : maren@northdealer.test\n"));
    }

    @Test
    public void emailTypedForTheRequestorIsCheckedForAUserOfThatEmail() throws Exception {
        SupportNewActivity[] screen = new SupportNewActivity[1];
        androidx.fragment.app.Fragment step = newRequestStep(screen, "SN-40400", "requestor", "SupportNewRequestorInfoFragment");
        EditText email = step.getView().findViewById(R.id.emailEditTxt);
        TextView exists = step.getView().findViewById(R.id.txt_user_exist_value);
        look(email, "support-new-requestor");
        // An email a user signs in with.
        type(email, "dealer1@dealer.test");
        // Polled until the check answers Yes.
        for (int i = 0; i < 200 && !"Yes".equals(exists.getText().toString()); i++)
            idle(1);
        assertEquals("a user signs in with that email", "Yes", exists.getText().toString());
        // An email no user has.
        type(email, "nobody.40400@north.test");
        // Polled until the check answers No.
        for (int i = 0; i < 200 && !"No".equals(exists.getText().toString()); i++)
            idle(1);
        assertEquals("no user has that email", "No", exists.getText().toString());
    }

    @Test
    public void alternateContactPickedForTheRequestorIsShownAndSavedAsTheAlternateContactParty() throws Exception {
        SupportNewActivity[] screen = new SupportNewActivity[1];
        androidx.fragment.app.Fragment step = requestorInformationStep(screen, "SN-40410");
        // The alternate contact's row.
        pick(screen[0], step, R.id.txt_contact_search_alt, "{\"attributes\":[{\"name\":\"master_Id\",\"value\":\"40411\"},"
                + "{\"name\":\"master_FirstName\",\"value\":\"Lea\"},{\"name\":\"master_LastName\",\"value\":\"Hart\"},"
                + "{\"name\":\"master_Email\",\"value\":\"lea.40410@north.test\"},{\"name\":\"master_Phone\",\"value\":\"555-40410\"}]}");
        idle(2);
        String shown = texts(step.getView());
        // The step shows email, last name and phone.
        assertTrue(shown, shown.contains(" : lea.40410@north.test\n") && shown.contains(" : Hart\n") && shown.contains(" : 555-40410\n"));
        // The first party of the saved request.
        com.google.gson.JsonObject party = savedNew(screen[0]).getAsJsonArray("parties").get(0).getAsJsonObject();
        // Stored in the alternate contact category.
        assertEquals("SRRequesterAlternateContact", party.get("partyCategory").getAsString());
        // The party's contact id.
        assertEquals(40411, party.getAsJsonObject("partyContact").get("id").getAsLong());
        assertEquals("lea.40410@north.test", party.getAsJsonObject("partyContact").get("email").getAsString());
    }

    /** The overview's row of a saved request that the app keeps among its recents as viewed (as a chosen search result or queue row is). */
    private android.view.View recentRowOf(String code) throws Exception {
        // An Open request saved with its code.
        MizeResponse saved = save("{\"entityCode\":\"" + code + "\",\"entityStatus\":\"Open\"}");
        // The answered item is converted to ServiceEntity.
        ServiceEntity request = new Gson().fromJson(new Gson().toJson(saved.getItems().get(0)), ServiceEntity.class);
        // Added to the recents as a view action, with the request JSON and its dates.
        new OfflineDataHelper().saveOrUpdateToRecents(home, request.getId() + "", SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                com.selvimex.offlinedataapi.OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(request), request.getCreatedDate(), request.getUpdatedDate());
        idle(2);
        // home is rebuilt so the overview reads the recents just written.
        home = Robolectric.buildActivity(SupportMainActivity.class).setup().get();
        idle(3);
        return recentRow(code);
    }

    private android.view.View recentRow(String code) {
        // Null-safe when the layout is missing.
        android.widget.LinearLayout recents = home.findViewById(R.id.recentsLayout);
        for (int i = 0; recents != null && i < recents.getChildCount(); i++)
            if (texts(recents.getChildAt(i)).startsWith(code + " "))
                return recents.getChildAt(i);
        return null;
    }

    @Test
    public void recentRequestOfTheOverviewOpensItsView() throws Exception {
        android.view.View row = recentRowOf("SR-40430");
        // No row fails with this message.
        assertNotNull("the overview lists the viewed request", row);
        // The recent row reads the code, then Was viewed on.
        assertTrue(texts(row), texts(row).startsWith("SR-40430 Was viewed on "));
        // Drains earlier intents.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        // Tapping the recent row opens the view.
        touch(row);
        Intent view = startedBy(home);
        assertEquals(SupportViewActivity.class.getName(), view.getComponent().getClassName());
        // The view's bundle carries the code under master_EntityCode.
        assertEquals("SR-40430", view.getBundleExtra("supViewBundle").getString("master_EntityCode"));
        // The shared entity holds the request.
        assertEquals("SR-40430", SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
    }

    /** With view mode removed (FEATURE_SUPPORT_REMOVE_VIEW_MODE), the overview's recent request and the queue's row of a request each open it once, in the edit screen only. */
    @Test
    public void withViewModeRemovedARecentRequestAndAQueueRowOpenOnlyTheEditScreen() throws Exception {
        android.view.View row = recentRowOf("SR-40435");
        assertNotNull("the overview lists the viewed request", row);
        // The flag goes on after home was rebuilt.
        StandIn.withFeature("FEATURE_SUPPORT_REMOVE_VIEW_MODE", () -> {
            // Drains earlier intents.
            while (shadowOf(home).getNextStartedActivity() != null) { }
            touch(row);
            // Exactly one started screen, the edit screen; a view followed by an edit would list
            // two.
            assertEquals(java.util.Arrays.asList(SupportNewActivity.class.getName()), startedScreens(home));
            // The queue row behaves the same.
            tapQueueRow("SR-40435");
            assertEquals(java.util.Arrays.asList(SupportNewActivity.class.getName()), startedScreens(home));
            return null;
        });
    }

    /** The screens the activity started, once the tasks it started have answered. */
    private static List<String> startedScreens(android.app.Activity screen) throws Exception {
        // Waits for the tasks the screens started before draining.
        StandIn.awaitStartedTasks();
        List<String> names = new java.util.ArrayList<>();
        // Drains every queued intent into class names, in order.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; )
            names.add(next.getComponent().getClassName());
        return names;
    }

    @Test
    public void recentRequestDeletedFromTheOverviewLeavesItsRecents() throws Exception {
        android.view.View row = recentRowOf("SR-40440");
        assertNotNull("the overview lists the viewed request", row);
        // showContextMenu returns true when the row has a menu to show.
        assertTrue("the row has its menu", row.showContextMenu());
        idle(1);
        // The menu is shown as the latest alert dialog.
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        // Its first item reads Delete.
        assertEquals("Delete", texts(menu.getListView().getAdapter().getView(0, null, menu.getListView())).trim());
        // Tapping it asks for confirmation.
        tapRow(menu.getListView(), 0);
        idle(1);
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        // The confirmation's text.
        assertEquals(home.getString(R.string.SUPPORT_CONFIRM_DEL_MSG), shadowOf(confirm).getMessage().toString());
        // Confirmed.
        touch(confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        idle(3);
        // No recent of the support entity holds the code.
        for (com.selvimex.offlinedataapi.OfflineDataModel recent : new OfflineDataHelper().getRecentsForSB(home, SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name")))
            assertFalse(recent.getSelItemJSON().contains("SR-40440"));
        // The row lookup finds nothing.
        assertNull("the request left the overview", recentRow("SR-40440"));
    }

    private static TextView textViewOf(android.view.View view, String text) {
        // The first TextView with exactly that text, or null.
        for (TextView found : com.selvimex.channelconnect.activity.SignInTest.views(view, TextView.class))
            if (text.equals(found.getText().toString()))
                return found;
        return null;
    }

    @Test
    public void keywordRemovedFromTheSearchedWordsSearchesAgainWithTheOthers() throws Exception {
        save("{\"entityCode\":\"SR-40450\",\"entityStatus\":\"Open\"}");
        // Two words; only the code matches the request.
        SupportGlobalSearchResultDisplayActivity screen = searched("SR-40450 Zeta40450");
        TextView word = null;
        // Polled until the searched word is shown.
        for (int i = 0; i < 200 && word == null; i++) {
            idle(1);
            word = textViewOf(screen.getWindow().getDecorView(), "Zeta40450");
        }
        assertNotNull("the searched words are shown", word);
        ListView list = screen.findViewById(R.id.listViewSupport);
        // With both words, the answered message is No results found.
        assertEquals("no request holds both words", "No results found\n", StandIn.answeredMessage());
        // Child 1 of the word's parent is its remove control.
        touch(((android.view.ViewGroup) word.getParent()).getChildAt(1));
        // Polled until the list has rows.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++)
            idle(1);
        // One result.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("SR-40450"));
        // The removed word is no longer shown.
        assertNull("the removed word is gone", textViewOf(screen.getWindow().getDecorView(), "Zeta40450"));
    }

    @Test
    public void knowledgeBadgeOfAnEditedRequestCountsTheKnowledgeOfItsComplaintAndOpensItsSearch() throws Exception {
        // An edited draft with a complaint description.
        SupportNewActivity screen = editOf("{\"entityCode\":\"SR-40460\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"complaintDescription\":\"Baler belt slips\",\"product\":[{\"serialNumber\":\"SN-40460\"}]}]}");
        android.view.View bar = screen.getSupportActionBar().getCustomView();
        // The knowledge badge in the action bar.
        TextView badge = bar.findViewById(R.id.knowle_obj_badge_number);
        // Polled until it shows 1.
        for (int i = 0; i < 200 && !"1".equals(badge.getText().toString()); i++)
            idle(1);
        assertEquals("the knowledge object of the complaint is counted", "1", badge.getText().toString());
        // The knowledge icon starts the knowledge search.
        Intent search = tapToStart(screen, bar.findViewById(R.id.knowledgeobject_icon));
        assertEquals(com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity.class.getName(), search.getComponent().getClassName());
        // The complaint description is the search label.
        assertEquals("Baler belt slips", search.getStringExtra("LABEL_SEARCH_TEXT_VALUE"));
        // The search is marked as a knowledge search.
        assertTrue(search.getBooleanExtra("KNOWLEDGEOBJECT_SEARCH", false));
    }

    @Test
    public void componentAndPositionLookUpsOfTheCausalPartStepFillThePickedCodes() throws Exception {
        SupportNewActivity[] screen = new SupportNewActivity[1];
        // A causal part step of a new request.
        androidx.fragment.app.Fragment step = causalPartStep(screen, "SN-42200");
        // The component look-up icon.
        Intent lookup = tapToStart(screen[0], step.getView().findViewById(R.id.su_new_componentCode_searchIcon));
        // The look-up has tabs.
        assertTrue(lookup.getBooleanExtra("IS_MULTI_TAB_LOOKUP", false));
        // The tab list is JSON in LOOKUP_TAB_ITEM_LIST.
        List<com.selvimex.androidutils.lookupsearch.LookupTabItem> tabs = java.util.Arrays.asList(new Gson().fromJson(
                lookup.getStringExtra("LOOKUP_TAB_ITEM_LIST"), com.selvimex.androidutils.lookupsearch.LookupTabItem[].class));
        // The three tabs' entity names, in order.
        assertEquals(java.util.Arrays.asList("ProductConfigPart", "PartComponentLookup", "ComponentCodeLookup"),
                java.util.Arrays.asList(tabs.get(0).getSearchRequest().getEntityName(), tabs.get(1).getSearchRequest().getEntityName(), tabs.get(2).getSearchRequest().getEntityName()));
        // the first tab lists the served configuration part of the product's serial
        pickServed(screen[0], lookup, "CC-42200");
        // The picked code fills the component field.
        assertEquals("CC-42200", ((EditText) step.getView().findViewById(R.id.su_new_componentCodeEditTxt)).getText().toString());
        // Its name is shown next to it.
        assertEquals("Gearbox 42200", ((TextView) step.getView().findViewById(R.id.tv_component_code_NameValue)).getText().toString());

        // The position look-up icon.
        touch(step.getView().findViewById(R.id.positionCode_searchIcon));
        // The position look-up is a single search; its request is JSON in search_request.
        lookup = shadowOf(screen[0]).getNextStartedActivity();
        assertTrue(lookup.getStringExtra("search_request").contains("\"entityName\":\"PositionCodeLookup\""));
        pickServed(screen[0], lookup, "PC-42203");
        // The picked position code.
        assertEquals("PC-42203", ((EditText) step.getView().findViewById(R.id.positionCodeEditTxt)).getText().toString());
        assertEquals("Left rear 42203", ((TextView) step.getView().findViewById(R.id.positionNameValue)).getText().toString());
        // the step's save stores the picked codes
        com.google.gson.JsonObject request = savedNew(screen[0]).getAsJsonArray("serviceRequests").get(0).getAsJsonObject();
        // The picked codes are stored on the request.
        assertEquals("CC-42200", request.get("servicePartStructureCode").getAsString());
        assertEquals("PC-42203", request.get("servicePartPstnCode").getAsString());
        assertEquals("Left rear 42203", request.get("servicePartPstnName").getAsString());
    }

    /** Opens the look-up screen the caller started, taps the listed row that holds the code (as a user does) and hands its answer back to the caller. */
    private static void pickServed(android.app.Activity caller, Intent started, String code) throws Exception {
        // Builds the look-up screen from the intent and picks from it.
        pickListed(caller, started, Robolectric.buildActivity(LookupSearchResultDisplayActivity.class, started).setup().get(), code);
    }

    /** Taps the listed row of the open look-up that holds the code and hands its answer back to the caller. */
    private static void pickListed(android.app.Activity caller, Intent started, LookupSearchResultDisplayActivity found, String code) throws Exception {
        // The look-up's list, from androidutils' R.
        ListView rows = found.findViewById(com.selvimex.androidutils.R.id.listViewProductSerial);
        // The row's position, once listed.
        int row = listedRow(found, code);
        // Not listed fails.
        assertTrue(code + " is listed", row >= 0);
        // The drawn row holds the code too.
        assertTrue(texts(rows.getAdapter().getView(row, null, rows)).contains(code));
        tapRow(rows, row);
        // The look-up's result code and intent are passed back to the caller.
        shadowOf(caller).receiveResult(started, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
        // Lets the caller handle the result.
        idle(2);
    }

    /** The position of the row of the look-up's list that holds the code, once listed (-1 if it never is). */
    public static int listedRow(LookupSearchResultDisplayActivity found, String code) throws Exception {
        // Up to 200 rounds, looking again each round.
        for (int i = 0; i < 200; i++) {
            ListView rows = found.findViewById(com.selvimex.androidutils.R.id.listViewProductSerial);
            for (int r = 0; rows != null && rows.getAdapter() != null && r < rows.getAdapter().getCount(); r++)
                if (new Gson().toJson(rows.getAdapter().getItem(r)).contains("\"" + code + "\""))
                    return r;
            // Waits a round before looking again.
            idle(1);
        }
        return -1;
    }

    /** The shown text of the look-up's row that holds the code, after tapping the tab of that index once the shown tab has answered. */
    private String tabRow(LookupSearchResultDisplayActivity found, int tab, String code) throws Exception {
        // Waits for the shown tab's answers so a late answer cannot fill the list after the
        // switch.
        awaitStartedTasks();
        // Tabs carry their index as a string tag.
        touch(((android.view.ViewGroup) found.findViewById(com.selvimex.androidutils.R.id.lookup_tab_layout)).findViewWithTag(String.valueOf(tab)));
        // The new tab's row with the code.
        int row = listedRow(found, code);
        // Not listed on that tab fails.
        assertTrue(code + " is listed on tab " + tab, row >= 0);
        ListView rows = found.findViewById(com.selvimex.androidutils.R.id.listViewProductSerial);
        return texts(rows.getAdapter().getView(row, null, rows));
    }

    /**
     * A product with model, category and brand, used by both look-up tests.
     */
    private static final String PRODUCT_42410 = "{\"serialNumber\":\"SN-42410\",\"model\":\"M-42410\",\"categoryCode\":\"CAT-42410\",\"brandCode\":\"NORTHLINE\"}";

    @Test
    public void causalPartLookUpListsThePricedPartsAndTheBomPartsOfTheModelAndThePickedBomPartBecomesTheCausalPart() throws Exception {
        SupportNewActivity[] screen = new SupportNewActivity[1];
        // The causal part step of that product.
        androidx.fragment.app.Fragment step = causalPartStepOf(screen, PRODUCT_42410);
        // The causal part search icon.
        Intent lookup = tapToStart(screen[0], step.getView().findViewById(R.id.casualPart_searchIcon));
        // The look-up screen built from it.
        LookupSearchResultDisplayActivity found = Robolectric.buildActivity(LookupSearchResultDisplayActivity.class, lookup).setup().get();
        // the All and Part Component tabs list the parts priced in dollars (the session's currency), the BOM tab the parts of the product's model
        assertTrue(tabRow(found, 3, "P-42401").contains("Oil filter 42401"));
        assertTrue(tabRow(found, 2, "P-42404").contains("CC-42404"));
        assertTrue(tabRow(found, 1, "P-42400").contains("Drive belt 42400"));
        // Picks from the last tab opened.
        pickListed(screen[0], lookup, found, "P-42400");
        // The pick fills the causal part.
        assertEquals("P-42400", ((EditText) step.getView().findViewById(R.id.casualPartEditTxt)).getText().toString());
        // After awaiting tasks, the code is still there.
        awaitStartedTasks();
        assertEquals("P-42400", ((EditText) step.getView().findViewById(R.id.casualPartEditTxt)).getText().toString());
        // The shared entity holds the pick.
        assertEquals("P-42400", SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getServicePartCode());
    }

    @Test
    public void partSerialLookUpListsTheSerialsOfTheProductsConfigurationAndAllSerialsAndThePickBringsItsCausalPart() throws Exception {
        SupportNewActivity[] screen = new SupportNewActivity[1];
        // The causal part step of the same product.
        androidx.fragment.app.Fragment step = causalPartStepOf(screen, PRODUCT_42410);
        // The part serial search icon.
        Intent lookup = tapToStart(screen[0], step.getView().findViewById(R.id.serial_no_searchIcon));
        LookupSearchResultDisplayActivity found = Robolectric.buildActivity(LookupSearchResultDisplayActivity.class, lookup).setup().get();
        // the Product config tab lists the part serial configured on the product's serial, the All tab the stored part serials
        int configured = listedRow(found, "PS-42403");
        assertTrue("PS-42403 is listed", configured >= 0);
        // Tab 1 lists stored part serials with their parts.
        assertTrue(tabRow(found, 1, "PS-42402").contains("P-42402"));
        pickListed(screen[0], lookup, found, "PS-42402");
        EditText part = step.getView().findViewById(R.id.casualPartEditTxt);
        // Polled until the part is filled.
        for (int i = 0; i < 200 && !"P-42402".equals(part.getText().toString()); i++)
            idle(1);
        assertEquals("P-42402", part.getText().toString());
        // The serial field holds the picked serial.
        assertEquals("PS-42402", ((EditText) step.getView().findViewById(R.id.partSerialEditTxt)).getText().toString());
        assertEquals("P-42402", SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getServicePartCode());
    }

    @Test
    public void sectionPickedFromTheEditScreensDropdownIsShown() throws Exception {
        SupportNewActivity screen = editOf("{\"entityCode\":\"SR-41520\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Draft\",\"serviceRequests\":[{\"complaintDescription\":\"Leaks 41520\",\"product\":[{\"serialNumber\":\"SN-41520\"}]}]}");
        // The section dropdown in the action bar.
        android.widget.Spinner sections = screen.getSupportActionBar().getCustomView().findViewById(R.id.actionBarSpinner);
        List<String> shown = new java.util.ArrayList<>(), names = new java.util.ArrayList<>();
        // Each dropdown entry is picked in turn.
        for (int g = 0; g < sections.getAdapter().getCount(); g++) {
            com.selvimex.channelconnect.activity.SignInTest.pick(sections, g);
            // Lets the picked section open.
            idle(3);
            if (g == 1)
                com.selvimex.channelconnect.activity.SignInTest.look(sections, "support-edit-sections");
            // The shown section is recorded.
            shown.add(shownSection(screen).getClass().getSimpleName());
            // The bar's selected view shows the picked section's label.
            names.add(((TextView) sections.getSelectedView().findViewById(R.id.text_spinner_item)).getText().toString()); // the bar shows the section picked
        }
        // Six entries.
        assertEquals(java.util.Arrays.asList("Product", "Request", "Customer", "Requestor", "Parts", "Resolution"), names);
        // And the sections they open, in the same order.
        assertEquals(java.util.Arrays.asList("SupportNewProductInfoFragment", "SupportNewRequestInfoFragment", "SupportNewCustomerInfoFragment",
                "SupportNewRequestorInfoFragment", "SupportNewPartsFragment", "SupportNewResolutionInfoFragment"), shown);
    }

    @Test
    public void customerSectionOfAViewedRequestShowsTheCustomersAddressAndPhones() throws Exception {
        // An address with city, state, zip, country and two phones.
        SupportViewActivity screen = viewOf(saveAndRead("{\"entityCode\":\"SR-41540\",\"entityType\":\"ProductSupport\",\"entityCategory\":\"SupportRequest\","
                + "\"entityStatus\":\"Open\",\"serviceRequests\":[{\"product\":[{\"serialNumber\":\"SN-41540\",\"customerBECode\":\"CUST-41540\","
                + "\"customerAddress\":{\"address1\":\"12 Mill Road\",\"city\":\"Brookfield\",\"state\":{\"name\":\"Ohio\"},\"zip\":\"41540\","
                + "\"country\":{\"name\":\"USA\"},\"addressPhones\":[{\"phoneType\":\"Office\",\"phoneValue\":\"555-0141\",\"phoneExt\":\"12\"},"
                + "{\"phoneType\":\"Mobile\",\"phoneValue\":\"555-0142\"}]}}]}]}"));
        // The customer section's address text.
        String address = ((TextView) openSection(screen, "customer", true, "SupportViewCustomerInfoFragment").getView().findViewById(R.id.customer_address_view_value)).getText().toString();
        // Lines: street; city, state and zip joined by commas without spaces; country.
        assertTrue(address, address.startsWith("12 Mill Road\nBrookfield,Ohio,41540\nUSA\n"));
        // (?s) lets . span newlines; matches needs the whole text, so the Mobile line ends it, and
        // the Office line holds its extension after a colon.
        assertTrue(address, address.matches("(?s).*Office : 555-0141 .*: 12\nMobile : 555-0142"));
    }

    /** dealer1's Support tile opens the support overview; its New tab takes a serial whose apply opens the new request, which saves. */
    @Test
    public void theSupportTileOfTheHomeOpensTheOverviewWhoseNewTabStartsARequestThatSaves() throws Exception {
        // Grants camera, location and storage permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The overview reached from the home tile.
        com.selvimex.channelconnect.activity.ChannelConnectActivity main = overviewOfTheHomeTile();
        com.selvimex.channelconnect.activity.SignInTest.look(main.findViewById(R.id.rl_su_new), "support-overview");
        // Three tabs.
        assertEquals(3, main.getSupportActionBar().getTabCount()); // overview, inbox, new
        // The New tab.
        com.selvimex.channelconnect.activity.SignInTest.touchTab(main, "New");
        // Polled until New is shown.
        for (int i = 0; i < 200 && !(shownOn(main) instanceof SupportNewFragment); i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        // The serial typed on the New tab.
        type(main.findViewById(R.id.productSerialEditText), "SN-39950");
        com.selvimex.channelconnect.activity.SignInTest.look(main.findViewById(R.id.btn_apply), "support-new-tab");
        // Apply.
        touch(main.findViewById(R.id.btn_apply));
        // The second intent Apply starts.
        Intent started = secondStartedBy(main);
        // Resolved through the package manager.
        assertEquals(SupportNewActivity.class.getName(), main.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The new request screen built from it.
        SupportNewActivity screen = Robolectric.buildActivity(SupportNewActivity.class, started).setup().get();
        idle(5);
        // The saved request stores the serial.
        assertEquals("SN-39950", new Gson().fromJson(savedNew(screen), ServiceEntity.class).getServiceRequests().get(0).getProduct().get(0).getSerialNumber());
    }

    /** The support overview that dealer1's Support tile of the home opens. */
    private static com.selvimex.channelconnect.activity.ChannelConnectActivity overviewOfTheHomeTile() throws Exception {
        // Signed in, ChannelConnectActivity shows the home.
        com.selvimex.channelconnect.activity.ChannelConnectActivity main = com.selvimex.channelconnect.activity.SignInTest.started(
                com.selvimex.channelconnect.activity.ChannelConnectActivity.class); // signed in: the start opens the home
        // Polled until home is shown.
        for (int i = 0; i < 200 && !(shownOn(main) instanceof com.selvimex.channelconnect.fragment.HomeFragment); i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        // PartsOrderJobsTest.tapTile touches the Support tile.
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_SUPPORT");
        // Polled until the overview shows.
        for (int i = 0; i < 200 && !(shownOn(main) instanceof com.selvimex.support.fragment.OverViewFragment); i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        // The message names the fragment shown.
        assertTrue(String.valueOf(shownOn(main)), shownOn(main) instanceof com.selvimex.support.fragment.OverViewFragment);
        return main;
    }

    private static androidx.fragment.app.Fragment shownOn(com.selvimex.channelconnect.activity.ChannelConnectActivity main) {
        // The fragment in content_frame, whose id comes from ChannelConnectActivity's R.
        return main.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
    }
}
