package com.selvimex.livesupport;

import static com.selvimex.channelconnect.activity.SignInTest.touch;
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
import android.app.AlertDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.livesupport.fragments.NewPublishStreamFragment;
import com.selvimex.livesupport.fragments.NewSetStreamNameFragment;
import com.selvimex.livesupport.fragments.NewSubscribeStreamFragment;
import com.selvimex.servicemanager.ServiceManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import org.json.JSONObject;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Live support against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LiveSupportTest {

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

    @org.junit.Before
    public void noEarlierCall() {
        StreamConfig.getInstance().calledFromHandler = false; // a started app holds no earlier call's flag (the order's On video sets it)
    }

    @Test
    public void publishingASupportCallConnectsToTheStreamServerAndHangsUp() throws Exception {
        // the service order's On video menu item, as svc1 (a user of the Service Order tile) opens the stored order
        AppCompatActivity user = StandIn.signIn("svc1");
        // as loading the app data does: the app properties name the stream host
        String properties = ServiceManager.getInstance().getNetworkResponse("/app/properties", "GET", Collections.emptyMap(), null).getData();
        CommonUtilities.getInstance().savePreference(user, "app_properties", new JSONObject(properties).getJSONArray("items").getJSONObject(0).toString());
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-81\",\"entityStatus\":\"Open\"}");
        // the order opened from the service order inbox's row, as LiveChatTest opens it (the drawer tile's inbox row is not yet touched open)
        android.content.Intent opened = com.selvimex.service.ServiceOrderJobsTest.inboxStarts(com.selvimex.service.serviceorder.activity.ServiceOrder_template_so.class,
                "SO-81", com.selvimex.service.ServiceOrderJobsTest.rowOf("SO-81"), com.selvimex.service.ServiceOrderJobsTest::orderInbox);
        android.app.Activity order = org.robolectric.Robolectric.buildActivity(com.selvimex.service.serviceorder.activity.ServiceOrder_template_so.class, opened).setup().get();
        for (int i = 0; i < 10; i++)
            settle();
        try (ServerSocket streamServer = new ServerSocket(8554, 1, InetAddress.getByName("127.0.0.1"))) {
            streamServer.setSoTimeout(5000);
            com.selvimex.channelconnect.activity.SignInTest.press(order, R.id.menu_on_video);
            ShadowAlertDialog.reset(); // the order screen's own dialogs are not the call's
            LiveSupportActivity call = Robolectric.buildActivity(LiveSupportActivity.class,
                    org.robolectric.Shadows.shadowOf(order).getNextStartedActivity()).setup().get();
            AlertDialog record = null; // the record question, once shown (an earlier, dismissed dialog may be the latest)
            for (int i = 0; i < 200 && (record == null || !record.isShowing()); i++) {
                settle();
                record = ShadowAlertDialog.getLatestAlertDialog();
            }
            touch(record.getButton(AlertDialog.BUTTON_NEGATIVE));
            settle();
            try (Socket publisher = streamServer.accept()) {
                assertTrue(publisher.isConnected());
            }
            NewPublishStreamFragment stream = (NewPublishStreamFragment) call.getSupportFragmentManager().getFragments().get(0);
            assertEquals("SO-81", StreamConfig.getInstance().getStreamName());
            com.selvimex.channelconnect.activity.SignInTest.look(stream.getView(), "live-support-stream-1");
            touch(stream.getView().findViewById(R.id.stream_hangup));
            settle();
            assertTrue(!StreamConfig.getInstance().isPublishing());
        }
    }

    /** The menu opens live support with no extras: a listener types the request number and joins its stream, which a broadcast from the request publishes under its code. */
    @Test
    public void listeningToASupportCallJoinsTheTypedRequestsStreamAndHangsUp() throws Exception {
        try (ServerSocket streamServer = new ServerSocket(8554, 1, InetAddress.getByName("127.0.0.1"))) {
            streamServer.setSoTimeout(5000);
            LiveSupportActivity call = typedFromTheMenu("SR-81");
            touch(call.findViewById(R.id.start_subscription));
            settle();
            try (Socket player = streamServer.accept()) {
                assertTrue(player.isConnected());
            }
            Fragment stream = call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support);
            assertTrue(String.valueOf(stream), stream instanceof NewSubscribeStreamFragment);
            assertEquals("SR-81", call.text_actionbar_title.getText().toString());
            assertEquals("SR-81", StreamConfig.getInstance().getStreamName());
            com.selvimex.channelconnect.activity.SignInTest.look(stream.getView(), "live-support-stream-2");
            touch(stream.getView().findViewById(R.id.stream_hangup));
            settle();
            assertTrue(call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support) instanceof NewSetStreamNameFragment);
        }
    }

    /** Live support opened from the menu: the typed request number is broadcast under the environment's and tenant's support stream name. */
    @Test
    public void broadcastingATypedRequestPublishesItsSupportStream() throws Exception {
        try (ServerSocket streamServer = new ServerSocket(8554, 1, InetAddress.getByName("127.0.0.1"))) {
            streamServer.setSoTimeout(5000);
            LiveSupportActivity call = openBroadcast(true, false);
            try (Socket publisher = streamServer.accept()) {
                assertTrue(publisher.isConnected());
            }
            Fragment stream = call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support);
            assertTrue(String.valueOf(stream), stream instanceof NewPublishStreamFragment);
            assertTrue(StreamConfig.getInstance().getStreamName(),
                    StreamConfig.getInstance().getStreamName().matches("local_CSMD_Activity_ProductSupport_SR-37301_[0-9]+"));
            assertTrue(StreamConfig.getInstance().isPublishing());
            com.selvimex.channelconnect.activity.SignInTest.look(stream.getView(), "live-support-stream-3");
            touch(stream.getView().findViewById(R.id.stream_hangup));
            settle();
            assertTrue(!StreamConfig.getInstance().isPublishing());
        }
    }

    /** With the tenant's FEATURE_LIVE_VIDEO_CONFERENCE on, a broadcast from the menu's live support opens the two-way conference, which publishes the user's stream in the request's conference. */
    @Test
    public void withVideoConferenceABroadcastOpensTheConferenceThatPublishesTheUsersStream() throws Exception {
        java.util.concurrent.atomic.AtomicInteger listed = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer streams = serveStreamList(listed);
        try (ServerSocket streamServer = new ServerSocket(8554, 1, InetAddress.getByName("127.0.0.1"))) {
            streamServer.setSoTimeout(5000);
            LiveSupportActivity call = openBroadcast(true, true);
            try (Socket publisher = streamServer.accept()) {
                assertTrue(publisher.isConnected());
            }
            Fragment conference = call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support);
            assertTrue(String.valueOf(conference), conference instanceof com.selvimex.livesupport.fragments.ConferenceFragment);
            assertEquals("SR-37301_dealer1", StreamConfig.getInstance().getStreamName()); // the conference's stream: request and login id
            ViewGroup others = conference.getView().findViewById(R.id.previewLayout);
            for (int i = 0; i < 200 && others.getChildCount() == 0; i++)
                settle();
            settle();
            assertEquals(1, others.getChildCount()); // the other participant is shown; the user's own and another conference's streams are not
            try (Socket participant = streamServer.accept()) {
                com.selvimex.channelconnect.activity.SignInTest.look(conference.getView(), "live-support-conference-4");
                touch(conference.getView().findViewById(R.id.stream_hangup));
                for (int i = 0; i < 10; i++)
                    settle();
                assertTrue(!StreamConfig.getInstance().isPublishing());
                participant.setSoTimeout(3000);
                assertEquals(-1, participant.getInputStream().read()); // the hang-up stops the participant's stream too
            }
            int polled = listed.get();
            for (int i = 0; i < 120; i++) // some seconds: the left conference no longer polls the stream list nor joins its participants
                settle();
            assertEquals(polled, listed.get());
            assertTrue(call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support) instanceof NewSetStreamNameFragment);
        } finally {
            streams.stop(0);
        }
    }

    /** An audio-only conference (the stream settings' video off) left by the back key, not the hang-up: the call ends as by the hang-up. */
    @Test
    public void leavingAnAudioOnlyConferenceByBackEndsTheCall() throws Exception {
        java.util.concurrent.atomic.AtomicInteger listed = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer streams = serveStreamList(listed);
        try (ServerSocket streamServer = new ServerSocket(8554, 1, InetAddress.getByName("127.0.0.1"))) {
            streamServer.setSoTimeout(5000);
            LiveSupportActivity call = openBroadcast(false, true);
            try (Socket publisher = streamServer.accept()) {
                for (int i = 0; i < 200 && listed.get() == 0; i++)
                    settle();
                call.onBackPressed();
                for (int i = 0; i < 10; i++)
                    settle();
                publisher.setSoTimeout(3000);
                assertEquals(-1, publisher.getInputStream().read()); // the user's own (microphone) stream is stopped
            }
            int polled = listed.get();
            for (int i = 0; i < 120; i++)
                settle();
            assertEquals(polled, listed.get()); // the stream list is no longer polled
            assertTrue(call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support) instanceof NewSetStreamNameFragment);
        } finally {
            streams.stop(0);
        }
    }

    /** Presses back on the call: its stream's connection ends and the stream-name screen shows again. */
    private static void leftByBack(LiveSupportActivity call, Socket stream) throws Exception {
        call.onBackPressed();
        for (int i = 0; i < 10; i++)
            settle();
        stream.setSoTimeout(3000);
        assertEquals(-1, stream.getInputStream().read());
        assertTrue(call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support) instanceof NewSetStreamNameFragment);
    }

    /** A one-way broadcast (camera on) left by the back key, not the hang-up: the user's stream is stopped as by the hang-up. */
    @Test
    public void leavingABroadcastByBackStopsTheUsersStream() throws Exception {
        try (ServerSocket streamServer = new ServerSocket(8554, 1, InetAddress.getByName("127.0.0.1"))) {
            streamServer.setSoTimeout(5000);
            LiveSupportActivity call = openBroadcast(true, false);
            try (Socket publisher = streamServer.accept()) {
                assertTrue(call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support) instanceof NewPublishStreamFragment);
                leftByBack(call, publisher); // the camera's stream is no longer published
            }
        }
    }

    /** A listener who leaves the joined call by the back key, not the hang-up: the call's stream is no longer played. */
    @Test
    public void leavingAListenedCallByBackStopsItsStream() throws Exception {
        try (ServerSocket streamServer = new ServerSocket(8554, 1, InetAddress.getByName("127.0.0.1"))) {
            streamServer.setSoTimeout(5000);
            LiveSupportActivity call = typedFromTheMenu("SR-81");
            touch(call.findViewById(R.id.start_subscription));
            settle();
            try (Socket player = streamServer.accept()) {
                assertTrue(call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support) instanceof NewSubscribeStreamFragment);
                leftByBack(call, player); // the call's stream is no longer played
            }
        }
    }

    /** A conference with the camera on, on a phone with no front camera (the one the conference opens): the user's stream is still published. */
    @Test
    public void aConferenceOnAPhoneWithoutAFrontCameraStillPublishesTheUsersStream() throws Exception {
        try (ServerSocket streamServer = new ServerSocket(8554, 1, InetAddress.getByName("127.0.0.1"))) {
            streamServer.setSoTimeout(5000);
            LiveSupportActivity call = typedFromTheMenu("SR-37301");
            android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
            back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back); // the phone's only camera
            StreamConfig.getInstance().setStreamIsVideoOn(true);
            StandIn.withFeature("FEATURE_LIVE_VIDEO_CONFERENCE", () -> { touch(call.findViewById(R.id.start_broadcast)); return null; });
            settle();
            try (Socket publisher = streamServer.accept()) {
                assertTrue(publisher.isConnected());
            }
            Fragment conference = call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support);
            assertTrue(String.valueOf(conference), conference instanceof com.selvimex.livesupport.fragments.ConferenceFragment);
            touch(conference.getView().findViewById(R.id.stream_hangup));
            settle();
            assertTrue(!StreamConfig.getInstance().isPublishing());
        }
    }

    /** The stream server's list of live streams, which the conference polls: the user's own, another participant's, another conference's. */
    private static com.sun.net.httpserver.HttpServer serveStreamList(java.util.concurrent.atomic.AtomicInteger listed) throws Exception {
        com.sun.net.httpserver.HttpServer streams = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 5080), 0);
        streams.createContext("/live/streams.jsp", exchange -> {
            listed.incrementAndGet();
            byte[] body = "[{\"name\":\"SR-37301_dealer1\"},{\"name\":\"SR-37301_tech1\"},{\"name\":\"SR-99_tech2\"}]".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        streams.start();
        return streams;
    }

    /** dealer1 opens the menu's Live Support, types request SR-37301 and taps Broadcast (with FEATURE_LIVE_VIDEO_CONFERENCE on for a conference). */
    private static LiveSupportActivity openBroadcast(boolean video, boolean conference) throws Exception {
        LiveSupportActivity call = typedFromTheMenu("SR-37301");
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front); // the phone's front camera, which the conference opens
        StreamConfig.getInstance().setStreamIsVideoOn(video); // as video_stream.properties' stream.video_on sets it
        if (conference)
            StandIn.withFeature("FEATURE_LIVE_VIDEO_CONFERENCE", () -> { touch(call.findViewById(R.id.start_broadcast)); return null; });
        else
            touch(call.findViewById(R.id.start_broadcast));
        settle();
        return call;
    }

    /** dealer1's Live Support from the home's menu, no call going on, with the request number typed. */
    private static LiveSupportActivity typedFromTheMenu(String request) throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.channelconnect.activity.SignInTest.signedIn();
        StreamConfig.getInstance().setPublishing(false);
        StreamConfig.getInstance().setStreamName(null);
        LiveSupportActivity call = Robolectric.buildActivity(LiveSupportActivity.class,
                com.selvimex.channelconnect.activity.HomeJobsTest.openMenuItem(home, "sb_live_support", "Live Support")).setup().get();
        for (int i = 0; i < 200 && !(call.getSupportFragmentManager().findFragmentById(R.id.content_frame_live_support) instanceof NewSetStreamNameFragment); i++)
            settle();
        com.selvimex.channelconnect.activity.SignInTest.look(call.findViewById(R.id.edittext_stream_name), "live-support-request");
        com.selvimex.channelconnect.activity.SignInTest.type(call.findViewById(R.id.edittext_stream_name), request);
        return call;
    }
}
