/*
 * Process-wide holder for the application properties: one eagerly created instance whose field is
 * null until setAppProperties is called and is replaced by each later call.
 */
package com.selvimex.appproperties;

import com.selvimex.domain.clientproperties.AppProperties;

/**
 * Keeps the application properties last loaded from the server.
 */
public class AppPropertiesHolder {

    private static final AppPropertiesHolder instance = new AppPropertiesHolder();

    private AppProperties appProperties;

    public static AppPropertiesHolder getInstance() {
        return instance;
    }

    public AppProperties getAppProperties() {
        return appProperties;
    }

    public void setAppProperties(AppProperties appProperties) {
        this.appProperties = appProperties;
    }
}
