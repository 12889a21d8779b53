package com.selvimex.appproperties;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the application properties response; it may be null when loading failed.
 */
public interface AppPropertiesTaskListener {

    void onRetrieveAppProperties(MizeResponse response);
}
