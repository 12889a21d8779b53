/*
 * Holds a product serial and a product registration side by side, each with a plain getter and
 * setter; both stay null until set.
 */
package com.selvimex.productinformation.common;

import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;

public class ProductInformationUtils {

	/**
	 * Package-visible, so classes in this package can read these fields directly as well.
	 */
	ProductSerial productSerial;
	ProductRegistration productRegistration;
	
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
