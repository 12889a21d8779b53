package com.selvimex.domain.form;

import com.selvimex.domain.inspection.InspectionFormAudit;

/**
 * The inspection audit entry as the form package's item and save response name it.
 */
public class Audits extends InspectionFormAudit {

	private static final long serialVersionUID = 1L;
}
