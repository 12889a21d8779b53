/*
 * Runs a video conference screen. On view creation it reads the media server address and app name
 * from app properties, opens the camera and microphone that StreamConfig turns on, and publishes
 * the user's own stream. When the publisher reports START_STREAMING, a 2-second timer starts
 * running StreamListTask, which fetches the server's streams.jsp JSON list, keeps the names of the
 * other members of this conference, and subscribes to each new one in a small preview view on the
 * main thread. listOfPlayingStreams stops a name from being joined twice. participants holds the
 * subscriber streams, so stopPublishing can stop them together with the publisher, the timer and
 * the camera. Hang-up and onDestroy both end the call through stopPublishing.
 */
package com.selvimex.livesupport.fragments;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.couchbase.lite.util.Log;
import com.selvimex.CommonUtilities;
import com.selvimex.livesupport.R;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.StreamListListener;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.veldano.streaming.R5Connection;
import com.veldano.streaming.R5Stream;
import com.veldano.streaming.R5StreamProtocol;
import com.veldano.streaming.config.R5Configuration;
import com.veldano.streaming.event.R5ConnectionEvent;
import com.veldano.streaming.event.R5ConnectionListener;
import com.veldano.streaming.source.R5Camera;
import com.veldano.streaming.source.R5Microphone;
import com.veldano.streaming.view.R5VideoView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state: the publisher, the camera and its orientation, the filtered list of stream names,
 * and the set of names already played, all read and written from the main thread, timer ticks and
 * worker threads.
 */
public class ConferenceFragment extends Fragment {

