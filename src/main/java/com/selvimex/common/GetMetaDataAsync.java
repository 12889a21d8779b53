/*
 * Declares an empty class with no fields or methods; nothing here runs.
 */
package com.selvimex.common;

public class GetMetaDataAsync
{
}
