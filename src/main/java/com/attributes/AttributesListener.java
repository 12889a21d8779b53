package com.attributes;

import com.selvimex.domain.MizeResponse;

/**
 * Told when an entity definition fetch by {@link Attributes} starts and what it returned.
 */
public interface AttributesListener {

    void onAttributesTaskStarted();

    void onAttributesTaskCompleted(MizeResponse mizeResponse);
}
