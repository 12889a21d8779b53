/*
 * Empty class with no fields, methods or behavior of its own.
 */
package com.selvimex.partinformation.domain;

public class StockITem {

}