    /**
     * Shows the local published stream; subscribed streams get their own views inside
     * previewLayout.
     */
    protected R5VideoView display;
    private ImageView call_hangup;
    private ImageView camera_swap;
    /**
     * Camera opened at start; stopPublishing releases it and sets it to null.
     */
    protected Camera cam;
    protected R5Stream publish;
    /**
     * Read from the fragment arguments; true publishes with RecordType.Record instead of Live.
     */
    private boolean isRecording;
    protected boolean isPublishing = false;
    protected boolean isSubscribing = false;
    private LinearLayout previewLayout;
    private R5VideoView preview1;
    private R5VideoView preview2;
    private R5VideoView preview3;
    /**
     * The polling thread makeCall starts; a new call interrupts the old one before replacing it.
     */
    private Thread callThread;
    protected Thread listThread;
    private Runnable finishCall;
    private String streamName;
    /**
     * Set to the user's own stream name so the user's stream is filtered out of the list.
     */
    private String ignoreName;
    /**
     * Conference id plus "_": id 42 gives "42_", so "42_alice" belongs to this call.
     */
    private String currentConfId;
    /**
     * Rebuilt from scratch on every successful list response.
     */
    private ArrayList<String> _liveStreams = new ArrayList<>();
    /**
     * Degrees set by the camera-open methods: sensor orientation plus display rotation, modulo
     * 360.
     */
    protected int camOrientation;
    /**
     * Sized in makeCall to at most 3 entries.
     */
    private R5Stream[] subscribeStreams;
    private int currentCamMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Seconds between makeCall polls; 2.5 becomes a 2500 ms sleep.
     */
    private float _loopDelay = 2.5f;
    /**
     * Names already subscribed. Worker threads and the main thread both touch it, so
     * onSubscribeReady(String) and its disconnect handler lock on it.
     */
    private ArrayList<String> listOfPlayingStreams = new ArrayList<String>();
    protected R5Stream subscribe;
    private ArrayList<R5Stream> participants = new ArrayList<>(); // the joined participants' streams, stopped with the call
    String streamURL = "";
    String streamApp = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conference_fragment, container, false);
        // Each property is taken only when present and non-empty, so the empty defaults remain
        // otherwise.
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "mediaStreamURL") != null
                && !CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "mediaStreamURL").isEmpty()) {
            streamURL = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "mediaStreamURL");
        }
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "veldaNoApp") != null
                && !CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "veldaNoApp").isEmpty()) {
            streamApp = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "veldaNoApp");
        }
        streamName = StreamConfig.getInstance().getStreamName();
        display = (R5VideoView) view.findViewById(R.id.videoView);
        call_hangup = (ImageView) view.findViewById(R.id.stream_hangup);
        camera_swap = (ImageView) view.findViewById(R.id.switch_camera);
        previewLayout = (LinearLayout)view.findViewById(R.id.previewLayout);
        // Must be set before any list is parsed, because the name filter compares against it.
        ignoreName = streamName;
        // Example: conference id 42 gives "42_", so the filter later keeps only names such as
        // "42_alice".
        currentConfId = StreamConfig.getInstance().getConferenceId() + "_";
        isRecording = getArguments().getBoolean("isRecording");
        // Created before publishing starts, because the START_STREAMING listener schedules on it
        // and stopPublishing cancels it.
        timer = new Timer();
        // Assigns publish, which the following lines dereference, so it must run first.
        startPublishingStream();
        publish.client = this;
        call_hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPublishing();
            }
        });
        camera_swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    swapCamera();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // On START_STREAMING, getStreamsList builds timerTask before schedule uses it; schedule
        // rejects a null task. The first tick comes after 2000 ms and then every 2000 ms on the
        // Timer's own thread.
        publish.setListener(new R5ConnectionListener() {
            @Override
            public void onConnectionEvent(R5ConnectionEvent event) {
                if (event == R5ConnectionEvent.START_STREAMING) {
                    isPublishing = true;
                    getStreamsList();
                    timer.schedule(timerTask, 2000, 2000);
                }
                if (event == R5ConnectionEvent.DISCONNECTED) {
                    isPublishing = false;
                }
            }
        });

        return view;
    }
    /**
     * Builds an RTSP configuration from the StreamConfig host, port, context and buffer time. It
     * attaches a microphone if audio is on, and a front camera only if video is on and a front
     * camera opens. It then publishes under streamName and starts the preview after publish.
     */
    protected void startPublishingStream() {
        // * Publisher Init
        R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP, StreamConfig.getInstance().getStreamHost(), StreamConfig.getInstance().getStreamPort(), StreamConfig.getInstance().getStreamContext(), StreamConfig.getInstance().getStreamBufferTime());
        com.veldano.streaming.R5Connection connection = new com.veldano.streaming.R5Connection(config);

        publish = new R5Stream(connection);
        publish.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);

        R5Camera r5Camera = null;
        if (StreamConfig.getInstance().isStreamIsVideoOn()) {
            cam = openFrontFacingCameraGingerbread();
            if (cam != null) {
                // The front camera's preview is turned an extra 180°: camOrientation 270 gives
                // (270+180)%360 = 90.
                cam.setDisplayOrientation((camOrientation + 180) % 360);
                r5Camera = new R5Camera(cam, StreamConfig.getInstance().getStreamCameraWidth(), StreamConfig.getInstance().getStreamCameraHeight());
                r5Camera.setBitrate(StreamConfig.getInstance().getStreamBitrate());
                r5Camera.setOrientation(camOrientation);
            }
        }

        if (StreamConfig.getInstance().isStreamIsAudioOn()) {
            R5Microphone mic = new R5Microphone();
            publish.attachMic(mic);
        }

        // The display is attached before the camera and before publish, so the local preview shows
        // from the first frame.
        display.attachStream(publish);
        if (r5Camera != null) {
            publish.attachCamera(r5Camera);
        }
        publish.publish(streamName, isRecording ? R5Stream.RecordType.Record : R5Stream.RecordType.Live);
        if (cam != null) {
            cam.startPreview();
        }
    }
    /**
     * Ends the call. It stops and releases the camera held by the video source and the one in cam,
     * stops the publisher, stops and clears every participant, cancels the timer, and marks
     * StreamConfig as not publishing. A second call finds publish null and participants empty, so
     * hang-up followed by onDestroy does no double stop. Exceptions are printed and swallowed.
     */
    private void stopPublishing() {
        try {
            if (publish != null && publish.getVideoSource() != null) {
                Camera camera = publish.getVideoSource().getCamera();
                camera.stopPreview();
                camera.release();
                if (cam != null) {
                    cam.release();
                    cam = null;
                }
            }
            if (publish != null)
                publish.stop(); // the own stream, with the camera or audio-only
            // Cleared so a later call skips both the camera branch and the stop.
            publish = null;
            for (R5Stream participant : participants)
                participant.stop();
            participants.clear();
            // A cancelled Timer runs no further ticks and cannot be scheduled again.
            timer.cancel();
            StreamConfig.getInstance().setPublishing(false);
            if (!isResumed())
                return; // the screen's end (left by back or up, or after the hang-up): nothing more to leave
            // When the flag is set, the whole activity closes; otherwise only this fragment is
            // popped off the back stack.
            if (StreamConfig.getInstance().calledFromHandler) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        stopPublishing(); // leaving by back or up ends the call as the hang-up does
        super.onDestroy();
    }
    /**
     * Polls the list on its own thread: GET, parse and filter, call the listener, run finishCall,
     * sleep 2.5 s, then call itself with a listener that subscribes the first up to 3 names
     * through onSubscribeReady(int). The nested call interrupts the thread making it, and that
     * thread then ends, so one polling thread runs at a time.
     */
    private void makeCall(final com.selvimex.livesupport.StreamListListener StreamListLoadListener) {
        CommonUtilities.getInstance().getServiceProperties(LiveSupportActivity.getInstance(), "video_stream.properties");
        final String urlStr = "http://" + streamURL + ":5080/" + streamApp + "/streams.jsp";

        if (callThread != null) {
            callThread.interrupt();
        }
        callThread = new Thread(new Runnable() {
            public void run() {

                // Starts with "error", so any path that never assigns a body is handled as an
                // error below.
                String responseString = "error: somehow string not assigned to?";

                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlStr).openConnection();
                    try {
                        int responseCode = urlConnection.getResponseCode();

                        // Thread.interrupted() also clears the interrupt flag, so each check uses
                        // up a pending interrupt.
                        if (responseCode != HttpURLConnection.HTTP_OK || Thread.interrupted()) {
                            // * Error path
                            responseString = "error: http issue, response code - " + responseCode;
                        } else {
                            // * Success path
                            new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                            StringBuilder builder = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }
                            responseString = builder.toString();
                            // Removes all whitespace, including inside names, before JSON parsing.
                            responseString = responseString.replaceAll("\\s+", "");
                            reader.close();
                        }
                    } catch (Exception e) {
                    } finally {
                        // Runs on both success and failure, so the connection is closed before
                        // parsing.
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    // A bad URL or a failed open ends this thread without another makeCall, so
                    // polling stops.
                    e.printStackTrace();
                    return;
                }

                try {
                    if (responseString.startsWith("error") || Thread.interrupted()) {
                        // * Error handling path
                        if (!Thread.interrupted())
                            System.out.println(responseString);
                    } else {

                        // The body is expected to be a JSON array of objects, each with a "name"
                        // string.
                        JSONArray data = new JSONArray(responseString);
                        _liveStreams.clear();

                        for (int i = 0; i < data.length(); i++) {

                            JSONObject obj = data.getJSONObject(i);
                            // With ignoreName "42_bob" and prefix "42_": "42_alice" is kept,
                            // "42_bob" is dropped as the user's own, and "7_eve" is dropped as
                            // another conference. A null ignoreName keeps every name.
                            if ((ignoreName == null) || (obj.getString("name").startsWith(currentConfId) && !obj.getString("name").equals(ignoreName))) {
                                _liveStreams.add(obj.getString("name"));
                            }
                            Log.i("Devlin", "name: " + obj.getString("name"));

                        }
                        // Called only when the body parsed; an error response skips straight to
                        // the sleep.
                        StreamListLoadListener.onStreamsListLoadComplete();
                    }

                    if (!Thread.interrupted()) {
                        if (finishCall != null)
                            finishCall.run();
                        // An interrupt during the sleep throws InterruptedException, which is
                        // caught below, so no next poll is made.
                        Thread.sleep((long) (_loopDelay * 1000));
                    }

                    if (!Thread.interrupted()) {
                        makeCall(new StreamListListener() {
                            public void onStreamsListLoadComplete() {
                                Log.i("Devlin", "Streams List size: " + _liveStreams.size());
                                Log.i("Devlin", "Streams List: " + _liveStreams.toString());
                                // Caps the subscriptions per round at 3: five names give 3, two
                                // give 2.
                                int streamCount = _liveStreams.size() > 3 ? 3 : _liveStreams.size();
                                subscribeStreams = new R5Stream[streamCount];
                                for (int i = 0; i < streamCount; i++) {

                                    onSubscribeReady(i);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        callThread.start();
    }
    /**
     * Switches between front and back cameras. It releases the current camera, opens the other
     * one, and changes currentCamMode only if that open succeeds; if it fails, it reopens the
     * camera of the unchanged mode. Front cameras get 180° added to the display orientation and
     * back cameras 0°. The open methods also reset camOrientation.
     */
    private void swapCamera() {
        R5Camera r5Camera = publish.getVideoSource();
        r5Camera.getCamera().stopPreview();
        r5Camera.getCamera().release();
        // The back camera uses rotation 0, so its preview uses camOrientation as it is.
        Camera c = null; int rotation = 0;
        if(currentCamMode == Camera.CameraInfo.CAMERA_FACING_FRONT){
            c = openBackFacingCameraGingerbread();
            if (c != null)
                currentCamMode = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            c = openFrontFacingCameraGingerbread();
            rotation = 180;
            if(c != null)
                currentCamMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        if(c == null){
            // the other camera could not be opened: take back the current one
            if(currentCamMode == Camera.CameraInfo.CAMERA_FACING_FRONT){
                c = openFrontFacingCameraGingerbread();
                rotation = 180;
            } else {
                c = openBackFacingCameraGingerbread();
                rotation = 0;
            }
        }
        // Nothing is attached when neither camera opened.
        if(c != null){
            c.setDisplayOrientation((camOrientation + rotation) % 360);
            r5Camera.setCamera(c);
            r5Camera.setOrientation(camOrientation);
            c.startPreview();
        }
    }

    /**
     * Opens the first front-facing camera index that succeeds. A RuntimeException from
     * Camera.open, for example when the camera is busy, moves the scan to the next index. On
     * success it sets camOrientation from the sensor and the display rotation; with no such camera
     * it returns null and leaves camOrientation unchanged.
     */
    protected Camera openFrontFacingCameraGingerbread() {
        int cameraCount = 0;
        Camera frontFacingCam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    frontFacingCam = Camera.open(camIdx);
                    camOrientation = cameraInfo.orientation;
                    // * Apply device rotation if this works.
                    applyDeviceRotation();
                    return frontFacingCam;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return frontFacingCam;
    }
    /**
     * Same scan as the front-camera method but for back-facing cameras, and it applies the inverse
     * of the display rotation to camOrientation.
     */
    protected Camera openBackFacingCameraGingerbread() {
        int cameraCount = 0;
        Camera backFacingCam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        System.out.println("Number of cameras: " + cameraCount);
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {

            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    backFacingCam = Camera.open(camIdx);
                    camOrientation = cameraInfo.orientation;
                    applyInverseDeviceRotation();
                    return backFacingCam;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return backFacingCam;
    }
    /**
     * Maps display rotation 90 to 270 and 270 to 90; 0 and 180 are unchanged. Example: sensor 90
     * with ROTATION_90 gives (90+270)%360 = 0.
     */
    protected void applyInverseDeviceRotation() {
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 270;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 90;
                break;
        }
        // * Compute orientation
        camOrientation += degrees;
        // The modulo keeps the result in 0–359 after the addition.
        camOrientation = camOrientation % 360;
    }
    /**
     * Adds the display rotation in degrees as it is. Example: sensor 270 with ROTATION_90 gives
     * 360%360 = 0, and with ROTATION_0 it gives 270.
     */
    protected void applyDeviceRotation() {
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // * Compute orientation
        camOrientation += degrees;
        camOrientation = camOrientation % 360;
    }

    /**
     * Index-based subscribe used by makeCall. It skips names already playing; otherwise, on the
     * main thread, it creates a subscriber with the subscribe buffer time, adds a preview view,
     * plays the name, records it, and calls killListThread.
     */
    private void onSubscribeReady(final int streamIndex) {
        if(listOfPlayingStreams.contains(_liveStreams.get(streamIndex))){
            return;
        }
        System.out.println("bitrate - subscribe start"+streamIndex);
        // Called from the polling thread, so the view work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.out.println("Subscribing");
                R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP, StreamConfig.getInstance().getStreamHost(), StreamConfig.getInstance().getStreamPort(), StreamConfig.getInstance().getStreamContext(), StreamConfig.getInstance().getStreamSubscribeBufferTime());
                R5Connection connection = new R5Connection(config);
                R5Stream subscribe = new R5Stream(connection);
                subscribe.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);

                R5VideoView view = new R5VideoView(getActivity());
                final float scale = getActivity().getResources().getDisplayMetrics().density;
                // The +0.5 rounds dp to the nearest pixel: density 2.0 gives 150 dp = 300 px high
                // and 200 dp = 400 px wide.
                int pixels = (int) (150 * scale + 0.5f);
                int pixelsWidth = (int) (200 * scale + 0.5f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pixelsWidth, pixels);
                layoutParams.weight = 1.0f;
                view.setLayoutParams(layoutParams);
                view.attachStream(subscribe);
                previewLayout.addView(view);
                System.out.println("bitrate - previewLayout.getChildCount: "+previewLayout.getChildCount());
                subscribe.setListener(new R5ConnectionListener() {
                    @Override
                    public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {
                        android.util.Log.d("Subscriber", ":onConnectionEvent " + r5ConnectionEvent.name());
                        if (r5ConnectionEvent == R5ConnectionEvent.START_STREAMING) {
                            isSubscribing = true;
                        }
                        if(r5ConnectionEvent  == R5ConnectionEvent.ERROR){
                            System.out.println("bitrate - 481 erroor: ");
                        }
                    }
                });
                subscribe.play(_liveStreams.get(streamIndex));
                System.out.println("bitrate - playing: ");
                listOfPlayingStreams.add(_liveStreams.get(streamIndex));
                System.out.println("_liveStreams size after playing: "+_liveStreams.size());

                killListThread();
            }
        });
    }
    /**
     * Interrupts the list thread and clears the reference, so a repeated call does nothing.
     */
    protected void killListThread() {
        if (listThread != null) {
            listThread.interrupt();
            listThread = null;
        }
    }
    /**
     * Created during field initialization, so it uses the looper of the thread that builds the
     * fragment; each timer tick posts through it.
     */
    final Handler handler = new Handler();
    Timer timer ;
    TimerTask timerTask ;

    /**
     * Only builds timerTask and starts nothing itself. Each tick runs on the Timer thread and
     * posts to handler, which launches a new StreamListTask from the handler's thread.
     */
    private void getStreamsList(){
        CommonUtilities.getInstance().getServiceProperties(LiveSupportActivity.getInstance(), "video_stream.properties");
        final String urlStr = "http://" + streamURL + ":5080/" + streamApp + "/streams.jsp";
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Run the stream list request from the handler's thread
                handler.post(new Runnable() {
                    public void run() {
                        new StreamListTask().execute();

                    }
                });
            }
        };
    }
    /**
     * Name-based subscribe used by StreamListTask. It first checks under the lock on the calling
     * worker thread, then posts the real work to the main looper. Afterwards the name is in
     * listOfPlayingStreams and the stream is in participants until a DISCONNECTED event removes
     * both.
     */
    private void onSubscribeReady(final String streamName) {
        Log.i("Devlin", "streamName: "+streamName);
        synchronized (listOfPlayingStreams) {
            Log.i("Devlin", "listOfPlayingStreams: "+listOfPlayingStreams);
            if(listOfPlayingStreams.contains(streamName)){
                return;
            }
        }
        // Two workers can pass the first check for the same name before either adds it, which is
        // why the main-thread runnable checks again.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())
                    return; // a list polled just before the call was left: the gone screen joins no one
                if (listOfPlayingStreams.contains(streamName))
                    return; // joined already from an earlier list
                System.out.println("Subscribing");
                R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP, StreamConfig.getInstance().getStreamHost(), StreamConfig.getInstance().getStreamPort(), StreamConfig.getInstance().getStreamContext(), StreamConfig.getInstance().getStreamSubscribeBufferTime());
                R5Connection connection = new R5Connection(config);
                R5Stream subscribe = new R5Stream(connection);
                subscribe.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);

                R5VideoView view = new R5VideoView(getActivity());
                // Same dp-to-pixel rounding as the index-based path: density 3.0 gives 450 by 600
                // px.
                final float scale = getActivity().getResources().getDisplayMetrics().density;
                int pixels = (int) (150 * scale + 0.5f);
                int pixelsWidth = (int) (200 * scale + 0.5f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pixelsWidth, pixels);
                layoutParams.weight = 1.0f;
                view.setLayoutParams(layoutParams);
                view.attachStream(subscribe);
                previewLayout.addView(view);
                System.out.println("bitrate - previewLayout.getChildCount: "+previewLayout.getChildCount());
                subscribe.setListener(new R5ConnectionListener() {
                    @Override
                    public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {
                        android.util.Log.d("Subscriber", ":onConnectionEvent " + r5ConnectionEvent.name());
                        if (r5ConnectionEvent == R5ConnectionEvent.START_STREAMING) {
                            isSubscribing = true;
                        }
                        if(r5ConnectionEvent  == R5ConnectionEvent.ERROR){
                            System.out.println("bitrate - 481 erroor: ");
                        }
                        if (r5ConnectionEvent == R5ConnectionEvent.DISCONNECTED) {
                            // Posted to the main looper, so the view and list removals run on the
                            // same thread as the adds.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // the participant left: free the name so a rejoin is played again
                                    previewLayout.removeView(view);
                                    // Removed here so stopPublishing does not stop a stream that
                                    // has already ended.
                                    participants.remove(subscribe);
                                    synchronized (listOfPlayingStreams) {
                                        listOfPlayingStreams.remove(streamName);
                                    }
                                }
                            });
                        }
                    }
                });
                // The stream is played and then recorded in both lists inside one main-thread
                // runnable, so no other main-thread subscribe can run between the play and the
                // recording.
                subscribe.play(streamName);
                participants.add(subscribe);
                System.out.println("bitrate - playing: ");
                synchronized (listOfPlayingStreams) {
                    listOfPlayingStreams.add(streamName);
                }
                System.out.println("_liveStreams size after playing: ");
            }
        });
    }
    /**
     * Runs once per timer tick. Its fields are built when it is constructed, doInBackground
     * fetches the list into responseString, and onPostExecute parses it on the main thread and
     * starts a subscribe for each kept name.
     */
    class StreamListTask extends AsyncTask<Void, Void, Void> {
        Properties properties = CommonUtilities.getInstance().getServiceProperties(LiveSupportActivity.getInstance(), "video_stream.properties");
        final String urlStr = "http://" + streamURL + ":5080/" + streamApp + "/streams.jsp";
        /**
         * Sentinel that starts with "error", so a request that never assigns a body is skipped in
         * onPostExecute.
         */
        String responseString = "error: somehow string not assigned to?";
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlStr).openConnection();
                try {
                    int responseCode = urlConnection.getResponseCode();

                    // Same test as the polling thread: a non-200 code or an interrupt marks the
                    // response as an error.
                    if (responseCode != HttpURLConnection.HTTP_OK || Thread.interrupted()) {
                        // * Error path
                        responseString = "error: http issue, response code - " + responseCode;
                    } else {
                        // * Success path
                        new BufferedInputStream(urlConnection.getInputStream());
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        responseString = builder.toString();
                        responseString = responseString.replaceAll("\\s+", "");
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
            }

            // Any failure leaves responseString starting with "error", so onPostExecute neither
            // clears nor rebuilds the list.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try{
                // onPostExecute runs on the main thread, so _liveStreams is cleared and refilled
                // there.
                if (!responseString.startsWith("error") && !Thread.interrupted()) {


                    JSONArray data = new JSONArray(responseString);
                    _liveStreams.clear();

                    for (int i = 0; i < data.length(); i++) {

                        // Declared final so the subscribe thread below can read the name from it.
                        final JSONObject obj = data.getJSONObject(i);
                        // Same filter as the polling thread: the conference prefix is required and
                        // the user's own name is excluded.
                        if ((ignoreName == null) || (obj.getString("name").startsWith(currentConfId) && !obj.getString("name").equals(ignoreName))) {
                            _liveStreams.add(obj.getString("name"));
                        }
                        Log.i("Devlin", "name: " + obj.getString("name"));

                        // * Subscribe for stream
                        if (_liveStreams.contains(obj.getString("name")))
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    onSubscribeReady(obj.getString("name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();


                    }

                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
