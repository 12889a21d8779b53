/*
 * Holds one encoded sample's buffer, its BufferInfo and the muxer track index it is written to.
 */
package com.veldano.streaming.source;

import android.media.MediaCodec.BufferInfo;

import java.nio.ByteBuffer;

class MuxSample {

	public ByteBuffer buffer;
	public BufferInfo info;	
	public int track;
	
	MuxSample(ByteBuffer b, BufferInfo i, int t) {
		this.buffer = b;
		this.info = i;
		this.track = t;
	}
}
