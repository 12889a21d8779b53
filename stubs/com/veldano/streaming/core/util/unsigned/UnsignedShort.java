// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming.core.util.unsigned;

public class UnsignedShort extends Number {
    private final long value;

    public UnsignedShort(short value) {
        this.value = value & ((1L << (2 * 8)) - 1);
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            bytes[i] = (byte) (value >> (8 * (2 - 1 - i)));
        }
        return bytes;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }
}
