/*
 * Eager singleton holding one shared PartComponent. The private constructor makes getInstance the
 * only way in, and the value stays null until setPartComponent is called, then remains until it is
 * overwritten.
 */
package com.selvimex.partinformation.common;

import com.selvimex.domain.part.PartComponent;

public class PartRelatedPartComponentDetails {

	private static PartRelatedPartComponentDetails ourInstance = new PartRelatedPartComponentDetails();
	PartComponent partComponent;

	public PartComponent getPartComponent() {
		return partComponent;
	}

	public void setPartComponent(PartComponent partComponent) {
		this.partComponent = partComponent;
	}

	public static PartRelatedPartComponentDetails getInstance() {
		return ourInstance;
	}

	private PartRelatedPartComponentDetails() {
	}
}
