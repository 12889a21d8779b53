package com.selvimex.domain.form;

import java.io.Serializable;

public class Requestor implements Serializable {

	private static final long serialVersionUID = 1L;
}
