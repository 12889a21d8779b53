/*
 * Groups byte and int constants for RTMP chunk header types, handshake and timestamp limits, data
 * subtypes, chunk formats and message type codes; implementing classes such as RtmpHeader can use
 * them unqualified.
 */
package com.veldano.streaming.core;

/**
 * Constants defined for RTMP protocol and objects.
 */
public interface RtmpConstants {

	// Chunk header types
	public final static byte HEADER_NEW = 0x00;
	public final static byte HEADER_SAME_SOURCE = 0x01;
	public final static byte HEADER_TIMER_CHANGE = 0x02;
	public final static byte HEADER_CONTINUE = 0x03;
	/** Handshake size in bytes. */
	public final static int HANDSHAKE_SIZE = 0x600;
	/** Maximum timer value */
	public final static int MAX_TIMESTAMP_VALUE = 0xffffff; //16777215

	// Data datatype codes
	public final static byte SUBTYPE_ONE = 0x01;
	public final static byte SUBTYPE_TWO = 0x02;
	public final static byte SUBTYPE_THREE = 0x03;
	public final static byte SUBTYPE_FOUR = 0x04;
	public final static byte SUBTYPE_FIVE = 0x05;
	public final static byte SUBTYPE_SIX = 0x06;
	public final static byte SUBTYPE_SEVEN = 0x07;
	public final static byte SUBTYPE_EIGHT = 0x08;
	public final static byte SUBTYPE_NINE = 0x09;
	public final static byte SUBTYPE_FIFTEEN = 0x0f;
	public final static byte SUBTYPE_SIXTEEN = 0x10;
	public final static byte SUBTYPE_SEVENTEEN = 0x11;
	public final static byte SUBTYPE_EIGHTEEN = 0x12;
	/**
	 * Shares 0x12 with SUBTYPE_EIGHTEEN, so both names can't be case labels in one switch.
	 */
	public final static byte SUBTYPE_EIGHTEEN_ALT = 0x12;
	public final static byte SUBTYPE_NINETEEN = 0x13;
	public final static byte SUBTYPE_TWENTY = 0x14;
	public final static byte SUBTYPE_TWENTY_TWO = 0x16;
	/**
	 * Shares 0x04 with SUBTYPE_FOUR.
	 */
	public final static byte SUBTYPE_FOUR_ALT = 0x04;

	// Chunk format types
	public final static byte CHUNK_FORMAT_FULL = 0;

	public final static byte CHUNK_FORMAT_NO_STREAM_ID = 1;
	
    /**
     * Client and server bandwidth settings
     */
    public final static byte MSG_WINDOW_ACK_SIZE = 0x05;
    public final static byte MSG_SET_PEER_BANDWIDTH = 0x06;
    public final static byte MSG_RESERVED_7 = 0x07;
    
    /**
     * Audio, video and chunk settings
     */
    public final static byte MSG_AUDIO = 0x08;
    public final static byte MSG_VIDEO = 0x09;
    public final static byte MSG_RESERVED_10 = 0x0A;
    public final static byte MSG_RESERVED_11 = 0x0B;
    /**
     * Message codes reuse values from the groups above, e.g. MSG_SET_CHUNK_SIZE and
     * HEADER_SAME_SOURCE are both 0x01, so a code only has meaning together with the field it was
     * read from.
     */
    public final static byte MSG_SET_CHUNK_SIZE = 0x01;
    public final static byte MSG_ABORT = 0x02;
    public final static byte MSG_ACK = 0x03;
    /**
     * Same value as MSG_SET_PEER_BANDWIDTH, so the two can't be told apart once read.
     */
    public final static byte MSG_LIMIT_PEER_BANDWIDTH = 0x06;

}
