/*
 * Adds no fields or behaviour to Extension and only fixes the serialization version identifier.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.common.Extension;

public class EntityEventExtension extends Extension {
	
	private static final long serialVersionUID = 1025180883666529944L;

}
