/*
 * Callbacks for a contact-details request: start, progress percent, and the final parsed response.
 */
package com.selvimex.customer360.asynctask;

import com.selvimex.domain.MizeResponse;

public interface ContactDetailsTaskListener {
    void onContactDetailsTaskStarted();
    void onContactDetailsTaskProgress(int percent);
    void onContactDetailsTaskCompleted(MizeResponse mizeResponse);
}
