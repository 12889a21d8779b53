/*
 * Callbacks for the start and the raw result of a child-entity lookup.
 */
package com.selvimex.businessentity;

import com.selvimex.domain.MizeResponse;

public interface ChildBEListener {

    void onChildBETaskStarted();

    void onChildBETaskCompleted(MizeResponse result);
}
