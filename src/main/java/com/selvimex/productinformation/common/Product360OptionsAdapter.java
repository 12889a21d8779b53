/*
 * Declares an empty public class in this package, with no members.
 */
package com.selvimex.productinformation.common;

public class Product360OptionsAdapter 
{

}
