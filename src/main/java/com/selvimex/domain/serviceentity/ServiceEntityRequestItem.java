/*
 * Serializable marker type with no instance fields, so every instance carries no data.
 */
package com.selvimex.domain.serviceentity;

import java.io.Serializable;

public class ServiceEntityRequestItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
