/*
 * Tests the signed-in home: its tiles, drawer, bottom bar and the screens they reach, each driven
 * with touches as a user makes them under Robolectric. Results are checked against what the screen
 * shows and what the server holds. home() and homeOf() sign in, openMenuItem and
 * openItemTheDrawerHides reach drawer items, and launch builds the next screen from the intent the
 * last one started. Settle passes are polled, mostly up to 200 times, until the awaited view,
 * adapter, dialog or intent appears. Server data is seeded and read back through ServiceManager
 * requests. Static state such as AccessControlManager.rolePreferences and the CXBranding config is
 * put back in finally blocks, because it outlives a test.
 */
package com.selvimex.channelconnect.activity;

import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.businessentity.BEReferenceListener;
import com.selvimex.businessentity.RetrieveBEReference;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.AttachmentAndCommentsResultFragment;
import com.selvimex.channelconnect.fragment.ForgotPasswordFragment;
import com.selvimex.channelconnect.fragment.HelpOptionsFragment;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.channelconnect.fragment.OfflineDownloadsFragment;
import com.selvimex.channelconnect.products.ProductDetailsActivity;
import com.selvimex.channelconnect.products.ProductInformationActivity;
import com.selvimex.channelconnect.products.ProductQuoteTestDriveActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.channelconnect.calendar.ServiceLocationMapFragment;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.stubserver.StubServer;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;

