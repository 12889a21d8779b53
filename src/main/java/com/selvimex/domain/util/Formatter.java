/*
 * Treats a null collection the same as an empty one: isEmpty returns true for either.
 */
package com.selvimex.domain.util;

import java.util.Collection;

public class Formatter {

	public static boolean isEmpty(Collection<?> values) {
		return values == null || values.isEmpty();
	}
}
