/*
 * Serializable class with no fields beyond its serialVersionUID, so its instances carry no data.
 */
package com.selvimex.domain.product;

import java.io.Serializable;

public class ProductAttachment implements Serializable {

	private static final long serialVersionUID = 1L;




}
