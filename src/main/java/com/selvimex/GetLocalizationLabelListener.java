/*
 * Start and finish callbacks for a localization label load, without any payload.
 */
package com.selvimex;

public interface GetLocalizationLabelListener {

    public void OnLocalizationLabelTaskStarted();

    public void OnLocalizationLabelTaskCompleted();
}
