package com.selvimex.livechat;

import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.service.StandIn.settle;
import static com.selvimex.service.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.service.ServiceOrderJobsTest;
import com.selvimex.service.StandIn;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;
import com.veldano.streaming.R5SharedObject;

import java.util.ArrayList;

import models.UserSessionInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Live chat against the server stand-in: a user who finds a service order locked chats with its holder, with entity locks on. */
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

    /** The service order form keeps its domain in the static controller: no test leaves it for the next form opened. */
    @org.junit.After
    public void forgetTheFormsDomain() {
        com.selvimex.dywidgets.MZDataController.getInstance().setDomObjJSonString(null);
        com.selvimex.dywidgets.MZDataController.getInstance().setServiceOrderDomain(null);
    }

    /**
     * What one phone holds of the chat: the app's chat handlers (one a process), the chat's history and the signed-in user.
     * Two users on one JVM take turns with them, as each would on their own phone. Both phones share one main looper: a
     * message the room relays to the phone put down is handled with that phone taken up for the while, its screen's
     * fragment work (the chat window the message opens) included, as its own device would, not by the phone in hand.
     */
    private static final class Phone {
        private Object sharedObjects;
        private ChatHandler chat;
        private ArrayList<String> history;
        private UserSessionInfo user;
        private final FragmentActivity screen;
        private R5SharedObject.Listener own; // the phone's own listener on its room, while it is put down

        /** The phone in hand, showing screen. */
        private Phone(FragmentActivity screen) {
            this.screen = screen;
            keep();
        }

        private void keep() {
            sharedObjects = ReflectionHelpers.getStaticField(SharedObjectHandler.class, "instance");
            chat = ChatHandler.chatHandlerInstance;
            history = ChatDialogFragment.messageBuffer;
            user = CommonUtilities.getInstance().getUserSessionInfo(RuntimeEnvironment.getApplication());
        }

        private R5SharedObject room() {
            return sharedObjects == null ? null : ((SharedObjectHandler) sharedObjects).sObject;
        }

        private void takeUp() {
            ReflectionHelpers.setStaticField(SharedObjectHandler.class, "instance", sharedObjects);
            ChatHandler.chatHandlerInstance = chat;
            ChatDialogFragment.messageBuffer = history;
            if (user != null)
                CommonUtilities.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user);
        }

        /** Puts the phone in hand, showing screen, down (returned) and takes up the other (a new one when null). */
        static Phone swap(FragmentActivity screen, Phone other) {
            Phone left = new Phone(screen);
            if (other == null) { // a new phone: no chat handlers, no history; the user stays until the next sign-in
                ReflectionHelpers.setStaticField(SharedObjectHandler.class, "instance", null);
                ChatHandler.chatHandlerInstance = null;
                ChatDialogFragment.messageBuffer = null;
            } else {
                other.takeUp();
                if (other.own != null)
                    other.room().setListener(other.own);
            }
            if (left.room() != null) {
                left.own = ReflectionHelpers.getField(left.room(), "listener");
                left.room().setListener(message -> {
                    Phone inHand = new Phone(null);
                    left.takeUp();
                    left.own.onMessage(message);
                    left.screen.getSupportFragmentManager().executePendingTransactions();
                    left.keep();
                    inHand.takeUp();
                });
            }
            return left;
        }
    }

    /** The order screen that the service order inbox's row of the order opens for the signed-in user, once its lock request answered. */
    private static ServiceOrder_template_so opened(String code) throws Exception {
        Intent opened = ServiceOrderJobsTest.inboxStarts(ServiceOrder_template_so.class, code, ServiceOrderJobsTest.rowOf(code),
                ServiceOrderJobsTest::orderInbox);
        ServiceOrder_template_so screen = Robolectric.buildActivity(ServiceOrder_template_so.class, opened).setup().get();
        for (int i = 0; i < 10; i++) // the lock's answer, and two seconds for the holder to answer the ping
            settle();
        return screen;
    }

    private static String shown(android.view.View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ChatDialogFragment chatOn(ServiceOrder_template_so screen) {
        return (ChatDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static void say(ChatDialogFragment chat, String message) {
        com.selvimex.channelconnect.activity.SignInTest.type(chat.getView().findViewById(com.selvimex.livesupport.R.id.chatInput), message);
        touch(chat.getView().findViewById(com.selvimex.livesupport.R.id.chatSend));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aUserWhoFindsAnOrderLockedChatsWithItsHolderFromTheLockDialog() throws Exception {
        com.selvimex.partsorder.activity.PartsOrderJobsTest.home("svc2"); // signed in at the start, which keeps the served app properties (enableLockRTC)
        StandIn.withAppProperty("enableEntityLock", "true", () -> StandIn.withFeature("ENABLE_ENTITY_LOCK", () -> {
            ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                    "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-4701\",\"entityStatus\":\"Open\"}");
            ServiceOrder_template_so held = opened("SO-4701");
            assertEquals("Record is Locked by You", shown(held.getWindow().getDecorView(), com.selvimex.service.R.id.sec_rec_loc_by_user));
            Phone holder = Phone.swap(held, null);

            signIn("svc3");
            ServiceOrder_template_so locked = opened("SO-4701");
            assertEquals("Record is Locked by Sasha Service", shown(locked.getWindow().getDecorView(), com.selvimex.service.R.id.sec_rec_loc_by_user));
            Dialog lockDialog = ShadowDialog.getLatestDialog();
            assertEquals("Sasha Service", shown(lockDialog.getWindow().getDecorView(), com.selvimex.androidutils.R.id.txt_loc_by_value));
            touch(lockDialog.findViewById(com.selvimex.androidutils.R.id.btn_chat));
            settle();
            say(chatOn(locked), "May I edit SO-4701?");
            touch(chatOn(locked).getView().findViewById(com.selvimex.livesupport.R.id.icon_minimize));
            Phone requester = Phone.swap(locked, holder);
            settle();
            assertEquals("Sol Service: May I edit SO-4701?", shown(chatOn(held).getView(), com.selvimex.livesupport.R.id.chatView).trim());

            say(chatOn(held), "Saving it now, then it is yours");
            holder = Phone.swap(held, requester);
            settle();
            assertEquals("ME: May I edit SO-4701?\n\nSasha Service: Saving it now, then it is yours",
                    shown(chatOn(locked).getView(), com.selvimex.livesupport.R.id.chatView).trim());
            com.selvimex.channelconnect.activity.SignInTest.look(chatOn(locked).getView(), "live-chat");
            SharedObjectHandler.getInstance().closeConnections();
            Phone.swap(locked, holder);
            SharedObjectHandler.getInstance().closeConnections();
            Phone.swap(held, null);
            return null;
        }));
    }
}
