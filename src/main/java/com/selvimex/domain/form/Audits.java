package com.selvimex.domain.form;

import java.io.Serializable;

public class Audits implements Serializable {

	private static final long serialVersionUID = 1L;
}