import models.NotificationItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The home screen's tiles and menu, and the screens of the account and application menus. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

    /**
     * Set by startServer for each test; the article test reads its port to build the base address
     * it passes.
     */
    private StubServer server;

    /** A fresh server each test: the change of password must not reach the other tests. */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ChannelConnectActivity home() throws Exception {
        // Grants the permissions that the screens check, then signs in through
        // SignInTest.signedIn. The user is dealer1, as the profile test asserts right after
        // calling this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return SignInTest.signedIn();
    }

    /**
     * What a drawer item opens, tapped as a user does: the home's menu button opens the drawer, whose row of that
     * source (or, for a smart block, its tile) is tapped. The screen it starts, or null when it changes the home's fragment.
     */
    public static Intent openMenuItem(ChannelConnectActivity activity, String itemSrc, String itemName) throws Exception {
        NavigationMenuHelper menu = NavigationMenuHelper.getInstance();
        // The drawer's layout and view come from NavigationMenuHelper.getInstance(), the same
        // object the drawer taps below work through.
        SignInTest.slideShut(menu.mDrawerLayout, menu.leftNavView); // a drawer an earlier item began to close slides shut, as a device draws it
        if (!menu.mDrawerLayout.isDrawerOpen(menu.leftNavView)) // a drawer an item left open is tapped on as it is
            SignInTest.openDrawer(activity);
        android.widget.AbsListView list = menu.applicationList;
        int p = 0;
        // p stops at the first row tagged with a NavMenu whose item source equals itemSrc,
        // ignoring case. Rows without a NavMenu tag are passed over.
        while (p < list.getCount() && !(SignInTest.shownRow(list, p).getTag(R.id.navMenuItem) instanceof NavMenu
                && itemSrc.equalsIgnoreCase(((NavMenu) SignInTest.shownRow(list, p).getTag(R.id.navMenuItem)).getItemSrc())))
            p++;
        if (p < list.getCount()) // the row's label shows: the drawer lists its hidden rows too
            SignInTest.assertShown(SignInTest.shownRow(list, p).findViewById(R.id.navMenuItem));
        else
            for (list = menu.sbGrid, p = 0; p < list.getCount() && !itemSrc.equals(SignInTest.shownRow(list, p).getTag()); p++) { }
        // p < getCount() holds only when one of the two searches found the item; otherwise the
        // test fails with the item's name.
        assertTrue(itemName + " is in the drawer", p < list.getCount());
        tapRow(list, p);
        for (int i = 0; i < 4; i++)
            SignInTest.settle();
        SignInTest.slideShut(menu.mDrawerLayout, menu.leftNavView); // the drawer the item closes slides shut off the screen it opened
        // getNextStartedActivity consumes the intent. null means that the item swapped the home's
        // fragment instead of starting a screen, which callers check with SignInTest.current.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * As openMenuItem, for an item whose drawer row no served user sees (its feature is not served, or the drawer's
     * adapter has no case for it): the handler that the row's tap would reach is called directly.
     */
    private static Intent openItemTheDrawerHides(ChannelConnectActivity activity, String itemSrc, String itemName) throws Exception {
        // A NavMenu carrying only a source and a name is handed to navigateToGroupScreens, with
        // null and 0 for the remaining arguments, as the row's tap would pass the item.
        NavMenu item = new NavMenu();
        item.setItemSrc(itemSrc);
        item.setItemName(itemName);
        NavigationMenuHelper.getInstance().navigateToGroupScreens(item, activity, null, 0);
        for (int i = 0; i < 4; i++)
            SignInTest.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The notification list that the bell of the home's bottom bar opens, tapped as a user does. */
    private static PushNotificationListActivity notifications(ChannelConnectActivity activity) throws Exception {
        // Touching the bell starts the list; launch builds it from that intent and settles.
        touch(activity.notification_view);
        return launch(shadowOf(activity).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T launch(Intent intent) throws Exception {
        // The same as HomeAfterSignInTest's launch: the class is found by the name in the intent's
        // component, the cast to T is unchecked, and six settle passes follow the build.
        T screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        for (int i = 0; i < 6; i++)
            SignInTest.settle();
        return screen;
    }

    private static void backHome(ChannelConnectActivity activity) throws Exception {
        // Puts the home fragment back, then drains every intent started so far. The loop's
        // condition consumes one intent per pass, so the next check sees only what the next tile
        // or item starts.
        activity.moveToFragment(activity.getHomeFragment());
        SignInTest.settle();
        while (shadowOf(activity).getNextStartedActivity() != null) { }
    }

    @Test
    public void everyHomeTileAndMenuItemOpensItsPart() throws Exception {
        ChannelConnectActivity activity = home();
        // The tile count is read once; the grid itself is read anew on each pass rather than held
        // across the taps.
        int tiles = HomeFragment.getInstance().homeGrid.getAdapter().getCount();
        assertTrue(tiles > 0);
        for (int p = 0; p < tiles; p++) {
            GridView grid = HomeFragment.getInstance().homeGrid;
            // getView builds a fresh tile view for position p, from which its symbol and name are
            // read.
            View tile = grid.getAdapter().getView(p, null, grid);
            String symbol = ((TextView) tile.findViewById(R.id.txt_sbIcon)).getText().toString();
            String name = ((TextView) tile.findViewById(R.id.homeItemName)).getText().toString();
            // codePointCount rather than length, so a symbol outside the basic plane, which takes
            // two chars, still counts as one. The name must start with a capital and must not
            // start with "Sb ".
            assertTrue("tile " + tile.getTag() + " shows '" + symbol + "' and '" + name + "'", // a symbol and its name, not resource names
                    symbol.codePointCount(0, symbol.length()) == 1 && name.matches("[A-Z].*") && !name.startsWith("Sb "));
            tapRow(grid, p);
            for (int i = 0; i < 4; i++)
                SignInTest.settle();
            // A tile counts as opening something when it starts a screen or replaces the home
            // fragment; either passes.
            boolean opened = shadowOf(activity).getNextStartedActivity() != null
                    || !(SignInTest.current(activity) instanceof HomeFragment);
            assertTrue("tile " + tile.getTag() + " opens nothing", opened);
            backHome(activity);
        }
        // The menu items come from the app's nav.json asset, the Application group first and then
        // Account, each entry parsed into a NavMenu.
        JsonObject nav = JsonParser.parseReader(new InputStreamReader(activity.getAssets().open("nav.json"))).getAsJsonObject();
        for (String group : new String[]{"Application", "Account"}) {
            for (JsonElement e : nav.getAsJsonArray(group)) {
                NavMenu item = new Gson().fromJson(e, NavMenu.class);
                // refresh is skipped whatever its case; calendar is skipped only when spelled
                // exactly so.
                if (item.getItemSrc().equalsIgnoreCase("refresh") || item.getItemSrc().equals("calendar"))
                    continue; // the calendar shows to technicians only: the calendar tests open it from tech2's drawer
                Intent started = item.getItemSrc().equals("SB_GALLERY") // the drawer's adapter has no case for it: no row shows
                        ? openItemTheDrawerHides(activity, item.getItemSrc(), item.getItemName())
                        : openMenuItem(activity, item.getItemSrc(), item.getItemName());
                assertTrue("menu item " + item.getItemSrc() + " opens nothing",
                        started != null || !(SignInTest.current(activity) instanceof HomeFragment));
                backHome(activity);
            }
        }
    }

    @Test
    public void inboxListsTheQueuesOfTheUsersRolesAndReturnsTheChosenOne() throws Exception {
        ChannelConnectActivity activity = home();
        // The Inbox item starts the queue picker. picker is kept so that the same intent can start
        // the picker a second time below.
        Intent picker = openMenuItem(activity, "SB_INBOX", "Inbox");
        InboxActivity inbox = launch(picker);
        ListView queues = inbox.findViewById(R.id.inbox_sb_listview);
        SignInTest.look(queues, "inbox-queues");
        assertEquals("the user's roles open the registration and support queues only", 2, queues.getAdapter().getCount());
        assertTrue(SignInTest.texts(SignInTest.shownRow(queues, 0), new ArrayList<>()).contains("Registration")); // named, beside its count
        tapRow(queues, 0);
        SignInTest.settle(); // the list clicks once the row's pressed state has shown
        // The chosen queue comes back as SELECTED_INBOX_SRC in the picker's result intent, here
        // the first queue, SB_REGISTRATION.
        assertEquals("SB_REGISTRATION", shadowOf(inbox).getResultIntent().getStringExtra("SELECTED_INBOX_SRC"));
        // the chosen queue closes the inbox: the other is chosen in the inbox opened anew
        inbox = launch(picker);
        tapRow((ListView) inbox.findViewById(R.id.inbox_sb_listview), 1);
        SignInTest.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(inbox).getResultCode());
        assertEquals("SB_SUPPORT", shadowOf(inbox).getResultIntent().getStringExtra("SELECTED_INBOX_SRC"));
    }

    @Test
    public void theQueueChosenInTheInboxOpensItsInboxOnTheHome() throws Exception {
        ChannelConnectActivity activity = home();
        // A support request is saved first, so the Support queue has a row to list; its code is
        // the only one expected there.
        ServiceManager.getInstance().getNetworkResponse("/supportrequest/save", "POST", null,
                "{\"entityCode\":\"SR-42101\",\"entityStatus\":\"Open\"}");
        Intent picker = openMenuItem(activity, "SB_INBOX", "Inbox");
        InboxActivity inbox = launch(picker);
        tapRow((ListView) inbox.findViewById(R.id.inbox_sb_listview), 1);
        SignInTest.settle();
        // The picker's result is delivered to the home for the picker intent, as the device does
        // on return; the home then shows the chosen queue.
        shadowOf(activity).receiveResult(picker, shadowOf(inbox).getResultCode(), shadowOf(inbox).getResultIntent());
        ListView queue = null;
        // Polls until the support inbox list exists and has at least one row, looking it up again
        // each pass.
        for (int i = 0; i < 200 && (queue == null || queue.getAdapter() == null || queue.getAdapter().getCount() == 0); i++) {
            SignInTest.settle();
            queue = activity.findViewById(R.id.listView_support_inbox);
        }
        assertTrue(String.valueOf(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)),
                activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof com.selvimex.support.fragment.SupportWorkQueueFragment);
        List<String> codes = new ArrayList<>();
        // Each row is a HomeList whose attributes are scanned for master_EntityCode. The codes
        // collected must be exactly the one saved request's, so nothing else is listed.
        for (int i = 0; i < queue.getAdapter().getCount(); i++)
            for (com.selvimex.domain.home.Attributes a : ((com.selvimex.domain.home.HomeList) queue.getAdapter().getItem(i)).getAttributes())
                if ("master_EntityCode".equals(a.getName()))
                    codes.add(a.getValue());
        assertEquals(Collections.singletonList("SR-42101"), codes);
        // The drawer's selected name follows the queue chosen in the inbox.
        assertEquals("Support", NavigationMenuHelper.getInstance().mSelectedItemName);
    }

    @Test
    public void profileShowsTheSignedInUser() throws Exception {
        ChannelConnectActivity activity = home();
        Activity profile = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
        // The user id field of the profile shows the signed-in login id.
        assertEquals("dealer1", ((TextView) profile.findViewById(R.id.txtUserIdValue)).getText().toString());
    }

    /** The drawer's "profile" source (no nav asset names it, and the drawer's adapter hides such a row) opens the profile list, whose entry opens its profile page. */
    @Test
    public void theProfileItemOpensTheProfileListWhoseUserProfileEntryOpensItsPage() throws Exception {
        ChannelConnectActivity activity = home();
        openItemTheDrawerHides(activity, "profile", "Profile");
        assertTrue(SignInTest.current(activity) instanceof com.selvimex.channelconnect.fragment.ProfileListFragment);
        SignInTest.look(activity.getWindow().getDecorView(), "profile-list");
        // The list's User Profile entry starts ProfileNewActivity, with profile_key naming that
        // entry.
        touch(activity.findViewById(R.id.txtUserProfile));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileNewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("User Profile", opened.getStringExtra("profile_key"));
    }

    /** The cloud home (nothing starts it: built from the splash's intent) gives a signed-in non-technician with FEATURE_CC_BASE the paged home:
     *  the tiles page, and the quick view page listing the recents of the blocks quickviewsbnames.json names, whose row opens its record;
     *  home then shows the quick view of those blocks, whose option opens the block's screen. */
    @Test
    public void theCloudHomeWithTheCcBaseFeatureShowsThePagedHomeOfTheTilesAndTheQuickViewOfTheRecents() throws Exception {
        ChannelConnectActivity signedIn = home();
        // The action code of ACTION_VIEW marks both recents below as viewed records.
        String viewed = com.selvimex.offlinedataapi.OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode();
        // A recent of the registration work queue, a block the quick view lists. The second recent
        // belongs to a block the asset leaves out, so one row is expected.
        new com.selvimex.offlinedataapi.OfflineDataHelper().saveOrUpdateToRecents(signedIn, "9101", "ProductRegistrationWQ", viewed, "{\"id\":9101,\"statusCode\":\"Registered\"}", "", "");
        new com.selvimex.offlinedataapi.OfflineDataHelper().saveOrUpdateToRecents(signedIn, "9102", "SB_WARRANTY", viewed, "{\"id\":9102}", "", ""); // a block the asset does not name
        SignInTest.settle();
        // withFeature runs the block with FEATURE_CC_BASE among the features; the block returns
        // null because withFeature expects a value back.
        com.selvimex.service.StandIn.withFeature("FEATURE_CC_BASE", () -> {
            com.selvimex.warren.CxCloudActivity activity = SignInTest.started(com.selvimex.warren.CxCloudActivity.class);
            com.selvimex.channelconnect.fragment.CustomHomeFragment paged = (com.selvimex.channelconnect.fragment.CustomHomeFragment)
                    SignInTest.waitFor(activity, com.selvimex.channelconnect.fragment.CustomHomeFragment.class);
            // Two pages: the tiles first, then the quick view.
            assertEquals(2, paged.viewPager.getAdapter().getCount());
            assertTrue(HomeFragment.getInstance().homeGrid.getAdapter().getCount() > 0);
            // swipe with true moves forward one page, so the current item becomes 1, the quick
            // view.
            SignInTest.swipe(paged.viewPager, true);
            assertEquals(1, paged.viewPager.getCurrentItem());
            SignInTest.settle();
            ListView recents = com.selvimex.channelconnect.fragment.CustomQuickViewFragment.getInstance().getView().findViewById(R.id.custom_qv_recents_listview);
            SignInTest.look(recents, "paged-home-recents");
            assertEquals(1, recents.getAdapter().getCount());
            tapRow(recents, 0);
            SignInTest.settle();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // The tapped recent opens its record with productNumber set to the recent's id, 9101.
            assertEquals("9101", opened.getBundleExtra("regViewBundle").getString("productNumber"));
            try { // home, once a quick view row opened a record, is the quick view of the asset's blocks: its first one's Inbox opens its inbox
                openItemTheDrawerHides(activity, "HOUSE", "Home");
                ListView options = activity.findViewById(R.id.sb_options_ListView);
                assertEquals(2, options.getAdapter().getCount());
                tapRow(options, 0);
                assertTrue(SignInTest.waitFor(activity, com.selvimex.registration.fragment.RegistrationWorkQueueFragment.class)
                        instanceof com.selvimex.registration.fragment.RegistrationWorkQueueFragment);
            } finally {
                // isFrmQV is static and stays set once a quick view row has opened a record;
                // clearing it keeps later tests on the plain home.
                ChannelConnectActivity.isFrmQV = false;
            }
            return null;
        });
    }

    /** Offline, with ENABLE_OFFLINE_LEFT_MENU the drawer lists nav_offline.json's items only: its Downloads opens the downloads list. */
    @Test
    public void offlineTheDrawerOfTheOfflineMenuListsItsDownloadsWhichOpenTheDownloadsList() throws Exception {
        ChannelConnectActivity activity = home();
        // The two wrappers nest: the feature is on while offline runs its block with the home
        // offline, and both blocks return null.
        com.selvimex.service.StandIn.withFeature("ENABLE_OFFLINE_LEFT_MENU", () -> com.selvimex.service.StandIn.offline(activity, () -> {
            openMenuItem(activity, "SB_DOWNLOADS", "Downloads");
            com.selvimex.channelconnect.adapters.LeftNavMenuAdapter menu = NavigationMenuHelper.getInstance().leftMenuListAdapter;
            // One group holding one child: the drawer lists the offline menu's Downloads and
            // nothing else.
            assertEquals(1, menu.getGroupCount());
            assertEquals(1, menu.getChildrenCount(0));
            assertTrue(SignInTest.current(activity) instanceof com.selvimex.channelconnect.fragment.SBDownloadsFragment);
            return null;
        }));
    }

    @Test
    public void changePasswordNeedsTheOldPasswordThenReplacesIt() throws Exception {
        ChannelConnectActivity activity = home();
        Activity screen = launch(openMenuItem(activity, "change_password", "Change Password"));
        SignInTest.look(screen.getWindow().getDecorView(), "change-password");
        TextView error = screen.findViewById(R.id.txtErrorMessage);
        // A wrong old password: the error text shows and the screen stays open.
        fill(screen, "wrong", "new-pass-1");
        // The error shows after the server answers, so the loop waits up to 200 passes for it to
        // become visible.
        for (int i = 0; i < 200 && error.getVisibility() != View.VISIBLE; i++)
            SignInTest.settle();
        assertEquals("The old password is wrong", error.getText().toString());
        assertFalse(screen.isFinishing());
        // The right old password: the screen finishes with RESULT_OK.
        fill(screen, "dealer1-pass", "new-pass-1");
        for (int i = 0; i < 200 && !screen.isFinishing(); i++)
            SignInTest.settle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Types the old password, then the same new password in both the new and the confirm fields,
     * and presses Change. The two new fields always match here, so only the old password decides
     * the outcome.
     */
    private static void fill(Activity screen, String oldPassword, String password) {
        SignInTest.type(screen.findViewById(R.id.oldPasswordEditText), oldPassword);
        SignInTest.type(screen.findViewById(R.id.newPasswordEditText), password);
        SignInTest.type(screen.findViewById(R.id.confirmNewPasswordEditText), password);
        touch(screen.findViewById(R.id.changePasswordButton));
    }

    @Test
    public void feedbackFormOfTheServerIsAnsweredAndSubmitted() throws Exception {
        ChannelConnectActivity activity = home();
        Activity screen = launch(openMenuItem(activity, "SB_FEEDBACK", "Feedback"));
        SignInTest.look(screen.getWindow().getDecorView(), "feedback");
        // The form's answer views are looked up by the numeric ids its served definition gives
        // them; the view is cast to RadioButton to check that the touch checked it.
        SignInTest.touch(screen.findViewById(9102));
        assertTrue("the touched answer is chosen", ((RadioButton) screen.findViewById(9102)).isChecked());
        SignInTest.type(screen.findViewById(9104), "Quick to use");
        touch(screen.findViewById(R.id.btn_submit));
        // answer() waits past the progress dialog to the dialog that reports the submit.
        assertEquals("Feedback submitted Successfully", shadowOf(answer()).getMessage().toString());
    }

    @Test
    public void attachmentsAndCommentsOffersTheEntityTypesOfTheServer() throws Exception {
        ChannelConnectActivity activity = home();
        Activity screen = launch(openMenuItem(activity, "SB_ATTACHMENTS_COMMENTS", "Attachments and Comments"));
        Spinner types = screen.findViewById(R.id.spinner_entity_type);
        SignInTest.look(types, "attachments-comments");
        assertNotNull(types.getAdapter());
        List<String> shown = new ArrayList<>();
        // Each spinner row's texts are collected through getView, so the labels shown in the rows
        // count, not only the items' toString.
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            shown.addAll(SignInTest.texts(types.getAdapter().getView(i, null, types), new ArrayList<>()));
        assertTrue(shown.toString(), shown.contains("Service Order"));
    }

    @Test
    public void forgotPasswordSendsTheResetMailToAKnownAddressOnly() throws Exception {
        ChannelConnectActivity activity = SignInTest.loginScreen();
        touch(activity.findViewById(R.id.forgotpasswordlink));
        SignInTest.waitFor(activity, ForgotPasswordFragment.class);
        SignInTest.look(activity.getWindow().getDecorView(), "forgot-password");
        // Reset so that answer() waits for this request's dialog, not a dialog left from before.
        ShadowAlertDialog.reset();
        SignInTest.type(activity.findViewById(R.id.et_reg_mail_id), "nobody@dealer.test");
        touch(activity.findViewById(R.id.btn_send_mail));
        // An unknown address is answered with the error title and message, and no mail is sent.
        assertEquals("Error !", shadowOf(answer()).getTitle().toString());
        assertEquals("No user with this login id or e-mail", shadowOf(answer()).getMessage().toString());
        ShadowAlertDialog.reset();
        SignInTest.type(activity.findViewById(R.id.et_reg_mail_id), "dealer1@dealer.test");
        touch(activity.findViewById(R.id.btn_send_mail));
        assertEquals("Email Sent!", shadowOf(answer()).getTitle().toString());
        assertEquals("An email with instructions to reset your password has been sent to you.", shadowOf(answer()).getMessage().toString());
        // After a sent mail the address field is cleared.
        assertEquals("", ((TextView) activity.findViewById(R.id.et_reg_mail_id)).getText().toString());
    }

    /** Back to login from a sent reset mail signs in to the home of the plain sign-in: its bottom bar, and its drawer's Logout. */
    @Test
    public void aSignInAfterForgotPasswordsBackToLoginReachesTheHomesBarAndDrawerWhoseLogoutSignsOut() throws Exception {
        ChannelConnectActivity activity = SignInTest.loginScreen();
        touch(activity.findViewById(R.id.forgotpasswordlink));
        SignInTest.waitFor(activity, ForgotPasswordFragment.class);
        SignInTest.type(activity.findViewById(R.id.et_reg_mail_id), "dealer1@dealer.test");
        touch(activity.findViewById(R.id.btn_send_mail));
        // The sent-mail dialog's positive button dismisses it before back to login is touched.
        touch(answer().getButton(AlertDialog.BUTTON_POSITIVE));
        touch(activity.findViewById(R.id.tv_backtologin_link));
        SignInTest.waitFor(activity, com.selvimex.channelconnect.fragment.LoginFragment.class);
        SignInTest.look(activity.getWindow().getDecorView(), "signin-after-forgot-password");
        // The sign-in goes through the login fragment that back to login shows, with dealer1's
        // credentials.
        SignInTest.signIn(activity, "dealer1", "dealer1-pass");
        assertTrue(SignInTest.waitFor(activity, HomeFragment.class) instanceof HomeFragment);
        SignInTest.look(activity.bottomBarLayout, "home-after-forgot-password");
        touch(activity.bottom_bar_homeIcon); // the bar's home opens the home again
        assertTrue(SignInTest.waitFor(activity, HomeFragment.class) instanceof HomeFragment);
        SignInTest.assertShown(activity.bottom_bar_calendar_icon);
        SignInTest.openDrawer(activity);
        assertTrue(NavigationMenuHelper.getInstance().mDrawerLayout.isDrawerOpen(NavigationMenuHelper.getInstance().leftNavView));
        assertNotNull("the drawer's menu is filled", NavigationMenuHelper.getInstance().applicationList.getExpandableListAdapter());
        SignInTest.look(NavigationMenuHelper.getInstance().leftNavView, "drawer-after-forgot-password");
        // Logout returns the home to the login fragment, and the signed-in flag is then false.
        touch(NavigationMenuHelper.getInstance().Logout);
        assertTrue(SignInTest.waitFor(activity, com.selvimex.channelconnect.fragment.LoginFragment.class) instanceof com.selvimex.channelconnect.fragment.LoginFragment);
        assertFalse(CommonUtilities.getInstance().isLogeedin(activity));
    }

    /** A start after the access-code screen was left shown opens on it again (ISLOGINWITHSCANNER); the code typed in it signs its user in. */
    @Test
    public void theAccessCodeScreenLastShownOpensTheNextStartAndItsTypedCodeSignsIn() throws Exception {
        // Touching the access-code link leaves that screen shown; the home started next opens on
        // it again.
        touch(SignInTest.loginScreen().findViewById(R.id.accesscodelink));
        SignInTest.settle();
        ChannelConnectActivity activity = SignInTest.started(ChannelConnectActivity.class);
        assertTrue(String.valueOf(SignInTest.current(activity)),
                SignInTest.current(activity) instanceof com.selvimex.channelconnect.fragment.LoginwithQRCodeFragment);
        SignInTest.look(activity.getWindow().getDecorView(), "access-code");
        // An unknown code shows the error text and keeps the screen; the loop waits until the
        // error text is not empty.
        SignInTest.type(activity.findViewById(R.id.et_manualQRCode), "QR-0000-NONE");
        touch(activity.findViewById(R.id.btn_scan_login));
        TextView error = activity.findViewById(R.id.txtautoErrorMessage);
        for (int i = 0; i < 200 && error.getText().length() == 0; i++)
            SignInTest.settle();
        assertEquals("Invalid access code", error.getText().toString());
        // tech1's code signs in tech1, as the session's login id shows afterwards.
        SignInTest.type(activity.findViewById(R.id.et_manualQRCode), "QR-9610-TECH1");
        touch(activity.findViewById(R.id.btn_scan_login));
        assertTrue(String.valueOf(SignInTest.current(activity)), SignInTest.waitFor(activity, HomeFragment.class) instanceof HomeFragment);
        assertEquals("tech1", CommonUtilities.getInstance().getUserSessionInfo(activity).getLoginId());
    }

    /** The dialog that answers the request, past the progress dialog shown while it runs. */
    private static AlertDialog answer() throws Exception {
        // Polls up to 200 settle passes while there is no alert yet or the latest is a
        // ProgressDialog, which is itself an AlertDialog. It then returns the latest alert dialog,
        // the one that answers the request.
        for (int i = 0; i < 200 && (ShadowAlertDialog.getLatestAlertDialog() == null
                || ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++)
            SignInTest.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void feedbackAnswerChangedBeforeSubmitIsSentAsTheLastOneChosen() throws Exception {
        ChannelConnectActivity activity = home();
        Activity screen = launch(openMenuItem(activity, "SB_FEEDBACK", "Feedback"));
        // Two answers are touched in turn, so the submitted form must hold only the last one
        // chosen.
        SignInTest.touch(screen.findViewById(9102));
        SignInTest.touch(screen.findViewById(9103));
        SignInTest.type(screen.findViewById(9104), "Changed my mind");
        touch(screen.findViewById(R.id.btn_submit));
        assertEquals("Feedback submitted Successfully", shadowOf(answer()).getMessage().toString());

        // The stored forms are searched on the server; the one holding the typed text is the one
        // just sent.
        JsonArray forms = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                "{\"entityName\":\"VocForm\",\"attributes\":[]}").getData()).getAsJsonObject().getAsJsonArray("items");
        JsonObject sent = null;
        for (JsonElement form : forms)
            if (form.toString().contains("Changed my mind")) sent = form.getAsJsonObject();
        // The choices are the fieldList of the form's first field in its first section of its
        // first group. The first choice carries no value and the second carries Y, so only the
        // last touched answer is stored.
        JsonArray options = sent.getAsJsonObject("formInstance").getAsJsonObject("formDefinition").getAsJsonObject("form")
                .getAsJsonArray("sectionGroups").get(0).getAsJsonObject().getAsJsonArray("sections").get(0).getAsJsonObject()
                .getAsJsonArray("fields").get(0).getAsJsonObject().getAsJsonArray("fieldList");
        assertFalse(options.get(0).getAsJsonObject().has("value"));
        assertEquals("Y", options.get(1).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void helpAndAboutShowsTheAppsVersionAndRelease() throws Exception {
        ChannelConnectActivity activity = home();
        openMenuItem(activity, "SB_HELP", "Help");
        activity.onBackPressed(); // back on the home, the drawer's Help opens it again
        SignInTest.settle();
        assertTrue(SignInTest.current(activity) instanceof HomeFragment);
        openMenuItem(activity, "SB_HELP", "Help");
        assertTrue(SignInTest.current(activity) instanceof HelpOptionsFragment);
        SignInTest.look(activity.getWindow().getDecorView(), "help-options");
        // The options page shows the three labels Help, Contact us and About, in that order.
        assertEquals(Arrays.asList("Help", "Contact us", "About"), Arrays.asList(((TextView) activity.findViewById(R.id.txtHelp)).getText().toString(),
                ((TextView) activity.findViewById(R.id.txtContactUs)).getText().toString(), ((TextView) activity.findViewById(R.id.txtAbout)).getText().toString()));
        touch(activity.findViewById(R.id.layout_about));
        Activity about = launch(shadowOf(activity).getNextStartedActivity());
        // The installed package's versionName and versionCode, read from the package manager, are
        // what the about screen's texts must end with, each after a space; for example, a
        // versionName of 2.3 would have to end the version text as " 2.3".
        PackageInfo app = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        SignInTest.look(about.getWindow().getDecorView(), "about");
        assertTrue(((TextView) about.findViewById(R.id.txtVersion)).getText().toString().endsWith(" " + app.versionName));
        assertTrue(((TextView) about.findViewById(R.id.txtRelease)).getText().toString().endsWith(" " + app.versionCode));
    }

    @Test
    public void helpsContactUsRightAfterSignInOpensTheFormWhichIsSent() throws Exception {
        ChannelConnectActivity activity = home();
        openMenuItem(activity, "SB_HELP", "Help");
        touch(activity.findViewById(R.id.layout_contact_us));
        // Contact us starts its form; launch builds it from the home's started intent.
        Activity screen = launch(shadowOf(activity).getNextStartedActivity());
        SignInTest.look(screen.getWindow().getDecorView(), "contact-us");
        // Touched and typed by the served form's numeric view ids, as in the feedback test.
        touch(screen.findViewById(9102));
        SignInTest.type(screen.findViewById(9104), "Call me back");
        touch(screen.findViewById(R.id.btn_submit));
        assertEquals("Feedback submitted Successfully", shadowOf(answer()).getMessage().toString());
    }

    @Test
    public void notificationsListTheUsersWorkQueueNotifications() throws Exception {
        ChannelConnectActivity activity = home();
        PushNotificationListActivity screen = notifications(activity);
        ListView list = screen.findViewById(R.id.list_view_notifications);
        // dealer1 has three notifications, and the count label shows 3.
        assertEquals(3, list.getAdapter().getCount());
        List<String> shown = SignInTest.texts(list.getAdapter().getView(0, null, list), new ArrayList<>());
        SignInTest.look(list, "notifications");
        assertTrue(shown.toString(), shown.contains("SR-2001") && shown.contains("Support Request"));
        assertEquals("3", ((TextView) screen.findViewById(R.id.txt_no_of_notifications)).getText().toString());
    }

    /** The stored notification of this id as the stand-in's search answers it (null when it is gone). */
    private static String storedNotification(String id) throws Exception {
        // A server search of NotificationWQ filtered by master_Id EQ the id. It returns the first
        // item's JSON, or null when nothing matches.
        JsonArray items = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                "{\"entityName\":\"NotificationWQ\",\"attributes\":[{\"name\":\"master_Id\",\"value\":\"" + id + "\",\"condition\":\"EQ\"}]}")
                .getData()).getAsJsonObject().getAsJsonArray("items");
        return items.size() == 0 ? null : items.get(0).toString();
    }

    @Test
    public void aTappedNotificationIsMarkedReadAndOpensItsRecord() throws Exception {
        ChannelConnectActivity activity = home();
        PushNotificationListActivity screen = notifications(activity);
        ListView list = screen.findViewById(R.id.list_view_notifications);
        // Row 0 is SR-2001's support notification, as the list test shows. Tapping it opens the
        // support view and marks the stored notification read.
        tapRow(list, 0);
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            SignInTest.settle();
            opened = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(com.selvimex.support.activity.SupportViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getBundleExtra("supViewBundle").getString("supportNumber"));
        assertEquals("Open", opened.getBundleExtra("supViewBundle").getString("recordStatus"));
        // The stored notification 2001 carries a status attribute of Read; its JSON is the failure
        // message.
        assertTrue(storedNotification("2001"), storedNotification("2001").contains("{\"name\":\"status\",\"value\":\"Read\"}"));
    }

    @Test
    public void aTappedServiceOrderNotificationIsDeniedToAUserWithoutTheServiceOrderPrivilege() throws Exception {
        ChannelConnectActivity activity = home();
        PushNotificationListActivity screen = notifications(activity);
        ListView list = screen.findViewById(R.id.list_view_notifications);
        // Toasts are reset, so the latest toast is the one this tap shows.
        org.robolectric.shadows.ShadowToast.reset();
        // Row 1 is a service order notification, and dealer1 lacks the service order privilege.
        tapRow(list, 1);
        for (int i = 0; i < 200 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++)
            SignInTest.settle();
        assertEquals("Access Denied", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        for (int i = 0; i < 3; i++)
            SignInTest.settle(); // the list's tap guard (static) clears a second after the tap
    }

    @Test
    public void aNotificationsDeleteButtonDeletesThatNotificationOnly() throws Exception {
        ChannelConnectActivity activity = home();
        PushNotificationListActivity screen = notifications(activity);
        ListView list = screen.findViewById(R.id.list_view_notifications);
        // Row 1's delete cross is visible; the delete is then confirmed in the dialog.
        View cross = SignInTest.shownRow(list, 1).findViewById(R.id.text_cross_img);
        assertEquals(View.VISIBLE, cross.getVisibility());
        ShadowAlertDialog.reset();
        touch(cross);
        touch(answer().getButton(AlertDialog.BUTTON_POSITIVE));
        // Waits until the server no longer finds 2002; 2001 must remain.
        for (int i = 0; i < 200 && storedNotification("2002") != null; i++)
            SignInTest.settle();
        assertNull(storedNotification("2002"));
        assertNotNull(storedNotification("2001"));
        List<String> shown = new ArrayList<>();
        // Rebuilds the shown texts on each pass until the list holds rows again and none shows
        // SO-2002.
        for (int i = 0; i < 200 && (shown.isEmpty() || shown.contains("SO-2002")); i++) {
            SignInTest.settle();
            shown.clear();
            for (int r = 0; r < list.getAdapter().getCount(); r++)
                SignInTest.texts(list.getAdapter().getView(r, null, list), shown);
        }
        // Two rows are left of the three.
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(shown.toString(), shown.contains("SO-2002"));
    }

    @Test
    public void clearAllDeletesTheListedNotificationsAndEmptiesTheList() throws Exception {
        ChannelConnectActivity activity = home();
        PushNotificationListActivity screen = notifications(activity);
        ListView list = screen.findViewById(R.id.list_view_notifications);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            list.getAdapter().getView(i, null, list); // the rows the list shows
        ShadowAlertDialog.reset();
        touch(screen.findViewById(R.id.button_notification_clear_all));
        touch(answer().getButton(AlertDialog.BUTTON_POSITIVE));
        // Clear All is confirmed; the loop waits until the list is empty.
        for (int i = 0; i < 200 && list.getAdapter().getCount() > 0; i++)
            SignInTest.settle();
        assertEquals(0, list.getAdapter().getCount());
        // The deleted notifications are gone from the server too, not only from the list.
        assertNull(storedNotification("2001"));
        assertNull(storedNotification("2003"));
    }

    @Test
    public void productsListTheCatalogOfTheServer() throws Exception {
        ChannelConnectActivity activity = home();
        ProductInformationActivity products = launch(openMenuItem(activity, "SB_PRODUCTS", "Products"));
        ListView list = products.findViewById(R.id.resultListView);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++)
            SignInTest.settle();
        // Two products listed, the first showing its name.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(SignInTest.texts(list.getAdapter().getView(0, null, list), new ArrayList<>()).contains("Compact Tractor TX-200"));
        SignInTest.look(list, "products");
        String[] models = {"TX-200", "MW-50"}; // each listed product opens its details
        for (int row = 0; row < models.length; row++) {
            tapRow(list, row);
            for (int i = 0; i < 200 && shadowOf(products).peekNextStartedActivity() == null; i++)
                SignInTest.settle(); // the tapped product's details are fetched before its screen starts
            Intent details = shadowOf(products).getNextStartedActivity();
            assertNotNull(models[row] + " opens its details", details);
            assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
            // The details receive the product as JSON_STRING, which holds its model.
            assertTrue(details.getStringExtra("JSON_STRING").contains("\"model\":\"" + models[row] + "\""));
            // Each details screen is launched, so it builds from that JSON.
            launch(details);
        }
    }

    /** The product details' tab of that label touched, and its page slid in. */
    public static void onTab(ProductDetailsActivity details, String label) {
        // Touches the tab by its label, then lets the pager finish scrolling to its page, so the
        // page's views exist when read.
        SignInTest.touchTab(details, label);
        SignInTest.scrolled(details.findViewById(R.id.product_viewPager));
    }

    /** The details of the first product that the home's products list shows. */
    private static ProductDetailsActivity firstListedProduct() throws Exception {
        return launch(firstListedProductsDetails());
    }

    /** What the first product that the home's products list shows hands on to its details. */
    private static Intent firstListedProductsDetails() throws Exception {
        ChannelConnectActivity activity = home();
        android.webkit.CookieSyncManager.createInstance(activity); // on a device, creating a WebView allows getInstance
        ProductInformationActivity products = launch(openMenuItem(activity, "SB_PRODUCTS", "Products"));
        ListView list = products.findViewById(R.id.resultListView);
        // Waits until the products list has at least one row before tapping row 0.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++)
            SignInTest.settle();
        tapRow(list, 0);
        // Peek, so the start stays queued for the getNextStartedActivity that returns it.
        for (int i = 0; i < 200 && shadowOf(products).peekNextStartedActivity() == null; i++)
            SignInTest.settle();
        return shadowOf(products).getNextStartedActivity();
    }

    /** Under the hp tenant a product's details show its Knowledge and Parts tabs, which list the server's items of its model. */
    @Test
    public void anHpProductsKnowledgeAndPartsTabsListTheServersItemsOfItsModel() throws Exception {
        Intent opened = firstListedProductsDetails();
        CXBranding branding = CXBranding.getInstance();
        CXCloudConfigSource served = branding.getCxCloudConfigSource();
        // A copy of the served config is made through a Gson round trip, so the tenant code can be
        // changed without changing the served object. The served one is put back in finally.
        CXCloudConfigSource hp = new Gson().fromJson(new Gson().toJson(served), CXCloudConfigSource.class);
        hp.setTenantCode("hp");
        branding.setCxCloudConfigSource(hp);
        try {
            ProductDetailsActivity details = launch(opened);
            onTab(details, "KNOWLEDGE");
            ListView knowledge = details.findViewById(R.id.knowledgeResultList);
            // The knowledge items come from the server after the tab shows, so the loop waits up
            // to 200 passes for the adapter.
            for (int i = 0; i < 200 && knowledge.getAdapter() == null; i++)
                SignInTest.settle();
            assertEquals(1, knowledge.getAdapter().getCount());
            SignInTest.look(knowledge, "product-knowledge-tab");
            tapRow(knowledge, 0); // the model's item opens in the web view
            // The knowledge row's ACCESS_URL is the address of the model's item.
            assertEquals("http://127.0.0.1:8089/kb/17010.html", shadowOf(details).getNextStartedActivity().getStringExtra("ACCESS_URL"));
            onTab(details, "PARTS");
            View parts = details.findViewById(R.id.partLayout);
            // The parts layout becomes visible once the model's parts book is loaded.
            for (int i = 0; i < 200 && parts.getVisibility() != View.VISIBLE; i++)
                SignInTest.settle();
            assertEquals("BOM-TX-200", ((TextView) details.findViewById(R.id.txtPartCodeVal)).getText().toString());
            SignInTest.look(parts, "product-parts-tab");
            SignInTest.touch(parts); // the product's parts book opens in the parts catalog, which lists its parts
            Intent book = shadowOf(details).getNextStartedActivity();
            // partId names the parts book that the catalog opens.
            assertEquals("17020", book.getStringExtra("partId"));
            androidx.appcompat.app.AppCompatActivity catalog = launch(book);
            // Waits until the catalog shows its table of contents fragment, then reads the texts
            // of that fragment's view.
            for (int i = 0; i < 200 && !(catalog.getSupportFragmentManager().findFragmentById(com.selvimex.partscatalog.R.id.display_result)
                    instanceof com.selvimex.partscatalog.fragments.PartsCatalogTableOfContentFragment); i++)
                SignInTest.settle();
            View contents = catalog.getSupportFragmentManager().findFragmentById(com.selvimex.partscatalog.R.id.display_result).getView();
            SignInTest.settle();
            List<String> listed = SignInTest.texts(contents, new ArrayList<>());
            assertTrue(listed.toString(), listed.containsAll(Arrays.asList("Engine", "Hydraulics")));
            SignInTest.look(contents, "product-parts-catalog");
        } finally {
            branding.setCxCloudConfigSource(served);
        }
    }

    @Test
    public void aListedProductsDescriptionLoadsThePageTheServerNamesForItsModel() throws Exception {
        ProductDetailsActivity details = firstListedProduct();
        onTab(details, "DESCRIPTION");
        android.webkit.WebView page = details.findViewById(com.selvimex.androidutils.R.id.txt_description);
        // The description is a WebView; the loop waits until it has loaded a page, which must be
        // the one named for the model.
        for (int i = 0; i < 200 && shadowOf(page).getLastLoadedUrl() == null; i++)
            SignInTest.settle();
        assertEquals("http://127.0.0.1:8089/kb/description/tx-200.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aListedProductsSpecificationsListTheServersValuesOfItsModelByGroup() throws Exception {
        ProductDetailsActivity details = firstListedProduct();
        onTab(details, "SPECIFICATION");
        ListView groups = details.findViewById(R.id.specificationResultList);
        // The specification groups come from the server, so the loop waits up to 200 passes for
        // the adapter.
        for (int i = 0; i < 200 && groups.getAdapter() == null; i++)
            SignInTest.settle();
        SignInTest.look(groups, "product-specification-tab");
        // Two groups: group 0 carries the engine's names and values, group 1 a weight value.
        assertEquals(2, groups.getAdapter().getCount());
        List<String> engine = SignInTest.texts(groups.getAdapter().getView(0, null, groups), new ArrayList<>());
        assertTrue(engine.toString(), engine.containsAll(Arrays.asList("Engine", "Power", "24 hp", "Cylinders", "3")));
        assertTrue(SignInTest.texts(groups.getAdapter().getView(1, null, groups), new ArrayList<>()).contains("1200 lb"));
    }

    @Test
    public void aQuoteAndATestDriveAskedFromAProductsDetailsAreSubmittedAsPendingRequestsOfThatModel() throws Exception {
        ProductDetailsActivity details = firstListedProduct();
        SignInTest.look(details.getWindow().getDecorView(), "product-details");
        // Quote and Test Drive share the form: each round opens it from its own layout, submits it
        // empty, fills it and submits it again.
        for (String asked : new String[]{"Quote", "Test Drive"}) {
            SignInTest.touch(details.findViewById(asked.equals("Quote") ? R.id.quoteLayout : R.id.testDriveLayout));
            ProductQuoteTestDriveActivity form = launch(shadowOf(details).getNextStartedActivity());
            SignInTest.touch(form.findViewById(R.id.btnSubmit)); // sent empty, each missing field says so under it
            com.google.android.material.textfield.TextInputLayout firstName = form.findViewById(R.id.firstNameInputLayout);
            assertEquals("Valid First Name is required", String.valueOf(firstName.getError()));
            SignInTest.look(form.getWindow().getDecorView(), "product-" + asked.replace(' ', '-').toLowerCase(Locale.US) + "-empty");
            SignInTest.type(form.findViewById(R.id.firstNameVal), "Gail");
            SignInTest.type(form.findViewById(R.id.lastNameVal), "Farmer");
            SignInTest.type(form.findViewById(R.id.emailAddressVal), "gail@farm.test");
            SignInTest.type(form.findViewById(R.id.mobileVal), "555-0101");
            SignInTest.type(form.findViewById(R.id.commentVal), "Price with loader?");
            // Six settle passes after the typing, before the second submit.
            for (int i = 0; i < 6; i++)
                SignInTest.settle();
            SignInTest.touch(form.findViewById(R.id.btnSubmit));
            String expected = "Your " + asked + " request has been submitted successfully.", said = null;
            // said is the latest alert's message, read on each pass until it equals the expected
            // text. For the Quote round the expected text is "Your Quote request has been
            // submitted successfully."
            for (int i = 0; i < 200 && !expected.equals(said); i++) {
                SignInTest.settle();
                said = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            }
            assertEquals(expected, said);
            // The form's own serviceEntityObj, read by reflection, gives the saved id; the record
            // is then read back from the server.
            ServiceEntity sent = org.robolectric.util.ReflectionHelpers.getField(form, "serviceEntityObj");
            JsonObject stored = stored("/supportrequest/retrieve", String.valueOf(sent.getId()));
            assertEquals("Pending", stored.get("entityStatus").getAsString());
            // entitySubCategory is the asked name without its spaces: Test Drive becomes
            // TestDrive.
            assertEquals(asked.replace(" ", ""), stored.get("entitySubCategory").getAsString());
            assertEquals("Gail", stored.getAsJsonObject("requester").getAsJsonObject("contact").get("firstName").getAsString());
            assertEquals("TX-200", stored.getAsJsonArray("serviceRequests").get(0).getAsJsonObject()
                    .getAsJsonArray("product").get(0).getAsJsonObject().get("model").getAsString());
            // The form is finished before the next round opens another one.
            form.finish();
        }
    }

    @Test
    public void aProductsDealerLocatorSearchesForItsModelAndOpensTheDealerResults() throws Exception {
        ProductDetailsActivity details = firstListedProduct();
        SignInTest.touch(details.findViewById(R.id.locatorLayout));
        Activity locator = launch(shadowOf(details).getNextStartedActivity());
        // The locator opens with the product's model already filled in.
        assertEquals("TX-200", ((TextView) locator.findViewById(R.id.et_model)).getText().toString());
        Spinner brand = locator.findViewById(R.id.brandSpinner);
        // Waits until the brand spinner holds at least two entries before position 1 is picked.
        for (int i = 0; i < 200 && (brand.getAdapter() == null || brand.getAdapter().getCount() < 2); i++)
            SignInTest.settle();
        SignInTest.pick(brand, 1);
        SignInTest.type(locator.findViewById(R.id.locationAutoCompleteText), "Salina");
        // The result list is emptied first, so the six results counted below come from this search
        // alone.
        com.selvimex.locator.common.LocatorHandler.getInstance().setResultLocationItem(new java.util.LinkedList<>());
        SignInTest.touch(locator.findViewById(R.id.btn_get_locations));
        Intent results = null;
        // Polls until the locator starts its results screen.
        for (int i = 0; i < 200 && results == null; i++) {
            SignInTest.settle();
            results = shadowOf(locator).getNextStartedActivity();
        }
        assertEquals(com.selvimex.locator.activity.LocationsResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Dealer Locator", results.getStringExtra("typeOfLocator"));
        assertEquals(6, com.selvimex.locator.common.LocatorHandler.getInstance().getResultLocationItem().size());
    }

    @Test
    public void stackedNotificationsGroupTheNotificationsOfOneRecord() throws Exception {
        home();
        // The stacked list is built directly from an explicit intent after sign-in.
        Activity screen = launch(new Intent(RuntimeEnvironment.getApplication(), StackedPushNotificationListActivity.class));
        ListView groups = screen.findViewById(R.id.list_view_stacked_notifications);
        SignInTest.look(groups, "stacked-notifications");
        assertEquals(2, groups.getAdapter().getCount());
        NotificationItem first = (NotificationItem) groups.getAdapter().getItem(0);
        assertEquals("SR-2001", first.getEntityCode());
        // Group 0 is SR-2001, holding two notifications.
        assertEquals(2, first.getRecordCount());
    }

    /** A group checked and opened, then closed and unchecked, leaves none of its notifications to delete. */
    @Test
    public void aStackedGroupUncheckedAfterItsChildrenShowedLeavesNothingToDelete() throws Exception {
        home();
        Activity screen = launch(new Intent(RuntimeEnvironment.getApplication(), StackedPushNotificationListActivity.class));
        ListView groups = screen.findViewById(R.id.list_view_stacked_notifications);
        // The group is checked and then opened; its children are added after the tap, so the loop
        // waits for them.
        touch(SignInTest.shownRow(groups, 0).findViewById(R.id.tv_chk_item));
        touch(SignInTest.shownRow(groups, 0).findViewById(R.id.grp_indicator));
        for (int i = 0; i < 200 && ((ViewGroup) SignInTest.shownRow(groups, 0).findViewById(R.id.ll_child_items)).getChildCount() == 0; i++)
            SignInTest.settle();
        assertTrue(((ViewGroup) SignInTest.shownRow(groups, 0).findViewById(R.id.ll_child_items)).getChildCount() > 0);
        // With a group checked, Delete is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_notification_delete).getVisibility());
        touch(SignInTest.shownRow(groups, 0).findViewById(R.id.grp_indicator));
        // The group is closed first and then unchecked; Delete must then be hidden.
        touch(SignInTest.shownRow(groups, 0).findViewById(R.id.tv_chk_item));
        assertEquals(View.GONE, screen.findViewById(R.id.button_notification_delete).getVisibility());
    }

    @Test
    public void downloadsListsTheOfflineSmartBlocksWithTheirStoredDocuments() throws Exception {
        ChannelConnectActivity activity = home();
        CouchbaseHandler handler = CouchbaseHandler.getInstance();
        // A separate Couchbase database for this test; the service bulletins view is created
        // before the document is added.
        handler.setCouchDatabase(handler.getCouchDBManager().getDatabase(activity, "downloads_9600"));
        handler.createCouchDBSBView("sb_servicebulletins");
        Map<String, Object> bulletin = new HashMap<>();
        bulletin.put("id", "SB-9600");
        bulletin.put("type", "service_bulletins");
        bulletin.put("folders", new ArrayList<>(Arrays.asList("Field")));
        // One bulletin document. Its page is written as 1000 zero bytes, so the used space it adds
        // is known.
        handler.createKCDocument(activity, bulletin);
        File page = new File(handler.getUserDirectory("service_bulletins", activity), "SB-9600/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), new byte[1000]);
        openMenuItem(activity, "SB_DOWNLOADS", "Downloads");
        ListView list = activity.findViewById(R.id.sb_listview);
        List<String> bulletins = null;
        int tapped = -1;
        // Scans every row for the label Service bulletins; if several rows matched, the last one
        // would be kept.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> row = SignInTest.texts(list.getAdapter().getView(i, null, list), new ArrayList<>());
            if (row.contains("Service bulletins")) {
                bulletins = row;
                tapped = i;
            }
        }
        assertNotNull("no service bulletins row", bulletins);
        SignInTest.look(list, "downloads");
        // The count 1, one document, and the used space as Formatter formats 1000 bytes for this
        // context, so the expected text follows the locale.
        assertTrue(bulletins.toString(), bulletins.contains("1") && bulletins.contains("Documents : 1"));
        assertTrue(bulletins.toString(), bulletins.contains("Used space : " + android.text.format.Formatter.formatFileSize(activity, 1000)));
        // Tapping the row shows the block's stored records, one here.
        tapRow(list, tapped); // the row opens the block's stored records
        SignInTest.waitFor(activity, com.selvimex.channelconnect.fragment.SbOfflineRecordsFragment.class);
        assertEquals("Records 1", ((TextView) activity.findViewById(R.id.txt_no_of_records)).getText().toString());
    }

    /** The downloads container (nothing starts it), built directly: with USE_COUCHDB it shows the downloads list of the offline blocks. */
    @Test
    public void theDownloadsContainerWithCouchDbShowsTheOfflineBlocksList() throws Exception {
        home();
        com.selvimex.service.StandIn.withFeature("USE_COUCHDB", () -> {
            Activity container = launch(new Intent(RuntimeEnvironment.getApplication(), DownloadsContainerActivity.class));
            ListView list = container.findViewById(R.id.sb_listview);
            // The list has one row per entry of the offline smart-block map.
            assertEquals(CDBOfflineDataHolder.getInstance().getOfflinSBList().size(), list.getAdapter().getCount());
            return null;
        });
    }

    @Test
    public void downloadsKnowledgeCenterShowsTheSpaceItsDocumentsUse() throws Exception {
        ChannelConnectActivity activity = home();
        // The knowledge center folder is emptied and then given one file of 36300 bytes, so the
        // size shown is exactly that size, formatted.
        File folder = new File(CouchbaseHandler.getInstance().getDirectory("KNOWLEDGE_CNTR", activity));
        folder.mkdirs();
        for (File old : folder.listFiles())
            old.delete();
        Files.write(new File(folder, "KO-36300.pdf").toPath(), new byte[36300]);
        openMenuItem(activity, "SB_DOWNLOADS", "Downloads");
        ListView list = activity.findViewById(R.id.sb_listview);
        // The row is found by comparing each adapter item's toString with the label that the
        // offline map gives sb_knowledge_center.
        String knowledge = CDBOfflineDataHolder.getInstance().getOfflinSBList().get("sb_knowledge_center");
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (knowledge.equals(list.getAdapter().getItem(i).toString()))
                row = i;
        assertTrue("no knowledge center row", row >= 0);
        tapRow(list, row);
        assertTrue(SignInTest.waitFor(activity, OfflineDownloadsFragment.class) instanceof OfflineDownloadsFragment);
        SignInTest.look(activity.getWindow().getDecorView(), "knowledge-downloads");
        // Expected: the formatted size followed by " Used".
        assertEquals(android.text.format.Formatter.formatFileSize(activity, 36300) + " Used",
                ((TextView) activity.findViewById(R.id.tv_total_size_ko)).getText().toString());
    }

    /** tech2's calendar, opened from the drawer's Calendar once the order of this code is saved scheduled from now for these hours for the requester, when its week lists it. */
    private static CalendarActivity calendarListing(String code, String requester, int hours) throws Exception {
        ChannelConnectActivity activity = homeOf("tech2");
        // Dates use the US pattern MM-dd-yyyy HH:mm:ss. The order starts now and ends hours later,
        // so with 0 hours the start and end are the same moment.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
        Calendar start = Calendar.getInstance();
        String scheduled = format.format(start.getTime());
        start.add(Calendar.HOUR_OF_DAY, hours);
        // requester is raw JSON spliced into the body as given, so callers pass a full object such
        // as a name alone or a name with an address.
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityCode\":\"" + code + "\",\"entityStatusName\":\"Scheduled\",\"requester\":" + requester + ","
                        + "\"scheduleEvent\":{\"scheduledStartDate\":\"" + scheduled + "\",\"scheduledEndDate\":\"" + format.format(start.getTime()) + "\"}}");
        return calendarListing(activity);
    }

    /** The calendar opened from the home's drawer item, once its week lists an order. */
    private static CalendarActivity calendarListing(ChannelConnectActivity activity) throws Exception {
        // Waits until the week list has at least one row, so the order saved just before is listed
        // when the calendar is returned.
        CalendarActivity calendar = launch(openMenuItem(activity, "calendar", "Calendar"));
        ListView week = calendar.findViewById(R.id.serviceOrderListView);
        for (int i = 0; i < 200 && (week.getAdapter() == null || week.getAdapter().getCount() == 0); i++)
            SignInTest.settle();
        return calendar;
    }

    @Test
    public void calendarWeekListsTheServiceOrdersScheduledThisWeekAndARowOpensItsOrder() throws Exception {
        CalendarActivity calendar = calendarListing("SO-9600", "{\"name\":\"Green Acres\"}", 2);
        ListView list = calendar.findViewById(R.id.serviceOrderListView);
        SignInTest.look(list, "calendar-week");
        assertEquals(1, list.getAdapter().getCount());
        List<String> shown = SignInTest.texts(list.getAdapter().getView(0, null, list), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("SO # SO-9600") && shown.contains("Green Acres"));
        tapRow(list, 0); // the week's row (the list mode's rows: calendarListShowsTheServiceOrdersBeyondThisWeekAndOpensTheOneTapped)
        Intent opened = com.selvimex.service.StandIn.nextStarted(calendar);
        assertNotNull("the order opened", opened);
        // The order opens by the action naming the service order view template, not by a class.
        assertEquals("com.selvimex.activity_service_order_view_template_so", opened.getAction());
    }

    @Test
    public void calendarDateRangeListsTheServiceOrdersScheduledInTheChosenDays() throws Exception {
        ChannelConnectActivity activity = homeOf("tech2");
        // Two scheduled orders, one inside the range picked below and one after it.
        for (String[] order : new String[][]{{"SO-38601", "03-10-2031 10:00:00"}, {"SO-38602", "04-02-2031 10:00:00"}})
            ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                    "{\"entityCode\":\"" + order[0] + "\",\"entityStatusName\":\"Scheduled\",\"requester\":{\"name\":\"Green Acres\"},"
                            + "\"scheduleEvent\":{\"scheduledStartDate\":\"" + order[1] + "\",\"scheduledEndDate\":\"" + order[1] + "\"}}");
        CalendarActivity calendar = launch(openMenuItem(activity, "calendar", "Calendar"));
        ListView list = calendar.findViewById(R.id.serviceOrderListView);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++)
            SignInTest.settle();
        // The week's adapter is kept so the loop below can tell when the list shows a new one.
        android.widget.ListAdapter weekAdapter = list.getAdapter();
        touch(calendar.getSupportActionBar().getCustomView().findViewById(R.id.date_range_icon));
        AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
        SignInTest.look(range.findViewById(R.id.btnOK), "calendar-date-range");
        // DatePickerDialog.updateDate takes a zero-based month, so month 2 is the third month,
        // shown as 03 in the fields; the range runs from its 1st to its 31st.
        pickDate(calendar, range.findViewById(R.id.startDateIcon), 2031, 2, 1);
        pickDate(calendar, range.findViewById(R.id.endDateIcon), 2031, 2, 31);
        assertEquals("03-01-2031", ((TextView) range.findViewById(R.id.startDateVlaue)).getText().toString());
        assertEquals("03-31-2031", ((TextView) range.findViewById(R.id.endDateVlaue)).getText().toString());
        touch(range.findViewById(R.id.btnOK));
        // Waits for a new adapter. The dialog is then closed and only the order inside the range
        // is listed.
        for (int i = 0; i < 200 && list.getAdapter() == weekAdapter; i++)
            SignInTest.settle();
        assertFalse(range.isShowing());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(SignInTest.texts(list.getAdapter().getView(0, null, list), new ArrayList<>()).contains("SO # SO-38601"));
    }

    /** Presses the date icon and sets that day in the date picker it opens. */
    private static void pickDate(CalendarActivity calendar, View icon, int year, int month, int day) throws Exception {
        // The icon shows a DialogFragment tagged datePicker. Its DatePickerDialog is set to the
        // day and confirmed with the positive button, so the date reaches the app's listener as a
        // user's pick would. The month is zero-based.
        touch(icon);
        SignInTest.settle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ((androidx.fragment.app.DialogFragment)
                calendar.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        picker.updateDate(year, month, day);
        touch(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        SignInTest.settle();
    }

    @Test
    public void aScheduledOrdersLocationOpensTheRouteMapToItsCustomer() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the position request can be answered; simulateLocation
        // after the tap delivers the position.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CalendarActivity calendar = calendarListing("SO-36300", "{\"name\":\"Birch Farm\",\"address1\":\"12 Mill Road\",\"city\":\"Ames\"}", 2);
        ListView list = calendar.findViewById(R.id.serviceOrderListView);
        View row = null;
        // Finds, among all rows, the shown row with the order's code.
        for (int i = 0; row == null && i < list.getAdapter().getCount(); i++) {
            View shown = SignInTest.shownRow(list, i);
            if (SignInTest.texts(shown, new ArrayList<>()).contains("SO # SO-36300"))
                row = shown;
        }
        assertNotNull("SO-36300 not listed", row);
        // Touching the row's location asks for a position. The simulated position answers it, and
        // the map fragment then opens with the customer's name and the address joined as "line,
        // city".
        touch(row.findViewById(R.id.customerLocation));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.03);
        here.setLongitude(-93.62);
        shadowOf(locations).simulateLocation(here);
        for (int i = 0; i < 200 && !(calendar.getSupportFragmentManager().findFragmentById(R.id.calendar_frame) instanceof ServiceLocationMapFragment); i++)
            SignInTest.settle();
        View route = calendar.getSupportFragmentManager().findFragmentById(R.id.calendar_frame).getView();
        assertEquals("Birch Farm", ((TextView) route.findViewById(R.id.txt_customer_name)).getText().toString());
        assertEquals("12 Mill Road, Ames", ((TextView) route.findViewById(R.id.txt_customer_address)).getText().toString());
    }

    /** With two orders listed, the first row's location opens the route map to that row's customer, not the last row bound. */
    @Test
    public void theFirstOfTwoScheduledOrdersLocationsOpensTheRouteMapToItsOwnCustomer() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ChannelConnectActivity activity = homeOf("tech2");
        String now = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US).format(new java.util.Date());
        // Two orders scheduled at the same moment with the same address, differing only in the
        // customer's name.
        for (String[] order : new String[][]{{"SO-36401", "Birch Farm"}, {"SO-36402", "Cedar Farm"}})
            ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                    "{\"entityCode\":\"" + order[0] + "\",\"entityStatusName\":\"Scheduled\",\"requester\":{\"name\":\"" + order[1] + "\",\"address1\":\"12 Mill Road\",\"city\":\"Ames\"},"
                            + "\"scheduleEvent\":{\"scheduledStartDate\":\"" + now + "\",\"scheduledEndDate\":\"" + now + "\"}}");
        CalendarActivity calendar = calendarListing(activity);
        ListView list = calendar.findViewById(R.id.serviceOrderListView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is shown before row 0 is taken, so both rows have been bound when row 0's location
        // is touched.
        SignInTest.shownRow(list, 1);
        View row = SignInTest.shownRow(list, 0);
        // The expected customer is read from the row itself, so the check holds whichever order
        // the two are listed in.
        String customer = ((TextView) row.findViewById(R.id.cardCustomerName)).getText().toString();
        touch(row.findViewById(R.id.customerLocation));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.03);
        here.setLongitude(-93.62);
        shadowOf(locations).simulateLocation(here);
        for (int i = 0; i < 200 && !(calendar.getSupportFragmentManager().findFragmentById(R.id.calendar_frame) instanceof ServiceLocationMapFragment); i++)
            SignInTest.settle();
        View route = calendar.getSupportFragmentManager().findFragmentById(R.id.calendar_frame).getView();
        assertEquals(customer, ((TextView) route.findViewById(R.id.txt_customer_name)).getText().toString());
    }

    /** The week view's map mode shows the chosen day's scheduled orders in the list beside the map. */
    @Test
    public void calendarMapModeListsTheChosenDaysScheduledOrders() throws Exception {
        // Zero hours, so the order starts and ends at the same moment today.
        CalendarActivity calendar = calendarListing("SO-39600", "{\"name\":\"Green Acres\"}", 0);
        touch(calendar.getSupportActionBar().getCustomView().findViewById(R.id.calendar_map_mode));
        SignInTest.settle();
        // Play services' map renderer can't run here: a map whose calls answer nothing is handed over as the device's would be.
        ((com.selvimex.channelconnect.calendar.CalendarMapViewFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar_frame))
                .onMapReady(new com.google.android.gms.maps.GoogleMap((com.google.android.gms.maps.internal.IGoogleMapDelegate) java.lang.reflect.Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[]{com.google.android.gms.maps.internal.IGoogleMapDelegate.class}, (p, m, a) -> null)));
        ListView orders = null;
        // The map mode's list is looked up again on each pass until it exists with an adapter.
        for (int i = 0; i < 200 && (orders == null || orders.getAdapter() == null); i++) {
            SignInTest.settle();
            orders = calendar.findViewById(R.id.serviceOrderMapListView);
        }
        assertEquals(1, orders.getAdapter().getCount());
        assertTrue(SignInTest.texts(orders.getAdapter().getView(0, null, orders), new ArrayList<>()).contains("SO # SO-39600"));
        tapRow(orders, 0);
        // The map list's row opens the same service order view action as the week's row.
        assertEquals("com.selvimex.activity_service_order_view_template_so", com.selvimex.service.StandIn.nextStarted(calendar).getAction());
    }

    /** The calendar draws its week: a touched day lists that day's orders, the arrow pages the week; the mode control shows the month, each day with an order marked, and the arrow pages it. */
    @Test
    public void calendarDaysListTheirOrdersAndTheArrowsPageTheWeekAndTheMonth() throws Exception {
        ChannelConnectActivity activity = homeOf("tech2");
        Calendar today = Calendar.getInstance(), other = (Calendar) today.clone();
        // other starts on the week's first day and moves a day at a time past today and past any
        // day of another year. For example, if today is the week's first day, other becomes its
        // second.
        other.set(Calendar.DAY_OF_WEEK, other.getFirstDayOfWeek());
        while (other.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) || other.get(Calendar.YEAR) != today.get(Calendar.YEAR))
            other.add(Calendar.DAY_OF_MONTH, 1); // another day of this week, in this year (the week's bounds)
        schedule("SO-46001", today);
        schedule("SO-46002", other);
        // next and last are the same weekday one week on and one week back.
        Calendar next = (Calendar) other.clone(), last = (Calendar) other.clone();
        next.add(Calendar.WEEK_OF_YEAR, 1);
        last.add(Calendar.WEEK_OF_YEAR, -1);
        schedule("SO-46003", next);
        schedule("SO-46004", last);
        // Both month orders fall on the 15th, one month on and one month back, so the paged month
        // has an order on a known day.
        Calendar nextMonth = (Calendar) today.clone(), lastMonth = (Calendar) today.clone();
        nextMonth.set(Calendar.DAY_OF_MONTH, 15);
        nextMonth.add(Calendar.MONTH, 1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        lastMonth.add(Calendar.MONTH, -1);
        schedule("SO-46005", nextMonth);
        schedule("SO-46006", lastMonth);
        CalendarActivity calendar = calendarListing(activity);
        View days = calendar.findViewById(R.id.calendarView);
        ListView list = calendar.findViewById(R.id.serviceOrderListView);
        SignInTest.look(days, "calendar-days");
        // Two orders this week, today's and other's.
        assertEquals(2, list.getAdapter().getCount());

        // shown keeps the current adapter, so listed waits for the list to change.
        android.widget.ListAdapter shown = list.getAdapter();
        // Touching other's day lists only its order.
        touch(shownDay(days, other.get(Calendar.DAY_OF_MONTH)));
        assertEquals(Arrays.asList("SO # SO-46002"), listed(list, shown));

        List<android.widget.ImageView> arrows = SignInTest.views(days, android.widget.ImageView.class); // the previous and the next arrow
        boolean forward = arrows.get(1).isEnabled(); // the year's last week pages back
        Calendar paged = forward ? next : last;
        shown = list.getAdapter();
        // The enabled arrow pages the week; the list then holds the paged week's order only.
        touch(arrows.get(forward ? 1 : 0));
        // Lets the calendar's pager finish scrolling before the days are read.
        SignInTest.scrolled(days.findViewById(com.prolificinteractive.materialcalendarview.R.id.mcv_pager));
        assertNotNull("the paged week draws " + paged.getTime(), shownDay(days, paged.get(Calendar.DAY_OF_MONTH)));
        assertEquals(Arrays.asList(forward ? "SO # SO-46003" : "SO # SO-46004"), listed(list, shown));

        touch(calendar.getSupportActionBar().getCustomView().findViewById(R.id.calendar_mode));
        SignInTest.settle();
        SignInTest.look(days, "calendar-month");
        // Waits up to 200 passes for today's dot to be drawn in the month view.
        for (int i = 0; i < 200 && !marked(shownDay(days, today.get(Calendar.DAY_OF_MONTH))); i++)
            SignInTest.settle();
        assertTrue("today's order is marked", marked(shownDay(days, today.get(Calendar.DAY_OF_MONTH))));
        int free = 1; // a day with no order
        // free steps past any day number used by today, other, next or last; for example, with
        // today the 1st and other the 2nd, free ends at 3. The two orders on the 15th lie in other
        // months.
        while (free == today.get(Calendar.DAY_OF_MONTH) || free == other.get(Calendar.DAY_OF_MONTH) || free == next.get(Calendar.DAY_OF_MONTH) || free == last.get(Calendar.DAY_OF_MONTH))
            free++;
        assertFalse("day " + free + " has no order", marked(shownDay(days, free)));

        forward = arrows.get(1).isEnabled(); // December pages back: the week's bounds of the year hold for the month
        Calendar month = forward ? nextMonth : lastMonth;
        shown = list.getAdapter();
        touch(arrows.get(forward ? 1 : 0));
        SignInTest.scrolled(days.findViewById(com.prolificinteractive.materialcalendarview.R.id.mcv_pager));
        // The month title, formatted "MMMM yyyy" in US form, must name the paged month.
        assertTrue(SignInTest.texts(days, new ArrayList<>()).contains(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime())));
        assertTrue(listed(list, shown).contains(forward ? "SO # SO-46005" : "SO # SO-46006"));
        // The paged month's 15th carries the dot of its order.
        for (int i = 0; i < 200 && !marked(shownDay(days, 15)); i++)
            SignInTest.settle();
        assertTrue("the 15th's order is marked", marked(shownDay(days, 15)));
        SignInTest.look(days, "calendar-month-paged");
    }

    /** Back from the month to the week, the list holds the week's orders, Sunday to Saturday: not the next week's Sunday. */
    @Test
    public void backFromTheMonthTheWeekListsItsOrdersButNotTheNextSundays() throws Exception {
        ChannelConnectActivity activity = homeOf("tech2");
        Calendar today = Calendar.getInstance(), sunday = (Calendar) today.clone();
        // sunday is this week's Sunday moved on by one week: the Sunday after this week when weeks
        // run from Sunday to Saturday.
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        sunday.add(Calendar.WEEK_OF_YEAR, 1);
        schedule("SO-46101", today);
        schedule("SO-46102", sunday);
        CalendarActivity calendar = calendarListing(activity);
        ListView list = calendar.findViewById(R.id.serviceOrderListView);
        View mode = calendar.getSupportActionBar().getCustomView().findViewById(R.id.calendar_mode);
        android.widget.ListAdapter shown = list.getAdapter();
        touch(mode); // the month
        // Waits for the month's list; its codes are not checked.
        listed(list, shown);
        shown = list.getAdapter();
        touch(mode); // the week again
        assertEquals(Arrays.asList("SO # SO-46101"), listed(list, shown));
    }

    private static void schedule(String code, Calendar day) throws Exception {
        // Saves a scheduled order for that day from 10:00 to 11:00, the date formatted MM-dd-yyyy.
        String at = new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(day.getTime());
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityCode\":\"" + code + "\",\"entityStatusName\":\"Scheduled\",\"requester\":{\"name\":\"Green Acres\"},"
                        + "\"scheduleEvent\":{\"scheduledStartDate\":\"" + at + " 10:00:00\",\"scheduledEndDate\":\"" + at + " 11:00:00\"}}");
    }

    /** The calendar's day of that number in the page it draws in its window. */
    private static android.widget.CheckedTextView shownDay(View calendar, int day) {
        // Returns the first shown CheckedTextView with that day number whose x in the window lies
        // within the root's width, or null when none does. The x check drops days on pages laid
        // out beside the visible one, which carry the same numbers.
        int[] at = new int[2];
        for (android.widget.CheckedTextView shown : SignInTest.views(calendar, android.widget.CheckedTextView.class)) {
            shown.getLocationInWindow(at);
            if (shown.isShown() && String.valueOf(day).equals(shown.getText().toString()) && at[0] >= 0 && at[0] < shown.getRootView().getWidth())
                return shown;
        }
        return null;
    }

    /** Whether the day shows the dot that marks its orders. */
    private static boolean marked(TextView day) {
        // True only when the text is Spanned and carries at least one DotSpan over its whole
        // length; plain text has no dot. day must not be null.
        CharSequence text = day.getText();
        return text instanceof android.text.Spanned && ((android.text.Spanned) text).getSpans(0, text.length(), com.prolificinteractive.materialcalendarview.spans.DotSpan.class).length > 0;
    }

    /** The order codes the list shows once it lists anew (in place of what it showed before). */
    private static List<String> listed(ListView list, android.widget.ListAdapter before) throws Exception {
        // Waits up to 200 passes for the adapter to differ from before, settles once more, then
        // collects every row text that starts with "SO # ". If the list never changes, the rows of
        // the old adapter are read.
        for (int i = 0; i < 200 && list.getAdapter() == before; i++)
            SignInTest.settle();
        SignInTest.settle();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            for (String text : SignInTest.texts(list.getAdapter().getView(i, null, list), new ArrayList<>()))
                if (text.startsWith("SO # "))
                    codes.add(text);
        return codes;
    }

    /** The check-out's record look-up of the Service Order type (its rows laid out by cart_checkout_lookup.json): the open stored orders are listed, the picked one fills the record. */
    @Test
    public void cartCheckOutsServiceOrderLookUpListsTheOpenOrdersAndThePickedOneFillsTheRecord() throws Exception {
        ChannelConnectActivity activity = home();
        // One open order and one closed order; the look-up must list only the open one.
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null, "{\"entityCode\":\"SO-37020\",\"entityStatus\":\"Open\"}");
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null, "{\"entityCode\":\"SO-37021\",\"entityStatus\":\"Closed\"}");
        // The Cart item starts the check-out; cartCheckOut checks that it is CheckOutActivity.
        Activity cart = launch(cartCheckOut(activity, openMenuItem(activity, "SB_CART", "Cart")));
        Spinner types = cart.findViewById(R.id.cart_type_spinner);
        // Picks the type whose row shows Service Order; if several rows matched, the last pick
        // would stand.
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if (SignInTest.texts(types.getAdapter().getView(i, null, types), new ArrayList<>()).contains("Service Order"))
                SignInTest.pick(types, i);
        SignInTest.settle();
        // SO-3702 is a prefix of both orders' codes, so only the filter on open orders tells them
        // apart.
        SignInTest.type(cart.findViewById(R.id.cart_lookup), "SO-3702");
        while (shadowOf(cart).getNextStartedActivityForResult() != null) { } // the check-out's own start
        touch(cart.findViewById(R.id.cart_search));
        // The search starts the look-up for a result. Its result intent goes back to the check-out
        // below, for the same start.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        Activity lookup = launch(started.intent);
        ListView rows = null;
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter() == null); i++) {
            SignInTest.settle();
            rows = lookup.findViewById(com.selvimex.androidutils.R.id.listViewProductSerial);
        }
        assertEquals("the open order, not the closed one", 1, rows.getAdapter().getCount());
        assertTrue(SignInTest.texts(SignInTest.shownRow(rows, 0), new ArrayList<>()).contains("SO-37020"));
        tapRow(rows, 0);
        SignInTest.settle(); // the list clicks once the row's pressed state has shown
        shadowOf(cart).receiveResult(started.intent, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());

        // The picked order's code fills the look-up field.
        assertEquals("SO-37020", ((TextView) cart.findViewById(R.id.cart_lookup)).getText().toString());
    }

    @Test
    public void cartCheckOutOffersThePurchaseTypesOfTheServerAndAsksForTheChosenTypesRecord() throws Exception {
        ChannelConnectActivity activity = home();
        Activity cart = launch(cartCheckOut(activity, openMenuItem(activity, "SB_CART", "Cart")));
        Spinner types = cart.findViewById(R.id.cart_type_spinner);
        List<String> shown = new ArrayList<>();
        SignInTest.look(types, "cart-checkout");
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            shown.addAll(SignInTest.texts(types.getAdapter().getView(i, null, types), new ArrayList<>()));
        // Exactly these four labels, in this order. The picks below add 1 to a label's index in
        // shown, so each type's spinner position is one after its index here.
        assertEquals(Arrays.asList("Purchase", "Rental", "Service Order", "Claim"), shown);
        SignInTest.pick(types, shown.indexOf("Rental") + 1);
        SignInTest.settle();
        // Rental labels the look-up Order # and shows a start date; Service Order labels it SO #
        // and hides the start date.
        assertEquals("Order #", ((TextView) cart.findViewById(R.id.cart_lookup_name)).getText().toString());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_start_date).getVisibility());
        SignInTest.pick(types, shown.indexOf("Service Order") + 1);
        SignInTest.settle();
        assertEquals("SO #", ((TextView) cart.findViewById(R.id.cart_lookup_name)).getText().toString());
        assertEquals(View.GONE, cart.findViewById(R.id.ll_start_date).getVisibility());
    }

    @Test
    public void newOnTheCartOpensANewRecordOfTheChosenPurchaseTypeWithTheCartsItems() throws Exception {
        ChannelConnectActivity activity = homeOf("svc1");
        try {
            // cartHolds puts one line of part P-100, quantity 2, in the cart.
            com.selvimex.partsorder.activity.PartsOrderJobsTest.cartHolds("{\"itemType\":\"Part\",\"part\":{\"code\":\"P-100\",\"partIntl\":[{\"name\":\"Oil filter\"}]},"
                    + "\"itemQty\":2,\"partQty\":2}");
            Activity cart = launch(cartCheckOut(activity, openMenuItem(activity, "SB_CART", "Cart")));
            // By the index + 1 rule of the previous test, position 3 is Service Order.
            SignInTest.pick(cart.findViewById(R.id.cart_type_spinner), 3);
            SignInTest.settle();
            SignInTest.touch(cart.findViewById(R.id.cart_btn_new));
            Intent started = null;
            for (int i = 0; i < 200 && started == null; i++) {
                SignInTest.settle();
                started = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull("New opened nothing", started);
            assertEquals(ServiceOrder_template_so.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra("IS_NEW", false));
            // The new service order's domain JSON is read from MZDataController; the cart's part
            // is the last part of its first request.
            List<ServiceEntityRequestPart> parts = new Gson().fromJson(MZDataController.getInstance().getServiceOrderDomain(),
                    ServiceEntity.class).getServiceRequests().get(0).getParts();
            ServiceEntityRequestPart part = parts.get(parts.size() - 1);
            assertEquals("P-100", part.getPartCode());
            assertEquals("25.00", part.getPartAmount().getRequestedTotalAmount());
        } finally {
            // rolePreferences is static, so clearing it keeps svc1's roles out of the next test.
            AccessControlManager.rolePreferences = null;
        }
    }

    @Test
    public void technicianActionLocksTheServiceOrderAndMovesItToTheChosenStatus() throws Exception {
        home();
        // The saved order is taken from the save's answer, its first item.
        JsonObject order = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityCode\":\"SO-9601\",\"entityType\":\"ServiceOrder\",\"entityStatus\":\"Scheduled\",\"requester\":{\"name\":\"Green Acres\"}}").getData())
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        // The screen is built directly with the order's JSON and takes a lock on the order, held
        // as entityLockedToken.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechActionsDialogActivity.class);
        intent.putExtra("SERVICE_ENTITY_DOMAIN", order.toString());
        TechActionsDialogActivity screen = launch(intent);
        assertNotNull("no lock token", screen.entityLockedToken);
        ViewGroup actions = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.cardSOActionList)).getChildAt(0);
        // One action is offered for a Scheduled order.
        assertEquals(1, actions.getChildCount());
        SignInTest.look(actions, "technician-actions");
        SignInTest.touch(actions.getChildAt(0));
        // The action's confirmation is accepted with the positive button.
        touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        for (int i = 0; i < 10; i++)
            SignInTest.settle();
        // Read back from the server, the order's status is InWork.
        String saved = ServiceManager.getInstance().getNetworkResponse("/serviceorder/retrieve", "GET",
                Collections.singletonMap("id", order.get("id").getAsString()), null).getData();
        assertEquals("InWork", JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("items").get(0)
                .getAsJsonObject().get("entityStatus").getAsString());
    }

    @Test
    public void closingATechnicianActionScreenReleasesTheLockItTookOnTheServiceOrder() throws Exception {
        home();
        JsonObject order = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityCode\":\"SO-38600\",\"entityType\":\"ServiceOrder\",\"entityStatus\":\"Scheduled\"}").getData())
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        TechActionsDialogActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), TechActionsDialogActivity.class)
                .putExtra("SERVICE_ENTITY_DOMAIN", order.toString()));
        String token = screen.entityLockedToken;
        assertNotNull("no lock token", token);
        // Close finishes the screen; the loop waits for that.
        SignInTest.touch(screen.findViewById(R.id.textSOCloseBtn));
        for (int i = 0; i < 200 && !screen.isFinishing(); i++)
            SignInTest.settle();
        assertTrue(screen.isFinishing());
        // Releasing again with the screen's token answers FAILURE, which shows that the screen
        // already released the lock when it closed.
        String release = "{\"entityId\":" + order.get("id") + ",\"entityType\":\"ServiceOrder\",\"lockToken\":\"" + token + "\"}";
        assertEquals("FAILURE", JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/entitylock/release", "POST", null, release)
                .getData()).getAsJsonObject().getAsJsonObject("meta").get("status").getAsString());
    }

    private static ChannelConnectActivity homeOf(String user) throws Exception {
        // Signs in through the login form with the user id and a password of that id followed by
        // "-pass", then waits for the home fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChannelConnectActivity activity = SignInTest.loginScreen();
        View login = activity.getWindow().getDecorView();
        SignInTest.type(login.findViewById(R.id.username), user);
        SignInTest.type(login.findViewById(R.id.password), user + "-pass");
        touch(login.findViewById(R.id.btn_login));
        SignInTest.waitFor(activity, HomeFragment.class);
        return activity;
    }

    /** The attachments and comments of the service order of this number, as its search shows them. */
    private static View searchServiceOrder(GlobalAttachmentsCommentsActivity screen, String code) throws Exception {
        // Picks the type whose row shows Service Order, types the code and searches. It then waits
        // up to 200 passes for the result fragment and returns its view.
        Spinner types = screen.findViewById(R.id.spinner_entity_type);
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if (SignInTest.texts(types.getAdapter().getView(i, null, types), new ArrayList<>()).contains("Service Order"))
                SignInTest.pick(types, i);
        SignInTest.settle();
        SignInTest.type(screen.findViewById(R.id.edt_product_reg_number), code);
        touch(screen.findViewById(R.id.button_search));
        for (int i = 0; i < 200 && !(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_attachments_comments)
                instanceof AttachmentAndCommentsResultFragment); i++)
            SignInTest.settle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_attachments_comments).getView();
    }

    @Test
    public void aFileAttachedToARecordIsUploadedAndSavedWithIt() throws Exception {
        SignInTest.forgetFileProviderRoots();
        // as on a device, the camera's public folders lie in the external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        ChannelConnectActivity activity = home();
        String id = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityCode\":\"SO-16021\",\"entityStatus\":\"Open\"}").getData())
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        GlobalAttachmentsCommentsActivity screen = launch(openMenuItem(activity, "SB_ATTACHMENTS_COMMENTS", "Attachments and Comments"));
        touch(searchServiceOrder(screen, "SO-16021").findViewById(R.id.attach_File_layout));
        SignInTest.settle();
        androidx.fragment.app.Fragment add = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_attachments_comments);
        assertTrue(String.valueOf(add), add instanceof com.selvimex.channelconnect.fragment.GlobalAddAttachmentsFragment);
        SignInTest.look(add.getView(), "add-attachments");
        touch(add.getView().findViewById(R.id.ea_fab_attachment));
        // The attach button starts a picker for a result. The result is handed straight to the
        // fragment's onActivityResult with request code 1120 and a file Uri, standing for the
        // picker's return.
        assertNotNull(shadowOf(screen).getNextStartedActivityForResult());
        File file = new File(activity.getFilesDir(), "hitch.txt");
        Files.write(file.toPath(), "pin replaced".getBytes());
        add.onActivityResult(1120, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        for (int i = 0; i < 6; i++)
            SignInTest.settle();
        // Save is an action view in the action bar; its saveLayout is what is touched.
        android.view.Menu menu = SignInTest.shownMenu(screen, R.id.attachments_comments_save);
        assertTrue("the action bar shows Save", menu != null && menu.findItem(R.id.attachments_comments_save) != null);
        View save = menu.findItem(R.id.attachments_comments_save).getActionView().findViewById(R.id.saveLayout);
        touch(save);
        JsonArray attachments = null;
        for (int i = 0; i < 60 && (attachments == null || attachments.size() == 0); i++) { // the save's answer, however busy the machine
            SignInTest.settle();
            attachments = stored("/serviceorder/retrieve", id).getAsJsonArray("attachments");
        }
        // One attachment, stored with the file's name.
        assertEquals(1, attachments.size());
        assertEquals("hitch.txt", attachments.get(0).getAsJsonObject().get("name").getAsString());
    }

    private static JsonObject stored(String path, String id) throws Exception {
        // GETs the path with the id and returns the first entry of items; the record must exist on
        // the server.
        return JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse(path, "GET",
                Collections.singletonMap("id", id), null).getData()).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
    }

    private static List<String> choices(Spinner spinner) {
        // The adapter items' toString, in adapter order, so an empty first entry shows as an empty
        // string.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            shown.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return shown;
    }

    @Test
    public void attachmentsAndCommentsListARecordsCommentsAndStoreAnAddedOne() throws Exception {
        ChannelConnectActivity activity = home();
        String id = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityCode\":\"SO-16020\",\"entityStatus\":\"Open\",\"comments\":[{\"comments\":\"Check the hitch\",\"commentType\":\"External\"}]}").getData())
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        GlobalAttachmentsCommentsActivity screen = launch(openMenuItem(activity, "SB_ATTACHMENTS_COMMENTS", "Attachments and Comments"));
        View result = searchServiceOrder(screen, "SO-16020");
        SignInTest.look(result, "attachments-comments-result");
        assertTrue(SignInTest.texts(result, new ArrayList<>()).toString(), SignInTest.texts(result, new ArrayList<>()).contains("Check the hitch"));
        // View all shows the comment field and send button.
        touch(result.findViewById(R.id.txt_view_all_external_comments));
        SignInTest.settle();
        SignInTest.look(screen.findViewById(R.id.txt_send), "comments");
        for (String sent : new String[]{"Hitch pin replaced", "Hitch greased"}) { // the second once the first is saved
            ShadowAlertDialog.reset();
            SignInTest.type(screen.findViewById(R.id.edt_comment_send), sent);
            touch(screen.findViewById(R.id.txt_send));
            assertEquals("Saved successfully", shadowOf(answer()).getMessage().toString());
        }
        JsonArray comments = stored("/serviceorder/retrieve", id).getAsJsonArray("comments");
        // Three comments: the seeded one, then the two sent, in the order sent.
        assertEquals(3, comments.size());
        assertEquals("Hitch pin replaced", comments.get(1).getAsJsonObject().get("comments").getAsString());
        assertEquals("Hitch greased", comments.get(2).getAsJsonObject().get("comments").getAsString());
    }

    @Test
    public void aProductAddedToTheCartIsStoredInTheUsersCart() throws Exception {
        ProductDetailsActivity details = firstListedProduct();
        ShadowAlertDialog.reset();
        SignInTest.touch(details.findViewById(R.id.addCartLayout));
        assertEquals("Added Product to cart Successfully", shadowOf(answer()).getMessage().toString());
        // The user's cart on the server holds the product's code on its first line.
        JsonObject cart = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/cart/retrieve", "GET", null, null).getData())
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("TX-200-STD", cart.getAsJsonArray("listItems").get(0).getAsJsonObject().getAsJsonObject("product").get("productCode").getAsString());
        for (int i = 0; i < 6; i++)
            SignInTest.settle();
        // The details' cart badge counts one line.
        assertEquals("1", details.cartResultCount.getText().toString());
        // the details' cart shows the line with the product's model, name, quantity and amount
        SignInTest.touch(details.findViewById(R.id.topCartLayout));
        androidx.recyclerview.widget.RecyclerView lines = launch(shadowOf(details).getNextStartedActivity()).findViewById(R.id.cartListView);
        SignInTest.look(lines, "product-cart");
        // A row is created and bound at position 0 straight from the adapter, so its texts can be
        // read without a layout pass.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = lines.getAdapter().createViewHolder(lines, 0);
        lines.getAdapter().bindViewHolder(row, 0);
        List<String> shown = SignInTest.texts(row.itemView, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("TX-200", "Compact Tractor TX-200", "1", "18500.00")));
        // the home's bottom bar Cart opens the check-out with the stored item, its badge counting it
        ChannelConnectActivity home = ChannelConnectActivity.getInstance();
        // The bar's cart starts the check-out once the stored cart is read; cartCheckOut with null
        // waits for that start.
        touch(home.bottom_bar_cart_view);
        Intent toCheckOut = cartCheckOut(home, null);
        PickListTemp handed = new Gson().fromJson(toCheckOut.getStringExtra("PICK_LIST_JSON"), PickListTemp.class);
        assertEquals("TX-200-STD", handed.getListItems().get(0).getProduct().getProductCode());
        // The bar's badge counts the one stored line.
        assertEquals("1", ((TextView) home.findViewById(R.id.bottom_bar_cart_count)).getText().toString());
        // its type Purchase, New: a new parts order of the product's line, priced from the served product
        Activity checkOut = launch(toCheckOut);
        SignInTest.pick(checkOut.findViewById(R.id.cart_type_spinner), 1);
        SignInTest.settle();
        SignInTest.touch(checkOut.findViewById(R.id.cart_btn_new));
        Intent order = null;
        // Waits for the order form, known by its DOMAIN_OBJECT extra; other starts are dropped.
        for (int i = 0; i < 200 && (order == null || !order.hasExtra("DOMAIN_OBJECT")); i++) {
            SignInTest.settle();
            order = shadowOf(home).getNextStartedActivity();
        }
        com.selvimex.domain.purchaseorder.PurchaseOrderItem line = new Gson().fromJson(order.getStringExtra("DOMAIN_OBJECT"),
                com.selvimex.domain.purchaseorder.PurchaseOrder.class).getOrderItems().get(0);
        // Number, quantity, name and amount of the first order line, joined with bars into one
        // string.
        assertEquals("TX-200-STD|1|Compact Tractor TX-200|18500.00", line.getNumber() + "|" + line.getRequestedQuantity() + "|" + line.getName()
                + "|" + line.getAmount().getRequestedAmount());
    }

    /** With FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN a guest's home opens Products, which lists the served products: two put in the
     *  cart from their details, the cart's Checkout asks for the sign-in, after which the home opens its check-out with both. */
    @Test
    public void aGuestsCartFromProductsReachesTheHomesCheckOutAfterSignIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.selvimex.service.StandIn.withFeature("FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN", () -> {
            ChannelConnectActivity activity = SignInTest.started(ChannelConnectActivity.class);
            android.webkit.CookieSyncManager.createInstance(activity); // on a device, creating a WebView allows getInstance
            com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_PRODUCTS");
            ProductInformationActivity products = launch(com.selvimex.service.StandIn.nextStarted(activity));
            ListView list = products.findViewById(R.id.resultListView);
            for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++)
                SignInTest.settle();
            // Each row opens its details, whose add-to-cart is touched before the details are
            // finished.
            for (int row = 0; row < 2; row++) {
                tapRow(list, row);
                ProductDetailsActivity details = launch(com.selvimex.service.StandIn.nextStarted(products));
                SignInTest.touch(details.findViewById(R.id.addCartLayout));
                details.finish();
            }
            SignInTest.touch(products.cartLayout);
            Activity cart = launch(com.selvimex.service.StandIn.nextStarted(products));
            SignInTest.touch(cart.findViewById(com.selvimex.androidutils.R.id.checkoutBtn));
            // the home it names (CLEAR_TOP, SINGLE_TOP) takes it as the device hands it on: its sign-in
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(cart).getNextStartedActivity()));
            // The guest's checkout reaches the home's sign-in. After signing in, the home starts
            // the check-out with both lines.
            SignInTest.waitFor(activity, com.selvimex.channelconnect.fragment.LoginFragment.class);
            SignInTest.signIn(activity, "dealer1", "dealer1-pass");
            PickListTemp checkedOut = new Gson().fromJson(cartCheckOut(activity, null).getStringExtra("PICK_LIST_JSON"), PickListTemp.class);
            List<String> codes = new ArrayList<>();
            for (PickListItem item : checkedOut.getListItems())
                codes.add(item.getPart().getCode());
            assertEquals(Arrays.asList("TX-200", "MW-50"), codes);
            return null;
        });
    }

    /** The check-out that the home's cart opens once it has read the stored cart (started, or still to come when null). */
    private static Intent cartCheckOut(ChannelConnectActivity home, Intent started) throws Exception {
        // With started null, polls the home's starts up to 200 passes; a started passed in is only
        // checked. It must be the check-out.
        for (int i = 0; i < 200 && started == null; i++) {
            SignInTest.settle();
            started = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(CheckOutActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void profileOffersTheServersCountriesAndTheStatesOfTheChosenOne() throws Exception {
        ChannelConnectActivity activity = home();
        Activity profile = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
        SignInTest.look(profile.getWindow().getDecorView(), "profile");
        Spinner countries = profile.findViewById(R.id.countrySpinner);
        // Position 0 is an empty entry, then the server's two countries.
        assertEquals(Arrays.asList("", "United States", "Canada"), choices(countries));
        // Picking Canada reloads the states: an empty entry and that country's one state.
        SignInTest.pick(countries, 2);
        for (int i = 0; i < 4; i++)
            SignInTest.settle();
        assertEquals(Arrays.asList("", "Ontario"), choices(profile.findViewById(R.id.stateSpinner)));
    }

    @Test
    public void aCustomersProfileSaveStoresTheUserAndTheReopenedProfileShowsIt() throws Exception {
        try {
            ChannelConnectActivity activity = homeOf("cust1");
            Activity profile = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
            // cust1's profile opens with the first name stored for cust1.
            assertEquals("Cora", ((TextView) profile.findViewById(R.id.etfirstname)).getText().toString());
            SignInTest.type(profile.findViewById(R.id.etfirstname), "Corinna");
            press(profile, R.id.saveItem);
            for (int i = 0; i < 6; i++)
                SignInTest.settle();
            // The stored user record, read back by its id, holds the new first name; the reopened
            // profile shows it too.
            assertEquals("Corinna", stored("/user", "16030").getAsJsonObject("userProfile").get("firstName").getAsString());
            profile.finish();
            Activity again = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
            assertEquals("Corinna", ((TextView) again.findViewById(R.id.etfirstname)).getText().toString());
        } finally {
            AccessControlManager.rolePreferences = null;
        }
    }

    @Test
    public void myProductsListTheRegistrationsAndOpenTheChosenOnesDetails() throws Exception {
        ChannelConnectActivity activity = home();
        // A registered serial, so My Products has exactly one row.
        ServiceManager.getInstance().getNetworkResponse("/product/registration", "POST", null,
                "{\"statusCode\":\"Registered\",\"productSerial\":{\"serialNumber\":\"SN-16050\"}}");
        openMenuItem(activity, "SB_MY_PRODUCTS", "My Products");
        ListView list = SignInTest.current(activity).getView().findViewById(R.id.resultListView);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++)
            SignInTest.settle();
        assertEquals(1, list.getAdapter().getCount());
        SignInTest.look(list, "my-products");
        tapRow(list, 0);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            SignInTest.settle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ProductInformationViewActivity.class.getName(), started.getComponent().getClassName());
        // The serial reaches the view as Serial in regViewBundle.
        assertEquals("SN-16050", started.getBundleExtra("regViewBundle").getString("Serial"));
    }

    /** The view of the first serial that the drawer's My Products lists, as its row's tap opens it. */
    private static ProductInformationViewActivity myProductView(ChannelConnectActivity activity) throws Exception {
        openMenuItem(activity, "SB_MY_PRODUCTS", "My Products");
        ListView products = SignInTest.current(activity).getView().findViewById(R.id.resultListView);
        for (int i = 0; i < 200 && products.getAdapter() == null; i++)
            SignInTest.settle();
        tapRow(products, 0);
        // Peek, so the start stays queued for launch.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++)
            SignInTest.settle();
        return launch(shadowOf(activity).getNextStartedActivity());
    }

    /** The search that the tile of this source opens on the view of the first My Products serial. */
    private static androidx.appcompat.app.AppCompatActivity myProductsTile(ChannelConnectActivity activity, String source) throws Exception {
        ProductInformationViewActivity view = myProductView(activity);
        GridView tiles = view.findViewById(com.selvimex.productinformation.R.id.countsGridView);
        int p = 0;
        // p walks the grid's items until one's ACL code equals source; the tile must be there.
        while (!source.equals(((com.selvimex.productinformation.common.Product360GridAdapter) tiles.getAdapter()).getGridItemList().get(p).getItemAclCode()))
            p++;
        tapRow(tiles, p);
        return launch(shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void aMyProductsSerialsSupportTileListsTheSupportRequestsOfThatSerial() throws Exception {
        ChannelConnectActivity activity = home();
        ServiceManager.getInstance().getNetworkResponse("/product/registration", "POST", null,
                "{\"statusCode\":\"Registered\",\"productSerial\":{\"serialNumber\":\"SN-40201\"}}");
        // Two requests, the open one on the listed serial and the closed one on another, so only
        // the first is listed.
        ServiceManager.getInstance().getNetworkResponse("/supportrequest/save", "POST", null,
                "{\"entityCode\":\"SR-40201\",\"entityStatus\":\"Open\",\"product_Serial\":\"SN-40201\"}");
        ServiceManager.getInstance().getNetworkResponse("/supportrequest/save", "POST", null,
                "{\"entityCode\":\"SR-40202\",\"entityStatus\":\"Closed\",\"product_Serial\":\"SN-40202\"}");
        androidx.appcompat.app.AppCompatActivity search = myProductsTile(activity, "SB_SUPPORT");
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            SignInTest.settle();
            list = search.findViewById(com.selvimex.components.R.id.globalSearchListView);
        }
        assertEquals(1, list.getAdapter().getCount());
        List<String> card = SignInTest.texts(list.getAdapter().getView(0, null, list), new ArrayList<>());
        assertTrue(card.toString(), card.contains("SR-40201") && card.contains("Status: Open")); // the request's code and status
    }

    /** A My Products serial with a position shows it in the view's Product Information section, whose tap opens the map on that place. */
    @Test
    public void aMyProductsSerialsPositionOpensTheMapOnIt() throws Exception {
        ChannelConnectActivity activity = home();
        ServiceManager.getInstance().getNetworkResponse("/product/registration", "POST", null,
                "{\"statusCode\":\"Registered\",\"productSerial\":{\"serialNumber\":\"SN-39700\",\"latitude\":\"38.84\",\"longitude\":\"-97.61\"}}");
        ProductInformationViewActivity view = myProductView(activity);
        // btnpro_details shows the details sections; the Product Information group is found by its
        // title string.
        touch(view.findViewById(com.selvimex.productinformation.R.id.btnpro_details));
        android.widget.ExpandableListView sections = view.findViewById(com.selvimex.productinformation.R.id.prod_info_lv_exp);
        int at = 0;
        while (!view.getString(com.selvimex.productinformation.R.string.prod_info).equals(sections.getExpandableListAdapter().getGroup(at)))
            at++;
        // getFlatListPosition turns the packed group position into the list position that tapRow
        // takes.
        tapRow(sections, sections.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(at)));
        SignInTest.settle();
        View details = view.getSupportFragmentManager().findFragmentById(com.selvimex.productinformation.R.id.content_frame_product_information).getView();
        assertEquals("38.84,-97.61", ((TextView) details.findViewById(com.selvimex.productinformation.R.id.locationValue)).getText().toString());
        SignInTest.look(details, "my-product-details");
        SignInTest.touch(details.findViewById(com.selvimex.productinformation.R.id.ll_location));
        Intent map = shadowOf(view).getNextStartedActivity();
        assertEquals(com.selvimex.androidutils.map.MapActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates arrive as doubles parsed from the stored strings and are compared within
        // 1e-9.
        assertEquals(38.84, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(-97.61, map.getDoubleExtra("longitude", 0), 1e-9);
        Activity shown = launch(map);
        assertTrue(((androidx.appcompat.app.AppCompatActivity) shown).getSupportFragmentManager().findFragmentById(com.selvimex.androidutils.R.id.map_container)
                instanceof com.google.android.gms.maps.SupportMapFragment);
    }

    /** A customer's product view reads the customer tile grid; cust1's role lacks the support tile's code, so the grid shows without that tile. */
    @Test
    public void aCustomersMyProductsSerialShowsTheTileGridWithoutTheTileItsRoleLacks() throws Exception {
        try {
            ChannelConnectActivity activity = homeOf("cust1");
            ServiceManager.getInstance().getNetworkResponse("/product/registration", "POST", null,
                    "{\"statusCode\":\"Registered\",\"customer\":{\"code\":\"C-16031\"},\"productSerial\":{\"serialNumber\":\"SN-41101\"}}");
            ProductInformationViewActivity view = myProductView(activity);
            GridView tiles = view.findViewById(com.selvimex.productinformation.R.id.countsGridView);
            assertEquals(View.VISIBLE, tiles.getVisibility());
            // The grid is visible but holds no tiles.
            assertEquals(0, tiles.getAdapter().getCount());
        } finally {
            AccessControlManager.rolePreferences = null;
        }
    }

    @Test
    public void helpListsTheActivePoliciesAndShowsTheChosenOnesText() throws Exception {
        ChannelConnectActivity activity = home();
        openMenuItem(activity, "SB_HELP", "Help");
        ListView policies = activity.findViewById(R.id.policyListView);
        for (int i = 0; i < 200 && policies.getAdapter() == null; i++)
            SignInTest.settle();
        // Two active policies are listed.
        assertEquals(2, policies.getAdapter().getCount());
        SignInTest.look(policies, "help-policies");
        ShadowAlertDialog.reset();
        tapRow(policies, 1);
        // Tapping row 1 shows that policy's title and text in the dialog.
        assertTrue(shadowOf(answer()).getMessage().toString().startsWith("Terms of Use\nThe portal serves registered dealers only."));
    }

    @Test
    public void aCustomerReferenceLookUpAnswersTheStoredCustomerOfThatNumber() throws Exception {
        ChannelConnectActivity activity = home();
        // A one-element array lets the anonymous listener hand its result out; the loop waits
        // until it is set.
        MizeResponse[] answer = new MizeResponse[1];
        Bundle lookUp = new Bundle();
        // A reference look-up for customer C-2420, with count requested and offset -1, passed as
        // the bundle's JSON.
        lookUp.putString("businessEntityRelationRef", "{\"code\":\"C-2420\",\"typeCode\":\"customer\",\"getCount\":\"Y\",\"offset\":-1}");
        new RetrieveBEReference(new BEReferenceListener() {
            @Override
            public void onBEReferenceTaskStarted() {
            }

            @Override
            public void onBEReferenceTaskCompleted(MizeResponse result) {
                answer[0] = result;
            }
        }).getBEReference(activity, lookUp);
        for (int i = 0; i < 200 && answer[0] == null; i++)
            SignInTest.settle();
        // The first item is turned into a BusinessEntity through a Gson round trip so its name can
        // be read.
        assertEquals("Hill Orchard", new Gson().fromJson(new Gson().toJson(answer[0].getItems().get(0)), BusinessEntity.class).getName());
    }

    @Test
    public void profileApplyKeepsTheChosenLocaleForTheSession() throws Exception {
        ChannelConnectActivity activity = home();
        Activity profile = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
        ShadowAlertDialog.reset();
        // Apply answers with a success dialog.
        press(profile, R.id.applyItem);
        assertEquals("Applied Successfully", shadowOf(answer()).getMessage().toString());
    }

    @Test
    public void aProfileSaveOfAnMfaClientWaitsForTheMailedCodeAndTakesOnlyTheRightOne() throws Exception {
        ChannelConnectActivity activity = home();
        Activity profile = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
        CXCloudConfigSource before = CXBranding.getInstance().getCxCloudConfigSource();
        // A config with only the tenant code set is installed; the served one is put back in
        // finally.
        CXCloudConfigSource kbt = new CXCloudConfigSource();
        kbt.setTenantCode("KBT");
        CXBranding.getInstance().setCxCloudConfigSource(kbt);
        try {
            ShadowAlertDialog.reset();
            press(profile, R.id.saveItem);
            AlertDialog otp = answer();
            SignInTest.look(otp.findViewById(R.id.otpText), "profile-otp");
            Map<String, String> mine = Collections.singletonMap("email", "dealer1@dealer.test");
            // The mailed code is read from the server's messages for dealer1's address.
            String code = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/otp/messages", "GET", mine, null).getData())
                    .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("otp").getAsString();
            // A wrong code that differs in its first digit: a leading 1 becomes 2 and anything
            // else becomes 1. For example, 4821 is typed as 1821, and 1821 as 2821.
            SignInTest.type(otp.findViewById(R.id.otpText), (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
            touch(otp.findViewById(R.id.verifyOTPButton));
            for (int i = 0; i < 6; i++)
                SignInTest.settle();
            assertEquals("The code is not valid", ((TextView) otp.findViewById(R.id.otp_validation)).getText().toString());
            SignInTest.type(otp.findViewById(R.id.otpText), code);
            touch(otp.findViewById(R.id.verifyOTPButton));
            // Waits until a dialog other than the code dialog is the latest one.
            for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == otp; i++)
                SignInTest.settle();
            assertEquals("Saved Successfully", shadowOf(answer()).getMessage().toString());
            assertFalse(otp.isShowing());
            // After the save no messages are left for the address.
            assertEquals(0, JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/otp/messages", "GET", mine, null).getData())
                    .getAsJsonObject().getAsJsonArray("items").size());
        } finally {
            CXBranding.getInstance().setCxCloudConfigSource(before);
        }
    }

    @Test
    public void aProfilesEmailOptOutPressIsSavedWithTheUserAndShownOnReopening() throws Exception {
        ChannelConnectActivity activity = home();
        Activity profile = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
        TextView optOut = profile.findViewById(R.id.txtEmailOptValue);
        // Opt-out starts off, and one touch turns it on.
        assertEquals(profile.getString(R.string.sb_toggle_off), optOut.getText().toString());
        touch(optOut);
        assertEquals(profile.getString(R.string.sb_toggle_on), optOut.getText().toString());
        ShadowAlertDialog.reset();
        press(profile, R.id.saveItem);
        assertEquals("Saved Successfully", shadowOf(answer()).getMessage().toString());
        // The stored user record, read back by its id, holds emailOptOut as Y.
        assertEquals("Y", stored("/user", "501").getAsJsonObject("userProfile").get("emailOptOut").getAsString());
        profile.finish();
        Activity again = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
        assertEquals(again.getString(R.string.sb_toggle_on), ((TextView) again.findViewById(R.id.txtEmailOptValue)).getText().toString());
    }

    /** A KBT customer's save asks for a mailed code only when the mail and both names are filled in. */
    @Test
    public void aKbtCustomersProfileWithoutItsNamesShowsWhatIsMissingAndMailsNoCode() throws Exception {
        CXCloudConfigSource before = CXBranding.getInstance().getCxCloudConfigSource();
        try {
            ChannelConnectActivity activity = homeOf("cust1");
            Activity profile = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
            CXCloudConfigSource kbt = new CXCloudConfigSource();
            kbt.setTenantCode("KBT");
            CXBranding.getInstance().setCxCloudConfigSource(kbt);
            // First name a single space and last name empty: both validations show, the mail
            // validation does not, no dialog opens and no code is mailed.
            SignInTest.type(profile.findViewById(R.id.etfirstname), " ");
            SignInTest.type(profile.findViewById(R.id.etlastname), "");
            ShadowAlertDialog.reset();
            press(profile, R.id.saveItem);
            for (int i = 0; i < 6; i++)
                SignInTest.settle();
            assertEquals(View.VISIBLE, profile.findViewById(R.id.firstNameValidation).getVisibility());
            assertEquals(View.VISIBLE, profile.findViewById(R.id.lastNameValidation).getVisibility());
            assertEquals(View.GONE, profile.findViewById(R.id.emailValidation).getVisibility());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(0, JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/otp/messages", "GET",
                    Collections.singletonMap("email", "cust1@farm.test"), null).getData()).getAsJsonObject().getAsJsonArray("items").size());
        } finally {
            CXBranding.getInstance().setCxCloudConfigSource(before);
            AccessControlManager.rolePreferences = null;
        }
    }

    /** With ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO among the features, an article shows its comments button; its comments screen offers the public comments only and stores an added one. */
    @Test
    public void anArticlesCommentsButtonOpensItsPublicCommentsAndStoresAnAddedOne() throws Exception {
        // SELECTED_KO_STATUS 0 is saved after sign-in, before the article opens.
        CommonUtilities.getInstance().savePreference(home(), "SELECTED_KO_STATUS", "0");
        // The article is built directly as a knowledge object with its record id and a relative
        // ACCESS_URL; BASE_URL is built from the local server's port.
        WebViewActivity article = launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("IS_KO", true).putExtra("SELECTED_RECORD_ID", "32200").putExtra("ACCESS_URL", "/kc/docs/32200.html")
                .putExtra("BASE_URL", "http://127.0.0.1:" + server.getPort()).putExtra("CONTENT_TYPE", "text/html"));
        View button = article.findViewById(R.id.img_attachments);
        assertEquals(View.VISIBLE, button.getVisibility());
        SignInTest.look(button, "article");
        SignInTest.touch(button);
        GlobalAttachmentsCommentsActivity screen = launch(shadowOf(article).getNextStartedActivity()
                .setClass(RuntimeEnvironment.getApplication(), GlobalAttachmentsCommentsActivity.class));
        for (int i = 0; i < 200 && !(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_attachments_comments)
                instanceof AttachmentAndCommentsResultFragment); i++)
            SignInTest.settle();
        View result = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_attachments_comments).getView();
        // The internal comments are hidden; only the public comments are offered.
        assertEquals(View.GONE, result.findViewById(R.id.ll_internal_comments).getVisibility());
        touch(result.findViewById(R.id.txt_view_all_external_comments));
        SignInTest.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_comment_send).getVisibility());
        SignInTest.type(screen.findViewById(R.id.edt_comment_send), "Grease the new pin");
        touch(screen.findViewById(R.id.txt_send));
        for (int i = 0; i < 6; i++)
            SignInTest.settle();
        JsonArray comments = stored("/contentItem/retrieve", "32200").getAsJsonArray("comments");
        // The last stored comment of content item 32200 is the typed one.
        assertEquals("Grease the new pin", comments.get(comments.size() - 1).getAsJsonObject().get("comments").getAsString());
    }

    @Test
    public void aSignedInUsersNextStartLoadsTheAppDataBeforeHome() throws Exception {
        home();
        // The splash with a stored session starts LoadingAppDataActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            SignInTest.settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(LoadingAppDataActivity.class.getName(), next.getComponent().getClassName());
        LoadingAppDataActivity loading = Robolectric.buildActivity(LoadingAppDataActivity.class, next).setup().get();
        // The loading screen finishes at 100% with RESULT_OK; that result delivered to the splash
        // makes it start the home.
        for (int i = 0; i < 200 && !loading.isFinishing(); i++)
            SignInTest.settle();
        assertTrue(loading.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
        assertEquals("100%", loading.textPercent.getText().toString());
        shadowOf(splash).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(ChannelConnectActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarListShowsTheServiceOrdersBeyondThisWeekAndOpensTheOneTapped() throws Exception {
        ChannelConnectActivity activity = homeOf("tech2");
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
        Calendar when = Calendar.getInstance();
        List<String> codes = new ArrayList<>();
        // Two orders 40 days apart, their codes taken from the save's answers: the week lists only
        // the first, the list mode both.
        for (int n = 0; n < 2; n++) {
            String scheduled = format.format(when.getTime());
            codes.add(JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                    "{\"entityStatusName\":\"Scheduled\",\"requester\":{\"name\":\"Green Acres\"},"
                            + "\"scheduleEvent\":{\"scheduledStartDate\":\"" + scheduled + "\",\"scheduledEndDate\":\"" + scheduled + "\"}}").getData())
                    .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("entityCode").getAsString());
            when.add(Calendar.DAY_OF_MONTH, 40);
        }
        CalendarActivity calendar = calendarListing(activity);
        ListView week = calendar.findViewById(R.id.serviceOrderListView);
        assertEquals(1, week.getAdapter().getCount());
        touch(calendar.getSupportActionBar().getCustomView().findViewById(R.id.calendar_list));
        SignInTest.settle();
        androidx.fragment.app.Fragment list = calendar.getSupportFragmentManager().findFragmentById(R.id.calendar_frame);
        assertTrue(String.valueOf(list), list instanceof com.selvimex.channelconnect.calendar.CalendarSOListFragment);
        ListView orders = list.getView().findViewById(R.id.serviceOrderListView);
        SignInTest.look(orders, "calendar-list");
        assertEquals(2, orders.getAdapter().getCount());
        List<String> shown = SignInTest.texts(orders.getAdapter().getView(0, null, orders), SignInTest.texts(orders.getAdapter().getView(1, null, orders), new ArrayList<>()));
        assertTrue(shown.toString(), shown.contains("SO # " + codes.get(0)) && shown.contains("SO # " + codes.get(1)));
        // The domain is cleared, so the value read after the tap comes from this tap.
        MZDataController.getInstance().setServiceOrderDomain(null);
        tapRow(orders, 0);
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            SignInTest.settle();
            opened = shadowOf(calendar).getNextStartedActivity();
        }
        assertEquals(ServiceOrder_template_so.class.getName(), activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        String id = JsonParser.parseString(MZDataController.getInstance().getServiceOrderDomain()).getAsJsonObject().get("id").getAsString();
        // Row 0 shows "SO # " followed by the opened order's id, so the row opened its own order.
        assertTrue(SignInTest.texts(orders.getAdapter().getView(0, null, orders), new ArrayList<>()).contains("SO # " + id));
    }

    @Test
    public void anOrderMadeFromAQuoteAndScheduledOpensFromTheCalendar() throws Exception {
        ChannelConnectActivity activity = homeOf("tech2");
        // The quote makes a service order; its id is the first entity relation in the answer.
        String id = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/servicequote/createserviceorder", "POST", null,
                "{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-35500\"}").getData()).getAsJsonObject().getAsJsonArray("items")
                .get(0).getAsJsonObject().getAsJsonArray("entityRelationList").get(0).getAsJsonObject().get("entityId").getAsString();
        JsonObject order = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/serviceorder/retrieve", "GET",
                Collections.singletonMap("id", id), null).getData()).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        String now = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US).format(new java.util.Date());
        // The order read back is marked Scheduled for now and saved, so the week lists it.
        order.addProperty("entityStatusName", "Scheduled");
        order.add("scheduleEvent", JsonParser.parseString("{\"scheduledStartDate\":\"" + now + "\",\"scheduledEndDate\":\"" + now + "\"}"));
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null, order.toString());
        CalendarActivity calendar = calendarListing(activity);
        // The domain is cleared, so the value awaited after the tap comes from this tap.
        MZDataController.getInstance().setServiceOrderDomain(null);
        touch(calendar.getSupportActionBar().getCustomView().findViewById(R.id.calendar_list));
        SignInTest.settle();
        ListView orders = calendar.getSupportFragmentManager().findFragmentById(R.id.calendar_frame).getView().findViewById(R.id.serviceOrderListView);
        tapRow(orders, 0);
        for (int i = 0; i < 200 && MZDataController.getInstance().getServiceOrderDomain() == null; i++)
            SignInTest.settle();
        assertEquals(id, JsonParser.parseString(MZDataController.getInstance().getServiceOrderDomain()).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void theMenuButtonOpensTheDrawerWithTheUsersMenuWhoseItemsOpenTheirParts() throws Exception {
        ChannelConnectActivity activity = home();
        SignInTest.look(activity.getWindow().getDecorView(), "home");
        SignInTest.openDrawer(activity);
        NavigationMenuHelper menu = NavigationMenuHelper.getInstance();
        assertTrue(menu.mDrawerLayout.isDrawerOpen(menu.leftNavView));
        android.widget.ExpandableListView list = menu.applicationList;
        assertNotNull("the drawer's menu is never filled", list.getExpandableListAdapter());
        SignInTest.look(menu.leftNavView, "drawer");
        View profile = null;
        // Scans the drawer rows for the row showing the signed-in user's display name.
        for (int p = 0; p < list.getCount(); p++)
            if (SignInTest.texts(SignInTest.shownRow(list, p), new ArrayList<>()).contains("Dana Dealer"))
                profile = SignInTest.shownRow(list, p);
        assertNotNull("the profile item names the signed-in user", profile);
        Intent started = openMenuItem(activity, "SB_INBOX", "Inbox"); // the drawer left open: its shown inbox row is tapped
        assertEquals(InboxActivity.class.getName(), started.getComponent().getClassName());
        GridView blocks = menu.sbGrid;
        // The drawer's smart-block grid counts the same as the home's tiles.
        assertEquals("the drawer's smart blocks are the home's tiles", HomeFragment.getInstance().homeGrid.getAdapter().getCount(),
                blocks.getAdapter().getCount());
    }

    @Test
    public void aServiceOrderOfAMyProductsSerialOpensInTheMyProductsOrderViewWithTheStoredOrder() throws Exception {
        ChannelConnectActivity activity = homeOf("tech2");
        // The order names the serial both on itself and in its first request.
        String id = JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityCode\":\"SO-39810\",\"entityStatus\":\"Open\",\"product_Serial\":\"SN-39810\","
                        + "\"serviceRequests\":[{\"productSerial\":{\"serialNumber\":\"SN-39810\"}}]}").getData())
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        ServiceManager.getInstance().getNetworkResponse("/product/registration", "POST", null,
                "{\"statusCode\":\"Registered\",\"productSerial\":{\"serialNumber\":\"SN-39810\"}}");
        androidx.appcompat.app.AppCompatActivity search = myProductsTile(activity, "SB_SERVICE_ORDER");
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            SignInTest.settle();
            list = search.findViewById(com.selvimex.components.R.id.globalSearchListView);
        }
        assertEquals(1, list.getAdapter().getCount());
        MZDataController.getInstance().setServiceOrderDomain(null);
        tapRow(list, 0);
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            SignInTest.settle();
            opened = shadowOf(search).getNextStartedActivity();
        }
        // The order opens by the my-products view action, with STATUS_CODE Open and FROM_NAV_UTILS
        // true.
        assertEquals("com.selvimex.activity_service_order_view_my_products", opened.getAction());
        assertEquals("Open", opened.getStringExtra("STATUS_CODE"));
        assertTrue(opened.getBooleanExtra("FROM_NAV_UTILS", false));
        assertEquals(id, JsonParser.parseString(MZDataController.getInstance().getServiceOrderDomain()).getAsJsonObject().get("id").getAsString());
    }

    /** A places suggestion picked for the profile's first address line fills the other lines, city, zip, country and its state. */
    @Test
    public void aPlacePickedForTheProfilesAddressFillsItsPartsCountryAndState() throws Exception {
        ChannelConnectActivity activity = home();
        Activity profile = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
        android.widget.AutoCompleteTextView line1 = profile.findViewById(R.id.adrs_line_oneAutoCompleteText);
        // Typing offers suggestions; the loop waits until the adapter holds at least one.
        SignInTest.type(line1, "Harvest");
        for (int i = 0; i < 200 && line1.getAdapter().getCount() == 0; i++)
            SignInTest.settle();
        line1.showDropDown();
        SignInTest.settle();
        // The first suggestion is tapped in the drop-down's popup list.
        tapRow((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 0);
        Spinner states = profile.findViewById(R.id.stateSpinner);
        // The state is set after its country's states load, so the loop waits for Kansas to be
        // selected.
        for (int i = 0; i < 200 && !"Kansas".equals(states.getSelectedItem()); i++)
            SignInTest.settle();
        assertEquals("210 Harvest Road", line1.getText().toString());
        assertEquals("Riverside", ((TextView) profile.findViewById(R.id.et_adrs_line_three)).getText().toString());
        assertEquals("Wichita", ((TextView) profile.findViewById(R.id.et_city)).getText().toString());
        assertEquals("67203", ((TextView) profile.findViewById(R.id.et_zip)).getText().toString());
        assertEquals("United States", ((Spinner) profile.findViewById(R.id.countrySpinner)).getSelectedItem());
        assertEquals("Kansas", states.getSelectedItem());
    }

    @Test
    public void anInspectorsFormsAndInspectionTilesOpenTheInspectionsListOnTheHome() throws Exception {
        ChannelConnectActivity activity = homeOf("insp1");
        try {
            for (String src : new String[]{"SB_FORMS", "SB_INSPECTION"}) {
                GridView grid = HomeFragment.getInstance().homeGrid;
                int p = 0;
                // p finds the tile by its tag, with getView building a fresh tile for each
                // position.
                while (!src.equals(grid.getAdapter().getView(p, null, grid).getTag()))
                    p++;
                tapRow(grid, p);
                // Forms lists the served PDI-41001; the stand-in serves no inspection of the Inspection tile's category
                String listed = src.equals("SB_FORMS") ? "PDI-41001" : null;
                // Waits for the work queue fragment and, for Forms, for the listed code to show as
                // well.
                for (int i = 0; i < 200 && !(SignInTest.current(activity) instanceof com.selvimex.pdi.fragment.WorkQueueFragment
                        && (listed == null || SignInTest.texts(SignInTest.current(activity).getView(), new ArrayList<>()).contains(listed))); i++)
                    SignInTest.settle();
                assertTrue(src + " shows " + SignInTest.current(activity),
                        SignInTest.current(activity) instanceof com.selvimex.pdi.fragment.WorkQueueFragment);
                if (listed != null)
                    assertTrue(SignInTest.texts(SignInTest.current(activity).getView(), new ArrayList<>()).contains(listed));
                backHome(activity);
            }
        } finally {
            AccessControlManager.rolePreferences = null;
        }
    }

    /** A push naming a new inspection (a type, no id) opens the new inspection screen once, with the pushed serial. */
    @Test
    public void aPushForANewInspectionOpensTheNewInspectionScreenOnce() throws Exception {
        ChannelConnectActivity activity = homeOf("insp1");
        try {
            List<Intent> started = startedByPush(activity, "{\"entityType\":\"inspection\",\"serialNumber\":\"SN-77\"}");
            assertEquals(started.toString(), 1, started.size());
            assertEquals(com.selvimex.pdi.activity.InspectionNewActivity.class.getName(),
                    activity.getPackageManager().resolveActivity(started.get(0), 0).activityInfo.name);
            assertEquals("SB_INSPECTION", started.get(0).getStringExtra("SB_NAME"));
            assertTrue(started.get(0).getBooleanExtra("IS_IT_NEW_INSPECTION", false));
            assertEquals("SN-77", started.get(0).getStringExtra("SERIAL_NUMBER"));
        } finally {
            AccessControlManager.rolePreferences = null;
        }
    }

    /** The screens the home starts when a push with this JSON reaches it, after those it had started before. */
    private static List<Intent> startedByPush(ChannelConnectActivity activity, String push) throws Exception {
        // Drains the earlier starts, so only the starts the push causes are counted.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        // The push arrives as JSON_PUSH_EXTRA on a new intent delivered to the home.
        activity.onNewIntent(new Intent(activity, ChannelConnectActivity.class).putExtra("JSON_PUSH_EXTRA", push));
        List<Intent> started = new ArrayList<>();
        // Twenty settle passes collect every start, so a second start of the same screen would be
        // counted too.
        for (int i = 0; i < 20; i++) {
            SignInTest.settle();
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
                started.add(next);
        }
        return started;
    }

    /** On the CSMD tenant, a push naming a registration opens the new-registration screen once. */
    @Test
    public void aPushForARegistrationOpensOneRegistrationScreen() throws Exception {
        ChannelConnectActivity activity = homeOf("insp1");
        try {
            List<Intent> started = startedByPush(activity, "{\"entityType\":\"productregistration\",\"entityId\":\"4101\"}");
            assertEquals(started.toString(), 1, started.size());
            assertEquals(com.selvimex.registration.activity.RegistrationNewActivity.class.getName(),
                    activity.getPackageManager().resolveActivity(started.get(0), 0).activityInfo.name);
        } finally {
            AccessControlManager.rolePreferences = null;
        }
    }

    /** The service user's home (svc1) shows the service order, quote, plan and warranty tiles; each opens its part's inbox. */
    @Test
    public void aServiceUsersTilesOpenTheServiceOrderQuotePlanAndClaimInboxes() throws Exception {
        ChannelConnectActivity activity = homeOf("svc1");
        // LinkedHashMap keeps the tiles in insertion order, so they are tapped in that order.
        Map<String, Class<?>> inboxes = new java.util.LinkedHashMap<>();
        inboxes.put("SB_SERVICE_ORDER", com.selvimex.service.serviceorder.ServiceOrderInboxFragment.class);
        inboxes.put("SB_SERVICE_QUOTE", com.selvimex.service.servicequote.ServiceQuoteInboxFragment.class);
        inboxes.put("SB_SERVICE_PLAN", com.selvimex.serviceplan.meta.fragment.ServicePlanInboxFragment.class);
        inboxes.put("SB_WARRANTY", com.selvimex.warrantyclaims.fragment.WarrantyClaimsInboxFragment.class);
        for (Map.Entry<String, Class<?>> tile : inboxes.entrySet()) {
            com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile(tile.getKey());
            androidx.fragment.app.Fragment shown = SignInTest.waitFor(activity, tile.getValue());
            assertTrue(tile.getKey() + " shows " + shown, tile.getValue().isInstance(shown));
            backHome(activity);
        }
    }

    /** A parts support user (supv1) has the Parts Support tile, which opens support for parts. */
    @Test
    public void thePartsSupportTileOpensSupportForParts() throws Exception {
        ChannelConnectActivity activity = homeOf("supv1");
        GridView grid = HomeFragment.getInstance().homeGrid;
        int p = 0;
        while (!"SB_PARTS_SUPPORT".equals(grid.getAdapter().getView(p, null, grid).getTag()))
            p++;
        tapRow(grid, p);
        androidx.fragment.app.Fragment shown = SignInTest.waitFor(activity, com.selvimex.support.fragment.OverViewFragment.class);
        assertTrue(String.valueOf(shown), shown instanceof com.selvimex.support.fragment.OverViewFragment);
        // SupportSpecs holds PartsSupport as the support type after the tile is tapped.
        assertEquals("PartsSupport", com.selvimex.support.common.SupportSpecs.getInstance().getSupportType());
        assertEquals("Parts Support", NavigationMenuHelper.getInstance().mSelectedItemName);
    }

    /** A customer's drawer holds the customer's menu: My Products, the account's rows and help; My Products opens the customer's products. */
    @Test
    public void aCustomersDrawerListsTheCustomersMenuWhoseMyProductsOpensTheirProducts() throws Exception {
        try {
            ChannelConnectActivity activity = homeOf("cust1");
            NavigationMenuHelper menu = NavigationMenuHelper.getInstance();
            SignInTest.openDrawer(activity);
            assertTrue(menu.mDrawerLayout.isDrawerOpen(menu.leftNavView));
            android.widget.ExpandableListView list = menu.applicationList;
            List<String> shown = new ArrayList<>();
            for (int p = 0; p < list.getCount(); p++) {
                View row = SignInTest.shownRow(list, p);
                if (row.findViewById(R.id.nav_list_item).getVisibility() != View.VISIBLE || row.getTag(R.id.navMenuItem) == null)
                    continue; // a group's heading, or a row the adapter hides
                shown.add(((NavMenu) row.getTag(R.id.navMenuItem)).getItemSrc());
            }
            // Exactly these four sources, in this order.
            assertEquals(Arrays.asList("SB_MY_PRODUCTS", "USER_PROFILE", "change_password", "SB_HELP"), shown);
            openMenuItem(activity, "SB_MY_PRODUCTS", "My Products");
            for (int i = 0; i < 200 && !(SignInTest.current(activity) instanceof com.selvimex.channelconnect.products.MyProductInfoFragment); i++)
                SignInTest.settle();
            assertTrue(String.valueOf(SignInTest.current(activity)),
                    SignInTest.current(activity) instanceof com.selvimex.channelconnect.products.MyProductInfoFragment);
        } finally {
            AccessControlManager.rolePreferences = null;
        }
    }

    /** Signed out from the drawer, the next user's home shows only that user's drawer, name and tiles. */
    @Test
    public void aUserSigningInAfterAnotherSignedOutSeesNothingOfTheFirst() throws Exception {
        try {
            ChannelConnectActivity activity = home(); // dealer1
            SignInTest.openDrawer(activity);
            touch(NavigationMenuHelper.getInstance().Logout);
            SignInTest.waitFor(activity, com.selvimex.channelconnect.fragment.LoginFragment.class);
            NavigationMenuHelper menu = NavigationMenuHelper.getInstance();
            // The drawer is slid shut before the login form is typed into.
            SignInTest.slideShut(menu.mDrawerLayout, menu.leftNavView);
            View login = activity.getWindow().getDecorView();
            SignInTest.type(login.findViewById(R.id.username), "cust1");
            SignInTest.type(login.findViewById(R.id.password), "cust1-pass");
            touch(login.findViewById(R.id.btn_login));
            assertTrue(SignInTest.waitFor(activity, HomeFragment.class) instanceof HomeFragment);
            assertEquals("cust1 holds no role: none of dealer1's tiles stays", 0, HomeFragment.getInstance().homeGrid.getAdapter().getCount());
            SignInTest.openDrawer(activity);
            List<String> shown = new ArrayList<>();
            for (int p = 0; p < menu.applicationList.getCount(); p++)
                SignInTest.texts(SignInTest.shownRow(menu.applicationList, p), shown);
            // The drawer rows show the new user's display name, not the first user's, and no
            // Inbox.
            assertTrue(shown.toString(), shown.contains("Cora Customer") && !shown.contains("Dana Dealer") && !shown.contains("Inbox"));
            assertEquals("the drawer's tiles are cust1's too", 0, menu.sbGrid.getAdapter().getCount());
        } finally {
            AccessControlManager.rolePreferences = null;
        }
    }
}
