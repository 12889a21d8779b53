/*
 * Eager singleton holding one shared PartSerial for every caller of getInstance; the value is null
 * until setPartSerial is called and stays until the next set.
 */
package com.selvimex.partinformation.common;

import com.selvimex.domain.part.PartSerial;

public class PartRelatedPartSerialDetails {

	private static PartRelatedPartSerialDetails ourInstance = new PartRelatedPartSerialDetails();
	private PartSerial partSerial;

	public PartSerial getPartSerial() {
		return partSerial;
	}



	public void setPartSerial(PartSerial partSerial) {
		this.partSerial = partSerial;
	}



	public static PartRelatedPartSerialDetails getInstance() {
		return ourInstance;
	}



	private PartRelatedPartSerialDetails() {
	}

}
