/*
 * Holds, in one lazily created instance, the settings the live support screens read when they
 * build a stream: host, port, context, buffer times, camera size, bitrate, and whether video and
 * audio are on. It also tracks the publishing and subscribing flags and the stream and conference
 * names. The fields start at Java's zero, false and null, so a stream built before the setters run
 * gets a null host and port 0.
 */
package com.selvimex.livesupport;

/**
 * Holds the stream settings and the publishing or subscribing state of the live support screens.
 */
public class StreamConfig {
    /**
     * Shared by every caller, so settings made on one screen are seen by the next.
     */
    private static StreamConfig instance;

    /**
     * Read directly by NewPublishStreamFragment: when true, stopping the broadcast finishes the
     * whole activity; when false, it only pops the back stack.
     */
    public boolean calledFromHandler;
    /**
     * Cleared by NewPublishStreamFragment each time it stops publishing.
     */
    private boolean publishing;
    private boolean subscribing;
    private boolean loginIdAsstreamName;
    private boolean chatEnabled;
    private String streamName;
    private String conferenceId;
    private String streamHost;
    private String streamContext;
    private int streamPort;
    /**
     * NewPublishStreamFragment passes this value, with host, port and context, into the publishing
     * R5Configuration.
     */
    private float streamBufferTime;
    private float streamSubscribeBufferTime;
    private boolean streamIsVideoOn;
    private boolean streamIsAudioOn;
    /**
     * Camera width, height and bitrate are given to R5Camera when video is on.
     */
    private int streamCameraWidth;
    private int streamCameraHeight;
    private int streamBitrate;

    public static StreamConfig getInstance() {
        if (instance == null) {
            instance = new StreamConfig();
        }
        return instance;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }

    public void setSubscribing(boolean subscribing) {
        this.subscribing = subscribing;
    }

    public void setLoginIdAsstreamName(boolean loginIdAsstreamName) {
        this.loginIdAsstreamName = loginIdAsstreamName;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getStreamHost() {
        return streamHost;
    }

    public void setStreamHost(String streamHost) {
        this.streamHost = streamHost;
    }

    public String getStreamContext() {
        return streamContext;
    }

    public void setStreamContext(String streamContext) {
        this.streamContext = streamContext;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public float getStreamBufferTime() {
        return streamBufferTime;
    }

    public void setStreamBufferTime(float streamBufferTime) {
        this.streamBufferTime = streamBufferTime;
    }

    public float getStreamSubscribeBufferTime() {
        return streamSubscribeBufferTime;
    }

    public void setStreamSubscribeBufferTime(float streamSubscribeBufferTime) {
        this.streamSubscribeBufferTime = streamSubscribeBufferTime;
    }

    public boolean isStreamIsVideoOn() {
        return streamIsVideoOn;
    }

    public void setStreamIsVideoOn(boolean streamIsVideoOn) {
        this.streamIsVideoOn = streamIsVideoOn;
    }

    public boolean isStreamIsAudioOn() {
        return streamIsAudioOn;
    }

    public void setStreamIsAudioOn(boolean streamIsAudioOn) {
        this.streamIsAudioOn = streamIsAudioOn;
    }

    public int getStreamCameraWidth() {
        return streamCameraWidth;
    }

    public void setStreamCameraWidth(int streamCameraWidth) {
        this.streamCameraWidth = streamCameraWidth;
    }

    public int getStreamCameraHeight() {
        return streamCameraHeight;
    }

    public void setStreamCameraHeight(int streamCameraHeight) {
        this.streamCameraHeight = streamCameraHeight;
    }

    public int getStreamBitrate() {
        return streamBitrate;
    }

    public void setStreamBitrate(int streamBitrate) {
        this.streamBitrate = streamBitrate;
    }
}
