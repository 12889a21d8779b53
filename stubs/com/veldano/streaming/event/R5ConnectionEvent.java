// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming.event;

public enum R5ConnectionEvent {
    CONNECTED, START_STREAMING, ERROR, DISCONNECTED
}
