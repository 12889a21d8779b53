/*
 * Callbacks for server registration: started, in progress, then completed with a response that may
 * be null.
 */
package com.selvimex.pushnotification;

import com.selvimex.domain.MizeResponse;

public interface ServerRegistrationListener {

    void onServerRegistrationStarted();

    void onServerRegistrationInProgress();

    void onServerRegistrationCompleted(MizeResponse mizeResponse);

}
