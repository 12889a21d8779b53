/*
 * Groups the keys for a lookup result's image, main and sub lines as three lists of Key.
 */
package com.selvimex.domain.globalsearch;

import java.io.Serializable;
import java.util.List;

public class LookUpSearchDisplayKeys implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Key> img;
	private List<Key> main;
	private List<Key> sub;

	public List<Key> getImg() {
		return img;
	}

	public List<Key> getMain() {
		return main;
	}

	public List<Key> getSub() {
		return sub;
	}
}
