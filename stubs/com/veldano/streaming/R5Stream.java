// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
// Publishing or playing opens a TCP connection to the configured host and port and reports
// CONNECTED and START_STREAMING, or ERROR and DISCONNECTED when the host cannot be reached (on the main thread).
// No media is sent or received.
package com.veldano.streaming;

import com.veldano.streaming.event.R5ConnectionEvent;
import com.veldano.streaming.event.R5ConnectionListener;
import com.veldano.streaming.source.R5Camera;
import com.veldano.streaming.source.R5Microphone;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class R5Stream {
    public static final int LOG_LEVEL_DEBUG = 0;

    public enum RecordType { Live, Record, Append }

    public Object client;
    private final R5Connection connection;
    private R5ConnectionListener listener;
    private R5Camera camera;
    private R5Microphone microphone;
    private int logLevel;
    private volatile Socket socket;

    public R5Stream(R5Connection connection) {
        this.connection = connection;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setListener(R5ConnectionListener listener) {
        this.listener = listener;
    }

    public void attachCamera(R5Camera camera) {
        this.camera = camera;
    }

    public void attachMic(R5Microphone microphone) {
        this.microphone = microphone;
    }

    public R5Camera getVideoSource() {
        return camera;
    }

    public void publish(String name, RecordType type) {
        open();
    }

    public void play(String name) {
        open();
    }

    private void open() {
        new Thread(new Runnable() {
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(connection.getConfiguration().getHost(), connection.getConfiguration().getPort()), 3000);
                    socket = s;
                    post(R5ConnectionEvent.CONNECTED, R5ConnectionEvent.START_STREAMING);
                } catch (IOException | RuntimeException e) {
                    post(R5ConnectionEvent.ERROR, R5ConnectionEvent.DISCONNECTED);
                }
            }
        }).start();
    }

    public void stop() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            fire(R5ConnectionEvent.DISCONNECTED);
        }
    }

    // The events of the connection reach the listener that the caller sets right after publish or play (a
    // connection to this machine is made before it is set): they are delivered on the main thread.
    private void post(final R5ConnectionEvent... events) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (R5ConnectionEvent event : events) {
                    fire(event);
                }
            }
        });
    }

    private void fire(R5ConnectionEvent event) {
        if (listener != null) {
            listener.onConnectionEvent(event);
        }
    }
}
