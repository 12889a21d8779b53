/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.selvimex.common;

public class MZLookupController {
}
