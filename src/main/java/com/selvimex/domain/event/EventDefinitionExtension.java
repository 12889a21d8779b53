/*
 * Adds no fields or behaviour to Extension and only fixes the serialization version identifier.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.common.Extension;

public class EventDefinitionExtension extends Extension {
	
	private static final long serialVersionUID = 2003474983263658573L;

}
