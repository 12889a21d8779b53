/*
 * Holds the four fields of an SDP media line plus its attributes, and rebuilds the "m=" line from
 * them.
 */
package com.veldano.streaming.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaDescription {
	public String mediaType;
	public String port;
	public String protocol;
	public String format;
	
	public Map<String, String> attributes = new HashMap<String, String>();
	private List<Attribute2> attributeList = new ArrayList<Attribute2>(); // Utility storage for attributes

	public MediaDescription() {
		
	}
	
	/**
	 * Only fills attributeList; the attributes map read when tracks are written out is left
	 * untouched.
	 */
	public void addAttribute(Attribute2 att) {
		attributeList.add(att);
	}
	
	@Override
	public String toString(){
		return "m=" + mediaType +" "+ port +" "+ protocol +" "+ format;
	}

	public MediaDescription(String line) {
		// Needs at least four space-separated fields, e.g. "video 0 RTP/AVP 96"; fewer throw
		// ArrayIndexOutOfBoundsException, and only the first format is kept.
		String [] str = line.split("( )");
		 mediaType = str[0]; // audio / video
		 port = str[1]; // port
		 protocol = str[2]; // RTP/AVP
		 format = str[3]; // PT
	}

}
