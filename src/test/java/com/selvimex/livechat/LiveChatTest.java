package com.selvimex.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import android.widget.ListView;
import com.selvimex.servicemanager.ServiceManager;
import java.util.Collections;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Spinner;
import android.widget.ListView;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.dywidgets.MZDataController;
import android.view.View;
import com.selvimex.domain.entitylock.EntityLock;
import com.veldano.streaming.R5SharedObject;
import org.json.JSONObject;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;

import models.UserSessionInfo;

/** Live chat against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static AppCompatActivity signIn() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
        MizeResponse[] answer = new MizeResponse[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", "dealer1");
        bundle.putString("password", "dealer1-pass");
        new LoginTask(response -> answer[0] = response).onDoLogin(activity, bundle);
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
        // as the login screen does once signed in
        CommonUtilities.getInstance().saveUserInfo(activity, new Gson().fromJson(
                new Gson().toJson(answer[0].getItems().get(0)), UserSessionInfo.class));
        AccessControlManager.getInstance().saveRolePreference(activity, "ROLESET",
                new HashSet<>(CommonUtilities.getInstance().accessablePrivilegesList));
        CommonUtilities.getInstance().savePreference(activity, "USER_NAME", "dealer1");
        return activity;
    }

    @Test
    public void lockedUserAnswersThePingAndTheirMessageOpensTheChat() throws Exception {
        AppCompatActivity requester = signIn();
        CommonUtilities utilities = CommonUtilities.getInstance();
        // the locked user's device in the same shared-object room
        R5SharedObject lockedUser = new R5SharedObject(utilities.getAppPropertiesValueByUsingKey(requester, "environment") + "_"
                + utilities.getUserSessionInfo(requester).getTenant().getCode() + "_Lock_ServiceOrder_SO-81", null);
        lockedUser.setListener(message -> {
            if (message.contains("\"ping\"")) {
                lockedUser.send("{\"action\":\"ping-response\",\"lockedUserId\":\"7\"}");
            }
        });
        EntityLock lock = new EntityLock();
        lock.setEntityCode("SO-81");
        lock.setLockedBy(7L);
        lock.setLockedByUser("Tom Tech");
        Boolean[] available = new Boolean[1];
        ChatHandler.getInstance().checkForUserAvailability(requester, "81", lock, "ServiceOrder", isAvailable -> available[0] = isAvailable);
        for (int i = 0; i < 10 && available[0] == null; i++)
            settle();
        assertTrue(available[0]);

        View fab = new View(requester);
        ChatHandler.getInstance().initializeLChatListener(requester, fab);
        lockedUser.send("{\"action\":\"chat\",\"message\":\"I am editing it now\"}");
        settle();
        assertEquals(View.GONE, fab.getVisibility());
        ChatDialogFragment chat = (ChatDialogFragment) requester.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(chat.getArguments().getString("CHAT_INFO_OBJ").contains("I am editing it now"));
        SharedObjectHandler.getInstance().closeConnections();
        lockedUser.close();
    }
}
