/*
 * Callbacks for server de-registration: started, in progress, then completed with a response that
 * can be null.
 */
package com.selvimex.pushnotification;

import com.selvimex.domain.MizeResponse;

public interface ServerDeRegistrationListener {

    void onServerDeRegistrationStarted();

    void onServerDeRegistrationInProgress();

    void onServerDeRegistrationCompleted(MizeResponse mizeResponse);

}
