/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.selvimex.domain.common;

public class Item {
	}
