package com.selvimex.serviceplan.common;

/**
 *Listener is used to load the Product Service Plan details in Product plan 
 *form when product called from anywhere else(from Product, Quick Reg., from List view of SP etc..) 
 *we want to show the selected Service Plan information in Product Plan section by considering this ServicePlanDetailsListener 

 */
public interface ServicePlanDetailsListener {
	
	/**
	 * Called after the plan has been stored in ServicePlanDetails; read it from there.
	 */
	public void onServicePlanDetailsReceived(); 

}
