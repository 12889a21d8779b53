package com.selvimex.domain.shipping;

import java.io.Serializable;

public class ShipmentItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
