package com.selvimex.domain.productfilter;

import java.io.Serializable;

public class ProductFilterIndividualItems implements Serializable {

	private static final long serialVersionUID = 1L;




}
