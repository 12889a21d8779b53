/*
 * Eager singleton holding two string-to-string maps, one for server errors and one for client
 * errors. Both maps are null until set, so readers must check for null before a lookup. The
 * setters store the caller's map itself, not a copy.
 */
package com.selvimex.partinformation.common;

import java.util.HashMap;

public class ValidationsMap {

	private static ValidationsMap ourInstance = new ValidationsMap();

	private HashMap<String, String> serverErrorMap;

	private HashMap<String, String> clientErrorMap;

	public HashMap<String, String> getServerErrorMap() {
		return serverErrorMap;
	}

	public void setServerErrorMap(HashMap<String, String> serverErrorMap) {
		this.serverErrorMap = serverErrorMap;
	}


	public HashMap<String, String> getClientErrorMap() {
		return clientErrorMap;
	}

	public void setClientErrorMap(HashMap<String, String> clientErrorMap) {
		this.clientErrorMap = clientErrorMap;
	}

	public static ValidationsMap getInstance() {
		return ourInstance;
	}

	private ValidationsMap() {

	}

}
