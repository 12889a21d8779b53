/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.selvimex.dywidgets;

public class MZEditTextScanView {
}
