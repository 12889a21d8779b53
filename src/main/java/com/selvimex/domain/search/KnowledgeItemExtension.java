/*
 * Subclass of Extension that adds no fields or methods of its own.
 */
package com.selvimex.domain.search;

import com.selvimex.domain.common.Extension;

public class KnowledgeItemExtension extends Extension {

	private static final long serialVersionUID = 6533385811777248247L;

}
