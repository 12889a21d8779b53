/*
 * Models a packet with a 12-byte RTP-style fixed header, parsing it from a MINA IoBuffer and
 * serialising it back. The buffer constructor decodes the flag bytes, sequence number, timestamp,
 * SSRC, the listed source ids and an optional extension block, then takes every remaining byte as
 * payload. writeTo and toBuffer emit the two flag bytes, sequence number, timestamp, SSRC and
 * payload, and computeSize gives the length including four bytes per source id.
 */
package com.veldano.streaming.core;

import com.veldano.streaming.core.util.unsigned.UnsignedByte;
import com.veldano.streaming.core.util.unsigned.UnsignedInt;
import com.veldano.streaming.core.util.unsigned.UnsignedShort;

import java.nio.BufferUnderflowException;

import org.apache.mina.core.buffer.IoBuffer;

public class RtcpPacket implements Packet, Writable {

	public byte version = 0x2;
	public boolean paddingFlag;
	public boolean extensionFlag;
	public byte sourceCount;
	public boolean markerFlag;
	public UnsignedByte payloadType;
	public UnsignedShort sequenceNumber;
	public UnsignedInt timestamp;
	public UnsignedInt ssrc;
	public String ssrcHex;
	public UnsignedInt[] ssrcs = new UnsignedInt[0];
	public Short extensionProfile;
	public byte[][] extensionData;
	public byte[] payload;

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	@Override
	public int getPayloadType() {
		return payloadType.intValue();
	}

	public byte getFirstByte() {
		// Version goes in the top two bits and padding in bit 5, e.g. version 2 without padding
		// gives 0x80.
		byte flags = 0x00;
		flags = (byte) (flags | (paddingFlag ? 1 : 0) << 5);
		flags = (byte) (flags | version << 6);
		return flags;
	}

	public byte getSecondByte() {
		// Marker in bit 7 is ORed with the payload type, e.g. marker set and type 72 gives 0xC8.
		byte flags = 0x00;
		flags = (byte) (flags | (markerFlag ? 1 : 0) << 7);
		flags = (byte) (flags | payloadType.intValue());
		return flags;
	}
	
	public byte[] getPayload() {
		return payload;
	}

	public UnsignedInt getTimestamp() {
		return timestamp;
	}

	public IoBuffer writeTo(IoBuffer buffer) {
		// Writes from the buffer's current position, then flips it, so the returned buffer reads
		// from its start up to the last byte written.
		byte flags = 0x00;
		flags = (byte) (flags | (paddingFlag ? 1 : 0) << 5);
		flags = (byte) (flags | version << 6);
		buffer.put(flags);
		flags = 0x00;
		flags = (byte) (flags | (markerFlag ? 1 : 0) << 7);
		flags = (byte) (flags | payloadType.intValue());
		buffer.put(flags);
		buffer.put(sequenceNumber.getBytes());
		buffer.put(timestamp.getBytes());
		buffer.put(ssrc.getBytes());
		buffer.put(payload);
		buffer.flip();
		return buffer;
	}

	public RtcpPacket() {

	}

	public RtcpPacket(IoBuffer buf) {
		byte flags = buf.get();
		// E.g. a first byte of 0x91 gives version 2, no padding, extension set and one source id.
		version = (byte) ((flags & 0xC0) >> 6);
		paddingFlag = ((flags & 0x20) >> 5) == 1;
		extensionFlag = ((flags & 0x10) >> 4) == 1;
		sourceCount = (byte) (flags & 0x0F);
		flags = buf.get();
		markerFlag = ((flags & 0x80) >> 7) == 1;
		payloadType = new UnsignedByte(flags & 0x7F);
		sequenceNumber = new UnsignedShort(buf.getShort());
		timestamp = new UnsignedInt(buf.getInt());
		ssrc = new UnsignedInt(buf.getInt());
		// Masking to 32 bits keeps the hex string to at most eight digits.
		ssrcHex = Long.toHexString(ssrc.longValue() & 0xFFFFFFFFL);
		// Each source id takes four bytes; the check throws before any partial read.
		if (sourceCount * 4 > buf.remaining()) {
			throw new BufferUnderflowException();
		}
		ssrcs = new UnsignedInt[sourceCount];
		for (int i = 0; i < sourceCount; i++) {
			ssrcs[i] = new UnsignedInt(buf.getInt());
		}
		if (extensionFlag) {
			extensionProfile = buf.getShort();
			// The 16-bit entry count is read big-endian from two separate bytes.
			int size = buf.get() & 0xff;
			size = size << 8 | buf.get() & 0xff;
			// Each entry needs at least two bytes, the skipped byte and the length byte.
			if (size * 2 > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			extensionData = new byte[size][0];
			while (size-- > 0) {
				// size has already been decremented, so with three entries this yields 0, 1, then
				// 2.
				int entry = extensionData.length - 1 - size;
				buf.get();
				int len = buf.get() & 0xff;
				if (len > buf.remaining()) {
					throw new BufferUnderflowException();
				}
				if (len > 0) {
					// Each entry is stored in its own slot; empty entries keep a zero-length array.
					extensionData[entry] = new byte[len];
				}
				int index = 0;
				while (len-- > 0) {
					extensionData[entry][index++] = buf.get();
				}
			}
		}
		// Whatever follows the header, source ids and extension, possibly zero bytes, is payload.
		payload = new byte[buf.remaining()];
		buf.get(payload);
	}

	@Override
	public IoBuffer toBuffer() {
		// Room for the 12-byte header, four bytes per source id and the payload.
		int size = 12 + ssrcs.length * 4 + payload.length;
		IoBuffer buffer = IoBuffer.allocate(size);
		buffer.limit(size);
		byte flags = 0x00;
		flags = (byte) (flags | (paddingFlag ? 1 : 0) << 5);
		flags = (byte) (flags | version << 6);
		buffer.put(flags);
		flags = 0x00;
		flags = (byte) (flags | (markerFlag ? 1 : 0) << 7);
		flags = (byte) (flags | payloadType.intValue());
		buffer.put(flags);
		buffer.put(sequenceNumber.getBytes());
		buffer.put(timestamp.getBytes());
		buffer.put(ssrc.getBytes());
		buffer.put(payload);
		buffer.flip();
		return buffer;
	}

	/**
	 * E.g. two source ids and a 100-byte payload give 12 + 8 + 100 = 120.
	 */
	public int computeSize(int payloadSize) {
		int chunks = ssrcs.length;
		int result = 12;
		result += (4 * chunks);
		result += payloadSize;
		return result;
	}

}
