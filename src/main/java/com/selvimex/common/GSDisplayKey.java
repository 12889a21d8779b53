package com.selvimex.common;

/**
 * Groups the lookup keys shown in the header, body and footer of a generic search result.
 */
public class GSDisplayKey {

	private LookupKey[] header;
	private LookupKey[] body;
	private LookupKey[] footer;

	public LookupKey[] getHeader() {
		return header;
	}

	public void setHeader(LookupKey[] header) {
		this.header = header;
	}

	public LookupKey[] getBody() {
		return body;
	}

	public void setBody(LookupKey[] body) {
		this.body = body;
	}

	public LookupKey[] getFooter() {
		return footer;
	}

	public void setFooter(LookupKey[] footer) {
		this.footer = footer;
	}

}
