/*
 * Callbacks for a search task starting and completing with its response.
 */
package com.welvador;

import com.selvimex.domain.MizeResponse;

public interface GlobalSearchListener {

    public void onSearchTaskStarted();

    public void onSearchTaskCompleted(MizeResponse result);
}
