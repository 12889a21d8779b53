package com.selvimex.channelconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** The home screen's tiles and menu, and the screens of the account and application menus. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static StubServer server;

    /** A fresh store for each test: the password test changes the user's password. */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ChannelConnectActivity home() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return SignInTest.signedIn();
    }

    /** What a menu item opens: the screen it starts, or null when it changes the home's fragment. */
    private static Intent openMenuItem(ChannelConnectActivity activity, String itemSrc, String itemName) throws Exception {
        NavMenu item = new NavMenu();
        item.setItemSrc(itemSrc);
        item.setItemName(itemName);
        NavigationMenuHelper.getInstance().navigateToGroupScreens(item, activity, null, 0);
        for (int i = 0; i < 4; i++)
            SignInTest.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T launch(Intent intent) throws Exception {
        T screen = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        for (int i = 0; i < 6; i++)
            SignInTest.settle();
        return screen;
    }

    private static void backHome(ChannelConnectActivity activity) throws Exception {
        activity.moveToFragment(activity.getHomeFragment());
        SignInTest.settle();
        while (shadowOf(activity).getNextStartedActivity() != null) { }
    }

    @Test
    public void everyHomeTileAndMenuItemOpensItsPart() throws Exception {
        ChannelConnectActivity activity = home();
        int tiles = HomeFragment.getInstance().homeGrid.getAdapter().getCount();
        assertTrue(tiles > 0);
        for (int p = 0; p < tiles; p++) {
            GridView grid = HomeFragment.getInstance().homeGrid;
            View tile = grid.getAdapter().getView(p, null, grid);
            grid.performItemClick(tile, p, p);
            for (int i = 0; i < 4; i++)
                SignInTest.settle();
            boolean opened = shadowOf(activity).getNextStartedActivity() != null
                    || !(SignInTest.current(activity) instanceof HomeFragment);
            assertTrue("tile " + tile.getTag() + " opens nothing", opened);
            backHome(activity);
        }
        JsonObject nav = JsonParser.parseReader(new InputStreamReader(activity.getAssets().open("nav.json"))).getAsJsonObject();
        for (String group : new String[]{"Application", "Account"}) {
            for (JsonElement e : nav.getAsJsonArray(group)) {
                NavMenu item = new Gson().fromJson(e, NavMenu.class);
                if (item.getItemSrc().equalsIgnoreCase("refresh"))
                    continue;
                Intent started = openMenuItem(activity, item.getItemSrc(), item.getItemName());
                assertTrue("menu item " + item.getItemSrc() + " opens nothing",
                        started != null || !(SignInTest.current(activity) instanceof HomeFragment));
                backHome(activity);
            }
        }
    }

    @Test
    public void inboxListsTheQueuesOfTheUsersRolesAndReturnsTheChosenOne() throws Exception {
        ChannelConnectActivity activity = home();
        InboxActivity inbox = launch(openMenuItem(activity, "SB_INBOX", "Inbox"));
        ListView queues = inbox.findViewById(R.id.inbox_sb_listview);
        assertEquals("the user's roles open the registration and support queues only", 2, queues.getAdapter().getCount());
        queues.performItemClick(null, 0, 0);
        assertEquals("SB_REGISTRATION", shadowOf(inbox).getResultIntent().getStringExtra("SELECTED_INBOX_SRC"));
        queues.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(inbox).getResultCode());
        assertEquals("SB_SUPPORT", shadowOf(inbox).getResultIntent().getStringExtra("SELECTED_INBOX_SRC"));
    }

    @Test
    public void profileShowsTheSignedInUser() throws Exception {
        ChannelConnectActivity activity = home();
        Activity profile = launch(openMenuItem(activity, "USER_PROFILE", "User Profile"));
        assertEquals("dealer1", ((TextView) profile.findViewById(R.id.txtUserIdValue)).getText().toString());
    }

    @Test
    public void changePasswordNeedsTheOldPasswordThenReplacesIt() throws Exception {
        ChannelConnectActivity activity = home();
        Activity screen = launch(openMenuItem(activity, "change_password", "Change Password"));
        TextView error = screen.findViewById(R.id.txtErrorMessage);
        fill(screen, "wrong", "new-pass-1");
        for (int i = 0; i < 20 && error.getVisibility() != View.VISIBLE; i++)
            SignInTest.settle();
        assertEquals("The old password is wrong", error.getText().toString());
        assertFalse(screen.isFinishing());
        fill(screen, "dealer1-pass", "new-pass-1");
        for (int i = 0; i < 20 && !screen.isFinishing(); i++)
            SignInTest.settle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private static void fill(Activity screen, String oldPassword, String password) {
        ((TextView) screen.findViewById(R.id.oldPasswordEditText)).setText(oldPassword);
        ((TextView) screen.findViewById(R.id.newPasswordEditText)).setText(password);
        ((TextView) screen.findViewById(R.id.confirmNewPasswordEditText)).setText(password);
        screen.findViewById(R.id.changePasswordButton).performClick();
    }

    @Test
    public void feedbackFormOfTheServerIsAnsweredAndSubmitted() throws Exception {
        ChannelConnectActivity activity = home();
        Activity screen = launch(openMenuItem(activity, "SB_FEEDBACK", "Feedback"));
        ((RadioButton) screen.findViewById(9102)).setChecked(true);
        ((TextView) screen.findViewById(9104)).setText("Quick to use");
        screen.findViewById(R.id.btn_submit).performClick();
        String shown = null;
        for (int i = 0; i < 40 && !"Feedback submitted Successfully".equals(shown); i++) {
            SignInTest.settle();
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shown = dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
        }
        assertEquals("Feedback submitted Successfully", shown);
    }

    @Test
    public void attachmentsAndCommentsOffersTheEntityTypesOfTheServer() throws Exception {
        ChannelConnectActivity activity = home();
        Activity screen = launch(openMenuItem(activity, "SB_ATTACHMENTS_COMMENTS", "Attachments and Comments"));
        Spinner types = screen.findViewById(R.id.spinner_entity_type);
        assertNotNull(types.getAdapter());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            shown.addAll(SignInTest.texts(types.getAdapter().getView(i, null, types), new ArrayList<>()));
        assertTrue(shown.toString(), shown.contains("Service Order"));
    }
}
