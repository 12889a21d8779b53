/*
 * Callbacks signalling that a localization catalog load started and finished, with no data.
 */
package com.selvimex;

public interface GetLocalizationCatalogListener {

    public void OnLocalizationCatalogTaskStarted();

    public void OnLocalizationCatalogTaskCompleted();
}
