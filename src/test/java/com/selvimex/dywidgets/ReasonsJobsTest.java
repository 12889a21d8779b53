/*
 * Robolectric tests that drive a stored parts return, service order, support request or product
 * registration through its screens to the reasons screen, type a reason, save, and then poll the
 * stub server until the record is read back carrying that reason. Records are created by posting
 * JSON through ServiceManager, and the screens are opened either from the home drawer's tile and
 * inbox row (fromTheTile) or built directly from an intent. giveReason presses the menu item,
 * checks that ReasonsActivity was started for a result, fills it in, and hands its result back to
 * the calling screen. Each polling loop is capped at 200 settle rounds, so a stuck flow ends in a
 * failed assertion or exception rather than a hang.
 */
package com.selvimex.dywidgets;

import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** The reasons screen as each part's menu opens it on a stored record: the reason given there is stored with the record's new status. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ReasonsJobsTest {

    /**
     * Meta with one section group, one section and one text field, invoiceNumber, whose
     * mapModalKey attribute ties it to the registration's invoiceNumber property; the same string
     * is stored as the registration meta and passed as the META_JSON extra.
     */
    private static final String REGISTRATION_META = "{\"sectionGroups\":[{\"idNum\":1,\"alias\":\"general\",\"type\":\"sectionGroup\",\"label\":{\"code\":\"GENERAL\"},"
            + "\"sections\":[{\"idNum\":\"1\",\"alias\":\"details\",\"type\":\"section\",\"label\":{\"code\":\"DETAILS\"},\"fields\":[{\"idNum\":\"1\","
            + "\"alias\":\"invoiceNumber\",\"type\":\"text\",\"label\":{\"code\":\"INVOICE\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"invoiceNumber\"}]}]}]}]}";

    /**
     * Shared by every test in the class, so records saved by earlier tests stay on it; each test
     * uses its own number (RMA-34701, SO-34702, SR-34703 and so on), so inbox rows and codes don't
     * clash.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, because every save, retrieve and inbox load below goes
        // through ServiceManager.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after all tests, pairing with startServer.
        server.stop();
    }

    @After
    public void forgetRolesAndDomain() {
        // Role preferences and the MZDataController singleton are static and outlive the test, so
        // without this a record or role set by one test would still be there when the next one
        // starts.
        AccessControlManager.rolePreferences = null;
        MZDataController.getInstance().setDomObjJSonString(null);
        MZDataController.getInstance().setServiceOrderDomain(null);
    }

    /**
     * Posts the JSON with no parameters, parses the response body and returns the first element of
     * its "items" array; a response without items throws here. The returned object carries the
     * server-assigned "id" that the retrieve calls later look up.
     */
    private static JSONObject save(String path, String json) throws Exception {
        return new JSONObject(ServiceManager.getInstance().getNetworkResponse(path, "POST", null, json).getData())
                .getJSONArray("items").getJSONObject(0);
    }

    /** Stores a registration sent back for information, and the registration meta and the registration as its form reads them. */
    private static JSONObject registrationInNeedOfInformation(AppCompatActivity host, String number) throws Exception {
        // Status NeedInfo and an empty reasons array, so storedWithReason keeps waiting until the
        // form's save adds one; the number fills every key, e.g. "34704" gives PR-34704, INV-34704
        // and SN-34704.
        JSONObject registration = save("/product/registration", "{\"code\":\"PR-" + number + "\",\"statusCode\":\"NeedInfo\",\"reasons\":[],"
                + "\"invoiceNumber\":\"INV-" + number + "\",\"registrationType\":\"New\",\"invoiceBETypeCode\":\"Dealer\",\"invoiceBECode\":\"D100\","
                + "\"purchaseDate\":\"2026-09-01\",\"productSerial\":{\"serialNumber\":\"SN-" + number + "\",\"brandCode\":\"ACME\",\"model\":\"M-200\"}}");
        // Writes the meta into the offline store under the SB_REGISTRATION meta storage name plus
        // "_META_JSON", where the registration form looks for it.
        new com.selvimex.offlinedataapi.OfflineDataHelper().saveOrUpdateEntityToDB(host, com.selvimex.androidutils.Utils.getInstance().getMetaStorageName(host, "SB_REGISTRATION") + "_META_JSON", REGISTRATION_META);
        // Round-trips the meta through MZMetaSummary so only its section groups, as JSON, are
        // handed to the controller.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(new Gson().fromJson(REGISTRATION_META, com.selvimex.uimodel.MZMetaSummary.class).getSectionGroups()));
        // The stored registration, id included, becomes the current domain, so the form edits and
        // saves that record rather than a new one.
        MZDataController.getInstance().setDomObjJSonString(registration.toString());
        return registration;
    }

    /**
     * Depth-first search that returns the first EditText that has a parent; a detached root is
     * skipped, and null comes back when no such field exists.
     */
    private static EditText editTextIn(View view) {
        if (view instanceof EditText && view.getParent() != null)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Picks the menu item (it must be shown), gives the reason on the reasons screen opened and hands its answer back. */
    private static void giveReason(Activity screen, int item, String reason) throws Exception {
        // The item must be visible on the screen's menu, otherwise press cannot pick it.
        press(screen, item);
        // Reads the activity the press started for a result; if nothing was started this is null
        // and the next line fails.
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ReasonsActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Built from the very intent the screen sent, so the reasons screen receives the same
        // extras it would in the app.
        ReasonsActivity reasons = Robolectric.buildActivity(ReasonsActivity.class, opened.intent).setup().get();
        // Five settle rounds let work posted while the screen was created run before its field is
        // looked up.
        for (int i = 0; i < 5; i++)
            settle();
        com.selvimex.channelconnect.activity.SignInTest.look(reasons.getWindow().getDecorView(), "reasons-" + reason);
        // The reason is typed into the first EditText found under the content pager.
        com.selvimex.channelconnect.activity.SignInTest.type(editTextIn(reasons.findViewById(R.id.content_frag_pager)), reason);
        touch(reasons.findViewById(R.id.options_save));
        // Saving must close the reasons screen with RESULT_OK, or the calling screen would not
        // take the reason.
        assertEquals(Activity.RESULT_OK, shadowOf(reasons).getResultCode());
        // Delivers the reasons screen's result and data to the calling screen as its activity
        // result for the original intent; this is what makes the calling screen save the record
        // with the reason.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());
    }

    /** Waits until the screen shows a new dialog: its save's answer has been handled. */
    private static void awaitNewDialog(android.app.Dialog before) throws InterruptedException {
        // Compares dialog identity with the one seen before; after 200 rounds it returns without
        // failing, leaving storedWithReason to decide.
        for (int i = 0; i < 200 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == before; i++)
            settle();
    }

    /** Waits until the record read back from the path carries a reason, and returns it. */
    private static JSONObject storedWithReason(String path, String id) throws Exception {
        // Null until the first read, which keeps the loop condition true for the first round.
        JSONObject stored = null;
        // Keeps going while the record is unread, has no reasons array or has an empty one; after
        // 200 rounds the last read is returned as is, so a record still without a reason fails at
        // the caller's getJSONObject(0).
        for (int i = 0; i < 200 && (stored == null || stored.optJSONArray("reasons") == null || stored.getJSONArray("reasons").length() == 0); i++) {
            // Settling before each read lets the screen's pending save run first.
            settle();
            // Retrieves by id and takes the first item, the same shape save returns.
            stored = new JSONObject(ServiceManager.getInstance().getNetworkResponse(path, "GET",
                    Collections.singletonMap("id", id), null).getData()).getJSONArray("items").getJSONObject(0);
        }
        return stored;
    }

    /** Stores a return in the status and opens it as parts1 (who may save returns and sees the Returns tile) does: the tile, its inbox row. */
    static com.selvimex.partreturns.activity.PartsReturns_template_so storedReturn(String number, String status, JSONObject[] saved) throws Exception {
        // Starts from the new-return domain in the assets, read with the signed-in user's context,
        // and sets number, status, zero errorSeverity, and dealer and warehouse business entity
        // types before saving.
        saved[0] = save("/returnOrderNew", new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(StandIn.signIn("parts1"), "newpartsreturn_domain.json"))
                .put("number", number).put("status", status).put("errorSeverity", 0)
                .put("requester", new JSONObject().put("beTypeCode", "dealer")).put("shipment", new JSONObject().put("beTypeCode", "warehouse")).toString());
        // Opens the saved return the way a user would, through the Returns tile and the row
        // showing its number.
        return fromTheTile("SB_RETURNS", "Returns", number, com.selvimex.partreturns.activity.PartsReturns_template_so.class);
    }

    /** Stores a pending return (into saved[0]) and opens it on the return screen. */
    private static com.selvimex.partreturns.activity.PartsReturns_template_so pendingReturn(AppCompatActivity host, String number, JSONObject[] saved) throws Exception {
        // Same domain as storedReturn, but read with the given host.
        JSONObject ret = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "newpartsreturn_domain.json"))
                .put("number", number).put("status", "Pending").put("errorSeverity", 0)
                .put("requester", new JSONObject().put("beTypeCode", "dealer")).put("shipment", new JSONObject().put("beTypeCode", "warehouse"));
        saved[0] = save("/returnOrderNew", ret.toString());
        // The saved record, with its server id, is passed as DOMAIN_OBJECT so the screen works on
        // that stored return; the template comes from the assets.
        Intent intent = new Intent()
                .putExtra("DOMAIN_OBJECT", saved[0].toString())
                .putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "parts_return_template.json"))
                .putExtra("STATUS_CODE", "Pending");
        // Built straight from the intent, skipping the home screen and inbox.
        com.selvimex.partreturns.activity.PartsReturns_template_so form =
                Robolectric.buildActivity(com.selvimex.partreturns.activity.PartsReturns_template_so.class, intent).setup().get();
        settle();
        return form;
    }

    /** A stored return of a user who may save returns, opened from the Returns tile; its Reason item shows: the reason given is stored with the return as a need-info reason. */
    @Test
    public void aReasonGivenOnAPendingReturnIsStoredWithIt() throws Exception {
        // A one-element array lets the helper hand back the saved record while returning the
        // screen.
        JSONObject[] ret = new JSONObject[1];
        com.selvimex.partreturns.activity.PartsReturns_template_so form = storedReturn("RMA-34701", "Pending", ret);
        giveReason(form, com.selvimex.partscatalog.R.id.menu_reason, "DAMAGED");
        JSONObject stored = storedWithReason("/returnOrderNew/retrieve", ret[0].getString("id"));
        // Giving a reason leaves the return Pending; only the reason itself is marked NeedInfo.
        assertEquals("Pending", stored.getString("status"));
        assertEquals("DAMAGED", stored.getJSONArray("reasons").getJSONObject(0).getString("reasonCode"));
        assertEquals("NeedInfo", stored.getJSONArray("reasons").getJSONObject(0).getString("entityStatus"));
    }

    /** The stored order opened as a user does: Service Order tile, the order's inbox row. */
    public static com.selvimex.service.serviceorder.activity.ServiceOrder_template_so orderFromTheTile(String code) throws Exception {
        // Opens the record under SB_SERVICE_ORDER whose inbox row shows this code.
        return fromTheTile("SB_SERVICE_ORDER", "Service Order", code, com.selvimex.service.serviceorder.activity.ServiceOrder_template_so.class);
    }

    /** The stored record opened as a user does: the drawer's tile of its part, the record's inbox row. */
    public static <T extends Activity> T fromTheTile(String src, String name, String code, Class<T> screen) throws Exception {
        MZDataController.getInstance().setDomObjJSonString(null); // a started app holds no earlier form's domain
        MZDataController.getInstance().setServiceOrderDomain(null);
        // A fresh home screen for the signed-in user.
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = SignInTest.started(com.selvimex.channelconnect.activity.ChannelConnectActivity.class);
        if (src.equals("SB_SUPPORT_MAIN")) { // Support with its meta (SUPPORT_WITH_META): the drawer lists no such item, so its handler is called
            com.selvimex.domain.common.NavMenu item = new com.selvimex.domain.common.NavMenu();
            item.setItemSrc(src);
            item.setItemName(name);
            com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance().navigateToGroupScreens(item, home, null, 0);
        } else
            com.selvimex.channelconnect.activity.HomeJobsTest.openMenuItem(home, src, name);
        // Null until the inbox fragment is shown, which makes rowOf return -1 and keeps the loop
        // running.
        com.selvimex.components.inbox.MZInboxFragment inbox = null;
        // Up to 200 rounds; each runs started services, settles and looks the fragment up again,
        // since content_frame may hold another fragment or a new inbox between rounds.
        for (int i = 0; i < 200 && rowOf(inbox, code) < 0; i++) {
            com.selvimex.service.ServiceOrderJobsTest.runStartedServices();
            settle();
            androidx.fragment.app.Fragment shown = home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
            inbox = shown instanceof com.selvimex.components.inbox.MZInboxFragment ? (com.selvimex.components.inbox.MZInboxFragment) shown : null;
            // Also called with null before the inbox appears.
            StandIn.scrollToEnd(inbox);
        }
        // If the row never appeared, inbox is null here and the call throws, or -1 is passed as
        // the row.
        SignInTest.tapRow(inbox.mzInboxListView.getInboxListView(), rowOf(inbox, code));
        Intent opened = null;
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every activity home started in each round; the one for the expected screen is
        // kept, the rest are recorded for the failure message.
        for (int i = 0; i < 200 && opened == null; i++) {
            com.selvimex.service.ServiceOrderJobsTest.runStartedServicesTogether(); // the meta a row may need first (SupportInboxFragmentMeta)
            settle();
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName()))
                    opened = next;
                else
                    started.add(String.valueOf(next));
        }
        // On failure the message names the intents that were started instead and the last toast
        // shown.
        org.junit.Assert.assertNotNull("the row opened " + screen.getSimpleName() + ", not " + started + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), opened);
        // The expected screen is built from the captured intent, as the system would launch it.
        T shown = Robolectric.buildActivity(screen, opened).setup().get();
        settle();
        return shown;
    }

    /** The inbox row of the record with the code (its entity code or number), or -1. */
    private static int rowOf(com.selvimex.components.inbox.MZInboxFragment inbox, String code) {
        // Scans each row's attributes for a value equal to the code and returns the first matching
        // row; a null inbox or list view gives -1 at once.
        for (int i = 0; inbox != null && inbox.mzInboxListView != null && i < inbox.mzInboxListView.getHomeList().size(); i++)
            for (com.selvimex.domain.home.Attributes a : inbox.mzInboxListView.getHomeList().get(i).getAttributes())
                if (code.equals(a.getValue()))
                    return i;
        return -1;
    }

    @Test
    public void anAllocatedServiceOrderCancelledWithAReasonIsStoredCancelled() throws Exception {
        // The service user has to be signed in before the order is saved and its tile opened.
        StandIn.signIn("svc1");
        // A minimal order in status Allocated; its id is kept for the retrieve.
        JSONObject order = save("/serviceorder/save", "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-34702\",\"entityStatus\":\"Allocated\"}");
        // The cancel mode item opens the reasons screen as well.
        giveReason(orderFromTheTile("SO-34702"), com.selvimex.service.R.id.mode_cancel, "DUPLICATE");
        JSONObject stored = storedWithReason("/serviceorder/retrieve", order.getString("id"));
        // Unlike a return, cancelling changes the order's own status, and the reason carries the
        // same Cancelled status.
        assertEquals("Cancelled", stored.getString("entityStatus"));
        assertEquals("DUPLICATE", stored.getJSONArray("reasons").getJSONObject(0).getString("reasonCode"));
        assertEquals("Cancelled", stored.getJSONArray("reasons").getJSONObject(0).getString("entityStatus"));
    }

    /** The stored pending request of dealer1 as the meta feature's Support opens it: its inbox row opens its dy template. */
    private static com.selvimex.support.activity.SupportDyTemplateActivity pendingRequest(String code, JSONObject[] saved) throws Exception {
        StandIn.signIn("dealer1");
        // Saved with an empty reasons array so storedWithReason waits for the one the form adds.
        saved[0] = save("/supportrequest/save", "{\"entityType\":\"ProductSupport\",\"entityCode\":\"" + code + "\",\"entityStatus\":\"Pending\",\"reasons\":[]}");
        // The feature is on only while the support tile and row are opened.
        return StandIn.withFeature("SUPPORT_WITH_META", () -> fromTheTile("SB_SUPPORT_MAIN", "Support", code, com.selvimex.support.activity.SupportDyTemplateActivity.class));
    }

    /** A dealer's pending request, its first section opened from its dy template's section drawer in view mode, where its Reason item stays: the reason given is added to the request. */
    @Test
    public void aReasonGivenOnAPendingSupportRequestIsStoredWithIt() throws Exception {
        JSONObject[] request = new JSONObject[1];
        com.selvimex.support.activity.SupportDyTemplateActivity template = pendingRequest("SR-34703", request);
        // Tapping the nav icon and sliding the drawer open are both done before the section list
        // is used.
        touch(template.findViewById(com.selvimex.support.R.id.txt_left_nav_icon));
        SignInTest.slideOpen(template.findViewById(com.selvimex.support.R.id.drawer_layout), template.findViewById(com.selvimex.support.R.id.left_nav_view));
        android.widget.ExpandableListView sections = template.findViewById(com.selvimex.support.R.id.left_nav_meta).findViewById(com.selvimex.support.R.id.expListView);
        // The first section row starts the section form for a result.
        SignInTest.tapRow(sections, 0);
        // The section form is built from the intent the template started for a result.
        com.selvimex.support.meta.activity.SupportTemplateActivity form = Robolectric.buildActivity(com.selvimex.support.meta.activity.SupportTemplateActivity.class,
                shadowOf(template).getNextStartedActivityForResult().intent).setup().get();
        settle();
        giveReason(form, com.selvimex.support.R.id.support_reason, "NO_SERIAL");
        JSONObject stored = storedWithReason("/supportrequest/retrieve", request[0].getString("id"));
        // The request stays Pending; only the reason is added.
        assertEquals("Pending", stored.getString("entityStatus"));
        assertEquals("NO_SERIAL", stored.getJSONArray("reasons").getJSONObject(0).getString("reasonCode"));
    }

    /** A registration sent back for information, opened for editing: the reason given is added to it. */
    @Test
    public void aReasonGivenOnARegistrationInNeedOfInformationIsStoredWithIt() throws Exception {
        // Signing in returns the host activity used as context for the assets and the intent.
        AppCompatActivity host = StandIn.signIn("dealer1");
        JSONObject registration = registrationInNeedOfInformation(host, "34704");
        // MODE 4 with status check enabled and status NeedInfo opens the form on the stored
        // NeedInfo registration set up above.
        Intent intent = new Intent(host, com.selvimex.registration.meta.activity.RegistrationTemplateActivity.class)
                .putExtra("META_JSON", REGISTRATION_META).putExtra("MODE", 4).putExtra("IS_STATUS_CHECK_ENABLE", true).putExtra("STATUS_CODE", "NeedInfo")
                .putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "product_registration_domain.json"));
        com.selvimex.registration.meta.activity.RegistrationTemplateActivity form =
                Robolectric.buildActivity(com.selvimex.registration.meta.activity.RegistrationTemplateActivity.class, intent).setup().get();
        settle();
        giveReason(form, com.selvimex.registration.R.id.item_reason, "WRONG_DATE");
        JSONObject stored = storedWithReason("/product/registration", registration.getString("id"));
        // The registration keeps its NeedInfo status; the reason is stored beside it.
        assertEquals("NeedInfo", stored.getString("statusCode"));
        assertEquals("WRONG_DATE", stored.getJSONArray("reasons").getJSONObject(0).getString("reasonCode"));
    }

    /** A pending return shows Cancel and Need Info to ret1, who may save returns, and neither to dealer1. */
    @Test
    public void cancelAndNeedInfoOfAPendingReturnShowOnlyToAUserWhoMaySaveReturns() throws Exception {
        AppCompatActivity host = StandIn.signIn("ret1");
        // The same steps for the return user give [true, true], meaning Cancel and Need Info are
        // both visible.
        assertEquals(java.util.Arrays.asList(true, true), cancelAndNeedInfoShown(pendingReturn(host, "RMA-35401", new JSONObject[1])));
        // A separate return, saved under the dealer's sign-in, gives [false, false].
        assertEquals(java.util.Arrays.asList(false, false), cancelAndNeedInfoShown(pendingReturn(StandIn.signIn("dealer1"), "RMA-35402", new JSONObject[1])));
    }

    private static java.util.List<Boolean> cancelAndNeedInfoShown(Activity screen) {
        // A fresh menu filled through onCreateOptionsMenu and onPrepareOptionsMenu, in the order
        // the framework calls them, so visibility rules set in prepare are applied.
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        // Returns [cancel visible, need info visible]; an item missing from the menu would throw
        // here.
        return java.util.Arrays.asList(menu.findItem(com.selvimex.partscatalog.R.id.menu_cancel).isVisible(),
                menu.findItem(com.selvimex.partscatalog.R.id.menu_needinfo).isVisible());
    }

    /** The registration's dy template hands the reason given on its Reason item back to the registration, which is saved with it. */
    @Test
    public void aReasonGivenOnTheRegistrationDyTemplateIsStoredWithTheRegistration() throws Exception {
        AppCompatActivity host = StandIn.signIn("dealer1");
        JSONObject registration = registrationInNeedOfInformation(host, "35403");
        Intent intent = new Intent(host, com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity.class)
                .putExtra("META_JSON", REGISTRATION_META).putExtra("STATUS_CODE", "NeedInfo")
                .putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "product_registration_domain.json"));
        com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity form =
                Robolectric.buildActivity(com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity.class, intent).setup().get();
        settle();
        // Taken before the reason is given so awaitNewDialog can tell the dialog shown after the
        // save from any earlier one.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        giveReason(form, com.selvimex.registration.R.id.item_reason, "WRONG_MODEL");
        awaitNewDialog(before);
        JSONObject stored = storedWithReason("/product/registration", registration.getString("id"));
        assertEquals("NeedInfo", stored.getString("statusCode"));
        assertEquals("WRONG_MODEL", stored.getJSONArray("reasons").getJSONObject(0).getString("reasonCode"));
    }

    /** The support dy template's options (SupportOptionsHandler) open the reasons screen; the reason given comes back to the request, which is saved with it. */
    @Test
    public void aReasonGivenOnTheSupportDyTemplateIsStoredWithTheRequest() throws Exception {
        JSONObject[] request = new JSONObject[1];
        com.selvimex.support.activity.SupportDyTemplateActivity form = pendingRequest("SR-35404", request);
        // Same before-and-after dialog check as the registration template test.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        giveReason(form, com.selvimex.support.R.id.support_reason, "NO_PROOF");
        awaitNewDialog(before);
        JSONObject stored = storedWithReason("/supportrequest/retrieve", request[0].getString("id"));
        // The request stays Pending once the reason is stored.
        assertEquals("Pending", stored.getString("entityStatus"));
        assertEquals("NO_PROOF", stored.getJSONArray("reasons").getJSONObject(0).getString("reasonCode"));
    }
}
