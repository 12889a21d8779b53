/*
 * An empty serializable type that declares nothing beyond its serialVersionUID.
 */
package com.selvimex.domain.event;

import java.io.Serializable;

public class EventDefinition implements Serializable {

	private static final long serialVersionUID = 1L;
}
