/*
 * Groups the keys shown in a card's header, body and footer as three separate lists of Key.
 */
package com.selvimex.domain.globalsearch;

import java.io.Serializable;
import java.util.List;

public class DisplayKeys implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Key> body;
	private List<Key> footer;
	private List<Key> header;

	public List<Key> getBody() {
		return body;
	}

	public List<Key> getFooter() {
		return footer;
	}

	public List<Key> getHeader() {
		return header;
	}
}
