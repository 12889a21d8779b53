/*
 * Holds a private entity class name and a string-to-string map that starts empty; neither one has
 * an accessor here.
 */
package com.selvimex.domain.common;

import java.util.HashMap;
import java.util.Map;

public class WorkQueueDefinition extends MizeSceEntity  {

	private String entityClass;
	
	private Map<String, String> entityMapping = new HashMap<String, String>();
	
}
