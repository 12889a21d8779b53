package com.selvimex.livechat;

import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import android.widget.ListView;
import com.selvimex.service.StandIn;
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
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void lockedUserAnswersThePingAndTheirMessageOpensTheChat() throws Exception {
        AppCompatActivity requester = StandIn.signIn("dealer1");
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
