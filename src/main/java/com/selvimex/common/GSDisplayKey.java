/*
 * Groups the Key arrays that form the header, body and footer of a search result display; each
 * array is stored and returned as given, with no copy.
 */
package com.selvimex.common;

import com.selvimex.domain.globalsearch.Key;

public class GSDisplayKey {

	private Key[] header;
	private Key[] body;
	private Key[] footer;

	public Key[] getHeader() {
		return header;
	}

	public void setHeader(Key[] header) {
		this.header = header;
	}

	public Key[] getBody() {
		return body;
	}

	public void setBody(Key[] body) {
		this.body = body;
	}

	public Key[] getFooter() {
		return footer;
	}

	public void setFooter(Key[] footer) {
		this.footer = footer;
	}

}
