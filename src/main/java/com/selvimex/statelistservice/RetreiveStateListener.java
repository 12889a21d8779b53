package com.selvimex.statelistservice;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the state list of a country; the response may be null when loading failed.
 */
public interface RetreiveStateListener {

    void onRetreiveListOfStates(MizeResponse response);
}
