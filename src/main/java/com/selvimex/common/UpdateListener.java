package com.selvimex.common;

//Callback invoked once an update has finished.
public interface UpdateListener {
	
	void updateFinished(Object ob);
	
	
}
