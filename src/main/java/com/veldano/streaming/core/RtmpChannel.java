package com.veldano.streaming.core;

import com.veldano.streaming.core.message.Channel;
import com.veldano.streaming.core.message.Message2;

/**
 * Interface describing methods for a "channel" through which messages are sent/received in RTMP.
 * 
 */
public interface RtmpChannel extends Channel {

	public RtmpHeader getHeader();

	public void flush();

	public byte getFlags();

	public void setHeader(RtmpHeader header);

	public int getTimestamp();

	public byte getDataType();

	public void setDataType(byte dataType);

	public void setStreamId(int streamId);

	/**
	 * Messages are written to this channel, and flush pushes out what has been written.
	 */
	public void write(Message2 message);

	public void close();
}
