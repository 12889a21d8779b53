/*
 * Callbacks for the start of locale retrieval and its finished response.
 */
package com.selvimex.Locale;

import com.selvimex.domain.MizeResponse;

public interface LocaleListener {

    public void onLocaleTaskStarted();
    public void OnLocaleTaskCompleted(MizeResponse mizeResponse);
}
