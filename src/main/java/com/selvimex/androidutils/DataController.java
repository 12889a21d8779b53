/*
 * Eager singleton that holds the current product registration and product serial in memory for the
 * whole process. Values persist until replaced, and the plain fields have no synchronization.
 */
package com.selvimex.androidutils;

import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;

public class DataController {
	private static final DataController ourInstance = new DataController();
	ProductRegistration productRegistration;
	ProductSerial productSerial;

	public static DataController getInstance() {
		return ourInstance;
	}

	private DataController() {
	}

	public ProductRegistration getProductRegistration() {
		return productRegistration;
	}

	public void setProductRegistration(ProductRegistration productRegistration) {
		this.productRegistration = productRegistration;
	}

	public ProductSerial getProductSerial() {
		return productSerial;
	}

	public void setProductSerial(ProductSerial productSerial) {
		this.productSerial = productSerial;
	}
}
