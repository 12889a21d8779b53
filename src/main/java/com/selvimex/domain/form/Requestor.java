package com.selvimex.domain.form;

import com.selvimex.domain.inspection.InspectionFormRequestor;

/**
 * The inspection requestor as the form package's item and save response name it.
 */
public class Requestor extends InspectionFormRequestor {

	private static final long serialVersionUID = 1L;
}
