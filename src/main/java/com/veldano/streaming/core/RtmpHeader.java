/*
 * Holds the fields of one RTMP chunk header, keeping the timestamp as a base plus a delta. Headers
 * can be cloned, compared field by field and serialised through Externalizable in a fixed field
 * order.
 */
package com.veldano.streaming.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * RTMP packet header.
 */
public class RtmpHeader implements Cloneable, Externalizable, RtmpConstants {

	private static final long serialVersionUID = 8982665579411495024L;

	private int channelId;

	private int size;

	/**
	 * The effective timestamp is timerBase + timerDelta; resetTimestamp moves the whole value into
	 * the base.
	 */
	private int timerBase;

	private int timerDelta;

	private int streamId;

	private int extendedTimestamp;

	// byte representing the datatype (aka tag)
	private byte dataType;

	public int getChannelId() {
		return channelId;
	}

	public byte getDataType() {
		return dataType;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	public int getStreamId() {
		return streamId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RtmpHeader) {
			RtmpHeader header = (RtmpHeader) obj;
			// Compares the summed timestamp, so base 100 with delta 5 equals base 105 with delta
			// 0.
			return header.getChannelId() == channelId && header.getDataType() == dataType && header.getSize() == size
					&& header.getTimestamp() == getTimestamp() && header.getStreamId() == streamId
					&& header.getExtendedTimestamp() == extendedTimestamp;
		} else {
			return false;
		}
	}

	public int getTimestamp() {
		// Plain int addition, so a sum above Integer.MAX_VALUE wraps to a negative value.
		return timerBase + timerDelta;
	}

	public void setTimerDelta(int timerDelta) {
		this.timerDelta = timerDelta;
	}

	public int getTimerDelta() {
		return timerDelta;
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		// Reads in the order writeExternal writes: data type byte, then channel id, size, stream
		// id, timer base, timer delta and extended timestamp; changing one order without the other
		// breaks round-tripping.
		dataType = input.readByte();
		channelId = input.readInt();
		size = input.readInt();
		streamId = input.readInt();
		timerBase = input.readInt();
		timerDelta = input.readInt();
		extendedTimestamp = input.readInt();
	}

	@Override
	public String toString() {
		return "Header [channelId=" + channelId + ", dataType=" + dataType + ", timerBase=" + timerBase
				+ ", timerDelta=" + timerDelta + ", size=" + size + ", streamId=" + streamId + ", extendedTimestamp="
				+ extendedTimestamp + "]";
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeByte(dataType);
		output.writeInt(channelId);
		output.writeInt(size);
		output.writeInt(streamId);
		output.writeInt(timerBase);
		output.writeInt(timerDelta);
		output.writeInt(extendedTimestamp);
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setExtendedTimestamp(int extendedTimestamp) {
		this.extendedTimestamp = extendedTimestamp;
	}

	public int getExtendedTimestamp() {
		return extendedTimestamp;
	}

	@Override
	public RtmpHeader clone() {
		// Builds a new header field by field instead of calling Object.clone.
		final RtmpHeader result = new RtmpHeader();
		result.setChannelId(channelId);
		result.setTimerBase(timerBase);
		result.setTimerDelta(timerDelta);
		result.setSize(size);
		result.setDataType(dataType);
		result.setStreamId(streamId);
		result.setExtendedTimestamp(extendedTimestamp);
		return result;
	}

	/**
	 * Sets the stream id.
	 * 
	 * @param streamId
	 */
	public void setStreamId(int streamId) {
		this.streamId = streamId;
	}

	/**
	 * Sets the timer base and sets delta to zero
	 * 
	 * @param ts
	 *            new base timestamp
	 */
	public void resetTimestamp(int ts) {
		// After this, getTimestamp returns ts.
		timerBase = ts;
		timerDelta = 0;
	}

	public void setTimerBase(int timerBase) {
		this.timerBase = timerBase;
	}

	public int getTimerBase() {
		return timerBase;
	}

	public void setDataType(byte datatype) {
		this.dataType = datatype;
	}

}
