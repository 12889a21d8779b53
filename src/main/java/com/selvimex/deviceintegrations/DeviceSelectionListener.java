/*
 * Declares one callback, OnResponseUpdate, through which implementers receive an Intent.
 */
package com.selvimex.deviceintegrations;

import android.content.Intent;

public interface DeviceSelectionListener {

	public void OnResponseUpdate(Intent intent);
	
}
