/*
 * Callback interface with one method receiving an int count and a condition string.
 */
package com.selvimex.androidutils.lookupsearch;

public interface LookUpItemCountListener {
    void onCountSetCompleted(int count, String condition);
}
