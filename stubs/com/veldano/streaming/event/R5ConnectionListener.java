// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming.event;

public interface R5ConnectionListener {
    void onConnectionEvent(R5ConnectionEvent event);
}
