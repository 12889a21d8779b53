/*
 * Holds one SDP rtpmap entry and converts between it and its text form.
 */
package com.veldano.streaming.core;

public class RtpMap {
	public String payloadType;
	public String encodingName;
	public String clockRate;
	public String encodingParams = "";

	public RtpMap() {
		
	}
	/**
	 * Same text as toString minus the "a=rtpmap:" prefix, so the string constructor can parse it
	 * back.
	 */
	public String toAttributeValue() {
		return payloadType + " " + encodingName + "/" + clockRate + (encodingParams.length() == 0 ? "" : "/"+encodingParams);
	}
	/**
	 * Seconds per clock tick, e.g. 1/90000 for a 90000 rate; a non-numeric rate throws
	 * NumberFormatException.
	 */
	public double getFrameDuration() {
		return 1.0/ Double.valueOf(clockRate);
	}
	@Override
	public String toString() {
		return "a=rtpmap:" + payloadType + " " + encodingName + "/" + clockRate + (encodingParams.length() == 0 ? "" : "/"+encodingParams);
	}
	
	public RtpMap(String line) {
		// Parses "96 mpeg4-generic/44100/1" into type 96, name mpeg4-generic, rate 44100 and
		// params 1; the third part is optional.
		String [] str = line.split(" ");
		payloadType = str[0];
		String [] sstr = str[1].split("/");
		encodingName = sstr[0];
		clockRate = sstr[1];
		if(sstr.length > 2) encodingParams = sstr[2];
	}
}
