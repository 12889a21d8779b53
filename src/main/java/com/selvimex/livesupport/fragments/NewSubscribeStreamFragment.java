/*
 * Starts one RTSP subscription for the main video view and one more for each extra stream name.
 * All of them use the host, port, context and buffer time held by StreamConfig. Every stream that
 * play starts is kept in the streams list. Both the hang-up button and onDestroyView walk that
 * list to stop each stream, then empty it and clear the subscribing flag in StreamConfig. After
 * that, hang-up either finishes the whole activity or pops this fragment off the back stack,
 * chosen by StreamConfig.calledFromHandler.
 */
package com.selvimex.livesupport.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.livesupport.R;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.veldano.streaming.R5Connection;
import com.veldano.streaming.R5Stream;
import com.veldano.streaming.R5StreamProtocol;
import com.veldano.streaming.config.R5Configuration;
import com.veldano.streaming.view.R5VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the stream named in StreamConfig, and each stream of a call listed in the
 * "SUB_STREAM_LIST" argument (a JSON array of names) in the preview row.
 */
public class NewSubscribeStreamFragment extends Fragment {

    /**
     * Holds every stream started by play, in start order. It is emptied after stopping, so a later
     * teardown finds nothing left to stop.
     */
    private final List<R5Stream> streams = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscribe_stream_fragment, container, false);
        R5VideoView display = (R5VideoView) view.findViewById(R.id.videoView);
        LinearLayout previewLayout = (LinearLayout) view.findViewById(R.id.previewLayout);
        ImageView hangup = (ImageView) view.findViewById(R.id.stream_hangup);
        Bundle arguments = getArguments();
        // The title reaches the action bar only when the argument and a LiveSupportActivity
        // instance both exist; otherwise the bar keeps its current text.
        if (arguments != null && arguments.getString("title") != null && LiveSupportActivity.getInstance() != null) {
            LiveSupportActivity.getInstance().text_actionbar_title.setText(arguments.getString("title"));
        }
        // The main stream starts whether or not any arguments were given.
        play(display, StreamConfig.getInstance().getStreamName());
        if (arguments != null && arguments.getString("SUB_STREAM_LIST") != null) {
            // The argument is read as a JSON array of strings; for example ["a","b"] adds two
            // previews, in that order.
            List<String> subStreams = new Gson().fromJson(arguments.getString("SUB_STREAM_LIST"), new TypeToken<List<String>>() {
            }.getType());
            float scale = getResources().getDisplayMetrics().density;
            for (String subStream : subStreams) {
                R5VideoView preview = new R5VideoView(getActivity());
                // Converts 200 by 150 dp to pixels, rounding to the nearest pixel: at density 2.0
                // this gives (int) 400.5 = 400 by (int) 300.5 = 300.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (200 * scale + 0.5f), (int) (150 * scale + 0.5f));
                // Equal weights make the previews share the row's spare width evenly.
                layoutParams.weight = 1.0f;
                preview.setLayoutParams(layoutParams);
                previewLayout.addView(preview);
                play(preview, subStream);
            }
        }
        hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (R5Stream stream : streams) {
                    stream.stop();
                }
                streams.clear();
                StreamConfig.getInstance().setSubscribing(false);
                if (StreamConfig.getInstance().calledFromHandler) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Also runs after hang-up has popped the fragment; by then the list is empty, so only the
        // flag reset happens again.
        for (R5Stream stream : streams) {
            stream.stop();
        }
        streams.clear();
        StreamConfig.getInstance().setSubscribing(false);
        super.onDestroyView();
    }

    private void play(R5VideoView view, String streamName) {
        StreamConfig config = StreamConfig.getInstance();
        // Each call builds its own configuration and connection, so every view gets an independent
        // session.
        R5Configuration r5Configuration = new R5Configuration(R5StreamProtocol.RTSP, config.getStreamHost(), config.getStreamPort(), config.getStreamContext(), config.getStreamSubscribeBufferTime());
        R5Stream subscribe = new R5Stream(new R5Connection(r5Configuration));
        subscribe.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);
        view.attachStream(subscribe);
        subscribe.play(streamName);
        // Recording the stream here is what lets hang-up and onDestroyView stop it later.
        streams.add(subscribe);
    }
}
