/*
 * Callback interface that receives a PartSerial through onPartSerialSaveListner.
 */
package com.selvimex.partinformation.common;

import com.selvimex.domain.part.PartSerial;

public interface PartSerialListener {
	
	public void onPartSerialSaveListner(PartSerial partSerial);

}
