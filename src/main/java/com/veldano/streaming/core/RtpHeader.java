/*
 * Holds the fields of an RTP fixed header and writes them to a MINA IoBuffer: two flag bytes, a
 * 16-bit sequence number, 32-bit timestamp and SSRC, then any CSRCs.
 */
package com.veldano.streaming.core;

import java.io.IOException;

import org.apache.mina.core.buffer.IoBuffer;

public class RtpHeader {
	private long ssrc;
	private long[] csrcs;
	private int sequenceNumber;
	private byte payloadType;
	private byte version = 0x2;
	private boolean paddingFlag = false;
	private boolean extensionFlag = false;
	/**
	 * Written into the header separately from csrcs; callers keep it equal to the number of CSRCs,
	 * since writeTo does not check.
	 */
	private byte csrcCount = 0;
	private boolean markerFlag = false;
	private long timestamp;
	public static final byte RTP_VERSION = 0x2;

	public void setExtensionFlag(boolean extensionFlag) {
		this.extensionFlag = extensionFlag;
	}

	public void setMarkerFlag(boolean markerFlag) {
		this.markerFlag = markerFlag;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public long getSsrc() {
		return ssrc;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public byte getVersion() {
		return version;
	}

	public boolean getExtensionFlag() {
		return extensionFlag;
	}

	public boolean getMarkerFlag() {
		return markerFlag;
	}

	public boolean getPaddingFlag() {
		return paddingFlag;
	}

	public void setCsrcCount(byte count) {
		this.csrcCount = count;
	}

	public void setPayloadType(byte payloadType) {
		this.payloadType = payloadType;
	}

	public void setPaddingFlag(boolean paddingFlag) {
		this.paddingFlag = paddingFlag;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public byte getPayloadType() {
		return payloadType;
	}

	public void setSsrc(long ssrc) {
		this.ssrc = ssrc;
	}

	public byte getCsrcCount() {
		return csrcCount;
	}

	public void setCsrcs(long[] csrcs) {
		this.csrcs = csrcs;
	}

	public long[] getCsrcs() {
		return csrcs;
	}

	public void writeTo(IoBuffer buf) throws IOException {
		byte tmpByte = (byte) Integer.parseInt("0");
		// The version goes in the top two bits, padding in bit 5 and extension in bit 4; the CSRC
		// count is written into the low four bits.
		tmpByte = (byte) (tmpByte | ((version & 0xFF) << 6));
		tmpByte = (byte) (tmpByte | (paddingFlag ? 1 : 0) << 5);
		tmpByte = (byte) (tmpByte | (extensionFlag ? 1 : 0) << 4);
		// E.g. version 2, no padding, no extension and two CSRCs give 0x82.
		tmpByte = (byte) (tmpByte | (csrcCount & 0x0F));
		byte tmpByte2 = (byte) Integer.parseInt("0");
		tmpByte2 = (byte) (tmpByte2 | (markerFlag ? 1 : 0) << 7);
		tmpByte2 = (byte) (tmpByte2 | payloadType);
		buf.put(tmpByte);
		buf.put(tmpByte2);
		// Keeps the low 16 bits, so 65536 is written as 0.
		buf.putShort((short) sequenceNumber);
		// Writes the low 32 bits of the timestamp big-endian, byte by byte; higher bits are
		// dropped.
		buf.put((byte) (timestamp >> 24 & 0xFF));
		buf.put((byte) (timestamp >> 16 & 0xFF));
		buf.put((byte) (timestamp >> 8 & 0xFF));
		buf.put((byte) (timestamp & 0xFF));
		// The cast keeps the low 32 bits, so SSRC values up to 0xFFFFFFFF are written unchanged.
		buf.putInt((int) ssrc);
		long[] csrcs = getCsrcs();
		// A null array writes no CSRCs, leaving a 12-byte header.
		if (csrcs != null) {
			// Every CSRC entry is written in order.
			for (int i = 0; i < csrcs.length; i++) 
			{
				buf.putInt((int) csrcs[i]);
			}
		}
	}
}
