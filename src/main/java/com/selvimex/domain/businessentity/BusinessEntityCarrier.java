/*
 * Holds a carrier account number as a String, read-only through its getter.
 */
package com.selvimex.domain.businessentity;

import java.io.Serializable;

public class BusinessEntityCarrier implements Serializable {

	private static final long serialVersionUID = 1L;
	private String accountNo;

	public String getAccountNo() {
		return accountNo;
	}
}
