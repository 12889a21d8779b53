/*
 * Carries no data of its own; only a fixed serialization version id.
 */
package com.selvimex.domain.technician;

import java.io.Serializable;

public class TechnicianActivity implements Serializable {

	private static final long serialVersionUID = 1L;
}
