package com.selvimex.common;

/**
 * Purpose:countupdatelistener interface to update
 */
public interface CountUpdateListener {
    /**
     * Called to let a listener refresh after a count changes.
     */
    void onUpdate();
}
