/*
 * Declares bulk USB transfers in both directions, each taking a buffer, an optional starting
 * offset and a byte length.
 */
package com.github.quaveto.libaums;

public interface UsbCommunication {
    int bulkOutTransfer(byte[] src, int length);

    int bulkInTransfer(byte[] dest, int length);

    int bulkOutTransfer(byte[] src, int offset, int length);

    int bulkInTransfer(byte[] dest, int offset, int length);

}
