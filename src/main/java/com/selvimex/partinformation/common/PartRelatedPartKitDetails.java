/*
 * Eager singleton holding one shared PartKit, null until setPartKit is called; every caller of
 * getInstance reads and writes the same value.
 */
package com.selvimex.partinformation.common;

import com.selvimex.domain.part.PartKit;

public class PartRelatedPartKitDetails {

	private static PartRelatedPartKitDetails ourInstance = new PartRelatedPartKitDetails();

	public static PartRelatedPartKitDetails getInstance() {
		return ourInstance;
	}

	private PartKit partKit;

	private PartRelatedPartKitDetails() {
	}

	public PartKit getPartKit() {
		return partKit;
	}

	public void setPartKit(PartKit partKit) {
		this.partKit = partKit;
	}
}
