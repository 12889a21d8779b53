/*
 * Declares no state of its own, only a serialization version id.
 */
package com.selvimex.domain.savedsearchdetail;

import java.io.Serializable;

public class SearchEntityAttributes implements Serializable {

	private static final long serialVersionUID = 1L;
}
