/*
 * Publishes a live stream built from the shared StreamConfig. It connects over RTSP to the
 * configured host, port and context, attaches the first camera when video is on and the device has
 * a camera, and attaches the microphone when audio is on. It then publishes under the configured
 * stream name, recorded or live. stopPublishing releases the camera, stops the stream and clears
 * the publishing flag; it runs from the hang-up button and again from onDestroy, and only while
 * the fragment is resumed does it also leave the screen.
 */
package com.selvimex.livesupport.fragments;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.selvimex.livesupport.R;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.veldano.streaming.R5Connection;
import com.veldano.streaming.R5Stream;
import com.veldano.streaming.R5StreamProtocol;
import com.veldano.streaming.config.R5Configuration;
import com.veldano.streaming.source.R5Camera;
import com.veldano.streaming.source.R5Microphone;
import com.veldano.streaming.view.R5VideoView;

/**
 * Broadcasts the camera and microphone under the stream name held by StreamConfig; the
 * "isRecording" argument asks the server to record the broadcast.
 */
public class NewPublishStreamFragment extends Fragment {

    protected R5Stream publish;
    /**
     * Null when video is off or no camera exists; set back to null after release, so a second
     * stopPublishing does not release it again.
     */
    private Camera cam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.publish_stream_fragment, container, false);
        R5VideoView display = (R5VideoView) view.findViewById(R.id.videoView);
        ImageView hangup = (ImageView) view.findViewById(R.id.stream_hangup);
        // With no arguments the broadcast is live, not recorded.
        boolean isRecording = getArguments() != null && getArguments().getBoolean("isRecording");
        // The title replaces the action bar text only when the host activity instance exists.
        if (getArguments() != null && getArguments().getString("title") != null && LiveSupportActivity.getInstance() != null) {
            LiveSupportActivity.getInstance().text_actionbar_title.setText(getArguments().getString("title"));
        }
        StreamConfig config = StreamConfig.getInstance();
        R5Configuration r5Configuration = new R5Configuration(R5StreamProtocol.RTSP, config.getStreamHost(), config.getStreamPort(), config.getStreamContext(), config.getStreamBufferTime());
        publish = new R5Stream(new R5Connection(r5Configuration));
        publish.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);
        if (config.isStreamIsVideoOn() && Camera.getNumberOfCameras() > 0) {
            // Index 0 is the first camera the device lists.
            cam = Camera.open(0);
            R5Camera r5Camera = new R5Camera(cam, config.getStreamCameraWidth(), config.getStreamCameraHeight());
            r5Camera.setBitrate(config.getStreamBitrate());
            publish.attachCamera(r5Camera);
        }
        if (config.isStreamIsAudioOn()) {
            publish.attachMic(new R5Microphone());
        }
        display.attachStream(publish);
        publish.publish(config.getStreamName(), isRecording ? R5Stream.RecordType.Record : R5Stream.RecordType.Live);
        // The preview starts only if a camera was opened, and only after publish has been called.
        if (cam != null) {
            cam.startPreview();
        }
        hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPublishing();
            }
        });
        return view;
    }

    private void stopPublishing() {
        if (cam != null) {
            cam.stopPreview();
            cam.release();
            cam = null;
        }
        // Runs on every call, including the second one from onDestroy after a hang-up.
        publish.stop();
        StreamConfig.getInstance().setPublishing(false);
        if (!isResumed())
            return; // the screen's end (left by back or up, or after the hang-up): nothing more to leave
        // Opened from a handler, the whole activity ends; otherwise only this fragment is popped.
        if (StreamConfig.getInstance().calledFromHandler) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }
    @Override
    public void onDestroy() {
        stopPublishing(); // leaving by back or up ends the broadcast as the hang-up does
        super.onDestroy();
    }
}
