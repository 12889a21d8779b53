/*
 * Serializable type with no instance fields, so instances carry no data.
 */
package com.selvimex.domain.serviceplan;

import java.io.Serializable;

public class ServicePlanComment implements Serializable {

	private static final long serialVersionUID = 1L;
}
