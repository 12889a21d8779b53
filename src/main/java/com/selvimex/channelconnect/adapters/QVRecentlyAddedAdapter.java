/*
 * Declares a class with no fields, constructors or methods.
 */
package com.selvimex.channelconnect.adapters;

public class QVRecentlyAddedAdapter {
}
