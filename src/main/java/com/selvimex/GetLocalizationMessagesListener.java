/*
 * Start and finish callbacks for loading localization messages, with no result passed.
 */
package com.selvimex;

public interface GetLocalizationMessagesListener {

    public void OnLocalizationMessagesTaskStarted();

    public void OnLocalizationMessagesTaskCompleted();
}
