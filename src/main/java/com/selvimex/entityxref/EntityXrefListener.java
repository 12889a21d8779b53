/*
 * Receives either the raw cross-reference response or the result list parsed from its first item.
 */
package com.selvimex.entityxref;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.xref.EntityXRefResult;

import java.util.List;

public interface EntityXrefListener {
	public void onEntityXrefCompleted(List <EntityXRefResult> entityXRefResults);
	public void onEntityXrefCompleted(MizeResponse response);
}
