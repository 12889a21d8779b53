/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.selvimex.dywidgets;

public class MZScanView
{

}
