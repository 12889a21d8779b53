/*
 * Robolectric tests that drive the service plan screens (the plan and registration inboxes, the
 * plan block on the home, new-plan steps, view sections, search and serial look-up) against one
 * StubServer kept for the whole class. Each test signs in, often posts plans as JSON through
 * ServiceManager, then opens each next screen itself by building an activity from the intent the
 * previous screen started. Bounded loops call settle() until a list fills, a row appears or an
 * intent is started. ServicePlanDetails and MZDataController are singletons that carry a plan
 * between screens, so the New tab is opened only after the held plan is cleared.
 */
package com.selvimex.serviceplan;

import com.selvimex.dywidgets.MZDataController;
import static com.selvimex.service.StandIn.*;
import static com.selvimex.service.ServiceOrderJobsTest.*;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.shownMenu;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.serviceplan.fragment.ServicePlanOverviewFragment;
import com.selvimex.serviceplan.meta.fragment.ServicePlanInboxFragment;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.common.ProductServicePlanDetails;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;
import com.selvimex.serviceplan.meta.activity.PlanRegistrationEditActivity;
import com.selvimex.serviceplan.meta.activity.ServicePlanGlobalSearchActivity;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity;
import com.selvimex.serviceplan.meta.common.PlanRegistrationSpecsMeta;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Service plans against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ServicePlanJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before the first test, on the default port, so each test's network calls
        // find it running.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test of the class.
        server.stop();
    }

    @Test
    public void newPlanFromTheTemplateIsSavedForTheDealer() throws Exception {
        signIn("svc1");
        // The intent the plan inbox starts when its fab is touched. planInbox opens the inbox on
        // the home, and no code is passed because no row has to be found first.
        Intent opened = inboxStarts(ServicePlanTemplateActivity.class, null, inbox -> touch(inbox.fab), ServicePlanJobsTest::planInbox);
        // Robolectric records started activities but does not launch them, so the template screen
        // is built from the captured intent; setup() takes it through create, start and resume.
        ServicePlanTemplateActivity plan = Robolectric.buildActivity(ServicePlanTemplateActivity.class, opened).setup().get();
        settle();
        SignInTest.look(plan.getWindow().getDecorView(), "sp-template");
        // Saving finishes later than the press. The loop below asks the server for a ServicePlan
        // with invoice code D-301 up to 200 times, calling settle() before each search, and stops
        // on the first non-empty answer.
        press(plan, R.id.meta_sp_save);
        JsonArray plans = new JsonArray();
        for (int i = 0; i < 200 && plans.size() == 0; i++) {
            settle();
            plans = search("ServicePlan", "invoiceBECode", "D-301");
        }
        // If all 200 searches came back empty, get(0) throws here and the test fails before its
        // assertions.
        JsonObject saved = plans.get(0).getAsJsonObject();
        assertEquals("Draft", saved.get("status").getAsString());
        assertEquals("North Dealer", saved.get("invoiceBEName").getAsString());
        // The code must equal the server's id: an id of 17 must come back as code 17.
        assertEquals("the saved plan is numbered", saved.get("id").getAsString(), saved.get("code").getAsString());
    }

    /**
     * The view that the plan's row of the work queue opens: the home's plan inbox (ServicePlanSpecs' work queue), as
     * a product's Service Plan item hands it to the home (SB_OPT INBOX), paged until the plan's row shows and tapped.
     */
    private static ServicePlanViewActivity viewFromTheWorkQueue(String id) throws Exception {
        // Each pass below reads the fragment in content_frame again, since it may not exist or
        // have a view yet. It then scans every row's attributes for a master_Id equal to id, and
        // the last matching row wins.
        ChannelConnectActivity home = planBlock();
        ListView rows = null;
        int row = -1;
        // Up to 400 passes. The loop ends as soon as a row matches.
        for (int i = 0; i < 400 && row < 0; i++) {
            settle();
            Fragment queue = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
            rows = queue == null || queue.getView() == null ? null : queue.getView().findViewById(R.id.service_plan_listview);
            for (int r = 0; rows != null && rows.getAdapter() != null && r < rows.getAdapter().getCount(); r++)
                for (Attributes a : ((HomeList) rows.getAdapter().getItem(r)).getAttributes())
                    if ("master_Id".equals(a.getName()) && id.equals(a.getValue()))
                        row = r;
            // This fires only on passes 3, 7, 11 and so on that still have no match. With 20 rows
            // it calls onScroll(rows, 19, 1, 20): first visible 19, one visible, 20 in all, so the
            // last row counts as on screen.
            if (row < 0 && rows != null && rows.getAdapter() != null && i % 4 == 3) { // the next page, as scrolling to the end asks it
                int listed = rows.getAdapter().getCount();
                shadowOf(rows).getOnScrollListener().onScroll(rows, listed - 1, 1, listed);
            }
        }
        assertTrue("the work queue lists the plan", row >= 0);
        // tapRow clicks the matched row of the list the match was found in. That list is read on
        // the last pass, so the index belongs to it.
        tapRow(rows, row);
        Intent opened = null;
        // Every started intent is drained on each pass, and only one for ServicePlanViewActivity
        // is kept. Up to 200 passes, ending once it is found.
        for (int i = 0; i < 200 && opened == null; i++) {
            settle();
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && ServicePlanViewActivity.class.getName().equals(next.getComponent().getClassName()))
                    opened = next;
        }
        assertTrue("the plan's view opens", opened != null);
        // Built from the captured intent, as the system would start it, and settled before it is
        // returned.
        ServicePlanViewActivity view = Robolectric.buildActivity(ServicePlanViewActivity.class, opened).setup().get();
        settle();
        return view;
    }

    /** The home with the plan block (ServicePlanSpecs' tabs) on, as a product's Service Plan item hands it to the home (SB_OPT INBOX). */
    private static ChannelConnectActivity planBlock() throws Exception {
        // A signed-in home, as SignInTest.started gives it.
        ChannelConnectActivity home = SignInTest.started(ChannelConnectActivity.class);
        // onNewIntent is protected on Activity, so it is called through ReflectionHelpers. The
        // extras pick the SB_SERVICE_PLAN source, the INBOX option and serial SN-1.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onNewIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(home, ChannelConnectActivity.class).putExtra("SELECTED_INBOX_SRC", "SB_SERVICE_PLAN")
                        .putExtra("SELECTED_INBOX_NAME", "INBOX").putExtra("SELECTED_SB_OPT", "INBOX").putExtra("SELECTED_SERIAL_NUM", "SN-1")));
        return home;
    }

    @Test
    public void newPlanRegistrationOpensForEditWithTheDealerAsInvoiceParty() throws Exception {
        signIn("svc1");
        // The registration inbox takes a four-argument init here, with both trailing values null.
        Intent opened = inboxStarts(PlanRegistrationEditActivity.class, null, inbox -> touch(inbox.fab), home -> PlanRegistrationSpecsMeta
                .getPlanRegistrationSpecsInstance().initPlanRegistrationSpecs(home, android.R.id.content, null, null)); // the plan registration inbox's New
        PlanRegistrationEditActivity edit = Robolectric.buildActivity(PlanRegistrationEditActivity.class, opened).setup().get();
        settle();
        SignInTest.look(edit.getWindow().getDecorView(), "sp-registration");
        assertEquals(5, edit.MODE);
        // The new registration's JSON must already hold invoice code D-301 and Draft status after
        // setup and settle.
        JsonObject registration = JsonParser.parseString(edit.domObjJSonString).getAsJsonObject();
        assertEquals("D-301", registration.get("invoiceBECode").getAsString());
        assertEquals("Draft", registration.get("status").getAsString());
        // The edit screen must still be open after setup.
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void searchIconOfTheInboxOpensThePlanSearchWhoseResultOpensThePlan() throws Exception {
        signIn("svc1");
        // Posts SP-GS-1 as Active, then builds the search activity that the inbox's search icon
        // starts.
        ServicePlanGlobalSearchActivity search = searchFromTheInbox("SP-GS-1");
        // The intent started from the search's result row for SP-GS-1. The target class and the
        // Active status are what the call is given to check.
        Intent opened = resultOpens(search, "SP-GS-1", MZActivity_template_SO.class, "Active");
        // DOMAIN_OBJECT carries the chosen plan as a JSON string, and its code must be the one
        // searched.
        assertEquals("SP-GS-1", JsonParser.parseString(opened.getStringExtra("DOMAIN_OBJECT")).getAsJsonObject().get("code").getAsString());
    }

    /** The tab of the plan block on the home (planBlock) touched by its label, its screen once shown. */
    private static Fragment tab(ChannelConnectActivity home, String label) throws Exception {
        // Settles before the touch so the tab strip is in place, and again after it so the tab's
        // fragment is attached.
        settle();
        com.selvimex.channelconnect.activity.SignInTest.touchTab(home, label);
        settle();
        // Returns whatever fills content_frame; callers check its type or read its view.
        return home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
    }

    /** The plan block's New tab, with no plan begun. */
    private static Fragment newTab(ChannelConnectActivity home) throws Exception {
        // ServicePlanDetails is one instance shared by screens and tests. Clearing its plan keeps
        // the New tab from starting on a plan left by an earlier step or test.
        ServicePlanDetails.getInstance().setServicePlan(null);
        return tab(home, "New");
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void newPlanStepsFollowOneAnotherFromTheProductToTheCustomer() throws Exception {
        signIn("dealer1");
        ChannelConnectActivity home = planBlock();
        // The New tab's expandable-list button starts ServicePlanNewActivity, and the next started
        // intent is built straight away.
        touch(newTab(home).getView().findViewById(R.id.button_expndble_lstvw));
        ServicePlanNewActivity plan = Robolectric.buildActivity(ServicePlanNewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(plan.getWindow().getDecorView(), "serviceplan-new");
        ExpandableListView summary = plan.findViewById(R.id.lvExp);
        // Expanding group 0 puts its first child at flat position 1, which the next tap opens as
        // the first step.
        tapRow(summary, 0); // the plan's heading, opened
        tapRow(summary, 1);
        List<String> steps = new ArrayList<>();
        // Eight passes. Each records the step shown in content_frame_new_serviceplan, then touches
        // its next arrow. A step without sp_image_arrow_next uses registration_image_arrow_next.
        // The eighth touch comes after the last step is recorded and is not checked.
        for (int i = 0; i < 8; i++) {
            settle();
            Fragment step = plan.getSupportFragmentManager().findFragmentById(R.id.content_frame_new_serviceplan);
            steps.add(step.getClass().getSimpleName());
            if (i == 0) com.selvimex.channelconnect.activity.SignInTest.look(plan.getWindow().getDecorView(), "serviceplan-new-step");
            View next = step.getView().findViewById(R.id.sp_image_arrow_next);
            touch((next != null ? next : step.getView().findViewById(R.id.registration_image_arrow_next)));
        }
        // The steps must follow this order exactly, from product information to customer.
        assertEquals(Arrays.asList("ServicePlanNewProductInfoFragment", "ServicePlanNewRegistrationInfoFragment",
                "ServicePlanNewPlanFragment", "ServicePlanNewAdditionalInfoFragment", "ServicePlanNewPurchaseLocContactInfoFragment",
                "ServicePlanNewCommentsInfoFragment", "ServicePlanNewAttachmentsInfoFragment", "ServicePlanNewCustomerInfoFragment"), steps);
    }

    /** With the tenant's overview on, the home's Service Plan tile opens the plan overview, whose Inbox lists the plans. */
    @Test
    public void inboxOfTheOverviewListsThePlans() throws Exception {
        signIn("svc1");
        // The plan is posted first so the inbox has an SP-13001 row to list.
        ServiceManager.getInstance().getNetworkResponse("/serviceplan", "POST", null,
                "{\"entityType\":\"ServicePlan\",\"entityCode\":\"SP-13001\",\"entityStatus\":\"Open\"}");
        // tileOverviewTapped opens svc1's Service Plan tile, expects ServicePlanOverviewFragment
        // and touches its Inbox. shownListing is given the code the listing must come to show.
        MZInboxFragment inbox = shownListing(tileOverviewTapped("svc1", "SB_SERVICE_PLAN", ServicePlanOverviewFragment.class, "Inbox"), "SP-13001");
        // The inbox must be the plan subclass, not just any MZInboxFragment.
        assertTrue(inbox instanceof ServicePlanInboxFragment);
        assertTrue(listedCodes(inbox).contains("SP-13001"));
    }

    /** The plan screen of its own (nothing starts it) shows the plan inbox in its frame, listing the plans. */
    @Test
    public void planScreenShowsThePlanInboxListingThePlans() throws Exception {
        signIn("svc1");
        ServiceManager.getInstance().getNetworkResponse("/serviceplan", "POST", null,
                "{\"entityType\":\"ServicePlan\",\"entityCode\":\"SP-13002\",\"entityStatus\":\"Open\"}");
        // The Service Plan block is chosen before the screen is built, since no intent tells it
        // what to show.
        chosen("SB_SERVICE_PLAN", "Service Plan");
        // Built with no intent, as when nothing starts it.
        AppCompatActivity screen = Robolectric.buildActivity(com.selvimex.serviceplan.activity.ServicePlanActivity.class).setup().get();
        Fragment shown = null;
        // Stops once the fragment in activity_service_plan is an MZInboxFragment listing SP-13002,
        // or after 200 passes. Started services are run on each pass before settle().
        for (int i = 0; i < 200 && !(shown instanceof MZInboxFragment && listedCodes((MZInboxFragment) shown).contains("SP-13002")); i++) {
            runStartedServicesTogether();
            settle();
            shown = screen.getSupportFragmentManager().findFragmentById(R.id.activity_service_plan);
        }
        // The message is the fragment's string, or "null", so a failure shows what held the frame.
        assertTrue(String.valueOf(shown), shown instanceof ServicePlanInboxFragment && listedCodes((MZInboxFragment) shown).contains("SP-13002"));
    }

    /** The plan search that the plan inbox's search icon opens, once the inbox lists the plan saved with the code. */
    private static ServicePlanGlobalSearchActivity searchFromTheInbox(String code) throws Exception {
        // entityCode and code are both set to the given code so the inbox row and the search both
        // carry it.
        ServiceManager.getInstance().getNetworkResponse("/serviceplan", "POST", null,
                "{\"entityType\":\"ServicePlan\",\"entityCode\":\"" + code + "\",\"code\":\"" + code + "\",\"status\":\"Active\"}");
        // The code is passed so the search icon is touched only once the inbox lists that plan.
        return Robolectric.buildActivity(ServicePlanGlobalSearchActivity.class, inboxStarts(ServicePlanGlobalSearchActivity.class, code,
                inbox -> touch(inbox.globalSearchIcon), ServicePlanJobsTest::planInbox)).setup().get();
    }

    /** Opens the plan inbox on the home. */
    private static void planInbox(AppCompatActivity home) {
        // The cast picks the overload whose third parameter is a Bundle; a bare null would fit any
        // reference-typed overload in that place.
        ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(home, android.R.id.content, (Bundle) null);
    }

    /** The plan screen that the plan inbox's row of the plan saved as given (its code) opens. */
    private static ServicePlanTemplateActivity openedFromTheInbox(String code, String plan) throws Exception {
        // The plan is posted as given, and its code must match code so rowOf can find the row.
        ServiceManager.getInstance().getNetworkResponse("/serviceplan", "POST", null, plan);
        chosen("SB_SERVICE_PLAN", "Service Plan");
        // rowOf(code) is the inbox action that taps that code's row.
        Intent opened = inboxStarts(ServicePlanTemplateActivity.class, code, rowOf(code), ServicePlanJobsTest::planInbox);
        // STATUS_CODE must match the posted status: Active for SP-40002, Pending for SP-43201.
        assertEquals(JsonParser.parseString(plan).getAsJsonObject().get("status").getAsString(), opened.getStringExtra("STATUS_CODE"));
        ServicePlanTemplateActivity screen = Robolectric.buildActivity(ServicePlanTemplateActivity.class, opened).setup().get();
        settle();
        return screen;
    }

    @Test
    public void planTappedInTheInboxOpensWithTheServersRecord() throws Exception {
        signIn("svc1");
        ServicePlanTemplateActivity plan = openedFromTheInbox("SP-40002",
                "{\"entityType\":\"ServicePlan\",\"entityCode\":\"SP-40002\",\"code\":\"SP-40002\",\"status\":\"Active\"}");
        // The server's id for SP-40002 is read by searching on its code.
        String id = search("ServicePlan", "code", "SP-40002").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject shown = JsonParser.parseString(plan.domObjJSonString).getAsJsonObject();
        // The screen's domain JSON must carry the server's id and code.
        assertEquals(id, shown.get("id").getAsString());
        assertEquals("SP-40002", shown.get("code").getAsString());
    }

    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void searchListsThePlansWithTheKeyword() throws Exception {
        signIn("dealer1");
        // Both plans share a name and status, so only the code can narrow a search for SP-13003 to
        // one row.
        for (String code : new String[]{"SP-13002", "SP-13003"})
            ServiceManager.getInstance().getNetworkResponse("/serviceplan", "POST", null,
                    "{\"code\":\"" + code + "\",\"name\":\"Harvest care\",\"status\":\"Active\"}");
        // the search icon of the plan block's Overview tab, without the shared global search
        ChannelConnectActivity home = planBlock();
        assertTrue(tab(home, "Overview") instanceof com.selvimex.serviceplan.fragment.ServicePlanOverviewFragment);
        com.selvimex.channelconnect.activity.SignInTest.look(home.getWindow().getDecorView(), "service-plan-overview-tab");
        // The search icon sits inside the action view of the global_search menu item that
        // shownMenu returns.
        touch(shownMenu(home, R.id.global_search).findItem(R.id.global_search).getActionView().findViewById(R.id.text_search_icon));
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The icon starts the plan result display itself, not the shared global search.
        assertEquals(ServicePlanGlobalSearchResultDisplayActivity.class.getName(), opened.getComponent().getClassName());
        // searched is given the keyword and the list whose rows it returns.
        ListView results = searched(Robolectric.buildActivity(ServicePlanGlobalSearchResultDisplayActivity.class, opened).setup().get(),
                "SP-13003", R.id.listViewRegistration);
        // Exactly one row, so SP-13002 must not be listed.
        assertEquals(1, results.getAdapter().getCount());
        boolean listed = false;
        for (Attributes a : ((HomeList) results.getAdapter().getItem(0)).getAttributes())
            listed |= "SP-13003".equals(a.getValue());
        assertTrue("the plan with the keyword is listed", listed);
    }

    @Test
    public void newPlanForASerialListsTheCoveragesThePolicyGives() throws Exception {
        signIn("dealer1");
        ChannelConnectActivity home = planBlock();
        Fragment start = newTab(home);
        // Serial SN-21100 is typed before New is touched.
        com.selvimex.channelconnect.activity.SignInTest.type(start.getView().findViewById(R.id.productSerialEditText), "SN-21100");
        SignInTest.look(start.getView(), "sp-new-serial");
        touch(start.getView().findViewById(R.id.button_expndble_lstvw));
        // Waits up to 200 passes for the first product of the held plan to gain entitlements. It
        // reads getServicePlan() and product 0 on every pass, so both must exist once the touch
        // returns.
        for (int i = 0; i < 200 && ServicePlanDetails.getInstance().getServicePlan().getServicePlanProducts().get(0).getEntitlements() == null; i++)
            settle();
        ServicePlanNewActivity plan = Robolectric.buildActivity(ServicePlanNewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        // Flat row 2 of the summary is tapped to show the coverage step.
        tapRow(((ExpandableListView) plan.findViewById(R.id.lvExp)), 2);
        settle();
        Fragment coverage = plan.getSupportFragmentManager().findFragmentById(R.id.content_frame_new_serviceplan);
        ListView coverages = coverage.getView().findViewById(R.id.newcoverageList);
        // getAdapter() on a ListView with footers counts them too, so they are subtracted: three
        // rows with one footer leave two coverages.
        assertEquals(2, coverages.getAdapter().getCount() - coverages.getFooterViewsCount());
        // Row 1 is the second coverage. Its detail replaces the list in the same frame.
        tapRow(coverages, 1);
        settle();
        Fragment desc = plan.getSupportFragmentManager().findFragmentById(R.id.content_frame_new_serviceplan);
        assertEquals("Hydraulics", ((EditText) desc.getView().findViewById(R.id.spCoverageNameValue)).getText().toString());
    }

    @Test
    public void newPlanForASerialTappedOfflineStaysWithTheOfflineMessage() throws Exception {
        signIn("dealer1");
        ChannelConnectActivity home = planBlock();
        Fragment start = newTab(home);
        com.selvimex.channelconnect.activity.SignInTest.type(start.getView().findViewById(R.id.productSerialEditText), "SN-21100");
        // The touch and settle run inside offline(home, ...). That helper takes a callable, hence
        // the return null.
        offline(home, () -> {
            touch(start.getView().findViewById(R.id.button_expndble_lstvw));
            settle();
            return null;
        });
        // The latest dialog Robolectric saw must still be showing after the touch.
        assertTrue("the offline message shows", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Every started intent is drained, and none may target ServicePlanNewActivity. Intents
        // with no component pass.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; )
            assertTrue("no plan screen opens over it", next.getComponent() == null
                    || !ServicePlanNewActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void serialTypedWithATrailingSpaceIsStarredInItsLookUp() throws Exception {
        signIn("dealer1");
        ChannelConnectActivity home = planBlock();
        Fragment start = newTab(home);
        // The serial is typed with a trailing space.
        com.selvimex.channelconnect.activity.SignInTest.type(start.getView().findViewById(R.id.productSerialEditText), "SP-22 ");
        // The look-up is started for a result, so it is read with getNextStartedActivityForResult.
        touch(start.getView().findViewById(R.id.productSerialSearch));
        ServicePlanGlobalSearchResultDisplayActivity search = Robolectric.buildActivity(ServicePlanGlobalSearchResultDisplayActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        settle();
        View star = search.getSupportActionBar().getCustomView().findViewById(R.id.button_favourite);
        touch(star);
        settle();
        // The check uses SP-22 without the space, so the star must have stored the text without
        // it.
        assertEquals(1, search.getMydbhelper().isFavourite("SP-22"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.selvimex.service.StandIn.ResultReceiverOnItsHandler.class)
    public void registrationChosenInTheInboxOpensForEdit() throws Exception {
        signIn("svc1");
        chosen("SB_PLAN_REGISTRATION", "Plan Registration");
        // No registration is posted in this test, so the PR-21201 row must come from what the
        // server already holds.
        Intent opened = inboxStarts(PlanRegistrationEditActivity.class, "PR-21201", rowOf("PR-21201"),
                home -> PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance().initPlanRegistrationSpecs(home, android.R.id.content, (Bundle) null));
        PlanRegistrationEditActivity edit = Robolectric.buildActivity(PlanRegistrationEditActivity.class, opened).setup().get();
        settle();
        // The edit screen must carry PR-21201 and stay open after setup.
        assertEquals("PR-21201", JsonParser.parseString(edit.domObjJSonString).getAsJsonObject().get("code").getAsString());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void copiedPlanOpensAsANewDraftWithTheCoveragesOfItsSerials() throws Exception {
        signIn("svc1");
        // a submitted plan
        ServicePlanTemplateActivity plan = openedFromTheInbox("SP-43201", "{\"entityType\":\"ServicePlan\",\"entityCode\":\"SP-43201\",\"code\":\"SP-43201\",\"status\":\"Pending\","
                + "\"servicePlanProducts\":[{\"id\":5,\"model\":\"M-1\",\"productSerialNumber\":\"SN-21100\",\"entitlements\":[{\"id\":9}]}]}");
        press(plan, R.id.meta_sp_copy);
        // nextStarted gives the intent the copy press started, and IS_NEW must be true on it.
        Intent copy = nextStarted(plan);
        assertTrue(copy.getBooleanExtra("IS_NEW", false));
        // The copy is read from the MZDataController singleton, not from the intent.
        JsonObject copied = JsonParser.parseString(MZDataController.getInstance().getDomObjJSonString()).getAsJsonObject();
        assertEquals("Draft", copied.get("status").getAsString());
        JsonArray coverages = copied.getAsJsonArray("servicePlanProducts").get(0).getAsJsonObject().getAsJsonArray("entitlements");
        // Two coverages although the posted plan had one. They match the two the new-plan test
        // lists for SN-21100, the second being Hydraulics.
        assertEquals(2, coverages.size());
        assertEquals("Hydraulics", coverages.get(1).getAsJsonObject().getAsJsonObject("entityEntitlement").get("termName").getAsString());
    }

    @Test
    public void sectionsOfTheViewShowThePlanTheWorkQueueLoaded() throws Exception {
        signIn("dealer1");
        // getData() is the server's JSON answer, and the new plan's id is items[0].id.
        String answer = ServiceManager.getInstance().getNetworkResponse("/serviceplan", "POST", null,
                "{\"code\":\"SP-34301\",\"status\":\"Active\",\"type\":\"Extended\",\"reference\":\"REF-34301\","
                + "\"invoiceBEContact\":{\"email\":\"buyer@north.test\"},\"comments\":[{\"id\":\"7\",\"commentType\":\"External\","
                + "\"comments\":\"Oil check due\",\"createdDate\":\"2026-11-02\"}],\"servicePlanProducts\":[{\"model\":\"M-343\","
                + "\"productSerialNumber\":\"SN-34301\",\"registrationType\":\"Retail\",\"entitlements\":[{\"entityEntitlement\":"
                + "{\"termCode\":\"T-1\",\"termName\":\"Powertrain\",\"termType\":\"Extended\"},\"entitlementAmount\":{}}]}]}").getData();
        String id = JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        // Pages the work queue until the row with this master_Id shows, then opens its view.
        ServicePlanViewActivity view = viewFromTheWorkQueue(id);
        // the plan chosen is the one loaded and shown (the work queue's tab fragment is one for the app's life: a second home of the run finds it in the first)
        assertEquals("SP-34301", ServicePlanDetails.getInstance().getServicePlan().getCode());
        assertEquals(id, ((TextView) view.getSupportActionBar().getCustomView().findViewById(R.id.text_Record_id)).getText().toString());
        ExpandableListView sections = view.findViewById(R.id.lvExp);
        // The flat position of group 0's heading is found from its packed position. Tapping it
        // must expand the group.
        tapRow(sections, sections.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(0)));
        assertTrue(sections.isGroupExpanded(0));
        settle();
        // Once group 0 is expanded, flat row 1 is its first child, which shows the first section.
        tapRow(sections, 1);
        // each section's next arrow opens the one after it, from the product to the coverage
        int[] shown = {R.id.modelValue, R.id.registrationTypeValue, R.id.typeValue, R.id.referenceNoValue, R.id.emailValue};
        String[] expected = {"M-343", "Retail", "Extended", "REF-34301", "buyer@north.test"};
        List<String> visited = new ArrayList<>();
        // Nine passes with the next arrow touched only on passes 0 to 7, so nine sections are
        // visited with eight touches.
        for (int i = 0; i < 9; i++) {
            settle();
            Fragment section = view.getSupportFragmentManager().findFragmentById(R.id.content_frame_view);
            visited.add(section.getClass().getSimpleName());
            if (i < shown.length)
                assertEquals(expected[i], ((TextView) view.findViewById(shown[i])).getText().toString());
            // Pass 5 is the comments section. It opens external comment 0, checks its text and
            // goes back before moving on.
            if (i == 5) {
                tapRow(((ListView) view.findViewById(R.id.listViewExternal)), 0);
                settle();
                assertEquals("Oil check due", ((TextView) view.findViewById(R.id.txt_commentDesc)).getText().toString());
                // text_back_arrow_img is a static field of the view activity. Touching it returns
                // to the comments list so the next arrow is there.
                touch(ServicePlanViewActivity.text_back_arrow_img);
                settle();
            }
            if (i < 8)
                touch(view.findViewById(R.id.sp_image_arrow_next));
        }
        // The sections must follow this order exactly, ending with coverage.
        assertEquals(Arrays.asList("ServicePlanViewProductInfoFragment", "ServicePlanViewRegistrationInfoFragment",
                "ServicePlanViewPlanInfoFragment", "ServicePlanViewAdditionalInfoFragment", "ServicePlanViewPurchaseLocFragment",
                "ServicePlanViewCommentsFragment", "ServicePlanViewAttachmentFragment", "ServicePlanViewCustomerInfoFragment",
                "ServicePlanViewCoverageInfoFragment"), visited);
        // The first coverage's detail must show the posted term name.
        tapRow(((ListView) view.findViewById(R.id.coverageList)), 0);
        settle();
        assertEquals("Powertrain", ((TextView) view.findViewById(R.id.spCoverageNameValue)).getText().toString());
    }

    @Test
    public void serialLookedUpOnTheNewPlanFillsItsSerial() throws Exception {
        signIn("dealer1");
        ChannelConnectActivity home = planBlock();
        Fragment start = newTab(home);
        com.selvimex.channelconnect.activity.SignInTest.type(start.getView().findViewById(R.id.productSerialEditText), "SP-22");
        touch(start.getView().findViewById(R.id.productSerialSearch));
        // The look-up intent is kept because the result must be handed back against it.
        Intent lookup = shadowOf(home).getNextStartedActivityForResult().intent;
        ServicePlanGlobalSearchResultDisplayActivity search = Robolectric.buildActivity(ServicePlanGlobalSearchResultDisplayActivity.class, lookup).setup().get();
        ListView serials = null;
        // Up to 200 passes, until listViewProductSerial exists and has rows.
        for (int i = 0; i < 200 && (serials == null || serials.getAdapter() == null || serials.getAdapter().getCount() == 0); i++) {
            settle();
            serials = search.findViewById(R.id.listViewProductSerial);
        }
        int row = -1;
        // The last row with an attribute equal to SP-2201 is chosen.
        for (int i = 0; i < serials.getAdapter().getCount(); i++)
            for (Attributes a : ((HomeList) serials.getAdapter().getItem(i)).getAttributes())
                if ("SP-2201".equals(a.getValue()))
                    row = i;
        assertTrue("the serial with the typed text is listed", row >= 0);
        tapRow(serials, row);
        // Choosing a serial must finish the look-up.
        assertTrue(search.isFinishing());
        // Robolectric does not deliver results by itself. receiveResult hands the look-up's result
        // code and intent to the home as the answer to lookup.
        shadowOf(home).receiveResult(lookup, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        settle();
        // The New tab's serial field must now hold the chosen serial.
        assertEquals("SP-2201", ((EditText) start.getView().findViewById(R.id.productSerialEditText)).getText().toString());
    }

    @Test
    public void serialLookUpTurnedWithTheDeviceListsTheSerialsAgain() throws Exception {
        signIn("dealer1");
        ChannelConnectActivity home = planBlock();
        Fragment start = newTab(home);
        com.selvimex.channelconnect.activity.SignInTest.type(start.getView().findViewById(R.id.productSerialEditText), "SP-22");
        touch(start.getView().findViewById(R.id.productSerialSearch));
        org.robolectric.android.controller.ActivityController<ServicePlanGlobalSearchResultDisplayActivity> search = Robolectric.buildActivity(
                ServicePlanGlobalSearchResultDisplayActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup();
        // The list must fill once before the screen is rebuilt.
        serialsListed(search.get());
        search.recreate(); // the device turned: the system rebuilds the screen and its shown fragment
        // After recreate, get() gives the new activity instance, so the list is looked up and
        // waited for again.
        ListView serials = serialsListed(search.get());
        SignInTest.look(serials, "serviceplan-serial-lookup-turned");
        // Gson turns row 0 into JSON, and that text must contain SP-22.
        assertTrue(new com.google.gson.Gson().toJson(serials.getAdapter().getItem(0)).contains("SP-22"));
    }

    /** The look-up's list once it shows the serials found. */
    private static ListView serialsListed(ServicePlanGlobalSearchResultDisplayActivity search) throws Exception {
        // Same wait as the look-up test. After 200 empty passes it returns null or a list with no
        // rows, and the caller then fails.
        ListView serials = null;
        for (int i = 0; i < 200 && (serials == null || serials.getAdapter() == null || serials.getAdapter().getCount() == 0); i++) {
            settle();
            serials = search.findViewById(R.id.listViewProductSerial);
        }
        return serials;
    }
}
