/*
 * Receives start, progress and completion callbacks; completion gets null on failure.
 */
package com.selvimex.common;

import com.selvimex.domain.MizeResponse;

public interface GetMizeRespListener
{

    public void OnTaskStarted();

    public void OnTaskInProgress(int progress);

    public void OnTaskCompleted(MizeResponse response);
}
