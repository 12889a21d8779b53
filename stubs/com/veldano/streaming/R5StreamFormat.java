// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming;

public enum R5StreamFormat {
    RGB, YUV_I420, NV21;

    public static R5StreamFormat getFormatFromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : null;
    }
}
