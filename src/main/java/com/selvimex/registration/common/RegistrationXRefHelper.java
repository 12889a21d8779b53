/*
 * Builds the cross-reference request that asks for UserOrganizationType values matching the
 * logged-in user's company type code.
 */
package com.selvimex.registration.common;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;

import java.util.ArrayList;
import java.util.List;

public class RegistrationXRefHelper {
	
	
	public EntityXRef prepareXRefRequestforUserOrganizationType() {
		EntityXRef entityXRef = new EntityXRef();
		entityXRef.setAllCatalog(false);
		//xref type
		entityXRef.setType("UserOrganizationType");
		entityXRef.setCriteriaList(getXRefCriteriaList());
		return entityXRef;
	}
	
	
	
	public List<EntityXRefCriteria> getXRefCriteriaList() {
		List<EntityXRefCriteria> criteriaList = new ArrayList<EntityXRefCriteria>();
		EntityXRefCriteria entityXRefCriteria =null;
		// Requires user session info; a null session throws here. The single criterion is added
		// even when the company or its type code is missing, in which case no value is set.
		BusinessEntity businessEntity =CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance()).getCompany();
		entityXRefCriteria = new EntityXRefCriteria();
		entityXRefCriteria.setType("UserOrganizationType");
		if (businessEntity!=null && businessEntity.getTypeCode()!=null){
		entityXRefCriteria.setValue(businessEntity.getTypeCode());
		}
		criteriaList.add(entityXRefCriteria);
		
		return criteriaList;	
	}
	
	
}
