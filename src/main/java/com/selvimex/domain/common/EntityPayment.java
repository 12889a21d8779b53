/*
 * An empty serializable type: it declares no state beyond its serialVersionUID.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityPayment implements Serializable {

	private static final long serialVersionUID = 1L;
}
