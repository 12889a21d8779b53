/*
 * One line of a kit: the part it contains and how many of it, held as a BigDecimal so that a
 * fractional quantity such as 0.5 keeps its exact value.
 */
package com.selvimex.domain.part;

import java.io.Serializable;
import java.math.BigDecimal;

public class PartKitItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Part part;
	private BigDecimal partQty;

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public BigDecimal getPartQty() {
		return partQty;
	}

	public void setPartQty(BigDecimal partQty) {
		this.partQty = partQty;
	}
}
