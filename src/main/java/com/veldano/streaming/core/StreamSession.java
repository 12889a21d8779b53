/*
 * Declares how a media session turns RTMP channel data into RTP packets, decodes incoming packets
 * to a MINA decoder output, and keeps its SDP track and transport type.
 */
package com.veldano.streaming.core;

import java.util.List;

import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public interface StreamSession {
	
	public List<RtpPacket> createPackets(RtmpChannel chunk);
	
	public void decodeMessage(Packet in, ProtocolDecoderOutput out);

	public void attachTrack(SDPTrack sdpTrack);

	public void setTransportType(TransportType tcp);
	
	public TransportType getTransportType();

	public SDPTrack getTrack();
}
