/*
 * Eager singleton holding one shared PartSubstitute. The private constructor blocks other
 * instances, so each getInstance call returns the same holder, whose value is null until
 * setPartSubstitute stores one.
 */
package com.selvimex.partinformation.common;

import com.selvimex.domain.part.PartSubstitute;

public class PartRelatedPartsubstDetails {


	private static PartRelatedPartsubstDetails ourInstance = new PartRelatedPartsubstDetails();
	private PartSubstitute partSubstitute ;

	public PartSubstitute getPartSubstitute() {
		return partSubstitute;
	}



	public void setPartSubstitute(PartSubstitute partSubstitute) {
		this.partSubstitute = partSubstitute;
	}



	public static PartRelatedPartsubstDetails getInstance() {
		return ourInstance;
	}



	private PartRelatedPartsubstDetails() {

	}

}
