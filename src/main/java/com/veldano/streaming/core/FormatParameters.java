/*
 * Holds one SDP format-parameter entry as a payload type plus name/value pairs, parsed from text
 * by the string constructor and written back as an "a=fmtp:" line by toString.
 */
package com.veldano.streaming.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FormatParameters {
	public String payloadType = "0";
	public Map<String, String> parameters = new HashMap<String, String>();

	@Override
	public String toString() {
		// With no parameters the result is empty; otherwise every pair, including the last, ends
		// with "; " and pairs come out in HashMap order.
		if(parameters.isEmpty() == true) return "";
		String s = "a=fmtp:" + payloadType.trim()+" ";
		Iterator<Map.Entry<String, String>> i = parameters.entrySet().iterator();
        while(i.hasNext()){
            Map.Entry<String, String> entry = i.next();
            s += entry.getKey() +"="+entry.getValue()+ "; ";
        }
		return s;
	}

	public FormatParameters(String line) {
		// Expects e.g. "96 mode=AAC-hbr;config=1408": text before the first space is the payload
		// type, the rest is split on ';' and each piece on its first '=' and trimmed, pieces
		// without '=' are dropped, and a line with no space throws ArrayIndexOutOfBoundsException.
		String [] str = line.split("( )", 2);
		payloadType = str[0];
		String [] sstr = str[1].split(";");
		for (String string : sstr) {
			String [] param = string.split("=", 2);
			if(param.length >= 2) {
				String name = param[0].trim();
				String value = param[1].trim();
				parameters.put(name, value);
			}
		}
	}

	public FormatParameters() {
		
	}
}
