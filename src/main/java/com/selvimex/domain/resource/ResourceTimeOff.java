package com.selvimex.domain.resource;

import java.io.Serializable;

public class ResourceTimeOff implements Serializable {

	private static final long serialVersionUID = 1L;
}
