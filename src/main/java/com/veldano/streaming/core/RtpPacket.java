/*
 * Pairs an RTP header with a payload and writes both, header first, to an IoBuffer; the header is
 * created on first access through getHeader.
 */
package com.veldano.streaming.core;

import java.io.IOException;

import org.apache.mina.core.buffer.IoBuffer;

public class RtpPacket implements Writable {
	
	private RtpHeader header;
	private byte[] payload;
	public RtpHeader getHeader() {
		if (header == null) {
			header = new RtpHeader();
		}
		return header;
	}

	public byte[] getPayload() {
		return payload;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Goes through getHeader, so the header is created if it was never set.
		RtpHeader header = getHeader();
		buf.append("version: " + header.getVersion()+"\n");
		buf.append("paddingFlag: " + header.getPaddingFlag()+"\n");
		buf.append("extensionFlag: " + header.getExtensionFlag()+"\n");
		buf.append("ccrc: " + header.getCsrcCount()+"\n");
		buf.append("markerFlag: " + header.getMarkerFlag()+"\n");
		buf.append("payloadType: " + header.getPayloadType()+"\n");
		buf.append("sequenceNumber: " + header.getSequenceNumber()+"\n");
		buf.append("timestamp: " + header.getTimestamp()+"\n");
		buf.append("ssrc: " + header.getSsrc()+"\n");
		// Prints the array reference, not the CSRC values.
		buf.append("csrc: " + header.getCsrcs()+"\n");
		return buf.toString();
	}
	
	public void setHeader(RtpHeader header) {
		this.header = header;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
	
	public void writeTo(IoBuffer buf) throws IOException {
		// Uses the header field directly, so setHeader or getHeader must have run first or this
		// throws NullPointerException.
		header.writeTo(buf);
		buf.put(payload);
	}
}
