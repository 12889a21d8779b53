/*
 * Empty class with no fields or methods.
 */
package com.selvimex.dywidgets;

public class MZActivity_meta_ui
{
}
