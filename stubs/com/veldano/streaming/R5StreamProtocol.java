// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming;

public enum R5StreamProtocol {
    RTSP
}
