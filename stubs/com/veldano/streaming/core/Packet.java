// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming.core;

import org.apache.mina.core.buffer.IoBuffer;

public interface Packet {
    int getPayloadType();

    IoBuffer toBuffer();
}
