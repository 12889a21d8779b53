/*
 * Callback through which a caller receives a count as a string.
 */
package com.selvimex.common;

public interface MZInboxListCountlistener {

    public void updateCount(String count);
}
