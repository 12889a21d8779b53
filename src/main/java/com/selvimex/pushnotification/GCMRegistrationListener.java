/*
 * Callbacks for the GCM registration task in PushNotificationHandler: started, running, then
 * success or failure; failure alone when Play services are unavailable.
 */
package com.selvimex.pushnotification;

public interface GCMRegistrationListener {

	 public void OnGCMRegistrationTaskStarted();

	 public void OnGCMRegistrationTaskRunning();
	 
	 public void OnGCMRegistrationTaskSuccess(String result);
	 
	 public void OnGCMRegistrationTaskFailure(String result);
}
