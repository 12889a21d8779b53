/*
 * Keeps one shared holder of the current GlobalFilterModel. The private constructor leaves the
 * static instance as the only one, so a model set here is seen by every caller.
 */
package com.selvimex.domain.productfilter;

public class GlobalFilterDetails {

	public static GlobalFilterDetails instance = new GlobalFilterDetails();
	
	private GlobalFilterModel globalFilterModel;
	
	
	private GlobalFilterDetails(){
		
	}
	
	public static GlobalFilterDetails getInstance(){
		return instance;
	}

	public GlobalFilterModel getGlobalFilterModel() {
		return globalFilterModel;
	}

	public void setGlobalFilterModel(GlobalFilterModel globalFilterModel) {
		this.globalFilterModel = globalFilterModel;
	}
	
}
