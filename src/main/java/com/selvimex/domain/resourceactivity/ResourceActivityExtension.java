/*
 * Subclasses Extension with an empty body, so it adds nothing to inherited behavior.
 */
package com.selvimex.domain.resourceactivity;

import com.selvimex.domain.common.Extension;

public class ResourceActivityExtension extends Extension {

}
