/*
 * Subclasses Extension and adds only a fixed serialVersionUID, so all behavior is inherited.
 */
package com.selvimex.domain.resource;

import com.selvimex.domain.common.Extension;

public class ResourceTimeOffExtension extends Extension {

	private static final long serialVersionUID = -3945497451859962965L;

}
