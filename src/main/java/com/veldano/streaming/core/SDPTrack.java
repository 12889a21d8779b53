/*
 * Groups the media line, rtpmap, format parameters and control values of one SDP media section;
 * SessionDescription.buildTracks fills these and sets the back reference to the session.
 */
package com.veldano.streaming.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDPTrack {
	public MediaDescription mediaDescription;
	public RtpMap rtpMap;
	public FormatParameters formatParameters;
	public List<String> controls = new ArrayList<String>();
	public StreamSession trackSource;
	public String controlUrl;
	public int trackIndex = 0;
	public int mediaIndex = 0;
	public boolean enabled = false;
	
	private SessionDescription session;
	
	

	public SDPTrack() {
		
	}
	
	
	
	public SessionDescription getSession() {
		return session;
	}
	
	@Override
	public String toString(){
		
		// Pieces are joined without line breaks; only the extra attributes get a leading "\r\n".
		String s = "";
		
		if(mediaDescription != null)
			s += mediaDescription.toString();
		
		//a=rtpmap:96 mpeg4-generic/44100/1
		if(rtpMap != null) {
			s += rtpMap.toString();
		}
		
		//a=fmtp:96 profile-level-id=1;mode=AAC-hbr;sizelength=13;indexlength=3;indexdeltalength=3;config=1408
		if(formatParameters != null) {
			s += formatParameters.toString();
			
			//write variables out
			for(Map.Entry<String, String> entry : mediaDescription.attributes.entrySet()) {
				s += "\r\na=" + entry.getKey() + ":" + entry.getValue();
			}
		}
		
		
		return s;
	}
	
	public void setSession(SessionDescription session) {
		this.session = session;
	}
}
