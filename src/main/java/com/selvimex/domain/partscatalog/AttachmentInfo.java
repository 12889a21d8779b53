/*
 * Read-only pair of points, (x1, y1) and (x2, y2), tied to an item reference. The coordinates are
 * boxed Doubles, so any of them may be null and must be checked before unboxing.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;

public class AttachmentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemReference;
	private Double x1Cords;
	private Double y1Cords;
	private Double x2Cords;
	private Double y2Cords;

	public String getItemReference() {
		return itemReference;
	}

	public Double getX1Cords() {
		return x1Cords;
	}

	public Double getY1Cords() {
		return y1Cords;
	}

	public Double getX2Cords() {
		return x2Cords;
	}

	public Double getY2Cords() {
		return y2Cords;
	}
}
