/*
 * Callbacks for the start and result of a relation-reference lookup.
 */
package com.selvimex.businessentity;

import com.selvimex.domain.MizeResponse;

public interface BEReferenceListener {

    void onBEReferenceTaskStarted();

    void onBEReferenceTaskCompleted(MizeResponse result);
}
