// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming.media;

import java.util.List;

public interface IDataSink {
    class PacketData {
        public byte[] outData;
    }

    class PacketDataGroup {
        public List<PacketData> packets;
        private boolean keyFrame;

        public boolean isKeyFrame() {
            return keyFrame;
        }
    }
}
