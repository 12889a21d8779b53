package com.selvimex.productinformation.common;

import com.selvimex.domain.product.ProductSerial;

/**
 * This interface act as a listener for the Service tag Search
 */
public interface ServiceTagEventListener {
	
	/**
	 * To receive event when the service tag search response is received
	 * @param productSerialDB
	 */
	void onServiceTagEventCompleted(ProductSerial productSerialDB);
}
