/*
 * Bundle keys and process-wide UI mode flags shared by the service plan screens.
 */
package com.selvimex.serviceplan.common;

public class ServicePlanConstants {
	public static final String SP_PLAN_NUMBER = "planNumber";
	public static final String SP_VIEW_BUNDLE = "spViewBundle";
	public static final String SP_REC_STATUS = "recordStatus";
	
	//Variables for controlling UI to either display Edit or View mode
	public static boolean IS_IN_EDIT_MODE;
	/**
	 * These static booleans start as false and keep their last value for the whole process until
	 * some code resets them.
	 */
	public static boolean IS_IT_NEW_FORM;
	public static boolean IS_IT_NEW_FORM_RELATED_NEW_FORM = false;	
	public static boolean IS_RELATED_EDIT_EDIT_MODE = false;
	public static boolean IS_RELATED_VIEW_MODE = false;
	public static boolean IS_RELATED_EDIT_NEW_MODE=false;
	
	
	
	
	
	
	
}
