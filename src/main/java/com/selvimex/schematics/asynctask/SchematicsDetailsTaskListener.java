/*
 * Callbacks for the schematic details fetch: started, progress percentage and the parsed response.
 */
package com.selvimex.schematics.asynctask;

import com.selvimex.domain.MizeResponse;

public interface SchematicsDetailsTaskListener {
    void onSchematicsDetailsTaskStarted();

    void onSchematicsDetailsTaskProgress(int progress);

    void onSchematicsDetailsTaskCompleted(MizeResponse mizeResp);
}
