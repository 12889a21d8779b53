package com.selvimex.livesupport;

/**
 * Told when the list of live streams has been loaded.
 */
public interface StreamListListener {
    void onStreamsListLoadComplete();
}
