/*
 * Declares an empty class with no fields or methods.
 */
package com.selvimex.dywidgets;

public class MZSectionGroupsFragment{
}
