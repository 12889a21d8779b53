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

/** Live chat against the server stand-in, signed in as parts1, who may chat with a record's locking user. */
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
    public void lockedUserAnswersThePingAndTheirMessageOpensTheChatOnTheInbox() throws Exception {
        // parts1 holds the lock chat role, and the served app properties turn enableLockRTC on
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.partsorder.activity.PartsOrderJobsTest.home("parts1");
        CommonUtilities utilities = CommonUtilities.getInstance();
        // the locked user's device in the same shared-object room
        R5SharedObject lockedUser = new R5SharedObject(utilities.getAppPropertiesValueByUsingKey(home, "environment") + "_"
                + utilities.getUserSessionInfo(home).getTenant().getCode() + "_Lock_PurchaseOrder_PO-81", null);
        lockedUser.setListener(message -> {
            if (message.contains("\"ping\"")) {
                lockedUser.send("{\"action\":\"ping-response\",\"lockedUserId\":\"7\"}");
            }
        });
        EntityLock lock = new EntityLock();
        lock.setEntityCode("PO-81");
        lock.setLockedBy(7L);
        lock.setLockedByUser("Tom Tech");
        Boolean[] available = new Boolean[1];
        // as the order's screen checks its locking user before offering the chat
        ChatHandler.getInstance().checkForUserAvailability(home, "81", lock, "PurchaseOrder", isAvailable -> available[0] = isAvailable);
        for (int i = 0; i < 10 && available[0] == null; i++)
            settle();
        assertTrue(available[0]);

        com.selvimex.components.inbox.MZInboxFragment inbox = com.selvimex.partsorder.activity.PartsOrderJobsTest.openTile(home, "SB_PARTS_ORDER");
        lockedUser.send("{\"action\":\"chat\",\"message\":\"I am editing it now\"}");
        settle();
        ChatDialogFragment chat = (ChatDialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(chat.getArguments().getString("CHAT_INFO_OBJ").contains("I am editing it now"));
        // minimized, the inbox's chat button shows; its tap opens the chat window again
        com.selvimex.channelconnect.activity.SignInTest.tap(chat.getView().findViewById(com.selvimex.livesupport.R.id.icon_minimize));
        settle();
        assertEquals(View.VISIBLE, inbox.fab_chat.getVisibility());
        com.selvimex.channelconnect.activity.SignInTest.tap(inbox.fab_chat);
        settle();
        assertEquals(View.GONE, inbox.fab_chat.getVisibility());
        assertTrue(((ChatDialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().isShowing());
        SharedObjectHandler.getInstance().closeConnections();
        lockedUser.close();
    }
}
